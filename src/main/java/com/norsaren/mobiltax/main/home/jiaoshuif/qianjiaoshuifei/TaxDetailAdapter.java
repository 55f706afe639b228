/*
 * Adapter over a list of TaxItem that builds one detail row per item, showing the name, the amount
 * with a 元 suffix, the start and end dates and the code. getView inflates a row when it gets no
 * view to reuse and caches the row's text views in a DetailViewHolder tag. BankVoucherAdapter
 * calls getView with a null convertView for each item, so there each call inflates a new row.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;

import platform.window.activity.bean.TaxItem;

public class TaxDetailAdapter extends BaseAdapter {
    Context context;
    /**
     * The constructor replaces this empty list with the one passed in, so a null argument makes
     * getCount throw.
     */
    ArrayList<TaxItem> details = new ArrayList<>();

    public TaxDetailAdapter(Context context, ArrayList<TaxItem> details){
        this.context = context;
        this.details = details;
    }

    public TaxItem getDetail(int position) {
        return details.get(position);
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int i) {
        return getDetail(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just positions.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // This holder is only used for a new row; a reused row swaps in the one saved in its tag.
        DetailViewHolder holder = new DetailViewHolder();
        TaxItem item = getDetail( i);
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.shixbl_qianjsfhj_djpz_listview_item_in,null);
            holder.nameText = (TextView) convertView.findViewById(R.id.qsfhj_djpz_item_in_tv_zspmmc);
            holder.amountText = (TextView)convertView.findViewById(R.id.qsfhj_djpz_item_in_tv_je);
            holder.startDateText = (TextView)convertView.findViewById(R.id.qsfhj_djpz_item_in_tv_rqq);
            holder.endDateText = (TextView)convertView.findViewById(R.id.qsfhj_djpz_item_in_tv_rqz);
            holder.taxTypeText = (TextView)convertView.findViewById(R.id.qsfhj_djpz_item_in_tv_zl);
            convertView.setTag(holder);
        }else{
            holder =(DetailViewHolder) convertView.getTag();
        }
        holder.nameText.setText(item.getName());
        // The amount is followed by 元, so an amount of 12.5 shows as 12.5元.
        holder.amountText.setText(item.getAmount()+"元");
        holder.startDateText.setText(item.getStartDate());
        holder.endDateText.setText(item.getEndDate());
        holder.taxTypeText.setText(item.getCode());
        return convertView;
    }

    class DetailViewHolder{
        TextView nameText;
        TextView amountText;
        TextView startDateText;
        TextView endDateText;
        TextView taxTypeText;
    }
}
