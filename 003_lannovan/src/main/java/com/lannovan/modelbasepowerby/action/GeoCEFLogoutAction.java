/*
 * Sends a logout command to the CEF client, records whether it worked, and then takes down the
 * local session state. BuildOperationRequest turns configuration values into an XML request.
 * Execute sends that request through the GeoCEFClient singleton and reads the reply to set the
 * logout status in GeoCefBrowserServices. It then disposes of the client, resets the connection
 * flags, SSI options and session assets, and waits for an async server call that reports the
 * disconnected state. Failures are only logged through Messager.debug.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.guido.GuidoLayerEventHandler;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFLogoutRequest;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class GeoCEFLogoutAction implements IAction {

	private final Config config = Config.getInstance();

	public GeoCEFLogoutAction() {

	}

	/**
	 * Builds the logout request XML from configured values. If serialization throws, the exception
	 * is printed and an empty string is returned, so the caller then sends an empty command.
	 */
	public String BuildOperationRequest() {
		String strLogoutRequest = "";
		try {
			ObjectMapper mapper = new XmlMapper();
			GeoCEFLogoutRequest logoutReq = new GeoCEFLogoutRequest();

			logoutReq.setCname(config.getProperty("POWERBY_CEF_LOGOUT"));
			logoutReq.setCse(config.getProperty("POWERBY_CEF_CSE"));
			logoutReq.setVer(config.getProperty("POWERBY_CEF_VER"));
			logoutReq.setCsever(config.getProperty("POWERBY_CEF_CSEVER"));
			logoutReq.setIid(config.getProperty("POWERBY_CEF_LOGOUT_IID"));

			// The configured XML version text is prepended as a plain string ahead of the
			// serialized request element.
			strLogoutRequest = config.getProperty("POWERBY_CEF_XML_VERSION") + mapper.writeValueAsString(logoutReq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strLogoutRequest;

	}

	@Override
	public void Execute(GeoCEFRequest requestObj) {
		// The whole logout, teardown included, runs only while the status is not yet true, so a
		// repeated call after a successful logout does nothing.
		if (!GeoCefBrowserServices.getInstance().getLogoutStatus()) {
			try {
				String strLogoutRequest = BuildOperationRequest();
				Config localConfig = Config.getInstance();

				// Each file name is a fresh timestamp followed by a configured suffix; the two
				// getTimestamp calls are made separately.
				String commandFile = MyCEFActions.getTimestamp() + localConfig.getProperty("POWERBY_CEF_LOGOUT_REQUEST");
				String outPutFile = MyCEFActions.getTimestamp()
						+ localConfig.getProperty("POWERBY_CEF_LOGOUT_RESPONSE");

				// send the logout command
				String strResult = GeoCEFClient.getInstance().sendCommand(strLogoutRequest, commandFile, outPutFile,
						true);
				// An empty reply is taken as a successful logout.
				if (strResult.isEmpty()) {
					GeoCefBrowserServices.getInstance().setLogoutStatus(true);
				} else {
					Document doc = MyCEFActions.GetDOMForXMLString(strResult);

					NodeList nodes = doc.getElementsByTagName("response");
					boolean logoutFlag;

					// With no response element the logout counts as failed. Otherwise the first
					// response element's result attribute must equal the configured success string
					// exactly.
					if (nodes.getLength() == 0) /// if node is not there
						logoutFlag = false;

					else {
						NamedNodeMap attributes = (doc.getElementsByTagName("response")).item(0).getAttributes();
						logoutFlag = (attributes.getNamedItem("result").getNodeValue())
								.equals(localConfig.getProperty("POWERBY_CEF_SUCCESS_STRING"));

					}
					GeoCefBrowserServices.getInstance().setLogoutStatus(logoutFlag);

				}

				// The teardown runs whatever logoutFlag turned out to be, so local connection
				// state is cleared even when the reply reports failure.
				GeoCEFClient.DisposeOldInstance();
				GeoCefBrowserServices.getInstance().setIEFConnectionFlag(false);
				MySessionDataModel.getInstance().clearMySessionAssetMap();
				ClientManager.setSSIOption("IEF_Connection_Status", "false");
				ClientManager.setSSIOption("POWERBY_CEF_OPEN_SAME_ECDOC", "true");

				DataBuffer logoutDataBuffer = new DataBuffer();
				logoutDataBuffer.setStringValue("operation",
						"SetIEFClientConnectionStatus");
				logoutDataBuffer.setStringValue("isIEFClientConnected", "false");
				logoutDataBuffer.setStringValue("updateCompass", "true");

				Future<DataBuffer> futureOpenDoc = ExecServerFunction.execAsync("IEFOperation",
						logoutDataBuffer);
				// Blocks until the server function finishes, so the status items are unregistered
				// only afterwards. A failure inside it surfaces as an ExecutionException.
				futureOpenDoc.get();

				GuidoLayerEventHandler.unregisterMySessionStatusItems();

			} catch (InterruptedException e) {
				// Restores the interrupt flag that was cleared when the exception was thrown, so
				// callers higher up can still see the interruption.
				Thread.currentThread().interrupt();
				Messager.debug(e.getMessage());
			} catch (IEFTryLockTimeoutException | ExecutionException ex) {
				Messager.debug(ex.getMessage());
			} catch (Exception e) {
				Messager.debug(e.getMessage());
			}

		}
	}

}
