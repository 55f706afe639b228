/*
 * Shows name/value pairs as two-text rows in the footprint detail lists, reusing one holder per
 * row view; the type string given at construction decides whether rows get filled.
 */
package com.norsaren.mobiltax.main.home.footers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.footers.insurance.NamedValue;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;

/*
 * 足迹详情列表适配器
 */
public class FootmarkItemAdapter extends RefreshAdapter {

    String type;  // 这个就是来表明我所显示的是哪一种页面类型


    public FootmarkItemAdapter(List dataList, Context context, String footType) {
        super(dataList, context);
        this.type = footType;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        FootmarkItemHolder holder;
        // Every element of the list passed to the constructor must be a NamedValue or this cast
        // fails.
        NamedValue data = (NamedValue) getItem(position);

        if (convertView == null) {
            holder = new FootmarkItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_footmark_info_item, null);

            holder.titleText = (TextView) convertView.findViewById(R.id.home_footmark_info_sbf_item1);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.home_footmark_info_sbf_item2);

            convertView.setTag(holder);
        } else {
            holder = (FootmarkItemHolder) convertView.getTag();
        }

        // Only "SB" and "SBF" write the texts; with any other type a new row stays blank and a
        // recycled row keeps showing its old pair.
        switch (type) {
            case "SB":
            case "SBF":
                holder.titleText.setText(data.getName());
                holder.subtitleText.setText(data.getValue());
                break;
        }

        return convertView;
    }

    class FootmarkItemHolder {
        TextView titleText;
        TextView subtitleText;
    }
}
