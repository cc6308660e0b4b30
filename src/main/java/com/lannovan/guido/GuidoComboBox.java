/*
 * Provides a Swing combo box that Tcl scripts drive and that can also serve as a column of a
 * GuidoTable. Each list entry is a GuidoComboBoxValue holding an internal value, which is what the
 * widget reports, and optional alternate text that is shown instead, translated through MLT
 * handlers that call back later. Tcl calls enter at cmdProc, pass through a chain of helper
 * dispatchers and reach processComboBoxMethods through the comboMap index table. Lists are rebuilt
 * by position in setMultipleItems, inside a batch on a GuidoListModel that other combo boxes can
 * adopt through SharedModel while keeping their own selection. Current values are read from the
 * editor field and mapped back to internal values; client status items, server default functions
 * and the popup listener all feed values in through setCurrentValue.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.gui.LannovanRepaintManager;
import com.lannovan.gui.UIActivationListener;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.mlt.MLTranslator;
import com.lannovan.util.StringUtils;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * GuidoComboBox is a box which allows input via selection from a list, or
 * typing. It consists of a guidoField and a list of values. Typical values
 * would be something like disciplines, directions etc.
 */
public class GuidoComboBox extends JComboBox implements Command, GuidoWidget, GuidoLegacyCallbackWidget, GuidoTableCell, Commandable,
        Configurable, LazySized, GuidoSettable, GuidoLastValue, UIActivationListener {

    // command index of each Tcl method in comboMap

    private static final int SET_MAXIMUM_LENGTH = 0;
    private static final int GET_MAXIMUM_LENGTH = 1;
    private static final int SET_TRANSLATE = 2;
    private static final int GET_TRANSLATE = 3;
    private static final int SET_FILE_ACCESS = 4;
    private static final int GET_FILE_ACCESS = 5;
    private static final int SET_EXCLUSIVE = 6;
    private static final int IS_EXCLUSIVE = 7;
    private static final int ADD_ITEM = 8;
    private static final int GET_ITEM_AT = 9;
    private static final int REMOVE_ITEM = 10;
    private static final int REMOVE_ITEM_AT = 11;
    private static final int REMOVE_ALL_ITEMS = 12;
    private static final int SET_ALTERNATIVE_VALUES = 13;

    private static final int SET_VALUES = 14;

    private static final int SET_MAXIMUM_ROW_COUNT = 15;

    private static final int GET_MAXIMUM_ROW_COUNT = 16;

    private static final int SET_STATUS_ITEM = 17;
    private static final int SET_VALUE_IN_STATUS_ITEM = 18;
    private static final int SET_NULL_ALLOWED = 19;
    private static final int USE_ASSIST_KEY = 20;
    private static final int SET_UI_ACTIVE = 21;
    private static final int GET_ITEM_COUNT = 22;
    private static final int SET_SHARED_LIST = 23;
    private static final int SET_SORTED_LIST = 24;

    private static final int SET_VALUE_IN_DISPLAY_STATUS_ITEM = 25;
    private static final int SET_ALTERNATIVE_MLT_KEYS = 26;
    private static final int ADD_SELECTION_SCRIPT = 27;

    /**
     * These indices are only compared in the switch of processComboBoxMethods, so adding a Tcl
     * method needs a unique constant, a comboMap entry and a matching case; the numeric order has
     * no other meaning.
     */
    private static final int SET_DEFAULTS_MANAGEMENT = 28;

    /**
     * Returns whether the combo box values are translated
     */

    public boolean useMLT() {
        // Read live by every GuidoComboBoxValue in needsTranslation and getAlternateValue, so a
        // change affects items the next time their value is set; items whose translated text is
        // already cached keep showing it until then.
        return use_mlt;
    }

    public void setUseMLT(boolean use) {
        // The Tcl method setNoMLT calls this with the negation of its argument.
        use_mlt = use;
    }

    /**
     * Basic UI whose only change is the arrow button: a GuidoButton showing a down-arrow
     * character, coloured from the look-and-feel menu-selection foreground and combo button
     * background, with rollover effects turned off.
     */
    class MyComboBoxUI extends BasicComboBoxUI {
        public MyComboBoxUI() {
        }

        @Override
        protected JButton createArrowButton() {
            JButton button = null;

            button = new GuidoButton();

            button.setText("\u25BC"); // the down arrow char
            button.setForeground(UIManager.getColor("Menu.selectionForeground"));
            button.setBackground(UIManager.getColor("ComboBox.buttonBackground"));

            button.setRolloverEnabled(false); // no rollover effects

            return (button);
        }
    }

    /**
     * One list entry. The internal value is what the widget reports; the alternate value, plain or
     * an MLT key, is what the list shows; displayValue caches the translated text delivered by an
     * MLT callback. Equality compares internal values, also against plain Strings, which is how
     * addItem, getIndexOf and getModelValueFor find entries by their internal text.
     */
    class GuidoComboBoxValue {
        /**
         * Selectors for setValue: the first and last set the internal value with or without
         * translation, the middle two set the alternate text either as plain text or as an MLT
         * key.
         */
        public static final int INTERNAL_VALUE_TRANSLATE = 0;
        public static final int ALTERNATE_VALUE = 1;
        public static final int MLT_KEY = 2;
        public static final int INTERNAL_VALUE_NO_TRANSLATE = 3;

        private String internalValue = null;
        private String alternateValue = null;
        /**
         * True when alternateValue is an MLT key, which getAlternateValue encodes before it is
         * looked up.
         */
        boolean mlt_key = false;
        /**
         * Cleared by INTERNAL_VALUE_NO_TRANSLATE, which makes getAlternateValue return the
         * internal value unencoded even while MLT is on.
         */
        private boolean translate_internal = true;

        /**
         * Translated text set by the handler callback; null means no translation has arrived or
         * the value changed since, and getDisplayValue then falls back to the raw text.
         */
        private String displayValue = null;

        /**
         * The owning list, needed to find this entry's index and to raise change events or mark
         * the batch as needing an update.
         */
        private GuidoListModel model = null;
        /**
         * Handler of the latest translation request; a callback from an earlier request compares
         * itself with this field and does nothing when it is no longer the current one.
         */
        private MLTHandler handler = null;

        public boolean isDisplayValueSet() {
            return (displayValue != null);
        }

        /**
         * constructor
         */
        public GuidoComboBoxValue(GuidoListModel m) {
            model = m;
        }

        public GuidoComboBoxValue(GuidoListModel m, int what, String value) {
            this(m);
            setValue(what, value);
        }

        public GuidoComboBoxValue(GuidoListModel m, String value) {
            this(m);
            setValue(INTERNAL_VALUE_TRANSLATE, value);
        }

        public GuidoComboBoxValue(GuidoListModel m, String internal, String alternate) {
            this(m, internal, alternate, false);
        }

        public GuidoComboBoxValue(GuidoListModel m, String internal, String alternate, boolean mlt) {
            // The internal value is set first through setValue; the alternate text and key flag
            // are then assigned directly, so no new translation request is made for them here.
            this(m, internal);
            alternateValue = alternate;
            mlt_key = mlt;
        }

        public void setValue(int what, String value) {
            // Captured before the fields change so the end of the method can tell whether the
            // visible text differs.
            String old_display_value = getDisplayValue();

            switch (what) {
                case INTERNAL_VALUE_TRANSLATE:
                case INTERNAL_VALUE_NO_TRANSLATE:
                    // Setting the same internal value again changes nothing, so the cached
                    // translation survives; for example, calling setMultipleItems twice with the
                    // same array leaves every displayValue in place and raises no list events.
                    if (internalValue == null || !internalValue.equals(value)) {
                        translate_internal = (what == INTERNAL_VALUE_TRANSLATE);
                        internalValue = value;
                        displayValue = null;
                    }
                    break;

                case ALTERNATE_VALUE:
                // Alternate text always clears the cache, even when it equals the old text, so a
                // new translation is requested each time.
                case MLT_KEY:
                    alternateValue = value;
                    displayValue = null;
                    mlt_key = (what == MLT_KEY);
                    break;
                default:
                    break;

            }

            // Runs when the cache was cleared or the visible text changed; an unchanged internal
            // value with its translation still cached skips both branches.
            if ((displayValue == null) || !StringUtils.equals(getDisplayValue(), old_display_value)) {
                if (needsTranslation()) {
                    // The key is read now, so the registration below and the value it translates
                    // reflect this call even if the entry changes again before the callback.
                    final String altValueAtRegistering = getAlternateValue();
                    handler = new GuidoMLTHandler() {
                        @Override
                        public void applyTranslatedText(String text) {
                            // A value set twice before the first translation arrives keeps only
                            // the second result; the older handler sees it is no longer the
                            // current one and is ignored.
                            if (this == handler) {
                                displayValue = text;
                                int index = model.getIndexOf(this);
                                // Inside a batch only the list's needsUpdate flag is raised;
                                // endBatchUpdate later produces one refresh for the whole list.
                                if (model.isBatchUpdate()) {
                                    model.updateNeeded(index);
                                } else {
                                    model.fireContentsChanged(GuidoComboBoxValue.this.model, index, index);
                                }

                            }
                        }
                    };
                    ClientManager.getMLT();
                    // Text that MLTranslator recognises as a legacy translation goes to the legacy
                    // registration; everything else goes to the Guido registration.
                    if (MLTranslator.isLegacyTranslation(altValueAtRegistering)) {
                        ClientManager.getMLT().registerLegacyTranslation(altValueAtRegistering, handler);
                    } else {
                        ClientManager.getMLT().registerGuidoTranslation(altValueAtRegistering, handler);
                    }
                } else {
                    // Without translation the handler is dropped first, so a callback still
                    // pending from an earlier request finds itself stale and does nothing.
                    handler = null;
                    // Found through equals on the internal value; while the entry is not yet in
                    // the list, as when called from a constructor, the index is -1.
                    int index = model.getIndexOf(this);
                    if (model.isBatchUpdate()) {
                        model.updateNeeded(index);
                    } else {
                        model.fireContentsChanged(GuidoComboBoxValue.this.model, index, index);
                    }
                }
            }
        }

        public String getRawAlternateValue() {
            return alternateValue;
        }

        public boolean isAlternateMLTKey() {
            return mlt_key;
        }

        public boolean needsTranslation() {
            // True when the box uses MLT at all, or when the text to translate is a legacy
            // translation even with MLT switched off.
            return useMLT() || MLTranslator.isLegacyTranslation(getAlternateValue());
        }

        public String getAlternateValue() {
            // An explicit alternate wins and is encoded when it is an MLT key. Otherwise the
            // internal value is encoded as a key only if it is non-empty, translation of it is on,
            // MLT is on and it is not already a legacy translation; for example, internal North
            // with no alternate and MLT on yields MLTranslator.encodeKey applied to North.
            if (alternateValue != null) {
                if (mlt_key) {
                    return MLTranslator.encodeKey(alternateValue);
                }
                return alternateValue;
            } else {
                if (internalValue != null && translate_internal && internalValue.length() > 0 && useMLT() && !MLTranslator.isLegacyTranslation(internalValue)) {
                    return (MLTranslator.encodeKey(internalValue));
                }
                return internalValue;
            }
        }

        public String getUnencodedAlternateValue() {
            // The raw text shown before any translation arrives, without key encoding.
            if (alternateValue != null) {
                return alternateValue;
            }
            return internalValue;
        }

        public String getDisplayValue() {
            String result = null;
            if (displayValue != null) {
                result = displayValue;
            } else {
                result = getUnencodedAlternateValue();
            }

            // Missing or empty text becomes a single space, so the blank entry that setNullAllowed
            // inserts is shown as a space rather than as an empty cell.
            if (result == null || "".equals(result)) {
                result = " ";
            }

            return result;
        }

        public String getInternalValue() {
            // Entries built from alternate text alone, as when setAlternativeValues appends beyond
            // the existing list, report that text as their internal value; with neither set the
            // RuntimeException reaches the caller, including equals and getCurrentValue.
            if (internalValue != null) {
                return internalValue;
            }
            if (alternateValue != null) {
                return alternateValue;
            }
            throw new RuntimeException("null internal value in GuidoComboBox");
        }

        public boolean hasDisplayValue() {
            // True only for an explicit alternate; setMaximumLength uses it to decide whether the
            // length limit can be passed on to the editor field.
            return alternateValue != null;
        }

        @Override
        public String toString() {
            return getDisplayValue();
        }

        @Override
        public boolean equals(Object obj) {
            // Only calls with this entry as receiver match a String; the check compares the String
            // with this entry's internal value.
            if (obj != null) {
                if (obj instanceof String) {
                    return StringUtils.equals(obj, getInternalValue());
                } else if (obj instanceof GuidoComboBoxValue) {
                    GuidoComboBoxValue v = (GuidoComboBoxValue) obj;
                    return StringUtils.equals(v.getInternalValue(), getInternalValue());
                }
            }
            return false;
        }
    }

    /**
     * Combo box model over a GuidoListModel that keeps its own selection, so several combo boxes
     * can share one item list while each selects independently. Item changes and list listeners go
     * straight to the shared list; only the selection lives here.
     */
    class SharedModel implements MutableComboBoxModel {
        GuidoListModel guidoModel = null;

        GuidoListModel getGuidoModel() {
            return guidoModel;
        }

        public SharedModel(GuidoListModel model) {
            guidoModel = model;
        }

        @Override
        public void addElement(Object obj) {
            guidoModel.addElement(obj);
        }

        @Override
        public void insertElementAt(Object obj, int index) {
            guidoModel.insertElementAt(obj, index);
        }

        @Override
        public void removeElement(Object obj) {
            guidoModel.removeElement(obj);
        }

        @Override
        public void removeElementAt(int index) {
            guidoModel.removeElementAt(index);
        }

        /**
         * This box's selection, held outside the shared list.
         */
        Object selectedItem;

        /**
         * With defaultOnly false an unset selection reports the first item, so a non-empty box
         * appears to have a selection; with true only an explicitly set item is reported, which
         * setCurrentValue uses to tell that nothing has been chosen yet.
         */
        public Object getSelectedItem(boolean defaultOnly) {
            Object item = selectedItem;
            if (!defaultOnly) {
                if ((item == null) && (getSize() > 0)) {
                    item = getElementAt(0);
                }
            }
            return item;
        }

        @Override
        public Object getSelectedItem() {
            return getSelectedItem(false);
        }

        @Override
        public void setSelectedItem(Object anItem) {
            // Stores the selection without notifying list listeners.
            selectedItem = anItem;
        }

        @Override
        public void addListDataListener(ListDataListener l) {
            guidoModel.addListDataListener(l);
        }

        @Override
        public Object getElementAt(int index) {
            return guidoModel.getElementAt(index);
        }

        @Override
        public int getSize() {
            return guidoModel.getSize();
        }

        @Override
        public void removeListDataListener(ListDataListener l) {
            guidoModel.removeListDataListener(l);
        }
    }

    /**
     * DefaultListModel with a batch mode: while batchUpdate is set, entries that change only raise
     * needsUpdate, and endBatchUpdate then issues one refresh once the MLT translations have been
     * synchronised.
     */
    class GuidoListModel extends DefaultListModel {
        boolean batchUpdate = false;
        boolean needsUpdate = false;

        void startBatchUpdate() {
            // Clearing needsUpdate here means changes flagged before the batch started are not
            // carried into it.
            batchUpdate = true;
            needsUpdate = false;
        }

        /**
         * Latest sync handler registered by endBatchUpdate; each batch end that needs an update
         * replaces it.
         */
        GuidoMLTHandler sync_handler = null;

        void endBatchUpdate(boolean translateValues) {
            // Nothing happens unless a batch is open and some entry reported a change. Then, only
            // when translateValues is set and an MLT instance exists, a sync handler is registered
            // whose callback refreshes the whole list; otherwise the flagged changes produce no
            // event here.
            if (batchUpdate) {
                batchUpdate = false;
                if (needsUpdate) {
                    needsUpdate = false;
                    if (translateValues) {
                        sync_handler = new GuidoMLTHandler() {
                            @Override
                            public void applyTranslatedText(String text) {
                                GuidoListModel.this.fireContentsChanged(this, -1, GuidoListModel.this.getSize() - 1);
                            }
                        };
                        if (ClientManager.getMLT() != null) {
                            ClientManager.getMLT().registerSync(sync_handler);
                        }
                    }
                }
            }
        }

        boolean isBatchUpdate() {
            return batchUpdate;
        }

        void updateNeeded(int index) {
            // The index is ignored because the batch ends with one refresh covering every entry.
            needsUpdate = true;
        }

        @Override
        public void fireContentsChanged(Object source, int index0, int index1) {
            // Widened from protected to public so that GuidoComboBoxValue, which is neither a
            // subclass nor in the Swing package, can raise change events for its own index.
            super.fireContentsChanged(source, index0, index1);
        }

        public int getIndexOf(Object anObject) {
            //
            // Like contains(anObject), but returns the index of the object,
            // or -1 if it is not in the list.

            synchronized (this) {
                // Synchronised on the list, the same lock setMultipleItems, getCurrentValue and
                // setCurrentValue hold. Elements are compared with element.equals(anObject), so a
                // String matches an entry by internal value; getIndexOf of the empty string finds
                // the blank entry added for null values.
                if (anObject == null) {
                    for (int i = 0; i < getSize(); i++) {
                        if (getElementAt(i) == null) {
                            return i;
                        }
                    }
                } else {
                    for (int i = 0; i < getSize(); i++) {
                        if (getElementAt(i).equals(anObject)) {
                            return i;
                        }
                    }
                }
                return -1;
            }
        }
    }

    /**
     * List renderer that paints with the anti-aliasing hints from Guido.getAAHints and shows each
     * entry's display text rather than its internal value.
     */
    static class GuidoComboBoxRenderer extends BasicComboBoxRenderer {

        /**
         * constructor
         */
        public GuidoComboBoxRenderer() {
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(Guido.getAAHints(g));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // The basic renderer receives the translated or alternate text; any other object is
            // rendered as it is.
            if (value != null && value instanceof GuidoComboBoxValue) {
                value = ((GuidoComboBoxValue) value).getDisplayValue();
            }

            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

    // instance data

    private GuidoCommandList commandList = null; // list of commands of this widget

    /**
     * Set by setFontColor; the table cell renderer then uses this box's foreground instead of its
     * enable and colour-condition rules.
     */
    private boolean foregroundOverride = false;
    /**
     * Name of a client script run with this widget's proc name each time the popup closes; set by
     * addSelectionScript.
     */
    private String selectionScript = null;
    private GuidoLabel label = null;
    private GuidoEventHandler guidoEventHandler = null;
    /**
     * Ensures the item listener that fires dependency events is added only once, however many
     * dependents are registered.
     */
    private boolean dependentSet = false;
    private GuidoAncestry ancestry = null;

    /**
     * Stored as given and reported through toString by getLayoutConstraint.
     */
    Object layoutConstraint = null;

    private boolean validated = false; // processed by isGuidoValid() method
    private GuidoValidation validation = null;
    private boolean legacyAction = false; // flag if a user has set a legacy
    // action callback
    private boolean legacyDependency = false;
    private boolean legacyValidation = false;
    private boolean legacyFocusGainedAction = false;
    private boolean legacyFocusLostAction = false;

    private String fileAccessMode = null; // file access mode used for file
    // validation of the value

    private GuidoWidgetData m_widgetData = null;

    /**
     * While true, defaultBorder holds the border to restore; showErrorHighlight sets it and
     * hideErrorHilight clears it.
     */
    private boolean isErrorHilighted = false;
    private Border defaultBorder;
    private Border errorBorder;
    /**
     * Defaults to on, so entries are translated unless setNoMLT is used.
     */
    private boolean use_mlt = true;
    /**
     * Combined with the requested state in setEnabled, so a failed dependency keeps the box
     * disabled even when enabling is requested.
     */
    private boolean isEnabledFromDependencyFlag = true;

    /**
     * The three status items are created by Tcl commands, registered with the client under their
     * keys, and unregistered in guidoObjectCleanup.
     */
    private CurrentValueStatusItem currentValueStatusItem = null;
    private ValueInStatusItem valueInStatusItem = null;
    private ValueInStatusItem valueInDisplayStatusItem = null;

    /**
     * -1 means no limit; getCurrentValue cuts the returned value to this length and editable boxes
     * may also pass it to the field.
     */
    private int maximumLength = -1;

    /**
     * A value requested while a non-editable box had no items yet; addItem, setMultipleItems and
     * checkForSharedList re-apply it and clear it once the box reports it as current.
     */
    private String pendingDefault = null;
    /**
     * False until items arrive; while false, setCurrentValue on a non-editable box only stores
     * pendingDefault.
     */
    private boolean itemsSet = false;

    private ComboBoxListSearcher searcher = null;
    /**
     * Set while the popup is open so that browsing the list does not overwrite the text in the
     * editor field.
     */
    private boolean ignoreSetItem = false;
    /**
     * Set by Escape while the popup is visible; when the popup closes the value saved at opening
     * is restored instead of committing the highlighted item.
     */
    private boolean popupWasCancelled = false;

    /**
     * Switches the searcher to binary search, which expects the items ordered case-insensitively
     * by their display text.
     */
    private boolean sortedList = false;
    /**
     * One-shot request set by setSharedListName or sharedListModified and consumed by
     * checkForSharedList on the next focus gain or popup opening.
     */
    private boolean getSharedList = false;
    private String sharingComboBoxName = null;
    /**
     * Popup size of the source box, copied when its list is adopted; the popup listener then uses
     * its height for this box's popup.
     */
    private Dimension sharingComboBoxPopupSize;
    /**
     * Keeps this box from registering with its source more than once.
     */
    private boolean registeredAsShared = false;
    /**
     * Boxes that adopted this box's list and are told to re-adopt it by notifySharingComboBoxes.
     */
    private Vector<GuidoComboBox> sharingComboNotificationList = new Vector<GuidoComboBox>();
    /**
     * Only saveLastValue checks this flag; setToLastValue and setToDefaultValue run regardless.
     */
    private boolean use_defaults_management = true;

    public void setDefaultsManagement(boolean value) {
        use_defaults_management = value;
    }

    /**
     * This is a value used in the popup listener. When it is used to cancel a popup, this is the value replacing the one in the combo box text field.
     */
    protected String oldValue = null;

    /**
     * The table to which this is assigned if it is used as a column.
     */
    protected GuidoTable table = null;

    /**
     * This is used as a cell renderer when the combo box is used as a table column.
     */
    protected GuidoComboBoxTableCellRenderer tablerenderer = null;

    /**
     * This is used as a cell editor when the combo box is used as a table column.
     */
    protected GuidoComboBoxTableCellEditor tableeditor = null;

    /**
     * This is the default value used when the combo box is used as a table column.
     */
    protected String defaultValue = null;

    /**
     * Listens to events fired by this combo box.
     */
    protected ActionListener actionListener = null;

    /**
     * This object determines and allows changes to the size of this combo box.
     */
    protected GuidoLazySizer sizer;

    /**
     * This indicates if assist is allowed in this combo box.
     */
    protected boolean isAssistAllowed = true;

    /**
     * The last value, as set by setLastValue.
     */
    protected String lastValue = null;

    @Override
    public String setToLastValue() {
        // Returns the empty string when no buffer can be created, the server call times out or no
        // last value comes back; otherwise the trimmed value, which is also applied and announced
        // as a valueChanged action.
        String list_item = "";

        // The buffer identifies this field by function, form, field and, in table mode, table name
        // and current row.
        DataBuffer buffer = createDefaultsManagerBuffer();
        if (buffer != null) {
            try {
                ExecServerFunction.exec("GetLastValues", buffer);
                if (buffer.getStringValue("last_0") != null) {
                    list_item = buffer.getStringValue("last_0").trim();
                    setCurrentValue(list_item);
                    fireGuidoActionEvent("valueChanged");
                }
            } catch (TimedOutException e) {
            }

            buffer.dispose();
        }

        return list_item;
    }

    @Override
    public void setToDefaultValue() {
        // The current value is sent so the server can decide on a default; a timed-out call leaves
        // the value unchanged.
        DataBuffer buffer = createDefaultsManagerBuffer();
        if (buffer != null) {
            try {
                buffer.setStringValue("current_value", getCurrentValue());

                ExecServerFunction.exec("GetFieldDefaultValue", buffer);
                String default_value = buffer.getStringValue("default");
                default_value = (default_value != null) ? default_value.trim() : null;
                // A default of "APPLICATION", or no default at all, leaves the value as the application set it.
                if (default_value != null && default_value.compareTo("APPLICATION") != 0) {
                    // With no items the editor text is set directly, because a non-editable box
                    // without items would only store the value in pendingDefault.
                    if (getItemCount() == 0) {
                        getEditor().setItem(default_value);
                    }
                    setCurrentValue(default_value);
                }
            } catch (TimedOutException e) {
            }

            buffer.dispose();
        }
    }

    public void mouseReleasedMethod(MouseEvent e) {
        // Only a focused box or one used as a table column hands the event on, together with its
        // table, cell editor, tooltip and name, to the form's mouse handling.
        GuidoForm this_form = Guido.getForm(this);
        if ((hasFocus() || this.table != null) && this_form != null) {
            this_form.mouseReleasedMethod(e, table, tableeditor, getToolTipText(), this, this.getName());
        }
    }

    @Override
    public void setCurrentValueFromMenu(String value) {
        setCurrentValue(value);
    }

    @Override
    public void saveLastValue() {
        // A timed-out save is ignored; the buffer is disposed either way.
        if (use_defaults_management) {
            DataBuffer buffer = createDefaultsManagerBuffer();
            if (buffer != null) {
                try {
                    buffer.setStringValue("value", getCurrentValue());
                    ExecServerFunction.exec("SaveFormValue", buffer);
                } catch (TimedOutException e) {
                }
                buffer.dispose();
            }
        }
    }

    /**
     * Returns the document model attached to this combo box.
     */
    GuidoListModel getGuidoListModel() {
        // The cast requires that the model is always a SharedModel; the constructor and
        // checkForSharedList are the only places that install one.
        return ((SharedModel) getModel()).getGuidoModel();
    }

    /**
     * constructor
     */
    public GuidoComboBox() {

        // The custom UI is installed before the model and renderer; setUI also attaches the popup
        // listener to the new UI's popup.
        setUI(new MyComboBoxUI());
        // getGuidoListModel casts this model, so any later setModel must also supply a
        // SharedModel.
        setModel(new SharedModel(new GuidoListModel()));
        setRenderer(new GuidoComboBoxRenderer());

        // The lazy sizer computes the preferred width used by getPreferredSize.
        sizer = new GuidoLazySizer(this);

        m_widgetData = new GuidoWidgetData();

        setAlignmentX(0f);
        setAlignmentY(0f);

        // prevent it from using lightweight components ONLY if our
        // repaint manager is not enabled

        if (!LannovanRepaintManager.isEnabled()) {
            setLightWeightPopupEnabled(false);
        }

        // The look-and-feel button border is applied to the first JButton child, the arrow button
        // made by MyComboBoxUI.
        Border border = UIManager.getBorder("ComboBox.buttonBorder");
        if (border != null) {
            for (Component child : getComponents()) {
                if (child instanceof JButton) {
                    ((JButton) child).setBorder(border);
                    break;
                }
            }
        }

        label = null;

        dependentSet = false;

        validated = false;

        guidoEventHandler = new GuidoEventHandler(this);

        // Validation must exist before setNullAllowed, which reads and changes its null-allowed
        // setting and inserts the blank entry when nulls are allowed; the event handler must
        // already exist too because setNullAllowed suspends its action events.
        validation = new GuidoValidation(this);
        setNullAllowed(validation.isNullAllowed());

        commandList = new GuidoCommandList(this);

        addItemListener(new GuidoComboBoxActionChanger(this));

        actionListener = new GuidoActionHandler(this);
        addActionListener(actionListener);
        setActionCommand(null);

        // getGuidoField casts this editor's component to GuidoField, so the listener added to the
        // field further down depends on this line running first.
        setEditor(new GuidoComboBoxEditor());

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Marks the lazy size as stale so it is recomputed on the next size request.
                sizer.setSizeChanged(true);
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Only right-button releases go on to the form's mouse handling.
                if (SwingUtilities.isRightMouseButton(e)) {
                    mouseReleasedMethod(e);
                }
            }
        });

        addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent event) {
                // A requested shared list is adopted the moment the box gains focus, before the
                // user sees the list.
                checkForSharedList();

                if (GuidoComboBox.this.isEditable()) {
                    GuidoComboBox.this.getEditor().selectAll();
                }
                // With help display on, the form's help is shown, replaced by this field's tooltip
                // when the form is not currently showing form help and the tooltip is non-empty.
                if (Guido.getForm(GuidoComboBox.this) != null) {
                    if (Messager.getHelpDisplayed() == true) {
                        String help = Guido.getForm(GuidoComboBox.this).getToolTipText();
                        if (!Guido.getForm(GuidoComboBox.this).isShowingFormHelp()) {
                            String field_help = getToolTipText();
                            if (field_help != null && field_help.length() > 0) {
                                help = field_help;
                            }
                        }

                        if (help != null && help.length() > 0) {
                            Messager.showHelp(help);
                        }
                    }
                }
            }

            @Override
            public void focusLost(FocusEvent event) {
                hideErrorHilight();
            }
        });

        // Focus can land on the editor field directly, so the same shared-list check and highlight
        // removal are attached to it.
        getGuidoField().addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent event) {
                checkForSharedList();
            }

            @Override
            public void focusLost(FocusEvent event) {
                hideErrorHilight();
            }
        });

        // The popup listener is added to the popup of the combo UI in setUI.

        searcher = new ComboBoxListSearcher();

        addMouseWheelListener(new MouseWheelComboBoxListener());

        // Read after the UI is installed, so hideErrorHilight restores the look-and-feel border.
        defaultBorder = getBorder();
        // The error border is a plain line in the colour from Guido.getErrorBorderColor.
        errorBorder = BorderFactory.createLineBorder(Guido.getErrorBorderColor());
    }

    public GuidoComboBox(Interp interp, String name, TclObject body) throws TclException {
        this();
        // After plain construction the Tcl helper sets the box up from the script body, then the
        // editor field's event handler gets the same interpreter.
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
        getGuidoField().getGuidoEventHandler().setInterp(interp);
    }

    /**
     * Return the parameter string for this object.
     */
    @Override
    public String paramString() {
        // Only the widget name is reported, which toString wraps with the class name.
        StringBuffer buffer = new StringBuffer();

        buffer.append("name=" + this.getName());

        return (buffer.toString());
    }

    /**
     * Return the string for this object.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("(" + this.getClass().getName() + ")");
        buffer.append("[");
        buffer.append(paramString());
        buffer.append("]");

        return (buffer.toString());
    }

    /**
     * Return the guido widget data for this object.
     */
    @Override
    public GuidoWidgetData getWidgetData() {
        return m_widgetData;
    }

    /**
     * Pass through to super class.
     */
    public void superRequestFocus() {
        super.requestFocus();
    }

    /**
     * Request the keyboard focus
     */
    @Override
    public void requestFocus() {
        // An editable box sends focus to its editor field; superRequestFocus bypasses this
        // redirect.
        if (isEditable()) {
            getGuidoField().requestFocus();
        } else {
            super.requestFocus();
        }
    }

    @Override
    public void setLastValue(String v) {
        this.lastValue = v;
    }

    @Override
    public String getLastValue() {
        return this.lastValue;
    }

    /**
     * command processing
     */
    @Override
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {

        // argv must hold at least the object name and a method name. Each helper returns true when
        // it handled the method, so an earlier helper takes a name before a later one sees it.
        argv[0].toString();
        String cmd = argv[1].toString();

        // process any object method commands

        if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
        } else if (processComboBoxMethods(interp, argv)) {
        } else if (GuidoObjectHelper.processLegacyCallbackMethods(interp, argv, this)) {
        } else if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) {
        } else if (GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this)) {
        } else if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) {
        } else if (getGuidoField().processFieldMethods(interp, argv)) {
        } else {

            // setNoMLT alone turns translation off; with a boolean argument translation is set to
            // its negation, so setNoMLT false turns it back on. Any other unhandled name raises
            // GuidoUnknownMethodException.
            if (cmd.equals("setNoMLT")) {
                if (argv.length == 2) {
                    setUseMLT(false);
                } else if (argv.length == 3) {
                    setUseMLT(!Guido.stringToBoolean(interp, argv[2].toString()));
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setNoMLT", getTypeString(), getName(), Guido.getMethodSignature("setNoMLT"));
                }
            } else {
                throw new GuidoUnknownMethodException(interp, "GuidoComboBox", getName(), cmd);
            }
        }
    }

    public GuidoField getGuidoField() {
        // Valid only after the constructor installed GuidoComboBoxEditor, whose component is a
        // GuidoField.
        return ((GuidoField) getEditor().getEditorComponent());
    }

    /**
     * setFileAccess - set the file access mode and add a file validation listener for it
     */
    public void setFileAccess(String mode) {
        // Each call adds another file validation listener; listeners from earlier calls stay
        // registered.
        fileAccessMode = mode;
        addGuidoListener(new GuidoFileValidationListener(this, mode));
    }

    public String getFileAccess() {
        return (fileAccessMode);
    }

    public void setExclusive(boolean flag) {
        // Exclusive and editable are kept opposite: an exclusive box accepts only list items, a
        // non-exclusive one allows typing.
        exclusive = flag;
        setEditable(!flag);
    }

    @Override
    public void setEditable(boolean flag) {
        // Each editability change is followed by the same child tooltip and Escape clean-up as a
        // tooltip change.
        super.setEditable(flag);
        fixupChildrenToolTips();
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        fixupChildrenToolTips();
    }

    void fixupChildrenToolTips() {
        // Each direct JComponent child, such as the arrow button and the editor field, loses its
        // Escape binding and gets an empty tooltip, leaving the tooltip to the box and Escape
        // handling to reallyProcessKeyEvent.
        KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) {
                JComponent child = (JComponent) children[i];
                child.unregisterKeyboardAction(keystroke);
                child.setToolTipText("");
            }
        }
    }

    /**
     * Installs the UI delegate, adds the popup listener to its popup and removes the escape key binding.
     */
    @Override
    public void setUI(ComboBoxUI newUI) {
        super.setUI(newUI);

        // The popup is taken as accessible child 0 of the UI; each UI installed gets its own
        // listener.
        JPopupMenu popup = (JPopupMenu) getUI().getAccessibleChild(this, 0);
        if (popup != null) {
            popup.addPopupMenuListener(new GuidoPopupMenuListener());
        }

        if (newUI != null) {
            // The Escape binding is removed later on the event thread, after the UI has finished
            // installing its own key bindings.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
                    unregisterKeyboardAction(escape);
                }
            });
        }
    }

    /**
     * Defaults to true, so a new box accepts only list values until setExclusive false is called.
     */
    boolean exclusive = true;

    /**
     * Passed to endBatchUpdate by setMultipleItems to decide whether a translation sync refresh is
     * requested.
     */
    protected boolean translateValues = true;

    public boolean isExclusive() {
        return (exclusive);
    }

    public void setSortedList(boolean flag) {
        sortedList = flag;
    }

    public boolean isSortedList() {
        return (sortedList);
    }

    protected void setItemsSet(boolean flag) {
        itemsSet = flag;
    }

    protected boolean isItemsSet() {
        return (itemsSet);
    }

    public void addItem(String item) {
        // A null item is ignored; an item whose internal value already exists is skipped, since
        // entries equal a String with the same internal value.
        if (item == null) {
            return;
        }

        boolean found = false;

        for (int i = 0; i < getModel().getSize(); i++) {
            if (getModel().getElementAt(i).equals(item)) {
                found = true;
                break;
            }
        }

        if (!found) {
            getGuidoListModel().addElement(new GuidoComboBoxValue(getGuidoListModel(), item));
            setItemsSet(true);

            // The pending value is cleared only once getCurrentValue returns it, so a default
            // naming an item not yet added waits for later additions; a pending B stays pending
            // while only A is present.
            if (pendingDefault != null) {
                setCurrentValue(pendingDefault);
                if (pendingDefault.equals(getCurrentValue())) {
                    pendingDefault = null;
                }
            }
        }
    }

    @Override
    public void addItem(Object item) {
        // Strings go through addItem of String; other types that are not GuidoComboBoxValue are
        // ignored.
        if (item == null) {
            return;
        }

        if (item instanceof String) {
            addItem((String) item);
        } else if (item instanceof GuidoComboBoxValue) {
            GuidoComboBoxValue value = (GuidoComboBoxValue) item;

            if (value == null) {
                return;
            }
            boolean found = false;

            for (int i = 0; i < getModel().getSize(); i++) {
                if (getModel().getElementAt(i).equals(value)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                // The copy is bound to this list and takes the source's getAlternateValue as plain
                // alternate text, so an MLT key arrives already encoded and the new entry is not
                // flagged as a key.
                getGuidoListModel().addElement(
                        new GuidoComboBoxValue(getGuidoListModel(), value.getInternalValue(), value.getAlternateValue()));
                setItemsSet(true);

                if (pendingDefault != null) {
                    setCurrentValue(pendingDefault);
                    if (pendingDefault.equals(getCurrentValue())) {
                        pendingDefault = null;
                    }
                }
            }
        }
    }

    @Override
    public void insertItemAt(Object item, int index) {
        // Unlike addItem there is no duplicate check and no pendingDefault retry; non-entries are
        // wrapped by their toString and null is ignored.
        if (item instanceof GuidoComboBoxValue) {
            super.insertItemAt(item, index);
        } else {
            if (item != null) {
                GuidoComboBoxValue cbv = new GuidoComboBoxValue(getGuidoListModel(), item.toString());

                super.insertItemAt(cbv, index);
            }
        }
    }

    /**
     * Sets the internal values of the list items.
     */
    public void setMultipleItems(String[] items) {
        // Internal values are set with translation as the MLT settings allow.
        setMultipleItems(items, GuidoComboBoxValue.INTERNAL_VALUE_TRANSLATE, true);
    }

    public void setInternalValuesNoMLTIfNew(String[] items) {
        // Same positional rebuild, but internal values are never encoded as MLT keys.
        setMultipleItems(items, GuidoComboBoxValue.INTERNAL_VALUE_NO_TRANSLATE, true);
    }

    private void setMultipleItems(String[] items, int what, boolean fireActions) {
        // Overwrites entries by position: entry i gets setValue(what, items[i]), missing entries
        // are appended, and entries past the array are removed. For example, with a, b and c
        // listed, setAlternativeValues of A and B gives a and b the alternates A and B and removes
        // c. All of it runs under the list lock and inside a batch, so per-entry changes end in a
        // single refresh.
        int i = 0;

        synchronized (getGuidoListModel()) {
            // With fireActions false the action listener is detached for the rebuild; the status
            // item updates use this so a pushed list does not look like a user choice.
            if (!fireActions) {
                removeActionListener(actionListener);
            }
            // Read before the list changes so the same value can be re-selected afterwards.
            String oldVal = getCurrentValue();
            getGuidoListModel().startBatchUpdate();

            boolean oldIsNullAllowed = isNullAllowed();

            // The blank null entry is removed first, without adjusting the selection, so positions
            // match the given array; it is put back at index 0 afterwards.
            if (oldIsNullAllowed) {
                setNullAllowed(false, false);
            }
            if (items != null) {
                for (i = 0; i < items.length; i++) {
                    String item = items[i];

                    if (i < getModel().getSize()) {
                        GuidoComboBoxValue value = (GuidoComboBoxValue) getModel().getElementAt(i);

                        value.setValue(what, item);
                    } else {
                        GuidoComboBoxValue value = new GuidoComboBoxValue(getGuidoListModel(), what, item);

                        getGuidoListModel().addElement(value);
                    }
                }
            }

            // delete any extra items

            while (i < getModel().getSize()) {
                getGuidoListModel().removeElementAt(i);
            }
            if (oldIsNullAllowed) // restore null allowed if we turned it off a minute ago
            {
                setNullAllowed(true, false);
            }

            if (!fireActions) {
                addActionListener(actionListener);
            }

            // The flag must be set before re-applying the old value, otherwise a non-editable box
            // would only store it in pendingDefault.
            setItemsSet(true);
            setCurrentValue(oldVal);

            if (pendingDefault != null) {
                setCurrentValue(pendingDefault);
                if (pendingDefault.equals(getCurrentValue())) {
                    pendingDefault = null;
                }
            }

            // The batch ends last, after re-selection, so the single refresh covers the final
            // state.
            getGuidoListModel().endBatchUpdate(translateValues);
        }
    }

    public void setMultipleItems(Vector<String> items) {
        if (items != null) {
            setMultipleItems(items.toArray(new String[0]));
        } else {
            // A null vector clears the list, apart from the blank entry when nulls are allowed.
            setMultipleItems((String[]) null);
        }
    }

    public void setAlternativeValues(Vector<String> items) {
        if (items != null) {
            setAlternativeValues(items.toArray(new String[0]));
        } else {
            setAlternativeValues((String[]) null);
        }
    }

    public Vector<String> getAllValues() {
        // Internal values in list order, including the blank entry when nulls are allowed.
        Vector<String> allValues = new Vector<String>();

        for (int i = 0; i < getModel().getSize(); i++) {
            GuidoComboBoxValue elem = (GuidoComboBoxValue) getModel().getElementAt(i);
            if (elem != null) {
                if (elem.getInternalValue() != null) {
                    allValues.add(elem.getInternalValue());
                }
            }
        }

        return allValues;
    }

    /**
     * Equivalent to setMultipleItems; used by the setValues command.
     */
    void setValues(String[] items) {
        setMultipleItems(items);
    }

    /**
     * Sets the display values of the list items. The array is aligned with the values given to setValues.
     */

    public void setAlternativeValues(String[] displayValues) {
        setMultipleItems(displayValues, GuidoComboBoxValue.ALTERNATE_VALUE, true);
    }

    public void setAlternativeMLTKeys(String[] mltKeys) {
        // The keys are stored raw and encoded by getAlternateValue when each entry is translated.
        setMultipleItems(mltKeys, GuidoComboBoxValue.MLT_KEY, true);
    }

    /**
     * Given a value that occurs in the list return the display value associated with it, else the value is returned.
     */
    public String getDisplayValue(String value) {
        // Null or empty input gives the empty string; an unmatched value is returned as given. The
        // result then goes through the editor field's decimal formatting, so a matched or
        // unmatched number is shown the way the field formats it.
        String result = value;

        if (value != null && value.length() != 0) {
            for (int i = 0; i < getModel().getSize(); i++) {
                GuidoComboBoxValue v = (GuidoComboBoxValue) getModel().getElementAt(i);
                if (value.equals(v.getInternalValue())) {
                    result = v.getDisplayValue();
                    break;
                }
            }
        } else {
            result = "";
        }
        return getGuidoField().formatDecimals(result);
    }

    /**
     * Given a display value that occurs in the list return the internal value associated with it, else the value is returned.
     */
    public String getInternalValue(String value) {
        String result = value;

        if (value != null && value.length() != 0) {
            for (int i = 0; i < getModel().getSize(); i++) {
                // Compared with toString, which is the display text; when two entries show the
                // same text the first one wins.
                if (value.equals(getModel().getElementAt(i).toString())) {
                    result = ((GuidoComboBoxValue) getModel().getElementAt(i)).getInternalValue();
                    break;
                }
            }
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Set the translation mode of the editor field
     */
    public void setTranslate(String mode) {
        getGuidoField().setTranslate(mode);
    }

    /**
     * Return the translation mode of the editor field
     */
    public String getTranslate() {
        return getGuidoField().getTranslate();
    }

    public void setMaximumLength(String len) {
        int value;

        try {
            // Numeric text is parsed; anything else is looked up as a named integer constant of
            // the client.
            value = Integer.parseInt(len);
        } catch (NumberFormatException e) {
            value = ClientManager.getIntConstant(len);
        }

        maximumLength = value;

        // The limit is always stored for getCurrentValue, but it is passed to the editor field
        // only when the box is editable, MLT is off and no entry has alternate text, since
        // otherwise the field shows display text rather than internal values.
        boolean alternates = useMLT();
        for (int i = 0; i < getModel().getSize(); i++) {
            if (((GuidoComboBoxValue) getModel().getElementAt(i)).hasDisplayValue()) {
                alternates = true;
                break;
            }
        }

        if (isEditable() && !alternates) {
            getGuidoField().setMaximumLength(Integer.toString(maximumLength));
        }
    }

    public int getMaximumLength() {
        return (maximumLength);
    }

    /**
     * Return the current selected value(internal value is the selection not the edited entry)
     */
    @Override
    public String getCurrentValue() {
        // In table mode the value comes from the current row, not from the editor.
        if (table != null) {
            return (getCurrentValue(table.getCurrentRow()));
        } else {
            synchronized (getGuidoListModel()) {
                // For an exclusive box the editor returns the first entry whose display text
                // starts with the typed text, otherwise the typed String.
                Object val = getEditor().getItem();

                if (val != null) {
                    boolean found = false;

                    // A String matching an entry's display text is replaced by that entry so its
                    // internal value is returned.
                    for (int i = 0; i < getItemCount(); i++) {
                        if (getItemAt(i).toString().equals(val)) {
                            val = getItemAt(i);
                            found = true;
                            break;
                        }
                    }

                    // When the text is empty and nulls are not allowed, or an exclusive box has no
                    // matching entry, the selected entry is used, or else the first entry.
                    if ((!isNullAllowed() && val.equals("")) || (isExclusive() && !found)) {
                        if (getSelectedIndex() >= 0) {
                            val = getItemAt(getSelectedIndex());

                        } else if (getItemCount() > 0) {
                            val = getItemAt(0);
                        }
                    }

                    String value = null;

                    if (val instanceof GuidoComboBoxValue) {
                        GuidoComboBoxValue cbv = (GuidoComboBoxValue) val;

                        value = cbv.getInternalValue();
                    } else {
                        value = val.toString();
                    }

                    // take into account a maximum length.

                    if (maximumLength > -1) {
                        if (value != null) {
                            if (value.length() > maximumLength) {
                                value = value.substring(0, maximumLength);
                            }
                        }
                    }
                    return (value);
                }
                // Reached only when the editor returns null.
                return null;
            }
        }
    }

    private GuidoComboBoxValue getModelValueFor(String value) {
        // Returns the first entry whose internal value equals the given text, or null when none
        // does.
        GuidoComboBoxValue modelValue = null;
        GuidoComboBoxValue cbvi;
        for (int i = 0; i < getModel().getSize(); i++) {
            cbvi = (GuidoComboBoxValue) getModel().getElementAt(i);
            if (StringUtils.equals(cbvi.getInternalValue(), value)) {
                modelValue = cbvi;
                break;
            }
        }
        return modelValue;
    }

    /**
     * Set the current selected value(internal value is the selection not the edited entry)
     */
    @Override
    public void setCurrentValue(String value) {

        // Text containing a newline is taken as a new list, not as a value: a then newline then b
        // sets the items a and b and returns without selecting anything.
        if (value != null && value.indexOf('\n') != -1) {
            Vector<String> values = new Vector<String>();

            StringTokenizer tokens = new StringTokenizer(value, "\n");
            while (tokens.hasMoreTokens()) {
                values.add(tokens.nextToken());
            }

            setMultipleItems(values);
            return;
        }
        synchronized (getGuidoListModel()) {
            // For a non-editable box with no items yet the value is stored in pendingDefault and
            // applied when items arrive.
            if (!isEditable()) {
                if (!isItemsSet())
                // items may be added later; keep the value until then
                {
                    pendingDefault = value;
                    return;
                }

            }

            if (table != null) {
                setCurrentValue(table.getCurrentRow(), value);
            } else {
                // A non-exclusive box accepts free text that matches no entry; an exclusive box
                // gets null for it.
                Object modelValue = getModelValueFor(value);
                if (modelValue == null && !isExclusive()) {
                    modelValue = value;
                }

                // An exclusive box ignores an unknown value once something has been explicitly
                // selected; it is applied as a null selection only while nothing has been chosen.
                if (modelValue != null || (isExclusive() && ((SharedModel) getModel()).getSelectedItem(true) == null)) {
                    // Selecting the already selected entry only refreshes the field text; a box
                    // with a single entry can never change its selection, so it still fires the
                    // dependency event.
                    if (getSelectedItem() != null && getSelectedItem().equals(modelValue)) {
                        getGuidoField().setCurrentValue(modelValue.toString());
                        if (this.getItemCount() == 1) {
                            // single selection combo boxes need a dependency event fired even if the
                            // selection didn't change
                            fireGuidoDependencyEvent();
                        }
                    } else {
                        // The action listener is detached while selecting, so a programmatic
                        // change does not reach it, though the setSelectedItem override still
                        // fires the valueChanged action.
                        removeActionListener(actionListener);
                        setSelectedItem(modelValue);
                        addActionListener(actionListener);
                        // The field shows the entry's display text, or the raw text for an
                        // unmatched value on a non-exclusive box.
                        getGuidoField().setCurrentValue((modelValue != null) ? modelValue.toString() : null);
                        fireGuidoDependencyEvent();
                        repaint();
                    }
                }
            }
        }
    }

    /**
     * Set the flag which indicates that the dependencies such as validation have been tested for this cell
     */
    @Override
    public void setValidated(boolean flag) {
        validated = flag;
    }

    /**
     * Check if this cell has been validated, this is for use with the isGuidoValid() method . This lets you tell if the validation method has been called on
     * this cell yet.
     */
    @Override
    public boolean isValidated() {
        return (validated);
    }

    /**
     * Return the validation object associated with this cell
     */
    @Override
    public GuidoValidation getValidation() {
        return (validation);
    }

    /**
     * isGuidoValid - validates the current value and highlights the field if it is invalid.
     */
    @Override
    public boolean isGuidoValid() {
        boolean valid = false;

        // Outside a table the current value is validated only while input is allowed; otherwise
        // the box counts as validated. The returned result is isValidated(); the local outcome
        // only decides whether to highlight.
        if (table == null) {
            if (this.isInputAllowed()) {
                valid = getValidation().validate(getCurrentValue());
                if (!valid) {
                    showErrorHighlight();
                }
            } else {
                setValidated(true);
            }
        } else {
            valid = GuidoTableCellHelper.isGuidoValid(this);
            if (!valid) {
                highlightParents(this);
            }
        }
        return (isValidated());
    }

    @Override
    public void showErrorHighlight() {
        // The border is saved only on the first highlight, so repeated calls keep the original
        // border rather than saving the error border.
        if (!this.isErrorHilighted) {
            defaultBorder = getBorder();
        }
        setBorder(errorBorder);
        this.isErrorHilighted = true;

        // For a table column the highlighting starts from the table, so tabbed panes holding the
        // table are marked.
        if (getTableCellEditor() != null) {
            highlightParents(table);
        } else {
            highlightParents(this);
        }
    }

    /**
     * hideErrorHilight()
     */
    @Override
    public void hideErrorHilight() {
        if (this.isErrorHilighted) {
            this.setBorder(this.defaultBorder);
            if (getTableCellEditor() == null) {
                hideHighlightParents(this);
            } else {
                hideHighlightParents(table);
            }
            this.isErrorHilighted = false;
        }
    }

    private void highlightParents(Container obj) {
        // Walks up every ancestor; each GuidoTabbedPane is told the child directly beneath it, so
        // nested tabs all mark the tab leading to this field.
        Container parent = obj.getParent();
        if (parent != null) {
            if (!(parent instanceof GuidoTabbedPane)) {
                highlightParents(parent);
            } else {
                ((GuidoTabbedPane) parent).showError(obj);
                highlightParents(parent);
            }
        }
    }

    public void hideHighlightParents(Container obj) {
        // Walks every ancestor; each GuidoTabbedPane found is asked to clear its error for this
        // box itself.
        Container parent = obj.getParent();
        if (parent != null) {
            if (!(parent instanceof GuidoTabbedPane)) {
                hideHighlightParents(parent);
            } else {
                ((GuidoTabbedPane) parent).hideError(this);
                hideHighlightParents(parent);
            }
        }
    }

    /**
     * Return the object associated with this field, (which may be a proc or something more complicated).
     */
    @Override
    public GuidoObject getObject() {
        return GuidoObjectHelper.getObject(this);
    }

    @Override
    public String getProcName() {
        return (GuidoObjectHelper.getProcName(this));
    }

    /**
     * return the guido type string of this object
     */
    @Override
    public String getTypeString() {
        return (GuidoObjectHelper.getTypeString(this));
    }

    @Override
    public void setGuidoLabel(String newLabel) {

        // For a table column the column heading is updated too and the table and header are
        // revalidated so the new label is laid out.
        this.label = GuidoObjectHelper.setGuidoLabel(this, newLabel);
        if (this.table != null) {
            table.setTableCellColumnHeadingLabel(table, this.label, this, table.getColumn(this), table.getColumnModel().getColumnIndex(this));
            table.revalidate();
            table.getTableHeader().revalidate();
        }

    }

    /**
     * Return the GuidoLabel associated with this field.
     */
    @Override
    public GuidoLabel getGuidoLabel() {
        return (label);
    }

    /**
     * return the label text associated with this object
     */
    @Override
    public String getLabelText() {
        return (GuidoObjectHelper.getLabelText(this));
    }

    /**
     * return the MLT key associated with this object
     */
    @Override
    public String getLabelMLTKey() {
        return (GuidoObjectHelper.getLabelMLTKey(this));
    }

    @Override
    public void setWidthBaseChar(double x) {
        sizer.setWidthBaseChar(x);
    }

    @Override
    public double getWidthBaseChar() {
        return sizer.getWidthBaseChar();
    }

    @Override
    public void setHeightBaseChar(double y) {
        sizer.setHeightBaseChar(y);
    }

    @Override
    public double getHeightBaseChar() {
        return sizer.getHeightBaseChar();
    }

    @Override
    public Dimension getSuperPreferredSize() {
        return super.getPreferredSize();
    }

    /**
     * A spare field created on first use only to measure height, so the box is as tall as a plain
     * GuidoField.
     */
    private GuidoField guidoFieldForHeight = null;

    @Override
    public Dimension getPreferredSize() {
        // The width comes from the lazy sizer; minimum and maximum sizes return the same
        // dimension, so layouts cannot stretch or shrink the box.
        Dimension size = sizer.getPreferredSize();

        if (guidoFieldForHeight == null) {
            guidoFieldForHeight = new GuidoField();
        }
        size.height = guidoFieldForHeight.getPreferredSize().height;
        return size;
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    public void setPreferredSize(Dimension d) {
        // Marks the lazy size as stale after an explicit size change.
        super.setPreferredSize(d);
        sizer.setSizeChanged(true);
    }

    /**
     * Sets the font style of the combo box and of its editor field.
     */
    @Override
    public void setFontStyle(String style) {
        GuidoObjectHelper.setFontStyle(this, style);
        getGuidoField().setFontStyle(style);
    }

    @Override
    public void setFontColor(Color color) {
        // Set before applying the colour so the table renderer uses this box's foreground from now
        // on.
        foregroundOverride = true;
        GuidoObjectHelper.setFontColor(this, color);
        getGuidoField().setFontColor(color);
    }

    /**
     * Return the font style string
     */
    @Override
    public String getFontStyle() {
        return (GuidoObjectHelper.getFontStyle(this));
    }

    /**
     * Return the guido layout constraint
     */
    @Override
    public String getLayoutConstraint() {
        return layoutConstraint != null ? layoutConstraint.toString() : null;
    }

    /**
     * Set the guido layout constraint
     */
    @Override
    public void setLayoutConstraint(Object constraint) {
        layoutConstraint = constraint;
    }

    /**
     * Override JComponent to add support for styles.
     * 
     * @return tool tip
     */
    @Override
    public JToolTip createToolTip() {
        return GuidoObjectHelper.createToolTip(this);
    }

    /**
     * Method overrides JComponent getToolTipLocation to return the offset of the tooltip if it is styled.
     * 
     * @return point giving the offset
     */
    @Override
    public Point getToolTipLocation(MouseEvent me) {
        return GuidoObjectHelper.getToolTipLocation(this, me);
    }

    /**
     * Returns the tool tip text of this field as provided by GuidoObjectHelper.
     * 
     * @return tool tip text
     */
    @Override
    public String getToolTipText() {
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    @Override
    public String getToolTipText(MouseEvent me) {
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    @Override
    public void setInputAllowed(boolean b) {
        // For a table column the setting applies to the current row.
        if (table == null) {
            GuidoObjectHelper.setInputAllowed(this, b);
        } else {
            setInputAllowed(table.getCurrentRow(), b);
        }
    }

    @Override
    public boolean isInputAllowed() {
        if (table == null) {
            return (GuidoObjectHelper.isInputAllowed(this));
        } else {
            return isInputAllowed(table.getCurrentRow());
        }
    }

    /**
     * Make the given object dependent on the value of this combo box.
     */
    @Override
    public void setDependent(Object obj) {
        // The item listener is added only on the first call; only GuidoUIObject dependents get
        // their dependency listener registered.
        if (!dependentSet) {
            dependentSet = true;
            addItemListener(new ComboBoxItemListener());
        }

        if (obj instanceof GuidoUIObject) {
            addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler().getGuidoDependencyListener());
        }
    }

    /**
     * Add a listener to get action events
     */
    @Override
    public void addGuidoListener(GuidoEventListener l) {
        if (guidoEventHandler != null) {
            guidoEventHandler.addGuidoListener(l);
        }
    }

    @Override
    public void removeGuidoListener(GuidoEventListener l) {
        if (guidoEventHandler != null) {
            guidoEventHandler.removeGuidoListener(l);
        }
    }

    /**
     * Fire an action event of the given type
     */
    @Override
    public void fireGuidoActionEvent(String type) {
        if (guidoEventHandler != null) {
            guidoEventHandler.fireGuidoActionEvent(type);
        }
    }

    @Override
    public void fireGuidoDependencyEvent() {
        if (guidoEventHandler != null) {
            guidoEventHandler.fireGuidoDependencyEvent();
        }
    }

    @Override
    public void setDependencyPassed(boolean isEnabledFromDependency) {
        // Only stored here; it takes effect on the next setEnabled call.
        isEnabledFromDependencyFlag = isEnabledFromDependency;
    }

    @Override
    public boolean getDependencyPassed() {
        return isEnabledFromDependencyFlag;
    }

    /**
     * Fire a validation event
     */
    @Override
    public void fireGuidoValidationEvent() {
        if (guidoEventHandler != null) {
            guidoEventHandler.fireGuidoValidationEvent();
        }
    }

    @Override
    public GuidoEventHandler getGuidoEventHandler() {
        return (guidoEventHandler);
    }

    @Override
    public Ancestry getAncestry() {
        if (ancestry == null) {
            ancestry = new GuidoAncestry(this);
        }
        return (ancestry);
    }

    /**
     * guidoObjectCleanup - cleanup memory usage etc
     */
    @Override
    public void guidoObjectCleanup() {
        // The sizer doubles as a run-once marker: it is nulled on the first call, so a second call
        // does nothing. The status items are unregistered from the client and the box leaves
        // UIActiveManager if it was registered.
        if (sizer != null) {
            sizer.component = null;
            sizer = null;

            GuidoObjectHelper.guidoObjectCleanup(this);
            if (guidoFieldForHeight != null) {
                guidoFieldForHeight.guidoObjectCleanup();
            }
            if (guidoEventHandler != null) {
                guidoEventHandler = guidoEventHandler.cleanup();
            }

            if (label != null) {
                label.guidoObjectCleanup();
                label = null;
            }

            getGuidoField().guidoObjectCleanup();

            if (ancestry != null) {
                ancestry.dispose();
                ancestry = null;
            }

            layoutConstraint = null;

            if (validation != null) {
                validation.widget = null;
                validation = null;
            }

            if (currentValueStatusItem != null) {
                currentValueStatusItem.cleanup();
            }

            if (valueInStatusItem != null) {
                valueInStatusItem.cleanup();
            }

            if (valueInDisplayStatusItem != null) {
                valueInDisplayStatusItem.cleanup();
            }

            if (isUIActive) {
                setUIActive(false);
            }
        }
    }

    @Override
    public void setLegacyAction(boolean flag) {
        legacyAction = flag;
    }

    @Override
    public boolean getLegacyAction() {
        return legacyAction;
    }

    @Override
    public void setLegacyDependency(boolean flag) {
        legacyDependency = flag;
    }

    @Override
    public boolean getLegacyDependency() {
        return legacyDependency;
    }

    @Override
    public void setLegacyValidation(boolean flag) {
        legacyValidation = flag;
    }

    @Override
    public boolean getLegacyValidation() {
        return legacyValidation;
    }

    @Override
    public void setLegacyFocusGainedAction(boolean flag) {
        legacyFocusGainedAction = flag;
    }

    @Override
    public boolean getLegacyFocusGainedAction() {
        return legacyFocusGainedAction;
    }

    @Override
    public void setLegacyFocusLostAction(boolean flag) {
        legacyFocusLostAction = flag;
    }

    @Override
    public boolean getLegacyFocusLostAction() {
        return legacyFocusLostAction;
    }

    /**
     * Return whether this combo box is used as a table column
     */
    @Override
    public boolean isTableColumn() {
        return table != null;
    }

    @Override
    public void setAsTableColumn(GuidoTable table, int index) {
        // The default is captured once, from the selected entry or, for a non-exclusive box, from
        // the editor text mapped to an internal value; an exclusive box with no selection keeps a
        // null default.
        if (defaultValue == null) {
            int selectedIndex = getSelectedIndex();
            if (selectedIndex >= 0) {
                defaultValue = ((GuidoComboBoxValue) getModel().getElementAt(selectedIndex)).getInternalValue();
            } else if (!isExclusive()) {
                defaultValue = getInternalValue(getEditor().getItem().toString());
            }
        }

        this.table = table;
        // Editor and renderer are created once and reused if the box is assigned to a table again.
        if (tableeditor == null) {
            tableeditor = new GuidoComboBoxTableCellEditor();
        }
        if (tablerenderer == null) {
            tablerenderer = new GuidoComboBoxTableCellRenderer();
        }
    }

    @Override
    public GuidoTable getColumnsTable() {
        return table;
    }

    /**
     * Return the default value
     */
    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Set the default value
     */
    @Override
    public void setDefaultValue(String value) {
        // Stores the default and applies it straight away.
        defaultValue = value;
        setCurrentValue(value);
    }

    /**
     * Return the cell editor for this table cell
     */
    @Override
    public TableCellEditor getTableCellEditor() {

        return tableeditor;

    }

    /**
     * Return the cell renderer for this table cell
     */
    @Override
    public TableCellRenderer getTableCellRenderer() {
        return tablerenderer;
    }

    /**
     * Set the table cell with this value
     */
    @Override
    public void setCurrentValue(int index, String value) {
        GuidoTableCellHelper.setCurrentValue(this, index, value);
    }

    /**
     * Set the table cell with this value
     */
    @Override
    public void setCurrentValueRelative(int offset, String value) {
        GuidoTableCellHelper.setCurrentValueRelative(this, offset, value);
    }

    /**
     * Returns the value in the cell at a specified row.
     */
    @Override
    public String getCurrentValue(int index) {
        return GuidoTableCellHelper.getCurrentValue(this, index);
    }

    /**
     * Returns the value in the cell at a specified row offset.
     */
    @Override
    public String getCurrentValueRelative(int offset) {
        return GuidoTableCellHelper.getCurrentValueRelative(this, offset);
    }

    /**
     * Return the input allowed status of this table cell
     */
    @Override
    public boolean isInputAllowed(int index) {

        return GuidoTableCellHelper.isInputAllowed(this, index);
    }

    /**
     * Return the input allowed status of this table cell
     */
    @Override
    public boolean isInputAllowedRelative(int offset) {
        return GuidoTableCellHelper.isInputAllowedRelative(this, offset);
    }

    /**
     * set input status for this table cell
     */
    @Override
    public void setInputAllowed(int index, boolean isEnabled) {

        GuidoTableCellHelper.setInputAllowed(this, index, isEnabled);
    }

    /**
     * Set the input allowed status of this table cell
     */
    @Override
    public void setInputAllowedRelative(int offset, boolean isEnabled) {
        GuidoTableCellHelper.setInputAllowedRelative(this, offset, isEnabled);
    }

    /**
     * This method is the interception point for all key events on this field. When the combo box is a table column the events are passed to the table.
     */
    @Override
    public void processKeyEvent(KeyEvent event) {
        // Keys typed in the editor field also arrive here, because the field forwards its key
        // events to the box.
        if (table != null) {
            table.processKeyEvent(event);
        } else {
            reallyProcessKeyEvent(event);
        }
    }

    @Override
    public void reallyProcessKeyEvent(KeyEvent event) {
        // Taken before handling so the end of the method can tell whether the key changed the
        // typed text.
        String oldEditorValue = getEditor().getItem().toString();

        switch (event.getKeyCode()) {
            case KeyEvent.VK_TAB:
                // Tab closes the popup but is not consumed, so focus traversal still happens.
                if (isPopupVisible()) {
                    setPopupVisible(false);
                }
                break;

            case KeyEvent.VK_ENTER:
                // Enter is consumed only when it closed the popup.
                if (isPopupVisible()) {
                    setPopupVisible(false);
                    event.consume();
                }
                break;

            case KeyEvent.VK_ESCAPE:
                if (isPopupVisible()) {
                    // The popup closes on release or typed events, restoring the value saved when
                    // it opened; every Escape event while the popup is visible is consumed and
                    // marks the popup as cancelled so closing restores that value.
                    if (event.getID() == KeyEvent.KEY_RELEASED || event.getID() == KeyEvent.KEY_TYPED) {
                        if (oldValue != null) {
                            setSelectedItem(oldValue);
                        }
                        setPopupVisible(false);
                    }
                    event.consume();
                    popupWasCancelled = true;
                }
                break;

            case KeyEvent.VK_UP:
                // Up is consumed for every event type; on press a closed popup opens on the last
                // entry, an open one moves up one entry and stops at index 0; with five entries a
                // closed popup opens on index 4.
                event.consume();
                if (event.getID() == KeyEvent.KEY_PRESSED) {
                    if (isPopupVisible() == false) {
                        setPopupVisible(true);
                        if (getItemCount() > 0) {
                            setSelectedIndex(getItemCount() - 1);
                        }
                    } else if (getSelectedIndex() > 0) {
                        setSelectedIndex(getSelectedIndex() - 1);
                    }
                }
                break;

            case KeyEvent.VK_DOWN:
                // Down opens the popup on the first entry when nothing is selected, otherwise
                // moves down one entry and stops at the last.
                event.consume();
                if (event.getID() == KeyEvent.KEY_PRESSED) {
                    if (isPopupVisible() == false) {
                        setPopupVisible(true);
                        if (getSelectedIndex() < 0 && getItemCount() > 0) {
                            setSelectedIndex(0);
                        }
                    } else if (getSelectedIndex() < (getItemCount() - 1)) {
                        setSelectedIndex(getSelectedIndex() + 1);
                    }
                }
                break;

            case KeyEvent.VK_F4:
                Window w = SwingUtilities.windowForComponent(this);
                // In a GuidoForm F4 returns at once, skipping the forwarding and re-selection
                // below; elsewhere it is handled like any other key.
                if (w instanceof GuidoForm) {
                    return;
                }
                break;

            default:
        }

        // Space on a non-editable box, or the assist key, toggles the popup on press; all its
        // events are consumed.
        if (!event.isConsumed() && isAssistAllowed && ((event.getKeyCode() == KeyEvent.VK_SPACE && !isEditable()) || Guido.isAssistKey(event.getKeyCode()))) {
            if (event.getID() == KeyEvent.KEY_PRESSED) {
                setPopupVisible(!isPopupVisible());
            }
            event.consume();
        }

        if (!event.isConsumed()) {
            if (!isEditable()) {
                Window w = SwingUtilities.windowForComponent(this);
                if (w instanceof GuidoForm) {
                    // For a non-editable box in a GuidoForm, a letter, digit, maths symbol or
                    // listed punctuation opens the popup; the key is not consumed, except a space,
                    // and carries on to the dispatch below.
                    if (Character.isLetterOrDigit(event.getKeyChar())
                            || ((Character.getType(event.getKeyChar()) == Character.MATH_SYMBOL)
                                    || (Character.getType(event.getKeyChar()) == Character.OTHER_PUNCTUATION)
                                    || (Character.getType(event.getKeyChar()) == Character.DASH_PUNCTUATION)
                                    || (Character.getType(event.getKeyChar()) == Character.CONNECTOR_PUNCTUATION))) {
                        if (!isPopupVisible()) {
                            setPopupVisible(true);
                            if (event.getKeyCode() == KeyEvent.VK_SPACE) {
                                event.consume();
                            }
                        }
                    }
                }
            }

            if (!event.isConsumed()) {
                // Keys other than Tab are offered to the window's content pane first and reach the
                // editor field only if still unconsumed; Tab goes to the normal combo box
                // handling.
                if (event.getKeyCode() != KeyEvent.VK_TAB) {
                    Window w = SwingUtilities.windowForComponent(this);
                    if (w instanceof GuidoForm) {
                        ((GuidoForm) w).getContentPane().dispatchEvent(event);
                    }
                    if (w instanceof GuidoFrame) {
                        ((GuidoFrame) w).getContentPane().dispatchEvent(event);
                    }

                    if (!event.isConsumed()) {
                        getGuidoField().reallyProcessKeyEvent(event);
                    }
                } else {
                    super.processKeyEvent(event);
                }
            }
        }

        String newEditorValue = getEditor().getItem().toString();
        // For an exclusive box a change to the typed text selects the first entry it prefixes;
        // with Apple and Banana listed, typing b selects index 1, and text matching nothing keeps
        // the selection.
        if (isExclusive() && !oldEditorValue.equals(newEditorValue)) {
            int index = searcher.findSelection(newEditorValue);
            if (getSelectedIndex() != index) {
                if (index != -1) {
                    setSelectedIndex(index);
                }
            }
        }
    }

    public void setIgnoreSetItem(boolean flag) {
        ignoreSetItem = flag;
    }

    public boolean ignoreSetItem() {
        return ignoreSetItem;
    }

    /**
     * getSharedListName
     */
    public String getSharedListName() {
        return sharingComboBoxName;
    }

    /**
     * setSharedListName
     */
    public void setSharedListName(String name) {
        this.sharingComboBoxName = name;
        getSharedList = true;
    }

    /**
     * checkForSharedList
     */
    public void checkForSharedList() {
        // Runs only when a list was requested and named; the request flag is cleared on every
        // path, so a missing source is reported once per request.
        if ((getSharedList) && (sharingComboBoxName != null)) {
            Object sharingComboBox = Guido.findComponentNamed(this, sharingComboBoxName);
            if (sharingComboBox != null) {
                if (sharingComboBox instanceof GuidoComboBrowser) {
                    // A combo browser is unwrapped to its field; the result is then used as a
                    // GuidoComboBox.
                    sharingComboBox = ((GuidoComboBrowser) sharingComboBox).getBrowserField();
                }

                JComboBox box = (JComboBox) sharingComboBox;
                // The source's popup size is copied before its list is adopted.
                sharingComboBoxPopupSize = ((JPopupMenu) box.getUI().getAccessibleChild(box, 0)).getPreferredSize();

                // Read from the old list before the switch so it can be re-applied to the new one.
                String currVal = getCurrentValue();

                GuidoListModel sourceModel = ((GuidoComboBox) sharingComboBox).getGuidoListModel();

                // The new SharedModel wraps the source's list but holds this box's own selection.
                setModel(new SharedModel(sourceModel));

                if (pendingDefault != null) {
                    setCurrentValue(pendingDefault);
                    if (pendingDefault.equals(getCurrentValue())) {
                        pendingDefault = null;
                    }
                } else {
                    setCurrentValue(currVal);
                }

                if (registeredAsShared == false) {
                    ((GuidoComboBox) sharingComboBox).registerSharedComboBox(this);
                    registeredAsShared = true;
                }
            } else {
                Messager.message("Couldnt find " + sharingComboBoxName);
            }
        }

        getSharedList = false;
    }

    /**
     * sharedListModified
     */
    public void sharedListModified() {
        // Only raises the request; the list is re-adopted on the next focus gain or popup opening.
        getSharedList = true;
    }

    /**
     * registerSharedComboBox
     */
    public void registerSharedComboBox(GuidoComboBox sharingCombo) {
        sharingComboNotificationList.add(sharingCombo);
    }

    /**
     * notifySharingComboBoxes
     */
    public void notifySharingComboBoxes() {
        // Each box that adopted this list re-reads it on its next focus gain or popup opening.
        for (GuidoComboBox cb : sharingComboNotificationList) {
            cb.sharedListModified();
        }
    }

    public String getInternalItemAt(int index) {
        // getItemAt returns null for an index out of range, in which case null is returned.
        GuidoComboBoxValue item = (GuidoComboBoxValue) getItemAt(index);

        if (item != null) {
            return item.getInternalValue();
        }
        return null;
    }

    public int findIndexOf(Object value) {
        int result = -1;

        // Case-insensitive: an exact match returns at once, otherwise the first prefix match is
        // kept. With Ab and A listed, a returns 1, because the exact match at index 1 replaces the
        // prefix match at 0. Null or empty input gives -1.
        if (value != null) {
            String text = value.toString();

            if (text.length() > 0) {
                text = text.toLowerCase();

                for (int i = 0; i < getItemCount(); i++) {
                    if (getItemAt(i).toString().toLowerCase().equals(text)) {
                        result = i;
                        break;
                    }

                    if (result == -1) {
                        if (getItemAt(i).toString().toLowerCase().startsWith(text)) {
                            result = i;
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void readConfig(BufferedReader in) throws IOException {
    }

    @Override
    public void writeConfig(PrintWriter out, int indent) throws IOException {

        // Writes the label, the status item keys, the exclusive flag and one quoted line of
        // internal values, followed by a line of alternates when any entry has one.
        Guido.debug(this, "writeConfig: " + this);

        GuidoConfigTools.printlnDQ(out, indent, "-label", this.getLabelText());

        if (currentValueStatusItem != null) {
            GuidoConfigTools.printlnDQ(out, indent, "-status_item", currentValueStatusItem.getKey());
        }

        if (valueInStatusItem != null) {
            GuidoConfigTools.printlnDQ(out, indent, "-value_in_status_item", valueInStatusItem.getKey());
        }

        if (valueInDisplayStatusItem != null) {
            GuidoConfigTools.printlnDQ(out, indent, "-value_in_display_status_item", valueInDisplayStatusItem.getKey());
        }

        GuidoConfigTools.println(out, indent, "-exclusive", isExclusive());

        // Internal values are written first. If any item has an alternate, the alternates are
        // written on a second line, aligned item for item with the internal values.
        if (getModel().getSize() > 0) {
            StringBuffer values_str = new StringBuffer();

            boolean alternate_values = false;
            // Starts true and is cleared by any entry with plain alternate text or no alternate at
            // all, so raw keys are written only when every entry has an MLT key.
            boolean all_mlt_keys = true;

            for (int i = 0; i < getModel().getSize(); i++) {
                GuidoComboBoxValue cbv = (GuidoComboBoxValue) getModel().getElementAt(i);
                values_str.append("\"" + cbv.getInternalValue() + "\" ");

                if (cbv.getRawAlternateValue() != null) {
                    if (!cbv.isAlternateMLTKey()) {
                        all_mlt_keys = false;
                    }

                    alternate_values = true;
                } else {
                    all_mlt_keys = false;
                }
            }

            GuidoConfigTools.println(out, indent, "-value_in", values_str.toString());

            if (alternate_values) {
                values_str.setLength(0);
                for (int i = 0; i < getModel().getSize(); i++) {
                    GuidoComboBoxValue cbv = (GuidoComboBoxValue) getModel().getElementAt(i);
                    String alternate_value;

                    if (all_mlt_keys) {
                        alternate_value = cbv.getRawAlternateValue();
                    } else {
                        // In a mixed list each entry writes getAlternateValue, so keys appear
                        // already encoded and entries without an alternate repeat their internal
                        // value, encoded when MLT applies; the line always holds one entry per
                        // item.
                        alternate_value = cbv.getAlternateValue();
                    }

                    values_str.append("\"" + alternate_value + "\" ");
                }

                String command = null;

                if (all_mlt_keys) {
                    command = "-alternative_mlt_keys";
                } else {
                    command = "-alternative_values";
                }

                GuidoConfigTools.println(out, indent, command, values_str.toString());
            }
        }
    }

    @Override
    public GuidoCommandList getCommands() {
        return commandList;
    }

    public void setNullAllowed(boolean isNullAllowed) {
        // The public form also moves the selection off the blank entry when it is removed.
        setNullAllowed(isNullAllowed, true);
    }

    public void setNullAllowed(boolean isNullAllowed, boolean adjustNullValue) {
        // Action events are suspended for the whole change and resumed at the end.
        guidoEventHandler.suspendGuidoActionEvents();
        if (isNullAllowed != getValidation().isNullAllowed()) {
            getValidation().setNullAllowed(isNullAllowed);
        }

        // Found through equals on the internal value, so only an entry whose internal value is
        // empty counts.
        int index = getGuidoListModel().getIndexOf("");

        // The blank entry is inserted at index 0 when nulls become allowed and none exists; when
        // they are disallowed it is removed and, if adjustNullValue is set and the current value
        // was empty, the first entry is selected.
        if (index == -1 && isNullAllowed == true) {
            getGuidoListModel().insertElementAt(new GuidoComboBoxValue(getGuidoListModel(), ""), 0);
        } else if (index != -1 && isNullAllowed == false) {
            getGuidoListModel().removeElementAt(index);
            if (adjustNullValue && this.getCurrentValue().equals("") && getItemCount() > 0) {
                setSelectedIndex(0);
            }
        }
        guidoEventHandler.resumeGuidoActionEvents();
    }

    public boolean isNullAllowed() {
        return getValidation().isNullAllowed();
    }

    /**
     * Override JComponent's isFocusable to keep disabled component from being focusable
     * 
     * @see javax.swing.JComponent#isFocusable()
     * @return whether the component is focusable
     */
    @Override
    public boolean isFocusable() {
        // A disabled box is never focusable, whatever the superclass reports.
        return super.isFocusable() && isEnabled();
    }

    private boolean isUIActive = false;

    /**
     * Registers or deregisters this combo box with the UIActiveManager.
     */
    public void setUIActive(boolean b) {
        // guidoObjectCleanup calls this with false for a registered box, so UIActiveManager does
        // not keep it after cleanup.
        isUIActive = b;
        if (b) {
            UIActiveManager.registerComponent(this);
        } else
            UIActiveManager.deregisterComponent(this);
    }

    /**
     * Returns whether this combo box is registered as UI active.
     */
    public boolean getUIActive() {
        return isUIActive;
    }

    // maps each Tcl method name to its command index
    private static HashMap<String, Integer> comboMap = new HashMap<String, Integer>();

    static {
        comboMap.put("setMaximumLength", SET_MAXIMUM_LENGTH);
        comboMap.put("getMaximumLength", GET_MAXIMUM_LENGTH);
        comboMap.put("setTranslate", SET_TRANSLATE);
        comboMap.put("getTranslate", GET_TRANSLATE);
        comboMap.put("setFileAccess", SET_FILE_ACCESS);
        comboMap.put("getFileAccess", GET_FILE_ACCESS);
        comboMap.put("setExclusive", SET_EXCLUSIVE);
        comboMap.put("isExclusive", IS_EXCLUSIVE);
        comboMap.put("addItem", ADD_ITEM);
        comboMap.put("getItemAt", GET_ITEM_AT);
        comboMap.put("removeItem", REMOVE_ITEM);
        comboMap.put("removeItemAt", REMOVE_ITEM_AT);
        comboMap.put("removeAllItems", REMOVE_ALL_ITEMS);
        comboMap.put("setAlternativeValues", SET_ALTERNATIVE_VALUES);
        comboMap.put("setAlternativeMLTKeys", SET_ALTERNATIVE_MLT_KEYS);
        comboMap.put("setValues", SET_VALUES);
        comboMap.put("setMaximumRowCount", SET_MAXIMUM_ROW_COUNT);
        comboMap.put("getMaximumRowCount", GET_MAXIMUM_ROW_COUNT);
        comboMap.put("setStatusItem", SET_STATUS_ITEM);
        comboMap.put("setValueInStatusItem", SET_VALUE_IN_STATUS_ITEM);
        comboMap.put("setValueInDisplayStatusItem", SET_VALUE_IN_DISPLAY_STATUS_ITEM);
        comboMap.put("setNullAllowed", SET_NULL_ALLOWED);
        comboMap.put("useAssistKey", USE_ASSIST_KEY);
        comboMap.put("setUIActive", SET_UI_ACTIVE);
        comboMap.put("getItemCount", GET_ITEM_COUNT);
        comboMap.put("setSharedList", SET_SHARED_LIST);
        comboMap.put("setSortedList", SET_SORTED_LIST);
        comboMap.put("addSelectionScript", ADD_SELECTION_SCRIPT);
        comboMap.put("setDefaultsManagement", SET_DEFAULTS_MANAGEMENT);

    }

    // returns true if a method is processed, false otherwise.
    boolean processComboBoxMethods(Interp interp, TclObject[] argv) throws TclException {
        argv[0].toString();
        // Returns false for names not in comboMap so cmdProc can try its next dispatcher; a wrong
        // argument count throws GuidoInvalidSignatureException.
        String cmd = argv[1].toString();
        String[] items = null;
        boolean processed = true;
        int pos;
        GuidoComboBoxValue cbv = null;
        Integer index;
        index = comboMap.get(cmd); // retrieve method index
        if (index == null) {
            return false; // failed to find method, return safe
        }

        switch (index.intValue()) {
            case SET_MAXIMUM_LENGTH:
                if (argv.length == 3) {
                    setMaximumLength(argv[2].toString());
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setMaximumLength", getTypeString(), getName(), Guido.getMethodSignature("setMaximumLength"));
                }
            break;

            case GET_MAXIMUM_LENGTH:
                if (argv.length != 2) {
                    throw new GuidoInvalidSignatureException(interp, "getMaximumLength", getTypeString(), getName(), Guido.getMethodSignature("getMaximumLength"));
                }
                interp.setResult(TclInteger.newInstance(getMaximumLength()));
            break;
            case SET_TRANSLATE:
                if (argv.length == 3) {
                    setTranslate(argv[2].toString());
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(), Guido.getMethodSignature("setTranslate"));
                }
            break;

            case GET_TRANSLATE:
                if (argv.length != 2) {
                    throw new GuidoInvalidSignatureException(interp, "getTranslate", getTypeString(), getName(), Guido.getMethodSignature("getTranslate"));
                }
                interp.setResult(TclString.newInstance(getTranslate()));
            break;

            case SET_FILE_ACCESS:
                if (argv.length == 3) {
                    setFileAccess(argv[2].toString());
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setFileAccess", getTypeString(), getName(), Guido.getMethodSignature("setFileAccess"));
                }
            break;

            case GET_FILE_ACCESS:
                if (argv.length != 2) {
                    throw new GuidoInvalidSignatureException(interp, "getFileAccess", getTypeString(), getName(), Guido.getMethodSignature("getFileAccess"));
                }
                interp.setResult(TclString.newInstance(getFileAccess()));
            break;

            case SET_EXCLUSIVE:
                if (argv.length == 3) {
                    setExclusive(Guido.stringToBoolean(interp, argv[2].toString()));
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setExclusive", getTypeString(), getName(), Guido.getMethodSignature("setExclusive"));
                }
            break;

            case IS_EXCLUSIVE:
                if (argv.length != 2) {
                    throw new GuidoInvalidSignatureException(interp, "isExclusive", getTypeString(), getName(), Guido.getMethodSignature("isExclusive"));
                }
                interp.setResult(TclBoolean.newInstance(isExclusive()));
            break;

            case ADD_ITEM:
                if (argv.length == 3) {
                    addItem(argv[2].toString());
                } else {
                    throw new GuidoInvalidSignatureException(interp, "addItem", getTypeString(), getName(), Guido.getMethodSignature("addItem"));

                }
            break;

            case GET_ITEM_AT:
                if (argv.length == 3) {
                    pos = TclInteger.get(interp, argv[2]);
                    cbv = (GuidoComboBoxValue) getItemAt(pos);
                    interp.setResult(TclString.newInstance(cbv.getInternalValue()));
                } else {
                    throw new GuidoInvalidSignatureException(interp, "getItemAt", getTypeString(), getName(), Guido.getMethodSignature("getItemAt"));
                }
            break;

            case REMOVE_ITEM:
                if (argv.length == 3) {
                    removeItem(argv[2].toString());
                } else {
                    throw new GuidoInvalidSignatureException(interp, "removeItem", getTypeString(), getName(), Guido.getMethodSignature("removeItem"));
                }
            break;

            case REMOVE_ITEM_AT:
                if (argv.length == 3) {
                    removeItemAt(TclInteger.get(interp, argv[2]));
                } else {
                    throw new GuidoInvalidSignatureException(interp, "removeItemAt", getTypeString(), getName(), Guido.getMethodSignature("removeItemAt"));
                }
            break;

            case REMOVE_ALL_ITEMS:
                if (argv.length == 2) {
                    removeAllItems();
                } else {
                    throw new GuidoInvalidSignatureException(interp, "removeAllItems", getTypeString(), getName(), Guido.getMethodSignature("removeAllItems"));
                }
            break;

            case SET_ALTERNATIVE_VALUES:
                // The list commands take any number of values; for example setAlternativeValues A
                // B gives entries 0 and 1 the alternates A and B, and no values at all clears the
                // list.
                items = new String[argv.length - 2];
                for (int i = 0; i < argv.length - 2; i++) {
                    items[i] = argv[i + 2].toString();
                }
                setAlternativeValues(items);
            break;

            case SET_VALUES:
                // The current value is read before the list is replaced and re-applied afterwards.
                String oldVal = getCurrentValue();
                items = new String[argv.length - 2];
                for (int i = 0; i < argv.length - 2; i++) {
                    items[i] = argv[i + 2].toString();
                }
                setValues(items);
                setCurrentValue(oldVal);
            break;

            case SET_MAXIMUM_ROW_COUNT:
                if (argv.length == 3) {
                    setMaximumRowCount(TclInteger.get(interp, argv[2]));
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setMaximumRowCount", getTypeString(), getName(), Guido.getMethodSignature("setMaximumRowCount"));
                }
            break;

            case GET_MAXIMUM_ROW_COUNT:
                if (argv.length == 2) {
                    interp.setResult(TclInteger.newInstance(getMaximumRowCount()));
                } else {
                    throw new GuidoInvalidSignatureException(interp, "getMaximumRowCount", getTypeString(), getName(), Guido.getMethodSignature("getMaximumRowCount"));
                }
            break;

            case SET_STATUS_ITEM:
                if (argv.length == 3) {
                    currentValueStatusItem = new CurrentValueStatusItem(argv[2].toString());
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setStatusItem", getTypeString(), getName(), Guido.getMethodSignature("setStatusItem"));
                }
            break;

            case SET_VALUE_IN_STATUS_ITEM:
                if (argv.length == 3) {
                    // The item is registered with the client as soon as it is created.
                    valueInStatusItem = new ValueInStatusItem(argv[2].toString());
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setValueInStatusItem", getTypeString(), getName(), Guido.getMethodSignature("setValueInStatusItem"));
                }
            break;

            case SET_NULL_ALLOWED:
                if (argv.length == 3) {
                    boolean isNullAllowed = Guido.stringToBoolean(interp, argv[2].toString());
                    setNullAllowed(isNullAllowed);
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setNullAllowed", getTypeString(), getName(), Guido.getMethodSignature("setNullAllowed"));
                }
            break;

            case USE_ASSIST_KEY:
                if (argv.length == 3) {
                    // Controls whether space and the assist key toggle the popup in
                    // reallyProcessKeyEvent.
                    isAssistAllowed = Guido.stringToBoolean(interp, argv[2].toString());
                } else {
                    throw new GuidoInvalidSignatureException(interp, "useAssistKey", getTypeString(), getName(), Guido.getMethodSignature("useAssistKey"));
                }
            break;

            case SET_UI_ACTIVE:
                if (argv.length == 3) {
                    setUIActive(Guido.stringToBoolean(interp, argv[2].toString()));
                } else if (argv.length == 2) {
                    // With no argument the box becomes UI active.
                    setUIActive(true);
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setUIActive", getTypeString(), getName(), Guido.getMethodSignature("setUIActive"));
                }
            break;

            case GET_ITEM_COUNT:
                if (argv.length == 2) {
                    interp.setResult(TclInteger.newInstance(getItemCount()));
                } else {
                    throw new GuidoInvalidSignatureException(interp, "getItemCount", getTypeString(), getName(), Guido.getMethodSignature("getMaximumRowCount"));
                }
            break;

            case SET_SHARED_LIST:
                if (argv.length == 3) {
                    setSharedListName(argv[2].toString());
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setSharedList", getTypeString(), getName(), Guido.getMethodSignature("setSharedList"));
                }
            break;

            case SET_SORTED_LIST:
                if (argv.length == 3) {
                    setSortedList(Guido.stringToBoolean(interp, argv[2].toString()));
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setSortedList", getTypeString(), getName(), Guido.getMethodSignature("setSortedList"));
                }
            break;

            case SET_VALUE_IN_DISPLAY_STATUS_ITEM:
                if (argv.length == 3) {
                    // Display status items replace the alternate text of the entries rather than
                    // their internal values.
                    valueInDisplayStatusItem = new ValueInStatusItem(argv[2].toString(), GuidoComboBoxValue.ALTERNATE_VALUE);
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setValueInDisplayStatusItem", getTypeString(), getName(), Guido.getMethodSignature("setValueInDisplayStatusItem"));
                }
            break;

            case SET_ALTERNATIVE_MLT_KEYS:
                items = new String[argv.length - 2];
                for (int i = 0; i < argv.length - 2; i++) {
                    items[i] = argv[i + 2].toString();
                }
                setAlternativeMLTKeys(items);
            break;

            case ADD_SELECTION_SCRIPT:
                if (argv.length == 3) {
                    // A later call replaces the script; it runs when the popup closes.
                    selectionScript = argv[2].toString();
                } else {
                    throw new GuidoInvalidSignatureException(interp, "addSelectionScript", getTypeString(), getName(), Guido.getMethodSignature("addSelectionScript"));
                }
            break;

            case SET_DEFAULTS_MANAGEMENT:
                if (argv.length == 3) {
                    setDefaultsManagement(Guido.stringToBoolean(interp, argv[2].toString()));
                } else {
                    throw new GuidoInvalidSignatureException(interp, "setDefaultsManagement", getTypeString(), getName(), Guido.getMethodSignature("setDefaultsManagement"));
                }
            break;

            default:
                processed = false;
                break;
        }

        return processed;
    }

    private DataBuffer createDefaultsManagerBuffer() {
        // The form lookup is used without a null check, so the box must sit inside a GuidoForm.
        // Outside a table the table name is sent empty and no row is sent.
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        if (buffer != null) {
            GuidoForm thisForm = Guido.getForm(this);
            buffer.setStringValue("function_name", thisForm.getDefaultsFunctionKey());
            buffer.setStringValue("form_name", thisForm.getDefaultsFormKey());
            buffer.setStringValue("field_name", getName());
            if (table != null) {
                buffer.setStringValue("table", table.getName());
                buffer.setIntegerValue("table_row", table.getCurrentRow());
            } else {
                buffer.setStringValue("table", "");
            }
        }
        return buffer;
    }

    /**
     * Registered with the client under its key on construction; each update is applied to the
     * current value on the event thread, and a clear applies null.
     */
    private class CurrentValueStatusItem implements StatusItem {
        private String key = null;

        public CurrentValueStatusItem(String key) {
            this.key = key;
            ClientManager.getSharedInstance().registerStatusItem(key, this);
        }

        @Override
        public void updateStatus(String key, final String value) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setCurrentValue(value);
                }
            });
        }

        @Override
        public void clearStatus(String key) {
            // A cleared status clears the current value through the same path as an update.
            updateStatus(key, null);
        }

        public String getKey() {
            return (key);
        }

        public void cleanup() {
            ClientManager.getSharedInstance().unRegisterStatusItem(key, this);
        }
    }

    /**
     * Pushes a newline-separated list into the box, as internal values or as alternates depending
     * on what. Only text followed by a newline counts: a, b, c separated by two newlines gives a
     * and b, and text after the last newline is dropped.
     */
    private class ValueInStatusItem implements StatusItem {
        private String key = null;
        private int what;

        public ValueInStatusItem(String key) {
            this(key, GuidoComboBoxValue.INTERNAL_VALUE_TRANSLATE);
        }

        public ValueInStatusItem(String key, int what) {
            this.key = key;
            this.what = what;
            ClientManager.getSharedInstance().registerStatusItem(key, this);
        }

        @Override
        public void updateStatus(String key, final String value) {
            if (value != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Captured before the rebuild and re-applied after it, so the selection
                        // survives a refreshed list.
                        final String currentValue = getCurrentValue();

                        Vector<String> items = new Vector<String>();

                        int start = 0;

                        for (int pos = 0; pos < value.length(); pos++) {
                            if (value.charAt(pos) == '\n') {
                                String item = value.substring(start, pos);
                                start = pos + 1;
                                items.add(item);
                            }
                        }

                        // Action events are suppressed so a pushed list does not look like a user
                        // choice.
                        setMultipleItems(items.toArray(new String[0]), what, false);

                        setCurrentValue(currentValue);
                    }
                });
            }
        }

        @Override
        public void clearStatus(String key) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // A cleared status empties the list on the event thread.
                    removeAllItems();
                }
            });
        }

        public String getKey() {
            return (key);
        }

        public void cleanup() {
            ClientManager.getSharedInstance().unRegisterStatusItem(key, this);
        }
    }

    private class MouseWheelComboBoxListener implements MouseWheelListener {

        public MouseWheelComboBoxListener() {
        }

        /**
         * @see MouseWheelListener#mouseWheelMoved(MouseWheelEvent)
         */

        @Override
        public void mouseWheelMoved(MouseWheelEvent mwe) {
            if (GuidoComboBox.this != null) {
                // Only acts when the box itself, not its editor field, holds keyboard focus.
                Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                if (component == GuidoComboBox.this) {
                    final int units = mwe.getWheelRotation();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The selection moves by the wheel rotation and is clamped to the
                            // list, the upper bound first: from index 2 of four entries a rotation
                            // of 3 gives 5, clamped to 3.
                            int newIndex = getSelectedIndex() + units;
                            int maxIndex = getItemCount() - 1;

                            newIndex = newIndex > maxIndex ? maxIndex : newIndex;
                            newIndex = newIndex < 0 ? 0 : newIndex;

                            setSelectedIndex(newIndex);
                            repaint();
                        }
                    });
                }
            }
        }
    }

    /**
     * Editor whose component is a GuidoField that routes its keys to the box, closes the popup
     * when focus moves on and drops focus events exchanged with the box. setItem writes display
     * text unless ignoreSetItem is set; getItem returns a matching entry for exclusive boxes,
     * otherwise the typed text.
     */
    private class GuidoComboBoxEditor implements ComboBoxEditor, FocusListener {
        protected GuidoField editor;

        public GuidoComboBoxEditor() {
            editor = new GuidoField() {
                @Override
                public void removeNotify() {
                    // The client's focus manager is switched off while the field is removed from
                    // its parent and switched back on afterwards.
                    ClientManager.getSharedInstance().disableFocusManager();
                    super.removeNotify();
                    ClientManager.getSharedInstance().enableFocusManager();
                }

                @Override
                protected void processFocusEvent(FocusEvent e) {
                    // Focus passing to or from the box itself is dropped, matching the filter in
                    // the box's own processFocusEvent.
                    if (e.getOppositeComponent() != GuidoComboBox.this) {
                        super.processFocusEvent(e);
                    }
                }

                @Override
                public void processKeyEvent(KeyEvent event) {
                    // All keys go to the box, so navigation, the assist key and exclusive matching
                    // apply while typing in the field.
                    GuidoComboBox.this.processKeyEvent(event);
                }

                @Override
                public void transferFocus() {
                    if (GuidoComboBox.this.isPopupVisible()) {
                        GuidoComboBox.this.setPopupVisible(false);
                    }
                    super.transferFocus();
                }

                @Override
                public void transferFocusBackward() {
                    if (GuidoComboBox.this.isPopupVisible()) {
                        GuidoComboBox.this.setPopupVisible(false);
                    }
                    super.transferFocusBackward();
                }
            };
            editor.addFocusListener(this);
            // The field has no border of its own, so only the box's border, including the error
            // border, is shown.
            editor.setBorder(null);
        }

        @Override
        public Component getEditorComponent() {
            return (editor);
        }

        @Override
        public void setItem(Object anObject) {
            // While the popup is open, browsing calls this without changing the typed text.
            if (!ignoreSetItem()) {
                if (anObject != null) {
                    editor.setCurrentValue(anObject.toString());
                } else {
                    editor.setCurrentValue("");
                }
            }
        }

        @Override
        public Object getItem() {
            Object result = null;

            if (GuidoComboBox.this.isExclusive()) {
                // For an exclusive box, text that prefixes an entry returns that entry, so typing
                // ban gives the Banana entry; callers therefore receive either a
                // GuidoComboBoxValue or a String.
                int index = searcher.findSelection(editor.getCurrentValue());
                if (index >= 0) {
                    result = getItemAt(index);
                }
            }

            if (result == null) {
                result = editor.getCurrentValue();
            }

            return (result);
        }

        @Override
        public void selectAll() {
            editor.selectAll();
        }

        @Override
        public void focusGained(FocusEvent e) {
            // Temporary focus changes, such as those caused by the popup, do not reselect the
            // text.
            if (!e.isTemporary()) {
                editor.selectAll();
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
        }

        @Override
        public void addActionListener(ActionListener l) {
            editor.addActionListener(l);
        }

        @Override
        public void removeActionListener(ActionListener l) {
            editor.removeActionListener(l);
        }

    }

    /**
     * Prefix search over the display text of the list, holding the search key between calls.
     * Sorted lists use binary search, all others a linear scan; findSelection of a String searches
     * for that text and restores the stored key afterwards.
     */
    private class ComboBoxListSearcher {
        private String key;
        private boolean exclusive;

        public void newSearch(boolean excl) {
            // An exclusive search starts from an empty key and grows by typed characters; a
            // non-exclusive one starts from the editor text.
            exclusive = excl;

            if (exclusive) {
                key = "";
            } else {
                key = getEditor().getItem().toString();
            }
        }

        public int findSelection() {
            if (isSortedList()) {
                return (findSelectionBinary());
            } else {
                return (findSelectionLinear());
            }
        }

        public int findSelection(String value) {
            String oldKey = key;
            key = value;
            int result = -1;
            if (isSortedList()) {
                result = findSelectionBinary();
            } else {
                result = findSelectionLinear();
            }
            key = oldKey;
            return result;
        }

        public int findSelection(char c) {
            if (exclusive) {
                Messager.debug("GuidoComboBox - find selection exclusive");
                // Backspace drops the last character, other control characters are ignored and
                // printable characters are appended; non-exclusive searches re-read the editor
                // text instead.
                if (Character.isISOControl(c)) {
                    if (c == KeyEvent.VK_BACK_SPACE) {
                        key = key.substring(0, key.length() - 1);
                    }
                } else {
                    key = key + c;
                }
            } else {
                key = getEditor().getItem().toString();
            }

            return (findSelection());
        }

        private int findSelectionLinear() {
            // Returns the first entry whose text starts with the key ignoring case, or -1; an
            // empty key matches the first entry, so with Cat and Bob listed, the key b returns 1.
            int start = 0;
            int end = getModel().getSize();
            int iPatternLen = 0;
            int iSelected = -1;
            int curSelected = -1;
            String sItem = null;

            if (key != null) {
                iPatternLen = key.length();
            }

            for (int pos = start; pos < end; pos++) {
                sItem = getModel().getElementAt(pos).toString();
                if (sItem.length() >= iPatternLen) {
                    if (sItem.substring(0, iPatternLen).equalsIgnoreCase(key)) {
                        iSelected = pos;
                        curSelected = iSelected;
                        break;
                    }
                } else {
                    iSelected = curSelected;
                }
            }

            return (curSelected);
        }

        private int findSelectionBinary() {
            // Expects entries sorted case-insensitively. Any match is found first, the part to its
            // left is searched again until no earlier match turns up, then the index walks back
            // while prefixes still match. With Bar, Beta, Bob and Cat listed, key b hits index 1,
            // then 0, and returns 0.
            int curSelected = -1;

            if (key == null) {
                return (curSelected);
            }

            int nextMatch = -1;
            int first = 0;
            int last = getModel().getSize() - 1;
            int iPatternLen = key.length();

            curSelected = findSelectionBinarySearch(first, last);
            nextMatch = findSelectionBinarySearch(first, curSelected - 1);

            while ((nextMatch >= 0) && (nextMatch != curSelected)) {
                curSelected = nextMatch;
                nextMatch = findSelectionBinarySearch(first, curSelected - 1);
            }

            // now spin back till we cant match the key
            // as we get a first pass match to key, but we need the first hit on the list

            for (int pos = curSelected; (pos >= first); pos--) {
                boolean cmp;
                String sItem = getModel().getElementAt(pos).toString();

                if (sItem.length() > iPatternLen) {
                    cmp = sItem.substring(0, iPatternLen).equalsIgnoreCase(key);
                } else {
                    cmp = (sItem.equalsIgnoreCase(key));
                }

                if (cmp == false) {
                    break;
                }

                curSelected = pos;
            }

            return (curSelected);
        }

        private int findSelectionBinarySearch(int initialFirst, int initialLast) {
            // Binary search over the inclusive range, comparing the key with each entry's prefix
            // of the key's length, or with the whole entry when it is not longer; returns some
            // matching index or -1, and an empty range returns -1.
            int curSelected = -1;
            int iPatternLen = 0;
            int first = initialFirst;
            int last = initialLast;

            if (key == null) {
                return (curSelected);
            }

            iPatternLen = key.length();

            while (last >= first) {
                int mid = (first + last) / 2;
                String sItem = getModel().getElementAt(mid).toString();
                int cmp;

                if (sItem.length() > iPatternLen) {
                    cmp = key.compareToIgnoreCase(sItem.substring(0, iPatternLen));
                } else {
                    cmp = key.compareToIgnoreCase(sItem);
                }

                if (cmp < 0) {
                    last = mid - 1;
                } else if (cmp > 0) {
                    first = mid + 1;
                } else {
                    curSelected = mid;
                    return (curSelected);
                }
            }

            return (curSelected);
        }

    }

    /**
     * On opening, the popup refreshes a shared list, saves the current value for cancelling, makes
     * a non-editable box editable so typing goes to the field, freezes the editor text, preselects
     * the matching entry and sizes itself. On closing it restores editability, commits or restores
     * the value, returns focus and resumes table editing.
     */
    private class GuidoPopupMenuListener implements PopupMenuListener {
        /**
         * True when the box was non-editable at opening, so closing must set it non-editable
         * again.
         */
        private boolean originallyExclusive = true;

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            checkForSharedList();
            // Saved here so Escape and a cancelled close can restore it.
            oldValue = getCurrentValue();
            popupWasCancelled = false;

            if (!isEditable()) {
                originallyExclusive = true;
                setEditable(true);
                getGuidoField().selectAll();
            } else {
                originallyExclusive = false;
            }

            // Freezes the editor text while the list is browsed; reset when the popup closes.
            setIgnoreSetItem(true);
            searcher.newSearch(originallyExclusive);

            int index = searcher.findSelection(oldValue);
            if (getSelectedIndex() != index) {
                if (index != -1) {
                    setSelectedIndex(index);
                }
            }

            BasicComboPopup comp = (BasicComboPopup) e.getSource();

            if (comp instanceof JPopupMenu) {
                JPopupMenu popup = (JPopupMenu) comp;
                // The explicit size from the last opening is cleared so the popup's natural height
                // is measured again.
                popup.setPreferredSize(null);

                Dimension size = new Dimension();

                // Width grows to the widest item text plus a scrollbar, capped at twice the box
                // width; a wider list within that cap gets half a scrollbar width extra. With a
                // box 100 wide and a 16-pixel scrollbar, an item of 150 gives 174 and one of 250
                // gives 200.
                size.width = getBounds().width;
                size.height = popup.getPreferredSize().height;
                int maxWidth = size.width;
                FontMetrics metrics = getFontMetrics(getFont());
                int scrollBarWidth = ((Integer) UIManager.get("ScrollBar.width")).intValue();
                int newWidth = 0;

                for (int i = 0; i < getItemCount(); i++) {
                    newWidth = SwingUtilities.computeStringWidth(metrics, getItemAt(i).toString()) + scrollBarWidth;
                    size.width = Math.max(size.width, newWidth);
                }

                JScrollPane scrollPane = (JScrollPane) popup.getComponent(0);
                scrollPane.addMouseWheelListener(new MouseWheelListener() {

                    @Override
                    public void mouseWheelMoved(MouseWheelEvent mwe) {
                        // Wheel events with zero rotation are consumed; rotated ones reach the
                        // list.
                        if (mwe.getWheelRotation() == 0) {
                            mwe.consume();
                        }
                    }
                });

                scrollPane.setHorizontalScrollBar(new JScrollBar(JScrollBar.HORIZONTAL));
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

                scrollPane.setMaximumSize(size);

                if (size.width > maxWidth) {
                    if (size.width > 2 * maxWidth) {
                        size.width = 2 * maxWidth;
                    } else {
                        size.width += (scrollBarWidth / 2);
                    }
                } else {
                    size.width = maxWidth;
                }

                // A box using a shared list copies the source's popup height.
                if (sharingComboBoxPopupSize != null) {
                    size.height = sharingComboBoxPopupSize.height;
                }

                scrollPane.setPreferredSize(size);

                // The popup is never narrower than its current bounds.
                size.width = Math.max(size.width, comp.getBounds().width);
                popup.setPreferredSize(size);
            }

            requestFocusInWindow();
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

            // Captured before focus moves, so editing can resume in the same cell afterwards.
            final int column = tableeditor != null ? tableeditor.lastColumn : -1;
            final int row = tableeditor != null ? tableeditor.lastRow : -1;

            requestFocusInWindow();
            // superRequestFocus bypasses the override that would send focus to the editor field.
            superRequestFocus();

            if (originallyExclusive) {
                setEditable(false);
                originallyExclusive = false;
            }

            setIgnoreSetItem(false);
            // A cancelled popup re-applies the value saved at opening; otherwise the highlighted
            // entry is committed through setSelectedItem, which fires valueChanged, and a
            // dependency event follows.
            if (popupWasCancelled) {
                if (oldValue != null) {
                    setCurrentValue(oldValue.toString());
                }
            } else {
                if (getSelectedIndex() >= 0) {
                    setSelectedItem(getItemAt(getSelectedIndex()));

                    if (!isEditable()) {
                        getEditor().selectAll();
                    }
                }
                fireGuidoDependencyEvent();
            }

            oldValue = null;
            if (tableeditor != null && table != null) {
                table.requestFocusInWindow();
                // Editing of the saved cell restarts later on the event thread, after the popup
                // has finished closing.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        table.editCellAt(row, column);
                    }
                });
            } else {
                requestFocusInWindow();
            }
            if (selectionScript != null) {
                ClientManager.getSharedInstance();
                // The script name and this widget's proc name are each wrapped in double quotes.
                ClientManager.invokeClientScript("\"" + selectionScript + "\"", "\"" + GuidoObjectHelper.getProcName(GuidoComboBox.this) + "\"");
            }
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
    }

    private class ComboBoxItemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            fireGuidoDependencyEvent();
        }
    }

    /**
     * This class renders the contents of the combo box when it is a table cell.
     */
    private class GuidoComboBoxTableCellRenderer extends JLabel implements TableCellRenderer {

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(Guido.getAAHints(g));
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The view column is converted to the model column for the cell-enabled check.
            column = table.convertColumnIndexToModel(column);

            String text;
            if (value == null) {
                text = getDisplayValue(getDefaultValue());
            } else {
                if (value instanceof GuidoComboBoxValue) {
                    text = ((GuidoComboBoxValue) value).getDisplayValue();
                } else {
                    text = getDisplayValue(value.toString());
                }
            }
            setText(text);
            setOpaque(true);

            boolean coloured = false;
            if (GuidoComboBox.this.foregroundOverride) {
                setForeground(GuidoComboBox.this.getForeground());
            } else {
                if (((GuidoTable) table).getGuidoTableModel().isCellEnabled(row, column)) {
                    // check colour conditionals
                    if (!GuidoComboBox.this.getGuidoField().refreshColour(this, (GuidoTable) table, row)) {
                        if (!GuidoComboBox.this.getGuidoField().refreshColour(this, text)) {
                            setForeground(UIManager.getColor("Table.foreground"));
                        } else {
                            coloured = true;
                        }
                    } else {
                        coloured = true;
                    }
                } else {
                    setForeground(UIManager.getColor("TextField.inactiveForeground"));
                }
            }
            // A cell coloured by a condition keeps that colour even when its row is selected.
            boolean selected = table.getRowSelectionAllowed() && !coloured && table.isRowSelected(row);
            if (selected) {
                this.setOpaque(true);
                this.setBackground(table.getSelectionBackground());
            }
            if (!coloured && !selected) {
                // Even rows use Table.alternateCellColor and odd rows Table.background.
                if (row % 2 == 0) {
                    this.setBackground(UIManager.getColor("Table.alternateCellColor"));
                } else {
                    this.setBackground(UIManager.getColor("Table.background"));
                }
            }

            return this;
        }
    }

    /**
     * This class edits the combo box content whilst in table cell mode.
     */
    private class GuidoComboBoxTableCellEditor implements GuidoTableCellEditor {
        protected EventListenerList listenerList = new EventListenerList();
        protected transient ChangeEvent changeEvent = null;
        int lastColumn = -1;
        int lastRow = -1;

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            GuidoField field = getGuidoField();
            if (isEditable()) {
                field.getCaret().setVisible(true);
            }
            String displayValue = null;

            if (value != null) {
                displayValue = value.toString();
            }
            // An empty cell starts from the display form of the column default.
            if (displayValue == null) {
                displayValue = getDisplayValue(getDefaultValue());
            }
            // An unmatched cell text selects nothing.
            setSelectedItem(getModelValueFor(displayValue));
            field.setCurrentValue(displayValue);
            field.refreshColour(field, (GuidoTable) table, row);
            lastRow = row;
            lastColumn = column;
            return GuidoComboBox.this;
        }

        @Override
        public void setCellEditorValue(String value) {
            // The action listener is detached while the value is set, so filling the editor is not
            // treated as a user action.
            removeActionListener(actionListener);
            setSelectedItem(value);
            addActionListener(actionListener);
            if (isEditable()) {
                getGuidoField().setCurrentValue(value);
            }
        }

        @Override
        public Object getCellEditorValue() {
            // An editable box reports the field text, otherwise the selected entry's internal
            // value; either is then mapped through getInternalValue, so display text typed into
            // the field becomes its internal value and a missing value becomes the empty string.
            String value = null;

            if (isEditable()) {
                value = getGuidoField().getCurrentValue();
            } else {
                int index = getSelectedIndex();

                if (index >= 0) {
                    GuidoComboBoxValue cbv = (GuidoComboBoxValue) getItemAt(index);

                    value = cbv.getInternalValue();
                }
            }
            return (getInternalValue(value));
        }

        @Override
        public boolean isCellEditable(EventObject event) {
            return true;
        }

        @Override
        public boolean stopCellEditing() {
            // Listeners are notified last to first with one ChangeEvent, created on first use and
            // reused afterwards; stopping always succeeds.
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == CellEditorListener.class) {
                    if (changeEvent == null) {
                        changeEvent = new ChangeEvent(this);
                    }
                    ((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
                }
            }
            return true;
        }

        @Override
        public void cancelCellEditing() {
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == CellEditorListener.class) {
                    if (changeEvent == null) {
                        changeEvent = new ChangeEvent(this);
                    }
                    ((CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
                }
            }
        }

        @Override
        public boolean shouldSelectCell(EventObject event) {
            // Only a mouse press selects the cell, and it also moves focus to the box.
            boolean result = false;

            if (isCellEditable(event)) {
                if (event instanceof MouseEvent && ((MouseEvent) event).getID() == MouseEvent.MOUSE_PRESSED) {
                    GuidoComboBox.this.requestFocusInWindow();
                    result = true;
                }
            }
            return (result);
        }

        @Override
        public void addCellEditorListener(CellEditorListener l) {
            listenerList.add(CellEditorListener.class, l);
        }

        @Override
        public void removeCellEditorListener(CellEditorListener l) {
            listenerList.remove(CellEditorListener.class, l);
        }
    }

    @Override
    public void setSelectedItem(Object o) {
        // The editor text is updated before the superclass selects, so the field already shows the
        // entry when selection events fire. valueChanged is fired on every call, even for the same
        // entry, unless any legacy callback flag is set.
        getEditor().setItem(o);
        super.setSelectedItem(o);
        if ((!getLegacyAction()) && (!getLegacyDependency()) && (!getLegacyValidation())) {
            if ((!getLegacyFocusGainedAction()) && (!getLegacyFocusLostAction())) {
                this.fireGuidoActionEvent("valueChanged");
            }
        }
    }

    @Override
    public void setEnabled(boolean b) {
        // When disabling, or when already disabled, a focused box gets a synthetic focus-lost
        // event, so its focus listeners run and clear the error highlight.
        if (!b || !isEnabled()) {
            if (hasFocus()) {
                processFocusEvent(new FocusEvent(this, FocusEvent.FOCUS_LOST));
            }
        }
        // The effective state combines the request with the dependency result: setEnabled true
        // after a failed dependency leaves the box disabled.
        boolean enabledWithDependency = b && getDependencyPassed();

        super.setEnabled(enabledWithDependency);

        if (hasFocus() || getGuidoField().hasFocus()) {
            getEditor().selectAll();
        }
    }

    @Override
    protected void processFocusEvent(FocusEvent e) {
        // Focus listeners therefore see only focus entering or leaving the box and its field taken
        // together.
        Object source = e.getSource();
        Object opposite = e.getOppositeComponent();

        // ignore focus moving between the combo box and its own editor field
        if ((source != this || opposite != getGuidoField()) && (opposite != this || source != getGuidoField())) {
            super.processFocusEvent(e);
        }
    }
    /**
     * Free-form properties keyed by name; only clearGuidoProperties empties them.
     */
    private Map<String, Object> guido_properties = new HashMap<>();
    
    @Override
    public void setGuidoProperty(String key, Object value){
        guido_properties.put(key, value);
    }
    
    @Override
    public Object getGuidoProperty(String key){
        return guido_properties.get(key);
    }
    
    @Override
    public void clearGuidoProperties(){
        guido_properties.clear();
    }
}
