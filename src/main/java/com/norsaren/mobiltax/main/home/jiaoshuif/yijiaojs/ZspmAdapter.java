/*
 * A BaseAdapter that shows each ZspmItem as a row with its name and amount, using the yy_lv_item
 * layout.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;

public class ZspmAdapter extends BaseAdapter {

	Context context;
	/**
	 * The constructor replaces this empty list with its argument, so the adapter shows the
	 * caller's list and sees later changes to it once notified.
	 */
	ArrayList<ZspmItem> items = new ArrayList<>();

	public ZspmAdapter(Context context, ArrayList<ZspmItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids do not stay attached to items when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, and convertView is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.yy_lv_item,
				null);
		TextView name = (TextView) view.findViewById(R.id.tv);
		TextView amount = (TextView) view.findViewById(R.id.zs);
		name.setText(items.get(position).getName());
		amount.setText(items.get(position).getAmount());
		return view;
	}
}
