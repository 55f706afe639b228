/*
 * Asks the server for a PDF decryption token through the GetPdfDecryptToken message. The
 * constructor sets the head and a fresh AES safe key stored via AgentSettingsUtil, reads the
 * device serial from SystemInfoUtil.getIMEI, and keeps the app ID, user ID, file hash and business
 * ID. encode signs these with getXmlStr, encrypts the XML with the server certificate and returns
 * Base64, or null on encryption failure. decode copies the head fields and, for business code 0,
 * keeps the token and its validity, which getPdfToken and getValidity then return.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import android.util.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.SystemInfoUtil;

import java.util.Hashtable;

/**
 *从服务器获取PDF解密口令
 */
public class GetPdfTokenModel extends NetModel {
	private String mAppId ; //app的ID
	private String mUserID; //用户标识
	private String mDevSerial ; // 设备序列号
	private String mFileHash; // pdf hash值

	private String mPdfDecryptToken; // PDF解密口令
	private String mPdfValidity; // PDF解密口令有效期

	private String GetPdfTokenModel_Tag = "GetPdfTokenModel.java";

	private String mBussinessId;

	private SystemInfoUtil mSysInfo;
	/**
	 * @param transations  交易码
	 * @param context  上下文环境
	 * @param softMethods 软方法
	 *
	 */
	public GetPdfTokenModel(String transations, Context context,
                            CryptographicLib softMethods, String appId, boolean activeX,
                            String userID, String FileHash,String bussId) {
		super(activeX);
		this.mHead.setTransactionID(transations);
		this.mHead.setActionCode("0");
		this.mHead.setMessageName("GetPdfDecryptToken");
		this.mHead.setTestAppFlag(activeX);

		// 自动生成安全密钥
		String aseKey = EncryptionUtil.getAutoCreateAESKey();
		AgentSettingsUtil.setSigSM4(context, aseKey);
		mHead.setSafeKey(aseKey);

		// 获取系统各种信息
		mSysInfo=new SystemInfoUtil(context);
		mDevSerial=mSysInfo.getIMEI();

		this.mUserID = userID;
		this.mAppId = appId;

		this.mBussinessId=bussId;

		this.mFileHash=FileHash;
		this.mSoftMethods = softMethods;

	}


	/**
	 * 解析返回xml并将其封装为对象
	 */
	@Override
	public void decode(Hashtable<String, String> params) {
		super.decode(params);

		//解析结果
		if (getBusinessCode() == NetModel.BUSINESSCODE_OPSUCCESS) {
			// The token and its validity are set only when BusinessCode is 0. The log lines below
			// run either way, so they report no token after a failed response.
			mPdfDecryptToken = params.get("PdfDecryptToken");
			mPdfValidity=params.get("PdfValidity");

		}
		// Only whether a token arrived is logged, not the token itself.
		GetLog.ShowLog(GetPdfTokenModel_Tag, "GetPdfTokenModel PdfDecryptToken结果"+(mPdfDecryptToken != null),"I");
		GetLog.ShowLog(GetPdfTokenModel_Tag, "GetPdfTokenModel head.result:" +mHead.getResult(), "D");
		GetLog.ShowLog(GetPdfTokenModel_Tag, "GetPdfTokenModel BusinessCode:" +getBusinessCode(), "D");
	}

	/**
	 * 对请求报文加密
	 */
	@Override
	public String encode() {
		// BusinessId carries the bussId constructor argument; each tag pairs with the value at the
		// same index, so add or reorder both arrays together.
		String[] tags = { "AppID", "DevSerialID", "FileHash","UserID","BusinessId"};
		String[] values = {mAppId,mDevSerial,mFileHash,mUserID,mBussinessId};
		String resultXml = getXmlStr(tags, values);

		GetLog.ShowLog(GetPdfTokenModel_Tag, "encode resultXml length=" + resultXml.length(), "I");
		byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());

		if (cipher == null) {
			GetLog.ShowLog(GetPdfTokenModel_Tag, "encode EncryptByServerCert error", "E");
			return null;
		}

		return Base64.encodeToString(cipher, 0);
	}




	/**
	 * PDF解密口令
	 */
	public String getPdfToken(){
		return mPdfDecryptToken;
	}
	/**
	 * PDF解密口令有效期
	 */
	public String getValidity(){
		// The raw PdfValidity string from the response; it is not parsed here and stays null until
		// a successful decode.
		return mPdfValidity;
	}

}
