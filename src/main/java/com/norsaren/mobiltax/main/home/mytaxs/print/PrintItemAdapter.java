/*
 * Shows PrintVoucher rows with a title, the amount followed by a currency suffix, and a check box.
 * Selection is kept in checkedItems by voucher rather than by row view, so it survives view
 * recycling. getCheckedItems hands out that same map.
 */
package com.norsaren.mobiltax.main.home.mytaxs.print;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintVoucher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;

public class PrintItemAdapter extends RefreshAdapter {
    /**
     * Used as a set: values are always null and only key presence counts. Keys match by
     * PrintVoucher equality, so equal vouchers share one selection.
     */
    Map<PrintVoucher, String> checkedItems = new HashMap<>();


    public PrintItemAdapter(Context context, List<PrintVoucher> list, IListView lv) {
        super(list, context, lv);
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        final PrintVoucher voucher = (PrintVoucher) getItem(position);
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.home_mytaxs_wsz_ccs_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.home_mytaxs_zm_item_mc);
            holder.contentView = (TextView) view.findViewById(R.id.home_mytaxs_zm_item_content);
            holder.checkBox = (CheckedTextView) view.findViewById(R.id.home_mytaxs_wsz_ccs_item_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.titleView.setText(voucher.getTitle());
        holder.contentView.setText(voucher.getAmount() + "元");
        // The holder may come from another position, so the checked state is reset from the map on
        // every bind.
        holder.checkBox.setChecked(checkedItems.containsKey(voucher));
        final ViewHolder finalHolder = holder;
        // The listener is replaced on each bind so that it refers to this row's current voucher.
        // CheckedTextView does not toggle on click by itself, so it is toggled here first.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.checkBox.toggle();
                if (finalHolder.checkBox.isChecked()) {
                    checkedItems.put(voucher, null);
                } else {
                    checkedItems.remove(voucher);
                }
            }
        });

        return view;
    }

    /**
     * Returns the live map rather than a copy, so callers see later toggles and any change they
     * make affects the rows drawn next.
     */
    public Map<PrintVoucher, String> getCheckedItems() {
        return checkedItems;
    }

    class ViewHolder {
        TextView titleView;
        TextView contentView;
        CheckedTextView checkBox;
    }
}
