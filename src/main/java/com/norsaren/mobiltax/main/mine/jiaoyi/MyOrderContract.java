/*
 * Defines the only channel MyOrderPresenter uses to drive the orders screen: show a page by flag,
 * end loading or refresh states, run signed requests, launch UnionPay, and open the payment result
 * screen.
 */
package com.norsaren.mobiltax.main.mine.jiaoyi;

import com.norsaren.mobiltax.bean.MyOrderResult;
import platform.http.CaSignedRequest;
import platform.window.activity.bean.PayOrder;

import java.util.List;

public interface MyOrderContract {
    interface MyOrderView {
        void onLoadFinished();

        void startUnionPay(String tnCode);

        void showOrders(List<MyOrderResult> orders, int flag);

        void sendRequest(CaSignedRequest request);

        void openPayResult(PayOrder order, String msg, boolean success, boolean exist);

        void setRefreshState(boolean loadedMore, boolean hasMore);

        void finishRefresh();
    }
}
