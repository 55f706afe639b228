/*
 * Binds TaxItem entries from a payment order to two-column rows that show each item's name and
 * amount. Rows are recycled through a holder kept in the view's tag. It is used by the payment
 * result screen for the order's tax items.
 */
package com.norsaren.mobiltax.main.pageforall.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.window.activity.bean.TaxItem;

public class PayItemListAdapter extends RefreshAdapter {


    /**
     * The list is untyped, but every element must be a TaxItem because getItemView casts each one.
     */
    public PayItemListAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        TaxItem one = (TaxItem) getItem(position);

        ViewHolder holder;
        // The layout is inflated and both text views are looked up only for a new row; a reused
        // row gets them from its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.main_sucsess_item, null);
            holder.nameView = ((TextView) convertView.findViewById(R.id.main_sucsess_item_item1));
            holder.valueView = ((TextView) convertView.findViewById(R.id.main_sucsess_item_item2));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item's name goes in the first column and its amount in the second.
        holder.nameView.setText(one.getName());
        holder.valueView.setText(one.getAmount());
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView valueView;
    }
}
