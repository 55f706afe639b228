/*
 * Renders each company as a list row showing the company's nsrmc, and makes both the name text and
 * the check text open MyCompanyActivity. The two click listeners build identical intents from the
 * CompanyInfo of that row, so the receiving screen gets the same extras whichever view is tapped.
 * The data list is handed to RefreshAdapter through the constructor, and MainCompanyMoreActivty
 * later appends to that same list object before calling notifyDataSetChanged.
 */
package com.norsaren.mobiltax.main.home.wdqygd;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.CompanyInfo;
import com.norsaren.mobiltax.main.home.comcenter.MyCompanyActivity;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;

public class CompanyListAdapter extends RefreshAdapter {

    public CompanyListAdapter(List<CompanyInfo> data, Context context) {
        super(data, context);
    }

    @Override
    public View getItemView(int position, View view, ViewGroup viewGroup) {
        // The item is cast to CompanyInfo, so the list given to the constructor must hold only
        // CompanyInfo objects. Making it final lets both listeners read this row's company when
        // clicked, not whatever row is bound later.
        final CompanyInfo company = (CompanyInfo) getItem(position);
        CompanyViewHolder holder = new CompanyViewHolder();
        // A new row is inflated on every call and the incoming view is not reused, so the holder
        // only groups the two TextViews for this call.
        view = LayoutInflater.from(context).inflate(R.layout.cyc_companymore_list_item, null);
        holder.nameView = (TextView) view.findViewById(R.id.home_wdqy_gd_mc_item);
        holder.checkView=(TextView)view.findViewById(R.id.home_wdqy_gd_ck_item);

        holder.nameView.setText(company.getNsrmc());

        holder.nameView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, MyCompanyActivity.class);
                String djxh = company.getDjxh();
                String nsrsbh = company.getNsrsbh();
                String nsrmc = company.getNsrmc();
                boolean isDh = company.isDh();
                int rylxDm=company.getRylxDm();


                it.putExtra("djxh", djxh);
                it.putExtra("nsrsbh", nsrsbh);
                it.putExtra("nsrmc", nsrmc);
                // The key is lowercase "isdh" while "rylxDm" keeps its mixed case, and the value
                // comes from isDh(). MyCompanyActivity must read these exact key strings.
                it.putExtra("isdh", isDh);
                it.putExtra("rylxDm", rylxDm);

                context.startActivity(it);
            }
        });

        holder.checkView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, MyCompanyActivity.class);
                String djxh = company.getDjxh();
                String nsrsbh = company.getNsrsbh();
                String nsrmc = company.getNsrmc();
                boolean isDh = company.isDh();
                int rylxDm = company.getRylxDm();

                it.putExtra("djxh", djxh);
                it.putExtra("nsrsbh", nsrsbh);
                it.putExtra("nsrmc", nsrmc);
                it.putExtra("isdh", isDh);
                it.putExtra("rylxDm", rylxDm);

                context.startActivity(it);
            }

        });

        return view;
    }

    class CompanyViewHolder {
        TextView nameView;
        TextView checkView;
    }
}
