/*
 * Holds one research report's detail fields and implements IDetail by rendering them as text.
 * getDetail writes the title, the report date and an optional report type. It then decodes the
 * authorList field, a JSON array string, into Author objects with fastjson and lists them on one
 * line before the content. Every field is a plain string, and only the author list is parsed.
 */
package com.elvator.stock.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ResearchReportDetail implements IDetail {
	private String article_public_id;
	/**
	 * JSON array text, decoded only inside getDetail; the getter returns it raw.
	 */
	private String authorList;
	private String codename;
	private String content;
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
	private String spider_time;
	private String title;
	private String url;
	private String websitelogo;
	
	public String getArticle_public_id() {
		return article_public_id;
	}
	public String getAuthorList() {
		return authorList;
	}
	public String getCodename() {
		return codename;
	}
	public String getContent() {
		return content;
	}
	/**
	 * Title and report date are appended unchecked, so a null value shows as null. The type line
	 * appears only when rtype is non-empty.
	 */
	@Override
	public String getDetail() {
		StringBuilder sb = new StringBuilder();
		sb.append(title).append("\n");
		sb.append(reportDate).append("\n");
		if(!TextUtils.isEmpty(rtype)) sb.append(rtype).append("\n");
		try {
			// Each array element becomes an Author, written through its toString and followed by a
			// space. Two authors X and Y give "X Y " and then a newline.
			List<Author> alist = JSON.parseArray(authorList, Author.class);
			// A null or empty list adds no author line at all, so a report without authors gets no
			// blank line for them.
			if (alist != null && !alist.isEmpty()) {
				for (Author author : alist) {
					sb.append(author).append(" ");
				}
				sb.append("\n");
			}
		} catch (Exception e) {
			// a malformed author list is skipped
		}
		// This blank gap separates header from content, matching the layout of RealtimeDetail.
		sb.append("\n\n");
		sb.append(content);
		return sb.toString();
	}
	public String getFileSize() {
		return fileSize;
	}
	public String getIndustry() {
		return industry;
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
	public String getSpider_time() {
		return spider_time;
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
	public void setCodename(String codename) {
		this.codename = codename;
	}
	public void setContent(String content) {
		this.content = content;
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
	public void setSpider_time(String spider_time) {
		this.spider_time = spider_time;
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
