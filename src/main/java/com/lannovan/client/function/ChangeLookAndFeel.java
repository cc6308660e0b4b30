/*
 * Switches the Swing look and feel by name, on the event dispatch thread. On the first switch in a
 * session no current name is recorded yet, so the style is applied at once: "VSNET" selects the
 * JIDE VSNET extension style and reapplies fonts from stored options, and any other name is
 * applied as a custom theme. After that, choosing a different name only stores it as the
 * "lookandfeel" option and shows a translated restart notice. Each switch that is applied also
 * stores the text-area background colour as the "FieldBackground" option.
 */
package com.lannovan.client.function;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.lannovan.client.ClientManager;
import com.lannovan.client.Invokable;
import com.lannovan.gui.SwingLookAndFeel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class ChangeLookAndFeel
  implements Invokable {

  public ChangeLookAndFeel() {
  }

  /**
   * Returns a copy, so callers cannot change the shared option list.
   */
  public String[] getAllOptions() {
    String[] retVal = new String[OPTION_LIST.length];
    System.arraycopy(OPTION_LIST, 0, retVal, 0, OPTION_LIST.length);
    return retVal;
  }

  public void invoke(String key, String options) {
    updateLookAndFeel(key, options);
  }

  /**
   * These fields are shared by all instances. currentLFName stays null until the first switch is
   * applied, and that decides whether later calls apply a style or only ask for a restart.
   */
  static UIDefaults previousLF;
  static String currentLFName;

  private void updateLookAndFeel(String key, final String name) {
    // All UIManager and dialog work is queued on the event dispatch thread, so invoke returns
    // before any of it runs.
    javax.swing.SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ChangeLookAndFeel.this.previousLF = UIManager.getLookAndFeelDefaults();
        // The restart path needs both names to be non-null. Asking again for the current name
        // reaches the return below and changes nothing.
        if (name != null && currentLFName != null) {
          if(!name.equals(currentLFName)) {
            ClientManager.setSSIOption("lookandfeel", name);
            String msg = "Lannovan must be restarted for the changes to take effect.";
            String title = "Restart required";
            try {
            	// If a translation lookup throws, the English text set above is kept for both the
            	// message and the title.
            	msg = ClientManager.getMLT().getMessageTranslation(msg).get();
            	title = ClientManager.getMLT().getMessageTranslation(title).get();
            	
            }catch (Exception e){
            	
            }
            JOptionPane theOptionPane = new JOptionPane(msg, JOptionPane.INFORMATION_MESSAGE);
            // Takes the option pane's second child as its button panel and that panel's first
            // child as the OK button, then shrinks the button to a compact size.
            JPanel buttonPanel = (JPanel)theOptionPane.getComponent(1);
            JButton buttonOk = (JButton) buttonPanel.getComponent(0);
            
            buttonOk.setText(" OK ");
            buttonOk.setMargin(new Insets(0,0,0,0));
            buttonOk.setPreferredSize(new Dimension(40, 20));
            buttonOk.validate();

            // A null parent centres the dialog on the screen. Dialogs created by an option pane
            // are modal, so setVisible blocks until the notice is closed.
            JDialog theDialog = theOptionPane.createDialog(null, title);
            theDialog.setVisible(true);
          } 
          return;
        }
        if (name.equals("VSNET")) {
          ClientManager.getSharedInstance().setLookAndFeelStyle(LookAndFeelFactory.EXTENSION_STYLE_VSNET);
          updateFontEditor();
        } else {
          ClientManager.getSharedInstance().setLookAndFeelCustomTheme(name);
        }
        currentLFName = name;
        ClientManager.getSharedInstance().updateStatus("lookandfeel", name);

        // getRGBComponents writes red, green, blue and alpha, each from 0.0 to 1.0, into this
        // array. Only the first three are stored, so a white background gives "1.0 1.0 1.0".
        float[] rgb = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
        UIManager.getColor("TextArea.background").getRGBComponents(rgb);
        ClientManager.setSSIOption("FieldBackground",
                                   Float.toString(rgb[0]) +
                                   " " + Float.toString(rgb[1]) +
                                   " " + Float.toString(rgb[2]));
      }
    });
  }

  private void updateFontEditor(){
  // Each group reads a font string from a stored option and turns it into a Font with Font.decode,
  // for example "Dialog-BOLD-12". Menu-related keys get the menu font, most component keys get the
  // text font, and table headers and the message window each get their own font.
  String menufont = ClientManager.getSSIOption("surpacfont.menu");
    Font menu_f = Font.decode(menufont);
    UIManager.put("StatusBar.font", menu_f );
    UIManager.put("RadioButtonMenuItem.font", menu_f );
    UIManager.put("CheckBoxMenuItem.font", menu_f );
    UIManager.put("JideMenu.font", menu_f );
    UIManager.put("CommandMenuBar.font", menu_f);
    UIManager.put("MenuItem.font", menu_f );
    UIManager.put("MenuBar.font", menu_f );
    UIManager.put("Menu.font", menu_f );
    UIManager.put("JideSplitButton.font", menu_f );

    String textfont = ClientManager.getSSIOption("surpacfont.text");
    Font text_f = Font.decode(textfont);
    UIManager.put("Tree.font", text_f );
    UIManager.put("ToolTip.font", text_f );
    UIManager.put("TextField.font", text_f );
    UIManager.put("TextPane.font", text_f );
    UIManager.put("List.font", text_f );
    UIManager.put("CheckBox.font", text_f );
    UIManager.put("ComboBox.font", text_f );
    UIManager.put("Label.font", text_f );
    UIManager.put("RadioButton.font", text_f );
    UIManager.put("Slider.font", text_f );
    UIManager.put("Panel.font", text_f );
    UIManager.put("Table.font", text_f );
    UIManager.put("TitledBorder.font", text_f );
    UIManager.put("OptionPane.buttonFont", text_f );
    UIManager.put("OptionPane.messageFont", text_f );
    UIManager.put("OptionPane.font", text_f );
    UIManager.put("TextArea.font", text_f );
    UIManager.put("ApplyButton.font", text_f );
    UIManager.put("CancelButton.font", text_f );
    UIManager.put("JideButton.font", text_f );
    UIManager.put("TabbedPane.font", text_f );
    UIManager.put("JideTabbedPane.font",text_f );
    String tableHeaderfont = ClientManager.getSSIOption("surpacfont.tableheader");
    Font tableH_f = Font.decode(tableHeaderfont);
    UIManager.put("TableHeader.font", tableH_f );
    String messagewindowfont = ClientManager.getSSIOption("surpacfont.messagewindow");
    Font messageW_f = Font.decode(messagewindowfont);
    UIManager.put("MessageWindow.Font", messageW_f );
  }

  /**
   * Filled once, when the class loads, from the available look-and-feel names.
   */
  private static String[] OPTION_LIST = SwingLookAndFeel.
      getAllNames();

}
