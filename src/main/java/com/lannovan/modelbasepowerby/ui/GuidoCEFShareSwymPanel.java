/*
 * Dialog around the community publish page: a publish query's fields go to every listener, the
 * returned media id answers the page, and publish or cancel then closes the dialog.
 */
package com.lannovan.modelbasepowerby.ui;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The community's publish page: its "publish" query (community, draft flag, thread title, content
 * type, title, description, illustration) goes to the listeners, whose media id is the answer.
 */
public class GuidoCEFShareSwymPanel extends GeoCEFBrowserDialog {
	private final List<GeoCEFShareFrameListener> listeners = new ArrayList<>();

	public GuidoCEFShareSwymPanel(String url) {
		super(url);
		ClientManager.getMLT().registerGuidoTranslation("PB_SHARE_IN_COMMUNITY", this::setTitle);
	}

	public void addListener(GeoCEFShareFrameListener listener) {
		listeners.add(listener);
	}

	@Override
	protected String onPageQuery(String request) throws Exception {
		JsonNode q = new JsonMapper().readTree(request);
		String event = q.path("event").asText();
		// Stays empty for any event other than publish, and when no listener is registered.
		String mediaId = "";
		// Each listener is called in turn, but only the last one's media id is kept; missing
		// fields read as empty text, false or 0 through path().
		if (event.equals("publish"))
			for (GeoCEFShareFrameListener l : listeners)
				mediaId = l.onPublishAction(q.path("communityId").asText(), q.path("isDraft").asBoolean(), q.path("threadTitle").asText(),
						q.path("contentType").asText(), q.path("title").asText(), q.path("description").asText(), q.path("illustration").asInt());
		// Closing is queued on the Swing thread since queries arrive on a worker thread; other
		// events leave the page open.
		if (event.equals("publish") || event.equals("cancel"))
			SwingUtilities.invokeLater(this::dispose);
		return mediaId;
	}
}
