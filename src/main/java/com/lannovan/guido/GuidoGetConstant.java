/*
 * Shows a dialog that edits one default value for a form component, picking its editor from the
 * component's runtime type: a text field for GuidoField, a check box, a combo box, a copy of a
 * radio group, or a row-count chooser for GuidoTable. The constructor builds the editor and
 * preloads it from the passed text, or from the component's current state when that text is empty.
 * OKpressed turns the editor state back into a string in constant, and for tables also sets
 * rows_used and constantField_validated. Callers run interact, then read formApplied and
 * getConstant.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.MLTHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class GuidoGetConstant {
	private JDialog dlgMain;
	private JTextField constantField;
	private JCheckBox constantCheck;
	private JComboBox constantCombo;
	private ButtonGroup constantRadio;
	private JRadioButton app_rows_rb,const_rows_rb,last_rows_rb;
    /**
     * Codes stored in rows_used for a table: LAST_VALUE means the last row count, APP_VALUE the
     * application count and CONST_VALUE a typed count.
     */
    public final static int LAST_VALUE = 0;
    public final static int APP_VALUE = 1;
    public final static int CONST_VALUE = 2;
	/**
	 * Starts at 1, which equals APP_VALUE, and keeps that value unless OKpressed reaches its table
	 * branch.
	 */
	int rows_used=1;
	/**
	 * Written only when the table's constant-rows choice is applied: true when the typed count
	 * passes both the digit and the range checks, false when either fails.
	 */
	boolean constantField_validated;
	private boolean applied = false;
	private GuidoForm main_form;
	private String constant;
	/**
	 * The component whose type picks the editor; for a combo-box GuidoField it is that field's
	 * parent rather than the field.
	 */
	private java.awt.Component object;

	GuidoGetConstant(String text, java.awt.Container obj, String title) {
		boolean editable = false;
		constant = text;
        main_form = Guido.getForm(obj);
		// The title key is passed here, and the handler below replaces the title with the
		// translated text when the translation service exists.
		dlgMain = new com.lannovan.client.function.PlacementRecallDialog(main_form,"SSI_DEFMGR_MENU_ENTER_VALUE", true);
        if (com.lannovan.client.ClientManager.getMLT() != null) {
        	final MLTHandler title_handler = new MLTHandler() {
        	    public void applyTranslatedText(String msg) {
        	    	dlgMain.setTitle(msg);
        	    }
        	};
	    	ClientManager.getMLT().registerMessageTranslation("SSI_DEFMGR_MENU_ENTER_VALUE",null,title_handler);
        }
		java.awt.Container pnlContent = dlgMain.getContentPane();
		JPanel pnlEditMain = new JPanel();
		// Although declared as Border, this is a TitledBorder, which is what lets the translation
		// handler below cast it to set the translated title.
		Border borderEtched = BorderFactory.createTitledBorder(title);
		Border borderEmpty = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		pnlEditMain.setBorder(BorderFactory.createCompoundBorder(
		            borderEtched, borderEmpty));
        if (com.lannovan.client.ClientManager.getMLT() != null) {
        	final MLTHandler title_handler = new MLTHandler() {
        	    public void applyTranslatedText(String msg) {
        	    	((TitledBorder) borderEtched).setTitle(msg);
        	    }
        	};
	    	ClientManager.getMLT().registerMessageTranslation(title,null,title_handler);
        }
		// A GuidoField that is a combo-box component is edited through its parent: empty text
		// falls back to the field's current value, and editable makes a GuidoComboBox editor
		// editable, so free text can be entered.
		if((obj instanceof GuidoField) && ((GuidoField)obj).isComboBoxComponent()) {
			if ( text.length() == 0)
				text = ((GuidoField) obj).getCurrentValue();
			object = ((GuidoField) obj).getParent();
			editable = true;
		}
		else {
			object = obj;
		}
		if (object instanceof GuidoField) {
			if ( text.length() == 0)
				constantField = new JTextField(((GuidoField) object).getCurrentValue());
			else
				constantField = new JTextField(text);
			Dimension d = constantField.getPreferredSize();
			d.width = 300;
			constantField.setPreferredSize(d);
			pnlEditMain.add(constantField);
		} else if (object instanceof GuidoCheckBox) {
			if ( text.length() == 0)
				constantCheck = new JCheckBox("",((GuidoCheckBox) object).isSelected());
			else {
				constantCheck = new JCheckBox("",text.equals(((GuidoCheckBox) object).getSelectedValue()));
			}
			Dimension d = constantCheck.getPreferredSize();
			constantCheck.setPreferredSize(d);
			pnlEditMain.add(constantCheck);
		} else if (object instanceof GuidoComboBox) {
			constantCombo = new JComboBox();
			// Copies every item as a string and selects each item equal to text, so with duplicate
			// items the last match stays selected.
			for (int idx1 = 0; idx1 < ((GuidoComboBox) object).getItemCount(); idx1++) {
				constantCombo.addItem(((GuidoComboBox) object).getItemAt(idx1).toString());
				if(text.equals(((GuidoComboBox) object).getItemAt(idx1).toString()))
					constantCombo.setSelectedIndex(idx1);
			}
			// With empty text, nothing matched in the loop above, so the source combo's selected
			// index is mirrored.
			if ( text.length() == 0)
				constantCombo.setSelectedIndex(((GuidoComboBox) object).getSelectedIndex());
			constantCombo.setEditable(editable);
			// An editable combo shows text in its editor; a non-editable one gets the '_' key
			// handler instead.
			if(editable)
				constantCombo.getEditor().setItem(text);
			else constantCombo.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e_key_event) {
                    // '_' selects the callback target entry, adding it when missing
                    if (e_key_event.getKeyChar() == '_') {
						int idx;
						for(idx = 0; idx < constantCombo.getItemCount(); idx++)
							if(constantCombo.getItemAt(idx).equals("__callback_target")) {
								constantCombo.setSelectedIndex(idx);
								break;
							}
						// The loop leaves idx equal to the item count only when no entry matched,
						// so the entry is added once and then selected.
						if (idx == constantCombo.getItemCount()) {
							constantCombo.addItem("__callback_target");
							constantCombo.setSelectedIndex(constantCombo.getItemCount()-1);
						}
                    }
                }
            });
			Dimension d = constantCombo.getPreferredSize();
			constantCombo.setPreferredSize(d);
			pnlEditMain.add(constantCombo);
		} else if (object instanceof GuidoRadioButton) {
			GuidoButtonGroupPanel grp = (GuidoButtonGroupPanel)((GuidoRadioButton) object).getParent();
			constantRadio = new ButtonGroup();
	        Enumeration buttons;
			buttons = grp.ButtonIterateStart();
	        GuidoRadioButton button; 
	        while((button = (GuidoRadioButton) grp.ButtonIterateNext(buttons))!= null){
	        	JRadioButton radioItem = new JRadioButton(button.getText());
	        	constantRadio.add(radioItem);
	        	// A copy is selected when text is empty and the source button is selected, or when
	        	// text equals that button's selected value; with text "B", only a copy whose
	        	// source button returns "B" is selected.
	        	if((button.isSelected() && text.length() == 0) || (text.length() > 0 && text.equals(button.getSelectedValue())))
	        		radioItem.setSelected(true);
	        	Dimension d = radioItem.getPreferredSize();
	        	radioItem.setPreferredSize(d);
	        	pnlEditMain.add(radioItem);
	        }
		} else if (object instanceof GuidoTable){
	      	// Four rows, top to bottom: application count, last count, constant count with its
	      	// field, and the note label.
	      	JPanel pnlRows = new JPanel(new java.awt.GridLayout(4,1));
			pnlEditMain.add(pnlRows);
	      	app_rows_rb = new JRadioButton();
	      	const_rows_rb = new JRadioButton();
	      	last_rows_rb = new JRadioButton();
	        if (com.lannovan.client.ClientManager.getMLT() != null) {
	        	ClientManager.getMLT().registerGuidoTranslation("Use application number of rows",
	        			new MLTHandler() {
		        	    public void applyTranslatedText(String translatedText) {
		        	    	app_rows_rb.setText(translatedText);
		                }
	        	});
	        	ClientManager.getMLT().registerGuidoTranslation("Use last number of rows",
	        			new MLTHandler() {
		        	    public void applyTranslatedText(String translatedText) {
		        	    	last_rows_rb.setText(translatedText);
		                }
	        	});
	        	ClientManager.getMLT().registerGuidoTranslation("Use constant number of rows",
	        			new MLTHandler() {
		        	    public void applyTranslatedText(String translatedText) {
		        	    	const_rows_rb.setText(translatedText);
		                }
	        	});
	        } else {
	        	app_rows_rb.setText("Use application number of rows");
	        	last_rows_rb.setText("Use last number of rows");
	        	const_rows_rb.setText("Use constant number of rows");
	        }
	      	constantRadio = new ButtonGroup();
	      	constantRadio.add(app_rows_rb);
	      	constantRadio.add(last_rows_rb);
	      	constantRadio.add(const_rows_rb);
	      	
	      	JPanel pnlApp = new JPanel(new java.awt.FlowLayout(FlowLayout.LEFT));
	      	pnlApp.add(app_rows_rb);
	      	pnlRows.add(pnlApp);
	      	
	      	JPanel pnlLast = new JPanel(new java.awt.FlowLayout(FlowLayout.LEFT));
	      	pnlLast.add(last_rows_rb);
	      	pnlRows.add(pnlLast);
	      	
			// Text must be empty or parse as an int, or the Integer constructor throws
			// NumberFormatException; "-1" or empty selects the application count, "-2" the last
			// count, and any other number, such as "10", selects the constant choice with its
			// field enabled and holding "10".
			if(text.length() == 0 || (new Integer(text)).intValue() == -1) {
				app_rows_rb.setSelected(true);
		      	// The field is created in every case, because the size code, the listeners and
		      	// OKpressed all use it; here it is only disabled.
		      	constantField = new JTextField(text);
				constantField.setEnabled(false);
		        constantField.setDisabledTextColor(Color.gray);
			}
			else if((new Integer(text)).intValue() == -2) {
				last_rows_rb.setSelected(true);
		      	constantField = new JTextField(text);
				constantField.setEnabled(false);
		        constantField.setDisabledTextColor(Color.gray);
			}
			else {
		      	const_rows_rb.setSelected(true);
		      	constantField = new JTextField(text);
			}
			
			// Only the constant choice enables the field, so a count can be typed only while that
			// choice is selected.
			app_rows_rb.addActionListener(new java.awt.event.ActionListener() {
		        public void actionPerformed(ActionEvent event_out) {
					constantField.setEnabled(false);
		        }
		    });
			
			last_rows_rb.addActionListener(new java.awt.event.ActionListener() {
		        public void actionPerformed(ActionEvent event_out) {
					constantField.setEnabled(false);
		        }
		    });
			
			const_rows_rb.addActionListener(new java.awt.event.ActionListener() {
		        public void actionPerformed(ActionEvent event_out) {
					constantField.setEnabled(true);
		        }
		    });
			
	      	JPanel pnlConst = new JPanel(new java.awt.FlowLayout(FlowLayout.LEFT));
	      	Dimension d = constantField.getPreferredSize();
	      	d.width = 40;
	      	constantField.setPreferredSize(d);
	      	pnlConst.add(const_rows_rb);
	      	pnlConst.add(constantField);
	      	pnlRows.add(pnlConst);
	      	
			JPanel pnlNote = new JPanel();
			pnlNote.add(new GuidoLabel("DEFMGR_DEFAULT_NUM_ROWS_NOTE"));
			pnlRows.add(pnlNote);
	      	
		}
		JPanel pnlControls = new JPanel();
		pnlControls.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 8, 8));
		GuidoButton btnOK = new GuidoButton();
		btnOK.setCaption("FRM_APPLY_LABEL");
		pnlControls.add(btnOK);
		// OKpressed runs before the dialog is disposed, so the editor state is read while the
		// components still exist.
		btnOK.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent e_action_event) {
		    	OKpressed();
				dlgMain.setVisible(false);
				dlgMain.dispose();
				main_form.toFront();
		    }
		});
		GuidoButton btnCancel = new GuidoButton();
		btnCancel.setCaption("FRM_CANCEL_LABEL");
		pnlControls.add(btnCancel);
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent e_action_event) {
		    	// Cancel leaves constant unchanged, so getConstant still returns the text given to
		    	// the constructor.
		    	applied = false;
				dlgMain.setVisible(false);
				dlgMain.dispose();
				main_form.toFront();
		    }
		});
        // Pressing Enter in the dialog triggers the Apply button.
        dlgMain.getRootPane().setDefaultButton(btnOK);
        pnlContent.setLayout(new java.awt.BorderLayout());
		pnlContent.add(pnlEditMain, java.awt.BorderLayout.CENTER);
		pnlContent.add(pnlControls, java.awt.BorderLayout.SOUTH);
		// F2 applies and closes the dialog, and Escape only closes it, leaving applied and
		// constant as they were.
		dlgMain.addKeyListener(new java.awt.event.KeyAdapter() {
		    public void keyPressed(java.awt.event.KeyEvent e_key_event) {
		        switch (e_key_event.getKeyCode()) {
		        case java.awt.event.KeyEvent.VK_F2:
		        	OKpressed();
		        	// falls through to close the dialog
		        case java.awt.event.KeyEvent.VK_ESCAPE:
		        	dlgMain.setVisible(false);
		        	dlgMain.dispose();
		        	main_form.toFront();
		        	break;
		        }
		    }
		});
	}

    /**
     * Returns the constructor's text until OKpressed assigns a new value; a table count that fails
     * validation is never assigned, so the earlier value remains.
     */
    public String getConstant() {
        return constant;
    }

    class CheckBoxListener implements ItemListener {
        public void itemStateChanged(ItemEvent e_item_event) {
        	constantField.setEnabled(!constantCheck.isSelected());
        }
    };

	/**
	 * The branches test object in the same order of types that the constructor used, so the branch
	 * taken reads the editor that the constructor built.
	 */
	public void OKpressed() {
		if (object instanceof GuidoField) {
			constant = constantField.getText();
		} else if (object instanceof GuidoComboBox) {
			// An editable combo returns the text in its editor; otherwise the item at the selected
			// index is read, and with no selection the index of -1 gives a null item.
			if (constantCombo.isEditable())
				constant = String.valueOf(constantCombo.getEditor().getItem());
			else
				constant = constantCombo.getItemAt(constantCombo.getSelectedIndex()).toString();
		} else if (object instanceof GuidoCheckBox) {
    		// A check box is stored as "1" or "0", not as the selected value of the source check
    		// box.
    		if(constantCheck.isSelected())
    			constant = "1";
    		else
    			constant = "0";
        } else if (object instanceof GuidoRadioButton) {
			GuidoButtonGroupPanel grp = (GuidoButtonGroupPanel)((GuidoRadioButton) object).getParent();
			GuidoRadioButton gRadio;
			Enumeration items, GroupItems;
			JRadioButton radio;
			// The copies were added in the group's own iteration order, so walking both
			// enumerations together pairs each copy with its source button.
			items = constantRadio.getElements();
			GroupItems = grp.ButtonIterateStart();
            while (items.hasMoreElements()) {
				radio = (JRadioButton) items.nextElement(); 
				gRadio = (GuidoRadioButton) grp.ButtonIterateNext(GroupItems);
				if (radio.isSelected()) {
					constant = gRadio.getSelectedValue();
					break;
				}
			}
		} else if (object instanceof GuidoTable){
			// Both the application and the last choice store "-1", and rows_used is what tells
			// them apart.
			if(app_rows_rb.isSelected()) {
				constant = "-1";
				rows_used = APP_VALUE;
			}
			else if(last_rows_rb.isSelected()) {
				constant = "-1";
				rows_used = LAST_VALUE;
			}
			else {
				rows_used = CONST_VALUE;
				String constantField_Text = constantField.getText();
				if(constantField_Text.length() > 0) {
					boolean validChar = true;
					for(int i=0;i < constantField_Text.length();i++){
						// Only the characters 0 to 9 pass, so a sign, a space or a decimal point
						// fails; a run of digits beyond int range still makes the Integer
						// constructor below throw NumberFormatException.
						if(constantField_Text.charAt(i) < '0' || constantField_Text.charAt(i) > '9'){
							validChar = false;
							break;
						}
					}
					if(!validChar){
						constantField_validated = false;
						Messager.warning("Constant number of rows must be a positive integer");
					} else {
						int constant_rows = new Integer(constantField_Text).intValue();
						// The count must lie within the table's minimum_rows to maximum_rows,
						// inclusive; with limits of 1 and 50, "60" warns with the two limits as
						// arguments, and "50" is accepted.
						if(constant_rows < ((GuidoTable) object).minimum_rows || constant_rows > ((GuidoTable) object).maximum_rows) {
							java.util.Vector args = new java.util.Vector();
							args.add(new Integer	(((GuidoTable)object).minimum_rows));
							args.add(new Integer	(((GuidoTable)object).maximum_rows));
							constantField_validated = false;
							Messager.warning("CONSTANT_ROWS_MIN_MAX",args);
						}
						else {
							constantField_validated = true;
							constant = constantField_Text;
						}						
					}
				} else {
					constantField_validated = false;
					Messager.warning("Constant number of rows shouldn't be empty");
				}
			}
		}
		// Set on every path through this method, including the failed table checks, so callers of
		// a table dialog should also check constantField_validated.
		applied = true;
	}
	
	public boolean formApplied(){
		return applied;
	}

    /**
     * The dialog is packed before it is centered, so the centering step works from its final size.
     */
    public void interact() {
        dlgMain.pack();
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(dlgMain);
        dlgMain.setVisible(true);
    }
}
