/*
 * Draws point annotations (a text label, a placeholder box or a vector symbol) along each polygon
 * the helper supplies, using settings that loadBuffer reads from a DataBuffer. loadBuffer must run
 * first, since every painting method reads the string fields it sets and it also tells the helper
 * which view is current. paintComponent picks paintField or paintSym from the attribute type. Each
 * places a mark with findPointPosition and the neighbour-index helpers, turns it with getRotation
 * and shifts it with findStartingPosition. In "Full View" marks repeat along each polygon, scaled
 * by the helper's scale ratio; other views draw one mark at the helper's zoom point, scaled by
 * zoomRatio.
 */
package com.lannovan.guido;

import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.util.FloatPoint;
import com.lannovan.util.GeometryUtils;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

class EntityPointViewer extends EntityObject
{
  String pointName;
  String entityType;
  /**
   * Where on the polygon the mark goes: "start", "last", "b1-2", "centroid", "centre" or
   * "Frequency" (repeated along the perimeter); point entities are always given "Normal Point".
   */
  String textPosition;
  String attType;
  String field;
  int no_decimals;
  String notation;
  String symbol;
  double textHeight;
  double textAngle;
  String textAngleType;
  /**
   * Set by loadBuffer when the text angle cannot be read; getRotation then replaces textAngle on
   * each call.
   */
  boolean rotationFromDField = false;
  String horizJust;
  String vertJust;
  boolean filled;
  /**
   * One of "angle", "forward", "backward" or "centre"; chooses how findStartingPosition moves the
   * point and which bearing getRotation uses in Relative mode.
   */
  String direction;
  double angleFromPoint;
  double distFromPoint;
  /**
   * "percentage" makes distFromPoint a percentage of the adjacent segment length instead of a
   * scaled distance.
   */
  String distType;
  /**
   * Perpendicular shift, read only for point entities; strings always get 0.
   */
  double offset;
  /**
   * Fixed scale used in place of helper.scaleRatio() whenever the view is not "Full View".
   */
  final double zoomRatio = 5.0;
  
  /**
   * Moves thisPoint in place; the two neighbours only supply bearings and segment lengths. The
   * base distance is distFromPoint times the helper's scale ratio in Full View, or times zoomRatio
   * otherwise.
   */
  public void findStartingPosition(Point thisPoint, Point prevPoint, Point nextPoint)
  {
    double bearingForward, bearingBackward;
    double distForward, distBackward;
    double distance, dist;
    double ang;

    distance = distFromPoint * helper.scaleRatio();
    if( ! helper.currentView.equals("Full View") ) {
      distance = distFromPoint * zoomRatio;
    }
    
    // A fixed bearing, independent of the neighbouring vertices.
    if( direction.equalsIgnoreCase("angle") ) {
      GeometryUtils.movePointAlongBearing(thisPoint, angleFromPoint, distance);
    }
    else if( direction.equalsIgnoreCase("forward") ) {
      bearingForward = GeometryUtils.findBearing(thisPoint, nextPoint);
      distForward = GeometryUtils.findDistance(thisPoint, nextPoint);
      
      dist = distance;
      // A percentage ignores the view scale: 50 on a 40-unit segment gives 0.5 × 40 = 20 units.
      if( distType.equalsIgnoreCase("percentage") ) {
        dist = (distFromPoint / 100.0) * distForward;
      }
      
      // Translate the position of the point along the line ...
      GeometryUtils.movePointAlongBearing(thisPoint, bearingForward, dist);
      
      // Translate the position of the point perpendicular to the line ...
      if (Math.abs(offset) > 0.005) {
        double offDist = offset * helper.scaleRatio();
        if( ! helper.currentView.equals("Full View") ) {
          offDist = offset * zoomRatio;
        }
        // Forward uses bearing + 90 and backward uses its reversed bearing − 90, which is the same
        // side of the line, so a positive offset lands on one consistent side.
        GeometryUtils.movePointAlongBearing(thisPoint, bearingForward + 90.0, offDist);
      }
    }
    else if( direction.equalsIgnoreCase("backward") ) {
      bearingBackward = GeometryUtils.findBearing(thisPoint, prevPoint);
      distBackward = GeometryUtils.findDistance(thisPoint, prevPoint);
      
      dist = distance;
      if( distType.equalsIgnoreCase("percentage") ) {
        dist = (distFromPoint / 100.0) * distBackward;
      }
      
      // Translate the position of a point along the line ...
      GeometryUtils.movePointAlongBearing(thisPoint, bearingBackward, dist);
      
      // Translate the position of a point perpendicular to the line ...
      if (Math.abs(offset) > 0.005) {
        double offDist = offset * helper.scaleRatio();
        if( ! helper.currentView.equals("Full View") ) {
          offDist = offset * zoomRatio;
        }
        GeometryUtils.movePointAlongBearing(thisPoint, bearingBackward - 90.0, offDist);
      }
    }
    else if( direction.equalsIgnoreCase("centre") ) {
      bearingForward = GeometryUtils.findBearing(thisPoint, nextPoint);
      bearingBackward = GeometryUtils.findBearing(thisPoint, prevPoint);
      
      // Averaging the two bearings, turned half a circle when they lie more than 180 apart, gives
      // the bisector, and the negated distance moves away from that average direction.
      ang = (bearingForward + bearingBackward) / 2.0;
      // E.g. forward 10 and backward 350 average to 180; their gap of 340 exceeds 180, so the
      // angle becomes 360, which lies between them.
      if( Math.abs(bearingForward - bearingBackward) > 180.0 ) {
        ang += 180.0;
      }
      GeometryUtils.movePointAlongBearing(thisPoint, ang, -distance);
    }
  }
  
  
  /**
   * Returns radians for AffineTransform.getRotateInstance, which turns clockwise on screen for
   * positive values. "vertical" adds a quarter turn. usePrevNextOnly takes both bearings from the
   * prev-to-next chord. An unknown angle type returns 0.
   */
  public double getRotation(Point prevPoint, Point thisPoint, Point nextPoint,
                            boolean vertical, boolean usePrevNextOnly)
  {
    double return_val = 0.0;  // value in radians ....
    
    double bearingForward, bearingBackward;
    
    // textAngle is overwritten here, so the derived value stays in the field for later calls.
    if( rotationFromDField ) {
      textAngle = thisPoint.x + thisPoint.y;
    }
    
    if( textAngleType.equalsIgnoreCase("Absolute") ) {
      if( vertical ) {
        // Absolute angles are negated so a positive angle turns counter-clockwise on screen; the
        // constant converts degrees to radians.
        return_val = -(textAngle - 90.0) * 0.017453292519943295;
      }
      else {
        return_val = -(textAngle) * 0.017453292519943295;
      }
    }
    else if( textAngleType.equalsIgnoreCase("Bearing") ) {
      if( vertical ) {
        return_val = (textAngle) * 0.017453292519943295;
      }
      else {
        // A bearing of 90 gives no rotation; a bearing of 0 gives −90 degrees.
        return_val = (textAngle - 90.0) * 0.017453292519943295;
      }
    }
    else if( textAngleType.equalsIgnoreCase("Relative") ) {
      // The chord between the neighbours gives one bearing for both directions when the mark is
      // not at the vertex itself.
      if( usePrevNextOnly ) {
        bearingForward = bearingBackward = GeometryUtils.findBearing(prevPoint, nextPoint);
      }
      else {
        bearingForward = GeometryUtils.findBearing(thisPoint, nextPoint);
        bearingBackward = GeometryUtils.findBearing(prevPoint, thisPoint);
      }
      
      if( direction.equalsIgnoreCase("forward") ) {
        return_val = (bearingForward + textAngle - 90.0) * 0.017453292519943295;
      }
      else if( direction.equalsIgnoreCase("backward") ) {
        return_val = (bearingBackward + textAngle - 90.0) * 0.017453292519943295;
      }
      else {
        // Any direction other than forward or backward, including "angle", uses the mean of the
        // two bearings, corrected across the 0/360 seam as in findStartingPosition.
        double meanBearing = (bearingBackward + bearingForward) / 2.0;
        if( Math.abs(bearingForward - bearingBackward) > 180.0 ) {
          meanBearing += 180.0;
        }
        return_val = ( meanBearing + (textAngle - 90.0) ) * 0.017453292519943295;
      }
    }
    
    return return_val;
  }
  
  
  /**
   * False only for "start" and "last", whose point is a vertex, so getRotation then uses the two
   * segments meeting there; every other position uses the prev-to-next chord.
   */
  public boolean  usePrevNextPoints()
  {
    boolean return_code = true;
    
    if( textPosition.equalsIgnoreCase("start") ) {
      return_code = false;
    }
    else if( textPosition.equalsIgnoreCase("last") ) {
      return_code = false;
    }
    
    return return_code;
  }
  
  
  /**
   * Sets point and returns the vertex index it lies on, or −1 when it lies between vertices; the
   * index feeds the neighbour-index helpers. Frequency is honoured only in Full View, and any
   * unmatched position falls back to the first vertex.
   */
  public int findPointPosition(Polygon p, Point point, double distance)
  {
    if( textPosition.equalsIgnoreCase("start") ) {
      point.setLocation(p.xpoints[0], p.ypoints[0]);
      return 0;
    }
    
    else if( textPosition.equalsIgnoreCase("last") ) {
      point.setLocation(p.xpoints[p.npoints-1], p.ypoints[p.npoints-1]);
      return p.npoints - 1;
    }
    
    else if( textPosition.equalsIgnoreCase("b1-2") ) {
      // The midpoint of the first two vertices, truncated by integer division.
      point.setLocation((p.xpoints[0] + p.xpoints[1]) / 2, (p.ypoints[0] + p.ypoints[1]) / 2);
      return -1;
    }
    
    else if( textPosition.equalsIgnoreCase("centroid") ) {
      GeometryUtils.findCentroid(p, point);
      return -1;
    }
    
    else if( textPosition.equalsIgnoreCase("centre") ) {
      GeometryUtils.findCentre(p, point);
      return -1;
    }
    
    else if( textPosition.equalsIgnoreCase("Frequency") && helper.currentView.equals("Full View") ) {
      // The returned value is used by the callers as the vertex index.
      return GeometryUtils.findPointOnPerimeter(point, p, distance);
    }
    
    point.setLocation(p.xpoints[0], p.ypoints[0]);
    return 0;
  }
  
  
  /**
   * For Frequency the previous index is pos itself. At vertex 0 it wraps to max_point − 2,
   * skipping the last vertex: with 5 points the previous of 0 is 3. A between-vertex position (−1)
   * uses vertex 0.
   */
  public int findPreviousPointPosition(int pos, int max_point)
  {
    int return_val = 0;
    
    if( textPosition.equalsIgnoreCase("Frequency") ) {
      return_val = pos;
    }
    else if( pos == 0 ) {
      return_val = max_point-2;
    }
    else if( pos > 0 ) {
      return_val = pos - 1;
    }
    else {
      return_val = 0;
    }
    
    return return_val;
  }
  
  
  /**
   * Frequency wraps the last index to 0, while other modes wrap it to 1 and map −1 to 1; for
   * "b1-2" (pos −1) the neighbours are therefore vertices 0 and 1.
   */
  public int findNextPointPosition(int pos, int max_point)
  {
    int return_val = 0;
    
    if( textPosition.equalsIgnoreCase("Frequency") ) {
      if( pos == max_point - 1 ) {
        return_val = 0;
      }
      else {
        return_val = pos + 1;
      }
    }
    else if( pos == max_point - 1 ) {
      return_val = 1;
    }
    else if( pos >= 0 ) {
      return_val = pos + 1;
    }
    else {
      return_val = 1;
    }
    
    return return_val;
  }
  
  
  /**
   * Builds the label text, then in Full View draws only a rectangle per mark sized from
   * textHeight. Other views draw the actual text in Courier at the zoom point.
   */
  public void paintField(Graphics2D g, Polygon p)
  {
    String text = "";
    int i, val, num;
    double distance;
    Point point;
    
    if( attType.equalsIgnoreCase("field") ) {
      text = field;
      // The field name gets a decimal point and no_decimals zeros: field "H" with 2 decimals gives
      // "H.00".
      if( no_decimals > 0 ) {
        text = text + ".";
        for(i=0; i<no_decimals; i++) {
          text= text + "0";
        }
      }
    }
    else if( attType.equalsIgnoreCase("note") ) {
      text = notation;
    }
    else if( attType.equalsIgnoreCase("note+field") ) {
      text = notation;
      text = text + field;
      if( no_decimals > 0 ) {
        text = text + ".";
        for(i=0; i<no_decimals; i++) {
          text= text + "0";
        }
      }
    }
    else if( attType.equalsIgnoreCase("(field)") ) {
      text = "(";
      text = text + field;
      if( no_decimals > 0 ) {
        text = text + ".";
        for(i=0; i<no_decimals; i++) {
          text= text + "0";
        }
      }
      text = text + ")";
    }
    
    point = new Point();
    
    double numchars = 5.0;
    
    if( helper.currentView.equals("Full View") ) {
      distance = 0.0;
      
      // To figure out how many times should we draw the point ...
      if( entityType.equalsIgnoreCase("string") ) {
        if( textPosition.equalsIgnoreCase("frequency") ) {
          if( distFromPoint > 0.0 ) {
            // Frequency repeats the mark every distFromPoint scaled units: a 100-unit perimeter at
            // a scaled spacing of 30 truncates to 3 marks. A non-positive spacing draws one mark.
            num = (int) (GeometryUtils.polygonPerimeter(p) / (distFromPoint * helper.scaleRatio()));
          }
          else {
            num = 1;
          }
        }
        else {
          num = 1;
        }
      }
      else {
        // Non-string entities get one mark per vertex.
        num = p.npoints;
      }
      
      // Now we iterate along the points drawing the point ...
      for(i=0; i<num; i++) {
        double rotation = 0.0;
        int pos = i;
        
        if( textPosition.equalsIgnoreCase("frequency") ) {
          // Distance grows before its first use, so the first mark sits one spacing along, not at
          // the start.
          distance += distFromPoint * helper.scaleRatio();
        }
        
        // Calculate the position of the point ...
        if( entityType.equalsIgnoreCase("string") ) {
          // pos becomes a vertex index, or −1 between vertices, which drives the neighbour lookup
          // below.
          pos = findPointPosition(p, point, distance);
        }
        else {
          point.setLocation(p.xpoints[i], p.ypoints[i]);
        }
        
        // Calculate previous and next point position ...
        int prevIndex = findPreviousPointPosition(pos, p.npoints);
        int nextIndex = findNextPointPosition(pos, p.npoints);
        
        // Rotation of the text at this point ...
        rotation = getRotation(new Point(p.xpoints[prevIndex], p.ypoints[prevIndex]),
                               point, new Point(p.xpoints[nextIndex], p.ypoints[nextIndex]),
                               false, usePrevNextPoints());
        
        // Now we translate the point along the direction if necessary ...
        findStartingPosition(point, new Point(p.xpoints[prevIndex], p.ypoints[prevIndex]),
                             new Point(p.xpoints[nextIndex], p.ypoints[nextIndex]));
        
        // First rotate, then draw the point ....
        g.setTransform(AffineTransform.getRotateInstance(rotation, point.x, point.y));
        
        // Deal with the textHeight, t-just and l-just ....
        int posx, posy;
        
        if( horizJust.equals("left") ) {
          posx = point.x;
        }
        else if( horizJust.equals("centre") ) {
          posx = point.x - (int) (textHeight * 2.5);
        }
        else {
          posx = point.x - (int) (textHeight * 5.0);
        }
        
        // "bottom" lifts the box by its scaled height so its lower edge meets the point; values
        // other than "bottom" and "centre" leave its top edge at the point.
        if( vertJust.equals("bottom") ) {
          posy = point.y - (int) (textHeight * helper.scaleRatio());
        }
        else if( vertJust.equals("centre") ) {
          posy = point.y - (int) (textHeight * helper.scaleRatio() / 2.0);
        }
        else {
          posy = point.y;
        }
        
        // And finally, draw the box !
        g.drawRect(posx, posy, (int) (textHeight * 5.0 * helper.scaleRatio()), (int) (textHeight * helper.scaleRatio()));
      }
    }
    else {
      // Font size is textHeight × 5 × 1.8, truncated: a text height of 2 gives 18 points.
      float fudgeFactor = (float) 1.8;
      Font oldFont = g.getFont();
      Font font = new Font("Courier", Font.PLAIN, (int) (textHeight * 5.0 * fudgeFactor));
      double rotation = 0.0;
      
      point = new Point(helper.zoomPoint);
      
      // Bounds are measured with the new font before it is set, for horizontal justification.
      Rectangle2D bounds = font.getStringBounds(text, g.getFontRenderContext());
      
      g.setFont(font);
      rotation = getRotation(helper.prevZoomPoint, point, helper.nextZoomPoint, false, false);
      findStartingPosition(point, helper.prevZoomPoint, helper.nextZoomPoint);
      g.setTransform(AffineTransform.getRotateInstance(rotation, point.x, point.y));
      
      int posx, posy;
      
      if( horizJust.equals("left") ) {
        posx = point.x;
      }
      else if( horizJust.equals("centre") ) {
        posx = point.x - (int) (bounds.getWidth() / 2.0);
      }
      else {
        posx = point.x - (int) bounds.getWidth();
      }
      
      LineMetrics met = font.getLineMetrics(text, g.getFontRenderContext());
      // Ascent minus descent: "bottom" puts the baseline on the point, "centre" lowers it by half
      // of this, other values by all of it.
      val = (int) (met.getAscent() - met.getDescent());
      if( vertJust.equals("bottom") ) {
        posy = point.y;
      }
      else if( vertJust.equals("centre") ) {
        posy = point.y + val / 2;
      }
      else {
        posy = point.y + val;
      }
      
      g.drawString(text, posx, posy);
      // Only the font is restored here; paintComponent restores the transform.
      g.setFont(oldFont);
    }
  }
  
  
  /**
   * Only widens the bounds passed in, so callers seed them with extreme values. Each element of
   * strings is a Vector of FloatPoint.
   */
  public void getBounds(Vector strings, FloatPoint lowBound, FloatPoint highBound)
  {
    int i, j;
    FloatPoint first;
    Vector string;
    
    for(i=0; i<strings.size(); i++) {
      string = (Vector) strings.elementAt(i);
      for(j=0; j<string.size(); j++) {
        first = (FloatPoint) string.elementAt(j);
        
        if( first.x < lowBound.x )
          lowBound.x = first.x;
        if( first.y < lowBound.y )
          lowBound.y = first.y;
        
        if( first.x > highBound.x )
          highBound.x = first.x;
        if( first.y > highBound.y )
          highBound.y = first.y;
      }
    }
  }
  
  
  /**
   * Each inner Vector is a polyline in symbol units. y is negated so symbol y points up on screen,
   * then scaled and added to the point plus offset. The rotation about the point replaces the
   * graphics transform.
   */
  public void paintSym(Vector strings, Graphics2D g, int scale, Point point, Point offset, double rotation)
  {
    int i, j;
    Vector string;
    FloatPoint first, second;
    Polygon poly;
    
    // Rotate about the starting position ...
    g.setTransform(AffineTransform.getRotateInstance(rotation, point.x, point.y));
    
    if( ! filled ) {
      for(i=0; i<strings.size(); i++) {
        string = (Vector) strings.elementAt(i);
        // Consecutive pairs; a polyline with a single point draws no line.
        for(j=0; j<string.size()-1; j++) {
          first = (FloatPoint) string.elementAt(j);
          second = (FloatPoint) string.elementAt(j+1);
          
          g.drawLine( (int) (first.x * scale + point.x) + offset.x,
                      (int) (-first.y * scale + point.y) + offset.y,
                      (int) (second.x * scale + point.x) + offset.x,
                      (int) (-second.y * scale + point.y) + offset.y  );
        }
      }
    }
    else {
      for(i=0; i<strings.size(); i++) {
        string = (Vector) strings.elementAt(i);
        poly = new Polygon();
        
        for(j=0; j<string.size(); j++) {
          first = (FloatPoint) string.elementAt(j);
          
          if( j < string.size() - 1 ) {
            second = (FloatPoint) string.elementAt(j+1);
            
            g.drawLine( (int) (first.x * scale + point.x) + offset.x,
                        (int) (-first.y * scale + point.y) + offset.y,
                        (int) (second.x * scale + point.x) + offset.x,
                        (int) (-second.y * scale + point.y) + offset.y );
          }
          // Filled symbols draw the outline and also collect every vertex for the fill.
          poly.addPoint((int) (first.x * scale + point.x) + offset.x, (int) (-first.y * scale + point.y) + offset.y);
        }
        
        g.fillPolygon(poly);
      }
    }
  }
  
  
  /**
   * Repeats paintField's placement loop but draws the named symbol at each position.
   */
  public void paintSym(Graphics2D g, Polygon p)
  {
    int scale;
    int i, num;
    double distance, rotation;
    Point point, offset;
    Vector strings;
    FloatPoint lowBound, highBound;
    
    point = new Point();
    
    lowBound = new FloatPoint((float) 9999.0, (float) 9999.0);
    highBound = new FloatPoint((float) -9999.0, (float) -9999.0);
    
    strings = helper.getSymbol(symbol);
    
    offset = new Point(0, 0);
    rotation = 0.0;
    distance = 0.0;
    
    if( helper.currentView.equals("Full View") ) {
      // Set the scale of the symbol ...
      scale = (int) (textHeight * helper.scaleRatio());
    }
    else {
      // Zoomed views use textHeight × 15.
      scale = (int) (textHeight * zoomRatio * 3.0);
    }
    
    // Now we find the bounds of the symbol ...
    getBounds(strings, lowBound, highBound);
    
    if( helper.currentView.equals("Full View") ) {
      // To figure out how many times should we draw the point ...
      if( entityType.equalsIgnoreCase("string") ) {
        if( textPosition.equalsIgnoreCase("frequency") ) {
          if( distFromPoint > 0.0 ) {
            num = (int) (GeometryUtils.polygonPerimeter(p) / (distFromPoint * helper.scaleRatio()));
          }
          else {
            num = 1;
          }
        }
        else {
          num = 1;
        }
      }
      else {
        num = p.npoints;
      }
      
      // Now we iterate along the points drawing the point ...
      for(i=0; i<num; i++) {
        int pos = i;
        
        if( textPosition.equalsIgnoreCase("frequency") ) {
          distance += distFromPoint * helper.scaleRatio();
        }
        
        // Calculate the position of the point ...
        if( entityType.equalsIgnoreCase("string") ) {
          pos = findPointPosition(p, point, distance);
        }
        else {
          point.setLocation(p.xpoints[i], p.ypoints[i]);
        }
        
        // Calculate previous and next point position ...
        int prevIndex = findPreviousPointPosition(pos, p.npoints);
        int nextIndex = findNextPointPosition(pos, p.npoints);
        
        // Rotation of the symbol at this point ...
        rotation = getRotation(new Point(p.xpoints[prevIndex], p.ypoints[prevIndex]),
                               point, new Point(p.xpoints[nextIndex], p.ypoints[nextIndex]),
                               false, usePrevNextPoints());
        
        // Now we translate the point along the direction if necessary ...
        findStartingPosition(point, new Point(p.xpoints[prevIndex], p.ypoints[prevIndex]),
                             new Point(p.xpoints[nextIndex], p.ypoints[nextIndex]));
        
        paintSym(strings, g, scale, point, offset, rotation);
      }
    }
    else {
      point = new Point(helper.zoomPoint);
      rotation = getRotation(helper.prevZoomPoint, point, helper.nextZoomPoint, false, false);
      findStartingPosition(point, helper.prevZoomPoint, helper.nextZoomPoint);
      paintSym(strings, g, scale, point, offset, rotation);
    }
  }
  
  
  /**
   * True in Full View, when the current view names this mark's position, and for point entities
   * also in the "start" and "end" views.
   */
  public boolean drawPoint()
  {
    boolean return_code = false;
    
    if( helper.currentView.equals("Full View") ) {
      return_code = true;
    }
    else if( helper.currentView.equals(textPosition) ) {
      return_code = true;
    }
    
    if( textPosition.equals("Normal Point") ) {
      if( helper.currentView.equals("start") || helper.currentView.equals("end") ) {
        return_code = true;
      }
    }
    
    return return_code;
  }
  
  
  /**
   * Saves and restores the transform because paintField and paintSym replace it with rotations. An
   * attribute containing both field/note and sym draws both for each polygon.
   */
  @Override
  public void paintComponent(Graphics2D graphics)
  {
    if( isVisible() && drawPoint() ) {
      Polygon p;
      AffineTransform oldTransform;
      
      oldTransform = graphics.getTransform();
      
      // The colour is chosen once from the pen number set by loadBuffer.
      graphics.setColor(helper.findColour(getPenNumber()));
      if( isVisible() ) {
        for(int i=0; i<helper.pointVectors.size(); i++) {
          p = (Polygon) helper.pointVectors.elementAt(i);
          if( attType.indexOf("field") >= 0 || attType.indexOf("note") >= 0 ) {
            paintField(graphics, p);
          }
          
          if( attType.indexOf("sym") >= 0 ) {
            paintSym(graphics, p);
          }
        }
      }
      
      graphics.setTransform(oldTransform);
    }
  }
  
  
  /**
   * Reads settings from the record named prefix_ops(index), falling back to db.getDataValue() when
   * it is absent. Keys start with "pnt" for the prefix "point" and "str" for any other prefix.
   */
  public void loadBuffer(String pointName, DataBuffer db, String prefix, int index)
  {
    DataValue dv;
    
    dv = db.getValue(prefix+"_ops("+index+")");
    if( dv == null ) {
      dv  = db.getDataValue();
    }
    
    String valuePrefix;
    
    this.pointName = pointName;
    entityType = prefix;
    
    if( ! prefix.equals("point") ) {
      valuePrefix = "str";
      textPosition = dv.getValue(valuePrefix+"_position").getStringValue();
      offset = 0.0;
    }
    else {
      valuePrefix = "pnt";
      textPosition = "Normal Point";
      offset = dv.getValue(valuePrefix+"_offset").getRealValue();
    }
    
    // The helper's view is set from the position here, so drawPoint and the painting methods see
    // it.
    helper.setCurrentView(textPosition);
    
    attType = dv.getValue(valuePrefix+"_attribute").getStringValue();
    
    // Field, symbol and notation values are read only when attType contains the matching word;
    // otherwise they keep their previous values.
    if( attType.indexOf("field") >= 0 ) {
      field = dv.getValue(valuePrefix+"_field").getStringValue();
      no_decimals = dv.getValue(valuePrefix+"_ndec").getIntegerValue();
    }
    
    if( attType.indexOf("sym") >= 0 ) {
      symbol = dv.getValue(valuePrefix+"_symbol").getStringValue();
      filled = dv.getValue(valuePrefix+"_filled").getStringValue().equalsIgnoreCase("Yes");
    }
    
    if( attType.indexOf("note") >= 0 ) {
      notation = dv.getValue(valuePrefix+"_notation").getStringValue();
    }
    
    textHeight = dv.getValue(valuePrefix+"_text_height").getRealValue();
    // Without a readable text angle the rotation comes from a dynamic field
    try {
      textAngle = dv.getValue(valuePrefix+"_text_angle").getRealValue();
      rotationFromDField = false;
    }
    catch(Exception e) {
      rotationFromDField = true;
    }
    textAngleType = dv.getValue(valuePrefix+"_text_angle_type").getStringValue();
    horizJust = dv.getValue(valuePrefix+"_horiz_just").getStringValue();
    vertJust = dv.getValue(valuePrefix+"_vert_just").getStringValue();

    direction = dv.getValue(valuePrefix+"_direction").getStringValue();
    angleFromPoint = dv.getValue(valuePrefix+"_bearing").getRealValue();
    distFromPoint = dv.getValue(valuePrefix+"_distance").getRealValue();
    distType = dv.getValue(valuePrefix+"_distance_type").getStringValue();
    
    // The pen number later picks the drawing colour in paintComponent.
    setPenNumber(dv.getValue(valuePrefix+"_pen").getIntegerValue());
  }
}
