/*
 * Dialog around the platform's revision page for one object: an OK query carrying a physical id
 * tells each responder the object's id and the chosen revision, and OK or Cancel closes the
 * dialog.
 */
package com.lannovan.modelbasepowerby.ui;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The platform's revision selector for one object: on OK the chosen revision goes to the
 * responders, OK and Cancel close the panel.
 */
public class GuidoCEFRevisionPanel extends GeoCEFBrowserDialog {
	private final List<GuidoCEFRevisionPanelResponder> responders = new ArrayList<>();
	/**
	 * Id of the object being replaced, passed back unchanged as the first argument to each
	 * responder.
	 */
	private final String cadid;

	public GuidoCEFRevisionPanel(String url, String cadid, String title) {
		super(url);
		this.cadid = cadid;
		setTitle(title);
	}

	public void addListener(GuidoCEFRevisionPanelResponder responder) {
		responders.add(responder);
	}

	@Override
	protected String onPageQuery(String request) throws Exception {
		JsonNode query = new JsonMapper().readTree(request);
		String command = query.path("command").asText();
		if (command.equals("OK")) {
			// findValue searches the whole query tree, so the first physicalid field at any depth
			// is used; without one, OK still closes the panel but notifies no responder.
			JsonNode id = query.findValue("physicalid");
			if (id != null)
				responders.forEach(r -> r.onRevisionSelected(cadid, id.asText()));
		}
		// dispose is queued on the Swing thread because this method runs on a page-query worker
		// thread; any other command leaves the panel open.
		if (command.equals("OK") || command.equals("Cancel"))
			SwingUtilities.invokeLater(this::dispose);
		return "";
	}
}
