package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.gui.Messager;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * This class provides a dropdown list of line style properties rendered as lines
 * in the list and as a selectable combo.
 */
public class StringLineStyles extends JPanel implements Command, GuidoWidget,
        GuidoTableCell, ActionListener, LazySized {

   private static final int SIZE_W = 75;
   private static final int SIZE_H = 30;
   private static final int PAD = 4;

   private static final int EDIT_PANEL_WIDTH = 350;
   private static final int EDIT_PANEL_HEIGHT = 250;
   private static final int LABEL_WIDTH = 130;
   private static final int ROW_HEIGHT = 40;
   private static final int ROW_HEIGHT_PAD = 2;

   String[] JOIN_LIST = { JOIN_MITER, JOIN_ROUND, JOIN_BEVEL };
   String[] JOIN_LIST_SYMBOLS = { JOIN_MITER_SYMBOL, JOIN_ROUND_SYMBOL,
         JOIN_BEVEL_SYMBOL };
   String[] END_LIST = { CAP_BUTT, CAP_ROUND, CAP_SQUARE };
   String[] END_LIST_SYMBOLS = { CAP_BUTT_SYMBOL, CAP_ROUND_SYMBOL,
         CAP_SQUARE_SYMBOL };

   /** The possible line styles or patterns */
   public static final String[] LINE_STYLES = { "---", "...", "-.-", "- -",
         "-..-", "-...", "-- --", "center", "phantom", "-..-.." };

   /** The dash pattern represented by the declared Style Name */
   private static final float[][] DASH_PATTERN = { null,
         { 5.0F, 5.0F },
         { 10.0F, 5.0F, 5.0F, 5.0F },
         { 10.0F, 10.0F },
         { 10.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F },
         { 10.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F },
         { 20.0F, 10.0F },
         { 40.0F, 10.0F, 10.0F, 10.0F },
         { 40.0F, 10.0F, 10.0F, 10.0F, 10.0F, 10.0F },
         { 10.0F, 5.0F, 5.0F, 10.0F, 5.0F, 5.0F } };

   public static final String CAP_BUTT = new String("Butt");
   public static final String CAP_ROUND = new String("Round");
   public static final String CAP_SQUARE = new String("Square");
   public static final String CAP_BUTT_SYMBOL = new String("|");
   public static final String CAP_ROUND_SYMBOL = new String("(");
   public static final String CAP_SQUARE_SYMBOL = new String("[");
   public static final String JOIN_MITER = new String("Miter");
   public static final String JOIN_ROUND = new String("Round");
   public static final String JOIN_BEVEL = new String("Bevel");
   public static final String JOIN_MITER_SYMBOL = new String(">");
   public static final String JOIN_ROUND_SYMBOL = new String(")");
   public static final String JOIN_BEVEL_SYMBOL = new String("]");

   private static ImageIcon JOIN_MITER_ICON = null;
   private static ImageIcon JOIN_ROUND_ICON = null;
   private static ImageIcon JOIN_BEVEL_ICON = null;
   private static ImageIcon CAP_BUTT_ICON = null;
   private static ImageIcon CAP_SQUARE_ICON = null;
   private static ImageIcon CAP_ROUND_ICON = null;

   private static final String EDIT_LABEL = "Properties...";
   static final float SMIDGEN = 0.001f;

   /** The class containing the drawing properties of a line. */
   private class StringLineProperties implements Cloneable {

      /** The colour of a line. */
      private Color lineColour = Color.gray;
      /** The colour string of a line. */
      private String lineColourString = null;

      /** Provides a duplicate of this instance of StringLineProperties. */
      public Object clone() {
         try {
            return (StringLineProperties) super.clone();
         } catch (CloneNotSupportedException e) {
            return null;
         }
      }
   }

   /** The line drawing properties */
   private BasicStroke lineProperties = null;
   /** The popup edit menu for this widget */
   private JPopupMenu pop = null;
   /** GuidoObject fields... */
   private GuidoLabel label = null;
   /** Handles the control of event processing. */
   private GuidoEventHandler guidoEventHandler = null;
   private boolean dependentSet = false;
   private GuidoAncestry ancestry = null;
   Object layoutConstraint = null;
   /** The validation framework container. */
   private boolean validated = false;
   private GuidoValidation validation = null;
   private boolean isEnabledFromDependencyFlag = true;
   /** The table in which this widget resides as a cell editor. */
   protected GuidoTable table = null;
   /** The table cell renderer implementation. */
   protected Renderer renderer = null;
   /** The table cell editor implementation. */
   protected Editor editor = null;
   /** The default value to be set into a table cell if there is no value */
   protected String defaultValue = null;

   GuidoForm dlgMain = null;
   GuidoPanel pnlEditMain = null;
   GuidoSlider thicknessSlider = null;
   JComboBox<String> stylePicker = null;
   JComboBox<String> endPicker = null;
   JComboBox<String> joinPicker = null;

   protected GuidoLazySizer sizer;
   private GuidoWidgetData m_widgetData = null;

   @Override
   public void showErrorHighlight() {
   }// showErrorHighlight

   @Override
   public void hideErrorHilight() {
   }// hideErrorHilight

   /**
    * Construction order matters: createComponents calls setColour and the stroke setters, which
    * need changedLineProperties already in place, and the event handler and validation are only
    * built afterwards in addComponents.
    */
   public StringLineStyles() {
      changedLineProperties = new StringLineProperties();
      sizer = new GuidoLazySizer(this);
      m_widgetData = new GuidoWidgetData();
      createComponents();
      addComponents();
      setupComponents();
      // A resize only marks the sizer as changed, so the preferred size is worked out again on the
      // next request.
      addComponentListener(new ComponentListener() {
         public void componentResized(ComponentEvent e) {
            sizer.setSizeChanged(true);
         }// componentResized

         public void componentMoved(ComponentEvent e) {
         }// componentMoved

         public void componentShown(ComponentEvent e) {
         }// componentShown

         public void componentHidden(ComponentEvent e) {
         }// componentHidden
      });
   }

   /**
    * Only widgets built from Tcl get the mouse listener that opens the popup. Widgets built with
    * the no-argument constructor, such as the cell renderers, never show it on a click.
    */
   public StringLineStyles(Interp interp, String name, TclObject body)
         throws TclException {
      this();// default constructor does most of the work...
      // Add any additional listeners or needed behaviour after create...
      addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            // The check stops a second show request while the popup is already up.
            if (pop != null && !pop.isShowing()) {
               showPopup();
            }
         }
      });
      // This is Jacl specific code, should be made generic when
      // multiple language bindings exist.
      GuidoObjectHelper.jaclConstructor(this, interp, name, body);
   }// Default 'styles' constructor

   /** Returns a String representation of this widget. */
   public String toString() {
      StringBuffer details = new StringBuffer();

      details.append("(" + getClass().getName() + ")");
      details.append("[");
      details.append(paramString());
      details.append("]");
      return (details.toString());
   }// toString

   public String paramString() {
      StringBuffer params = new StringBuffer();

      params.append("name=" + getName());
      return (params.toString());
   }// paramString

   public GuidoWidgetData getWidgetData() {
      return m_widgetData;
   }// getWidgetData

   /** Main Jacl entry point - widget access
    * @param interp : The executing Tcl interpreter
    * @param argv : The array of strings used as a Tcl list, forming a Tcl
    * command
    * @exception TclException Error condition for Tcl interpretation
    *            (jacl-specific). */
   public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
      // argv[1] holds the method name, so at least two words are expected.
      argv[0].toString();
      String cmd = argv[1].toString();
      if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
         return;
      }
      if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) {
         return;
      }
      if (GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this)) {
         return;
      }
      if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) {
         return;
      }
      if (processStringLineStylesMethods(interp, argv)) {
         return;
      }
      // We have found nothing...that we know about...
      throw new GuidoUnknownMethodException(interp, "GuidoComboBox",
            getName(), cmd);
   }// cmdProc

   /**
    * This is the extension hook for widget-specific Tcl methods. It returns true only when it
    * handled the call.
    */
   boolean processStringLineStylesMethods(Interp interp, TclObject[] argv)
         throws TclException { // If you wish to extend this widget add methods
      boolean processed = false;
      return processed;
   }

   // Dialog handling routins
   private void dialogOKAction() {
      // Update the changedLinesProperties from the values in the dialog...
      setThickness(thicknessSlider.getValue());
      int index = stylePicker.getSelectedIndex();
      setStyle(LINE_STYLES[index]);
      index = joinPicker.getSelectedIndex();
      setJoins(JOIN_LIST_SYMBOLS[index]);
      index = endPicker.getSelectedIndex();
      setEnds(END_LIST_SYMBOLS[index]);
      dlgMain.setVisible(false);
      dlgMain.dispose();
   }// dialogOKAction

   /**
    * The stroke is only written when OK is pressed. The colour, however, is applied as soon as it
    * is picked, so cancel puts back the colour snapshot taken when the dialog opened.
    */
   private void dialogCancelAction() {
      // Restore the original values for the changedLinesProperties
      changedLineProperties = initLineProperties;
      dlgMain.setVisible(false);
      dlgMain.dispose();
   }// dlgCancelAction

   /** The clone of the original property values */
   StringLineProperties initLineProperties;

   /** The visual properties expected changed or saved */
   StringLineProperties changedLineProperties;

   /** Show Edit onscreen area for value... */
   public void editProperties() {
      dlgMain = new GuidoForm();
      dlgMain.setModal(true);
      dlgMain.setGuidoLabel("EDIT_PROPERTIES");
      URL url = GuidoFrame.class.getResource("Resources/lannovan.png");

      if (url != null) {
         dlgMain.setIconImage((new ImageIcon(url)).getImage());
      }
      dlgMain.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            switch (e.getKeyCode()) {
               case KeyEvent.VK_F2:
                  dialogOKAction();
                  break;
               case KeyEvent.VK_ESCAPE:
                  dialogCancelAction();
                  break;
               default:
                  break;// ignore the key press
            }
         }// keyPressed
      });
      // The snapshot must be taken before any row is built, because the colour row writes straight
      // into changedLineProperties.
      initLineProperties = (StringLineProperties) changedLineProperties.clone();
      pnlEditMain = new GuidoPanel();
      // The grid has five rows, one per row panel added below.
      pnlEditMain.setLayout(new GridLayout(5, 1));
      pnlEditMain.add(changeColor());
      pnlEditMain.add(changeThickness());
      pnlEditMain.add(changeStyle());
      pnlEditMain.add(changeJoin());
      pnlEditMain.add(changeEnds());
      pnlEditMain.setGuidoLabel("Line/Edge Properties");
      pnlEditMain.setBorder("etched", true);
      GuidoPanel pnlControls = new GuidoPanel();
      GuidoButton btnOK = ApplyCancelButton.addApplyButton("OK");
      btnOK.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            dialogOKAction();
         }
      });
      GuidoButton btnCancel = ApplyCancelButton.addCancelButton();
      btnCancel.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            dialogCancelAction();
         }
      });
      // Enter presses OK.
      dlgMain.getRootPane().setDefaultButton(btnOK);
      pnlControls.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 8));
      pnlControls.add(btnOK);
      pnlControls.add(btnCancel);
      Container pnlContent = dlgMain.getContentPane();
      pnlContent.setLayout(new BorderLayout());
      pnlContent.add(pnlEditMain, BorderLayout.CENTER);
      pnlContent.add(pnlControls, BorderLayout.SOUTH);
      dlgMain.pack();

      DialogPlacementHelper.getSharedInstance().applyDialogCenter(dlgMain);
      dlgMain.setVisible(true);
   }// editProperties

   /** Hacky repaint of edit changes */
   private void repaintEditDialog() {
      pnlEditMain.repaint();
   }// repaintEditDialog

   /**
    * This makes a two-part row: a label column fixed at LABEL_WIDTH, and the control in the rest
    * of the row. The given width and height are the control part's preferred size.
    */
   private GuidoPanel createRowPanel(String label, JComponent control,
         int width, int height) {
      GuidoPanel pnlRow = new GuidoPanel();
      GuidoPanel pnlLabel = new GuidoPanel();
      GuidoPanel pnlControl = new GuidoPanel();
      GuidoLabel lblName = new GuidoLabel(label);

      pnlLabel.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 8));
      pnlLabel.setPreferredSize(new Dimension(LABEL_WIDTH, height));
      pnlLabel.add(lblName);
      pnlControl.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      pnlControl.add(control);
      pnlControl.setPreferredSize(new Dimension(width, height));
      pnlRow.setLayout(new BorderLayout());
      pnlRow.add(pnlLabel, BorderLayout.WEST);
      pnlRow.add(pnlControl, BorderLayout.CENTER);
      return (pnlRow);
   }// createRowPanel

   /**
    * This builds the colour row: a spacer, a swatch of the current colour and an Edit button. A
    * picked colour is applied at once and the dialog is repainted.
    */
   public GuidoPanel changeColor() {
      // Swatch painted with the current line colour
      GuidoPanel colourBox = new GuidoPanel() {
         public void paint(Graphics g) {
            // The swatch is painted at its preferred size rather than its actual size. The fill
            // and border stop 1 pixel short so the border stays inside.
            Dimension d = getPreferredSize();
            int w = d.width - 1;
            int h = d.height - 1;

            g.setColor(changedLineProperties.lineColour);
            g.fillRect(0, 0, w, h);

            g.setColor(Color.gray);
            g.drawRect(0, 0, w, h);
         }// paint
      };// pnlColourBox
      GuidoButton btnEdit = new GuidoButton();

      btnEdit.setCaption("Edit");
      btnEdit.setPreferredSize(new Dimension(53, 23));
      Color okbutton = UIManager.getColor("okbutton.setforeground");

      if (okbutton != null) {
         btnEdit.setForeground(okbutton);
      }
      btnEdit.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            Component parent = SwingUtilities.getRoot(StringLineStyles.this);
            String pickedColour = LannovanColorChooser.showDialog(parent,
                  "Select a Colour", getColour());

            // A null result means the colour chooser was dismissed, and the colour stays as it
            // was.
            if (pickedColour != null) {
               setColour(pickedColour);
               repaintEditDialog();
            }// sanity check
         }
      });
      GuidoFiller Filler = new GuidoFiller();

      Filler.setPreferredSize(new Dimension(21, 10));
      // Get at the button height via the preferred size...
      Dimension d = btnEdit.getPreferredSize();
      // The swatch is twice as wide as the button is high. For a 23-pixel button it is 46 by 23.
      colourBox.setPreferredSize(new Dimension(d.height * 2, d.height));
      // Every row is the control height plus 6 (ROW_HEIGHT_PAD 2 + PAD 4). The control part is 350
      // - 130 = 220 wide.
      int height = d.height + ROW_HEIGHT_PAD + PAD;
      int width = EDIT_PANEL_WIDTH - LABEL_WIDTH;
      GuidoPanel pnlColourEditor = new GuidoPanel();

      pnlColourEditor.add(Filler);
      pnlColourEditor.add(colourBox);
      pnlColourEditor.add(btnEdit);
      return (createRowPanel("Colour", pnlColourEditor, width, height));
   }// changeColour

   /**
    * The slider's 1 to 9 range matches the range setThickness accepts, so a slider value is never
    * reset to 1.
    */
   public GuidoPanel changeThickness() {
      thicknessSlider = new GuidoSlider();
      thicknessSlider.setMinimum(1);
      thicknessSlider.setMaximum(9);
      thicknessSlider.setValue(getThickness());
      thicknessSlider.setSnapToTicks(true);
      thicknessSlider.setPaintTicks(true);
      thicknessSlider.setMajorTickSpacing(1);
      thicknessSlider.setPaintLabels(true);
      GuidoFiller Filler = new GuidoFiller();

      Filler.setPreferredSize(new Dimension(21, 10));
      // Get at the control height via the preferred size...
      Dimension d = thicknessSlider.getPreferredSize();
      int height = d.height + ROW_HEIGHT_PAD + PAD;
      int width = EDIT_PANEL_WIDTH - LABEL_WIDTH;
      GuidoPanel pnlThicknessEditor = new GuidoPanel();

      pnlThicknessEditor.add(Filler);
      pnlThicknessEditor.add(thicknessSlider);
      return (createRowPanel("Thickness", pnlThicknessEditor, width, height));
   }// changeThickness

   /**
    * This sets the colour first, so the style previews in the new picker are drawn in that colour.
    */
   public GuidoPanel changeStyle(String newColour) {
      changedLineProperties.lineColourString = newColour;
      changedLineProperties.lineColour = LannovanColorChooser.matchToColor(changedLineProperties.lineColourString);
      return (changeStyle());
   }// changeStyle

   /**
    * The picker items are the LINE_STYLES names. Each one is drawn as a sample line by
    * StyleCellRenderer.
    */
   public GuidoPanel changeStyle() {
      stylePicker = new JComboBox<String>();
      StyleCellRenderer scr = new StyleCellRenderer();

      for (int i = 0; i < LINE_STYLES.length; i++) {
         stylePicker.addItem(LINE_STYLES[i]);
      }
      stylePicker.setSelectedItem(getStyle());
      stylePicker.setRenderer(scr);
      stylePicker.setPreferredSize(new Dimension(80, 25));
      // The same combo UI as PolygonStyles is used, so both widgets look alike.
      stylePicker.setUI(new PolygonStyles.GuidoComboBoxUI());
      GuidoFiller Filler = new GuidoFiller();

      Filler.setPreferredSize(new Dimension(21, 10));
      // Get at the control height via the preferred size...
      Dimension d = stylePicker.getPreferredSize();
      int height = d.height + ROW_HEIGHT_PAD + PAD;
      // must relate this to EDIT DIALOG WIDTH...
      int width = EDIT_PANEL_WIDTH - LABEL_WIDTH;
      GuidoPanel pnlStyleEditor = new GuidoPanel();

      pnlStyleEditor.add(Filler);
      pnlStyleEditor.add(stylePicker);
      return (createRowPanel("Style", pnlStyleEditor, width, height));
   }// changeStyle

   /**
    * The icons are static fields and are loaded again every time the join row is built. The
    * renderer leaves the icon unset when a load returned null.
    */
   public GuidoPanel changeJoin() {
      ClientManager cm = ClientManager.getSharedInstance();

      joinPicker = new JComboBox<String>();
      JOIN_MITER_ICON = new ImageIcon(cm.getResourceBytes("images/greater.gif"));
      JOIN_ROUND_ICON = new ImageIcon(cm.getResourceBytes("images/blunt_greater.gif"));
      JOIN_BEVEL_ICON = new ImageIcon(cm.getResourceBytes("images/bevel.gif"));
      for (int i = 0; i < JOIN_LIST.length; i++) {
         joinPicker.addItem(JOIN_LIST[i]);
      }
      joinPicker.setRenderer(new JoinCellRenderer());
      // Selection is by name ("Miter"), not by symbol, because the items are the JOIN_LIST names.
      joinPicker.setSelectedItem(getJoinName());
      joinPicker.setPreferredSize(new Dimension(80, 25));
      joinPicker.setUI(new PolygonStyles.GuidoComboBoxUI());
      GuidoFiller Filler = new GuidoFiller();

      Filler.setPreferredSize(new Dimension(21, 10));
      // Get at the control height via the preferred size...
      Dimension d = joinPicker.getPreferredSize();
      int height = d.height + ROW_HEIGHT_PAD + PAD;
      // must relate this to EDIT DIALOG WIDTH...
      int width = EDIT_PANEL_WIDTH - LABEL_WIDTH;
      GuidoPanel pnlJoinEditor = new GuidoPanel();

      pnlJoinEditor.add(Filler);
      pnlJoinEditor.add(joinPicker);
      return (createRowPanel("Join Type", pnlJoinEditor, width, height));
   }// changeJoin

   /**
    * This works like changeJoin for the end caps. The selection is made by the CAP_ name that
    * getEndName returns.
    */
   public GuidoPanel changeEnds() {
      ClientManager cm = ClientManager.getSharedInstance();

      endPicker = new JComboBox<String>();
      CAP_BUTT_ICON = new ImageIcon(cm.getResourceBytes("images/end_butt.gif"));
      CAP_SQUARE_ICON = new ImageIcon(cm.getResourceBytes("images/end_square.gif"));
      CAP_ROUND_ICON = new ImageIcon(cm.getResourceBytes("images/end_round.gif"));
      for (int i = 0; i < END_LIST.length; i++) {
         endPicker.addItem(END_LIST[i]);
      }
      endPicker.setSelectedItem(getEndName());
      endPicker.setRenderer(new EndCellRenderer());
      endPicker.setPreferredSize(new Dimension(80, 25));
      endPicker.setUI(new PolygonStyles.GuidoComboBoxUI());
      GuidoFiller Filler = new GuidoFiller();

      Filler.setPreferredSize(new Dimension(21, 10));
      // Get at the control height via the preferred size...
      Dimension d = endPicker.getPreferredSize();
      int height = d.height + ROW_HEIGHT_PAD + PAD;
      // must relate this to EDIT DIALOG WIDTH...
      int width = EDIT_PANEL_WIDTH - LABEL_WIDTH;
      GuidoPanel pnlEndEditor = new GuidoPanel();

      pnlEndEditor.add(Filler);
      pnlEndEditor.add(endPicker);
      return (createRowPanel("End Type", pnlEndEditor, width, height));
   }// changeEnds

   /**
    * Only the "Properties..." popup item is handled here, matched on its MLT key.
    */
   public void actionPerformed(ActionEvent e) {
      GuidoMenuItem mi = (GuidoMenuItem) e.getSource();
      String CommandName = mi.getGuidoLabel().getMLTKey();

      if (CommandName.equals(EDIT_LABEL)) {
         editProperties();
      }// if
   }// actionPerformed

   /** Shows the popup associated with this widget. */
   public void showPopup() {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            if (isShowing()) {
               // The popup opens just below the widget, 1 pixel in from its left edge.
               pop.show(StringLineStyles.this, 1, getHeight());
            }// sanity check - only pop up visible components
         }// run
      });
   }// showPopup

   /** Hides the popup associated with this widget. */
   public void hidePopup() {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            pop.setVisible(false);
         }// run
      });
   }// hidePopup

   public String getColour() {
      return changedLineProperties.lineColourString;
   }// getColour

   public void setColour(String newColour) {
      changedLineProperties.lineColourString = newColour;
      changedLineProperties.lineColour = LannovanColorChooser.matchToColor(changedLineProperties.lineColourString);
   }// setColour

   /** Returns the line thickness property of the widget */
   public int getThickness() {
      return ((int) (getProperties().getLineWidth()));
   }// getThickness

   /** Sets the thickness property of the widget */
   public void setThickness(int newThickness) {
      if (newThickness <= 0 || newThickness >= 10) {
         newThickness = 1;
      }
      BasicStroke old = getProperties();
      
      lineProperties = new BasicStroke(newThickness, old.getEndCap(),
            old.getLineJoin(), old.getMiterLimit(), old.getDashArray(),
            old.getDashPhase());
      repaint();
   }// setThickness

   /**
    * This routine provides a string representation of the property.
    * 
    * @return Returns a string representing the string of the dash pattern
    *         of the line.
    */
   public String getStyle() {
      int matchedCount = 0;

      float[] currentDashArray = getProperties().getDashArray();

      if (currentDashArray == null) {
         return (LINE_STYLES[0]);
      }
      // No array then is 'plain' style.
      int i = 1;
      for (i = 1; i < DASH_PATTERN.length; i++) {
         matchedCount = 0;
         // Only patterns of the same length are compared. The first entry that differs stops the
         // inner loop, so matchedCount reaches the full length only on an exact match.
         if (currentDashArray.length == DASH_PATTERN[i].length) {
            for (int j = 0; j < DASH_PATTERN[i].length; j++) {
               float difference = DASH_PATTERN[i][j] - currentDashArray[j];
               if (Math.abs(difference) < SMIDGEN) {
                  matchedCount++;
               } else {
                  break;
               }
            }// for j...
         }// if currentDashArray...
         if (matchedCount == DASH_PATTERN[i].length) {
            break;
         }
      }// for i...

      return (LINE_STYLES[i]);
   }// getStyle

   /**
    * This routine provides a string representation of the property.
    * 
    * @param newStyle
    *           The name representing the dashpattern
    */
   public void setStyle(String newStyle) {
      int i = 0;

      if (newStyle != null) {
         for (i = 0; i < LINE_STYLES.length; i++) {
            if (newStyle.equals(LINE_STYLES[i])) {
               break;
            }
         }// for...
      } else {
         i = 0;
      }
      // Incorrectly specified style so it defaults to first value in
      // the string list - no dashpattern.
      if (i == LINE_STYLES.length) {
         i = 0;
      }
      BasicStroke old = getProperties();
      // The dash phase is reset to 0, so each pattern starts fresh at the start of the line.
      lineProperties = new BasicStroke(old.getLineWidth(), old.getEndCap(),
            old.getLineJoin(), old.getMiterLimit(), DASH_PATTERN[i], 0.0F);
      repaint();
   }// setStyle

   /**
    * This routine provides a string representation of the joins property.
    * 
    * @return The string uses the "JOIN_..._SYMBOL" form rather than the
    *         more descriptive name. A function is available to
    *         provide the alternative to this.
    */
   public String getJoins() {
      int joinProperty = getProperties().getLineJoin();
      switch (joinProperty) {
         case BasicStroke.JOIN_MITER:
            return (JOIN_MITER_SYMBOL);
         case BasicStroke.JOIN_ROUND:
            return (JOIN_ROUND_SYMBOL);
         case BasicStroke.JOIN_BEVEL:
            return (JOIN_BEVEL_SYMBOL);
         default:
            Messager.debug("An unknown join type has been found");
            return (JOIN_ROUND_SYMBOL);
      }// switch joinProperty...
   }// getJoins

   /**
    * This routine returns the name of the current edge join style.
    * 
    * @return See the declared "JOIN_" variables. The symbol used to
    *         represent these are to be found in the "JOIN_..._SYMBOL"
    *         declarations.
    */
   public String getJoinName() {
      int joinProperty = getProperties().getLineJoin();
      switch (joinProperty) {
         case BasicStroke.JOIN_MITER:
            return (JOIN_MITER);
         case BasicStroke.JOIN_ROUND:
            return (JOIN_ROUND);
         case BasicStroke.JOIN_BEVEL:
            return (JOIN_BEVEL);
         default:
            Messager.debug("An unknown join type has been found");
            return (JOIN_ROUND);
      }// switch joinProperty...
   }// getJoinName

   /**
    * This declares the type of line joining to be used at a corner.
    * 
    * @param joinMethod
    *           The "JOIN_..._SYMBOL" strings are expected as input; anything
    *           else gives a miter join
    */
   public void setJoins(String joinMethod) {
      BasicStroke old = getProperties();
      int joinProperty = BasicStroke.JOIN_MITER;

      if (joinMethod.equals(JOIN_MITER_SYMBOL)) {
         joinProperty = BasicStroke.JOIN_MITER;
      } else
      if (joinMethod.equals(JOIN_BEVEL_SYMBOL)) {
         joinProperty = BasicStroke.JOIN_BEVEL;
      } else
      if (joinMethod.equals(JOIN_ROUND_SYMBOL)) {
         joinProperty = BasicStroke.JOIN_ROUND;
      } else {
         joinProperty = BasicStroke.JOIN_MITER;
      }
      lineProperties = new BasicStroke(old.getLineWidth(), old.getEndCap(),
            joinProperty, old.getMiterLimit(), old.getDashArray(),
            old.getDashPhase());
      repaint();
   }// setJoins

   /**
    * This returns the CAP_ symbol form used in getStringValue. An unknown cap is logged and read
    * as butt.
    */
   public String getEnds() {
      int endProperty = BasicStroke.CAP_BUTT;// value of Java2D pkg. constant

      endProperty = getProperties().getEndCap();
      switch (endProperty) {
         case BasicStroke.CAP_BUTT:
            return (CAP_BUTT_SYMBOL);
         case BasicStroke.CAP_ROUND:
            return (CAP_ROUND_SYMBOL);
         case BasicStroke.CAP_SQUARE:
            return (CAP_SQUARE_SYMBOL);
         default:
            Messager.debug("An unknown line end type has been found");
            return (CAP_BUTT_SYMBOL);
      }// switch endProperty...
   }// getEnds

   /**
    * This returns the CAP_ names used as picker items, for the same caps as getEnds.
    */
   public String getEndName() {
      int endProperty = BasicStroke.CAP_BUTT;// value of Java2D pkg. constant

      endProperty = getProperties().getEndCap();
      switch (endProperty) {
         case BasicStroke.CAP_BUTT:
            return (CAP_BUTT);
         case BasicStroke.CAP_ROUND:
            return (CAP_ROUND);
         case BasicStroke.CAP_SQUARE:
            return (CAP_SQUARE);
         default:
            Messager.debug("An unknown line end type has been found");
            return (CAP_BUTT);
      }// switch endProperty...
   }// getEndName

   /**
    * This defines how the 'opening' and 'closing' ends of the line are to be
    * represented.
    * 
    * @param endStyle
    *           The "CAP_..._SYMBOL" strings are expected as input, the same
    *           form as returned by getEnds; anything else gives a butt end
    */
   public void setEnds(String endStyle) {
      int endProperty = BasicStroke.CAP_BUTT;// value of Java2D pkg. constant

      if (endStyle.equals(CAP_BUTT_SYMBOL)) {
         endProperty = BasicStroke.CAP_BUTT;
      } else
      if (endStyle.equals(CAP_ROUND_SYMBOL)) {
         endProperty = BasicStroke.CAP_ROUND;
      } else
      if (endStyle.equals(CAP_SQUARE_SYMBOL)) {
         endProperty = BasicStroke.CAP_SQUARE;
      } else {
         endProperty = BasicStroke.CAP_BUTT;
      }
      BasicStroke old = getProperties();
      lineProperties = new BasicStroke(old.getLineWidth(), endProperty,
            old.getLineJoin(), old.getMiterLimit(), old.getDashArray(),
            old.getDashPhase());
      repaint();
   }// setEnds

   /**
    * This retrieves the current property string in format of
    * <b>"<i>param</i>~<i>value</i>[!]"</b> pairs.
    * 
    * @return The keys are line_colour, line_weight, line_pattern, line_join
    *         and line_end. The join and end values use the
    *         "JOIN_..._SYMBOL" and "CAP_..._SYMBOL" constants of this class.
    */
   public String getStringValue() {
      String value =
            "line_colour~" + getColour() + "!line_weight~"
              + Integer.toString(getThickness()) + "!line_pattern~"
              + getStyle() + "!line_join~" + getJoins() + "!line_end~"
              + getEnds();

      return (value);
   }// getStringValue

   /**
    * Case for using a widget as a cell editor...
    * 
    * @return Returns the string property for this edit table cell.
    */
   public String getCurrentValue() {// new for GuidoTableCell
      if (table == null) {
         if (isInputAllowed()) {
            return (getStringValue());
         } else {
            return (null);
         }
      }
      return (getCurrentValue(table.getCurrentRow()));
   }// getCurrentValue

   /** Parses a property string of the form produced by getStringValue. */
   public void setStringValue(String value) {
      if (value != null) {
         StringTokenizer st = new StringTokenizer(value, new String("!~"));

         while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals("line_colour")) {
               if (st.hasMoreTokens()) {
                  setColour(st.nextToken());
               }
            } else if (token.equals("line_weight")) {
               if (st.hasMoreTokens()) {
                  int thickness = new Integer(st.nextToken()).intValue();
                  setThickness(thickness);
               }
            } else if (token.equals("line_pattern")) {
               if (st.hasMoreTokens()) {
                  setStyle(st.nextToken());
               }
            } else if (token.equals("line_join")) {
               if (st.hasMoreTokens()) {
                  setJoins(st.nextToken());
               }
            } else if (token.equals("line_end")) {
               if (st.hasMoreTokens()) {
                  setEnds(st.nextToken());
               }
            } else {
               Messager.debug("Unknown token:" + token);
               Messager.debug("String input is:" + value);
               if (st.hasMoreTokens()) {
                  st.nextToken();
               }// eat the debris
            }// if token =
         }// while hasmoreTokens
      }// if value null
   }// setStringValue

   /** This is a slightly different idea to getCurrentValue */
   public void setCurrentValue(String value) {
      if (table == null) {
         setStringValue(value);
      } else {
         setCurrentValue(table.getCurrentRow(), value);
      }
   }// setCurrentValue

   public void setValidated(boolean flag) {
      validated = flag;
   }// setValidated

   public boolean isValidated() {
      return (validated);
   }// isValidated

   public GuidoValidation getValidation() {
      return (validation);
   }// getValidation

   public boolean isGuidoValid() {
      return (true);
   }// isGuidoValid

   // Universal GuidoObject methods provided by GuidoObjectHelper
   public GuidoObject getObject() {
      return (GuidoObjectHelper.getObject(this));
   }// getObject

   public String getProcName() {
      return (GuidoObjectHelper.getProcName(this));
   }// getProcName

   public String getTypeString() {
      return (GuidoObjectHelper.getTypeString(this));
   }// getTypeString

   /**
    * When the widget is a table column, the header is updated and revalidated as well, so the new
    * label shows there.
    */
   public void setGuidoLabel(String newLabel) {
      label = GuidoObjectHelper.setGuidoLabel(this, newLabel);
      if (table != null) {
         table.applyTranslatedLabel(newLabel, this,
               table.getColumn(this), table.getColumnModel().getColumnIndex(
                     this));
         table.revalidate(); // not work without this
         table.getTableHeader().revalidate();
      }// if table...
   }// setGuidoLabel

   public GuidoLabel getGuidoLabel() {
      return (label);
   }// getGuidoLabel

   public String getLabelText() {
      return (GuidoObjectHelper.getLabelText(this));
   }// getLabelText

   public String getLabelMLTKey() {
      return (GuidoObjectHelper.getLabelMLTKey(this));
   }// getLabelMLTKey

   // Universal LazySizer methods provided by GuidoLazySizer
   /** @param x : Width of base character */
   public void setWidthBaseChar(double x) {
      sizer.setWidthBaseChar(x);
   }// setWidthBaseChar

   public double getWidthBaseChar() {
      return (sizer.getWidthBaseChar());
   }// getWidthBaseChar

   /** @param y: Height of base character */
   public void setHeightBaseChar(double y) {
      sizer.setHeightBaseChar(y);
   }// setHeightBaseChar

   public double getHeightBaseChar() {
      return (sizer.getHeightBaseChar());
   }// getHeightBaseChar

   public Dimension getSuperPreferredSize() {
      return (super.getPreferredSize());
   }// getSuperPreferredSize

   // Overriden methods from JPanel
   public Dimension getPreferredSize() {
      return (sizer.getPreferredSize());
   }// getPreferredSize

   /**
    * Minimum, preferred and maximum are all the same, so layouts keep this widget at the size the
    * sizer gives.
    */
   public Dimension getMinimumSize() {
      return (getPreferredSize());
   }// getMinimumSize

   public Dimension getMaximumSize() {
      return (getPreferredSize());
   }// getMaximumSize

   /**
    * The sizer is told about the change, so the size it gives reflects the new value.
    */
   public void setPreferredSize(Dimension d) {
      super.setPreferredSize(d);
      sizer.setSizeChanged(true);
   }// setPreferredSize

   public void setFontStyle(String style) {
      // GuidoObjectHelper method
      GuidoObjectHelper.setFontStyle(this, style);
   }// setFontStyle

   public void setFontColor(Color color) {
      // GuidoObjectHelper method
      GuidoObjectHelper.setFontColor(this, color);
   }// setFontColor

   public String getFontStyle() {
      // GuidoObjectHelper method
      return (GuidoObjectHelper.getFontStyle(this));
   }// getFontStyle

   public String getLayoutConstraint() {
      return ((String) layoutConstraint);
   }// getLayoutConstraint

   public void setLayoutConstraint(Object constraint) {
      layoutConstraint = constraint;
   }// setLayoutConstraint

   // Overriden methods from JComponent
   public JToolTip createToolTip() {
      return (GuidoObjectHelper.createToolTip(this));
   }// createToolTip

   public Point getToolTipLocation(MouseEvent me) {
      return (GuidoObjectHelper.getToolTipLocation(this, me));
   }// getToolTipLocation

   public String getToolTipText() {
      return (GuidoObjectHelper.getToolTipText(this, super.getToolTipText()));
   }// getToolTipText

   public String getToolTipText(MouseEvent me) {
      return (GuidoObjectHelper.getToolTipText(this, super.getToolTipText()));
   }// getToolTipText

   public void setInputAllowed(boolean b) {
      GuidoObjectHelper.setInputAllowed(this, b);
   }// setInputAllowed

   public boolean isInputAllowed() {
      return (GuidoObjectHelper.isInputAllowed(this));
   }// isInputAllowed

   // Widget event horse-trading methods
   public void setDependent(Object obj) {
      if (!dependentSet) {
         dependentSet = true;
      }// if
      if (obj instanceof GuidoObject) {
         addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler().getGuidoDependencyListener());
      }
   }// setDependent

   public void addGuidoListener(GuidoEventListener l) {
      guidoEventHandler.addGuidoListener(l);
   }// addGuidoListener

   public void removeGuidoListener(GuidoEventListener l) {
      guidoEventHandler.removeGuidoListener(l);
   }// removeGuidoListener

   public void fireGuidoActionEvent(String type) {
      guidoEventHandler.fireGuidoActionEvent(type);
   }// fireGuidoActionEvent

   public void fireGuidoDependencyEvent() {
      guidoEventHandler.fireGuidoDependencyEvent();
   }// fireGuidoDependencyEvent

   public void setDependencyPassed(boolean isEnabledFromDependency) {
      isEnabledFromDependencyFlag = isEnabledFromDependency;
   }// setDependencyPassed

   public boolean getDependencyPassed() {
      return (isEnabledFromDependencyFlag);
   }// getDependencyPassed

   public void fireGuidoValidationEvent() {
      guidoEventHandler.fireGuidoValidationEvent();
   }// fireGuidoValidationEvent

   public GuidoEventHandler getGuidoEventHandler() {
      return (guidoEventHandler);
   }// getGuidoEventHandler

   // Standard Guido methods provided by GuidoAncestry
   public Ancestry getAncestry() {
      if (ancestry == null) {
         ancestry = new GuidoAncestry(this);
      }
      return (ancestry);
   }// getAncestry

   /**
    * The cleanup result replaces the handler reference.
    */
   public void guidoObjectCleanup() {
      GuidoObjectHelper.guidoObjectCleanup(this);
      if (guidoEventHandler != null) {
         guidoEventHandler = guidoEventHandler.cleanup();
      }
   }// guidoObjectCleanup

   // GuidoTableCell interface implementation methods
   public boolean isTableColumn() {
      return (table != null);
   }// isTableColumn

   // There is no 'remove' mechanim for tables...so don't have an 'unset'
   // method...
   public void setAsTableColumn(GuidoTable table, int index) {
      defaultValue = getCurrentValue();// store value set via Tcl interface
      this.table = table;
      if (editor == null) {
         editor = new Editor();
      }
      if (renderer == null) {
         renderer = new Renderer();
      }
   }// setAsTableColumn

   public GuidoTable getColumnsTable() {
      return (table);
   }// getColumnsTable

   public String getDefaultValue() {
      return (defaultValue);
   }// getDefaultValue

   public void setDefaultValue(String value) {
      this.defaultValue = value;
   }// setDefaultValue

   public TableCellEditor getTableCellEditor() {
      return (editor);
   }// getTableCellEditor

   public TableCellRenderer getTableCellRenderer() {
      return (renderer);
   }// getTableCellRenderer

   // Universal GuidoTableCell public methods
   public void setCurrentValue(int index, String value) {
      String trueValue = getDefaultValue() + "!" + value;

      GuidoTableCellHelper.setCurrentValue(this, index, value);
   }// setCurrentValue

   public void setCurrentValueRelative(int offset, String value) {
      String trueValue = getDefaultValue() + "!" + value;

      GuidoTableCellHelper.setCurrentValueRelative(this, offset, value);
   }// setCurrentValueRelative

   public String getCurrentValue(int index) {
      return (GuidoTableCellHelper.getCurrentValue(this, index));
   }// getCurrentValue

   public String getCurrentValueRelative(int offset) {
      return (GuidoTableCellHelper.getCurrentValueRelative(this, offset));
   }// getCurrentValueRelative

   public boolean isInputAllowed(int index) {
      return (GuidoTableCellHelper.isInputAllowed(this, index));
   }// isInputAllowed

   public boolean isInputAllowedRelative(int offset) {
      return (GuidoTableCellHelper.isInputAllowedRelative(this, offset));
   }// isInputAllowedRelative

   public void setInputAllowed(int index, boolean isEnabled) {
      GuidoTableCellHelper.setInputAllowed(this, index, isEnabled);
   }// setInputAllowed

   public void setInputAllowedRelative(int offset, boolean isEnabled) {
      GuidoTableCellHelper.setInputAllowedRelative(this, offset, isEnabled);
   }// setInputAllowedRelative

   /**
    * In a table, key events go to the table instead of to this widget.
    */
   public void processKeyEvent(KeyEvent event) {
      if (table != null) {
         table.processKeyEvent(event);
      } else {
         reallyProcessKeyEvent(event);
      }
   }// processKeyEvent

   public void reallyProcessKeyEvent(KeyEvent event) {
   }// reallyProcessKeyEvent

   // GuidoWidget interface implementation methods
   public void readConfig(BufferedReader in) throws IOException {
   }// readConfig

   public void writeConfig(PrintWriter out, int indent) throws IOException {
      Guido.debug(this, "writeConfig: " + this);
      GuidoConfigTools.printlnDQ(out, indent, "-label", getLabelText());
   }// writeConfig

   // TableCellRenderer class
   // A data typed value display component for Table implementation.
   protected class Renderer extends StringLineStyles implements
         TableCellRenderer {
      public Renderer() {
      }// constructor(Renderer)

      public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
         column = table.convertColumnIndexToModel(column);

         // An empty cell shows the default value saved by setAsTableColumn on the outer widget.
         if (value == null) {
            setCurrentValue(StringLineStyles.this.getDefaultValue());
         } else {
            setCurrentValue(value.toString());
         }
         if (((GuidoTable) table).getGuidoTableModel().isCellEnabled(row,
               column)) {
            setOpaque(false);
            setBackground(table.getBackground());
         } else {
            setOpaque(true);
            setBackground(Color.lightGray);
         }// if row col...
         return (this);
      }// getTableCellRendererComponent
   }// private class renderer

   // ListCellRenderer class
   class StyleCellRenderer extends StringLineStyles implements ListCellRenderer {
      public StyleCellRenderer() {
      }// constructor(StyleCellRenderer)

      public Component getListCellRendererComponent(JList listbox, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
         setStyle((String) value);
         setColour(StringLineStyles.this.getColour());// Match to parent.
         // Because MOTIF is so weird...
         if (UIManager.getLookAndFeel().getName().equals(
               "CDE/Motif")) {
            // Under Motif, index -1 (the closed combo's display area) is painted see-through. List
            // rows are always opaque.
            if (index == -1) {
               setOpaque(false);
            } else {
               setOpaque(true);
            }
         } else {
            setOpaque(true);
         }
         if (isSelected) {
            setBackground(UIManager.getColor("ComboBox.selectionBackground"));
            setForeground(UIManager.getColor("ComboBox.selectionForeground"));
         } else {
            setBackground(UIManager.getColor("ComboBox.background"));
            setForeground(UIManager.getColor("ComboBox.foreground"));
         }
         return (this);
      }// getListCellRendererComponent
   }// StyleCellRenderer class

   // ListCellRenderer class
   class JoinCellRenderer extends JLabel implements ListCellRenderer {
      public JoinCellRenderer() {
      }// constructor(JoinCellRenderer)

      public Component getListCellRendererComponent(JList listbox, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
         String joinType = value.toString();

         if (joinType.equals(JOIN_MITER)) {
            if (JOIN_MITER_ICON != null) {
               setIcon(JOIN_MITER_ICON);
            }
         } else if (joinType.equals(JOIN_ROUND)) {
            if (JOIN_ROUND_ICON != null) {
               setIcon(JOIN_ROUND_ICON);
            }
         } else if (joinType.equals(JOIN_BEVEL)) {
            if (JOIN_BEVEL_ICON != null) {
               setIcon(JOIN_BEVEL_ICON);
            }
         } else {
            setIcon(null);// Should not happen.
         }
         // Because MOTIF is so weird...
         if (UIManager.getLookAndFeel().getName().equals(
               "CDE/Motif")) {
            if (index == -1) {
               setOpaque(false);
            } else {
               setOpaque(true);
            }
         } else {
            setOpaque(true);
         }
         if (isSelected) {
            setBackground(UIManager.getColor("ComboBox.selectionBackground"));
            setForeground(UIManager.getColor("ComboBox.selectionForeground"));
         } else {
            setBackground(UIManager.getColor("ComboBox.background"));
            setForeground(UIManager.getColor("ComboBox.foreground"));
         }
         return (this);
      }// getListCellRendererComponent
   }// JoinCellRenderer class

   // ListCellRenderer class
   class EndCellRenderer extends JLabel implements ListCellRenderer {
      public EndCellRenderer() {
         setOpaque(true);
      }// constructor(EndCellRenderer)

      public Component getListCellRendererComponent(JList listbox, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
         String endType = value.toString();

         if (endType.equals(CAP_BUTT)) {
            if (CAP_BUTT_ICON != null) {
               setIcon(CAP_BUTT_ICON);
            }
         } else if (endType.equals(CAP_SQUARE)) {
            if (CAP_SQUARE_ICON != null) {
               setIcon(CAP_SQUARE_ICON);
            }
         } else if (endType.equals(CAP_ROUND)) {
            if (CAP_ROUND_ICON != null) {
               setIcon(CAP_ROUND_ICON);
            }
         } else {
            setIcon(null);// Should not happen.
         }
         // Because MOTIF is so weird...
         if (UIManager.getLookAndFeel().getName().equals(
               "CDE/Motif")) {
            if (index == -1) {
               setOpaque(false);
            } else {
               setOpaque(true);
            }
         } else {
            setOpaque(true);
         }
         if (isSelected) {
            setBackground(UIManager.getColor("ComboBox.selectionBackground"));
            setForeground(UIManager.getColor("ComboBox.selectionForeground"));
         } else {
            setBackground(UIManager.getColor("ComboBox.background"));
            setForeground(UIManager.getColor("ComboBox.foreground"));
         }
         return (this);
      }// getListCellRendererComponent
   }// EndCellRenderer class

   // TableCellEditor class
   class Editor implements GuidoTableCellEditor {
      protected EventListenerList listenerList = new EventListenerList();
      protected transient ChangeEvent changeEvent = null;

      public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
         if (value == null) {
            setStringValue(getDefaultValue());
         } else {
            setStringValue((String) value);
         }
         // The border is set on the outer widget. The other calls act on it too, since Editor is
         // not a component.
         StringLineStyles.this.setBorder(BorderFactory.createLoweredBevelBorder());
         setOpaque(false);
         setBackground(UIManager.getColor("Table.focusCellBackground"));

         setForeground(UIManager.getColor("Table.focusCellForeground"));
         // Starting an edit opens the popup straight away.
         showPopup();
         return (StringLineStyles.this);
      }// getTableCellEditorComponent

      public void setCellEditorValue(String value) {
         setStringValue(value);
      }// setCellEditorValue

      public Object getCellEditorValue() {
         return (getStringValue());
      }// getCellEditorValue

      public boolean isCellEditable(EventObject event) {
         return (true);// Is always cell editable
      }// isCellEditable

      /**
       * The popup is hidden first. EventListenerList stores class and listener in pairs, so the
       * loop steps back two at a time and calls listener i+1 when entry i is
       * CellEditorListener.class. One ChangeEvent is made when first needed and then reused.
       */
      public boolean stopCellEditing() {
         hidePopup();
         Object[] listeners = listenerList.getListenerList();

         for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
               if (changeEvent == null) {
                  changeEvent = new ChangeEvent(this);
               }
               ((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
            }
         } // for i
         return (true);
      }// stopCellEditing

      public void cancelCellEditing() {
         // Guarantees that listeners array will contain ONLY listeners
         Object[] listeners = listenerList.getListenerList();

         hidePopup();
         for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
               if (changeEvent == null) {
                  changeEvent = new ChangeEvent(this);
               }
               ((CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
            }
         } // for i
      }// cancelCellEditing

      public boolean shouldSelectCell(EventObject event) {
         showPopup();
         return (true);
      }// shouldSelectCell

      public void addCellEditorListener(CellEditorListener l) {
         listenerList.add(CellEditorListener.class, l);
      }// addCellEditorListener

      public void removeCellEditorListener(CellEditorListener l) {
         listenerList.remove(CellEditorListener.class, l);
      }// removeCellEditorListener
   }// private class editor

   /**
    * With no stroke set yet, a default BasicStroke is returned (width 1, square cap, miter join,
    * no dash). It is not stored.
    */
   protected BasicStroke getProperties() {
      if (lineProperties != null) {
         return (lineProperties);
      } else {
         return (new BasicStroke());
      }
   }// getProperties

   /**
    * The background is black for bright line colours and white for dark ones. The weights add up
    * to 1. For example, gray (128,128,128) gives 0.502, which is above 0.5, so the background is
    * black.
    */
   protected void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D) g;
      BasicStroke s = getProperties();
      Dimension d = getSize();
      double red = changedLineProperties.lineColour.getRed() / 255d;
      double green = changedLineProperties.lineColour.getGreen() / 255d;
      double blue = changedLineProperties.lineColour.getBlue() / 255d;

      // Contrasting background for the line colour's brightness
      if (red * 0.33 + green * 0.50 + blue * 0.17 > 0.5) {
         g2.setColor(Color.black);
      } else {
         g2.setColor(Color.white);
      }
      g2.fillRect(0, 0, d.width - 1, d.height - 1);
      g2.setStroke(s);
      g2.setColor(changedLineProperties.lineColour);
      g2.drawLine(0, d.height / 2, d.width - 1, d.height / 2);
      // The default stroke is restored so later painting with this Graphics is not dashed or
      // thick.
      g2.setStroke(new BasicStroke());
   }// paintComponent(Graphics)

   /**
    * These set the starting look: gray, solid, width 1. The popup is only built if it does not
    * exist yet.
    */
   private void createComponents() {
      setPreferredSize(new Dimension(SIZE_W, SIZE_H));
      setColour("gray");
      setStyle(LINE_STYLES[0]);
      setThickness(1);
      setJoins(JOIN_MITER);
      setEnds(CAP_BUTT);
      // Build the popup edit menu
      if (pop == null) {
         pop = new JPopupMenu();
         GuidoMenuItem mi = new GuidoMenuItem();

         mi.setGuidoLabel(EDIT_LABEL);
         mi.addActionListener(this);
         pop.add(mi);
      }
   }// createComponents

   private void addComponents() {
      guidoEventHandler = new GuidoEventHandler(this);
      validation = new GuidoValidation(this);
   }// addComponents

   private void setupComponents() {
      label = null;
      dependentSet = false;
      // The widget starts out valid.
      validated = true; // Initially valid for required_plus...
   }// setupComponents

   /**
    * Set named property value. Retrieve in GUI via -values option.
    */
   public void setGuidoProperty(String key, Object value) {
      guido_properties.put(key, value);
   } // setGuidoProperty

   /**
    * Retrieve named property value. Set in GUI via -values option.
    */
   public Object getGuidoProperty(String key) {
      return guido_properties.get(key);
   } // getGuidoProperty

   /**
    * Remove all named properties.
    */
   public void clearGuidoProperties() {
      guido_properties.clear();
   } // clearGuidoProperties

   /**
    * This property map is not part of getStringValue.
    */
   private Map<String,Object> guido_properties = new HashMap<String,Object>();

}// StringLineStyles class
