/*
 * Holds a parsed signature value and the text it covers. NetDelegate sets originalStr after
 * decoding so that the model can verify the value against it.
 */
package com.renlelio.SecureCredential.model.schema;

/**
 * 报文签名 (Signature): 签名算法、签名值和被签名的原文
 */
public class Signature_schema {
	private String alg;
	private String value;
	private String originalStr;

	public void setAlg(String alg) {
		this.alg = alg;
	}

	public String SignatureValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String OriginalStr() {
		return originalStr;
	}

	public void setOriginalStr(String originalStr) {
		this.originalStr = originalStr;
	}
}
