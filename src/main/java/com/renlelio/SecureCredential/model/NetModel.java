/*
 * Base for request models that exchange signed, encrypted XML with a server. A subclass
 * constructor fills mHead and sets mSoftMethods; its encode passes body tags and values to
 * getXmlStr, which signs head plus body with the device key and wraps head, body and signature in
 * a Request element. decode receives the response as a tag-to-value Hashtable and copies the head,
 * signature and business code, and the subclass reads its own fields when getBusinessCode returns
 * 0. isSignatureCorrect checks the stored signature against the server certificate, and
 * getHeadResult and getBusinessCode turn the text codes into ints.
 */
package com.renlelio.SecureCredential.model;

import android.content.Context;

import android.util.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.model.schema.Head_Schema;
import com.renlelio.SecureCredential.model.schema.Signature_schema;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.XmlUtil;
import com.renlelio.base.se.LogHelper;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * 所有请求的model的基类
 */
public abstract class NetModel {
	public static final String REQ_TAG_MESSAGENAME = "MessageName"; // deal method name

	public static final String RESP_TAG_ActionCode = "ActionCode";
	public static final String RESP_TAG_TransactionID = "TransactionID";

	public static final String RESP_TAG_Version = "Version";
	public static final String RESP_TAG_ProcessTime = "ProcessTime";
	public static final String RESP_TAG_RESULT = "Result";

	public static final String RESP_TAG_BUSINESSCODE = "BusinessCode";

	public static final String RESP_TAG_SignatureAlg = "SignatureAlg";

	public static final String RESP_TAG_SignatureValue = "SignatureValue";

	/**
	 * 网络编码方式
	 */
	public static final String NetWorkEncoding = "UTF-8";

	/**
	 * HeadResult 返回值含义
	 */
	public static final int HEADRESULT_SUCCESS = 0;// 00
	public static final int HEADRESULT_DECRYPTION = 1;// 01 解密失败
	public static final int HEADRESULT_MESSAGENAME_ERROR = 2;// 02
	// MessageName错误
	public static final int HEADRESULT_PARAMETER_ERROR = 3;// 03 参数错误
	public static final int HEADRESULT_SERVER_SYSTEM_ERROR = 4;// 04
	// 服务器端系统错误
	public static final int HEADRESULT_TRANSACTIONID_ERROR = 5;// 05
	// TransactionID错误

	/**
	 * BusinessCode 返回值含义
	 */
	public static final int BUSINESSCODE_OPSUCCESS = 0;// 操作成功
	public static final int BUSINESSCODE_PARA_ERROR = 2;// 参数错误
	public static final int BUSINESSCODE_SYSTEM_ERROR = 3;// 系统错误
	public static final int BUSINESSCODE_VERIFYCAODE_ERROR = 4;// 验证码错误
	public static final int BUSINESSCODE_VERIFYCAODE_OVERDUE = 5;// 验证码过期
	public static final int BUSINESSCODE_USERSTATUS_STATUS_ABNOMAL = 6;// 用户状态异常
	public static final int BUSINESSCODE_USERSTATUS_STATUS_REMOVEKEY = 7;// 用户状态异常(移除)
	public static final int BUSINESSCODE_DEVICESTATUS_STATUS_ABNOMAL = 8;// 设备状态异常
	public static final int BUSINESSCODE_DEVICESTATUS_STATUS_REMOVEKEY = 9;// 设备状态异常(移除)
	public static final int BUSINESSCODE_APP_NOTEXIST = 10;// app不存在
	public static final int BUSINESSCODE_APP_STATUS_ABNOMAL = 11;// app非法
	public static final int BUSINESSCODE_SIMLOGIN_FAILD = 12;// 用户未登录

	protected Head_Schema mHead = null;
	protected Signature_schema mSignature = null;

	protected CryptographicLib mSoftMethods ;
	protected Context mContext;

	/**
	 * Stored and returned as given through setNetResult and getNetResult; nothing in this class
	 * reads it otherwise.
	 */
	int netResult;
	private String mBusinessCode;
	private String NetModel_Tag="NetModel.java";

	/**
	 * activeX is not used here; subclasses pass it to setTestAppFlag themselves. mContext and
	 * mSoftMethods remain null until a subclass sets them.
	 */
	public NetModel(boolean activeX) {
		mSignature = new Signature_schema();
		mHead = new Head_Schema();

	}
	/**
	 * @param params 服务器返回的数据
	 */
	public void decode(Hashtable<String, String> params) {

		// Response values overwrite the request head, so after decode mHead holds the server's
		// TransactionID and MessageName. params must not be null; a missing key sets that field to
		// null.
		mHead.setActionCode(params.get(RESP_TAG_ActionCode));
		mHead.setTransactionID(params.get(RESP_TAG_TransactionID));
		mHead.setVersion(params.get(RESP_TAG_Version));
		mHead.setProcessTime(params.get(RESP_TAG_ProcessTime));
		mHead.setMessageName(params.get(REQ_TAG_MESSAGENAME));
		mHead.setResult(params.get(RESP_TAG_RESULT));
		mSignature.setAlg(params.get(RESP_TAG_SignatureAlg));
		mSignature.setValue(params.get(RESP_TAG_SignatureValue));
		mBusinessCode = params.get(RESP_TAG_BUSINESSCODE);
	}

	/**
	 * 此方法请调用 getXmlStr()
	 *
	 * @return 请求报文
	 */
	public abstract String encode();

	protected String getXmlStr(String[] body_Tags, String[] body_Values) {
		StringBuffer result = new StringBuffer();
		result.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		String HeadStr = XmlUtil.getHead(mHead);
		String BodyStr = XmlUtil.getBody(body_Tags, body_Values);
		// Only head and body are signed, not the XML declaration or the signature element;
		// getBytes() uses the platform default charset.
		byte[] sigSrc = (HeadStr + BodyStr).getBytes();

		// 只对head和body进行签名
		GetLog.ShowLog(NetModel_Tag, "sigSrc.length：" + sigSrc.length, "E");
		GetLog.ShowLog(NetModel_Tag, "BaseService.checkAppId：" + BaseService.checkAppId, "E");
        byte[] sigRs=mSoftMethods.SignatureByDevKey(sigSrc, sigSrc.length, BaseService.checkAppId);
        GetLog.ShowLog(NetModel_Tag, "sigRs："+sigRs, "E");
        String sigRsStr=null;
        // If SignatureByDevKey returns null, a null string is passed to XmlUtil.getSignature and
        // the request is still assembled.
        if(sigRs!=null){
            sigRsStr = Base64.encodeToString(sigRs, 0);
        }

		String SignatureStr = XmlUtil.getSignature(sigRsStr);

		// Final shape: the XML declaration, then a Request element containing head, body and
		// signature in that order.
		result.append("<Request>");
		result.append(HeadStr).append(BodyStr).append(SignatureStr);
		result.append("</Request>");
		return result.toString();
	}

	/**
	 * 截取字符串
	 *
	 * @param field
	 *            字符串
	 * @param length
	 *            截取长度
	 * @return 截取后的字符串
	 */
	protected String interceptionField(String field, int length) {
		// field must not be null. Example: ("ABCDEF", 4) gives "ABCD"; ("AB", 4) returns "AB"
		// unchanged.
		if (field.length() > length) {
			return field.substring(0, length);
		} else {
			return field;
		}
	}

	/**
	 * 判断签名验证是否通过
	 *
	 * @param lib 验签所用的密码库
	 * @return 验签通过返回true
	 */
	public boolean isSignatureCorrect(CryptographicLib lib) {
		if (mSignature != null) {// 判断签名串不为null
			String VerifyOriginalStr = "";
			String SignatureValue = "";
			GetLog.ShowLog(NetModel_Tag, "VerifyByContainerKey into1", "E");
			VerifyOriginalStr = mSignature.OriginalStr();
			SignatureValue = mSignature.SignatureValue();

			LogHelper.e("=====message======>>", VerifyOriginalStr);
			LogHelper.e("=====signature======>>", SignatureValue);
			// Missing original text or signature value fails verification before any decoding.
			if (SignatureValue == null || VerifyOriginalStr == null)// 判断验证串不为null
			{
				GetLog.ShowLog(NetModel_Tag, "VerifyByContainerKey into2", "E");
				return false;
			}
			// A malformed Base64 value makes Base64.decode throw IllegalArgumentException, which
			// this method does not catch.
			byte[] signatureValueBase64 = Base64.decode(SignatureValue.getBytes(),
					0);

			int Result = 0;
			if (lib != null) {
				try {
					Result=lib.VerifyByServerCert((VerifyOriginalStr.getBytes(NetWorkEncoding)), signatureValueBase64);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Result=0;
				}
			} else {
				// Without a library the result stays non-zero, so the method ends by returning
				// false.
				Result = 1;
			}
			GetLog.ShowLog(NetModel_Tag, "VerifyByContainerKey VerifyResult="+Result, "I");
			// VerifyByServerCert reports a pass as 0; any other code falls through to false.
			if (Result == 0) {
				GetLog.ShowLog(NetModel_Tag, "VerifyByContainerKey into3", "E");
				return true;
			}
			GetLog.ShowLog(NetModel_Tag, "Agent isSignatureCorrect result = "
					+ Result, "D");
		}
		GetLog.ShowLog(NetModel_Tag, "VerifyByContainerKey into4", "E");
		return false;
	}

	/**
	 * 返回的BusinessCode类型int，解析失败返回-1
	 */
	public int getBusinessCode() {
		try {
			if (mBusinessCode != null) {
				// Example: "0" gives 0 (success); "12" gives 12; null or "abc" gives -1, so
				// subclass decode skips its result fields.
				return Integer.parseInt(mBusinessCode);
			}
		} catch (NumberFormatException e) {
			GetLog.ShowLog(NetModel_Tag, "Body.mBusinessCode:" + e.getLocalizedMessage(), "E");
		}
		return -1;
	}

	public int getHeadResult() {
		try {
			// Same rule as getBusinessCode: the head Result text "01" parses to 1
			// (HEADRESULT_DECRYPTION); absent or non-numeric text gives -1.
			if (mHead.getResult() != null) {
				return Integer.parseInt(mHead.getResult());
			}
		} catch (NumberFormatException e) {
			GetLog.ShowLog(NetModel_Tag, "Head.result:" + e.getLocalizedMessage(), "E");
		}
		return -1;
	}

	public int getNetResult() {
		return netResult;
	}

	public void setNetResult(int netResult) {
		this.netResult = netResult;
	}

	public Head_Schema getHead() {
		return mHead;
	}

	public Signature_schema getSignature() {
		return mSignature;
	}

}
