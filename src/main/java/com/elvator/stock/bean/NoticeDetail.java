/*
 * Holds a full announcement and formats it for IDetail as a block of lines: title, report date, an
 * optional type line, an optional source line, a blank gap and the content. The other members only
 * store values.
 */
package com.elvator.stock.bean;

import android.text.TextUtils;

public class NoticeDetail implements IDetail {

	private String article_public_id;

	/**
	 * Has the same getter as IInfo, but this class does not implement IInfo.
	 */
	public String getArticle_public_id() {
		return article_public_id;
	}

	private String codename;

	public String getCodename() {
		return codename;
	}

	private String content;

	public String getContent() {
		return content;
	}

	@Override
	public String getDetail() {
		StringBuilder builder = new StringBuilder();
		// Title, report date and content are appended unconditionally, so a null one shows as the
		// text null.
		builder.append(title).append("\n");
		builder.append(reportDate).append("\n");
		// The type and source lines appear only when those fields are non-empty.
		if (!TextUtils.isEmpty(rtype)) {
			builder.append(rtype).append("\n");
		}
		if (!TextUtils.isEmpty(sourcewebsitename)) {
			builder.append("来源：").append(sourcewebsitename).append("\n");
		}
		// Unlike HotspotInfo.getDetail, the blank gap and content are added even when content is
		// empty.
		builder.append("\n\n").append(content);
		return builder.toString();
	}

	private String noticeid;

	public String getNoticeid() {
		return noticeid;
	}

	private String reportDate;

	public String getReportDate() {
		return reportDate;
	}

	private String rtype;

	public String getRtype() {
		return rtype;
	}

	private String source_url;

	public String getSource_url() {
		return source_url;
	}

	private String sourcewebsitename;

	public String getSourcewebsitename() {
		return sourcewebsitename;
	}

	private String spider_time;

	public String getSpider_time() {
		return spider_time;
	}

	private String title;
	public String getTitle() {
		return title;
	}

	private String url;

	public String getUrl() {
		return url;
	}

	public void setArticle_public_id(String article_public_id) {
		this.article_public_id = article_public_id;
	}

	public void setCodename(String codename) {
		this.codename = codename;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public void setRtype(String rtype) {
		this.rtype = rtype;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}

	public void setSourcewebsitename(String sourcewebsitename) {
		this.sourcewebsitename = sourcewebsitename;
	}

	public void setSpider_time(String spider_time) {
		this.spider_time = spider_time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
