/*
 * Turns text messages from a client channel into chart documents. processMessage dispatches on the
 * message type to create a chart, to save every chart in a context as PNG files, or to close
 * charts in a context. Arguments arrive as newline-separated key=value lines, and each branch
 * parses its own keys. Creating a chart hands a Factory to DocumentManager, which builds a
 * GuidoChart and attaches a frame listener. That listener reports activation and closing over the
 * chart's own channel and updates tab icons, close buttons and tab text colours. Frames closed by
 * a CLOSE ALL CHARTS message carry a client property, so the removed-frame handler skips sending
 * "Closed" for them.
 */
package com.lannovan.gui;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;
import com.jidesoft.swing.JideTabbedPane;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ClientSSIGUIChannel;
import com.lannovan.guido.GuidoChart;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.mlt.Language;

import java.awt.Container;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ChartDocumentFactory implements ClientSSIGUIChannel.MessageHandler {
    /**
     * Client-property key that the CLOSE ALL CHARTS branch puts on a frame just before removing
     * it; dockableFrameRemoved reads it to tell server-driven removals from user closes.
     */
    private static final String CLOSED_FROM_SERVER = "view_closed_from_server" ;
    /**
     * Parsed form of a CREATE CHART argument block; fields are fixed once the constructor
     * finishes.
     */
    private class ChartMessage
    {
        public final String context ;
        public final String viewName ;
        public final boolean activate ;

        ChartMessage(String msg_args)
        {
            String[] args = msg_args.split("\n") ;
            // Context defaults to "stability" when no context line is present, e.g.
            // "view=Histogram\nactivate=TRUE" gives context stability, view Histogram, activate
            // true.
            String ctxt = "stability" ;
            String view = "" ;
            boolean act = false ;
            for (String s : args) {
                if (s == null)
                    continue ;
                String[] attr = s.split("=") ;
                // Lines that do not split into exactly two parts are ignored, e.g. "a=b=c" gives
                // three parts, and "view=" gives one because String.split drops trailing empty
                // strings.
                if(attr == null || attr.length != 2)
                    continue ;

                // Keys match case-insensitively and a later duplicate overwrites an earlier one;
                // activate only ever turns true, so any value other than "true" leaves it false.
                if(attr[0].equalsIgnoreCase("context"))
                    ctxt = attr[1] ;
                else if(attr[0].equalsIgnoreCase("view"))
                    view = attr[1] ;
                else if(attr[0].equalsIgnoreCase("activate") && attr[1].equalsIgnoreCase("true"))
                    act = true ;
            }

            this.context = ctxt ;
            this.viewName = view ;
            this.activate = act ;
        }

        public String toString()
        {
            // The activate flag is not part of this text.
            String result = "context=" + context + "\n" + "view=" + viewName ;

            return result ;
        }
    }


    /**
     * Component factory given to DocumentManager.addDocument; the listener methods below
     * dereference chart, so they rely on createComponent having run first.
     */
    private class Factory extends DocumentManager.ComponentFactory
    {
        final ChartMessage msg ;
        /**
         * Set by createComponent and shared with every handler of the listener built below.
         */
        GuidoChart chart ;

        public Factory(ChartMessage msg)
        {
            this.msg = msg ;
        }

        public JComponent createComponent()
        {
            chart = new GuidoChart(msg.viewName) ;
            return chart ;
        }

        public DockableFrameListener createFrameListener() {
            return new DockableFrameAdapter(){
                // Walks up the parent chain to the nearest JideTabbedPane, hides its close button,
                // then shows it again unless the chart's context is "variogram"; a null context
                // counts as not variogram.
                public void dockableFrameAdded(DockableFrameEvent e) {
                    DockableFrame frame = e.getDockableFrame();
                    ClientManager cm = ClientManager.getSharedInstance() ;
                    Container container = frame;
                    while(container != null &&  !(container instanceof JideTabbedPane)){
                        container = container.getParent();
                    }
                    if( container != null && container instanceof JideTabbedPane){
                        JideTabbedPane tabbedPane = (JideTabbedPane)container;
                        tabbedPane.setShowCloseButton(false);
                        if(chart.getContext() == null || !chart.getContext().equals("variogram")) { //Variogram charts get no close tab button
                            tabbedPane.setShowCloseButton(true);
                        }

                    }
                    // New frames start with the deactivated icon; dockableFrameActivated swaps in
                    // the active one.
                    frame.setFrameIcon(new ImageIcon(cm.getResourceBytes("icons/ChartDeactivated.png")));
                }

                @Override
                public void dockableFrameDeactivated(DockableFrameEvent e)
                {
                    DockableFrame frame = e.getDockableFrame();
                    ClientManager cm = ClientManager.getSharedInstance() ;
                    frame.setFrameIcon(new ImageIcon(cm.getResourceBytes("icons/ChartDeactivated.png")));
                }

                // Does nothing at all while the chart is tiling: no message, no icon change, no
                // tab recolouring.
                public void dockableFrameActivated(DockableFrameEvent e)
                {
                    if (chart.getTiling()) {
                        return;
                    }
                    // Cast assumes the docking manager only holds DocumentFrame instances here.
                    DocumentFrame frame = (DocumentFrame) e.getDockableFrame() ;
                    //Send Activated over the chart channel

                   String msg = "Activated";
                    // Sending "Activated" and recolouring tabs happen only when the chart has a
                    // channel; the icon and close-button update after this block happens either
                    // way.
                    if(chart.channel != null) {
                        chart.channel.send(Language.stringToBytes(msg)) ;

                        //Changing color of tab
                        Container container = frame ;
                        // Climbs to the enclosing GuidoFrame to reach the docking manager that
                        // holds every document in that window.
                        while(container != null && !( container instanceof GuidoFrame ) ) {
                            container = container.getParent();
                        }

                        GuidoFrame frameToUse = null ;
                        if( container != null && container instanceof GuidoFrame) {
                            frameToUse = (GuidoFrame) container ;
                        }
                        if( frameToUse != null)    {
                            JideTabbedPane tabbedPane;
                            DockingManager man = frameToUse.getDocumentPane().getDockingManager() ;
                            Object[] frames = man.getAllFrameNames().toArray() ;
                            // Each frame in that manager gets its tab text coloured, and keys are
                            // compared to pick the activated frame: it gets the selected colour
                            // and every other frame gets the unselected one.
                            for (int idx = 0; idx < frames.length; idx++) {
                                DocumentFrame docFrame = (DocumentFrame)man.getFrame((String) frames[idx]) ;
                                tabbedPane = docFrame.getJideTabbedPaneContainer() ;
                                if (tabbedPane != null) {
                                    if( frame.getKey().equals(docFrame.getKey())) {
                                        tabbedPane.setForegroundAt(tabbedPane.indexOfComponent(docFrame), UIManager.getColor("JideTabbedPane.selectedTabTextForeground"));
                                    }
                                    else
                                    {
                                        tabbedPane.setForegroundAt(tabbedPane.indexOfComponent(docFrame), UIManager.getColor("JideTabbedPane.unselectedTabTextForeground"));
                                    }
                                }
                            }
                        }
                    }
                    ClientManager cm = ClientManager.getSharedInstance() ;
                    // The active frame gets the normal chart icon and loses its close button, even
                    // if dockableFrameAdded had shown one.
                    frame.setFrameIcon(new ImageIcon(cm.getResourceBytes("icons/Chart.png")));
                    JideTabbedPane tabbedPane = frame.getJideTabbedPaneContainer() ;
                    if( tabbedPane != null ){
                        tabbedPane.setShowCloseButton(false);
                    }
                }

                @Override
                public void dockableFrameRemoved(DockableFrameEvent e)
                {
                    String msg = "Closed" ;
                    if(chart.channel != null) {
                        // Only removals without the CLOSED_FROM_SERVER property, which are user
                        // closes, send "Closed" and close the channel.
                        if (e.getDockableFrame().getClientProperty(CLOSED_FROM_SERVER) == null) {
                            chart.channel.send(Language.stringToBytes(msg));
                            chart.channel.close("Frame Exit");
                        }
                        // Afterwards the last name in the manager's frame list is activated,
                        // whatever the source of the removal.
                        DockingManager mgr = e.getDockableFrame().getDockingManager() ;
                        if ( mgr != null ) {
                            List val = mgr.getAllFrameNames() ;
                            if( val.size() > 0){
                                mgr.activateFrame(val.get(val.size()-1).toString());
                            }
                        }
                    }
                }
                
                public void dockableFrameHidden(DockableFrameEvent e)
                {
                    DockableFrame frame = e.getDockableFrame() ;
                    // Remove frame listeners on closing
                    DockingManager mgr = frame.getDockingManager() ;
                    // Nothing happens when the manager lists no frames.
                    List val = mgr.getAllFrameNames() ;
                    if( val.size() > 0){
                        // Removing every listener, this one included, keeps further events for
                        // this frame, such as any fired by removeFrame below, from reaching these
                        // handlers.
                        DockableFrameListener[] listeners = frame.getDockableFrameListeners();
                        for (int idx=0; idx < listeners.length; idx++) {
                            frame.removeDockableFrameListener(listeners[idx]);
                        }
                        if(chart.channel != null) {
                            String msg = "Closed";
                            chart.channel.send(com.lannovan.mlt.Language.stringToBytes(msg));
                            chart.channel.close("Frame Exit");
                        }
                        // The frame is activated and then removed by its key.
                        mgr.activateFrame(frame.getKey());
                        mgr.removeFrame(frame.getKey());
                    }
                }

            };
        }

        /**
         * Adds the chart's frame listener to the {@link DocumentFrame}.
         * @param doc
         *            the DocumentFrame, preset with the key, title and icon.
         */
        public void customizeDocument(DocumentFrame doc)
        {
            // Registers one freshly built listener per document.
            DockableFrameListener listener = createFrameListener();
            if( listener != null ) {
                doc.addDockableFrameListener(listener);
            }
        }
    }




    /**
     * The view name serves as the document key inside its context, and the document is activated
     * only when the message asked for it.
     */
    private  void newChart(String msg_type, String msg_args) {
        ChartMessage msg = new ChartMessage(msg_args) ;

        DocumentManager.addDocument(msg.context, msg.viewName, "New Chart", new Factory(msg), "",
                                    16, msg.activate) ;
    }

    /**
     * Reads keys context, filePrefix, xres and yres, each defaulting to an empty string; the
     * resolutions are passed to saveChart as text.
     */
    private void saveAllCharts( String msg_args)
    {
        //Parsing arguments for context, file prefix and resolution
        String[] args = msg_args.split("\n") ;
        String context = "" ;
        String filename = "" ;
        String xres = "" ;
        String yres = "" ;
        for (String s : args) {
            if (s == null)
                continue ;
            String[] attr = s.split("=") ;
            if(attr == null || attr.length != 2)
                continue ;

            if(attr[0].equalsIgnoreCase("context"))
                context = attr[1] ;
            else if(attr[0].equalsIgnoreCase("filePrefix"))
                filename = attr[1] ;
            else if(attr[0].equalsIgnoreCase("xres"))
                xres = attr[1] ;
            else if(attr[0].equalsIgnoreCase("yres"))
                yres = attr[1] ;
        }

        // With no window for the context, or no document pane, nothing is saved.
        GuidoFrame frame = GuidoFrame.getFrameWithContext(context) ;
        if (frame == null || frame.getDocumentPane()== null) {
            return;
        }

        DockingManager docMgr = frame.getDocumentPane().getDockingManager() ;
        List val  = docMgr.getAllFrameNames() ;
        if (val.size() <= 0){
            return;
        }

        for (Object o : val) {
            String key = o.toString();
            // Only documents whose main component is a GuidoChart are saved; others are skipped.
            DocumentFrame docFrame = (DocumentFrame) frame.getDocumentPane().getDocument(key);
            JComponent mainComponent = docFrame.getMainComponent();
            if (mainComponent instanceof GuidoChart) {
                GuidoChart chart = (GuidoChart) mainComponent;
                // The name is prefix(title).png with every '>' and ':' removed, prefix included;
                // if the file exists, _1, _2 and so on are tried. E.g. prefix "run", title "A:B"
                // gives "run(AB).png", then "run(AB)_1.png".
                String fname = filename + "(" + chart.getChartTitle() + ").png";
                fname = fname.replaceAll("[>:]", "");
                int count = 1;
                while (new File(fname).exists()) {
                    fname = filename + "(" + chart.getChartTitle() + ")_" + count + ".png";
                    fname = fname.replaceAll("[>:]", "");
                    count++;
                }
                chart.saveChart(fname, xres, yres);
            }
        }
    }

    /**
     * Returns true for the three recognised types, matched case-insensitively, even when nothing
     * was found to act on, and false for any other type.
     */
    public boolean processMessage (String msg_type, String msg_args) {
        if(msg_type.equalsIgnoreCase("CREATE CHART")){
            newChart(msg_type, msg_args);
            return true ;
        }
        else if(msg_type.equalsIgnoreCase("SAVE ALL CHARTS")){
            saveAllCharts(msg_args);
            return true ;
        }
        else if(msg_type.equalsIgnoreCase("CLOSE ALL CHARTS")){
            // CLOSE ALL CHARTS reads the keys context and chart, both defaulting to empty.
            String[] args = msg_args.split("\n") ;
            String context = "" ;
            String chartType = "" ;
            for (String s : args) {
                if (s == null)
                    continue ;
                String[] attr = s.split("=") ;
                if(attr == null || attr.length != 2)
                    continue ;

                if(attr[0].equalsIgnoreCase("context"))
                    context = attr[1] ;
                else if(attr[0].equalsIgnoreCase("chart"))
                    chartType = attr[1] ;
            }
            GuidoFrame frame = GuidoFrame.getFrameWithContext(context) ;
            if (frame == null || frame.getDocumentPane()== null) {
                return true;
            }
            DockingManager docMgr = frame.getDocumentPane().getDockingManager() ;
            List val  = docMgr.getAllFrameNames() ;
            //If the context isnt from the map window, we want to erase all the views.
            //otherwise we keep the map view
            if( !context.equals("variogram") && !context.equals("statistics") )
                val.remove(0);
            if (val.size() <= 0){
                return true;
            }
            for (Object o : val) {
                String key = o.toString();
                DocumentFrame docFrame = (DocumentFrame)frame.getDocumentPane().getDocument(key) ;
                JComponent mainComponent = docFrame.getMainComponent();
                if( mainComponent instanceof GuidoChart ) {
                    // When chart is "kriging weights", only kriging-weights charts close; any
                    // other value closes every chart in the list.
                    if( !chartType.equals("kriging weights") || ((GuidoChart)mainComponent).isKrigingWeightsChart() ) {
                        // context is reassigned in the parse loop, so it is not effectively final
                        // and must be copied before the inner class can capture it; key is a fresh
                        // variable each iteration and can be captured as is.
                        final String c = context;//To convert non-final to final
                        // Removal runs later on the Swing event thread, and the document is looked
                        // up again by context and key because it may already be gone by then; the
                        // property is set before removal so dockableFrameRemoved skips "Closed".
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                DockableFrame doc = DocumentManager.getDocument(c, key);
                                if( doc != null ) {
                                    doc.putClientProperty(CLOSED_FROM_SERVER, "true");
                                    DocumentManager.removeDocument(c, key);
                                }
                            }
                        });
                    }
                }
            }
        }
        else
            return false ;

        return true ;
    }
}
