/*
 * Reads a command script from removable storage, applies it to the stock table, then speaks how
 * many rows were deleted and how many were updated. execute finds a storage root, opens the script
 * and feeds its lines through a small state machine. A line equal to a command header sets
 * current_cmd, and each later line goes to deleteStock or updateStock under that header. Both
 * helpers use the writable database opened in the constructor and the same row filter. execute
 * closes that database when it finishes, so one instance serves one run.
 */
package com.elvator.stock.test;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvator.common.ActionUtils;
import com.elvator.common.SpeakManager;
import com.elvator.device.StorageUtils;
import com.elvator.stock.DMStockDbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestCase {
	
	private final static String CMD_DELETE = "delete:";
	private final static String CMD_UPDATE = "update:";
	
	private File file = null;
	/**
	 * Header in force for the lines that follow it. It stays null until the first header appears,
	 * so data lines before any header are ignored.
	 */
	private String current_cmd = null;
	
	private Context context = null;
	private SQLiteDatabase db = null;
	
	public TestCase(Context c) {
		
		this.context = c;
		DMStockDbHelper helper = DMStockDbHelper.getInstance(c);
		this.db = helper.getWritableDatabase();
	}

	@SuppressLint("NewApi")
	public void execute() {
		
		int deletedstocks = 0;
		int updatedstocks = 0;
		
		String[] mStorages = StorageUtils.getStoragePaths(context, false);
		File mSDCard = null;
		if (mStorages != null) {
			for (String path : mStorages) {
				final File mFile = new File(path);
				// When several storage paths exist and report a nonzero total space, the last one
				// in the array is chosen.
				if (mFile.exists() && mFile.getTotalSpace() > 0)
					mSDCard = mFile;
			}
		}
		if (mSDCard == null) {
			SpeakManager.getInstance().speakQueued("文件不存在");
			return;
		}
		String root = mSDCard.getAbsolutePath();
		
		String path = root + "/"+"示例应用"+"/"+"testcase.txt"; 
		file = new File(path);
		
		ActionUtils.log("Util_", "path" + file.getAbsoluteFile());
		
		if (!file.exists()) {
    		SpeakManager.getInstance().speakQueued("文件不存在");
    		return;
    	}
    	if (file.length() == 0) {
    		SpeakManager.getInstance().speakQueued("文件为空");
    		return;
    	}
    	
    	FileReader fileReader = null;
		try {
			
			fileReader = new FileReader(file);
	        BufferedReader br = new BufferedReader(fileReader);
			
	        String line = null;
	        
	        while((line = br.readLine()) != null) {
	        	// Headers must match exactly, with no surrounding spaces. Headers may repeat to
	        	// switch modes, e.g. delete:, then update:, then delete: again.
	        	switch (line) {
				case TestCase.CMD_DELETE:
					current_cmd = line;
					break;
				case TestCase.CMD_UPDATE:
					current_cmd = line;
					break;
				default:
					if (TestCase.CMD_DELETE.equals(current_cmd)) {
						
						deletedstocks += deleteStock(line);
					}
					else if (TestCase.CMD_UPDATE.equals(current_cmd)) {
						
						updatedstocks += updateStock(line);
					}
					break;
				}
	        }
	        
	        // Any exception ends the loop; the finally block then closes the reader.
	        br.close();
	        
	        if (fileReader != null)
	        	fileReader.close();
		} catch (Exception e) {
			// read errors end the run; the counts so far are still reported
		} finally {
			try {
				if (fileReader != null)
					fileReader.close();
			} catch (Exception e) {
			}
			// This runs even after a read failure, so on every path past the file checks the
			// constructor's database handle is closed and both totals are spoken.
			db.close();
			
			SpeakManager.getInstance().speakQueued("共删除"+deletedstocks+"只股票");
			SpeakManager.getInstance().speakQueued("共更新"+updatedstocks+"只股票");
		}	
	}
	
	/**
	 * The greedy groups split on the last comma, so a line a,b,c yields name a,b and code c. A
	 * line without a comma matches nothing and deletes 0.
	 */
	private Pattern dpattern = Pattern.compile("(.*),(.*)");
	private int deleteStock(String line) {
		
		int deleted = 0;
		ActionUtils.log("Util_", "line:" + line);
		Matcher matcher = dpattern.matcher(line);
		
		ActionUtils.log("Util_", "1 matcher:" + matcher.matches());
		if (matcher.matches()) {
			String stockname = matcher.group(1);
			String stockcode = matcher.group(2);
			
			ActionUtils.log("Util_", "stockname:" + stockname);
			ActionUtils.log("Util_", "stockcode:" + stockcode);
			
			String sql = "(stockname=? or stockcode=?) and stocktype!=4";
			String[] selectionArgs = new String[] {stockname, stockcode};
			// Removes every row whose name or code matches, so one line can remove several rows.
			// Rows with stocktype 4 are never deleted. The count returned is added to the spoken
			// total.
			deleted = db.delete("stocktable", 
								sql, 
								selectionArgs);
		}
		return deleted;
	}
	
	/**
	 * With greedy groups, a,b,c,d splits into name a,b, code c and new name d. A line with fewer
	 * than two commas matches nothing and returns 0.
	 */
	private Pattern upattern = Pattern.compile("(.*),(.*),(.*)");
	public int updateStock(String line) {
		
		int updated = 0;
		
		ActionUtils.log("Util_", "line:" + line);
		Matcher matcher = upattern.matcher(line);
		ActionUtils.log("Util_", "2 matcher:" + matcher.matches());
		if (matcher.matches()) {
			String stockname = matcher.group(1);
			String stockcode = matcher.group(2);
			String newstockname = matcher.group(3);
			ActionUtils.log("Util_", "stockname:" + stockname);
			ActionUtils.log("Util_", "stockcode:" + stockcode);
			ActionUtils.log("Util_", "newstockname:" + newstockname);
			
			ContentValues values = new ContentValues();
			// Only the name column is rewritten. The code serves only to select rows, under the
			// same filter as deleteStock.
			values.put("stockname", newstockname);	
			
			String sql = "(stockname=? or stockcode=?) and stocktype!=4";
			String[] selectionArgs = new String[] {stockname, stockcode};
			
			updated = db.update("stocktable", 
								values, 
								sql, 
								selectionArgs);
		}
		return updated;
	}
}
