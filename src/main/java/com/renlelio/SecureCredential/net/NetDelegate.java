package com.renlelio.SecureCredential.net;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.model.ApplyCertModel;
import com.renlelio.SecureCredential.model.ChangePin;
import com.renlelio.SecureCredential.model.DigitalEnvelopeAnalysis;
import com.renlelio.SecureCredential.model.GetDecryptPart;
import com.renlelio.SecureCredential.model.GetPartPublicKeyModel;
import com.renlelio.SecureCredential.model.GetPartSign;
import com.renlelio.SecureCredential.model.GetPdfTokenModel;
import com.renlelio.SecureCredential.model.NetModel;
import com.renlelio.SecureCredential.model.PostIllicitLog;
import com.renlelio.SecureCredential.model.PostIllicitLogModel;
import com.renlelio.SecureCredential.model.SecurityPolicySynModel;

import java.util.List;

/**
 * 平台XML通道 (BaseService.mPlatformIp)。
 * TODO(net): 临时占位, 只有 BaseService/PDFService 调用的签名; 发送与解析由 "net" 补全。
 */
public class NetDelegate {
    private final Context mContext;
    private final CryptographicLib mCore;
    private final String mPlatformIp;
    private final int mTimeout;

    public NetDelegate(Context context, CryptographicLib core, String unused, String platformIp, int timeout) {
        mContext = context;
        mCore = core;
        mPlatformIp = platformIp;
        mTimeout = timeout;
    }

    public void sendReq(String appId, NetModel model, String cipherDeviceId) {
        throw new UnsupportedOperationException("NetDelegate.sendReq");
    }

    public ChangePin changePin(String transactionId, Context context, String appId, String pin, String cipherDeviceId,
                               String newPin, boolean testApp, String containerId) {
        throw new UnsupportedOperationException("NetDelegate.changePin");
    }

    public GetPartPublicKeyModel getPartPublicKey(String transactionId, boolean testApp, String appId, String cipherDeviceId,
                                                  String pin, String containerId) {
        throw new UnsupportedOperationException("NetDelegate.getPartPublicKey");
    }

    public ApplyCertModel applyCert(User user, String transactionId, boolean testApp, String appId, String publicKey,
                                    String isSoftOrHard, String cipherDeviceId, String alg, String containerId, String caFlag) {
        throw new UnsupportedOperationException("NetDelegate.applyCert");
    }

    public GetPartSign getPartSign(String cipherDeviceId, String transactionId, boolean testApp, String appId, String q1,
                                   String e, String pin, String containerId) {
        throw new UnsupportedOperationException("NetDelegate.getPartSign");
    }

    public GetDecryptPart decryptPart(String cipherDeviceId, String transactionId, boolean testApp, String appId,
                                      String containerId, String pin, String part) {
        throw new UnsupportedOperationException("NetDelegate.decryptPart");
    }

    public PostIllicitLogModel postIllicitLog(String transactionId, boolean testApp, String appId, List<PostIllicitLog> logs,
                                              String cipherDeviceId) {
        throw new UnsupportedOperationException("NetDelegate.postIllicitLog");
    }

    public SecurityPolicySynModel securityPolicySyn(String transactionId, boolean testApp, String appId, String cipherDeviceId,
                                                    boolean isForce, int coreType, String version) {
        throw new UnsupportedOperationException("NetDelegate.securityPolicySyn");
    }

    public DigitalEnvelopeAnalysis digitalEnvelopeAnalysis(Context context, String transactionId, boolean testApp, String appId,
                                                           String symKey, String publicKey, String cipherText, String containerId) {
        throw new UnsupportedOperationException("NetDelegate.digitalEnvelopeAnalysis");
    }

    public GetPdfTokenModel getPdfToken(String transactionId, boolean testApp, String appId, String cipherDeviceId,
                                        String fileHash, String pin) {
        throw new UnsupportedOperationException("NetDelegate.getPdfToken");
    }
}
