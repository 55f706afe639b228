/*
 * Holds eight string values with getters and setters and no other logic. Each field is null until
 * its setter runs and then returns the stored reference unchanged.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class BusQueryResultVo {

	//算法标识
	private String AlgFlag;

	/**
	 * Stored and returned as given, like the other fields. Nothing in the class limits which
	 * status values are accepted.
	 */
	private String BusStatus;
	//企业CA是否支持
	private String CAFlag;
	//本地算法
	private String PubKeyType;
	//业务平台标识
	private String platFormId;
	//返回码
	private String ResultCode;
	//返回描述
	private String ResultDesc;
	//企业CA支持的签名算法
	private String SignFlagCode;

	public String getAlgFlag(){
		return AlgFlag;
	}

	public String getBusStatus(){
		return BusStatus;
	}

	public String getCAFlag(){
		return CAFlag;
	}

	/**
	 * platFormId starts in lower case, unlike the other fields, yet its accessors are still named
	 * getPlatFormId and setPlatFormId.
	 */
	public String getPlatFormId() {
		return platFormId;
	}

	public String getPubKeyType(){
		return PubKeyType;
	}

	public String getResultCode(){
		return ResultCode;
	}

	public String getResultDesc(){
		return ResultDesc;
	}

	public String getSignFlagCode(){
		return SignFlagCode;
	}

	public void setAlgFlag(String AlgFlag){
		this.AlgFlag = AlgFlag;
	}

	public void setBusStatus(String BusStatus){
		this.BusStatus = BusStatus;
	}

	public void setCAFlag(String CAFlag){
		this.CAFlag = CAFlag;
	}

	public void setPlatFormId(String platFormId) {
		this.platFormId = platFormId;
	}

	public void setPubKeyType(String PubKeyType){
		this.PubKeyType = PubKeyType;
	}

	public void setResultCode(String ResultCode){
		this.ResultCode = ResultCode;
	}

	public void setResultDesc(String ResultDesc){
		this.ResultDesc = ResultDesc;
	}

	public void setSignFlagCode(String SignFlagCode){
		this.SignFlagCode = SignFlagCode;
	}

}
