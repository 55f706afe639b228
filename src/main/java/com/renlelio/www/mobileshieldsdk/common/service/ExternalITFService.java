package com.renlelio.www.mobileshieldsdk.common.service;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl.NetResult;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;

public interface ExternalITFService {

    /**
     * Returns an ExternalITFService so the call can be chained. ServiceFactoryImpl calls it on
     * every getExternalITFService request with "0" or "1", passing its shared static context and
     * ignoring the return value. A context set here directly may therefore be replaced the next
     * time the factory hands out this implementation.
     */
    public ExternalITFService SetContext(Context context);

    /**
     * 访问鉴权
     */
    public void accessAuth(String userId, String appId, String authCode, Context context, NetResult netResult);

    /**
     * 基础判断
     */
    public void initinalCheck(String appId, String authCode, String seedValue, String platCode, NetResult netResult);

    /**
     * 基础判断（DT）
     */
    public void initinalCheckForDT(String appId, String authCode, String seedValue, String platCode, NetResult netResult);

    /**
     * 本地初始化SDK
     */
    public void initSDKLocal(NetResult netResult);

    /**
     * 本地初始化SDK（DT）
     */
    public void initSDKLocalForDT(NetResult netResult);

    /**
     * 检查SDK初始化
     */
    public void checkInitSDK(NetResult netResult);

    /**
     * 检查SDK版本
     */
    public void checkSdkVersion(NetResult netResult);

    /**
     * 根证书合法性检测
     * @param platCode          根证书哈希
     * @param netResult         网络请求接口
     */
    public void checkPlatCode(String platCode, NetResult netResult);

    /**
     * 根证书合法性检测（申请证书）
     */
    public void checkPlatCodeForApplyCert(String platCode, NetResult netResult);

    /**
     * 根证书合法性检测（鉴权）
     */
    public void checkPlatCodeForAuth(String platCode, NetResult netResult);

    /**
     * 注册
     * @param userId
     * @param userName
     * @param phone
     * @param email
     * @param netResult
     */
    public void register(String userId, String userName, String phone, String email, NetResult netResult);

    /**
     * 登录
     * @param userId
     * @param authCode
     * @param netResult
     */
    public void userLogin(String userId, String authCode, NetResult netResult);

    /**
     * 获取设备ID
     * @param userId
     * @param type
     * @param netResult
     */
    public void getEquipmentID(String userId, int type, NetResult netResult);

    /**
     * 检查设备ID
     */
    public void checkEquipmentID(String userId, int type, NetResult netResult);

    /**
     * 获取逻辑硬件设备标识
     * @param userId
     * @param equipmentId
     * @param netResult
     */
    public void getContainerIDByEquipmentID(String userId, String equipmentId, NetResult netResult);

    /**
     * 软证书同步业务（向服务器同步）
     * @param userId
     * @param certId
     * @param password
     * @param pfxData
     * @param hashValue
     * @param netResult
     */
    public void savePfxCert(String userId, String certId, String password, String pfxData, String hashValue, NetResult netResult);

    /**
     * 通过confirmPassword同步KEY（header）到服务器
     * @param appID
     * @param seedValue
     * @param jwt
     * @param userId
     * @param certId
     * @param confirmPassword
     */
    public void signatureDataSyn(String appID, String seedValue, String jwt, String userId, String certId, String confirmPassword);

    /**
     * 生成证书（业务受理方式）
     * @param userId
     * @param certId
     * @param pin
     * @param netResult
     */
    public void getCertByID(String userId, String certId, String pin, NetResult netResult);

    /**
     * 生成证书（签名实现方式）
     */
    public void getCertByIDSignature(String userId, String certId, NetResult netResult);

    /**
     * 下载证书
     */
    public void downLoadCert(String userId, String certId, String appId, String seedValue, String jwt,
                             String pin, String platCode, NetResult netResult);

    /**
     * 证书更新
     * @param userId
     * @param containerId
     * @param identType
     * @param identify
     * @param extType
     * @param mobile
     * @param email
     * @param netResult
     */
    public void certReissue(String userId, String containerId, String identType, String identify,
                            String extType, String mobile, String email, NetResult netResult);

    /**
     * 检查证书更新
     */
    public void checkCertReissue(String userId, String certId, String platCode, NetResult netResult);

    /**
     * 证书展期
     * @param userId
     * @param appId
     * @param certId
     * @param identType
     * @param identify
     * @param platCode
     * @param month
     * @param mobile
     * @param netResult
     */
    public void extendCertMethod(String userId, String appId, String certId, String identType, String identify,
                                 String platCode, int month, String mobile, NetResult netResult);

    /**
     * 登陆验证（业务受理方式）
     * @param userId
     * @param authCode
     * @param netResult
     */
    public void userLoginForSignature(String userId, String authCode, NetResult netResult);

    /**
     * 登陆验证（签名实现方式）
     * @param appId
     * @param netResult
     */
    public void bussQueryForAuth(String appId, NetResult netResult);

    /**
     * 验签接口（服务器）
     * @param businessId
     * @param netResult
     */
    public void busQuery(String businessId, NetResult netResult);

    /**
     * 数字信封请求接口
     * @param plainText
     * @param hashAlg
     * @param netResult
     */
    public void genElectronicSign(String userId,
                                  String appId,
                                  String seedValue,
                                  String jwt,
                                  int signType,
                                  int hashAlg,
                                  byte[] plainText,
                                  NetResult netResult);

    /**
     * 签名启动接口
     * @param appId
     * @param seedValue
     * @param symAlg
     * @param symPadding
     * @param symFeedBack
     * @param asymAlg
     * @param digAlg
     * @param plainText
     * @param netResult
     */
    public void genElectronicSignDigest(String userId,
                                        String appId,
                                        String seedValue,
                                        String jwt,
                                        String symAlg,
                                        byte[] symKey,
                                        String symPadding,
                                        String symFeedBack,
                                        int asymAlg,
                                        String digAlg,
                                        byte[] plainText,
                                        Integer versionKey,
                                        Integer signature,
                                        NetResult netResult);

    /**
     * 接口处数据签名结果验签
     * @param appId
     * @param signType
     * @param hashAlg
     * @param signData
     * @param netResult
     */
    public void verifyElectronicSign(String userId,
                                     String appId,
                                     int signType,
                                     int hashAlg,
                                     byte[] signData,
                                     NetResult netResult);

    /**
     * 数字信封数据请求+接口处数据签名及验签
     * @param appId
     * @param seedValue
     * @param jwt
     * @param symAlg
     * @param symPadding
     * @param symFeedBack
     * @param asymAlg
     * @param digAlg
     * @param signType
     * @param plainText
     */
    public void asyEncAndDecDataSyn(String userId,
                                    String appId,
                                    String seedValue,
                                    String jwt,
                                    String symAlg,
                                    byte[] plainText,
                                    String symPadding,
                                    String symFeedBack,
                                    String asymAlg,
                                    String digAlg,
                                    String signType);

    /**
     * 静默创建用户
     */
    public void createEnterprise(Enterprise enterprise,
                                 String appID,
                                 String applicantIdName,
                                 String applicantIdNo,
                                 String userId,
                                 NetResult netResult);

    /**
     * 创建CSR用户
     */
    public void csrUserCreate(User user,
                              String userId,
                              String userName,
                              String phone,
                              String platCode,
                              NetResult netResult);

    /**
     * 获取分配ActionCode流程
     * @param userId
     * @param userName
     * @param phone
     * @param platCode
     * @param netResult
     */
    public void applyCertForActivity(Enterprise enterprise,
                                     String userId,
                                     String userName,
                                     String phone,
                                     String email,
                                     String certValidity,
                                     String userIDIdentifier,
                                     String applicantIdName,
                                     String applicantIdNo,
                                     String platCode,
                                     NetResult netResult);

    /**
     * 验证ActionCode
     * @param actionCode
     * @param netResult
     */
    public void verifyActionCode(String actionCode, NetResult netResult);

    /**
     * 通过手机号验证ActionCode
     */
    public void verifyActionCodeByPhone(String actionCode, String phone);

    /**
     * 录入信息分配ActionCode流程
     * @param userId
     * @param userName
     * @param identType
     * @param identify
     * @param phone
     * @param platCode
     * @param netResult
     */
    public void applyCertByAuthForActivity(String userId,
                                           String userName,
                                           String certValidity,
                                           String identType,
                                           String identify,
                                           String phone,
                                           String platCode,
                                           NetResult netResult);

    /**
     * 通过手机号分配ActionCode流程
     */
    public void applyCertByPhoneForActivity(String userId,
                                            String userName,
                                            String phone,
                                            String certValidity,
                                            String identType,
                                            String identify,
                                            String platCode,
                                            NetResult netResult);

    /**
     * 重置证书申请流程ActionCode
     * @param userId
     * @param userName
     * @param phone
     * @param email
     * @param identType
     * @param identify
     * @param certType
     * @param keyType
     * @param keyLength
     * @param certValidity
     * @param organization
     * @param department
     * @param title
     * @param sex
     * @param birthDate
     * @param netResult
     */
    public void applyCertForForgetActivity(String userId,
                                           String userName,
                                           String phone,
                                           String email,
                                           String identType,
                                           String identify,
                                           String certType,
                                           String keyType,
                                           String keyLength,
                                           String certValidity,
                                           String organization,
                                           String department,
                                           String title,
                                           String sex,
                                           String birthDate,
                                           String nationality,
                                           String address,
                                           String postalCode,
                                           String identAuth,
                                           String actionCode,
                                           String useScope,
                                           String platCode,
                                           NetResult netResult);

    /**
     * 录入信息获得actionId
     * @param userID
     * @param userName
     * @param phone
     * @param email
     * @param identType
     * @param identify
     * @param certType
     * @param keyType
     * @param keyLength
     * @param certValidity
     * @param organization
     * @param department
     * @param title
     * @param sex
     * @param birthDate
     * @param identAuth
     * @param platCode
     * @param netResult
     */
    public void applyCertForActivity(User user,
                                     String userID,
                                     String userName,
                                     String phone,
                                     String certValidity,
                                     String identType,
                                     String identify,
                                     String email,
                                     String certType,
                                     String keyType,
                                     String keyLength,
                                     String organization,
                                     String department,
                                     String title,
                                     String sex,
                                     String birthDate,
                                     String nationality,
                                     String address,
                                     String useScope,
                                     String identAuth,
                                     String platCode,
                                     NetResult netResult);

    /**
     * 录入信息申请证书（DT）
     */
    public void applyCertForDT(User user,
                               String userID,
                               String userName,
                               String phone,
                               String certValidity,
                               String identType,
                               String identify,
                               String email,
                               String platCode,
                               NetResult netResult);

    /**
     * 二代证验证
     * @param identificationNumber
     * @param userNameZh
     * @param certImage
     * @param authToken
     * @param platCode
     * @param netResult
     */
    public void verifyUser(String identificationNumber,
                           String userNameZh,
                           String certImage,
                           String authToken,
                           String platCode,
                           NetResult netResult);

    /**
     * 更新用户录入信息
     * @param userID
     * @param userName
     * @param identType
     * @param identify
     * @param mobile
     * @param email
     * @param organization
     * @param department
     * @param identificationGender
     * @param platCode
     * @param netResult
     */
    public void updateCertUserInfo(User user,
                                   String userID,
                                   String userName,
                                   String identType,
                                   String identify,
                                   String mobile,
                                   String email,
                                   String organization,
                                   String department,
                                   String identificationGender,
                                   String platCode,
                                   NetResult netResult);

    /**
     * 更新证书申请数据
     */
    public void updateCert(String userID,
                           String userName,
                           String identType,
                           String identify,
                           String email,
                           String organization,
                           String department,
                           String identificationGender,
                           String title,
                           String certType,
                           String keyType,
                           String keyLength,
                           String certValidity,
                           String mobile,
                           String platCode,
                           NetResult netResult);

    /**
     * 更新证书状态
     */
    public void updateCertStatus(String userID,
                                 String certId,
                                 int status,
                                 int type,
                                 String platCode,
                                 NetResult netResult);
}
