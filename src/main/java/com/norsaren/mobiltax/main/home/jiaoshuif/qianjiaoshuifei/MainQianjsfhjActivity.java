/*
 * Shows a taxpayer's unpaid items on two swipeable pages and lets the user pay them through
 * UnionPay. Page 0 holds `PrepayBill` records from the `sscx_sscx` service, and page 1 holds
 * `PayOrder` records from the `mobile_yhdjk` service. Each load method clears its list, sends a
 * signed request through `startTaskWithProgress` and parses the JSON reply into that list. It then
 * hands the list to its fragment's handler in a `Message`. Selecting a page reloads it and slides
 * the red indicator. `startUnionPay` remembers the order, and `onActivityResult` turns the
 * UnionPay reply into the result screen, whose return reloads the current page.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.model.PrepayBill;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.model.PrepayDetail;
import com.norsaren.mobiltax.main.pageforall.pay.MainSucsessPayActivity;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import com.norsaren.mobiltax.start.StartPagerAdapter;
import platform.window.BaseFragmentActivity;
import platform.window.SignTaskListener;
import platform.window.activity.bean.PayOrder;
import platform.window.activity.bean.TaxItem;

public class MainQianjsfhjActivity extends BaseFragmentActivity {


	/**
	 * Set only by `startUnionPay` and sent as the "bean" extra to the result screen; null until a
	 * payment has been started in this instance.
	 */
	private PayOrder selectedItem;
	public TextView titleView;
	public TextView editButton;
	Context context;
	TextView favoriteTab, msgTab;

	/**
	 * Filled by `loadDirectDebitInfo`; this same list object is what gets sent to
	 * `secondFragment`'s handler.
	 */
	public ArrayList<PayOrder> zsItems;
	/**
	 * Comes from the "rylxDm" extra and defaults to 0; a value of 3 keeps `editButton` from ever
	 * being shown.
	 */
	public int roleType;
	public String taxpayerId, registrationId, isYhdjkpz;
	String taxpayerName;
	String queryType;
	String ztlx = "2";
	/**
	 * Only 0 or 1, and it doubles as the page index the pager opens on.
	 */
	int isYhdjkMode = 0;

	private ArrayList<PrepayBill> payItems;

	private LinearLayout topLayout;
	private Button backButton;
	private TaxPaymentFragment firstFragment;
	private BankVoucherListFragment secondFragment;
	private List<Fragment> fragments;
	private StartPagerAdapter pagerAdapter;

	private ViewPager viewPager;
	private ImageView tabRedLine;
	private int screenWidth; // 屏幕宽度
	/**
	 * Indicator x position in pixels: 0 for page 0, half the screen width for page 1;
	 * `previousIndicatorOffset` is where the next animation starts.
	 */
	private float indicatorOffset;
	private float previousIndicatorOffset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before `setContentView`.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.shixbl_qianjsfhj_main_activity);
		context = this;
		intent = this.getIntent();
		registrationId = intent.getStringExtra("djxh");
		taxpayerId = intent.getStringExtra("nsrsbh");
		queryType = intent.getStringExtra("cxlx");
		isYhdjkpz = intent.getStringExtra("isYhdjkpz");
		// `getStringExtra` returns null when the extra is missing, which overwrites the field's
		// initial "2", so the default is restored below.
		ztlx = intent.getStringExtra("ztlx");
		if (ztlx == null)
			ztlx = "2";
		// Only the exact string "Y" selects page 1; any other value, such as the "0" sent from
		// `YijiaoListAdapter`, leaves page 0.
		if (isYhdjkpz != null && isYhdjkpz.equals("Y")) {
			isYhdjkMode = 1;
		}
		roleType = intent.getIntExtra("rylxDm", 0);
		taxpayerName = intent.getStringExtra("nsrmc");
		application = (IApplication) this.getApplication();

		titleView = (TextView) findViewById(R.id.layout_title_txt_title);
		editButton = (TextView) findViewById(R.id.qiansfhj_del);
		// The button's own text holds the edit state, and both adapters are switched together. It
		// reads both fragments' `adapter` fields directly, so both must already be set when the
		// button is tapped.
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PrepayListAdapter adapter1 = firstFragment.adapter;
				BankVoucherAdapter adapter2 = secondFragment.adapter;
				if (editButton.getText().toString().equals("操作")) {
					editButton.setText("完成");
					adapter1.setShowDelete(true);
					adapter2.setShowDelete(true);
				} else {
					editButton.setText("操作");
					adapter1.setShowDelete(false);
					adapter2.setShowDelete(false);
				}
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
			}
		});
		backButton = (Button) findViewById(R.id.layout_title_btn_left);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText(taxpayerName);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		tabRedLine = (ImageView) this.findViewById(R.id.tab_menu_red_line);
		ViewGroup.LayoutParams layoutParams = tabRedLine.getLayoutParams();
		// The indicator spans one tab, e.g. 540 px on a 1080 px screen.
		layoutParams.width = screenWidth * 1 / 2;
		tabRedLine.setLayoutParams(layoutParams);

		favoriteTab = (TextView) findViewById(R.id.qian_tab_favorite);
		msgTab = (TextView) findViewById(R.id.qian_tab_msg);
		topLayout = (LinearLayout) this.findViewById(R.id.top_ly);

		zsItems = new ArrayList<PayOrder>();
		payItems = new ArrayList<PrepayBill>();
		firstFragment = new TaxPaymentFragment();
		secondFragment = new BankVoucherListFragment();

		// 页面装入集合
		fragments = new ArrayList<Fragment>();
		fragments.add(firstFragment);
		fragments.add(secondFragment);

		// The order of `fragments` fixes the page indexes 0 and 1 that the switch below and the
		// tab listeners rely on.
		pagerAdapter = new StartPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager = (ViewPager) findViewById(R.id.tz_viewPager);
		viewPager.setAdapter(pagerAdapter);
		/**
		 * 设置滑动时监听
		 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {

				// Every selection reloads that page from the server. `msgTab` is the label for
				// page 0 and `favoriteTab` the label for page 1.
				switch (arg0) {
				case 0:
					refreshPaymentRecords();
					previousIndicatorOffset = indicatorOffset;
					indicatorOffset = 0;

					msgTab.setTextColor(context.getResources().getColor(
							R.color.blue_background));
					favoriteTab.setTextColor(context.getResources().getColor(
							R.color.gray_weight));
					break;
				case 1:
					refreshDirectDebit();
					previousIndicatorOffset = indicatorOffset;
					indicatorOffset = screenWidth * 1 / 2;

					msgTab.setTextColor(context.getResources().getColor(
							R.color.gray_weight));
					favoriteTab.setTextColor(context.getResources().getColor(
							R.color.blue_background));

					break;
				}
				// Slides the line from the old offset to the new one; on a 1080 px screen, moving
				// to page 1 animates 0 to 540. `setFillAfter` keeps it at the end position.
				TranslateAnimation animation = new TranslateAnimation(
						previousIndicatorOffset, indicatorOffset, 0, 0);
				animation.setFillAfter(true);
				// 动画持续时间
				animation.setDuration(1000);
				// 给红色indicatorView提供动画
				tabRedLine.setAnimation(animation);
			}
		});
		msgTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0);
			}
		});
		favoriteTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
			}
		});
		// Page 0 is loaded here directly because the pager already starts at 0 and so reports no
		// page change. In mode 1, the move to page 1 fires `onPageSelected`, which loads the
		// direct-debit list.
		if (isYhdjkMode == 0) {
			refreshPaymentRecords();
		}
		viewPager.setCurrentItem(isYhdjkMode);
	}

	private void refreshDirectDebit() {
		loadDirectDebitInfo();
	}

	private void refreshPaymentRecords() {
		loadPaymentRecords();
	}

	/**
	 * Clearing first means repeated loads replace the list instead of appending to it.
	 */
	public void loadDirectDebitInfo() {
		showProgress();
		zsItems.clear();
		Map<String, String> params = new HashMap<String, String>();
		params.put("xm", taxpayerName);
		params.put("nsrsbh", taxpayerId);
		Log.i("代缴凭证",
				"https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_yhdjk");
		Log.i("代缴凭证", params.keySet().toString());
		CaSignedRequest request = new CaSignedRequest(
				HttpRequest.DisplayMode.WINDOW,
				"https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_yhdjk",
				params, application, context, new JsonResponseListener(
						HttpRequest.DisplayMode.WINDOW, application, context) {
					@Override
					public void onData(String data) throws JSONException {
						SafeJsonObject jsonObject = SafeJsonObject.parse(data);
						Log.i("代缴凭证",
								"https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_yhdjk");
						// `jkfs` is read once per reply and copied into every `PayOrder` built
						// below.
						String jkfs = jsonObject.getString("jkfs");
						SafeJsonArray array = jsonObject
								.getSafeJsonArray("zsxxList");
						for (int i = 0; i < array.length(); i++) {
							SafeJsonObject object = array.getSafeJsonObject(i);
							String dzsphm = object.getString("dzsphm");
							String se = object.getString("se");
							String jkqx = object.getString("jkqx");
							String djxh = object.getString("djxh");
							String swjgDm = object.getString("swjgDm");
							String zfsj = object.getString("zfsj");
							ArrayList<TaxItem> taxList = new ArrayList<TaxItem>();
							SafeJsonArray subArray = object
									.getSafeJsonArray("zsSzxxList");
							for (int j = 0; j < subArray.length(); j++) {
								SafeJsonObject subObject = subArray
										.getSafeJsonObject(j);
								String zsxmDm = subObject.getString("zsxmDm");
								String skssqq = subObject.getString("skssqq");
								String sjje = subObject.getString("sjje");
								String skssqz = subObject.getString("skssqz");
								String swjg = subObject.getString("swjg");
								String zsxmMc = subObject.getString("zsxmMc");
								TaxItem taxItem = new TaxItem(zsxmDm, skssqq,
										sjje, skssqz, swjg, zsxmMc);
								taxList.add(taxItem);
							}
							// `zfsj` is taken as seconds and turned into milliseconds, with empty
							// giving 0. The expiry is then that span added to the current clock,
							// so "600" expires 600000 ms after parsing.
							long goldTime = TextUtils.isEmpty(zfsj) ? 0l : Long
									.valueOf(zfsj) * 1000l;
							PayOrder order = new PayOrder(djxh, taxpayerId,
									dzsphm, jkfs, swjgDm, taxList, se, jkqx);
							order.setTimestamp(goldTime);
							order.setExpireTime(order.getTimestamp()
									+ System.currentTimeMillis());
							zsItems.add(order);
						}
						// The button is only ever made visible here, never hidden, and only when
						// at least one order arrived.
						if (roleType != 3) {
							if (zsItems.size() > 0) {
								editButton.setVisibility(View.VISIBLE);
							}
						}
						// The fragment's handler receives the list as `msg.obj` and does the
						// rendering.
						Message msg = new Message();
						msg.obj = zsItems;
						secondFragment.handler.sendMessage(msg);
					}

				});
		((SignTaskListener) context).startTaskWithProgress(request);
	}

	/**
	 * Request code 123 is what `onActivityResult` checks to reload the current page when this
	 * screen closes.
	 */
	public void openPayResult(boolean flag, String text) {
		Intent it = new Intent(context, MainSucsessPayActivity.class);
		it.putExtra("bean", selectedItem);
		it.putExtra("msg", text);
		it.putExtra("flag", flag);
		startActivityForResult(it, 123);
	}

	/**
	 * Stores the order for `openPayResult`, launches the UnionPay plugin, then at once re-enables
	 * the tapped view and hides progress. It always returns false.
	 */
	public boolean startUnionPay(String tn, View view, PayOrder payOrder) {
		Log.e("TN", tn + "");
		selectedItem = payOrder;
		String mode = "00";
		UPPayAssistEx.startPay(this, null, null, tn, mode);
		view.setEnabled(true);
		view.setBackgroundResource(R.drawable.btn_submit_selector2);
		hideProgress();
		return false;
	}

	/**
	 * Same flow as `loadDirectDebitInfo`, but with more query parameters taken from the launching
	 * intent.
	 */
	public void loadPaymentRecords() {
		showProgress();

		payItems.clear();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("xm", taxpayerName);
		params.put("cxlx", queryType);
		params.put("ztlx", ztlx);
		params.put("nsrsbh", taxpayerId);
		params.put("ywlx", "qsxx");
		params.put("djxh", registrationId);
		Log.i("app.nsr.sxbl.qjsfhj",
				"https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/sscx_sscx");
		Log.i("app.nsr.sxbl.qjsfhj", params.keySet().toString());
		CaSignedRequest request = new CaSignedRequest(
				HttpRequest.DisplayMode.WINDOW,
				"https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/sscx_sscx",
				params, application, context, new JsonResponseListener(
						HttpRequest.DisplayMode.WINDOW, application, context) {
					@Override
					public void onData(String data) throws JSONException {
						// This service replies with a top-level JSON array rather than an object.
						SafeJsonArray array = SafeJsonArray.parse(data);
						Log.i("app.nsr.sxbl.qjsfhj",
								"https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/sscx_sscx");
						Log.i("app.nsr.sxbl.qjsfhj", params.keySet().toString());
						for (int i = 0; i < array.length(); i++) {
							ArrayList<PrepayDetail> detailList = new ArrayList<PrepayDetail>();
							SafeJsonObject object = array.getSafeJsonObject(i);
							String sbje = object.getString("sbje");// Amt
							String sfbz = object.getString("sfbz");// Flag
							String yzpzxh = object.getString("yzpzxh");// VoucherNo
							// `sbsj` is read only when `sfbz` is "S" and stays null otherwise.
							String sbsj = null;// DeclareTime
							if ("S".equals(sfbz))
								sbsj = object.getString("sbsj");
							String djxh = object.getString("djxh");// RegistrationId
							String isCanZf = object.getString("isCanZf");//是否可以付款
							String znjhj = object.getString("znjhj");//滞纳金合计
							// `detailList` is handed to the bill before the loop below fills it.
							PrepayBill bill = new PrepayBill(djxh, yzpzxh, sbje,
									detailList, sfbz, sbsj, isCanZf, znjhj);
							SafeJsonArray subArray = object
									.getSafeJsonArray("mxList");
							for (int j = 0; j < subArray.length(); j++) {
								SafeJsonObject subObject = subArray
										.getSafeJsonObject(j);
								String skssqq = subObject.getString("skssqq");
								double ybtse = subObject.getDouble("ybtse");
								String skssqz = subObject.getString("skssqz");
								String zspmMc = subObject.getString("zspmMc");
								String yzpzmxxh = subObject
										.getString("yzpzmxxh");
								String sbfs = subObject.getString("sbfs");
								Double znj = subObject.getDouble("znj");//滞纳金
								// `sfxySwjgdm` is optional in each detail and stays null when the
								// key is absent.
								String sfxySwjgdm = null;
								if(subObject.has("sfxySwjgdm"))
									sfxySwjgdm = subObject.getString("sfxySwjgdm");
								PrepayDetail detail = new PrepayDetail(skssqq, sbfs,
										ybtse, skssqz, zspmMc, yzpzmxxh, sfxySwjgdm, znj);
								detailList.add(detail);
							}
							payItems.add(bill);
						}
						if (roleType != 3) {
							if (payItems.size() > 0) {
								((MainQianjsfhjActivity) context).editButton
										.setVisibility(View.VISIBLE);
							}
						}
						Message msg = new Message();
						msg.obj = payItems;
						firstFragment.handler.sendMessage(msg);
					}

				});
		((SignTaskListener) context).startTaskWithProgress(request);
	}

	/**
	 * Handles three kinds of return: the `AppConfig.code10` screen, the result screen (123) and,
	 * for any other request code, the UnionPay plugin's reply.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is `RESULT_CANCELED`; coming back from `code10` that way reloads whichever page is
		// showing.
		if (resultCode == 0) {
			if (requestCode == AppConfig.code10) {
				if (viewPager.getCurrentItem() == 0)
					loadPaymentRecords();
				else
					loadDirectDebitInfo();
			}
		}
		// Returning from the result screen reloads the current page whatever its result code.
		if (requestCode == 123) {
			if (viewPager.getCurrentItem() == 0)
				loadPaymentRecords();
			else
				loadDirectDebitInfo();
		} else {
			if (data != null) {
				String str = data.getExtras().getString("pay_result");
				// `pay_result` is compared case-insensitively against "success", "fail" and
				// "cancel"; any other value opens nothing.
				if (str.equalsIgnoreCase("success")) {
					if (data.hasExtra("result_data")) {
						String result = data.getExtras().getString(
								"result_data");
						// A `result_data` string that does not parse as JSON is reported as a
						// failed payment, with the parser's message appended.
						try {
							SafeJsonObject resultJson = SafeJsonObject
									.parse(result);
							String sign = resultJson.getString("sign");
							String dataOrg = resultJson.getString("data");
							openPayResult(true, "支付成功！.");
						} catch (JSONException e) {
							openPayResult(false, "支付失败,，银联返回错误JSON数据，无法解析!"
									+ e.getMessage());
						}
					}
					else {
						openPayResult(true, "支付成功！");
					}
				} else if (str.equalsIgnoreCase("fail")) {
					openPayResult(false, "支付失败！");

				} else if (str.equalsIgnoreCase("cancel")) {
					openPayResult(false, "用户取消了支付");
				}

			}
		}

	}

}
