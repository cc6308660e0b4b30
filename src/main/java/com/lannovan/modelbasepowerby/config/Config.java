/*
 * Holds the program's settings as one merged properties table, plus two lookup enums for command
 * tokens and file extensions. The constructor loads config.properties from the classpath. It then
 * reads LannovanCommands.json from the directory that ClientManager maps for "SSI_ETC:" and picks
 * the resource whose version list contains the current PWDBY_GA_LEVEL option. That resource's
 * entries override the base ones. getInstance hands out one lazily built shared instance, and
 * getProperty and setProperty read and change its merged table in memory.
 */
package com.lannovan.modelbasepowerby.config;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

public class Config {


    /**
     * Name of the version-specific properties resource chosen in the constructor; it stays null
     * when no JSON entry lists the current GA level or when reading the JSON fails before the
     * search.
     */
    private String versionFile;

    /**
     * Shared instance created on the first getInstance call; the constructor is public, so
     * separate instances can still be built directly.
     */
    private static Config instance = null;
    private static final Object mutex = new Object();

    /**
     * Merged table: base entries first, then version-specific entries overwriting any equal keys.
     */
    Properties configProperties;

    /**
     * Each constant carries a string token; several tokens join alternatives with '|', such as
     * "NEW|UNKNOWN", and are still matched as one whole string.
     */
    public enum Command {
        POWERBY_CEF_DRAGANDDROP_ACTION("draganddrop"),
        POWERBY_CEF_OPEN_SETOBJECT_ACTION("open/setObject"),
        POWERBY_CEF_OPEN_SETTYPES_ACTION("open/setTypes"),
        POWERBY_CEF_RELOADFROMSERVER_ACTION("reloadFromServer"),
        POWERBY_CEF_REPLACEBYREVISION_ACTION("replaceByRevision"),
        POWERBY_CEF_SAVESESSION_ACTION("saveSession"),
        POWERBY_CEF_SAVE_ACTION("save"),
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
        POWERBY_CEF_ASSET_TYPE_COMPONENT_3DPART_LANNOVAN3DPART("component|VPMReference|lannovan3DPart"),
        POWERBY_CEF_CADORIGIN_LANNOVAN("[LANNOVAN]"),
        POWERBY_CEF_ASSET_TYPE_ECDOC("Document"),
        POWERBY_CEF_ASSET_TYPE_GDS("GeoscienceDataset"),
        POWERBY_CEF_ASSET_TYPE_SITE("AecSite"),
        POWERBY_CEF_ASSET_TYPE_3DSHAPE("3DShape"),
        POWERBY_CEF_ASSET_TYPE_3DPART("VPMReference"),
        POWERBY_CEF_ASSET_TYPE_UDG_ADMIN_TYPES("UDGAdminTypes"),
        POWERBY_CEF_ASSET_TYPE_UD2_ADMIN_TYPES("UD2AdminTypes"),
        POWERBY_CEF_ASSET_TYPE_3DPART_OR_LANNOVAN_3DPART("VPMReference|GEOLannovan3DPart"),
        POWERBY_CEF_ASSET_TYPE_LANNOVAN_SDM("LannovanSDM"),
        POWERBY_CEF_ASSET_TYPE_LANNOVAN3DPART("lannovan3DPart"),
        POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART("GEOLannovan3DPart"),
        POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF("GEOLannovanNonPSBaseRepReference"),
        POWERBY_CEF_ASSET_TYPE_POINTCLOUD("VPMPointCloudRepReference"),
        POWERBY_CEF_ASSET_TYPE_3DPART_FILTER("VPMReference|ENOStrRefinementSpecification"),
        POWERBY_CEF_ASSET_TYPE_FILTER("ENOStrRefinementSpecification"),
        POWERBY_CEF_ASSET_TYPE_COMPONENT("component"),
        POWERBY_CEF_ASSET_TYPE_UNDETERMINED("undetermined"),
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
        POWERBY_CEF_CRSTYPE_3D("GeolocationCartesian3D"),
        POWERBY_CEF_OBJECT_STATUS_ACTIVE("active"),
        POWERBY_CEF_OBJECT_STATUS_NONACTIVE("nonactive"),
        POWERBY_CEF_VISIBILITY_STATUS_SHOW_TOOLTIP("Shown"),
        POWERBY_CEF_VISIBILITY_STATUS_HIDE_TOOLTIP("Hidden"),
        POWERBY_CEF_OBJECT_STATUS_ACTIVE_TOOLTIP("Active"),
        POWERBY_CEF_OBJECT_STATUS_INACTIVE_TOOLTIP("Inactive"),
        POWERBY_CEF_VISIBILITY_STATUS_SHOW("show"),
        POWERBY_CEF_VISIBILITY_STATUS_HIDE("hide");
        ;
        private final String cname;

        Command(final String iCmdStr) {
            this.cname = iCmdStr;
        }

        /**
         * Scans the constants in declaration order and returns the first whose token equals the
         * argument exactly and case-sensitively. For example, "Promote" yields
         * POWERBY_CEF_MATURITY_ACTION, not POWERBY_CEF_MATURITY_REVISION_ACTION, because
         * "Promote|Revise" is a different string; a null or unknown token gives an empty Optional.
         */
        public static Optional<Command> get(String iCmdStr) {
            return Arrays.stream(Command.values())
                    .filter(env -> env.cname.equals(iCmdStr))
                    .findFirst();
        }

        /**
         * Return the value of the Command
         *
         * @return
         */
        public String getValue() {
            return cname;
        }
    }

    /**
     * The first call constructs the instance under both the method lock and the mutex; every later
     * call returns that same object.
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            synchronized (mutex) {
                if (instance == null) {
                    instance = new Config();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the effective properties from config.properties plus, optionally, the resource named
     * for the current GA level in LannovanCommands.json.
     */
    public Config() {

        Properties baseProperties = new Properties();
        Properties versionSpecific = new Properties();
        configProperties = new Properties();

        try {
            // The resource name is resolved relative to the package of Config.
            baseProperties.load(Config.class.getResourceAsStream("config.properties"));
            // Base entries are copied in first so that the version-specific load further down can
            // replace values for the same keys.
            configProperties.putAll(baseProperties);

            String currentServerVersion = ClientManager.getSSIOption("PWDBY_GA_LEVEL");
            // The file name is appended directly to the mapped prefix, with no separator added
            // here.
            String jsonFilePath = ClientManager.fioMapFile("SSI_ETC:") + "LannovanCommands.json";
            ObjectMapper objectMapper = new ObjectMapper();
            File jsonFile = new File(jsonFilePath);

            // A missing or malformed JSON file throws IOException into the catch below, leaving
            // only the base properties in effect.
            JsonNode rootNode = objectMapper.readTree(jsonFile);
            // path() returns a missing node instead of null, so an absent key or empty array
            // simply gives no fields to iterate. The expected shape is
            // {"additional_properties":[{"config_file":{"v.properties":["L1","L2"]}}]}; with GA
            // level "L2", versionFile becomes "v.properties".
            JsonNode configNode = rootNode.path("additional_properties").path(0).path("config_file");
            Iterator<Map.Entry<String, JsonNode>> configFields = configNode.fields();

            // The break below leaves only the inner loop, so the outer loop keeps going; if
            // several keys list the same GA level, the last one iterated wins.
            while (configFields.hasNext()) {
                Map.Entry<String, JsonNode> entry = configFields.next();
                for (JsonNode yearNode : entry.getValue()) {
                    // The match is an exact, case-sensitive string comparison against each array
                    // element's text.
                    if (currentServerVersion.equals(yearNode.asText())) {
                        versionFile = entry.getKey();
                        break;
                    }
                }
            }

            Messager.debug("The GA Level config file : " + versionFile);

            // When no version-specific resource was found, the effective table is just the base
            // properties.
            if (null != versionFile && !versionFile.isEmpty()) {
                versionSpecific.load(Config.class.getResourceAsStream(versionFile));
                // putAll overwrites base values that share a key with the version-specific file.
                configProperties.putAll(versionSpecific);
            }

        } catch (IOException ex) {
            // The exception is only logged, so construction still finishes with whatever was
            // merged before the failure.
            Messager.debug(ex);
        }
    }

    /**
     * Returns null for a key present in neither properties file and never set.
     */
    public String getProperty(String key) {
        return configProperties.getProperty(key);
    }

    /**
     * Changes only the in-memory table; nothing is written back to the resource files.
     */
    public void setProperty(String key, String value) {
        configProperties.setProperty(key, value);
    }

    /**
     * Each constant pairs a lower-case extension, without a dot, with one of three categories.
     */
    public enum LannovanFileExtension {
        // Transient file extensions
        DDF("ddf", Category.TRANSIENT_FILE),
        XML("xml", Category.TRANSIENT_FILE),
        VGM("vgm", Category.TRANSIENT_FILE),
        EVG("evg", Category.TRANSIENT_FILE),
        IPAR("ipar", Category.TRANSIENT_FILE),
        NOT("not", Category.TRANSIENT_FILE),
        PDF("pdf", Category.TRANSIENT_FILE),
        LOG("log", Category.TRANSIENT_FILE),
        TXT("txt", Category.TRANSIENT_FILE),
        CSV("csv", Category.TRANSIENT_FILE),
        XLS("xls", Category.TRANSIENT_FILE),
        BMR("bmr", Category.TRANSIENT_FILE),
        PF("pf", Category.TRANSIENT_FILE),
        LPF("lpf", Category.TRANSIENT_FILE),
        INI("ini", Category.TRANSIENT_FILE),
        SCH("sch", Category.TRANSIENT_FILE),
        TRG("trg", Category.TRANSIENT_FILE),
        FMT("fmt", Category.TRANSIENT_FILE),
        RPT("rpt", Category.TRANSIENT_FILE),
        EXE("exe", Category.TRANSIENT_FILE),
        GIF("gif", Category.TRANSIENT_FILE),
        JPG("jpg", Category.TRANSIENT_FILE),
        PNG("png", Category.TRANSIENT_FILE),
        BMP("bmp", Category.TRANSIENT_FILE),
        TIF("tif", Category.TRANSIENT_FILE),
        TCL("tcl", Category.TRANSIENT_FILE),

        // Non-transient file extensions
        MDL("mdl", Category.NON_TRANSIENT_FILE),
        DDB("ddb", Category.NON_TRANSIENT_FILE),
        SDB("sdb", Category.NON_TRANSIENT_FILE),

        // Secondary file extensions
        CON("con", Category.SECONADARY_FILE),
        ACCDB("accdb", Category.SECONADARY_FILE),
        MDB("mdb", Category.SECONADARY_FILE);

        private final String extension;
        private final Category category;

        public enum Category {
            TRANSIENT_FILE,
            NON_TRANSIENT_FILE,
            SECONADARY_FILE
        }

        /**
         * Static fields of an enum are initialised after all its constants exist, so these sets
         * can be built from EnumSet.allOf here; they hold the lower-case extension strings of each
         * category.
         */
        private static final Set<String> TRANSIENT_EXTENSIONS = EnumSet.allOf(LannovanFileExtension.class).stream()
                .filter(e -> e.category == Category.TRANSIENT_FILE)
                .map(LannovanFileExtension::getExtension)
                .collect(Collectors.toSet());

        private static final Set<String> NON_TRANSIENT_EXTENSIONS = EnumSet.allOf(LannovanFileExtension.class).stream()
                .filter(e -> e.category == Category.NON_TRANSIENT_FILE)
                .map(LannovanFileExtension::getExtension)
                .collect(Collectors.toSet());

        LannovanFileExtension(String extension, Category category) {
            this.extension = extension;
            this.category = category;
        }

        public String getExtension() {
            return extension;
        }

        public Category getCategory() {
            return category;
        }

        /**
         * The input is lower-cased before the lookup, so "PDF" is tested as "pdf" and is allowed
         * for TRANSIENT_FILE, while "mdl" with TRANSIENT_FILE gives false. SECONADARY_FILE returns
         * true for any extension at all, without consulting the constants of that category.
         */
        public static boolean isAllowed(String extension, Category category) {
            extension = extension.toLowerCase();
            return switch (category) {
                case TRANSIENT_FILE -> TRANSIENT_EXTENSIONS.contains(extension);
                case NON_TRANSIENT_FILE -> NON_TRANSIENT_EXTENSIONS.contains(extension);
                case SECONADARY_FILE -> true;
            };
        }

        /**
         * Matches ignoring case, so "MDL" and "mdl" both return MDL; an unknown extension gives an
         * empty Optional.
         */
        public static Optional<LannovanFileExtension> fromExtension(String extension) {
            return EnumSet.allOf(LannovanFileExtension.class).stream()
                    .filter(e -> e.extension.equalsIgnoreCase(extension))
                    .findFirst();
        }

        @Override
        public String toString() {
            // Prints the upper-case extension, such as "PDF", instead of the constant name.
            return extension.toUpperCase();
        }
    }
}
