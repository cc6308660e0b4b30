/*
 * Shows small popup alerts over the active frame and remembers which ones the user has turned off.
 * A message can come from an "ALERT_POPUP" SSIP channel, a showAlertPopup call or a showHint call.
 * Its key is sent to the translator, and AlertTranslationHandler later builds the panel and alert
 * on the event thread. State is shared through static fields (the current key, isOnceOff,
 * alertMessage, alert, showOption), so a second request made before the first translation arrives
 * overwrites the first one's settings. The listener methods watch dockable bars and frames: they
 * enable Profiles.restoreAction when the layout changes, and a floated bar shows a popup.
 */
package com.lannovan.gui;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DockableBarManager;
import com.jidesoft.action.event.DockableBarsRearrangedEvent;
import com.jidesoft.action.event.DockableBarsRearrangedListener;
import com.jidesoft.alert.Alert;
import com.jidesoft.animation.CustomAnimation;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PaintPanel;
import com.lannovan.client.ClientManager;
import com.lannovan.client.Profiles;
import com.lannovan.guido.GuidoDocumentPane;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoToolBar;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTranslator;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Provides the ability to raise Popup messages (using a SSIP Remote
 * interface).
 * 
 * <p>Popup messages are received on the channel opened with:
 * <pre>
 *   connection.connect("ALERT_POPUP", this);
 * </pre>
 * @see SSIPConnection
 */
public class AlertPopup implements SSIPChannelListener {

	/**
	 * These four fields hold the translated docking texts, set by the handlers in the static
	 * block; they stay null until a translation arrives. saveState compares alertMessage against
	 * them to choose which docking option to write.
	 */
	static String MLT_BAR_FLOATED_MSG = null;
	static String  MLT_BAR_HIDDEN_MSG = null;
	static String MLT_FRAME_HIDDEN_MSG = null;
	static String MLT_FRAME_FLOATED_MSG = null;
    /**
     * While false, createAlert builds no hide animation and leaves the alert timeout at 0.
     */
    private static boolean enableHideAnimation = false;
    
    /**
     * Gates the bar-floated popup and the bar-hidden check.
     */
    private static boolean dockingMessagesEnabled = false;
    public static void setDockingMessagesEnabled(boolean val) {
    	dockingMessagesEnabled = val;
    }
	
    /**
     * Set by createAlert and createFadeAlert each time, so the close button of any panel hides
     * whichever alert was created last.
     */
    private static Alert alert = null;
    /**
     * Set to the translated text by AlertTranslationHandler, and to null for image popups so
     * saveState matches no docking message.
     */
    public static String alertMessage = null;
    /**
     * The key that hasPopupBeenStopped, stopPopup and enablePopup look for in the stored option
     * list.
     */
    private static String MLTkeyForAlertMessage = null;
    public static boolean isOnceOff = false;
    /**
     * Holds the checkbox of the most recent panel that was not once-off; once-off panels leave the
     * earlier value in place.
     */
    private static JCheckBox showOption = null;

    /**
     * Runs on every checkbox toggle. Ticked adds the key to the stop list; unticked removes it. If
     * the text is one of the docking messages, the matching option is also written: ticked
     * bar-floated sets "alert.dockable_bar_floated" to "N", and the bar-rearranged listener then
     * skips that popup.
     */
    private static void saveState() {
	    if (showOption != null && alertMessage != null) {
			setPopupEnabled( ! showOption.isSelected() );
	    	if (alertMessage.equals(MLT_BAR_FLOATED_MSG)) {        	
	        	ClientManager.setSSIOption("alert.dockable_bar_floated", showOption.isSelected()?"N":"Y", "true");
	    	}
	        else if (alertMessage.equals(MLT_BAR_HIDDEN_MSG)) {
	        	ClientManager.setSSIOption("alert.dockable_bar_hidden", showOption.isSelected()?"N":"Y", "true");
	        }
	        else if (alertMessage.equals(MLT_FRAME_HIDDEN_MSG)) {
	        	ClientManager.setSSIOption("alert.dockable_frame_hidden", showOption.isSelected()?"N":"Y", "true");
	        }
	        else if (alertMessage.equals(MLT_FRAME_FLOATED_MSG)) {
	        	ClientManager.setSSIOption("alert.dockable_frame_floated", showOption.isSelected()?"N":"Y", "true");
	        }
	    }
    }
	    
    static {
    	
		// If no translator exists, the four texts stay null: no bar-floated popup is shown, and
		// saveState writes no docking option.
		MLTranslator mlt = ClientManager.getMLT();
    	if (mlt!=null) {
			mlt.registerGuidoTranslation("MLT_FRAME_FLOATED_MSG",
													new GuidoMLTHandler() {
														public void applyTranslatedText(String msg) {
															MLT_FRAME_FLOATED_MSG = msg;
														}});
	    	mlt.registerGuidoTranslation("MLT_FRAME_HIDDEN_MSG",
													new GuidoMLTHandler() {
														public void applyTranslatedText(String msg) {
															MLT_FRAME_HIDDEN_MSG = msg;
														}});
	    	mlt.registerGuidoTranslation("MLT_BAR_FLOATED_MSG",
													new GuidoMLTHandler() {
														public void applyTranslatedText(String msg) {
															MLT_BAR_FLOATED_MSG = msg;
														}});
	    	mlt.registerGuidoTranslation("MLT_BAR_HIDDEN_MSG",
													new GuidoMLTHandler() {
														public void applyTranslatedText(String msg) {
															MLT_BAR_HIDDEN_MSG = msg;
														}});
    	}
    	enableHideAnimation = false;
    }
    
    private SSIPConnection   connection = null;
    private SSIPChannel      channel    = null;

    /**
     * Static and shared by every frame given a listener. A frame is added when it floats and
     * removed when it docks.
     */
    private static HashSet<DockableFrame> dockableFrames = new HashSet<DockableFrame>(); //frames currently floating
    
    /**
     * Creates a new remote message catcher for the SSIP Connection.
     * Received messages are shown to the user as popups.
     * 
     * @param connection the SSIP connection from which messages are received.
     */
    public AlertPopup(SSIPConnection connection) {
    	this.connection = connection;
        // Registers this object on the channel, so later messages arrive in
        // channelMessageIncoming.
        channel = connection.connect("ALERT_POPUP", this);
    }
    public static void addListener( final CommandBar bar ) {   	
    	bar.addComponentListener(new ComponentAdapter(){
			public void componentHidden(ComponentEvent e) {
		    	 if( dockingMessagesEnabled && 
		    	      ( ! ( (bar instanceof GuidoToolBar ) && ( ((GuidoToolBar)bar) .isAutoHiding() ) ) ) ){
				    String option = ClientManager.getSSIOption("alert.dockable_bar_hidden");         	
				    if (option!=null && option.equalsIgnoreCase("Y")) {
					}
		    	 }
			}        	
        });        	
	}

    /**
     * Every rearrangement event enables the restore action. Only the floated case can also produce
     * a popup.
     */
    public static void addListener( DockableBarManager manager ) {
		manager.addDockableBarsRearrangedListener(new DockableBarsRearrangedListener() {
			public void dockableBarsRearranged(DockableBarsRearrangedEvent e) {
				String msg = null;
				switch (e.getID()) {
					case 5101: // bar floated
						String option = ClientManager.getSSIOption("alert.dockable_bar_floated"); 
						// A missing option counts as "show"; an "N" written by saveState
						// suppresses the popup.
						if( dockingMessagesEnabled && ( option == null || option.equalsIgnoreCase("Y") ) ) {
							msg = MLT_BAR_FLOATED_MSG;
						}
						break;
				}
				if (msg != null) {
					AlertPopup.showAlertPopup(msg);
				}
					Profiles.restoreAction.setEnabled(true);
			}
		});

	}
    
    /**
     * Each handler ignores events until Profiles reports the layout initialised. The docked and
     * floating handlers both read the frame-floated option, and the hidden handler reads the
     * frame-hidden option.
     */
    public static void addListener(DockableFrame frame) {
		//notice there is no remove of any listener
		final DockableFrame df = frame;
		
        df.addDockableFrameListener(new DockableFrameAdapter() {
        	public void dockableFrameDocked(DockableFrameEvent e) {	
        		if( Profiles.layoutIsInitialised() ){
                    String option = ClientManager.getSSIOption("alert.dockable_frame_floated"); 
                    if (option==null || option.equalsIgnoreCase("Y")) {
        				dockableFrames.remove((DockableFrame)e.getSource());
        				
        	        	Profiles.restoreAction.setEnabled(true);
                    }
        		}
        	}
        	public void dockableFrameFloating(DockableFrameEvent e) {
        		if( Profiles.layoutIsInitialised() ){
                    String option = ClientManager.getSSIOption("alert.dockable_frame_floated"); 
                    if (option==null || option.equalsIgnoreCase("Y")){
                    	// The restore action is enabled only when a frame enters the floating set,
                    	// not on repeated floating events for a frame already in it.
                    	if( ! dockableFrames.contains( (DockableFrame)e.getSource() ) ){
        				dockableFrames.add((DockableFrame)e.getSource());
        				
        	        	Profiles.restoreAction.setEnabled(true);
                    }
        		  }
        		}
        		}
        	public void dockableFrameHidden(DockableFrameEvent e) {
        		if( Profiles.layoutIsInitialised() ){
                    String option = ClientManager.getSSIOption("alert.dockable_frame_hidden"); 
                    if (option==null || option.equalsIgnoreCase("Y")){
        				Profiles.restoreAction.setEnabled(true);
                    }
        		}
        	}
        	
        });
    }

	/**
	 * Used for image popups: the image is centred with no text, checkbox or close button.
	 */
	public static JPanel createPanel(Image image) {
        JLabel imageLabel = new JLabel(new ImageIcon(image));
        JPanel thePanel = new JPanel(new BorderLayout());
        thePanel.add(imageLabel, BorderLayout.CENTER);
        return thePanel;
    }
    
    
	/**
	 * Puts the info icon at the west and the text in the centre. For panels that are not once-off,
	 * it adds a "Don't show again" checkbox at the south and a close button at the east; once-off
	 * panels get neither.
	 */
	public static JPanel createPanel(String msg, boolean onceOff) {

		JLabel text = new JLabel(msg, JLabel.LEFT);
		PaintPanel pan = new PaintPanel(new BorderLayout(6, 6));
		JLabel icon;
		
		ClientManager cm = ClientManager.getSharedInstance();
		byte[] byteIcon = cm.getResourceBytes("icons/msgbox-info.png");
		icon = new JLabel(new ImageIcon(byteIcon));
		
		JPanel westPanel = new JPanel(new BorderLayout());
        westPanel.add(icon, BorderLayout.NORTH);
		pan.add(westPanel, BorderLayout.WEST);
		
		if( ! onceOff ){
			JPanel southPanel = new JPanel(new BorderLayout(6, 6));
			String text1 = "Don't show again";  //default English
			try{
				// Any failure while fetching the translation is swallowed, and the English text is
				// kept.
				text1 = ClientManager.getMLT().getMessageTranslation(text1).get();
			}catch(Exception e){}
			
			// Replaces the static showOption so saveState reads this panel's box; it starts
			// unticked.
			showOption = new JCheckBox("<HTML><FONT COLOR=BLUE>" + text1 + "</FONT></HTML>", false);
			showOption.addActionListener( new ActionListener (){
				public void actionPerformed( ActionEvent ae ){						
					saveState();
				}
			});
			southPanel.add(showOption, BorderLayout.EAST);
			pan.add(southPanel, BorderLayout.SOUTH);
	
			//Close button
			JPanel eastPanel = new JPanel(new BorderLayout());
			JideButton closeButton = new JideButton(new ImageIcon(cm.getResourceBytes("icons/close.png")));
			eastPanel.add(closeButton, BorderLayout.NORTH);
			
			closeButton.addActionListener( new ActionListener (){
				public void actionPerformed( ActionEvent ae ){
					// Hides the static alert, the one created last, rather than an alert held by
					// this panel.
					alert.hidePopupImmediately();
				}
			});  
			pan.add(eastPanel, BorderLayout.EAST);
		}
		
        pan.setBorder(BorderFactory.createEmptyBorder(6, 7, 7, 7));
        text.setHorizontalAlignment(SwingConstants.TRAILING);
        text.setForeground(Color.black);
        pan.add(text, BorderLayout.CENTER);
        
		pan.setOpaque(true);
        // Only the top panel stays opaque; clearing opacity on every child lets the info
        // background colour set below show through them.
        for( int i = 0; i < pan.getComponentCount(); i++){
			JideSwingUtilities.setOpaqueRecursively(pan.getComponent(i), false);
        }
        pan.setPreferredSize(new Dimension(500, 180));
        pan.setBackground(SystemColor.info);
		return pan;
	}
    
    /**
     * The show animation is always set. The hide animation and the 10000 ms timeout apply only
     * when enableHideAnimation is true; otherwise the timeout stays 0.
     */
    public static Alert createAlert(JPanel panel) {    	
    	
        CustomAnimation showAnimation = new CustomAnimation();
        showAnimation.setType(0);
        showAnimation.setEffect(100);
        showAnimation.setSmoothness(10);
        showAnimation.setSpeed(25);

        CustomAnimation hideAnimation = null;
        if (enableHideAnimation) {
	        hideAnimation = new CustomAnimation();
	        hideAnimation.setType(1);
	        hideAnimation.setEffect(201);
	        hideAnimation.setSmoothness(10);
	        hideAnimation.setSpeed(25);
        }
	
        // Stored in the static field so the close button can reach it.
        alert = new Alert();
        alert.setShowAnimation(showAnimation);
        if (hideAnimation != null)
	        alert.setHideAnimation(hideAnimation);
        alert.setOwner(ClientManager.getActiveFrame());
        alert.setResizable(true);
        alert.setMovable(true);
        int timeOut  = 0;
        if (hideAnimation != null)
        	timeOut = 10000;
        alert.setTimeout(timeOut);
        alert.setPopupBorder(BorderFactory.createLineBorder(new Color(10, 30, 106)));
        alert.getContentPane().setLayout(new BorderLayout());
        alert.getContentPane().add(panel);
        return alert;
    }  
    
    /**
     * Used for image popups: it is not resizable, uses the same effect for showing and hiding, and
     * has a fixed 3000 ms timeout.
     */
    private static Alert createFadeAlert(JPanel panel) {    	
    	
        CustomAnimation showAnimation = new CustomAnimation();
        showAnimation.setType(0);
        showAnimation.setEffect(201);
        showAnimation.setSmoothness(10);
        showAnimation.setSpeed(25);

        CustomAnimation hideAnimation = new CustomAnimation();
        hideAnimation.setType(1);
        hideAnimation.setEffect(201);
        hideAnimation.setSmoothness(10);
        hideAnimation.setSpeed(25);
	
        alert = new Alert();
        alert.setShowAnimation(showAnimation);
        alert.setHideAnimation(hideAnimation);
        alert.setOwner(ClientManager.getActiveFrame());
        alert.setResizable(false);
        alert.setMovable(true);
        alert.setTimeout(3000);
        alert.setPopupBorder(BorderFactory.createLineBorder(new Color(10, 30, 106)));
        alert.getContentPane().setLayout(new BorderLayout());
        alert.getContentPane().add(panel);
        return alert;
    }    

    /**
     * Messages shown this way are not once-off, so the panel offers the checkbox.
     */
    public static void showAlertPopup(String MLTkey) {
    	showAlertPopup(MLTkey, false);
    }
    public static void showAlertPopup(String MLTkey, boolean onceOff) {    	
    	// Must be set before the translation request, because the handler reads isOnceOff when the
    	// text arrives.
    	isOnceOff = onceOff;
    	setMessageByMLTkey(MLTkey);  
    }

	protected static void setMessageByMLTkey(String MLTkey) {    	
		MLTkeyForAlertMessage = MLTkey;
    	// The translated text reaches AlertTranslationHandler, which returns early if the key is
    	// in the stop list and otherwise shows the popup on the event thread.
    	ClientManager.getMLT().registerMessageTranslation(MLTkey, null, new AlertTranslationHandler());
    }
  
	/**
	 * Once-off popups and user-stopped popups keep separate key lists.
	 */
	private static String getSSIOptionKey(){
		return isOnceOff? "alert.once_off_popups" : "alert.user_stopped_popups";
	}
	
	/**
	 * 
	 * @return true if user has chosen to see this popup no more
	 */
	protected static boolean hasPopupBeenStopped(){
		String option = ClientManager.getSSIOption(getSSIOptionKey()); 
		if(option!= null){ //search for option by its key
			// The list is split on a literal dot (escaped, since split takes a regex), and each
			// entry must equal the key exactly. Example: ".A.B" splits to "", "A", "B", so key "B"
			// is found.
			String[] options = option.split("\\.");
			for(int i=0; i<options.length; i++){
				if(options[i].compareTo(MLTkeyForAlertMessage) == 0)
					return true;
			}
		}
		return false;
	}
	
	protected static void setPopupEnabled(boolean enabled){
		if(enabled){
			enablePopup();
		}
		else{
			stopPopup();
		}
	}
	 
	protected static void stopPopup(){
		if( ! hasPopupBeenStopped() ){
			String option = ClientManager.getSSIOption(getSSIOptionKey());
			option = (option == null? "" : option );  //handle null
			// Example: no stored option and key "K" gives ".K"; a later key "L" gives ".K.L".
			option += "." + MLTkeyForAlertMessage;
			ClientManager.setSSIOption(getSSIOptionKey(), option, "true");
		}
	}
	
	protected static void enablePopup() { //need to remove option  
		if( hasPopupBeenStopped() ){
			String option = ClientManager.getSSIOption(getSSIOptionKey());
			StringBuilder newOption = new StringBuilder("");
			boolean firstItem = true;
			if(option != null){
				// Rebuilds the list without any entry equal to the key. Example: ".K.L" with key
				// "K" splits to "", "K", "L"; the empty first entry is kept, giving ".L".
				String[] options = option.split("\\.");
				for(int i=0; i<options.length; i++){
					if(options[i].compareTo(MLTkeyForAlertMessage) != 0){
						if( ! firstItem )
							newOption.append( "." );
						firstItem = false;
						newOption.append(options[i]);
					}					
				}
			}
			ClientManager.setSSIOption(getSSIOptionKey(), newOption.toString(), "true");	
		}
	}
    
    public static void showAlertPopup(final Image image) { 
        // Cleared so a later checkbox toggle matches no docking message.
        alertMessage = null;
        SwingUtilities.invokeLater( new Runnable(){
            public void run() {
		
				JPanel panel = createPanel(image);
				Alert alert = createFadeAlert(panel);
		        
		        
		        // The popup is placed at the document pane's left edge, 120 px above its bottom;
		        // nothing is shown when the frame has no document pane.
		        final GuidoFrame frame = (GuidoFrame) ClientManager.getActiveFrame();
		        GuidoDocumentPane pane = frame.getDocumentPane();
		        if (pane == null)
		        	return;
		        	
		        Dimension d = pane.getSize();
		        Point p = pane.getLocationOnScreen();
		        alert.showPopup(p.x, p.y + d.height-120);
            }
        });
        
    }
    
    public static void showHint(final String mltKey) {
    	
    	
    	// A hint whose key already appears in the once-off option is not shown again.
    	String option = ClientManager.getSSIOption("alert.once_off_popups"); 
		if(option!= null){ //key already present: avoid duplicate hints
			int pos = option.indexOf(mltKey);
			if(pos != -1){
				return;
			}
		}
    	
		// Computed before the worker runs, from the option value read above.
		final String finalOption = (option == null? "" : option) + "." + mltKey;
		
    	//now handle potentially longer process of translating string
    	class PopupHintWorker extends SwingWorker<Boolean, String> {

			
    		/**
    		 * Runs off the event thread. The key is recorded as shown even if no translation ever
    		 * arrives; publish passes the translated text to process.
    		 */
    		public Boolean doInBackground(){
    			
        		MLTranslator mlt = ClientManager.getMLT();
        		if( mlt != null ){
        			mlt.registerGuidoTranslation(mltKey, new GuidoMLTHandler(){
    							public void applyTranslatedText(String MLTmessage) {
    								publish(MLTmessage);
    							} });
        		}
    			
    			ClientManager.setSSIOption("alert.once_off_popups", finalOption, "true");
    			return true;
    		}
    		
    		protected void process(final List<String> label) {
    			// Only the first published text in a batch is shown, as a once-off popup, and it
    			// passes through translation again.
    			showAlertPopup(label.get(0), true);
    		}
    	}
    	
    	new PopupHintWorker().execute();
    }    
    /**
     * This method is invoked when an incoming SSIPChannel instance is
     * detected as being closed (or in error).
     *
     * @param channel channel detected as being closed
     * @param reason registered reason for closure of channel
     */
    public void channelClosed(SSIPChannel channel, String reason) {
    
    }

    /**
     * This method is invoked when an incoming SSIP Channel is accepted.
     *
     * @param channel the accepted channel
     * @param data The payload data from the initial SSIPChannel message
     */
    public void channelAccepted(SSIPChannel channel, byte[] data) {
    
    }

    /**
     * This method is invoked when an incoming message containing an Alert popup has
     * been detected.
     * The message is read with channel.recv(); a "PERSISTANT:" prefix makes the
     * popup offer the "Don't show again" option.
     *
     * @param channel Incoming Popup Channel
     */
    public void channelMessageIncoming(SSIPChannel channel) {
    	
        // The bytes are decoded with the platform's default charset.
        String msg = new String(channel.recv());

        String persistantToken = "PERSISTANT:";
        // Channel messages are once-off unless they carry the prefix. Example: "PERSISTANT:Saved"
        // becomes "Saved", shown with the checkbox and close button.
        boolean onceOff = true;
        if( msg.startsWith(persistantToken) ){
        	onceOff = false;
        	msg = msg.substring(persistantToken.length());
        }
        		
        showAlertPopup(msg, onceOff);
    }
    
    
}
