package com.lannovan.guido;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DockableBar;
import com.jidesoft.swing.JideSplitButton;
import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.gui.AlertPopup;
import com.lannovan.gui.AncestorAdapter;
import com.lannovan.gui.Messager;
import com.lannovan.gui.TclWriter;
import com.lannovan.mlt.MLTKeyHandler;
import com.lannovan.util.RunAfterOnEDT;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * A toolbar to hold buttons, label and editable text fields.  Theoretically
 * any UI object that extends JComponent can be in the toolbar.  Typically,
 * objects are added at the end of a linear layout, but other positions can be
 * specified with BorderLayout constants if desired, however, for practical
 * reasons, the first besides end should be BorderLayout.WEST.
 *
 * <pre>
 * <b>Specific methods for this object:</b>
 *
 * GuidoToolBar guido_toolbar name -option value
 *
 * where options are one of:
 *      -opaque y/n
 *      -size {width height}
 *      -location {x y}
 *      -label "string of this toolbars label"
 *      -hidden true/false
 *      -floating true/false
 *      -mode mode1 mode2 mode3 ...
 *      -dependent object (see GuidoObject)
 *      -objects option_list
 *      -delayed_script  "script that will be evaluated after Guido UI frame is visible"
 *      -delayed_script_local "script that will be written with toolbar in localscript. (Systems)
                                use only"
 * <pre>
 *
 * Note:  if -objects option_list is to remain, it must be listed as the last option in the
 * toolbar's creation statement.
 *
 * @see GuidoObject
 * @see GuidoMenu
 */
public class GuidoToolBar extends CommandBar implements Command,GuidoContainer, GuidoControlBar, Configurable,
        StatusItem
{
     //
     // saved layout constraint
     //
     Object layoutConstraint = null;
     /**
     * Label displayed with toolbar.
     */
     private GuidoLabel label = null;
    /**
     * helper for GuidoEvents
     */
    private GuidoEventHandler guidoEventHandler = null;
    /**
     * defines whether initial dependency has been set
     */
    private boolean dependentSet = false;
    /**
     * helper for Ancestry locking handler
     */
    private GuidoAncestry ancestry = null;
    /**
     * defines whether toolbar's label has with border (i.e., "[ label ]")
     */
    private boolean labelBorder = false;
    /**
     * String script that will be eval'd after delaying until the *_gui function
     * has been fully executed.
     */
    private String delayedScript = null;
    /**
     * defines whether the GuidoToolBar's delayed script has been evaluated (if exists)
     * The GuidoToolBar script is eval'd (if exists) after the gui frame is displayed
     */
    private boolean delayedScriptProcessed = true;
    /**
     * defines whether the GuidoToolBar's delayed script is for locality only
     * (i.e., a local script)
     */
    private boolean delayedScriptLocal = false;
    /**
     * String containing mode(s) under which menu should be enabled (non-case sensitive).
     */
    private String modeStr = new String();
    /**
     * @deprecated
     * Used to state whether the menu has been hidden from all mode enumerations (to allow hiding)
     * This is no longer needed and can be removed once code is sure it's no longer used anywhere
     */
     private boolean menuHidden = false;
    /**
     * variable to remember if the menu was intially created as 'hidden' -- i.e. -hidden true was in the
     * create statement.  A simple call to setHidden(false) won't clear this because this remembers the
     * initial state.
     */
     private boolean initiallyHidden = false;
    /**
     * Holds MLT key to used as the toolbar's title
     */
     private String toolbarTitleMLTKey;

    private GuidoControlBarGroup groupParent=null;

     /**
     * Create a GuidoToolBar object
     * @param name    The name of the toolbar
     */
     public GuidoToolBar(String name){
          super(name,name);
          //
          // Now initialize the properties and Guido specific components
          //
          getContext().setInitSide(1);
          setPaintBackground(true);
          setStretch(false);
          setFloatable(true);
          setHidable(true);
          setRearrangable(true);
          setTitle(name);
          setBorderPainted(true);
          guidoEventHandler = new GuidoEventHandler(this);

          //
          // handler for delayed scripts
          //
          DelayedScriptHandler handler = new DelayedScriptHandler();
          // One handler serves as both an ancestor and a hierarchy listener, so whichever event
          // comes first once the frame exists can run the delayed script. The handler removes
          // itself after the script is processed or when there is none.
          addAncestorListener(handler);
          addHierarchyListener(handler);
          //
          // because this toolbar is within the JIDE framework, there isn't any means
          // of knowing when it's destroyed by JIDE.
          //
          AlertPopup.addListener(this);

          // This is a separate listener that is never removed, so every re-parenting, such as
          // docking or floating, schedules another clamp of the screen position.
          addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                // need to run after the containing GuidoFrame has been laid out
                SwingUtilities.invokeLater(()->constrainLayoutToGraphicDevices());
            }
            @Override
            public void ancestorRemoved(AncestorEvent event) {
            }
            @Override
            public void ancestorMoved(AncestorEvent event) {
            }
          });


     }

    private long constrainLayoutWaitDuration=0;
    
    public void constrainLayoutToGraphicDevices()
    {
        // This runs once per ancestorAdded, deferred through invokeLater, and again from each
        // retry. The floating check below uses the state at the time the call runs, not the state
        // at the time it was scheduled.
        Container parent = GuidoFrame.getPenultimateToGuidoFrameParent(this);
        if (parent==null) {
            // Retries every 500 ms while the toolbar has no parent below a GuidoFrame, giving up
            // once 15000 ms of waiting has built up, so at most 30 retries follow the first
            // attempt. The duration is never reset, so a toolbar that is re-parented later gets no
            // further retries.
            if (constrainLayoutWaitDuration < 15000) {
                // try again in 1/2 second
                final long waitDuration = 500;
                constrainLayoutWaitDuration += waitDuration;
                RunAfterOnEDT.runAfter(waitDuration, () -> constrainLayoutToGraphicDevices());
            }
            return;
        }
        // Only a visible, floating toolbar is clamped. A docked toolbar's position belongs to the
        // dock layout, so it is left alone.
        if (isVisible() && isFloating()) {
            try {
                // getBounds returns a fresh Rectangle. It keeps its width and height but has its
                // origin replaced with the parent's screen position. For example, a 200x40 bar
                // with a parent at (1900,1000) gives bounds (1900,1000,200,40) and a center of
                // (2000,1020).
                final Rectangle screenBounds = this.getBounds();
                final Point screenLoc = parent.getLocationOnScreen();
                screenBounds.x = screenLoc.x;
                screenBounds.y = screenLoc.y;
                final Point absCenter = new Point(screenLoc.x+screenBounds.width/2, screenLoc.y+screenBounds.height/2);
                DialogPlacementHelper.clampToSafeScreenLocation(parent, screenBounds, absCenter);
            } catch (IllegalStateException ex) {
                Messager.debug(ex.getMessage());
            }
        }
    }

    /**
     * Create a GuidoToolBar object
     * @param interp    The Tcl interpreter
     * @param name      The name of the toolbar
     * @param body      Tcl list of the body of GuidoMenu(options,commands)
     * @exception       TclException
     */
     public GuidoToolBar(Interp interp, String name, TclObject body) throws TclException {
          this(name);
          GuidoObjectHelper.jaclConstructor(this,interp,name,body, GuidoObjectHelper.AddToParentEnum.BEFORE_EVAL);
     }

    /**
     * Sets the script that will be eval'd after delaying until the *_gui function
     * has been fully executed.
     *
     * @param delayedScript
     */
    public void setDelayedScript(String delayedScript) {
        // A fake toolbar ignores this and the other setters guarded by isFake. It accepts the call
        // but does nothing, so it has no delayed script and stays processed.
        if (isFake)
            return;
     //
     // Note "this.delayedScript != null" should never be null after the first
     // time because a script can only be evaluted once.
     //
        if (this.delayedScript == null && delayedScript != null) {
            this.delayedScript = delayedScript;
            this.delayedScriptProcessed = false;
        }
     }
     /**
     * Gets the script (if exists) that will be eval'd after delaying until the *_gui function
     * has been fully executed.
     *
     * @return String
     */
    public String getDelayedScript() {
        return this.delayedScript;
    }

     /**
     * String used in ToString() method.  The parameter string allows other
     * methods to use ToString() but expand on their uniqueness.
     *
     * @return String
     */
    public String paramString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("name=" + getName());
        return buffer.toString();
    }
     /**
     * @see  paramString
     * @return String
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(" + getClass().getName() + ")");
        buffer.append("[");
        buffer.append(paramString());
        buffer.append("]");
        return buffer.toString();
    }
    /**
     * Process a TCL command.
     * @param interp     The interpreter that the command was received from.
     * @param argv       Array of the arguments. The command name is argv[0],
     * @exception TclException A standard Tcl exception.
     **/
     public void cmdProc(Interp interp, TclObject[]argv) throws TclException {
          // argv must hold at least the command name and the method name. With fewer elements,
          // argv[1] throws ArrayIndexOutOfBoundsException before any handler runs.
          String name = argv[0].toString();
          String cmd  = argv[1].toString();
          //
          // allow GuidoEventHandler process methods
          //
          if (GuidoEventHandler.processCallbackMethods(interp,argv,this))
               return;
          //
          // allow toolbar set property methods
          //
          if ( processToolBarMethods(interp,argv) )
               return;
          //
          // allow shared object methods
          //
          if (GuidoObjectHelper.processObjectMethods(interp,argv,this))
               return;
          //
          // unknown method
          //
          throw new GuidoUnknownMethodException(interp,"GuidoToolBar",getName(),cmd);

     }
      /**
     * Return the current hidden value.  Typically this call is made before the toolbar
     * has been realized and so the public isHidden command cannot be used.
     * @return boolean - true == toolbar is initially hidden; otherwise false. If
     * the toolbar was never specifically hidden at creation time, then this will return
     * false even if, after creation and before this call, setHidden(true) was run.
     */
     public boolean isInitiallyHidden(){
        return this.initiallyHidden;
     }

     /**
     * @deprecated
     * Sets the guidomenu as hidden.  Used to state whether the menu has been hidden from
     * all mode enumerations This is no longer applicable and this method can be
      * removed once code is sure it's no longer used anywhere.
     * @param hidden  true == menu hidden; otherwise false
     */
     public void setMenuHidden(boolean hidden){
          this.menuHidden = hidden;
     }

      /**
      * @deprecated
     * Returns true if the menu is hidden from all mode enumerations; otherwise false.
     * This is no longer applicable and this method can be removed once code is sure it's
      * no longer used anywhere.
     * @return boolean true is menu is hidden; otherwise false.
     */
     public boolean isMenuHidden(){
          return this.menuHidden;
     }
     /**
     * Hide/show the toolbar.
     *
     * @param hidden  true == hide the toolbar; otherwise false.
     */
     public synchronized void setHidden(boolean hidden)
     {
         if (isFake)
            return;
          // The arguments are captured as finals for the Runnable. The key is read now, but the
          // manager lookup happens later on the EDT, so a bar re-keyed in between is looked up by
          // its old key.
          final boolean fhidden = hidden;
          final String key = this.getKey();
          // The work is always deferred to the EDT, even when the caller is already on it. As a
          // result, isHidden() can still report the old state right after this returns.
          SwingUtilities.invokeLater(new Runnable(){
               public void run(){
                  if (getDockableBarManager() != null) {
                     DockableBar bar = getDockableBarManager().getDockableBar(key);
                     if(fhidden) {
                          getDockableBarManager().hideDockableBar(key);
                          // Despite its name, initiallyHidden is overwritten on each successful
                          // hide or show, so it tracks the last requested state.
                          GuidoToolBar.this.initiallyHidden = true;
                     } else {
                        boolean exception_caught = false;
                            try{
                                // showing the bar may throw for some toolbars
                                getDockableBarManager().showDockableBar(key);
                                GuidoToolBar.this.initiallyHidden = false;
                            } catch (Exception e){
                                exception_caught = true;
                            }
                            if (exception_caught) {
                                // fall back to floating the bar and showing it again
                                try {
                                    bar.setFloatable(true);
                                    bar.setFloating();
                                    getDockableBarManager().floatDockableBar(bar, new Rectangle(0, 0, 100, 100));
                                    getDockableBarManager().showDockableBar(key);
                                } catch (Exception e) {
                                    Messager.warning("Unable to display requested toolbar.");
                                    Messager.debug(e.toString());
                                }
                            }
                     }
                  }
                  //
                  // no dockable bar manager available
                  //
                  else {
                    // Without a dockable bar manager, the hidden flag is only updated when the
                    // context's hidden state actually differs from the request. A repeated request
                    // leaves it as it is.
                    if( fhidden && !getContext().isHidden()) {
                      if (getDockableBarManager() != null)
                        getDockableBarManager().hideDockableBar(key);
                      GuidoToolBar.this.initiallyHidden = true;
                    } else if( !fhidden && getContext().isHidden()) {
                      if(getDockableBarManager() != null)
                        getDockableBarManager().showDockableBar(key);
                        GuidoToolBar.this.initiallyHidden = false;
                    }
                  }
               }
          });
     }
     /**
     * Hide/show the toolbar where the string parameter is expected to be the value
      * "fully"; otherwise set to Guido TRUE/FALSE value.
     *
     * @param hidden  'fully' will hide the toolbar and also mark it as menu hidden
     */
     public void setHidden(String hidden){
          // "fully" is compared case-sensitively. Any other string is read as a Guido true/false
          // value, and both paths end in the boolean overload.
          if(hidden.equals("fully")){
               setHidden(true);
               setMenuHidden(true);
          } else {
               boolean hiddenBool = Guido.isGuidoTrueValue(hidden);
               setHidden(hiddenBool);
          }
     }

     /**
     * Sets the location of the toolbar (currently ignored)
     * @param x     x location
     * @param y     y location
     */
     public void setLocation(String x, String y){
     }

     /**
     * Sets the size of the toolbar (currently ignored)
     * @param width     toolbar width
     * @param height    toolbar height
     */
     public void setSize(String width, String height){
     }
      /**
      * Sets the initial mode of the toolbar; the argument is not evaluated.
      * @param floating floating value
      */
      public void setFloating(String floating)
      {
        if (isFake)
            return;

          // The argument is never read, so "-floating false" still sets init mode 1, the same as
          // true.
          getContext().setInitMode(1);
     }
      /**
      * Set the title for the toolbar.  Note MLT registration still occurs even if
      * the toolbar is labeled or not labeled and MLT is on panel.
      * @param label label string
      */
      public void setLabel(String label){
          if (isFake)
            return;

          setGuidoLabel(label);
          this.toolbarTitleMLTKey = label;
          // The translation handler only applies values whose key matches the most recent label,
          // so retitling from an older registration is skipped. This registration happens on every
          // call, even when the label is empty.
          ClientManager.getMLT().registerGuidoTranslation(label, new MLTKeyHandler() {
                    public void applyValue(String key, String translatedValue)
                    {
                        if (key.equals(toolbarTitleMLTKey))
                            setTitle(translatedValue);
                    }
                });

     }
        /**
      * Gets the corresponding GuidoObject
      * @return GuidoObject
      */
    public GuidoObject getObject() {
        return GuidoObjectHelper.getObject(this);
    }

    /**
     * Gets the Tcl procedure name of this object
     * @return String
     */
    @Override
    public String getProcName() {
        return GuidoObjectHelper.getProcName(this);
    }

    /**
     * Gets the Guido type string of this object
     * @return String
     */
    @Override
    public String getTypeString() {
        return GuidoObjectHelper.getTypeString(this);
    }


     /**
      * Inserts label into the toolbar.  If "setLabel" has not
      * been issued, then no label is inserted.
      *
      * @param newLabel    New label defined for this toolbar.  If null, no label is set
      */
     public void setGuidoLabel(String newLabel){
          this.label = GuidoContainerHelper.setGuidoLabel(this,newLabel, this.labelBorder);
     }
    /**
     * Gets the GuidoLabel for this container.  If no label has been set then null is returned
     * @return GuidoLabel   Null if no label has been defined
     */
     public GuidoLabel getGuidoLabel(){
          return GuidoContainerHelper.getGuidoLabel(this.label,this.labelBorder);
     }
     /**
      * Gets the text for the toolbar label as a string
      */
     public String getLabelText(){
          return GuidoObjectHelper.getLabelText(this);
     }
     /**
      * Gets the MLT registered label key
      */
     public String getLabelMLTKey() {
         return GuidoObjectHelper.getLabelMLTKey(this);
     }
     /**
     * Sets the width of the toolbar as a function of a base character size
     * @param x    Normalized Guido UI font dependent character size in X
     */
     public void setWidthBaseChar(double x ){
          GuidoObjectHelper.setWidthBaseChar(this,x);
     }
     /**
     * Width of the toolbar as a function of a base character size
     * @return x  Normalized Guido UI font dependent character size in X
     */
     public double getWidthBaseChar(){
          return GuidoObjectHelper.getWidthBaseChar(this);
     }
     /**
     * Sets the height of the toolbar as a function of a base character size
     * @param y    Normalized Guido UI font dependent character size in Y
     */
     public void setHeightBaseChar(double y ){
          GuidoObjectHelper.setHeightBaseChar(this,y);
     }
     /**
     * Height of the toolbar as a function of a base character size
     * @return y  Normalized Guido UI font dependent character size in Y
     */
     public double getHeightBaseChar(){
          return GuidoObjectHelper.getHeightBaseChar(this);
     }
     /**
     * Sets the font style to any on the following:  Plain, Italic, Bold, Underline, Inverse
     * @param style     String to set the style to
     */
     public void setFontStyle(String style){
          GuidoObjectHelper.setFontStyle(this,style);
     }
     /**
     * Sets the font color to the value defined
     * @param fontcolor    Font color value
     */
     public void setFontColor(Color fontcolor){
          GuidoObjectHelper.setFontColor(this,fontcolor);
     }
     /**
     * Get the font style
     * @return String      Font style
     */
     public String getFontStyle(){
          return GuidoObjectHelper.getFontStyle(this);
     }
     /**
     * Get the layout constraint for this object
     * @return String      Layout constraint
     */
     public String getLayoutConstraint(){
          // This cast throws ClassCastException if a non-String constraint was stored through
          // setLayoutConstraint.
          return (String)this.layoutConstraint;
     }
     /**
     * Set the layout constraint for this object
     * @see getLayoutConstraint
     * @see BorderLayout
     * @param     Layout constraint
     */
     public void setLayoutConstraint(Object constraint) {
          this.layoutConstraint = constraint;
     }
     /**
     * Creates a tool tip.  It's overridden here to make sure the
     * tooltips are displayed appropriately when multiple guiframes
     * are displayed.
     * @return JToolTip
     */
     public JToolTip createToolTip(){
          return GuidoObjectHelper.createToolTip(this);
     }
     /**
     * Get tooltip window location.  It's overridden here to make sure the
     * tooltips are displayed were the mouse cursor is originally at.
     * @return JToolTip
     */
     public Point getToolTipLocation(MouseEvent me){
          return GuidoObjectHelper.getToolTipLocation(this,me);
     }
     /**
     * Get tooltip text
     * @return String Tooltip text
     */
     public String getToolTipText(){
          return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
     }
     /**
      * Gets the text of the tooltip for this object registered on a particular
      * MouseEvent at the location of the mouse pointer.  This overrides a method
      * in JComponent
      * @param me MouseEvent
      * @return String tooltip   If string length is 0, then no tooltip should be displayed
      */
     public String getToolTipText(MouseEvent me) {
          // The MouseEvent is not used. The text comes from the component tooltip, the same as the
          // no-argument overload.
          return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
     }

     /**
     * Sets the Input AllowedFieldMask only for components that allow it.
     * Buttons, labels and text fields are some examples of this but any UI object
     * can be set (for other reason this allows it).  If valid, input allowed determines
     * whether the object should be sensitive to input or not.  For instance a text field
     * does not allow input from the user if isEnable is set to false (i.e., it "grays out").
      * If inputAllowed is set to false, the value is set to 'false' and the UI element
      * no longer accepts input from the user and no disable imagery is used.
     */
      public void setInputAllowed(boolean b){
          GuidoContainerHelper.setInputAllowed(this,b);
      }
     /**
     * Gets the Input AllowedFieldMask only for components that allow it or
      * null if not relevant (e.g., for labels or buttons
      * Buttons, labels and text fields are some examples of this but any UI object
      * can be set (for other reason this allows it).  If valid, input allowed determines
      * whether the object should be sensitive to input or not.  For instance a text field
      * does not allow input from the user if isEnable is set to false (i.e., it "grays out").
     * If inputAllowed is set to false, the value is set to 'false' and the
     * UI element no longer accepts input from the user and no disable imagery is used.
     *
     */
    public boolean isInputAllowed() {
        return GuidoContainerHelper.isInputAllowed(this);
    }
     /**
     * Sets the dependent object label.  When a dependent object performs
     * some type of action the toolbar then does something else.
     * @param   obj  GuidoUIObject or GuidoContainer
     */
     public void setDependent(Object obj){
          // dependentSet only records that a dependency was requested at some point. Only
          // GuidoUIObject arguments actually add a listener, and each call adds another one.
          if(!dependentSet){
               dependentSet = true;
          }
          if(obj instanceof GuidoUIObject)
               addGuidoListener(((GuidoUIObject)obj).getGuidoEventHandler().getGuidoDependencyListener());
     }
     /**
     * Add GuidoEventListener
     * @param l   GuidoEventHande
     */
     public void addGuidoListener(GuidoEventListener l){
          this.guidoEventHandler.addGuidoListener(l);
     }
     /**
     * Remove GuidoEventListener
     * @param l   GuidoEventHande
     */
     public void removeGuidoListener(GuidoEventListener l){
          this.guidoEventHandler.removeGuidoListener(l);
     }
     /**
     * Propogate Action event to registered listeners
     * @param eventtype Event type
     */
     public void fireGuidoActionEvent(String eventtype){
          this.guidoEventHandler.fireGuidoActionEvent(eventtype);
     }
     /**
     * Propogate dependent event to registered listeners
     */
     public void fireGuidoDependencyEvent(){
          this.guidoEventHandler.fireGuidoDependencyEvent();
     }

     private boolean isEnabledFromDependencyFlag=true;
     @Override
     public void setDependencyPassed(boolean isEnabledFromDependency) {
          isEnabledFromDependencyFlag = isEnabledFromDependency;
     }
     @Override
     public boolean getDependencyPassed() {
          return isEnabledFromDependencyFlag;
     }

     /**
     * Propogate validation event to registered listeners
     */
      @Override
     public void fireGuidoValidationEvent(){
          this.guidoEventHandler.fireGuidoValidationEvent();
     }
     /**
     * Returns the GuidoEventHandler GUID object
     * @return GuidoEventHandler
     */
     public GuidoEventHandler getGuidoEventHandler(){
          return this.guidoEventHandler;
     }
     /**
     * Gets the ancestry object -- this is used only as the public interface
     * to the hiding parent and locking components.
     * @return Ancestry
     */
     public Ancestry getAncestry(){
          if(ancestry == null)
               ancestry = new GuidoAncestry(this);
          return this.ancestry;
     }
      /**
      * Remove references to GuidoUIObjects that may continue persistence.
      * Methods to provide this are similar to those found in the GuidoEvent
      * handle. This will likely need to be over-ridden in the object (i.e.,
      * entity) that calls it first (in the object), does all contained reference processing
      * and calls super to do the cleanup referenced in this.
      */
       public void guidoObjectCleanup(){
          GuidoObjectHelper.guidoObjectCleanup(this);
          // The handler is replaced by whatever cleanup returns. After this it may be null, so the
          // listener and fire methods would throw.
          if(this.guidoEventHandler != null)
               this.guidoEventHandler = this.guidoEventHandler.cleanup();
           }


    /**
     * Adds GUID object to menu bar even though GuidoContainer insterface
     * is implemented.
     *
     * @param    obj - Tcl string list of options and params
     */
    @Override
     public void addGuidoObject(Object obj) {

         if (obj != null) {
            if (obj instanceof GuidoMenu) {
               final GuidoMenu menu = (GuidoMenu)obj;
               // Each GuidoMenu becomes a split button that always drops down, and it takes over
               // the menu's components.
               JideSplitButton splitButton = new JideSplitButton(((GuidoMenu)obj).getIcon()) {
                    @Override
                    public Dimension getPreferredSize() {
                        Dimension d = super.getPreferredSize();
                        int iconWide=menu.getIcon().getIconWidth();
                        int iconHigh=menu.getIcon().getIconHeight();
                        // this method is called before the image is available, so set minimum width
                        // without which, dropdownicon collapses towards label, which is hidden
                        if (iconWide < 20)
                            iconWide = 20;
                        if (iconHigh < 20)
                            iconHigh = 20;
                        int buttonSize = Math.max(iconWide,iconHigh);
                        if(this.getOrientation() == VERTICAL )
                        {
                            d.width = buttonSize+2;
                        }
                        else {
                            d.height = buttonSize+2;
                        }
                        return d;
                    }
                    
                    @Override
                    public JToolTip createToolTip(){
                         // arguably, this MAY work automatically
                         return GuidoObjectHelper.createToolTip(this);
                    }
                    @Override
                    public void setToolTipText(String text)
                    {
                        // A null tooltip is ignored, so any earlier text is kept instead of being
                        // cleared.
                        if (text != null)
                            super.setToolTipText(text);
                    }
               };
            
                String nextComponent = GuidoObjectHelper.getNextFocusableComponentName(menu);
                // The split button takes focus only when the menu names a next focusable
                // component, and it copies the menu's name so focus traversal can find it.
                if (nextComponent!=null) {
                    splitButton.setName(menu.getName());
                    GuidoObjectHelper.setNextFocusableComponentName(splitButton, nextComponent);
                    splitButton.setFocusable(true);
                } else {
                    splitButton.setFocusable(false);
                }
               splitButton.setAlwaysDropdown(true);
               // This makes the toolbar itself transparent, not the button, every time a menu is
               // added.
               this.setOpaque(false);
               
               //
               // register the split button with the GuidoMenu
               //
               menu.setParentButton(splitButton);
               if (menu.buttonBorder) {
                   splitButton.setBorder(BorderFactory.createRaisedBevelBorder());
                   splitButton.setBorderPainted(true);
               }
               Component[] components = menu.getMenuComponents();
               // Adding to the split button moves each component out of the menu, because a Swing
               // component has only one parent.
               for (Component c : components)
                    splitButton.add(c);
               this.add(splitButton);
            } else {
                 if (obj instanceof GuidoFiller) {
                     addSeparator();
                 } else {
                     // Non-button components default to priority 1.
                     int priority = 1;
                     if (obj instanceof GuidoButtonWidget)
                         priority = ((GuidoButtonWidget) obj).getButtonPriority();
                     // priority is passed as a layout constraint, not as an index
                     super.add((Component) obj, Integer.valueOf(priority));
                 }
            }
         }
     }

    @Override
     public void addGuidoObject(Object obj, Object constraint) {
         if (obj != null)
             super.add((Component) obj, constraint);
     }


    @Override
     public void removeGuidoObject(Object obj) {
        if (obj != null)
            super.remove((Component) obj);
    }

    @Override
    public void readConfig(BufferedReader in) throws IOException {
    }

    @Override
    public void writeConfig(PrintWriter out, int indent) throws IOException {
        // getMode never returns null, because modeStr starts empty and toLowerCase is called on
        // it. A setMode(null) would make it throw NullPointerException here.
        String mode = this.getMode();
        GuidoConfigTools.println(out, indent, "-hidden", isHidden());
        if (this.isFloating()) {
            // For a floating bar, the saved location and size come from its window, not from the
            // bar itself.
            Window w = SwingUtilities.windowForComponent(this);
            GuidoConfigTools.println(out, indent, "-floating", true);
            Point p = w.getLocation();
            String location = String.valueOf(p.x) + " " + String.valueOf(p.y);
            GuidoConfigTools.println(out, indent, "-location", location);
            Dimension d = w.getSize();
            String size = String.valueOf(d.width) + " " + String.valueOf(d.height);
            GuidoConfigTools.println(out, indent, "-size", size);
        } else {
            GuidoConfigTools.println(out, indent, "-floating", false);
        }
        // Delayed scripts are not written for the "user" mode.
        if ( !mode.equalsIgnoreCase("user") && this.getDelayedScript() != null )
            GuidoConfigTools.println(out, indent, "-delayed_script", this.getDelayedScript());
        if (mode != null && mode.length() > 0)
            GuidoConfigTools.println(out, indent, "-mode", mode);
        if( this.getLabelText() != null) {
            String label_key=null;
            GuidoLabel l = this.getGuidoLabel();
            if (l != null)
                label_key = l.getMLTKey();
            // The label is written as its MLT key, not as the displayed text. The key is null when
            // no GuidoLabel exists even though label text does.
            GuidoConfigTools.printlnDQ(out,indent,"-label",label_key);
        }
    }
    /**
     * Writes a delayed script that is designated for local delated modeling only.
     * The local script will be initalized beginning with the '-delayed script' option
     * and thus, any option prior to '-delayed script' will be ignored.
     *
     * @param out
     * @throws IOException
     */
    public void writeDelayedScriptLocal( PrintWriter out ) throws IOException {
        // This writes a Tcl "set <name>_items" holding the trimmed script, then a GuidoToolBar
        // block whose -delayed_script_local refers to that variable. getDelayedScript must be
        // non-null, or the trim throws.
        TclWriter   tclwriter = new TclWriter ( out );

        try {

            tclwriter.writeObjBegin(0, "set", getName() + "_items" );
                //
                // trim surrounding whitespace
                //
                String trimScript = this.getDelayedScript().trim();
                if ( !trimScript.isEmpty() ) {
                    trimScript += "\n";
                    tclwriter.writeProperty(2,trimScript);
                }
            tclwriter.writeObjEnd(0);
            tclwriter.writeObjBegin(0, "GuidoToolBar", getName());
                writeConfig(out, 4);
                tclwriter.writeProperty(1, "-delayed_script_local $" + this.getName() +  "_items" );
            tclwriter.writeObjEnd(0);

        }
        catch (IOException e) {
        }
        catch (Exception  IOexcept) {
        }

    }
     /**
     * Sets the mode string (The strings are in json that can be read back
     * in to define when the menu should be active)
     * @param mode String of modes allowing toolbar to be visible (i.e., mode1 mode2 mode3)
     */
     public void setMode(String mode){
        if (isFake)
            return;

        this.modeStr = mode;
     }
     /**
     * Gets the mode string of the toolbar
     * @return String mode string (lowercase only)
     */
      public String getMode()
      {
            // Modes compare in lowercase, but the stored string keeps its original case.
            return this.modeStr.toLowerCase();
      }
    /**
     * Process a delayed script.
     */
     public void processDelayedScript(GuidoInterp interp){
        if(interp != null && !this.delayedScriptProcessed) {
            try {
                // The processed flag is set before evaluation, so a script that throws is never
                // retried.
                this.delayedScriptProcessed = true;
                Messager.debug(this,"processing delayed script for '" + this.getName() + "'");
                // A local script is evaluated as it is. Other scripts are wrapped in a GuidoScript
                // command.
                if( this.delayedScriptLocal ) {
                    GuidoObjectHelper.processCommandBody(this,interp, this.delayedScript);
                } else {
                    GuidoObjectHelper.processCommandBody(this,interp, "GuidoScript " + this.delayedScript);
                }
            } catch(TclException e){
                Messager.debug(this,"Error processing script: " + e);
                Messager.debug(this,"Interp result: " + String.valueOf(interp.getResult()));
            }
        }
    }

      /**
       * Toolbar enablement method. Enables or disables the toolbar and its
       * children, taking their dependency state into account.
       * @param b boolean
       */
      public void setEnabled(boolean b) {
           // A child is enabled only when this call, the toolbar's own dependency and the child's
           // dependency all pass. Children that are not GuidoUIObjects follow the toolbar alone.
           final boolean enabledWithDependency = b && getDependencyPassed();
           for (int i=0; i<getComponentCount();i++) {
                final Component component = getComponent(i);
                boolean childEnabledWithDependency = enabledWithDependency;
                if (childEnabledWithDependency && component instanceof GuidoUIObject) {
                    final GuidoUIObject uiComponent=(GuidoUIObject)component;
                    childEnabledWithDependency = uiComponent.getDependencyPassed();
                }
                ((JComponent)component).setEnabled(childEnabledWithDependency);
            }
          super.setEnabled(enabledWithDependency);
      }

      /**
     * Process toolbar properties
     * @param interp     The interpreter that the command was received from.
     * @param argv       Array of the arguments. The command name is argv[0],
     * @exception TclException A standard Tcl exception.
     **/
     private boolean processToolBarMethods(Interp interp, TclObject[]argv) throws TclException{
          boolean processed = true;
          String name = argv[0].toString();
          String cmd = argv[1].toString();
          if(cmd.equals("setMode")){
               if(argv.length != 3)throw new GuidoInvalidSignatureException (interp,"setMode", this.getTypeString(), getName(),  Guido.getMethodSignature("setMode"));
               // Exceptions from setMode and setHidden are swallowed, so a bad value fails
               // silently.
               try{
                    this.setMode(argv[2].toString());
               }catch (Exception IOexcept) {
               }
          } else if(cmd.equals("setHidden")){
               if(argv.length != 3)throw new GuidoInvalidSignatureException (interp,"setHidden", this.getTypeString(), getName(),  Guido.getMethodSignature("setHidden"));
               try{
                    this.setHidden(argv[2].toString());
               }catch (Exception IOexcept) {
               }
          } else if(cmd.equals("isHidden")){
               if(argv.length != 2)throw new GuidoInvalidSignatureException (interp,"isHidden", this.getTypeString(), getName(),  Guido.getMethodSignature("isHidden"));
               interp.setResult( TclBoolean.newInstance(isHidden()));

          } else if(cmd.equals("setDelayedScript")){
               if(argv.length != 3)throw new GuidoInvalidSignatureException (interp,"setDelayedScript", this.getTypeString(), getName(),  Guido.getMethodSignature("setDelayedScript"));
               this.setDelayedScript(argv[2].toString());
          } else if(cmd.equals("setDelayedScriptLocal")){
                // The signature error reports setDelayedScript because that is the method the call
                // ends up in.
                if(argv.length != 3)throw new GuidoInvalidSignatureException (interp,"setDelayedScript", this.getTypeString(), getName(),  Guido.getMethodSignature("setDelayedScript"));
                // Marking the script as local happens before setDelayedScript, so an already-set
                // script is not replaced, yet it is marked unprocessed and will run again as
                // local.
                this.delayedScriptLocal = true;
                this.delayedScriptProcessed = false;
                this.setDelayedScript(argv[2].toString());
          } else if(cmd.equals("setLocation")){
               if(argv.length != 4)throw new GuidoInvalidSignatureException (interp,"setLocation", this.getTypeString(), getName(),  Guido.getMethodSignature("setLocation"));
               setLocation(argv[2].toString(),argv[3].toString());
          } else if(cmd.equals("setOpaque")){
               if(argv.length != 3)throw new GuidoInvalidSignatureException (interp,"setOpaque", this.getTypeString(), getName(),  Guido.getMethodSignature("setOpaque"));
               setOpaque(Guido.stringToBoolean(interp,argv[2].toString()));
          } else if(cmd.equals("setSize")){
               if(argv.length != 4)throw new GuidoInvalidSignatureException (interp,"setSize", this.getTypeString(), getName(),  Guido.getMethodSignature("setSize"));
               setSize(argv[2].toString(),argv[3].toString());
          } else if(cmd.equals("setFloating")){
               if(argv.length != 3)throw new GuidoInvalidSignatureException (interp,"setFloating", this.getTypeString(), getName(),  Guido.getMethodSignature("setFloating"));
               setFloating(argv[2].toString());
          } else if(cmd.equals("setLabel")){
               if(argv.length != 3)throw new GuidoInvalidSignatureException (interp,"setLabel", this.getTypeString(), getName(),  Guido.getMethodSignature("setLabel"));
               setLabel(argv[2].toString());
          } else if(cmd.equals("setStatusItem")){
               if(argv.length != 3)throw new GuidoInvalidSignatureException (interp,"setStatusItem", this.getTypeString(), getName(),  Guido.getMethodSignature("setStatusItem"));
               setStatusItem(argv[2].toString());
          } else {
               processed = false;
          }

          return processed;

     }

     /**
     * Class to hanlde delayed script evaluation after the Guido frame is visible.
     */
     class DelayedScriptHandler extends AncestorAdapter implements HierarchyListener {
          @Override
          public void ancestorAdded(AncestorEvent event) {
               callProcessDelayedScript();
          }
          @Override
          public void hierarchyChanged(HierarchyEvent e){
               callProcessDelayedScript();
          }
          private void callProcessDelayedScript(){
               boolean removeListeners = true;
               // The listeners stay attached until an interpreter exists for this frame, and are
               // removed once the script has been run or there is nothing pending.
               if(!GuidoToolBar.this.delayedScriptProcessed){
                    Interp interp = Guido.getInterpForFrame(GuidoToolBar.this);
                    if(interp == null)
                       removeListeners = false; // No interp found, wait until someone creates one!
                    else
                       processDelayedScript((GuidoInterp)interp);
               }
               if(removeListeners){
                    GuidoToolBar.this.removeAncestorListener(this);
                    GuidoToolBar.this.removeHierarchyListener(this);
               }
          }
     }
     //
     // property storage
     //
     private Map<String, Object> guido_properties = new HashMap<>();
     public void setGuidoProperty(String key, Object value)
     {
         guido_properties.put(key,value);
     }
     public Object getGuidoProperty(String key)
     {
         return guido_properties.get(key);
     }
     public void clearGuidoProperties()
     {
         guido_properties.clear();
     }

    public void setGroupParent(GuidoControlBarGroup group) {
         groupParent = group;
     }
     
     public GuidoControlBarGroup getGroupParent() {
         return groupParent;
     }

    @Override
    public void updateStatus(String key, String value) {
        // The key is matched case-insensitively. A status update for any other key leaves the bar
        // as it is.
        if (key.equalsIgnoreCase(statusItemKey))
            this.setHidden(false);  // show
    }

    @Override
    public void clearStatus(String key) {
        // Any cleared key hides the bar, whether or not it matches statusItemKey.
        this.setHidden(true); // hide
    }

    /*
     * status item support
     */
    private String statusItemKey=null;
    void setStatusItem(String key)
    {
        statusItemKey = key;
        // Registering makes the bar auto-hiding: it is shown on a matching status update and
        // hidden when a status is cleared.
        ClientManager.getSharedInstance().registerStatusItem(key, this);
    }
    public boolean isAutoHiding()
    {
        return statusItemKey!= null;
    }
    
    private boolean isFake = false;
    public void setFake()
    {
        isFake = true;
    }


    @Override
    public void setFloating()
    {
        if (isFake)
            return;
        try {
            // A vetoed change to floating is reported as an error and not thrown, so the caller
            // cannot tell that floating failed.
            super.setFloating();
        } catch (PropertyVetoException e) {
            Messager.error(e.toString());
        }
    }

}
