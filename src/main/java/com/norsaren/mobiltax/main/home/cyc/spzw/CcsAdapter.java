/*
 * Feeds a ListView with CcsItem rows from a shared list. getCount and getItem read that list by
 * position. getView inflates a three-column row and copies the item's name, tax basis and amount
 * into it.
 */
package com.norsaren.mobiltax.main.home.cyc.spzw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

public class CcsAdapter extends BaseAdapter {
	Context context;
	List<CcsItem> items;

	public CcsAdapter(Context context, List<CcsItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Typed lookup used by both getItem and getView; a position outside 0..size-1 throws
	 * IndexOutOfBoundsException from the list.
	 */
	public CcsItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id only matches the same item while the list
		// order stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CcsItem item = getItemAt(position);
		// Every call builds a new holder and inflates a new row, replacing the passed convertView
		// rather than filling it again.
		CcsViewHolder holder = new CcsViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.cyc_spzw_mx_ccs_item,
				null);
		holder.nameView = (TextView) convertView.findViewById(R.id.spxxcx_mx_ccs_zspm);
		holder.taxBasisView = (TextView) convertView.findViewById(R.id.spxxcx_mx_ccs_jsyj);
		holder.amountView = (TextView) convertView.findViewById(R.id.spxxcx_mx_ccs_sjje);
		
		holder.nameView.setText(item.itemName);
		holder.taxBasisView.setText(item.taxBasis);
		holder.amountView.setText(item.amount);
		
		return convertView;
	}
	/**
	 * Groups the three row TextViews that getView looks up before setting their text.
	 */
	class CcsViewHolder {
		TextView nameView;
		TextView taxBasisView;
		TextView amountView;
	}
}
