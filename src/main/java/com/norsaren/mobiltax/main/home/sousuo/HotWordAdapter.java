/*
 * Adapts a list of SearchTerm objects to grid cells, each showing one term's text. The list is
 * held by reference, so the owner fills it and then calls notifyDataSetChanged to redraw.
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

public class HotWordAdapter extends BaseAdapter {
    Context context;
    ArrayList<SearchTerm> words;
    public HotWordAdapter(Context context, ArrayList<SearchTerm> words) {
        this.context = context;
        this.words = words;
    }
    public SearchTerm getTerm(int position) {
        return words.get(position);
    }
    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return getTerm(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.sousuo_gridview_item, null);
        TextView textView = (TextView) view.findViewById(R.id.sousuo_gd_item_tv);
        textView.setText(words.get(position).getText());
        return view;
    }
}
