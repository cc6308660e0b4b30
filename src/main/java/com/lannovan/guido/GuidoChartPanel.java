package com.lannovan.guido;

import java.awt.Toolkit;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * The panel a GuidoChart draws its chart in.
 */
public class GuidoChartPanel extends ChartPanel {

    public GuidoChartPanel(JFreeChart chart) {
        super(chart);
    }

    /**
     * Keeps the chart's layout at the panel's real size, instead of drawing it at a default size
     * and scaling it, so fonts and legends stay as laid out (used for the statistics charts).
     */
    public void maintainLayout(String context) {
        // A zero minimum and a screen-sized maximum keep ChartPanel from scaling: the chart is
        // laid out at the panel's own size.
        setMinimumDrawWidth(0);
        setMinimumDrawHeight(0);
        setMaximumDrawWidth(Toolkit.getDefaultToolkit().getScreenSize().width);
        setMaximumDrawHeight(Toolkit.getDefaultToolkit().getScreenSize().height);
    }

    /** Lets go of the chart, so the panel no longer follows its changes */
    public void dispose() {
        setChart(null);
    }
}
