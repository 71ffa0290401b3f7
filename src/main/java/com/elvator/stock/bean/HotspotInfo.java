/*
 * Carries one hotspot article with its sentiment scores and builds several text forms from topic,
 * publish time, source and content. getItem gives the topic, joined with the time when one is set,
 * and getDescription caps content at 300 characters. getSpeakString joins those two. getDetail
 * lays out the full article for IDetail, and IInfo exposes the article id.
 */
package com.elvator.stock.bean;

import android.text.TextUtils;

import com.elvator.common.CommonItem;

public class HotspotInfo extends CommonItem implements IDetail, IInfo {

	private String article_public_id;

	@Override
	public String getArticle_public_id() {
		return article_public_id;
	}

	private String classification;

	public String getClassification() {
		return classification;
	}

	private int classify;

	public int getClassify() {
		return classify;
	}

	private String content;

	public String getContent() {
		return content;
	}

	@Override
	protected String getDescription() {
		// Content over 300 characters is cut to its first 300, so a 1,000-character body yields
		// characters 0 to 299; null content returns null.
		if (content != null && content.length() > 300) {
			return content.substring(0, 300);
		}
		return content;
	}

	@Override
	public String getDetail() {
		StringBuilder builder = new StringBuilder();
		// Topic and publish time are always appended, so a null one appears as the text null.
		builder.append(topic).append("\n");
		builder.append(publish_time).append("\n");
		if (!TextUtils.isEmpty(source_name)) {
			builder.append("来源：").append(source_name).append("\n");
		}
		if (!TextUtils.isEmpty(content)) {
			// The two extra newlines leave blank lines between the header and the body.
			builder.append("\n\n").append(content);
		}
		return builder.toString();
	}

	@Override
	protected String getItem() {
		// Without a publish time only the topic is returned; otherwise topic and time are joined
		// by a hyphen.
		if (TextUtils.isEmpty(publish_time)) {
			return topic;
		} else {
			return topic + "-" + publish_time;
		}
	}

	private String key_words;

	public String getKey_words() {
		return key_words;
	}

	private float negative_score;

	public float getNegative_score() {
		return negative_score;
	}

	private String ner;

	public String getNer() {
		return ner;
	}

	private float neutrality_score;

	public float getNeutrality_score() {
		return neutrality_score;
	}

	private float positive_score;

	public float getPositive_score() {
		return positive_score;
	}

	private String publish_time;

	public String getPublish_time() {
		return publish_time;
	}

	private int sentiment;

	public int getSentiment() {
		return sentiment;
	}

	private String source_name;

	public String getSource_name() {
		return source_name;
	}
	
	private String source_url;
	
	public String getSource_url() {
		return source_url;
	}

	@Override
	protected String getSpeakString() {
		// With empty content only the item is spoken; otherwise the item, a full-width comma and
		// at most 300 characters of content.
		return TextUtils.isEmpty(content) ? getItem() : getItem() + "，"
				+ getDescription();
	}

	private String topic;

	public String getTopic() {
		return topic;
	}

	public void setArticle_public_id(String article_public_id) {
		this.article_public_id = article_public_id;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setKey_words(String key_words) {
		this.key_words = key_words;
	}

	public void setNegative_score(float negative_score) {
		this.negative_score = negative_score;
	}

	public void setNer(String ner) {
		this.ner = ner;
	}

	public void setNeutrality_score(float neutrality_score) {
		this.neutrality_score = neutrality_score;
	}

	public void setPositive_score(float positive_score) {
		this.positive_score = positive_score;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public void setSentiment(int sentiment) {
		this.sentiment = sentiment;
	}

	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}
}
