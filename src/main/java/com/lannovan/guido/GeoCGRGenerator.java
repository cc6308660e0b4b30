package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.Vector;

public class GeoCGRGenerator {

    private static final String SDM_TO_CGR_EXE = "SDMToCGR.exe";
    private static final String SDM_TO_CGR_PATH = ClientManager.getSSIOption("PWDBY_SDM_TO_CGR_Path");
    private static final String DEFAULT_CGR_TEMPLATE = "UPSV5PartTemplate.cgr";
    private static final String FILE_EXTENSION_CGR = ".cgr";
    
     /**
      * Returns the converter's exit code, or 1 when it cannot be started or the wait is
      * interrupted, which callers read as a failed conversion.
      */
     private int sdmToCGRConverter(String sdmFilePath, String cgrFilePath) {
        int exitValue = 1;
        try {
            String sCommand = "";
            // The converter directory is concatenated straight onto the executable name, so the
            // configured path must end with a separator.
            sCommand += SDM_TO_CGR_PATH + SDM_TO_CGR_EXE + " "
                        + "\"" + sdmFilePath+ "\"" + " "
                        + "\"" + cgrFilePath + "\"";
            Runtime runtime = Runtime.getRuntime();
            StringBuilder sbCmdOutput = new StringBuilder();
            // The converter runs with its own directory as the working directory; stdout is read
            // to the end before waiting so a full pipe cannot block the child.
            Process process = runtime.exec(sCommand, null, new File(SDM_TO_CGR_PATH));
            InputStream stdout = process.getInputStream();
            InputStreamReader ipStmRdr = new InputStreamReader(stdout);
            BufferedReader bfdRdr = new BufferedReader(ipStmRdr);
            String sOpLine;
            while ((sOpLine = bfdRdr.readLine()) != null) {
                sbCmdOutput.append(sOpLine).append("\n");
            }
            // Blocks until the converter exits; only the exit status is used, the collected output
            // is not returned.
            exitValue = process.waitFor();
        } catch (IOException | InterruptedException e) {
            Messager.debug(e.getMessage());
        }
        return exitValue;
    }
    
     /**
      * Method to generate CGR from SDM using SDMtoCGR converter.
      * @param sdmFilePath - SDM file absolute path
      * @return 0 on successfull generation of CGR, -1 if the specified file is
      * not a valid SDM file, otherwise the exit code of the converter
      */
    public int generateCGRUsingConverter(String sdmFilePath) {
        
        // Stays -1 when the path fails validation, so callers can tell a rejected file from a
        // converter failure.
        int returnCode = -1; // Failure of CGR Generation
        
        if (isfilepathValidForCGRGeneration(sdmFilePath)) {
            //Get the absolute path of the cgr generated
            String cgrFilePath = FileUtils.getFileNameNoExtension(sdmFilePath) + FILE_EXTENSION_CGR;
            //Based on the filepath generate the CGR file
            returnCode = sdmToCGRConverter(sdmFilePath, cgrFilePath);

            if (0 == returnCode) {
                Messager.debug("CGR Generation Success: Successfully generated cgr file");
            }
            //returnCode of 1 is returned when CGR generation fails
        }
      return returnCode;
    }

    /**
     * On converter failure (exit code 1) a warning is shown and the default template is copied to
     * the expected CGR path instead; a -1 from validation is returned unchanged with no fallback.
     */
    public int generateCGRFile(String sdmFilePath) {
        int returnCode = generateCGRUsingConverter(sdmFilePath);
        if (1 == returnCode) {
            // The warning differs depending on whether CGR generation is asynchronous; both paths
            // still fall back to the template.
            if (!GeoCefBrowserServices.getInstance().getIsCGRGenerationAsync()) {
                Vector<String> args = new Vector<>();
                args.add(sdmFilePath);
                Messager.warning("POWERBY_FAILED_TO_CONVERT_TO_CGR", args);
            } else {
                Messager.warning("POWERBY_USING_DO_FOR_CGR");
            }
            String cgrFilePath = FileUtils.getFileNameNoExtension(sdmFilePath) + FILE_EXTENSION_CGR;
            returnCode = copyDefaultCGRTemplate(cgrFilePath);
        }
        return returnCode;
    }

    /**
     * Method to copy the default CGR template to given destination path.
     * @param cgrDestPath - The destination path to copy the default CGR template.
     * @return 0 if file copy is successfull 1 on failure
     */
    public int copyDefaultCGRTemplate(String cgrDestPath) {
        int returnCode = 1;
        try {

            String source = ClientManager.fioMapFile("SSI_ETC:") + File.separator + DEFAULT_CGR_TEMPLATE;
            // The check compares the whole joined string, which always has the separator and
            // template name appended.
            if (!source.equals("NO_TRANSLATION")) {
                //Copies content of source to destination
                Files.copy(Paths.get(source), Paths.get(cgrDestPath), StandardCopyOption.REPLACE_EXISTING);
                //Get the current time
                FileTime now = FileTime.fromMillis(System.currentTimeMillis());
                //Set last modified time on the generated CGR file
                Files.setLastModifiedTime(Paths.get(cgrDestPath), now);
                returnCode = 0;
            }
        } catch (IOException ex) {
            Messager.debug(ex.getMessage());
        }
        return returnCode;
    }

    /**
     * Method that checks the given path for
     * 1. Whether it is a valid path (exists in the system)
     * 2. SDM file is not a direcotry
     * 3. File type is SDM 
     * @param sdmFilePath 
     * @return true if sdm filepath is valid
     */
    private boolean isfilepathValidForCGRGeneration(String sdmFilePath) {

        try {
            // Resolving the real path fails for a file that does not exist, which lands in the
            // catch below.
            Path sdmPath = Paths.get(sdmFilePath).toRealPath(LinkOption.NOFOLLOW_LINKS);
            
            //Check 1. Whether it is a valid path (exists in the system)
            if (!Files.exists(sdmPath)) {
                Messager.warning("CGR Generation Failure: Invalid filepath used for cgr file generation");
                return false;
            }
            //Check 2. SDM file is not a direcotry
            if (Files.isDirectory(sdmPath)) {
                Messager.warning("CGR Generation Failure: Invalid filepath used for cgr file generation");
                return false;
            }
            //Check 3. File type is SDM 
            if (!(FileUtils.getExtension(sdmFilePath)).equalsIgnoreCase("sdm")) {
                Messager.warning("CGR Generation Failure: Invalid filepath used for cgr file generation");
                return false;
            }
        } 
        catch (IOException ex) {
            Messager.debug(ex.getMessage());
            //A path that cannot be resolved is rejected here
            return false;
        }


        return true;
    }
}
