/*
 * Holds one realtime article's detail fields, filled through the setters and read back through the
 * getters. It implements IDetail by joining those fields into a single display string in
 * getDetail. Scores are floats here, unlike the string scores kept by RealtimeInfo.
 */
package com.elvator.stock.bean;

import android.text.TextUtils;

public class RealtimeDetail implements IDetail {
	private String author;
	private String author_url;
	private String content;
	private String contenthtml;
	private int emotionalIndex;
	private String extend_string_one;
	private float negative_score;
	private float positive_score;
	private String province;
	private String publish_time;
	private String source_url;
	private String sourcewebsitename;
	private String text;
	private String title;
	
	public String getAuthor() {
		return author;
	}
	public String getAuthor_url() {
		return author_url;
	}
	public String getContent() {
		return content;
	}
	public String getContenthtml() {
		return contenthtml;
	}
	/**
	 * Builds a header and then the body. Title and publish time each take their own line. Author,
	 * source site and province lines follow, each added only when TextUtils.isEmpty finds it
	 * neither null nor empty, so a missing field leaves no bare label.
	 */
	@Override
	public String getDetail() {
		StringBuilder sb = new StringBuilder();
		// Title and time are appended without a check, so a null value shows as the text null.
		sb.append(title).append("\n");
		sb.append(publish_time).append("\n");
		if(!TextUtils.isEmpty(author)) sb.append("作者：").append(author).append("\n");
		if(!TextUtils.isEmpty(sourcewebsitename)) sb.append("来源：").append(sourcewebsitename).append("\n");
		if(!TextUtils.isEmpty(province)) sb.append("省份：").append(province).append("\n");
		// Two extra newlines leave a blank gap between header and content. With title T, time
		// 10:00 and only an author set, the result is T, 10:00, the author line, two empty lines,
		// then the content.
		sb.append("\n\n");
		sb.append(content);
		return sb.toString();
	}
	public int getEmotionalIndex() {
		return emotionalIndex;
	}
	public String getExtend_string_one() {
		return extend_string_one;
	}
	public float getNegative_score() {
		return negative_score;
	}
	public float getPositive_score() {
		return positive_score;
	}
	public String getProvince() {
		return province;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public String getSource_url() {
		return source_url;
	}
	public String getSourcewebsitename() {
		return sourcewebsitename;
	}
	public String getText() {
		return text;
	}
	public String getTitle() {
		return title;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setAuthor_url(String author_url) {
		this.author_url = author_url;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setContenthtml(String contenthtml) {
		this.contenthtml = contenthtml;
	}
	public void setEmotionalIndex(int emotionalIndex) {
		this.emotionalIndex = emotionalIndex;
	}
	public void setExtend_string_one(String extend_string_one) {
		this.extend_string_one = extend_string_one;
	}
	public void setNegative_score(float negative_score) {
		this.negative_score = negative_score;
	}
	public void setPositive_score(float positive_score) {
		this.positive_score = positive_score;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}
	public void setSourcewebsitename(String sourcewebsitename) {
		this.sourcewebsitename = sourcewebsitename;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
