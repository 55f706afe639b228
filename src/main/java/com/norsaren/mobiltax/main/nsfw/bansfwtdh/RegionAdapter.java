/*
 * Grid adapter over a list of CityInfo that shows each entry's city name in an inflated row. The
 * list is held by reference, so the owner can append to it and call notifyDataSetChanged to
 * refresh the grid. Item ids are positions.
 */
package com.norsaren.mobiltax.main.nsfw.bansfwtdh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter {

    Context context;

    /**
     * The initial empty list is replaced by the constructor's argument, so the caller's list is
     * the one displayed.
     */
    ArrayList<CityInfo> regions = new ArrayList<>();

    public RegionAdapter(Context context,ArrayList<CityInfo> regions){
        this.context = context;

        this.regions = regions;
    }

    public CityInfo getRegion(int position){
        return regions.get(position);
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return getRegion(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call and ignores convertView.
        convertView = LayoutInflater.from(context).inflate(R.layout.nasfw_bans_zjrs_item,null);

        TextView cityNameView = (TextView) convertView.findViewById(R.id.zirs_tv);

        cityNameView.setText(regions.get(position).getCityName());

        return convertView;
    }

}
