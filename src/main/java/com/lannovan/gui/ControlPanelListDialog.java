/*
 * Presents a modal list from which the user picks either an icon or a command, and hands the pick
 * back to the caller. The static showIconList and showCommandList build the dialog and fill it
 * through setIconList or setCommandList. They then block in show until Apply or Cancel disposes
 * it, and read the result fields that applyButtonAction wrote. In icon mode the user can also
 * import a GIF or PNG file from disk, and this takes precedence over the list selection. Command
 * entries carry a " - A" or " - C" suffix, which the renderer turns into italic or plain text and
 * which is stripped before the value is returned.
 */
package com.lannovan.gui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.guido.GuidoFileBrowserField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class ControlPanelListDialog extends PlacementRecallDialog {

    /**
     * Values for type, recording which fill method ran so applyButtonAction knows which result to
     * build; 0 means neither has run.
     */
    static final int ICONS = 1;
    static final int COMMANDS = 2;

    /**
     * Suffixes that mark list entries as aliases or commands; an entry such as "open - A" is shown
     * and returned as "open".
     */
    static final String ALIAS = " - A";
    static final String COMMAND = " - C";

    private JPanel pnlMain = new JPanel();
    private JPanel pnlList = new JPanel();
    private JPanel pnlSelect = new JPanel();
    private JPanel pnlImport = new JPanel();
    private JPanel pnlApplyCancel = new JPanel();
    private JList listData = new JList();
    private JScrollPane listPane = new JScrollPane();
    private JButton btnCancel = new JButton();
    private JButton btnApply = new JButton();
    private TitledBorder titledBorder2;
    private BorderLayout borderLayout2 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GuidoFileBrowserField browserIcon = new GuidoFileBrowserField();

    /**
     * Results read by the static show methods after the dialog closes; isApply stays false when
     * the user cancels or closes the window without pressing Apply.
     */
    private String newValue = null;
    private ControlPanelListItem newIcon = null;
    private boolean isApply = false;
    private int type = 0;
    
    /**
     * Only the buttons and layout are built and packed here; the list content is added later by a
     * fill method. pnlList has a fixed preferred size of 250 by 300, so the packed size does not
     * depend on how many entries arrive.
     */
    public ControlPanelListDialog(Frame frame, String title, boolean modal) {
    	super(frame, title, modal);
    	try {
            jbInit();
            pack();
            setResizable(false);

			DialogPlacementHelper.getSharedInstance().applyDialogCenter(this );
    	}
    	catch(Exception e) { 
            e.printStackTrace(); 
    	}
    }
    
    /**
     * The dialog is modal, so show returns only after dispose. Returns the chosen or imported
     * item, or null if the dialog was cancelled or the import failed. Entries in list must be
     * ControlPanelListItem instances, because the renderer casts each one.
     */
    public static ControlPanelListItem showIconList(String title, Object[] list) {
    	ControlPanelListDialog dlgList = new ControlPanelListDialog(ClientManager.getActiveFrame(), title, true);
    	dlgList.setIconList(list);
    	dlgList.show();
		if (dlgList.applyChanges()) {
            return dlgList.getIcon();
		}
    	return null;
    }

    /**
     * Returns the selected command text with its tag removed, or null on cancel or when nothing
     * was selected.
     */
    public static String showCommandList(String title, Object[] list) {
    	ControlPanelListDialog dlgList = new ControlPanelListDialog(ClientManager.getActiveFrame(), title, true);
    	dlgList.setCommandList(list);
    	dlgList.show();
		if (dlgList.applyChanges()) {
            return dlgList.getText();
		}
    	return null;
    }
    
    private String getText() {
    	return newValue;
    }

    private ControlPanelListItem getIcon() {
    	return newIcon;
    }
    
    private boolean applyChanges() {
    	return isApply;
    }

    private void setIconList(Object[] l) {
    	type = ICONS;
    	// Replaces the list and scroll pane created at field initialization; only these new
    	// instances are placed in the dialog.
    	listData = new JList(l);
    	
    	listData.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	listData.setCellRenderer(new IconCellRenderer());
    	listPane = new JScrollPane(listData);
    	
    	browserIcon.setCurrentValue("<none>");
	browserIcon.setFileMask("*.gif *.png");
    	
    	pnlSelect.setBorder(BorderFactory.createTitledBorder("Select Icon"));
    	pnlSelect.setLayout(new BorderLayout());
    	pnlSelect.add(listPane, BorderLayout.CENTER);
    	
    	pnlImport.setBorder(BorderFactory.createTitledBorder("Import Icon"));
    	pnlImport.setLayout(new BorderLayout());
    	pnlImport.add(browserIcon, BorderLayout.CENTER);

    	pnlList.add(pnlSelect, BorderLayout.CENTER);
    	pnlList.add(pnlImport, BorderLayout.SOUTH);
    }

    private void setCommandList(Object[] l) {
    	type = COMMANDS;
    	listData = new JList(l);
        listData.setBorder(BorderFactory.createLoweredBevelBorder());
    	listData.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	listData.setCellRenderer(new CommandCellRenderer());
    	listPane = new JScrollPane(listData);
    	pnlList.add(listPane, BorderLayout.CENTER);
    }
    
    private void jbInit() throws Exception {
    	pnlMain.setLayout(gridBagLayout1);
    			
    	// setup list panel
    	pnlList.setLayout(new BorderLayout(4,4));
		pnlList.setPreferredSize(new Dimension(250, 300));
    		
    	// setup apply/cancel panel
    	btnApply.requestFocus();
    	btnApply.setMnemonic(KeyEvent.VK_A);
    	btnApply.setText("Apply");
    	btnApply.addActionListener(new ApplyHandler());
    	btnCancel.setText("Cancel");
    	btnCancel.addActionListener(new CancelHandler());
    	// Makes Enter trigger Apply from anywhere in the dialog.
    	getRootPane().setDefaultButton(btnApply);
    		
    	// setup dialog
    	getContentPane().add(pnlMain);
		pnlMain.add(pnlList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		pnlMain.add(pnlApplyCancel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    	pnlApplyCancel.add(btnApply, null);
    	pnlApplyCancel.add(btnCancel, null);
    }

    private boolean isTag(String name, String tag) {
		return name.endsWith(tag);
    }
    
    /**
     * Precondition: the tag is present, as isTag checks first. Otherwise indexOf gives -1 and
     * substring throws StringIndexOutOfBoundsException.
     */
    private String removeTag(String name, String tag) {
		return name.substring(0, name.indexOf(tag));
    }

    /**
     * Reads the whole file into memory and builds the icon from its bytes. On success nameBuffer
     * receives "icons/custom/" plus the bare file name, so "/tmp/star.png" gives
     * "icons/custom/star.png". On any exception an error dialog is shown and null is returned,
     * with nameBuffer left as passed.
     */
    private ImageIcon importIcon(String filename, StringBuffer nameBuffer) {
		ImageIcon icon = null;

    	try {
    		File file = new File(filename);
    		FileInputStream fis = null;
    		
    		if (!file.exists())
    			throw new Exception("File doesn't exist");
    		
    		byte[] data = new byte[(int) file.length()];
    		
    		fis = new FileInputStream(file);
    		fis.read(data);
    		fis.close();
			
			icon = new ImageIcon(data);
			nameBuffer.append("icons/custom/");
			nameBuffer.append(file.getName());
    	}
    	catch (Exception e) {
    		errorDialog("Icon Import Error", "Could not read " + filename + ".");
    	}
		
		return icon;
    }
    
    /**
     * isApply is set first and is cleared only by a failed import, so a click with no selection
     * still counts as applied and the caller receives a null result. Every path through the switch
     * ends in dispose.
     */
    private void applyButtonAction() {
    	isApply = true;
    	
    	switch (type) {
    		case ICONS:	
		    			Icon icon = null;
    					// check for file import
    					String iconName = getFileBrowserValue(browserIcon);
		    			String newIconName = new String();
    					if (iconName.equals("<none>")) {
    					ControlPanelListItem item = (ControlPanelListItem) listData.getSelectedValue();
						if (item == null) {
							break;
						}
						newIconName = item.toString();
		    			icon = item.getIcon();
			}
						else { // import icon
		    				StringBuffer newNameBuffer = new StringBuffer();
			icon = importIcon(iconName, newNameBuffer);
		    				newIconName = newNameBuffer.toString();
							// check if importIcon() returned successful
							if (icon == null) {
								isApply = false;
			}
			}
		    		// Built even when the import failed, but the caller ignores it then because
		    		// isApply is false.
		    		newIcon = new ControlPanelListItem(newIconName, icon);
    				break;
    				
    		case COMMANDS:	Object selected = listData.getSelectedValue();
							if (selected == null) {
								break;
							}
							newValue = selected.toString();
							
    						// Strips the tag so the returned value matches the text that
    						// CommandCellRenderer showed.
    						if (isTag(newValue, ALIAS))
					newValue = removeTag(newValue, ALIAS);
			else if (isTag(newValue, COMMAND))
					newValue = removeTag(newValue, COMMAND);
                            break;
    		}
    		dispose();
    	}
    	
    private void cancelButtonAction() {
    	dispose();
    	}
    	
    /**
     * Turns a null value, or a NullPointerException thrown while reading it, into an empty string,
     * so the equals check in applyButtonAction never sees null.
     */
    private String getFileBrowserValue(GuidoFileBrowserField fb) {
		try {
			String val = fb.getCurrentValue();
			if (val != null)
				return val;
			else
				return new String();
		}
		catch (NullPointerException e) {
			return new String();
    	}
    }
	
    private void errorDialog(String title, String msg) {
    	JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
    	}
    	
    /**
     * Draws each ControlPanelListItem with its text and, when it has one, its icon. It copies
     * selection colours, orientation, enabled state and focus border from the list, as
     * DefaultListCellRenderer does.
     */
    class IconCellRenderer extends DefaultListCellRenderer {

	    public IconCellRenderer() {
			super();
    	}

		// implementation of javax.swing.ListCellRenderer
		public Component getListCellRendererComponent(JList list,
	     					      Object value,
                              	  int index,
                              	  boolean isSelected,
                              	  boolean cellHasFocus) {

    		setComponentOrientation(list.getComponentOrientation());
    		if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
    		}
    		else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
    		}
    		String s = value.toString();
    		setText(s);
    		Icon icon = ((ControlPanelListItem) value).getIcon();
    		if (icon != null) { // To handle situations in which icon not found
				setIcon(icon);
    		}
    		setEnabled(list.isEnabled());
    		setBorder( (cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

			return this;
			}
 		}
 		
 	/**
 	 * Shows command entries without their tag, in italic for aliases and plain for commands;
 	 * untagged entries keep their text as given.
 	 */
 	class CommandCellRenderer extends DefaultListCellRenderer {

	    public CommandCellRenderer() {
			super();
    		}

		// implementation of javax.swing.ListCellRenderer
		public Component getListCellRendererComponent(JList list,
	     					      Object value,
                              	  int index,
                              	  boolean isSelected,
                              	  boolean cellHasFocus) {
	
    		// default background and foreground colours
    		
    		setComponentOrientation(list.getComponentOrientation());
    		if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
    		}
    		else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
    		}
    		
    		// default border and text
    		String s = value.toString();
    		Font thisFont = list.getFont();
	
    		if (isTag(s, ALIAS)) {
    			s = removeTag(s, ALIAS);
				setFont(thisFont.deriveFont(Font.ITALIC));
    		}
    		else if (isTag(s, COMMAND)) {
    			s = removeTag(s, COMMAND);
				setFont(thisFont.deriveFont(Font.PLAIN));
    		}
    		setText(s);
    		setEnabled(list.isEnabled());
    		setBorder( (cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

			return this;
			}
 		}
 	
 	/**
 	 * Routes the button clicks to the dialog's own handlers.
 	 */
 	class ApplyHandler implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		applyButtonAction();
    		}
    	}
 		
 	class CancelHandler implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		cancelButtonAction();
    		}
    	}
 	}
