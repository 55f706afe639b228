/*
 * Shows a list of NoticeType entries as single-line rows that carry only each type's name. It
 * reuses row views through a holder kept in the view's tag. Unlike the notice list adapters it is
 * built without a list view, and the application argument is ignored.
 */
package com.norsaren.mobiltax.main.nsfw.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

import platform.app.IApplication;
import platform.component.listrefresh.RefreshAdapter;

public class NoticeTypeListAdapter extends RefreshAdapter {

	public NoticeTypeListAdapter(List<NoticeType> list, IApplication application, Context context) {
		super(list, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// The backing list is declared as List<NoticeType>, so this cast matches what the
		// constructor takes.
		final NoticeType one = (NoticeType) getItem(position);
		
        //定义布局对象 -- 性能优化 
		ViewHolder holder;
		// A row is inflated only when no view is handed back for reuse; otherwise the name view
		// comes from the holder in the tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.notice_type_listview_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(one.getName());

		return convertView;
	}
	
	//优化类
	class ViewHolder {
	    TextView nameView;
	}

}
