/*
 * Renders notice rows that each show an icon, a title and a short date. It uses the view-holder
 * pattern: a new row is inflated once, its three child views are looked up and kept in a tag, and
 * recycled rows reuse them. The icon depends only on the row's position, while the title and date
 * come from the SysMsgContent at that position.
 */
package com.norsaren.mobiltax.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.SysMsgContent;
import platform.component.listrefresh.RefreshAdapter;
import platform.util.DateUtils;

import java.util.List;

public class NoticeListAdapter extends RefreshAdapter {
    public NoticeListAdapter(List<SysMsgContent> data, Context context) {
        super(data, context);
    }

    /**
     * This holder caches the findViewById results, so a recycled row skips the lookups.
     */
    class NoticeItemHolder {
        TextView titleText;
        TextView dateText;
        ImageView iconImage;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        SysMsgContent msgContent = (SysMsgContent) getItem(position);
        NoticeItemHolder holder;
        // A null convertView means the list has no row to recycle. The holder is created here and
        // attached with setTag so the else branch can recover it.
        if (convertView == null) {
            holder = new NoticeItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_ggtz_list_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.home_ggtz_item_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.home_ggtz_item_date);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.home_ggtz_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (NoticeItemHolder) convertView.getTag();
        }
        msgContent.getLy();
        int iconRid;
        // The icon follows the row index, not the message. Positions 0, 1 and 2 get three distinct
        // drawables, and every later position falls back to the position-0 drawable. For example,
        // row 4 shows the same icon as row 0.
        switch (position) {
            case 0:
                iconRid = R.drawable.notis_shengj_select2x;
                break;
            case 1:
                iconRid = R.drawable.notis_shij_select2x;
                break;
            case 2:
                iconRid = R.drawable.notis_xianq_select2x;
                break;
            default:
                iconRid = R.drawable.notis_shengj_select2x;
                break;
        }
        holder.iconImage.setImageDrawable(context.getResources().getDrawable(iconRid));
        holder.titleText.setText(msgContent.getTitle());
        // The date shown is the message's update date, not a creation date.
        holder.dateText.setText(DateUtils.formatMonthDay(msgContent.getUpdateDate()));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
