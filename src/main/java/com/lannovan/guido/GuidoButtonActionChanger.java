package com.lannovan.guido;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Keeps the action command of a two-state button given commands (addCommand) at its state, as a
 * combo box does: one command serves both states, otherwise the state picks it (0 unselected,
 * 1 selected). Without commands the action command is left as it is, as a combo box's is: a
 * listener of the button's own may set it (the control bars' Show/Hide items).
 */
public class GuidoButtonActionChanger implements ItemListener {
    private final GuidoButtonWidget widget;

    public GuidoButtonActionChanger(GuidoButtonWidget widget) {
        this.widget = widget;
    }

    public void itemStateChanged(ItemEvent e) {
        GuidoCommandList commands = widget.getCommands();
        // One command serves both states. With two or more, index 0 is used unless the button was
        // just selected, so commands past the second are never picked.
        if (commands.getCount() > 0) {
            ((AbstractButton) widget).setActionCommand(commands.getElementAt(
                    commands.getCount() == 1 || e.getStateChange() != ItemEvent.SELECTED ? 0 : 1));
        }
    }
}
