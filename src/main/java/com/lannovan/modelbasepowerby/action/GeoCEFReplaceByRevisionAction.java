/*
 * Opens a modal revision picker for the first selected cadid. Execute reads the asset's title and
 * builds the picker page URL on the calling thread. It then creates GuidoCEFRevisionPanel on the
 * event dispatch thread with a translated label and attaches a GuidoCEFRevisionPanelResponder as
 * its listener. The URL is made from the server base, the page path and the tenant, followed by
 * the selector widget's options. isEncodingRequired uses the server version year to choose the
 * delimiter between parameters. The result is passed through
 * MyCEFActions.ReauthServiceUrlForEmbeddedPanels.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.modelbasepowerby.ui.GuidoCEFRevisionPanel;
import com.lannovan.modelbasepowerby.ui.GuidoCEFRevisionPanelResponder;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public class GeoCEFReplaceByRevisionAction implements IAction {

	/**
	 * This command will replace by revision.
	 */
	@Override
	public void Execute(GeoCEFRequest requestObj) {

		// To get the list of physical id
		List<String> cadidList = requestObj.getListOfCadids();
		// To get the cadid from the list
		String cadid = cadidList.get(0);
		// Only the first cadid is used. A null first entry opens nothing.
		if(cadid != null) {
			// To get the URL for replace by revison dialog box
			String propURL = getServiceUrlForReplaceByRevisionPage();
			// To get title from cadid
			String title = MySessionDataModel.getInstance().tryGetAssetById(cadid).getTitle();

			SwingUtilities.invokeLater(() -> {
				GuidoCEFRevisionPanel revisionForm = new GuidoCEFRevisionPanel(propURL, cadid, title);
				revisionForm.setModal(true);
				revisionForm.setAlwaysOnTop(true);
				// If the translation fails, the label stays empty and the panel still opens.
				String str = "";
				try {
					str = ClientManager.getMLT().getMessageTranslation("3DSPACE_REPLACE_BY_REVISION").get();
				} catch (InterruptedException | ExecutionException ex) {
					Messager.debug(ex);
					if (ex instanceof InterruptedException) {
						Thread.currentThread().interrupt();
					}
				}
				revisionForm.setGuidoLabel(str);
				GuidoCEFRevisionPanelResponder responder = new GuidoCEFRevisionPanelResponder();
				revisionForm.addListener(responder);
				revisionForm.showFrame();

			});
		}

	}

	private String getServiceUrlForReplaceByRevisionPage() {
		String enoviaTenant = GeoCefBrowserServices.getInstance().getTenant();
		String threeDSpaceURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();
		String currentServerVersion = GeoCefBrowserServices.getInstance().getServerVersion();
		String reauthUrlToReturn = "";
		boolean isEncoding = isEncodingRequired(currentServerVersion);
		// Servers from 2025 on join every parameter after the tenant with "&". Older servers put
		// "?" before each one, for example "?serverurl=" and "?widgetoption_Multiselect=false".
		String urlDelimeter = isEncoding ? "&" : "?"; 

		StringBuilder serverURLBuilder = new StringBuilder(); 
		serverURLBuilder.append(urlDelimeter);
		serverURLBuilder.append("serverurl=");
		serverURLBuilder.append(threeDSpaceURL);
		
		StringBuilder options=new StringBuilder();
		options.append(urlDelimeter);
		options.append("widgetoption_OnOkFireCommand=OK");
		options.append(urlDelimeter);
		options.append("widgetoption_OnCancelFireCommand=Cancel");
		options.append(urlDelimeter);
		options.append("widgetoption_ActiveObjectSelectable=false");
		options.append(urlDelimeter);
		options.append("widgetoption_SelectAnyRevison=true");
		options.append(urlDelimeter);
		options.append("widgetoption_Multiselect=false");
		options.append(urlDelimeter);
		options.append("widgetoption_client_app_domain=GEOVIA");
		options.append(urlDelimeter);
		options.append("widgetoption_client_app_name=GEOUDGC_AP");


		StringBuilder subURLBuilder = new StringBuilder();
		subURLBuilder.append(urlDelimeter);
		subURLBuilder.append("widget=DS/LifecycleWebInWinSelectorWidget/LifecycleWebInWinSelectorWidget");
		subURLBuilder.append(serverURLBuilder);
		subURLBuilder.append(options);
		
		if(isEncoding)
		{
			encodeForURLParam(subURLBuilder.toString());
		}
		 
		// For a 2025 server the result reads
		// base/webapps/ENOBaseLifeCycleWintop/ENOBaseLifeCycleWintop.html?enoviatenant=T&widgetoption_NoGlobalStorage=true&widget=DS/...&serverurl=base&widgetoption_OnOkFireCommand=OK,
		// followed by the remaining options.
		StringBuilder replaceByRevisionBuilder = new StringBuilder();
		replaceByRevisionBuilder.append(threeDSpaceURL);
		replaceByRevisionBuilder.append("/webapps/ENOBaseLifeCycleWintop/ENOBaseLifeCycleWintop.html");
		replaceByRevisionBuilder.append("?enoviatenant=");
		replaceByRevisionBuilder.append(enoviaTenant);
		replaceByRevisionBuilder.append(urlDelimeter);
		replaceByRevisionBuilder.append("widgetoption_NoGlobalStorage=true");
		replaceByRevisionBuilder.append(subURLBuilder);
		
		// The reauthenticated URL is returned whether or not it is empty.
		reauthUrlToReturn = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(replaceByRevisionBuilder.toString(), true);
		if(!reauthUrlToReturn.isEmpty()) {
			return reauthUrlToReturn;
		}
		
		return reauthUrlToReturn;  
	}
	
	private String encodeForURLParam(String startURL)
	{
		String returnURL = startURL;
		
		// Encodes only a couple of known URL parts.
		returnURL=returnURL.replace(":", "%3A");
		returnURL=returnURL.replace("#47", "%2F");
		
		return returnURL;
	}

	private boolean isEncodingRequired(String currentServerVersion) {
		// Uses the first run of four digits in the version. "R2025x" gives 2025 and returns true,
		// and "R2024x" returns false. A version with no four digits, such as "R25", keeps the
		// default 2025 and returns true, as does a parse failure.
		boolean encoding = true;
		String version = "2025";
		String regex = "\\d{4}";
		
		try {
		    Pattern pattern = Pattern.compile(regex);
		    Matcher matcher = pattern.matcher(currentServerVersion );
		    if (matcher.find()) {
		        version = matcher.group();
		    }
		    int iVersion = Integer.parseInt(version);
		    if(iVersion >= 2025)
		    {
		    	return encoding;
		    }
		} catch (NumberFormatException e) {
		    Messager.debug(e);
		    return encoding;
		}
	    return false;
	}

}
