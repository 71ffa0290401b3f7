package com.elvator.support.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.common.SpeakManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonListActivityTest {
	@Before
	public void setUp() {
		Host.install();
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
	}

	static class Level extends CommonListFragment {
		final List<CommonItem> rows = new ArrayList<CommonItem>();
		final List<Integer> clicked = new ArrayList<Integer>();
		final String prompt;

		Level(CommonListActivity activity, String prompt) {
			super(activity);
			this.prompt = prompt;
		}

		@Override
		public void fillListView(List<CommonItem> listModel) {
			listModel.addAll(rows);
		}

		@Override
		public String getPromptText() {
			return prompt;
		}

		@Override
		public void onCmdItemClicked(Command command) {
			clicked.add(command.cmdStrId);
		}
	}

	@Test
	public void entersLevelRunsCommandAndGoesBack() {
		final CommonListActivity activity = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		final Level second = new Level(activity, "第二层界面");
		second.rows.add(new Command(7, "子项"));
		Level first = new Level(activity, "第一层界面");
		first.rows.add(new Command(3, "命令"));
		first.rows.add(new CommandListItem("进入", null, new CommandListItem.OnClickedEvent() {
			@Override
			public void onClicked(CommandListItem item) {
				activity.enter(second);
			}
		}));
		activity.enter(first);
		assertEquals(2, activity.mListView.getAdapter().getCount());

		activity.mListView.performItemClick(null, 0, 0);
		assertEquals("[3]", first.clicked.toString());

		activity.mListView.performItemClick(null, 1, 1);
		assertSame(second, activity.getCurrentFragment());
		assertEquals(1, activity.mListView.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.spoken().toString().contains("第二层界面"));

		activity.onBackPressed();
		assertSame(first, activity.getCurrentFragment());
		assertEquals(2, activity.mListView.getAdapter().getCount());
		assertTrue(first.clicked.size() == 1 && !activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
