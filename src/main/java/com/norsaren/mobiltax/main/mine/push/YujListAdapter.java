package com.norsaren.mobiltax.main.mine.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;

public class YujListAdapter extends RefreshAdapter{

    public YujListAdapter(ArrayList<SubscribeItem> dataArrayList, Context contextReference, IListView listView) {
        super(dataArrayList, contextReference, listView);
    }
    /**
     * Keeps the row's views so a recycled row skips findViewById.
     */
    class ViewHolder{
        CheckBox checkBox;
        TextView label;
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mine_push_fengxyj_item, null);
            holder = new ViewHolder();
            holder.checkBox  = (CheckBox) view.findViewById(R.id.setting_yjactivity_lv_item_ckb);
            holder.label = (TextView) view.findViewById(R.id.setting_yjactivity_lv_item_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SubscribeItem item = (SubscribeItem) (data.get(i));
        holder.label.setText(item.getLabel());
        // Only 01 (checked) and 02 (unchecked) set the box. With any other status, a recycled row
        // keeps its previous check state.
        if("01".equals(item.getStatus())){
            holder.checkBox.setChecked(true);
        }else if("02".equals(item.getStatus())){
            holder.checkBox.setChecked(false);
        }


        return view;
    }


}
