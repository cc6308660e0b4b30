/*
 * Finds the browser, tree and error panels for registered 3D space panels and caches them in
 * static fields. Panels are registered first. Each getter then calls cachePanels, which walks up
 * each registered panel's ancestor chain, skipping GuidoScript ancestors, until it meets the
 * container named "ThreeSpaceWrapper". It then fills all three fields by child name through that
 * wrapper's Ancestry.
 */
package com.lannovan.guido;

import java.util.ArrayList;
import java.util.List;

class ThreeDSpacePanelSwitcher {
    /**
     * Filled lazily by cachePanels; while any of the three is still null, every getter call runs
     * the search again.
     */
    private static GuidoPanel browserPanel = null;
    private static GuidoPanel treePanel = null;
    private static GuidoPanel errorPanel = null;

    /**
     * Created on the first registration; until then cachePanels does nothing and the getters
     * return null.
     */
    private static List<GuidoThreeDSpacePanel> panels;

    static void registerThreeDSpacePanel(GuidoThreeDSpacePanel panel) {
        if (panels == null) {
            panels = new ArrayList<>();
        }
        panels.add(panel);
    }


    public static GuidoPanel getBrowserPanel() {
        cachePanels();
        return browserPanel;
    }

    public static GuidoPanel getTreePanel() {
        cachePanels();
        return treePanel;
    }
    public static GuidoPanel getErrorPanel() {
        cachePanels();
        return errorPanel;
    }

    private static void cachePanels() {
        // Searching only while a field is missing means a complete cache is never rebuilt.
        if ((browserPanel == null || treePanel == null || errorPanel == null)
                && panels != null) {
            GuidoObject temp;
            for (GuidoThreeDSpacePanel startPanel : panels) {
                assert startPanel != null;
                GuidoContainer current = startPanel;
                // Walk up the ancestors, skipping scripts, until the wrapper is found
                while (current != null) {
                    Ancestry ancestry = current.getAncestry();
                    GuidoObject parent = (ancestry != null) ? ancestry.getAncestor() : null;
                    // Script ancestors are stepped over, so a chain panel -> script ->
                    // ThreeSpaceWrapper still reaches the wrapper.
                    if (parent instanceof GuidoScript) {
                        while (parent instanceof GuidoScript) {
                            ancestry = parent.getAncestry();
                            parent = (ancestry != null) ? ancestry.getAncestor() : null;
                        }
                    }
                    // A missing or non-container ancestor sets current to null, ending this walk
                    // and moving on to the next registered panel.
                    current = parent instanceof GuidoContainer  ?
                                    (GuidoContainer) parent : null;
                    if (current != null &&
                            "ThreeSpaceWrapper".equals(current.getName()))  {
                        // A name not found leaves its field null, so the search is repeated on the
                        // next getter call.
                        temp = current.getAncestry().
                                getChildByName("ThreeSpaceStaticWrapper");
                        browserPanel = (temp != null) ? (GuidoPanel) temp : null;

                        temp = current.getAncestry().
                                getChildByName("ThreeSpaceNavWrapper");
                        treePanel = (temp != null) ? (GuidoPanel) temp : null;

                        temp = current.getAncestry().
                                getChildByName("ThreeSpaceErrorMessageWrapper");
                        errorPanel = (temp != null) ? (GuidoPanel) temp : null;

                        assert browserPanel != null && treePanel != null
                                && errorPanel != null;
                        // Leaves only the ancestor walk; the check below decides whether further
                        // registered panels are tried.
                        break;
                    }
                }
                // Stops once all three are set; otherwise a later panel's wrapper may overwrite
                // fields set earlier.
                if (browserPanel != null && treePanel != null
                        && errorPanel != null) {
                    break;
                }
            }
        }
    }
}
