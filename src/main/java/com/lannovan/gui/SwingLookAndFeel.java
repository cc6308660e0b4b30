/*
 * Registers a fixed set of five named Swing look-and-feel entries and offers lookups over them.
 * Each entry pairs a short lowercase name with a look-and-feel class name. The static fields build
 * the five instances first. The static block then places them in a shared array. That array's
 * order sets the enumeration order and decides which entry wins when a class-name lookup matches
 * more than one. Array copies, name lists, the enumeration and the searches all walk that array up
 * to getLength().
 */
package com.lannovan.gui;

import com.lannovan.client.ClientManager;

import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.UIManager;

public class SwingLookAndFeel
	{
	private static final String METAL_LOOK_CLASS_NAME
		= "javax.swing.plaf.metal.MetalLookAndFeel" ;
	private static final String WINDOWS_LOOK_CLASS_NAME
		= "javax.swing.plaf.metal.MetalLookAndFeel" ;
	private static final String MOTIF_LOOK_CLASS_NAME
		= "com.sun.java.swing.plaf.motif.MotifLookAndFeel" ;
	private static final String MAC_LOOK_CLASS_NAME
		= "com.sun.java.swing.plaf.mac.MacLookAndFeel" ;
	/**
	 * Resolved once from UIManager at class load; getSystemLookAndFeel and isSystemLookAndFeel
	 * both compare against this stored value.
	 */
	private static final String SYSTEM_LOOK_CLASS_NAME
		= UIManager.getCrossPlatformLookAndFeelClassName() ;
	private static final String CROSS_PLATFORM_LOOK_CLASS_NAME
		= UIManager.getCrossPlatformLookAndFeelClassName() ;
	private static final String SURPACTHEME_LOOK_CLASS_NAME = "com.lannovan.gui.plaf.refresh.LannovanThemeLookAndFeel";

	public static SwingLookAndFeel METAL = new SwingLookAndFeel( "metal",
		METAL_LOOK_CLASS_NAME ) ;
	public static SwingLookAndFeel WINDOWS = new SwingLookAndFeel( "windows",
		WINDOWS_LOOK_CLASS_NAME ) ;
	public static SwingLookAndFeel MOTIF = new SwingLookAndFeel( "motif",
		MOTIF_LOOK_CLASS_NAME ) ;
	public static SwingLookAndFeel MAC = new SwingLookAndFeel( "mac",
		MAC_LOOK_CLASS_NAME ) ;
	public static SwingLookAndFeel GEOVIA = new SwingLookAndFeel( "lannovan_theme", SURPACTHEME_LOOK_CLASS_NAME );
	
	/**
	 * Holds -1 only until the static block below runs; every accessor reads the count through
	 * getLength().
	 */
	private static int NUM_LOOK_AND_FEELS = -1 ;
	private static SwingLookAndFeel[] LOOK_AND_FEELS = null ;
	/**
	 * Static initialisers run in textual order, so the five instance fields above already exist
	 * here; the index order set below is the order for searches and enumerations.
	 */
	static
		{
		NUM_LOOK_AND_FEELS = 5 ;
		LOOK_AND_FEELS = new SwingLookAndFeel[ NUM_LOOK_AND_FEELS ] ;
		LOOK_AND_FEELS[ 0 ] = METAL ;
		LOOK_AND_FEELS[ 1 ] = WINDOWS ;
		LOOK_AND_FEELS[ 2 ] = MOTIF ;
		LOOK_AND_FEELS[ 3 ] = MAC ;
		LOOK_AND_FEELS[ 4 ] = GEOVIA;
		}

	/**
	 * Returns whether the look and feel is the XP style
	 * @return whether the look and feel is the XP style
	 */
	public boolean isXPLaf() {

		// True only when three things hold: this entry's class name matches
		// WINDOWS_LOOK_CLASS_NAME, the desktop reports an active XP theme, and the client option
		// xp_look_and_feel reads "on" in any letter case.
		boolean result = false;

		if( className != null && className.equals( WINDOWS_LOOK_CLASS_NAME )) {

			Toolkit kit = Toolkit.getDefaultToolkit();
			// The desktop property may be absent and give null, which the next check treats as not
			// enabled.
			Boolean xpEnabled = ( Boolean ) kit.getDesktopProperty( "win.xpstyle.themeActive" );
			if( xpEnabled != null && xpEnabled.booleanValue()) {
				if( ClientManager.getSSIOption( "xp_look_and_feel" ).equalsIgnoreCase( "on" )) {
					result = true;
				}
			}
		}

		return result;
	}


	public static int getLength()
		{ return NUM_LOOK_AND_FEELS ; }

	public static SwingLookAndFeel[] getAll()
		{
		// Builds a fresh array holding the shared instances, so callers can reorder it without
		// affecting lookups; null is returned instead of an empty array when the length is not
		// positive.
		SwingLookAndFeel[] lookAndFeels = null ;
		if ( getLength() > 0 )
			{
			lookAndFeels = new SwingLookAndFeel[ getLength() ] ;
			for ( int i = 0 ; i < getLength() ; i++ )
				{ lookAndFeels[ i ] = LOOK_AND_FEELS[ i ] ; }
			}
		return lookAndFeels ;
		}

	public static Enumeration getElements()
		{
		Enumeration enum_ =
			new Enumeration()
				{
				// Each getElements call gets its own cursor starting at index 0, so enumerations
				// do not interfere with one another.
				int ilook = 0 ;
				public boolean hasMoreElements()
					{ return ( ilook < getLength() ) ; }
				public Object nextElement()
					throws NoSuchElementException
					{
					Object result = null ;
					if ( ilook >= getLength() ) throw new NoSuchElementException() ;
					result = LOOK_AND_FEELS[ ilook ] ;
					ilook++ ;
					return result ;
					}
				} ;
		return enum_ ;
		}

	public static String[] getAllNames()
		{
		String[] names = null ;
		if ( getLength() > 0 )
			{
			names = new String[ getLength() ] ;
			for ( int i = 0 ; i < getLength() ; i++ )
				{ names[ i ] = LOOK_AND_FEELS[ i ].getName() ; }
			}
		return names ;
		}

	public static String[] getAllClassNames()
		{
		String[] classNames = null ;
		if ( getLength() > 0 )
			{
			classNames = new String[ getLength() ] ;
			for ( int i = 0 ; i < getLength() ; i++ )
				{ classNames[ i ] = LOOK_AND_FEELS[ i ].getClassName() ; }
			}
		return classNames ;
		}

	public static SwingLookAndFeel getByName( String name )
		{
		SwingLookAndFeel result = null ;
		if ( name != null )
			{
			boolean found = false ;
			for ( int ilook = 0 ; ( ilook < getLength() ) && !found ; ilook++ )
				{
				// Exact, case-sensitive match; the loop stops at the first hit, so earlier array
				// entries take priority.
				if ( LOOK_AND_FEELS[ ilook ].getName().equals( name ) )
					{
					result = LOOK_AND_FEELS[ ilook ] ;
					found = true ;
					}
				}
			}
		return result ;
		}

	public static SwingLookAndFeel getByNameIgnoreCase( String name )
		{
		if ( name == null ) return null ;
		// Only the argument is lowercased, which works because every registered name is lowercase:
		// "Motif" becomes "motif" and matches MOTIF.
		String lookName = name.toLowerCase() ;
		return getByName( lookName ) ;
		}

	public static SwingLookAndFeel getByClassName( String className )
		{
		SwingLookAndFeel result = null ;
		if ( className != null )
			{
			boolean found = false ;
			for ( int ilook = 0 ; ( ilook < getLength() ) && !found ; ilook++ )
				{
				// The first entry in array order with an equal class name is returned, even if
				// later entries share the same class name.
				if ( LOOK_AND_FEELS[ ilook ].getClassName().equals( className ) )
					{
					result = LOOK_AND_FEELS[ ilook ] ;
					found = true ;
					}
				}
			}
		return result ;
		}

	/**
	 * Gives null when no registered entry has a class name equal to the stored UIManager value.
	 */
	public static SwingLookAndFeel getSystemLookAndFeel()
		{ return getByClassName( SYSTEM_LOOK_CLASS_NAME ) ; }

	public static SwingLookAndFeel getCrossPlatformLookAndFeel()
		{ return getByClassName( CROSS_PLATFORM_LOOK_CLASS_NAME ) ; }

	/**
	 * Two entries are equal when their names match; a null argument gives false.
	 */
	public boolean equals( SwingLookAndFeel look )
		{
		boolean result = false ;
		if ( look != null )
			{ result = getName().equals( look.getName() ) ; }
		return result ;
		}
	public int hashCode()
		{
		// -1 stands for a null name; otherwise the hash follows the name, consistent with the
		// name-based equals.
		int result = -1 ;
		if ( getName() != null )
			{ result = getName().hashCode() ; }
		return result ;
		}

	public boolean isSystemLookAndFeel()
		{ return getClassName().equals( SYSTEM_LOOK_CLASS_NAME ) ; }
	public boolean isCrossPlatformLookAndFeel()
		{ return getClassName().equals( CROSS_PLATFORM_LOOK_CLASS_NAME ) ; }

	public String getName()
		{ return name ; }
	public String getClassName()
		{ return className ; }

	/**
	 * For MOTIF this yields
	 * "(com.lannovan.gui.SwingLookAndFeel)[name=motif,className=com.sun.java.swing.plaf.motif.MotifLookAndFeel]".
	 */
	public String toString()
		{
		StringBuffer details = new StringBuffer() ;
		details.append( "(" + getClass().getName() + ")" ) ;
		details.append( "[" ) ;
		details.append( paramString() ) ;
		details.append( "]" ) ;
		return details.toString() ;
		}

	public String paramString()
		{
		StringBuffer params = new StringBuffer() ;
		params.append( "name=" + getName() ) ;
		params.append( ",className=" + getClassName() ) ;
		return params.toString() ;
		}





	private String name = null ;
	private String className = null ;

	/**
	 * Private, so the five static instances are the only ones; name and className are set here and
	 * never reassigned.
	 */
	private SwingLookAndFeel( String name, String className )
		{
		this.name = name ;
		this.className = className ;
		}

	/**
	 * Diagnostic entry point that prints every view of the registry. It also checks that each
	 * entry can be found again by name and by class name.
	 */
	public static void main( String[] args )
		{
		System.out.println( "SwingLookAndFeel length: " + getLength() ) ;
		System.out.println( "" ) ;

		System.out.println( "SwingLookAndFeel array:" ) ;
		SwingLookAndFeel[] lookAndFeels = getAll() ;
		for ( int i = 0 ; i < lookAndFeels.length ; i++ )
			{ System.out.println( lookAndFeels[ i ] ) ; }
		System.out.println( "" ) ;

		System.out.println( "SwingLookAndFeel enumeration:" ) ;
		Enumeration enum_ = getElements() ;
		while ( enum_.hasMoreElements() )
			{ System.out.println( enum_.nextElement() ) ; }
		System.out.println( "" ) ;

		System.out.println( "SwingLookAndFeel names:" ) ;
		String[] names = getAllNames() ;
		for ( int i = 0 ; i < names.length ; i++ )
			{ System.out.println( names[ i ] ) ; }
		System.out.println( "" ) ;

		System.out.println( "SwingLookAndFeel class names:" ) ;
		String[] classNames = getAllClassNames() ;
		for ( int i = 0 ; i < classNames.length ; i++ )
			{ System.out.println( classNames[ i ] ) ; }
		System.out.println( "" ) ;

		System.out.println( "Getting all look and feels by name ..." ) ;
		Enumeration nameEnum = getElements() ;
		while ( nameEnum.hasMoreElements() )
			{
			SwingLookAndFeel swingLook = ( SwingLookAndFeel ) nameEnum.nextElement() ;
			if ( swingLook == null )
				{
				System.out.println( "Failed to retrieve: " + nameEnum ) ;
				continue ;
				}
			String name = swingLook.getName() ;
			SwingLookAndFeel result = getByName( name ) ;
			if ( result.equals( swingLook ) )
				{ System.out.println( "Found: " + result ) ; }
			else
				{ System.out.println( "Failed to retrieve: " + nameEnum ) ; }
			}
		System.out.println( "" ) ;

		System.out.println( "Getting all look and feels by class name ..." ) ;
		Enumeration classNameEnum = getElements() ;
		while ( classNameEnum.hasMoreElements() )
			{
			SwingLookAndFeel swingLook = ( SwingLookAndFeel ) classNameEnum.nextElement() ;
			if ( swingLook == null )
				{
				System.out.println( "Failed to retrieve: " + classNameEnum ) ;
				continue ;
				}
			String className = swingLook.getClassName() ;
			// getByClassName returns the first match, so an entry sharing its class name with an
			// earlier one yields that earlier entry, and the failure branch runs.
			SwingLookAndFeel result = getByClassName( className ) ;
			if ( result.equals( swingLook ) )
				{ System.out.println( "Found: " + result ) ; }
			else
				{ System.out.println( "Failed to retrieve: " + classNameEnum ) ; }
			}
		System.out.println( "" ) ;

		System.out.println( "System look and feel name: " + getSystemLookAndFeel().getName() ) ;
		System.out.println( "" ) ;

		System.out.println( "Cross platform look and feel name: " + getCrossPlatformLookAndFeel().getName() ) ;
		System.out.println( "" ) ;
		}
	}
