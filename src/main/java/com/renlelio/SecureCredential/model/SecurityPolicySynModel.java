/*
 * Builds the encrypted SecurityPolicySyn request and keeps the policy status fields from the
 * reply. The constructor sets up the header and a fresh key the same way as the other request
 * models, reads the IMEI through SystemInfoUtil as the serial number, and stores the app ID,
 * equipment ID, soft/hard flag and version. encode() pairs six element names with six values
 * through getXmlStr, encrypts the XML with the server certificate and Base64-encodes it. decode()
 * lets NetModel parse first and copies reply fields only when the business code is 0. The getters
 * return those fields, which are null until such a reply has been decoded.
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

public class SecurityPolicySynModel extends NetModel {
	private String mCipherEquipmentID = null;
	String mIsAgent = "1";
	
	String mAppId = null;
	
	String mAppStatus = null;
	String mCipherEquipmentStatus = null;
	String mDevStatus = null;
	String mAgentVersion = null;
	String mIsForceUpdate = null;
	String mUpdateURL = null;
	String mCertStatus = null;
	String mOutOfDataContainers=null;
	String   serviceTime=null;
	String mIsSoftorHard;
	String soVersion = null;
	private String TAG="SecurityPolicySynModel.java";
	private String mSerialNumber;
	
	private SystemInfoUtil mSysInfo;
	
	public SecurityPolicySynModel(String transactionID, Context context,
			CryptographicLib softMethods, boolean mIsTest, String appID,
			String equipmentID, boolean isAgent, int isSoftorHard,String Version) {
		super(mIsTest);

		mHead.setTransactionID(transactionID);
		mHead.setActionCode("0");
		mHead.setMessageName("SecurityPolicySyn");
		mHead.setTestAppFlag(mIsTest);
		String easySafeKey = EncryptionUtil.getAutoCreateAESKey();
		AgentSettingsUtil.setSigSM4(context, easySafeKey);
		mHead.setSafeKey(easySafeKey);

		mSysInfo = new SystemInfoUtil(context);
		mSerialNumber = mSysInfo.getIMEI();
		
		this.mAppId = appID;
		this.mCipherEquipmentID = equipmentID;
		if (isAgent) {
			this.mIsAgent = "1";
		}
		// The integer flag is kept as its decimal text, e.g. 1 becomes "1".
		this.mIsSoftorHard = String.valueOf(isSoftorHard);
		this.soVersion=Version;
		this.mSoftMethods = softMethods;
	}


	@Override
	public String encode() {
		String cipher = null;
		// Names and values are matched by index, so both arrays must keep the same length and
		// order; "Version" carries soVersion.
		String[] items = {
		        "AppID",
		        "CipherEquipmentID",				
		        "SerialNumber",							
		        "IsAgent",
		        "IsSoftorHard",
		        "Version"
		         };
		String[] values = {
				this.mAppId,
				this.mCipherEquipmentID,
				this.mSerialNumber,
				this.mIsAgent,
				this.mIsSoftorHard,
				this.soVersion
				};
		
		String resultXml = getXmlStr(items, values);
		GetLog.ShowLog(TAG,"encode resultXml length="+resultXml.length(),"I");
		
		// getBytes() uses the platform default charset for the XML text.
		byte[] cipherBytes = mSoftMethods.EncryptByServerCert(resultXml
				.getBytes());
		GetLog.ShowLog(TAG,"cipher="+cipherBytes,"D");
		// On encryption failure encode() returns null instead of a payload.
		if (cipherBytes == null) {
			GetLog.ShowLog(TAG,"encode EncryptByServerCert error","E");
			cipher = null;
		} else {
			GetLog.ShowLog(TAG,"encode EncryptByServerCert resultXml="+Base64.encodeToString(cipherBytes, 0),"D");
			cipher = Base64.encodeToString(cipherBytes, 0);
		}
		return cipher;
	}

	@Override
	public void decode(Hashtable<String, String> items) {
		super.decode(items);
		// Fields are written only when the business code is 0; for any other code they keep their
		// earlier values, which are null on a new instance.
		if (getBusinessCode() == 0) {
			mAppStatus=items.get("AppStatus");
			mCipherEquipmentStatus=items.get("CipherEquipmentStatus");
			mDevStatus=items.get("DevStatus");
			mCertStatus=items.get("CertStatus");
			mAgentVersion=items.get("AgentVersion");
			mIsForceUpdate=items.get("IsForceUpdate");
			mUpdateURL=items.get("UpdateURL");
			// This replaces the equipment ID passed to the constructor, so a later encode() on the
			// same instance sends the ID returned by the server.
			mCipherEquipmentID=items.get("CipherEquipmentID");
			// The reply's ContainerId is stored here and is read back through
			// getmOutOfDataContainers().
			mOutOfDataContainers=items.get("ContainerId");
			GetLog.ShowLog(TAG,"SecurityPolicySynModel ContainerId:"+
			mOutOfDataContainers, "D");
			// The CurrentTime value is kept as the raw text from the reply.
			serviceTime=items.get("CurrentTime");	
			int businesscode = getBusinessCode();
			GetLog.ShowLog(TAG,"SecurityPolicySynModel BusinessCode:"+businesscode, "D");
			GetLog.ShowLog(TAG,"服务器时间  serviceTime:"+getServiceTime(), "D");	
			
		}
	}

	public String getmAppStatus() {
		return this.mAppStatus;
	}

	public String getmCipherEquipmentStatus() {
		return this.mCipherEquipmentStatus;
	}

	public String getmDevStatus() {
		return this.mDevStatus;
	}

	public String getmCertStatus() {
		return this.mCertStatus;
	}

	public String getmAgentVersion() {
		return this.mAgentVersion;
	}

	public String getmIsForceUpdate() {
		return this.mIsForceUpdate;
	}
	public String getmCipherEquipmentID() {
		return this.mCipherEquipmentID;
	}
	public String getmOutOfDataContainers() {
		return this.mOutOfDataContainers;
	}

	public String getmUpdateURL() {
		return this.mUpdateURL;
	}
	public String getServiceTime() {
		return this.serviceTime;
	}
}
