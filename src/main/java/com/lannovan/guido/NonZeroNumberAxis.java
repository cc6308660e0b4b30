/*
 * A number axis whose lowest tick sits exactly at the axis lower bound rather than at a rounded
 * tick-unit value.
 */
package com.lannovan.guido;

import org.jfree.chart.axis.NumberAxis;

class NonZeroNumberAxis extends NumberAxis{
  NonZeroNumberAxis(){
    super();
  }
  NonZeroNumberAxis(String label){
    super(label);
  }
  protected double calculateLowestVisibleTickValue(){
    return getLowerBound();
  }
}
