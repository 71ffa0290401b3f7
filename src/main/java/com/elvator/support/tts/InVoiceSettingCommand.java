package com.elvator.support.tts;

import com.elvator.support.ui.CommandListItem;

/**
 * A setting value in a list: focus speaks it in its own voice, a click hands it to the invoker.
 */
public class InVoiceSettingCommand extends CommandListItem {

	final IVoiceSetting setting;

	public InVoiceSettingCommand(String name, final ICmdInvoker invoker, IVoiceSetting setting) {
		// A click always reaches the invoker. Because of that, the fragment's onCmdItemClicked is
		// never called for these items.
		super(name, null, new OnClickedEvent() {
			@Override
			public void onClicked(CommandListItem item) {
				invoker.onInvoke(item);
			}
		});
		this.setting = setting;
	}

	@Override
	protected String getSpeakString() {
		// setting must not be null, because focusing the item reads it.
		return setting.getSpeakingString();
	}
}
