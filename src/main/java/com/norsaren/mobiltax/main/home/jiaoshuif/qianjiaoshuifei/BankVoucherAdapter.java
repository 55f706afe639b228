/*
 * Renders each PayOrder as a list row with its amount and voucher number, an expandable list of
 * its TaxItem details, a pay button and a delete button. Pay builds a parameter map for
 * submitPayment, which sends a CA-signed request and passes the returned "tn" to the activity's
 * startUnionPay. Delete goes through voidVoucher, which on success shows a toast and calls the
 * activity's loadDirectDebitInfo. Until getExpireTime is reached, the row shows a countdown
 * instead of the pay button, and ItemViewHolder listens for the countdown's end and for attach and
 * detach to restart or stop it. The context is cast to MainQianjsfhjActivity and to
 * SignTaskListener, so the host activity must be both.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest.DisplayMode;
import platform.net.callback.JsonResponseListener;
import platform.util.DialogUtils;
import platform.util.ToastUtils;
import platform.window.SignTaskListener;
import platform.window.activity.bean.PayOrder;
import platform.window.activity.bean.TaxItem;

public class BankVoucherAdapter extends RefreshAdapter {

    /**
     * When true, rows show the delete button and keep the countdown hidden, even while the order's
     * expire time is still ahead.
     */
    private boolean showDelete = false;
    ArrayList<TaxItem> itemDetails;
    String dialogTitle = "银行凭证";
    /**
     * Passed to every CaSignedRequest and JsonResponseListener this adapter builds.
     */
    private IApplication app;
    /**
     * items goes to the superclass, and ItemViewHolder reads orders back from its data list by
     * position.
     */
    public BankVoucherAdapter(IApplication app,Context context, ArrayList<PayOrder> items, IListView lv) {
        super(items, context, lv);
        this.app =app;
    }

    /**
     * Shows the activity's progress, then runs a signed request through the host's
     * startTaskWithProgress. button is the row's pay button; when the reply can't go on to
     * payment, it is re-enabled with its normal background so the user can try again.
     */
    private void submitPayment(String url, Map<String, String> params, final View button, final PayOrder order) {
        ((MainQianjsfhjActivity)context).showProgress();
        Log.i("银行凭证adapter", url);
        Log.i("银行凭证adapter", params.toString());
        CaSignedRequest request = new CaSignedRequest(DisplayMode.WINDOW, url, params, this.app, context, new JsonResponseListener(DisplayMode.WINDOW, this.app, context) {
            @Override
            public void onData(String jsonMessage) throws JSONException {
                SafeJsonObject object = SafeJsonObject.parse(jsonMessage);
                Log.i("银行凭证adapter", url);
                Log.i("银行凭证adapter", params.toString());
                // A missing or empty "tn" ends here with a toast and the progress hidden, and
                // startUnionPay is not called.
                try {
                    String tn = object.getString("tn");
                    if (tn == null || "".equals(tn)) {
                        ToastUtils.showToast(BankVoucherAdapter.this.context, "缴款失败，订单号不存在", Toast.LENGTH_LONG).release();
                        ((MainQianjsfhjActivity) BankVoucherAdapter.this.context).hideProgress();
                        return;
                    }
                    ((MainQianjsfhjActivity) BankVoucherAdapter.this.context).startUnionPay(tn, button, order);
                }catch (Exception e){
                    // An exception while reading the reply or starting the payment restores the
                    // button and shows an error page titled with dialogTitle.
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.btn_submit_selector2);
                    e.printStackTrace();
                    Log.e("银行凭证adapter", e.getMessage());
                    DialogUtils.showErrorPage(BankVoucherAdapter.this.context,dialogTitle,e.getMessage());

                }
            }

            @Override
            public boolean handleResponseStatus(SafeJsonObject response) {
                // When the base class returns true for the status, the pay button is restored
                // before that result is passed on.
                boolean handled = super.handleResponseStatus(response);
                if(handled){
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.btn_submit_selector2);
                }
                return handled;
            }
        });
        ((SignTaskListener)context).startTaskWithProgress(request);
    }

    @Override
    public View getItemView(final int position, View view, ViewGroup parent) {
        // Read on every bind, since a recycled row may now show a different order.
        final PayOrder payOrder = (PayOrder) getItem(position);
        ItemViewHolder holder;
        // A new row gets its ItemViewHolder stored as the tag; a recycled row reuses the one
        // already there.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.shixbl_qianjsfhj_djpz_listview_item,null);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        }else{
            holder =(ItemViewHolder) view.getTag();
        }
        // Kept on the holder so the countdown callbacks, which outlive this call, read the order
        // now bound to the row rather than the one it was created for.
        holder.position = position;
        holder.nameText.setText(payOrder.getAmount());
        holder.serialText.setText(payOrder.getVoucherNo());
        // 税金明细加载
        itemDetails = payOrder.getTaxItems();
        TaxDetailAdapter adapter = new TaxDetailAdapter(context, itemDetails);
        // The details are added as plain child views. The container is emptied first so a recycled
        // row drops the previous order's details, and TaxDetailAdapter.getView gets a null
        // convertView, so each item gets a newly inflated view.
        holder.detailContainer.removeAllViews();
        for(int i=0;i<adapter.getCount();i++) {
            View v = adapter.getView(i,null,null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0,0,0,0);
            v.setLayoutParams(layoutParams);
            holder.detailContainer.addView(v);
        }
        // 展开收缩监听
        final ItemViewHolder finalHolder = holder;
        // Tapping the header collapses the details if visible and expands them otherwise, swapping
        // the arrow image to match.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(finalHolder.detailContainer.getVisibility()==View.VISIBLE){
                    finalHolder.detailContainer.setVisibility(View.GONE);
                    finalHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_up2x));
                }else{
                    finalHolder.detailContainer.setVisibility(View.VISIBLE);
                    finalHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_down2x));
                }
            }
        });

        //可以缴款，立即缴款
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the voucher number as yzpzxh together with the tax office code and
                // taxpayer id; finalHolder.payButton is handed on so submitPayment can restore it.
                String serialNo = payOrder.getVoucherNo();
                String swjgDm = payOrder.getTaxOfficeCode();
                Map<String, String> params = new HashMap<>();
                params.put("yzpzxh", serialNo);
                params.put("swjgDm", swjgDm);
                params.put("nsrsbh",payOrder.getTaxpayerId());
                submitPayment("https://api-gateway.example/wbfw/dzswj/externalService/JSONNOLOGIN/union_pay_tn", params,finalHolder.payButton, payOrder);
            }
        });
        // 删除
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same voucher number goes out under the key dzsphm here.
                String serialNo = payOrder.getVoucherNo();
                String swjgDm = payOrder.getTaxOfficeCode();
                Map<String,String> params = new HashMap<>();
                params.put("dzsphm",serialNo);
                params.put("swjgDm",swjgDm);
                voidVoucher(params);
            }
        });
        // 隐藏删除，显示删除
        if(showDelete){
            holder.deleteButton.setVisibility(View.VISIBLE);
        }else{
            holder.deleteButton.setVisibility(View.GONE);
        }
        // roleType 为 3 时隐藏缴款按钮
        if(((MainQianjsfhjActivity)context).roleType == 3){
            holder.payButton.setVisibility(View.GONE);
        }

        //立即缴款 是否可点击
        holder.payButton.setEnabled((payOrder.getExpireTime()-System.currentTimeMillis()) <= 0);

        //判断立即缴款倒计时 是否有效
        if((payOrder.getExpireTime()-System.currentTimeMillis()) > 0 && !showDelete){
            holder.countdownLayout.setVisibility(View.VISIBLE);
            holder.countdownView.setVisibility(View.VISIBLE);
            holder.payButton.setVisibility(View.GONE);
        }else{
            holder.countdownLayout.setVisibility(View.GONE);
            holder.countdownView.setVisibility(View.GONE);
            holder.payButton.setVisibility(((MainQianjsfhjActivity)context).roleType == 3 ? View.GONE : View.VISIBLE);

        }



        // Removing before adding keeps a recycled row from collecting a second copy of the same
        // holder as listener.
        holder.countdownView.removeOnAttachStateChangeListener(holder);
        holder.countdownView.addOnAttachStateChangeListener(holder);
        holder.countdownView.setOnCountdownEndListener(holder);

        // A positive remaining time starts the countdown from it; zero or less shows the pay
        // button, as updateCountdown does.
        holder.updateCountdown(payOrder.getExpireTime() - System.currentTimeMillis());

        return view;
    }
    /**
     * Voids a voucher using the dzsphm and swjgDm params. The success path leaves the row alone
     * and asks the activity to reload the whole list.
     */
    public void voidVoucher(Map<String,String> params){
        ((MainQianjsfhjActivity) context).showProgress();
        String url = "https://api-gateway.example/wbfw/dzswj/externalService/JSONNOLOGIN/yhdjkpzzf";
        Log.i("app.nsr.sxbl.qjsfhj",url);
        Log.i("app.nsr.sxbl.qjsfhj",params.toString());
        CaSignedRequest request = new CaSignedRequest(DisplayMode.WINDOW,url,params,this.app,context,new JsonResponseListener(DisplayMode.WINDOW, this.app, context) {
            @Override
            public void onData(String jsonMessage) throws JSONException {
                SafeJsonObject object = SafeJsonObject.parse(jsonMessage);
                String url = "https://api-gateway.example/wbfw/dzswj/externalService/JSONNOLOGIN/yhdjkpzzf";
                Log.i("app.nsr.sxbl.qjsfhj",url);
                Log.i("app.nsr.sxbl.qjsfhj",params.toString());
                Log.i("app.nsr.sxbl.qjsfhj",object.toString());
                // The success toast is shown without reading any field of the reply.
                ToastUtils.showToast(BankVoucherAdapter.this.context, "作废成功", Toast.LENGTH_LONG).release();
                ((MainQianjsfhjActivity) BankVoucherAdapter.this.context).loadDirectDebitInfo();

            }
        });
        ((SignTaskListener)context).startTaskWithProgress(request);
    }

    // 控制是否显示删除按钮
    public void setShowDelete(boolean showDelete) {
        // Only getItemView reads this flag, and this setter doesn't refresh the list, so rows
        // already shown change on their next bind.
        this.showDelete = showDelete;
    }

    /**
     * One per row view; it holds the row's views and also serves as that row's countdown-end and
     * attach-state listener.
     */
    class ItemViewHolder implements View.OnAttachStateChangeListener, CountdownView.OnCountdownEndListener{
        TextView nameText;
        TextView serialText;
        Button payButton;
        LinearLayout detailContainer;
        RelativeLayout headerLayout;
        ImageView arrowImage;
        Button deleteButton;
        CountdownView countdownView;
        View countdownLayout;

        int position;

        public ItemViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.qjsfhj_djpz_shenbsj_je);
            serialText = (TextView) view.findViewById(R.id.qjsfhj_djpz_shenbsj);
            payButton = (Button) view.findViewById(R.id.main_qianjsf_djpz_bt);
            detailContainer = (LinearLayout) view.findViewById(R.id.qsfhj_djpz_layout_lv);
            headerLayout = (RelativeLayout)view.findViewById(R.id.djpz_layout_sbxxcx);
            arrowImage = (ImageView) view.findViewById(R.id.qjsfhj_djpz_img);
            deleteButton = (Button) view.findViewById(R.id.shixbl_qian_pz_del);
            countdownView =  (CountdownView)view.findViewById(R.id.main_qianjsf_djpz_bt_timer);
            countdownView.setEnabled(false);
            countdownLayout =  view.findViewById(R.id.main_qianjsf_djpz_bt_timer_layout);
        }

        /**
         * mis is the remaining time in milliseconds. A positive value restarts the countdown for
         * that long. Zero or less stops it, shows zeros, hides the countdown, and shows and
         * enables the pay button unless roleType is 3.
         */
        public void updateCountdown(long mis) {
            if(mis>0) {
                countdownView.start(mis);
            }else{
                countdownView.stop();
                countdownView.allShowZero();
                countdownLayout.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                payButton.setVisibility(((MainQianjsfhjActivity)context).roleType == 3 ? View.GONE : View.VISIBLE);
                if(!payButton.isEnabled()) {
                    payButton.setEnabled(true);
                }
            }
        }
        /**
         * Setting the order's expire time to 0 makes the difference negative, so this call and
         * every later bind, including the enabled check in getItemView, treat the wait as over.
         */
        @Override
        public void onEnd(CountdownView countdownView) {
            PayOrder payOrder = (PayOrder)data.get(position);
            payOrder.setExpireTime(0);
            updateCountdown(payOrder.getExpireTime() - System.currentTimeMillis());
        }

        /**
         * Detaching stops the countdown, so on reattach it restarts from a freshly computed
         * remaining time rather than from where it paused.
         */
        @Override
        public void onViewAttachedToWindow(View view) {
            updateCountdown(((PayOrder)data.get(position)).getExpireTime() - System.currentTimeMillis());
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            countdownView.stop();
        }
    }
}
