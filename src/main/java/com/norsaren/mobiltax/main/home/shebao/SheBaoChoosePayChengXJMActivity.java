/*
 * Shows the social-insurance fee levels for one person, read from the serialized bean passed in,
 * lets the user pick one level per unit, totals the picks and submits them for payment. onCreate
 * must set up jbjgList and selectedMap before loadJbjgList runs, because the response handler
 * fills jbjgList in place and JbjgAdapter draws from that same list. Tapping a row opens
 * showOptionDialog, which calls selectOption, which updates selectedMap and then updateSum
 * rewrites sumTv. The pay button reads sumTv and selectedMap to build the request for submitPay,
 * whose response opens PayActivity and closes this screen.
 */
package com.norsaren.mobiltax.main.home.shebao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.dialog.CustomDialog;
import com.norsaren.mobiltax.util.KeyboardAdjuster;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.component.listview.IListView;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.DialogUtils;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;
import platform.window.activity.PayActivity;

public class SheBaoChoosePayChengXJMActivity extends BaseActivity {

    ListView listView;
    Context context;
    String personName;
    JbjgAdapter jbjgAdapter;

    /**
     * The same list object is handed to JbjgAdapter in onCreate, so it is cleared and filled in
     * place and never replaced; replacing it would leave the adapter showing the old data.
     */
    List<ShebaoInfoGroup> jbjgList;

    String logTag = "SheBaoChoosePayLingHJYActivity";
    TextView titleTv;
    TextView nameTv;
    TextView sumTv;
    Button payBtn;
    IApplication application;
    /**
     * Read from the start intent, or from the saved state when one exists. Its current flag ("Y"
     * or "N") decides whether levels can be chosen or are fixed.
     */
    InsuranceBean bean;
    Intent startIntent;
    EditText phoneEdit;

    //已经选择的缴费档次，key：sbjbjgDm
    Map<String, StringPair> selectedMap;

    /**
     * Holds the phone entry. It is only visible when the bean's ID number differs from the
     * logged-in user's, that is, when paying on someone else's behalf.
     */
    LinearLayout duanxinLayout;
    //缴费单元
    class JbjgAdapter extends BaseAdapter {

        List<ShebaoInfoGroup> groups;
        Context context;

        public JbjgAdapter(List<ShebaoInfoGroup> groups, Context context) {
            this.groups = groups;
            this.context = context;
        }

        public ShebaoInfoGroup getGroup(int index) {
            return groups.get(index);
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return getGroup(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class JbjgViewHolder {
            TextView jbjgTv;
            TextView sbbhTv;
            TextView ssqTv;
            LinearLayout container;
        }

        /**
         * The child views are rebuilt on every bind, so a recycled row never shows another unit's
         * items. Each bind therefore inflates group.getItems().size() new views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ShebaoInfoGroup group = getGroup(position);
            JbjgViewHolder holder;
            if (convertView == null) {
                holder = new JbjgViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.shixbl_shebao_choose_pay_chengxjm_item, null);
                holder.jbjgTv = (TextView) convertView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_jbjg_tv);
                holder.sbbhTv = (TextView) convertView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_sbbh_tv);
                holder.ssqTv = (TextView) convertView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_ssq_tv);
                holder.container = (LinearLayout) convertView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_sheBaoJBJG_lay);
                convertView.setTag(holder);
            } else {
                holder = (JbjgViewHolder) convertView.getTag();
            }
            // A recycled convertView still holds the item views of the unit it showed before.
            // Without this call they would pile up under the new ones.
            holder.container.removeAllViews();
            for (final TaxItem item : group.getItems()) {
                View xmView = LayoutInflater.from(context).inflate(R.layout.shixbl_shebao_choose_pay_chengxjm_item_xz, null);
                TextView nameTv = (TextView) xmView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_pmmc_tv);
                final TextView selectTv = (TextView) xmView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_select_tv);
                nameTv.setText(item.getName());
                // With flag "Y" the level is chosen in a dialog. Any other flag shows the item's
                // first option as fixed text and clears the tappable drawables.
                if ("Y".equals(bean.getCurrentFlag())) {
                    selectTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showOptionDialog(selectTv, item);
                        }
                    });
                    // Every option of an item carries the unit code as its first value, so the
                    // first option's code is the key into selectedMap. The stored pick is only
                    // shown when it is one of this item's own options, as judged by StringPair
                    // equality. This stops one item's pick from appearing on a sibling item of the
                    // same unit.
                    StringPair selected = selectedMap.get(item.getItems().get(0).getFirst());
                    if (selected != null && item.getItems().contains(selected)) {
                        selectTv.setText(selected.getSecond());
                    }
                } else {
                    selectTv.setText(item.getItems().get(0).getSecond());
                    selectTv.setCompoundDrawables(null, null, null, null);
                }
                holder.container.addView(xmView);

            }
            holder.jbjgTv.setText(group.getGroupName());
            holder.sbbhTv.setText(group.getGroupType());
            holder.ssqTv.setText(group.getGroupNote());
            return convertView;
        }


    }

    /**
     * 选中的总额
     */
    private void updateSum() {
        // Adds up the second value of every pick as a BigDecimal. Picks of "120" and "80.5" give
        // "200.5". No float rounding is involved, and an empty map gives "0". The "取消" entry is
        // never stored, so every value parsed here is a fee-level string from the response.
        BigDecimal dec = new BigDecimal(0);
        for (StringPair pair : selectedMap.values()) {
            dec = dec.add(new BigDecimal(pair.getSecond()));
        }
        sumTv.setText(dec + "");
    }

    /**
     * 选择
     */
    private void selectOption(TextView selectTv, final StringPair pair) {
        // The "取消" entry that loadJbjgList adds to every item removes the unit's pick and restores
        // the placeholder text. Any other entry replaces the unit's pick. The map holds one pick
        // per unit, so choosing on a second item of the same unit overwrites the first.
        if (pair.getSecond().equals("取消")) {
            selectedMap.remove(pair.getFirst());
            selectTv.setText("请选择");
        } else {
            selectedMap.put(pair.getFirst(), pair);
            selectTv.setText(pair.getSecond());
        }
        updateSum();
    }

    OptionAdapter optionAdapter;

    /**
     * 选择对话框
     */
    private void showOptionDialog(final TextView view, final TaxItem item) {
        // The options array is filled but not used further. The dialog's list is driven by
        // optionAdapter over the same pairs.
        String options[] = new String[item.getItems().size()];
        for (int i = 0; i < item.getItems().size(); i++) {
            options[i] = item.getItems().get(i).getSecond();
        }
        LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.shixbl_shebao_choose_pay_chengxjm_item_xz_jfdc_dialog, null);
        TextView mxmcTv = (TextView) ll.findViewById(R.id.shebao_jfdc_mx);
        mxmcTv.setText(item.getName());

        final IListView lv = (IListView) ll.findViewById(R.id.shebao_jfdc_lv);
        optionAdapter = new OptionAdapter(item.getItems());
        lv.setAdapter(optionAdapter);
        // The dialog is created before the click listener so that the listener can close it once
        // the pick is recorded.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(ll, 0, 0, 0, 0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // getItemAtPosition returns the StringPair from OptionAdapter.getItem, so this
                // cast matches what the adapter supplies.
                StringPair pair = (StringPair) parent.getItemAtPosition(position);
                selectOption(view, pair);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Lists one item's fee-level pairs, including the trailing "取消" entry, in response order.
     */
    class OptionAdapter extends BaseAdapter {
        class OptionViewHolder {
            String value;
            TextView nameTv;
            TextView dvTv;
        }

        List<StringPair> options;

        public OptionAdapter(List<StringPair> options) {
            this.options = options;
        }

        public StringPair getOption(int index) {
            return options.get(index);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StringPair pair = getOption(position);

            OptionViewHolder holder;
            if (convertView == null) {
                holder = new OptionViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.shixbl_shebao_choose_pay_chengxjm_item_xz_jfdc_item, null);
                holder.nameTv = (TextView) convertView.findViewById(R.id.shebao_jfdc_mc);
                holder.dvTv = (TextView) convertView.findViewById(R.id.shebao_jfdc_mc_dv);
                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }
            holder.value = pair.getFirst();
            // The second text view is hidden only for the "取消" entry. Recycled views get their
            // visibility reset in both branches, so an entry drawn after "取消" shows it again.
            if (pair.getSecond().equals("取消")) {
                holder.dvTv.setVisibility(View.GONE);
            } else {
                holder.dvTv.setVisibility(View.VISIBLE);
            }
            holder.nameTv.setText(pair.getSecond());
            return convertView;
        }
    }

    /**
     * 获取数据
     */
    private void loadJbjgList(final String url, final Map<String, String> params) {
        // Clearing first means a reload never adds the units twice. The list stays empty until the
        // response arrives.
        jbjgList.clear();
        showProgress();
        Log.i(logTag, url);
        Log.i(logTag, params.keySet().toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application, context, new JsonResponseListener(
                HttpRequest.DisplayMode.WINDOW, application, context) {
            @Override
            public void onData(String s) throws JSONException {
                SafeJsonObject rs = SafeJsonObject.parse(s);
                Log.i(logTag, url);
                Log.i(logTag, params.keySet().toString());
                // Three levels are parsed: units in sbjgjgList, their items in xzList, and each
                // item's levels in sbfjfdcList. Every level becomes a pair of the unit code and
                // the level text, and each item then gets a final "取消" pair, so every item has at
                // least one option.
                SafeJsonArray items = rs.getSafeJsonArray("sbjgjgList");
                for (int i = 0; i < items.length(); i++) {
                    SafeJsonObject item = items.getSafeJsonObject(i);
                    String sbjbjgDm = item.getString("sbjbjgDm");
                    String sbjbjgMc = item.getString("sbjbjgMc");
                    String sbbh = item.getString("sbbh");
                    String ssq = item.getString("ssq");
                    List<TaxItem> fts = new ArrayList<>();
                    ShebaoInfoGroup ftg = new ShebaoInfoGroup(sbjbjgDm, sbjbjgMc, sbbh, ssq, fts);
                    jbjgList.add(ftg);
                    SafeJsonArray xzList = item.getSafeJsonArray("xzList");
                    for (int ix = 0; ix < xzList.length(); ix++) {
                        SafeJsonObject xzItem = xzList.getSafeJsonObject(ix);
                        String xzmc = xzItem.getString("xzmc");
                        String xzdm = xzItem.getString("xzdm");
                        List<StringPair> jfdcs = new ArrayList<>();
                        TaxItem taxItem = new TaxItem(xzmc, xzdm, jfdcs);
                        fts.add(taxItem);
                        SafeJsonArray sbfjfdcList = xzItem.getSafeJsonArray("sbfjfdcList");
                        for (int ix2 = 0; ix2 < sbfjfdcList.length(); ix2++) {
                            SafeJsonObject feiItem = sbfjfdcList.getSafeJsonObject(ix2);
                            String jfdc = feiItem.getString("jfdc");
                            StringPair pair = new StringPair(sbjbjgDm, jfdc);
                            jfdcs.add(pair);
                        }
                        StringPair pair = new StringPair(sbjbjgDm, "取消");
                        jfdcs.add(pair);
                    }

                    // With flag "N" each unit's first option of its first item is stored as the
                    // pick. The pay button then has something to submit even though nothing can be
                    // chosen. This needs every unit to have at least one item, or get(0) throws.
                    if (bean.getCurrentFlag().equals("N")) {
                        selectedMap.put(sbjbjgDm, ftg.getItems().get(0).getItems().get(0));
                    }
                }
                // notifyDataSetChanged redraws the rows from the filled list. The ListView height
                // is then set from its content, which suits a list placed inside another scrolling
                // layout.
                jbjgAdapter.notifyDataSetChanged();
                //更新ListView高度
                DialogUtils.setListViewHeight(listView);
                // For fixed levels the total shown is the sum of every non-"取消" option across all
                // units and items. It is not taken from selectedMap. For example, one unit with
                // options "100" and "50" gives 150.
                if (bean.getCurrentFlag().equals("N")) {
                    BigDecimal leH = new BigDecimal(0);
                    for (ShebaoInfoGroup jbjg : jbjgList) {
                        for (TaxItem xz : jbjg.getItems()) {
                            for (StringPair jfdc : xz.getItems()) {
                                if (!jfdc.getSecond().equals("取消")) {
                                    leH = leH.add(new BigDecimal(jfdc.getSecond()));
                                }
                            }
                        }
                    }
                    sumTv.setText(leH + "");
                }
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    /**
     * 提交
     */
    private void submitPay(final String url, final Map<String, String> params) {
        showProgress();
        Log.i(logTag, url);
        Log.i(logTag, params.keySet().toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application, context, new JsonResponseListener(
                HttpRequest.DisplayMode.WINDOW, application, context) {
            @Override
            public void onData(String s) throws JSONException {
                SafeJsonObject rs = SafeJsonObject.parse(s);
                Log.i(logTag, url);
                Log.i(logTag, params.keySet().toString());
                // The response supplies the document number and the amount to pay. The amount
                // passed on as "je" comes from the response, not from sumTv.
                String pzxh = rs.getString("pzxh");
                String bqybtse = rs.getString("bqybtse");

                // The fixed extras "yhd" and "F" go to PayActivity along with the person's name
                // and registration number. The screen finishes after starting it, so going back
                // from payment skips this screen.
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("je", bqybtse);
                intent.putExtra("jkfs", "yhd");
                intent.putExtra("name", personName);
                intent.putExtra("djxh", bean.getRegistrationNo());
                intent.putExtra("pzxh", pzxh);
                intent.putExtra("feiOrShui", "F");
                hideProgress();
                startActivity(intent);
                ((Activity) context).finish();
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the result as RESULT_OK for the activity that started this one.
        this.setResult(RESULT_OK);
    }

    TextView phoneTipsView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shixbl_shebao_choose_pay_chengxjm_activity_);
        KeyboardAdjuster.assist(this);
        jbjgList = new ArrayList<>();
        selectedMap = new HashMap<>();
        context = this;
        startIntent = getIntent();
        application = (IApplication) this.getApplication();
        bean = (InsuranceBean) startIntent.getSerializableExtra("bean");
        personName = startIntent.getStringExtra("xm");
        // Saved state takes priority over the intent extras, so a recreated activity keeps the
        // same bean and name that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            personName = savedInstanceState.getString("xm");
            bean = (InsuranceBean) savedInstanceState.getSerializable("bean");
        }

        duanxinLayout = (LinearLayout) findViewById(R.id.duanxin);
        phoneEdit = (EditText) findViewById(R.id.daijiao_phone);
        titleTv = (TextView) findViewById(R.id.layout_title_txt_title);
        // Comparing the bean's ID number with the logged-in user's ID decides between paying for
        // oneself and paying for another person. Only the second case shows the phone field.
        if (bean.getIdNumber().equals(application.getAppState().getIdNumber())) {
            titleTv.setText("社保费");
            duanxinLayout.setVisibility(View.GONE);
        } else {
            titleTv.setText("社保费代缴");
            duanxinLayout.setVisibility(View.VISIBLE);
        }
        sumTv = (TextView) findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_sum_tv);
        payBtn = (Button) findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_pay_bt);
        nameTv = (TextView) findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_name_tv);

        listView = (ListView) findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_lv);
        jbjgAdapter = new JbjgAdapter(jbjgList, context);
        listView.setAdapter(jbjgAdapter);

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sum = sumTv.getText().toString();
                // The zero check comes first. A total of 0 is refused even when picks exist.
                // Float.valueOf needs sumTv to hold a number when the button is pressed.
                if (Float.valueOf(sum) == 0) {
                    ToastUtils.showToast(context, "0元不需要缴款", Toast.LENGTH_SHORT).show();
                } else if (selectedMap.size() == 0) {
                    ToastUtils.showToast(context, "请至少选择一项缴费信息", Toast.LENGTH_SHORT).show();
                } else {
                    // Collects the distinct unit names in list order for the confirmation message.
                    // Units named A, B, A give "[A,B]". The first unit is always new, so the
                    // bracket is opened exactly once.
                    Map<String, String> jjdws = new HashMap<String, String>();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < jbjgList.size(); i++) {
                        ShebaoInfoGroup jjdw = jbjgList.get(i);
                        if (!jjdws.containsKey(jjdw.getGroupName())) {
                            jjdws.put(jjdw.getGroupName(), jjdw.getGroupName());
                            if (i == 0) {
                                sb.append("[" + jjdw.getGroupName());
                            } else {
                                sb.append("," + jjdw.getGroupName());
                            }
                        }
                    }
                    sb.append("]");
                    new CustomDialog.Builder(SheBaoChoosePayChengXJMActivity.this)
                            .setTitle("提示")
                            .setMessage("尊敬的纳税人，你选择的缴费地" + sb)

                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Joins the picks as "code,level" entries separated by ";",
                                    // and the trailing ";" is cut off. Two picks give
                                    // "c1,100;c2,50". The earlier size check guarantees at least
                                    // one entry, so the substring never gets a negative end. Map
                                    // iteration order decides the order of entries.
                                    Collection<StringPair> pairs = selectedMap.values();
                                    StringBuffer sb = new StringBuffer();
                                    for (StringPair pair : pairs) {
                                        sb.append(pair.getFirst() + "," + pair.getSecond() + ";");
                                    }
                                    String jfywzd = sb.substring(0, sb.length() - 1);

                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("djxh", bean.getRegistrationNo());
                                    params.put("sbflbDm", bean.insuranceTypeCode);
                                    params.put("dqbz", bean.getCurrentFlag());
                                    params.put("jfywzd", jfywzd);
                                    params.put("jklx", "1");
                                    // The amount sent is the sumTv text captured when the pay
                                    // button was pressed.
                                    params.put("jfje", sum);
                                    // A phone number of 1 to 10 characters shows a message and
                                    // returns before submitting, and the dialog stays open.
                                    // Exactly 11 characters are sent as bdjrphone. An empty field,
                                    // or one longer than 11, submits without a phone number.
                                    if (phoneEdit.getText().toString().length() > 0 && phoneEdit.getText().toString().length() < 11) {
                                        ToastUtils.showToast(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (phoneEdit.getText().toString().length() == 11) {
                                        params.put("bdjrphone", phoneEdit.getText().toString());
                                    }

                                    String url = "https://tax-portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_sbfsb";
                                    submitPay(url, params);
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
            }
        });

        // The fee-level query runs as soon as the screen is created. It sends the bean's
        // registration number, name, ID number, insurance type, current flag and agency, with the
        // payer type fixed at "0".
        String url = "https://tax-portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_jfdcxz";
        Map<String, String> params = new HashMap<String, String>();
        params.put("djxh", bean.getRegistrationNo());
        params.put("xm", bean.getName());
        params.put("sfzjhm", bean.getIdNumber());
        params.put("jfrlx", "0");
        params.put("sbflbDm", bean.getInsuranceTypeCode());
        params.put("dqbz", bean.getCurrentFlag());
        params.put("sbjbjg", bean.getInsuranceAgency());
        loadJbjgList(url, params);
        nameTv.setText(bean.getName() + "（" + bean.getIdNumber() + "）");
        phoneTipsView = (TextView) findViewById(R.id.shebao_cxjm_phone_input_tips);
        phoneTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneInputTipsDialog.create(SheBaoChoosePayChengXJMActivity.this).show();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the name and bean so that the restore branch in onCreate can rebuild the same
        // request after the activity is recreated.
        super.onSaveInstanceState(outState);
        outState.putString("xm", personName);
        outState.putSerializable("bean", bean);
    }
}
