/*
 * Opens a property-editing panel for a selected CAD object, with a single exchange with a client
 * to get a reauthenticated URL. Execute builds the panel's URL on the calling thread, then builds
 * the panel and form on the Swing event thread. The URL comes from the 3DSpace address with its
 * "com" suffix trimmed, the EditPropWintop page path, the tenant and the id. That URL goes,
 * wrapped in an XML reauth request, to GeoCEFClient. Its reply can replace the URL, and any
 * failure falls back to the unauthenticated one.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.guido.GuidoForm;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFReauthRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFReauthResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFReauthResponseURL;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.modelbasepowerby.ui.GuidoCEFEditPropertiesPanel;

import javax.swing.SwingUtilities;

public class GeoCEFShowPropertiesAction implements IAction {

    final private Config config = Config.getInstance();

    @Override
    public void Execute(GeoCEFRequest requestObj) {
        // Only the first id in the list is shown.
        String cadid = requestObj.getListOfCadids().get(0);

        if (cadid != null) {
            String propertiesURL = getServiceUrlForPropPanelPage(cadid);

            // The URL is resolved beforehand because it waits on sendCommand. Only the building of
            // the panel and form is deferred to the event thread.
            SwingUtilities.invokeLater(() -> {
                GuidoCEFEditPropertiesPanel panel = new GuidoCEFEditPropertiesPanel(propertiesURL);
                panel.setCadidToEdit(cadid);
                GuidoForm form = new GuidoForm();
                form.add(panel);
            });
        }
    }

    private String getServiceUrlForPropPanelPage(String pID) {
        String propertiesURL = "";
        String urlToReturn = "";

        urlToReturn = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();

        // Drop whatever follows "com" up to the first path separator after it
        int firstIdx = urlToReturn.indexOf("com");
        int lastIdx = urlToReturn.indexOf("/", firstIdx);

        StringBuilder sb = new StringBuilder();
        sb.append(urlToReturn);
        // Both indexes must exist before trimming. For example, a host ending "com:8443/enovia"
        // loses ":8443", the text between "com" and the next slash.
        if (firstIdx >= 0 && lastIdx >= 0) {
            urlToReturn = sb.replace(firstIdx + 3, lastIdx, "").toString();
        }
        String tenant = GeoCefBrowserServices.getInstance().getTenant();

        urlToReturn += "/webapps/EditPropWintop/EditPropWintop.html?addinmode=catiav5&readonly=false&tenant=" + tenant + "&selected=" + pID;

        String reauthRequestString = buildOperationRequest(urlToReturn);

        // The timestamp prefix gives each call its own request and response file names under the
        // configured suffixes.
        String commandFileReauth = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_REAUTH_FILE_REQUEST");
        String outputFileReauth = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_REAUTH_FILE_RESPONSE");

        try {
            String strResultReauth = GeoCEFClient.getInstance().sendCommand(reauthRequestString, commandFileReauth, outputFileReauth);
            // An empty reply is reported as a logout, and the plain page URL is still returned.
            if (strResultReauth.isEmpty()) {
                Messager.message("PB_IEFCLIENT_LOGOUT");
            } else {

                ObjectMapper mapper = new XmlMapper();

                GeoCEFReauthResponse reauthResponse = mapper.readValue(strResultReauth, GeoCEFReauthResponse.class);

                String casTransient = reauthResponse.getCasTransient();

                ObjectMapper jsonmapper = new JsonMapper();
                // The XML reply carries a JSON string in casTransient. The URL is swapped for the
                // reauth one only when that field is present.
                if (casTransient != null) {
                    GeoCEFReauthResponseURL reauthURL = jsonmapper.readValue(casTransient, GeoCEFReauthResponseURL.class);
                    propertiesURL = reauthURL.getX3ds_reauth_url();
                    urlToReturn=propertiesURL;
                }

            }
        } catch (IEFTryLockTimeoutException iefEx) {
            // On any failure the warning is shown, and the caller still gets the plain page URL
            // built above.
            Messager.warning(iefEx.getMessage());
        } catch (Exception ex) {
            Messager.warning(ex.getMessage());
        }

        return urlToReturn;
    }

    private String buildOperationRequest(String editPropertiesURL) {
        String reauthRequestString = "";
        try {

            GeoCEFReauthRequest reauthRequest = new GeoCEFReauthRequest(config.getProperty("POWERBY_CEF_CSE"),
                    config.getProperty("POWERBY_CEF_REAUTH_IID"),
                    config.getProperty("POWERBY_CEF_VER"),
                    config.getProperty("POWERBY_CEF_REAUTH_CNAME"),
                    config.getProperty("POWERBY_CEF_CSEVER"),
                    editPropertiesURL);

            ObjectMapper mapper = new XmlMapper();
            // Jackson's XmlMapper writes no XML declaration by default, so the configured version
            // header is prepended.
            reauthRequestString =config.getProperty("POWERBY_CEF_XML_VERSION")+ mapper.writeValueAsString(reauthRequest);
        } catch (Exception e) {
            // On failure an empty request string is returned and is sent unchanged.
            Messager.warning(e.getMessage());
        }
        return reauthRequestString;
    }

}
