/*
 * Loads key-value settings from a properties resource and shares them through one lazily created
 * instance. It also defines Command, a fixed catalog of string tokens (actions, statuses, asset
 * types, menu ids, icon file names, reply keywords and coordinate types) that can be looked up
 * from their string form. The first getInstance call builds the instance, which loads the resource
 * once. Later getProperty and setProperty calls all work on that same in-memory Properties object.
 * Command does not depend on the loaded settings.
 */
package com.lannovan.modelbasepowerby.config;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Optional;
import java.util.Properties;

public class Config
{
	private static Config instance = null;
	private static final Object mutex = new Object();

	/**
	 * The method is synchronized on the class, so only one thread at a time can reach the null
	 * check. The first caller therefore creates the single instance, and every later caller gets
	 * that same object.
	 */
	public static synchronized Config getInstance()
	{
		if (instance == null)
			synchronized (mutex)
			{
				// double-check
				if (instance == null)
					instance = new Config();
			}
		return instance;
	}

	/**
	 * Holds the settings read in the constructor. If loading fails, it stays empty.
	 */
	Properties configProperties = new Properties();

	public Config()
	{
		try
		{
			// A relative resource name is resolved against this class's package, so the file is
			// looked up next to Config on the classpath. If the file is absent, the stream is
			// null, load throws, and the catch leaves the properties empty.
			InputStream inputStream = Config.class.getResourceAsStream("config.properties");
			configProperties.load(inputStream);
			inputStream.close();
		}
		catch (Exception ex)
		{
			// Any failure is printed rather than rethrown. Construction still succeeds, and
			// lookups then return null.
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null for any key that the loaded resource does not define and that setProperty has
	 * not set.
	 */
	public String getProperty(String key)
	{
		return configProperties.getProperty(key);
	}

	/**
	 * Changes only the in-memory copy held by this instance. Nothing is written back to the
	 * resource, so the value lasts only as long as this object.
	 */
	public void setProperty(String key, String value)
	{
		configProperties.setProperty(key, value);
	}

	public enum Command
	{
		POWERBY_CEF_DRAGANDDROP_ACTION("draganddrop"),
		POWERBY_CEF_OPEN_SETOBJECT_ACTION("open/setObject"),
		POWERBY_CEF_OPEN_SETTYPES_ACTION("open/setTypes"),
		POWERBY_CEF_RELOADFROMSERVER_ACTION("reloadFromServer"),
		POWERBY_CEF_REPLACEBYREVISION_ACTION("replaceByRevision"),
		POWERBY_CEF_SAVESESSION_ACTION("saveSession"),
		POWERBY_CEF_SAVE_ACTION("save"),
		/**
		 * Pipe-separated values are single tokens as far as get is concerned. get("Promote")
		 * returns POWERBY_CEF_MATURITY_ACTION, not this constant, because matching compares whole
		 * strings.
		 */
		POWERBY_CEF_MATURITY_REVISION_ACTION("Promote|Revise"),
		POWERBY_CEF_MATURITY_ACTION("Promote"),
		POWERBY_CEF_REVISION_ACTION("Revise"),

		POWERBY_CEF_STATUS_NEW("NEW"),
		POWERBY_CEF_STATUS_NEW_UNKNOWN("NEW|UNKNOWN"),
		POWERBY_CEF_STATUS_NEW_UNKNOWN_MODIFIED("NEW|UNKNOWN|MODIFIED"),
		POWERBY_CEF_STATUS_MODIFIED("MODIFIED"),
		POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED("MODIFIED|LOCALMODIFIED"),
		POWERBY_CEF_STATUS_NEW_UNKNOWN_MODIFIED_LOCALMODIFIED("NEW|UNKNOWN|MODIFIED|LOCALMODIFIED"),
		POWERBY_CEF_STATUS_LOCALMODIFIED("LOCALMODIFIED"),
		POWERBY_CEF_STATUS_UNKNOWN("UNKNOWN"),
		POWERBY_CEF_STATUS_UNKNOWN_LOCALMODIFIED("UNKNOWN|LOCALMODIFIED"),
		POWERBY_CEF_STATUS_EXISTS_NOTLATEST("EXISTS|NOTLATEST"),
		POWERBY_CEF_STATUS_EXISTS_OBSOLETE("EXISTS|OBSOLETE"),
		POWERBY_CEF_STATUS_OBSOLETE("OBSOLETE"),
		POWERBY_CEF_STATUS_EXISTS("EXISTS"),
		POWERBY_CEF_CADORIGIN_3DEXPERIENCE("3DEXPERIENCE"),
		POWERBY_CEF_ASSET_TYPE_COMPONENT_LANNOVAN3DPART("component|lannovan3DPart"),
		POWERBY_CEF_CADORIGIN_LANNOVAN("[LANNOVAN]"),

		POWERBY_CEF_ASSET_TYPE_ECDOC("Document"),
		POWERBY_CEF_ASSET_TYPE_GDS("GeoscienceDataset"),
		POWERBY_CEF_ASSET_TYPE_SITE("AecSite"),
		POWERBY_CEF_ASSET_TYPE_3DSHAPE("3DShape"),
		POWERBY_CEF_ASSET_TYPE_3DPART("VPMReference"),
		POWERBY_CEF_ASSET_TYPE_3DPART_OR_LANNOVAN_3DPART("VPMReference|GEOLannovan3DPart"),
		POWERBY_CEF_ASSET_TYPE_LANNOVAN_SDM("LannovanSDM"),
		POWERBY_CEF_ASSET_TYPE_LANNOVAN3DPart("surpac3DPart"),
		POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART("GEOSurpac3DPart"),
		POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF("GEOLannovanNonPSBaseRepReference"),
		POWERBY_CEF_ASSET_TYPE_POINTCLOUD("VPMPointCloudRepReference"),
		POWERBY_CEF_ASSET_TYPE_3DPART_FILTER("VPMReference|ENOStrRefinementSpecification"),
		POWERBY_CEF_ASSET_TYPE_FILTER("ENOStrRefinementSpecification"), POWERBY_CEF_ASSET_TYPE_COMPONENT("component"), POWERBY_CEF_ASSET_TYPE_UNDETERMINED("undetermined"),

		POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_SAVE_UNLOCK("rmbmenu_docsaveunlock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_SAVE_LOCK("rmbmenu_docsavelock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_MODIFIED_UNLOCK("rmbmenu_docmodifiedunlock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_MODIFIED_LOCK("rmbmenu_docmodifiedlock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_UNLOCK("rmbmenu_docunlock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_LOCK("rmbmenu_doclock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_GDS("rmbmenu_gds"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_SAVE_UNLOCK("rmbmenu_filesaveunlock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_SAVE_LOCK("rmbmenu_filesavelock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_MODIFIED_UNLOCK("rmbmenu_filemodifiedunlock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_MODIFIED_LOCK("rmbmenu_filemodifiedlock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_UNLOCK("rmbmenu_fileunlock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_LOCK("rmbmenu_filelock"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_DO("rmbmenu_derivedOP"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_NEW_BLOCKMODEL("rmbmenu_newbm"),
		POWERBY_CEF_ASSET_CONTEXUAL_MENU_NEW_SAVE("rmbmenu_newsave"),
		POWERBY_CEF_ASSET_ICON_SDM("GEOVIASDMFile22x22.png"),
		POWERBY_CEF_ASSET_ICON_DTM("GEOVIALannovanDTMFile22x22.png"),
		POWERBY_CEF_ASSET_ICON_STR("GEOVIALannovanStringFile22x22.png"),
		POWERBY_CEF_ASSET_ICON_CON("GEOVIALannovanBlockModelConstraint22x22.png"),
		POWERBY_CEF_ASSET_ICON_MDL("GEOVIALannovanBlockModelFile22x22.png"),

		POWERBY_CEF_ASSET_ICON_GRD("I_CDM_Document.png"),
		POWERBY_CEF_ASSET_ICON_GDS("I_Dataset_Small.png"),
		POWERBY_CEF_ASSET_ICON_DO_3DSHAPE("I_Part.png"),

		POWERBY_CEF_LAYER_MODE_NONE("none"),
		POWERBY_CEF_CREATE_BRANCH("createbranch"),
		POWERBY_CEF_NEXT("Next"),
		POWERBY_OK("success"),
		POWERBY_REQUEST("request"),
		POWERBY_KO("failure"),
		POWERBY_STATE("state"),
		POWERBY_PROGRESS("progress"),
		POWERBY_SDM_POST_PROCESS("sdmpostprocess"),
		POWERBY_PROGRESS_STATUS("progressstatus"),
		POWERBY_CEF_REQ_CONTENT_SOURCE_PE("ENOSCEN_AP"),
		POWERBY_CEF_CRSTYPE_2D("GeolocationCartesian2D"),
		POWERBY_CEF_CRSTYPE_3D("GeolocationCartesian3D");

		private final String cname;

		Command(String iCmdStr)
		{
			cname = iCmdStr;

		}

		/**
		 * Scans the constants in declaration order and returns the first whose value equals the
		 * argument exactly, with case mattering. For example, get("save") yields
		 * POWERBY_CEF_SAVE_ACTION, while get("Save") yields an empty Optional. A null argument
		 * never matches, so it also yields an empty Optional.
		 */
		public static Optional<Command> get(String iCmdStr)
		{
			return Arrays.stream(Command.values()).filter(env -> env.cname.equals(iCmdStr)).findFirst();
		}

		/**
		 * Returns the raw token given at declaration, such as "success" for POWERBY_OK. Passing
		 * this value to get returns the same constant.
		 */
		public String getValue()
		{
			return cname;
		}
	}

}
