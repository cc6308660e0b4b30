/*
 * Publish callback of the share page; the string it returns is the media id sent back to the page.
 */
package com.lannovan.modelbasepowerby.ui;

public interface GeoCEFShareFrameListener {
	String onPublishAction(String communityId, boolean isDraft, String threadTitle, String contentType, String title, String description, int iIllustration);
}
