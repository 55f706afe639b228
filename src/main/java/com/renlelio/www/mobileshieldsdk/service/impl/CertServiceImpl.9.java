package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinDialogActivityResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 证书相关操作实现类
 */
public class CertServiceImpl implements CertService {
	/**
	 * Static and replaced on every successful initial check. The storage step after
	 * createEnterprise writes through whichever instance is current at that moment.
	 */
	public static SecurePreOperate securePreOperate;
	private String subject = "";
	private static Context context;
	/**
	 * Static, so every instance shares it and the latest entry from the PIN dialog replaces any
	 * earlier one.
	 */
	private static String pin;
	private String equipmentID;
	private SecuritySDKService securitySDKService;
	private ViewService viewService;
	private ExternalITFService externalITFService;
	private NetResultVo netResultVo;
	private String businessCode;
	private String businessUserID;
	private int algorithm;
	private String csralgorithm;
	private String platformId;
	private String containerId;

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
		String card="";
		if (enterprise != null) {
			if (enterprise.getUserCardNum() != null)
			card=enterprise.getUserCardNum();
		}
		// cardnumLength is 0 only for a 15- or 18-character number, and it is only consulted for
		// card type 01.
		if("".equals(card)){
			cardnumLength = 1;
		}else if(card.length()==15||card.length()==18){
			cardnumLength=0;
		}else{
			cardnumLength = 1;
		}
		// 企业名称(必填项)，不超过30个字符
		if ((enterprise.getEntName() == null)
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
				algorithm = Integer.parseInt(alg);
				// Captured so the callbacks of this request keep this value even if a later call
				// changes the algorithm field.
				final int algorithmInt = algorithm;
				// 显示进度对话框
				showNonTextRoundProcessDialog(context);
				// 1初始化
				externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
					/** 初始化失败 */
					@Override
					public void getFailResult(NetResultVo netResultVo) {
						// Every failure path closes the progress dialog and reports the service's
						// own result unchanged.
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
																		subject = "";
																		// Subject is a list of "attribute,value" pairs
																		// separated by ';'. With city "C", address "A,B" and
																		// no province or country it becomes
																		// "commonName,<code>;organizationalUnitName,C;organizationalUnitName,A;organizationalUnitName,B;countryName,CN".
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
																		if (!address
																				.isEmpty()) {
																			// Each comma-separated part of the address becomes
																			// its own organizationalUnitName, in order, after
																			// the city entry.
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
																			// countryName is always the last pair and gets no
																			// trailing ';'. It falls back to CN when no country
																			// is given.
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
																								// The PIN is stored before the CSR is generated.
																								pin = string;
																								// 保存PIN码后生成CSR
																								showNonTextRoundProcessDialog(context);
																								createCSRNEW(
																										subject,
																										new ExternalITFServiceNormalImpl.NetResult() {
																											@Override
																											public void getFailResult(
																													NetResultVo netResultVo) {
																											processFinish(context);
																											rInterface
																													.callback(netResultVo);
																										}
																											@Override
																											public void getSuccessResult(
																													NetResultVo netResultVo) {
																											// Kept because createEnterprise hands back a new
																											// result object. It is put back at the end so the
																											// caller gets the public key together with the
																											// equipment id.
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
																													// Values are keyed by equipmentID + businessUserID +
																													// suffix, except the equipment id, which is keyed by
																													// businessUserID + alg so it can be found from user
																													// and algorithm first. For example, equipment "E1",
																													// user "U1" and alg "101" give "E1U1CSRalgorithm" =
																													// "101" and "U1101EquipmentID" = "E1".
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
		return securitySDKService.getCert(Variables.appId, 1, userCode);
	}

	// 当前时间(yyyyMMddHH)后接4位随机数
	public String getFourRandom() {
		// The hour stamp uses the device's default time zone and is always 10 digits.
		String time = new SimpleDateFormat("yyyyMMddHH").format(new Date(System.currentTimeMillis()));
		Random random = new Random();
		// nextInt(10000) returns 0 to 9999, and the loop left-pads it to 4 digits, so 42 becomes
		// "0042" and the full result is always 14 characters.
		String randomDigits = new StringBuilder(String.valueOf(random.nextInt(10000))).toString();
		int length = randomDigits.length();
		if (length < 4) {
			for (int i = 1; i <= 4 - length; i++) {
				randomDigits = "0" + randomDigits;
			}
		}
		return new StringBuilder(String.valueOf(time)).append(randomDigits).toString();
	}
}
