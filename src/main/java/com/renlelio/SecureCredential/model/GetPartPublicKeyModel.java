/*
 * Requests creation of a partial public key under the CreatePartPublicKey message. The constructor
 * sets up the head with a fresh AES safe key stored through AgentSettingsUtil, reads the device
 * serial from SystemInfoUtil.getIMEI, and keeps the PIN, business ID and cipher equipment number.
 * encode signs and wraps these four values with getXmlStr, encrypts the XML with the server
 * certificate and returns Base64 text, or null when encryption fails. decode fills the common head
 * fields first and, for business code 0, stores the P1 value that getmPartPublicKey returns.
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
 * 部分公钥生成
 *
 */
public class GetPartPublicKeyModel extends NetModel {
	private String mPartPublicKey; // 部分公钥
	private SystemInfoUtil mSysInfo;
	private String mserialNumber; // 设备序列号
	private String mPin; // PIN码
	private String mcipherequipmentnum; // 加密设备号
	private String mBussinessId;
	private String GetPartPublicKeyModel_TAG = "GetPartPublicKeyModel";
	/**
	 * 部分公钥生成请求
	 *
	 * @param transations
	 *            交易码
	 * @param context
	 *            上下文环境
	 * @param softMethods
	 *            软算法
	 */
	public GetPartPublicKeyModel(String transations, Context context,
								 CryptographicLib softMethods, boolean activeX, String bussinessId,
								 String Pin, String cipherequipmentnum) {

		super(activeX);
		this.mHead.setTransactionID(transations);
		this.mHead.setActionCode("0");
		this.mHead.setMessageName("CreatePartPublicKey");
		this.mHead.setTestAppFlag(activeX);

		// 自动生成安全密钥
		String aseKey = EncryptionUtil.getAutoCreateAESKey();
		AgentSettingsUtil.setSigSM4(context, aseKey);
		mHead.setSafeKey(aseKey);
		mSysInfo = new SystemInfoUtil(context);
		mserialNumber = mSysInfo.getIMEI();
		this.mPin = Pin;
		this.mBussinessId = bussinessId;
		this.mcipherequipmentnum = cipherequipmentnum;
		this.mSoftMethods = softMethods;
	}
	/**
	 * 解析返回xml并将其封装为对象
	 */
	@Override
	public void decode(Hashtable<String, String> params) {

		super.decode(params);

		// 解析结果
		if (getBusinessCode() == NetModel.BUSINESSCODE_OPSUCCESS) {
			mPartPublicKey = params.get("P1");
			GetLog.ShowLog(GetPartPublicKeyModel_TAG, "UpdateCertModel mSignCert=="
					+ mPartPublicKey, "I");
			GetLog.ShowLog(GetPartPublicKeyModel_TAG, "UpdateCertModel head.result:"
					+ mHead.getResult(), "D");
			GetLog.ShowLog(GetPartPublicKeyModel_TAG, "UpdateCertModel BusinessCode:"
					+ getBusinessCode(), "D");

		}

	}
	/**
	 * 对请求报文加密
	 */
	@Override
	public String encode() {
		String[] tags = { "Pin", "Containerid", "cipherequipmentnum",
				"serialNumber" };

		// mBussinessId is sent under the Containerid tag; the values array must stay in the same
		// order and length as tags so each value lands on its tag.
		String[] values = { mPin, mBussinessId, 	mcipherequipmentnum,
				mserialNumber};

		String resultXml = getXmlStr(tags, values);

		// 报文中含有PIN，只记录长度
		GetLog.ShowLog(GetPartPublicKeyModel_TAG, "encode resultXml length=" + resultXml.length(), "I");

		GetLog.ShowLog(GetPartPublicKeyModel_TAG, "encode resultXml length=" + resultXml.length(), "I");

		// getBytes() uses the platform default charset, which on Android is UTF-8, matching the
		// encoding named in the declaration written by getXmlStr.
		byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());

		if (cipher == null) {
			GetLog.ShowLog(GetPartPublicKeyModel_TAG, "encode EncryptByServerCert error", "E");
			return null;
		}

		return Base64.encodeToString(cipher, 0);
	}

	public String getmPartPublicKey() {
		return mPartPublicKey;
	}

}
