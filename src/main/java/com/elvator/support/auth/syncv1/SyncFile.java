package com.elvator.support.auth.syncv1;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.common.CommonItem;

/**
 * One backup on the server; the list shows its date, and the id names it in restore and delete.
 */
public class SyncFile extends CommonItem {

	/**
	 * The server's id for this backup. Restore and delete use it.
	 */
	private int id;

	private String syncType;

	private String syncDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSyncType() {
		return syncType;
	}

	public void setSyncType(String syncType) {
		this.syncType = syncType;
	}

	public String getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}

	/**
	 * Left out of JSON so that the list text is not written as an extra "item" property beside
	 * syncDate.
	 */
	@Override
	@JSONField(serialize = false)
	public String getItem() {
		return syncDate;
	}
}
