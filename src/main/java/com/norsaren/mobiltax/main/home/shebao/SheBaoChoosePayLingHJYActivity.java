/*
 * Lets the user choose which social-insurance payment groups to pay for one insured person, then
 * hands the payment to a separate payment screen. onCreate reads the person's bean from the intent
 * and calls loadItems, which fills items from the server, and ChoiceAdapter shows each group as a
 * tappable row. Tapping a row adds or removes its group in selected and calls updateSum, which
 * rewrites the total in sumTv. The pay button reads that total, confirms the distinct group names
 * in a dialog, and submitPayment sends the selected group ids. Its response opens PayActivity with
 * a rounded amount and closes this screen.
 */
package com.norsaren.mobiltax.main.home.shebao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.Map.Entry;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonArray;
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

public class SheBaoChoosePayLingHJYActivity extends BaseActivity {

    String TAG = SheBaoChoosePayLingHJYActivity.class.getSimpleName();
    /**
     * Loaded groups in server order. The same list object is handed to the adapter, so loadItems
     * refills it in place and then only has to notify the adapter.
     */
    List<ShebaoInfoGroup> items;
    /**
     * Groups the user has ticked, keyed by group id, so two groups with one id count once. Row
     * taps write it, and updateSum and the pay flow read it.
     */
    Map<String, ShebaoInfoGroup> selected;

    TextView titleTv, sumTv, infoTv;
    ListView listView;
    Button payButton;

    /**
     * Person being paid for, taken from the "bean" extra, which must be present because onCreate
     * calls its getters at once. Its id number picks between paying one's own fees and paying for
     * someone else, and its fields feed both requests.
     */
    InsuranceBean shebaoBean;

    Context context;
    IApplication application;
    Intent intent;
    ChoiceAdapter   adapter;

    /**
     * Phone section, shown only when paying for someone else.
     */
    LinearLayout smsLayout;

    /**
     * Optional phone number; the confirm step accepts an empty field or one of 11 or more
     * characters.
     */
    EditText phoneInput;

    TextView phoneTips;


    class ChoiceAdapter extends BaseAdapter {

        List<ShebaoInfoGroup> items;
        Context context;

        /**
         * Stores the given list itself, not a copy, so groups that loadItems adds to the
         * activity's items appear after notifyDataSetChanged.
         */
        public ChoiceAdapter(List<ShebaoInfoGroup> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public ShebaoInfoGroup getEntry(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ShebaoInfoGroup entry = getEntry(position);

            ViewHolder holder;

            // Inflates and looks up views only when no recycled row is given; a recycled row
            // reuses the holder kept in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.shixbl_shebao_choose_pay_chengxjm_item, null);
                holder.jbjgText = (TextView) convertView
                        .findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_jbjg_tv);
                holder.sbbhText = (TextView) convertView
                        .findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_sbbh_tv);
                holder.ssqText = (TextView) convertView
                        .findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_ssq_tv);
                holder.itemLayout = (LinearLayout) convertView
                        .findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_sheBaoJBJG_lay);
                holder.selectIcon = (ImageView) convertView
                        .findViewById(R.id.shixbl_shebao_choose_pay_linghjy_item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Final copy so the click listener below can reach this row's views.
            final ViewHolder clickHolder = holder;

            // A recycled row still holds the previous entry's item views, so they are removed
            // before this entry's items are added.
            holder.itemLayout.removeAllViews();

            for (TaxItem item : entry.getItems()) {
                View xz = LayoutInflater.from(context).inflate(
                        R.layout.shixbl_shebao_choose_pay_chengxjm_item_xz, null);
                TextView pmmcText = (TextView) xz
                        .findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_pmmc_tv);

                TextView select = (TextView) xz
                        .findViewById(R.id.shixbl_shebao_choose_pay_chengxjm_item_select_tv);

                TextView selectedTV = (TextView) xz
                        .findViewById(R.id.shixbl_shebao_choose_pay_linghjy_item_select_tv);

                // Hides the picker text and shows the fixed value text, so items here are shown
                // but not edited.
                select.setVisibility(View.GONE);
                selectedTV.setVisibility(View.VISIBLE);

                pmmcText.setText(item.getName());

                // Shows the first option's second value. loadItems appends a cancel pair to every
                // item, so get(0) always exists, and for an item with no payment options it is
                // that cancel text.
                selectedTV.setText(((StringPair) item.getOptions().get(0)).getSecond());


                holder.itemLayout.addView(xz);

            }
            holder.jbjgText.setText(entry.getGroupName());
            holder.sbbhText.setText(entry.getGroupType());
            holder.ssqText.setText(entry.getGroupNote());

            // A new listener is set on every bind, so it captures this position's entry and not
            // the one the recycled row showed before.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Adds or removes the entry by its group id and recomputes the total at once,
                    // so sumTv keeps up with selected after each tap.
                    if (clickHolder.selectIcon.getVisibility() == View.VISIBLE) {
                        selected.remove(entry.getGroupId());
                        clickHolder.selectIcon.setVisibility(View.GONE);
                    } else {
                        selected.put(entry.getGroupId(), entry);
                        clickHolder.selectIcon.setVisibility(View.VISIBLE);
                    }
                    updateSum();
                }
            });

            // Shows the row's icon from the current selection each time the row is bound, so a
            // tap toggles from the entry's real state.
            clickHolder.selectIcon.setVisibility(
                    selected.containsKey(entry.getGroupId()) ? View.VISIBLE : View.GONE);


            return convertView;
        }

        /**
         * Holds a row's views in the row's tag so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {

            TextView jbjgText;
            TextView sbbhText;
            TextView ssqText;
            LinearLayout itemLayout;
            ImageView selectIcon;

        }

    }

    /**
     * Payer's name from the "xm" extra; it is only forwarded to PayActivity as "name".
     */
    String name;

    /**
     * Reports RESULT_OK to the calling screen when the user leaves with the back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shixbl_shebao_choose_pay_linghjy_activity_);
        KeyboardAdjuster.assist(this);

        context = this;

        intent = getIntent();

        items = new ArrayList<ShebaoInfoGroup>();

        selected = new HashMap<String, ShebaoInfoGroup>();

        application = (IApplication) getApplication();

        shebaoBean = (InsuranceBean) intent.getSerializableExtra("bean");
        name = intent.getStringExtra("xm");

        smsLayout = (LinearLayout) findViewById(R.id.duanxin);

        titleTv = (TextView) findViewById(R.id.layout_title_txt_title);

        phoneInput = (EditText) findViewById(R.id.daijiao_phone);


        // 判断是社保费还是社保代缴
        if (shebaoBean.getIdNumber().equals(application.getAppState().getIdNumber())) {
            // Equal id numbers mean the user pays their own fees; otherwise the screen is for
            // paying on someone else's behalf and shows the phone section.
            titleTv.setText("社保费");
            smsLayout.setVisibility(View.GONE);
        } else {
            titleTv.setText("社保费代缴");
            smsLayout.setVisibility(View.VISIBLE);
        }

        sumTv = (TextView) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_sum_tv);

        infoTv = (TextView) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_tv);

        listView = (ListView) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_lv);

        payButton = (Button) findViewById(R.id.shixbl_shebao_choose_pay_linghjy_pay_bt);

        // Shows the person's name followed by the id number in full-width parentheses.
        infoTv.setText(shebaoBean.getName() + "（" + shebaoBean.getIdNumber() + "）");

        // The adapter starts on an empty list; rows appear once loadItems gets its response.
        adapter = new ChoiceAdapter(items, context);

        listView.setAdapter(adapter);

        payButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The amount later sent as jfje is this displayed text from updateSum, not a
                // recomputed sum, and it must parse as a number here.
                final String sumTx = sumTv.getText().toString();

                Float s = Float.valueOf(sumTx);

                // Zero is checked before the selection count. After every row is deselected,
                // updateSum writes 0, so that case gets this message rather than the selection
                // one.
                if (s == 0) {
                    ToastUtils.showToast(context, "0元不需要缴款", 0).show();
                    return;
                }

                if (selected.size() == 0) {
                    ToastUtils.showToast(context, "请至少选择一项缴费信息", 0).show();
                    return;
                }

                StringBuffer sb = new StringBuffer();

                int i = 0;
                // Used as a set of group names already written, so the dialog lists each name
                // once.
                Map<String, String > m = new HashMap<String, String>();

                // Selected groups named A, B and A give "[A,B]". The order follows HashMap
                // iteration, not the order of the list.
                for (Entry<String, ShebaoInfoGroup> e : selected.entrySet()) {
                    ShebaoInfoGroup g = e.getValue();
                    if (!m.containsKey(g.getGroupName())) {
                        m.put(g.getGroupName(), g.getGroupName());
                    } else {
                        continue;
                    }
                    if (i == 0) {
                        sb.append("[" + g.getGroupName());
                    } else {
                        sb.append("," + g.getGroupName());
                    }
                    i++;
                }
                // The selection check above keeps at least one name inside the brackets.
                sb.append("]");

                new CustomDialog.Builder(SheBaoChoosePayLingHJYActivity.this)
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
                                // Joins the selected group ids with ";" and drops the last
                                // separator, so ids 11 and 22 give "11;22" in either order. The
                                // earlier size check leaves at least one id, so the substring end
                                // never drops below zero.
                                Collection<String> c = selected.keySet();

                                StringBuffer sb = new StringBuffer();
                                Iterator<String> it = c.iterator();
                                for (; it.hasNext(); ) {
                                    String s = it.next();
                                    sb.append(s + ";");
                                }
                                String str = sb.substring(0, sb.length() - 1);

                                String url = "https://tax-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_sbfsb";

                                Map<String, String> parameters = new HashMap<String, String>();

                                // These identify the person and insurance category from the bean;
                                // jfywzd carries the chosen group ids and jfje the displayed
                                // total.
                                parameters.put("djxh", shebaoBean.getDjxh());
                                parameters.put("sbflbDm", shebaoBean.sbflbDm);
                                parameters.put("dqbz", shebaoBean.getDqbz());

                                parameters.put("jfywzd", str);
                                parameters.put("jklx", "1");
                                parameters.put("jfje", sumTx);

                                // an empty phone field is allowed, a partial number is rejected
                                if (phoneInput.getText().toString().length() > 0 && phoneInput.getText().toString().length() < 11) {
                                    // Lengths 1 to 10 show the error and leave the dialog open, so
                                    // the user can correct the number and press confirm again.
                                    ToastUtils.showToast(context, "请输入正确的手机号", 0).show();
                                } else {
                                    // Only an 11-character number is sent as bdjrphone; an empty
                                    // field, or a longer one, submits without it.
                                    if (phoneInput.getText().toString().length() == 11) {
                                        parameters.put("bdjrphone", phoneInput.getText().toString());
                                    }
                                    // The dialog is dismissed only on this branch, after the
                                    // request has been started.
                                    submitPayment(url, parameters);
                                    dialog.dismiss();
                                }
                            }
                        }).create().show();

            }
        });

        // Tapping the tips text opens a help dialog for the phone field.
        phoneTips = (TextView) findViewById(R.id.shebao_lhjy_phone_input_tips);
        phoneTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneInputTipsDialog.create(SheBaoChoosePayLingHJYActivity.this).show();
            }
        });

        // Request for the groups that can be paid, sent once from onCreate; the person's id number
        // and name go along with the bean's codes.
        String url = "https://tax-service.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_jfdcxz";

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("djxh", shebaoBean.getDjxh());
        parameters.put("xm", shebaoBean.getName());
        parameters.put("sfzjhm", shebaoBean.getIdNumber());
        parameters.put("sbflbDm", shebaoBean.getSbflbDm());

        parameters.put("jfrlx", "1");
        parameters.put("dqbz", shebaoBean.getDqbz());
        parameters.put("sbjbjg", shebaoBean.getSbjbjg());
        loadItems(url, parameters);
    }

    /**
     * Sums the first option's second value of every item in every selected group, e.g. 12.50 + 3.5
     * gives "16.00", since BigDecimal keeps the larger scale. Each of those values must parse as a
     * decimal, or the BigDecimal constructor throws NumberFormatException. Items whose only option
     * is the trailing cancel pair are skipped.
     */
    private void updateSum() {
        BigDecimal d = new BigDecimal(0);
        for (ShebaoInfoGroup g : selected.values()) {
            for (TaxItem t : g.getItems()) {
                if (t.getOptions().size() < 2) {
                    continue;
                }
                StringPair p = (StringPair) t.getOptions().get(0);
                String s = p.getSecond();
                BigDecimal a = new BigDecimal(s);
                d = d.add(a);
            }
        }
        sumTv.setText(d + "");
    }

    private void loadItems(String url, final Map<String, String> params) {

        // Cleared before the request, so a repeated load replaces the old groups instead of adding
        // to them.
        items.clear();
        showProgress();
        Log.i(TAG, url);
        Log.i(TAG, params.keySet().toString());

        // The listener's onData gets the response body, fills items and refreshes the list.
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, context) {

            @Override
            public void onData(String data) throws JSONException {
                SafeJsonObject json = SafeJsonObject.parse(data);

                LogUtil.logSegmented(TAG, data);

                Log.i(TAG, params.keySet().toString());

                // Three nested levels: each sbjgjgList entry becomes a group, each of its xzList
                // entries a TaxItem, and each sbfjfdcList entry an option of that item.
                SafeJsonArray itemsArray = json.getSafeJsonArray("sbjgjgList");

                for (int i = 0; i < itemsArray.length(); i++) {

                    SafeJsonObject o = itemsArray.getSafeJsonObject(i);

                    String jbjgDm = o.getString("sbjbjgDm");
                    String jbjgMc = o.getString("sbjbjgMc");
                    String sbbh = o.getString("sbbh");
                    String ssq = o.getString("ssq");

                    List<TaxItem> xzs = new ArrayList<TaxItem>();

                    ShebaoInfoGroup shebaoInfo = new ShebaoInfoGroup(jbjgDm, jbjgMc, sbbh, ssq, xzs);

                    items.add(shebaoInfo);

                    SafeJsonArray xzsArray = o.getSafeJsonArray("xzList");
                    for (int j = 0; j < xzsArray.length(); j++) {
                        SafeJsonObject xzo = xzsArray.getSafeJsonObject(j);

                        String xzmc = xzo.getString("xzmc");
                        String xzdm = xzo.getString("xzdm");

                        List<StringPair> jfdcs = new ArrayList<StringPair>();

                        TaxItem taxInfo = new TaxItem(xzmc, xzdm, jfdcs);

                        xzs.add(taxInfo);

                        SafeJsonArray jfdcsArray = xzo.getSafeJsonArray("sbfjfdcList");
                        for (int k = 0; k < jfdcsArray.length(); k++) {
                            SafeJsonObject jfdco = jfdcsArray.getSafeJsonObject(k);
                            String jfdc = jfdco.getString("jfdc");
                            // Every option pair starts with the group's code and ends with the
                            // value that getView shows and updateSum adds.
                            StringPair jfdcInfo = new StringPair(jbjgDm, jfdc);
                            jfdcs.add(jfdcInfo);

                        }
                        // The cancel pair always goes last, so every item has at least one option;
                        // an item with only this pair is the one updateSum skips.
                        StringPair cancel = new StringPair(jbjgDm, "取消");
                        jfdcs.add(cancel);


                    }


                }
                // The refresh runs once, after every group has been added.
                adapter.notifyDataSetChanged();
                DialogUtils.setListViewHeight(listView);
            }
        });


        // The cast requires this activity to be a SignTaskListener; the request runs through it.
        SignTaskListener l = (SignTaskListener) context;
        l.startTaskWithProgress(request);

    }


    /**
     * Sends the confirmed payment; on success it opens the payment screen with the server's amount
     * and voucher number, then ends this activity.
     */
    private void submitPayment(final String url, final Map<String, String> params) {

        showProgress();
        Log.i(TAG, url);
        Log.i(TAG, params.keySet().toString());

        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params, application, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, context) {

            @Override
            public void onData(String data) throws JSONException {
                SafeJsonObject json = SafeJsonObject.parse(data);

                Log.i(TAG, url);
                Log.i(TAG, params.keySet().toString());

                // The amount given to PayActivity comes from the response's bqybtse, not from the
                // displayed total.
                String pzxh = json.getString("pzxh");
                String bqybtse = json.getString("bqybtse");

                // Rounds to two places half up: "16.005" gives "16.01" and "16" gives "16.00".
                BigDecimal a = new BigDecimal(bqybtse);
                a = a.setScale(2, BigDecimal.ROUND_HALF_UP);

                Intent payIntent = new Intent(context, PayActivity.class);

                payIntent.putExtra("je", a.toString());
                payIntent.putExtra("jkfs", "yhd");
                payIntent.putExtra("name", name);
                payIntent.putExtra("djxh", shebaoBean.getDjxh());
                payIntent.putExtra("pzxh", pzxh);
                payIntent.putExtra("feiOrShui", "F");

                // Finishing this activity right after the start takes it off the back stack, so
                // going back from the payment screen does not land here.
                hideProgress();
                startActivity(payIntent);
                ((Activity) context).finish();


            }
        });


        SignTaskListener l = (SignTaskListener) context;
        l.startTaskWithProgress(request);

    }


}
