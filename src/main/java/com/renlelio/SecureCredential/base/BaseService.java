package com.renlelio.SecureCredential.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;

import android.util.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.AlgorithmFactory;
import com.renlelio.SecureCredential.algorithm.AsymmAlgorithm;
import com.renlelio.SecureCredential.algorithm.SymmAlgorithm;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.bean.User;
import com.renlelio.SecureCredential.model.ApplyCertModel;
import com.renlelio.SecureCredential.model.ChangePin;
import com.renlelio.SecureCredential.model.DigitalEnvelopeAnalysis;
import com.renlelio.SecureCredential.model.EraseCertModel;
import com.renlelio.SecureCredential.model.GetDecryptPart;
import com.renlelio.SecureCredential.model.GetPartPublicKeyModel;
import com.renlelio.SecureCredential.model.GetPartSign;
import com.renlelio.SecureCredential.model.PostIllicitLog;
import com.renlelio.SecureCredential.model.PostIllicitLogModel;
import com.renlelio.SecureCredential.model.SecurityPolicySynModel;
import com.renlelio.SecureCredential.model.UpdateCertModel;
import com.renlelio.SecureCredential.model.UpdateCertStatusModel;
import com.renlelio.SecureCredential.net.NetDelegate;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.EncryptionUtil;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;
import com.renlelio.SecureCredential.util.SecuritySm2;
import com.renlelio.SecureCredential.util.SpiteLogHelper;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.SecureCredential.util.SystemInfoUtil;
import com.renlelio.base.se.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseService {

	/**
	 * Caller's app ID as passed to initService, even in test mode. signatureP7 and signatureShanD
	 * build the signing-certificate key with it, while signing itself uses checkAppId.
	 */
	public static String AppId;
	/**
	 * App ID handed to the core and written to risk records. initService sets it to the fixed
	 * "1111" in test mode, and initSoComponent overwrites it with its argument.
	 */
	public static String checkAppId;
    /**
     * Static, so every BaseService shares one core. It is created once, by whichever constructor
     * or key-generation method finds it null first.
     */
    private static CryptographicLib mCore = null;
	// 因为Result可能在不同的service函数中设置，所以定义为静态变量
	private static int mResult = 0;
	/**
	 * Device information source (IMEI, IMSI, ICCID, serial-number hash). getDeviceId recreates it
	 * if it is null.
	 */
	private SystemInfoUtil mSysInfo = null;

	/**
	 * Flag 2 for android.util.Base64 is NO_WRAP, so encoded text has no line breaks. The literal 2
	 * used in many calls below is the same flag.
	 */
	private int Base64Type = 2;

	// 用于本类日志输出
	private static String TAG = "BaseService";

	private Context mContext;
	/**
	 * Platform address, timeout in milliseconds (default 10000) and test flag. These are static
	 * defaults that initService replaces and that every new NetDelegate and request reads.
	 */
	public static String mPlatformIp = "";
	public static int mPlatformTimeout = 10 * 1000;
	public static boolean mTestAppFlag = true;

	/**
	 * Per-instance risk-log store. Each insert below is followed by closeDB, so each write opens
	 * and closes its own session.
	 */
	private SpiteLogHelper logSql;

	/**
	 * Static core kind: 1 by default, 2 once a SIMMethods core is seen. It is never set back to 1.
	 * With 2, sendApplyCertReq and securityPolicySynReq use the SIM ICCID as the device
	 * identifier, and the value is sent in policy sync.
	 */
	private static int coreType = 1;

	/**
	 * Preferences file that getContainerIdList scans for stored signing certificates.
	 */
	static String mPrefsName = "SOFTSIMPrefsFile";

	/**
	 * Result of the latest getContainerIdList call. It is replaced with a new map on each call.
	 */
	Map<String, String> map = null;

	/**
	 * Creates the shared core on first use and records whether it is the SIM implementation, then
	 * builds the per-instance helpers bound to this context.
	 */
	public BaseService(Context context) {
		if (mCore ==null){
			mCore = CryptographicFactory.getCryLib();
		}
		// This check runs on every construction, but because coreType is static, it only matters
		// the first time a SIM core is seen.
		if (mCore instanceof SIMMethods) {
			coreType = 2;
		}

		this.mContext = context;
		mSysInfo = new SystemInfoUtil(context);
		logSql = new SpiteLogHelper(mContext);
	}
	
	/**
	 * Static counters for wrong PINs on signing and on decryption, shared by all instances. They
	 * are incremented only inside the branches that test for a PIN result of -13, and nothing here
	 * resets them.
	 */
	private static int pinErrorCount = 0;
	private static int decPinErrorCount = 0;
	
	/**
	 * Writes a risk record of type "1" when the signing PIN counter exceeds 4, and of type "2"
	 * when the decryption counter exceeds 4. Nothing is written unless all three identifiers are
	 * non-null. The counters are not reset, so every later call while a counter is above 4 writes
	 * another record. For example, after five counted errors pinErrorCount is 5, 5 > 4 holds, and
	 * a record is written.
	 */
	private void checkPinErrorCount(String appID,String deviceID,String serialNumber)
	{
		String procetime = getCurTime();
		if(appID != null && deviceID != null && serialNumber != null)
		{
			if(pinErrorCount > 4)
			{
				logSql.insertRecord("1", procetime, appID, deviceID, serialNumber);
				logSql.closeDB();
				GetLog.ShowLog(TAG, "checkPinErrorCount,风控事件1", "V");
			}
			if(decPinErrorCount > 4)
			{
				logSql.insertRecord("2", procetime, appID, deviceID, serialNumber);
				logSql.closeDB();
				GetLog.ShowLog(TAG, "checkPinErrorCount,风控事件2", "V");
			}
		}
	}

	/**
	 * Instance delegate. Most network methods assign a fresh one first. generateKeyPair_non,
	 * generateKeyPair, asyDecrypt and digitalEnvelopeAnalysis do not, so on their network paths
	 * they use whatever an earlier call on the same instance assigned; if none did, the field is
	 * still null.
	 */
	private NetDelegate delegate;

	/**
	 * 获取最近一次操作的错误码
	 *
	 * @return 错误码
	 */
	public int GetLastError() {
		// mResult is static, so this returns the most recent code written by any BaseService
		// instance, not only this one.
		return mResult;
	}

	/**
	 * 解锁PIN
	 * 
	 * @param pin
	 * @return 错误码
	 */
	public int UnLockpin(String pin) {

		// Any nonzero core result is collapsed to -37, so the caller loses the core's specific
		// code.
		int temp1 = mCore.UnLockPin(pin);
		GetLog.ShowLog(TAG, "jni;解锁pin返回结果："+temp1, "D");
		if (temp1 != 0)
			return -37;
		else
			return 0;
	}

	/**
	 * 通过网络修改PIN
	 *
	 * @return 结果mresultVo
	 */
	public ResultVo NewmodPin(String appId, String pin, String newPin, String containerId) {
		// Changes the PIN through the platform, not the local core. A missing cipher device ID
		// gives -38. After an HTTP 200, the result code is set only when the head check passes,
		// and it then carries the business check result. When the head check fails, the error is
		// left only in mResult, and the ResultVo keeps its default code. Any non-200 status is
		// mapped by NetResultCheck into both places.
		delegate = new NetDelegate(mContext, mCore, "", mPlatformIp, mPlatformTimeout);
		ResultVo mresultVo = new ResultVo();
		String cid = getCiperDeviceId(mContext);
		if (cid == null) {
			mresultVo.setResultCode(-38);
		} else {
			// The request ID comes from SIDUnique, called with the container ID's length.
			String randomID = SIDUnique.getSIDUnique(containerId.length());
			ChangePin changePin = delegate.changePin(randomID, mContext, appId, pin, cid, newPin, mTestAppFlag, containerId);
			int iResult = changePin.getNetResult();
			GetLog.ShowLog(TAG, "NewmodPin AgentNet.Request = " + iResult, "V");
			if (iResult == 200) {
				mResult = ResultUtil.resultCheck(changePin.getHeadResult());
				if (mResult == 0) {
					mResult = ResultUtil.businessCheck(changePin.getBusinessCode());
					mresultVo.setResultCode(mResult);
				}
			} else {
				mResult = ResultUtil.NetResultCheck(iResult);
				mresultVo.setResultCode(mResult);
			}
		}
		return mresultVo;
	}

	/**
	 * 解析证书各项
	 * 
	 * @param src
	 *            base64编码的证书
	 * @return 证书信息
	 */
	public CertInfo analysisCert(byte[] src) {
		// Decodes the Base64 certificate text and asks the core for items 1 to 21 one at a time.
		// Items the core returns as null leave the matching CertInfo field unset, so callers must
		// allow null fields (for example getPubkey).
		CertInfo info = new CertInfo();
		// src is Base64 text as bytes, not DER. Callers pass stored certificate strings via
		// getBytes() or re-encode raw DER first.
		byte[] cert = Base64.decode(src, Base64Type);
		byte[] temp = mCore.GetCertItem(cert, 1);
		if (temp != null) {
			// Text items are built with the platform default charset.
			String str_temp = new String(temp);
			info.setVersion(str_temp);
			GetLog.ShowLog(TAG, "analysisCert--version:" + str_temp, "D");
		}
		temp = mCore.GetCertItem(cert, 2);
		if (temp != null) {
			String str_temp = new String(temp);
			info.setCertSN(str_temp);
			GetLog.ShowLog(TAG, "analysisCert--serial:" + str_temp, "D");
		}
		temp = mCore.GetCertItem(cert, 3);
		if (temp != null) {
			String str_temp = new String(temp);
			info.setSubjectDN(str_temp);
			GetLog.ShowLog(TAG, "analysisCert--subject:" + str_temp, "D");
		}
		temp = mCore.GetCertItem(cert, 4);
		if (temp != null) {
			String str_temp = new String(temp);
			info.setIssuerDN(str_temp);
			GetLog.ShowLog(TAG, "analysisCert--issuer:" + str_temp, "D");
		}
		temp = mCore.GetCertItem(cert, 5);
		if (temp != null) {
			String str_temp = new String(temp);
			info.setNotAfter(str_temp);
			GetLog.ShowLog(TAG, "analysisCert--after_time:" + info.getNotAfter(), "D");
		}
		temp = mCore.GetCertItem(cert, 6);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--before_time:" + str_temp, "D");
			info.setNotBefore(str_temp);
		}
		temp = mCore.GetCertItem(cert, 7);
		if (temp != null) {
			// Item 7 is raw public-key bytes, so it is stored as Base64 instead of being turned
			// directly into a String. sendUpdateCertReq and the PKCS#7 verify paths decode it
			// again.
			String str_temp = Base64.encodeToString(temp, Base64Type);
			GetLog.ShowLog(TAG, "analysisCert--pubkey:" + str_temp, "D");
			info.setPubkey(str_temp);
		}
		temp = mCore.GetCertItem(cert, 8);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--custom_phone:" + str_temp, "D");
			info.setPhone(str_temp);
		}

		temp = mCore.GetCertItem(cert, 9);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_usercn:" + str_temp, "D");
			info.setUsercn(str_temp);
		}
		temp =mCore.GetCertItem(cert, 10);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_sign_alg:" + str_temp, "D");
			info.setSign_alg(str_temp);
		}
		temp = mCore.GetCertItem(cert, 11);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_issuerou:" + str_temp, "D");
			info.setIssuerou(str_temp);
		}
		temp =mCore.GetCertItem(cert, 12);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_issuero:" + str_temp, "D");
			info.setIssuero(str_temp);
		}
		temp = mCore.GetCertItem(cert, 13);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_issuerl:" + str_temp, "D");
			info.setIssuerl(str_temp);
		}
		temp = mCore.GetCertItem(cert, 14);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_issuers:" + str_temp, "D");
			info.setIssuers(str_temp);
		}
		temp =mCore.GetCertItem(cert, 15);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_issuerc:" + str_temp, "D");
			info.setIssuerc(str_temp);
		}
		GetLog.ShowLog(TAG, "********使用者OU**Constant.SSIM_GET_CERT_USEROU***16*****", "D");
		temp = mCore.GetCertItem(cert, 16);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_userou:" + str_temp, "D");
			info.setUserou(str_temp);
		}

		temp =mCore.GetCertItem(cert, 17);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_usero:" + str_temp, "D");
			info.setUsero(str_temp);
		}
		temp =mCore.GetCertItem(cert, 18);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_userl:" + str_temp, "D");
			info.setUserl(str_temp);
		}
		temp =mCore.GetCertItem(cert, 19);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_users:" + str_temp, "D");
			info.setUsers(str_temp);
		}
		temp =mCore.GetCertItem(cert, 20);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_userc:" + str_temp, "D");
			info.setUserc(str_temp);
		}
		GetLog.ShowLog(TAG, "********使用者**Constant.SSIM_GET_CERT_USER**21**********", "D");
		temp =mCore.GetCertItem(cert, 21);
		if (temp != null) {
			String str_temp = new String(temp);
			GetLog.ShowLog(TAG, "analysisCert--cert_user:" + str_temp, "D");
			info.setUser(str_temp);
		}
		return info;
	}

	/**
	 * 从PKCS7结构中获取证书
	 * 
	 * @param src
	 *            PKCS7数据
	 * @return 证书
	 */
	public byte[] GetCertFromPKCS7BStructure(byte[] src) {
		// Pass-through to the core; a null or failure result is returned as is.
		return mCore.GetCertFromPKCS7BStructure(src);
	}

	/**
	 * 验证服务器签名
	 * 
	 * @param cert
	 *            证书
	 * @param signature
	 *            签名结果
	 * @return 错误码
	 */
	public int verifyServerSig(byte[] cert, byte[] signature) {

		// The core's raw verification code is mapped through CoreComponentResultCheck, so 0 means
		// the signature verified.
		int sig_result = mCore
				.VerifyByServerCert(cert, signature);
		GetLog.ShowLog(TAG, "jni;服务器签名验证返回结果："+sig_result, "D");
		return ResultUtil.CoreComponentResultCheck(sig_result);
	}
	/**
	 * 验证签名数据
	 * 
	 * @param algorithm
	 *            算法标识
	 * @param cert
	 *            base64编码的证书
	 * @param src
	 *            源数据
	 * @param signature
	 *            签名数据
	 * @return 错误码
	 */
	public int verifySignature(int algorithm, byte[] cert, byte[] src,
			byte[] signature) {
		
		// Logs every input, and calls new String(cert) and new String(src) directly, so cert, src
		// and signature must be non-null.
		GetLog.ShowLog(TAG, "algorithm=" + algorithm, "E");
		GetLog.ShowLog(TAG, "cert=" + new String(cert), "E");
		GetLog.ShowLog(TAG, "src=" + new String(src), "E");
		GetLog.ShowLog(TAG, "sign=" + new String(Base64.encode(signature, 2)), "E");

		// cert arrives as Base64 text and is decoded here, while src and signature are raw bytes.
		// The algorithm object comes from AlgorithmFactory for the given identifier.
		int  temp =AlgorithmFactory
		.getAsymmAlgorithm(algorithm,mContext)
		.verifySignature(Base64.decode(cert, 2), src,signature);

		GetLog.ShowLog(TAG, "错误码="+temp, "E");

		return ResultUtil.CoreComponentResultCheck(temp);
	}
	/**
	 * 验证不带原文HASH的签名数据
	 *
	 * @param algorithm
	 *            算法标识
	 * @param cert
	 *            证书
	 * @param src
	 *            源数据
	 * @param signature
	 *            签名数据
	 * @return 错误码
	 */
	public int VerifySigDataWithNoHash(int algorithm, byte[] cert, byte[] src,
							 byte[] signature) {

		GetLog.ShowLog(TAG, "algorithm=" + algorithm, "E");
		GetLog.ShowLog(TAG, "src=" + new String(cert), "E");
		GetLog.ShowLog(TAG, "src=" + new String(src), "E");
		GetLog.ShowLog(TAG, "src=" + new String(signature), "E");

		// Unlike verifySignature, cert is passed to the algorithm exactly as received, with no
		// Base64 decoding.
		int  temp =AlgorithmFactory
				.getAsymmAlgorithm(algorithm,mContext)
				.VerifySigDataWithNoHash(cert, src,signature);

		GetLog.ShowLog(TAG, "错误码="+temp, "E");

		return ResultUtil.CoreComponentResultCheck(temp);
	}

	/**
	 * 用SM2公钥验证签名数据
	 *
	 * @param algorithm
	 *            算法标识
	 * @return 错误码
	 */
	public int verifySigBySM2Pubkey(int algorithm, byte[] src,
			byte[] signature,byte[] signedData) {
		// Arguments are reordered for the core: signedData goes first, then signature, and src
		// goes last.
		int result = mCore.VerifySigData(algorithm, signedData,
				signature, src);
		return ResultUtil.CoreComponentResultCheck(result);
	}
	
	/**
	 * 按签名结构类型验证签名
	 * @param algorithm
	 * @param cert
	 * @param src
	 * @param signature
	 * @param signStrtype 签名结构类型
	 * @param signType   带OID的签名类型
	 * @return 错误码
	 */
	public int verifySignature(int algorithm, byte[] cert, byte[] src,
			byte[] signature,String signStrtype,String signType){
		
		GetLog.ShowLog(TAG, "algorithm=" + algorithm, "E");
		GetLog.ShowLog(TAG, "cert=" + new String(cert), "E");
		GetLog.ShowLog(TAG, "src=" + new String(src), "E");
		GetLog.ShowLog(TAG, "signStructType=" +signStrtype, "E");
		GetLog.ShowLog(TAG, "sign=" + new String(Base64.encode(signature, 2)), "E");
		int  temp;
		// Dispatches on the signature structure type. equals is called on signStrtype, so it must
		// be non-null. "bare_signbare_sign" and "P1" take the same path as the plain
		// verifySignature. "custom_made" returns 0 without any check, and any other value returns
		// -301.
		if(signStrtype.equals("bare_signbare_sign")){
			temp =AlgorithmFactory
					.getAsymmAlgorithm(algorithm,mContext)
					.verifySignature(Base64.decode(cert, 2), src,signature);
			GetLog.ShowLog(TAG, "错误码="+temp, "E");
			return ResultUtil.CoreComponentResultCheck(temp);
		}else if(signStrtype.equals("P7_attached")){//p7的验签
			// ParsePKCS7 returns a list in which index 0 is the signature and index 1 the signer
			// certificate; a third entry, when present, is the embedded content and is only
			// logged. The certificate is re-encoded to Base64 because analysisCert expects Base64
			// text.
			ArrayList<byte[]> arrtext =mCore.ParsePKCS7(signature);
			if(arrtext.get(0) !=null){
				GetLog.ShowLog(TAG, "sig:"+Base64.encodeToString(arrtext.get(0), 2), "D");
			}
			if(arrtext.get(1) != null){
				GetLog.ShowLog(TAG, "cert:"+new String(Base64.encode(arrtext.get(1), 2)), "D");
				CertInfo certInfo = analysisCert(Base64.encode(arrtext.get(1),2));
				GetLog.ShowLog(TAG, "key:"+new String(certInfo.getPubkey().getBytes()), "D");
			}
			if(arrtext.size()== 3){
				GetLog.ShowLog(TAG, "src:"+new String(Base64.encode(arrtext.get(2), 2)), "D");
			}
			// The public key is taken from the embedded certificate through analysisCert and
			// decoded from Base64. The signature is then checked against the caller's src, not the
			// embedded content.
			temp= AlgorithmFactory
					.getAsymmAlgorithm(algorithm,mContext)
					.verifySignature(Base64.decode(analysisCert(Base64.encode(arrtext.get(1), 2))
							.getPubkey().getBytes(), 2), src,arrtext.get(0));
			GetLog.ShowLog(TAG, "错误码="+temp, "E");
			return ResultUtil.CoreComponentResultCheck(temp);
		}else if (signStrtype.equals("P7_detach")) {//p7的验签
			ArrayList<byte[]> arrtext =mCore.ParsePKCS7(signature);
			if(arrtext.get(0) !=null){
				GetLog.ShowLog(TAG, "sig:"+Base64.encodeToString(arrtext.get(0), 2), "D");
			}
			if(arrtext.get(1) != null){
				GetLog.ShowLog(TAG, "cert:"+new String(arrtext.get(1)), "D");
			}
			// Detached form: the same key extraction as the attached case, verifying the caller's
			// src against the signature at index 0.
			temp= AlgorithmFactory
					.getAsymmAlgorithm(algorithm,mContext)
					.verifySignature(Base64.decode(analysisCert(Base64.encode(arrtext.get(1), 2))
							.getPubkey().getBytes(), 2), src,arrtext.get(0));
			GetLog.ShowLog(TAG, "错误码="+temp, "E");
			return ResultUtil.CoreComponentResultCheck(temp);

		}else if (signStrtype.equals("custom_made")) {// 自定义结构不验签
			return 0;
		} else if(signStrtype.equals("P1")){      //P1原文验签
			temp =AlgorithmFactory
					.getAsymmAlgorithm(algorithm,mContext)
					.verifySignature(Base64.decode(cert, 2), src,signature);
			GetLog.ShowLog(TAG, "错误码="+temp, "E");
			return ResultUtil.CoreComponentResultCheck(temp);
		}else{
			return -301;
		}
		
	}

	/**
	 * 初始化软件组件环境，每次启动后首次使用前调用
	 * 
	 * @param isRoot
	 *            是否是root设备
	 * @return 错误码
	 */
	public int initComponent(boolean isRoot) {
		// 获取serialnumberMD5,和共享文件系统中匹配，如匹配不上则清理所有的容器以及证书
		String res = AgentSettingsUtil.getmSerialNumberMD5(mContext);
		// Compares the stored hash of the device serial number with the current one. Only on a
		// mismatch are all keys and certificates destroyed and the new hash saved. When nothing is
		// stored yet, nothing is written here. The method always returns the mapped value of 0.
		if (res != null && !res.equals(""))// 文件存在serialnumbermd5
		{
			// SerialNumberMD5 is computed twice with the same isRoot flag, once to compare and
			// once to save.
			if (!mSysInfo.SerialNumberMD5(isRoot).equals(res)) {
				GetLog.ShowLog(TAG, "init:设备信息发生改变，清除证书",
						"I");
				destoryPin();
				AgentSettingsUtil.setmSerialNumberMD5(mContext, mSysInfo.SerialNumberMD5(isRoot));
			}
		}
		return ResultUtil.CoreComponentResultCheck(0);
	}

	/**
	 * 初始化服务环境，设置联网相关参数
	 * 
	 * @param appId
	 *            App自定义id
	 * @param ip
	 *            平台地址
	 * @param timeout
	 *            联网超时时间
	 * @param isTestApp
	 *            测试应用标识
	 * @return 错误码
	 */
	public int initService(String appId, String ip, int timeout,
			boolean isTestApp) {

		// Settings are written to static fields before the core is initialised, so a failed init
		// still leaves them in place for later requests.
		mPlatformIp = ip;
		mPlatformTimeout = timeout;
		mTestAppFlag = isTestApp;
		BaseService.checkAppId = appId;
		// Test apps send the fixed ID "1111" to the core and in risk records, while AppId keeps
		// the caller's value.
		if (isTestApp) {// 测试服务使用固定的appid
			BaseService.checkAppId = "1111";
		}
		AppId = appId;
		int init_resultCode = initSoComponent(BaseService.checkAppId);
		// Both 0 and -24 count as a successful init and are not logged. Other codes write risk
		// record "4" when a cipher device ID is available. The raw code, including -24, is still
		// returned to the caller.
		if (init_resultCode != 0 && init_resultCode !=-24){
			GetLog.ShowLog(TAG, "init error init_resultCode is :"+init_resultCode ,"E");
			String deviceId = getCiperDeviceId(mContext);
			String procetime = getCurTime();
			if(deviceId != null)
			{
				logSql.insertRecord("4", procetime, appId, deviceId, getDeviceId());
				logSql.closeDB();
				GetLog.ShowLog(TAG, "initService,风控事件4", "V");
			}
		}
		return init_resultCode;
	}

	/**
	 * 销毁容器对应公私钥
	 * 
	 * @param appId
	 *            App自定义id
	 * @param containerId
	 *            PIN对应的容器唯一标识
	 * @return 错误码
	 */
	public int delCertByCId(String appId, String containerId) {
		// Deletes the container's keys in the core first. The stored certificates are cleared only
		// after that succeeds, so a failed delete leaves them readable by getCert.
		int ret = mCore
				.DeleteContainer(containerId);
		GetLog.ShowLog(TAG, "jni;删除业务签名和加密公私钥信息返回结果："+ret, "D");
		ret = ResultUtil.CoreComponentResultCheck(ret);
		// 删除对应证书记录
		if (ret == 0) {
			String CID = getCiperDeviceId(mContext);
			// Tags are plain string concatenations, so a null cipher device ID becomes the text
			// "null" inside the key.
			String encryptCertTag = getEncryptCertTag(appId, CID, containerId);
			String sigCertTag = getSigCertTag(appId, CID, containerId);
			AgentSettingsUtil.clearId(mContext, encryptCertTag);
			AgentSettingsUtil.clearId(mContext, sigCertTag);
		}
		return ret;
	}

	/**
	 * 销毁设备上所有密钥并删除证书
	 *
	 * @return 错误码
	 */
	public int destoryPin() {
		// Stored certificates are deleted whatever the core returns, while the returned code
		// reflects only the key destruction.
		int ret = mCore.DestroyAllKeys();
		GetLog.ShowLog(TAG, "jni;销毁设备上所有密钥返回结果："+ret, "D");
		AgentSettingsUtil.deleteAllCerts(mContext);
		return ResultUtil.CoreComponentResultCheck(ret);
	}

	/**
	 * 获取应用指纹
	 * 
	 * @param algorithm
	 *            算法标识
	 * @param appId
	 *            checkApp输入的APPID
	 * @return String 应用指纹值
	 */
	public String getAppFingerprint(int algorithm,int position,String appId) {
		// Note the argument order: the core receives appId before position.
		String appFinger = mCore.GetAppFingerprint(algorithm,appId, position);
		GetLog.ShowLog(TAG, "jni;根据应用进程号获取应用指纹返回结果："+appFinger, "D");
		GetLog.ShowLog(TAG, "appFinger："+appFinger, "D");
		return appFinger;
	}

	/**
	 * 生成证书公私钥，SM2公钥按curveType编码
	 *
	 * @return 包含容器ID和公钥的结果
	 */
	public ResultVo generateKeyPair_non(String appId, int algorithm,String pin,String curveType,String CSPtype,String containerId) {

		// Same flow as generateKeyPair, except that for algorithm 103 the public-key encoding is
		// chosen by curveType. The returned ResultVo carries the container ID and the Base64
		// public key, and null is returned when the key is missing after generation, with mResult
		// -2.
		ResultVo result = new ResultVo();

		if (mCore ==null){
			mCore = CryptographicFactory.getCryLib();
		}

		String containerid = "";

		// "".endsWith(containerId) is true only for an empty containerId, so both tests check
		// emptiness. A null containerId throws at isEmpty before either test.
		if (containerId.isEmpty() || "".endsWith(containerId)) {
			containerid = SIDUnique.getSIDUnique(appId.length());
		} else {
			containerid = containerId;
		}
		result.setContainerId(containerid);

		byte[] pubKey = null;
		// The core never sees the PIN itself. It receives the Base64 of the PIN's hash under
		// digest algorithm 301, and every key-generation path here derives the PIN argument this
		// way.
		String Base64MD5Pin = Base64.encodeToString(getHash(301, pin.getBytes()), 2);
		// Algorithm 104 builds the key with the server. A partial public key is requested, and the
		// core combines it with its own share under algorithm 103. This uses the delegate field
		// without creating one.
		if (algorithm == 104) {
			String sid = SIDUnique.getSIDUnique(appId.length());
			String cipherID = getCiperDeviceId(mContext);
			GetLog.ShowLog(TAG, "once,门限算法入参SID"+sid, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参appID"+appId, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参ciperDeviceId"+cipherID, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参pin"+"***", "E");
			GetLog.ShowLog(TAG, "once,门限算法入参containerId"+containerid, "E");
			// 向服务器请求部分公钥
			GetPartPublicKeyModel getpartPublicKeyModel = delegate.getPartPublicKey(sid,false, appId,cipherID, Base64MD5Pin, containerid);
			int iResult = getpartPublicKeyModel.getNetResult();
			GetLog.ShowLog(TAG, "once,门限算法网络返回结果码ir"+iResult, "E");
			if (iResult == 200) {// 如果联网成功，获取错误码
				mResult = ResultUtil.resultCheck(getpartPublicKeyModel.getHeadResult());
				GetLog.ShowLog(TAG, "once,门限算法网络返回结果码mResult"+mResult, "E");
				if (mResult == 0) {// 如果返回码是成功，获取业务错误码
					mResult = ResultUtil.businessCheck(getpartPublicKeyModel.getBusinessCode());
					if (mResult == 0) {
						GetLog.ShowLog(TAG, "once,门限算法部分公钥" + getpartPublicKeyModel.getmPartPublicKey(), "E");
						if (getpartPublicKeyModel.getmPartPublicKey() != null) {
							// 将服务器返回的部分公钥交给核心组件生成完整公钥
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值执行语句1", "E");
							byte[] partpubKey = Base64.decode(getpartPublicKeyModel.getmPartPublicKey(), 2);
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值1--"+partpubKey, "E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参pin"+"***", "E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参containerId"+containerid, "E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参partpubKey.getBytes()"+partpubKey, "E");
							// The core is asked for algorithm 103 here even though the caller
							// passed 104.
							pubKey = mCore.GenThresholdKeyPair(103, Base64MD5Pin, containerid,partpubKey);
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值2--"+new String(Base64.encode(pubKey, 2)), "E");
							// The combined key is DER-encoded before being returned.
							pubKey = SecuritySm2.sm2PubKeyDerEncode(pubKey);
							GetLog.ShowLog(TAG, "once,applyCertPubKey" + pubKey, "E");
							String pubkeyBase64 = new String(Base64.encode(pubKey, 2));
							GetLog.ShowLog(TAG, "once,base64,pubKey=" + pubkeyBase64, "E");
							if (pubKey == null) {
								mResult = -2;
								GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
								return null;
							}
						} else {
							GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
						}

					}

				}

			} else {// 如果联网不成功
				mResult = ResultUtil.NetResultCheck(iResult);
			}

		} else {
			pubKey = mCore.GenKeyPair(algorithm,Base64MD5Pin, containerid);
			GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果："+ new String(pubKey), "E");
			GetLog.ShowLog(TAG, "算法标识"+ algorithm, "E");
			if (algorithm == 103) {
				// Chosen by suffix: curveType is kept raw when it ends "cert_pub_xy", encoded as
				// 04xy when "cert_pub_04xy" ends with it, encoded as a bit string when
				// "cert_pub_bits" ends with it, and otherwise set to null, which fails below with
				// -2. For example, "04xy" is not a suffix of "cert_pub_xy" but is one of
				// "cert_pub_04xy", so the 04xy encoding is used.
				if (!"cert_pub_xy".endsWith(curveType)) {
					if ("cert_pub_04xy".endsWith(curveType)) {
						pubKey = SecuritySm2.sm2PubKeyDerEncodefor_04xy(pubKey);
					} else if ("cert_pub_bits".endsWith(curveType)) {
						pubKey = SecuritySm2.sm2PubKeyDerEncodefor_BitString(pubKey);
					} else {
						pubKey = null;
					}
				}
				GetLog.ShowLog(TAG, "before,base64,pubKey=" + pubKey, "E");
				String pubKeyBase64 = new String(Base64.encode(pubKey, 2));
				GetLog.ShowLog(TAG, "once,base64,pubKey=" + pubKeyBase64, "E");
			}
			if (pubKey == null) {
				mResult = -2;
				GetLog.ShowLog(TAG,"Generate KeyPair error,mResult :"+ mResult, "E");
				return null;
			} else {
				GetLog.ShowLog(TAG, "jni非门限执行结束", "E");
			}
		}

		// The final key is Base64 NO_WRAP text.
		String pubkeyBase64 = new String(Base64.encode(pubKey,Base64Type));
		result.setPublicKey(pubkeyBase64);
		GetLog.ShowLog(TAG, "sendApplyCertReq, publicKeyBase64="+ pubkeyBase64 + "; length="+ pubkeyBase64.length(), "D");
		return result;
	}

	/**
	 * 生成证书公私钥
	 * 
	 * @param appId
	 *            checkApp输入的APPID
	 * @param algorithm
	 *            算法标识
	 * @return 包含容器ID和公钥的结果
	 */
	public ResultVo generateKeyPair(String appId, int algorithm,String pin,String CSPtype,String containerId) {

		// Creates a key pair in a container and returns the container ID and the Base64 public
		// key. The key comes from the server-assisted threshold path for algorithm 104, or from
		// the core for anything else. Algorithm 103 keys are always DER-encoded. Null is returned
		// with mResult -2 when the key is missing after generation.
		ResultVo result = new ResultVo();

		if (mCore ==null){
			mCore = CryptographicFactory.getCryLib();
		}

		String containerid = "";

		// An empty containerId gets a fresh ID from SIDUnique; a null one throws at isEmpty.
		if (containerId.isEmpty() || "".endsWith(containerId)) {
			containerid = SIDUnique.getSIDUnique(appId.length());
		} else {
			containerid = containerId;
		}
		result.setContainerId(containerid);
		byte[] pubKey = null;
		String Base64MD5Pin = Base64.encodeToString(getHash(301, pin.getBytes()), 2);
		// The threshold path uses the existing delegate field, so an earlier network call on this
		// instance must have assigned it.
		if (algorithm == 104) {
			String sid = SIDUnique.getSIDUnique(appId.length());
			String cipherID = getCiperDeviceId(mContext);
			GetLog.ShowLog(TAG, "once,门限算法入参SID"+sid, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参appID"+appId, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参ciperDeviceId"+cipherID, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参pin"+"***", "E");
			GetLog.ShowLog(TAG, "once,门限算法入参containerId"+containerid, "E");
			// 向服务器请求部分公钥
			GetPartPublicKeyModel getpartPublicKeyModel = delegate.getPartPublicKey(sid,false, appId,cipherID, Base64MD5Pin, containerid);
			int iResult = getpartPublicKeyModel.getNetResult();
			GetLog.ShowLog(TAG, "once,门限算法网络返回结果码ir"+iResult, "E");
			if (iResult == 200) {// 如果联网成功，获取错误码
				mResult = ResultUtil.resultCheck(getpartPublicKeyModel.getHeadResult());
				GetLog.ShowLog(TAG, "once,门限算法网络返回结果码mResult"+mResult, "E");
				if (mResult == 0) {// 如果返回码是成功，获取业务错误码
					mResult = ResultUtil.businessCheck(getpartPublicKeyModel.getBusinessCode());
					if (mResult == 0) {
						GetLog.ShowLog(TAG, "once,门限算法部分公钥" + getpartPublicKeyModel.getmPartPublicKey(), "E");
						if (getpartPublicKeyModel.getmPartPublicKey() != null) {
							// 将服务器返回的部分公钥交给核心组件生成完整公钥
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值执行语句1", "E");
							byte[] partpubKey = Base64.decode(getpartPublicKeyModel.getmPartPublicKey(), 2);
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值1--"+partpubKey, "E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参pin"+"***", "E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参containerId"+containerid, "E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参partpubKey.getBytes()"+partpubKey, "E");
							pubKey = mCore.GenThresholdKeyPair(103, Base64MD5Pin, containerid,partpubKey);
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值2--"+new String(Base64.encode(pubKey, 2)), "E");
							pubKey = SecuritySm2.sm2PubKeyDerEncode(pubKey);
							GetLog.ShowLog(TAG, "once,applyCertPubKey" + pubKey, "E");
							String pubkeyBase64 = new String(Base64.encode(pubKey, 2));
							GetLog.ShowLog(TAG, "once,base64,pubKey=" + pubkeyBase64, "E");
							if (pubKey == null) {
								mResult = -2;
								GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
								return null;
							}
						} else {
							// On a missing partial key or a network failure, pubKey stays null and
							// mResult carries the network or business code.
							pubKey = null;
							GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
						}

					}

				}

			} else {// 如果联网不成功
				mResult = ResultUtil.NetResultCheck(iResult);
				pubKey = null;
			}

		} else {
			// Local generation stores the key pair under containerid, protected by the hashed PIN.
			pubKey = mCore.GenKeyPair(algorithm,Base64MD5Pin, containerid);
			GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果："+ new String(pubKey), "E");
			if (algorithm == 103) {
				pubKey = SecuritySm2.sm2PubKeyDerEncode(pubKey);
				String pubkeyBase64 = new String(Base64.encode(pubKey,2));
				GetLog.ShowLog(TAG,"once,base64,pubKey="+ pubkeyBase64, "E");
			}
			if (pubKey == null) {
				mResult = -2;
				GetLog.ShowLog(TAG,"Generate KeyPair error,mResult :"+ mResult, "E");
				return null;
			} else {
				GetLog.ShowLog(TAG, "jni非门限执行结束", "E");
			}
		}

		String publicKeyBase64 = new String(Base64.encode(pubKey,Base64Type));
		result.setPublicKey(publicKeyBase64);
		GetLog.ShowLog(TAG, "sendApplyCertReq, publicKeyBase64="+ publicKeyBase64 + "; length="+ publicKeyBase64.length(), "D");
		return result;
	}

	/**
	 * 生成证书公私钥CSR模式
	 *
	 * @param appId
	 *            checkApp输入的APPID
	 * @param algorithm
	 *            算法标识
	 * @param modCSR
	 *            1 生成新密钥对，2 复用已有密钥对
	 * @return 包含容器ID和csr的结果
	 */
	public ResultVo genCSR(String appId, int algorithm,String pin,String CSPtype,String containerId,int modCSR) {

		ResultVo vo = null;
		ResultVo result = new ResultVo();

		if (mCore ==null){
			mCore = CryptographicFactory.getCryLib();
		}

		String containerid = "";

		if (containerId.isEmpty() || "".endsWith(containerId)) {
			containerid = SIDUnique.getSIDUnique(appId.length());
		} else {
			containerid = containerId;
		}
		result.setContainerId(containerid);

		byte[] pubKey = null;
		String Base64MD5Pin = Base64.encodeToString(getHash(301, pin.getBytes()), 2);
		if(modCSR ==1){//生成密钥对模式
			GetLog.ShowLog(TAG, "入参:"+algorithm+"-"+"***"+"-"+CSPtype+"-"+containerid, "E");
			// The core receives the hashed PIN and the caller's CSPtype.
			pubKey = mCore.GenCSR(algorithm,Base64MD5Pin, CSPtype, containerid);
			GetLog.ShowLog(TAG, "回参:"+pubKey, "E");
			GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果1："+ Base64.encodeToString(pubKey, 2), "E");
		}else if(modCSR ==2){//公钥私钥复用模式
			pubKey = mCore.GenCSRByExistKeyPair(algorithm,Base64MD5Pin, CSPtype, "",containerid);
			GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果2："+ Base64.encodeToString(pubKey, 2), "E");
		}


		GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果："+ (pubKey != null ? new String(pubKey) : null), "E");

		if (pubKey == null) {
			mResult = -2;
			GetLog.ShowLog(TAG,"Generate KeyPair error,mResult :"+ mResult, "E");
		} else {
			GetLog.ShowLog(TAG, "jni非门限执行结束", "E");
			// The CSR is stored in the csr field, not in publicKey, despite the variable name.
			String publicKeyBase64 = new String(Base64.encode(pubKey,Base64Type));
			result.setCsr(publicKeyBase64);
			GetLog.ShowLog(TAG, "sendApplyCertReq, publicKeyBase64="+ publicKeyBase64 + "; length="+ publicKeyBase64.length(), "D");
			vo = result;
		}
		return vo;
	}


	/**
	 * 生成密钥对并申请证书
	 *
	 * @param appId
	 *            checkApp输入的APPID
	 * @param algorithm
	 *            算法标识
	 * @return 申请结果
	 */
	public ResultVo sendApplyCertReq(User user,String appId, String pin,int algorithm,int backupAlgorithm,String CSPtype,String containerId) {
		// Full enrolment: create the key pair, send the public key to the platform, then import
		// the returned encryption key pair and keep both certificates. mResult is reset first, so
		// an error code returned later comes from this call.
		delegate = new NetDelegate(mContext, mCore,
				"", mPlatformIp, mPlatformTimeout);
		mResult = 0;
		ResultVo result = new ResultVo();
		String containerId2 = "";

		// isEmpty runs before the null test, so a null containerId throws instead of getting a
		// generated ID.
		if (containerId.isEmpty() || null == containerId) {
			containerId2 = SIDUnique.getSIDUnique(appId.length());
		} else {
			containerId2 = containerId;
		}
		if (containerId2 == null) {
			result.setResultCode(-2);
			return result;
		}
		result.setContainerId(containerId2);
		GetLog.ShowLog("TAG", containerId2+"容器ID", "I");
		byte[] pubKey = null;
		String Base64MD5Pin = Base64.encodeToString(getHash(301, pin.getBytes()), 2);
		// The certificate algorithm sent to the platform is "1" by default and becomes "2" only
		// after a 103 or 104 key has been produced.
		String certAlg = "1";
		// Same threshold protocol as generateKeyPair, using the delegate built at the top of this
		// method.
		if (algorithm == 104) {
			String sid = SIDUnique.getSIDUnique(appId.length());
			String cipherID = getCiperDeviceId(mContext);
			GetLog.ShowLog(TAG, "once,门限算法入参SID"+sid, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参appID"+appId, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参ciperDeviceId"+cipherID, "E");
			GetLog.ShowLog(TAG, "once,门限算法入参pin"+"***", "E");
			GetLog.ShowLog(TAG, "once,门限算法入参containerId"+containerId2, "E");
			// 向服务器请求部分公钥
			GetPartPublicKeyModel getpartPublicKeyModel = delegate.getPartPublicKey(sid,false, appId,cipherID, Base64MD5Pin, containerId2);
			int iResult = getpartPublicKeyModel.getNetResult();
			GetLog.ShowLog(TAG, "once,门限算法网络返回结果码ir"+iResult, "E");
			if (iResult == 200) {// 如果联网成功，获取错误码
				mResult = ResultUtil.resultCheck(getpartPublicKeyModel.getHeadResult());
				GetLog.ShowLog(TAG, "once,门限算法网络返回结果码mResult"+mResult, "E");
				if (mResult == 0) {// 如果返回码是成功，获取业务错误码
					mResult = ResultUtil.businessCheck(getpartPublicKeyModel.getBusinessCode());
					if (mResult == 0) {
						GetLog.ShowLog(TAG, "once,门限算法部分公钥" + getpartPublicKeyModel.getmPartPublicKey(), "E");
						if (getpartPublicKeyModel.getmPartPublicKey() != null) {
							// 将服务器返回的部分公钥交给核心组件生成完整公钥
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值执行语句1", "E");
							byte[] partpubKey = Base64.decode(getpartPublicKeyModel.getmPartPublicKey(), 2);
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值1--"+partpubKey, "E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参pin"+"***", "E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参containerId"+containerId2, "E");
							GetLog.ShowLog(TAG, "once,核心组件门限算法生成密钥对入参partpubKey.getBytes()"+partpubKey, "E");
							pubKey = mCore.GenThresholdKeyPair(103, Base64MD5Pin, containerId2,partpubKey);
							GetLog.ShowLog(TAG, "once,核心组件门限算法返回值2--"+new String(Base64.encode(pubKey, 2)), "E");
							certAlg = "2";
							pubKey = SecuritySm2.sm2PubKeyDerEncode(pubKey);
							GetLog.ShowLog(TAG, "once,applyCertPubKey" + pubKey, "E");
							String pubkeyBase64 = new String(Base64.encode(pubKey, 2));
							GetLog.ShowLog(TAG, "once,base64,pubKey=" + pubkeyBase64, "E");

							if (pubKey == null) {
								mResult = -2;
								GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
								return null;
							}
						} else {
							pubKey = null;
							GetLog.ShowLog(TAG, "Generate KeyPair error,mResult :" + mResult, "E");
						}

					}

				}

			} else {// 如果联网不成功
				mResult = ResultUtil.NetResultCheck(iResult);
				pubKey = null;
			}

		} else {
			// The hashed PIN protects the new key pair inside containerId2.
			pubKey = mCore.GenKeyPair(algorithm,Base64MD5Pin, containerId2);
			GetLog.ShowLog(TAG, "jni非门限;生成业务密钥对返回结果："+ new String(pubKey), "E");
			if (algorithm == 103) {
				certAlg = "2";
				pubKey = SecuritySm2.sm2PubKeyDerEncode(pubKey);
				String pubkeyBase64 = new String(Base64.encode(pubKey,2));
				GetLog.ShowLog(TAG,"once,base64,pubKey="+ pubkeyBase64, "E");
			}
			if (pubKey == null) {
				mResult = -2;
				GetLog.ShowLog(TAG,"Generate KeyPair error,mResult :"+ mResult, "E");
				return null;
			} else {
				GetLog.ShowLog(TAG, "jni非门限执行结束", "E");
			}
		}

		// Encoded with NO_WRAP so the key travels as a single line in the request.
		String publicKeyBase64 = new String(Base64.encode(pubKey,Base64Type));
		GetLog.ShowLog(TAG, "sendApplyCertReq, publicKeyBase64="+ publicKeyBase64 + "; length="+ publicKeyBase64.length(), "D");
		// "1" with the decrypted device ID on ordinary cores. "2" with the SIM ICCID on SIM cores,
		// where a missing ICCID gives -38.
		String isSoftOrHard = "1";
		String cid = "";
		cid = getCiperDeviceId(mContext);
		if (coreType == 2) {
			isSoftOrHard = "2";
			cid = mSysInfo.getSimIccid();
			if (cid == null) {
				result.setResultCode(-38); // 获取sim卡信息失败;
				return result;
			}
		}
		String deviceId = getDeviceId();
		if (deviceId == null) {
			// 获取手机信息失败
			result.setResultCode(-20);
		} else {
			String randomID = SIDUnique.getSIDUnique(appId.length());
			GetLog.ShowLog(TAG, "applycert证书入参 ciperDeviceId"+cid, "E");
			GetLog.ShowLog(TAG, "applycert证书入参 ciperDeviceId--"+cid, "E");
			GetLog.ShowLog(TAG, "applycert证书入参 SID--"+randomID, "E");
			GetLog.ShowLog(TAG, "applycert证书入参 mTestAppFlag--"+mTestAppFlag, "E");
			GetLog.ShowLog(TAG, "applycert证书入参 appID--"+appId, "E");
			GetLog.ShowLog(TAG, "applycert证书入参 publicKeyBase64--"+publicKeyBase64, "E");
			GetLog.ShowLog(TAG, "applycert证书入参 isSoftorHard--"+isSoftOrHard, "E");
			GetLog.ShowLog(TAG, "applycert证书入参 ciperDeviceId--"+cid, "E");
			GetLog.ShowLog(TAG, "applycert证书入参 algor--"+certAlg, "E");
			GetLog.ShowLog(TAG, "applycert证书入参 containerId--"+containerId2, "E");
			GetLog.ShowLog(TAG, "applycert证书入参 caFlag--"+CSPtype, "E");
			// The request ID comes from SIDUnique sized by appId. The platform receives the user,
			// the test flag, the public key, the hardware flag, the device identifier, the
			// certificate algorithm, the container and CSPtype.
			ApplyCertModel applyCertRequest = delegate.applyCert(user,randomID, mTestAppFlag, appId, publicKeyBase64, isSoftOrHard, cid,certAlg, containerId2,CSPtype);
			int iResult = applyCertRequest.getNetResult();
			GetLog.ShowLog(TAG, "SendApplyCertRequest AgentNet.Request = "+ iResult, "E");
			// Tags use the same cid that was sent, so on SIM cores the stored certificates are
			// keyed by ICCID.
			String encryptCertTag = getEncryptCertTag(appId, cid,containerId2);
			String signCertTag = getSigCertTag(appId, cid, containerId2);

			// The identifier is reported back even when the request fails.
			result.setCipherDeviceId(cid);
			if (iResult == 200) {

				mResult = ResultUtil.resultCheck(applyCertRequest.getHeadResult());

				if (mResult == 0) {
					mResult = ResultUtil.businessCheck(applyCertRequest
							.getBusinessCode());
					if (mResult == 0) {
						GetLog.ShowLog(TAG, "开始获取证书", "E");
						String encryptCert = applyCertRequest.getmEncryptCert();
						String signCert = applyCertRequest.getmSignCert();
						result.setEncryptCert(encryptCert);
						result.setSignatureCert(signCert);

						String signCertStr = applyCertRequest.getmEncryptedSymKey();
						byte[] signCertBytes = null;

						if (signCertStr != null && !signCertStr.equals("")) {
							signCertBytes = Base64.decode(signCertStr.getBytes(),Base64Type);
						}
						GetLog.ShowLog(TAG, "encryptCert："+encryptCert, "D");
						GetLog.ShowLog(TAG, "EncryptedPrivateKey："+applyCertRequest.getmEncryptedPrivateKey(), "E");
						// 导入业务证书
						GetLog.ShowLog(TAG, "开始导入证书", "E");
						GetLog.ShowLog(TAG, "开始导入证书入参symAlgorithm---"+backupAlgorithm, "E");
						GetLog.ShowLog(TAG, "开始导入证书入参algorithm---"+algorithm, "E");
						// Imports the platform-generated encryption key pair into the container.
						// The core receives the PIN hash, the decoded encryption certificate, the
						// decoded encrypted private key and backupAlgorithm as the symmetric
						// algorithm. getmEncryptedPrivateKey must be non-null here.
						int ret = mCore.ImportP7StructureEncKeyPair(Base64MD5Pin, algorithm,Base64.decode(encryptCert.getBytes(), Base64Type), Base64.decode(applyCertRequest.getmEncryptedPrivateKey().getBytes(), Base64Type),containerId2, backupAlgorithm);
						GetLog.ShowLog(TAG, "导入证书结束", "E");
						GetLog.ShowLog(TAG, "jni;导入业务密钥对返回结果："+ret, "E");
						ret = ResultUtil.CoreComponentResultCheck(ret);
						// Certificates are saved only when the import succeeds, so getCert and the
						// P7 signing methods find them only after a complete enrolment.
						if (ret != 0)
							mResult = ret;
						else {
							AgentSettingsUtil.setmCert(mContext, encryptCert,encryptCertTag);
							AgentSettingsUtil.setmCert(mContext, signCert,signCertTag);
						}
						GetLog.ShowLog(TAG, "结束获取证书", "E");

					}
				}

			} else {
				mResult = ResultUtil.NetResultCheck(iResult);
			}

			// Risk record "6" is written for every request that reached the network step,
			// successful or not.
			String procetime = getCurTime();
			logSql.insertRecord("6", procetime, checkAppId, cid, getDeviceId());
			logSql.closeDB();
			GetLog.ShowLog(TAG, "sendApplyCertReq,风控事件6", "D");
			result.setResultCode(mResult);
			GetLog.ShowLog(TAG, "SendApplyCertRequest iResult = "+ mResult, "V");
		}

		return result;
	}

	/**
	 * 终端主动发起的用户主证书更新
	 * 
	 * @param appId
	 *            App自定义id
	 * @param containerIdOld
	 *            导入密钥对时使用的口令
	 * @param containerId
	 *            PIN对应的容器唯一标识
	 * @param algorithm
	 *            算法标识
	 * @return 错误码
	 */
	public ResultVo sendUpdateCertReq(String appId, String containerIdOld, String containerId,
			int algorithm) {
		// Renews the certificate of an existing container. The old signing certificate supplies
		// the serial number and public key. The platform returns new certificates and an encrypted
		// key pair, which are imported into containerId. Risk record "9" is written once the
		// request has been sent.
		delegate = new NetDelegate(mContext, mCore,
				"", mPlatformIp, mPlatformTimeout);
		mResult = 0;
		ResultVo mresultVo = new ResultVo();
		String cid = getCiperDeviceId(mContext);
		if (cid == null) {
			mresultVo.setResultCode(-38);
			return mresultVo;
		}

		String encryptCertTag = getEncryptCertTag(appId, cid, containerId);
		String sigCertTag = getSigCertTag(appId, cid, containerId);
		GetLog.ShowLog(TAG, "sigCertTag:"+sigCertTag, "I");
		String tempCert = AgentSettingsUtil.getmCert(mContext, sigCertTag);
		byte[] sigCert = null;
		String certSN = "";
		// An empty string from settings means no certificate is stored, which gives -18.
		if (!"".equals(tempCert)) {
			sigCert = tempCert.getBytes();
		} else {
			// 如果未获取到证书，则返回
			mresultVo.setResultCode(-18);
			return mresultVo;
		}
		GetLog.ShowLog(TAG, "sigCert:"+tempCert, "I");
		// 解析原证书的序列号和pubkey
		CertInfo info = analysisCert(sigCert);
		certSN = info.getCertSN();
		GetLog.ShowLog(TAG, "certSN:"+certSN, "I");
		String pubkey = info.getPubkey();
		if (pubkey == null) {
			mresultVo.setResultCode(-19);
			return mresultVo;
		}
		byte[] pub = null;
		String certAlg = "1";
		// Algorithms 103 and 104 send the key DER-encoded with certificate algorithm "2". Others
		// send the key as decoded from the certificate, with algorithm "1".
		if (algorithm != 103 && algorithm != 104) {
			GetLog.ShowLog(TAG, "once,base64,非ASY_SM2/SM_SM2", "E");
			pub = Base64.decode(pubkey, Base64Type);
		} else {
			certAlg = "2";
			pub = SecuritySm2.sm2PubKeyDerEncode(Base64.decode(pubkey,
					Base64Type));
			String pubkeyBase64 = new String(Base64.encode(pub,2));
			GetLog.ShowLog(TAG,"once,base64,pubKey="+ pubkeyBase64, "E");
		}

		// Re-encoded without line breaks for the request.
		String publicKey = new String(Base64.encode(pub,2));
		GetLog.ShowLog(TAG, "publicKey:"+publicKey, "I");
		String randomID = SIDUnique.getSIDUnique(appId.length());
		UpdateCertModel UpdateCertRequest = new UpdateCertModel(randomID,
				mContext, mCore, appId, publicKey, certSN,
				cid, certAlg, containerId);
		// Unlike the apply flow, the model is built here and sent through sendReq with the app ID
		// and the device ID.
		delegate.sendReq(appId, UpdateCertRequest, cid);
		int iResult = UpdateCertRequest.getNetResult();
		GetLog.ShowLog(TAG, "sendUpdateCertReq AgentNet.Request = "+ iResult, "V");
		mresultVo.setCipherDeviceId(cid);
		if (iResult == 200) {

			mResult = ResultUtil.resultCheck(UpdateCertRequest.getHeadResult());
			if (mResult == 0) {
				mResult = ResultUtil.businessCheck(UpdateCertRequest.getBusinessCode());
				if (mResult == 0) {

					String encryptCert = UpdateCertRequest.getmEncryptCert();

					String signCert = UpdateCertRequest.getmSignCert();
					mresultVo.setEncryptCert(encryptCert);
					mresultVo.setSignatureCert(signCert);

					String signCertStr = UpdateCertRequest
							.getmEncryptedSymKey();
					byte[] signCertBytes = null;

					if (signCertStr != null && !signCertStr.equals("")) {
						signCertBytes = Base64.decode(signCertStr.getBytes(), Base64Type);
					}

					// 导入业务证书
					GetLog.ShowLog(TAG, "开始导入证书"+algorithm, "E");
					int ret = 0;
					// containerIdOld is passed where the apply flow passes the PIN hash. The last
					// argument picks the symmetric algorithm for the import: 202 for 103 and 104,
					// and 203 for 101.
					if (algorithm == 103) {
						GetLog.ShowLog(TAG, "开始导入证书ASY_SM2", "E");
						ret = mCore.ImportP7StructureEncKeyPair(containerIdOld,algorithm, Base64.decode(encryptCert.getBytes(), Base64Type),
								Base64.decode(UpdateCertRequest.getmEncryptedPrivateKey().getBytes(), Base64Type),containerId, 202);
					} else if (algorithm == 101) {
						GetLog.ShowLog(TAG, "开始导入证书SYM_SM4", "E");
						ret = mCore.ImportP7StructureEncKeyPair(containerIdOld,algorithm, Base64.decode(encryptCert.getBytes(), Base64Type),
								Base64.decode(UpdateCertRequest.getmEncryptedPrivateKey().getBytes(), Base64Type),containerId, 203);
					} else if (algorithm == 104) {

						GetLog.ShowLog(TAG, "开始导入证书SM_SM2", "E");
						ret = mCore.ImportP7StructureEncKeyPair(containerIdOld,algorithm, Base64.decode(encryptCert.getBytes(), Base64Type),
								Base64.decode(UpdateCertRequest.getmEncryptedPrivateKey().getBytes(), Base64Type),containerId, 202);
						GetLog.ShowLog(TAG, "导入证书SM_SM2结束"+ret, "E");

					} else {
						// An unsupported algorithm is found only after the platform has answered.
						// It returns -3 at once, so no certificate is saved and no risk record is
						// written.
						mresultVo.setResultCode(-3);
						return mresultVo;
					}

					GetLog.ShowLog(TAG, "jni;导入业务密钥对返回结果："+ret, "D");
					ret = ResultUtil.CoreComponentResultCheck(ret);
					// New certificates overwrite the old tags only after a successful import.
					if (ret != 0)
						mResult = ret;
					else {
						AgentSettingsUtil.setmCert(mContext, encryptCert,encryptCertTag);
						AgentSettingsUtil.setmCert(mContext, signCert,sigCertTag);
					}
				}
			}

		} else {
			mResult = ResultUtil.NetResultCheck(iResult);
		}
		String procetime = getCurTime();
		logSql.insertRecord("9", procetime, checkAppId, cid, getDeviceId());
		logSql.closeDB();
		mresultVo.setResultCode(mResult); // 返回详细的错误码
		GetLog.ShowLog(TAG, "sendUpdateCertReq iResult = "+ mResult, "V");

		return mresultVo;
	}

	/**
	 * 用户主证书状态更新，删除本地证书记录并通知服务器
	 * 
	 * @param appId
	 *            App自定义id
	 * @param containerId
	 *            PIN对应的容器唯一标识
	 * @return 错误码
	 */
	public ResultVo sendUpdateCertStatusReq(String appId, String containerId) {
		// Reports a certificate status of "0" to the platform. With a container ID, that
		// container's signing certificate is removed locally and its serial number sent. With an
		// empty ID, every stored certificate is deleted and an empty serial number sent. Risk
		// record "10" is written after the request.
		delegate = new NetDelegate(mContext, mCore, "", mPlatformIp, mPlatformTimeout);
		mResult = 0;
		ResultVo mresultVo = new ResultVo();
		String cid = getCiperDeviceId(mContext);
		if (cid == null) {
			mresultVo.setResultCode(-38);
			return mresultVo;
		}
		String tempCert = "";
		String certSN = "";
		byte[] sigCert = null;
		if (!"".equals(containerId)) {

			String sigCertTag = getSigCertTag(appId, cid, containerId);
			String certificate = AgentSettingsUtil.getmCert(mContext, sigCertTag);
			// The setting is cleared before the result is known, so the local certificate is gone
			// even if the platform request later fails.
			AgentSettingsUtil.clearId(mContext, sigCertTag);
			GetLog.ShowLog(TAG, "sigCertTag:"+sigCertTag, "I");
			AgentSettingsUtil.clearId(mContext, sigCertTag);
			if (!"".equals(certificate)) {
				tempCert = certificate;
			} else {
				// 如果未获取到证书，则返回
				mresultVo.setResultCode(-18);
				return mresultVo;
			}
			sigCert = tempCert.getBytes();
			GetLog.ShowLog(TAG, "sigCert:"+tempCert, "I");
			// 解析原证书的序列号
			CertInfo info = analysisCert(sigCert);
			certSN = info.getCertSN();
			GetLog.ShowLog(TAG, "certSN:"+certSN, "I");

		} else {
			// containerId为"",则是对该设备上所有证书的管理
			GetLog.ShowLog(TAG, "删除证书开始:", "D");
			// An empty container ID means every stored certificate on the device.
			AgentSettingsUtil.deleteAllCerts(mContext);
			GetLog.ShowLog(TAG, "删除证书结束:", "D");
		}

		String randomID = SIDUnique.getSIDUnique(appId.length());
		// The status value "0" is the same for both branches; only the serial number and container
		// differ.
		UpdateCertStatusModel UpdateCertStatusRequest = new UpdateCertStatusModel(
				randomID, mContext, mCore, appId, "0", certSN,cid, containerId);
		delegate.sendReq(appId, UpdateCertStatusRequest, cid);
		int iResult = UpdateCertStatusRequest.getNetResult();
		GetLog.ShowLog(TAG, "sendUpdateCertStatusReq AgentNet.Request = "+ iResult, "V");
		mresultVo.setCipherDeviceId(cid);
		if (iResult == 200) {

			mResult = ResultUtil.resultCheck(UpdateCertStatusRequest.getHeadResult());
			if (mResult == 0) {
				mResult = ResultUtil.businessCheck(UpdateCertStatusRequest.getBusinessCode());
			}

		} else {
			mResult = ResultUtil.NetResultCheck(iResult);
		}
		String procetime = getCurTime();
		logSql.insertRecord("10", procetime, checkAppId, cid, getDeviceId());
		logSql.closeDB();
		mresultVo.setResultCode(mResult); // 返回详细的错误码
		GetLog.ShowLog(TAG, "sendUpdateCertStatusReq iResult = "+ mResult, "V");
		return mresultVo;
	}

	/**
	 * 通过容器ID获取证书
	 * 
	 * @param appId
	 *            App自定义id
	 * @param certType
	 *            证书类型，0 签名证书，1 加密证书
	 * @param containerId
	 *            PIN对应的容器唯一标识
	 * @return 证书字节数组值
	 */
	public byte[] getCert(String appId, int certType, String containerId) {
		// certType 0 reads the signing certificate and 1 the encryption certificate; other values
		// set mResult to -3. The bytes returned are the stored Base64 text, not decoded DER.
		// Without a cipher device ID it returns null and leaves mResult unchanged.
		byte[] temp = null;

		String cid = getCiperDeviceId(mContext);
		if (cid != null) {
			String encryptCertTag = getEncryptCertTag(appId, cid, containerId);
			String sigCertTag = getSigCertTag(appId, cid, containerId);
			GetLog.ShowLog(TAG, "encryptCertTag:"+encryptCertTag, "D");
			GetLog.ShowLog(TAG, "sigCertTag:"+sigCertTag, "D");
			if (certType == 0) {//签名主证书
				String cc = AgentSettingsUtil.getmCert(mContext, sigCertTag);
				GetLog.ShowLog(TAG, "sig cert:"+cc, "D");
				if (!cc.equals(""))
					temp = cc.getBytes();
				else
					mResult = -18;
			} else if (certType == 1) {//加密主证书
				String cc = AgentSettingsUtil.getmCert(mContext, encryptCertTag);
				GetLog.ShowLog(TAG, "encrypt cert:"+cc, "D");
				if (!cc.equals(""))
					temp = cc.getBytes();
				else
					mResult = -18;
			} else {
				mResult = -3;
			}
		}
		return temp;
	}

	/**
	 * 获取容器id列表及各容器是否存在签名证书
	 * @param appId App自定义id
	 * @param ContainerPrefix 容器前缀
	 * @return 结果mresultVo
	 */
	public ResultVo getContainerIdList(String appId, String ContainerPrefix) {
		// Lists containers that have a signing-certificate entry and whether that entry is
		// non-empty. The result is one map, from container ID to "true" or "false", wrapped in a
		// single-element list.
		map = new HashMap<String, String>();
		ResultVo mresultVo = new ResultVo();
		// Returns -3 when StringUtil.checkNull rejects either argument.
		if (!StringUtil.checkNull(new String[]{appId, ContainerPrefix})) {
			GetLog.ShowLog(TAG, "params error", "D");
			mresultVo.setResultCode(-3);
			return mresultVo;
		} else {
			LogHelper.e(TAG, "开始获取容器id");
			SharedPreferences preferences = mContext.getSharedPreferences(mPrefsName, 0);
			LogHelper.e(TAG, "开始获取容器id preference");
			if(preferences != null && !"".equals(preferences)){
				String s="";
				String value="";
				Map<String,?>keys=preferences.getAll();
				for(Map.Entry<String, ?>entry:keys.entrySet()){
					s+=entry.getKey()+entry.getValue();
					// Only keys containing "sig" are considered, matching the suffix used by
					// getSigCertTag.
					if(entry.getKey().contains("sig")){
						String key=entry.getKey();
						// Cuts the container part out of the key by position: it skips
						// appId.length() + 4 + the prefix length from the start and drops the
						// 3-character "sig" suffix. For example, with appId length 4, prefix
						// length 2 and a key of length 30, the slice is substring(10, 27).
						value=key.substring(appId.length()+4+ContainerPrefix.length(), entry.getKey().length()-3);
						String rest=entry.getValue().toString();
						if("".equals(rest) || rest==null){
							map.put(value,"false");
						}else{
							map.put(value, "true");
						}
					}
				}
				List list=new ArrayList<>();
				list.add(map);
				mresultVo.setContainerIdList(list);
				LogHelper.e(TAG, "获取容器id值为"+list.toString());
				return mresultVo;
			}else{
				LogHelper.e(TAG, "获取容器id值为空");
				mresultVo.setResultCode(-52);
				return mresultVo;
			}
		}


	}

	/**
	 * 请求软件SIM密码模块
	 * 
	 * @param checkAppId
	 *            App自定义id
	 * @return 错误码
	 */
	public int initSoComponent(String checkAppId) {

		// Overwrites the static checkAppId, so later signing and logging use this value.
		BaseService.checkAppId = checkAppId;
		String pathStr = mContext.getFilesDir().getPath();
		String apk_path = null;
		try {
			// The core needs the path to this app's own APK. A lookup failure returns -1, and an
			// empty path returns -22.
			apk_path = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			GetLog.ShowLog(TAG, "get apk path error:"+e.getMessage(),"E");
			return -1;
		}
		if (apk_path == null || apk_path.equals(""))
		{
			GetLog.ShowLog(TAG, "the apk_path is null", "E");
			return -22; // 获取apk失败
		}

		String imei = mSysInfo.getIMEI();
		String imsi = mSysInfo.getIMSI();
		// The device identity for the core is the IMEI with the IMSI appended when the IMSI is
		// available.
		String phoneId = imei;
		if (imsi != null)
			phoneId = imei + imsi;
		// The core is given the app ID, the private files directory, the phone identity and the
		// APK path, and its code is mapped by CoreComponentResultCheck.
		int n = mCore.InitSoComponent(checkAppId, pathStr,
				phoneId, apk_path);
		GetLog.ShowLog(TAG, "jni;So初始化返回结果："+n, "D");
		return ResultUtil.CoreComponentResultCheck(n);
	}

	/**
	 * 修改PIN
	 * 
	 * @param pin
	 *            PIN码
	 * @param newPin
	 *            新PIN码
	 * @param containerId
	 *            PIN对应的容器唯一标识
	 * @return 错误码
	 */
	public ResultVo modPin(String pin, String newPin, String containerId) {
		ResultVo result = new ResultVo();
		// The PIN is passed to the core directly, not hashed as in key generation.
		int ret = mCore.ModifyUserPin(pin, newPin, containerId);
		ret = ResultUtil.CoreComponentResultCheck(ret);
		result.setResultCode(ret);
		// Remaining tries (arr[2]) are reported only when the core's status entry arr[0] is 0.
		int[] arr = mCore.GetPINInfo(containerId);
		if (arr != null) {
			if (arr[0] == 0) {
				result.setResidueTime(arr[2]);
			}
		}
		return result;
	}

	/**
	 * PIN码检测，在执行PIN相关操作前使用
	 * 
	 * @param pin
	 *            PIN码
	 * @param containerId
	 *            PIN对应的容器唯一标识
	 * @return 错误码
	 */
	public ResultVo checkPin(String pin, String containerId) {
		ResultVo result = new ResultVo();
		// Unlike modPin, remaining tries are taken from arr[2] whenever the array is non-null,
		// without checking arr[0].
		int ret = mCore.CheckPin(pin, containerId);
		int[] arr = mCore.GetPINInfo(containerId);
		if (arr != null) {
			result.setResidueTime(arr[2]);
		}
		result.setResultCode(ResultUtil.CoreComponentResultCheck(ret));
		return result;
	}

	/**
	 * 用设备密钥解密参数
	 *
	 * @param src 密文
	 * @return 明文字符串
	 */
	public String decryptAgentParam(byte[] src) {
		// Decrypts with the device key bound to checkAppId. The result is decoded with the
		// platform default charset, and null stays null.
		byte[] plain = mCore.DecryptByDevKey(src, src.length, checkAppId);
		GetLog.ShowLog(TAG, "jni;软密码设备解密返回结果：" + (plain != null ? new String(plain) : null), "D");
		return plain != null ? new String(plain) : null;
	}

	/**
	 * P1格式签名
	 * 
	 * @param algorithm
	 *            算法标识
	 * @param srcAndPlicyStruct
	 *            原文
	 * @param pin
	 *            PIN码
	 * @param containerId
	 *            PIN对应的容器唯一标识
	 * @return 签名结果
	 */
	public byte[] SignDataFormatP1(int algorithm, byte[] srcAndPlicyStruct, String pin,String containerId) {

		// No PIN check happens here; the algorithm object receives the PIN and container itself.
		AsymmAlgorithm signature = AlgorithmFactory.getAsymmAlgorithm(
				algorithm,mContext);
		LogHelper.e("------------签名入参----->>",""+containerId+";"+srcAndPlicyStruct+";"+"***"+";"+checkAppId);
		byte[] sign = signature.SignDataFormatP1(srcAndPlicyStruct, pin, containerId);
		if (sign == null) {
			return null;
		} else {
			String signBase64 = Base64
					.encodeToString(sign, 2);// 签名数据BASE64转换
			GetLog.ShowLog(TAG, "签名值"+signBase64, "D");
			// Encoding then decoding returns a new array with the same bytes as sign.
			return Base64.decode(signBase64, 2);
		}
	}

	/**
	 * 不带原文HASH的签名
	 *
	 * @param algorithm
	 *            算法标识
	 * @param src
	 *            原文
	 * @param pin
	 *            PIN码
	 * @param containerId
	 *            PIN对应的容器唯一标识
	 * @return 签名结果
	 */
	public byte[] SignDataWithNoHash(int algorithm, byte[] src, String pin,String containerId) {

		// Every wrong PIN returns at once with mResult -13, before the device ID is read.
		delegate = new NetDelegate(mContext, mCore, "", mPlatformIp, mPlatformTimeout);
		int pinResult = checkPin(pin,containerId).getResultCode();
		if (pinResult != 0) {
			mResult = -13;
			GetLog.ShowLog(TAG, "验pin错误", "D");
			return null;
		}
		// 获取设备id
		String sercialnumber = getDeviceId();
		if (sercialnumber == null) {
			GetLog.ShowLog(TAG, "获取sim卡信息失败", "D");
			return null;
		} else {
			if (pinResult == -13) {
				pinErrorCount++;
				String deviceID = getCiperDeviceId(mContext);
				checkPinErrorCount(checkAppId, deviceID, sercialnumber);
				String procetime = getCurTime();
				logSql.insertRecord("8", procetime, checkAppId, deviceID, sercialnumber);
				logSql.closeDB();
				return null;
			}
		}

		// 获取签名的算法对象
		AsymmAlgorithm signature = AlgorithmFactory.getAsymmAlgorithm(algorithm,mContext);
		// A factory result of null for an unknown algorithm ends with null, with mResult
		// untouched.
		if (signature == null) {
			return null;
		}

		// 根据原文和密码，进行签名输出
		byte[] sign =  signature.SignDataWithNoHash(src, pin, containerId);
		if (sign == null) {
			return null;
		} else {
			String signBase64 = Base64
					.encodeToString( sign, 2);// 签名数据BASE64转换

			GetLog.ShowLog(TAG, "签名值"+signBase64, "D");
			return Base64.decode(signBase64, 2);
		}
	}

	/**
	 * 签名
	 * 
	 * @param algorithm
	 *            算法标识
	 * @param src
	 *            原文
	 * @param pin
	 *            PIN码
	 * @param containerId
	 *            PIN对应的容器唯一标识
	 * @return 签名结果
	 */
	public byte[] signature(int algorithm, byte[] src, String pin,String containerId) {

		// Returns null when the PIN check fails (mResult -13) or the device ID is missing.
		// Algorithm 104 signs together with the server. Other algorithms sign locally, and a
		// failure there comes back as an empty array rather than null.
		delegate = new NetDelegate(mContext, mCore, "", mPlatformIp, mPlatformTimeout);
		// 验证pin是否正确
		int pinResult = checkPin(pin, containerId).getResultCode();
		if (pinResult != 0) {
			mResult = -13;
			GetLog.ShowLog(TAG,"验pin错误","D");
			return null;
		}

		// 获取设备id
		String sercialnumber = getDeviceId();
		if (sercialnumber == null) {
			GetLog.ShowLog(TAG,"获取sim卡信息失败","D");
			return null;
		} else {
			if (pinResult == -13) {
				pinErrorCount++;
				String deviceID = getCiperDeviceId(mContext);
				checkPinErrorCount(checkAppId,deviceID,sercialnumber);
				String procetime = getCurTime();
				logSql.insertRecord("8", procetime, checkAppId, deviceID, sercialnumber);
				logSql.closeDB();
				return null;
			}
		}

		if (104 == algorithm){
			// 取部分签名值
			byte[] dese = mCore.SignDataWithThresholdPart(103, src, pin, containerId);
			GetLog.ShowLog(TAG, "部分签名返回值："+dese,"D");
			// subBytes takes a start and a length, so Q1 is bytes 0 to 63 and e is bytes 64 to 95
			// of the partial result. The core output must be at least 96 bytes long.
			byte[] Q1 = subBytes(dese,0,64);
			GetLog.ShowLog(TAG, "Q1："+Q1,"D");
			byte[] e = subBytes(dese,64,32);
			GetLog.ShowLog(TAG, "e："+e,"D");
			if (("").equals(dese)){
				GetLog.ShowLog(TAG, "生成的部分签名为空","D");
				return null;
			}
			String ciperDeviceId = getCiperDeviceId(mContext);

			GetLog.ShowLog(TAG, "ciperDeviceId："+ciperDeviceId,"D");
			GetLog.ShowLog(TAG, "pin："+"***", "D");
			GetLog.ShowLog(TAG, "containerId："+containerId,"D");

			String SID = SIDUnique.getSIDUnique(checkAppId.length());
			GetLog.ShowLog(TAG, "checkAppId："+checkAppId,"D");
			GetLog.ShowLog(TAG, "sid："+SID,"D");
			// The server gets the partial values as Base64 along with the PIN and the container
			// ID. Its S2, S3 and R values are then combined by the core into the full signature.
			GetPartSign getPartSignModel = delegate.getPartSign(ciperDeviceId, SID, mTestAppFlag,checkAppId, Base64.encodeToString(Q1,2),Base64.encodeToString(e,2),pin, containerId);
			// 获取部分签名值的过程
			GetPartSign getPartSign = getPartSignModel;
			int iResult = getPartSign.getNetResult();
			GetLog.ShowLog(TAG, "GetPartSign AgentNet.Request = " + iResult,"V");
			if (iResult == 200) {// 如果联网成功，获取错误码
				//获取返回头码
				mResult = ResultUtil.resultCheck(getPartSign.getHeadResult());
				if (mResult == 0) {// 如果返回码是成功，获取业务错误码
					mResult = ResultUtil.businessCheck(getPartSign.getBusinessCode());

					if (mResult == 0) {
						GetLog.ShowLog(TAG, "model.getS2()："+ getPartSign.getS2(), "E");
						GetLog.ShowLog(TAG, "model.getS3()："+ getPartSign.getS3(), "E");
						GetLog.ShowLog(TAG, "model.getR()："+ getPartSign.getR(), "E");

						// This local variable shadows the method name, which is legal in Java.
						byte[] signature = mCore.SignDataWithThresholdFull(103,pin,containerId,Base64.decode(getPartSign.getS2(),2),Base64.decode(getPartSign.getS3(),2),Base64.decode(getPartSign.getR(),2));
						GetLog.ShowLog(TAG, "pin："+ "***", "E");
						GetLog.ShowLog(TAG, "containerId"+ containerId, "E");
						String sigValues = new String(Base64.encode(signature, 2));
						GetLog.ShowLog(TAG, "sigValues："+sigValues, "E");
						byte[] endSig =  Base64.decode(sigValues,2);
						return endSig;

					}
				}
				GetLog.ShowLog(TAG, "获取部分签名失败，错误码 ",
						"" + getPartSign.getBusinessCode());
			}
			// Every failure of the threshold path ends here. Base64.decode("") yields a
			// zero-length array, not null.
			return Base64.decode("",2);
		} else {
			LogHelper.e("------------签名入参算法----->>",""+algorithm);
			AsymmAlgorithm signature = AlgorithmFactory.getAsymmAlgorithm(
					algorithm, mContext);
			LogHelper.e("------------签名入参----->>",""+containerId+";"+new String(src)+";"+"***"+";"+checkAppId);

			String signBase64 = "";
			// Any exception from the algorithm is swallowed, leaving signBase64 empty, so the
			// result is a zero-length array.
			try {
				signBase64 = Base64
						.encodeToString( signature.signature(containerId, src, pin, checkAppId), 2);
			} catch (Exception e1) {

			}

			GetLog.ShowLog(TAG, "----->>签名值"+signBase64, "D");
			return Base64.decode(signBase64, 2);
		}

	}

	/**
	 * P7签名
	 *
	 * @param algorithm
	 *            算法标识
	 * @param src
	 *            原文
	 * @param pin
	 *            PIN码
	 * @param containerId
	 *            PIN对应的容器唯一标识
	 * @param p7or1
	 *            P7结构类型
	 * @param Flag
	 *            1 普通签名，2 不带原文HASH的签名
	 * @return 签名结果
	 */
	public byte[] signatureP7(int algorithm, byte[] src, String pin,String containerId,String p7or1,int Flag) {

		// Signs src and wraps the signature in PKCS#7 with the stored signing certificate. Flag 1
		// uses the normal signature and Flag 2 the no-hash form; any other Flag leaves sign null
		// and returns null. p7or1 "P7_attached" embeds src, and any other value gives the detached
		// form.
		delegate = new NetDelegate(mContext, mCore, "", mPlatformIp,
				mPlatformTimeout);
		// 验证pin是否正确
		int pinResult = checkPin(pin, containerId).getResultCode();
		if (pinResult != 0) {
			mResult = -13;
			GetLog.ShowLog(TAG, "验pin错误", "D");
			return null;
		}

		// 获取设备id
		String sercialnumber = getDeviceId();
		if (sercialnumber == null) {
			GetLog.ShowLog(TAG, "获取sim卡信息失败", "D");
			return null;
		} else {
			if (pinResult == -13) {
				pinErrorCount++;
				String deviceID = getCiperDeviceId(mContext);
				checkPinErrorCount(checkAppId, deviceID, sercialnumber);
				String procetime = getCurTime();
				logSql.insertRecord("8", procetime, checkAppId, deviceID, sercialnumber);
				logSql.closeDB();
				return null;
			}
		}

			byte[] sign = null;

			byte[] bytes = null;
			String cipherDeviceID = getCiperDeviceId(mContext);
			// 拼接sig key名称
			String sigCertTag = getSigCertTag(AppId, cipherDeviceID,containerId);
			// 从公共环境中获取sig证书
			String signCert = AgentSettingsUtil.getmCert(mContext, sigCertTag);
			LogHelper.e(TAG, "签名证书："+signCert);
			AsymmAlgorithm signature = AlgorithmFactory.getAsymmAlgorithm(
					algorithm, mContext);

			if (Flag ==1){
				sign = signature.signature(containerId, src, pin, checkAppId);
			}else if (Flag ==2){
				sign = signature.SignDataWithNoHash( src, pin, containerId);
			}

			if (sign == null) {
				return null;
			} else {

				if (p7or1.equals("P7_attached")) {
					LogHelper.e(TAG, "签名值："+Base64.encodeToString(sign, 2));
					LogHelper.e(TAG, "证书："+signCert);
					LogHelper.e(TAG, "原文："+Base64.encodeToString(src, 2));
					// The certificate is stored as Base64 text and is decoded before the core
					// embeds it.
					bytes = mCore.MakeAttachPKCS7(Base64.decode(signCert,2), sign, src);
				} else {
					LogHelper.e(TAG, "签名值："+Base64.encodeToString(sign, 2));
					bytes = mCore.MakeDetachPKCS7(Base64.decode(signCert,2), sign);
				}
				return bytes;
			}


	}
	/**
	 * 生成山东格式的P7签名
	 */
	public byte[] signatureShanD(int algorithm, byte[] src, String pin, String containerId) {

		// Two-stage signing: the core first wraps src into a PKCS#7 content structure, that
		// structure is signed, and then the core builds the final message from src, the signing
		// certificate, the structure and the signature.
		delegate = new NetDelegate(mContext, mCore, "", mPlatformIp, mPlatformTimeout);
		int pinResult = checkPin(pin, containerId).getResultCode();
		if (pinResult != 0) {
			mResult = -13;

			GetLog.ShowLog(TAG, "验pin错误", "D");
			return null;
		}
		// 获取设备id
		String sercialnumber = getDeviceId();
		if (sercialnumber == null) {

			GetLog.ShowLog(TAG, "获取sim卡信息失败", "D");
			return null;
		} else {
			if (pinResult == -13) {
				pinErrorCount++;
				String deviceID = getCiperDeviceId(mContext);
				checkPinErrorCount(checkAppId, deviceID, sercialnumber);
				String procetime = getCurTime();
				logSql.insertRecord("8", procetime, checkAppId, deviceID, sercialnumber);
				logSql.closeDB();
				return null;
			}
		}
		byte[] sign = null;

		AsymmAlgorithm signature = AlgorithmFactory.getAsymmAlgorithm(algorithm, mContext);

		    // The signed data is p7plain, not src.
		    byte[] p7plain = mCore.MakePKCS7forShanDongPart(src);
			if (p7plain == null) {
				LogHelper.e(TAG, "p7原文："+Base64.encodeToString(p7plain, 2));
				return null;
			} else {
				LogHelper.e(TAG, "p7原文："+Base64.encodeToString(p7plain, 2));
			}

			sign = signature.signature(containerId, p7plain, pin, checkAppId);
			if (sign == null) {
				LogHelper.e(TAG, "签名值："+Base64.encodeToString(sign, 2));
				return null;
			}else {
				LogHelper.e(TAG, "签名值："+Base64.encodeToString(sign, 2));
			}

			String ciperDeviceId = getCiperDeviceId(mContext);
			// 拼接sig key名称
			String sigCertTag = getSigCertTag(AppId, ciperDeviceId, containerId);
			// 从公共环境中获取sig证书
			String signCert = AgentSettingsUtil.getmCert(mContext, sigCertTag);
			LogHelper.e(TAG, "签名证书："+signCert);

			// The stored certificate is Base64 text and is decoded first; a missing certificate
			// makes signCert an empty string.
			byte[] bytes = mCore.MakePKCS7forShanDongFull(src, Base64.decode(signCert,2),p7plain,sign);

			if (bytes == null) {
				LogHelper.e(TAG, "p7签名："+Base64.encodeToString(bytes, 2));
				return null;
			}else {
				LogHelper.e(TAG, "p7签名："+Base64.encodeToString(bytes, 2));
			}
			return bytes;
	}

	/**
	 * 非对称加密
	 * 
	 * @param algorithm
	 *            算法标识
	 * @param pubKey
	 *            公钥
	 * @param src
	 *            原文
	 * @return 加密结果
	 */
	public byte[] asyEncrypt(int algorithm, byte[] pubKey, byte[] src) {
		// No PIN or container is involved; encryption uses only the given public key.
		AsymmAlgorithm crypt = AlgorithmFactory
				.getAsymmAlgorithm(algorithm,mContext);
		return crypt.encrypt(pubKey, src);
	}

	/**
	 * 非对称解密
	 * 
	 * @param algorithm
	 *            算法标识
	 * @param src
	 *            密文
	 * @param pin
	 *            密钥所属PIN
	 * @param containerId
	 *            PIN对应的容器唯一标识
	 * @return 解密结果
	 */
	public byte[] asyDecrypt(int algorithm, byte[] src, String pin,
			String containerId) {

		// Returns null when the PIN check fails (mResult -13) or the device ID is missing.
		// Algorithm 104 decrypts together with the server. Other algorithms decrypt locally
		// through the factory with checkAppId.
		int pinResult = checkPin(pin, containerId).getResultCode();
		if (pinResult != 0) {
			mResult = -13;
			GetLog.ShowLog(TAG,"PIN码错误","D");
			return null;
		}

		// 获取设备id
		String sercialnumber = getDeviceId();
		if (sercialnumber == null) {

			GetLog.ShowLog(TAG,"deviceId无","D");
			return null;
		}else {
			if (pinResult == -13) {
				String deviceId = getCiperDeviceId(mContext);
				decPinErrorCount++;
				checkPinErrorCount(checkAppId, deviceId,sercialnumber);
				String procetime = getCurTime();
				logSql.insertRecord("7", procetime, checkAppId, deviceId, sercialnumber);
				logSql.closeDB();
				GetLog.ShowLog(TAG,"asyDecrypt,风控事件7","V");
				return null;
			}
		}
		byte[] mi;
		if (104 == algorithm){
			// The core's partial decryption uses algorithm 103 and is sent to the server as
			// Base64.
			byte[] desb = mCore.DecryptThresholdPart(103,src,pin,containerId);

			String desbBase64 = Base64.encodeToString(desb, 2);
			if (("").equals(desb)){
				GetLog.ShowLog(TAG, "生成的部分解密为空","D");
				return null;
			}
			String ciperDeviceId = getCiperDeviceId(mContext);
			//获取唯一标识码
			String SID = SIDUnique.getSIDUnique(checkAppId.length());
			// Uses the existing delegate field, because this method does not create one.
			GetDecryptPart decryptPartModel = delegate.decryptPart(ciperDeviceId,SID,mTestAppFlag,checkAppId,containerId,pin,desbBase64);

			//获取网络返回的结果码
			int iResult = decryptPartModel.getNetResult();
			GetLog.ShowLog(TAG, "NewmodPin AgentNet.Request = " + iResult, "V");
			if (iResult == 200) {
				mResult = ResultUtil.resultCheck(decryptPartModel.getHeadResult());
				if (mResult == 0) {
					GetLog.ShowLog(TAG, "流程1 = ", "E");
					mResult = ResultUtil.businessCheck(decryptPartModel
							.getBusinessCode());
					GetLog.ShowLog(TAG, "mResult = " + mResult, "E");
					if (mResult == 0) {
						GetLog.ShowLog(TAG, "流程2 = ", "E");
						GetLog.ShowLog(TAG, "model.getT2 = "+decryptPartModel.getT2(), "E");
						GetLog.ShowLog(TAG, "pin = "+"***", "E");
						GetLog.ShowLog(TAG, "containerId = "+containerId, "E");

						// The server's T2 value is decoded and combined by the core with its own
						// share to recover the plaintext.
						mi = mCore.DecryptThresholdFull(103,src,pin,containerId,Base64.decode(decryptPartModel.getT2(),2));
						return mi;
					}
				} else {
					GetLog.ShowLog(TAG,
							"获取完成解密失败，错误码 ", ""
									+ decryptPartModel.getBusinessCode());
				}
			}
			return null;
		}
		AsymmAlgorithm crypt = AlgorithmFactory
				.getAsymmAlgorithm(algorithm,mContext);
		return crypt.decrypt(containerId, src, pin, checkAppId);
	}

	/**
	 * 对称加密
	 * 
	 * @param algorithm
	 *            算法标识
	 * @param key
	 *            密钥
	 * @param src
	 *            原文
	 * @return 加密结果
	 */
	public byte[] symEncrypt(int algorithm, byte[] key, byte[] src) {
		// Encrypts with the caller's raw key through the factory's symmetric algorithm.
		SymmAlgorithm crypt = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);
		return crypt.encrypt(key, src);
		}
	/**
	 * Overload that passes a mode selector type and an explicit IV to the algorithm.
	 */
	public byte[] symEncrypt(int algorithm, int type,byte[] iv,byte[] key, byte[] src) {
		SymmAlgorithm crypt = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);
		return crypt.encrypt(type,iv,key, src);
	}

	/**
	 * 对称解密
	 * 
	 * @param algorithm
	 *            算法标识
	 * @param key
	 *            密钥
	 * @param src
	 *            密文
	 * @return 解密结果
	 */
	public byte[] symDecrypt(int algorithm, byte[] key, byte[] src) {
		// Inverse of the two-argument symEncrypt with the same key.
		SymmAlgorithm crypt = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);
		return crypt.decrypt(key, src);
	}
	/**
	 * Inverse of the IV overload; type and iv must match the values used to encrypt.
	 */
	public byte[] symDecrypt(int algorithm,int type,byte[] iv,byte[] key, byte[] src) {
		SymmAlgorithm crypt = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);
		return crypt.decrypt(type,iv,key, src);
	}

	/**
	 * 摘要
	 * 
	 * @param algorithm
	 *            算法标识
	 * @param src
	 *            原文
	 * @return 摘要结果
	 */
	public byte[] getHash(int algorithm, byte[] src) {
		// Used with algorithm 301 to hash PINs before they reach the core.
		return AlgorithmFactory.getDigestAlgorithm(
				algorithm,mContext).getHash(src);
	}

	/**
	 * 获取设备ID
	 * 
	 * @return 设备IMEI，获取不到时返回空串
	 */
	public String getDeviceId() {
		if (mSysInfo == null)
			mSysInfo = new SystemInfoUtil(mContext);
		// The device ID is the IMEI. An unavailable IMEI becomes an empty string, so callers never
		// get null from this method.
		String android_id = mSysInfo.getIMEI();
		GetLog.ShowLog(TAG, "DeviceId.java,imei="+android_id, "D");
		return (android_id == null ? "" : android_id);
	}

	/**
	 * 获取CiperDeviceId，用设备密钥解密本地保存的密文
	 * 
	 * @return CiperDeviceId，获取失败返回null
	 */
	public String getCiperDeviceId(Context mContext) {
		String CiperDeviceId;
		String NCiperDeviceId = null;
		// Reads the Base64 ciphertext saved by securityPolicySynReq. A missing value means the
		// device has not been registered, and null is returned.
		CiperDeviceId = AgentSettingsUtil.getCiperDeviceIdSM4(mContext);
		GetLog.ShowLog(TAG, "CiperDeviceId,ciperDeviceIdSM4="+CiperDeviceId, "D");
		if ("".equals(CiperDeviceId)||CiperDeviceId ==null){
			return null;
		}

		// The decryption key is the IMEI fitted by getSysmKey, exactly as when the value was
		// encrypted. A changed IMEI therefore makes the saved ID unreadable, and null is returned.
		String phoneId = getSysmKey(mSysInfo.getIMEI());
		GetLog.ShowLog(TAG, "CiperDeviceId.java,phoneId="+phoneId,"V");
		if (phoneId != null) {
			byte[] bs = Base64.decode(CiperDeviceId,
					Base64Type);
			if (bs != null) {
				// Must mirror the encryption in securityPolicySynReq: the same 201 and 111
				// arguments, a 16-byte zero IV and the same key. Changing either side alone breaks
				// every certificate lookup that depends on this ID.
				byte[] NDeviceId = mCore
						.SymDecrypt(201, 111, new byte[16],
								phoneId.getBytes(), bs);
				if (NDeviceId != null) {
					NCiperDeviceId = new String(NDeviceId);
					GetLog.ShowLog(TAG, "CiperDeviceId="+NCiperDeviceId, "D");
				}
			}

		}
		return NCiperDeviceId;
	}

	public static byte[] subBytes(byte[] source, int srcBegin, int srcEnd) {
		// The third parameter is a length, not an end index. For example, subBytes(d, 64, 32)
		// copies d[64] to d[95] into a new 32-byte array. The method throws if source is shorter
		// than srcBegin + srcEnd.
		byte[] destination=new byte[srcEnd];
		for(int i = srcBegin; i < srcBegin + srcEnd; i++) {
			destination[i - srcBegin] = source[i];
		}
		return destination;
	}
	/**
	 * 由IMEI生成对称密钥，不足16位时补0
	 * 
	 * @param imei
	 * @return 密钥字符串
	 */
	private String getSysmKey(String imei) {
		String result = null;
		StringBuilder sb = new StringBuilder();
		// A null IMEI yields null, which makes getCiperDeviceId and the ID-saving step skip their
		// cipher work.
		if (imei != null ) {
			int len = imei.length();
			if (len > 16) {
				// An IMEI longer than 16 characters is cut with substring(0, 17), which keeps 17
				// characters and needs at least 17 to exist.
				result = imei.substring(0, 17);
			} else if (len < 16) {
				// Shorter values are right-padded with '0' to 16 characters. For example, the
				// 15-character "123456789012345" becomes "1234567890123450".
				int zeroLen = 16 - len;
				for (int i = 0; i < zeroLen; i++) {
					sb.append("0");
				}
				String zeroStr = sb.toString();
				return imei + zeroStr;
			} else {
				result = imei;
			}
		}
		return result;
	}

	/**
	 * 风控日志上传
	 * @param appID
	 * @return 错误码
	 */
	public int postLogsReq(String appID)
	{
		// Summarises the local risk records by type, sends one entry per type to the platform and,
		// on complete success, deletes the records. Each entry carries the first record's IDs and
		// a frequency derived from the first and last times. It returns -2 if the first query
		// throws, 0 when there are no records, and otherwise the latest mapped result.
		delegate = new NetDelegate(mContext, mCore, "", mPlatformIp,mPlatformTimeout);
		mResult = 0;
		PostIllicitLogModel postIllicitLog;
		List<PostIllicitLog> list = new ArrayList<PostIllicitLog>();
		Cursor c = null;
		Cursor cur = null;
		String procetime = null;
		String appId = "";
		String ciperequipmentid = "";
		String serialnumber = "";
		GetLog.ShowLog(TAG, "开始读取数据库"+logSql, "D");
		try {
			// Lists each distinct risk type once; the column is read back through the alias
			// typeSum.
			c = logSql.execSQL("select risk_type as typeSum from log_records group by risk_type");
		} catch (Exception e) {
			logSql.close();
			GetLog.ShowLog(TAG, "数据库查询异常", "D");
			e.printStackTrace();
			return -2;
		}
		GetLog.ShowLog(TAG, "读取数据库完毕", "D");
		if (c.getCount() != 0) {

			int[] tempInt = new int[c.getCount()];
			int i = 0;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int index = c.getColumnIndex("typeSum");
				tempInt[i] = c.getInt(index);
				i++;
				c.moveToNext();
			}
			// Per type, logSql.query returns that type's records, and only the first and last rows
			// are read.
			for (int j = 0; j < tempInt.length; j++) {
				String myStr = String.valueOf(tempInt[j]);//riskType
				cur = logSql.query(myStr);
				if (cur.getCount() != 0) {
					PostIllicitLog postLog = new PostIllicitLog();
					if (cur.moveToFirst()) {
						int tempprocetime = cur.getColumnIndex("procetime");
						int tempappStatus = cur.getColumnIndex("appid");
						int tempciperequipmentid = cur.getColumnIndex("ciperequipmentid");
						int tempserialnumber = cur.getColumnIndex("serialnumber");
						procetime = cur.getString(tempprocetime);

						appId = cur.getString(tempappStatus).trim();

						if (appId == null || "".equals(appId)) {
							appId = "";
						} else {
							// Non-empty IDs are passed through EncryptionUtil.symmAlgorithmSYMSM4
							// with EncryptionUtil.secretKey before upload, and empty ones are sent
							// as "".
							appId = EncryptionUtil.symmAlgorithmSYMSM4(mContext, EncryptionUtil.secretKey.getBytes(), appId);
						}

						ciperequipmentid = cur.getString(tempciperequipmentid).trim();
						if (ciperequipmentid == null || "".equals(ciperequipmentid)) {
							ciperequipmentid = "";
						} else {
							ciperequipmentid = EncryptionUtil.symmAlgorithmSYMSM4(mContext, EncryptionUtil.secretKey.getBytes(), ciperequipmentid);
						}
						serialnumber = cur.getString(tempserialnumber).trim();
						if (serialnumber == null || "".equals(serialnumber)) {
							serialnumber = "";
						} else {
							serialnumber = EncryptionUtil.symmAlgorithmSYMSM4(mContext, EncryptionUtil.secretKey.getBytes(), serialnumber);
						}
						postLog.setRiskType(myStr);
						postLog.setAppID(appId);
						postLog.setCipherEquipmentID(ciperequipmentid);
						postLog.setSerialNumber(serialnumber);
					}
					String endTime = null;
					// The last row gives the end time, and the row count gives the number of
					// events.
					if (cur.moveToLast()) {
						int endtemprocetime = cur.getColumnIndex("procetime");
						endTime = cur.getString(endtemprocetime);
					}
					// 时间差不足一分钟时按1分钟计算频率
					int nuber = cur.getCount();
					// The pattern must match getCurTime, which wrote these timestamps.
					SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					Date startDate = null;
					Date endDate = null;
					try{
						Date d1 = dateformat1.parse(procetime);
						startDate = d1;
						GetLog.ShowLog(TAG, "开始时间：" + startDate.toString(), "D");

				        Date d2 = dateformat1.parse(endTime);
				        endDate = d2;
						GetLog.ShowLog(TAG, "结束时间：" + endDate.toString(), "D");
					}  catch (ParseException e) {
						GetLog.ShowLog(TAG, "format time error:"+e.getMessage(), "D");
			    }

				       long diff = startDate.getTime();
				       // Elapsed whole minutes, taken modulo 60, with a floor of 1. For example,
				       // 10 records spanning 150 seconds give 150000 / 60000 = 2, so the frequency
				       // is 10 / 2 = 5. A span under a minute gives 0, which is raised to 1.
				       long minuter = (endDate.getTime() - diff)/60000%60;

				       if (minuter <= 0)
				       {
				    	   minuter = 1;
				       }
					try
					{
						// Integer division, so for example 7 events over 2 minutes report "3".
						postLog.setFrequency(Long.toString(nuber/minuter));
						list.add(postLog);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cur.close();

			}
			// The request ID is sized by appID, and the device ID is recomputed for the request.
			String randomID = SIDUnique.getSIDUnique(appID.length());
			postIllicitLog = delegate.postIllicitLog(randomID, mTestAppFlag, appID,list,getCiperDeviceId(mContext));
			int iResult = postIllicitLog.getNetResult();
			GetLog.ShowLog(TAG, "postLogsReq AgentNet.Request = " + iResult,"V");
			if (iResult == 200) {

				mResult = ResultUtil.resultCheck(postIllicitLog.getHeadResult());

				if (mResult == 0) {
					mResult = ResultUtil.businessCheck(postIllicitLog
							.getBusinessCode());
					// Records are deleted only after both the head and the business checks pass;
					// otherwise they stay for the next upload.
					if(mResult ==0){
						// 上传成功后删除数据库内容
						logSql.deleteRecord();
					}
				}

			}
		}
		// The group cursor is closed on every path after the first query, and the log store is
		// closed before returning.
		if (c != null) {
			c.close();
		}
		logSql.closeDB();
		GetLog.ShowLog(TAG, "postLogsReq iResult = " + mResult,"V");
		return mResult;
	}

	/**
	 * 安全策略同步
	 *
	 * @return 同步结果模型，获取sim卡信息失败时返回null
	 */
	public SecurityPolicySynModel securityPolicySynReq(String appId, boolean isForce, String policySynVersion) {
		// Registers the device's policy state with the platform. On success it saves the cipher
		// equipment ID, applies the destroy rule and stores the out-of-date container list. SIM
		// cores fall back to the ICCID when no device ID is saved yet, and a missing ICCID returns
		// null with mResult -36. Otherwise the model is returned even after a failure, so callers
		// can inspect it.
		delegate = new NetDelegate(mContext, mCore, "", mPlatformIp, mPlatformTimeout);
		mResult = 0;
		String cid = getCiperDeviceId(mContext);
		// On non-SIM cores a missing device ID is sent as null, which is the normal case before
		// the first successful sync.
		if ((cid == null || cid.equals("")) && coreType == 2) {
			cid = mSysInfo.getSimIccid();
			if (cid == null) {
				mResult = -36;
				GetLog.ShowLog(TAG, "init error:" + mResult, "E");
				return null;
			}
		}
		GetLog.ShowLog(TAG, "initService,ciperDeviceId =" + cid, "D");
		String randomID = SIDUnique.getSIDUnique(appId.length());
		SecurityPolicySynModel secutityModel = delegate.securityPolicySyn(randomID, mTestAppFlag, appId, cid, isForce,
				coreType, policySynVersion);
		int iResult = secutityModel.getNetResult();
		GetLog.ShowLog(TAG, "securityPolicySynReq AgentNet.Request = " + iResult, "V");
		if (iResult == 200) {
			mResult = ResultUtil.resultCheck(secutityModel.getHeadResult());
			if (mResult == 0) {
				mResult = ResultUtil.businessCheck(secutityModel.getBusinessCode());
				if (mResult == 0) {
					String appStatus = secutityModel.getmAppStatus();
					String cipherEquipmentStatus = secutityModel.getmCipherEquipmentStatus();
					String devStatus = secutityModel.getmDevStatus();
					String cipherEquipmentID = secutityModel.getmCipherEquipmentID();
					// 用设备密钥加密保存CipherEquipmentID
					if (cipherEquipmentID != null) {
						byte[] idBytes = cipherEquipmentID.getBytes();
						String imei = mSysInfo.getIMEI();
						if (imei != null) {
							String phoneId = getSysmKey(imei);
							if (phoneId != null) {
								// Encrypts with the same arguments that getCiperDeviceId decrypts
								// with: 201, 111, a zero IV and the IMEI-derived key.
								byte[] encrypted = mCore.SymEncrypt(201, 111, new byte[16], phoneId.getBytes(), idBytes);
								if (encrypted != null) {
									String encryptedBase64 = Base64.encodeToString(encrypted, Base64Type);
									if (encryptedBase64 != null) {
										// Replaces any earlier saved value, so the newest
										// platform-assigned ID wins.
										AgentSettingsUtil.setCiperDeviceIdSM4(mContext, encryptedBase64);
									}
								}
							}
						}
					}
					// 任一状态为3时销毁所有密钥和证书
					if (cipherEquipmentStatus.equals("3") || devStatus.equals("3") || appStatus.equals("3")) {
						mCore.DestroyAllKeys();
						AgentSettingsUtil.deleteAllCerts(mContext);
						AgentSettingsUtil.unSetUsermCertificate(mContext);
					}
					// Saved on every successful sync, whether or not anything was destroyed.
					AgentSettingsUtil.setOutOfDateContainers(mContext, secutityModel.getmOutOfDataContainers());
				}
			}
		} else {
			mResult = ResultUtil.NetResultCheck(iResult);
		}
		GetLog.ShowLog(TAG, "securityPolicySyn iResult = " + mResult, "V");
		return secutityModel;
	}


	/**
	 * 获取当前时间
	 * @return 格式为yyyyMMddHHmmssSSS的时间串
	 */
	private String getCurTime() {
		String procetime = "";
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// A 17-digit timestamp down to milliseconds, for example 20240131235959123 style.
		// postLogsReq parses it back with the same pattern.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		procetime = df.format(curDate);
		return procetime;
	}

	public static String getEncryptCertTag(String appId,String cid, String containerId) {
		// Plain concatenation with no separator. For example, appId "app", cid "cid" and container
		// "c1" give "appcidc1encrypt". A null part becomes the text "null".
		return appId+cid+containerId+"encrypt";
	}
	public static String getSigCertTag(String appId,String cid, String containerId) {
		// Uses the 3-character "sig" suffix that getContainerIdList strips to recover container
		// IDs.
		return appId+cid+containerId+"sig";
	}

    /**
     * 检测当前app是否合法
     * @param position   1-checkApp 2-checkCbApp
     * @param algorithm  算法类型
     * @param appId      注册应用接口传入的appid
     * @param containerId 容器标识
     * @param caller     调用者标识
     * @return    0 成功 -27 验证错误
     */
    public int checkApp(int position, int algorithm, String appId, String containerId, String caller)
    {
    	int resultCode = 0;
    	int temp =  0;
		// The core checks the calling app for this position, algorithm, caller and container.
		temp = mCore.CheckApp(position, algorithm,caller,containerId);
	 	GetLog.ShowLog(TAG, "jni;第三方应用认证，Agent验证调用者返回结果："+temp, "D");
	 	
    	resultCode = ResultUtil.CoreComponentResultCheck(temp);

		String deviceID = getDeviceId();
		if (deviceID == null) {
			// 获取手机信息失败
			return -20;
		} else {
			// As in initService, both 0 and -24 count as success. Any other result writes a risk
			// record of type "1" and returns -27.
			if (resultCode == 0 || resultCode == -24) {
				return 0;
			} else {
				GetLog.ShowLog(TAG,
						"init error init_resultCode is :" + resultCode,
						"E");
				String procetime = getCurTime();
				String cid = getCiperDeviceId(mContext);
				logSql.insertRecord("1", procetime, appId, cid, deviceID);
				logSql.closeDB();
				GetLog.ShowLog(TAG, "checkApp,风控事件3", "V");
				return -27;
			}

		}
    }  

	/**
	 * 数字信封解析
	 * @return 解析得到的密文，失败返回null
	 */
    public String digitalEnvelopeAnalysis(String appid,String cid ,String datasrc,String containerId,String deviceId)
	{
		// Asks the platform to process an envelope, using the existing delegate field. The
		// ciphertext is returned when the status is 200 and the head check passes; the business
		// code is not examined. Otherwise null is returned, and mResult changes only on the head
		// check.
		String randomInstance = SIDUnique.getSIDUnique(appid.length());
		DigitalEnvelopeAnalysis digitalEnvelopeAnalysis = delegate.digitalEnvelopeAnalysis(mContext, randomInstance,
				mTestAppFlag, appid,cid, datasrc,containerId,deviceId);
		//获取网络返回的结果码
        int iResult = digitalEnvelopeAnalysis.getNetResult();
		GetLog.ShowLog(TAG, "SendApplyCertRequest AgentNet.Request = "+ iResult, "V");
		if (iResult == 200) {
			//获取返回头码
			mResult = ResultUtil.resultCheck(digitalEnvelopeAnalysis.getHeadResult());

			if (mResult == 0) {
				return digitalEnvelopeAnalysis.getCiphertext();

			}
		}
		return null;
	}

    /**
     * 文件对称加密接口
     * @param algorithm
     * @param sourcefile 处理前的文件
     * @param destPath 处理后文件
     * @param key 密钥
     * @param isDel 处理后是否删除源文件
     * @return 错误码
     */
    public int fileEncrypt(int algorithm,String sourcefile, String destPath,byte[] key,boolean isDel) {

        int result;

        // 入参检查
        if (sourcefile == null || sourcefile.equals("") || destPath == null || destPath.equals("") || key == null || key.equals("")) {
            mResult = -3;
            result = mResult;
        } else if (!(new File(sourcefile)).exists())// 判断文件是否存在
        {
            mResult = -15;
            result = mResult;
        } else {
            GetLog.ShowLog(TAG, "fileEncrypt,filePath=" + sourcefile
                    + ",encryptPath = " + destPath, "D");
            SymmAlgorithm cipher = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);
            try {
                // Reads the whole file into memory sized by available(), which for a local file
                // gives its remaining length. It is then encrypted in one call and written to
                // destPath.
                FileInputStream encFis = new FileInputStream(sourcefile);
                // 创建一个与文件大小一样的数组
                byte[] nlenSrc = new byte[encFis.available()];
                encFis.read(nlenSrc);
                byte[] resultSrc = cipher.encrypt(key,nlenSrc);
                FileOutputStream keyDst = new FileOutputStream(destPath);
                keyDst.write(resultSrc);
                encFis.close();
                keyDst.close();
                // The source is deleted only after the output is written and closed, so an
                // exception earlier leaves it in place.
                if(isDel)
                    (new File(sourcefile)).delete();
                mResult = 0;
                result = mResult;
            } catch (FileNotFoundException e) {
                GetLog.ShowLog(TAG, "encrypt file error,error message:" + e.getMessage(),
                        "D");
                mResult = -15;
                result = mResult;
            } catch (Exception e) {
                GetLog.ShowLog(TAG, "encrypt file error,error message:" + e.getMessage(),
                        "D");
                mResult = -2;
                result = mResult;
            }
        }
        return result;
    }

    /**
     * 文件对称解密接口
     * @param algorithm
     * @param sourcefile 处理前的文件
     * @param destPath 处理后文件
     * @param key 密钥
     * @param isDel 处理后是否删除源文件
     * @return 错误码
     */
    public int fileDecrypt(int algorithm, String sourcefile,String destPath, byte[] key, boolean isDel) {
        int result;
        // 入参检查
        if (destPath == null || destPath.equals("") || sourcefile == null || sourcefile.equals("") || key == null || key.equals("")) {
            mResult = -3;
            result = mResult;
        }
        // 判断文件是否存在
        else if (!(new File(sourcefile)).exists()) {
            mResult = -15;
            result = mResult;
        } else {
            GetLog.ShowLog(TAG, "fileEncrypt,encryptPath=" + sourcefile + ",rsPath = " + destPath, "D");
            FileInputStream encFis;
            SymmAlgorithm cipher = AlgorithmFactory.getSymmAlgorithm(algorithm,mContext);

            try {
                // Same whole-file read and single-call processing as fileEncrypt, decrypting with
                // the same key.
                encFis = new FileInputStream(sourcefile);
                // 创建一个与文件大小一样的数组
                byte[] nlenSrc = new byte[encFis.available()];
                encFis.read(nlenSrc);
                byte[] resultSrc = cipher.decrypt(key, nlenSrc);
                FileOutputStream keyDst = new FileOutputStream(destPath);
                keyDst.write(resultSrc);
                encFis.close();
                keyDst.close();
                if (isDel)
                    (new File(sourcefile)).delete();
                mResult = 0;
                result = mResult;
            } catch (FileNotFoundException e) {
                GetLog.ShowLog(TAG, "encrypt file error,error message:" + e.getMessage(), "D");
                mResult = -15;
                result = mResult;
            } catch (Exception e) {
                GetLog.ShowLog(TAG, "encrypt file error,error message:" + e.getMessage(), "D");
                mResult = -2;
                result = mResult;
            }
        }
        return result;
    }
    
    /**
     * 擦除证书请求
     * @param appId App自定义id
     * @return 错误码
     */
    public ResultVo eraserCertStatusReq(String appId, String containerId,String eraseflaf)
    {
    	
    	// Asks the platform to erase certificates with the given erase flag. A given container's
    	// signing certificate is cleared locally, and its serial number is read and logged. An
    	// empty container ID deletes every stored certificate. Only the request ID and the flag go
    	// into the model, and risk record "10" is written as for a status update.
    	delegate = new NetDelegate(mContext, mCore, "", mPlatformIp, mPlatformTimeout);
		mResult = 0;
		ResultVo mresultVo = new ResultVo();
		// No null check is made here; a null device ID becomes "null" inside the tag and is sent
		// as is.
		String cid = getCiperDeviceId(mContext);
		String certSN = "";
		
		
		if (!"".equals(containerId)) {
			String sigCertTag = getSigCertTag(appId, cid, containerId);
			
			
			String certificate =  AgentSettingsUtil.getmCert(mContext, sigCertTag);
			// Cleared before the request, so the local copy is gone whatever the platform answers.
			AgentSettingsUtil.clearId(mContext, sigCertTag);
			GetLog.ShowLog(TAG, "sigCertTag:"+sigCertTag, "I");
			AgentSettingsUtil.clearId(mContext, sigCertTag);
			if ("".equals(certificate)) {
				mresultVo.setResultCode(-18);
				return mresultVo;
			} else {

				GetLog.ShowLog(TAG, "sigCert:"+certificate, "I");
				// 解析原证书的序列号
				CertInfo info = analysisCert(certificate.getBytes());
				certSN = info.getCertSN();
				GetLog.ShowLog(TAG, "certSN:"+certSN, "I");
			}

		} else {
			// containerId为"",则是对该设备上所有证书的管理
			GetLog.ShowLog(TAG, "删除证书开始:", "D");
			AgentSettingsUtil.deleteAllCerts(mContext);
			GetLog.ShowLog(TAG, "删除证书结束:", "D");
		}
		
		String randomID = SIDUnique.getSIDUnique(appId.length());
		GetLog.ShowLog(TAG, "擦除组参"+randomID, "E");
		GetLog.ShowLog(TAG, "擦除组参"+mCore, "E");
		GetLog.ShowLog(TAG, "擦除组参"+eraseflaf, "E");

		// The model receives only the request ID, the context, the core and the erase flag.
		EraseCertModel eraseCertStatusRequest = new EraseCertModel( randomID, mContext, mCore, eraseflaf);
		delegate.sendReq(appId, eraseCertStatusRequest,cid);
		//获取网络返回的结果码
		int iResult = eraseCertStatusRequest.getNetResult();
		GetLog.ShowLog(TAG, "擦除同步返回 AgentNet.Request = "+iResult, "E");
		mresultVo.setCipherDeviceId(cid);
		
		if (iResult == 200) {
			//获取返回头码
			mResult = ResultUtil.resultCheck(eraseCertStatusRequest.getHeadResult());
			if (mResult == 0) {
				mResult = ResultUtil.businessCheck(eraseCertStatusRequest.getBusinessCode());

			}
		} else {

			mResult = ResultUtil.NetResultCheck(iResult);

		}
		String procetime = getCurTime();
		logSql.insertRecord("10", procetime, checkAppId, cid, getDeviceId());
		logSql.closeDB();
		mresultVo.setResultCode(mResult); // 返回详细的错误码
		GetLog.ShowLog(TAG, "eraserCertStatusReq iResult = "+mResult, "E");
		return mresultVo;
    }

	public byte[] GetSM1KeyFromGZStructure(String cert, int beginPos, byte[] symTag, String containerId) {
		// Pass-through to the core: the key structure is read from cert starting at beginPos.
		return mCore.GetSM1KeyFromGZStructure(cert,beginPos,symTag,containerId);
	}

	public byte[] GetSymKeyFromEnvelope(String envelopeData, int cryptAlg, byte[] symKeyTag, String containerId) {
		// Delegates to the core's GetSM1KeyFromGMStructure with the same arguments in the same
		// order.
		return mCore.GetSM1KeyFromGMStructure(envelopeData,cryptAlg,symKeyTag,containerId);
	}

	public byte[] GetSM1KeyFromDeAnStructure(String keyEnvelope, int cryptAlg, byte[] symKeyTag, String containerId) {
		// Pass-through to the core with the envelope, the algorithm, the key tag and the
		// container.
		return mCore.GetSM1KeyFromDeAnStructure(keyEnvelope,cryptAlg,symKeyTag,containerId);
	}

	public byte[] GetSM1KeyFromGuangDongStructure(String struct, int cryptoAlgId, byte[] symKeyTag, String containerId) {
		// Uses the same core routine as GetSM1KeyFromDeAnStructure.
		return mCore.GetSM1KeyFromDeAnStructure(struct, cryptoAlgId, symKeyTag, containerId);
	}

	public byte[] GetSM1KeyFromP7Structure(String digitEnvelope, int cryptoAlgId, byte[] symKeyTag, String containerId) {
		// Pass-through to the core's PKCS#7 envelope reader for the given container.
		return mCore.GetSM1KeyFromP7Structure(digitEnvelope, cryptoAlgId, symKeyTag, containerId);
	}

	/**
	 * Null content or signature returns null without calling the core. The core's first parameter
	 * is the one signatureP7 fills with the decoded signing certificate.
	 */
	public byte[] MakeDetachPKCS7(byte[] content,byte[] signature) {

		if ((content == null) || (signature == null))
			return null;

		return mCore.MakeDetachPKCS7(content, signature);
	}

	public byte[] GetSM1KeyFromQingDaoStructure(String struct, int cryptoAlgId, byte[] symKeyTag, String containerId) {
		// Pass-through to the core's routine of the same name.
		return mCore.GetSM1KeyFromQingDaoStructure(struct,cryptoAlgId,symKeyTag,containerId);
	}

	public byte[] GetSM1KeyFromJiangXiStructure(String struct, int cryptoAlgId, byte[] symKeyTag, String containerId) {
		// Pass-through to the core's routine of the same name.
		return mCore.GetSM1KeyFromJiangXiStructure(struct,cryptoAlgId,symKeyTag,containerId);
	}
}
