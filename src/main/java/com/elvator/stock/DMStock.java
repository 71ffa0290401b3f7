/*
 * Main screen of the stock app, a multi-level list built on CommonListActivity. Each level is a
 * ListConfig made of rows, a click listener and the preparers that fill mItemList; a level is
 * entered with notifyNewLevelEnter and left with notifyBackToPreviousLevel. On create the screen
 * binds the speak service into the static mService and SpeakManager, initialises ARManager, starts
 * the database init when needed and checks for an app update. Main-menu clicks open the market
 * screens, the stock lists, the auto-report settings and their option levels, or the database
 * update level, whose rows run UpdateDb. stockLevel remembers the level-2 list that onResume
 * refills.
 */
package com.elvator.stock;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.Command;
import com.elvator.common.IdsPreparer;
import com.elvator.common.ListConfig;
import com.elvator.common.SpeakManager;
import com.elvator.common.UpdateChecker;
import com.elvator.ipc.ElvatorServiceStub;
import com.elvator.ipc.IElvatorService;
import com.elvator.stock.syncv1.Syncv1Activity;
import com.elvator.support.tts.InVoiceHelper;
import com.elvator.support.tts.InVoicePreference;
import com.elvator.support.ui.CommonListActivity;

/**
 * 示例股票主界面. Binds the speak service, loads the auto-report list and, on first run, the shipped
 * stock database. The rows follow HelpString.DMSTOCK_W_HELP, then the database update and the sync.
 */
public class DMStock extends CommonListActivity {
	// the voice of the auto-report service
	public static InVoicePreference inVoicePreference;
	/**
	 * Static so that the connection, which is also static, can store the service it receives. It
	 * is null until connected and again after disconnect or destroy.
	 */
	public static IElvatorService mService;
	public static ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Yields the stub itself for an in-process service, and otherwise an
			// ElvatorServiceProxy.
			mService = ElvatorServiceStub.asInterface(service);
			// SpeakManager receives the service together with the application and this connection.
			SpeakManager.getInstance().bindService(mService, DMStockApplication.getInstance(), mConnection);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	/**
	 * Row order matters: mainClick sends the position itself as marketcategory, so moving a market
	 * row changes what DMStockMarket receives.
	 */
	static final int[] MAIN_IDS = { R.string.mystock, R.string.shmarket, R.string.szmarket, R.string.gem,
			R.string.marketindex, R.string.searchstock, R.string.arstock, R.string.arsetting,
			R.string.stock_database_update, R.string.item_sync };
	/**
	 * Parallel to MARKETS for the first six rows. stock_local_update sits at position 6, past the
	 * end of MARKETS, and updateClick sends that row to the database init instead.
	 */
	static final int[] UPDATE_IDS = { R.string.update_sha, R.string.update_sza, R.string.update_shb,
			R.string.update_szb, R.string.update_cyb, R.string.update_kcb, R.string.stock_local_update };
	static final String[] MARKETS = { UpdateDb.MACKET_SHA, UpdateDb.MACKET_SZA, UpdateDb.MACKET_SHB,
			UpdateDb.MACKET_SZB, UpdateDb.MACKET_CYB, UpdateDb.MACKET_KCB };

	UpdateChecker updateChecker;
	// the shown level that other screens change (my stocks, auto-report stocks or settings), refilled on resume; null elsewhere
	IdsPreparer stockLevel;
	/**
	 * Set by enterStockLevel and passed on by stockClick, so DMStockOperate knows which list the
	 * stock came from.
	 */
	boolean isArStockList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inVoicePreference = new InVoicePreference(this);
		// The service arrives later through mConnection; until then mService is null.
		bindService(SpeakManager.newSpeakIntent(), mConnection, BIND_AUTO_CREATE);
		ARManager.getInstance().init(this);
		// Starts UpdateDb with the init command only while the application reports the database as
		// not yet initialised.
		if (!DMStockApplication.getInstance().isDmstockDbInit()) {
			new UpdateDb(this).execute(UpdateDb.CMD_DATABASE_INIT);
		}
		updateChecker = new UpdateChecker("DMStock.apk", getString(R.string.app_name), this);
		updateChecker.checkUpdate();

		ListConfig config = new ListConfig(MAIN_IDS, mainClick, null, null);
		config.setStrings(getString(R.string.stock_w), getString(R.string.stock_w) + HelpString.DMSTOCK_W_HELP);
		notifyNewLevelEnter(this, config);
	}

	final AdapterView.OnItemClickListener mainClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows are Commands, so the string id, not the position, picks the action; the market
			// rows below are the exception.
			int cmd = ((Command) mItemList.get(position)).cmdStrId;
			switch (cmd) {
			case R.string.mystock:
			case R.string.arstock:
				enterStockLevel(cmd == R.string.arstock);
				break;
			case R.string.shmarket:
			case R.string.szmarket:
			case R.string.gem:
			case R.string.marketindex:
				// rows 1 to 4 list stock types 1 to 4
				startActivity(new Intent(DMStock.this, DMStockMarket.class).putExtra("marketcategory", position));
				break;
			case R.string.searchstock:
				startActivity(new Intent(DMStock.this, DMStockSearch.class));
				break;
			case R.string.arsetting:
				ListConfig config = new ListConfig(null, arSettingClick, arSettingPre, arSettingPre);
				config.setStrings(getString(R.string.arsetting), getString(R.string.arsetting)
						+ "，该界面是个列表界面，自上而下排布的是自动播报开关、播报时间间隔、播报内容和自动播报语音设置共四个列表项。选中并单击，进入对应的设置界面");
				notifyNewLevelEnter(DMStock.this, config);
				// Lets onResume refill the settings level, which shows the current stored values.
				stockLevel = arSettingPre;
				break;
			case R.string.stock_database_update:
				ListConfig update = new ListConfig(UPDATE_IDS, updateClick, null, null);
				update.setStrings(getString(R.string.stock_database_update), HelpString.UPDATE_W_HELP);
				notifyNewLevelEnter(DMStock.this, update);
				break;
			case R.string.item_sync:
				startActivity(new Intent(DMStock.this, Syncv1Activity.class));
				break;
			}
		}
	};

	final void enterStockLevel(final boolean ar) {
		isArStockList = ar;
		// Rebuilt on each entry so that the captured ar flag picks the source. onResume also
		// refills it while this level is shown.
		stockLevel = new IdsPreparer() {
			@Override
			public void prepareItemList() {
				mItemList.clear();
				if (ar) {
					mItemList.addAll(ARManager.getInstance().getItems());
				} else {
					// Each cursor row gives two strings and an int for a DMStockItem, and the
					// cursor is closed once it has been read.
					Cursor c = DMStockDbHelper.getInstance(DMStock.this).getMyStocks(DMStock.this);
					while (c.moveToNext()) {
						mItemList.add(new DMStockItem(c.getString(0), c.getString(1), c.getInt(2)));
					}
					c.close();
				}
			}
		};
		String title = getString(ar ? R.string.arstock : R.string.mystock);
		ListConfig config = new ListConfig(null, stockClick, stockLevel, stockLevel);
		config.setStrings(title, title + HelpString.DMTOCKMARKETS_W_HELP);
		notifyNewLevelEnter(this, config);
	}

	final AdapterView.OnItemClickListener stockClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Every row at this level is a DMStockItem, as filled by stockLevel.
			DMStockItem item = (DMStockItem) mItemList.get(position);
			Intent intent = new Intent(DMStock.this, DMStockOperate.class);
			intent.putExtra("stockcode", item.mStockCode);
			intent.putExtra("stockname", item.mStockName);
			intent.putExtra("stocktype", item.mStockType);
			intent.putExtra("ArStockList", isArStockList);
			startActivity(intent);
		}
	};

	final IdsPreparer arSettingPre = new IdsPreparer() {
		@Override
		public void prepareItemList() {
			DMStockApplication app = DMStockApplication.getInstance();
			mItemList.clear();
			// Index 0 of ar_onoff is shown when auto-report is on. This matches enterOptions,
			// where position 0 turns it on.
			mItemList.add(new Command(R.string.ar_onoff_setting, getString(R.string.ar_onoff_setting),
					getResources().getStringArray(R.array.ar_onoff)[app.getAutoReport() == DMStockAutoReport.AUTO_REPORT_ON ? 0 : 1]));
			// The stored time is in seconds; for example, a stored 30 shows as 30 followed by the
			// seconds character.
			mItemList.add(new Command(R.string.ar_time_setting, getString(R.string.ar_time_setting), app.getAutoReportTime() + "秒"));
			// The stored content value is the row position chosen in enterOptions, so it indexes
			// ar_content directly.
			mItemList.add(new Command(R.string.ar_content_setting, getString(R.string.ar_content_setting),
					getResources().getStringArray(R.array.ar_content)[app.getAutoReportContent()]));
			mItemList.add(new Command(R.string.ar_tts_setting, getString(R.string.ar_tts_setting),
					inVoicePreference.getInVoiceEngine().getName()));
		}
	};

	final AdapterView.OnItemClickListener arSettingClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (((Command) mItemList.get(position)).cmdStrId) {
			case R.string.ar_onoff_setting:
				enterOptions(R.string.ar_onoff_setting, HelpString.DMSTOCK_ONOFFSETTING_W_HELP, R.array.ar_onoff);
				break;
			case R.string.ar_time_setting:
				enterOptions(R.string.ar_time_setting, HelpString.DMSTOCK_TIMESETTING_W_HELP, R.array.ar_time);
				break;
			case R.string.ar_content_setting:
				enterOptions(R.string.ar_content_setting, "，该界面是个列表界面，选中并点击，设置自动播报的内容", R.array.ar_content);
				break;
			case R.string.ar_tts_setting:
				InVoiceHelper.enterInVoiceSetting(DMStock.this);
				break;
			}
		}
	};

	/**
	 * A level of choices for one auto-report setting; a choice is stored, and the switch also starts
	 * or stops DMStockAutoReport.
	 */
	final void enterOptions(final int titleId, String help, final int arrayId) {
		final String[] options = getResources().getStringArray(arrayId);
		ListConfig config = new ListConfig(null, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DMStockApplication app = DMStockApplication.getInstance();
				// The array id tells which setting this level edits; any array other than on/off
				// and time is taken as content.
				if (arrayId == R.array.ar_onoff) {
					// Position 0 is the first ar_onoff entry, the one arSettingPre shows for on.
					boolean on = position == 0;
					app.setAutoReport(on ? DMStockAutoReport.AUTO_REPORT_ON : DMStockAutoReport.AUTO_REPORT_OFF);
					Intent service = new Intent(DMStock.this, DMStockAutoReport.class);
					if (on) {
						startService(service);
					} else {
						stopService(service);
					}
				} else if (arrayId == R.array.ar_time) {
					// ar_time holds the labels and ar_time_seconds holds the values at the same
					// positions, so the position of the chosen label picks the seconds to store.
					app.setAutoReportTime(getResources().getIntArray(R.array.ar_time_seconds)[position]);
				} else {
					app.setAutoReportContent(position);
				}
				SpeakManager.getInstance().speakQueued("设置成功");
				// Returns to the settings level once the choice is stored.
				notifyBackToPreviousLevel(DMStock.this);
			}
		}, new IdsPreparer() {
			@Override
			public void prepareItemList() {
				mItemList.clear();
				for (int i = 0; i < options.length; i++) {
					// Rows are numbered by position, which the click above uses as the chosen
					// index.
					mItemList.add(new Command(i, options[i]));
				}
			}
		}, null);
		config.setStrings(getString(titleId), getString(titleId) + help);
		notifyNewLevelEnter(this, config);
	}

	final AdapterView.OnItemClickListener updateClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions 0 to 5 map to MARKETS by index; for example, position 2 updates
			// MARKETS[2]. Position 6, the local row, reruns the database init.
			if (position < MARKETS.length) {
				SpeakManager.getInstance().speak("正在更新，请稍候");
				new UpdateDb(DMStock.this).execute(UpdateDb.CMD_DATABASE_UPDATE, MARKETS[position]);
			} else {
				SpeakManager.getInstance().speak("正在恢复本地股票数据，请稍候");
				new UpdateDb(DMStock.this).execute(UpdateDb.CMD_DATABASE_INIT);
			}
		}
	};

	@Override
	protected void onResume() {
		// DMStockOperate may have changed my stocks or the auto-report order
		if (stockLevel != null && mCurrentLevel == 2) {
			// stockLevel is set only for the stock lists and the settings list entered from the
			// main menu. The data is rebuilt before the adapter is told, and before
			// super.onResume.
			stockLevel.prepareItemList();
			mListAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		if (mCurrentLevel > 1) {
			notifyBackToPreviousLevel(this);
			// Checked after the level change. The remembered level is dropped only once the screen
			// is back at the main menu, so onResume stops refilling it.
			if (mCurrentLevel == 1) {
				stockLevel = null;
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000: UpdateChecker's "upgrade?" dialog
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			updateChecker.startDownload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unbinds the service and clears the static reference, so no later code uses the released
		// binder.
		releaseServiceConnection(mService, mConnection);
		mService = null;
		super.onDestroy();
	}
}
