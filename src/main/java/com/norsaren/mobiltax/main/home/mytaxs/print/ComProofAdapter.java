/*
 * Renders each PrintItem as a company row: its code as a heading, above a nested list of its
 * children built through YearProofAdapter. When the hosting MainPrintActivity has no djxh, tapping
 * the heading opens a new MainPrintActivity for that item. The adapter's context is cast to
 * MainPrintActivity, so it must be one.
 */
package com.norsaren.mobiltax.main.home.mytaxs.print;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintItem;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.util.ViewUtils;

public class ComProofAdapter extends RefreshAdapter {
    public ComProofAdapter(Context context, List<PrintItem> items, IListView listView) {
        super(items, context, listView);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // The cast requires every element of the backing list to be a PrintItem.
        final PrintItem item = (PrintItem) getItem(position);
        ComHolder comHolder = null;
        // A recycled row already holds its ComHolder in its tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            comHolder = new ComHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.home_mytaxs_zm_com_item, null);
            comHolder.nameText = (TextView) convertView
                    .findViewById(R.id.home_mytaxs_zm_item_com_mc);
            comHolder.listLayout = (LinearLayout) convertView
                    .findViewById(R.id.home_mytaxs_zm_item_com_listin);

            convertView.setTag(comHolder);
        } else {
            comHolder = (ComHolder) convertView.getTag();
        }

        // The nested layout is filled from a new YearProofAdapter over this item's children on
        // each bind, so a recycled row shows the current item's years.
        ViewUtils.fillLayout(new YearProofAdapter(context, item.getChildren()), comHolder.listLayout);

        comHolder.nameText.setText(item.getCode());
        // Drill-down is offered only when the current screen has no djxh; the cast fails with
        // ClassCastException if the context is not a MainPrintActivity.
        if (((MainPrintActivity)context).djxh==null){
            comHolder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,MainPrintActivity.class);
                    // The item's name, not the code shown in the heading, becomes the new screen's
                    // djxh extra.
                    intent.putExtra("djxh",item.getName());
                    intent.putExtra("tab",0);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ComHolder {
        TextView nameText;
        LinearLayout listLayout;
    }
}
