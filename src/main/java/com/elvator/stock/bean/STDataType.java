/*
 * Lists the stock content categories. Each constant binds a display name, a list endpoint, a
 * detail endpoint, the class list entries are mapped to and the class details are mapped to. The
 * values are fixed at construction and exposed read-only, and onCountEvent derives a per-category
 * event key. Hotspot reuses HotspotInfo as its detail class, so that class must both extend
 * CommonItem and implement IDetail.
 */
package com.elvator.stock.bean;

import android.content.Context;

import com.b.a.b;
import com.elvator.common.CommonItem;

public enum STDataType {
	RealTime("资讯",
			"http://stockdata.example:3199/api/articles?",
			"http://stockdata.example:3199/api/articledetail?",
			RealtimeInfo.class,
			RealtimeDetail.class),
	Notice("公告",
			"http://stockdata.example:3199/api/announcementlist?", 
			"http://stockdata.example:3199/api/announcementdetail?", 
			NoticeInfo.class,
			NoticeDetail.class),
	Hotspot("热点新闻",
			"http://stockdata.example:3199/api/hotnewslist?", 
			"", 
			HotspotInfo.class,
			HotspotInfo.class),
	ResearchReport("研报",
			"http://stockdata.example:3199/api/searchreportlist?", 
			"http://stockdata.example:3199/api/searchreportdetail?", 
			ResearchreportInfo.class,
			ResearchReportDetail.class)
	;
	
	private final String typeName;
	private final String infoUrl;
	private final String detailUrl;
	/**
	 * The bound means only CommonItem subclasses can be named as list entry types.
	 */
	private final Class<? extends CommonItem> infoItem;
	/**
	 * The bound means only IDetail types can be named as detail types.
	 */
	private final Class<? extends IDetail> detailItem;
	private STDataType(String typeName, String infoUrl, String detailUrl,
			Class<? extends CommonItem> infoItem, Class<? extends IDetail> detailItem) {
		this.typeName= typeName;
		this.infoUrl = infoUrl;
		this.detailUrl = detailUrl;
		this.infoItem = infoItem;
		this.detailItem = detailItem;
	}
	
	public String getDetailUrl() {
		return detailUrl;
	}
	
	public Class<? extends IDetail> getDetailsItem() {
		return detailItem;
	}
	

	public Class<? extends CommonItem> getInfoItem() {
		return infoItem;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * Picks a key from the constant and the isList flag, so Notice with isList false gives
	 * NoticePoint.
	 */
	public void onCountEvent(Context context, boolean isList) {
		String key;
		switch (this) {
		case RealTime:
			key = isList ? "RealTimeList" : "RealTimePoint";
			break;
		case Notice:
			key = isList ? "NoticeList" : "NoticePoint";
			break;
		case Hotspot:
			key = isList ? "HotspotList" : "HotspotPoint";
			break;
		case ResearchReport:
			key = isList ? "ResearchReportList" : "ResearchReportPoint";
			break;
		// Unreachable for the four constants, but needed so that key is definitely assigned before
		// use; without it the method would not compile.
		default:
			return;
		}
		// report the usage event under the chosen key
		b.a(context, key);
	}
	
}
