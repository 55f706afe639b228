/*
 * Holds the result code and description shared by NetResultVo, ResultByAuthVo and ResultCompanyVo,
 * which extend it; both are null until set.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

public class ResultVo {
    private String ResultCode;
    private String ResultDesc;

    public String getResultCode() {
        return ResultCode;
    }
    public String getResultDesc() {
        return ResultDesc;
    }
    public void setResultCode(String resultCode) {
        // Works without this. only because the parameter differs in case from the field.
        ResultCode = resultCode;
    }
    public void setResultDesc(String resultDesc) {
        ResultDesc = resultDesc;
    }
}
