/*
 * Builds each payment record row for a RefreshAdapter. A row shows three amounts and a month
 * caption from a SbfjfzmxxBean and fills a container with one sub-row per SbjbjgBean through
 * InsuranceDetailAdapter. It also wires a header that shows or hides the detail section and swaps
 * its arrow icon. Each row's holder is local to the call and reached by the click listener, not
 * stored on the view.
 */
package com.norsaren.mobiltax.main.home.cyc.csb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.SbfjfzmxxBean;
import com.norsaren.mobiltax.bean.SbjbjgBean;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;

public class PaymentRecordAdapter extends RefreshAdapter {

    public PaymentRecordAdapter(List data, Context context) {
        super(data, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        final SbfjfzmxxBean sbfjfzmxxBean = (SbfjfzmxxBean) getItem(position);
        // A new holder and view are made on every call and convertView is not used, so the agency
        // container always starts empty and sub-rows are never appended twice.
        final RecordViewHolder holder = new RecordViewHolder();

        View view = LayoutInflater.from(context).inflate(R.layout.home_cyc_csb_item, null);

        holder.medicalText = (TextView) view.findViewById(R.id.home_cyc_csb_yiliaobx);
        holder.pensionText = (TextView) view.findViewById(R.id.home_cyc_csb_yanglaobx);
        holder.paidTotalText = (TextView) view.findViewById(R.id.home_cyc_csb_jiaofeihej);
        holder.declarationNoText = (TextView) view.findViewById(R.id.home_cyc_csb_sbbh);
        holder.agencyText = (TextView) view.findViewById(R.id.home_cyc_csb_jbjg);
        holder.paymentDetailText = (TextView) view.findViewById(R.id.home_cyc_csb_jfxq);
        holder.detailLayout = (LinearLayout) view.findViewById(R.id.home_cyc_csb_gone);
        holder.toggleLayout = (LinearLayout) view.findViewById(R.id.home_cyc_csb_layout_img);
        holder.arrowImage = (ImageView) view.findViewById(R.id.image_xz);
        holder.agencyContainer = (LinearLayout) view.findViewById(R.id.list_sbcx_jbjg_1);

        // Amounts go through Double before display, so an amount of 120 shows as "120.0".
        holder.medicalText.setText(Double.valueOf(sbfjfzmxxBean.getYilje()).toString());
        holder.pensionText.setText(Double.valueOf(sbfjfzmxxBean.getYanglje()).toString());
        holder.paidTotalText.setText(Double.valueOf(sbfjfzmxxBean.getHjje()).toString());
        holder.paymentDetailText.setText(sbfjfzmxxBean.getYfny() + "的缴费详情");

        List<SbjbjgBean> sbjbjgBeanList = sbfjfzmxxBean.getSbjbjgBean();
        // InsuranceDetailAdapter serves only as a row factory here; the container is a
        // LinearLayout, so every sub-row is built at once rather than on scroll.
        InsuranceDetailAdapter sbjbjgBeanAdapter = new InsuranceDetailAdapter(sbjbjgBeanList, context);

        for (int i = 0; i < sbjbjgBeanAdapter.getCount(); i++) {
            // A null convertView makes each call inflate a new sub-row, and a null parent matches
            // how that adapter inflates, without one.
            View view2 = sbjbjgBeanAdapter.getView(i, null, null);
            // Explicit params are needed because the sub-row was inflated without a parent and has
            // no layout params of its own; these fill the container with no margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            view2.setLayoutParams(params);
            holder.agencyContainer.addView(view2);
        }

        holder.toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing sets detailLayout to GONE with arr_up2x, and expanding sets it to
                // VISIBLE with arr_down2x.
                if (holder.detailLayout.getVisibility() == View.VISIBLE) {
                    holder.detailLayout.setVisibility(View.GONE);
                    holder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_up2x));
                } else {
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    holder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_down2x));
                }
            }
        });
        return view;
    }

    /**
     * Holds one row's views; it is never set as a tag, and the toggle listener reaches it through
     * the final local reference.
     */
    class RecordViewHolder {
        TextView paymentDetailText;
        TextView medicalText;
        TextView pensionText;
        TextView paidTotalText;
        TextView declarationNoText;
        TextView agencyText;
        LinearLayout detailLayout;
        LinearLayout toggleLayout;
        ImageView arrowImage;
        LinearLayout agencyContainer;

    }
}
