/*
 * Holds a result code, a result description and a status as strings. The class implements
 * Serializable, so an instance can be written with Java serialization; none of the three fields is
 * transient, so all of them are part of that state.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

import java.io.Serializable;

public class CheckVersionResultVo implements Serializable{

	private String ResultCode;

	private String ResultDesc;

	private String Status;

	public String getResultCode(){
		return ResultCode;
	}

	public String getResultDesc(){
		return ResultDesc;
	}

	public String getStatus(){
		return Status;
	}

	public void setResultCode(String ResultCode){
		this.ResultCode = ResultCode;
	}

	public void setResultDesc(String ResultDesc){
		this.ResultDesc = ResultDesc;
	}

	public void setStatus(String Status){
		this.Status = Status;
	}

}
