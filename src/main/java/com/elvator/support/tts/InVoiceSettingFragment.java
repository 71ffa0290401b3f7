/*
 * Builds a list screen of eight text-to-speech settings: role, speed, volume, pitch, number, word,
 * style and effect. Each setting is one integer in an InVoicePreference, stored under a key picked
 * by mode. The constructor reads every value once, falling back to defaults, and creates the items
 * that fillListView later adds. Speed, volume and pitch open SelectorWidget, and onActivityResult
 * matches the returned result by request code. The other five enter an InVoiceEnumSelectFragment
 * whose handler maps the chosen id back to an enum. Each accepted change writes the preference,
 * calls InVoiceHelper.reloadPrefix, updates the item's text and calls refreshModel.
 */
package com.elvator.support.tts;

import android.content.Intent;

import com.elvator.common.CommonItem;
import com.elvator.common.SelectorWidget;
import com.elvator.common.SpeakManager;
import com.elvator.support.R;
import com.elvator.support.Fusion;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class InVoiceSettingFragment extends CommonListFragment {

    /**
     * Shared store for all eight values; every handler below reads and writes it only through
     * preKeys.
     */
    final InVoicePreference inVoicePreference;
    /**
     * 1 and 2 pick their own key sets; any other value, including the 0 passed by the two-argument
     * constructor, picks the default set, and 2 also narrows the role choices.
     */
    final int mode;
    /**
     * Fixed layout: 0 role, 1 speed, 2 volume, 3 pitch, 4 number, 5 word, 6 style, 7 effect; every
     * getInt and putInt indexes this array, so all three branches must keep the same order.
     */
    String[] preKeys;
    /**
     * Read once in the constructor to seed the item text; later selector results update the
     * preference and the item but not these three fields.
     */
    private int speed;
    private int volume;
    private int pitch;
    /**
     * Given a non-null value in the constructor; the matching picker callback reassigns it.
     */
    InVoiceRoler role;
    InVoiceNumber number;
    InVoiceWord word;
    InVoiceStyle style;
    InVoiceEffect effect;

    public InVoiceSettingFragment(CommonListActivity activity,
                                  InVoicePreference preference) {
        // Delegates with mode 0, which falls through to the default key set.
        this(activity, preference, 0);
    }

    public InVoiceSettingFragment(CommonListActivity activity,
                                  InVoicePreference inVoicePreference, int mode) {
        super(activity);
        this.inVoicePreference = inVoicePreference;
        this.mode = mode;
        if (mode == 1) {
            preKeys = new String[]{inVoicePreference.PRE_CN_ROLE,
                    inVoicePreference.PRE_CN_SEED, inVoicePreference.PRE_CN_VOLUME,
                    inVoicePreference.PRE_CN_PITCH, inVoicePreference.PRE_CN_NUMBER,
                    inVoicePreference.PRE_CN_WORD, inVoicePreference.PRE_CN_STYLE,
                    inVoicePreference.PRE_CN_EFFECT};
        } else if (mode == 2) {
            preKeys = new String[]{inVoicePreference.PRE_EN_ROLE,
                    inVoicePreference.PRE_EN_SEED, inVoicePreference.PRE_EN_VOLUME,
                    inVoicePreference.PRE_EN_PITCH, inVoicePreference.PRE_EN_NUMBER,
                    inVoicePreference.PRE_EN_WORD, inVoicePreference.PRE_EN_STYLE,
                    inVoicePreference.PRE_EN_EFFECT};
        } else {
            preKeys = new String[]{inVoicePreference.PRE_ROLE,
                    inVoicePreference.PRE_SEED, inVoicePreference.PRE_VOLUME,
                    inVoicePreference.PRE_PITCH, inVoicePreference.PRE_NUMBER,
                    inVoicePreference.PRE_WORD, inVoicePreference.PRE_STYLE,
                    inVoicePreference.PRE_EFFECT};
        }

        // Defaults when a key is absent are speed 4, volume 8 and pitch 5; the same defaults are
        // repeated in the click handlers and onActivityResult and must stay in step.
        speed = inVoicePreference.getInt(preKeys[1], 4);
        volume = inVoicePreference.getInt(preKeys[2], 8);
        pitch = inVoicePreference.getInt(preKeys[3], 5);

        // An unknown stored id makes getById return null, so each enum falls back to a fixed
        // constant; for role that constant is chosen separately from the default id 3.
        role = InVoiceRoler.getById(inVoicePreference.getInt(preKeys[0], 3));
        if (null == role) {
            role = InVoiceRoler.XIAOYAN;
        }

        number = InVoiceNumber.getById(inVoicePreference.getInt(preKeys[4], 0));
        if (null == number) {
            number = InVoiceNumber.AUTO;
        }

        word = InVoiceWord.getById(inVoicePreference.getInt(preKeys[5], 0));
        if (null == word) {
            word = InVoiceWord.AUTO;
        }

        // Style's default id 1 equals InVoiceStyle.AUTO's id, so an absent key and the null
        // fallback both end up as AUTO.
        style = InVoiceStyle.getById(inVoicePreference.getInt(preKeys[6], 1));
        if (null == style) {
            style = InVoiceStyle.AUTO;
        }

        effect = InVoiceEffect.getById(inVoicePreference.getInt(preKeys[7], 0));
        if (null == effect) {
            effect = InVoiceEffect.AUTO;
        }

        // The event fields used here are instance initializers, which Java runs right after
        // super(activity) returns and before this body, so they are already set although declared
        // further down.
        roleItem = new CommandListItem(mActivity.getString(R.string.list_item_voice_role),
                role.getName(), roleEvent);

        numbericItem = new CommandListItem(mActivity.getString(R.string.list_item_voice_numberic),
                number.getName(), numbericEvent);

        wordItem = new CommandListItem(mActivity.getString(R.string.list_item_voice_word),
                word.getName(), wordEvent);

        styleItem = new CommandListItem(mActivity.getString(R.string.list_item_voice_style),
                style.getName(), styleEvent);

        effectItem = new CommandListItem(mActivity.getString(R.string.list_item_voice_effect),
                effect.getName(), effectEvent);

        // Numeric settings show their raw value as text, so a fresh preference shows 4, 8 and 5.
        speedItem = new CommandListItem(mActivity.getString(R.string.list_item_voice_speed), String.valueOf(speed), speedEvent);
        volumeItem = new CommandListItem(mActivity.getString(R.string.list_item_voice_volume), String.valueOf(volume), volumeEvent);
        pitchItem = new CommandListItem(mActivity.getString(R.string.list_item_voice_pitch), String.valueOf(pitch), pitchEvent);
    }

    /**
     * Built once in the constructor; handlers change their cmdDes in place and call refreshModel
     * instead of rebuilding the list.
     */
    private final CommandListItem roleItem;

    private final CommandListItem numbericItem;

    private final CommandListItem wordItem;

    private final CommandListItem styleItem;

    private final CommandListItem effectItem;

    private final CommandListItem speedItem;
    private final CommandListItem volumeItem;
    private final CommandListItem pitchItem;

    @Override
    public void fillListView(List<CommonItem> itemList) {
        // Display order differs from preKeys order: role first, then the three numeric items, then
        // the four remaining enums.
        itemList.add(roleItem);
        itemList.add(speedItem);
        itemList.add(volumeItem);
        itemList.add(pitchItem);
        itemList.add(numbericItem);
        itemList.add(wordItem);
        itemList.add(styleItem);
        itemList.add(effectItem);
    }

    @Override
    public String getPromptText() {
        // A fixed literal, unlike the item labels, which come from string resources.
        return "独立语音设置";
    }

    /**
     * Request codes 4, 5 and 6 must stay distinct, because onActivityResult tells the three
     * selector results apart only by them.
     */
    public static final int GET_VOICE_VOLUME_VALUE_RESULT = 4;

    CommandListItem.OnClickedEvent volumeEvent = new CommandListItem.OnClickedEvent() {

        @Override
        public void onClicked(CommandListItem item) {
            // One selector counting 1 to 10, starting at the stored volume or 8; the choice comes
            // back as SelectResult1 under request code 4.
            Intent intent = new Intent(mActivity, SelectorWidget.class);
            intent.putExtra("Selectors", 1);
            intent.putExtra("StartValue1", 1);
            intent.putExtra("EndValue1", 10);
            intent.putExtra(
                    "CurrentValue1",
                    inVoicePreference.getInt(preKeys[2], 8));
            intent.putExtra("CounterPrompt1",
                    ",请设置发音音量 ");
            intent.putExtra("SpecialForVoiceVolume", true);
            intent.putExtra("NextValueWithLimit", true);
            mActivity.startActivityForResult(intent,
                    GET_VOICE_VOLUME_VALUE_RESULT);

        }
    };

    public static final int GET_VOICE_SPEED_VALUE_RESULT = 5;

    CommandListItem.OnClickedEvent speedEvent = new CommandListItem.OnClickedEvent() {

        @Override
        public void onClicked(CommandListItem item) {
            Intent intent = new Intent(mActivity, SelectorWidget.class);
            intent.putExtra("Selectors", 1);
            // Unlike volume and pitch, speed starts at 0, so 0 to 10 offers eleven values.
            intent.putExtra("StartValue1", 0);
            intent.putExtra("SpecialForVoiceSpeed", true);
            intent.putExtra("EndValue1", 10);
            intent.putExtra(
                    "CurrentValue1",
                    inVoicePreference.getInt(preKeys[1], 4));
            intent.putExtra("CounterPrompt1",
                    ",请设置发音速度 ");
            intent.putExtra("NextValueWithLimit", true);
            mActivity.startActivityForResult(intent,
                    GET_VOICE_SPEED_VALUE_RESULT);
        }
    };

    public static final int GET_VOICE_PITCH_VALUE_RESULT = 6;

    CommandListItem.OnClickedEvent pitchEvent = new CommandListItem.OnClickedEvent() {

        @Override
        public void onClicked(CommandListItem item) {
            // Same contract as volume, with range 1 to 10 and default 5, returning under request
            // code 6.
            Intent intent = new Intent(mActivity, SelectorWidget.class);
            intent.putExtra("Selectors", 1);
            intent.putExtra("StartValue1", 1);
            intent.putExtra("EndValue1", 10);
            intent.putExtra(
                    "CurrentValue1",
                    inVoicePreference.getInt(preKeys[3], 5));
            intent.putExtra("CounterPrompt1",
                    ",请设置发音音调 ");
            intent.putExtra("SpecialForVoicePitch", true);
            intent.putExtra("NextValueWithLimit", true);
            mActivity.startActivityForResult(intent,
                    GET_VOICE_PITCH_VALUE_RESULT);
        }
    };

    CommandListItem.OnClickedEvent roleEvent = new CommandListItem.OnClickedEvent() {

        @Override
        public void onClicked(final CommandListItem item) {
            // mode 2 lists only the last 8 roles, other modes the first 18
            boolean sepcial = mode == 2;
            // Walks every constant in declaration order, so the split depends on the enum's
            // ordering: index 17 goes to the other modes, index 18 to mode 2.
            InVoiceRoler[] rolers = InVoiceRoler.values();
            InVoiceRoler[] validRolers = new InVoiceRoler[sepcial ? 8 : 18];
            boolean supportNew = InVoiceRoler.isRoleHDSupport(mActivity);
            for (int index = 0, count = 0; index < rolers.length; index++) {
                InVoiceRoler r = rolers[index];
                // Applied to every constant, listed or not; enum constants are shared singletons,
                // so the flag is seen wherever InVoiceRoler is used.
                r.setSupport(supportNew);
                if (sepcial) {
                    if (index >= 18) {
                        validRolers[count++] = r;
                    }
                } else {
                    if (index < 18) {
                        validRolers[count++] = r;
                    }
                }
            }
            mActivity.enter(new InVoiceEnumSelectFragment(mActivity, validRolers, mActivity.getString(R.string.list_item_voice_role_prompt),
                    new CommonListFragment.RefreshRequestHandler() {
                        @Override
                        public void onRefreshRequest(Object obj) {
                            if (obj instanceof IVoiceSetting) {
                                int id = ((IVoiceSetting) obj).getId();
                                // Re-resolving by id turns the picked IVoiceSetting into an
                                // InVoiceRoler; a null result skips everything below.
                                role = InVoiceRoler.getById(id);
                                if (null != role) {
                                    // An HD role without support is refused with a spoken message,
                                    // and neither the preference nor the item text changes.
                                    if (InVoiceRoler.isRoleHD(role.getId()) && !role.isSupport()) {
                                        Fusion.syncTTS("请安装最新版晨光助手后再试!");
                                    } else {
                                        // Store first, then reload, so reloadPrefix sees the new
                                        // id before the list is redrawn.
                                        inVoicePreference.putInt(preKeys[0], role.getId());
                                        InVoiceHelper.reloadPrefix(inVoicePreference);
                                        item.cmdDes = role.getName();
                                        refreshModel();
                                    }
                                }
                            }
                        }
                    }));
        }
    };

    CommandListItem.OnClickedEvent numbericEvent = new CommandListItem.OnClickedEvent() {

        @Override
        public void onClicked(final CommandListItem item) {
            // Offers every InVoiceNumber constant; the handler follows the same resolve, store,
            // reload, relabel and refresh sequence as the other enum settings, writing to
            // preKeys[4].
            mActivity.enter(new InVoiceEnumSelectFragment(mActivity, InVoiceNumber.values(), mActivity.getString(R.string.list_item_voice_numberic),
                    new CommonListFragment.RefreshRequestHandler() {
                        @Override
                        public void onRefreshRequest(Object obj) {
                            if (obj instanceof IVoiceSetting) {
                                int id = ((IVoiceSetting) obj).getId();
                                number = InVoiceNumber.getById(id);
                                if (null != number) {
                                    inVoicePreference.putInt(preKeys[4], number.getId());
                                    InVoiceHelper.reloadPrefix(inVoicePreference);
                                    item.cmdDes = number.getName();
                                    refreshModel();
                                }
                            }
                        }
                    }));
        }
    };

    CommandListItem.OnClickedEvent wordEvent = new CommandListItem.OnClickedEvent() {

        @Override
        public void onClicked(final CommandListItem item) {
            mActivity.enter(new InVoiceEnumSelectFragment(mActivity, InVoiceWord.values(), mActivity.getString(R.string.list_item_voice_word),
                    new CommonListFragment.RefreshRequestHandler() {
                        @Override
                        public void onRefreshRequest(Object obj) {
                            if (obj instanceof IVoiceSetting) {
                                int id = ((IVoiceSetting) obj).getId();
                                word = InVoiceWord.getById(id);
                                if (null != word) {
                                    inVoicePreference.putInt(preKeys[5], word.getId());
                                    InVoiceHelper.reloadPrefix(inVoicePreference);
                                    item.cmdDes = word.getName();
                                    refreshModel();
                                }
                            }
                        }
                    }));
        }
    };

    CommandListItem.OnClickedEvent styleEvent = new CommandListItem.OnClickedEvent() {

        @Override
        public void onClicked(final CommandListItem item) {
            // Offers both InVoiceStyle constants; the chosen id is written under preKeys[6].
            mActivity.enter(new InVoiceEnumSelectFragment(mActivity, InVoiceStyle.values(), mActivity.getString(R.string.list_item_voice_style),
                    new CommonListFragment.RefreshRequestHandler() {
                        @Override
                        public void onRefreshRequest(Object obj) {
                            if (obj instanceof IVoiceSetting) {
                                int id = ((IVoiceSetting) obj).getId();
                                style = InVoiceStyle.getById(id);
                                if (null != style) {
                                    inVoicePreference.putInt(preKeys[6], style.getId());
                                    InVoiceHelper.reloadPrefix(inVoicePreference);
                                    item.cmdDes = style.getName();
                                    refreshModel();
                                }
                            }
                        }
                    }));
        }
    };

    CommandListItem.OnClickedEvent effectEvent = new CommandListItem.OnClickedEvent() {

        @Override
        public void onClicked(final CommandListItem item) {
            mActivity.enter(new InVoiceEnumSelectFragment(mActivity, InVoiceEffect.values(), mActivity.getString(R.string.list_item_voice_effect),
                    new CommonListFragment.RefreshRequestHandler() {
                        @Override
                        public void onRefreshRequest(Object obj) {
                            if (obj instanceof IVoiceSetting) {
                                int id = ((IVoiceSetting) obj).getId();
                                effect = InVoiceEffect.getById(id);
                                if (null != effect) {
                                    inVoicePreference.putInt(preKeys[7],
                                            effect.getId());
                                    InVoiceHelper.reloadPrefix(inVoicePreference);
                                    item.cmdDes = effect.getName();
                                    refreshModel();
                                }
                            }
                        }
                    }));
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GET_VOICE_VOLUME_VALUE_RESULT:
                if (resultCode == CommonListActivity.RESULT_OK) {
                    // If an OK result lacks SelectResult1, the stored value, or 8 when absent, is
                    // written back unchanged.
                    int vcapacity = data.getIntExtra("SelectResult1",
                            inVoicePreference.getInt(preKeys[2], 8));

                    inVoicePreference.putInt(preKeys[2], vcapacity);
                    InVoiceHelper.reloadPrefix(inVoicePreference);
                    SpeakManager.getInstance().speak("音量设置成功");
                    // Item text is re-read from the preference rather than taken from vcapacity.
                    volumeItem.cmdDes = String.valueOf(inVoicePreference.getInt(preKeys[2], 8));
                    refreshModel();
                } else {
                    // Any non-OK result, such as a cancelled selector, stores nothing and only
                    // announces the cancellation, queued rather than spoken at once.
                    SpeakManager.getInstance().speakQueued("取消设置");
                }
                break;
            case GET_VOICE_SPEED_VALUE_RESULT:
                if (resultCode == CommonListActivity.RESULT_OK) {
                    // Same flow as volume, using preKeys[1] and default 4.
                    int vspeed = data.getIntExtra("SelectResult1",
                            inVoicePreference.getInt(preKeys[1], 4));

                    inVoicePreference.putInt(preKeys[1], vspeed);
                    InVoiceHelper.reloadPrefix(inVoicePreference);
                    SpeakManager.getInstance().speak("语速设置成功");
                    speedItem.cmdDes = String.valueOf(inVoicePreference.getInt(preKeys[1], 4));
                    refreshModel();
                } else {
                    SpeakManager.getInstance().speakQueued("取消设置");
                }
                break;
            case GET_VOICE_PITCH_VALUE_RESULT:
                if (resultCode == CommonListActivity.RESULT_OK) {
                    // Same flow as volume, using preKeys[3] and default 5.
                    int vpitch = data.getIntExtra("SelectResult1",
                            inVoicePreference.getInt(preKeys[3], 5));

                    inVoicePreference.putInt(preKeys[3], vpitch);
                    InVoiceHelper.reloadPrefix(inVoicePreference);
                    SpeakManager.getInstance().speak("音调设置成功");
                    pitchItem.cmdDes = String.valueOf(inVoicePreference.getInt(preKeys[3], 5));
                    refreshModel();
                } else {
                    SpeakManager.getInstance().speakQueued("取消设置");
                }
                break;
            default:
                break;
        }
    }

}
