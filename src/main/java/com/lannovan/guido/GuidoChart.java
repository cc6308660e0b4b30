package com.lannovan.guido;

import com.jidesoft.docking.DockableFrame;
import com.beldano.util.AbstractFileSystemView;
import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.gui.DocumentManager;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.Language;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Stroke;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.BoxAndWhiskerToolTipGenerator;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.AreaRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.LineRenderer3D;
import org.jfree.chart.renderer.category.StackedAreaRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.chart.renderer.category.WaterfallBarRenderer;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLine3DRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.Range;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.SimpleHistogramBin;
import org.jfree.data.statistics.SimpleHistogramDataset;
import org.jfree.data.xy.AbstractIntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.TableOrder;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclDouble;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/*********************************************************************
 * This object implements the functionality of the GUIDO Chart Object.
 ************************************************************/ 
public class GuidoChart extends GuidoPanel implements Command, GuidoContainer, StatusItem,SSIPChannelListener {

    /**
     * Plot family codes returned by getPlotType and used by getPlot and parseDataset.
     * BOX_WHISKER_TYPE (51) serves as a third plot code next to these two, and UNKNOWN_TYPE (-1)
     * marks an unrecognised plot or chart name.
     */
    private static final int PLOT_TYPE_XY = 0;
    private static final int PLOT_TYPE_CATEGORY = 1;
    private static final int UNKNOWN_TYPE = -1;
	
    /**
     * Chart type codes produced by getChartType. Codes 0 to 10 are category-plot types, 20 to 30
     * are XY types, 40 and 41 are single pies, and 50 and 51 are bubble and box-and-whisker.
     * drawChart and the createChart overloads switch on these values, so a new type needs a name
     * in getChartType and a case wherever it should be drawn.
     */
    private static final int BAR_TYPE = 0;
    private static final int BAR_3D_TYPE = 1;
    private static final int AREA_TYPE = 2;
    private static final int LINE_TYPE = 3;
    private static final int WATERFALL_TYPE = 4;
    private static final int MULTIPLE_PIE_TYPE = 5;
    private static final int MULTIPLE_PIE_3D_TYPE = 6;
    private static final int STACKED_AREA_TYPE = 7;
    private static final int STACKED_BAR_TYPE = 8;
    private static final int STACKED_BAR_3D_TYPE = 9;
    private static final int LINE_3D_TYPE = 10;
    private static final int AREA_XY_TYPE=20;
    private static final int LINE_XY_TYPE=21;
    private static final int POLAR_TYPE=22;
    private static final int SCATTER_TYPE=23;
    private static final int TIME_SERIES_TYPE=24;
    private static final int STEP_AREA_XY_TYPE=25;
    private static final int STEP_XY_TYPE=26;
    private static final int BAR_XY_TYPE=27;
    private static final int HISTOGRAM_TYPE=28;
    private static final int LINE_3D_XY_TYPE=29;
    private static final int LINE_MARKER_XY_TYPE=30;
    private static final int PIE_TYPE=40;
    private static final int PIE_3D_TYPE=41;
    private static final int BUBBLE_TYPE=50;
    private static final int BOX_WHISKER_TYPE=51;

    
    /**
     * Chart type for the Tcl path. setChartType sets it through getChartType, and getPlotType also
     * forces it to BOX_WHISKER_TYPE. UNKNOWN_TYPE makes drawChart build nothing.
     */
    int chartType;
    
    /**
     * While its curveType is non-empty, new XY series keep insertion order instead of sorting by
     * x, and drawChart restyles the plot through ConfigureCavingCurveChart.
     */
    CavingCurveDescriptor cavingCurveDesc = new CavingCurveDescriptor();
    
    /**
     * Read each time a chart is built, so a change affects only later builds. toggleLegend also
     * writes it so that a rebuild keeps the user's choice.
     */
    boolean showLegend;
    /**
     * Item label visibility given to every renderer that createChart builds. toggleLabels flips it
     * and pushes the new value to the live renderers.
     */
    boolean showLabels;
    /**
     * Written only on the Swing thread by setTiling. Nothing else in this class reads it except
     * getTiling.
     */
    boolean tiling;
    /**
     * Written only on the Swing thread by setChartPresentationStyle and returned by
     * getChartPresentationStyle.
     */
    ChartLayout layout;
    
    public enum ChartLayout {
        original, tiled, tabbed
    }
    
    /**
     * Datasets filled by the Tcl set*Value commands and drawn by drawChart(). clearChart replaces
     * all five with empty instances. The status-string path builds its own datasets per relation,
     * except box-and-whisker data, which goes into defaultBoxAndWhiskerCategoryDataset.
     */
    DefaultCategoryDataset defaultCategoryDataset;
    XYSeriesCollection defaultXYDataset;
    DefaultXYZDataset defaultXYZDataset;
    DefaultPieDataset defaultPieDataset;
    DefaultBoxAndWhiskerCategoryDataset defaultBoxAndWhiskerCategoryDataset;
    /**
     * Caches from raw name to translated name, so each distinct series or category name costs one
     * blocking translation. getSeriesTransValue and getCategoryTransValue add entries, and nothing
     * in this class removes them.
     */
    private HashMap<String,String> categoryTransMap;
    private HashMap<String,String> seriesTransMap;
    /**
     * Static, so the setting is shared by every chart. Each constructor resets it to false for all
     * instances, not only the new one.
     */
    static boolean useSimpleContextMenu=false;
    /**
     * Title for the next chart that is built. setChartTitle stores a translated title, while
     * parseChartSettings stores the raw title text.
     */
    String chartTitle;
    
    /**
     * Axis settings read when createChart runs. An axis type of "date" or "datetime" (any case)
     * changes how string values are parsed, and "date" also changes which axis class is built; any
     * other value is treated as numeric. A positive interval fixes the tick spacing of XY number
     * axes, and zero keeps automatic ticks.
     */
    String XAxisLabel;
    String YAxisLabel;
    String XAxisType;
    String YAxisType;
    double XAxisInterval;
    double YAxisInterval;
    /**
     * "Vertical" makes tick labels upright, and on category domain axes "45" gives diagonal
     * labels. Null leaves the JFreeChart default.
     */
    String XAxisLabelAngle;
    String YAxisLabelAngle;

    /**
     * Sent as connect data when the chart opens its channel, and used as the document key when the
     * chart's document is removed.
     */
    String handshake;
    /**
     * Gridline flags copied onto each newly built plot. toggleGrid flips both together.
     */
    boolean XGridVisible;
    boolean YGridVisible;
    
    /**
     * Scale for XY axes. Any value other than Normal builds a GuidoLogAxis, which is natural for
     * LogNatural. parseChartSettings resets both to Normal before it reads a new chart's settings.
     */
    GuidoLogAxis.GuidoLogAxisScale logXAxisScale;
    GuidoLogAxis.GuidoLogAxisScale logYAxisScale;
    /**
     * Patterns for string coordinates when the axis type is "datetime" or "date". Only the string
     * overload of setXYValue uses them, and each parse yields epoch milliseconds.
     */
    SimpleDateFormat dateTimeFormatter;
    SimpleDateFormat dateFormatter;
    
    /**
     * Panel that currently shows the chart. drawChart(JFreeChart) disposes the old panel before
     * replacing it, and clearChart disposes it and sets it to null. Most status functions do
     * nothing while it is null.
     */
    public GuidoChartPanel masterChart;
    /**
     * Legend removed by toggleLegend, kept so that the next toggle can put the same legend back.
     */
    LegendTitle hiddenLegendStore;
    /**
     * Status-string type code, -1 until a "type" group is read. getSeriesSetting uses it to remap
     * palette slots and to pick saved styles, and isProbabilityPlot and isScatterDiagram test it
     * for 4 and 16.
     */
    int histogramType;
    boolean displayValues;
    /**
     * Two-element [x, y] lists filled by setOrigin and setExtent. While a list holds two values,
     * every newly built XY chart uses it for fixed lower or upper axis bounds. Nothing in this
     * class empties the lists afterwards.
     */
    Vector<Double> origin = new Vector<Double>();
    Vector<Double> extent = new Vector<Double>();
    /**
     * One item-label generator shared by all XY renderers. addXYSeries refills its labels for each
     * series from the third field of each point.
     */
    CustomXYItemLabelGenerator labelGenerator = new CustomXYItemLabelGenerator();

    /**
     * Turns the callback-based translation service into a blocking call. getTranslation(key)
     * registers this handler for the key and then waits on the queue until applyTranslatedText
     * delivers text. All requests of one chart share this queue, so a result is matched to a
     * request only by the order of arrival.
     */
    class TranslationHandler implements MLTHandler {
        LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
        /**
         * Blocks until a translation is queued. If the waiting thread is interrupted, it returns
         * its initial empty value, and the callers cache that value as the translation.
         */
        private String getTranslation() {
            String returnVal = "";
            try {
                returnVal = queue.take();
            }
            catch (InterruptedException e) {
                
            }
            return returnVal;
        }
        
        /**
         * The queue is unbounded, so put returns at once and wakes the thread waiting in
         * getTranslation.
         */
        @Override
        public void applyTranslatedText(String msg) {
            try {
            queue.put(msg);
            }
            catch (InterruptedException e) {
                
            }
        }
        
        /**
         * Registration and the wait both happen on the caller's thread, so every translation
         * lookup stalls the caller until the service answers.
         */
        private String getTranslation(String key) {
            ClientManager.getMLT().registerMessageTranslation(key,null,this);
            return getTranslation();
        }
    }

    TranslationHandler handler = null;
    
    /**
     * Style for one palette slot. primaryColour is the solid paint or the gradient start,
     * secondaryColour is the gradient end, and symbol is the marker shape, or null for none. New
     * entries draw lines with a one-pixel solid stroke and a plain 10-point SansSerif label font.
     */
    class SeriesSettings {
        public Color primaryColour;
        public Color secondaryColour;
        public ShapeSample symbol;
        public boolean lines;
        public Stroke stroke;
        public Font    font;
        
        SeriesSettings (Color prim, Color sec, ShapeSample sym) {
            primaryColour = prim;
            secondaryColour = sec;
            symbol = sym;
            lines = true;
            stroke = new BasicStroke(1.0f);
            font = new Font("SansSerif", Font.PLAIN, 10);
        }
    }
    
    /**
     * Palette read by getSeriesSetting, which wraps the slot number modulo the palette size. It
     * starts with the nine entries from setDefaultColours and is rebuilt for variogram charts,
     * where several slots can hold one shared object.
     */
    Vector<SeriesSettings> seriesSettings;
    /**
     * Palette offset for the next dataset. Each createChart call takes slots starting here and
     * then adds its series count. drawChart() and every status-string function reset it to 0.
     */
    int currentSeries;
    /**
     * Saved style stored under a name in preserveSeriesSettings. fetchPreserveSeriesSettings
     * copies its five fields into a palette entry and leaves that entry's font unchanged.
     */
    class PreserveSeriesSettings {
        public Color primaryColour;
        public Color secondaryColour;
        public ShapeSample symbol;
        public boolean lines;
        public Stroke   stroke;   
    }

    /**
     * Static, so it is shared by all charts. getSeriesSetting looks up keys such as "Histogram",
     * "Cumulative_Freq", "Normal_Distribution", "Scatter_Plot" and "Swath_lines" followed by a
     * number.
     */
    static HashMap<String, PreserveSeriesSettings> preserveSeriesSettings = new HashMap<String, PreserveSeriesSettings> ();
    
    PreserveSeriesSettings preserveSettObj;
    /**
     * Returns a new empty instance on each call, not the preserveSettObj field.
     */
    public PreserveSeriesSettings getPreserveSettingObj(){
    	return new PreserveSeriesSettings();
    }
    
    /**
     * Static box-and-whisker style shared by every chart. Only the first chart constructed creates
     * it.
     */
    static boxWhiskerSeriesSettings bwSriesSettings;
    /**
     * barWidth is passed to setMaximumBarWidth as a fraction of the plot width. boxColour gives
     * series paints by position, markerColour (when set) becomes the renderer's artifact paint,
     * and bwSeries collects series names in the order parseDataset meets them.
     */
    class boxWhiskerSeriesSettings {
        public double barWidth;
        public Vector<String> bwSeries;
        public Vector<Color> boxColour;
        Color markerColour; 
        
        public boxWhiskerSeriesSettings() {
            // A value of 0.05 caps each box at 5 percent of the available width.
            barWidth = .05;         // default value
            bwSeries = new Vector<String>();
            boxColour = new Vector<Color>();
        }
    }
    
    /*********************************************************************
     * Create a new Chart object.
     ********************************************************************/
    public GuidoChart ( ) {
        // Order matters here. seriesSettings must exist before setDefaultColours adds to it, and
        // handler must exist before any setter that translates.
        useSimpleContextMenu = false;
        tiling = false;
        layout = ChartLayout.original;
        showLabels = false;
        showLegend = true;
        // Empties the panel and creates the five default datasets. masterChart is still null at
        // this point, so nothing is disposed.
        this.clearChart (true);  // Clear chart and remove all components
        
        handshake = "";
        // Default Value
        chartType = BAR_TYPE;
        categoryTransMap = new HashMap<String, String>();
        seriesTransMap = new HashMap <String, String>();
        // The shared box settings are created once and then kept, so colours set for one chart
        // carry over to charts created later.
        if (bwSriesSettings == null) {
            bwSriesSettings =  new boxWhiskerSeriesSettings();
        }
        // Created here so that setDefaultColours can add the nine default slots to it.
        seriesSettings = new Vector<SeriesSettings> ();
        currentSeries = 0;
        preserveSettObj= new PreserveSeriesSettings();
        // Must exist before setAxisLabel, setChartTitle or any series name lookup, because all of
        // them translate through it.
        handler = new TranslationHandler ();
        hiddenLegendStore = null; 
        setDefaultColours();
        // Axes are numeric by default, so x and y strings are parsed as doubles until an axis
        // format is set.
        XAxisType = "Number";
        YAxisType = "Number";
        dateTimeFormatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        dateFormatter = new SimpleDateFormat ("yyyy-MM-dd");
        XAxisLabelAngle = null;
        YAxisLabelAngle = null;
        XGridVisible = true;
        YGridVisible = true;
        logXAxisScale = GuidoLogAxis.GuidoLogAxisScale.Normal;
        logYAxisScale = GuidoLogAxis.GuidoLogAxisScale.Normal;
        // The value -1 matches no case in getSeriesSetting, so palette slots are used exactly as
        // indexed.
        histogramType = -1;
    }

    /*********************************************************************
     * Create a new Chart object connected to a chart channel.
     ********************************************************************/
    public GuidoChart ( String handshake) {
        // Runs the default setup first, so the datasets, palette and translation handler exist
        // before the channel can deliver messages.
        this();
       
        this.handshake = handshake;
        // Opens a channel named "BASICSTATSCHART", passing the handshake's bytes in the platform
        // default charset, with this chart as listener. Incoming messages then reach
        // parseStatusString through channelMessageIncoming.
        channel = ClientManager.getSharedInstance().getConnection().connect("BASICSTATSCHART",handshake.getBytes(),this);
    }
    
    /*********************************************************************
     * Constructor for use from Jacl.
     * @param interp the supplied Tcl interpreter
     * @param name the name of the chart
     * @param body the details of the chart
     * @throws TclException on Tcl error.
     ********************************************************************/
    public GuidoChart (Interp interp, String name, TclObject body) throws TclException {
        this();
        // Builds the chart from the Tcl body after the default setup has run.
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }
    
    /**
     * Walks up the parent chain to the nearest DockableFrame and sets both its tab title and its
     * title. If the chain ends without one, nothing is renamed.
     */
    private void setTabLabel(String name) {
        Container obj = this;
        Container parent = obj.getParent();
        while (! (parent instanceof DockableFrame)) {
            obj = parent;
            parent = obj.getParent();
            if (parent == null)
                break;
        }
        if (parent != null) {
            ((DockableFrame)parent).setTabTitle(name);
            ((DockableFrame)parent).setTitle(name);
        }
    }
    
    /*********************************************************************
     * Clear the chart and all datasets. 
     ********************************************************************/
    public void clearChart (boolean removeAll) {
        // With removeAll false, child widgets are kept, which is how the status path calls it
        // before redrawing. The old panel is disposed and masterChart cleared, and all five
        // default datasets are replaced with empty ones, so values added earlier through Tcl are
        // dropped.
        if (removeAll)
            this.removeAll ();
        if (masterChart != null) {
            masterChart.dispose();
        }
        masterChart = null;
        defaultCategoryDataset = new DefaultCategoryDataset ();
        defaultXYDataset = new XYSeriesCollection ();
        defaultPieDataset = new DefaultPieDataset();
        defaultXYZDataset = new DefaultXYZDataset();
        defaultBoxAndWhiskerCategoryDataset = new DefaultBoxAndWhiskerCategoryDataset();
    }

    /**
     * Checks the cache first. The first lookup of "Grade" waits for the translation and stores it,
     * and later lookups of "Grade" return the stored text with no round trip.
     */
    private String getCategoryTransValue (String category) {
        String returnVal = category;
        if (categoryTransMap.containsKey(category)) {
            returnVal = categoryTransMap.get(category);
        } 
        else {
            returnVal = handler.getTranslation (category);
            categoryTransMap.put(category,returnVal);
        }
        return returnVal;
    }

    /**
     * Same caching as for categories but in a separate map, so a name used both as a series and as
     * a category is translated twice.
     */
    private String getSeriesTransValue (String series) {
        String returnVal = series;
        if (seriesTransMap.containsKey(series)) {
            returnVal = seriesTransMap.get(series);
        } 
        else {
            returnVal = handler.getTranslation (series);
            seriesTransMap.put(series,returnVal);   
        }
        return returnVal;
    }
    
    /**
     * Generic method to add a values to the categories dataset.
     * @param categoryDataset
     * @param series the name or index of the served identifier.
     * @param category the category of the value.
     * @param value the actual value to be plotted.
     */
    public void setCategoryValue (DefaultCategoryDataset categoryDataset, String series, String category, double value) {
        // Only the series name is translated; the category is used as given. The dataset's
        // addValue replaces any existing value for the same series and category pair.
        if (categoryDataset == null)
            categoryDataset = new DefaultCategoryDataset ();
        categoryDataset.addValue(value, getSeriesTransValue(series), category);
    }
    
    /**
     * Series and category keys are stored untranslated. Adding an item for an existing series and
     * category replaces the old item.
     */
    public void setBoxWhiskerValue (DefaultBoxAndWhiskerCategoryDataset BoxWhiskerCategoryDataset, String series, String category, BoxAndWhiskerItem BoxWhiskerValues) {
        if (BoxWhiskerCategoryDataset == null)
            BoxWhiskerCategoryDataset = new DefaultBoxAndWhiskerCategoryDataset ();
        BoxWhiskerCategoryDataset.add(BoxWhiskerValues, series, category);
    }

    
    /**
     * Generic method to add a values to the pie dataset.
     * @param category the category of the value.
     * @param value the actual value to be plotted.
     */
    public void setPieValue (String category, double value) {
        // The category is translated. setValue replaces the value of an existing key, so repeating
        // a category updates its slice instead of adding a new one.
        if (defaultPieDataset == null)
            defaultPieDataset = new DefaultPieDataset ();
        defaultPieDataset.setValue(getCategoryTransValue(category), value);
    }
    
    
    /**
     * Matches the translated series name while ignoring case, and appends a new series when none
     * matches. The new series' index is the old series count, so addValue writes to it: with "A"
     * and "B" present, a new "C" becomes index 2.
     */
    public void setXYZValue (String seriesMLT, double x, double y, double z) {
        int seriesFound = -1;
        String seriesName = getSeriesTransValue(seriesMLT);
        if (defaultXYZDataset == null)
            defaultXYZDataset = new DefaultXYZDataset();

        for (int i = 0; i < defaultXYZDataset.getSeriesCount(); i++) {
            String name = (String) defaultXYZDataset.getSeriesKey(i);
            if (name.equalsIgnoreCase (seriesName)) {
                seriesFound = i;
                break;
            }
        }
        if (seriesFound < 0) {
            seriesFound = defaultXYZDataset.getSeriesCount ();
            defaultXYZDataset.addSeries(new  XYSeries (seriesName));
        }
        defaultXYZDataset.addValue(seriesFound, x, y, z);
    }
   /*
    * Set the default colours for the series
    */
    private void setDefaultColours() {
        // Create baseline defaults. 
        SeriesSettings defaultSettings;
        
        // Builds nine slots in the order red, blue, green, yellow, orange, cyan, magenta, black,
        // gray. Each has a light gray gradient end and a size-2 "(*)" marker. Slot 9 and higher
        // wrap back to red in getSeriesSetting.
        defaultSettings = new SeriesSettings(Color.red, Color.lightGray, VGChartStyleEditor.getShape("(*)",2));
        seriesSettings.add(defaultSettings);
                
        defaultSettings = new SeriesSettings(Color.blue, Color.lightGray, VGChartStyleEditor.getShape("(*)",2));
        seriesSettings.add(defaultSettings);
        
        defaultSettings =  new SeriesSettings(Color.green, Color.lightGray, VGChartStyleEditor.getShape("(*)",2));
        seriesSettings.add(defaultSettings);
        
        defaultSettings = new SeriesSettings(Color.yellow, Color.lightGray, VGChartStyleEditor.getShape("(*)",2));
        seriesSettings.add(defaultSettings);
        
        defaultSettings = new SeriesSettings(Color.orange, Color.lightGray, VGChartStyleEditor.getShape("(*)",2));
        seriesSettings.add(defaultSettings);

        defaultSettings = new SeriesSettings(Color.cyan, Color.lightGray, VGChartStyleEditor.getShape("(*)",2));
        seriesSettings.add(defaultSettings);

        defaultSettings = new SeriesSettings(Color.magenta, Color.lightGray, VGChartStyleEditor.getShape("(*)",2));
        seriesSettings.add(defaultSettings);

        defaultSettings = new SeriesSettings(Color.black, Color.lightGray, VGChartStyleEditor.getShape("(*)",2));
        seriesSettings.add(defaultSettings);

        defaultSettings = new SeriesSettings(Color.gray, Color.lightGray, VGChartStyleEditor.getShape("(*)",2));
        seriesSettings.add(defaultSettings);

    }
    
    /**
     * Matches the translated name while ignoring case and returns the first hit, or null when no
     * series has that name.
     */
    private XYSeries findSeries (XYSeriesCollection dataset, String seriesMLT) {
        XYSeries series = null;
        String seriesName = getSeriesTransValue(seriesMLT);
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            String name = (String) dataset.getSeriesKey(i);
            if (name.equalsIgnoreCase (seriesName)) {
                series = dataset.getSeries(i);
                break;
            }
        }
        return series;
    }

    /**
     * Returns 0 both when the series does not exist and when it is empty.
     */
    public int getXYCount (XYSeriesCollection dataset, String seriesMLT) {
        XYSeries series = findSeries (dataset, seriesMLT);
        if (series != null) {
            return series.getItemCount();
        }
        return 0;
    }

    /**
     * Returns true when either the smallest x or the smallest y is below zero. An empty series
     * reports NaN minimums, which fail the comparison, so the method returns false.
     */
    public boolean doesSeriesContainNegativeValues (XYSeriesCollection dataset, String seriesMLT) {
        XYSeries series = this.findSeries(dataset, seriesMLT);  
        if (series == null) 
            return false;
        double minX = series.getMinX();
        double minY = series.getMinY();
        if ((minX != Double.NaN && minX < 0) || (minY != Double.NaN && minY < 0))
            return true;
        return false;
    }

    /**
     * Generic method to add a values to the XY dataset.
     * @param seriesMLT the name or index of the served identifier.
     * @param xValue the x value to be plotted.
     * @param yValue the y value to be plotted.
     */
    public void setXYValue (XYSeriesCollection dataset, String seriesMLT, String xValue, String yValue) {
        // Finds or creates the series by its translated name, then parses each coordinate
        // according to its axis type. "datetime" and "date" give epoch milliseconds; any other
        // type gives a double.
        XYSeries series = null;
        String seriesName = getSeriesTransValue(seriesMLT);
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            String name = (String) dataset.getSeriesKey(i);
            if (name.equalsIgnoreCase (seriesName)) {
                series = dataset.getSeries(i);
                break;
            }
        }
        if (series == null) {
            series = new XYSeries (seriesName);
            dataset.addSeries (series);
        }
        // A failed parse prints a message and leaves that coordinate at 0, but the point is still
        // added, so "abc" on a numeric axis plots at 0.
        double x = 0;
        double y = 0;
        try {
            if (XAxisType.equalsIgnoreCase("datetime")) {
                x = dateTimeFormatter.parse(xValue).getTime();
            }
            else if (XAxisType.equalsIgnoreCase("date")) {
                x = dateFormatter.parse(xValue).getTime();
            }
            else {
                x = Double.parseDouble(xValue);
            }
        } catch (Exception e) {
           System.out.println ("Unable to parse x axis date value " + xValue);             
        }
        try {
            if (YAxisType.equalsIgnoreCase("datetime")) {
                y = dateTimeFormatter.parse(yValue).getTime();
            }
            else if (YAxisType.equalsIgnoreCase("date")) {
                y = dateFormatter.parse(yValue).getTime();
            }
            else {
                y = Double.parseDouble(yValue);
            }
        } catch (Exception e) {
           System.out.println ("Unable to parse Y axis date value " + yValue);             
        }
        series.add(x,y);
    }

    /**
     * Generic method to add a values to the XY dataset.
     * @param seriesName the name or index of the served identifier.
     * @param x the x value to be plotted.
     * @param y the y value to be plotted.
     */
    public void setXYValue (XYSeriesCollection dataset, String seriesName, double x, double y) {
        // Unlike the string overload, this one uses the name untranslated.
        XYSeries series = null;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            String name = (String) dataset.getSeriesKey(i);
            if (name.equalsIgnoreCase (seriesName)) {
                series = dataset.getSeries(i);
                break;
            }
        }
        if (series == null) {
            // While a caving curve type is set, a new series has autoSort off, so lines join
            // points in the order given rather than by increasing x. Otherwise the XYSeries sorts
            // its points by x.
            series = cavingCurveDesc.curveType.isEmpty() ? new XYSeries (seriesName) : new XYSeries (seriesName, false);
            dataset.addSeries (series);
        }
        series.add(x,y);
    }
    
    /**
     * A non-empty type switches drawChart to caving-curve styling and changes how setXYValue
     * creates new XY series.
     */
    public void setCavingCurveType (String type) {
        cavingCurveDesc.curveType = type;
    }
    
    /**
     * A null range becomes the zero-length range [0, 0]. ConfigureCavingCurveChart treats that as
     * no fixed range, because it applies only ranges of positive length.
     */
    public void setCavingCurveRange (Range rangeX, Range rangeY) {
        if (rangeX != null)
            cavingCurveDesc.rangeX = rangeX;
        else
            cavingCurveDesc.rangeX = new Range (0.0, 0.0);
        if (rangeY != null)
            cavingCurveDesc.rangeY = rangeY;
        else
            cavingCurveDesc.rangeY = new Range (0.0, 0.0);
    }
    
    /**
     * Builds the renderer for a category chart type, binds the dataset and renderer at
     * dataSetIndex, and installs new domain and range axes at the given axis indexes. Types
     * without a case here, such as pies, leave the plot untouched and do not advance
     * currentSeries.
     */
    private void createChart (int chartTypeVal, CategoryPlot plot, DefaultCategoryDataset dataset, int dataSetIndex, int useDomainAxis, int useRangeAxis) {
        Object renderer = null;
        boolean useGradient = false;
        switch (chartTypeVal) {
        case BAR_TYPE:
            renderer = new BarRenderer ();
            useGradient = true;
            break;
        case BAR_3D_TYPE:
            renderer = new BarRenderer3D ();
            break;
        case AREA_TYPE:
            renderer = new AreaRenderer ();
            useGradient = true;
            break;
        case LINE_TYPE:
            renderer = new LineAndShapeRenderer ();
            break;
        case WATERFALL_TYPE:
            renderer = new WaterfallBarRenderer ();
            break;
        case STACKED_AREA_TYPE:
            renderer = new StackedAreaRenderer ();
            break;
        case STACKED_BAR_TYPE:
            renderer = new StackedBarRenderer ();
            useGradient = true;
            break;
        case STACKED_BAR_3D_TYPE:
            renderer = new StackedBarRenderer3D ();
            break;
        case LINE_3D_TYPE:
            renderer = new LineRenderer3D ();
            break;
        }
        
        if (renderer!= null) {
                        
            ((CategoryItemRenderer)renderer).setBaseToolTipGenerator(new StandardCategoryToolTipGenerator ());
            ((CategoryItemRenderer)renderer).setItemLabelGenerator(new StandardCategoryItemLabelGenerator ());
            ((CategoryItemRenderer)renderer).setBaseItemLabelsVisible(showLabels);
            
            plot.setDataset (dataSetIndex, dataset);
            plot.setRenderer (dataSetIndex, (CategoryItemRenderer)renderer);
            
            // The row count is the series count. An empty dataset still takes one palette slot, so
            // the next dataset's colours start one slot later.
            int seriesCount = dataset.getRowCount();
            if (seriesCount == 0)
                seriesCount = 1;
            for (int idx = 0; idx < seriesCount; idx++) {

                SeriesSettings serSet = getSeriesSetting (currentSeries + idx);
                // Only the bar, area and stacked bar types get palette paints. The other renderers
                // keep JFreeChart's default series colours.
                if (useGradient) {
                    GradientPaint gp0 = new GradientPaint(
                            0.0f, 0.0f, serSet.primaryColour, 
                            0.0f, 0.0f, serSet.secondaryColour
                    );
                    ((CategoryItemRenderer)renderer).setSeriesPaint( idx, gp0 );
                }
            }
            // Advancing the shared offset is what gives a second dataset on the same plot
            // different colours from the first.
            currentSeries += seriesCount;
            
            CategoryAxis domainAxis = new CategoryAxis (XAxisLabel);
            if (XAxisLabelAngle != null) {
                if (XAxisLabelAngle.equalsIgnoreCase("Vertical")) {
                    domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_90);
                }
                else if (XAxisLabelAngle.equalsIgnoreCase("45")) {
                    domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
                }                
            }
            
            // Each call installs a new axis at the given index, replacing any axis that an earlier
            // dataset put there.
            plot.setDomainAxis (useDomainAxis, domainAxis);
            NumberAxis rangeAxis;
            // Probability plots use their own number axis, and their range is not forced to
            // include zero. Ordinary charts keep zero in range, so bars and areas start from the
            // baseline.
            if (isProbabilityPlot()) {
                rangeAxis = new ProbabilityPlotNumberAxis (this.YAxisLabel);

                rangeAxis.setAutoRangeIncludesZero(false);
            }
            else
            {
                rangeAxis = new NumberAxis (this.YAxisLabel);

                rangeAxis.setAutoRangeIncludesZero(true);
            }
             
            // Any value other than "Vertical" gives horizontal tick labels.
            if (YAxisLabelAngle != null) {
                if (YAxisLabelAngle.equalsIgnoreCase("Vertical")) {
                    rangeAxis.setVerticalTickLabels(true);
                }
                else {
                    rangeAxis.setVerticalTickLabels(false);
               }                
            }
            plot.setRangeAxis(useRangeAxis, rangeAxis);
            
            plot.setOrientation(PlotOrientation.VERTICAL);
        }       
    }

    /**
     * Copies five style fields from the saved entry into the given palette object in place, so the
     * change persists for every later chart that uses that slot. Callers check containsKey first,
     * because a missing key makes get return null.
     */
    public void fetchPreserveSeriesSettings(String hist_type,SeriesSettings seriesSetting) {
    	seriesSetting.primaryColour = preserveSeriesSettings.get(hist_type).primaryColour;
    	seriesSetting.secondaryColour = preserveSeriesSettings.get(hist_type).secondaryColour;
    	seriesSetting.symbol = preserveSeriesSettings.get(hist_type).symbol;
    	seriesSetting.stroke = preserveSeriesSettings.get(hist_type).stroke;
    	seriesSetting.lines =  preserveSeriesSettings.get(hist_type).lines;
    }
    /**
     * Box-and-whisker version of the category overload; only BOX_WHISKER_TYPE builds anything.
     * Whiskers are 30 percent of the box width and drawn in the outline paint, boxes are spaced by
     * a 10 percent item margin, and the range axis keeps zero in range.
     */
    private void createChart (int chartTypeVal, CategoryPlot plot, DefaultBoxAndWhiskerCategoryDataset dataset, int dataSetIndex, int useDomainAxis, int useRangeAxis) {
        BoxAndWhiskerRenderer renderer = null;
        if ( chartTypeVal == BOX_WHISKER_TYPE) {
            renderer = new BoxAndWhiskerRenderer ();
        }                
        if (renderer!= null) {
        	
            renderer.setBaseToolTipGenerator(new BoxAndWhiskerToolTipGenerator ());
            renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator ());
            renderer.setBaseItemLabelsVisible(showLabels);
            renderer.setItemMargin(0.10);
            renderer.setWhiskerWidth(0.30);
            renderer.setUseOutlinePaintForWhiskers(true);
            plot.setDataset (dataSetIndex, dataset);
            
            plot.setRenderer (dataSetIndex, renderer);
            
            int seriesCount = dataset.getRowCount();
            if (seriesCount == 0)
                seriesCount = 1;
            // Advances currentSeries like the other overloads, although this overload reads no
            // palette slots; box paints come from the shared bwSriesSettings instead.
            currentSeries += seriesCount;
            renderer.setMaximumBarWidth(bwSriesSettings.barWidth);  
            if(bwSriesSettings.markerColour != null){
            	renderer.setArtifactPaint(bwSriesSettings.markerColour);
            }
            
            // Paints are assigned by position in boxColour, not by series name, so the first
            // colour paints whichever series was added first.
            for(int idx = 0; idx <bwSriesSettings.boxColour.size();idx++){
                renderer.setSeriesPaint(idx,bwSriesSettings.boxColour.get(idx)); 
            }
            CategoryAxis domainAxis = new CategoryAxis (this.XAxisLabel);
            if (XAxisLabelAngle != null) {
                if (XAxisLabelAngle.equalsIgnoreCase("Vertical")) {
                    domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_90);
                }
                else if (XAxisLabelAngle.equalsIgnoreCase("45")) {
                    domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
                }                
            }
            
            plot.setDomainAxis (useDomainAxis, domainAxis);
             NumberAxis rangeAxis = new NumberAxis (this.YAxisLabel);
             rangeAxis.setAutoRangeIncludesZero(true);
            if (YAxisLabelAngle != null) {
                if (YAxisLabelAngle.equalsIgnoreCase("Vertical")) {
                    rangeAxis.setVerticalTickLabels(true);
                }
                else {
                    rangeAxis.setVerticalTickLabels(false);
               }                
            }
            plot.setRangeAxis(useRangeAxis, rangeAxis);
            
            plot.setOrientation(PlotOrientation.VERTICAL);
        }  
    }
    
    /**
     * Works in two steps. First the slot is remapped by histogramType and wrapped to the palette
     * size; then, if a saved style exists for the matching key, it is copied over that entry. With
     * histogramType 9, slot 0 becomes 1 and every other slot becomes 2; with 12, only slot 0
     * moves, to 2. The returned object is the palette entry itself, not a copy.
     */
    private SeriesSettings getSeriesSetting (int idx) {
        int datasetIndex = idx;
        switch (histogramType) {
        case 1:
            datasetIndex = 1;
            break;
        case 9:
        	{
	        	if (datasetIndex == 0) {
	            		datasetIndex = 1;
	            	} else {
	            		datasetIndex = 2;
	            	}
            }
            break;
        case 10:
            if (datasetIndex == 1) {
                datasetIndex = 2;
            }
            break;
        case 12:
            if (datasetIndex == 0) {
                datasetIndex = 2;
            }
            break;
        case 8:
        case 136:
            datasetIndex = 2;
            break;
        }
        
        // Wraps out-of-range slots: with the nine default entries, slot 11 becomes 11 % 9 = 2.
        if (seriesSettings.size() <= datasetIndex) {
            datasetIndex = datasetIndex % seriesSettings.size();
        }
        SeriesSettings serSetting = seriesSettings.elementAt(datasetIndex);
        // The saved style is written into the shared palette entry, so it replaces that entry's
        // colours for later datasets as well.
        switch (histogramType) {
        case 1:
        case 4:
	        if(preserveSeriesSettings.containsKey("Cumulative_Freq")){
	            fetchPreserveSeriesSettings("Cumulative_Freq",serSetting);
	        }
	        break;
        case 2:
        	if(preserveSeriesSettings.containsKey("Histogram")){
                fetchPreserveSeriesSettings("Histogram",serSetting);
            }
        	break;
        case 3:
        	if(preserveSeriesSettings.containsKey("Histogram") && datasetIndex == 0){
                fetchPreserveSeriesSettings("Histogram",serSetting);
            } else {
                if(preserveSeriesSettings.containsKey("Cumulative_Freq")){
        	        fetchPreserveSeriesSettings("Cumulative_Freq",serSetting);
                } 	
            }
            break;
        // Types 8, 12 and 136 use the "Normal_Distribution" style for whichever slot they map to.
        case 8:
        case 12:
        case 136: 
        	if(preserveSeriesSettings.containsKey("Normal_Distribution")){
                fetchPreserveSeriesSettings("Normal_Distribution",serSetting);
            }
           break; 
        	
        case 9:
        	if(datasetIndex == 1 && preserveSeriesSettings.containsKey("Cumulative_Freq")){
	            fetchPreserveSeriesSettings("Cumulative_Freq",serSetting);
	        }
	
	        if(datasetIndex == 2 && preserveSeriesSettings.containsKey("Normal_Distribution")){
	    		fetchPreserveSeriesSettings("Normal_Distribution",serSetting);
	    	}
	        break;
        case 10:
	        if(datasetIndex == 0 && preserveSeriesSettings.containsKey("Histogram")){
	            fetchPreserveSeriesSettings("Histogram",serSetting);
	        }
	        if(datasetIndex == 2 && preserveSeriesSettings.containsKey("Normal_Distribution")){
	    		fetchPreserveSeriesSettings("Normal_Distribution",serSetting);
	    	}
	        break;
        case 11:
	        if(datasetIndex == 0 && preserveSeriesSettings.containsKey("Histogram")){
	            fetchPreserveSeriesSettings("Histogram",serSetting);
	        }
	        if(datasetIndex == 1 && preserveSeriesSettings.containsKey("Cumulative_Freq")){
	            fetchPreserveSeriesSettings("Cumulative_Freq",serSetting);
	        }
	        if(datasetIndex == 2 && preserveSeriesSettings.containsKey("Normal_Distribution")){
	    		fetchPreserveSeriesSettings("Normal_Distribution",serSetting);
	    	}
	        break;
        case 16:
	           	if(preserveSeriesSettings.containsKey("Scatter_Plot")){
		            fetchPreserveSeriesSettings("Scatter_Plot",serSetting);
		            break;
		         }
	           	// no scatter settings: fall through to the mean/variance settings
        case 128:
        case 256:
        	if(preserveSeriesSettings.containsKey("MeanOrGrade") && datasetIndex == 0){
	            fetchPreserveSeriesSettings("MeanOrGrade",serSetting);
	        }else if(preserveSeriesSettings.containsKey("VarianceOrTonnage")){
	        	fetchPreserveSeriesSettings("VarianceOrTonnage",serSetting);
	        }
            break;
        // For 514, slot 0 takes the histogram style, and slot n takes the "Swath_lines" style with
        // suffix n, so slot 2 looks up "Swath_lines2".
        case 514:
        	if(preserveSeriesSettings.containsKey("Histogram") && datasetIndex == 0){
	            fetchPreserveSeriesSettings("Histogram",serSetting);
	        }else{
	        	String swathNumberString ="Swath_lines"+Integer.toString(datasetIndex);
	        	if(preserveSeriesSettings.containsKey(swathNumberString)){
	            	fetchPreserveSeriesSettings(swathNumberString,serSetting);
	        	}
	        }
           	break;
        // For 512, the suffix is one more than the slot, so slot 0 looks up "Swath_lines1".
        case 512:
        	String swathNumberString ="Swath_lines"+Integer.toString(datasetIndex+1);
        	if(preserveSeriesSettings.containsKey(swathNumberString)){
            	fetchPreserveSeriesSettings(swathNumberString,serSetting);
        	}
           	break;
        }
        return serSetting;
    }
    
    /**
     * XY version: chooses a renderer for the type, styles each series from the palette, binds the
     * dataset and renderer at dataSetIndex, and builds new domain and range axes from the axis
     * fields. POLAR_TYPE and unknown types leave the plot unchanged.
     */
    private void createChart(int chartTypeVal, XYPlot plot, XYDataset dataset, int dataSetIndex, int useDomainAxis, int useRangeAxis) {
        Object renderer = null;
        boolean useGradient = false;
        switch (chartTypeVal) {
            case AREA_XY_TYPE:
                renderer = new XYAreaRenderer();
                useGradient = true;
                break;
            case LINE_XY_TYPE:
                renderer = new GuidoXYLineAndShapeRenderer(true, false);
                break;
            case LINE_MARKER_XY_TYPE:
                renderer = new GuidoXYLineAndShapeRenderer(true, true);
                break;
            case SCATTER_TYPE:
                renderer = new GuidoXYLineAndShapeRenderer(false, true);
                break;
            case TIME_SERIES_TYPE:
                renderer = new GuidoXYLineAndShapeRenderer(true, false);
                break;
            case STEP_AREA_XY_TYPE:
                renderer = new XYStepAreaRenderer();
                useGradient = true;
                break;
            case STEP_XY_TYPE:
                renderer = new XYStepRenderer();
                break;
            case BAR_XY_TYPE:
            case HISTOGRAM_TYPE:
                renderer = new XYBarRenderer();
                ((XYBarRenderer)renderer).setBarPainter(new StandardXYBarPainter());
                useGradient = true;
                break;
            case LINE_3D_XY_TYPE:
                renderer = new XYLine3DRenderer();
                break;
         }
     
        if (renderer != null) {
            // Datasets from the status path are still empty at this point, so seriesCount falls to
            // 1. Only series 0 of each such dataset is styled, and each dataset takes exactly one
            // palette slot.
            int seriesCount = dataset.getSeriesCount();           
            
            ((XYItemRenderer) renderer).setItemLabelGenerator(labelGenerator);
            ((XYItemRenderer) renderer).setBaseItemLabelsVisible(showLabels);            
            if (seriesCount == 0)
                seriesCount = 1;
            for (int idx = 0; idx < seriesCount; idx++) {
                SeriesSettings serSet = getSeriesSetting (currentSeries + idx);
                // Get color


                if (useGradient) {
                    GradientPaint gp0 = new GradientPaint(
                            0.0f, 0.0f, serSet.primaryColour, 
                            0.0f, 0.0f, serSet.secondaryColour
                            );
                    ((XYItemRenderer) renderer).setSeriesPaint( idx, gp0 );
                }
                else {
                    ((XYItemRenderer) renderer).setSeriesPaint(idx, serSet.primaryColour);
                }

                // Get shape
                if (serSet.symbol == null) {
                	((XYItemRenderer) renderer).setSeriesShape(idx, null);
                }
                else {
                	((XYItemRenderer) renderer).setSeriesShape(idx,
                			VGChartStyleEditor.getShape(serSet.symbol.getName(),serSet.symbol.getSymbolSize()).getShape());
                }
                // Get stroke
                
                ((XYItemRenderer) renderer).setSeriesStroke(idx, serSet.stroke);

                ((XYItemRenderer) renderer).setItemLabelFont(serSet.font);
                
                // Only the renderers built as GuidoXYLineAndShapeRenderer above take per-series
                // line and marker switches. Markers show only for LINE_MARKER_XY_TYPE, and their
                // fill follows the symbol. The item label font set just above applies to the whole
                // renderer, so the last series' font is the one used.
                if ((chartTypeVal == LINE_XY_TYPE) || (chartTypeVal == LINE_MARKER_XY_TYPE)
                		|| (chartTypeVal == TIME_SERIES_TYPE)) {
                    ((GuidoXYLineAndShapeRenderer)renderer).setSeriesLinesVisible(idx, serSet.lines);
                    if (serSet.symbol != null) {
                        ((GuidoXYLineAndShapeRenderer)renderer).setSeriesShapesFilled(idx, serSet.symbol.getFill());
                        ((GuidoXYLineAndShapeRenderer)renderer).setSeriesShapesVisible(idx, chartTypeVal==LINE_MARKER_XY_TYPE);
                    }                
                }
            }
            
            // Advances the shared offset, the same way the category overload does.
            currentSeries += seriesCount;
            // For "date" or "datetime" axis types, tooltips show x as a date instead of a plain
            // number.
            if (XAxisType.equalsIgnoreCase("date") || XAxisType.equalsIgnoreCase("datetime")) {
                new StandardXYToolTipGenerator();
                ((XYItemRenderer) renderer).setBaseToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance ());
            }
            else {
                ((XYItemRenderer) renderer).setBaseToolTipGenerator(new StandardXYToolTipGenerator()); 
            }    
            plot.setDataset(dataSetIndex, dataset);
            plot.setRenderer(dataSetIndex, (XYItemRenderer) renderer);
            Object domainAxis, rangeAxis;
            // Axis choice order: a "date" axis type wins over a log scale, and a log scale wins
            // over a plain number axis.
            if (XAxisType.equalsIgnoreCase("date")) {
                domainAxis = new DateAxis(XAxisLabel);
            }
            else if(logXAxisScale != GuidoLogAxis.GuidoLogAxisScale.Normal) {
                GuidoLogAxis gla = new GuidoLogAxis(XAxisLabel);
                domainAxis = gla;
                if (logXAxisScale == GuidoLogAxis.GuidoLogAxisScale.LogNatural) {
                    gla.setLogNatural(true);
                }
            } 
            else {
                NumberAxis na = new NumberAxis(XAxisLabel);
                // A positive interval swaps in NonZeroNumberAxis with a fixed tick unit; for
                // example, XAxisInterval 2.5 puts a tick every 2.5 units. The domain axis does not
                // force zero into its range.
                if (XAxisInterval > 0) {
                	na = new NonZeroNumberAxis(XAxisLabel);
                    na.setTickUnit(new NumberTickUnit(XAxisInterval));
                }
                na.setAutoRangeIncludesZero(false);
                domainAxis = na;
            }
                
            if (XAxisLabelAngle != null) {
                if (XAxisLabelAngle.equalsIgnoreCase("Vertical")) {
                    ((ValueAxis)domainAxis).setVerticalTickLabels(true);
                } 
                else {
                    ((ValueAxis)domainAxis).setVerticalTickLabels(false);
                }                
            }
            plot.setDomainAxis(useDomainAxis, (ValueAxis) domainAxis);
            // Order for the Y axis: date first, then probability plot, then log scale, then a
            // number axis that keeps zero in range.
            if (YAxisType.equalsIgnoreCase("date")) {
                rangeAxis = new DateAxis (YAxisLabel);
            }
             else if (isProbabilityPlot ()) {
            
                 ProbabilityPlotNumberAxis ppna = new ProbabilityPlotNumberAxis(YAxisLabel);
                 ppna.setAutoRangeIncludesZero(false); 
                 rangeAxis = ppna;

             }
            else if (logYAxisScale != GuidoLogAxis.GuidoLogAxisScale.Normal) {
                GuidoLogAxis gla = new GuidoLogAxis(YAxisLabel);
                rangeAxis = gla;
                if (logYAxisScale == GuidoLogAxis.GuidoLogAxisScale.LogNatural) {
                    gla.setLogNatural(true);
                }
            }
            else {
                NumberAxis na = new NumberAxis (YAxisLabel);
                na.setAutoRangeIncludesZero(true); 
                if (YAxisInterval > 0) {
                    na.setTickUnit(new NumberTickUnit(YAxisInterval));
                }
                rangeAxis = na;
            }
            if (YAxisLabelAngle != null) {
                if (YAxisLabelAngle.equalsIgnoreCase("Vertical")) {
                    ((ValueAxis)rangeAxis).setVerticalTickLabels(true);
                } 
                else {
                    ((ValueAxis)rangeAxis).setVerticalTickLabels(false);
                }                
            }
            plot.setRangeAxis(useRangeAxis, (ValueAxis) rangeAxis);

            // A range axis index above 0 places the axis at that index and maps this dataset to
            // it, so a SeparateAxis dataset is drawn against its own scale. Index 0 uses the
            // default mapping.
            if (useRangeAxis > 0) {
                plot.mapDatasetToRangeAxis(dataSetIndex, useRangeAxis);
            }
            else {
                plot.setRangeAxis(useRangeAxis, (ValueAxis) rangeAxis);
            }                
            plot.setOrientation(PlotOrientation.VERTICAL);
        }
    }

    /**
     * Bins include their start and exclude their end, so touching bins such as [0, 5) and [5, 10)
     * do not count as overlapping when the dataset adds them.
     */
    private void AddHistogramBin (SimpleHistogramDataset ds, double start, double end, int count) { 
        SimpleHistogramBin bin = new SimpleHistogramBin  (start, end, true, false);
        bin.setItemCount(count);

        ds.addBin(bin);
    }
    /**
     * Moves each bound outward by marginPct of its own magnitude. With 0.025, [-4, 10] becomes
     * [-4.1, 10.25], and a bound of 0 stays at 0.
     */
    private Range RangeWithMargin (double marginPct, Range range) {
        if (range == null)
            return new Range (0.0, 0.0);
        return new Range (
                range.getLowerBound() - Math.abs(range.getLowerBound()) * marginPct,
                range.getUpperBound() + Math.abs(range.getUpperBound()) * marginPct);
    }
    
    /**
     * Restyles an XY plot for a caving curve, and does nothing when no curve type is set. The
     * plot's renderer at index 0 must be an XYLineAndShapeRenderer, or the cast fails. The
     * branches are tested in order, so "Other" with negative values in the "Curve" series gets the
     * shapes layout, and otherwise the production-rate layout.
     */
    private void ConfigureCavingCurveChart (XYPlot plot) {
        if (plot == null || cavingCurveDesc.curveType.isEmpty())
            return;
        
        plot.setOutlinePaint(null);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(false);
        
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();            
        renderer.setSeriesPaint(0, Color.blue);
        renderer.setShapesVisible (true);
        renderer.setShapesFilled (true);
        renderer.removeAnnotations();
        
        // The reference lines below are drawn only when the series named "Curve" has no points.
        int curveSeriesCount = this.getXYCount(defaultXYDataset, "Curve");
        
        final double marginPct = 0.025;
        if (cavingCurveDesc.curveType.equalsIgnoreCase("Draw cone")) {
            // h v r
            ValueAxis domainAxis = plot.getDomainAxis ();
            domainAxis.setTickLabelsVisible(false);
            domainAxis.setTickMarksVisible(false);
            domainAxis.setLabel("r");
            // A zero-length range, including the [0, 0] stored for a null range, leaves the axis
            // autoscaled.
            if (cavingCurveDesc.rangeX.getLength() > 0)
                domainAxis.setRange (RangeWithMargin (marginPct, cavingCurveDesc.rangeX));
            domainAxis.setVisible(true);
            
            ValueAxis rangeAxis = plot.getRangeAxis ();
            rangeAxis.setTickLabelsVisible(false);
            rangeAxis.setTickMarksVisible(false);
            rangeAxis.setLabel("h");
            rangeAxis.setLabelAngle(Math.PI / 2.0);
            if (cavingCurveDesc.rangeY.getLength() > 0) {
                rangeAxis.setRange (RangeWithMargin (marginPct, cavingCurveDesc.rangeY));
                if (curveSeriesCount == 0) {
                    // A vertical line at x = 0 spanning the stored y range.
                    XYLineAnnotation annotationVertY = new XYLineAnnotation (0.0, cavingCurveDesc.rangeY.getLowerBound(),
                            0.0, cavingCurveDesc.rangeY.getUpperBound());
                    renderer.addAnnotation(annotationVertY);
                }
            }
            rangeAxis.setVisible(true);
            
            plot.setDomainZeroBaselinePaint(Color.black);
            plot.setDomainZeroBaselineStroke(new BasicStroke(0.5f));
            plot.setDomainZeroBaselineVisible(true);
            
        }
        else if (cavingCurveDesc.curveType.equalsIgnoreCase("Shapes") || (cavingCurveDesc.curveType.equalsIgnoreCase("Other") && this.doesSeriesContainNegativeValues(defaultXYDataset, "Curve"))) {
            // Shapes layout: both axes lose their tick labels, marks and axis lines, and black
            // zero baselines on both axes form a cross through the origin.
            ValueAxis domainAxis = plot.getDomainAxis ();
            domainAxis.setTickLabelsVisible(false);
            domainAxis.setTickMarksVisible(false);
            domainAxis.setAxisLineVisible(false);

            domainAxis.setLabel("x");            
            if (cavingCurveDesc.rangeX.getLength() > 0) {
                domainAxis.setRange (RangeWithMargin (marginPct, cavingCurveDesc.rangeX));
                if (curveSeriesCount == 0) {

                    // A vertical line at x = 0 over the y range; the matching horizontal line is
                    // added with the range axis below.
                    XYLineAnnotation annotationVertY = new XYLineAnnotation (0.0, cavingCurveDesc.rangeY.getLowerBound(),
                            0.0, cavingCurveDesc.rangeY.getUpperBound());
                    renderer.addAnnotation(annotationVertY);
        
                    domainAxis.setAxisLineVisible (false);

                }
            }
            domainAxis.setVisible(true);
            
            ValueAxis rangeAxis = plot.getRangeAxis ();
            rangeAxis.setTickLabelsVisible(false);
            rangeAxis.setTickMarksVisible(false);
            rangeAxis.setAxisLineVisible(false);

            rangeAxis.setLabel("y");            
            rangeAxis.setLabelAngle(Math.PI / 2.0);
            if (cavingCurveDesc.rangeY.getLength() > 0) {
                rangeAxis.setRange (RangeWithMargin (marginPct, cavingCurveDesc.rangeY));
                if (curveSeriesCount == 0) {
                    // A horizontal line at y = 0 over the x range.
                    XYLineAnnotation annotationVertY = new XYLineAnnotation (cavingCurveDesc.rangeX.getLowerBound(), 0.0,
                        cavingCurveDesc.rangeX.getUpperBound(), 0.0);
                    
                    renderer.addAnnotation(annotationVertY);
                    rangeAxis.setAxisLineVisible(false);

                }
            }
            rangeAxis.setVisible(true);
            
            plot.setDomainZeroBaselinePaint(Color.black);
            plot.setDomainZeroBaselineStroke(new BasicStroke(0.5f));
            plot.setDomainZeroBaselineVisible(true);
            plot.setRangeZeroBaselinePaint(Color.black);
            plot.setRangeZeroBaselineStroke(new BasicStroke(0.5f));
            plot.setRangeZeroBaselineVisible(true);
        }
        else if (cavingCurveDesc.curveType.equalsIgnoreCase("Production rate") || cavingCurveDesc.curveType.equalsIgnoreCase("Other"))  {
            // Production-rate layout, also used for the remaining "Other" case: hidden ticks and
            // fixed ranges only, with no baselines or reference lines.
            ValueAxis domainAxis = plot.getDomainAxis ();
            domainAxis.setTickLabelsVisible(false);
            domainAxis.setTickMarksVisible(false);
            domainAxis.setLabel("x");
            if (cavingCurveDesc.rangeX.getLength() > 0)
                domainAxis.setRange (RangeWithMargin (marginPct, cavingCurveDesc.rangeX));
            domainAxis.setVisible(true);
            
            ValueAxis rangeAxis = plot.getRangeAxis ();
            rangeAxis.setTickLabelsVisible(false);
            rangeAxis.setTickMarksVisible(false);
            rangeAxis.setLabel("y");
            rangeAxis.setLabelAngle(Math.PI / 2.0);
            if (cavingCurveDesc.rangeY.getLength() > 0) {
                rangeAxis.setRange (RangeWithMargin (marginPct, cavingCurveDesc.rangeY));
            }
            rangeAxis.setVisible(true);

        }
    }
    
    /**
     * Builds a chart from the default datasets according to chartType and passes it to
     * drawChart(JFreeChart). currentSeries restarts at 0, so colours begin at the first palette
     * slot. Types without a case here, including UNKNOWN_TYPE, leave chart null, so nothing is
     * drawn and no warning appears.
     */
    private void drawChart ( ) { 
        JFreeChart chart = null;
        currentSeries = 0;
        switch (chartType) {
        case BAR_TYPE:
        case BAR_3D_TYPE:
        case AREA_TYPE:
        case LINE_TYPE:
        case WATERFALL_TYPE:
        case STACKED_AREA_TYPE:
        case STACKED_BAR_TYPE:
        case STACKED_BAR_3D_TYPE:
        case LINE_3D_TYPE:
        {
            CategoryPlot plot = new CategoryPlot ();
            // Category types use one dataset at index 0, with domain and range axes at index 0.
            createChart (chartType, plot, defaultCategoryDataset,0,0,0);

            plot.setDomainGridlinesVisible (XGridVisible);
            plot.setRangeGridlinesVisible (YGridVisible);
            chart = new JFreeChart (this.chartTitle, JFreeChart.DEFAULT_TITLE_FONT, plot, this.showLegend());
            break;
        }
       case AREA_XY_TYPE:
       case LINE_XY_TYPE:
       case SCATTER_TYPE:
       case TIME_SERIES_TYPE:
       case STEP_AREA_XY_TYPE:
       case STEP_XY_TYPE:
       case BAR_XY_TYPE:
       case LINE_3D_XY_TYPE:
       case LINE_MARKER_XY_TYPE:
           {
               XYPlot plot = new XYPlot ();
               createChart (chartType, plot, defaultXYDataset, 0, 0, 0);
               // Caving styling runs after createChart because it changes the renderer and axes
               // that createChart installed.
               if (!cavingCurveDesc.curveType.isEmpty())
                   this.ConfigureCavingCurveChart(plot);
               chart = new JFreeChart (this.chartTitle, JFreeChart.DEFAULT_TITLE_FONT, plot, this.showLegend());
               if (!cavingCurveDesc.curveType.isEmpty()) {
                   
                   // Caving charts drop their padding and border and use a white background.
                   chart.setPadding(new RectangleInsets(0.0, 0.0, 0.0, 0.0));
                   chart.setBackgroundPaint(Color.white);
                   chart.setBorderVisible(false);
                   
               }
               break;
           }
       case MULTIPLE_PIE_TYPE:
           // BY_ROW draws one pie per series (row), with the categories as slices.
           chart = ChartFactory.createMultiplePieChart (this.chartTitle, defaultCategoryDataset, TableOrder.BY_ROW, this.showLegend(), false, false);
           break;
       case MULTIPLE_PIE_3D_TYPE:
           chart = ChartFactory.createMultiplePieChart3D (this.chartTitle, defaultCategoryDataset, TableOrder.BY_ROW, this.showLegend(), true, false);
           break;
       case PIE_TYPE:
           chart = ChartFactory.createPieChart (this.chartTitle, defaultPieDataset, this.showLegend(), true, false);
           break;
       case PIE_3D_TYPE:
           chart = ChartFactory.createPieChart3D (this.chartTitle, defaultPieDataset, this.showLegend(), true, false);
           break;
       case POLAR_TYPE:
           chart = ChartFactory.createPolarChart (this.chartTitle, defaultXYDataset, this.showLegend(), true, false);
           break;
       case HISTOGRAM_TYPE:
       {
           XYPlot plot = new XYPlot();
           // This histogram is built from the fixed array below, not from any dataset field, and
           // its series is keyed "Frequency".
           SimpleHistogramDataset ds = new SimpleHistogramDataset ("Frequency");
           int[] values = new int[] {60,33,17,24,14,9,5,5,3,0,1,0,0,1};
           // Fourteen counts spread over 0 to 10 give bins 10/14 ≈ 0.714 wide: [0, 0.714), [0.714,
           // 1.429) and so on up to 10.
           double increment = 10.0 / values.length;
           double start = 0.00;
           double end = increment;
           // createChart runs before any bins exist, so it styles a single series slot.
           createChart (chartType, plot, ds,0,0,0);
           plot.setRangeGridlinesVisible (this.XGridVisible);
           plot.setDomainGridlinesVisible (this.YGridVisible);
           // Set autoadjust to false
           ds.setAdjustForBinSize(false);
    
           for (int i = 0; i < values.length; i++) {


               AddHistogramBin (ds, start, end, values [i]);
            
               start = start + increment;
               end = end + increment;
           }
     
           // The axes are reconfigured after the bins are added, so autoscaling takes them into
           // account.
           plot.configureRangeAxes ();
           plot.configureDomainAxes ();

           
           chart = new JFreeChart (this.chartTitle, JFreeChart.DEFAULT_TITLE_FONT, plot, this.showLegend());
           break;
       }
       case BUBBLE_TYPE: 
    	   // Bubble charts read x, y and z from defaultXYZDataset.
    	   chart =  ChartFactory.createBubbleChart(chartTitle, XAxisLabel, YAxisLabel, defaultXYZDataset, PlotOrientation.VERTICAL, this.showLegend(), true, false);
    	   break;
    
       case BOX_WHISKER_TYPE: 
       {
           CategoryPlot plot = new CategoryPlot ();
           createChart (chartType, plot, defaultBoxAndWhiskerCategoryDataset, 0,0,0);
           plot.setDomainGridlinesVisible (this.XGridVisible);
           plot.setRangeGridlinesVisible (this.YGridVisible);
           chart = new JFreeChart (this.chartTitle, JFreeChart.DEFAULT_TITLE_FONT, plot, this.showLegend());
           break;
       }       
        }
        
        if (chart != null)
            drawChart (chart);
    }
        
    /**
     * Wraps the chart in a new panel, makes it masterChart, and swaps it into this component on
     * the Swing thread. The title and axis text take the look-and-feel "Label.foreground" colour.
     * A null chart only produces a warning.
     */
    public void drawChart ( JFreeChart chart)
    {
        // handle the case where we have a null chart
        if (chart != null) {            
            final GuidoChartPanel chtPanel = new GuidoChartPanel (chart);            
                    
            chtPanel.setBorder(BorderFactory.createEtchedBorder());
            // Mouse zooming is on, and the zoom rectangle is drawn unfilled.
            chtPanel.setMouseZoomable(true, false);
            // The previous panel is disposed while it is still reachable, just before the field is
            // overwritten.
            if (masterChart != null) {
                masterChart.dispose();
            }
            masterChart = chtPanel;
            
            Plot masterPlot = masterChart.getChart().getPlot();
            Color l_Color = UIManager.getColor("Label.foreground");
            if (l_Color != null) {
            	if (masterPlot instanceof XYPlot) {
                     chart.getTitle().setPaint(l_Color);
                    
                    ((XYPlot)masterPlot).getDomainAxis().setLabelPaint(l_Color);
                    ((XYPlot)masterPlot).getDomainAxis().setTickLabelPaint(l_Color);
                
                    ((XYPlot)masterPlot).getRangeAxis().setLabelPaint(l_Color);
                    ((XYPlot)masterPlot).getRangeAxis().setTickLabelPaint(l_Color);
                }
            	else if (masterPlot instanceof CategoryPlot) {
                    chart.getTitle().setPaint(l_Color);
                    
                    ((CategoryPlot)masterPlot).getDomainAxis().setLabelPaint(l_Color);
                    ((CategoryPlot)masterPlot).getDomainAxis().setTickLabelPaint(l_Color);
                
                    ((CategoryPlot)masterPlot).getRangeAxis().setLabelPaint(l_Color);
                    ((CategoryPlot)masterPlot).getRangeAxis().setTickLabelPaint(l_Color);
                }
            }
            // Component changes are queued to the Swing thread. removeAll drops the previous panel
            // before the new one is added at the center.
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        GuidoChart.this.removeAll();
                        GuidoChart.this.setLayout(new BorderLayout());
                        GuidoChart.this.add(chtPanel, BorderLayout.CENTER);
                        // Finds the topmost ancestor, then either packs or validates the enclosing
                        // window so the new panel is laid out.
                        Container parent = chtPanel.getParent();
                        Container useParent = parent;
                        
                        while (parent != null) {
                        	useParent = parent;
                            parent = parent.getParent();
                        
                        }
                        
                        if((useParent != null) && (parent instanceof GuidoForm)) {
                                
                            SwingUtilities.windowForComponent(GuidoChart.this).pack();
                        }
                        else {
                            if(SwingUtilities.windowForComponent(GuidoChart.this) != null){
                                SwingUtilities.windowForComponent(GuidoChart.this).validate();
                            }    
                        }

                        if (chartContext !=null && chartContext.equals("statistics")) {
                             masterChart.maintainLayout(chartContext);
                        }
                        
                    }
                }
            );
            
        } 
        else {
            Messager.warning("Unknown Chart Type");
        }


    }
    
    /**********************************************************************
     * Implementation of the core Tcl Interp Command.
     * @param interp the current interpreter
     * @param argv the arguments supplied to the component from Tcl
     * @throws TclException on Tcl error
     **********************************************************************/
    public void cmdProc(Interp interp, TclObject [] argv) throws TclException
    {
        // argv[0] is the object command and argv[1] is the method name. The four handlers are
        // tried in order and the first one that returns true claims the call, so a chart method
        // shadows a general method of the same name.
        String cmd = argv [1].toString();

        if (!processChartMethods (interp, argv)
                && !GuidoObjectHelper.processObjectMethods (interp, argv, this)
                && !GuidoContainerHelper.processContainerMethods (interp, argv, this)
                && !GuidoEventHandler.processCallbackMethods (interp, argv, this)) {
            throw new GuidoUnknownMethodException(interp, "GuidoPanel", getName(), cmd);
        }
    }

    public void setLegend (boolean legend) {
        showLegend = legend;
    }
    
    /**
     * Getter with a non-bean name. Every chart built in this class passes its value as the legend
     * flag.
     */
    public boolean showLegend () {
        return showLegend;
    }
    
    /**
     * Any axis name other than "X" (in any case) sets the Y axis type.
     */
    public void setAxisType (String axis, String axisType) {
        if (axis.equalsIgnoreCase("X")) {
            XAxisType = axisType;
        }
        else {
            YAxisType = axisType;
        }
    }
    
    /**
     * Sets the labels for the chart axes.
     * @param axis the name of the axis being defined.
     * @param label the label to associate with the given axis.
     */
    public void setAxisLabel (String axis, String label) { 
        // Labels other than the empty literal are translated before they are stored. Any axis
        // other than X sets the Y label.
        if (label != "")
            label = handler.getTranslation(label);
        if (axis == "X")
            XAxisLabel = label;
        else
            YAxisLabel = label;
    }
    
    /**
     * Positive values fix the tick spacing on XY number axes; 0 leaves automatic ticks.
     */
    public void setAxisInterval (String axis, double interval) {
        if (axis == "X")
            XAxisInterval = interval;
        else
            YAxisInterval = interval;
    }
    
    /**
     * Stored as given and read by createChart: "Vertical" gives upright labels, and "45" gives
     * diagonal category labels.
     */
    public void setAxisLabelAngle (String axis, String angle) {
        if (axis.equalsIgnoreCase("X")) {
            XAxisLabelAngle = angle;
        }
        else {
            YAxisLabelAngle = angle;
        }
    }
    
    /**
     * An empty axis name sets both flags: ("", false) hides both grids, and ("y", true) shows only
     * the Y grid.
     */
    public void setGridVisible (String axis, boolean visible) {
        if ((axis.length() == 0) || axis.equalsIgnoreCase("X"))
            XGridVisible = visible;
        if ((axis.length() == 0) || axis.equalsIgnoreCase("Y"))
            YGridVisible = visible;        
    }

    public void setDisplayValues (boolean visible) {
        this.displayValues = visible;
    }

    /**
     * Static, so it changes the menu setting for every chart.
     */
    public static void setUseSimpleContextMenu(boolean useSimple) {
        GuidoChart.useSimpleContextMenu = useSimple;
    }


    public static boolean getUseSimpleContextMenu() {
        return GuidoChart.useSimpleContextMenu;
    }

    public void setChartTitle (String title) {
        // Titles other than the empty literal are translated before they are stored.
        if (title != "")
            title = handler.getTranslation(title);
        chartTitle = title;
    }
    
    public String getChartTitle() {
    	return chartTitle;
    }
    public boolean getTiling () {
        return tiling;
    }
    
    public ChartLayout getChartPresentationStyle() {
        return layout;
        
    }
    
    /**
     * The write happens later on the Swing thread, so a getTiling call right after may still
     * return the old value. setChartPresentationStyle below behaves the same way.
     */
    public void setTiling (final boolean tiling) {
        final GuidoChart theChart = this;

        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    theChart.tiling = tiling;
                }
            }
        );        
    }
    public void setChartPresentationStyle(final ChartLayout usedLayout) {
         final GuidoChart theChart = this;

        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    theChart.layout = usedLayout;
                }
            }
        );            
    }
    
    /**
     * Matches exact names while ignoring case; for example, "3d bar" gives BAR_3D_TYPE. "3D Line"
     * gives the category 3D line and "3D Line XY" the XY one. Any other name gives UNKNOWN_TYPE.
     * Polar, pie and bubble map to types that only drawChart() knows how to build.
     */
    public int getChartType(String chartTypeStr) {
        int chartType;
        if          (chartTypeStr.equalsIgnoreCase("Bar")) {
            chartType = BAR_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("3D Bar")) {
            chartType = BAR_3D_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Area")) {
            chartType = AREA_TYPE;
        }
        else if(chartTypeStr.equalsIgnoreCase("Line")) {
            chartType = LINE_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Waterfall")) {
            chartType = WATERFALL_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Multiple Pie")) {
            chartType = MULTIPLE_PIE_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("3D Multiple Pie")) {
            chartType = MULTIPLE_PIE_3D_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Stacked Area")) {
            chartType = STACKED_AREA_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Stacked Bar")) {
            chartType = STACKED_BAR_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("3D Stacked Bar")) {
            chartType = STACKED_BAR_3D_TYPE;
        }
        else if (chartTypeStr.equalsIgnoreCase("Area XY")) {
            chartType = AREA_XY_TYPE;
        }
       else if      (chartTypeStr.equalsIgnoreCase("Line XY")) {
            chartType = LINE_XY_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Line Marker XY")) {
            chartType = LINE_MARKER_XY_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Polar")) {
            chartType = POLAR_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Scatter")) {
            chartType = SCATTER_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Time Series")) {
            chartType = TIME_SERIES_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Step Area XY")) {
            chartType = STEP_AREA_XY_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Step XY")) {
            chartType = STEP_XY_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Pie")) {
            chartType = PIE_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("3D Pie")) {
            chartType = PIE_3D_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Bubble")) {
            chartType = BUBBLE_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("3D Line XY")) {
            chartType = LINE_3D_XY_TYPE;
        }
        else if     (chartTypeStr.equalsIgnoreCase("Bar XY")) {
            chartType = BAR_XY_TYPE;
        }
        else if(chartTypeStr.equalsIgnoreCase("Histogram")) {
            chartType = HISTOGRAM_TYPE;
        }
        else if (chartTypeStr.equalsIgnoreCase("3D Line")) {
            chartType = LINE_3D_TYPE;
        }
        else if(chartTypeStr.equalsIgnoreCase("BoxWhisker")) {
            chartType = BOX_WHISKER_TYPE;
        }
        
        else {
            chartType = UNKNOWN_TYPE;
        }
        return chartType;
    }
    
   /**
    * Processes the chart specific Tcl methods.
    * @return true if the method was handled here
    * @throws TclException
    */
   private boolean processChartMethods (Interp interp, TclObject [] argv) throws TclException {
      // Returns false for unknown methods so cmdProc can try the other handlers. Argument counts
      // include the object and the method, so "setXYValue series 1.0 2.0" has length 5, and a
      // wrong count throws GuidoInvalidSignatureException. clearChart accepts any number of extra
      // arguments.
      boolean processed = true;
      String cmd = argv [1].toString(); 
      if (cmd.equals("setStatusItem")) {
         if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "setStatusItem", getTypeString(), getName(), Guido.getMethodSignature("setStatusItem")) ;
         }     
         
         setStatusItem (argv [2].toString());
      } 
        else if (cmd.equals("drawChart")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "drawChart", getTypeString(), getName(),
                        Guido.getMethodSignature("drawChart"));
            }
            // Draws from the default datasets using the current chartType.
            drawChart ();
        }
        else if (cmd.equals("clearChart")) {
            this.clearChart(true);
        }
        else if (cmd.equals ("setChartType")) {
            String chartTypeStr;
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            chartTypeStr = argv[2].toString();
            // An unknown name stores UNKNOWN_TYPE, after which drawChart draws nothing.
            this.chartType = this.getChartType(chartTypeStr);
        }
        else if (cmd.equals ("setLegend")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            setLegend(Guido.stringToBoolean(interp, argv[2].toString()));
        }
        else if (cmd.equals ("setXAxisLabel")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            this.setAxisLabel("X", argv[2].toString());
        }
        else if (cmd.equals ("setYAxisLabel")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            this.setAxisLabel("Y", argv[2].toString());
        }
        else if (cmd.equals ("setXAxisLabelAngle")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setXAxisLabelAngle", getTypeString(), getName(),
                        Guido.getMethodSignature("setXAxisLabelAngle"));
            }
            this.setAxisLabelAngle("X",argv[2].toString());
        }
        else if (cmd.equals ("setYAxisLabelAngle")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setYAxisLabelAngle", getTypeString(), getName(),
                        Guido.getMethodSignature("setYAxisLabelAngle"));
            }
            this.setAxisLabelAngle("Y",argv[2].toString());
        }       
        else if (cmd.equals ("setGridVisible")) {
            if (argv.length == 3) {
                this.setGridVisible("",Guido.stringToBoolean(interp, argv[2].toString()));
            }
            else if (argv.length == 4) {
                this.setGridVisible(argv[2].toString(), Guido.stringToBoolean(interp, argv[3].toString()));
            }
            else {
                throw new GuidoInvalidSignatureException(interp, "setGridVisible", getTypeString(), getName(),
                Guido.getMethodSignature("setGridVisible"));
                       
            }
        }
        else if (cmd.equals ("setValuesVisible")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setValuesVisible", getTypeString(), getName(),
                       Guido.getMethodSignature("setValuesVisible"));
            }
            setDisplayValues(Guido.stringToBoolean(interp, argv[2].toString()));
            
        }
        else if (cmd.equals ("setSimpleChartContextMenu")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setSimpleChartContextMenu", getTypeString(), getName(),
                       Guido.getMethodSignature("setSimpleChartContextMenu"));
            }
            setUseSimpleContextMenu (Guido.stringToBoolean(interp, argv[2].toString()));
        }
        else if (cmd.equals ("setChartTitle")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            setChartTitle(argv[2].toString());
        }
        else if (cmd.equals ("setCategoryValue")) {
            if (argv.length != 5) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            // The value must parse as a Tcl double; otherwise TclDouble.get throws TclException.
            setCategoryValue (defaultCategoryDataset, argv [2].toString(), argv[3].toString(), TclDouble.get(interp,argv[4]));
        }
        else if(cmd.equals("setXYValue")) {
            if (argv.length != 5) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            // The double overload stores the series name untranslated. setXYDateValue, by
            // contrast, parses strings by the axis formats.
            setXYValue (defaultXYDataset, argv [2].toString(), TclDouble.get(interp, argv[3]), TclDouble.get(interp, argv[4]));
        }
        else if (cmd.equals("setXAxisFormat")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            this.setAxisType("X", argv[2].toString());
        }
        else if (cmd.equals ("setYAxisFormat")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            this.setAxisType("Y", argv[2].toString());
        }
        else if (cmd.equals ("setXYDateValue")) {
            if (argv.length != 5) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            // String coordinates are parsed by the current axis formats, so setXAxisFormat and
            // setYAxisFormat must be called first.
            setXYValue (defaultXYDataset, argv [2].toString(), argv[3].toString(), argv[4].toString());
        }
        else if (cmd.equals ("setXYZValue")) {
            if (argv.length != 6) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            setXYZValue (argv [2].toString(), TclDouble.get(interp, argv[3]), TclDouble.get(interp, argv[4]), TclDouble.get(interp, argv[5]));
        }
        else if (cmd.equals("setPieValue")) {
            if (argv.length != 4) {
                throw new GuidoInvalidSignatureException(interp, "setChartType", getTypeString(), getName(),
                        Guido.getMethodSignature("setChartType"));
            }     
            setPieValue (argv[2].toString(), TclDouble.get(interp, argv[3]));
        }
        else if (cmd.equals("setCavingCurveDescription")) {
            if (argv.length != 7) {
                throw new GuidoInvalidSignatureException(interp, "setCavingCurveDescription", getTypeString(), getName(),
                        Guido.getMethodSignature("setCavingCurveDescription"));
            }     
            // Arguments 3 and 4 bound x, and 5 and 6 bound y. A lower bound above its upper bound
            // makes the Range constructor throw.
            setCavingCurveType(argv [2].toString());
            setCavingCurveRange(
                    new Range(TclDouble.get(interp, argv[3]), TclDouble.get(interp, argv[4])),
                    new Range(TclDouble.get(interp, argv[5]), TclDouble.get(interp, argv[6])));
            
        }
        else {
                processed = false;
            }
      
     return processed;
     }

      /**
       * Returns the text before the first '=', or an empty result when there is none. "a=b=c"
       * gives "a", and getSecondOfPair gives "b=c", which lets callers take nested fields apart
       * one at a time.
       */
      public String getFirstOfPair (String value) {
          int index = value.indexOf("=");
          if (index >= 0) {
              return value.substring(0, index);
          }
          return "";
      }

      /**
       * Returns everything after the first '=', which may contain further '=' signs, or an empty
       * result when there is no '='.
       */
      public String getSecondOfPair (String value) {
          int index = value.indexOf("=");
          if (index >= 0) {
              return value.substring(index+1);
          }
          return "";            
      }
       
     /**
      * When the plot is "BoxWhisker", this also sets chartType, which parseDataset later reads to
      * send category data to the box path.
      */
     private int getPlotType (String plotType) {
         int return_code = PLOT_TYPE_XY;
                 
         if (plotType.equalsIgnoreCase("XY")) {
             return_code = PLOT_TYPE_XY;
         }
         else if (plotType.equalsIgnoreCase("Category")) {
             return_code = PLOT_TYPE_CATEGORY;
         }
         else if (plotType.equalsIgnoreCase("BoxWhisker")) {
             return_code = BOX_WHISKER_TYPE;
             this.chartType = return_code;
         }
         else {
             return_code = UNKNOWN_TYPE;
         }
         return return_code;
     }
     
     /**
      * Box plots get a CategoryPlot. Unknown codes return null, and the status path then ignores
      * type and dataset groups for that chart.
      */
     private Plot getPlot (int plotType) {
         Plot return_plot = null;
         switch (plotType) {
         case PLOT_TYPE_XY:
             return_plot = new XYPlot ();
             break;
         case PLOT_TYPE_CATEGORY:
             return_plot = new CategoryPlot ();
             break;
         case BOX_WHISKER_TYPE:
        	 return_plot = new CategoryPlot();
         default:
             break;
         }
         return return_plot;
     }
     
    /**
     * Reads '|'-separated key=value pairs such as
     * "title=Grades|chartType=XY|XaxisType=LogNatural|XInterval=5" and returns a new plot of the
     * named kind, or null when chartType is missing or unknown. The log scales are reset first so
     * an earlier chart's setting does not carry over. Unknown keys are ignored.
     */
    public Plot parseChartSettings (String settings) {
        int plotType = UNKNOWN_TYPE;
        logXAxisScale = GuidoLogAxis.GuidoLogAxisScale.Normal;
        logYAxisScale = GuidoLogAxis.GuidoLogAxisScale.Normal;
        StringTokenizer strTok = new StringTokenizer (settings, "|");
        while (strTok.hasMoreTokens()) {
            String nextToken = strTok.nextToken();
            String first = getFirstOfPair(nextToken);
            String second = getSecondOfPair(nextToken);
            if (first.equalsIgnoreCase("title")) {
                this.chartTitle = second;
            }
            else if (first.equalsIgnoreCase("chartType")) {
                plotType = this.getPlotType(second);
            }
            else if (first.equalsIgnoreCase("XaxisType")) {
                try {
                    // Enum.valueOf needs an exact constant name. Any other value, including a
                    // different letter case, falls back to Normal.
                    logXAxisScale = Enum.valueOf(GuidoLogAxis.GuidoLogAxisScale.class, second);
                }
                catch (Exception e) {
                    logXAxisScale = GuidoLogAxis.GuidoLogAxisScale.Normal;
                }
            }
            else if (first.equalsIgnoreCase("YaxisType")) {
                try {
                    logYAxisScale = Enum.valueOf(GuidoLogAxis.GuidoLogAxisScale.class, second);
                }
                catch (Exception e) {
                    logYAxisScale = GuidoLogAxis.GuidoLogAxisScale.Normal;
                }
                }
            else if (first.equalsIgnoreCase("XInterval")) {
                // A non-numeric interval throws NumberFormatException out of the whole status
                // parse.
                this.setAxisInterval("X", Double.parseDouble(second));
                }
            else if (first.equalsIgnoreCase("YInterval")) {
                this.setAxisInterval("Y", Double.parseDouble(second));
                }


            }
        return getPlot (plotType);
    }
    
    
    /**
     * This function parses and load a dataset of XY plots. The return
     * value is the object to be added to the chart.
     * @param plot the plot the dataset belongs to
     * @param settingsStr the settings string (key-value pairs) for the dataset
     * @param dataSetIndex the index of the dataset in the main plot
     * @param settings general chart settings such as using a secondary axis
     * @return the dataset to store the data for the plot
     */
    public AbstractIntervalXYDataset parseXYDatasetSettings (XYPlot plot, String settingsStr, int dataSetIndex, ChartSettings settings) {
        // The axis types are reset to numeric before the keys are read, so a dataset gets date
        // handling only from its own XAxisType or YAxisType key. The dataset is bound to the plot
        // while still empty, and the data tokens that follow in parseDataset fill it. Returns null
        // when SeriesType is missing or unknown.
        int seriesType = UNKNOWN_TYPE;
        AbstractIntervalXYDataset dataset;
        String histName = ""; 
       
        // Set defaults for this type
        setAxisType ("X", "Numeric");
        setAxisType ("Y", "Numeric");
        StringTokenizer strTok = new StringTokenizer (settingsStr, "|");
        while (strTok.hasMoreTokens()) {
            String nextToken = strTok.nextToken();
            String first = getFirstOfPair(nextToken);
            String second = getSecondOfPair(nextToken);
            if (first.equalsIgnoreCase("SeriesType")) {
                seriesType = getChartType(second);
            }
            else if (first.equalsIgnoreCase("XAxisLabel")) {
                setAxisLabel("X", second);
            }
            else if (first.equalsIgnoreCase("YAxisLabel")) {
                setAxisLabel("Y", second);
            }
            else if (first.equalsIgnoreCase("XAxisType")) {
                setAxisType("X",second);
            }
            else if (first.equalsIgnoreCase("YAxisType")) {
                setAxisType("Y", second);
            }
            else if(first.equalsIgnoreCase("Name")) {
                histName = second;
            }
            else if (first.equalsIgnoreCase("BinWidth")) {
                settings.binWidth = Double.parseDouble(second);
            }
            else if (first.equalsIgnoreCase("Origin")) {
                settings.origin = Double.parseDouble(second);
            }
            else if (first.equalsIgnoreCase("LineCount")) {
                settings.datasetCount = Integer.parseInt(second);
            }
            else if (first.equalsIgnoreCase("SeparateAxis")) {
                settings.uniqueAxis = second.equalsIgnoreCase("Yes");
            }
            else {
                System.out.println ("Unknown XY series setting " + first);
            }
        }
        if (seriesType != UNKNOWN_TYPE) {

            // Histogram data is stored as bins in a SimpleHistogramDataset keyed by the Name
            // value. Bin-size adjustment is off, so each bar shows its raw count.
            if (seriesType == HISTOGRAM_TYPE) {
                dataset = new SimpleHistogramDataset(histName);
                ((SimpleHistogramDataset)dataset).setAdjustForBinSize(false);
            }
            else 
                dataset = new XYSeriesCollection();
            // Each SeparateAxis=Yes dataset raises the static counter and takes the next range
            // axis index: 1, then 2, and so on. This class does not reset the counter.
            if (settings.uniqueAxis) {

                ChartSettings.uniqueAxisCount++;
                createChart (seriesType, plot, dataset, dataSetIndex, 0, ChartSettings.uniqueAxisCount);
            }                
            else {
                createChart (seriesType, plot, dataset, dataSetIndex, 0, 0);
            }
            // FORWARD draws dataset 0 first, so later datasets paint over earlier ones.
            plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);  

            return dataset;
        }
        return null;
    }
    
     /**
     * This function parses and load a dataset of category plots. 
     * The return value is the object to be added to the chart.
     * @param plot the plot the dataset belongs to
     * @param settingsStr the settings string (key-value pairs) for the dataset
     * @param datasetIndex the index of the dataset in the main plot
     * @return a DefaultCategoryDataset to store the data for the plot
     */
  
  public DefaultCategoryDataset parseCatDatasetSettings (CategoryPlot plot, String settingsStr, int datasetIndex) {
        // Any recognised SeriesType is drawn as a line chart, because LINE_TYPE is passed whatever
        // the value. BarWidth is accepted and has no effect.
        DefaultCategoryDataset catDataset = new DefaultCategoryDataset ();
        int seriesType = UNKNOWN_TYPE;
        StringTokenizer strTok = new StringTokenizer (settingsStr, "|");
        while (strTok.hasMoreTokens()) {
            String nextToken = strTok.nextToken();
            String first = getFirstOfPair(nextToken);
            String second = getSecondOfPair(nextToken);
            if (first.equalsIgnoreCase("SeriesType")) {
                seriesType = getChartType(second);
            }
            else if (first.equalsIgnoreCase("XAxisLabel")) {
                setAxisLabel("X", second);
            }
            else if (first.equalsIgnoreCase("YAxisLabel")) {
                setAxisLabel("Y", second);
            }
            else if (first.equalsIgnoreCase("BarWidth")) {
                                
            }
            else {
                System.out.println ("Unknown category series setting " + first);
            }
        }
        
        if (seriesType != UNKNOWN_TYPE) {
            createChart (LINE_TYPE, plot, catDataset, datasetIndex, 0, 0);
            plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);  
            return catDataset;
        }
        return null;
    }

    
  /**
   * Creates the box dataset only when SeriesType is recognised; otherwise returns null.
   */
  public DefaultBoxAndWhiskerCategoryDataset parseBoxwhiskerCatDatasetSettings (CategoryPlot plot, String settingsStr, int datasetIndex) {
      int seriesType = UNKNOWN_TYPE;
      StringTokenizer strTok = new StringTokenizer(settingsStr, "|");
      while (strTok.hasMoreTokens()) {
          String nextToken = strTok.nextToken();
          String first = getFirstOfPair(nextToken);
          String second = getSecondOfPair(nextToken);
          if (first.equalsIgnoreCase("SeriesType")) {
              seriesType = getChartType(second);
          }
          else if (first.equalsIgnoreCase("XAxisLabel")) {
              setAxisLabel("X", second);
          }
          else if (first.equalsIgnoreCase("YAxisLabel")) {
              setAxisLabel("Y", second);
          }
          else {
              System.out.println("Unknown category series setting " + first);
          }
      }
      if (seriesType != UNKNOWN_TYPE) {
          DefaultBoxAndWhiskerCategoryDataset BoxWhiskerCatDataset = new DefaultBoxAndWhiskerCategoryDataset();
          createChart(BOX_WHISKER_TYPE, plot, BoxWhiskerCatDataset, datasetIndex, 0, 0);
          plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD); // Order
          return BoxWhiskerCatDataset;
      }
      return null;
  }

    
    /**
     * This function adds to a dataset of histogram plots.
     * @param ds the dataset to which the bins are to be added.
     * @param datasetStr the dataset data. The format is - start width=end width=count, each entry separated by |
     */
    public void addHistogramSeries (SimpleHistogramDataset ds, String datasetStr, ChartSettings settings) {
        
        // Each '|'-separated entry is "start=end=count", so "0=5=12|5=10=3" adds [0, 5) with count
        // 12 and [5, 10) with count 3. Empty entries are skipped, and an entry with fewer than
        // three fields throws NoSuchElementException.
        StringTokenizer strTok = new StringTokenizer (datasetStr, "|");
        while (strTok.hasMoreTokens()) {
            String value = strTok.nextToken();
            if (value.length() > 0) {
                StringTokenizer binTok = new StringTokenizer (value, "=");
                String startStr = binTok.nextToken();
                String endStr = binTok.nextToken();
                String valStr = binTok.nextToken();
                this.AddHistogramBin(ds, Double.parseDouble(startStr), Double.parseDouble(endStr), Integer.parseInt(valStr));
            }
        }
    }

    /**
     * This function adds to a dataset of XY plots (and XY
     * area plots). It adds a series of points to an
     * existing series OR creates a new series, if it doesn't
     * exist
     * @param XYDataset the dataset to which the values are
     * to be added.
     * @param seriesName the name of the series.
     * @param datasetStr the dataset data. Each entry is of the form a=b and is separated by |
     */
    public void addXYSeries (AbstractIntervalXYDataset XYDataset, String seriesName, String datasetStr) {
        // Each entry has the form "x=y=label", and the series' old labels are cleared first so
        // labels stay aligned with the points added here; "3=7.5=peak" adds (3, 7.5) labelled
        // "peak". Entries need the second '=': for "3=7.5", y is read from before a '=' that does
        // not exist, which gives an empty field, so y stays 0.
        StringTokenizer strTok = new StringTokenizer (datasetStr, "|");
        labelGenerator.clear (seriesName);
        while (strTok.hasMoreTokens()) {
            String value = strTok.nextToken();
            if (value.length() > 0) {
                double xVal = 0.0;
                double yVal = 0.0;
                try {
                    xVal = Double.parseDouble(getFirstOfPair(value));
                    yVal = Double.parseDouble(getFirstOfPair(getSecondOfPair(value)));
                }
                catch (NumberFormatException e) {
                    // Ignore unparsable values
                }

                // Date axes receive seconds here and store milliseconds, so 60 becomes 60000.
                if (XAxisType.equalsIgnoreCase("date")) {
                    xVal = xVal * 1000;
                }
                if (YAxisType.equalsIgnoreCase("date")) {
                    yVal = yVal * 1000;
                }
                
                // The dataset must be an XYSeriesCollection for this cast to succeed.
                setXYValue ((XYSeriesCollection)XYDataset, seriesName, xVal, yVal);
                labelGenerator.add(seriesName, getSecondOfPair (getSecondOfPair (value)));
            }
        }
    }
    
    /**
     * Parses a list of x=y entries building up a category plot
     * series and sets the data for the series in the category
     * dataset. 
     * 
     * @param catDataset the dataset that will be updated 
     * @param seriesName the name of the series
     * @param datasetStr the data in the string to be parsed and added to the dataset
     */
    public void addCategorySeries (DefaultCategoryDataset catDataset, String seriesName, String datasetStr) {
        // Entries have the form "category=value"; "North=12|South=8" sets two values in the
        // series. A non-numeric value throws NumberFormatException.
        StringTokenizer strTok = new StringTokenizer (datasetStr, "|");
        while (strTok.hasMoreTokens()) {
            String value = strTok.nextToken();
            if (value.length() > 0) {
                setCategoryValue (catDataset, seriesName, getFirstOfPair(value), Double.parseDouble(getSecondOfPair(value)));
            }
        }        
    }
    
    /**
     * Values arrive in the order given in the comment below. With 8 or more values, the first
     * eight fill mean through maximum and the rest become outliers; with fewer than eight, every
     * statistic stays at 0. All boxes go into the single category "Category", so each series
     * appears as one box within it.
     */
    public void addBoxWhiskerCategorySeries(DefaultBoxAndWhiskerCategoryDataset boxWhiskerCatDataset, String seriesName, String datasetStr) {
        StringTokenizer strTok = new StringTokenizer(datasetStr, "|");
        List<Double> BoxWhiskerList = new ArrayList<Double>();
    //      ; Mean ; Median ; Q1; Q3; MinRegular ;      MaxRegular  ; Mininum ; Maximum ;  Outliers    ;
        String sCategory = "Category";   // using sCategory 

        while (strTok.hasMoreTokens()) {
            String value = strTok.nextToken();
            if (value.length() > 0) {
                BoxWhiskerList.add(new Double(Double.parseDouble(value)));
            }
        }
        
        // Reading elements from the array list which holds all values
        double mean = 0;
        double median = 0;
        double q1 = 0;
        double q3 = 0;
        double minRegularValue = 0;
        double maxRegularValue = 0;
        double minOutlier = 0;
        double maxOutlier = 0;
        List outliers = new ArrayList();

        // For example, "5|4|2|7|1|9|0|12|15|-3" gives mean 5, median 4, quartiles 2 and 7, regular
        // range 1 to 9, outlier bounds 0 and 12, and outliers 15 and -3.
        if (BoxWhiskerList.size() > 7) {
        mean = BoxWhiskerList.get(0).doubleValue();
        median = BoxWhiskerList.get(1).doubleValue();
        q1 = BoxWhiskerList.get(2).doubleValue();
        q3 = BoxWhiskerList.get(3).doubleValue();
        minRegularValue = BoxWhiskerList.get(4).doubleValue();
        maxRegularValue = BoxWhiskerList.get(5).doubleValue();
        minOutlier = BoxWhiskerList.get(6).doubleValue();
        maxOutlier = BoxWhiskerList.get(7).doubleValue();
        }
        
        for (int idx = 8; idx < BoxWhiskerList.size(); idx++) {
            outliers.add(BoxWhiskerList.get(idx));
        }
            
        BoxAndWhiskerItem boxWhiskerItems = new BoxAndWhiskerItem(mean,
                median, q1, q3, minRegularValue, maxRegularValue,
                minOutlier,
                maxOutlier, outliers);

         setBoxWhiskerValue(boxWhiskerCatDataset, seriesName, sCategory,
                boxWhiskerItems);

    }
    /**
     * Parse a dataset defined by a relation. Split the string
     * at ':' and pass the relation data into the correct add routine.
     * @param plot
     * @param datasetSpec
     * @param datasetIndex
     */
   
     public void parseDataset (Plot plot, String datasetSpec, int datasetIndex)  {
        // Splits a relation spec at ':' into a "settings=..." token, which creates and binds the
        // dataset, and "name=data" tokens, which add series to it. Settings must come first, and
        // neither part may contain ':'. For box plots, only relation 0 creates the dataset and
        // resets the series names, so later relations add their boxes to that same dataset.
        int plotType = UNKNOWN_TYPE;
        DefaultCategoryDataset catDataset = null;
        AbstractIntervalXYDataset XYDataset = null;
        // A new settings object per relation, so bin width, origin and axis choice do not carry
        // over between datasets.
        ChartSettings settings = new ChartSettings();        
        if (plot instanceof XYPlot) {
            plotType = PLOT_TYPE_XY;
        }
        else if (plot instanceof CategoryPlot) {
            plotType = PLOT_TYPE_CATEGORY;
            if (chartType == BOX_WHISKER_TYPE) {
                plotType = BOX_WHISKER_TYPE;
            }
        }
        
        
        if (plotType != UNKNOWN_TYPE) {
            StringTokenizer strTok = new StringTokenizer (datasetSpec, ":");
            while (strTok.hasMoreTokens()) {
                String nextToken = strTok.nextToken();
                String first = getFirstOfPair(nextToken);
                String second = getSecondOfPair(nextToken);
                
                if (first.equalsIgnoreCase("settings")) {
                    if (plotType == PLOT_TYPE_XY) {
                        XYDataset = parseXYDatasetSettings ((XYPlot)plot, second, datasetIndex, settings);
                    }
                    else if(plotType == BOX_WHISKER_TYPE) {
                        if (datasetIndex == 0) {
                            defaultBoxAndWhiskerCategoryDataset = parseBoxwhiskerCatDatasetSettings ((CategoryPlot)plot, second, datasetIndex);
                            bwSriesSettings.bwSeries.clear();
                        }
                        
                    }
                    else {
                        catDataset = parseCatDatasetSettings((CategoryPlot) plot, second, datasetIndex);
                    }
                }
                else {
                    if (plotType == PLOT_TYPE_XY) {
                        if (XYDataset instanceof XYSeriesCollection)
                            addXYSeries (XYDataset, first, second);
                        else {
                            addHistogramSeries ((SimpleHistogramDataset)XYDataset, second, settings);
                        }
                    }
                    else if(plotType == BOX_WHISKER_TYPE) {                     
                        addBoxWhiskerCategorySeries(defaultBoxAndWhiskerCategoryDataset, first, second);                                                           
                        bwSriesSettings.bwSeries.add(first);
                    
                    }
                    else {
                        addCategorySeries (catDataset, first, second);
                    }
                }
            }
        }
    }
      
    /**
     * Empty or non-positive sizes fall back to the panel's current width and height, and
     * non-numeric sizes throw NumberFormatException. After saving a PNG, it reports CHART_SAVED
     * with the title and file name and refreshes the navigator at the file's folder, or at the
     * server home folder when the name has no folder part.
     */
    public void saveChart (String fname, String xSize, String ySize) {
        int xpixels = this.getWidth ();
        int ypixels = this.getHeight ();
        if (xSize.length() > 0) {
            int test = Integer.parseInt(xSize);
            if (test > 0)
                xpixels = test;
        }
        if (ySize.length() > 0) {
            int test = Integer.parseInt(ySize);
            if (test > 0)
                ypixels = test;
        }              
        final String filename = fname;
        final int xpix = xpixels;
        final  int ypix = ypixels;

         try {
            
             
            ChartUtilities.saveChartAsPNG(new File (filename),
                    masterChart.getChart(),
                    xpix, 
                    ypix);
              
             Vector<String> margs = new Vector<String>(); 
         	 margs.add(this.getChartTitle() );
         	 margs.add(filename);
         	 Messager.message ("CHART_SAVED", margs);
             ClientManager cm = ClientManager.getSharedInstance();
              File refreshPath = new File(filename).getParentFile();  
    		  if (refreshPath == null) {
    			  AbstractFileSystemView afsv = cm.getServerFileSystemView();
    			  refreshPath = afsv.getHomeDirectory();
    		  }
    		  ClientManager.refreshNavigator(refreshPath.getAbsolutePath());
         } catch (IOException e) {
         } catch (OutOfMemoryError oom) {
        	    // Very large sizes can run out of memory while rendering; this is reported as a
        	    // warning.
        	    Messager.warning("GST_IMAGE_TOO_LARGE");
         }
    }
    
    /**
     * Last value delivered to a LocalStatusItem in retrieveDefault.
     */
    String statusValue;
    
    /**
     * Registers a one-shot status item for the field; its callback stores the value and
     * unregisters itself. The method then returns statusValue as it stands when registration
     * returns. The result reflects this field only if the value was delivered during registration;
     * otherwise it is whatever was stored before, possibly null.
     */
    public String retrieveDefault(String field) {
        class LocalStatusItem implements StatusItem {
            public void updateStatus (String key, String value) {
                statusValue = value;
                ClientManager.getSharedInstance().unRegisterStatusItem(field,this);
            }
            
            public void clearStatus (String key) {
                
            }
        }
        ClientManager.getSharedInstance().registerStatusItem(field, new LocalStatusItem());
        return statusValue;
    }
    
    /**
     * Parses an update string for the various plotting primitives.
     * This method must:
     * 
     *  1) See if the plot is 'new' or if the data is updating the current plot.
     *  2) Set the general chart header.
     *  3) Add the various individual datasets.
     * @param val
     */
    public void parseStatusString (String val) {
        // Reads a ';'-separated command stream. "newChart" takes the following tokens, up to
        // "end", as groups: settings, type, context, numberRelations, chartType and dataset. The
        // other functions act on the displayed chart, and some read one argument token. Example:
        // "newChart;settings=title=T|chartType=XY;type=2;dataset=settings=SeriesType=Line
        // XY:S=1=2=a|2=4=b;end;toggleGrid". Groups depend on order: type and dataset are ignored
        // until settings has made a plot, and chartType reads context and numberRelations.
        if (val.length() > 0) {
            // Becomes false once a chart exists, so updates keep the user's visibility and axis
            // styling instead of taking defaults.
            boolean newChart = true; // new by default
            boolean variogram = false;
            Vector <Boolean> visible = new Vector <Boolean> ();
            StringTokenizer strTok = new StringTokenizer (val, ";");
            int datasetIndex = 0;
            int numRelations = 0;
            ValueAxis xAxis= null;
            ValueAxis yAxis= null;
            CategoryAxis categoryXAxis = null;
            Paint backgroundPaint = null;
            Paint outlinePaint = null;
            Stroke outlineStroke = null;
            PlotOrientation orientation = null;
            Paint chartBackgroundPaint = null;
            boolean antiAlias = true;
            while (strTok.hasMoreTokens()) {
                String function = strTok.nextToken();
                currentSeries = 0;
                if (function.equalsIgnoreCase("newChart")) {
                    Plot plot = null;
                    visible.clear();
                    if (masterChart != null) {
                        Plot masterPlot = masterChart.getChart().getPlot();
                        newChart = false;
                        if (masterPlot instanceof XYPlot) {
                            int series = 0;
                            // Records whether series 0 of each renderer is visible, in index
                            // order, stopping at the first empty index. A null flag counts as
                            // visible.
                            XYItemRenderer renderer = ((XYPlot)masterPlot).getRenderer(series);

                            while (renderer != null) {
                                visible.add((renderer.getSeriesVisible(0) == null
                                        ? true : renderer.getSeriesVisible(0)));
                                renderer = ((XYPlot)masterPlot).getRenderer(++series);
                            }
                            xAxis = ((XYPlot)masterPlot).getDomainAxis();
                            yAxis = ((XYPlot)masterPlot).getRangeAxis();
                            backgroundPaint = ((XYPlot)masterPlot).getBackgroundPaint();
                            outlinePaint = ((XYPlot)masterPlot).getOutlinePaint();
                            outlineStroke = ((XYPlot)masterPlot).getOutlineStroke();
                            orientation = ((XYPlot)masterPlot).getOrientation();

                            chartBackgroundPaint = masterChart.getChart().getBackgroundPaint();
                            antiAlias = masterChart.getChart().getAntiAlias();


                        }
                    }
                    while (strTok.hasMoreTokens()) {
                        String nextToken = strTok.nextToken();
                        String group = getFirstOfPair (nextToken);
                        if (group.equalsIgnoreCase("settings")) {
                            plot = this.parseChartSettings(this.getSecondOfPair (nextToken));
                        }
                        else if (group.equalsIgnoreCase("type")) {
                            // Ignored until settings has produced a plot.
                            if (plot != null)
                                histogramType = Integer.parseInt(getSecondOfPair(nextToken));
                        }
                        else if (group.equalsIgnoreCase("context")) {
                            String context = getSecondOfPair(nextToken);
                            this.setContext(context);
                            // The default -1 also passes histogramType <= 4, so statistics charts
                            // with no type group get these markers too. Only palette slots 0 and 1
                            // change.
                            if (context.equalsIgnoreCase("statistics") && newChart && histogramType <= 4) {

                                // Set default marker shapes for statistics charts
                                String cdf_marker_style = "[]";
                                float cdf_marker_size = 5.0f;
                                boolean cdf_markers_shown = true;
                                if (retrieveDefault("cdf_marker_style") != null) {
                                        cdf_marker_style =  retrieveDefault("cdf_marker_style");
                                }
                                if (retrieveDefault("cdf_marker_size") != null) {
                                    cdf_marker_size = Float.valueOf(retrieveDefault("cdf_marker_size"));
                                }
                                if (retrieveDefault("cdf_style") != null) {
                                    cdf_markers_shown = (retrieveDefault("cdf_style").indexOf("Markers") >= 0);
                                }
                                 
                                
                                seriesSettings.elementAt(0).symbol = VGChartStyleEditor.getShape(cdf_marker_style,cdf_marker_size);
                                seriesSettings.elementAt(1).symbol = VGChartStyleEditor.getShape(cdf_marker_style,cdf_marker_size);
                            }
                        }
                        else if (group.equalsIgnoreCase("numberRelations")) {
                            numRelations = Integer.parseInt(this.getSecondOfPair(nextToken));
                        }
                        else if (group.equalsIgnoreCase("chartType")) {
                            String type = this.getSecondOfPair(nextToken);
                            this.setType(type);
                            // getContext() returns null unless a context group came earlier, so
                            // context must come before chartType.
                            if (this.getContext().equalsIgnoreCase("variogram")) {
                                // When no visibility was captured, the first relation is shown,
                                // the next numRelations - 4 are hidden, the next is hidden only
                                // for cross variograms, and the last two are shown. With
                                // numRelations 6 this gives [shown, hidden, hidden, shown unless
                                // cross, shown, shown], one flag per relation.
                                if (visible.size()==0) {
                                    visible.add(true);
                                    for (int idx = 0; idx < numRelations - 4; idx++)
                                        visible.add(false);
                                    visible.add (! type.equalsIgnoreCase("cross variogram"));
                                    visible.add (true);
                                    visible.add (true);
                                }
                                if (type.equalsIgnoreCase("") || type.equalsIgnoreCase("cross variogram")) {
                                    if (newChart) {
                                    	
                                    	// Rebuilds the palette from user defaults: numRelations -
                                    	// 3 slots sharing one SeriesSettings object, then green
                                    	// and red slots without markers, then a cyan slot with
                                    	// markers only, numRelations slots in all. Because the
                                    	// first slots are one object, changing one of them changes
                                    	// them all.
                                    	seriesSettings.clear();
                                    	String curr_line_style = retrieveDefault("curr_line_style");
                                    	String curr_marker_style = retrieveDefault("curr_marker_style");
                                        String curr_label_font_name = retrieveDefault("curr_label_font_name");
                                        int curr_label_font_style = Integer.parseInt(retrieveDefault("curr_label_font_style"));
                                        int curr_label_font_size = Integer.parseInt(retrieveDefault("curr_label_font_size"));
                                        float curr_marker_size = Float.valueOf(retrieveDefault("curr_marker_size"));
                                        float curr_line_weight = Float.valueOf(retrieveDefault("curr_line_weight"));
                                    	// The colour default is split at every non-digit
                                    	// character, and the tokens at positions 2, 5 and 8 are
                                    	// read as red, green and blue.
                                    	String [] tokens = retrieveDefault("curr_chart_colour").split("[^0-9]");
                                    	
                                    	Color curr_chart_colour = new Color(Integer.parseInt(tokens[2]),Integer.parseInt(tokens[5]),Integer.parseInt(tokens[8]));
                                    	
                                    	tokens = retrieveDefault("curr_label_font").split("[^0-9]");

                                    	SeriesSettings  defaultSettings = new SeriesSettings(curr_chart_colour, Color.lightGray, VGChartStyleEditor.getShape(curr_marker_style,curr_marker_size));
                                    	
                                    	defaultSettings.lines = retrieveDefault("curr_line_drawing").indexOf("Lines") >= 0;
                                    	defaultSettings.font = new Font(curr_label_font_name, curr_label_font_style, curr_label_font_size);
                                    	// patternToDashes turns the line-style default into a dash
                                    	// array, used with butt caps and bevel joins.
                                    	defaultSettings.stroke = new BasicStroke(curr_line_weight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL , 0,VGChartStyleEditor.patternToDashes(curr_line_style),0);
                                    	for (int idx = 0; idx < numRelations - 3; idx++)
                                            seriesSettings.add(defaultSettings);

                                    	defaultSettings = new SeriesSettings(Color.green, Color.lightGray, null);
                                    	seriesSettings.add(defaultSettings);

                                    	defaultSettings = new SeriesSettings(Color.red, Color.lightGray, null);
                                    	seriesSettings.add(defaultSettings);
                                    	
                                    	defaultSettings = new SeriesSettings(Color.cyan, Color.lightGray, VGChartStyleEditor.getShape("(*)",4));
                                    	defaultSettings.lines = false;
                                    	seriesSettings.add(defaultSettings);
                                    }
                                    
                                } 
                                else if (type.equalsIgnoreCase("all orientations")) {
                                    if (newChart) {
                                        // Set default layout for the All orientations chart
                                        
                                        visible.clear();
                                        seriesSettings.clear();
                                        Color colours [] = {Color.black, Color.red, Color.blue, Color.green, new Color (255,0,255)};
                                        String markers [] = {"X","+","O","[*]","<*>","/*\\","\\*/"};
                                        // Integer division gives the orientation count:
                                        // numRelations 10 becomes 4. The palette then holds 4
                                        // marker lines, one green line, 4 plain lines and one cyan
                                        // marker slot, 10 in all, each with one visibility flag.
                                        numRelations = (numRelations - 2) / 2;
                                        for (int idx = 0; idx < numRelations; idx++) {
                                            // Colours cycle through five and markers through
                                            // seven, so orientation index 5 reuses black with the
                                            // sixth marker.
                                            SeriesSettings  defaultSettings = new SeriesSettings(colours [idx % colours.length], Color.lightGray, 
                                                    VGChartStyleEditor.getShape(markers[idx % markers.length],4));
                                            defaultSettings.lines = true;
                                            seriesSettings.add(defaultSettings);
                                            visible.add(true);
                                            
                                        }
                                        SeriesSettings defaultSettings = new SeriesSettings(Color.green, Color.lightGray, null);
                                        seriesSettings.add(defaultSettings);
                                        visible.add(true);
                                        
                                        for (int idx = 0; idx < numRelations; idx++) {           
                                            defaultSettings = new SeriesSettings(colours [idx % colours.length], Color.lightGray, null);
                                            seriesSettings.add(defaultSettings);
                                            visible.add (true);
                                       }
                                                                                     
                                        defaultSettings =  new SeriesSettings(Color.cyan, Color.lightGray, 
                                                VGChartStyleEditor.getShape("(*)",4));
                                        defaultSettings.lines = false;
                                        seriesSettings.add(defaultSettings);
                                        visible.add (true);
                                    }
                                } 
                                // Marks any variogram chart, so its visibility flags are applied
                                // below even if the renderer count differs from the captured list.
                                variogram = true;
                            }
                        }
                        else if (group.equalsIgnoreCase("dataset")) {
                            if (plot != null) {
                                parseDataset (plot, getSecondOfPair (nextToken), datasetIndex);
                                // Only count datasets that were added to a plot
                                datasetIndex++;
                            }
                        }
                        else if (group.equalsIgnoreCase("end")) {
                            // Ends the newChart block; the outer loop continues with any functions
                            // after "end".
                            break;
                        }
                        else {
                            System.out.println ("Unknown top level command: " + group);
                        }
                    }
                    if (plot != null) {
                        if (this.XAxisLabel == "") {
                            XAxisLabel = "Class";
                        }
                        if (this.YAxisLabel == "") {
                            YAxisLabel = "Frequency";
                        }
                        // The axes are autoscaled first, so the stored origin and extent can then
                        // override single bounds.
                        if (plot instanceof XYPlot) {
                            ((XYPlot)plot).configureRangeAxes();
                            ((XYPlot)plot).configureDomainAxes ();
                             if (extent.size() == 2) {
                            	((XYPlot)plot).getDomainAxis().setAutoRange(false);
       				            ((XYPlot)plot).getDomainAxis().setUpperBound(extent.elementAt(0));
                                ((XYPlot)plot).getRangeAxis().setAutoRange(false);
                                ((XYPlot)plot).getRangeAxis().setUpperBound(extent.elementAt(1));
                            }
                            if (origin.size() == 2) {
                            	((XYPlot)plot).getDomainAxis().setAutoRange(false);
       				            ((XYPlot)plot).getDomainAxis().setLowerBound(origin.elementAt(0));
                                ((XYPlot)plot).getRangeAxis().setAutoRange(false);
                                ((XYPlot)plot).getRangeAxis().setLowerBound(origin.elementAt(1));
                            }
                                ((XYPlot)plot).setDomainGridlinesVisible (XGridVisible);
                                ((XYPlot)plot).setRangeGridlinesVisible (YGridVisible);
                        }
                        
                        JFreeChart chart = new JFreeChart (this.chartTitle, JFreeChart.DEFAULT_TITLE_FONT, plot, this.showLegend());

                        chart.getTitle().setPaint(UIManager.getColor("Label.foreground"));
                        if (chart != null) {
                            if (plot instanceof XYPlot) {
                                int series = 0;
                                XYItemRenderer renderer = ((XYPlot)plot).getRenderer(series);
                                while (renderer != null)
                                    renderer = ((XYPlot)plot).getRenderer(++series);
                                // Visibility is restored only when the new plot has as many
                                // renderers as there are captured flags, or for a first variogram
                                // chart. Renderers beyond the list are left as they are, and
                                // notification is off while the chart is being built.
                                if (series == visible.size() || newChart && variogram) {
                                    // Only show the datasets flagged as visible
                                    series=0;
                                    renderer = ((XYPlot)plot).getRenderer(series);
                                    while (renderer != null){
                                        if (visible.size() > series)
                                            renderer.setSeriesVisible(0, visible.elementAt(series), false /* no notify */);
                                        renderer = ((XYPlot)plot).getRenderer(++series);
                                    }
                                }
                                // Fonts and tick visibility are copied from the previous chart's
                                // axes, so the user's axis styling survives each data update;
                                // colours come from the theme.
                                if (xAxis != null) {
                                    ((XYPlot)plot).getDomainAxis().setLabelFont(xAxis.getLabelFont());
                                    ((XYPlot)plot).getDomainAxis().setLabelPaint(UIManager.getColor("Label.foreground"));
                                    
                                    ((XYPlot)plot).getDomainAxis().setTickLabelPaint(UIManager.getColor("Label.foreground"));
                                    ((XYPlot)plot).getDomainAxis().setTickLabelsVisible(xAxis.isTickLabelsVisible());
                                    ((XYPlot)plot).getDomainAxis().setTickLabelFont(xAxis.getTickLabelFont());
                                    ((XYPlot)plot).getDomainAxis().setTickMarksVisible(xAxis.isTickMarksVisible());
                                    ((XYPlot)plot).getDomainAxis().setTickLabelFont(xAxis.getTickLabelFont());
                                    
                                    if (this.isProbabilityPlot()) {
                                        ((XYPlot)plot).setDomainCrosshairVisible(true);
                                    }

                                }

                                if (yAxis != null) {
                                   ((XYPlot)plot).getRangeAxis().setLabelFont(yAxis.getLabelFont());
                                    ((XYPlot)plot).getRangeAxis().setLabelPaint(UIManager.getColor("Label.foreground"));
                                    ((XYPlot)plot).getRangeAxis().setTickLabelPaint(UIManager.getColor("Label.foreground"));
                                    ((XYPlot)plot).getRangeAxis().setTickLabelsVisible(yAxis.isTickLabelsVisible());
                                    ((XYPlot)plot).getRangeAxis().setTickLabelFont(yAxis.getTickLabelFont());
                                    ((XYPlot)plot).getRangeAxis().setTickMarksVisible(yAxis.isTickMarksVisible());
                                    ((XYPlot)plot).getRangeAxis().setTickLabelFont(yAxis.getTickLabelFont());

                                    if (this.isProbabilityPlot()) {
                                       ((XYPlot)plot).setRangeCrosshairVisible(true);
                                   }
                                   
                                }

                                Color labelColor = UIManager.getColor("Label.foreground");
                                if (labelColor != null) {
                                    // Secondary range axes can sit at sparse indexes, so the scan
                                    // counts the axes it finds against rAxisCount - 1. With axes
                                    // at 0, 1 and 2, it recolours 1 and 2 and then stops.
                                    int addIdx = 1;
                                    int rAxisCount = ((XYPlot)plot).getRangeAxisCount();
                                    int nunmberOfAdditionalRanges = rAxisCount - 1;
                                    int nunmberOfAdditionalRangesFound = 0;
                                    while (true) {
                                        // Scan axis indices up to 999, stopping once all additional axes are found
                                        if (addIdx > 999)
                                            break;
                                        ValueAxis addYAxis = ((XYPlot)plot).getRangeAxis(addIdx);
                                        if (addYAxis != null) {
                                            addYAxis.setLabelPaint(labelColor);
                                            addYAxis.setTickLabelPaint(labelColor);
                                            nunmberOfAdditionalRangesFound++;
                                        }
                                        if (nunmberOfAdditionalRanges == nunmberOfAdditionalRangesFound) 
                                            break;
                                        addIdx++;
                                    }
                                    
                                }
                            }
                            else if (plot instanceof CategoryPlot) {
                                CategoryPlot categoryPlot = (CategoryPlot)plot;
                                Color labelColor = UIManager.getColor("Label.foreground");
                                if (labelColor != null) {
                                    
                                    yAxis = categoryPlot.getRangeAxis();
                                    if (yAxis != null) {
                                        yAxis.setLabelPaint(labelColor);
                                        yAxis.setTickLabelPaint(labelColor);
                                    }
                                    categoryXAxis = categoryPlot.getDomainAxis();
                                    if (categoryXAxis != null) {
                                        categoryXAxis.setLabelPaint(labelColor);
                                        categoryXAxis.setTickLabelPaint(labelColor);
                                    }
                                } 
                            }
                            // Background, outline and orientation carry over only from a previous
                            // XY chart, because only that branch captured them.
                            if (backgroundPaint != null) {
                                
                                plot.setBackgroundPaint(backgroundPaint);
                                plot.setOutlinePaint(outlinePaint);
                                plot.setOutlineStroke(outlineStroke);
                            }
                            if (orientation != null && plot instanceof XYPlot) {
                                
                                ((XYPlot)plot).setOrientation(orientation);
                            }
                            
                            
                            if (chartBackgroundPaint != null) {
                                chart.setBackgroundPaint(chartBackgroundPaint);
                            }
                            
                            chart.setAntiAlias(antiAlias);
                        }
                        // Show lag intervals on variogram charts
                        if (chartContext.equals("variogram") && (plot instanceof XYPlot)&& 
                                (this.retrieveDefault("variogram interval display")!= null) && 
                                (this.retrieveDefault("variogram interval display").equals("on"))) {
                            // Shaded bands one lag wide start at lag/2 and repeat every 2 lags
                            // while the start is below the upper bound plus one lag. With lag 10
                            // and upper bound 45, bands start at 5, 25 and 45.
                            double lag = Double.parseDouble(retrieveDefault("variogram lag"));
                            double lagMax = ((XYPlot)plot).getDomainAxis().getUpperBound();
                            for (double idx = lag / 2.0; idx < (lagMax + lag) /* just incase we're real near the edge */; 
                            idx += lag * 2.0   ) { 
                            
                                IntervalMarker target = new IntervalMarker(idx, idx + lag);
                                // Half-transparent gray, with alpha 128 out of 255.
                                target.setPaint(new Color(188, 188, 188, 128)); 
                                ((XYPlot)plot).addDomainMarker(target);
                            }
                        }
                        // Disposes the old panel and replaces the default datasets while keeping
                        // the widget. drawChart then installs the new panel.
                        clearChart (false); // keep existing widget and clear the data
                        drawChart (chart);
                        
                        // Renames the enclosing docked frame to the chart title.
                        setTabLabel (chartTitle);
                    }
                }
                else if (function.equalsIgnoreCase("setStyles")) {
                }
                else if (function.equalsIgnoreCase("close")) {
                    // Removes this chart's document by context and handshake. It runs directly
                    // when already on the Swing thread and is queued otherwise.
                    Runnable r = new Runnable() {
                        public void run() {
                            DocumentManager.removeDocument(chartContext, GuidoChart.this.handshake);
                        }
                    };
                    if (SwingUtilities.isEventDispatchThread())
                        r.run();
                    else
                        SwingUtilities.invokeLater(r);
                }
                else if (function.equalsIgnoreCase("addline")) {
                    // The argument "x1@x2@y1@y2@name" draws one line from (x1, y1) to (x2, y2);
                    // "0@10@5@5@Sill" is a horizontal line at y = 5. Dataset slot 19 is reused, so
                    // each addline replaces the previous one. Other field counts are ignored,
                    // although the token is still consumed.
                    String nextToken = strTok.nextToken();
                    String vals [] = nextToken.split("@");
                    if (vals.length == 5) {
                        // In the GUIDO model we can have N datasets on a particular plot
                        Plot plot = masterChart.getChart().getPlot();
                        XYSeriesCollection dataset = new XYSeriesCollection();
                        ((XYPlot)plot).setDataset(19, dataset);

                        XYSeries series = new XYSeries (vals [4]);
                        series.add(Double.parseDouble(vals [0]), Double.parseDouble(vals[2]));
                        series.add(Double.parseDouble(vals [1]), Double.parseDouble(vals[3]));
                        dataset.addSeries(series);
                        
                        XYItemRenderer renderer = new GuidoXYLineAndShapeRenderer(true, false);                         

                        ((XYPlot)plot).setRenderer(19, renderer);
                    }
                }
                else if (function.equalsIgnoreCase("setOrigin")) {
                     // The argument is "x,y"; date axes receive seconds and store milliseconds.
                     // The origin is kept for later rebuilds and also applied to the current XY
                     // plot at once.
                     String [] params = strTok.nextToken().split(",");
                    double xorigin = Double.parseDouble(params [0]);
                    double yorigin = Double.parseDouble(params [1]);
                    if (XAxisType.equalsIgnoreCase("date")) {
                        xorigin = xorigin * 1000;
                    }
                    if (YAxisType.equalsIgnoreCase("date")) {
                        yorigin = yorigin * 1000;
                    }                    
                    origin.clear();
                	origin.add(xorigin);
                	origin.add(yorigin);


                    if (masterChart != null) {
                        Plot plot = masterChart.getChart().getPlot();
                        if (plot != null) {
                            if (plot instanceof XYPlot) {
                                ((XYPlot)plot).getDomainAxis().setAutoRange(false);
                                ((XYPlot)plot).getDomainAxis().setLowerBound(origin.elementAt(0));
                                ((XYPlot)plot).getRangeAxis().setAutoRange(false);
                                ((XYPlot)plot).getRangeAxis().setLowerBound(origin.elementAt(1));

                                ((XYPlot)plot).getDomainAxis().setLabelPaint(UIManager.getColor("Label.foreground"));
                                ((XYPlot)plot).getDomainAxis().setTickLabelPaint(UIManager.getColor("Label.foreground"));
                                ((XYPlot)plot).getRangeAxis().setLabelPaint(UIManager.getColor("Label.foreground"));
                                ((XYPlot)plot).getRangeAxis().setTickLabelPaint(UIManager.getColor("Label.foreground"));
                                                                
                            }
                        }
                    }
                }
                 else if (function.equalsIgnoreCase("setExtent")) {
                    // Same format as setOrigin, but sets the upper bounds. Non-numeric values are
                    // ignored.
                    String [] params = strTok.nextToken().split(",");
                    try {
                        double xextent = Double.parseDouble(params [0]);
                        double yextent = Double.parseDouble(params [1]);
                        
                        if (XAxisType.equalsIgnoreCase("date")) {
                            xextent = xextent * 1000;
                        }
                        if (YAxisType.equalsIgnoreCase("date")) {
                            yextent = yextent * 1000;
                        }                    
                        
                        extent.clear();
                    	extent.add(xextent);
                    	extent.add(yextent);

                        if (masterChart != null) {
                            Plot plot = masterChart.getChart().getPlot();
                            if (plot != null) {
                                if (plot instanceof XYPlot) {
                                    ((XYPlot)plot).getDomainAxis().setAutoRange(false);
                                    ((XYPlot)plot).getDomainAxis().setUpperBound(extent.elementAt(0));
                                    ((XYPlot)plot).getRangeAxis().setAutoRange(false);
                                    ((XYPlot)plot).getRangeAxis().setUpperBound(extent.elementAt(1));

                                    ((XYPlot)plot).getDomainAxis().setLabelPaint(UIManager.getColor("Label.foreground"));
                                    ((XYPlot)plot).getDomainAxis().setTickLabelPaint(UIManager.getColor("Label.foreground"));
                                    ((XYPlot)plot).getRangeAxis().setLabelPaint(UIManager.getColor("Label.foreground"));
                                    ((XYPlot)plot).getRangeAxis().setTickLabelPaint(UIManager.getColor("Label.foreground"));
                                                                    
                                }
                            }
                        }
                    }
                    catch (NumberFormatException e) {
                        
                    }
                }
                else if (function.equalsIgnoreCase("toggleGrid")) {
                    // The stored flags and the plot's flags are flipped separately; the plot's are
                    // flipped later on the Swing thread.
                    if (masterChart != null) {
                        Plot plot = masterChart.getChart().getPlot();
                        if (plot instanceof XYPlot) {
                        	final XYPlot xyplot =  (XYPlot)plot;
                        	XGridVisible = ! XGridVisible;
                        	YGridVisible = ! YGridVisible;
                        	SwingUtilities.invokeLater(
                                    new Runnable() {
                                        public void run() {
                                        	xyplot.setDomainGridlinesVisible(!xyplot.isDomainGridlinesVisible());
                                        	xyplot.setRangeGridlinesVisible(!xyplot.isRangeGridlinesVisible());
                                            
                                        }
							}); 
                            
                        }
                    }
                }                                                             
                else if (function.equalsIgnoreCase("saveChart")) {
                    // The argument is "file,width,height"; both sizes are optional.
                    String params [] = strTok.nextToken().split(",");
                    // Filename cannot contain commas in this model!
                    String xSize = "";
                    String ySize = "";
                    if (params.length >= 2) 
                        xSize = params [1];
                    if (params.length >= 3)
                        ySize = params [2];
                    this.saveChart(params [0], xSize, ySize);
                }
                else if (function.equalsIgnoreCase("scale")) {
                    // Six values, "xmin,xmax,ymin,ymax,xtick,ytick": "0,100,0,1,10,0" sets x from
                    // 0 to 100 with ticks every 10, and y from 0 to 1 with automatic ticks. Tick
                    // units apply only when positive and only to number and log axes. Any other
                    // count of values is ignored.
                    String vals [] = strTok.nextToken().split(",");
                    
                    if (vals.length == 6) {
                        Plot plot = masterChart.getChart().getPlot();
                        if (plot instanceof XYPlot) {
                        	final XYPlot xyplot = (XYPlot)plot;

                            final ValueAxis range = xyplot.getRangeAxis();
                            final ValueAxis domain = xyplot.getDomainAxis();
                            SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        domain.setRange(Double.parseDouble(vals [0]), Double.parseDouble(vals [1]) );
                                        if (Double.parseDouble(vals [4]) > 0.0) {
                                            if  (domain instanceof NumberAxis)
                                                ((NumberAxis)domain).setTickUnit(new NumberTickUnit (Double.parseDouble(vals [4])));
                                            else if  (domain instanceof LogAxis)
                                                ((LogAxis)domain).setTickUnit(new NumberTickUnit (Double.parseDouble(vals [4])));
                                        }
                                        range.setRange(Double.parseDouble(vals [2]), Double.parseDouble(vals [3]));
                                        if (Double.parseDouble(vals [5]) > 0.0) {
                                            if  (range instanceof NumberAxis)
                                                ((NumberAxis)range).setTickUnit(new NumberTickUnit (Double.parseDouble(vals [5])));
                                            else if  (range instanceof LogAxis)
                                                ((LogAxis)range).setTickUnit(new NumberTickUnit (Double.parseDouble(vals [5])));
                                        }
                                           
                                    }
                                }
                            );
                    
                        }                            
                    }                        
                }
                else if (function.equalsIgnoreCase("zoomAll")) {
                    // Both branches restore automatic bounds on both axes through the panel, on
                    // the Swing thread.
                    if (masterChart != null) {
                        final GuidoChartPanel panel = masterChart;
                        if (masterChart.getChart().getPlot() instanceof CategoryPlot) {
                        	SwingUtilities.invokeLater(
                                    new Runnable() {
                                        public void run() {
                                            CategoryPlot catplot = (CategoryPlot)masterChart.getChart().getPlot();
                                            panel.restoreAutoDomainBounds();
                                              panel.restoreAutoRangeBounds();
                                            
                                        }
                                    });
                             
                        }    
                        else {
                        	SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        XYPlot xyplot = (XYPlot)masterChart.getChart().getPlot();
                                       
                                        panel.restoreAutoDomainBounds();
                                          panel.restoreAutoRangeBounds();
                                        
                                    }
                                }); 
                           
                      }
                    }
                }
                else if (function.equalsIgnoreCase("toggleLegend")) {
                    // Either removes the legend and keeps it, or puts the kept legend back;
                    // setLegend records the state so the next rebuild matches. The kept legend is
                    // read when the toggle is queued, not when it runs.
                    if (masterChart != null) {
                        final GuidoChartPanel panel = masterChart;
                        final LegendTitle hiddenLegend = hiddenLegendStore;
                        final JFreeChart chart = panel.getChart();
                        SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        
                                        if (chart.getLegend() == null && hiddenLegend != null) {
                                            chart.addLegend(hiddenLegend);
                                            hiddenLegendStore = null;
                                            setLegend (true);

                                        }
                                        else {
                                            hiddenLegendStore = chart.getLegend();
                                            chart.removeLegend();
                                            setLegend (false);
                                            
                                        }
                                    }
                                }); 
                    }                
                }
                else if (function.equalsIgnoreCase("lagIntervalsOn")) {
                    // Same band layout as on variogram charts, based on the current domain upper
                    // bound. The plot must be an XY plot.
                    if (masterChart != null) {
                        Plot plot = masterChart.getChart().getPlot();
                        double lag = Double.parseDouble(retrieveDefault("variogram lag"));
                        double lagMax = ((XYPlot)plot).getDomainAxis().getUpperBound();
                        for (double idx = lag / 2.0; idx < (lagMax + lag) /* just incase we're real near the edge */; 
                            idx += lag * 2.0   ) { 
                            
                            IntervalMarker target = new IntervalMarker(idx, idx + lag);
                            target.setPaint(new Color(188, 188, 188, 128)); 
                            ((XYPlot)plot).addDomainMarker(target);
                        }
                    }
                }
                else if (function.equalsIgnoreCase("lagIntervalsOff")) {
                    // Clears every domain marker on the plot, not only the lag bands.
                    if (masterChart != null) {
                        Plot plot = masterChart.getChart().getPlot();
                        ((XYPlot)plot).clearDomainMarkers();
                    }
                }                                                
                else if (function.equalsIgnoreCase("toggleLabels")) {
                    // The flag flips at once. On the Swing thread, each renderer gets the shared
                    // label generator if it has none, and then the new visibility.
                    if (masterChart != null) {
                        Plot plot = masterChart.getChart().getPlot();
                        final boolean useShowLabels = ! showLabels;
                        showLabels = useShowLabels;
                        if (plot instanceof XYPlot) {
                            int count = 0;
                            while (true) {
                                final XYItemRenderer renderer = ((XYPlot) plot).getRenderer(count);
                                if (renderer == null)
                                    break;
                                count++;
                                SwingUtilities.invokeLater(
                                        new Runnable() {
                                            public void run() {
                                                if (renderer.getBaseItemLabelGenerator() == null)
                                                    renderer.setItemLabelGenerator(labelGenerator);
                                                renderer.setBaseItemLabelsVisible(useShowLabels);
                                            }
                                        }); 
                            
            }
                            
                        }                         
                    }    
                }

                else if (function.equalsIgnoreCase("toggleLine")) {
                    // The argument is a renderer index. Series 0 of that renderer is flipped, with
                    // a null flag counting as visible, and notification is on so the chart
                    // redraws.
                    int series = Integer.parseInt(strTok.nextToken());
                    if (masterChart != null) {
                        Plot plot = masterChart.getChart().getPlot();
                        if (plot instanceof XYPlot) {
                        	   final XYItemRenderer renderer = ((XYPlot)plot).getRenderer(series);
                            if (renderer != null) {
                                if (renderer.getSeriesVisible(0) == null || renderer.getSeriesVisible(0))
                                	SwingUtilities.invokeLater(
                                            new Runnable() {
                                                public void run() {
                                                    renderer.setSeriesVisible(0, false,true);
                                                }
                                            }); 
                                    
                                else
                                	SwingUtilities.invokeLater(
                                            new Runnable() {
                                                public void run() {
                                                    renderer.setSeriesVisible(0, true,true);
                                                }
                                            }); 
                                       
                            }    
                        }
                    }
                }                 
            }
        }
    }
    
    /*********************************************************************
     * Part of the <tt>StatusItem</tt> interface.
     * @param key the item to set
     * @param value the value
     ********************************************************************/
    public void updateStatus (String key, final String value) {
    	// Parsing runs on the Swing thread because it replaces Swing components and chart objects.
    	SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        parseStatusString(value);
                    }
                }
                );
    }

    /*********************************************************************
     * Part of the <tt>StatusItem</tt> interface.
     * @param key the item to clear.
     ********************************************************************/
    public void clearStatus (String key) {
        // Clears the datasets and removes the panel on the Swing thread.
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        clearChart(true);
                    }
                }
                );
    }

    /*********************************************************************
     * This public method is used to register this object as being a
     * listener for changes in a status item.
     * @param key the key to listen on (e.g. lastProcess)
     ********************************************************************/
    public void setStatusItem (String key) {
        // Registers for updates on the key; each update then arrives through updateStatus.
        ClientManager.getSharedInstance().registerStatusItem(key,this);
    }
    
    /**
     * Set by the channel constructor and by channelAccepted, and cleared in channelClosed.
     */
    public SSIPChannel channel = null;
    /**
     * Set by the "context" group. It drives the statistics and variogram behaviour and is the
     * document key on close.
     */
    String chartContext;
    /**
     * Set by the "chartType" group. getTypeString returns it, including in signature error
     * messages.
     */
    String variogramChartType;
    public void channelAccepted(SSIPChannel chan, byte []acceptData) {
        this.channel = chan;
    }

    public void channelClosed(SSIPChannel chan, String reason) {        
        
        // A close reason that starts with "Already destroyed" also removes the chart's documents
        // under both contexts, on the Swing thread.
        if (reason.startsWith("Already destroyed")) {
            Runnable r = new Runnable () {
                public void run() {
                    DocumentManager.removeDocument("variogram",handshake);
                    DocumentManager.removeDocument("statistics",handshake);
                }
            };
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            }
            else {
                SwingUtilities.invokeLater(r);
            }
        }
        channel = null;
    }

    public void channelMessageIncoming(SSIPChannel chan) {
        if (chan != null) {
            byte [] data = chan.recv();
            // The bytes are decoded with Language.bytesToString, and parsing is queued to the
            // Swing thread.
            final String msg = Language.bytesToString(data);
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        parseStatusString (msg);
                    }
                }
                );
            
            
        }
    }

    public String getContext () {
        return chartContext;
    }
    
    public void setContext (String context) {
        this.chartContext = context;
    }

    public void setType (String type) {
        variogramChartType = type;
    }
    
    public String getTypeString () {
        return variogramChartType;
    }
    
    /**
     * Checks the context and type strings for null before comparing them.
     */
    public boolean isKrigingWeightsChart () {
        return chartContext != null && chartContext.equals("variogram") && 
            variogramChartType != null && variogramChartType.equals("kriging weights");
    }
    
    public boolean isAllOrientationsChart () {
        return chartContext != null && chartContext.equals("variogram") && variogramChartType != null && variogramChartType.equals("all orientations");
    }

    /**
     * A probability plot changes the range axis class in createChart and turns on crosshairs in
     * parseStatusString.
     */
    public boolean isProbabilityPlot () {
        return chartContext != null && chartContext.equals("statistics") && histogramType == 4;
    }
    
    public boolean isScatterDiagram () {
        return chartContext != null && chartContext.equals("statistics") && histogramType == 16;
    }
}
