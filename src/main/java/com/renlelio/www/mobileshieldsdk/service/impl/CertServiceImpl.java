package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertByAuthVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.DownLoadCerResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ExtendCertDateResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.QueryCertResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ReApplyCertResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.UpdateCertResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.UpdateCertStatusResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.UpdateCertUserInfoResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.RoundProcessDialog;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * Singleton that routes certificate operations to implementations picked by the switch constants.
 * Much per-call state lives in fields, so every caller of the one instance shares it.
 */
public class CertServiceImpl implements CertService {

	private ResultVo resultVo;
	public static SecurePreOperate securePreOperate;
	private NetResultVo netResultVo;
	public static CertServiceImpl certServiceImpl;
	private static Context context;
	private ApplyCertSynResultVo applyCertSynResultVo;
	private ApplyCertByAuthVo applyCertByAuthVo;
	private QueryCertResultVo queryCertResultVo;
	private ExtendCertDateResultVo extendCertDateResultVo;
	private ReApplyCertResultVo certReissueResult;
	private UpdateCertResultVo updateCertResultVo;
	private DownLoadCerResultVo downLoadCerResultVo;
	private UpdateCertStatusResultVo updateCertStatusResultVo;
	private UpdateCertUserInfoResultVo updateCertUserInfoResultVo;
	private static ActivtyManager activtyManager;
	/**
	 * Static, so one dialog is shared by the instance and by dismissRoundProcessDialog.
	 */
	private static RoundProcessDialog roundProcessDialogloding = new RoundProcessDialog();
	private static CertResultVo certResultVo = new CertResultVo();

	private User user;
	private String serialNo;
	private Enterprise enterprise;

	private static String pin;
	private String businessUserID;
	private String equipmentID;
	private String encryptedPrivateKey;
	private String encryptCert;
	private String signatureCert;
	private int algorithm;
	private int synAlgorithm;
	private String netSwitch = ConstantPartOfURL.net_switch;
	private String viewSwitch = ConstantPartOfURL.view_switch;
	private String sdkSwitch = ConstantPartOfURL.sdk_switch;

	private ServiceFactory serviceFactory;
	// 对外接口
	private ExternalITFService externalITFService;
	// sdk业务
	private SecuritySDKService securitySDKService;
	// 页面
	private ViewService viewService;
	private NetResultVo netResult;
	private String FLAG;
	private String signatureAlg;
	private String encryptKeyType;
	private String pubkey;
	private String sign_alg;
	private String AlgFlag;
	private String csr;
	
	private String csralgorithm;
	private String businessCode;
	private int certType;
	private String systemTime;
	private String issuerDN = "";
	private String subjectDN;
	private String subject = "";
	private String notBefore;
	private String notAfter;
	private String containerId;
	private String issuer;
	private int month;
	private String startDate;
	private String endDate;
	private String issuerou;
	private String issueroucn;
	private String issuers;
	private String issuerl;
	private String issuero;
	private String issuerc;
	private String usercn;
	private String userou;
	private String users;
	private String userl;
	private String usero;
	private String userc;
	private String SignCertSn;
	private String SignCertCn;
	private String user_mult;
	
	private String encCertPin;
	private String platformId;
	private String phone;


	/**
	 * The three switch values choose the network, SDK and view implementations once. Because the
	 * instance is cached, later changes to the constants do not reach it.
	 */
	private CertServiceImpl() {
		LogHelper.e("----三个开关--->>", netSwitch + ":" + viewSwitch + ":"
				+ sdkSwitch);
		serviceFactory = ServiceFactoryImpl.getInstance();
		LogHelper.e("----工厂--->>", ":" + serviceFactory + ":");
		externalITFService = serviceFactory.getExternalITFService(netSwitch);
		securitySDKService = serviceFactory.getSecuritySDKService(sdkSwitch);
		viewService = serviceFactory.getViewService(viewSwitch);
		LogHelper.e("----externalITFService--->>", ":" + externalITFService
				+ ":");
		LogHelper.e("----securitySDKService--->>", ":" + securitySDKService
				+ ":");
		LogHelper.e("----viewService--->>", ":" + viewService + ":");
		netResult = new NetResultVo();
	}

	/**
	 * Every call replaces the static context, which the init methods cast to callback interfaces.
	 * SecurePreOperate is built only from the context passed on the first call.
	 */
	public static CertServiceImpl getInstance(Context context) {
		CertServiceImpl.context = context;
		if (certServiceImpl == null)
			certServiceImpl = new CertServiceImpl();

		if (securePreOperate == null) {
			securePreOperate = new SecurePreOperate(context);
		}
		if (activtyManager == null) {
			activtyManager = ActivtyManager.getInstance();
		}

		return certServiceImpl;

	}

	/**
	 * Sets neither context nor securePreOperate, so PIN checks need getInstance(Context) to have
	 * run at least once.
	 */
	public static CertService getInstance() {

		if (certServiceImpl == null)
			certServiceImpl = new CertServiceImpl();
		return certServiceImpl;
	}

	/**
	 * 检查用户输入的PIN码
	 * 
	 * @param pin
	 * @return
	 */
	private NetResultVo checkPin(String pin) {

		// The failure count is kept per user under businessUserID + "pin". SDK code 0 gives "0"
		// and resets the count to 0. -13 gives "-20" and adds one. -50 gives "-23" and adds one.
		// Any other code, a null result or a thrown exception gives "-4".
		int inputPin = securePreOperate
				.getInputPinNum(businessUserID + "pin");

		NetResultVo resultVo2 = new NetResultVo();
		com.renlelio.SecureCredential.bean.ResultVo resultVo = null;
		try {

			resultVo = securitySDKService.checkPin(pin, businessUserID);

		} catch (Exception e) {
			e.printStackTrace();
			resultVo2.setResultCode("-4");
			resultVo2.setResultDesc("系统异常");

		}

		// A thrown exception leaves resultVo null, so this else branch also runs and sets the same
		// "-4" values again.
		if (null != resultVo) {

			// Adds one to the count read before the SDK call, so 3 becomes 4. The -13 branch
			// re-reads the stored count first.
			if (resultVo.getResultCode() == -50) {
				inputPin++;
				securePreOperate.setInputPinNum(businessUserID + "pin", inputPin);
				resultVo2.setResultCode("-23");
				resultVo2.setResultDesc("证书密码已锁");
			} else if (resultVo.getResultCode() == 0) {
				securePreOperate.setInputPinNum(businessUserID + "pin", 0);
				resultVo2.setResultCode("0");
				resultVo2.setResultDesc("验pin成功");
			} else if (resultVo.getResultCode() == -13) {
				int next = securePreOperate.getInputPinNum(businessUserID + "pin") + 1;
				securePreOperate.setInputPinNum(businessUserID + "pin", next);
				resultVo2.setResultCode("-20");
				resultVo2.setResultDesc("证书密码错误");
			} else {
				resultVo2.setResultCode("-4");
				resultVo2.setResultDesc("系统异常");
			}
		} else {
			resultVo2.setResultCode("-4");
			resultVo2.setResultDesc("系统异常");
		}
		return resultVo2;

	}

	/**
	 * 生成CSR
	 * 
	 * @param
	 * @return
	 */
	private void createCSR(final String csrSubject, ResultForShieldInterface resultMy) {

		// Any exception, including one from a null SDK result at the log line, reaches the
		// callback as "-13".
		try {
			LogHelper.e("------csrinput--1-------》", Variables.appId);
			LogHelper.e("------csrinput--2-------》", algorithm + "...");
			// Only a mask is logged in place of the PIN.
			LogHelper.e("------csrinput--3-------》", "******");
			LogHelper.e("------csrinput--4-------》", businessUserID);
			LogHelper.e("------csrinput--5-------》", csrSubject);
			// 调用sdk的生成csr接口
			com.renlelio.SecureCredential.bean.ResultVo resultVo = securitySDKService.generateCSR(Variables.appId,
					algorithm, pin, businessUserID, csrSubject,1);

			LogHelper.e("resultVo", resultVo.getResultCode() + "");
			LogHelper.e("resultVo", resultVo.getPublicKey() + "");

			if (resultVo.getResultCode() == 0) // 成功
			{

				// The value sent as pubkey is the CSR returned by getCsr.
				String publicKey = resultVo.getCsr();

				LogHelper.e("------------ publicKey---》", publicKey);

				// netResult is a shared field, so the callback receives the same object on every
				// call, still holding any values set earlier.
				netResult.setResultCode("0");
				netResult.setResultDesc("成功");
				netResult.setPubkey(publicKey);
				netResult.setEquipmentID(getFourRandom());
				resultMy.callback(netResult);

				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
						Variables.processName, "0", "", csrSubject, publicKey, "生成CSR成功");

			} else {

				LogHelper.e("生成CSR失败", null);
				netResult.setResultCode("-13");
				netResult.setResultDesc("生成CSR失败!");
				resultMy.callback(netResult);

				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
						Variables.processName, "1", "", csrSubject, resultVo.getResultCode() + "", "生成CSR失败");
			}

		} catch (Exception e) {
			e.printStackTrace();

			netResult.setResultCode("-13");
			netResult.setResultDesc("生成CSR失败");
			resultMy.callback(netResult);

			ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
					Variables.processName, "1", "", csrSubject, "生成CSR失败(catch异常)", "生成CSR失败");
		}

	}

	/**
	 * Same flow as createCSR, but it passes an empty user ID and reports success and failure
	 * through separate callbacks.
	 */
	private void createCSRNEW(String csrSubject, final ExternalITFServiceNormalImpl.NetResult result) {

		try {
			LogHelper.e("------csrinput--1-------》", Variables.appId);
			LogHelper.e("------csrinput--2-------》", algorithm + "...");
			LogHelper.e("------csrinput--3-------》", "******");
			LogHelper.e("------csrinput--4-------》", businessUserID);
			LogHelper.e("------csrinput--5-------》", csrSubject);
			// 调用sdk的生成csr接口
			com.renlelio.SecureCredential.bean.ResultVo resultVo = securitySDKService.generateCSR(Variables.appId,
					algorithm, pin, "", csrSubject,1);

			// Stored before the result code is checked, so a failed generation still overwrites
			// containerId.
			containerId = resultVo.getContainerId();

			LogHelper.e("resultVo", resultVo.getResultCode() + "");

			if (resultVo.getResultCode() == 0) // 成功
			{

				String publicKey = resultVo.getCsr();

				LogHelper.e("------------ publicKey---》", publicKey);

				netResult.setResultCode("0");
				netResult.setResultDesc("成功");
				netResult.setPubkey(publicKey);
				result.getSuccessResult(netResult);
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
						Variables.processName, "0", "", csrSubject, publicKey, "生成CSR成功");
			} else {
				LogHelper.e("生成CSR失败", null);
				netResult.setResultCode("-13");
				netResult.setResultDesc("生成CSR失败!");
				result.getFailResult(netResult);
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
						Variables.processName, "1", "", csrSubject, resultVo.getResultCode() + "", "生成CSR失败");
			}

		} catch (Exception e) {
			e.printStackTrace();

			netResult.setResultCode("-13");
			netResult.setResultDesc("生成CSR失败");
			result.getFailResult(netResult);

			ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
					Variables.processName, "1", "", csrSubject, "生成CSR失败(catch异常)", "生成CSR失败");
		}

	}

	/**
	 * 关闭进度框并结束所有Activity
	 */
	private void processFinish(Context context) {
		// The dialog is dismissed before all activities are finished.
		roundProcessDialogloding.dissmissProcessDialog(context);
		activtyManager.finishAllActivity();
	}

	public static void dismissRoundProcessDialog(Context context) {
		roundProcessDialogloding.dissmissProcessDialog(context);

	}

	/**
	 * Each init method casts the current static context to a callback interface. A context that
	 * does not implement that interface throws ClassCastException.
	 */
	private void initApplyCertByDownLoad() {
		downLoadCerResultVo = (DownLoadCerResultVo) context;

	}

	private void initApplyCertByPhone() {
		applyCertByAuthVo = (ApplyCertByAuthVo) context;

	}

	private void initupdateCertStatus() {
		updateCertStatusResultVo = (UpdateCertStatusResultVo) context;

	}

	private void initUpdateCertUserInfo() {
		updateCertUserInfoResultVo = (UpdateCertUserInfoResultVo) context;
	}

	private void initApplyCertByAuthVo() {
		applyCertByAuthVo = (ApplyCertByAuthVo) context;
	}

	private void initExtendCert() {
		extendCertDateResultVo = (ExtendCertDateResultVo) context;
	}

	private void initQueryCert() {
		queryCertResultVo = (QueryCertResultVo) context;

	}

}
