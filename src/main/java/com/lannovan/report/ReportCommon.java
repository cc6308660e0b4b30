package com.lannovan.report;

import com.lannovan.gui.Messager;

import java.util.Vector;

/**
 * Contains common things for reporting.
 */
public class ReportCommon {
  /** Undefined parameter values. */
  final static String UNDEF_STRING = "UNDEFINED";
  /**
   * UNDEF_FLOAT is derived from UNDEF_INT, so both undefined markers are -1.
   */
  final static int UNDEF_INT = -1;
  final static float UNDEF_FLOAT = (float) UNDEF_INT;



  /**
   * Displays a debugging message.
   * @param str Message to display.
   */
  public static void dbg(String str) {
    Messager.debug(str);
  } // dbg()




  /**
   * Displays a formatted debugging message.
   * @param mtd Method context.
   * @param str Message to display.
   */
  public static void dbg(String mtd, String str) {
    Messager.debug(mtd + str);
  } // dbg()




  /**
   * Displays a doubly formatted debugging message.
   * @param cls Class context.
   * @param mtd Method context.
   * @param str Message to display.
   */
  public static void dbg(String cls, String mtd, String str) {
    // The output takes the form "cls:mtd:str", for example "MethodDecoder:readParams:Invalid
    // parameter tag".
    Messager.debug(cls + ":" + mtd + ":" + str);
  } // dbg()




  /**
   * Displays an error message.
   * @param str Message to display.
   */
  public static void err(String str) {
    // An empty first part makes this the same as the two-argument form with only str as the
    // message.
    err("", str);
  } // err()




  /**
   * Displays a formatted error message.
   * @param msg Message part 1.
   * @param arg Message part 2.
   */

  public static void err(String msg, String arg) {    
    // The two parts are joined into one string and passed as the only argument of the APP_BLANK
    // message.
    Vector args = new Vector();
    args.addElement(new String(msg + arg));

    // Report the message
    Messager.error("APP_BLANK", args);
  } // err()



  /**
   * Displays a formatted output message.
   * @param msg Message part 1.
   * @param arg Message part 2.
   */
  public static void out(String msg, String arg) {
    Messager.println(msg + arg);
  } // out()




  /**
   * Displays an output message.
   * @param str Message to display.
   */
  public static void out(String str) {
    out("", str);
  } // out()




} // class ReportCommon
