/*
 * Draws a legend icon for one GuidoLegendTreeNode by reading that node's style fields on every
 * paint. The icon can stack up to three layers: a filled or gradient face with a white pattern and
 * an outline, then a plain or dashed line, then a marker glyph. Which layers appear depends on the
 * node's override and method strings. All geometry is laid out on a 16-unit grid scaled by
 * GuidoLegendTreeNode.multiplier, unless setIconWidth or setIconHeight has given a positive size.
 * The reported icon size drives the dash loop, the gradient rows and the pattern spacing.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * An ImageIcon that is painted entirely by paintIcon from the wrapped node's fields. The size
 * setters only change the values that getIconWidth and getIconHeight report.
 */
class MyIcon extends ImageIcon {
	
	/**
	 * The style fields of this node are read again on each paint, so the node is never copied.
	 */
	GuidoLegendTreeNode node;

	  public MyIcon(GuidoLegendTreeNode node) {
		  	this.node = node;
	  }

	  /**
	   * The corners of the face square on the 16-unit grid. These are instance arrays because
	   * paintIcon overwrites the far corner with the custom size when one is set, and that change
	   * stays for every later paint of this icon.
	   */
	  int [] xPoints = { 0, 0, 16, 16 };
	  int [] yPoints = { 0, 16, 16, 0 };
	  
	  /**
	   * The two end points of the optional diagonal drawn across the face. paintIcon rewrites the
	   * second point together with xPoints and yPoints.
	   */
	  int [] diagXPoints = { 0, 16 };
	  int [] diagYPoints = { 0, 16 };

	  /**
	   * The marker shapes are static and shared by every icon. They are only ever passed through
	   * mult, which returns new arrays, so they stay unchanged.
	   */
	  static int [] xDiamond = {3, 8, 13, 8, 3};
	  static int [] yDiamond = {8, 13, 8, 3, 8};

	  static int [] xBigCross = {6, 10, 10, 13, 13, 10, 10, 6, 6, 3, 3, 6, 6};
	  static int [] yBigCross = {3, 3, 6, 6, 10, 10, 13, 13, 10, 10, 6, 6, 3};

	  /**
	   * Together with xTriangleDown, these arrays also give the left and right pointing markers
	   * when paintIcon swaps the x and y arrays.
	   */
	  static int [] xTriangle = {3, 13, 8, 3};
	  static int [] yTriangle = {11, 11, 3, 11};

	  static int [] xTriangleDown = {3, 13, 8, 3};
	  static int [] yTriangleDown = {5, 5, 13, 5};

	  /**
	   * Returns a new array with each value scaled by the multiplier and leaves the input
	   * untouched. For example, {3, 8, 13} becomes {6, 16, 26} when the multiplier is 2.
	   */
	  public int [] mult(int [] values) {
		  int [] val = new int[values.length];
		  for (int i = 0; i < values.length; ++i) {
			  int value = values[i];
			  val[i] =  value * GuidoLegendTreeNode.multiplier;
		  }
		  
		  return val;
	  }
	  
	  // lengths holds alternating dash and gap lengths
	  public void drawLine(Graphics g, int[] lengths, boolean thick) {
		  	// p is the x position where the next dash starts. i points at the current dash length,
		  	// and the gap length sits at i + 1.
		  	int p = 0;
		  	
		  	int i = 0;
			while (p < getIconWidth()) {
				// The dash runs along the middle row. For the default non-smooth icon with
				// multiplier 1, the height is 17, so the row is (17 - 1) / 2 = 8.
				int h = (getIconHeight() - 1) / 2;
				g.drawLine(p, h, p + lengths[i], h);
				// A thick dash adds one row above and one row below the middle row.
				if (thick) {
					g.drawLine(p, h+1, p + lengths[i], h + 1);
					g.drawLine(p, h - 1, p + lengths[i], h - 1);
				}
				// The loop skips past one dash and its gap before it checks for wrap-around. The
				// lengths array must therefore have an even, nonzero count, or the index runs past
				// the end.
				p += lengths[i];
				i += 1;
				p += lengths[i];
				i += 1;
				// Wrapping back to the first dash repeats the pattern until p reaches the icon
				// width. With {10, 7} and a width of 16, a single dash covers 0..10, then p
				// becomes 17 and the loop stops.
				if (i == lengths.length) {
					i = 0;
				}
			}
	  }
	  
	  /**
	   * A value of -1 means no custom size, so the getters compute the default size. Only values
	   * above zero count as a custom size. A width of exactly zero therefore skips both the width
	   * > 0 and the width < 0 branches below.
	   */
	  int width = -1;
	  int height = -1; 
	  
	  @Override
	  public void paintIcon(Component c, Graphics g, int x, int y) {    
		
		// The incoming clip is saved so that the clipRect in the face layer can be undone at the
		// end.
		Shape clipArea = g.getClip();
		
	    // After this translation, the drawing below works in icon-local coordinates with (0,0) at
	    // the icon corner.
	    g.translate(x, y);       
	      
	    g.setColor(UIManager.getColor("Tree.background"));

	    // With a custom size, the square and diagonal end points are set to the full icon size
	    // before any drawing uses them.
	    if (width > 0) {
		    diagXPoints[1] = xPoints[2] = xPoints[3] = getIconWidth();
		    diagYPoints[1] = yPoints[1] = yPoints[2] = getIconHeight();
	    }
	    
	    // "Fixed" methods ignore the override
	    if (node.override.equals("polygon") && node.method.indexOf("Fixed") < 0 || (node.override.equals("") || node.method.indexOf("Fixed") >= 0) && node.method.indexOf("polygon") >= 0) {
	    	// The face layer runs when override is "polygon" and method lacks "Fixed", or when the
	    	// override is empty or ignored and method contains "polygon". The line and marker
	    	// layers use the same test with their own word, so one node can draw several layers.
	    	// The clip stops the pattern lines, which overshoot, from spilling outside the icon.
	    	g.clipRect(0, 0, getIconWidth(), getIconHeight());
	    	
		    if (!node.smooth) {
		    	g.setColor(node.faceColour);
		        g.fillPolygon(mult(xPoints), mult(yPoints), xPoints.length);
		    } else {  
		    	// The smooth face is a vertical gradient drawn one row at a time. above, middle
		    	// and below hold RGB components in the 0..1 range, and a missing neighbour colour
		    	// leaves its array at zero.
		    	float[] above = new float[] { 0, 0, 0 };
		    	float[] middle = new float[] { 0, 0, 0 };
		    	float[] below = new float[] { 0, 0, 0 };
		    	
		    	if (node.aboveFaceColour != null) {
		    		node.aboveFaceColour.getRGBColorComponents(above);
		    	}
		    	node.faceColour.getRGBColorComponents(middle);
		    	if (node.belowFaceColour != null) {
		    		node.belowFaceColour.getRGBColorComponents(below);
		    	}
		    	
		    	// With multiplier 1, the smooth default height is 32, so half is 16.
		    	int half = getIconHeight()/2;
		    	for (int j = 0; j < getIconHeight(); j++) {
		    	
		           // Rows on a side that has no neighbour colour are not painted at all, which
		           // leaves only the half of the face next to the colour that exists.
		           if (node.aboveFaceColour == null && j < half) continue;
		           if (node.belowFaceColour == null && j > half) continue;
		           
		           // Below the middle, the colour moves from middle toward below. At j = 31 the
		           // proportion is 15 / 32, so the colour is about 47 percent of the way to below.
		           if (j > half) {
		        	   float proportion = ((float)(j - half))/getIconHeight();
		        	   Color usefaceColour = new Color(proportion *(below[0] - middle[0]) + middle[0], proportion * (below[1]-middle[1]) + middle[1], proportion * (below[2] - middle[2]) + middle[2]);
			           g.setColor(usefaceColour);
		           } else {
		        	   // At and above the middle, the colour moves from above toward middle. At j
		        	   // = 0 the proportion is 16 / 32, which is halfway, and at j = 16 it is 1,
		        	   // which is pure middle. Both proportions stay within 0..1, as Color
		        	   // requires.
		        	   float proportion = ((float)(j + half))/getIconHeight();
		        	   Color usefaceColour = new Color(proportion *(middle[0] - above[0]) + above[0], proportion * (middle[1]-above[1]) + above[1], proportion * (middle[2] - above[2]) + above[2]);
			           g.setColor(usefaceColour);
		           }  
		           
			        g.drawLine(0, j, getIconWidth(), j);
		    	}
		    }
		    
		    // Each facePattern is drawn in white over the face. A pattern that matches none of the
		    // cases adds nothing.
		    g.setColor(Color.white);
		    
		    // Grid lines start at 4 and repeat every 8 pixels. For a width of 16 they fall at x
		    // and y = 4 and 12.
		    if (node.facePattern.equals("##")) {
			    for (int i = 4; i < getIconWidth(); i += 8) {
			    	g.drawLine(i, 0, i, getIconHeight());
			    	g.drawLine(0, i, getIconHeight(), i);
			    } 
		    } else if (node.facePattern.equals("||")) {
			    for (int i = 4; i < getIconWidth(); i += 8) {
			    	g.drawLine(i, 0, i, getIconHeight());
			    	g.drawLine(i + 1, 0, i + 1, getIconHeight());
			    } 
		    } else if (node.facePattern.equals("//")) {
			    // Each diagonal runs two icon heights down and to the left from a start point on
			    // the top edge. Starting points go up to twice the width, so the lower right
			    // corner is covered too.
			    for (int i = 0; i < 2 * getIconWidth(); i += 16) {
			    	g.drawLine(i, 0, i - 2 * getIconHeight(), 2 * getIconHeight());
			    	g.drawLine(i+1, 0, i - 2 * getIconHeight()+1, 2 * getIconHeight());
			    } 
		    } else if (node.facePattern.equals("\\\\")) {
			    // These are the mirror-image diagonals. They start at minus one width so that
			    // lines entering from the left edge still cover the upper left corner.
			    for (int i = -1 * getIconWidth(); i < getIconWidth(); i += 16) {
			    	g.drawLine(i, 0, i + 2 * getIconHeight(), 2 * getIconHeight());
			    	g.drawLine(i+1, 0, i + 2 * getIconHeight()+1, 2 * getIconHeight());
			    } 
		    } else if (node.facePattern.equals("<><>")) {
			    // iStart rounds the width up past the next multiple of 16. For a width of 16 it is
			    // 32, so the first set of diagonals starts from -32 to 16, which covers the whole
			    // face.
			    int iStart = (getIconWidth()/16 + 1) * 16;
			    for (int i = -1 * iStart; i < iStart; i += 16) {
			    	g.drawLine(i, 0, i + 2 * getIconHeight(), 2 * getIconHeight() );
			    } 
			    for (int i = 1; i < 2 * getIconWidth(); i += 16) {
			    	g.drawLine(i, 0, i - 2 * getIconHeight(), 2 * getIconHeight());
			    } 
		    } else if (node.facePattern.equals("::")) {
			    // Draws 2x2 pixel dots on an 8-pixel grid starting at (4,4).
			    for (int i = 4; i < getIconWidth (); i += 8) {
			    	for (int j = 4; j < getIconHeight (); j += 8) {
				    	g.drawLine(i, j, i, j + 1);
				    	g.drawLine(i + 1, j, i + 1, j + 1);
				    } 
			    }
		    } else if (node.facePattern.equals("==")) {
		    	for (int i = 4; i < getIconWidth (); i += 8) {
			    	g.drawLine(0, i, 2 * getIconWidth (), i);
			    	g.drawLine(0, i + 1, 2 * getIconWidth (), i + 1);
			    }
		    } else if (node.facePattern.equals("[][]")) {
			    // Draws 8x8 outlined squares, spanning i to i + 7, every 16 pixels.
			    for (int i = 4; i < getIconWidth (); i += 16) {
			    	for (int j = 4; j < getIconHeight (); j += 16) {
			    		g.drawLine(i, j, i + 7, j);
				    	g.drawLine(i, j, i, j + 7);
				    	g.drawLine(i, j + 7, i + 7, j + 7);
				    	g.drawLine(i + 7, j, i + 7, j + 7);
				    }
			    }
		    }
		    
		    // The outline and diagonal are drawn only at the default size.
		    g.setColor(node.lineColour);
		    if (width < 0) {
		    	// outline of the face
		    	if (!node.smooth) {
		    		// The default non-smooth height is 16 * multiplier + 1, so h ends at 16 *
		    		// multiplier - 1. With multiplier 1 the box spans 0..15 in both directions.
		    		int h = getIconHeight() - 1;
		    		if (width < 0) {
		    			h--;
		    		}
		    		g.drawLine(0, 0, 0, h);
		    		g.drawLine(0, h, getIconWidth() - 1, h);
		    		g.drawLine(getIconWidth() - 1, h, getIconWidth() - 1, 0);
		    		g.drawLine(getIconWidth() - 1, 0, 0, 0);
		    	} else if (node.belowFaceColour == null) {
		    		g.drawLine(0, getIconHeight() / 2, getIconWidth() - 1, getIconHeight() / 2);
		    		g.drawLine(getIconWidth() - 1, 0, getIconWidth() - 1, getIconHeight() / 2);
		    		g.drawLine(0, 0, 0, getIconHeight() / 2);
		    	} else if (node.aboveFaceColour == null) {
		    		g.drawLine(0, getIconHeight() / 2, getIconWidth() - 1, getIconHeight() / 2);
		    		g.drawLine(getIconWidth() - 1, getIconHeight(), getIconWidth() - 1, getIconHeight() / 2);
		    		g.drawLine(0, getIconHeight(), 0, getIconHeight() / 2);
		    	} else {
		    		g.drawLine(0, 0, 0, getIconHeight());
		    		g.drawLine(getIconWidth() - 1, 0, getIconWidth() - 1, getIconHeight());
		    	}
		    	// Inside this branch width is negative, so the scaled diagonal from (0,0) to
		    	// (16m,16m) is the one drawn.
		    	if (node.showLine) {
		    		if (width > 0) {
		    			g.drawPolyline(diagXPoints, diagYPoints, 2);
		    		} else {
		    			g.drawPolyline(mult(diagXPoints), mult(diagYPoints), 2);
		    		}
		    	}
		    }
	    }	  
	    
	    // Thick dashes are used only at the default size and when method lacks "Fixed".
	    // Custom-sized icons and "Fixed" methods get one-pixel lines.
	    if (node.override.equals("line") && node.method.indexOf("Fixed") < 0 || (node.override.equals("") || node.method.indexOf("Fixed") >= 0) && node.method.indexOf("line") >= 0) {
	    	boolean thick = node.method.indexOf("Fixed") < 0 && width < 0;
		    if (!node.linePattern.equals("none")) {
		    	g.setColor(node.lineColour);
		    	// Patterns are matched by substring and checked in order. "-..." must be tested
		    	// before "...", because the longer pattern also contains the shorter one.
		    	if (node.linePattern.indexOf("-..-") >= 0) {
					drawLine(g, new int[] { 15, 5, 3, 4, 3, 5 }, thick);
		    	} else if (node.linePattern.indexOf("-...") >= 0) {
					drawLine(g, new int[] { 16, 2, 3, 2, 3, 2, 3, 2 }, thick);
		    	} else if (node.linePattern.indexOf("...") >= 0) {
					drawLine(g, new int[] { 4, 4 }, thick);
		    	} else if (node.linePattern.indexOf("- -") >= 0) {
					drawLine(g, new int[] { 10, 7 }, thick);
		    	} else if (node.linePattern.indexOf("-.-") >= 0) {
					drawLine(g, new int[] { 19, 5, 5, 5 }, thick);
		    	} else {
		    		// Any other pattern except "none" draws a solid line across the full width, on
		    		// the same middle row that drawLine uses.
		    		int h = (getIconHeight() - 1) / 2;
		    	    g.drawLine(0, h, getIconWidth(), h);
		    	    if (thick) {
			    	    g.drawLine(0, h - 1, getIconWidth(), h - 1);
			    	    g.drawLine(0, h + 1, getIconWidth(), h + 1);
		    	    }
		    	}
		    }
	    }	    
	    
	    // A custom-sized icon centres the 16-unit marker box. For example, a width of 40 with
	    // multiplier 1 shifts it right by (40 - 16) / 2 = 12. The default size instead shifts it
	    // down by one pixel, and both shifts are undone after drawing.
	    if (node.override.equals("marker") && node.method.indexOf("Fixed") < 0 || (node.override.equals("") || node.method.indexOf("Fixed") >= 0) && node.method.indexOf("marker") >= 0) {
		    if (width > 0) {
			    g.translate((getIconWidth() - 16 * GuidoLegendTreeNode.multiplier)/2, (getIconHeight() - 16 * GuidoLegendTreeNode.multiplier)/2);
		    } else {
			    g.translate(0, 1);
		    }
		    
		    g.setColor(node.markerColour);
		    // Marker coordinates are points on the 16-unit grid times the multiplier. Point (8,8)
		    // is the centre, and a zero-length line draws it as a single pixel.
		    if (node.markerPattern.equals(".")) {
		       g.drawLine(8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("()")) {
			    g.drawOval(2 * GuidoLegendTreeNode.multiplier, 2 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("@") || node.markerPattern.equals("(*)")) {
			    // The fill is one unit wider than the drawn ovals because AWT outlines cover width
			    // + 1 pixels, while fills cover width pixels.
			    g.fillOval(2 * GuidoLegendTreeNode.multiplier, 2 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("(.)")) {
		    	g.drawOval(2 * GuidoLegendTreeNode.multiplier, 2 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("(x)")) {
		    	g.drawOval(2 * GuidoLegendTreeNode.multiplier, 2 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(4 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(4 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("(+)")) {
		    	g.drawOval(2 * GuidoLegendTreeNode.multiplier, 2 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 2 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 14 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(2 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 14 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("(())")) {
		    	g.drawOval(2 * GuidoLegendTreeNode.multiplier, 2 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
		    	g.drawOval(5 * GuidoLegendTreeNode.multiplier, 5 * GuidoLegendTreeNode.multiplier, 6 * GuidoLegendTreeNode.multiplier, 6 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("[]")) {
			    g.drawRect(4 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("[*]")) {
			    // The filled square is 9 units for the same reason the filled oval is 13: it
			    // covers the same pixels as the 8-unit outline.
			    g.fillRect(4 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier, 9 * GuidoLegendTreeNode.multiplier, 9 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("[.]")) {
				g.drawRect(4 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("[x]")) {
				g.drawRect(4 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(4 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(4 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("<>")) {
			    g.drawPolygon(mult(xDiamond), mult(yDiamond), xDiamond.length);
		    } else if (node.markerPattern.equals("<*>")) {
			    g.fillPolygon(mult(xDiamond), mult(yDiamond), xDiamond.length);
		    } else if (node.markerPattern.equals("<.>")) {
			    g.drawPolygon(mult(xDiamond), mult(yDiamond), xDiamond.length);
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("<+>")) {
			    g.drawPolygon(mult(xDiamond), mult(yDiamond), xDiamond.length);
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("/\\")) {
			    g.drawPolygon(mult(xTriangle), mult(yTriangle), xTriangle.length);
		    } else if (node.markerPattern.equals("/*\\")) {
			    // Filled triangles are outlined after the fill so that the edge pixels match the
			    // hollow version.
			    g.fillPolygon(mult(xTriangle), mult(yTriangle), xTriangle.length);
			    g.drawPolygon(mult(xTriangle), mult(yTriangle), xTriangle.length);
		    } else if (node.markerPattern.equals("/.\\")) {
			    g.drawPolygon(mult(xTriangle), mult(yTriangle), xTriangle.length);
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("|>")) {
			    // Swapping the x and y arrays turns the downward triangle into a right-pointing
			    // one, with vertices (5,3), (5,13) and (13,8).
			    g.drawPolygon(mult(yTriangleDown), mult(xTriangleDown), xTriangleDown.length);
		    } else if (node.markerPattern.equals("|*>")) {
			    g.fillPolygon(mult(yTriangleDown), mult(xTriangleDown), xTriangleDown.length);
			    g.drawPolygon(mult(yTriangleDown), mult(xTriangleDown), xTriangleDown.length);
		    } else if (node.markerPattern.equals("|.>")) {
			    g.drawPolygon(mult(yTriangleDown), mult(xTriangleDown), xTriangleDown.length);
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("<|")) {
			    // With the upward triangle swapped, the vertices are (11,3), (11,13) and (3,8),
			    // which gives a left-pointing shape.
			    g.drawPolygon(mult(yTriangle), mult(xTriangle), xTriangle.length);
		    } else if (node.markerPattern.equals("<*|")) {
			    g.fillPolygon(mult(yTriangle), mult(xTriangle), xTriangle.length);
			    g.drawPolygon(mult(yTriangle), mult(xTriangle), xTriangle.length);
		    } else if (node.markerPattern.equals("<.|")) {
			    g.drawPolygon(mult(yTriangle), mult(xTriangle), xTriangle.length);
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("\\/")) {
			    g.drawPolygon(mult(xTriangleDown), mult(yTriangleDown), xTriangleDown.length);
		    } else if (node.markerPattern.equals("\\*/")) {
			    g.fillPolygon(mult(xTriangleDown), mult(yTriangleDown), xTriangleDown.length);
			    g.drawPolygon(mult(xTriangleDown), mult(yTriangleDown), xTriangleDown.length);
		    } else if (node.markerPattern.equals("\\./")) {
			    g.drawPolygon(mult(xTriangleDown), mult(yTriangleDown), xTriangleDown.length);
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("/ \\")) {
		       g.drawLine(8 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
		       g.drawLine(3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("/_\\")) {
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("/__\\")) {
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("/_^_\\")) {
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("#")) {
			    g.drawLine(6 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 6 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(10 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 10 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(3 * GuidoLegendTreeNode.multiplier, 6 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 6 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(3 * GuidoLegendTreeNode.multiplier, 10 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 10 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("++")) {
			    g.drawPolygon(mult(xBigCross), mult(yBigCross), xBigCross.length);
		    } else if (node.markerPattern.equals("|")) {
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("/")) {
			    g.drawLine(4 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("\\")) {
			    g.drawLine(4 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("*")) {
			    g.drawLine(2 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 14 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(5 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 11 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(5 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 11 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("+")) {
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("X")) {
			    g.drawLine(4 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(4 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("Y")) {
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 5 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 5 * GuidoLegendTreeNode.multiplier);
		    } else if (node.markerPattern.equals("Z")) {
			    g.drawLine(4 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(4 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(12 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier, 4 * GuidoLegendTreeNode.multiplier, 12 * GuidoLegendTreeNode.multiplier);
		    } else {
			    g.drawLine(8 * GuidoLegendTreeNode.multiplier, 3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier);
			    g.drawLine(3 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier, 13 * GuidoLegendTreeNode.multiplier, 8 * GuidoLegendTreeNode.multiplier);
		    }
		    // The marker offset must be removed before the final translate back, or the clip would
		    // be restored in shifted coordinates.
		    if (width > 0) {
		    	// put it back...
			    g.translate(-(getIconWidth() - 16 * GuidoLegendTreeNode.multiplier)/2, -(getIconHeight() - 16 * GuidoLegendTreeNode.multiplier)/2);
		    } else {
			    g.translate(0, -1);
		    }
	    }
	    
	    // Translating back to the caller's origin before setClip lets the saved clip return to the
	    // same coordinate space it was taken in.
	    g.translate(-x, -y);
	    
	    g.setClip(clipArea);
	  }    

	  /**
	   * Only a positive value takes effect. Zero or negative values leave getIconWidth at its
	   * default.
	   */
	  public void setIconWidth(int iconWidth) {
		  this.width = iconWidth;
	  }
	  
	  /**
	   * As with the width, only a positive value overrides the computed height.
	   */
	  public void setIconHeight(int iconHeight) {
		  this.height = iconHeight;
	  }

	  /**
	   * The default width is 16 units times the multiplier, for example 32 when the multiplier is
	   * 2.
	   */
	  @Override
	  public int getIconWidth() {
		  if (width > 0) return width;
		  return 16 * GuidoLegendTreeNode.multiplier; 
	  }

	  /**
	   * A smooth face doubles the height to leave room for the gradient halves, while a flat face
	   * gets one extra pixel row. With multiplier 1, this gives 32 for a smooth face and 17
	   * otherwise.
	   */
	  @Override
	  public int getIconHeight() {
		  if (height > 0) return height;
		  return 16 * GuidoLegendTreeNode.multiplier * (node.smooth ? 2 : 1) + (node.smooth ? 0 : 1);
	  }
  }
