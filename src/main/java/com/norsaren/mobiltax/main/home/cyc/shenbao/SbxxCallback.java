/*
 * Declares the callback that SbxxQuery uses to hand its prepared request and its parsed results
 * back to the screen.
 */
package com.norsaren.mobiltax.main.home.cyc.shenbao;

import com.norsaren.mobiltax.bean.SBXXResult;

import java.util.List;

import platform.http.CaSignedRequest;

public interface SbxxCallback {
    /**
     * 接口回调:SbxxCallback接口具体处理查询结果由具体的监听者处理
     * 由逻辑层回调到页面层
     */
    public interface ResultListener {
        public void onResults(List<SBXXResult> results);//由ResultListener实现处理查询结果

        public void onQuery(CaSignedRequest request, int page);
    }

}
