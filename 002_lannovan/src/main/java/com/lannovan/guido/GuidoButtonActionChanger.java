package com.lannovan.guido;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Keeps a two-state button's action command at the value of its state: the selected value while
 * selected, the unselected value otherwise.
 */
public class GuidoButtonActionChanger implements ItemListener {
    private final GuidoButtonWidget widget;

    public GuidoButtonActionChanger(GuidoButtonWidget widget) {
        this.widget = widget;
    }

    public void itemStateChanged(ItemEvent e) {
        ((AbstractButton) widget).setActionCommand(e.getStateChange() == ItemEvent.SELECTED
                ? widget.getSelectedValue() : widget.getUnselectedValue());
    }
}
