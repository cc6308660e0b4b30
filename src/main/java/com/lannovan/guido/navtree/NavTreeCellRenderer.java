/*
 * Renders navigator rows: a tree node is unwrapped to its user object, and a File is shown by the
 * view's display name and icon, while any other value gets default rendering. The tree's current
 * directory is drawn in bold with the current-directory icon. Entries inside a drive whose path
 * contains the drive marker get a status icon placed to the left of their own icon. Painting is
 * routed through the anti-aliasing hints.
 */
package com.lannovan.guido.navtree;

import com.lannovan.client.ClientManager;
import com.lannovan.guido.Guido;
import com.lannovan.util.RemoteFileSystem;
import com.lannovan.util.LannovanBaseView;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** 
 *  Renderer for display within nodes of the {@link NavTree}.
 *  
 *  use of <code>paintComponent()</code> override to implement anti aliasing.
 */
public class NavTreeCellRenderer extends DefaultTreeCellRenderer {
    private LannovanBaseView fileView = null;
	private Icon  currentDirectoryIcon;	
	private Font baseFont =null, boldFont =null;
	
    @Override
	public void paintComponent(Graphics g) {
        super.paintComponent(Guido.getAAHints (g));
	} 
	
	
	public NavTreeCellRenderer(LannovanBaseView fileView) {
                this.fileView = fileView;
                currentDirectoryIcon = fileView.getCurrentDirectoryIcon();
	}

    @Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Determine the value type...
            if (value instanceof DefaultMutableTreeNode)
            {
                value = ((DefaultMutableTreeNode)value).getUserObject();
            }
            
            if ((value instanceof File) && (this.fileView != null)) {
            	File file =(File)value;
            	value = this.fileView.getName(file);

            	super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
            	// The fonts are captured after the first super call, so they come from the default
            	// renderer's setup, and then reused; if getFont returns null, capture is retried
            	// on the next file.
            	if (baseFont ==null) 

            	{
            		baseFont = this.getFont();
            		if (baseFont !=null) boldFont =this.baseFont.deriveFont (Font.BOLD);
            	}

        		// The icons must be ImageIcon instances for these casts and for overlayIcons.
        		ImageIcon displayIcon =(ImageIcon)currentDirectoryIcon;
            // The tree must be a NavTree, since the current directory is read from it.
            if (file.equals(((NavTree)tree).getCurrentDirectory ()))

        			this.setFont(boldFont);
        else 
        {	
            this.setFont(baseFont);
        		displayIcon =(ImageIcon)fileView.getIcon(file);
        }
        
                        String path = file==null?"":file.getPath();
                        // Paths ending in ":", ":\" or ":/" are drive roots, so only entries
                        // within the drive get a status.
                        if(path.contains ("3DEXPERIENCE DRIVE ") && !path.endsWith(":\\") && !path.endsWith(":/") &&  !path.endsWith(":")){
                                // Prefix the icon with the drive status of the file
                                RemoteFileSystem rfs = ClientManager.getSharedInstance().getServerFileSystem(); 
                                String status = rfs.getThreeDDriveFileStatus(path);
                                ImageIcon statusIcon = (ImageIcon) LannovanBaseView.GetIconForStatus(status);
                                // If the status has no icon, the plain icon is kept.
                                if(statusIcon != null) {
                                    displayIcon =overlayIcons(statusIcon, displayIcon);
                                }
                        }
        		this.setIcon(displayIcon); 
        	
        		// Returns itself, with text and selection colours already set by super.
        		return this; 
            }

            return super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
            }

        ImageIcon overlayIcons(ImageIcon overlaidIcon, ImageIcon primaryIcon){
            Image overlaidImage = overlaidIcon.getImage();
            Image primaryImage = primaryIcon.getImage();
            
            // The icons are placed side by side: a 16x16 status and a 16x20 icon give a 32x20
            // image, with the icon drawn at x=16.
            int adjustedWidth = overlaidIcon.getIconWidth() + primaryIcon.getIconWidth();
            int adjustedHeight = Math.max(overlaidIcon.getIconHeight(), primaryIcon.getIconHeight());
            // Type 6 is TYPE_4BYTE_ABGR, so areas left uncovered stay transparent.
            Image image = (Image)(new BufferedImage(adjustedWidth, adjustedHeight, 6));
            Graphics combinedImageGraphics = image.getGraphics();
            combinedImageGraphics.drawImage(overlaidImage, 0, 0, null);
            combinedImageGraphics.drawImage(primaryImage, overlaidIcon.getIconWidth(), 0, null); 
            combinedImageGraphics.dispose();
            return new ImageIcon(image);
        }
}
