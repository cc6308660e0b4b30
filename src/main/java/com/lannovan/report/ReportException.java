package com.lannovan.report;

/**
 * Signifies exception in reporting.
 */
public class ReportException extends Exception {



  /**
   * Constructs an exception with no specified detail message.
   */
  public ReportException() {
    // Carries no detail message; getMessage returns null.
    super();
  }



  /**
   * Constructs an exception with the specified detail message.
   * @param s Detail message.
   */
  public ReportException(String s) {
    super(s);
  }



}
