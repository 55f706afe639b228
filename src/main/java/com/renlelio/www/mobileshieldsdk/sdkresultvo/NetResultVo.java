/*
 * Collects one response's values in a flat object: the result code and description inherited from
 * ResultVo, plus many strings, three byte arrays and two nested objects. Every getter only returns
 * its field and every setter only stores its argument, with no checks, copying or derived values,
 * so any field is null until set. No setter touches another field, so call order does not matter.
 * Related values, such as the top-level user fields and those in the nested UserVo, agree only if
 * the caller sets both. Nothing is synchronized, so filling and reading from different threads
 * needs outside coordination.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Inheriting from ResultVo lets code that reads only getResultCode and getResultDesc take this
 * object too; nothing here overrides those accessors.
 */
public class NetResultVo extends ResultVo {
    /**
     * No field in this class has an initializer, so each getter returns null until its setter has
     * been called, and callers should expect null for anything not filled in.
     */
    private String UserName;//用户姓名
    private String CertificateNum;//证件编号
    private String CertificateType;
    private String CertID;//证书ID
    private String UserTag;
    private String EntTag;
    private String CAFlag;
    private String PubKeyType;
    /**
     * SignCert and EncCert are stored apart from SignCertSn, EncCertSn, signCertSerial and
     * encCertSerial below; nothing here keeps a certificate and its serial fields consistent, so
     * whoever fills one must fill the other.
     */
    private String SignCert;
    private String EncCert;
    private String AlgFlag;
    private String CardType;
    private String CardNum;
    private String PlatStatus;
    private String SystemTime;
    private String Province;
    private String City;
    /**
     * The field is Adress and its accessors are getAdress and setAdress, so JavaBeans
     * introspection reports a property adress while field-based reflection sees Adress; renaming
     * either side changes the name that mapping code would look up.
     */
    private String Adress;
    private String Unit;
    private String Org;
    private String Sex;
    private String Zip;//邮编
    private String CountryName;
    private String UserEmail;//用户邮箱
    private String UserCode;
    private String UserMobile;//用户电话
    private String IdentityCode;
    /**
     * ResultCompanyVo holds a field equipmentId read through getEquipmentId, which differs in case
     * from getEquipmentID here, so values moving between the two classes have to be mapped by name
     * explicitly.
     */
    private String EquipmentID; // 设备ID
    private String SignCertSn;
    private String EncCertSn;
    /**
     * Kept separately from EquipmentID; setting one leaves the other unchanged.
     */
    private String CipherEquipmentID; // 加密密文

    /**
     * UserConfireResultVo carries the same five Extend names with matching accessors, so these
     * slots can be copied across one for one; this class attaches no meaning or format to them.
     */
    private String Extend1;//扩展
    private String Extend2;//扩展
    private String Extend3;//扩展
    private String Extend4;//扩展
    private String Extend5;//扩展

    private String UserAudit;
    private String UserStatus;
    /**
     * RegisterResultVo exposes a PlatFormId with the same accessor names, so a value can be
     * carried from one to the other through getPlatFormId and setPlatFormId.
     */
    private String PlatFormId;
    /**
     * SignResultVo has identically named SerialNumberForSignature and SerialNumberForRequest
     * accessors; here, as there, both are plain strings with no format check.
     */
    private String SerialNumberForSignature;
    private String signData;
    private String SerialNumberForRequest;
    private String BusinessCode;
    private String SignFlagCode;

    private String fileUniqueId; // 文件唯一性标识
    private String pdfBty;//图片类型
    private String signUniqueId;// 签名唯一性标识

    /*byte[] 封装信息*/
    public byte[] decData; // 解密明文
    /**
     * Like decData above, encData is public, so code in any package can read or replace it
     * directly without getEncData or setEncData; both paths act on the same field.
     */
    public byte[] encData; // 加密密文
    /**
     * Unlike decData and encData this array is private and reachable only through its accessors,
     * which still pass the reference through without copying.
     */
    private byte[] envelopedData;

    /*password*/
    private String PfxCertPin;

    /**
     * ResultByAuthVo declares a businessUserID with the same accessor names, so the value can be
     * copied between the two types directly.
     */
    private String businessUserID;

    private String operateFlag;


    /**
     * Both nested objects are held by reference: the getters return the same instances the setters
     * received, so changes made through a returned object show up in this result.
     */
    private EntVo entInfoVo;
    /**
     * UserVo repeats many top-level fields of this class, such as UserName, CertificateNum, City
     * and Zip, but the copies are independent; setting either side never updates the other.
     */
    private UserVo userInfoVo;
    private String signDigestData;// 摘要签名结果
    private String pin;
    private String containerId;
    /**
     * This and the other fields declared without a modifier are package-private, so classes in
     * sdkresultvo can read and write them directly, bypassing the accessors.
     */
    String algorithm;
    //证书信息
    private String issuer;
    /**
     * endDate and startDate are plain strings; nothing parses them or checks that the start comes
     * before the end, so they come back exactly as stored.
     */
    String endDate;
    String subjectDN;
    String issuerDN;
    String startDate;
    String pubkey;
    /**
     * Separate from SignCertSn and EncCertSn above, each with its own accessors; nothing here
     * keeps the two sets of serial fields equal.
     */
    String signCertSerial;
    String encCertSerial;
    /**
     * With the accessors getSign_alg and setSign_alg, JavaBeans introspection names this property
     * sign_alg, underscore included.
     */
    String sign_alg;
    String user;
    String userc;
    String usercn;
    String usero;
    String userou;
    String users;
    String userl;
    String issuerc;
    /**
     * No set of allowed values is enforced; any string or null is stored and returned unchanged.
     */
    String certStatus;
    String issuerou;
    String issuerl;
    String version;
    String issuero;
    String issuers;
    String extensions;
    /**
     * Independent of UserMobile above; the two are not kept in step in either direction.
     */
    String phone;

    public String getAdress() {
        return Adress;
    }

    public String getAlgFlag() {
        return AlgFlag;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getBusinessCode() {
        return BusinessCode;
    }

    public String getBusinessUserID() {
        return businessUserID;
    }

    public String getCAFlag() {
        return CAFlag;
    }

    public String getCardNum() {
        return CardNum;
    }

    public String getCardType() {
        return CardType;
    }

    public String getCertID() {
        return CertID;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public String getCertificateNum() {
        return CertificateNum;
    }

    public String getCertificateType() {
        return CertificateType;
    }

    public String getCipherEquipmentID() {
        return CipherEquipmentID;
    }

    public String getCity() {
        return City;
    }

    public String getContainerId() {
        return containerId;
    }

    public String getCountryName() {
        return CountryName;
    }

    /**
     * Returns the stored array itself rather than a copy, so writing into the result changes what
     * later callers of getDecData see.
     */
    public byte[] getDecData() {
        return decData;
    }

    public String getEncCert() {
        return EncCert;
    }

    public String getEncCertSerial() {
        return encCertSerial;
    }

    public String getEncCertSn() {
        return EncCertSn;
    }

    /**
     * Same sharing as getDecData: the caller receives the live array.
     */
    public byte[] getEncData() {
        return encData;
    }

    public String getEndDate() {
        return endDate;
    }

    public EntVo getEntInfoVo() { return entInfoVo; }

    public String getEntTag() {
        return EntTag;
    }

    /**
     * Returns the live array; a caller that needs to keep or alter the bytes without affecting
     * this object must copy them first.
     */
    public byte[] getEnvelopedData() {
        return envelopedData;
    }

    public String getEquipmentID() {
        return EquipmentID;
    }

    public String getExtend1() {
        return Extend1;
    }

    public String getExtend2() {
        return Extend2;
    }

    public String getExtend3() {
        return Extend3;
    }
    public String getExtend4() {
        return Extend4;
    }

    public String getExtend5() {
        return Extend5;
    }

    public String getExtensions() {
        return extensions;
    }

    public String getFileUniqueId() {
        return fileUniqueId;
    }

    public String getIdentityCode() {
        return IdentityCode;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public String getIssuerc() {
        return issuerc;
    }

    public String getIssuerl() {
        return issuerl;
    }

    public String getIssuero() {
        return issuero;
    }

    public String getIssuerou() {
        return issuerou;
    }

    public String getIssuers() {
        return issuers;
    }

    public String getOperateFlag() {
        return operateFlag;
    }

    public String getOrg() {
        return Org;
    }

    public String getPdfBty() {
        return pdfBty;
    }

    public String getPfxCertPin() {
        return PfxCertPin;
    }

    public String getPhone() {
        return phone;
    }

    public String getPin() {
        return pin;
    }

    public String getPlatFormId() {
        return PlatFormId;
    }

    public String getPlatStatus() {
        return PlatStatus;
    }

    public String getProvince() {
        return Province;
    }

    public String getPubKeyType() {
        return PubKeyType;
    }

    public String getPubkey() {
        return pubkey;
    }

    public String getSerialNumberForRequest() {
        return SerialNumberForRequest;
    }

    public String getSerialNumberForSignature() {
        return SerialNumberForSignature;
    }

    public String getSex() {
        return Sex;
    }

    public String getSignCert() {
        return SignCert;
    }

    public String getSignCertSerial() {
        return signCertSerial;
    }

    public String getSignCertSn() {
        return SignCertSn;
    }

    public String getSignData() {
        return signData;
    }

    public String getSignDigestData() {
        return signDigestData;
    }

    public String getSignFlagCode() {
        return SignFlagCode;
    }

    public String getSignUniqueId() {
        return signUniqueId;
    }

    public String getSign_alg() {
        return sign_alg;

    }
    public String getStartDate() {
        return startDate;
    }
    public String getSubjectDN() {
        return subjectDN;
    }
    public String getSystemTime() {
        return SystemTime;
    }
    public String getUnit() {
        return Unit;
    }
    public String getUser() {
        return user;
    }
    public String getUserAudit() {
        return UserAudit;
    }
    public String getUserCode() {
        return UserCode;
    }
    public String getUserEmail() {
        return UserEmail;
    }
    /**
     * No UserVo is created on demand; this returns null until setUserInfoVo has been called.
     */
    public UserVo getUserInfoVo() { return userInfoVo; }
    public String getUserMobile() {
        return UserMobile;
    }
    public String getUserName() {
        return UserName;
    }
    public String getUserStatus() {
        return UserStatus;
    }
    public String getUserTag() {
        return UserTag;
    }
    public String getUserc() {
        return userc;
    }
    public String getUsercn() {
        return usercn;
    }
    public String getUserl() {
        return userl;
    }
    public String getUsero() {
        return usero;
    }
    public String getUserou() {
        return userou;
    }
    public String getUsers() {
        return users;
    }
    public String getVersion() {
        return version;
    }
    public String getZip() {
        return Zip;
    }

    public void setAdress(String adress) {
        this.Adress = adress;
    }
    public void setAlgFlag(String algFlag) {
        this.AlgFlag = algFlag;
    }
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }
    public void setBusinessCode(String businessCode) {
        this.BusinessCode = businessCode;
    }
    public void setBusinessUserID(String businessUserID) {
        this.businessUserID = businessUserID;
    }
    public void setCAFlag(String CAFlag) {
        this.CAFlag = CAFlag;
    }
    public void setCardNum(String cardNum) {
        this.CardNum = cardNum;
    }
    public void setCardType(String cardType) {
        this.CardType = cardType;
    }
    public void setCertID(String certID) {
        this.CertID = certID;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }
    public void setCertificateNum(String certificateNum) {
        this.CertificateNum = certificateNum;
    }
    public void setCertificateType(String certificateType) {
        this.CertificateType = certificateType;
    }
    public void setCipherEquipmentID(String cipherEquipmentID) {
        this.CipherEquipmentID = cipherEquipmentID;
    }
    public void setCity(String city) {
        this.City = city;
    }
    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }
    public void setCountryName(String countryName) {
        this.CountryName = countryName;
    }
    /**
     * Keeps the caller's array rather than a copy, so later writes by the caller to that array
     * change the stored data; null is accepted and clears the field.
     */
    public void setDecData(byte[] decData) {
        this.decData = decData;
    }
    public void setEncCert(String encCert) {
        this.EncCert = encCert;
    }
    public void setEncCertSerial(String encCertSerial) {
        this.encCertSerial = encCertSerial;
    }
    public void setEncCertSn(String encCertSn) {
        this.EncCertSn = encCertSn;
    }
    public void setEncData(byte[] encData) {
        this.encData = encData;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    /**
     * Replaces any earlier object without merging its values; passing null clears it.
     */
    public void setEntInfoVo(EntVo entInfoVo) {
        this.entInfoVo = entInfoVo;
    }
    public void setEntTag(String entTag) {
        this.EntTag = entTag;
    }
    public void setEnvelopedData(byte[] envelopedData) {
        this.envelopedData = envelopedData;
    }
    public void setEquipmentID(String equipmentID) {
        this.EquipmentID = equipmentID;
    }
    public void setExtend1(String extend1) {
        this.Extend1 = extend1;
    }
    public void setExtend2(String extend2) {
        this.Extend2 = extend2;
    }
    public void setExtend3(String extend3) {
        this.Extend3 = extend3;
    }
    public void setExtend4(String extend4) {
        this.Extend4 = extend4;
    }
    public void setExtend5(String extend5) {
        this.Extend5 = extend5;
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }

    public void setFileUniqueId(String fileUniqueId) {
        this.fileUniqueId = fileUniqueId;
    }

    public void setIdentityCode(String identityCode) {
        this.IdentityCode = identityCode;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public void setIssuerc(String issuerc) {
        this.issuerc = issuerc;
    }
    public void setIssuerl(String issuerl) {
        this.issuerl = issuerl;
    }
    public void setIssuero(String issuero) {
        this.issuero = issuero;
    }
    public void setIssuerou(String issuerou) {
        this.issuerou = issuerou;
    }
    public void setIssuers(String issuers) {
        this.issuers = issuers;
    }

    public void setOperateFlag(String operateFlag) {
        this.operateFlag = operateFlag;
    }

    public void setOrg(String org) {
        this.Org = org;
    }

    public void setPdfBty(String pdfBty) {
        this.pdfBty = pdfBty;
    }
    public void setPfxCertPin(String pfxCertPin) {
        this.PfxCertPin = pfxCertPin;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setPin(String pin) {
        this.pin = pin;
    }
    public void setPlatFormId(String platFormId) {
        this.PlatFormId = platFormId;
    }
    public void setPlatStatus(String platStatus) { this.PlatStatus = platStatus; }
    public void setProvince(String province) {
        this.Province = province;
    }
    public void setPubKeyType(String pubKeyType) {
        this.PubKeyType = pubKeyType;
    }
    public void setPubkey(String pubkey) {
        this.pubkey = pubkey;
    }

    public void setSerialNumberForRequest(String serialNumberForRequest) {
        this.SerialNumberForRequest = serialNumberForRequest;
    }

    public void setSerialNumberForSignature(String serialNumberForSignature) {
        this.SerialNumberForSignature = serialNumberForSignature;
    }

    /**
     * Assigns without this., which works only because the parameter sex differs in case from the
     * field Sex; a parameter named Sex would be assigned to itself and leave the field unchanged.
     */
    public void setSex(String sex) {
        Sex = sex;
    }
    public void setSignCert(String signCert) {
        this.SignCert = signCert;
    }
    public void setSignCertSerial(String signCertSerial) {
        this.signCertSerial = signCertSerial;
    }
    public void setSignCertSn(String signCertSn) {
        this.SignCertSn = signCertSn;
    }
    public void setSignData(String signData) {
        this.signData = signData;
    }
    public void setSignDigestData(String signDigestData) {
        this.signDigestData = signDigestData;
    }
    public void setSignFlagCode(String signFlagCode) {
        this.SignFlagCode = signFlagCode;
    }

    public void setSignUniqueId(String signUniqueId) {
        this.signUniqueId = signUniqueId;
    }
    public void setSign_alg(String sign_alg) {
        this.sign_alg = sign_alg;
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }
    public void setSystemTime(String systemTime) {
        this.SystemTime = systemTime;
    }

    public void setUnit(String unit) {
        this.Unit = unit;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserAudit(String userAudit) {
        this.UserAudit = userAudit;
    }
    public void setUserCode(String userCode) {
        this.UserCode = userCode;
    }
    public void setUserEmail(String userEmail) {
        this.UserEmail = userEmail;
    }
    /**
     * Only stores the reference; none of the UserVo values are copied into the matching top-level
     * fields such as UserName or City.
     */
    public void setUserInfoVo(UserVo userInfoVo) {
        this.userInfoVo = userInfoVo;
    }
    public void setUserMobile(String userMobile) {
        this.UserMobile = userMobile;
    }
    public void setUserName(String userName) {
        this.UserName = userName;
    }
    public void setUserStatus(String userStatus) { this.UserStatus = userStatus; }
    public void setUserTag(String userTag) {
        this.UserTag = userTag;
    }
    public void setUserc(String userc) {
        this.userc = userc;
    }
    public void setUsercn(String usercn) {
        this.usercn = usercn;
    }
    public void setUserl(String userl) {
        this.userl = userl;
    }
    public void setUsero(String usero) {
        this.usero = usero;
    }
    public void setUserou(String userou) {
        this.userou = userou;
    }
    public void setUsers(String users) {
        this.users = users;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    /**
     * Like every setter above, stores the argument as given, with no trimming or format check.
     */
    public void setZip(String zip) { this.Zip = zip; }

}
