package com.lannovan.gui;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.SizeRequirements;

public class CentreLineLayout implements LayoutManager2, Serializable {

    /**
     * Constant for controlling the axis on which the
     * components are layed out (top to bottom).
     */
    public static final int VERTICAL=0;

    /**
     * Constant for controlling the axis on which the
     * components are layed out (left to right).
     */
    public static final int HORIZONTAL=1;

	/**
	 * Constants controling the alignment of the components
	 * on the centre line. Useful for a CentreLineLayout to control
	 * the alignment of the components on a cenre line of the total width
	 * (when orientation is VERTICAL) or height (when orientation is HORIZONTAL)
	 * with the greatest width/height of one side acting as the centre.
	 *
	 * When orientation is VERTICAL LEFT is the same as Component.LEFT_ALIGNMENT
	 * and RIGHT is the same as Component.RIGHT_ALIGNMENT
	 *
	 * When orientation is VERTICAL PERIMETER aligns the components towards the outer edges
	 *
	 * The CENTERED and CENTRED constants are synonymous
     */
	public static final int CENTERED=0, CENTRED=0,LEFT=1,RIGHT=2,PERIMETER=3;

	/** Alignment towards the left. */
    public static final float LEFT_ALIGNMENT = Component.LEFT_ALIGNMENT;

	/**  Alignment towards the right. */
    public static final float  RIGHT_ALIGNMENT = 1.0f;


	/** Alignment towards the top. */
    public static final float  TOP_ALIGNMENT = Component.TOP_ALIGNMENT;

	/**  Alignment towards the bottom. */
    public static final float  BOTTOM_ALIGNMENT = 1.0f;

    /**
     * Centering.
     */
    public static final float CENTRE_ALIGNMENT = 0.5f;
    public static final float CENTER_ALIGNMENT = 0.5f;

	/**
	 * These tables are indexed by alignment (CENTRED, LEFT, RIGHT, PERIMETER), which the
	 * constructor limits to 0 through 3. The V tables hold the cross-axis alignment for each side
	 * in VERTICAL direction; for example, CENTRED pushes the before side right (1.0) and the after
	 * side left (0.0), toward the centre line.
	 */
	private static final float beforeAlignmentsV[] = {1.0f, 0.0f, 1.0f, 0.0f};
	private static final float afterAlignmentsV[] =  {0.0f, 0.0f, 1.0f, 1.0f};

	/**
	 * These are the tables for HORIZONTAL direction. In layoutContainer they hold the alignment
	 * along the centre line for the before and after components.
	 */
	private static final float beforeAlignmentsH[] = {0.5f, 0.0f, 1.0f, 0.0f};
	private static final float afterAlignmentsH[] =  {0.5f, 0.0f, 1.0f, 1.0f};

	private static final int DEFAULT_GAP=6;

    /**
     * Specifies the axis to layout the components.  The valid
     * values are VERTICAL (default) and HORIZONTAL.
     */
    private int direction;

	/**
	 * Specifies the alignment of the components on the centreline
	 * The valid values are CENTRED, LEFT, RIGHT and PERIMETER
	 */
	private int alignment;

	/**
	 * How to align the layout vs other components along the x axis.
	 */
	private float alignmentX;

	/**
	 * How to align the layout vs other components along the y axis.
	 */
	private float alignmentY;

	/**
	 * Defines the horizontal gap between components.
	 */
	private int hGap;

	/**
	 * Defines the vertical gap between components.
	 */
	private int vGap;

    // Components under this axis.
    private transient int nBefore;

    // Components over this axis.
    private transient int nAfter;

    /**
     * requests to the components under the centre Line.
     * This is a one dimensional array that contains the
     * request information.
     */
    private transient SizeRequirements[] before;

    /**
     * requests to the components over the centre Line.
     * This is a one dimensional array that contains the
     * request information.
     */
    private transient SizeRequirements[] after;

    /**
     * requests to the centre line.
     * This is a one dimensional array that contains the
     * request information.
     */
    private transient SizeRequirements[] common;

    /**
     * total requests for the before components.
     */
    private transient SizeRequirements beforeTotal;

    /**
     * total requests for the after components.
     */
    private transient SizeRequirements afterTotal;

    /**
     * total requests for the centre line
     */
    private transient SizeRequirements commonTotal;

    /**
     * Construct a centre line layout manager that lays out components
     * along the vertical axis with a centred alignemnt and default gaps between the rows.
     */
    public CentreLineLayout() {
    	this( VERTICAL, CENTERED, DEFAULT_GAP);
    }

    /**
     * Construct a centre line layout manager that lays out components
     * along the specified axis with a centred alignemnt and default gaps between the rows.
     *
     * @param direction the direction used to lay out the components;
     * one of CentreLineLayout.VERTICAL or CentreLineLayout.HORIZONTAL
     * @exception AWTError Invalid direction.
     */
    public CentreLineLayout(int direction) {
    	this( direction, CENTERED, DEFAULT_GAP);
    }

    /**
     * Construct a centre line layout manager that lays out components
     * along the specified axis and with the specified alignment.
     *
     * @param direction the direction used to lay out the components;
     * one of CentreLineLayout.VERTICAL or CentreLineLayout.HORIZONTAL
     * @param alignment the alignment of the components on the centre line
     * the value must be CENTRED, LEFT, RIGHT or PERIMETER
     * @exception AWTError Invalid alignment
     */
    public CentreLineLayout(int direction, int alignment) {
		this (direction, alignment, DEFAULT_GAP );
    }

    /**
     * Construct a centre line layout manager that lays out components
     * along the specified axis and with the specified alignment.
     *
     * @param direction the direction used to lay out the components;
     * one of CentreLineLayout.VERTICAL or CentreLineLayout.HORIZONTAL
     * @param alignment the alignment of the components on the centre line
     * the value must be CENTRED, LEFT, RIGHT or PERIMETER
     * @param gap the gap between the centered groups of components.
     * @exception AWTError Invalid alignment
     */
    public CentreLineLayout(int direction, int alignment, int gap) {
		// An AWTError is thrown, rather than an exception being returned, so invalid values fail
		// when the layout is constructed.
		if (direction != VERTICAL && direction != HORIZONTAL) {
		    throw new AWTError("Invalid direction");
		}
		if (alignment != CENTRED && alignment != LEFT && alignment != RIGHT && alignment != PERIMETER) {
		    throw new AWTError("Invalid alignment");
		}
		this.direction = direction;
		this.alignment = alignment;
		alignmentX = LEFT_ALIGNMENT;
		alignmentY = TOP_ALIGNMENT;
		// The given gap is always the one between rows on the centre line. The gap between the two
		// sides starts at 0 and can be changed through the horizontal or vertical setters.
		if ( direction == VERTICAL ) {
			hGap = 0;
			vGap = gap;
		}
		else {
			hGap = gap;
			vGap = 0;
		}
    }

    /**
     * Invalidate the layout, indicating that if the layout manager
     * has cached information it should be discarded.
     */
    public synchronized void invalidateLayout(Container target) {
        // Clearing the cache forces checkRequests to recount children and re-query their sizes on
        // next use.
        before = null;
        after = null;
	common = null;
        beforeTotal = null;
        afterTotal = null;
	commonTotal = null;
    }

    /**
     * Set the gap between components on the centre line.
     *
     * @param gap the gap between components
     */
    public void setCentreGap(int gap) {
	// The centre gap maps onto vGap or hGap depending on direction, so it shares storage with the
	// matching axis-specific setter.
	if ( direction == VERTICAL ) vGap = gap;
	else hGap = gap;
    }

    /**
     * Get the gap between components on the centre line.
     *
     * @return the gap between components
     */
    public int getCentreGap() {
	if ( direction == VERTICAL ) return ( vGap );
	else return ( hGap );
    }

    /**
     * Set the horizontal gap between components.
     * This is not the gap between components on the centre line
     * but the gap between them if they happen to be on the centre
     * line due to the total width of the component group being less than
     * the total height exceeding the height of the container
     *
     * @param gap the horizontal gap between components
     */
    public void setHorizontalGap(int gap) {
	hGap = gap;
    }

    /**
     * Get the horizontal gap between components.
     * This is not the gap between components on the centre line
     * but the gap between them if they happen to be on the centre
     * line due to the total width of the component group being less than
     * the total height exceeding the height of the container
     *
     * @return the horizontal gap between components
     */
    public int getHorizontalGap() {
	return hGap;
    }

    /**
     * Set the vertical gap between components.
     * This is not the gap between components on the centre line
     * but the gap between them if they happen to be on the centre
     * line due to the total width of the component group being less than
     * the total height exceeding the height of the container
     *
     * @param gap the vertical gap between components
     */
    public void setVerticalGap(int gap) {
	vGap = gap;
    }

    /**
     * Get the vertical gap between components.
     * This is not the gap between components on the centre line
     * but the gap between them if they happen to be on the centre
     * line due to the total width of the component group being less than
     * the total height exceeding the height of the container
     *
     * @return the vertical gap between components
     */
    public int getVerticalGap() {
	return vGap;
    }

    /* The following methods are from the LayoutManager interface */

    /**
     * Add the specified component to the layout with the given name.
     * This method does nothing for this layout, as a name is not used.
     *
     * @param name   the name of the component
     * @param comp   the component to be added
     */
    public void addLayoutComponent(String name, Component comp) {}

    /**
     * Remove the component from this layout.
     * This method does nothing for this layout.
     *
     * @param comp   the component to be removed
     */
    public void removeLayoutComponent(Component comp) {}

    /**
     * Add the specified component to the layout with the given
     * constraint.  This method does nothing for this layout.
     *
     * @param comp the component to be added
     * @param constraints the constraint to be applied
     */
    public void addLayoutComponent(Component comp, Object constraints) {

    }

    /**
     * Find the preferred dimensions for this layout given the
     * components in the specified target container.
     *
     * @param target the component to be laid out
     */
    public synchronized Dimension preferredLayoutSize(Container target) {
        Dimension size = new Dimension();
        Insets insets = target.getInsets();

        checkRequests(target);

	if ( direction == VERTICAL ) {
		// In VERTICAL direction the two sides lie across the width and the rows stack downward,
		// yet the first argument to setSize is the width. Sums are taken in long so that large
		// requests clamp to Integer.MAX_VALUE instead of wrapping negative.
		long height = (long) beforeTotal.preferred + (long) afterTotal.preferred + (long) vGap;
		// The (nBefore - 1) term adds one gap between each pair of adjacent rows. When there are
		// no children nBefore is 0, and the term subtracts one gap.
		long width = (long) commonTotal.preferred + (nBefore - 1) * hGap;
		size.setSize( (int) Math.min(height, Integer.MAX_VALUE), (int) Math.min( width, Integer.MAX_VALUE) );
	}
	else {
		// In HORIZONTAL direction the rows run left to right, so the gap between rows is added
		// along the width.
		long width = (long) commonTotal.preferred + (nBefore - 1) * vGap;
		long height = (long) beforeTotal.preferred + (long) afterTotal.preferred + (long) hGap;
		size.setSize( (int) Math.min( width, Integer.MAX_VALUE), (int) Math.min( height, Integer.MAX_VALUE) );
	}
        size.width = (int) Math.min((long) size.width + (long) insets.left + (long) insets.right, Integer.MAX_VALUE);
        size.height = (int) Math.min((long) size.height + (long) insets.top + (long) insets.bottom, Integer.MAX_VALUE);
        return size;
    }

    /**
     * Find the minimum dimensions for this layout given the
     * components in the specified target container.
     *
     * @param target the component to be layed out
     */
    public synchronized Dimension minimumLayoutSize(Container target) {
        Dimension size = new Dimension();
        Insets insets = target.getInsets();
        checkRequests(target);

	if (direction == VERTICAL) {
		long height = (long) beforeTotal.minimum + (long) afterTotal.minimum + (long) vGap;
		long width = (long) commonTotal.minimum + (nBefore - 1) * hGap;
		size.setSize( (int) Math.min(height, Integer.MAX_VALUE), (int) Math.min( width, Integer.MAX_VALUE) );
	}
	else {
		long imwidth = (long) commonTotal.minimum + (nBefore - 1) * vGap;
		long height = (long) beforeTotal.minimum + (long) afterTotal.minimum + (long) hGap;
		size.setSize( (int) Math.min( imwidth, Integer.MAX_VALUE), (int) Math.min( height, Integer.MAX_VALUE) );
	}
        size.width = (int) Math.min((long) size.width + (long) insets.left + (long) insets.right, Integer.MAX_VALUE);
        size.height = (int) Math.min( (long) size.height + (long) insets.top + (long) insets.bottom, Integer.MAX_VALUE);
        return size;
    }

    /**
     * Find the maximum dimensions for this layout given the components
     * in the specified target container.
     *
     * @param target the component to be layed out
     */
    public synchronized Dimension maximumLayoutSize(Container target) {
        Dimension size = new Dimension();
        Insets insets = target.getInsets();

        checkRequests(target);

	if (direction == VERTICAL) {
		long height = (long) beforeTotal.maximum + (long) afterTotal.maximum + (long) vGap;
		long width = (long) commonTotal.maximum + (nBefore - 1) * hGap;
		size.setSize( (int) Math.min(height, Integer.MAX_VALUE), (int) Math.min( width, Integer.MAX_VALUE) );
	}
	else {
		long imwidth = (long) commonTotal.maximum + (nBefore - 1) * vGap;
		long height = (long) beforeTotal.maximum + (long) afterTotal.maximum + (long) hGap;
		size.setSize( (int) Math.min( imwidth, Integer.MAX_VALUE), (int) Math.min( height, Integer.MAX_VALUE) );
	}
        size.width = (int) Math.min( (long) size.width + (long) insets.left + (long) insets.right, Integer.MAX_VALUE);
        size.height = (int) Math.min((long) size.height + (long) insets.top + (long) insets.bottom, Integer.MAX_VALUE);
        return size;
    }

    /**
     * Returns the x alignment of the layout.
     *
     * @see java.awt.Component#getAlignmentX
     */
    public synchronized float getLayoutAlignmentX(Container target) {
        // The cache is refreshed even though the returned value does not depend on it.
        checkRequests(target);
        return alignmentX;
    }

    /**
     * Sets the x alignment for the layout.
     *
     * @see java.awt.Component#getAlignmentX
     * @param alignment the x alignment.
     */
   public void setLayoutAlignmentX(float alignment) {
   		this.alignmentX = alignment;
   }

    /**
     * Returns the y alignment of the layout.
     *
     * @see java.awt.Component#getAlignmentY
     */
    public synchronized float getLayoutAlignmentY(Container target) {
        checkRequests(target);
        return alignmentY;
    }

    /**
     * Sets the y alignment for the layout.
     *
     * @see java.awt.Component#getAlignmentY
     * @param alignment the y alignment.
     */
   public void setLayoutAlignmentY(float alignment) {
   		this.alignmentY = alignment;
   }

    /**
     * Invoked by the parent of the layout when it wants
     * us to lay out its children.
     *
     * @param target the parent.
     */
    public synchronized void layoutContainer(Container target) {
    	checkRequests(target);

		Dimension alloc = target.getSize();
		Insets in = target.getInsets();

		// The common arrays have one slot per row, which matches nBefore, since every row holds a
		// before component.
		int[] beforeOffset = new int[nBefore];
		int[] beforeSpans = new int[nBefore];
		int[] afterOffset = new int[nAfter];
		int[] afterSpans = new int[nAfter];
		int[] commonOffset = new int[nBefore];
		int[] commonSpans = new int[nBefore];

		int commonTotalSpan;

		if (direction == VERTICAL) {
			commonTotalSpan = alloc.height - (in.top + in.bottom);
		}
    	else {
    		commonTotalSpan = alloc.width - (in.left + in.right);
    	}

		// Each side is laid out at its preferred total, not at the container size. Only the centre
		// line stretches or shrinks with the allocated span.
		SizeRequirements.calculateAlignedPositions(beforeTotal.preferred, beforeTotal, before, beforeOffset, beforeSpans);
		SizeRequirements.calculateAlignedPositions(afterTotal.preferred, afterTotal, after, afterOffset, afterSpans);
		// Rows are tiled along the height (VERTICAL) or width (HORIZONTAL) that remains inside the
		// insets. They are squeezed or stretched between their minimum and maximum totals.
		SizeRequirements.calculateTiledPositions(commonTotalSpan, commonTotal, common, commonOffset, commonSpans);

		int nChildren=target.getComponentCount();
		int bNdx = 0;
		int aNdx = 0;
		int cOffset = 0;

		for (int i = 0; i < nChildren; i++) {
	    	Component child = target.getComponent(i);
	    	Dimension min = child.getMinimumSize();
	    	Dimension pfd = child.getPreferredSize();
	    	Dimension max = child.getMaximumSize();

	    	SizeRequirements[] req = new SizeRequirements[1];
	    	int[] offset = new int[1];
	    	int[] span = new int[1];

	    	// The same even/odd split as in checkRequests decides the side, so bNdx and aNdx index
	    	// the same rows that were cached there.
	    	if ( (i % 2) == 0) {
	    		if ( direction == VERTICAL) {
		    		req[0] = new SizeRequirements(min.height, pfd.height, max.height, alignmentY);
		    		// The component is aligned within its row's preferred span on the centre line,
		    		// not within the tiled span. A row that is stretched therefore does not
		    		// enlarge its components.
		    		SizeRequirements.calculateAlignedPositions(common[bNdx].preferred, common[bNdx], req, offset, span);
					child.setBounds(	Math.min( (in.left + beforeOffset[bNdx]), Integer.MAX_VALUE),
									Math.min((in.top + cOffset + commonOffset[bNdx] + offset[0]), Integer.MAX_VALUE),
				    					beforeSpans[bNdx], span[0]);
				}
				else {
					req[0] = new SizeRequirements(min.width, pfd.width, max.width, beforeAlignmentsH[alignment]);
					// The stored alignment of the shared row request is overwritten here. This
					// holds because the after component of the same row sets it again before use,
					// and checkRequests rebuilds it after invalidation.
					common[bNdx].alignment = beforeAlignmentsH[alignment];
		    		SizeRequirements.calculateAlignedPositions(common[bNdx].preferred, common[bNdx], req, offset, span);
					child.setBounds(	Math.min((in.left + cOffset + commonOffset[bNdx] + offset[0]), Integer.MAX_VALUE),
									Math.min((in.top + beforeOffset[bNdx]), Integer.MAX_VALUE), span[0], beforeSpans[bNdx]);
	    		}
	    		bNdx++;
	    	}
	    	else {
        		if ( direction == VERTICAL ) {
		    		req[0] = new SizeRequirements(min.height, pfd.height, max.height, alignmentY);
		    		SizeRequirements.calculateAlignedPositions(common[aNdx].preferred, common[aNdx], req, offset, span);
		    		// The after side starts right after the preferred width of the before side
		    		// plus vGap, which is the gap between the sides in this direction.
		    		child.setBounds(	Math.min( (in.left + beforeTotal.preferred + vGap + afterOffset[aNdx]), Integer.MAX_VALUE),
		    						Math.min( (in.top + cOffset + commonOffset[aNdx] + offset[0]), Integer.MAX_VALUE),
		    						    afterSpans[aNdx], span[0] );
		    	// When both components of the row report a baseline, move the
		    	// preceding component so that the two baselines line up.
		    		Component previous = target.getComponent(i - 1);
		    		if ( previous instanceof JComponent && child instanceof JComponent) {
						JComponent previousc = (JComponent)previous;
						JComponent childc = (JComponent)child;
						Rectangle pbnds = previousc.getBounds();
						Rectangle bnds = childc.getBounds();
						int pbase = previousc.getBaseline( pbnds.width, pbnds.height);
						int base = childc.getBaseline( bnds.width, bnds.height);
						if ( pbase >= 0 && base >= 0 ) {
							// Example: base 12 and pbase 10 give pbnds.y = bnds.y + 2, which puts
							// both baselines on the same y.
							pbnds.y = bnds.y +	base-pbase;
							previousc.setBounds(pbnds);
						}
					}
		    		// The row gap is added only after a row's second component. A last row with a
		    		// single before component therefore adds no trailing gap.
		    		cOffset += hGap;
				}
				else {
					req[0] = new SizeRequirements(min.width, pfd.width, max.width, afterAlignmentsH[alignment]);
					common[aNdx].alignment = afterAlignmentsH[alignment];
					SizeRequirements.calculateAlignedPositions(common[aNdx].preferred, common[aNdx], req, offset, span);
	    			child.setBounds( Math.min((in.left + cOffset + commonOffset[aNdx] + offset[0]), Integer.MAX_VALUE),
	    					Math.min((in.top + beforeTotal.preferred + hGap + afterOffset[aNdx]), Integer.MAX_VALUE), span[0], afterSpans[aNdx] );
					cOffset += vGap;
				}
	    		aNdx++;
	    	}
    	}
    }

    /**
     * Perform the requests for the components.
     */
    private void checkRequests(Container target) {
		// The cache is rebuilt only when invalidateLayout has cleared it, so changes to direction,
		// alignment or gaps take effect on the next layout only after the container invalidates.
		if ((before == null) || ( after == null) || ( common == null)
	    	|| (beforeTotal == null) || (afterTotal == null) || (commonTotal == null)) {
	    	int n = target.getComponentCount();
	    	// Children pair up in order: even indices go to the before side, odd indices to the
	    	// after side. With 5 children, nAfter is 2 and nBefore is 3, so the last row has no
	    	// after component.
	    	nAfter = n / 2;
	    	nBefore = nAfter + n % 2;
	    	before = new SizeRequirements[nBefore];
	    	after = new SizeRequirements[nAfter];
	    	common = new SizeRequirements[nBefore];
			int bNdx = 0;
			int aNdx = 0;
	    	for (int i = 0; i < n; i++) {
				Component child = target.getComponent(i);
				Dimension min = child.getMinimumSize();
				Dimension pfd = child.getPreferredSize();
				Dimension max = child.getMaximumSize();
				if ( ( i % 2 ) == 0 ) {
					if (direction == VERTICAL) {
		    			before[bNdx] = new SizeRequirements(min.width, pfd.width, max.width, beforeAlignmentsV[alignment]);
		    			common[bNdx] = new SizeRequirements( min.height, pfd.height, max.height, alignmentY);
					}
					else {
		    			before[bNdx] = new SizeRequirements( min.height, pfd.height, max.height, alignmentY);
		    			common[bNdx] = new SizeRequirements(min.width, pfd.width, max.width, alignmentX);
					}
					bNdx++;
				}
				else {
		    		if (direction == VERTICAL) {
						after[aNdx] = new SizeRequirements(min.width, pfd.width, max.width, afterAlignmentsV[alignment]);
						// A row takes the size along the centre line of its larger member, judged
						// by preferred size. The minimum and maximum are copied from that same
						// member, not merged, so a smaller partner's minimum can exceed the row's
						// minimum.
						if ( common[aNdx].preferred < pfd.height ) {
							common[aNdx].minimum = min.height;
							common[aNdx].preferred = pfd.height;
							common[aNdx].maximum = max.height;
						}
					}
		    		else {
						after[aNdx] = new SizeRequirements(min.height, pfd.height, max.height, alignmentY);
						if ( common[aNdx].preferred < pfd.width ) {
							common[aNdx].minimum = min.width;
							common[aNdx].preferred = pfd.width;
							common[aNdx].maximum = max.width;
						}
					}
		    		aNdx++;
				}
	     	}

	     	beforeTotal =SizeRequirements.getAlignedSizeRequirements(before);
	     	afterTotal =SizeRequirements.getAlignedSizeRequirements(after);
	     	// Rows are tiled along the centre line, while each side is aligned. So the side totals
	     	// hold the widest member, and the common total holds the sum of the row sizes.
	     	commonTotal =SizeRequirements.getTiledSizeRequirements(common);
		}
    }

}
