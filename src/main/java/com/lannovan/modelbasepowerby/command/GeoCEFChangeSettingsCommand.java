/*
 * Builds an XML settings-change request that either switches the language or sets a security
 * context, sends it through GeoCEFClient and maps the XML reply into a
 * GeoCEFChangeSettingsResponse. buildOperationRequest picks the action from configuration,
 * depending on whether a language is present. It wraps that setting in a request whose header
 * fields come from Config, then prefixes the configured XML version string. Execute pairs the
 * request with timestamped request and response file names, passes on the caller's lock flag and
 * parses any non-empty reply. Failures are printed or shown as warnings, and the caller still gets
 * a response object.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequestSettingsElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFChangeSettingsRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFChangeSettingsResponse;

/**
 * 
 *This command changes the locale or the security context setting
 *
 */
public class GeoCEFChangeSettingsCommand extends UPSCommand {
	/**
	 * Shared configuration singleton: every protocol constant and file-name suffix in this command
	 * is read from it on each call.
	 */
	private final Config config = Config.getInstance();
	
	
    /**
     * Returns an empty string if any step throws, because the exception is only printed.
     */
    private String buildOperationRequest(GeoCEFRequest myPByRequestObj) {
		String chngSettingRequest = "";
		try {
			ObjectMapper mapper = new XmlMapper();

			GeoCEFRequestSettingsElement setting = new GeoCEFRequestSettingsElement();
			// The language takes precedence: when both language and security context are set, only
			// the locale change is sent, and the security context is used only when the language
			// is null.
			if (myPByRequestObj.getLang() != null) {
				setting.setAction(config.getProperty("POWERBY_CEF_CHANGE_LOCALE_ACTION"));
				setting.setLanguage(myPByRequestObj.getLang());
			}
			else
			{
				setting.setAction(config.getProperty("POWERBY_CEF_SETSECURITYCONTEXT_ACTION"));
				setting.setSecuritycontextname(myPByRequestObj.getSecurityContext());
			}
			
		
			
			// request object
			GeoCEFChangeSettingsRequest changeSettingRequest = new GeoCEFChangeSettingsRequest();
			changeSettingRequest.setCse(config.getProperty("POWERBY_CEF_CSE"));
			changeSettingRequest.setVer(config.getProperty("POWERBY_CEF_VER"));
			changeSettingRequest.setCname(config.getProperty("POWERBY_CEF_CHANGE_SETTING"));
			changeSettingRequest.setCsever(config.getProperty("POWERBY_CEF_CSEVER"));
			changeSettingRequest.setSetting(setting);
			
			// Jackson's XmlMapper does not write an XML declaration by default, so the configured
			// version string is prepended by hand.
			chngSettingRequest = config.getProperty("POWERBY_CEF_XML_VERSION") + mapper.writeValueAsString(changeSettingRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return chngSettingRequest;
	}
	
	
	
	@Override
    public GeoCEFResponseParent Execute(GeoCEFRequest myPByRequestObj) {
        GeoCEFChangeSettingsResponse changeSettingResponse = new GeoCEFChangeSettingsResponse();
        String inputFile;
        String outputFile;
        ObjectMapper mapper;
        String strResultChangeSetting;

        try {
			mapper = new XmlMapper();
			inputFile= "";
			outputFile = "";
			String request = buildOperationRequest(myPByRequestObj);
			// Each file name is the MyCEFActions timestamp followed by a configured suffix.
			inputFile = MyCEFActions.getTimestamp()+ config.getProperty("POWERBY_CEF_CHANGE_SETTING_REQUEST");
			outputFile = MyCEFActions.getTimestamp()+ config.getProperty("POWERBY_CEF_CHANGE_SETTING_RESPONSE");
			// The fourth argument is always false; the last one forwards the caller's hasLock
			// flag, and is false when the request object is null.
			strResultChangeSetting = GeoCEFClient.getInstance().sendCommand(request, inputFile, outputFile, false, myPByRequestObj != null && myPByRequestObj.getHasLock());
					
        // An empty reply leaves the freshly created, unfilled response in place.
        if(!strResultChangeSetting.isEmpty()) {
        changeSettingResponse = mapper.readValue(strResultChangeSetting, GeoCEFChangeSettingsResponse.class);
        }
        } catch(IEFTryLockTimeoutException iefEx) {
			// A lock timeout is shown to the user as a warning instead of a stack trace, and the
			// default response is still returned.
			Messager.warning(iefEx.getMessage());	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return changeSettingResponse;
	}


}
