/*
 * Holds one entry of a control panel's tree: a bit-flag type, a label that a translation may
 * replace, two-slot arrays of command type, command string, image name and icon, plus tooltip,
 * status item and hidden, selected and UI-active flags. When the shared MLT object exists, the
 * label constructor registers a callback that overwrites label, while label_NoMLT keeps the
 * original text as the translation key. String getters return an empty string in place of null.
 * Every indexed accessor clamps its index into 0..1 instead of throwing.
 */
package com.lannovan.gui;

import com.lannovan.client.ClientManager;
import com.lannovan.mlt.GuidoMLTHandler;

import javax.swing.Icon;

/**
 * Class that represents an item in a tree in a ControlPanel.
 */
public class ControlPanelItem implements Cloneable{
    // The number of parameters defined
    final static int NUM_PARAMS = 2 ;

    // Flags that define the control panel item
    final public static int UNDEFINED = 0x0000 ;

    // Data type indicates the special states of an item
    // (Immutable, Title, Menu Bar,...)
    final public static int IMMUTABLE = 0x0001 ;
    /**
     * Each flag occupies its own bit, so flags combine with OR and are tested with AND.
     */
    final public static int TITLE     = 0x0002 ;
    final public static int MENUBAR   = 0x0004 ;
    final public static int MENU      = 0x0008 ;
    final public static int TOOLBAR   = 0x0010 ;
    final public static int LABEL     = 0x0020 ;
    final public static int ITEM      = 0x0040 ;
    final public static int SEPARATOR = 0x0080 ;
    final public static int LINK      = 0x0100 ;
    final public static int COMPONENT = 0x0200 ;
    final public static int TOGGLE    = 0x0400 ;
    final public static int RADIO     = 0x0800 ;
    final public static int CHECKBOX  = 0x1000 ;

    /**
     * Combined values: MENUBAR_TITLE 0x0006, TOOLBAR_TITLE 0x0012, TOGGLE_ITEM 0x0440, RADIO_ITEM
     * 0x0C00, CHECKBOX_ITEM 0x1400.
     */
    final public static int MENUBAR_TITLE   = TITLE | MENUBAR ;
    final public static int TOOLBAR_TITLE   = TITLE | TOOLBAR ;
    final public static int TOGGLE_ITEM     = TOGGLE | ITEM ;
    final public static int RADIO_ITEM      = RADIO | TOGGLE ;
    final public static int CHECKBOX_ITEM   = CHECKBOX | TOGGLE ;

    /**
     * Bitmask built from the flags above.
     */
    private int dataType ;
    private String label ;
    /**
     * Untranslated original label, returned as the translation key; label itself may be
     * overwritten by the translation callback.
     */
    private String label_NoMLT ;
    /**
     * Each array holds NUM_PARAMS slots, and slot 0 is the one the index-free getters and setters
     * use.
     */
    private String[] cmdType ;
    private String[] cmdStr ;
    private String[] image;
    private String tip ;
    private String statusItem;
    private boolean isUIActive;
    private Icon[] icon;
    private boolean hidden ;
    private boolean selected ;

    // Constructors
    public ControlPanelItem() {
        // Arrays are allocated with all-null entries, so string getters return empty strings and
        // getIcon returns null until something is set.
        dataType = UNDEFINED ;
        label = null ;
        label_NoMLT = null ;
        cmdType = new String[NUM_PARAMS] ;
        cmdStr = new String[NUM_PARAMS] ;
        image = new String[NUM_PARAMS] ;
        tip = null ;
        statusItem = null;
        isUIActive = false;
        icon = new Icon[NUM_PARAMS] ;
        hidden = false ;
        selected = false;
    }
    public ControlPanelItem(String l) {
        this(l, null, null, null, UNDEFINED) ;
    }
    public ControlPanelItem(String l, int dt) {
        this(l, null, null, null, dt) ;
    }
    public ControlPanelItem(String l, String ct, String cs, int dt) {
        this(l, ct, cs, null, dt) ;
    }
    public ControlPanelItem(String l, String ct, String cs, String img, int dt) {
        label_NoMLT = l ;
        label = l ;
        // The callback keeps this item reachable from the MLT object and may later overwrite any
        // label set through setLabel.
        if(ClientManager.getMLT() != null) {
            ClientManager.getMLT().registerGuidoTranslation(l, new GuidoMLTHandler() {
                public void applyTranslatedText(String translatedText) {
                    label = translatedText;
                }
            });
        }
        cmdType = new String[NUM_PARAMS] ;
        cmdType[0] = ct ;
        cmdStr = new String[NUM_PARAMS] ;
        cmdStr[0] = cs ;
        image = new String[NUM_PARAMS] ;
        image[0] = img ;
        icon = new Icon[NUM_PARAMS] ;
        dataType = dt ;
    }

    /**
     * Creates a shallow copy of this item object.
     *
     * @return An Object which is a clone of this object.
     */
    public Object clone() {
        // Builds the copy through the no-arg constructor, so the copy registers no translation
        // callback; arrays are copied element by element into new arrays, while the Icon and
        // String elements are shared.
        ControlPanelItem tmp = new ControlPanelItem() ;
        tmp.dataType = this.dataType ;
        tmp.label = this.label ;
        System.arraycopy(this.cmdType, 0, tmp.cmdType, 0, NUM_PARAMS) ;
        System.arraycopy(this.cmdStr, 0, tmp.cmdStr, 0, NUM_PARAMS) ;
        System.arraycopy(this.image, 0, tmp.image, 0, NUM_PARAMS) ;
        System.arraycopy(this.icon, 0, tmp.icon, 0, NUM_PARAMS) ;
        tmp.statusItem = this.statusItem ;
        tmp.isUIActive = this.isUIActive;
        tmp.tip = this.tip ;
        tmp.hidden = this.hidden ;
        tmp.selected = this.selected ;
        return tmp ;
    }
    
    // Test Methods
    public boolean isUndefined() {
        // UNDEFINED is 0, so this test is true for any dataType; e.g. a TITLE item also reports
        // isUndefined.
        return (((dataType & UNDEFINED) == UNDEFINED) ? true : false) ;
    }
    public boolean isImmutable() {
        return (((dataType & IMMUTABLE) == IMMUTABLE) ? true : false) ;
    }
    public boolean isTitle() {
        // Each test checks one bit, so a combined type passes several, e.g. MENUBAR_TITLE passes
        // both isTitle and isMenuBar.
        return (((dataType & TITLE) == TITLE) ? true : false) ;
    }
    public boolean isLink() {
        return (((dataType & LINK) == LINK) ? true : false) ;
    }
    public boolean isMenuBar() {
        return (((dataType & MENUBAR) == MENUBAR) ? true : false) ;
    }
    public boolean isMenu() {
        return (((dataType & MENU) == MENU) ? true : false) ;
    }
    public boolean isToolbar() {
        return (((dataType & TOOLBAR) == TOOLBAR) ? true : false) ;
    }
    public boolean isSeparator() {
        return (((dataType & SEPARATOR) == SEPARATOR) ? true : false) ;
    }
    public boolean isComponent() {
        return (((dataType & COMPONENT) == COMPONENT) ? true : false) ;
    }
    public boolean isHidden() {
        return hidden ;
    }
    public boolean isUIActive() {
        return isUIActive;
    }
    public boolean isSelected() {
        return selected  ;
    }
    public void makeMutable() {
        // Subtracts the bit only when it is set, so the other bits are untouched, e.g. 0x0003
        // becomes 0x0002.
        if(isImmutable())
            dataType -= IMMUTABLE ;
    }
    
    // Getter methods
    public int getDataType() {
        return dataType ;
    }
    public String getLabel() {
        return label == null ? new String() : label ;
    }
    public String getLabelMLTKey() {
        return label_NoMLT == null ? "" : label_NoMLT ;
    }
    public String getCmdType() {
        return getCmdType(0) ;
    }
    public String getCmdType(int i) {
        // Out-of-range indices clamp instead of throwing, e.g. -1 reads slot 0 and 5 reads slot 1.
        i = (i < 0) ? 0 : (i >= NUM_PARAMS) ? (NUM_PARAMS - 1) : i ;
        return cmdType[i] == null ? new String() : cmdType[i] ;
    }
    public String getCmdStr() {
        return getCmdStr(0) ;
    }
    public String getCmdStr(int i) {
        i = (i < 0) ? 0 : (i >= NUM_PARAMS) ? (NUM_PARAMS - 1) : i ;
        return cmdStr[i] == null ? new String() : cmdStr[i] ;
    }
    public String getImage() {
        return getImage(0) ;
    }
    public String getImage(int i) {
        i = (i < 0) ? 0 : (i >= NUM_PARAMS) ? (NUM_PARAMS - 1) : i ;
        return image[i] == null ? new String() : image[i] ;
    }
    public String getToolTip() {
        return tip == null ? new String() : tip ;
    }

    public String getStatusItem() {
        return statusItem == null ? new String() : statusItem ;
    }

    public Icon getIcon() {
        return getIcon(0) ;
    }
    public Icon getIcon(int i) {
        i = (i < 0) ? 0 : (i >= NUM_PARAMS) ? (NUM_PARAMS - 1) : i ;
        // Unlike the string getters, this can return null.
        return icon[i] ;
    }
    
    // Setter methods
    public void setDataType(int dt) {
        dataType = dt ;
    }
    public void setLabel(String l) {
        label = l ;
    }
    public void setCmdType(String ct) {
        setCmdType(ct, 0) ;
    }
    public void setCmdType(String ct, int i) {
        i = (i < 0) ? 0 : (i >= NUM_PARAMS) ? (NUM_PARAMS - 1) : i ;
        cmdType[i] = ct ;
    }
    public void setCmdStr(String cs) {
        setCmdStr(cs, 0) ;
    }
    public void setCmdStr(String cs, int i) {
        i = (i < 0) ? 0 : (i >= NUM_PARAMS) ? (NUM_PARAMS - 1) : i ;
        cmdStr[i] = cs ;
    }
    public void setImage(String im) {
        setImage(im, 0) ;
    }
    public void setImage(String im, int i) {
        i = (i < 0) ? 0 : (i >= NUM_PARAMS) ? (NUM_PARAMS - 1) : i ;
        image[i] = im ;
    }
    public void setToolTip(String t) {
        tip = t ;
    }

    public void setStatusItem(String s) {
        statusItem = s ;
    }

    public void setUIActive(boolean b) {
        isUIActive = b;
    }
    public void setIcon(Icon ic) {
        setIcon(ic, 0) ;
    }
    public void setIcon(Icon ic, int i) {
        i = (i < 0) ? 0 : (i >= NUM_PARAMS) ? (NUM_PARAMS - 1) : i ;
        icon[i] = ic ;
    }
    public void setHidden(boolean h) {
        hidden = h ;
    }
    public void setSelected(boolean s) {
        selected = s ;
    }

    public String toString() {
        // With a null or empty label, cmdStr[0] is returned, which may itself be null.
        if(label == null || label.equals(""))
            return cmdStr[0] ;
        return label ;
    }
}
