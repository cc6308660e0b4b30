/*
 * Paints a small legend swatch for a layer tree node by reading a GuidoLayerTreeNode's fields on
 * every paint. It can draw three sections: a filled face with white hatching and an outline, a
 * horizontal solid or dashed line, and a marker glyph. Each section is switched on by the node's
 * override string, or by substrings of its method string. Sizes come from getIconWidth and
 * getIconHeight, which scale a 16-unit grid by node.multiplier unless setIconWidth or
 * setIconHeight gave positive values. mult scales the static point tables, and drawLine lays out
 * dash patterns. The marker section shifts the Graphics, and a later block with the same condition
 * shifts it back.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * No image is handed to the ImageIcon superclass, so every pixel comes from paintIcon; the
 * overridden size getters replace the image size Swing would otherwise ask for.
 */
class MyLayerTreeIcon extends ImageIcon {
	/**
	 * Read on every paint and every size query, so edits to the node's fields show up at the next
	 * repaint without rebuilding the icon.
	 */
	GuidoLayerTreeNode node;
	public MyLayerTreeIcon(GuidoLayerTreeNode node) {
		this.node = node;
	}
    // edit these points to change the shape
    int[] xPoints = { 0, 0, 16, 16 };
    /**
     * These are the face rectangle's corners in the 16-unit grid: (0,0), (0,16), (16,16), (16,0).
     * They belong to each instance rather than being static because paintIcon writes the explicit
     * width and height into the far corners when width is positive.
     */
    int[] yPoints = { 0, 16, 16, 0 };
    /**
     * The diagonal from the top-left to the bottom-right corner, drawn over the face when
     * node.showLine is set; its end point is also overwritten with the explicit size when width is
     * positive.
     */
    int[] diagXPoints = { 0, 16 };
    int[] diagYPoints = { 0, 16 };
    /**
     * The diamond passes through (3,8), (8,13), (13,8), (8,3) and repeats its first point. Like
     * the other static tables it stays in the 16-unit grid and is only scaled through mult at draw
     * time.
     */
    static int[] xDiamond = { 3, 8, 13, 8, 3 };
    static int[] yDiamond = { 8, 13, 8, 3, 8 };
    /**
     * The outline of a plus sign with arms four units wide, running from 3 to 13 on each axis,
     * walked as 13 points that close back on (6,3).
     */
    static int[] xBigCross = { 6, 10, 10, 13, 13, 10, 10, 6, 6, 3, 3, 6, 6 };
    static int[] yBigCross = { 3, 3, 6, 6, 10, 10, 13, 13, 10, 10, 6, 6, 3 };
    /**
     * A triangle with its apex up at (8,3) and its base at y=11. Passing the y array as x and the
     * x array as y mirrors it across the diagonal into a left-pointing triangle.
     */
    static int[] xTriangle = { 3, 13, 8, 3 };
    static int[] yTriangle = { 11, 11, 3, 11 };
    /**
     * A triangle with its apex down at (8,13) and its base at y=5. The swapped-array trick turns
     * it into a right-pointing triangle.
     */
    static int[] xTriangleDown = { 3, 13, 8, 3 };
    static int[] yTriangleDown = { 5, 5, 13, 5 };       

    /**
     * Returns a new array with each coordinate times node.multiplier, leaving the shared static
     * tables unchanged. For example, multiplier 2 turns the diamond's x values {3,8,13,8,3} into
     * {6,16,26,16,6}.
     */
    public int[] mult(int [] in){
    	int [] val = new int[in.length];
    	for (int i=0; i<in.length; i++){
    		val[i] = in[i]*node.multiplier;
    	}
    	return val;
    }
    
    // lengths alternate between drawn and skipped segments
    public void drawLine(Graphics g, int [] lengths, boolean linewidth3){
    	// Walks x from the left edge in pairs of entries: lengths[i] is drawn and lengths[i+1] is
    	// skipped. The array must therefore have an even length and a positive sum, or the index
    	// runs past the end or x never reaches the icon width. For {10,7} at width 16, a dash
    	// covers 0..10, x jumps to 17 and the loop stops.
    	int x=0;
    	int y;
    	int i=0;
    	while (x<getIconWidth()){
    		// This is the vertical centre row, the same row the solid-line fallback uses. For a
    		// non-smooth icon at multiplier 1 the height is 17, giving y = 8.
    		y = (getIconHeight()-1)/2;
    		g.drawLine(x,y,x+lengths[i],y);
            // Thick mode adds the rows just above and below the centre, so each dash is three
            // pixels tall.
            if(linewidth3){
                g.drawLine(x,y+1,x+lengths[i],y+1);
                g.drawLine(x,y-1,x+lengths[i],y-1);
            }
    		// Advances past the drawn segment and then the gap. The drawn segment ends at
    		// x+lengths[i] inclusive, so it touches the first pixel of the gap.
    		x+= lengths[i++];
    		x+= lengths[i++];
    		// Restarts the pattern once the pairs are used up, so short tables repeat across wide
    		// icons.
    		if (i==lengths.length){
    			i=0;
    		}
    	}
    }    
    
    /**
     * A value of -1 (or any value of 0 or less) means the size follows node.multiplier. A positive
     * width also changes painting: the rectangle corners are stretched, the outline and thick
     * lines are skipped, and markers are centred.
     */
    int width=-1;
    int height=-1;
    /**
     * Paints face, line and marker in that order, each guarded by its own condition, so a later
     * section draws over an earlier one. Every coordinate is relative to (x,y) after the translate
     * below.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The clip is saved so the narrower clip set for the face section can be undone at the
        // end.
        Shape clip = g.getClip();
        // Moves the origin to the icon's corner so all later drawing uses icon-local coordinates;
        // it is reversed just before the clip is restored.
        g.translate(x, y);

        g.setColor(UIManager.getColor("Tree.background"));
        // With an explicit width, the far corners of the face rectangle and the diagonal's end
        // point are set to the explicit size. These writes persist in the instance arrays.
        if(width>0){
            xPoints[3]=xPoints[2]=diagXPoints[1]=getIconWidth();
            yPoints[2]=yPoints[1]=diagYPoints[1]=getIconHeight();
        }
        
        // Because && binds tighter than ||, this reads as (override is "polygon" and method lacks
        // "Fixed") or ((override is empty or method has "Fixed") and method contains "polygon").
        // Any other non-empty override therefore hides this section unless method contains
        // "Fixed", and in that case override is ignored.
        if (node.override.equals("polygon") && node.method.indexOf("Fixed")< 0 ||
        		(node.override.equals("") || node.method.indexOf("Fixed")>= 0) && node.method.indexOf("polygon")>=0    ) {
        // Limits drawing to the icon's box, so the hatching and gradient rows cannot spill outside
        // it. The narrower clip stays in force for the line and marker sections until the restore
        // at the end.
        g.clipRect(0, 0, getIconWidth(), getIconHeight());
        // In the flat case the scaled rectangle is filled with the face colour. The gradient case
        // below draws one horizontal line per row instead.
        if (node.smooth == false) {
            g.setColor(node.faceColour);
            g.fillPolygon(mult(xPoints), mult(yPoints), xPoints.length);
        } else {
            // The three arrays start at black. This way a missing above or below colour leaves
            // zeros in place rather than failing, although rows that would use them are skipped
            // anyway.
            float[] aboveFaceRGB = { 0, 0, 0 };
            float[] faceRGB = { 0, 0, 0 };
            float[] belowFaceRGB = { 0, 0, 0 };
            if (node.aboveFaceColour != null) {
                node.aboveFaceColour.getRGBColorComponents(aboveFaceRGB);
            }
            node.faceColour.getRGBColorComponents(faceRGB);
            if (node.belowFaceColour != null) {
                node.belowFaceColour.getRGBColorComponents(belowFaceRGB);
            }
            // Smooth icons are 32*multiplier tall, so half marks the row painted in the pure face
            // colour. For example, multiplier 1 gives height 32 and half 16.
            int half = getIconHeight()/2;
            for (int i = 0; i < getIconHeight(); i++) {
                // Rows above half are left unpainted when there is no above colour, and rows below
                // half when there is no below colour. Row half itself is always painted.
                if ((node.aboveFaceColour == null && i < half) ||
                    (node.belowFaceColour == null && i > half)) {
                    continue;
                }
                if (i > half) {
                    // Below the middle, alpha grows from 0 towards about one half. At height 32,
                    // row 31 gives alpha 15/32, so the colour moves from the face colour only part
                    // of the way towards the below colour. Both ends are valid colour components,
                    // so the mix stays inside the 0 to 1 range that Color requires.
                    float alpha = (float) (i-half)
                            / (float) getIconHeight();
                    float r = alpha
                            * (belowFaceRGB[0] - faceRGB[0])
                            + faceRGB[0];
                    float gg = alpha
                            * (belowFaceRGB[1] - faceRGB[1])
                            + faceRGB[1];
                    float b = alpha
                            * (belowFaceRGB[2] - faceRGB[2])
                            + faceRGB[2];
                    Color usefaceColour = new Color(r, gg, b);
                    g.setColor(usefaceColour);
                } else {
                    // Above the middle, alpha runs from 0.5 at row 0 to 1.0 at row half. At height
                    // 32, row 0 mixes the above and face colours equally, and row 16 is the pure
                    // face colour.
                    float alpha = (float) (i+half)
                            / (float) getIconHeight();
                    float r = alpha
                            * (faceRGB[0] - aboveFaceRGB[0])
                            + aboveFaceRGB[0];
                    float gg = alpha
                            * (faceRGB[1] - aboveFaceRGB[1])
                            + aboveFaceRGB[1];
                    float b = alpha
                            * (faceRGB[2] - aboveFaceRGB[2])
                            + aboveFaceRGB[2];
                    Color usefaceColour = new Color(r, gg, b);
                    g.setColor(usefaceColour);
                }
                g.drawLine(0, i, getIconWidth(), i);
            }
        }
        // The hatching is always white and is drawn over the face. Any facePattern not matched
        // below adds no hatching.
        g.setColor(Color.white);
        if(node.facePattern.equals("##")){
            // Lines are spaced every 8 pixels starting at 4, giving a grid. At width 16 the
            // vertical lines fall at x=4 and x=12, and horizontal lines at the same y values.
            for(int i=4; i<this.getIconWidth(); i+=8){
                g.drawLine(i,0,i,this.getIconHeight());
                g.drawLine(0,i,this.getIconHeight(),i);
            }
        }else if(node.facePattern.equals("||")){
            // Each stripe is two pixels wide (i and i+1), every 8 pixels.
            for(int i=4; i<this.getIconWidth(); i+=8){
                g.drawLine(i,0,i,this.getIconHeight());
                g.drawLine(i+1,0,i+1,this.getIconHeight());
            }
        }else if(node.facePattern.equals("//")){
            // Each line runs from (i,0) down-left to (i-2h, 2h), so it slopes at 45 degrees.
            // Starting points reach twice the width so the lines still cross the lower-right area
            // after sliding left.
            for(int i=0; i<this.getIconWidth()*2; i+=16){
                g.drawLine(i,0,i-this.getIconHeight()*2,this.getIconHeight()*2);
                g.drawLine(i+1,0,i-this.getIconHeight()*2+1,this.getIconHeight()*2);
            }
        }else if(node.facePattern.equals("\\\\")){
            // Lines run down-right. Starting at minus the width ensures lines that begin left of
            // the icon still cover its left side.
            for(int i=-(this.getIconWidth()); i<this.getIconWidth(); i+=16){
                g.drawLine(i,0,i+this.getIconHeight()*2,this.getIconHeight()*2);
                g.drawLine(i+1,0,i+this.getIconHeight()*2+1,this.getIconHeight()*2);
            }
        }else if(node.facePattern.equals("<><>")){
            // limit rounds the width up to the next multiple of 16 past it, so the down-right set
            // starts far enough left. The second loop adds down-left lines to form diamonds.
            int limit = (this.getIconWidth()/16+1)*16;
            for(int i=-limit; i<limit; i+=16){
                g.drawLine(i,0,i+this.getIconHeight()*2,this.getIconHeight()*2);
            }
            for(int i=1; i<this.getIconWidth()*2; i+=16){
                g.drawLine(i,0,i-this.getIconHeight()*2,this.getIconHeight()*2);
            }
        }else if(node.facePattern.equals("::")){
            // Draws a 2x2 dot every 8 pixels in both directions.
            for(int i=4; i<this.getIconWidth(); i+=8){
                for(int j=4; j<this.getIconHeight(); j+=8){
                    g.drawLine(i,j,i,j+1);
                    g.drawLine(i+1,j,i+1,j+1);
                }
            }
        }else if(node.facePattern.equals("==")){
            // Two-pixel horizontal bands every 8 pixels. The loop bound uses the width while the
            // positions are vertical.
            for(int i=4; i<this.getIconWidth(); i+=8){
                g.drawLine(0,i,this.getIconWidth()*2,i);
                g.drawLine(0,i+1,this.getIconWidth()*2,i+1);
            }
        }else if(node.facePattern.equals("[][]")){
            // Draws 8x8 hollow squares (i to i+7) every 16 pixels, starting at 4.
            for(int i=4; i<this.getIconWidth(); i+=16){
                for(int j=4; j<this.getIconHeight(); j+=16){
                    g.drawLine(i,j,i+7,j);
                    g.drawLine(i,j,i,j+7);
                    g.drawLine(i,j+7,i+7,j+7);
                    g.drawLine(i+7,j,i+7,j+7);
                }
            }
        }
        // The outline uses the line colour and is drawn only at the default size; explicitly sized
        // icons get no border.
        g.setColor(node.lineColour);
        if (width < 0) {
            if (node.smooth == false) {
                // h ends up two less than the height. For a flat icon at multiplier 1 the height
                // is 17, so the border spans rows 0 to 15, matching the 16-pixel width.
                int h = getIconHeight() - 1; if (width < 0 ) h -= 1; 
                g.drawLine(0, 0, 0, h);
                g.drawLine(0, h, getIconWidth() - 1, h);

                g.drawLine(getIconWidth() - 1, h,
                        getIconWidth() - 1, 0);
                g.drawLine(getIconWidth() - 1, 0, 0, 0);
            } else if (node.belowFaceColour == null) {
                g.drawLine(0, getIconHeight() / 2,
                        getIconWidth() - 1,
                        getIconHeight() / 2);
                g.drawLine(getIconWidth() - 1, 0,
                        getIconWidth() - 1,
                        getIconHeight() / 2);
                g.drawLine(0, 0, 0,
                        getIconHeight() / 2);
            } else if (node.aboveFaceColour == null) {
                g.drawLine(0, getIconHeight() / 2,
                        getIconWidth() - 1,
                        getIconHeight() / 2);
                g.drawLine(getIconWidth() - 1,
                        getIconHeight(), getIconWidth() - 1,
                        getIconHeight() / 2);
                g.drawLine(0, getIconHeight(), 0,
                        getIconHeight() / 2);
            } else {
                // With both gradient colours, only the side edges are drawn, over the full height.
                g.drawLine(0, 0, 0, getIconHeight());
                g.drawLine(getIconWidth() - 1, 0,
                        getIconWidth() - 1, getIconHeight());
            }
            // The diagonal is drawn only when the node asks for it, and only inside this
            // default-size block.
            if (node.showLine) {
                if (width > 0) {
                g.drawPolyline(diagXPoints, diagYPoints, 2);
                } else {
                // Scales the 0..16 diagonal by the multiplier, so at multiplier 2 it runs from
                // (0,0) to (32,32). Because a smooth face is twice as tall, the diagonal ends
                // halfway down.
                g.drawPolyline(mult(diagXPoints), mult(diagYPoints), 2);
                }
            }
        }
        }
        // This uses the same precedence pattern as the face section, keyed on "line". With method
        // containing "Fixed", both face and line can be drawn.
        if (node.override.equals("line") && node.method.indexOf("Fixed")< 0 ||
        		(node.override.equals("") || node.method.indexOf("Fixed")>= 0) && node.method.indexOf("line")>=0    ) { // it should override to line
        boolean linewidth3 = false;
        // Three-pixel lines are used only at the default size and when method lacks "Fixed".
        if(width<0 && node.method.indexOf("Fixed")<0) {
            linewidth3 = true;
        }
        // The line pattern "none" skips the line entirely.
        if (node.linePattern.equals("none")){
        }else{
            g.setColor(node.lineColour);
        // Patterns are matched by substring, in order. "-..." has to be tested before "..."
        // because it contains it, and reordering would turn dash-dot-dot-dot into plain dots.
        if (node.linePattern.indexOf("-..-")>=0){
        	int lengths [] = {15,5,3,4,3,5};
        	drawLine(g, lengths, linewidth3);
        } else {
            // A 16-pixel dash, then three 3-pixel dots, each separated by 2-pixel gaps.
            if(node.linePattern.indexOf("-...")>=0){
            	int lengths [] = {16,2,3,2,3,2,3,2};
            	drawLine(g, lengths, linewidth3);
        	} else {
            	// Equal 4-pixel dots and gaps.
            	if (node.linePattern.indexOf("...")>=0){
            		int lengths [] = {4,4};
            		drawLine(g, lengths, linewidth3);
            	} else {
            		if (node.linePattern.indexOf("- -")>=0){
            			int lengths [] = {10,7};
            			drawLine(g, lengths, linewidth3);
            		} else {
                		if (node.linePattern.indexOf("-.-")>=0){
                			int lengths [] = {19,5,5,5};
                			drawLine(g, lengths, linewidth3);
                		} else {
                			// Every unmatched pattern, including an empty one, falls through to a
                			// solid line on the same centre row drawLine uses.
                			int  h= (getIconHeight()-1)/2;
                			g.drawLine(0, h, getIconWidth(), h);
                            if (linewidth3){
                                g.drawLine(0,h-1,getIconWidth(), h-1);
                                g.drawLine(0,h+1,getIconWidth(), h+1);
                            }
 
                		}
            		}
            	}
        	}
        }        	
        }
        }
        // Markers use the same selection rule keyed on "marker". This condition must stay
        // identical to the one that undoes the translate below, or the Graphics would be left
        // shifted for the caller.
        if (node.override.equals("marker") && node.method.indexOf("Fixed")< 0 ||
        		(node.override.equals("") || node.method.indexOf("Fixed")>= 0) && node.method.indexOf("marker")>=0    ) {
        // With an explicit size, the 16*multiplier marker box is centred. For example, a width of
        // 40 at multiplier 1 gives an x offset of (40-16)/2 = 12.
        if(width>0){
            g.translate((getIconWidth() -node.multiplier*16)/2, (getIconHeight() -node.multiplier*16)/2);
        }else{
            // At the default size the marker moves down one pixel, which centres the 16-unit glyph
            // in the 17-pixel-tall flat icon.
            g.translate((0), (1));
        }
        g.setColor(node.markerColour);
        // All glyph coordinates are in the 16-unit grid times multiplier. The "." pattern is a
        // zero-length line, which paints a single dot at the centre.
        if (node.markerPattern.equals(".")){
        	g.drawLine(8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier);
        } else {
            if (node.markerPattern.equals("()")){
            	// drawOval covers width+1 pixels, so this ring spans units 2 to 14.
            	g.drawOval(2 * node.multiplier, 2 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier);
            } else {
            	if (node.markerPattern.equals("@") || node.markerPattern.equals("(*)")){
            		// The filled version uses 13 rather than 12 so it covers the same 2 to 14 span
            		// as the drawn ring, since a fill covers exactly width pixels.
            		g.fillOval(2 * node.multiplier, 2 * node.multiplier, 13 * node.multiplier, 13 * node.multiplier);
            	} else {
            		if (node.markerPattern.equals("(.)")){
            			g.drawOval(2 * node.multiplier, 2 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier);
                    	g.drawLine(8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier);
            		} else {
                		if (node.markerPattern.equals("(x)")){
                        	g.drawOval(2 * node.multiplier, 2 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier);
                			g.drawLine(4 * node.multiplier, 4 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier);
                        	g.drawLine(4 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier, 4 * node.multiplier);
                		} else {
                			if (node.markerPattern.equals("(+)")){
                                	g.drawOval(2 * node.multiplier, 2 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier);
                        			g.drawLine(8 * node.multiplier, 2 * node.multiplier, 8 * node.multiplier, 14 * node.multiplier);
                                	g.drawLine(2 * node.multiplier, 8 * node.multiplier, 14 * node.multiplier, 8 * node.multiplier);
                			} else {
                    			if (node.markerPattern.equals("(())")){
                        			g.drawOval(2 * node.multiplier, 2 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier);
                        			g.drawOval(5 * node.multiplier, 5 * node.multiplier, 6 * node.multiplier, 6 * node.multiplier);
                    			} else {
                        			if (node.markerPattern.equals("[]")){
                        				g.drawRect(4 * node.multiplier, 4 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier);
                        			} else {
                        				if (node.markerPattern.equals("[*]")){
                        					// For the same reason, the filled square uses 9 where
                        					// the drawn square uses 8.
                        					g.fillRect(4 * node.multiplier, 4 * node.multiplier, 9 * node.multiplier, 9 * node.multiplier);
                        				} else {
                        					if (node.markerPattern.equals("[.]")){
                                				g.drawRect(4 * node.multiplier, 4 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier);
                                            	g.drawLine(8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier);
                        					} else {
                        						if (node.markerPattern.equals("[x]")){
                                    				g.drawRect(4 * node.multiplier, 4 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier);
                                    				g.drawLine(4 * node.multiplier, 4 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier);
                                    				g.drawLine(4 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier, 4 * node.multiplier);
                        						} else {
                        							if (node.markerPattern.equals("<>")){
                                                        // The diamond table is scaled through mult, in the
                                                        // same way as the triangles and the big cross.
                                                        g.drawPolygon(mult(xDiamond), mult(yDiamond), xDiamond.length);
                        							} else {
                                        				if (node.markerPattern.equals("<*>")){
                                        					g.fillPolygon(mult(xDiamond), mult(yDiamond), xDiamond.length);
                                        				} else {
                                                			if (node.markerPattern.equals("<.>")){
                                                                g.drawPolygon(mult(xDiamond), mult(yDiamond), xDiamond.length);
                                                                g.drawLine(8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier);
                                                			} else {
                                                				if (node.markerPattern.equals("<+>")){
                                                                    g.drawPolygon(mult(xDiamond), mult(yDiamond), xDiamond.length);
                                                                    g.drawLine(8 * node.multiplier, 3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier);
                                                                    g.drawLine(3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier, 8 * node.multiplier);
                                                				} else {
                                                					if (node.markerPattern.equals("/\\")){
                                                                        g.drawPolygon(mult(xTriangle), mult(yTriangle), xTriangle.length);
                                                					} else {
                                                    					if (node.markerPattern.equals("/*\\")){
                                                    	                	// Each filled triangle is filled and then outlined,
                                                    	                	// so its edges land on the same pixels as the hollow
                                                    	                	// triangle.
                                                    	                	g.fillPolygon(mult(xTriangle), mult(yTriangle), xTriangle.length);
                                                    	                	g.drawPolygon(mult(xTriangle), mult(yTriangle), xTriangle.length);
                                                    					} else {
                                                    						if (node.markerPattern.equals("/.\\")){
                                                                                g.drawPolygon(mult(xTriangle), mult(yTriangle), xTriangle.length);
                                                                                g.drawLine(8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier);
                                                    						} else {
                                                    							if (node.markerPattern.equals("|>")){
                                                    	                        // The y table passed as x and the x table as y give
                                                    	                        // the points (5,3), (5,13), (13,8), a triangle
                                                    	                        // pointing right.
                                                    	                        g.drawPolygon(mult(yTriangleDown), mult(xTriangleDown), xTriangleDown.length);
                                                    							} else {
                                                        					if (node.markerPattern.equals("|*>")){
                                                        	                	g.fillPolygon(mult(yTriangleDown), mult(xTriangleDown), xTriangleDown.length);
                                                        	                	g.drawPolygon(mult(yTriangleDown), mult(xTriangleDown), xTriangleDown.length);
                                                        					} else {
                                                        						if (node.markerPattern.equals("|.>")){
                                                                                    g.drawPolygon(mult(yTriangleDown), mult(xTriangleDown), xTriangleDown.length);
                                                                                    g.drawLine(8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier);
                                                        						} else {
                                                        							if (node.markerPattern.equals("<|")){
                                                                                    // The swap turns the apex-up triangle into the
                                                                                    // points (11,3), (11,13), (3,8), which point left.
                                                                                    g.drawPolygon(mult(yTriangle), mult(xTriangle), xTriangle.length);
                                                        							} else {
                                                            					if (node.markerPattern.equals("<*|")){
                                                            	                	g.fillPolygon(mult(yTriangle), mult(xTriangle), xTriangle.length);
                                                            	                	g.drawPolygon(mult(yTriangle), mult(xTriangle), xTriangle.length);
                                                            					} else {
                                                            						if (node.markerPattern.equals("<.|")){
                                                                                        g.drawPolygon(mult(yTriangle), mult(xTriangle), xTriangle.length);
                                                                                        g.drawLine(8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier);
                                                            						} else {
                                                            							if (node.markerPattern.equals("\\/")){
                                                                                    g.drawPolygon(mult(xTriangleDown), mult(yTriangleDown), xTriangleDown.length);
                                                            							} else {
                                                                					if (node.markerPattern.equals("\\*/")){
                                                                	                	g.fillPolygon(mult(xTriangleDown), mult(yTriangleDown), xTriangleDown.length);
                                                                	                	g.drawPolygon(mult(xTriangleDown), mult(yTriangleDown), xTriangleDown.length);
                                                                					} else {
                                                                						if (node.markerPattern.equals("\\./")){
                                                                                            g.drawPolygon(mult(xTriangleDown), mult(yTriangleDown), xTriangleDown.length);
                                                                                            g.drawLine(8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier);
                                                                						} else {
                                                                							// This pattern and the next three all draw the same
                                                                							// plain cross as the default case at the end of the
                                                                							// chain.
                                                                							if (node.markerPattern.equals("/ \\")){
                                                                                                g.drawLine(8 * node.multiplier, 3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier);
                                                                                                g.drawLine(3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier, 8 * node.multiplier);
                                                                							} else {
                                                                            					if (node.markerPattern.equals("/_\\")){
                                                                                                    g.drawLine(8 * node.multiplier, 3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier);
                                                                                                    g.drawLine(3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier, 8 * node.multiplier);
                                                                            					} else {
                                                                            						if (node.markerPattern.equals("/__\\")){
                                                                                                        g.drawLine(8 * node.multiplier, 3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier);
                                                                                                        g.drawLine(3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier, 8 * node.multiplier);
                                                                            						} else {
                                                                            							if (node.markerPattern.equals("/_^_\\")){
                                                                                                        g.drawLine(8 * node.multiplier, 3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier);
                                                                                                        g.drawLine(3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier, 8 * node.multiplier);
                                                                            							} else {
                                                                            								if (node.markerPattern.equals("#")){
                                                                                                            g.drawLine(6 * node.multiplier, 3 * node.multiplier, 6 * node.multiplier, 13 * node.multiplier);
                                                                                                            g.drawLine(10 * node.multiplier, 3 * node.multiplier, 10 * node.multiplier, 13 * node.multiplier);
                                                                                                            g.drawLine(3 * node.multiplier, 6 * node.multiplier, 13 * node.multiplier, 6 * node.multiplier);
                                                                                                            g.drawLine(3 * node.multiplier, 10 * node.multiplier, 13 * node.multiplier, 10 * node.multiplier);
                                                                            								} else {
                                                                                                    		if (node.markerPattern.equals("++")){
                                                                                                    			// This draws the hollow outline of a thick plus
                                                                                                    			// sign, unlike the thin "+" lines.
                                                                                                    			g.drawPolygon(mult(xBigCross), mult(yBigCross), xBigCross.length);
                                                                                                    		} else {
                                                                                                                if (node.markerPattern.equals("|")){
                                                                                                                    g.drawLine(8 * node.multiplier, 3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier);
                                                                                                                } else {
                                                                                                        		if (node.markerPattern.equals("/")){
                                                                                                                    g.drawLine(4 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier, 4 * node.multiplier);
                                                                                                        		} else {
                                                                                                    				if (node.markerPattern.equals("\\")){
                                                                                                                        g.drawLine(4 * node.multiplier, 4 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier);
                                                                                                    				} else {
                                                                                                			    		if (node.markerPattern.equals("*")){
                                                                                                        	                g.drawLine(2 * node.multiplier, 8 * node.multiplier, 14 * node.multiplier, 8 * node.multiplier);
                                                                                                        	                g.drawLine(5 * node.multiplier, 3 * node.multiplier, 11 * node.multiplier, 13 * node.multiplier);
                                                                                                        	                g.drawLine(5 * node.multiplier, 13 * node.multiplier, 11 * node.multiplier, 3 * node.multiplier);
                                                                                                			    		} else { 
                                                                                                                            if (node.markerPattern.equals("+")){
                                                                                                                                g.drawLine(8 * node.multiplier, 3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier);
                                                                                                                                g.drawLine(3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier, 8 * node.multiplier);
                                                                                                                            } else { 
                                                                                                                    			if (node.markerPattern.equals("X")){
                                                                                                	                                g.drawLine(4 * node.multiplier, 4 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier);
                                                                                                	                                g.drawLine(4 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier, 4 * node.multiplier);
                                                                                                                    			} else { 
                                                                                                                                    if (node.markerPattern.equals("Y")){
                                                                                                        	                            g.drawLine(8 * node.multiplier, 8 * node.multiplier, 8 * node.multiplier, 12 * node.multiplier);
                                                                                                        	                            g.drawLine(8 * node.multiplier, 8 * node.multiplier, 3 * node.multiplier, 5 * node.multiplier);
                                                                                                        	                            g.drawLine(8 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier, 5 * node.multiplier);
                                                                                                                    			} else { 
                                                                                                                    				if (node.markerPattern.equals("Z")){
                                                                                                        	                            g.drawLine(4 * node.multiplier, 4 * node.multiplier, 12 * node.multiplier, 4 * node.multiplier);
                                                                                                        	                            g.drawLine(4 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier, 12 * node.multiplier);
                                                                                                        	                            g.drawLine(12 * node.multiplier, 4 * node.multiplier, 4 * node.multiplier, 12 * node.multiplier);
                                                                                                                    				} else { 
                                                                                                                    					// Any marker pattern not listed above, including an
                                                                                                                    					// empty one, draws a plus of two lines from 3 to 13.
                                                                                                                    					g.drawLine(8 * node.multiplier, 3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier);
                                                                                                                    	            g.drawLine(3 * node.multiplier, 8 * node.multiplier, 13 * node.multiplier, 8 * node.multiplier);
                                                                                            										}
                                                                                                                    			}
                                                                                                                            }
                                                                                                                        }
                                                                                                    		    	}
                                                                                                				}
                                                                                            		    	}
                                                                                						}
                                                                            						}
                                                                            					}
                                                                						}
                                                                					}
                                                            					}
                                                        						}
                                                					}
                                        				}
                        						}
                        					}
                        				}
                        			}
                        		}
                			}
                		}
            		}
            	}
        	}
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        // This repeats the marker condition so that exactly the same shift applied before the
        // marker is taken back out.
        if(node.override.equals("marker") && node.method.indexOf("Fixed")< 0 ||
                (node.override.equals("") || node.method.indexOf("Fixed")>= 0) && node.method.indexOf("marker")>=0 ) {
            if(width>0){
                // The negative offset undoes the centring shift applied before the marker was
                // drawn.
                g.translate(-(getIconWidth() -node.multiplier*16)/2, -(getIconHeight() -node.multiplier*16)/2);
            }else{
                g.translate((0), (-1));
            }
        }

        // Undoes the first translate, putting the caller's origin back.
        g.translate(-x, -y);
        // Restores the clip saved at the start, dropping the icon-box clip from the face section.
        g.setClip(clip);
       

    }

    /**
     * A positive value fixes the width and switches paintIcon into its explicit-size behaviour. A
     * value of 0 or less goes back to the multiplier-derived default.
     */
    public void setIconWidth(int w) {
        width = w;
    }

    /**
     * Only affects getIconHeight. The explicit-size branches in paintIcon all test width, not
     * height.
     */
    public void setIconHeight(int h) {
        height = h;
    }

    /**
     * The default is 16 units scaled by the multiplier. For example, multiplier 3 gives 48 pixels.
     */
    public int getIconWidth() {
        if(width>0) return width;
        return 16*node.multiplier;
    }

    /**
     * By default a smooth icon is twice as tall (32*multiplier) to hold both gradient halves, and
     * a flat icon is one pixel taller than its width. For example, multiplier 2 gives 64 if smooth
     * and 33 if flat.
     */
    public int getIconHeight() {
        if(height>0) return height;
        return 16*node.multiplier*(node.smooth?2:1)+(node.smooth?0:1);
    }
}
