/*
 * Lets the user pick a file from one of four sources (a search view with two filters, up to five
 * bookmarks, a session list, or a local file chooser) and turns that pick into a local path for
 * registered listeners. The left-hand buttons swap the view in one scroll pane, set selectedField,
 * and style themselves through two state maps plus a parent-to-children map. Embedded browser
 * views report picks back through onFileSelectAction, which stores ids, name and type in fields.
 * The Open button then runs clickOK, which reads those fields and resolves a path by expand and
 * download calls, a local cache lookup, or an asynchronous document open. That open is finished by
 * an inner status item that notifies the listeners itself. The selection fields and pathValue are
 * shared by all these steps, so a pick must be reported before Open is pressed.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SwingTools;
import com.lannovan.guido.GuidoFileBrowserField;
import com.lannovan.guido.GuidoFileChooser;
import com.lannovan.guido.GuidoForm;
import com.lannovan.modelbasepowerby.action.GeoCEFObjectPropertiesAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStreamFormatInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStreamInfo;
import com.lannovan.modelbasepowerby.command.GeoCEFGenericDownloadCommand;
import com.lannovan.modelbasepowerby.command.GeoCEFRevExpandCommand;
import com.lannovan.modelbasepowerby.command.GeoCEFVPMReferenceGenericDownloadCommand;
import com.lannovan.modelbasepowerby.command.UPSCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFCreateAssetFromCadobjHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFRecallMultipleFileFromServerHandler;
import com.lannovan.modelbasepowerby.response.GeoCEFExpandResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;
import com.lannovan.util.ParseException;
import com.lannovan.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Acts as the listener for its own embedded browser views, so their selection events arrive at
 * onFileSelectAction. Outside callers register through addListener to receive either a resolved
 * path or a cancel.
 */
public class OpenFrom3DExperienceForm extends javax.swing.JDialog  implements GeoCEFBookmarkBrowserListner{

    /**
     * Window icon; it is loaded before initComponents runs, because initComponents passes its
     * image to setIconImage.
     */
    private final ImageIcon frIcon;
    /**
     * Holds the constructor's form name plus a translated suffix; it stays empty when the
     * translation lookup fails.
     */
    private String formTitle;
    /**
     * bookmarkID, bookmarkName, fileId, fileName and fileType start as empty strings and are
     * replaced as a group by onFileSelectAction. getFileFromServer reads fileId and fileType and
     * overwrites fileName and filePath while it resolves a download.
     */
    private String bookmarkID;
    private String bookmarkName;
    private String fileName;
    private String fileId;
    private String fileType;
    /**
     * Directory of the last download result; the ECDoc status item takes a copy of this value when
     * it is created.
     */
    private String filePath;
    /**
     * Base bookmark editor URL, built once in the constructor from the service URL plus a
     * configured suffix.
     */
    private String strBookMarkURL;
    /**
     * Result of the last re-authentication in openBookmark; an empty value means the bookmark
     * editor was not embedded.
     */
    private String reauthStrBookMarkURL;
    private final Config config;
    /**
     * Default browser view, built with no action argument and shown by setPanelView just before
     * the dialog becomes visible.
     */
    private GuidoCEFFileBrowser browserPanelView;
    private GuidoFileBrowserField localFileBrowserView;
    /**
     * Replaced with a new instance on every openBookmark call, so each bookmark click gets a fresh
     * embedded editor.
     */
    private GuidoCEFBookmarkBrowser bookmarkBrowser;
    /**
     * Replaced with a new instance by the search button and by each of its two filter buttons.
     */
    private GuidoCEFFileBrowser threedSearchBrowser;
    /**
     * Notified in registration order on open and cancel; a listener added twice is called twice,
     * because this is a plain list.
     */
    private List<GeoCEFOpenFromDialogListner> listeners;
    /**
     * Stays null until My Session is clicked; clickOK checks for null before reading a selection
     * from it.
     */
    private MySessionReplica mySessionPanel;
    /**
     * Result path handed to listeners. clickOK resets it to empty first, and an empty value at the
     * end means nothing is opened.
     */
    public String pathValue;
    /**
     * Local chooser shown for This PC; it must be non-null, because the constructor reads its file
     * mask.
     */
    protected  GuidoFileChooser filechooser;

    // sent to the server as add_to_mysession
    protected boolean addToMySession = true;
    // identifies this dialog as filebrowser_id in server requests
    protected final UUID uuid = UUID.randomUUID();

    /**
     * Root folder for per-document ECDoc downloads, read once from a client option.
     */
    private final String poweredByCachePath;
    /**
     * Guards the chooser's action listener so it is added once, however many times This PC is
     * clicked.
     */
    private boolean thisPCListenerAdded = false;
    
    /**
     * The four button icons are loaded before initComponents, because initComponents hands them to
     * the JButton constructors.
     */
    private ImageIcon searchIcon;
    private ImageIcon bookmarkIcon;
    private ImageIcon mySessionIcon;
    private ImageIcon thisPCIcon;
    
    /**
     * Font family from configuration, used for every label and button font built in
     * initComponents.
     */
    private final String fontName;

    /**
     * Steps that FileBrowserStatusItem walks through as server status updates arrive for one ECDoc
     * open.
     */
    enum FileBrowserState {
        OPEN_DOCUMENT,
        BEGIN_DOWNLOAD_DOCUMENT,
        DOWNLOAD_DOCUMENT,
        EXIT
    };
    
    /**
     * MOUSE_ENTER and MOUSE_EXIT are hover styles that a SELECT state ignores. NOTSELECTED is
     * written only by the default branches and by the reset helpers.
     */
    enum ButtonState {
        MOUSE_ENTER,
        MOUSE_EXIT,
        SELECT,
        NOTSELECTED
    }
    
    /**
     * Style state of the four top-level buttons, keyed by button instance; it is filled by
     * initButtonActionMap after initComponents has created the buttons.
     */
    private Map<JButton, ButtonState> buttonActionMap = new HashMap<>();
    /**
     * Style state of the seven child buttons: two search filters and five bookmark slots.
     */
    private Map<JButton, ButtonState> childButtonActionMap = new HashMap<>();

    /**
     * Parent-to-children grouping used to clear one group when a button in the other group is
     * selected; My Session and This PC have no children.
     */
    private Map<JButton, List<JButton>> childParentButtonMap;

    /**
     * Which source clickOK resolves from; THISPC has no case there and reaches the default branch.
     */
    private enum Selection {
        THREEDSEARCH,
        BOOKMARK,
        THISPC,
        MYSESSION
    };
    /**
     * Starts at THREEDSEARCH, so Open before any source click goes straight to getFileFromServer
     * with the initial empty fields.
     */
    private Selection selectedField = Selection.THREEDSEARCH;

    /**
     * Primary extensions mapped to companion extensions; the constructor refills it through
     * initializeHashMap.
     */
    private Map<String, List<String>> extensionMap = new HashMap<>();
    
    /**
     * The chooser argument must be non-null, and the construction order matters. Config and the
     * client options come first, then the icons, then initComponents, and only then the maps keyed
     * by the buttons it creates.
     */
    public OpenFrom3DExperienceForm(String formName,GuidoFileChooser filechooser) {
        super();
        this.filechooser = filechooser;
        pathValue="";
        mySessionPanel=null;
        bookmarkBrowser = null;
        // Config is read before fontName because the font name comes from it.
        config = Config.getInstance();
        fontName = config.getProperty("MYSESSION_FONT_NAME");
        formTitle="";

        poweredByCachePath = ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE");
        threedSearchBrowser=null;
        listeners = new ArrayList<>();
        childParentButtonMap = new HashMap<>();
        // initializeHashMap fills the field map created by the initializer and returns that same
        // map, so this assignment keeps the same object.
        extensionMap = initializeHashMap();
        bookmarkID="";
        bookmarkName="";
        fileId="";
        fileName="";
        fileType="";
        filePath="";

        frIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes(
                "icons/Lannovan_dkblue20.gif"));        
        // The default view reports its selections back to this dialog like every other embedded
        // browser.
        this.browserPanelView = new GuidoCEFFileBrowser();
        this.browserPanelView.addListener(this);
        this.localFileBrowserView = new GuidoFileBrowserField();

        searchIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/3DSearch.png"));
        bookmarkIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/Bookmark.png"));
        mySessionIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/3Dspace.png"));
        thisPCIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/ThisPC.png"));
        
        // Must precede the three map initialisers: before initComponents the button fields are
        // null, and the maps would hold null keys.
        initComponents();
        initButtonActionMap();
        initChildButtonActionMap();
        initChildParentButtonMap();
        // The My Session entry is shown only when there is no file mask or the mask mentions sdm.
        mySessionBtn.setVisible(this.filechooser.getFileMask().isEmpty() || this.filechooser.getFileMask().contains("sdm"));
        
        // The chooser's preferred size of 736 by 465 is applied before it is placed in the scroll
        // pane by the This PC handler.
        Dimension maxDim = new Dimension(736, 465);
        this.filechooser.setPreferredSize(maxDim);
        // The dialog is centred over its owner window when it has one, and on the screen
        // otherwise.
        Container parent = getParent();
        if (parent != null) {
            setLocationRelativeTo(parent);
        } else {
            SwingTools.moveComponentToScreenCentre(this);
        }
        // The bookmark URL is fixed at construction; openBookmark re-authenticates it each time it
        // is used.
        this.strBookMarkURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL()+ config.getProperty(("POWERBY_CEF_BOOKMARK_EDITOR_ADDIN_URL_POSTFIX"));
        
        try {
            // The title becomes the form name, a space, and the translated caption. When the
            // lookup fails, the title is left unset and the interrupt flag is restored for an
            // interruption.
            this.formTitle = formName +" "+ ClientManager.getMLT().getMessageTranslation("Open from 3DEXPERIENCE").get();
            this.setTitle(this.formTitle);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex.getMessage());
            if(ex instanceof InterruptedException)
                Thread.currentThread().interrupt();
        }
    }

    /**
     * Read only by clickOK to choose how a path is resolved.
     */
    private Selection getSelectedField() {
        return selectedField;
    }    
    
    /**
     * Every top-level button starts as NOTSELECTED, so the get calls in
     * setSelectionButtonActionMap find an entry for each of them.
     */
    private void initButtonActionMap(){
        buttonActionMap.put(searchBtn, ButtonState.NOTSELECTED);
        buttonActionMap.put(bookmarksbtn, ButtonState.NOTSELECTED);
        buttonActionMap.put(mySessionBtn, ButtonState.NOTSELECTED);
        buttonActionMap.put(thisPCBtn, ButtonState.NOTSELECTED);
    }

   /**
    * Applies the hover, select or plain style to a top-level button and records its state; a
    * selected button ignores hover events. SELECT also clears the other top-level buttons and the
    * children of the other parents.
    */
   private void setSelectionButtonActionMap(JButton button, ButtonState buttonState, String details) {
    // The details text is replaced on every call, so a hover exit with an empty string clears the
    // text shown by the hover enter.
    detailsTextField.setText(details);
    // deriveFont keeps the family and size of the current font and changes only the style.
    Font buttonFont = button.getFont();
    switch (buttonState) {
        case MOUSE_ENTER:
            // buttonActionMap must already hold this button, or this get returns null and the call
            // throws.
            if (!buttonActionMap.get(button).equals(ButtonState.SELECT)) {
                button.setFont(buttonFont.deriveFont(Font.BOLD));
                button.setForeground(new Color(0, 125, 163));
                button.setBorderPainted(true);
                buttonActionMap.put(button, buttonState);
            }
            break;
        case MOUSE_EXIT:
            if (!buttonActionMap.get(button).equals(ButtonState.SELECT)) {
                button.setFont(buttonFont.deriveFont(Font.PLAIN));
                button.setForeground(Color.BLACK);
                button.setBorder(new EmptyBorder(0, 0, 0, 0));
                buttonActionMap.put(button, buttonState);
            }
            break;
        // The selection colour 0x007da3 is the same as Color(0, 125, 163): 0x7d is 125 and 0xa3 is
        // 163. The 4-pixel left matte border marks the active source.
        case SELECT:
            button.setFont(buttonFont.deriveFont(Font.BOLD));
            button.setForeground(new Color(0, 125, 163));
            button.setBorderPainted(true);
            button.setBorder(new MatteBorder(0, 4, 0, 0, new Color(0x007da3)));
            buttonActionMap.put(button, buttonState);
            break;
        // NOTSELECTED, or any value not handled above, restores the plain style and records
        // NOTSELECTED.
        default:
            buttonActionMap.put(button, ButtonState.NOTSELECTED);
            button.setFont(buttonFont.deriveFont(Font.PLAIN));
            button.setForeground(Color.BLACK);
            button.setBorderPainted(false);
            break;
    }

    // These resets run after this button's state is stored. They act only when buttonState is
    // SELECT, and then they clear the other top-level buttons and the other parent's children.
    resetNonActionButtons(buttonActionMap, button, buttonState);
    resetParentChildButtonMap(button, buttonState);
    }

    /**
     * Clears every top-level button other than currentActionButton to plain text, an empty border
     * and NOTSELECTED, but only for a SELECT; hover states leave the others untouched.
     * entry.setValue writes back into the map passed in.
     */
    private void resetNonActionButtons(Map<JButton, ButtonState> buttonMap, JButton currentActionButton, ButtonState buttonState) {
        Font buttonFont = currentActionButton.getFont();

        for (Map.Entry<JButton, ButtonState> entry : buttonMap.entrySet()) {
            if (!currentActionButton.equals(entry.getKey()) && buttonState.equals(ButtonState.SELECT)) {
                entry.getKey().setFont(buttonFont.deriveFont(Font.PLAIN));
                entry.getKey().setForeground(Color.BLACK);
                entry.getKey().setText(entry.getKey().getText());
                entry.getKey().setBorder(new EmptyBorder(0, 0, 0, 0));
                entry.setValue(ButtonState.NOTSELECTED);
            }

        }
        for (Map.Entry<JButton, List<JButton>> entry : childParentButtonMap.entrySet()) {
            for (JButton btn : entry.getValue()) {
                if (!currentActionButton.equals(btn) && buttonState.equals(ButtonState.SELECT)) {
                    JButton key = entry.getKey();
                }
            }
        }
    }
    
    /**
     * All five bookmark slots are registered, hidden ones included, so styling calls never meet a
     * missing key.
     */
    private void initChildButtonActionMap(){
        childButtonActionMap.put(lockedByMeBtn, ButtonState.NOTSELECTED);
        childButtonActionMap.put(myContentBtn, ButtonState.NOTSELECTED);
        childButtonActionMap.put(btnBm1, ButtonState.NOTSELECTED);
        childButtonActionMap.put(btnBm2, ButtonState.NOTSELECTED);
        childButtonActionMap.put(btnBm3, ButtonState.NOTSELECTED);
        childButtonActionMap.put(btnBm4, ButtonState.NOTSELECTED);
        childButtonActionMap.put(btnBm5, ButtonState.NOTSELECTED);
    }
    
    /**
     * Same rules as setSelectionButtonActionMap for the child buttons. Selecting a child also
     * selects its parent through resetNonActionChildButtons.
     */
    private void setSelectionChildButtonActionMap(JButton button,ButtonState buttonState) {
        // The attribute map is taken from the current font so that only the underline and colour
        // change while family and size stay.
        Font buttonFont = button.getFont();
        Map attributes = buttonFont.getAttributes();

        // Children never show a border: it is cleared on every call, whatever the state.
        button.setBorderPainted(false);
        button.setBorder(new EmptyBorder(0, 0, 0, 0));

        switch (buttonState) {
            case MOUSE_ENTER:
                // As with the parent map, the button must already be a key in
                // childButtonActionMap, or this lookup fails.
                if (!childButtonActionMap.get(button).equals(ButtonState.SELECT)) {
                    // -1 is not a defined underline style, which deriveFont treats as no
                    // underline.
                    attributes.put(TextAttribute.UNDERLINE, -1);
                    button.setFont(buttonFont.deriveFont(attributes));
                    button.setForeground(new Color(0, 125, 163));
                    childButtonActionMap.put(button, buttonState);
                }
                break;
            case MOUSE_EXIT:
                if (!childButtonActionMap.get(button).equals(ButtonState.SELECT)) {
                    attributes.put(TextAttribute.UNDERLINE, -1);
                    button.setFont(buttonFont.deriveFont(attributes));
                    button.setForeground(Color.BLACK);
                    childButtonActionMap.put(button, buttonState);
                }

                break;
            // A selected child is shown underlined in the accent colour and ignores later hover
            // events until another selection resets it.
            case SELECT:
                attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                button.setFont(buttonFont.deriveFont(attributes));
                button.setForeground(new Color(0, 125, 163));
                childButtonActionMap.put(button, buttonState);
                break;
            default:
                childButtonActionMap.put(button, ButtonState.NOTSELECTED);
                attributes.put(TextAttribute.UNDERLINE, -1);
                button.setFont(buttonFont.deriveFont(attributes));
                button.setForeground(Color.BLACK);
                break;
        }

        // For a SELECT this can call back into setSelectionButtonActionMap for the child's parent,
        // so one click restyles both levels.
        resetNonActionChildButtons(childButtonActionMap, button, buttonState);
    }

    /**
     * For a SELECT, clears every other child in both groups to plain and NOTSELECTED, then selects
     * the clicked child's parent. For example, clicking btnBm3 clears the two filters and the
     * other four bookmarks, then selects bookmarksbtn, which clears searchBtn, mySessionBtn and
     * thisPCBtn.
     */
    private void resetNonActionChildButtons(Map<JButton, ButtonState> buttonMap, JButton currentActionButton, ButtonState buttonState) {
        Font buttonFont = currentActionButton.getFont();
        Map attributes = buttonFont.getAttributes();

        for (Map.Entry<JButton, ButtonState> entry : buttonMap.entrySet()) {
            if (!currentActionButton.equals(entry.getKey()) && buttonState.equals(ButtonState.SELECT)) {
                attributes.put(TextAttribute.UNDERLINE, -1);
                entry.getKey().setFont(buttonFont.deriveFont(attributes));
                entry.getKey().setForeground(Color.BLACK);
                entry.getKey().setBorder(new EmptyBorder(0, 0, 0, 0));
                entry.setValue(ButtonState.NOTSELECTED);
            }

        }
        for (Map.Entry<JButton, List<JButton>> entry : childParentButtonMap.entrySet()) {
            for (JButton btn : entry.getValue()) {
                JButton key = entry.getKey();
                // Selecting a child marks its parent as selected with empty details, which in turn
                // clears the other parent's children.
                if (currentActionButton.equals(btn) && buttonState.equals(ButtonState.SELECT)) {
                    setSelectionButtonActionMap(key, ButtonState.SELECT, "");
                }
            }
        }
    }
    
    /**
     * Fixed grouping: searchBtn owns lockedByMeBtn and myContentBtn, and bookmarksbtn owns btnBm1
     * to btnBm5. It must run after initComponents has created the buttons.
     */
    private void initChildParentButtonMap() {
        List<JButton> searchFilters = new ArrayList<>();
        searchFilters.add(lockedByMeBtn);
        searchFilters.add(myContentBtn);
        childParentButtonMap.put(searchBtn, searchFilters);

        List<JButton> bookmarksFilters = new ArrayList<>();
        bookmarksFilters.add(btnBm1);
        bookmarksFilters.add(btnBm2);
        bookmarksFilters.add(btnBm3);
        bookmarksFilters.add(btnBm4);
        bookmarksFilters.add(btnBm5);
        childParentButtonMap.put(bookmarksbtn, bookmarksFilters);
    }
    
    /**
     * On SELECT of a parent, resets the children of every other parent to plain.
     */
    private void resetParentChildButtonMap(JButton parentButton,ButtonState buttonState) {
        List<JButton> childButton = new ArrayList<>();
        for (Map.Entry<JButton, List<JButton>> entry : childParentButtonMap.entrySet()) {
            childButton = entry.getValue();
            if (!entry.getKey().equals(parentButton) && buttonState.equals(ButtonState.SELECT)) {
                for (JButton child : childButton) {
                    Font buttonFont = child.getFont();
                    Map attributes = buttonFont.getAttributes();
                    attributes.put(TextAttribute.UNDERLINE, -1);
                    child.setFont(buttonFont.deriveFont(attributes));
                    child.setForeground(Color.BLACK);
                    childButtonActionMap.put(child, ButtonState.NOTSELECTED);
                }
            }
        }

    }

    /**
     * Creates every widget, fetches translated labels, wires the mouse and action listeners to the
     * handler methods, and lays out the left action panel and the right browser area. It ends with
     * pack. Translations are fetched by blocking get calls, so a slow lookup delays construction.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        searchPanel = new javax.swing.JPanel();
        actionPanel = new javax.swing.JPanel();
        openTextField = new javax.swing.JTextField();
        // Top-level buttons take their icons here, which is why the icon fields are loaded before
        // this method runs.
        searchBtn = new javax.swing.JButton(searchIcon);
        lockedByMeBtn = new javax.swing.JButton();
        myContentBtn = new javax.swing.JButton();
        bookmarksbtn = new javax.swing.JButton(bookmarkIcon);
        btnBm1 = new javax.swing.JButton();
        thisPCBtn = new javax.swing.JButton(thisPCIcon);
        btnBm5 = new javax.swing.JButton();
        btnBm4 = new javax.swing.JButton();
        btnBm3 = new javax.swing.JButton();
        btnBm2 = new javax.swing.JButton();
        mySessionBtn = new javax.swing.JButton(mySessionIcon);
        jSeparator1 = new javax.swing.JSeparator();
        jBtnDebug = new javax.swing.JButton();
        parentPanel = new javax.swing.JPanel();
        browserPanel = new javax.swing.JScrollPane();
        southPanel = new javax.swing.JPanel();
        openBtn = new javax.swing.JButton();
        cancelBtn = new javax.swing.JButton();
        detailsTextField = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(255, 255, 255));
        setIconImage(frIcon.getImage());

        actionPanel.setPreferredSize(new java.awt.Dimension(193, 537));

        // Style 0 is Font.PLAIN. Top-level entries use size 14 and the child entries below use
        // size 12.
        openTextField.setFont(new java.awt.Font(fontName, 0, 14)); // NOI18N
        try {
            // When the translated text cannot be fetched, the header falls back to the literal
            // "Open".
            openTextField.setText(ClientManager.getMLT().getMessageTranslation("PB_OPEN_Label").get());// NOI18N
        } catch (InterruptedException | ExecutionException ex) {
            openTextField.setText("Open");// NOI18N
            if(ex instanceof InterruptedException)
                Thread.currentThread().interrupt();
        }

        searchBtn.setFont(new java.awt.Font(fontName, 0, 14)); // NOI18N
        try{
        // A failed lookup leaves the button without text or tooltip and only logs the message; the
        // broad catch also swallows runtime exceptions from the lookup.
        searchBtn.setText(ClientManager.getMLT().getMessageTranslation("PB_ThreeD_Search_Label").get());
        searchBtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("PB_ThreeD_Search").get());  
        }catch(Exception ex){
            Messager.debug(ex.getMessage());
        }

        searchBtn.setHorizontalAlignment(SwingConstants.LEFT);
        // Hover is tracked with a mouse listener and clicks with an action listener, so keyboard
        // activation also reaches searchBtnActionPerformed.
        searchBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                searchBtnMouseClicked(evt);
            }
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                searchBtnMouseEntered(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                searchBtnMouseExited(evt);
            }
        });
        searchBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchBtnActionPerformed(evt);
            }
        });

        lockedByMeBtn.setFont(new java.awt.Font(fontName, 0, 12)); // NOI18N
        try{
        lockedByMeBtn.setText(ClientManager.getMLT().getMessageTranslation("PB_Locked_By_Me").get());
        lockedByMeBtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("PB_Locked_By_Me").get());  
        }catch(Exception ex){
            Messager.debug(ex.getMessage());
        }
        lockedByMeBtn.setHorizontalAlignment(SwingConstants.LEFT);
        
        lockedByMeBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                lockedByMeBtnMouseEntered(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                lockedByMeBtnMouseExited(evt);
            }
        });
        lockedByMeBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lockedByMeBtnActionPerformed(evt);
            }
        });

        myContentBtn.setFont(new java.awt.Font(fontName, 0, 12)); // NOI18N
        try{
        myContentBtn.setText(ClientManager.getMLT().getMessageTranslation("PB_My_Content").get()); 
        myContentBtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("PB_My_Content").get());  
        }catch(Exception ex){
            Messager.debug(ex.getMessage());
        }
        myContentBtn.setHorizontalAlignment(SwingConstants.LEFT);
        
        myContentBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                myContentBtnMouseEntered(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                myContentBtnMouseExited(evt);
            }
        });
        myContentBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                myContentBtnActionPerformed(evt);
            }
        });

        bookmarksbtn.setFont(new java.awt.Font(fontName, 0, 14)); // NOI18N
        try{
        bookmarksbtn.setText(ClientManager.getMLT().getMessageTranslation("SaveCandidateTableModel_Bookmark_Label").get());
        bookmarksbtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("SaveCandidateTableModel_Bookmark").get());  
        }catch(Exception ex){
            Messager.debug(ex.getMessage());
        }
        bookmarksbtn.setHorizontalAlignment(SwingConstants.LEFT);
        
        bookmarksbtn.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                bookmarksbtnMouseEntered(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                bookmarksbtnMouseExited(evt);
            }
        });

        bookmarksbtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bookmarksbtnActionPerformed(evt);
            }
        });

        btnBm1.setFont(new java.awt.Font(fontName, 0, 12)); // NOI18N	
        // Bookmark slots 0 to 4 come from the session model; a slot whose name is "noValue" is
        // hidden below.
        String labelName1 = MySessionDataModel.getInstance().getBookmarkName(0);
        btnBm1.setText(labelName1);
        btnBm1.setHorizontalAlignment(SwingConstants.LEFT);
        
        btnBm1.addMouseListener(new java.awt.event.MouseAdapter() {	
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {	
                btnBm1MouseEntered(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {	
                btnBm1MouseExited(evt);
            }
        });

        btnBm1.addActionListener(new java.awt.event.ActionListener() {	
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {	
                btnBm1ActionPerformed(evt);
            }
        });

        thisPCBtn.setFont(new java.awt.Font(fontName, 0, 14)); // NOI18N
        try{
        thisPCBtn.setText(ClientManager.getMLT().getMessageTranslation("PB_This_PC_Label").get());
        thisPCBtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("PB_This_PC").get());  
        }catch(Exception ex){
            Messager.debug(ex.getMessage());
        }
        thisPCBtn.setHorizontalAlignment(SwingConstants.LEFT);
        
        thisPCBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                thisPCBtnMouseEntered(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                thisPCBtnMouseExited(evt);
            }
        });

        thisPCBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                thisPCBtnActionPerformed(evt);
            }
        });

        btnBm5.setFont(new java.awt.Font(fontName, 0, 12)); // NOI18N
        String labelName5 = MySessionDataModel.getInstance().getBookmarkName(4);
        btnBm5.setText(labelName5);
        btnBm5.setHorizontalAlignment(SwingConstants.LEFT);
        
        btnBm5.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btnBm5MouseEntered(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btnBm5MouseExited(evt);
            }
        });

        btnBm5.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBm5ActionPerformed(evt);
            }
        });

        btnBm4.setFont(new java.awt.Font(fontName, 0, 12)); // NOI18N	
        String labelName4 = MySessionDataModel.getInstance().getBookmarkName(3);
        btnBm4.setText(labelName4);
        btnBm4.setHorizontalAlignment(SwingConstants.LEFT);
        
        btnBm4.addMouseListener(new java.awt.event.MouseAdapter() {	
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {	
                btnBm4MouseEntered(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {	
                btnBm4MouseExited(evt);
            }
        });
        btnBm4.addActionListener(new java.awt.event.ActionListener() {	
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {	
                btnBm4ActionPerformed(evt);
            }
        });

        btnBm3.setFont(new java.awt.Font(fontName, 0, 12)); // NOI18N	
        String labelName3 = MySessionDataModel.getInstance().getBookmarkName(2);
        btnBm3.setText(labelName3);
        btnBm3.setHorizontalAlignment(SwingConstants.LEFT);
        
        btnBm3.addMouseListener(new java.awt.event.MouseAdapter() {	
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {	
                btnBm3MouseEntered(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {	
                btnBm3MouseExited(evt);
            }
        });

        btnBm3.addActionListener(new java.awt.event.ActionListener() {	
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {	
                btnBm3ActionPerformed(evt);
            }
        });

        btnBm2.setFont(new java.awt.Font(fontName, 0, 12)); // NOI18N	
        String labelName2 = MySessionDataModel.getInstance().getBookmarkName(1);
        btnBm2.setText(labelName2);
        btnBm2.setHorizontalAlignment(SwingConstants.LEFT);
        
        btnBm2.addMouseListener(new java.awt.event.MouseAdapter() {	
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {	
                btnBm2MouseEntered(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {	
                btnBm2MouseExited(evt);
            }
        });

        btnBm2.addActionListener(new java.awt.event.ActionListener() {	
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {	
                btnBm2ActionPerformed(evt);
            }
        });

        mySessionBtn.setFont(new java.awt.Font(fontName, 0, 14)); // NOI18N	
        try{
        mySessionBtn.setText(ClientManager.getMLT().getMessageTranslation("PB_MySession_Label").get());
        mySessionBtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("PB_MySession").get());  
        }catch(Exception ex){
            Messager.debug(ex.getMessage());
        }
        mySessionBtn.setHorizontalAlignment(SwingConstants.LEFT);
        
        mySessionBtn.addMouseListener(new java.awt.event.MouseAdapter() {	
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {	
                mySessionBtnMouseEntered(evt);
            }
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {	
                mySessionBtnMouseExited(evt);
            }
        });

        mySessionBtn.addActionListener(new java.awt.event.ActionListener() {	
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {	
                mySessionBtnActionPerformed(evt);
            }
        });

        // The debug button is created and laid out but hidden, and its handler is empty.
        jBtnDebug.setVisible(false);
        jBtnDebug.setText("Debug");// NOI18N
        jBtnDebug.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnDebugActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout actionPanelLayout = new javax.swing.GroupLayout(actionPanel);
        actionPanel.setLayout(actionPanelLayout);
        // Parents are indented 18 pixels and children 46 pixels, which shows the two-level
        // grouping through indentation alone.
        actionPanelLayout.setHorizontalGroup(
            actionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(actionPanelLayout.createSequentialGroup()
                .addGroup(actionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(actionPanelLayout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(searchBtn))
                    .addGroup(actionPanelLayout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(lockedByMeBtn))
                    .addGroup(actionPanelLayout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(myContentBtn))
                    .addGroup(actionPanelLayout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(bookmarksbtn))
                    .addGroup(actionPanelLayout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(btnBm1))
                    .addGroup(actionPanelLayout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(btnBm2))
                    .addGroup(actionPanelLayout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(btnBm3))
                    .addGroup(actionPanelLayout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(btnBm4))
                    .addGroup(actionPanelLayout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(btnBm5))
                    .addGroup(actionPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(actionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(actionPanelLayout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(actionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(mySessionBtn)
                                    .addComponent(thisPCBtn)
                                    .addComponent(jBtnDebug, javax.swing.GroupLayout.PREFERRED_SIZE, 113, javax.swing.GroupLayout.PREFERRED_SIZE)))))) 
                .addContainerGap(10, Short.MAX_VALUE))
            .addComponent(openTextField));
        // The flexible gap after btnBm5 pushes My Session, the separator and This PC to the bottom
        // of the panel.
        actionPanelLayout.setVerticalGroup(
            actionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(actionPanelLayout.createSequentialGroup()
                .addComponent(openTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 56, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(searchBtn)
                .addGap(12, 12, 12)
                .addComponent(lockedByMeBtn)
                .addGap(6, 6, 6)
                .addComponent(myContentBtn)
                .addGap(12, 12, 12)
                .addComponent(bookmarksbtn)
                .addGap(12, 12, 12)
                .addComponent(btnBm1)
                .addGap(6, 6, 6)
                .addComponent(btnBm2)
                .addGap(6, 6, 6)
                .addComponent(btnBm3)
                .addGap(6, 6, 6)
                .addComponent(btnBm4)
                .addGap(6, 6, 6)
                .addComponent(btnBm5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 
                	javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(mySessionBtn)
                .addGap(18, 18, 18)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(thisPCBtn)
                .addGap(11, 11, 11)
                .addComponent(jBtnDebug)));

        //Text field for Open
        openTextField.setEditable(false);
        // The header is a read-only white-on-blue text field used as a title strip.
        openTextField.setPreferredSize(new java.awt.Dimension(30, 20));
        openTextField.setForeground(Color.white);  
        openTextField.setBackground(new Color(0x005686)); 
		
        //Search Button
        searchBtn.setBorder(new EmptyBorder(0, 0, 0, 0));
        searchBtn.setHorizontalAlignment(SwingConstants.LEFT);
        searchBtn.setContentAreaFilled(false);
        searchBtn.setForeground(Color.BLACK);
        
        //Locked By Me
        lockedByMeBtn.setFocusPainted(false);
        lockedByMeBtn.setBorderPainted(false);
        lockedByMeBtn.setContentAreaFilled(false);
        lockedByMeBtn.setHorizontalAlignment(SwingConstants.LEFT);
        lockedByMeBtn.setBorder(new EmptyBorder(0, 0, 0, 0));
        lockedByMeBtn.setForeground(Color.BLACK);

        //My Content        
        myContentBtn.setFocusPainted(false);
        myContentBtn.setBorderPainted(false);
        myContentBtn.setContentAreaFilled(false);
        myContentBtn.setHorizontalAlignment(SwingConstants.LEFT);
        myContentBtn.setBorder(new EmptyBorder(0, 0, 0, 0));
        myContentBtn.setForeground(Color.BLACK);
        
        //Bookmarks Button
        bookmarksbtn.setBorder(new EmptyBorder(0, 0, 0, 0));
        bookmarksbtn.setHorizontalAlignment(SwingConstants.LEFT);
        bookmarksbtn.setContentAreaFilled(false);
        bookmarksbtn.setFocusPainted(false);
        bookmarksbtn.setForeground(Color.BLACK);

        //Bookmark 1
        btnBm1.setFocusPainted(false);
        btnBm1.setBorderPainted(false);
        btnBm1.setContentAreaFilled(false);
        btnBm1.setHorizontalAlignment(SwingConstants.LEFT);
        btnBm1.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        // Slots named "noValue" (compared ignoring case) are hidden, but they stay in both state
        // maps.
        if(labelName1.equalsIgnoreCase("noValue")) {
           btnBm1.setVisible(false);
        }
        btnBm1.setForeground(Color.BLACK);
        
        //This PC Button
        thisPCBtn.setBorder(new EmptyBorder(0, 0, 0, 0));
        thisPCBtn.setHorizontalAlignment(SwingConstants.LEFT);
        thisPCBtn.setContentAreaFilled(false);
        thisPCBtn.setFocusPainted(false);
        thisPCBtn.setForeground(Color.BLACK);

        //Bookmark 5
		
        btnBm5.setFocusPainted(false);
        btnBm5.setBorderPainted(false);
        btnBm5.setContentAreaFilled(false);
        btnBm5.setHorizontalAlignment(SwingConstants.LEFT);
        btnBm5.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        if(labelName5.equalsIgnoreCase("noValue")) {
        	btnBm5.setVisible(false);
        }
        btnBm5.setForeground(Color.BLACK);

        //Bookmark 4
        btnBm4.setFocusPainted(false);
        btnBm4.setBorderPainted(false);
        btnBm4.setContentAreaFilled(false);
        btnBm4.setHorizontalAlignment(SwingConstants.LEFT);
        btnBm4.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        if(labelName4.equalsIgnoreCase("noValue")) {
        	btnBm4.setVisible(false);
        }
        btnBm4.setForeground(Color.BLACK);

        //Bookmark 3
        btnBm3.setFocusPainted(false);
        btnBm3.setBorderPainted(false);
        btnBm3.setContentAreaFilled(false);
        btnBm3.setHorizontalAlignment(SwingConstants.LEFT);
        btnBm3.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        if(labelName3.equalsIgnoreCase("noValue")) {
        	btnBm3.setVisible(false);
        }
        btnBm3.setForeground(Color.BLACK);

        //Bookmark 2
        btnBm2.setFocusPainted(false);
        btnBm2.setBorderPainted(false);
        btnBm2.setContentAreaFilled(false);
        btnBm2.setHorizontalAlignment(SwingConstants.LEFT);
        btnBm2.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        if(labelName2.equalsIgnoreCase("noValue")) {
            btnBm2.setVisible(false);
        }
        btnBm2.setForeground(Color.BLACK);
        
        //My Session Button
        mySessionBtn.setBorder(new EmptyBorder(0, 0, 0, 0));
        mySessionBtn.setHorizontalAlignment(SwingConstants.LEFT);
        mySessionBtn.setContentAreaFilled(false);
        mySessionBtn.setFocusPainted(false);
        mySessionBtn.setForeground(Color.BLACK);

        //Browser Panel View
        browserPanel.setViewportView(null);

        openBtn.setFont(new java.awt.Font(fontName, 0, 12)); // NOI18N
        try{
        openBtn.setText(ClientManager.getMLT().getMessageTranslation("PB_OPEN_Label").get());
        openBtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("PB_OPEN_Tooltip").get());
        }catch(Exception ex){
            Messager.debug(ex.getMessage());
        }
        openBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openBtnActionPerformed(evt);
            }
        });

        cancelBtn.setFont(new java.awt.Font(fontName, 0, 12)); // NOI18N
        try{
        cancelBtn.setText(ClientManager.getMLT().getMessageTranslation("Cancel").get());
        cancelBtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("PB_Cancel_Tooltip").get());
        }catch(Exception ex){
            Messager.debug(ex.getMessage());
        }
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        detailsTextField.setFont(new java.awt.Font(fontName, 0, 12)); // NOI18N
        // Cleared here; hover and select handlers write short descriptions into it later.
        detailsTextField.setText(null);

        javax.swing.GroupLayout southPanelLayout = new javax.swing.GroupLayout(southPanel);
        southPanel.setLayout(southPanelLayout);
        southPanelLayout.setHorizontalGroup(
            southPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, southPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(detailsTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(openBtn)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelBtn)
                .addContainerGap())
        );
        southPanelLayout.setVerticalGroup(
            southPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, southPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(southPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(openBtn)
                    .addComponent(cancelBtn)
                    .addComponent(detailsTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(17, 17, 17))
        );

		//South Panel
        openBtn.addActionListener(new java.awt.event.ActionListener() {	
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {	
            }
        });
        openBtn.setForeground(Color.BLACK);
        openBtn.setBackground(Color.WHITE);
        cancelBtn.setForeground(Color.BLACK);
        cancelBtn.setBackground(Color.WHITE);
        detailsTextField.setBackground(Color.WHITE);
        detailsTextField.setEditable(false);
        detailsTextField.setBorder(new EmptyBorder(0, 0, 0, 0));
        detailsTextField.setForeground(Color.BLACK);

        javax.swing.GroupLayout parentPanelLayout = new javax.swing.GroupLayout(parentPanel);
        parentPanel.setLayout(parentPanelLayout);
        parentPanelLayout.setHorizontalGroup(
            parentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(southPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(browserPanel)
        );
        parentPanelLayout.setVerticalGroup(
            parentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(parentPanelLayout.createSequentialGroup()
                .addComponent(browserPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 467, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(southPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

		//Main Panes
        browserPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        southPanel.setBackground(Color.WHITE);
        southPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        southPanel.setAlignmentY(1.0F);

        javax.swing.GroupLayout searchPanelLayout = new javax.swing.GroupLayout(searchPanel);
        searchPanel.setLayout(searchPanelLayout);
        searchPanelLayout.setHorizontalGroup(
            searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(searchPanelLayout.createSequentialGroup()
                .addComponent(actionPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(parentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        searchPanelLayout.setVerticalGroup(
            searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, searchPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(parentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE)
                    .addComponent(actionPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

		//Main Form
        actionPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        actionPanel.setBackground(Color.WHITE);
        actionPanel.setAlignmentX(0.0F);
        actionPanel.setAlignmentY(0.0F);
        parentPanel.setBorder(null);
        parentPanel.setBackground(Color.WHITE);
        // The browser area sits above the south panel that holds the details text and the Open and
        // Cancel buttons.
        parentPanel.add(browserPanel,BorderLayout.NORTH);
        parentPanel.add(southPanel,BorderLayout.SOUTH);

                
        this.getContentPane().add(searchPanel, BorderLayout.CENTER);
        // This replaces the GroupLayout set on searchPanel above, so actionPanel fills the centre
        // and parentPanel sits at the east edge at its preferred width.
        searchPanel.setLayout(new BorderLayout());
        searchPanel.add(parentPanel,BorderLayout.EAST);
        searchPanel.add(actionPanel,BorderLayout.CENTER);
        // pack sizes the dialog from the preferred sizes set above, including the 193 by 537
        // action panel.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed
        		clickCancel();
    }//GEN-LAST:event_cancelBtnActionPerformed

    /**
     * Runs on the event thread, so the blocking server calls made through clickOK hold the
     * interface until they return.
     */
    private void openBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openBtnActionPerformed
       		clickOK();
    }//GEN-LAST:event_openBtnActionPerformed
    
    /**
     * A new session view is built on every click, replacing any earlier one and its selection.
     */
    private void mySessionBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mySessionBtnActionPerformed
        
    try
    {
    String details = ClientManager.getMLT().getMessageTranslation("PB_MySession_Info").get();
    // The south panel is made visible again because the This PC handler hides it.
    southPanel.setVisible(true);
    // selectedField is set before styling, so clickOK reads the session view even if the
    // translation lookup below fails after this line.
    selectedField = Selection.MYSESSION;
    setSelectionButtonActionMap(mySessionBtn, ButtonState.SELECT, details);
    mySessionPanel= new MySessionReplica();
    mySessionPanel.setBackground(Color.WHITE);
    browserPanel.setViewportView(mySessionPanel);
    mySessionPanel.setVisible(true);
    }
    catch(InterruptedException |  ExecutionException e)
    {
        Messager.debug(e.getMessage());
        if(e instanceof InterruptedException) {
            Thread.currentThread().interrupt();
        }
    }
    }//GEN-LAST:event_mySessionBtnActionPerformed
    
    
    private void mySessionBtnMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_mySessionBtnMouseExited
        setSelectionButtonActionMap(mySessionBtn, ButtonState.MOUSE_EXIT, "");
    }//GEN-LAST:event_mySessionBtnMouseExited

    private void mySessionBtnMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_mySessionBtnMouseEntered
        try
        {        
        String details;
        details = ClientManager.getMLT().getMessageTranslation("PB_MySession_Info").get();
        setSelectionButtonActionMap(mySessionBtn, ButtonState.MOUSE_ENTER, details);
       }
        catch(InterruptedException |  ExecutionException e)
        {
            Messager.debug(e.getMessage());
            if(e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }//GEN-LAST:event_mySessionBtnMouseEntered
    
    /**
     * A child button is styled first, which also selects its parent, and only then is the bookmark
     * editor opened.
     */
    private void btnBm2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBm2ActionPerformed
    	setSelectionChildButtonActionMap( btnBm2, ButtonState.SELECT);
        // The bookmark is looked up by its display text, so two bookmarks with the same name
        // resolve to the same id.
        bookmarkID = MySessionDataModel.getInstance().getbookmarkIdByName(btnBm2.getText());
        openBookmark(bookmarkID);
    	
    }//GEN-LAST:event_btnBm2ActionPerformed
    
    private void btnBm2MouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBm2MouseExited
       setSelectionChildButtonActionMap( btnBm2, ButtonState.MOUSE_EXIT);
    }//GEN-LAST:event_btnBm2MouseExited

    private void btnBm2MouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBm2MouseEntered
        setSelectionChildButtonActionMap( btnBm2, ButtonState.MOUSE_ENTER);
    }//GEN-LAST:event_btnBm2MouseEntered
    
    private void btnBm3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBm3ActionPerformed
        setSelectionChildButtonActionMap( btnBm3, ButtonState.SELECT);
        bookmarkID = MySessionDataModel.getInstance().getbookmarkIdByName(btnBm3.getText());
        openBookmark(bookmarkID);
    }//GEN-LAST:event_btnBm3ActionPerformed

    private void btnBm3MouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBm3MouseExited
        setSelectionChildButtonActionMap( btnBm3, ButtonState.MOUSE_EXIT);
    }//GEN-LAST:event_btnBm3MouseExited

    private void btnBm3MouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBm3MouseEntered
        setSelectionChildButtonActionMap( btnBm3, ButtonState.MOUSE_ENTER);
    }//GEN-LAST:event_btnBm3MouseEntered
    
    private void btnBm4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBm4ActionPerformed
        setSelectionChildButtonActionMap( btnBm4, ButtonState.SELECT);
        bookmarkID = MySessionDataModel.getInstance().getbookmarkIdByName(btnBm4.getText());
        openBookmark(bookmarkID);
    }//GEN-LAST:event_btnBm4ActionPerformed

    private void btnBm4MouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBm4MouseExited
        setSelectionChildButtonActionMap( btnBm4, ButtonState.MOUSE_EXIT);
    }//GEN-LAST:event_btnBm4MouseExited

    private void btnBm4MouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBm4MouseEntered
        setSelectionChildButtonActionMap( btnBm4, ButtonState.MOUSE_ENTER);
    }//GEN-LAST:event_btnBm4MouseEntered

    
    private void btnBm5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBm5ActionPerformed
        setSelectionChildButtonActionMap( btnBm5, ButtonState.SELECT);
        bookmarkID = MySessionDataModel.getInstance().getbookmarkIdByName(btnBm5.getText());
        openBookmark(bookmarkID);
    }//GEN-LAST:event_btnBm5ActionPerformed

    private void btnBm5MouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBm5MouseExited
        setSelectionChildButtonActionMap( btnBm5, ButtonState.MOUSE_EXIT);
    }//GEN-LAST:event_btnBm5MouseExited

    private void btnBm5MouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBm5MouseEntered
        setSelectionChildButtonActionMap( btnBm5, ButtonState.MOUSE_ENTER);
    }//GEN-LAST:event_btnBm5MouseEntered

    /**
     * The south panel is hidden because the chooser has its own approve and cancel buttons, and
     * clickOK has no case for THISPC.
     */
    private void thisPCBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_thisPCBtnActionPerformed
        selectedField = Selection.THISPC;
        southPanel.setVisible(false);   
        
        // The listener is added on the first click only, so each approval notifies listeners once.
        if (!thisPCListenerAdded) {
        thisPCListenerAdded = true;
        // The chooser reports approve and cancel through these two action commands; other commands
        // are ignored.
        filechooser.addActionListener(e->{
            if (e.getActionCommand().equals("ApproveSelection")) {
                // The local chooser notifies listeners directly on approve, bypassing clickOK.
                pathValue = filechooser.getSelectedFile().toString();
                // pathValue is shared with clickOK, so a local pick overwrites any path resolved
                // from a server source.
                for (GeoCEFOpenFromDialogListner hl : listeners) {
                    hl.onClickOpenAction(pathValue);
                }
            } else if (e.getActionCommand().equals("CancelSelection")) {
                clickCancel();
            }
        });
        }
        
        // The chooser becomes the scroll pane view, and the panel sizes are copied from
        // parentPanel's current size.
        browserPanel.setViewportView(filechooser);
        Dimension d = parentPanel.getSize();
        localFileBrowserView.setSize(d.width, d.height);
        browserPanel.setSize(d.width, d.height);
        // The details text is cleared for This PC, unlike the other sources, which show translated
        // help.
        setSelectionButtonActionMap( thisPCBtn, ButtonState.SELECT, "");
    }//GEN-LAST:event_thisPCBtnActionPerformed

    private void thisPCBtnMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_thisPCBtnMouseExited
        setSelectionButtonActionMap( thisPCBtn,ButtonState.MOUSE_EXIT, "");
    }//GEN-LAST:event_thisPCBtnMouseExited

    /**
     * The help text is fetched on every hover; a failed lookup leaves the earlier details in
     * place.
     */
    private void thisPCBtnMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_thisPCBtnMouseEntered
        try
        {        
        String details;
        details = ClientManager.getMLT().getMessageTranslation("PB_This_PC_Info").get();
        setSelectionButtonActionMap(thisPCBtn,ButtonState.MOUSE_ENTER, details);
       }
        catch(InterruptedException |  ExecutionException e)
        {
            Messager.debug(e.getMessage());
            if(e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }      
    }//GEN-LAST:event_thisPCBtnMouseEntered

    private void btnBm1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBm1ActionPerformed
        setSelectionChildButtonActionMap( btnBm1, ButtonState.SELECT);
        bookmarkID = MySessionDataModel.getInstance().getbookmarkIdByName(btnBm1.getText());
        openBookmark(bookmarkID);
    }//GEN-LAST:event_btnBm1ActionPerformed

    private void btnBm1MouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBm1MouseExited
      setSelectionChildButtonActionMap( btnBm1, ButtonState.MOUSE_EXIT);  
    }//GEN-LAST:event_btnBm1MouseExited

    private void btnBm1MouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnBm1MouseEntered
        setSelectionChildButtonActionMap( btnBm1, ButtonState.MOUSE_ENTER);
    }//GEN-LAST:event_btnBm1MouseEntered

    /**
     * Opens the bookmark editor with no bookmark preselected; openBookmark also sets selectedField
     * to BOOKMARK.
     */
    private void bookmarksbtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bookmarksbtnActionPerformed
    try
        {
        String details = ClientManager.getMLT().getMessageTranslation("SaveCandidateTableModel_Bookmark_Info").get();
        southPanel.setVisible(true); 
        setSelectionButtonActionMap(bookmarksbtn,ButtonState.SELECT, details);
        openBookmark("");
      }
        catch(InterruptedException |  ExecutionException e)
        {
        	Messager.debug(e.getMessage());
            if(e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
         
        }
    }//GEN-LAST:event_bookmarksbtnActionPerformed

    private void bookmarksbtnMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_bookmarksbtnMouseExited
         setSelectionButtonActionMap( bookmarksbtn,ButtonState.MOUSE_EXIT, "");
    }//GEN-LAST:event_bookmarksbtnMouseExited

    private void bookmarksbtnMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_bookmarksbtnMouseEntered
         try
         {
        String details = ClientManager.getMLT().getMessageTranslation("SaveCandidateTableModel_Bookmark_Info").get();
        setSelectionButtonActionMap( bookmarksbtn,ButtonState.MOUSE_ENTER, details);
         }
         catch(InterruptedException |  ExecutionException e)
         {
             Messager.debug(e.getMessage());
             if(e instanceof InterruptedException) {
                 Thread.currentThread().interrupt();
             }
         }
    }//GEN-LAST:event_bookmarksbtnMouseEntered

    /**
     * Filters the search view with the configured "my content" action; the previous search browser
     * is dropped and a new one is built.
     */
    private void myContentBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_myContentBtnActionPerformed
        setSelectionChildButtonActionMap( myContentBtn, ButtonState.SELECT);
        southPanel.setVisible(true);
        selectedField = Selection.THREEDSEARCH;
    	threedSearchBrowser=null;
    	// The action string comes from configuration and is passed as is to the new browser.
    	String whichAction = config.getProperty("POWERBY_CEF_MYCONTENT");
    	threedSearchBrowser = new GuidoCEFFileBrowser(whichAction);
        threedSearchBrowser.addListener(this);
        browserPanel.setViewportView(threedSearchBrowser.getBrowser().getUIComponent());
    }//GEN-LAST:event_myContentBtnActionPerformed

    private void myContentBtnMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_myContentBtnMouseExited
         setSelectionChildButtonActionMap(myContentBtn, ButtonState.MOUSE_EXIT);   
    }//GEN-LAST:event_myContentBtnMouseExited

    private void myContentBtnMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_myContentBtnMouseEntered
        setSelectionChildButtonActionMap(myContentBtn, ButtonState.MOUSE_ENTER);   
    }//GEN-LAST:event_myContentBtnMouseEntered

    /**
     * Same flow as My Content, but with the configured "locked by me" action; this handler makes
     * the south panel visible before styling.
     */
    private void lockedByMeBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_lockedByMeBtnActionPerformed
        southPanel.setVisible(true);
        setSelectionChildButtonActionMap(lockedByMeBtn, ButtonState.SELECT);
        selectedField = Selection.THREEDSEARCH;
        threedSearchBrowser=null;
        String whichAction = config.getProperty("POWERBY_CEF_LOCKEDBYME");
    	threedSearchBrowser = new GuidoCEFFileBrowser(whichAction);
        threedSearchBrowser.addListener(this);
        browserPanel.setViewportView(threedSearchBrowser.getBrowser().getUIComponent());
    }//GEN-LAST:event_lockedByMeBtnActionPerformed

    private void lockedByMeBtnMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lockedByMeBtnMouseExited
        setSelectionChildButtonActionMap(lockedByMeBtn, ButtonState.MOUSE_EXIT); 
    }//GEN-LAST:event_lockedByMeBtnMouseExited

    private void lockedByMeBtnMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lockedByMeBtnMouseEntered
        setSelectionChildButtonActionMap(lockedByMeBtn, ButtonState.MOUSE_ENTER);
    }//GEN-LAST:event_lockedByMeBtnMouseEntered

    /**
     * An empty action gives the unfiltered search view.
     */
    private void searchBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchBtnActionPerformed        
        try{
        selectedField = Selection.THREEDSEARCH;
        String details = ClientManager.getMLT().getMessageTranslation("PB_ThreeD_Search_Info").get();
        southPanel.setVisible(true);
        setSelectionButtonActionMap(searchBtn, ButtonState.SELECT, details);
        // selectedField and styling are set before the browser is built, and the translation
        // lookup comes before both the styling and the new browser, so a failed lookup leaves the
        // old view in place.
        threedSearchBrowser=null;
        String whichAction = "";
        threedSearchBrowser = new GuidoCEFFileBrowser(whichAction);
        threedSearchBrowser.addListener(this);
        browserPanel.setViewportView(threedSearchBrowser.getBrowser().getUIComponent());
    }
        catch(InterruptedException |  ExecutionException e)
        {
            Messager.debug(e.getMessage());
            if(e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
         
        }
    }//GEN-LAST:event_searchBtnActionPerformed

    private void searchBtnMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_searchBtnMouseExited
      setSelectionButtonActionMap( searchBtn,ButtonState.MOUSE_EXIT, "");
    }//GEN-LAST:event_searchBtnMouseExited

    private void searchBtnMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_searchBtnMouseEntered
        try
        {
            String details = ClientManager.getMLT().getMessageTranslation("PB_ThreeD_Search_Info").get();
            setSelectionButtonActionMap( searchBtn,ButtonState.MOUSE_ENTER, details);      
        }
        catch(InterruptedException |  ExecutionException e)
        {
            Messager.debug(e.getMessage());
            if(e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
         
        }
    }//GEN-LAST:event_searchBtnMouseEntered

    private void searchBtnMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_searchBtnMouseClicked
    }//GEN-LAST:event_searchBtnMouseClicked
    
    private void jBtnDebugActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnDebugActionPerformed
    }//GEN-LAST:event_jBtnDebugActionPerformed

    /**
     * Only bookmark-click events update the selection. A null or empty map keeps the previous
     * values, and missing keys become null.
     */
    @Override
    public void onFileSelectAction(String eventName, Map<String, String> fileInfo) {
        try
        {
            if(eventName.equalsIgnoreCase(config.getProperty("POWERBY_CEF_BOOKMARK_CLICK"))){
                if(fileInfo != null && !fileInfo.isEmpty()){   
                    // All five fields are replaced together from the map, so a map without a key
                    // sets that field to null rather than keeping its old value.
                    this.bookmarkID = fileInfo.get("BookmarkId");
                    this.bookmarkName = fileInfo.get("BookmarkName"); 
                    this.fileId = fileInfo.get("fileId");
                    this.fileName = fileInfo.get("fileName");
                    this.fileType = fileInfo.get("fileType");            
                }
            }
        }catch(Exception e){
            Messager.debug(e);
        }
    }
    /**
     * An empty bookmarkID opens the editor with no bookmark preselected.
     */
    private void openBookmark(String bookmarkID){
        southPanel.setVisible(true);
        selectedField = Selection.BOOKMARK;
        bookmarkBrowser = null;
        // The bookmark editor is only embedded when re-authentication yields a non-empty URL;
        // otherwise the previous view stays in place.
        reauthStrBookMarkURL = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(this.strBookMarkURL,true);
        if(!reauthStrBookMarkURL.isEmpty()) {
        bookmarkBrowser = new GuidoCEFBookmarkBrowser(reauthStrBookMarkURL, bookmarkID);
        bookmarkBrowser.addListener(this);
        browserPanel.setViewportView(bookmarkBrowser.getBrowser().getUIComponent());
    }
    }

    /**
     * Standalone entry point that picks the Nimbus look and feel when it is installed and keeps
     * the default otherwise.
     */
    public static void main(String args[]) {
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            Messager.debug(ex.getMessage());
        }
        // Without an engine: a DUMMY client manager makes no connection (as in GuidoShell).
        try {
            // Construction failures are only logged, and the dialog is still scheduled afterwards.
            new ClientManager(ClientManager.DUMMY, "release", 0, "localhost", false, false, false);
        } catch (Exception e) {
            Messager.debug(e);
        }
        // A null chooser makes the constructor throw at the file-mask check, so this entry point
        // cannot open the dialog.
        java.awt.EventQueue.invokeLater(() ->new OpenFrom3DExperienceForm("",null).setVisible(true));
    }

    /*
     * This method shows the Open from 3DEXPERIENCE Dialog.
     *
     */
    public void showOpenFrom3DExperienceDialog() {
        Runnable showDialog;
        OpenFrom3DExperienceForm that = this;
        // setPanelView runs on the event thread just before the dialog is shown.
        showDialog = () ->
        {
            setPanelView();
            that.setVisible(true);
        };
        
        SwingUtilities.invokeLater(showDialog);
    }

    /**
     * Puts the default browser view back in the scroll pane, replacing whatever source was
     * showing.
     */
    public void setPanelView(){
        this.browserPanel.setViewportView(this.browserPanelView.getBrowser().getUIComponent());
    }

    /**
     * No duplicate or null check is made; every entry receives open and cancel callbacks.
     */
    public void addListener(GeoCEFOpenFromDialogListner listener){
        this.listeners.add(listener);
    }

    /**
     * Builds a "SELECT LAYER" request whose activelayer parameter is the given layer name.
     */
    private void setActivelayer(String layerName){
    	ServerApp app = new ServerApp("SELECT LAYER");
        app.setParamValue("activelayer", layerName);
        // Runs on the calling thread and returns once the server has answered, so the layer is
        // active before the old entry is closed and the file recalled.
        ClientManager.getSharedInstance().invokeServerCommand(app);
    }
    /**
     * Asks the server to close the asset's layer silently; it blocks until the server answers, and
     * failures do not stop the reload that follows.
     */
    private void closeOldEntryFromSession(MySessionAsset  asset)
    {
    	try
		{

			DataBuffer logoutDataBuffer = new DataBuffer();
			logoutDataBuffer.setStringValue("layer", asset.getLayerName());
			logoutDataBuffer.setStringValue("silentClose", "true");
			var futureOpenDoc = ExecServerFunction.execAsync("CloseLayer", logoutDataBuffer);
			// Blocks until the server has closed the layer; failures are only printed.
			futureOpenDoc.get();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}    
    }
    /**
     * Runs the create-asset and recall handlers on a new single-thread executor, so the caller
     * returns without waiting for the recall.
     */
    private void recallLatestAsset(List<GeoCEFCadobject> vpmrefernceCadObjects)
    {
    	 Executor executor = Executors.newFixedThreadPool(1);
         executor.execute(new Runnable() {
         @Override
         public void run() {
     		// Chain: create assets from the cad objects, then recall them into a new layer.
     		GeoCEFHandler createAssetHandler = new GeoCEFCreateAssetFromCadobjHandler();
    		GeoCEFHandler recallHandler = new GeoCEFRecallMultipleFileFromServerHandler("openInNewLayer");
    		createAssetHandler.setNextHandler(recallHandler);
    		createAssetHandler.handleRequest(vpmrefernceCadObjects);
         }});        
    }
    /**
     * Resolves the selected 3DEXPERIENCE object to a local file and leaves its path in pathValue.
     * A failure, or an ECDoc that its status item opens later, leaves pathValue empty, so clickOK
     * notifies no listener. Three branches: admin types without the UD2 role expand by fileId,
     * admin types with the UD2 role reverse-expand, and every other type goes through the
     * derived-output or ECDoc paths.
     */
    private void getFileFromServer() {
        
        GeoCEFExpandResponse expandResponse = null;
        GeoCEFCadobject selectedCadObject = null;
        boolean bReloadFileFromServerFlag = false;
        List<GeoCEFCadobject> vpmrefernceCadObjects = null;

        // Origin value that marks an object as native; objects with another origin are opened
        // through a derived output.
        String cadOriginLANNOVAN = Config.Command.POWERBY_CEF_CADORIGIN_LANNOVAN.getValue();
        String bustypes = GeoCefBrowserServices.getInstance().getAdminTypesList();
        // contains is a substring test on the list string, so fileType counts as an admin type
        // when its text appears anywhere in that string.
        if(bustypes.contains(fileType)) {
            if (!GeoCefBrowserServices.getInstance().isUserHasUD2Role()) {
                // A single expand by fileId supplies both the selected object and, later, the
                // input to the download.
                expandResponse = MyCEFActions.expandFromFileBrowser(fileId);
                if (!expandResponse.getResult().equalsIgnoreCase("success")) {
                    Messager.error(expandResponse.getReason());
                    return;
                }
                // The object whose phid equals fileId is taken as the selection; when none
                // matches, the method returns with no message.
                selectedCadObject = expandResponse.GetCadObjectList().stream()
                        .filter(c -> c.getPhid().equals(fileId))
                        .findFirst()
                        .orElse(null);
                if(selectedCadObject==null){
                    return;
                }

                if (Objects.isNull(selectedCadObject.getCadorigin()) || !selectedCadObject.getCadorigin().equalsIgnoreCase(cadOriginLANNOVAN) ) {// not of Lannovan origin: use a derived output
                    checkIfDOAvailableAndDownload(expandResponse, cadOriginLANNOVAN);
                    return;
                }
                // Takes the first cad object's filename, not the one matched by phid above; the
                // two can differ when the expand returns several objects.
                fileName = expandResponse.GetCadObjectList().get(0).getFilename();

                // This assumes an active form; its constraintType decides whether the sdm-only and
                // cache rules apply.
                GuidoForm form = ClientManager.getSharedInstance().GetActiveForm();
                String constraintType = form.getFieldValue("constraintType");
                // The sdm-only rule and the local-cache check apply only when the active form
                // constrains the type to STRING, 3DM or DTM.
                if(constraintType != null && (constraintType.equalsIgnoreCase("STRING")|| constraintType.equalsIgnoreCase("3DM")|| constraintType.equalsIgnoreCase("DTM"))) {
                    // Under those constraints only sdm files can be opened; for example,
                    // "site.mdl" is refused here.
                    if (!FileUtils.getExtension(fileName).equalsIgnoreCase("sdm")) {
                        Messager.error("IncompatibleFileType");
                        return;
                    }
                    // The local cache is keyed by physical id, so the same fileId finds the
                    // earlier local copy.
                    Map<String,MySessionAsset> tempidAssetCacheMap = MySessionDataModel.getLocalCacheMap();
                    MySessionAsset  tempAsset = tempidAssetCacheMap.get(fileId);
                    if(tempAsset!=null) {
                        // A locally modified copy prompts: 0 reloads from the server, 1 opens the
                        // local copy. Any other return value falls through and downloads without
                        // closing the old layer.
                        if (tempAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())) {
                            int val = MyCEFActions.showOverwriteConfirmationDialog("CONFORMATION_DIALOG", "OVERWRITE_MESSAGE");
                            if(val == JOptionPane.YES_OPTION) {//Yes Option
                                bReloadFileFromServerFlag = true;
                                // On reload the old layer is made active and then closed, in that
                                // order, before the fresh download below replaces it.
                                setActivelayer(tempAsset.getLayerName());
                                closeOldEntryFromSession(tempAsset);
                            }else if(val==JOptionPane.NO_OPTION){// No Option
                                // Backslashes are normalised so the path uses forward slashes
                                // only; for example, "C:\\a" + "/" + "b.sdm" becomes "C:/a/b.sdm".
                                String templocation = tempAsset.getDirName() + "/" + tempAsset.getFileName();
                                String location = templocation.replace('\\', '/');
                                pathValue = location;
                                return;
                            }
                        }else if (tempAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue())) {
                            String templocation = tempAsset.getDirName() + "/" + tempAsset.getFileName();
                            String location = templocation.replace('\\', '/');
                            pathValue = location;
                            return;
                        }
                    }
                }

            } else {
                //when the user has the UD2 Role
                List<String> listOfPhidsToRevExpand = new ArrayList<>();
                listOfPhidsToRevExpand.add(fileId);
                var revExpandCommand = new GeoCEFRevExpandCommand(listOfPhidsToRevExpand);
                var revExpandResponse = (GeoCEFExpandResponse)revExpandCommand.Execute();
                if (!revExpandResponse.getResult().equalsIgnoreCase("success")) {
                    Messager.error(revExpandResponse.getReason());
                    return;
                }
                // get cad object with type POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF from the reverse expand response.
                selectedCadObject = revExpandResponse.GetCadObjectList().stream()
                        .filter(c -> c.getMxtype().equals(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue()))
                        .findFirst()
                        .orElse(null);
                if(selectedCadObject==null){
                    return;
                }
            }
        } else {
            // Non-admin, non-ECDoc types can only be opened through an SDM derived output.
            if (!fileType.equals(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())){ //not Ecdoc File Type
                checkIfDOAvailableAndDownload(null, cadOriginLANNOVAN);
                return;
            }

            boolean ecDocValidFlag = false;
            // Only the first data entry's related files are examined for an allowed extension.
            var objPropResponse = GeoCEFObjectPropertiesAction.getObjectProperties(fileId, false);
            var files = objPropResponse.getData().get(0).getRelateddata().getFiles();
            // When several related files have an allowed extension, the last one wins as fileName.
            for (var file : files) {
                var fName = file.getDataelements().getTitle();
                var fExt = FileUtils.getExtension(fName);
                // An extension counts when it is allowed in either the transient or the
                // non-transient category.
                boolean isExtensionAllowed = Config.LannovanFileExtension.isAllowed(fExt,Config.LannovanFileExtension.Category.TRANSIENT_FILE) || Config.LannovanFileExtension.isAllowed(fExt,Config.LannovanFileExtension.Category.NON_TRANSIENT_FILE);
                if (fExt != null && isExtensionAllowed) {
                    fileName = fName;
                    ecDocValidFlag = true;
                }
            }
            if (!ecDocValidFlag) {
                Messager.error("InvalidFileType");
                return;
            }
        
            // Opening is refused when the same physical id is already in the session, or when a
            // file of the same name (a revision) is already open.
            if (MySessionDataModel.getInstance().doesAssetExistInMySessionMap(fileId)) {
                Messager.error("DataModelContainsAsset");
                return;
            }
        
            if (MySessionDataModel.getInstance().doesFileNameExists(fileName)) {
                try {
                    Messager.warning(ClientManager.getMLT().getMessageTranslation("POWERBY_REVISION_FILE_PRESENT", fileName).get());
                } catch (InterruptedException | ExecutionException ex) {
                    Messager.message("Revision of the " + fileName + " file is already open in Lannovan.");
                    if(ex instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
                return;
            }
        }
    
        boolean[] downloadErrors = new boolean[] { false };
        // selectedCadObject is only non-null here on the non-UD2 admin-type path that passed the
        // Lannovan-origin check; the UD2 flag is re-read from the service, so it must not change
        // between the two checks.
        if(bustypes.contains(fileType) && !GeoCefBrowserServices.getInstance().isUserHasUD2Role() &&
                !Objects.isNull(selectedCadObject.getCadorigin()) && (selectedCadObject.getCadorigin().equalsIgnoreCase(cadOriginLANNOVAN)) ) {
            // The whole expand response is passed to the download, and the first returned object
            // supplies the file name and directory.
            var downloadResponse = MyCEFActions.downloadFromFileBrowser(expandResponse);
            if(downloadResponse.getCadobject().isEmpty()) {
                Messager.warning("Download response is empty");
                return;
            }
            fileName=downloadResponse.getCadobject().get(0).getFilename();
            filePath=downloadResponse.getCadobject().get(0).getDirname();
            // An empty name or directory is reported with the file name as the message argument,
            // and pathValue stays empty.
            if (StringUtils.isNullOrEmpty(fileName) || StringUtils.isNullOrEmpty(filePath)) {
                final Vector<Object> args = new Vector<>();
                args.add(fileName);
                Messager.error("FIO_3DX_XCADDOWNLOAD_ERR", args);
                return;
            }
            // For example, a directory of "C:\\d" and a name of "x.sdm" give "C:/d/x.sdm".
            String templocation = filePath + "/" + fileName;
            String location = templocation.replace('\\', '/');
            pathValue = location;
            // start for reloadFromServer
            if(bReloadFileFromServerFlag) {
            	// expandResponse is non-null here, because the flag is only set inside the non-UD2
            	// branch that assigned it.
            	vpmrefernceCadObjects = updateDownloadCadObjectList(downloadResponse.getCadobject(), expandResponse.GetCadObjectList());
            	if (vpmrefernceCadObjects == null) {
                    return;
                }
            	recallLatestAsset(vpmrefernceCadObjects);
            }
            //end for reloadFromServer
        }else if (bustypes.contains(fileType) && GeoCefBrowserServices.getInstance().isUserHasUD2Role()) {
            List<String> phidsToBeDownloaded = new ArrayList<>();
            phidsToBeDownloaded.add(selectedCadObject.getPhid());
            var downloadOperation = new GeoCEFVPMReferenceGenericDownloadCommand(phidsToBeDownloaded, false);
            var downloadResponse = (GeoCEFGenericDownloadResponse) downloadOperation.Execute();

            if(downloadResponse.getCadobject().isEmpty()) {
                Messager.warning("Download response is empty");
                return;
            }

            fileName=downloadResponse.getCadobject().get(0).getFilename();
            filePath=downloadResponse.getCadobject().get(0).getDirname();
            if (StringUtils.isNullOrEmpty(fileName) || StringUtils.isNullOrEmpty(filePath)) {
                final Vector<Object> args = new Vector<>();
                args.add(fileName);
                Messager.error("FIO_3DX_XCADDOWNLOAD_ERR", args);
                return;
            }
            String templocation = filePath + "/" + fileName;
            String location = templocation.replace('\\', '/');
            pathValue = location;
        } else if (fileType.equals(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
            try {
                // Set to "cancel" up front; the open completes asynchronously through the status
                // item rather than through this form action.
                ClientManager.setSSIOption("Last form action", "cancel");
                String phid = this.fileId;
                String fExt = FileUtils.getExtension(this.fileName);
                // Each document gets its own cache subfolder named by its phid; transient-category
                // files go to the server home directory instead.
                String downloadFolderPath = this.poweredByCachePath +"\\"+phid;

                if (Config.LannovanFileExtension.isAllowed(fExt,Config.LannovanFileExtension.Category.TRANSIENT_FILE)){
                    downloadFolderPath = ClientManager.getSharedInstance()
                            .getServerFileSystemView().getHomeDirectory().getAbsolutePath();
                }
                Path path = Paths.get(downloadFolderPath);

                // createDirectories also creates any missing parent folders.
                if (!Files.exists(path)) {
                    Files.createDirectories(path);
                }

                // The status item takes copies of the current fields, because later picks may
                // change them before its updates arrive.
                var statusItem = new FileBrowserStatusItem();
                statusItem.taskId = 1;
                statusItem.exited = false;
                statusItem.objectType = this.fileType;
                statusItem.ecDocFileName = this.fileName;
                statusItem.filePath = filePath;
                statusItem.phid = phid;
                statusItem.fileBrowserState = FileBrowserState.OPEN_DOCUMENT;
                statusItem.poweredByCachePath = poweredByCachePath;
                statusItem.downloadFolderPath = downloadFolderPath;

                // Clears any earlier status before registering, so only one "PLM file browser
                // status" item is live at a time.
                ClientManager.getSharedInstance().updateStatus("PLM file browser status", null);
                ClientManager.getSharedInstance().registerStatusItem("PLM file browser status", statusItem);

                var openDataBuffer = new DataBuffer();
                // A size of 1 with keys ending in 0 describes one document at index 0.
                openDataBuffer.setIntegerValue("size", 1);
                openDataBuffer.setStringValue("Open_From_FileBrowser", "true");
                openDataBuffer.setStringValue("download_Folder_Path0", downloadFolderPath);
                openDataBuffer.setStringValue("physicalID0", phid);
                // The boolean is turned into the string "true" or "false".
                openDataBuffer.setStringValue("fileBrowserAssetExistInJavaCache",
                        MySessionDataModel.getInstance().doesAssetExistInBothECDocCacheMapAndDirectoryLocation(phid) + "");
                openDataBuffer.setStringValue("loginUser", GeoCefBrowserServices.UserName);
                // The server is asked to lock the document unless the drag-and-drop option says
                // plain "open".
                openDataBuffer.setStringValue("tryLock", ClientManager.getSSIOption("PWDBY_DND_OPEN_DOC").equalsIgnoreCase("open")?"false":"true");
                // This option is set before the request goes out.
                ClientManager.setSSIOption("3DEXPERIENCE_SCRIPT_OPEN", "true");
                var futureOpenDoc = ExecServerFunction.execAsync("IEFOpenDocument", openDataBuffer);
                // status and error are read back from openDataBuffer after this call, so the
                // server function is expected to write its result into the same buffer.
                futureOpenDoc.get();

                // A non-negative status with no error means the request was accepted; the outcome
                // arrives later through FileBrowserStatusItem.updateStatus.
                if (openDataBuffer.getIntegerValue("status") >= 0
                        && openDataBuffer.getStringValue("error") == null ) {
                    // handled in subsequent steps by the status item
                } else {
                    final Vector<Object> args = new Vector<>();
                    args.add(fileName);
                    Messager.error("FIO_3DX_XCADDOWNLOAD_ERR", args);
                    // Moves the item to EXIT and pushes a status carrying an error, so
                    // updateStatus unregisters the item.
                    statusItem.fileBrowserState = FileBrowserState.EXIT;
                    DataBuffer db = new DataBuffer();
                    db.setStringValue("error", "FIO_3DX_XCADDOWNLOAD_ERR");
                    ClientManager.getSharedInstance().updateStatus("PLM file browser status", db.toString());
                }
            } catch (IOException |  InterruptedException | ExecutionException e) {
                Messager.debug(e);
                    if(e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }

            }
        }
    }
    
    
    /**
     * Downloads the single SDM stream of a derived output and sets pathValue. The expand is reused
     * when given, or fetched for fileId. Zero or several derived outputs are reported and abort
     * the download.
     */
    private void checkIfDOAvailableAndDownload(GeoCEFExpandResponse expandResponse, String cadOriginLANNOVAN){
        // Expanding again costs a server call, so the admin path passes in the response it already
        // has.
        if(expandResponse==null)
            expandResponse = MyCEFActions.expandFromFileBrowser(fileId);
        if(!expandResponse.getResult().equalsIgnoreCase("success")){
            Messager.error(expandResponse.getReason());
            return;
        }
        //derived outputs: cad objects with a non-Lannovan or empty cadOrigin that carry stream format info
       var derivedOutputCadObjects = expandResponse.GetCadObjectList().stream()
                .filter(c -> (!Objects.isNull(c.getCadorigin()) &&
                        (!c.getCadorigin().equalsIgnoreCase(cadOriginLANNOVAN) || c.getCadorigin().isEmpty()) &&
                        (!Objects.isNull(c.getStreamformatinfo()) && !c.getStreamformatinfo().isEmpty())))
                .collect(Collectors.toList());

        //check if more than 1 do
        if(derivedOutputCadObjects.size()>1){
            Messager.warning("FIO_3DX_PLMOBJECTWITHMULTIPLEDERIVEDOUTPUT");
            return;
        }
        if(derivedOutputCadObjects.isEmpty()){
            //there are no valid DO selected for the given PLM Object
            final Vector<Object> args = new Vector<>();
            args.add(fileType);
            Messager.error("FIO_3DX_OBJECTUNSUPPORTED_ERR", args);
            return;
        }

        // The stream list is keyed by fileId, the object the user picked, and not by the derived
        // output's own id.
        Map<String, List<GeoCEFStreamInfo>> derivedOutputToBeDownloaded = new HashMap<>();
        //let us check if we have any SDM streams with status UPTODATE
        var streamFormatInfos = derivedOutputCadObjects.get(0).getStreamformatinfo()
                .stream()
                .filter(fi-> fi.getFormat().equalsIgnoreCase("SDM"))
                .collect(Collectors.toList());
        // Every matching format writes under the same fileId key, so only the last format that has
        // UPTODATE sdm streams is downloaded.
        for(GeoCEFStreamFormatInfo streamFormatInfo: streamFormatInfos){
            // Only streams of kind sdm whose status is UPTODATE qualify; stale streams are skipped
            // and no download happens.
            List<GeoCEFStreamInfo> streaminfoOfSDM = streamFormatInfo.getStreaminfo()
                    .stream()
                    .filter(i-> i.getStreamkind().equalsIgnoreCase("sdm") &&
                            i.getStatus().equalsIgnoreCase("UPTODATE"))
                    .collect(Collectors.toList());
            if(!streaminfoOfSDM.isEmpty()){
                derivedOutputToBeDownloaded.put(fileId,streaminfoOfSDM);
            }
        }
        // When no up-to-date sdm stream exists, the method returns without a message and pathValue
        // stays empty.
        if(!derivedOutputToBeDownloaded.isEmpty()){
            //At this juncture we have at least 1 SDM stream with status UPTODATE on valid DO
            UPSCommand genericDownloadOperation = new GeoCEFGenericDownloadCommand(derivedOutputToBeDownloaded);
            // The first returned object gives the path; for example, "D:\\o" and "m.sdm" become
            // "D:/o/m.sdm".
            var genericDownloadResponse =(GeoCEFGenericDownloadResponse) genericDownloadOperation.Execute(null);
            if(genericDownloadResponse.getCadobject().isEmpty()) {
                Messager.warning("Download response is empty");
                return;
            }
            fileName=genericDownloadResponse.getCadobject().get(0).getFilename();
            filePath=genericDownloadResponse.getCadobject().get(0).getDirname();
            if (StringUtils.isNullOrEmpty(fileName) || StringUtils.isNullOrEmpty(filePath)) {
                final Vector<Object> args = new Vector<>();
                args.add(fileName);
                Messager.error("FIO_3DX_XCADDOWNLOAD_ERR", args);
                return;
            }
            String templocation = filePath + "/" + fileName;
            String location = templocation.replace('\\', '/');
            pathValue = location;
        }
    }
    /**
     * Copies download locations onto the expanded objects that share their phid. Downloaded
     * objects with no expanded match are dropped, so the result may be shorter than the input and
     * is never null.
     */
    public List<GeoCEFCadobject> updateDownloadCadObjectList(List<GeoCEFCadobject> downloadedcadObject,List<GeoCEFCadobject> vpmrefernceCadObjects){
        Messager.debug("populating download directory and filtering");

        List<GeoCEFCadobject> cadObjectExpandedAndDownloaded = new ArrayList<>();
        for(var dCadobject: downloadedcadObject){
            // find the expanded cad object with the same phid
            GeoCEFCadobject cadobj = vpmrefernceCadObjects.stream()
                    .filter(c -> c.getPhid().equals(dCadobject.getPhid()))
                    .findFirst()
                    .orElse(null);
            if(cadobj==null){
                continue;
            }
            cadobj.setDirname(dCadobject.getDirname());
            cadobj.setFilename(dCadobject.getFilename());
            cadObjectExpandedAndDownloaded.add(cadobj);
        }

        return cadObjectExpandedAndDownloaded;
    }
    /**
     * Resolves a path for the current selection and notifies every listener when one was resolved
     * here; a failed resolution notifies none, and an ECDoc notifies them later from its status
     * item.
     */
    private void clickOK() {
        Selection selected= getSelectedField();
        // Reset first, so a path left by an earlier Open or a local pick cannot be sent again.
        pathValue = "";
        switch (selected) {
            case THREEDSEARCH:
            	getFileFromServer();
                break;
            case BOOKMARK:
            	getFileFromServer();
                // The bookmark is recorded even when getFileFromServer returned early without a
                // path.
                MySessionDataModel.getInstance().addBookmarkEntry(bookmarkName, bookmarkID);
                break;
            case MYSESSION:
                if (null != mySessionPanel) 
                pathValue = mySessionPanel.getSelectedObject();
                break;
            // THISPC lands here, but the Open button is hidden for that source, so this is reached
            // only by other means.
            default:
                Messager.warning("FORM_FIELD_CANNOT_BE_EMPTY");

        }
        if (!pathValue.isEmpty()) {
            for (GeoCEFOpenFromDialogListner hl : listeners) {
                hl.onClickOpenAction(pathValue);
            }
        }
    }
    /**
     * Only the listeners are told; this method itself does not hide or dispose of the dialog.
     */
    private void clickCancel() {
        for (GeoCEFOpenFromDialogListner hl : listeners) {
            hl.onClickCancelAction();
        }        
    }
    /**
     * Maps each primary extension to its companion extensions; tcl has none.
     */
    public final Map<String, List<String>> initializeHashMap() {
        extensionMap.put("mdl", new ArrayList<>());
        extensionMap.get("mdl").add("con");
        extensionMap.get("mdl").add("sdm");
        
        extensionMap.put("ddb", new ArrayList<>());
        extensionMap.get("ddb").add("accdb");
        extensionMap.get("ddb").add("sdm");
        
        extensionMap.put("sdb", new ArrayList<>());
        extensionMap.get("sdb").add("accdb");
        extensionMap.get("sdb").add("sdm");

        extensionMap.put("tcl", new ArrayList<>());

        return extensionMap;
    }
    /**
     * True only for primary extensions; companion and unknown extensions both give false.
     */
    private boolean checkIfPrimaryExtension(String input) {
        
        // Keys are matched case-sensitively: "site.mdl" gives true, "site.sdm" gives false, and
        // "site.MDL" gives false.
        String extension = FileUtils.getExtension(input);
        if (extensionMap.containsKey(extension)) {
          return true;
        }

        for (List<String> values : extensionMap.values()) {
          if (values.contains(extension)) {
            return false;
          }
        }
        return false;
    }
    /**
     * Drives the asynchronous open of an ECDoc through the states OPEN_DOCUMENT,
     * BEGIN_DOWNLOAD_DOCUMENT, DOWNLOAD_DOCUMENT and EXIT, moving forward once per status update
     * from the server.
     */
    private class FileBrowserStatusItem implements StatusItem {
        /**
         * Set to 1 at creation and not read inside the item.
         */
        private int taskId;
        /**
         * Becomes true after unregistering, so later updates cannot unregister a second time.
         */
        private boolean exited = false;
        /**
         * Set when a download update carries an error key; it then blocks the listener
         * notification.
         */
        private boolean downloadErrors = false;
        private String objectType;
        private String ecDocFileName;
        private String filePath;
        private String phid;
        /**
         * Starts at OPEN_DOCUMENT and only moves forward; EXIT is final.
         */
        private FileBrowserState fileBrowserState;
        private String poweredByCachePath;
        /**
         * The per-phid folder, or the home directory for transient files, where the download is
         * written.
         */
        private String downloadFolderPath;
        @Override
        public void updateStatus(String key, String value) {
            // A null value is the clearing update sent on registration and on exit, and is
            // ignored.
            if (value == null) {
                return;
            }
            try {
                // The update string is parsed into a buffer; a malformed value is logged and
                // leaves the state unchanged.
                var db = DataBuffer.parseString(value);
                // The lock decision returned with the open result is forwarded as tryLock0 in the
                // download request.
                String tryLockValue = db.getStringValue("tryLock");

                // Success on open falls straight through to the BEGIN_DOWNLOAD block in the same
                // call, so the download request goes out without waiting for a further update.
                if (fileBrowserState == FileBrowserState.OPEN_DOCUMENT) {
                    var result = db.getStringValue("success");
                    if (result != null && result.equalsIgnoreCase("true")) {
                        fileBrowserState = FileBrowserState.BEGIN_DOWNLOAD_DOCUMENT;
                    } else {
                        var error = db.getStringValue("error");
                        var cancel = db.getStringValue("cancel");
                        var cached = db.getStringValue("cached");
                        var cachedFilePath = db.getStringValue("cachedFilePath");

                        // Either an error or a user cancel ends the item without notifying
                        // listeners.
                        if (error != null || cancel != null) {
                            fileBrowserState = FileBrowserState.EXIT;
                        } else if (cached != null) {
                            //DataModel does not contain asset and its really not cached at expected location
                            if (!MySessionDataModel.getInstance().doesAssetExistInBothECDocCacheMapAndDirectoryLocation(phid)) {
                                Messager.debug("ASSET_NOT_FOUND_IN_CACHE");
                                return;
                            }
                            var paramBuf = new DataBuffer();
                            paramBuf.setStringValue("path", cachedFilePath);
                            paramBuf.setStringValue("mode", "openInNewLayer");
                            paramBuf.setStringValue("phid", phid);
                            // addToMySession and uuid belong to the enclosing dialog, so all
                            // requests from one dialog share the same filebrowser_id.
                            paramBuf.setStringValue("add_to_mysession", addToMySession ? "true" : "false");
                            paramBuf.setStringValue("filebrowser_id", uuid.toString());

                            //enqueue the post task directly for the cached file
                            var future = ExecServerFunction.execAsync("IEFEnqueuePostTaskDocument", paramBuf);
                            future.get();
                            // clickOK has already finished with an empty path, so the listeners
                            // are notified from here with the cached path.
                            pathValue = cachedFilePath;
                            for (var hl : listeners) {
                                hl.onClickOpenAction(pathValue);
                            }
                            fileBrowserState = FileBrowserState.EXIT;
                        }
                    }
                }
                if (fileBrowserState == FileBrowserState.BEGIN_DOWNLOAD_DOCUMENT) {
                    var downloadDataBuffer = new DataBuffer();
                    downloadDataBuffer.setStringValue("filebrowser_id", uuid.toString());
                    // Mode "none" is sent here, while the cached-file branch above uses
                    // openInNewLayer.
                    downloadDataBuffer.setStringValue("mode", "none");
                    downloadDataBuffer.setIntegerValue("assetToBeDownloadedSize", 1);
                    downloadDataBuffer.setStringValue("document_id0", phid);
                    downloadDataBuffer.setStringValue("download_Folder_Path0", downloadFolderPath);
                    downloadDataBuffer.setStringValue("add_to_mysession", addToMySession ? "true" : "false");
                    downloadDataBuffer.setStringValue("tryLock0", tryLockValue);
                    // The state is advanced before the request, so the download result is read
                    // from the next update and not from this buffer.
                    fileBrowserState = FileBrowserState.DOWNLOAD_DOCUMENT;

                    var futureDownloadDoc = ExecServerFunction.execAsync("IEFDownloadDocument", downloadDataBuffer);
                    futureDownloadDoc.get();

                    // The request's status and error are read back from the buffer after the call,
                    // as with the open request.
                    if (downloadDataBuffer.getIntegerValue("status")>=0 && downloadDataBuffer.getStringValue("error") == null) {
                        // the download result arrives with a later status update
                        return;
                    } else {
                        final Vector<Object> args = new Vector<>();
                        args.add(ecDocFileName);
                        Messager.error("FIO_3DX_XCADDOWNLOAD_ERR", args);
                        fileBrowserState = FileBrowserState.EXIT;
                    }
                }
                // Reached only on a later update, because the block above either returns or sets
                // EXIT.
                if (fileBrowserState == FileBrowserState.DOWNLOAD_DOCUMENT) {
                    var result = db.getStringValue("success");
                    // A missing or false success value counts as a failure only when an error key
                    // is present; otherwise the file is still opened.
                    if (result ==null || !result.equalsIgnoreCase("true")) {
                        var error = db.getStringValue("error");
                        if (error != null) {
                            // downloadErrors is never reset; the item serves a single download.
                            downloadErrors = true;
                            pathValue = "";
                        }
                    }

                    if(!downloadErrors) {
                        boolean isThreeDPart =objectType
                                .equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_3DPART.getValue());

                        if(isThreeDPart) {
                            // 3DPart paths use the filePath copied at registration with forward
                            // slashes, for example "C:/d/part.sdm".
                            String templocation = filePath + "/" + ecDocFileName;
                            String location = templocation.replace('\\', '/');
                            pathValue = location;
                        }else {
                            // Non-3DPart documents are opened from the per-phid download folder
                            // with a backslash separator, unlike the slash-normalised 3DPart path.
                            pathValue = downloadFolderPath +"\\"+ecDocFileName;
                        }
                        // The listeners receive the path from here, on the thread that delivers
                        // status updates.
                        for (var hl : listeners) {
                            hl.onClickOpenAction(pathValue);
                        }
                    }
                    fileBrowserState = FileBrowserState.EXIT;
                }

                // The exited flag makes unregistering happen only once, even if more updates
                // arrive after EXIT.
                if (fileBrowserState == FileBrowserState.EXIT && !exited) {
                    // A null status is pushed before unregistering; updateStatus ignores that null
                    // value.
                    ClientManager.getSharedInstance().updateStatus("PLM file browser status", null);
                    ClientManager.getSharedInstance().unRegisterStatusItem("PLM file browser status");
                    exited = true;
                }
            } catch (ParseException | InterruptedException |  ExecutionException e) {
                Messager.debug(e);
                    if(e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
            }
        }
        @Override
        public void clearStatus(String key) {
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel actionPanel;
    /**
     * Every widget field is created in initComponents, and each handler and map initialiser
     * assumes that method has already run.
     */
    private javax.swing.JButton bookmarksbtn;
    private javax.swing.JScrollPane browserPanel;
    private javax.swing.JButton btnBm1;
    private javax.swing.JButton btnBm2;
    private javax.swing.JButton btnBm3;
    private javax.swing.JButton btnBm4;
    private javax.swing.JButton btnBm5;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JTextField detailsTextField;
    private javax.swing.JButton jBtnDebug;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JButton lockedByMeBtn;
    private javax.swing.JButton myContentBtn;
    private javax.swing.JButton mySessionBtn;
    private javax.swing.JButton openBtn;
    private javax.swing.JTextField openTextField;
    private javax.swing.JPanel parentPanel;
    private javax.swing.JButton searchBtn;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JPanel southPanel;
    private javax.swing.JButton thisPCBtn;
    // End of variables declaration//GEN-END:variables
}
