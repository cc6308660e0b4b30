package com.lannovan.modelbasepowerby.ui;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The drive's folder picker: the folder the page reports as chosen (display name, object id,
 * file name) goes to the listeners on OK; Cancel reports the cancel.
 */
public class GeoCEF3DDriveFolderSelector extends GeoCEFBrowserDialog {
	private final List<GeoCEF3DDriveFrameListener> listeners = new ArrayList<>();

	public GeoCEF3DDriveFolderSelector(String url) {
		super(url);
		ClientManager.getMLT().registerGuidoTranslation("PB_3DDRIVE_FOLDER", this::setTitle);
	}

	public void addListener(GeoCEF3DDriveFrameListener listener) {
		listeners.add(listener);
	}

	@Override
	protected String onPageQuery(String request) throws Exception {
		JsonNode q = new JsonMapper().readTree(request);
		// An absent field reads as empty text, so an unknown or missing event is answered with ""
		// and does nothing.
		String event = q.path("event").asText();
		if (event.equals("ok")) {
			// Only the first item counts. A missing item or field gives empty strings, not null.
			JsonNode item = q.path("items").path(0);
			// Queries run off the Swing thread, so the listeners and the dispose are moved onto
			// it.
			SwingUtilities.invokeLater(() -> {
				listeners.forEach(l -> l.onClickOkAction(item.path("displayName").asText(), item.path("id").asText(), item.path("fileName").asText()));
				dispose();
			});
		} else if (event.equals("cancel"))
			SwingUtilities.invokeLater(() -> {
				listeners.forEach(GeoCEF3DDriveFrameListener::onClickCancelAction);
				dispose();
			});
		return "";
	}
}
