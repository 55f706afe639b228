/*
 * Holds process-wide mutable strings for the current business call, the applicant's certificate
 * subject and the issued certificate, so separate flows can pass them along without handing
 * objects around. Every field starts as an empty string rather than null, and only toneVal starts
 * with a preset colour.
 */
package com.renlelio.www.mobileshieldsdk.constant;

/**
 * SDK 全局变量: 当前业务、用户和证书的信息, 由各流程写入、由日志和申请证书的流程读取
 */
public class Variables {
	// 当前业务
	public static String BusinessCode = "";
	/**
	 * These are shared statics, so a later flow overwrites what an earlier one set; read a value
	 * only after the flow that fills it has run.
	 */
	public static String businessUserID = "";
	public static String processName = "";
	public static String appId = "";
	public static String CipherEquipmentID = "";
	public static String FLAG = "";
	public static String serialNo = "";
	public static String algorithm = "";
	// 业务查询返回的算法、CA和公钥类型
	public static String AlgFlag = "";
	public static String CAFlag = "";
	public static String PubKeyType = "";
	// 证书主题 (申请证书的用户信息)
	public static String UserName = "";
	public static String CountryName = "";
	public static String Province = "";
	public static String city = "";
	public static String userorg = "";
	public static String unitname = "";
	public static String UserEmail = "";
	public static String UserMobile = "";
	public static String Adress = "";
	public static String Zip = "";
	public static String Sex = "";
	public static String Phone = "";
	public static String activationCode = "";
	// 证书
	public static String CertId = "";
	public static String SignCert = "";
	public static String EncrptCert = "";
	public static String PfxCertPin = "";
	public static String SignCertSn = "";
	public static String EncCertSn = "";
	public static String Extend1 = "";
	public static String Extend2 = "";
	public static String Extend3 = "";
	public static String Extend4 = "";
	public static String Extend5 = "";
	// 界面主色调
	public static String toneVal = "#3f88e6";
}
