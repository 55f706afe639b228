/*
 * Holds twenty-five string values with getters and setters and no other logic. They cover
 * identity, address and contact details, a business code, serial numbers for two certificates, a
 * signature, a user status and five extension slots, plus a result code and description. No value
 * is validated, derived or copied: each setter stores the reference it is given, null included,
 * and each getter returns it. Two fields can also be written directly because they are public.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class CertReissueVo {

	private String Adress;

	private String BusinessCode;

	private String CertificateNum;

	private String CertificateType;

	private String City;

	private String CountryName;

	/**
	 * EncCertSn and SignCertSn are separate fields. Nothing here requires both to be set or checks
	 * that they differ.
	 */
	private String EncCertSn;

	/**
	 * Extend1 to Extend5 are five independent strings whose meaning this class does not define.
	 * Each is filled and read only through its own accessor pair.
	 */
	private String Extend1;

	private String Extend2;

	private String Extend3;

	private String Extend4;

	private String Extend5;

	private String Gender;

	private String Org;

	private String Province;

	/**
	 * ResultCode and ResultDesc are public while every other field is private. A caller can
	 * therefore assign them directly or through setResultCode and setResultDesc, and both routes
	 * write the same field.
	 */
	public String ResultCode;

	public String ResultDesc;

	private String SignCertSn;

	/**
	 * Held as a plain String. The class performs no signing or verification and does not relate it
	 * to any other field.
	 */
	private String Signature;

	private String Unit;

	private String UserEmail;

	private String UserMobile;

	private String UserName;

	/**
	 * UserStatus is free text here. Nothing restricts its values or links it to ResultCode.
	 */
	private String UserStatus;

	private String Zip;

	public String getAdress(){
		return Adress;
	}

	public String getBusinessCode(){
		return BusinessCode;
	}

	public String getCertificateNum(){
		return CertificateNum;
	}

	public String getCertificateType(){
		return CertificateType;
	}

	public String getCity(){
		return City;
	}

	public String getCountryName(){
		return CountryName;
	}

	public String getEncCertSn(){
		return EncCertSn;
	}

	public String getExtend1(){
		return Extend1;
	}

	public String getExtend2(){
		return Extend2;
	}

	public String getExtend3(){
		return Extend3;
	}

	public String getExtend4(){
		return Extend4;
	}

	public String getExtend5(){
		return Extend5;
	}

	public String getGender(){
		return Gender;
	}

	public String getOrg(){
		return Org;
	}

	public String getProvince(){
		return Province;
	}

	public String getResultCode(){
		return ResultCode;
	}

	public String getResultDesc(){
		return ResultDesc;
	}

	public String getSignCertSn(){
		return SignCertSn;
	}

	public String getSignature(){
		return Signature;
	}

	public String getUnit(){
		return Unit;
	}

	public String getUserEmail(){
		return UserEmail;
	}

	public String getUserMobile(){
		return UserMobile;
	}

	public String getUserName(){
		return UserName;
	}

	public String getUserStatus(){
		return UserStatus;
	}

	public String getZip(){
		return Zip;
	}

	public void setAdress(String Adress){
		this.Adress = Adress;
	}

	public void setBusinessCode(String BusinessCode){
		this.BusinessCode = BusinessCode;
	}

	public void setCertificateNum(String CertificateNum){
		this.CertificateNum = CertificateNum;
	}

	public void setCertificateType(String CertificateType){
		this.CertificateType = CertificateType;
	}

	public void setCity(String City){
		this.City = City;
	}

	public void setCountryName(String CountryName){
		this.CountryName = CountryName;
	}

	public void setEncCertSn(String EncCertSn){
		this.EncCertSn = EncCertSn;
	}

	public void setExtend1(String Extend1){
		this.Extend1 = Extend1;
	}

	public void setExtend2(String Extend2){
		this.Extend2 = Extend2;
	}

	public void setExtend3(String Extend3){
		this.Extend3 = Extend3;
	}

	public void setExtend4(String Extend4){
		this.Extend4 = Extend4;
	}

	public void setExtend5(String Extend5){
		this.Extend5 = Extend5;
	}

	public void setGender(String Gender){
		this.Gender = Gender;
	}

	public void setOrg(String Org){
		this.Org = Org;
	}

	public void setProvince(String Province){
		this.Province = Province;
	}

	public void setResultCode(String ResultCode){
		this.ResultCode = ResultCode;
	}

	public void setResultDesc(String ResultDesc){
		this.ResultDesc = ResultDesc;
	}

	public void setSignCertSn(String SignCertSn){
		this.SignCertSn = SignCertSn;
	}

	public void setSignature(String Signature){
		this.Signature = Signature;
	}

	public void setUnit(String Unit){
		this.Unit = Unit;
	}

	public void setUserEmail(String UserEmail){
		this.UserEmail = UserEmail;
	}

	public void setUserMobile(String UserMobile){
		this.UserMobile = UserMobile;
	}

	public void setUserName(String UserName){
		this.UserName = UserName;
	}

	public void setUserStatus(String UserStatus){
		this.UserStatus = UserStatus;
	}

	public void setZip(String Zip){
		this.Zip = Zip;
	}

}
