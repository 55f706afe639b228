/*
 * Builds the rows of a list of payment records, one CarTaxResult.CljfxxBean per row, and lets a
 * long press copy a row's details to the clipboard as text. Rows are reused through a
 * CljfxxViewHolder kept in the view's tag. Each call sets the text, the visibility of two optional
 * sections and the long-press listener again, so a recycled row carries no state from its previous
 * item. The zsfs value "2" decides both what the row shows and what the copied text includes.
 */
package com.norsaren.mobiltax.main.home.ccs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.CarTaxResult;
import com.norsaren.mobiltax.util.CommonUtils;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.util.ToastUtils;

/**
 * 车船税缴费信息查询结果的列表适配器
 */
public class CljfxxAdapter extends RefreshAdapter
{
    public CljfxxAdapter(List<CarTaxResult.CljfxxBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        final CarTaxResult.CljfxxBean item = (CarTaxResult.CljfxxBean) getItem(i);

        CljfxxViewHolder cljfxxViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.clcx_info_item, null);
            cljfxxViewHolder = new CljfxxViewHolder(view);
            view.setTag(cljfxxViewHolder);
        }
        else {
            cljfxxViewHolder = (CljfxxViewHolder) view.getTag();
        }

        //赋值
        cljfxxViewHolder.item = item;
        // When getClpzhm is null or empty, the row shows getClsbdh instead, so the same view
        // displays whichever identifier exists.
        if (TextUtils.isEmpty(item.getClpzhm())) {
            cljfxxViewHolder.plateView.setText(item.getClsbdh());
        }
        else {
            cljfxxViewHolder.plateView.setText(item.getClpzhm());
        }
        cljfxxViewHolder.sbsjView.setText(item.getSbsj());
        cljfxxViewHolder.sbfsView.setText(item.getSbfs());
        // Concatenating with "" passes text to setText whatever type getSjje returns. For example,
        // a value of 120.5 shows as "120.5".
        cljfxxViewHolder.sjjeView.setText(item.getSjje() + "");
        cljfxxViewHolder.sbndView.setText(item.getSbnd());
        cljfxxViewHolder.swjgView.setText(item.getSwjg());
        cljfxxViewHolder.dzsphmView.setText(item.getDzsphm());

        //征收方式为2时才显示税务机关和电子税票号码
        if ("2".equals(item.getZsfs())) {
            // Both branches must set visibility, because a recycled row may still carry GONE or
            // VISIBLE from the item it showed before.
            cljfxxViewHolder.swjgLayout.setVisibility(View.VISIBLE);
            cljfxxViewHolder.dzsphmLayout.setVisibility(View.VISIBLE);
        }
        else {
            cljfxxViewHolder.swjgLayout.setVisibility(View.GONE);
            cljfxxViewHolder.dzsphmLayout.setVisibility(View.GONE);
        }

        //长按复制条目
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Lines are appended in a fixed order: identifier, year, date, amount, then ticket
                // number and office only when zsfs is "2", then payment method. For example, zsfs
                // "1" gives five lines and zsfs "2" gives seven. With clpzhm empty and clsbdh
                // "ABC", the first line reads 车架号：ABC.
                StringBuffer buffer = new StringBuffer();

                //车辆识别号码或车牌号
                String plateName =
                        TextUtils.isEmpty(item.getClpzhm()) ? ("车架号：" + item.getClsbdh())
                                : ("车牌号：" + item.getClpzhm());

                buffer.append(plateName);
                buffer.append("\n缴纳年度：" + item.getSbnd());
                buffer.append("\n缴纳日期：" + item.getSbsj());
                buffer.append("\n实缴金额：" + item.getSjje());

                //征收方式为2时附加税票号和税务机关
                if ("2".equals(item.getZsfs())) {
                    buffer.append("\n电子税票号：" + item.getDzsphm());
                    buffer.append("\n税务机关：" + item.getSwjg());
                }

                //缴费方式
                buffer.append("\n缴费方式：" + item.getSbfs());

                //copy
                CommonUtils.copyToClipboard(context, buffer.toString());

                //message
                ToastUtils.showToast(context, "复制成功！", Toast.LENGTH_SHORT).release();

                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });

        return view;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated. swjgLayout and dzsphmLayout
     * are the containers shown or hidden as a whole, not the text views inside them.
     */
    static class CljfxxViewHolder
    {
        //bind
        TextView plateView;
        TextView sbsjView;
        TextView sbfsView;
        TextView sjjeView;
        TextView sbndView;
        TextView swjgView;
        TextView dzsphmView;
        ViewGroup swjgLayout;
        ViewGroup dzsphmLayout;
        //dummy
        CarTaxResult.CljfxxBean item;

        CljfxxViewHolder(View view) {
            plateView = view.findViewById(R.id.tv_clcx_info_clpzhm);
            sbsjView = view.findViewById(R.id.tv_clcx_info_sbsj);
            sbfsView = view.findViewById(R.id.tv_clcx_info_sbfs);
            sjjeView = view.findViewById(R.id.tv_clcx_info_sjje);
            sbndView = view.findViewById(R.id.tv_clcx_info_sbnd);
            swjgView = view.findViewById(R.id.tv_clcx_info_swjg);
            dzsphmView = view.findViewById(R.id.tv_clcx_info_dzsphm);
            swjgLayout = view.findViewById(R.id.tv_clcx_info_swjg_ll);
            dzsphmLayout = view.findViewById(R.id.tv_clcx_info_dzsphm_ll);
        }
    }
}
