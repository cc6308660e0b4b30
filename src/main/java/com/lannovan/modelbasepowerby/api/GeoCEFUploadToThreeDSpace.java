/*
 * Uploads a local file to 3DSpace in three chained HTTP steps. The first gets a check-in ticket
 * and a CSRF token. The second posts the file bytes as multipart form data to the job-ticket URL
 * returned by the first. The third posts a JSON request that creates a Document whose file entry
 * carries the receipt from the check-in. The steps pass data only through instance fields, so they
 * must run in the order callUploadTo3DSpace sets. Each step catches its own checked exceptions and
 * clears result instead of throwing, so a failed step does not stop the later ones. Response
 * headers go to a traces file, and responses are dumped as JSON when the environment flag is set.
 */
package com.lannovan.modelbasepowerby.api;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.GeoCEFTransientAssetDataModel;
import com.lannovan.modelbasepowerby.response.GeoCEFScriptFCSTicketResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Provides API methods to upload files to ThreeDSpace
 * 
 */
public class GeoCEFUploadToThreeDSpace {
	/**
	 * Read once when the class loads; dumping happens only when the value equals "true" ignoring
	 * case, and an unset variable gives null, which every use checks first.
	 */
	private static final String DUMP_JSON_FILE = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
	/**
	 * A backslash separator is appended, so dump file names are simply concatenated onto this
	 * prefix.
	 */
	private static final String XML_DUMP_PATH = MyCEFActions.getTempFolderLocation() + "\\";
	private static final String TRACES_FILE_PATH = XML_DUMP_PATH + "_3DSpaceUploadTraces.txt";

	/**
	 * Writers are opened with only getName() of this file, so traces go to a file of that name
	 * relative to the process working directory.
	 */
	private final File dumpTraces;
	private final String bookmarkID;
	private final String spaceURL;
	/**
	 * Either the security context mapped from the constructor argument or the argument itself; it
	 * is sent as the SecurityContext header.
	 */
	private final String strCredentials;
	/**
	 * Form field name for the job ticket, taken from the ticket response; the ticket value itself
	 * is kept in the ticket field.
	 */
	private String jobticket;
	private final String tenantID;
	/**
	 * Starts as an empty response and is replaced by the parsed ticket response; doCheckIn reads
	 * its job-ticket URL.
	 */
	private GeoCEFScriptFCSTicketResponse response;
	private String ticket;
	private String description;
	private String title;
	/**
	 * The CSRF token from the first step, sent as ENO_CSRF_TOKEN on check-in, and as
	 * X-DS-CSRFTOKEN and inside the JSON payload on the final upload.
	 */
	private String xdsCSRF;
	/**
	 * Opened in truncate mode by the constructor and closed after each upload; printHeaders
	 * reopens it in append mode when it is null.
	 */
	private FileWriter tracesWriter = null;
	/**
	 * Raw body of the check-in response, sent verbatim as the file receipt in the final request.
	 */
	private String ticketAfterFCSCheckin;
	/**
	 * Set from data[0].id of the upload response, and only on the dump-enabled path; otherwise it
	 * stays empty.
	 */
	private String uploadedDocID;
	/**
	 * Reset to true at the start of each upload; any step may set it to false from the async
	 * thread, and it is read after join.
	 */
	private boolean result;
	private final Config config;
	// Define the content type in the static map
	private static final Map<String, String> contentTypeMap = new HashMap<>();

	static {
		// Basic file types
		contentTypeMap.put("txt", "text/plain");
		// Keys are lowercase extensions without the dot, because getContentType lowercases the
		// extension before the lookup.
		contentTypeMap.put("xml", "application/xml");
		contentTypeMap.put("jpg", "image/jpeg");
		contentTypeMap.put("jpeg", "image/jpeg");
		contentTypeMap.put("png", "image/png");
		contentTypeMap.put("gif", "image/gif");
		contentTypeMap.put("pdf", "application/pdf");
		contentTypeMap.put("csv", "text/csv");
	}

	/**
	 * The credential string is looked up in the credential-to-security-context map, and the raw
	 * value is used when it is not a key; throws IOException if the traces file cannot be opened.
	 */
	public GeoCEFUploadToThreeDSpace(String bookmarkID, String sCreds) throws IOException {
		Map<String, String> securityCtxtList = GeoCefBrowserServices.getInstance().getCredToSecurityContext();
		this.config = Config.getInstance();
		this.ticketAfterFCSCheckin = "";
		this.spaceURL = ClientManager.getSSIOption("PoweredByURL_3DSpace");
		this.tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
		this.xdsCSRF = "";
		this.response = new GeoCEFScriptFCSTicketResponse();
		this.bookmarkID = bookmarkID;
		this.jobticket = "";
		this.ticket = "";
		this.description = "";
		this.uploadedDocID = "";
		if (!securityCtxtList.isEmpty() && null != securityCtxtList.get(sCreds)) {
			this.strCredentials = securityCtxtList.get(sCreds);
		} else {
			this.strCredentials = sCreds;
		}
		this.dumpTraces = new File(TRACES_FILE_PATH);
		// Opening without append empties any traces left by an earlier instance.
		this.tracesWriter = new FileWriter(dumpTraces.getName());
		// Replaces the process-wide default cookie handler, so cookies set by one
		// HttpURLConnection request are sent on the later requests.
		initCookieManager();

	}

	/**
	 * The text after the last dot decides the type, e.g. "Report.PDF" gives "pdf" and
	 * application/pdf, "a.tar.gz" gives "gz" and application/octet-stream, and "notes." gives an
	 * empty extension and the default.
	 */
	public static String getContentType(String fileName) {
		String defaultType = "application/octet-stream";

		// Check if the file name is not null and has an extension
		if (fileName == null || !fileName.contains(".")) {
			return defaultType; // Return default type if no extension is found
		}

		// Extract the file extension and convert it to lowercase
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();

		// Return the content type or the default one if not found
		return contentTypeMap.getOrDefault(extension, defaultType);
	}

	/**
	 * Call 3DSpace Upload APIs to upload the file
	 * 
	 * @param fileName path to the file to be uploaded
	 * @param sTitle title of the document; empty gives the file name
	 * @return boolean value whether upload was successful or not
	 */
	public boolean callUploadTo3DSpace(String fileName, String sDescription, String sTitle) {
		// Reset first, so the outcome of a previous call on the same instance does not carry over.
		this.result = Boolean.TRUE;
		this.description = sDescription;
		this.title = sTitle;
		// thenRun ignores the token returned by the first step, because the steps communicate
		// through fields. exceptionally only sees unchecked exceptions, since every step catches
		// its checked ones, and join blocks the caller until the chain ends.
		getFCSTicketFor3DSpace().thenRun(() -> doCheckIn(fileName))
				.thenRun(() -> uploadFileTo3DSpace(this.ticketAfterFCSCheckin, fileName))
				.thenRun(() -> Messager.debug("All API calls completed.")).exceptionally(throwable -> {
					Messager.debug("Error occurred during API calls: " + throwable.getMessage());
					this.result = Boolean.FALSE;
					return null;
				}).join();
		// Closing here makes any later printHeaders reopen the traces file in append mode.
		closeTracesWriter();
		return this.result;
	}

	/**
	 * A failed close is only logged; the field is nulled in either case, so a second call does
	 * nothing.
	 */
	private void closeTracesWriter() {
		if (this.tracesWriter != null) {
			try {
				this.tracesWriter.close();
			} catch (IOException e) {
				Messager.debug(e.getMessage());
			}
			this.tracesWriter = null;
		}
	}

	/**
	 * Empty until an upload succeeds with JSON dumping enabled.
	 */
	public String getUploadedDocID() {
		return this.uploadedDocID;
	}

	/**
	 * A null store gives the manager its default in-memory store; ACCEPT_ALL keeps cookies from
	 * any host.
	 */
	private static void initCookieManager() {
		CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);
	}

	// Escapes a value for use inside a JSON string literal
	private static String jsonEscape(String value) {
		// Returns the escaped content without surrounding quotes, e.g. a"b becomes a\"b; null
		// passes through, and concatenation then writes the text null.
		return value == null ? null : new String(JsonStringEncoder.getInstance().quoteAsString(value));
	}

	/**
	 * Entries are written back to back with no line separator; the status line appears under a
	 * null key in HttpURLConnection header maps.
	 */
	private void printHeaders(Map<String, List<String>> headerFields) throws IOException {
		if (this.tracesWriter == null) {
			this.tracesWriter = new FileWriter(this.dumpTraces.getName(), true);
		}
		for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
			Messager.debug("Key : " + entry.getKey() + " ,Value : " + entry.getValue());
			tracesWriter.write("Key : " + entry.getKey() + " ,Value : " + entry.getValue());
		}
	}

	/**
	 * Runs on the common ForkJoinPool. The service URL is the 3DSpace base plus a configured path,
	 * resolved through the redirect action, and is called with PUT and no body. It returns an
	 * empty token and clears result on a non-200 status or an IOException.
	 */
	private CompletableFuture<String> getFCSTicketFor3DSpace() {
		return CompletableFuture.supplyAsync(() -> {
			HttpURLConnection connection = null;
			String xDSCsrffToken = "";
			try {
				String checkinTicketURL = config.getProperty("POWERBY_CEF_SCRIPT_CHECKINTICKET_URL");
				String serviceUrl = this.spaceURL + checkinTicketURL;
				String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl)
						.getRedirectUrl();
				URL fcsTicketURL = new URL(reauthString);

				connection = (HttpURLConnection) fcsTicketURL.openConnection();
				connection.setRequestMethod("PUT");
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("SecurityContext", this.strCredentials);
				connection.setRequestProperty("tenant", this.tenantID);
				// getResponseCode is the call that actually sends the request.
				int codeResponse = connection.getResponseCode();
				if (codeResponse != HttpURLConnection.HTTP_OK) {
					this.result = Boolean.FALSE;
					Messager.debug("Failed to get CSRF Token with error code" + connection.getResponseMessage());
					return xDSCsrffToken;
				}
				connection.getContent();
				Map<String, List<String>> headerFields = connection.getHeaderFields();
				printHeaders(headerFields);
				InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
				try (BufferedReader br = new BufferedReader(isrObj)) {
					JsonMapper mapper = new JsonMapper();
					String read;
					StringBuilder responseStr = new StringBuilder();
					while ((read = br.readLine()) != null) {
						responseStr.append(read);
					}
					if (null != DUMP_JSON_FILE && DUMP_JSON_FILE.equalsIgnoreCase("true")) {
						JsonNode node = mapper.readTree(responseStr.toString());
						File resFile = new File(XML_DUMP_PATH + MyCEFActions.getTimestamp() + "_GetFCSTicket.json");
						mapper.writeValue(resFile, node);
					}
					// ticket, token and parameter name are all taken from the same parsed response
					// that doCheckIn later reads for its URL.
					this.response = mapper.readValue(responseStr.toString(), GeoCEFScriptFCSTicketResponse.class);
					this.ticket = this.response.getJobTicket();
					xDSCsrffToken = this.response.getCsrf();
					this.xdsCSRF = xDSCsrffToken;
					this.jobticket = this.response.getJobTicketParamName();
				}
			} catch (IOException e) {
				this.result = Boolean.FALSE;
				Messager.debug(e.getMessage());
			} finally {
				if (null != connection) {
					connection.disconnect();
				}
			}
			return xDSCsrffToken;
		});
	}

	/**
	 * Posts a two-part multipart body: the job ticket under the field name from the first step,
	 * then the file under file_0. On success the response body is stored as the receipt; on
	 * failure that receipt stays empty and the upload step still runs.
	 */
	private void doCheckIn(String filePath) {
		String reauthActionURL;
		String dataBoundary = "Boundary3DSpaceUpload";
		HttpURLConnection connection = null;
		URL url = null;
		try {
			String fileName = filePath;
			// The content type is derived from the full path, before the directory part is
			// stripped.
			String contentType = getContentType(fileName);
			fileName = FileUtils.getFileNameForAnyDelimiter(fileName);
			reauthActionURL = response.getJobTicketURL();
			url = new URL(reauthActionURL);
			File file = new File(filePath);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("tenant", this.tenantID);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + dataBoundary);
			connection.setRequestProperty("ENO_CSRF_TOKEN", this.xdsCSRF);
			connection.setDoOutput(true);
			String escSeq = "\r\n";
			// The header names the bare boundary, while delimiters in the body carry two leading
			// dashes, and the closing one gets two more: --Boundary3DSpaceUpload--.
			dataBoundary = "--" + dataBoundary;
			// The whole file is read into memory before the request body is written.
			byte[] fileBytes = Files.readAllBytes(file.toPath());
			try (OutputStream output = connection.getOutputStream();
					DataOutputStream writer = new DataOutputStream(output)) {
				final String startingBoundary = dataBoundary + escSeq;
				writer.writeBytes(startingBoundary);
				final String strJobTicket = "Content-Disposition: form-data; name=\"" + this.jobticket + "\""
						+ escSeq + escSeq + this.ticket + escSeq + dataBoundary + escSeq;
				writer.writeBytes(strJobTicket);
				// writeBytes keeps only the low eight bits of each char, so these header lines go
				// out as single bytes per character.
				final String strFileName = "Content-Disposition: form-data; name=\"file_0\"; filename=\"" + fileName
						+ "\"" + escSeq + "Content-Type: " + contentType + escSeq + escSeq;
				writer.writeBytes(strFileName);
				writer.write(fileBytes);
				// The CRLF ends the file bytes before the closing delimiter.
				final String endingBoundary = escSeq + dataBoundary + "--";
				writer.writeBytes(endingBoundary);
				Messager.debug(startingBoundary + strJobTicket + strFileName + endingBoundary);
				writer.flush();
			}
			// On a non-200 status the error stream is logged and the method returns before any
			// receipt is stored.
			int codeResponse = connection.getResponseCode();
			if (HttpURLConnection.HTTP_OK != codeResponse) {
				this.result = Boolean.FALSE;
				Messager.debug("error");
				StringBuilder errorContent;
				try (BufferedReader errorReader = new BufferedReader(
						new InputStreamReader(connection.getErrorStream()))) {
					String errorLine;
					errorContent = new StringBuilder();
					while ((errorLine = errorReader.readLine()) != null) {
						errorContent.append(errorLine);
					}
				}
				Messager.error(errorContent.toString());
				return;
			}
			/*
			 * If CheckIn doesn't fail and attains status HTTP_OK, then proceed
			 */
			connection.getContent();
			Messager.debug("*********** FCS Checkin *********");
			Map<String, List<String>> headerFields = connection.getHeaderFields();
			printHeaders(headerFields);
			InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
			try (BufferedReader bf = new BufferedReader(isrObj)) {
				StringBuilder responseStr = new StringBuilder();
				String read;
				while ((read = bf.readLine()) != null) {
					responseStr.append(read);
				}
				byte[] bytesData = responseStr.toString().getBytes();
				this.ticketAfterFCSCheckin = new String(bytesData, JsonEncoding.UTF8.getJavaName());
			}
		} catch (IOException ex) {
			this.result = Boolean.FALSE;
			Messager.debug(ex.getMessage());
			return;
		} finally {
			if (null != connection) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The directory, a backslash and the file name without extension form the key that the finally
	 * block removes from the transient asset model, whether or not the upload worked.
	 */
	private void uploadFileTo3DSpace(String ticketToUpload, String fileName) {
		String filePath = FileUtils.getDirectoryNameForAbsolutePath(fileName) + "\\";
		String reauthString;
		fileName = FileUtils.getFileNameForAnyDelimiter(fileName);
		filePath = filePath + FileUtils.getFileNameNoExtension(fileName);
		String scriptUploadURL = config.getProperty("POWERBY_CEF_SCRIPT_UPLOAD_URL");
		String serviceUrl = this.spaceURL + scriptUploadURL;
		HttpURLConnection connection = null;
		try {
			reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
			// The title is the given one, or the bare file name when that is empty. The token and
			// the receipt are inserted without escaping, and the tempId is a fixed constant.
			String jsonPayload = "{\"csrf\":{\"name\":\"ENO_CSRF_TOKEN\",\"value\":\"" + this.xdsCSRF
					+ "\"},\"data\":[{\"dataelements\":{\"title\":\"" + jsonEscape(title.isEmpty() ? fileName : title) + "\",";
			// parentId is added only for a non-empty bookmark, so an empty bookmark creates the
			// Document with no parent link.
			if (!bookmarkID.isEmpty()) {
				jsonPayload = jsonPayload.concat("\"parentId\":\"" + jsonEscape(bookmarkID) + "\",");
			}
			jsonPayload = jsonPayload
					.concat("\"description\":\"" + jsonEscape(this.description) + "\","
							+ "\"parentRelName\":\"Vaulted Objects\",\"parentDirection\":\"from\"},\"relateddata\":"
							+ "{\"files\":[{\"dataelements\":{\"title\":\"" + jsonEscape(fileName) + "\",\"receipt\":\""
							+ ticketToUpload + "\"}}]}," + "\"type\":\"Document\",\"tempId\":\"temp_17280250160791679\"}]}");
			URL createFileURL = new URL(reauthString);
			Messager.debug(jsonPayload);
			connection = (HttpURLConnection) createFileURL.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept", "application/json,text/javascript,*/*");
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			connection.setRequestProperty("SecurityContext", this.strCredentials);
			connection.setRequestProperty("tenant", this.tenantID);
			connection.setRequestProperty("X-DS-CSRFTOKEN", this.xdsCSRF);
			connection.setDoOutput(true);
			byte[] xmlBytes = jsonPayload.getBytes(StandardCharsets.UTF_8);
			// The length is counted in UTF-8 bytes, not chars, so a title containing é adds two.
			connection.setRequestProperty("Content-Length", Integer.toString(xmlBytes.length));

			try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
				out.write(xmlBytes, 0, xmlBytes.length);
			}
			int codeResponse = connection.getResponseCode();
			StringBuilder errorContent;
			// For {"error":"Bad title","internalError":...} the text between the two markers is
			// "Bad title"; with quotes removed, Bad title is shown to the user.
			if (codeResponse != HttpURLConnection.HTTP_OK) {
				this.result = Boolean.FALSE;
				try (BufferedReader errorReader = new BufferedReader(
						new InputStreamReader(connection.getErrorStream()))) {
					String errorLine;
					errorContent = new StringBuilder();
					while ((errorLine = errorReader.readLine()) != null) {
						errorContent.append(errorLine);
					}
				}
				String startStr = "\"error\":";
				String endStr = ",\"internalError\"";
				int startPos = errorContent.indexOf(startStr);
				int startIndex = startPos + startStr.length();
				int endIndex = errorContent.indexOf(endStr);
				// Skips the message when either marker is missing or they are out of order.
				if (startPos != -1 && endIndex != -1 && startIndex < endIndex) {
					String resultStr = errorContent.substring(startIndex, endIndex);
					// Remove all occurrences of double quotation mark
					resultStr = resultStr.replaceAll("\"", "");
					Messager.message(resultStr);
				}
			}

			// Execution continues after an error status; for 4xx and 5xx responses getInputStream
			// throws IOException, which the catch turns into a false result.
			connection.getContent();
			Map<String, List<String>> headerFields = connection.getHeaderFields();
			printHeaders(headerFields);
			InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
			String sResponseFilePath = XML_DUMP_PATH + MyCEFActions.getTimestamp() + "_UploadTo3DSpace.json";
			JsonMapper mapper = new JsonMapper();
			try (BufferedReader bf = new BufferedReader(isrObj)) {
				StringBuilder responseStr = new StringBuilder();
				String read;
				while ((read = bf.readLine()) != null) {
					responseStr.append(read);
				}
				if (null != DUMP_JSON_FILE && DUMP_JSON_FILE.equalsIgnoreCase("true")) {
					JsonNode node = mapper.readTree(responseStr.toString());
					// Expects a data array whose first element has an id.
					JsonNode dataNode = node.get("data").get(0);
					this.uploadedDocID = dataNode.get("id").asText();
					File resFile = new File(sResponseFilePath);
					mapper.writeValue(resFile, node);
				}
				
			}
			// get() waits for the translated text; its interruption and execution failures are
			// handled by the catch below.
			final String successMessage = ClientManager.getMLT()
					.getMessageTranslation("SCRIPT_UPLOAD_SUCCESS", fileName).get();
			Messager.message(successMessage);
		} catch (IOException | InterruptedException | ExecutionException ex) {
			this.result = Boolean.FALSE;
			Messager.debug(ex.getMessage());
			// Restores the interrupt flag that was cleared when InterruptedException was thrown.
			if (ex instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return;
		} finally {
			Path path = Paths.get(filePath);
			GeoCEFTransientAssetDataModel.getInstance().removeFromFileAndItsFields(path);
			if (null != connection) {
				connection.disconnect();
			}
		}

	}

}
