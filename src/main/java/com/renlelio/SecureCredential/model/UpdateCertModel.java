/*
 * Builds the encrypted UpdateCert request, which carries a public key, certificate serial number,
 * algorithm, container and device identifiers, and keeps the certificates and encrypted key
 * material from a successful reply. The constructor sets the header and a fresh key, with the test
 * flag always false, and reads several system values through SystemInfoUtil. encode() sends seven
 * fields via getXmlStr, encrypts them with the server certificate and Base64-encodes the result.
 * decode() stores the four reply values only when the business code is 0, and the getters return
 * them.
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

public class UpdateCertModel extends NetModel {
	private String TAG="TAG.java";

	String mAppId = null;

	String mOSVersion = null;

	String mManufacturers = null;

	String mPhonModels = null;

	String mPublicKey = null;

	String mCertSN = null;

	String mAndroidVersion = null;

	String mSdkInt = null;
	
	String mSignCert = null;
	
	String mEncryptCert = null;

	String mEncryptedPrivateKey = null;
	
	String mEncryptedSymKey = null;
	
	private SystemInfoUtil mSysInfo;

	private String mSerialNumber;
	private String mContainerId;
	private String mCipherEquipmentID;
	private String mAlg;

	public UpdateCertModel(String transactionID, Context context,
			CryptographicLib softMethods, String appID, String publicKey,
			String certSN,String cipherEquipmentID,String alg,String containerId) {
		// Both the constructor argument and the header flag are fixed to false, so this request is
		// never marked as coming from a test app.
		super(false);
		mHead.setTransactionID(transactionID);
		mHead.setActionCode("0");
		mHead.setMessageName("UpdateCert");
		mHead.setTestAppFlag(false);
		String easySafeKey = EncryptionUtil.getAutoCreateAESKey();
		AgentSettingsUtil.setSigSM4(context, easySafeKey);
		mHead.setSafeKey(easySafeKey);

		mSysInfo = new SystemInfoUtil(context);
		mAndroidVersion = mSysInfo.AndroidVersion();
		mOSVersion = mSysInfo.OSVersion();
		mManufacturers = mSysInfo.Manufactures();
		mPhonModels = mSysInfo.PhonModels();
		mPublicKey = publicKey;
		mCertSN = certSN;
		mSdkInt = mSysInfo.SdkIn();
		// The IMEI is what the request sends as SerialNumber.
		mSerialNumber = mSysInfo.getIMEI();
		mAppId = appID;
		mContainerId=containerId;
		mCipherEquipmentID=cipherEquipmentID;
		mAlg=alg;
		mSoftMethods=softMethods;
	}	

	@Override
	public void decode(Hashtable<String, String> items) {
		super.decode(items);
		// Only a business code of 0 fills the four values; otherwise the getters return null on a
		// new instance.
		if (getBusinessCode() == 0) {
			mSignCert = items.get("SignCert");
			mEncryptCert = items.get("EncryptCert");
			mEncryptedPrivateKey = items.get("EncryptedPrivateKey");
			mEncryptedSymKey = items.get("EncryptedSymKey");
			GetLog.ShowLog(TAG,"UpdateCertModel mSignCert=="+mSignCert,"I");
			GetLog.ShowLog(TAG,"UpdateCertModel mEncryptCert=="+mEncryptCert,"I");
			GetLog.ShowLog(TAG,"UpdateCertModel head.result:"+mHead.getResult(), "D");
			GetLog.ShowLog(TAG,"UpdateCertModel BusinessCode:"+getBusinessCode(), "D");
		
		}
	}

	@Override
	public String encode() {
		String cipher = null;
		// Element names are sent exactly as written, including the lower-case "appID",
		// "subjectpubkey" and "alg", and are matched to values by index.
		String[] items = { 
				"appID",
				"SerialNumber",
				"CipherEquipmentID",
				"ContainerId",
				"subjectpubkey", 
				"CertSN"						
				,"alg"
				};
		String[] values = {
				mAppId,
				mSerialNumber,
				mCipherEquipmentID,
				mContainerId,
				mPublicKey,
				mCertSN,
				mAlg
				};
		String resultXml = getXmlStr(items, values);
		GetLog.ShowLog(TAG,"updatecert encode resultXml length="+resultXml.length(),"I");
	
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
	

	public String getmSignCert() {
		return mSignCert;
	}

	public String getmEncryptCert() {
		return mEncryptCert;
	}

	public String getmEncryptedPrivateKey() {
		return mEncryptedPrivateKey;
	}

	public String getmEncryptedSymKey() {
		return mEncryptedSymKey;
	}
}
