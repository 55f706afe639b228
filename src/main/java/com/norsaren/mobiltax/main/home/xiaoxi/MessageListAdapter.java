package com.norsaren.mobiltax.main.home.xiaoxi;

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

/**
 * 推送消息列表适配器，未读消息以黑色粗体显示
 */
public class MessageListAdapter extends RefreshAdapter {
    public MessageListAdapter(List<RefreshItem> data, IApplication application, Context context, IListView listView) {
        super(data, context,listView);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        RefreshItem provinceNoticeItem = (RefreshItem)getItem(position);
        MessageViewHolder holder;
        // The holder is created once per inflated view and kept as its tag, so recycled views skip
        // the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nasfw_notice_main_listview_item, null);
            holder = new MessageViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_date);
            holder.saveView = (TextView) convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_issave);

            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        holder.dateView.setText(provinceNoticeItem.getUrl());
        holder.titleView.setText(provinceNoticeItem.getType());
        String isread = provinceNoticeItem.getSummary();
        // A null or empty read flag leaves the title's colour and weight as they already are.
        if (isread != null && !isread.isEmpty()) {
            TextPaint tp = holder.titleView.getPaint();
            // "0" means unread, shown black and fake-bold. Any other non-empty value is shown grey
            // and regular.
            if (isread.equals("0")) {
                holder.titleView.setTextColor(Color.BLACK);
                tp.setFakeBoldText(true);
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_light));
                tp.setFakeBoldText(false);
            }
        }

        return convertView;
    }

    class MessageViewHolder {
        TextView titleView;
        TextView dateView;
        TextView saveView;
    }
}
