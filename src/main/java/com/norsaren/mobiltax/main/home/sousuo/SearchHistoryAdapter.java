/*
 * Adapts search history terms to single-line list rows, each showing one term's text. The
 * constructor replaces the initial empty list with the caller's list, so items the activity adds
 * appear after notifyDataSetChanged.
 */
package com.norsaren.mobiltax.main.home.sousuo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {
    Context context;
    ArrayList<SearchTerm> terms = new ArrayList<>();
    public SearchHistoryAdapter(Context context, ArrayList<SearchTerm> terms) {
        this.context = context;
        this.terms = terms;
    }
    /**
     * Throws IndexOutOfBoundsException for a position outside the list; the activity's item click
     * handler uses it to read the tapped term.
     */
    public SearchTerm getTerm(int i) {
        return terms.get(i);
    }
    @Override
    public int getCount() {
        return terms.size();
    }

    @Override
    public Object getItem(int position) {
        return getTerm(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.lslv_item, null);
        TextView textView = (TextView) view.findViewById(R.id.ls_tv);
        textView.setText(terms.get(position).getText());
        return view;
    }
}
