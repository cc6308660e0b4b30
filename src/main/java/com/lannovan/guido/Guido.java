/*
 * Shared static state and helpers for the Guido widgets. The attribute table maps each dash option
 * to a method name. It is sorted by option text on the first lookup, so option lookups can
 * binary-search it, while signature lookups scan it by method. Boolean text accepts true, yes, on
 * and 1 and their opposites. Component lookups either walk up the parents, stepping from a popup
 * menu to its invoker, or search down the child tree depth first. Layouts are built from Tcl
 * arguments, icons are cached by resource URL, and key codes sit in fixed lists.
 */
package com.lannovan.guido;

import com.lannovan.gui.BoxLayoutPlus;
import com.lannovan.gui.CentreLineLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;

/**
 * Static utilities shared by the Guido classes: the attribute table, value parsing, component
 * lookups, layouts, icons, sizes, colours and the default key sets.
 */
public class Guido {

	/** One attribute command: "-label text" calls "setLabel text" on the current object. */
	public static class Attribute implements Comparable<Attribute> {
		/**
		 * attribute is the option text with its leading dash, and the only field used for
		 * ordering; signature is the argument text shown in error messages.
		 */
		private final String attribute, method, signature;

		Attribute(String attribute, String method, String signature) {
			this.attribute = attribute;
			this.method = method;
			this.signature = signature;
		}
		public String getAttribute() { return attribute; }
		public String getMethod() { return method; }
		public String getSignature() { return signature; }
		/**
		 * Ordering by option text alone lets getAttributeMethod search with a probe whose method
		 * and signature are null.
		 */
		public int compareTo(Attribute o) { return attribute.compareTo(o.attribute); }
	}

	/**
	 * Public and mutable: sortAttributeCommands reorders this array in place, so anyone reading it
	 * by index sees sorted order after the first lookup.
	 */
	public static Attribute[] attribCmds = {
		new Attribute("-label", "setLabel", "text"),
		new Attribute("-icon", "setIconByName", "iconName"),
		new Attribute("-caption", "setCaption", "text"),
		new Attribute("-tip", "setTip", "text"),
		new Attribute("-width", "setWidth", "baseChars"),
		new Attribute("-height", "setHeight", "baseChars"),
		new Attribute("-layout", "setLayout", "layoutName ?args?"),
		new Attribute("-layout_constraint", "setLayoutConstraint", "constraint"),
		new Attribute("-font_style", "setFontStyle", "plain|bold|italic"),
		new Attribute("-input_allowed", "setInputAllowed", "true|false"),
		new Attribute("-command", "setCommand", "command"),
		new Attribute("-selected_value", "setSelectedValue", "value"),
		new Attribute("-unselected_value", "setUnselectedValue", "value"),
		new Attribute("-format", "setFormat", "formatName"),
		new Attribute("-null", "setNullAllowed", "true|false"),
		new Attribute("-low_bound", "setLowBound", "bound"),
		new Attribute("-high_bound", "setHighBound", "bound"),
		new Attribute("-max_length", "setMaximumLength", "length"),
		new Attribute("-translate", "setTranslate", "upper|lower|mixed|none"),
		new Attribute("-no_mlt", "setNoMLT", "?true|false?"),
		new Attribute("-hidden", "setHidden", "true|false"),
		new Attribute("-mode", "setMode", "mode"),
		new Attribute("-size", "setSize", "width height"),
		new Attribute("-location", "setLocation", "x y"),
		new Attribute("-floating", "setFloating", "true|false"),
		new Attribute("-status_item", "setStatusItem", "?type? key"),
		new Attribute("-status_item_prefix", "setStatusItemPrefix", "prefix"),
		new Attribute("-delayed_script", "setDelayedScript", "script"),
		new Attribute("-delayed_script_local", "setDelayedScriptLocal", "script"),
		new Attribute("-expandable", "setOneTouchExpandable", "true|false"),
		new Attribute("-orientation", "setOrientation", "horizontal|vertical"),
		new Attribute("-divider_location", "setDividerLocation", "location"),
		new Attribute("-continuous_layout", "setContinuousLayout", "true|false"),
		new Attribute("-resize_weight", "setResizeWeight", "weight"),
		new Attribute("-shutdown_callback", "shutdownCallback", "script"),
		new Attribute("-application", "setApplication", "canvasName"),
		new Attribute("-ui_active", "setUIActive", "true|false"),
		new Attribute("-auto_complete", "setAutoComplete", "true|false"),
		new Attribute("-history_size", "setCommandHistorySize", "size"),
		new Attribute("-exclusive", "setExclusive", "true|false"),
		new Attribute("-value_in", "setValues", "valueList"),
		new Attribute("-value_in_status_item", "setValueInStatusItem", "key"),
		new Attribute("-value_in_display_status_item", "setValueInDisplayStatusItem", "key"),
		new Attribute("-alternative_values", "setAlternativeValues", "valueList"),
		new Attribute("-alternative_mlt_keys", "setAlternativeMLTKeys", "keyList"),
		new Attribute("-debug", "setDebugEnabled", "on|off"),
		new Attribute("-informational", "setInformationalEnabled", "on|off"),
		new Attribute("-warning", "setWarningEnabled", "on|off"),
		new Attribute("-beep_on_error", "setBeepEnabled", "on|off"),
		new Attribute("-use_report_dialog", "useReportDialog", "on|off"),
		new Attribute("-log_file", "setLogFile", "fileName"),
		new Attribute("-assist_location", "setAssistWindowLocation", "x y"),
		new Attribute("-report_location", "setReportWindowLocation", "x y"),
		new Attribute("-message_location", "setMessageWindowLocation", "x y"),
		new Attribute("-message_size", "setMessageWindowSize", "width height"),
		new Attribute("-message_visible", "setMessageWindowVisible", "true|false"),
		new Attribute("-auto_save_config", "setAutoSaveConfigEnabled", "on|off"),
		new Attribute("-menu_font", "setMenuFont", "fontSpec"),
		new Attribute("-look_and_feel", "setLookAndFeel", "name"),
	};

	/**
	 * Guarded by the class lock in sortAttributeCommands and set only after the sort finishes.
	 */
	private static boolean attribCmdsSorted = false;
	private static boolean debug = false;
	private static GuidoDefaults defaults = new GuidoDefaults();
	/**
	 * Keyed by the URL text, so a file reached through either icon method is loaded once. The
	 * shown code never removes entries.
	 */
	private static Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

	/**
	 * Each key set is a fixed-size list of key codes. The is...Key methods test membership by
	 * autoboxing the int code to an Integer.
	 */
	private static final List<Integer> APPLY_KEYS = Arrays.asList(KeyEvent.VK_ENTER);
	private static final List<Integer> CANCEL_KEYS = Arrays.asList(KeyEvent.VK_ESCAPE);
	private static final List<Integer> HELP_KEYS = Arrays.asList(KeyEvent.VK_F1);
	private static final List<Integer> ASSIST_KEYS = Arrays.asList(KeyEvent.VK_F4);
	private static final List<Integer> SHIFT_KEYS = Arrays.asList(KeyEvent.VK_SHIFT);
	/**
	 * The ten numeric keypad keys, 0 to 9.
	 */
	private static final List<Integer> ACCELERATOR_KEYS = Arrays.asList(KeyEvent.VK_NUMPAD0, KeyEvent.VK_NUMPAD1,
			KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD3, KeyEvent.VK_NUMPAD4, KeyEvent.VK_NUMPAD5, KeyEvent.VK_NUMPAD6,
			KeyEvent.VK_NUMPAD7, KeyEvent.VK_NUMPAD8, KeyEvent.VK_NUMPAD9);

	//------------------------------------------------------------
	// Attribute commands and method signatures
	//------------------------------------------------------------
	public static synchronized void sortAttributeCommands() {
		// Sorts at most once. The method is synchronized, so two threads doing a first lookup at
		// the same time cannot sort concurrently.
		if (!attribCmdsSorted) {
			Arrays.sort(attribCmds);
			attribCmdsSorted = true;
		}
	}

	/** The method an attribute command calls, or null when the text is no attribute. */
	public static String getAttributeMethod(String attribute) {
		sortAttributeCommands();
		// binarySearch needs the sorted order set up above. For example "-tip" finds the entry
		// whose method is setTip, while unknown text gives a negative insertion point and so null.
		int i = Arrays.binarySearch(attribCmds, new Attribute(attribute, null, null));
		return i < 0 ? null : attribCmds[i].getMethod();
	}

	/** The argument part of a method's signature, for the error messages. */
	public static String getMethodSignature(String method) {
		for (Attribute a : attribCmds) {
			// Each method name appears once in the table, so the result does not depend on whether
			// the table has been sorted yet.
			if (a.getMethod().equals(method)) return a.getSignature();
		}
		// Fallback based on the name: getters and is-queries show no arguments and setters one
		// value. For example "setColor" gives "value", and anything else gives "?args?".
		if (method.startsWith("get") || method.startsWith("is")) return "";
		if (method.startsWith("set")) return "value";
		return "?args?";
	}

	//------------------------------------------------------------
	// Values
	//------------------------------------------------------------
	public static boolean isGuidoTrueValue(String value) {
		if (value == null) return false;
		String v = value.trim();
		// Trimmed, and case-insensitive for the words, but the digit must be exactly "1". So " ON
		// " is true, while "2" or "01" is neither true nor false.
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1");
	}

	public static boolean isGuidoFalseValue(String value) {
		if (value == null) return false;
		String v = value.trim();
		return v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no") || v.equalsIgnoreCase("off") || v.equals("0");
	}

	/** Lenient form: anything but a true value is false. */
	public static boolean stringToBoolean(String value) {
		// Null or unrecognised text, for example "maybe", gives false rather than an error.
		return isGuidoTrueValue(value);
	}

	/** Strict form for Tcl arguments: a value that is neither true nor false is a Tcl error. */
	public static boolean stringToBoolean(Interp interp, String value) throws TclException {
		if (isGuidoTrueValue(value)) return true;
		if (isGuidoFalseValue(value)) return false;
		// Also reached for null, since neither test accepts it; the message then shows null.
		throw new TclException(interp, "expected boolean value but got \"" + value + "\"");
	}

	//------------------------------------------------------------
	// Debug
	//------------------------------------------------------------
	public static void setDebug(boolean flag) { debug = flag; }

	public static void debug(String message) {
		// Prints to standard error only after setDebug(true). Callers still build the message
		// string either way.
		if (debug) System.err.println("Guido: " + message);
	}

	public static void debug(Object source, String message) {
		// Prefixes the source's runtime class name, or nothing for a null source.
		if (debug) System.err.println("Guido: " + (source == null ? "" : source.getClass().getName()) + ": " + message);
	}

	//------------------------------------------------------------
	// Component lookups
	//------------------------------------------------------------
	private static Component parentOf(Component c) {
		// From a popup menu with an invoker, the climb moves to the invoker rather than to the
		// popup's own parent. This way the walk from a menu item reaches the form or frame of the
		// component that opened the popup.
		if (c instanceof JPopupMenu && ((JPopupMenu) c).getInvoker() != null) return ((JPopupMenu) c).getInvoker();
		return c.getParent();
	}

	public static GuidoForm getForm(Component component) {
		// Starts at the component itself, so a GuidoForm passed in is returned as it is; the
		// result is null when no ancestor is one.
		for (Component c = component; c != null; c = parentOf(c)) {
			if (c instanceof GuidoForm) return (GuidoForm) c;
		}
		return null;
	}

	public static GuidoBaseFrame getFrameForComponent(Component component) {
		// Same upward walk as getForm, returning the innermost GuidoBaseFrame.
		for (Component c = component; c != null; c = parentOf(c)) {
			if (c instanceof GuidoBaseFrame) return (GuidoBaseFrame) c;
		}
		return null;
	}

	public static Interp getInterpForFrame(Component component) {
		GuidoBaseFrame frame = getFrameForComponent(component);
		// Null when no GuidoBaseFrame encloses the component.
		return frame == null ? null : frame.getInterp();
	}

	/** The nearest enclosing GuidoContainer, not counting the component itself. */
	public static GuidoContainer getContainer(Component component) {
		// Starting from the parent means a container asking for its container gets the one above
		// it, never itself.
		for (Component c = parentOf(component); c != null; c = parentOf(c)) {
			if (c instanceof GuidoContainer) return (GuidoContainer) c;
		}
		return null;
	}

	/** Searches the whole window (or frame) holding the component for a component of that name. */
	public static Component findComponentNamed(Component component, String name) {
		// The frame comes from the upward walk, so it is a Component. Its whole tree is searched,
		// not just the caller's branch.
		Component root = (Component) getFrameForComponent(component);
		if (root == null) {
			// With no frame, the search climbs to the topmost ancestor, still passing through
			// popup invokers.
			root = component;
			while (parentOf(root) != null) root = parentOf(root);
		}
		// A root that is not a Container has no children to search, so the result is null.
		return root instanceof Container ? getComponentByName((Container) root, name) : null;
	}

	public static Component getComponentByName(Container container, String name) {
		// The container itself is tested first, then the search goes depth first: each child
		// before its descendants, siblings in order. With two components of the same name, the one
		// in the earlier branch wins.
		if (container == null || name == null) return null;
		if (name.equals(container.getName())) return container;
		for (Component c : container.getComponents()) {
			if (name.equals(c.getName())) return c;
			if (c instanceof Container) {
				Component found = getComponentByName((Container) c, name);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static Component getComponentByClass(Container container, Class klass) {
		if (container == null) return null;
		for (Component c : container.getComponents()) {
			// Unlike getComponentByName, the container itself is never tested. isInstance also
			// matches subclasses.
			if (klass.isInstance(c)) return c;
			if (c instanceof Container) {
				Component found = getComponentByClass((Container) c, klass);
				if (found != null) return found;
			}
		}
		return null;
	}

	//------------------------------------------------------------
	// Layouts
	//------------------------------------------------------------
	/**
	 * BorderLayout, BoxLayout X_AXIS|Y_AXIS, FlowLayout ?LEFT|CENTER|RIGHT?, GridLayout rows cols ?vgap hgap?,
	 * CentreLineLayout ?VERTICAL|HORIZONTAL? ?CENTRED|LEFT|RIGHT|PERIMETER? ?gap?.
	 */
	public static LayoutManager createLayout(Interp interp, Container container, String type, TclObject[] args)
	throws TclException {
		// Names are matched exactly and with case; an unknown name reaches the TclException at the
		// end.
		if (type.equals("BorderLayout")) {
			return new BorderLayout();
		} else if (type.equals("BoxLayout")) {
			// Any axis text other than "Y_AXIS", including a misspelling, gives X_AXIS.
			String axis = args.length > 0 ? args[0].toString() : "X_AXIS";
			return new BoxLayoutPlus(container, axis.equals("Y_AXIS") ? BoxLayoutPlus.Y_AXIS : BoxLayoutPlus.X_AXIS);
		} else if (type.equals("FlowLayout")) {
			String align = args.length > 0 ? args[0].toString() : "CENTER";
			// In the same way, unknown alignment text falls back to CENTER.
			return new FlowLayout(align.equals("LEFT") ? FlowLayout.LEFT : align.equals("RIGHT") ? FlowLayout.RIGHT : FlowLayout.CENTER);
		} else if (type.equals("GridLayout")) {
			// Only two or four numbers are accepted. For example "3 2 5 10" gives 3 rows, 2
			// columns, vertical gap 5 and horizontal gap 10: the vertical gap comes first.
			if (args.length != 2 && args.length != 4) {
				throw new GuidoInvalidSignatureException(interp, "setLayout", "GridLayout rows cols ?vgap hgap?");
			}
			// TclInteger.get raises a TclException when an argument is not an integer.
			GridLayout grid = new GridLayout(TclInteger.get(interp, args[0]), TclInteger.get(interp, args[1]));
			if (args.length == 4) {
				grid.setVgap(TclInteger.get(interp, args[2]));
				grid.setHgap(TclInteger.get(interp, args[3]));
			}
			return grid;
		} else if (type.equals("CentreLineLayout")) {
			// The defaults are vertical and centred. Only the exact text HORIZONTAL changes the
			// direction, and unknown alignment text stays CENTRED.
			int direction = CentreLineLayout.VERTICAL, alignment = CentreLineLayout.CENTRED;
			if (args.length > 0 && args[0].toString().equals("HORIZONTAL")) direction = CentreLineLayout.HORIZONTAL;
			if (args.length > 1) {
				String alignmentName = args[1].toString();
				alignment = alignmentName.equals("LEFT") ? CentreLineLayout.LEFT : alignmentName.equals("RIGHT") ? CentreLineLayout.RIGHT
						: alignmentName.equals("PERIMETER") ? CentreLineLayout.PERIMETER : CentreLineLayout.CENTRED;
			}
			// A third argument is the gap, for example "HORIZONTAL LEFT 4". Without it, the
			// two-argument constructor is used.
			return args.length > 2 ? new CentreLineLayout(direction, alignment, TclInteger.get(interp, args[2]))
					: new CentreLineLayout(direction, alignment);
		}
		throw new TclException(interp, "GuidoError: unknown layout \"" + type + "\"");
	}

	//------------------------------------------------------------
	// Icons, painting, sizes, colours, defaults
	//------------------------------------------------------------
	/** An icon from the client's resources (com/lannovan/guido/Resources/), or null when there is none. */
	public static ImageIcon getResourceIcon(String name) {
		// Looked up relative to this class's package, so "open.gif" is searched as
		// Resources/open.gif next to Guido.
		return loadIcon(name, Guido.class.getResource("Resources/" + name));
	}

	/** An icon from the class path root (system resources), or null when there is none. */
	public static ImageIcon getSysteResourceIcon(String name) {
		// The system class loader resolves the name from the class path root, not from this
		// package.
		return loadIcon(name, ClassLoader.getSystemResource(name));
	}

	/**
	 * Synchronized because both icon methods share the HashMap from any thread. The key is the
	 * URL, so the description kept is the name from the first load of that URL.
	 */
	private static synchronized ImageIcon loadIcon(String name, URL url) {
		if (url == null) return null;
		String key = url.toString();
		ImageIcon icon = icons.get(key);
		if (icon == null) {
			icon = new ImageIcon(url, name);
			icons.put(key, icon);
		}
		return icon;
	}

	public static Graphics2D getAAHints(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// The hints are set on the Graphics object passed in, so they stay in effect for later
		// drawing with it.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g2;
	}

	/**
	 * A new Dimension on each call, so callers may change the result without affecting anyone
	 * else.
	 */
	public static Dimension getMaximumSize() { return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE); }

	public static Dimension getMinimumSize() { return new Dimension(0, 0); }

	public static Color getErrorBorderColor() { return Color.RED; }

	public static Color getErrorForegroundColor() { return Color.RED; }

	/**
	 * Every caller gets the same shared GuidoDefaults instance.
	 */
	public static GuidoDefaults getDefaults() { return defaults; }

	//------------------------------------------------------------
	// Keys
	//------------------------------------------------------------
	public static boolean isApplyKey(int keyCode) { return APPLY_KEYS.contains(keyCode); }
	public static boolean isCancelKey(int keyCode) { return CANCEL_KEYS.contains(keyCode); }
	public static boolean isAssistKey(int keyCode) { return ASSIST_KEYS.contains(keyCode); }

	/**
	 * The iterators walk fixed-size lists from Arrays.asList, so their remove is unsupported.
	 */
	public static Iterator<Integer> getApplyIterator() { return APPLY_KEYS.iterator(); }
	public static Iterator<Integer> getCancelIterator() { return CANCEL_KEYS.iterator(); }
	public static Iterator<Integer> getHelpIterator() { return HELP_KEYS.iterator(); }
	public static Iterator<Integer> getAssistIterator() { return ASSIST_KEYS.iterator(); }
	public static Iterator<Integer> getShiftIterator() { return SHIFT_KEYS.iterator(); }
	public static Iterator<Integer> getAcceleratorIterator() { return ACCELERATOR_KEYS.iterator(); }
}
