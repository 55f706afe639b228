/*
 * Adapts a list of Institution records into rows, each showing one institution's code and name.
 */
package com.norsaren.mobiltax.main.home.comcenter.qysbcx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

/**
 * Positions index straight into the list and getItemId returns the position itself, so ids follow
 * list order rather than the institution.
 */
public class InstitutionAdapter extends BaseAdapter{

    Context context;
    List<Institution> institutions;

    public InstitutionAdapter(Context context, List<Institution> institutions) {
        this.context = context;
        this.institutions = institutions;
    }

    public Institution getInstitution(int position) {
        return institutions.get(position);
    }

    @Override
    public int getCount() {
        return institutions.size();
    }

    @Override
    public Object getItem(int position) {
        return getInstitution(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and never uses convertView or parent, which lets
        // PaymentListAdapter call it with nulls to build static child views. The holder is only a
        // local grouping and is not attached to the row.
        Institution institution = getInstitution(position);
        InstitutionViewHolder holder = new InstitutionViewHolder();
        convertView = LayoutInflater.from(context).inflate(
                R.layout.qy_sy_cx_sb_list_item_in, null);
        holder.codeText = (TextView) convertView
                .findViewById(R.id.qysy_csb_sbbh_qy);
        holder.nameText = (TextView) convertView
                .findViewById(R.id.qysy_csb_jbjg_qy);
       holder.codeText.setText(institution.getCode());
        holder.nameText.setText(institution.getName());
        return convertView;
    }

    class InstitutionViewHolder {
        TextView codeText;
        TextView nameText;
    }
}
