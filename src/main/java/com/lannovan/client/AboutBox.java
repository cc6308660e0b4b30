package com.lannovan.client;

import com.lannovan.guido.GuidoFrame;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows the product logo and version over the active frame.
 */
public class AboutBox implements Invokable
{
	/**
	 * Null: this command offers no options.
	 */
	public String[] getAllOptions()
	{
		return null;
	}

	public void invoke(String key, String options)
	{
		// The version is asked of the server before the dialog is built on the event thread.
		final String version = createTitleString();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				ClientManager cm = ClientManager.getSharedInstance();
				// JOptionPane shows an array message one item below another, so the splash panel
				// sits above the centred version line.
				Object[] message = { cm.createSplashPanel(), new JLabel(version, JLabel.CENTER) };
				JOptionPane.showMessageDialog(ClientManager.getActiveFrame(), message, cm.getProductName(),
					JOptionPane.PLAIN_MESSAGE);
			}
		});
	}

	/**
	 * The product version as the server reports it, with the build for alpha and beta releases.
	 */
	public static String createTitleString()
	{
		return GuidoFrame.createTitleString();
	}
}
