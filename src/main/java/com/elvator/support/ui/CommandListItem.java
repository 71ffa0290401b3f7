package com.elvator.support.ui;

import com.elvator.common.Command;
import com.elvator.common.IRunnable;

/**
 * A Command that can carry its own click action: an OnClickedEvent, or an IRunnable whose false
 * result passes the click on to the fragment's onCmdItemClicked.
 */
public class CommandListItem extends Command {

	public interface OnClickedEvent {
		void onClicked(CommandListItem item);
	}

	private OnClickedEvent event;
	private IRunnable runnable;

	public CommandListItem(int cmdStrId, String cmdStr) {
		super(cmdStrId, cmdStr);
	}

	public CommandListItem(int cmdStrId, String cmdStr, String cmdDes) {
		super(cmdStrId, cmdStr, cmdDes);
	}

	public CommandListItem(String cmdStr, String cmdDes, IRunnable runnable) {
		super(0, cmdStr, cmdDes);
		this.runnable = runnable;
	}

	public CommandListItem(String cmdStr, String cmdDes, OnClickedEvent event) {
		super(0, cmdStr, cmdDes);
		this.event = event;
	}

	/**
	 * @return true when the item's own action handled the click
	 */
	boolean performClick() {
		// An event takes precedence over a runnable. Each constructor sets at most one of them.
		if (event != null) {
			event.onClicked(this);
			return true;
		}
		// With neither set the result is false, so the fragment's onCmdItemClicked handles the
		// click.
		return runnable != null && runnable.run();
	}
}
