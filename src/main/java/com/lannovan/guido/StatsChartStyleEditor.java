/*
 * Builds the Swing panels that edit how each trace of a statistics chart looks, and writes the
 * chosen settings back to the plot. One constructor handles XY histogram-family charts. It picks
 * the series a tab edits from the tab index and the bit flags in chart.histogramType. The other
 * constructor handles box-and-whisker category charts and records colours in the static
 * GuidoChart.bwSriesSettings. Every label and tab title comes through translation callbacks
 * registered with ClientManager.getMLT(), so rows are labelled and tabs are added only when
 * translated text is delivered. updatePlotProperties then reads the controls, applies them to the
 * renderers, may send marker settings to the server function BasicStatisticsStyles, and saves each
 * series' look in GuidoChart.preserveSeriesSettings under a key chosen by chart type.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.TimedOutException;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.layout.LCBLayout;
import org.jfree.ui.PaintSample;
import org.jfree.ui.StrokeSample;

/**
 * Appearance attributes for a Chart Series
 */
class StatsChartStyleEditor extends ChartStyleEditor {

  JComboBox markerType;
  /**
   * Holds an int model (1 to 30) in the histogram constructor and a double model (0.05 to 1.00) in
   * the box-and-whisker one. It stays null for histogram tabs 0 and 2 and for every
   * box-and-whisker series after the first, and updatePlotProperties uses that null to skip marker
   * and box-width handling.
   */
  JSpinner markerSize;
  /**
   * Index 0 is the "Line and Markers" choice and index 1 the "Line" choice, each added when its
   * translation arrives.
   */
  JComboBox displayType;
  /**
   * Translated text of the "Line" choice. updatePlotProperties compares the selected item against
   * it to decide whether markers are hidden.
   */
  String translatedLine = "";    
  /**
   * Histogram-family constructor: chartStyleIdxIn is the tab index, which picks the title from
   * labels unless the chart is a swath type, and histogram adds the top and bottom colour rows.
   */
  public StatsChartStyleEditor(GuidoChart chart, Plot plot,JTabbedPane tabs,int chartStyleIdxIn,boolean histogram) {
      super(chart, plot,tabs,chartStyleIdxIn,histogram);      
      String[] markers = {"*", "X", "+", ".", "O",
                          "(*)", "(.)", "(+)", "(x)", "(O)",
                          "[]", "[*]", "[x]",
                          "<>", "<*>", "<+>",
                          "/\\", "/*\\",
                          "|>", "|*>", "<|", "<*|",
                          "\\/", "\\*/",
                          "|", "/", "\\"};
      // One sample per marker code at size 5, stored in the same order as the markers array, so
      // index n holds the shape for markers[n].
      availableShapeSamples = new ShapeSample[27];
      for(int jdx=0; jdx < 27; jdx++)
      {
          // Gets the new Shape sample.
          availableShapeSamples[jdx] = VGChartStyleEditor.getShape(markers[jdx], 5.0f);
      }      
      // Tab titles indexed by chartStyleIdx for every chart type except 512 and 514.
      String[] labels={"Histogram","Cumulative Frequency","Normal Distribution",
                               "Markers","Probability Plot","Mean","Covariance",
                                "Tonnage", "Grade"
                              };
      // The series a tab edits is the count of series before it. Flag 2 of chart.histogramType
      // puts a histogram at series 0 and flag 1 a cumulative frequency series after it. For
      // example, the normal distribution tab (2) edits series 2 under type 11 and series 1 under
      // type 9.
      int seriesIndex = 0;
      if(plot instanceof XYPlot && histogramType != 0){
          if(chartStyleIdx == 1 && (chart.histogramType & 2) != 0){ // Cumulative Frequency Tab
              seriesIndex = 1;                      
          }
          else if(chartStyleIdx == 2){ // Normal Distribution Tab
              if((chart.histogramType & 2) != 0){
                  seriesIndex++;
              }
              if((chart.histogramType & 1) != 0){
                  seriesIndex++;
              }
          }
          else if (chartStyleIdx == 6 || chartStyleIdx == 8){
             seriesIndex++;
          }
          // Swath or its breakdown 
          else if (chartStyleIdx >= 9){
              if ((chart.histogramType & 2) != 0){
                  seriesIndex = chartStyleIdx - 8; // Tab numbers 9 and above
              }
              else{
                  seriesIndex = chartStyleIdx - 9;
              }
          }
          
          // The histogram tab splits a gradient bar paint into its top and bottom colours and uses
          // a flat paint for both. Its outline stroke and outline paint feed the line weight and
          // colour rows.
          if(chartStyleIdx == 0) {
              if (renderer.getSeriesPaint(0) instanceof GradientPaint) {
                primaryPaintSample = new PaintSample(((GradientPaint)renderer.getSeriesPaint(0)).getColor1());
                secondaryPaintSample = new PaintSample(((GradientPaint)renderer.getSeriesPaint(0)).getColor2());
              }
              else {
                primaryPaintSample = new PaintSample(renderer.getSeriesPaint(0));
                secondaryPaintSample = new PaintSample(renderer.getSeriesPaint(0));
              }
              strokeSample = new StrokeSample(renderer.getSeriesOutlineStroke(0));
              paintSample = new PaintSample(renderer.getSeriesOutlinePaint(0));
            }
          else {
              // For the other tabs, the colour and line weight rows start from series 0's paint
              // and stroke on renderer.
              paintSample = new PaintSample(renderer.getSeriesPaint(0));
              strokeSample = new StrokeSample(renderer.getSeriesStroke(0));
          }                    
      }

      setLayout(new BorderLayout());
      // Line widths of 1, 2 and 3 offered as stroke choices.
      availableStrokeSamples = new StrokeSample[3];      
      availableStrokeSamples[0] = new StrokeSample(new BasicStroke(1.0f));
      availableStrokeSamples[1] = new StrokeSample(new BasicStroke(2.0f));
      availableStrokeSamples[2] = new StrokeSample(new BasicStroke(3.0f));
      JPanel general = new JPanel(new BorderLayout());
      general.setBorder(BorderFactory.createTitledBorder(localizationResources.getString("General")));
      // Components are added in threes per row (label, control, button). A blank JLabel fills the
      // button column on rows that have no button.
      JPanel interior = new JPanel(new LCBLayout(6));
      interior.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
      JButton button = null;

      // Histogram (0) and normal distribution (2) tabs get no display type or marker rows, which
      // is why displayType and markerSize stay null for them.
      if(chartStyleIdx!=0 && chartStyleIdx!=2){
          String[] options = {"Line and Markers", "Line"};
          displayType = new JComboBox();          

          // Starts the marker sample from the symbol name stored for the edited series, so the row
          // shows the current marker.
          shapeSample = VGChartStyleEditor.getShape(
              theChart.seriesSettings.elementAt(seriesIndex).symbol.getName(), 
              5.0f);
            // The cast needs renderer to be a GuidoXYLineAndShapeRenderer. It is held final so the
            // callbacks below can read its shape visibility.
            final GuidoXYLineAndShapeRenderer r=(GuidoXYLineAndShapeRenderer)renderer;          
          
          // Each translation callback adds its item and then reselects. Index 1 is chosen only
          // when series 0 shapes are explicitly hidden; a null visibility flag means index 0. If
          // markers are hidden and this item arrives first, selecting index 1 throws because only
          // one item exists, the catch swallows it, and the "Line" callback makes the selection
          // once the second item is present.
          ClientManager.getMLT().registerGuidoTranslation("Line and Markers", new GuidoMLTHandler() {
                public void applyTranslatedText(String text) {
                    displayType.addItem(text); 
                    try{
                        displayType.setSelectedIndex(r.getSeriesShapesVisible(0)!=null && 
                         !r.getSeriesShapesVisible(0)?1:0);                        
                    }
                    catch(Exception e){}
                }
            } ); 
            
          ClientManager.getMLT().registerGuidoTranslation("Line", new GuidoMLTHandler() {
                public void applyTranslatedText(String text) {
                    displayType.addItem(text);
                    // Kept so updatePlotProperties can recognise the line-only choice in the
                    // current language.
                    translatedLine = text;
                    try{
                        displayType.setSelectedIndex(r.getSeriesShapesVisible(0)!=null && 
                         !r.getSeriesShapesVisible(0)?1:0);                        
                    }
                    catch(Exception e){}
                }
            } );           
          
          final JLabel variogramTrace = new JLabel("Style");
          ClientManager.getMLT().registerGuidoTranslation("Style",new GuidoMLTHandler()
          {
              public void applyTranslatedText(String translatedText)
              {
                  variogramTrace.setText(translatedText);
              }
          });
          
        // Style row: label, combo box and a blank in the button column.
        interior.add(variogramTrace);
        interior.add(displayType);
        interior.add(new JLabel(""));
        
        button = new JButton(localizationResources.getString("Select..."));
        // The action command tells this listener which selection the button asks for.
        button.setActionCommand("Shape");
        button.addActionListener(this);
        
        final JLabel markerSymbol = new JLabel("Marker symbol");
        ClientManager.getMLT().registerGuidoTranslation("Marker symbol",new GuidoMLTHandler()
        {
            public void applyTranslatedText(String translatedText)
            {
                markerSymbol.setText(translatedText);
            }
        });

        interior.add(markerSymbol);
        interior.add(shapeSample);
        interior.add(button);
        // Set the marker size
        int size = (int)theChart.seriesSettings.elementAt(seriesIndex).symbol.getSymbolSize();
        // The spinner starts at the stored symbol size truncated to an int. SpinnerNumberModel
        // throws IllegalArgumentException if that size is outside 1 to 30.
        markerSize = new JSpinner(new SpinnerNumberModel(size, 1, 30, 1));      
        final JLabel markerSizeLabel = new JLabel("Marker size");
        ClientManager.getMLT().registerGuidoTranslation("Marker size",new GuidoMLTHandler()
        {
            public void applyTranslatedText(String translatedText)
            {
                markerSizeLabel.setText(translatedText);
            }
        });

        interior.add(markerSizeLabel);
        
        // Placing the spinner at WEST of a wrapper keeps it at its preferred width instead of
        // stretching across the control column.
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(markerSize, BorderLayout.WEST);
        interior.add(wrapper);
        interior.add(new JLabel(""));    
    }    
    // Set the line weight if the style is not a scatter plot
    if(histogramType != 16){
        // The line weight row is skipped for type 16, the scatter plot case.
        final JLabel lineWeight = new JLabel("Line weight");
        ClientManager.getMLT().registerGuidoTranslation("Line weight",new GuidoMLTHandler()
        {
            public void applyTranslatedText(String translatedText)
            {
                lineWeight.setText(translatedText);
            }
        });

        interior.add(lineWeight);        
        button = new JButton(localizationResources.getString("Select..."));
        button.setActionCommand("Stroke");
        button.addActionListener(this);
        interior.add(strokeSample);
        interior.add(button);
    }
    
    final JLabel colour = new JLabel("Colour");
    ClientManager.getMLT().registerGuidoTranslation("Colour",new GuidoMLTHandler()
    {
        public void applyTranslatedText(String translatedText)
        {
            colour.setText(translatedText);
        }
    });

    interior.add(colour);
    button = new JButton(localizationResources.getString("Select..."));
    button.setActionCommand("Paint");
    button.addActionListener(this);
    interior.add(paintSample);
    interior.add(button);
    
    // Top and bottom colour rows edit primaryPaintSample and secondaryPaintSample, the two
    // gradient colours read for the histogram tab.
    if(histogram){
      final JLabel topColour = new JLabel("Top colour");
      ClientManager.getMLT().registerGuidoTranslation("Top colour",new GuidoMLTHandler()
        {
            public void applyTranslatedText(String translatedText)
            {
                topColour.setText(translatedText);
            }
        });      
      interior.add(topColour);
      button = new JButton(localizationResources.getString("Select..."));
      button.setActionCommand("Primary Paint");
      button.addActionListener(this);
      interior.add(primaryPaintSample);
      interior.add(button);
      final JLabel bottomColour = new JLabel("Bottom colour");
      ClientManager.getMLT().registerGuidoTranslation("Bottom colour",new GuidoMLTHandler()
        {
            public void applyTranslatedText(String translatedText)
            {
                bottomColour.setText(translatedText);
            }
        });            
      interior.add(bottomColour);
      button = new JButton(localizationResources.getString("Select..."));
      button.setActionCommand("Secondary Paint");
      button.addActionListener(this);
      interior.add(secondaryPaintSample);
      interior.add(button);
    }
    general.add(interior,BorderLayout.NORTH);
    JPanel appearance = new JPanel(new BorderLayout());
    appearance.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    appearance.add(general,BorderLayout.CENTER);
    
    String tab_labels="";    
    // Swath charts take tab titles from the label generator, offset by the tabs before the swath
    // lines. Under 514 tab 9 uses key 1, and under 512 tab 9 uses key 0, matching the series index
    // chosen above.
    if (chart.histogramType == 514){
        if(chartStyleIdx == 0) // Histogram trace
            tab_labels = chart.labelGenerator.getKeyAtIndex(chartStyleIdx);
        else  // Swath trace histogram
            tab_labels = chart.labelGenerator.getKeyAtIndex(chartStyleIdx - 8); //8 is to offset for other tabs in SWATH plot
    }
    else if (chart.histogramType == 512){
            tab_labels = chart.labelGenerator.getKeyAtIndex(chartStyleIdx - 9); //9 is to offset for other tabs in SWATH plot
    }
    else{
        tab_labels = labels[chartStyleIdx];
    } 
    
     // Set the tab style label
        ClientManager.getMLT().registerGuidoTranslation(tab_labels, new GuidoMLTHandler() {
            public void applyTranslatedText(String text) {
                // The tab is appended only when this callback runs, so tab order follows the order
                // in which translations are delivered.
                tabs.add(text, appearance);
            }
        });    
  }//End Histogram chart types ctr
  
  
  /** Box and whisker chart constructor.
    */
  public StatsChartStyleEditor(GuidoChart chart, Plot plot,JTabbedPane tabs,int chartStyleIdxIn) {
      super(chart, plot,tabs,chartStyleIdxIn,false);
      // Reads the paint for series chartStyleIdxIn. add appends it, so it lands at this series'
      // index only when boxColour already holds one entry for each earlier series. The casts to
      // Color require the renderer paints to be Color instances.
      Paint bwPaint = bwRenderer.getSeriesPaint(chartStyleIdxIn);
      GuidoChart.bwSriesSettings.boxColour.add((Color)bwPaint);
      paintSample = new PaintSample(bwPaint);
      // Only the first series' editor also builds the shared "All Series" tab, which holds the box
      // width and the marker colour.
      if (chartStyleIdxIn==0){      
          bwPaint = bwRenderer.getArtifactPaint();
          GuidoChart.bwSriesSettings.markerColour = (Color)bwPaint;
          primaryPaintSample = new PaintSample(bwPaint);
          double boxSize = bwRenderer.getMaximumBarWidth();          
          setLayout(new BorderLayout());
          JPanel general = new JPanel(new BorderLayout());
          general.setBorder(BorderFactory.createTitledBorder(localizationResources.getString("General")));
          JPanel interior = new JPanel(new LCBLayout(6));
          interior.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

          // Box width uses a double model stepping by 0.05. The renderer's current maximum bar
          // width must lie between 0.05 and 1.00, or SpinnerNumberModel throws
          // IllegalArgumentException.
          markerSize = new JSpinner(new SpinnerNumberModel(boxSize, 0.05d, 1.00d, 0.05d));      
          final JLabel barSizeLabel = new JLabel("Box width");
          ClientManager.getMLT().registerGuidoTranslation("Box width",new GuidoMLTHandler()
           {
                public void applyTranslatedText(String translatedText)
                {
                    barSizeLabel.setText(translatedText);
                }
           });

          interior.add(barSizeLabel);
          JPanel wrapper = new JPanel(new BorderLayout());
          wrapper.add(markerSize, BorderLayout.WEST);
          interior.add(wrapper);
          interior.add(new JLabel(""));   
          
          final JLabel topColour = new JLabel("Marker colour");
          ClientManager.getMLT().registerGuidoTranslation("Marker colour",new GuidoMLTHandler()
            {
                public void applyTranslatedText(String translatedText)
                {
                    topColour.setText(translatedText);
                }
            });      
          interior.add(topColour);
          JButton button = new JButton(localizationResources.getString("Select..."));
          button.setActionCommand("Marker Paint");
          button.addActionListener(this);
          interior.add(primaryPaintSample);
          interior.add(button);     
          
          
          general.add(interior,BorderLayout.NORTH);
          JPanel appearance = new JPanel(new BorderLayout());
          appearance.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
          appearance.add(general,BorderLayout.CENTER);  
          // The "All Series" tab is added when its title translation arrives, separately from the
          // per-series tab built below.
          ClientManager.getMLT().registerGuidoTranslation("All Series", new GuidoMLTHandler() {
            public void applyTranslatedText(String text) {
                tabs.add(text, appearance);
            }
        });    
      }      
                  
      // Every series, including the first, also gets its own tab with just a box colour row.
      setLayout(new BorderLayout());      
      JPanel general = new JPanel(new BorderLayout());
      general.setBorder(BorderFactory.createTitledBorder(localizationResources.getString("General")));
      JPanel interior = new JPanel(new LCBLayout(6));
      interior.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));      
      final JLabel colour = new JLabel("Box colour");
        ClientManager.getMLT().registerGuidoTranslation("Box colour",new GuidoMLTHandler()
        {
            public void applyTranslatedText(String translatedText)
            {
                colour.setText(translatedText);
            }
        });

    interior.add(colour);
    JButton button = new JButton(localizationResources.getString("Select..."));
    button.setActionCommand("Box Paint");
    button.addActionListener(this);
    interior.add(paintSample);
    interior.add(button);
  
    general.add(interior,BorderLayout.NORTH);  
    JPanel appearance = new JPanel(new BorderLayout());
    appearance.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    appearance.add(general,BorderLayout.CENTER);
    
    // The per-series tab title is the series name stored at the same index in bwSeries.
    String tab_labels = GuidoChart.bwSriesSettings.bwSeries.get(chartStyleIdxIn);
     // Set the tab style label
        ClientManager.getMLT().registerGuidoTranslation(tab_labels, new GuidoMLTHandler() {
            public void applyTranslatedText(String text) {
                tabs.add(text, appearance);
            }
        });   
  }// Box&Whisker chart ctr
  
  /**
   * This method stores the current preserve settings
   * corresponding to the picked chart style.
   * The stored settings can be used to preserve trace
   * appreances between chart style change.
   * @param hist_type
   * @param chrt_idx 
   */
  public void updatePreserveSeriesSettings(String hist_type,int chrt_idx){
      // Copies the five appearance fields of series chrt_idx onto the chart's preserve object.
      // Plain assignment shares the symbol and stroke objects rather than duplicating them. put
      // replaces any earlier entry under the same hist_type key.
      theChart.preserveSettObj=theChart.getPreserveSettingObj();
       //store the key and settings
       theChart.preserveSettObj.primaryColour = theChart.seriesSettings.elementAt(chrt_idx).primaryColour;
       theChart.preserveSettObj.secondaryColour = theChart.seriesSettings.elementAt(chrt_idx).secondaryColour; 
       theChart.preserveSettObj.symbol = theChart.seriesSettings.elementAt(chrt_idx).symbol; 
       theChart.preserveSettObj.stroke = theChart.seriesSettings.elementAt(chrt_idx).stroke;
       theChart.preserveSettObj.lines = theChart.seriesSettings.elementAt(chrt_idx).lines;
       GuidoChart.preserveSeriesSettings.put(hist_type,theChart.preserveSettObj);   
  }  
  
    
  /**
   * Applies this editor's controls to the plot after the base class applies its own part.
   * chart_idx picks both the renderer and the seriesSettings entry. The XY block runs only for
   * editors that built a marker spinner. The category block runs for box-and-whisker charts. The
   * final switch uses the histogramType field, not the hist_type argument, to choose the preserve
   * key.
   */
  public void updatePlotProperties(Plot plot,int chart_idx,int hist_type) {
      super.updatePlotProperties(plot,chart_idx,hist_type);
      if (markerSize != null && plot instanceof XYPlot) {        
        // The renderer is looked up by dataset index chart_idx. A missing renderer skips every
        // marker update.
        XYItemRenderer markerRenderer = ((XYPlot)plot).getRenderer(chart_idx);
        if (markerRenderer != null) {  
          // The Integer cast holds here because, on XY plots, only the histogram constructor
          // creates markerSize, and it uses an int model.
          int useMarkerSize = ((Integer)markerSize.getValue()).intValue();
          // The shape is rebuilt from the sample's marker name at the chosen size rather than
          // reusing the size-5 preview shape.
          markerRenderer.setSeriesShape(0, VGChartStyleEditor.getShape(shapeSample.getName(), useMarkerSize).getShape());
          ((GuidoXYLineAndShapeRenderer)markerRenderer).setSeriesShapesFilled(0, shapeSample.getFill());
          // For hist_type 4 and below, the display style index, marker name and size are also sent
          // to the server. A timeout is only logged, and the local renderer changes below still
          // apply.
          if(hist_type <= 4){
              DataBuffer buffer = ClientManager.getDataBufferFactory().create(); 
              buffer.setIntegerValue("cdf_style", displayType.getSelectedIndex());
              buffer.setStringValue("cdf_marker_style", shapeSample.getName());
              buffer.setIntegerValue("cdf_marker_size", ((Integer)markerSize.getValue()).intValue());           
              try{
                  ExecServerFunction.exec("BasicStatisticsStyles",buffer);
              }
              catch(TimedOutException except){
                  System.err.println("Update Basic Statistics Styles: Timed out");
              }
          }
                    
          // Choosing the line-only item hides the markers on series 0 of renderer, and any other
          // choice shows them.
          if(((String)displayType.getSelectedItem()).equals(translatedLine))
          {
              ((GuidoXYLineAndShapeRenderer)renderer).setSeriesShapesVisible(0, false);
          }
          else
          {
              ((GuidoXYLineAndShapeRenderer)renderer).setSeriesShapesVisible(0, true);
          }
          // Records the shape actually set on the renderer, with its fill, name and size, plus the
          // colour and stroke, so the preserve step below copies current values.
          this.theChart.seriesSettings.elementAt(chart_idx).symbol = new ShapeSample(markerRenderer.getSeriesShape(0), shapeSample.getFill(), shapeSample.getName(), useMarkerSize);
          this.theChart.seriesSettings.elementAt(chart_idx).primaryColour=(Color)paintSample.getPaint();
          this.theChart.seriesSettings.elementAt(chart_idx).stroke= strokeSample.getStroke();
        }
      }
        
      if(plot instanceof CategoryPlot)
      {
          if (bwRenderer != null) {
              // Only the "All Series" editor (index 0 with a spinner) writes the box width and
              // marker colour. The Double cast matches its double model.
              if(chart_idx==0 && markerSize!=null){
                  GuidoChart.bwSriesSettings.barWidth = ((Double)markerSize.getValue()).doubleValue();
                  bwRenderer.setMaximumBarWidth(GuidoChart.bwSriesSettings.barWidth);
                  GuidoChart.bwSriesSettings.markerColour=(Color)primaryPaintSample.getPaint();
                  bwRenderer.setArtifactPaint(primaryPaintSample.getPaint());
              }              
              // Each series' box colour goes to both the renderer and the shared list, replacing
              // the entry appended by the constructor.
              bwRenderer.setSeriesPaint(chart_idx, paintSample.getPaint());
              GuidoChart.bwSriesSettings.boxColour.set(chart_idx, (Color)paintSample.getPaint());
          }
      }
      else{
      //set the preserve settings object
          switch (histogramType) {
          // Types 1 and 4 save under "Cumulative_Freq" and type 2 under "Histogram". Type 3 holds
          // both: series 0 is the histogram and any later series is the cumulative frequency.
          case 1:
          case 4:
              updatePreserveSeriesSettings("Cumulative_Freq",chart_idx);
              break;
          case 2:
              updatePreserveSeriesSettings("Histogram",chart_idx);
              break;
          case 3:
              if(chart_idx == 0){
                  updatePreserveSeriesSettings("Histogram",chart_idx);
              }
              else{
                  updatePreserveSeriesSettings("Cumulative_Freq", chart_idx);
              }
              break;
          case 8:
          case 12:
          case 136:
              // An editor built for tab 2 has no marker spinner, so the XY block above skips it.
              // For such editors these lines are what copy the colour and stroke into
              // seriesSettings before they are preserved.
              this.theChart.seriesSettings.elementAt(chart_idx).primaryColour=(Color)paintSample.getPaint();                  
              this.theChart.seriesSettings.elementAt(chart_idx).stroke= strokeSample.getStroke();
              updatePreserveSeriesSettings("Normal_Distribution",chart_idx);              
              break;
          // With type 9 there is no histogram series, so series 0 is the cumulative frequency and
          // series 1 is the normal distribution.
          case 9:
              if(chart_idx == 0){
                  updatePreserveSeriesSettings("Cumulative_Freq",chart_idx);
              }
              if(chart_idx == 1){
                  this.theChart.seriesSettings.elementAt(chart_idx).primaryColour=(Color)paintSample.getPaint();                  
                  this.theChart.seriesSettings.elementAt(chart_idx).stroke= strokeSample.getStroke();
                  updatePreserveSeriesSettings("Normal_Distribution",chart_idx);
              }
              break;
          // With type 10 series 0 is the histogram and series 1 is the normal distribution.
          case 10:
              if(chart_idx == 0){
                  updatePreserveSeriesSettings("Histogram",chart_idx);
              }
              if(chart_idx == 1){
                  this.theChart.seriesSettings.elementAt(chart_idx).primaryColour=(Color)paintSample.getPaint();                  
                  this.theChart.seriesSettings.elementAt(chart_idx).stroke= strokeSample.getStroke();
                  updatePreserveSeriesSettings("Normal_Distribution",chart_idx);
              }
              break;
          // Type 11 holds all three series, in the order histogram, cumulative frequency, normal
          // distribution.
          case 11:
              if(chart_idx == 0){
                  updatePreserveSeriesSettings("Histogram",chart_idx);
              }
              if(chart_idx == 1){
                  updatePreserveSeriesSettings("Cumulative_Freq",chart_idx);
              }
              if(chart_idx == 2){
                  this.theChart.seriesSettings.elementAt(chart_idx).primaryColour=(Color)paintSample.getPaint();                  
                  this.theChart.seriesSettings.elementAt(chart_idx).stroke= strokeSample.getStroke();
                  updatePreserveSeriesSettings("Normal_Distribution",chart_idx);
              }
              break;
          // Scatter plots save under a single key whatever the series index.
          case 16:
              updatePreserveSeriesSettings("Scatter_Plot",chart_idx);
              break;
         // Series 0 saves as "MeanOrGrade" and every other series as "VarianceOrTonnage".
         case 128:
         case 256:
              String swathNumberString;
              if(chart_idx == 0)  {
                  swathNumberString = "MeanOrGrade";
              }
              else{
                  swathNumberString = "VarianceOrTonnage";
              }
              updatePreserveSeriesSettings(swathNumberString, chart_idx);
              break;
        case 512:
              // Swath lines are numbered from 1, so series 0 saves as "Swath_lines1".
              String trendNumberString = "Swath_lines"+(Integer.toString(chart_idx + 1));
              updatePreserveSeriesSettings(trendNumberString, chart_idx);
              break;
        case 514:
              if(chart_idx == 0){
                 updatePreserveSeriesSettings("Histogram",chart_idx);
              }
              else{              
                // Series 0 is the histogram here, so series 2 saves as "Swath_lines2", which lines
                // up with the 512 keys.
                String swathLineNumber = "Swath_lines"+(Integer.toString(chart_idx));
                updatePreserveSeriesSettings(swathLineNumber,chart_idx);
              }
              break;
        // Other chart types save no preserve settings.
        default:
              break;
        }
      }
      
  }//End updatePlotProperties
    
}
