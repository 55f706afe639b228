/*
 * Turns each SxbljdItem into one row of the progress list. For every position it inflates the row
 * layout, fills four text views from the item's getters, and wires the top text view so that a tap
 * shows or hides the row's detail section and swaps the arrow image to match. The item lookup and
 * the context come from RefreshAdapter.
 */
package com.norsaren.mobiltax.main.home.cyc.sxbljd;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;

public class SxbljdItemAdapter extends RefreshAdapter {

    //上下文listview的父类基本都有
    public SxbljdItemAdapter(List<SxbljdItem> list, Context context, IListView listView) {
        super(list, context, listView);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        // getItem comes from RefreshAdapter, and its result is cast back to the type the activity
        // put in the list.
        final SxbljdItem historyItem = (SxbljdItem) getItem(position);
        final ViewHolder holder = new ViewHolder();
        // The row is inflated anew and a fresh holder built on every call, so no view state
        // carries over from an earlier row. The convertView passed in by the list is replaced, not
        // reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.cyc_sxbljd_mx, null);
        holder.codeView = (TextView)convertView.findViewById(R.id.ws_new_tax_fc);
        holder.codeView.setText(historyItem.getStartTime());
        holder.detailLayout = (LinearLayout)convertView.findViewById(R.id.ws_new_tax_fc_layout);
        holder.nameView = (TextView)convertView.findViewById(R.id.ws_new_tax_fc_1);
        holder.nameView.setText(historyItem.getTaxpayerId());
        holder.stepView = (TextView)convertView.findViewById(R.id.ws_new_tax_fc_3);
        holder.stepView .setText(historyItem.getProcessCode());
        holder.statusView = (TextView)convertView.findViewById(R.id.ws_new_tax_fc_7);
        holder.statusView.setText(historyItem.getProcessStatus());
        holder.arrowView = (ImageView)convertView.findViewById(R.id.yjjs_listview_item_yzny_img);
        holder.codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the current visibility. A visible detail section is hidden and
                // gets the up arrow; a hidden or gone one is shown and gets the down arrow.
                if (holder.detailLayout.getVisibility() == View.VISIBLE) {
                    holder.detailLayout.setVisibility(View.GONE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.arr_up2x);
                    holder.arrowView.setImageDrawable(drawable);
                } else {
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.arr_down2x);
                    holder.arrowView.setImageDrawable(drawable);
                }
            }
        });
        return convertView;
    }

    /**
     * Groups the views of one row so the click listener can reach them after this method returns.
     */
    class ViewHolder{
        TextView codeView;
        TextView nameView;
        TextView stepView;
        TextView statusView;
        LinearLayout detailLayout;
        ImageView arrowView;
    }
}
