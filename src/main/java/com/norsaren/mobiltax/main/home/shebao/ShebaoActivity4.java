/*
 * Shows a payer's social-insurance payment groups and lets the user pick groups and contribution
 * tiers. It keeps a running total and submits the payment, which hands off to PayActivity.
 * onCreate reads intent extras and wires the views, then either calls queryPayItems (when no
 * result was passed in) or normalizes the passed result through updateItems. GroupAdapter renders
 * one row per group in payResult, each holding a nested ChargeItemAdapter whose tier dialog
 * fetches an estimated amount and calls updateTotal. Selection and tier choices are written
 * straight into the shared payResult beans, and the pay button later reads them back together with
 * the total text in totalTv.
 */
package com.norsaren.mobiltax.main.home.shebao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.ShebCXResult;
import com.norsaren.mobiltax.bean.ShebJFResult;
import com.norsaren.mobiltax.dialog.CustomDialog;
import com.norsaren.mobiltax.util.CommonUtils;
import com.norsaren.mobiltax.util.KeyboardAdjuster;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.json.JsonMapper;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.DialogUtils;
import com.norsaren.mobiltax.util.LogUtil;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;
import platform.window.activity.PayActivity;

/**
 * 社保-灵活就业-立即缴费：缴费详情详情
 */
public class ShebaoActivity4 extends BaseActivity {

    /**
     * Log tag used when printing request URLs, parameter key sets and raw responses.
     */
    private String tag = "ShebaoActivity4";

    TextView payerInfoTv;

    RecyclerView groupList;

    TextView phoneTipsTv;

    EditText phoneEdit;

    View smsView;

    TextView titleTv;

    TextView totalTv;

    Button payButton;

    ViewGroup bottomLayout;

    /**
     * Created in onCreate before any data arrives, because updateItems calls notifyDataSetChanged
     * on it whether or not payResult is set.
     */
    GroupAdapter groupAdapter;

    /**
     * 纳税人姓名
     */
    String taxpayerName = "";
    /**
     * 身份证号
     */
    String idCardNo = "";

    /**
     * 登记序号
     */
    String registrationNo;

    /**
     * 是否为灵活就业
     */
    boolean isFlexEmployment = false;

    /**
     * 社保缴费流水号
     */
    String serialNo;

    /**
     * 是否流水号查询
     */
    boolean isSerialQuery = false;

    /**
     * 单条缴费信息
     */
    ShebCXResult.DqsbfListBean selectedBean;

    /**
     * 查询参保缴费的返回结果
     */
    private ShebJFResult payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shebao_choose_pay_for_lszh_activity);

        // Lets the layout adjust for the soft keyboard, since the phone number field sits in the
        // bottom area.
        KeyboardAdjuster.assist(this);

        // These extras seed the header, the query parameters and the values later passed to
        // PayActivity.
        isSerialQuery = intent.getBooleanExtra("isLszhCX", false);

        taxpayerName = intent.getStringExtra("xm");
        registrationNo = intent.getStringExtra("djxh");
        idCardNo = intent.getStringExtra("sfzhm");
        serialNo = intent.getStringExtra("lszh");
        isFlexEmployment = intent.getBooleanExtra("isLingHuoJY", false);
        selectedBean = (ShebCXResult.DqsbfListBean) intent.getSerializableExtra("bean");
        payResult = (ShebJFResult) intent.getSerializableExtra("Net_result");
        // The payer name and ID number from a passed-in result override the intent extras; the
        // title check and the header below both use the overridden values.
        if (payResult != null && !TextUtils.isEmpty(payResult.getJfrxm())) {
            //以返回结果中的缴费人姓名为准
            taxpayerName = payResult.getJfrxm();
        }
        if (payResult != null && !TextUtils.isEmpty(payResult.getJfrSfzjhm())){
            //以返回结果中的缴费人证件号码为准
            idCardNo = payResult.getJfrSfzjhm();
        }

        payerInfoTv = (TextView) findViewById(R.id.shebao_choose_pay_for_lszh_tv);

        groupList = (RecyclerView) findViewById(R.id.shebao_choose_pay_for_lszh_lv);

        phoneTipsTv = (TextView) findViewById(R.id.shebao_lhjy_phone_input_tips);

        phoneEdit = (EditText) findViewById(R.id.daijiao_phone);

        smsView = findViewById(R.id.duanxin);

        totalTv = (TextView) findViewById(R.id.shebao_choose_pay_for_lszh_sum_tv);

        payButton = (Button) findViewById(R.id.shebao_choose_pay_for_lszh_pay_bt);

        bottomLayout = (ViewGroup) findViewById(R.id.shebao_choose_pay_for_lszh_bottom_lay);

        titleTv = (TextView) findViewById(R.id.shebao_choose_pay_for_lszh_title_tv);

        // The title shows plain payment when the ID number matches the one in the app state, and
        // proxy payment otherwise.
        if (idCardNo.equals(application.getAppState().getIdNumber())) {
            setTitleText("社保费");
        } else {
            setTitleText("社保费代缴");
        }

        smsView.setVisibility(View.VISIBLE);

        //跳转缴费
        payButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The total is read back from the text that updateTotal writes as a BigDecimal
                // string, e.g. "30.50". It is parsed to float only to test for zero.
                final String sum = totalTv.getText().toString();
                float result = Float.valueOf(sum).floatValue();
                //如果缴费总金额为0
                if (result == 0) {
                    ToastUtils.showToast(activityContext, "0元不需要缴款", Toast.LENGTH_SHORT).show();
                }  else if ((phoneEdit.getText().toString().length() > 0)&&((phoneEdit.getText().toString().length()) < 11)) {
                    ToastUtils.showToast(activityContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {

                    //是否选中了缴费详情
                    boolean isSelected = false;

                    StringBuffer nameBuffer = new StringBuffer();

                    // Used as a set keyed by group name, so a location selected in several groups
                    // appears once in the prompt.
                    Map<String, String> selectedJgdm = new HashMap<>();

                    // i counts distinct names written so far; only the first gets the opening
                    // bracket. Selected groups named A, B, A produce "[A,B]".
                    int i = 0;
                    for (ShebJFResult.SbjgjgListBean bean : payResult.getSbjgjgList()) {
                        if (bean.isSelected()) {
                            isSelected = true;
                            //缴费地去重
                            if (!selectedJgdm.containsKey(bean.getSbjbjgMc())) {
                                selectedJgdm.put(bean.getSbjbjgMc(), bean.getSbjbjgMc());
                                if (i == 0) {
                                    nameBuffer.append("[" + bean.getSbjbjgMc());
                                } else {
                                    nameBuffer.append("," + bean.getSbjbjgMc());
                                }
                                i++;
                            }
                        }
                    }

                    // The closing bracket is appended even with nothing selected. The early return
                    // below then stops before the dialog is built.
                    nameBuffer.append("]");

                    //是否至少选中一个缴费选项
                    if (!isSelected) {
                        ToastUtils.showToast(activityContext, "请至少选择一项缴费信息", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Confirmation dialog listing the chosen locations. Only the positive button
                    // builds the request; cancelling leaves every selection as it was.
                    CustomDialog dialog = new CustomDialog
                            .Builder(ShebaoActivity4.this)
                            .setTitle("提示")
                            .setMessage("尊敬的纳税人，你选择的缴费地" + nameBuffer.toString())
                            .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确认", new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StringBuffer sb = new StringBuffer();

                                    // Builds the jfywzd value from selected groups only. Flexible
                                    // employment adds one "code;" per group. Otherwise each item
                                    // with a real tier adds "code,tier;". For example, group X
                                    // with tiers T1 and T2 gives "X,T1;X,T2;".
                                    for (ShebJFResult.SbjgjgListBean bean : payResult.getSbjgjgList()) {
                                        if (!bean.isSelected()) {
                                            continue;
                                        }

                                        if (isFlexEmployment) {
                                            sb.append(bean.getSbjbjgDm()+";");

                                        } else {
                                            for (ShebJFResult.SbjgjgListBean.XzListBean item : bean.getXzList()) {
                                                // Items whose tier is still null or the placeholder
                                                // text contribute nothing, so a selected group can
                                                // add no entries at all.
                                                if (item.getXzdc() == null || "请选择".equals(item.getXzdc())) {
                                                    continue;
                                                }
                                                sb.append(bean.getSbjbjgDm()+"," + item.getXzdc() + ";");
                                            }
                                        }
                                    }

                                    // Nothing to submit, for example when no selected item has a
                                    // chosen tier; the user is told to pick a tier and the dialog
                                    // closes.
                                    if (sb.length() == 0) {
                                        ToastUtils.showToast(activityContext, "请选择缴费档次", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                        return;
                                    }
                                    // Drops the trailing semicolon, so "X,T1;X,T2;" is sent as
                                    // "X,T1;X,T2".
                                    String jfxm = sb.substring(0, sb.length()-1);

                                    String url = "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_sbfsb";

                                    // Payment submission parameters. jfje is the total text
                                    // captured when the pay button was tapped, not a value
                                    // recomputed here.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("djxh",  registrationNo);
                                    params.put("sbflbDm", "1");
                                    params.put("dqbz", "Y");
                                    params.put("jfywzd", jfxm);
                                    params.put("jklx",  "1");
                                    params.put("jfje", sum);
                                    // The phone number is optional and is sent only when it has
                                    // exactly 11 characters.
                                    if(phoneEdit.getText().toString().length()==11){
                                        params.put("bdjrphone", phoneEdit.getText().toString());
                                    }
                                    submitPayment(url, params);
                                    dialog.dismiss();
                                }
                            }) .create();
                    dialog.show();
                }
            }
        });

        //短信缴费提示
        phoneTipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog explaining the SMS payment phone field.
                PhoneInputTipsDialog.create(ShebaoActivity4.this).show();
            }
        });

        // In serial-number query mode the header shows the serial number; otherwise it shows the
        // name followed by the ID number in parentheses.
        titleTv.setText(isSerialQuery ? "社保唯一流水号" : "缴纳人基本信息");
        payerInfoTv.setText(isSerialQuery ? serialNo : taxpayerName + "（" + idCardNo + "）");

        groupAdapter = new GroupAdapter();
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.setAdapter(groupAdapter);
        // Nested scrolling is disabled on the group list.
        groupList.setNestedScrollingEnabled(false);
        // Without a passed-in result the items are fetched first, and updateItems runs from the
        // response callback; otherwise the passed result is normalized at once.
        if (payResult == null) {
            queryPayItems();
        } else {
            updateItems();
        }

    }

    /**
     * 提交缴费信息
     * @param url
     * @param params
     */
    private void submitPayment(String url, Map<String, String> params) {
        // The progress indicator is hidden only in the success callback, just before moving on to
        // the payment screen.
        showProgress();
        Log.i(tag, url);
        Log.i(tag, params.keySet().toString());
        // The listener's onData runs with the response body; pzxh and bqybtse are read from it.
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {
            @Override
            public void onData(String data) throws JSONException {
                SafeJsonObject resultBean = SafeJsonObject.parse(data);
                Log.i(tag, url);
                Log.i(tag, params.keySet().toString());
                String pzxh = resultBean.getString("pzxh");
                String bqybtse = resultBean.getString("bqybtse");
                // The amount due is rounded half-up to two decimals before it is passed on, so
                // "120.455" becomes "120.46" and "100" becomes "100.00".
                BigDecimal bigDecimal = new BigDecimal(bqybtse);
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                // Passes the amount, payment mode, payer name, djxh and pzxh to PayActivity, then
                // finishes this activity so going back does not return to the submitted form.
                Intent intent = new Intent(activityContext, PayActivity.class);
                intent.putExtra("je", bigDecimal.toString());
                intent.putExtra("jkfs", "yhd");
                intent.putExtra("name", taxpayerName);
                intent.putExtra("djxh", registrationNo);
                intent.putExtra("pzxh", pzxh);
                intent.putExtra("feiOrShui", "F");
                hideProgress();
                startActivity(intent);
                ((Activity) activityContext).finish();
            }
        });
        ((SignTaskListener)activityContext).startTaskWithProgress(request);
    }

    /**
     * 查询可缴费信息
     */
    private void queryPayItems() {
        // Queries the payable groups, items and tier options for the payer.
        String url = "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_jfdcxz";

        Map<String, String> params = new HashMap<>();
        params.put("djxh", registrationNo);
        params.put("xm", taxpayerName);
        params.put("sfzjhm", idCardNo);
        // selectedBean must be non-null on this path. An empty sbflbDm falls back to "1". An empty
        // jfrlx falls back to "1" for flexible employment and "0" otherwise.
        params.put("sbflbDm", TextUtils.isEmpty(selectedBean.getSbflbDm())?"1":selectedBean.getSbflbDm());
        params.put("jfrlx", TextUtils.isEmpty(selectedBean.getJfrlx())?(isFlexEmployment?"1":"0"):selectedBean.getJfrlx());
        params.put("dqbz", "Y");
        params.put("sbjbjg", selectedBean.getSbjbjg());

        Log.i(tag, url);
        Log.i(tag, params.keySet().toString());

        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {
            @Override
            public void onData(String data) {
                LogUtil.logSegmented(tag, data);
                // Replaces payResult with the parsed response, then normalizes it and refreshes
                // the list through updateItems.
                payResult = (ShebJFResult) JsonMapper.readObject(data, ShebJFResult.class);
                updateItems();
            }
        });
        ((SignTaskListener)activityContext).startTaskWithProgress(request);
    }

    /**
     * 刷新缴费信息数据
     */
    public void updateItems() {
        // Normalizes each item by the size of its tier list before the first draw. With exactly
        // one tier, that tier preset as both amount and choice. With a null list, the item is
        // fixed at "0". An empty list leaves the item multi-choice with its values untouched.
        if (payResult != null && payResult.getSbjgjgList() != null) {
            for (ShebJFResult.SbjgjgListBean bean : payResult.getSbjgjgList()) {
                List<ShebJFResult.SbjgjgListBean.XzListBean> itemList = bean.getXzList();
                for (ShebJFResult.SbjgjgListBean.XzListBean xzBean : itemList) {
                    boolean isOnlyOne = false;
                    if (xzBean.getSbfjfdcList() != null && xzBean.getSbfjfdcList().size() == 1) {
                        isOnlyOne = true;
                    }
                    xzBean.setOnlyOne(isOnlyOne);

                    // With a single tier, the tier value itself is used as the item amount, so no
                    // dialog or estimate request is needed.
                    if (isOnlyOne) {
                        //如果只有一项缴费额
                        xzBean.setXmje(xzBean.getSbfjfdcList().get(0).getJfdc());
                        xzBean.setXzdc(xzBean.getSbfjfdcList().get(0).getJfdc());
                    }

                    // An item with no tier list is treated as fixed and contributes zero to the
                    // total.
                    if (xzBean.getSbfjfdcList() == null) {
                        isOnlyOne = true;
                        xzBean.setOnlyOne(isOnlyOne);
                        xzBean.setXmje("0");
                        xzBean.setXzdc("0");
                    }
                }
            }

            //更新合计
            updateTotal();
        }

        groupAdapter.notifyDataSetChanged();
    }


    /**
     * 更新总额
     */
    public void updateTotal() {
        // Sums the xmje of every item in selected groups, each rounded to two places by
        // CommonUtils.roundString. For example, items 10.50 and 20.00 in a selected group plus
        // 5.00 in an unselected group give 30.50.
        BigDecimal sum = BigDecimal.ZERO;
        for (ShebJFResult.SbjgjgListBean bean : payResult.getSbjgjgList()) {
            if (!bean.isSelected()) {
                //没选中不参与计算
                continue;
            }

            BigDecimal single = BigDecimal.ZERO;
            for (ShebJFResult.SbjgjgListBean.XzListBean itemBean : bean.getXzList()) {
                single = single.add(CommonUtils.roundString(itemBean.getXmje(), 2));
            }
            sum = sum.add(single);
        }


        // This text is the value the pay button later parses and sends as jfje.
        totalTv.setText(sum.toString());
    }

    /**
     * One row per entry in payResult's group list, read live from payResult on every count and
     * bind.
     */
    class GroupAdapter extends RecyclerView.Adapter {

        public GroupAdapter() {
            // Stable ids equal positions, which holds only because the list is replaced wholesale
            // and never reordered in place.
            setHasStableIds(true);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return payResult != null && payResult.getSbjgjgList() != null ? payResult.getSbjgjgList().size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindViewHolder((GroupHolder) viewHolder, i);
        }

        public void bindViewHolder(GroupHolder holder, int i) {
            holder.bind(payResult.getSbjgjgList().get(i));
        }

        public GroupHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's own layout params are not applied
            // from a parent.
            return new GroupHolder(LayoutInflater.from(activityContext).inflate(R.layout.shebao_lszh_pay_listview_item, null));
        }

        class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            /**
             * 缴费地
             */
            TextView jfdTv;

            /**
             * 交费人/交费人数
             */
            TextView jfrOrJfrsTv;

            /**
             * 缴费人布局
             */
            LinearLayout payerLayout;

            /**
             * 税款所属期止
             */
            TextView skssqzTv;

            /**
             * 缴费项目信息
             */
            IListView itemList;

            /**
             * Reassigned on every bind, so a tap always toggles the group currently shown in this
             * recycled row.
             */
            ShebJFResult.SbjgjgListBean group;

            /**
             * 选中状态图标
             */
            ImageView selectIv;

            public GroupHolder(View view) {
                super(view);
                jfdTv = (TextView) view.findViewById(R.id.shebao_lszh_jfd_tv);
                jfrOrJfrsTv = (TextView) view.findViewById(R.id.shebao_lszh_jfr_or_jfrs_tv);
                skssqzTv = (TextView) view.findViewById(R.id.shebao_lszh_skssqz_tv);
                itemList = (IListView) view.findViewById(R.id.shebao_lszh_jfxm_layout);
                payerLayout = (LinearLayout) view.findViewById(R.id.shebao_lszh_jfr_or_jfrs_layout);
                selectIv = (ImageView) view.findViewById(R.id.shebao_lszh_item_selet_iv);

            }

            public void bind(ShebJFResult.SbjgjgListBean data) {
                if (data != null){
                    setGroup(data);
                    jfdTv.setText(data.getSbjbjgMc());
                    // A jfrs of "1" or "1.0" shows the payer's name; any other value shows the
                    // count itself.
                    jfrOrJfrsTv.setText("1".equals(data.getJfrs()) || "1.0".equals(data.getJfrs()) ? data.getXm() : data.getJfrs());
                    skssqzTv.setText(data.getSsq());
                    selectIv.setImageResource(data.isSelected()? R.drawable.yijjs_selected: R.drawable.yijjs_no_select);
                    // The select toggle is shown only for flexible employment.
                    selectIv.setVisibility(isFlexEmployment ? View.VISIBLE : View.GONE);

                    // The payer row is shown only in serial-number query mode.
                    payerLayout.setVisibility(isSerialQuery ? View.VISIBLE : View.GONE);


                    if (data.getXzList() != null && data.getXzList().size() > 0) {
                        // The item adapter is cached on the nested list's tag and reused across
                        // rebinds, with its data replaced by the new group's items.
                        ChargeItemAdapter adapter = (ChargeItemAdapter) itemList.getTag();

                        if (adapter == null) {
                            adapter = new ChargeItemAdapter(data.getXzList(), activityContext);
                            itemList.setTag(adapter);
                        }

                        adapter.setData(data.getXzList());
                        itemList.setAdapter(adapter);
                        // Called after the adapter is attached, so it works with the rows of the
                        // new data.
                        DialogUtils.setListViewHeight(itemList);
                    }


                    selectIv.setOnClickListener(this);
                }
            }

            public void setGroup(ShebJFResult.SbjgjgListBean t) {
                group = t;
            }

            @Override
            public void onClick(View v) {
                // Flips the bound group's selection in payResult and updates only the icon rather
                // than rebinding. The total is then recomputed, because unselected groups are
                // excluded from the sum.
                group.setSelected(!group.isSelected());
                selectIv.setImageResource(group.isSelected() ? R.drawable.yijjs_selected : R.drawable.yijjs_no_select);
                updateTotal();
            }
        }

    }

    /**
     * Lists the items of one group inside a group row. Fixed items show their amount; items with
     * several tiers open the tier dialog when tapped.
     */
    class ChargeItemAdapter extends RefreshAdapter {

        public ChargeItemAdapter(List<ShebJFResult.SbjgjgListBean.XzListBean> data, Context context) {
            super(data, context);
        }

        @Override
        public View getItemView(int index, View view, ViewGroup parent) {
            final ChargeItemHolder holder;
            // Standard convertView reuse: the holder is created once per inflated view and kept on
            // its tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.shebao_lszh_jiaofeixiangmu_inner_item_layout, null);
                holder = new ChargeItemHolder(view);
                view.setTag(holder);
            } else {
                holder = (ChargeItemHolder) view.getTag();
            }

            ShebJFResult.SbjgjgListBean.XzListBean item = (ShebJFResult.SbjgjgListBean.XzListBean) getItem(index);
            holder.setItem(item);

            boolean isOnlyOne = item.isOnlyOne();

            // Cleared first because a recycled view may still carry a listener from a multi-tier
            // item; only multi-tier items get it back below.
            holder.selectTv.setOnClickListener(null);

            // Fixed items show their amount directly, with no drawable and no amount row.
            // Multi-tier items show the placeholder with a hidden amount row that still keeps its
            // space (INVISIBLE), or the chosen tier with its amount in yuan.
            if (isOnlyOne) {
                holder.selectTv.setText(item.getXmje().toString());
                holder.selectTv.setCompoundDrawables(null, null, null, null);
                holder.amountLayout.setVisibility(View.GONE);
            } else {

                if (!item.isDialogSelectDc()) {
                    holder.selectTv.setText("请选择");
                    holder.amountLayout.setVisibility(View.INVISIBLE);
                } else {
                    holder.selectTv.setText(item.getXzdc());
                    holder.amountTv.setText(item.getXmje() + "元");
                    holder.amountLayout.setVisibility(View.VISIBLE);
                }

                holder.selectTv.setOnClickListener(holder);
            }

            holder.nameTv.setText(item.getXzmc());

            return view;
        }


        class ChargeItemHolder implements View.OnClickListener {

            /**
             * 缴费项目名称
             */
            public TextView nameTv;

            /**
             * 选择的缴费档次
             */
            public TextView selectTv;

            /**
             * 预计金额
             */
            public TextView amountTv;

            public View amountLayout;

            /**
             * Set on each getItemView call, so a tap always opens the dialog for the item
             * currently shown in this view.
             */
            ShebJFResult.SbjgjgListBean.XzListBean item;

            public ChargeItemHolder(View view) {
                this.nameTv = (TextView) view.findViewById(R.id.shebao_lszh_choose_pay_item_pmmc_tv);
                this.selectTv = (TextView) view.findViewById(R.id.shebao_lszh_choose_pay_item_select_tv);
                this.amountTv = (TextView) view.findViewById(R.id.shebao_lszh_choose_pay_item_yjje_tv);
                this.amountLayout = view.findViewById(R.id.shebao_lszh_choose_pay_item_yjje_layout);
            }

            public void setItem(ShebJFResult.SbjgjgListBean.XzListBean child) {
                this.item = child;
            }

            /**
             * 交费档次选择对话框
             * @param itemBean
             */
            private void showJfdcDialog(final ShebJFResult.SbjgjgListBean.XzListBean itemBean) {
                // The tier list is copied into a new list before it is handed to the dialog
                // adapter.
                List<ShebJFResult.SbjgjgListBean.XzListBean.SbfjfdcListBean> items = new ArrayList();

                items.addAll(itemBean.getSbfjfdcList());

                LinearLayout chooseLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.shixbl_shebao_choose_pay_chengxjm_item_xz_jfdc_dialog, null);

                TextView mxTv = (TextView) chooseLayout.findViewById(R.id.shebao_jfdc_mx);
                mxTv.setText(itemBean.getXzmc());

                IListView lv = (IListView) chooseLayout.findViewById(R.id.shebao_jfdc_lv);
                JfdcListAdapter adapter = new JfdcListAdapter(items);
                lv.setAdapter(adapter);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final AlertDialog dialog = builder.create();
                // The custom layout is set with zero spacing around it.
                dialog.setView(chooseLayout, 0, 0, 0, 0);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final ShebJFResult.SbjgjgListBean.XzListBean.SbfjfdcListBean sbfjfdcListBean = (ShebJFResult.SbjgjgListBean.XzListBean.SbfjfdcListBean) parent.getItemAtPosition(position);



                        // The cancel entry resets the item to the placeholder with amount "0",
                        // marks it unchosen and refreshes the total and list. In that case no
                        // request is sent.
                        final String jfdc = sbfjfdcListBean.getJfdc();

                        if ("取消".equals(sbfjfdcListBean.getJfdc())) {
                            item.setDialogSelectDc(false);
                            item.setXmje("0");
                            item.setXzdc("请选择");
                            updateTotal();
                            ChargeItemAdapter.this.notifyDataSetChanged();
                        } else {

                            // Requests the estimated amount for the chosen tier, keyed by name, ID
                            // number, the item's xzdm and the tier.
                            String url = "https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_cxjmyjje";

                            Map<String, String> params = new HashMap<>();

                            params.put("xm", taxpayerName);
                            params.put("sfzjhm", idCardNo);
                            params.put("zsxmdm", itemBean.getXzdm());
                            params.put("jfdc", jfdc);

                            Log.i(tag, url);
                            Log.i(tag, params.keySet().toString());

                            CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, context) {
                                // The amount arrives asynchronously; only then are the total and
                                // rows refreshed with the new xmje.
                                @Override
                                public void onData(String data) throws JSONException {
                                    LogUtil.logSegmented(tag, data);
                                    SafeJsonObject resultBean = SafeJsonObject.parse(data);
                                    String yjje = resultBean.getString("yjje");
                                    itemBean.setXmje(yjje);
                                    updateTotal();
                                    ChargeItemAdapter.this.notifyDataSetChanged();
                                }
                            });

                            ((SignTaskListener)context).startTaskWithProgress(request);

                            // The tier and chosen flag are set right away, before the response
                            // arrives. item and itemBean are the same object here, because onClick
                            // passes item through onSelect.
                            item.setDialogSelectDc(true);
                            item.setXzdc(jfdc);

                        }

                        // The dialog closes on both the cancel path and the tier path, without
                        // waiting for the estimate.
                        dialog.dismiss();

                    }
                });

                dialog.show();
            }

            void onSelect(final ShebJFResult.SbjgjgListBean.XzListBean itemBean) {
                showJfdcDialog(itemBean);

            }

            @Override
            public void onClick(View v) {
                onSelect(item);
            }

            /**
             * 交费档次适配器对象
             */
            class JfdcListAdapter extends BaseAdapter {

                /**
                 * Tier options for one item, including any cancel entry the server includes.
                 */
                List<ShebJFResult.SbjgjgListBean.XzListBean.SbfjfdcListBean> items;

                public JfdcListAdapter(List<ShebJFResult.SbjgjgListBean.XzListBean.SbfjfdcListBean> items) {
                    this.items = items;
                }

                public ShebJFResult.SbjgjgListBean.XzListBean.SbfjfdcListBean getJfdcItem(int position) {
                    return items.get(position);
                }

                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    return getJfdcItem(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                /**
                 * Recycles the row view and its holder through the view's tag; each row shows the
                 * tier text of its option.
                 */
                @Override
                public View getView(int position, View view, ViewGroup parent) {
                    JfdcItemHolder holder;

                    ShebJFResult.SbjgjgListBean.XzListBean.SbfjfdcListBean bean = getJfdcItem(position);

                    if (view == null) {
                        holder = new JfdcItemHolder();
                        view = LayoutInflater.from(context).inflate(R.layout.shixbl_shebao_choose_pay_chengxjm_item_xz_jfdc_item, null);
                        holder.nameTv = (TextView) view.findViewById(R.id.shebao_jfdc_mc);
                        holder.divider = (TextView) view.findViewById(R.id.shebao_jfdc_mc_dv);
                        view.setTag(holder);
                    } else {
                        holder = (JfdcItemHolder) view.getTag();
                    }

                    holder.jfdcValue = bean.getJfdc();

                    // The cancel entry's row hides its divider; every other row shows it.
                    if ("取消".equals(bean.getJfdc())) {
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }

                    holder.nameTv.setText(bean.getJfdc());

                    return view;
                }

                /**
                 * 交费档次选择holder
                 */
                class JfdcItemHolder {
                    TextView nameTv;

                    TextView divider;

                    String jfdcValue;
                }
            }
        }
    }
}
