/*
 * Drives certificate work for one shared singleton: applying for personal and enterprise
 * certificates, downloading, extending, reissuing, updating, changing status, editing user
 * details, making CSRs, importing and querying. Most public flows check their arguments, answer
 * bad input with result code "-3", and then run a chain of callback-driven externalITFService
 * calls, usually SDK version, SDK init, platform code, login or registration, and a business
 * query, before PIN or identity screens from viewService. Failure branches pass their NetResultVo
 * to the caller's callback and mostly call processFinish. Inputs live in instance, static and
 * Variables fields, so overlapping flows overwrite each other's state.
 */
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
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ReviewActivityInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinByAuthVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import android.widget.Toast;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl.NetResult;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.InputActivationCodeVo;
import com.renlelio.www.mobileshieldsdk.util.SystemInfoUtil;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import com.renlelio.www.mobileshieldsdk.util.Util;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CommonResultVo;
import com.renlelio.www.mobileshieldsdk.util.CertTimeCheck;

/**
 * Implements CertService as a singleton that can only be reached through the two getInstance
 * methods, because the constructor is private. Per-call inputs such as the IDs, the user and the
 * flag are stored on the instance, so that the nested callbacks of each flow can still read them
 * long after the public method has returned.
 */
public class CertServiceImpl implements CertService {

	/**
	 * Shared ResultVo reused by returnResultForDownLoadCer, returnResultForUpdate,
	 * returnResultForUpdateCertStatus and returnResultForUpdateCertUserInfo. Each of them
	 * overwrites the code and description and hands the same object to a different listener, so a
	 * listener that keeps the reference will see the values written by the next of these calls.
	 */
	private ResultVo resultVo = new ResultVo();
	/**
	 * Public and static; every applyCert call that passes validation replaces it with a new
	 * instance.
	 *
	 * Static and replaced on every successful initial check. The storage step after
	 * createEnterprise writes through whichever instance is current at that moment.
	 *
	 * Static and read without a null check at the start of updateCertStatus, so it must be
	 * assigned first.
	 */
	public static SecurePreOperate securePreOperate;
	/**
	 * Last validation or import result written by several flows. Local variables and callback
	 * parameters named netResultVo shadow it in many of the nested callbacks. reApplyCert replaces
	 * it with a fresh object at its start and later reuses that same object for its "2" answer
	 * when a certificate is already on the device.
	 */
	private NetResultVo netResultVo;
	/**
	 * The single instance, created on the first call to either getInstance method and returned
	 * unchanged by every later call.
	 */
	public static CertServiceImpl certServiceImpl;
	/**
	 * Static, and read by the callbacks long after the query call has returned. The PIN dialogs
	 * are started from this context, not from the context each callback receives.
	 *
	 * Static, so every instance shares it. The dialogs, SecurePreOperate and SystemInfoUtil in the
	 * flows below all use this context, except in the PIN dialog branch of applyCertByAuth.
	 *
	 * This context is static, so every instance shows and closes its dialogs and reads the IMEI
	 * through the same context.
	 *
	 * Static, so it is shared by every instance. Each callback in the chains closes the dialog
	 * through this context.
	 *
	 * This is static, so every instance shares one context. The dialog and registration calls all
	 * use it.
	 *
	 * Static, so all instances share it. The dialog and processFinish both use this context.
	 */
	private static Context context;
	private ApplyCertSynResultVo applyCertSynResultVo;
	private ApplyCertByAuthVo applyCertByAuthVo;
	/**
	 * Assigned only by initQueryCert, which casts the static context; returnResultForQuery calls
	 * through it, so initQueryCert has to run before queryCertResult is used.
	 */
	private QueryCertResultVo queryCertResultVo;
	/**
	 * Assigned by initExtendCert from the static context; returnResultForExtend calls through it,
	 * which makes initExtendCert a precondition of extendResult.
	 */
	private ExtendCertDateResultVo extendCertDateResultVo;
	private ReApplyCertResultVo certReissueResult;
	private UpdateCertResultVo updateCertResultVo;
	/**
	 * Assigned by initApplyCertByDownLoad; ResultForDownLoad reaches it through
	 * returnResultForDownLoadCer, so the init call must come first.
	 */
	private DownLoadCerResultVo downLoadCerResultVo;
	/**
	 * Assigned by initupdateCertStatus and read by returnResultForUpdateCertStatus, which
	 * updateCertStatusResult calls.
	 */
	private UpdateCertStatusResultVo updateCertStatusResultVo;
	/**
	 * Assigned by initUpdateCertUserInfo and read by returnResultForUpdateCertUserInfo, which
	 * updateCertUserInfoResult calls.
	 */
	private UpdateCertUserInfoResultVo updateCertUserInfoResultVo;
	/**
	 * Set once by getInstance(Context) and never by getInstance(). processFinish calls
	 * finishAllActivity on it, so any flow that reaches processFinish depends on
	 * getInstance(Context) having run at least once; otherwise the call dereferences null.
	 */
	private static ActivtyManager activtyManager;
	/**
	 * Static, so one dialog is shared by the instance and by dismissRoundProcessDialog.
	 *
	 * One dialog is shared by all instances. Showing or dismissing it from any instance acts on
	 * the same dialog.
	 */
	private static RoundProcessDialog roundProcessDialogloding = new RoundProcessDialog();
	// 查询证书的信息集合
	private static CertResultVo certResultVo = new CertResultVo();

	/**
	 * Personal applicant from the latest applyCert(User), generateCSR or updateCertUserInfo call.
	 * queryBusiness reads its identity and address fields when it builds the application request,
	 * so applyCert(User) must store it before queryBusiness is reached.
	 */
	private User user;
	/**
	 * Serial number stored by applyCertByAuth; the same value is copied to Variables.serialNo in
	 * that method.
	 */
	private String serialNo;
	/**
	 * Enterprise stored by the enterprise applyCert overload once its arguments pass validation.
	 */
	private Enterprise enterprise;

	/**
	 * Static, so a value stored through CertServiceImpl.pin is shared by every instance. The pin
	 * parameters of the query methods below hide this field.
	 *
	 * Static, so the value is shared by every instance.
	 *
	 * Static, so every instance shares it and the latest entry from the PIN dialog replaces any
	 * earlier one.
	 */
	private static String pin;
	// 业务标识
	private String businessUserID;
	/**
	 * Equipment ID returned after an application or a CSR registration. It prefixes the storage
	 * keys for the algorithm, platform ID, container ID and user tag, and the importCertInfo
	 * overload that takes an equipment ID builds its algorithm lookup key from this field rather
	 * than from its argument.
	 */
	private String equipmentID;
	private String encryptedPrivateKey;
	private String encryptCert;
	private String signatureCert;
	/**
	 * Numeric algorithm, 101, 102 or 103 after the checks that guard it. createCSR and
	 * createCSRNEW pass it to the SDK's generateCSR, and the importCertInfo overload without an
	 * algorithm argument imports with whatever value the most recent flow left here.
	 */
	private int algorithm;
	private int synAlgorithm;
	/**
	 * The three switch values are read from ConstantPartOfURL when the instance is built and
	 * handed to the factory in the constructor, which uses them to pick the network, view and SDK
	 * service implementations. Changing these fields afterwards does not swap the services already
	 * chosen.
	 */
	private String netSwitch = ConstantPartOfURL.net_switch;
	private String viewSwitch = ConstantPartOfURL.view_switch;
	private String sdkSwitch = ConstantPartOfURL.sdk_switch;

	/**
	 * Factory kept after construction; queryCert asks it again for an SDK service with
	 * ConstantPartOfURL.sdk_switch instead of using the securitySDKService field.
	 */
	private ServiceFactory serviceFactory;
	// 对外接口
	//对外接口调用方法的实现类
	private ExternalITFService externalITFService;
	// sdk业务
	//对内部方法的实现类
	private SecuritySDKService securitySDKService;
	// 页面
	/**
	 * View层Service接口 ,根据需要调用这里面的方法,显示界面上的UI
	 */
	private ViewService viewService;
	/**
	 * Shared result reused by createCSR, createCSRNEW and the argument checks of applyCertByPhone.
	 * Each use sets the code and description, but fields that the current use does not set, such
	 * as pubkey or equipmentID, keep the values from an earlier call.
	 */
	private NetResultVo netResult;
	/**
	 * Flag handed to applyCertForActivity by queryBusiness. applyCert(User) stores its certDN
	 * here, applyCertByPhone its sysFlag and reApplyCert its Flag; checkCertReissue saves and
	 * returns a PFX at once only when this equals "1001", and otherwise goes through the review
	 * screen.
	 */
	private String FLAG;
	private String signatureAlg;
	private String encryptKeyType;
	private String pubkey;
	private String sign_alg;
	private String AlgFlag;
	private String csr;
	
	/**
	 * Algorithm string sent with the enterprise application. The enterprise applyCert overload
	 * fills it from its algorithm argument, while the two CSR flows that call initinalCheck fill
	 * it from the AlgFlag of that result.
	 */
	private String csralgorithm;
	// 业务编号
	private String businessCode;
	/**
	 * Operation type stored by updateCertStatus; its argument checks allow only 10, 20 or 30.
	 */
	private int certType;
	/**
	 * Server time taken from the userLogin result in updateCertStatus; CertTimeCheck later
	 * compares it with the certificate's notAfter value.
	 */
	private String systemTime;
	// 证书信息
	private String issuerDN = "";
	/**
	 * Set from the certificate's user string in queryCert only when that string is non-empty;
	 * otherwise the value from an earlier query stays and is returned again.
	 */
	private String subjectDN;
	/**
	 * Builds the CSR subject as "attribute,value;" pairs. It is reset to "" only after createCSR
	 * is called, so text left over from an earlier call stays at the front of the next subject.
	 *
	 * Builds up across the identity-audit callback with "+", so it must start empty. It is reset
	 * after each CSR creation to keep the next request from inheriting old fields.
	 */
	private String subject = "";
	/**
	 * The certificate detail fields in this block are overwritten on each successful queryCert and
	 * read back only within that same call, after the signing certificate has been parsed.
	 */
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
	/**
	 * Serial number recorded by updateCertStatus from the parsed local signing certificate before
	 * the expiry test.
	 */
	private String SignCertSn;
	/**
	 * Set by extendCertDate to getCertSN of the parsed signing certificate; the extension request
	 * itself does not send it.
	 */
	private String SignCertCn;
	private String user_mult;
	
	private String encCertPin;
	/**
	 * Platform ID from the initinalCheck result. It is later sent with the enterprise application
	 * or the CSR registration and stored under the equipmentID + businessUserID + "PlatformId"
	 * key.
	 */
	private String platformId;
	private String phone;


	/**
	 * Private, so only the getInstance methods create the object. The three switch fields are
	 * already set here because field initialisers run before the constructor body, and the factory
	 * uses them to choose the network, SDK and view services.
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
		// The shared netResult is created once here and reused by every createCSR, createCSRNEW
		// and applyCertByPhone call for the life of the singleton.
		netResult = new NetResultVo();
	}

	public static CertServiceImpl getInstance(Context context) {
		// Stores the context on every call, even when the instance already exists, so the context
		// passed most recently is the one every flow uses for its dialogs, screens, storage
		// helpers and getIMEI lookups.
		CertServiceImpl.context = context;
		if (certServiceImpl == null)
			certServiceImpl = new CertServiceImpl();

		// The storage helper is created only on the first call and stays bound to that first
		// context; several flows later replace it with a helper built on the current static
		// context before writing to it.
		if (securePreOperate == null) {
			securePreOperate = new SecurePreOperate(context);
		}
		if (activtyManager == null) {
			activtyManager = ActivtyManager.getInstance();
		}

		// The same instance is returned for every context; only the static context changes between
		// calls.
		return certServiceImpl;

	}

	public static CertService getInstance() {

		// Returns the singleton without touching the context, storage helper or activity manager.
		// When this method runs before getInstance(Context), those statics stay null until the
		// other method is called.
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

		// The failed-attempt counter is kept per user under the key businessUserID + "pin" and is
		// read before the SDK check. This method only updates the counter; the locked state itself
		// comes from the SDK as code -50.
		int inputPin = securePreOperate
				.getInputPinNum(businessUserID + "pin");

		NetResultVo resultVo2 = new NetResultVo();
		com.renlelio.SecureCredential.bean.ResultVo resultVo = null;
		try {

			// Verification uses the businessUserID field, so the calling flow must have stored it
			// on the singleton before checkPin is called.
			resultVo = securitySDKService.checkPin(pin, businessUserID);

		} catch (Exception e) {
			// After an exception resultVo stays null, so the null branch below writes the same
			// "-4" code and description again; the answer is "-4" either way.
			e.printStackTrace();
			resultVo2.setResultCode("-4");
			resultVo2.setResultDesc("系统异常");

		}

		if (null != resultVo) {

			// SDK codes are mapped to this service's codes: -50 gives "-23" (PIN locked) and bumps
			// the counter, 0 gives "0" and resets it, -13 gives "-20" (wrong PIN) and bumps it,
			// and anything else gives "-4". Example: a stored count of 2 and an SDK answer of -13
			// store 3 and return "-20".
			if (resultVo.getResultCode() == -50) {
				// Increments the value read before the SDK call, while the -13 branch re-reads
				// storage first; both give the old count plus one when nothing else wrote the key
				// in between.
				inputPin++;
				securePreOperate.setInputPinNum(businessUserID + "pin", inputPin);
				resultVo2.setResultCode("-23");
				resultVo2.setResultDesc("证书密码已锁");
			} else if (resultVo.getResultCode() == 0) {
				// A correct PIN resets the counter to 0 for this user.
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

		// Uses the algorithm field, the static pin and businessUserID rather than parameters, so
		// callers store those first. queryBusinessForCreateCSR and
		// queryBusinessForCompanyCreateCSR set the static pin from the dialog, or rely on the
		// value the public method stored, just before calling here.
		try {
			LogHelper.e("------csrinput--1-------》", Variables.appId);
			LogHelper.e("------csrinput--2-------》", algorithm + "...");
			LogHelper.e("------csrinput--3-------》", "******");
			LogHelper.e("------csrinput--4-------》", businessUserID);
			LogHelper.e("------csrinput--5-------》", csrSubject);
			// 调用sdk的生成csr接口
			com.renlelio.SecureCredential.bean.ResultVo resultVo = securitySDKService.generateCSR(Variables.appId,
					algorithm, pin, businessUserID, csrSubject,1);

			// getResultCode is called before any null test, so a null SDK result ends in the catch
			// block below and is reported as "-13".
			LogHelper.e("resultVo", resultVo.getResultCode() + "");
			LogHelper.e("resultVo", resultVo.getPublicKey() + "");

			if (resultVo.getResultCode() == 0) // 成功
			{

				// The CSR text is returned to the caller in the pubkey field of the shared
				// netResult, not in a field of its own.
				String publicKey = resultVo.getCsr();

				LogHelper.e("------------ publicKey---》", publicKey);

				netResult.setResultCode("0");
				netResult.setResultDesc("成功");
				netResult.setPubkey(publicKey);
				// equipmentID here is generated locally by getFourRandom; createCSRNEW leaves this
				// field as it was.
				netResult.setEquipmentID(getFourRandom());
				resultMy.callback(netResult);

				// The audit entry uses the Variables copies of the business code and user ID, not
				// the instance fields, so it records whatever the last flow stored there.
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
						Variables.processName, "0", "", csrSubject, publicKey, "生成CSR成功");

			} else {

				LogHelper.e("生成CSR失败", null);
				// Any non-zero SDK code is reported as "-13"; the raw SDK code only reaches the
				// audit log below.
				netResult.setResultCode("-13");
				netResult.setResultDesc("生成CSR失败!");
				resultMy.callback(netResult);

				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
						Variables.processName, "1", "", csrSubject, resultVo.getResultCode() + "", "生成CSR失败");
			}

		} catch (Exception e) {
			// Any exception raised inside the try block ends here and is reported through the same
			// callback as "-13".
			e.printStackTrace();

			netResult.setResultCode("-13");
			netResult.setResultDesc("生成CSR失败");
			resultMy.callback(netResult);

			ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
					Variables.processName, "1", "", csrSubject, "生成CSR失败(catch异常)", "生成CSR失败");
		}

	}

	private void createCSRNEW(String csrSubject, final ExternalITFServiceNormalImpl.NetResult result) {

		// Same SDK call as createCSR, but with an empty user ID, and the outcome goes to a
		// NetResult so the caller chooses separate success and failure handling.
		try {
			LogHelper.e("------csrinput--1-------》", Variables.appId);
			LogHelper.e("------csrinput--2-------》", algorithm + "...");
			LogHelper.e("------csrinput--3-------》", "******");
			LogHelper.e("------csrinput--4-------》", businessUserID);
			LogHelper.e("------csrinput--5-------》", csrSubject);
			// 调用sdk的生成csr接口
			com.renlelio.SecureCredential.bean.ResultVo resultVo = securitySDKService.generateCSR(Variables.appId,
					algorithm, pin, "", csrSubject,1);

			// containerId is stored before the result code is checked, so it is overwritten even
			// when generation fails. csrUserCreate and createEnterprise read this field from
			// inside the success callback, which is why it has to be set before that callback
			// runs.
			containerId = resultVo.getContainerId();

			LogHelper.e("resultVo", resultVo.getResultCode() + "");

			if (resultVo.getResultCode() == 0) // 成功
			{

				String publicKey = resultVo.getCsr();

				LogHelper.e("------------ publicKey---》", publicKey);

				netResult.setResultCode("0");
				netResult.setResultDesc("成功");
				netResult.setPubkey(publicKey);
				// The callback runs before the audit entry and before this method returns; callers
				// that clear subject after the call therefore cannot change the CSR that was
				// already made from it.
				result.getSuccessResult(netResult);
				ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID,
						Variables.processName, "0", "", csrSubject, publicKey, "生成CSR成功");
			} else {
				LogHelper.e("生成CSR失败", null);
				netResult.setResultCode("-13");
				netResult.setResultDesc("生成CSR失败!");
				// A non-zero SDK code goes to getFailResult as "-13", with the raw code kept only
				// in the audit log.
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
		// Ends a flow in two steps: the shared dialog is dismissed with the given context, then
		// finishAllActivity is called on the static activity manager.
		roundProcessDialogloding.dissmissProcessDialog(context);
		activtyManager.finishAllActivity();
	}

	public static void dismissRoundProcessDialog(Context context) {
		// Static so callbacks can close the shared dialog on its own; unlike processFinish it
		// leaves the activity manager alone, and flows call it right before opening their next
		// screen.
		roundProcessDialogloding.dissmissProcessDialog(context);

	}

	private void initApplyCertByDownLoad() {
		// The static context must implement DownLoadCerResultVo; otherwise this cast throws
		// ClassCastException.
		downLoadCerResultVo = (DownLoadCerResultVo) context;

	}

	private void initApplyCertByPhone() {
		// Shares the applyCertByAuthVo field with initApplyCertByAuthVo, so whichever of the two
		// runs last decides the listener.
		applyCertByAuthVo = (ApplyCertByAuthVo) context;

	}

	private void initupdateCertStatus() {
		// The static context must implement UpdateCertStatusResultVo, or the cast throws
		// ClassCastException.
		updateCertStatusResultVo = (UpdateCertStatusResultVo) context;

	}

	private void initUpdateCertUserInfo() {
		// The static context must implement UpdateCertUserInfoResultVo, or the cast throws
		// ClassCastException.
		updateCertUserInfoResultVo = (UpdateCertUserInfoResultVo) context;
	}

	private void initApplyCertByAuthVo() {
		applyCertByAuthVo = (ApplyCertByAuthVo) context;
	}

	private void initExtendCert() {
		// The static context must implement ExtendCertDateResultVo, or the cast throws
		// ClassCastException.
		extendCertDateResultVo = (ExtendCertDateResultVo) context;
	}

	private void initQueryCert() {
		// The static context must implement QueryCertResultVo, or the cast throws
		// ClassCastException.
		queryCertResultVo = (QueryCertResultVo) context;

	}

	/*
	 * Certificate application flows: query the business, collect the user's PIN
	 * and subject details, and request or save the certificate.
	 */
	// 查询一般业务
	private void queryBusiness(
			final ResultForShieldInterface certServiceImplInterface,
			final String pin) {
		// Runs only after applyCert(User) has stored user, businessCode, businessUserID and FLAG;
		// every later step here reads those fields rather than arguments.
		externalITFService.busQuery(businessCode,
				new ExternalITFServiceNormalImpl.NetResult() {
					@Override
					public void getSuccessResult(final NetResultVo result) {
						LogHelper.e("---queryBusiness-->",
								businessCode + "666");
						// 数据处理,去掉等待框
						CertServiceImpl.dismissRoundProcessDialog(context);
						// 显示身份认证界面
						viewService
								.showIdentityAuditActivity(
										context,
										new IdentityAuditActivityResultVo() {
											// The PIN decision is made here: only an empty string
											// opens the set-PIN screen; any other value, including
											// null, is sent straight to applyCertForActivity.
											@Override
											public void indentutyAuditActivityCallBack(
													final Context contextFroIdenAudit) {
												// ----------------------------------设置PIN码-------------------------------------
												if ("".equals(pin)) {
													// 显示界面输入PIN码
													viewService
															.showSetPinDialogActivity(
																	context,
																	new SetPinDialogActivityResultVo() {
																		@Override
																		public void SetPinDialogActivityCallBack(
																				final Context contextFromSetPin,
																				String pinResult) {
																			// A null PIN from the set-PIN screen ends the flow
																			// here with no request, no callback and no
																			// processFinish.
																			if (null != pinResult) {
																				// ----------------------------------申请证书-------------------------------------
																				LogHelper
																						.e("-----businessCode-->>",
																								"-->"
																										+ businessCode);
																				LogHelper
																						.e("-----businessUserID-->>",
																								"-->"
																										+ businessUserID);
																				LogHelper
																						.e("-----pinResult-->>",
																								"-->"
																										+ "******");
																				LogHelper
																						.e("-----getUserName-->>",
																								"-->"
																										+ user.getUserName());
																				LogHelper
																						.e("-----getCardType-->>",
																								"-->"
																										+ user.getCardType());
																				LogHelper
																						.e("-----getCardNum-->>",
																								"-->"
																										+ user.getCardNum());
																				LogHelper
																						.e("-----getCity-->>",
																								"-->"
																										+ user.getCity());
																				LogHelper
																						.e("-----getProvince-->>",
																								"-->"
																										+ user.getProvince());
																				LogHelper
																						.e("-----getEmail-->>",
																								"-->"
																										+ user.getEmail());
																				LogHelper
																						.e("-----getMobilePhone-->>",
																								"-->"
																										+ user.getMobilePhone());
																				LogHelper
																						.e("-----getUnitName-->>",
																								"-->"
																										+ user.getUnitName());
																				LogHelper
																						.e("-----getUserOrg-->>",
																								"-->"
																										+ user.getUserOrg());
																				LogHelper
																						.e("-----getGender-->>",
																								"-->"
																										+ user.getGender());
																				LogHelper
																						.e("-----getPostalCode-->>",
																								"-->"
																										+ user.getPostalCode());
																				LogHelper
																						.e("-----getAddress-->>",
																								"-->"
																										+ user.getAddress());
																				LogHelper
																						.e("-----getCountryName-->>",
																								"-->"
																										+ user.getCountryName());
																				LogHelper
																						.e("-----getAlgFlag-->>",
																								"-->"
																										+ result.getAlgFlag());
																				LogHelper
																						.e("-----getCAFlag-->>",
																								"-->"
																										+ result.getCAFlag());
																				LogHelper
																						.e("-----getPubKeyType-->>",
																								"-->"
																										+ result.getPubKeyType());
																				LogHelper
																						.e("-----FLAG-->>",
																								"-->"
																										+ FLAG);
																				// The request takes the identity and address fields
																				// from the stored user, and the algorithm, CA and
																				// public-key flags from the busQuery result captured
																				// as result.
																				showNonTextRoundProcessDialog(contextFromSetPin);
																				externalITFService
																						.applyCertForActivity(
																								user,
																								businessCode,
																								businessUserID,
																								pinResult,
																								user.getUserName(),
																								user.getCardType(),
																								user.getCardNum(),
																								user.getCity(),
																								user.getProvince(),
																								user.getEmail(),
																								user.getMobilePhone(),
																								user.getUnitName(),
																								user.getUserOrg(),
																								user.getGender(),
																								user.getPostalCode(),
																								user.getAddress(),
																								user.getCountryName(),
																								result.getAlgFlag(),
																								result.getCAFlag(),
																								result.getPubKeyType(),
																								FLAG,
																								new ExternalITFServiceNormalImpl.NetResult() {
																									@Override
																									public void getSuccessResult(
																											final NetResultVo vo) {
																										// Result handling: "0" answers the caller and saves
																										// the certificate, "1" shows the review screen and
																										// answers when it calls back, and any other code is
																										// passed straight back.
																										if ("0".equals(vo
																												.getResultCode())) {
																											LogHelper
																													.e("-----主流程开始1-->>",
																															"savePfxCert");
																											LogHelper
																													.e("-----主流程开始2-->>",
																															vo.getResultDesc());
																											LogHelper
																													.e("-----主流程开始3-->>",
																															vo.getCertID());
																											LogHelper
																													.e("-----主流程开始4-->>",
																															vo.getSignCert());
																											LogHelper
																													.e("-----主流程开始5-->>",
																															vo.getEncCert());
																											LogHelper
																													.e("-----主流程开始6-->>",
																															"******");
																											LogHelper
																													.e("-----主流程开始7-->>",
																															businessUserID);
																											// In this branch processFinish runs before the
																											// caller hears of success, while the passed-PIN
																											// branch below calls back first.
																											processFinish(contextFromSetPin);
																											// The caller is told of success before the PFX is
																											// saved, and both savePfxCert outcomes are
																											// discarded, so a failed save is not reported here.
																											certServiceImplInterface
																													.callback(vo);
																											// ----------------------------------保存证书-------------------------------------
																											externalITFService
																													.savePfxCert(
																															vo.getCertID(),
																															vo.getSignCert(),
																															vo.getEncCert(),
																															vo.getPfxCertPin(),
																															businessUserID,
																															new ExternalITFServiceNormalImpl.NetResult() {

																																@Override
																																public void getSuccessResult(
																																		NetResultVo vo) {

																																}

																																@Override
																																public void getFailResult(
																																		NetResultVo vo) {

																																}
																															});

																										} else if ("1"
																												.equals(vo
																														.getResultCode())) {
																											// The flow is closed first and the review screen
																											// opens afterwards; the caller only gets the result
																											// when the review screen calls back, followed by a
																											// second processFinish.
																											processFinish(contextFromSetPin);
																											viewService
																													.showReviewActivity(
																															contextFromSetPin,
																															new ReviewActivityInterface() {

																																@Override
																																public void reviewActivityCallBack() {
																																	certServiceImplInterface
																																			.callback(vo);
																																	processFinish(contextFromSetPin);
																																}
																															});

																										}
																										// 回调处理结果
																										else {
																											// Any other code is a failure and is passed back
																											// unchanged before the flow is closed.
																											certServiceImplInterface
																													.callback(vo);
																											processFinish(contextFromSetPin);
																										}
																									}

																									@Override
																									public void getFailResult(
																											NetResultVo vo) {
																										// A transport or server failure from
																										// applyCertForActivity reaches the caller unchanged.
																										certServiceImplInterface
																												.callback(vo);
																										// 去掉等待框
																										processFinish(contextFromSetPin);
																									}
																								});
																			}
																		}
																	});
												} else {
													// ----------------------------------申请证书-------------------------------------
													showNonTextRoundProcessDialog(contextFroIdenAudit);
													// Passed-PIN branch: no set-PIN screen opens; the
													// dialog is shown on the identity screen's context
													// and the same request is sent with the caller's
													// PIN.
													LogHelper
															.e("---传pin模式-->",
																	""
																			+ context);
													externalITFService
															.applyCertForActivity(
																	user,
																	businessCode,
																	businessUserID,
																	pin,
																	user.getUserName(),
																	user.getCardType(),
																	user.getCardNum(),
																	user.getCity(),
																	user.getProvince(),
																	user.getEmail(),
																	user.getMobilePhone(),
																	user.getUnitName(),
																	user.getUserOrg(),
																	user.getGender(),
																	user.getPostalCode(),
																	user.getAddress(),
																	user.getCountryName(),
																	result.getAlgFlag(),
																	result.getCAFlag(),
																	result.getPubKeyType(),
																	FLAG,
																	new ExternalITFServiceNormalImpl.NetResult() {

																		@Override
																		public void getFailResult(
																				NetResultVo vo) {
																			certServiceImplInterface
																					.callback(vo);
																			// 去掉等待框
																			processFinish(contextFroIdenAudit);
																		}

																		@Override
																		public void getSuccessResult(
																				final NetResultVo vo) {
																			if ("0".equals(vo
																					.getResultCode())) {
																				LogHelper
																						.e("-----主流程开始1-->>",
																								"savePfxCert");
																				LogHelper
																						.e("-----主流程开始2-->>",
																								vo.getResultDesc());
																				LogHelper
																						.e("-----主流程开始3-->>",
																								vo.getCertID());
																				LogHelper
																						.e("-----主流程开始4-->>",
																								vo.getSignCert());
																				LogHelper
																						.e("-----主流程开始5-->>",
																								vo.getEncCert());
																				LogHelper
																						.e("-----主流程开始6-->>",
																								"******");
																				LogHelper
																						.e("-----主流程开始7-->>",
																								businessUserID);
																				// In this branch the callback comes before
																				// processFinish, the reverse of the dialog branch
																				// above.
																				certServiceImplInterface
																						.callback(vo);
																				// 去掉等待框
																				processFinish(contextFroIdenAudit);
																				// ----------------------------------保存证书-------------------------------------
																				externalITFService
																						.savePfxCert(
																								vo.getCertID(),
																								vo.getSignCert(),
																								vo.getEncCert(),
																								vo.getPfxCertPin(),
																								businessUserID,
																								new ExternalITFServiceNormalImpl.NetResult() {

																									@Override
																									public void getSuccessResult(
																											NetResultVo vo) {

																									}

																									@Override
																									public void getFailResult(
																											NetResultVo vo) {

																									}
																								});

																			} else if ("1".equals(vo
																					.getResultCode())) {
																				// No processFinish runs before this review screen
																				// opens; the only one runs inside the review
																				// callback, after the caller is answered.
																				viewService
																						.showReviewActivity(
																								contextFroIdenAudit,
																								new ReviewActivityInterface() {

																									@Override
																									public void reviewActivityCallBack() {
																										certServiceImplInterface
																												.callback(vo);
																										// 去掉等待框
																										processFinish(contextFroIdenAudit);
																									}
																								});
																			}
																			// 回调处理结果
																			else {
																				// Other codes are failures, passed back before the
																				// flow is closed.
																				certServiceImplInterface
																						.callback(vo);
																				// 去掉等待框
																				processFinish(contextFroIdenAudit);
																			}
																		}
																	});
												}
											}
										});
					}

					@Override
					public void getFailResult(NetResultVo result) {
						// A busQuery failure ends the flow before any screen has opened.
						certServiceImplInterface.callback(result);
						// 去掉等待框
						processFinish(context);
					}

				});
	}

	/** 设备认证 */
	private void queryBusinessByPhone(
			final ResultForShieldInterface certServiceImplInterface,
			final String pin) {
		// Activation-code variant: it uses bussQueryForAuth and then passes businessUserID and
		// businessCode to the activation-code screen, whose callback continues the flow.
		externalITFService.bussQueryForAuth(businessCode,
				new ExternalITFServiceNormalImpl.NetResult() {
					@Override
					public void getSuccessResult(final NetResultVo result) {
						// 数据处理,去掉等待框
						CertServiceImpl.dismissRoundProcessDialog(context);
						// 显示输入认证码界面
						viewService
								.showInputActivationCodeByPhoneActivity(
										context,
										businessUserID,
										businessCode,
										new IdentityAuditActivityResultVo() {
											@Override
											public void indentutyAuditActivityCallBack(
													final Context contextInputActivationCode) {
												// ----------------------------------设置PIN码-------------------------------------
												if ("".equals(pin)) {
													// 显示界面输入PIN码
													viewService
															.showSetPinDialogByAuthActivity(
																	context,
																	new SetPinByAuthVo() {

																		@Override
																		public void setPinByAuthCallBack(
																				final Context contextFromSetPinByAuth,
																				String pinResult) {
																			// 等待框
																			showNonTextRoundProcessDialog(contextFromSetPinByAuth);
																			// The activation code is read from
																			// Variables.activationCode at the moment of the
																			// request, so whatever code was stored there last is
																			// sent, together with the fixed "1001".
																			externalITFService
																					.applyCertByPhoneForActivity(
																							businessCode,
																							businessUserID,
																							Variables.activationCode,
																							pinResult,
																							result.getAlgFlag(),
																							result.getPubKeyType(),
																							"1001",
																							new ExternalITFServiceNormalImpl.NetResult() {
																								@Override
																								public void getFailResult(
																										NetResultVo vo) {
																									certServiceImplInterface
																											.callback(vo);
																									// 去掉等待框
																									processFinish(contextFromSetPinByAuth);
																								}

																								@Override
																								public void getSuccessResult(
																										final NetResultVo vo) {
																									// Every success answer, whatever its code, goes to
																									// the caller and closes the flow first; only code
																									// "0" then goes on to save the PFX.
																									certServiceImplInterface
																											.callback(vo);
																									// 去掉等待框
																									processFinish(contextFromSetPinByAuth);
																									if ("0".equals(vo
																											.getResultCode())) {
																										// ----------------------------------保存证书-------------------------------------
																										externalITFService
																												.savePfxCert(
																														vo.getCertID(),
																														vo.getSignCert(),
																														vo.getEncCert(),
																														vo.getPfxCertPin(),
																														businessUserID,
																														new ExternalITFServiceNormalImpl.NetResult() {
																															@Override
																															public void getSuccessResult(
																																	NetResultVo vo) {

																															}

																															@Override
																															public void getFailResult(
																																	NetResultVo vo) {
																																// In this branch a failed save delivers a second
																																// callback, with the save's own result, after the
																																// success result was already delivered, and runs
																																// processFinish again.
																																certServiceImplInterface
																																		.callback(vo);
																																processFinish(contextFromSetPinByAuth);
																															}
																														});
																									}

																								}
																							});
																		}
																	});
												} else {
													// Passed-PIN branch: the same request with the
													// caller's PIN; here both save outcomes are
													// discarded.
													showNonTextRoundProcessDialog(contextInputActivationCode);
													externalITFService
															.applyCertByPhoneForActivity(
																	businessCode,
																	businessUserID,
																	Variables.activationCode,
																	pin,
																	result.getAlgFlag(),
																	result.getPubKeyType(),
																	"1001",
																	new ExternalITFServiceNormalImpl.NetResult() {
																		@Override
																		public void getFailResult(
																				NetResultVo vo) {
																			certServiceImplInterface
																					.callback(vo);
																			// 去掉等待框
																			processFinish(contextInputActivationCode);
																		}

																		@Override
																		public void getSuccessResult(
																				final NetResultVo vo) {
																			certServiceImplInterface
																					.callback(vo);
																			// 去掉等待框
																			processFinish(contextInputActivationCode);
																			if ("0".equals(vo
																					.getResultCode())) {
																				// ----------------------------------保存证书-------------------------------------
																				externalITFService
																						.savePfxCert(
																								vo.getCertID(),
																								vo.getSignCert(),
																								vo.getEncCert(),
																								vo.getPfxCertPin(),
																								businessUserID,
																								new ExternalITFServiceNormalImpl.NetResult() {
																									@Override
																									public void getSuccessResult(
																											NetResultVo vo) {

																									}

																									@Override
																									public void getFailResult(
																											NetResultVo vo) {

																									}
																								});
																			}

																		}
																	});
												}
											}
										});
					}

					@Override
					public void getFailResult(NetResultVo result) {
						// A business query failure ends the flow before the activation-code screen
						// opens.
						certServiceImplInterface.callback(result);
						// 去掉等待框
						processFinish(context);
					}

				});

	}

	/** 企业证书生成sCSR */
	private void queryBusinessForCompanyCreateCSR(
			final ResultForShieldInterface rInterface, final String pin) {

		// Builds the CSR subject only after busQuery succeeds. The values come from Variables,
		// which generateCompanyCSR fills from the enterprise name, city, province and country but
		// not from unit or organisation, so those two keep whatever an earlier flow stored.
		externalITFService.busQuery(businessCode,
				new ExternalITFServiceNormalImpl.NetResult() {
					@Override
					public void getSuccessResult(final NetResultVo vo) {
						// Appends to the subject field with +=, so text left in it stays at the
						// front. Example: UserName "Acme", unitname null, userorg "", city "Town",
						// no province and no country give
						// "commonName,Acme;localityName,Town;countryName,CN".
						subject += "commonName,"
								+ Variables.UserName + ";";
						if (!"".equals(Variables.unitname)
								&& null != Variables.unitname)
							subject += "organizationalUnitName,"
									+ Variables.unitname + ";";
						if (!"".equals(Variables.userorg)
								&& null != Variables.userorg)
							subject += "organizationName,"
									+ Variables.userorg + ";";
						if (!"".equals(Variables.city)
								&& null != Variables.city)
							subject += "localityName,"
									+ Variables.city + ";";
						if (!"".equals(Variables.Province)
								&& null != Variables.Province)
							subject += "stateOrProvinceName,"
									+ Variables.Province + ";";
						// countryName is always added last and without a trailing semicolon; an
						// empty or null country becomes "CN".
						if (!"".equals(Variables.CountryName)
								&& null != Variables.CountryName)
							subject += "countryName,"
									+ Variables.CountryName;
						else
							subject += "countryName,"+"CN";
						LogHelper.e("subject",subject);
						// A null or empty PIN opens the set-PIN screen; its callback runs
						// processFinish before the CSR is made, so the result arrives after the
						// screens are finished.
						if ("".equals(pin) || null == pin) {
							viewService
									.showSetPinDialogActivity(
											context,
											new SetPinDialogActivityResultVo() {
												@Override
												public void SetPinDialogActivityCallBack(
														Context context,
														String pinResult) {
													processFinish(context);
													// createCSR reads the static pin, so the entered
													// value is stored there before the call.
													CertServiceImpl.pin = pinResult;
													createCSR(subject, rInterface);
													subject="";
												}
											});
						} else {
							// Passed-PIN path: the static pin that generateCompanyCSR stored is
							// used as it is.
							createCSR(subject, rInterface);
							subject="";
						}

					}

					@Override
					public void getFailResult(NetResultVo vo) {
						rInterface.callback(vo);
						// 去掉等待框
						processFinish(context);
					}

				});

	}

	/**
	 * 查询业务，获取用户信息创建CSR
	 */
	private void queryBusinessForCreateCSR(final ResultForShieldInterface rInterface,final String pin,final String pinype) {
		// Personal counterpart of the company subject builder; pinype selects the PIN source and
		// must not be null, because equals is called on it.
		externalITFService.busQuery(businessCode,new NetResult() {
			
			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				// Subject parts come from Variables that generateCSR copied from the user. The
				// null test sits after equals inside one negated OR, which still treats null and
				// "" alike because "".equals(null) is false.
				subject += "commonName,"+Variables.UserName+";";
				if (!("".equals(Variables.unitname) || Variables.unitname == null)) {
					subject += "organizationalUnitName,"+Variables.unitname+";";
				}
				if (!("".equals(Variables.userorg) || Variables.userorg == null)) {
					subject += "organizationName,"+Variables.userorg+";";
				}
				if (!("".equals(Variables.city) || Variables.city == null)) {
					subject += "localityName,"+Variables.city+";";
				}
				if (!("".equals(Variables.Province) || Variables.Province == null)) {
					subject += "stateOrProvinceName,"+Variables.Province+";";
				}
				if (!("".equals(Variables.CountryName) ||  Variables.CountryName == null)) {
					subject += "countryName,"+Variables.CountryName;
				}else{
					subject += "countryName,"+"CN";
				}

				LogHelper.e("subject", subject);
				// "tanpin" opens the set-PIN screen and "chuanPin" uses the passed PIN; any other
				// value neither calls back nor clears subject.
				if(pinype.equals("tanpin")){
					viewService.showSetPinDialogActivity(context, new SetPinDialogActivityResultVo() {
						@Override
						public void SetPinDialogActivityCallBack(Context context, String pinf) {
							processFinish(context);
							// createCSR reads the static pin, so the dialog's value is stored
							// there before the call.
							CertServiceImpl.pin = pinf;
							createCSR(CertServiceImpl.this.subject,rInterface);
							CertServiceImpl.this.subject = "";
						}
					});
				}else if(pinype.equals("chuanPin")){
					if ("".equals(pin) || pin == null){
						// A missing passed PIN shows a short Toast, clears subject and answers
						// "-3" before closing the flow.
						Toast.makeText(context,"请输入pin码",Toast.LENGTH_SHORT).show();
						CertServiceImpl.this.subject = "";
						rInterface.callback(returnResult("请输入pin码", "-3"));
						processFinish(context);
					}else {
						createCSR(CertServiceImpl.this.subject,rInterface);
						CertServiceImpl.this.subject = "";
					}
				}
			}
			
			@Override
			public void getFailResult(NetResultVo netResultVo) {
				// A busQuery failure is passed back unchanged and the flow is closed.
				rInterface.callback(netResultVo);
				processFinish(context);
			}
		});
	}

	/**
	 * 封装通用返回结果
	 */
	private NetResultVo returnResult(String resultDesc, String resultCode, String businessUserID) {
		// Same as the two-argument returnResult, but the result also carries the given
		// businessUserID.
		NetResultVo netResultVo = new NetResultVo();
		netResultVo.setResultDesc(resultDesc);
		netResultVo.setResultCode(resultCode);
		netResultVo.setBusinessUserID(businessUserID);
		return netResultVo;
	}
	
	@Override
	public void DownLoadCert(final String businessUserID, final String businessCode,
							 final String pin, final ResultForShieldInterface rInterface) {
		// businessUserID and businessCode must be non-null; their lengths are checked as 1 to 32
		// and 1 to 10 characters, and a failure returns "-3" before any dialog opens or state
		// changes.
		if (businessUserID.length() > 32 || businessUserID.length() == 0){
			rInterface.callback(returnResult("业务用户标识不正确","-3"));
			return;
		}
		if (businessCode.length() > 10 || businessCode.length() == 0){
			rInterface.callback(returnResult("业务编号不正确","-3"));
			return;
		}

		// Uses the text variant of the progress dialog, unlike most other flows here, which use
		// showNonTextRoundProcessDialog.
		showRoundProcessDialog(context);
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		// Chain: SDK version, SDK init, platform code, login, then bussQueryForAuth; each failure
		// answers the caller and runs processFinish.
		externalITFService.checkSdkVersion(new NetResult() {
			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				externalITFService.checkInitSDK(new NetResult() {
					
					@Override
					public void getSuccessResult(NetResultVo netResultVo) {
						externalITFService.checkPlatCode(businessUserID, new NetResult() {
							@Override
							public void getSuccessResult(NetResultVo netResultVo) {
								externalITFService.userLogin(businessUserID,businessCode, new NetResult() {

									@Override
									public void getSuccessResult(NetResultVo netResultVo) {
										externalITFService.bussQueryForAuth(businessCode, new NetResult() {
											@Override
											public void getSuccessResult(final NetResultVo result) {
												// Looks up the signing certificate (index 0) for
												// Variables.businessUserID, which this method does
												// not set, so the ID used is the one stored by the
												// last flow that wrote it.
												String oldcert = securitySDKService.getCert(Variables.appId, 0,Variables.businessUserID);
												LogHelper.e("---取出的证书-->>",oldcert+"....");
												// true when no apply number is stored for this user
												boolean flage = false;
												// applyNum falls back to the "ApplyNumUpdate" entry;
												// only when both are empty is the user treated as
												// having no application. Example: "" and "A7" give
												// applyNum "A7" and a download; "" and "" set flage.
												String applyNum = securePreOperate.getApplyNum(businessUserID+"ApplyNum");
												String applyUpdate = securePreOperate.getApplyNum(businessUserID+"ApplyNumUpdate");
												LogHelper.e("---非实时更新applyNum",applyUpdate+"----用户id--->>"+businessUserID);
												if(applyNum.isEmpty()){
													if(!applyUpdate.isEmpty()){
														applyNum = applyUpdate;
													}else{
														flage = true;
														applyNum = "";
													}
												}
												// Case table: with no application number, a local
												// certificate not marked "outtime" answers "2"
												// (already exists) and any other state answers "-4";
												// with an application number the download proceeds.
												// The "outtime" mark is the one updateCertStatus
												// writes for an expired certificate.
												if(oldcert != null && !oldcert.equals("") && !"outtime".equals(securePreOperate.getInfoOfCustomer(businessUserID + "OUTTIMECERT"))&& flage==true){
													LogHelper.e("---取出的证书1-->>","1");
													rInterface.callback(returnResult("证书已存在","2"));
													processFinish(context);
												}else {
													LogHelper.e("---取出的证书1-->>","2");
													LogHelper.e("---取出的证书1-->>","4");
													if(flage == true){
														LogHelper.e("---取出的证书1-->>","5");
														rInterface.callback(returnResult("系统异常(未申请证书)","-4"));
														processFinish(context);
													}else{
														LogHelper.e("---取出的证书1-->>","6");
														// Stores the user ID under businessUserIDIntent
														// before any PIN screen is opened, as the other
														// PIN-input flows do.
														securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
														if ("".equals(pin)){
															dismissRoundProcessDialog(context);
															// applyNum is reassigned above, so it is not
															// effectively final and the anonymous class captures
															// this final copy instead.
															final String finalApplyNum = applyNum;
															viewService.showInputPinActivity(context, new InputPinActivityInterface() {
																@Override
																public void callBackSucess(final Context context, InputPinActivityCallBackResultVo resultVo) {
																	// Re-shows the text dialog on the PIN screen's
																	// context while the download runs.
																	CertServiceImpl.this.showRoundProcessDialog(context);
																	externalITFService.downLoadCert(businessCode, businessUserID,
																			finalApplyNum, result.getAlgFlag(), result.getCAFlag(),
																			result.getPubKeyType(), resultVo.getPin(), new NetResult() {
																				@Override
																				public void getSuccessResult(final NetResultVo netResultVo) {
																					// processFinish runs before the code is examined, so
																					// every outcome has already closed the flow; code
																					// "1" still calls it again after the review screen.
																					CertServiceImpl.this.processFinish(context);
																					if ("0".equals(netResultVo.getResultCode())){
																						rInterface.callback(netResultVo);
																						// Code "0": the caller is answered first and the
																						// save runs afterwards with log-only callbacks, so a
																						// save failure shows up only in the log.
																						externalITFService.savePfxCert(netResultVo.getCertID(),
																								netResultVo.getSignCert(), netResultVo.getEncCert(),
																								netResultVo.getPfxCertPin(),businessUserID, new NetResult() {
																									@Override
																									public void getSuccessResult(NetResultVo netResultVo) {
																										LogHelper.e("-------证书下载-->>",netResultVo.getResultCode());
																										LogHelper.e("-------证书下载-->>",netResultVo.getResultDesc());
																									}

																									@Override
																									public void getFailResult(NetResultVo netResultVo) {
																										LogHelper.e("-------证书下载-->>",netResultVo.getResultCode());
																										LogHelper.e("-------证书下载-->>",netResultVo.getResultDesc());
																									}
																								});
																					}else if ("1".equals(netResultVo.getResultCode())){
																						// The review screen starts from the static context,
																						// not from the PIN screen's context.
																						viewService.showReviewActivity(CertServiceImpl.context, new ReviewActivityInterface() {
																							@Override
																							public void reviewActivityCallBack() {
																								rInterface.callback(netResultVo);
																								CertServiceImpl.this.processFinish(context);
																							}
																						});
																					}else {
																						// Other codes are passed back; the flow was already
																						// finished above.
																						rInterface.callback(netResultVo);
																					}
																				}

																				@Override
																				public void getFailResult(NetResultVo netResultVo) {
																					rInterface.callback(netResultVo);
																					CertServiceImpl.this.processFinish(context);
																				}
																			});
																}

																@Override
																public void callBackFail(Context context, InputPinActivityCallBackResultVo resultVo) {
																	// A cancelled or failed pin entry reports the
																	// pin screen's own result code and description.
																	NetResultVo failResult = new NetResultVo();
																	failResult.setResultCode(resultVo.getResultCode());
																	failResult.setResultDesc(resultVo.getResultDesc());
																	rInterface.callback(failResult);
																	CertServiceImpl.this.processFinish(context);
																}
															});
														}else{
															//校验pin码后下载证书
															final NetResultVo netResultVo = checkPin(pin);
															if("0".equals(netResultVo.getResultCode())){
																// Here applyNum is used directly, because this call
																// sits in the same callback method that declared it
																// rather than in a nested anonymous class.
																externalITFService.downLoadCert(businessCode, businessUserID,
																		applyNum, result.getAlgFlag(), result.getCAFlag(),
																		result.getPubKeyType(), pin, new NetResult() {
																			@Override
																			public void getSuccessResult(NetResultVo netResultVo) {
																				CertServiceImpl.this.processFinish(context);
																				if ("0".equals(netResultVo.getResultCode())){
																					rInterface.callback(netResultVo);
																					externalITFService.savePfxCert(netResultVo.getCertID(),
																							netResultVo.getSignCert(), netResultVo.getEncCert(),
																							netResultVo.getPfxCertPin(),businessUserID, new NetResult() {
																								@Override
																								public void getSuccessResult(NetResultVo netResultVo) {
																									LogHelper.e("-------证书下载-->>",netResultVo.getResultCode());
																									LogHelper.e("-------证书下载-->>",netResultVo.getResultDesc());
																								}

																								@Override
																								public void getFailResult(NetResultVo netResultVo) {
																									LogHelper.e("-------证书下载-->>",netResultVo.getResultCode());
																									LogHelper.e("-------证书下载-->>",netResultVo.getResultDesc());
																								}
																							});
																				}else if ("1".equals(netResultVo.getResultCode())){
																					// The passed-PIN branch handles the download result
																					// the same way as the screen branch: "0" answers
																					// then saves, "1" waits for the review screen,
																					// anything else is passed back.
																					viewService.showReviewActivity(context, new ReviewActivityInterface() {
																						@Override
																						public void reviewActivityCallBack() {
																							rInterface.callback(netResultVo);
																							CertServiceImpl.this.processFinish(context);
																						}
																					});
																				}else {
																					rInterface.callback(netResultVo);
																				}
																			}

																			@Override
																			public void getFailResult(NetResultVo netResultVo) {
																				rInterface.callback(netResultVo);
																				CertServiceImpl.this.processFinish(context);
																			}
																		});
															}else {
																rInterface.callback(netResultVo);
																CertServiceImpl.this.processFinish(context);
															}
														}
													}
												}
											}

											@Override
											public void getFailResult(NetResultVo netResultVo) {
												// A business query failure ends the download before
												// any certificate or application number is read.
												rInterface.callback(netResultVo);
												CertServiceImpl.this.processFinish(context);
											}
										});

									}

									@Override
									public void getFailResult(NetResultVo netResultVo) {
										rInterface.callback(netResultVo);
										CertServiceImpl.this.processFinish(context);
									}
								});
							}

							@Override
							public void getFailResult(NetResultVo netResultVo) {
								rInterface.callback(netResultVo);
								processFinish(context);
							}
						});
					}
					
					@Override
					public void getFailResult(NetResultVo netResultVo) {
						rInterface.callback(netResultVo);
						processFinish(context);
					}
				});
			}
			
			@Override
			public void getFailResult(NetResultVo netResultVo) {
				rInterface.callback(netResultVo);
				processFinish(context);
			}
		});
	}
	
	/**
	 * 将下载结果交给 returnResultForDownLoadCer
	 */
	public void ResultForDownLoad(NetResultVo result){
		// Forwards the description and code to the download listener, which
		// initApplyCertByDownLoad must have set.
		returnResultForDownLoadCer(result.getResultDesc(),result.getResultCode());
	}
	
	@Override
	public int SOF_DestoryData() {
		return 0;
	}

	@Override
	public void SOF_Finalize() {
	}

	@Override
	public String SOF_GetCertBase64(String certId) {
		return null;
	}

	@Override
	public String SOF_GetCertSerialNo(int index) {
		return null;
	}

	@Override
	public int SOF_Initialize(String firstParam, String secondParam, User user, String thirdParam, String fourthParam) {
		return 0;
	}

	@Override
	public String analysisCert(String cert) {
		// Parses the certificate text's bytes in the platform default charset and returns its
		// public key, or "" when parsing gives null; a null cert argument throws before the SDK is
		// reached.
		CertInfo auth = securitySDKService.analysisCert(cert.getBytes());
		return auth == null ? "": auth.getPubkey();
	}

    @Override
    public void applyCert(final Enterprise enterprise, final String businessUserID, final String businessCode,
                          final String algorithm, String certType, final String contactName, final String flag,
                          final String certSuite, final ResultForShieldInterface certServiceImplInterface) {

        // isIDCard18 becomes 0 when the contact's ID number has 15 or 18 characters; only card
        // type "01" uses it.
        int isIDCard18 = 1;
        String identityNumberValue = "";
        if (enterprise!=null && enterprise.getUserCardNum() != null){
            identityNumberValue = enterprise.getUserCardNum();
        }
        if (!"".equals(identityNumberValue) && (identityNumberValue.length() == 15 || identityNumberValue.length() == 18)) {
            isIDCard18 = 0;
        }
        // One result object holds "-3" for every validation failure and only its description
        // changes; the checks run in order and the first failure wins.
        NetResultVo hintmes = new NetResultVo();
        hintmes.setResultCode("-3");
        // businessUserID may be null here and is reported, but businessCode must be non-null
        // because length() is called on it directly.
        if (!(businessUserID != null && businessUserID.length() <= 32 && businessUserID.length() != 0)) {
            hintmes.setResultDesc("业务企业标识字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(businessCode.length() <= 10 && businessCode.length() != 0)) {
            hintmes.setResultDesc("业务编号字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(enterprise != null && !enterprise.equals(""))) {
            hintmes.setResultDesc("用户信息字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(enterprise.getEntName() != null && enterprise.getEntName().length() <= 30 && enterprise.getEntName().length() != 0)) {
            hintmes.setResultDesc("企业名称字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(enterprise.getUserName() != null && enterprise.getUserName().length() <= 32 && enterprise.getUserName().length() != 0)) {
            hintmes.setResultDesc("用户姓名字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(enterprise.getUserCardType() != null && enterprise.getUserCardType().length() <= 2 && enterprise.getUserCardType().length() != 0)) {
            hintmes.setResultDesc("证件类型字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!((enterprise.getSocialCreditCode() != null && enterprise.getSocialCreditCode().length() != 0 &&
                enterprise.getSocialCreditCode().length() <= 20) ||
                (enterprise.getBusiRegNo() != null && !enterprise.getBusiRegNo().equals("") && enterprise.getBusiRegNo().length() <= 20
                        && enterprise.getEntOrgCode() != null && !enterprise.getEntOrgCode().equals("") && enterprise.getEntOrgCode().length() <= 20
                        && enterprise.getEntTaxRegNo() != null && !enterprise.getEntTaxRegNo().equals("") && enterprise.getEntTaxRegNo().length() <= 20))) {
            // The enterprise is accepted with either a social credit code of 1 to 20 characters,
            // or all three of registration number, organisation code and tax number, each
            // non-empty and at most 20. Example: no credit code, registration and organisation
            // codes present but an empty tax number fails here.
            hintmes.setResultDesc("社会信用代码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!(identityNumberValue != null && identityNumberValue.length() <= 20 && identityNumberValue.length() != 0)) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("01".equals(enterprise.getUserCardType()) && isIDCard18 != 0) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("02".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 12) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("03".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 9) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("04".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 11) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("05".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 20) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("06".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 12) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if ("99".equals(enterprise.getUserCardType()) && identityNumberValue.length() > 20) {
            hintmes.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!("101".equals(algorithm) ||
                "102".equals(algorithm) ||
                "103".equals(algorithm)
        )) {
            // Only "101", "102" and "103" pass, which also keeps the Integer.parseInt below from
            // throwing.
            hintmes.setResultDesc("证书算法字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else if (!("01".equals(certType) ||
                "00".equals(certType)
        )) {
            // certType accepts "01" or "00" and is passed to the application request unchanged.
            hintmes.setResultDesc("证书类型字段不正确");
            certServiceImplInterface.callback(hintmes);
        } else {
            LogHelper.e("----->>","验证参数完成");
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.enterprise = enterprise;
            this.FLAG = flag;
            // Both forms are kept: the int goes to checkEquipmentID and the CSR code, the string
            // to Variables, csralgorithm and the storage keys.
            this.algorithm = Integer.parseInt(algorithm);
            Variables.businessUserID = businessUserID;
            Variables.BusinessCode = businessCode;
            Variables.algorithm = algorithm;
            // Final copy for the anonymous callbacks; the field itself can be reassigned by
            // another flow while this one waits.
            final int slgorithmInt = this.algorithm;
            csralgorithm = algorithm;
            LogHelper.e("----save-->>", enterprise.getUserName());
            LogHelper.e("----save-->>", enterprise.getUserCardType());
            LogHelper.e("----save-->>", enterprise.getUserCardNum());
            showNonTextRoundProcessDialog(context);
            // Enterprise chain: local SDK init, equipment ID check for this user and algorithm,
            // then initinalCheck with an empty equipment ID and "1001"; each failure ends the flow
            // with processFinish.
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    externalITFService.checkEquipmentID(businessUserID, slgorithmInt, new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("---手机盾设备id成功-->>", ".");
                            externalITFService.initinalCheck(businessUserID, businessCode, "", "1001" ,new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo2) {
                                    LogHelper.e("-----四合一接口成功-->>", "111111");
                                    // platformId is kept on the singleton because the application
                                    // request inside the PIN callback needs it.
                                    platformId = netResultVo2.getPlatFormId();
                                    dismissRoundProcessDialog(context);
                                    // A new storage helper bound to the current context replaces
                                    // the static one before the enterprise fields are written.
                                    securePreOperate = new SecurePreOperate(context);
                                    securePreOperate.setInfoOfCustomer("entNameForIntent", enterprise.getEntName());
                                    // Optional registration codes are written as "" when absent,
                                    // so values from a previous enterprise are overwritten instead
                                    // of left under the same keys.
                                    if (enterprise.getBusiRegNo() != null && !enterprise.getBusiRegNo().equals("")) {
                                        securePreOperate.setInfoOfCustomer("busiRegNoForIntent", enterprise.getBusiRegNo());
                                    } else {
                                        securePreOperate.setInfoOfCustomer("busiRegNoForIntent", "");
                                    }
                                    if (enterprise.getEntOrgCode() != null && !enterprise.getEntOrgCode().equals("")) {
                                        securePreOperate.setInfoOfCustomer("entOrgCodeForIntent", enterprise.getEntOrgCode());
                                    } else {
                                        securePreOperate.setInfoOfCustomer("entOrgCodeForIntent", "");
                                    }
                                    if (enterprise.getEntTaxRegNo() != null && !enterprise.getEntTaxRegNo().equals("")) {
                                        securePreOperate.setInfoOfCustomer("entTaxRegNoForIntent", enterprise.getEntTaxRegNo());
                                    } else {
                                        securePreOperate.setInfoOfCustomer("entTaxRegNoForIntent", "");
                                    }
                                    if (enterprise.getSocialCreditCode() != null && !enterprise.getSocialCreditCode().equals("")) {
                                        securePreOperate.setInfoOfCustomer("socialCreditCodeForIntent", enterprise.getSocialCreditCode());
                                    } else {
                                        securePreOperate.setInfoOfCustomer("socialCreditCodeForIntent", "");
                                    }
                                    viewService.showIdentityEnterpriseActivity(context, new IdentityAuditActivityResultVo() {
                                        @Override
                                        public void indentutyAuditActivityCallBack(final Context context) {
                                            viewService.showSetPinDialogActivity(context, new SetPinDialogActivityResultVo() {
                                                @Override
                                                public void SetPinDialogActivityCallBack(final Context context, String pinValue) {
                                                    LogHelper.e("-----pin设置成功-->>", "111111");
                                                    // The entered PIN goes to the static pin field; the
                                                    // request below uses pinValue directly.
                                                    pin = pinValue;
                                                    showNonTextRoundProcessDialog(context);
                                                    LogHelper.e("-----申请证书前业务用户标识------>>", businessUserID);
                                                    // Sends the enterprise, both IDs, the platform ID,
                                                    // the public-key type and CA flag from
                                                    // initinalCheck, the requested cert type, the
                                                    // algorithm string, the PIN and FLAG.
                                                    externalITFService.applyCertForActivity(enterprise, businessCode, businessUserID,
                                                            platformId, netResultVo2.getPubKeyType(), certType, csralgorithm, pinValue, FLAG,
                                                            netResultVo2.getCAFlag(), new ExternalITFServiceNormalImpl.NetResult() {
                                                                @Override
                                                                public void getSuccessResult(NetResultVo netResultVo3) {
                                                                    if ("0".equals(netResultVo3.getResultCode())) {
                                                                        //证书下载成功 导入证书//保存容器ID-key
                                                                        LogHelper.e("-----主流程开始1-->>", "savePfxCert");
                                                                        LogHelper.e("-----主流程开始2-->>", netResultVo3.getResultDesc());
                                                                        LogHelper.e("-----主流程开始3-->>", netResultVo3.getCertID());
                                                                        LogHelper.e("-----主流程开始4-->>", netResultVo3.getSignCert());
                                                                        LogHelper.e("-----主流程开始5-->>", netResultVo3.getEncCert());
                                                                        LogHelper.e("-----主流程开始6-->>", "******");
                                                                        LogHelper.e("-----主流程开始7-->>", businessUserID);
                                                                        // On "0" the caller is answered and the flow closed
                                                                        // before the identifiers are stored and the PFX
                                                                        // saved.
                                                                        certServiceImplInterface.callback(netResultVo3);
                                                                        processFinish(context);
                                                                        // Example keys for equipmentID "E1", businessUserID
                                                                        // "U1" and algorithm "101": "E1U1CSRalgorithm" holds
                                                                        // "101", "U1101EquipmentID" holds "E1", and
                                                                        // "E1U1PlatformId", "E1U1ContainerId" and
                                                                        // "E1U1UserID" hold the platform ID, container ID
                                                                        // and enterprise tag. Knowing the user and algorithm
                                                                        // leads to the equipment ID, and that leads to the
                                                                        // rest.
                                                                        equipmentID = netResultVo3.getEquipmentID();
                                                                        containerId = netResultVo3.getContainerId();
                                                                        LogHelper.e("containerId保存", containerId + "保存");
                                                                        /**
                                                                         * 证书申请完成后需要保存的申请证书参数
                                                                         */
                                                                        securePreOperate.setPlatCode(equipmentID + businessUserID + "CSRalgorithm", algorithm);
                                                                        securePreOperate.setPlatCode(businessUserID + algorithm + "EquipmentID", equipmentID);
                                                                        securePreOperate.setPlatCode(equipmentID + businessUserID + "PlatformId", platformId);
                                                                        LogHelper.e("------->>保存容器ID-key——业务用户标识", "------>>" + businessUserID);
                                                                        LogHelper.e("------->>保存容器ID-key", "------>>" + equipmentID + businessUserID + "ContainerId");
                                                                        LogHelper.e("------->>保存容器ID-containerId", "------>>" + containerId);
                                                                        LogHelper.e("------->>保存容器ID-csralgorithm", "------>>" + csralgorithm);
                                                                        securePreOperate.setPlatCode(equipmentID + businessUserID + "ContainerId", containerId);
                                                                        securePreOperate.setPlatCode(equipmentID + businessUserID + "UserID", netResultVo3.getEntTag());

                                                                        // The save uses the certificate ID, both
                                                                        // certificates and the PFX PIN from the same result;
                                                                        // both of its outcomes are discarded.
                                                                        externalITFService.savePfxCert(
                                                                                netResultVo3.getCertID(),
                                                                                netResultVo3.getSignCert(),
                                                                                netResultVo3.getEncCert(),
                                                                                netResultVo3.getPfxCertPin(),
                                                                                businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                                                    @Override
                                                                                    public void getSuccessResult(NetResultVo netResultVo) {
                                                                                    }

                                                                                    @Override
                                                                                    public void getFailResult(NetResultVo netResultVo) {
                                                                                    }
                                                                                }
                                                                        );
                                                                    } else if ("1".equals(netResultVo3.getResultCode())) {
                                                                        //证书申请正在审核中
                                                                        processFinish(context);
                                                                        // Review case: the flow is closed first, and the
                                                                        // caller is answered only when the review screen
                                                                        // calls back.
                                                                        viewService.showReviewActivity(context, new ReviewActivityInterface() {
                                                                            @Override
                                                                            public void reviewActivityCallBack() {
                                                                                certServiceImplInterface.callback(netResultVo3);
                                                                                processFinish(context);
                                                                            }
                                                                        });
                                                                    } else {
                                                                        //证书申请失败
                                                                        certServiceImplInterface.callback(netResultVo3);
                                                                        processFinish(context);
                                                                    }
                                                                }

                                                                @Override
                                                                public void getFailResult(NetResultVo netResultVo) {
                                                                    //证书申请失败
                                                                    certServiceImplInterface.callback(netResultVo);
                                                                    processFinish(context);
                                                                }
                                                            });
                                                    // Runs as soon as the PIN callback has started the
                                                    // request, before any answer arrives; this flow
                                                    // builds no subject itself, so the reset only clears
                                                    // text left by other flows.
                                                    subject = "";
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void getFailResult(NetResultVo netResultVo2) {
                                    // An initinalCheck failure ends the flow before the identity
                                    // screen opens.
                                    certServiceImplInterface.callback(netResultVo2);
                                    processFinish(context);
                                }
                            });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {
                            certServiceImplInterface.callback(netResultVo);
                            processFinish(context);
                        }
                    });
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {
                    certServiceImplInterface.callback(netResultVo);
                    processFinish(context);
                }
            });

        }
    }

	// Applies for certificates, both directly and through an activation code.
    /**
     * 申请证书
     *
     * @param user                      用户信息
     * @param businessUserId            业务用户标识
     * @param businessCode              业务编号
     * @param certDN                    证书DN
     * @param pin                       用户口令
     * @param certServiceImplInterface  回调
     */
    @Override
    public void applyCert(final User user, final String businessUserId, final String businessCode, String certDN, String pin, final ResultForShieldInterface certServiceImplInterface) {
        // cardNum stays "" when the user or its number is null, so the length checks below reject
        // it without dereferencing null.
        String cardNum = "";
        boolean tempFlag;
        if(user != null && user.getCardNum() != null) {
            cardNum = user.getCardNum();
        }
        // an ID card number ("01") must have 15 or 18 characters
        if("".equals(cardNum) || !(cardNum.length() == 15 || cardNum.length() == 18)) {
            tempFlag = true;
        } else {
            tempFlag = false;
        }
        NetResultVo netResultVo = new NetResultVo();
        netResultVo.setResultCode("-3");
        // businessUserId and businessCode must be non-null, and so must the user's name and card
        // type, because length() is called on them directly.
        if (businessUserId.length() > 32 || businessUserId.length() == 0) {
            netResultVo.setResultDesc("业务用户标识字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResultVo.setResultDesc("业务编号字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if (user == null || user.equals("")) {
            netResultVo.setResultDesc("用户信息字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if (user.getUserName().length() > 32 || user.getUserName().length() == 0) {
            netResultVo.setResultDesc("用户名字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if (user.getCardType().length() > 2 || user.getCardType().length() == 0) {
            netResultVo.setResultDesc("证件类型字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if (cardNum.length() > 20 || cardNum.length() == 0) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("01".equals(user.getCardType()) && tempFlag) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("02".equals(user.getCardType()) && cardNum.length() > 12) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("03".equals(user.getCardType()) && cardNum.length() > 9) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("04".equals(user.getCardType()) && cardNum.length() > 11) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("05".equals(user.getCardType()) && cardNum.length() > 20) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("06".equals(user.getCardType()) && cardNum.length() > 12) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else if ("99".equals(user.getCardType()) && cardNum.length() > 20) {
            netResultVo.setResultDesc("证件号码字段不正确");
            certServiceImplInterface.callback(netResultVo);
        } else {
            LogHelper.e("----->>", "验证参数完成");
            // Validation passed: the dialog opens and the inputs are stored on the singleton,
            // where queryBusiness later reads user, businessCode, businessUserID and FLAG.
            showNonTextRoundProcessDialog(context);
            this.businessCode = businessCode;
            this.businessUserID = businessUserId;
            this.user = user;
            // FLAG holds certDN; it is also the third argument of getCertByID below and goes to
            // applyCertForActivity later.
            FLAG = certDN;
            LogHelper.e("----save-->>", user.getUserName());
            LogHelper.e("----save-->>", user.getCardType());
            LogHelper.e("----save-->>", user.getCardNum());
            // A storage helper on the current context records the applicant's name, card type and
            // number under the ForIntent keys; the value read back is only logged.
            securePreOperate = new SecurePreOperate(context);
            securePreOperate.setInfoOfCustomer("userNameForIntent", user.getUserName());
            securePreOperate.setInfoOfCustomer("cardTypeForIntent", user.getCardType());
            securePreOperate.setInfoOfCustomer("cardNumForIntent", user.getCardNum());
            String temp = securePreOperate.getInfoOfCustomer("userNameForIntent");
            LogHelper.e("----save1-->>", temp+"");

            // Chain: SDK version, SDK init, then the platform check that decides between login and
            // registration.
            externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    LogHelper.e("----->>", "checkSdkVersion");
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("----->>", "cheakInitSDK");
                            // Registered users log in and must then pass getCertByID; unregistered
                            // users are registered instead and go straight to queryBusiness,
                            // skipping both of those steps.
                            externalITFService.checkPlatCodeForApplyCert(businessUserId, new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo) {
                                    LogHelper.e("----->>", "checkPlatCodeForApplyCert");
                                    externalITFService.userLogin(businessUserId, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            LogHelper.e("----->>", "userLogin");
                                            // getCertByID success leads on to queryBusiness with
                                            // the caller's PIN; its failure result is returned to
                                            // the caller.
                                            externalITFService.getCertByID(Variables.appId, businessUserId, FLAG, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo) {
                                                    queryBusiness(certServiceImplInterface, pin);
                                                }

                                                @Override
                                                public void getFailResult(NetResultVo netResultVo) {
                                                    certServiceImplInterface.callback(netResultVo);
                                                    processFinish(context);
                                                }
                                            });
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {
                                            LogHelper.e("------->", "鉴权失败");
                                            certServiceImplInterface.callback(netResultVo);
                                            processFinish(context);
                                        }
                                    });
                                }

                                // not registered on the platform yet: register, then continue
                                @Override
                                public void getFailResult(NetResultVo netResultVo) {
                                    // Registration sends the user ID, the value from getIMEI,
                                    // Variables.CipherEquipmentID and
                                    // ConstantPartOfURL.sysflag_code.
                                    String IMEI = new SystemInfoUtil(context).getIMEI();
                                    LogHelper.e("---注册入参-->>", "."+Variables.CipherEquipmentID);
                                    externalITFService.register(businessUserId, IMEI, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            LogHelper.e("----->>", "userLogin");
                                            queryBusiness(certServiceImplInterface, pin);
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {
                                            certServiceImplInterface.callback(netResultVo);
                                            processFinish(context);
                                            LogHelper.e("----->>", "userLogin");
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {
                            certServiceImplInterface.callback(netResultVo);
                            processFinish(context);
                        }
                    });
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {
                    certServiceImplInterface.callback(netResultVo);
                    processFinish(context);
                }
            });
        }
    }

    /**
     * 通过激活码申请证书
     *
     * @param serialNo              序列号
     * @param businessCode          业务编号
     * @param uploadedPin           用户口令，为空时弹出设置口令界面
     * @param resultForShield       回调
     */
    @Override
    public void applyCertByAuth(final String serialNo, final String businessCode, final String uploadedPin, final ResultForShieldInterface resultForShield) {
        // serialNo and businessCode must be non-null; they are limited to 1 to 32 and 1 to 10
        // characters and answered with "-3" otherwise.
        NetResultVo netResultVo = new NetResultVo();
        netResultVo.setResultCode("-3");
        if (serialNo.length() > 32 || serialNo.length() == 0) {
            netResultVo.setResultDesc("业务用户标识字段不正确");
            resultForShield.callback(netResultVo);
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResultVo.setResultDesc("业务编号字段不正确");
            resultForShield.callback(netResultVo);
        } else {

            // The serial number, not a user ID, identifies the caller at this point; the user ID
            // is learned later from verifyActionCode.
            this.businessCode = businessCode;
            this.serialNo = serialNo;
            Variables.BusinessCode = businessCode;
            Variables.serialNo =serialNo;
            showNonTextRoundProcessDialog(context);
            externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    LogHelper.e("------>>", "checkSdkVersion");
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            LogHelper.e("------>>", "checkInitSDK");
                            // The platform check here is keyed by business code only.
                            externalITFService.checkPlatCodeForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResultVo) {
                                    LogHelper.e("------>>", "checkPlatCodeForAuth");
                                    String IMEI = new SystemInfoUtil(context).getIMEI();
                                    // Registration uses Variables.businessUserID, which this
                                    // method has not set yet, so it sends the value left by an
                                    // earlier flow.
                                    externalITFService.register(Variables.businessUserID, IMEI, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            LogHelper.e("------>>", "register");
                                            LogHelper.e("----平台账号-->>", netResultVo.getPlatFormId());
                                            externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo) {
                                                    LogHelper.e("------>>", "bussQueryForAuth");
                                                    // The dialog is closed before the activation-code
                                                    // screen opens; that screen calls back with the
                                                    // entered key.
                                                    dismissRoundProcessDialog(context);
                                                    viewService.showInputActivationCodeActivity(context, serialNo, businessCode, new InputActivationCodeVo() {
                                                        @Override
                                                        public void inputActivationCodeCallBack(final String key) {
                                                            LogHelper.e("------>>", "showInputActivationCodeActivity" + businessCode);
                                                            // The key is verified on the server; its success
                                                            // result supplies the user ID, the algorithm flag
                                                            // and the public-key type used by the request below.
                                                            externalITFService.verifyActionCode(key, new ExternalITFServiceNormalImpl.NetResult() {
                                                                @Override
                                                                public void getSuccessResult(final NetResultVo netResultVo) {
                                                                    LogHelper.e("----激活码--》》", "验证成功");
                                                                    LogHelper.e("----businessUserId激活码-->>", netResultVo.getBusinessUserID());
                                                                    // Variables.businessUserID now holds the verified
                                                                    // user, and both request branches and savePfxCert
                                                                    // read it from there.
                                                                    Variables.businessUserID = netResultVo.getBusinessUserID();
                                                                    // Only an empty uploadedPin opens the set-PIN
                                                                    // screen; null would be passed on to the request as
                                                                    // it is.
                                                                    if("".equals(uploadedPin)) {
                                                                        viewService.showSetPinDialogByAuthActivity(context, new SetPinByAuthVo() {
                                                                            @Override
                                                                            public void setPinByAuthCallBack(final Context context1FromSetPinByAuth, String pinFromDialog) {
                                                                                showNonTextRoundProcessDialog(context1FromSetPinByAuth);
                                                                                LogHelper.e("----ByAuth-1-businessCode->>", businessCode);
                                                                                LogHelper.e("----ByAuth-2-businessUserID->>", Variables.businessUserID);
                                                                                LogHelper.e("----ByAuth-3-key->>", "******");
                                                                                LogHelper.e("----ByAuth-4-pin->>", "******");
                                                                                LogHelper.e("----ByAuth-5-alg->>", netResultVo.getAlgFlag());
                                                                                LogHelper.e("----ByAuth-6-keytype->>", netResultVo.getPubKeyType());
                                                                                // Request arguments: business code, verified user
                                                                                // ID, activation key, PIN from the screen, AlgFlag
                                                                                // and PubKeyType from verifyActionCode, and the
                                                                                // fixed "1001".
                                                                                externalITFService.applyCertByAuthForActivity(businessCode, Variables.businessUserID, key, pinFromDialog, netResultVo.getAlgFlag(), netResultVo.getPubKeyType(), "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                                                                    @Override
                                                                                    public void getSuccessResult(NetResultVo netResultVo) {
                                                                                        // Any success answer, whatever its code, is passed
                                                                                        // back, the flow closed, and a save started from the
                                                                                        // certificate values held in Variables rather than
                                                                                        // from the returned result.
                                                                                        resultForShield.callback(netResultVo);
                                                                                        processFinish(context1FromSetPinByAuth);
                                                                                        externalITFService.savePfxCert(Variables.CertId, Variables.SignCert, Variables.EncrptCert, Variables.PfxCertPin, Variables.businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                                                            @Override
                                                                                            public void getSuccessResult(NetResultVo netResultVo) {

                                                                                            }

                                                                                            @Override
                                                                                            public void getFailResult(NetResultVo netResultVo) {

                                                                                            }
                                                                                        });
                                                                                    }

                                                                                    @Override
                                                                                    public void getFailResult(NetResultVo netResultVo) {
                                                                                        resultForShield.callback(netResultVo);
                                                                                        processFinish(context1FromSetPinByAuth);
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    } else {
                                                                        // Passed-PIN branch: the same request, with no
                                                                        // progress dialog shown again after the one
                                                                        // dismissed before the activation screen.
                                                                        externalITFService.applyCertByAuthForActivity(businessCode, Variables.businessUserID, key, uploadedPin, netResultVo.getAlgFlag(), netResultVo.getPubKeyType(), "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                                                            @Override
                                                                            public void getSuccessResult(NetResultVo netResultVo) {
                                                                                resultForShield.callback(netResultVo);
                                                                                processFinish(context);
                                                                                externalITFService.savePfxCert(Variables.CertId, Variables.SignCert, Variables.EncrptCert, Variables.PfxCertPin, Variables.businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                                                    @Override
                                                                                    public void getSuccessResult(NetResultVo netResultVo) {

                                                                                    }

                                                                                    @Override
                                                                                    public void getFailResult(NetResultVo netResultVo) {

                                                                                    }
                                                                                });
                                                                            }

                                                                            @Override
                                                                            public void getFailResult(NetResultVo netResultVo) {
                                                                                resultForShield.callback(netResultVo);
                                                                                processFinish(context);
                                                                            }
                                                                        });
                                                                    }
                                                                }

                                                                @Override
                                                                public void getFailResult(NetResultVo netResultVo) {
                                                                    LogHelper.e("----激活码--》》", "验证失败");
                                                                    resultForShield.callback(netResultVo);
                                                                    processFinish(context);
                                                                }
                                                            });
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void getFailResult(NetResultVo netResultVo) {
                                                    // A business query failure ends the flow before the
                                                    // activation-code screen opens.
                                                    resultForShield.callback(netResultVo);
                                                    processFinish(context);
                                                }
                                            });
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {
                                            resultForShield.callback(netResultVo);
                                            processFinish(context);
                                        }
                                    });

                                }

                                @Override
                                public void getFailResult(NetResultVo netResultVo) {
                                    resultForShield.callback(netResultVo);
                                    processFinish(context);

                                }
                            });
                        }

                        @Override
                        public void getFailResult(NetResultVo netResultVo) {
                            resultForShield.callback(netResultVo);
                            processFinish(context);

                        }
                    });
                }

                @Override
                public void getFailResult(NetResultVo netResultVo) {
                    resultForShield.callback(netResultVo);
                    processFinish(context);
                }
            });
        }
    }

    /**
     * 申请证书
     * 1、检测SDK版本及初始化状态
     * 2、检查当前用户能否申领证书，能则登录，否则注册
     * 3、查询业务信息
     *
     * @param businessUserID              业务用户标识
     * @param businessCode                业务编号
     * @param sysFlag                     业务标志
     * @param pin                         证书口令
     * @param certServiceImplInterface 申请证书回调接口
     */
    @Override
    public void applyCertByPhone(String businessUserID, String businessCode, String sysFlag, String pin, final ResultForShieldInterface certServiceImplInterface) {
        // Checks only for null or empty, with no length limits; failures reuse the shared
        // netResult and return at once.
        netResult.setResultCode("-3");
        if (businessUserID == null || businessUserID.equals("")) {
            netResult.setResultDesc("业务用户标识字段不正确");
            certServiceImplInterface.callback(netResult);
            return;
        }
        if (businessCode == null || businessCode.equals("")) {
            netResult.setResultDesc("业务编号字段不正确");
            certServiceImplInterface.callback(netResult);
            return;
        }
        showNonTextRoundProcessDialog(context);

        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        // FLAG is stored, but queryBusinessByPhone sends the fixed "1001" instead of reading it.
        FLAG = sysFlag;

        // The callbacks use these final copies rather than the parameters.
        final String finalBusinessUserID = businessUserID;
        final String finalBusinessCode = businessCode;
        final String finalPin = pin;
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo netResultVo) {

                certServiceImplInterface.callback(netResultVo);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                LogHelper.e("----->>", "checkSdkVersion");
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getFailResult(NetResultVo netResultVo) {

                        certServiceImplInterface.callback(netResultVo);
                        processFinish(context);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {
                        LogHelper.e("----->>", "checkInitSDK");
                        /**检查当前用户信息是否可以申领证书*/
                        externalITFService.checkPlatCodeForApplyCert(finalBusinessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                LogHelper.e("----->>", "checkPlatCodeForApplyCert");
                                /**用户登录*/
                                externalITFService.userLogin(finalBusinessUserID, finalBusinessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo netResultVo) {

                                        certServiceImplInterface.callback(netResultVo);
                                        processFinish(context);
                                    }

                                    @Override
                                    public void getSuccessResult(NetResultVo netResultVo) {
                                        LogHelper.e("----->>", "userLogin");
                                        // After login, queryBusinessByPhone continues with the
                                        // caller's PIN.
                                        queryBusinessByPhone(certServiceImplInterface, finalPin);
                                    }
                                });
                            }

                            @Override
                            public void getFailResult(NetResultVo netResultVo) {
                                String deviceId = new SystemInfoUtil(context).getIMEI();
                                /**用户注册*/
                                externalITFService.register(finalBusinessUserID, deviceId, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo netResultVo) {

                                        certServiceImplInterface.callback(netResultVo);
                                        processFinish(context);
                                    }

                                    @Override
                                    public void getSuccessResult(NetResultVo netResultVo) {
                                        LogHelper.e("----->>", "register");
                                        // After registration queryBusinessByPhone is started and
                                        // processFinish runs as soon as it returns, which the
                                        // login path does not do.
                                        queryBusinessByPhone(certServiceImplInterface, finalPin);
                                        processFinish(context);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 根据返回状态码返回申请证书信息回调结果
     */
    public void applyCertResultByAuth(NetResultVo netResultVo) {
        returnResult(netResultVo.getResultDesc(), netResultVo.getResultCode(), "");
    }


    /**
     * 证书补办
     *
     * @param pin                         证书口令
     * @param resultForShield             证书补办回调接口
     */
    public void checkCertReissue(String pin, final ResultForShieldInterface resultForShield) {
        // Reads businessCode, businessUserID and FLAG from the fields, so reApplyCert must store
        // them before calling; the device ID comes from getIMEI.
        LogHelper.e("--进入-checkCertReissue--success->>", "补办");
        String deviceId = new SystemInfoUtil(context).getIMEI();
        externalITFService.checkCertReissue(businessCode, businessUserID, deviceId ,new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo result) {
                resultForShield.callback(result);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(final NetResultVo result) {
                // Only code "0" continues; any other code from the reissue check goes back to the
                // caller.
                if ("0".equals(result.getResultCode())) {
                    LogHelper.e("---checkCertReissue--success->>", "补办");
                    /**存一下数据*/
                    Variables.city = result.getCity();
                    // Stores the returned user details in Variables for later steps; province,
                    // name, unit, organisation and address go through the single-argument
                    // URLDecoder.decode, which uses the platform default charset and throws on a
                    // null value.
                    Variables.Province = URLDecoder.decode(result.getProvince());
                    Variables.UserEmail = result.getUserEmail();
                    Variables.UserMobile = result.getUserMobile();
                    Variables.UserName = URLDecoder.decode(result.getUserName());
                    Variables.unitname = URLDecoder.decode(result.getUnit());
                    Variables.userorg = URLDecoder.decode(result.getOrg());
                    Variables.Sex = result.getSex();
                    Variables.CountryName = result.getCountryName();
                    Variables.Zip = result.getZip();
                    Variables.Adress = URLDecoder.decode(result.getAdress());
                    Variables.SignCertSn = result.getSignCertSn();
                    Variables.EncCertSn = result.getEncCertSn();
                    Variables.Extend1 = result.getExtend1();
                    Variables.Extend2 = result.getExtend2();
                    Variables.Extend3 = result.getExtend3();
                    Variables.Extend4 = result.getExtend4();
                    Variables.Extend5 = result.getExtend5();
                    // The business query supplies the public-key type, certificate number and
                    // certificate type for the reissue request; the algorithm flag comes from
                    // Variables.AlgFlag.
                    externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getFailResult(NetResultVo netResultVo) {
                            resultForShield.callback(netResultVo);
                            processFinish(context);
                        }

                        @Override
                        public void getSuccessResult(final NetResultVo result) {
                            LogHelper.e("---bussQueryForAuth--success->>", "补办");
                            // Empty PIN opens the set-PIN screen; the callback's parameter named
                            // pin shadows the method's pin for the request.
                            if ("".equals(pin)) {
                                dismissRoundProcessDialog(context);
                                viewService.showSetPinDialogActivity(context, new SetPinDialogActivityResultVo() {
                                    @Override
                                    public void SetPinDialogActivityCallBack(final Context contextFromSetPin, String pin) {
                                        showNonTextRoundProcessDialog(contextFromSetPin);
                                        externalITFService.certReissue(pin, Variables.AlgFlag, result.getPubKeyType(), result.getCertificateNum(), result.getCertificateType(), businessUserID,  businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                            @Override
                                            public void getSuccessResult(final NetResultVo result) {
                                                processFinish(contextFromSetPin);
                                                /**1001 补办导出PFX*/
                                                if ("1001".equals(FLAG)) {
                                                    // savePfxCert receives the certificate strings as
                                                    // arguments before the fields are cleared, so
                                                    // clearing the result below does not change what the
                                                    // save received.
                                                    externalITFService.savePfxCert(result.getCertID(), result.getSignCert(), result.getEncCert(), result.getPfxCertPin(), businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                        @Override
                                                        public void getFailResult(NetResultVo netResultVo) {

                                                        }

                                                        @Override
                                                        public void getSuccessResult(NetResultVo netResultVo) {

                                                        }
                                                    });
                                                    /**清除内存中的证书内容*/
                                                    result.setSignCert(null);
                                                    result.setEncCert(null);
                                                    result.setPfxCertPin(null);
                                                    result.setCertID(null);
                                                    resultForShield.callback(result);
                                                } else {
                                                    viewService.showReviewActivity(context, new ReviewActivityInterface() {
                                                        @Override
                                                        public void reviewActivityCallBack() {
                                                            resultForShield.callback(result);
                                                            processFinish(contextFromSetPin);
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void getFailResult(NetResultVo netResultVo) {
                                                resultForShield.callback(netResultVo);
                                                processFinish(contextFromSetPin);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Passed-PIN branch: sends the caller's PIN without checking it
                                // locally first, unlike the download and update flows.
                                externalITFService.certReissue(pin, Variables.AlgFlag, result.getPubKeyType(), result.getCertificateNum(), result.getCertificateType(), businessUserID,  businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo netResultVo) {
                                        resultForShield.callback(netResultVo);
                                        processFinish(context);
                                    }

                                    @Override
                                    public void getSuccessResult(final NetResultVo result) {
                                        processFinish(context);
                                        /**1001 补办导出PFX*/
                                        if ("1001".equals(FLAG)) {
                                            externalITFService.savePfxCert(result.getCertID(), result.getSignCert(), result.getEncCert(), result.getPfxCertPin(), businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getFailResult(NetResultVo netResultVo) {

                                                }

                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo) {

                                                }
                                            });
                                            result.setSignCert(null);
                                            result.setEncCert(null);
                                            result.setPfxCertPin(null);
                                            result.setCertID(null);
                                            resultForShield.callback(result);
                                        } else {
                                            viewService.showReviewActivity(context, new ReviewActivityInterface() {
                                                @Override
                                                public void reviewActivityCallBack() {
                                                    resultForShield.callback(result);
                                                    processFinish(context);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    resultForShield.callback(result);
                    processFinish(context);
                }
            }
        });
    }

	/**
	 * 处理证书的实现类
	 *
	 */
	
	

	@Override
	public void extendCertDate(final String businessUserID, final String businessCode, final String startDate, final String endDate,
			final String pin, final ResultForShieldInterface rInterface) {
		
		// Null or empty IDs are rejected with "-3"; no length limits apply in this flow.
		if(null== businessUserID || businessUserID.equals("")){
			rInterface.callback(returnResult("参数错误：业务用户标识字段不正确", "-3"));
			return ;
		}
		if(null== businessCode || businessCode.equals("")){
			rInterface.callback(returnResult("参数错误：业务编号字段不正确", "-3"));
			return ;
		}
		showNonTextRoundProcessDialog(context);
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		// startDate and endDate are also kept on the singleton, but the request reads the final
		// parameters.
		this.startDate = startDate;
		this.endDate = endDate;
		// Chain: SDK version, SDK init, platform code, login and bussQueryForAuth; each failure
		// answers the caller and runs processFinish.
		externalITFService.checkSdkVersion(new NetResult() {
			
			@Override
			public void getFailResult(NetResultVo netResultVo) {
				LogHelper.e("---checkSdkVersion---->>","1");
				rInterface.callback(netResultVo);
				processFinish(context);
			}
			
			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				LogHelper.e("---checkSdkVersion---->>","2");
				externalITFService.checkInitSDK(new NetResult() {
					
					@Override
					public void getFailResult(NetResultVo netResultVo) {
						LogHelper.e("---checkInitSDK---->>","1");
						rInterface.callback(netResultVo);
						processFinish(context);
					}
					
					@Override
					public void getSuccessResult(NetResultVo netResultVo) {
						LogHelper.e("---checkInitSDK---->>","2");
						externalITFService.checkPlatCode(businessUserID,new NetResult() {
							
							@Override
							public void getFailResult(NetResultVo netResultVo) {
								LogHelper.e("-----checkPlatCodeForApplyCert-->>","1");
								rInterface.callback(netResultVo);
								processFinish(context);
							}
							
							@Override
							public void getSuccessResult(NetResultVo netResultVo) {
								LogHelper.e("----checkPlatCodeForApplyCert--->>","2");
								externalITFService.userLogin(businessUserID,businessCode, new NetResult() {
									
									@Override
									public void getFailResult(NetResultVo netResultVo) {
										rInterface.callback(netResultVo);
										processFinish(context);
									}
									
									@Override
									public void getSuccessResult(NetResultVo netResultVo) {
										externalITFService.bussQueryForAuth(businessCode, new NetResult() {
											
											@Override
											public void getFailResult(NetResultVo netResultVo) {
												rInterface.callback(netResultVo);
												processFinish(context);
											}
											
											@Override
											public void getSuccessResult(NetResultVo netResultVo) {
												
												LogHelper.e("---取出的证书-入参1->>", Variables.appId+"....");
												LogHelper.e("---取出的证书-入参2->>", businessUserID+"....");
												// The signing certificate is looked up by the
												// businessUserID argument, while the application
												// numbers are read with Variables.businessUserID,
												// which this method does not update.
												String cert = securitySDKService.getCert(Variables.appId, 0, businessUserID);
												LogHelper.e("---取出的证书-->>",cert+"....");
												String applyNum = securePreOperate.getApplyNum(Variables.businessUserID+"ApplyNum");
												String applyNumUpdate = securePreOperate.getApplyNum(Variables.businessUserID+"ApplyNumUpdate");
												
												//实时制证标识实现
												final String realTimeFlag = securePreOperate.getCertFlag(businessUserID+"CertFlag");
												
												// Decision table: no local certificate gives "-6";
												// flag "1002" together with a stored application
												// number also gives "-6"; a certificate the SDK
												// cannot parse gives "-4"; otherwise the extension
												// proceeds.
												if(null == cert || "".equals(cert)){
													NetResultVo netResultVo2 = returnResult("证书不存在","-6");
													rInterface.callback(netResultVo2);
													processFinish(context);
												}else{
													if("1002".equals(realTimeFlag) && ((null != applyNum && !"".equals(applyNum)) || (null != applyNumUpdate && !"".equals(applyNumUpdate)))){
														NetResultVo netResultVo2 = returnResult("证书不存在","-6");
														rInterface.callback(netResultVo2);
														processFinish(context);
													}else{
														CertInfo certInfo = securitySDKService.analysisCert(cert.getBytes());
														if(null == certInfo){
															NetResultVo netResultVo2 = returnResult("系统异常","-4");
															rInterface.callback(netResultVo2);
															processFinish(context);
														}else{
															// SignCertCn keeps the parsed serial number; the
															// extension request does not send it.
															SignCertCn = certInfo.getCertSN();
															
															if("".equals(pin)){
																securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
																// Algorithm code from the business query's AlgFlag:
																// "01" gives 101, "02" gives 103, anything else 0.
																// Example: "02" sends 103.
																int alg = 101;
																if(!"01".equals(netResultVo.getAlgFlag())){
																	if("02".equals(netResultVo.getAlgFlag())){
																		alg = 103;
																	}else{
																		alg = 0;
																	}
																}
																// Empty PIN: the extension is requested with an
																// empty PIN and this method opens no PIN screen;
																// endings here use dismissRoundProcessDialog, which
																// does not call finishAllActivity.
																externalITFService.extendCertMethod(businessCode, businessUserID,"", startDate, endDate, realTimeFlag, alg,netResultVo.getCAFlag(), new NetResult() {
																	
																	@Override
																	public void getSuccessResult(final NetResultVo netResultVo) {
																		// realTimeFlag "1001" saves and returns the new
																		// certificates at once; any other value waits for
																		// the review screen.
																		if("1001".equals(realTimeFlag)){
																			dismissRoundProcessDialog(context);
																			//1.保存本地
																			externalITFService.savePfxCert(netResultVo.getCertID(), netResultVo.getSignCert(), netResultVo.getEncCert(), netResultVo.getPfxCertPin(), businessUserID, new NetResult() {
																				
																				@Override
																				public void getSuccessResult(NetResultVo netResultVo) {
																					
																				}
																				
																				@Override
																				public void getFailResult(NetResultVo netResultVo) {
																					
																				}
																			});
																			//2.回调数据
																			netResultVo.setCertID(null);
																			netResultVo.setSignCert(null);
																			netResultVo.setEncCert(null);
																			rInterface.callback(netResultVo);
																		}else{
																			viewService.showReviewActivity(context, new ReviewActivityInterface() {
																				
																				@Override
																				public void reviewActivityCallBack() {
																					
																					rInterface.callback(netResultVo);
																					dismissRoundProcessDialog(context);
																				}
																			});
																		}
																	}
																	
																	@Override
																	public void getFailResult(NetResultVo netResultVo) {
																		rInterface.callback(netResultVo);
																		dismissRoundProcessDialog(context);
																	}
																});
																
															}else{
																/**验证口令 ************************************************/
																NetResultVo netResultVo1 = checkPin(pin);
																if("0".equals(netResultVo1.getResultCode())){
																	int alg = 101;
																	if(!"01".equals(netResultVo.getAlgFlag())){
																		if("02".equals(netResultVo.getAlgFlag())){
																			alg = 103;
																		}else{
																			alg = 0;
																		}
																	}
																	// Same request as the empty-PIN branch but with the
																	// caller's PIN, and here every ending runs
																	// processFinish.
																	externalITFService.extendCertMethod(businessCode, businessUserID, pin, startDate, endDate, realTimeFlag, alg,netResultVo.getCAFlag(), new NetResult() {
																		
																		@Override
																		public void getSuccessResult(final NetResultVo netResultVo) {
																			if("1001".equals(realTimeFlag)){
																				//1.保存本地
																				externalITFService.savePfxCert(netResultVo.getCertID(), netResultVo.getSignCert(), netResultVo.getEncCert(), netResultVo.getPfxCertPin(), businessUserID, new NetResult() {
																					
																					@Override
																					public void getSuccessResult(NetResultVo netResultVo) {
																						
																					}
																					
																					@Override
																					public void getFailResult(NetResultVo netResultVo) {
																						
																					}
																				});
																				//2.回调数据
																				netResultVo.setCertID(null);
																				netResultVo.setSignCert(null);
																				netResultVo.setEncCert(null);
																				rInterface.callback(netResultVo);
																				processFinish(context);
																			}else{
																				viewService.showReviewActivity(context, new ReviewActivityInterface() {
																					
																					@Override
																					public void reviewActivityCallBack() {
																						
																						rInterface.callback(netResultVo);
																						processFinish(context);
																					}
																				});
																			}
																		}
																		
																		@Override
																		public void getFailResult(NetResultVo netResultVo) {
																			rInterface.callback(netResultVo);
																			processFinish(context);
																		}
																	});
																}else{
																	rInterface.callback(netResultVo1);
																	processFinish(context);
																}
															}
														}
													}
												}
											}
										});
									}
								});
							}
						});
					}
				});
			}
		});
	}




	public void extendResult(NetResultVo netResultVo){
		// Forwards the code, description and both certificates to the extension listener that
		// initExtendCert set.
		returnResultForExtend(netResultVo.getResultDesc(), netResultVo.getResultCode(), netResultVo.getSignCert(), netResultVo.getEncCert());
	}
	
	/**
	 * @param user 用户信息
	 * @param businessCode 业务代码
	 * @param pin 业务口令
	 * @param pinype 口令类型
	 * @param algorithm 算法类型
	 * @param businessUserID 业务用户标识
	 */
	@Override
	public void generateCSR(final User user,final String businessCode,final String pin,
			final String pinype,int algorithm,final String businessUserID,final ResultForShieldInterface rInterface) {
		//身份证号码验证
		String CardNum = "";
		if (null != user && null != user.getCardNum()) {
			CardNum = user.getCardNum();
		}
		boolean b = false;
		// && binds tighter than ||, so this reads "empty, or neither 15 nor 18 long". Example: 16
		// characters set b, 18 characters leave it false.
		if ("".equals(CardNum) || CardNum.length() != 15 &&  CardNum.length() != 18) {
			  b = true;
		}
		//业务ID验证
		if(businessUserID.length() > 32 || businessUserID.length() == 0){
			netResultVo = returnResult("业务用户标识字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if(businessCode.length() > 10 || businessCode.length() == 0){
			netResultVo = returnResult("业务编号字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if(null == user || user.equals("")){
			netResultVo = returnResult("用户信息字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if(user.getUserName().length() > 32 || user.getUserName().length() == 0){
			netResultVo = returnResult("用户名字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if(user.getCardType().length() > 2 || user.getCardType().length() == 0){
			netResultVo = returnResult("证件类型字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if(CardNum.length() > 20 || CardNum.length() == 0){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("01".equals(user.getCardType()) && b){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("02".equals(user.getCardType()) && CardNum.length() > 12){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("03".equals(user.getCardType()) && CardNum.length() > 9){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("04".equals(user.getCardType()) && CardNum.length() > 11){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("05".equals(user.getCardType()) && CardNum.length() > 20){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("06".equals(user.getCardType()) && CardNum.length() > 12){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if("99".equals(user.getCardType()) && CardNum.length() > 20){
			netResultVo = returnResult("证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else{
			// Validation passed: the inputs and the static pin are stored, and the user's fields
			// are copied to Variables, where queryBusinessForCreateCSR reads them to build the
			// subject.
			this.businessCode = businessCode;
			this.businessUserID = businessUserID;
			this.user = user;
			CertServiceImpl.pin = pin;
			// The int algorithm is not range-checked here; it goes straight to the SDK call inside
			// createCSR.
			this.algorithm = algorithm;
			Variables.UserName = user.getUserName();
			Variables.unitname  = user.getUnitName();
			Variables.userorg  = user.getUserOrg();
			Variables.city = user.getCity();
			Variables.Province = user.getProvince();
			Variables.Adress = user.getAddress();
			Variables.Zip = user.getPostalCode();
			Variables.Sex = user.getGender();
			Variables.CountryName = user.getCountryName();
			Variables.UserEmail = user.getEmail();
			Variables.UserMobile = user.getMobilePhone();
			// This flow shows no progress dialog, but its failures still run processFinish.
			externalITFService.checkSdkVersion(new NetResult() {
				
				@Override
				public void getFailResult(NetResultVo netResultVo) {
					rInterface.callback(netResultVo);
					processFinish(context);
				}
				
				@Override
				public void getSuccessResult(NetResultVo netResultVo) {
					externalITFService.checkInitSDK(new NetResult() {
						
						@Override
						public void getFailResult(NetResultVo netResultVo) {
							rInterface.callback(netResultVo);
							processFinish(context);
						}
						
						@Override
						public void getSuccessResult(NetResultVo netResultVo) {
							externalITFService.checkPlatCodeForApplyCert(businessUserID,new NetResult() {
								
								@Override
								public void getSuccessResult(final NetResultVo netResultVo) {
									LogHelper.e("----->>", "checkPlatCodeForApplyCert");
									externalITFService.userLogin(businessUserID, businessCode, new NetResult() {
										
										@Override
										public void getFailResult(NetResultVo netResultVo) {
											LogHelper.e("------->", "鉴权失败");
											rInterface.callback(netResultVo);
											processFinish(context);
										}
										
										@Override
										public void getSuccessResult(NetResultVo netResultVo) {
											LogHelper.e("----->>", "userLogin");
											// pin and pinype are passed on so
											// queryBusinessForCreateCSR can choose between the
											// dialog and the supplied PIN.
											queryBusinessForCreateCSR(rInterface,pin,pinype);
										}
									});
								}
								
								@Override
								public void getFailResult(NetResultVo netResultVo) {
									SystemInfoUtil systemInfoUtil = new SystemInfoUtil(context);
									String imei = systemInfoUtil.getIMEI();
									LogHelper.e("---注册入参-->>", "."+Variables.CipherEquipmentID);
									externalITFService.register(businessUserID, imei, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code, new NetResult() {


										@Override
										public void getFailResult(NetResultVo netResultVo) {
											rInterface.callback(netResultVo);
											processFinish(context);
											LogHelper.e("----->>", "userLogin");
										}

										@Override
										public void getSuccessResult(NetResultVo netResultVo) {
											LogHelper.e("----->>", "userLogin");
											queryBusinessForCreateCSR(rInterface,pin,pinype);
										}
									});
								}
							});
						}
					});
				}
			});

			
		}
	}

    @Override
    public void generateCSR(final User user, final String businessCode, final String pin, final String categoryCode
            , final String algorithm, final String businessUserID, String activateStatus, final ResultForShieldInterface rInterface) {

        // flag starts true and is cleared only for a 15 or 18 character number.
        String cardNum = "";
        boolean flag = true;
        if (user != null && user.getCardNum() != null) {
            cardNum = user.getCardNum();
        }
        if (!"".equals(cardNum)) {
            if (cardNum.length() == 15 || cardNum.length() == 18) {
                flag = false;
            }
        }
        if (businessUserID.length() > 32 || businessUserID.length() == 0) {
            netResultVo = returnResult("业务用户标识字段不正确", "-3");
            rInterface.callback(netResultVo);//将返回信息赋值给接口类中的方法
        } else if (businessCode.length() > 10 || businessCode.length() == 0) {
            netResultVo = returnResult("业务编号字段不正确", "-3");
            rInterface.callback(netResultVo);//将返回信息赋值给接口类中的方法
        } else if (user == null || user.equals("")) {//对传入的数据进行合法性校验;
            netResultVo = returnResult("用户信息字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (user.getUserName().length() > 32 || user.getUserName().length() == 0) {
            netResultVo = returnResult("用户姓名字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (user.getCardType().length() > 2 || user.getCardType().length() == 0) {
            netResultVo = returnResult("证件类型字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (cardNum.length() > 20 || cardNum.length() == 0) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("01".equals(user.getCardType()) && flag) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("02".equals(user.getCardType()) && cardNum.length() > 12) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("03".equals(user.getCardType()) && cardNum.length() > 9) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("04".equals(user.getCardType()) && cardNum.length() > 11) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("05".equals(user.getCardType()) && cardNum.length() > 20) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("06".equals(user.getCardType()) && cardNum.length() > 12) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if ("99".equals(user.getCardType()) && cardNum.length() > 20) {
            netResultVo = returnResult("证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (!"101".equals(algorithm) && !"102".equals(algorithm) && !"103".equals(algorithm)) {
            netResultVo = returnResult("证书算法字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else {
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.user = user;
            // this.pin writes the static pin, so the value is shared with every other flow.
            this.pin = pin;
            this.algorithm = Integer.parseInt(algorithm);
            showNonTextRoundProcessDialog(context);
            // Personal details go under the ForIntent keys of a storage helper bound to the
            // current context.
            securePreOperate = new SecurePreOperate(context);
            securePreOperate.setInfoOfCustomer("userNameForIntent", user.getUserName());
            securePreOperate.setInfoOfCustomer("cardTypeForIntent", user.getCardType());
            securePreOperate.setInfoOfCustomer("cardNumForIntent", user.getCardNum());
            externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResult) {
                    // The equipment check uses the same parsed algorithm; when it fails, an audit
                    // entry is written with the server's code.
                    externalITFService.checkEquipmentID(businessUserID, Integer.parseInt(algorithm), new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResult) {
                            LogHelper.e("---手机盾设备id成功-->>", ".");
                            externalITFService.initinalCheck(businessUserID, businessCode, "", "1001", new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getSuccessResult(NetResultVo netResult) {
                                        // csralgorithm and platformId come from initinalCheck, and
                                        // platformId is needed later by csrUserCreate.
                                        csralgorithm = netResult.getAlgFlag();//算法
                                        platformId = netResult.getPlatFormId();//平台标识
                                        LogHelper.e("platformId", "" + platformId);
                                        dismissRoundProcessDialog(context);
                                        viewService.showIdentityAuditActivity(context, new IdentityAuditActivityResultVo() {
                                            @Override
                                            public void indentutyAuditActivityCallBack(Context context) {
                                                // Produces a semicolon-separated "attribute,value"
                                                // list. Empty or null optional fields are skipped,
                                                // and the country defaults to CN with no trailing
                                                // semicolon. Example: name "N", unit "A", org "B", no city,
                                                // province "P", country "" gives
                                                // "commonName,N;organizationalUnitName,A;organizationName,B;stateOrProvinceName,P;countryName,CN".
                                                subject = subject + "commonName," + user.getUserName() + ";";//拼接countryName,organizationName,localityName,stateOrProvinceName,commonName网段
                                                if (!"".equals(user.getUnitName()) && user.getUnitName() != null) {
                                                    subject = subject + "organizationalUnitName," + user.getUnitName() + ";";
                                                }
                                                if (!"".equals(user.getUserOrg()) && user.getUserOrg() != null) {
                                                    subject = subject + "organizationName," + user.getUserOrg() + ";";
                                                }
                                                if (!"".equals(user.getCity()) && user.getCity() != null) {
                                                    subject = subject + "localityName," + user.getCity() + ";";
                                                }
                                                if (!"".equals(user.getProvince()) && user.getProvince() != null) {
                                                    subject = subject + "stateOrProvinceName," + user.getProvince() + ";";
                                                }
                                                if (!"".equals(user.getCountryName()) && user.getCountryName() != null) {
                                                    subject = subject + "countryName," + user.getCountryName();
                                                } else {
                                                    subject = subject + "countryName," + "CN";
                                                }
                                                LogHelper.e("subject", subject);
                                                viewService.showSetPinDialogActivity(context, new SetPinDialogActivityResultVo() {//展示输入pin框
                                                    @Override
                                                    public void SetPinDialogActivityCallBack(final Context context, String Pin) {
                                                        // The entered PIN is stored in the static pin before
                                                        // createCSRNEW, which reads it there.
                                                        CertServiceImpl.pin = Pin;
                                                        showNonTextRoundProcessDialog(context);
                                                        // createCSRNEW stores containerId before calling
                                                        // back, so csrUserCreate below receives the
                                                        // container just created.
                                                        createCSRNEW(subject, new ExternalITFServiceNormalImpl.NetResult() {//创建csr回调
                                                            @Override
                                                            public void getSuccessResult(NetResultVo netResult) {
                                                                // The CSR is held in the csr field across the
                                                                // registration call, then copied back onto the
                                                                // registration result so the caller gets it in
                                                                // pubkey.
                                                                csr = netResult.getPubkey();//csr
                                                                externalITFService.csrUserCreate(user, platformId, businessUserID
                                                                        , businessCode, containerId, new ExternalITFServiceNormalImpl.NetResult() {
                                                                            @Override
                                                                            public void getSuccessResult(NetResultVo netResult) {
                                                                                netResult.setPubkey(csr);
                                                                                equipmentID = netResult.getEquipmentID();//设值给设备id字段
                                                                                // Storage keys match the enterprise application,
                                                                                // with this call's algorithm string and the user tag
                                                                                // in place of the enterprise tag.
                                                                                securePreOperate.setPlatCode(equipmentID + businessUserID + "CSRalgorithm",algorithm+"");//算法标识
                                                                                LogHelper.e("=====保存设备ID的key=====>>", businessUserID+algorithm+"EquipmentID");
                                                                                securePreOperate.setPlatCode(businessUserID+algorithm+"EquipmentID",equipmentID);
                                                                                securePreOperate.setPlatCode(equipmentID + businessUserID + "PlatformId",platformId);
                                                                                securePreOperate.setPlatCode(equipmentID + businessUserID + "ContainerId", containerId);
                                                                                securePreOperate.setPlatCode(equipmentID + businessUserID + "UserID", netResult.getUserTag());
                                                                                rInterface.callback(netResult);
                                                                                processFinish(context);
                                                                            }
                                                                            @Override
                                                                            public void getFailResult(NetResultVo netResult) {
                                                                                rInterface.callback(netResult);//将错误信息传递给接口类
                                                                                processFinish(context);
                                                                            }
                                                                        });
                                                            }
                                                            @Override
                                                            public void getFailResult(NetResultVo netResult) {
                                                                rInterface.callback(netResult);//将错误信息传递给接口类
                                                                processFinish(context);
                                                            }
                                                        });
                                                        // Runs after createCSRNEW returns; the subject was
                                                        // already passed by value, so clearing it only
                                                        // readies the field for the next call.
                                                        subject = "";
                                                    }
                                                });
                                            }
                                        });
                                    }
                                    @Override
                                    public void getFailResult(NetResultVo netResult) {
                                        rInterface.callback(netResult);
                                        processFinish(context);
                                    }
                                });
                        }
                        @Override
                        public void getFailResult(NetResultVo netResult) {
                            rInterface.callback(netResult);
                            processFinish(context);
                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "","signatureCert",netResult.getResultCode(),"CSR已存在" );
                        }
                    });
                }
                @Override
                public void getFailResult(NetResultVo netResult) {
                    rInterface.callback(netResult);
                    processFinish(context);
                }
            });
        }
    }

    @Override
    public void generateCompanyCSR(final Enterprise enterprise, final String businessCode, final String pin, final int algorithm,
                                   final String businessUserID, final ResultForShieldInterface rInterface) {
        // Checks null and length; the enterprise name may have up to 32 characters here, and a
        // social credit code is required, with no alternative set of registration numbers.
        if (businessUserID == null || businessUserID.length() > 32 || businessUserID.length() == 0) {
            netResultVo = returnResult("业务用户标识字段不正确", "-3");
            rInterface.callback(netResultVo);//将返回信息赋值给接口类中的方法
        } else if (businessCode == null || businessCode.length() > 10 || businessCode.length() == 0) {
            netResultVo = returnResult("业务编号字段不正确", "-3");
            rInterface.callback(netResultVo);//将返回信息赋值给接口类中的方法
        } else if (enterprise == null || enterprise.equals("")) {//对传入的数据进行合法性校验;
            netResultVo = returnResult("企业客户信息字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (enterprise.getEntName().length() > 32 || enterprise.getEntName().length() == 0) {
            netResultVo = returnResult("企业名称字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (enterprise.getSocialCreditCode() == null || enterprise.getSocialCreditCode().length() == 0) {
            netResultVo = returnResult("社会信用代码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (enterprise.getUserName() == null || enterprise.getUserName().length() == 0) {
            netResultVo = returnResult("联系人字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (enterprise.getUserCardType() == null || enterprise.getUserCardType().length() == 0) {
            netResultVo = returnResult("联系人证件类型字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else if (enterprise.getUserCardNum() == null || enterprise.getUserCardNum().length() == 0) {
            netResultVo = returnResult("联系人证件号码字段不正确", "-3");
            rInterface.callback(netResultVo);
        } else {
            this.businessCode = businessCode;
            this.businessUserID = businessUserID;
            this.user = user;
            // Stores the PIN in the static pin; queryBusinessForCompanyCreateCSR uses it unless it
            // is null or empty.
            this.pin = pin;
            this.algorithm = algorithm;
            // Enterprise fields are copied into Variables, where the subject builder reads them,
            // so the enterprise name becomes the common name.
            Variables.UserName = enterprise.getEntName();//单位名称
            Variables.city = enterprise.getCity();//城市
            Variables.Province = enterprise.getProvince();//省份
            Variables.Adress = enterprise.getAddress();//地址
            Variables.CountryName = enterprise.getCountryName();
            Variables.UserEmail = enterprise.getEmail();
            // No progress dialog opens here; the chain mirrors generateCSR and ends in
            // queryBusinessForCompanyCreateCSR.
            externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
                @Override
                public void getSuccessResult(NetResultVo netResult) {
                    externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                        @Override
                        public void getSuccessResult(NetResultVo netResult) {
                            externalITFService.checkPlatCodeForApplyCert(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                @Override
                                public void getSuccessResult(NetResultVo netResult) {
                                    LogHelper.e("----->>", "checkPlatCodeForApplyCert");
                                    externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResult) {
                                            LogHelper.e("----->>", "userLogin");
                                            queryBusinessForCompanyCreateCSR(rInterface, pin);
                                        }
                                        @Override
                                        public void getFailResult(NetResultVo netResult) {
                                            LogHelper.e("------->", "鉴权失败");
                                            rInterface.callback(netResult);
                                            processFinish(context);
                                        }
                                    });
                                }
                                @Override
                                public void getFailResult(NetResultVo netResult) {
                                    SystemInfoUtil systemInfoUtil = new SystemInfoUtil(context);
                                    String phone = systemInfoUtil.getIMEI();
                                    LogHelper.e("---注册入参-->>", "." + Variables.CipherEquipmentID);
                                    externalITFService.register(businessUserID, phone, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResult) {
                                            LogHelper.e("----->>", "userLogin");
                                            queryBusinessForCompanyCreateCSR(rInterface, pin);
                                        }
                                        @Override
                                        public void getFailResult(NetResultVo netResult) {
                                            rInterface.callback(netResult);
                                            processFinish(context);
                                            LogHelper.e("----->>", "userLogin");
                                        }
                                    });
                                }
                            });
                        }
                        @Override
                        public void getFailResult(NetResultVo netResult) {
                            rInterface.callback(netResult);
                            processFinish(context);
                        }
                    });
                }
                @Override
                public void getFailResult(NetResultVo netResult) {
                    rInterface.callback(netResult);
                    processFinish(context);
                }
            });
        }
    }

	/**
	 * 证书相关操作实现类
	 */
	/**
	 * 企业证书申请接口
	 * @param enterprise 企业申请请求实体类，包含企业名称、工商营业执照代码、组织机构代码、企业税务登记号、
	 *        统一社会信用代码、联系人姓名、联系人证件类型（身份证01、护照02、港澳通行证03、军官证04、台胞证05、
	 *        台湾通行证06、其他证件99）、联系人证件号码等信息
	 * @param businessCode 业务编号
	 * @param businessUserID 业务用户标识
	 * @param alg 算法标识：101、102、103
	 * @param csrlength 未使用
	 * @param rInterface 结果回调
	 **/
	@Override
	public void generateCompanyCSR(
			Enterprise enterprise,
			final String businessCode,
			final String businessUserID,
			final String alg,
			final String csrlength,
			final ResultForShieldInterface rInterface)
	{
		// 判断企业信息字段填写是否正确
		// 0 表示联系人证件号码长度为15或18位
		int cardnumLength;
		// card stays "" when the enterprise or its number is null, so the length checks reject it.
		String card="";
		if (enterprise != null) {
			if (enterprise.getUserCardNum() != null)
			card=enterprise.getUserCardNum();
		}
		if("".equals(card)){
			cardnumLength = 1;
		}else if(card.length()==15||card.length()==18){
			cardnumLength=0;
		}else{
			cardnumLength = 1;
		}
		// A null enterprise is reported first, because every later check dereferences it.
		if (enterprise == null) {
			netResultVo = returnResult("企业信息字段不正确", "-3");
			rInterface.callback(netResultVo);
		}
		// 企业名称(必填项)，不超过30个字符
		else if ((enterprise.getEntName() == null)
				|| (enterprise.getEntName().equals(""))
				|| (enterprise.getEntName().length() > 30)) {
			netResultVo = returnResult("企业名称字段不正确", "-3");
			rInterface.callback(netResultVo);
		} else if (!(
				(enterprise.getSocialCreditCode() != null && enterprise.getSocialCreditCode().length() != 0 && enterprise.getSocialCreditCode().length() <= 20)
				|| ((enterprise.getBusiRegNo() != null)
				&& !(enterprise.getBusiRegNo().equals("")) && (enterprise.getBusiRegNo().length() <= 20)
				&& (enterprise.getEntOrgCode() != null)
				&& !(enterprise.getEntOrgCode().equals("")) && (enterprise
						.getEntOrgCode().length() <= 20)
				&& (enterprise.getEntTaxRegNo() != null)
						&& !(enterprise.getEntTaxRegNo().equals("")) && (enterprise
								.getEntTaxRegNo().length() <= 20)))) {
			netResultVo = returnResult("社会信用代码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if((enterprise.getUserName().length() > 32)||(enterprise.getUserName().length() == 0)) {
			netResultVo = returnResult("联系人姓名字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if((enterprise.getUserCardType().length() > 2)||(enterprise.getUserCardType().length() == 0)) {
			netResultVo = returnResult("联系人证件类型字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if((card.length() > 20)||(card.length() == 0)) {//联系人证件号码
			netResultVo = returnResult("联系人证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if((businessUserID.length() > 32)||(businessUserID.length() == 0)) {
			netResultVo = returnResult("业务用户标识字段不正确", "-3");
			rInterface.callback(netResultVo);
		}else if((businessCode.length() > 10)||(businessCode.length() == 0)) {
			netResultVo = returnResult("业务编号字段不正确", "-3");
			rInterface.callback(netResultVo);
		}
		// 判断算法标识是否正确
		else if (!("101".equals(alg) || "102".equals(alg) || "103".equals(alg))) {
			netResultVo = returnResult("证书算法字段不正确 ", "-3");
			rInterface.callback(netResultVo);
		} else if (enterprise == null || enterprise.equals("")) {
			netResultVo = returnResult("企业信息字段不正确", "-3");
			rInterface.callback(netResultVo);
		} else if (enterprise.getUserCardType().equals("01")
				&& cardnumLength != 0) {
			netResultVo = returnResult("联系人证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		} else if (enterprise.getUserCardType().equals("02")
				&& card.length() > 12) {
			netResultVo = returnResult("联系人证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		} else if (enterprise.getUserCardType().equals("03")
				&& card.length() > 9) {
			netResultVo = returnResult("联系人证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		} else if (enterprise.getUserCardType().equals("04")
				&& card.length() > 11) {
			netResultVo = returnResult("联系人证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		} else if (enterprise.getUserCardType().equals("05")
				&& card.length() > 20) {
			netResultVo = returnResult("联系人证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		} else if (enterprise.getUserCardType().equals("06")
				&& card.length() > 12) {
			netResultVo = returnResult("联系人证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		} else if (enterprise.getUserCardType().equals("99")
				&& card.length() > 20) {
			netResultVo = returnResult("联系人证件号码字段不正确", "-3");
			rInterface.callback(netResultVo);
		} else {
				this.businessCode = businessCode;
				this.businessUserID = businessUserID;
				// alg is "101", "102" or "103" here, so parsing succeeds; the string form is kept
				// for the storage keys.
				algorithm = Integer.parseInt(alg);
				final int algorithmInt = algorithm;
				// 显示进度对话框
				showNonTextRoundProcessDialog(context);
				// 1初始化
				externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
					/** 初始化失败 */
					@Override
					public void getFailResult(NetResultVo netResultVo) {
						rInterface.callback(netResultVo);
						processFinish(context);
					}

					/**
					 * 初始化成功进行 2检测手机盾设备id
					 */
					@Override
					public void getSuccessResult(NetResultVo netResultVo) {
						externalITFService.checkEquipmentID(businessUserID,
								algorithmInt, new ExternalITFServiceNormalImpl.NetResult() {

							@Override
							public void getFailResult(
									NetResultVo netResultVo) {
								rInterface.callback(netResultVo);
								processFinish(context);
							}

							/**
							 * 检测成功后进行 3初始化检查
							 */
							@Override
							public void getSuccessResult(
									NetResultVo netResultVo) {
								LogHelper.e("---手机盾设备id成功-->>", ".");
								externalITFService.initinalCheck(businessUserID,
										businessCode,//业务编号
										"", 
										"1001",//固定值
										new ExternalITFServiceNormalImpl.NetResult() {

											@Override
											public void getFailResult(
													NetResultVo netResultVo) {
												rInterface.callback(netResultVo);
												processFinish(context);
											}

											@Override	
											// 检查成功后移除进度条，进行身份审核
											public void getSuccessResult(NetResultVo netResultVo) {
												// 获取签发描述文件的制作算法标识，以及平台号
												csralgorithm = netResultVo.getAlgFlag();
												platformId = netResultVo.getPlatFormId();
												// 关闭进度条
												dismissRoundProcessDialog(
														context);	
												// 3.1将填写的企业信息保存到sharepreference中
												securePreOperate = new SecurePreOperate(context);
												securePreOperate.setInfoOfCustomer(
														"entNameForIntent",
														enterprise.getEntName());
												if ((enterprise
														.getBusiRegNo() != null)
														&& !(enterprise
																.getBusiRegNo()
																.equals(""))) {
													securePreOperate
															.setInfoOfCustomer(
																	"busiRegNoForIntent",
																	enterprise
																			.getBusiRegNo());
												} else {
													securePreOperate
															.setInfoOfCustomer(
																	"busiRegNoForIntent",
																	"");
												}
												if ((enterprise
														.getEntOrgCode() != null)
														&& !(enterprise
																.getEntOrgCode()
																.equals(""))) {
													securePreOperate
															.setInfoOfCustomer(
																	"entOrgCodeForIntent",
																	enterprise
																			.getEntOrgCode());
												} else {
													securePreOperate
															.setInfoOfCustomer(
																	"entOrgCodeForIntent",
																	"");
												}
												if ((enterprise
														.getEntTaxRegNo() != null)
														&& !(enterprise
																.getEntTaxRegNo()
																.equals(""))) {
													securePreOperate
															.setInfoOfCustomer(
																	"entTaxRegNoForIntent",
																	enterprise
																			.getEntTaxRegNo());
												} else {
													securePreOperate
															.setInfoOfCustomer(
																	"entTaxRegNoForIntent",
																	"");
												}
												if ((enterprise
														.getSocialCreditCode() != null)
														&& !(enterprise
																.getSocialCreditCode()
																.equals(""))) {
													securePreOperate
															.setInfoOfCustomer(
																	"socialCreditCodeForIntent",
																	enterprise
																			.getSocialCreditCode());
												} else {
													securePreOperate
															.setInfoOfCustomer(
																	"socialCreditCodeForIntent",
																	"");
												}
												viewService
														.showIdentityEnterpriseActivity(
																context,
																new IdentityAuditActivityResultVo() {

																	@Override
																	public void indentutyAuditActivityCallBack(
																			Context context2) {
																		// Resets subject, then builds it from the enterprise
																		// itself rather than from Variables: credit code as
																		// common name, city and each comma-separated address
																		// part as organizational unit, province as
																		// organization, and country defaulting to CN.
																		subject = "";
																		subject = "commonName,"
																				+ enterprise.getSocialCreditCode()
																				+ ";";
																		if (!""
																				.equals(enterprise
																						.getCity())
																				&& (enterprise
																						.getCity()) != null) {
																			subject = subject
																					+ "organizationalUnitName,"
																					+ enterprise.getCity()
																					+ ";";
																		}
																		String address = enterprise.getAddress();
																		LogHelper.e(
																				"Unit",
																				address);
																		if (address != null && !address
																				.isEmpty()) {
																			// split drops trailing empty strings but keeps inner
																			// ones. Example: credit code "91X", city "C",
																			// address "A,B", province "P" and no country give
																			// "commonName,91X;organizationalUnitName,C;organizationalUnitName,A;organizationalUnitName,B;organizationName,P;countryName,CN".
																			String[] AddressName = address
																					.split("[,]");
																			for (int i = 0; i < AddressName.length; i++) {
																				subject = subject
																						+ "organizationalUnitName,"
																						+ AddressName[i]
																						+ ";";
																			}
																		}
																		if (!""
																				.equals(enterprise
																						.getProvince())
																				&& (enterprise
																						.getProvince()) != null) {
																			subject = subject
																					+ "organizationName,"
																					+ enterprise.getProvince()
																					+ ";";
																		}
																		if (!""
																				.equals(enterprise
																						.getCountryName())
																				&& (enterprise
																						.getCountryName()) != null) {
																			subject = subject
																					+ "countryName,"
																					+ enterprise.getCountryName();
																		} else {
																			subject = subject
																					+ "countryName,"
																					+ "CN";
																		}

																		LogHelper.e(
																				"subject",
																				subject);

																		viewService
																				.showSetPinDialogActivity(
																						context2,
																						new SetPinDialogActivityResultVo() {

																							@Override
																							public void SetPinDialogActivityCallBack(
																									final Context context,
																									String string) {
																								// The static pin takes the entered value, which
																								// createCSRNEW reads.
																								pin = string;
																								// 保存PIN码后生成CSR
																								showNonTextRoundProcessDialog(context);
																								createCSRNEW(
																										subject,
																										new ExternalITFServiceNormalImpl.NetResult() {
																											@Override
																											public void getFailResult(
																													NetResultVo netResultVo) {
																											// Failure closes the flow before the callback here,
																											// the reverse of most other flows.
																											processFinish(context);
																											rInterface
																													.callback(netResultVo);
																										}
																											@Override
																											public void getSuccessResult(
																													NetResultVo netResultVo) {
																											// pubkey is kept locally because the
																											// createEnterprise result is a different object; it
																											// is copied onto that result before the callback.
																											String pubkey = netResultVo.getPubkey();
																											externalITFService.createEnterprise(
																													enterprise,
																													businessCode,
																													businessUserID,
																													platformId,
																													containerId,
																													new ExternalITFServiceNormalImpl.NetResult() {
																												@Override
																												public void getSuccessResult(
																														NetResultVo netResultVo) {
																													// Keys use the alg string, for example "101", and
																													// the enterprise tag from createEnterprise as the
																													// user ID.
																													equipmentID =  netResultVo.getEquipmentID();
																													// 算法标识的存储
																													securePreOperate.setPlatCode(
																																equipmentID + businessUserID
																																		+ "CSRalgorithm",
																																alg);
																													securePreOperate.setPlatCode(
																																businessUserID + alg
																																		+ "EquipmentID",
																																equipmentID);
																													// PlatformId
																													// 存储
																													securePreOperate.setPlatCode(
																																equipmentID + businessUserID
																																		+ "PlatformId",
																																platformId);
																													// containerId
																													// 存储
																													securePreOperate.setPlatCode(
																																equipmentID + businessUserID
																																		+ "ContainerId",
																																containerId);
																													// 用户标识存储
																													securePreOperate.setPlatCode(
																																equipmentID + businessUserID
																																		+ "UserID",
																																netResultVo.getEntTag());
																													LogHelper.e("equipmentID",
																																equipmentID + "");
																													netResultVo.setPubkey(pubkey);
																													processFinish(context);
																													rInterface.callback(netResultVo);
																												}
																													@Override
																													public void getFailResult(
																													NetResultVo netResultVo) {
																													processFinish(context);
																													rInterface.callback(netResultVo);
																												}
																											});
																											}
																									});

																							}
																						});
																	}
																});
											}
										});
							}
						});
					}
				});
			}
	}

	@Override
	public String getCert(String userCode) {
		// Index 1 is the certificate that queryCert treats as the encryption certificate; index 0
		// is used elsewhere for the signing certificate.
		return securitySDKService.getCert(Variables.appId, 1, userCode);
	}

	// 当前时间(yyyyMMddHH)后接4位随机数
	public String getFourRandom() {
		// Ten characters of hour-precision local time, followed by the padded random digits.
		String time = new SimpleDateFormat("yyyyMMddHH").format(new Date(System.currentTimeMillis()));
		Random random = new Random();
		// nextInt(10000) gives 0 to 9999, so the value has one to four digits before padding.
		String randomDigits = new StringBuilder(String.valueOf(random.nextInt(10000))).toString();
		int length = randomDigits.length();
		// Left-pads with zeros to four digits. Example: 42 has length 2, so the loop runs twice
		// and gives "0042"; 7 gives "0007"; 1234 is unchanged. Together with the time the value
		// has 14 characters.
		if (length < 4) {
			for (int i = 1; i <= 4 - length; i++) {
				randomDigits = "0" + randomDigits;
			}
		}
		return new StringBuilder(String.valueOf(time)).append(randomDigits).toString();
	}

	/**
	 * 导入证书信息
	 * 
	 * @param businessCode
	 *            :业务编号
	 * @param algorithm
	 *            :证书算法
	 * @param businessUserID
	 *            :业务用户标识
	 * @param pin
	 *            : 用户的密钥保护口令
	 * @param signatureCert
	 *            :签名证书
	 * @param encryptCert
	 *            :加密证书
	 * @param encryptedPrivateKey
	 *            :加密私钥
	 * @param synAlgorithm
	 *            :对称算法标识
	 * @param encryptKeyType
	 *            :私钥解密类型
	 * @param encCertPin
	 *            :加密证书口令
	 * @param resultForShieldInterface
	 *            :返回结果的接口 返回为 0 的时候，导入成功，返回不为 0 为导入失败
	 */
	@Override
	public void importCertInfo(String businessCode, int algorithm,
			String businessUserID, String pin, String signatureCert,
			String encryptCert, String encryptedPrivateKey, int synAlgorithm,
			String encryptKeyType, String encCertPin,
			ResultForShieldInterface resultForShieldInterface) {
		// IDs must be non-null; the PIN must be exactly six characters, and only algorithms 101
		// and 103 are accepted here, so 102 is rejected.
		if (businessUserID.length() > 32 || businessUserID.length() == 0) {
			netResultVo = returnResult("业务用户标识字段不正确", "-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else if (businessCode.length() > 10 || businessCode.length() == 0) {
			netResultVo = returnResult("业务编号字段不正确", "-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else if (pin.length() != 6 || pin.length() == 0) {
			netResultVo = returnResult("密码位数不正确", "-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else if (algorithm != 101 && algorithm != 103) {
			netResultVo = returnResult("证书算法不正确", "-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else if (signatureCert == null || signatureCert.equals("")) {
			// Only the signing certificate is required; the encryption certificate and key may be
			// empty.
			netResultVo = returnResult("签名证书错误", "-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else {
			// The inputs are stored on the singleton and in Variables; the SDK call below reads
			// Variables.businessUserID.
			this.businessCode = businessCode;
			this.businessUserID = businessUserID;
			CertServiceImpl.pin = pin;
			this.algorithm = algorithm;
			this.signatureCert = signatureCert;
			this.encryptCert = encryptCert;
			this.encryptedPrivateKey = encryptedPrivateKey;
			this.synAlgorithm = synAlgorithm;
			this.encryptKeyType = encryptKeyType;
			this.encCertPin = encCertPin;
			Variables.businessUserID = businessUserID;
			Variables.BusinessCode = businessCode;

			// No progress dialog is shown, and failures call processFinish, while the import paths
			// below do not.
			externalITFService.checkSdkVersion(new NetResult() {
				@Override
				public void getFailResult(NetResultVo resultVo) {
					resultForShieldInterface.callback(resultVo);
					processFinish(context);
				}

				@Override
				public void getSuccessResult(NetResultVo resultVo) {
					externalITFService.checkInitSDK(new NetResult() {
						@Override
						public void getFailResult(NetResultVo resultVo) {
							resultForShieldInterface.callback(resultVo);
							processFinish(context);
						}

						@Override
						public void getSuccessResult(NetResultVo resultVo) {
							externalITFService.busQuery(businessCode, new NetResult() {
								@Override
								public void getFailResult(NetResultVo resultVo) {
									resultForShieldInterface.callback(resultVo);
									processFinish(context);
								}

								@Override
								public void getSuccessResult(NetResultVo resultVo) {
									// The import runs on the SDK after busQuery succeeds; the
									// method's parameters shadow the same-named fields, so the
									// caller's own arguments are imported.
									int result = securitySDKService
											.importCertInfo(
													Variables.appId,
													algorithm,
													Variables.CipherEquipmentID,
													Variables.businessUserID,
													pin,
													signatureCert,
													encryptCert,
													encryptedPrivateKey,
													synAlgorithm,
													encryptKeyType,
													encCertPin);
									LogHelper.e("b", result + "");
									// SDK answer 0 maps to "0"; any other value maps to "-1", with
									// the raw value kept only in the audit log.
									if (result == 0) {
										netResultVo = returnResult("操作成功", "0");
										resultForShieldInterface.callback(netResultVo);
										ExternalITFServiceNormalImpl
												.recordUserLog(
														Variables.BusinessCode,
														Variables.businessUserID,
														Variables.processName,
														"0",
														"",
														signatureCert,
														"0",
														"导入证书成功");
									} else {
										netResultVo = returnResult("失败", "-1");
										resultForShieldInterface.callback(netResultVo);
										ExternalITFServiceNormalImpl
												.recordUserLog(
														Variables.BusinessCode,
														Variables.businessUserID,
														Variables.processName,
														"1",
														"",
														"signatureCert",
														result + "",
														"导入证书失败");
									}
								}
							});
						}
					});
				}
			});
		}
	}

	/**
	 * 导入证书信息
	 * 
	 * @param businessCode
	 *            :业务编号
	 * @param businessUserID
	 *            :业务用户标识
	 * @param signatureCert
	 *            :签名证书
	 * @param encryptCert
	 *            :加密证书
	 * @param encryptedPrivateKey
	 *            :加密私钥
	 * @param synAlgorithm
	 *            :对称算法标识
	 * @param encryptKeyType
	 *            :私钥解密类型
	 * @param encCertPin
	 *            :加密证书口令
	 * @param CertMode
	 *            :证书类型
	 * @param function
	 *            :运算模式
	 * @param equipmentId
	 *            :手机盾设备ID
	 * @param resultForShieldInterface
	 *            :返回结果的接口 返回为 0 的时候，导入成功，返回不为 0 为导入失败
	 */
	@Override
	public void importCertInfo(String businessCode,
			String businessUserID, String pin, String signatureCert,
			String encryptCert, String encryptedPrivateKey, int synAlgorithm,
			String encryptKeyType, String encCertPin, String CertMode,
			String function, String equipmentId, String Info,
			ResultForShieldInterface resultForShieldInterface) {
		// IDs must be non-null; the equipment ID must be exactly 32 characters, CertMode "1" or
		// "2", and function "1" to "8".
		if (businessUserID.length() > 32 || businessUserID.length() == 0) {
			netResultVo = returnResult("业务用户标识字段不正确",
					"-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else	if (businessCode.length() > 10 || businessCode.length() == 0) {
			netResultVo = returnResult("业务编号字段不正确",
					"-3");
			resultForShieldInterface.callback(netResultVo);
		}

		else if (equipmentId.length() != 32) {
			netResultVo = returnResult("手机盾设备ID字段不正确",
					"-3");
			resultForShieldInterface.callback(netResultVo);
		}
		else if (signatureCert == null || signatureCert.equals("")) {
		netResultVo = returnResult("签名证书字段不正确 ",
				"-3");
		resultForShieldInterface.callback(netResultVo);
	}
		
		else if (!("1").equals(CertMode)
				&& !("2").equals(CertMode)) {
			netResultVo = returnResult("证书类型字段不正确",
					"-3");
			resultForShieldInterface.callback(netResultVo);
		}
		
		else if (!("1").equals(function)
				&& !("2").equals(function)
				&& !("3").equals(function)
				&& !("4").equals(function)
				&& !("5").equals(function)
				&& !("6").equals(function)
				&& !("7").equals(function)
				&& !("8").equals(function)) {
			netResultVo = returnResult("运算模式字段不正确",
					"-3");
			resultForShieldInterface.callback(netResultVo);
		}

		 else {
			this.businessCode = businessCode;
			this.businessUserID = businessUserID;
			this.signatureCert = signatureCert;
			this.encryptCert = encryptCert;
			this.encryptedPrivateKey = encryptedPrivateKey;
			this.synAlgorithm = synAlgorithm;
			this.encryptKeyType = encryptKeyType;
			this.encCertPin = encCertPin;
			Variables.businessUserID = this.businessUserID;
			Variables.BusinessCode = this.businessCode;
			// the key is built from the stored equipment ID field, not the parameter
			Variables.algorithm = securePreOperate.getPlatCode(this.equipmentID
					+ businessUserID + "CSRalgorithm");
			
			// The equipment ID is resolved to a container ID first; if that fails the caller gets
			// "-25" and no other step runs.
			externalITFService.getContainerIDByEquipmentID(equipmentId,businessUserID , new NetResult() {
				@Override
				public void getSuccessResult(NetResultVo resultVo) {
					String containerID = resultVo.getContainerId();
							externalITFService.initSDKLocal(new NetResult() {
							@Override
							public void getSuccessResult(NetResultVo resultVo) {	
								// initinalCheck here receives the caller's equipment ID instead of
								// an empty string.
								externalITFService.initinalCheck(businessUserID,
										businessCode,equipmentId,"1001", new NetResult() {
											@Override
											public void getSuccessResult(NetResultVo resultVo) {
												// The PIN decision reads the static pin left by
												// earlier flows; when it is empty or null the PIN
												// input screen opens.
												if ("".equals(CertServiceImpl.pin) || CertServiceImpl.pin == null) {
													// businessUserIDIntent is set to the container ID in
													// this flow, while the other flows store the user ID
													// there.
													securePreOperate
															.setInfoOfCustomer(
																	"businessUserIDIntent",
																	containerID);
													viewService.showInputPinActivity(
															context,
															new InputPinActivityInterface() {
																@Override
																public void callBackSucess(
																		Context context,
																		InputPinActivityCallBackResultVo resultVo) {
																	// Imports under the container ID instead of the user
																	// ID, with the algorithm instance field from the
																	// most recent flow, since this overload has no
																	// algorithm argument.
																	int result1 = securitySDKService
																			.importCertInfo(
																					Variables.appId,
																					algorithm,
																					Variables.CipherEquipmentID,
																					containerID,
																					resultVo
																							.getPin(),
																					signatureCert,
																					encryptCert,
																					encryptedPrivateKey,
																					synAlgorithm,
																					encryptKeyType,
																					encCertPin);
																	LogHelper
																			.e("b",
																					result1
																							+ "");
																	if (result1 == 0) {
																		netResultVo = returnResult(
																				"操作成功",
																				"0");
																		resultForShieldInterface.callback(netResultVo);
																		ExternalITFServiceNormalImpl
																			.recordUserLog(
																					Variables.BusinessCode,
																					Variables.businessUserID,
																					Variables.processName,
																					"0",
																					"",
																					signatureCert,
																					"0",
																					"导入证书成功");
				
																	} else {
																		netResultVo = returnResult(
																				"失败",
																				"-1");
																		resultForShieldInterface.callback(netResultVo);
																		ExternalITFServiceNormalImpl
																				.recordUserLog(
																						Variables.BusinessCode,
																						Variables.businessUserID,
																						Variables.processName,
																						"1",
																						"",
																						"signatureCert",
																						result1
																								+ "",
																						"导入证书失败");
																	
																	}
																	// Both import outcomes close the flow here, after
																	// the callback.
																	processFinish(context);
																}
																@Override
																public void callBackFail(
																		Context context,
																		InputPinActivityCallBackResultVo resultVo) {
																	NetResultVo resultVo1 = new NetResultVo();
																	resultVo1.setResultCode(resultVo
																			.getResultCode());
																	resultVo1.setResultDesc(resultVo
																			.getResultDesc());
																	resultForShieldInterface
																			.callback(resultVo1);
																	processFinish(context);
																	ExternalITFServiceNormalImpl.recordUserLog(
																			Variables.BusinessCode,
																			Variables.businessUserID,
																			Variables.processName,
																			"1",
																			"",
																			"signatureCert",
																			resultVo1
																					.getResultCode(),
																			resultVo.getResultDesc());
																}
															});
				
												}else {
													// Stored-PIN branch: the same import with the static
													// pin, then the callback and processFinish.
													int result2 = securitySDKService
															.importCertInfo(
																	Variables.appId,
																	algorithm,
																	Variables.CipherEquipmentID,
																	containerID,
																	CertServiceImpl.pin,
																	signatureCert,
																	encryptCert,
																	encryptedPrivateKey,
																	synAlgorithm,
																	encryptKeyType,
																	encCertPin);
													LogHelper.e(
															"b",
															result2
																	+ "");
													if (result2 == 0) {
														netResultVo = returnResult(
																"操作成功",
																"0");
														resultForShieldInterface
																.callback(netResultVo);
														processFinish(context);
														ExternalITFServiceNormalImpl
																.recordUserLog(
																		Variables.BusinessCode,
																		Variables.businessUserID,
																		Variables.processName,
																		"0",
																		"",
																		signatureCert,
																		"0",
																		"导入证书成功");
		
													} else {
														netResultVo = returnResult(
																"失败",
																"-1");
														resultForShieldInterface
																.callback(netResultVo);
														processFinish(context);
														ExternalITFServiceNormalImpl
																.recordUserLog(
																		Variables.BusinessCode,
																		Variables.businessUserID,
																		Variables.processName,
																		"1",
																		"",
																		"signatureCert",
																		result2
																				+ "",
																		"导入证书失败");
													
													}
												}
													
											}
					
											@Override
											public void getFailResult(
													NetResultVo netResultVo) {
												resultForShieldInterface.callback(netResultVo);
												processFinish(context);
												ExternalITFServiceNormalImpl.recordUserLog(
														Variables.BusinessCode,
														Variables.businessUserID,
														Variables.processName,
														"1",
														"",
														"signatureCert",
														netResultVo
																.getResultCode(),
														"手机盾SDK初始化失败");
											}
										});
				}
					
					@Override
					public void getFailResult(NetResultVo resultVo) {
						resultForShieldInterface.callback(resultVo);
						processFinish(context);
						ExternalITFServiceNormalImpl.recordUserLog(
								Variables.BusinessCode,
								Variables.businessUserID,
								Variables.processName, "1", "",
								"signatureCert",
								resultVo.getResultCode(), "手机盾SO初始化失败");
					}
				});

				}
				@Override
				public void getFailResult(NetResultVo resultVo) {
					// No processFinish here; this method opened no dialog before this point.
					netResultVo = returnResult("手机盾设备ID不存在", "-25");
					resultForShieldInterface.callback(netResultVo);
					ExternalITFServiceNormalImpl.recordUserLog(
							Variables.BusinessCode, Variables.businessUserID,
							Variables.processName, "1", "", "signatureCert", resultVo
									.getResultCode(), "手机盾设备ID不存在");

				}
			});


		}
	}

   /**
     * 证书查询
     */
    @Override
    public void queryCert(String businessUserID, String businessCode, final ResultForShieldInterface resultForShield) {
        // Null or empty IDs give "-3" before the dialog opens.
        if(businessUserID == null || businessUserID.equals("")){
            resultForShield.callback(returnResult("参数错误：业务用户标识字段不正确", "-3"));
            return;
        }
        if(businessCode == null || businessCode.equals("")){
            resultForShield.callback(returnResult("参数错误：业务编号字段不正确", "-3"));
            return;
        }
        showNonTextRoundProcessDialog(context);

        this.businessUserID = businessUserID;

        this.businessCode = businessCode;
        // The Variables copies are set here, and the certificate lookup below reads
        // Variables.businessUserID.
        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;

        // 判断sdk版本
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo netResultVo1) {
                resultForShield.callback(netResultVo1);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo1) {
                // 判断sdk初始化是否完成
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getFailResult(NetResultVo netResultVo1) {
                        resultForShield.callback(netResultVo1);
                        processFinish(context);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo netResultVo1) {
                        // 判断业务系统是否合法
                        externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getFailResult(NetResultVo netResultVo1) {
                                resultForShield.callback(netResultVo1);
                                processFinish(context);
                            }

                            @Override
                            public void getSuccessResult(NetResultVo netResultVo1) {
                                // 用户登录
                                externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo netResultVo1) {
                                        processFinish(context);
                                        resultForShield.callback(netResultVo1);
                                    }

                                    @Override
                                    public void getSuccessResult(NetResultVo netResultVo1) {
                                        externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                            @Override
                                            public void getFailResult(NetResultVo netResultVo1) {
                                                resultForShield.callback(netResultVo1);
                                                processFinish(context);
                                            }

                                            @Override
                                            public void getSuccessResult(NetResultVo netResultVo1) {
                                                //判断本地证书是否存在
                                                String signCert = securitySDKService.getCert(Variables.appId, 0, Variables.businessUserID);

                                                LogHelper.e("----取签名证书---_--->>", signCert);
                                                if (signCert == null || "".equals(signCert)) {
                                                    NetResultVo netResultVo2 = returnResult("证书不存在", "-6");
                                                    resultForShield.callback(netResultVo2);
                                                    processFinish(context);

                                                } else {

                                                    // 证书存在解析签名证书
                                                    CertInfo signCertinfo = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).analysisCert(signCert.getBytes());
                                                    LogHelper.e("证书查询结果",signCertinfo+"");
                                                    if (signCertinfo == null) {
                                                        NetResultVo netResultVo2 = returnResult("系统异常", "-4");
                                                        resultForShield.callback(netResultVo2);
                                                        processFinish(context);
                                                    } else {
                                                        LogHelper.e("---实时取出的签名证书-->>", signCert+"....");
                                                        // The encryption certificate is optional: when it is
                                                        // missing, its serial stays "".
                                                        String encCert = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getCert(Variables.appId, 1, businessUserID);
                                                        LogHelper.e("---实时取出的加密证书-->>", encCert+"....");
                                                        // 签名证书解析获取相关信息
                                                        CertInfo Certinfo = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).analysisCert(signCert.getBytes());
                                                        CertInfo encCertinfo = null;
                                                        if(encCert != null&&!encCert.equals("")) {
                                                            encCertinfo = serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).analysisCert(encCert.getBytes());
                                                        }
                                                        String signCertSerial = Certinfo.getCertSN();
                                                        String encCertSerial = "";
                                                        if(encCertinfo != null&&!encCertinfo.equals("")) {
                                                            encCertSerial = encCertinfo.getCertSN();
                                                        }
                                                        String signatureAlg = Certinfo.getSignatureAlg();
                                                        notAfter = signCertinfo.getNotAfter();
                                                        notBefore = signCertinfo.getNotBefore();
                                                        issuer = signCertinfo.getIssuer();

                                                        issueroucn = signCertinfo.getSubjectDN();

                                                        phone = signCertinfo.getPhone();
                                                        sign_alg = signCertinfo.getSign_alg();
                                                        issuerou = signCertinfo.getIssuerou();
                                                        issuero = signCertinfo.getIssuero();
                                                        issuerl = signCertinfo.getIssuerl();
                                                        issuers = signCertinfo.getIssuers();
                                                        issuerc = signCertinfo.getIssuerc();
                                                        String issuerDN = signCertinfo.getIssuerDN();
                                                        LogHelper.e("---颁发者-->>", issuerDN+"....");
                                                        LogHelper.e("---issueroucn-->>", issueroucn+"....");
                                                        LogHelper.e("---issuerou-->>", issuerou+"....");
                                                        LogHelper.e("---issuero-->>", issuero+"....");
                                                        LogHelper.e("---issuerl-->>", issuerl+"....");
                                                        LogHelper.e("---issuers-->>", issuers+"....");
                                                        LogHelper.e("---issuerc-->>", issuerc+"....");
                                                        usercn = signCertinfo.getUsercn();
                                                        userou = signCertinfo.getUserou();
                                                        usero = signCertinfo.getUsero();
                                                        userl = signCertinfo.getUserl();
                                                        users = signCertinfo.getUsers();
                                                        userc = signCertinfo.getUserc();

                                                        user_mult = signCertinfo.getUser();
                                                        pubkey = signCertinfo.getPubkey();
                                                        // Builds one "KEY=value\n" line per non-empty issuer
                                                        // part in CN, OU, O, L, S, C order. Example: issuer
                                                        // "Root", O "Org", C "CN", others empty give
                                                        // "CN=Root\nO=Org\nC=CN\n". The local issuerDN
                                                        // shadows the field, hence the explicit
                                                        // CertServiceImpl.this.
                                                        if (issuerDN != null && !issuerDN.equals("")) {
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "CN=" + issuerDN + "\n";
                                                        }
                                                        if (issuerou != null && !issuerou.equals("")) {
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "OU=" + issuerou + "\n";
                                                        }
                                                        if (issuero != null && !issuero.equals("")) {
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "O=" + issuero + "\n";
                                                        }
                                                        if (issuerl != null && !issuerl.equals("")) {
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "L=" + issuerl + "\n";
                                                        }
                                                        if (issuers != null && !issuers.equals("")) {
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "S=" + issuers + "\n";
                                                        }
                                                        if (issuerc != null && !issuerc.equals("")) {
                                                            CertServiceImpl.this.issuerDN = CertServiceImpl.this.issuerDN + "C=" + issuerc + "\n";
                                                        }
                                                        if (user_mult != null && !user_mult.equals("")) {
                                                            // Semicolons in the user string become line breaks.
                                                            // Example: "CN=a;O=b" gives "CN=a\nO=b".
                                                            subjectDN = user_mult.replace(";", "\n");
                                                        }
                                                        // 解析有效期
                                                        NetResultVo netResult = new NetResultVo();
                                                        netResult.setPhone(phone);
                                                        netResult.setSign_alg(sign_alg);
                                                        netResult.setPubkey(pubkey);
                                                        String startDate = "";
                                                        // Only the first 14 characters of notBefore and
                                                        // notAfter go through Util.changeTime; shorter
                                                        // values, or a conversion exception, leave the date
                                                        // empty.
                                                        if (notBefore.length() >= 14) {
                                                            String startDateString = notBefore.substring(0, 14);
                                                            try {
                                                                startDate = Util.changeTime(startDateString);
                                                                LogHelper.e("---开始时间-->>", startDate+"....");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                        String endDate = "";
                                                        if (notAfter.length() >= 14) {
                                                            String endDateString = notAfter.substring(0, 14);
                                                            try {
                                                                endDate = Util.changeTime(endDateString);
                                                                LogHelper.e("---结束时间-->>", endDate+"....");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                        netResult.setStartDate(startDate);
                                                        netResult.setEndDate(endDate);
                                                        netResult.setSubjectDN(subjectDN);
                                                        if (signatureAlg != null && !"".equals(signatureAlg)) {
                                                            netResult.setAlgorithm(signatureAlg);
                                                        }
                                                        netResult.setIssuerDN(CertServiceImpl.this.issuerDN);
                                                        netResult.setIssuer(issuerDN);
                                                        CertServiceImpl.this.issuerDN = "";// 解析完后设置为空
                                                        // Certificate status is always returned empty; the
                                                        // result code becomes "0" after the audit entry is
                                                        // written.
                                                        netResult.setCertStatus("");
                                                        netResult.setSignCertSerial(signCertSerial);
                                                        netResult.setEncCertSerial(encCertSerial);
                                                        netResult.setVersion(signCertinfo.getVersion());
                                                        ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", Variables.appId + 1 + businessUserID, encCert, "证书查询成功");
                                                        netResult.setResultCode("0");
                                                        netResult.setResultDesc("成功");
                                                        resultForShield.callback(netResult);
                                                        processFinish(context);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    public void queryCertResult(NetResultVo netResultVo) {
        // Forwards to the query listener, which initQueryCert must have set.
        String resultDesc = netResultVo.getResultDesc();
        String resultCode = netResultVo.getResultCode();
        returnResultForQuery(resultDesc,resultCode);

    }
    /**
     * 证书补办接口
     */
    @Override
    public void reApplyCert(String businessUserID, String businessCode, final String Flag, final String pin, final ResultForShieldInterface resultForShield) {
        // A fresh field object carries "-3" for argument errors and later the "2" answer.
        netResultVo = new NetResultVo();
        netResultVo.setResultCode("-3");
        if(businessUserID == null || businessUserID.equals("")){
            netResultVo.setResultDesc("参数错误：业务用户标识字段不正确");
            resultForShield.callback(netResultVo);

            return;
        }
        if(businessCode == null || businessCode.equals("")){
            netResultVo.setResultDesc("参数错误：业务编号字段不正确");
            resultForShield.callback(netResultVo);

            return;
        }
        showNonTextRoundProcessDialog(context);
        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        // FLAG is stored on the singleton and in Variables; checkCertReissue decides from the
        // field whether to save a PFX.
        this.FLAG = Flag;
        Variables.BusinessCode = businessCode;
        Variables.businessUserID = businessUserID;
        Variables.FLAG = Flag;
        LogHelper.e("开始检测版本", "--->>");
        // Chain: SDK version, SDK init, then the platform check that leads either to login or to
        // registration.
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getFailResult(NetResultVo netResultVo1) {
                resultForShield.callback(netResultVo1);
                processFinish(context);
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo1) {
                LogHelper.e("---checkSdkVersion--success->>", "补办");
                // 判断sdk初始化是否完成
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getFailResult(NetResultVo netResultVo) {
                        resultForShield.callback(netResultVo);
                        processFinish(context);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {
                        externalITFService.checkPlatCodeForApplyCert(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                LogHelper.e("---checkPlatCodeForApplyCert--success->>", "补办");
                                externalITFService.userLogin(businessUserID, businessCode,  new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getFailResult(NetResultVo netResultVo) {
                                        resultForShield.callback(netResultVo);
                                        processFinish(context);
                                    }

                                    @Override
                                    public void getSuccessResult(NetResultVo netResultVo) {
                                        LogHelper.e("---userLogin--success->>", "补办");
                                        LogHelper.e("---1--success->>", "补办"+Variables.appId);
                                        LogHelper.e("---2--success->>", "补办"+Variables.businessUserID);
                                        LogHelper.e("---3--success->>", "补办"+Flag);
                                        // A signing certificate already on the device stops the
                                        // reissue with code "2"; only when none is found does
                                        // checkCertReissue run.
                                        String signCert = securitySDKService.getCert(Variables.appId, 0, Variables.businessUserID);
                                        LogHelper.e("---4--success->>", "补办"+signCert);
                                        if (signCert == null || "".equals(signCert)) {
                                            checkCertReissue(pin, resultForShield);
                                        } else {
                                            LogHelper.e("---4--success->>", "补办返回证书已经存在");
                                            // Reuses the field object created at the start, so its
                                            // code changes from "-3" to "2".
                                            CertServiceImpl.this.netResultVo.setResultCode("2");
                                            CertServiceImpl.this.netResultVo.setResultDesc("证书已存在");
                                            resultForShield.callback(CertServiceImpl.this.netResultVo);
                                            processFinish(context);
                                            ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", Variables.appId + 0 + Variables.businessUserID, signCert, "证书补办验证--证书存在");

                                        }
                                    }

                                });
                            }

                            @Override
                            public void getFailResult(NetResultVo netResultVo) {
                                LogHelper.e("----->>", "证书补办，，，注册流程");
                                SystemInfoUtil mSystemInfoUtil = new SystemInfoUtil(context);
                                String IMEI = mSystemInfoUtil.getIMEI();
                                // Users not yet registered are registered and go straight to
                                // checkCertReissue without the local certificate check.
                                externalITFService.register(businessUserID, IMEI, Variables.CipherEquipmentID, ConstantPartOfURL.sysflag_code,  new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getSuccessResult(NetResultVo netResultVo) {
                                        checkCertReissue(pin, resultForShield);
                                    }

                                    @Override
                                    public void getFailResult(NetResultVo netResultVo) {
                                        resultForShield.callback(netResultVo);
                                        processFinish(context);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    //return result
    public NetResultVo returnResult(String resultDesc, String resultCode) {
        // Builds a fresh result with only a code and description; most validation failures and
        // local checks use it.
        NetResultVo result = new NetResultVo();
        result.setResultCode(resultCode);
        result.setResultDesc(resultDesc);
        return result;
    }

	/**
	 * 业务处理的接口实现类
	 *
	 */
	@Override
	public void returnResultForDownLoadCer(String resultDesc, String resultCode) {
		// 根据返回结果调用回调函数
		resultVo.setResultDesc(resultDesc);
		resultVo.setResultCode(resultCode);
		// Needs downLoadCerResultVo from initApplyCertByDownLoad; otherwise it dereferences null.
		downLoadCerResultVo.downLoadCerCallBack(resultVo);
	}

	/**
	 * The certificates are set on commonResultVo. The callback receives commonResultVo.
	 */
	public void returnResultForExtend(String resultDesc, String resultCode, String signCert, String encCert) {
		// 根据返回结果调用回调函数
		CommonResultVo commonResultVo = new CommonResultVo();
		// Unlike the shared ResultVo paths, a new CommonResultVo is built on every call.
		commonResultVo.setResultDesc(resultDesc);
		commonResultVo.setResultCode(resultCode);
		commonResultVo.setEnCert(encCert);
		commonResultVo.setSignCert(signCert);
		extendCertDateResultVo.extendCertDateCallback(commonResultVo);
	}

	public void returnResultForQuery(String resultDesc, String resultCode) {
		// Writes to the static certResultVo, shared by all instances, before passing it on.
		certResultVo.setResultDesc(resultDesc);
		certResultVo.setResultCode(resultCode);
		queryCertResultVo.queryCertCallBack(certResultVo);
	}

	@Override
	public void returnResultForUpdate(String resultDesc, String resultCode) {
		// 根据返回结果调用回调函数
		resultVo.setResultCode(resultCode);
		resultVo.setResultDesc(resultDesc);
		updateCertResultVo.updateCertCallBack(resultVo);
	}

	public void returnResultForUpdateCertStatus(String resultDesc, String resultCode) {
		// 根据返回结果调用回调函数
		resultVo.setResultCode(resultCode);
		resultVo.setResultDesc(resultDesc);
		updateCertStatusResultVo.updateCertStatusCallBack(resultVo);
	}

	public void returnResultForUpdateCertUserInfo(String resultDesc, String resultCode) {
		// 根据返回结果调用回调函数
		resultVo.setResultCode(resultCode);
		resultVo.setResultDesc(resultDesc);
		updateCertUserInfoResultVo.UpdateCertUserInfoCallBack(resultVo);
	}

	public void showNonTextRoundProcessDialog(Context fromContext) {
		// Both show methods act on the one static dialog; this variant calls
		// showRoundProcessDialogloading.
		roundProcessDialogloding.showRoundProcessDialogloading(fromContext);

	}

	public void showRoundProcessDialog(Context fromContext) {
		// Calls showRoundProcessDialog; DownLoadCert uses this variant.
		roundProcessDialogloding.showRoundProcessDialog(fromContext);
	}

	@Override
	public void updateCert(final String businessUserID, final String businessCode, final int month,
			final String startDate, final String pin, final ResultForShieldInterface rInterface) {
		// Null or empty IDs give "-3"; month and startDate are not checked.
		if (null == businessUserID || businessUserID.equals("")) {
			rInterface.callback(returnResult("参数错误：业务用户标识字段不正确", "-3"));
			return;
		}
		if (null == businessCode || businessCode.equals("")) {
			rInterface.callback(returnResult("参数错误：业务编号字段不正确", "-3"));
			return;
		}
		
		showNonTextRoundProcessDialog(context);
		this.businessUserID = businessUserID;
		this.businessCode = businessCode;
		this.month = month;
		this.startDate = startDate;

		// Chain: SDK version, SDK init, platform code, login and bussQueryForAuth before the local
		// certificate checks.
		externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {

			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {

					@Override
					public void getSuccessResult(NetResultVo netResultVo) {
						externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {

							@Override
							public void getSuccessResult(NetResultVo netResultVo) {
								// Beyond the success callback, the platform check must also return
								// code "0"; any other code is passed back.
								if ("0".equals(netResultVo.getResultCode())) {
									externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {

										@Override
										public void getSuccessResult(NetResultVo netResultVo) {
											externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {

												@Override
												public void getSuccessResult(final NetResultVo result) {

													// Exceptions thrown while this block runs directly
													// become "-4".
													try {
														String cert = securitySDKService.getCert(Variables.appId, 0,
																businessUserID);
														LogHelper.e("----取签名证书---_--->>", cert);
														NetResultVo returnNetVo;

														// Reads the real-time flag and both application
														// numbers stored for this user ID.
														final String realTimeFlag = securePreOperate.getCertFlag(
																businessUserID + "CertFlag");// 实时标志
														String applyNum = securePreOperate
																.getApplyNum(businessUserID + "ApplyNum");// 申请序号
														String applyNumUpdate = securePreOperate
																.getApplyNum(businessUserID + "ApplyNumUpdate");// 更新后的申请序号
														if (null == cert || "".equals(cert)) { // 判断根据业务用户标识是否获取到证书；
															LogHelper.e("-------_--->>", "111111");
															returnNetVo = returnResult("证书不存在", "-6");
															processFinish(context);
															rInterface.callback(returnNetVo);
														} else {
															// Flag "1002" with any stored application number
															// answers "-6", the same answer as a missing
															// certificate.
															if ("1002".equals(realTimeFlag)
																	&& ((applyNum != null && !"".equals(applyNum))
																			|| (applyNumUpdate != null && !""
																					.equals(applyNumUpdate)))) { // 标志为1002且存在申请序号时按证书不存在处理
																returnNetVo = returnResult("证书不存在", "-6");
																processFinish(context);
																rInterface.callback(returnNetVo);
															} else {
																// Empty PIN: the dialog is closed, the user ID
																// stored under businessUserIDIntent, and the PIN
																// input screen opened.
																if ("".equals(pin)) { // 如果传入的密码为空，下面界面是让用户输入密码
																	dismissRoundProcessDialog(context);
																	securePreOperate.setInfoOfCustomer(
																			"businessUserIDIntent", businessUserID);
																	viewService.showInputPinActivity(context,
																			new InputPinActivityInterface() {
																				@Override
																				public void callBackFail(Context context,
																						InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
																					NetResultVo failResult = new NetResultVo();
																					failResult.setResultCode(inputPinActivityCallBackResultVo.getResultCode());
																					failResult.setResultDesc(inputPinActivityCallBackResultVo.getResultDesc());
																					rInterface.callback(failResult);
																					processFinish(context);
																				}

																				@Override
																				public void callBackSucess(
																						final Context contextFromInputPin,
																						InputPinActivityCallBackResultVo inputPinActivityCallBackResultVo) {
																					showNonTextRoundProcessDialog(
																							contextFromInputPin);
																					// The update carries month as text (12 becomes
																					// "12"), the start date, the PIN, and the subject
																					// fields, flags and user name from the business
																					// query result.
																					externalITFService.updateCert(
																							businessCode,
																							businessUserID,
																							String.valueOf(month),
																							startDate,
																							inputPinActivityCallBackResultVo
																									.getPin(),
																							result.getCountryName(),
																							result.getProvince(),
																							result.getCity(),
																							result.getOrg(),
																							result.getUnit(),
																							result.getAlgFlag(),
																							result.getCAFlag(),
																							result.getPubKeyType(),
																							realTimeFlag,
																							result.getUserName(),
																							new ExternalITFServiceNormalImpl.NetResult() {

																								@Override
																								public void getSuccessResult(
																										final NetResultVo netResultVo) {
																									processFinish(
																											contextFromInputPin);
																									// realTimeFlag "1001" answers and saves at once
																									// without clearing the certificate fields on the
																									// result; other flags go through the review screen.
																									if ("1001"
																											.equals(realTimeFlag)) {
																										rInterface.callback(
																												netResultVo);
																										externalITFService
																												.savePfxCert(
																														netResultVo
																																.getCertID(),
																														netResultVo
																																.getSignCert(),
																														netResultVo
																																.getEncCert(),
																														netResultVo
																																.getPfxCertPin(),
																														businessUserID,
																														new ExternalITFServiceNormalImpl.NetResult() {

																															@Override
																															public void getSuccessResult(
																																	NetResultVo netResultVo) {

																															}

																															@Override
																															public void getFailResult(
																																	NetResultVo netResultVo) {

																															}
																														});
																									} else {
																										// The review screen opens from the static context;
																										// the PIN screen's context is used only for the
																										// final processFinish.
																										viewService
																												.showReviewActivity(
																														context,
																														new ReviewActivityInterface() {
																															@Override
																															public void reviewActivityCallBack() {
																																rInterface
																																		.callback(
																																				netResultVo);
																																processFinish(
																																		contextFromInputPin);
																															}
																														});
																									}
																								}
																								@Override
																								public void getFailResult(
																										NetResultVo netResultVo) {
																									rInterface.callback(
																											netResultVo);
																									processFinish(
																											contextFromInputPin);
																								}
																							});

																				}
																			});

																} else {
																	// A passed PIN is checked locally; a non-"0"
																	// checkPin result is returned as it is.
																	NetResultVo return_netVo = checkPin(pin);
																	if ("0".equals(return_netVo.getResultCode())) {
																		externalITFService.updateCert(businessCode,
																				businessUserID, String.valueOf(month),
																				startDate, pin, result.getCountryName(),
																				result.getProvince(), result.getCity(),
																				result.getOrg(), result.getUnit(),
																				result.getAlgFlag(), result.getCAFlag(),
																				result.getPubKeyType(), realTimeFlag,
																				result.getUserName(), new ExternalITFServiceNormalImpl.NetResult() {

																					@Override
																					public void getSuccessResult(
																							final NetResultVo netResultVo) {
																						processFinish(context);
																						if ("1001"
																								.equals(realTimeFlag)) {
																							rInterface.callback(
																									netResultVo);
																							externalITFService.savePfxCert(
																									netResultVo.getCertID(),
																									netResultVo
																											.getSignCert(),
																									netResultVo
																											.getEncCert(),
																									netResultVo
																											.getPfxCertPin(),
																									businessUserID,
																									new ExternalITFServiceNormalImpl.NetResult() {

																										@Override
																										public void getSuccessResult(
																												NetResultVo netResultVo) {

																										}

																										@Override
																										public void getFailResult(
																												NetResultVo netResultVo) {

																										}
																									});
																						} else {
																							viewService.showReviewActivity(
																									context,
																									new ReviewActivityInterface() {
																										@Override
																										public void reviewActivityCallBack() {
																											rInterface.callback(
																													netResultVo);
																											processFinish(
																													context);
																										}
																									});
																						}
																					}

																					@Override
																					public void getFailResult(
																							NetResultVo netResultVo) {
																						rInterface.callback(netResultVo);
																						processFinish(context);
																					}
																				});
																	} else {
																		rInterface.callback(return_netVo);
																		processFinish(context);
																	}
																}
															}
														}
													} catch (Exception e) {
														LogHelper.e("-----证书解析失败--->>", e.toString());
														NetResultVo netVo = returnResult("系统异常", "-4");
														rInterface.callback(netVo);
														processFinish(context);
													}
												}

												@Override
												public void getFailResult(NetResultVo netResultVo) {
													rInterface.callback(netResultVo);
													processFinish(context);
												};
											});
										}

										@Override
										public void getFailResult(NetResultVo netResultVo) {
											rInterface.callback(netResultVo);
											processFinish(context);
										};
									});
								} else {
									rInterface.callback(netResultVo);
									processFinish(context);
								}
							}

							@Override
							public void getFailResult(NetResultVo netResultVo) {
								rInterface.callback(netResultVo);
								processFinish(context);
							};
						});

					}

					@Override
					public void getFailResult(NetResultVo netResultVo) {
						rInterface.callback(netResultVo);
						processFinish(context);
					};
				});

			}

			@Override
			public void getFailResult(NetResultVo netResultVo) {
				// 返回错误结果
				rInterface.callback(netResultVo);
				processFinish(context);
			}
		});

	}

	public void updateCertResult(NetResultVo netResultVo) {
		// Forwards to returnResultForUpdate, which calls through updateCertResultVo.
		returnResultForUpdate(netResultVo.getResultDesc(), netResultVo.getResultCode());
	}

	/**
	 * 证书服务接口的实现
	 */
    @Override
    public void updateCertStatus(String businessUserID, String businessCode, int type, ResultForShieldInterface resultForShieldInterface) {
        // Nested checks: user ID, then business code, then type, which must be 10, 20 or 30; each
        // failure answers "-3".
        if(businessUserID != null && !businessUserID.equals("")) {
            if(businessCode != null && !businessCode.equals("")) {
                if(type != 10 && type != 20 && type != 30) {
                    NetResultVo netResultVo = returnResult("参数错误：证书操作类型字段不正确", "-3");
                    resultForShieldInterface.callback(netResultVo);
                    return;
                }
            }else {
                NetResultVo netResultVo = returnResult("参数错误：业务编号字段不正确", "-3");
                resultForShieldInterface.callback(netResultVo);
                return;
            }
        }else {
            NetResultVo netResultVo = returnResult("参数错误：业务用户标识字段不正确", "-3");
            resultForShieldInterface.callback(netResultVo);
            return;
        }

        showNonTextRoundProcessDialog(context);
        this.businessUserID = businessUserID;
        Variables.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.certType = type;


        //判断证书是否过期 修改证书状态时不发起网络请求 直接返回失败信息
        String CertOuttime = securePreOperate.getInfoOfCustomer(businessUserID+"OUTTIMECERT");
        if(CertOuttime.equals("outtime")){
            LogHelper.e("-----证书过期---->>" , "直接拦截");
            NetResultVo netResultVo = returnResult("证书已过期","-9");
            resultForShieldInterface.callback(netResultVo);
            processFinish(context);
            return;
        }

        //1.检查SDK版本信息
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {
                        externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                // The platform check must return "0" as well as reach the success
                                // callback.
                                if(!"0".equals(netResultVo.getResultCode())) {
                                    resultForShieldInterface.callback(netResultVo);
                                    processFinish(context);
                                }else {
                                    //2.用户登录
                                    externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                        @Override
                                        public void getSuccessResult(NetResultVo netResultVo) {
                                            // The server time from login is kept for the expiry
                                            // comparison below.
                                            systemTime = netResultVo.getSystemTime();
                                            //3.业务交易查询
                                            externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                                @Override
                                                public void getSuccessResult(NetResultVo netResultVo) {
                                                    try{
                                                        //获取数字证书
                                                        String cert = securitySDKService.getCert(Variables.appId, 0, businessUserID);
                                                        LogHelper.e("----取签名证书---_--->>", cert);
                                                        String ApplyNum = securePreOperate.getApplyNum(businessUserID+"ApplyNum");
                                                        String ApplyNumUpdate = securePreOperate.getApplyNum(businessUserID+"ApplyNumUpdate");
                                                        String certFlag = securePreOperate.getCertFlag(businessUserID+"CertFlag");
                                                        if(cert == null || "".equals(cert)){
                                                            NetResultVo netResultVo1 = returnResult("证书不存在", "-6");
                                                            resultForShieldInterface.callback(netResultVo1);
                                                            processFinish(context);
                                                        }else {
                                                            if("1002".equals(certFlag) && ((ApplyNum != null && !"".equals(ApplyNum)) || (ApplyNumUpdate != null && !"".equals(ApplyNumUpdate)))){
                                                                NetResultVo netResultVo1 = returnResult("证书不存在", "-6");
                                                                resultForShieldInterface.callback(netResultVo1);
                                                                processFinish(context);
                                                            }else {
                                                                CertInfo certInfo = securitySDKService.analysisCert(cert.getBytes());
                                                                if(certInfo == null){

                                                                    NetResultVo netResultVo1 = returnResult("系统异常", "-4");
                                                                    resultForShieldInterface.callback(netResultVo1);
                                                                    processFinish(context);
                                                                }else {
                                                                    SignCertSn = certInfo.getCertSN();
                                                                    String notAfter = certInfo.getNotAfter();

                                                                    // checkCertTime compares server time with notAfter:
                                                                    // a positive value continues, 0 marks the
                                                                    // certificate expired, and a negative value gives
                                                                    // "-4".
                                                                    long result = CertTimeCheck.checkCertTime(systemTime ,notAfter);
                                                                    if(result > 0){
                                                                        // Operation code from AlgFlag: "01" gives 101, "02"
                                                                        // gives 103, anything else stays 0.
                                                                        int operateType = 0;
                                                                        if("01".equals(netResultVo.getAlgFlag())){
                                                                            operateType = 101;
                                                                        }else if("02".equals(netResultVo.getAlgFlag())){
                                                                            operateType = 103;
                                                                        }
                                                                        externalITFService.updateCertStatus(businessCode, businessUserID, operateType, type, "", new ExternalITFServiceNormalImpl.NetResult() {
                                                                            @Override
                                                                            public void getSuccessResult(NetResultVo netResultVo) {
                                                                                // Type 10 also deletes the local certificate through
                                                                                // delCertByCId whenever the status call reaches its
                                                                                // success callback, whatever the code.
                                                                                if(type == 10){
                                                                                    securitySDKService.delCertByCId(Variables.appId, businessUserID);
                                                                                }
                                                                                resultForShieldInterface.callback(netResultVo);
                                                                                processFinish(context);
                                                                            }

                                                                            @Override
                                                                            public void getFailResult(NetResultVo netResultVo) {
                                                                                resultForShieldInterface.callback(netResultVo);
                                                                                processFinish(context);
                                                                            }
                                                                        });
                                                                    }else if(result == 0){
                                                                        //证书过期 修改证书状态时 不需验证证书过期周期，直接返回证书过期
                                                                        securePreOperate.setInfoOfCustomer(businessUserID+"OUTTIMECERT", "outtime");
                                                                        NetResultVo validateFailResult = returnResult("证书已过期","-9");
                                                                        resultForShieldInterface.callback(validateFailResult);
                                                                        processFinish(context);
                                                                        // This return only leaves the callback; the caller
                                                                        // has already been answered.
                                                                        return;
                                                                    }else {
                                                                        NetResultVo netResultVo1 = returnResult("系统异常","-4");
                                                                        resultForShieldInterface.callback(netResultVo1);
                                                                        processFinish(context);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                    }catch (Exception exception){
                                                        LogHelper.e("-----证书解析失败--->>", exception.toString());
                                                        NetResultVo netResultVo1 = returnResult("系统异常","-4");
                                                        resultForShieldInterface.callback(netResultVo1);
                                                        processFinish(context);
                                                    }
                                                }

                                                @Override
                                                public void getFailResult(NetResultVo netResultVo) {
                                                    resultForShieldInterface.callback(netResultVo);
                                                    processFinish(context);
                                                }
                                            });
                                        }

                                        @Override
                                        public void getFailResult(NetResultVo netResultVo) {
                                            resultForShieldInterface.callback(netResultVo);
                                            processFinish(context);
                                        }
                                    });

                                }
                            }

                            @Override
                            public void getFailResult(NetResultVo netResultVo) {
                                resultForShieldInterface.callback(netResultVo);
                                processFinish(context);
                            }
                        });
                    }

                    @Override
                    public void getFailResult(NetResultVo netResultVo) {
                        resultForShieldInterface.callback(netResultVo);
                        processFinish(context);
                    }
                });

            }

            @Override
            public void getFailResult(NetResultVo netResultVo) {
                resultForShieldInterface.callback(netResultVo);
                processFinish(context);
            }
        });

    }

    public void updateCertStatusResult(NetResultVo netResultVo){
        // Forwards to the status listener set by initupdateCertStatus.
        returnResultForUpdateCertStatus(netResultVo.getResultDesc() , netResultVo.getResultCode());
    }

    /**
     * 更新证书中的用户信息。
     *
     * @param user           待更新的用户对象
     * @param businessUserID 业务用户标识
     * @param businessCode   业务编号
     * @param startDate      证书生效时间
     * @param endDate        证书过期时间
     * @param pin            pin码，为空时弹出pin输入界面
     * @param rInterface     回调接口ResultForShieldInterface
     */
    @Override
    public void updateCertUserInfo(final User user, final String businessUserID, final String businessCode, final String startDate, final String endDate, final String pin, final ResultForShieldInterface rInterface) {
        // The user must be non-null with name, card type and number set, and the IDs non-null and
        // non-empty; each failure returns "-3" at once.
        if (user == null) {
            rInterface.callback(returnResult("参数错误：用户信息字段不正确", "-3"));
            return;
        }
        if (user.getUserName() == null || user.getUserName().equals("")) {
            rInterface.callback(returnResult("参数错误：用户信息-通用名字段不正确", "-3"));
            return;
        }
        if (user.getCardType() == null || user.getCardType().equals("")) {
            rInterface.callback(returnResult("参数错误：用户信息-证件类型字段不正确", "-3"));
            return;
        }
        if (user.getCardNum() == null || user.getCardNum().equals("")) {
            rInterface.callback(returnResult("参数错误：用户信息-证件号码字段不正确", "-3"));
            return;
        }
        if (businessUserID == null || businessUserID.equals("")) {
            rInterface.callback(returnResult("参数错误：业务用户标识字段不正确", "-3"));
            return;
        }
        if (businessCode == null || businessCode.equals("")) {
            rInterface.callback(returnResult("参数错误：业务编号字段不正确", "-3"));
            return;
        }

        showNonTextRoundProcessDialog(context);
        this.user = user;
        this.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.startDate = startDate;
        this.endDate = endDate;
        this.businessUserID = businessUserID;
        Variables.businessUserID = businessUserID;
        this.businessCode = businessCode;
        this.certType = certType;
        // Chain: SDK version, SDK init, platform code, login and bussQueryForAuth; each failure
        // answers the caller and runs processFinish.
        externalITFService.checkSdkVersion(new ExternalITFServiceNormalImpl.NetResult() {
            @Override
            public void getSuccessResult(NetResultVo nr) {
                externalITFService.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
                    @Override
                    public void getSuccessResult(NetResultVo nr) {
                        externalITFService.checkPlatCode(businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                            @Override
                            public void getSuccessResult(NetResultVo nr) {
                                // Unlike updateCert, the platform check's success callback is not
                                // tested for code "0" here.
                                externalITFService.userLogin(businessUserID, businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                    @Override
                                    public void getSuccessResult(NetResultVo nr) {
                                        externalITFService.bussQueryForAuth(businessCode, new ExternalITFServiceNormalImpl.NetResult() {
                                            @Override
                                            public void getSuccessResult(final NetResultVo result) {
                                                try {
                                                    final String b64SignCert = securitySDKService.getCert(Variables.appId, 0, businessUserID);
                                                    LogHelper.e("----取签名证书---_--->>", b64SignCert);
                                                    final String applyNum = securePreOperate.getApplyNum(businessUserID + "ApplyNum");//获取当前api存储的证书申请信息
                                                    final String applyNumUpdate = securePreOperate.getApplyNum(businessUserID + "ApplyNumUpdate");
                                                    final String realTimeFlag = securePreOperate.getCertFlag(businessUserID + "CertFlag");//根据存储的证书申请signFlag来判断
                                                    // A return inside the try only ends this callback,
                                                    // after the caller has been answered.
                                                    if (b64SignCert == null || "".equals(b64SignCert)) {
                                                        NetResultVo nrv = returnResult("证书不存在", "-6");
                                                        rInterface.callback(nrv);
                                                        processFinish(context);
                                                        return;
                                                    }
                                                    if ("1002".equals(realTimeFlag) && ((applyNum != null && !"".equals(applyNum)) || (applyNumUpdate != null && !"".equals(applyNumUpdate)))) {
                                                        NetResultVo nrv = returnResult("证书不存在", "-6");
                                                        rInterface.callback(nrv);
                                                        processFinish(context);
                                                        return;
                                                    }
                                                    if("".equals(pin)) {
                                                        LogHelper.e("用户信息变更弹pin","-----进入用信息变更--->>>1");
                                                        dismissRoundProcessDialog(context);
                                                        securePreOperate.setInfoOfCustomer("businessUserIDIntent", businessUserID);
                                                        viewService.showInputPinActivity(context, new InputPinActivityInterface() {
                                                            @Override
                                                            public void callBackFail(Context context, InputPinActivityCallBackResultVo errorResultVo) {
                                                                NetResultVo failResult = new NetResultVo();
                                                                failResult.setResultCode(errorResultVo.getResultCode());
                                                                failResult.setResultDesc(errorResultVo.getResultDesc());
                                                                rInterface.callback(failResult);
                                                                processFinish(context);
                                                            }

                                                            @Override
                                                            public void callBackSucess(final Context contextFromInputPin, InputPinActivityCallBackResultVo ivo) {
                                                                showNonTextRoundProcessDialog(contextFromInputPin);
                                                                // The argument order here is businessCode before
                                                                // businessUserID, the reverse of the enclosing
                                                                // method's signature.
                                                                externalITFService.updateCertUserInfo(user, businessCode, businessUserID, startDate, endDate, ivo.getPin(),
                                                                        result.getAlgFlag(), result.getCAFlag(), result.getPubKeyType(),
                                                                        realTimeFlag, result.getUserName(), new ExternalITFServiceNormalImpl.NetResult() {
                                                                            @Override
                                                                            public void getSuccessResult(NetResultVo nr) {
                                                                                processFinish(contextFromInputPin);
                                                                                if ("1001".equals(realTimeFlag)) {
                                                                                    externalITFService.savePfxCert(nr.getCertID(), nr.getSignCert(), nr.getEncCert(), nr.getPfxCertPin(), businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                                                        @Override
                                                                                        public void getSuccessResult(NetResultVo nr) {
                                                                                        }

                                                                                        @Override
                                                                                        public void getFailResult(NetResultVo nrv) {
                                                                                        }
                                                                                    });
                                                                                    // After the save has its arguments, the certificate
                                                                                    // ID, PFX PIN and both certificates are cleared on
                                                                                    // the result before it goes to the caller.
                                                                                    nr.setCertID(null);
                                                                                    nr.setPfxCertPin(null);
                                                                                    nr.setSignCert(null);
                                                                                    nr.setEncCert(null);
                                                                                    rInterface.callback(nr);
                                                                                } else {
                                                                                    viewService.showReviewActivity(CertServiceImpl.context, new ReviewActivityInterface() {
                                                                                        @Override
                                                                                        public void reviewActivityCallBack() {
                                                                                            rInterface.callback(nr);
                                                                                            processFinish(contextFromInputPin);
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void getFailResult(NetResultVo nr) {
                                                                                rInterface.callback(nr);
                                                                                processFinish(contextFromInputPin);
                                                                            }
                                                                        });
                                                            }
                                                        });
                                                    } else {
                                                        //校验pin
                                                        NetResultVo nrv1 = checkPin(pin);
                                                        //pin合格继续做，pin不合格返回错误信息
                                                        if ("0".equals(nrv1.getResultCode())) {
                                                            // Passed PIN: after checkPin returns "0", the same
                                                            // request is sent with the caller's PIN.
                                                            LogHelper.e("用户信息变更传pin","-----进入用信息变更--->>>2");
                                                            externalITFService.updateCertUserInfo(user, businessCode,businessUserID, startDate, endDate, pin,
                                                                    result.getAlgFlag(), result.getCAFlag(), result.getPubKeyType(),
                                                                    realTimeFlag, result.getUserName(), new ExternalITFServiceNormalImpl.NetResult() {
                                                                        @Override
                                                                        public void getSuccessResult(NetResultVo nr) {
                                                                            processFinish(context);
                                                                            if ("1001".equals(realTimeFlag)) {
                                                                                externalITFService.savePfxCert(nr.getCertID(), nr.getSignCert(), nr.getEncCert(), nr.getPfxCertPin(), businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
                                                                                    @Override
                                                                                    public void getSuccessResult(NetResultVo nr) {
                                                                                    }

                                                                                    @Override
                                                                                    public void getFailResult(NetResultVo nrv) {
                                                                                    }
                                                                                });
                                                                                nr.setCertID(null);
                                                                                nr.setPfxCertPin(null);
                                                                                nr.setSignCert(null);
                                                                                nr.setEncCert(null);
                                                                                rInterface.callback(nr);
                                                                            } else {
                                                                                viewService.showReviewActivity(context, new ReviewActivityInterface() {
                                                                                    @Override
                                                                                    public void reviewActivityCallBack() {
                                                                                        rInterface.callback(nr);
                                                                                        processFinish(context);
                                                                                    }
                                                                                });
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void getFailResult(NetResultVo nr) {
                                                                            rInterface.callback(nr);
                                                                            processFinish(context);
                                                                        }
                                                                    });
                                                        } else {
                                                            rInterface.callback(nrv1);
                                                            processFinish(context);
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    LogHelper.e("-----证书解析失败--->>", e.toString());
                                                    e.printStackTrace();
                                                    NetResultVo nrv = returnResult("系统异常", "-4");
                                                    rInterface.callback(nrv);
                                                    processFinish(context);
                                                }
                                            }

                                            @Override
                                            public void getFailResult(NetResultVo nr) {
                                                rInterface.callback(nr);
                                                processFinish(context);
                                            }
                                        });
                                    }

                                    @Override
                                    public void getFailResult(NetResultVo nr) {
                                        rInterface.callback(nr);
                                        processFinish(context);
                                    }
                                });

                            }

                            @Override
                            public void getFailResult(NetResultVo nr) {
                                rInterface.callback(nr);
                                processFinish(context);
                            }
                        });
                    }

                    @Override
                    public void getFailResult(NetResultVo nr) {
                        rInterface.callback(nr);
                        processFinish(context);
                    }
                });
            }

            @Override
            public void getFailResult(NetResultVo nr) {
                rInterface.callback(nr);
                processFinish(context);
            }
        });

    }



    public void updateCertUserInfoResult(NetResultVo nrv) {
        // Forwards to the user-info listener set by initUpdateCertUserInfo.
        returnResultForUpdateCertUserInfo(nrv.getResultDesc(), nrv.getResultCode());
    }
}
