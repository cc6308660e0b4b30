/*
 * Wraps one Guido widget as the user object of a form-tree node, choosing a display icon and a
 * type label once, in the constructor, from the widget's runtime class. The constructor runs a
 * chain of instanceof tests in which the first match wins, so an object that is an instance of two
 * listed types gets the earlier branch. Anything matching none of them gets the unknown icon and
 * the "Unknown" label. The widget's name, read fresh on every call, supplies the text a tree shows
 * for the node.
 */
package com.lannovan.guido.builder;

import com.lannovan.guido.GuidoButton;
import com.lannovan.guido.GuidoButtonGroup;
import com.lannovan.guido.GuidoCheckBox;
import com.lannovan.guido.GuidoComboBox;
import com.lannovan.guido.GuidoField;
import com.lannovan.guido.GuidoFileBrowserField;
import com.lannovan.guido.GuidoFiller;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoLabel;
import com.lannovan.guido.GuidoMenu;
import com.lannovan.guido.GuidoObject;
import com.lannovan.guido.GuidoPanel;
import com.lannovan.guido.GuidoRadioButton;
import com.lannovan.guido.GuidoScrollPane;
import com.lannovan.guido.GuidoSlider;
import com.lannovan.guido.GuidoSplitPane;
import com.lannovan.guido.GuidoTabbedPane;
import com.lannovan.guido.GuidoTable;
import com.lannovan.guido.GuidoToggleButton;

import java.net.URL;

import javax.swing.ImageIcon;

public class FormTreeData
{
    /**
     * The wrapped widget; string() and toString() dereference it, so it must be non-null by the
     * time either of them is called.
     */
    protected GuidoObject    guidoObject = null;
    /**
     * Stays null when the image resource for the matched branch cannot be found, so callers of
     * getIcon must cope with a null icon.
     */
    protected ImageIcon      guidoImage  = null;
    /**
     * Holds the plain label of the matched branch, for example "GuidoSlider", or "Unknown";
     * setGuidoObject never changes it after construction.
     */
    protected String         guidoType   = null;

    /**
     * The icon and type are fixed here from the object passed in; a later setGuidoObject does not
     * run this selection again.
     */
    public FormTreeData(GuidoObject newGuidoObject)
    {
        guidoObject = newGuidoObject;

        // Load appropriate icon
        try
        {
            URL imageLocation = null;
            
            if (guidoObject instanceof GuidoButton)
            {
                // Class.getResource resolves a relative name against the package of the runtime
                // class, so for this class the file is looked up as
                // com/lannovan/guido/builder/images/button.gif; the same rule applies to every
                // branch below.
                imageLocation = this.getClass().getResource("images/button.gif");
                
                // getResource returns null when the file is absent, and this guard then leaves
                // guidoImage null instead of building an icon from a null URL.
                if (imageLocation != null)
                {
                    // The icon is built from the resource URL itself, so it loads from a jar or
                    // from a plain directory alike.
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoButton");
            }
            else if (guidoObject instanceof GuidoButtonGroup)
            {
                imageLocation = this.getClass().getResource("images/checkboxgroup.gif");
                
                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoButtonGroup");
            }
            else if (guidoObject instanceof GuidoCheckBox)
            {
                imageLocation = this.getClass().getResource("images/checkbox.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoCheckBox");
            }
            else if (guidoObject instanceof GuidoComboBox)
            {
                imageLocation = this.getClass().getResource("images/choice.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }
                guidoType = new String("GuidoComboBox");
            }
            else if (guidoObject instanceof GuidoField)
            {
                imageLocation = this.getClass().getResource("images/textfield.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoField");
            }
            else if (guidoObject instanceof GuidoFileBrowserField)
            {
                imageLocation = this.getClass().getResource("images/open.jpg");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoFileBrowserField");
            }
            else if (guidoObject instanceof GuidoFiller)
            {
                imageLocation = this.getClass().getResource("images/guidofiller.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoFiller");
            }
            else if (guidoObject instanceof GuidoForm)
            {
                imageLocation = this.getClass().getResource("images/form.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoForm");
            }
            else if (guidoObject instanceof GuidoLabel)
            {
                imageLocation = this.getClass().getResource("images/label.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoLabel");
            }
            else if (guidoObject instanceof GuidoMenu)
            {
                imageLocation = this.getClass().getResource("images/menubar.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoMenu");
            }
            else if (guidoObject instanceof GuidoPanel)
            {
                imageLocation = this.getClass().getResource("images/panel.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoPanel");
            }
            else if (guidoObject instanceof GuidoRadioButton)
            {
                imageLocation = this.getClass().getResource("images/menuRadioItem.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoRadioButton");
            }
            else if (guidoObject instanceof GuidoScrollPane)
            {
                imageLocation = this.getClass().getResource("images/scrollpane.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoScrollPane");
            }
            else if (guidoObject instanceof GuidoSlider)
            {
                imageLocation = this.getClass().getResource("images/slider.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoSlider");
            }
            else if (guidoObject instanceof GuidoSplitPane)
            {
                // Split panes reuse the panel image, so the two types look alike in the tree and
                // only guidoType tells them apart.
                imageLocation = this.getClass().getResource("images/panel.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoSplitPane");
            }
            else if (guidoObject instanceof GuidoTabbedPane)
            {
                imageLocation = this.getClass().getResource("images/JLayeredPane.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoTabbedPane");
            }
            else if (guidoObject instanceof GuidoTable)
            {
                imageLocation = this.getClass().getResource("images/table.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoTable");
            }
            else if (guidoObject instanceof GuidoToggleButton)
            {
                imageLocation = this.getClass().getResource("images/toggle.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("GuidoToggleButton");
            }
            else
            {
                // Reached for any object that passes none of the tests above, including a null
                // object, since instanceof is false for null.
                imageLocation = this.getClass().getResource("images/unknownBorder.gif");

                if (imageLocation != null)
                {
                    guidoImage = new ImageIcon(imageLocation);
                }

                guidoType = new String("Unknown");
            }
        }
        catch (Exception e)
        {
            // Any exception while locating or loading an image is printed to standard output and
            // swallowed, so construction still completes, with the icon and type left as they
            // stood when it was thrown.
            System.out.println("EXCEPTION: " + e + "\n");
        }
    }


    /**
     * Replaces only the wrapped object; the icon and type chosen for the previous object remain.
     */
    public void setGuidoObject(GuidoObject newGuidoObject)
    {
        guidoObject = newGuidoObject;
    }


    public GuidoObject getGuidoObject()
    {
        return guidoObject;
    }


    public void setString(String newString)
    {
    }


    public String string()
    {
        // Returns the widget's current name rather than a stored copy, so a rename shows up the
        // next time this is called.
        return guidoObject.getName();
    }


    @Override
    public String toString()
    {
        // DefaultMutableTreeNode's toString delegates to its user object, and JTree's default
        // rendering uses that text, so this is the label a plain tree shows for the node.
        return guidoObject.getName();
    }

/*
**      Get the appropriate Guido widget icon
*/
    public ImageIcon getIcon()
    {
        return guidoImage;
    }

/*
**      Get the Guido type
*/
    public String getGuidoType()
    {
        return guidoType;
    }
}
