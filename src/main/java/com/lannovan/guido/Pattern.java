/*
 * Holds a fill pattern's angle, dash count, offsets, origin and dash lengths. A copy constructor
 * gives the copy its own dash list.
 */
package com.lannovan.guido;

import java.util.Vector;

public  class Pattern {
  double angle;
  int num_dashes;
  double xoffset;
  double yoffset;
  double xorigin;
  double yorigin;
  Vector dashes;
  public Pattern (double angle, int num_dashes,
           double xoffset, double yoffset,
           double xorigin, double yorigin,
           Vector dashes) {
    // The angle arrives in degrees and is stored in radians; for example, 90 becomes about 1.5708.
    this.angle = angle * Math.PI / 180.0;
    this.num_dashes = num_dashes;
    this.xoffset = xoffset;
    this.yoffset = yoffset;
    this.xorigin = xorigin;
    this.yorigin = yorigin;
    this.dashes = dashes;
  }
  public Pattern(Pattern existing_pattern)
       {
               this.angle = existing_pattern.angle;
         this.num_dashes = existing_pattern.num_dashes;
         this.xoffset = existing_pattern.xoffset;
         this.yoffset = existing_pattern.yoffset;
         this.xorigin = existing_pattern.xorigin;
         this.yorigin = existing_pattern.yorigin;
         // Only the first num_dashes entries are copied, each as a new Double, so the copy's list
         // can change without touching the source. The source must hold at least that many Double
         // elements.
         this.dashes = new Vector(num_dashes);
               for(int idx = 0; idx < num_dashes; ++idx)
               {
                       dashes.addElement(new Double(((Double)existing_pattern.dashes.elementAt( idx )).doubleValue()));
               }
       }
}
