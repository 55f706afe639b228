/*
 * Builds the encrypted UpdateCertStatus request, which reports a CRL reason for a certificate
 * serial number in a given container on this device. The constructor fills the header and a fresh
 * key as the other request models do, with the test flag always false, and reads the IMEI as the
 * serial number. encode() sends six fields via getXmlStr, encrypts them with the server
 * certificate and Base64-encodes the result. The reply yields only the business code parsed by
 * NetModel.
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

public class UpdateCertStatusModel extends NetModel {
	private String TAG="TAG.java";

	String mAppId = null;

	String mOSVersion = null;

	String mManufacturers = null;

	String mPhonModels = null;

	String mCrlReason = null;

	String mCertSN = null;

	String mAndroidVersion = null;

	String mSdkInt = null;
	
	private SystemInfoUtil mSysInfo;

	private String mSerialNumber;
	private String mContainerId;
	private String mCipherEquipmentID;

	public UpdateCertStatusModel(String transactionID, Context context,
			CryptographicLib softMethods, String appID, 
			String crlReason, String certSN,
			String cipherEquipmentID,String containerId) {
		// The test flag is fixed to false here and in the header.
		super(false);
		mHead.setTransactionID(transactionID);
		mHead.setActionCode("0");
		mHead.setMessageName("UpdateCertStatus");
		mHead.setTestAppFlag(false);
		String easySafeKey = EncryptionUtil.getAutoCreateAESKey();
		AgentSettingsUtil.setSigSM4(context, easySafeKey);
		mHead.setSafeKey(easySafeKey);

		mSysInfo = new SystemInfoUtil(context);
		mAndroidVersion = mSysInfo.AndroidVersion();
		mOSVersion = mSysInfo.OSVersion();
		mManufacturers = mSysInfo.Manufactures();
		mPhonModels = mSysInfo.PhonModels();
		mCrlReason = crlReason;
		mCertSN = certSN;
		mSdkInt = mSysInfo.SdkIn();
		mSerialNumber = mSysInfo.getIMEI();
		mAppId = appID;
		mContainerId=containerId;
		mCipherEquipmentID=cipherEquipmentID;
		mSoftMethods=softMethods;
	}	

	@Override
	public void decode(Hashtable<String, String> items) {
		super.decode(items);
		// No reply field is stored; callers learn the outcome only through getBusinessCode().
		int businesscode=getBusinessCode();
		GetLog.ShowLog(TAG,"UpdateCertStatusModel BusinessCode:"+businesscode, "D");	

	}

	@Override
	public String encode() {
		String cipher = null;
		// These wire names differ in case from UpdateCertModel's ("appId", "certSN"); changing
		// them changes the message, and the values array must keep the same order.
		String[] items = { 
				"appId",
				"SerialNumber",
				"cipherEquipmentID",
				"containerId",
				"crlReason",
				"certSN"
				};
		String[] values = {
				mAppId,
				mSerialNumber,
				mCipherEquipmentID,
				mContainerId,
				mCrlReason,
				mCertSN
				};
		String resultXml = getXmlStr(items, values);
		GetLog.ShowLog(TAG,"updatecertstatus encode resultXml length="+resultXml.length(),"I");
	
		byte[] cipherBytes = mSoftMethods.EncryptByServerCert(resultXml
				.getBytes());
		
		// If encryption fails, encode() returns null.
		if (cipherBytes == null) {
			GetLog.ShowLog(TAG,"encode EncryptByServerCert error","E");
			cipher = null;
		} else {
			cipher = Base64.encodeToString(cipherBytes, 0);
		}
		return cipher;
	}

}
