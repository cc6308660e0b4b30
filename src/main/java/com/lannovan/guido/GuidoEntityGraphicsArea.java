/*
 * Draws a scaled preview of an entity by layering separate viewers for colour fill, pattern fill,
 * lines, labelled point and string operations, and cliffs onto one panel. Callers feed it a
 * DataBuffer through loadBuffer, either all layers at once or one named layer, and then switch
 * layers on or off with setOperationOn; each change ends in a repaint. Point and string operations
 * are kept in a map keyed by names such as "Point Op 2", created on first use and reused
 * afterwards. When the buffer marks a note entity, none of the layers are drawn and a translatable
 * message is shown instead.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.mlt.MLTranslator;
import com.lannovan.util.ParseException;
import com.lannovan.util.TclUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;

class GuidoEntityGraphicsArea extends GuidoPanel implements MLTHandler {
    
    private EntityLineViewer lines;                  // for entity line type
    private EntityPatternFillViewer patternFill;    // for entity pattern fill type
    private EntityCliffViewer cliff;                // for entity cliff type
    private EntityColourFillViewer colourFill;    // for entity colour fill type
    /**
     * Keyed by operation name such as "Point Op 1" or "String Op 3"; the key's numeric suffix also
     * selects which operation in the buffer a viewer loads.
     */
    private HashMap pointViews;                    // for all labelled points to be displayed
    private EntityHelper helper;                    // instance of entity helper
    /**
     * Set by loadBuffer when the buffer has a noteEntity value; while true, paintComponent shows
     * only errorLabel.
     */
    private boolean noteEntity = false;
    Image offScrImage = null;
    Graphics offScrGC = null;
    String errorLabel = "Not a String Entity - no preview available";
    
    public GuidoEntityGraphicsArea() {
        super();
        this.lines = new EntityLineViewer();
        this.patternFill = new EntityPatternFillViewer();
        this.cliff = new EntityCliffViewer();
        this.colourFill = new EntityColourFillViewer();
        this.pointViews = new HashMap();
        this.helper = EntityHelper.getHelper();
        this.helper.setScale(210,300);          // by default paint up until A4

        setPreferredSize(new Dimension(210, 300));
        setMaximumSize(new Dimension(210, 300));
        setBorder(BorderFactory.createEtchedBorder());
        // Registering the label lets the translator later call applyTranslatedText with the
        // translated message; with no translator the default text stays.
        MLTranslator mlt = ClientManager.getMLT();
        if (mlt != null) {
            mlt.registerGuidoTranslation(errorLabel,(MLTHandler)this);
        }
    }

    public void applyTranslatedText(String str) {
        errorLabel = str;
        repaint();
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Layers paint in this order, so cliffs and points sit on top of lines, and lines on top
        // of both fills; point viewers paint in the map's iteration order.
        if (noteEntity == false) {
            colourFill.paintComponent((Graphics2D)g, getBackground());
            patternFill.paintComponent((Graphics2D)g, getBackground());
            lines.paintComponent((Graphics2D)g);
            Iterator it = pointViews.values().iterator();
            while (it.hasNext()) {
                EntityPointViewer p = (EntityPointViewer)it.next();
                p.paintComponent((Graphics2D)g);
            }
            cliff.paintComponent((Graphics2D)g);
            repaint();
        } else {
            g.drawString(errorLabel,30,250);
        }
    }
    
    /**
     * Empties the point map, so the next load creates fresh viewers, and hides the four fixed
     * layers.
     */
    public void clearPreviewer() {
        pointViews.clear();
        lines.setVisible(false);
        colourFill.setVisible(false);
        patternFill.setVisible(false);
        cliff.setVisible(false);
    }
    
    public void redraw() {
        lines.redraw();
        repaint();
    }

    /**
     * Names other than the four fixed layers fall through to setPointOps, so a name that matches
     * no point viewer and lacks "all" is ignored.
     */
    public void setOperationOn(String opType, boolean set_on) {
        if (opType.equals("lines")) {
            lines.setVisible(set_on);
        } else if (opType.equals("colourFill")) {
            colourFill.setVisible(set_on);
        } else if (opType.equals("patternFill")) {
            patternFill.setVisible(set_on);
        } else if (opType.equals("cliff")) {
            cliff.setVisible(set_on);
        } else {
            setPointOps(opType, set_on);
        }
    }

    public void setPointOps(String pointName, boolean set_on) {
        // A name containing "all" acts on every viewer whose entityType text appears within the
        // name, rather than on one keyed viewer.
        if (pointName.indexOf("all") >= 0) {
            Iterator it = pointViews.values().iterator();
            while(it.hasNext()) {
                EntityPointViewer p = (EntityPointViewer)it.next();
                if (pointName.indexOf(p.entityType) >= 0) {
                     p.setVisible(set_on);
                }
            }
            repaint();
        } else if (pointViews.containsKey(pointName)) {
            EntityPointViewer p = (EntityPointViewer)pointViews.get(pointName);
            p.setVisible(set_on);
            repaint();
        }
    }
    
    public void setPointStyle(String pointName, DataBuffer dataBuffer) {
        EntityPointViewer p;
        if (pointViews.containsKey(pointName)) {
            p = (EntityPointViewer)pointViews.get(pointName);
        } else {
            p = new EntityPointViewer();
            p.setVisible(true);
            pointViews.put(pointName, p);
        }
        // the operation number follows the "Point Op " / "String Op " prefix
        if (pointName.indexOf("Point") >= 0) {
            // "Point Op " is nine characters, so "Point Op 3" yields 3 and loads operation index
            // 2; a suffix that is not an integer throws NumberFormatException, which loadBuffer
            // catches.
            Integer index = new Integer(pointName.substring(9));
            p.loadBuffer(pointName, dataBuffer, "point", index.intValue()-1);
        } else {
            // "String Op " is ten characters, so "String Op 1" loads operation index 0.
            Integer index = new Integer(pointName.substring(10));
            p.loadBuffer(pointName, dataBuffer, "string", index.intValue()-1);
        }
        repaint();
    }
    
    /**
     * Collects each distinct textPosition of the point viewers, in map iteration order, for the
     * previewer's view list.
     */
    public Vector getCurrentViews() {
        Vector views = new Vector();
        Iterator it = pointViews.values().iterator();
        while (it.hasNext()) {
            EntityPointViewer p = (EntityPointViewer)it.next();
            if (!views.contains(p.textPosition)) views.add(p.textPosition);
        }
        return views;
    }

    //load a buffer for a MAPPER loadBuffer operation
    public void loadBuffer(String loadType, String bufferStr) {
        // A parse error is reported but the partly filled buffer is still loaded.
        DataBuffer buf = ClientManager.getDataBufferFactory().create();
        try {
            TclUtils.parseVariableBody(bufferStr, buf);
        } catch (ParseException pe) {
            Messager.error("GuidoEntityPreviewer parse error :\n"+bufferStr+" "+pe.toString());
        }
        loadBuffer(buf,loadType);
    }

    public void loadBuffer() {
        GuidoForm form = Guido.getForm(this);
        loadBuffer(form.getInputBuffer(),"");
    }    

    /**
     * An empty loadType loads every layer; otherwise only the layer it names, or a single
     * operation named like "Point Op 2", is loaded.
     */
    public void loadBuffer(DataBuffer buffer, String loadType) {
        try {
            noteEntity = false;
            String entityType = buffer.getStringValue("noteEntity");
            // Any noteEntity value stops loading here, leaving the layers as they were but not
            // drawn, since paintComponent then shows only the message.
            if (entityType != null) {
                noteEntity = true;
                repaint();
                return;
            }
            DataValue val;
            if (loadType.length() == 0 || loadType.equals("lines")) 
                lines.loadBuffer(buffer);
            if (loadType.length() == 0 || loadType.equals("strings") || loadType.indexOf("String Op") >= 0) {
                if (loadType.indexOf("String Op") >= 0) {
                    setPointStyle(loadType, buffer); 
                } else {
                    // For strings as a whole, one viewer per entry of string_ops is set up,
                    // numbered from 1, and only when use_string_ops is Y in any case.
                    val = buffer.getValue("string_ops");
                    if (val != null) {
                        int num_strings = val.cardinality();
                        String use_string_ops = buffer.getStringValue("use_string_ops");
                        if (use_string_ops.equalsIgnoreCase("Y")) {
                            for (int i=0; i<num_strings; i++)
                                setPointStyle("String Op "+(i+1),buffer);
                        }
                    }
                }
            }
            if (loadType.length() == 0 || loadType.equals("points") || loadType.indexOf("Point Op") >= 0) {
                if (loadType.indexOf("Point Op") >= 0) {
                    setPointStyle(loadType, buffer); 
                } else {
                    // Points follow the same rule using point_ops and use_point_ops.
                    val = buffer.getValue("point_ops");
                    if (val != null) {
                        int num_points = val.cardinality();
                        String use_point_ops = buffer.getStringValue("use_point_ops");
                        if (use_point_ops.equalsIgnoreCase("Y")) {
                            for (int i=0; i<num_points; i++)
                                setPointStyle("Point Op "+(i+1),buffer);    
                        }
                    }
                }
            }
            if (loadType.length() == 0 || loadType.equals("colourFill")) colourFill.loadBuffer(buffer);
            if (loadType.length() == 0 || loadType.equals("patternFill")) patternFill.loadBuffer(buffer);
            if (loadType.length() == 0 || loadType.equals("cliff")) cliff.loadBuffer(buffer);
        } catch (NumberFormatException  e) {
            Messager.debug("GuidoEntityPreviewer loadBuffer error :\n" + buffer.toString() +" " + e.toString() );
        }
        repaint();
    } 

}
