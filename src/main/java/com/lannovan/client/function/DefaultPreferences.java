/*
 * Builds and runs the settings dialog. invoke fetches the current preference values from the
 * server into a data buffer, then parses the settings.xml resource with a SAX handler. Each page
 * element becomes a top-level page, and each properties element becomes a child page holding the
 * component built by the property handler superclass. This class is that handler's Storage and
 * keeps option values, their types, and the strings to send for true and false. A snapshot of the
 * values is taken before the dialog opens; on apply, only the options that differ from it are sent
 * to the server "SETTINGS" application on a background thread.
 */
package com.lannovan.client.function;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.tree.StyledTreeCellRenderer;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.Invokable;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.gui.XMLPropertyHandlerImpl;
import com.lannovan.guido.GuidoForm;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.util.TimedOutException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class DefaultPreferences
  implements Invokable, XMLPropertyHandlerImpl.Storage {

  /**
   * Preserve the original settings that are retrieved from the server
   * and uses this later to apply changes made to settings
   */
  private HashMap<String, Object> optionValuesOriginal = new HashMap<String, Object>();

  /**
   * No selectable options are offered, and invoke ignores both of its arguments.
   */
  public String[] getAllOptions() {
    return null;
  }

  public void invoke(String key, String options) {
    // The wait cursor covers the server call and the parse, and is cleared just before the dialog
    // is shown.
    ClientManager.getActiveFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    optionBuffer = ClientManager.getDataBufferFactory().create();
    // A timeout is ignored, so the dialog still opens, built from whatever the buffer holds.
    try {
      ExecServerFunction.exec("GetDefaultPreferencesValues", optionBuffer);
    }
    catch (TimedOutException ex) {

    }
    DefaultPrefForm form = new DefaultPrefForm();
    form.setGuidoLabel("Settings");

    // Parsing has to finish before the snapshot below is taken, so that the snapshot holds the
    // loaded values and not an empty map.
    parseXML(new SettingsHandlerImpl(form));
    form.initialize();
    // The buffer is released once parsing is done, so what getOriginalOptions returns is only
    // meant to be used during the parse.
    optionBuffer.dispose();
    // Copied after parsing and before the user can edit anything, this map is the baseline that
    // tryToApplyFrame compares against.
    optionValuesOriginal = new HashMap<String, Object>(optionValues);
    form.pack();
    DialogPlacementHelper.getSharedInstance().applyDialogCenter(form);
    ClientManager.getActiveFrame().setCursor(null);
    form.interactFrame();
  }

  static void parseXML(SettingsHandler handler) {
    // Serves the settings.dtd named in the XML from the client's own resources rather than from
    // its system id. Returning null for any other entity lets the parser resolve it in its default
    // way.
    EntityResolver resolver = new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId) {
        if (systemId.indexOf("settings.dtd") != -1) {
          String in = ClientManager.getSharedInstance().getResource(
              "forms/settings.dtd");
          return new InputSource(new StringReader(in));
        }
        else {
          return null;
        }
      }
    };

    SettingsParser parser = new SettingsParser(handler, resolver);
    // Configuration, parse and I/O errors are only printed, so a broken file leaves the dialog
    // with whatever pages were built before the failure.
    try {
      String in = ClientManager.getSharedInstance().getResource(
          "forms/settings.xml");
      InputSource inStream = new InputSource(new StringReader(in));
      if (inStream != null) {
        parser.parse(inStream);
      }
    }
    catch (ParserConfigurationException ex) {
      ex.printStackTrace();
    }
    catch (org.xml.sax.SAXException ex) {
      ex.printStackTrace();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }

  }

  /**
   * For each option name, these hold the strings sent to the server when a Boolean value is true
   * or false; tryToApplyFrame reads them.
   */
  private Map<String, String> trueValues = new HashMap<String, String>();
  private Map<String, String> falseValues = new HashMap<String, String>();
  private DataBuffer optionBuffer;

  public void setTrueValue(String name, String value) {
    trueValues.put(name, value);
  }

  public String getTrueValue(String name) {
    return trueValues.get(name);
  }

  public void setFalseValue(String name, String value) {
    falseValues.put(name, value);
  }

  public String getFalseValue(String name) {
    return falseValues.get(name);
  }

  /**
   * The current value for each option name, written through setValue and compared with
   * optionValuesOriginal when the dialog is applied.
   */
  private Map<String, Object> optionValues = new HashMap<String, Object>();

  public void setValue(String name, Object value) {
    optionValues.put(name, value);
  }

  public Object getValue(String name) {
    return optionValues.get(name);
  }

  private Map<String, Class> optionTypes = new HashMap<String, Class>();

  public void setType(String name, Class type) {
    optionTypes.put(name, type);
  }

  public DataBuffer getOriginalOptions() {
    return optionBuffer;
  }

  /**
   * Turns the settings SAX events into dialog pages. The open page is held from its start event to
   * its end event, so a properties element gets that page as its parent only when it appears
   * inside the page.
   */
  private class SettingsHandlerImpl
      extends XMLPropertyHandlerImpl
      implements SettingsHandler {
    static final boolean DEBUG = false;
    OptionPage currentPage = null;
    OptionPage currentSubPage = null;
    PageList pages;
    DefaultPrefForm form;

    public SettingsHandlerImpl(DefaultPrefForm form) {
      super(DefaultPreferences.this);
      this.form = form;
    }

    public void start_settings(Attributes meta) throws SAXException {
      pages = new PageList();
    }

    /**
     * Hands the finished page list to the form, which builds the navigation tree from it.
     */
    public void end_settings() throws SAXException {
      form.setPageList(pages);
    }

    public void start_page(Attributes meta) throws SAXException {
      String title = meta.getValue("name");
      currentPage = new OptionPage(title);
      currentPage.setLayout(new BoxLayout(currentPage, BoxLayout.Y_AXIS));
      pages.append(currentPage);
    }

    public void end_page() throws SAXException {
      currentPage = null;
    }

    public void start_properties(Attributes meta) throws SAXException {
      super.start_properties(meta);
      // Each properties element becomes its own page. It is appended after its parent page and
      // linked to the page that is open, so it later shows as that page's child in the tree.
      currentSubPage = new OptionPage(meta.getValue("name"));
      pages.append(currentSubPage);
      currentSubPage.setParentPage(currentPage);
    }

    public Component end_properties() throws SAXException {
      // If the superclass built a component for these properties, that component fills the child
      // page's options container; if it returns null, the page stays empty.
      Component c = super.end_properties();

      if (c != null) {
        currentSubPage.options.setLayout(new BorderLayout());
        currentSubPage.options.add(c, BorderLayout.CENTER);
      }
      currentSubPage = null;
      return c;
    }
  }

  /**
   * A dialog page whose shown title follows the current language. The title starts as the given
   * name and is replaced whenever the translation service supplies text, while the name passed to
   * the superclass stays unchanged.
   */
  private static class OptionPage
      extends AbstractDialogPage {
    public OptionPage(String name) {
      super(name);
      displayTitle = name;
      ClientManager.getMLT().registerMessageTranslation(name, null, new MLTHandler(){
        public void applyTranslatedText(String text) {
          displayTitle=text;
        }
      });
    }

    /**
     * Places the options container, which was filled during parsing, in the centre of the page
     * when the page is laid out.
     */
    public void lazyInitialize() {
      setLayout(new BorderLayout());
      add(options, BorderLayout.CENTER);
    }

    public String getDisplayTitle() {
      return displayTitle;
    }

    public Container options = new Container();
    private String displayTitle;
  }

  /**
   * A dialog with a category tree on the left and a card panel on the right, split 30 to 70.
   * Selecting a tree node shows that node's page as a card.
   */
  class DefaultPrefForm
      extends GuidoForm {

    JTree tree;
    PageList pages;
    JPanel dialogPanel;
    CardLayout cardLayout;
    DefaultMutableTreeNode root = null;
    DefaultMutableTreeNode firstPage = null;
    CategoryTreeCellRenderer rend = null;

    DefaultPrefForm() {
      super(ClientManager.getActiveFrame());
      tree = new JTree();
      dialogPanel = new JPanel();
      dialogPanel.setPreferredSize(new Dimension(450, 520));
      cardLayout = new CardLayout();
      dialogPanel.setLayout(cardLayout);

      JideSplitPane split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
      getMainPanel().setLayout(new BorderLayout());
      getMainPanel().add(split, BorderLayout.CENTER);
      split.add(new JideScrollPane(tree));
      split.add(dialogPanel);
      split.setProportionalLayout(true);

      try
      {
        // If setting the proportions throws, the exception is printed and the split keeps its
        // default division.
        split.setProportions(new double[]{0.3});
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    @Override
    public void tryToApplyFrame() {

      // The superclass step runs first; sending the changes is then queued on the event dispatch
      // thread.
      super.tryToApplyFrame();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          ServerApp app = new ServerApp("SETTINGS");

          // Only keys present in optionValues are checked. A key with no original value is
          // compared against null, so it is sent.
          for (String key : optionValues.keySet()) {

            Object newValue = optionValues.get(key);
            Object oldValue = optionValuesOriginal.get(key);

            // The reference test quickly skips values that are the same object, and equals below
            // catches values that are equal but distinct. A value set to null is sent as an empty
            // string.
            if (newValue != oldValue) { // only if this is different from the original, will we update it
              if (newValue == null) {
                app.setParamValue(key, "");
              }
              else if (!newValue.equals(oldValue)) {
                String strValue;
                // Booleans are sent as the option's own true or false string from the settings
                // file, not as "true" or "false".
                if (newValue instanceof Boolean) {
                  boolean value = ((Boolean) newValue).booleanValue();
                  if (value) {
                    strValue = trueValues.get(key);
                  }
                  else {
                    strValue = falseValues.get(key);
                  }
                }
                else if (newValue instanceof XMLPropertyHandlerImpl.Option) {
                  strValue = ( (XMLPropertyHandlerImpl.Option) newValue).getValue();
                }
                else if (newValue instanceof Color) {
                  // Each colour channel becomes a fraction of 255, so Color(255, 128, 0) is sent
                  // as "r=1.0 g=0.5019607843137255 b=0.0".
                  Color c = (Color) newValue;
                  strValue = "r=" + c.getRed() / 255. + " g=" +
                      c.getGreen() / 255. + " b=" + c.getBlue() / 255.;
                }
                else {
                  strValue = newValue.toString();
                }
                app.setParamValue(key, strValue);
              }
            }
          }
          // The server call runs on its own thread, so the event dispatch thread is not blocked
          // while it completes.
          new Thread() {
            public void run() {
              app.invoke();
            }
          }.start();
        }
      });
    }

    /**
     * Builds the tree in two passes. First every page becomes a node under the root; then each
     * page that has a parent is moved under its parent's node, since add detaches a node from its
     * previous parent. firstPage ends up as the node of the first page in the list.
     */
    void setPageList(PageList pages) {
      try {
        setPageListAccordingToProduct(pages);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        Map<OptionPage, DefaultMutableTreeNode> nodes = new HashMap <OptionPage, DefaultMutableTreeNode>();
        for (int i = 0; i < this.pages.getPageCount(); i++) {
          AbstractDialogPage page = this.pages.getPage(i);
          DefaultMutableTreeNode node = new DefaultMutableTreeNode(page);
          if (firstPage == null) {
            firstPage = node;
          }
          root.add(node);
          nodes.put((OptionPage) page, node);

        }

        for (int i = 0; i < this.pages.getPageCount(); i++) {
          AbstractDialogPage page = this.pages.getPage(i);
          AbstractDialogPage parentPage = page.getParentPage();
          if (parentPage != null) {
            DefaultMutableTreeNode pageNode = nodes.get(page);
            DefaultMutableTreeNode parentNode = nodes.get(parentPage);
            parentNode.add(pageNode);
          }
        }
        DefaultTreeModel model = new DefaultTreeModel(root);
        tree.setModel(model);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    void setPageListAccordingToProduct(PageList pages) { // we need to show/hide certain Panels depending on the product
      this.pages = pages;
      ClientManager cm = ClientManager.getSharedInstance();
      String product = cm.getProduct();
      // For these two products, compared ignoring case, the first page titled "3DEXPERIENCE" is
      // removed before the tree is built, and the loop stops at that first match.
      boolean isQuarryOrXploracProduct = product.equalsIgnoreCase("QUARRY") || product.equalsIgnoreCase("XPLORPAC");
  
      if (isQuarryOrXploracProduct) { // remove 3dExperience Panel
    	   
         for (int i = 0; i < this.pages.getPageCount(); i++) {
          AbstractDialogPage page = this.pages.getPage(i);
          if(((OptionPage) page).displayTitle.equalsIgnoreCase("3DEXPERIENCE"))
          {
        	  this.pages.remove(page);
    		  break;
          }
         }
      }
    }
    /**
     * Initializes the page, adds it to the card panel keyed by its full title only if it is not
     * there already, and then shows that card.
     */
    void setCurrentPage(OptionPage page) {
      page.initialize();
      if (page.getParent() != dialogPanel) {
        dialogPanel.add(page, page.getFullTitle());
      }
      cardLayout.show(dialogPanel, page.getFullTitle());
    }

    void initialize() {
      configureTree(tree);
      addDefaultButtons();
    }

    TreeCellRenderer createTreeCellRenderer() {
      if (rend == null) {
        rend = new CategoryTreeCellRenderer();
      }
      return rend;
    }

    protected void configureTree(final JTree tree) {
      tree.setToggleClickCount(1);
      tree.setCellRenderer(createTreeCellRenderer());
      tree.setRootVisible(false);
      tree.setShowsRootHandles(false);
      tree.addTreeSelectionListener(
          new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {

              try {
                if (tree.getSelectionPath() == null){
                  return;
                }
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tree.
                    getSelectionPath().getLastPathComponent();
                // When a category node is selected, this descends through first children down to a
                // leaf and queues each ancestor's expansion, so clicking a parent shows its first
                // child page.
                while (!treeNode.isLeaf()) {
                  final DefaultMutableTreeNode tn = treeNode;
                  Runnable runnable = new Runnable() {
                    public void run() {
                      tree.expandPath(new TreePath(tn.
                          getPath()));
                    }
                  };
                  SwingUtilities.invokeLater(runnable);
                  treeNode = (DefaultMutableTreeNode) treeNode.
                      getChildAt(0);
                }
                if (treeNode != null) {
                  Object userObject = treeNode.getUserObject();
                  if (userObject instanceof OptionPage) {
                    OptionPage page = (OptionPage) userObject;
                    setCurrentPage(page);
                  }
                }
              }catch (Exception ex){
                Messager.debug(ex.toString());
              }
            }
          });
          try{
            if (firstPage!=null){
              // With the root hidden, row 0 is the first page, so the dialog opens with that page
              // selected and shown through the listener above.
              tree.setSelectionRow(0);
            }
          }catch (Exception ex){
            Messager.debug(ex.toString());
          }

    }
  }

  /**
   * Renders each page node with the page's translated display title in place of the node's default
   * text.
   */
  static class CategoryTreeCellRenderer
      extends StyledTreeCellRenderer {
    public Component getTreeCellRendererComponent(
        JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      Component comp = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      if (value instanceof DefaultMutableTreeNode) {
        if (comp instanceof JLabel) {
          JLabel label = (JLabel) comp;
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
          Object userObject = node.getUserObject();
          if (userObject instanceof OptionPage) {
            OptionPage page = (OptionPage) userObject;
            label.setText(page.getDisplayTitle());
          }
        }
      }
      return comp;
    }

  }
}
