/*
 * Builds and reads the PartDecrypt exchange. The constructor fills the shared request head,
 * creates a fresh AES session key, stores it through AgentSettingsUtil and sets it as the head's
 * safe key, then keeps the device ID, container ID, PIN and ciphertext. encode packs those four
 * values into a signed XML request via getXmlStr, encrypts it with the server certificate and
 * returns it as Base64, or null if encryption fails. decode receives the parsed response; once the
 * base class has filled the head and business code, a business code of 0 makes the T2 value
 * available through getT2.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import android.util.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;

import java.util.Hashtable;

public class GetDecryptPart extends NetModel {

	private String partDecryptResult;
	private String mCipherEquipmentID;
	private String mContainerId;
	private String decryptSource;
	private String Pin;
	private String TAG = "TAG.java";
	/**
	 *
	 * @param cipherDeviceId
	 *            设备号
	 * @param containerId
	 *            容器名称
	 * @param testAppFlag
	 *            测试应用标志
	 * @param decryptSource
	 *            密文
	 */
	public GetDecryptPart(String cipherDeviceId, String id, Context context,
			boolean testAppFlag, String CERT, String containerId, String pin,
			String decryptSource, CryptographicLib softMethods) {
		super(testAppFlag);
		mHead.setTransactionID(id);
		mHead.setActionCode("0");
		mHead.setMessageName("PartDecrypt");
		mHead.setTestAppFlag(testAppFlag);
		// 自动生成安全密钥
		String aseKey = EncryptionUtil.getAutoCreateAESKey();
		AgentSettingsUtil.setSigSM4(context, aseKey);
		mHead.setSafeKey(aseKey);

		this.mContainerId = containerId;
		this.mCipherEquipmentID = cipherDeviceId;
		this.Pin = pin;
		this.decryptSource = decryptSource;
		this.mSoftMethods = softMethods;
	}

	@Override
	public void decode(Hashtable<String, String> params) {

		super.decode(params);

		// Any other code, including -1 from a missing or non-numeric BusinessCode, leaves
		// partDecryptResult null, so getT2 returns null.
		if (getBusinessCode() == NetModel.BUSINESSCODE_OPSUCCESS) {
			partDecryptResult = params.get("T2");
			GetLog.ShowLog(TAG, "GetDecryptPart T2==" + partDecryptResult,
					"I");
		}
	}

	@Override
	public String encode() {

		String[] tags = { "CipherEquipmentID", "ContainerId", "T1", "Pin" };

		String[] values = { mCipherEquipmentID, mContainerId, decryptSource,
				Pin };

		String resultXml = getXmlStr(tags, values);

		// 报文中含有PIN，只记录长度
		GetLog.ShowLog(TAG, "encode resultXml length=" + resultXml.length(), "I");

		byte[] cipher = mSoftMethods.EncryptByServerCert(resultXml.getBytes());
		GetLog.ShowLog(TAG, "cipher=" + cipher, "D");
		if (cipher == null) {
			GetLog.ShowLog(TAG, "encode EncryptByServerCert error", "E");
			return null;
		}
		GetLog.ShowLog(TAG, "encode EncryptByServerCert resultXml="
						+ Base64.encodeToString(cipher, 0), "D");
		return Base64.encodeToString(cipher, 0);
	}

	public String getT2() {
		return partDecryptResult;
	}

}
