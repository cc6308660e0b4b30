/*
 * Caches the browser, tree and error panels for registered 3D space revision panels in static
 * fields, using the same ancestor search as the non-revision switcher. Revision panels are
 * registered first. Any getter then runs cachePanels, which climbs each registered panel's
 * ancestors past GuidoScript nodes to the container named "ThreeDSpaceDocumentWrapper". It then
 * reads the three document panels by name through that wrapper's Ancestry.
 */
package com.lannovan.guido;

import java.util.ArrayList;
import java.util.List;

class ThreeDSpaceRevisionPanelSwitcher {
    /**
     * Stays null until a wrapper with the matching child is found; any null field makes the next
     * getter call search again.
     */
    private static GuidoPanel browserPanel = null;
    private static GuidoPanel treePanel = null;
    private static GuidoPanel errorPanel = null;

    /**
     * Null until registerThreeDSpaceRevisionPanel is first called, which leaves the getters
     * returning null.
     */
    private static List<GuidoThreeDSpaceRevisionPanel> panels;

    static void registerThreeDSpaceRevisionPanel(GuidoThreeDSpaceRevisionPanel panel) {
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
        // Once all three fields are set, later calls skip the search entirely.
        if ((browserPanel == null || treePanel == null || errorPanel == null)
                                              && panels != null) {
            GuidoObject temp;
            for (GuidoThreeDSpaceRevisionPanel startPanel : panels) {
                assert startPanel != null;
                GuidoContainer current = startPanel;
                // Walk up the ancestors, skipping scripts, until the wrapper is found
                while (current != null) {
                    Ancestry ancestry = current.getAncestry();
                    GuidoObject parent = (ancestry != null) ? ancestry.getAncestor() : null;
                    // Consecutive script ancestors are all skipped, so panel -> script -> script
                    // -> wrapper resolves to the wrapper.
                    if (parent instanceof GuidoScript) {
                        while (parent instanceof GuidoScript) {
                            ancestry = parent.getAncestry();
                            parent = (ancestry != null) ? ancestry.getAncestor() : null;
                        }
                    }
                    // Reaching a non-container or the top of the chain ends this walk without
                    // setting any field.
                    current = parent instanceof GuidoContainer  ?
                                      (GuidoContainer) parent : null;
                    if (current != null &&
                            "ThreeDSpaceDocumentWrapper".equals(current.getName()))             {
                        // The lookups use the wrapper's Ancestry, not the wrapper itself; an
                        // absent name yields a null field.
                        temp = current.getAncestry().
                                       getChildByName("ThreeDSpaceDocumentStaticWrapper");
                        browserPanel = (temp != null) ? (GuidoPanel) temp : null;

                        temp = current.getAncestry().
                                       getChildByName("ThreeSpaceDocumentNavWrapper");
                        treePanel = (temp != null) ? (GuidoPanel) temp : null;

                        temp = current.getAncestry().
                                       getChildByName("ThreeSpaceDocumentErrorWrapper");
                        errorPanel = (temp != null) ? (GuidoPanel) temp : null;

                        assert browserPanel != null && treePanel != null
                                && errorPanel != null;
                        // Ends only the upward walk for this registered panel.
                        break;
                    }
                }
                // All three found ends the search; if any is still missing, the next registered
                // panel is walked and may replace values set earlier.
                if (browserPanel != null && treePanel != null
                        && errorPanel != null) {
                    break;
                }
            }
        }
    }
}
