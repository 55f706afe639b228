/*
 * Collects the string codes and messages the SDK uses for results, operation types and log
 * records. Result codes are signed numeric strings: "0" is success, positive values mark non-error
 * states such as an existing certificate or one under audit, and negative values mark failures.
 * Because every code is a String, comparisons need equals rather than ==.
 */
package com.renlelio.www.mobileshieldsdk.constant;

public class ErrorCodeConstants {
	
	/**
	 * Codes 21 to 24 name app-side operations and sit in a separate range from the result codes
	 * below.
	 */
	public static final String ELECTRONIC_SIGN = "23"; //电子签名（APP）
	public static final String ELECTRONIC_SIGN_VERIFY = "24"; //签章验证（APP）
	public static final String MODIFY_PIN = "22"; //修改Pin码（APP）
	public static final String CERT_UPLOAD = "21"; //证书同步（APP）
	
	/**
	 * Shared by result objects; the test view service sets this code and SUCCESS_DEC on its
	 * success results.
	 */
	public static final String SUCCESS = "0";
    public static final String SUCCESS_DEC = "成功";
	public static final String CERT_EXIST = "2"; //证书已经存在
	public static final String CLIENT_UNLAWFUL = "-2";//客户端非法
	public static final String PARAM_ERROR = "-3";
	public static final String SYSTEM_EXCEPTION = "-4";
	public static final String DOWNLOAD_ERROR = "-5";
	public static final String CERT_NOTEXIST = "-6";
	public static final String CERT_NOTEXIST_DEC = "证书不存在";
	public static final String SIGN_ERROR = "-7";//签名失败
	public static final String ACTIVATI_ERROR = "-8";//激活码错误
	public static final String CERT_EXPIRED = "-9";//证书过期
	public static final String CERT_FROZEN = "-12";//证书冻结
	public static final String CERT_REVOKE= "-11";//证书吊销
	public static final String CERT_UPDATE_ERROR= "-10";
	public static final String CERT_AUDIT = "1";//证书审核中
	public static final String CERT_FAIL = "-1";//证书审核失败
	public static final String CREAT_CSR= "-13";//生成csr失败
	public static final String MOBILE_SHIELD_NOTEXIST_DEC= "手机盾设备ID不存在";
	public static final String MOBILE_SHIELD_EXIST_DEC= "手机盾设备已存在";
	
	/**
	 * Uses the same convention as SUCCESS: 0 for a successful log upload, 1 for a failed one.
	 */
	public static final String LOG_UPLOAD_FLAG_FAIL = "1";
	public static final String LOG_UPLOAD_FLAG_SUCCESS = "0";
	
	public static final String CERT_UPLOAD_DESC_SUCCESS = "同步证书成功";
	public static final String CERT_UPLOAD_DESC_FAIL = "同步证书失败";



	//接口调用成功
	public static final String APPLY_CERT_CSCCESS_DEMO = "申请证书成功";
	/**
	 * Success messages for individual operations; each is a fixed text tied to its operation
	 * rather than to a code.
	 */
	public static final String UPDATE_CERT_CSCCESS_DEMO = "证书更新成功";
	public static final String REAPPLY_CERT_CSCCESS_DEMO = "证书补办成功";
	public static final String CHANG_USER_INFO_CSCCESS_DEMO = "用户信息变更成功";
	public static final String CHANG_CERT_STATUS_CSCCESS_DEMO = "证书状态变更成功";
	public static final String CREATE_CSR_CSCCESS_DEMO = "生成CSR成功";
	public static final String SAVE_CERT_CSCCESS_DEMO = "保存证书成功";
	public static final String VERIFY_SIGNATURE_DEMO = "验证签名成功";
	public static final String DIGEST_DEMO = "生成摘要成功";
	public static final String SYMRESULTVo_CSCCESS_DEMO = "对称加密成功";
	public static final String SYMDECRYPTVo_CSCCESS_DEMO = "对称解密成功";
	public static final String ASYDECRYPT_DEMO = "非对称解密成功";
	public static final String DOWNLOAD_CERT_CSCCESS_DEMO = "下载证书成功";
	public static final String EXTEND_CERT_CSCCESS_DEMO = "证书延期成功";

	public static final String QUERY_CERT_CSCCESS_DEMO = "查询证书成功";
	public static final String MAKE_P7_CSCCESS_DEMO = "封装p7数字信封成功";
	public static final String ANALYSIS_P7_CSCCESS_DEMO = "解析p7数字信封成功";
	




	/**
	 * Unlike the rest of the class these are not final, so any code can reassign them and later
	 * readers see the new value.
	 */
	public static String IS_AGENT = "0";
	public static String IS_SOFT_OR_HARD = "1";

	//日志库
	public static final String UPDATE_CERT_FLAG_ = "01";//更新证书
	/**
	 * Log operation flags are two-digit strings, so the leading zero is part of the value;
	 * applying for a certificate uses 00, which is listed apart below the rest.
	 */
	public static final String REAPPLY_CERT_FLAG_ = "02";//重申请证书
	public static final String UPDATE_USER_INFO_FLAG_ = "03";//更新用户信息
	public static final String CHANGE_CERT_STATUS_FLAG_ = "04";//变更证书状态
	public static final String CREATE_CSR_FLAG_ = "05";//创建CSR
	public static final String SAVE_CERT_FLAG_ = "06";//保存证书
	public static final String CONTENT_SIGN_FLAG_= "07";//内容签名
	public static final String DIGEST_SIGN_FLAG_= "08";//摘要签名
	public static final String VERIFY_SIGN_FLAG_= "10";//验证签名
	public static final String DIGEST_FLAG_ = "11";//生成摘要
	public static final String SYM_ENCRYPT_FLAG_= "12";//对称加密
	public static final String SYM_DECRYPT_FLAG_= "13";//对称解密
	public static final String ASY_ENCRYPT_FLAG_= "14";//非对称加密
	public static final String ASY_DECRYPT_FLAG_= "15";//非对称解密
	public static final String DOWN_CERT_FLAG_ = "16";//下载证书
	public static final String EXTEND_CERT_FLAG_ = "17";//证书延期
	public static final String QUERY_CERT_FLAG_ = "18";//查询证书
	public static final String P7_MAKE_FLAG_ = "19";//封装p7
	public static final String P7_ANALYSIS_FLAG_ = "20";//解析p7

	public static final String APPLY_CERT_FLAG_ = "00";//申请证书
	
}
