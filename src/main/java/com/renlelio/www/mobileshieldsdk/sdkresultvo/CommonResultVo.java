/*
 * Extends ResultVo with two certificate strings, enCert and signCert. Each is stored and returned
 * as given, or null until set.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class CommonResultVo extends ResultVo{

   private  String enCert;

   private  String signCert;

	public String getEnCert() {
		return enCert;
	}

	public String getSignCert() {
		return signCert;
	}

	public void setEnCert(String enCert) {
		this.enCert = enCert;
	}

	public void setSignCert(String signCert) {
		this.signCert = signCert;
	}
}
