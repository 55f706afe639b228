package com.renlelio.SecureCredential.model;

/**
 * Log日志信息
 */
public class PostIllicitLog {
	
	/**
	 * 序列号
	 */
	private String SerialNumber;
	/**
	 * 风险类型
	 */
	private String RiskType;
	/**
	 * AppID
	 */
	private String AppID;
	/**
	 * ProcessTime
	 */
	private String ProcessTime;
	/**
	 * Frequency
	 */
	private String Frequency;
	/**
	 * CipherEquipmentID
	 */
	private String CipherEquipmentID;
	/**
	 * 获取序列号
	 * @return
	 */
	public String getSerialNumber() {
		// This is a plain holder for one log entry. Every value is kept as a String exactly as
		// set.
		return SerialNumber;
	}
	/**
	 * 设置序列号
	 * @param SerialNumber
	 */
	public void setSerialNumber(String SerialNumber) {
		// The setters store values as given, with no validation or null check.
		this.SerialNumber = SerialNumber;
	}
	/**
	 * 获取风险类型
	 * @return
	 */
	public String getRiskType() {
		return RiskType;
	}
	/**
	 * 设置风险类型
	 * @param RiskType
	 */
	public void setRiskType(String RiskType) {
		this.RiskType = RiskType;
	}
	/**
	 * 获取AppId
	 * @return
	 */
	public String getAppID() {
		return AppID;
	}
	/**
	 * 设置AppId
	 * @param AppID
	 */
	public void setAppID(String AppID) {
		this.AppID = AppID;
	}
	/**
	 * 获取时间
	 * @return
	 */
	public String getProcessTime() {
		// ProcessTime is kept as text, and no time format is checked or parsed.
		return ProcessTime;
	}
	/**
	 * 设置时间
	 * @param ProcessTime
	 */
	public void setProcessTime(String ProcessTime) {
		this.ProcessTime = ProcessTime;
	}
	/**
	 * 获取次数
	 * @return
	 */
	public String getFrequency() {
		// Frequency is a count carried as a String, so callers convert it themselves.
		return Frequency;
	}
	/**
	 * 设置次数
	 * @param Frequency
	 */
	public void setFrequency(String Frequency) {
		this.Frequency = Frequency;
	}
	/**
	 * 获取加密ID
	 * @return
	 */
	public String getCipherEquipmentID() {
		return CipherEquipmentID;
	}
	/**
	 * 设置加密ID
	 * @param CipherEquipmentID
	 */
	public void setCipherEquipmentID(String CipherEquipmentID) {
		this.CipherEquipmentID = CipherEquipmentID;
	}

}
