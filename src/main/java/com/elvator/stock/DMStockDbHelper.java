/*
 * Stores the stock list in one SQLite table and reads it back as cursors. A single shared helper
 * is built on first use, and every query, insert and delete goes through that shared helper. Rows
 * are added from comma-separated text lines, removed by code and type, and listed by the two flag
 * columns, by stock type, or by a substring search. A version change does not alter the table; it
 * only sets the application's init flag to false.
 */
package com.elvator.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DMStockDbHelper extends SQLiteOpenHelper {
	
	// this table mainly store the basic info of stock
	public static final String STOCK_TABLE_NAME = "stocktable";
	public static final String COLUMN_STOCKNAME = "stockname";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_STOCKCODE 	= "stockcode";
	public static final String COLUMN_STOCKNAME_PINYIN 	= "stocknamepinyin";
	public static final String COLUMN_STOCKNAME_INITIAL 	= "stocknameinitial";
	/**
	 * 交易类型：
	 * TYPE_SHANGHAI = 1 上证A股
	 * TYPE_SHENZHEN = 2 深证A股
     * TYPE_CHUANFYEBAN = 3 创业板
	 * TYPE_DAPAN = 4 大盘指数
     * TYPE_KECHUANGBAN = 5 科创板
	 */
	public static final String COLUMN_STOCK_TYPE 	= "stocktype";

	/** 是否加入自选股，1：是，0或NULL：否 **/
	public static final String COLUMN_IS_MYSTOCK 	= "ismystock";

	/** 1：是，0或NULL：否，默认值是否 **/
	public static final String COLUMN_IS_ARSTOCK 	= "isarstock";

	public static final String COLUMN_UPPERLIMIT		= "upperlimit";
	public static final String COLUMN_LOWERLIMIT		= "lowerlimit";
	
	
	public static final String DATABASE_NAME	 = "DMStock.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * file is opened.
	 */
	private static final int DATABASE_VERSION = 8;
	private static final String TEXT_TYPE = " TEXT";
	private static final String COMMA_SEP 	= ",";
	
	/**
	 * Values stored in the stocktype column; querywithType and rawDelete compare against them
	 * directly.
	 */
	public static final int TYPE_SHANGHAI = 1;
	public static final int TYPE_SHENZHEN = 2;
    public static final int TYPE_CHUANFYEBAN = 3;
	public static final int TYPE_DAPAN = 4;
    public static final int TYPE_KECHUANGBAN = 5;
    public static final int TYPE_BEIJING = 6;
	
	private static DMStockDbHelper mDMstockDbHelper = null;
	
	/**
	 * Both flags default to 0 and both limits default to -1, so a row from rawInsert, which sets
	 * neither, starts unflagged with limits of -1.
	 */
	private static final String SQL_CREATE_ENTRIES =
	    "CREATE TABLE " + STOCK_TABLE_NAME +" (" + 
		COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
	    COMMA_SEP +
		COLUMN_STOCKNAME + TEXT_TYPE + 
		COMMA_SEP +
		COLUMN_STOCKCODE+ TEXT_TYPE + 
		COMMA_SEP +
		COLUMN_STOCKNAME_PINYIN+ TEXT_TYPE + 
		COMMA_SEP +
		COLUMN_STOCKNAME_INITIAL+ TEXT_TYPE + 
		COMMA_SEP +
		COLUMN_STOCK_TYPE + " INTEGER" + 
		COMMA_SEP + 
		COLUMN_IS_MYSTOCK + " INTEGER default 0" + 
		COMMA_SEP + 
		COLUMN_IS_ARSTOCK + " INTEGER default 0" + 
		COMMA_SEP + 
		COLUMN_UPPERLIMIT + " FLOAT default -1" + 
		COMMA_SEP + 
		COLUMN_LOWERLIMIT + " FLOAT default -1" + 
		" )";
	
	/**
	 * The first caller's context builds the helper; later calls return that instance and ignore
	 * their context.
	 */
	public static DMStockDbHelper getInstance(Context context) {
	    if (mDMstockDbHelper == null) {
	    	mDMstockDbHelper = new DMStockDbHelper(context);
	    }
	    return mDMstockDbHelper;
	}
	
	public Cursor getArStocks(Context context) {
		// The instance methods reach the database through getInstance rather than this, so they
		// all use the shared helper.
		return getInstance(context).getReadableDatabase().query(STOCK_TABLE_NAME, 
				STOCK_PROJECTION, COLUMN_IS_ARSTOCK+"=1", null, null, null, COLUMN_STOCKCODE + " asc");
		
		
	}
	
	/**
	 * A row is returned if either flag is 1, e.g. isarstock 0 with ismystock 1 is included.
	 */
	public Cursor getMyArStocks(Context context) {
		return getInstance(context).getReadableDatabase().query(STOCK_TABLE_NAME, 
				STOCK_PROJECTION, COLUMN_IS_ARSTOCK+"=1" + " or " + COLUMN_IS_MYSTOCK +"=1", null, null, null, COLUMN_STOCKCODE + " asc");
		
		
	}
	
	public Cursor getMyStocks(Context context) {
		return getInstance(context).getReadableDatabase().query(STOCK_TABLE_NAME, 
				STOCK_PROJECTION, COLUMN_IS_MYSTOCK+"=1", null, null, null, COLUMN_STOCKCODE + " asc");
		
		
	}
	public DMStockDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {	
		db.execSQL(SQL_CREATE_ENTRIES);
	}
 
	/**
	 * The table is kept as it is, and existing rows are not deleted here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// mark the stock data to be initialized again
		DMStockApplication.getInstance().setDmstockDbInit(false);
	}
	
	public Cursor querywithType(Context context, int type, String[] PROJECTION) {
		// The type is concatenated into the selection, so type 2 gives "stocktype=2"; the caller
		// chooses the columns.
		return getInstance(context).getReadableDatabase().query(STOCK_TABLE_NAME, 
				PROJECTION, COLUMN_STOCK_TYPE + "=" + type, null, null, null, "stockcode ASC");
    }
	
	public Cursor queryForSeach(Context context, String string, String[] PROJECTION) {
		// Input "60" becomes "%60%", and it is bound four times as arguments, once for each LIKE.
		String pattern = "%" + string + "%";
		return getInstance(context).getReadableDatabase().query(STOCK_TABLE_NAME, PROJECTION, 
				COLUMN_STOCKNAME  + " like ?" +
				" or "+ COLUMN_STOCKCODE + " like ?" +
				" or "+ COLUMN_STOCKNAME_INITIAL + " like ?" +
				" or "+ COLUMN_STOCKNAME_PINYIN + " like ?", 
				new String[] {pattern, pattern, pattern, pattern}, null, null, "stockcode asc");
    }
	
	public void rawInsert(Context context, String text) {
		// Expects "name,code,pinyin,initials,type", e.g. "AB,600000,ab,AB,1"; a line with fewer
		// than five fields is dropped silently, and fields after the fifth are ignored.
		String [] textarray = text.split(COMMA_SEP);
		if (textarray.length >= 5) {
            ContentValues values = new ContentValues();
            values.put(DMStockDbHelper.COLUMN_STOCKNAME, textarray[0]);
            values.put(DMStockDbHelper.COLUMN_STOCKCODE, textarray[1]);

            values.put(DMStockDbHelper.COLUMN_STOCKNAME_PINYIN, textarray[2]);
            values.put(DMStockDbHelper.COLUMN_STOCKNAME_INITIAL, textarray[3]);

            // A non-numeric type leaves null, which is stored as SQL NULL, so querywithType and
            // rawDelete with a type never match that row.
            Integer stockType = null;
            try {
                stockType = Integer.valueOf(textarray[4]);
            } catch (NumberFormatException e) {
            }
            values.put(DMStockDbHelper.COLUMN_STOCK_TYPE, stockType);
            getInstance(context).getWritableDatabase().insert(DMStockDbHelper.STOCK_TABLE_NAME, null, values);
		}
		
	}
	
	public void rawDelete(Context context, String stockcode, int stocktype) {
        // The code is bound as an argument while the type is concatenated; every row that matches
        // both is removed.
        String selection = DMStockDbHelper.COLUMN_STOCKCODE + "=?" + " and " + DMStockDbHelper.COLUMN_STOCK_TYPE + "=" + stocktype;
        getInstance(context).getWritableDatabase().delete(DMStockDbHelper.STOCK_TABLE_NAME, selection, new String[] {stockcode});
	}
	

	/**
	 * These columns are returned by the three flag queries; they leave out id, pinyin and
	 * initials, and their order matches the longer DMStockItem constructor.
	 */
	static final String[] STOCK_PROJECTION = new String[] {
		DMStockDbHelper.COLUMN_STOCKNAME, 
		DMStockDbHelper.COLUMN_STOCKCODE,
		DMStockDbHelper.COLUMN_STOCK_TYPE,
		DMStockDbHelper.COLUMN_IS_MYSTOCK,
		DMStockDbHelper.COLUMN_IS_ARSTOCK,
		DMStockDbHelper.COLUMN_UPPERLIMIT,
		DMStockDbHelper.COLUMN_LOWERLIMIT
	};
	
}
