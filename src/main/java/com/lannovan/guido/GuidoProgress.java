/*
 * Status bar progress item that keeps its own minimum, maximum and current value and turns each
 * value into a percentage for the bar. The constructors chain down to the range form, which starts
 * the value at the minimum, sets a 200-pixel bar width and shows the progress.
 */
package com.lannovan.guido;

import com.jidesoft.status.ProgressStatusBarItem;

public class GuidoProgress extends ProgressStatusBarItem {
    int min;
    int max;
    int currentValue;
    boolean isIndeterminate;

    public GuidoProgress(String msg, int min, int max) {
        super();

        // The value starts at min; the default range is 0 to 100.
        setProperties(min, min, max, false);
        setProgressBarWidth(200);
        showProgress();
    }

    public GuidoProgress(String msg) {
        this(msg, 0, 100);
    }


    public GuidoProgress(){
        this("Processing...");
    }

    public String toString(){
        return new String("Min " + Integer.toString(min) +
                          ", Max " + Integer.toString(max) +
                          ", Value " + Integer.toString(currentValue));
    }

    public int getValue() {
        return currentValue;
    }

    public void setValue(int value) {
        currentValue = value;
        // The percentage divides by the range width without subtracting min: min 0, max 200, value
        // 50 gives 25, and min 10, max 110, value 60 gives 60. When max equals min, the int cast
        // turns the non-finite result into an extreme value or 0.
        int percent = (int) (((double)value / (max - min)) * 100);
        setProgress(percent);
    }

    public void setProperties(int currentValue, int min, int max,
                              boolean indeterminante) {
        // min and max must be set before setValue, which reads them.
        this.min = min;
        this.max = max;
        setValue(currentValue);
        setIndeterminate(indeterminante);
    }

    public int getMinimum() {
        return min;
    }

    public int getMaximum() {
        return max;
    }

    public boolean getIsIndeterminate() {
        return isIndeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        // Kept locally so getIsIndeterminate can answer without asking the superclass.
        isIndeterminate = indeterminate;
        super.setIndeterminate(indeterminate);
    }

    public void setText(String text) {
        invalidate();
    }
}
