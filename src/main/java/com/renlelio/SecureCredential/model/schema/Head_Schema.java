/*
 * Mutable holder for one message head, used both when a request is built and when a response is
 * parsed. Each field has a plain getter and setter with no checks, so a head can be half-filled;
 * any unset String reads as null and testAppFlag reads as false.
 */
package com.renlelio.SecureCredential.model.schema;

/**
 * 报文头 (Head): 请求时由各 model 填入, 应答时由 NetModel.decode 填入
 */
public class Head_Schema {
	private String actionCode;
	private String transactionID;
	private String version;
	private String processTime;
	private String messageName;
	private String result;
	/**
	 * NetDelegate does not use this field when it checks a response signature; it takes the signed
	 * text from AgentSettingsUtil.getSigSM4.
	 */
	private String safeKey;
	/**
	 * A primitive, so it reads false until it is set.
	 */
	private boolean testAppFlag;

	public String getActionCode() {
		return actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getProcessTime() {
		return processTime;
	}

	public void setProcessTime(String processTime) {
		this.processTime = processTime;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSafeKey() {
		return safeKey;
	}

	public void setSafeKey(String safeKey) {
		this.safeKey = safeKey;
	}

	public boolean isTestAppFlag() {
		return testAppFlag;
	}

	public void setTestAppFlag(boolean testAppFlag) {
		this.testAppFlag = testAppFlag;
	}
}
