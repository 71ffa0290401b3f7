/*
 * Holds one stock's K-line data as six lists, one per chart type, selected by R.id.kline_* values,
 * each with its own refresh time. lastrefresh records the latest store of any type and is what
 * DMStockCache uses to evict. isNeedtoRefresh sends minute, day and fday types to isDailyRefresh,
 * which compares the last fetch with a computed 15:00 boundary. Week, month and year types go to
 * isMonthRefresh, which compares calendar days. setDataToCache replaces one list's contents and
 * stamps its time.
 */
package com.elvator.stock;

import android.text.format.Time;

import com.elvator.stock.bean.KLineNode;

import java.util.ArrayList;
import java.util.List;

class DMStockData {
	private ArrayList<KLineNode> minList;
	private ArrayList<KLineNode> dayList;
	private ArrayList<KLineNode> fdayList;
	private ArrayList<KLineNode> weekList;
	private ArrayList<KLineNode> monthList;
	private ArrayList<KLineNode> yearList;
	public long lastrefresh;
	private long lastrefresh_kmin;
	private long lastrefresh_kday;
	private long lastrefresh_kfday;
	private long lastrefresh_kweek;
	private long lastrefresh_kmonth;
	private long lastrefresh_kyear;

	public DMStockData(long nowtime, int type, List<KLineNode> stocklist) {
		minList = new ArrayList<KLineNode>();
		dayList = new ArrayList<KLineNode>();
		fdayList = new ArrayList<KLineNode>();
		weekList = new ArrayList<KLineNode>();
		monthList = new ArrayList<KLineNode>();
		yearList = new ArrayList<KLineNode>();
		setDataToCache(nowtime, type, stocklist);
	}

	private boolean isDailyRefresh(int type) {
		boolean flag = false;
		long now = System.currentTimeMillis();
		long lastRefresh = 0;
		Time lastTime = new Time();
		Time now_time = new Time();
		now_time.set(now);

		if (type == R.id.kline_min) {
			lastRefresh = lastrefresh_kmin;
		} else if (type == R.id.kline_day) {
			lastRefresh = lastrefresh_kday;
		} else {
			// Any type other than minute or day reads the fday timestamp.
			lastRefresh = lastrefresh_kfday;
		}

		if (lastRefresh == 0) {
			flag =  true;
		} else if (now_time.weekDay != Time.FRIDAY
				&& now_time.weekDay != Time.SATURDAY
				&& ((now_time.hour == 9 && now_time.minute > 29) || (now_time.hour > 9 && now_time.hour < 15))) {
			flag =  true;
		} else if (now_time.weekDay == Time.SUNDAY
				|| now_time.weekDay == Time.FRIDAY
				|| now_time.weekDay == Time.SATURDAY
				|| now_time.weekDay == Time.THURSDAY) {
			long pt;
			if (now_time.weekDay == Time.SUNDAY
					&& ((now_time.hour == 9 && now_time.minute < 29) || now_time.hour < 9)) {
				// Each branch computes pt so that now - pt is a 15:00 boundary. For example,
				// Saturday 10:00 gives 24h + 19h = 43h back, which is Thursday 15:00. Friday uses
				// the previous day's 15:00. Thursday and Sunday after 9:29 use today's 15:00, with
				// a negative pt before 15:00.
				pt = 2 * 24 * 3600000 + ((now_time.hour + 9) * 60 + now_time.minute) * 60 * 1000;
			} else if (now_time.weekDay == Time.FRIDAY) {
				pt = ((now_time.hour + 9) * 60 + now_time.minute) * 60 * 1000;
			} else if (now_time.weekDay == Time.SATURDAY) {
				pt = 24 * 3600000 + ((now_time.hour + 9) * 60 + now_time.minute) * 60 * 1000;
			} else {
				pt = ((now_time.hour - 15) * 60 + now_time.minute) * 60 * 1000;
			}

			Time pretime = new Time();
			pretime.set(now - pt);

			lastTime.set(lastRefresh);
			// Refresh when the last fetch is at or before the boundary; a fetch after the boundary
			// is still current.
			flag = !pretime.before(lastTime);
			
		} else {
			long pt;
			// At or after 15:00 the boundary is today's 15:00; before that it is the previous
			// day's 15:00. For example, 8:00 gives (17 * 60) minutes back.
			if (now_time.hour >= 15) {
				pt = ((now_time.hour - 15) * 60 + now_time.minute) * 60 * 1000;
			} else {
				pt = ((now_time.hour + 9) * 60 + now_time.minute) * 60 * 1000;
			}

			Time pretime = new Time();
			pretime.set(now - pt);

			lastTime.set(lastRefresh);
			flag = !pretime.before(lastTime);
		}
		
		return flag;
	}

	private boolean isMonthRefresh(int type) {
		long now = System.currentTimeMillis();
		long lastRefresh = 0;
		Time lastTime = new Time();
		Time now_time = new Time();
		now_time.set(now);
		// Starts true, so a type never stored, or one matched by no case, asks for a refresh.
		boolean flag = true;

		switch (type) {
		case R.id.kline_week:
			lastRefresh = lastrefresh_kweek;
			break;
		case R.id.kline_month:
			lastRefresh = lastrefresh_kmonth;
			break;
		case R.id.kline_year:
			lastRefresh = lastrefresh_kyear;
			break;
		}

		if (lastRefresh != 0) {
			lastTime.set(lastRefresh);
			if (lastTime.year == now_time.year
					&& lastTime.month == now_time.month
					&& lastTime.monthDay == now_time.monthDay) {
				// A fetch on the same calendar day is current.
				flag = false;
			} else if (now_time.weekDay == Time.FRIDAY
					|| now_time.weekDay == Time.SATURDAY
					|| now_time.weekDay == Time.SUNDAY) {
				Time pretime = new Time();
				// On Friday, Saturday and Sunday, a fetch made 1, 2 or 3 days earlier (Thursday in
				// each case) also counts as current.
				if (now_time.weekDay == Time.FRIDAY) {
					pretime.set(now - 24 * 3600 * 1000);
				} else if (now_time.weekDay == Time.SATURDAY) {
					pretime.set(now - 2 * 24 * 3600 * 1000);
				} else {
					pretime.set(now - 3 * 24 * 3600 * 1000);
				}

				if (lastTime.year == pretime.year
						&& lastTime.month == pretime.month
						&& lastTime.monthDay == pretime.monthDay) {
					flag = false;
				}
			}
		}

		return flag;
	}

	/*
	 * 按 K 线类型取缓存数据
	 */
	public ArrayList<KLineNode> getDatafromCache(int type) {
		ArrayList<KLineNode> stocklist = null;
		switch (type) {
		case R.id.kline_min:
			stocklist = minList;
			break;
		case R.id.kline_day:
			stocklist = dayList;
			break;
		case R.id.kline_fday:
			stocklist = fdayList;
			break;
		case R.id.kline_week:
			stocklist = weekList;
			break;
		case R.id.kline_month:
			stocklist = monthList;
			break;
		case R.id.kline_year:
			stocklist = yearList;
			break;
		default:
			break;
		}
		
		// Returns the internal list itself, so changes made by the caller alter the cache. An
		// unknown type returns null.
		return stocklist;
	}

	public boolean isNeedtoRefresh(int type) {
		boolean flag;
		if (type == R.id.kline_min || type == R.id.kline_fday
				|| type == R.id.kline_day) {
			flag = isDailyRefresh(type);
		} else {
			flag = isMonthRefresh(type);
		}
		return flag;
	}

	public void setDataToCache(long nowtime, int type, List<KLineNode> stocklist) {
		// Set for every type, including unknown ones, which store no list.
		lastrefresh = nowtime;
		ArrayList<KLineNode> elelist;
		switch (type) {
		case R.id.kline_min:
			elelist = minList;
			lastrefresh_kmin = nowtime;
			break;
		case R.id.kline_day:
			elelist = dayList;
			lastrefresh_kday = nowtime;
			break;
		case R.id.kline_fday:
			elelist = fdayList;
			lastrefresh_kfday = nowtime;
			break;
		case R.id.kline_week:
			elelist = weekList;
			lastrefresh_kweek = nowtime;
			break;
		case R.id.kline_month:
			elelist = monthList;
			lastrefresh_kmonth = nowtime;
			break;
		case R.id.kline_year:
			elelist = yearList;
			lastrefresh_kyear = nowtime;
			break;
		default:
			elelist = null;
			break;
		}

		if (elelist != null) {
			// The list object is kept and its contents swapped, so references handed out earlier
			// by getDatafromCache see the new data. A null stocklist throws here for any known
			// type.
			elelist.clear();
			elelist.addAll(stocklist);
		}
	}
}
