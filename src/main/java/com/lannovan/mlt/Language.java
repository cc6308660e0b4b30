package com.lannovan.mlt;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;

import java.awt.Font;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A class that holds language specific information and data. There is also
 * a master list of supported Languages.
 *<p>
 * For the moment this involves locale info, the character encoding and a default font.
 *
 */
public class Language
{	
	/**
	 * Constructor.
	 *<p>
	 * Private so that the list of supported Languages is fixed.
	 *
	 * @param name  The internal name of this Language in lower case
	 *
	 * @param locale  This Language's Locale
	 *
	 * @param encoding
	 *  This Language's preferred character encoding;
	 *  &quot;native&quot; represents the platform-native character set,
	 *  and &quot;CP1251&quot; represents our special conversion map.
	 *
	 * @param font  This Language's default font.
	 */
	private Language(String name, Locale locale, String encoding, Font font)
	{
		this.name = name;
		this.locale = locale;
		this.encoding = encoding;
		this.font = font;
	}

	/** Constructor, defaulting platform-native character set and Dialog-PLAIN-11 font. */
	private Language(String name, Locale locale)
	{
		// Every Language built here decodes with the platform default charset unless a different
		// encoding is passed.
		this(name, locale, "native", Font.decode("Dialog-PLAIN-11"));
	}

	/** Constructor, defaulting platform-native character set, with the given font. */
	private Language(String name, Locale locale, Font font)
	{
		this(name, locale, "native", font);
	}
	
	/** Test if two Languages are equal. */
	public boolean equals(Language lang)
	{
		if (lang == null)
			return false;
		return (this.getName().equals(lang.getName()));
	}
	
	/** Get the hashcode for this Language. */
	public int hashCode()
	{
		return getName().hashCode();
	}
	
	/** Get the name of this Language. */
	public String getName()
	{
		return name;
	}
	
	/** Get the name of this Language. */
	public String toString()
	{
		return getName();
	}
	
	/** Get this Language's Locale. */
	public Locale getLocale()
	{
		return locale;
	}
	
	/** Get this Language's font. */
	public Font getFont()
	{
		return font;
	}
	
	/** Set this Language's font. */
	public void setFont(Font font)
	{
		this.font = font;
	}
	
	/** Get this Language's preferred charater encoding. */
	public String getPreferredCharacterEncoding()
	{
		return encoding;
	}
	
	/**
	 * Convert the supplied byte[] into a String according to
	 * this Language's preferred character encoding.
	 */
	public String convertBytesToString(byte[] bytes)
	{
		// A null array throws NullPointerException here, before any encoding is chosen.
		return convertBytesToString(bytes, 0, bytes.length);
	}
	
	/**
	 * Convert the supplied byte[] (starting at the byte specified by the
	 * offset) into a String according to this Language's preferred character
	 * encoding.
	 */
	public String convertBytesToString(byte[] bytes, int offset)
	{
		// The length is whatever follows the offset, e.g. a 10-byte array with offset 4 decodes
		// bytes 4 to 9 (length 6).
		return convertBytesToString(bytes, offset, bytes.length - offset);
	}
	
	/**
	 * Convert the supplied byte[] (starting at the byte specified by the
	 * offset, and using only the number of bytes in length specified) into a
	 * String according to this Language's preferred character encoding.
	 */
	public String convertBytesToString(byte[] bytes, int offset, int length)
	{
		try
		{
			// "CP1251" and "native" are names checked here before the JDK is asked, so they never
			// reach the String charset constructor; any other value is passed to the JDK as a
			// charset name.
			if (encoding.equals("CP1251"))
				return CP1251.fromCP1251(bytes, offset, length);
			else if (encoding.equals("native"))
				return new String(bytes, offset, length);
			else
				return new String(bytes, offset, length, encoding);
		} catch (UnsupportedEncodingException e) { // fall back to the platform-native character set
			return new String(bytes, offset, length);
		}
	}
	
	/**
	 * Convert the supplied String into a byte[]
	 * according to this Language's preferred character encoding.
	 */
	public byte[] convertStringToBytes(String str)
	{
		try
		{
			// Uses the same three-way choice as convertBytesToString, so bytes written here read
			// back with the same Language.
			if (encoding.equals("CP1251"))
				return CP1251.toCP1251(str);
			else if (encoding.equals("native"))
				return str.getBytes();
			else
				return str.getBytes(encoding);
		} catch (UnsupportedEncodingException e) { // fall back to the platform-native character set
			return str.getBytes();
		}
	}
	
	/**
	 * Convert the supplied String into all uppercase characters.
	 * Uses:<p>
	 *   (str != null) && (str.equals(convertStringToUpperCase(str)))
	 */
	public String convertStringToUpperCase(String str)
	{
		// Case mapping follows this Language's Locale, so the same input can give different
		// results per Language; a null string throws.
		return str.toUpperCase(locale);
	}
	
	/**
	 * Convert the supplied String into all lowercase characters.
	 * Uses:<p>
	 *   (str != null) && (str.equals(convertStringToLowerCase(str)))
	 */
	public String convertStringToLowerCase(String str)
	{
		return str.toLowerCase(locale);
	}
	
	/** The internal name of this Language in lower case. */
	private String name = null;
	
	/** This Language's Locale. */
	private Locale locale = null;
	
	/** This Language's default font. */
	private Font font = null;
	
	/**
	 * This Language's preferred character encoding;
	 * &quot;native&quot; represents the platform-native character set,
	 * and &quot;CP1251&quot; represents our special conversion map.
	 */
	private String encoding = null;
	
	
	
	
	/** The English Locale. */
	public static Locale ENGLISH_LOCALE = new Locale("en", "");
	
	/** The default (English) Language. */
	public static Language DEFAULT = new Language("default", ENGLISH_LOCALE);
	
	/** The Russian Locale. */
	public static Locale RUSSIAN_LOCALE = new Locale("ru", "");
	
	/** The Russian Language. */
	public static Language RUSSIAN = new Language("russian", RUSSIAN_LOCALE);
	
	/** The French Locale. */
	public static Locale FRENCH_LOCALE = new Locale("fr", "");
	
	/** The French Language. */
	public static Language FRENCH = new Language("french", FRENCH_LOCALE);
	
	/** The Spanish Locale. */
	public static Locale SPANISH_LOCALE = new Locale("es", "");
	
	/** The Spanish Language. */
	public static Language SPANISH = new Language("spanish", SPANISH_LOCALE);
	
	/** The German Locale. */
	public static Locale GERMAN_LOCALE = new Locale("de", "");
	
	/** The German Language. */
	public static Language GERMAN = new Language("german", GERMAN_LOCALE);

	/** The Polish Locale. */
	public static Locale POLISH_LOCALE = new Locale("pl", "");
	
	/** The Polish Language. */
	public static Language POLISH = new Language("polish", POLISH_LOCALE);    
	
	/** The Chinese Locale. */
	public static Locale CHINESE_LOCALE = new Locale("zh", "");
	
	/** The Chinese Language, with a larger default font. */
	public static Language CHINESE = new Language("chinese", CHINESE_LOCALE, Font.decode("Dialog-plain-14"));
	
	
	
	
	/** The list of supported Languages. */
	private static Map languages = new HashMap();
	/**
	 * Keys are the lower-case names, so getByName must lower-case its argument to find them.
	 */
	static
	{
		languages.put(Language.DEFAULT.getName(), Language.DEFAULT);
		languages.put(Language.RUSSIAN.getName(), Language.RUSSIAN);
		languages.put(Language.FRENCH.getName(), Language.FRENCH);
		languages.put(Language.SPANISH.getName(), Language.SPANISH);
		languages.put(Language.GERMAN.getName(), Language.GERMAN);
		languages.put(Language.CHINESE.getName(), Language.CHINESE);
		languages.put(Language.POLISH.getName(), Language.POLISH);
	}
	
	
	/** Get the names of all supported Languages. */
	public static Set getAllNames()
	{
		// Returns the map's live key view, so it reflects the seven Languages registered above.
		return languages.keySet();
	}

	
	/** Get the supported Language with the given name. */
	public static Language getByName(String name)
	{
		// Lookup is case-insensitive for callers; an unknown name gives null and a null name
		// throws NullPointerException.
		name = name.toLowerCase();
		return (Language)languages.get(name);
	}
	
	
	/** Set the current Editor Language. */
	public static synchronized void setCurrentLanguage(String name)
	{
		// An unknown name reaches the Language overload as null and becomes DEFAULT there.
		setCurrentLanguage(getByName(name));
	}
	
	
	/** Set the current Editor Language. */
	public static synchronized void setCurrentLanguage(Language language)
	{
	    // For the "surpaccn" product the choice is always Chinese, whatever was asked, and the
	    // Locale is left untouched.
	    if (ClientManager.getSharedInstance().getProduct().equalsIgnoreCase("surpaccn"))
        {
	        currentLanguage = CHINESE;
	        return;
        }
	    
		if (language == null)
			language = Language.DEFAULT;
		
		// Only an actual change of Language touches the JVM default Locale.
		if (language != currentLanguage) {
			currentLanguage = language;
			try {
				// The JVM default Locale is set to English for every Language chosen here, not to
				// the chosen Language's Locale.
				Locale.setDefault(ENGLISH_LOCALE);
			} catch (Exception e) {
				// A failure to set the Locale is reported but the new current Language is kept.
				Messager.warning("Language: Could not set locale.");
			}
		}
	}
	
	
	/** Get the current Editor Language. */
	public static Language getCurrentLanguage()
	{
		// Until a Language has been set, the answer depends on the product, so it can be Chinese
		// without setCurrentLanguage being called.
		if (currentLanguage != null)
			return currentLanguage;
        
		try {
			if (ClientManager.getSharedInstance().getProduct().equalsIgnoreCase("surpaccn"))
				return Language.CHINESE;
		} catch (IllegalStateException e) { // no ClientManager, e.g. in SSIPEchoServer/Client
		}
		return Language.DEFAULT;
	}
	
	
	/** Current editor language. */
	private static Language currentLanguage = null;
	
	
	/**
	 * Convert the supplied byte[] into a String according to
	 * the current editor language's preferred character encoding.
	 */
	public static String bytesToString(byte[] bytes)
	{
		// These static helpers read the current Language on every call, so a switch takes effect
		// on the next conversion.
		return Language.getCurrentLanguage().convertBytesToString(bytes);
	}
	
	/**
	 * Convert the supplied byte[] (starting at the byte specified by the offset)
	 * into a String according to the current editor language's preferred character encoding.
	 */
	public static String bytesToString(byte[] bytes, int offset)
	{
		return Language.getCurrentLanguage().convertBytesToString(bytes, offset);
	}
	
	/**
	 * Convert the supplied byte[] (starting at the byte specified by the offset,
	 * and using only the number of bytes in length specified) into a String according
	 * to the current editor language's preferred character encoding.
	 */
	public static String bytesToString(byte[] bytes, int offset, int length)
	{
		return Language.getCurrentLanguage().convertBytesToString(bytes, offset, length);
	}
	
	/**
	 * Convert the supplied String into a byte[] according to
	 * the current editor language's preferred character encoding.
	 */
	public static byte[] stringToBytes(String str)
	{
		return Language.getCurrentLanguage().convertStringToBytes(str);
	}
	
	/**
	 * Convert the supplied String into all uppercase characters.
	 * Uses (str != null) && (str.equals(stringToUpperCase(str))).
	 */
	public static String stringToUpperCase(String str)
	{
		return Language.getCurrentLanguage().convertStringToUpperCase(str);
	}
	
	/**
	 * Convert the supplied String into all lowercase characters.
	 * Uses (str != null) && (str.equals(stringToLowerCase(str))).
	 */
	public static String stringToLowerCase(String str)
	{
		return Language.getCurrentLanguage().convertStringToLowerCase(str);
	}
	
	
}
