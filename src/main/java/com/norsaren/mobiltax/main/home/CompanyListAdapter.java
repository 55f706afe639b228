/*
 * Turns a list of CompanyInfo into rows for the home screen's company list, showing each entry's
 * nsrmc. Tapping a row opens MyCompanyActivity. The entry's djxh, nsrsbh, nsrmc, isdh and rylxDm
 * travel as intent extras, so that activity gets its company context entirely from this click.
 */
package com.norsaren.mobiltax.main.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.comcenter.MyCompanyActivity;
import platform.component.listrefresh.RefreshAdapter;

import java.util.List;

/**
 * 类功能描述：主界面我的企业的adapter
 */
public class CompanyListAdapter extends RefreshAdapter {
    public CompanyListAdapter(List<CompanyInfo> data, Context context) {
        super(data, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the parent holding the List<CompanyInfo> given to the constructor.
        final CompanyInfo info = (CompanyInfo) getItem(position);
        CompanyItemHolder holder = new CompanyItemHolder();
        // Each call inflates a fresh row, so the passed-in convertView is never reused and the
        // holder is not stored as a tag.
        convertView = LayoutInflater.from(context).inflate(R.layout.fragment_home_mylist_item, null);
        holder.nsrmcText = (TextView) convertView.findViewById(R.id.home_nsrmc_item);
        holder.checkText = (TextView) convertView.findViewById(R.id.home_nsrmc_ck);
        holder.nsrmcText.setText(info.getNsrmc());
        // The listener captures this row's final info, so a tap sends the entry that was bound at
        // creation time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyCompanyActivity.class);
                String djxh = info.getDjxh();
                String nsrsbh = info.getNsrsbh();
                String nsrmc = info.getNsrmc();
                boolean isdh = info.isDh();

                intent.putExtra("djxh", djxh);
                intent.putExtra("nsrsbh", nsrsbh);
                intent.putExtra("nsrmc", nsrmc);
                intent.putExtra("isdh", isdh);
                // The extra keys match the field names, with rylxDm sent as an int and isdh as a
                // boolean.
                intent.putExtra("rylxDm", info.getRylxDm());

                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class CompanyItemHolder {
        TextView nsrmcText;
        TextView checkText;
    }
}
