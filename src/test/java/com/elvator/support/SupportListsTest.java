/*
 * Runs three support screens and checks what each stores, calls or sends. The voice settings write
 * preferences through a SelectorWidget round trip. The sync list calls its backup handler only
 * once an auth token is set. The feedback list posts to StockServer. setUp uses Host.install to
 * empty the shared speak binder and start the servers, then binds SpeakManager to that binder, so
 * each test reads only its own speech.
 */
package com.elvator.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.common.SelectorWidget;
import com.elvator.common.SpeakManager;
import com.elvator.support.app.InputDialog;
import com.elvator.support.auth.DAuth;
import com.elvator.support.auth.syncv1.IOnBackupHandler;
import com.elvator.support.auth.syncv1.SyncFragment;
import com.elvator.support.auth.syncv1.SyncType;
import com.elvator.support.feedback.FeedbackList;
import com.elvator.support.tts.InVoiceEngine;
import com.elvator.support.tts.InVoiceHelper;
import com.elvator.support.tts.InVoicePreference;
import com.elvator.support.tts.InVoiceSettingActivity;
import com.elvator.support.ui.CommonListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.Host;
import stubs.StockServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportListsTest {

	@Before
	public void setUp() {
		Host.install();
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
	}

	@Test
	public void voiceSettingsStoreSpeedRoleAndEngine() {
		ActivityController<InVoiceSettingActivity> controller = Robolectric.buildActivity(InVoiceSettingActivity.class).setup();
		InVoiceSettingActivity activity = controller.get();
		ShadowActivity shadow = shadowOf(activity);
		activity.mListView.performItemClick(null, 0, 0); // 使用单语音
		InVoicePreference pref = new InVoicePreference(activity);
		assertEquals(InVoiceEngine.SingleVoice, pref.getInVoiceEngine());

		activity.mListView.performItemClick(null, 1, 1); // 语速 4 -> SelectorWidget
		// The speed row opens SelectorWidget for a result. Since Robolectric does not start that
		// activity, the test builds it from the captured intent itself.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		SelectorWidget widget = Robolectric.buildActivity(SelectorWidget.class, pick.intent).setup().get();
		widget.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		// DPAD_DOWN then a centre key-up is expected to pick the next speed, 5, and finish with
		// RESULT_OK.
		widget.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(Activity.RESULT_OK, shadowOf(widget).getResultCode());
		// Feeds the widget's result back to the settings activity as if the widget had returned,
		// which is how the new speed reaches the preferences.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(widget).getResultIntent());

		activity.mListView.performItemClick(null, 0, 0); // 发音人
		activity.mListView.performItemClick(null, 2, 2); // 宇峰（男声）, id 4
		// Choosing a speaker starts the same activity again with an intent. newIntent delivers it
		// to the running instance instead of building a new one.
		Intent chosen = shadow.getNextStartedActivity();
		assertEquals(InVoiceSettingActivity.class.getName(), chosen.getComponent().getClassName());
		controller.newIntent(chosen);

		// The defaults 4 and 3 differ from the expected 5 and 4, so each check fails if nothing
		// was stored.
		assertEquals(5, pref.getInt(pref.PRE_SEED, 4));
		assertEquals(4, pref.getInt(pref.PRE_ROLE, 3));
		assertEquals("[m4][s5][v8][t5][n0][h0][f1][e0]", InVoiceHelper.getPrefix());
		assertEquals("独立语音设置", activity.getCurrentFragment().getPromptText());
		assertEquals("宇峰（男声）", ((Command) activity.getCurrentFragment().getListModel().get(0)).cmdDes);
	}

	@Test
	public void syncRefusesBackupWithoutLogin() {
		CommonListActivity activity = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		final List<SyncType> backups = new ArrayList<SyncType>();
		activity.enter(new SyncFragment(activity, SyncType.SYNC_STOCK, null, new IOnBackupHandler() {
			@Override
			public void run(SyncType syncType) {
				backups.add(syncType);
			}
		}));
		// With no token, the click must not call the backup handler, and the login prompt is
		// expected in the log instead.
		DAuth.getInstance().setAuthToken(null);
		activity.mListView.performItemClick(null, 0, 0);
		assertTrue(backups.isEmpty());
		assertTrue(Host.spoken().toString().contains("您需要登陆一个晨曦账户,之后才能进行同步示例股票"));

		// NewDAuth, which SyncFragment asks, holds DAuth's token
		DAuth.getInstance().setAuthToken("token");
		activity.mListView.performItemClick(null, 0, 0);
		// Exactly one call, from the second click, so the refused first click left nothing behind.
		assertEquals("[SYNC_STOCK]", backups.toString());
	}

	@Test
	public void feedbackListsTheProblemsOfTheMetaDataAndReachesTheServer() throws Exception {
		CommonListActivity activity = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		activity.enter(new FeedbackList(activity, activity.getPackageName(), null));
		List<String> rows = new ArrayList<String>();
		for (CommonItem item : activity.getCurrentFragment().getListModel()) {
			rows.add(((Command) item).cmdStr);
		}
		assertEquals("[行情不刷新, 播报不准确, 搜索不到股票, 其他问题]", rows.toString());

		// this phone has no device id: the feedback still goes out
		activity.mListView.performItemClick(null, 3, 3);
		InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.name)).setText("自选股排序不对");
		dialog.onFlingRight();
		// Polls up to 300 rounds. Each round advances the paused main looper 50 ms and sleeps 10
		// ms of real time, leaving room for work off the main thread. If the thanks never comes,
		// the lookup below fails.
		for (int i = 0; i < 300 && !Host.spoken().toString().contains("谢谢您的反馈"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		Map<String, String> sent = StockServer.feedbacks.get(StockServer.feedbacks.size() - 1);
		// Joined with spaces, the expected text ends in a space, so imei must be sent as an empty
		// value; a null one would print as null.
		assertEquals("其他问题 自选股排序不对 ", sent.get("category") + " " + sent.get("feedback") + " " + sent.get("imei"));
	}
}
