package com.lannovan.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * This panel contains its own simple axis viewer.
 */
public class AxisViewerPanel extends ThreeDViewerPanel {

private ThreeDModel    md;
private float	       xfac;
private EllipsoidViewerPanel ellipsoidViewer;
private AxisViewerPanel axisViewer;
private boolean initialPaint;


public AxisViewerPanel() {    
	super();
}


/**
 * This panel only uses ThreeDViewerPanel since it has similar drag functionality and 3d model
 * @param ev ellipsoid viewer that follows the rotations of this panel
 */
public AxisViewerPanel(EllipsoidViewerPanel ev) {
   
    super();	
	
    // The inner thread builds its model against this panel through this field.
    axisViewer = this;
    setType("AXIS");
    initialPaint = true;
    
    ellipsoidViewer = ev;
    
    setPreferredSize(new Dimension(100,100));
    // The fixed drawable size also sets the scale: dragging 15 px rotates 360 degrees.
    setDrawableSize(15, 15);
    
    createModel();
}

public void createModel() {
	// may take a while so run in background
	AxisViewerPanel.CreateAxisThread createAxisThread = new CreateAxisThread();
	createAxisThread.start();
}

public void setAxisAtStartPosition() {
	viewModelInPlan(); //default
}
/**
 * Transforms are reset and regeneration of model creates the plan view from default direction into screen
 */
public void viewModelInPlan() {
	// amat holds the accumulated rotation. Resetting it discards the user's drags.
	amat.unit();
	createModel();
}
/**
 * Transforms are reset and regeneration of model creates the side view from default direction into screen
 */
public void viewModelInSection(){
	amat.unit();
	amat.xrot(90.0);
	createModel();
}
/**
 * Transforms are reset and regeneration of model creates the long section view from default direction into screen
 */
public void viewModelInLongSection(){
	amat.unit();
	// Rotating 270 degrees about y and then 270 about z puts the long-section axis into the
	// screen. The order matters because rotations do not commute.
	amat.yrot(270.0);
	amat.zrot(270.0);
	createModel();
}

public void mousePressed(MouseEvent e) {
    prevx = e.getX();
    prevy = e.getY();
    e.consume();
}
/**
 * Rotates the axes and passes the rotation on to the ellipsoid viewer
 */
public void mouseDragged(MouseEvent e) {
    int x, y;
    float xtheta, ytheta;

    x = e.getX();
    y = e.getY();
    tmat.unit();
    // Vertical motion rotates about x and horizontal motion about y. The same angles are forwarded
    // so the ellipsoid viewer stays in step.
    xtheta = 360 * (prevy - y) / (float)getDrawableWidth();
    ytheta = 360 * (x - prevx) / (float)getDrawableHeight();
    tmat.xrot(xtheta);
    tmat.yrot(ytheta);
    amat.mult(tmat);
    prevx = x;
    prevy = y;
    e.consume();
    repaint();
    if (ellipsoidViewer != null)
    	ellipsoidViewer.simulateMouseDragged(xtheta, ytheta);
}


public void paint(Graphics g) {
    super.paint(g);
    if (md != null){
	    md.mat.unit();
	    // The model is centred on its bounding box, rotated, flipped in y for screen coordinates,
	    // and then moved to the middle of the drawable area.
	    md.mat.translate(-(md.xmin + md.xmax) / 2, -(md.ymin + md.ymax) / 2, -(md.zmin + md.zmax) / 2);
	    md.mat.mult(amat);
	    md.mat.scale(xfac, -xfac, 16 * xfac/ getDrawableWidth());
	    md.mat.translate(getDrawableWidth() / 2, getDrawableHeight() / 2, 8);
	    
	    md.transformed = false;
	    md.paint(g);
	    
	    //try to view initially from above
	    if(initialPaint){
	    	initialPaint = false;
	    	setAxisAtStartPosition();
	    }
    }
}

/**
 * Builds the GUI model of the axes
 */
private class CreateAxisThread  extends Thread {
	
	private static  final float STANDARD_POS = 20.0f;
	private static  final float DETERMINING_POS = 80.0f;
	public CreateAxisThread() {
		setPriority(Thread.MIN_PRIORITY);
	}
        
    public void run() {
        
        ThreeDModel newModel = new ThreeDModel(axisViewer);
       
        //three axis lines from a common origin
    	float xw, yw, zw, f1, f2;
        // Each axis uses its own copy of the origin vertex, giving vertex pairs 0-1, 2-3 and 4-5
        // for the three add calls.
        newModel.addVert(STANDARD_POS, STANDARD_POS, STANDARD_POS);
        newModel.addVert(DETERMINING_POS, STANDARD_POS, STANDARD_POS);
        newModel.addVert(STANDARD_POS, STANDARD_POS, STANDARD_POS);
        newModel.addVert(STANDARD_POS, DETERMINING_POS, STANDARD_POS);
        newModel.addVert(STANDARD_POS, STANDARD_POS, STANDARD_POS);
        newModel.addVert(STANDARD_POS, STANDARD_POS, DETERMINING_POS);

        newModel.add(0, 1);
        
        newModel.add(2, 3);

        newModel.add(4, 5);

        
        newModel.findBB();
        newModel.compress();
        xw = newModel.xmax - newModel.xmin;
        yw = newModel.ymax - newModel.ymin;
        zw = newModel.zmax - newModel.zmin;
        
        // The largest extent is used for both axes, so the scale stays uniform. Here every extent
        // is 60, and a 15 px area gives xfac = 0.7 * 15/60 = 0.175.
        if (yw > xw)
            xw = yw;
        if (zw > xw)
            xw = zw;
        f1 = getDrawableWidth() / xw;
        f2 = getDrawableHeight() / xw;
        xfac = 0.7f * (f1 < f2 ? f1 : f2);
        // md is assigned last, after xfac, so that paint never sees a new model with an old scale.
        md = newModel;
 
         revalidate();
         repaint();
 
       
    }
}

}
