/*
 * Checks the full-screen dialogs of the support library. A confirm dialog answers by horizontal
 * swipe, and an input dialog validates its text before reporting. Another input dialog is opened
 * from a list fragment, and a last dialog posts a request and reports success or failure.
 * Listeners append to the results list in call order, and each test compares the whole list as one
 * string. swipe() builds the horizontal gestures, and post() runs one request against a local
 * HttpServer, waiting until a callback sets done.
 */
package com.elvator.support.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elvator.common.CommonItem;
import com.elvator.common.SpeakManager;
import com.elvator.support.R;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportDialogsTest {
	Activity activity;
	/**
	 * JUnit builds a new test instance for each method, so this list starts empty in every test.
	 */
	final List<Object> results = new ArrayList<Object>();

	@Before
	public void setUp() {
		Host.install();
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
		activity = Robolectric.setupActivity(Activity.class);
	}

	FullScreenDialog.onResultListener record() {
		return new FullScreenDialog.onResultListener() {
			@Override
			public void onResult(boolean isOk) {
				results.add(isOk);
			}
		};
	}

	/**
	 * One down, ten moves 10 ms apart and one up, all at y=400. Move i sits at fromX +
	 * (toX-fromX)*i/10, so 50 to 650 advances 60 px a step, covering 600 px in 100 ms.
	 */
	static void swipe(FullScreenDialog dialog, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		dialog.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		for (int i = 1; i <= 10; i++) {
			dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 400, 0));
		}
		dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	@Test
	public void confirmDialogRightFlingIsTrueLeftIsFalse() {
		ConfirmDialog ok = new ConfirmDialog(activity, "确定删除吗?");
		ok.setOnResultListener(record());
		ok.show();
		// Left to right counts as a right fling and is expected to report true; the opposite swipe
		// below reports false.
		swipe(ok, 50, 650);
		ConfirmDialog no = new ConfirmDialog(activity, "确定删除吗?");
		no.setOnResultListener(record());
		no.show();
		swipe(no, 650, 50);
		assertEquals("[true, false]", results.toString());
		assertFalse(ok.isShowing() || no.isShowing());
	}

	@Test
	public void inputDialogRefusesInvalidTextAndHandsOnValidText() {
		final InputDialog dialog = new InputDialog(activity, "输入反馈的详细信息");
		dialog.setValidator(new InputValidator(5, 5000, true));
		dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
			@Override
			public void onResult(boolean isOk) {
				results.add(isOk + dialog.getInput());
			}
		});
		dialog.show();
		EditText edit = (EditText) dialog.findViewById(R.id.name);
		// 太短 has 2 characters, under the minimum of 5 named in the expected refusal.
		edit.setText("太短");
		shadowOf(Looper.getMainLooper()).idle(); // laid out
		long t = SystemClock.uptimeMillis(); // a tap on the title: its count is spoken once
		dialog.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 30, 0));
		dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 30, 0));
		swipe(dialog, 50, 650);
		assertTrue(results.isEmpty() && dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.spoken().toString().contains("输入内容不能少于5个字"));
		// Counts log entries, so the count must be spoken exactly once, not again by the swipe or
		// the idle.
		assertEquals(1, Host.spoken().stream().filter(s -> s.contains("当前已输入2个字符")).count());

		edit.setText("行情刷新太慢了");
		swipe(dialog, 50, 650);
		// The 7 characters pass the minimum of 5, and the listener adds the input after true,
		// giving one entry.
		assertEquals("[true行情刷新太慢了]", results.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void inputDialogFromAFragmentStartsEmptyAndCancelsWithItsCancelText() {
		CommonListActivity list = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		CommonListFragment fragment = new CommonListFragment(list) {
			@Override
			public void fillListView(List<CommonItem> listModel) {
			}

			@Override
			public String getPromptText() {
				return "记事列表";
			}
		};
		InputDialog.openInput(fragment, "输入记事标题", "取消输入标题", InputType.TYPE_CLASS_TEXT, null, null);
		InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
		assertEquals("", ((EditText) dialog.findViewById(R.id.name)).getText().toString());
		dialog.onFlingLeft(); // on an empty box: cancels
		shadowOf(Looper.getMainLooper()).idle();
		// The cancel text given to openInput is what gets spoken.
		assertTrue(Host.spoken().toString().contains("取消输入标题"));
	}

	@Test
	public void asyncPostDialogReportsSuccessAndFailure() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// the dialog's headers arrive as form fields
			boolean ok = body.toString("UTF-8").equals("token=abc") && exchange.getRequestURI().getPath().equals("/ok");
			// Only a body of exactly token=abc on path /ok gets 200 with JSON; anything else gets
			// 500 with plain text.
			byte[] reply = (ok ? "{\"code\":200}" : "error").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(ok ? 200 : 500, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			post(base + "/ok");
			post(base + "/missing");
			// The /ok post reaches handleResponse and then onSuccess. The /missing post gets 500
			// and is expected to go straight to onFail without handleResponse.
			assertEquals("[response {\"code\":200}, success, fail]", results.toString());
			shadowOf(Looper.getMainLooper()).idle();
			// The failure text starts with the title given to the dialog's constructor.
			assertTrue(Host.spoken().toString().contains("获取列表失败 :网络请求失败"));
		} finally {
			server.stop(0);
		}
	}

	boolean done;

	void post(String url) {
		done = false;
		AsyncPostDialog dialog = new AsyncPostDialog(activity, null, "获取列表");
		dialog.setHeader("token", "abc");
		dialog.request(url, new AsyncPostDialog.IAsyncPostTask() {
			@Override
			public int handleResponse(String response) {
				results.add("response " + response);
				// For the /ok reply, which contains 200, this returns 200, and the test then
				// expects onSuccess.
				return response.contains("200") ? 200 : 1000;
			}

			@Override
			public boolean onFail() {
				results.add("fail");
				done = true;
				return false;
			}

			@Override
			public boolean onSuccess() {
				results.add("success");
				done = true;
				return true;
			}
		});
		// Up to 300 rounds, each giving 50 ms of main-looper time and a 10 ms real sleep. If no
		// callback comes, post() returns anyway and the list assertion fails.
		for (int i = 0; i < 300 && !done; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}
}
