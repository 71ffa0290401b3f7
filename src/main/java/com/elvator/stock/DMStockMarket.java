/*
 * Lists the stocks of one market category and opens the stock operation screen for the chosen one.
 * onCreate reads the category from the launching intent, titles the list after the market, and
 * passes the item preparer and the click listener to notifyNewLevelEnter through a ListConfig. The
 * preparer fills mItemList from the stock database, and the click listener reads back the
 * DMStockItem at the clicked position, so both depend on the same list order.
 */
package com.elvator.stock;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.IdsPreparer;
import com.elvator.common.ListConfig;
import com.elvator.common.ListTouchFormActivity;

/**
 * 进入不同的股票交易市场
 */
public class DMStockMarket extends ListTouchFormActivity {
    /**
     * Columns read for each stock row in the preparer.
     */
    static final String[] STOCK_PROJECTION = new String[]{"stockname", "stockcode"};
    int category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; the category selects both the title and the
        // database query.
        category = bundle.getInt("marketcategory");	//股票类别
        
        // Callers pass one of the five categories below; strId becomes the matching market name
        // resource.
        int strId = 0;
        switch (category) {
	        case DMStockDbHelper.TYPE_SHANGHAI:
	        	strId = R.string.shmarket;
	        	break;
	    	case DMStockDbHelper.TYPE_SHENZHEN:
	    		strId = R.string.szmarket;
	    		break;
	    	case DMStockDbHelper.TYPE_CHUANFYEBAN:
	    		strId = R.string.gem;
	    		break;
	    	case DMStockDbHelper.TYPE_DAPAN:
	    		strId = R.string.marketindex;
	    		break;
	    	case DMStockDbHelper.TYPE_KECHUANGBAN:
	    		strId = R.string.kcbmarket;
	    		break;
    	 }
        
        ListConfig config = new ListConfig(null, DMStockMarketEntranceOnItemClickerListener,
                DMStockSHEntranceItemPrepare, DMStockSHEntranceItemPrepare);
        // The title is the market name followed by the preference suffix; the second string is a
        // longer spoken description of how to use the list.
        config.setStrings(getString(strId) + getString(R.string.stockPreference), getString(strId) + getString(R.string.stockPreference) + "，该界面是个列表界面，每个选项为一个股票名称和股票代码，手指快速上下滑动翻页，选中并点击，进入对应股票操作界面");
        notifyNewLevelEnter(this,config);
    }

    /**
     * 按股票类别从数据库加载股票列表
     */
    IdsPreparer DMStockSHEntranceItemPrepare = new IdsPreparer() {
        public void prepareItemList() {
            // Cleared first so that each preparation holds only the rows of the current query.
            mItemList.clear();
            Cursor cursor = DMStockDbHelper.getInstance(DMStockMarket.this).querywithType(DMStockMarket.this, category, STOCK_PROJECTION);
            // moveToFirst is false for an empty result, so no items are added; the cursor is
            // closed in either case.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("stockname"));
                    String code = cursor.getString(cursor.getColumnIndex("stockcode"));

                    mItemList.add(new DMStockItem(name, code, category));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    };

    AdapterView.OnItemClickListener DMStockMarketEntranceOnItemClickerListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mItemList directly, in the order the preparer added the rows.
			DMStockItem stockInfo = (DMStockItem) mItemList.get(position);
            String stockCode = stockInfo.mStockCode;
            String stockName = stockInfo.mStockName;
			// The code, name and category are passed to DMStockOperate under the keys "stockcode",
			// "stockname" and "stocktype".
			Intent intent = new Intent(getApplicationContext(), DMStockOperate.class);
			Bundle bundle = new Bundle();
			bundle.putString("stockcode", stockCode);
			bundle.putString("stockname", stockName);
			bundle.putInt("stocktype", category);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
}
