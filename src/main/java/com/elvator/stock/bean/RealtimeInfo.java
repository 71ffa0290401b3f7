/*
 * Represents one realtime article in a list, as a CommonItem that also meets IInfo. Its overrides
 * turn the stored fields into three strings: the item line (title plus an optional publish time),
 * a description cut to 300 characters of content, and a speech string that joins the two.
 * getSpeakString therefore depends on both getItem and getDescription. Scores are kept as strings,
 * unlike the float scores of RealtimeDetail.
 */
package com.elvator.stock.bean;

import android.text.TextUtils;

import com.elvator.common.CommonItem;

public class RealtimeInfo extends CommonItem implements IInfo {
	private String article_public_id;
	private String city;
	private int classify;
	
	private String content;
	
	private int emotionalIndex;
	private String province;
	
	private String negative_score;
	
	private String neutrality_score;
	
	private String positive_score;
	
	private String publishtime;
	
	private String source_url;
	
	private String sourcewebsitename;
	
	private String title;
	
	private String websitelogo;
	
	private String source_name;
	
	private String extend_string_one;
	
	/**
	 * Satisfies IInfo by returning the stored article id.
	 */
	@Override
	public String getArticle_public_id() {
		return article_public_id;
	}
	public String getCity() {
		return city;
	}
	
	public int getClassify() {
		return classify;
	}
	
	public String getContent() {
		return content;
	}
	
	/**
	 * Returns content unchanged when it is null or at most 300 characters long. Longer content is
	 * cut to its first 300 characters, so a 500-character body yields characters 0 to 299.
	 */
	@Override
	protected String getDescription() {
		if(content!=null && content.length()>300) return content.substring(0, 300);
		return content;
	}
	public int getEmotionalIndex() {
		return emotionalIndex;
	}
	public String getExtend_string_one() {
		return extend_string_one;
	}
	/**
	 * With no publish time the item is just the title. Otherwise title and time are joined by a
	 * hyphen, so title Q and time 09:30 give Q-09:30.
	 */
	@Override
	protected String getItem() {
		if(TextUtils.isEmpty(publishtime)) return title;
		return title + "-" + publishtime;
	}
	public String getNegative_score() {
		return negative_score;
	}
	public String getNeutrality_score() {
		return neutrality_score;
	}
	public String getPositive_score() {
		return positive_score;
	}
	public String getProvince() {
		return province;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public String getSource_name() {
		return source_name;
	}
	public String getSource_url() {
		return source_url;
	}
	public String getSourcewebsitename() {
		return sourcewebsitename;
	}
	/**
	 * Null or empty content speaks only the item. Otherwise the item and the truncated description
	 * are joined by a full-width comma, so the spoken text never carries more than 300 characters
	 * of content.
	 */
	@Override
	protected String getSpeakString() {
		if(TextUtils.isEmpty(content)) return getItem();
		return getItem() + "，" + getDescription();
	}
	public String getTitle() {
		return title;
	}
	public String getWebsitelogo() {
		return websitelogo;
	}
	public void setArticle_public_id(String article_public_id) {
		this.article_public_id = article_public_id;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setClassify(int classify) {
		this.classify = classify;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setEmotionalIndex(int emotionalIndex) {
		this.emotionalIndex = emotionalIndex;
	}
	public void setExtend_string_one(String extend_string_one) {
		this.extend_string_one = extend_string_one;
	}
	public void setNegative_score(String negative_score) {
		this.negative_score = negative_score;
	}
	public void setNeutrality_score(String neutrality_score) {
		this.neutrality_score = neutrality_score;
	}
	public void setPositive_score(String positive_score) {
		this.positive_score = positive_score;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public void setSource_name(String source_name) {
		this.source_name = source_name;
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
	public void setWebsitelogo(String websitelogo) {
		this.websitelogo = websitelogo;
	}
	
	
}
