/*
 * Acts as an item listener that keeps a combo box's action command in step with its selection.
 * When the target's selection changes and the target is Commandable, a SELECTED event picks a
 * command from the target's command list and sets it as the action command. A DESELECTED event
 * stores the item's text as the target's last value.
 */
package com.lannovan.guido;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class GuidoComboBoxActionChanger implements ItemListener {

  private GuidoComboBox target = null;

   public GuidoComboBoxActionChanger(GuidoComboBox target) {
      this.target = target;
   }

   public GuidoComboBox getTarget() {
      return target;
   }

   public String paramString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("target=" + getTarget());
      return buffer.toString();
   }

   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("(" + getClass().getName() + ")");
      buffer.append("[");
      buffer.append(paramString());
      buffer.append("]");
      return buffer.toString();
   }

  public void itemStateChanged(ItemEvent event) {
    Object source = event.getSource();
    // Events whose source is not the target are ignored.
    if (source == target) {
      if (target instanceof Commandable) {
        Commandable commandable = (Commandable)target;
        if (event.getStateChange() == ItemEvent.SELECTED) {
          int isel = target.getSelectedIndex();
          // A selected index of -1, meaning nothing is selected, skips the update.
          if (isel >= 0 && isel < target.getItemCount()) {
            if (commandable.getCommands().getCount() > 0) {
              String cmd;
              GuidoCommandList commandList = commandable.getCommands();
              // With one command, every index uses element 0; otherwise index 2 uses element 2.
              if (commandList.getCount() == 1) {
                  // Use one command for all entries
                cmd = commandList.getElementAt(0);
              } else {
                // Use a command based on the chosen index
                cmd = commandList.getElementAt(isel);
              }
              target.setActionCommand(cmd);
            }
          }
        } else if (event.getStateChange() == ItemEvent.DESELECTED) {
          // Remember the value that was deselected.
          target.setLastValue(event.getItem().toString());
        }
      }
    }
  }
}
