/*
 * Saves and restores the client's window layout, user control bars and configuration as per-user
 * profiles stored as server resources, and caches profile names fetched through server functions.
 * A new-format profile is a chain of length-prefixed sections. saveConfigResource writes them in
 * the order user menubar/toolbar Tcl, docking layout, dockable bar layout, configuration string,
 * and setConfigResource reads them back in that same order from one stream, so the two must change
 * together. The older profile is a Tcl script built by getCustomLayout and saveOldConfigResource,
 * which updateSysControlPanel runs and then converts to the new format. The current profile name,
 * the name cache and the changing flag are static state shared by all callers.
 */
package com.lannovan.client;

import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.swing.Alignable;
import com.jidesoft.swing.LayoutPersistence;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.gui.AlertPopup;
import com.lannovan.gui.CustomiseControlPanel;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SwingTools;
import com.lannovan.gui.TclWriter;
import com.lannovan.guido.Configurable;
import com.lannovan.guido.Guido;
import com.lannovan.guido.GuidoConfig;
import com.lannovan.guido.GuidoControlBar;
import com.lannovan.guido.GuidoControlPanel;
import com.lannovan.guido.GuidoDockableFrame;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoGraphics;
import com.lannovan.guido.GuidoInterp;
import com.lannovan.guido.GuidoMenuBar;
import com.lannovan.guido.GuidoNavigator;
import com.lannovan.guido.GuidoSplitPane;
import com.lannovan.guido.GuidoToolBar;
import com.lannovan.util.TimedOutException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import tcl.lang.ReflectObject;
import tcl.lang.TclException;

public class Profiles {

	/**
	 * Configuration text set by setCustomConfig; saveOldConfigResource appends it, followed by a
	 * carriage return, to the old-format profile.
	 */
	private static String customConfig = "";
	/**
	 * Starts false and is set true only near the end of changeProfile; read through
	 * layoutIsInitialised.
	 */
	private static boolean layoutInitialised = false;
	/**
	 * Null means the name has not been fetched yet; getCurrentProfile fills it from the server on
	 * first use, and setCurrentProfile overwrites it.
	 */
	private static String currentProfile = null;

	/**
	 * Cache of profile names keyed by config-file name, where the empty key holds the list fetched
	 * without a custom config file; getProfiles fills each sorted set lazily, and
	 * setCurrentProfile and removeProfile then edit it locally.
	 */
	private static HashMap<String, TreeSet<String>> profiles = new HashMap<String, TreeSet<String>>();
	
	/**
	 * Performing the action does nothing; restoreDefaultLayout only uses its enabled flag, turning
	 * it off after a default layout has been applied.
	 */
	public static final AbstractAction restoreAction= new AbstractAction(){
		public void actionPerformed(ActionEvent actionevent) {
		}
	};
	
	

	/**
	 * Applies the profile resource named by customScript to the main frame. When that name is null
	 * or the resource is absent, it falls back to each layout manager's own stored layout data.
	 * Docking messages are off for the duration and are turned back on in every branch. The
	 * controlPanel argument is not read; the panel comes from the main frame.
	 */
	private static void setConfigResource(final String customScript, final GuidoControlPanel controlPanel) {

		AlertPopup.setDockingMessagesEnabled(false);

		JFrame frame = ClientManager.getMainFrame();

		if (frame instanceof GuidoFrame) {
			final GuidoFrame mainFrame = (GuidoFrame) frame;

			ClientManager cm = ClientManager.getSharedInstance();
			if (customScript != null && cm.getResourceChannel().resourceExists(customScript)) {

				// The whole resource is held in memory and read section by section, so each step
				// inside run consumes the next section in the order saveConfigResource wrote them.
				final ByteArrayInputStream inputStream = new ByteArrayInputStream(cm.getResourceBytes(customScript));
				// All Swing changes run on the event thread, and the caller blocks until they
				// finish, so the stream is closed only after every section has been read.
				SwingTools.invokeAndWaitNoThrow(new Runnable() {

					public void run() {
						
						GuidoControlPanel cp = mainFrame.getControlPanel();
						// Existing user bars are dropped before the first section's script
						// rebuilds them, so they are not duplicated.
						cp.removeControlBars("user");
						setCustomControlBars(inputStream);

						Vector<GuidoControlBar> bars = cp.getUserControlBars();
						for (GuidoControlBar b : bars) {
							((DockableBar) b).getContext().setCurrentMode(1);
						}

						DockingManager dm = mainFrame.getDockingManager();
						DockableBarManager dbm = mainFrame.getDockableBarManager();
						dm.hideFrame("ThreeDSpace_docker");
						dm.hideFrame("browser_docker");
						// Turning off frame bounds and state use before loading makes the layouts
						// come only from the raw data in this resource.
						dm.setUseFrameBounds(false);
						dm.setUseFrameState(false);
						dbm.setUseFrameBounds(false);
						dbm.setUseFrameState(false);
						setLayout(dm, inputStream);
						setLayout(dbm, inputStream);
						setConfig(inputStream);
						// Disabled GuidoDockableFrames are hidden after the layout is applied,
						// because saving shows them while their positions are captured.
						SetDisabledFramesVisibility(dm,false);
						// Re-enabling is queued behind any events the layout changes posted, so
						// messages triggered by this restore stay suppressed.
						SwingUtilities.invokeLater(new Runnable() {

							public void run() {
								AlertPopup.setDockingMessagesEnabled(true);
							}

						});

					}

				});

				try {
					inputStream.close();
				} catch (IOException e) {

					Messager.debug(e.toString());
				}

			} else {
				// With no profile resource, each manager loads its own persisted layout data.
				mainFrame.getDockableBarManager().loadLayoutData();
				mainFrame.getDockingManager().loadLayoutData();
				AlertPopup.setDockingMessagesEnabled(true);
			}

		} else {
			AlertPopup.setDockingMessagesEnabled(true);
		}

	}

	/**
	 * Hide/show all docking frames set to disabled
	 * 
	 * @param manager
	 */
	public static void SetDisabledFramesVisibility(DockingManager manager, boolean show) {
		// The frame keys are copied into an array before any frame is shown or hidden. Only frames
		// that are GuidoDockableFrame instances and report isEnabled false are touched.
		String[] frames = manager.getAllFrames().toArray(new String[0]);
		for (String frameKey : frames) {
			DockableFrame frame = manager.getFrame(frameKey);
			if (frame instanceof GuidoDockableFrame) {
				if (!((GuidoDockableFrame) frame).isEnabled()) {
					if (show) {
						manager.showFrame(frameKey,false);
					}else{
						manager.hideFrame(frameKey);
					}
				}
			}
		}
	}

	/**
	 * Checks whether the old profile should be upgraded to the new custom profile.
	 * 
	 * @return Should the old profile be upgraded?
	 */
	private static boolean promptUseExistingProfile() {
		// Returns true, meaning the old profile should be upgraded, unless a connection exists and
		// the new-format custom script resource already exists; no dialog is shown.
		boolean upgradeOldProfile = true;
		ClientManager cm = ClientManager.getSharedInstance();
		if (cm.getConnection() != null) {
			if (cm.getResourceChannel().resourceExists(CustomiseControlPanel.getCustomScript())) {
				upgradeOldProfile = false;
			}
		}

		return upgradeOldProfile;
	}

	/**
	 * The wait cursor is set on the active frame and its graphics component from a newly started
	 * thread, while the default cursor is restored on the calling thread.
	 */
	private static void setCursor(boolean wait) {
		if (wait) {
			new Thread(new Runnable() {

				public void run() {
					JFrame frame = ClientManager.getActiveFrame();
					frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					ClientManager.getGraphicsForFrame(frame).setCursor(new Cursor(Cursor.WAIT_CURSOR));
				}

			}).start();

		} else {
			JFrame frame = ClientManager.getActiveFrame();
			frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			ClientManager.getGraphicsForFrame(frame).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

	}

	
	
	/**
	 * Asks the server function BackupProfile to back up the named profile script; a timeout only
	 * prints a message, so callers continue either way.
	 */
	public static void backupScript(String script){

		DataBuffer buf;
		try {
			buf = new DataBuffer();
			buf.setStringValue("profileName", script);
			ExecServerFunction.exec("BackupProfile", buf);
			
		} catch (TimedOutException e) {
			Messager.println("Problem backing up " + script);
		}

	}

	/**
	 * Clears user control bars, then either upgrades an old-format profile or loads the new-format
	 * one. The upgrade runs only when old profile text exists and no new-format script resource is
	 * found. In that case this method returns at once while a background thread does the work, and
	 * progress feedback stays open until the final event-thread step.
	 */
	public static void updateSysControlPanel(GuidoControlPanel controlPanel) {

		controlPanel.removeControlBars("user");

		String oldProfile = Profiles.getOldCustomProfile();
		if (oldProfile != null && promptUseExistingProfile()) {
			CustomiseControlPanel.startProgressFeedback("Upgrading profile");

			// Upgrade old profile.
			final GuidoControlPanel controlPanel2 = controlPanel;
			final Thread thread = new Thread(new Runnable() {

				public void run() {
					ClientManager.getSharedInstance();
							
					JFrame mainFrame = ClientManager.getMainFrame();
					if (mainFrame instanceof GuidoFrame) {
						((GuidoFrame) mainFrame).getDockingManager().setUseFrameBounds(false);
						((GuidoFrame) mainFrame).getDockingManager().setUseFrameState(false);
						((GuidoFrame) mainFrame).getDockableBarManager().setUseFrameBounds(false);
						((GuidoFrame) mainFrame).getDockableBarManager().setUseFrameState(false);
					}
					// Runs the old Tcl profile through its change branch, rebuilding bars and
					// layout the old way before conversion.
					Profiles.updateOldSysControlPanel(controlPanel2);
					try {
						// Waits six seconds before the event-thread step; an interruption is
						// ignored and the step still runs.
						Thread.sleep(6000);
					} catch (Exception e) {

					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Layout persistence is upgraded and dockable bars are initialised
							// before saving, so the saved resource captures the rebuilt layout.
							// The new script is backed up before it is overwritten, and the old
							// one afterwards.
							controlPanel.upgradeLayoutPersistence();
							
							((GuidoFrame)ClientManager.getMainFrame()).initialiseDockableBars();
						
							
							backupScript( CustomiseControlPanel.getCustomScript());
							Profiles.saveConfigResource();
							backupScript( CustomiseControlPanel.getOldCustomScript());
							CustomiseControlPanel.endProgressFeedback();
						}
					});

				}
			});
			thread.start();

		} else {

			// No upgrade is needed, so the new-format resource is applied directly.
			Profiles.setConfigResource(CustomiseControlPanel.getCustomScript(), controlPanel);

		}

	}

	/**
	 * Reads one section: a four-byte big-endian length followed by that many bytes. Example:
	 * header bytes 00 00 01 2C give length 300. At end of stream each read returns -1, every
	 * header byte becomes 0xFF and the length is -1, so null is returned. A zero length also
	 * returns null, so an empty section reads the same as a missing one.
	 */
	private static byte[] readSectionBytes(ByteArrayInputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		byte[] buf = new byte[4];
		buf[0] = (byte) inputStream.read();
		buf[1] = (byte) inputStream.read();
		buf[2] = (byte) inputStream.read();
		buf[3] = (byte) inputStream.read();
		int length = ((buf[0] << 24) & 0xff000000) | ((buf[1] << 16) & 0x00ff0000) | ((buf[2] << 8) & 0x0000ff00)
				| (buf[3] & 0x000000ff);
		if (length > 0) {
			byte[] byteArray = new byte[length];
			// The array is returned unless read reports -1.
			if (inputStream.read(byteArray, 0, length) != -1) {
				return byteArray;
			}
		}
		return null;

	}

	/**
	 * Charset for both reading and writing string sections, so header lengths count encoded bytes,
	 * not characters.
	 */
	private static String profile_encoding = "UTF-8";

	/**
	 * Decodes the next section as text, returning null for a missing or empty section.
	 */
	private static String readSection(ByteArrayInputStream inputStream) {
		byte[] byteArray = readSectionBytes(inputStream);
		if (byteArray != null) {
			try {
				return new String(byteArray, profile_encoding);
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Writes the format readSectionBytes reads: the length as four bytes, most significant first,
	 * then the data. Example: length 300 writes 0x00, 0x00, 0x01, 0x2C. When the stream or data is
	 * null it writes nothing and returns false.
	 */
	private static boolean writeSectionBytes(ByteArrayOutputStream byteStream, byte[] data, int length) {
		if (byteStream == null || data == null) {
			return false;
		}
		// Write the length of the data
		byteStream.write((length >> 24) & 0x000000ff);
		byteStream.write((length >> 16) & 0x000000ff);
		byteStream.write((length >> 8) & 0x000000ff);
		byteStream.write((length) & 0x000000ff);
		byteStream.write(data, 0, length);

		return true;
	}

	/**
	 * The string is encoded before writing, so "éé" is stored with length 4, since each character
	 * takes two bytes in UTF-8.
	 */
	private static boolean writeSection(ByteArrayOutputStream byteStream, String data) {
		if (byteStream == null || data == null) {
			return false;
		}

		try {
			byte[] bytes = data.getBytes(profile_encoding);
			return writeSectionBytes(byteStream, bytes, bytes.length);
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}

	/**
	 * Consumes one section even when manager is null, so callers keep their place in the section
	 * order. Returns true only when raw layout data was applied.
	 */
	private static boolean setLayout(LayoutPersistence manager, ByteArrayInputStream inputStream) {
		byte[] buf = readSectionBytes(inputStream);
		if (manager != null && buf != null) {
			manager.setLayoutRawData(buf);
			if (manager instanceof DockingManager) {
				((DockingManager) manager).doLayout();
			}

			// After a bar layout is loaded, each Alignable component in a bar takes that bar's
			// orientation and the bar is laid out again, so controls follow their bar when it is
			// docked vertically.
			if (manager instanceof DockableBarManager) {
				DockableBarManager m = (DockableBarManager) manager;
				for (Object b : m.getAllDockableBars()) {
					if (b instanceof DockableBar) {

						for (Component c : ((DockableBar) b).getComponents()) {
							if (c instanceof Alignable) {
								((Alignable) c).setOrientation(((DockableBar) b).getOrientation());
							}
						}

						((DockableBar) b).invalidate();
						((DockableBar) b).doLayout();
					}
				}

			}

			return true;
		}
		return false;
	}

	/**
	 * Captures the manager's raw layout bytes as one section; returns false for a null manager or
	 * stream.
	 */
	private static boolean saveLayout(LayoutPersistence manager, ByteArrayOutputStream byteStream) {
		if (manager != null) {
			byte[] data = manager.getLayoutRawData();
			if (writeSectionBytes(byteStream, data, data.length)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Consumes the configuration section and hands the text to the shared config object; a missing
	 * or empty section leaves the config unchanged.
	 */
	private static boolean setConfig(ByteArrayInputStream inputStream) {
		String buf = readSection(inputStream);
		if (buf != null) {
			ClientManager.getSharedInstance().getConfig().setConfig(buf);
			return true;
		}
		return false;
	}

	private static boolean saveConfig(String config, ByteArrayOutputStream byteStream) {
		if (writeSection(byteStream, config)) {
			return true;
		}
		return false;
	}

	/**
	 * Consumes a section and evaluates it as Tcl with the control panel as current ancestor, and
	 * the main frame then the control panel pushed as current objects. The script's commands
	 * therefore act on those objects. The pops run in finally, which keeps the interpreter's
	 * stacks balanced if evaluation throws. A Tcl error is only logged and the method still
	 * returns true; false means the section was missing or there is no main frame.
	 */
	private static boolean setCustomControlBars(ByteArrayInputStream inputStream) {
		String buf = readSection(inputStream);
		if (buf != null) {
			GuidoFrame mainFrame = (GuidoFrame) ClientManager.getMainFrame();

			if (mainFrame != null) {
				try {
					GuidoInterp interp = ClientManager.getGuidoInterp();
					interp.pushCurrentAncestor(mainFrame.getControlPanel());
					interp.pushCurrentObject(mainFrame);
					interp.pushCurrentObject(mainFrame.getControlPanel());
					try {
						interp.eval(buf);
					} finally {
						interp.popCurrentObject();
						interp.popCurrentObject();
						interp.popCurrentAncestor();
					}
				} catch (TclException e) {
					Messager.warning(e.toString());
				}

				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the old-format profile text, or null when the current profile name is empty, there
	 * is no connection, or the old script resource does not exist.
	 */
	public static String getOldCustomProfile() {
		String script = null;

		if (!Profiles.getCurrentProfile().equals("")) {
			ClientManager cm = ClientManager.getSharedInstance();
			if (cm.getConnection() != null) {
				if (cm.getResourceChannel().resourceExists(CustomiseControlPanel.getOldCustomScript())) {
					script = cm.getResource(CustomiseControlPanel.getOldCustomScript());
				}
			}
		}

		return script;
	}

	/**
	 * Rewrites the stored profile with updateStr as its first section and keeps the next three
	 * sections, the two layouts and the configuration. Refuses with a warning while an old-format
	 * profile is still present.
	 */
	public static boolean updateCustomComponents(String updateStr) {
		ClientManager cm = ClientManager.getSharedInstance();

		String oldProfile = getOldCustomProfile();
		if (oldProfile != null) {
			Messager.warning("Old profile formats are unsupported. Please upgrade this profile first.");
			return false;
		}

		String script = CustomiseControlPanel.getCustomScript();
		if (script != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(cm.getResourceBytes(script));
			if (writeSection(outputStream, updateStr)) {

				// Read the first section - we don't want it.
				readSectionBytes(inputStream);

				byte[] byteArray;
				boolean stored = false;
				// The buffer is stored again after each copied section, so the resource holds
				// every section copied so far. Closing a ByteArrayOutputStream has no effect, so
				// later writes still append.
				for (int i = 0; i < 3; i++) {
					byteArray = readSectionBytes(inputStream);
					if (byteArray != null) {
						if (writeSectionBytes(outputStream, byteArray, byteArray.length)) {
							try {
								inputStream.close();
								cm.putResourceBytesNow(script, outputStream.toByteArray(), false);
								stored = true;
								outputStream.close();
							} catch (IOException e) {
							}
						}
					}
				}

				// When something was stored and the default custom script does not exist yet, the
				// same bytes seed it.
				if (stored) {
					String defaultCustomScript = CustomiseControlPanel.getDefaultCustomScript();
					if (!cm.getResourceChannel().resourceExists(defaultCustomScript)) {
						cm.putResourceBytesNow(defaultCustomScript, outputStream.toByteArray(), false);
					}
				}

				// Returns true once the new first section is written, whether or not any copied
				// section was stored.
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes user menubars, then user toolbars, as one Tcl section, and adds every custom icon
	 * resource the panel lists to customResources for later copying. When no panel is given, a new
	 * CustomiseControlPanel is built to read the current bars.
	 */
	private static boolean saveCustomComponents(ByteArrayOutputStream byteStream, HashMap<String, Icon> customResources, CustomiseControlPanel customControlPanel) {

		// Get menubars & toolbars
		CustomiseControlPanel custom = null;
		if (customControlPanel == null) {
			custom = new CustomiseControlPanel(null, "", true,false);
		} else {
			custom = customControlPanel;
		}
		StringWriter strWriter = new StringWriter();
		TclWriter tclWriter = new TclWriter(strWriter);
		custom.writeUserMenubars(tclWriter);
		custom.writeUserToolbars(tclWriter);
		customResources.putAll(custom.listCustomResources());

		try {
			strWriter.close();
			if (!writeSection(byteStream, strWriter.toString())) {
				return false;
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	/**
	 * Saves the current profile to the custom script resource; with an empty current profile
	 * nothing is saved and false is returned. The default custom script is written from the same
	 * state only when it does not exist yet.
	 */
	public static boolean saveConfigResource() {

		boolean status = false;
		if (!getCurrentProfile().isEmpty()) {
			status = saveConfigResource(CustomiseControlPanel.getCustomScript());
			if (status) {
				ClientManager cm = ClientManager.getSharedInstance();

				String defaultCustomScript = CustomiseControlPanel.getDefaultCustomScript();
				if (!cm.getResourceChannel().resourceExists(defaultCustomScript)) {
					status = saveConfigResource(defaultCustomScript);
				}
			}
		}
		return status;
	}

	/**
	 * Writes the old text format: the Tcl from getCustomLayout, followed by the custom config and
	 * a carriage return. Exceptions are only logged.
	 */
	public static void saveOldConfigResource() {
		String path = ClientManager.getConfigScriptName();
		ClientManager cm = ClientManager.getSharedInstance();
		GuidoConfig config = cm.getConfig();

		if (path != null && config != null) {

			try {

				char carriageReturn = 0x000D;

				config.saveToString();
				StringBuffer configBuffer = new StringBuffer();
				configBuffer.append(Profiles.getCustomLayout());

				configBuffer.append(Profiles.getCustomConfig() + carriageReturn);

				cm.getResourceChannel().putAsString(CustomiseControlPanel.getOldCustomScript(), configBuffer.toString());
			} catch (Exception e) {
				Messager.debug(e.toString());
			}

		}
	}

	/**
	 * Writes a custom icon to the resource named by key, using the text after the last dot as the
	 * image format. Example: key "icons/run.png" gives "png", which must equal one of ImageIO's
	 * writer format names exactly, case included. A key with no dot is ignored silently. Other
	 * failures warn with the file name after the last slash and the current profile name.
	 */
	private static void copyCustomIcon(String key, Icon icon) {

		int index = key.lastIndexOf(".");
		if (index != -1) {
			boolean error = false;
			boolean valid = false;
			String format = key.substring(index + 1);
			String[] formats = ImageIO.getWriterFormatNames();
			for (String fmt : formats) {
				if (fmt.equals(format)) {
					valid = true;
					break;
				}
			}
			if (valid && icon instanceof ImageIcon) {
				BufferedImage bi = null;
				int iconWidth = icon.getIconWidth();
				int iconHeight = icon.getIconHeight();
				if (iconWidth > 0 && iconHeight > 0) {
					// GIF icons are drawn into an image compatible with the default screen
					// configuration, other formats into an ARGB image.
					if (format.equals("gif")) {
						GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
						GraphicsDevice gd = ge.getDefaultScreenDevice();
						GraphicsConfiguration gc = gd.getDefaultConfiguration();
						bi = gc.createCompatibleImage(iconWidth, iconHeight, 2);
					} else {
						bi = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB);
					}
					Graphics2D g = bi.createGraphics();
					// The icon is painted into a fresh BufferedImage because ImageIO writes
					// rendered images, not Icons.
					g.drawImage(((ImageIcon) icon).getImage(), 0, 0, null);
					g.dispose();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						ImageIO.write(bi, format, baos);
					} catch (IOException ioe) {
						error = true;
					}
					ClientManager.getSharedInstance().putResourceBytes(key, baos.toByteArray());
				} else {
					error = true;
				}
			} else {
				error = true;
			}
			if (error) {
				Vector<Object> args = new Vector<Object>();
				args.add(key.substring(key.lastIndexOf("/") + 1));
				args.add(getCurrentProfile());
				Messager.warning("PROFILE_COPY_CUSTOM_ICON_FAILED", args);
			}

		}
	}

	/**
	 * Saves a full profile to name when that resource does not exist. Otherwise it replaces only
	 * the menubar and toolbar section, keeping the stored layouts and configuration, and copies
	 * any icons not yet present. Exceptions on that path are swallowed and leave the result false.
	 * After success, defaultName is seeded from name's bytes when it is absent.
	 */
	public static boolean saveCustomConfigResource(String name, String defaultName, CustomiseControlPanel customControlPanel) {
		boolean status = false;

		if (!ClientManager.getSharedInstance().getResourceChannel().resourceExists(name)) {
			status = saveConfigResource(name,customControlPanel);
		} else {
			try {

				StringWriter strwriter = new StringWriter();
				TclWriter tclwriter = new TclWriter(strwriter);
				customControlPanel.writeUserMenubars(tclwriter);
				customControlPanel.writeUserToolbars(tclwriter);
				HashMap<String, Icon> resources = customControlPanel.listCustomResources();
				strwriter.close();

				status = updateCustomComponents(strwriter.toString());
				if (status) {
					Set<String> keys = resources.keySet();
					for (String key : keys) {
						if (!ClientManager.getSharedInstance().getResourceChannel().resourceExists(key)) {
							copyCustomIcon(key, resources.get(key));
						}
					}
				}

			} catch (Exception e) {

			}
		}

		if (status && !ClientManager.getSharedInstance().getResourceChannel().resourceExists(defaultName)) {
			byte[] resource = ClientManager.getSharedInstance().getResourceBytes(name);
			ClientManager.getSharedInstance().putResourceBytes(defaultName, resource);
		}

		return status;
	}

	/**
	 * Saves using a freshly built CustomiseControlPanel for the bar definitions.
	 */
	public static boolean saveConfigResource(final String customScript) {
		return saveConfigResource(customScript, null);
	}

	/**
	 * Builds the four sections on the event thread, then stores them and copies new icons on the
	 * calling thread. Being static and synchronized, calls to it run one at a time. An empty
	 * script name returns false without saving.
	 */
	static synchronized boolean saveConfigResource(final String customScript, final CustomiseControlPanel customControlPanel) {
		boolean status = !customScript.isEmpty();

		if (status) {
			final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			final HashMap<String, Icon> customResources = new HashMap<String, Icon>();

			try {

				SwingTools.invokeAndWait(new Runnable() {

					public void run() {
						JFrame mainFrame = ClientManager.getMainFrame();
						if (mainFrame instanceof GuidoFrame) {
							GuidoFrame frame = (GuidoFrame) mainFrame;
							final DockingManager dm = frame.getDockingManager();
					
							// Disabled frames are shown while the layout is captured so their
							// positions are recorded, then hidden again; setConfigResource hides
							// them after loading.
							SetDisabledFramesVisibility(dm,true);
					   
							// This order must match the reads in setConfigResource: bars, docking
							// layout, bar layout, configuration.
							saveCustomComponents(byteStream, customResources,customControlPanel);
							saveLayout(frame.getDockingManager(), byteStream);
							saveLayout(frame.getDockableBarManager(), byteStream);
							saveConfig(ClientManager.getSharedInstance().getConfig().getConfig(), byteStream);
							
							SetDisabledFramesVisibility(dm,false);
							
							
						}
					}

				});

			} catch (InterruptedException ie) {
				// An interruption or a failure inside the event-thread task fails the save before
				// anything is stored.
				status = false;
			} catch (InvocationTargetException ite) {
				status = false;
			}

			if (status) {
				// When the main frame is not a GuidoFrame, no section is written and the empty
				// buffer is stored.
				status = ClientManager.getSharedInstance().putResourceBytesNow(customScript, byteStream.toByteArray(), false);
				if (status) {
					JFrame frame = ClientManager.getMainFrame();
					if (frame instanceof GuidoFrame) {
						((GuidoFrame) frame).updateGuidoTitle();
					}
					// Icons are copied only after the profile was stored, and only those whose
					// resource does not exist yet.
					Set<String> keys = customResources.keySet();
					for (String key : keys) {
						if (!ClientManager.getSharedInstance().getResourceChannel().resourceExists(key)) {
							copyCustomIcon(key, customResources.get(key));
						}
					}
				}
			}

			try {
				byteStream.close();
			} catch (IOException e) {
				Messager.debug(e);
			}

		}
		return status;
	}

	/**
	 * Walks up the parent chain and returns the nearest GuidoSplitPane whose orientation string
	 * matches, or null at the top of the hierarchy.
	 */
	private static GuidoSplitPane getParentSplitPane(Component component, String orientation) {
		Component obj = component.getParent();
		while (obj != null) {
			if (obj instanceof GuidoSplitPane) {
				if (((GuidoSplitPane) obj).getOrientationString().equals(orientation)) {
					return (GuidoSplitPane) obj;
				}
			}
			obj = obj.getParent();
		}
		return null;
	}

	/**
	 * Generates the old-format profile as Tcl text, or returns "" without a GuidoFrame. The
	 * script's processingCode is its first argument, defaulting to "startup", and "import" skips
	 * everything. Startup sets configuration attributes and the two divider locations. Change
	 * binds a Tcl variable to each system toolbar and menubar by ID. Both then apply each bar's
	 * attributes through variables named by bar ID.
	 */
	public static String getCustomLayout() {
		JFrame localMainJFrame = ClientManager.getMainFrame();
		GuidoFrame localMainFrame = null;
		if (localMainJFrame instanceof GuidoFrame) {
			localMainFrame = (GuidoFrame) localMainJFrame;
		}

		if (localMainFrame == null) {
			return "";
		}

		StringBuffer configBuffer = new StringBuffer();

		configBuffer.append("set processingCode \"startup\"\n\n");

		configBuffer.append("if {[info exists argv]} {\n");
		configBuffer.append(" set processingCode [lindex $argv 0]\n");
		configBuffer.append("}\n\n");

		configBuffer.append("if { $processingCode != \"import\" } {\n");

		configBuffer.append("  if { $processingCode == \"startup\" } {\n\n");
		configBuffer.append("    # This section for when starting the software\n\n");

		GuidoConfig config = ClientManager.getSharedInstance().getConfig();
		if (config != null) {
			configBuffer.append(getComponentAttributes(config.getName(), config, 4, true, true));
		}

		configBuffer.append("\n");

		GuidoNavigator nav = ClientManager.getNavigatorForFrame(localMainFrame);
		if (nav != null) {
			GuidoSplitPane splitPane = getParentSplitPane(nav, "HORIZONTAL_SPLIT");
			if (splitPane != null) {
				// The divider location of the nearest horizontal split pane above the navigator is
				// stored as horizWidth.
				configBuffer.append("    set horizWidth " + splitPane.getDividerLocation() + " \n");
			}
		}

		GuidoGraphics graph = ClientManager.getGraphicsForFrame(localMainFrame);
		if (graph != null) {
			GuidoSplitPane splitPane = getParentSplitPane(graph, "VERTICAL_SPLIT");
			if (splitPane != null) {
				configBuffer.append("    set vertWidth " + splitPane.getDividerLocation() + " \n\n");
			}
		}

		configBuffer.append("  } elseif { $processingCode == \"change\" } {\n\n");
		configBuffer.append("    # This section for when changing profiles\n\n");

		configBuffer.append("    package require java\n");
		configBuffer.append("    set customConfigCM [java::call com.lannovan.client.ClientManager getSharedInstance]\n");
		configBuffer.append("    set customConfigCP [$customConfigCM getControlPanel]\n\n");

		GuidoControlPanel controlPanel = localMainFrame.getControlPanel();
		// System bars are written only when the control panel's name is "control_panel"; otherwise
		// the change branch binds nothing and no bar attributes follow.
		if (controlPanel.getName().equals("control_panel")) {
			Vector bars = controlPanel.getSystemControlBars();
			for (int i = 0; i < bars.size(); i++) {
				if (bars.get(i) instanceof GuidoToolBar) {
					GuidoToolBar toolbar = (GuidoToolBar) bars.get(i);
					String name = controlPanel.getControlBarName(toolbar);
					String id = controlPanel.getControlBarID(toolbar);
					configBuffer.append("    set " + id + " [$customConfigCP getGuidoToolBar \"" + name + "\"]\n");
				} else if (bars.get(i) instanceof GuidoMenuBar) {
					GuidoMenuBar toolbar = (GuidoMenuBar) bars.get(i);
					String name = controlPanel.getControlBarName(toolbar);
					String id = controlPanel.getControlBarID(toolbar);
					configBuffer.append("    set " + id + " [$customConfigCP getGuidoMenuBar \"" + name + "\"]\n");
				}

			}
		}

		// Closes the startup/change branch; the bar attributes below run for both codes.
		configBuffer.append("\n  }\n\n");

		if (controlPanel.getName().equals("control_panel")) {
			Vector bars = controlPanel.getSystemControlBars();
			for (int i = 0; i < bars.size(); i++) {
				if (bars.get(i) instanceof GuidoToolBar) {
					GuidoToolBar toolbar = (GuidoToolBar) bars.get(i);
					String name = controlPanel.getControlBarID(toolbar);
					configBuffer.append(getComponentAttributes(name, toolbar, 2, true, true));
				} else if (bars.get(i) instanceof GuidoMenuBar) {
					GuidoMenuBar menubar = (GuidoMenuBar) bars.get(i);
					String name = controlPanel.getControlBarID(menubar);
					configBuffer.append(getComponentAttributes(name, menubar, 2, true, true));
				}
			}
		}

		configBuffer.append("\n}\n\n");

		return configBuffer.toString();
	}

	/**
	 * Turns a component's written configuration into Tcl calls. The first word of each line is
	 * mapped to a method by Guido.getAttributeMethod, and lines with no mapping are dropped.
	 * Example: name "tb1", indent 2 and a line "attr a b" whose attribute maps to m give "  $tb1 m
	 * a b". With completeList false only setHidden lines are kept; when startup is also false they
	 * become a setControlBarHidden call on customConfigCP.
	 */
	private static String getComponentAttributes(String name, Configurable component, int indent_size, boolean completeList, boolean startup) {
		StringBuffer configBuffer = new StringBuffer();
		StringBuffer indent = new StringBuffer();
		for (int i = 0; i < indent_size; i++) {
			indent.append(" ");
		}

		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);

		try {
			component.writeConfig(printWriter, 0);
		} catch (IOException e) {
			Messager.debug(e);
		}

		// StringTokenizer treats carriage return and newline each as delimiters and skips empty
		// tokens, so blank lines vanish and repeated spaces between words collapse to one.
		StringTokenizer st1 = new StringTokenizer(stringWriter.toString(), "\r\n");

		while (st1.hasMoreTokens()) {
			StringTokenizer st2 = new StringTokenizer(st1.nextToken(), " ");
			if (st2.hasMoreTokens()) {

				String method = Guido.getAttributeMethod(st2.nextToken());
				if (method != null) {

					StringBuffer arguments = new StringBuffer();

					while (st2.hasMoreTokens()) {

						arguments.append(" " + st2.nextToken());

					}

					if (!completeList) {

						if (method.equals("setHidden")) {
							if (!startup) {
								configBuffer.append(indent + "$customConfigCP setControlBarHidden \"" + name + "\" " + arguments + "\n");
							} else {
								configBuffer.append(indent + "$" + name + " " + method + arguments + "\n");
							}
						}

					} else {
						configBuffer.append(indent + "$" + name + " " + method + arguments + "\n");
					}

				}
			}
		}

		return configBuffer.toString();

	}

	/**
	 * Removes the name only from the locally cached list for the custom script, without contacting
	 * the server. Returns false for an empty name or when that list has not been cached.
	 */
	public static boolean removeProfile(String profile) {
		boolean status = false;

		if (!profile.equals("") && profiles.containsKey(CustomiseControlPanel.getCustomScript())) {
			profiles.get(CustomiseControlPanel.getCustomScript()).remove(profile);
			status = true;
		}

		return status;
	}

	/**
	 * Updates the cached current name and profile lists, then tells the server through SetProfile,
	 * with moveOld always "no". The name is added to the new-format list and removed from the
	 * old-format list. A timeout is ignored, and the buffer is disposed either way.
	 */
	public static void setCurrentProfile(String profile, boolean setDefault) {
		currentProfile = profile;

		if (!profile.equals("") && profiles.containsKey(CustomiseControlPanel.getCustomScript())) {
			profiles.get(CustomiseControlPanel.getCustomScript()).add(profile);
		}

		if (profiles.containsKey(CustomiseControlPanel.getOldCustomScript())) {
			profiles.get(CustomiseControlPanel.getOldCustomScript()).remove(profile);
		}

		DataBuffer buffer = ClientManager.getDataBufferFactory().create();

		if (buffer != null) {

			try {
				buffer.setStringValue("profile", profile);
				buffer.setStringValue("moveOld", "no");
				if (setDefault) {
					buffer.setStringValue("setDefault", "yes");
				} else {
					buffer.setStringValue("setDefault", "no");
				}
				ExecServerFunction.exec("SetProfile", buffer);
			} catch (TimedOutException e) {

			}
			buffer.dispose();
		}
	}

	public static TreeSet<String> getProfiles() {
		return getProfiles("");
	}

	/**
	 * Returns the cached list for configFile and asks GetProfileList on a miss; an empty
	 * configFile sends no custom_config_file value. A list is cached only when the server returns
	 * an aggregate "profile" value, with empty names skipped. Otherwise null is returned and the
	 * next call asks again.
	 */
	public static TreeSet<String> getProfiles(String configFile) {

		if (!profiles.containsKey(configFile)) {

			DataBuffer buffer = ClientManager.getDataBufferFactory().create();
			if (!configFile.equals("")) {
				buffer.setStringValue("custom_config_file", configFile);
			}
			try {
				if (ExecServerFunction.exec("GetProfileList", buffer) >= 0) {
					DataValue value = buffer.getValue("profile");
					if (value != null) {
						if (value.isAggregate()) {
							TreeSet<String> p = new TreeSet<String>();
							profiles.put(configFile, p);

							for (int i = 0; i < value.cardinality(); i++) {
								if (!value.getValue(i).getStringValue().equals("")) {
									p.add(value.getValue(i).getStringValue());
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Messager.println(e.toString());
			}
		}

		return profiles.get(configFile);
	}

	/**
	 * Queries the server on every call; returns "" if the request times out.
	 */
	public static String getDefaultProfile() {
		String result = "";
		try {
			DataBuffer buffer = new DataBuffer();
			ExecServerFunction.exec("GetProfileList", buffer);
			result = buffer.getStringValue("default_profile");
		} catch (TimedOutException e) {

		}

		return result;
	}

	/**
	 * Fetched once from the server and cached; after a timeout "" is returned without caching, so
	 * the next call tries again.
	 */
	public static String getCurrentProfile() {
		if (currentProfile == null) {
			String result = "";
			try {
				DataBuffer buffer = new DataBuffer();
				ExecServerFunction.exec("GetProfileList", buffer);
				result = buffer.getStringValue("current_profile");
				currentProfile = result;
			} catch (TimedOutException e) {

			}
			return result;
		} else {
			return currentProfile;
		}
	}

	public static void setCustomConfig(String script) {
		customConfig = script;
		Messager.debug("custom config = " + customConfig);
	}

	public static String getCustomConfig() {
		return customConfig;
	}

	public static void setProfile(String profile, boolean setDefault) {
		setCurrentProfile(profile,  setDefault);

		
	}

	/**
	 * Switches profiles. With auto save on, the outgoing profile is saved first, because
	 * setProfile replaces the current name that saveConfigResource uses. The new profile's bars
	 * and layout are then loaded, the title is refreshed and the server is set to traditional tool
	 * mode, ignoring errors. On the upgrade path the background thread may still be working when
	 * changing is cleared.
	 */
	public static void changeProfile(String profile, boolean setDefault) {

		changing = true;
		
	
		
		ClientManager cm = ClientManager.getSharedInstance();

		if (ClientManager.getSharedInstance().isAutoSaveConfigEnabled()) {
			saveConfigResource();
		}

		setProfile(profile, setDefault);

		updateSysControlPanel(cm.getControlPanel());

		layoutInitialised = true;

		if (ClientManager.getMainFrame() instanceof GuidoFrame) {
			GuidoFrame mFrame = (GuidoFrame) ClientManager.getMainFrame();

			mFrame.updateGuidoTitle();

		}

		try {
			ClientManager.getSharedInstance().invokeServerCommand("TOOL MODE TRADITIONAL");
		} catch (Exception e) {

		}

		changing = false;
	}

	public static boolean layoutIsInitialised() {
		return layoutInitialised;
	}

	/**
	 * True while changeProfile runs.
	 */
	private static boolean changing = false;

	public static boolean changing() {
		return changing;
	}

	/**
	 * Runs the old-format profile through the GuidoScript command with argument "change", so the
	 * change branch written by getCustomLayout executes. The main frame and control panel are
	 * pushed as current objects for the run. Any exception prints a stack trace and skips the
	 * title update. The controlPanel argument is not read.
	 */
	public static void updateOldSysControlPanel(GuidoControlPanel controlPanel) {
		GuidoInterp interp = ClientManager.getGuidoInterp();
		String script = "GuidoScript " + CustomiseControlPanel.getOldCustomScript() + " change\n";

		GuidoFrame mainFrame = (GuidoFrame) ClientManager.getMainFrame();
		try {

			if (mainFrame != null) {
				interp.pushCurrentAncestor(mainFrame.getControlPanel());
				interp.pushCurrentObject(mainFrame);
				interp.pushCurrentObject(mainFrame.getControlPanel());
				interp.interpret(script);
				interp.popCurrentObject();
				interp.popCurrentObject();
				interp.popCurrentAncestor();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (mainFrame != null) {
			mainFrame.updateGuidoTitle();
		}

	}

	/**
	 * Asks the user through the RestoreLayoutDefaults form. On "apply" it reapplies the default
	 * profile resource and removes both managers' saved layout files. With no current profile the
	 * custom script serves as the default; otherwise the separate default custom script is used.
	 * If the form cannot be taken from the interpreter result, the method returns at once.
	 */
	public static void restoreDefaultLayout() {

		ClientManager cm = ClientManager.getSharedInstance();
		String script = cm.getResource("forms/RestoreLayoutDefaults.tcl");
		GuidoInterp interp = ClientManager.getGuidoInterp();
		interp.interpret(script);

		GuidoForm form = null;
		try {
			form = (GuidoForm) ReflectObject.get(interp, interp.getResult());
		} catch (TclException e) {

			Messager.debug(e.toString());
			return;
		}

		form.setPreferredSize(new Dimension(255, 115));
		form.pack();

		// The form is modal, so interactFrame returns only after the user closes it, and getStatus
		// then holds the choice.
		form.setModal(true);
		form.enableSharedPlacement(false);

		JFrame mainFrame = ClientManager.getMainFrame();
		if (mainFrame != null) {
			form.setLocationRelativeTo(mainFrame);
		} else {
			SwingTools.moveComponentToScreenCentre(form);
		}

		form.interactFrame();

		if (form.getStatus().equals("apply")) {
			String defaultCustomScript = null;

			if (getCurrentProfile().equalsIgnoreCase("")) {

				defaultCustomScript = CustomiseControlPanel.getCustomScript();
			} else {

				defaultCustomScript = CustomiseControlPanel.getDefaultCustomScript();

			}

			if (cm.getResourceChannel().resourceExists(defaultCustomScript)) {

				if (ClientManager.getMainFrame() instanceof GuidoFrame) {
					
					GuidoControlPanel controlPanel = ((GuidoFrame)ClientManager.getMainFrame()).getControlPanel();
				
					setConfigResource(defaultCustomScript, controlPanel);
					GuidoFrame.RemoveAllDockingLayoutConfigFiles();
					GuidoFrame.RemoveAllDockableBarLayoutConfigFiles();
	
					DialogPlacementHelper.setupDefaultDialogPlacementHelper();

					
					
				}

				restoreAction.setEnabled(false);

			} else {
				Messager.warning("No default layout is available.");
			}
		}
		
		

		// The form is hidden and disposed whatever the user chose.
		form.hideFrame();
		form.disposeFrame();

	}

}
