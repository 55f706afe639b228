/*
 * Binds each bill in the refreshable list to a row with a checkbox, the bill amount, its declare
 * time and a collapsible block with one view per payment detail. Checking a bill adds its details
 * to a map shared with the caller and keyed by detail id. The total text is then rewritten from
 * the whole map. The total text, the selection listener and the map come in through setters and
 * must be set before any checkbox changes. When enabled, a delete button sends a signed void
 * request and reloads the records on success. The context must be the payments activity, which
 * also starts signed tasks.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.model.PrepayBill;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.model.PrepayDetail;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.app.IApplication;
import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.ToastUtils;
import platform.window.SignTaskListener;

public class PrepayListAdapter extends RefreshAdapter {

	/**
	 * Read on each bind, so a change shows only once rows are bound again.
	 */
	private boolean showDelete = false;
	private TextView totalText;
	TaxPaymentFragment selectionListener;

	String label = "欠缴税费划缴";

	private IApplication application;
	/**
	 * The caller's own map, keyed by detail id, so the caller sees each selection directly.
	 */
	private Map<String, PrepayDetail> selectedItems;

	public PrepayListAdapter(IApplication application, Context context, List list, IListView l) {
		super(list, context, l);
		this.application = application;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		final ItemViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shixbl_qianjsfhj_listview_item, null);

			viewHolder = new ItemViewHolder();

			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.shixbl_qian_checkbox);
			viewHolder.amountText = (TextView) convertView
					.findViewById(R.id.shixbl_qian_shenbje);
			viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.shixbl_qian_lv);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.shixbl_qian_shenbsj);
			viewHolder.numberText = (TextView) convertView.findViewById(R.id.shixbl_qian_shenbs);
			viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.shixbl_qian_img);
			viewHolder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.shixbl_layout_shang);
			viewHolder.deleteButton = (Button)convertView.findViewById(R.id.shixbl_qian_shenbsj_del);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}

		final PrepayBill item = (PrepayBill) getItem(position);

		// The amount is already a string and is shown with the yuan suffix appended.
		viewHolder.amountText.setText(item.getAmount() + "元");
		String status = item.getStatus();
		// Declare time and its label appear only for status "S"; INVISIBLE keeps their space in
		// the layout, unlike GONE.
		if ("S".equals(status)) {
			viewHolder.dateText.setText(item.getDeclareTime());
			viewHolder.numberText.setVisibility(View.VISIBLE);
			viewHolder.dateText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dateText.setVisibility(View.INVISIBLE);
			viewHolder.numberText.setVisibility(View.INVISIBLE);
		}

		// The row may be recycled from another bill, so old detail views are cleared before the
		// new ones are added.
		viewHolder.detailLayout.removeAllViews();

		// This adapter only builds views, so each index below gets a freshly inflated row because
		// no recycled view is passed.
		PaymentDetailAdapter detailAdapter = new PaymentDetailAdapter(this.selectionListener, context, item.getDetails(),
				totalText);

		for (int i = 0; i < detailAdapter.getCount(); i++) {
			View detailView = detailAdapter.getView(i, null, null);
			// -1 for width and height is match parent.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
			params.setMargins(0, 0, 0, 0);
			detailView.setLayoutParams(params);
			viewHolder.detailLayout.addView(detailView);
		}

		// Tapping the header shows or hides the detail block and switches the arrow between up and
		// down images.
		viewHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			if (viewHolder.detailLayout.getVisibility() == View.VISIBLE) {
				viewHolder.detailLayout.setVisibility(View.GONE);

				viewHolder.arrowImage.setImageResource(R.drawable.arr_down2x);
			} else {
				viewHolder.detailLayout.setVisibility(View.VISIBLE);
				viewHolder.arrowImage.setImageResource(R.drawable.arr_up2x);
			}
			}
		});

		// With delete shown, the arrow gets a 40-pixel right margin; the else branch resets it to
		// zero so a recycled row does not keep it.
		if (showDelete) {
			viewHolder.deleteButton.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.arrowImage
					.getLayoutParams();
			lp.setMargins(0, 0, 40, 0);
			lp.alignWithParent = true;
			viewHolder.arrowImage.setLayoutParams(lp);
		} else {
			viewHolder.deleteButton.setVisibility(View.GONE);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.arrowImage
					.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			viewHolder.arrowImage.setLayoutParams(lp);
		}

		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// An overdue flag of "N" only shows a toast asking the user to void at the service
			// hall. Otherwise voucher number, status and registration number go out as pzxh, sfbz
			// and djxh.
			if (item.getOverdueFlag().equals("N")) {
				ToastUtils.showToast(context, "已过缴纳期限，请到服务大厅作废！", 1).release();
			} else {
				Map<String, String> paraMap = new HashMap<String, String>();
				paraMap.put("pzxh", item.getVoucherNo());
				paraMap.put("sfbz", item.getStatus());
				paraMap.put("djxh", item.getRegistrationNo());
				voidPayment("https://tax-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/qssbzf", paraMap);
			}
			}
		});

		viewHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			boolean patameter = isChecked;
			// For an overdue flag of "N" the box is unchecked again and the bill's flag is
			// cleared, so such a bill stays out of the selection; other bills go through select.
			if (item.getOverdueFlag().equals("N")) {
				ToastUtils.showToast(context, "已过缴纳期限，请到服务大厅缴纳！", 1).release();
				if (patameter) {
					viewHolder.checkBox.toggle();// 取消掉
					item.setSelected(false);
				}
			} else {
				select(item, patameter);
			}
			}
		});
		// The listener is attached before the state is restored. So a recycled box whose state
		// differs fires it, and select runs with this bill's own flag, putting or removing the
		// same ids and recomputing the total.
		viewHolder.checkBox.setChecked(item.isSelected());

		// A roleType of 3 hides the checkbox; the cast requires the context to be the payments
		// activity.
		if (((MainQianjsfhjActivity)context).roleType == 3)
			viewHolder.checkBox.setVisibility(View.GONE);

		return convertView;
	}

	class ItemViewHolder {
		CheckBox checkBox;
		TextView amountText;
		TextView dateText;
		TextView numberText;
		LinearLayout detailLayout;
		ImageView arrowImage;
		RelativeLayout headerLayout;
		Button deleteButton;
	}


	/** Puts the bill's details in or out of the selection, then shows the total (select-all calls it for every bill). */
	void select(PrepayBill item, boolean patameter) {
		// The total is rebuilt from every entry in the shared map, not just this bill. Each Double
		// goes through its string form, so selecting 10.5 and 2.25 gives "12.75". Keying by id
		// keeps a re-checked bill from being counted twice.
		BigDecimal value = new BigDecimal(0);
		for (PrepayDetail detail : item.getDetails()) {
			if (patameter) {
				selectedItems.put(detail.getId(), detail);
			} else {
				selectedItems.remove(detail.getId());
			}
		}
		for (Map.Entry<String, PrepayDetail> kv : selectedItems.entrySet()) {
			Double v = kv.getValue().getAmount();
			value = value.add(new BigDecimal(v.toString()));
		}
		item.setSelected(patameter);

		totalText.setText(value.toString());
		// The fragment's updateEmptyState runs after every selection change.
		selectionListener.updateEmptyState();
	}

	public void setTotalText(TextView totalText) {
		this.totalText = totalText;
	}

	public void setSelectionListener(TaxPaymentFragment selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setSelectedItems(Map<String, PrepayDetail> selectedItems) {
		this.selectedItems = selectedItems;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}
	/**
	 * Shows progress on the activity, then hands a CA-signed request to the activity as a sign
	 * task. On response data it shows a success toast and calls loadPaymentRecords.
	 */
	public void voidPayment(String url, final Map<String, String> params) {
		((MainQianjsfhjActivity) context).showProgress();
		Log.i("app.nsr.sxbl.qjsfhj", url);
		Log.i("app.nsr.sxbl.qjsfhj", params.toString());

		CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application,
				context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, context) {
					@Override
					public void onData(String data) {
						Log.i("app.nsr.sxbl.qjsfhj", url);
						Log.i("app.nsr.sxbl.qjsfhj", params.toString());

						ToastUtils.showToast(context, "作废成功", 1).release();
						((MainQianjsfhjActivity) context).loadPaymentRecords();
					}
				});

		((SignTaskListener)context).startTaskWithProgress(request);
	}
}
