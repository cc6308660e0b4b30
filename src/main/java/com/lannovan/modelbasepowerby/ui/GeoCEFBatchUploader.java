/*
 * Runs a resumable batch upload of local files described by a JSON progress file, and builds
 * reports from that same file. The singleton keeps at most one Uploader and one Reporter, each a
 * SwingWorker. upload loads the JSON and starts an Uploader. The Uploader walks each folder,
 * uploading script files through the script action and other files through a locked checkin
 * command, and writes each file's status back into the loaded object. Every progress change saves
 * the JSON, so a later run can resume. When the run ends, the completion callback saves the file
 * again, reports the counts, shows a tray notification and disposes the log. interruptUpload and
 * cancelUpload only set flags that the worker thread polls, and createReport renders the saved
 * statuses in a format chosen by the file extension.
 */
package com.lannovan.modelbasepowerby.ui;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.guido.GeoCGRGenerator;
import com.lannovan.modelbasepowerby.action.GeoCEFUploadScriptAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFBatchSaveFileInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFBatchSaveFolderInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFBatchSaveObjectInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequestContent;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.command.GeoCEFChangeSettingsCommand;
import com.lannovan.modelbasepowerby.command.GeoCEFCheckinCommand;
import com.lannovan.modelbasepowerby.command.GeoCEFProgressCancelCommand;
import com.lannovan.modelbasepowerby.command.GeoCEFProgressInfoCommand;
import com.lannovan.modelbasepowerby.command.UPSCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.GeoCEFBatchUploadDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.response.GeoCEFChangeSettingsResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFCheckinExResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.report.ReportStyler;
import com.lannovan.report.ReportTable;
import com.lannovan.util.FileUtils;
import com.lannovan.util.HysteresisLock;
import com.lannovan.util.ICustomAction;
import com.lannovan.util.Logger;
import com.lannovan.util.ProxyEDT;
import com.lannovan.util.StringUtils;

import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * GeoCEFBatchUploader Manages uploading files to the 3DSpace based on
 * batch-upload content info.
 */
public class GeoCEFBatchUploader {
	/**
	 * Read through a local copy in getInstance. It is volatile so that a thread taking the
	 * unlocked fast path sees a fully built instance.
	 */
	private static volatile GeoCEFBatchUploader instance = null;
	/**
	 * Lock object guarding the one-time creation of the singleton.
	 */
	private static final Object mutex = new Object();

	/**
	 * Non-null only while an upload is running: upload sets it, and upload's completion callback
	 * clears it. isUploadInProgress and cancelUpload rely on this.
	 */
	private Uploader uploader;
    /**
     * startLogger replaces this logger at the start of each upload or report, and disposeLogger
     * sets it back to null.
     */
    private Logger logger; // this may be periodically disposed and recreated
    /**
     * Set by createReport and cleared by that report's completion callback or by cancelUpload.
     */
    private Reporter reporter;
    /**
     * Stays null until showTrayIcon succeeds. systemNotification catches any exception, including
     * when no icon was ever made.
     */
    private TrayIcon trayIcon; // System tray icon for notifications, made where the system has a tray
    /**
     * Reused for every script. uploadScriptProcess clears it first, so the action always gets a
     * single path.
     */
    private List<String> strScriptPaths=new ArrayList<>();
    /**
     * One action instance shared by all script uploads of this singleton.
     */
    GeoCEFUploadScriptAction objGeoCEFUploadScriptAction = new GeoCEFUploadScriptAction();	
    /**
     * File name to upload status, read by uploadScriptCompleted. This class never writes entries
     * itself; they arrive through the setter or through the map returned by the getter.
     */
    private HashMap<String, String> sriptUploadStatusList = new HashMap<>();

	/**
	 * Private so that instances come only from getInstance.
	 */
	private GeoCEFBatchUploader() { 
	}

	/**
	 * Double-checked locking: an unlocked read first, then a second read under the mutex so that
	 * two racing callers cannot both construct an instance.
	 */
	public static GeoCEFBatchUploader getInstance() {
		var result = instance;
		if (result == null) {
			synchronized (mutex) {
				result = instance;
				if (result == null) {
					instance = result = new GeoCEFBatchUploader();
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Returns the field's own map object, so changes made by the caller are seen by
	 * uploadScriptCompleted.
	 */
	public HashMap<String, String> getSriptUploadStatusList() {
		return sriptUploadStatusList;
	}

	/**
	 * Replaces the whole map. Later script-status lookups use the new one.
	 */
	public void setSriptUploadStatusList(HashMap<String, String> sriptUploadStatusList) {
		this.sriptUploadStatusList = sriptUploadStatusList;
	}
 
	/**
	 * Gets translated text and replaces parameters with values.
	 * 
	 * @param key  the localized file's keyname for the data to be looked up
	 * @param args the parameters to substitute individually into the message
	 * @return a String containing the translated text with parameters substituted
	 *         if any, or the key if the translation failed
	 */
	public static String getTranslatedText(String key, String... args) {
		// Blocks the calling thread on the translation future until the text is ready.
		try {
			return ClientManager.getMLT().getMessageTranslation(key, args).get();
		} catch (InterruptedException | ExecutionException e) {
			Messager.debug("In GeoCEFBatchUploader. Error: " + e.getMessage());
			// Falling back to the key means a status message always has some text.
			return key;
		}
	}
	
	/**
	 * Derived only from the uploader field, which upload's completion callback clears.
	 */
	public boolean isUploadInProgress() {
		return uploader != null;
	}

    /**
     * Saves the contents of a batch-upload progress file to the 3DSpace.
     * 
     * This runs as a separate background thread.
     * 
     * @param path the absolute path into the batch-upload progress state file 
     *             (json file)
	 * @param statusConsumer a callback that takes in a message indicating the 
	 *                       status of the upload process. May be called multiple
	 *                       times, each time with a different status.
	 * @param progressConsumer a callback that processes the upload progress 
	 *                         percentage.
     */
	public void upload(String path, Consumer<String> statusConsumer, Consumer<Integer> progressConsumer) {
		// Adapter that sends args[0], cast to String, to the caller's status consumer, or to a
		// warning when there is none. An empty argument array is only logged.
		ICustomAction reportStatus = (args) -> {
			if (args.length == 0) {
				Messager.debug("Empty status message in GeoCEFBatchUploader.upload");
				return;
			}
	        if (statusConsumer != null) statusConsumer.accept((String) args[0]);
	        else Messager.warning((String) args[0]);
		};
	
    	// Only one upload may run at a time. A second call prints a notice and returns before
    	// touching the logger or the uploader.
    	if (isUploadInProgress()) {
    		Messager.println(getTranslatedText("POWEREDBY_BATCH_SAVE_IN_PROGRESS"));
    		return;
    	}
    	
    	// Make sure we silently start from scratch here
		startLogger(path);

		// Load batch progress
		var batchContent = loadConfig(path);
		// loadConfig returns null on any read or parse error. The log started above is disposed,
		// since no worker will do it.
		if (batchContent == null) {
			reportStatus.accept(getTranslatedText("POWEREDBY_BATCH_SAVE_ABORTED", path));
			disposeLogger();
			return;
		}
		
		// One-element array so the completion lambda can write the flag while the variable itself
		// stays effectively final.
		boolean[] errorEncountered = new boolean[] {false};
		
		// We don't want to delete uploader yet since it has the uploadsRequestedCount and 
		// uploadedCount available, so do it in the done consumer
		uploader = new Uploader(batchContent, statusConsumer, (errEnc)->{
			errorEncountered[0]=errEnc;

			// Called before saving, so it runs even when the JSON write later fails.
			MySessionDataModel.getInstance().DumpCacheAssets();

			// The final save captures statuses set after the last progress event, such as a file
			// that ended as pending.
			if (saveConfig(batchContent, path)) {
				reportStatus.accept(getTranslatedText("POWEREDBY_BATCH_SAVE_PROGRESS_SAVED", path));
			}

			// Counts are copied out before the field is cleared. From the moment it is cleared,
			// isUploadInProgress is false and a new upload may start.
			if (uploader != null) {
				int uploadedCount = uploader.getUploadedCount();
				int uploadsRequestedCount = uploader.getUploadsRequestedCount();

				uploader = null;

				String message;
				// The error flag picks the message key only. Both keys get uploaded and requested
				// counts, for example 8 and 10 when two of ten files failed.
				if (!errorEncountered[0]) {
					message = getTranslatedText("POWEREDBY_BATCH_SAVE_COMPLETED", Integer.toString(uploadedCount),
							Integer.toString(uploadsRequestedCount));
				} else {
					message = getTranslatedText("POWEREDBY_BATCH_SAVE_COMPLETED_WITH_ERRORS",
							Integer.toString(uploadedCount), Integer.toString(uploadsRequestedCount));
				}

				reportStatus.accept(message);
				
				// Shows the same text as a tray balloon when a tray icon exists.
				systemNotification(message);
			} else Messager.debug("GeoCEFBatchUploader.Uploader was null in upload's onComplete.");
			
			disposeLogger();
		});
			
		// SwingWorker fires "progress" events on the event dispatch thread only when the value
		// changes. Each one persists the JSON, so a stopped run can resume from the statuses saved
		// so far.
		uploader.addPropertyChangeListener((e)->{
			if ("progress".equals(e.getPropertyName())) {
				saveConfig(batchContent, path);
				
				if (progressConsumer!=null) progressConsumer.accept((Integer)e.getNewValue());
			}
		});
		// execute schedules doInBackground on a worker thread, so upload returns at once and later
		// results arrive through the callbacks.
		uploader.execute();
	}
	
	/**
	 * Loads the icon image relative to the GeoCEFClient class. Any failure, including tray add
	 * errors, is silently ignored.
	 */
	public void showTrayIcon() {
		if (SystemTray.isSupported()) {
			try {
				Image image = Toolkit.getDefaultToolkit().createImage(GeoCEFClient.class.getResource("Resources/lannovan.png"));
				trayIcon = new TrayIcon(image, "Lannovan");
				trayIcon.setImageAutoSize(true);
				trayIcon.setToolTip(getTranslatedText("POWEREDBY_BATCH_SAVE_TO_3DEXPERIENCE"));
				SystemTray tray = SystemTray.getSystemTray();
				tray.add(trayIcon);
			} catch (Exception e) {	}
		}
	}
	 
	/**
	 * Per SystemTray.remove, a null or never-added icon causes no action.
	 */
	public void hideTrayIcon() {
		if (SystemTray.isSupported()) {
			try {
				SystemTray tray = SystemTray.getSystemTray();
				tray.remove(trayIcon);
			} catch (Exception e) {	}
		}
	}
	
	/**
	 * The caption is a fixed string, while the message text is translated by the caller.
	 */
	private void systemNotification(String message) {
		try {
			trayIcon.displayMessage(message, "Batch Save", TrayIcon.MessageType.INFO);
		} catch (Exception e) {	}
	}
	
	/**
	 * Uses Jackson deserializer to parse a batch-upload progress-tracking file
	 * out of its JSON-formatted text file.
	 * 
	 * @param path The absolute path into the batch upload's persistence file 
	 * @return a GeoCEFBatchSaveObjectInfo object representing the de-serialized 
	 *         batch upload object
	 */
	public static GeoCEFBatchSaveObjectInfo loadConfig(String path) {
		// Stays null when reading fails, which callers treat as abort.
		GeoCEFBatchSaveObjectInfo batchContent = null;
		ObjectMapper objectMapper = new ObjectMapper(); 
		try {
			File file = new File(path);
			// The anonymous TypeReference subclass carries the target type to Jackson.
			batchContent = objectMapper.readValue(file, new TypeReference<GeoCEFBatchSaveObjectInfo>() {
			});
		} catch (Exception e) {
			Messager.warning(getTranslatedText("POWEREDBY_BATCH_SAVE_PROGRESS_LOAD_ERR", e.getMessage()));
		}
		return batchContent;
	}

	/* Driver for uploading scripts */
	public void uploadScriptProcess(String securityContext,String scriptFile, String bookmarkID) {
		// The shared list is emptied so the action receives only this script. The empty string is
		// passed through as given.
		strScriptPaths.clear();
		strScriptPaths.add(scriptFile);	
		objGeoCEFUploadScriptAction.ExecuteWithProgress(strScriptPaths, bookmarkID, "", securityContext);
	}

	/* Process upload completed response for scripts */
	public void uploadScriptCompleted(GeoCEFBatchSaveFileInfo scriptFile) {
		// The new map is replaced at once by the field's map. The file's status changes only when
		// the map holds an entry under the file's name; otherwise its current status stays.
		HashMap<String, String> sriptUploadStatusList = new HashMap<>();
		sriptUploadStatusList = getSriptUploadStatusList();
		if (!sriptUploadStatusList.isEmpty()) {
			/* Check if the uploaded file is in the hashmap */
			if (sriptUploadStatusList.containsKey(scriptFile.getFileName())) {
				scriptFile.setUploadStatus(sriptUploadStatusList.get(scriptFile.getFileName()));
			}
		}
	}
	
	/**
	 * Uses Jackson serializer to generate a JSON-formatted text file 
	 * from a batch-upload progress-tracking object.
	 * 
	 * @param batchContent a batch-upload progress state object
	 * @param path the absolute path for the persisted batch-upload 
	 * progress state file (JSON file)
	 * @return true if the file was successfully written; false otherwise
	 */
	public static boolean saveConfig(GeoCEFBatchSaveObjectInfo batchContent, String path) {
		// writeValue replaces the whole file each time, so the JSON always reflects the full
		// current object.
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			File file = new File(path);
			objectMapper.writeValue(file, batchContent);
			return true;
		} catch (Exception e) {
			// Failure is reported and returned as false. upload's completion callback then skips
			// its "progress saved" message.
			Messager.warning(getTranslatedText("POWEREDBY_BATCH_SAVE_PROGRESS_SAVE_ERR", e.getMessage()));
			return false;
		}
	}

	/**
	 * Disposes any previous logger before creating a new one. The log name is the result of
	 * FileUtils.getFileNameNoExtension on the progress path with ".log" appended.
	 */
	private void startLogger(String path) {
		try {
			disposeLogger();
			String logPath = FileUtils.getFileNameNoExtension(path)+".log";
			logger = new Logger(logPath, true);
			logger.setDateStamped(true);
		} catch (IOException e) {
			// The message key is passed as is, without translation.
			Messager.warning("MSG_LOGFILE_ERR");
		}
	}

	private void disposeLogger() {
		if (logger!=null) {
			logger.dispose();
			logger = null;
		}
	}
	
    // Requests that the running upload interrupt the file currently being processed.
    public void interruptUpload() {
    	// Only sets a flag. The worker notices it while polling checkin progress, cancels that
    	// file's server progress and retries the same file.
    	if (uploader != null) uploader.requestInterruption();
    }

    /**
     * Cancels a running report first, then a running upload. For the upload it publishes a
     * "cancelling" message and sets a flag that the worker checks before each file attempt and on
     * every progress poll.
     */
    public void cancelUpload() {
    	// The reporter reference is dropped right away. Its completion callback will also set the
    	// field to null later.
    	if (reporter !=null && !reporter.isCancellationPending()) {
    		reporter.requestCancellation();
    		reporter = null;
    	}
    	if (uploader == null) return ;
    	
    	// A repeated cancel while one is already pending does nothing. The outer class can call
    	// this private method because Uploader is its inner class.
    	if (uploader.isCancellationPending()) return ;
	
		try {
			// proxyPublish throws when not on the event dispatch thread. The exception is printed
			// and cancellation still proceeds.
			uploader.proxyPublish(getTranslatedText("POWEREDBY_BATCH_SAVE_CANCELLING"));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		uploader.requestCancellation();
    }
    
 	// This works off a json persisted batch-upload object, so it doesn't
	// depend on having an uploader object.
	public void createReport(String path, String fileName, String extension, Consumer<String> statusConsumer,
			Runnable completionCallback) {
		// The logger is started before loading so that report status lines are written to it.
		startLogger(path);

		// Unlike upload's adapter, each message is also written to the log before being forwarded.
		Consumer<String> reportStatus = (msg) -> {
			if (msg.isEmpty()) {
				Messager.debug("Empty status message in GeoCEFBatchUploader.createReport");
				return;
			}
			if (logger != null)
				logger.debug(msg);
			if (statusConsumer != null)
				statusConsumer.accept(msg);
			else
				Messager.warning(msg);
		};

		// When the file cannot be read, no Reporter starts and completionCallback is not called.
		GeoCEFBatchSaveObjectInfo content = loadConfig(path);
		if (content != null) {
			// Completion disposes the log, clears the reporter and runs the caller's callback. The
			// Boolean success flag is ignored.
			reporter = new Reporter(content, fileName, extension, reportStatus, (out) -> {
				disposeLogger();
				reporter = null;
				completionCallback.run();
			});
			reporter.execute();
		}
	}
    
    /**
     * Background upload worker. doInBackground runs off the event dispatch thread, publish sends
     * status text to process on the event dispatch thread, and done runs there too. The counters
     * and flags use synchronized accessors because both threads read them.
     */
    class Uploader extends SwingWorker<Void, String> {  
        
    	/**
    	 * Set from the event dispatch thread by cancelUpload, read on the worker thread, and reset
    	 * at the start of a run and in done.
    	 */
    	private boolean isCancelPending = false;
    	/**
    	 * Set by interruptUpload. Cleared before each file attempt and when acted on during
    	 * polling.
    	 */
    	private boolean isInterruptionPending = false; 
    	/**
    	 * Passed to onComplete in done to pick the completion message.
    	 */
    	private boolean errorEncountered = false;
    	 
        /**
         * Files finished in this batch, counting successes, failures and files already uploaded in
         * earlier runs. It is the numerator of the progress percentage.
         */
        private int processedCount = 0;
        private int uploadedCount = 0; 
        /**
         * Files already uploaded plus files still to do, rebuilt by resetForNewUpload. It is the
         * denominator of the progress percentage.
         */
        private int uploadsRequestedCount = 0;
        private GeoCEFBatchSaveObjectInfo content; 
        private Consumer<String> onProcess;
        private Consumer<Boolean> onComplete;

        public Uploader(GeoCEFBatchSaveObjectInfo content, Consumer<String> onProcess, Consumer<Boolean> onComplete) {
            this.content = content;            
            this.onProcess = onProcess;
            this.onComplete = onComplete;
        } 
        
        /**
         * Exposes the protected publish to the outer class. It is restricted to the event dispatch
         * thread so that outer callers do not publish from other threads.
         */
        public void proxyPublish(String msg) {
        	// Confirm we're being called on the EDT
        	if (!SwingUtilities.isEventDispatchThread()) {
        		throw new IllegalStateException("Uploader.proxyPublish should only be called from EDT.");
        	}
        	publish(msg);
		}
        
        public synchronized int getProcessedCount() {
        	return processedCount;
        }
        private synchronized void setProcessedCount(int value) {
        	processedCount = value;
        }
        public synchronized int getUploadedCount() {
        	return uploadedCount;
        }
        private synchronized void setUploadedCount(int value) {
        	uploadedCount = value;
        }
        public synchronized int getUploadsRequestedCount() {
        	return uploadsRequestedCount;
        }
        private synchronized void setUploadsRequestedCount(int value) {
        	uploadsRequestedCount = value;
        }
        public synchronized void requestInterruption() {
        	isInterruptionPending = true;
        }
        private synchronized boolean isInterruptionPending() {
        	return isInterruptionPending;
        }
        private synchronized void resetInterruptionPending() {
        	isInterruptionPending = false;
        }
        public synchronized void requestCancellation() {
        	isCancelPending = true;
        }
        private synchronized boolean isCancellationPending() {
        	return isCancelPending;
        }
        private synchronized void resetCancellationPending() {
        	isCancelPending = false;
        }

        /**
         * Any exception is printed and swallowed, so done and the completion callback still run.
         */
        @Override
        protected Void doInBackground() throws Exception {
        	try {
        		resetForNewUpload();
	
	    		// For example, 5 of 5 already uploaded, or no files with a status at all (0 == 0),
	    		// sets progress to 100 and uploads nothing.
	    		if (getUploadedCount() == getUploadsRequestedCount()) {
	    			// If there's nothing left to upload
	        		setProgress(100);
	    			return null;
	    		}
	    		
	    		// A non-zero carried-over count means an earlier run uploaded something, so the
	    		// resuming message is used.
	    		if (getUploadedCount() == 0) publish(getTranslatedText("POWEREDBY_BATCH_SAVE_STARTED"));
				else publish(getTranslatedText("POWEREDBY_BATCH_SAVE_RESUMING"));
				
	    		// The requested count is non-zero here, because a zero count would have matched
	    		// the equality check above. For example, 3 processed of 12 gives 25.
	    		setProgress((int) ((float) ((100 * getProcessedCount())) / (getUploadsRequestedCount())));
	
				uploadContent();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
            return null; 
        }
        
        /**
         * Processes folders in order. In each folder, script files go first through the script
         * action, then the remaining non-"tcl" files go through the checkin path.
         */
        private void uploadContent() {
        	// Holds the id-to-asset maps that checkin reads. doUpdateAction swaps an asset's
        	// temporary id for its real one here.
        	GeoCEFBatchUploadDataModel dm = new GeoCEFBatchUploadDataModel();
	
			// Null folders and folders without a path are skipped, using the same filter
			// resetForNewUpload uses for counting.
			var folders = content.getFolders().stream().filter(f -> f != null).filter(f -> f.getFolderPath() != null)
					.collect(Collectors.toList());
			for (GeoCEFBatchSaveFolderInfo folder : folders) {
				// The folder message is published once, just before the first file handled in that
				// folder. Folders with nothing to do produce no message.
				boolean hasPublishedFolderProcessing = false;

				/* upload script files in a batch */

				var tclFiles = folder.getFiles().stream().filter(f -> f != null).filter(f -> f.getFileName() != null)
						.filter(f -> f.getUploadStatus() != null)
						.filter(f -> !f.getUploadStatus().equalsIgnoreCase("uploaded"))						
						.filter(
								f -> Config.LannovanFileExtension
								.isAllowed(
										FileUtils.getExtension(f.getFileName()), 
										Config.LannovanFileExtension.Category.TRANSIENT_FILE))
						.collect(Collectors.toList());

				// Holds files not yet uploaded whose extension Config allows in the TRANSIENT_FILE
				// category.
				for (GeoCEFBatchSaveFileInfo scriptFile : tclFiles) {

					if (!hasPublishedFolderProcessing) {
						publish(getTranslatedText("POWEREDBY_BATCH_SAVE_PROCESSING_DIR", folder.getFolderPath()));
						hasPublishedFolderProcessing = true;
					}

					// Script uploads convert the path to forward slashes further down.
					String absFilePath = folder.getFolderPath() + File.separator + scriptFile.getFileName();

					// If the file doesn't exist, skip it.
					File file = new File(absFilePath);
					// A missing file counts as processed with an error and is not retried in this
					// run.
					if (!file.exists()) {
						handleFileUploadError(scriptFile, "POWEREDBY_BATCH_SAVE_FILE_NOT_FOUND_ERR", absFilePath);
						continue;
					}

					publish(getTranslatedText("POWEREDBY_BATCH_SAVE_FILE_SAVING",
							FileUtils.getFileNameForAbsolutePath(absFilePath)));

					// Read the current default security context
					var securityContextCache = new ProxyEDT<>(()->ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT")).get();
					
					// The default context is read on the event dispatch thread through ProxyEDT
					// and split into prefix and suffix. Null from either part is treated as an
					// error.
					var securityContextPrefix = StringUtils.getSecurityContextPrefix(securityContextCache);
					var securityContextSuffix = StringUtils.removeSecurityContextPrefix(securityContextCache);

					// Scripts are only uploaded when the current context matches the folder's collab space
					if (securityContextPrefix == null || securityContextSuffix == null) {
						// Each skipped or failed script still advances the processed count through
						// handleFileUploadError.
						handleFileUploadError(scriptFile, "POWEREDBY_BATCH_SAVE_SECURITY_CONTEXT_SET_ERR", absFilePath);
						continue;
					} else if (securityContextSuffix.equals(folder.getCollabSpace())) {
						/* Pass the absolute path with forward slashes to the script upload */
						String absScriptFilePath = absFilePath;	
						absScriptFilePath = absScriptFilePath.replace("\\", "/");							
						// Backslashes become forward slashes. The script's status is then read
						// from the status map as soon as this call returns.
						uploadScriptProcess(securityContextCache,absScriptFilePath, folder.getBookmarkID());
						/* Update the batch save json file on uploading script */
						uploadScriptCompleted(scriptFile);

						// A status other than "uploaded" or "error", such as still pending, leaves
						// the counts and the error flag unchanged.
						String uploadStatus = scriptFile.getUploadStatus();
						if (uploadStatus.equalsIgnoreCase("uploaded")) {
							updateProgress(getProcessedCount()+ 1,getUploadedCount()+1);
						} else if (uploadStatus.equalsIgnoreCase("error")) {
							handleFileUploadError(scriptFile, "POWEREDBY_BATCH_SAVE_PROGRESS_RESPONSE_ERR", absFilePath);
						}
					} else {
						// Scripts never switch the security context. When it differs from the
						// folder's collab space, the script is recorded as an error.
						handleFileUploadError(scriptFile, "POWEREDBY_BATCH_SAVE_SECURITY_CONTEXT_SET_ERR", absFilePath);
					}
				}

				/* upload all other files other script files in a batch */

				var files = folder.getFiles().stream().filter(f -> f != null).filter(f -> f.getFileName() != null)
						.filter(f -> f.getUploadStatus() != null)
						.filter(f -> !f.getUploadStatus().equalsIgnoreCase("uploaded"))						
						.filter(f -> !FileUtils.getExtension(f.getFileName()).equalsIgnoreCase("tcl"))
						.collect(Collectors.toList());

				// Holds every file not yet uploaded whose extension is not "tcl", regardless of
				// the TRANSIENT_FILE check used for scripts.
				for (GeoCEFBatchSaveFileInfo file : files) {

					if (!hasPublishedFolderProcessing) {
						publish(getTranslatedText("POWEREDBY_BATCH_SAVE_PROCESSING_DIR", folder.getFolderPath()));
						hasPublishedFolderProcessing = true;
					}

					// Joins folder and file name with the platform separator.
					String absFilePath = folder.getFolderPath() + File.separator + file.getFileName();

					// If the file doesn't exist, skip it.
					File savingFile = new File(absFilePath);
					// Missing files become errors and are skipped, just like missing scripts.
					if (!savingFile.exists()) {
						handleFileUploadError(file, "POWEREDBY_BATCH_SAVE_FILE_NOT_FOUND_ERR", absFilePath);
						continue;
					}
					
					// If we can't get a valid asset for the path, skip it
					var asset = getValidAsset(folder, file, absFilePath);
					// getValidAsset has already recorded the error when it returns null.
					if (asset == null) continue;
					
					// Registers the asset under its temporary id before checkin, and
					// doUpdateAction removes that id afterwards.
					dm.setIdToMySessionAssetMap(asset);

					publish(getTranslatedText("POWEREDBY_BATCH_SAVE_FILE_SAVING",
							FileUtils.getFileNameForAbsolutePath(absFilePath)));
					
					// Retry loop for one file. It loops again only when the lock is unavailable
					// (after a one-second sleep) or the upload was interrupted; every other
					// outcome leaves with break or return.
					while (true) {
						// Reset on every pass. It is given to cancelUpload, and the inner finally
						// uses it to decide whether to unlock.
						boolean hasLock = false;
						if (isCancellationPending()) {
							// Cancelling before a file starts needs no server progress cancel. The
							// return ends the whole upload, not just this file.
							cancelUpload(false, true, hasLock);
							return ;
						}
						
						// Generate a CGR for the file, falling back to the default CGR template
						if (!GeoCefBrowserServices.getInstance().isUserHasUD2Role()) {
							GeoCGRGenerator generator = new GeoCGRGenerator();
							int cgrConversionResult = generator.generateCGRUsingConverter(absFilePath);
							if (1 == cgrConversionResult) {
								publish(getTranslatedText("POWERBY_FAILED_TO_CONVERT_TO_CGR",absFilePath));
								// The template is copied next to the source file, using its base
								// name with a ".cgr" extension.
								String cgrPath = FileUtils.getFileNameNoExtension(absFilePath)+".cgr";
								cgrConversionResult = generator.copyDefaultCGRTemplate(cgrPath);
							}
							
							if (cgrConversionResult != 0) {
								handleFileUploadError(file, "POWEREDBY_BATCH_SAVE_NO_CGR_ERR", absFilePath);
								break;
							}
						}
						// Clear any earlier interruption request before uploading this file
						if (isInterruptionPending()) resetInterruptionPending();
	
						// If we have to change the security context we will need the lock
						HysteresisLock iefLock = null;
						// Stays null until the context has been read, so the finally block skips
						// restoring when the loop exits before that.
						String securityContextCache = null;

						try {
							// The lock comes from the shared GeoCEFClient. When it reports
							// delayed, no lock attempt is made and the pass counts as lock
							// unavailable.
							iefLock = GeoCEFClient.getInstance().getIefLock();
							if (!iefLock.isDelayed())
								hasLock = iefLock.tryLock(false);
							if (!hasLock) { // If no lock pause then retry
								// The continue still runs the finally block, but with hasLock
								// false and no cached context it neither unlocks nor restores.
								Thread.sleep(1000);
								continue;
							}
							
							boolean uploadWasInterrupted = false;
	
							// Store existing context so we can restore it when done with this file
							securityContextCache = new ProxyEDT<>(()->ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT")).get();
		
							var securityContextPrefix = StringUtils.getSecurityContextPrefix(securityContextCache);
							var securityContextSuffix = StringUtils.removeSecurityContextPrefix(securityContextCache);
	
							// A context without a parsable prefix or suffix fails this file. The
							// finally block then only releases the lock.
							if (securityContextPrefix == null || securityContextSuffix == null) {
								handleFileUploadError(file, "POWEREDBY_BATCH_SAVE_SECURITY_CONTEXT_SET_ERR", absFilePath);
								break;
							} else if (!securityContextSuffix.equals(folder.getCollabSpace())) {
								// Add the ctx:: prefix if the stored prefix doesn't already start with it
								String securityContext = 
										(securityContextPrefix.startsWith("ctx::") ?
											securityContextPrefix + folder.getCollabSpace() :
											"ctx::" + securityContextPrefix + folder.getCollabSpace());
								// A failed switch fails the file. The finally block still tries to
								// restore the cached context, because its suffix differs from the
								// collab space.
								if (!setSecurityContext(securityContext, hasLock)) {
									handleFileUploadError(file, "POWEREDBY_BATCH_SAVE_SECURITY_CONTEXT_SET_ERR", absFilePath);
									break;
								}
							}
	
							var content = new GeoCEFRequestContent();
		
							// Execute the checkin command
							// the first param must be a GeoCEFRequestContent object
							var request = new GeoCEFRequest(new GeoCEFRequestContent[] { content });
							request.setOperation(Config.Command.POWERBY_CEF_SAVESESSION_ACTION.getValue());
							// Set to true unconditionally, which holds because execution only
							// reaches this point after hasLock became true.
							request.setHasLock(true);
							
							var assetList = new ArrayList<MySessionAsset>();
							assetList.add(asset);

							GeoCEFCheckinCommand checkinCommand = new GeoCEFCheckinCommand(assetList, dm.isPLMSessionModel());

							// A response of another type throws ClassCastException. The catch
							// below records it as a file error.
							GeoCEFCheckinExResponse checkinResponse = (GeoCEFCheckinExResponse) checkinCommand.Execute(request);
	
							// Success is judged by comparing the result, ignoring case, with the
							// configured success string.
							if (checkinResponse == null || !checkinResponse.getResult()
									.equalsIgnoreCase(Config.getInstance().getProperty("POWERBY_CEF_SUCCESS_STRING"))) {
								handleFileUploadError(file, "POWEREDBY_BATCH_SAVE_CHECKIN_CMD_ERR", absFilePath);
								break;
							}
	
							// This reason means the checkin runs asynchronously, so its final
							// state must be polled. Any other reason carries the result directly.
							if (checkinResponse.getReason().equalsIgnoreCase("Command checkinEx started")) {
								GeoCEFResponseParent progressresponse = null;
								boolean progressFailed = false;
								// Create request
								var progreqrequest = new GeoCEFRequest();
								progreqrequest.setHasLock(true);
	
								UPSCommand progresscommand = new GeoCEFProgressInfoCommand();
	
								// Polls until the reply's cname is no longer "progressstatus".
								// Cancellation and interruption are checked before every poll,
								// with no delay between polls.
								do {
									if (isCancellationPending()) {
										// Cancelling mid-checkin also cancels the server-side
										// progress. The finally block still restores the context
										// and releases the lock.
										cancelUpload(true, true, hasLock);
										return ;
									}
									
									// An interruption cancels the server progress silently and
									// marks the attempt. The outer loop then retries the same file
									// from the CGR step.
									if (isInterruptionPending()) {
										resetInterruptionPending();
										cancelUpload(true, false, hasLock);
										uploadWasInterrupted = true;
										break;
									}
	
									// Execute the progress command
									progressresponse = progresscommand.Execute(progreqrequest);
	
									// A failed poll marks the file as an error but keeps the
									// context restore and unlock in the finally block.
									if (!progressresponse.getResult().equalsIgnoreCase("success")) {
										handleFileUploadError(file, "POWEREDBY_BATCH_SAVE_PROGRESS_RESPONSE_ERR", absFilePath);
										progressFailed = true;
										break;										
									}
	
								} while (progressresponse.getCname().equalsIgnoreCase("progressstatus"));
	
								// The last poll reply holds the checkin result. doUpdateAction
								// casts it to a checkin response.
								if (!uploadWasInterrupted && !progressFailed) {
									doUpdateAction(progressresponse, assetList, dm, file);
	
									updateProgress(getProcessedCount() + 1,getUploadedCount()+1);
								}
	
							} else {
								// There wasn't an active progress meter. proceed as status is known.
								doUpdateAction(checkinResponse, assetList, dm, file);
	
								// The uploaded count goes up here in the same way as on the
								// polling path.
								updateProgress(getProcessedCount() + 1, getUploadedCount()+1);
							}
	
							// An interrupted upload is retried
							if (!uploadWasInterrupted) break;
						} catch (Exception e) {
							// Any exception from locking, commands, casting or interruption of the
							// sleep fails only this file.
							handleFileUploadError(file, "POWEREDBY_BATCH_SAVE_FILE_ERR", absFilePath, e.getMessage());
							break;
						} finally {
							// Restores the saved context only when its suffix differs from the
							// folder's collab space, which is exactly the case where it was
							// switched or a switch was attempted.
							try {
								if (securityContextCache != null) {
									var securityContextSuffix = StringUtils.removeSecurityContextPrefix(securityContextCache);
									if (securityContextSuffix != null && !securityContextSuffix.equals(folder.getCollabSpace()))
										setSecurityContext(securityContextCache, hasLock);
								}
							} catch (Exception ex) {
								publish(getTranslatedText("POWEREDBY_BATCH_SAVE_SECURITY_CONTEXT_RESTORE_ERR"));
							} finally {
								// The unlock sits in an inner finally so that the lock is released
								// even if restoring the context throws.
								if (hasLock) iefLock.unlock();
							}
						}
					}
				}
			}
        }
       
		/**
		 * Sets both counters, then the percentage. For example, 7 processed of 20 requested gives
		 * 35.
		 */
		private void updateProgress(int processed, int uploaded) {
			setProcessedCount(processed);
			setUploadedCount(uploaded);			
			setProgress((int) ((float) ((100 * processed)) / (getUploadsRequestedCount())));
		}

        /**
         * Every failure counts as processed but not uploaded and sets the error flag. The "error"
         * status is turned back to "pending" by the next run's reset, so failed files are retried.
         */
        private void handleFileUploadError(GeoCEFBatchSaveFileInfo file, String key, String... args) {

			publish(getTranslatedText(key, args));

			file.setUploadStatus("error");
			updateProgress(getProcessedCount() + 1, getUploadedCount());

			errorEncountered = true;
		}
       
		/**
		 * Rebuilds all counters from the statuses in the loaded JSON, so a resumed run counts
		 * earlier successes as done. For example, a folder with 3 uploaded, 2 error and 1 pending
		 * gives 6 requested, 3 uploaded and 3 processed.
		 */
		private void resetForNewUpload() {
			resetCancellationPending();
			resetInterruptionPending();

			setProcessedCount(0);
			setUploadedCount(0);
			setUploadsRequestedCount(0);

			var folders = content.getFolders().stream().filter(f -> f != null).filter(f -> f.getFolderPath() != null)
					.collect(Collectors.toList());
			for (GeoCEFBatchSaveFolderInfo folder : folders) {
				var files = folder.getFiles().stream().filter(f -> f != null).filter(f -> f.getFileName() != null)
						.filter(f -> f.getUploadStatus() != null).collect(Collectors.toList());

				var uploadedCheckinFiles = files.stream().filter(f -> f.getUploadStatus().equalsIgnoreCase("uploaded"))
						.collect(Collectors.toList());
				var errorCheckinFiles = files.stream().filter(f -> f.getUploadStatus().equalsIgnoreCase("error"))
						.collect(Collectors.toList());
				// Both error files and pending files are included, because only "uploaded" is
				// excluded.
				var filesToUpload = files.stream().filter(f -> !f.getUploadStatus().equalsIgnoreCase("uploaded"))
						.collect(Collectors.toList());

				// Earlier failures are re-queued as pending for this run.
				for (GeoCEFBatchSaveFileInfo f : errorCheckinFiles)
					f.setUploadStatus("pending");

				setUploadsRequestedCount(getUploadsRequestedCount() + uploadedCheckinFiles.size() + filesToUpload.size());
				setUploadedCount(getUploadedCount() + uploadedCheckinFiles.size());
				setProcessedCount(getProcessedCount() + uploadedCheckinFiles.size());
			}
		}
        
		/**
		 * Builds a fresh asset for the file and stamps it with the folder's bookmark, title, type
		 * and collab space. When cached data shows the file belongs to another collab space, the
		 * asset is marked new.
		 */
		private MySessionAsset getValidAsset(GeoCEFBatchSaveFolderInfo folder, GeoCEFBatchSaveFileInfo file, String absFilePath) {
			var asset = getAssetForPath(absFilePath);
			if (asset == null) {
				handleFileUploadError(file, "POWEREDBY_BATCH_SAVE_FILE_CREATE_MODEL_ERR", absFilePath);
				return null;
			} 
			
			var collabSpace = folder.getCollabSpace();
			// Makes sure the collab space carries the "ctx::" prefix, so "S" becomes "ctx::S".
			if (!collabSpace.startsWith("ctx::")) collabSpace = "ctx::" + collabSpace;

			// Check if the corresponding 3DEXPxml file exists in cache, and if so and it belongs to 
			// another collab space mark the asset as new
			String filepath = folder.getFolderPath() + File.separator + file.getFileName();

			var cacheFilePath = FileUtils.create3DEXPERIENCECacheFilePath(filepath);
			File cacheFile = new File(cacheFilePath);

			if (cacheFile.exists()) {
				// An empty phid means none was found, so the status keeps the value set in
				// getAssetForPath.
				String phid = MySessionDataModel.getInstance().getPhidFrom3DEXPxmlFile(absFilePath);

				// If a phid was found, compare the collab space of the existing asset
				if (!phid.isEmpty()) {
					MySessionAsset existingAsset = getAssetForPhid(phid);
					// The prefix is stripped from both sides before comparing, ignoring case:
					// replaceFirst on the existing asset, and substring(5) removes the
					// five-character "ctx::" from collabSpace.
					if (existingAsset != null && !existingAsset.getCollabSpace().replaceFirst("^ctx::", "").equalsIgnoreCase(collabSpace.substring(5))) {
						asset.setStatus(Config.Command.POWERBY_CEF_STATUS_NEW.getValue());
					}
				}
			}
			
			asset.setFolderAssign(folder.getBookmarkID());
			asset.setConnectedFolder(folder.getBookmarkTitle());
			asset.setPartType(folder.getType());
			asset.setCollabSpace(collabSpace);
			
			return asset;
		}

		/*
		 * checinEx Response Populate session data model's asset objects
		 */
		private void doUpdateAction(GeoCEFResponseParent responseParent, List<MySessionAsset> MSAssets, GeoCEFBatchUploadDataModel dm,	GeoCEFBatchSaveFileInfo file) {
			// Matches the response's CAD object to the asset by the asset's temporary cadId. It
			// then replaces the temporary id with the server phid in the data model and marks the
			// batch file uploaded with that phid.
			try { 
				GeoCEFCheckinExResponse checkinResponse = (GeoCEFCheckinExResponse) responseParent;
				List<GeoCEFCadobject> list1 = checkinResponse.getCadObjectList();

				for (MySessionAsset MSAsset : MSAssets) {
					// Filter Attributes with criteria
					GeoCEFCadobject Attributes = list1.stream()
							.filter(c -> MSAsset.getCadId().equals(c.getCadid()))
							.findFirst()
							.orElse(null);
					// With no matching CAD object, the file's status is left unchanged.
					if (Attributes == null) continue; // if response is not good
					
					// Since the CADID is replaced by real PHID, the old PHID should be removed
					// Remove from IdToMySessionAssetMap and IdToLocalCacheMap also
					var oldPhid = MSAsset.getPhid();
					// The old temporary id is removed from both maps before the asset is
					// re-registered under its new phid below.
					dm.resetIdToMySessionAssetMap(oldPhid);
					dm.resetIdToLocalCacheMap(oldPhid);

					// Attributes is having all common attributes which are part of cadobject							
					boolean bIsReserved = Attributes.getIslocked().equalsIgnoreCase("true") ? true : false;
					boolean bIsLatestRevision = Attributes.getIslatestrevision().equalsIgnoreCase("true") ? true : false;

					MSAsset.setIsLatestRevision(bIsLatestRevision);
					MSAsset.setIsLocked(bIsReserved);
					MSAsset.setResponsible(Attributes.getCdataOwner());
					MSAsset.setMaturityState(Attributes.getCdataState());
					MSAsset.setPhid(Attributes.getPhid());
					// phid, cadId and busId all take the server phid from this point on.
					MSAsset.setCadId(Attributes.getPhid());
					MSAsset.setName(Attributes.getName());
					MSAsset.setCreationDate(Attributes.getObjectcreated());
					MSAsset.setModificationdate(Attributes.getObjectmodified());
					MSAsset.setProject(Attributes.getProject());
					MSAsset.setBusRevision(Attributes.getBusRevision());
					MSAsset.setBusId(Attributes.getPhid());
					MSAsset.setBusType(Attributes.getBustype());
					MSAsset.setMXType(Attributes.getMxtype());
					MSAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue());
	
					dm.setIdToMySessionAssetMap(MSAsset);
					
					// Only this line marks the file uploaded in the batch JSON. The next progress
					// save persists it.
					file.setUploadStatus("uploaded"); 
					file.setFilePhid(MSAsset.getPhid());
					// The caller passes exactly one asset, so the loop stops after the first
					// match.
					break;// as only one assets is there
				}
	
			} catch (Exception e) {
				// Errors here are only printed. The caller still counts the file as uploaded.
				e.printStackTrace();
			}
		}

		/**
		 * Creates an asset keyed by a random UUID that stands in as phid and cadId until checkin
		 * returns the real phid. Its UUId and title are the file name without its extension.
		 */
		private MySessionAsset getAssetForPath(String path) {
			String sFileName = FileUtils.getFileNameForAbsolutePath(path);
			String layerName = sFileName;
			
			String phid = java.util.UUID.randomUUID().toString();
			String sUUID = FileUtils.getFileNameNoExtension(sFileName);
			String sLabel = sUUID;			
			String dirName = FileUtils.getDirectoryNameForAbsolutePath(path);

			MySessionAsset asset = new MySessionAsset();
			asset.setPhid(phid);
			asset.setCadId(phid);
			asset.setUUId(sUUID);
			asset.setStatus(Config.Command.POWERBY_CEF_STATUS_UNKNOWN.getValue());
			asset.setLayerName(layerName);
			asset.setFileName(sFileName);
			asset.setTitle(sLabel);
			asset.setType("component");
			asset.setDirName(dirName);
			// Rest of attributes will be set from the response in doUpdateAction.

			return asset;
		}

		/**
		 * Checks the local cache map first and otherwise asks the server. Any exception is printed
		 * and yields null.
		 */
		private MySessionAsset getAssetForPhid(String phid) {
			MySessionAsset asset = null;
			try {
				MySessionDataModel.getInstance();
				if (MySessionDataModel.getLocalCacheMap().containsKey(phid)) {
					MySessionDataModel.getInstance();
					asset = MySessionDataModel.getLocalCacheMap().get(phid);
				} else {
					asset = MyCEFActions.getAssetFromServerForPhid(phid);		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return asset;
		}

		/**
		 * Sends a change-settings command. It returns true only for a GeoCEFChangeSettingsResponse
		 * whose result and setting result are both "success", ignoring case.
		 */
		private boolean setSecurityContext(String context, boolean hasLock) {

			try {
				var content = new GeoCEFRequestContent();
				content.setContext(context);

				var request = new GeoCEFRequest(new GeoCEFRequestContent[] { content });
				request.setHasLock(hasLock);

				// Create command object for changesettings command
				var changeSettingsCommand = new GeoCEFChangeSettingsCommand();

				// Execute the command
				var superResponse = changeSettingsCommand.Execute(request);

				if (superResponse instanceof GeoCEFChangeSettingsResponse) {
					var changeSettingsResponse = (GeoCEFChangeSettingsResponse) superResponse;
					if (!changeSettingsResponse.getResult().equalsIgnoreCase("success")
							|| !changeSettingsResponse.getResonseSettingResult().equalsIgnoreCase("success"))
						return false;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
		
    	/**
    	 * cancelProgress sends a progress cancel command for a checkin in flight, and
    	 * reportCancellation publishes the cancelled message. Errors are printed and ignored.
    	 */
    	private void cancelUpload(boolean cancelProgress, boolean reportCancellation, boolean hasLock) {
			try {
				if (cancelProgress) {
					// Execute the cancel command
					GeoCEFRequest cancelRequest = new GeoCEFRequest();
					cancelRequest.setHasLock(hasLock);
					UPSCommand cancelOperation = new GeoCEFProgressCancelCommand();
					cancelOperation.Execute(cancelRequest);
				}
				if (reportCancellation) publish(getTranslatedText("POWEREDBY_BATCH_SAVE_CANCELLED"));
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
        /**
         * Runs on the event dispatch thread with the messages batched by publish, forwarding them
         * in order.
         */
        @Override
        protected void process(List<String> chunks) {        	
        	if (onProcess ==null) return;
        	for (String chunk : chunks) onProcess.accept(chunk);
        }
        
        @Override
        public void done() {
			// Clears the flag so that cancelUpload on the outer class is not blocked by a stale
			// request.
			resetCancellationPending();	
			if (onComplete!=null) onComplete.accept(errorEncountered);
        }
    }
    
    /**
     * Background report builder. It reads the statuses from the loaded batch object, writes one
     * section and table per folder, then writes a file chosen by extension.
     */
    class Reporter extends SwingWorker<Void, String> {
    	private ReportStyler report;
    	private final GeoCEFBatchSaveObjectInfo batchContent;
        private final Consumer<Boolean> onComplete;
        private final Consumer<String> onProcess;
    	private final String fileName;
    	private final String extension;
 		/**
 		 * Read once when the Reporter is constructed.
 		 */
 		private final String tableStyle = ClientManager.getSSIOption("report_table_style");
    	private final String undefString = "UNDEFINED";
		private final String[] tableColStyles = { "String", "String", "String" };
		private final String[] reportTableHeaders = { 
			"POWEREDBY_BATCH_REPORT_HEADER_STATUS", // 0
			"POWEREDBY_BATCH_REPORT_HEADER_FILENAME", // 1
			"POWEREDBY_BATCH_REPORT_HEADER_ID" // 2
			}; 
		private final int undefInt = -1;
    	/**
    	 * Set to true only after an output call returns without an IOException.
    	 */
    	private boolean completed = false;
        private boolean isCancelPending = false;
    	/**
    	 * Called on the event dispatch thread by cancelUpload. publish may be called from any
    	 * thread.
    	 */
    	public synchronized void requestCancellation() {
    		publish(getTranslatedText("POWEREDBY_BATCH_REPORT_CANCELLING"));
        	isCancelPending = true;
        }
        private synchronized boolean isCancellationPending() {
        	return isCancelPending;
        }

    	Reporter(GeoCEFBatchSaveObjectInfo batchContent, String fileName, String extension, Consumer<String> onProcess, Consumer<Boolean> onComplete) {
    		this.batchContent = batchContent;
    		this.fileName = fileName;
    		this.extension = extension;
    		this.onProcess = onProcess;
    		this.onComplete = onComplete;
    	}

		/**
		 * Does nothing until doInBackground has created the report.
		 */
		private void writeLine(String line) {
			if (report == null) return;
			report.addText(line);
			report.addNewline(1);
		}
		
		/**
		 * Counts statuses and builds the rows first. A cancel during that loop returns before
		 * anything for this folder is written.
		 */
		private void createTable(GeoCEFBatchSaveFolderInfo folder) {
			int uploaded = 0, failed = 0, pending = 0;
			var translatedHeaders = new ArrayList<String>();
			var tableRows = new ArrayList<String[]>();
			
			for (var file:folder.getFiles()) {
				if (isCancellationPending()) return;
				
				var status = file.getUploadStatus();
				var phid = "";
				// "uploaded" and "pending" are matched exactly. Any other value, including
				// "error", counts as failed.
				switch (status) {
				case "uploaded":
					uploaded++;
					phid = file.getFilePhid();
					status = getTranslatedText("POWEREDBY_BATCH_REPORT_UPLOADED");
					break;
				case "pending":
					pending++;
					status = getTranslatedText("POWEREDBY_BATCH_REPORT_PENDING");
					break;
				default:
					failed++;
					status = getTranslatedText("POWEREDBY_BATCH_REPORT_ERROR");
					break;
				}
				
				// Only uploaded rows get a phid. The others show an empty ID column.
				String[] row = { status, file.getFileName(), phid };
				tableRows.add(row);
			}

			writeLine(getTranslatedText("POWEREDBY_BATCH_REPORT_BATCH", String.valueOf(folder.getId())));
			writeLine(getTranslatedText("POWEREDBY_BATCH_REPORT_FOLDER", folder.getFolderPath()));
			writeLine(getTranslatedText("POWEREDBY_BATCH_REPORT_COLLABSPACE", folder.getCollabSpace()));
			writeLine(getTranslatedText("POWEREDBY_BATCH_REPORT_BOOKMARK", folder.getBookmarkTitle()));
			// An empty folder type falls back to the default admin type before the display name is
			// looked up.
			writeLine(getTranslatedText("POWEREDBY_BATCH_REPORT_TYPE", GeoCefBrowserServices.getInstance().getNLSName(folder.getType().isEmpty() ? GeoCefBrowserServices.getInstance().getDefaultAdminType() : folder.getType())));
			writeLine(getTranslatedText("POWEREDBY_BATCH_REPORT_STATUS", String.valueOf(uploaded), String.valueOf(failed), String.valueOf(pending)));
			writeLine("");
			
			ReportTable table = new ReportTable(reportTableHeaders.length);
			table.setStyle(tableStyle);
			table.setLayout("LFIXED");

			for (String s : reportTableHeaders) translatedHeaders.add(getTranslatedText(s));				
			String[] headers = translatedHeaders.toArray(String[]::new);
			
			table.setColHeaders(headers);
			table.setColTypes(tableColStyles);
			// Rows are sorted by translated status, then by file name.
			table.setSortCols(new int[] { 0, 1 });

			for (String[] row : tableRows) {
				table.setRow(row);
			}
			report.addTable(table);
			report.addNewline(1);
			// Each folder ends with a page break, so every batch starts on its own page.
			report.addPageBreak();
		}

        @Override
        protected void process(List<String> chunks) {        	
        	if (onProcess ==null) return;
        	for (String chunk : chunks) onProcess.accept(chunk);
        }
        
        @Override
        public void done() {
        	if (onComplete!=null) onComplete.accept(completed);
        }
		
		@Override
		protected Void doInBackground() throws Exception {
    		publish(getTranslatedText("POWEREDBY_BATCH_REPORT_START"));

			report = new ReportStyler();
			report.startup("Batch Upload Report");
			report.setZoomFactor(1.5);
			report.addHeaderStyle(undefInt, undefString, ClientManager.getSSIOption("report_font_heading1"));
			report.addFooterStyle(undefInt, undefString, ClientManager.getSSIOption("report_font_header_footer"));
			
			var title = getTranslatedText("POWEREDBY_BATCH_REPORT");
			
			report.addStdHeaderFooter(title, title, "{D,MMM dd, yyyy}", ClientManager.getSSIOption("report_footer_msg"));
			report.addTextStyle(ClientManager.getSSIOption("report_font_plain"));
			report.addAlignment("H_LEFT");
			report.addNewline(1);
			
			// Cancellation is checked between folders here and between files inside createTable.
			for (var folder:batchContent.getFolders()) {
				if (isCancellationPending()) break;
				
				publish(getTranslatedText("POWEREDBY_BATCH_REPORT_PROCESSING", String.valueOf(folder.getId())));
				createTable(folder);
			}
			
			// The output name is the given name plus the extension, for example "report" plus
			// ".pdf".
			String file = fileName + extension;
			if (!isCancellationPending()) {
				try {
					// Extensions are matched exactly, so ".PDF" falls to the default case, which
					// opens the previewer and still counts as completed.
					switch (extension) {
					case ".csv":
						report.outputCSVFile(file, 90);
						break;
					case ".not":
						report.outputNOTFile(file, 90);
						break;
					case ".htm":
					case ".html":
						report.outputHTMLFile(file);
						break;
					case ".rtf":
						report.outputRTFFile(file);
						break;
					case ".pdf":
						report.outputPDFFile(file, true);
						break;
					case ".ps":
						report.outputPSFile(file);
						break;
					default:
						report.outputPreviewer();
						break;
					}
					completed = true;
				} catch (IOException e) {}
			}
			
			// Shutdown runs whether or not output succeeded or the report was cancelled.
			report.shutdown();
			if (completed) {
				publish(getTranslatedText("POWEREDBY_BATCH_REPORT_DONE", file));
				// Recalls the output name even when the previewer was used instead of a file.
				ClientManager.recallFile(file);
			}	
			return null;
		}
    } 
}
