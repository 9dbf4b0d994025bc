/*
 * Carries application, device and pay-event text that goes with each log entry. Every field starts
 * as an empty string. GetAppInfo fills most of them by writing the package-private fields
 * directly, while the four setters cover the pay fields.
 */
package com.qz.log;

// 应用和设备信息, 随日志发送
public class AppInfo {
	/**
	 * These are package-private and have no setters, so only code in this package, such as
	 * GetAppInfo.getAllInfo, can write them.
	 */
	String appName = "", packageName = "", versionName = "", versionCode = "", appType = "";
	String imei = "", imsi = "", mac = "", language = "", mobileType = "", netType = "";
	String desity = "", phoneModle = "", phoneAndroidType = "", chType = "", coType = "";
	String doType = "", payType = "", payRes = "", payPrice = "", PAY_ID = "";
	String type1 = "", type2 = "", type3 = "";

	public String getAppName() { return appName; }
	public String getPackageName() { return packageName; }
	public String getVersionName() { return versionName; }
	public String getVersionCode() { return versionCode; }
	public String getAppType() { return appType; }
	public String getImei() { return imei; }
	public String getImsi() { return imsi; }
	public String getMac() { return mac; }
	public String getLanguage() { return language; }
	public String getMobileType() { return mobileType; }
	public String getNetType() { return netType; }
	public String getDesity() { return desity; }
	public String getPhoneModle() { return phoneModle; }
	public String getPhoneAndroidType() { return phoneAndroidType; }
	public String getChType() { return chType; }
	public String getCoType() { return coType; }
	public String getDoType() { return doType; }
	public String getPayType() { return payType; }
	public String getPayRes() { return payRes; }
	public String getPayPrice() { return payPrice; }
	public String getPAY_ID() { return PAY_ID; }
	public String getType1() { return type1; }
	public String getType2() { return type2; }
	public String getType3() { return type3; }

	/**
	 * Only these four fields can be written from outside the package.
	 */
	public void setDoType(String doType) { this.doType = doType; }
	public void setPayType(String payType) { this.payType = payType; }
	public void setPayRes(String payRes) { this.payRes = payRes; }
	public void setPayPrice(String payPrice) { this.payPrice = payPrice; }
}
