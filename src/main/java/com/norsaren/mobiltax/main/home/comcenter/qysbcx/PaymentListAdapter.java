/*
 * Renders each PaymentInfo as a card and lays its tax item and institution lines out directly
 * inside LinearLayouts. The lines are built by calling the getView method of TaxItemAdapter and of
 * InstitutionAdapter in a loop, so the nested lists need no scrolling of their own inside the
 * outer list.
 */
package com.norsaren.mobiltax.main.home.comcenter.qysbcx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;

public class PaymentListAdapter extends RefreshAdapter {

    public PaymentListAdapter(List<PaymentInfo> items, Context context, IListView listView) {
        super(items, context, listView);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // getItem comes from RefreshAdapter; the cast relies on the list passed to the constructor
        // holding PaymentInfo objects.
        PaymentInfo item = (PaymentInfo) getItem(position);
        PaymentViewHolder holder = new PaymentViewHolder();
        // A fresh row is inflated every time, so both LinearLayouts start empty and the loops
        // below never append lines twice to a recycled view.
        convertView = LayoutInflater.from(context).inflate(R.layout.qy_sy_cx_sb_list,
                null);
        holder.paymentTitleText = (TextView) convertView.findViewById(R.id.qysy_csb_jfxq_qy);
        holder.taxItemNameText = (TextView) convertView.findViewById(R.id.qysy_csb_zspm_mc_qy);
        holder.amountText = (TextView) convertView.findViewById(R.id.qysy_csb_zspm_je_qy);
        holder.totalText = (TextView) convertView.findViewById(R.id.qysy_csb_jfhj_qy);
        holder.institutionLayout = (LinearLayout) convertView.findViewById(R.id.list_sbcx_jbjg_qy_layout);
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.list_sbcx_zspm_qy_layout);
        // The title is the payment month followed by a fixed suffix; the total is the raw string
        // from the response.
        holder.paymentTitleText.setText(item.getPaymentMonth() + "的缴费详情");
        holder.totalText.setText(item.getTotalAmount());
        ArrayList<TaxItem> items = item.getItems();
        TaxItemAdapter taxItemAdapter = new TaxItemAdapter(context, items);
        // Each child view gets match-parent width and height with zero margins and is appended in
        // list order.
        for (int i = 0; i < taxItemAdapter.getCount(); i++) {
            View v = taxItemAdapter.getView(i, null, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            params.setMargins(0, 0, 0, 0);
            v.setLayoutParams(params);
            holder.itemLayout.addView(v);
        }
        // Institutions follow the same path into their own layout; an empty list leaves that
        // layout with no lines.
        ArrayList<Institution> institutions = item.getInstitutions();
        InstitutionAdapter institutionAdapter = new InstitutionAdapter(context, institutions);
        for (int i = 0; i < institutionAdapter.getCount(); i++) {
            View v = institutionAdapter.getView(i, null, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            params.setMargins(0, 0, 0, 0);
            v.setLayoutParams(params);
            holder.institutionLayout.addView(v);
        }
        return convertView;
    }

    class PaymentViewHolder {
        TextView paymentTitleText;
        TextView taxItemNameText;
        TextView amountText;
        TextView totalText;
        LinearLayout institutionLayout;
        LinearLayout itemLayout;
    }

}
