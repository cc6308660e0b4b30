package com.lannovan.guido;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.plot.XYPlot;

/**
 * Lets the user draw a trend line on an XY chart panel by dragging the mouse.
 */
class ChartView implements MouseListener, MouseMotionListener {

	/** The panel that is managed by this class */
	private GuidoChartPanel chartPanel;

	/**
	 * Plot whose axes convert mouse positions and which receives the trend line annotation.
	 */
	private XYPlot plot;

	/** The start point of a trend line drawn on the panel */
	private Point2D tlStartPoint;

	/** The end point of a trend line drawn on the panel */
	private Point2D tlEndPoint;

	/** A "trend line" is a line drawn in the scene */
	private XYLineAnnotation trendLine = null;

	/**
	 * Domain and range zoom states saved while a trend line is being drawn.
	 */
	private boolean saveZoomableDomainState;

	/**
	 * Restored on release so dragging a trend line does not leave zooming switched off.
	 */
	private boolean saveZoomableRangeState;


	/**
	 * Constructs a new instance and attaches it to the given panel.
	 */
	public ChartView(GuidoChartPanel panel, XYPlot plot) {
		this.chartPanel = panel;
		this.plot = plot;

		chartPanel.addMouseListener(this);
		chartPanel.addMouseMotionListener(this);

    }

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

    /**
     * The x value uses the data area from the last rendering info; the y value uses the screen
     * data area under the mouse with the raw event y.
     */
    private Point2D mousePointToChartPoint(MouseEvent event) {
    	double xx = 0.0;
    	double yy = 0.0;

		ChartRenderingInfo chartInfo = chartPanel.getChartRenderingInfo();
		Point2D java2DPoint = chartPanel.translateScreenToJava2D(event.getPoint());
     	xx = plot.getDomainAxis().java2DToValue(java2DPoint.getX(), chartInfo.getPlotInfo().getDataArea(), plot.getDomainAxisEdge());

		Rectangle2D panelArea = chartPanel.getScreenDataArea(event.getX(),event.getY());
        yy = plot.getRangeAxis().java2DToValue(event.getY(), panelArea, plot.getRangeAxisEdge());

		return new Point2D.Double(xx, yy);
	}

	public void mousePressed(MouseEvent event) {

		// Popup presses are ignored so a context menu does not start a trend line or change zoom
		// state.
		if(event.isPopupTrigger()) {
			tlStartPoint = null;
			return;
		}

		this.saveZoomableDomainState = chartPanel.isDomainZoomable();
		this.saveZoomableRangeState = chartPanel.isRangeZoomable();
		// Zooming is turned off while dragging so the drag draws a line instead of a zoom
		// rectangle.
		chartPanel.setMouseZoomable(false);

        tlStartPoint = this.mousePointToChartPoint(event);
	}

    /**
     * Draws a trend line
     */
    private void drawTrendLine(MouseEvent event) {

        // adjust preview trend-line
        tlEndPoint = this.mousePointToChartPoint(event);
        // Leaves any existing preview alone when the mouse has not moved from the start point.
        if(tlEndPoint.equals(tlStartPoint))return;

        // Only one preview line exists at a time; the previous one is removed before the new one
        // is added.
        if (trendLine != null) {
            plot.removeAnnotation(trendLine);
        }

        trendLine =
            new XYLineAnnotation(
                tlStartPoint.getX(), tlStartPoint.getY(),
                tlEndPoint.getX(), tlEndPoint.getY()
            );
        plot.addAnnotation(trendLine);
    }

    public void mouseDragged(MouseEvent event) {
        if (event.isPopupTrigger() || tlStartPoint == null) {
            return;
        }

        drawTrendLine(event);
    }

	public void mouseReleased(MouseEvent event) {

		if(tlStartPoint == null)return;

		if(event.isPopupTrigger()) {
			if (trendLine != null) {
				plot.removeAnnotation(trendLine);
			}
		} else {
			drawTrendLine(event);
		}
		tlStartPoint = null;
    	// Forgetting the annotation keeps the finished line on the plot, so the next drag starts a
    	// new line instead of replacing it.
    	this.trendLine = null;

		chartPanel.setDomainZoomable(this.saveZoomableDomainState);
		chartPanel.setRangeZoomable(this.saveZoomableRangeState);
	}
}
