/*
 * Replaces the ticks that JFreeChart's NumberAxis would lay out with a fixed set of sixteen
 * possible positions, each labelled with a percentage string, so the axis reads on a probability
 * scale. refreshTicks lets the parent compute its usual ticks only to learn the span they cover
 * and the anchor and angle they use. It then clears that list and refills it with the fixed ticks
 * that fall near that span.
 */
package com.lannovan.guido;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

class ProbabilityPlotNumberAxis extends NumberAxis
{
	ProbabilityPlotNumberAxis()
	{
		super();
	}

	ProbabilityPlotNumberAxis(String label)
	{
		super(label);
	}

	public List refreshTicks(Graphics2D g2, AxisState state, java.awt.geom.Rectangle2D dataArea, RectangleEdge edge) 
	{
		List l;
		
		l = super.refreshTicks(g2, state, dataArea, edge);
		
		TextAnchor anchor = null;
		TextAnchor rotationAnchor = null;
		double angle = 0.0;
		double ymin = 0.0;
		double ymax = 0.0;
		
		// With no parent ticks, ymin and ymax stay 0 and the anchors stay null, so only the "50.0"
		// tick passes its test, and it is built with null anchors.
		if (l.size() > 0)
		{
			ymin = ((NumberTick)l.get(0)).getValue();
			ymax = ((NumberTick)l.get(l.size()-1)).getValue();
			rotationAnchor = ((NumberTick)l.get(0)).getRotationAnchor();
			// The text anchor is forced to BASELINE_RIGHT whatever the parent chose, while the
			// rotation anchor and angle come from the first parent tick.
			anchor = TextAnchor.BASELINE_RIGHT;
			angle = ((NumberTick)l.get(0)).getAngle();
		}
		
		// The parent's own list is cleared and reused, so the list returned is the one the parent
		// built.
		l.clear();
		// Each test keeps a tick whose position lies roughly within the first-to-last parent tick
		// span, with a small margin on either side. For parent ticks from -2 to 2, every tick from
		// "5.0" through "97.5" passes, and "99.0" fails because 2 is not above 2.2. Ticks are
		// added in ascending order.
		if (ymin < -4.1 && ymax > -4.3)
		{
			l.add(new NumberTick(new Double(-4.264890794), "0.001", anchor, rotationAnchor, angle));
		}
		if (ymin < -3.6 && ymax > -3.8)
		{
			l.add(new NumberTick(new Double(-3.719016485), "0.01", anchor, rotationAnchor, angle));
		}
		if (ymin < -2.9 && ymax > -3.2)
		{
			l.add(new NumberTick(new Double(-3.090244718), "0.1", anchor, rotationAnchor, angle));
		}
		if (ymin < -2.2 && ymax > -2.4)
		{
			l.add(new NumberTick(new Double(-2.326341928), "1.0", anchor, rotationAnchor, angle));
		}
		if (ymin < -1.5 && ymax > -1.7)
		{
			l.add(new NumberTick(new Double(-1.644853), "5.0", anchor, rotationAnchor, angle));
		}
		if (ymin < -0.9 && ymax > -1.1)
		{
			l.add(new NumberTick(new Double(-0.994457423), "16.0", anchor, rotationAnchor, angle));
		}
		if (ymin < 0.1 && ymax > -0.9)
		{
			l.add(new NumberTick(new Double(0.0), "50.0", anchor, rotationAnchor, angle));
		}
		if (ymin < 1.1 && ymax > 0.9)
		{
			l.add(new NumberTick(new Double(0.994457423), "84.0", anchor, rotationAnchor, angle));
		}
		if (ymin < 1.3 && ymax > 1.1)
		{
			l.add(new NumberTick(new Double(1.281551566), "90.0", anchor, rotationAnchor, angle));
		}
		if (ymin < 1.7 && ymax > 1.5)
		{
			l.add(new NumberTick(new Double(1.644853), "95.0", anchor, rotationAnchor, angle));
		}
		if (ymin < 2.0 && ymax > 1.8)
		{
			l.add(new NumberTick(new Double(1.959963985), "97.5", anchor, rotationAnchor, angle));
		}
		if (ymin < 2.4 && ymax > 2.2)
		{
			l.add(new NumberTick(new Double(2.326341928), "99.0", anchor, rotationAnchor, angle));
		}
		if (ymin < 2.9 && ymax > 2.7)
		{
			l.add(new NumberTick(new Double(2.782150454), "99.73", anchor, rotationAnchor, angle));
		}
		if (ymin < 3.1 && ymax > 2.9)
		{
			l.add(new NumberTick(new Double(3.090244718), "99.9", anchor, rotationAnchor, angle));
		}
		if (ymin < 3.8 && ymax > 3.6)
		{
			l.add(new NumberTick(new Double(3.719016485), "99.99", anchor, rotationAnchor, angle));
		}
		if (ymin < 4.3 && ymax > 4.1)
		{
			l.add(new NumberTick(new Double(4.264890794), "99.999", anchor, rotationAnchor, angle));
		}
		
		return l;
	}
}
