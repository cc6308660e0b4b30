package com.lannovan.gui;

import java.awt.event.PaintEvent;

/**
 * Implement this to add custom paint handling.
 */
public interface SpecialPaintHandler {
  /**
   * @return true if the paint event was consumed.
   */
  public boolean processPaintEvent(PaintEvent event);
}
