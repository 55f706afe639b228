/*
 * Shows the social-insurance fee items due for one taxpayer, lets the user pick payment groups,
 * and starts payment for the chosen ones. On create, the activity reads the taxpayer and fee
 * record from the launching intent and sends a signed query. The query's response fills the shared
 * groups list that the adapter renders. Tapping a row adds or removes its group in groupMap, keyed
 * by group id, and recomputes the total shown in totalView. On submit, the activity confirms the
 * choice in a dialog and sends a signed payment request, then hands the returned voucher number
 * and amount to PayActivity and finishes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.ShebCXResult;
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

public class ShebaoActivity3 extends BaseActivity {

    ShebCXResult.DqsbfListBean dqsbfBean;
    String taxpayerName;
    String registrationNo;
    String taxpayerId;

    private String TAG = "ShebaoActivity3";

    TextView titleView;
    TextView infoView;
    TextView totalView;
    RecyclerView recyclerView;
    Button submitButton;
    /**
     * Raw list holding ShebaoInfoGroup objects; the adapter is given this same list instance, so
     * queryTaxItems fills what the RecyclerView shows.
     */
    List groups;
    /**
     * Currently selected groups keyed by group id; updateTotal and the submit flow read only this
     * map, not the full groups list.
     */
    Map<String,ShebaoInfoGroup> groupMap;
    CztdsysAdapter adapter;
    LinearLayout smsLayout;
    EditText phoneInput;
    TextView tipsView;

    boolean isLingHuoJy = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setResult(RESULT_OK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shixbl_shebao_choose_pay_linghjy_activity_new_new);
        KeyboardAdjuster.assist(this);

        groups = new ArrayList();
        groupMap = new HashMap<>();

        // The fee record supplies sbflbDm and sbjbjg for the query and sbflbDm again for the
        // payment request.
        dqsbfBean = (ShebCXResult.DqsbfListBean)intent.getSerializableExtra("bean");
        taxpayerName = intent.getStringExtra("xm");
        registrationNo = intent.getStringExtra("djxh");
        taxpayerId = intent.getStringExtra("sfzhm");
        isLingHuoJy = intent.getBooleanExtra("isLingHuoJY", false);

        smsLayout = (LinearLayout) findViewById(R.id.duanxin);
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        phoneInput = (EditText) findViewById(R.id.daijiao_phone);
        // When the taxpayer id matches the id held in the app state, the user is paying their own
        // fee, so the phone field for paying on someone else's behalf is hidden.
        if (taxpayerId.equals(application.getAppState().getIdNumber())) {
            titleView.setText("社保费");
            smsLayout.setVisibility(View.GONE);
        } else {
            titleView.setText("社保费代缴");
            smsLayout.setVisibility(View.VISIBLE);
        }

        totalView = (TextView) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_sum_tv);
        infoView = (TextView) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_tv);
        recyclerView = (RecyclerView) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_lv);
        submitButton = (Button) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_pay_bt);


        infoView.setText(taxpayerName + "（" + taxpayerId + "）");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CztdsysAdapter(groups, activityContext);
        recyclerView.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The amount sent later is exactly the text updateTotal last wrote, so submit
                // depends on that view holding a plain number.
                final String amount = totalView.getText().toString();
                // Comparing as a float treats "0" and "0.00" alike, so an all-zero selection is
                // refused before the selection check.
                if (Float.valueOf(amount) == 0){
                    ToastUtils.showToast(activityContext, "0元不需要缴款", Toast.LENGTH_SHORT).release();
                } else if (groupMap.size() == 0){
                    ToastUtils.showToast(activityContext, "请至少选择一项缴费信息", Toast.LENGTH_SHORT).release();
                } else {

                    // The following loop builds the bracketed, comma-separated list of selected
                    // group names for the dialog; for example, selected groups named X, Y and X
                    // produce "[X,Y]" or "[Y,X]", in whatever order the HashMap iterates.
                    StringBuffer zzsbuf = new StringBuffer();
                    HashMap pzxhmap = new HashMap<String,String>();

                    int i = 0;
                    for (Map.Entry<String ,ShebaoInfoGroup>entry: groupMap.entrySet()){
                        ShebaoInfoGroup group = entry.getValue();
                        // Several selected ids can share one name, so pzxhmap only tracks names
                        // already written and each name is listed once.
                        if (!(pzxhmap.containsKey(group.getGroupName()))){

                            pzxhmap.put(group.getGroupName(),group.getGroupName());
                            // The counter counts written names, not entries, so the opening
                            // bracket goes only before the first distinct name.
                            if (i == 0){
                                zzsbuf.append("["+group.getGroupName());
                            } else {
                                zzsbuf.append("," + group.getGroupName());
                            }
                            i++;
                        }
                    }
                    zzsbuf.append("]");

                    CustomDialog dialog = new CustomDialog.Builder(ShebaoActivity3.this)
                            .setTitle("提示")
                            .setMessage("尊敬的纳税人，你选择的缴费地"+zzsbuf)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    // Joins the selected group ids with ";" and drops the last
                                    // separator, for example ids A and B give "A;B;" and then
                                    // "A;B". groupMap was non-empty when submit was tapped, so the
                                    // buffer is not empty here.
                                    Collection collection = groupMap.keySet();
                                    StringBuffer stringBuffer = new StringBuffer();
                                    Iterator iterator = collection.iterator();
                                    while(iterator.hasNext()){
                                        String key = (String)iterator.next();
                                        stringBuffer.append(key+";");
                                    }

                                    String jfywzd = stringBuffer.substring(0,stringBuffer.length()-1);
                                    Map params = new HashMap();
                                    params.put("djxh", registrationNo);
                                    params.put("sbflbDm", dqsbfBean.getSbflbDm());
                                    params.put("dqbz", "Y");

                                    params.put("jfywzd", jfywzd);
                                    params.put("jklx", "1");
                                    params.put("jfje", amount);
                                    // A phone number of 1 to 10 characters is refused, and the
                                    // method returns before the request is sent and before dismiss
                                    // is called. Exactly 11 characters is sent as bdjrphone, and
                                    // an empty field sends no phone.
                                    if (phoneInput.getText().toString().length() > 0 && phoneInput.getText().toString().length() < 11){
                                        ToastUtils.showToast(activityContext, "请输入正确的手机号", Toast.LENGTH_SHORT).release();
                                        return;
                                    } else if (phoneInput.getText().toString().length() == 11){
                                        params.put("bdjrphone",phoneInput.getText().toString());
                                    }
                                    // submitPayment is called only after the whole parameter map
                                    // is built, including the optional phone.
                                    submitPayment("https://api.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_sbfsb", params);
                                    dialog.dismiss();

                                }
                            }).create();
                    dialog.show();
                }
            }
        });

        tipsView = (TextView) findViewById(R.id.shebao_lhjy_phone_input_tips);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneInputTipsDialog.create(ShebaoActivity3.this).show();
            }
        });

        // The query is sent once, from onCreate, with the taxpayer's name, id number, registration
        // number and the fee record's codes.
        Map<String, String> params = new HashMap<>();
        params.put("djxh", registrationNo);
        params.put("xm", taxpayerName);
        params.put("sfzjhm", taxpayerId);
        params.put("sbflbDm", dqsbfBean.getSbflbDm());
        params.put("jfrlx", "1");
        params.put("dqbz", "Y");
        params.put("sbjbjg", dqsbfBean.getSbjbjg());

        queryTaxItems("https://api.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_jfdcxz", params);
    }

    @SuppressWarnings("unchecked")
    private void updateTotal() {
        BigDecimal total = new BigDecimal(0);
        for (ShebaoInfoGroup group :this.groupMap.values()) {
            for (TaxItem taxItem: group.getItems() ) {
                if (taxItem.getOptions().size() < 2) {
                    continue;
                }
                StringPair stringPair = (StringPair) taxItem.getOptions().get(0);
                String amount = stringPair.getSecond();
                total = total.add(new BigDecimal(amount));
            }
        }
        // An empty selection leaves the sum at zero, and the text becomes "0", which the submit
        // check rejects.
        totalView.setText(""+total);
    }

    /**
     * Clears the shared groups list right away and fills it again only when the response arrives;
     * the adapter is refreshed only in onData.
     */
    private void queryTaxItems(String url, Map<String, String> params) {

        groups.clear();
        showProgress();
        Log.i(TAG, url);
        Log.i(TAG, params.keySet().toString());

        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params,
                application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {

            @Override
            public void onData(String responseBody) throws JSONException {

                SafeJsonObject rootObj = SafeJsonObject.parse(responseBody);
                LogUtil.logSegmented(TAG, responseBody);
                Log.i(TAG, params.keySet().toString());

                // Response shape: each sbjgjgList entry becomes one group, each xzList entry
                // inside it becomes one TaxItem, and each sbfjfdcList entry becomes one option of
                // that item.
                SafeJsonArray sbjgjgList = rootObj.getSafeJsonArray("sbjgjgList");

                for (int i = 0; i < sbjgjgList.length(); i++) {
                    SafeJsonObject sbjgjg = sbjgjgList.getSafeJsonObject(i);

                    String sbjbjgDm = sbjgjg.getString("sbjbjgDm");
                    String sbjbjgMc = sbjgjg.getString("sbjbjgMc");
                    String sbbh = sbjgjg.getString("sbbh");
                    String ssq = sbjgjg.getString("ssq");

                    List<TaxItem> items = new ArrayList<TaxItem>();
                    // The group is added to the shared list before its items are filled; items is
                    // the same list the group holds, so the items added below appear in it.
                    ShebaoInfoGroup group = new ShebaoInfoGroup(sbjbjgDm, sbjbjgMc, sbbh, ssq, items);
                    groups.add(group);

                    SafeJsonArray xzList = sbjgjg.getSafeJsonArray("xzList");

                    for (int j = 0; j < xzList.length(); j++) {
                        SafeJsonObject xz = xzList.getSafeJsonObject(j);
                        String xzmc = xz.getString("xzmc");
                        String xzdm = xz.getString("xzdm");

                        List<StringPair> pzxh_select_bqybtses = new ArrayList<StringPair>();
                        TaxItem taxItem = new TaxItem(xzmc, xzdm, pzxh_select_bqybtses);
                        items.add(taxItem);

                        SafeJsonArray sbfjfdcList = xz.getSafeJsonArray("sbfjfdcList");

                        for (int k = 0; k < sbfjfdcList.length(); k++) {
                            SafeJsonObject sbfjfdc = sbfjfdcList.getSafeJsonObject(k);
                            String jfdc = sbfjfdc.getString("jfdc");
                            // Each option pairs the group's sbjbjgDm with one jfdc string, and
                            // updateTotal later parses the jfdc string of the first option with
                            // BigDecimal.
                            pzxh_select_bqybtses.add(new StringPair(sbjbjgDm, jfdc));
                        }

                        // Every item ends with a "取消" option, so options is never empty; the row
                        // binder reads index 0 without checking, and an item with no jfdc entries
                        // shows "取消".
                        pzxh_select_bqybtses.add(new StringPair(sbjbjgDm, "取消"));
                    }

                }

                adapter.notifyDataSetChanged();
            }

        });

        ((SignTaskListener) activityContext).startTaskWithProgress(request);
    }

    /**
     * Sends the signed payment request. From the response, it takes the voucher number pzxh and
     * the amount bqybtse, which is rounded half-up to two decimals (for example 35.125 becomes
     * 35.13). These are passed to PayActivity, and this activity then finishes, so back navigation
     * from payment does not return here.
     */
    private void submitPayment(String url, Map<String, String> params){

        showProgress();
        Log.i(TAG, url);
        Log.i(TAG, params.keySet().toString());

        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params,
                application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {
            @Override
            public void onData(String responseBody) throws JSONException {

                SafeJsonObject rootObj = SafeJsonObject.parse(responseBody);
                Log.i(TAG, url);
                Log.i(TAG, params.keySet().toString());

                String pzxh = rootObj.getString("pzxh");
                String bqybtse = rootObj.getString("bqybtse");

                BigDecimal je = new BigDecimal(bqybtse).setScale(2, BigDecimal.ROUND_HALF_UP);
                //跳转收银台
                Intent i = new Intent(activityContext, PayActivity.class);
                i.putExtra("je", je.toString());
                i.putExtra("jkfs", "yhd");
                //缴款纳税人姓名
                i.putExtra("name", taxpayerName);
                //缴款纳税人登记序号
                i.putExtra("djxh", registrationNo);
                //缴款凭证序号
                i.putExtra("pzxh", pzxh);
                // "F" is passed under feiOrShui alongside jkfs "yhd"; both are fixed for every
                // payment started from this screen.
                i.putExtra("feiOrShui", "F");
                hideProgress();
                startActivity(i);

                ((Activity)activityContext).finish();
            }

        });

        ((SignTaskListener) activityContext).startTaskWithProgress(request);

    }

    /**
     * Renders one row per ShebaoInfoGroup, with one child view per TaxItem, and updates the
     * activity's groupMap when a row is tapped.
     */
    class CztdsysAdapter extends RecyclerView.Adapter<CztdsysAdapter.ViewHolder> {

        List<ShebaoInfoGroup> groups;
        Context context;

        public CztdsysAdapter(List<ShebaoInfoGroup> groups, Context context) {
            // Keeps the activity's list reference rather than a copy, so notifyDataSetChanged
            // after queryTaxItems shows the new groups.
            this.groups = groups;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (groups == null) ? 0 : groups.size();
        }

        public ShebaoInfoGroup getGroup(int position) {
            return groups.get(position);
        }

        @Override
        public CztdsysAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.shixbl_shebao_choose_pay_chengxjm_item, null);
            CztdsysAdapter.ViewHolder viewHolder = new CztdsysAdapter.ViewHolder(itemLayoutView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final CztdsysAdapter.ViewHolder holder, int position) {

            // Clears old child views first because holders are reused across positions; without
            // this, a rebound row would keep the item views of its previous group.
            final ShebaoInfoGroup group = getGroup(position);

            holder.itemContainer.removeAllViews();
            for (TaxItem taxItem : group.getItems()) {

                View infoItem = LayoutInflater.from(context).inflate(R.layout.shixbl_shebao_choose_pay_chengxjm_item_xz, null);

                TextView pmmc_tv = (TextView) infoItem.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_pmmc_tv);
                TextView select_tv = (TextView) infoItem.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_select_tv);
                TextView xz_tv = (TextView) infoItem.findViewById(R.id.shixbl_shebao_choose_pay_linghjy_item_select_tv);
                // The row layout has two value views; this screen hides the selector one and shows
                // the first option's text in the other.
                select_tv.setVisibility(View.GONE);
                xz_tv.setVisibility(View.VISIBLE);

                pmmc_tv.setText(taxItem.getName());
                xz_tv.setText(((StringPair) taxItem.getOptions().get(0)).getSecond());
                holder.itemContainer.addView(infoItem);
            }

            holder.nameView.setText(group.getGroupName());
            holder.sbbhView.setText(group.getGroupType());
            holder.ssqView.setText(group.getGroupNote());

            // The visibility of the selection mark is the toggle state: visible means the group is
            // in groupMap, so a tap removes it, and hidden means a tap adds it. The total is
            // recomputed after either case.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换选中状态
                    if (holder.selectedImage.getVisibility() == View.VISIBLE) {
                        groupMap.remove(group.getGroupId());
                        holder.selectedImage.setVisibility(View.GONE);
                    } else {
                        groupMap.put(group.getGroupId(), group);
                        holder.selectedImage.setVisibility(View.VISIBLE);
                    }

                    updateTotal();
                }
            });

            // The mark is preset to the opposite of the stored selection, so running the click
            // handler restores it through the same path as a tap and recomputes the total.
            holder.selectedImage.setVisibility(groupMap.containsKey(group.getGroupId()) ? View.GONE : View.VISIBLE);
            holder.itemView.callOnClick();
        }

        /**
         * Holds the row views looked up once per inflated row, so onBindViewHolder only sets text,
         * child views and the selection mark.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView nameView; // 经办机构
            TextView sbbhView; // 社保编号
            TextView ssqView; // 所属期
            LinearLayout itemContainer; // 容器
            ImageView selectedImage; // 选中标记

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                nameView = (TextView) itemLayoutView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_jbjg_tv);
                sbbhView = (TextView) itemLayoutView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_sbbh_tv);
                ssqView = (TextView) itemLayoutView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_ssq_tv);
                itemContainer = (LinearLayout) itemLayoutView.findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_sheBaoJBJG_lay);
                selectedImage = (ImageView) itemLayoutView.findViewById(R.id.shixbl_shebao_choose_pay_linghjy_item_img);
            }
        }

    }
}
