/*
 * Builds a wire-frame model of the ellipsoid whose axes come from the helper, turns its vertices
 * by bearing, dip and plunge about the configured axes and handedness, and paints it scaled to fit
 * the panel. The orientation is baked into the vertices only when createModel runs, so the angle
 * setters take effect after createModel or orientateModelInCurrentView. The inherited view matrix
 * amat holds the viewing direction separately; the preset views and drags change it, and the same
 * change is passed to the axis viewer when one is set.
 */
package com.lannovan.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Shows the search ellipsoid as a wire frame, oriented by bearing (about the first axis, Z), dip
 * (about the second axis) and plunge (about the third), each turned left- or right-handed as the
 * rotation convention says. Dragging turns the view, and the axis viewer turns with it.
 */
public class EllipsoidViewerPanel extends ThreeDViewerPanel
{
	private final EllipsoidCalculationsHelper calc;
	private AxisViewerPanel axisViewer;
	private ThreeDModel md;
	private double bearing, dip, plunge;
	/**
	 * The second and third rotation axes, and the handedness of each of the three rotations; "L"
	 * turns by the angle as given, any other value by its negative.
	 */
	private String secAxis = "X", thirdAxis = "Y", firstRot = "R", secRot = "R", thirdRot = "R";
	/**
	 * wireFrameScale sets the grid density used by createModel; setWireFrameScale keeps it at 10
	 * or more.
	 */
	private int wireFrameScale = 30, view;
	private boolean showLabels;
	/**
	 * Vertex indices at the ends of the semi-major (x), major (y) and minor (z) axes, in the same
	 * order as the label names in paint.
	 */
	private int[] labelVerts;

	public EllipsoidViewerPanel(EllipsoidCalculationsHelper calc)
	{
		this.calc = calc;
		setType("ELLIPSOID");
		setPreferredSize(new Dimension(250, 250));
		setDrawableSize(250, 250);
		createModel();
	}

	public void setAxisViewer(AxisViewerPanel axisViewer)
	{
		this.axisViewer = axisViewer;
	}

	public boolean setBearing(double value)
	{
		// Out of range leaves the previous bearing and reports false.
		if (value < -360 || value > 360)
			return false;
		bearing = value;
		return true;
	}

	public double getBearing() { return bearing; }

	/** The dip turns about the third axis' partner; about Z it may go round, otherwise +-90 */
	public boolean setDip(double value, String thirdAxis)
	{
		// The limit comes from the thirdAxis argument, not the field of that name: with "Z" the
		// dip may go a full turn either way, otherwise only +-90.
		double limit = "Z".equals(thirdAxis) ? 360 : 90;
		if (value < -limit || value > limit)
			return false;
		dip = value;
		return true;
	}

	public double getDip() { return dip; }

	public boolean setPlunge(double value)
	{
		if (value < -90 || value > 90)
			return false;
		plunge = value;
		return true;
	}

	public double getPlunge() { return plunge; }

	public void setWireFrameScale(int scale)
	{
		wireFrameScale = Math.max(10, scale);
	}

	public void showViewerLabels(boolean show)
	{
		showLabels = show;
	}

	public void setView(int view)
	{
		this.view = view;
	}

	public void orientateModelInCurrentView(String secAxis, String thirdAxis, String firstRot, String secRot, String thirdRot)
	{
		this.secAxis = secAxis;
		this.thirdAxis = thirdAxis;
		this.firstRot = firstRot;
		this.secRot = secRot;
		this.thirdRot = thirdRot;
		createModel();
	}

	private static void rotate(ThreeDModel.Matrix m, String axis, String hand, double angle)
	{
		// "L".equals is false for null and for "R", so for example R with 30 degrees turns by -30.
		double a = "L".equals(hand) ? angle : -angle;
		// Any axis name other than X or Y, null included, falls through to a Z rotation.
		if ("X".equals(axis))
			m.xrot(a);
		else if ("Y".equals(axis))
			m.yrot(a);
		else
			m.zrot(a);
	}

	/** Rebuilds the wire frame: latitude and longitude lines, more of them for a larger scale */
	public void createModel()
	{
		ThreeDModel model = new ThreeDModel(this);
		ThreeDModel.Matrix orient = new ThreeDModel.Matrix();
		// Bearing about Z, then dip, then plunge are composed in this order; changing the order
		// changes the final orientation.
		rotate(orient, "Z", firstRot, bearing);
		rotate(orient, secAxis, secRot, dip);
		rotate(orient, thirdAxis, thirdRot, plunge);
		// The default scale 30 gives a 30 degree step, so lats = 180/30+1 = 7 rings from -90 to 90
		// and lons = 12 meridians; a scale of 180 or more reaches the 5 degree floor, giving 37 by
		// 72.
		int step = Math.max(5, 900 / wireFrameScale);
		int lats = 180 / step + 1, lons = 360 / step;
		// Vertex numbers are kept per grid point so the edges can be joined after all vertices
		// exist.
		int[][] index = new int[lats][lons];
		int[] t = new int[3];
		for (int i = 0; i < lats; i++)
			for (int j = 0; j < lons; j++)
				index[i][j] = addPoint(model, orient, calc.surfacePoint(-90 + i * step, j * step), t);
		for (int i = 0; i < lats; i++)
			for (int j = 0; j < lons; j++)
			{
				// Joins each point to the next longitude on its ring, the modulo closing the last
				// point back to the first; the line below joins it to the ring above except on the
				// top ring.
				model.add(index[i][j], index[i][(j + 1) % lons]);
				if (i + 1 < lats)
					model.add(index[i][j], index[i + 1][j]);
			}
		// The three label vertices are added after the grid and get no edges, so they do not
		// disturb the grid's indices.
		labelVerts = new int[] { addPoint(model, orient, calc.surfacePoint(0, 0), t),
				addPoint(model, orient, calc.surfacePoint(0, 90), t), addPoint(model, orient, calc.surfacePoint(90, 0), t) };
		model.findBB();
		md = model;
		repaint();
	}

	private static int addPoint(ThreeDModel model, ThreeDModel.Matrix orient, float[] v, int[] t)
	{
		// Scaling by 1000 before the integer transform and dividing after keeps about three
		// decimals of each unit-sized coordinate; t is scratch space shared across calls.
		float s = 1000;
		float[] scaled = { v[0] * s, v[1] * s, v[2] * s };
		orient.transform(scaled, t, 1);
		return model.addVert(t[0] / s, t[1] / s, t[2] / s);
	}

	public void viewModelInPlan()
	{
		// Each preset resets amat to identity first, so earlier drags do not carry into the preset
		// view.
		amat.unit();
		if (axisViewer != null)
			axisViewer.viewModelInPlan();
		repaint();
	}

	public void viewModelInSection()
	{
		amat.unit();
		amat.xrot(90.0);
		if (axisViewer != null)
			axisViewer.viewModelInSection();
		repaint();
	}

	public void viewModelInLongSection()
	{
		amat.unit();
		amat.yrot(270.0);
		amat.zrot(270.0);
		if (axisViewer != null)
			axisViewer.viewModelInLongSection();
		repaint();
	}

	/** Turns the view as a drag on the axis viewer did */
	public void simulateMouseDragged(float xtheta, float ytheta)
	{
		// tmat is rebuilt from just these two angles, then multiplied onto amat, so successive
		// calls accumulate.
		tmat.unit();
		tmat.xrot(xtheta);
		tmat.yrot(ytheta);
		amat.mult(tmat);
		repaint();
	}

	public void mouseDragged(MouseEvent e)
	{
		// After the superclass handles the drag, the same tmat increment is applied to the axis
		// viewer so both views turn together.
		super.mouseDragged(e);
		if (axisViewer != null)
		{
			axisViewer.amat.mult(tmat);
			axisViewer.repaint();
		}
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if (md == null)
			return;
		// The largest bounding-box extent maps to 80% of the smaller panel side; for example an
		// extent of 2 in a 250 by 250 panel gives fac 100, and a zero extent is treated as 1.
		float w = Math.max(md.xmax - md.xmin, Math.max(md.ymax - md.ymin, md.zmax - md.zmin));
		float fac = 0.8f * Math.min(getWidth(), getHeight()) / (w == 0 ? 1 : w);
		// Rebuilt each paint: centre the model at the origin, apply the view, scale with y negated
		// because screen y grows downward, then move to the panel centre; clearing transformed
		// makes the model recompute its points.
		md.mat.unit();
		md.mat.translate(-(md.xmin + md.xmax) / 2, -(md.ymin + md.ymax) / 2, -(md.zmin + md.zmax) / 2);
		md.mat.mult(amat);
		md.mat.scale(fac, -fac, fac);
		md.mat.translate(getWidth() / 2, getHeight() / 2, 0);
		md.transformed = false;
		md.paint(g);
		if (showLabels)
		{
			String[] names = { "Semi-major", "Major", "Minor" };
			for (int i = 0; i < names.length; i++)
			{
				// Each label sits 3 pixels right of and above its axis end's screen point.
				int[] at = md.screenPoint(labelVerts[i]);
				g.drawString(names[i], at[0] + 3, at[1] - 3);
			}
		}
	}
}
