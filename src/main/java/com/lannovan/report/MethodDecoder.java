package com.lannovan.report;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Decodes a method stream.
 */
public class MethodDecoder {
  /** Tag size */
  final static public int TAG_SIZE = 3;

  /** Method tag */
  final static public byte[] TAG_METHOD = new String("MTD").getBytes();

  /** Parameter tag */
  final static public byte[] TAG_PARAM = new String("PRM").getBytes();

  /** Parameter data type unit tag */
  final static public byte[] PARAM_UNIT = new String("UNT").getBytes();

  /** Parameter data type list tag */
  final static public byte[] PARAM_LIST = new String("LST").getBytes();

  /** Parameter data type table tag */
  final static public byte[] PARAM_TABLE = new String("TAB").getBytes();

  /** Parameter data type class tag */
  final static public byte[] PARAM_CLASS = new String("CLS").getBytes();

  /** Parameter type INT tag */
  final static public byte[] TYPE_INT = new String("INT").getBytes();

  /** Parameter type LONG tag */
  final static public byte[] TYPE_LONG = new String("LON").getBytes();

  /** Parameter type FLOAT tag */
  final static public byte[] TYPE_FLOAT = new String("FLT").getBytes();

  /** Parameter type DOUBLE tag */
  final static public byte[] TYPE_DOUBLE = new String("DBL").getBytes();

  /** Parameter type STRING tag */
  final static public byte[] TYPE_STRING = new String("STR").getBytes();

  /** Parameter type BOOLEAN tag */
  final static public byte[] TYPE_BOOLEAN = new String("BLN").getBytes();

  /** Initial number of elements allocated for a list or table before growing */
  private static final int INITIAL_CAPACITY = 1024;






  /**
   * Reads in a method name.
   * @param istream Method stream.
   * @return Method name.
   * @exception IOException Error reading in data.
   */
  public static String readMethod(DataInputStream istream) throws IOException {
    // Every reader here reads a three-byte tag first and returns a neutral value (null, 0 or
    // false) with a debug message on a mismatch, so callers cannot tell a bad stream from a real
    // zero or false.
    byte[] tag = new byte[TAG_SIZE];
    int len = 0;
    byte[] bstr = null;
    String method = null;

    // Read in method tag
    istream.read(tag);

    // Verify method tag
    if (!cmptag(tag, TAG_METHOD)) {
      ReportCommon.dbg("MethodDecoder", "readMethod", "Invalid method stream header : " + new String(tag));
      return null;
    }

    // Read in method string length
    len = istream.readUnsignedByte();

    // Allocate string byte array
    bstr = new byte[len];

    // Read in string
    istream.read(bstr);

    // Construct string
    method = new String(bstr);

    return method;
  } // readMethod()



  /**
   * Reads in the number of parameters.
   * @param istream Method stream.
   * @return Number of parameters.
   * @exception IOException Error reading in data.
   */
  public static int readParams(DataInputStream istream) throws IOException {
    // A tag mismatch returns zero, the same as a stream that declares no parameters.
    byte[] tag = new byte[TAG_SIZE];
    int num = 0;

    // Read in parameter tag
    istream.read(tag);

    // Verify parameter tag
    if (!cmptag(tag, TAG_PARAM)) {
      ReportCommon.dbg("MethodDecoder", "readParams", "Invalid parameter tag");
      return num;
    }

    // Read in parameter size = number of parameters
    num = istream.readByte();

    return num;
  } // readParams()



  /**
   * Reads in a class parameter.
   * @param istream Method stream.
   * @return Success of reading in class.
   * @exception IOException Error reading in data.
   */
  public static boolean readClass(DataInputStream istream) throws IOException {
    // Consumes only the three-byte class tag; no class payload follows it in this stream.
    byte[] tag = new byte[TAG_SIZE];

    // Read in class parameter tag
    istream.read(tag);

    // Verify class parameter tag
    if (!cmptag(tag, PARAM_CLASS)) {
      ReportCommon.dbg("MethodDecoder", "readClass", "Invalid class tag");
      return false;
    }

    return true;
  } // readClass()




  /**
   * Reads in an integer unit.
   * @param istream Method stream.
   * @return Integer unit.
   * @exception IOException Error reading in data.
   */
  public static int readIntUnit(DataInputStream istream) throws IOException {
    // Unit layout is the unit tag, then the type tag, then the big-endian value; both tags are
    // consumed before the value is read.
    byte[] tag = new byte[TAG_SIZE];

    // Read in unit parameter tag
    istream.read(tag);

    // Verify unit parameter tag
    if (!cmptag(tag, PARAM_UNIT)) {
      ReportCommon.dbg("MethodDecoder", "readIntUnit", "Parameter not unit data : " + new String(tag));
      return 0;
    }

    // Read in unit primitive type data tag
    istream.read(tag);

    // Verify unit type tag
    if (!cmptag(tag, TYPE_INT)) {
      ReportCommon.dbg("MethodDecoder", "readIntUnit", "Invalid parameter type : " + new String(tag));
      return 0;
    }

    // Read in primitive data
    return istream.readInt();
  } // readIntUnit()



  /**
   * Reads in an array list of integers.
   * @param istream Method stream.
   * @return Integer list.
   * @exception IOException Error reading in data.
   */
  public static int[] readIntList(DataInputStream istream) throws IOException {
    // List layout is the list tag, a four-byte element count, the type tag, then the elements.
    byte[] tag = new byte[TAG_SIZE];
    int num = 0;
    int[] list = null;

    // Read in list parameter tag
    istream.read(tag);

    // Verify list parameter tag
    if (!cmptag(tag, PARAM_LIST)) {
      ReportCommon.dbg("MethodDecoder", "readIntList", "Parameter not unit data : " + new String(tag));
      return null;
    }

    // Read in list size = number of elements
    num = istream.readInt();

    // Read in list primitive type data tag
    istream.read(tag);

    // Verify list type tag
    if (!cmptag(tag, TYPE_INT)) {
      ReportCommon.dbg("MethodDecoder", "readIntList", "Invalid parameter type : " + new String(tag));
      return null;
    }

    // If list has no elements
    if (num<=0) {
      ReportCommon.dbg("MethodDecoder", "readIntList", "List length = "+num);
      return null;
    }

    // Allocate list array
    list = new int[Math.min(num, INITIAL_CAPACITY)];

    // Get primitive data into list
    for (int i=0; i < num; i++) {
      // Growth doubles the array but never past num; for num 3000 the sizes go 1024, 2048, 3000,
      // and the long arithmetic keeps the doubling from overflowing int.
      if (i == list.length) {
        list = Arrays.copyOf(list, (int) Math.min((long) num, 2L * list.length));
      }
      list[i] = istream.readInt();
    }

    return list;
  } // readIntList()




  /**
   * Reads in a long unit.
   * @param istream Method stream.
   * @return Long unit.
   * @exception IOException Error reading in data.
   */
  public static long readLongUnit(DataInputStream istream) throws IOException {
    byte[] tag = new byte[TAG_SIZE];

    // Read in unit parameter tag
    istream.read(tag);

    // Verify unit parameter tag
    if (!cmptag(tag, PARAM_UNIT)) {
      ReportCommon.dbg("MethodDecoder", "readLongUnit", "Parameter not unit data : " + new String(tag));
      return 0;
    }

    // Read in unit primitive type data tag
    istream.read(tag);

    // Verify unit type tag
    if (!cmptag(tag, TYPE_LONG)) {
      ReportCommon.dbg("MethodDecoder", "readLongUnit", "Invalid parameter type : " + new String(tag));
      return 0;
    }

    // Read in primitive data
    return istream.readLong();
  } // readLongUnit()



  /**
   * Reads in an array list of longs.
   * @param istream Method stream.
   * @return Long list.
   * @exception IOException Error reading in data.
   */
  public static long[] readLongList(DataInputStream istream) throws IOException {
    byte[] tag = new byte[TAG_SIZE];
    int num = 0;
    long[] list = null;

    // Read in list parameter tag
    istream.read(tag);

    // Verify list parameter tag
    if (!cmptag(tag, PARAM_LIST)) {
      ReportCommon.dbg("MethodDecoder", "readLongList", "Parameter not unit data : " + new String(tag));
      return null;
    }

    // Read in list size = number of elements
    num = istream.readInt();

    // Read in list primitive type data tag
    istream.read(tag);

    // Verify list type tag
    if (!cmptag(tag, TYPE_LONG)) {
      ReportCommon.dbg("MethodDecoder", "readLongList", "Invalid parameter type : " + new String(tag));
      return null;
    }

    // If list has no elements
    if (num<=0) {
      ReportCommon.dbg("MethodDecoder", "readLongList", "List length = "+num);
      return null;
    }

    // Allocate list array
    list = new long[Math.min(num, INITIAL_CAPACITY)];

    // Get primitive data into list
    for (int i=0; i < num; i++) {
      if (i == list.length) {
        list = Arrays.copyOf(list, (int) Math.min((long) num, 2L * list.length));
      }
      list[i] = istream.readLong();
    }

    return list;
  } // readLongList()




  /**
   * Reads in a float unit.
   * @param istream Method stream.
   * @return Float unit.
   * @exception IOException Error reading in data.
   */
  public static float readFloatUnit(DataInputStream istream) throws IOException {
    byte[] tag = new byte[TAG_SIZE];

    // Read in unit parameter tag
    istream.read(tag);

    // Verify unit parameter tag
    if (!cmptag(tag, PARAM_UNIT)) {
      ReportCommon.dbg("MethodDecoder", "readFloatUnit",
          "Parameter not unit data : " + new String(tag));
      return 0;
    }

    // Read in unit primitive type data tag
    istream.read(tag);

    // Verify unit type tag
    if (!cmptag(tag, TYPE_FLOAT)) {
      ReportCommon.dbg("MethodDecoder", "readFloatUnit", "Invalid parameter type : " + new String(tag));
      return 0;
    }

    // Read in primitive data
    return istream.readFloat();
  } // readFloatUnit()



  /**
   * Reads in an array list of floats.
   * @param istream Method stream.
   * @return Float list.
   * @exception IOException Error reading in data.
   */
  public static float[] readFloatList(DataInputStream istream) throws IOException {
    byte[] tag = new byte[TAG_SIZE];
    int num = 0;
    float[] list = null;

    // Read in list parameter tag
    istream.read(tag);

    // Verify list parameter tag
    if (!cmptag(tag, PARAM_LIST)) {
      ReportCommon.dbg("MethodDecoder", "readFloatList", "Parameter not unit data : " + new String(tag));
      return null;
    }

    // Read in list size = number of elements
    num = istream.readInt();

    // Read in list primitive type data tag
    istream.read(tag);

    // Verify list type tag
    if (!cmptag(tag, TYPE_FLOAT)) {
      ReportCommon.dbg("MethodDecoder", "readFloatList", "Invalid parameter type : " + new String(tag));
      return null;
    }

    // If list has no elements
    if (num<=0) {
      ReportCommon.dbg("MethodDecoder", "readFloatList", "List length = "+num);
      return null;
    }

    // Allocate list array
    list = new float[Math.min(num, INITIAL_CAPACITY)];

    // Get primitive data into list
    for (int i=0; i < num; i++) {
      if (i == list.length) {
        list = Arrays.copyOf(list, (int) Math.min((long) num, 2L * list.length));
      }
      list[i] = istream.readFloat();
    }

    return list;
  } // readFloatList()




  /**
   * Reads in a double unit.
   * @param istream Method stream.
   * @return Double unit.
   * @exception IOException Error reading in data.
   */
  public static double readDoubleUnit(DataInputStream istream) throws IOException {
    byte[] tag = new byte[TAG_SIZE];

    // Read in unit parameter tag
    istream.read(tag);

    // Verify unit parameter tag
    if (!cmptag(tag, PARAM_UNIT)) {
      ReportCommon.dbg("MethodDecoder", "readFloatUnit",
          "Parameter not unit data : " + new String(tag));
      return 0;
    }

    // Read in unit primitive type data tag
    istream.read(tag);

    // Verify unit type tag
    if (!cmptag(tag, TYPE_DOUBLE)) {
      ReportCommon.dbg("MethodDecoder", "readFloatUnit", "Invalid parameter type : " + new String(tag));
      return 0;
    }

    // Read in primitive data
    return istream.readDouble();
  } // readDoubleUnit()



  /**
   * Reads in an array list of doubles.
   * @param istream Method stream.
   * @return Double list.
   * @exception IOException Error reading in data.
   */
  public static double[] readDoubleList(DataInputStream istream) throws IOException {
    byte[] tag = new byte[TAG_SIZE];
    int num = 0;
    double[] list = null;

    // Read in list parameter tag
    istream.read(tag);

    // Verify list parameter tag
    if (!cmptag(tag, PARAM_LIST)) {
      ReportCommon.dbg("MethodDecoder", "readFloatList", "Parameter not unit data : " + new String(tag));
      return null;
    }

    // Read in list size = number of elements
    num = istream.readInt();

    // Read in list primitive type data tag
    istream.read(tag);

    // Verify list type tag
    if (!cmptag(tag, TYPE_DOUBLE)) {
      ReportCommon.dbg("MethodDecoder", "readFloatList", "Invalid parameter type : " + new String(tag));
      return null;
    }

    // If list has no elements
    if (num<=0) {
      ReportCommon.dbg("MethodDecoder", "readDoubleList", "List length = "+num);
      return null;
    }

    // Allocate list array
    list = new double[Math.min(num, INITIAL_CAPACITY)];

    // Get primitive data into list
    for (int i=0; i < num; i++) {
      if (i == list.length) {
        list = Arrays.copyOf(list, (int) Math.min((long) num, 2L * list.length));
      }
      list[i] = istream.readDouble();
    }

    return list;
  } // readDoubleList()




  /**
   * Reads in a String unit.
   * @param istream Method stream.
   * @return String.
   * @exception IOException Error reading in data.
   */
  public static String readStringUnit(DataInputStream istream) throws IOException {
    byte[] tag = new byte[TAG_SIZE];

    // Read in unit parameter tag
    istream.read(tag);

    // Verify unit parameter tag
    if (!cmptag(tag, PARAM_UNIT)) {
      ReportCommon.dbg("MethodDecoder", "readStringUnit",
          "Parameter not unit data : " + new String(tag));
      return null;
    }

    // Read in unit primitive type data tag
    istream.read(tag);

    // Verify unit type tag
    if (!cmptag(tag, TYPE_STRING)) {
      ReportCommon.dbg("MethodDecoder", "readStringUnit", "Invalid parameter type : " + new String(tag));
      return null;
    }

    // Read in primitive data
    return istream.readUTF();
  } // readStringUnit()



  /**
   * Reads in an array list of Strings.
   * @param istream Method stream.
   * @return String list.
   * @exception IOException Error reading in data.
   */
  public static String[] readStringList(DataInputStream istream)
  throws IOException, EOFException {
    // readUTF expects a two-byte length before each string and throws EOFException if the stream
    // ends part way through.
    byte[] tag = new byte[TAG_SIZE];
    int num = 0;
    String[] list = null;

    // Read in list parameter tag
    istream.read(tag);

    // Verify list parameter tag
    if (!cmptag(tag, PARAM_LIST)) {
      ReportCommon.dbg("MethodDecoder", "readStringList", "Parameter not list data : "+new String(tag));
      return null;
    }

    // Read in list size = number of elements
    num = istream.readInt();

    // Read in list primitive type data tag
    istream.read(tag);

    // Verify list type tag
    if (!cmptag(tag, TYPE_STRING)) {
      ReportCommon.dbg("MethodDecoder", "readStringList", "Invalid parameter type : "+new String(tag));
      return null;
    }

    // If list has no elements
    if (num<=0) {
      ReportCommon.dbg("MethodDecoder", "readStringList", "List length = "+num);
      return null;
    }

    // Allocate list array
    list = new String[Math.min(num, INITIAL_CAPACITY)];

    // Get string data into list
    for (int i=0; i < num; i++) {
      if (i == list.length) {
        list = Arrays.copyOf(list, (int) Math.min((long) num, 2L * list.length));
      }
      list[i] = istream.readUTF();
    }

    return list;
  } // readStringList()




  /**
   * Reads in a string table.
   * @param istream Method stream.
   * @return Table of strings.
   * @exception IOException Error reading in data.
   */
  public static Vector[] readStringTable(DataInputStream istream) throws IOException {
    byte[] tag = new byte[TAG_SIZE];
    int rows = 0;
    int cols = 0;
    Vector[] table = null;

    // Read in table parameter tag
    istream.read(tag);

    // Verify table parameter tag
    if (!cmptag(tag, PARAM_TABLE)) {
      ReportCommon.dbg("MethodDecoder", "readStringList", "Parameter not table data : "+new String(tag));
      return null;
    }

    // Read in number of columns
    cols = istream.readInt();

    // Read in number of rows
    rows = istream.readInt();

    // Read in table primitive type data tag
    istream.read(tag);

    // Verify table type tag
    if (!cmptag(tag, TYPE_STRING)) {
      ReportCommon.dbg("MethodDecoder", "readStringTable", "Invalid parameter type : "+new String(tag));
      return null;
    }

    // If table has no columns
    if (cols<=0 || rows<0) {
      ReportCommon.dbg("MethodDecoder", "readStringTable", "Table cols = "+cols+", rows = "+rows);
      return null;
    }

    // Allocate one vector per column
    table = new Vector[Math.min(cols, INITIAL_CAPACITY)];

    // Get string data into table
    for (int i=0; i < cols; i++) {
      if (i == table.length) {
        table = Arrays.copyOf(table, (int) Math.min((long) cols, 2L * table.length));
      }
      // The initial capacity of each column vector is capped the same way as the lists; the vector
      // then grows by itself as rows are added.
      table[i] = new Vector(Math.min(rows, INITIAL_CAPACITY));
      for (int j=0; j < rows; j++) {
        table[i].add(j, istream.readUTF());
      }
    }

    return table;
  } // readStringTable()





  /**
   * Reads in a boolean unit.
   * @param istream Method stream.
   * @return Boolean.
   * @exception IOException Error reading in data.
   */
  public static boolean readBooleanUnit(DataInputStream istream) throws IOException {
    byte[] tag = new byte[TAG_SIZE];

    // Read in unit parameter tag
    istream.read(tag);

    // Verify unit parameter tag
    if (!cmptag(tag, PARAM_UNIT)) {
      ReportCommon.dbg("MethodDecoder", "readStringUnit",
          "Parameter not unit data : " + new String(tag));
      return false;
    }

    // Read in unit primitive type data tag
    istream.read(tag);

    // Verify unit type tag
    if (!cmptag(tag, TYPE_BOOLEAN)) {
      ReportCommon.dbg("MethodDecoder", "readStringUnit", "Invalid parameter type : " + new String(tag));
      return false;
    }

    // Read in primitive data
    return istream.readBoolean();

  } // readBooleanUnit()



  /**
   * Reads in an array list of booleans.
   * @param istream Method stream.
   * @return List of booleans.
   * @exception IOException Error reading in data.
   */
  public static boolean[] readBooleanList(DataInputStream istream) throws IOException {
    byte[] tag = new byte[TAG_SIZE];
    int num = 0;
    boolean[] list = null;

    // Read in list parameter tag
    istream.read(tag);

    // Verify list parameter tag
    if (!cmptag(tag, PARAM_LIST)) {
      ReportCommon.dbg("MethodDecoder", "readStringList", "Parameter not unit data : " + new String(tag));
      return null;
    }

    // Read in list size = number of elements
    num = istream.readInt();

    // Read in list primitive type data tag
    istream.read(tag);

    // Verify list type tag
    if (!cmptag(tag, TYPE_BOOLEAN)) {
      ReportCommon.dbg("MethodDecoder", "readStringList", "Invalid parameter type : " + new String(tag));
      return null;
    }

    // If list has no elements
    if (num<=0) {
      ReportCommon.dbg("MethodDecoder", "readBooleanList", "List length = "+num);
      return null;
    }

    // Allocate list array
    list = new boolean[Math.min(num, INITIAL_CAPACITY)];

    // Get primitive data into list
    for (int i=0; i < num; i++) {
      if (i == list.length) {
        list = Arrays.copyOf(list, (int) Math.min((long) num, 2L * list.length));
      }
      list[i] = istream.readBoolean();
    }

    return list;
  } // readBooleanList()




  /**
   * Compares two tags.
   * @param tag1 Tag one.
   * @param tag2 Tag two.
   * @return Success of compare.
   */
  private static boolean cmptag(byte[] tag1, byte[] tag2) {
    // Both tags must be exactly TAG_SIZE bytes long; a longer array never matches, even when its
    // first three bytes agree.
    if (tag1.length!=TAG_SIZE || tag2.length!=TAG_SIZE) {
      return false;
    }
    else if (tag1[0]==tag2[0] && tag1[1]==tag2[1] && tag1[2]==tag2[2]) {
      return true;
    }
    return false;
  } // cmptag()



} // class MethodDecoder
