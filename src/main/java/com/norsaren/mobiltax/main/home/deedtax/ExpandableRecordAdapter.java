/*
 * Renders each tax record as a collapsible row. The header shows the record's amount and period,
 * and a nested ListView, filled by ItemListAdapter from the same record, holds the detail fields.
 * Tapping the header layout switches the nested list between visible and gone and swaps the arrow
 * icon to match.
 */
package com.norsaren.mobiltax.main.home.deedtax;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;

public class ExpandableRecordAdapter extends RefreshAdapter {



    public ExpandableRecordAdapter(List data, Context context, IListView listView) {
        super(data, context, listView);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // getItem comes from RefreshAdapter, and the cast requires every element of the list given
        // to the constructor to be a TaxRecord.
        TaxRecord item = (TaxRecord) getItem(position);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A fresh view is inflated on each call and convertView is not reused, so the open or
        // closed state lives only in this view; a rebuilt row starts from the layout's own
        // visibility.
        View menu = layoutInflater.inflate(R.layout.qs_item, null);
        TextView txt1 = (TextView) menu.findViewById(R.id.sjje);
        TextView txt2 = (TextView) menu.findViewById(R.id.qzsj);
        txt1.setText(item.getAmount());
        txt2.setText(item.getPeriod());
        final ListView lv = (ListView) menu.findViewById(R.id.lv);
        // The nested adapter gets the whole list plus this row's position and shows only that one
        // record.
        lv.setAdapter(new ItemListAdapter(context,data,position));
        final ImageView img = (ImageView) menu.findViewById(R.id.img);
        LinearLayout layout = (LinearLayout) menu.findViewById(R.id.cl_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lv.getVisibility() == View.VISIBLE) {
                    lv.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.arr_down2x);
                } else {
                    lv.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.arr_up2x);
                }
            }
        });
        return menu;
    }
}
