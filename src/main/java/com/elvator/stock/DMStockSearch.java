/*
 * Takes free-text stock search input and, on a done gesture, passes the trimmed text to
 * DMStockResultChoose as the "Keyword" extra. The entry prompt is spoken in onResume rather than
 * in onCreate, so it repeats each time the user comes back from the result list.
 */
package com.elvator.stock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.b.a.b;
import com.elvator.common.InputTouchFormActivity;
import com.elvator.common.SpeakManager;

public class DMStockSearch extends InputTouchFormActivity {
	private EditText stockCode;
	
	private String keyword;
	
	@Override
	public void onBackPressed() {
		// Queues the previous-page announcement and finishes directly, without calling the
		// superclass back handling.
		SpeakManager.getInstance().speakQueued(getString(R.string.page_ago));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dmstocksearch);
		
		stockCode = (EditText) findViewById(R.id.stockcode);
		stockCode.setOnEditorActionListener(onEditorActionListener);
		stockCode.requestFocus();
		
		
		mEnterString = getString(R.string.appname_stocksearch) + getString(R.string.stocksearch);
		mContextHelpString = getString(R.string.appname_stocksearch)
				+ "，输入股票相关信息进行查询，包括股票代码，股票名称，股票名称首字母或股票名称拼音，右划开始查询";

		registerEditText(stockCode);
		registerButton(R.id.button);
	}

	@Override
	protected void onEditDone() {
		// Because of the trim, input made only of spaces counts as empty and is refused with a
		// spoken prompt.
		keyword = stockCode.getText().toString().trim();
		if (keyword.length() > 0) {
			SpeakManager.getInstance().speakQueued("正在查询");
			Intent intent = new Intent(this, DMStockResultChoose.class);
			intent.putExtra("Keyword", keyword);
			startActivity(intent);
		} else {
			SpeakManager.getInstance().speak("股票相关信息不能为空，请输入股票相关信息");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		b.a(this);
	}

	@Override
	protected void onResume() {
		SpeakManager.getInstance().speak(mEnterString);
		super.onResume();
		b.b(this);
	}
}
