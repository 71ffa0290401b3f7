/*
 * Lists the stocks that match a keyword from the launching intent and opens DMStockOperate for the
 * one the user clicks. The IdsPreparer rebuilds mItemList from DMStockDbHelper.queryForSeach, and
 * the click listener reads that same list by position, so both depend on its order. When the
 * activity is started with the searchstock action, it also binds the speech service if there is
 * none yet and reports once, by broadcast, whether anything was found.
 */
package com.elvator.stock;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.ActionUtils;
import com.elvator.common.IdsPreparer;
import com.elvator.common.ListConfig;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeakManager;

/**
 * 用于显示股票搜索结果
 */
public class DMStockResultChoose extends ListTouchFormActivity {
	/**
	 * Rows are read by column name, so the order here does not matter to the reading code.
	 */
	static final String[] STOCK_PROJECTION = new String[] {
        "stocktype", "stockname" ,"stockcode"
        };
	
	String keyWord;
	AdapterView.OnItemClickListener ResultChooseOnItemClickerListener = new AdapterView.OnItemClickListener() {
		@Override
    public void onItemClick(AdapterView<?> parent, View view,
    		int position, long id) {
			Intent intent = new Intent(DMStockResultChoose.this,
					DMStockOperate.class);
			final Bundle bundle = new Bundle();
			// position indexes mItemList as filled by prepareItemList; the code, name and type are
			// passed to DMStockOperate as extras.
			DMStockItem StockItem = (DMStockItem) mItemList.get(position);
			bundle.putString("stockcode", StockItem.mStockCode);
			bundle.putString("stockname", StockItem.mStockName);
			bundle.putInt("stocktype", StockItem.mStockType);
			intent.putExtras(bundle);
			startActivity(intent);
    }
	};
	
	IdsPreparer ResultChooseOnItemPrepare = new IdsPreparer() {
		 @Override
	     public void prepareItemList() {
	   	  String tmpName = null;
	   	  mItemList.clear();
	   	  DMStockDbHelper stockdb = DMStockDbHelper.getInstance(DMStockResultChoose.this);
	   	  Cursor cursor = stockdb.queryForSeach(
	   			  DMStockResultChoose.this, keyWord.toLowerCase(), STOCK_PROJECTION);
	   	  boolean isfind = false;
				if (cursor.moveToFirst() && cursor.getCount() > 0) {
					isfind = true;
					do {
						// A row is added only when its name differs from the previous kept row, so
						// a run of adjacent rows with the same name gives one item, while equal
						// names separated by another name appear twice.
						if(!cursor.getString(cursor.getColumnIndex("stockname"))
								.equals(tmpName)) {
							tmpName = cursor.getString(cursor.getColumnIndex("stockname"));
							String stockcode = cursor.getString(cursor.getColumnIndex("stockcode"));
							int type = cursor.getInt(cursor.getColumnIndex("stocktype"));
							mItemList.add(new DMStockItem(tmpName,stockcode,type));
						}
					} while (cursor.moveToNext());
				} else {
					// When nothing matches, the message is queued and the activity finishes, but
					// the broadcast below still reports the failure.
					SpeakManager.getInstance().speakQueued("查询不到相关的股票,您可以尝试更新股票数据库后再试");
					DMStockResultChoose.this.finish();
				}
				
				if (isForDMVoice) {
					// The flag is cleared before sending so that a later rebuild of the list does
					// not broadcast again.
					isForDMVoice = false;
					Intent intent = new Intent("com.elvator.dmvoice.searchstock");
					intent.putExtra("success", isfind);
					sendBroadcast(intent);
				}
	         cursor.close();
	     };
	};
	
	boolean isForDMVoice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		keyWord = intent.getStringExtra("Keyword");
		isForDMVoice = "com.elvator.dmvoice.searchstock".equals(intent.getAction());
		
		// Binds only when no service connection exists yet and both this package and the phone app
		// package pass ActionUtils.checkPackage.
		if (isForDMVoice && DMStock.mService == null) {
			if (ActionUtils.checkPackage(this, getPackageName())
					&& ActionUtils.checkPackage(this, "com.elvator.phoneapp")) {
				bindService(SpeakManager.newSpeakIntent(), DMStock.mConnection, BIND_AUTO_CREATE);
			}
		}
		
		ListConfig listConfig = new ListConfig(null,
				ResultChooseOnItemClickerListener, ResultChooseOnItemPrepare,
				ResultChooseOnItemPrepare );
		listConfig.setStrings(
				"搜索结果选择界面,如果找不到您需要的股票您可以尝试更新股票数据库后再试",
				"搜索结果选择界面，该界面是个列表界面，每一项为搜索到的结果项，选中并点击，进入对应股票信息界面");
		notifyNewLevelEnter(this, listConfig);
	}
}
