/*
 * Turns a list of TaxItem into rows showing each item's name and its paid amount followed by a
 * currency suffix.
 */
package com.norsaren.mobiltax.main.home.comcenter.qysbcx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

/**
 * getTaxItem indexes the list directly and getItemId is the position itself; a position outside 0
 * to size − 1 throws IndexOutOfBoundsException.
 */
public class TaxItemAdapter extends BaseAdapter {

    Context context;
    List<TaxItem> items;

    public TaxItemAdapter(Context context, List<TaxItem> items) {
        this.context = context;
        this.items = items;
    }

    public TaxItem getTaxItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTaxItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Like InstitutionAdapter, it inflates a fresh row on every call and ignores convertView
        // and parent, so PaymentListAdapter can pass nulls. The amount shown is the raw paidAmount
        // string with the suffix appended, so a null amount shows as null followed by the suffix.
        TaxItem item = getTaxItem(position);
        TaxItemViewHolder holder = new TaxItemViewHolder();
        convertView = LayoutInflater.from(context).inflate(
                R.layout.qy_sy_cx_sb_list_item_zspm, null);
        holder.nameText = (TextView) convertView
                .findViewById(R.id.qysy_csb_zspm_mc_qy);
        holder.amountText = (TextView) convertView
                .findViewById(R.id.qysy_csb_zspm_je_qy);
        holder.nameText.setText(item.getTaxItemName());
        holder.amountText.setText(item.getPaidAmount() + "元");
        return convertView;
    }

    class TaxItemViewHolder {
        TextView nameText;
        TextView amountText;
    }
}
