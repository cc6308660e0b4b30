/*
 * Edits a table cell's display text through a modal dialog instead of typing in the cell. The
 * cell's own text field is read-only, and releasing the mouse over it opens the dialog. The dialog
 * is built once per editor, when the editor is constructed, and is reused for every edit. It holds
 * a text field that never keeps a "|" character, and one insert button per attribute token that
 * places the token at the caret or over the selection. Confirming copies the dialog text back into
 * the cell field, while cancelling leaves the cell unchanged.
 */
package com.lannovan.gui;

import com.jidesoft.grid.StringCellEditor;
import com.lannovan.client.ClientManager;
import com.lannovan.guido.GuidoButton;
import com.lannovan.guido.GuidoField;
import com.lannovan.guido.GuidoFiller;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoLabel;
import com.lannovan.guido.GuidoPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** 
 * Cell editor for customizing the display text.
 */
class CustomizeDisplayCellEditor extends StringCellEditor {
    
    /**
     * Each token gets its own row in the button panel, in this array order, with a label and an
     * insert button.
     */
    private static final String[] attributes_ = {"#TI#", "#NA#", "#RE#", "#EX#", "#FN#", "#MA#"};
    /**
     * This is initialised as part of construction, so every edit made through this editor reuses
     * the same dialog. "Customize Display" is the field name that the get and set calls below use
     * as the key.
     */
    private final GuidoForm editor_ = createDialog();
    
    /**
     * Create a new instance.
     */
    public CustomizeDisplayCellEditor() {
    }
    
    /**
     * Append an attribute in a text field.
     *
     * @param field	Text field
     * @param attribute	Attribute to append
     */
    private void appendAttribute(GuidoField field, String attribute) {
	int index = field.getCaretPosition();
	int start = field.getSelectionStart();
	int end = field.getSelectionEnd();
	
	// When text is selected, insertion starts at the selection start, so the token replaces the
	// selection. For example, with "abcdef" and selection 2..4, inserting "#NA#" gives "ab#NA#ef".
	// With no selection and the caret at 3, it gives "abc#NA#def".
	if (start != end) index = start;
	
	String currVal = field.getText();
	String newVal = currVal.substring(0, index);
	newVal += attribute;
	
	if (currVal.length() > index) {
	    // The tail resumes at the selection end, which drops the selected characters. A caret at
	    // the end of the text leaves no tail to copy.
	    if (start != end) index = end;
	    newVal += currVal.substring(index, currVal.length());
	}
	
	// Setting the text fires the document listener, so a "|" can never survive an insertion.
	field.setText(newVal);
    }
    
    /**
     * Create panel of buttons to add information.
     *
     * @param action	Action for buttons
     *
     * @return		Panel
     */
    private GuidoPanel createButtonPanel(Action action) {
	GuidoPanel panel = new GuidoPanel();
	panel.setGuidoLabel("Attributes");
	panel.setBorder("etched", true);
	panel.setLayout(new GridBagLayout());
	
	GridBagConstraints constr = new GridBagConstraints();
	constr.gridy = 0;
	constr.weightx = 0.5;
	constr.fill = GridBagConstraints.HORIZONTAL;
	
	// Column 0 holds the label anchored west and column 1 holds the button anchored east, and
	// gridy advances one row per token. All buttons share one action, which reads the token back
	// from the pressed button's selected value.
	for (String attribute : attributes_) {
	    GuidoLabel label = new GuidoLabel();
	    label.setGuidoLabel(attribute);
	    constr.gridx = 0;
	    constr.anchor = GridBagConstraints.WEST;
	    panel.add(label, constr);
	    GuidoButton button = new GuidoButton();
	    button.setAction(action);
	    button.setSelectedValue(attribute);
	    button.setCaption("SSI_INSERT");
	    ClientManager.getMLT().waitForTranslations();
	    constr.gridx = 1;
	    constr.anchor = GridBagConstraints.EAST;
	    panel.add(button, constr);
	    constr.gridy++;
	}
	
	return panel;
    }
    
    /**
     * Create dialog to edit text.
     *
     * @return				Dialog
     */
    private GuidoForm createDialog() {
	// The dialog is parented to the active frame when one exists and is created without a parent
	// otherwise.
	JFrame frame = ClientManager.getActiveFrame();
	GuidoForm dialog;
	
	if (frame != null) dialog = new GuidoForm(frame);
	else dialog = new GuidoForm();
	
        final GuidoPanel panel = new GuidoPanel();
	final GuidoField textField = new GuidoField("Customize Display");
	textField.getValidation().setNullAllowed(false);
	
	/* Do not allow typing the vertical bar character "|". */
	textField.addKeyListener(new KeyAdapter() {
		@Override
		public void keyTyped(KeyEvent e) {
		    char c = e.getKeyChar();
		    
		    // This filter only blocks "|" typed while Shift is held. The document listener below
		    // catches every other route, such as paste or setText.
		    if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0 &&
			c == '|') {
			e.consume();
		    }
		}
	    });
	
	/* Do not allow the vertical bar character "|" to be inserted. */
	textField.getDocument().addDocumentListener(new DocumentListener() {
		@Override
		public void changedUpdate(DocumentEvent e) {
		    sanitize();
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
		    sanitize();
		}
		@Override
		public void insertUpdate(DocumentEvent e) {
		    sanitize();
		}

		// The replacement is deferred with invokeLater because a Swing Document cannot be modified
		// while it is notifying its listeners. The later setText fires this listener again, but it
		// then finds no "|" and stops.
		private void sanitize() {
		    String text = textField.getText();
		    
		    if (text.contains("|")) {
			final String sanitizedText = text.replace("|", "");
			final GuidoField tf = textField;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				    tf.setText(sanitizedText);
				}
			    });
		    }
		}
	    });
	
	GridBagConstraints constr = new GridBagConstraints();
	constr.weightx = 1.0;
	constr.fill = GridBagConstraints.HORIZONTAL;
	constr.gridwidth = GridBagConstraints.REMAINDER;
	
	panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	panel.setLayout(new GridBagLayout());
	panel.add(textField, constr);
	GuidoFiller filler = new GuidoFiller();
	filler.setHeightBaseChar(0.5);
	panel.add(filler, constr);
	
	Action action = new AbstractAction() {
		public void actionPerformed(ActionEvent evt) {
		    String attribute = ((GuidoButton) evt.getSource()).getSelectedValue();
		    appendAttribute(textField, attribute);
		}
	    };
	panel.add(createButtonPanel(action), constr);
	
	// The dialog is modal, which lets mouseReleased read the dialog status immediately after
	// showFrame returns.
	dialog.setModal(true);
	dialog.setTitle("Customize display");
	dialog.addDefaultButtons();
	dialog.add(panel, BorderLayout.CENTER);
	dialog.setResizable(false);
	dialog.pack();
	
	return dialog;
    }
    
    /**
     * The field is not editable, so its text only changes through the dialog. A mouse release
     * anywhere on the field opens the dialog.
     */
    protected JTextField createTextField() {
	final JTextField field = new JTextField();
	field.setEditable(false);
	field.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	field.addMouseListener(new MouseListener() {
		@Override
		public void mouseClicked(MouseEvent e) {
		}
		   
		@Override
		public void mouseEntered(MouseEvent e) {
	       	}

		@Override
	       	public void mouseExited(MouseEvent e) {
		}

		@Override
	       	public void mousePressed(MouseEvent e) {
		}

		@Override
	       	public void mouseReleased(MouseEvent e) {
		    // The dialog is seeded with the current cell text, so each edit starts from the cell
		    // value and not from whatever the reused dialog last held.
		    editor_.setFieldValue("Customize Display", field.getText());
		    
		    editor_.showFrame();
		    // A "cancel" status leaves the cell text untouched. Any other status copies the dialog
		    // value back into the field.
		    if (editor_.getStatus().equals("cancel")) return;
		    
		    field.setText(editor_.getFieldValue("Customize Display"));
		}
	    });
	
	return field;
    }
    
}
