/*
 * Feeds a ListView with MxItem rows from a shared list. getCount and getItem read that list by
 * position. getView inflates a four-column row layout and copies the item's name, quantity, tax
 * basis and amount into its text views.
 */
package com.norsaren.mobiltax.main.home.cyc.spzw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

public class MxAdapter extends BaseAdapter {
    List<MxItem> items;
    Context context;

    public MxAdapter(List<MxItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Typed lookup behind both getItem and getView; positions outside 0..size-1 make the list
     * throw IndexOutOfBoundsException.
     */
    public MxItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it identifies an item only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MxItem item = getItemAt(position);
        // Each call makes a new holder and inflates a new row; the incoming convertView is
        // overwritten, so nothing from an earlier row carries over.
        MxViewHolder holder = new MxViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.cyc_spzw_mx_item, null);
        holder.nameView = (TextView) convertView.findViewById(R.id.spxxcx_mx_zspm);
        holder.quantityView = (TextView) convertView.findViewById(R.id.spxxcx_mx_zssl);
        holder.taxBasisView = (TextView) convertView.findViewById(R.id.spxxcx_mx_jsyj);
        holder.amountView = (TextView) convertView.findViewById(R.id.spxxcx_mx_sjje);

        holder.nameView.setText(item.itemName);
        // Shows whatever string the caller put in quantity; SpzwcxMxActivity fills it from the
        // response's "sl" field.
        holder.quantityView.setText(item.quantity);
        holder.taxBasisView.setText(item.taxBasis);
        holder.amountView.setText(item.amount);

        return convertView;
    }
    /**
     * Holds the four TextViews found in the row so getView can set their text.
     */
    class MxViewHolder {
        TextView nameView;
        TextView quantityView;
        TextView taxBasisView;
        TextView amountView;
    }
}
