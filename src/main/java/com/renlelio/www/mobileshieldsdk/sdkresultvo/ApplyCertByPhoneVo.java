/*
 * Holds seventeen string values with plain getters and setters and no other logic. The values
 * cover an identity document number and type, address parts, contact details, organisation and
 * unit, a user code and status, and a result code with its description. Nothing is checked,
 * trimmed, combined or derived. Each setter replaces the stored reference, null included, and the
 * matching getter returns exactly that, so any field never set reads null. No method ties one
 * field to another, so callers alone decide which values must be present together.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class ApplyCertByPhoneVo {

	/**
	 * The accessors for this field are getAdress and setAdress, spelled exactly like the field,
	 * and callers must use those names.
	 */
	private String Adress;

	private String BusiUserCode;

	private String CertificateNum;

	private String CertificateType;

	private String City;

	private String CountryName;

	private String Org;

	private String Province;

	/**
	 * The result code and description share the object with the personal fields, so one instance
	 * carries both the outcome and the data. Nothing here stops personal fields from being filled
	 * alongside any result code.
	 */
	private String ResultCode;

	private String ResultDesc;

	private String Sex;

	private String Status;

	private String Unit;

	private String UserEmail;

	private String UserMobile;

	private String UserName;

	private String Zip;

	public String getAdress(){
		return Adress;
	}

	public String getBusiUserCode(){
		return BusiUserCode;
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

	public String getSex(){
		return Sex;
	}

	public String getStatus(){
		return Status;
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

	public String getZip(){
		return Zip;
	}

	/**
	 * Like every setter in this class, it accepts any string, null or empty included, without
	 * validation.
	 */
	public void setAdress(String Adress){
		this.Adress = Adress;
	}

	public void setBusiUserCode(String BusiUserCode){
		this.BusiUserCode = BusiUserCode;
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

	public void setSex(String Sex){
		this.Sex = Sex;
	}

	public void setStatus(String Status){
		this.Status = Status;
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

	public void setZip(String Zip){
		this.Zip = Zip;
	}

}
