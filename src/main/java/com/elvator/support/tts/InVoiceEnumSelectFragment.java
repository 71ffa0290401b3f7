/*
 * Shows a list of voice setting values under a caller-supplied prompt, and choosing one opens
 * InVoiceSettingActivity for that value. The refresh handler is only passed on to the base
 * fragment.
 */
package com.elvator.support.tts;

import android.content.Intent;

import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class InVoiceEnumSelectFragment extends CommonListFragment {

    private final IVoiceSetting[] settingItems;
    private final String prompt;

    public InVoiceEnumSelectFragment(CommonListActivity activity, IVoiceSetting[] settingItems, String prompt, RefreshRequestHandler refreshRequestHandler) {
        super(activity, refreshRequestHandler);
        this.settingItems = settingItems;
        this.prompt = prompt;
    }


    @Override
    public void fillListView(List<CommonItem> items) {
        for (IVoiceSetting voiceSetting : settingItems) {
            // Each item wraps one setting. Its invoker hands that same setting to the activity as
            // the SETTING_TYPE extra, so the activity knows which value was picked.
            items.add(new InVoiceSettingCommand(voiceSetting.getName(), new ICmdInvoker() {
                @Override
                public void onInvoke(Command cmd) {
                    Intent intent = new Intent(InVoiceEnumSelectFragment.this.mActivity, InVoiceSettingActivity.class);
                    intent.putExtra(InVoiceSettingActivity.SETTING_TYPE, voiceSetting);
                    InVoiceEnumSelectFragment.this.mActivity.startActivity(intent);
                }
            }, voiceSetting));
        }
    }

    @Override
    public String getPromptText() {
        return prompt;
    }
}
