package com.lannovan.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * <p>Scales an image to fit avatar (a user image) dimensions.</p>
 * <p>The image returned is then placed within a circle on a blue
 * background.</p>
 *
 */
public class AvatarImageMaker {

	private final static int bitmapDimension = 32;
	private final static int imageDimension = 22;
	private final static int DASSAULT_BLUE = new Color(0,85,132).getRGB();
	
	/**
	 * <p>Builds a circular avatar icon from the given image bytes.</p>
	 * 
	 * @param inputBytes image data
	 * @return the avatar icon, or null if the bytes could not be read as an image
	 */
	public static ImageIcon extractFromResponse(byte[] inputBytes) {

		 ImageIcon userImage = null;
		 
		 try {
			 InputStream in = new ByteArrayInputStream(inputBytes);
			 BufferedImage image = ImageIO.read(in);
			 
			 //resize to show gap, all corners are masked
			 Image newImage = image.getScaledInstance(imageDimension, imageDimension, Image.SCALE_SMOOTH);
			 
			 BufferedImage bi = new BufferedImage(bitmapDimension, bitmapDimension, BufferedImage.TYPE_INT_ARGB);
			 Graphics2D g = bi.createGraphics();
			 
			 g.setColor(new Color(0,85,132)); //background blue
			 // The blue square covers 5 to 28. The 22 px image drawn at 6 covers 6 to 27.
			 g.fill( new Rectangle(5,5,24,24) );
			 
			 //paste image
			 g.drawImage(newImage, 6,6, null);

			 maskImageWithCircle(bi);
			 
			 //convert back
			 userImage = new ImageIcon(bi);
		 
		 } 
		 catch (Exception e) {
		 }
		 
        return userImage;

	}
	
	private static void maskImageWithCircle(BufferedImage image) {
		// A circle of radius 11 centred at 16 spans pixels 5 to 27. Every pixel outside it, for
		// example (0,0) at squared distance 512, which exceeds 121, is painted opaque blue.
		double center = 16.0;  //32/2
		double radius = 11.0;
		
		double radiusSqaured = Math.pow(radius,2);
		for( int x=0; x<bitmapDimension; x++){
			double xDistSquared = Math.pow(center - x,2);
			for( int y=0; y<bitmapDimension; y++){
				double yDistSquared = Math.pow(center - y,2);
				if( radiusSqaured < xDistSquared + yDistSquared ){
					image.setRGB(x, y, DASSAULT_BLUE);
				}
			}
		}
	}	
	
}
