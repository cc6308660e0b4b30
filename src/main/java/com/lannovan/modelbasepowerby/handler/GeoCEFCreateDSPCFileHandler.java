package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadObjectAttribute;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GeoCEFCreateDSPCFileHandler extends GeoCEFHandler {
	Config config = Config.getInstance();

	private String pcCachePath;
	private String dspcFileName;

	/**
	 * This function is used to handle request of creating dspc files from the
	 * point cloud cadobjects.
	 */
	@Override
	public void handleRequest(Object... args) {
		List<GeoCEFCadobject> pointcloudCadObjects = (List<GeoCEFCadobject>) args[0];
		if (!pointcloudCadObjects.isEmpty()) {
			createDSPCFileUsingPointCloudCadobject(pointcloudCadObjects);
		}
		// The same list is passed on whether or not it was empty, now carrying the directory, file
		// name, type and origin set below.
		super.handleRequest(pointcloudCadObjects);
	}

	/**
	 * This function will create a dspc file for each of the point cloud cadobjects
	 * received, if it does not exist yet.
	 */
	public void createDSPCFileUsingPointCloudCadobject(List<GeoCEFCadobject> pointcloudCadObjects) {
		try {
			Map<String, MySessionAsset> tempidAssetCacheMap = MySessionDataModel.getLocalCacheMap();
			for (GeoCEFCadobject pointcloudCadObject : pointcloudCadObjects) {
				String cachePath = MyCEFActions.getPoweredByCachePath() + File.separator;
				// A cached asset with this phid reuses its directory, so a re-fetched object
				// writes into the same place instead of a new random folder.
				MySessionAsset tempAsset = tempidAssetCacheMap.get(pointcloudCadObject.getPhid());
				if (tempAsset != null) {
					cachePath = tempAsset.getDirName();
					MyCEFActions.RemoveNodeFromList(pointcloudCadObject.getPhid());
				} else {
					cachePath += UUID.randomUUID().toString();

				}
				File file = new File(cachePath);

				if (!file.exists()) {
					file.mkdirs();
				}

				pointcloudCadObject.setDirname(cachePath);
				pointcloudCadObject.setFilename(pointcloudCadObject.getTitle() + ".dspc");
				pointcloudCadObject.setType(config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_CADOBJTYPE"));
				pointcloudCadObject.setCadorigin("[LANNOVAN]");

				String filePath = cachePath + File.separator + pointcloudCadObject.getFilename();
				List<GeoCEFCadObjectAttribute> attributes = pointcloudCadObject.getAttribute();
				String referencePath = "";
				for (GeoCEFCadObjectAttribute attribute : attributes) {
					// If several attributes match, the last one wins; if none match, the path
					// stays empty.
					if (attribute.getName().equalsIgnoreCase("repositoryPath")) {
						referencePath = attribute.getValue();
					}
				}
				// This sets instance fields, which are cleared first so that an empty or
				// undelimited path leaves them null and no file is written.
				pcCachePath = null;
				dspcFileName = null;
				getDSPCFileDetails(referencePath);
				file = new File(filePath);
				// An existing .dspc file is never rewritten, even if the repository path has
				// changed.
				if (!file.exists() && pcCachePath != null && dspcFileName != null) {
					file.createNewFile();

					try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
						writer.write("DSPC_Version 1.0");
						// File layout: a version line, then the folder part of the repository
						// path, then its file name part.
						writer.newLine();
						writer.write(pcCachePath);
						writer.newLine();
						writer.write(dspcFileName);
					} catch (Exception e) {
						Messager.debug(e);
					}
				}

			}

		} catch (Exception e) {
			Messager.debug(e);
		}
	}

	public void getDSPCFileDetails(String strToSplit) {

		// An empty path leaves both fields unchanged.
		if (strToSplit.isEmpty()) {
			return;
		}
		String delimiter = File.separator;
		int lastIndexOfDelimiter = strToSplit.lastIndexOf(delimiter);
		if (lastIndexOfDelimiter != -1) {
			// For example, with "/" as the separator, "a/b/c.las" gives the folder "a/b" and the name "c.las".
			this.pcCachePath = strToSplit.substring(0, lastIndexOfDelimiter);
			this.dspcFileName = strToSplit.substring(lastIndexOfDelimiter + 1);
		}

	}

}
