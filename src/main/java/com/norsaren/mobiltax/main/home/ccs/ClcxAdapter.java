/*
 * Builds the rows of a list of vehicle records, with one CarTaxResult.ClxxBean per row and four of
 * its fields shown. Each row view is inflated once and paired with a ClcxViewHolder stored as its
 * tag. When the list hands the same view back, the holder is reused and only the text is set again
 * on each call.
 */
package com.norsaren.mobiltax.main.home.ccs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.CarTaxResult;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;

/**
 * 车船税车辆信息查询结果的列表适配器
 */
public class ClcxAdapter extends RefreshAdapter
{
    public ClcxAdapter(List<CarTaxResult.ClxxBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        CarTaxResult.ClxxBean clxxBean = (CarTaxResult.ClxxBean) getItem(i);

        //view holder模式
        ClcxViewHolder clcxViewHolder;
        // A null view means no recycled row is available. Otherwise the view's tag is the holder
        // created for it in the branch above.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.clcx_item_new, null);
            clcxViewHolder = new ClcxViewHolder(view);
            view.setTag(clcxViewHolder);
        }
        else {
            clcxViewHolder = (ClcxViewHolder) view.getTag();
        }

        //绑定数据
        clcxViewHolder.plateView.setText(clxxBean.getClpzh());
        clcxViewHolder.yearView.setText(clxxBean.getSbnd());
        clcxViewHolder.typeView.setText(clxxBean.getClsbdm());
        // Only the exact string "Y" shows 已缴纳. Null, "y" or any other value shows 未缴纳.
        clcxViewHolder.paidView.setText("Y".equals(clxxBean.getSfysbFlag()) ? "已缴纳" : "未缴纳");

        return view;
    }

    static class ClcxViewHolder
    {
        TextView plateView;
        TextView yearView;
        TextView typeView;
        TextView paidView;

        ClcxViewHolder(View view) {
            plateView = view.findViewById(R.id.tv_clcx_clpzh);
            yearView = view.findViewById(R.id.tv_clcx_sbnd);
            typeView = view.findViewById(R.id.tv_clcx_clsbdm);
            paidView = view.findViewById(R.id.tv_clcx_sfysbFlag);
        }
    }
}
