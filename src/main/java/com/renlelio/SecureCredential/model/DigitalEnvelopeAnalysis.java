/*
 * Sends a "DigitalEnvelopeAnalysis" request and keeps the ciphertext from the reply. The
 * constructor sets the header with a fresh AES key and stores the app ID, symmetric key, public
 * key and outgoing ciphertext. encode packs these four into XML, encrypts it with
 * EncryptByServerCert and Base64-encodes it. decode stores the reply's Ciphertext only when the
 * business code is 0, and getCiphertext returns it.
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

public class DigitalEnvelopeAnalysis extends NetModel{
	String mAppId = null;
	private String mSymKey=null;
	private String mPublicKey=null;
	/**
	 * This is the outgoing ciphertext sent in the request. The reply's ciphertext goes into the
	 * separate field below.
	 */
	private String mCiphertext=null;

	/**
	 * Holds the value from the reply. It stays null unless decode saw business code 0.
	 */
	String ciphertext = null;

	private SystemInfoUtil mSysInfo;
	private String mSerialNumber;
	private String TAG = "SecurityPolicySynModel.java";
	public DigitalEnvelopeAnalysis(Context mContext,String transactionID, CryptographicLib softMethods, boolean testapp, String appId, String SymKey, String PublicKey,String Ciphertext)
	{
		super(testapp);
		mHead.setTransactionID(transactionID);
		mHead.setActionCode("0");
		mHead.setMessageName("DigitalEnvelopeAnalysis");
		mHead.setTestAppFlag(testapp);

		// The generated key is both stored through setSigSM4 and set in the header.
		String SafeKey = EncryptionUtil.getAutoCreateAESKey();
		AgentSettingsUtil.setSigSM4(mContext,SafeKey);
		mHead.setSafeKey(SafeKey);
		mAppId =appId;
		mSymKey=SymKey;
		mPublicKey=PublicKey;
		mCiphertext=Ciphertext;
		mSoftMethods=softMethods;
	}


	@Override
	public void decode(Hashtable<String,String>  parm)
	{

		super.decode(parm);
		if(getBusinessCode() == 0 )
		{
			ciphertext = parm.get("Ciphertext");
			GetLog.ShowLog(TAG, "SecurityPolicySynModel BusinessCode:" + getBusinessCode(), "D");
			GetLog.ShowLog(TAG, "密文  ciphertext:" + getCiphertext(), "D");
		}

	}

	@Override
	public String encode() {
		// The four names pair with the four values by position.
		String java_name[] = {"AppID","SymKey","PublicKey","Ciphertext"};
		String java_value[] = {mAppId,mSymKey,mPublicKey,mCiphertext};
		String resultXml = getXmlStr(java_name,java_value);
		GetLog.ShowLog(TAG, "encode resultXml length=" + resultXml.length(), "I");

		byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());

		String a = null;
		GetLog.ShowLog(TAG, "cipher=" + cipher, "D");
		if(cipher==null)
		{
			GetLog.ShowLog(TAG, "encode EncryptByServerCert error", "E");
		}
		else
		{
			a = Base64.encodeToString(cipher,0);
		}
		// Null if EncryptByServerCert returned null, otherwise Base64 with line breaks.
		return a;
	}

	public String getCiphertext(){return ciphertext;}
}
