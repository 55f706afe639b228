/*
 * Binds each RefreshItem in the list held by the parent RefreshAdapter to a row with a title and a
 * date text, and reuses recycled rows through a holder stored in each row's tag.
 */
package com.norsaren.mobiltax.main.nsfw.ggtz;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

import platform.app.IApplication;
import platform.component.listrefresh.RefreshAdapter;
import platform.component.listrefresh.RefreshItem;
import platform.component.listview.IListView;

public class NoticeListAdapter extends RefreshAdapter {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public NoticeListAdapter(List<RefreshItem> list, IApplication app, Context context, IListView listView) {
        super(list, context, listView);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        RefreshItem item = (RefreshItem) getItem(position);
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated, its two
        // TextViews are looked up once and the holder is kept in the tag so later binds skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xian_listview_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The date text shows the item's getUrl() and the title shows its getType().
        holder.dateView.setText(item.getUrl());
        holder.titleView.setText(item.getType());
        holder.titleView.setTextColor(Color.BLACK);
        holder.titleView.getPaint().setFakeBoldText(true);

        return convertView;
    }

    /**
     * Holds a row's two TextViews; each inflated row carries one instance in its tag.
     */
    class ViewHolder {
        TextView titleView;
        TextView dateView;
    }
}
