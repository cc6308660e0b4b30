/*
 * Opens a server file as a stream channel on the "ServerFileIO" service. The accept data sent is
 * the filename and one of the mode strings below, joined by a newline.
 */
package com.lannovan.client;

import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPConnection;
import com.lannovan.net.ServerStreamChannel;

public class ServerFile extends ServerStreamChannel {

  public static final String READ_BINARY = "rb";
  public static final String WRITE_BINARY = "wb";
  public static final String APPEND_BINARY = "ab";
  public static final String READ_TEXT = "rt";
  public static final String WRITE_TEXT = "wt";
  public static final String APPEND_TEXT = "at";


  /**
   * Example: "data.txt" with READ_TEXT becomes "data.txt\nrt".
   */
  static byte[] formatRequest (String filename, String mode) {
    return Language.stringToBytes(filename + "\n" + mode);
  }
  ServerFile (SSIPConnection connection, String filename, String mode) {
    super (connection, "ServerFileIO", formatRequest (filename, mode));
  }
}
