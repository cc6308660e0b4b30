package com.lannovan.guido;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Keeps a two-state button's action command at its state: a button given a command (addCommand)
 * keeps it in both states; without one the action command is the selected value while selected,
 * the unselected value otherwise.
 */
public class GuidoButtonActionChanger implements ItemListener {
    private final GuidoButtonWidget widget;

    public GuidoButtonActionChanger(GuidoButtonWidget widget) {
        this.widget = widget;
    }

    public void itemStateChanged(ItemEvent e) {
        if (widget.getCommands().getCount() > 0) {
            return;
        }
        ((AbstractButton) widget).setActionCommand(e.getStateChange() == ItemEvent.SELECTED
                ? widget.getSelectedValue() : widget.getUnselectedValue());
    }
}
