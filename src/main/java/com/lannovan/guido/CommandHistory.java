package com.lannovan.guido;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Bounded list of recently entered commands that can be stepped through backwards and forwards.
 */
class CommandHistory {

	public static final int DEFAULT_HISTORY_SIZE = 16;

	/** Contains a list of recently entered commands, which the
	*** user can scroll through
	*/
	private LinkedList<String> recentCommands = new LinkedList<String>();

	/** An index that points to the recently entered command that can
	*** be called up by the up arrow on the keyboard
	*/
	private int recentCommandPos = 0;

	/** The maximum number of recent commands that are stored */
	private int maxSize = DEFAULT_HISTORY_SIZE;

	public CommandHistory() {
	}

	public CommandHistory(int max) {
		// Unlike setHistorySize, this does not reject zero or negative sizes.
		this.maxSize = max;
	}

	public void setHistorySize(int max) {
		// Sizes of zero or less are ignored; shrinking drops the oldest commands first.
		if(max > 0) {
			this.maxSize = max;
			while(this.recentCommands.size() > this.maxSize)
				this.recentCommands.remove(0);
			}
	}

	public int getHistorySize() {
		return this.maxSize;
	}

	public void pushCommand(String command) {

		String lastCmd = "";

		// Empty commands are not recorded and do not reset the browse position.
		if(command.length() == 0)return;

		if(this.recentCommands.size() > 0) {
			lastCmd = this.recentCommands.getLast();
		}

		// A command equal to the last one is not stored again, but the browse position is still
		// reset to the end.
		if(!command.equals(lastCmd)) {
			this.recentCommands.add(command);
			if(this.recentCommands.size() > this.maxSize)
				this.recentCommands.remove(0);
		}
		// Position one past the newest command, so the next step back returns the newest.
		this.recentCommandPos = this.recentCommands.size();
	}

	public String goBackOneCommand() {
		if(this.recentCommandPos > 0)this.recentCommandPos--;
		// Empty history gives an empty string.
		if(this.recentCommandPos >= this.recentCommands.size())return "";
		return this.recentCommands.get(this.recentCommandPos);
	}

	public String goForwardOneCommand() {
		if(this.recentCommandPos < this.recentCommands.size()-1)this.recentCommandPos++;
		// Returns an empty string only while the position is still past the end, before any step
		// back.
		if(this.recentCommandPos >= this.recentCommands.size())return "";
		return this.recentCommands.get(this.recentCommandPos);
	}

	public List<String> getRecentCommands(int maxCount) {
		Vector<String> values = new Vector<String>();
		Iterator<String> it = this.recentCommands.iterator();
		while(it.hasNext()) {
			values.add(it.next());
			// Returns the oldest commands first, up to maxCount; a maxCount of zero or less still
			// returns one.
			if(values.size() >= maxCount)
				break;
		}
		return values;
	}
}
