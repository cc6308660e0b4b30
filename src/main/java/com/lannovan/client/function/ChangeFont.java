/*
 * Offers one option key and, when invoked with that key (compared ignoring case), asks the shared
 * client manager to run the server command "FONT EDITOR"; any other key does nothing.
 */
package com.lannovan.client.function;

import com.lannovan.client.ClientManager;
import com.lannovan.client.Invokable;
import com.lannovan.gui.FontChooser;
import com.lannovan.gui.Messager;
import com.lannovan.guido.Guido;

import java.awt.Component;
import java.awt.Font;

public class ChangeFont
  implements Invokable {

  public static final String CHANGE_MENU_FONT_FUNC = "CHANGE MENU FONT";

  public ChangeFont() {
  }

  /**
   * Returns a copy of OPTION_LIST, so a caller that changes the returned array cannot change the
   * option list shared by every instance.
   */
  public String[] getAllOptions() {
    String[] retVal = new String[OPTION_LIST.length];
    System.arraycopy(OPTION_LIST, 0, retVal, 0, OPTION_LIST.length);
    return retVal;
  }

  public void invoke(String key, String options) {
    // The options argument is not used here; only the key selects the action.
    if (key.equalsIgnoreCase(CHANGE_MENU_FONT_FUNC)) {
    	ClientManager cm=ClientManager.getSharedInstance();
    	cm.invokeServerCommand("FONT EDITOR");
    }
  }

  private void updateMenuFont(String options) {
    ClientManager cm=ClientManager.getSharedInstance();
    if (cm!=null){
    String title="Menu Font";
    Component owner=ClientManager.getActiveFrame();
    Font font=Guido.getDefaults().getMenuFont();
    Messager.debug(this,"updateMenuFont: current default font: "+font);
    String text="File Edit Help";
    Font newFont=FontChooser.showDialog(owner,title,font,text);
    Messager.debug(this,"updateMenuFont: font chosen: "+newFont);
    if (newFont !=null){
      Guido.getDefaults().setMenuFont(newFont);
      cm.updateMenuFont(newFont);
    }
    Messager.debug(this,"updateMenuFont: new default font: "+Guido.getDefaults().getMenuFont());
    ClientManager.getMLT().getCurrentLanguage().setFont(newFont);
    }
  }

  /**
   * Though declared last, this static field is set when the class loads, before any instance
   * method can read it.
   */
  private static String[] OPTION_LIST = new String[]{
      CHANGE_MENU_FONT_FUNC
  };
}
