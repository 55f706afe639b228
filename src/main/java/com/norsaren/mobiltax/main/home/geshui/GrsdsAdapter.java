/*
 * Binds GrsdsItem rows to a list layout with three text fields for the RefreshAdapter-based list
 * that MainGrsdsActivity fills.
 */
package com.norsaren.mobiltax.main.home.geshui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;

public class GrsdsAdapter extends RefreshAdapter {

	public GrsdsAdapter(List<GrsdsItem> data, Context context) {
		super(data, context);

	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		GrsdsItem grsds = (GrsdsItem) getItem(position);
		// A new holder and a newly inflated row are made on every call, and convertView is
		// ignored, so no row view is reused.
		GrsdsViewHolder viewHolder = new GrsdsViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater
				.inflate(R.layout.shescxl_gersds_item_textview, null);
		viewHolder.periodView = (TextView) convertView.findViewById(R.id.gersds_tv_skssq);
		viewHolder.amountView = (TextView) convertView.findViewById(R.id.gersds_tv_se);
		viewHolder.itemView = (TextView) convertView.findViewById(R.id.gersds_tv_zspm);
		viewHolder.periodView.setText(grsds.getPeriod());
		viewHolder.amountView.setText(grsds.getAmount());
		viewHolder.itemView.setText(grsds.getItemName());
		return convertView;
	}

	/**
	 * Only groups the three lookups within one call; it is never stored on the view as a tag.
	 */
	class GrsdsViewHolder {
		TextView periodView;
		TextView amountView;
		TextView itemView;
	}
}
