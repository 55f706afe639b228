/*
 * Extends the base result with two plain fields, the PIN and a long time value. Neither is
 * checked, and they stay null and 0 until set.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * PIN码界面的结果: 结果码、描述、用户输入的PIN码和输入所用的时间 (毫秒)
 */
public class InputPinActivityCallBackResultVo extends ResultVo {
    private String pin;
    private long time;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
