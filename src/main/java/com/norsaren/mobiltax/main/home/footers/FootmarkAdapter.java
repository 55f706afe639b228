/*
 * Binds footprint records (ZjGrxxBean) to list rows using two layouts, an annual-report row when
 * the business type is "年度报告" and a detailed row otherwise. getItemViewType and getItemView both
 * test that same string, so a recycled view always carries the holder fields its layout filled.
 * Tapping an annual-report row opens a web page with the user's tax report, and tapping any other
 * row opens MainFooterInfoActivity with the record's fields as extras.
 */
package com.norsaren.mobiltax.main.home.footers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.ZjGrxxBean;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.window.BaseFragmentActivity;
import platform.window.activity.WebViewInfoActivity;

public class FootmarkAdapter extends RefreshAdapter {
    class FootmarkHolder {
        TextView companyName, paymentTime, businessType, title, taxPeriod;
        ImageView icon;
        TextView reportTime; /*用于年度报告的时间*/
    }

    public FootmarkAdapter(List<ZjGrxxBean> itemList, Context context) {
        super(itemList, context);
    }

    // The two row layouts are kept apart, so a recycled row always has the holder its type needs.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the annual-report layout and 0 the detailed one, so every value stays below
        // the count of 2 given above.
        return ((ZjGrxxBean) getItem(position)).getYwlx().equals("年度报告") ? 1 : 0;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        FootmarkHolder holder;
        final ZjGrxxBean item = (ZjGrxxBean) getItem(position);


        // A new row inflates the layout matching the item's type and looks up only that layout's
        // views, so in an annual-report holder the detail fields stay null, and in a detailed
        // holder reportTime stays null.
        if (convertView == null) {
            holder = new FootmarkHolder();

            /*根据业务类型判断加载哪一种布局以及哪些数据*/
            if (item.getYwlx().equals("年度报告")) {
                convertView = LayoutInflater.from(context).inflate(R.layout.home_footmark_taxreport, null);
                holder.reportTime = (TextView) convertView.findViewById(R.id.home_taxreport_jfsj);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.home_footmark, null);
                holder.paymentTime = (TextView) convertView.findViewById(R.id.home_footmark_item_jfsj);
                holder.businessType = (TextView) convertView.findViewById(R.id.home_footmark_item_ywlx);
                holder.taxPeriod = (TextView) convertView.findViewById(R.id.home_footmark_item_skssq);
                holder.title = (TextView) convertView.findViewById(R.id.home_footmark_item_bt);
                holder.icon = (ImageView) convertView.findViewById(R.id.home_footmark_item_icon);
                holder.companyName = (TextView) convertView.findViewById(R.id.home_footmark_item_qymc);
            }

            convertView.setTag(holder);
        } else {
            holder = (FootmarkHolder) convertView.getTag();
        }
        // The same business-type test picks which holder fields to fill, and it matches the
        // recycled view's layout only because getItemViewType uses this test too.
        if (item.getYwlx().equals("年度报告")) {
            holder.reportTime.setText(item.getJfsj());
            // A fresh listener is set on every bind, so a recycled row opens the item it now
            // shows, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewInfoActivity.class);
                    // context must be a BaseFragmentActivity for this cast; the token from its app
                    // state is appended as the djxh query value, and the page content joins the
                    // item's skssq with the user's real name.
                    intent.putExtra("url", "https://service.example/wbfw/dzswj/nsrxx/zrrxx/report?djxh=" + ((BaseFragmentActivity) context).application.getAppState().getToken());
                    intent.putExtra("title", "税务报告");
                    intent.putExtra("content", item.getSkssq() + ((BaseFragmentActivity) context).application.getAppState().getRealName() + " 的税务报告");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.companyName.setText(item.getNsrmc());
            holder.paymentTime.setText(item.getJfsj());
            holder.businessType.setText(item.getYwlx());
            holder.taxPeriod.setText(item.getSkssq());
            holder.title.setText(item.getBt());
            int imgId;
            // Picks the row icon from the permission id, e.g. app.nsr.sxbl.ccsjs gives
            // home_footmark_ccs; ids not listed, such as app.nsr.sscx.sbfcx, fall through to
            // home_footmark_gs just as gscx does.
            switch (item.getPermissionid()) {
                case "app.nsr.sscx.sbjsjl":
                    imgId = R.drawable.home_footmark_sb;
                    break;
                case "app.nsr.sxbl.qjsfhj":
                    imgId = R.drawable.home_footmark_js;
                    break;
                case "app.nsr.sxbl.ccsjs":
                    imgId = R.drawable.home_footmark_ccs;
                    break;
                case "app.nsr.sxbl.sbfjn":
                    imgId = R.drawable.home_footmark_shebao;
                    break;
                case "app.nsr.sscx.gscx":
                    imgId = R.drawable.home_footmark_gs;
                    break;
                default:
                    // 默认使用gs图标
                    imgId = R.drawable.home_footmark_gs;
                    break;
            }

            holder.icon.setImageDrawable(context.getResources().getDrawable(imgId));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These extra keys are the ones MainFooterInfoActivity.onCreate reads; there
                    // permissionid picks the page layout, and date carries skssq, which that page
                    // splits on a full-width colon.
                    Intent intent = new Intent(context, MainFooterInfoActivity.class);
                    intent.putExtra("skssqq", item.getSkssqq());
                    intent.putExtra("skssqz", item.getSkssqz());
                    intent.putExtra("yzpzxh", item.getYzpzxh());
                    intent.putExtra("nsrsbh", item.getNsrsbh());
                    intent.putExtra("date", item.getSkssq());
                    intent.putExtra("nsrmc", item.getNsrmc());
                    intent.putExtra("djxh", item.getDjxh());
                    intent.putExtra("permissionid", item.getPermissionid());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
