package com.lannovan.datatype;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Type to handle Angle. The internal format format is always radians
 * depending upon the system options the external format will be in Degrees,
 * Degrees, Minutes and Seconds or Grads.
 * @see com.lannovan.datatype.DataType#parse(String)
 */

public class AngleType {

  /**
  * Converts an externalised angle to an internal one.
  * @see #externalizeAngle(double, int)
  * @param external     the angle to convert to an internal one
  * @return a converted double value.
  */
  public static double internalizeAngle(double external)
   {
    // Returns its argument unchanged, so externalised and internal values share the same number.
    return(external);
   }


  /**
   * Formats a radian value for display. f selects the layout: 8 is decimal, 9 is packed
   * degrees-minutes-seconds, and any other value gives the raw radians. Each call to getUnits asks
   * the server again.
   */
  public static String externalizeAngle(double value,  int f)
  {
    String output;
    // The format is locale dependent, so the decimal and grouping separators follow the default
    // locale.
    NumberFormat nf = NumberFormat.getInstance();
    try {
      ((DecimalFormat)nf).setRoundingMode(RoundingMode.HALF_UP);
    } catch(ClassCastException x) {
    } finally {
      // The digit counts are set in finally so they apply even when nf is not a DecimalFormat and
      // HALF_UP cannot be set. Four places hold the mmss part of the packed DMS value exactly.
      nf.setMaximumFractionDigits(4);
      nf.setMinimumFractionDigits(4);
    }
    switch (f)
         {
           case 8 :   // decimal angle
                 if (AngleUnits.getUnits() == AngleUnits.GRADS)
                   output = nf.format(value * 200 / AngleUnits.PI);
                 else
                     output = (nf.format((value * 180 / AngleUnits.PI )));
                 break;
           case 9 :   // degrees, minutes and seconds
           // If grads then this format is not utilised - output as a dec
                 if (AngleUnits.getUnits() == AngleUnits.GRADS)
                   output = nf.format(value * 200 / AngleUnits.PI);
                 else
                   {
                     // The split works on the magnitude and the sign is put back afterwards;
                     // otherwise floor would round a negative angle away from zero.
                     double t = Math.abs(value * 180 / AngleUnits.PI);
                     int fDegs = (int)Math.floor(t);
                     t = t - fDegs;
                     t = t * 60;
                     int fMin = (int)Math.floor(t);
                     t = t - fMin;
                     t = t * 60;
                     int fSec = (int)Math.round(t);
                     // A carry is needed because rounding can give 60 seconds. For example,
                     // 10°59'59.6" rounds to 60 seconds and becomes 11°00'00".
                     if (fSec > 59) { fMin++; fSec = 0; }
                     if (fMin > 59) { fDegs++; fMin = 0; }
                     int fSign = value < 0 ? -1 : +1;
                     // Packs the result as d.mmss. For example, 30°30'15" gives 30 + 0.30 +
                     // 0.0015, which is 30.3015.
                     double dms = fDegs + (fMin * 0.01) + (fSec * 0.0001);
                     dms = dms * fSign;
                     output = nf.format(dms);
                   }
              break;
           default : output = Double.toString(value);
         }
    return(output);
  }
}
