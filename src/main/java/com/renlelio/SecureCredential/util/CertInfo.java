/*
 * Stores one parsed certificate as text fields, with separate per-part fields for user and issuer
 * (userou through userc, issuerou through issuerc) beside subjectDN and issuerDN. Nothing is
 * parsed, so notBefore, notAfter and certSN keep whatever format the code that fills them writes,
 * and unset fields read as null.
 */
package com.renlelio.SecureCredential.util;

/**
 * 证书信息: 由 BaseService.analysisCert 按证书项 1..21 填入
 */
public class CertInfo {
	private String version;
	/**
	 * The serial is kept as text, so a serial of any length is stored without loss.
	 */
	private String certSN;
	/**
	 * The full distinguished name; this class does not derive the per-part fields from it, nor
	 * this field from them.
	 */
	private String subjectDN;
	private String issuerDN;
	/**
	 * The end of the validity period, as text; parse it with the format the filling code uses
	 * before comparing dates.
	 */
	private String notAfter;
	private String notBefore;
	private String pubkey;
	private String phone;
	private String usercn;
	/**
	 * This field and signatureAlg are separate and have their own accessors; setting one does not
	 * fill the other.
	 */
	private String sign_alg;
	private String issuerou;
	private String issuero;
	private String issuerl;
	private String issuers;
	private String issuerc;
	private String userou;
	private String usero;
	private String userl;
	private String users;
	private String userc;
	private String user;
	private String issuer;
	private String signatureAlg;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getSubjectDN() {
		return subjectDN;
	}

	public void setSubjectDN(String subjectDN) {
		this.subjectDN = subjectDN;
	}

	public String getIssuerDN() {
		return issuerDN;
	}

	public void setIssuerDN(String issuerDN) {
		this.issuerDN = issuerDN;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getPubkey() {
		return pubkey;
	}

	public void setPubkey(String pubkey) {
		this.pubkey = pubkey;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUsercn() {
		return usercn;
	}

	public void setUsercn(String usercn) {
		this.usercn = usercn;
	}

	public String getSign_alg() {
		return sign_alg;
	}

	public void setSign_alg(String sign_alg) {
		this.sign_alg = sign_alg;
	}

	public String getIssuerou() {
		return issuerou;
	}

	public void setIssuerou(String issuerou) {
		this.issuerou = issuerou;
	}

	public String getIssuero() {
		return issuero;
	}

	public void setIssuero(String issuero) {
		this.issuero = issuero;
	}

	public String getIssuerl() {
		return issuerl;
	}

	public void setIssuerl(String issuerl) {
		this.issuerl = issuerl;
	}

	public String getIssuers() {
		return issuers;
	}

	public void setIssuers(String issuers) {
		this.issuers = issuers;
	}

	public String getIssuerc() {
		return issuerc;
	}

	public void setIssuerc(String issuerc) {
		this.issuerc = issuerc;
	}

	public String getUserou() {
		return userou;
	}

	public void setUserou(String userou) {
		this.userou = userou;
	}

	public String getUsero() {
		return usero;
	}

	public void setUsero(String usero) {
		this.usero = usero;
	}

	public String getUserl() {
		return userl;
	}

	public void setUserl(String userl) {
		this.userl = userl;
	}

	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

	public String getUserc() {
		return userc;
	}

	public void setUserc(String userc) {
		this.userc = userc;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getSignatureAlg() {
		return signatureAlg;
	}
}
