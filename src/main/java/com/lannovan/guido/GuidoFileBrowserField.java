/*
 * Gives a script-driven form a text field with a browse button for picking files or directories,
 * and writes the chosen path back into the field. Tcl commands reach cmdProc, which tries the
 * shared helper dispatchers first and then processFileBrowserFieldMethods to set access mode,
 * browser type, masks and linked fields. A button click runs BrowserActionListener, which routes
 * to the local chooser in showBrowser() or to platform open and save dialogs; those dialogs answer
 * later through the listener callbacks. Every result path splits a picked path into location,
 * trailing numeric id range and extension, and feeds the id and extension to optional linked
 * widgets, while qualifiedFilename stays in step with the text through getCurrentValue and
 * setCurrentValue.
 */
package com.lannovan.guido;

import com.beldano.util.AbstractFileSystemView;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.dman.FormatPlugin;
import com.lannovan.dman.PluginManager;
import com.lannovan.dman.QualifiedFilename;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SSIGUIFormDialog;
import com.lannovan.gui.StringPreviewer;
import com.lannovan.gui.SwingTools;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.GeoCEFTransientAssetDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.modelbasepowerby.ui.GeoCEFOpenFromDialogListner;
import com.lannovan.modelbasepowerby.ui.GeoCEFSaveFieldsInfo;
import com.lannovan.modelbasepowerby.ui.GeoCEFSaveFromDialogListener;
import com.lannovan.modelbasepowerby.ui.GeoCEFSaveUploadDialog;
import com.lannovan.modelbasepowerby.ui.OpenFrom3DExperienceForm;
import com.lannovan.util.ExtensionFileFilter;
import com.lannovan.util.FileUtils;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
*
* Title:       GuidoFileBrowserField
*
* Description: The guido command class for the GuidoFileBrowser widget.
*/

public class GuidoFileBrowserField extends GuidoBrowser implements Command, GeoCEFSaveFromDialogListener,
GeoCEFOpenFromDialogListner, GuidoLegacyCallbackWidget, GuidoSettable {
	/**
	 * The six legacy flags only hold what the GuidoLegacyCallbackWidget setters receive and return
	 * it from the matching getters.
	 */
	private boolean legacyAction = false;
	/**
	 * Set by setIsTransient or the setTransientDefault command; when a file mask is set,
	 * showBrowser(boolean, boolean) treats the file as transient whenever this is true.
	 */
	private boolean isFileTransient = false;
	private boolean legacyDependency = false;
	private boolean legacyValidation = false;
	private boolean legacyFocusGainedAction = false;
	private boolean legacyFocusLostAction = false;

	/**
	 * setFileMask clears this on every call and turns it on only for the tokens str, obs or dtm
	 * (these also need usingPluginsAlias) or for str_plugins and obj_plugins; it selects the
	 * plugin branches in showBrowser and getCurrentValue.
	 */
	private boolean usingPlugins = false;
	/**
	 * When false, saveLastValue sends nothing to the server.
	 */
	private boolean use_defaults_management = true;

	public void setDefaultsManagement(boolean value) {
		use_defaults_management = value;
	}

	/**
	 * showBrowser only branches on "read" and "write"; any other mode keeps the apply label, the
	 * generic title and whatever dialog type the chooser already had.
	 */
	protected String fileAccessMode = "read";
	protected String browserType = "file"; // other option is "directory"
	protected String fileMask = null;
	protected boolean extension = true;
	/**
	 * Read once per instance from the use_plugin_file_browser option and true only when that
	 * option is exactly "on"; setUsingPluginAlias can replace it later and recompute the mask.
	 */
	protected boolean usingPluginsAlias = (ClientManager.getSSIOption("use_plugin_file_browser") != null
			&& ClientManager.getSSIOption("use_plugin_file_browser").equals("on")) ? true : false;
	/**
	 * Filled lazily by getAbstractFileSystemView; getStartDir and the home-directory trimming in
	 * the result loops read this field directly, so they depend on an earlier lookup having filled
	 * it.
	 */
	protected AbstractFileSystemView afsv = null;
	/**
	 * Obtained from the client manager on first use; showBrowser reapplies browser type, alias,
	 * mask, filter, labels and accessory on every call because the chooser keeps whatever was set
	 * on it before.
	 */
	protected GuidoFileChooser file_chooser = null;
	/**
	 * Directory shown when the field is empty; getStartDir defaults it to the home directory once
	 * afsv is available.
	 */
	protected String start_dir = null;
	/**
	 * Linked widget names, resolved on demand with Guido.findComponentNamed; the type and id
	 * lookups are cached in type_field and id_field, while the extension widget is searched again
	 * on each call.
	 */
	protected String type_field_name = null;
	protected String extension_field_name = null;

	protected GuidoWidget type_field = null;
	protected String id_field_name = null;
	/**
	 * Holds the list set by setLinkExceptions padded with spaces, e.g. "dtm str" becomes " dtm str
	 * ", so setCurrentValue can look for " ext " as a whole word.
	 */
	protected String linkException = null;
	protected GuidoWidget id_field = null;
	/**
	 * Modal form that hosts the chooser during one showBrowser call; it is created per call,
	 * hidden by the chooser listener and set back to null at the end.
	 */
	protected GuidoForm dialog = null;
	/**
	 * Written by the chooser listener and by setreturnValue; showBrowser reads it after the modal
	 * form returns, and the showFileBrowser command passes it back to the script.
	 */
	protected int returnValue = JFileChooser.CANCEL_OPTION;

	public void setreturnValue(int value) {
		returnValue = value;
	}
	/**
	 * Set by the absolutePath command; results then keep the absolute path instead of asking the
	 * server for a relative one.
	 */
	protected boolean returnAbsolutePath = false;
	protected boolean allowOpenFromPlatform = true;
	protected boolean addToMySession = true;
	protected final UUID uuid = UUID.randomUUID();

	/**
	 * Created lazily on the event thread and kept for reuse; onClickCancelAction disposes it and
	 * drops the reference so the next open builds a new one.
	 */
	private OpenFrom3DExperienceForm openFrom3DExperienceFormDlg = null;
	/**
	 * Built once with the path current at creation and reused until onClickCancelFrmSaveDlgAction
	 * disposes it and drops the reference.
	 */
	private GeoCEFSaveUploadDialog saveDlg = null;
	/**
	 * Set when a local save is confirmed so a later cancel of the save dialog can stop watching
	 * the current path.
	 */
	private GuidoFileSaveMonitor monitor = null;

	public void setIsTransient(boolean isTransient) {
		this.isFileTransient = isTransient;
	}

	/**
	 * Each field registers its own BrowserActionListener here, so every browse click goes through
	 * the connection check before any dialog appears.
	 */
	public GuidoFileBrowserField() {
		super();
		addBrowserActionListener(new BrowserActionListener());
	}

	/**
	 * Constructor for Guido Java
	 *
	 * @param interp
	 *                 the interpreter for this component.
	 * @param name
	 *                 the unique name of this component.
	 * @param body
	 *                 the options to be set on this component.
	 *
	 */
	public GuidoFileBrowserField(Interp interp, String name, TclObject body) throws TclException {
		// Chaining to the no-argument constructor first means the browse listener exists and the
		// inner field carries the component name before jaclConstructor creates the Tcl command
		// and applies the body.
		this();
		getBrowserField().setName(name);
		// create command for this object
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	} // end constructor

	/**
	 * Create the new browse button for the field.
	 *
	 * @return A new JButton object.
	 */
	@Override
	public JButton getNewButton() {
		// Returns a bold ellipsis button; the text color follows the look and feel's
		// Menu.selectionForeground when that key is defined, otherwise the button's default color
		// stays.
		JButton button;
		button = new GuidoButton();
		button.setText(GeologyTable.bold("..."));
		Color ellipsis_color = UIManager.getColor("Menu.selectionForeground");
		if (ellipsis_color != null)
			button.setForeground(ellipsis_color);
		button.setRolloverEnabled(false);

		return button;
	}

	/**
	 * Lazy lookup; it stays null when the client manager offers no server view, and getPathAsFile
	 * then falls back to java.io.File.
	 */
	public AbstractFileSystemView getAbstractFileSystemView() {
		if (afsv == null)
			afsv = ClientManager.getSharedInstance().getServerFileSystemView();
		return afsv;
	}

	/**
	 * Also triggers getAbstractFileSystemView, so the file system view is looked up no later than
	 * the chooser.
	 */
	public GuidoFileChooser getFileChooser() {
		if (file_chooser == null) {
			file_chooser = ClientManager.getSharedInstance().getFileChooser();
			getAbstractFileSystemView();
		}
		return file_chooser;
	}

	/**
	 * Paths go through the server view when present so the File follows that view's rules;
	 * otherwise a plain local File is built from the same text.
	 */
	public File getPathAsFile(String path) {
		AbstractFileSystemView afsv = getAbstractFileSystemView();
		if (afsv != null)
			return afsv.createFileObject(path);
		return new File(path);
	}

	/**
	 * For Lannovan filenames, this rebuilds the full path from its linked fields. The id field is
	 * appended first, then the extension field or the type field, and only when the physical name
	 * has no extension after its last separator.
	 */
	public String getCurrentPath() {
		String path = getCurrentValue();
		if (qualifiedFilename.isLannovanFilename()) {
			path = qualifiedFilename.getPhysicalFilename();
			// test to see if the current path is a file
			if (path != null && isFile(path)) {
				// A dot before the last separator belongs to a directory name, e.g. "a.b/pit"
				// gives dotIndex 1 and sepIndex 3, so the name counts as having no extension.
				int sepIndex = path.lastIndexOf(File.separator);
				int dotIndex = path.lastIndexOf('.');
				if (dotIndex < sepIndex)
					dotIndex = -1;
				if (dotIndex == -1) {
					if (getIDField() != null)
						path += getIDField().getCurrentValue();
				}
				if (dotIndex == -1) {
					if (getTypeField() != null) {
						if (getFileExtensionFieldWidget() != null) {
							path += getFileExtensionFieldWidget().getCurrentValue();
						} else {
							// A type value without a leading dot gets one, so "dtm" and ".dtm"
							// both append ".dtm" to the path.
							String fileType = getTypeField().getCurrentValue();
							path += fileType.startsWith(".") ? fileType : "." + fileType;
						}
					}
				}
			}
		} else
			path = qualifiedFilename.getPhysicalFilename();
		return path;
	}

	/**
	 * Caches only a successful lookup; while the named widget cannot be found, each call searches
	 * again.
	 */
	public GuidoWidget getIDField() {
		if (id_field == null && id_field_name != null) {
			id_field = (GuidoWidget) Guido.findComponentNamed(this, id_field_name);
		}
		return id_field;
	}

	/**
	 * Not cached, so each call searches the component tree again and picks up a widget added
	 * later.
	 */
	public GuidoWidget getFileExtensionFieldWidget() {
		if (extension_field_name != null)
			return (GuidoWidget) Guido.findComponentNamed(this, extension_field_name);
		return null;
	}

	public GuidoWidget getTypeField() {
		if (type_field == null && type_field_name != null) {
			type_field = (GuidoWidget) Guido.findComponentNamed(this, type_field_name);
		}
		return type_field;
	}

	/**
	 * Goes through getPathAsFile, so a relative value is made absolute under the server view when
	 * one exists.
	 */
	public String getCurrentAbsolutePath() {
		File file = getPathAsFile(getCurrentPath());
		return file.getAbsolutePath();
	}

	/**
	 * Registers a status callback under key: any status value other than exactly "true" disables
	 * input, and clearing the status leaves the field as it is.
	 */
	public void setStatusItem(String key) {
		ClientManager.getSharedInstance().registerStatusItem(key, new StatusItem() {
			@Override
			public void updateStatus(String key, String value) {
				setInputAllowed(value.equals("true"));
			}

			@Override
			public void clearStatus(String key) {
			}
		});
	}

	/**
	 * Shows the file browser for its given configuration.
	 */
	@Override
	public void showBrowser() {

		super.showBrowser();

		// get the shared file chooser
		file_chooser = getFileChooser();
		// Type, plugin alias and mask are reapplied here because the chooser still carries the
		// settings from its previous use.
		file_chooser.setBrowserType(browserType);
		if (usingPluginsAlias)
			file_chooser.setUsingPluginAlias("true");
		else {
			file_chooser.setUsingPluginAlias("false");
		}

		file_chooser.setFileMask(fileMask);

		File selectedFile = null;
		String currentPath = getCurrentPath();
		// The raw text is saved before anything changes so a cancelled or empty result can put it
		// back.
		String currenttLocationVal = super.getCurrentValue();

		// Points the chooser at the current path or, for an empty field, at the start directory;
		// selectedFile is then null, which selects the no-selection branch of the plugin block.
		selectedFile = setSelectedFileDetails(currentPath);

		// now that we have set everything we can set labels etc.
		String approveText = "FRM_APPLY_LABEL";
		// Label keys are chosen in order: directory browsing wins over access mode, read adds a
		// preview pane and an open dialog, and write switches to a save dialog with a save-as type
		// label.
		String dialogTitle = "FILE_BROWSER_CHOOSE_A_FILE";
		boolean showPreview = false;

		if (browserType.equals("directory")) {
			approveText = "APP_OPEN_LABEL";
			dialogTitle = "FILE_BROWSER_OPEN_A_DIRECTORY";
		} else if (getFileAccess().equals("read")) {
			approveText = "APP_OPEN_LABEL";
			dialogTitle = "FILE_BROWSER_OPEN_A_FILE";
			showPreview = true;
			file_chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		} else if (getFileAccess().equals("write")) {
			approveText = "Save";
			dialogTitle = "FILE_BROWSER_SAVE_A_FILE";
			file_chooser.setSaveAsTypeLabel();
			showPreview = false;
			file_chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		}

		if (isUsingPlugins()) {
			if (selectedFile != null) {
				boolean isLannovanFile = false;
				if ((qualifiedFilename.getFormatPrefix() != null)) {
					if ((qualifiedFilename.isLannovanFilename() && (getTypeField() != null) && (getTypeField() != null))) {
						String fileType = getTypeField().getCurrentValue();

						// Only these two type descriptions set a native prefix here; any other
						// type value leaves isNativeFile false and falls through to the filter
						// search below.
						if (fileType.equals("Lannovan DTM Files")) {
							qualifiedFilename.setFormatPrefix("lannovan2dtm:");
							isLannovanFile = true;
						} else if (fileType.equals("Lannovan String Files")) {
							qualifiedFilename.setFormatPrefix("lannovan2str:");

							isLannovanFile = true;
						}
					}
					if (isLannovanFile) {
						// The filter comes from the plugin registered for the prefix just set;
						// without such a plugin neither filter nor selection is changed.
						FormatPlugin format = PluginManager.getInstance().getFormatPlugin(qualifiedFilename.getFormatPrefix());
						if (format != null) {
							file_chooser.setFileFilter(format.getFileFilter());
							// only set the file name directly with the Swing file chooser UI
							if (file_chooser.getUI() instanceof BasicFileChooserUI) {
								BasicFileChooserUI basicFileChooserUI = (BasicFileChooserUI) file_chooser
										.getUI();
								basicFileChooserUI.setFileName(selectedFile.getName());
							} else {
								file_chooser.setSelectedFile(selectedFile);
							}
						}
					}
				}

				if (!isLannovanFile && (getTypeField() != null)) {
					String fileType = getTypeField().getCurrentValue();
					// Each choosable filter is cast to ExtensionFileFilter, so this loop requires
					// the chooser to hold only that filter type.
					FileFilter[] filters = file_chooser.getChoosableFileFilters();
					File path = selectedFile;
					// With an extension widget the test name is the bare name plus its value, e.g.
					// "pit" and ".dtm" give "pit.dtm", so the filter's accept check sees an
					// extension.
					if (getFileExtensionFieldWidget() != null) {
						path = new File(selectedFile.getName() + getFileExtensionFieldWidget().getCurrentValue());
					}

					for (int i = 0; i < filters.length; i++) {
						String fileTypeDesc = ((ExtensionFileFilter) filters[i]).getDescriptionMLTKey();
						// The first filter that both accepts the path and has the type value as
						// its description key is chosen; if none matches, the filter is left
						// unchanged.
						if (filters[i].accept(path) && fileTypeDesc.equals(fileType)) {
							file_chooser.setFileFilter(filters[i]);
							// This send valid preselected value to handle the
							// case if user selects any
							// other major file other than shown source file
							file_chooser.setCurrentValue(currentPath);
							break;
						}
					}
				}
			} else { // no selected file
				// With nothing preselected, read mode shows the combined readable-files filter,
				// while other modes pick the filter whose description equals the type value and
				// clear any leftover selection.
				if (getFileAccess().equals("read")) {
					file_chooser.setFileFilterByDescription("ALL_LANNOVAN_READABLE_FILES_FILTER_TEXT");
				} else if (getTypeField() != null) {
					String strFileExtension = getTypeField().getCurrentValue();
					file_chooser.setFileFilterByDescription(strFileExtension);
					file_chooser.setSelectedFile(null);
				}
			}
		}

		file_chooser.setApproveButtonText(approveText);
		// A new listener is added on each call to the shared chooser and removed again when this
		// call ends. The handlers write to whichever dialog is current at that moment.
		ActionListener chooserListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
					// Return value block
					returnValue = JFileChooser.APPROVE_OPTION;
					// Hide the dialog
					dialog.setVisible(false);
				} else if (e.getActionCommand().equals(JFileChooser.CANCEL_SELECTION)) {
					// Return value block
					returnValue = JFileChooser.CANCEL_OPTION;
					// Hide the dialog
					dialog.setVisible(false);
				}
			}
		};
		file_chooser.addActionListener(chooserListener);

		StringPreviewer preview = null;
		if (showPreview)
			preview = new StringPreviewer(file_chooser);
		// Passing null removes an accessory that an earlier call may have left on the chooser.
		file_chooser.setAccessory(preview);

		Container parent = this.getParent();

		// Walks up to the nearest JFrame or JDialog ancestor to own the modal form; with no such
		// ancestor parent ends as null and the form gets a null frame owner.
		while (true) {
			if (parent instanceof JFrame || parent == null) {
				dialog = new GuidoForm((JFrame) parent);
				break;
			} else if (parent instanceof JDialog) {
				dialog = new GuidoForm((JDialog) parent);
				break;
			}
			parent = parent.getParent();
		}

		// The icon is optional; if the resource is missing the form keeps its default icon.
		URL url = GuidoFrame.class.getResource("Resources/lannovan.png");
		if (url != null)
			dialog.setIconImage(new ImageIcon(url).getImage());

		dialog.setModal(true);
		dialog.setGuidoLabel(dialogTitle);

		dialog.getContentPane().add(file_chooser);
		dialog.getRootPane().setDefaultButton(file_chooser.getApproveButton());
		dialog.addGuidoListener(file_chooser.getGuidoFormActionListener());

		SwingTools.fixJComboBoxEscapeKeyStroke(dialog.getContentPane());
		dialog.pack();
		// Width follows the chooser's preferred width plus 50 pixels and height is fixed at 300,
		// replacing the size pack just computed.
		dialog.setSize((int) file_chooser.getPreferredSize().getWidth() + 50, 300);
		dialog.enableSharedPlacement(false);
		dialog.setLocationRelativeTo(parent);

		String chooser_return = "";
		// Blocks here because the form is modal; the chooser listener sets returnValue and hides
		// the form, which lets this call continue.
		dialog.setVisible(true);

		// Only an approve builds a result; otherwise chooser_return stays empty and the saved text
		// is restored below.
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			// loop through all the files and add them to the returned list
			File[] files;
			if (file_chooser.isMultiSelectionEnabled()) {
				files = file_chooser.getSelectedFiles();
			} else {
				files = new File[1];
				files[0] = file_chooser.getSelectedFile();
				// set the type field
				if ((getTypeField() != null) && getTypeField() instanceof GuidoComboBox) {
					GuidoComboBox box = (GuidoComboBox) getTypeField();
					String plugin = file_chooser.getFileFilter().getDescription();
					// Filter descriptions are expected in the form "Name (masks)". If there is no
					// " (", the whole description is used.
					int masksPos = plugin.indexOf(" (");
					if (masksPos != -1)
						plugin = plugin.substring(0, masksPos);
					for (int i = 0; i < box.getItemCount(); i++) {
						String item = box.getInternalItemAt(i).toString();
						if (item.equals(plugin))
							box.setCurrentValue(item);
					}
				}
				// The extension combo gets the text from the last dot on, dot included, e.g.
				// "pit.dtm" sets ".dtm".
				if ((getFileExtensionFieldWidget() != null) && getFileExtensionFieldWidget() instanceof GuidoComboBox) {
					GuidoComboBox box = (GuidoComboBox) getFileExtensionFieldWidget();
					String name = files[0].getName();
					int extIdx = filenameHasExtension(name);
					if (extIdx != -1)
						box.setCurrentValue(name.substring(extIdx));
				}
			}

			for (int idx = 0; idx < files.length; idx++) {
				File file = files[idx];
				// An approve without a file warns and reopens the same modal form; cancelling then
				// removes the listener and returns with the field value unchanged.
				while (file == null) { // no object selected
					Messager.warning("FILE_NOT_SELECTED");
					dialog.setVisible(true);
					if (returnValue == JFileChooser.CANCEL_OPTION) {
						file_chooser.removeActionListener(chooserListener);
						return;
					}
					file = file_chooser.getSelectedFile();
				}

				// Check for : in file path indicating that one
				// of the path elements is a logical path
				// given in the N:logName form rather than the logName: form
				String path = file.getAbsolutePath();
				// A colon followed by a separator marks a logical name; if "proj:" exists as a
				// logical, "proj:\sub\a.dtm" becomes "proj:sub\a.dtm" by dropping the separator
				// after the colon.
				int Pos_of_Slash = path.indexOf(":\\");
				if (Pos_of_Slash == -1) {
					Pos_of_Slash = path.indexOf(":/");
				}
				if (Pos_of_Slash != -1) {
					String logical = path.substring(0, Pos_of_Slash);
					if (ClientManager.fioLogicalExists(logical + ":")) {
						String New_Path = path.substring(0, Pos_of_Slash + 1)
								+ path.substring(Pos_of_Slash + 2, path.length());
						path = New_Path;
					}
				}

				// The server converts the absolute path into a relative one unless absolute paths
				// were requested; with no buffer, a negative result or a timeout, the path stays
				// as it was.
				DataBuffer buffer = ClientManager.getDataBufferFactory().create();
				if (buffer != null) {
					try {

						buffer.setStringValue("AbsolutePath", path);
						if (returnAbsolutePath)
							path = buffer.getStringValue("AbsolutePath");
						else if (ExecServerFunction.exec("GetRelativePath", buffer) >= 0) {
							path = buffer.getStringValue("RelativePath");
						}

					} catch (TimedOutException teo) {
					}
					buffer.dispose();
				}

				// Directory mode returns only the first path and turns an empty relative path,
				// meaning the current directory, into ".".
				if (file_chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
					if (path.length() == 0)
						path = ".";
					chooser_return = path;
					break;
				}

				// For plugin masks the path is parsed into a qualified name; in write mode the
				// writer plugin whose filter is this very filter object, compared by identity,
				// supplies the prefix.
				if (isUsingPlugins()) {
					if (getFileAccess().equals("read")) {
						qualifiedFilename = QualifiedFilename.getPluginQualifiedName(path);
					} else {
						qualifiedFilename = QualifiedFilename.getPluginQualifiedName(path);
						if (file_chooser.getFileFilter() instanceof ExtensionFileFilter) {
							ExtensionFileFilter selectedFilter = (ExtensionFileFilter) file_chooser.getFileFilter();
							FormatPlugin[] plugins = null;
							plugins = PluginManager.getInstance().getWriterPlugins();
							FormatPlugin plugin = null;
							for (int i = 0; i < plugins.length; i++) {
								if (plugins[i].getFileFilter() == selectedFilter) {
									plugin = plugins[i];
									break;
								}
							}
							if (plugin != null) {
								// A name the filter rejects is still accepted when the plugin
								// supports unknown extensions; otherwise a warning names the
								// plugin and the text after the last dot, and this file is left
								// out of the result.
								if (selectedFilter.accept(file) || plugin.canSupportUnknownExtension()) {
									qualifiedFilename.setFormatPrefix(plugin.getPrefix());
									qualifiedFilename.setPhysicalFilename(path);
								} else {
									Vector<Object> args = new Vector<Object>();
									args.add(plugin.getName());
									args.add(path.substring(filenameHasExtension(path) + 1));
									Messager.warning("FIO_INVALID_PLUGIN_FILE_EXTENSION", args);
									// Skip this file and continue with the rest
									continue;
								}
							} else {
								qualifiedFilename = QualifiedFilename.getPluginQualifiedName(path);
							}
						}
					}
				}
				// Names outside the native format go into the result in full qualified form,
				// several joined with ";".
				if (isUsingPlugins() && !qualifiedFilename.isLannovanFilename()) {
					if (chooser_return.length() > 0)
						chooser_return += ";";

					chooser_return += qualifiedFilename.getQualifiedFilename();
				} else {
					String extensionPart = "";

					File file1 = file;

					// Text after the last dot counts as the extension only when that dot follows
					// the last separator.
					int filePos = path.lastIndexOf(File.separatorChar);
					int extPos = path.lastIndexOf('.');
					if (extPos < filePos)
						extPos = -1;

					String nonExtensionPart;

					if (extPos >= 0) {
						extensionPart = path.substring(extPos + 1);
						nonExtensionPart = path.substring(0, extPos);
					} else { // filename does not have extension, so use file
							// filter
						if (file_chooser.getFileFilter() instanceof ExtensionFileFilter) {
							ExtensionFileFilter extFilter = (ExtensionFileFilter) file_chooser.getFileFilter();
							extensionPart = extFilter.getExtension();
							nonExtensionPart = path;
						} else {
							nonExtensionPart = file.getAbsolutePath();
						}
					}

					// tranform from Windows absolute path with "\" to "/" path
					String tempstr = "";
					for (int i = 0; i < nonExtensionPart.length(); i++) {
						if (nonExtensionPart.charAt(i) == '\\')
							tempstr += String.valueOf('/');
						else
							tempstr += String.valueOf(nonExtensionPart.charAt(i));
					}
					nonExtensionPart = tempstr;
					// Example: "pits/pit12" gives idPos 8, so locationPart is "pits/pit" and
					// idPart is "12", which goes to the linked id field.
					int idPos = determinefilenameRange(nonExtensionPart);
					String locationPart = nonExtensionPart.substring(0, idPos);
					String idPart = nonExtensionPart.substring(idPos);

					// extensionPart here has no leading dot, e.g. "dtm", and is written to the
					// type field even when it came from the filter.
					if (getTypeField() != null && extensionPart != null)
						getTypeField().setCurrentValue(extensionPart);
					if (id_field == null && id_field_name != null)
						id_field = (GuidoWidget) Guido.findComponentNamed(this, id_field_name);
					if (id_field != null)
						id_field.setCurrentValue(idPart);
					// Without a linked id name the id is put back on the location, plus the
					// extension when extension is on and no type field is named, e.g. "pits/pit" +
					// "12" + ".dtm".
					if (id_field_name == null) {
						locationPart += idPart;
						if (extension == true && type_field_name == null && extensionPart != "")
							locationPart += "." + extensionPart;
					}

					// A location under the home directory is made relative to it, e.g. home
					// "/home/u" and "/home/u/pits/pit12" give "pits/pit12" once the leading
					// separator is dropped.
					String cwd = afsv.getHomeDirectory().getAbsolutePath();
					if (cwd != null && locationPart.startsWith(cwd)) {
						locationPart = locationPart.substring(cwd.length());
						if (locationPart.charAt(0) == '/' || locationPart.charAt(0) == '\\')
							locationPart = locationPart.substring(1);
					}
					if (chooser_return.length() > 0)
						chooser_return += ";";
					chooser_return += locationPart;
				}
			}
		}

		if (chooser_return == "") {
			this.setCurrentValue(currenttLocationVal); // keep the same value
			// and not set it to "" when press cancel
		} else
			this.setCurrentValue(chooser_return);

		// Put the current dialog back in front of the file browser
		JDialog currentDialog = ClientManager.getCurrentDialog();
		if (SwingUtilities.windowForComponent(this) == currentDialog) {
			ClientManager.currentDialogToFront();
			if (currentDialog instanceof GuidoForm) {
				GuidoForm guidoForm = (GuidoForm) currentDialog;
				guidoForm.setFocusToComponent(getBrowserField());
			}
		}

		// The preview is disposed, the listener removed so the next call's listener is not joined
		// by this one, the form disposed, and the chooser's file name field re-enabled for later
		// users.
		if (preview != null) {
			preview.dispose();
			preview = null;
		}

		file_chooser.removeActionListener(chooserListener);
		dialog.dispose();
		dialog = null;
		file_chooser.getFileNameField().setEnabled(true);
	}

	/**
	 * Sets the chooser's directory and selection from currentPath and returns the File it
	 * resolved, or null for an empty path; callers use that null to tell an empty field apart.
	 */
	private File setSelectedFileDetails(String currentPath) {
		file_chooser.setFileMask(fileMask);

		File selectedFile = null;

		if (currentPath != null && currentPath.length() > 0) {
			// A trailing "." gets a separator so the path resolves as the current directory rather
			// than a file named ".".
			if (currentPath.endsWith("."))
				currentPath += File.separatorChar;
			selectedFile = getPathAsFile(currentPath).getAbsoluteFile();
			// For a value with a colon, the part up to and including the first colon is mapped by
			// the client; if it comes back as NO_TRANSLATION and the resolved file does not exist,
			// a warning names that logical and the home directory is used instead.
			if (currentPath.indexOf(":") != -1) {

				String mappedLogical = ClientManager.fioMapFile(currentPath.substring(0, currentPath.indexOf(":") + 1));

				// fall back to the home directory when a logical doesn't map to
				// an existing physical directory
				if (mappedLogical.equals("NO_TRANSLATION")) {
					if (selectedFile != null && !selectedFile.exists()) {
						Vector<Object> args = new Vector<Object>();
						args.add(currentPath.substring(0, currentPath.indexOf(":") + 1));
						Messager.warning("LOGICAL_DIRECTORY_NOT_EXIST", args);
						selectedFile = afsv.getHomeDirectory().getAbsoluteFile();
					}
				}
			}
			// An existing file is also selected; a directory or a missing path only sets the
			// current directory.
			file_chooser.setCurrentDirectory(selectedFile);
			if (selectedFile.isFile()) {
				file_chooser.setSelectedFile(selectedFile);
			} else {
				file_chooser.setSelectedFile(null);
			}

		} else {
			// For an empty field the start directory is used, which getStartDir fills from the
			// home directory once afsv exists; with neither, only a debug message is logged and
			// the chooser keeps its previous directory.
			String start_path = getStartDir();
			if (start_path != null) {
				file_chooser.setCurrentDirectory(getPathAsFile(start_path));
				file_chooser.setSelectedFile(null);
			} else
				Messager.debug("Not implemented");
		}
		return selectedFile;
	}

	/**
	 * Picks one of three dialogs: a non-local open of a file while a current dialog exists goes to
	 * the platform open dialog, a non-local save of a transient file goes to the save-upload
	 * dialog, and every other case, including directory mode, uses showBrowser().
	 */
	public void showBrowser(boolean localBrowser, boolean isSaveDialog) {
		boolean isTransientFile = false;
		String strBrowserType = getBrowserType();
		boolean isDirectory = strBrowserType.equalsIgnoreCase("directory");

		JDialog currentDialog = ClientManager.getCurrentDialog();
		file_chooser = getFileChooser();
		String fileMasks = fileMask != null ? fileMask : "";

		if (fileMasks.isEmpty()) {
			String currentPath = getCurrentPath();
			if (currentPath != null) {
				// Without a mask, the file is transient when its extension is not allowed as
				// non-transient and does not contain "sdm"; for a transient save the chooser is
				// first pointed at the current path.
				String ext = FileUtils.getExtension(currentPath);
				isTransientFile = !Config.LannovanFileExtension.isAllowed(ext,
						Config.LannovanFileExtension.Category.NON_TRANSIENT_FILE) && !ext.contains("sdm");
				if (isTransientFile && isSaveDialog) {
					setSelectedFileDetails(currentPath);
				}
			}
		} else {
			// With a mask, the file is transient if the flag is set or the mask mentions none of
			// sdm, mdl, ddb or sdb, e.g. "*.csv" counts as transient and "*.sdm" does not.
			isTransientFile = this.isFileTransient
					|| !(fileMasks.contains("sdm") || fileMasks.contains("mdl")
							|| fileMasks.contains("ddb") || fileMasks.contains("sdb"));
		}

		if (!isSaveDialog && !localBrowser && !isDirectory && (null != currentDialog)) {
			// Open file in 3DExperience
			SwingUtilities.invokeLater(() -> {
				if (null == openFrom3DExperienceFormDlg) {
					String name = currentDialog.getTitle();
					openFrom3DExperienceFormDlg = new OpenFrom3DExperienceForm(name, file_chooser);
					openFrom3DExperienceFormDlg.addListener(GuidoFileBrowserField.this);
					openFrom3DExperienceFormDlg.setModal(true);
				}
				openFrom3DExperienceFormDlg.showOpenFrom3DExperienceDialog();
			});
		} else if (isTransientFile && isSaveDialog && !localBrowser && !isDirectory && (null != currentDialog)) {
			SwingUtilities.invokeLater(() -> {
				if (null == saveDlg) {
					String name = currentDialog.getTitle();
					file_chooser.setDialogType(JFileChooser.SAVE_DIALOG);
					String selectedFilePath = getCurrentPath();
					saveDlg = new GeoCEFSaveUploadDialog(name, file_chooser, selectedFilePath);
					saveDlg.addListener(GuidoFileBrowserField.this);
					saveDlg.setModal(true);
				}
				saveDlg.showSaveUploadDialog();
			});
		} else {
			// Open or save file from local Lannovan platform
			showBrowser();
		}
	}

	public int getReturnValue() {
		return returnValue;
	}

	@Override
	public void setFileAccess(String mode) {
		this.fileAccessMode = mode;
		// getFileChooser creates the chooser if needed, so the mode also reaches a chooser that
		// was not yet created.
		this.getFileChooser().setFileAccess(this.fileAccessMode);
	}

	@Override
	public void setEnabled(boolean b) {

		GuidoContainerHelper.setEnabled(this, b);
		super.setEnabled(b);
	}

	/**
	 * Each call adds another validation listener; repeated calls leave several listeners, each
	 * checking with the mode and overwrite flag it was given.
	 */
	public void setFileAccess(String mode, boolean overwrite) {
		this.fileAccessMode = mode;
		this.addGuidoListener(new GuidoFileValidationListener(this, mode, overwrite));
		this.getFileChooser().setFileAccess(this.fileAccessMode);
	}

	@Override
	public String getFileAccess() {
		return this.fileAccessMode;
	}

	public void setBrowserType(String value) {
		this.browserType = value;
	}

	public String getBrowserType() {
		return this.browserType;
	}

	public void setStartDir(String value) {
		this.start_dir = value;
	}

	/**
	 * The default is taken only once afsv exists and then stays in start_dir, so later home
	 * directory changes do not reach it.
	 */
	public String getStartDir() {
		if (start_dir == null && afsv != null)
			start_dir = afsv.getHomeDirectory().getAbsolutePath(); // default to the
																	// home
																	// directory
		return this.start_dir;
	}

	public void setFileMask(String value) {
		this.fileMask = value;
		usingPlugins = false;
		// Masks split on "|" when there is more than one such part, otherwise on whitespace, e.g.
		// "*.str|*.dtm" yields "*.str" and "*.dtm".
		StringTokenizer t = new StringTokenizer(fileMask, "|");
		if (t.countTokens() == 1)
			t = new StringTokenizer(fileMask);

		while (t.hasMoreTokens()) {
			// check for special cases str and obs
			String token = t.nextToken();
			// "reports" rebuilds the mask: "reports *.csv" gives "*.csv " followed by the htm,
			// log, not, ps and pdf masks, skipping the second csv; the tokenizer still walks the
			// original string.
			if (token.equals("reports")) {
				String defaultMask = "";
				if (t.hasMoreTokens()) {
					defaultMask = t.nextToken();
					if (defaultMask.startsWith("*.") && defaultMask.length() > 2)
						defaultMask = defaultMask.substring(2);
					fileMask = "*." + defaultMask + " ";
				} else
					fileMask = "";
				// append the rest of the reports masks
				if (!defaultMask.equalsIgnoreCase("csv"))
					fileMask += "*.csv ";
				if (!defaultMask.equalsIgnoreCase("htm"))
					fileMask += " *.htm ";
				if (!defaultMask.equalsIgnoreCase("log"))
					fileMask += " *.log ";
				if (!defaultMask.equalsIgnoreCase("not"))
					fileMask += " *.not ";
				if (!defaultMask.equalsIgnoreCase("ps"))
					fileMask += " *.ps ";
				if (!defaultMask.equalsIgnoreCase("pdf"))
					fileMask += " *.pdf ";
				fileMask.trim();
				continue;
			}
			// remove the "*." prefix
			if (token.startsWith("*.") && token.length() > 2)
				token = token.substring(2);

			if ((token.equals("str") || token.equals("obs")) && usingPluginsAlias) {
				// Special Case
				usingPlugins = true;
			} else if (token.equals("dtm") && usingPluginsAlias) {
				// Special Case
				usingPlugins = true;
			} else if (token.equals("str_plugins")) {
				usingPlugins = true;
			} else if (token.equals("obj_plugins")) {
				usingPlugins = true;
			}
		}
		// update the ID field validation on the initial action
		this.getBrowserField().addGuidoListener(new GuidoActionListenerAdapter() {
			@Override
			public void guidoInitialActionEvent(GuidoActionEvent e) {
				updateIDFieldValidation();
			}
		});

		// The chooser receives the final mask, after any reports expansion.
		getFileChooser().setFileMask(fileMask);
	}

	public String getFileMask() {
		return this.fileMask;
	}

	public void setAllowOpenFromPlatform(boolean value) {
		this.allowOpenFromPlatform = value;
	}

	public void setAddToMySession(boolean value) {
		this.addToMySession = value;
	}

	public boolean isUsingPlugins() {
		return usingPlugins;
	}

	/**
	 * An empty name unlinks the id field so getIDField returns null; setLinkField2 stores its
	 * value exactly as given.
	 */
	public void setLinkField1(String val) {
		if (val.length() == 0)
			this.id_field_name = null;
		else
			this.id_field_name = val;
	}

	public void setLinkExceptions(String val) {
		this.linkException = " " + val + " ";
	}

	public void setLinkField2(String val) {
		this.type_field_name = val;
	}

	public String getLinkField1() {
		return this.id_field_name;
	}

	public String getLinkField2() {
		return this.type_field_name;
	}

	public String getFileExtensionField() {
		return this.extension_field_name;
	}

	public void setFileExtensionField(String val) {
		this.extension_field_name = val;
	}

	/**
	 * Only the exact text "true" enables multiple selection; any other text disables it.
	 */
	public void setMultipleSelection(String value) {
		getFileChooser().setMultiSelectionEnabled(value.equals("true"));
	}

	public void setExtension(String value) {
		this.extension = value.equals("true");
	}

	public boolean isExtensionSet() {
		return this.extension;
	}

	/**
	 * setFileMask runs again so usingPlugins is recomputed for the new alias value.
	 */
	public void setUsingPluginAlias(String value) {
		this.usingPluginsAlias = value.equals("true");
		if (getFileMask() != null)
			setFileMask(getFileMask());
	}

	public boolean isUsingPluginAlias() {
		return this.usingPluginsAlias;
	}

	/**
	 * Cleans up the chooser and drops cached references, so a later browse fetches a new chooser
	 * and view from the client manager and looks up the linked fields again.
	 */
	@Override
	public void guidoObjectCleanup() {
		super.guidoObjectCleanup();
		if (file_chooser != null) {
			file_chooser.guidoObjectCleanup();
			file_chooser = null;
		}
		afsv = null;
		type_field = null;
		id_field = null;
		dialog = null;

	}

	/**
	 *
	 * The method called when a guido command for the file browser field is encountered in
	 * the render engine.
	 *
	 * @param interp
	 *                 a pointer to the render engine interpreter.
	 * @param argv
	 *                 the array of tcl objects representing the function arguments.
	 *                 Guido command array:-
	 *                 argv[0] - the type of component with which this method is
	 *                 associated.
	 *                 argv[1] - the method or command for the component.
	 *                 argv[2] - argv[n] are the arguments.
	 *
	 *
	 * @exception TclException
	 *                    on error encountered.
	 */
	@Override
	public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
		// Each helper returns true when it handled the command, so their order decides which
		// implementation wins for a shared name; a command none handles raises an unknown-method
		// error.
		String cmd = argv[1].toString();
		if (GuidoObjectHelper.processObjectMethods(interp, argv, this))
			return;
		if (GuidoObjectHelper.processLegacyCallbackMethods(interp, argv, this))
			return;
		if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this))
			return;
		if (GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this))
			return;
		if (GuidoEventHandler.processCallbackMethods(interp, argv, this))
			return;
		if (processFileBrowserFieldMethods(interp, argv))
			return;
		throw new GuidoUnknownMethodException(interp, "GuidoField", getName(), cmd);
	}

	/**
	 * Returns false for an unknown command so cmdProc can report it; argument counts include
	 * argv[0] and argv[1], so "setBrowserType directory" has length 3.
	 */
	boolean processFileBrowserFieldMethods(Interp interp, TclObject argv[]) throws TclException {
		boolean processed = true;
		String cmd = argv[1].toString();

		if (cmd.equals("setMaximumLength")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setMaximumLength", getTypeString(), getName(),
						Guido.getMethodSignature("setMaximumLength"));
			setMaximumLength(argv[2].toString());
		} else if (cmd.equals("setTransientDefault")) {
			// setTransientDefault ignores a wrong argument count without an error.
			if (argv.length == 3)
				setIsTransient(argv[2].toString().equals("true"));
		} else if (cmd.equals("getMaximumLength")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "getMaximumLength", getTypeString(), getName(),
						Guido.getMethodSignature("getMaximumLength"));
			interp.setResult(TclInteger.newInstance(getMaximumLength()));
		} else if (cmd.equals("setTranslate")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setTranslate"));
			setTranslate(argv[2].toString());
		} else if (cmd.equals("getTranslate")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "getTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("getTranslate"));
			interp.setResult(TclString.newInstance(getTranslate()));
		} else if (cmd.equals("setFileAccess")) {
			if (argv.length == 3)
				setFileAccess(argv[2].toString());
			else if (argv.length == 4) {

				// Only "overwrite_validation" in any case turns on overwrite checking; any other
				// fourth word adds the validator without it.
				if (argv[3].toString().equalsIgnoreCase("overwrite_validation"))
					setFileAccess(argv[2].toString(), true);
				else
					setFileAccess(argv[2].toString(), false);
			} else
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setFileAccess"));
		} else if (cmd.equals("getFileAccess")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("getFileAccess"));
			interp.setResult(TclString.newInstance(getFileAccess()));
		} else if (cmd.equals("setBrowserType")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setBrowserType"));
			setBrowserType(argv[2].toString());
		} else if (cmd.equals("getBrowserType")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setBrowserType"));
			interp.setResult(TclString.newInstance(getBrowserType()));
		} else if (cmd.equals("setStartDir")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setStartDir"));
			setStartDir(argv[2].toString());
		} else if (cmd.equals("getStartDir")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("getStartDir"));
			interp.setResult(TclString.newInstance(getStartDir()));
		} else if (cmd.equals("setFileMask")) {
			if (argv.length < 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setFileMask"));

			// Each extra argument is applied in turn, so the last mask is the one kept, while
			// listeners from every call remain.
			for (int i = 2; i < argv.length; i++)
				setFileMask(argv[i].toString());
		} else if (cmd.equals("getFileMask")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("getFileMask"));
			interp.setResult(TclString.newInstance(getFileMask()));
		} else if (cmd.equals("setLink")) {
			// With one name only the id field is linked; the second name sets the type field.
			if (argv.length == 4) {
				setLinkField1(argv[2].toString());
				setLinkField2(argv[3].toString());
			} else if (argv.length == 3) {
				setLinkField1(argv[2].toString());
			} else
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setLink"));
		} else if (cmd.equals("setLinkExceptions")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setLinkExceptions"));
			setLinkExceptions(argv[2].toString());
		} else if (cmd.equals("getLinkField1")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("getLinkField1"));
			interp.setResult(TclString.newInstance(getLinkField1()));
		} else if (cmd.equals("getLinkField2")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("getLinkField2"));
			interp.setResult(TclString.newInstance(getLinkField2()));
		} else if (cmd.equals("setMultipleSelection")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setMultipleSelection"));
			setMultipleSelection(argv[2].toString());
		} else if (cmd.equals("setName")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setName"));
			setName(argv[2].toString());
		}

		else if (cmd.equals("setUsingPluginAlias")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setUsingPluginAlias"));
			setUsingPluginAlias(argv[2].toString());
		} else if (cmd.equals("isUsingPluginAlias")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("isUsingPluginAlias"));
			interp.setResult(TclString.newInstance(String.valueOf(isUsingPluginAlias())));
		} else if (cmd.equals("setExtension")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setExtension"));
			setExtension(argv[2].toString());
		} else if (cmd.equals("isExtensionSet")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("isExtensionSet"));
			interp.setResult(TclString.newInstance(String.valueOf(isExtensionSet())));
		} else if (cmd.equals("getFileExtensionField")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("getFileExtensionField"));
			interp.setResult(TclString.newInstance(getFileExtensionField()));
		} else if (cmd.equals("setFileExtensionField")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setFileExtensionField"));
			setFileExtensionField(argv[2].toString());
		} else if (cmd.equals("absolutePath")) {
			// absolutePath takes no arguments and no command turns it off again.
			returnAbsolutePath = true;
		} else if (cmd.equals("setDefaultsManagement")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setDefaultsManagement", getTypeString(), getName(),
						Guido.getMethodSignature("setDefaultsManagement"));
			setDefaultsManagement(Guido.stringToBoolean(interp, argv[2].toString()));
		} else if (cmd.equals("setAllowOpenFromPlatform")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setAllowOpenFromPlatform"));
			setAllowOpenFromPlatform(argv[2].toString().equals("true"));
		} else if (cmd.equals("setAddToMySession")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setAddToMySession"));
			setAddToMySession(argv[2].toString().equals("true"));
		} else if (cmd.equals("setStatusItem")) {
			// setStatusItem expects two arguments and uses the second, argv[3], as the status key.
			if (argv.length != 4)
				throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
						Guido.getMethodSignature("setAddToMySession"));
			setStatusItem(argv[3].toString());
		} else if (cmd.equals("showFileBrowser")) {
			// Opens the platform browser only when it is allowed and the platform client is
			// connected. Otherwise the local chooser is used.
			boolean openFromPlatform = allowOpenFromPlatform
					&& GeoCefBrowserServices.getInstance().isIEFClientConnected();
			showBrowser(!openFromPlatform, false);
			// The code returned is whatever returnValue holds when showBrowser returns; the
			// platform dialogs answer later through callbacks.
			interp.setResult(TclInteger.newInstance(getReturnValue()));
		} else
			processed = false;
		return processed;
	}

	// --------------------------------------------------- Interface
	// GuidoLegacyCallbackWidget ---------------------------------------------------

	@Override
	public void setLegacyAction(boolean flag) {
		this.legacyAction = flag;
	}

	@Override
	public boolean getLegacyAction() {
		return legacyAction;
	}

	@Override
	public void setLegacyDependency(boolean flag) {
		this.legacyDependency = flag;
	}

	@Override
	public boolean getLegacyDependency() {
		return legacyDependency;
	}

	@Override
	public void setLegacyValidation(boolean flag) {
		this.legacyValidation = flag;
	}

	@Override
	public boolean getLegacyValidation() {
		return legacyValidation;
	}

	@Override
	public void setLegacyFocusGainedAction(boolean flag) {
		this.legacyFocusGainedAction = flag;
	}

	@Override
	public boolean getLegacyFocusGainedAction() {
		return legacyFocusGainedAction;
	}

	@Override
	public void setLegacyFocusLostAction(boolean flag) {
		this.legacyFocusLostAction = flag;
	}

	@Override
	public boolean getLegacyFocusLostAction() {
		return legacyFocusLostAction;
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public String getCurrentValue() {
		// The text is authoritative: when it differs from the qualified name it is parsed again
		// through setCurrentValue before anything is derived, and an empty text returns "".
		String superValue = super.getCurrentValue();
		if (!qualifiedFilename.getQualifiedFilename().equals(superValue)) {
			setCurrentValue(superValue);
		}
		String filename = "";

		if (superValue != null && superValue.length() > 0) {
			filename = qualifiedFilename.getQualifiedFilename();
			int dot_idx = filenameHasExtension(filename);
			// if the id field is empty, append the extension from the file mask
			if (extension == true && dot_idx == -1 && qualifiedFilename.isLannovanFilename() && getIDField() != null
					&& getIDField().getCurrentValue().equals("") && isFile(filename) && getTypeField() == null) {
				String file_mask = getFileMask();
				if (file_mask != null) {
					int dot_pos = file_mask.indexOf(".");
					if (dot_pos != -1) {
						int space_pos = file_mask.indexOf(" ");
						if (space_pos != -1)
							filename += file_mask.substring(dot_pos, space_pos);
						else
							filename += file_mask.substring(dot_pos);
					}
				}
			}
			// With extension display off, a trailing extension listed in the plugin's masks, or in
			// the field mask without a plugin, is cut, e.g. "pit.dtm" with "*.dtm" returns "pit";
			// masks are lowercased but the filename is not.
			if (extension == false && dot_idx != -1) {
				String ext_list = "";
				if (isUsingPlugins() && qualifiedFilename.hasPrefixes()) {
					String format_prefix = qualifiedFilename.getFormatPrefix();
					FormatPlugin plugin = PluginManager.getInstance().getFormatPlugin(format_prefix);
					if (plugin != null) {
						String[] filemasks = plugin.getFileMasks();
						for (int i = 0; i < filemasks.length; i++) {
							if (i != 0)
								ext_list = ext_list + " ";
							ext_list = ext_list + filemasks[i];
						}
					}
				} else
					ext_list = getFileMask().trim();

				StringTokenizer ext_tok = new StringTokenizer(ext_list, " ");
				while (ext_tok.hasMoreTokens()) {
					String ext = (ext_tok.nextToken()).toLowerCase();
					if (ext.startsWith("*."))
						ext = ext.substring(2);
					if ((filename.substring(dot_idx + 1)).equals(ext)) {
						filename = filename.substring(0, dot_idx);
						break;
					}
				}
			}
		}
		return filename;
	}

	/**
	 * Set the current value of the text field to a given value.
	 *
	 * @param value
	 *                The value to set
	 */
	@Override
	public void setCurrentValue(String value) {
		// Null or empty resets the qualified name and clears the text.
		if (value == null || value.length() == 0) {
			qualifiedFilename = new QualifiedFilename("");
			super.setCurrentValue("");
			return;
		}
		QualifiedFilename filename = new QualifiedFilename(value);
		// A value with prefixes, or any value in read mode, replaces the qualified name; otherwise
		// only the physical part changes and the existing prefix is kept.
		if (filename.hasPrefixes() || getFileAccess().equals("read")) {
			qualifiedFilename = filename;
		} else
			qualifiedFilename.setPhysicalFilename(value);
		String fname = qualifiedFilename.getPhysicalFilename();
		// For native names with an extension and a linked id field, unless the extension is a link
		// exception, the text drops id and extension: "pits/pit12.dtm" puts "12" in the id field,
		// "dtm" in the type field and shows "pits/pit".
		if (fname != null && qualifiedFilename.isLannovanFilename()) {
			int extPos = filenameHasExtension(fname);
			if (extPos != -1 && getIDField() != null) {
				String ext = fname.substring(extPos + 1);
				if (linkException == null || linkException.indexOf(" " + ext.toLowerCase() + " ") < 0) {
					fname = fname.substring(0, extPos);
					int idPos = determinefilenameRange(fname);
					String idPart = fname.substring(idPos);
					fname = fname.substring(0, idPos);
					getIDField().setCurrentValue(idPart);
					if (getTypeField() != null && ext != null) {
						// The type field is set only for str, dtm or sdm in any case; other
						// extensions are still stripped from the text.
						if (ext.equalsIgnoreCase("str") || ext.equalsIgnoreCase("dtm") || ext.equalsIgnoreCase("sdm"))
							getTypeField().setCurrentValue(ext);
						// With extension off a second extension left on the base name is removed
						// too, e.g. "pit.old12.dtm" shows "pit".
						if (!extension) {
							extPos = filenameHasExtension(fname);
							if (extPos != -1)
								fname = fname.substring(0, extPos);
						}
					}
				}
			}
		}
		// The text shows the trimmed name while qualifiedFilename keeps the full name with its
		// prefixes.
		super.setCurrentValue(fname);
	}

	@Override
	public String setToLastValue() {
		// Only "last_0" from the server's reply is used; on a hit the field is set and a
		// valueChanged event fired, and on a miss or timeout the field is unchanged and "" is
		// returned.
		String list_item = "";
		DataBuffer buffer = createDefaultsManagerBuffer();
		if (buffer != null) {
			try {
				ExecServerFunction.exec("GetLastValues", buffer);
				if (buffer.getStringValue("last_0") != null) {
					list_item = buffer.getStringValue("last_0").trim();
					this.setCurrentValue(list_item);
					this.fireGuidoActionEvent("valueChanged");
				}
			} catch (TimedOutException teo) {
			}
			buffer.dispose();
		}
		return list_item;
	}

	@Override
	public void setToDefaultValue() {
		// The server receives the derived current value and returns a default; the reply
		// "APPLICATION" means the current value is kept.
		DataBuffer buffer = createDefaultsManagerBuffer();
		if (buffer != null) {
			try {
				buffer.setStringValue("current_value", getCurrentValue());
				ExecServerFunction.exec("GetFieldDefaultValue", buffer);
				String default_value = buffer.getStringValue("default").trim();
				if (default_value.compareTo("APPLICATION") != 0) {
					setCurrentValue(default_value);
				}
			} catch (TimedOutException teo) {
			}
			buffer.dispose();
		}
	}

	/**
	 * Keys the stored value by function, form and field name, plus table name and row when the
	 * field sits in a table, with "table" empty otherwise; it expects Guido.getForm to find an
	 * enclosing form.
	 */
	private DataBuffer createDefaultsManagerBuffer() {
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		if (buffer != null) {
			GuidoForm thisForm = Guido.getForm(this);
			buffer.setStringValue("function_name", thisForm.getDefaultsFunctionKey());
			buffer.setStringValue("form_name", thisForm.getDefaultsFormKey());
			buffer.setStringValue("field_name", getName());
			if (table != null) {
				buffer.setStringValue("table", table.getName());
				buffer.setIntegerValue("table_row", table.getCurrentRow());
			} else
				buffer.setStringValue("table", "");
		}

		return buffer;
	}

	@Override
	public void setCurrentValueFromMenu(String value) {
		this.setCurrentValue(value);
	}

	@Override
	public void saveLastValue() {
		// Stores getCurrentValue(), the derived value with any mask extension, not the raw text.
		if (use_defaults_management == true) {
			DataBuffer buffer = createDefaultsManagerBuffer();
			if (buffer != null) {
				try {
					buffer.setStringValue("value", getCurrentValue());
					ExecServerFunction.exec("SaveFormValue", buffer);
				} catch (TimedOutException teo) {
				}
				buffer.dispose();
			}
		}
	}

	/**
	 * Starts as an empty qualified name; setCurrentValue and the result loops replace it or change
	 * its parts.
	 */
	private QualifiedFilename qualifiedFilename = new QualifiedFilename("");

	/**
	 * Lets the linked id field be empty, both on the widget and in the active form dialog when one
	 * exists.
	 */
	private void updateIDFieldValidation() {
		if (getIDField() != null) {
			getIDField().getValidation().setNullAllowed(true);
			ClientManager cm = ClientManager.getSharedInstance();
			if (null != cm) {
				SSIGUIFormDialog formDialog = ClientManager.getSSIGUIChannel().getActiveFormDialog();
				if (formDialog != null && id_field_name != null)
					formDialog.updateFieldNullsValidation(id_field_name, true);
			}
		}
	}

	/**
	 * A path counts as a file unless it ends in "/", "\\", "." or ":", so "proj:" or "dir/" are
	 * treated as locations.
	 */
	private boolean isFile(String path) {
		return !(path.endsWith("/") || path.endsWith(".") || path.endsWith("\\") || path.endsWith(":"));
	}

	/**
	 * Returns the last dot's index in filename when, after resolving to an absolute path, the last
	 * dot follows the last separator, otherwise -1; the index refers to filename, not to the
	 * absolute path.
	 */
	private int filenameHasExtension(String filename) {
		boolean has_extension = false;
		File f = getPathAsFile(filename);
		String abs_path = f.getAbsolutePath();
		int sep_posn = abs_path.lastIndexOf(File.separator);
		int dot_posn = abs_path.lastIndexOf('.');
		if (dot_posn != -1) {
			if (sep_posn == -1)
				has_extension = true;
			else if (dot_posn > sep_posn)
				has_extension = true;
		}

		if (has_extension) {
			return filename.lastIndexOf(".");
		}
		return -1;
	}

	/**
	 * Determine the filename range of a file name. <br>
	 * The range is a trailing sequence of digit groups separated by the
	 * semicolon character (';') or the comma character (','), with optional
	 * spaces between them.
	 *
	 * @param filename
	 *                   The filename to parse, which may contain a file path or
	 *                   just the file name.
	 * @return The start position of the filename range.
	 */
	private int determinefilenameRange(String filename) {
		// Scans back from the end: "pit1,3; 5" returns 3, so the range is "1,3; 5"; a name with no
		// trailing digits returns its length, an all-digit name returns 0, and a separator is
		// included only when digits precede it.
		boolean lookForDigit = true;
		boolean validRangeCharacter = true;
		int idPos = filename.length();
		int currentPos = idPos;

		while (validRangeCharacter && (idPos > 0)) {
			// Skip whitespaces.
			if (idPos != filename.length()) {
				// Spaces are skipped only between parts, never at the very end, so "pit12 " yields
				// no range.
				for (; (currentPos > 0) && (filename.charAt(currentPos - 1) == ' '); --currentPos)
					;
			}

			if (lookForDigit) {
				int checkPos = currentPos;

				// Read the digit.
				for (; (currentPos > 0) && Character.isDigit(filename.charAt(currentPos - 1)); --currentPos)
					;

				if (currentPos < checkPos) {
					idPos = currentPos;
					lookForDigit = false;
				} else {
					validRangeCharacter = false;
				}
			} else {
				// Read the start of the range.
				if (!((currentPos > 0) && ((filename.charAt(currentPos - 1) == ';') || (filename.charAt(currentPos - 1) == ',')))) {
					validRangeCharacter = false;
				} else {
					--currentPos;
					lookForDigit = true;
				}
			}
		}

		return idPos;
	}

	@Override
	public void setInputAllowed(boolean allowed) {
		super.setInputAllowed(allowed);
	}

	/**
	 * Called with the path chosen in the platform open dialog; if the chooser holds a selection it
	 * is turned into the field value by the same steps as the result loop in showBrowser,
	 * otherwise filePath is used as it is.
	 */
	@Override
	public void onClickOpenAction(String filePath) {

		// Disposed here but kept, so the next open reuses the same dialog object.
		if (null != openFrom3DExperienceFormDlg) {
			openFrom3DExperienceFormDlg.dispose();
		}
		String currentPath = "";
		String chooser_return = "";

		if (file_chooser.getSelectedFile() != null) {
			currentPath = file_chooser.getSelectedFile().toString();
			File[] files;
			if (file_chooser.isMultiSelectionEnabled()) {
				files = file_chooser.getSelectedFiles();
			} else {
				files = new File[1];
				files[0] = file_chooser.getSelectedFile();
				// set the type field
				if ((getTypeField() != null) && getTypeField() instanceof GuidoComboBox) {
					GuidoComboBox box = (GuidoComboBox) getTypeField();
					String plugin = file_chooser.getFileFilter().getDescription();
					int masksPos = plugin.indexOf(" (");
					if (masksPos != -1)
						plugin = plugin.substring(0, masksPos);
					for (int i = 0; i < box.getItemCount(); i++) {
						String item = box.getInternalItemAt(i).toString();
						if (item.equals(plugin))
							box.setCurrentValue(item);
					}
				}
				if ((getFileExtensionFieldWidget() != null) && getFileExtensionFieldWidget() instanceof GuidoComboBox) {
					GuidoComboBox box = (GuidoComboBox) getFileExtensionFieldWidget();
					String name = files[0].getName();
					int extIdx = filenameHasExtension(name);
					if (extIdx != -1)
						box.setCurrentValue(name.substring(extIdx));
				}
			}

			for (int idx = 0; idx < files.length; idx++) {
				File file = files[idx];
				while (file == null) { // no object selected
					Messager.warning("FILE_NOT_SELECTED");
					if (returnValue == JFileChooser.CANCEL_OPTION) {
						return;
					}
					file = file_chooser.getSelectedFile();
				}

				// Check for : in file path indicating that one
				// of the path elements is a logical path
				// given in the N:logName form rather than the logName: form
				String path = file.getAbsolutePath();
				int Pos_of_Slash = path.indexOf(":\\");
				if (Pos_of_Slash == -1) {
					Pos_of_Slash = path.indexOf(":/");
				}
				if (Pos_of_Slash != -1) {
					String logical = path.substring(0, Pos_of_Slash);
					if (ClientManager.fioLogicalExists(logical + ":")) {
						String New_Path = path.substring(0, Pos_of_Slash + 1)
								+ path.substring(Pos_of_Slash + 2, path.length());
						path = New_Path;
					}
				}

				DataBuffer buffer = ClientManager.getDataBufferFactory().create();
				if (buffer != null) {
					try {

						buffer.setStringValue("AbsolutePath", path);
						if (returnAbsolutePath) {
							path = buffer.getStringValue("AbsolutePath");
						} else if (ExecServerFunction.exec("GetRelativePath", buffer) >= 0) {
							path = buffer.getStringValue("RelativePath");
						}

					} catch (TimedOutException teo) {
					}
					buffer.dispose();
				}

				if (file_chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
					if (path.length() == 0) {
						path = ".";
					}
					chooser_return = path;
					break;
				}

				if (isUsingPlugins()) {
					if (getFileAccess().equals("read")) {
						qualifiedFilename = QualifiedFilename.getPluginQualifiedName(path);
					} else {
						qualifiedFilename = QualifiedFilename.getPluginQualifiedName(path);
						if (file_chooser.getFileFilter() instanceof ExtensionFileFilter) {
							ExtensionFileFilter selectedFilter = (ExtensionFileFilter) file_chooser.getFileFilter();
							FormatPlugin[] plugins = null;
							plugins = PluginManager.getInstance().getWriterPlugins();
							FormatPlugin plugin = null;
							for (int i = 0; i < plugins.length; i++) {
								if (plugins[i].getFileFilter() == selectedFilter) {
									plugin = plugins[i];
									break;
								}
							}
							if (plugin != null) {
								if (selectedFilter.accept(file) || plugin.canSupportUnknownExtension()) {
									qualifiedFilename.setFormatPrefix(plugin.getPrefix());
									qualifiedFilename.setPhysicalFilename(path);
								} else {
									Vector<Object> args = new Vector<Object>();
									args.add(plugin.getName());
									args.add(path.substring(filenameHasExtension(path) + 1));
									Messager.warning("FIO_INVALID_PLUGIN_FILE_EXTENSION", args);
									// Skip this file and continue with the rest
									continue;
								}
							} else {
								qualifiedFilename = QualifiedFilename.getPluginQualifiedName(path);
							}
						}
					}
				}
				if (isUsingPlugins() && !qualifiedFilename.isLannovanFilename()) {
					if (chooser_return.length() > 0)
						chooser_return += ";";

					chooser_return += qualifiedFilename.getQualifiedFilename();
				} else {
					String extensionPart = "";

					File file1 = file;

					int filePos = path.lastIndexOf(File.separatorChar);
					int extPos = path.lastIndexOf('.');
					if (extPos < filePos) {
						extPos = -1;
					}

					String nonExtensionPart;

					if (extPos >= 0) {
						extensionPart = path.substring(extPos + 1);
						nonExtensionPart = path.substring(0, extPos);
					} else { // filename does not have extension, so use file
							// filter
						if (file_chooser.getFileFilter() instanceof ExtensionFileFilter) {
							ExtensionFileFilter extFilter = (ExtensionFileFilter) file_chooser.getFileFilter();
							extensionPart = extFilter.getExtension();
							nonExtensionPart = path;
						} else {
							nonExtensionPart = file.getAbsolutePath();
						}
					}

					// tranform from Windows absolute path with "\" to "/" path
					String tempstr = "";
					for (int i = 0; i < nonExtensionPart.length(); i++) {
						if (nonExtensionPart.charAt(i) == '\\') {
							tempstr += String.valueOf('/');
						} else {
							tempstr += String.valueOf(nonExtensionPart.charAt(i));
						}
					}
					nonExtensionPart = tempstr;
					int idPos = determinefilenameRange(nonExtensionPart);
					String locationPart = nonExtensionPart.substring(0, idPos);
					String idPart = nonExtensionPart.substring(idPos);

					if (getTypeField() != null && extensionPart != null) {
						getTypeField().setCurrentValue(extensionPart);
					}

					if (id_field == null && id_field_name != null) {
						id_field = (GuidoWidget) Guido.findComponentNamed(this, id_field_name);
					}

					if (id_field != null) {
						id_field.setCurrentValue(idPart);
					}
					if (id_field_name == null) {
						locationPart += idPart;
						if (extension == true && type_field_name == null && !extensionPart.isEmpty()) {
							locationPart += ("." + extensionPart);
						}
					}

					String cwd = afsv.getHomeDirectory().getAbsolutePath();
					if (cwd != null && locationPart.startsWith(cwd)) {
						locationPart = locationPart.substring(cwd.length());
						if (locationPart.charAt(0) == '/' || locationPart.charAt(0) == '\\') {
							locationPart = locationPart.substring(1);
						}
					}
					if (chooser_return.length() > 0) {
						chooser_return += ";";
					}
					chooser_return += locationPart;
				}
			}
		} else {
			currentPath = filePath;
		}

		// With no collected result the field takes currentPath, which is either the chooser
		// selection text or filePath.
		if (chooser_return.isEmpty()) {
			/* keep the same value and prevent from setting it to "" when press cancel */
			this.setCurrentValue(currentPath);
		} else {
			this.setCurrentValue(chooser_return);
		}

		// Put the current dialog back in front
		JDialog currentDialog = ClientManager.getCurrentDialog();
		if (SwingUtilities.windowForComponent(this) == currentDialog) {
			ClientManager.currentDialogToFront();
			if (currentDialog instanceof GuidoForm) {
				GuidoForm guidoForm = (GuidoForm) currentDialog;
				guidoForm.setFocusToComponent(getBrowserField());
			}
		}
	}

	@Override
	public void onClickCancelAction() {
		// Dropping the reference makes the next platform open build a new dialog.
		if (null != openFrom3DExperienceFormDlg) {
			openFrom3DExperienceFormDlg.dispose();
			openFrom3DExperienceFormDlg = null;
		}
	}

	@Override
	public void onClickSaveFrmSaveDlgAction(GeoCEFSaveFieldsInfo data) {

		if (null != saveDlg) {
			saveDlg.dispose();
		}
		// A local save sets the field, records the file with its form fields in the transient
		// asset model and hands the path to the save monitor; a non-local save only refocuses.
		if (data.isIslocalSave()) {
			setCurrentValue(data.getFilePath());

			Path filePath = Paths.get(data.getFilePath());
			GeoCEFTransientAssetDataModel.getInstance().putFileAndItsFields(filePath, data);

			monitor = GuidoFileSaveMonitor.getInstance();
			monitor.addFileToMonitor(filePath);

		}

		// Put the current dialog back in front
		JDialog currentDialog = ClientManager.getCurrentDialog();
		if (SwingUtilities.windowForComponent(this) == currentDialog) {
			ClientManager.currentDialogToFront();
			if (currentDialog instanceof GuidoForm) {
				GuidoForm guidoForm = (GuidoForm) currentDialog;
				guidoForm.setFocusToComponent(getBrowserField());
			}
			// The path is set again after refocusing, only when this field's window is the current
			// dialog.
			setCurrentValue(data.getFilePath());
		}
	}

	@Override
	public void onClickCancelFrmSaveDlgAction() {
		// The path is read before disposal; the monitor stops watching it only if a local save had
		// started monitoring earlier.
		String currentPath = getCurrentPath();

		if (null != saveDlg) {
			saveDlg.dispose();
			saveDlg = null;

			if (null != monitor && null != currentPath) {
				monitor.stopForSpecificFile(currentPath);
			}
		}

	}

	class BrowserActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The option must be present, since its value is compared directly; only "true" in any
			// case counts as connected, and write access asks for a save dialog.
			String strIEFConnection = ClientManager.getSSIOption("IEF_Connection_Status");
			boolean isIEFConnected = strIEFConnection.equalsIgnoreCase("true");

			boolean isSaveDialog = getFileAccess().equals("write");
			showBrowser(!isIEFConnected, isSaveDialog);
		}
	}
}
