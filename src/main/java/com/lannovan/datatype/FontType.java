package com.lannovan.datatype;

import com.lannovan.gui.FontChooser;

import java.awt.Font;
import java.util.StringTokenizer;

/**
 * This class defines the special attributes of a FONT to
 * be compared and validated.
 *
 */

public class FontType extends DataType
{
    // default constructor is used

    // override the parse method to validate a font name
    // a font name should look like "font-style-size"
    // where font is a valid font, style is the requested style and size
    // the requested size, or "font" alone.
    public Object parse (String newValue)
      throws IllegalArgumentException
      {
        /*
         * count the number of hypens
         * should be 0 or 2
         */
        StringTokenizer strtok =
          new StringTokenizer (newValue, "-");

        // StringTokenizer skips empty tokens, so a name with no hyphen, or only leading or
        // trailing hyphens, counts as one token and the whole string is checked as a bare font
        // name.
        if (strtok.countTokens() == 1)
          {
            if (FontChooser.isValidFontName (newValue))
              return Font.decode (newValue);

            throw new IllegalArgumentException (newValue + 
                " is a bad font name");
          }

        // Any other hyphen count is rejected; a font name that itself contains a hyphen cannot be
        // written in the three-part form.
        if (strtok.countTokens() != 3)
          throw new IllegalArgumentException ();

        /*
         * Check for valid font Name
         */
        String strFont = strtok.nextToken ();

        /*
         * Check for valid font type
         */
        String strStyle = strtok.nextToken ();

        /*
         * Check size
         */
        String strSize = strtok.nextToken ();

        if (!FontChooser.isValidFontName (strFont))
          throw new IllegalArgumentException (strFont + 
              " is a bad font name");

        // Style names are matched case-sensitively, so "Bold" is rejected.
        if (!strStyle.equals ("plain") && !strStyle.equals ("bold") 
            && !strStyle.equals ("italic") && !strStyle.equals ("bolditalic"))
          throw new IllegalArgumentException (strStyle + 
              " is a bad font style");

        try
          {
            // The size only has to parse as a double here; Font.decode below does its own parsing
            // of the full string.
            new Double (strSize);
          }
    catch (NumberFormatException e)
      {
        throw new IllegalArgumentException (strSize
            + " is a bad font size");
      }

    // ok, it's a valid font description so return it.
        return Font.decode (newValue);
      }

}
