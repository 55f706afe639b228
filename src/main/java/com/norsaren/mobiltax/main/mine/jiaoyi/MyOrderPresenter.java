/*
 * Loads paged orders and runs two payment paths for the orders screen. loadOrders builds the page
 * parameters and sends a CaSignedRequest through the view; the listener reports back with the same
 * flag, so the view can tell replace from append and end the right loading state. requestPayInfo
 * fetches a pay string and runs Alipay's blocking payV2 on a new thread, which posts the result
 * map to the handler; the handler then queries payment details and opens the result screen, or
 * opens it as failed. requestUnionPay fetches a trade number and hands it to the view. attach must
 * precede every request, and release clears all references, including the handler.
 */
package com.norsaren.mobiltax.main.mine.jiaoyi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.norsaren.mobiltax.bean.MyOrderResult;
import com.norsaren.mobiltax.bean.PayResult;
import com.norsaren.mobiltax.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.JsonMapper;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.DialogUtils;
import platform.util.ToastUtils;
import platform.window.SignTaskListener;
import platform.window.activity.bean.PayOrder;
import platform.window.activity.bean.TaxItem;

public class MyOrderPresenter {
    /**
     * Created by the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the presenter; the activity does this in onCreate, so payment results posted
     * from the worker thread are handled on that thread, where view calls are made.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler;
    private Activity activity;
    private MyOrderContract.MyOrderView view;
    private int pageNo = 1;
    /**
     * A flag-2 page with fewer rows than this is treated as having no more pages after it.
     */
    private final int pageSize = 10;
    private IApplication app;

    public MyOrderPresenter() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // doPay sends only what == 1; its obj is the raw result map returned by payV2.
                    case 1: {
                        PayResult payResult = new PayResult((Map) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        String message = payResult.getMemo();
                        // The order starts with blank fields; on the matching status branch the
                        // trade and receipt numbers are filled in before queryPayDetail, otherwise
                        // it is sent blank to the result screen with success false.
                        PayOrder payOrder = new PayOrder("", "", "", "", "", null, "", "");
                        Log.e("",""+resultStatus);
                        Log.e("",""+resultInfo);
                        if (TextUtils.equals(resultStatus, "")) {
                            try {
                                // The result info is JSON in which one field holds another JSON
                                // string, so it is parsed twice before the inner fields are read.
                                SafeJsonObject jsonObject = SafeJsonObject.parse(resultInfo);
                                SafeJsonObject obj = SafeJsonObject.parse(jsonObject.getString(""));
                                String zfbTransactionId = obj.getString("");
                                String receiveDate = obj.getString("");
                                payOrder.setTradeNo(zfbTransactionId);
                                payOrder.setReceiptNo(receiveDate);
                                queryPayDetail(payOrder, message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.openPayResult(payOrder, message, false, true);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Each outcome (error, data, status handling) ends the loading state that matches the flag:
     * flag 0 calls onLoadFinished, flag 1 finishRefresh, flag 2 setRefreshState.
     */
    private void loadPage(Map<String, String> params, final int flag) {
        Log.i("", params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "", params, app, activity, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, activity) {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (flag == 0) {
                    view.onLoadFinished();
                } else if (flag  == 1) {
                    view.finishRefresh();
                }else if (flag  == 2) {
                    // A failed append reports setRefreshState(false, true), so no end-of-list
                    // state is signalled.
                    view.setRefreshState(false, true);
                }
            }

            @Override
            public void onData(String data) {
                LogUtil.logSegmented("", data);
                List<MyOrderResult> resultList = null;
                // An empty body leaves resultList null, which showOrders handles as an empty page.
                if (!TextUtils.isEmpty(data)) {
                    resultList = JsonMapper.readList(data, MyOrderResult.class);
                    // pageNo grows by the number of rows received: starting at 1, a 10-row page
                    // leaves 11, which the next flag-2 request sends.
                    pageNo += resultList.size();
                }
                view.showOrders(resultList, flag);
                if (flag == 0) {
                    view.onLoadFinished();
                } else if (flag  == 1) {
                    view.finishRefresh();
                }else if (flag  == 2) {
                    // With pageSize 10, a page of 10 rows gives hasMore true; a page of 7 rows or
                    // a null list gives false.
                    boolean hasMore = resultList != null && resultList.size() >= pageSize ;
                    view.setRefreshState(true, hasMore);
                }
            }

            @Override
            public boolean handleResponseStatus(SafeJsonObject originResponse) {
                if (flag == 0) {
                    view.onLoadFinished();
                } else if (flag  == 1) {
                    view.finishRefresh();
                }else if (flag  == 2) {
                    view.setRefreshState(false, true);
                }
                return super.handleResponseStatus(originResponse);
            }
        });
        // The request is only built here; the activity starts it through its startTask.
        view.sendRequest(request);
    }

    /**
     * Fetches the receipt and tax lines for a completed Alipay trade, fills them into the order
     * and opens the result screen as success; a null parse opens it as failure with the same order
     * and no message.
     */
    private void queryPayDetail(final PayOrder order, final String message) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", order.getTradeNo());
        Log.i("", "");
        Log.i("", params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "", params, app, activity, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, activity) {

            @Override
            public void onData(String data) throws JSONException {
                SafeJsonObject object = SafeJsonObject.parse(data);
                Log.e("", data);
                if (object != null) {
                    String receiptNo = object.getString("");
                    SafeJsonArray array = object.getSafeJsonArray("");
                    List<TaxItem> taxItemList = null;
                    // taxItems stays null when the array is missing or empty.
                    if (array != null && array.length() > 0) {
                        taxItemList = new ArrayList<TaxItem>();
                        for (int i = 0; i < array.length(); i++) {
                            SafeJsonObject itemObject = array.getSafeJsonObject(i);
                            String jkrq = itemObject.getString("");
                            String jkje = itemObject.getString("");
                            String skssswjgDm = itemObject.getString("");
                            String skssswjgMc = itemObject.getString("");
                            String zspmMc = itemObject.getString("");
                            // The constructor arguments are in a different order from the reads:
                            // office code, item name, amount, office name, a blank field, then
                            // date.
                            TaxItem taxItem = new TaxItem(skssswjgDm, zspmMc, jkje, skssswjgMc, "", jkrq);
                            taxItemList.add(taxItem);
                        }
                    }
                    order.setTaxItems(taxItemList);
                    order.setReceiptNo(receiptNo);
                    view.openPayResult(order, message, true, true);
                } else {
                    view.openPayResult(order, "", false, true);
                }

            }
        });
        ((SignTaskListener) activity).startTaskWithProgress(request);
    }

    /**
     * 异步调用支付
     */
    private void runPayAsync(final String payInfo) {

        // payV2 blocks until the payment UI finishes, so each call gets its own new thread instead
        // of running on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                doPay(payInfo);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void doPay(String orderInfo) {
        // Built with the activity captured in attach.
        PayTask alipay = new PayTask(activity);

        Log.e("", "" + orderInfo);
        Log.e("", "" + alipay.getVersion());
        // 调用支付接口，获取支付结果
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.e("", "" + result.toString());

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        // The field is read once into a local and checked: release may null the handler while
        // payV2 is still waiting, and then the result is dropped.
        Handler resultHandler = handler;
        if (resultHandler != null) {
            resultHandler.sendMessage(msg);
        }

    }

    public void release() {
        this.view = null;
        app = null;
        activity = null;
        handler = null;
    }

    /**
     * Flags 0 and 1 reset pageNo to 1 before the request; flag 2 sends whatever value the previous
     * onData left.
     */
    public void loadOrders(int flag) {
        if (flag == 0 || flag == 1) {
            pageNo = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("", "" + pageNo);
        params.put("", "");
        loadPage(params, flag);
    }

    /**
     * The pay requests cast the activity to SignTaskListener, so the activity passed here must
     * implement it.
     */
    public void attach(MyOrderContract.MyOrderView view, Activity context, IApplication app) {
        this.view = view;
        this.app = app;
        activity = context;
    }

    /**
     * Sends the callback id, reads one string from the response and starts the Alipay flow with it
     * on a worker thread.
     */
    public void requestPayInfo(String callbackID) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", callbackID);
        Log.e("", "");
        Log.e("", params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "", params, app, activity, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, activity) {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                Log.e("", "" + error.toString());
            }

            @Override
            public void onData(String data) throws JSONException {
                Log.e("", "" + data);
                SafeJsonObject resultObject = SafeJsonObject.parse(data);
                String qrCodeString = resultObject.getString("");
                Log.e("", "" + qrCodeString);
                runPayAsync(qrCodeString);
            }

            @Override
            public void dispatchResponse(SafeJsonObject result) {
                Log.e("", "" + result.toString());
                super.dispatchResponse(result);
            }

            // Overridden to cast the response to SafeJsonObject and go through dispatchResponse,
            // which logs the whole result before the base handling.
            @Override
            public void onResponse(Object response) {
                dispatchResponse((SafeJsonObject) response);
            }
        });

        ((SignTaskListener) activity).startTaskWithProgress(request);
    }

    /**
     * A non-empty trade number from the response goes to view.startUnionPay; a null or empty one
     * shows a long toast; an exception thrown while reading it is caught and shown through
     * DialogUtils.showErrorPage.
     */
    public void requestUnionPay(String dzsphm, String swjgDm,String nsrsbh) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", dzsphm);
        params.put("", swjgDm);
        params.put("", nsrsbh);
        Log.i("", "");
        Log.i("", params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "", params, app, activity, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, app, activity) {

            @Override
            public void onData(String data) throws JSONException {
                SafeJsonObject object = SafeJsonObject.parse(data);
                Log.i("", data);
                try {
                    String tn = object.getString("");
                    if (tn != null && !"".equals(tn)) {
                        view.startUnionPay(tn);
                    } else {
                        ToastUtils.showToast(activity, "", Toast.LENGTH_LONG).release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("", e.getMessage());
                    DialogUtils.showErrorPage(activity, "", e.getMessage());
                }
            }

            @Override
            public boolean handleResponseStatus(SafeJsonObject originResponse) {
                return super.handleResponseStatus(originResponse);
            }
        });
        ((SignTaskListener) activity).startTaskWithProgress(request);
    }

}
