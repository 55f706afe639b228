/*
 * Holds two byte arrays, for decrypted and encrypted data, and three result strings. Every field
 * is public, so callers can read or write it directly as well as through the accessors. The
 * setters keep the caller's array reference rather than copying it, so later changes to that array
 * show through getDecData and getEncData.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class AsyResultVo {

	public byte[] decData;

	public byte[] encData;

	public String  resultCode;

	public String  resultDesc;

	/**
	 * resultDescribe is a separate field from resultDesc. Setting one leaves the other unchanged,
	 * so callers must pick the one they fill and read.
	 */
	public String  resultDescribe;


	public byte[] getDecData(){
		return decData;
	}

	public byte[] getEncData(){
		return encData;
	}

	public String getResultCode(){
		return resultCode;
	}

	public String getResultDesc(){
		return resultDesc;
	}

	public String getResultDescribe() {
		return resultDescribe;
	}

	public void setDecData(byte[] decData) {
		this.decData = decData;
	}

	public void setEncData(byte[] encData) {
		this.encData = encData;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public void setResultDescribe(String resultDescribe) {
		this.resultDescribe = resultDescribe;
	}

}
