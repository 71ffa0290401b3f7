// The start: runs the app in Robolectric as the phone would, driven by actions read from standard input (README, "The start").
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.common.CommonItem;
import com.elvator.common.ListConfig;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.view.AdapterItem;
import com.elvator.common.view.CommonListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** Not a test (no surefire name): main() runs its one method through JUnitCore, so Robolectric loads the app. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final String APP = "com.elvator.stock";
	static final int OUTSIDE = -2; // request code of a screen another app started: its result is printed

	/** A shown activity and the request code its starter waits on (-1: none). */
	static final class Screen {
		final ActivityController<? extends Activity> ctl;
		final int request;

		Screen(ActivityController<? extends Activity> ctl, int request) {
			this.ctl = ctl;
			this.request = request;
		}
	}

	final List<Screen> stack = new ArrayList<Screen>();
	final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	PrintStream out;
	int heard, startId;
	long downTime;

	public static void main(String[] args) {
		Result r = new JUnitCore().run(Start.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		Host.install();
		out.println("(存储卡: " + Environment.getExternalStorageDirectory() + ")");
		open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(APP), -1);
		settle(100); // the first start's checks run on threads of their own
		draw();
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !stack.isEmpty() && (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.equals("quit")) {
				break;
			}
			out.println("> " + line);
			try {
				act(line);
			} catch (Exception e) {
				out.println("  (出错: " + e + ")");
			}
			settle(15);
			draw();
			show();
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	Activity top() {
		return stack.get(stack.size() - 1).ctl.get();
	}

	/** The latest dialog shown over the top activity (or over all, from a plain context), if any. */
	Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			Context c = d.getContext();
			while (!(c instanceof Activity) && c instanceof ContextWrapper) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			// a dialog left showing by a finished activity is gone with its window
			if (d.isShowing() && (!(c instanceof Activity) || c == top())) {
				return d;
			}
		}
		return null;
	}

	/** Where keys and touches go: the dialog in front, else the top activity. */
	Window.Callback target() {
		Dialog d = dialog();
		return d != null ? d : top();
	}

	View root() {
		Dialog d = dialog();
		return (d != null ? d.getWindow() : top().getWindow()).getDecorView();
	}

	void act(String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? w[1].trim() : "";
		switch (w[0]) {
		case "type":
			type(arg);
			break;
		case "swipe":
			swipe(arg);
			break;
		case "tap":
			tap(arg);
			break;
		case "wait":
			for (long i = Math.round(Double.parseDouble(arg) * 10); i > 0; i--) {
				step(100, 100);
			}
			break;
		case "start":
			start(arg.split("\\s+"));
			break;
		default:
			key(w[0]);
		}
	}

	/** up/down/left/right are the D-pad; other names are KeyEvent.KEYCODE_* (enter, back, menu, 0-9, del...). */
	void key(String name) throws Exception {
		String n = name.toUpperCase(Locale.ROOT);
		int code = KeyEvent.class.getField("KEYCODE_" + (n.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + n : n)).getInt(null);
		long t = SystemClock.uptimeMillis();
		Window.Callback target = target();
		target.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
		step(50, 10);
		target.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
	}

	void type(String text) {
		// The text is appended straight into the field without key events, so key listeners and
		// the screen's dispatchKeyEvent never see it, unlike typing on a hardware keyboard.
		View root = root(), focus = root.findFocus();
		EditText e = focus instanceof EditText ? (EditText) focus : find(root, EditText.class);
		if (e == null) {
			throw new IllegalStateException("没有输入框");
		}
		e.requestFocus();
		e.append(text);
	}

	void touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		target().dispatchTouchEvent(e);
		e.recycle();
	}

	/** tap: the middle of the window; tap N: the middle of the list's row N. */
	void tap(String arg) throws Exception {
		View root = root();
		float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
		if (!arg.isEmpty()) {
			CommonListView list = find(root, CommonListView.class);
			View row = list == null ? null : list.getChildAt(Integer.parseInt(arg) - 1 - list.getFirstVisiblePosition());
			if (row == null) {
				throw new IllegalArgumentException("第" + arg + "行不在屏幕上");
			}
			int[] at = new int[2];
			row.getLocationInWindow(at);
			y = at[1] + row.getHeight() / 2f;
		}
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
		step(50, 10);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A quick straight stroke over a third of the window in 10 steps of 10 ms, from the middle (or below a list's rows when there is room). */
	void swipe(String dir) throws Exception {
		View root = root();
		float w = root.getWidth(), h = root.getHeight(), x = w / 2, y = h / 2;
		float dx = dir.equals("left") ? -w / 3 : dir.equals("right") ? w / 3 : 0;
		float dy = dir.equals("up") ? -h / 3 : dir.equals("down") ? h / 3 : 0;
		if (dx == 0 && dy == 0) {
			throw new IllegalArgumentException("swipe left|right|up|down");
		}
		CommonListView list = find(root, CommonListView.class);
		View last = list == null ? null : list.getChildAt(list.getChildCount() - 1);
		if (last != null) {
			int[] at = new int[2];
			last.getLocationInWindow(at);
			float below = at[1] + last.getHeight() + 20;
			y = below + Math.max(dy, 0) < h ? Math.max(y, below) : y;
		}
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			step(10, 0);
			touch(MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	/** Another app's intent: the name is an action of this app, else a class (".X" or "X" in the app's package); extras key=text, key:int=1, key:bool=true. */
	void start(String[] a) throws Exception {
		Intent i = new Intent(a[0]).setPackage(APP);
		if (app().getPackageManager().resolveActivity(i, 0) == null) {
			i = new Intent().setClassName(APP, a[0].startsWith(".") ? APP + a[0] : a[0].contains(".") ? a[0] : APP + "." + a[0]);
		}
		for (int k = 1; k < a.length; k++) {
			String[] kv = a[k].split("=", 2), key = kv[0].split(":");
			if (key.length > 1 && key[1].equals("int")) {
				i.putExtra(key[0], Integer.parseInt(kv[1]));
			} else if (key.length > 1 && key[1].equals("bool")) {
				i.putExtra(key[0], Boolean.parseBoolean(kv[1]));
			} else {
				i.putExtra(key[0], kv[1]);
			}
		}
		open(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), OUTSIDE);
	}

	void open(Intent intent, int request) throws Exception {
		ComponentName c = intent.getComponent();
		if (c == null) {
			ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
			c = ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		// An intent that resolves to another package is only printed and never started, where
		// Android would open that app's activity.
		if (c == null || !APP.equals(c.getPackageName())) {
			out.println("  (交给别的应用: " + intent + ")");
			return;
		}
		Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
		// a singleTop screen already on top gets the intent (onNewIntent) instead of a new instance
		if (!stack.isEmpty() && top().getClass() == cls && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
				|| app().getPackageManager().getActivityInfo(c, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
			stack.get(stack.size() - 1).ctl.newIntent(new Intent(intent).setComponent(c));
			return;
		}
		// Only singleTop, by flag or manifest, reuses the top screen. A singleTask or
		// singleInstance screen, or an intent with FLAG_ACTIVITY_CLEAR_TOP, always gets a new
		// instance on top of the stack here. Android would bring the existing instance forward
		// instead.
		Screen s = new Screen(Robolectric.buildActivity(cls, new Intent(intent).setComponent(c)), request);
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).ctl.pause();
		}
		stack.add(s);
		try {
			s.ctl.setup();
		} finally {
			if (stack.size() > 1) {
				stack.get(stack.size() - 2).ctl.stop();
			}
		}
	}

	/** Takes a finished screen off; the one below it gets its result and comes back. */
	void close(Screen s) {
		boolean wasTop = stack.get(stack.size() - 1) == s;
		stack.remove(s);
		Activity a = s.ctl.get();
		ShadowActivity sa = shadowOf(a);
		if (wasTop) {
			s.ctl.pause();
		}
		if (s.request == OUTSIDE) {
			Intent result = sa.getResultIntent();
			out.println("  (结果: " + sa.getResultCode() + " " + result + (result == null ? "" : " " + result.getExtras()) + ")");
		} else if (s.request >= 0 && wasTop && !stack.isEmpty()) {
			shadowOf(top()).callOnActivityResult(s.request, sa.getResultCode(), sa.getResultIntent());
		}
		if (wasTop && !stack.isEmpty()) {
			stack.get(stack.size() - 1).ctl.restart().resume().topActivityResumed(true);
		}
		if (!a.isDestroyed()) {
			if (wasTop) {
				s.ctl.stop();
			}
			s.ctl.destroy();
		}
	}

	/** Follows the app: started activities open, finished ones close, started services run. */
	boolean follow() throws Exception {
		boolean moved = false;
		ShadowActivity.IntentForResult next;
		while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			open(next.intent, next.requestCode);
			moved = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			if (s.ctl.get().isFinishing() || s.ctl.get().isDestroyed()) {
				close(s);
				moved = true;
				i = Math.min(i, stack.size());
			}
		}
		Intent si;
		while ((si = shadowOf(app()).getNextStartedService()) != null) {
			ComponentName c = si.getComponent();
			if (c != null && APP.equals(c.getPackageName())) {
				ServiceController<? extends Service> sc = services.get(c.getClassName());
				if (sc == null) {
					services.put(c.getClassName(), sc = Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), si).create());
				}
				sc.withIntent(si).startCommand(0, ++startId);
				out.println("  (服务启动: " + c.getShortClassName() + ")");
			}
		}
		while ((si = shadowOf(app()).getNextStoppedService()) != null) {
			ServiceController<? extends Service> sc = si.getComponent() == null ? null : services.remove(si.getComponent().getClassName());
			if (sc != null) {
				sc.destroy();
				out.println("  (服务停止: " + si.getComponent().getShortClassName() + ")");
			}
		}
		return moved;
	}

	/** Runs the main looper for ms of its clock (sleeping real ms too, for threads and the network), then follows the app. */
	boolean step(long ms, long real) throws Exception {
		// The main looper's clock moves only by these ms, so SystemClock time stands still between
		// steps, unlike on a phone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Thread.sleep(real);
		return follow();
	}

	/** Steps until nothing moves for n steps of 20 ms: no AsyncTask running, nothing new spoken, no screen change (at most 20 s). */
	void settle(int n) throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0, i = 0; quiet < n && i < 1000 && !stack.isEmpty(); i++) {
			int said = Host.spoken().size();
			boolean moved = step(50, 20);
			quiet = moved || said != Host.spoken().size() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
		}
	}

	/** Draws the top window into a bitmap of its size, as a phone draws after each change (views such as the K-line chart measure there). */
	void draw() {
		View root = stack.isEmpty() ? null : root();
		if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** Prints the new spoken lines, then the screen: title and rows (▶ the selected one), or its texts. */
	void show() {
		List<String> said = Host.spoken();
		for (; heard < said.size(); heard++) {
			out.println("  说: " + said.get(heard));
		}
		if (stack.isEmpty()) {
			out.println("(应用已退出)");
			return;
		}
		Activity a = top();
		out.println("[" + a.getClass().getSimpleName() + (dialog() != null ? " + 对话框" : "") + "] " + title(a));
		View root = root();
		CommonListView list = find(root, CommonListView.class);
		if (list != null && list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				String text = item instanceof CommonItem ? join(((CommonItem) item).getCommonTitle(), ((CommonItem) item).getCommonDescription(),
						((CommonItem) item).getCommonDescription2()) : item instanceof AdapterItem ? ((AdapterItem) item).getCommonSpeakString(a) : String.valueOf(item);
				out.println((i == list.getSelectedPosition() ? " ▶ " : "   ") + (i + 1) + " " + text);
			}
		} else {
			texts(root);
		}
		out.flush();
	}

	static String join(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object o : parts) {
			if (o != null && o.toString().length() > 0) {
				sb.append(sb.length() > 0 ? " · " : "").append(o);
			}
		}
		return sb.toString();
	}

	void texts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			out.println((v.isFocused() ? " ▶ " : "   ") + (v instanceof EditText ? "[输入] " : "") + ((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i));
		}
	}

	/** The current level's enter string of a list screen, else the screen's enter string, else its title. */
	static String title(Activity a) {
		if (a instanceof ListTouchFormActivity) {
			int level = ((ListTouchFormActivity) a).mCurrentLevel;
			List<?> levels = (List<?>) field(a, "mLevelList");
			if (level > 0 && levels.size() >= level && ((ListConfig) levels.get(level - 1)).enterString != null) {
				return ((ListConfig) levels.get(level - 1)).enterString;
			}
		}
		Object s = field(a, "mEnterString");
		return s != null ? s.toString() : String.valueOf(a.getTitle());
	}

	static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}

	/** The first shown view of the type in the tree. */
	static <T extends View> T find(View v, Class<T> type) {
		if (!v.isShown()) {
			return null;
		}
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
