/*
 * Builds document frame contents that show a named resource as HTML inside a scroll pane. It also
 * attaches a frame listener that, each time the frame is activated, finds the closest ancestor
 * JideTabbedPane and hides its close button. All of the listener's other callbacks do nothing.
 */
package com.lannovan.gui;

import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;
import com.jidesoft.swing.JideTabbedPane;
import com.lannovan.client.ClientManager;
import com.lannovan.guido.GuidoHTMLPane;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class DefaultHTMLDocumentFactory extends DocumentManager.ComponentFactory {
    String docName = null;
    
    public DefaultHTMLDocumentFactory(String documentName) {
        docName = documentName;
    }
    
    public JComponent createComponent() {
        GuidoHTMLPane doc = new GuidoHTMLPane();
        
        // The resource is fetched on every createComponent call, so each new component shows the
        // current resource text.
        String document = ClientManager.getSharedInstance().getResource(docName);
        doc.setCurrentValue(document);
        JScrollPane pane = new JScrollPane(doc);
        
        return pane;
    }
    
    public DockableFrameListener createFrameListener() {
        return new DockableFrameAdapter() {
            public void dockableFrameAdded(DockableFrameEvent dockableFrameEvent) {
            }
            
            public void dockableFrameDeactivated(DockableFrameEvent dockableFrameEvent) {
            }
            
            public void dockableFrameActivated(DockableFrameEvent dockableFrameEvent) {
                Container container = dockableFrameEvent.getDockableFrame();
                // The search walks up the parent chain from the dockable frame and ends at null
                // when no tabbed pane encloses it.
                while (container != null && !(container instanceof JideTabbedPane))
                    container = container.getParent();
                if (container != null && container instanceof JideTabbedPane)
                    ((JideTabbedPane) container).setShowCloseButton(false);
            }
            
            public void dockableFrameRemoved(DockableFrameEvent dockableFrameEvent) {
            }
            
            public void dockableFrameHidden(DockableFrameEvent dockableFrameEvent) {
            }
        };
    }
    
    public void customizeDocument(DocumentFrame doc) {
        DockableFrameListener listener = createFrameListener();
        // The null check lets an overriding createFrameListener return null, in which case nothing
        // is attached.
        if (listener != null)
            doc.addDockableFrameListener(listener);
    }
}
