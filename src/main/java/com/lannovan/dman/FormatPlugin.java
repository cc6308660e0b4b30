package com.lannovan.dman;

import com.lannovan.util.ExtensionFileFilter;

/**
 * Represents a format plugin supported by the server. A format plugin plug-in is used to read and/or write
 * data represented in a lannovan format.
 */
public class FormatPlugin
    {
        /**
         * isLannovanPlugin matches these exact strings, so a prefix differing in case or missing the
         * colon is not treated as lannovan.
         */
        static final String LANNOVAN_STRING_PLUGIN_PREFIX  = "lannovan2str:";
        static final String LANNOVAN_DTM_PLUGIN_PREFIX     = "lannovan2dtm:";

        /** the name of the plugin*/
        private String name;
        /** the prefix of the plugin */
        private String prefix;
        /** the file masks recognised by the plugin */
        private String[] filemasks;
        /** true iff the prefix supports reading of files */
        private boolean supportsRead;
        /** true iff the prefix supports writing of files */
        private boolean supportsWrite;
        /** one of Strings or 3DObjects */
        private String supportedTypes;
        /** true iff the file masks may includes extensions not covered in the file masks */
        private boolean supportsUnknownExtensions;

        /** a fileFilter for this plugin */
        ExtensionFileFilter fileFilter;

        /**
         * Creates a FormatPlugin object with the specified params. Normally, only the object
         * manager will do this.
         *
         * @param pluginName    the name of the plugin
         * @param pluginPrefix  the prefix of the plugin
         * @param pluginFilemasks   the file masks recognised by the plugin
         * @param pluginSupportsRead    true iff the plugin supports reading of files
         * @param pluginSupportsWrite   true iff the plugin supports writing of files
         * @param types             one of Strings or 3DObjects
         * @param pluginSupportsUnknownExt  true iff the plugin supports files with unknown extensions
         */
        public FormatPlugin (String pluginName,
                             String pluginPrefix,
                             String[] pluginFilemasks,
                             boolean pluginSupportsRead,
                             boolean pluginSupportsWrite,
                             String types,
                             boolean pluginSupportsUnknownExt)
          {
            name = pluginName;
            prefix = pluginPrefix;
            // The array is stored, not copied, and getFileMasks returns the same array, so edits
            // by callers change this plugin.
            filemasks = pluginFilemasks;
            supportsRead = pluginSupportsRead;
            supportsWrite = pluginSupportsWrite;
            supportedTypes = types;
            supportsUnknownExtensions = pluginSupportsUnknownExt;
          }

        /**
         * Returns the name of this plugin.
         */
        public String getName()
          {
            return name;
          }

        /**
         * Returns the prefix of this plugin.
         */
        public String getPrefix()
          {
            return prefix;
          }

        /**
         * Returns an array of file masks which will be recognised by the plugin. This array of file
         * masks will NOT be used to filter the files listed.
         */
        public String[] getFileMasks()
          {
            return filemasks;
          }

        /**
         * Returns true iff this plugin supports reading of files.
         */
        public boolean canRead()
          {
            return supportsRead;
          }

        /**
         * Returns true iff this plugin supports writing of files.
         */
        public boolean canWrite()
          {
            return supportsWrite;
          }

        /**
         * Creates and returns a file filter which can be used to filter files recognised
         * by this plugin from a list of files.
         */
        public ExtensionFileFilter getFileFilter()
          {
            // Built once lazily; later changes to the shared mask array are not reflected if the
            // filter copied them.
            if (fileFilter == null)
                fileFilter = new ExtensionFileFilter (filemasks , name);
            return fileFilter;
          }

        /**
         * Returns true iff the supplied string is a valid supported variable type of this plugin
         */
        public boolean isTypeSupported (String type)
          {
            // Substring match, so "Strings" also matches "String", and a null type throws
            // NullPointerException.
            return supportedTypes.indexOf (type) != -1;
          }

        /**
         * This plugin WILL support filenames which don't match the supplied file masks. Allowing
         * the prefix to be used to detremine which is the file is supported by this plugin.
         * If the file filter is used then these files will be removed from the list returned
         * from the filter.
         */
        public boolean canSupportUnknownExtension()
          {
            return supportsUnknownExtensions;
          }

        public boolean isLannovanPlugin()
        {
            // Throws NullPointerException if the plugin was created with a null prefix.
            return prefix.equals(LANNOVAN_STRING_PLUGIN_PREFIX) ||
                    prefix.equals(LANNOVAN_DTM_PLUGIN_PREFIX);
        }
    }
