/*
 * Holds one advertisement entry as plain data: an int id plus four strings for two images, a
 * related id and a URL. The fields are public, so the getters and setters are just an optional
 * route to the same state.
 */
package com.cn.lanlelin.javabean;

public class ADInfo {

	public int ids;
	public String afImg;
	public String beImg;
	public String songjiaoId;// 送交id
	public String url;

	/**
	 * Arguments map in order to ids, afImg, beImg, songjiaoId and url, and are stored as given,
	 * including null.
	 */
	public ADInfo(int ids,String afImgs, String beImgs, String songjiaoIdS, String urls) {
		this.ids=ids;
		this.afImg = afImgs;
		this.beImg = beImgs;
		this.songjiaoId = songjiaoIdS;
		this.url = urls;
	}

	public String getAfImg() {
		return afImg;
	}

	public void setAfImg(String afImg) {
		this.afImg = afImg;
	}

	public String getBeImg() {
		return beImg;
	}

	public void setBeImg(String beImg) {
		this.beImg = beImg;
	}

	public String getSongjiaoId() {
		return songjiaoId;
	}

	public void setSongjiaoId(String songjiaoId) {
		this.songjiaoId = songjiaoId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIds() {
		return ids;
	}

	public void setIds(int ids) {
		this.ids = ids;
	}

}
