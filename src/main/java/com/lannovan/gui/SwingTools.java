package com.lannovan.gui;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.lannovan.client.ClientManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Static helpers for component geometry, menu fonts, layout descriptions and running work on the
 * Swing event dispatch thread.
 */
public class SwingTools {
	private static final String SPACE = " " ;
	
    /**
     * This method returns the given components top left corner coordinates
     * in the parent windows context coordinates.
     *
     * @param component the component of interest
     *
     * @return the component corner coordinates in terms of the Window context
     * of the component
     */
    public static Point getLocationInWinContent( Component component )
        {
        // Returns null for a null component or one with no window ancestor. getLocationOnScreen
        // requires the component to be showing on screen.
        Point result = null;
        if ( component != null )
            {
            Point compLoc = component.getLocationOnScreen();
            Window window = SwingUtilities.windowForComponent( component );
            if ( window != null )
                {
                Point winLoc = window.getLocationOnScreen();
                // The offset is measured from the window's outer corner, so it includes the frame
                // border and title bar. For example, a component at screen (150,220) in a window
                // at (100,100) gives (50,120).
                result = new Point( ( int ) ( compLoc.getX() - winLoc.getX() ),
                        ( int ) ( compLoc.getY() - winLoc.getY() ) );
                }
            }
        return result;
        }

    public static Rectangle getBoundsOnScreen( Component component )
        {
        // Keeps the component's width and height but replaces its parent-relative origin with its
        // screen position.
        Rectangle result = null ;
        if ( component != null )
            {
            Point loc = component.getLocationOnScreen() ;
            Rectangle bounds = component.getBounds() ;
            result = new Rectangle( bounds ) ;
            result.setLocation( loc ) ;
            }
        return result ;
        }

    public static Rectangle getBoundsInWinContent( Component component )
        {
        Rectangle result = null ;
        if ( component != null )
            {
            // Only JFrame and JWindow content panes are handled. Dialogs and other windows leave
            // content null, so the method returns null for them.
            Container content = null ;
            Window window = SwingUtilities.windowForComponent( component ) ;
            if ( window != null )
                {
                if ( window instanceof JFrame )
                    { content = ( ( JFrame ) window ).getContentPane() ; }
                else if ( window instanceof JWindow )
                    { content = ( ( JWindow ) window ).getContentPane() ; }
                }
            if ( content != null )
                {
                Point contentLoc = content.getLocationOnScreen() ;
                Rectangle screenBounds = getBoundsOnScreen( component ) ;
                result = new Rectangle( screenBounds ) ;
                Point compLoc = screenBounds.getLocation() ;
                // The offset is taken from the content pane rather than the window, so borders and
                // the title bar are excluded, unlike getLocationInWinContent.
                result.setLocation( ( int ) ( compLoc.getX() - contentLoc.getX() ),
                        ( int ) ( compLoc.getY() - contentLoc.getY() ) );
                }
            }
        return result ;
        }

    /**
     * This method returns the bounds of the Window content area, which is the
     * window location and window size excluding the borders and title bar.
     *
     * @param window the window
     *
     * @return the content area bounds in terms of the screen coordinate space
     */
    public static Rectangle getBoundsOfWinContent( Window window )
        {
        Rectangle result = null;
        if ( window != null )
            {
            Insets insets = window.getInsets();
            Point loc = window.getLocation();
            Dimension size = window.getSize();

            // Worked example: a window at (10,20) of size 800x600 with insets top=30, left=4,
            // right=4, bottom=4 gives (14,50,792,566).
            int xorg = ( int ) loc.getX() + insets.left;
            int yorg = ( int ) loc.getY() + insets.top;
            int width = ( int ) size.getWidth() - ( insets.left + insets.right );
            int height = ( int ) size.getHeight() - ( insets.top + insets.bottom );

            result = new Rectangle( xorg, yorg, width, height );
            }
        return result;
        }

    public static void moveComponentToScreenCentre( Component component )
        {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        moveComponentToPointCentre( component, new Point( screenSize.width / 2,
                screenSize.height / 2 ) );
        }

    public static void moveComponentToPointCentre( Component component, Point centre )
        {
        // A component that has not yet been laid out reports a zero size, so its preferred size
        // stands in for placement.
        Dimension compSize = component.getSize();
        if ( compSize.width <= 0 || compSize.height <= 0 )
            compSize = component.getPreferredSize();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The centre is clamped so the component stays fully on screen. The passed Point is
        // changed in place, so callers sharing that Point see the adjusted value.
        if ( ( centre.x - ( compSize.width / 2 ) ) < 0 )
            centre.x = compSize.width / 2;
        if ( ( centre.y - ( compSize.height / 2 ) ) < 0 )
            centre.y = compSize.height / 2;
        // For a component larger than the screen, the later right and bottom clamps win over the
        // left and top ones, which can push its origin negative.
        if ( ( centre.x + ( compSize.width / 2 ) ) >= screenSize.width )
            centre.x = screenSize.width - ( compSize.width / 2 );
        if ( ( centre.y + ( compSize.height / 2 ) ) >= screenSize.height )
            centre.y = screenSize.height - ( compSize.height / 2 );

        component.setLocation( centre.x - ( compSize.width / 2 ), centre.y - ( compSize.height / 2 ) );
        }

    public static String getLayoutString( Container container )
        {
        LayoutManager layout = container.getLayout();
        StringBuffer layoutString = new StringBuffer();

        if ( layout instanceof BorderLayout )
            layoutString.append( "BorderLayout" );
        else if ( layout instanceof BoxLayoutPlus )
            {
            layoutString.append( "BoxLayout" );
            switch ( ( ( BoxLayoutPlus ) layout ).getLayoutAxis() )
                {
                // Axis values other than 1 are all reported as X_AXIS.
                case 1:
                    layoutString.append( " Y_AXIS" );
                    break;
                default:
                    layoutString.append( " X_AXIS" );
                    break;
                }
            }
        else if ( layout instanceof FlowLayout )
            {
            layoutString.append( "FlowLayout" );
            switch ( ( ( FlowLayout ) layout ).getAlignment() )
                {
                case FlowLayout.CENTER:
                    layoutString.append( " CENTER" );
                    break;
                case FlowLayout.RIGHT:
                    layoutString.append( " RIGHT" );
                    break;
                case FlowLayout.LEFT:
                default:
                    layoutString.append( " LEFT" );
                    break;
                }
            }
        else if ( layout instanceof GridLayout )
            {
            GridLayout gridLayout = ( GridLayout ) layout;
            layoutString.append( "GridLayout" );
            layoutString.append( " " + gridLayout.getRows() );
            layoutString.append( " " + gridLayout.getColumns() );

            int vgap = gridLayout.getVgap();
            int hgap = gridLayout.getHgap();
            // Gaps are written only when both are positive. Output therefore reads "GridLayout
            // rows cols" or "GridLayout rows cols vgap hgap".
            if ( vgap > 0 && hgap > 0 )
                {
                layoutString.append( " " + vgap );
                layoutString.append( " " + hgap );
                }
            }
        else if ( layout instanceof CentreLineLayout )
            layoutString.append( "CentreLineLayout" );

        // An unrecognised layout, or a null layout, gives an empty string.
        return layoutString.toString();
        }

    public static String listContainerToString( Container container )
        { return listContainerToString( container, 0 ); }
    public static String listContainerToString( Container container, int indent )
        {
        String result = null;
        if ( container != null )
            {
            // Any failure while listing the hierarchy is swallowed, and the method then returns
            // null, the same result as for a null container.
            try
                {
                CharArrayWriter buffer = new CharArrayWriter();
                PrintWriter out = new PrintWriter( buffer, true );
                container.list( out, indent );
                out.close();
                result = buffer.toString();
                }
            catch ( Exception e )
                {}
            }
        return result;
        }

	public static void updateMenuFont( Component component, Font font )
		{
		// Only the "VSNET" look and feel, or no setting at all (null), continues on to change the
		// menu fonts. Any other value returns before the defaults or listeners are touched.
		String currentLandF = ClientManager.getSSIOption( "lookandfeel" ) ;	
		// only change the menu fonts for the VS look and feel (or when none is set)
		if ( null != currentLandF && !currentLandF.equals("VSNET") )
			return ;		
			
		new Font( "Book Antiqua", Font.PLAIN, 20 ) ;
		
		// Wrapping the font as a FontUIResource marks it as a UI default, so a later updateUI can
		// replace it on components.
		UIManager.getLookAndFeelDefaults().put( "RadioButtonMenuItem.font", new FontUIResource( font ) );
		UIManager.getLookAndFeelDefaults().put( "CheckBoxMenuItem.font", new FontUIResource( font ) );
		UIManager.getLookAndFeelDefaults().put( "MenuItem.font", new FontUIResource( font ) );
		UIManager.getLookAndFeelDefaults().put( "MenuBar.font", new FontUIResource( font ) );
		UIManager.getLookAndFeelDefaults().put( "Menu.font", new FontUIResource( font ) ) ;
		
		// Reinstalled after the defaults change so the JIDE extension sees the new menu fonts.
		LookAndFeelFactory.installJideExtension();
		
		// Listeners are notified only after the defaults are updated, so they read the new fonts.
		// Iterating the Vector while another thread adds or removes a listener can throw
		// ConcurrentModificationException.
		for( FontListener l : fontListeners )
			{
			l.fontChanged();
			}
		}
	
	/**
	 * Listeners are held strongly until they are removed. Adding the same listener twice makes it
	 * be called twice.
	 */
	private static Vector<FontListener> fontListeners = new Vector<FontListener>(); 
	
	static public void addFontUpdateListener( FontListener l )
		{
		fontListeners.add( l );
		}
	
	static public void removeFontUpdateListener( FontListener l )
		{
		fontListeners.remove( l );
		}
	
	public static boolean isMenuComponent( JComponent component ) 
		{
		if( (component instanceof javax.swing.JMenuBar) ||
		(component instanceof javax.swing.JMenuItem))
			{
			return true ;
			}
		return false ;
		}
	
	/*
	 * @return Returns a default menu bar font
	 */
	public static Font getDefaultMenuBarFont()
		{
		return javax.swing.UIManager.getFont( "MenuBar.font" ) ;
		}

	/*
	 * @return Returns a default menu font
	 */
	public static Font getDefaultMenuFont()
		{
		return getDefaultMenuItemFont() ;
		}

	/*
	 * @return Returns a default menu item font
	 */
	public static Font getDefaultMenuItemFont()
		{
		return javax.swing.UIManager.getFont( "MenuItem.font" ) ;
		}
	
    /**
     * This method encodes the specified font as a string
     * 
     * @param font the font to encode
     *
     * @return a string representing the font
     */
    public static String encodeFont( Font font )
        {
        StringBuffer buffer = new StringBuffer();
        if ( font != null )
            {
            buffer.append( font.getName() );
            // Produces name-style-size. For example, a bold italic 12pt Dialog font gives
            // "Dialog-bolditalic-12", and a plain one gives "Dialog-plain-12". A null font gives
            // an empty string.
            if ( font.isPlain() )
                {
                buffer.append( "-" );
                buffer.append( "plain" );
                }
            else
                {
                buffer.append( "-" );
                if ( font.isBold() )
                    buffer.append( "bold" );
                if ( font.isItalic() )
                    buffer.append( "italic" );
                }
            buffer.append( "-" );
            buffer.append( font.getSize() );
            }
        return buffer.toString();
        }

    /**
     * This method derives a font name including the baseFont style and size attributes. 
     * This is intended to provide the same functionality as deriveFont in that the 
     * font attributes of style and size are not touched.
     * 
     * @param baseFont the base font to derive from
     * @param fontName the base font name
     * 
     * @return a derived font
     */
     public static Font deriveFont( Font baseFont, String fontName )
     	{       	
     	Font result = null ;
     	if( baseFont != null && fontName != null )
     		{
     		int fontStyle = baseFont.getStyle() ; 
     		int fontSize = baseFont.getSize() ;
     		result = new Font( fontName, fontStyle, fontSize ) ;
     		}
     	return result ;
     	}

     /**
     * Clones the specified font
     * @param font font to clone
     * @return cloned font
     */
     public static Font cloneFont( Font font )
     {
     	Font result = null ;
     	if( font != null )
     		{
     		// Copies the full attribute map, so transforms and other attributes carry over, not
     		// just name, style and size.
     		result = new Font( font.getAttributes() ) ;
     		}
     	return result ;
     	}

     /**
     * <p>Fixes a bug of JComboBox which does not provide
     * its custom escape key-stroke.</p>
     *
     * <p>The component hierarchy is traversed until we find
     * a JComboBox instance, then we find the current action
     * bound to the escape key-stroke and replace it with
     * another action that checks if the combo-box is enabled
     * and its popup is visible, and only then executes the
     * original combo box escape action.</p>
     *
     * @param c the root of the component hierarchy to traverse
     */
    public static void fixJComboBoxEscapeKeyStroke(Component c) {
        if (c instanceof JComboBox) {
            // this method may be called from a constructor of a subclass of
            // JComboBox when not all its properties have been initialized
            final JComboBox cb = (JComboBox) c;
            // Deferred to the event thread so the combo box's own key bindings are installed
            // first, even when this is called from a subclass constructor.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
                    final ActionListener action = cb.getActionForKeyStroke(escape);
                    int condition = cb.getConditionForKeyStroke(escape);
                    if (action != null) {
                        ActionListener comboBoxEscAction = new AbstractAction() {
                            public boolean isEnabled() {
                                // The escape key reaches the original action only while the popup
                                // is open and the box is enabled. This lets escape propagate to
                                // the enclosing window otherwise.
                                return cb.isEnabled() && cb.isPopupVisible();
                            }

                            public void actionPerformed(ActionEvent e) {
                                action.actionPerformed(e);
                            }
                        };
                        // Registered under the same condition as the original binding so it
                        // replaces that binding rather than adding a second one.
                        cb.registerKeyboardAction(comboBoxEscAction, escape, condition);
                    }
                }
            });
        } else if (c instanceof Container) {
            Container cn = (Container) c;
            for (int i = 0; i < cn.getComponentCount(); i++) {
                fixJComboBoxEscapeKeyStroke(cn.getComponent(i));
            }
        }
    }

    /**
     * Set the background for a JComponent - will automatically set the suitable foreground colour
     * @param component the component to colour
     * @param colour the background colour, or null to use the UI defaults
     * @param UIName the UI defaults key prefix used when no colour is given
     */
    public static void colourJComponent(JComponent component, HoopsColour colour, String UIName)
    {
        Color background;
        Color foreground;
        if (colour != null)
        {
            background = colour;
            foreground = colour.getForegroundColour();
        }
        else
        {
            background = UIManager.getColor(UIName + ".background");
            foreground = UIManager.getColor(UIName + ".foreground");
        }
        component.setBackground(background);
        component.setForeground(foreground);
    }
	
	/**
	 * Updates the font of the menu and sub menus starting at the given component.
	 * @param component The JMenu to be updated, or a container with menus and/or menu items in its hierarchy
	 * @param font The font to use
	 */
	private static void updateMenuFontTree( Component component, Font font )
		{
		// Check there's something to do
		if( component != null && font != null )
			{
			// Set the font for the menu bar
			if( component instanceof JFrame )
				{
				JFrame frame = (JFrame)component ;
				JMenuBar menuBar = frame.getJMenuBar() ;
				if( menuBar != null )
					{
					menuBar.setFont( font ) ;
					}
				}
			
			// Set the font for a menu item
			if( component instanceof JMenuItem )
				{
				component.setFont( font ) ;
				}
	
			// Find the component's children
			Component[] children = null ;
			// A JMenu keeps its items in its popup rather than as direct children, so
			// getMenuComponents is needed to reach submenus.
			if( component instanceof JMenu )
				{
				children = ( ( JMenu )component ).getMenuComponents() ;
				}
			else if( component instanceof Container )
				{
				children = ( ( Container )component ).getComponents() ;
				}
			
			// Update the font for the children
			if( children != null )
				{
				for( int i = 0 ; i < children.length ; i++ )
					{
					updateMenuFontTree( children[ i ], font ) ;
					}
				}
			}
		}

	 /**
	  * Invoke on AWT and wait, running directly when already on the event dispatch thread
	  */
	public static void invokeAndWait( Runnable doRun ) throws InterruptedException, InvocationTargetException {
	    // Running directly on the event thread avoids the Error that SwingUtilities.invokeAndWait
	    // throws when called from that thread.
	    if( javax.swing.SwingUtilities.isEventDispatchThread() ) {
	      doRun.run() ;
	      return;
	    }
	    javax.swing.SwingUtilities.invokeAndWait( doRun ) ;
	}
	
    public static void invokeAndWaitNoThrow( Runnable r )
    {
        if( javax.swing.SwingUtilities.isEventDispatchThread() ) 
        {
            r.run();
        }
        else 
        {
            // Interruption and exceptions thrown by the task are both discarded, so the caller
            // cannot tell whether the task ran.
            try 
            {
                javax.swing.SwingUtilities.invokeAndWait(r);
            } 
            catch (InterruptedException e) {}
            catch (InvocationTargetException e) {}
        }	    
    }
	
	/**
	 *  Invoke on AWT if needed
	 */
	public static void invokeLaterIfNeeded(Runnable run) {
	    if( javax.swing.SwingUtilities.isEventDispatchThread() )
	      run.run() ;
	    else
	      javax.swing.SwingUtilities.invokeLater(run);
	}
	
	static JPopupMenu lastMenuInvalidated = null ;

	/** Invalidate popup menu (typically when its text changes) and pack immediately (to avoid flickering).
	 *  Use
	 *    SwingTools.beginChangeMenuText( comp );
	 *    comp.setText(...) or comp.setAction(...)
	 *    SwingTools.endChangeMenuText( comp );
	 **/
	private static void invalidateAndPackPopupMenu( JComponent jcomp)
	{
		final JComponent orig = jcomp ;
	  Component c = jcomp ;
	  if( c != null )
	    {
	    // The tree lock keeps the parent chain from changing while it is ascended.
	    synchronized( c.getTreeLock() ) 
	      {
	      // Ascend to the closest JPopupMenu then invalidate & pack it
	      while( c != null )
	        {
	        if( c instanceof JPopupMenu )
	          {
	          final JPopupMenu menu = (JPopupMenu)c ;
	          // Repeated text changes to the same menu before the queued pack runs share one pack.
	          // Clearing the field inside the task allows later changes to queue a new one.
	          if( lastMenuInvalidated != menu )
	            {
	            lastMenuInvalidated = menu ;
	        			javax.swing.SwingUtilities.invokeLater( new Runnable() {
	        										public void run()
	        										{
	        										lastMenuInvalidated = null ;
	        										menu.invalidate() ;
	        										menu.pack();
	        										}
	        									}
	        										);
	            }
	          break;  // no need to ascend further
	          }
	        else
	          c = c.getParent() ;
	        }
	      }
	    }
	}
	
    /**
     * Uses the extended modifier masks, which reflect the buttons held at the time of the event.
     */
    public static boolean isLeftMouseButtonDown ( java.awt.event.InputEvent e ) {
       return ( e.getModifiersEx() &
                 java.awt.event.InputEvent.BUTTON1_DOWN_MASK ) != 0 ;
    }

    public static boolean isMiddleMouseButtonDown ( java.awt.event.InputEvent e ) {
       return ( e.getModifiersEx() &
                 java.awt.event.InputEvent.BUTTON2_DOWN_MASK ) != 0 ;
    }
       
    public static boolean isRightMouseButtonDown ( java.awt.event.InputEvent e ) {
       return ( e.getModifiersEx() &
                   java.awt.event.InputEvent.BUTTON3_DOWN_MASK ) != 0 ;
    }
	
	/**
	 * Left empty; only endChangeMenuText does work. Both are still called around a text change, as
	 * shown in the usage above.
	 */
	public static void beginChangeMenuText( JComponent comp) {}
	public static void endChangeMenuText( JComponent comp) 
	{
		invalidateAndPackPopupMenu(comp) ;
	}
	
	/** Find a parent object of this class, if any
	 */
	public static Component getParentInstanceOf( Component comp, Class type)
	{
		if( comp == null )
			return null ;
		
		synchronized( comp.getTreeLock() ) 
		{
			// Ascend to the closest instance of given class
			while( comp != null )
	    {
				// The search includes comp itself, so a component of the requested type is
				// returned unchanged. The result is null when no ancestor matches.
				if( type.isInstance(comp))
					return comp ;
				else
					comp = comp.getParent() ;
	    }
	    return null ;
		}
	}
	
	public interface FontListener
		{	
		public void fontChanged() ;	
		}
	
}
