/*
 * Builds the encrypted "UpdatePin" request that sends a new PIN and the old PIN for one container
 * on one device. The constructor sets the header and a fresh AES key. encode packs the equipment
 * ID, container ID and both PINs into XML, encrypts it with EncryptByServerCert and Base64-encodes
 * it. decode only runs the base-class parse.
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
 * @Description 重置PIN码
 */

public class ChangePin extends NetModel {
	private String TAG = "TAG.java";
	String mAppId = null;
	String mOSVersion = null;
	String mManufacturers = null;
	String mPhonModels = null;
	String mPublicKey = null;
	private String mNotBefore;
	private String mNotAfter;
	String mAndroidVersion = null ;
	String  mSdkInt = null ;
	private SystemInfoUtil mSysInfo;
	String mSignCert = null;
	String mEncryptCert = null;
	String mEncryptedPrivateKey = null;
	String mEncryptedSymKey = null;
	private String mSerialNumber;
	private String mIsSoftorHard;
	private String mUserName;

	private String mContainerId;

	private String mCipherEquipmentID;
	private String mCardType;
	private String mCardNum;
	private String mMobilePhone;
	private String mAddress;
	private String mPostalCode;
	private String mMail;
	private String mProvince;
	private String mCity;
	private String mUnitName;
	private String mUserOrg;
	private String mAlg;
	private String mcaFlag;
	/**
	 * Pin is the new PIN and OldPin is the current one. encode sends them under those same names.
	 */
	private String Pin;
	private String OldPin;
	public ChangePin(String transactionID, Context mContext , String Oldpin, String pin, String cipherEquipmentID, String ContainerId,CryptographicLib softMethods, boolean testapp, String alg)
	{
		super(testapp);
		mHead.setTransactionID(transactionID);
		mHead.setActionCode("0");
		mHead.setMessageName("UpdatePin");
		mHead.setTestAppFlag(testapp);

		// One generated key is both stored through setSigSM4 and set in the header, so the two
		// hold the same value.
		String SafeKey = EncryptionUtil.getAutoCreateAESKey();
		AgentSettingsUtil.setSigSM4(mContext,SafeKey);
		mHead.setSafeKey(SafeKey);

		mContainerId = ContainerId;
		mCipherEquipmentID=cipherEquipmentID;
		Pin=pin;
		OldPin=Oldpin;
		mSoftMethods=softMethods;
	}

	@Override
	public void decode(Hashtable<String,String>  parm)
	{
		super.decode(parm);
		getBusinessCode();

	}

	@Override
	public String encode() {
		// The four names pair with the four values by position.
		String java_name[] = {"CipherEquipmentID","ContainerId","Pin","OldPin"};
		String java_value[] = {mCipherEquipmentID,mContainerId,Pin,OldPin};
		String resultXml = getXmlStr(java_name,java_value);
		// the request carries both PINs in plain text, so it is not logged
		GetLog.ShowLog(TAG, "encode resultXml built", "I");

		byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());

		String a = null;
		// Concatenating the array prints its object reference, not its bytes.
		GetLog.ShowLog(TAG, "cipher=" + cipher, "D");
		if(cipher==null)
		{
			GetLog.ShowLog(TAG, "encode EncryptByServerCert error", "E");
		}
		else
		{
			GetLog.ShowLog(TAG, "encode EncryptByServerCert resultXml=" + Base64.encodeToString(cipher,0), "E");
			a = Base64.encodeToString(cipher,0);
		}
		// Null when encryption failed, otherwise Base64 text with the line breaks of flag 0.
		return a;
	}

}
