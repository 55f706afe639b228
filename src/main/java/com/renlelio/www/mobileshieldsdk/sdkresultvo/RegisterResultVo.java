/*
 * Holds a result code, description and platform ID as plain strings, null until set. It repeats
 * ResultVo's two fields without extending it, so it cannot be used where a ResultVo is expected.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class RegisterResultVo {
    private String ResultCode;
    private String ResultDesc;
    private String PlatFormId;

    public String getPlatFormId() {
        return PlatFormId;
    }
    public String getResultCode() {
        return ResultCode;
    }
    public String getResultDesc() {
        return ResultDesc;
    }
    public void setPlatFormId(String platFormId) {
        this.PlatFormId = platFormId;
    }
    public void setResultCode(String resultCode) {
        this.ResultCode = resultCode;
    }
    public void setResultDesc(String resultDesc) {
        this.ResultDesc = resultDesc;
    }
}
