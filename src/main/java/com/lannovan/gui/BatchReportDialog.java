package com.lannovan.gui;

import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.guido.GuidoComboBox;
import com.lannovan.guido.GuidoFileBrowserField;
import com.lannovan.guido.GuidoLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A simple dialog for specifying a batch report file.
 */
public class BatchReportDialog extends PlacementRecallDialog {
	
	/**
	 * The save file browser field
	 */
	private GuidoFileBrowserField saveFileBrowser = new GuidoFileBrowserField();
		
	/**
	 * The report file format combobox
	 */
	private GuidoComboBox reportFormatComboBox = new GuidoComboBox();
	
	/**
	 * Whether or not the OK button was clicked
	 */
	private boolean applied = false;
	
	/**
	 * A instance of the config file
	 */
	private final com.lannovan.modelbasepowerby.config.Config config = com.lannovan.modelbasepowerby.config.Config.getInstance();
	
	/**
	 * The name of the font to use
	 */
	private final String fontName = config.getProperty("MYSESSION_FONT_NAME");
	
	/**
	 * The size of the font to use
	 */
	private final int fontSize = Integer.parseInt(config.getProperty("3DS_FONT_SIZE"));
	
	/**
	 * The style of the font to use
	 */
	private final int fontStyle = Integer.parseInt(config.getProperty("3DS_FONT_STYLE"));   
	
	/**
	 * Available report file formats
	 */
	private final String[] formats = {
		".not - Lannovan Note File",
		".csv - Comma Separated (Spreadsheet)",
		".htm - Hypertext Markup Language (Web)",
		".html - Hypertext Markup Language (Web)",
		".rtf - Rich Text Format (Microsoft Word)",
		".pdf - Adobe Acrobat",
		".ps  - Postscript"
	};
	
	
	/**
	 * Constructor, 
	 * @param dialog the dialog parent of this dialog
	 */
	public BatchReportDialog(JDialog dialog) {
		super(dialog);
		// Exceptions from building the layout are only logged, so a failed init still leaves a
		// constructed dialog, possibly partly laid out.
		try {
			this.init();
			// Packing must follow init so the size is computed from the added fields and buttons;
			// centring after it uses that final size.
			pack();
			setResizable(false);
			setAlwaysOnTop(true);
			com.lannovan.client.function.DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
		} catch (Exception e) {
			Messager.debug(e);
		}
	}
	
	
	/**
	 * Get the absolute path of the save file browser field
	 */
	public String getAddress() {
		return saveFileBrowser.getCurrentAbsolutePath();
	}
	
	
	/**
	 * Get the file type of the report file (taken as the text of the selected format before the first space, e.g. .htm, .rtf or .not)
	 */
	public String getExtension() {
		// The combo box does not allow null, but this assumes a value has been chosen before the
		// call.
		String value = reportFormatComboBox.getCurrentValue();
		// Every entry in formats has a space after the extension, so indexOf never returns -1
		// here; an entry without a space would make substring throw. With ".ps  - Postscript" this
		// returns ".ps", the double space is ignored.
		return value.substring(0, value.indexOf(' '));
	}
	
	
	/**
	 * Initialise the GUI
	 * @throws Exception
	 */
	private void init() throws Exception {
		this.setLayout(new BorderLayout());
		this.setTitle(com.lannovan.client.ClientManager.getMLT().getMessageTranslation("POWEREDBY_BATCH_REPORT").get());
		this.getContentPane().setBackground(Color.WHITE);
		this.getContentPane().setForeground(Color.BLACK);
		
		// main container
		JPanel mainPanel = new JPanel();
		mainPanel.setVisible(true);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBackground(Color.WHITE);
		mainPanel.setForeground(Color.BLACK);
		
		// component panel to contain the save file graphic browser, and report type combobox
		JPanel panel = new JPanel();
		panel.setVisible(true);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBackground(Color.WHITE);
		panel.setForeground(Color.BLACK);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel fieldPanel = new JPanel();
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fieldPanel.setLayout(new CentreLineLayout(0, 0));
		fieldPanel.setBackground(Color.WHITE);
		fieldPanel.setForeground(Color.BLACK);
		
		// save file graphic browser
		this.saveFileBrowser.setBrowserType("file");
		this.saveFileBrowser.setFileAccess("write");
		// The mask offers only .not files even though other formats can be picked; the chosen
		// extension is read separately through getExtension.
		this.saveFileBrowser.setFileMask("reports|*" + ".not");
		this.saveFileBrowser.setMaximumLength("256");
		this.saveFileBrowser.setWidthBaseChar(26);
		this.saveFileBrowser.setGuidoLabel(com.lannovan.client.ClientManager.getMLT().getMessageTranslation("REPORT_FILE_NAME").get());
		this.saveFileBrowser.setFont(new Font(fontName, fontStyle, fontSize));
		this.saveFileBrowser.setFontColor(Color.BLACK);
		this.saveFileBrowser.setExtension("false");
		this.saveFileBrowser.getValidation().setNullAllowed(false);
		this.saveFileBrowser.setBackground(Color.WHITE);
		this.saveFileBrowser.setForeground(Color.BLACK);
		GuidoLabel label = this.saveFileBrowser.getGuidoLabel();
		label.setFont(new Font(fontName, fontStyle, fontSize));
		fieldPanel.add(label);
		fieldPanel.add(saveFileBrowser);
		
		// spacers
		JPanel spacer1 = new JPanel();
		spacer1.setBackground(Color.WHITE);
		spacer1.setForeground(Color.BLACK);
		spacer1.setMinimumSize(new Dimension(0, 5));
		JPanel spacer2 = new JPanel();
		spacer2.setBackground(Color.WHITE);
		spacer2.setForeground(Color.BLACK);
		spacer2.setMinimumSize(new Dimension(0, 5));
		fieldPanel.add(spacer1);
		fieldPanel.add(spacer2);
		
		// report file format combobox
		this.reportFormatComboBox.setSize(40, 25);
		this.reportFormatComboBox.setMaximumLength("50");
		this.reportFormatComboBox.setWidthBaseChar(26);
		this.reportFormatComboBox.setMultipleItems(formats);
		this.reportFormatComboBox.setNullAllowed(false);
		this.reportFormatComboBox.setGuidoLabel(com.lannovan.client.ClientManager.getMLT().getMessageTranslation("Report file format").get());
		this.reportFormatComboBox.setFontColor(Color.BLACK);
		this.reportFormatComboBox.setBackground(Color.WHITE);
		this.reportFormatComboBox.setForeground(Color.BLACK);
		this.reportFormatComboBox.setFont(new Font(fontName, fontStyle, fontSize));
		GuidoLabel reportLabel = this.reportFormatComboBox.getGuidoLabel();
		reportLabel.setFont(new Font(fontName, fontStyle, fontSize));
		fieldPanel.add(reportLabel);
		fieldPanel.add(reportFormatComboBox);
		
		panel.add(fieldPanel);
		
		
		// OK button
		javax.swing.JButton okButton = new javax.swing.JButton();
		okButton.setEnabled(true);
		okButton.setBackground(new java.awt.Color(255, 255, 255));
		okButton.setFont(new java.awt.Font(fontName, fontStyle, fontSize));
		okButton.setForeground(new java.awt.Color(0, 0, 0));
		okButton.setSize(100, 38);
		okButton.addActionListener(e -> onOk());
		okButton.setText(com.lannovan.client.ClientManager.getMLT().getMessageTranslation("FRM_APPLY_LABEL").get());
		
		// Cancel button
		javax.swing.JButton cancelButton = new javax.swing.JButton();
		cancelButton.setEnabled(true);
		cancelButton.setBackground(new java.awt.Color(255, 255, 255));
		cancelButton.setFont(new java.awt.Font(fontName, fontStyle, fontSize));
		cancelButton.setForeground(new java.awt.Color(0, 0, 0));
		cancelButton.setSize(100, 38);
		// Cancel only hides the dialog, so applied keeps whatever value it had, false unless OK
		// succeeded earlier.
		cancelButton.addActionListener(e -> setVisible(false));
		cancelButton.setText(com.lannovan.client.ClientManager.getMLT().getMessageTranslation("FRM_CANCEL_LABEL").get());
		
		JPanel pnlButtons = new JPanel();
		pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.setBackground(Color.WHITE);
		pnlButtons.setForeground(Color.BLACK);
		pnlButtons.setVisible(true);
		pnlButtons.add(javax.swing.Box.createHorizontalStrut(5));
		pnlButtons.add(okButton);
		pnlButtons.add(javax.swing.Box.createHorizontalStrut(5));
		pnlButtons.add(cancelButton);
		
		
		// construct the dialog
		mainPanel.add(panel, BorderLayout.CENTER);
		mainPanel.add(pnlButtons, BorderLayout.SOUTH);
		this.add(mainPanel, BorderLayout.CENTER);
	}
	
	
	/**
	 * Whether or not the OK button was selected
	 * @return true if OK, else false for Cancel
	 */
	public Boolean isApplied() {
		return this.applied;
	}


	
	/**
	 * Action called when the OK button is clicked
	 */
	private void onOk() {
		// Validation is run on the file field first so its valid state reflects the current text
		// before it is checked below.
		saveFileBrowser.validate();
		// If either field is invalid the dialog stays open and applied stays false.
		if(this.reportFormatComboBox.isGuidoValid() && this.saveFileBrowser.isGuidoValid()) {
			this.applied = true;
			setVisible(false);
		}
	}
    
}
