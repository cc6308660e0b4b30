/*
 * Fetches geoscience dataset data for a list of assets. Their physical IDs go into one XML
 * query_bus request, which is posted to a tenant-specific service URL after redirect resolution;
 * the JSON reply gives the iteration IDs. Each distinct ID is registered with GeoCEFGDSServices
 * and passed to a borehole data action along with the request object given at construction.
 * Progress runs from 0 to 80 over that loop, then 90, before the assets and IDs go to the next
 * handler.
 */
package com.lannovan.modelbasepowerby.handler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetAvailableBoreholeDataAction;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.response.GeoCEFGetIterationIDInProductProxyResponse;
import com.lannovan.modelbasepowerby.service.GeoCEFGDSServices;
import com.lannovan.util.FileUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class GeoCEFDownloadGeoscienceDataSetHandler extends GeoCEFHandler {

	/**
	 * Read once when the class loads; only the value "true", in any case, turns on writing the raw
	 * JSON reply to a temp file.
	 */
	private static String dumpJsonFile = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
	/**
	 * Read when the handler is built and appended to the service URL in getProxyIterationID.
	 */
	private String tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
	private GeoCEFRequest requestObj;
	private Consumer<Integer> progressConsumer;
	public GeoCEFDownloadGeoscienceDataSetHandler(GeoCEFRequest requestObj, Consumer<Integer> progressConsumer) {
			this.requestObj=requestObj;
			this.progressConsumer = progressConsumer;
	}
	
	@Override
	public void handleRequest(Object... args) {
		List<MySessionAsset> assets;
		assets = (List<MySessionAsset>) args[0];
		List<String> iterationID = downloadTablesForGdsAssets(assets, progressConsumer, requestObj);

		progressConsumer.accept(90);
		super.handleRequest(assets, iterationID);
	}

	public List<String> downloadTablesForGdsAssets(List<MySessionAsset> gdsAssets, 
			Consumer<Integer> progressConsumer, GeoCEFRequest requestObj) {
		
		List<String> listOfGDSPhids = gdsAssets.stream().map(MySessionAsset::getPhid).collect(Collectors.toList());
		
		List<String> iterationIds = getProxyIterationID(listOfGDSPhids);
		
		// The set makes each iteration ID run the borehole action once even if several assets
		// share it; its iteration order is unspecified.
		HashSet<String> iterationIDList = new HashSet<String>(iterationIds);
		
		int processedCount = 0;
		// When no IDs come back this is zero, but the loop body, and so the division below, never
		// runs.
		int totalCount = iterationIDList.size();
		for(String itrId:iterationIDList) {
			
			GeoCEFGDSServices.getInstance().addIdToiterationIdList(itrId);
			 GeoCEFGetAvailableBoreholeDataAction getAvailableBoreholeData =new GeoCEFGetAvailableBoreholeDataAction(itrId);
			 getAvailableBoreholeData.Execute(requestObj);
			 processedCount++;
			 // Multiplying before dividing keeps integer precision: with three IDs the steps are
			 // 80/3=26, 160/3=53 and 240/3=80.
			 int progress = (80) * processedCount / totalCount;
			 progressConsumer.accept(progress);
		}
			
		// The original list is returned, so duplicates remain for the next handler.
		return iterationIds;
	}
	
	public List<String> getProxyIterationID(List<String> gdsProxyPhidList) {

		URL getIterationIDInProductProxyURL = null;
		List<String> gdsIterationIDList = new ArrayList<>();
		

		try {
			int size = gdsProxyPhidList.size();
			GeoCEFGetIterationIDInProductProxyResponse response;
			
			response = new GeoCEFGetIterationIDInProductProxyResponse();

			/*
			 * QUERY BUS API FOR GEOSCIENCE
			 */
			String xmlRequestBody = "<executeSequence xmlns=\"http://www.3ds.com/xmql/query\"><execute><function>query_bus</function><version>2.3.0</version><params><param name=\"label\">basic</param><param name=\"type\">VPMReference</param><param name=\"name\">*</param><param name=\"revision\">*</param><param name=\"vault\">vplm</param><param name=\"select\">[\"attribute[GEOGeoscienceDatasetReferrer.GDSIterationID]\"]</param><param name=\"where\">((";
			
			// Every ID but the last gets a trailing ||, and the last one closes the where clause
			// and the XML; for IDs A and B the clause reads physicalID=="A"||physicalID=="B".
			for (int i = 0; i < size; i++) {
				xmlRequestBody += (i < size - 1) ? "physicalID==\"" + gdsProxyPhidList.get(i) + "\"||"
						: "physicalID==\"" + gdsProxyPhidList.get(i) + "\"))</param></params></execute></executeSequence>";
			}



			String serviceUrl = ClientManager.getSSIOption("PoweredByURL_I3dxService") + this.tenantID;
			// The POST goes to the URL the service URL redirects to, not to the service URL
			// itself.
			String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
			
			getIterationIDInProductProxyURL = new URL(reauthString);
			

			HttpURLConnection connection = (HttpURLConnection) getIterationIDInProductProxyURL.openConnection();

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/xml");
			connection.setRequestProperty("Accept", "application/json");
			connection.setDoOutput(true);

			// Closing the stream here sends the body before the response code is read.
			try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
				byte[] xmlBytes = xmlRequestBody.getBytes(StandardCharsets.UTF_8);
				out.write(xmlBytes, 0, xmlBytes.length);
			}
			int codeResponse = connection.getResponseCode();

			// Any status but 200 returns the empty list, so the caller's loop processes nothing.
			if (codeResponse != 200) {
				Messager.debug("Failed with error code" + connection.getResponseMessage());
				return gdsIterationIDList;
			}

			InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
			
			/*
			 *SAVE FILE NAME USING TIME STAMP
			 */
			String sResponseFilePath = FileUtils.tempDirPath + MyCEFActions.getTimestamp()
			+ Config.getInstance().getProperty("POWERBY_GDS_ITTERATION_ID_DUMP_RESPONSE");

			JsonMapper mapper = new JsonMapper();
			try (BufferedReader bf = new BufferedReader(isrObj)) {
				String read;
				StringBuilder responseStr = new StringBuilder();
				while ((read = bf.readLine()) != null) {
					responseStr.append(read);
				}
				// The dump file name is the temp folder, a timestamp and a configured suffix.
				if (dumpJsonFile != null && dumpJsonFile.equalsIgnoreCase("true")) {
					JsonNode node = mapper.readTree(responseStr.toString());
					File resFile = new File(sResponseFilePath);
					mapper.writeValue(resFile, node);
				}
				response=mapper.readValue(responseStr.toString(), GeoCEFGetIterationIDInProductProxyResponse.class);
				gdsIterationIDList = response.getIterationId();
				
			}
			connection.disconnect();
		} catch (IOException ex) {
			// Only IOException is caught; it is logged and the method returns the list as it
			// stood.
			Messager.debug(ex.getMessage());
		}
		
		return gdsIterationIDList;
	}

}
