/*
 * Shows the live quote of one stock or index as a spoken list. onCreate reads the code, name and
 * market from the intent, chooses labels and a URL prefix depending on whether the code is an
 * index, and starts one worker thread for that market. The worker stores the raw reply in
 * StockFromSH or StockFromSZ, then posts a message through mMessenger to MyHandler, which picks
 * the buffer by market, splits out the quoted fields and rebuilds the list. The first row re-runs
 * the fetch; the refreshing flag, shared by the click listener, the handler and the worker,
 * decides whether a failure keeps the screen open or closes it.
 */
package com.elvator.stock;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.CommonItem;
import com.elvator.common.ListConfig;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeakManager;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class DMStockInfo extends ListTouchFormActivity {
	String stockCode = null;

	private String stockName = null;
	
	/**
	 * Only MARKET_SH and MARKET_SZ lead to a fetch; any other value starts no thread.
	 */
	public static final int MARKET_SH = 1;
	public static final int MARKET_SZ = 2;
	public static final int MARKET_CYB = 3;
	public static final int MARKET_DP = 4;
    public static final int MARKET_BJ = 5;

	private String[] itemsName;
	String[] itemsValue;
	
	/**
	 * Written by the worker thread before it sends its message, then read by the handler.
	 */
	String StockFromSH = null;
	String StockFromSZ = null;
	String Urlsh = "http://hq.sinajs.cn/list=sh";
	String Urlsz = "http://hq.sinajs.cn/list=sz";
	

	String stockstr;
	/**
	 * Set from the "market" intent extra in onCreate; it picks the URL, the buffer and the index
	 * handling.
	 */
	public static int market = 0;
	
	GetStockInfoFromNetword fromSH = null;
	GetStockInfoFromNetword fromSZ = null;
	public static class DMStockInfoItem extends CommonItem {
		String name = null;
		String value = null;

		DMStockInfoItem(String name, String value) {
			this.name = name;
			this.value = value;
		}

		protected String getItem() {
			return name;
		}

		protected String getDescription() {
			return value;
		}
		protected String getSpeakString() {
			return name + "[n2]" + value;
		}
	}
	
	/**
	 * True from a refresh tap until the result arrives or fails; it blocks a second refresh, and
	 * on failure it keeps the old list.
	 */
	boolean refreshing = false;
	
	AdapterView.OnItemClickListener DMStockInfoItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row 0 is the refresh row that loadView always adds first.
			if (position == 0) {
				SpeakManager.getInstance().speakQueued("正在刷新");
				
				if (!refreshing) {
					refreshing = true;
					
					// The screen's market, not the current result, chooses which
					// one to fetch again. Both buffers are cleared first, so only the new fetch
					// can fill one.
					if(market == MARKET_SH){
						StockFromSH = null;
						StockFromSZ = null;
					    // A Thread can be started only once, so each refresh builds a new worker.
					    fromSH = new GetStockInfoFromNetword(Urlsh+stockCode,MARKET_SH,mMessenger);
						market = MARKET_SH;
						fromSH.start();
					}
					
					if(market == MARKET_SZ){
						StockFromSH = null;
						StockFromSZ = null;
					    fromSZ = new GetStockInfoFromNetword(Urlsz+stockCode,MARKET_SZ,mMessenger);
						market = MARKET_SZ;
						fromSZ.start();
					}
				}
			}
		}
	};
	
	/**
	 * Returns the buffer for the current market; for any other market, or before the worker has
	 * written, it returns null.
	 */
	final String CheckGetResult(){
		String ReturnStr = null;
		if (market == MARKET_SH)
			ReturnStr = StockFromSH;
		else if (market == MARKET_SZ)
			ReturnStr = StockFromSZ;
		return ReturnStr;
	}
	/**
	 * Rebuilds the list as the refresh row plus one row per name and value pair.
	 */
	final void loadView() {
		mItemList.clear();
		
		mItemList.add(new DMStockInfoItem("刷新", ""));
		int count = itemsName.length;
		// Uses the shorter of the two arrays, e.g. 6 names and 9 values give 6 rows.
		if(itemsName.length < itemsValue.length) count = itemsName.length;
		else count = itemsValue.length;
	
		for (int i = 0; i < count; i++) {
			if (isMarketIndex(market, stockCode)) {
				if (i == 4) {//成交量由手变为成交股数
					// For an index the fifth field is multiplied by 100, e.g. "12345" becomes
					// "1234500". The handler replaces itemsValue before each loadView, so the
					// scaling happens once per fetch. A non-integer field makes Long.valueOf
					// throw.
					itemsValue[i] = String.valueOf(Long.valueOf(itemsValue[i]).longValue()*100);
				}
			}
			mItemList.add(new DMStockInfoItem(itemsName[i], itemsValue[i]));
		}
		mListAdapter.notifyDataSetChanged();
		// Puts the selection back on the refresh row.
		mListView.selectPosition(0);
	}
	/**
	 * Takes the text between the first and last double quote and splits it on commas. Returns null
	 * for null input, for a reply without a pair of quotes, or for an empty pair (""), where the
	 * two quotes are one apart.
	 */
	final String[] GetStockDetail(String StockQueryResult){
		String[] StockDetail = null;			
		if (StockQueryResult != null)
		{
			int len = 0;
			int first = StockQueryResult.indexOf("\"");
			int second = StockQueryResult.lastIndexOf("\"");
			// For x="a,b"; first is 2 and second is 6, so len is 4 and the substring "a,b" splits
			// into ["a","b"]. With no quote both are -1, and with a single quote they are equal,
			// so len is 0.
			len=second - first;
			if(len > 1)
			{
				StockDetail = StockQueryResult.substring(first+1, second).split(",");
			}		
		}
		return StockDetail;
	}
	
	/**
	 * An index is a Shanghai code starting with "000" or a Shenzhen code starting with "399"; e.g.
	 * (1,"000001") is true and (2,"000001") is false.
	 */
	public static boolean isMarketIndex(int market, String stockcode) {
		if (market == MARKET_SH) {
			if (stockcode.startsWith("000"))
				return true;
		} else if (market == MARKET_SZ) {
			if (stockcode.startsWith("399"))
				return true;
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListConfig lc = new ListConfig(null, DMStockInfoItemClickListener, null, null);
		lc.setStrings(getString(R.string.StockInfo), getString(R.string.StockInfo)+"，该界面是个列表界面，第一项为刷新项,"+"其余项为股票每一个信息项，"
				+ "选中点击第一项，刷新当前股票信息，选中其余项，播报相应的信息");
		notifyNewLevelEnter(this, lc);

		Bundle extras = getIntent().getExtras();
		stockCode = extras.getString(DMStockDbHelper.COLUMN_STOCKCODE);
		stockName = extras.getString(DMStockDbHelper.COLUMN_STOCKNAME);
		market = extras.getInt("market");
		
		// Stocks get 32 labels; indexes get 6 labels and switch both prefixes to the shorter index
		// endpoint.
		if (!isMarketIndex(market, stockCode)) {
			itemsName = new String[]{"股票名称","今日开盘价", "昨日收盘价", "当前价格","今日最高价","今日最低价","竞买价","竞卖价","成交量（股）","成交金额（元）",
					"买一申请股","买一报价",
					"买二申请股","买二报价",
					"买三申请股","买三报价",
					"买四申请股","买四报价",
					"买五申请股","买五报价",
					"卖一申报股","卖一报价",
					"卖二申报股","卖二报价",
					"卖三申报股","卖三报价",
					"卖四申报股","卖四报价",
					"卖五申报股","卖五报价",
					"日期","时间"};
			
			// Both workers are built, but the switch below starts only the one for the current
			// market.
			fromSH = new GetStockInfoFromNetword(Urlsh+stockCode,MARKET_SH,mMessenger);
			fromSZ = new GetStockInfoFromNetword(Urlsz+stockCode,MARKET_SZ,mMessenger);
		} else {
			itemsName = new String[]{"指数名称", "当前点数", "涨跌额", "涨跌率（%）", "成交量（股）", "成交额（万元）"};
			Urlsh = "http://hq.sinajs.cn/list=s_sh";
			Urlsz = "http://hq.sinajs.cn/list=s_sz";
			fromSH = new GetStockInfoFromNetword(Urlsh+stockCode,MARKET_SH,mMessenger);
			fromSZ = new GetStockInfoFromNetword(Urlsz+stockCode,MARKET_SZ,mMessenger);
		}

		switch (market) {
		case MARKET_SH: 
			fromSH.start();
			break;
		case MARKET_SZ:
			fromSZ.start();
			break;
		default:
			break;
		}
		SpeakManager.getInstance().speakQueued(getString(R.string.StockLoading));
	}

	/**
	 * The handler binds to the looper of the thread that creates the activity, so the worker's
	 * messages run there.
	 */
	Messenger mMessenger = new Messenger(new MyHandler());
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GetStockInfoFromNetword.MSG_RF_FINISHED:

					// itemsValue is null when there is no buffer or no quoted data, and that case
					// closes the screen even during a refresh.
					stockstr = CheckGetResult();
				    itemsValue = GetStockDetail(stockstr);
					
				     if(itemsValue != null){
						speakEnter();
						loadView();
				     }else {
		            	 SpeakManager.getInstance().speakQueued("加载失败,");
		            	 DMStockInfo.this.finish();
				     }
					break;
				case GetStockInfoFromNetword.MSG_RF_FAILED:
					 SpeakManager.getInstance().speakQueued("加载失败,");
					// A failed refresh only clears the flag, so the previous list stays on screen.
					if (refreshing) {//刷新失败，界面为刷新之前的界面
		            	refreshing = false;
		            }
					else DMStockInfo.this.finish();
					break;
				default:
					break;
			}

		}
	}
	/**
	 * Clears refreshing before speaking; a first load speaks the stock prompt, or for an index the
	 * prompt with its name.
	 */
	final void speakEnter() {
		if (refreshing) {
        	refreshing = false;
			SpeakManager.getInstance().speakQueued("刷新完成");
		} else {
			if (!isMarketIndex(market, stockCode))
				SpeakManager.getInstance().speakQueued(getString(R.string.loadfinish) +"进入"+ getString(R.string.StockInfo));
			else {
				SpeakManager.getInstance().speak(getString(R.string.loadfinish) +"进入"+ this.stockName + "详细信息界面");
			}
		}
	}
	/**
	 * Fetches one URL, appends a trace to a log file, stores the body in the buffer for its
	 * market, then reports with one message.
	 */
	class GetStockInfoFromNetword extends Thread {
		private String urlstr;
		private int market;
		private Messenger mMessenger;
		
		public static final int MSG_RF_FINISHED = 1;
		public static final int MSG_RF_FAILED = 2;
		public GetStockInfoFromNetword(String urlstr, int market, Messenger mMessenger) {
			this.urlstr = urlstr;
			this.market = market;
			this.mMessenger = mMessenger;
			
		}		

	    
		public void run (){
			StringBuffer result =  new StringBuffer();
			
			Message msg=Message.obtain();
			PrintWriter pw = null;
			try{
				
            	int respCode = 0;
		    	// The log is opened in append mode, so entries from every fetch build up in the
		    	// app's external files directory.
		    	pw = new PrintWriter(new FileWriter(getExternalFilesDir(null) + "/股票测试.txt", true));
				URL url = new URL(urlstr);
				pw.append("urlstr:"+urlstr+"\n");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				if(conn != null){
					// Five-second connect and read limits; a timeout throws and is handled in the
					// catch below.
					conn.setConnectTimeout(5*1000);
					conn.setReadTimeout(5*1000); 
					conn.setUseCaches(false);
					
					conn.setRequestProperty("Accept-Charset", "GB2312");
					respCode = conn.getResponseCode();
					pw.append("respCode:"+respCode+"\n");
	
		        	// Any status other than 200 is reported as a failure.
		        	if (respCode == HttpURLConnection.HTTP_OK) {
		        		// The body is decoded as GB2312 and its lines are joined without
		        		// separators.
		        		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"GB2312"));				
						String line;
						while ((line = reader.readLine()) != null) {	
							result.append(line);
						}
						
						reader.close();
						
						// The thread's own market field shadows the activity's static one and
						// picks the buffer.
						switch (this.market){
						case MARKET_SH:
							StockFromSH = result.toString();
							break;
						case MARKET_SZ:
							StockFromSZ = result.toString();	
							break;
						}
						
						// Sent only after the buffer is set, so the handler finds the reply.
						msg.what = MSG_RF_FINISHED;
			            mMessenger.send(msg);
		        	}
		        	else {
		        		msg.what = MSG_RF_FAILED;
		        		mMessenger.send(msg);
		        	}
				} else {
					msg.what = MSG_RF_FAILED;
					mMessenger.send(msg); 
				}
				conn.disconnect();
				
			} catch (Exception e) {
				if (pw != null)
					e.printStackTrace(pw);
	            if (refreshing) {
	            	 SpeakManager.getInstance().speakQueued("更新失败,");
	                 refreshing = false;
	            }
	            else{
	            	 SpeakManager.getInstance().speakQueued("加载失败,");
	            	 DMStockInfo.this.finish();
	            }
				e.printStackTrace();				
			} finally {
				// Exceptions raised while closing the log are ignored.
				try {
					pw.flush();
					pw.close();
				} catch (Exception e) {}
			}
		}
	}
	
	

}
