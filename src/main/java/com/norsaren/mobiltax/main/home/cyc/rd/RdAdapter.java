/*
 * Draws each RdItem as a freshly inflated row. Nine text fields copy the item's getters, and a
 * header tap shows or hides a detail section. RdAdapter passes the data list, context and
 * IListView up to RefreshAdapter, supplies only getItemView, and reads items through the inherited
 * getItem. The expanded state is kept only in each view's visibility, never in the item.
 */
package com.norsaren.mobiltax.main.home.cyc.rd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

import platform.component.listview.IListView;
import platform.component.listrefresh.RefreshAdapter;

public class RdAdapter extends RefreshAdapter {
    public RdAdapter(List<RdItem> data, Context context, IListView listView) {
        super(data, context, listView);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // The cast holds because MainRenDXXCXActivity builds this adapter with a List<RdItem>.
        final RdItem item = (RdItem) getItem(position);
        final RdViewHolder holder = new RdViewHolder();
        // A new row view is inflated on every call. The holder therefore always points into this
        // row, and the detail section starts from whatever visibility the layout file declares.
        convertView = LayoutInflater.from(context).inflate(R.layout.home_cyc_rd_item, null);

        holder.zspm=(TextView) convertView.findViewById(R.id.activity_text_rdxx_zspm);
        holder.zspm.setText(item.getZspm());
        holder.zsl=(TextView)convertView.findViewById(R.id.activity_text_rdxx_zsl);
        holder.zsl.setText(item.getZsl());
        holder.yskmDm=(TextView) convertView.findViewById(R.id.activity_text_rdxx_yskmdm);
        holder.yskmDm.setText(item.getYskmDm());
        holder.ysfpbl=(TextView)convertView.findViewById(R.id.activity_text_rdxx_ysfpbl);
        holder.ysfpbl.setText(item.getYsfpbl());
        holder.nsqx=(TextView) convertView.findViewById(R.id.activity_text_rdxx_nsqx);
        holder.nsqx.setText(item.getNsqx());
        holder.skgk=(TextView) convertView.findViewById(R.id.activity_text_rdxx_skgk);
        holder.skgk.setText(item.getSkgk());
        holder.zsdlfs=(TextView) convertView.findViewById(R.id.activity_text_rdxx_zsdlfs);
        holder.zsdlfs.setText(item.getZsdlfs());
        holder.jkqx=(TextView) convertView.findViewById(R.id.activity_text_rdxx_jkqx);
        holder.jkqx.setText(item.getJkqx());
        holder.sbqx=(TextView) convertView.findViewById(R.id.activity_text_rdxx_sbqx);
        holder.sbqx.setText(item.getSbqx());

        holder.arrowIcon = ((ImageView) convertView.findViewById(R.id.activity_image_rdxx));
        holder.titleLayout = ((LinearLayout) convertView.findViewById(R.id.activity_layouy_rdxx_title_img));
        holder.contentLayout = ((LinearLayout) convertView.findViewById(R.id.activity_layouy_rdxx_gone));
        // The listener captures this row's holder, so a tap only affects the row it belongs to.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the detail section is visible, a tap hides it and sets the arrow to arr_up2x;
                // otherwise the tap shows it and sets arr_down2x. Visibility is the only state, so
                // the direction of the first tap depends on the layout's initial visibility.
                if (holder.contentLayout.getVisibility() == View.VISIBLE) {
                    holder.contentLayout.setVisibility(View.GONE);
                    holder.arrowIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_up2x));
                } else {
                    holder.contentLayout.setVisibility(View.VISIBLE);
                    holder.arrowIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_down2x));
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the views looked up for one row. A new holder is made on each getItemView call, and it
     * is kept alive only by the click listener that captures it.
     */
    class RdViewHolder {

        TextView zspm;
        TextView zsl;
        TextView yskmDm;
        TextView ysfpbl;
        TextView nsqx;
        TextView skgk;
        TextView zsdlfs;
        TextView jkqx;
        TextView sbqx;

        LinearLayout titleLayout;
        LinearLayout contentLayout;
        ImageView arrowIcon;
    }
}
