/*
 * Builds the encrypted "EraseResultSyn" request for one cipher device. The test-app flag is fixed
 * to false, both in the super call and in the header. The only field sent is CipherEquipmentID.
 * decode runs the base-class parse and logs the business code, and stores nothing of its own.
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
 * @Description 证书擦除结果同步
 */

public class EraseCertModel extends NetModel{
	private String TAG = "TAG.java";
	String mAppId = null;
	String mOSVersion = null;
	String mManufacturers = null;
	String mPhonModels = null;
	String mCrlReason = null;
	String mCertSN = null;
	String mAndroidVersion = null ;
	String  mSdkInt = null ;
	private SystemInfoUtil mSysInfo;
	private String mSerialNumber;
	private String mCipherEquipmentID;

	private String mContainerId;
	public EraseCertModel(String transactionID, Context mContext, CryptographicLib softMethods,String CipherEquipmentID)
	{
		super(false);
		mHead.setTransactionID(transactionID);
		mHead.setActionCode("0");
		mHead.setMessageName("EraseResultSyn");
		mHead.setTestAppFlag(false);

		// As in the other models, one generated key is stored through setSigSM4 and also set in
		// the header.
		String SafeKey = EncryptionUtil.getAutoCreateAESKey();
		AgentSettingsUtil.setSigSM4(mContext,SafeKey);
		mHead.setSafeKey(SafeKey);
		mCipherEquipmentID=CipherEquipmentID;
		GetLog.ShowLog(TAG,"EraseCertModel入参mCipherEquipmentID="+mCipherEquipmentID,"I");
		mSoftMethods=softMethods;
	}

	@Override
	public void decode(Hashtable<String,String>  parm)
	{
		super.decode(parm);
		GetLog.ShowLog(TAG, "EraseCertModel BusinessCode:" + getBusinessCode(), "D");

	}

	@Override
	public String encode() {
		String java_name[] = {"CipherEquipmentID"};
		String java_value[] = {mCipherEquipmentID};
		// The XML carries a single name/value pair.
		String resultXml = getXmlStr(java_name,java_value);
		GetLog.ShowLog(TAG, "EraseCertModel encode入参 resultXml length=" + resultXml.length(), "I");
		byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());

		String a = null;
		if(cipher==null)
		{
			GetLog.ShowLog(TAG, "encode EraseCertModel error", "E");
		}
		else
		{
			a = Base64.encodeToString(cipher,0);
		}
		// Null when encryption failed, otherwise Base64 text with the line breaks of flag 0.
		return a;
	}

}
