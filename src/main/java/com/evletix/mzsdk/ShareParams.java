/*
 * Mutable description of a share, filled with setters, passed to the share plugin through
 * MZShare.share and handed back to the game in onShareResult. Only title, content and url have
 * getters; dialogMode starts false and notifyIcon 0 when not set.
 */
package com.evletix.mzsdk;

/**
 * What the page shares.
 */
public class ShareParams {
	/**
	 * No field is checked or required; unset strings stay null.
	 */
	private String title;
	private String titleUrl;
	private String content;
	private String url;
	private String imgUrl;
	private String comment;
	private boolean dialogMode;
	private int notifyIcon;
	private String notifyIconText;
	private String sourceName;
	private String sourceUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setDialogMode(boolean dialogMode) {
		this.dialogMode = dialogMode;
	}

	public void setNotifyIcon(int notifyIcon) {
		this.notifyIcon = notifyIcon;
	}

	public void setNotifyIconText(String notifyIconText) {
		this.notifyIconText = notifyIconText;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
}
