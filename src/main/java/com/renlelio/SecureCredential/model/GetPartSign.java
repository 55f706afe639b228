/*
 * Runs the PartSign exchange, which sends Q1 and e to the server and receives partial signature
 * values. The constructor prepares the head with the PartSign message name and a fresh AES safe
 * key saved through AgentSettingsUtil, and keeps the device and container IDs, PIN and the two
 * inputs. encode logs its inputs with the PIN masked, builds the signed XML through getXmlStr,
 * encrypts it with the server certificate and returns Base64, or null if encryption fails. After
 * decode runs with business code 0, getS2, getS3 and getR return the s2, s3 and r response fields.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import android.util.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;

import java.util.Hashtable;

/**
 * 部分签名
 */
public class GetPartSign extends NetModel {
    private String signS2;
    private String signS3;
    private String signR;
    private String mContainerId;
    private String mCipherEquipmentID;
    private String Pin;
    /**
     * Q1 and e are public and can be changed between construction and encode; encode reads
     * whatever values they hold at that moment.
     */
    public String Q1;
    public String e;
    private String TAG = "TAG.java";

    /**
     * @param context    上下文环境
     * @param testAppFlag 测试应用标志
     * @param softMethods 软方法
     */
    public GetPartSign(String cipherDeviceId, String id, Context context,
                       boolean testAppFlag, String CERT, String Q1, String e,
                       String pin, String containerId, CryptographicLib softMethods) {
        super(testAppFlag);
        mHead.setTransactionID(id);
        mHead.setActionCode("0");
        mHead.setMessageName("PartSign");
        mHead.setTestAppFlag(testAppFlag);

        // 自动生成安全密钥
        String aseKey = EncryptionUtil.getAutoCreateAESKey();
        AgentSettingsUtil.setSigSM4(context, aseKey);
        mHead.setSafeKey(aseKey);
        this.Q1 = Q1;
        this.e = e;
        this.mContainerId = containerId;
        this.mCipherEquipmentID = cipherDeviceId;
        this.Pin = pin;
        this.mSoftMethods = softMethods;
    }

    @Override
    public void decode(Hashtable<String, String> params) {
        super.decode(params);
        // Response keys are lowercase s2, s3 and r; with any code other than 0 all three getters
        // return null.
        if (getBusinessCode() == NetModel.BUSINESSCODE_OPSUCCESS) {
            signS2 = params.get("s2");
            signS3 = params.get("s3");
            signR = params.get("r");
            GetLog.ShowLog(TAG, "GetPartSign s2==" + signS2, "I");
            GetLog.ShowLog(TAG, "GetPartSign s3====" + signS3, "I");
            GetLog.ShowLog(TAG, "GetPartSign e====" + signR, "I");
        }
    }

    @Override
    public String encode() {
        GetLog.ShowLog(TAG, "encode入参", "E");
        GetLog.ShowLog(TAG, "ciperDeviceId：" + mCipherEquipmentID, "E");
        GetLog.ShowLog(TAG, "pin：******", "E");
        GetLog.ShowLog(TAG, "containerId：" + mContainerId, "E");
        GetLog.ShowLog(TAG, "Q1：" + Q1, "E");
        GetLog.ShowLog(TAG, "e：" + e, "E");
        // The PIN goes under a lowercase pin tag here, unlike the Pin tag the other requests in
        // this package send; values must follow tags position by position.
        String[] tags = {"CipherEquipmentID", "ContainerId", "Q1", "e", "pin"};
        String[] values = {mCipherEquipmentID, mContainerId, Q1, e,
                Pin};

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
                + Base64.encodeToString(cipher, 0), "E");
        return Base64.encodeToString(cipher, 0);
    }

    public String getS2() {
        return signS2;
    }

    public String getS3() {
        return signS3;
    }

    public String getR() {
        return signR;
    }

}
