/*
 * Receives the Command of an invoked list item; InVoiceSettingCommand passes itself here when
 * clicked.
 */
package com.elvator.support.tts;

import com.elvator.common.Command;

public interface ICmdInvoker {

	void onInvoke(Command cmd);
}
