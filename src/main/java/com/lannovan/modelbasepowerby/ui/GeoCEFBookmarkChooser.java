/*
 * Wraps the platform bookmark page in a dialog: each folder-selection query from the page records
 * the folder's id and label, and Apply, Apply All or Cancel report to the listeners and then close
 * the dialog.
 */
package com.lannovan.modelbasepowerby.ui;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * Lets the user pick a bookmark folder on the platform page; Apply (or Apply All, offered when
 * several rows were selected) hands its id and label to the listeners, Cancel just closes.
 */
public class GeoCEFBookmarkChooser extends GeoCEFBrowserDialog {
	private final List<GeoCEFBookmarkFrameListener> listeners = new ArrayList<>();
	/**
	 * Empty until the page reports a bookmark selection, so Apply before that hands empty strings
	 * to the listeners; a later selection overwrites the earlier one.
	 */
	private String folderID = "";
	private String folderLabel = "";

	public GeoCEFBookmarkChooser(String url, int[] selectedRows) {
		// An empty or one-row selection counts as a single target, so Apply All appears only for
		// two or more rows, e.g. rows {2, 5}.
		this(url, selectedRows.length <= 1);
	}

	public GeoCEFBookmarkChooser(String url, boolean singleTarget) {
		super(url);
		setTitle("Bookmark");
		JButton apply = new JButton("Apply");
		apply.addActionListener(e -> {
			listeners.forEach(l -> l.onClickApplyAction(folderID, folderLabel));
			dispose();
		});
		buttons.add(apply);
		// The Apply All button exists only in the multi-target case; both apply buttons pass the
		// same folder id and label.
		if (!singleTarget) {
			JButton applyAll = new JButton("Apply All");
			applyAll.addActionListener(e -> {
				listeners.forEach(l -> l.onClickApplyAllAction(folderID, folderLabel));
				dispose();
			});
			buttons.add(applyAll);
		}
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> {
			listeners.forEach(GeoCEFBookmarkFrameListener::onClickCancelAction);
			dispose();
		});
		buttons.add(cancel);
	}

	public void addListener(GeoCEFBookmarkFrameListener listener) {
		listeners.add(listener);
	}

	@Override
	protected String onPageQuery(String request) throws Exception {
		// Only queries whose text contains this exact fragment, with no spaces around the colon,
		// are parsed; every other query is answered with an empty string and changes nothing.
		if (request.contains("\"event\":\"FolderEditor.Public.Bookmark\"")) {
			// ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single JSON value bind where the request type
			// expects an array or collection.
			GeoCEFRequest bookmark = JsonMapper.builder().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY).build()
					.readValue(request, GeoCEFRequest.class);
			folderID = bookmark.getFolderID();
			folderLabel = bookmark.getFolderLabel();
		}
		return "";
	}
}
