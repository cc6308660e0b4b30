/*
 * Wraps the entity graphics area in a panel with two combo boxes below it: one chooses which text
 * position to zoom to, the other the sheet size to scale to. Both write their choice into the
 * EntityHelper and ask the graphics area to redraw. Scripts drive it through cmdProc, which tries
 * the generic, callback and container handlers before the previewer's own loadBuffer,
 * setOperationOn and repaint methods. After a load or a layer toggle, the zoom list is rebuilt
 * from the text positions the loaded operations use.
 */
package com.lannovan.guido;

import com.lannovan.data.DataBuffer;
import com.lannovan.gui.CentreLineLayout;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoEntityPreviewer extends GuidoPanel {
    private GuidoEntityGraphicsArea graphicsPanel;
    private GuidoComboBox zoomTo;
    private GuidoComboBox dimensions;
    private EntityHelper helper;

    /** Creates a new instance of GuidoEntityPreviewer */
    public GuidoEntityPreviewer() {
        super();
        this.helper = EntityHelper.getHelper();
        setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        this.setLayout(new BorderLayout());
        
        graphicsPanel = new GuidoEntityGraphicsArea();
        addGuidoObject(graphicsPanel,"Center");
        GuidoPanel lowerPanel = new GuidoPanel();
        lowerPanel.setLayout(new CentreLineLayout());
        zoomTo = new GuidoComboBox();
        zoomTo.setEditable(true);
        zoomTo.setExclusive(true);
        zoomTo.setNullAllowed(false);
        zoomTo.setWidthBaseChar(10.0);
        zoomTo.setGuidoLabel("View");
        zoomTo.addItem("Full View");         // first option is full view always
        zoomTo.addGuidoListener(new ViewFieldListener());
        
        lowerPanel.addGuidoObject(zoomTo);

        dimensions = new GuidoComboBox();
        dimensions.setEditable(true);
        dimensions.setExclusive(true);
        dimensions.setNullAllowed(false);
        dimensions.setWidthBaseChar(10.0);
        dimensions.setGuidoLabel("View Sheet Size");
        // Sheet choices are the keys of the helper's sheetSizes map, with A4 preselected and set
        // on the helper to match.
        dimensions.setMultipleItems((String[])helper.sheetSizes.keySet().toArray(new String[0]));
        dimensions.setDefaultValue("A4");
        dimensions.addGuidoListener(new SheetsFieldListener());

        lowerPanel.addGuidoObject(dimensions);

        addGuidoObject(lowerPanel,"South");
        helper.setCurrentSheet("A4");
    }

    /**
     * Puts "Full View" back at the head of the list, since getCurrentViews returns only text
     * positions, then reselects the value shown before the rebuild and pushes it to the helper.
     */
    public void updateViewBrowser(){
        String currValue = zoomTo.getCurrentValue();
        Vector views = graphicsPanel.getCurrentViews();
        views.insertElementAt("Full View",0);
        zoomTo.setMultipleItems(views);
        zoomTo.setCurrentValue(currValue);
        helper.setCurrentView(currValue);
        graphicsPanel.redraw();         // draw text items based on configured scale
    }

    public GuidoEntityPreviewer(Interp interp, String name, TclObject body) throws TclException {
        this();
        // initialise generic processing after the entity preview panel
        // has been fully initialised
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    public void guidoObjectCleanup() {
        super.guidoObjectCleanup();
        EntityHelper.clearHelper();      // get ready for the next preview
    }

    /**
     * Returns false for commands it does not own so cmdProc can report them as unknown; each owned
     * command throws on a wrong argument count.
     */
    private boolean processEntityPreviewerMethods(Interp interp, TclObject[] argv) throws TclException {
        boolean processed = true;
        String cmd = argv[1].toString();
        if (cmd.equals("loadBuffer")) {
            if (argv.length == 2) {
                graphicsPanel.loadBuffer();            
            } else if (argv.length == 4) {
                graphicsPanel.loadBuffer(argv[2].toString(), argv[3].toString());
                // When a zoom view is selected, the combo is set to the helper's current view;
                // otherwise the helper is reset to full view.
                if (!"Full View".equals(zoomTo.getCurrentValue())) zoomTo.setCurrentValue(helper.currentView);
                else helper.setCurrentView("Full View");
            } else
                throw new GuidoInvalidSignatureException(interp, "loadBuffer", getTypeString(), getName(), Guido.getMethodSignature("loadBuffer"));
            updateViewBrowser();            // update the view after buffer loaded
        } else if (cmd.equals("setOperationOn")) {
            if (argv.length == 4) {
                graphicsPanel.setOperationOn(argv[2].toString(), Guido.stringToBoolean(interp,argv[3].toString()));
            } else
                throw new GuidoInvalidSignatureException(interp, "setOperationOn", getTypeString(), getName(), Guido.getMethodSignature("setOperationOn"));
            updateViewBrowser();
        } else if (cmd.equals("repaint")) {
            if (argv.length == 2) {
                graphicsPanel.repaint();           
            } else
                throw new GuidoInvalidSignatureException(interp, "repaint", getTypeString(), getName(), Guido.getMethodSignature("repaint"));
        } else {
            processed = false;
        }
        return processed;
    }


   /**
    * Also resets the zoom box to full view.
    */
   public void clearPreviewer() {
        graphicsPanel.clearPreviewer();
        zoomTo.setCurrentValue("Full View");
   }

   /**
    * Loads directly from Java and refreshes the zoom list as the loadBuffer command does.
    */
   public void loadBuffer(DataBuffer buf, String loadType) {
    	graphicsPanel.loadBuffer(buf, loadType);
        updateViewBrowser();
    }

    /**
     * The first handler that accepts the command ends the call, so generic, callback and container
     * methods take precedence over previewer methods with the same name.
     */
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
	String cmd = argv[1].toString();

        // handle generic methods
        if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) return;
        
        // handle callback methods 
        if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) return;

        // handle container methods 
        if (GuidoContainerHelper.processContainerMethods(interp, argv, this)) return;

        // handle entity previewer methods
        if (processEntityPreviewerMethods(interp, argv)) return;

        // could not find a method to process the call
        throw new GuidoUnknownMethodException(interp, "GuidoFontNameBrowser", getName(), cmd);
    }

    /**
     * Registered on the dimensions box in the constructor.
     */
    private class SheetsFieldListener extends GuidoActionListenerAdapter {
        public void guidoValueChangedActionEvent(GuidoActionEvent e) {
            // get the chosen sheet size and scale to it
            String sheet = dimensions.getCurrentValue();
            helper.setCurrentSheet(sheet);
            graphicsPanel.redraw();
        }
    }

    /**
     * Registered on the zoom box in the constructor.
     */
    private class ViewFieldListener extends GuidoActionListenerAdapter {
        public void guidoValueChangedActionEvent(GuidoActionEvent e) {
            // get the current view and scale to it
           helper.setCurrentView(zoomTo.getCurrentValue());
            graphicsPanel.redraw();
        }
    }
}
