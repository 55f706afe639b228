/*
 * Builds the encrypted "CertApply" request and reads the certificate reply. The constructor fills
 * the header and snapshots device details from SystemInfoUtil and user details from User. encode
 * turns these into XML name/value pairs, encrypts the bytes with EncryptByServerCert and
 * Base64-encodes them. decode runs the base-class parse first. Only when the business code is 0
 * does it keep the two certificates and the two encrypted keys.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import android.util.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.SystemInfoUtil;

import java.util.Hashtable;

public class ApplyCertModel extends NetModel{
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
	public ApplyCertModel(User user,String transactionID,  Context mContext ,CryptographicLib softMethods, boolean testapp,String AppId,String PublicKey,String isSoftorHard,String cipherEquipmentID,String alg,String ContainerId,String caflag)
	{
		super(testapp);

		mHead.setTransactionID(transactionID);
		mHead.setActionCode("0");
		mHead.setMessageName("CertApply");
		mHead.setTestAppFlag(testapp);

		// A new AES key is made for each request. The same string is stored through setSigSM4 and
		// placed in the header.
		String SafeKey = EncryptionUtil.getAutoCreateAESKey();
		AgentSettingsUtil.setSigSM4(mContext,SafeKey);
		mHead.setSafeKey(SafeKey);

		mSysInfo = new SystemInfoUtil(mContext);
		mAndroidVersion = mSysInfo.AndroidVersion();
		mOSVersion = mSysInfo.OSVersion();
		mManufacturers = mSysInfo.Manufactures();
		mPhonModels = mSysInfo.PhonModels();
		mPublicKey = PublicKey;
		mSdkInt = mSysInfo.SdkIn();
		// The request's SerialNumber is filled from getIMEI.
		mSerialNumber =mSysInfo.getIMEI();
		mAppId =AppId;
		mContainerId = ContainerId;
		mIsSoftorHard =isSoftorHard;
		mCipherEquipmentID=cipherEquipmentID;

		mUserName =user.getUsername();
		mCardType =user.getCardtype();
		mCardNum = user.getCardnum();
		mMobilePhone =user.getMobilephone();
		mAddress =user.getAddress();
		mPostalCode = user.getPostalcode();
		mMail = user.getMail();
		mProvince = user.getProvince();
		mCity = user.getCity();
		mUnitName = user.getUnitname();
		mUserOrg = user.getUserorg();
		mAlg =alg;
		mcaFlag =caflag;
		mSoftMethods=softMethods;
	}

	@Override
	public void decode(Hashtable<String,String>  parm)
	{
		super.decode(parm);
		// On a non-zero business code the four reply fields stay null, and so do their getters.
		if(getBusinessCode() == 0 )
		{
			mSignCert = parm.get("SignCert");
			mEncryptCert = parm.get("EncryptCert");
			mEncryptedPrivateKey = parm.get("EncryptedPrivateKey");
			mEncryptedSymKey = parm.get("EncryptedSymKey");
			GetLog.ShowLog(TAG,"ApplyCertModel mSignCert==" + mSignCert,"I");
			GetLog.ShowLog(TAG,"ApplyCertModel mEncryptCert==" + mEncryptCert,"I");
			GetLog.ShowLog(TAG, "ApplyCertModel head.result:" + mHead.getResult(), "D");
			GetLog.ShowLog(TAG, "ApplyCertModel BusinessCode:" + getBusinessCode(), "D");
		}

	}

	@Override
	public String encode() {
		// Names and values pair by position, 29 of each, so a new field must go at the same index
		// in both arrays. extend1 to extend5 are always sent as empty strings.
		String java_name[] = {"appID","SerialNumber","CipherEquipmentID","OSVersion","Manufacturers","PhonModels","ContainerId","IsSoftorHard","username","alg","cardtype","cardnum","subjectpubkey","mobilephone","address","postalcode","mail","province","city","unitname","userorg","notbefore","notafter","caflag","extend1","extend2","extend3","extend4","extend5"};
		// The three device strings pass through interceptionField with 50 before being sent.
		String java_value[] = {mAppId,mSerialNumber,mCipherEquipmentID,interceptionField(mOSVersion,50),interceptionField(mManufacturers,50),interceptionField(mPhonModels,50),mContainerId,mIsSoftorHard,mUserName,mAlg,mCardType,mCardNum,mPublicKey,mMobilePhone,mAddress,mPostalCode,mMail,mProvince,mCity,mUnitName,mUserOrg,mNotBefore,mNotAfter,mcaFlag,"","","","",""};
		String resultXml = getXmlStr(java_name,java_value);
		GetLog.ShowLog(TAG, "applycert encode resultXml length=" + resultXml.length(), "I");

		// getBytes encodes the XML in the platform default charset.
		byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());

		String a = null;
		if(cipher==null)
		{
			GetLog.ShowLog(TAG, "encode EncryptByServerCert error", "E");
		}
		else
		{
		// Flag 0 is Base64.DEFAULT, which breaks the output into lines. A null cipher leaves the
		// method returning null.
		a = Base64.encodeToString(cipher,0);
		}
		return a;
	}
	public String getmSignCert(){return mSignCert;}
	public String getmEncryptCert(){return mEncryptCert;}
	public String getmEncryptedPrivateKey(){return mEncryptedPrivateKey;}

	public String getmEncryptedSymKey() { return mEncryptedSymKey; }
}
