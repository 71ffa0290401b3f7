// The library example: one list whose rows each make a call of com.elvator.common / com.elvator.support that the app does not make, as a caller writes it, and speak or show what comes back (README, "The library example").
package example;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;

import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.common.view.CommonPicker;
import com.elvator.common.view.ValueFormatter;
import com.elvator.stock.test.TestCase;
import com.elvator.support.Fusion;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.app.InputDialog;
import com.elvator.support.auth.NewDAuth;
import com.elvator.support.auth.syncv1.IOnRecoverHandler;
import com.elvator.support.auth.syncv1.NoteSync;
import com.elvator.support.auth.syncv1.NoteTable;
import com.elvator.support.auth.syncv1.SyncFile;
import com.elvator.support.auth.syncv1.SyncHelper;
import com.elvator.support.auth.syncv1.SyncType;
import com.elvator.support.faq.Faq;
import com.elvator.support.faq.FaqList;
import com.elvator.support.feedback.FeedbackList;
import com.elvator.support.file.FileUtil;
import com.elvator.support.tts.InVoiceSettingDialog;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Started with a cloud token (extra "token") for the note rows, as the cloud app starts Syncv1Activity.
 */
public class LibraryExample extends CommonListActivity {

	/**
	 * The descriptions shown on rows 2, 4 and 7. Each starts as a placeholder, and the handlers in
	 * open overwrite it. A later refreshFragment then makes the row show the new value.
	 */
	String input = "尚未输入", month = "尚未选择", script = "删除和改名股票";
	/**
	 * The speed row's description, and the value the voice dialog in case 3 opens with. It changes
	 * only when that dialog ends with OK.
	 */
	int speed = 5;

	/**
	 * open switches on command.cmdStrId, with cases 0 to 7, the same numbers given to the rows
	 * here. Adding a row needs a matching case there.
	 */
	final CommonListFragment rows = new CommonListFragment(this) {
		@Override
		public void fillListView(List<CommonItem> list) {
			list.add(new CommandListItem(0, "常见问题"));
			list.add(new CommandListItem(1, "意见反馈"));
			list.add(new CommandListItem(2, "输入文字", input));
			list.add(new CommandListItem(3, "语速", String.valueOf(speed)));
			list.add(new CommandListItem(4, "月份", month));
			list.add(new CommandListItem(5, "写记事并备份"));
			// noteCount queries the note provider each time the list is filled. The count
			// therefore follows inserts and restores once the rows are refreshed.
			list.add(new CommandListItem(6, "恢复记事", "本机记事" + noteCount() + "条"));
			list.add(new CommandListItem(7, "股票脚本", script));
		}

		@Override
		public String getPromptText() {
			// The same prompt text is passed to every InputDialog.openInput in this class.
			return "库示例";
		}

		@Override
		public void onCmdItemClicked(Command command) {
			open(command.cmdStrId);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a token that Fusion.isEmpty does not reject replaces NewDAuth's token. Otherwise
		// the note backup and restore use whatever token NewDAuth already holds.
		String token = getIntent().getStringExtra("token");
		if (!Fusion.isEmpty(token)) {
			NewDAuth.getInstance().setAuthToken(token);
		}
		enter(rows);
	}

	/** Back on the rows, they show what came back meanwhile (the notes a restore brought). */
	@Override
	public void back() {
		rows.refreshFragment();
		super.back();
	}

	/**
	 * Speaks the result through Fusion.syncForceTTS, then refreshes the rows. Callers set the
	 * field a row shows before calling, so the list picks up the new value.
	 */
	void show(String result) {
		Fusion.syncForceTTS(result);
		rows.refreshFragment();
	}

	int noteCount() {
		// Counts only the notes whose delete column is "0". A null cursor counts as 0, and a real
		// cursor is closed once it is counted.
		Cursor c = getContentResolver().query(NoteTable.CONTENT_URI, null, NoteTable.DeleteColumn + "=?", new String[] { "0" }, null);
		if (c == null) {
			return 0;
		}
		int n = c.getCount();
		c.close();
		return n;
	}

	void open(int row) {
		switch (row) {
		case 0:
			// Two fixed question and answer pairs. The "\n" in an answer splits it into separate
			// steps.
			enter(new FaqList(this, Arrays.asList(new Faq("怎样查看股票行情?", "在主界面进入沪市股票或深市股票。\n选中一只股票,再选查看股票当前信息。"),
					new Faq("怎样让股票自动播报?", "在股票菜单中选添加到自动播报。\n在自动播报设置中打开播报并选择间隔。"))));
			break;
		case 1:
			enter(new FeedbackList(this, getPackageName(), null));
			break;
		case 2:
			// DefaultValidator checks the text. Once accepted, the text becomes row 2's
			// description and is spoken back.
			InputDialog.openInput(this, "输入一段文字", rows.getPromptText(), "", InputType.TYPE_CLASS_TEXT, InputDialog.DefaultValidator,
					new InputDialog.IInputHandler() {
						@Override
						public void onInput(String text) {
							input = text;
							show("您输入了:" + text);
						}
					});
			break;
		case 3:
			// A new dialog each time, declared final so the result listener can read its value.
			// setValue seeds it with the current speed.
			final InVoiceSettingDialog voice = new InVoiceSettingDialog(this, "s", "语速", 0, 9);
			voice.setValue(speed);
			voice.setOnResultListener(new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean isOk) {
					// Cancelling leaves speed unchanged and speaks nothing.
					if (isOk) {
						speed = voice.getValue();
						show("语速设为" + speed);
					}
				}
			});
			voice.show();
			break;
		case 4:
			pickMonth();
			break;
		case 5:
			InputDialog.openInput(this, "输入一条记事,保存后备份到云端", rows.getPromptText(), "", InputType.TYPE_CLASS_TEXT, InputDialog.DefaultValidator,
					new InputDialog.IInputHandler() {
						@Override
						public void onInput(String text) {
							// Create and modify dates get the same timestamp because the note is
							// new. The typed text fills both title and content.
							String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
							ContentValues values = new ContentValues();
							values.put(NoteTable.TitleColumn, text);
							values.put(NoteTable.ContentColumn, text);
							values.put(NoteTable.CreateDateColumn, now);
							values.put(NoteTable.ModifyDateColumn, now);
							// The insert comes before the refresh so row 6's count already
							// includes the note. The backup then runs with NewDAuth's current
							// token.
							getContentResolver().insert(NoteTable.CONTENT_URI, values);
							rows.refreshFragment();
							NoteSync.backup(LibraryExample.this, NewDAuth.getInstance().getAuthToken());
						}
					});
			break;
		case 6:
			// Lists the cloud's note backups. The chosen file's id is restored, and row 6's count
			// updates when back() refreshes the rows.
			SyncHelper.jumpToListForSync(this, SyncType.SYNC_NOTE, new IOnRecoverHandler() {
				@Override
				public void run(SyncFile file) {
					NoteSync.restore(LibraryExample.this, NewDAuth.getInstance().getAuthToken(), file.getId());
				}
			});
			break;
		case 7:
			runScript();
			break;
		default:
			break;
		}
	}

	/** A month on a CommonPicker in a dialog: up and down step, digits jump, enter takes it. */
	void pickMonth() {
		// The dialog is created before the listener so the listener can dismiss it.
		final Dialog dialog = new Dialog(this);
		final CommonPicker picker = new CommonPicker(this, null);
		picker.setRange(1, 12, null, true);
		// Shows each value with the month suffix, e.g. 3 as "3月". The second formatter is null.
		picker.setFormatters(new ValueFormatter() {
			@Override
			public String format(int oldValue, int newValue) {
				return newValue + "月";
			}
		}, null);
		// Lets the picker take focus in touch mode, so the requestFocus below works and keys reach
		// the listener.
		picker.setFocusableInTouchMode(true);
		picker.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// && binds tighter than ||. So any key-down, and any key-up other than Enter or
				// D-pad centre, returns false and is left to the picker's own stepping and digit
				// keys.
				if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
					return false;
				}
				// If confirm fails, the dialog stays open, but the key is still consumed.
				if (picker.confirm()) {
					dialog.dismiss();
					month = picker.getCurrentText() + "月";
					show("您选择了" + month);
				}
				return true;
			}
		});
		dialog.setContentView(picker);
		dialog.show();
		// Focus is requested after show so the picker, not the dialog, gets the keys.
		picker.requestFocus();
		Fusion.syncTTS("选择月份,上下键翻动,数字键直接输入,确认键选定,当前1月");
	}

	/** TestCase reads <external storage>/示例应用/testcase.txt: one line to delete, one to rename, typed in turn. */
	void runScript() {
		// No validator here, unlike rows 2 and 5. The second dialog opens only after the first is
		// answered, and the final delete text is captured for the inner handler.
		InputDialog.openInput(this, "要删除的股票:名称,代码", rows.getPromptText(), "", InputType.TYPE_CLASS_TEXT, null, new InputDialog.IInputHandler() {
			@Override
			public void onInput(final String delete) {
				InputDialog.openInput(LibraryExample.this, "要改名的股票:名称,代码,新名称", rows.getPromptText(), "", InputType.TYPE_CLASS_TEXT, null,
						new InputDialog.IInputHandler() {
							@Override
							public void onInput(String rename) {
								// Writes "delete:\n<delete>\nupdate:\n<rename>\n". For example,
								// "X,600000" and "Y,000001,Z" give the four lines delete:,
								// X,600000, update:, Y,000001,Z. mkdirs also returns false when
								// the folder already exists, and its result is not read.
								File dir = new File(Environment.getExternalStorageDirectory(), "示例应用");
								dir.mkdirs();
								FileUtil.writeContent(new File(dir, "testcase.txt").getPath(), "delete:\n" + delete + "\nupdate:\n" + rename + "\n");
								// Runs only after the file is written, because TestCase reads that
								// file.
								new TestCase(LibraryExample.this).execute();
								script = "删除:" + delete + ";改名:" + rename;
								rows.refreshFragment();
							}
						});
			}
		});
	}
}
