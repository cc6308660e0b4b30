package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.gui.StatusDialog;
import com.lannovan.guido.GuidoQuickDialogs;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFBatchSaveFileInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFBatchSaveFolderInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFBatchSaveObjectInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.ui.GeoCEFBatchSaveDialog;
import com.lannovan.modelbasepowerby.ui.GeoCEFBatchUploader;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class GeoCEFBatchSaveAction implements IAction {

    private final Config config = Config.getInstance();

    @Override
    public void Execute(GeoCEFRequest requestObj) {

        //Check if there are already an ongoing upload in progress
        if (GeoCEFBatchUploader.getInstance().isUploadInProgress()) {

            Messager.println(GeoCEFBatchUploader.getTranslatedText("POWEREDBY_BATCH_SAVE_IN_PROGRESS"));
            return;

        }

        // invokeResumeBatchSave builds the same path and the two must stay identical.
        String path = ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE") + File.separator + config.getProperty("POWERBY_CEF_BATCHSAVE_JSON");

        //Check if there are any uploads that require retrying
        int numberOfFileToBeReupload = getNumberOfPendingFile(path);

        //No incomplete uploads for retry
        if (numberOfFileToBeReupload == 0) {

            //Launch a new batch save session (prepare and invoke upload)
            invokeNewBatchSave();

            return;

        }
        //There are pending files for reuploading
        SwingUtilities.invokeLater(() -> {

            //Ask and give user the options to choose either to reupload the pending files or start a new batch save session
            int apply = GuidoQuickDialogs.confirmEx("POWEREDBY_BATCH_RESUME_CONFIRMATION_DIALOG_TITLE", "POWEREDBY_BATCH_RESUME_CONFIRMATION_DIALOG_MESSAGE", new Vector<>(), 0);

            // Zero is the first option of the confirmation dialog; any other answer, including
            // dismissing it, starts a new session.
            if (apply == 0) {
                //reupload
                invokeResumeBatchSave();

            } else {
                //start new session
                invokeNewBatchSave();

            }

        });

    }

    private int getNumberOfPendingFile(String path) {

        int numberOfFile = 0;

        // No batch JSON in the cache means no earlier session, so zero pending files and a fresh
        // batch save starts.
        if (!new File(path).exists()) {
            return numberOfFile;
        }

        //Count the files that are not yet uploaded or failed
        GeoCEFBatchUploader.getInstance();
        GeoCEFBatchSaveObjectInfo batchContent = GeoCEFBatchUploader.loadConfig(path);
        List<GeoCEFBatchSaveFolderInfo> folders = batchContent.getFolders();
        // Null folders and folders without a path are skipped so they never count towards the
        // retry total.
        List<GeoCEFBatchSaveFolderInfo> validFolders = folders.stream().filter(f -> f != null).filter(f -> f.getFolderPath() != null).collect(Collectors.toList());
        for (GeoCEFBatchSaveFolderInfo folder : validFolders) {

            List<GeoCEFBatchSaveFileInfo> files = folder.getFiles();
            // A file counts for retry when its name is set and its status is anything other than
            // "uploaded"; "error" already fits that test. Files with a null status are filtered
            // out before the status is read.
            List<GeoCEFBatchSaveFileInfo> filesForRetryUpload = files.stream().filter(f -> f != null).filter(f -> f.getUploadStatus() != null).filter(f -> f.getFileName() != null && (!f.getUploadStatus().equalsIgnoreCase("uploaded") || f.getUploadStatus().equalsIgnoreCase("error"))).collect(Collectors.toList());
            numberOfFile += filesForRetryUpload.size();

        }

        return numberOfFile;

    }

    /**
     * Shows the batch configuration dialog; the upload only starts once the dialog reports the
     * configuration as saved, and then it runs through the resume path.
     */
    private void invokeNewBatchSave() {//create a new batch save configuration config file (JSON) based on user input

        GeoCEFBatchSaveDialog batchSave = new GeoCEFBatchSaveDialog();

        //Configuration saved successfully and retry uploading
        batchSave.addOnBatchConfigurationSavedEventListener((args) -> {

            //Invoke batch upload execution
            invokeResumeBatchSave();

        });

        //Configuration
        batchSave.showBatchSaveDialog();

    }

    /**
     * Uploads whatever the batch JSON lists and wires the status dialog, tray icon, cancel and
     * report actions to the shared uploader.
     */
    private void invokeResumeBatchSave() {

        String path = ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE") + File.separator + config.getProperty("POWERBY_CEF_BATCHSAVE_JSON");

        // A one-element array lets the listener lambdas below read and set the closed flag, which
        // a plain local variable would not allow.
        boolean[] statusDialogClosed = new boolean[]{false};

        //Tray icon
        GeoCEFBatchUploader.getInstance().showTrayIcon();

        //Prepare upload status dialog
        StatusDialog uploadStatusDialog = new StatusDialog(GeoCEFBatchUploader.getTranslatedText("POWEREDBY_BATCH_SAVE_TO_3DEXPERIENCE"));
        uploadStatusDialog.progressStart(GeoCEFBatchUploader.getTranslatedText("POWEREDBY_BATCH_SAVE_PROGRESS_PROMPT"));

        //Start upload
        GeoCEFBatchUploader.getInstance().upload(path, (String statusText) -> {

            // After the dialog is closed, status text goes to the message window instead, so no
            // output is lost.
            if (!statusDialogClosed[0]) {

                uploadStatusDialog.appendStatusTextLine(statusText);

            } else {

                Messager.println(statusText);

            }

        }, (Integer progress) -> {

            //Status dialog closed - don't update the ui anymore
            if (statusDialogClosed[0]) {

                return;

            }

            uploadStatusDialog.progressUpdate(progress);

            // The dialog's progress bar is closed only when the uploader reports exactly 100.
            if (progress == 100) {

                uploadStatusDialog.progressEnd();

            }

        });

        //When cancel button is clicked
        uploadStatusDialog.addOnCancelledEventListener((args) -> {

            GeoCEFBatchUploader.getInstance().cancelUpload();

            // Cancelling still stops the upload after the dialog closes; only the dialog update is
            // skipped.
            if (!statusDialogClosed[0]) {

                uploadStatusDialog.progressEnd();

            }

        });

        //When report creation is requested
        uploadStatusDialog.addCreateReportEventListener((args) -> {

            // The report handler expects exactly two String arguments; any other shape is ignored
            // with no message.
            if (args.length == 2 && args[0] instanceof String && args[1] instanceof String) {

                uploadStatusDialog.progressStartIndeterminate(GeoCEFBatchUploader.getTranslatedText("POWEREDBY_BATCH_REPORT_PROGRESS_PROMPT"));
                GeoCEFBatchUploader.getInstance().createReport(path, (String) args[0], (String) args[1], (String statusText) -> {

                    if (!statusDialogClosed[0]) {

                        uploadStatusDialog.appendStatusTextLine(statusText);

                    } else {

                        Messager.println(statusText);

                    }

                }, () -> {

                    if (!statusDialogClosed[0]) {

                        uploadStatusDialog.progressEndIndeterminate();

                    }

                });

            }

        });

        //When status dialog is closed - hide the tray icon and stop updating the dialog
        uploadStatusDialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent we) {

                GeoCEFBatchUploader.getInstance().hideTrayIcon();
                // Set after hiding the tray icon; from here on every callback leaves the dialog
                // alone.
                statusDialogClosed[0] = true;
            }
        }
        );

    }

}
