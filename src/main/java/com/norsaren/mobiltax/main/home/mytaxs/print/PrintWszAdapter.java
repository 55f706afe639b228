/*
 * Shows PrintVoucher rows with type, period start, period end and amount, each with a check mark
 * the user can toggle. Checked vouchers are tracked in selectedItems, a map used as a set, which
 * is exposed through getSelectedItems. A tap anywhere on the row is forwarded to the check mark's
 * click handler, so both paths run the same toggle-and-update logic.
 */
package com.norsaren.mobiltax.main.home.mytaxs.print;

import android.content.Context;
import android.util.Log;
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
import platform.component.textview.ITextView;

public class PrintWszAdapter extends RefreshAdapter {
    public PrintWszAdapter(Context context, List<PrintVoucher> items) {
        super(items, context);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {

        ItemHolder itemHolder = null;
        final PrintVoucher voucher = (PrintVoucher) getItem(position);

        // View-holder pattern: views are inflated and looked up only when no recycled row is
        // passed in.
        if (convertView == null) {
            itemHolder = new ItemHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.home_mytaxs_wsz_item, null);

            itemHolder.pzzlText = (ITextView) convertView
                    .findViewById(R.id.home_mytaxs_wsz_com_item_pzzl);
            itemHolder.skssqqText = (TextView) convertView
                    .findViewById(R.id.home_mytaxs_wsz_com_item_skssqq);
            itemHolder.jeText = (TextView) convertView
                    .findViewById(R.id.home_mytaxs_wsz_com_item_je);
            itemHolder.skssqzText = (TextView) convertView
                    .findViewById(R.id.home_mytaxs_wsz_com_item_skssqz);
            itemHolder.checkBox = (CheckedTextView) convertView
                    .findViewById(R.id.home_mytaxs_wsz_com_item_check);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }


        itemHolder.pzzlText.setText(voucher.getVoucherType());
        itemHolder.skssqqText.setText(voucher.getPeriodStart());
        itemHolder.skssqzText.setText(voucher.getPeriodEnd());
        itemHolder.jeText.setText(voucher.getAmount());
        // The check state is set from the map on every bind, because a recycled row may still show
        // the previous voucher's state.
        itemHolder.checkBox.setChecked(selectedItems.containsKey(voucher));

        // itemHolder is reassigned above, so it is not effectively final; this final copy lets the
        // anonymous listeners capture it.
        final ItemHolder captured = itemHolder;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            captured.checkBox.callOnClick();

            }
        });
        // The listener is set again on each bind so it captures the voucher now shown, not the one
        // the recycled row first held.
        captured.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check state is flipped here and the map is then made to match it: checked
                // adds the voucher, unchecked removes it.
                captured.checkBox.toggle();
                Log.i("--------------------",""+captured.checkBox.isChecked());
                if (captured.checkBox.isChecked())
                    selectedItems.put(voucher,null);
                else
                    selectedItems.remove(voucher);

                Log.i("--------------------",""+selectedItems.size());
            }
        });
        return convertView;
    }

    /**
     * Returns the live map rather than a copy, so any change a caller makes alters this adapter's
     * selection.
     */
    public Map<PrintVoucher, String> getSelectedItems() {
        Log.i("--------------------",""+selectedItems.size());
        return selectedItems;
    }

    /**
     * Values are always null; only the keys matter, compared through PrintVoucher's equals and
     * hashCode.
     */
    Map<PrintVoucher, String> selectedItems = new HashMap<>();

    class ItemHolder {
        ITextView pzzlText;
        TextView skssqqText;
        TextView skssqzText;
        TextView jeText;
        CheckedTextView checkBox;
    }
}
