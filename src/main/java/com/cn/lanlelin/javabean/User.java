/*
 * Holds a user profile as a serializable bean: identity, contact and region strings, a validation
 * status, point and experience figures, and a set of count fields. All state is private and is
 * filled either largely at once through the long constructor or piece by piece through setters.
 * None of the setters validate or convert, so every value comes back exactly as stored, null
 * included. The VALID_ constants supply string codes named for validation states, matching the
 * String type of isValid.
 */
package com.cn.lanlelin.javabean;

import java.io.Serializable;

public class User implements Serializable {

	// 待验证或者验证不过
	public static final String VALID_NOT = "0";
	// 等待验证
	public static final String VALID_WAITTING = "1";
	// 验证通过
	public static final String VALID_OK = "2";
	// 验证不通过
	public static final String VALID_REFUSED = "-1";
	
	/**
	 * Fixed so that serialized User objects stay readable after compatible field changes; changing
	 * this number makes earlier streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 4955223259328487077L;
	/**
	 * Numeric key kept apart from the string userId; it defaults to 0 and only setId changes it.
	 */
	private int id;
	private String userId;
	/**
	 * Not marked transient, so it is written out along with the rest of the object whenever a User
	 * is serialized.
	 */
	private String pwd;
	private String userName;// 用户名称
	private String fullName;// 姓名
	private String mobile;// 电话
	private String provinceCode;
	private String cityCode;
	private String refereeId;
	private String isValid;
	private String nickName;// 昵称
	
	private String signDays;//连续签到天数
	
	private String email;
	private String channel;
	private String address;
	private String honnourLevel;
	private String userLevel;
	private String realName;
	private String cardNo;
	/**
	 * Point and experience figures are kept as strings, so arithmetic needs parsing first, and a
	 * null or non-numeric value has to be handled by whoever does the parsing.
	 */
	private String totalIntegal;
	private String validIntegral;
	private String totalExperience;
	private String validExperience;
	private String integralStatus;
	private String experienceStatus;
	private String experienceLevel;
	private String agentNo;
	private String urlPath;
	private String mcity;
	
	
	private String roles;

	public String getMcity() {
		return mcity;
	}

	public void setMcity(String mcity) {
		this.mcity = mcity;
	}

	/**
	 * Declared between methods, but field position does not matter in Java; it behaves like any
	 * other field and starts as null.
	 */
	private String customId;
	
	
	public String getCustomId() {
		return customId;
	}

	public void setCustomId(String customId) {
		this.customId = customId;
	}

	public String getFeedBackNum() {
		return feedBackNum;
	}

	public void setFeedBackNum(String feedBackNum) {
		this.feedBackNum = feedBackNum;
	}

	public String getIntegralExchangeNum() {
		return integralExchangeNum;
	}

	public void setIntegralExchangeNum(String integralExchangeNum) {
		this.integralExchangeNum = integralExchangeNum;
	}

	public String getRefereeCount() {
		return refereeCount;
	}

	public void setRefereeCount(String refereeCount) {
		this.refereeCount = refereeCount;
	}

	public String getPayCountWait() {
		return payCountWait;
	}

	public void setPayCountWait(String payCountWait) {
		this.payCountWait = payCountWait;
	}

	public String getCustomerNum() {
		return customerNum;
	}

	public void setCustomerNum(String customerNum) {
		this.customerNum = customerNum;
	}

	public String getTaskRecordsNum() {
		return taskRecordsNum;
	}

	public void setTaskRecordsNum(String taskRecordsNum) {
		this.taskRecordsNum = taskRecordsNum;
	}

	public String getTemporaryNum() {
		return temporaryNum;
	}

	public void setTemporaryNum(String temporaryNum) {
		this.temporaryNum = temporaryNum;
	}

	/**
	 * These counters are declared after their accessors, which compiles fine because Java resolves
	 * fields regardless of position. None of them is set by either constructor, so each stays null
	 * until its setter runs.
	 */
	private String feedBackNum;
	private String integralExchangeNum;
	private String refereeCount;
	private String payCountWait;
	private String customerNum;
	private String taskRecordsNum;
	private String temporaryNum;

	
	
	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	/**
	 * Leaves every field at its default: null for each string and 0 for id.
	 */
	public User() {
	}

	/**
	 * Assigns 26 fields in parameter order. It never sets id, pwd, roles, mcity, customId or the
	 * seven count fields, which stay at their defaults. Because every parameter is a String,
	 * swapping two arguments still compiles; passing nickName where isValid belongs, for example,
	 * silently stores the nickname as the validation code.
	 */
	public User(String userId, String userName, String fullName, String mobile, String provinceCode, String cityCode,
			String refereeId, String isValid, String nickName,String signDays, String email, String channel, String address,
			String honnourLevel, String userLevel, String realName, String cardNo, String totalIntegal,
			String validIntegral, String totalExperience, String validExperience, String integralStatus,
			String experienceStatus, String experienceLevel, String agentNo, String urlPath) {

		this.userId = userId;
		this.userName = userName;
		this.fullName = fullName;
		this.mobile = mobile;
		this.provinceCode = provinceCode;
		this.cityCode = cityCode;
		this.refereeId = refereeId;
		this.isValid = isValid;
		this.nickName = nickName;
		this.signDays=signDays;
		this.email = email;
		this.channel = channel;
		this.address = address;
		this.honnourLevel = honnourLevel;
		this.userLevel = userLevel;
		this.realName = realName;
		this.cardNo = cardNo;
		this.totalIntegal = totalIntegal;
		this.validIntegral = validIntegral;
		this.totalExperience = totalExperience;
		this.validExperience = validExperience;
		this.integralStatus = integralStatus;
		this.experienceStatus = experienceStatus;
		this.experienceLevel = experienceLevel;
		this.agentNo = agentNo;
		this.urlPath = urlPath;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getRefereeId() {
		return refereeId;
	}

	public void setRefereeId(String refereeId) {
		this.refereeId = refereeId;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSignDays() {
		return signDays;
	}

	public void setSignDays(String signDays) {
		this.signDays = signDays;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHonnourLevel() {
		return honnourLevel;
	}

	public void setHonnourLevel(String honnourLevel) {
		this.honnourLevel = honnourLevel;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getTotalIntegal() {
		return totalIntegal;
	}

	public void setTotalIntegal(String totalIntegal) {
		this.totalIntegal = totalIntegal;
	}

	public String getValidIntegral() {
		return validIntegral;
	}

	public void setValidIntegral(String validIntegral) {
		this.validIntegral = validIntegral;
	}

	public String getTotalExperience() {
		return totalExperience;
	}

	public void setTotalExperience(String totalExperience) {
		this.totalExperience = totalExperience;
	}

	public String getValidExperience() {
		return validExperience;
	}

	public void setValidExperience(String validExperience) {
		this.validExperience = validExperience;
	}

	public String getIntegralStatus() {
		return integralStatus;
	}

	public void setIntegralStatus(String integralStatus) {
		this.integralStatus = integralStatus;
	}

	public String getExperienceStatus() {
		return experienceStatus;
	}

	public void setExperienceStatus(String experienceStatus) {
		this.experienceStatus = experienceStatus;
	}

	public String getExperienceLevel() {
		return experienceLevel;
	}

	public void setExperienceLevel(String experienceLevel) {
		this.experienceLevel = experienceLevel;
	}

	public String getAgentNo() {
		return agentNo;
	}

	public void setAgentNo(String agentNo) {
		this.agentNo = agentNo;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	/**
	 * The only int field; the long constructor leaves it at 0, so callers that need it must call
	 * setId.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the stored value unchanged; nothing in this class hashes, masks or clears it.
	 */
	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

}
