/*
 * Builds the parameter map for the results search and returns a signed request to the screen
 * instead of running it itself. The screen first calls init to supply the ResultListener, context
 * and app, then uses the setters to store the taxpayer number, pay type, period and dates; these
 * values persist between queries. queryByPeriod, queryRecent and queryByDate each assemble
 * parameters and pass them to fetchResults. fetchResults wraps them in a CaSignedRequest whose
 * onData parses a JSON list of SBXXResult and hands it to onResults.
 */
package com.norsaren.mobiltax.main.home.cyc.shenbao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norsaren.mobiltax.bean.SBXXResult;
import com.norsaren.mobiltax.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.app.IApplication;
import platform.json.JsonMapper;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.http.HttpRequest.DisplayMode;

/**
 * 查询的逻辑层
 */
public class SbxxQuery {
    public static String recentRanges[] = {"最近一个月", "最近三个月", "最近半年"};
    public static String payStatusOptions[] = {"全部", "待缴款", "已缴款", "零申报"};

    private String startDate;
    private String endDate;
    private Context context;
    private IApplication app;
    private SbxxCallback.ResultListener callback;
    /**
     * Sent as cxqj whenever no complete date range is stored. It starts at 1 and is replaced by
     * the index passed to setQueryPeriod.
     */
    private int queryPeriod=1;//查询期间
    private String taxpayerNo = "";
    /**
     * The value sent as skcllxdm until setPayType replaces it.
     */
    private String payType = "04";

    /**
     * 接口SbxxCallback.ResultListener对象回调
     */
    public void init(SbxxCallback.ResultListener callback, Context context, IApplication app) {
        this.callback = callback;
        this.app = app;
        this.context = context;
    }

    /**
     * Must be the last call. Every query path, and every response handler, uses callback, so no
     * query may run after release.
     */
    public void release(){
        callback = null;
        app = null;
        context = null;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setQueryPeriod(int queryPeriod1) {
        this.queryPeriod=queryPeriod1;
    }

    //设置纳税人编号
    public void setTaxpayerNo(String nsrsbh) {
        this.taxpayerNo = nsrsbh;
    }
    public void setPayType(String skcllxDm) {
        this.payType = skcllxDm;
    }

    /**
     * =====================开始查询在逻辑层===============================
     * */

    //按照期间查询
    public void queryByPeriod(final int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nsrsbh", taxpayerNo);
        // A date range is used only when both ends are non-empty. With start "A" and an empty end,
        // the request falls back to cxqj set to queryPeriod.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {//如果终止日期和开始日期不为空
            params.put("skssqq", startDate);
            params.put("skssqz", endDate);
        } else {
            params.put("cxqj", queryPeriod + "");//否则按查询期间查询
        }

        params.put("skcllxdm", payType);//缴款的状态
        fetchResults(params, page);//执行查询结果
    }
    //最近的
    public void queryRecent() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nsrsbh", taxpayerNo);
        // Always sends the period, never dates, whatever is currently stored.
        params.put("cxqj", queryPeriod + "");
        params.put("skcllxdm", payType);//缴款的状态
        fetchResults(params, 0);
        // The dates are cleared after the request is built, so this request is unaffected. Later
        // queryByPeriod calls send cxqj instead of the old range.
        this.startDate = null;
        this.endDate = null;
    }
    //按照日期查询
    public void queryByDate() {
        Map<String, String> params = new HashMap<>();
        params.put("nsrsbh", taxpayerNo);
        // The dates are sent exactly as stored, without the emptiness check that queryByPeriod
        // applies.
        params.put("skssqq", startDate);//起始日期
        params.put("skssqz", endDate);//结束日期
        params.put("skcllxdm", payType);
        fetchResults(params, 0);
    }

    //获取查询结果
    private void fetchResults(Map<String, String> params, final int page) {
        Log.i("app.nsr.sscx.sbjsjl", params.toString());
        CaSignedRequest caSignedRequest = new CaSignedRequest(DisplayMode.WINDOW,
                "https://api.example/wbfw/dzswj/externalService/JSON/mobile_sbxxcx",
                params, app, context, new JsonResponseListener(DisplayMode.WINDOW, app, context) {
                    /*调用onData处理需要返回的数据*/
            @Override
            public void onData(String object) {
                LogUtil.logSegmented("app.nsr.sscx.sbjsjl", object);
                // An empty body is reported as null, and the screen treats null the same as an
                // empty list.
                if (!TextUtils.isEmpty(object)) {
                    List<SBXXResult> results = JsonMapper.readList(object, SBXXResult.class);

                    callback.onResults(results);//调用实现SbxxCallback.ResultListener接口的onResults
                    //回调函数来接收结果
                } else {
                    callback.onResults(null);
                }
            }
        });
        // The request is not started here. The listener decides how to run it, using page to
        // choose.
        callback.onQuery(caSignedRequest, page);
    }
}
