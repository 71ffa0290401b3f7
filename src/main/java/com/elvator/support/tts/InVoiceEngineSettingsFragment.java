/*
 * Lists the voice engine modes and reacts to a pick. Each item's command id is the mode's index in
 * InVoiceEngine.values(), which onCmdItemClicked turns back into the mode. Most picks save the
 * mode in the shared InVoicePreference and then open a further screen or go back. The third-party
 * choice first queries the installed engines.
 */
package com.elvator.support.tts;

import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.support.Fusion;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class InVoiceEngineSettingsFragment extends CommonListFragment {

    /**
     * The same preference object is handed to every child screen opened from here, so their
     * changes all go to one place.
     */
    final InVoicePreference inVoicePreference;

    public InVoiceEngineSettingsFragment(CommonListActivity activity) {
        super(activity);
        inVoicePreference = new InVoicePreference(activity);
    }

    public InVoiceEngineSettingsFragment(CommonListActivity activity, InVoicePreference inVoicePreference) {
        super(activity);
        this.inVoicePreference = inVoicePreference;
    }

    /**
     * A two-item submenu built inline. The Chinese entry opens the setting screen with 1 and the
     * English entry with 2, and any other command id is ignored.
     */
    private void enterDoubleVoiceFragment() {
        mActivity.enter(new CommonListFragment(mActivity) {
            @Override
            public void fillListView(List<CommonItem> items) {
                items.add(new Command(0, "中文发音设置"));
                items.add(new Command(1, "英文发音设置"));
            }

            @Override
            public String getPromptText() {
                return "双语音发音设置界面";
            }

            @Override
            public void onCmdItemClicked(final Command cmd) {
                switch (cmd.cmdStrId) {
                    case 0:
                        mActivity.enter(new InVoiceSettingFragment(mActivity, inVoicePreference, 1));
                        break;
                    case 1:
                        mActivity.enter(new InVoiceSettingFragment(mActivity, inVoicePreference, 2));
                        break;
                }
            }
        });
    }

    private void enterThirdVoiceEngineFragment() {
        // A temporary TextToSpeech instance is created only to list the installed engines and is
        // shut down straight away.
        TextToSpeech tts = new TextToSpeech(mActivity, null);
        final List<TextToSpeech.EngineInfo> engines = tts.getEngines();
        tts.shutdown();
        // With no engines installed, a spoken notice is given instead of opening the picker.
        if (Fusion.isEmpty(engines)) {
            Fusion.syncTTS("您手机上未安装语音库");
        } else {
            mActivity.enter(new InVoiceThirdTTSFragment(mActivity, inVoicePreference, engines));
        }
    }

    @Override
    public void fillListView(List<CommonItem> items) {
        InVoiceEngine[] values = InVoiceEngine.values();
        // The loop index, not a running count, becomes the command id. Hiding Off therefore leaves
        // every id equal to its constant's ordinal.
        for (int i = 0; i < values.length; i++) {
            final InVoiceEngine engine = values[i];
            // Off is listed only when the preference allows it
            if (engine == InVoiceEngine.Off && !inVoicePreference.isOffEnable()) continue;
            // The anonymous subclass supplies the engine description as the detail text, and the
            // JSONField annotation keeps it out of fastjson serialization.
            items.add(new Command(i, engine.getName()) {
                @Override
                @JSONField(serialize = false)
                public String getDetailedIntro() {
                    return engine.getDesc();
                }
            });
        }
    }

    @Override
    public String getPromptText() {
        return "语音设置列表界面";
    }

    @Override
    public void onCmdItemClicked(final Command cmd) {
        // Reverses the mapping from fillListView; for example, id 3 selects FollowDMVoice.
        InVoiceEngine engine = InVoiceEngine.values()[cmd.cmdStrId];
        switch (engine) {
            case SingleVoice:
                inVoicePreference.setInVoiceEngine(engine);
                mActivity.enter(new InVoiceSettingFragment(mActivity, inVoicePreference));
                break;
            case DoubleVoice:
                inVoicePreference.setInVoiceEngine(engine);
                enterDoubleVoiceFragment();
                break;
            // The preference is not changed in this branch, which only opens the engine list.
            case ThirdVoice:
                enterThirdVoiceEngineFragment();
                break;
            case FollowDMVoice:
            case Off:
                inVoicePreference.setInVoiceEngine(engine);
                // These modes need no further settings, so the choice is confirmed aloud and the
                // screen closes.
                Fusion.syncForceTTS("设置成功");
                mActivity.back();
                break;
        }
    }
}
