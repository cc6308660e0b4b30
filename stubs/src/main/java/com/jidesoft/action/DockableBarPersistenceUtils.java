// Stand-in for JIDE Action Framework (com.jidesoft.action), written from this project's callers; not the vendor's code.
package com.jidesoft.action;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;

/** Saves a dockable bar manager's layout (XML) to a file and loads it back. */
public class DockableBarPersistenceUtils {
	public static void save(DefaultDockableBarManager manager, String file) throws ParserConfigurationException, IOException {
		Files.write(new File(file).toPath(), manager.getLayoutRawData());
	}

	public static void load(DefaultDockableBarManager manager, String file)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
		manager.setLayoutRawData(Files.readAllBytes(new File(file).toPath()));
	}
}
