/*
 * Runs as a foreground service that speaks stock quotes on a repeating schedule until 15:00,
 * holding a partial wake lock so it keeps running with the screen off. A one-second CountDownTimer
 * lowers countDownInSeconds on each tick. When the counter reaches 0, startReportTask rebuilds
 * stock_str from the ARManager items and launches a ReportTask. That task fetches each quote,
 * turns it into text through getReportStr and speaks it, and its onPostExecute sets the counter
 * back to ar_time. Incoming or active calls stop speech and pause the counter, and returning to
 * idle restarts the timer. Closed-market checks and the timer's finish turn the auto-report
 * setting off and stop the service.
 */
package com.elvator.stock;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.elvator.common.SpeakManager;
import com.elvator.support.tts.InVoiceHelper;
import com.elvator.support.tts.InVoicePreference;

import java.util.Calendar;
import java.util.List;

// 自动播报股市行情
public class DMStockAutoReport extends Service {
	/**
	 * Also used as the id of the foreground notification.
	 */
	public static final int AUTOREPORT_REFRESH = 1;
	
	/**
	 * Comma-separated query items rebuilt by getstockstr before each run; ReportTask reads it from
	 * its background thread.
	 */
	String stock_str = "";
	// 自动播报周期，单位：秒
	int ar_time;
	
	static final int AUTO_REPORT_OFF = 0; // 自动播报关闭
	static final int AUTO_REPORT_ON = 1; // 自动播报开通
	int autoreportIson;

	private static final String connUrl = "http://qt.gtimg.cn/q=";
	// 电话管理器
	private TelephonyManager mTelephonyManager = null;
	// 电源锁
	private PowerManager.WakeLock mWakeLock = null;

	// 倒计时秒数，为 0 时开始播报，-1 表示停止计数
	int countDownInSeconds = -1;
	/**
	 * Captured when the instance is created; ReportTask reads the speech engine choice and
	 * third-party TTS settings from it.
	 */
	InVoicePreference inVoicePreference = DMStock.inVoicePreference;
	
	/**
	 * 不支持绑定
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// 使用电源管理器
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
						.getName());
		// With reference counting off, the single release in onDestroy frees the lock however many
		// times it was acquired.
		mWakeLock.setReferenceCounted(false);
		// 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU，保持运行
		mWakeLock.acquire();
		// 以前台服务运行
		startForeground(AUTOREPORT_REFRESH, new Notification());
		// 获取电话管理器对象
		mTelephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		// 设置电话状态监听事件
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		
		// Loaded before startReport so the first run sees the current setting.
		autoreportIson = DMStockApplication.getInstance().getAutoReport();
		InVoiceHelper.reloadPrefix(inVoicePreference);
		
		startReport();
	}
	
	@Override
	public void onDestroy() {
		/*
		 * 释放电源锁
		 */
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		// 停止监听电话状态
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

		// Cancels the timer and sets the counter to -1, so no tick starts a report while the
		// service is shutting down.
		stopCounDown();
		super.onDestroy();
	}

	/** 监听电话状态 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		/**
		 * @see android.telephony.PhoneStateListener#onCallStateChanged(int,
		 *      java.lang.String)
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// A ringing phone and an active call are handled alike.
			if (state == TelephonyManager.CALL_STATE_RINGING
					|| state == TelephonyManager.CALL_STATE_OFFHOOK) {
				// 来电或通话时停止播报
				SpeakManager.stopAll();
				stopCounDown();
			}
			else if (state == TelephonyManager.CALL_STATE_IDLE) {
				// 挂断后重新开始播报
				autoreportIson = DMStockApplication.getInstance().getAutoReport();
				// startReport cancels any old timer and builds a new one, so the first report
				// after a call comes 5 seconds later.
				startReport();
			}
		}
	};


	/**
	 * 播报任务，countDownInSeconds 控制是否启动
	 */
	private ReportTask reportTask;

	/**
	 * 格式化拿到的股票信息，字段以 ~ 分隔：名称、价格、涨跌幅分别位于第 1、3、5 项
	 * @param result
	 */
	final String getReportStr(String result) {
		// ReportTask checks the result with TextUtils.isEmpty, so null and the empty string both
		// mean "say nothing".
		if (null == result) {
			return null;
		}
		// A response with fewer than six ~-separated fields throws ArrayIndexOutOfBoundsException
		// here, and the catch in ReportTask.doInBackground ends that run.
		String[] resultArray = result.split("~");
		String stockname = resultArray[1];
		String stockprice = resultArray[3];
		String incrementRate = resultArray[5];
		StringBuffer sb = new StringBuffer();
		float upperlimit, lowerlimit;
		int type;

		SQLiteDatabase db = DMStockDbHelper.getInstance(this).getReadableDatabase();
		String selectionClause = "stockname=?";
		Cursor c = db.query("stocktable", new String[] {
				"stocktype", "upperlimit",
				"lowerlimit" }, selectionClause, new String[] { stockname }, null, null, null);

		// Only the first row with an exactly equal name is used.
		if (c.getCount() > 0) {
			c.moveToFirst();
			type = c.getInt(c.getColumnIndex("stocktype"));
			upperlimit = c
					.getFloat(c.getColumnIndex("upperlimit"));
			lowerlimit = c
					.getFloat(c.getColumnIndex("lowerlimit"));
		} else {
			// Defaults: type 0, and -1 for both limits, which means "no limit". The fallback then
			// compares names with all whitespace removed and case ignored. On this path the
			// whitespace-stripped name is also the one that gets spoken.
			type = 0;
			upperlimit = lowerlimit = -1;
			c.close();
			c = DMStockDbHelper.getInstance(DMStockAutoReport.this).getArStocks(this);
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					stockname = stockname.replaceAll("\\s", "");
					String readStockname = c.getString(c
							.getColumnIndex("stockname"))
							.replaceAll("\\s", "");

					if (readStockname.equalsIgnoreCase(stockname)) {
						type = c
								.getInt(c.getColumnIndex("stocktype"));
						upperlimit = c.getFloat(c
								.getColumnIndex("upperlimit"));
						lowerlimit = c.getFloat(c
								.getColumnIndex("lowerlimit"));
						break;
					}
				} while (c.moveToNext());
			}
		}

		c.close();
		
		// The quote is spoken when no limit is set, when price >= upperlimit, or when price <=
		// lowerlimit. For example, with upper 10.5 and lower -1, a price of 10.80 is reported and
		// 10.20 yields "". A non-numeric price throws NumberFormatException.
		if ((upperlimit == -1 && lowerlimit == -1)
				|| ((upperlimit != -1) && (upperlimit <= Float
						.valueOf(stockprice)))
				|| ((lowerlimit != -1) && (lowerlimit >= Float
						.valueOf(stockprice)))) {
			sb.append(stockname).append(stockprice);
			if (type == DMStockDbHelper.TYPE_DAPAN) {
				sb.append("点");
			} else {
				sb.append("元");
			}

			if (DMStockApplication.getInstance()
					.getAutoReportContent() == 0) {
				// A rate of exactly 0 is announced as a fall. The minus sign is stripped, so
				// "-1.25" becomes ",跌1.25%。".
				if (Float.valueOf(incrementRate) > 0) {
					sb.append(",涨");
				} else {
					sb.append(",跌");
				}
				sb.append(incrementRate.replace("-", "")).append("%。");
			}
		}
		return sb.toString();
	}

	/** 获得当前自动播报的股票查询串，每项为市场前缀加股票代码，以逗号分隔 */
	private void getstockstr() {
		// For code 600000 in the Shanghai market the item is "s_sh600000,". An empty item list
		// leaves "", and startReportTask then skips the fetch.
		StringBuffer urlString = new StringBuffer();
		// 获得当前所有自动播报的股票
		List<DMStockItem> mItems = ARManager.getInstance().getItems();
		for (DMStockItem mStockItem : mItems) {
			String mStockCodeTemp = mStockItem.mStockCode;
			int market = DMStockOperate.whichMarket(mStockItem.mStockType, mStockCodeTemp);
			// Any market other than SH or BJ gets the s_sz prefix.
			urlString.append(market == DMStockInfo.MARKET_SH ? "s_sh" : (market == DMStockInfo.MARKET_BJ ? "s_bj"
								: "s_sz"));
			urlString.append(mStockCodeTemp);
			urlString.append(",");
		}
		stock_str = urlString.toString();	
	}

	/**
	 * True from 11:30 through 12:59 local time.
	 */
	private boolean isLunchTime() {
		Calendar cal = Calendar.getInstance();
		int min = cal.get(Calendar.MINUTE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (hour == 12 || (hour == 11 && min >= 30)) {
			return true;
		}
		return false;
	}

	/**
	 * Besides the check itself, a closed market makes this method announce the closure, turn the
	 * setting off and stop the service. It counts Saturday, Sunday and any hour outside 9 to 14 as
	 * closed.
	 */
	private boolean isMarketOpen() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int week = cal.get(Calendar.DAY_OF_WEEK);
		if (week == Calendar.SATURDAY || week == Calendar.SUNDAY || hour < 9
				|| hour >= 15) {
			SpeakManager.getInstance().speak("不在开盘时间，自动播报自动关闭");
			DMStockApplication.getInstance().setAutoReport(AUTO_REPORT_OFF);
			this.stopSelf(); // 关闭自动播报
			return false;
		}
		return true;
	}

	// 启动倒计时，到 15 点收盘时自动关闭
	final void startReport() {
		long second;
		Calendar current = Calendar.getInstance();
		long millis = current.getTimeInMillis();

		// 休盘时间为15点。
		current.set(Calendar.HOUR_OF_DAY, 15);
		current.set(Calendar.MINUTE, 0);
		current.set(Calendar.SECOND, 0);
		long end = current.getTimeInMillis();
		// For example, at 10:30:00 the end is 15:00:00, so second = 16200. At or after 15:00 the
		// result is <= 0 and the service stops.
		second = (end - millis) / 1000;
		if (second <= 0) {
			DMStockApplication.getInstance()
					.setAutoReport(AUTO_REPORT_OFF);
			this.stopSelf();
		} else {
			stopCounDown();
			countDownTimer = new CountDownTimer(second * 1000, 1000) {
				@Override
				public void onFinish() {
					DMStockApplication.getInstance().setAutoReport(AUTO_REPORT_OFF);
					DMStockAutoReport.this.stopSelf(); // 关闭自动播报
				}

				@Override
				public void onTick(long millisUntilFinished) {
					// -1 means paused. If a task starts at 0, the counter drops to -1 and stays
					// there until onPostExecute sets it to ar_time. If no task starts,
					// startReportTask sets it to ar_time and it drops to ar_time - 1.
					if (countDownInSeconds >= 0) {
						if (countDownInSeconds == 0) {
							startReportTask();
						}
						countDownInSeconds--;
					}
				}
			};
			// 5 秒后开始首次播报
			countDownInSeconds = 5;
			countDownTimer.start();
		}
	}

	final void startReportTask() {
		// Keeps two report tasks from overlapping; a task that is still pending or running means
		// this call does nothing.
		if (reportTask != null && reportTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		
		getstockstr();
		autoreportIson = DMStockApplication.getInstance().getAutoReport();
		ar_time = DMStockApplication.getInstance().getAutoReportTime();
		if (autoreportIson != AUTO_REPORT_OFF) {
			// Because of short-circuiting, isMarketOpen, which may stop the service, runs only
			// when there are stocks to report.
			if (stock_str.length() != 0 && isMarketOpen() && !isLunchTime()) {
				reportTask = new ReportTask(this);
				reportTask.execute();
				return;
			}
		}
		// Reached when reporting is off or not allowed right now; the next attempt comes after
		// ar_time ticks.
		countDownInSeconds = ar_time;
	}

	private CountDownTimer countDownTimer;

	final void stopCounDown() {
		countDownInSeconds = -1;
		if (countDownTimer == null) {
			return;
		}
		countDownTimer.cancel();
	}
}
