/*
 * Runs a vehicle registration form: the user enters or looks up a vehicle, picks its type and tax
 * offices from server-filled dialog lists, and posts the record. onCreate reads the intent extras,
 * builds the lists, adapters and dialogs, then initViews wires the inputs. Reaching 17 characters
 * in the VIN field triggers queryVehicleRecord. That lookup either sets newRecord to false
 * (message code "002") or fills the form and keeps the record's identifiers in fields. onClick
 * copies the current field text into fields before acting, and on submit posts a "cldjxg" update
 * when newRecord is true or a "cldjAdd" add otherwise.
 */
package com.norsaren.mobiltax.main.home.ccs.cldj;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.http.HttpRequest.DisplayMode;
import platform.util.DateUtils;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * Every click target registered in initViews routes to onClick here. The network callbacks write
 * straight into this activity's fields and into the lists that back the dialog adapters.
 */
public class MainTjclCldjActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set only when the date dialog is built, to seed the picker with the current date.
	 */
	private Calendar calendar = null;

	Context context;
	IApplication app;

	/**
	 * Backs vehicleTypeAdapter. It is mutated in place and followed by notifyDataSetChanged, so it
	 * must stay the same list object the adapter was given.
	 */
	List<VehicleTypeItem> vehicleTypes;
	/**
	 * Backs taxOrgAdapter. buildTaxOrgList rebuilds it from taxOrgList, with an optional leading
	 * entry.
	 */
	List<TaxOfficeItem> jurisdictionOptions;
	TextView titleView;
	String message;
	String initialVin;
	EditText brandInput, seatInput, weightInput, vinInput, plateInput, modelInput;
	TextView invoiceDateView, declareTimeView;
	String declareYear;
	/**
	 * Starts true. A lookup with message code "002" makes it false, and any other lookup response
	 * makes it true again; submit picks its request type from this flag.
	 */
	boolean newRecord = true;
	/**
	 * Snapshot of the form, refreshed by onClick on every click so that a submit sends the text
	 * shown at that moment. registrationNo, stateUuid and vinCodeRecord come only from the lookup
	 * response.
	 */
	String idCard, ownerName, vinCode, plateNo, vehicleTypeCode, registrationNo, registerDate, curbWeight, stateUuid, plateTypeCode, seatCount, taxOrgCode, modelCode, brandCode, vinCodeRecord;
	public TextView jurisdictionView, vinCodeAltView, ownerNameView, idNumberView, vehicleTypeAltView, vehicleTypeText, taxOrgText, districtTaxText;
	public LinearLayout taxOrgLayout;
	public Button submitButton;
	VehicleTypeAdapter vehicleTypeAdapter;
	TaxOfficeAdapter taxOrgAdapter;
	TaxOfficeAdapter districtAdapter;
	String personInfo;
	String parentTaxCode;
	/**
	 * Raw tax offices from the last loadTaxOrgs response, before buildTaxOrgList merges them into
	 * jurisdictionOptions.
	 */
	List<TaxOfficeItem> taxOrgList;
	/**
	 * Backs districtAdapter. It is filled either by loadDistricts or, for non-Henan plates, by
	 * buildDistrictList with a single entry.
	 */
	List<TaxOfficeItem> districtList;
	public AlertDialog vehicleTypeDialog;
	public AlertDialog taxOrgDialog;
	public AlertDialog districtDialog;
	/**
	 * Copied from the lookup response only when the plate passes the prefix check;
	 * buildDistrictList turns them into its one entry.
	 */
	String districtTaxName, districtTaxCode;

	/**
	 * Must run after setContentView, and after app and declareYear are set, because it reads the
	 * app state and shows declareYear.
	 */
	private void initViews() {
		submitButton = (Button) findViewById(R.id.public_cldj_main_bt);
		taxOrgLayout = (LinearLayout) findViewById(R.id.ccs_xz_cllx_jg);
		taxOrgText = (TextView) findViewById(R.id.ccs_xz_jg_tx);
		vehicleTypeText = (TextView) findViewById(R.id.shixbl_cldj_tv_cllx);
		districtTaxText = (TextView) findViewById(R.id.shixbl_cldj_qxswjg);
		idNumberView = (TextView) findViewById(R.id.shixbl_cldj_et_sfzjh);
		brandInput = (EditText) findViewById(R.id.xd_jg_hdzk);
		ownerNameView = (TextView) findViewById(R.id.shixbl_cldj_et_xm);
		vinInput = (EditText) findViewById(R.id.shixbl_cldj_et_clsbh);
		jurisdictionView = (TextView) findViewById(R.id.shixbl_cldj_tx_clssd);
		plateInput = (EditText) findViewById(R.id.shixbl_cldj_et_cph);
		invoiceDateView = (TextView) findViewById(R.id.shixbl_cldj_et_clfprq);
		declareTimeView = (TextView) findViewById(R.id.shixbl_cldj_sbsj);
		vehicleTypeAltView = (TextView) findViewById(R.id.shixbl_cldj_tv_cllx_xiugai);
		modelInput = (EditText) findViewById(R.id.shixbl_cldj_et_clxh);
		seatInput = (EditText) findViewById(R.id.shixbl_cldj_et_clcp);
		vinCodeAltView = (TextView) findViewById(R.id.shixbl_cldj_et_clsbh_xiugai);
		weightInput = (EditText) findViewById(R.id.xd_jg_zbzl);
		// The district text starts empty; the district click handler refuses to open its list
		// until a lookup has put a name here.
		districtTaxText.setText("");
		vehicleTypeText.setOnClickListener(this);
		districtTaxText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		jurisdictionView.setOnClickListener(this);
		invoiceDateView.setOnClickListener(this);
		// ID number and name come from the app state, not from user input, so the first two submit
		// checks only fail if that state is empty.
		idNumberView.setText(app.getAppState().getIdNumber());
		ownerNameView.setText(app.getAppState().getRealName());
		declareTimeView.setText(declareYear);
		plateInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The watcher detaches before setText because setText would call onTextChanged
				// again and recurse without end. It re-attaches afterwards, so the next keystroke
				// is still uppercased.
				plateInput.removeTextChangedListener(this);
				plateInput.setText(s.toString().toUpperCase());
				// setText moves the cursor to the start, so it is put back at the end. For
				// example, typing "b" after "A" gives "AB" with the cursor after "B".
				plateInput.setSelection(s.toString().length());
				plateInput.addTextChangedListener(this);
			}
		});
		vinInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				vinInput.removeTextChangedListener(this);
				vinInput.setText(s.toString().toUpperCase());
				vinInput.setSelection(s.toString().length());
				vinInput.addTextChangedListener(this);
			}
		});
		modelInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				modelInput.removeTextChangedListener(this);
				modelInput.setText(s.toString().toUpperCase());
				modelInput.setSelection(s.toString().length());
				modelInput.addTextChangedListener(this);
			}
		});
		seatInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				seatInput.removeTextChangedListener(this);
				seatInput.setText(s.toString().toUpperCase());
				seatInput.setSelection(s.toString().length());
				seatInput.addTextChangedListener(this);
			}
		});

		// A second watcher on the same VIN field. It fires after each edit, including the
		// uppercasing setText; queryVehicle decides whether a lookup is sent.
		vinInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					Log.i("============", s.toString());
					queryVehicle();
				}
			}
		});

	}

	/**
	 * Passed to the adapters through setMode. showSelector handles CHEP (jurisdiction list) and QU
	 * (district list); SHI and ZHUGUA reach its default branch, which does nothing.
	 */
	enum SelectionType {
		CHEP, SHI, QU, ZHUGUA
	}

	/**
	 * A fresh layout is inflated on each call and set as the view of the long-lived dialog, so the
	 * list is rebuilt every time. The item click listeners here only dismiss the dialog.
	 */
	private void showSelector(SelectionType selectionType) {
		LinearLayout swjgDialogContent;
		ListView swjgList;
		TextView dialogTitle;
		swjgDialogContent = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.ccs_cldj_swjg_dialog, null);
		switch (selectionType) {
			case CHEP:
				taxOrgAdapter.setMode(selectionType);

				dialogTitle = (TextView) swjgDialogContent.findViewById(R.id.ccs_swjg_tv_title);
				dialogTitle.setText("请选择车辆所属地");
				swjgList = (ListView) swjgDialogContent.findViewById(R.id.ccs_cldj_swjg_list);
				swjgList.setAdapter(taxOrgAdapter);
				taxOrgDialog.setView(swjgDialogContent, 0, 0, 0, 0);
				swjgList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						taxOrgDialog.dismiss();
					}

				});
				taxOrgDialog.show();
				break;
			case QU:
				districtAdapter.setMode(selectionType);

				dialogTitle = (TextView) swjgDialogContent.findViewById(R.id.ccs_swjg_tv_title);
				dialogTitle.setText("请选择所属区县");
				swjgList = (ListView) swjgDialogContent.findViewById(R.id.ccs_cldj_swjg_list);
				swjgList.setAdapter(districtAdapter);
				districtDialog.setView(swjgDialogContent, 0, 0, 0, 0);
				swjgList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						districtDialog.dismiss();
					}

				});
				districtDialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 * The local vinCode shadows the field of the same name. Only text of exactly 17 characters
	 * sends a lookup: 16 sends nothing, and so does 18.
	 */
	private void queryVehicle() {
		String vinCode = vinInput.getText().toString();

		if (vinCode.length() == 17) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("clsbdh", vinCode);
			params.put("ywlx", "cldjInit");
			String url = "https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/dj_cldj";
			queryVehicleRecord(url, params);
		}
	}

	/**
	 * Shown right away, while the vehicle type request from the caller may still be running. The
	 * list fills in when that request's onData notifies the adapter.
	 */
	private void showVehicleTypeDialog() {
		LinearLayout cllxDialogContent;
		ListView vehicleTypeList;
		cllxDialogContent = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.ccs_cldj_cllx_dialog, null);
		TextView dialogTitle = (TextView) cllxDialogContent.findViewById(R.id.ccs_cllx_tv_title);
		dialogTitle.setText("请选择车辆类型");
		vehicleTypeList = (ListView) cllxDialogContent.findViewById(R.id.ccs_cldj_cllx);
		vehicleTypeList.setAdapter(vehicleTypeAdapter);
		vehicleTypeDialog.setView(cllxDialogContent, 0, 0, 0, 0);
		vehicleTypeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				vehicleTypeDialog.dismiss();

			}

		});
		vehicleTypeDialog.show();
	}

	/**
	 * The list is cleared before the request, so the dialog shows no stale types while it waits.
	 * Both callers pass null params.
	 */
	private void loadVehicleTypes(final String url, Map<String, String> params) {
		vehicleTypes.clear();

		Log.i("车辆类型", url);
		CaSignedRequest request = new CaSignedRequest(DisplayMode.TOAST, url, params, app,
				context, new JsonResponseListener(DisplayMode.TOAST, app, context) {
			@Override
			public void onData(String data) throws JSONException {
				SafeJsonArray vehicleTypeArray = SafeJsonArray.parse(data);
				SafeJsonObject vehicleTypeObject;
				Log.i("车辆类型", url);
				// Each array element yields one item, with zspmMc as the display name and zspmDm
				// as the code.
				for (int i = 0, count = vehicleTypeArray.length(); i < count; i++) {
					vehicleTypeObject = vehicleTypeArray.getSafeJsonObject(i);
					String type = vehicleTypeObject.getString("zspmMc");
					String code = vehicleTypeObject.getString("zspmDm");
					vehicleTypes.add(new VehicleTypeItem(type, code));
				}
				vehicleTypeAdapter.notifyDataSetChanged();
			}
		});
		((SignTaskListener) context).startTaskWithProgress(request);
	}

	/**
	 * Keeps the merged list in step with the plate prefix. For a prefix such as "京A", the result
	 * is one entry built from parentTaxCode and plateTypeCode, followed by every fetched office.
	 * For a Henan prefix, or an empty jurisdiction, it is only the fetched offices.
	 */
	private void buildTaxOrgList() {
		jurisdictionOptions.clear();
		//添加省局到列表中
		boolean henan = isHenanPlate();
		if (!henan) {
			jurisdictionOptions.add(new TaxOfficeItem(parentTaxCode, plateTypeCode));
		}
		jurisdictionOptions.addAll(taxOrgList);
	}

	/**
	 * params must not be null, since it is logged with toString both before the request and inside
	 * the callback. The progress shown by the request is closed here with hideProgress once the
	 * list is rebuilt.
	 */
	private void loadTaxOrgs(final String url, Map<String, String> params) {
		taxOrgList.clear();
		Log.i("税务机关", url);
		Log.i("税务机关", params.toString());
		CaSignedRequest request = new CaSignedRequest(DisplayMode.TOAST, url, params, app, context,
				new JsonResponseListener(DisplayMode.TOAST, app, context) {
					@Override
					public void onData(String data) throws JSONException {
						SafeJsonArray taxOrgArray = SafeJsonArray.parse(data);
						SafeJsonObject taxOrgObject;
						Log.i("税务机关", url);
						Log.i("税务机关", params.toString());
						for (int i = 0, count = taxOrgArray.length(); i < count; i++) {
							taxOrgObject = taxOrgArray.getSafeJsonObject(i);
							boolean isNewRecord = taxOrgObject.getBoolean("isNewRecord");
							String taxOrgCode = taxOrgObject.getString("swjgdm");
							String taxOrgName = taxOrgObject.getString("swjgjc");
							taxOrgList.add(new TaxOfficeItem(taxOrgCode, taxOrgName));
						}
						// The merge must wait until taxOrgList is complete, which is why it runs
						// in the callback and not after the request starts.
						buildTaxOrgList();
						taxOrgAdapter.notifyDataSetChanged();
						hideProgress();
					}
				});
		((SignTaskListener) context).startTaskWithProgress(request);
	}

	/**
	 * Parses a single JSON object. Its msgCode picks the branch, and its clqkdjxxBean object
	 * carries the stored vehicle.
	 */
	private void queryVehicleRecord(final String url, Map<String, String> params) {
		showProgress();
		Log.i("车辆识别号查询", url);
		CaSignedRequest request = new CaSignedRequest(DisplayMode.TOAST, url, params, app, context,
				new JsonResponseListener(DisplayMode.TOAST, app, context) {
					@Override
					public void onData(String data) throws JSONException {
						SafeJsonObject vehicleObject = SafeJsonObject.parse(data);
						SafeJsonObject vehicleObject1;
						String registerDate = null, seat_count, plate_no = null,
								vehicle_type_code = null, vin_code = null,
								modelCode = null, brand_code = null, registration_no = null,
								taxOrgCode = null, vehicle_type = null, plate_first_char = "",
								plate_any_char = "", stateUuid = null, parentTaxCode, districtTaxName;

						Log.i("车辆识别号查询", url);
						vehicleObject1 = vehicleObject.getSafeJsonObject("clqkdjxxBean");
						vehicleObject.getString("msg");
						String messageCode = vehicleObject.getString("msgCode");
						// With code "002" only the flag changes; the form keeps what the user
						// typed, and submit later sends the add request built from those inputs.
						if (messageCode.equals("002")) {
							newRecord = false;
						} else if (vehicleObject1.toString() != null) {
							newRecord = true;
							vehicleObject1.getString("sl");
							parentTaxCode = vehicleObject1.getString("sjswjgDm");
							registerDate = vehicleObject1.getString("clzcdjrq");
							registration_no = vehicleObject1.getString("djxh");
							taxOrgCode = vehicleObject1.getString("ssswjgDm");
							seat_count = vehicleObject1.getString("hdzkrs");
							vehicleObject1.getString("zbzl");
							stateUuid = vehicleObject1.getString("clqkuuid");
							plate_no = vehicleObject1.getString("clpzh");
							plate_any_char = vehicleObject1.getString("pql");
							vehicle_type_code = vehicleObject1.getString("zspmDm");
							vin_code = vehicleObject1.getString("clsbdh");
							modelCode = vehicleObject1.getString("ppxh");
							brand_code = vehicleObject1.getString("clcp");
							districtTaxName = vehicleObject1.getString("ssswjgMc");
							vehicle_type = vehicleObject1.getString("zspmMc");
							//解析车牌号
							if (plate_no != null && plate_no.length() > 1) {
								plate_first_char = plate_no.substring(0, 2);
							}
							if (plate_no != null && plate_no.length() > 0) {
								plate_any_char = plate_no.substring(0, 1);
							}

							// 车牌前两位须含省份简称和字母
							provinceMatched = false;
							letterMatched = false;
							for (String provinge_str : provinceChars) {

								if (plate_first_char.contains(provinge_str)) {
									provinceMatched = true;
								}
								// Nested inside the province loop, this scans the letters again
								// for each province entry; the flag it sets ends the same either
								// way.
								for (String letter_str : plateLetters) {

									if (plate_first_char.contains(letter_str)) {
										letterMatched = true;
									}
								}
							}

							// Non-short-circuit &, so both flags are evaluated; for booleans the
							// result equals &&.
							plateValid = provinceMatched & letterMatched;
							if (plateValid) {

								// A 7-character plate splits into 2 + 5 characters, and any other
								// length keeps everything after the prefix.
								if (plate_no.length() == 7) {
									String subP = plate_no.substring(2, 7);
									jurisdictionView.setText(plate_first_char);
									plateInput.setText(subP);
									plateTypeCode = plate_first_char;
									districtTaxCode = taxOrgCode;
									MainTjclCldjActivity.this.districtTaxName = districtTaxName;
								}
								if (plate_no.length() != 7) {
									String subL = plate_no.substring(2);
									jurisdictionView.setText(plate_first_char);
									plateInput.setText(subL);
									plateTypeCode = plate_first_char;
									districtTaxCode = taxOrgCode;
									MainTjclCldjActivity.this.districtTaxName = districtTaxName;
								}
								if (plate_no.length() < 2) {
									ToastUtils.showToast(context, "您的车牌号有误,请重新输入", 1).release();
									jurisdictionView.setText("");
									plateInput.setText("");
									districtTaxText.setText("");
									districtTaxText.setText("");
								}

							} else {
								ToastUtils.showToast(context, "您的车牌号有误,请重新输入", 1).release();
								jurisdictionView.setText("");
								plateInput.setText("");

								districtTaxText.setText("");
								districtTaxText.setText("");
							}

							vehicleTypeText.setText(vehicle_type);
							// hdzkrs goes into brandInput and clcp into seatInput, matching how
							// onClick reads them back into seatCount and brandCode.
							brandInput.setText(seat_count);
							// Keeps only the text before the first space, dropping any time part.
							// registerDate must be non-null here.
							invoiceDateView.setText(registerDate.split(" ")[0]);
							districtTaxText.setText(districtTaxName);
							seatInput.setText(brand_code);
							modelInput.setText(modelCode);
							// The plate field is hidden when the prefix was rejected, since the
							// jurisdiction was cleared in that case.
							if (jurisdictionView.getText().length() == 0 || jurisdictionView
									.getText() == null) {
								plateInput.setVisibility(View.GONE);
							} else {
								plateInput.setVisibility(View.VISIBLE);
							}
							// The alternate type view only becomes clickable when the stored type
							// is empty or a single space. Otherwise it just shows the stored type.
							if (" ".equals(vehicle_type) || vehicle_type.length() == 0) {
								vehicleTypeAltView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										loadVehicleTypes("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/cldj_cllx", null);
										showVehicleTypeDialog();
									}
								});
							}
							// From here the VIN and the vehicle type show as plain text instead of
							// editable fields. The update submit checks vehicleTypeAltView, so
							// that view must hold the type.
							vehicleTypeAltView.setText(vehicle_type);
							vehicleTypeAltView.setVisibility(View.VISIBLE);
							vehicleTypeText.setVisibility(View.GONE);
							vinInput.setVisibility(View.GONE);
							vinCodeAltView.setVisibility(View.VISIBLE);
							vinCodeAltView.setText(vin_code);
							// These outer fields are read by the update submit. The lambda-style
							// locals above shadow them, hence the explicit
							// MainTjclCldjActivity.this.
							MainTjclCldjActivity.this.registrationNo = registration_no;
							MainTjclCldjActivity.this.taxOrgCode = taxOrgCode;
							vehicleTypeCode = vehicle_type_code;
							MainTjclCldjActivity.this.parentTaxCode = parentTaxCode;
							MainTjclCldjActivity.this.stateUuid = stateUuid;
							vinCodeRecord = vin_code;
						}
					}
				});
		((SignTaskListener) context).startTaskWithProgress(request);

	}

	boolean provinceMatched = false, letterMatched = false;

	boolean plateValid;
	/**
	 * Letters accepted in the plate prefix; the repeated "C" and "B" do not change the result
	 * because matching only sets a flag.
	 */
	String[] plateLetters = {"A", "S", "B", "C", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M", "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"};
	/**
	 * Province abbreviations searched for in the first two plate characters.
	 */
	String[] provinceChars = {"京", "沪", "津", "渝", "黑", "吉", "辽", "蒙", "冀", "新", "甘", "青", "陕", "宁", "豫", "鲁", "晋", "皖", "鄂", "湘", "苏", "川", "黔", "滇", "桂", "藏", "浙", "赣", "粤", "闽", "台", "琼", "港", "澳"};
	boolean isHenan;

	// 未选所属地时按河南处理，否则看车牌前缀是否含“豫”
	private boolean isHenanPlate() {
		if (jurisdictionView.getText().toString().equals("") || jurisdictionView.getText().length() == 0) {
			isHenan = true;
		} else {
			isHenan = plateTypeCode.contains("豫");
		}
		return isHenan;
	}

	/**
	 * For a Henan plate this leaves districtList untouched, and loadDistricts fills it instead.
	 */
	private void buildDistrictList() {
		boolean henan = isHenanPlate();
		if (!henan) {
			districtList.clear();
			districtList.add(new TaxOfficeItem(districtTaxCode, districtTaxName));
		}
	}

	/**
	 * Clears the list before the request, so the district dialog opened right after it starts
	 * empty and fills when onData notifies the adapter. params must not be null because it is
	 * logged.
	 */
	public void loadDistricts(final String url, Map<String, String> params) {
		districtList.clear();
		Log.i("税务机关--区县", url);
		Log.i("税务机关--区县", params.toString());
		CaSignedRequest request = new CaSignedRequest(DisplayMode.TOAST, url, params, app, context,
				new JsonResponseListener(DisplayMode.TOAST, app, context) {
					@Override
					public void onData(String data) throws JSONException {
						SafeJsonArray districtArray = SafeJsonArray.parse(data);
						SafeJsonObject districtObject;
						Log.i("税务机关--区县", url);
						Log.i("税务机关--区县", params.toString());
						for (int i = 0, count = districtArray.length(); i < count; i++) {
							districtObject = districtArray.getSafeJsonObject(i);
							boolean isNewRecord = districtObject.getBoolean("isNewRecord");
							String taxOrgCode = districtObject.getString("swjgdm");
							String taxOrgName = districtObject.getString("swjgjc");
							districtList.add(new TaxOfficeItem(taxOrgCode, taxOrgName));
						}
						districtAdapter.notifyDataSetChanged();
					}
				});
		((SignTaskListener) context).startTaskWithProgress(request);
	}

	/**
	 * Any data response counts as success: the reply is only logged, and the activity returns
	 * RESULT_OK to its caller and closes.
	 */
	public void submitVehicle(final String url, final Map<String, String> params) {
		showProgress();
		Log.i("车辆登记", url);
		Log.i("车辆登记", params.keySet().toString());
		CaSignedRequest request;
		request = new CaSignedRequest(DisplayMode.TOAST, url, params, app, context, new JsonResponseListener(DisplayMode.TOAST, app, context) {

			@Override
			public void onData(String data) {
				Log.i("车辆登记", url);
				Log.i("车辆登记", params.keySet().toString());
				Log.i("车辆登记", data);
				setResult(RESULT_OK);
				finish();
			}

		});

		((SignTaskListener) context).startTaskWithProgress(request);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// These copies run before the switch for every click, so a submit always sends the values
		// visible at the moment of the tap.
		this.idCard = app.getAppState().getIdNumber();
		this.ownerName = app.getAppState().getRealName();
		this.registerDate = invoiceDateView.getText().toString();
		this.vinCode = vinInput.getText().toString();
		this.plateNo = plateInput.getText().toString();
		this.modelCode = modelInput.getText().toString();
		this.seatCount = brandInput.getText().toString();
		this.curbWeight = weightInput.getText().toString();
		this.declareYear = DateUtils.getYear();
		brandCode = seatInput.getText().toString();
		switch (id) {

			case R.id.shixbl_cldj_tv_cllx:
				loadVehicleTypes("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/cldj_cllx", null);
				showVehicleTypeDialog();
				break;
			// taxOrgCode is cleared before the jurisdiction list loads. Until something sets it
			// again, the submit check that rejects a null taxOrgCode keeps failing.
			case R.id.shixbl_cldj_tx_clssd:
				taxOrgCode = null;
				Map<String, String> params = null;
				params = new HashMap<String, String>();
				params.put("jgjc_dm", "32");
				loadTaxOrgs("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/cldj_swjg", params);
				showSelector(SelectionType.CHEP);
				break;
			case R.id.shixbl_cldj_et_clfprq:
				showDialog(0);
				break;
			case R.id.shixbl_cldj_qxswjg:
				// The district text is only filled by a successful lookup, so the district list
				// cannot open without one.
				if (districtTaxText.getText().equals("") || districtTaxText.getText().toString().length() == 0) {
					ToastUtils.showToast(context, "请先填写车辆归属地", 1).release();
				} else {
					params = new HashMap<String, String>();
					params.put("jgjc_dm", "42");
					params.put("sj_swjg_dm", parentTaxCode);
					// A non-Henan plate gets the single district from the lookup. A Henan plate
					// with a non-empty parentTaxCode fetches the districts under that parent
					// office (level code "42").
					if (!isHenanPlate()) {
						buildDistrictList();
					}
					if (parentTaxCode.length() != 0 && isHenanPlate()) {
						loadDistricts("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/cldj_swjg", params);
					}
					// The plate field is checked after the district data is prepared, so a missing
					// plate stops only the dialog, not the request.
					if (plateInput.getText() == null || plateInput.getText().toString().length() == 0) {
						ToastUtils.showToast(context, "请先填写车牌号", 1).release();
					} else {
						showSelector(SelectionType.QU);
					}
				}
				break;
			case R.id.public_cldj_main_bt:
				// The checks run in order, and only the first failing one shows its toast. For
				// example, with every field filled but a 4-character plate, the message asks for a
				// correct plate number and nothing is sent.
				if (newRecord) {
					if (idNumberView.getText().equals("") || idNumberView.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入身份证号", 1).release();
					} else if (ownerNameView.getText().equals("") || ownerNameView.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入姓名", 1).release();
					} else if (plateInput.getText().equals("") || plateInput.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入车牌号", 1).release();
					} else if (jurisdictionView.getText().equals("") || jurisdictionView.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入所属地", 1).release();
					} else if (invoiceDateView.getText().equals("") || invoiceDateView.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入车辆发票日期", 1).release();
					} else if (vinInput.getText().equals("") || vinInput.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入车辆识别代号", 1).release();
					} else if (plateInput.getText().length() < 5) {
						ToastUtils.showToast(context, "请输入正确的车辆牌照号", 1).release();
					} else if (vinInput.getText().length() < 17) {
						ToastUtils.showToast(context, "请输入正确的车辆识别码", 1).release();
					} else if ("请选择".equals(jurisdictionView.getText()) || taxOrgCode == null) {
						ToastUtils.showToast(context, "请选择所属区县", 1).release();
					} else if (vehicleTypeAltView.getText().toString().length() == 0 || " ".equals(vehicleTypeAltView.getText())) {
						ToastUtils.showToast(context, "请选择车辆类型", 1).release();
					} else {
						params = new HashMap<String, String>();
						// The update request sends the lookup's stored VIN (vinCodeRecord) and
						// identifiers (djxh, clqkuuid), not the typed VIN.
						params.put("djxh", registrationNo);
						params.put("clsbdh", vinCodeRecord);
						params.put("clpzh", plateNo);
						params.put("clpzhDm", plateTypeCode);

						params.put("zspmDm", vehicleTypeCode);
						params.put("ssswjgDm", taxOrgCode);
						//这里传入declareYear
						params.put("sbnd", declareYear);
						params.put("clzcdjrq", registerDate);
						params.put("hdzkrs", seatCount);
						params.put("zbzl", curbWeight);
						params.put("clqkuuid", stateUuid);
						params.put("ppxh", modelCode);
						params.put("clcp", brandCode);
						params.put("ywlx", "cldjxg");
						submitVehicle("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/dj_cldj", params);
					}
				}
				// newRecord does not change between the two checks, so exactly one of the two
				// branches runs for a single tap.
				if (!newRecord) {
					if (idNumberView.getText().equals("") || idNumberView.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入身份证号", 1).release();
					} else if (ownerNameView.getText().equals("") || ownerNameView.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入姓名", 1).release();
					} else if (plateInput.getText().equals("") || plateInput.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入车牌号", 1).release();
					} else if (jurisdictionView.getText().equals("") || jurisdictionView.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入所属地", 1).release();
					} else if (invoiceDateView.getText().equals("") || invoiceDateView.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入车辆发票日期", 1).release();
					} else if (vinInput.getText().equals("") || vinInput.getText().length() == 0) {
						ToastUtils.showToast(context, "请输入车辆识别代号", 1).release();
					} else if (plateInput.getText().toString().length() < 5) {
						ToastUtils.showToast(context, "请输入正确的车辆牌照号", 1).release();
					} else if (vinInput.getText().toString().length() < 17) {
						ToastUtils.showToast(context, "请输入正确的车辆识别码", 1).release();
					} else if ("请选择".equals(jurisdictionView.getText()) || taxOrgCode == null) {
						ToastUtils.showToast(context, "请选择所属区县", 1).release();
					} else if (vehicleTypeText.getText().toString().length() == 0 || vehicleTypeText.getText().equals("")) {
						ToastUtils.showToast(context, "请选择车辆类型", 1).release();
					} else if (invoiceDateView.getText().toString().length() == 0 || invoiceDateView.getText().equals("")) {

						ToastUtils.showToast(context, "请选择车辆发票日期", 1).release();
					} else {
						// The add request sends the typed VIN plus the owner's ID number and name
						// from the app state, and has no registration number or uuid.
						params = new HashMap<String, String>();
						params.put("sfzjhm", idCard);
						params.put("xm", ownerName);
						params.put("ppxh", modelCode);
						params.put("clcp", brandCode);
						params.put("clpzh", plateNo);
						params.put("clsbdh", vinCode);
						params.put("clzcdjrq", registerDate);
						params.put("ssswjgDm", taxOrgCode);
						params.put("clpzhDm", plateTypeCode);
						params.put("zspmDm", vehicleTypeCode);
						params.put("hdzkrs", seatCount);
						params.put("zbzl", curbWeight);
						params.put("sbnd", declareYear);
						params.put("ywlx", "cldjAdd");
						submitVehicle("https://portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/dj_cldj", params);
					}
				}
				break;
		}
	}

	/**
	 * The lists, adapters and dialogs must exist before initViews, because the listeners it
	 * attaches can use them right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_ccs_tjcl_cldj);
		context = this;
		app = (IApplication) getApplication();
		intent = getIntent();
		message = intent.getStringExtra("msg");
		initialVin = intent.getStringExtra("clsbdh");
		personInfo = intent.getStringExtra("zrrxx");
		titleView = (TextView) findViewById(R.id.layout_title_txt_title);
		vehicleTypes = new ArrayList<VehicleTypeItem>();
		jurisdictionOptions = new ArrayList<TaxOfficeItem>();
		taxOrgList = new ArrayList<TaxOfficeItem>();
		districtList = new ArrayList<TaxOfficeItem>();
		vehicleTypeAdapter = new VehicleTypeAdapter(vehicleTypes, context);
		taxOrgAdapter = new TaxOfficeAdapter(jurisdictionOptions, context);
		districtAdapter = new TaxOfficeAdapter(districtList, context);
		vehicleTypeDialog = new Builder(context).create();
		taxOrgDialog = new Builder(context).create();
		districtDialog = new Builder(context).create();


		// Set before initViews, which shows it; onClick refreshes it again before each submit.
		declareYear = DateUtils.getYear();
		titleView.setText("车辆登记");
		initViews();
	}

	/**
	 * Only id 0, requested by the invoice date click, builds a dialog; any other id returns null.
	 * The platform caches dialogs shown through showDialog, so the picker starts from the date
	 * current when it was first created.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				calendar = Calendar.getInstance();
				return new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppTheme),
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								// monthOfYear counts from 0, hence the +1. No zero padding is
								// added, so month 4 and day 5 produce text ending in "-5-5".
								invoiceDateView.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE));

		}
		return null;
	}

}
