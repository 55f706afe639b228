/*
 * Holds fourteen string values describing a certificate: algorithm, status, two serial numbers,
 * start and end dates, extensions, issuer and issuer DN, subject DN, public key and version, plus
 * a result code and description. The fields have package access, so other classes in this package
 * can set them directly without the setters. Nothing is parsed: dates, the key and the DNs stay
 * exactly as supplied. Each field is null until set.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class CertResultVo {

	String algorithm;

	String certStatus;

	/**
	 * encCertSerial and signCertSerial are distinct fields. Setting one leaves the other null
	 * unless it is set too.
	 */
	String encCertSerial;

	/**
	 * Dates are kept as text and never parsed. Any comparison would be done on strings unless a
	 * caller parses them, and nothing checks that startDate comes before endDate.
	 */
	String endDate;

	/**
	 * All extensions share one String with no structure imposed here. Splitting it into entries is
	 * up to the caller.
	 */
	String extensions;

	/**
	 * issuer and issuerDN are independent. Neither is derived from the other, so both must be set
	 * if both are wanted.
	 */
	String issuer;

	String issuerDN;

	/**
	 * The public key is stored as a String as given. The class does no encoding, decoding or key
	 * checking.
	 */
	String pubkey;

	String resultCode;

	String resultDesc;

	String signCertSerial;

	String startDate;

	String subjectDN;

	String version;

	public String getAlgorithm(){
		return algorithm;
	}

	public String getCertStatus(){
		return certStatus;
	}

	public String getEncCertSerial(){
		return encCertSerial;
	}

	public String getEndDate(){
		return endDate;
	}

	public String getExtensions(){
		return extensions;
	}

	public String getIssuer(){
		return issuer;
	}

	public String getIssuerDN(){
		return issuerDN;
	}

	public String getPubkey(){
		return pubkey;
	}

	public String getResultCode(){
		return resultCode;
	}

	public String getResultDesc(){
		return resultDesc;
	}

	public String getSignCertSerial(){
		return signCertSerial;
	}

	public String getStartDate(){
		return startDate;
	}

	public String getSubjectDN(){
		return subjectDN;
	}

	public String getVersion(){
		return version;
	}

	public void setAlgorithm(String algorithm){
		this.algorithm = algorithm;
	}

	public void setCertStatus(String certStatus){
		this.certStatus = certStatus;
	}

	public void setEncCertSerial(String encCertSerial){
		this.encCertSerial = encCertSerial;
	}

	public void setEndDate(String endDate){
		this.endDate = endDate;
	}

	public void setExtensions(String extensions){
		this.extensions = extensions;
	}

	public void setIssuer(String issuer){
		this.issuer = issuer;
	}

	public void setIssuerDN(String issuerDN){
		this.issuerDN = issuerDN;
	}

	public void setPubkey(String pubkey){
		this.pubkey = pubkey;
	}

	public void setResultCode(String resultCode){
		this.resultCode = resultCode;
	}

	public void setResultDesc(String resultDesc){
		this.resultDesc = resultDesc;
	}

	public void setSignCertSerial(String signCertSerial){
		this.signCertSerial = signCertSerial;
	}

	public void setStartDate(String startDate){
		this.startDate = startDate;
	}

	public void setSubjectDN(String subjectDN){
		this.subjectDN = subjectDN;
	}

	public void setVersion(String version){
		this.version = version;
	}

}
