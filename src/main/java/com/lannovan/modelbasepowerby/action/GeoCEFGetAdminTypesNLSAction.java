/*
 * Builds an XML request naming admin types, sends it through the GeoCEF client, and keeps the
 * localized names and icon URLs from the reply in the shared GeoCefBrowserServices instance.
 * BuildOperationRequest fills the header fields from Config and picks the language code mapped
 * from the current UI language. It adds one element of kind "Type" for each name. Execute sends
 * that text and parses a non-empty reply with the same mapper. It then publishes the three maps
 * the reply yields.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.guido.GuidoCEFBrowser;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFAdminTypesNLSRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFAdminTypesNLSResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeoCEFGetAdminTypesNLSAction implements IAction {

	private final Config config = Config.getInstance();
        /**
         * A single XmlMapper serves both to write the request and to read the response.
         */
        private final ObjectMapper mapper = new XmlMapper(); 

	/**
	 * Returns an empty string if any step throws; Execute treats empty as "send nothing".
	 */
	public String BuildOperationRequest() {

		String GetAdminTypesNLSRequest = "";

		try {
                        GeoCEFAdminTypesNLSRequest getNLSReqObj = new GeoCEFAdminTypesNLSRequest();
			getNLSReqObj.setCse(config.getProperty("POWERBY_CEF_CSE"));
			getNLSReqObj.setCname(config.getProperty("POWERBY_CEF_ADMIN_TYPE_NLS_CNAME"));
			getNLSReqObj.setIid(config.getProperty("POWERBY_CEF_LOGINEX_IID"));
			getNLSReqObj.setCsever(config.getProperty("POWERBY_CEF_CSEVER"));
			getNLSReqObj.setVer(config.getProperty("POWERBY_CEF_VER"));
                        // If the current language name has no entry in the map, the language field
                        // is left null.
                        getNLSReqObj.setLanguage(GuidoCEFBrowser.getLanguageMap().get(ClientManager.getMLT().getCurrentLanguage().getName()));

                        // Five fixed type names are appended to the configured list. For example,
                        // "Part,Drawing" becomes seven names. An empty configured list gives a
                        // leading empty name, because split keeps the empty first piece.
                        String adminTypestr = GeoCefBrowserServices.getInstance().getAdminTypesList() + ",Document,GeoscienceDataset,3DShape,VPMPointCloudRepReference,ENOStrRefinementSpecification";
                        List<String> adminTypes = new ArrayList<>(Arrays.asList(adminTypestr.split(",")));

                        List<GeoCEFElement> elements = new ArrayList<>();
                        for(String type: adminTypes) {
                            GeoCEFElement element = new GeoCEFElement();
                            element.setName(type);
                            element.setType("Type");
                            elements.add(element);
                        }
                        getNLSReqObj.setElement(elements);
                        // The XML declaration comes from config and is prepended to the serialized
                        // request.
                        GetAdminTypesNLSRequest = config.getProperty("POWERBY_CEF_XML_VERSION") + mapper.writeValueAsString(getNLSReqObj);
		} catch (Exception e) {
			Messager.debug(e);

		}
		return GetAdminTypesNLSRequest;
	}

	/**
	 * The request and response file names share a timestamp prefix and take configured suffixes.
	 * The lock flag sent is true only when requestObj is non-null and reports that it holds the
	 * lock.
	 */
	@Override
	public void Execute(GeoCEFRequest requestObj) {

		GeoCEFAdminTypesNLSResponse AdminTypesNLSResponse = new GeoCEFAdminTypesNLSResponse();
		try {
			String AdminTypesNLSRequest = BuildOperationRequest();
			if (!AdminTypesNLSRequest.isEmpty()) {
				String sRequestFilePath = MyCEFActions.getTimestamp()
						+ config.getProperty("POWERBY_CEF_ADMIN_TYPE_NLS_REQUEST");
				String sResponseFilePath = MyCEFActions.getTimestamp()
						+ config.getProperty("POWERBY_CEF_ADMIN_TYPE_NLS_RESPONSE");
				
				String sResponse = GeoCEFClient.getInstance().sendCommand(AdminTypesNLSRequest, sRequestFilePath,
						sResponseFilePath,false,requestObj != null && requestObj.getHasLock());

                                // When the reply is empty, the maps published below come from a
                                // freshly constructed response object and not from the service.
                                if (!sResponse.isEmpty())
                                    AdminTypesNLSResponse = mapper.readValue(sResponse, GeoCEFAdminTypesNLSResponse.class);
				
				/*** keep NLS response data in Service ****/
				GeoCefBrowserServices.getInstance().setNameToNLSNameMap(AdminTypesNLSResponse.getNameToNLSNameMap());
				GeoCefBrowserServices.getInstance().setNLSNameToNameMap(AdminTypesNLSResponse.getNLSNameToNameMap());
                                GeoCefBrowserServices.getInstance().setTypeToIconURLMap(AdminTypesNLSResponse.getIconURLMap());
			}

		}
                catch(IEFTryLockTimeoutException iefEx){
                    Messager.warning(iefEx.getMessage());
                }
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
