/*
 * Carries channel and salesman details for an agent as a serializable bean of fourteen private
 * strings, each with its own getter and setter pair. The accessors store and return references
 * unchanged, with no validation, trimming or defaulting. There is no constructor taking values, so
 * every field starts as null and callers fill the object field by field before handing it on.
 */
package com.cn.lanlelin.javabean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and instances serialized before the change then fail to
 * deserialize with InvalidClassException.
 */
public class Agent implements Serializable {
    /**
     * 渠道标识
     */
    private String channelTip;
    /**
     * 协议编号
     */
    private String agreementCode;
    /**
     * 合作站点编号
     */
    private String cooperateSiteCode;
    /**
     * 下单渠道
     */
    private String businessSource;
    /**
     * 渠道分类
     */
    private String channelSort;
    /**
     * 销售人编号
     */
    private String salesmanCode;
    /**
     * 营业登记证编号
     */
    private String registerNo;

    /**
     * 销售人名称
     */
    private String salesmanName;

    /**
     * 营业公司编号
     */
    private String companyCode;

    /**
     * 代理商条线编号
     */

    private String solutionCode;

    /**
     * 外联第三方公司代码
     */
    private String outerCompanyCode;

    /**
     * 外联第三方公司代理人代码
     */
    private String intermediaryCode;

    /**
     * 外联第三方公司名称
     */
    private String outerCompanyName;

    /**
     * Held as a plain string like the other fields; nothing here parses it as a period or date, so
     * any format rules belong to the caller.
     */
    private String crPeriod;

    /**
     * Each accessor below is a direct read or write of one field. A setter accepts null or empty
     * text and the matching getter returns it as stored.
     */
    public String getChannelTip() {
        return channelTip;
    }

    public void setChannelTip(String channelTip) {
        this.channelTip = channelTip;
    }

    public String getAgreementCode() {
        return agreementCode;
    }

    public void setAgreementCode(String agreementCode) {
        this.agreementCode = agreementCode;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getCooperateSiteCode() {
        return cooperateSiteCode;
    }

    public void setCooperateSiteCode(String cooperateSiteCode) {
        this.cooperateSiteCode = cooperateSiteCode;
    }

    public String getBusinessSource() {
        return businessSource;
    }

    public void setBusinessSource(String businessSource) {
        this.businessSource = businessSource;
    }

    public String getChannelSort() {
        return channelSort;
    }

    public void setChannelSort(String channelSort) {
        this.channelSort = channelSort;
    }

    public String getSalesmanCode() {
        return salesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        this.salesmanCode = salesmanCode;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public void setRegisterNo(String registerNo) {
        this.registerNo = registerNo;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getSolutionCode() {
        return solutionCode;
    }

    public void setSolutionCode(String solutionCode) {
        this.solutionCode = solutionCode;
    }

    public String getOuterCompanyCode() {
        return outerCompanyCode;
    }

    public void setOuterCompanyCode(String outerCompanyCode) {
        this.outerCompanyCode = outerCompanyCode;
    }

    public String getIntermediaryCode() {
        return intermediaryCode;
    }

    public void setIntermediaryCode(String intermediaryCode) {
        this.intermediaryCode = intermediaryCode;
    }

    public String getOuterCompanyName() {
        return outerCompanyName;
    }

    public void setOuterCompanyName(String outerCompanyName) {
        this.outerCompanyName = outerCompanyName;
    }

    /**
     * As with the other pairs, reading this before setCrPeriod runs gives null.
     */
    public String getCrPeriod() {
        return crPeriod;
    }

    public void setCrPeriod(String crPeriod) {
        this.crPeriod = crPeriod;
    }
}
