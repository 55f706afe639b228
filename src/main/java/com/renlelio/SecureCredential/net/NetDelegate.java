/*
 * Sends each request model to the platform and returns the same model with its outcome filled in.
 * Every public method builds a model from its arguments plus the stored context and core, then
 * passes it to send. send encodes the model and POSTs it with the configured timeout; on HTTP 200
 * it parses the XML body into a table for model.decode. After decoding, send sets the signed text
 * and checks the signature with mCore. A failed check replaces 200 with -1, while encoding and
 * transport errors give -2.
 */
package com.renlelio.SecureCredential.net;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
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
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.XmlUtil;
import com.renlelio.www.mobileshieldsdk.okutils.okhttputils.OkHttpUtils;

import org.kxml2.io.KXmlParserChaungYuan;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 平台XML通道: 报文 (model.encode(), 以平台证书加密的 Base64) POST 到 BaseService.mPlatformIp,
 * 响应 <Response> 的 Head/Body/Signature 交给 model.decode。平台对请求头里的 SafeKey 签名,
 * 验签不过的响应按联网失败处理。getNetResult() 为 HTTP 状态码, 200 为联网成功。
 */
public class NetDelegate {
    private static final String TAG = "NetDelegate";
    /** 验签失败 */
    private static final int SIGNATURE_ERROR = -1;
    /** 报文加密失败或联网异常 */
    private static final int SEND_ERROR = -2;

    /**
     * Used to build most models and to look up the signed text in send; changePin and
     * digitalEnvelopeAnalysis give their models a separate Context argument instead.
     */
    private final Context mContext;
    /**
     * Passed into every model this class builds, and used in send to check the response signature.
     */
    private final CryptographicLib mCore;
    /**
     * Used as the full request URL, so it needs an http or https scheme; without one OkHttp
     * throws, and send records SEND_ERROR.
     */
    private final String mPlatformIp;
    /**
     * In milliseconds, applied to both connect and read; in OkHttp a value of 0 means no timeout.
     */
    private final int mTimeout;

    public NetDelegate(Context context, CryptographicLib core, String unused, String platformIp, int timeout) {
        mContext = context;
        mCore = core;
        mPlatformIp = platformIp;
        mTimeout = timeout;
    }

    /**
     * Generic so that each public method gets back its own model type; the model is both input and
     * output, and it is returned on every path, never replaced by null.
     */
    private <T extends NetModel> T send(T model) {
        try {
            // A null encoding ends the call with SEND_ERROR before anything is sent.
            String request = model.encode();
            if (request == null) {
                model.setNetResult(SEND_ERROR);
                return model;
            }
            // Derives the client from the shared OkHttp client so that its connection pool and
            // other settings are reused; only the two timeouts are overridden for this call.
            OkHttpClient client = OkHttpUtils.getOkHttpClient().newBuilder()
                    .connectTimeout(mTimeout, TimeUnit.MILLISECONDS).readTimeout(mTimeout, TimeUnit.MILLISECONDS).build();
            // execute() is synchronous and blocks the calling thread; on Android's main thread the
            // platform throws, and the catch below turns that into SEND_ERROR.
            Response response = client.newCall(new Request.Builder().url(mPlatformIp)
                    .post(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), request)).build()).execute();
            try {
                // The raw HTTP code is recorded first, so a 500 response leaves netResult at 500
                // and the model undecoded.
                model.setNetResult(response.code());
                if (response.code() == 200) {
                    KXmlParserChaungYuan parser = new KXmlParserChaungYuan();
                    // Reads the body as a stream in NetModel.NetWorkEncoding; XmlUtil.xmlParser
                    // then flattens it into a String-to-String table.
                    parser.setInput(response.body().byteStream(), NetModel.NetWorkEncoding);
                    Hashtable<String, String> params = XmlUtil.xmlParser(parser);
                    model.decode(params);
                    // 平台签的是本次请求头里的 SafeKey (model 构造时存为签名原文)
                    model.getSignature().setOriginalStr(AgentSettingsUtil.getSigSM4(mContext));
                    // A failed check replaces 200 with SIGNATURE_ERROR, so an unverified response
                    // never reads as success, although its decoded fields stay in the model.
                    if (!model.isSignatureCorrect(mCore)) {
                        model.setNetResult(SIGNATURE_ERROR);
                    }
                }
            } finally {
                // Closing in finally releases the connection even when parsing or decoding throws;
                // the exception then still reaches the outer catch.
                response.close();
            }
        } catch (Exception e) {
            // Any exception, such as a bad URL, a timeout or an XML parse error, ends up as
            // SEND_ERROR, overwriting a status that was already set.
            GetLog.ShowLog(TAG, "send:" + e, "E");
            model.setNetResult(SEND_ERROR);
        }
        return model;
    }

    /**
     * Fills the caller's model in place; since nothing is returned, the outcome is read from the
     * model afterwards.
     */
    public void sendReq(String appId, NetModel model, String cipherDeviceId) {
        send(model);
    }

    /**
     * The model receives the context argument, not mContext, and takes newPin right after pin;
     * send still reads the signed text through mContext.
     */
    public ChangePin changePin(String transactionId, Context context, String appId, String pin, String cipherDeviceId,
                               String newPin, boolean testApp, String containerId) {
        return send(new ChangePin(transactionId, context, pin, newPin, cipherDeviceId, containerId, mCore, testApp, ""));
    }

    /**
     * The model's constructor takes containerId, pin and cipherDeviceId in that order, the reverse
     * of this method's parameters.
     */
    public GetPartPublicKeyModel getPartPublicKey(String transactionId, boolean testApp, String appId, String cipherDeviceId,
                                                  String pin, String containerId) {
        return send(new GetPartPublicKeyModel(transactionId, mContext, mCore, testApp, containerId, pin, cipherDeviceId));
    }

    public ApplyCertModel applyCert(User user, String transactionId, boolean testApp, String appId, String publicKey,
                                    String isSoftOrHard, String cipherDeviceId, String alg, String containerId, String caFlag) {
        return send(new ApplyCertModel(user, transactionId, mContext, mCore, testApp, appId, publicKey, isSoftOrHard,
                cipherDeviceId, alg, containerId, caFlag));
    }

    /**
     * The model takes cipherDeviceId first and mCore last, an order unlike the other model
     * constructors here.
     */
    public GetPartSign getPartSign(String cipherDeviceId, String transactionId, boolean testApp, String appId, String q1,
                                   String e, String pin, String containerId) {
        return send(new GetPartSign(cipherDeviceId, transactionId, mContext, testApp, appId, q1, e, pin, containerId, mCore));
    }

    public GetDecryptPart decryptPart(String cipherDeviceId, String transactionId, boolean testApp, String appId,
                                      String containerId, String pin, String part) {
        return send(new GetDecryptPart(cipherDeviceId, transactionId, mContext, testApp, appId, containerId, pin, part, mCore));
    }

    /**
     * The model gets mCore second and mContext last.
     */
    public PostIllicitLogModel postIllicitLog(String transactionId, boolean testApp, String appId, List<PostIllicitLog> logs,
                                              String cipherDeviceId) {
        return send(new PostIllicitLogModel(transactionId, mCore, testApp, appId, logs, mContext));
    }

    /**
     * isForce, coreType and version are passed to the model unchanged.
     */
    public SecurityPolicySynModel securityPolicySyn(String transactionId, boolean testApp, String appId, String cipherDeviceId,
                                                    boolean isForce, int coreType, String version) {
        return send(new SecurityPolicySynModel(transactionId, mContext, mCore, testApp, appId, cipherDeviceId, isForce,
                coreType, version));
    }

    /**
     * Like changePin, builds the model with the context argument while send uses mContext for the
     * signed-text lookup.
     */
    public DigitalEnvelopeAnalysis digitalEnvelopeAnalysis(Context context, String transactionId, boolean testApp, String appId,
                                                           String symKey, String publicKey, String cipherText, String containerId) {
        return send(new DigitalEnvelopeAnalysis(context, transactionId, mCore, testApp, appId, symKey, publicKey, cipherText));
    }

    /**
     * The model takes appId before testApp, the opposite of this method's order.
     */
    public GetPdfTokenModel getPdfToken(String transactionId, boolean testApp, String appId, String cipherDeviceId,
                                        String fileHash, String pin) {
        return send(new GetPdfTokenModel(transactionId, mContext, mCore, appId, testApp, cipherDeviceId, fileHash, pin));
    }
}
