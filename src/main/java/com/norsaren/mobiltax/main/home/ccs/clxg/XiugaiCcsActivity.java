/*
 * Loads one registered vehicle's tax record from the server by the identifier passed in the
 * intent, fills an edit form with it, and posts the edited record back. onCreate creates the
 * lists, adapters and dialogs, starts the detail request and binds the views. The detail response
 * fills the form and stores server codes and the plate prefix in fields that the later requests
 * and the submit share. The click handler copies the inputs into those fields, opens pickers whose
 * lists are filled by further requests, and on confirm validates the form and submits. Success
 * returns RESULT_OK and closes the screen.
 */
package com.norsaren.mobiltax.main.home.ccs.clxg;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import com.norsaren.mobiltax.R;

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
 * 车辆修改
 *
 */

public class XiugaiCcsActivity extends BaseActivity implements View.OnClickListener{
    
    Button btConfirm;
	TextView tvPerId,tvOwnerName,tvVehicleCode,tvUnit,tvCarType,tvRegDate,tvApproveYear,tvHijackArea;
	LinearLayout layoutHdzb;
	EditText etPlateNum,etApproveSeats,etEngineId,etCarModel,etProduct;
	TextView labelTx;
	/**
	 * The backing lists are created once in onCreate and handed to the adapters, so each request
	 * refills them in place with clear and add and then notifies its adapter, rather than
	 * replacing them.
	 */
	List<ModifyVehicleTypeItem> carTypeList;
	List<ModifyTaxOfficeItem> taxOfficeChoices;
	List<ModifyTaxOfficeItem> taxOfficeSource;
	List<ModifyTaxOfficeItem> regionChoices;
	ModifyVehicleTypeAdapter carTypeAdapter;
	ModifyTaxOfficeAdapter taxOfficeAdapter;
	ModifyTaxOfficeAdapter regionAdapter;
	
	/**
	 * Each picker dialog is created once in onCreate and reused; its content view is replaced
	 * every time it is opened.
	 */
	public AlertDialog carTypeDialog;
	public AlertDialog taxOfficeDialog;
	public AlertDialog regionDialog;

	TextView titleTx;
	
	/**
	 * Holds the result of the last isHenanOrEmptyLocation call and is rewritten on every call, so
	 * call the method rather than reading this field.
	 */
	boolean isHenanPlate;
	
	/**
	 * The two-character plate prefix from the loaded plate; it is sent as clpzhDm on submit and
	 * becomes the first row of the location list.
	 */
	String plateRegion;

	Context context;
	IApplication app;
	
	String vehicleCode;
	String plateNumber;
	String ownerInfo;
	String taxOfficeCode;
	String carTypeCode;
	String declareYear;
	String regDate;
	String brandModel;
	String vehicleProduct;
	String approvedSeats;
	String taxOfficeName;
	
	/*依据登记从网上请求回的参数*/
	String vehicleUuid;
	/**
	 * Filled only by the vehicle detail response; parentTaxOfficeCode filters the region request,
	 * and registrationNo, declareCode and vehicleUuid are sent back unchanged on submit.
	 */
	String parentTaxOfficeCode;
	String  registrationNo;
	String declareCode;
	/**
	 * Office code and name from the loaded record, kept so that the region picker can offer that
	 * office as its only row when the prefix does not contain 豫.
	 */
	String taxOfficeCodeBackup;
	String curbWeight;
	
	/*车牌有效性相关参数*/
	boolean isValidPlate;
	/**
	 * Set when the two-character prefix contains some entry of plateProvinces or of plateLetters;
	 * isValidPlate is the conjunction of the two flags.
	 */
	boolean hasProvince=false;
	boolean hasPlateLetter=false;
	private Calendar calendar = null;
	/**
	 * Matched with contains against the prefix, so the order of the entries and any repeated
	 * entries do not change the result.
	 */
	String[] plateLetters={"A","S","B","C","D","F","G","H","J","K","L","Z","X","C","V","B","N","M","Q","W","E","R","T","Y","U","I","O","P"};

	
	String[] plateProvinces={
			"京",
			"沪",
			"津",
			"渝",
			"黑",
			"吉",
			"辽",
			"蒙",
			"冀",
			"新",
			"甘",
			"青",
			"陕",
			"宁",
			"豫",
			"鲁",
			"晋",
			"皖",
			
				"鄂",
				"湘",
			"苏",
			"川",
			"黔",
			"滇",
			"桂",
			"藏",
			"浙",
			"赣",
			"粤",
			"闽",
			"台",
			"琼",
			"港",
			"澳",
	};

	/**
	 * Binds the views, shows the ID number and name from app state, wires the click handlers and
	 * the upper-casing watchers, and sets the declare year. It needs app to be assigned first, as
	 * onCreate does.
	 */
	private void initViews() {
		tvPerId=(TextView)findViewById(R.id.ccs_clxg_sfzjhm_tx);
		tvOwnerName=(TextView)findViewById(R.id.ccs_clxg_syr_name_tx);
		tvVehicleCode=(TextView)findViewById(R.id.ccs_clxg_clsbdm_tv);
		tvUnit=(TextView)findViewById(R.id.ccs_clxg_clssd_tx);
		tvCarType=(TextView)findViewById(R.id.ccs_clxg_cllx_tx);
		tvRegDate=(TextView)findViewById(R.id.ccs_clxg_clfprq_tx);
		tvHijackArea=(TextView)findViewById(R.id.ccs_clxg_ssqx_tx);
		tvApproveYear=(TextView)findViewById(R.id.ccs_clxg_sbnd_tx);
		etPlateNum=(EditText)findViewById(R.id.ccs_clxg_cphm_et);
		etApproveSeats=(EditText)findViewById(R.id.ccs_clxg_hdzk_et);
		etEngineId=(EditText)findViewById(R.id.ccs_clxg_zbzl_et);
		etCarModel=(EditText)findViewById(R.id.ccs_clxg_clxh_tx);
		etProduct=(EditText)findViewById(R.id.ccs_clxg_clcp_tx);
		labelTx=(TextView)findViewById(R.id.ccs_xz_jg_tx);
		layoutHdzb=(LinearLayout)findViewById(R.id.ccs_clxg_cllx_hd_zb_layout);
		btConfirm=(Button)findViewById(R.id.ccs_clxg_yes_button);

		tvPerId.setText(app.getAppState().getIdNumber());//身份证号码
		tvOwnerName.setText(app.getAppState().getRealName());//纳税人姓名

		tvUnit.setOnClickListener(this);//车辆所属地点击事件
		tvHijackArea.setOnClickListener(this);
		tvRegDate.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		
		
		
		// The watcher detaches itself before setText, because setText fires onTextChanged again
		// and would recurse. It then reattaches itself and moves the cursor to the end, because
		// setText resets the cursor. For example, typing a gives A with the cursor after it.
		etPlateNum.addTextChangedListener(new TextWatcher(){  
	        public void afterTextChanged(Editable s) {  
	        }    
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	        }  
	        public void onTextChanged(CharSequence s, int start, int before,   
	        int count) {  
	        	etPlateNum.removeTextChangedListener(this);  
	        	etPlateNum.setText(s.toString().toUpperCase());//把所有输入转化为大写  
	        	etPlateNum.setSelection(s.toString().length());//这句代码是让光标定位在最后一个字符 
	        	etPlateNum.addTextChangedListener(this);  
	        }  
	    }); 
		// Uses the same detach, upper-case and reattach pattern as the plate field.
		etCarModel.addTextChangedListener(new TextWatcher(){  
	        public void afterTextChanged(Editable s) {  
	        }    
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	        }  
	        public void onTextChanged(CharSequence s, int start, int before,   
	        int count) {  
	        	etCarModel.removeTextChangedListener(this);  
	        	etCarModel.setText(s.toString().toUpperCase());//把所有输入转化为大写  
	        	etCarModel.setSelection(s.toString().length());//这句代码是让光标定位在最后一个字符 
	        	etCarModel.addTextChangedListener(this);  
	        }   
	    }); 
		etProduct.addTextChangedListener(new TextWatcher(){  
	        public void afterTextChanged(Editable s) {  
	        }    
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	        }  
	        public void onTextChanged(CharSequence s, int start, int before,   
	        int count) {  
	        	etProduct.removeTextChangedListener(this);  
	        	etProduct.setText(s.toString().toUpperCase());//把所有输入转化为大写  
	        	etProduct.setSelection(s.toString().length());//这句代码是让光标定位在最后一个字符 
	        	etProduct.addTextChangedListener(this);  
	        }   
	    }); 

        // The declare year always comes from the device clock and not from the loaded record;
        // onClick recomputes it before each submit.
        declareYear = DateUtils.getYear();
        tvApproveYear.setText(declareYear);

	}
	/**
	 * Builds the location picker (CHEP) or the region picker (QU) from a freshly inflated layout
	 * on each call. The list shows whatever the adapter holds at that moment, and a pending
	 * request's notifyDataSetChanged updates it while the dialog is open.
	 */
	private void showLocationDialog(LocationType type) {
		LinearLayout europeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ccs_cldj_swjg_dialog, null);
		switch(type){
			case CHEP:
				taxOfficeAdapter.setMode(type);
				TextView taxOfficetvTitle = (TextView) europeLayout.findViewById(R.id.ccs_swjg_tv_title);
				taxOfficetvTitle.setText("请选择车辆所属地");
				ListView ListView= (ListView) europeLayout.findViewById(R.id.ccs_cldj_swjg_list);
				ListView.setAdapter(taxOfficeAdapter);
				taxOfficeDialog.setView(europeLayout, 0, 0, 0, 0);
				// Choosing an item only dismisses the dialog; it changes no field of this
				// activity.
				ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						taxOfficeDialog.dismiss();

					}
				});
				taxOfficeDialog.show();
				break;
			case QU:
				regionAdapter.setMode(type);
				TextView regionTvTitle = (TextView) europeLayout.findViewById(R.id.ccs_swjg_tv_title);
				regionTvTitle.setText("请选择所属区县");
				ListView regionOfficeList = (ListView) europeLayout.findViewById(R.id.ccs_cldj_swjg_list);
				regionOfficeList.setAdapter(regionAdapter);
				regionDialog.setView(europeLayout, 0, 0, 0, 0);
				regionOfficeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						regionDialog.dismiss();

					}
				});
				regionDialog.show();
				break;
		}
		
	}

	

	/**
	 * Follows the same pattern as showLocationDialog for the vehicle-type list; it is reached only
	 * from the listener installed when the loaded record has no type name.
	 */
	private void showCarTypeDialog() {
		LinearLayout europeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ccs_cldj_cllx_dialog, null);
		TextView taxOfficetvTitle = (TextView) europeLayout.findViewById(R.id.ccs_cllx_tv_title);
		taxOfficetvTitle.setText("请选择车辆类型");
		ListView cartypeList = (ListView) europeLayout.findViewById(R.id.ccs_cldj_cllx);
		cartypeList.setAdapter(carTypeAdapter);
		carTypeDialog.setView(europeLayout, 0, 0, 0, 0);
		cartypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
				carTypeDialog.dismiss();

			}
		});
		carTypeDialog.show();
	}




	/**
	 * Loads the record for the identifier in params. When msg is empty it fills the form, stores
	 * the server codes in fields and splits the plate into a prefix and the rest. A non-empty msg
	 * is shown as a toast and leaves the form unchanged.
	 */
	private void requestVehicleInfo(final String url, final Map<String, String> params) {

		showProgress();
		Log.i("车辆修改明细",url);

		Log.i("车辆修改明细",params.toString());


		CaSignedRequest request =
				new CaSignedRequest(DisplayMode.WINDOW, url, params, app, context,
						new JsonResponseListener(DisplayMode.WINDOW, app, context) {

							@Override
							public void onData(String data) throws JSONException {
								SafeJsonObject backinfo = SafeJsonObject.parse(data);

								Log.i("车辆修改明细",url);

								Log.i("车辆修改明细",params.toString());

								SafeJsonObject clqkdjxxBean = backinfo.getSafeJsonObject("clqkdjxxBean");

								String msg = backinfo.getString("msg");
								String msgCode = backinfo.getString("msgCode");
								// An empty msg is treated as success; any other text is the
								// message shown in the else branch.
								if(msg.equals("")){

									String sl = clqkdjxxBean.getString("sl");
									String parentTaxOfficeTemp = clqkdjxxBean.getString("sjswjgDm");//上级税务机关代码
									String regDateTemp = clqkdjxxBean.getString("clzcdjrq");//注册登记日期
									String registrationNoTemp = clqkdjxxBean.getString("djxh");//登记序号
									String taxOfficeTemp = clqkdjxxBean.getString("ssswjgDm");//SSSWJGDM
									String approvedSeatsTemp = clqkdjxxBean.getString("hdzkrs");//核定载客人数
									String vehicleUuidTemp = clqkdjxxBean.getString("clqkuuid");
									String  plateNumberTemp= clqkdjxxBean.getString("clpzh");
									String  plateRegionHdTemp= clqkdjxxBean.getString("pql");
									String carTypeCodeTemp = clqkdjxxBean.getString("zspmDm");
									String  declareCodeTemp= clqkdjxxBean.getString("clsbdh");
									String  brandModelTemp= clqkdjxxBean.getString("ppxh");
									String vehicleProductTemp = clqkdjxxBean.getString("clcp");
									String taxOfficeNameTemp = clqkdjxxBean.getString("ssswjgMc");
									String carTypeName = clqkdjxxBean.getString("zspmMc");
									String curbWeightTemp = clqkdjxxBean.getString("zbzl");



									/*车牌号解析*/
									String province="";
									String plateLetterTemp="";
									// province is the first two characters of the plate; a plate
									// shorter than two characters gives an empty prefix, which
									// fails the validity test below.
									if(plateNumberTemp == null || plateNumberTemp.length()<2) province="";
									else province= plateNumberTemp.substring(0,2);//取前两位
									if(plateNumberTemp == null || plateNumberTemp.length()<=0) plateLetterTemp="";
									else plateLetterTemp= plateNumberTemp.substring(0,1);//取第一位


									tvCarType.setText(carTypeName);
									tvVehicleCode.setText(declareCodeTemp);
									tvCarType.setText(carTypeName);
									etApproveSeats.setText(approvedSeatsTemp);
									// Keeps only the text before the first space, so any time part
									// after a space is dropped from the date.
									tvRegDate.setText(regDateTemp.split(" ")[0]);
									tvHijackArea.setText(taxOfficeNameTemp);
									etProduct.setText(vehicleProductTemp);
									etCarModel.setText(brandModelTemp);
									/*若未填写车辆所属地则不能填写车牌号*/
									if(tvUnit.getText().length()==0||tvUnit.getText()==null){
										etPlateNum.setVisibility(View.GONE);
									}
									else{
										etPlateNum.setVisibility(View.VISIBLE);
									}

									// The type code decides which extra row is shown. One pair of
									// codes shows the seats field labelled 核定载客. Another pair
									// shows the curb-weight field etEngineId labelled 整备质量. Any
									// other code hides the row, and the submit checks use the same
									// code pairs.
									if(carTypeCodeTemp.equals("101140212") ||carTypeCodeTemp.equals("101140211")){
										layoutHdzb.setVisibility(View.VISIBLE);
										labelTx.setText("核定载客");
										etEngineId.setVisibility(View.GONE);
										etApproveSeats.setVisibility(View.VISIBLE);

										etApproveSeats.setText(approvedSeatsTemp);
									}
									else if(carTypeCodeTemp.equals("101140220") ||carTypeCodeTemp.equals("101140300")){
										layoutHdzb.setVisibility(View.VISIBLE);
										labelTx.setText("整备质量");
										etApproveSeats.setVisibility(View.GONE);
										etEngineId.setVisibility(View.VISIBLE);
										etEngineId.setText(curbWeightTemp);
									}		
									else{
										layoutHdzb.setVisibility(View.GONE);							
									}

									// This is the only assignment of taxOfficeCode in the class,
									// so it stays null until a detail load succeeds.
									vehicleUuid = vehicleUuidTemp;
									parentTaxOfficeCode  = parentTaxOfficeTemp;
									taxOfficeCode = taxOfficeTemp;
									carTypeCode = carTypeCodeTemp;
									registrationNo = registrationNoTemp;

									declareCode = declareCodeTemp;
									curbWeight = curbWeightTemp;


									/*依据查询车辆信息的结果判断车牌号是否有效*/
									for(String eachProvince:plateProvinces){
										if(province.contains(eachProvince)){
											hasProvince = true;
										}	
									}
									for(String eachPlateLetter:plateLetters){
										if(province.contains(eachPlateLetter)){
											hasPlateLetter = true;
										}	
									}

									// This is the non-short-circuit & on two booleans, which gives
									// the same result as &&.
									isValidPlate = hasProvince&hasPlateLetter;	
									
									if(isValidPlate){		
										// A 7-character plate splits into the prefix and the next
										// 5 characters; for example, a prefix followed by 12345
										// puts 12345 in the plate field.
										if(plateNumberTemp!=null && plateNumberTemp.length()==7){
											String plateNumPart = plateNumberTemp.substring(2, 7);
											tvUnit.setText(province);
											etPlateNum.setText(plateNumPart);
											plateRegion = province;
											etPlateNum.setVisibility(View.VISIBLE);

											taxOfficeCodeBackup = taxOfficeTemp;
											taxOfficeName = taxOfficeNameTemp;					
										}
										// For an 8-character plate, the field receives the 6
										// characters after the prefix.
										if(plateNumberTemp!=null && plateNumberTemp.length()!=7){

											// Other lengths keep everything after the prefix,
											// however long it is.
											String plateNumPart = plateNumberTemp.substring(2);
											tvUnit.setText(province);
											etPlateNum.setText(plateNumPart);
											etPlateNum.setVisibility(View.VISIBLE);
											plateRegion = province;

											taxOfficeCodeBackup = taxOfficeTemp;
											taxOfficeName = taxOfficeNameTemp;
										}
										if(plateNumberTemp!=null && plateNumberTemp.length()<2){
											ToastUtils.showToast(context,""+"您的车牌号有误,请重新输入",1).release();
											tvUnit.setText("");
											etPlateNum.setText("");
											etPlateNum.setVisibility(View.GONE);
											tvHijackArea.setText("");
										}

									}
									else{
										/*车牌无效时提示有误，并清空车牌号和所属区县*/
										ToastUtils.showToast(context,""+"您的车牌号有误,请重新输入",1).release();
										tvUnit.setText("");
										etPlateNum.setText("");
										tvHijackArea.setText("");
										etPlateNum.setVisibility(View.GONE);
									}

									/*若未查询到车辆类型，则可点击选择车辆类型*/
									if(" ".equals(carTypeName) ||carTypeName.length()==0){
										tvCarType.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {

												requestCarTypes("https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/cldj_cllx", null);
												showCarTypeDialog();
											}
										});	
									}									
								}
								else{
									ToastUtils.showToast(context, msg, 1).release();
								}
							}
						});
		((SignTaskListener) context).startTaskWithProgress(request);
	}
	/**
	 * Rebuilds the displayed location list. When a prefix is shown and lacks 豫, a row pairing
	 * parentTaxOfficeCode with the prefix goes first, followed by every fetched office. For
	 * example, three fetched offices give four rows in that case and three rows otherwise.
	 */
	private void mergeTaxOffices() {
		taxOfficeChoices.clear();
		if(!isHenanOrEmptyLocation())
        {
            taxOfficeChoices.add(new ModifyTaxOfficeItem(parentTaxOfficeCode,plateRegion));
        }
		taxOfficeChoices.addAll(taxOfficeSource);
	}
	/**
	 * Clears the fetched list at once, refills it from the swjgdm and swjgjc pairs of the JSON
	 * array, and rebuilds the displayed list through mergeTaxOffices. An empty array leaves only
	 * the optional prefix row.
	 */
	private void requestTaxOffices(final String url, final Map<String, String> params) {
		taxOfficeSource.clear();

		Log.i("税务机关",url);

		Log.i("税务机关",params.toString());


		CaSignedRequest request =
				new CaSignedRequest(DisplayMode.TOAST, url, params, app, context,
						new JsonResponseListener(DisplayMode.TOAST, app, context) {

							@Override
							public void onData(String data) throws JSONException {

								SafeJsonArray persons = SafeJsonArray.parse(data);

								Log.i("税务机关",url);

								Log.i("税务机关",params.toString());

								for (int i = 0; i < persons.length(); i++) {
									SafeJsonObject per = persons.getSafeJsonObject(i);
									boolean isNewRecord = per.getBoolean("isNewRecord");//判断是否是新纪录
									String taxOfficeCodeTemp = per.getString("swjgdm");//税务机关代码
									String taxOfficeNameTemp = per.getString("swjgjc");//税务机关名称
									taxOfficeSource.add(new ModifyTaxOfficeItem(taxOfficeCodeTemp,taxOfficeNameTemp));
								}
								mergeTaxOffices();
								// The notify comes after the merge because the adapter is backed
								// by taxOfficeChoices, not by taxOfficeSource.
								taxOfficeAdapter.notifyDataSetChanged();
								hideProgress();
							}
						});
		((SignTaskListener) context).startTaskWithProgress(request);
	}
	
	/**
	 * Clears carTypeList and refills it from zspmMc and zspmDm pairs; the only caller passes null
	 * params, and this method never reads them.
	 */
	private void requestCarTypes(final String url,final Map<String, String> params) {
		carTypeList.clear();
		Log.i("车辆类型",url);
		CaSignedRequest request =
				new CaSignedRequest(DisplayMode.TOAST, url, params, app, context,
						new JsonResponseListener(DisplayMode.TOAST, app, context) {

							@Override
							public void onData(String data) throws JSONException {
								SafeJsonArray persons = SafeJsonArray.parse(data);
								Log.i("车辆类型",url);

								for (int i = 0; i < persons.length(); i++) {
									SafeJsonObject per = persons.getSafeJsonObject(i);
									String carTypeNameTemp = per.getString("zspmMc");
									String carTypeCodeTemp = per.getString("zspmDm");
									carTypeList.add(new ModifyVehicleTypeItem(carTypeNameTemp,carTypeCodeTemp));
								}
								carTypeAdapter.notifyDataSetChanged();


							}
						});
		((SignTaskListener) context).startTaskWithProgress(request);
	}
	/**
	 * 选中位置是不是河南，或位置为空时在税务机关中不再加属地税务机关*/
    private boolean isHenanOrEmptyLocation() {
        // An empty location counts as the 豫 case, so neither the extra location row nor the stored
        // region row is added until a prefix is shown.
        if(tvUnit.getText().toString().equals("") || tvUnit.getText().length()==0){
            isHenanPlate=true;
        }
        else{
            // plateRegion is set together with tvUnit in requestVehicleInfo, so a non-empty tvUnit
            // means plateRegion has been assigned.
            isHenanPlate = plateRegion.contains("豫");
        }
        return isHenanPlate;
    }
	/**
	 * When the prefix lacks 豫, replaces the region list with the single office from the loaded
	 * record; otherwise it leaves the list for requestRegions to fill.
	 */
	private void prepareRegions(){
        if(!isHenanOrEmptyLocation()){
            regionChoices.clear();
            regionChoices.add(new ModifyTaxOfficeItem(taxOfficeCodeBackup,taxOfficeName));
        }
    }
	/**
	 * Posts the edited record. A non-empty msg is shown and the screen stays open; otherwise the
	 * screen returns RESULT_OK to its caller and closes.
	 */
	private void submitUpdate(final String url, final Map<String, String> params) {
		 showProgress();
		Log.i("车辆登记明细修改",url);

		Log.i("车辆登记明细修改",params.toString());

		 CaSignedRequest request =
	                new CaSignedRequest(DisplayMode.WINDOW, url, params, app, context,
	                        new JsonResponseListener(DisplayMode.WINDOW, app, context) {

	                            @Override
	                            public void onData(String data) throws JSONException {

	                                SafeJsonObject persons = SafeJsonObject.parse(data);

									Log.i("车辆登记明细修改",url);

									Log.i("车辆登记明细修改",params.toString());

									String msg = persons.getString("msg");
									if(!TextUtils.isEmpty(msg)){
										ToastUtils.showToast(context, msg, 1).release();
										return;
									}

									setResult(RESULT_OK);
									finish();
	                            }
	                        });
        ((SignTaskListener) context).startTaskWithProgress(request);
	}
	/**
	 * Tells showLocationDialog which picker to build: CHEP for the location list and QU for the
	 * region list.
	 */
	enum LocationType {
		CHEP,
		QU
	}
	/**
	 * 请求区县
	 */
	public void requestRegions(final String url, final Map<String, String> params) {
		// Clears the region list at once and refills it from the swjgdm and swjgjc pairs. onClick
		// calls this only when the prefix is empty or contains 豫, so it never competes with the
		// single row that prepareRegions adds.
		regionChoices.clear();
		Log.i("税务机关--区县",url);

		Log.i("税务机关--区县",params.toString());

		CaSignedRequest request =
				new CaSignedRequest(DisplayMode.TOAST, url, params, app, context,
						new JsonResponseListener(DisplayMode.TOAST, app, context) {

							@Override
							public void onData(String data) throws JSONException {

								SafeJsonArray persons = SafeJsonArray.parse(data);
								Log.i("税务机关--区县",url);

								Log.i("税务机关--区县",params.toString());

								for (int i = 0; i < persons.length(); i++) {
									SafeJsonObject per = persons.getSafeJsonObject(i);
									boolean isNewRecord = per.getBoolean("isNewRecord");//判断是否是新纪录
									String taxOfficeCodeTemp = per.getString("swjgdm");//税务机关代码
									String taxOfficeNameTemp = per.getString("swjgjc");//税务机关名称
									regionChoices.add(new ModifyTaxOfficeItem(taxOfficeCodeTemp,taxOfficeNameTemp));

								}
								regionAdapter.notifyDataSetChanged();
								hideProgress();
							}
						});
		((SignTaskListener) context).startTaskWithProgress(request);
	}

	@Override
	public void onClick(View view) {
		// Every click first copies the current inputs into fields, so the submit sends what is on
		// screen, including a curb weight typed over the loaded one.
		int id = view.getId();
		regDate = tvRegDate.getText().toString();
		approvedSeats = etApproveSeats.getText().toString();

		declareYear = DateUtils.getYear();
		vehicleProduct = etProduct.getText().toString();
		brandModel = etCarModel.getText().toString();
		plateNumber = etPlateNum.getText().toString();
		curbWeight = etEngineId.getText().toString();
		switch(id)
		{		
		case R.id.ccs_clxg_clssd_tx://车辆所属地
            Map<String, String> params = new HashMap<>();
            // Starts the office request and opens the picker at once; the list fills in when the
            // reply arrives.
            params.put("jgjc_dm", "32");
            requestTaxOffices("https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/cldj_swjg", params);
			showLocationDialog(LocationType.CHEP);
			break;

		case R.id.ccs_clxg_clfprq_tx://发票日期

			// Id 0 is the date picker that onCreateDialog builds.
			showDialog(0);
			break;

		case R.id.ccs_clxg_ssqx_tx://所在区县

			// The region picker needs a region name already on screen, which comes from the loaded
			// record; it is empty when the plate check has cleared it.
			if(tvHijackArea.getText().equals("")||tvHijackArea.getText().toString().length()==0){
				ToastUtils.showToast(context, ""+"请先填写车辆归属地",1).release();
			}
			else{		
				Map<String, String> params1 = new HashMap<>();
				params1.put("jgjc_dm", "42");
				params1.put("sj_swjg_dm", parentTaxOfficeCode);
				// At most one source fills the region list. When the prefix lacks 豫, the stored
				// office is used. When the prefix has 豫 or is empty and parentTaxOfficeCode is
				// non-empty, a request fills the list. In any other case the list keeps its
				// previous rows.
				if(!isHenanOrEmptyLocation()){
				prepareRegions();}
                if(parentTaxOfficeCode.length()!=0 && isHenanOrEmptyLocation()) {
                    requestRegions("https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/cldj_swjg", params1);
                }
                // The picker opens only when the plate field has text; the region request above is
                // started either way.
                if(etPlateNum.getText().equals("")||etPlateNum.getText().toString().length()==0){
        			ToastUtils.showToast(context, ""+"请先填写车牌号",1).release();
				}
				else {
                    showLocationDialog(LocationType.QU);
                }
			}
			break;


		case R.id.ccs_clxg_yes_button:
			/*必填项要填写*/
			if(tvPerId.getText().equals("") ||tvPerId.getText().length()==0){
				ToastUtils.showToast(context, ""+"请输入身份证号",1).release();
			}
			else if(tvOwnerName.getText().equals("") || tvOwnerName.getText().length()==0){
				ToastUtils.showToast(context, ""+"请输入姓名",1).release();
			}
			else if(etPlateNum.getText().equals("") || etPlateNum.getText().length()==0){
				ToastUtils.showToast(context, ""+"请输入车牌号",1).release();
			}
            else if(tvRegDate.getText()==null || tvRegDate.getText().length()==0){
                ToastUtils.showToast(context,""+"请输入车辆发票日期",1).release();
            }
            else if((etPlateNum.getText().length()<5))
            {
            	ToastUtils.showToast(context,""+"请输入正确的车辆牌照号",1).release();
            }
			else if("请选择".equals(tvHijackArea.getText())||taxOfficeCode==null){
				ToastUtils.showToast(context, ""+"请选择所属区县",1).release();
			}
			else if(tvUnit.getText().toString().length()==0||tvUnit.getText().equals("")){
				ToastUtils.showToast(context, ""+"请先选择车辆所属地",1).release();
			}
			else if((carTypeCode.equals("101140212") ||carTypeCode.equals("101140211")) && TextUtils.isEmpty(approvedSeats)){
				ToastUtils.showToast(context, ""+"请输入核定载客",1).release();
			}
			else if((carTypeCode.equals("101140220") ||carTypeCode.equals("101140300")) &&TextUtils.isEmpty(curbWeight)){
				ToastUtils.showToast(context, ""+"请输入整备质量",1).release();
			}
			else if((tvCarType.getText().toString().length()==0)||" ".equals(tvCarType.getText())){
				ToastUtils.showToast(context, ""+"请选择车辆类型",1).release();
			}
			else{
				// Sends the loaded identifiers unchanged together with the edited fields. ywlx
				// chooses the operation on this endpoint: cldjxg here and cldjInit for the load in
				// onCreate.
				Map<String, String> params2 = new HashMap<>();
				params2.put("djxh", registrationNo);
				params2.put("clsbdh",declareCode);
				// clpzh carries only the part after the prefix; the prefix is sent separately as
				// clpzhDm.
				params2.put("clpzh", plateNumber);	
				params2.put("clpzhDm", plateRegion);
				params2.put("zspmDm", carTypeCode);
				params2.put("ssswjgDm", taxOfficeCode);
				params2.put("sbnd", declareYear);
				params2.put("clzcdjrq", regDate);
				params2.put("hdzkrs", approvedSeats);
				params2.put("clqkuuid",vehicleUuid);
				params2.put("ppxh",brandModel);
				params2.put("clcp",vehicleProduct );
				params2.put("ywlx", "cldjxg");
				params2.put("zbzl", curbWeight);
				submitUpdate("https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/dj_cldj", params2);//提交更改					
			}
			break;
		}
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists, adapters and dialogs are created before any request starts, because the
        // response handlers write into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugai_ccs);
        context=this;
        app=(IApplication)getApplication();

		intent = getIntent();
		vehicleCode =intent.getStringExtra("clsbdh");
		ownerInfo = intent.getStringExtra("zrrxx");
		titleTx = (TextView)findViewById(R.id.layout_title_txt_title);
		titleTx.setText("车辆信息修改");
        
		
		carTypeList = new ArrayList<>();
		taxOfficeChoices = new ArrayList<>();
		taxOfficeSource = new ArrayList<>();
		regionChoices = new ArrayList<>();
		
		carTypeAdapter = new ModifyVehicleTypeAdapter(carTypeList,context);
		taxOfficeAdapter = new ModifyTaxOfficeAdapter(taxOfficeChoices,context);
		regionAdapter = new ModifyTaxOfficeAdapter(regionChoices,context);
		carTypeDialog = new AlertDialog.Builder(context).create();
		taxOfficeDialog = new AlertDialog.Builder(context).create();
		regionDialog = new AlertDialog.Builder(context).create();

        Map<String, String> params = new HashMap<>();
        params.put("clsbdh",vehicleCode);
		/*是为了获取到车辆的一些信息*/
        params.put("ywlx", "cldjInit");
        // The request starts before initViews binds the views that its response handler writes to,
        // so it relies on the reply arriving after this method returns.
        requestVehicleInfo("https://mobile-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/dj_cldj", params);//车辆修改明细
        initViews();
        
    }
	/*日期选择*/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are built once per id and then reused, so the picker's starting date is
		// the date on which it was first opened.
		switch (id) {
			case 0:
				calendar = Calendar.getInstance();
				//在代码中动态设置主题
				ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.AppTheme);
				return new DatePickerDialog(wrapper, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						// DatePicker months are zero-based, hence the +1; there is no zero
						// padding, so month index 2 and day 5 end in -3-5.
						tvRegDate.setText(year+"-"+ (month+ 1) + "-" + dayOfMonth);

					}
				},
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}
}
