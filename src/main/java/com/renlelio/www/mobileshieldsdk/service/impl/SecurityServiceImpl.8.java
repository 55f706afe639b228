package com.renlelio.www.mobileshieldsdk.service.impl;

import android.content.Context;
import com.renlelio.www.mobileshieldsdk.activity.SetPinActivity;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.ViewService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.interfaces.SetPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.EntVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.UserVo;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.RoundProcessDialog;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

public class SecurityServiceImpl implements SecurityService{
	private String TAG = SecurityServiceImpl.class.getSimpleName();
	private static Context context;
	public static String appId="";
	private static ServiceFactory serviceFactory; 
	private static SecurePreOperate securePreOperate;
	private SecuritySDKService securitySDKService;
	private ViewService viewService;   
	private ExternalITFService externalITFService;
	private String userName;
	private String operateFlag;
	private String businessCode;
	private String businessUserID;
	private String oldPin;  
	private String newPin;
	private String containerId; 
	private UserVo userVo;
	private EntVo entVo;
	private String EquipmentID;
	private int algorithm;
	private RoundProcessDialog roundProcessDialogloding=new RoundProcessDialog();
	private long oneMinBefore=0; //当前时间
	private long lockPinTime=0; //上锁时间
	private int errorNum=0;
	private Context resetPinContext;
	private NetResultVo netResult;
	
	@Override
	public byte[]  getHash(int hashtype,byte[] origData){
		return serviceFactory.getSecuritySDKService(ConstantPartOfURL.sdk_switch).getHash(hashtype, origData);
	}
	
	@Override
	public String getVersion() {
	      return ConstantPartOfURL.sdk_version;
	}
	
	@Override
	public void modifyPin(final String businessUserID,final String businessCode, final String equipmentID,final String oldPin, final String newPin,
			String SubjectInfo, final ResultForShieldInterface rInterface) {
		// Validation failures below all report this code -3 on the shared netResult, each with its
		// own message; only the first failing check calls back and no network step starts.
		netResult.setResultCode("-3");
		// The equipment ID must be exactly 32 characters; null and empty are rejected first.
		if (equipmentID == null||"".equals(equipmentID)||equipmentID.length() != 32||equipmentID.length() == 0) {
			netResult.setResultDesc("手机盾设备ID字段不正确");
			rInterface.callback(netResult);
		}else {
			// Both PINs must be exactly 6 characters. The old PIN is checked before the new one,
			// so a bad old PIN hides any problem with the new one.
			if (oldPin == null || "".equals(oldPin) || oldPin.length() == 0) {
				netResult.setResultDesc("请输入旧证书密码");
				rInterface.callback(netResult);
			}else if(oldPin != null && oldPin.length() != 6){
				netResult.setResultDesc("请输入6位字符旧密码");
				rInterface.callback(netResult);
			} else if(newPin == null || "".equals(newPin) || newPin.length() == 0){
				netResult.setResultDesc("请输入新证书密码");
				rInterface.callback(netResult);
			}else if(newPin != null && newPin.length() != 6){
				netResult.setResultDesc("请输入6位字符新密码");
				rInterface.callback(netResult);
			}else {
				showNonTextRoundProcessDialog(this.context);
				this.businessCode = businessCode;
				this.businessUserID = businessUserID;
				this.oldPin = oldPin;
				this.newPin = newPin;
				Variables.BusinessCode = businessCode;
				Variables.businessUserID = businessUserID;
				// Three steps run in order, each started from the previous success: SDK init,
				// container lookup by equipment ID, then the initial check. Any failure forwards
				// that step's result unchanged and calls processFinish.
				externalITFService.initSDKLocal(new ExternalITFServiceNormalImpl.NetResult() {
					
					@Override
					public void getSuccessResult(NetResultVo resultVo) {
						externalITFService.getContainerIDByEquipmentID(equipmentID, businessUserID, new ExternalITFServiceNormalImpl.NetResult() {
							
							@Override
							public void getSuccessResult(NetResultVo resultVo1) {
								// containerId must be set here, before the check below, because
								// the error-count and lock-time keys are built from it.
								containerId = resultVo1.getContainerId();
								LogHelper.e("----最新取出的容器ID--->>", businessUserID);
								externalITFService.initinalCheck(businessUserID, businessCode, equipmentID, "1001", new ExternalITFServiceNormalImpl.NetResult() {
									
									@Override
									public void getSuccessResult(NetResultVo resultVo) {
										LogHelper.e("initinalCheck", "成功");
										operateFlag = resultVo.getOperateFlag();
										oneMinBefore = System.currentTimeMillis();
										LogHelper.e("----容器id--->>", "--"+containerId);
										// Stored per container as containerId + "pin" and
										// containerId + "locktime".
										errorNum =  securePreOperate.getInputPinNum(containerId+"pin");
										LogHelper.e("-----开始次数-1--->>", errorNum+"...");
										lockPinTime = securePreOperate.getLockTime(containerId+"locktime");
										LogHelper.e("-----开始次数-0--->>", lockPinTime+"...");
										// Five or more errors means the PIN counts as locked. It
										// is unlocked only once 86400000 ms (24 h × 3600 s × 1000
										// ms) have passed since the lock time.
										if(errorNum >= 5){
											LogHelper.e("-----开始次数--2-->>", errorNum+"");
											LogHelper.e("-----时间差值--2-->>", oneMinBefore-lockPinTime+"....");
											if(oneMinBefore-lockPinTime >= 86400000){//密码错误锁定的时间差达到24小时则解锁并重置错误次数
												LogHelper.e("-----开始时间---->>", (oneMinBefore-lockPinTime>=86400000)+"");
												int j = ServiceFactoryImpl.getInstance().getSecuritySDKService(ConstantPartOfURL.sdk_switch).UnLockPin(containerId);
												// The error count is reset only when UnLockPin
												// returns 0; otherwise it stays as it was, and
												// checkPin below decides the outcome.
												if(j == 0){
													LogHelper.e("-----解锁成功--2-->>", j+"....");
													securePreOperate.setInputPinNum(containerId+"pin", 0);
												}
												LogHelper.e("-----解锁成功--3-->>", j+"....");
											}
										}   
										String pinResult = checkPin(oldPin, containerId);
										if("0".equals(pinResult)){//证书未锁 可以修改
											if (ServiceFactoryImpl.getInstance().getSecuritySDKService(ConstantPartOfURL.sdk_switch).modPin(oldPin, newPin, containerId, 3333).getResultCode() == 0) {
												LogHelper.e("resultVo.getResultCode()---->>", "成功");
												// After a successful change, the cached password and
												// the error count for this container are cleared.
												securePreOperate.setCache(containerId+"password","");
												securePreOperate.setInputPinNum(containerId+"pin",0);
												netResult.setResultCode("0");
												netResult.setResultDesc("pin码修改成功");
												rInterface.callback(netResult);
												processFinish(context);
												ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", containerId+3333, "", "修改pin成功");
											}
										} else if("pin已锁".equals(pinResult)){
											netResult.setResultCode("-23");
											netResult.setResultDesc("证书密码已锁");
											rInterface.callback(netResult);
											processFinish(context);
											ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", containerId, pinResult, "证书密码锁定");
										} else {
											netResult.setResultCode("-20");
											netResult.setResultDesc("证书密码错误");
											rInterface.callback(netResult);
											processFinish(context);
											ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "1", "", containerId, pinResult, "证书密码错误");
										}
									}
									
									@Override
									public void getFailResult(NetResultVo resultVo) {
										rInterface.callback(resultVo);
										processFinish(context);
									}   
								});
							}
							
							@Override
							public void getFailResult(NetResultVo resultVo) {
								rInterface.callback(resultVo);
								processFinish(context);
							}
						});  
					} 
					
					@Override
					public void getFailResult(NetResultVo resultVo1) {
						rInterface.callback(resultVo1);
						processFinish(context);
					}
				});
			}
		}
	}
	

	@Override
	public void resetPin(final ResultForShieldInterface rInterface) {
		LogHelper.e("----密码重置---->>", "业务编号："+businessCode+"---业务用户标识："+businessUserID+"---设备id:"+EquipmentID);
		viewService.showSetPinActivity(resetPinContext, new SetPinActivityInterface() {
			
			@Override
			public void callBackSucess(Context context, InputPinActivityCallBackResultVo resultVo) {
				String commonName = "";
				String organizationName = "";
				String organizationalUnitName = "";
				String localityName = "";
				String stateOrProvinceName = "";
				String countryName = "";
				String temp = "";
				// Personal data wins over entity data when both are set; with neither, only the
				// default country goes into the subject.
				if(userVo != null){
					commonName = userVo.getUserName();
					organizationalUnitName = userVo.getUnit();
					organizationName = userVo.getOrg();
					localityName = userVo.getCity();
					stateOrProvinceName = userVo.getProvince();
					countryName = userVo.getCountryName();
				} else if(entVo != null){
					commonName = entVo.getEntCreditCode();
					organizationalUnitName = entVo.getEntCity();
					entVo.getEntEmail();
					String entAdress = entVo.getEntAdress();
					LogHelper.e("Unit", entAdress);
					// Each comma-separated address part becomes its own organizationalUnitName
					// entry. For example, "A,B" gives
					// "organizationalUnitName,A;organizationalUnitName,B;".
					if(!entAdress.isEmpty()){
						String[] name = entAdress.split("[,]");
						for (int i = 0;i< name.length ; i++){
							temp += "organizationalUnitName,"+name[i]+";";
						}
					}
					organizationName = entVo.getEntProvince();
					localityName = "";
					stateOrProvinceName = "";
					countryName = entVo.getEntCountry();
				}
				// Entries are "key,value;" in a fixed order: CN, OU, O, address OUs, L, ST, then
				// the country last with no trailing semicolon. An empty country becomes "CN".
				String subject="";
				if (commonName!=null&&!"".equals(commonName)) {
					subject=subject+"commonName,"+commonName+";";
				}
				if (organizationalUnitName!=null&&!"".equals(organizationalUnitName)) {
					subject=subject+"organizationalUnitName,"+organizationalUnitName+";";
				}
				if (organizationName!=null&&!"".equals(organizationName)) {
					subject=subject+"organizationName,"+organizationName+";";
				}
				if(!"".equals(temp)){
					subject=subject+temp;
				}
				if (localityName!=null&&!"".equals(localityName)) {
					subject=subject+"localityName,"+localityName+";";
				}
				if (stateOrProvinceName!=null&&!"".equals(stateOrProvinceName)) {
					subject=subject+"stateOrProvinceName,"+stateOrProvinceName+";";
				}
				if (countryName!=null&&!"".equals(countryName)) {
					subject=subject+"countryName,"+countryName;
				}else{
					subject=subject+"countryName,"+"CN";
				}
				
				LogHelper.e("subject", subject);
				// Container ID and algorithm are read from keys of equipment ID + business user ID
				// + suffix.
				String containerId = securePreOperate.getPlatCode(EquipmentID+businessUserID+"ContainerId");
				String algorithmStr = securePreOperate.getPlatCode(EquipmentID+businessUserID+"CSRalgorithm");
				try {
					// On a parse failure, algorithm keeps its previous value.
					algorithm = Integer.parseInt(algorithmStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					LogHelper.e("获取算法失败", "error");
				}
				// The old certificate is deleted before the new CSR is created. The result code is
				// only logged, so a failed delete does not stop the reset.
				int result = securitySDKService.delCertByCId(Variables.appId,containerId);
				LogHelper.e("----删除旧csr结果码--->>>", result+"");
				((SetPinActivity)context).finish();
				final String subjectForRecordLog = subject;
				createCSRNEW(subject, containerId, resultVo.getPin(), new ExternalITFServiceNormalImpl.NetResult() {
					
					@Override
					public void getSuccessResult(NetResultVo resultVo) {
						resultVo.setEquipmentID(EquipmentID);
						rInterface.callback(resultVo);
						ExternalITFServiceNormalImpl.recordUserLog(Variables.BusinessCode, Variables.businessUserID, Variables.processName, "0", "", subjectForRecordLog, resultVo.getPubkey(), "密码重置成功");
					}
					
					@Override
					public void getFailResult(NetResultVo resultVo) {
						rInterface.callback(resultVo);
					}});
			}
			
			@Override
			public void callBackFail(Context context, InputPinActivityCallBackResultVo resultVo) {
			}
		});
	}
	
	
	/**
	 * flag 1 stores the data as encrypted output and flag 2 as decrypted output; other flags store
	 * neither. An empty array skips both and only logs when flag is 1.
	 */
	public NetResultVo returnResultasy(int flag,String resultDesc,String result,byte[] encData){
		
		NetResultVo resultVo=new NetResultVo();
		resultVo.setResultCode(result);
		resultVo.setResultDesc(resultDesc);
		if(encData==null||encData.length!=0){
			LogHelper.e(TAG, "加密成功------->>");
			if (flag==1) {
				resultVo.setEncData(encData);
			}else if (flag==2) {
				resultVo.setDecData(encData);
			}
		}else{
			if (flag==1) {
				LogHelper.e(TAG, "加密失败------->>");
			}
		}	
		return resultVo;
	}
	
	
	/**
	 * 显示转圈进度条
	 * 
	 * @param context
	 */
	public void showNonTextRoundProcessDialog(Context context) {		
		roundProcessDialogloding.showRoundProcessDialogloading(context);
	}
	
	/**
	 * 显示转圈进度条
	 * 
	 * @param context
	 */
	public void showRoundProcessDialog(Context context) {		
		roundProcessDialogloding.showRoundProcessDialog(context);
	}

	
}
