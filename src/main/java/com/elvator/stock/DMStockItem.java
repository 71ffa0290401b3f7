/*
 * Holds one stock row in memory: code, name, type, the two flag values and both price limits,
 * matching the table's columns. The list label and the spoken text are built from the name and the
 * code.
 */
package com.elvator.stock;

import com.elvator.common.CommonItem;

import java.io.Serializable;

public class DMStockItem extends CommonItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mStockCode;
    public String mStockName;
    public int mStockType;

    int ismystock;
    int isarstock;
    float upperlimit;
    float lowerlimit;
    public DMStockItem() {
    	
    }
    
    DMStockItem(String stockname, String stockcode, int stocktype) {
    	mStockName = stockname;
    	mStockCode = stockcode;
    	mStockType = stocktype;
    }
    
    /**
     * The arguments follow STOCK_PROJECTION order after name and code: type, the my-stock flag,
     * the ar flag, upper, lower.
     */
    DMStockItem(String stockname, String stockcode, int stocktype, int mystock, int arstock, float upper, float lower) {
    	mStockName = stockname;
    	mStockCode = stockcode;
    	mStockType = stocktype;

    	ismystock = mystock;
    	isarstock = arstock;
    	upperlimit = upper;
    	lowerlimit = lower;
    }
    
    
    protected String getItem() {
        // E.g. "AB , 600000".
        return mStockName + " , " + mStockCode;
    }

    public float getUpperlimit() {
		return upperlimit;
	}

	public float getLowerlimit() {
		return lowerlimit;
	}

	protected String getSpeakString() {
        // The name and code follow the "[n1]" marker directly, with no separator between them.
        return "[n1]" + mStockName+ mStockCode;
    }
	
    public String getmStockCode() {
        return mStockCode;
    }

    public String getmStockName() {
        return mStockName;
    }

    public int getmStockType() {
        return mStockType;
    }

    /**
     * Returns the stored int, where 1 means set, not a boolean.
     */
    public int isMystock() {
        return ismystock;
    }
    
    public int isArstock() {
        return isarstock;
    }

    public void setmStockCode(String mStockCode) {
        this.mStockCode = mStockCode;
    }

    

    public void setmStockName(String mStockName) {
        this.mStockName = mStockName;
    }

    public void setmStockType(int mStockType) {
        this.mStockType = mStockType;
    }
}
