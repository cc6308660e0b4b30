/*
 * Holds one session message, a type plus free-text data, and converts it to and from bytes in the
 * form "TYPE:data". Outgoing messages are built with a type and data and then encoded. Incoming
 * bytes are decoded in the byte-array constructor. The nested MessageType class is a fixed set of
 * instances, each tied to its wire string by two static lookup maps. Decoding maps unknown or
 * malformed type text to UNKNOWN, so a receiver never gets a null type.
 */
package com.lannovan.client;

import com.lannovan.mlt.Language;

import java.util.HashMap;

public class SessionMessage{
  
  /**
   * Only the first occurrence separates type from data when decoding, so the data may itself
   * contain this character. No type string may contain it.
   */
  private static final String MSG_SEP = ":";
  private MessageType type = MessageType.UNKNOWN;
  private String data = null;
  
  /**
   * Gives an UNKNOWN type with null data.
   */
  public SessionMessage(){
  }
  
  /**
   * Package-level constructor used when sending, as in SessionChannel.send.
   */
  SessionMessage(MessageType type, String data){
    setType(type);
    setData(data);
  }

  public SessionMessage(byte[] encodedMsg){
    decode(encodedMsg);
  }
  
  public MessageType getType(){
    return type;
  }
  
  public String getData(){
    return data;
  }
  
  /**
   * Example: REQUEST_PLOT_FRAME with data "abc" encodes to the text "REQUEST PLOT FRAME:abc"
   * before conversion to bytes.
   */
  public byte[] encode(){
    byte[] result = null;
    StringBuffer buffer = new StringBuffer();
    buffer.append(getType().getString());
    buffer.append(MSG_SEP);
    // Null data is appended as the text "null", so decoding that message gives the string "null",
    // not null.
    buffer.append(getData());
    String bufferString = buffer.toString();
    result = Language.stringToBytes(bufferString);
    return result;  
  }

  public String toString() {
    StringBuffer details = new StringBuffer();
    details.append("(" + getClass().getName() + ")");
    details.append("[");
    details.append(paramString());
    details.append("]");
    return details.toString();
  }
  
  public String paramString() {
    StringBuffer params = new StringBuffer();
    params.append("type=" + getType());
    params.append(",data=" + getData());
    return params.toString();
  }

  private void setType(MessageType type){
    this.type = type;
  }
  
  private void setData(String data){
    this.data = data;
  }
  
  /**
   * Null input, no separator, or a separator at index 0 leaves the type UNKNOWN and the data null.
   * A recognised separator but unmatched type text gives UNKNOWN with the data kept. Example:
   * "FOO:x" decodes to UNKNOWN and "x".
   */
  private void decode(byte[] encodedMsg){
    MessageType msgType = MessageType.UNKNOWN;
    String msgData = null;
    if (encodedMsg != null) {
      String msgString = Language.bytesToString(encodedMsg);
      String msgTypeString = null;
      int ipos = msgString.indexOf(MSG_SEP);
      if (ipos > 0) {
        msgTypeString = msgString.substring(0, ipos);
        msgData = msgString.substring(ipos + 1);
      }
      // When no separator was found, msgTypeString is null and the lookup falls back to UNKNOWN.
      msgType = MessageType.get(msgTypeString);
  }
    setType(msgType);
    setData(msgData);
  }
  
  /**
   * Enum-like class with a private constructor, so the only instances are the constants below.
   * Instances are compared by identity, because equals and hashCode are not overridden.
   */
  public static class MessageType{
    // place holder for enum
    public static final String UNKNOWN_STRING = "UNKNOWN";
    public static final MessageType UNKNOWN =
        new MessageType(UNKNOWN_STRING);
    public static final String EXCEPTION_STRING = "EXCEPTION";
    public static final MessageType EXCEPTION =
        new MessageType(EXCEPTION_STRING);
    public static final String REQUEST_3D_WORKSPACE_STRING =
        "REQUEST 3D WORKSPACE";
    public static MessageType REQUEST_3D_WORKSPACE =
        new MessageType(REQUEST_3D_WORKSPACE_STRING);
    public static final String ACCEPT_3D_WORKSPACE_STRING =
        "ACCEPT 3D WORKSPACE";
    public static final MessageType ACCEPT_3D_WORKSPACE =
        new MessageType(ACCEPT_3D_WORKSPACE_STRING);
    public static final String REQUEST_GEOLOGY_DATABASE_STRING =
        "REQUEST GEOLOGY DATABASE";
    public static MessageType REQUEST_GEOLOGY_DATABASE =
        new MessageType(REQUEST_GEOLOGY_DATABASE_STRING);
    public static final String ACCEPT_GEOLOGY_DATABASE_STRING =
        "ACCEPT GEOLOGY DATABASE";
    public static final MessageType ACCEPT_GEOLOGY_DATABASE =
        new MessageType(ACCEPT_GEOLOGY_DATABASE_STRING);
    public static final String REQUEST_SURVEY_DATABASE_STRING =
        "REQUEST SURVEY DATABASE";
    public static MessageType REQUEST_SURVEY_DATABASE =
        new MessageType(REQUEST_SURVEY_DATABASE_STRING);
    public static final String ACCEPT_SURVEY_DATABASE_STRING =
        "ACCEPT SURVEY DATABASE";
    public static final MessageType ACCEPT_SURVEY_DATABASE =
        new MessageType(ACCEPT_SURVEY_DATABASE_STRING);
    public static final String REQUEST_PLOT_FRAME_STRING =
        "REQUEST PLOT FRAME";
    public static MessageType REQUEST_PLOT_FRAME =
        new MessageType(REQUEST_PLOT_FRAME_STRING);
    public static final String ACCEPT_PLOT_FRAME_STRING =
        "ACCEPT PLOT FRAME";
    public static final MessageType ACCEPT_PLOT_FRAME =
        new MessageType(ACCEPT_PLOT_FRAME_STRING);
    
    // initialise maps for enum type and string mapping
    private static HashMap typeMap = new HashMap();
    /**
     * Reverse map from wire string to instance, used by get. A new type must be added to both
     * maps, or decoding returns UNKNOWN for its string.
     */
    private static HashMap typeStringMap = new HashMap();
    static {
      // These puts run after the constants above are created, because static initialisers run in
      // textual order.
      typeMap.put(UNKNOWN, UNKNOWN_STRING);
      typeStringMap.put(UNKNOWN_STRING, UNKNOWN);
      typeMap.put(EXCEPTION, EXCEPTION_STRING);
      typeStringMap.put(EXCEPTION_STRING, EXCEPTION);
      typeMap.put(ACCEPT_3D_WORKSPACE , ACCEPT_3D_WORKSPACE_STRING);
      typeStringMap.put(ACCEPT_3D_WORKSPACE_STRING, ACCEPT_3D_WORKSPACE);
      typeMap.put(REQUEST_3D_WORKSPACE , REQUEST_3D_WORKSPACE_STRING);
      typeStringMap.put(REQUEST_3D_WORKSPACE_STRING, REQUEST_3D_WORKSPACE);
      typeMap.put(ACCEPT_GEOLOGY_DATABASE , ACCEPT_GEOLOGY_DATABASE_STRING);
      typeStringMap.put(ACCEPT_GEOLOGY_DATABASE_STRING,
          ACCEPT_GEOLOGY_DATABASE);
      typeMap.put(REQUEST_GEOLOGY_DATABASE , REQUEST_GEOLOGY_DATABASE_STRING);
      typeStringMap.put(REQUEST_GEOLOGY_DATABASE_STRING,
          REQUEST_GEOLOGY_DATABASE);
      typeMap.put(ACCEPT_SURVEY_DATABASE , ACCEPT_SURVEY_DATABASE_STRING);
      typeStringMap.put(ACCEPT_SURVEY_DATABASE_STRING, ACCEPT_SURVEY_DATABASE);
      typeMap.put(REQUEST_SURVEY_DATABASE , REQUEST_SURVEY_DATABASE_STRING);
      typeStringMap.put(REQUEST_SURVEY_DATABASE_STRING,
          REQUEST_SURVEY_DATABASE);
      typeMap.put(ACCEPT_PLOT_FRAME , ACCEPT_PLOT_FRAME_STRING);
      typeStringMap.put(ACCEPT_PLOT_FRAME_STRING, ACCEPT_PLOT_FRAME);
      typeMap.put(REQUEST_PLOT_FRAME , REQUEST_PLOT_FRAME_STRING);
      typeStringMap.put(REQUEST_PLOT_FRAME_STRING, REQUEST_PLOT_FRAME);
    }
    
    // non-static members
    private String typeString;

    public String getString(){
      return typeString;
    }
    
    /**
     * Unmatched or null text returns UNKNOWN, never null.
     */
    public static MessageType get(String typeString){
      MessageType result = UNKNOWN;
      Object value = typeStringMap.get(typeString);
      if (value != null){
        result = (MessageType)value;
      }
      return result;
    }

    /**
     * Unlike the instance getString, this goes through typeMap and returns "UNKNOWN" for null or
     * unregistered types.
     */
    public static String getString(MessageType type){
      String result = UNKNOWN_STRING;
      Object value = typeMap.get(type);
      if (value != null){
        result = (String)value;
      }
      return result;
    }
    
    public String toString() {
      StringBuffer details = new StringBuffer();
      details.append("(" + getClass().getName() + ")");
      details.append("[");
      details.append(paramString());
      details.append("]");
      return details.toString();
    }
    
    public String paramString() {
      StringBuffer params = new StringBuffer();
      params.append("typeString=" + getString());
      return params.toString();
    }
    
    /**
     * Private, so no types can be added from outside this class.
     */
    private MessageType(String typeString){
      this.typeString = typeString;
    }
  }
}
