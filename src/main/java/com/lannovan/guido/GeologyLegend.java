/*
 * Builds and paints a legend with one coloured or patterned swatch for each distinct code found in
 * a list of intervals. addCode empties the lists, skips null codes, gap markers and repeats, and
 * looks each remaining code up through PatternFill.get_pattern. Each code adds a LegendItem with
 * the matched style, or a white "Undefined" item when no style matches. paintComponent first calls
 * resizeIfRequired, which resizes the panel only when the item count has changed, and then draws
 * each item as a 30-pixel box with its label into an off-screen image. addCode, resizing and
 * painting all synchronize on legendset itself.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTranslator;
import com.lannovan.util.VectorUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.VolatileImage;
import java.util.Iterator;
import java.util.Vector;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GeologyLegend extends GuidoPanel implements GuidoMLTHandler
{
  /**
   * Set by applyTranslatedText: either through the translator registration or, with no translator,
   * directly to "Legend" in the constructor.
   */
  String legend_label = "";
  
  /**
   * Kept by setColumn and compared by isColumn. A null table_name argument to isColumn throws
   * NullPointerException, because equals is called on the argument.
   */
  String table_name = "";
  String field_name = "";
    
  /**
   * Besides holding the items, this vector is the lock shared by addCode, resizeIfRequired and
   * paintComponent.
   */
  Vector legendset;  // of  LegendItem
  /**
   * Codes already added in the current addCode call, used to skip repeats; it is emptied together
   * with legendset.
   */
  Vector codes;   // of StringItem

  public void setColumn (String table_name, String field_name)
  {
    if (!isColumn(table_name, field_name))
    {
      this.table_name = table_name;
      this.field_name = field_name;
    }
  }    
  
  public boolean isColumn (String table_name, String field_name)
  {
    return table_name.equals(this.table_name) && field_name.equals(this.field_name);
  }    
  
  
  public GeologyLegend()
  {
    super(0f, 0f);
    // Only a move triggers a repaint here; resize, show and hide events do nothing.
    this.addComponentListener(new ComponentListener(){

      @Override
      public void componentHidden(ComponentEvent e)
      {
      }

      @Override
      public void componentMoved(ComponentEvent e)
      {
        repaint();
      }

      @Override
      public void componentResized(ComponentEvent e)
      {
      }

      @Override
      public void componentShown(ComponentEvent e)
      {
      }
      
    });
    
    legendset = new Vector();
    codes = new Vector();
    
    // With a translator present, the panel registers so the translator can call
    // applyTranslatedText with the localized "Legend"; otherwise the literal text is applied at
    // once.
    if (ClientManager.getMLT() != null)
      ClientManager.getMLT().registerGuidoTranslation("Legend", this);
    else
      applyTranslatedText("Legend");
  }  

  public GeologyLegend(Interp interp, String name, TclObject body) throws TclException
  {
    // The default constructor runs first, so the lists and the translator registration exist
    // before GuidoObjectHelper.jaclConstructor processes the body.
    this();
    GuidoObjectHelper.jaclConstructor(this, interp, name, body);
  }

  public void clearAll()
  {
    legendset.removeAllElements();
    codes.removeAllElements();
    repaint();
  }

  /**
   * Replaces the whole legend rather than adding to it. For example, codes "SST", "SH", "SST",
   * "##GAP##" cause two style lookups and two items. The clearAll call inside the lock only
   * schedules a repaint, so painting cannot run against a half-built list.
   */
  public void addCode(Vector<Interval> intervals, String table_name, String field_name)
  {
    int number = intervals.size();   
    synchronized(legendset){
      clearAll();
      for (int codeIdx=0; codeIdx<number; codeIdx++)
      {
         Interval inter = intervals.elementAt(codeIdx);
         String code = inter.field_value;
         if (code != null)
         {
           StringItem search = new StringItem(code);

           // skip the '##GAP##' field and codes already in the list
           if (code.equals("##GAP##") || VectorUtils.search(codes, search) != -1)
             continue;
           
           VectorUtils.insert(codes, search);
  
           // These start at white and zero, and those values are used if get_pattern leaves them
           // unchanged.
           Doub r  = new Doub(1.0);
           Doub g  = new Doub(1.0);
           Doub b  = new Doub(1.0);
           Doub from = new Doub(0.0);
           Doub to = new Doub(0.0);
           StringBuffer match = new StringBuffer("");
           StringBuffer style_type = new StringBuffer("");
           StringBuffer fromDate = new StringBuffer("");
           StringBuffer toDate = new StringBuffer("");
           Vector plotting_pattern = PatternFill.get_pattern(table_name, field_name, code, r, g, b, match, style_type, from, to, fromDate, toDate);
  
           // If match is empty there is no style for the value, and if it is "Undefined"
           // the value has been mapped to undefined; both get an "Undefined" entry.
           // Otherwise an entry with the matched style is added.
           if (!match.toString().equals(""))
           {
             if (!match.toString().equalsIgnoreCase("Undefined"))
             {
               LegendItem item = new LegendItem(
                 match.toString(),
                 new Color(r.floatValue(), g.floatValue(),b.floatValue()),
                 plotting_pattern);
  
                 // Type "N" attaches a numeric from/to range and "D" attaches the date strings;
                 // any other type attaches neither.
                 if (style_type.toString().equals("N"))
                 {
                   item.set_numeric(from.doubleValue(), to.doubleValue());
                 }
                 else if (style_type.toString().equals("D"))
                 {
                   item.set_datetime(fromDate, toDate);
                 }
                 VectorUtils.insert(legendset, item);
             }
             else
             {
               // An item mapped to undefined always gets white and no pattern, so paintComponent
               // fills it as a plain white box. The translator handler can later supply its
               // translated label.
               LegendItem item = new LegendItem(
                 "Undefined",
                 Color.white,
                 null);
               VectorUtils.insert(legendset, item);
               if (ClientManager.getMLT() != null)
               {
                 MLTranslator mlt = ClientManager.getMLT();
                 mlt.registerGuidoTranslation("Undefined", new LegendItemLabelHandler(item, this, match.toString()));
               }
             }
           }
           else
           {
             // Same "Undefined" item as above, but the handler receives the empty match string.
             LegendItem item = new LegendItem(
               "Undefined",
               Color.white,
               null);
             VectorUtils.insert(legendset, item);
             if (ClientManager.getMLT() != null)
             {
               ClientManager.getMLT().registerGuidoTranslation("Undefined", new LegendItemLabelHandler(item, this, match.toString()));
             }
           }
         }
      }
    }
  }

  
  public void applyTranslatedText(String text)
  {
    legend_label = text;
    repaint();
  }
  
  /**
   * Font metrics come from a throwaway 10x10 volatile image, built once on the first call. That
   * call happens during painting, so the component can create images by then.
   */
  protected void resizeIfRequired()
  {
    if (fontMetrics == null)
    {   
      // small off-screen image used only to obtain font metrics
      VolatileImage offScrImage  = createVolatileImage(10,10);
      Graphics offScrGC = offScrImage.getGraphics();
      fontMetrics = offScrGC.getFontMetrics();
    }
    
    synchronized(legendset)
    {
      // numLabelsLastRepaint starts at -1, so the first call always sizes the panel, even for an
      // empty legend. For example, 3 items with a font ascent of 12 give label_height 22 and a
      // height of 3*50+10+22 = 182. A longest label of 80 pixels gives a width of 80+60 = 140.
      if (legendset.size() != numLabelsLastRepaint)
      {
        int label_height = fontMetrics.getAscent() + 10;
        
        Iterator ip = legendset.iterator();
        int legendsHeight = legendset.size() * 50 + 10 + label_height+ 0;
        int longestlabel = 0;
        while (ip.hasNext())
        {
          LegendItem item = (LegendItem) ip.next();
          String label = item.field_value;
          if (fontMetrics.stringWidth(label) > longestlabel)
          {
             longestlabel = fontMetrics.stringWidth(label);
          }
        }
        longestlabel+= (10+30+10+10); // box width and gap on both sides plus 10 extra

        currentSize = new Dimension(longestlabel, legendsHeight);
        setSize(currentSize.width,  currentSize.height);
        setMinimumSize(currentSize);
        setPreferredSize(currentSize);
        numLabelsLastRepaint = legendset.size();
      }
    }
  }
  
  /**
   * Sizing cache: count of items at the last resize, the size then applied, and the lazily created
   * font metrics.
   */
  int numLabelsLastRepaint = -1;
  Dimension currentSize  = new Dimension(10,10);
  FontMetrics fontMetrics = null;
  
  protected void paintComponent(Graphics graphics)
  {
    super.paintComponent(graphics);

    try
    {
      // Each paint pauses 60 ms on the painting thread; an interrupt just ends the pause early.
      Thread.sleep(60);
    }
    catch (InterruptedException e)
    {
    }
    
    resizeIfRequired();
    
    // A fresh image matching currentSize is made on every paint, so it always matches the latest
    // resize.
    VolatileImage offScrImage  = createVolatileImage(currentSize.width, currentSize.height);
    int label_height = fontMetrics.getAscent() + 10;

    Graphics offScrGC = offScrImage.getGraphics();
    offScrGC.clearRect(0, 0, currentSize.width, currentSize.height);
    
    int idx = 0;
    
      synchronized(legendset)
      {
        // Each item takes a 50-pixel row starting at label_height, with the box at x=10 and the
        // text at x=42. For example, the second item with ascent 12 has its box at y=72 and its
        // text baseline at 72+15+6 = 93.
        for (Iterator it = legendset.iterator(); it.hasNext(); )
        {
          LegendItem item = (LegendItem)it.next();
          // A translated label, when set, takes precedence over the raw matched value.
          String label = item.translated_field_value;
          if (label == null)
            label = item.field_value;
          int increment = 50;
          int rectX1 = 10; // left gap
          int rectY1 = label_height+idx; // top gap
          int rectWidth = 30; // size of box
          int rectHeight = 30; // size of box

          // A null pattern means a solid colour fill. Otherwise the box is cleared to white and
          // the pattern is drawn over it in the item colour.
          if (item.plotting_pattern == null)
          {
            offScrGC.setColor( item.colour);
            offScrGC.fillRect(10, rectY1, 30, 30);
          }
          else
          {
            offScrGC.setColor(Color.white);
            offScrGC.fillRect(rectX1, rectY1, rectWidth, rectHeight);
            offScrGC.setColor( item.colour);          
  
            PatternFill.log_expand_pattern(offScrGC, 10, rectY1,
                                         10 + rectWidth, rectY1 + rectHeight,
                                         item.plotting_pattern, 100);      
          } 
          offScrGC.setColor(Color.black);
          offScrGC.drawRect(10, rectY1, 30, 30);      
          offScrGC.drawString(label, rectX1+rectWidth+2, rectY1+rectHeight/2+fontMetrics.getAscent()/2); // left gap + box width + 2 pixel gap
                  
          idx+=increment;
        }

          // The image is copied to the screen while the lock is still held.
          graphics.drawImage(offScrImage, 0, 0, this);
      }    
  }

}
