/*
 * A logarithmic JFreeChart axis that can switch between base 10 and base e, with tick labels
 * reworked for each. Zooming maps the bounds into log space so the anchor keeps its relative
 * place. When the library gives no label, horizontal ticks get fixed-decimal labels, and repeated
 * labels are dropped. Vertical ticks keep their labels, except in natural mode, where both
 * directions label ticks as e raised to the rounded log.
 */
package com.lannovan.guido;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.TickType;
import org.jfree.chart.axis.ValueTick;
import org.jfree.data.Range;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

class GuidoLogAxis extends LogAxis {

	/**
	 * Kept in step with the base by setLogNatural; the tick methods read it to choose "e^n"
	 * labels.
	 */
	private boolean isLogNatural;

	enum GuidoLogAxisScale
	{
		Normal,
		Log10,
		LogNatural
	}

	public GuidoLogAxis() {
		super();
		setMinorTickCount(9);
		setLogNatural(false);
	}

	public GuidoLogAxis(String label) {
		super(label);
		setMinorTickCount(9);
		setLogNatural(false);
	}

	/*
	 * Resize the axis, but use a log to resize so the anchorValue(proportionly) stays in the same place
	 */
	public void resizeRange(double percent, double anchorValue) {
		// Example in base 10, range 1 to 1000, anchor 10, percent 0.5: the logs are 1, 0 and 3, so
		// the new bounds are 10^0.5, about 3.16, and 10^2 = 100. A percent of zero or less turns
		// on auto-range instead.
		if (percent > 0.0) {
			// The current bounds are taken in log space, so the anchor keeps its proportional place.
			double logAnchor = calculateLog(anchorValue);
			double logMin = calculateLog(getLowerBound());
			double logMax = calculateLog(getUpperBound());
			setRange(new Range(
					calculateValue(logAnchor - percent * (logAnchor - logMin)),
					calculateValue(logAnchor + percent * (logMax - logAnchor))));
		}
		else {
			setAutoRange(true);
		}
	}

	protected List refreshTicksHorizontal(
			Graphics2D g2,
			Rectangle2D dataArea,
			RectangleEdge edge) 
	{
		List ticks = super.refreshTicksHorizontal(g2, dataArea, edge);

		// Every tick is rebuilt as MAJOR with top-centre text and a rotation angle of 0.785
		// radians, about 45 degrees, whatever the library set.
		List<NumberTick> ticksNew = new ArrayList();

		//
		// Used to filter double-ups
		//
		String prvTickText = "";

		String tickText;

		for (Iterator iterator = ticks.iterator(); iterator.hasNext();) {
			ValueTick nextTick = (ValueTick) iterator.next();

			//@guido - output "e^nn" if needed
			if (isLogNatural) 
			{
				// Example: in base e, a tick at about 20.09 has log 3 and gets "e^3"; rounding can
				// give nearby ticks the same label, which the check below then drops.
				tickText = "e^" + Math.round(calculateLog(nextTick.getValue()));
			}
			else 
			{
				//
				//x axis - reformat nextVal to prevent E-2n or large n output
				//
				tickText = nextTick.getText();

				// Blank labels get decimals by size: 0.005 gives "   0.005", 0.05 gives "  0.05",
				// 0.5 gives "  0.5" and 25 gives "  25", with the leading spaces kept in the
				// label.
				if (tickText == null || tickText.isEmpty()) {
					double xVal = nextTick.getValue();
					if (xVal < 0.010) {
						tickText = "   " + String.format("%.3f", xVal);
					} 
					else if (xVal < 0.1) {
						tickText = "  " + String.format("%.2f", xVal);
					} 
					else if (xVal < 1) {
						tickText = "  " + String.format("%.1f", xVal);
					} 
					else {
						tickText = "  " + String.format("%.0f", xVal);
					}
				}
			}

			//FIXME: filter double-ups but it's a bit hacky?
			if (!prvTickText.equalsIgnoreCase(tickText)) {
				// A tick is kept only when its label differs, ignoring case, from the last kept
				// label, so only consecutive duplicates are removed.
				ticksNew.add(
						new NumberTick(TickType.MAJOR, nextTick.getValue(),
								tickText, TextAnchor.TOP_CENTER,
								TextAnchor.CENTER, 0.785));
				prvTickText = tickText;
			}
		}

		return ticksNew;
	}

	protected List refreshTicksVertical(
			Graphics2D g2,
			Rectangle2D dataArea,
			RectangleEdge edge)
	{
		List ticks = super.refreshTicksVertical(g2, dataArea, edge);

		List<NumberTick> ticksNew = new ArrayList();

		String tickText;

		for (Iterator iterator = ticks.iterator(); iterator.hasNext(); ) {
			ValueTick nextTick = (ValueTick) iterator.next();

			//@guido - output "e^nn" if needed
			if (isLogNatural) 
			{
				tickText = "e^" + Math.round(calculateLog(nextTick.getValue()));
			}
			else 
			{
				tickText = nextTick.getText();
			}

			// Vertical ticks are all kept with the library's anchors and angle, but are still
			// re-typed as MAJOR.
			ticksNew.add(
					new NumberTick(TickType.MAJOR, nextTick.getValue(),
							tickText, nextTick.getTextAnchor(),
							nextTick.getRotationAnchor(),
							nextTick.getAngle()));
		}

		return ticksNew;
	}

	/**
	 * Also resets the minor tick count, to 9 between base-10 decades or 1 between powers of e. The
	 * constructors call this with false, so a new axis starts in base 10.
	 */
	public void setLogNatural(boolean isLogNatural) {
		this.isLogNatural = isLogNatural;

		//@guido - default to log 10
		if (this.isLogNatural) 
		{
			setBase(Math.E);
			setMinorTickCount(1);
		} 
		else 
		{
			setBase(10);
			setMinorTickCount(9);
		}
	}

}
