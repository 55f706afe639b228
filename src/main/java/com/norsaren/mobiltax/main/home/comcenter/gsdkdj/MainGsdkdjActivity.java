/*
 * Handles a company's withheld individual-tax filing. It loads the tax period and per-person
 * income records from the tax service, lets the user add people, saves edited records in one
 * batch, and then confirms and submits the declaration. Every server call is a CaSignedRequest run
 * through startTaskWithProgress. Each next step runs inside the previous call's onData, so saving,
 * confirming and submitting form a chain of callbacks rather than a run of statements. Shared
 * state lives in fields: transactionNo comes from the load response, records backs both the list
 * and the batch payload, and modified decides whether a batch save must come before adding,
 * submitting or leaving.
 */
package com.norsaren.mobiltax.main.home.comcenter.gsdkdj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.a.TaxDeclaration;
import com.norsaren.mobiltax.main.home.geshui.ShareDialog;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.home.pcTophone.MainPcToPhoneActivity;
import com.norsaren.mobiltax.main.home.pcTophone.MainQYdaoruSBActivity;
import com.norsaren.mobiltax.main.home.pcTophone.MainTianBConfirmActivity;
import com.norsaren.mobiltax.main.pageforall.sb.MainSucsessSBActivity;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportBean;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.component.listview.IListView;
import platform.json.JsonMapper;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.StringUtils2;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * Extends BaseActivity, which supplies the intent, application and activityContext fields used
 * here, since this class does not declare them; activityContext is cast to SignTaskListener to run
 * each request, so it must refer to an object that implements that interface.
 */
public class MainGsdkdjActivity extends BaseActivity {

	IListView recordListView;
	public Button submitButton;

	TextView companyNameView;
	TextView companyTaxNoView;
	TextView periodStartView;
	TextView periodEndView;
	public TextView totalAmountView;

	GsdkdjAdapter recordAdapter;
	/**
	 * Backs the list adapter, supplies the batch-save payload and supplies the id numbers sent on
	 * submit; loadRecords replaces its whole content, so any unsaved edits in it are lost on every
	 * reload.
	 */
	List<TaxDeclaration> records;
	AlertDialog addPersonDialog;

	EditText nameEdit;
	EditText idCardEdit;

	public Button addCancelButton;
	public Button addSubmitButton;

	private Spinner incomeTypeSpinner;
	private View addPersonView;
	/**
	 * Income item code sent when adding a person; spinner position 0 sets "0101" and any other
	 * position sets "0103", and it starts as "0101" to match the spinner's first entry.
	 */
	private String incomeItemCode = "0101";
	String registrationNo;
	/**
	 * Filled only by a successful loadRecords response; addPerson, refreshPersonInfo,
	 * buildSubmitParams and the submit button all send it, so they rely on that load having
	 * completed first.
	 */
	String transactionNo;
	/**
	 * Read from the "rylxDm" extra with 0 as the default, and passed on unchanged to the payment
	 * screen after submission.
	 */
	int personTypeCode;

	/**
	 * Set true after a person is added and false after each successful batch save; while true,
	 * adding, submitting and going back each save the list first or ask to. It is public and the
	 * activity is passed to the adapter, so code outside this class may also set it.
	 */
	public boolean modified = false;

	private View rightTitleButton;
	private ShareDialog titleMenu;
	public InputMethodManager inputMethodManager;

	String logTag = "个税代扣待缴";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_qysy_gsdkdj_main);
		super.setTitleText("个税代缴");
		records = new ArrayList<TaxDeclaration>();
		// Registration number that keys both the load request and the final submission; it is null
		// when the extra is absent.
		registrationNo = intent.getStringExtra("djxh");
		personTypeCode = intent.getIntExtra("rylxDm", 0);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		totalAmountView = (TextView) findViewById(R.id.home_qysy_gsdkdj_sum);
		submitButton = (Button) findViewById(R.id.home_qysy_gsdkdj_sb);
		recordListView = (IListView) findViewById(R.id.home_qysy_gsdkdj_list);
		// The adapter gets this same list instance, so later clear and add calls on records only
		// need notifyDataSetChanged to appear on screen.
		recordAdapter = new GsdkdjAdapter(records, this, recordListView);
		recordListView.setAdapter(recordAdapter);

		List<String> incomeItems = new ArrayList<String>();
		incomeItems.add("正常工资薪金");
		incomeItems.add("全年一次性奖金收入");

		// The add-person form is inflated once and reused by the dialog on every open, which is
		// why the footer click clears its fields before each show.
		addPersonView = LayoutInflater.from(activityContext).inflate(R.layout.home_qysy_gsdkdj_add, null);
		nameEdit = (EditText) addPersonView.findViewById(R.id.home_qysy_gsdkdj_emp_addname);
		idCardEdit = (EditText) addPersonView.findViewById(R.id.home_qysy_gsdkdj_emp_addcarno);
		addSubmitButton = (Button) addPersonView.findViewById(R.id.home_qysy_gsdkdj_add_submit);
		addCancelButton = (Button) addPersonView.findViewById(R.id.home_qysy_gsdkdj_add_cancel);
		incomeTypeSpinner = (Spinner) addPersonView.findViewById(R.id.home_qysy_gsdkdj_emp_addsdxm);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, incomeItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		incomeTypeSpinner.setAdapter(adapter);
		incomeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					incomeItemCode = "0101";
				} else {
					incomeItemCode = "0103";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Created empty; addPersonView is installed as its content each time the footer shows it.
		addPersonDialog = new AlertDialog.Builder(activityContext, R.style.shareDialogTheme).create();

		addSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks always run because they are separate statements, and a true result
				// from either one aborts the add.
				boolean isNullName = StringUtils2.validateInput(activityContext, nameEdit, "请填写姓名");
				boolean isNullCardNo = StringUtils2.validateInput(activityContext, idCardEdit, "请填写证件号码");
				if (isNullName || isNullCardNo) {
					return;
				}
				// Only the trimmed length is checked: 14 characters are rejected with a toast,
				// while 15 or 18 pass; the untrimmed text is what gets sent.
				int length = idCardEdit.getText().toString().trim().length();
				if (length < 15) {
					ToastUtils.showToast(activityContext, "证件号码不正确，请重新填写！", 1).release();
					return;
				}
				String name = nameEdit.getText().toString();
				String idCard = idCardEdit.getText().toString();
				// Unsaved list edits are sent first, because addPerson ends by reloading the list
				// from the server and that reload would otherwise discard them.
				saveIfModified(name, idCard);
				// The dialog closes at once, without waiting for the requests started above.
				addPersonDialog.dismiss();
			}
		});

		addCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPersonDialog.dismiss();
			}
		});

		// Header holding the company name, tax number and period, all filled in by the load
		// response.
		View listHeader = LayoutInflater.from(activityContext).inflate(R.layout.home_qysy_gsdkdj_main_header, null);

		companyTaxNoView = (TextView) listHeader.findViewById(R.id.home_qysy_gsdkdj_comnsrsbh);
		periodEndView = (TextView) listHeader.findViewById(R.id.home_qysy_gsdkdj_sksqz);
		companyNameView = (TextView) listHeader.findViewById(R.id.home_qysy_gsdkdj_comname);
		periodStartView = (TextView) listHeader.findViewById(R.id.home_qysy_gsdkdj_sksqs);

		recordListView.addHeaderView(listHeader);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 50, 0, 50);

		TextView addText = new TextView(activityContext);
		addText.setText("+添加人员信息");
		addText.setTextColor(activityContext.getResources().getColor(R.color.blue_background));
		addText.setTextSize(20);
		addText.setLayoutParams(lp);
		addText.setGravity(Gravity.CENTER);
		LinearLayout lyView = new LinearLayout(activityContext);
		lyView.addView(addText);
		lyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the reused form so the previous entry does not reappear.
				nameEdit.setText("");
				idCardEdit.setText("");
				// show() comes before setContentView because AlertDialog installs its own layout
				// when it is first shown, which would replace any content set earlier.
				addPersonDialog.show();
				addPersonDialog.setContentView(addPersonView);
				// Clearing these window flags lets the name and id fields take focus and raise the
				// soft keyboard inside the dialog.
				addPersonDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				// The keyboard stays hidden until a field is tapped, and the window pans rather
				// than resizes when it appears.
				addPersonDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		});
		recordListView.addFooterView(lyView);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the id list joined by "#": for ids A and B the buffer holds "A#B#" and
				// the trimmed result is "A#B"; with no records the result is an empty string.
				StringBuffer sb = new StringBuffer();
				for (TaxDeclaration d : records) {
					sb.append(d.getCarNo() + "#");
				}
				// 去掉末尾的 "#"
				String idCardNos = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
				saveOrSubmit(transactionNo, registrationNo, idCardNos);
			}
		});

		rightTitleButton = findViewById(R.id.layout_title_btn_right);
		// The title button starts hidden, so its menu opens only once the button is made visible.
		rightTitleButton.setVisibility(View.GONE);
		titleMenu = new ShareDialog(this);

		rightTitleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleMenu.show();
			}
		});

		// Each of the three menu entries starts one activity and then closes the menu.
		titleMenu.setCopyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainGsdkdjActivity.this, MainTianBConfirmActivity.class);
				startActivity(i);
				titleMenu.dismiss();
			}
		});
		titleMenu.setScanListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainGsdkdjActivity.this, MainPcToPhoneActivity.class);
				startActivity(i);
				titleMenu.dismiss();
			}
		});
		titleMenu.setShareListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainGsdkdjActivity.this, MainQYdaoruSBActivity.class);
				startActivity(i);
				titleMenu.dismiss();
			}
		});

		// The initial load runs last, after the adapter, header and footer are attached, because
		// its response writes into those views.
		loadRecords();

	}


	/**
	 * jsonString 构造
	 */
	private Map<String, String> buildSubmitParams(){
		// One map per record, with every value taken from toString on a getter, so each getter
		// must return non-null; every record is sent with the same current transactionNo.
		List<Map<String, String>> rysService = new ArrayList<Map<String, String>>();
		for (TaxDeclaration d : records) {
			Map<String, String>  person = new HashMap<String, String>();
			person.put("zjhm", d.getCarNo().toString());
			person.put("jylsh",transactionNo);
			person.put("sqkcxmhj", d.getReductionAmount().toString());
			person.put("sre", d.getIncomeAmount().toString());
			person.put("mssdje", d.getExemptIncome().toString());
			person.put("jcfye", d.getDeductedExpense().toString());
			person.put("zykcdjze", d.getResourceDeduction().toString());
			person.put("jmse", d.getTaxReliefAmount().toString());

			person.put("ynssde", d.getYearTaxableAmount().toString());
			person.put("sl1",d.getTaxRate().toString());
			person.put("sskcs", d.getDeductionCount().toString());
			person.put("ynse", d.getYearTaxPayable().toString());
			person.put("ybtse", d.getTaxableRevenue().toString());
			person.put("ylbxje", d.getPensionInsurance().toString());
			person.put("yilbxje", d.getMedicalInsurance().toString());
			person.put("sybxje", d.getUnemploymentInsurance().toString());
			person.put("zfgjjje", d.getHousingFund().toString());
			person.put("ccyzje", d.getSupportDeduction().toString());
			person.put("yxkcdfye", d.getExemptionDeduction().toString());
			person.put("nj", d.getAnnuity().toString());
			person.put("syjkx", d.getCommercialInsurance().toString());
			person.put("tzdk", d.getLoanInterestDeduction().toString());
			person.put("sqkcxmqtje",d.getOtherDeduction().toString());
			person.put("sqkcxmhj",d.getReductionAmount().toString());
			person.put("grsdssdxmDm",d.getDeclarationNo().toString());
			rysService.add(person);
		}
		// The whole list goes as one JSON array string under the single "ryxxList" parameter; for
		// example, two records give an array of two objects.
		String jsonString = JsonMapper.toJson(rysService);
		Map<String, String> params = new HashMap<String, String>();
		params.put("ryxxList", jsonString);
		return params;
	}

	private void saveOrSubmit(String jylsh, String djxh, String zjhmxx) {
		// With edits pending, the batch save runs first and its success opens the confirmation;
		// otherwise the confirmation request is sent directly.
		if (modified == true) {
			Log.i("移动办税", "先保存，在申报");
			savePersonsThenConfirm(jylsh, djxh, zjhmxx);
		} else {
			Log.i("移动办税", "直接申报");
			showSubmitConfirm(jylsh, djxh, zjhmxx);
		}
	}

	public void loadRecords() {
		// The list is emptied and redrawn before the request, so it shows blank while loading, and
		// nothing refills it unless onData runs.
		records.clear();
		recordAdapter.notifyDataSetChanged();
		Map<String, String> params = new HashMap<String, String>();
		params.put("djxh", registrationNo);
		Log.i(logTag, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/init_dkdjxx");
		Log.i(logTag, params.toString());
		CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/init_dkdjxx", params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, activityContext) {
			@Override
			public void onData(String jsonData) throws JSONException {
				Log.i("dev_gs", jsonData);
				SafeJsonObject json = SafeJsonObject.parse(jsonData);
				// 个税代扣代缴登记信息表查询
				String nsrmc = json.getString("nsrmc");
				String nsrsbh = json.getString("nsrsbh");
				String sksssqq = json.getString("sksssqq");
				String sksssqz = json.getString("sksssqz");
				transactionNo = json.getString("jylsh");

				companyNameView.setText(nsrmc);
				companyTaxNoView.setText(nsrsbh);
				periodStartView.setText(sksssqq);
				periodEndView.setText(sksssqz);
				SafeJsonArray ryxxList = json.getSafeJsonArray("ryxxList");
				// Sum of each record's ybtse, added as BigDecimal and rounded half-up to two
				// places after the loop; records of 100 and 50.5 show "150.50".
				BigDecimal totalAmount = BigDecimal.ZERO;
				// Each array entry becomes one TaxDeclaration; the constructor takes these fields
				// by position, so their order must match its parameter list.
				for (int i = 0; i < ryxxList.length(); i++) {
					SafeJsonObject object = ryxxList.getSafeJsonObject(i);
					String realname = object.getString("xm");
					String carNo = object.getString("sfzjhm");
					String incomeCategory = object.getString("zspmMc");
					double taxAmount = object.getDouble("ybtse");
					double taxMount = object.getDouble("sqkcxmhj");
					double preTax = object.getDouble("sre");
					double freeTax = object.getDouble("mssdje");
					double fee = object.getDouble("jcfye");
					double djze = object.getDouble("zykcdjze");
					double ayTax = object.getDouble("ynssde");
					double taxRate = object.getDouble("sl1");
					double kcs = object.getDouble("sskcs");
					double ayetax = object.getDouble("ynse");
					double taxreduction = object.getDouble("jmse");
					double bao =  object.getDouble("ylbxje");
					double yi =  object.getDouble("yilbxje");
					double sy =  object.getDouble("sybxje");
					double zfdf =  object.getDouble("zfgjjje");
					double ccyiz =  object.getDouble("ccyzje");
					double yxkc =  object.getDouble("yxkcdfye");
					double nj =  object.getDouble("nj");
					double syj =  object.getDouble("syjkx");
					double tzdk =  object.getDouble("tzdk");
					double qt =  object.getDouble("sqkcxmqtje");
					String jylsh =  object.getString("jylsh");
					String sdxmDm =  object.getString("grsdssdxmDm");
					TaxDeclaration record = new TaxDeclaration(realname, carNo, incomeCategory, taxAmount, taxMount,
							preTax,freeTax,fee,djze,ayTax,taxRate,kcs,ayetax, taxreduction,
							bao,yi,sy,zfdf,ccyiz,yxkc,nj,syj,tzdk,qt,jylsh,sdxmDm
					);
					records.add(record);
					totalAmount = totalAmount.add(new BigDecimal(taxAmount));
				}
				recordAdapter.notifyDataSetChanged();
				totalAmountView.setText(totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

			}
		});
		((SignTaskListener) activityContext).startTaskWithProgress(request);

	}

	/**
	 * 按证件号码和所得项目提交人员请求，成功后重新加载列表
	 * 
	 * @param zjhm
	 * @param grsdssdxmDm
	 */
	public void refreshPersonInfo(String zjhm, String grsdssdxmDm) {
		// Sends the id number and income item code against the current transactionNo; on success
		// the whole list is reloaded rather than patched, so local unsaved edits are dropped.
		Map<String, String> params = new HashMap<String, String>();
		params.put("jylsh", transactionNo);
		params.put("zjhm", zjhm);
		params.put("grsdssdxmDm", grsdssdxmDm);
		Log.i(logTag, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/dkdj_scryxx");
		Log.i(logTag, params.keySet().toString());
		CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/dkdj_scryxx", params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, activityContext) {
			@Override
			public void onData(String jsonData) {
				Log.i(logTag, jsonData);
				loadRecords();
			}

		});

		((SignTaskListener) activityContext).startTaskWithProgress(request);
	}

	/**
	 * 申报确认信息
	 * 
	 * @param jylsh
	 *            交易流水号
	 * @param djxh
	 *            登记序号
	 * @param zjhmxx
	 *            证件号码信息
	 */

	public void showSubmitConfirm(String jylsh, String djxh, String zjhmxx) {
		// The total is read from the footer text when the confirmation is requested, not
		// recomputed, and is carried through to the submission result screen.
		String hj = totalAmountView.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("jylsh", jylsh);
		params.put("djxh", djxh);
		params.put("zjhmxx", zjhmxx);
		Log.i(logTag, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/dkdj_sbtk");
		Log.i(logTag, params.keySet().toString());
		CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/dkdj_sbtk", params, application, activityContext,
				new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, activityContext) {
					@Override
					public void onData(String jsonData) throws JSONException {
						Log.i(logTag, jsonData);
						SafeJsonObject json = SafeJsonObject.parse(jsonData);
						String nsrmc = json.getString("nsrmc");
						String sksssqq = json.getString("sksssqq");
						String sksssqz = json.getString("sksssqz");
						String zje = json.getString("zje");
						String zrs = json.getString("zrs");
						String nsrsbh = json.getString("nsrsbh");
						// Six dialog lines: the company name, then the tax number, period start,
						// period end, total amount and head count, all as returned by this
						// response.
						String[] messages = new String[] { nsrmc, "纳税人识别号：" + nsrsbh, "税款所属期起：" + sksssqq, "税款所属期止：" + sksssqz, "总金额：" + zje, "总人数：" + zrs };
						AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activityContext, R.style.AppTheme)).setTitle("个税代缴申报确认").setItems(messages, null).setNegativeButton("取消", null).setPositiveButton("去申报", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The period and tax number passed on come from this confirmation
								// response, not from the header views.
								submitDeclaration(sksssqq, sksssqz, nsrsbh, hj);
								return;
							}
						});
						builder.show();
					}
				});
		((SignTaskListener) activityContext).startTaskWithProgress(request);
	}

	/**
	 * 个税-代扣代缴申报接口
	 * 
	 * @param sksssqq
	 *            税款所属期起
	 * @param sksssqz
	 *            税款所属期止
	 */

	public void submitDeclaration(String sksssqq, String sksssqz, final String nsrsbh,String hj) {
		// Keyed by registrationNo and the period from the confirmation response; the parameter
		// keys are spelled skssqq and skssqz, unlike the sksssqq and sksssqz keys read from
		// responses.
		Map<String, String> params = new HashMap<String, String>();
		params.put("djxh", registrationNo);
		params.put("skssqq", sksssqq);
		params.put("skssqz", sksssqz);
		Log.i(logTag, params.toString());
		// Uses WINDOW display mode, unlike the TOAST mode of every other request in this class.
		CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/grsdsdkdj_sb", params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {
			@Override
			public void onData(String jsonData) throws JSONException {
				Log.i(logTag,logTag+":"+ jsonData);
				SafeJsonObject json = SafeJsonObject.parse(jsonData);
				ReportBean data = null;
				// When parsing yields null, the result bean stays null and the success screen is
				// still opened with it.
				if (json != null) {
					String pzxh = json.getString("pzxh");
					String sfbz = json.getString("sfbz");
					List<ReportItem> items = new ArrayList<>();
					// Holds pzxh, the total text hj captured before confirmation, sfbz, and one
					// ReportItem for each mxList entry.
					data = new ReportBean(pzxh,hj, sfbz, items);
					SafeJsonArray mxList = json.getSafeJsonArray("mxList");
					for (int i = 0; i < mxList.length(); i++) {
						ReportItem item = new ReportItem();
						items.add(item);
						SafeJsonObject object = mxList.getSafeJsonObject(i);
						// Server fields go into numbered extra slots in a fixed order, so any
						// reader of the bean must use the same slot numbers.
						item.setExtra1(object.getString("yzpzmxxh"));
						item.setExtra2(object.getString("yzpzxh"));
						item.setExtra3(object.getString("nssbrq"));
						item.setExtra4(object.getString("zsuuid"));
						item.setValue(object.getString("ybtse"));// 实际缴纳税额
						item.setExtra5(object.getString("zspmDm"));// 该字段对应税种编号
						item.setLabel(object.getString("zspmMc"));// 该字段对应税收项目
						item.setExtra6(object.getString("skssqq"));
						item.setExtra7(object.getString("skssqz"));
						item.setExtra8(object.getString("sbfs"));
						item.setExtra9(object.getString("sksx"));
						item.setExtra10(object.getString("skzl"));
						item.setExtra11(object.getString("skssswjg"));
						item.setExtra12(object.getString("skssswjgDm"));
						item.setExtra13(object.getString("skcllxDm"));
						item.setExtra14(object.getString("sfxySwjgdm"));
					}
				}

				// Intent for the follow-on screen; it is not started here but travels nested
				// inside tIntent under the "intent" extra.
				Intent oIntent = new Intent(activityContext, MainQianjsfhjActivity.class);
                oIntent.putExtra("djxh", registrationNo);
				oIntent.putExtra("nsrmc", companyNameView.getText().toString());
				oIntent.putExtra("nsrsbh", nsrsbh);
				oIntent.putExtra("cxlx", "S");
				oIntent.putExtra("ztlx", "1");
				oIntent.putExtra("isYhdjkpz", "0");
				oIntent.putExtra("rylxDm",personTypeCode);

                Intent tIntent = new Intent(activityContext, MainSucsessSBActivity.class);
                tIntent.putExtra("bean", data);
                tIntent.putExtra("intent", oIntent);
				// Request code 1 is the value onActivityResult checks before reloading the list.
				startActivityForResult(tIntent, 1);
			}
		});
		((SignTaskListener) activityContext).startTaskWithProgress(request);
	}

	/**
	 * 批量修改人员信息并保存
	 */
	public void savePersonList() {

		// Sends every record in one batch; on success the flag is cleared before onBackPressed
		// runs, so that call takes the default back path instead of prompting again.
		Map<String, String> params = buildSubmitParams();
		Log.i("移动办税", "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/dkdj_plxgryxx");
		Log.i("移动办税", params.keySet().toString());
		CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/dkdj_plxgryxx", params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, activityContext) {
			@Override
			public void onData(String jsonData) {
				Log.i("移动办税", jsonData);
				modified = false;
				onBackPressed();
			}
		});
		((SignTaskListener) activityContext).startTaskWithProgress(request);
	}

	/**
	 * 如果有修改，先保存，再添加人员
	 * 
	 * @param name
	 * @param idCard
	 */
	public void saveIfModified(final String name, final String idCard) {
		// With edits pending, the add waits for the batch save's success and the flag is cleared
		// before it; with no edits, the add request goes out at once.
		if (modified == true) {
			Map<String, String> params = buildSubmitParams();
			CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/dkdj_plxgryxx", params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, activityContext) {
				@Override
				public void onData(String jsonData) {
					Log.i("移动办税", jsonData);
					modified = false;
					addPerson(name, idCard);
				}
			});
			((SignTaskListener) activityContext).startTaskWithProgress(request);
		} else {
			addPerson(name, idCard);
		}
	}

	/**
	 * 保存修改后的人员信息，然后弹出申报确认
	 * 
	 * @param jylsh
	 *            交易流水号
	 * @param djxh
	 *            登记序号
	 * @param zjhmxx
	 *            证件号码信息
	 */
	public void savePersonsThenConfirm(final String jylsh, final String djxh, final String zjhmxx) {
		// Same batch save as savePersonList, but on success it clears the flag and chains to the
		// confirmation, using the id list computed at click time, before this save.
		Map<String, String> params = buildSubmitParams();
		Log.i("移动办税", "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/dkdj_plxgryxx");
		Log.i("移动办税", params.keySet().toString());
		CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/dkdj_plxgryxx", params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, activityContext) {
			@Override
			public void onData(String jsonData) {
				Log.i("移动办税", jsonData);
				modified = false;
				showSubmitConfirm(jylsh, djxh, zjhmxx);
			}
		});
		((SignTaskListener) activityContext).startTaskWithProgress(request);
	}

	/**
	 * 添加人员信息
	 * 
	 * @param name
	 * @param idCard
	 */
	public void addPerson(String name, String idCard) {
		Map<String, String> params = new HashMap<String, String>();
		// Depends on transactionNo from a completed load and on the income item code currently
		// chosen in the spinner.
		params.put("jylsh", transactionNo);
		params.put("xm", name);
		params.put("zjhm", idCard);
		params.put("grsdssdxmDm", incomeItemCode);
		Log.i(logTag, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/dkdj_xzryxx");
		Log.i(logTag, params.keySet().toString());
		CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/dkdj_xzryxx", params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, activityContext) {
			@Override
			public void onData(String jsonData) {
				Log.i(logTag, jsonData);
				// Setting the flag after a successful add means going back will prompt to save and
				// submitting will run a batch save first.
				modified = true;
				loadRecords();
			}
		});

		((SignTaskListener) activityContext).startTaskWithProgress(request);
	}

	/**
	 * 隐藏输入法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each press the keyboard is hidden from the focused view, when it has a window token;
		// the event still goes to super, so the touch reaches its target as usual.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for the request code used by submitDeclaration triggers a reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            loadRecords();
        }
    }

	@Override
	public void onBackPressed() {
		// With pending edits a prompt offers to save; saving leaves through savePersonList's
		// success, while cancelling finishes at once without saving the edits.
		if (modified) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activityContext, R.style.AppTheme));
			builder.setMessage("您有修改的信息尚未保存，需要保存吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					savePersonList();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.create().show();
		} else {
			super.onBackPressed();
		}
	}
}
