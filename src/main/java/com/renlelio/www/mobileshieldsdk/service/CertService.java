/*
 * Declares the certificate operations of the SDK: applying for, querying, downloading, re-applying
 * for, updating and extending certificates, generating CSRs and importing issued certificates.
 * Most methods return void and hand their outcome to the ResultForShieldInterface passed as the
 * last argument, so callers read results in that callback rather than from a return value. The
 * getCert, analysisCert and SOF_ methods are synchronous and return their value directly. Several
 * operations are overloaded for a personal User versus an Enterprise subject.
 */
package com.renlelio.www.mobileshieldsdk.service;

import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;

public interface CertService {



    /**
     * This applyCert overload identifies the subject by a User plus a user password, while the
     * next overload takes an Enterprise plus a named person's phone, mail and auth code; both take
     * the same pin, certPolicy and agentCertSN values.
     */
    void applyCert( User user,  String userPwd,  String pin,  String certPolicy,  String agentCertSN,  ResultForShieldInterface resultInterface)  ;
    void applyCert(Enterprise enterprise,  String userName,  String userTel,  String pin,  String certPolicy,  String agentCertSN,  String userMail,  String authCode,  ResultForShieldInterface resultInterface);
    void applyCertByAuth(  String realName,  String identity,  String Code,  ResultForShieldInterface resultInterface) ;
    void applyCertByPhone( String realName, String identity, String phoneNum, String Code, ResultForShieldInterface resultInterface);
    void queryCert( String message,  String SN,  ResultForShieldInterface resultInterface);
    void DownLoadCert(String userName, String id, String Pkcs10, ResultForShieldInterface resultInterface);
    /**
     * Unlike DownLoadCert above, this takes only a message and a result string and has no callback
     * parameter; returnResultForUpdate below has the same shape.
     */
    void returnResultForDownLoadCer(String msg, String result);
    void reApplyCert(String userName,   String certPwd ,  String newCertPwd ,  String authCode,   ResultForShieldInterface resultInterface);
    void updateCert(String userName, String certSN, int state, String pwd, String changeType, ResultForShieldInterface resultInterface);
    void returnResultForUpdate(String msg, String result);
    void extendCertDate(String certSN,   String userName,   String certPwd,   String pwd, String  period, ResultForShieldInterface resultInterface);
    void updateCertStatus( String userName,  String certSN,  int  state,   ResultForShieldInterface resultInterface);
    void updateCertUserInfo(User user, String cer, String pass, String identity, String mobile, String email, ResultForShieldInterface resultInterface);

    /**
     * The two generateCSR overloads select the key container differently: this one takes an int
     * container_type, while the later one takes a container_name string together with a key size
     * string.
     */
    void generateCSR(User user, String belong_ra, String appId, String certApply, int container_type, String algorithm , ResultForShieldInterface resultInterface);
    void generateCompanyCSR(Enterprise enterprise, String belong_ra, String appId, int container_type, String algorithm,  ResultForShieldInterface resultInterface);
    /**
     * The first importCertInfo overload carries an int certType and int container_type; the second
     * drops certType and adds identifier, userType, container_name and a size string.
     */
    void importCertInfo(String userName, int certType, String cert, String certSN, String userCK, String orgCK, String pin, int container_type,  String signature, String algorithm, ResultForShieldInterface resultInterface);
    void importCertInfo(String userName, String cert, String certSN, String userCK, String orgCK, String pin, int container_type,  String signature , String identifier , String userType , String container_name, String algorithm , String size , ResultForShieldInterface resultInterface);
    void generateCSR(User user, String belong_ra, String appId, String certApply, String algorithm, String size, String container_name,  ResultForShieldInterface resultInterface);
    void generateCompanyCSR(Enterprise enterprise, String businessCode, String businessUserID, String alg, String csrlength, ResultForShieldInterface resultInterface);


    String getCert(String timestamp);

    public String analysisCert(String cert);


    /**
     * SOF_Initialize returns an int and takes an id, pin, User, container name and device ID;
     * SOF_Finalize and SOF_DestoryData take no arguments.
     */
    public int SOF_Initialize(String id, String pin, User user, String container_name, String deviceID);
    public void SOF_Finalize();
    public int SOF_DestoryData();


    /**
     * Both getters use a parameter named signature, but SOF_GetCertBase64 takes it as a String and
     * SOF_GetCertSerialNo as an int.
     */
    public String SOF_GetCertBase64(String signature);
    public String SOF_GetCertSerialNo(int signature);

}
