package com.elvator.stock;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.elvator.common.SpeakManager;
import com.elvator.common.TouchFormActivity;
import com.elvator.stock.bean.KLineNode;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.List;

/**
 * K 线图界面: hosts DMStockKLineView. Extras "stockcode" ("sh"/"sz"/"bj" + code) and "kindindex"
 * (position in DMStockKLineSelect.KINDS). Bars come from DMStockCache while fresh, else from the
 * stock server.
 */
public class DMStockKLineActivity extends TouchFormActivity {
	DMStockKLineView kLineView;
	String stockCode;
	/**
	 * kind is the kline string id, which also names the request type. cacheKey is the DMStockData
	 * slot, and it is 0 for three years.
	 */
	int kind, cacheKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kLineView = new DMStockKLineView(this);
		setContentView(kLineView);
		stockCode = getIntent().getStringExtra("stockcode");
		// Index 1 is the day chart.
		int index = getIntent().getIntExtra("kindindex", 1);
		kind = DMStockKLineSelect.KINDS[index];
		cacheKey = DMStockKLineSelect.KEYS[index];
		mEnterString = getString(kind) + getString(R.string.klineactivity_w);
		mContextHelpString = mEnterString + HelpString.DMSTOCKKLINEVIEW_W_HELP;
		SpeakManager.getInstance().speak(mEnterString + "," + getString(R.string.loading));
		// The cache file and the network are used off the main thread; the result is handled back
		// on it.
		new AsyncTask<Void, Void, List<KLineNode>>() {
			@Override
			protected List<KLineNode> doInBackground(Void... params) {
				return loadKLine();
			}

			@Override
			protected void onPostExecute(List<KLineNode> list) {
				// null means the cache was not fresh and the request failed.
				if (list == null || list.isEmpty()) {
					SpeakManager.getInstance().speak("获取K线数据失败");
					return;
				}
				// Shanghai codes are market 1, Beijing 5, the rest Shenzhen (2), as DMStockOperate sends them
				int market = stockCode.startsWith("sh") ? DMStockInfo.MARKET_SH
						: stockCode.startsWith("bj") ? DMStockInfo.MARKET_BJ : DMStockInfo.MARKET_SZ;
				// substring(2) drops the two-letter market prefix.
				kLineView.initKLineData(list, kind, DMStockInfo.isMarketIndex(market, stockCode.substring(2)));
				SpeakManager.getInstance().speak(getString(R.string.loadfinish));
			}
		}.execute();
	}

	/**
	 * One DMStockData per stock holds every kind; a kind is fetched again only when its slot needs
	 * a refresh.
	 */
	final List<KLineNode> loadKLine() {
		DMStockCache cache = DMStockCache.getInstance(this);
		DMStockData data = cache.getCacheData(stockCode);
		if (data != null && !data.isNeedtoRefresh(cacheKey)) {
			return data.getDatafromCache(cacheKey);
		}
		try {
			// the kind goes out as its string name without "kline_", e.g. type=day
			HttpRequest request = HttpRequest.get("http://stockserver.example/GetKLine.do?code=" + stockCode
					+ "&type=" + getResources().getResourceEntryName(kind).substring(6));
			// 5 s to connect and 15 s to read.
			request.connectTimeout(5000).readTimeout(15000);
			if (request.ok()) {
				List<KLineNode> list = JSON.parseArray(request.body(), KLineNode.class);
				long now = System.currentTimeMillis();
				if (data == null) {
					cache.putCacheData(stockCode, new DMStockData(now, cacheKey, list));
				} else {
					data.setDataToCache(now, cacheKey, list);
				}
				// The whole cache is written after every fetch, so fetched bars outlast the
				// process.
				cache.savetoFile(this);
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a non-OK status or any exception; the caller then speaks the failure.
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == getUpKeyCode() || keyCode == getDownKeyCode()) {
			// Up and down step through the bars and speak the current one. Other keys go to the
			// base class.
			kLineView.movePoint(keyCode == getUpKeyCode());
			kLineView.reportContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
