/*
 * Runs one of two database jobs on an AsyncTask worker thread, chosen by the first execute()
 * argument. The init job saves the rows from getMyArStocks and closes the helper. It then
 * overwrites DMStock.db with a bundled raw resource through fileCopy, writes the saved flags and
 * limits back by stock code, and sets the application's init flag. The update job maps a market
 * key to a stock type, downloads that market's list with getStockList, upserts each stock by code
 * and type in one transaction, and speaks the outcome.
 */
package com.elvator.stock;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.elvator.common.SpeakManager;
import com.elvator.stock.bean.Stock;
import com.elvator.stock.bean.StockResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UpdateDb extends AsyncTask<String, Void, Integer> {

	/**
	 * The first execute() argument must equal one of these; the update command also reads a market
	 * key, one of the MACKET_ constants, as the second argument.
	 */
	public static final String CMD_DATABASE_UPDATE  = "databaseupdate";  // 数据库升级
	public static final String CMD_DATABASE_INIT  = "databaseinit";
	
	private Activity mContext;
	
	/**
	 * Written by doInBackground on the worker thread and by onPostExecute on the main thread;
	 * callers poll it through isFinished().
	 */
	private boolean isFinished = false;
	
	public UpdateDb(Activity context){
		mContext = context;
	}
	
	/**
	 * Streams the input into the file in 1 KB chunks, stopping at the first read of zero or less.
	 * A read error deletes the partial file and is thrown on; both streams are closed either way.
	 */
	private void fileCopy(InputStream inputSteam, File file) throws IOException{  
		// FileOutputStream truncates an existing file, so the copy replaces the old database from
		// its first byte.
		FileOutputStream ost =  new FileOutputStream(file);
        try{ 
            byte[] buff = new byte[1024];
            do{  
                int len = inputSteam.read(buff);
                if (len <= 0)
                    break;  
                ost.write(buff, 0, len);
            } 
            while (true); 
                  
        } 
        catch (IOException ex){  
        	ex.printStackTrace();
        	file.delete();
        	throw ex;
        }
        finally{  
            if (inputSteam != null){  
            	inputSteam.close();
            }
                
            if (ost != null){  
            	ost.close();;
            }
        }
	}
	
	/**
	 * Reached only when the copy and every restore update have completed without an exception.
	 */
	private void stockDBinitFinish(){
		DMStockApplication.getInstance().setDmstockDbInit(true);
	}
	
	/**
	 * Market keys: getStockList sends each one as the stockType query value, and doInBackground
	 * maps each one to a table type.
	 */
	public static final String MACKET_SHA = "sh_a";
	public static final String MACKET_SHB = "sh_b";
	public static final String MACKET_SZA = "sz_a";
	public static final String MACKET_SZB = "sz_b";
	public static final String MACKET_CYB = "cyb";
	public static final String MACKET_KCB = "kcb";
	
	@Override
	protected Integer doInBackground(String... params) {
		isFinished = false;
		// A missing first argument throws; a command matching neither constant does nothing and
		// still returns null.
		String cmd = params[0];
		if (cmd.equals(CMD_DATABASE_INIT)){
			// remember the user's own and alert stocks before the bundled database replaces the file
			ArrayList<DMStockItem> stockList = new ArrayList<DMStockItem>();
			Cursor csr = DMStockDbHelper.getInstance(mContext).getMyArStocks(mContext);
			if (csr != null){
				if (csr.getCount() > 0){
					csr.moveToFirst();
					do{
						// Columns are read by position 0 to 6, so the cursor's column order must
						// match this constructor's argument order.
						DMStockItem stockItem = new DMStockItem(csr.getString(0), csr.getString(1), csr.getInt(2), csr.getInt(3), csr.getInt(4), csr.getFloat(5), csr.getFloat(6));
						stockList.add(stockItem);
					}  
					while(csr.moveToNext());
				}
				csr.close();
			}
			// closed first, so that no open connection or its journal outlives the file copy
			DMStockDbHelper.getInstance(mContext).close();
			File file = mContext.getDatabasePath("DMStock.db");
			InputStream is = mContext.getResources().openRawResource(R.raw.dmstockdata);
			try {
				// If the copy throws, the catch below skips both the restore loop and the init
				// flag.
				fileCopy(is,file);
				DMStockDbHelper dbHelper = DMStockDbHelper.getInstance(mContext);
		        SQLiteDatabase db = dbHelper.getWritableDatabase();
				for(DMStockItem item:stockList){
					ContentValues value = new ContentValues();
					value.put("ismystock", item.ismystock);
					value.put("isarstock", item.isarstock);
					value.put("upperlimit", item.upperlimit);
					value.put("lowerlimit", item.lowerlimit);
					// Only the four user columns are restored, matched by code on rows whose
					// stocktype is not 4; a code absent from the new file matches no row and its
					// settings are lost.
					db.update("stocktable", value, "stockcode = ? and stocktype != 4", new String[] { String.valueOf(item.mStockCode) });
				}
				stockDBinitFinish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		else if(cmd.equals(CMD_DATABASE_UPDATE)) {
			String macket = params[1];
			// stock type stored in the table: 1 Shanghai, 2 Shenzhen, 3 ChiNext, 5 STAR market
			int stockType = -1;
			if (macket.equals(MACKET_SHA) || macket.equals(MACKET_SHB)) {
				stockType = DMStockDbHelper.TYPE_SHANGHAI;
			} else if (macket.equals(MACKET_SZA) || macket.equals(MACKET_SZB)) {
				stockType = DMStockDbHelper.TYPE_SHENZHEN;
			} else if (macket.equals(MACKET_CYB)) {
				stockType = DMStockDbHelper.TYPE_CHUANFYEBAN;
			} else if (macket.equals(MACKET_KCB)) {
				stockType = DMStockDbHelper.TYPE_KECHUANGBAN;
			} else {
				// Unrecognised market keys fall back to the Shanghai type.
				stockType = DMStockDbHelper.TYPE_SHANGHAI;
			}

			List<Stock> list = getStockList(macket);
			if (list != null) {
				DMStockDbHelper dbHelper = new DMStockDbHelper(mContext);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// One ContentValues is reused; clear() drops the stocktype added by a previous
				// insert, so an update never rewrites a row's type.
				ContentValues stockValue = new ContentValues();
				try {
					// Rows commit together; an exception before setTransactionSuccessful rolls all
					// of them back.
					db.beginTransaction();
					for (Stock stock : list) {
						stockValue.clear();
						stockValue.put("stockcode",
								stock.getCode());
						stockValue.put("stockname",
								stock.getName());
						stockValue.put("stocknamepinyin",
								stock.getPinyin());
						stockValue.put("stocknameinitial",
								stock.getPy());
						// A code already stored under this type gets its name, pinyin and initials
						// refreshed and count is 1; an unseen code gives 0 and is inserted below.
						int count = db
								.update("stocktable",
										stockValue,
										"stockcode =? and stocktype =? ",
										new String[] { stock.getCode(),
												String.valueOf(stockType) });
						if (count == 0) {
							stockValue.put("stocktype",
									stockType);
							db.insert("stocktable", null,
									stockValue);
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
					db.close();
					dbHelper.close();
				}
				// Spoken whenever a list arrived, even an empty one that changed no rows.
				SpeakManager.getInstance().speakQueued("更新成功！");
			} else {
				SpeakManager.getInstance().speakQueued("更新失败,无法连接服务器");
			}
		}
		return null;
	}

	/**
	 * Fetches the market's stock list. Returns null on a non-200 HTTP status, an empty body, a
	 * response code other than 200, or an IOException, and the caller treats null as a connection
	 * failure. Timeouts are 5 s to connect and 15 s to read.
	 * A body that is not JSON of the response type also gives null; the connection is always
	 * disconnected.
	 */
	public List<Stock> getStockList(String macketType) {
		HttpURLConnection httpURLConnection = null;
		try {
			String urlPath = "http://stockserver.example/GetStockList.do?stockType=" + macketType;
			URL url = new URL(urlPath);
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			if (httpURLConnection != null) {
				httpURLConnection.setConnectTimeout(5 * 1000);
				httpURLConnection.setReadTimeout(15 * 1000);
				httpURLConnection.setUseCaches(false);
				if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(
									httpURLConnection.getInputStream()));
					// Lines are joined without separators, which JSON parsing tolerates because
					// line breaks between tokens are only whitespace.
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					String result = sb.toString();
					if (!TextUtils.isEmpty(result)) {
						StockResponse stockResponse = JSON.parseObject(result,
								StockResponse.class);
						if (stockResponse != null) {
							// The server's own result code must equal RP_OK_FETCH; any other code
							// falls through to null.
							if (stockResponse.getCode() == IResponseCode.RP_OK_FETCH) {
								return stockResponse.getStockList();
							}
						}
					}
				}
			}
		} catch (IOException e) {
		} catch (JSONException e) {
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return null;
	}
	
	public boolean isFinished(){
		return isFinished;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// AsyncTask calls this on the main thread after doInBackground returns, and not at all if
		// the task is cancelled, so isFinished then stays false.
		isFinished = true;
	}
}
