/*
 * Binds the rows of the province notice list. It reuses the holder stored in a recycled row's tag,
 * or it inflates the row layout and caches its three text views in a new holder. Each bind writes
 * the item's getUrl() text into the date view and its getType() text into the title view.
 */
package com.norsaren.mobiltax.main.nsfw.ggtz;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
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

public class ProvinceNoticeAdapter extends RefreshAdapter {

    /**
     * The application argument is accepted but not forwarded. RefreshAdapter receives only the
     * list, context and list view.
     */
    public ProvinceNoticeAdapter(List<RefreshItem> simpleList, IApplication application, Context context, IListView listView) {
        super(simpleList, context, listView);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final RefreshItem item = (RefreshItem) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(this.context).inflate(R.layout.sheng_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_title); //标题
            viewHolder.dateView = (TextView)convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_date); //日期
            viewHolder.saveView = (TextView)convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_issave); //是否收藏
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.dateView.setText(item.getUrl());
        viewHolder.titleView.setText(item.getType());
        // The style is reapplied on every bind rather than only at inflation, so every recycled
        // row ends up with a black bold title.
        TextPaint tp = viewHolder.titleView.getPaint();
        viewHolder.titleView.setTextColor(Color.BLACK);
        tp.setFakeBoldText(true);

        return convertView;
    }
    class ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView saveView;
    }
}
