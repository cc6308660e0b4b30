package com.lannovan.guido;

import java.awt.Component;

/**
 * An interface to be implemented by widgets that support processing that data
 * from the mouse wheel.
 * 
 */
public interface GuidoMouseWheelHandler
{
     /**
      * Get the component a wheel mouse will use.
      * @return the component receiving mouse wheel events
      */
     public Component getWheelMouseComponent();
}
