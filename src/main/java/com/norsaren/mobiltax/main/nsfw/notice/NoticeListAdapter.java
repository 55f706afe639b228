/*
 * Binds NoticeItem rows to the shared notice list layout, with the date and title in their text
 * views and the read flag setting the title colour. Views are recycled with a holder kept in the
 * view's tag. The application argument is accepted but never kept.
 */
package com.norsaren.mobiltax.main.nsfw.notice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

import platform.app.IApplication;
import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;

public class NoticeListAdapter extends RefreshAdapter {

	public NoticeListAdapter(List<NoticeItem> list, IApplication application, Context context, IListView listView) {
		super(list, context, listView);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// The list passed to the constructor must hold NoticeItem objects, or this cast fails.
		final NoticeItem one = (NoticeItem) getItem(position);
		
        //定义布局对象 -- 性能优化 
		ViewHolder holder;
		// A row is inflated and its two text views are looked up only once; recycled rows get
		// their holder back from the tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.nasfw_notice_main_listview_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.nasfw_notice_main_listview_item_tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.dateView.setText(one.getDate());
		holder.titleView.setText(one.getTitle());
		
		String flag = one.getFlag();
		// Flag "0" gives a black title and any other non-empty flag gives dark grey. A null or
		// empty flag skips the colour change, so a reused row keeps its earlier colour.
		if(flag!=null && !flag.isEmpty()){
			if(flag.equals("0")){
				holder.titleView.setTextColor(Color.BLACK);
			}else{
				holder.titleView.setTextColor(Color.DKGRAY);
			}
		}

		return convertView;
	}
	
	//优化类
	class ViewHolder {
	    TextView titleView;
	    TextView dateView;
	}

}
