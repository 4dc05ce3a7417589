/* Stand-in for the pelrofen ID-card scan SDK (not served): what one side of an ID card gave. */
package com.pelrofen.idcardscan.sdk;

import android.graphics.Bitmap;

public class RecogData {
	private boolean isFront;
	private String id, name, sex, national, birthday, address, validity, issueauthority;
	private Bitmap trimPhoto;

	public void setIsFront(boolean isFront) { this.isFront = isFront; }
	public boolean isFront() { return isFront; }
	public void setId(String id) { this.id = id; }
	public String getId() { return id; }
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setSex(String sex) { this.sex = sex; }
	public String getSex() { return sex; }
	public void setNational(String national) { this.national = national; }
	public String getNational() { return national; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getBirthday() { return birthday; }
	public void setAddress(String address) { this.address = address; }
	public String getAddress() { return address; }
	public void setValidity(String validity) { this.validity = validity; }
	public String getValidity() { return validity; }
	public void setIssueauthority(String issueauthority) { this.issueauthority = issueauthority; }
	public String getIssueauthority() { return issueauthority; }
	public void setTrimPhoto(Bitmap trimPhoto) { this.trimPhoto = trimPhoto; }
	public Bitmap getTrimPhoto() { return trimPhoto; }
}
