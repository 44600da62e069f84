package com.lf.tools.share;

/**
 * What is shared: a title, a text, a link and an image (each may be missing).
 */
public class ShareBean {

	private String mTitle;
	private String mContent;
	private String mUrl;
	private ShareImage mImage;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public ShareImage getImage() {
		return mImage;
	}

	public void setImage(ShareImage image) {
		mImage = image;
	}
}
