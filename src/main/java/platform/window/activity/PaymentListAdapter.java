/*
 * Renders each PayOrder of a refreshable list as a card with the voucher number, the amount, a
 * collapsible nested list of its tax items, and a pay button in that list's footer. Rows are
 * recycled through an ItemViewHolder kept in the view tag, but each bind still creates a new
 * DetailListAdapter for the order's items. Pressing the button passes the order to the hosting
 * QianjsfhjYHPZActivity to request a payment token, with payFilter "F" marking a one-account
 * payment. Orders whose pay type is csky show their deduction result in green or red instead, hide
 * the button and retitle the host activity.
 */
package platform.window.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;

import platform.app.IApplication;
import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.util.DialogUtils;
import platform.window.activity.bean.PayOrder;

public class PaymentListAdapter extends RefreshAdapter{

    IApplication application;
    /**
     * Only the value "F" changes behaviour; null or any other value means a normal payment.
     */
    String payFilter;

    /**
     * footerView is inflated once per recycled row and kept here, so later binds reuse the same
     * footer and button.
     */
    class ItemViewHolder{
        TextView pzhView;
        TextView amountView;
        TextView resultView;
        TextView  payTypeView;

        ListView detailList ;
        ImageView imageView;
        View footerView;
    }
    /**
     * The context is cast to QianjsfhjYHPZActivity in the button listener and the csky branch, so
     * it must be that activity.
     */
    public PaymentListAdapter(IApplication application,Context context, ArrayList<PayOrder> items, IListView listView, String payFilter) {
        super(items,context,listView);
        this.application = application;
        this.payFilter = payFilter;
    }
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // The cast assumes every item handed to RefreshAdapter is a PayOrder.
        PayOrder payOrder = (PayOrder) getItem(position);
        ItemViewHolder ivh ;
        if(null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shixbl_qianjsfhjyhpz_listview_item,null);
            ivh = new ItemViewHolder();
            ivh.imageView = (ImageView) convertView.findViewById(R.id.shixbl_qian_img);
            ivh.detailList = (ListView) convertView.findViewById(R.id.shixbl_qian_item_lv);
            ivh.amountView = (TextView) convertView.findViewById(R.id.shixbl_qian_item_tv_jkje);
            ivh.payTypeView = (TextView) convertView.findViewById(R.id.shixbl_qian_item_tv_jk);
            ivh.resultView = (TextView) convertView.findViewById(R.id.shixbl_qian_item_tv_jkresult);
            ivh.pzhView = (TextView) convertView.findViewById(R.id.shixbl_qian_item_tv_pzh);
            convertView.setTag(ivh);
        }else{
            ivh = (ItemViewHolder) convertView.getTag();
        }
        ivh.pzhView.setText(payOrder.getVoucherNo());
        ivh.amountView.setText(payOrder.getAmount());

        // The footer is added only when the nested list has none, so a recycled row never gains a
        // second footer, and footerView is set from that same branch.
        if(ivh.detailList.getFooterViewsCount()<1){
            ivh.footerView = LayoutInflater.from(context).inflate(R.layout.button_bule,null);
            ivh.detailList.addFooterView(ivh.footerView);
        }
        View view = ivh.footerView;
        // Each bind gets a new adapter over this order's tax items, replacing whatever a recycled
        // row showed before.
        DetailListAdapter adapter = new DetailListAdapter(context, payOrder.getTaxItems());
        ivh.detailList.setAdapter(adapter);
        // Runs after setAdapter so it works on this order's items, not the previous bind's.
        DialogUtils.setListViewHeight(ivh.detailList);

        // ivh is assigned in two branches and so is not effectively final; the anonymous listener
        // needs this final copy.
        final ItemViewHolder viewHolder = ivh;
        // Visibility lives on the view, so a recycled row keeps the expanded or collapsed state
        // left by its previous order.
        ivh.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.detailList.getVisibility() == View.VISIBLE) {
                    viewHolder.detailList.setVisibility(View.GONE);
                    viewHolder.imageView.setImageResource(R.drawable.arr_down2x);
                } else {
                    viewHolder.detailList.setVisibility(View.VISIBLE);
                    viewHolder.imageView.setImageResource(R.drawable.arr_up2x);
                }
            }
        });

        // The listener is reset on every bind so that a reused footer button acts on the current
        // payOrder.
        Button button = (Button) view.findViewById(R.id.main_qianjsf_bt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String voucher = payOrder.getVoucherNo();
                String registerNumber = payOrder.getTaxOfficeCode();
                String taxpayerNumber = payOrder.getTaxpayerId();
                boolean isOneAccountPay =false;
                // The null check comes first, so a missing filter simply means not a one-account
                // payment.
                if(payFilter != null && payFilter.equals("F")){
                    isOneAccountPay = true;
                }

                ((QianjsfhjYHPZActivity)context).requestUnionPayToken(voucher,registerNumber,taxpayerNumber,payOrder,isOneAccountPay);
            }
        });



        // csky orders are shown as finished deductions rather than payable ones.
        if("csky".equals(payOrder.getPayType())){
            String payResultMsg = payOrder.getResultMessage();
            String payResultCode = payOrder.getResultCode();
            button.setVisibility(View.GONE);
            // The listener is cleared as well as hidden, so a stale listener never fires for this
            // row.
            button.setOnClickListener(null);
            ivh.payTypeView.setText("扣款结果:");
            ivh.resultView.setText(payResultMsg);
            int textColor = context.getResources().getColor(R.color.green);
            // Green needs both code 000 and a message containing 成功; e.g. code 000 with a message
            // of 扣款失败 turns red.
            if(!payResultCode.equals("000") || !payResultMsg.contains("成功")){
                textColor = context.getResources().getColor(R.color.red);
            }
            ivh.resultView.setTextColor(textColor);
            ivh.resultView.setVisibility(View.VISIBLE);

            ((QianjsfhjYHPZActivity)context).titleView.setText("三方协议缴款结果");
        }else{
            // Restores the payable layout, because a recycled row may still carry the hidden
            // button and visible result of a csky order.
            ivh.amountView.setVisibility(View.VISIBLE);
            ivh.payTypeView.setText("缴款金额:");
            ivh.resultView.setVisibility(View.INVISIBLE);
            button.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
