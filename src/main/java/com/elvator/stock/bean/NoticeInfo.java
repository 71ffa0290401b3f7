/*
 * Represents one announcement in a list, supplying CommonItem with text built from its fields and
 * IInfo with the article id. getItem is the title, getDescription the source site and report date,
 * and getSpeakString joins the two.
 */
package com.elvator.stock.bean;

import com.elvator.common.CommonItem;

public class NoticeInfo extends CommonItem implements IInfo {

	private String article_public_id;

	@Override
	public String getArticle_public_id() {
		return article_public_id;
	}

	private String code;

	public String getCode() {
		return code;
	}

	private String codename;

	public String getCodename() {
		return codename;
	}

	@Override
	protected String getDescription() {
		// The two parts are separated by one space, so site S and date D give S D; a null field
		// renders as null.
		return sourcewebsitename + " " + reportDate;
	}

	@Override
	protected String getItem() {
		// The title alone, with no date, is the list entry.
		return title;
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

	@Override
	protected String getSpeakString() {
		// Always speaks both parts after a full-width comma, unlike HotspotInfo, which drops the
		// description when content is empty.
		return getItem() + "，" + getDescription();
	}

	private String title;

	public String getTitle() {
		return title;
	}

	private String url;

	public String getUrl() {
		return url;
	}

	private String websitelogo;

	public String getWebsitelogo() {
		return websitelogo;
	}

	public void setArticle_public_id(String article_public_id) {
		this.article_public_id = article_public_id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCodename(String codename) {
		this.codename = codename;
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

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWebsitelogo(String websitelogo) {
		this.websitelogo = websitelogo;
	}
}
