/*
 * Holds seventeen string values with plain getters and setters. They cover algorithm fields, an
 * application number, identifiers, key and certificate values, an entity code, an equipment
 * identifier, a PIN, a status, a user id and a result code with its description. Because every
 * field is a String, any binary material must already be text-encoded by whoever calls the
 * setters; this class does no encoding or decoding. A value stays until the next setter call
 * replaces it. Null is accepted everywhere and returned unchanged.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class ApplyCertResult {

	private String Alg;

	private String AlgPattern;

	private String ApplyNum;

	private String CertId;

	private String EncKeyType;

	/**
	 * EncPriKey, EncPubKey, EncrptCert, EncrptKey and SignCert are independent fields. Setting one
	 * fills none of the others, and nothing checks that a key matches a certificate.
	 */
	private String EncPriKey;

	private String EncPubKey;

	private String EncrptCert;

	private String EncrptKey;

	private String EntCode;

	private String EquipmentID;

	/**
	 * Stored and returned as a plain String like every other field. No method masks, copies or
	 * clears it apart from a later setPfxCertPin call.
	 */
	private String PfxCertPin;

	/**
	 * ResultCode and ResultDesc live in the same object as the key and certificate fields. The
	 * class does not tie them together, so callers decide how to treat the other fields for a
	 * given code.
	 */
	private String ResultCode;

	private String ResultDesc;

	private String SignCert;

	private String Status;

	private String UserId;

	public String getAlg(){
		return Alg;
	}

	public String getAlgPattern(){
		return AlgPattern;
	}

	public String getApplyNum(){
		return ApplyNum;
	}

	public String getCertId(){
		return CertId;
	}

	public String getEncKeyType(){
		return EncKeyType;
	}

	public String getEncPriKey(){
		return EncPriKey;
	}

	public String getEncPubKey(){
		return EncPubKey;
	}

	public String getEncrptCert(){
		return EncrptCert;
	}

	public String getEncrptKey(){
		return EncrptKey;
	}

	public String getEntCode(){
		return EntCode;
	}

	public String getEquipmentID(){
		return EquipmentID;
	}

	public String getPfxCertPin(){
		return PfxCertPin;
	}

	public String getResultCode(){
		return ResultCode;
	}

	public String getResultDesc(){
		return ResultDesc;
	}

	public String getSignCert(){
		return SignCert;
	}

	public String getStatus(){
		return Status;
	}

	public String getUserId(){
		return UserId;
	}

	public void setAlg(String Alg){
		this.Alg = Alg;
	}

	public void setAlgPattern(String AlgPattern){
		this.AlgPattern = AlgPattern;
	}

	public void setApplyNum(String ApplyNum){
		this.ApplyNum = ApplyNum;
	}

	public void setCertId(String CertId){
		this.CertId = CertId;
	}

	public void setEncKeyType(String EncKeyType){
		this.EncKeyType = EncKeyType;
	}

	public void setEncPriKey(String EncPriKey){
		this.EncPriKey = EncPriKey;
	}

	public void setEncPubKey(String EncPubKey){
		this.EncPubKey = EncPubKey;
	}

	public void setEncrptCert(String EncrptCert){
		this.EncrptCert = EncrptCert;
	}

	public void setEncrptKey(String EncrptKey){
		this.EncrptKey = EncrptKey;
	}

	public void setEntCode(String EntCode){
		this.EntCode = EntCode;
	}

	public void setEquipmentID(String EquipmentID){
		this.EquipmentID = EquipmentID;
	}

	public void setPfxCertPin(String PfxCertPin){
		this.PfxCertPin = PfxCertPin;
	}

	public void setResultCode(String ResultCode){
		this.ResultCode = ResultCode;
	}

	public void setResultDesc(String ResultDesc){
		this.ResultDesc = ResultDesc;
	}

	public void setSignCert(String SignCert){
		this.SignCert = SignCert;
	}

	public void setStatus(String Status){
		this.Status = Status;
	}

	public void setUserId(String UserId){
		this.UserId = UserId;
	}

}
