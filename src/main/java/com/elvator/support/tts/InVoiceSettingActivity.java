package com.elvator.support.tts;

import android.content.Intent;
import android.os.Bundle;

import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

/**
 * The separate voice settings screen. Started again (singleTop) with SETTING_TYPE by
 * InVoiceEnumSelectFragment, it hands the chosen value to that list's RefreshRequestHandler and
 * goes back one level.
 */
public class InVoiceSettingActivity extends CommonListActivity {

	public static final String SETTING_TYPE = "SETTING_TYPE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen opens on the engine settings list.
		enter(new InVoiceEngineSettingsFragment(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent without the extra, or a current level without a handler, leaves the screen
		// unchanged.
		IVoiceSetting setting = (IVoiceSetting) intent.getSerializableExtra(SETTING_TYPE);
		CommonListFragment fragment = getCurrentFragment();
		if (setting != null && fragment != null && fragment.getRefreshRequestHandler() != null) {
			fragment.getRefreshRequestHandler().onRefreshRequest(setting);
			// The screen goes back only after the handler has taken the value, which leaves the
			// list where the choice was made.
			back();
		}
	}
}
