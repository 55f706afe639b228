/*
 * Lets the user pick social insurance fee groups for one person and submit them for payment. On
 * creation it reads the person from the launching intent and sends a signed request for that
 * person's groups. It parses the response into groups, each holding insurance types with their
 * payment levels, and shows them through the inner adapter, which works on the activity's own
 * list. Tapping a row adds or removes its group in selectedItems, and updateSum writes the total
 * of every selected type's first level into sumText. The pay button reads that total back,
 * confirms the chosen group names in a dialog and submits the selected group ids with the total.
 * On success it passes the returned voucher number and amount to PayActivity and finishes.
 */
package com.norsaren.mobiltax.main.home.shebao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.dialog.CustomDialog;
import com.norsaren.mobiltax.util.KeyboardAdjuster;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import com.norsaren.mobiltax.util.LogUtil;
import platform.util.ToastUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;
import platform.window.activity.PayActivity;

public class SheBaoChoosePayLingHJYActivityNew extends BaseActivity {

    /**
     * Holds the running total as a plain decimal string written by updateSum; the pay button
     * parses it as a float for the zero check and sends the same text as the jfje parameter.
     */
    TextView sumText;
    TextView taxTypeText;
    RecyclerView itemList;
    Button payButton;
    TextView titleText;
    IApplication application;
    Intent launchIntent;
    Context context;
    /**
     * The same list instance is handed to ItemAdapter, so loadSheBaoList clears and fills it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    List<ShebaoInfoGroup> items;
    /**
     * Comes from the "bean" extra and is used in onCreate without a null check, so the launching
     * intent must carry it.
     */
    InsuranceBean insuranceBean;
    ItemAdapter adapter;
    // key: group id
    Map<String, ShebaoInfoGroup> selectedItems;
    String logTag = "SheBaoChoosePayLingHJYActivity";
    LinearLayout duanxinLayout;
    EditText phoneInput;
    /**
     * Taken from the "xm" extra and used only as the "name" extra for PayActivity; the request
     * parameters take the name from insuranceBean instead.
     */
    String personName;

    TextView phoneTips;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shixbl_shebao_choose_pay_linghjy_activity_new);

        KeyboardAdjuster.assist(this);

        context = this;
        launchIntent = getIntent();
        items = new ArrayList<>();
        selectedItems = new HashMap<>();
        application = (IApplication) getApplication();
        insuranceBean = (InsuranceBean) launchIntent.getSerializableExtra("bean");
        personName = launchIntent.getStringExtra("xm");
        duanxinLayout = (LinearLayout) findViewById(R.id.duanxin);
        titleText = (TextView) findViewById(R.id.layout_title_txt_title);
        phoneInput = (EditText) findViewById(R.id.daijiao_phone);
        // The phone section is hidden only when the bean's taxpayer id equals the application's
        // channel value; any other id gets the proxy-payment title and shows the phone input.
        if (insuranceBean.getTaxpayerId().equals(application.getAppChannel())) {
            titleText.setText("社保费");
            duanxinLayout.setVisibility(View.GONE);
        } else {
            titleText.setText("社保费代缴");
            duanxinLayout.setVisibility(View.VISIBLE);
        }

        sumText = (TextView) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_sum_tv);
        taxTypeText = (TextView) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_tv);
        itemList = (RecyclerView) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_lv);
        payButton = (Button) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_pay_bt);

        // Shows name and id with full-width parentheses, e.g. name A and id B display as "A（B）".
        taxTypeText.setText(insuranceBean.getPersonName() + "（" + insuranceBean.getTaxpayerId() + "）");

        itemList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same items list that loadSheBaoList later fills, which is why a
        // single notifyDataSetChanged is enough to show the response.
        adapter = new ItemAdapter(items, context);
        itemList.setAdapter(adapter);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sum = sumText.getText().toString();
                // A zero total, which updateSum produces when nothing is selected or every
                // selected type shows "取消", is rejected here, before the selection check is
                // reached.
                final Float sum_float = Float.valueOf(sum);
                if (sum_float == 0) {
                    ToastUtils.showToast(context, "0元不需要缴款", Toast.LENGTH_SHORT).release();
                    return;
                }
                if (selectedItems.size() == 0) {
                    ToastUtils.showToast(context, "请至少选择一项缴费信息", Toast.LENGTH_SHORT).release();
                    return;
                }
                // Builds a bracketed, comma-separated list of distinct group names in HashMap
                // order; category_map only filters repeats, so selected groups named A, B and A
                // again give "[A,B]" or "[B,A]".
                int category_num = 0;
                Map<String, String> category_map = new HashMap<>();
                StringBuffer buffer = new StringBuffer();
                for (Map.Entry<String, ShebaoInfoGroup> entry : selectedItems.entrySet()) {
                    ShebaoInfoGroup shebaoInfoGroup = entry.getValue();
                    String shebao_category = shebaoInfoGroup.getGroupName();
                    if (!category_map.containsKey(shebao_category)) {
                        category_map.put(shebao_category, shebao_category);
                        if (category_num == 0) {
                            buffer.append("[" + shebaoInfoGroup.getGroupName());
                        } else {
                            buffer.append("," + shebaoInfoGroup.getGroupName());
                        }
                        category_num++;
                    }

                }
                buffer.append("]");
                String content = "尊敬的纳税人，你选择的缴费地" + buffer;
                new CustomDialog.Builder(SheBaoChoosePayLingHJYActivityNew.this)
                        .setTitle("提示")
                        .setMessage(content)
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Joins the selected group ids with ";" and cuts the
                                        // trailing separator, so ids g1 and g2 give "g1;g2"; the
                                        // selection was checked non-empty before the dialog
                                        // opened, so sb holds at least one ";" to remove.
                                        Collection<String> collection = selectedItems.keySet();
                                        StringBuffer sb = new StringBuffer();
                                        for (String s : collection) {
                                            sb.append(s + ";");

                                        }
                                        String jfywzd = sb.substring(0, sb.length() - 1);
                                        Map<String, String> params = new HashMap<>();
                                        params.put("djxh", insuranceBean.getRegistrationNo());
                                        params.put("sbflbDm", insuranceBean.insuranceCategory);
                                        params.put("dqbz", insuranceBean.getCurrentFlag());
                                        params.put("jfywzd", jfywzd);
                                        params.put("jklx", "1");
                                        // The amount sent is the label text as displayed, not a
                                        // value recomputed at this point.
                                        params.put("jfje", sum);

                                        // An empty phone submits without one, a length of 1 to 10
                                        // only shows a toast without sending or dismissing, and
                                        // exactly 11 characters adds bdjrphone to the request.
                                        if(phoneInput.getText().toString().length() > 0 && phoneInput.getText().toString().length() < 11){
                                            ToastUtils.showToast(context, "请输入正确的手机号", Toast.LENGTH_SHORT).release();
                                        }else{
                                            if(phoneInput.getText().toString().length()==11){
                                                params.put("bdjrphone",phoneInput.getText().toString());
                                            }
                                            String url = "https://service-gateway.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_sbfsb";
                                            submitPayment(url, params);
                                            // Dismissal happens after the request is started; the
                                            // response is handled later in submitPayment's
                                            // listener.
                                            dialog.dismiss();
                                        }
                                    }
                                }).create().show();
            }

        });

        phoneTips = (TextView) findViewById(R.id.shebao_lhjy_phone_input_tips);
        phoneTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneInputTipsDialog.create(SheBaoChoosePayLingHJYActivityNew.this).show();
            }
        });

        // The list lookup runs at the end of onCreate, after the adapter and click listeners
        // exist, so the response can notify the adapter directly.
        Map<String, String> params = new HashMap<>();
        params.put("djxh", insuranceBean.getRegistrationNo());
        params.put("xm", insuranceBean.getPersonName());
        params.put("sfzjhm", insuranceBean.getTaxpayerId());
        params.put("sbflbDm", insuranceBean.getInsuranceTypeCode());
        params.put("jfrlx", "1");
        params.put("dqbz", insuranceBean.getCurrentFlag());
        params.put("sbjbjg", insuranceBean.getBureauCode());

        String url = "https://service-gateway.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_jfdcxz";
        loadSheBaoList(url, params);
    }


    /**
     * Clears the shared list, starts the signed request with progress, and on data fills the list
     * with groups, types and level pairs, notifying the adapter once at the end.
     */
    private void loadSheBaoList(String url, final Map<String, String> params) {
        items.clear();
        showProgress();
        Log.i(logTag, url);
        Log.i(logTag, params.keySet().toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, context) {
            @Override
            public void onData(String data) throws JSONException {

                SafeJsonObject jsonObjectAll = SafeJsonObject.parse(data);
                LogUtil.logSegmented(logTag, data);
                Log.i(logTag, params.keySet().toString());
                // Response shape: sbjgjgList holds groups, each with an xzList of types, each with
                // an sbfjfdcList of levels; every pair's first value is the group's sbjbjgDm code
                // and its second the level jfdc.
                SafeJsonArray shebaoJbList = jsonObjectAll.getSafeJsonArray("sbjgjgList");
                for (int i = 0; i < shebaoJbList.length(); i++) {
                    SafeJsonObject jsonObject = shebaoJbList.getSafeJsonObject(i);
                    String sheBaoJBJG = jsonObject.getString("sbjbjgDm");
                    String sheBaoJBJGName = jsonObject.getString("sbjbjgMc");
                    String shebaoNo = jsonObject.getString("sbbh");
                    String sheBaoPeriod = jsonObject.getString("ssq");
                    List<TaxItem> sheBaoList = new ArrayList<>();
                    ShebaoInfoGroup shebaoInfoGroup = new ShebaoInfoGroup(sheBaoJBJG, sheBaoJBJGName, shebaoNo, sheBaoPeriod, sheBaoList);
                    items.add(shebaoInfoGroup);
                    // Safe JSON ARRAY 中包含 各个险种
                    SafeJsonArray itemsSafeJsonArray = jsonObject.getSafeJsonArray("xzList");
                    for (int j = 0; j < itemsSafeJsonArray.length(); j++) {
                        SafeJsonObject xzsSafeJsonObject = itemsSafeJsonArray.getSafeJsonObject(j);
                        String name = xzsSafeJsonObject.getString("xzmc");
                        String code = xzsSafeJsonObject.getString("xzdm");
                        List<StringPair> pairs = new ArrayList<>();
                        sheBaoList.add(new TaxItem(name, code, pairs));
                        // 每一个险种的所有缴费档次
                        SafeJsonArray jffcSafeJsonArray = xzsSafeJsonObject.getSafeJsonArray("sbfjfdcList");
                        for (int k = 0; k < jffcSafeJsonArray.length(); k++) {
                            SafeJsonObject jffcJSONObject = jffcSafeJsonArray.getSafeJsonObject(k);
                            String jffcCode = jffcJSONObject.getString("jfdc");
                            pairs.add(new StringPair(sheBaoJBJG, jffcCode));
                        }
                        // Each type's pairs end with the "取消" entry; with levels 100 and 200 the
                        // list becomes [100, 200, 取消], so the row shows 100 and updateSum counts
                        // 100.
                        pairs.add(new StringPair(sheBaoJBJG, "取消"));
                    }
                }
                // One notification after the whole response is parsed, so the adapter sees a
                // complete list.
                adapter.notifyDataSetChanged();
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    /**
     * Sends the signed submission and, on data, opens PayActivity with the amount returned by the
     * server rather than the local total, then finishes this screen so Back does not return to the
     * selection.
     */
    private void submitPayment(final String url, final Map<String, String> params) {
        showProgress();
        Log.i(logTag, url);
        Log.i(logTag, params.keySet().toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, context) {
            @Override
            public void onData(String data) throws JSONException {

                SafeJsonObject jsobj = SafeJsonObject.parse(data);
                Log.i(logTag, url);
                Log.i(logTag, params.keySet().toString());
                String pzxh = jsobj.getString("pzxh");
                String bqybtse = jsobj.getString("bqybtse");
                // Rounds half up to two places: "123.455" becomes "123.46" and "80" becomes
                // "80.00"; a non-numeric value makes the BigDecimal constructor throw
                // NumberFormatException.
                BigDecimal decimal = new BigDecimal(bqybtse).setScale(2, BigDecimal.ROUND_HALF_UP);
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("je", decimal.toString());
                intent.putExtra("jkfs", "yhd");
                intent.putExtra("name", personName);
                intent.putExtra("djxh", insuranceBean.getRegistrationNo());
                intent.putExtra("pzxh", pzxh);
                intent.putExtra("feiOrShui", "F");
                hideProgress();
                startActivity(intent);

                ((Activity) context).finish();
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    /**
     * Recomputes the total from scratch over selectedItems instead of adjusting it by the toggled
     * group, so repeated calls from binds and taps give the same result for the same selection.
     * Groups with first levels "300" and "150.5" plus one type at "取消" total 450.5.
     */
    private void updateSum() {
        BigDecimal sum = new BigDecimal(0);
        Iterator<ShebaoInfoGroup> iterator = selectedItems.values().iterator();
        while (iterator.hasNext()) {
            ShebaoInfoGroup shebaoInfoGroup = iterator.next();
            Iterator<TaxItem> iterator1 = shebaoInfoGroup.getItems().iterator();
            while (iterator1.hasNext()) {
                TaxItem currentItem = iterator1.next();
                // Every item is counted at the amount of its first pair. The pairs list is never
                // empty because a "取消" pair is always appended last. If a type came with no
                // levels, that first pair is "取消" and the item adds nothing to the total.
                String num = currentItem.getPairs().get(0).getSecond();
                if ("取消".equals(num)) {
                    continue;
                }
                sum = sum.add(new BigDecimal(num));
            }
        }
        // BigDecimal's string keeps the largest scale among the added values, so 300 plus 150.50
        // shows "450.50"; with nothing selected the label shows "0", which the pay button then
        // rejects.
        sumText.setText(sum + "");
    }

    /**
     * Shows one row per group; each row gets one child view per insurance type, built by hand at
     * bind time rather than through a nested adapter.
     */
    class ItemAdapter extends RecyclerView.Adapter {

        List<ShebaoInfoGroup> items;
        Context context;

        public ItemAdapter(List<ShebaoInfoGroup> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list is reported as empty instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = createHolder(parent, viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder is the only source of holders and returns an
            // ItemHolder.
            bindHolder((ItemHolder) holder, position);
        }

        public void bindHolder(final ItemHolder holder, int position) {
            final ShebaoInfoGroup group = getItem(position);
            // Holders are recycled, so the previous group's type views must be removed first;
            // without this, rows would pile up every time a holder is rebound.
            holder.itemContainer.removeAllViews();
            Iterator<TaxItem> iterator = group.getItems().iterator();
            while (iterator.hasNext()) {
                TaxItem item = iterator.next();
                View itemView = LayoutInflater.from(context).inflate(R.layout.shixbl_shebao_choose_pay_chengxjm_item_xz, null);
                TextView pmmcTv = (TextView) itemView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_pmmc_tv);
                TextView selectTv = (TextView) itemView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_select_tv);
                TextView selectTvReal = (TextView) itemView.findViewById(R.id.shixbl_shebao_choose_pay_linghjy_item_select_tv);
                // The inflated layout carries two select labels; this screen hides one and shows
                // the other, which receives the first pair's value, a level or "取消".
                selectTv.setVisibility(View.GONE);
                selectTvReal.setVisibility(View.VISIBLE);

                pmmcTv.setText(item.getName());
                selectTvReal.setText(item.getPairs().get(0).getSecond());

                holder.itemContainer.addView(itemView);
            }

            // The group's name, type and note go into the three header texts of the row.
            holder.jurisdictionText.setText(group.getGroupName());
            holder.receiptNoText.setText(group.getGroupType());
            holder.periodText.setText(group.getGroupNote());

            // The listener is replaced on every bind so it acts on the group now bound to this
            // holder. The current state is read from the icon's visibility, which the binding
            // below keeps in step with selectedItems. Entries are keyed by group id, so two groups
            // sharing an id share one entry and count once in the total.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.selectedIcon.getVisibility() == View.VISIBLE) {
                        selectedItems.remove(group.getGroupId());
                        holder.selectedIcon.setVisibility(View.GONE);
                    } else {
                        selectedItems.put(group.getGroupId(), group);
                        holder.selectedIcon.setVisibility(View.VISIBLE);
                    }
                    updateSum();
                }
            });
            // Binding shows the group's stored selection on the icon and recomputes the total.
            holder.selectedIcon.setVisibility(selectedItems.containsKey(group.getGroupId()) ? View.VISIBLE : View.GONE);
            updateSum();
        }

        /**
         * viewType is not consulted, as every row uses the same layout.
         */
        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.shixbl_shebao_choose_pay_chengxjm_item, null);
            ItemHolder holder = new ItemHolder(view);
            return holder;
        }

        public ShebaoInfoGroup getItem(int position) {
            return items.get(position);
        }

        class ItemHolder extends RecyclerView.ViewHolder {


            TextView jurisdictionText;
            TextView receiptNoText;
            TextView periodText;
            LinearLayout itemContainer;
            ImageView selectedIcon;

            /**
             * Looks up the header texts, the type container and the selection icon once per holder
             * so binds reuse them.
             */
            public ItemHolder(View itemView) {
                super(itemView);

                this.jurisdictionText = (TextView) itemView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_jbjg_tv);
                this.receiptNoText = (TextView) itemView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_sbbh_tv);
                this.periodText = (TextView) itemView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_ssq_tv);
                this.itemContainer = (LinearLayout) itemView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_sheBaoJBJG_lay);
                this.selectedIcon = (ImageView) itemView.findViewById(R.id.shixbl_shebao_choose_pay_linghjy_item_img);

            }
        }

    }

}
