/*
 * Binds the rows of the city notice list. When getItemView gets a recycled row, it takes the row's
 * two text views from the holder stored in the row's tag. Otherwise it inflates the row layout and
 * caches a new holder there. Each bind writes the item's getUrl() text into the date view and its
 * getType() text into the title view.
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

public class CityNoticeAdapter extends RefreshAdapter {

    /**
     * The application argument is accepted but not forwarded. RefreshAdapter receives only the
     * list, context and list view.
     */
    public CityNoticeAdapter(List<RefreshItem> simpleList, IApplication application, Context context, IListView listView) {
        super(simpleList, context, listView);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final RefreshItem item = (RefreshItem) getItem(position);
        CityViewHolder cityViewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(this.context).inflate(R.layout.shi_listview_item, null);
            cityViewHolder = new CityViewHolder();
            cityViewHolder.titleView = (TextView)convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_title); //标题
            cityViewHolder.dateView = (TextView)convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_date); //日期
            convertView.setTag(cityViewHolder);
        }else{
            cityViewHolder = (CityViewHolder) convertView.getTag();
        }
        cityViewHolder.dateView.setText(item.getUrl());
        cityViewHolder.titleView.setText(item.getType());
        // Colour and bold are set on every bind, not only at inflation, so every recycled row ends
        // up with the same black bold title.
        cityViewHolder.titleView.setTextColor(Color.BLACK);
        cityViewHolder.titleView.getPaint().setFakeBoldText(true);

        return convertView;
    }
    class CityViewHolder{
        TextView titleView;
        TextView dateView;
    }
}
