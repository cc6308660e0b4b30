/*
 * Downloads a geoscience dataset export as a zip into a per-iteration cache folder, unpacks it
 * there, and rewrites the extracted styles.txt. The constructor fixes the export options and
 * creates the folder. Execute turns the borehole attribute/methodology pairs into a
 * percent-encoded JSON query, and the download step fetches, saves and unzips the archive. Only
 * after a successful download is styles.txt rewritten, using column positions read from the first
 * .dsc file found. Every entry name and the saved file name must resolve inside the destination
 * folder.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFGetAvailableBoreholeDataResponse;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GeoCEFDownloadGDSDatasetAction implements IAction {

    private String zipName;
    private String destinationPath;
    private String gdsName;
    private boolean useSingleIntervalFile;
    private boolean exportWithColumnHeaders;
    private boolean exportOptionalCollarFields;
    private boolean exportOptionalStructureFields;
    private boolean exportOptionalAttributeFields;
    private boolean exportColourPalette;
    private String mappingFileFormat;
    private String fileFormat; 
    private String decimalSeparator;
    private String destinationType;
    private String iterationID;
    private String relativePath1;
    private String relativePath2;
    private String tenantID;
    private String queryParameterForDownload;
    private static final int BUFFER_SIZE = 4096;

    /**
     * queryParameterForDownload is a JSON array of available borehole data; each element supplies
     * an attributeId and methodologyId pair.
     */
    public GeoCEFDownloadGDSDatasetAction( String iterationID, String queryParameterForDownload ) {
        
    	// The cache folder is named after the iteration id, and the zip name matches it, so
    	// repeated downloads of one iteration reuse the same folder.
    	destinationPath = ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE") + File.separator + iterationID;
    	
    	File dir = new File(destinationPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

    	destinationType = "local";
    	decimalSeparator = ".";
    	fileFormat = ".csv";
    	mappingFileFormat = ".dsc";    	
    	exportOptionalAttributeFields =  Boolean.TRUE;
    	exportOptionalStructureFields =  Boolean.TRUE;
    	exportOptionalCollarFields =  Boolean.TRUE;
    	exportWithColumnHeaders = Boolean.FALSE;
    	tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
    	Config config = Config.getInstance();
    	relativePath1 = config.getProperty("POWERBY_GDS_DOWNLOAD_RELATIVE_PATH1");
    	relativePath2 = config.getProperty("POWERBY_GDS_DOWNLOAD_RELATIVE_PATH2");
    	useSingleIntervalFile = Boolean.FALSE;
    	gdsName = "gdsData";
    	this.iterationID = iterationID;
    	zipName = iterationID;
    	this.queryParameterForDownload = queryParameterForDownload;
    	exportColourPalette = true;
        
    }

    @Override
    public void Execute(GeoCEFRequest requestObj ) {
    	    		
    	
    	 String queryParam = getFormattedQueryParameter();
    	 
    	 String geoSurveyURL = ClientManager.getSSIOption("PoweredByURL_GeoSurvey");
    	 // The request URL is the GeoSurvey base, relativePath1, the iteration id, relativePath2,
    	 // the tenant id, and then the encoded JSON after "&params=".
    	 geoSurveyURL = geoSurveyURL + relativePath1 + iterationID + relativePath2 + tenantID + "&params=" + queryParam;
    	 
    	 if(downloadGDSDataset(geoSurveyURL)){
    		 try {
    			 preprocessGDSStylesFile(destinationPath); 
    			 // The translation lookup returns a result that must be fetched with get(), which
    			 // is where InterruptedException and ExecutionException come from; preprocessing
    			 // has already finished by then.
    			 Messager.message(ClientManager.getMLT().
    					 getMessageTranslation("PB_GDS_DOWNLD_OK").get());
 			} catch (InterruptedException | ExecutionException ex) {
 				
 				Messager.debug(ex.getMessage());
 				if (ex instanceof InterruptedException) {
    		        // Restores the interrupt flag that catching InterruptedException cleared, so
    		        // callers further up can still see it.
    		        Thread.currentThread().interrupt();
    		    }
 			}
    		    	 
    	 }else{
    		 Messager.error("Failure");
    	 }
    	 
    }
    
    private String getFormattedQueryParameter(){
    	
    	
    	String json = null;
    	try{
    		
    		ObjectMapper mapper = new ObjectMapper();
    		 
    		ObjectNode pair = mapper.createObjectNode();
    		ArrayNode arrayNode = mapper.createArrayNode();
    		ArrayNode geophysicalBoreholeIds = mapper.createArrayNode(); //empty

    		if(queryParameterForDownload.isEmpty()){
    			Messager.error("Quary parameter for GDS download is empty");
    			return "";
    		}
    		
    		// Jackson maps the array text onto response objects; a parse error is caught below,
    		// logged, and leaves json null.
    		GeoCEFGetAvailableBoreholeDataResponse[] availableBoreholeData = mapper.readValue(queryParameterForDownload, GeoCEFGetAvailableBoreholeDataResponse[].class);
    		
    		for (GeoCEFGetAvailableBoreholeDataResponse availableBoreholeData1 : availableBoreholeData) {
    			ObjectNode childNode = mapper.createObjectNode();
    			childNode.put("attributeId", availableBoreholeData1.getAttributeId());
    			childNode.put("methodologyId", availableBoreholeData1.getMethodologyId());
    			arrayNode.add(childNode);
    		}

    		pair.set("pairs", arrayNode);
    		pair.put("zipName", zipName);
    		// The server is sent an empty destinationPath; the local destination is used only for
    		// saving the download.
    		pair.put("destinationPath", "");
    		pair.put("gdsName", gdsName);
    		pair.put("useSingleIntervalFile", useSingleIntervalFile);
    		pair.put("exportWithColumnHeaders", exportWithColumnHeaders);
    		pair.put("exportOptionalCollarFields", exportOptionalCollarFields);
    		pair.put("exportOptionalStructureFields", exportOptionalStructureFields);
    		pair.put("exportOptionalAttributeFields", exportOptionalAttributeFields);
    		pair.set("geophysicalBoreholeIds", geophysicalBoreholeIds);
    		pair.put("mappingFileFormat", mappingFileFormat);
    		pair.put("fileFormat", fileFormat);
    		pair.put("decimalSeparator", decimalSeparator);
    		pair.put("destinationType", destinationType);
    		pair.put("exportColourPalette", exportColourPalette);

    		json = mapper.writeValueAsString(pair);

    		// Percent-encodes only the JSON punctuation and spaces, for example {"a":1} becomes
    		// %7B%22a%22%3A1%7D. The replacements only add '%', digits and letters, so no later
    		// replace can match an earlier result; all other characters pass through unchanged.
    		json = json.replace("{", "%7B");
    		json = json.replace("\"", "%22");
    		json = json.replace(":", "%3A");
    		json = json.replace("[", "%5B");
    		json = json.replace(",", "%2C");
    		json = json.replace("}", "%7D");
    		json = json.replace("]", "%5D");
    		json = json.replace(" ", "%20");
    		
    	}catch(Exception e)
    	{
    		Messager.error(e.getMessage());
    	}
    	
    	return json;
    	
    }
    
    private boolean downloadGDSDataset(String serverURL){
    	
    	boolean result = Boolean.FALSE;
    	URL downloadGDSDataURL = null;
    	if(serverURL.isEmpty()){
    		
    		Messager.error("Geo Survey URL is empty");
    		return result;  		
    	}
    	
    	try{
    		// The GeoSurvey URL is wrapped by the reauthentication helper before the connection
    		// opens.
    		String reauthString = MyCEFActions.ReauthServiceUrlForEmbeddedPanels( serverURL, true );
    		downloadGDSDataURL = new URL(reauthString);

    		HttpURLConnection connection = (HttpURLConnection) downloadGDSDataURL.openConnection();
    		connection.setRequestMethod("GET");
    		connection.setRequestProperty("Content-Type", "application/octet-stream");
    		connection.setRequestProperty("Content-Encoding", "gzip");
    		connection.setRequestProperty("Content-Disposition" , "attachment;filename="+iterationID+".zip");
    		// getResponseCode sends the request, so the headers set above must come before this
    		// call.
    		int codeResponse = connection.getResponseCode();
    		if(codeResponse!=HttpURLConnection.HTTP_OK){

    			Messager.debug("Failed with error code"+connection.getResponseMessage());
    			return result;

    		}
    		// True from this point on means the server answered 200; a later I/O failure is logged
    		// and turns the result back to false.
    		result = Boolean.TRUE;
    		String fileName = "";
    		String disposition = connection.getHeaderField("Content-Disposition");
    		if(null!=disposition){
    			
                int index = disposition.indexOf("filename=");
                // Requires "filename=" after position 0, as in a header such as attachment;
                // filename="abc.zip", which gives abc.zip once the quotes are removed and the text
                // is trimmed.
                if(index>0){
                	
                	// Takes the text after "filename=" and drops any quotes around it. Without a
                	// header, fileName stays empty and the save path is the folder itself.
                	fileName = disposition.substring(index + 9).replace("\"", "").trim();
                }
            }
    		String saveFilePath;
            try (InputStream inputStream = connection.getInputStream()) {
            	
    		    // write the inputStream to a FileOutputStream
            	saveFilePath = resolveInsideDirectory(destinationPath, fileName).getPath();
            	
	           try (FileOutputStream outputStream = new FileOutputStream(saveFilePath)) {
	
		            int bytesRead = -1;
		            byte[] buffer = new byte[BUFFER_SIZE];
		            // Copies the body in BUFFER_SIZE chunks until read returns -1; both streams
		            // are closed by try-with-resources before unzipping starts.
		            while ((bytesRead = inputStream.read(buffer)) != -1) {
		                outputStream.write(buffer, 0, bytesRead);
		            }
		                       
		            
	            }
            }      	
            connection.disconnect();
            // An IOException from unzipping reaches the catch below, so a failed extraction also
            // makes the download report false.
            unzipGDSDataset(saveFilePath,destinationPath);
    		
    	}catch(IOException ex){
    		
    		Messager.debug(ex.getMessage());
    		result = Boolean.FALSE;
    		    		
    	}
    	return result;
    	
    }
    
    /**
     * Extracts every entry under destDir and then deletes the zip. A failed deletion is only
     * logged, but any IOException is logged and rethrown.
     */
    private void unzipGDSDataset(String zipFilePath, String destDir) throws IOException{
    	
    	File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileInputStream fis = null;
        //buffer for read and write data to file
        byte[] buffer = new byte[1024];
        try {
            fis = new FileInputStream(zipFilePath);
            try (ZipInputStream zipIS = new ZipInputStream(fis)) {
                ZipEntry ze = zipIS.getNextEntry();
                while (ze != null) {
                    String fileName = ze.getName();
                    // Each entry name is checked before anything is written, so an entry that
                    // resolves outside destDir stops extraction with an IOException.
                    File newFile = resolveInsideDirectory(destDir, fileName);

                    if (ze.isDirectory()) {
                        newFile.mkdirs();
                    } else {
                    //create directories for sub directories in zip
                    new File(newFile.getParent()).mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry.
                        while ((len = zipIS.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                    }
                    //close this ZipEntry
                    zipIS.closeEntry();
                    ze = zipIS.getNextEntry();
                }
                //close last ZipEntry
                zipIS.closeEntry();
            }
		   
			boolean deleteIfExists = Files.deleteIfExists(Paths.get(zipFilePath));
			if(deleteIfExists){
				Messager.debug("***** Zip deleted successfully *****");
			}else{
				Messager.debug("***** Failed to delete the zip file *****");
			}

        } catch (IOException e) {
            Messager.debug(e.getMessage());
            throw e;
           
        } finally {
        	if(null !=fis){
        		// Closing the zip stream above already closed fis; this also closes it when
        		// ZipInputStream could not be created.
        		fis.close();
        	}
        	
        }
    	
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Adding the separator
     * stops a sibling such as cache/123abc from passing for base cache/123, and a name like "../x"
     * throws. The base itself is accepted, and the File returned is the path before it is made
     * canonical.
     */
    private static File resolveInsideDirectory(String baseDir, String name) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        File target = new File(baseDir + File.separator + name);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Path is outside of the target directory: " + name);
        }
        return target;
    }


    /*
    *  This method does the following
       1. Reads the styles file line by line(comma separated)
       2. Find the appropriate columns from the dsc file for each fields                      - table name, field name and graphics colour
       3. Loop through each line of styles file (each line represents column(s))
            a. formats each column value(to remove any unwanted characters)
            b. convert RGB from hexa decimal format to r=0.619 g=0.612 b=0.000 format
            c. Joins all the columns back and write the file.
     */
    private void preprocessGDSStylesFile(String dataPath){

        Messager.debug("*************Updating styles file***************");

        File directory = new File(dataPath);
        Path dscFilePath = null;

        if (directory.exists() && directory.isDirectory()) {
            // Create a FilenameFilter to filter out files that don't have the desired extension
            FilenameFilter dscFilter = (dir, name) -> name.toLowerCase().endsWith(".dsc");

            // Get the list of files in the directory using the dscFilter
            File[] dscFiles = directory.listFiles(dscFilter);

            // Check if any files match the filter
            if (dscFiles != null && dscFiles.length > 0) {
                // Only the first .dsc file returned is used; File.listFiles gives no order
                // guarantee when several are present.
                dscFilePath = Paths.get(dscFiles[0].getAbsolutePath());
            }
        }

        Path stylesPath = Paths.get(dataPath+"\\styles.txt");
        // Without styles.txt nothing is rewritten. With a missing .dsc file, the default column
        // positions are used.
        if(Files.exists(stylesPath)){
            try {
                List<String> lines = Files.readAllLines(stylesPath);
                Map<String, Integer> columnheaderAndIndex= new HashMap<>();
                getAppropiateColumnNumber(dscFilePath, columnheaderAndIndex);
                List<String> modifiedLines = lines.stream()
                        .map(line -> modifyLine(line,  columnheaderAndIndex))
                        .collect(Collectors.toList());
                // Writes only after every line has been mapped, so a failure on any line, such as
                // a short row or a bad colour, leaves the file unchanged.
                Files.write(stylesPath, modifiedLines);
                Messager.debug("**********Styles file updated***********");
            }catch(Exception e){
                Messager.debug("Issue with preprocessing the styles file");
            }

        }
}

    private  void getAppropiateColumnNumber(Path dscFilePath, Map<String, Integer> columnheaderAndIndex){

        // The defaults are zero-based column indexes used when the .dsc file is absent or a lookup
        // fails. Values set before a failure are kept.
        columnheaderAndIndex.put("table_name", 0);
        columnheaderAndIndex.put("field_name", 1);
        columnheaderAndIndex.put("graphics_colour", 6);

        try{
            if (dscFilePath!=null && Files.exists(dscFilePath)) {

                    // Stripping all whitespace lets lines such as "FIELD = table_name" match the
                    // exact strings searched for below.
                    List<String> dscLines = Files.readAllLines(dscFilePath).stream()
                            .map(line -> line.replaceAll("\\s+", "")) // Remove whitespace characters
                            .collect(Collectors.toList());

                    int tableNameIndex = dscLines.indexOf("FIELD=table_name");
                    // The line after each FIELD line holds its column number after "=", which is
                    // one-based; for example a value of 3 is stored as index 2.
                    String tableNameColumnDetail = dscLines.get(tableNameIndex + 1);
                    String words[] = tableNameColumnDetail.split("=");
                    if(words.length>=2){
                        columnheaderAndIndex.put("table_name", Integer.parseInt(words[1])-1);
                    }

                    int fieldNameIndex = dscLines.indexOf("FIELD=field_name");
                    String fieldNameColumnDetail = dscLines.get(fieldNameIndex + 1);
                    words = fieldNameColumnDetail.split("=");
                    if(words.length>=2){
                        columnheaderAndIndex.put("field_name", Integer.parseInt(words[1])-1);
                    }

                    int graphicsColourIndex = dscLines.indexOf("FIELD=graphics_colour");
                    String graphicsColourColumnDetail = dscLines.get(graphicsColourIndex + 1);

                    words = graphicsColourColumnDetail.split("=");
                    if(words.length>=2){
                        columnheaderAndIndex.put("graphics_colour", Integer.parseInt(words[1])-1);
                    }
                }
        }catch (Exception e){
            Messager.debug("Error while reading the column details from dsc file");
        }

    }



    private String modifyLine(String line, Map<String, Integer> columnheaderAndIndex) {
        // String.split drops trailing empty fields, so a row with fewer columns than an index
        // throws, and the whole rewrite is abandoned.
        String[] words = line.split(",");
        int tableNameColNumber = columnheaderAndIndex.get("table_name");
        int fieldNameColNumber = columnheaderAndIndex.get("field_name");
        int graphicsColourColNumber = columnheaderAndIndex.get("graphics_colour");

        words[tableNameColNumber] = formatField(words[tableNameColNumber].toLowerCase());
        words[fieldNameColNumber] = formatField(words[fieldNameColNumber].toLowerCase());
        words[graphicsColourColNumber] = hexToRGB(words[graphicsColourColNumber]);

        return String.join(",", words);
    }


    /**
     * Keeps letters, digits, '-', '%' and '_', turns space characters into '_', and drops
     * everything else; for example "rock type (m)" becomes "rock_type_m".
     */
    private String formatField(String field) {
        String formattedField = "";
        for (int i = 0; i < field.length(); i++) {
            char c = field.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '-' || c == '%' || c == '_') {
                formattedField += c;
            } else if (Character.isSpaceChar(c)) {
                formattedField += "_";
            }
        }
        return formattedField;
    }

    private String hexToRGB(String hex){

        String rgb = hex;
        // Only values that start with '#' are converted; anything else is returned unchanged. An
        // invalid hex value throws NumberFormatException, which aborts the rewrite.
        if (hex.startsWith("#")) {
            // Convert hex to RGB
            Color color = Color.decode(hex);
            float red = color.getRed() / 255.0f;
            float green = color.getGreen() / 255.0f;
            float blue = color.getBlue() / 255.0f;
            // Each channel becomes a fraction of 255 with three decimals; for example #FF8000
            // gives r=1.000 g=0.502 b=0.000.
            rgb = String.format("r=%.3f g=%.3f b=%.3f", red, green, blue);

        }
        return rgb;
    }

}
