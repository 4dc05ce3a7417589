/*
 * Carries one hot-selling product for the home page: its code, name, premium, cover image address,
 * description and starting premium. All values are stored as strings.
 */
package com.cn.lanlelin.javabean;

/**
 * 首页热销产品
 */
public class MainData {
	private String productCode;
	private String productName;
	/**
	 * Prices are kept as text, so any formatting or arithmetic happens in callers.
	 */
	private String premium;
	private String coverPicUrl;
	private String productDesc;
	private String initPrem;// 起步保费

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getCoverPicUrl() {
		return coverPicUrl;
	}

	public void setCoverPicUrl(String coverPicUrl) {
		this.coverPicUrl = coverPicUrl;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getInitPrem() {
		return initPrem;
	}

	public void setInitPrem(String initPrem) {
		this.initPrem = initPrem;
	}
}
