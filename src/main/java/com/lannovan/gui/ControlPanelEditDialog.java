/*
 * Modal dialog that creates or edits one ControlPanelItem as either a menu entry or a toolbar
 * entry. The static showNewDialog and showEditDialog build the dialog and call setDialogContext to
 * pick which entry kinds are offered. They then block in setVisible until Apply or Cancel disposes
 * the dialog, and return the edited item or null. Choosing a kind with the top radio group runs
 * setupUIByDataType, which swaps editors into five fixed rows; initialiseUIValues and
 * storeItemData move values between the form and editData. Toggle entries keep two slots of
 * command type, command and image, chosen by toggleIndex and switched with the Default and
 * Selected radios.
 */
package com.lannovan.gui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.guido.GuidoCommandChooser;
import com.lannovan.guido.GuidoFileBrowserField;
import com.lannovan.guido.GuidoForm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class ControlPanelEditDialog extends PlacementRecallDialog {

    /**
     * Command kinds offered by cboxType; the chosen text is stored in the item as its command type
     * and decides what the '...' command button opens.
     */
    public static final String CLIENT = "Client";
    public static final String CLIENT_SCRIPT = "Client Script";
    public static final String FUNCTION = "Function";
    public static final String CMD_TCL_SCRIPT = "CMD/TCL Script";
    public static final String EXECUTABLE = "Executable";

    /**
     * Entry kinds; each also equals the text of its radio button, which Swing reports as the
     * action command, so RadioGroupHandler and setupUIByDataType match events against these.
     */
    public static final String ITEM = "Item";
    public static final String TOGGLE = "Toggle";
    public static final String RADIO = "Radio";
    public static final String BUTTON = "Button";
    public static final String LABEL = "Label";
    public static final String SEPARATOR = "Separator";
    public static final String FILLER = "Filler";
    public static final String SUBMENU = "Submenu";

    /**
     * Texts of the two slot radios, matched by ToggleRadioGroupHandler to pick toggleIndex 0 or 1.
     */
    public static final String DEFAULT = "Default";
    public static final String SELECTED = "Selected";

    JPanel pnlMain = new JPanel();
    JPanel pnlDataTypes = new JPanel();
    JPanel pnlProperties = new JPanel();
    JPanel pnlEditProperties = new JPanel();
    /**
     * Holds the Default and Selected slot radios above the property rows.
     */
    JPanel pnlToggle = new JPanel();
    JPanel pnlApplyCancel = new JPanel();

    JLabel lblLabel = new JLabel();
    JLabel lblCommand = new JLabel();
    JLabel lblType = new JLabel();
    JLabel lblImage = new JLabel();
    JLabel lblTip = new JLabel();
    JLabel lblScript = new JLabel();
    /**
     * Cells in column 1 of the property grid; setupUIByDataType empties them and adds the editors
     * the chosen kind needs, so one row can hold a text field, the combo box or the Selected check
     * box.
     */
    JPanel swapLabel = new JPanel();
    JPanel swapType = new JPanel();
    JPanel swapCommand = new JPanel();
    JPanel swapTip = new JPanel();
    JPanel swapImage = new JPanel();

    ButtonGroup bgrpType = new ButtonGroup();
    JRadioButton rbtnLabel = new JRadioButton();
    JRadioButton rbtnSeparator = new JRadioButton();
    JRadioButton rbtnItem = new JRadioButton();
    JRadioButton rbtnToggle = new JRadioButton();
    JRadioButton rbtnRadioMenu = new JRadioButton();
    JRadioButton rbtnSubMenu = new JRadioButton();

    ButtonGroup bgrpToggle = new ButtonGroup();
    JRadioButton rbtnDefault = new JRadioButton();
    JRadioButton rbtnSelected = new JRadioButton();

    JTextField tfldLabel = new JTextField();
    JTextField tfldTip = new JTextField();
    /**
     * Not made editable, so only these four strings can be selected.
     */
    JComboBox cboxType = new JComboBox(new String[]{CLIENT, CLIENT_SCRIPT, FUNCTION, CMD_TCL_SCRIPT});

    JTextField tfldCommand = new JTextField();
    JTextField tfldImage = new JTextField();
    JButton btnImageList = new JButton();
    JButton btnCommandList = new JButton();
    JButton btnApply = new JButton();
    JButton btnCancel = new JButton();

    JCheckBox chboxSelected = new JCheckBox();

    /**
     * Kind currently chosen in the form, as a ControlPanelItem constant; editData's own type is
     * only updated in applyButtonAction, so the two differ while the user switches kinds.
     */
    int dataType = 0;

    /**
     * Shared by every dialog instance; showNewDialog labels new menu entries New_1, New_2 and so
     * on, counting only menu entries.
     */
    static int newItemCounter = 0+1;
    static int newButtonCounter = 0+1;

    /**
     * Item being edited, set by the constructor and returned by getItemData; applyButtonAction may
     * replace it with a fresh object.
     */
    ControlPanelItem editData;
    /**
     * True for menu entries, false for toolbar entries; decides which kinds are offered and which
     * rows each kind shows.
     */
    boolean isMenuContext = true;
    /**
     * Set to true only on the Apply path; the static show methods read it after the modal dialog
     * closes.
     */
    boolean isApply = false;
    /**
     * Lists fetched on first use of a '...' button and kept for the life of this dialog.
     */
    Object[] imageListCache = null;
    Object[] commandListCache = null;
    Object[] scriptListCache = null;

    /**
     * Slot of editData that per-slot values go to: 0 for Default, 1 for Selected. Label, tool tip
     * and the selected flag are not per slot.
     */
    int toggleIndex = 0+0;

    /**
     * Builds and centres the components before editData is set, so setDialogContext must run after
     * construction and before the dialog is shown, or the kind radios are never added and no field
     * is filled. Any exception is printed and leaves a partly built dialog.
     */
    public ControlPanelEditDialog(Frame frame, String title, boolean modal, ControlPanelItem newItem) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();

            this.setResizable(false);
            DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);

            editData = newItem;
            dataType = editData.getDataType();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns a new Item entry, or null on Cancel or Escape. Only menu entries get a default
     * label, and the counter advances even if the user then cancels.
     */
    public static ControlPanelItem showNewDialog(String title, boolean isMenu) {
        ControlPanelItem ditem = new ControlPanelItem();
        ditem.setDataType(ControlPanelItem.ITEM);
        if (isMenu)
            ditem.setLabel("New_" + newItemCounter++);
        ControlPanelEditDialog dialog = new ControlPanelEditDialog(ClientManager.getActiveFrame(), title, true, ditem);
        dialog.setDialogContext(isMenu);
        dialog.setVisible(true);
        // setVisible on a modal dialog blocks here until applyButtonAction or cancelButtonAction
        // disposes it.
        if (dialog.applyChanges()) {
            return dialog.getItemData();
        }
        return null;
    }

    public static ControlPanelItem showEditDialog(String title, boolean isMenu, ControlPanelItem ditem) {
        // The dialog edits the object returned by clone, and the caller gets it back only on
        // Apply; null means the user cancelled.
        ControlPanelItem newItem = (ControlPanelItem)ditem.clone();
        ControlPanelEditDialog dialog = new ControlPanelEditDialog(ClientManager.getActiveFrame(), title, true, newItem);
        dialog.setDialogContext(isMenu);
        dialog.setVisible(true);
        if (dialog.applyChanges()) {
            return dialog.getItemData();
        }
        return null;
    }

    public boolean applyChanges() {
        return isApply;
    }

    public ControlPanelItem getItemData() {
        return editData;
    }

    /**
     * Adds the kind radios for the context (menu: Item, Label, Separator, Radio, Submenu; toolbar:
     * Item, Toggle, Separator), fills the fields from editData at slot 0, then lays out the form
     * for the item's kind.
     */
    public void setDialogContext(boolean isMenu) {
        isMenuContext = isMenu;
        if (isMenu) {
            pnlDataTypes.add(rbtnItem, null);
            pnlDataTypes.add(rbtnLabel, null);
            pnlDataTypes.add(rbtnSeparator, null);
            pnlDataTypes.add(rbtnRadioMenu, null);
            pnlDataTypes.add(rbtnSubMenu, null);
        } else {
            pnlDataTypes.add(rbtnItem, null);
            pnlDataTypes.add(rbtnToggle, null);
            pnlDataTypes.add(rbtnSeparator, null);
        }

        initialiseUIValues();
        setupUIByDataType(dataTypeToString(dataType));
    }

    /**
     * Opens the icon picker over the cached image list; a null list does nothing. A pick writes
     * the entry's text into the image field and its icon into editData at the current slot.
     */
    private void processImageList() {
        ControlPanelListItem rval = null;
        if (imageListCache == null)
            imageListCache = CustomiseControlPanel.getImageList();
        if (imageListCache != null) {
            rval = ControlPanelListDialog.showIconList("Select an Icon", imageListCache);
            if (rval != null) {
                tfldImage.setText(rval.toString());
                editData.setIcon(rval.getIcon(), toggleIndex);
            }
        }
    }

    /**
     * Loads the command array of the active frame's command chooser once, then lets the user pick
     * one; a non-null pick replaces the command field text.
     */
    private void processCommandList() {
        String rval = null;
        if (commandListCache == null) {
            ClientManager.getSharedInstance();
            GuidoCommandChooser chooser = ClientManager.getCommandChooserForFrame(ClientManager.getActiveFrame());
            commandListCache = chooser.getCommandsArray();
        }
        if (commandListCache != null) {
        	rval = ControlPanelListDialog.showCommandList("Select a Command", commandListCache);
            if (rval != null)
                tfldCommand.setText(rval);
        }
    }
    
    /**
     * Lets the user pick a file matching fileMask; on OK a non-null absolute path goes into the
     * command field with backslashes turned into forward slashes, so C:\tools\run.tcl becomes
     * C:/tools/run.tcl. The browser is cleaned up whatever the user chose.
     */
    private void showFileBrowser(String fileMask)
    {
    	GuidoFileBrowserField fbrowser = new GuidoFileBrowserField();
    	fbrowser.setFileMask(fileMask);
    	fbrowser.showBrowser(true,false);
    	int rval = fbrowser.getReturnValue();
    	if (rval == javax.swing.JOptionPane.OK_OPTION)
    	{
    		String scriptPath = fbrowser.getCurrentAbsolutePath();
    		if (scriptPath != null)
    		{
    			scriptPath = scriptPath.replace('\\', '/');
    			tfldCommand.setText(scriptPath);
    		}
    	}
    	fbrowser.guidoObjectCleanup();
    }

    /**
     * Works like processCommandList but over the chooser's script array, which is cached
     * separately.
     */
    private void processScriptList() {
        String rval = null;
        if (scriptListCache == null) {
            ClientManager.getSharedInstance();
            GuidoCommandChooser chooser = ClientManager.getCommandChooserForFrame(ClientManager.getActiveFrame());
            scriptListCache = chooser.getScriptArray();
        }
        if (scriptListCache != null) {
        	rval = ControlPanelListDialog.showCommandList("Select a Script", scriptListCache);

            if (rval != null)
                tfldCommand.setText(rval);
        }
    }

     /**
      * Rebuilds the property rows for the kind named by type. Each call empties all five cells,
      * resets the slot radios to Default, disables them and the Selected check box, then
      * re-enables only what the kind uses. A string matching no kind, such as the empty string
      * from dataTypeToString, leaves every row empty and dataType unchanged.
      */
     private void setupUIByDataType(String type) {
        swapLabel.removeAll();
        swapType.removeAll();
        swapCommand.removeAll();
        swapImage.removeAll();
        swapTip.removeAll();
        // Only toolbar toggles use two slots, so the slot radios are hidden for menus; in the
        // toolbar context the panel stays visible but its radios stay disabled unless a kind
        // enables them.
        if(isMenuContext)
        {
        	pnlToggle.setVisible(false);
        }
        rbtnDefault.setEnabled(false);
        rbtnSelected.setEnabled(false);
        rbtnDefault.setSelected(true);
        chboxSelected.setEnabled(false);

        // Saves what is typed into the current slot before the cells are swapped, so text survives
        // a change of kind; on the first call from setDialogContext it writes the freshly loaded
        // values back, giving an empty image the default icon path.
        storeItemData();
        // The slot index goes back to 0 on every type change, matching rbtnDefault being
        // reselected above; a later Selected click switches it to 1. When leaving the Selected
        // slot, the fields are reloaded from the Default slot.
        boolean wasSelectedSlot = (toggleIndex != 0);
        toggleIndex = 0+0;
        if (wasSelectedSlot)
            initialiseUIValues();
        // setSelected fires no ActionEvent, so selecting the matching radio here does not re-enter
        // RadioGroupHandler.
        if (type.equals(SUBMENU)) {
            rbtnSubMenu.setSelected(true);
            dataType = ControlPanelItem.MENU;
            swapLabel.add(tfldLabel, BorderLayout.CENTER);
            setLabels("Name", "", "", "", "");
        } else if (type.equals(ITEM)) {
            rbtnItem.setSelected(true);
            rbtnDefault.setEnabled(true);
            dataType = ControlPanelItem.ITEM;
            // Toolbar items show no label row; menu items show no tool tip row.
            if(!isMenuContext)
            {
                swapType.add(cboxType, BorderLayout.CENTER);
                swapCommand.add(tfldCommand, BorderLayout.CENTER);
                swapCommand.add(btnCommandList, BorderLayout.EAST);
                swapTip.add(tfldTip, BorderLayout.CENTER);
	            swapImage.add(tfldImage, BorderLayout.CENTER);
	            swapImage.add(btnImageList, BorderLayout.EAST);
	            setLabels("", "Type", "Command", "Tool Tip", "Image");
            }
            else
            {
            	 swapLabel.add(tfldLabel, BorderLayout.CENTER);
                 swapType.add(cboxType, BorderLayout.CENTER);
                 swapCommand.add(tfldCommand, BorderLayout.CENTER);
                 swapCommand.add(btnCommandList, BorderLayout.EAST);
                 swapImage.add(tfldImage, BorderLayout.CENTER);
                 swapImage.add(btnImageList, BorderLayout.EAST);
                setLabels("Label", "Type", "Command", "", "Image");
            }
        } 
        else if (type.equals(RADIO)) {
            rbtnRadioMenu.setSelected(true);
            rbtnDefault.setEnabled(true);
            chboxSelected.setEnabled(true);
            dataType = ControlPanelItem.RADIO_ITEM;
            // Radio entries get rows only in the menu context, where the Selected check box takes
            // the image row.
            if(isMenuContext)
            {
	            swapLabel.add(tfldLabel, BorderLayout.CENTER);
	            swapType.add(cboxType, BorderLayout.CENTER);
	            swapCommand.add(tfldCommand, BorderLayout.CENTER);
	            swapCommand.add(btnCommandList, BorderLayout.EAST);
	            swapImage.add(chboxSelected, BorderLayout.CENTER);
	            setLabels("Label", "Type", "Command", "", "Selected");
            }
        } else if (type.equals(TOGGLE)) {
            rbtnToggle.setSelected(true);
            rbtnDefault.setEnabled(true);
            rbtnSelected.setEnabled(true);
            dataType = ControlPanelItem.TOGGLE_ITEM;
            // Toggle entries get rows only in the toolbar context, with both slot radios enabled.
            if(!isMenuContext)
            {
                swapType.add(cboxType, BorderLayout.CENTER);
                swapCommand.add(tfldCommand, BorderLayout.CENTER);
                swapCommand.add(btnCommandList, BorderLayout.EAST);
                swapTip.add(tfldTip, BorderLayout.CENTER);
                swapImage.add(tfldImage, BorderLayout.CENTER);
                swapImage.add(btnImageList, BorderLayout.EAST);
                setLabels("", "Type", "Command", "Tool Tip", "Image");
            }
        } else if (type.equals(LABEL)) {
            rbtnLabel.setSelected(true);
            dataType = ControlPanelItem.LABEL;
            swapLabel.add(tfldLabel, BorderLayout.CENTER);
            setLabels("Label", "", "", "", "");
        } else if (type.equals(SEPARATOR)) {
            rbtnSeparator.setSelected(true);
            dataType = ControlPanelItem.SEPARATOR;
            setLabels("", "", "", "", "");
        }

        // Components were added and removed after layout, so the panel is laid out and painted
        // again to show the new rows.
        pnlEditProperties.invalidate();
        pnlEditProperties.revalidate();
        pnlEditProperties.repaint();
    }

    /**
     * Copies editData into the fields, choosing the case by editData's stored kind rather than the
     * dialog's dataType and reading per-slot values at toggleIndex. Null values become empty text.
     * Because cboxType is not editable, a value outside its four entries leaves the current
     * selection unchanged. Separators and unknown kinds change nothing.
     */
    private void initialiseUIValues() {
        String val;

        switch (editData.getDataType()) {
            case ControlPanelItem.ITEM:
                val = editData.getLabel();
	            tfldLabel.setText((val == null) ? new String() : val);

                val = editData.getCmdType(toggleIndex);
	            cboxType.setSelectedItem((val == null) ? new String() : val);

                val = editData.getCmdStr(toggleIndex);
	            tfldCommand.setText((val == null) ? new String() : val);

                val = editData.getImage(toggleIndex);
	            tfldImage.setText((val == null) ? new String() : val);
	            if(!isMenuContext)
                {
                    val = editData.getToolTip();
		            tfldTip.setText((val == null) ? new String() : val);
                }
                break;

            // Radio entries also load their selected flag, then share the toggle code below.
            case ControlPanelItem.RADIO_ITEM:
                chboxSelected.setSelected(editData.isSelected());
                // falls through
            case ControlPanelItem.TOGGLE_ITEM:
                val = editData.getLabel();
	            tfldLabel.setText((val == null) ? new String() : val);

                val = editData.getCmdType(toggleIndex);
	            cboxType.setSelectedItem((val == null) ? new String() : val);

                val = editData.getCmdStr(toggleIndex);
	            tfldCommand.setText((val == null) ? new String() : val);

                val = editData.getImage(toggleIndex);
	            tfldImage.setText((val == null) ? new String() : val);

	            if(!isMenuContext)
	            {
	            	 val = editData.getToolTip();
	            	 tfldTip.setText((val == null) ? new String() : val);
	            }
                 
                break;

            case ControlPanelItem.MENU:
            case ControlPanelItem.LABEL:
	            val = editData.getLabel();
	            tfldLabel.setText((val == null) ? new String() : val);
	            break;
        }
    }

    /**
     * Sets the five row captions; an empty string leaves that row without a caption.
     */
    private void setLabels(String label, String type, String command, String tip, String image) {
        lblLabel.setText(label);
        lblCommand.setText(command);
        lblType.setText(type);
        lblTip.setText(tip);
        lblImage.setText(image);
    }

    /**
     * Maps a ControlPanelItem kind to the string setupUIByDataType expects; unknown kinds map to
     * the empty string.
     */
    private String dataTypeToString(int dtype) {
        switch (dtype) {
            case ControlPanelItem.ITEM:
                return ITEM;
            case ControlPanelItem.RADIO_ITEM:
                return RADIO;
            case ControlPanelItem.TOGGLE_ITEM:
                return TOGGLE;
            case ControlPanelItem.LABEL:
                return LABEL;
            case ControlPanelItem.SEPARATOR:
                return SEPARATOR;
            case ControlPanelItem.MENU:
                return SUBMENU;
        }
        return "";
    }

    private void storeItemData() {
        storeItemData(false);
    }
    /**
     * Writes every field into editData whatever the kind. Command type, command and image go to
     * slot toggleIndex, and the rest are shared. Backslashes in the command become forward
     * slashes, and an empty image field is stored as the default icon path.
     */
    private void storeItemData(boolean iconRequired) {
        editData.setLabel(getTextFieldValue(tfldLabel));
        editData.setCmdType(getItemType(), toggleIndex);
        String commandString = getTextFieldValue(tfldCommand);
        String transformedStr = commandString.replace('\\', '/');
        editData.setCmdStr(transformedStr, toggleIndex);
        String str = getTextFieldValue(tfldImage);
        editData.setImage((str.equals("")) ? "icons/Lannovan_dkblue16.gif" : str, toggleIndex);
        editData.setToolTip(getTextFieldValue(tfldTip));
        editData.setSelected(chboxSelected.isSelected());
    }

    /**
     * Commits the form according to dataType. Submenu, Label and Separator get a new
     * ControlPanelItem holding only kind and label, so slot values and icons from the old item are
     * dropped. Item, Radio and Toggle keep editData, set its kind and store the fields at the
     * current slot. Then sets isApply and disposes, which releases the waiting show method.
     */
    private void applyButtonAction() {
        String val = null;

        switch (dataType) {
            case ControlPanelItem.MENU:
                editData = new ControlPanelItem();
                editData.setDataType(ControlPanelItem.MENU);
                editData.setLabel(getTextFieldValue(tfldLabel));
                break;
            case ControlPanelItem.LABEL:
                editData = new ControlPanelItem();
                editData.setDataType(ControlPanelItem.LABEL);
                editData.setLabel(getTextFieldValue(tfldLabel));
                break;
            case ControlPanelItem.ITEM:
                editData.setDataType(ControlPanelItem.ITEM);
                storeItemData(true);
                break;
            case ControlPanelItem.RADIO_ITEM:
                editData.setDataType(ControlPanelItem.RADIO_ITEM);
                storeItemData();
                break;
            case ControlPanelItem.TOGGLE_ITEM:
                editData.setDataType(ControlPanelItem.TOGGLE_ITEM);
                storeItemData(true);
                break;
            case ControlPanelItem.SEPARATOR:
                editData = new ControlPanelItem();
                editData.setDataType(ControlPanelItem.SEPARATOR);
                // Separators carry a fixed label instead of user text.
                editData.setLabel("<separator>");
                break;
        }
        isApply = true;
        dispose();
    }

    /**
     * Shared by the Cancel button and Escape; the show methods then return null.
     */
    private void cancelButtonAction() {
        isApply = false;
        dispose();
    }

    /**
     * With no selection getSelectedItem returns null, and the resulting NullPointerException is
     * turned into an empty type.
     */
    private String getItemType() {
        try {
            return cboxType.getSelectedItem().toString();
        } catch (NullPointerException e) {
            return new String();
        }
    }

    /**
     * Returns the field text, or an empty string when the text or the field is null.
     */
    private String getTextFieldValue(JTextField tf) {
        try {
            String val = tf.getText();
            if (val != null)
                return val;
            else
                return new String();
        } catch (NullPointerException e) {
            return new String();
        }
    }

    private void setTextFieldValue(JTextField tf, String str) {
        tf.setText(str);
    }

    /**
     * Same fallback as getTextFieldValue, for a file browser field's current value.
     */
    private String getFileBrowserValue(GuidoFileBrowserField fb) {
        try {
            String val = fb.getCurrentValue();
            if (val != null)
                return val;
            else
                return new String();
        } catch (NullPointerException e) {
            return new String();
        }
    }

    private void setFileBrowserValue(GuidoFileBrowserField fb, String str) {
        fb.setCurrentValue(str);
    }

    //Component initialization
    private void jbInit() throws Exception {
        // Fixed preferred size; the constructor packs the dialog and makes it non-resizable, so
        // this sets the dialog's size.
        pnlMain.setLayout(new BorderLayout());
        pnlMain.setPreferredSize(new Dimension(355, 250));
        pnlDataTypes.setBorder(BorderFactory.createTitledBorder("Menu type"));

        pnlProperties.setLayout(new BorderLayout());
        pnlEditProperties.setLayout(new GridBagLayout());
        pnlToggle.setLayout(new GridBagLayout());

        // These texts must stay equal to the ITEM, RADIO, TOGGLE, LABEL, SEPARATOR and SUBMENU
        // constants, because with no action command set Swing reports the text as the action
        // command that RadioGroupHandler compares.
        rbtnLabel.setText("Label");
        rbtnLabel.setMnemonic(KeyEvent.VK_L);
        rbtnLabel.addActionListener(new RadioGroupHandler());
        rbtnSeparator.setText("Separator");
        rbtnSeparator.setMnemonic(KeyEvent.VK_S);
        rbtnSeparator.addActionListener(new RadioGroupHandler());
        rbtnItem.setText("Item");
        rbtnItem.setMnemonic(KeyEvent.VK_I);
        rbtnItem.addActionListener(new RadioGroupHandler());
        rbtnToggle.setText("Toggle");
        rbtnToggle.setMnemonic(KeyEvent.VK_T);
        rbtnToggle.addActionListener(new RadioGroupHandler());
        rbtnRadioMenu.setText("Radio");
        rbtnRadioMenu.setMnemonic(KeyEvent.VK_R);
        rbtnRadioMenu.addActionListener(new RadioGroupHandler());
        rbtnSubMenu.setText("Submenu");
        rbtnSubMenu.setMnemonic(KeyEvent.VK_M);
        rbtnSubMenu.addActionListener(new RadioGroupHandler());

        // Likewise Default and Selected must match DEFAULT and SELECTED for
        // ToggleRadioGroupHandler.
        rbtnDefault.setText("Default");
        rbtnDefault.setMnemonic(KeyEvent.VK_D);
        rbtnDefault.addActionListener(new ToggleRadioGroupHandler());
        rbtnSelected.setText("Selected");
        rbtnSelected.setMnemonic(KeyEvent.VK_S);
        rbtnSelected.addActionListener(new ToggleRadioGroupHandler());

        // One group makes the kind radios mutually exclusive; setDialogContext adds them to
        // pnlDataTypes later.
        bgrpType.add(rbtnItem);
        bgrpType.add(rbtnRadioMenu);
        bgrpType.add(rbtnToggle);
        bgrpType.add(rbtnLabel);
        bgrpType.add(rbtnSeparator);
        bgrpType.add(rbtnSubMenu);

        bgrpToggle.add(rbtnDefault);
        bgrpToggle.add(rbtnSelected);

        swapLabel.setLayout(new BorderLayout());
        swapImage.setLayout(new BorderLayout());
        swapCommand.setLayout(new BorderLayout());
        swapType.setLayout(new BorderLayout());
        swapTip.setLayout(new BorderLayout());

        swapLabel.setPreferredSize(new Dimension(50, 21));
        swapType.setPreferredSize(new Dimension(50, 21));
        swapCommand.setPreferredSize(new Dimension(50, 21));
        swapImage.setPreferredSize(new Dimension(50, 21));
        swapTip.setPreferredSize(new Dimension(50, 21));

        tfldLabel.setPreferredSize(new Dimension(50, 21));

        cboxType.setPreferredSize(new Dimension(50, 21));
        // Initial command kind; initialiseUIValues replaces it when the item holds a type listed
        // in the combo.
        cboxType.setSelectedItem(CMD_TCL_SCRIPT);

        tfldCommand.setPreferredSize(new Dimension(50, 21));
        tfldImage.setPreferredSize(new Dimension(30, 21));
        btnImageList.setText("...");
        btnImageList.setPreferredSize(new Dimension(20, 21));
        btnImageList.addActionListener(new ImageListAction());
        btnCommandList.setText("...");
        btnCommandList.setPreferredSize(new Dimension(20, 21));
        btnCommandList.addActionListener(new CommandListAction());
        lblCommand.setPreferredSize(new Dimension(60, 21));
        lblType.setPreferredSize(new Dimension(60, 21));
        lblLabel.setPreferredSize(new Dimension(60, 21));
        lblTip.setPreferredSize(new Dimension(60, 21));
        lblImage.setPreferredSize(new Dimension(60, 21));

        btnApply.requestFocus();
        btnApply.setMnemonic(KeyEvent.VK_A);
        btnApply.setText("Apply");
        GuidoForm.setDefaultButtonSize(btnApply);
        btnApply.addActionListener(new ApplyHandler());
        btnCancel.setText("Cancel");
        GuidoForm.setDefaultButtonSize(btnCancel);
        btnCancel.addActionListener(new CancelHandler());
        // Enter triggers Apply.
        this.getRootPane().setDefaultButton(btnApply);

        this.getContentPane().add(pnlMain);

        // Escape anywhere in the window cancels, like the Cancel button.
        KeyStroke keyESC = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(new ESCAction(),
                "CANCEL: WHEN_IN_FOCUSED_WINDOW", keyESC, JComponent.WHEN_IN_FOCUSED_WINDOW);

        this.getContentPane().add(pnlMain);

        pnlMain.add(pnlDataTypes, BorderLayout.NORTH);
        pnlMain.add(pnlProperties, BorderLayout.CENTER);
        GuidoForm.setDefaultPanelBorder(pnlMain);

        pnlProperties.add(pnlEditProperties, BorderLayout.CENTER);

        pnlToggle.add(rbtnDefault, null);
        pnlToggle.add(rbtnSelected, null);

        // Row 0 holds the slot radios across both columns; rows 1 to 5 pair a caption in column 0
        // with a swap cell in column 1, in the order label, type, command, image, tool tip.
        pnlEditProperties.add(pnlToggle,
                new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        pnlEditProperties.add(lblLabel,
                new GridBagConstraints(0, 1, 1, 1, .2, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlEditProperties.add(lblType,
                new GridBagConstraints(0, 2, 1, 1, .2, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlEditProperties.add(lblCommand,
                new GridBagConstraints(0, 3, 1, 1, .2, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlEditProperties.add(lblImage,
                new GridBagConstraints(0, 4, 1, 1, .2, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlEditProperties.add(lblTip,
                new GridBagConstraints(0, 5, 1, 1, .2, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        pnlEditProperties.add(swapLabel,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        pnlEditProperties.add(swapType,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        pnlEditProperties.add(swapCommand,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        pnlEditProperties.add(swapImage,
                new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        pnlEditProperties.add(swapTip,
                new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

        pnlProperties.add(pnlApplyCancel, BorderLayout.SOUTH);
        GuidoForm.setDefaultButtonLayout(pnlApplyCancel);
        pnlApplyCancel.add(btnApply, null);
        pnlApplyCancel.add(btnCancel, null);
    }

    public class ImageListAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            processImageList();
        }
    }

    public class CommandListAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        	// The '...' button's target depends on the chosen command kind: Function picks from
        	// the command list, CMD/TCL Script browses files with the listed extensions, Client
        	// Script picks from the script list, and Client does nothing.
        	String type = cboxType.getSelectedItem().toString();
        	if (type.equals(FUNCTION)) 
        	{
        		processCommandList();
        	}
        	else if(type.equals(CMD_TCL_SCRIPT))
        	{
        		showFileBrowser("*.tcl *.cmd *.cmz *.tbc");
        	}
        	else if(type.equals(EXECUTABLE))
        	{
        		showFileBrowser("*.*");
        	}
        	else if(type.equals(CLIENT_SCRIPT))
        	{
        		processScriptList();
        	}
        }
    }

    public class ESCAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            cancelButtonAction();
        }
    }

    class ApplyHandler implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            applyButtonAction();
        }
    }

    class CancelHandler implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            cancelButtonAction();
        }
    }

    /**
     * Forwards a kind radio's action command to setupUIByDataType when it names a known kind.
     */
    class RadioGroupHandler implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            String param = event.getActionCommand();
            if (param.equals(ITEM)) {
                setupUIByDataType(param);
            } else if (param.equals(RADIO)) {
                setupUIByDataType(param);
            } else if (param.equals(TOGGLE)) {
                setupUIByDataType(param);
            } else if (param.equals(LABEL)) {
                setupUIByDataType(param);
            } else if (param.equals(SEPARATOR)) {
                setupUIByDataType(param);
            } else if (param.equals(SUBMENU)) {
                setupUIByDataType(param);
            }
        }
    }

    /**
     * Switches which slot of a toggle is edited, storing the fields into the current slot before
     * loading the other. For example, with command a typed under Default, clicking Selected saves
     * a to slot 0, sets toggleIndex to 1 and shows slot 1's values.
     */
    class ToggleRadioGroupHandler implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            String param = event.getActionCommand();

            storeItemData();
            if (param.equals(DEFAULT)) {
                toggleIndex = 0+0;
            } else if (param.equals(SELECTED)) {
                toggleIndex = 0+1;
            }
            initialiseUIValues();
        }
    }
}
