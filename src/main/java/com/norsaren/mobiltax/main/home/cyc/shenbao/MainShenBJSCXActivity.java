/*
 * Queries declaration records for a taxpayer over a month range. The range comes from a "date"
 * extra if one is given; otherwise it defaults to the current month. Each date label opens a
 * DatePickerDialog with its day column hidden. Picking a month sets startDate to the first day of
 * that month, or endDate to its last day. applyDateRange at the end of onCreate and the search
 * icon both reach queryDeclarations. That method sends nsrsbh, the range, a page index and a
 * count, then fills records with DeclarationRecord objects whose details come from "mxList".
 */
package com.norsaren.mobiltax.main.home.cyc.shenbao;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.component.listrefresh.IRefreshView;
import platform.component.listview.IListView;
import platform.http.JsonArray;
import platform.http.JsonObject;
import platform.http.request.HttpRequest;
import platform.http.request.handler.ResponseHandler;
import platform.http.request.mode.RequestMode;
import platform.util.ListViewUtil;
import platform.window.BaseActivity;
import platform.window.RequestHost;

public class MainShenBJSCXActivity extends BaseActivity {
	private TextView titleText;
	Intent intent;
	TextView startDateText;
	TextView endDateText;
	ImageView searchButton;
	/**
	 * Replaced with a fresh Calendar each time onCreateDialog builds a dialog.
	 */
	private Calendar calendar = null;
	/**
	 * Holds the DatePickerDialog assigned in onCreateDialog. The label click handlers read it
	 * right after showDialog to find the picker inside it.
	 */
	AlertDialog dateDialog = null;
	private IListView listView;
	Context context;
	String taxpayerNo;
	String taxpayerName;
	String startDate, endDate;
	List<DeclarationRecord> records;
	private IApplication application;
	private DeclarationListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cyc_shenbao_main_act);

		context = this;
		intent = getIntent();
		String tmp = intent.getStringExtra("date");
		if (tmp != null) {
			// The extra must look like "label：START~END", with a full-width colon. startDate
			// becomes START and endDate becomes END. A string without "~" or "：" throws
			// ArrayIndexOutOfBoundsException here.
			this.startDate = tmp.split("~")[0].split("：")[1];
			this.endDate = tmp.split("~")[1];

		}

		application = (IApplication) this.getApplication();
		records = new ArrayList<DeclarationRecord>();


		this.taxpayerNo = intent.getStringExtra("nsrsbh");
		this.taxpayerName = intent.getStringExtra("nsrmc");

		searchButton = (ImageView) findViewById(R.id.tysq_info_choosedate_serche);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Queries only once both ends are set. applyDateRange sets both before it clicks
				// this button.
				if (endDate != null && startDate != null) {
					queryDeclarations("https://service-gateway.example/wbfw/dzswj/externalService/JSON/mobile_sbxxcx");
				}
			}
		});
		titleText = (TextView) findViewById(R.id.layout_title_txt_title);
		titleText.setText("申报信息查询");
		startDateText = (TextView) findViewById(R.id.tysq_info_choosedate_start);
		startDateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog id passes through onCreateDialog to setPickedDate: 1 selects the
				// start field and 2 the end field.
				showDialog(1);
				/**
				 * 隐藏日期
				 */
				ViewGroup root = (ViewGroup) MainShenBJSCXActivity.this.dateDialog.getWindow()
						.getDecorView();
				// Searches the dialog's decor view for the picker so its day column can be hidden.
				DatePicker datePicker = findDatePicker(root);
				if (datePicker != null) {
					hideDayField(datePicker);
				}
			}
		});
		endDateText = (TextView) findViewById(R.id.tysq_info_choosedate_end);
		endDateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(2);
				/**
				 * 隐藏日期
				 */
				ViewGroup root = (ViewGroup) MainShenBJSCXActivity.this.dateDialog.getWindow()
						.getDecorView();
				DatePicker datePicker = findDatePicker(root);
				if (datePicker != null) {
					hideDayField(datePicker);
				}
			}
		});
		this.listView = (IListView) findViewById(R.id.main_sbxxcx_lv);
		this.adapter = new DeclarationListAdapter(this.records, context, listView);
		this.listView.setAdapter(adapter);

		this.applyDateRange();

	}

	/**
	 * When the picker's first child, and that child's first child, are ViewGroups with a third
	 * child, that is the day field. Hiding it leaves only year and month to pick.
	 */
	private void hideDayField(DatePicker datePicker) {
		View tabBar = datePicker.getChildAt(0);
		if (tabBar instanceof ViewGroup) {
			View txtBar = ((ViewGroup) tabBar).getChildAt(0);
			// getChildAt returns null for an out-of-range index, so this check skips layouts with
			// fewer than three fields.
			if (txtBar instanceof ViewGroup && ((ViewGroup) txtBar).getChildAt(2) != null) {
				((ViewGroup) txtBar).getChildAt(2).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Depth-first search that returns the first DatePicker found in child order. It returns null
	 * if parent is null or no picker exists below it.
	 */
	private DatePicker findDatePicker(ViewGroup parent) {
		if (parent != null) {
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = parent.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null) {
						return result;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		// Every id falls to default, so ids 1 and 2 both get a picker set to today. The id is
		// captured so the listener knows which field to update.
		switch (id) {
			default:
				calendar = Calendar.getInstance();
				dialog = dateDialog = new DatePickerDialog(MainShenBJSCXActivity.this,
						new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
								// The day argument is ignored; only year and month are kept.
								setPickedDate(id, arg1, arg2);
							}
						}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				break;
		}
		return dialog;
	}

	/**
	 * 设置查询日期
	 */
	private void setPickedDate(int flag, int year, int monthOfYear) {
		int month;
		Calendar c = Calendar.getInstance();
		// A year of 0, which applyDateRange passes, keeps the current month instead of a picked
		// one.
		if (year != 0) {
			// 先置为1号，避免当前日大于所选月份天数时月份进位
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.YEAR, year);
		}
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);

		switch (flag) {
			case 1:
				startDateText.setText(year + "-" + (month + 1));
				// The month index is 0-based. Index 0 gives a label of "year-1" and a startDate of
				// "year-01-01".
				startDate = year + "-" + padTwoDigits(month + 1) + "-01";
				Log.i("选择时间", "开始：" + startDate);
				break;
			case 2:
				endDateText.setText(year + "-" + (month + 1));
				// The Calendar sits on day 1 of the chosen month, so getActualMaximum gives that
				// month's last day: 29 for February in a leap year, 28 otherwise, 31 for January.
				endDate = year + "-" + padTwoDigits(month + 1) + "-"
						+ c.getActualMaximum(Calendar.DAY_OF_MONTH);
				Log.i("选择时间", "结束：" + endDate);
				break;
			default:
				break;
		}

	}

	/**
	 * 为不足两位的日期添加"0"保证两位
	 */
	private String padTwoDigits(final int num) {
		// Example: 7 gives "07" and 12 gives "12".
		return num < 10 ? "0" + num : "" + num;
	}

	/**
	 * 设置两个输入框日期
	 */
	private void applyDateRange() {
		// Only startDate is checked. The "date" extra sets both ends together, so endDate is set
		// whenever startDate is.
		if (startDate == null) {
			setPickedDate(1, 0, 0);
			setPickedDate(2, 0, 0);
		} else {
			// Dates from the extra are shown as given, not reformatted to the "year-month" label
			// style.
			this.startDateText.setText(this.startDate);
			this.endDateText.setText(this.endDate);
		}
		// Runs the search button's listener, which sends the first query.
		searchButton.callOnClick();
	}

	/**
	 * 查询申报记录
	 */
	private void queryDeclarations(final String url) {
		// The records are cleared, and the adapter notified, before the request is sent. The
		// adapter is notified again on success.
		this.records.clear();
		this.adapter.notifyDataSetChanged();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("nsrsbh", taxpayerNo);
		params.put("skssqq", this.startDate);
		params.put("skssqz", this.endDate);
		// The page index comes from the static IRefreshView.pageIndex, and a count of 999 asks for
		// up to that many rows.
		params.put("index", IRefreshView.pageIndex + "");
		params.put("count", "999");

		this.showLoading();
		Log.i("app.nsr.sscx.sbjsjl", url);
		Log.i("app.nsr.sscx.sbjsjl", params.toString());

		HttpRequest request = new HttpRequest(RequestMode.WINDOW, url, params, this.application, this.context,
				new ResponseHandler(RequestMode.WINDOW, this.application, this.context) {
					@Override
					public void onSuccess(String message) throws JSONException {
						JsonObject item;
						JsonArray array;

						// The reply is a bare JSON array with one element per declaration record.
						array = JsonArray.parse(message);
						Log.i("app.nsr.sscx.sbjsjl", url);
						Log.i("app.nsr.sscx.sbjsjl", params.toString());
						for (int i = 0; i < array.length(); i++) {
							item = array.getObject(i);
							String sbje = item.getString("sbje");
							String sbsj = item.getString("sbsj");

							String yzpzxh = item.getString("yzpzxh");
							ArrayList<DeclarationDetail> details = new ArrayList<DeclarationDetail>();
							JsonArray mxList = item.getArray("mxList");
							for (int k = 0; k < mxList.length(); k++) {
								JsonObject mxItem = mxList.getObject(k);
								String skssqq = mxItem.getString("skssqq");
								String skzl = mxItem.getString("skzl");
								String sbfs = mxItem.getString("sbfs");
								String code = mxItem.getString("yzpzmxxh");
								String sksx = mxItem.getString("sksx");
								String skssswjg = mxItem.getString("skssswjg");
								String ybtse = mxItem.getString("ybtse");
								String skssqz = mxItem.getString("skssqz");
								String zspmMc = mxItem.getString("zspmMc");
								String zspmDm = mxItem.getString("zspmDm");
								// The constructor order is zspmDm, zspmMc, skssqq, skssqz, sbfs,
								// ybtse, skzl, sksx, skssswjg, yzpzmxxh.
								details.add(new DeclarationDetail(zspmDm, zspmMc,
										skssqq, skssqz, sbfs, ybtse, skzl, sksx, skssswjg,
										code));
							}
							// Each record keeps sbje, sbsj and yzpzxh with its own detail list.
							records.add(new DeclarationRecord(sbje, sbsj, yzpzxh, details));
						}
						adapter.notifyDataSetChanged();
						ListViewUtil.fitHeight(listView);
					}
				});
		((RequestHost) this.context).sendRequest(request);
	}

}
