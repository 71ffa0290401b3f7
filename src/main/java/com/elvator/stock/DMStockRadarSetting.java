/*
 * Lets the user set the alert price limits for one stock, whose name arrives in the launching
 * intent as "stockname". onCreate reads the stored upper and lower limits from stocktable and
 * prefills the fields, with -1 meaning no limit. Editing runs in two steps: a done gesture on the
 * lower field only moves focus to the upper field, and a done gesture there calls saveLimits,
 * which validates both values and writes them back. onEditPrevious walks the same order backwards
 * and leaves the page from the lower field.
 */
package com.elvator.stock;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.EditText;

import com.elvator.common.InputTouchFormActivity;
import com.elvator.common.SpeakManager;

public class DMStockRadarSetting extends InputTouchFormActivity {
	private String stockname;
	
	private EditText upperLimitEdit;
	private EditText lowerLimitEdit;
	
	@Override
	public void onBackPressed() {
		SpeakManager.getInstance().speak("返回");
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dmstockradarsetting);
		
		lowerLimitEdit = (EditText) findViewById(R.id.lowerlimit);
		lowerLimitEdit.setOnEditorActionListener(onEditorActionListener);
		upperLimitEdit = (EditText) findViewById(R.id.upperlimit);
		upperLimitEdit.setOnEditorActionListener(onEditorActionListener);
		
		// getExtras() returns null when the intent has no extras, so this line throws in that
		// case; the name is the row key for both this read and the update in saveLimits.
		stockname = getIntent().getExtras().getString("stockname");
		//获取雷达提醒上下限
		DMStockDbHelper dh = DMStockDbHelper.getInstance(this);
		SQLiteDatabase db = dh.getReadableDatabase();
		Cursor cur = db.query("stocktable", new String[] { "upperlimit", "lowerlimit" }, "stockname=?", new String[] { stockname }, null, null, null);
		float upperlimit, lowerlimit;
		// A stock with no row falls back to -1 for both limits, so both fields stay empty.
		if (cur.getCount() > 0 && cur.moveToFirst()) {
			upperlimit = cur.getFloat(cur.getColumnIndex("upperlimit"));
			lowerlimit = cur.getFloat(cur.getColumnIndex("lowerlimit"));
		} else {
			upperlimit = -1;
			lowerlimit = -1;
		}
		cur.close();
		// -1 marks an unset limit and is never shown; a stored 10.5 appears as "10.5".
		if (upperlimit != -1) {
			upperLimitEdit.setText(String.valueOf(upperlimit));
		}
		if (lowerlimit != -1) {
			lowerLimitEdit.setText(String.valueOf(lowerlimit));
		}
		// Focus starts on the lower field because onEditDone expects the lower limit to be entered
		// first.
		lowerLimitEdit.requestFocus();
		
		mEnterString = getString(R.string.appname_stockradarsetting) + getString(R.string.enter_stockradarsetting);
		SpeakManager.getInstance().speakQueued(getString(R.string.page) + mEnterString);
		mContextHelpString = getString(R.string.appname_stockradarsetting) + ", 输入警戒上限和警戒下限，右划完成设置，警戒上限为如果当前股票价格高于警戒上限则自动播报，下限为如果当前股票价格低于警戒下限则自动播报";

		registerEditText(lowerLimitEdit);
		registerEditText(upperLimitEdit);
		registerButton(R.id.button);
	}
	
	@Override
	protected void onEditDone() {
		// Only a done gesture from the upper field saves, and it reads both fields at that moment.
		if (lowerLimitEdit.hasFocus()) {
			SpeakManager.getInstance().speakQueued(getString(R.string.enter_upperlimit));
			upperLimitEdit.requestFocus();
		} else {
			saveLimits(lowerLimitEdit.getText().toString(),
					upperLimitEdit.getText().toString());
		}
	}
	
	@Override
	protected void onEditPrevious() {
		// Going back from the upper field returns to the lower one and repeats any value already
		// typed there; from the lower field it leaves the page.
		if (upperLimitEdit.hasFocus()) {
			lowerLimitEdit.requestFocus();
			if (lowerLimitEdit.length() > 0) {
				SpeakManager.getInstance().speak(getString(R.string.enter_stockradarsetting) + "您已输入[n2]" + lowerLimitEdit.getText().toString());
			} else {
				SpeakManager.getInstance().speak(getString(R.string.enter_stockradarsetting));
			}
		} else {
			onBackPressed();
		}
	}

	/**
	 * Accepts one or both limits, and an empty field is stored as -1. A parse failure speaks which
	 * limit is wrong, moves focus to it and returns without writing.
	 */
	private void saveLimits(String lowerlimitstr, String upperlimitstr) {
		if (lowerlimitstr.length() == 0 && upperlimitstr.length() == 0) {
			SpeakManager.getInstance().speak("至少要输入一个警戒线");
			lowerLimitEdit.requestFocus();
		} else {
			float lowerlimit;
			float upperlimit;
			if (lowerlimitstr.length() == 0 && upperlimitstr.length() != 0) {
				try {
					Float.valueOf(upperlimitstr);
				} catch (NumberFormatException e) {
					SpeakManager.getInstance().speak("您输入的警戒上限有错误，请重新输入");
					upperLimitEdit.requestFocus();
					return;
				}
				lowerlimit = -1;
				upperlimit = Float.valueOf(upperlimitstr);
			} else if (upperlimitstr.length() == 0 && lowerlimitstr.length() != 0) {
				try {
					Float.valueOf(lowerlimitstr);
				} catch (NumberFormatException e) {
					SpeakManager.getInstance().speak("您输入的警戒下限有错误，请重新输入");
					lowerLimitEdit.requestFocus();
					return;
				}
				upperlimit = -1;
				lowerlimit = Float.valueOf(lowerlimitstr);
			} else {
				// With both limits given, the upper one is parsed first, so if both are invalid
				// only the upper error is spoken.
				try {
					Float.valueOf(upperlimitstr);
				} catch (NumberFormatException e) {
					SpeakManager.getInstance().speak("您输入的警戒上限有错误，请重新输入");
					upperLimitEdit.requestFocus();
					return;
				}
				upperlimit = Float.valueOf(upperlimitstr);
				try {
					Float.valueOf(lowerlimitstr);
				} catch (NumberFormatException e) {
					SpeakManager.getInstance().speak("您输入的警戒下限有错误，请重新输入");
					lowerLimitEdit.requestFocus();
					return;
				}
				lowerlimit = Float.valueOf(lowerlimitstr);
			}
			// The order is checked only when both limits are set. Example: lower 12 and upper 10
			// gives 10 <= 12, so the error is spoken and nothing is saved; lower 10 with an empty
			// upper skips the check and stores upper as -1.
			if (lowerlimit != -1 && upperlimit != -1 && upperlimit <= lowerlimit) {
				SpeakManager.getInstance().speak("警戒上限应大于警戒下限");
			} else {
				DMStockDbHelper dh = DMStockDbHelper.getInstance(this);
				SQLiteDatabase db = dh.getWritableDatabase();
				ContentValues contentvalues = new ContentValues();
				contentvalues.put("upperlimit", upperlimit);
				contentvalues.put("lowerlimit", lowerlimit);
				// update only changes an existing row for this stock name and inserts none; the
				// success message is spoken whatever the affected row count.
				db.update("stocktable", contentvalues, "stockname=?", new String[] { stockname });
				db.close();
				SpeakManager.getInstance().speakQueued("设置成功");
				onBackPressed();
			}
		}
	}
}
