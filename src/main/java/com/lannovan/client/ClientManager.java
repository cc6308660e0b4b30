package com.lannovan.client;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.utils.Lm;
import com.beldano.util.AbstractFileSystemView;
import com.beldano.util.ConcreteFileSystem;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataBufferFactory;
import com.lannovan.gui.AlertPopup;
import com.lannovan.gui.ChartDocumentFactory;
import com.lannovan.gui.DocumentManager;
import com.lannovan.gui.DraggableWindow;
import com.lannovan.gui.GraphicsDocumentFactory;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SSIFormChannel;
import com.lannovan.gui.LannovanFocusManager;
import com.lannovan.gui.LannovanRepaintManager;
import com.lannovan.gui.SwingLookAndFeel;
import com.lannovan.gui.SwingTools;
import com.lannovan.gui.plaf.refresh.GuidoCustomisedThemeCheckBoxIcon;
import com.lannovan.gui.plaf.refresh.LannovanThemeLookAndFeel;
import com.lannovan.gui.plaf.refresh.LannovanUserTheme;
import com.lannovan.guido.Guido;
import com.lannovan.guido.GuidoCommandChooser;
import com.lannovan.guido.GuidoConfig;
import com.lannovan.guido.GuidoControlPanel;
import com.lannovan.guido.GuidoFileChooser;
import com.lannovan.guido.GuidoFileTree;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoGraphics;
import com.lannovan.guido.GuidoHelpInvoker;
import com.lannovan.guido.GuidoInterp;
import com.lannovan.guido.GuidoLayerTree;
import com.lannovan.guido.GuidoLegendTree;
import com.lannovan.guido.GuidoMessager;
import com.lannovan.guido.GuidoNavigator;
import com.lannovan.guido.GuidoObject;
import com.lannovan.guido.GuidoPlanesTree;
import com.lannovan.guido.GuidoProgressPanel;
import com.lannovan.guido.GuidoScript;
import com.lannovan.mlt.Language;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.mlt.MLTranslator;
import com.lannovan.net.MasterAuthenticator;
import com.lannovan.net.SSIPConnection;
import com.lannovan.report.ReportGenerator;
import com.lannovan.selection.NodeActionManager;
import com.lannovan.selection.NodeManager;
import com.lannovan.selection.SelectionContextManager;
import com.lannovan.selection.SelectionListManager;
import com.lannovan.util.DragAndDropFix;
import com.lannovan.util.FileUtils;
import com.lannovan.util.RemoteFileSystem;
import com.lannovan.util.SMGRobot;
import com.lannovan.util.SSIConstants;
import com.lannovan.util.SSIOption;
import com.lannovan.util.ShutdownManager;
import com.lannovan.util.StreamImageSource;
import com.lannovan.util.LannovanFileView;
import com.lannovan.util.ThreadManager;
import com.lannovan.util.ThrowableTools;
import com.lannovan.util.TimedOutException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalLookAndFeel;

import tcl.lang.ReflectObject;
import tcl.lang.TclException;

/**
 * The ClientManager controls the life cycle of the client.
 * 
 * @see GuidoFrame
 */
public class ClientManager {
	// Special macro events
	public static final String DUMMY = "DUMMY";
	public static final String MACRO_EVENT_SET_PAUSE = "setPause";
	public static final String MACRO_EVENT_CANCEL_PAUSE = "cancelPause";
	public static final String MACRO_EVENT_SLOW_PLAY = "slowPlay";

	private static ClientManager defaultClientManager = null;

	private static WeakHashMap<JFrame, GuidoCommandChooser> frameToChooser = new WeakHashMap<JFrame, GuidoCommandChooser>();
	private static WeakHashMap<JFrame, GuidoProgressPanel> frameToProgress = new WeakHashMap<JFrame, GuidoProgressPanel>();
	private static WeakHashMap<JFrame, GuidoMessager> frameToMessager = new WeakHashMap<JFrame, GuidoMessager>();
	private static WeakHashMap<JFrame, GuidoNavigator> frameToNavigator = new WeakHashMap<JFrame, GuidoNavigator>();
	private static WeakHashMap<GuidoPlanesTree,Object> planes  = new WeakHashMap<GuidoPlanesTree,Object>();
	private static WeakHashMap<JFrame, GuidoGraphics> frameToGraphics = new WeakHashMap<JFrame, GuidoGraphics>();
	private static HashMap<String, String> customisedKeys = null;
	private static HashMap<KeyStroke, ActionListener> keysToActions = null;
	private static WeakHashMap<GuidoObject, String> objectToScript = new WeakHashMap<GuidoObject, String>();

	private static boolean allowDefaultKeyHandling = true;
	private ClientSSIGUIChannel clientSSIGUIChannel = null;

	private static String host;
	private static int port;
	private String product;
	String releaseType;
	private byte[] password;

	private SSIPConnection connection = null;
	private AbstractFileSystemView afsv = null;
	private RemoteFileSystem rfs = null ;
	private BrowserLauncher browserLauncher = null ;
	private OutputStream debugOutputStream = Messager.getOutputStream();
	private GuidoInterp interp = new GuidoInterp();
	private GuidoConfig config = null;
	private Messager messager;
	private ReportGenerator reportGenerator;
	private ClientServerSync syncChannel;
	private SSIOption ssiOptionChannel;
	private GuidoLegendTree ssiLegendChannel;
	private GuidoLayerTree ssiLayerTreeChannel;
	private AlertPopup alertPopupChannel;
	private SSIConstants ssiConstants = new SSIConstants();
	private Vector systemFonts = new Vector();
	private Security securityHandler;
	private String configScriptName;
	private JFrame activeFrame; // frame containing the last command chooser to
								// take focus
	private JFrame mainFrame = null; // main frame for this client
	private String mainFrameLabel = null;
	private Vector<JDialog> visibleDialogs = new Vector<JDialog>();
	private JWindow splashWindow = null;
	private ArrayList<GuidoFrame> frameList = new ArrayList<GuidoFrame>();
	private boolean autoSaveConfigEnabled = false;
	// This allows any user of ClientManager to determine if macro is playing or
	// paused.
	public MacroStatus macroStatus = null;
	Resources resource = null;

	private static boolean navigatorNeedsUpdate = false;
	private static boolean planesNeedsUpdate = false;
	protected static boolean runningInApplet = false;
	private static boolean bitmapMode = false;
	private static boolean profileModified = false;
	private LannovanFocusManager lannovanFocusManager = new LannovanFocusManager();
	private Vector<GuidoForm> displayedForms = new Vector<GuidoForm>();
	private static boolean clientStartupComplete = false;
	
	/**
	 * Current drag and drop action
	 */
	private static int currentDropAction = 0;
	private SelectionContextManager contextManager = null;


	/**
	 * Get the remote file system view for creating file choosers.
	 * 
	 * @return Remote file system view.
	 */
	public  AbstractFileSystemView getServerFileSystemView() {

		// The file system view and the remote file system are created together on first use and
		// share the current connection.
		if (afsv == null) {

			rfs = new RemoteFileSystem(connection);
			afsv = new LannovanFileSystemView(rfs);

		}
		return afsv;

	}

	/**
	 * Get the remote file system for creating file choosers.
	 * 
	 * @return Remote file system.
	 */
	public  RemoteFileSystem getServerFileSystem() {

		// The check is on afsv, so rfs is created alongside it and never alone.
		if (afsv == null) {
			rfs = new RemoteFileSystem(connection);
			afsv = new LannovanFileSystemView(rfs);
		}
		return rfs;

	}

	/**
	 * Returns a GuidoFileChooser which uses a remote FileSystemView to show the files on the server.
	 * @return GuidoFileChooser with a FileSystemView.
	 */
	public  GuidoFileChooser getFileChooser() {
		GuidoFileChooser file_chooser;
		AbstractFileSystemView afsv = getServerFileSystemView();
		if (afsv != null)
		{
			Messager.debug("Remote");
			file_chooser = getRemoteFileChooser(afsv);
		} else
		{
			Messager.debug("Local");
			file_chooser = new GuidoFileChooser();
		}
		return file_chooser;
	}

	/**
	 * Returns a GuidoFileChooser using the supplied AbstractFileSystemView.
	 * @param afsv AbstractFileSystemView to view from.
	 * @return GuidoFileChooser with a FileSystemView.
	 */
	protected  GuidoFileChooser getRemoteFileChooser(
			AbstractFileSystemView afsv) {
		GuidoFileChooser fc = new GuidoFileChooser(afsv);
		fc.setDialogTitle("File Chooser");
		// Remote directory will be current directory as well
		File home = afsv.getHomeDirectory();
		if (home != null)
			afsv.setUpdateDirectory(true);
		return fc;
	}

	/**
	 * Returns a JFileChooser which uses a remote FileSystemView to show the files on the server.
	 * @return JFileChooser with a FileSystemView.
	 */
	public  JFileChooser getJFileChooser() {
		JFileChooser file_chooser;
		AbstractFileSystemView afsv = getServerFileSystemView();
		if (afsv != null)
		{
			Messager.debug("Remote");
			file_chooser = getRemoteJFileChooser(afsv);
		} else
		{
			Messager.debug("Local");
			file_chooser = new JFileChooser();
		}
		return file_chooser;
	}

	/**
	 * Returns a JFileChooser with the correct display FileView using the supplied AbstractFileSystemView.
	 * 
	 * @param afsv AbstractFileSystemView which the FileChooser will use.
	 * @return JFileChooser with a FileSystemView.
	 * 
	 */
	protected  JFileChooser getRemoteJFileChooser(
			AbstractFileSystemView afsv) {
		// This assumes the home directory is non-null here; the null check below comes after its
		// first use.
		String cwd = afsv.getHomeDirectory().getAbsolutePath();
		JFileChooser fc = new JFileChooser(cwd,afsv);
		fc.setFileView(new LannovanFileView(afsv));
		fc.setDialogTitle("File Chooser");
		// Remote directory will be current directory as well
		File home = afsv.getHomeDirectory();
		if (home != null)
			afsv.setUpdateDirectory(true);
		return fc;
	}

	/**
	 * Get the client current working directory.
	 * 
	 * @return string containing the cwd abs path
	 */
	public  String getCWD() {
		String cwd = "";
		if (afsv != null)
		{
			cwd = afsv.getHomeDirectory().getAbsolutePath();
		} else
		{
			rfs = new RemoteFileSystem(connection);
			afsv = new LannovanFileSystemView(rfs);
			cwd = afsv.getHomeDirectory().getAbsolutePath();
		}
		return cwd;
	}

	private DataBufferFactory dataBufferFactory = null;
	private static String unlicencedStr;
	private static boolean licensed;


	/**
	 * Constructor for product release build
	 */
	public ClientManager(final String product, String releaseType, int port,
			String host, boolean applet, byte[] pass, 
			boolean showclient, boolean showSplash, boolean maximised) throws Exception {
		
		// register the component library licence
		Lm.verifyLicense("Example Company", "Example Product", "LICENSE_KEY_PLACEHOLDER");
		this.runningInApplet = applet;
		
		// Only one ClientManager may exist per JVM. The static accessors all resolve through
		// defaultClientManager, so it is set before any channel is built.
		if(defaultClientManager != null)
			throw new IllegalStateException("ClientManager already running");
		defaultClientManager = this;
		// Set dynamic layout globally..
		Toolkit.getDefaultToolkit().setDynamicLayout(true);

		Guido.setDebug(false);
		try {
			// Both standard streams go to the Messager output. In an applet the replacement may be
			// refused, and that refusal is tolerated there only.
			System.setErr(new PrintStream(debugOutputStream));
			System.setOut(new PrintStream(debugOutputStream));
		} catch (Exception e) {
			if (!applet)
				throw e;
		}
		// the system focus manager is replaced with our own.
		try {
			// The focus manager is installed before any frame is created, so every window uses it.
			FocusManager.setCurrentManager(lannovanFocusManager);
		} catch (Exception e) {
			if (!applet)
				throw e;
		}
		contextManager = new SelectionContextManager();
		
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		LookAndFeelFactory.installJideExtension(1);
		UIManager.getDefaults().put("JideTabbedPane.showFocusIndicator",
				Boolean.FALSE);
		UIManager.getDefaults().put("Chevron.alwaysVisible", Boolean.FALSE);
		UIManager.getDefaults().put("JideTabbedPane.contentBorderInsets", new Insets(0, 0, 0, 0));
		UIManager.put("DockableFrame.slidingEastBorder", BorderFactory.createEmptyBorder());
		UIManager.put("DockableFrame.slidingWestBorder", BorderFactory.createEmptyBorder());
		UIManager.put("DockableFrame.slidingNorthBorder", BorderFactory.createEmptyBorder());
		UIManager.put("DockableFrame.slidingSouthBorder", BorderFactory.createEmptyBorder());		
		LoadWindowsImageIcon("FileChooser.upFolderIcon", "UpFolder");
		LoadWindowsImageIcon("FileChooser.newFolderIcon", "NewFolder");
		LoadWindowsImageIcon("FileChooser.listViewIcon", "ListView");
		LoadWindowsImageIcon("FileChooser.detailsViewIcon", "DetailsView");
		messager = Messager.getMessager();
		
		this.product = product;
		this.releaseType = releaseType;
		this.host = host;
		this.port = port;
		this.password = pass;
		
		new ClientFunctionInstaller();
			
		// When the repaint manager is disabled, use heavyweight popups for
		// tooltips and popup menus.
		if (!LannovanRepaintManager.isEnabled()) {
			ToolTipManager ttm = ToolTipManager.sharedInstance();
			ttm.setLightWeightPopupEnabled(false);
			JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		}

		// Add another level of event dispatching in front of the awt queue so
		// that some events can be intercepted before the swing components see them.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new LannovanEventQueue());

		// The splash may be asked for again after the option channel starts. showSplashWindow
		// builds the window only once and afterwards just brings it back to the front.
		if (showSplash && showclient)
			showSplashWindow();

		System.currentTimeMillis();
		
		if (!product.equals(DUMMY)) { 

			try {
				connection = new SSIPConnection(host, port, null, new MasterAuthenticator(password));

				// If no live connection is made, shutdown is requested. Shutdown can be vetoed or
				// skipped, in which case construction carries on.
				if(!connection.waitForLiveConnection()){
					shutdown();
				}

				// action manager
				new NodeActionManager();
				macroStatus = new MacroStatus();
				clientSSIGUIChannel = new ClientSSIGUIChannel();
				clientSSIGUIChannel.addMessageHandler(new GraphicsDocumentFactory());
				clientSSIGUIChannel.addMessageHandler(new ChartDocumentFactory());
				clientSSIGUIChannel.Init(connection);
				// servers ssi channel. this is used to create
				// forms.
				SSIFormChannel.SSIFormCreateChannel(connection);
				ssiOptionChannel = new SSIOption(connection, systemFonts);
				// Server options must arrive before getSSIOption is read just below; waitForStart
				// blocks until the option channel is ready.
				ssiOptionChannel.waitForStart();

				alertPopupChannel = new AlertPopup(connection);

				String graphicsModeOption = getSSIOption("graphics_mode");
				if (graphicsModeOption != null)
					bitmapMode = graphicsModeOption.compareToIgnoreCase("bitmap") == 0;
					
				clientSSIGUIChannel.waitForStart();

				if (showSplash && showclient)
					showSplashWindow();

				securityHandler = new Security(connection);
				reportGenerator = new ReportGenerator(connection);

				// synchronise time
				syncChannel = new ClientServerSync(connection);

				// A failed security check requests shutdown. As above, this may not end
				// construction.
				if (!securityHandler.isOK()) {
					shutdown();
				}

				//synchronise selections
				new NodeManager(connection);
				new SelectionListManager(connection);
				
				if(showclient){
					// process the configuration script on the GUI thread.
					Exception[] outer = new Exception[1];					
					SwingTools.invokeAndWaitNoThrow(new Runnable(){
						public void run() {
							try{
								
							// The "statistics" product picks its script from the "statistics
							// application" option. For example, the value "x" gives
							// "scripts/x.tcl", and no value gives the basic statistics script.
							// Other products use "scripts/<product>.tcl".
							if(product.equals("statistics"))
							{
								if(getSSIOption("statistics application") != null)
								{
									configScriptName = "scripts/"+getSSIOption("statistics application")+".tcl";
								}
								else
								{
									configScriptName = "scripts/basic_statistics.tcl";
								}
							}
							else
							{
								configScriptName = "scripts/" + product + ".tcl";
							}
							String startScript = getResource(configScriptName);
							// A missing or empty script is treated as a Tcl error, so the
							// connection is closed by the catch below.
							if (startScript != null && startScript.length()>0)
								processConfigScript(startScript);
							else
								throw new TclException(interp, "Empty configuration script", 1);
							
							//set the head frame
							if(showclient) {
								setMainFrame(activeFrame);
							}
							}catch(Exception e){
								outer[0] = e;
							}
						}
					});
					if(outer[0]!=null){
						throw outer[0];
					}
				}
				// wait for the translator to be ready
				CountDownLatch counter = new CountDownLatch(1);
				getMLT().registerSync(new MLTHandler(){
					public void applyTranslatedText(String text) {
						counter.countDown();						
					}					
				});
				counter.await();
				
				try {
					unlicencedStr = (String) getMLT().getMessageTranslation("LANNOVAN_UNLICENCED").get();
					// The statistics product never shows the unlicensed prefix.
					if(product.equals("statistics"))
						unlicencedStr = "";
				}
				catch (Exception e) {
				}
				
				if (Profiles.getOldCustomProfile() != null) {
					// A leftover custom profile resets the profile to the default ("") before the
					// current profile is applied.
					Profiles.setProfile("", false);
				}
				
				SwingTools.invokeAndWaitNoThrow(new Runnable() {
					public void run() {
						Profiles.changeProfile(Profiles.getCurrentProfile(), false);
					}
				});

				SwingTools.invokeAndWaitNoThrow(new Runnable() {
					public void run() {
						if (maximised ||
								getSSIOption("APP_START_MODE").equals("maximized")){

							for (GuidoFrame f : frameList){
								f.setExtendedState(Frame.MAXIMIZED_BOTH);
							}
						}
					}
				});
				GuidoFrame frame = (GuidoFrame) getActiveFrame();
				if (frame != null)
				{
					GuidoCommandChooser cc = getCommandChooserForFrame(frame);
					if (cc != null)
						cc.requestFocusInWindow();
				}
				
				notifyInited();
				// This flag is set only after every startup step above has finished without an
				// exception.
				clientStartupComplete = true;
				
			} catch (TclException tcle) {
				String stackTrace = ThrowableTools.getStackTraceString(tcle);
				closeConnection(stackTrace);
				tcle.printStackTrace();
				throw tcle;
			} catch (MalformedURLException murle) {
				String stackTrace = ThrowableTools.getStackTraceString(murle);
				closeConnection(stackTrace);
				murle.printStackTrace();
				throw murle;
			} catch (UnknownHostException uhe) {
				String stackTrace = ThrowableTools.getStackTraceString(uhe);
				closeConnection(stackTrace);
				uhe.printStackTrace();
				throw uhe;
			} catch (IOException ioe) {
				String stackTrace = ThrowableTools.getStackTraceString(ioe);
				closeConnection(stackTrace);
				ioe.printStackTrace();
				throw ioe;
			}

		}
		Messager.debug("***********************");
		Messager.debug("Client manager details:");
		Messager.debug("product = " + product);
		Messager.debug("host = " + host);
		Messager.debug("port = " + port);
		Messager.debug("***********************\n");
		Messager.debug("user.language = " + System.getProperty("user.language"));
		Messager.debug("user.region = " + System.getProperty("user.region"));
		Messager.debug("file.encoding = " + System.getProperty("file.encoding"));
		if(showclient) 
			disposeSplashWindow();

		registerStatusItem("cwd", new StatusItem() {
			public void updateStatus(String key, String value) {
				try {
					System.setProperty("user.dir", value);
				} catch (Exception e) {
				}
			}

			public void clearStatus(String key) {
			}
		});

		SMGRobot.init();

		// The engine's font editor sends the chosen menu font back as this option; it takes the config's menu font
		// path (GuidoConfig setMenuFont): the default menu font, the current language's font (a language switch
		// applies it), then the frames' menus.
		SSIOption.addListener("surpacfont.menu", e -> SwingUtilities.invokeLater(() -> {
			Guido.getDefaults().setMenuFont(e.getSource().toString());
			getMLT().getCurrentLanguage().setFont(Guido.getDefaults().getMenuFont());
			updateMenuFont(Guido.getDefaults().getMenuFont());
		}));

		// An unknown licence state counts as unlicensed, because the static initialiser sets
		// licensed to false. A cleared status counts as licensed.
		registerStatusItem("licensed", new StatusItem(){
			public void updateStatus(String key, String value) {
				licensed = value.equals("true");
				updateMainFrameLabel();
			}
			public void clearStatus(String key) {
				licensed = true;
				updateMainFrameLabel();
			}});
		registerStatusItem("ClearMsgLogFileRequest", new StatusItem(){

			public void updateStatus(String key, String value) {
				getMessager().clearLogFile();
			}

			public void clearStatus(String key) {}
			
		});
		
		// Delays registration of the observers in order to avoid status
		// messages which arrive before the receiver is ready.
		RegisterDelayedStatusItemObserver("delayed CavingLayerNamesObserver rego",
				"layer names", "InvalidateCavingLayerNamesObservers", true);
		RegisterDelayedStatusItemObserver("delayed CavingSelectionToolObserver rego", 
				"graphics_current_tool", 
				"InvalidateCavingSelectionToolObservers", 
				false);
	}

	/**
	 * Constructor without the applet flag.
	 */
	public ClientManager(String product, String releaseType, int port,
			String host, byte[] pass, 
			boolean showclient, boolean showSplash, boolean maximised) throws Exception {
		this(product, releaseType, port,
				host, false, pass, showclient, showSplash, maximised);
	}

	/**
	 * Constructor to support existing signature with no password.
	 */
	public ClientManager(String product, String releaseType, int port,
			String host, boolean showclient, boolean showSplash, boolean maximised) throws Exception {
		this(product, releaseType, port,
				host, false, new byte[]{}, showclient, showSplash, maximised);
	}


	public String getProduct() {
		return product;
	}

	/**
	 * @return shared instance of the ClientManager object
	 */
	public static ClientManager getSharedInstance() {
		if(defaultClientManager==null)
			throw new IllegalStateException("ClientManager not initialised");
		return defaultClientManager;
	}

	public SSIPConnection getConnection() {
		return connection;
	}

	/**
	 * Force the connection to close down.
	 */
	public void closeConnection(String reason) {
		if (connection != null)
			connection.close(reason);
	}

	/**
	 * Mark whether the navigator trees need refreshing.
	 * 
	 * @param Value
	 */
	public static void setNavigatorUpdate(boolean Value) {
		navigatorNeedsUpdate = Value;
	}

	public static void setPlanesUpdate(boolean Value) {
		planesNeedsUpdate = Value;
	}

	public static void flushTreeUpdates() {
		if (navigatorNeedsUpdate) {
			refreshNavigator("");
			navigatorNeedsUpdate = false;
		}
		if (planesNeedsUpdate) {
			refreshPlanes("");
			planesNeedsUpdate = false;
		}
	}

	public void setCurrentDragAndDropMode(int flag) {
		currentDropAction = flag;
	}
	
	public int getCurrentDragAndDropMode() {
		return currentDropAction;
	}

	/**
	 * Display the contextual help topic.
	 * @param helpPath
	 * @param helpMaster
	 */
	public void showHelp(String helpPath, String helpMaster) {
		getSSIGUIChannel().displayHelp(helpPath, helpMaster);
	}

	/**
	 * Show the contextual help document for the given component.
	 * @param comp component whose help is shown
	 */
	public void showHelp(Component comp) {
		showHelp(comp, false);
	}
	
	/**
	 * Show the contextual help document for the given component.
	 * @param comp component whose help is shown
	 * @param helpURLType false to show an internal help page
	 */
	public void showHelp(Component comp, boolean helpURLType) {
		String helpVal = null;
		String helpURL = null;
		String helpMaster = null;
		if(comp instanceof GuidoHelpInvoker)
		{
			helpURL = ((GuidoHelpInvoker)comp).getHelpURL();
			helpMaster = ((GuidoHelpInvoker)comp).getHelpMaster();
		}
		if (helpURL == null){
			// Without a component URL, the server's help URL is used and always treated as an
			// internal page.
			helpVal = serverhelpURL();
			helpURLType = false;
		} else
			helpVal = helpURL;
		
		if (helpVal != null) {
			if (!helpURLType)
				helpVal = "#" + helpVal;// internal help page
			showHelp(helpVal, helpMaster);
		}

	}

	public String serverhelpURL() {
		String url = null;
		DataBuffer buffer = getDataBufferFactory().create();
		if (buffer != null ){
			try {
				// A negative result is thrown as IllegalArgumentException, out of this method,
				// before the buffer is disposed.
				if (ExecServerFunction.exec("ServerHelpURL",buffer ) < 0)
					throw new IllegalArgumentException();
				url = buffer.getStringValue("helpURL");
			} catch (TimedOutException e) {
			}
			buffer.dispose();
		}
		return url;
	}

	/**
	 * Fetch the string form of a resource from the server.
	 * 
	 * @param path
	 *            path of the resource
	 * @return the string form of the resource
	 * @see #putResource(String,String)
	 */
	public String getResource(String path) {
		String result = null;
		if (getConnection() != null)
			result = getResourceChannel().getAsString(path);
		return result;
	}

	/**
	 * Fetch the byte[] form of a resource from the server.
	 * 
	 * @param path
	 *            path of the resource
	 * @return the byte[] form of the resource
	 * @see #putResourceBytes(String,byte[])
	 */
	public byte[] getResourceBytes(String path) {
		// Without a connection (DUMMY) there is no resource, as for one the engine lacks: no bytes.
		byte[] result = new byte[0];
		
		if (getConnection() != null)
			result = getResourceChannel().getAsBytes(path);
		
		return result;
	}

	/**
	 * Write the given string form resource to the server, optionally through
	 * the profile-aware path.
	 * 
	 * @param path
	 *            path of the resource
	 * @param resource
	 *            string form of the resource
	 * @param askProfile
	 *            true to write through {@link #putResourceBytes(String,byte[])}
	 * 
	 * @return true if written to resources successfully.
	 * @throws IOException
	 * @see #getResource(String)
	 */
	public boolean putResourceNow(final String path, final String resource,
			boolean askProfile) throws IOException {
		boolean result = false;
		if (resource != null)
			result = putResourceBytesNow(path, Language.stringToBytes(resource), askProfile);
		return result;
	}

	/**
	 * Write the given byte array form resource to the server, optionally
	 * through the profile-aware path.
	 * 
	 * @param path
	 *            path of the resource
	 * @param b
	 *            byte array form of the resource
	 * @param askProfile
	 *            true to write through {@link #putResourceBytes(String,byte[])}
	 * @return true if written to resources successfully.
	 * @see #getResourceBytes(String)
	 */
	public boolean putResourceBytesNow(final String path,
			final byte[] b, boolean askProfile) {
		boolean result = false;
		if (getConnection() != null && b != null) {
			if (askProfile) {
				// With askProfile the write is queued on another thread, so true here means only
				// that it was scheduled.
				result = true;
				putResourceBytes(path, b);
			} else {
				result = getResourceChannel().put(path, b);
			}
		}
		return result;
	}

	/**
	 * Write the given string form resource to the server.
	 * 
	 * @param path
	 *            path of the resource
	 * @param resource
	 *            string form of the resource
	 * @see #getResource(String)
	 */
	public void putResource(final String path, final String resource)
			throws IOException {
		if (resource != null)
			putResourceBytes(path, Language.stringToBytes(resource));
	}

	/**
	 * Write the given byte array form resource to the server.
	 * 
	 * @param path
	 *            path of the resource
	 * @param b
	 *            byte array form of the resource
	 * @see #getResourceBytes(String)
	 */
	public void putResourceBytes(final String path, final byte[] b) {
		if (getConnection() != null && b != null) {
			ThreadManager.invokeLater("put resource", new Runnable() {
				public void run() {
					// New resources may be written to the default profile
					// directly; existing ones require a profile to be saved first.
					boolean allowUpgrade = false;
					// With the default profile (""), a resource not yet on the server may be
					// written straight away. Overwriting an existing one first asks the user to
					// save a profile.
					if (Profiles.getCurrentProfile().equals("")
							&& !getResourceChannel().resourceExists(path)){
						allowUpgrade = true;
					}
						
					if (Profiles.getCurrentProfile().equals("") && !allowUpgrade) {
						// The profile-modified flag makes shutdown a no-op and shows a wait cursor
						// while the save form runs.
						setProfileModified(true);
						ClientCommandHandler.processTclScript("forms/SaveProfile.tcl");
						setProfileModified(false);
						if (Profiles.getCurrentProfile().equals("")) {
							Messager
									.warning("PUT_RESOURCE_FAILED_NO_PROFILE");
							return;
						}
					}
					// If no profile was saved, the warning is shown and the resource is not
					// written.
					getResourceChannel().put(path, b);
				}
			});
		}
	}

	/**
	 * Add a cancel listener. Does nothing.
	 */
	public void pushCancelListener(CancelListener l) {
	}

	/**
	 * Remove a cancel listener. Does nothing.
	 */
	public void popCancelListener(CancelListener l) {
	}

	/**
	 * Forward cancellation through the cancel listeners. Does nothing.
	 */
	public void fireCancel() {
	}

	public void registerCancelComponent(Component c) {
	}

	/**
	 * File system view which resolves links through the server's file mapping.
	 */
	public class LannovanFileSystemView extends AbstractFileSystemView
	{
			public LannovanFileSystemView(final ConcreteFileSystem cfs){
				super(cfs);
			}
			
			public boolean isLink(File f) {
				String mappedLogical = fioMapFile(f.getPath());
				// "NO_TRANSLATION" from the server means the path has no mapping, so it cannot be
				// a link.
				if(mappedLogical.equals("NO_TRANSLATION"))
					return false;
				File mappedFile = new File(mappedLogical);
				// A mapping to a path that does not exist locally is reported as not a link.
				return mappedFile.exists() ? super.isLink(mappedFile) : false;
			}

		}

	/**
	 * Get the channel for sending and receiving SSI commands.
	 * 
	 * @return return the single instance of the SSI channel
	 */
	public static ClientSSIGUIChannel getSSIGUIChannel() {
		return getSharedInstance().clientSSIGUIChannel;
	}

	/**
	 * Get the config for this product.
	 * 
	 * @return return the tcl configuration.
	 */
	public GuidoConfig getConfig() {
		return config;
	}

	/**
	 * Get the single Messager instance
	 * 
	 * @return the single Messager Instance
	 */
	public static Messager getMessager() {
		return getSharedInstance().messager;
	}

	/**
	 * Return the single instance of the translator.
	 */
	private MLTranslator mlt = null;

	public static synchronized MLTranslator getMLT() {
		MLTranslator mlt = null;
		ClientManager cm = getSharedInstance();
		// getSharedInstance throws rather than returning null, so this check never fails.
		if (cm != null) {
			if (cm.mlt == null)
				cm.mlt = new MLTranslator(cm.getConnection());
			mlt = cm.mlt ;
		}
		
		return mlt ;
	}

	/**
	 * Provides The DataBufferFactory for the Client;
	 * 
	 * @return the DataBufferFactory
	 */
	public static DataBufferFactory getDataBufferFactory() {
		DataBufferFactory dbf = null;
		ClientManager cm = getSharedInstance();
		if (cm != null) {
			if (cm.dataBufferFactory == null)
				cm.dataBufferFactory = new DataBufferFactory(cm
						.getConnection());
			dbf = cm.dataBufferFactory;
		}
		return dbf;
	}

	/**
	 * Get the name of the config script executed for this product.
	 * 
	 * @return the name of the config script
	 */
	public static String getConfigScriptName() {
		return getSharedInstance().configScriptName;
	}

	/**
	 * Cleanup and exit the client
	 */
	public void shutdown() {
		
		// Shutdown is skipped while a profile save is in progress (setProfileModified(true) around
		// SaveProfile.tcl).
		if (isProfileModified())
			return;
		// stop any existing robot
		SMGRobot robot = SMGRobot.getInstance();
		if (robot != null) {
			robot.shutdown(true);
		}		
		// need to cancel any further messager output to the user at this point.
		Messager.setForceInvisible(true);
		Messager.debug(this, "shutting down client ...");
		if (isAutoSaveConfigEnabled())
			Profiles.saveConfigResource();
		boolean shutdown_vetoed = false;

		ShutdownManager sm = ShutdownManager.getInstance();
		if (sm != null) {
			// A true result from notifyAllShutdown means a listener vetoed; the process then keeps
			// running.
			if (sm.notifyAllShutdown()) {
				shutdown_vetoed = true;
			}
		}
		if (!shutdown_vetoed) {
			messager.dispose();
			System.exit(0);
		}

	}

	/**
	 * Close the specified frame.
	 * 
	 * @param frame
	 *            frame that is to be closed
	 */
	public void shutdownFrame(GuidoFrame frame) {
		Messager.debug(this, "shutting down frame: " + frame);
		if (frame != null) {
			ShutdownManager sm = ShutdownManager.getInstance();
			if (sm != null) {
				boolean veto_shutdown = sm.notifyShutdown(frame);
				if (!veto_shutdown)
					sm.remove(frame);
			}
		}
	}

	
	/**
	 * Allows delayed registration of an 'observer' type status in order to avoid
	 * status messages which may arrive before the observers are ready. 
	 *
	 */
	private void RegisterDelayedStatusItemObserver(String keyDelayed, 
			final String keyObserved, 
			final String serverFuncName,
			final boolean omitBuffer){
		
		registerStatusItem(keyDelayed, new StatusItem(){
			
			// The guard registers the observer once, however often the trigger key is updated.
			boolean registered = false;
			public void updateStatus(String key, String value) {
				if (registered)
					return;

				registered = true;
					registerStatusItem(keyObserved, new StatusItem(){
					public void updateStatus(String key, String value) {
						try{
							DataBuffer db = new DataBuffer();
							// When omitBuffer is true the server function receives an empty
							// buffer.
							if(!omitBuffer){
								db.setStringValue(key, value);
							}
							ExecServerFunction.execAsync(serverFuncName, db);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					public void clearStatus(String key) {
						
					}});
			}
			
			public void clearStatus(String key){
				
			}
		});
	}

	public static String getLookAndFeelName() {
		return lookAndFeelName;
	}

	public static boolean setLookAndFeelName(String name) {
		SwingLookAndFeel look = SwingLookAndFeel.getByNameIgnoreCase(name);
		if (look == null)
		  {
		    // fall back to the themed look and feel if the name is a server theme
		    DataBuffer buffer = new DataBuffer();
		    try
		      {
		        ExecServerFunction.exec("GetThemeList", buffer);
		      }
		    catch(Exception ex)
		      {
		    	Vector arg = new Vector(); arg.add(name);
		      	Messager.warning("LOAD_THEME_FAILED",arg);
		      }
		    boolean found = false;
		    // If GetThemeList failed, count and file names come from an empty buffer.
		    int fileCount = buffer.getIntegerValue("count");
		    int i;
		    
		    for(i = 0; i < fileCount; i++)
		    {
		    	// The file names are read from "File(0)" to "File(count-1)", matched ignoring
		    	// case.
		    	if(buffer.getStringValue("File("+i+")").equalsIgnoreCase(name))
		    	{
		    		found = true;
		    		break;
		    	}
		    }
		    if(found)
		      look = SwingLookAndFeel.getByNameIgnoreCase("lannovan_theme");
		  }
		if (look == null)
			return false;

		// The canonical name is stored, so getLookAndFeelName may differ in case from the
		// argument.
		lookAndFeelName = look.getName();
		return true;
	}

	/**
	 * Set the "windows" look and feel with the theme overrides and the given
	 * JIDE extension style.
	 */
	public void setLookAndFeelStyle(int style) {
		if (setLookAndFeelName("windows")) {
			String lookClassName = SwingLookAndFeel.getByName(
					lookAndFeelName).getClassName();
			if (lookClassName == null)
				return;
			try {
				UIManager.setLookAndFeel(lookClassName);
			    UIManager.put("ScrollBar.thumb", MetalLookAndFeel.getInactiveControlTextColor());
            	UIManager.put("ButtonUI","javax.swing.plaf.basic.BasicButtonUI");
            	UIManager.put("ScrollBarUI", "com.lannovan.gui.plaf.refresh.LannovanThemeScrollBarUI");
            	UIManager.put("TabbedPane.borderColor", MetalLookAndFeel.getControlDarkShadow());
            	UIManager.put("JideTabbedPane.unselectedTabTextForeground", MetalLookAndFeel.getControlTextColor());
            	UIManager.put("JideTabbedPane.selectedTabTextForeground", MetalLookAndFeel.getControlTextColor());
			    // text field border and colours from the theme
			    Border TEXTFIELD_BORDER;
			    TEXTFIELD_BORDER = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(MetalLookAndFeel.getControlDarkShadow(), 1, false),
			            BorderFactory.createEmptyBorder(2,2,2,2));
			        UIManager.put("TextField.border", TEXTFIELD_BORDER );
			        UIManager.put("TextField.background",  MetalLookAndFeel.getWhite());
			        UIManager.put("TextField.disabledBackground",  MetalLookAndFeel.getControl());
			        UIManager.put("TextField.inactiveForeground",  MetalLookAndFeel.getInactiveControlTextColor() );
			        
			     // override checkbox icons
			        UIManager.put("CheckBox.checkedIcon", Guido.getSysteResourceIcon(FileUtils.adjustIconName("icons/12/checkboxOn.png")));
			        UIManager.put("CheckBox.uncheckedIcon", Guido.getSysteResourceIcon(FileUtils.adjustIconName("icons/12/checkboxOff.png")));
			        UIManager.put("CheckBox.disablecheckedIcon", Guido.getSysteResourceIcon(FileUtils.adjustIconName("icons/12/checkboxOffLight_disable.png")));
			        UIManager.put("CheckBox.disableuncheckedIcon", Guido.getSysteResourceIcon(FileUtils.adjustIconName("icons/12/checkboxOnLight_disable.png")));
			        UIManager.put("CheckBox.icon", new GuidoCustomisedThemeCheckBoxIcon());
			     // no tree lines
			        UIManager.put("Tree.paintLines", Boolean.valueOf(false));
			        UIManager.put("Tree.lineTypeDashed", Boolean.valueOf(false));
			        UIManager.put("Tree.expandedIcon", Guido.getSysteResourceIcon(FileUtils.adjustIconName("icons/12/TreeExpanded_light.png")));
			        UIManager.put("Tree.collapsedIcon", Guido.getSysteResourceIcon(FileUtils.adjustIconName("icons/12/TreeCollapsed_light.png")));
			    Border BORDER = BorderFactory.createLineBorder(MetalLookAndFeel.getControlDarkShadow(), 1, false);
			        UIManager.put("DockableFrame.activeTitleForeground", MetalLookAndFeel.getControlTextColor());
			        UIManager.put("DockableFrame.inactiveTitleForeground", MetalLookAndFeel.getControlTextColor());
			        UIManager.put("DockableFrame.border", BORDER);
			        UIManager.put("ComboBox.border", BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(MetalLookAndFeel.getControlDarkShadow(), 1, false),
			        		BorderFactory.createEmptyBorder(1,1,1,1)));
			        UIManager.put("ComboBox.buttonBorder", BorderFactory.createLineBorder(MetalLookAndFeel.getControlDarkShadow()));
			        UIManager.put("ComboBox.buttonBackground", MetalLookAndFeel.getControl());
			        UIManager.put("ComboBox.disabledForeground", MetalLookAndFeel.getInactiveControlTextColor());
			        UIManager.put("ComboBox.background", MetalLookAndFeel.getWhite());
			        UIManager.put("ComboBoxUI", "com.lannovan.gui.plaf.refresh.LannovanThemeComboBoxUI");
				// The previous JIDE customiser is removed so that theme defaults do not stack with
				// each look-and-feel change.
				if (currentLandF != null)
					LookAndFeelFactory.removeUIDefaultsCustomizer(currentLandF);

				LookAndFeelFactory.installJideExtension(style);
		    	  		// Every open frame, together with its dockable bars and docking panes, is
		    	  		// refreshed so that the new UI defaults take effect.
		    	  		for(GuidoFrame frame: frameList) 
		    	  		{
		    	  			SwingUtilities.updateComponentTreeUI(frame);
		    	  			if(frame.getDockableBarManager() != null)
		    	  				frame.getDockableBarManager().updateComponentTreeUI();
		    	  			if (frame.getDockingManager() != null)
		    	  				frame.getDockingManager().updateComponentTreeUI();
		    	  		}
			} catch (Exception e) {
				Messager.debug(this,
						"Error setting look and feel to plain: "
								+ e.toString());
			}
		}
	}

	/**
	 * Get the current look and feel.
	 */
	public static SwingLookAndFeel getSwingLookAndFeel() {
		return SwingLookAndFeel.getByNameIgnoreCase(getLookAndFeelName());
	}

	/**
	 * Set the specified look and feel
	 * 
	 * @param name of the look and feel
	 */
	public void setLookAndFeel(String name) {
		
		if (setLookAndFeelName(name)) {
			Messager.debug("Setting look and feel to '" + lookAndFeelName
					+ "'");
			String lookClassName = SwingLookAndFeel.getByName(
					lookAndFeelName).getClassName();
			if (lookClassName == null)
				return;
			try {
				UIManager.setLookAndFeel(lookClassName);

				for (GuidoFrame frame : frameList) {
					Messager.debug(this, "Updating look and feel for frame "
									+ frame);
					SwingUtilities.updateComponentTreeUI(frame);
				}
			} catch (Exception e) {
				Messager.debug(this, "Error setting look and feel to "
						+ name + ": " + e.toString());
			}
		}
	}

	private static LookAndFeelFactory.UIDefaultsCustomizer currentLandF = null;

	/**
	 * Set the specified custom themed look and feel
	 * 
	 * @param name of the look and feel (as well as required theme)
	 */
	public boolean setLookAndFeelCustomTheme(String name) {
		DataBuffer buffer = new DataBuffer();
		buffer.setStringValue("Name", name);
	    if (buffer != null) {
	    	try {
				ExecServerFunction.exec("GetTheme", buffer);
			} catch (Exception e) {
				e.printStackTrace();
		    	Vector arg = new Vector(); arg.add(name);
			  	Messager.warning("LOAD_THEME_FAILED",arg);
				return false;
			}
	    }
	    Boolean success = buffer.getBooleanValue("success");
	    LannovanUserTheme theme = new LannovanUserTheme();
	    // A false "success" from the server returns false without a warning. A theme that fails to
	    // load its properties does warn.
	    if (!success)
	    	return false;
	    else
	    {
	    	success = theme.LoadThemeProperties(buffer);
		    if (!success) {
		    	Vector arg = new Vector(); arg.add(name);
		    	Messager.warning("LOAD_THEME_FAILED",arg);
		    	return false;
		    }
		    
		    if (setLookAndFeelName(name)) {
				String lookClassName = SwingLookAndFeel.getByName(
						lookAndFeelName).getClassName();
				if (lookClassName == null)
					return false;
				try {
					UIManager.setLookAndFeel(lookClassName);
					// the themed look and feel takes the loaded theme properties
					LannovanThemeLookAndFeel laf = (LannovanThemeLookAndFeel) UIManager.getLookAndFeel();
					laf.setThemePropertes(theme);
					if (currentLandF != null)
						LookAndFeelFactory.removeUIDefaultsCustomizer(currentLandF);
					// The customiser is kept so that the next theme or style change can remove it.
					currentLandF = laf.getJideDefaultsCustomiser();
					LookAndFeelFactory.addUIDefaultsCustomizer(currentLandF);
					LookAndFeelFactory.installJideExtension();
				
					for (GuidoFrame frame : frameList) {
						SwingUtilities.updateComponentTreeUI(frame); 
						if(frame.getDockableBarManager() != null)
							frame.getDockableBarManager().updateComponentTreeUI();
						if (frame.getDockingManager() != null)
							frame.getDockingManager().updateComponentTreeUI();
						
					}
							
				} catch (Exception e) {
					Messager.debug(this, "Error setting look and feel to "
							+ name + ": " + e.toString());
				}
			}
	    }
	    return true;
	}

	/**
	 * Set the current client activity. Does nothing.
	 * 
	 * @param is_busy
	 *            true for busy, false otherwise
	 */
	public static void setClientBusy(boolean is_busy) {

	}

	/**
	 * Test if the client is busy. Always false.
	 * 
	 * @return true if busy
	 */
	public static boolean isClientBusy() {
		return false;
	}

	/**
	 * Execute an SSI menu command on the server.
	 * 
	 * @param name
	 *            name of the SSI command
	 * @see #getSSIGUIChannel()
	 */
	public void invokeServerCommand(String name) {
		invokeServerCommand(name,false);
	}
	
	/**
	 * Execute an SSI menu command on the server.
	 * @param name
	 * @param isAction
	 */
	public void invokeServerCommand(String name,boolean isAction) {
		invokeServerCommand(name, isAction,null);
	}
	
	/**
	 * Execute an SSI menu command on the server.
	 * @param name The menu command to send to the server.
	 * @param isAction passed on to the menu selection.
	 * @param invokedBy The GuidoObject which invoked this command
	 */
	public void invokeServerCommand(final String name,final boolean isAction,final String invokedBy) {
		if (name == null)
			return;
		invokeServerCommand(new Runnable() {
			public void run() {
				getSSIGUIChannel().menuSelect(name,isAction,invokedBy);
			}
		});
	}
	
	public void invokeServerCommand(final ServerApp app) {
		invokeServerCommand(new Runnable() {
			public void run() {
				app.invoke();
			}
		});
	}
	
	private void invokeServerCommand(Runnable r){
		if (r == null)
			return;
			ClientSSIGUIChannel channel = getSSIGUIChannel();
			if (channel != null) {
				// While an activity is running, the new command is deferred. It runs from the
				// menu-enable callback after the current activity is cancelled.
				if (!channel.isCancelStackEmpty()) {
					// cancel the running activity and run the command once
					// the menus are enabled again
					channel.setMenuEnableCallback(r);
			    		cancelCurrentActivity();
			    	return;
				}
				GuidoCommandChooser function_chooser = getCommandChooserForFrame(getActiveFrame());
				if (function_chooser != null) {
					// A disabled command chooser in the active frame drops the command silently.
					if (!function_chooser.isEnabled())
						return;
				}
				GuidoGraphics gg = getGraphicsForFrame(getActiveFrame());
				r.run() ;
			}
			 
	}

	/**
	 * Send a client menu command.
	 * 
	 * @param name
	 *            name of the client command
	 */
	public void invokeClientCommand(String name) {
		if (name == null)
			return;
				ClientCommandHandler handler = ClientCommandHandler
						.getInstance();
				if (handler != null) {
					try {
						String cmd = ClientCommand.createCommand(
								1, name);
						handler.processActionCommand(cmd);
					} catch (Exception e) {
						Messager.debug(this, "Error creating command: "
								+ e.toString());
					}
				} else
					Messager.debug(this, "Error accessing client command handler");

	}

	/**
	 * Send a script command to the client command handler.
	 * 
	 * @param script_name
	 *            name of the script.
	 * @param args	script arguments
	 */
	public static void invokeClientScript(String script_name, String args) {
		ClientManager cm = getSharedInstance();
		if(script_name == null)
			return ;
				
				ClientCommandHandler handler = ClientCommandHandler
						.getInstance();
				if (handler != null) {
					try {
						String cmd = ClientCommand.createCommand(
								3, script_name, args);
						handler.processActionCommand(cmd);
					} catch (Exception e) {
						Messager.debug(cm, "Error creating command: "
								+ e.toString());
					}
				} else
					Messager.debug(cm, "Error accessing client command handler");

	            	}				

	/**
	 * Cancel the activity corresponding to the id.
	 *  
	 * @param cancelId
	 *            id of the activity
	 */
	public void doCancel(final int cancelId) {
		ClientManager cm = getSharedInstance();
		if (cm != null) {
			ClientSSIGUIChannel channel = getSSIGUIChannel();
			if (channel != null) {
				channel.doCancel(cancelId);
			}
		}
	}

	/**
	 * Cancel the current activity.
	 */
	public void cancelCurrentActivity() {
		ClientManager cm = getSharedInstance() ;
		if (cm != null) {
			ClientSSIGUIChannel channel = getSSIGUIChannel();
			if (channel != null) {
				if (!channel.isCancelStackEmpty()) {
					int cancelId = channel.peekCancelId();
					Messager.debug("current cancel id: " + cancelId);
					channel.doCancel(cancelId);
				} else
					Messager.debug("cancel stack empty");
			}
		}
	}

	/**
	 * Cancel the current activity. This is the same as
	 * {@link #cancelCurrentActivity()} but passes additional arguments in the
	 * cancel message.
	 * 
	 * @param arguments
	 *            arguments sent with the cancel
	 */
	public void cancelCurrentActivity(String arguments) {
		ClientManager cm = getSharedInstance() ;
		if (cm != null) {
			ClientSSIGUIChannel channel = getSSIGUIChannel();
			if (channel != null) {
				if (!channel.isCancelStackEmpty()) {
					int cancelId = channel.peekCancelId();
					Messager.debug("current cancel id: " + cancelId);
					channel.doCancel(cancelId, arguments);
				} else
					Messager.debug("cancel stack empty");
			}
		}
	}


	/**
	 * Get the SelectionContextManager 
	 * @return
	 */
	public static SelectionContextManager getSelectionContextManager(){
		return getSharedInstance().contextManager;
	}
	
	/**
	 * Set the specified frame as the main client frame.
	 * 
	 * @param frame
	 *            JFrame that is to be set as the main client frame
	 */
	public static void setMainFrame(final JFrame frame) {

		// The main frame is set on the GUI thread and waited for, so callers see it set when this
		// returns.
		SwingTools.invokeAndWaitNoThrow (new Runnable() {
			public void run() {
				ClientManager cm = getSharedInstance();
				if (cm != null) {
					cm.mainFrame = frame;
					if (frame instanceof GuidoFrame) {
						GuidoFrame mainFrame = (GuidoFrame) frame;
						// The main frame's docking manager is told not to use preferences.
						mainFrame.getDockingManager().setUsePref(false);
						if (cm.mainFrameLabel != null){
							mainFrame.setGuidoLabel(cm.mainFrameLabel);
						}
					}
				}
			}
		});
	}

	/**
	 * Get the frame that was designated as the main frame.
	 * 
	 * @see #setMainFrame(JFrame)
	 * @return Jframe that was designated as the 'main' client display frame
	 */
	public static JFrame getMainFrame() {
		JFrame result = null;
		ClientManager cm = getSharedInstance();
		if (cm != null)
			result = cm.mainFrame;
		return result;
	}
	
		
	/**
	 * Update the main frame label, prefixed when unlicensed.
	 */
	private synchronized static void updateMainFrameLabel() {
		ClientManager cm = ClientManager.getSharedInstance();
		// The unlicensed prefix comes from translation. For example, with the prefix "U" and the
		// label "Main", the title reads "U Main".
		String str = cm.mainFrameLabel == null ? "" : cm.mainFrameLabel;
		if(!licensed)
		{
			str = unlicencedStr + " " + str;
		}
		if (cm.mainFrame != null) {
			// This assumes the main frame is a GuidoFrame whenever one is set.
			GuidoFrame mainFrame = (GuidoFrame) cm.mainFrame;
			mainFrame.setGuidoLabel(str);
		}
	}

	public static void setMainFrameLabel(String str) {
			getSharedInstance().mainFrameLabel = str;
			updateMainFrameLabel();
		}

	/**
	 * Get the active frame.
	 * 
	 * @return currently active JFrame
	 */
	public static JFrame getActiveFrame() {
		JFrame result = null;
		ClientManager cm = getSharedInstance();
		if (cm != null)
			result = cm.activeFrame;
		return result;
	}

	/**
	 * Set the active frame.
	 * 
	 * @param frame
	 *            active JFrame that is to be set
	 */
	public static void setActiveFrame(JFrame frame) {
		ClientManager cm = getSharedInstance();
		if (cm != null)
			cm.activeFrame = frame;
	}

	/**
	 * Record the specified dialog as shown.
	 * 
	 * @param dialog
	 *            JDialog that is displayed
	 */
	public static void showDialog(JDialog dialog) {
		ClientManager cm = getSharedInstance();
		if (cm != null) {
			synchronized (cm.visibleDialogs) {
				cm.visibleDialogs.add(dialog);
			}
		}
	}

	/**
	 * Get the currently active dialog.
	 * 
	 * @return Jdialog that is currently active
	 */
	public static JDialog getCurrentDialog() {
		JDialog result = null;
		ClientManager cm = getSharedInstance();
		if (cm != null) {
			synchronized (cm.visibleDialogs) {
				if (cm.visibleDialogs.size() > 0)
					result = cm.visibleDialogs.lastElement();
			}
		}
		return result;
	}

	/**
	 * Push the current dialog in focus.
	 */
	public static void currentDialogToFront() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JDialog dialog = getCurrentDialog();
				if (dialog != null){
					dialog.setVisible(true);
					dialog.requestFocus();
				} else if (getActiveFrame() != null)
					getActiveFrame().requestFocus();
			}
		});

	}

	/**
	 * Forget the specified dialog and bring the next dialog (if it exists) to the front.
	 * 
	 * @param dialog
	 *            Jdialog that is to be hidden
	 */
	public static void hideDialog(JDialog dialog) {
		ClientManager cm = getSharedInstance();
		if (cm != null) {
			synchronized (cm.visibleDialogs) {
				cm.visibleDialogs.remove(dialog);
				// The next dialog is brought forward only after the hidden one has left the stack.
				// This happens later on the event thread.
				currentDialogToFront();
			}
		}
	}

	/**
	 * Get the command chooser in the specified frame. Maintain a Hash table of
	 * frame-chooser associations.
	 * 
	 * @param frame
	 *            JFrame from which to retrieve the chooser
	 * @return GuidoCommandChooser that is associated with the given JFrame
	 */
	public static GuidoCommandChooser getCommandChooserForFrame(
			JFrame frame) {
		if (frame == null)
			return null;
		GuidoCommandChooser commandChooser;
		// try the hash table first
		if (frameToChooser.containsKey(frame)) {
			commandChooser = frameToChooser
					.get(frame);
		} else {
			commandChooser = (GuidoCommandChooser) Guido
					.getComponentByClass(frame,
							GuidoCommandChooser.class);
			if (commandChooser != null)
				frameToChooser.put(frame, commandChooser);
		}

		return commandChooser;
	}

	/**
	 * Get the file tree of the given class in the specified frame, also
	 * searching the dockable frames.
	 * @param frame frame
	 * @param klass class of the tree
	 * @return GuidoFileTree found in the given JFrame
	 */
	public static GuidoFileTree getTreeForFrame(
			JFrame frame, Class klass) {
		GuidoFileTree tree = null;
		tree  = (GuidoFileTree) Guido.getComponentByClass(frame, klass);
		if (tree == null) {
			if (frame instanceof GuidoFrame) {
				DockingManager dockManager = ((GuidoFrame) frame)
						.getDockingManager();
				Object[] frames = dockManager.getAllFrames().toArray();
				for (Object key : frames) {
					DockableFrame dockFrame = dockManager.getFrame(key
							.toString());
					if (dockFrame != null) {
						Component[] components = dockFrame.getContentPane()
								.getComponents();
						for (Component component : components) {
							// This checks for the exact class only; subclasses of klass in
							// dockable frames are not matched. The first search uses
							// Guido.getComponentByClass.
							if (component.getClass() == klass) {
								tree = (GuidoFileTree) component;
								return tree;
							}
						}

					}
				}

			}
		}
		return tree;
	} 
	/**
	 * Get the tree navigator in the specified frame.
	 * 
	 * @return GuidoNavigator that is associated with the given JFrame
	 */
	public static GuidoNavigator getNavigatorForFrame(
			JFrame frame) {
		GuidoNavigator navigator;
		// try the hash table first
		if (frameToNavigator.containsKey(frame)) {
			navigator = frameToNavigator
					.get(frame);
		} else {
			navigator = (GuidoNavigator) Guido
					.getComponentByClass(frame,
							GuidoNavigator.class);
			if (navigator == null) {
				if (frame instanceof GuidoFrame) {
					DockingManager dockManager = ((GuidoFrame) frame)
							.getDockingManager();
					Object[] frames = dockManager.getAllFrames().toArray();
					// The labelled break stops at the first navigator found across all dockable
					// frames.
					search: for (Object key : frames) {
						DockableFrame dockFrame = dockManager.getFrame(key
								.toString());
						if (dockFrame != null) {
							Component[] components = dockFrame.getContentPane()
									.getComponents();
							for (Component component : components) {
								if (component instanceof GuidoNavigator) {
									navigator = (GuidoNavigator) component;
									break search;
								}
							}

						}
					}

				}
			}
			if (navigator != null)
				frameToNavigator.put(frame, navigator);
		}
		return navigator;
	}

	/**
	 * Get the progress panel in the specified frame.
	 * 
	 * @param frame
	 *            JFrame from which to retrieve the progress panel
	 * @return GuidoProgressPanel that is associated with the given JFrame
	 */
	public static GuidoProgressPanel getProgressForFrame(
			JFrame frame) {
		if (frame == null)
			return null;
		GuidoProgressPanel progressPanel;
		// try the hash table first
		if (frameToProgress.containsKey(frame)) {
			progressPanel = frameToProgress
					.get(frame);
		} else {
			progressPanel = (GuidoProgressPanel) Guido
					.getComponentByClass(frame,
							GuidoProgressPanel.class);
			// A null result is cached too, so a panel added to the frame later is never found for
			// that frame.
			frameToProgress.put(frame, progressPanel);
		}

		return progressPanel;
	}

	/**
	 * Get the messager in the specified frame.
	 * 
	 * @param frame
	 *            JFrame from which to retrieve the messager
	 * @return GuidoMessager that is associated with the given JFrame
	 */
	public static GuidoMessager getMessagerForFrame(JFrame frame) {
		if (frame == null)
			return null;
		GuidoMessager guidoMessager;
		// try the hash table first
		if (frameToMessager.containsKey(frame)) {
			guidoMessager = frameToMessager
					.get(frame);
		} else {
			guidoMessager = (GuidoMessager) Guido
					.getComponentByClass(frame,
							GuidoMessager.class);
			if(guidoMessager != null)
				frameToMessager.put(frame, guidoMessager);
		}
		return guidoMessager;
	}

	/**
	 * Force a navigator update to the new path.
	 * 
	 * @param path
	 *            path to refresh
	 */
	public static void refreshNavigator(final String path) {
				 Iterator it = getFramesIterator();
				 while (it.hasNext()) {
					JFrame frame = (JFrame) it.next();
					final GuidoNavigator navigator = getNavigatorForFrame(frame);
					if (navigator != null){
						
						SwingTools.invokeLaterIfNeeded(new Runnable(){
							public void run() {
								navigator.refreshPath(path);
							}});
					}
				}
	}

	/**
	 * Force a planes update to the new path.
	 * 
	 * @param path
	 *            path to refresh
	 */
	public static void refreshPlanes(final String path) {
		// Planes trees are held only as weak keys, so collected trees simply stop refreshing.
		final Iterator it = planes.keySet().iterator();
		while (it.hasNext()) {
			final GuidoPlanesTree planesTree = (GuidoPlanesTree) it
					.next();
				if (planesTree != null){
					SwingTools.invokeLaterIfNeeded(new Runnable(){
						public void run() {
							planesTree.refreshPath(path);
						}});}
			}
	}

	public void addPlanesTree(GuidoPlanesTree tree) {
		planes.put(tree, null);
	}

	/**
	 * Get the graphics control for the specified frame.
	 * 
	 * @param frame
	 *            JFrame from which to retrieve the graphics control
	 * @return GuidoGraphics control that is associated with the given frame
	 */
	public static GuidoGraphics getGraphicsForFrame(
			JFrame frame) {
		GuidoGraphics graphics;
		// try the hash table first
		if (frameToGraphics.containsKey(frame)) {
			graphics = frameToGraphics.get(frame);
		} else {
			graphics = (GuidoGraphics) Guido
					.getComponentByClass(frame, GuidoGraphics.class);
			// Only a found graphics control is cached, so graphics added to the frame later are
			// still found for that frame.
			if (graphics != null)
				frameToGraphics.put(frame, graphics);
		}
		return graphics;
	}

	/**
	 * Repaint the graphics control of the active frame, limited to the area
	 * covered by the source component if one is given.
	 * 
	 * @param source
	 *            component whose area is repainted, or null for all
	 */
	public static void refreshGuidoGraphics(final Component source) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = getActiveFrame();
				if (frame != null) {
					GuidoGraphics graphics = getGraphicsForFrame(frame);
					if (graphics != null) {
						if (source != null) {
							// The repaint is clipped to the source's bounds in graphics
							// coordinates, intersected with the graphics area. For example, a
							// 50x20 source at (100,10) repaints only that rectangle.
							Point origin = SwingUtilities.convertPoint(source, 0, 0, graphics);
							Rectangle clip = new Rectangle(origin, source.getSize());
							clip = clip.intersection(new Rectangle(graphics.getSize()));
							graphics.repaint(clip.x, clip.y, clip.width, clip.height);
						} else
							graphics.repaint();
					}
				}
			}
		});
	}

	private StatusItemChannel statusItemChannel = null;

	static {
		// enlarge the tab insets whenever the look and feel changes
		UIManager.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				if ("lookAndFeel".equals(pce.getPropertyName())) {
					// Runs on every look-and-feel change, adding one pixel above and below each
					// tab. The UIManager insets object is mutated in place and stored again.
					Insets tabInsets = UIManager.getInsets("TabbedPane.tabInsets");
					tabInsets.top++;
					tabInsets.bottom++;
					UIManager.put("TabbedPane.tabInsets", tabInsets);
				}
			}
		});
		// The system look and feel is installed when the class loads, before any instance exists.
		// A failure leaves the Swing default in place.
		String className = SwingLookAndFeel.getSystemLookAndFeel().getClassName();
		lookAndFeelName = SwingLookAndFeel.getByClassName(className).getName();
		try {
			UIManager.setLookAndFeel(className);
		} catch (Exception e) {
		}
		unlicencedStr = null;
		// The label counts as unlicensed until the "licensed" status arrives.
		licensed = false;
	}

	private synchronized StatusItemChannel getStatusItemChannel() {
		if (statusItemChannel == null)
			statusItemChannel = new StatusItemChannel(connection);
		return statusItemChannel;
	}

	public void registerStatusItem(String key, StatusItem item) {
		getStatusItemChannel().registerStatusItem(key, item);
	}

	public void unRegisterStatusItem(String key, StatusItem item) {
		getStatusItemChannel().unRegisterStatusItem(key, item);
	}

	public void unRegisterStatusItem(String key) {
		Collection<StatusItem> items = getStatusItemChannel().getCopyOfItemsForKey(key);
		for (StatusItem item : items) {
			unRegisterStatusItem(key, item);
		}
	}

	public void updateStatus(String key, String value) {
		getStatusItemChannel().updateStatus(key, value);
	}

	/**
	 * @return the current value of the status item, or "" if it has none
	 */
	public String peekStatus(String key) {
		String value = getStatusItemChannel().peekStatus(key);
		// A key with no value gives "" rather than null.
		return value != null ? value : "";
	}

	public void addFrame(GuidoFrame frame) {
		ShutdownManager sm = ShutdownManager.getInstance();
		if (sm != null)
			sm.add(frame);
		// Duplicate frames are not added twice, though the ShutdownManager receives every call.
		if (!frameList.contains(frame)) {
			frameList.add(frame);
			SwingTools.updateMenuFont(frame, Guido.getDefaults().getMenuFont());
		}
		// Documents waiting for a frame are created once any frame is added.
		DocumentManager.flushPendingDocuments();
	}

	public boolean removeFrame(GuidoFrame frame) {
		boolean removed = false;
		ShutdownManager sm = ShutdownManager.getInstance();
		if (sm != null)
			sm.remove(frame);
		if (frameList.contains(frame))
			removed = frameList.remove(frame);
		return removed;
	}

	public void clearFrames() {
		ShutdownManager sm = ShutdownManager.getInstance();
		if (sm != null)
			sm.clear();
		frameList.clear();
	}

	public int getFrameCount() {
		return frameList.size();
	}

	public boolean containsFrame(GuidoFrame frame) {
		return frameList.contains(frame);
	}

	public static Iterator<GuidoFrame> getFramesIterator() {
		return getSharedInstance().frameList.iterator();
	}

	public void notifyServerExit() {
		invokeServerCommand("EXIT");
	}

	public InputStream openServerFileInputStream(String filename) throws IOException {
		return new ServerFile(getConnection(), filename, "rb").getInputStream();
	}

	public Image openServerFileImage(String filename) throws IOException {
		return Toolkit.getDefaultToolkit().createImage(new StreamImageSource(openServerFileInputStream(filename)));
	}

	public OutputStream openServerFileOutputStream(String filename, boolean append) throws IOException {
		return new ServerFile(getConnection(), filename, append ? "ab" : "wb").getOutputStream();
	}

	public OutputStream openServerFileOutputStream(String filename) throws IOException {
		return openServerFileOutputStream(filename, false);
	}

	public Reader openServerFileReader(String filename) throws IOException {
		return new InputStreamReader(new ServerFile(getConnection(), filename, "rt").getInputStream());
	}

	public Writer openServerFileWriter(String filename, boolean append) throws IOException {
		return new OutputStreamWriter(new ServerFile(getConnection(), filename, append ? "at" : "wt").getOutputStream());
	}

	public Writer openServerFileWriter(String filename) throws IOException {
		return openServerFileWriter(filename, false);
	}

	/**
	 * Enable or disable auto saving of the configuration. Enabling asks for a
	 * profile first if none is current.
	 */
	public void setAutoSaveConfigEnabled(boolean flag) {
		autoSaveConfigEnabled = flag;
		if (flag && Profiles.getCurrentProfile().equals("")) {
			ClientCommandHandler.processTclScript("forms/SaveProfile.tcl");
			if (Profiles.getCurrentProfile().equals("")) {
				Messager.warning("FIO_CANNOT_AUTO_SAVE_TO_NO_PROFILE");
				autoSaveConfigEnabled = false;
			}
		}
		if (autoSaveConfigEnabled)
			updateStatus("auto save window", "true");
		else
			updateStatus("auto save window", "false");
	}

	public boolean isAutoSaveConfigEnabled() {
		return autoSaveConfigEnabled;
	}

	public void toggleAutoSaveConfigEnabled() {
		autoSaveConfigEnabled = !autoSaveConfigEnabled;
	}

	public void updateMenuFont(Font font) {
		Messager.debug(this, "Updating menu fonts with font " + font);
		for (GuidoFrame frame : frameList) {
			Messager.debug(this, "Updating font for frame " + frame);
			SwingTools.updateMenuFont(frame, font);
		}
	}

	/**
	 * Get a copy of the customised function key actions, loaded once from the server.
	 * 
	 * @return map of key name (F1 to F12) to action
	 */
	public static synchronized HashMap getCustomisedKeyActionsMap() {
		getSharedInstance();
		if (customisedKeys == null) {
			customisedKeys = new HashMap<String, String>();
			DataBuffer buffer = getDataBufferFactory().create();
			try {
				if (ExecServerFunction.exec("GetCustomisedKeys", buffer) >= 0) {
					// Only F1 to F12 are read; server keys "f1".."f12" become map keys
					// "F1".."F12".
					for (int i = 1; i <= 12; i++) {
						String value = buffer.getStringValue("f" + i);
						if (value != null)
							customisedKeys.put("F" + i, value);
					}
				}
			} catch (TimedOutException e) {
			}
			buffer.dispose();
		}
		// A clone is returned so that callers cannot change the cached map. The cache is filled
		// once, even when the server call fails.
		return (HashMap) customisedKeys.clone();
	}

	/**
	 * Get the customised key bound to the function named in the command.
	 * 
	 * @param cmd
	 *            quoted command whose fourth field is the function name
	 * @return key name, or "" if none
	 */
	public static String getCustomisedKeyForFunction(String cmd) {
		String key_string = "";
		if (cmd != null) {
			// For example, "a"b"c"FN"" splits on quotes into a, b, c, FN, so field 3 "FN" is
			// looked up as "FUNCTION FN".
			String[] cmd_fields = cmd.split("\"");
			if (cmd_fields.length > 3) {
				String function_value = "FUNCTION " + cmd_fields[3];
				HashMap keyMap = getCustomisedKeyActionsMap();
				if (keyMap.containsValue(function_value)) {
					Iterator iterator = keyMap.keySet().iterator();
					while (iterator.hasNext()) {
						String next_key = (String) iterator.next();
						if (keyMap.get(next_key).equals(function_value)) {
							key_string = next_key;
							break;
						}
					}
				}
			}
		}
		return key_string;
	}

	/** 
	 * Load a windows icon for the specified UI key.
	 * 
	 * @param UIKey icon identifier
	 * @param name filename
	 */
    private static void LoadWindowsImageIcon(String UIKey, String name)
    {
        URL url = Object.class.getResource("/com/sun/java/swing/plaf/windows/icons/" + name + ".gif");
        if(url != null)
        {
            Image image = Toolkit.getDefaultToolkit().getImage(url);
            if(image != null)
                UIManager.put(UIKey, new ImageIcon(image));
        }
    }

	private static String lookAndFeelName;
	
	public static void setAllowDefaultKeyHandling(boolean defaultKeyHandlingSetting) {
		allowDefaultKeyHandling = defaultKeyHandlingSetting;
	}

	/**
	 * Add the standard Assist, Apply, Cancel key strokes to the specified JComponent
	 * 
	 * @param component GuidoFrame component
	 */
	public static void addDefaultKeyStrokes(JComponent component) {
		// The key bindings are built once and shared by all components. Later changes to the
		// customised keys do not rebuild them.
		if (keysToActions == null) {
			ActionListener navListener = null;
			ActionListener messagerListener = null;
			
			keysToActions = new HashMap<KeyStroke, ActionListener>();
			ClientManager cm = getSharedInstance();
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (allowDefaultKeyHandling) {
						if (cm.getSSIGUIChannel() != null) {
							cm.getSSIGUIChannel().sendAssist();
						}
					}
				}
			};
			Iterator it = Guido.getAssistIterator();
			while (it.hasNext()) {
				int keyCode = ((Integer) it.next()).intValue();
				final KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, 0,
						false);
				keysToActions.put(keyStroke, listener);
			}
			listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (allowDefaultKeyHandling) {
						if (cm.getSSIGUIChannel() != null) {
							cm.getSSIGUIChannel().sendApply();
						}
					}
				}
			};
			it = Guido.getApplyIterator();
			while (it.hasNext()) {
				int keyCode = ((Integer) it.next()).intValue();
				final KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, 0,
						false);
				keysToActions.put(keyStroke, listener);
			}
			listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (allowDefaultKeyHandling) {
						if (cm.getSSIGUIChannel() != null) {
							try {
								cm.getSSIGUIChannel().send(
										0,
										"SHIFT KEY", "");
							} catch (IOException ex) {
								Messager.debug(this, ex);
							}
						}
					}
				}
			};
			it = Guido.getShiftIterator();
			while (it.hasNext()) {
				int keyCode = ((Integer) it.next()).intValue();
				final KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, 0,
						false);
				keysToActions.put(keyStroke, listener);
			}
			it = Guido.getAcceleratorIterator();
			while (it.hasNext()) {
				Integer originalKeyCode = (Integer) it.next();
				final Integer finalKeyCode;
				// numeric keypad digits are sent as the main keyboard digits
				if (originalKeyCode.intValue() >= KeyEvent.VK_NUMPAD0
						&& originalKeyCode.intValue() <= KeyEvent.VK_NUMPAD9) {
					finalKeyCode = originalKeyCode.intValue()
							- KeyEvent.VK_NUMPAD0 + KeyEvent.VK_0;
				} else
					finalKeyCode = originalKeyCode;
				final KeyStroke keyStroke = KeyStroke.getKeyStroke(originalKeyCode
						.intValue(), 0, false);
				keysToActions.put(keyStroke, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (allowDefaultKeyHandling) {
							if (cm.getSSIGUIChannel() != null) {
								try {
									cm
											.getSSIGUIChannel()
											.send(
													0,
													"ACCELERATOR KEY",
													finalKeyCode.toString());
								} catch (IOException ex) {
									Messager.debug(this, ex);
								}
							}
						}
					}
				});
			}
			listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (allowDefaultKeyHandling) {
						cm.cancelCurrentActivity();
					}
				}
			};
			it = Guido.getCancelIterator();
			while (it.hasNext()) {
				int keyCode = ((Integer) it.next()).intValue();
				final KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, 0,
						false);
				keysToActions.put(keyStroke, listener);
			}
			
			// Customised function keys are added after the built-in ones, so a clash overrides the
			// built-in action for that stroke.
			HashMap keymap = getCustomisedKeyActionsMap();
			it = keymap.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = (String) keymap.get(key);
				final KeyStroke keyStroke = KeyStroke.getKeyStroke(key);
				if (value != null && value.startsWith("FUNCTION ")) {
					// Nine characters cut the "FUNCTION " prefix, leaving the function name.
					final String function = value.substring(9);
					if (function.equals("NAVIGATOR FOCUS")) {
						if (navListener == null) {
							navListener = new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									if (allowDefaultKeyHandling) {
										GuidoNavigator nav = getNavigatorForFrame(getActiveFrame());
										if (nav != null){
											nav.requestFocus();
										}
									}
								}
							};
						}
						keysToActions.put(keyStroke, navListener);
					} else if (function.equals("TOGGLE MESSAGE WINDOW")) {
						if (messagerListener == null) {
							messagerListener = new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									if (allowDefaultKeyHandling) {
										try {
											String command = ClientCommand
													.createCommand(
															1,
															"TOGGLE MESSAGE LOG");
											ClientCommandHandler.getInstance()
													.processActionCommand(
															command);
										} catch (Exception e) {
											Messager.debug(this, e
													.toString());
										}
									}
								}
							};

						}
						keysToActions.put(keyStroke, messagerListener);
					} else {
						listener = new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (allowDefaultKeyHandling) {
									if (cm.getSSIGUIChannel() != null) {
										// Any running activity is cancelled before the function's
										// menu command is sent.
										cm.cancelCurrentActivity();
										cm.getSSIGUIChannel().menuSelect(
												function);
									}
								}
							}
						};
						keysToActions.put(keyStroke, listener);
					}
				}
			}
		}
		Iterator it = keysToActions.keySet().iterator();
		while (it.hasNext()) {
			KeyStroke keyStroke = (KeyStroke) it.next();
			ActionListener listener = keysToActions
					.get(keyStroke);
			// The bindings fire whenever the component's window has focus, not only when the
			// component itself does.
			component.registerKeyboardAction(listener, keyStroke,
					JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
	}

	/**
	 * Recall the specified file and open in the specified mode
	 * 
	 * @param file
	 *            file name
	 * @param mode
	 *            mode to open file in
	 * @return return code
	 */
	public static int recallFile(String file, String mode) {
		String[] args = {};
		return recallFile(file, mode, args);
	}
		/**
		 * Recall the specified file and open in the specified mode
		 * 
		 * @param file
		 *            file name
		 * @param mode
		 *            mode to open file in
		 * @param args
		 *            arguments, each sent followed by |
		 * @return return code
		 */
	public static int recallFile(String file, String mode, String[] args) {

		ClientManager cm = getSharedInstance();
		/* get server native string for the file */
		DataBuffer pBuffer = getDataBufferFactory().create();
		if (pBuffer != null){
			try {
				// The absolute path is swapped for the server's relative form when GetRelativePath
				// succeeds. On a negative result or a timeout, the path is sent unchanged.
				pBuffer.setStringValue("AbsolutePath",file);
				if (ExecServerFunction.exec("GetRelativePath",pBuffer) >= 0)
				  file = pBuffer.getStringValue("RelativePath");
			} catch (TimedOutException e) {}
			pBuffer.dispose();
		}
		Messager.debug(cm, "recallFile(" + file + "," + mode + ")");
		DataBuffer buffer = new DataBuffer();
		buffer.setStringValue("file", file);
		buffer.setStringValue("mode", mode);

		String argsList = "";
		if (args.length > 0)
		{
			// Each argument is followed by a bar, including the last, so {"a","b"} is sent as
			// "a|b|". An empty array sets no "args" value at all.
			for (int i = 0; i < args.length; i++)
			{
				argsList += args[i];
				if (i < args.length)
					argsList += "|";
			}
			buffer.setStringValue("args", argsList);
		}

		// The server's reply is parsed as a decimal integer, so a non-numeric reply throws
		// NumberFormatException to the caller.
		int return_code = Integer.parseInt(ServerApp.exec("RECALL ANY FILE",
				buffer));
		return return_code;
	}

	public static int recallFile(String file, String mode, String filePrefix,
			String phId, String layerName, boolean isReplaceByRevision,
			String oldLayerName, boolean existInServer, String cadOrigin,
			DataBuffer buffer, String[] args) {
	
		ClientManager cm = getSharedInstance();
		/* get server native string for the file */
		DataBuffer pBuffer = getDataBufferFactory().create();
		if (pBuffer != null) {
			try {
				// The absolute path is swapped for the server's relative form when GetRelativePath
				// succeeds. On a negative result or a timeout, the path is sent unchanged.
				pBuffer.setStringValue("AbsolutePath", file);
				if (ExecServerFunction.exec("GetRelativePath", pBuffer) >= 0)
					file = pBuffer.getStringValue("RelativePath");
			} catch (TimedOutException e) {
			}
			pBuffer.dispose();
		}
	
		Messager.debug(cm, "recallFile(" + file + "," + mode + ")");
		// The caller's buffer is filled in place, so any keys it already held go to the server as
		// well.
		buffer.setStringValue("file", file);
		buffer.setStringValue("mode", mode);
		buffer.setStringValue("filePrefix", filePrefix);
		buffer.setStringValue("phId", phId);
		buffer.setStringValue("layerName", layerName);
		buffer.setStringValue("cadOrigin", cadOrigin);
		if (isReplaceByRevision) {
			buffer.setStringValue("isReplaceByRevision", "true");
			buffer.setStringValue("oldLayerName", oldLayerName);
		}
		if (existInServer) {
			// the file already exists on the server
			buffer.setStringValue("fileExistInServer", "true");
		}
	
		
		String argsList = "";
		if (args.length > 0)
		{
			// Each argument is followed by a bar, including the last, so {"a","b"} is sent as
			// "a|b|". An empty array sets no "args" value at all.
			for (int i = 0; i < args.length; i++)
			{
				argsList += args[i];
				if (i < args.length)
					argsList += "|";
			}
			buffer.setStringValue("args", argsList);
		}
	
		int return_code = Integer.parseInt(ServerApp.exec("RECALL ANY FILE",
				buffer));
		return return_code;
	}

	/**
	 * Recall the specified file.
	 * 
	 * @param file
	 *            file name
	 * @return return code
	 */
	public static int recallFile(String file) {
		return recallFile(file, "none");
	}
	
	
	/**
	 * Recall a file from the session's local files.
	 * 
	 * @param file
	 * @param mode
	 * @param phId
	 * @param existFlag, true if file already exists on the server
	 * @return
	 */
	public static int recallFileFromMySessionLocalFiles(String file, String mode,
			String phId, String layerName, boolean existFlag) {
		String[] args = {};
		return recallFile(file, mode, "" , phId, layerName, false, "" , existFlag, "", new DataBuffer(), args);
	}
	
	/**
	 * Recall a file from the session with the given buffer.
	 * @param file
	 * @param mode
	 * @param phId
	 * @param buffer
	 * @return
	 */
	public static int recallFileFromMySession(String file, String mode,
			String phId, String layerName, DataBuffer buffer) {
		String[] args = {};
		return recallFile(file, mode, "" , phId, layerName, false, "" , false, "", buffer, args);
	}
	
	/**
	 * Recall a file replacing an existing layer
	 * @param file
	 * @param mode
	 * @param phId
	 * @param oldLayerName
	 * @return
	 */
	public static int recallFileAndReplaceRevision(String file, String mode,
			String phId, String oldLayerName, boolean isReplaceByRevision, String layerName) {
		String[] args = {};
		return recallFile(file, mode, "" , phId, layerName, isReplaceByRevision, oldLayerName, false, "", new DataBuffer(), args);
	}

	/**
	 * Recall a file of a different CAD origin
	 * @param file
	 * @param mode
	 * @param phId
	 * @param oldLayerName
	 * @param layerName
	 * @param cadOrigin
	 * @return
	 */
	public static int recallFileOfDifferentCadOrigin(String file, String mode,
			String phId,String oldLayerName,  boolean isReplaceByRevision, 
			String layerName, String cadOrigin) {
		String[] args = {};
		return recallFile(file, mode, "", phId, layerName, isReplaceByRevision, oldLayerName, false, cadOrigin, new DataBuffer(), args);
	}

	// Stop current running process on server.
	public void sendAbortMessage() {
		clientSSIGUIChannel.doAbort(1);
		if (macroStatus != null)
			macroStatus.clearStatus("");
	}
	
	
	public static String getScriptForObject(GuidoObject object) {
		return objectToScript.get(object);
	}

	public static void setScriptForObject(GuidoObject object, String scriptName) {
		objectToScript.put(object, scriptName);
	}

	/**
	 * Returns true while a macro is playing.
	 */
	public boolean macroIsPlaying() {
		if (macroStatus != null)
			return macroStatus.macroIsPlaying;
		return false;
	}

	/**
	 * Returns true while macro playback is paused.
	 */
	public boolean macroIsPaused() {
		return macroStatus.macroIsPaused;
	}

	/**
	 * Returns true while a macro plays slowly.
	 */
	public boolean macroIsSlowPlay() {
		return macroStatus.macroSlow;
	}

	public void macroEvent(String event) {

		// Pause and slow-play events are ignored unless a macro is playing.
		if (macroStatus.macroIsPlaying) {
			// on macro play back set up events to observe for pause / play
			if (event.equalsIgnoreCase(MACRO_EVENT_SET_PAUSE)) {
				macroStatus.macroIsPaused = true;
				flushTreeUpdates();
			} else if (event.equalsIgnoreCase(MACRO_EVENT_CANCEL_PAUSE)) {
				macroStatus.macroIsPaused = false;
			} else if (event.equalsIgnoreCase(MACRO_EVENT_SLOW_PLAY)) {
				macroStatus.macroSlow = true;
				flushTreeUpdates();
			}
		}
	}

	/**
	 * This informs the ssiOption service that the option has changed, and
	 * updates the client map.
	 */
	public static void setSSIOption(String key, String option) {
		setSSIOption(key,option,"false");
	}
	
	public static void setSSIOption(String key, String option, String sync) {
		DataBuffer buffer = getDataBufferFactory().create();
		buffer.setStringValue("key", key);
		buffer.setStringValue("option", option);
		buffer.setStringValue("sync", sync);
		try {
			ExecServerFunction.exec("SetSSIOption", buffer);
		} catch (TimedOutException e) {
			Messager.debug(e);
		}
		
		buffer.dispose();
		
		// The local option map is updated even when the server call times out.
		SSIOption.set(key, option);
	}
	
	public static String getSSIOption(String key) {
		return SSIOption.getString(key);
	}
	
	public static String getSSIOption(String key, String defaultOption) {
		String ssiOption = SSIOption.getString(key);
		return ssiOption != null ? ssiOption : defaultOption;
	}
	
	public static int getIntConstant(String key) { return SSIConstants.getInteger(key); }
	public static double getDoubleConstant(String key) { return SSIConstants.getDouble(key); }
	public static String getStringConstant(String key) { return SSIConstants.getString(key); }
	
	public static Vector getFonts() {
		return getSharedInstance().systemFonts;
	}
	
	public static String fioMapFile(String logicalFile) {
		DataBuffer buffer = getDataBufferFactory().create();
		buffer.setStringValue("logicalFile", logicalFile);
		try {
			ExecServerFunction.exec("FioMapFile", buffer);
		} catch (TimedOutException e) {
			Messager.debug(e);
		}
		// This may be null after a timeout. LannovanFileSystemView.isLink calls equals on it.
		return buffer.getStringValue("physicalFile");
	}

	public static boolean fioLogicalExists(String logicalFile) {
		DataBuffer buffer = getDataBufferFactory().create();
		buffer.setStringValue("logicalFile", logicalFile);
		try {
			ExecServerFunction.exec("FioMapFile", buffer);
		} catch (TimedOutException e) {
			Messager.debug(e);
		}
		return buffer.getBooleanValue("logicalExists");
	}
	
	public static boolean isRunningInApplet() { return runningInApplet; }
	
	/**
	 * When a form is created this is is registered as a displayed form
	 * @param form
	 */
	public void RegisterDisplayedForm(GuidoForm form) {
		displayedForms.add(form);
	}
	
	/**
	 * When GuidoForm is disposed on the client side this method is called to
	 * remove this particular form from those displayed
	 * @param form
	 */
	public void DeregisterDisplayedForm(GuidoForm form) {
		if (displayedForms.contains(form))
			displayedForms.remove(form);
	}
	
	/**
	 * returns true if a form is currently active.
	 * @return
	 */
	public boolean IsFormActive() {
		boolean return_code = false;
		if(getSSIGUIChannel() != null)
		{
			if(getSSIGUIChannel().getActiveForm() != null)
				return_code = true;
		}
		if(!return_code)
		{
			if(displayedForms.size() > 0)
				return_code = true;
		}
		return return_code;
	}
	
	/**
	 * returns a reference to the active form null if none is active
	 * @return
	 */
	public GuidoForm GetActiveForm() {
		GuidoForm return_value = null;
		if(getSSIGUIChannel() != null)
		{
			if(getSSIGUIChannel().getActiveForm() != null)
				return_value = getSSIGUIChannel().getActiveForm();
		}
		if(return_value == null)
		{
			if(displayedForms.size() > 0)
				return_value = displayedForms.lastElement();
		}
		return return_value;
	}
	
	private ClientManager() {
	}
	public JPanel createSplashPanel() {
		JLabel splashLogoLabel = null;
		// Let's try to obtain a splash screen logo from ClientManager
		JPanel splashLogoPanel = new JPanel();
		splashLogoPanel.setLayout(new BorderLayout());
		String logoPath ;
		if(product.equals("statistics"))
		{
			logoPath = AboutBox.createTitleString();
			// The logo name is the first word of the title, for example "Stats 1" gives
			// "resources/Stats.png". A title with no space gives an empty path, which loads no
			// logo.
			if(logoPath.indexOf(" ")>0)
				logoPath = "resources/" + logoPath.substring(0,logoPath.indexOf(" ")) + ".png"; //Retrieves the product form image.
			else
				logoPath = "";
		}
		else
		{
			String s = System.getProperty("os.arch");
			// On a 64-bit JVM (os.arch containing "64"), the "-64" logo variant is used.
			if(s.contains("64"))
			{
				logoPath = "resources/" + product + "-64.png";
			}
			else
			{
				logoPath = "resources/" + product + ".png";
			}
		}
		URL iconURL = this.getClass().getResource(logoPath);
		if (iconURL != null) {
			ImageIcon logoIcon = new ImageIcon(iconURL);
			if (logoIcon != null) {
				splashLogoLabel = new JLabel(logoIcon);
				splashLogoPanel.add(splashLogoLabel, BorderLayout.CENTER);
			}
		} else {
			// no logo image, show the product name instead
			splashLogoLabel = new JLabel(product);
			splashLogoLabel.setHorizontalAlignment(JLabel.CENTER);
			splashLogoLabel.setFont(new Font("Dialog",Font.PLAIN,24));
			splashLogoLabel.setDoubleBuffered(true);
			splashLogoPanel.setSize(new Dimension(300, 100));
			splashLogoPanel.setPreferredSize(new Dimension(300, 100));
			splashLogoPanel.add(splashLogoLabel, BorderLayout.CENTER);
		}
		return splashLogoPanel;
	}

	private synchronized void showSplashWindow() {
		if (splashWindow == null) {
			JPanel splashLogoPanel = createSplashPanel();
			
			JPanel splashPanel = new JPanel();
			splashPanel.setDoubleBuffered(true);
			splashPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.lightGray));
			splashPanel.setLayout(new BorderLayout());
			splashPanel.add(splashLogoPanel, BorderLayout.NORTH);
			
			// create a draggable window and place the splash panel on it
			splashWindow = new DraggableWindow();
			splashWindow.getContentPane().add(splashPanel, BorderLayout.CENTER);
			splashWindow.pack();
			SwingTools.moveComponentToScreenCentre(splashWindow);
		}
		if (splashWindow != null) {
			// show the splash window
			splashWindow.setVisible(true);
			splashWindow.toFront();
		}

	}
	
	/**
	 * Hide the splash window which is displayed on the initial loading of the client.
	 */
	public synchronized void hideSplashWindow() {
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				if(splashWindow != null && splashWindow.isVisible())
					splashWindow.setVisible(false);
			}});
	}

	public synchronized void disposeSplashWindow() {
		if(splashWindow != null){
			// Disposal is queued rather than run at once; the window reference is kept afterwards.
			DragAndDropFix.invokeLater(new Runnable(){
				public void run() {
					splashWindow.setVisible(false);
					splashWindow.dispose();
				}});
		}
	}

	private void processConfigScript(String script) throws TclException {
	  CountDownLatch counter = null;
	  interp.interpret(script);
	  // The script's result is expected to name a GuidoConfig object in the interpreter; the cast
	  // fails if the script evaluates to anything else.
	  config = (GuidoConfig) ReflectObject.get(interp, interp.getResult());

	  // look for all frames
	  Enumeration childEnum = config.getAncestry()
													 .getChildEnum();
	  while (childEnum.hasMoreElements()) {
	     GuidoObject child = (GuidoObject) childEnum.nextElement();
	     if (child instanceof GuidoFrame) {
	       GuidoFrame frame = (GuidoFrame) child;
	       // the first frame becomes the active one
				if(activeFrame == null)
					activeFrame = frame;
				// Every frame found is registered with the server, not only the first.
				frame.interactFrame();  // register the frame with the server 
	     }
	  }
	  
	}

	private void notifyInited() {
		// This tells the server that the client has finished starting.
		connection.connect("ClientCounter", null, null);
	}

	public Resources getResourceChannel() {
		if (connection != null && resource == null)
			resource = new Resources(connection);

		return resource;
	}

	/*
	 * This class implements the StatusItem interface and 
	 * is used to record macro play back state.
	 */
	private class MacroStatus implements StatusItem {

		protected boolean macroIsPlaying = false;
		protected boolean macroIsPaused = false;
		protected boolean macroSlow = false;

		MacroStatus() {
			registerStatusItem("macro playback", this);
		}

		public void updateStatus(String key, String value) {
			// Any value other than "true", compared ignoring case, ends playback and flushes
			// pending tree refreshes.
			if (value.equalsIgnoreCase("true"))
				macroIsPlaying = true;
			else {
				macroIsPlaying = false;
				flushTreeUpdates();
			}
		}

		public void clearStatus(String key) {
			macroIsPlaying = false;
			macroSlow = false;
			if (macroIsPaused) {
				// A paused macro is unpaused on the server when its status is cleared.
				clientSSIGUIChannel.macroCancelPause();
				macroIsPaused = false;
			}
			flushTreeUpdates();
		}
	}
	
	public void enableFocusManager(){
		lannovanFocusManager.setEnabled(true);
	}
	
	public void disableFocusManager(){
		lannovanFocusManager.setEnabled(false);
	}
	
	private String planName;
	
	public void setPlanName(String name){
		planName = name;
		updateStatus("PlanName", name);
	}
	
	public String getPlanName(){
		return this.planName;
	}
	
	public static void setProfileModified(boolean modified) {
		try {
			final JFrame frame = getActiveFrame();
			final GuidoGraphics graphics = getGraphicsForFrame(frame);
			SwingTools.invokeAndWait(new Runnable() {
				public void run() {
					Cursor cursor = new Cursor(modified ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
					frame.setCursor(cursor);
					graphics.setCursor(cursor);
				}
			});
		} catch (Exception e) {
			Messager.debug("Exception thrown while attempting to change cursor.");
		}

		// The flag changes even if the cursor update fails, for example when there is no active
		// frame.
		profileModified = modified;
	}

	public static boolean isProfileModified() {
		return profileModified;
	}
	
	public GuidoObject[] getChildList(GuidoObject parentNode)
	{
		GuidoObject list[] = parentNode.getAncestry().getAllChildren();
		return list;
	}
	
	public GuidoControlPanel getControlPanel()
	{
		GuidoControlPanel controlPanel = null;
		GuidoFrame mFrame = null;
		
		GuidoConfig config = getConfig();
		GuidoObject configList[] = getChildList(config);
		
		for(int i = 0; i < configList.length; i++)
		{
			if(configList[i] instanceof GuidoFrame)
			{
				mFrame = (GuidoFrame)configList[i];
			}
		}
		
		if(mFrame == null)
		{
			Messager.debug(this, "main frame = null");
			return null;
		}
		
		GuidoObject frameList[] = getChildList(mFrame);
		
		GuidoScript mainScript = null;
		for(int i = 0; i < frameList.length; i++)
		{
			if(frameList[i] instanceof GuidoControlPanel)
			{
				controlPanel = (GuidoControlPanel)frameList[i];
				break;
			}
		}
		
		if(controlPanel == null)
		{
			Messager.debug(this, "control panel = null");
			return null;
		}
		
		return controlPanel;
	}	
	
	public String getProductName()
	{
		return product;
	}
	
	public static String getUserName() {
		return System.getProperty("user.name");
	}
	
	public static boolean isRemoteClient() { return bitmapMode; }
	
	public static GuidoInterp getGuidoInterp() {
		return getSharedInstance().interp;
	}
	
	public static boolean clientStartupIsComplete() {
		return clientStartupComplete ;
	}
	public static boolean isLicensed() { return licensed; }

	public Security getSecurity(){
		return securityHandler;
	}

}
