/*
 * Builds one row per taxpayer item for the tax-payment screen: each row shows the taxpayer's name
 * and either a declare label or a pay label, depending on the item's status flag. Tapping a row
 * opens one of two follow-up screens with the item's identifiers as extras. The screen is started
 * for a result through the hosting MainJsfActivity, whose onActivityResult reloads the list when
 * either request code comes back.
 */
package com.norsaren.mobiltax.main.home.jsf;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs.MainYijjsActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;

/**
 * The list and context go to RefreshAdapter; getItem and the context field used below come from
 * that superclass.
 */
public class JsfListAdapter extends RefreshAdapter {

    public JsfListAdapter(List<JsfTaxpayerItem> items, Context context) {
        super(items, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        // The cast relies on every list element being a JsfTaxpayerItem, which the constructor's
        // parameter type ensures.
        final JsfTaxpayerItem item = (JsfTaxpayerItem) getItem(position);
        ItemViewHolder holder = new ItemViewHolder();
        // A fresh row is inflated on every call and replaces convertView, so the holder only
        // groups this row's four views locally.
        convertView = LayoutInflater.from(context).inflate(R.layout.home_jsf_qyjs_item, null);
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.home_jsf_qyjs_layout);
        holder.payText = (TextView) convertView.findViewById(R.id.home_jsf_qyjs_jf);
        holder.titleText = (TextView) convertView.findViewById(R.id.home_jsf_qyjs_item_title);
        holder.declareText = (TextView) convertView.findViewById(R.id.home_jsf_qyjs_sb);

        String nsrmc = item.getNsrmc();
        // getNsrmc must not return null, because equals is called on it; an empty name hides the
        // whole row layout instead of showing a blank title.
        if (nsrmc.equals("")) {
            holder.itemLayout.setVisibility(View.GONE);
        } else {
            holder.titleText.setText(nsrmc);
        }

        final String status = item.getStatusFlag();
        // Only the exact flag "Y" shows the declare label; any other value, including an empty
        // string, shows only the pay label.
        if (status.equals("Y")) {
            holder.declareText.setText("申报");
            holder.declareText.setVisibility(View.VISIBLE);
            holder.payText.setVisibility(View.GONE);
        } else {
            holder.payText.setText("缴税");
            holder.declareText.setVisibility(View.GONE);
            holder.payText.setVisibility(View.VISIBLE);
        }

        // These values are captured as finals, so the listener built for this row reads this row's
        // item and not one at a later position.
        final String djxh = item.getDjxh();
        final String nsrsbh = item.getNsrsbh();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsfTaxpayerItem item2 = item;
                // The status test repeats the label choice, so the label shown always matches the
                // screen opened: "Y" starts MainYijjsActivity with AppConfig.code13, and any other
                // value starts MainQianjsfhjActivity with code14 and the fixed extras ztlx "1" and
                // cxlx "S". Both calls cast the adapter's context to MainJsfActivity, so that
                // context must be that activity.
                if (status.equals("Y")) {
                    Intent intent = new Intent(context, MainYijjsActivity.class);
                    intent.putExtra("nsrmc", item2.getNsrmc());
                    intent.putExtra("djxh", djxh);//登记序号
                    intent.putExtra("nsrsbh", nsrsbh);//纳税人识别号
                    intent.putExtra("rylxDm", item2.getRylxDm());
                    ((MainJsfActivity) context).startActivityForResult(intent, AppConfig.code13);
                } else {
                    Intent intent = new Intent(context, MainQianjsfhjActivity.class);
                    intent.putExtra("djxh", djxh);
                    intent.putExtra("nsrmc", item2.getNsrmc());
                    intent.putExtra("ztlx", "1");
                    intent.putExtra("nsrsbh", nsrsbh);
                    intent.putExtra("rylxDm", item2.getRylxDm());
                    intent.putExtra("cxlx", "S");
                    ((MainJsfActivity) context).startActivityForResult(intent, AppConfig.code14);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the four views found in one inflated row.
     */
    class ItemViewHolder {
        LinearLayout itemLayout;
        TextView payText;
        TextView titleText;
        TextView declareText;
    }

}
