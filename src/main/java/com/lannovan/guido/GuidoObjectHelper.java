/*
 * Static helpers that Guido widget classes delegate to. They build Tcl-scripted widgets, size
 * components in base-character units, set fonts, tooltips, icons and enabled state, release
 * widgets, and dispatch the subcommands scripts call on a widget. jaclConstructor registers a
 * widget as a Tcl command and a variable. processCommandBody then evaluates the widget's script
 * body while the widget sits on the GuidoInterp current-object and ancestor stacks, and adds it to
 * its parent before or after that body. Script calls arrive as argv with the method name in
 * argv[1]; processObjectMethods looks it up in methodMap and hands unmatched codes to
 * processBaseObjectMethods, and a false result means the call was not handled here. State shared
 * across all widgets is methodMap, the lazily fetched unlicencedStr and the weakly keyed
 * nextFocusableMap.
 */
package com.lannovan.guido;

import com.jidesoft.action.Chevron;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.Gripper;
import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTranslator;
import com.lannovan.util.FileUtils;
import com.lannovan.util.ObjectUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclBoolean;
import tcl.lang.TclDouble;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * Class to aid expansion of the <code>Guido</code> class by providing
 * methods to create some of the different <code>GuidoObject</code> types.
 */
public class GuidoObjectHelper implements GuidoConstants{
	/**
	 * Integer codes for the script subcommands, stored as values in methodMap and matched by the
	 * switch statements below; they must stay distinct because they are used as case labels.
	 */
	private static final int GET_OBJECT = 0;
	private static final int GET_NAME = 1;
	private static final int GET_PROC = 2;
	private static final int GET_TYPE = 3;
	private static final int SET_LABEL = 4;
	private static final int GET_LABEL = 5;
	private static final int GET_LABEL_TEXT = 6;
	private static final int SET_HEIGHT = 7;
	private static final int GET_HEIGHT = 8;
	private static final int SET_WIDTH = 9;
	private static final int GET_WIDTH = 10;
	private static final int SET_FONT_STYLE = 11;
	private static final int GET_FONT_STYLE = 12;
	private static final int SET_LAYOUT_CONSTRAINT = 13;
	private static final int GET_LAYOUT_CONSTRAINT = 14;
	private static final int SET_TIP = 15;
	private static final int GET_TIP = 16;
	private static final int SET_INPUT_ALLOWED = 17;
	private static final int IS_INPUT_ALLOWED = 18;
	private static final int SET_NEXT_FOCUSABLE_COMPONENT_NAME = 19;
	private static final int GET_NEXT_FOCUSABLE_COMPONENT_NAME = 20;
	private static final int CLEANUP = 21;
	private static final int SET_ICON_BY_NAME = 22;
	private static final int GET_ICON_BY_NAME = 23;
	private static final int SET_VISIBLE = 24;
	private static final int REQUEST_FOCUS = 25;
	private static final int SET_LABEL_NO_MLT = 26;
	private static final int SET_MAXIMUM_WIDTH = 27;
	private static final int SET_TRACKABLE = 28;
	private static final int SET_TRACKABLE_MENUS = 29;
	private static final int SET_ARROW = 30;
	private static final int SET_FONT = 31;
	private static final int GET_FONT = 32;
	private static final int SET_LICENSE = 33;
	private static final int GET_LABEL_MLTKEY = 34;
	private static final int SET_MAXIMUM_HEIGHT = 35;
	private static final int SET_ALIGNMENT_X = 36;
	private static final int SET_ALIGNMENT_Y = 37;
	private static final int SET_PADDING = 38;
	private static final int SET_FONT_COLOR = 39;


	/**
	 * Maps the exact, case-sensitive subcommand name in argv[1] to its code; filled once by the
	 * static block. Script names do not always match the constants, e.g. "setFontFace" maps to
	 * SET_FONT and "getIconName" to GET_ICON_BY_NAME.
	 */
	private static HashMap<String, Integer> methodMap = new HashMap<String, Integer>();

	static {
		methodMap.put("getObject", new Integer(GET_OBJECT));
		methodMap.put("getName", new Integer(GET_NAME));
		methodMap.put("getProc", new Integer(GET_PROC));
		methodMap.put("getTypeString", new Integer(GET_TYPE));
		methodMap.put("setLabel", new Integer(SET_LABEL));
 		methodMap.put("setLabelNoMlt", new Integer(SET_LABEL_NO_MLT));
		methodMap.put("getLabel", new Integer(GET_LABEL));
		methodMap.put("getLabelText", new Integer(GET_LABEL_TEXT));
		methodMap.put("getLabelMLTKey", new Integer(GET_LABEL_MLTKEY));
		methodMap.put("setHeight", new Integer(SET_HEIGHT));
		methodMap.put("getHeight", new Integer(GET_HEIGHT));
		methodMap.put("setWidth", new Integer(SET_WIDTH));
		methodMap.put("getWidth", new Integer(GET_WIDTH));
		methodMap.put("setFontStyle", new Integer(SET_FONT_STYLE));
		methodMap.put("getFontStyle", new Integer(GET_FONT_STYLE));
		methodMap.put("setFontFace", new Integer(SET_FONT));
		methodMap.put("getFontFace", new Integer(GET_FONT));
		methodMap.put("setLayoutConstraint", new Integer(SET_LAYOUT_CONSTRAINT));
		methodMap.put("getLayoutConstraint", new Integer(GET_LAYOUT_CONSTRAINT));
		methodMap.put("setTip", new Integer(SET_TIP));
		methodMap.put("getTip", new Integer(GET_TIP));
		methodMap.put("setInputAllowed", new Integer(SET_INPUT_ALLOWED));
		methodMap.put("isInputAllowed", new Integer(IS_INPUT_ALLOWED));
		methodMap.put("setNextFocusableComponentName", new Integer(SET_NEXT_FOCUSABLE_COMPONENT_NAME));
		methodMap.put("getNextFocusableComponentName", new Integer(GET_NEXT_FOCUSABLE_COMPONENT_NAME));
		methodMap.put("cleanup", new Integer(CLEANUP));
		methodMap.put("setIconByName", new Integer(SET_ICON_BY_NAME));
		methodMap.put("getIconName", new Integer(GET_ICON_BY_NAME));
		methodMap.put("setVisible", new Integer(SET_VISIBLE));
		methodMap.put("requestFocus", new Integer(REQUEST_FOCUS));
		methodMap.put("setMaximumWidth", new Integer(SET_MAXIMUM_WIDTH));
		methodMap.put("setMaximumHeight", new Integer(SET_MAXIMUM_HEIGHT));
		methodMap.put("setTrackable", new Integer(SET_TRACKABLE));
		methodMap.put("setTrackableMenus", new Integer(SET_TRACKABLE_MENUS));
		methodMap.put("setLicense", new Integer(SET_LICENSE));
		methodMap.put("setAlignmentX", new Integer(SET_ALIGNMENT_X));
		methodMap.put("setAlignmentY", new Integer(SET_ALIGNMENT_Y));
		methodMap.put("setPadding", new Integer(SET_PADDING));
		methodMap.put("setFontColor", new Integer(SET_FONT_COLOR));
	}
	private static final String CLASS_NAME = "GuidoObjectHelper";




	/**
	 * Translated "Unlicenced" text, fetched on the first setLicense call and then shared by every
	 * status item registered afterwards; it stays null if the translator lookup throws.
	 */
	private static String unlicencedStr = null;

	/**
	 * Explicit next-focus component names per object. Weak keys let an entry disappear once its
	 * widget is garbage-collected, so this map never keeps a disposed widget alive; values are
	 * searched in reverse by getPrevFocusableComponent.
	 */
	static WeakHashMap<Object, String /*nextFocusableCompName*/ > nextFocusableMap
		= new WeakHashMap<Object, String>();


	/**
	 * Create a Guido UI component anywhere in an interpreter to default parent.
	 * Should be used in jaclConstructor method.
	 */
	public static void jaclConstructor(GuidoObject obj, Interp interp, String name, TclObject body) throws TclException {

		// AFTER_EVAL lets children created by the body attach to this object before the object
		// itself is added to its parent.
		jaclConstructor(obj,interp,name,body,AddToParentEnum.AFTER_EVAL);

	}


	/**
	 * Create a Guido UI component anywhere in an interpreter to default parent.
	 * see above
	 *
	 * @param addToParent -
	 * indicates where in the object creation sequence the newly created 'obj' should be inserted.
	 * It is desirable to insert the newly created data BEFORE_EVAL in cases where it uses
	 * gui or data information from the parent.
	 * It is desirable to insert the newly created data AFTER_EVAL in cases where
	 * it contains sub objects which require parent information.
	 * DONT means the object is not added to the parent at all.
	 *
	 */
	public static void jaclConstructor(GuidoObject obj, Interp interp, String name, TclObject body,AddToParentEnum addToParent) throws TclException {
		// The proc name is read before the name is set and is used both as the Tcl command name
		// and as the value stored in the variable named after the widget.
		String procName = obj.getProcName();
		obj.setName(name);

		// make sure the event handler knows this
		if(obj instanceof GuidoUIObject){
			((GuidoUIObject) obj).getGuidoEventHandler().setInterp(interp);
		}

		((GuidoInterp) interp).addToCurrentAncestor(obj);
		// Registering the object as a command lets a script dispatch calls through the proc name,
		// and the variable set next (with no flags) lets scripts reach the widget through its
		// plain name, e.g. "$name getTypeString".
		interp.createCommand(procName, (Command) obj);
		interp.setVar(name, TclString.newInstance(procName), 0);
		processCommandBody(obj, interp, body,addToParent);
	}

	/**
	 * Process the given body using obj as the GuidoObject (Guido specific)
	 * variable name system. Should be used in all jaclConstructor methods.
	 */
	public static void processCommandBody(GuidoObject obj, Interp interp, TclObject body) throws TclException{
		// Defaults to AFTER_EVAL, the same placement as the shorter jaclConstructor.
		processCommandBody(obj,interp,body,AddToParentEnum.AFTER_EVAL);
	}

	public static void processCommandBody(GuidoObject obj, Interp interp, TclObject body,AddToParentEnum addToParent) throws TclException{
		// A null body is passed on as a null string instead of being converted.
		String bodyString = null;
		if (body != null) {
			bodyString = body.toString();
		}
		processCommandBody(obj,interp,bodyString,addToParent);
	}

	/**
	 *  Same as above but pass in the body as a string.
	 */
	public static void processCommandBody(GuidoObject obj, Interp interp, String body) throws TclException{
		processCommandBody(obj,interp,body,AddToParentEnum.AFTER_EVAL);
	}
	/**
	 * BEFORE_EVAL adds the object to the current object before its body runs, AFTER_EVAL after the
	 * body, and DONT never adds it.
	 */
	public static enum AddToParentEnum { BEFORE_EVAL, AFTER_EVAL, DONT };
	public static void processCommandBody(GuidoObject obj, Interp interp, String body,
										  AddToParentEnum addToParent
										) throws TclException{
		// The interpreter must be a GuidoInterp; any other Interp fails this cast with a
		// ClassCastException.
		GuidoInterp ginterp = (GuidoInterp) interp;
		// A container becomes the current ancestor so that widgets constructed while its body runs
		// are registered under it by addToCurrentAncestor in their own jaclConstructor.
		if (obj instanceof GuidoContainer) {
			// update ancestry
			ginterp.pushCurrentAncestor(obj);
		}

		// it is desirable to insert the newly created data BEFORE_EVAL in cases where it uses
		// gui or data information from the parent
		if(addToParent==AddToParentEnum.BEFORE_EVAL)
			ginterp.addToCurrentObject(obj);

		// Making obj the current object means nested constructors in the body attach themselves to
		// obj through addToCurrentObject. The BEFORE_EVAL add above runs before this push, so it
		// targets the enclosing object rather than obj.
		ginterp.pushCurrentObject(obj);


		// If eval throws, both stacks are popped before the error is passed on.
		try {
			// Any TclException from the body escapes to the caller after the catch below
			// rebalances the stacks.
			interp.eval(body,0);
		} catch (TclException e) {
			// Pops happen in reverse order of the pushes, so the interpreter stacks stay balanced;
			// on failure an AFTER_EVAL object is never added to its parent.
			ginterp.popCurrentObject();
			if (obj instanceof GuidoContainer) {
				ginterp.popCurrentAncestor();
			}
			throw e;
		}
		// Popping before the AFTER_EVAL add makes addToCurrentObject target the enclosing parent
		// and not obj itself.
		ginterp.popCurrentObject();

		// it is desirable to insert the newly created data
		// AFTER_EVAL in cases where it contains sub objects (which require parent information)

		if(addToParent== AddToParentEnum.AFTER_EVAL &&
		   !(obj instanceof GuidoBaseFrame) && !(obj instanceof GuidoButtonGroup)){
			   // Frames and button groups are skipped only in the AFTER_EVAL case; a BEFORE_EVAL
			   // request still adds them.
			   ginterp.addToCurrentObject(obj);
		}

		// The ancestor is popped last, mirroring the order of the pushes.
		if (obj instanceof GuidoContainer) {
			ginterp.popCurrentAncestor();
		}
	}

	/**
	 * Returns the GuidoObject. Used in getObject.
	 */
	public static GuidoObject getObject(GuidoObject obj) {
		return obj;
	}

	public static String getName(JComponent obj) {
		return (((Component) obj).getName());
	}

	/**
	 * Builds "_Guido@" followed by the qualified name, so a qualified name Q gives "_Guido@Q".
	 */
	public static String getProcName(GuidoObject obj) {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("_Guido@");
		sbuf.append(GuidoAncestryTools.getQualifiedName(obj));

		return sbuf.toString();
	}

	/**
	 * Returns the type as a string.
	 */
	public static String getTypeString(GuidoObject obj) {
		return ObjectUtils.getBaseClassName(obj);
	}

	/**
	 * Sets the label of a Guido UI Object.
	 */
	public static GuidoLabel setGuidoLabel(GuidoUIObject obj, String newLabel) {
		// Only builds the label; the caller must store it. A null text returns null, and a
		// non-null one is linked to obj with setLabelFor, which also sets the component's
		// "labeledBy" client property that guidoObjectCleanup reads later.
		GuidoLabel label;

		if (newLabel == null) {
			label = null;
		} else {
			label = new GuidoLabel(newLabel);
			if (obj instanceof Component) {
				label.setLabelFor((Component) obj);
			}

		}

		return label;
	}



	/**
	 * Gets the label text of a <code>GuidoUIObject</code>.
	 */
	public static String getLabelText(GuidoUIObject obj) {
		// Returns null when the object has no label.
		String text = null;

		GuidoLabel label = obj.getGuidoLabel();
		if (label != null) {
			text = label.getText();
		}

		return text;
	}

	/**
	 * Gets the MLT key for the text of a <code>GuidoUIObject</code>.
	 */
	public static String getLabelMLTKey(GuidoUIObject obj) {
		// Returns null when the object has no label.
		String text = null;

		GuidoLabel label = obj.getGuidoLabel();
		if (label != null) {
			text = label.getMLTKey();
		}

		return text;
	}

	/**
	 * Sets the width of a <code>JComponent</code> in base character widths.
	 */
	public static void setWidthBaseChar(JComponent obj, double x) {
		// Width is insets.left + (int)(x * metrics width) + insets.right; e.g. x = 10, metrics
		// width 7, insets 2 and 2 gives 74. Zero or negative x sets width 0, and the height is
		// kept from the current preferred size.
		Dimension size = obj.getPreferredSize();
		if (x > 0) {
			Insets insets = GuidoLazySizer.getInsets();
			int widthByMetric = (int) (x * GuidoLazySizer.getMetricsWidth());
			size.width = insets.left + widthByMetric + insets.right;
		} else {
			size.width = 0;
		}

		obj.setPreferredSize(size);
	}

	/**
	 * Gets the preferred width of a <code>JComponent</code> in base character widths.
	 */
	public static double getWidthBaseChar(JComponent obj) {
		// Inverse of setWidthBaseChar: 74 gives (74 - 2 - 2) / 7 = 10.0. Because the setter
		// truncates, a fractional x may not read back exactly.
		Dimension size = obj.getPreferredSize();
		Insets insets = GuidoLazySizer.getInsets();
		return (size.getWidth() - insets.left - insets.right) / GuidoLazySizer.getMetricsWidth();
	}

	/**
	* Calculate the height (in pixels) corresponding to the height basechars specified
	*/
	public static int calculateHeightBaseChar(double y){
		// Height is insets.top + (int)(y * metrics height) + insets.bottom; e.g. y = 2, metrics
		// height 15, insets 3 and 3 gives 36. y is not checked here; only setHeightBaseChar maps
		// non-positive values to 0.
		Insets insets = GuidoLazySizer.getInsets();
		int heightByMetric = (int) (y * GuidoLazySizer.getMetricsHeight());

		return insets.top + heightByMetric + insets.bottom;
	}

	/**
	 * Sets the height of a <code>JComponent</code> in base character heights.
	 */
	public static void setHeightBaseChar(JComponent obj, double y) {
		// Zero or negative y sets height 0, and the width is kept from the current preferred size.
		Dimension size = obj.getPreferredSize();
		if (y > 0) {
			size.height = calculateHeightBaseChar(y);
		} else {
			size.height = 0;
		}

		obj.setPreferredSize(size);
	}

	/**
	 * Gets the preferred height of a <code>JComponent</code> in base character heights.
	 */
	public static double getHeightBaseChar(JComponent obj) {
		Dimension size = obj.getPreferredSize();
		Insets insets = GuidoLazySizer.getInsets();
		// Inverse of setHeightBaseChar: 36 gives (36 - 3 - 3) / 15 = 2.0.
		return (size.getHeight() - insets.top - insets.bottom) / GuidoLazySizer.getMetricsHeight();
	}

	/**
	 * Acts only on JComponents, and fontName must be non-null. Each recognised family name,
	 * matched ignoring case, keeps the current style and size. The bundled TrueType face is always
	 * plain 14 pt, and if loading it throws, the current font is kept. An unrecognised name
	 * re-applies the current font unchanged.
	 */
	public static void setFontFace(GuidoUIObject obj, String fontName) {
		if (obj instanceof JComponent) {
			JComponent component = (JComponent)obj;
			Font newFont = component.getFont();

			if (fontName.equalsIgnoreCase("Monospaced") || fontName.equalsIgnoreCase("FixedWidth")) {
				newFont = new Font("Monospaced", component.getFont().getStyle(), component.getFont().getSize());
			} else if (fontName.equalsIgnoreCase("SansSerif")) {
				newFont = new Font("SansSerif", component.getFont().getStyle(), component.getFont().getSize());
			} else if (fontName.equalsIgnoreCase("Serif")) {
				newFont = new Font("Serif", component.getFont().getStyle(), component.getFont().getSize());
			} else if (fontName.equalsIgnoreCase("Dialog")) {
				newFont = new Font("Dialog", component.getFont().getStyle(), component.getFont().getSize());
			} else if (fontName.equalsIgnoreCase("Dassault")) {
				try {
					// The resource path is resolved relative to this class's package.
					URL url = GuidoObjectHelper.class.getResource("Resources/3ds Regular.ttf");
					newFont = Font.createFont(Font.TRUETYPE_FONT, url.openStream()).deriveFont(Font.PLAIN, 14.0f);
				} catch (Exception e) {}
			}
			component.setFont(newFont);

			// The label gets the same Font object, so label and component always show one face.
			GuidoLabel label = obj.getGuidoLabel();
			if (label != null) {
				label.setFont(newFont);
			}
		}
	}

	/**
	 * Returns the font's face name; a non-JComponent gives "Default".
	 */
	public static String getFontFace(GuidoObject obj) {
		if (obj instanceof JComponent) {
			JComponent component = (JComponent)obj;
			return component.getFont().getFontName();
		} else {
			return "Default";
		}
	}

	/**
	 * Sets the font style of a <code>JComponent</code>.
	 */
	public static void setFontStyle(JComponent obj, String style) {
		// Matching ignores case; any text other than "bold" or "italic" gives plain, and bold
		// italic cannot be set. deriveFont(int) keeps the family and size.
		int fontStyle = Font.PLAIN;
		if (style.equalsIgnoreCase("bold")) {
			fontStyle = Font.BOLD;
		} else if (style.equalsIgnoreCase("italic")) {
			fontStyle = Font.ITALIC;
		} else {
			fontStyle = Font.PLAIN;
		}
		obj.setFont(obj.getFont().deriveFont(fontStyle));

		// update font of related guido label, if necessary
		GuidoLabel gl = ((GuidoUIObject) obj).getGuidoLabel();
		// The cast above requires obj to be a GuidoUIObject. The label style is derived from the
		// label's own font, so its family and size are preserved.
		if (gl != null) {
			gl.setFont(gl.getFont().deriveFont(fontStyle));
		}
	}

	/**
	 * Sets the font color of a <code>JComponent</code>.
	 */
	public static void setFontColor(JComponent obj, Color color) {
		// The component's foreground is set first, then the label's color when a label exists; the
		// cast above requires a GuidoUIObject.
		obj.setForeground(color);

		// update font of related guido label, if necessary
		GuidoLabel gl = ((GuidoUIObject) obj).getGuidoLabel();
		if (gl != null) {
			gl.setFontColor(color);
		}
	}

	/**
	 * Gets the font style of a <code>JComponent</code>.
	 */
	public static String getFontStyle(GuidoUIObject obj) {
		// The style is read from the label, not the component, so an object without a label
		// returns null. Bold italic (BOLD | ITALIC) falls to "unknown".
		GuidoLabel gl = obj.getGuidoLabel();
		if (gl != null) {
			switch (gl.getFont().getStyle()) {
				case Font.PLAIN:
					return "plain";
				case Font.BOLD:
					return "bold";
				case Font.ITALIC:
					return "italic";
				default:
					return "unknown";
			}
		}
		return null;
	}

	/**
	 * Creates the tooltip of a Guido Component.
	 */
	public static JToolTip createToolTip(JComponent obj) {
		// Returns one of three tips: an anti-aliased JToolTip; a zero-size JToolTip, which shows
		// nothing, for Guido objects inside a form that lack the "force tool tip" property; or a
		// GuidoToolTip whose width is capped, for buttons, check boxes and radio buttons.
		GuidoBaseFrame base = Guido.getFrameForComponent(obj);
		JToolTip tt;

		tt = new JToolTip() {
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(Guido.getAAHints(g));
			}
		};



		// Inside a form, set on the object itself or its frame, non-Guido components and
		// forced-tip objects return the plain tip at once. Other Guido objects get the zero-size
		// tip and fall through, so buttons still reach the sized GuidoToolTip below while
		// everything else returns the zero-size tip.
		if (((Object) obj instanceof GuidoForm) || (base instanceof GuidoForm)) {
			if ((!(obj instanceof GuidoUIObject))
					|| (((GuidoUIObject) obj).getGuidoProperty("force tool tip") == null)){
				if (obj instanceof GuidoUIObject) {

					Dimension d = new Dimension(0, 0);
					tt.setMinimumSize(d);
					tt.setPreferredSize(d);
					tt.setMaximumSize(d);
				} else {
					return tt;
				}

			} else {
				return tt;
			}

		}



		// Only these three widget types get the sized GuidoToolTip; every other type returns tt as
		// prepared above.
		boolean result = false;
		if ((obj instanceof GuidoButton) || (obj instanceof GuidoCheckBox)
				|| (obj instanceof GuidoRadioButton)) {
			result = true;
		}

		if (!result) {
			return tt;
		}

		// Requires obj to be inside a top-level container. The cap is that container's preferred
		// width minus 100, and the height is its preferred height. E.g. a 600 px window and 200 px
		// of text give min(210, 500) = 210; 700 px of text gives 500.
		Dimension d = obj.getTopLevelAncestor().getPreferredSize();
		d.width -= 100;

		JToolTip tip = new GuidoToolTip();
		tip.setComponent(obj);

		FontMetrics metrics = obj.getFontMetrics(obj.getFont());

		String toolTipText = obj.getToolTipText();
		int tooltipPixelWidth;
		if (toolTipText != null){
			// The 10 px added here is padding; a null tip text uses 10 px alone.
			tooltipPixelWidth = metrics.stringWidth(toolTipText) + 10;
		} else {
			tooltipPixelWidth = 10;
		}

		if (tooltipPixelWidth < d.width) {
			d.width = tooltipPixelWidth;
		}

		tip.setPreferredSize(d);
		return tip;
	}

	/**
	 * Gets the location of the tool tip for a component.
	 */
	public static Point getToolTipLocation(JComponent obj, MouseEvent me) {
		// The tip always appears 20 px right of and below the component's origin, whatever the
		// mouse position.
		return new Point(20, 20);
	}

	/**
	 * Gets the text of the tool tip for a component.
	 */
	public static String getToolTipText(JComponent obj, String tip) {
		// An empty tip means "inherit": the parent's tip is used when the parent is a JComponent,
		// even if that tip is null. A null tip stays null.
		if ((tip != null) && (tip.length() == 0)) {
			Container parent = obj.getParent();
			if (parent instanceof JComponent) {
				tip = ((JComponent) parent).getToolTipText();
			}
		}

		return tip;
	}

	/**
	 * Gets the text of the tool tip for a component based on the mouse event.
	 */
	public static String getToolTipText(JComponent obj, String tip, MouseEvent me) {
		// The mouse event is ignored; the result is the same as the two-argument form.
		return getToolTipText(obj, tip);
	}

	/**
	* Enables or disables the given guido object
	*/
	public static void setInputAllowed(GuidoUIObject obj, boolean b) {
		// Enabling takes effect only if the object's dependency has passed; disabling always
		// applies.
		b = b && obj.getDependencyPassed();

		// Acts only when the enabled state actually changes, so repeated calls fire no events. The
		// order is component, label, a "stateChanged" action event, then the dependency event that
		// cascades to dependents.
		if (((JComponent) obj).isEnabled() == !b) {


			((JComponent) obj).setEnabled(b);

			GuidoLabel label = obj.getGuidoLabel();
			if (label != null) {
				label.setInputAllowed(b);
			}
			// force a state change as well
			obj.fireGuidoActionEvent("stateChanged");

			// cascade this change to any dependents
			obj.fireGuidoDependencyEvent();
		}
	}

	/**
	 * Checks if input is allowed.
	 */
	public static boolean isInputAllowed(JComponent obj) {
		// True only if the component is enabled and, when it has an enclosing Guido container,
		// that container also allows input.
		boolean flag = obj.isEnabled();

		if (flag) {
			GuidoContainer container = Guido.getContainer(obj);
			if (container != null) {
				flag = container.isInputAllowed();
			}
		}

		return flag;
	}

	/**
	* set the icon on the component specified by name
	* only applicable to std swing class with icon support (jbuttons,jmenuitems,jlabel only !)
	* sets the size of the button to that of the icon (for text, size does not matter )
	* (hence icon buttons should be placed in pane which centre alignment)
	*/
	public static void setIconByName(GuidoUIObject obj,String name) {

		// JMenuItem is tested first because it is also an AbstractButton. Labels and panels get a
		// null size, meaning no resize.
		Dimension size = null;

		if( obj instanceof JMenuItem){
			size =  DEFAULT_MENU_ITEM_ICON_SIZE;
		}else if(obj instanceof AbstractButton){
			size =  DEFAULT_BUTTON_ICON_SIZE;
		}

		setIconByName(obj,name,size);
	}

	/**
	* set the icon on the component specified by name
	* only applicable to std swing class with icon support (jbuttons,jmenuitems,jlabel only !)
	* sets the size of the button.  size==null means that button will dimension accordingly
	*/
	public static void setIconByName(GuidoUIObject obj,String name, Dimension size) {
		// Null arguments and unsupported types are ignored silently. An icon the resources lack
		// also leaves the object unchanged.
		if(obj==null || name==null ||
		   !(obj instanceof AbstractButton || obj instanceof JLabel	||
			 obj instanceof GuidoPanel	)){
			return;
		}
		Icon icon = null;

		// adjust the icon name so that it identifies the correct icon in the resources
		name =FileUtils.adjustIconName(name);
		icon= Guido.getResourceIcon(name);

		if( icon!=null){
			//if icon does not exist, we leave button unchanged
			if( obj instanceof AbstractButton){
				// Menu items are never resized here, even when a size is given.
				AbstractButton button = (AbstractButton) obj;
				button.setIcon(icon);

				// insure that button is big enough to contain icon (not done for menu items)
				// However button should still be contained in correct layout (i.e padded) to insure correct size
				if(size!=null && !(obj instanceof JMenuItem ))
					button.setPreferredSize(size);

			}else if( obj instanceof JLabel		){
				JLabel jlabel = (JLabel) obj;
				jlabel.setIcon(icon);
				if(size!=null)
					jlabel.setPreferredSize(size);

			}else if( obj instanceof GuidoPanel ){
				((GuidoPanel) obj).getGuidoLabel().setIcon(icon);
			}
		}
	}


	/**
	* Get the icon name for particular object (if one exists)
	*/
	public static String getIconName(GuidoUIObject obj) {

		// Panels are not covered, so they return null even though setIconByName supports them. The
		// result is the ImageIcon description; any other Icon type gives null.
		String result = null;
		if(obj==null || !(obj instanceof AbstractButton || obj instanceof JLabel )	  )
			return result;

		Icon icon= null;
		if( obj instanceof AbstractButton		)
			icon = ((AbstractButton)obj).getIcon();
		else if( obj instanceof JLabel )
			icon = ((JLabel)obj).getIcon();

		if(icon!=null && icon instanceof ImageIcon){
			result =  ((ImageIcon)icon).getDescription();
		}
		return result;
	}

	/**
	 * Releases the properties, key bindings, Tcl command and variable,
	 * label and ancestry of a Guido object.
	 */
	public static void guidoObjectCleanup(GuidoObject obj) {

		// Steps run in this order: properties, keyboard actions, Tcl command and variable,
		// attached label, then ancestry.
		if (obj instanceof GuidoUIObject) {
			((GuidoUIObject)obj).clearGuidoProperties();
		}

		if (obj instanceof javax.swing.JComponent) {
			((JComponent)obj).resetKeyboardActions();
		}

		// The Tcl command and variable are removed only when the object is a Component inside a
		// GuidoBaseFrame with an interpreter and the object has a name; otherwise they stay
		// registered. A TclException is swallowed so the remaining steps still run.
		GuidoBaseFrame base = null;
		if (obj instanceof Component) {
			base = Guido.getFrameForComponent((Component)obj);
		}

		if (base != null) {
			Interp interp = base.getInterp();

			if (obj.getName() != null) {
				try {
					if (interp != null) {
						interp.deleteCommand(obj.getProcName());
						interp.unsetVar(obj.getName(), 0);
					}
				} catch (TclException e) {
					// Do nothing
				}
			}
		}


		if (obj instanceof JComponent) {
			JComponent comp = (JComponent)obj;
			// "labeledBy" is the client property JLabel.setLabelFor puts on the target. The label
			// is unlinked and, when it is a Guido object, released too.
			JLabel label = (JLabel)comp.getClientProperty("labeledBy");

			if (label != null) {
				label.setLabelFor(null);

				if (label instanceof GuidoObject) {
					((GuidoObject)label).guidoObjectCleanup();
				}
			}
		}


		// Ancestry is disposed last, after everything that might still use the object's qualified
		// name.
		if (obj.getAncestry() != null) {
			obj.getAncestry().dispose();
		}
	}

	/**
	 * argv holds the command in argv[0] and the method in argv[1], so it must have at least two
	 * elements. Only getObject, getName, getProc, getTypeString and cleanup are handled, each
	 * taking no arguments; other codes return false.
	 */
	private static boolean processBaseObjectMethods(Interp interp, TclObject [] argv ,
													GuidoObject obj) throws TclException{
		boolean processedFlag = true;
		argv[0].toString();
		String cmd = argv[1].toString();

		// An unknown name returns false so the caller can try other handlers.
		Integer index = methodMap.get(cmd);
		if (index == null)
			return false;

		switch (index.intValue()) {
		case GET_OBJECT:
			if (argv.length == 2) {
				// ReflectObject wraps the Java object so a script can call its Java methods
				// directly.
				interp.setResult(ReflectObject.newInstance(interp,
														   obj.getClass(), obj));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getObject", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getObject"));
			}
			break;

		case GET_NAME:
			if (argv.length == 2) {
				interp.setResult(TclString.newInstance(obj.getName()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getName", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getName"));
			}
			break;

		case GET_PROC:
			if (argv.length == 2) {
				interp.setResult(TclString.newInstance(obj.getProcName()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getProc", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getProc"));
			}
			break;

		case GET_TYPE:
			if (argv.length == 2) {
				interp.setResult(TclString.newInstance(obj.getTypeString()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getTypeString", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getTypeString"));
			}

			break;


		case CLEANUP:
			if (argv.length == 2) {
				// Delegates to the object's own cleanup, which may add steps to
				// guidoObjectCleanup.
				obj.guidoObjectCleanup();
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setLabel", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("cleanup"));
			}
			break;
		default:

			processedFlag = false;
			break;
		}

		return (processedFlag);
	}

	/**
	 * Process Guido Object methods in the built-in methodMap.
	 */
	public static boolean processObjectMethods(Interp interp, TclObject [] argv ,
											   GuidoUIObject obj) throws TclException{

		// Returns true when handled and false for unknown names; a wrong argument count throws
		// GuidoInvalidSignatureException. Codes this switch lacks go to processBaseObjectMethods
		// through the default branch.
		boolean processedFlag = true;
		String cmd = argv[1].toString();

		Integer index = methodMap.get(cmd);
		if (index == null) {
			return false;
		}


		switch (index.intValue()) {

		case SET_LABEL:
			if (argv.length == 3) {
				// E.g. "$w setLabel Name" gives the widget a new label with that text.
				obj.setGuidoLabel(argv[2].toString());
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setLabel", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setLabel"));
			}

			break;

		case GET_LABEL:
			if (argv.length == 2) {
				interp.setResult(ReflectObject.newInstance(interp,
														   obj.getGuidoLabel().getClass(), obj.getGuidoLabel()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getLabel", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getLabel"));
			}

			break;

		case GET_LABEL_TEXT:
			if (argv.length == 2) {
				interp.setResult(TclString.newInstance(obj.getLabelText()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getLabelText", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getLabelText"));
			}

			break;


		case SET_HEIGHT:
			if (argv.length == 3) {
				// TclDouble.get throws a TclException if the argument is not a number.
				obj.setHeightBaseChar(TclDouble.get(interp, argv[2]));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setHeight", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setHeight"));
			}

			break;

		case GET_HEIGHT:
			if (argv.length == 2) {
				interp.setResult(TclDouble.newInstance(obj.getHeightBaseChar()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getHeight", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getHeight"));
			}

			break;

		case SET_WIDTH:
			if (argv.length == 3) {
				obj.setWidthBaseChar(TclDouble.get(interp, argv[2]));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setWidth", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setWidth"));
			}

			break;

		case GET_WIDTH:
			if (argv.length == 2) {
				interp.setResult(TclDouble.newInstance(obj.getWidthBaseChar()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getWidth", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getWidth"));
			}

			break;

		case SET_FONT_STYLE:
			if (argv.length == 3) {
				obj.setFontStyle(argv[2].toString());
			} else if ((obj instanceof GuidoTableCell) && (argv.length == 4)) {
				GuidoTableCell cell = (GuidoTableCell)obj;
				cell.setInputAllowed(Integer.parseInt(argv[2].toString()),
									 Guido.stringToBoolean(interp, argv[3].toString()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setFontStyle", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setFontStyle"));
			}

			break;

		case GET_FONT_STYLE:
			if (argv.length == 2) {
				interp.setResult(TclString.newInstance(obj.getFontStyle()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getFontStyle", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getFontStyle"));
			}

			break;


		case SET_LAYOUT_CONSTRAINT:
			if (argv.length == 3) {
				obj.setLayoutConstraint(argv[2].toString());
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setLayoutConstraint", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setLayoutConstraint"));
			}

			break;
		case GET_LAYOUT_CONSTRAINT:
			if (argv.length == 2) {
				interp.setResult(TclString.newInstance(obj.getLayoutConstraint()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getLayoutConstraint", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getLayoutConstraint"));
			}

			break;

		// setTip takes the text plus an optional second argument whose value is ignored; only its
		// presence matters. The real work runs later on the event thread, so the tip is not
		// applied yet when this command returns.
		case SET_TIP:
			if (!(argv.length == 3 || argv.length ==4)) {
				throw new GuidoInvalidSignatureException(interp,
														 "setTip", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setTip"));
			}

			// if a 4th argument is triggered it can be used to indicate
			// that the tooltip will shows regardless of whether we're inside a
			// guido form.
			final boolean force = (argv.length ==4);
			final String text = argv[2].toString();

			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					GuidoMLTHandler handler = null;

					// After the translation is registered, the saved escape binding is put back,
					// or removed if there was none.
					KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
					ActionListener action = null;
					int condition = 0;
					JComponent comp = null;

					// if this object is a jcomponent we store the existing escape key binding
					// so that it can be restored after the translation is registered
					if (obj instanceof JComponent) {
						comp = (JComponent) obj;
						action = comp.getActionForKeyStroke(escape);
						condition = comp.getConditionForKeyStroke(escape);
					}

					MLTranslator mlt = null;

					// Empty text creates no handler, so the property below is set to null and any
					// earlier handler is disowned.
					if (!text.equals("")) {
						mlt = ClientManager.getMLT();
						if (mlt != null) {
							handler = new GuidoMLTHandler() {

								public void applyTranslatedText(
																String text) {
									// A later setTip replaces this property, so a translation
									// arriving for an older handler is dropped instead of
									// overwriting the newer tip.
									if (obj.getGuidoProperty("tooltip mlt handler") == this) {
										// A command bar puts its tip on its gripper and chevron
										// children, registering each with the shared
										// ToolTipManager.
										if (obj instanceof CommandBar) {
											for (Component c : ((Container)obj).getComponents()) {
												if (c instanceof Gripper || c instanceof Chevron) {
													ToolTipManager.sharedInstance().registerComponent((JComponent)c);
													((JComponent)c).setToolTipText(text);
												}
											}
										} else {
											obj.setToolTipText(text);
										}
									}
								}
							};
						}
					}

					obj.setGuidoProperty("tooltip mlt handler",
										 handler);
					// The untranslated text is kept as the tooltip's translation key.
					obj.setGuidoProperty("tooltip mlt key", text);
					// if this is a force tip then set a boolean property to handle
					// this situation.
					if (force) {
						obj.setGuidoProperty("force tool tip", "true");
					}

					// we only set the translation if the handler is not null
					if (handler != null) {
						// mlt is non-null whenever handler is, because a handler is only created
						// after mlt is checked.
						mlt.registerGuidoTranslation(text, handler);
					}


					// restore the escape key binding
					if (comp != null) {
						if (action != null) {
							comp.registerKeyboardAction(action, escape, condition);
						} else {
							comp.unregisterKeyboardAction(escape);
						}
					}
				}
			};

			// run this on the event thread
			SwingUtilities.invokeLater(runnable);



			break;

		case GET_TIP:
			if (argv.length == 2) {
				// Returns the current tooltip, which may already be the translated text.
				interp.setResult(TclString.newInstance(obj.getToolTipText()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getTip", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getTip"));
			}

			break;

		case SET_INPUT_ALLOWED:
			if (argv.length == 3) {
				// A text area that is disabled also gets the disabled background and a text-field
				// border with 1 px inner padding; enabling does not reset these here.
				obj.setInputAllowed(Guido.stringToBoolean(interp,
														  argv[2].toString()));
				if ((obj instanceof GuidoTextArea)
					&& (!Guido.stringToBoolean(interp, argv[2].toString()))) {
					((GuidoTextArea)obj).setBackground(UIManager.getColor("TextArea.disabledBackground"));
					Border border = UIManager.getBorder("TextField.border");
					((GuidoTextArea)obj).setBorder(BorderFactory.createCompoundBorder(
						border, BorderFactory.createEmptyBorder(1, 1, 1, 1)));
				}
			} else if ((obj instanceof GuidoTableCell) && (argv.length == 4)) {
				GuidoTableCell cell = (GuidoTableCell)obj;
				// The index is parsed with Integer.parseInt, so bad input throws
				// NumberFormatException rather than a TclException.
				cell.setInputAllowed(Integer.parseInt(argv[2].toString()),
									 Guido.stringToBoolean(interp, argv[3].toString()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setInputAllowed", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setInputAllowed"));
			}

			break;

		case IS_INPUT_ALLOWED:
			if (argv.length == 2) {
				interp.setResult(TclBoolean.newInstance(obj.isInputAllowed()));
			} else if ((obj instanceof GuidoTableCell) && (argv.length == 3)) {
				GuidoTableCell cell = (GuidoTableCell)obj;
				// A table cell given one argument reports the state for that parsed index.
				interp.setResult(TclBoolean.newInstance(
					cell.isInputAllowed(Integer.parseInt(argv[2].toString()))));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "isInputAllowed", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("isInputAllowed"));
			}

			break;

		case SET_NEXT_FOCUSABLE_COMPONENT_NAME:
			if (argv.length == 3) {
				// Stored in the weak map; see getNextFocusableComponentName for how it is read.
				setNextFocusableComponentName(obj,argv[2].toString());
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setNextFocusableComponentName", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setNextFocusableComponentName"));
			}

			break;

		case GET_NEXT_FOCUSABLE_COMPONENT_NAME:
			if (argv.length == 2) {
				// Falls back to the parent's entry when the object has none.
				interp.setResult(TclString.newInstance(
					getNextFocusableComponentName(obj)));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getNextFocusableComponentName", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature(
					"getNextFocusableComponentName"));
			}

			break;

		case SET_ICON_BY_NAME:
			if (argv.length == 3) {
				// With one argument, the default size for the object type applies. With three, a
				// non-positive or unparsable width or height gives a null size, which means no
				// resize.
				String name = argv[2].toString();
				setIconByName(obj,name);
			} else if (argv.length == 5) {
				String name = argv[2].toString();
				int width,height;
				Dimension size = null;
				try {
					width = Integer.parseInt(argv[3].toString() );
					height = Integer.parseInt(argv[4].toString() );
					if(width >0 && height >0)
						size = new Dimension(width,height);
				} catch (Exception e) {
					size = null;
				}
				setIconByName(obj,name,size);
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setIconByName", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setIconByName"));
			}

			break;

		case GET_ICON_BY_NAME:
			if (argv.length == 2) {
				// Returns an empty string instead of null when there is no icon name.
				String result = "";
				String name = null;

				name = getIconName(obj);
				if(name!=null)
					result = name;
				interp.setResult(TclString.newInstance(result));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getIconName", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getIconName"));
			}

			break;

		case SET_VISIBLE:
			// For a table cell inside a table, visibility adds or removes the cell's column rather
			// than hiding the component.
			if ((obj instanceof JComponent) && (argv.length == 3)) {
				final JComponent comp = (JComponent)obj;
				boolean visible = Guido.stringToBoolean(interp, argv[2].toString());

				if (obj instanceof GuidoTableCell) {
					GuidoWidget widget = (GuidoWidget)obj;
					final GuidoTableCell cell = (GuidoTableCell)widget;

					final GuidoTable table = cell.getColumnsTable();

					if (table != null) {
						if (visible) {
							GuidoTableModel model = table.getGuidoTableModel();

							if (model != null) {
								// Start from the last column
								int columnIndex = model.getColumnCount() - 1;

								// Make sure we don't get past the front of the array
								while ((columnIndex >= 0)
									   && (model.getGuidoTableCell(columnIndex) != cell)) {
									columnIndex--;
								}

								// The column has width 0 and the cell's own renderer and editor.
								// Its identifier is the cell, which is what table.getColumn(cell)
								// matches when the column is hidden again.
								TableColumn column = new TableColumn(columnIndex, 0,
																	 cell.getTableCellRenderer(), cell.getTableCellEditor());
								table.addColumn(column);
								column.setIdentifier(cell);

								GuidoLabel label = cell.getGuidoLabel();
								table.setTableCellColumnHeadingLabel(table, label, cell, column,
																	 columnIndex);
								table.getRowHeaderPanel().recalculateDimensions();
							}
						} else {
							TableColumn column = table.getColumn(cell);

							// Removal is skipped when the lookup returns null.
							if (column != null) {
								table.removeColumn(column);
							}
						}
					} else {
						comp.setVisible(visible);
					}
				} else {
					comp.setVisible(visible);
				}
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setVisible", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setVisible"));
			}

			break;

		case REQUEST_FOCUS:
			if ((obj instanceof JComponent) && (argv.length == 2)) {
				final JComponent comp = (JComponent)obj;
				// The focus request is deferred to the event thread, so it runs after the events
				// already queued.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						comp.requestFocus();
					}});
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "requestFocus", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("requestFocus"));
			}

			break;

		case SET_LABEL_NO_MLT:
			if (argv.length == 3) {
				// The label is created first, then flagged so its text is not translated.
				obj.setGuidoLabel(argv[2].toString());
				obj.getGuidoLabel().setNoMLT(true);
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setLabelNoMlt", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setLabelNoMlt"));
			}

			break;

		case SET_MAXIMUM_WIDTH:
			if ((obj instanceof JComponent) && (argv.length == 3)) {
				JComponent comp = (JComponent)obj;
				setMaximumWidthBaseChar(comp,TclDouble.get(interp, argv[2]));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setMaximumWidth", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setMaximumWidth"));
			}

			break;

		case SET_TRACKABLE:
			if ((obj instanceof Trackable) && (argv.length == 3)) {
				Trackable comp = (Trackable)obj;
				// Only "true", ignoring case, enables tracking; anything else disables it.
				comp.setTrackable(argv[2].toString().equalsIgnoreCase("true"));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setTrackable", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setTrackable"));
			}

			break;

		case SET_TRACKABLE_MENUS:
			if ((obj instanceof GuidoMenu) && (argv.length == 2)) {
				GuidoMenu comp = (GuidoMenu)obj;
				new TrackableMenu().create(comp);
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setTrackableMenus", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setTrackableMenus"));
			}

			break;

		case SET_FONT:
			if (argv.length == 3) {
				setFontFace(obj, argv[2].toString());
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setFontFace", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setFontFace"));
			}

			break;

		case GET_FONT:
			if (argv.length == 2) {
				interp.setResult(TclString.newInstance(getFontFace(obj)));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getFontFace", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getFontFace"));
			}

			break;

		case SET_LICENSE:
			if (argv.length == 3) {
				// Fetched only once and reused by every later setLicense call.
				if (unlicencedStr == null) {
					try {
						unlicencedStr = (String)((MLTranslator)ClientManager.getMLT()).getMessageTranslation("Unlicenced").get();
					} catch (Exception e) {
						// leave unlicencedStr unset
					}
				}

				// Listens on key "license." plus the argument, e.g. "setLicense X" listens on
				// "license.X". Toolbar buttons and menu items follow the status value; other
				// widget types ignore it.
				ClientManager.getSharedInstance().registerStatusItem(
					"license." + argv[2].toString(),
					new StatusItem () {
						@Override
						public void updateStatus(String key, String value) {
							if (obj instanceof GuidoToolbarButton) {
								obj.setInputAllowed(value.equalsIgnoreCase("true"));

								String str = obj.getToolTipText();
								if (str != null) {
									if (value.equalsIgnoreCase("true")) {
										// With prefix U, a tip "Save" becomes "U:Save" on value
										// false and returns to "Save" on value true; the
										// startsWith checks stop the prefix being doubled or
										// stripped twice.
										if (str.startsWith(unlicencedStr)) {
											obj.setToolTipText(str.replaceFirst(unlicencedStr + ":", "" ));
										}
									} else {
										if (!str.startsWith(unlicencedStr)) {
											obj.setToolTipText(unlicencedStr + ":" + str);
										}
									}
								}
							} else if (obj instanceof GuidoMenuItem) {
								((GuidoMenuItem)obj).setEnabled(value.equalsIgnoreCase("true"));

								// Menu items get the unlicensed text as their whole tooltip, or an
								// empty tooltip when licensed.
								if (value.equalsIgnoreCase("true")) {
									obj.setToolTipText("");
								} else {
									obj.setToolTipText(unlicencedStr);
								}
							}
						}

						// Clearing a status leaves enabled state and tooltips as they are.
						@Override
						public void clearStatus(String key) {
							// We don't care, just leave it as is
						}
					});
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setLicense", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setLicense"));
			}

			break;

		case GET_LABEL_MLTKEY:
			if (argv.length == 2) {
				interp.setResult(TclString.newInstance(obj.getLabelMLTKey()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "getLabelMLTKey", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("getLabelMLTKey"));
			}

			break;

		case SET_MAXIMUM_HEIGHT:
			if ((obj instanceof JComponent) && (argv.length == 3)) {
				JComponent comp = (JComponent)obj;
				setMaximumHeightBaseChar(comp,TclDouble.get(interp, argv[2]));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setMaximumHeight", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setMaximumHeight"));
			}

			break;

		case SET_ALIGNMENT_X:
			if ((obj instanceof JComponent) && (argv.length == 3)) {
				JComponent comp = (JComponent)obj;
				// Panels use mirrored values: "right" gives 0.0 for a panel and 1.0 for other
				// components, while "left" or any other text gives 1.0 for a panel and 0.0
				// otherwise. Both spellings of centre give 0.5.
				if (argv[2].toString().equalsIgnoreCase("right")) {
					if (obj instanceof GuidoPanel) {
						comp.setAlignmentX((float)0.0);
					} else {
						comp.setAlignmentX((float)1.0);
					}
				} else if (argv[2].toString().equalsIgnoreCase("centre") ||
						   argv[2].toString().equalsIgnoreCase("center")) {
					comp.setAlignmentX((float)0.5);
				} else {
					if (obj instanceof GuidoPanel) {
						comp.setAlignmentX((float)1.0);
					} else {
						comp.setAlignmentX((float)0.0);
					}
				}
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setAlignmentX", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setAlignmentX"));
			}

			break;

		case SET_ALIGNMENT_Y:
			if ((obj instanceof JComponent) && (argv.length == 3)) {
				JComponent comp = (JComponent)obj;
				// "bottom" gives 0.0, "middle" gives 0.5, and any other text, including "top",
				// gives 1.0.
				if (argv[2].toString().equalsIgnoreCase("bottom")) {
					comp.setAlignmentY((float)0.0);
				} else if (argv[2].toString().equalsIgnoreCase("middle")) {
					comp.setAlignmentY((float)0.5);
				} else {
					comp.setAlignmentY((float)1.0);
				}
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setAlignmentY", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setAlignmentY"));
			}

			break;

		case SET_PADDING:
			// Only forms accept padding; TclInteger.get throws a TclException on a non-integer.
			if ((obj instanceof GuidoForm) && (argv.length == 3)) {
				((GuidoForm)obj).setPadding(TclInteger.get(interp, argv[2]));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setPadding", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setPadding"));
			}

			break;

		case SET_FONT_COLOR:
			// Takes red, green and blue as three integers. Integer.valueOf throws
			// NumberFormatException on non-integers, and Color throws IllegalArgumentException for
			// values outside 0 to 255.
			if (argv.length == 5) {
				obj.setFontColor(new Color(
						Integer.valueOf(argv[2].toString()).intValue(),
					    Integer.valueOf(argv[3].toString()).intValue(),
					    Integer.valueOf(argv[4].toString()).intValue()));
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setFontColor", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setFontColor"));
			}

			break;

		default:

			processedFlag = processBaseObjectMethods(interp,argv,obj);
			break;
		}

		return (processedFlag);
	}

	/**
	 * Handles five exact names without methodMap. Each takes no arguments and sets a legacy flag
	 * to true; none can be cleared from here. Returns false for any other name.
	 */
	public static boolean processLegacyCallbackMethods(Interp interp, TclObject[] argv, GuidoLegacyCallbackWidget obj) throws TclException {
		boolean processedFlag = true;
		String cmd = argv[1].toString();

		if (cmd.equals("setLegacyDependency")) {
			if (argv.length == 2) {
				obj.setLegacyDependency(true);
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setLegacyDependency", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setLegacyDependency"));
			}
		} else if (cmd.equals("setLegacyAction")) {
			if (argv.length == 2) {
				obj.setLegacyAction(true);
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setLegacyAction", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setLegacyAction"));
			}
		} else if (cmd.equals("setLegacyFocusGained")) {
			if (argv.length == 2) {
				obj.setLegacyFocusGainedAction(true);
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setLegacyFocusGained", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setLegacyFocusGained"));
			}
		} else if (cmd.equals("setLegacyFocusLost")) {
			if (argv.length == 2) {
				obj.setLegacyFocusLostAction(true);
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setLegacyFocusLost", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setLegacyFocusLost"));
			}
		} else if (cmd.equals("setLegacyValidation")) {
			if (argv.length == 2) {
				obj.setLegacyValidation(true);
			} else {
				throw new GuidoInvalidSignatureException(interp,
														 "setLegacyValidation", obj.getTypeString(), obj.getName(),
														 Guido.getMethodSignature("setLegacyValidation"));
			}
		} else {
			processedFlag = false;
		}

		return processedFlag;
	}


	// Recurse through and remove all containers and UI objects being put in
	// unless they are contained in the exceptions list. exceptions can be null

	public static void cleanupAll(Container container, Vector exceptions) {
		// Depth first: children are released before their container. Every JComponent is a
		// Container, so Swing children always take the recursive branch. Excluded children are
		// neither released nor recursed into, but removeAll still detaches them. Removing only
		// after the loop keeps the indices valid while iterating.
		if (container != null) {
			for (int i = 0; i < container.getComponentCount(); i++) {
				Component component = container.getComponent(i);

				if (exceptions == null || !exceptions.contains(component)) {
					if (component instanceof Container) {
						cleanupAll((Container)component, exceptions);
					} else if (component instanceof GuidoUIObject) {
						((GuidoUIObject)component).guidoObjectCleanup();
					}
				}
			}
			container.removeAll();

			if (container instanceof GuidoUIObject) {
				((GuidoUIObject) container).guidoObjectCleanup();
			}
		}
	}

	/**
	* Explicitly sets the given name
	*
	* @param Object
	*thing we need a next focusable component name for
	* @param String
	*name of the next focusable component
	*/
	public static void setNextFocusableComponentName(Object o,
													 String name) {
		// A null name stored here reads back as "not set".
		nextFocusableMap.put(o, name);
	}

	/**
	* Returns the name of the next focusable component,
	*if one has been explicitly set for this object or it's parent.
	*
	* @param Object
	*thing we need a next focus component name for
	*@return String
	*name of next focusable component
	*/
	public static String getNextFocusableComponentName(Object o) {
		// Falls back only one level, and only when the parent is a GuidoWidget.
		String next = nextFocusableMap.get(o);

		if (next == null) {
			if (o instanceof Component) {
				Component parent = ((Component)o).getParent();

				if (parent != null) {
					if (parent instanceof GuidoWidget) {
						next = nextFocusableMap.get(parent);
					}
				}
			}
		}

		return next;
	}

	/**
	 * Finds and returns the component that is marked as setting focus to the given component.
	 * null if one can't be found
	 */
	public static Component getPrevFocusableComponent(Component c) {
		// c must have a name or a parent. This returns a component whose next-focus name equals
		// c's name, using the parent's name if c is unnamed. WeakHashMap iteration order is
		// unspecified, so when several objects point at the same name any one of them may be
		// returned.
		String name = c.getName();

		// Unnamed widgets (i.e. Editbox) will have the name of their parent table cell for the
		// lowest level component in the widget.. Might need to extend for different widgets.

		if (name == null) {
			name = c.getParent().getName();
		}

		Iterator i = nextFocusableMap.entrySet().iterator();
		Component result = null;

		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry)i.next();

			if (entry.getValue().equals(name)) {
				// Keys are cast to Component, so every object registered in the map must be a
				// Component when this is called.
				result = (Component)entry.getKey();
				break;
			}
		}

		// Reset result if it is a form.. Don't want to set focus in to
		// a form without clicking on the form first
		if (result instanceof GuidoForm) {
			result = null;
		}

		return result;
	}

	/**
	* Sets the maximum width of a <code>JComponent</code>
	* using <code>setMaximumSize</code>
	*/
	public static void setMaximumWidthBaseChar(JComponent c, double x) {
		// Same width formula as setWidthBaseChar, but the result becomes both the maximum and the
		// preferred size, so layouts cannot stretch the width past it. Non-positive x gives width
		// 0 in both.
		Dimension size = c.getPreferredSize();
		if (x > 0) {
			Insets insets = GuidoLazySizer.getInsets();
			int widthByMetric = (int) (x * GuidoLazySizer.getMetricsWidth());
			size.width = insets.left + widthByMetric + insets.right;
		} else {
			size.width = 0;
		}

		c.setMaximumSize(size);
		c.setPreferredSize(size);

	}

	/**
	* Sets the maximum height of a <code>JComponent</code>
	* using <code>setMaximumSize</code>
	*/
	public static void setMaximumHeightBaseChar(JComponent c, double y) {
		// Same height formula as calculateHeightBaseChar, applied to both the maximum and the
		// preferred size; non-positive y gives height 0 in both.
		Dimension size = c.getPreferredSize();
		if (y > 0) {
			Insets insets = GuidoLazySizer.getInsets();
			int heightByMetric = (int) (y * GuidoLazySizer.getMetricsHeight());
			size.height = insets.top + heightByMetric + insets.bottom;
		} else {
			size.height = 0;
		}

		c.setMaximumSize(size);
		c.setPreferredSize(size);

	}


}
