/*
 * A checked exception with an optional detail message that callers must declare or catch.
 */
package com.lannovan.guido;

public class NotConfigurableException
    extends Exception {
  public NotConfigurableException() {
    super();
  }
  public NotConfigurableException(String details) {
    super(details);
  }
}
