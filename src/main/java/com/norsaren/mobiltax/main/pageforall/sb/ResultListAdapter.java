/*
 * Binds each ReportItem of a list to a row that shows its label and value, reusing recycled row
 * views. The list and the context come from RefreshAdapter, which this class passes them to.
 */
package com.norsaren.mobiltax.main.pageforall.sb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportItem;
import platform.component.listrefresh.RefreshAdapter;

import java.util.List;

public class ResultListAdapter extends RefreshAdapter {

	/**
	 * The list is expected to hold ReportItem objects, because getItemView casts each entry.
	 */
	public ResultListAdapter(List list, Context context) {
		super(list, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {

		ReportItem bean = (ReportItem) this.getItem(position);
		ViewHolder holder = null;
		// A row is inflated only when there is no recycled view to reuse, and its holder is stored
		// as the tag so later calls skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_sucsess_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.main_sucsess_item_item1);
			holder.valueView = (TextView) convertView
					.findViewById(R.id.main_sucsess_item_item2);
			convertView.setTag(holder);
		} else {
			// A recycled view always carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(bean.getLabel());
		holder.valueView.setText(bean.getValue());

		return convertView;
	}

	/**
	 * Caches the two text views of one row so they are looked up once per inflated view.
	 */
	class ViewHolder {
		TextView titleView;
		TextView valueView;
	}

}
