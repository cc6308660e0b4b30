package com.lannovan.dman;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.util.TimedOutException;

/**
 * This class manages a filename which needs to be qualified because it may contain an accessor or
 * format plugin prefix.
 *
 * This class will get the physical filename, the plugin prefix and the accessor prefix from the
 * server.
 */
public class QualifiedFilename
    {
        /** The fully qualified filename of the physical file. */
        private String fullFilename;

        /** Creates a new QualifiedFilename object.
         *  @param filename the fully qualified physical filename
         */
        public QualifiedFilename (String filename)
          {
            // Prefixes and the physical name are left unknown until first requested.
            setQualifiedFilename (filename);
          }

        /**
         * Returns the qualified physical filename (complete with any plugin and accessor
         * prefixes).
         *
         * This method doesn't contact the server.
         *
         * @return the full filename with the prefixes.
         */
        public String getQualifiedFilename()
          {
            return fullFilename;
          }

        /**
         * Sets the qualified filaname. The prefixes will only be determined the next time
         * they or the physical filename are requested.
         *
         * This method doesn't contact the server.
         *
         * @param filename the fully qualified physical filename
         */
        public void setQualifiedFilename (String filename)
          {
            fullFilename = filename;
            // Clearing the cached parts makes the next getter ask the server to split the new
            // name.
            physicalFilename = null;
            formatPrefix = null;
            accessorPrefix = null;
          }

        /**
         * Return the physical filename which this class references. This filename will not have
         * any plugin or accessor prefixes.
         *
         * This method may call to the server.
         *
         * @return the physical filename
         */
        public synchronized String getPhysicalFilename()
          {
            updatePhysicalFilename();
            return physicalFilename;
          }

        /**
         * Sets the physical filaname. This filename will not have any prefixes prepended, and
         * the prefixes will be kept when the value of fullFilename is calculated.
         *
         * This method doesn't contact the server.
         *
         * @param physName the physical filename without the prefixes
         */
        public synchronized void setPhysicalFilename (String physName)
          {
            // assume everything else has been set
            fullFilename = (formatPrefix != null ? formatPrefix : "")
                         + (accessorPrefix != null ? accessorPrefix : "")
                         + physName;
            // The physical name is cached, so no server call follows; the prefixes already held
            // are reused to rebuild the full name.
            physicalFilename = physName;
          }

        /**
         * Sets the plugin format prefix to be used by this class when getting the qualified file
         * name.
         *
         * This method doesn't contact the server.
         *
         * @param format the prefix of the format plugin used by this physical filename
         */
        public void setFormatPrefix (String format)
          {
            // Does not rebuild fullFilename; call setPhysicalFilename afterwards for the prefix to
            // appear in it.
            formatPrefix = format;
          }

        /**
         * Returns the plugin format prefix. This is the prefix which, prepended to the
         * physical filename, names the format plugin used to read or write the data.
         *
         * This method may call to the server.
         *
         * @return the format prefix of this filename
         */
        public String getFormatPrefix()
        {
            // A format prefix set earlier is overwritten if the physical filename is still null
            // when this runs.
            updatePhysicalFilename();
            return formatPrefix;
        }

        /**
         * Returns the plugin accessor prefix. This the prefix which prepended to the
         * physical filename shows that the accessor plugin label given by the prefix will
         * be used to access the data.
         *
         * This method may call to the server.
         *
         * @return the accessor prefix of this filename
         */
        public String getAccessorPrefix()
          {
            updatePhysicalFilename();
            return accessorPrefix;
          }

        /**
         * Returns true iff this filename has a prefix.
         *
         * This method may call to the server.
         */
        public boolean hasPrefixes()
          {
            updatePhysicalFilename();
            // Empty and null prefixes both count as absent.
            if (formatPrefix != null && formatPrefix.length() > 0)
                return true;
            if (accessorPrefix != null && accessorPrefix.length() > 0)
                return true;
            return false;
          }

        /**
         * Returns true iff this filename is a Lannovan format. I.e. there is no format
         * prefix or the format prefix contains lannovan2.
         *
         * This method may call to the server.
         *
         */
        public boolean isLannovanFilename()
          {
            updatePhysicalFilename();
            // No format prefix at all counts as lannovan, including when the server could not be
            // reached.
            if (formatPrefix != null && formatPrefix.indexOf ("lannovan2") == -1)
                return false;
            return true;
          }

        /** The physical filename which refers to the physical file (without any prefixes). */
        private String physicalFilename = null;
        /** The format plugin prefix of the full filename, if any. */
        private String formatPrefix = null;
        /** The accessor plugin prefix of the full filename, if any. */
        private String accessorPrefix = null;

        /**
         * Contacts the server and sets the physical filename and the prefixes. This
         * method won't do anything if the physical filename has already been
         * set.
         */
        private synchronized void updatePhysicalFilename()
          {
            // if we already have the value then don't call the server
            if (physicalFilename != null)
                return;

            // ask the server to split the filename into its parts
            DataBuffer buffer = ClientManager.getDataBufferFactory().create();
            if (buffer != null)
              {
                try
                  {
                    buffer.setStringValue ("filename", fullFilename);

                    // The server fills physFilename, formatPrefix and accessorPrefix in the buffer
                    // from the full filename.
                    ExecServerFunction.exec ("getPhysicalFilename", buffer);

                    physicalFilename = buffer.getStringValue ("physFilename");
                    formatPrefix = buffer.getStringValue ("formatPrefix");
                    accessorPrefix =
                      buffer.getStringValue ("accessorPrefix");
                    // set to null if length is 0.
                    if (physicalFilename.length() == 0)
                        physicalFilename = null;
                    // An empty physical name stays null, so the next call asks the server again.
                    if (formatPrefix.length() == 0)
                        formatPrefix = null;
                    if (accessorPrefix.length() == 0)
                        accessorPrefix = null;
                  }
            catch (TimedOutException t) {}
                // On a timeout the fields stay null and each later getter retries the server.
                buffer.dispose();
              }
          }

        /**
         * Asks the server to qualify a filename which may carry plugin
         * prefixes. If the server can't be reached the filename is used
         * as given.
         *
         * @param filename the full filename to qualify
         */
        public static QualifiedFilename getPluginQualifiedName (String
                filename)
          {
            // The filename is kept as given when it is null, there is no buffer or the call times
            // out.
            String result = filename;

            if (result != null)
              {
                // try to qualify the file
                DataBuffer buffer = ClientManager.getDataBufferFactory().create();
                if (buffer != null)
                  {
                    try
                      {
                        buffer.setStringValue ("filename", result);
                        ExecServerFunction.exec ("getPluginQualifiedName",
                                                 buffer);

                        // Whatever the server returns, including null, replaces the given name.
                        result = buffer.getStringValue ("qualFilename");
                      }
                    catch (TimedOutException e)
                      {
                        // don't qualify file name.
                      }
                    buffer.dispose();
                  }
              }
            // Built without contacting the server; the prefixes are resolved on first use.
            return new QualifiedFilename (result);
          }
    }
