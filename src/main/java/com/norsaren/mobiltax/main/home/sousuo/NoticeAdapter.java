/*
 * Binds SearchResult items to list rows that show a title and an update date, and colors the title
 * by the item's status. It plugs into RefreshAdapter by overriding getItemView and reuses rows
 * through a holder kept in each row's tag.
 */
package com.norsaren.mobiltax.main.home.sousuo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;

public class NoticeAdapter extends RefreshAdapter {
	public NoticeAdapter(List listData, Context context,
			IListView listView) {
		super(listData, context, listView);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// The cast holds only while the list passed to the constructor contains SearchResult
		// objects.
		SearchResult item = (SearchResult) getItem(position);

		NoticeViewHolder notice;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.nasfw_notice_main_listview_item, null);
			notice = new NoticeViewHolder();
			notice.titleView = (TextView) convertView
					.findViewById(R.id.nasfw_notice_main_listview_item_tv_title);
			notice.dateView = (TextView) convertView
					.findViewById(R.id.nasfw_notice_main_listview_item_tv_date);
			convertView.setTag(notice);
		} else {
			notice = (NoticeViewHolder) convertView.getTag();
		}

		notice.dateView.setText(item.getUpdateDate());
		notice.titleView.setText(item.getTitle());
		
		// status "0" shows the title in black, any other status in dark gray
		String awStatus = item.getStatus();
		// A null or empty status skips both branches, so this row's title color is not set here.
		if (awStatus != null && !awStatus.isEmpty()) {
			if(awStatus.equals("0")){
				notice.titleView.setTextColor(Color.BLACK);
			} else {
				notice.titleView.setTextColor(Color.DKGRAY);
			}
		}

		return convertView;
	}

	/**
	 * Kept as the row view's tag so recycled rows skip the view lookups.
	 */
	class NoticeViewHolder {
		TextView dateView;
		TextView titleView;
	}

}
