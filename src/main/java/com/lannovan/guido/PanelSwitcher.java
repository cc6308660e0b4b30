/*
 * Finds three shared panels by climbing from registered powered-by panels and caches them in
 * static fields. Each getter starts a search that runs only while any of the three is still null
 * and at least one panel is registered. For each start panel, the search climbs container
 * ancestors, skipping script objects, until it reaches a container named wrapper. It then takes
 * the children named staticWrapper, treeWrapper and connectionErrorMessageWrapper from that
 * container's ancestry. The search stops at the first start panel that yields all three.
 */
package com.lannovan.guido;

import java.util.ArrayList;
import java.util.List;

class PanelSwitcher {
  private static GuidoPanel browserPanel = null;
  private static GuidoPanel treePanel = null;
  private static GuidoPanel errorPanel = null;
  /**
   * Null until the first registration; the getters return null while it stays null.
   */
  private static List<GuidoPoweredByPanel> panels;
  
  static void registerPoweredbyPanel(GuidoPoweredByPanel panel)
  {
    if (panels == null) panels = new ArrayList<GuidoPoweredByPanel>();
    panels.add(panel);
  }
  public static GuidoPanel getBrowserPanel() {
    ensureHaveBrowserAndPanels();
    return browserPanel;
  }
  public static GuidoPanel getTreePanel() {
    ensureHaveBrowserAndPanels();
    return treePanel;
  }
  public static GuidoPanel getErrorPanel() {
    ensureHaveBrowserAndPanels();
    return errorPanel;
  }
  private static void ensureHaveBrowserAndPanels() {
    if ((browserPanel == null || treePanel==null || errorPanel == null) &&
        panels != null) {
      for (GuidoPoweredByPanel startPanel : panels) {
        assert startPanel != null;
        GuidoContainer current = startPanel;
        while (current != null) {
          Ancestry ancestry = current.getAncestry();
          GuidoObject parent = ancestry != null ? ancestry.getAncestor() : null;
          if (parent instanceof GuidoScript) {
            // Script ancestors are stepped over, so the climb continues from the first ancestor
            // that is not a script.
            while (parent instanceof GuidoScript) {
              ancestry = parent.getAncestry();
              parent = ancestry != null ? ancestry.getAncestor() : null;
            }
          }
          // An ancestor that is not a container ends the climb for this start panel.
          current = parent instanceof GuidoContainer ? (GuidoContainer) parent : null;
          if (current != null && "wrapper".equals(current.getName())) {
            GuidoObject temp;
            browserPanel = (temp = current.getAncestry()
                .getChildByName(
                "staticWrapper")) != null
                ? (GuidoPanel) temp : null;
            treePanel = (temp = current.getAncestry().getChildByName("treeWrapper")) != null 
                    ? (GuidoPanel) temp : null;
            errorPanel = (temp = current.getAncestry()
                           .getChildByName(
                           "connectionErrorMessageWrapper")) != null ?
                           (GuidoPanel)temp : null;
            assert browserPanel != null && treePanel != null && errorPanel!=null;
            // Only the first wrapper found above a start panel is used; if it lacks a panel, the
            // next start panel is tried.
            break;
          }
        }
        if (browserPanel != null && treePanel != null && errorPanel != null) {
          return;
        }
      }
    }
  }
}
