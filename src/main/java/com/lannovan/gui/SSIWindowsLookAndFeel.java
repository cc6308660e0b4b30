package com.lannovan.gui;

import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Despite its name, this is a Metal theme rather than a look and feel.
 */
public class SSIWindowsLookAndFeel extends DefaultMetalTheme
{

    /** Returns true if the user's environment supports this look and feel.
    This implementation always returns true.
     */
    public boolean isSupportedLookAndFeel()
    {
        return true;
    }

    /**
     * Returns a short string that identifies the theme. Not supported.
     */
    @Override
    public String getName()
    {
         // getName always throws, so any caller that asks the theme for its name will fail.
         throw new UnsupportedOperationException("Not supported yet.");


    }
}
