package com.lannovan.guido;

import com.lannovan.client.ClientManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.ui.FontChooserPanel;
import org.jfree.ui.FontDisplayField;
import org.jfree.ui.PaintSample;
import org.jfree.ui.StrokeChooserPanel;
import org.jfree.ui.StrokeSample;

/**
 * A panel that displays a menu of the available styles that can be used for marking a data series.
 */
class ChartStyleEditor extends JPanel implements ActionListener {

	/** The stroke sample. */
	protected StrokeSample strokeSample;

	/** The paint sample. */
	protected PaintSample paintSample;

	/** The paint sample. */
	protected PaintSample primaryPaintSample;

	/** The paint sample. */
	protected PaintSample secondaryPaintSample;

	/** The shape sample. */
	protected ShapeSample shapeSample;

	/**
	 * Default item label font, replaced by the renderer's own font when an XY plot renderer has
	 * one.
	 */
	protected Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
	protected FontDisplayField fontField = new FontDisplayField(labelFont);

	/** The available stroke samples. */
	protected StrokeSample [] availableStrokeSamples;

	/** The available shape samples. */
	protected ShapeSample [] availableShapeSamples;

	/** The resources (for localisation). */
	protected static ResourceBundle localizationResources = ResourceBundle.getBundle(
	"org.jfree.chart.editor.LocalizationBundle"
	);

	/**
	 * Set only for XY plots with a non-zero histogram type; stays null otherwise, so
	 * updatePlotProperties returns early in exactly those cases.
	 */
	XYItemRenderer renderer;
	/**
	 * Set only when the plot is not an XYPlot; the plot is then assumed to be a CategoryPlot with
	 * a box-and-whisker renderer.
	 */
	BoxAndWhiskerRenderer bwRenderer;
/**
 * Bit flags copied from the chart at construction: bit 2 adds a renderer ahead of the later
 * styles, bit 1 adds one ahead of style 2.
 */
int histogramType;
int chartStyleIdx;
GuidoChart theChart;

	/**
	 * Creates an editor for one chart style of the given plot.
	 */
	public ChartStyleEditor(GuidoChart theChart, Plot plot, JTabbedPane parent, int chartStyleIdx, boolean builtin) {
this.theChart = theChart;

		this.chartStyleIdx = chartStyleIdx;
		histogramType = theChart.histogramType;
if(plot instanceof XYPlot) {

// With no histogram type no renderer is looked up, so renderer stays null and later updates are
// skipped.
if(histogramType == 0) {
	return;
	}

		// map the style index to a renderer index, allowing for the optional histogram renderers
		int seriesIndex = 0;
		// Example: with histogramType 3, style 1 maps to renderer 1, style 2 to renderer 2, style
		// 9 to renderer 1 and style 10 to renderer 2; with histogramType 1, style 9 maps to
		// renderer 0.
		if (chartStyleIdx == 1 && (theChart.histogramType & 2) != 0)
			seriesIndex = 1;
		else if (chartStyleIdx == 2) {
			if ((theChart.histogramType & 2) != 0)
				seriesIndex++;

			if ((theChart.histogramType & 1) != 0)
				seriesIndex++;
			}
		else if (chartStyleIdx == 6 || chartStyleIdx == 8)
			seriesIndex++;
		else if (chartStyleIdx >= 9) {
			if ((theChart.histogramType & 2) != 0) {
				seriesIndex = chartStyleIdx - 8;
				}
			else {
				seriesIndex = chartStyleIdx - 9;
				}
			}

		// No bounds check; an index past the plot's renderer count is passed straight to
		// getRenderer.
		renderer = ((XYPlot)plot).getRenderer(seriesIndex);

		// Keeps the default font when the renderer has no item label font of its own.
		if (renderer.getItemLabelFont() != null) {
			labelFont = renderer.getItemLabelFont();
			fontField.setDisplayFont(labelFont);
			}
		}
else
	bwRenderer = (BoxAndWhiskerRenderer)((CategoryPlot)plot).getRenderer();

    }

    /**
     * Returns the selected stroke.
     *
     * @return The stroke.
     */
    public Stroke getStroke() {
        return this.strokeSample.getStroke();
    }

    /**
     * Returns the selected paint.
     *
     * @return The paint.
     */
    public Paint getPaint() {
        return this.paintSample.getPaint();
    }

    /**
     * Handles button clicks.
     *
     * @param event  the event.
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // Commands are compared as exact strings, so they must match the action commands set on
        // the buttons; an unknown command does nothing.
        if (command.equals("Stroke")) {
            attemptStrokeSelection();
        }
        else if (command.equals("Shape")) {
            attemptShapeSelection();
        }
        else if (command.equals("Paint")) {
            attemptPaintSelection();
        }
        else if (command.equals("Primary Paint")) {
            attemptPrimaryPaintSelection();
        }
        else if (command.equals("Secondary Paint")) {
            attemptSecondaryPaintSelection();
        }
        else if (command.equals("SelectFont")) {
            attemptFontSelection();
        }
        else if (command.equals("Box Paint")) {
            // Box colour and marker colour reuse paintSample and primaryPaintSample rather than
            // separate samples.
            attemptBarPaintSelection();
        }
        else if (command.equals("Marker Paint")) {
            attemptMarkerPaintSelection();
        }
    }

/**
* Shows a modal dialog with the specified component and a title.
* 
* @param parent the parent component for the dialog.
* @param content the dialog content.
* @param title The title for the dialog.
*
* @return An integer indicating the option selected by the user.
*/
private int showEditorOptionDialog(Component parent, Object content, String title) {
    String okbtn;
    String closebtn;
    // Falls back to the untranslated English labels if the translation service throws for any
    // reason.
    try {
        okbtn = ClientManager.getMLT().getMessageTranslation("OK").get();
        closebtn = ClientManager.getMLT().getMessageTranslation("Cancel").get();
    }
    catch (Exception e) {
        okbtn = "OK";
        closebtn = "Cancel";
    }
    final Object[] options = {okbtn, closebtn};
    int result = JOptionPane.showOptionDialog(
            parent, content, title, JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE, null, options, options[0]
    );
    return result;
}

    /**
     * Displays a dialog and allows the user to select a new stroke for the series.
     */
    private void attemptStrokeSelection() {
        // The first available stroke is the initial selection, so the array must hold at least one
        // sample.
        StrokeChooserPanel panel = new StrokeChooserPanel(availableStrokeSamples[0], availableStrokeSamples);
        String title;
        try {
        	title = ClientManager.getMLT().getMessageTranslation("Line style").get();
        }
        catch (Exception e) {
        	title = "Line style";
        }
        int result = showEditorOptionDialog(this, panel, title);
        // Closing the dialog or pressing Cancel leaves the current stroke unchanged.
        if (result == JOptionPane.OK_OPTION) {
            this.strokeSample.setStroke(panel.getSelectedStroke());
        }
    }

    /**
     * Displays a dialog and allows the user to select a new shape for the series data points.
     */
    private void attemptShapeSelection() {
        ShapeChooserPanel panel = new ShapeChooserPanel(this.shapeSample, availableShapeSamples);
        String title;
        try {
        	title = ClientManager.getMLT().getMessageTranslation("Marker style").get();
        }
        catch (Exception e) {
        	title = "Marker style";
        }
        int result = showEditorOptionDialog(this, panel, title);
        if (result == JOptionPane.OK_OPTION) {
            this.shapeSample.setShape(panel.getSelectedShape());
        }
    }

    private void attemptFontSelection() {
        FontChooserPanel panel = new FontChooserPanel(labelFont);

        	String title;
        try {
        	title = ClientManager.getMLT().getMessageTranslation("Font Selection").get();
        }
        catch (Exception e) {
        	title = "Font Selection";
        }
        int result = showEditorOptionDialog(this, panel, title);
        if (result == JOptionPane.OK_OPTION) {
        labelFont = panel.getSelectedFont();
            fontField.setDisplayFont(labelFont);
        }
    }

    /**
     * Displays a colour chooser and allows the user to select a new line colour.
     */
    private void attemptPaintSelection() {
        Color c = JColorChooser.showDialog(this, "Line colour", Color.blue);
        // A null colour means the chooser was cancelled, so the sample keeps its paint.
        if (c != null)
        this.paintSample.setPaint(c);
        }

    /**
     * Displays a colour chooser and allows the user to select a new bottom colour.
     */
    private void attemptSecondaryPaintSelection() {
        Color c = JColorChooser.showDialog(this, "Bottom colour", Color.blue);
        if (c != null)
        this.secondaryPaintSample.setPaint(c);
    }

    /**
     * Displays a colour chooser and allows the user to select a new top colour.
     */
    private void attemptPrimaryPaintSelection() {
        Color c = JColorChooser.showDialog(this, "Top colour", Color.blue);
        if (c!= null)
        this.primaryPaintSample.setPaint(c);
        }

    /**
     * Displays a colour chooser and allows the user to select a new box colour.
     */
    private void attemptBarPaintSelection() {
        Color c = JColorChooser.showDialog(this, "Box colour", Color.blue);
        if (c != null)
        this.paintSample.setPaint(c);
    }

    /**
     * Displays a colour chooser and allows the user to select a new marker colour.
     */
    private void attemptMarkerPaintSelection() {
        Color c = JColorChooser.showDialog(this, "Marker colour", Color.blue);
        if (c != null)
        this.primaryPaintSample.setPaint(c);
    }

	/**
	 * chart_idx and hist_type are not read; the index and histogram type saved at construction are
	 * used instead.
	 */
	public void updatePlotProperties(Plot plot, int chart_idx, int hist_type) {

if(plot instanceof XYPlot == false)return;

// Matches the constructor's early return, where renderer was never set.
if(histogramType == 0)return;

	// Style 0 gets a fill from the top and bottom colours plus an outline; every other style gets
	// only a series paint and stroke.
	if(chartStyleIdx == 0) {

       // Compares Color references, not values, so two equal colours held as separate objects
       // still produce a gradient.
       if((Color)primaryPaintSample.getPaint() != (Color)secondaryPaintSample.getPaint()) {
              // Both gradient points are at the origin, so the two colours are given no distance
              // to blend over.
              GradientPaint gp0 = new GradientPaint(
                  0.0f, 0.0f, (Color)primaryPaintSample.getPaint(), 0.0f, 0.0f, (Color)secondaryPaintSample.getPaint());
              renderer.setSeriesPaint(0, gp0);
			}
		else {
			renderer.setSeriesPaint(0, primaryPaintSample.getPaint());
			}

		renderer.setSeriesOutlinePaint(0, this.getPaint());
			renderer.setSeriesOutlineStroke(0, this.getStroke());
  			// Writes the chosen colours back into the first series settings so they outlast this
  			// editor.
  			theChart.seriesSettings.elementAt(0).primaryColour = (Color)this.primaryPaintSample.getPaint();
  			theChart.seriesSettings.elementAt(0).secondaryColour = (Color)this.secondaryPaintSample.getPaint();
		}
	else{
		renderer.setSeriesPaint(0, this.getPaint());
		renderer.setSeriesStroke(0, this.getStroke());
		}
	}
}
