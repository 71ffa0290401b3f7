/*
 * Shows and edits the settings of a third-party Android text-to-speech engine: which installed
 * engine is used, plus speaking speed, volume and pitch, all read from and written to the shared
 * InVoicePreference. fillListView builds four commands with ids 0 to 3, and onCmdItemClicked
 * switches on those same ids. Id 0 opens a nested list for picking an engine. The others open
 * number pickers that play a spoken sample of each candidate value, then save the chosen value and
 * rebuild the list. Every sample goes through speakSample, which fills in stored values for any
 * setting that was not passed.
 */
package com.elvator.support.tts;

import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.common.SpeakManager;
import com.elvator.support.Fusion;
import com.elvator.support.app.NumberPickDialog;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class InVoiceThirdTTSFragment extends CommonListFragment {

	final InVoicePreference inVoicePreference;
	final List<TextToSpeech.EngineInfo> engineInfos;

	public InVoiceThirdTTSFragment(CommonListActivity activity, InVoicePreference inVoicePreference, List<TextToSpeech.EngineInfo> engineInfos) {
		super(activity);
		this.inVoicePreference = inVoicePreference;
		this.engineInfos = engineInfos;
	}

	/**
	 * Any null or empty argument is taken from the stored preference. The string sent to
	 * SpeakManager starts with speed, volume and pitch tags, then the announced value, then the
	 * sample text. For example, speed "5" with stored volume 7 and pitch 3 gives "[s5][v7][t3]5，"
	 * followed by the default sentence.
	 */
	final void speakSample(String name, String speed, String volume, String accent, String speakText) {
		StringBuilder builder = new StringBuilder();

		// The last explicitly given value is announced before the sample text
		String changedValue = null;
		if (TextUtils.isEmpty(name)) {
			name = inVoicePreference.getThirdTtsName();
		}
		if (TextUtils.isEmpty(speed)) {
			speed = String.valueOf(inVoicePreference.getThirdTtsSpeed());
		} else {
			changedValue = speed;
		}
		if (TextUtils.isEmpty(volume)) {
			volume = String.valueOf(inVoicePreference.getThirdTtsVolume());
		} else {
			changedValue = volume;
		}
		if (TextUtils.isEmpty(accent)) {
			accent = String.valueOf(inVoicePreference.getThirdTtsPitch());
		} else {
			changedValue = accent;
		}

		if (TextUtils.isEmpty(speakText)) {
			speakText = "这是一段语音测试！";
		}

		builder.append("[s").append(speed).append("]");
		builder.append("[v").append(volume).append("]");
		builder.append("[t").append(accent).append("]");
		if (changedValue != null) {
			builder.append(changedValue).append("，");
		}
		builder.append(speakText);

		SpeakManager.getInstance().speakFileAsync(name, builder.toString(), 2,
				null);
	}

	@Override
	public void fillListView(List<CommonItem> lst) {
		// The preference stores the engine's package name. If it matches an installed engine, the
		// readable label is shown instead; if nothing matches, the raw stored name is shown.
		String thirdTtsName = inVoicePreference.getThirdTtsName();
		for (int i = 0; i < engineInfos.size(); i++) {
			TextToSpeech.EngineInfo info = engineInfos.get(i);
			if (TextUtils.equals(info.name, thirdTtsName)) {
				thirdTtsName = info.label;
				break;
			}
		}
		lst.add(new Command(0, "发音角色", thirdTtsName));
		lst.add(new Command(1, "发音速度", String.valueOf(inVoicePreference.getThirdTtsSpeed())));
		lst.add(new Command(2, "读屏音量", String.valueOf(inVoicePreference.getThirdTtsVolume())));
		lst.add(new Command(3, "读屏音调", String.valueOf(inVoicePreference.getThirdTtsPitch())));
	}

	@Override
	public String getPromptText() {
		return "语音设置界面";
	}

	@Override
	public void onCmdItemClicked(final Command cmd) {
		switch (cmd.cmdStrId) {
			case 0: {
				// Each item's id is its index in engineInfos, so onCmdItemClicked below can use
				// cmd.cmdStrId directly as a list index.
				CommonListFragment fragment = new CommonListFragment(mActivity) {
					@Override
					public void fillListView(List<CommonItem> lst) {
						for (int i = 0; i < engineInfos.size(); i++) {
							final TextToSpeech.EngineInfo info = engineInfos.get(i);
							lst.add(new Command(i, info.label) {
								@Override
								public boolean isClickable() {
									return false;
								}

								@Override
								@JSONField(serialize = false)
								protected String getSpeakString() {
									speakSample(info.name, null, null, null, info.label);
									return "";
								}
							});
						}
					}

					@Override
					public String getPromptText() {
						return "语音库选择界面，请选择要使用的语音库";
					}

					@Override
					public void onCmdItemClicked(Command cmd) {
						TextToSpeech.EngineInfo info = engineInfos.get(cmd.cmdStrId);
						// Saving the engine also sets the engine type to ThirdVoice; after the
						// confirmation is spoken, the screen returns to the settings list.
						inVoicePreference.setInVoiceEngine(InVoiceEngine.ThirdVoice, info.name);
						Fusion.syncForceTTS("设置成功");
						mActivity.back();
					}
				};
				mActivity.enter(fragment);
			}
			break;
			case 1: {
				// cmd.cmdDes is always the numeric text written by fillListView, so
				// Integer.valueOf gets a valid starting value. The allowed range runs from 0 to
				// the preference's maximum speed.
				NumberPickDialog dialog = new NumberPickDialog(mActivity, "请设置发音速度，当前发音速度为" + cmd.cmdDes, 0, inVoicePreference.getMaxThirdTtsSpeed(), Integer.valueOf(cmd.cmdDes), new NumberPickDialog.onNumberPickListener() {
					@Override
					public void onResult(int value) {
						inVoicePreference.setThirdTtsSpeed(value);
						Fusion.syncForceTTS("设置成功");
						// Rebuilding the list makes the entry show the newly saved value.
						refreshFragment();
					}
				}) {
					@Override
					protected void promptValue(String input) {
						speakSample(null, input, null, null, null);
					}
				};
				dialog.show();

			}
			break;
			case 2: {
				// Unlike speed and pitch, volume starts at 1, so it cannot be set to 0 here.
				NumberPickDialog dialog = new NumberPickDialog(mActivity, "请设置读屏音量，当前读屏音量为" + cmd.cmdDes, 1, 10, Integer.valueOf(cmd.cmdDes), new NumberPickDialog.onNumberPickListener() {
					@Override
					public void onResult(int value) {
						inVoicePreference.setThirdTtsVolume(value);
						Fusion.syncForceTTS("设置成功");
						refreshFragment();
					}
				}) {
					@Override
					protected void promptValue(String input) {
						speakSample(null, null, input, null, null);
					}
				};
				dialog.show();
			}
			break;
			case 3: {
				NumberPickDialog dialog = new NumberPickDialog(mActivity, "请设置读屏音调，当前读屏音调为" + cmd.cmdDes, 0, 10, Integer.valueOf(cmd.cmdDes), new NumberPickDialog.onNumberPickListener() {
					@Override
					public void onResult(int value) {
						inVoicePreference.setThirdTtsPitch(value);
						Fusion.syncForceTTS("设置成功");
						refreshFragment();
					}
				}) {
					@Override
					protected void promptValue(String input) {
						speakSample(null, null, null, input, null);
					}
				};
				dialog.show();
			}
			break;
			default:
				break;
		}
	}
}
