/*
 * Turns a list of SbjbjgBean items into rows that each show the bean's getSbbm and getSbjbjgMc
 * values in two text views, reusing the lookups through a holder stored on a recycled view.
 */
package com.norsaren.mobiltax.main.home.cyc.csb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.SbjbjgBean;

import java.util.List;

public class InsuranceDetailAdapter extends BaseAdapter {
    List<SbjbjgBean> details;
    Context context;

    /**
     * The list is kept by reference and read on every call, so getCount and getView show whatever
     * it holds at that moment.
     */
    public InsuranceDetailAdapter(List<SbjbjgBean> details, Context context) {
        this.details = details;
        this.context = context;
    }

    public SbjbjgBean getDetail(int position) {
        return details.get(position);
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SbjbjgBean sbjbjgBean = getDetail(position);
        DetailViewHolder holder = null;
        if (convertView == null) {
            holder = new DetailViewHolder();
            // Inflated with a null parent, so the layout attributes on the row's root are not
            // applied; callers that add the row to a container set layout params themselves.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_cyc_csb_itme_in, null);
            holder.declarationNoText = (TextView) convertView.findViewById(R.id.home_cyc_csb_sbbh);
            holder.agencyText = (TextView) convertView.findViewById(R.id.home_cyc_csb_jbjg);
            // The holder is stored as the view's tag so that a recycled convertView skips the
            // findViewById lookups in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        holder.declarationNoText.setText(sbjbjgBean.getSbbm());
        holder.agencyText.setText(sbjbjgBean.getSbjbjgMc());
        return convertView;
    }

    class DetailViewHolder {
        TextView declarationNoText;
        TextView agencyText;
    }
}
