/*
 * Builds one row view for each payment detail of a bill. Each row shows the product name, amount,
 * start and end dates, an optional declare method, a signed marker and an optional late fee. The
 * bill list adapter makes one of these for each bill. It calls getView for each index with no
 * recycled view and adds the results to the bill's detail block, so this adapter is never attached
 * to a list. Each inflated row looks up its views once and keeps them in a holder stored as the
 * row's tag.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.model.PrepayDetail;

import java.util.ArrayList;

public class PaymentDetailAdapter extends BaseAdapter {
	private Context context;
	private TextView totalText;
	TaxPaymentFragment callback;

	private ArrayList<PrepayDetail> details = new ArrayList<PrepayDetail>();

	/**
	 * The list is held by reference, replacing the empty list the field starts with, so each call
	 * reads whatever the bill's detail list holds at that time.
	 */
	public PaymentDetailAdapter(TaxPaymentFragment callback,Context ctx, ArrayList<PrepayDetail> list,
			TextView totalText) {
		this.context = ctx;
		this.details = list;
		this.totalText = totalText;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return getDetail(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public PrepayDetail getDetail(int position) {
		return this.details.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with no parent, so the row has no layout params; the bill adapter sets
			// match-parent params on it before adding it.
			convertView = LayoutInflater.from(context).inflate(R.layout.shixbl_qianjsfhj_listview_item_in, null);
			viewHolder = new DetailViewHolder();
			viewHolder.amountText = (TextView) convertView.findViewById(R.id.shixbl_qian_item_in_tv_je);
			viewHolder.startDateText = (TextView) convertView.findViewById(R.id.shixbl_qian_item_in_tv_rqq);
			viewHolder.endDateText = (TextView) convertView.findViewById(R.id.shixbl_qian_item_in_tv_rqz);
			viewHolder.methodText = (TextView) convertView.findViewById(R.id.shixbl_qian_item_in_tv_sbfs);
			viewHolder.productName = (TextView) convertView.findViewById(R.id.shixbl_qian_item_in_tv_zspmmc);
			viewHolder.signedText = (TextView) convertView.findViewById(R.id.shixbl_qian_item_in_tv_sfxy);
			viewHolder.methodText2 = (TextView) convertView.findViewById(R.id.shixbl_qian_item_in_tv_sbfs1);
			viewHolder.lateFeeText = (TextView) convertView.findViewById(R.id.shixbl_qian_item_in_tv_znj);
			viewHolder.lateFeeLayout = (ViewGroup) convertView.findViewById(R.id.shixbl_qian_item_in_tv_znj_lay);

			// Keeping the holder as the tag lets a recycled row reuse its looked-up views instead
			// of searching again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DetailViewHolder) convertView.getTag();
		}

		PrepayDetail detail = details.get(position);

		// A non-null agreement shows the signed marker.
		if(detail.getAgreement() != null){
			viewHolder.signedText.setVisibility(View.VISIBLE);
		}

		viewHolder.productName.setText(detail.getProductName());

		// Both method views show only for a non-null, non-empty declare method; null and "" both
		// hide them.
		if(detail.getDeclareMethod() != null && !detail.getDeclareMethod().equals("")){
			viewHolder.methodText.setVisibility(View.VISIBLE);
			viewHolder.methodText2.setVisibility(View.VISIBLE);

			viewHolder.methodText.setText(detail.getDeclareMethod());
		}else{
			viewHolder.methodText.setVisibility(View.GONE);
			viewHolder.methodText2.setVisibility(View.GONE);
		}


		// The late-fee block hides for a null fee or one whose double value is exactly zero, so 0
		// and 0.00 both hide it.
		if(detail.getLateFee() != null && detail.getLateFee().doubleValue() != 0.0){
			viewHolder.lateFeeLayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.lateFeeLayout.setVisibility(View.GONE);
		}

	    // Only the text before the first space is shown, so a value with a part after a space
	    // loses that part and a value with no space shows whole; both dates must be non-null here.
	    String[] dateArr = detail.getStartDate().split(" ");
	    String[] endArr = detail.getEndDate().split(" ");

		viewHolder.endDateText.setText(endArr[0]);
		viewHolder.startDateText.setText(dateArr[0]);
		viewHolder.amountText.setText("" + detail.getAmount());
		// A null fee gets empty text, and the block holding it is already hidden in that case.
		viewHolder.lateFeeText.setText(detail.getLateFee() == null ? "" : detail.getLateFee().toString());

		return convertView;
	}

	class DetailViewHolder {
		TextView productName;
		TextView amountText;
		TextView startDateText;
		TextView endDateText;
		TextView methodText;
		TextView methodText2;
		TextView signedText;
		TextView lateFeeText;
		ViewGroup lateFeeLayout;
	}
}
