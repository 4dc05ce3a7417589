/* Stand-in for Baidu Frontia (not served): what one share carries. */
package com.baidu.frontia.api;

import android.graphics.Bitmap;

public class FrontiaSocialShareContent {
	private String title, content, linkUrl;
	private Bitmap imageData;

	public void setTitle(String title) { this.title = title; }
	public String getTitle() { return title; }
	public void setContent(String content) { this.content = content; }
	public String getContent() { return content; }
	public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
	public String getLinkUrl() { return linkUrl; }
	public void setImageData(Bitmap imageData) { this.imageData = imageData; }
	public Bitmap getImageData() { return imageData; }
}
