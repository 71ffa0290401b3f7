/*
 * Represents one research report in a list, as a CommonItem that also meets IInfo. Only the title
 * and report date feed the list display: the title is the item, the date is the description, and
 * the speech string joins both with an ASCII comma. The other fields are storage read through
 * getters.
 */
package com.elvator.stock.bean;

import com.elvator.common.CommonItem;

public class ResearchreportInfo extends CommonItem implements IInfo {
	private String article_public_id;
	private String authorList;
	private String code;
	private String codename;
	private String fileSize;
	private String industry;
	private String noticeid;
	private String org;
	private String org_url;
	private String pagenum;
	private String rate;
	private String rate_change;
	private String reportDate;
	private String rtype;
	private String title;
	private String url;
	private String websitelogo;
	/**
	 * Satisfies IInfo by returning the stored article id.
	 */
	@Override
	public String getArticle_public_id() {
		return article_public_id;
	}
	public String getAuthorList() {
		return authorList;
	}
	public String getCode() {
		return code;
	}
	public String getCodename() {
		return codename;
	}
	/**
	 * The report date alone serves as the description, with no truncation or formatting.
	 */
	@Override
	protected String getDescription() {
		return reportDate;
	}
	public String getFileSize() {
		return fileSize;
	}
	public String getIndustry() {
		return industry;
	}
	@Override
	protected String getItem() {
		return title;
	}
	public String getNoticeid() {
		return noticeid;
	}
	public String getOrg() {
		return org;
	}
	public String getOrg_url() {
		return org_url;
	}
	public String getPagenum() {
		return pagenum;
	}
	public String getRate() {
		return rate;
	}
	public String getRate_change() {
		return rate_change;
	}
	public String getReportDate() {
		return reportDate;
	}
	public String getRtype() {
		return rtype;
	}
	/**
	 * Joins title and date directly rather than calling getItem and getDescription, so changes to
	 * those overrides do not reach speech. A null date gives the title followed by ",null".
	 */
	@Override
	protected String getSpeakString() {
		return title + "," + reportDate;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public String getWebsitelogo() {
		return websitelogo;
	}
	public void setArticle_public_id(String article_public_id) {
		this.article_public_id = article_public_id;
	}
	public void setAuthorList(String authorList) {
		this.authorList = authorList;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCodename(String codename) {
		this.codename = codename;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}
	public void setOrg(String org) {
		this.org = org;
	}
	public void setOrg_url(String org_url) {
		this.org_url = org_url;
	}
	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public void setRate_change(String rate_change) {
		this.rate_change = rate_change;
	}
	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}
	public void setRtype(String rtype) {
		this.rtype = rtype;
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
