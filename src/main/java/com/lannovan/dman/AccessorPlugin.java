package com.lannovan.dman;

/**
 * An AccessorPlugin record is created from the plugin details returned by the server.
 * AccessorPlugins help the user access external data.
 */
public class AccessorPlugin
    {
        /** the name of the accessor */
        private String name;
        /** the prefix to prepend to use the accessor */
        private String prefix;

        /**
         * Creates a AccessorPlugin object with the given plugin details.
         *
         * @param pluginName    the name of the accessor
         * @param pluginPrefix  the prefix required to use the accessor
         */
        public AccessorPlugin (String pluginName,
                               String pluginPrefix)
          {
            // Values are stored as given; nulls are not checked.
            name = pluginName;
            prefix = pluginPrefix;
          }

        /**
         * Returns the name of the accessor.
         */
        public String getName()
          {
            return name;
          }

        /**
         * Returns the prefix of the accessor.
         */
        public String getPrefix()
          {
            // The prefix is what gets prepended to a filename to route it through this accessor.
            return prefix;
          }
    }
