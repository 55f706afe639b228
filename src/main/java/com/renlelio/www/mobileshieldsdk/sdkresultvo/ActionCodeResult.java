/*
 * Extends ResultVo with three strings: a user code, a status and a user name. Each setter stores
 * its argument as given and each getter returns it, or null until set.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class ActionCodeResult extends ResultVo{

	private String BusiUserCode;

	private String Status;

	private String UserName;

	public String getBusiUserCode(){
		return BusiUserCode;
	}

	public String getStatus(){
		return Status;
	}

	public String getUserName(){
		return UserName;
	}

	public void setBusiUserCode(String BusiUserCode){
		this.BusiUserCode = BusiUserCode;
	}

	public void setStatus(String Status){
		this.Status = Status;
	}

	public void setUserName(String UserName){
		this.UserName = UserName;
	}
}
