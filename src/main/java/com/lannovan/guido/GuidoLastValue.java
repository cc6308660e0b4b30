/*
 * Declares storing and reading back a widget's last string value.
 */
package com.lannovan.guido;

public interface GuidoLastValue {
            public void setLastValue(String val);    
            public String getLastValue();
}
