// Stand-in for JIDE Docking Framework (com.jidesoft.docking), written from this project's callers; not the vendor's code.
package com.jidesoft.docking;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;

/** Saves a docking manager's layout (XML) to a file and loads it back. */
public class DockingPersistenceUtils {
	public static void save(DefaultDockingManager manager, String file) throws ParserConfigurationException, IOException {
		Files.write(new File(file).toPath(), manager.getLayoutRawData());
	}

	public static boolean load(DefaultDockingManager manager, String file)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
		manager.setLayoutRawData(Files.readAllBytes(new File(file).toPath()));
		return true;
	}
}
