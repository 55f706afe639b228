/*
 * Builds, signs and encrypts a request that reports a list of risk-log entries, and reads only the
 * business code from the reply. The constructor fills the header inherited from NetModel with the
 * transaction ID, message name "SysOperLog" and a newly generated key, which also goes to
 * AgentSettingsUtil.setSigSM4. encode() turns each entry into XML and signs the header plus body
 * with the device key for mAppId. It then wraps header, body and signature in a Request element,
 * encrypts the whole with the server certificate and Base64-encodes it. decode() leaves parsing to
 * NetModel and logs the business code.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import android.util.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.XmlUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class PostIllicitLogModel extends NetModel {
	
	private String TAG= "PostIllicitLogModel.java";
	
	/**
	 * Entries to report; encode() iterates this list directly, so it must be non-null before
	 * encode() runs, and an empty list yields an empty RiskList element.
	 */
	List<PostIllicitLog> mLogs = null;
	

	String mAppId =  null; 

	public PostIllicitLogModel(String transactionID,CryptographicLib softMethods,boolean isTestApp,
	String	appId,List<PostIllicitLog> mLogs,Context context) {
		super(isTestApp);
		
		mHead.setTransactionID(transactionID);
		mHead.setActionCode("0");
		mHead.setMessageName("SysOperLog");
		mHead.setTestAppFlag(isTestApp);
		
		// A new key is made for each model instance, and the same value is handed both to the
		// settings and to the header.
		String easySafeKey = EncryptionUtil.getAutoCreateAESKey();
		AgentSettingsUtil.setSigSM4(context, easySafeKey);
		mHead.setSafeKey(easySafeKey);
		
		this.mLogs = mLogs;
		this.mAppId	 =  appId;
		this.mSoftMethods = softMethods;
	}
	
	@Override
	public void decode(Hashtable<String, String> items) {
		super.decode(items);
		int businesscode=getBusinessCode();
		GetLog.ShowLog(TAG,"PostIllicitLogModel BusinessCode:"+businesscode, "D");	
	}


	@Override
	public String encode() {
		String cipher = null;
		StringBuffer sbreuqest = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		String XMLHead = XmlUtil.getHead(mHead);
		StringBuffer sbbody = new StringBuffer("<Body>");
		sbbody.append("<RiskList>");
		// Each entry becomes one Item whose children always appear in the order RiskType, AppID,
		// CipherEquipmentID, SerialNumber, Frequency.
		for (Iterator iterator = mLogs.iterator(); iterator.hasNext();) {
			PostIllicitLog postIllicitLog = (PostIllicitLog) iterator.next();
			// trim() is called on the getter results, so every entry needs a non-null equipment ID
			// and serial number, otherwise a NullPointerException is thrown.
			String CipherEquipmentID=postIllicitLog.getCipherEquipmentID().trim();
			String SerialNumber=postIllicitLog.getSerialNumber().trim();
			GetLog.ShowLog(TAG,"encode result CipherEquipmentID:"+(CipherEquipmentID != null)+"/SerialNumber"+(SerialNumber != null)+"/","E");
			sbbody.append("<Item>");
			sbbody.append("<RiskType>").append(postIllicitLog.getRiskType()).append("</RiskType>");
			sbbody.append("<AppID>").append(postIllicitLog.getAppID()).append("</AppID>");
			sbbody.append("<CipherEquipmentID>").append(CipherEquipmentID).append("</CipherEquipmentID>");
			sbbody.append("<SerialNumber>").append(SerialNumber).append("</SerialNumber>");
			sbbody.append("<Frequency>").append(postIllicitLog.getFrequency()).append("</Frequency>");
			sbbody.append("</Item>");
		}
		
		sbbody.append("</RiskList>");
		sbbody.append("</Body>");
		String resp = sbbody.toString();
		StringBuilder sb = new StringBuilder().append(XMLHead).append(resp);
		// Only the header plus body text is signed; the same XMLHead and resp strings are reused
		// below, so the signed text matches the text placed in the request.
		byte[] toBeSignedBytes = sb.toString().getBytes();
		int length = toBeSignedBytes.length;
		byte[] signature = mSoftMethods.SignatureByDevKey(toBeSignedBytes,
				length, mAppId);
		String SignatureStr = null;
		// If signing returns null, SignatureStr stays null and is passed to XmlUtil.getSignature
		// as is; the request is still built and encrypted.
		if (signature != null) {
			// Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
			SignatureStr = Base64.encodeToString(signature, 0);
		} 
	
		String XMLSignature = XmlUtil.getSignature(SignatureStr);
		sbreuqest.append("<Request>");
		sbreuqest.append(XMLHead).append(resp).append(XMLSignature);
		sbreuqest.append("</Request>");
		String resultXml = sbreuqest.toString();
		GetLog.ShowLog(TAG,
				"encode resultXml length=" + resultXml.length(), "I");
		
		byte[] cipherBytes = mSoftMethods.EncryptByServerCert(resultXml.getBytes());
		
		// A null result means encryption failed; encode() then returns null, so the caller has no
		// payload to send.
		if (cipherBytes == null)
		{
			GetLog.ShowLog(TAG,
				"encode EncryptByServerCert error", "E");
			return null;
		}
		
		cipher = Base64.encodeToString(cipherBytes, 0);
		return cipher;
	}

}
