package com.norsaren.mobiltax.bean;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2, read from its keys resultStatus, result and memo.
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
			result = rawResult.get("result");
			memo = rawResult.get("memo");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
