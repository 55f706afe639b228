/*
 * Renders each company of the shared list as a row showing its name and, when a row is tapped,
 * starts the screen picked by the current action code. The codes match MainCYCActivity's TYPE_
 * values because that activity passes its own type to setAction before it shows the picker dialog.
 * action is read at click time, so the last setAction call decides the target, and an unset value
 * of 0 hits the default branch and opens nothing.
 */
package com.norsaren.mobiltax.main.home.cyc;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.cyc.shenbao.MainSBXXCXActivityNew;
import com.norsaren.mobiltax.main.home.cyc.sxbljd.MainShixbljdCxActivity;
import com.norsaren.mobiltax.main.home.cyc.yingsbxx.MainYingsbxxcxActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.window.activity.WebViewInfoActivity;

public class CycItemAdapter extends RefreshAdapter {
	int action;

	public CycItemAdapter(Context context, List<CompanyInfo> list) {
		super(list, context);
	}

	/**
	 * Inflates a new row on every call without reusing convertView, so the holder only lives for
	 * this call; the ids and name are copied into locals that the click listener captures.
	 */
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		CompanyInfo companyInfo = (CompanyInfo) getItem(position);
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemview = inflater.inflate(R.layout.cyc_cdj_list_item, null);
		holder.nameView = (TextView) itemview.findViewById(R.id.cyc_cdj_item_wdgs);
		holder.nameView.setText(companyInfo.getNsrmc());

		String nsrsbh = companyInfo.getNsrsbh();
		String djxh = companyInfo.getDjxh();
		String nsrmc = companyInfo.getNsrmc();
		itemview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (action) {
				// Web targets get a title and a URL built from djxh and nsrsbh; the other cases
				// pass the two ids as extras.
				case TYPE_DJXX:
					Intent intent = new Intent(context, WebViewInfoActivity.class);
					intent.putExtra("title", "登记信息");
					intent.putExtra("url", "https://service.example/wbfw/wechat/sscx/wdqyxq/dj?djxh=" + djxh + "&nsrsbh=" + nsrsbh);
					context.startActivity(intent);
					break;
				case TYPE_YSB:
					Intent intent1 = new Intent(context, MainSBXXCXActivityNew.class);
					intent1.putExtra("nsrsbh", nsrsbh);
					intent1.putExtra("djxh", djxh);
					context.startActivity(intent1);
					break;
				case TYPE_QWYWDSF:
					Intent intent2 = new Intent(context, MainQianjsfhjActivity.class);
					intent2.putExtra("nsrsbh", nsrsbh);
					intent2.putExtra("djxh", djxh);
					intent2.putExtra("ztlx", "1");
					// Integer.valueOf throws NumberFormatException at click time if rylxDm is null
					// or not numeric, so "1" becomes 1 but "A1" fails.
					intent2.putExtra("rylxDm", Integer.valueOf(companyInfo.getRylxDm()));
					intent2.putExtra("cxlx", "S");
					intent2.putExtra("nsrmc", nsrmc);
					context.startActivity(intent2);
					break;
				case TYPE_SXBLJD:
					Intent intent3 = new Intent(context, MainShixbljdCxActivity.class);
					intent3.putExtra("nsrsbh", nsrsbh);
					intent3.putExtra("djxh", djxh);
					context.startActivity(intent3);
					break;
				case TYPE_HDXX:
					Intent intent4 = new Intent(context, WebViewInfoActivity.class);
					intent4.putExtra("title", "核定信息");
					intent4.putExtra("url", "https://service.example/wbfw/wechat/sscx/wdqyxq/hd?djxh=" + djxh + "&nsrsbh=" + nsrsbh);
					context.startActivity(intent4);
					break;
				case TYPE_YINGSBXXCX:
					Intent intent5 = new Intent(context, MainYingsbxxcxActivity.class);
					intent5.putExtra("nsrsbh", nsrsbh);
					intent5.putExtra("djxh", djxh);
					context.startActivity(intent5);
					break;
				default:
					break;
				}
			}
		});
		return itemview;
	}

	class ViewHolder {
		TextView nameView;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Codes 1 to 6 must stay equal to MainCYCActivity's TYPE_ constants, since its type value is
	 * passed straight into setAction.
	 */
	public static final int TYPE_DJXX = 1;
	public static final int TYPE_YSB = 2;
	public static final int TYPE_QWYWDSF = 3;
	public static final int TYPE_SXBLJD = 4;
	public static final int TYPE_HDXX = 5;
	public static final int TYPE_YINGSBXXCX = 6;
}
