/*
 * Shows the action menu for one stock or index and carries out each action. onCreate reads the
 * stock's code, name and type from the Intent, works out its market, and opens the first list
 * level, which loadView fills. A tap on an item dispatches on the Command id: it opens the live
 * quote level, the K-line screen, news lists or the price radar levels, or it toggles the stock's
 * flags in the shared stock table. The hprice and lprice fields cache the radar limits read by
 * setHLprice, with -1 meaning no limit is set.
 */
package com.elvator.stock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.common.DialogActivity;
import com.elvator.common.IdsPreparer;
import com.elvator.common.ListConfig;
import com.elvator.common.SpeakManager;
import com.elvator.stock.bean.STDataType;
import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncPostDialog;
import com.elvator.support.app.AsyncPostDialog.IAsyncPostTask;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DMStockOperate extends CommonListActivity {

	/**
	 * Request code for the radar-setting screen; its result re-reads the limits and rebuilds the
	 * radar level.
	 */
	private static final int STOCK_RADAR_SETTING = 1;	
	/**
	 * Request code for the confirmation dialog; only RESULT_OK resets the stored limits.
	 */
	private static final int CLEAE_STOCK_RADAR_SETTING = 2 ;
	private static final String IS_ARSTOCK_WHERE = "stockcode=? and isarstock=1 and stocktype=?";
	private static final String IS_MYSTOCK_WHERE = "stockcode=? and ismystock=1 and stocktype=?";
	private static final String STOCK_TABLE = "stocktable";
	String stockCode;
	String stockName;
	/**
	 * Both limits start at -1, the same value written when a radar setting is cleared, so -1 means
	 * no limit.
	 */
	float hprice = -1L;
	float lprice = -1L;
	int stocktype;
	int market;
	/**
	 * True only when the caller passes the "ArStockList" extra; it adds the ARManager sort items
	 * to the menu.
	 */
	private boolean isArStockList;
	
	IdsPreparer DMStockOperateEntranceItemPrepare  = new IdsPreparer() {
		@Override
		public void prepareItemList() {
			loadView();
		}
	};
	
	final void enterStockInfoFragment(){
		enter(new CommonListFragment(this) {
			
			// Titles for the "~"-separated quote fields; null entries are skipped
			private String[] subNames = new String[] {
				null,"股票名称",null,"当前价格","昨收","今开",
				null,"外盘","内盘",
				"买一","买一量","买二","买二量","买三","买三量","买四","买四量","买五","买五量",
				"卖一","卖一量","卖二","卖二量","卖三","卖三量","卖四","卖四量","卖五","卖五量",
				null,"时间","涨跌额","涨跌幅","最高","最低",
				null,"成交量","成交额","换手率","市盈率",
				null,"最高","最低","振幅","流通市值","总市值","市净率",
				"涨停价","跌停价"
			};			
						
			// Fetches the quote text and keeps the part between the first and last double quote,
			// split on "~". A field's position in that array matches its position in subNames.
			private void requestData() {
				AsyncPostDialog dialog = new AsyncPostDialog(DMStockOperate.this, null, "获取当前信息");
				dialog.requestGet("http://qt.gtimg.cn/q=" + (market == DMStockInfo.MARKET_BJ ? "bj" : market == DMStockInfo.MARKET_SH ? "sh" : "sz") + stockCode, new IAsyncPostTask() {

					private String[] cInfo;

					@Override
					public int handleResponse(String response) {
						cInfo = response.substring(response.indexOf('"') + 1, response.lastIndexOf('"')).split("~");
						return (cInfo != null) ?  200 : -1 ;
					}

					@Override
					public boolean onFail() {
						// Backing out happens only when no earlier quote is shown, so a failed
						// refresh keeps the old data on screen.
						if(currentInfo == null) {
							mActivity.back();
						}
						return false;
					}

					@Override
					public boolean onSuccess() {
						// The result is stored before refreshFragment, which calls fillListView
						// again. That call then builds the rows instead of starting another
						// request.
						currentInfo = cInfo;
						refreshFragment();
						return true;
					}});
			}
			
			private String[] currentInfo;
			@Override
			public void fillListView(List<CommonItem> itemList) {
				// The first fill only starts the request and leaves the list empty until onSuccess
				// stores the result.
				if(currentInfo == null){
					requestData();
				} else {
					itemList.add(new Command(0, "刷新"));
					for(int i = 0; i< subNames.length; i++) {
						String sub = subNames[i];
						if(sub != null) {
							// Indexes drop the bid/ask and trade-side fields (6 to 28), fields 38
							// and 39, and every field from 43 on. Two titles are also renamed for
							// indexes.
							if(DMStockInfo.isMarketIndex(market, stockCode)){
								if(i==1) {
									sub="指数名称";
								}
								else if(i==3) {
									sub="当前点数";
								} else if((i >= 6 && i <= 28) || i == 39 || i == 38 || i >= 43) {
									continue;
								}
							}
							try {
								// A missing field or a number that cannot be parsed throws here.
								// The whole screen is then abandoned with a spoken error rather
								// than showing a partial list.
								String subInfo = getSubInfo(i);
								if(!TextUtils.isEmpty(subInfo))
									itemList.add(new DMStockInfo.DMStockInfoItem(sub, subInfo));
							} catch (Exception e) {
								Fusion.syncForceTTS("信息解析失败！");
								mActivity.back();
								return;
							}
						}
					}
				}
			}

			@SuppressLint("SimpleDateFormat")
			String getSubInfo(int index) {
				String result = currentInfo[index];
				switch(index) {
				case 6: case 36:
					long vol = Long.valueOf(result);  
					double v = vol / 10000.0d;
					if(v > 1.0d) {
						result = new BigDecimal( v).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "万手";
					} else {
						result = vol + "手";						
					}
					break;
				case 37: 
					// Field 37 is read as 万元. For example, 25000 / 10000 = 2.5, which is at least
					// 1, so it becomes "2.5亿元"; 800 becomes "800.0万元".
					double sd = Double.valueOf(result);
					double sv = sd / 10000.0d;
					if(sv >= 1.0d) {
						result = new BigDecimal( sv).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()  + "亿元";
					} else {
						result = sd + "万元";						
					}
					break;
				case 38:
				case 32:
				case 43:
					result = result + "%"; break;
				case 44:
				case 45:
					result += "亿";
					break;
				// A 14-digit timestamp such as 20240102150000 is shown as "2024-01-02 15:00:00".
				// If parsing fails, the raw text is kept.
				case 30:
					try {
						Date d = new SimpleDateFormat("yyyyMMddHHmmss").parse(result);
						result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				default: 
				}
				return result;
			}
			
			@Override
			public void onCmdItemClicked(Command selectedCommand) {
				// The only command in the quote list is the refresh row, so any command tap
				// fetches the data again.
				requestData();
			}
			
			@Override
			public String getPromptText() {
				return "股票信息列表界面";
			}
		});
	}
	
	AdapterView.OnItemClickListener DMStockOperateItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Every row in the first level is a Command, and its cmdStrId is the id assigned in
			// loadView.
			Command item = (Command)mItemList.get(position);
			
			switch(item.cmdStrId) {
			
			case 0:
				enterStockInfoFragment();
				break;
			case 1:
				Intent intent = new Intent(getApplicationContext(), DMStockKLineSelect.class);
				Bundle b_s = new Bundle();
				// The K-line screen needs the code with its market prefix, which follows the same
				// rule as the quote request.
				if(market == DMStockInfo.MARKET_SH) {
					b_s.putString("stockcode", "sh" + stockCode);			
				} else if(market == DMStockInfo.MARKET_BJ) {
					b_s.putString("stockcode", "bj" + stockCode);			
				} else {
					b_s.putString("stockcode", "sz" + stockCode);			
				}
				intent.putExtras(b_s);
				startActivity(intent);
				break;
			case 2://加、移出我的股票
				// Reads the current flag from the database on each tap, so the toggle matches the
				// stored state. loadView then relabels the row.
				boolean inMyStock = isInMyStock(DMStockOperate.this,stockCode,stocktype);
				if(!inMyStock) {
					setMyStocks(stockCode, stockName, stocktype, true);
					loadView();
					SpeakManager.getInstance().speakQueued(getString(R.string.addtask_success) + getString(R.string.stock_refresh));
				}else {
					setMyStocks(stockCode, stockName, stocktype, false);
					loadView();
					SpeakManager.getInstance().speakQueued(getString(R.string.removestock_success) + getString(R.string.stock_refresh));
				}
				break;
			case 3://加、移出自动播报列表
				boolean isInArStock = isInArStock(DMStockOperate.this,stockCode,stocktype);
				if(!isInArStock) {
					setArStocks(stockCode, stockName, stocktype, true);
					loadView();
					SpeakManager.getInstance().speakQueued(getString(R.string.addar_success) + getString(R.string.stock_refresh));
				} else {
					setArStocks(stockCode, stockName, stocktype, false);
					loadView();
					SpeakManager.getInstance().speakQueued(getString(R.string.removear_success) + getString(R.string.stock_refresh));
				}
				break;
			case 4://股价雷达
				// If both limits are unset, this goes straight to the setting screen without a
				// result callback. Otherwise it opens a level that offers to clear or change the
				// limits.
				setHLprice();
				if(hprice==-1&&lprice==-1){
					Intent intent2 = new Intent(getApplicationContext(), DMStockRadarSetting.class);
					Bundle b_s2 = new Bundle();
					b_s2.putString("stockcode", stockCode);
					b_s2.putString("stockname", stockName);
					intent2.putExtras(b_s2);
					startActivity(intent2);
				}else{
					ListConfig config = new ListConfig(null, radarSettingClick, radarSettingPre, radarSettingPre);
					config.setStrings("股价雷达设置界面", "股价雷达设置界面, 请选择清除或修改股价雷达设置");
					notifyNewLevelEnter(DMStockOperate.this, config);
				}
				break;
			case 5://即时新闻
				RealtimeInfoListActivity.enter(DMStockOperate.this, stockName, STDataType.RealTime);
				break;
			case 6://公司研报
				RealtimeInfoListActivity.enter(DMStockOperate.this, stockName, STDataType.ResearchReport);
				break;
			case 7://公司公告
				RealtimeInfoListActivity.enter(DMStockOperate.this, stockName, STDataType.Notice);
				break;
			case 8://公司热点
				RealtimeInfoListActivity.enter(DMStockOperate.this, stockName, STDataType.Hotspot);
				break;
			// These ids come from ARManager's sort items. They are shown only for auto-report
			// stocks opened from that list, and the activity closes after the move.
			case 10: case 11: case 12: case 13:
				ARManager.getInstance().handleSortOp(item.cmdStrId, stockCode, stocktype);
				Fusion.syncForceTTS("移动成功");
				finish();
				break;
			}
		}
	};
	
	IdsPreparer radarSettingPre = new IdsPreparer() {
		@Override
		public void prepareItemList() {
			// This rebuilds the item list from the current hprice and lprice, so setHLprice must
			// run first. Any limit equal to -1 is left out of the summary text.
			mItemList.clear();
			mItemList.add(new Command(R.string.clear_radar_setting, getString(R.string.clear_radar_setting)));
			StringBuilder sb = new StringBuilder();
			if(hprice != -1){
				sb.append(getString(R.string.hightvalue));
				sb.append(":");
				sb.append(hprice);
				if(lprice != -1)
					sb.append(",");
			}	
			if(lprice!=-1){			
				sb.append(getString(R.string.lowvalue));
				sb.append(":");
				sb.append(lprice);
			}
			mItemList.add(new Command(R.string.radar_setting, getString(R.string.radar_setting), sb.toString()));
		}
	};
	
	AdapterView.OnItemClickListener radarSettingClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch(((Command)mItemList.get(position)).cmdStrId) {
			case R.string.radar_setting :
				Intent intent2 = new Intent(getApplicationContext(), DMStockRadarSetting.class);
				intent2.putExtra("stockcode", stockCode);
				intent2.putExtra("stockname", stockName);
				startActivityForResult(intent2, STOCK_RADAR_SETTING);
				break;
			case R.string.clear_radar_setting :
				Intent intent = new Intent(DMStockOperate.this, DialogActivity.class);
				intent.putExtra("PromptString", "您确定要清除股价雷达设置吗？");
				startActivityForResult(intent, CLEAE_STOCK_RADAR_SETTING);
				break;
			}
		}
	};
	
	/**
	 * Builds the first-level menu. The radar row and the sort rows appear only when the stock is
	 * flagged for auto reporting. The adapter is notified only once it exists, because the first
	 * call can come before the list is attached.
	 */
	final void loadView() {
		mItemList.clear();
		if(DMStockInfo.isMarketIndex(market, stockCode))
			mItemList.add(new Command(0, "查看指数当前信息"));		
		else 
		mItemList.add(new Command(0, "查看股票当前信息"));
		mItemList.add(new Command(1, "查看K线"));
		mItemList.add(new Command(5, "即时新闻"));
		mItemList.add(new Command(6, "公司研报"));
		mItemList.add(new Command(7, "公司公告"));
		mItemList.add(new Command(8, "公司热点"));
		boolean inArStock = isInArStock(DMStockOperate.this,stockCode,stocktype);
		boolean inMyStock = isInMyStock(this,stockCode,stocktype);

		if(inMyStock){
			mItemList.add(new Command(2, "移出我的股票"));
		}	else{
			mItemList.add(new Command(2, "添加到我的股票"));
		}
		if(!inArStock){
			mItemList.add(new Command(3, "添加到自动播报列表"));
		}else{
			mItemList.add(new Command(3, "移出自动播报列表"));
			mItemList.add(new Command(4, "股价雷达设置"));
			if(isArStockList) {
				mItemList.addAll(ARManager.getInstance().getSortOpItems(stockCode, stocktype));
			}
		}
		
		if(mListAdapter != null){
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * True when at least one row matches the code and type with isarstock=1. The cursor is closed
	 * on both branches.
	 */
	public static boolean isInArStock(Context context, String stockcode, int stocktype){// 是否为自播股
		boolean inAr;
		SQLiteDatabase db = DMStockDbHelper.getInstance(context).getReadableDatabase();	
		Cursor c = db.query(STOCK_TABLE,null,IS_ARSTOCK_WHERE,new String[]{stockcode,String.valueOf(stocktype)},null,null,null);
		if(c.getCount()>0){
			inAr = true;
			c.close();
		}else {
			inAr = false;
			c.close();
		} 
		return inAr;
	}

	public static boolean isInMyStock(Context context, String stockcode, int stocktype){
		boolean inMy;
		SQLiteDatabase db = DMStockDbHelper.getInstance(context).getReadableDatabase();				
		Cursor c = db.query(STOCK_TABLE,null,IS_MYSTOCK_WHERE,new String[]{stockcode,String.valueOf(stocktype)},null,null,null);				
		if(c.getCount()>0){
			inMy = true;
			c.close();
		} else {
			inMy = false;
			c.close();
		}
		return inMy;
	}

	/**
	 * Updates an existing row first. It inserts a new row with name, code and type only when no
	 * row matched, so the flag is never duplicated for a code and type. ARManager is then told of
	 * the change, which setMyStocks does not do.
	 */
	final void setArStocks(String stockcode, String stockname, int stockType,boolean isArStock){
		ContentValues content = new ContentValues();
		content.put("isarstock", isArStock?1:0);	
		SQLiteDatabase db = DMStockDbHelper.getInstance(this).getWritableDatabase();	
		int affects = db.update(STOCK_TABLE, content, "stockcode=? and stocktype=?", new String[]{stockcode, String.valueOf(stockType)});
		if(affects <= 0) {
			content.put("stockname", stockname);	
			content.put("stockcode", stockcode);	
			content.put("stocktype", stockType);	
			db.insert(STOCK_TABLE, null, content);
		}
		
		ARManager.getInstance().setArStocks(stockcode,stockname,stockType,isArStock);
	}

	final void setHLprice(){
		SQLiteDatabase db = DMStockDbHelper.getInstance(this).getReadableDatabase();				
		// The limits are looked up by stock name, not by code. If no row matches, the fields keep
		// their previous values.
		Cursor c = db.query(STOCK_TABLE, new String[] { "upperlimit","lowerlimit" }, "stockname=?", new String[]{stockName}, null, null, null);
		if(c.getCount()>0&&c.moveToFirst()){
			hprice = c.getFloat(c.getColumnIndex("upperlimit"));
			lprice = c.getFloat(c.getColumnIndex("lowerlimit"));
		}
		c.close();
	}
	
	
	final void setMyStocks(String stockcode, String stockname, int stocktype,boolean isMyStock){
		ContentValues content = new ContentValues();
		content.put("ismystock", isMyStock?1:0);	
		SQLiteDatabase db = DMStockDbHelper.getInstance(this).getWritableDatabase();				
		int affects = db.update(STOCK_TABLE, content, "stockcode=? and stocktype=?", new String[]{stockcode, String.valueOf(stocktype)});
		if(affects <= 0) {
			content.put("stockname", stockname);	
			content.put("stockcode", stockcode);	
			content.put("stocktype", stocktype);	
			db.insert(STOCK_TABLE, null, content);
		}
	}
	
	/**
	 * The stock type picks the market. For any other type, a code starting with "000" is treated
	 * as Shanghai, and everything else as Shenzhen.
	 */
	public static int whichMarket(int stockType,String code) {
		int result = DMStockInfo.MARKET_SH;
		switch(stockType) {
		case DMStockDbHelper.TYPE_SHANGHAI:
		case DMStockDbHelper.TYPE_KECHUANGBAN:
			result = DMStockInfo.MARKET_SH;
			break;
		case DMStockDbHelper.TYPE_SHENZHEN:
		case DMStockDbHelper.TYPE_CHUANFYEBAN:
			result = DMStockInfo.MARKET_SZ;
			break;
		case DMStockDbHelper.TYPE_BEIJING:
			result = DMStockInfo.MARKET_BJ;
			break;
		default:
			result = code.startsWith("000")?DMStockInfo.MARKET_SH:DMStockInfo.MARKET_SZ;
			break;
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs whatever the result code is, so returning from the setting screen always reloads
		// the limits and refreshes the radar list.
		if(STOCK_RADAR_SETTING == requestCode ) {
			setHLprice();
			radarSettingPre.prepareItemList();
			mListAdapter.notifyDataSetChanged();
		} else if(CLEAE_STOCK_RADAR_SETTING == requestCode && resultCode == Activity.RESULT_OK) {	
			ContentValues content = new ContentValues();
			// Writing -1 matches the unset value that the menu and the radar list both check.
			content.put("upperlimit", -1);			
			content.put("lowerlimit", -1);		
			SQLiteDatabase db = DMStockDbHelper.getInstance(this).getWritableDatabase();				
			db.update(STOCK_TABLE, content, "stockname=?", new String[]{stockName});
			SpeakManager.getInstance().speakQueued("清除股价雷达设置成功");
			// After clearing, the radar level is left and the user returns to the stock menu.
			notifyBackToPreviousLevel(this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// The Intent must carry extras with stockcode, stockname and stocktype. The market is
		// derived from these before the menu is built, because loadView and the quote request both
		// use it.
		stockCode = intent.getExtras().getString("stockcode");
		stockName = intent.getExtras().getString("stockname");	
		stocktype = intent.getExtras().getInt("stocktype");
		market = whichMarket(stocktype,stockCode);
		isArStockList = intent.getBooleanExtra("ArStockList", false);
		
		ListConfig config = new ListConfig(null, DMStockOperateItemClickListener, DMStockOperateEntranceItemPrepare, DMStockOperateEntranceItemPrepare);
		config.setStrings("股票操作界面",
				"股票操作界面，该界面是个列表界面，每个选项为股票的不同操作，选中并点击，进行对应操作");
		notifyNewLevelEnter(this, config);
	}

	@Override
	public void onBackPressed() {
		// Back first pops the inner list levels, such as the quote or radar level, and closes the
		// activity only from the top level.
		if (mCurrentLevel > 1) {
			notifyBackToPreviousLevel(this);
		} else {
			super.onBackPressed();			
		}
	}
}
