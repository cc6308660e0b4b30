package com.lannovan.dman;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.util.TimedOutException;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class manages the plugins available to the client, listing available plugins
 * and the details for each plugin.
 */
public class PluginManager
    {
        /** the plugin data type for strings */
        public final static String STRING_TYPE = "Strings";
        /** the plugin data type for 3D objects */
        public final static String OBJECT3D_TYPE = "3DObjects";

        /** The list of currently known format plugins */
        private FormatPlugin[] formatPlugins;
        /** The list of currently known accessor plugins */
        private AccessorPlugin[] accessorPlugins;

        /**
         * Returns an instance of the plugin manager.
         */
        public synchronized static PluginManager getInstance()
          {
            // Synchronised so concurrent first calls share one instance.
            if (pluginManager == null)
                pluginManager = new PluginManager();
            return pluginManager;
          }

        /**
         * Returns a array of all the plugins known to support reading from files,
         * or null if there are none.
         */
        public FormatPlugin[] getReaderPlugins()
          {
            // get the plugins
            getPluginsFromServer();

            // Null when the server had no list, or a timeout or missing buffer prevented loading;
            // a later call tries again.
            if (formatPlugins == null)
                return null;

            int resultCount = 0;
            FormatPlugin[] result = null;

            // count plugins
            for (int i = 0; i < formatPlugins.length; i++)
              {
                // Two passes: count first to size the array exactly, then fill it.
                if (formatPlugins[i].canRead())
                    resultCount++;
              }

            if (resultCount == 0)
                return null;

            result = new FormatPlugin[resultCount];
            resultCount = 0;

            // save plugins
            for (int i = 0; i < formatPlugins.length; i++)
              {
                if (formatPlugins[i].canRead())
                  {
                    result[resultCount] = formatPlugins[i];
                    resultCount++;
                  }
              }

            return result;
          }

        /**
         * Returns a array of all the plugins known to support writing to files,
         * or null if there are none.
         */
        public FormatPlugin[] getWriterPlugins()
          {
            // get the plugins
            getPluginsFromServer();

            // Same null rule as the reader list.
            if (formatPlugins == null)
                return null;

            int resultCount = 0;
            FormatPlugin[] result = null;

            // count the plugins
            for (int i = 0; i < formatPlugins.length; i++)
              {
                if (formatPlugins[i].canWrite())
                    resultCount++;
              }

            if (resultCount == 0)
                return null;

            result = new FormatPlugin[resultCount];
            resultCount = 0;

            // save the plugins
            for (int i = 0; i < formatPlugins.length; i++)
              {
                if (formatPlugins[i].canWrite())
                  {
                    result[resultCount] = formatPlugins[i];
                    resultCount++;
                  }
              }

            return result;
          }

        /**
         * Returns the format plugin with the given prefix, or null if
         * no plugin has that prefix.
         */
        public FormatPlugin getFormatPlugin (String prefix)
          {
            // get the plugins
            getPluginsFromServer();

            if (formatPlugins == null)
                return null;

            // find the plugin
            for (int i = 0; i < formatPlugins.length; i++)
              {
                // Uses equals on each stored prefix, so a null argument returns null instead of
                // throwing.
                if (formatPlugins[i].getPrefix().equals (prefix))
                    return formatPlugins[i];
              }

            return null;
          }

        /**
         * Loads at most once: after a successful load formatPlugins stays set and the server is
         * not asked again.
         */
        private synchronized void getPluginsFromServer()
          {
            // if we already have them then we don't need to get them again
            if (formatPlugins != null)
                return;

            // get the plugins from the server
            DataBuffer buffer = ClientManager.getDataBufferFactory().create();
            // With no buffer nothing is loaded, and every later call retries.
            if (buffer != null)
              {
                try
                  {
                    // get the plugins
                    ExecServerFunction.exec ("getPlugins", buffer);
                    // extract the format plugins
                    if (buffer.getStringValue ("formatplugins") != null)
                      {
                        Vector<FormatPlugin> pluginList = new Vector<FormatPlugin>();
                        String pluginString = buffer.getStringValue (
                                "formatplugins").trim();
                        // Each plugin is six newline-separated lines: name, prefix, tab-separated
                        // extensions, io flags, file types, unknown-extension flag.
                        StringTokenizer st =
                          new StringTokenizer (pluginString, "\n");

                        // A record with fewer than six lines makes nextToken throw
                        // NoSuchElementException.
                        while (st.hasMoreTokens())
                          {
                            Vector<String> extensions = new Vector<String>();
                            boolean read = false;
                            boolean write = false;
                            boolean unknownExt = false;
                            String name = st.nextToken();
                            String prefix = st.nextToken();
                            String extensionStr = st.nextToken();
                            String ioStr = st.nextToken();
                            String filetypeStr = st.nextToken();
                            String extStr = st.nextToken();
                            StringTokenizer extSt =
                              new StringTokenizer (extensionStr, "\t");

                            while (extSt.hasMoreTokens())
                              {
                                String ext = extSt.nextToken();
                                // A leading dot is removed, so ".str" and "str" are stored alike.
                                if (ext.startsWith ("."))
                                    extensions.add (ext.substring (1));
                                else
                                    extensions.add (ext);
                              }

                            // Letters are found anywhere in the flags string, e.g. "rw" sets both.
                            if (ioStr.indexOf ("r") != -1)
                                read = true;
                            if (ioStr.indexOf ("w") != -1)
                                write = true;

                            // Case-sensitive; only exactly "true" enables unknown extensions.
                            if (extStr.equals ("true"))
                                unknownExt = true;

                            // A plugin with no extensions still yields a one-element array holding
                            // null.
                            String[] ar =
                                extensions.toArray (new String[1]);
                            pluginList.add (new FormatPlugin (name, prefix, ar,
                                  read, write, filetypeStr, unknownExt));
                          }
                        // An empty list produces an empty array, so the scans find no plugins.
                        formatPlugins =
                            pluginList.toArray (new FormatPlugin[0]);
                      }

                    // Accessor records are two lines each: name then prefix.
                    if (buffer.getStringValue ("accessorplugins") != null)
                      {
                        Vector<AccessorPlugin> pluginList = new Vector<AccessorPlugin>();
                        String pluginString =
                          buffer.getStringValue ("accessorplugins").trim();
                        StringTokenizer st =
                          new StringTokenizer (pluginString, "\n");

                        while (st.hasMoreTokens())
                          {
                            String name = st.nextToken();
                            String prefix = st.nextToken();

                            pluginList.add (new AccessorPlugin (name, prefix));
                          }
                        // Loaded here but not exposed by any shown method.
                        accessorPlugins =
                            pluginList.toArray (new AccessorPlugin[1]);
                      }
                  }

            catch (TimedOutException t)
              {
                // TODO What happens if we don't get them. For now, we'll
                // just ignore this.
              }
                // Reached only when no runtime exception escapes the try.
                buffer.dispose();
              }
          }

        private static PluginManager pluginManager = null;
    }
