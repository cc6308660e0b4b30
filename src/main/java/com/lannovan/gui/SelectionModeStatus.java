/*
 * Tracks one context's selection mode and current tool from status updates whose keys start with
 * that context's prefix. Callers read the result through the query methods. Box-selection activity
 * follows the tool, while the box-selection-disabled flag changes only through the explicit enable
 * and disable calls.
 */
package com.lannovan.gui;

import com.lannovan.client.StatusItem;

/**
 * Manages the normal/selection mode.
 */
public class SelectionModeStatus implements StatusItem {

  public enum Mode {
    NORMAL,
    SELECTION
  }

  public void setContext(String context) {
    this.context = context;
  }

  public boolean isNormalMode() {
    return mode == Mode.NORMAL;
  }

  public Mode getMode() {
    return mode;
  }

  public boolean usingSelectTool() {
    return "select".equalsIgnoreCase(tool);
  }

  @Override
  public void updateStatus(String name, String value) {
    // Keys are built from the context and compared ignoring case, so with context "view" both
    // "view_select_mode" and "VIEW_SELECT_MODE" match; if setContext was never called, the prefix
    // is the literal "null".
    if ((context + "_select_mode").equalsIgnoreCase(name)) {
      // Any value other than "selection", ignoring case, falls back to NORMAL.
      if ("selection".equalsIgnoreCase(value)) {
        mode = Mode.SELECTION;
      } else {
        mode = Mode.NORMAL;
      }
    } else if ((context + "_current_tool").equalsIgnoreCase(name)) {
      this.tool = value;
      // This check is case-sensitive, unlike usingSelectTool, so "Group_Select" sets the tool but
      // leaves boxSelection false.
      boxSelection =tool.equals("group_select");
    }
  }

  @Override
  public void clearStatus(String key) {
    if ((context + "_select_mode").equalsIgnoreCase(key)) {
      mode = Mode.NORMAL;
    } else if ((context + "_current_tool").equalsIgnoreCase(key)) {
      this.tool = "";
      boxSelection = false;
    }
  }

  public Object getTool() {
    return tool;
  }

  public boolean isBoxSelectionActive(){
      return boxSelection;
  }

  public void disableBoxSelectionTool() {
    boxSelectionToolDisabled = true;
  }

  public void enableBoxSelectionTool() {
    boxSelectionToolDisabled = false;
  }

  public boolean isBoxSelectionToolDisabled() {
    return boxSelectionToolDisabled;
  }
  
  private Mode mode = Mode.NORMAL;
  private String tool = "";
  private String context;
  private boolean boxSelection = false;
  private boolean boxSelectionToolDisabled = false;
}
