/*
 * Sends progress-bar start, update and end notices to the GUI channel for one progress id and text
 * fixed at construction. Each call refills a single shared message object with id, arguments and a
 * type string, then passes it to the channel. The channel is fetched once in the constructor, so
 * it must already be obtainable then.
 */
package com.lannovan.client;

import com.lannovan.gui.SSIGUIMessage;

public class ProgressManagerUtility {

	private SSIGUIMessage msg = new SSIGUIMessage();
	private ClientSSIGUIChannel channel;
	private int progressId;
	private String progressText;
	
	public ProgressManagerUtility(int _id, String _progressText){
		progressId = _id;
		progressText = _progressText;
		
		// The returned instance is discarded; the call only precedes the static channel lookup.
		ClientManager.getSharedInstance();
		channel = ClientManager.getSSIGUIChannel();
	}
	
	public void ProgressEnd() {
		
		msg.setId(progressId);
		msg.setArgs(progressText);
		msg.setType("END PROGRESSBAR");
		channel.ssiguiIncoming(msg);
	
	}
	public void ProgressStart() {
	
		msg.setId(progressId);
		msg.setArgs(progressText);
		msg.setType("START PROGRESSBAR");
		channel.ssiguiIncoming(msg);
	}
	
	public void updateProgressBar(int updatedValue) {
		
		msg.setId(progressId);
		msg.setArgs(progressText);
		msg.setType("PROGRESS UPDATE");
		// This second setArgs replaces the text set above, so the update carries only the value,
		// e.g. 42 is sent as "42".
		msg.setArgs(String.valueOf(updatedValue));
		channel.ssiguiIncoming(msg);
	}
	/**
	 * Uses the given text for this start notice only; the stored progressText stays unchanged.
	 */
	public void ProgressStart(String updatedText) {
		
		msg.setId(progressId);
		msg.setArgs(updatedText);
		msg.setType("START PROGRESSBAR");
		channel.ssiguiIncoming(msg);
	}
	
}
