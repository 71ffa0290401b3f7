package com.elvator.support.tts;

import java.io.Serializable;

/**
 * A voice setting value; it travels as an Intent extra to InVoiceSettingActivity.
 */
public interface IVoiceSetting extends Serializable {

	int getId();

	/**
	 * The plain name, without the voice tag.
	 */
	String getName();

	// The name with its voice tag, so it is heard in that voice.
	String getSpeakingString();
}
