/*
 * Adds server-defined commands to a popup menu. set asks the server function GetContextMenus for a
 * colon-separated list of five-field records and turns each record into a menu item. Along the way
 * it creates or reuses nested submenus on the record's slash-separated path through containsMenu.
 * Clicking an item runs its command on a new thread, either as a client script or as a server
 * command.
 */
package com.lannovan.selection;

import com.lannovan.client.ClientCommandHandler;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GuidoMenu;
import com.lannovan.guido.GuidoMenuItem;
import com.lannovan.guido.GuidoPopupMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * represents the context menu handling and interfacing
 */
public class ContextMenus {

	final String MENU_SEP = "/";
	final String CONTEXT_SEP = ":";

	/**
	 * Checks only the direct children and returns the first GuidoMenu whose text equals the given
	 * string, or null if there is none.
	 */
	public static GuidoMenu containsMenu(Container container, String menuItemStr) {
		Component[] cs = container.getComponents();
		for (Component c : cs) {
			if (c instanceof GuidoMenu) {
				String text = ((GuidoMenu) c).getText();
				if (text != null && text.equals(menuItemStr)) return (GuidoMenu) c;
			}
		}
		return null;
	}

	public static void set(GuidoPopupMenu popup, boolean separator) {
		DataBuffer buf = ClientManager.getDataBufferFactory().create();
		try {
			ExecServerFunction.exec("GetContextMenus", buf);
			String str = buf.getStringValue("menus");
			if (str != null && str.length() > 0) {
				if (separator) popup.addSeparator(); // add separator

				// Each record holds a command, a script flag (T means script), an item name, an
				// icon resource or null, and a menu path. StringTokenizer drops empty fields, so
				// an empty field would shift the fields after it.
				StringTokenizer st = new StringTokenizer(str, ":");
				while (st.hasMoreTokens()) {
					Container container = popup;

					// A trailing record with fewer than five fields stops parsing, and the items
					// already added stay in the menu.
					if (st.countTokens() < 5) {
						Messager.debug("Error parsing context menu structure.");
						break;
					}
					final String cmd = st.nextToken();
					final boolean isScript = st.nextToken().equals("T");
					String name = st.nextToken();
					String icon = st.nextToken();
					String menuStr = st.nextToken();

					StringTokenizer st2 = new StringTokenizer(menuStr, "/");

					while (st2.hasMoreTokens()) {
						String menuItemStr = st2.nextToken();
						// A path segment of null ends the descent, so the item goes into the menus
						// built so far.
						if (menuItemStr.equals("null")) {
							break;
						}
						GuidoMenu menu = containsMenu(container, menuItemStr);
						if (menu == null) {
							menu = new GuidoMenu();
							menu.setText(menuItemStr);
							container.add(menu);
						}
						container = menu;
					}

					GuidoMenuItem menuItem = new GuidoMenuItem();
					menuItem.setText(name);
					if (!icon.equals("null")) {
						ImageIcon imageIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes(icon));
						if (imageIcon != null) {
							menuItem.setIcon(imageIcon);
						}
					}

					menuItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// A new thread lets the listener return without waiting for the
							// command to finish.
							new Thread() {
								public void run() {
									if (isScript) {
										ClientCommandHandler.getInstance().processActionCommand("\"script\" \"" + cmd + "\"");
									} else {
										ClientManager.getSharedInstance().invokeServerCommand(cmd, false, "context");
									}
								}
							}.start();
						}
					});

					container.add(menuItem);
				}
			}
		} catch (Exception e) {
			Messager.println(e.toString());
		}
	}
}
