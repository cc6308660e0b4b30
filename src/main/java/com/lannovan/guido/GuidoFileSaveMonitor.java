/*
 * Keeps one shared record of files being watched for save completion, each with a status string
 * and its own FileWatcher. addFileToMonitor marks a path PENDING and starts a watcher that is
 * given this monitor as its listener, so reports come back through onFileSaveComplete. A SUCCESS
 * report stops that path's watcher and uploads the file using its saved field info from
 * GeoCEFTransientAssetDataModel. Once no path is still PENDING, every watcher is stopped, and both
 * maps and the data model's entries are cleared.
 */
package com.lannovan.guido;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFUploadDocumentAction;
import com.lannovan.modelbasepowerby.datamodel.GeoCEFTransientAssetDataModel;
import com.lannovan.modelbasepowerby.ui.GeoCEFSaveFieldsInfo;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GuidoFileSaveMonitor implements FileSaveStatusListener {
    private static GuidoFileSaveMonitor instance;

    private final Map<Path, String> fileStatuses = new ConcurrentHashMap<>();
    private final Map<Path, FileWatcher> watchers = new ConcurrentHashMap<>();

    private GuidoFileSaveMonitor() {}

    public static synchronized GuidoFileSaveMonitor getInstance() {
        if (instance == null) {
            instance = new GuidoFileSaveMonitor();
        }
        return instance;
    }

    public synchronized void addFileToMonitor(Path path) {
        // The check is on watchers, so a path whose watcher failed to start keeps FAILURE status
        // and can be added again.
        if (watchers.containsKey(path)) {
            Messager.debug("Already monitoring: " + path);
            return;
        }

        try {
            fileStatuses.put(path, State.PENDING.getValue());
            FileWatcher watcher = new FileWatcher(path, this);
            watchers.put(path, watcher);
            watcher.start();
            Messager.debug("Started monitoring: " + path);
        } catch (IOException e) {
            fileStatuses.put(path, State.FAILURE.getValue());
            Messager.debug("Failed to monitor file: " + path);
        }
    }

    @Override
    public synchronized void onFileSaveComplete(Path filePath, String status) {
        fileStatuses.put(filePath, status);
        Messager.debug("File " + filePath + " status: " + status);
        // The comparison ignores case. Any other status leaves that watcher running but still
        // counts as done in the check below.
        if (status.equalsIgnoreCase(State.SUCCESS.getValue())) {
	        watchers.get(filePath).stop();
            uploadFileTo3DSpace(filePath);
        }
        // Example: with files A and B pending, A's SUCCESS uploads A, but B keeps the set open.
        // B's next report, of any non-PENDING status, then triggers stopAll.
        boolean allDone = fileStatuses.values().stream()
                .noneMatch(s -> s.equals(State.PENDING.getValue()));

        if (allDone) {
            Messager.debug("All monitored files completed:");
            fileStatuses.forEach((p, s) -> {
                Messager.debug(p + "=>" + s + "\n");
            });
            stopAll();
        }
    }

    public void stopAll() {
        watchers.values().forEach(FileWatcher::stop);
        watchers.clear();
        fileStatuses.clear();
        Messager.debug("Stopped all watchers.");
        GeoCEFTransientAssetDataModel.getInstance().removeAllFilesFromMapAndItsField();
    }

    /**
     * Paths.get never returns null. For a path that is not being watched, watchers.remove returns
     * null and stop throws an exception. The watcher is removed from the map when it is stopped.
     */
    public void stopForSpecificFile(String filePath) {
    	Path path=Paths.get(filePath);
    	if(null!=path) {
    		fileStatuses.remove(path);
    		watchers.remove(path).stop();
    		GeoCEFTransientAssetDataModel.getInstance().removeFromFileAndItsFields(path);
    	}
    	
    }
    
    private void uploadFileTo3DSpace(Path filePath) {
    	
    	HashMap<Path  ,   GeoCEFSaveFieldsInfo> mapFileData=new HashMap<>();
		HashMap<Path  ,   GeoCEFSaveFieldsInfo> tempmapFileData= GeoCEFTransientAssetDataModel.getInstance().getAllEntriesFileAndItsFields();
		GeoCEFSaveFieldsInfo saveFieldInfo=tempmapFileData.get(filePath);
		// Only a path with field info in the data model is uploaded, and the action receives a
		// one-entry map holding just this file.
		if(null!=saveFieldInfo) {
			mapFileData.put(filePath, saveFieldInfo);
			
			GeoCEFUploadDocumentAction objGeoCEFUploadScriptAction=new GeoCEFUploadDocumentAction();
			objGeoCEFUploadScriptAction.ExecuteWithProgress(mapFileData );
			
		}
	}
    
}
