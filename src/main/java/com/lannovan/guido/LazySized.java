package com.lannovan.guido;

import java.awt.Dimension;

/**
 * Gives access to the preferred size as computed by the superclass.
 */
interface LazySized{
  /**
   * Returns the superclass size, for callers that must not get an overridden size back.
   */
  public Dimension getSuperPreferredSize();
}
