/*
 * Loads a taxpayer's surcharge items through a signed server query, lets the user edit each
 * section's base amount and choose sections, then posts the edited data back as a declaration.
 * onCreate binds the views and input listeners, then queryFjsInfo fills the shared ResultFJSCX and
 * builds one list per section (zzs and xfs). Each row's amount is the base times sl, rounded to
 * two places, minus jmse. Edits to a base field, a row or a checkbox rebuild zzsTotal or xfsTotal
 * and call updateTotal, which sums the checked sections into result and the total view.
 * submitDeclaration sends result as JSON and opens a result screen; when that screen returns
 * RESULT_OK, the data is queried again.
 */
package com.norsaren.mobiltax.main.home.comcenter.fujs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.ResultFJSCX;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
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
import platform.util.DialogUtils;
import platform.util.ViewUtils;
import platform.widget.ExpandableLayoutItem;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * The query callback, both text watchers, both adapter listeners and the submit call all read and
 * write the same result object and the two section totals, so any change to how one of them
 * computes amounts must be mirrored in the others.
 */
public class MainFJSActivity extends BaseActivity {

    private IListView zzsListView;
    private IListView xfsListView;
    private View bottomLayout;
    private View noDataView;
    private View gsxfsLayout;
    private CheckBox zzsCheckBox;
    private CheckBox xfsCheckBox;
    private EditText zzsInputEdit;
    private EditText xfsInputEdit;
    private ExpandableLayoutItem zzsExpandView;
    private ExpandableLayoutItem xfsExpandView;
    private TextView zzsPeriodView;
    private TextView xfsPeriodView;
    private TextView gsxfsAmountView;
    ReliefAdapter xfsAdapter;
    ZzsReliefAdapter zzsAdapter;
    public String taxpayerId;
    public String taxpayerName;
    public int personTypeCode;
    /**
     * Per-section sums of row bqybtse. Every recompute resets them to zero and re-adds all rows,
     * never adjusting them by a difference.
     */
    BigDecimal zzsTotal = BigDecimal.ZERO;
    BigDecimal xfsTotal = BigDecimal.ZERO;
    /**
     * Both start true to match the checkboxes set in onCreate; updateTotal counts a section only
     * while its flag is true.
     */
    private boolean xfsChecked = true;
    private boolean zzsChecked = true;
    TextView totalView;
    TextView submitButton;
    /**
     * Created once in onCreate; each query overwrites its fields and list references in place, so
     * every listener that reads result sees the latest lists.
     */
    ResultFJSCX result;
    String registrationId;

    /**
     * Sums only the checked sections, e.g. xfsTotal 12.50 and zzsTotal 7.00 give 19.50 with both
     * checked, and 7.00 once xfs is unchecked.
     */
    final void updateTotal() {
        BigDecimal total = BigDecimal.ZERO;
        if (xfsChecked) {
            total = total.add(xfsTotal);
        }
        if (zzsChecked) {
            total = total.add(zzsTotal);
        }
        // Keeps result's jeTotal in step with the displayed total, since result is what
        // submitDeclaration serializes.
        result.setJeTotal(total.doubleValue());
        totalView.setText(total.toString());
    }

    /**
     * Sends djxh, nsrsbh and nsrmc as a signed request; the response handler rebuilds the model
     * and both sections. It runs from onCreate and again after the result screen returns OK.
     */
    private void queryFjsInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("djxh", registrationId);
        params.put("nsrsbh", taxpayerId);
        params.put("nsrmc", taxpayerName);
        showProgress();

        HttpRequest.DisplayMode mode = HttpRequest.DisplayMode.WINDOW;
        String FJS_CX_URL = "https://mobile-portal.example/wbfw/dzswj/externalService/JSON/fjssb_cx";
        Log.i("附加税", params.toString());
        Log.i("附加税", FJS_CX_URL);
        CaSignedRequest request = new CaSignedRequest(mode, FJS_CX_URL, params, application, activityContext,
                new JsonResponseListener(mode, application, activityContext) {
                    @Override
                    public void onData(String data) throws JSONException {

                        Log.i("附加税", data);
                        SafeJsonObject object = SafeJsonObject.parse(data);
                        // Scalar fields are copied into the existing result; the two list fields
                        // arrive as JSON strings and are parsed separately below.
                        result.setDjxh(object.getString("djxh"));
                        result.setJeTotal(object.getDouble("jeTotal"));
                        result.setSkssq(object.getString("skssq"));
                        result.setNsrmc(object.getString("nsrmc"));
                        result.setNsrsbh(object.getString("nsrsbh"));
                        result.setXfsjsyj(object.getString("xfsjsyj"));
                        result.setYzny(object.getString("yzny"));
                        result.setZzsjsyj(object.getString("zzsjsyj"));
                        result.setXssr(object.getString("xssr"));

                        String zzsStr = object.getString("zzs_zspmList");
                        String xfsStr = object.getString("xfs_zspmList");
                        Log.i("附加税", "zzsStr = " + zzsStr);
                        Log.i("附加税", "xfsStr = " + xfsStr);

                        // An empty xssr stays zero, which keeps its row hidden; otherwise it is
                        // rounded half-up to two places, e.g. "1234.565" becomes 1234.57.
                        BigDecimal xssr = BigDecimal.ZERO;
                        if (!TextUtils.isEmpty(result.getXssr())) {
                            xssr = new BigDecimal(result.getXssr()).setScale(2, BigDecimal.ROUND_HALF_UP);
                        }

                        result.setZzs_zspmList(JsonMapper.readList(zzsStr, ResultFJSCX.ZzsZspmListBean.class));
                        result.setXfs_zspmList(JsonMapper.readList(xfsStr, ResultFJSCX.XfsZspmListBean.class));

                        // Reset before summing, so a repeated query after onActivityResult does
                        // not add onto the previous totals.
                        zzsTotal = BigDecimal.ZERO;
                        xfsTotal = BigDecimal.ZERO;
                        if (result != null) {
                            // Shows the server's jeTotal; the locally summed totals replace it
                            // only on the next updateTotal call, from a checkbox, a base edit or a
                            // row change.
                            totalView.setText(result.getJeTotal() + "");
                            // Shown only when xssr is above zero; because gsxfsLayout starts GONE,
                            // zero or empty input leaves it hidden.
                            if (BigDecimal.ZERO.compareTo(xssr) < 0) {
                                gsxfsLayout.setVisibility(View.VISIBLE);
                                gsxfsAmountView.setText(xssr.toString());
                            }
                            // A section is built only for a non-empty list; otherwise its expand
                            // view stays GONE, which later decides the no-data state.
                            if (result.getZzs_zspmList() != null && result.getZzs_zspmList().size() > 0) {
                                zzsAdapter = new ZzsReliefAdapter(result.getZzs_zspmList(), activityContext, zzsListView);
                                zzsListView.setAdapter(zzsAdapter);
                                zzsPeriodView.setText(result.getSkssq());
                                // The base goes into the hint, not the text, so the
                                // UserTextWatcher does not fire during loading.
                                zzsInputEdit.setHint(result.getZzsjsyj());
                                DialogUtils.setListViewHeight(zzsListView);
                                zzsExpandView.setVisibility(View.VISIBLE);
                                BigDecimal jsyj = BigDecimal.ZERO;
                                // An empty base counts as zero, which makes every row's je 0.00.
                                if (!TextUtils.isEmpty(result.getZzsjsyj())) {
                                    jsyj = new BigDecimal(result.getZzsjsyj());
                                }
                                for (ResultFJSCX.ZzsZspmListBean zzsZspmListBean : result.getZzs_zspmList()) {
                                    // sl goes through its string form into BigDecimal; e.g. base
                                    // 1000 and sl 0.07 give 70.00, and jmse 20 then gives bqybtse
                                    // 50.00.
                                    BigDecimal je = jsyj.multiply(new BigDecimal(zzsZspmListBean.getSl() + ""))
                                            .setScale(2, BigDecimal.ROUND_HALF_UP);
                                    zzsZspmListBean.setJe(je.toString());
                                    // Here jmse is subtracted as received; setting jmse to zero
                                    // when it exceeds je happens only in the text watchers.
                                    BigDecimal bqybtse = new BigDecimal(zzsZspmListBean.getJe()).subtract(new BigDecimal(zzsZspmListBean.getJmse()));
                                    zzsZspmListBean.setBqybtse(bqybtse.toString());
                                    zzsTotal = zzsTotal.add(bqybtse);
                                }
                                // Runs when the adapter reports a row change. It trusts each row's
                                // stored bqybtse rather than recomputing je, and calls updateTotal
                                // only when the list is non-empty.
                                zzsAdapter.setChangeListener(new ZzsReliefAdapter.ZzsChangeListener() {
                                    @Override
                                    public void onChanged() {
                                        zzsTotal = BigDecimal.ZERO;
                                        if (result.getZzs_zspmList() != null && result.getZzs_zspmList().size() > 0) {
                                            for (ResultFJSCX.ZzsZspmListBean zzsZspmListBean : result.getZzs_zspmList()) {
                                                BigDecimal bqybtse = new BigDecimal(zzsZspmListBean.getBqybtse());
                                                zzsTotal = zzsTotal.add(bqybtse);
                                            }
                                            updateTotal();
                                        }
                                    }
                                });
                            }
                            if (result.getXfs_zspmList() != null && result.getXfs_zspmList().size() > 0) {

                                // Built like the zzs section, but the listener is attached before
                                // the rows' amounts are computed; that is harmless because it
                                // reads bqybtse only when it fires.
                                xfsAdapter = new ReliefAdapter(result.getXfs_zspmList(), activityContext, xfsListView);
                                xfsListView.setAdapter(xfsAdapter);
                                // Rebuilds the total from each row's bqybtse, as for the zzs section.
                                xfsAdapter.changeListener = new ReliefAdapter.OnChangeListener() {
                                    @Override
                                    public void onChanged() {
                                        xfsTotal = BigDecimal.ZERO;
                                        for (ResultFJSCX.XfsZspmListBean xfsZspmListBean : result.getXfs_zspmList()) {
                                            xfsTotal = xfsTotal.add(new BigDecimal(xfsZspmListBean.getBqybtse()));
                                        }
                                        updateTotal();
                                    }
                                };
                                // As for zzs, the period and the base hint come from the response,
                                // and the hint leaves the watcher silent.
                                xfsPeriodView.setText(result.getSkssq());
                                xfsInputEdit.setHint(result.getXfsjsyj());
                                DialogUtils.setListViewHeight(xfsListView);
                                xfsExpandView.setVisibility(View.VISIBLE);
                                // An empty xfs base counts as zero, as in the zzs section.
                                BigDecimal jsyj = BigDecimal.ZERO;
                                if (!TextUtils.isEmpty(result.getXfsjsyj())) {
                                    jsyj = new BigDecimal(result.getXfsjsyj());
                                }
                                for (ResultFJSCX.XfsZspmListBean zzsZspmListBean : result.getXfs_zspmList()) {
                                    BigDecimal je = jsyj.multiply(new BigDecimal(zzsZspmListBean.getSl() + ""))
                                            .setScale(2, BigDecimal.ROUND_HALF_UP);
                                    zzsZspmListBean.setJe(je.toString());
                                    // On load this section's total sums je minus relief, as in
                                    // the zzs section above.
                                    BigDecimal bqybtse = je.subtract(new BigDecimal(zzsZspmListBean.getJmse()));
                                    zzsZspmListBean.setBqybtse(bqybtse.toString());
                                    xfsTotal = xfsTotal.add(bqybtse);
                                }
                            }
                        }

                        // The bottom bar is shown by default and hidden again, with the no-data
                        // view shown, when neither section received rows.
                        bottomLayout.setVisibility(View.VISIBLE);
                        if (xfsExpandView.getVisibility() != View.VISIBLE &&
                                zzsExpandView.getVisibility() != View.VISIBLE) {
                            noDataView.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                });
        // activityContext must implement SignTaskListener, otherwise this cast throws
        // ClassCastException; the request only runs through startTaskWithProgress.
        SignTaskListener listener = (SignTaskListener) activityContext;
        listener.startTaskWithProgress(request);
    }

    /**
     * Serializes result with JsonMapper under the key priviousJson, so whatever the query and the
     * later edits left in it is what gets sent.
     */
    private void submitDeclaration() {
        final Map<String, String> params = new HashMap<>();
        params.put("priviousJson", JsonMapper.toJson(result));
        showProgress();

        HttpRequest.DisplayMode mode = HttpRequest.DisplayMode.WINDOW;
        final String FJS_SB_URL = "https://mobile-portal.example/wbfw/dzswj/externalService/JSON/fjssb_sb";
        Log.i("附加税", params.toString());
        Log.i("附加税", FJS_SB_URL);

        CaSignedRequest request = new CaSignedRequest(mode, FJS_SB_URL, params, application, activityContext,
                new JsonResponseListener(mode, application, activityContext) {
                    @Override
                    public void onData(String data) throws JSONException {
                        Log.i("附加税申报", FJS_SB_URL);
                        Log.i("附加税申报", params.toString());
                        SafeJsonObject object = SafeJsonObject.parse(data);
                        // bean stays null when the response does not parse to an object, and the
                        // result screen is still opened with that null bean.
                        ReportBean bean = null;
                        if (object != null) {
                            String pzxh = object.getString("pzxh");
                            String bqybtse = object.getString("bqybtse");
                            String sfbz = object.getString("sfbz");
                            List<ReportItem> items = new ArrayList<>();
                            bean = new ReportBean(pzxh, bqybtse, sfbz, items);
                            SafeJsonArray array = object.getSafeJsonArray("mxList");
                            // Builds one ReportItem per mxList entry: ybtse becomes the value,
                            // zspmMc the label, and the other fields fill the numbered extra slots
                            // in this fixed order.
                            for (int i = 0; i < array.length(); i++) {
                                ReportItem item = new ReportItem();
                                items.add(item);
                                SafeJsonObject obj = array.getSafeJsonObject(i);
                                item.setExtra1(obj.getString("yzpzmxxh"));
                                item.setExtra2(obj.getString("yzpzxh"));
                                item.setExtra3(obj.getString("nssbrq"));
                                item.setExtra4(obj.getString("zsuuid"));
                                item.setValue(obj.getString("ybtse"));
                                item.setExtra5(obj.getString("zspmDm"));
                                item.setLabel(obj.getString("zspmMc"));
                                item.setExtra6(obj.getString("skssqq"));
                                item.setExtra7(obj.getString("skssqz"));
                                item.setExtra8(obj.getString("sbfs"));
                                item.setExtra9(obj.getString("sksx"));
                                item.setExtra10(obj.getString("skzl"));
                                item.setExtra11(obj.getString("skssswjg"));
                                item.setExtra12(obj.getString("skssswjgDm"));
                                item.setExtra13(obj.getString("skcllxDm"));
                                item.setExtra14(obj.getString("sfxySwjgdm"));

                            }
                        }
                        // intentData is not started here; it travels as an extra inside the
                        // result-screen intent, carrying the taxpayer identity and fixed query
                        // flags.
                        Intent intentData=new Intent(activityContext, MainQianjsfhjActivity.class);
                        intentData.putExtra("djxh", registrationId);
                        intentData.putExtra("nsrmc", taxpayerName);
                        intentData.putExtra("nsrsbh", taxpayerId);
                        intentData.putExtra("cxlx", "S");
                        intentData.putExtra("ztlx", "1");
                        intentData.putExtra("isYhdjkpz", "0");
                        intentData.putExtra("rylxDm", personTypeCode);
                        Intent intent = new Intent(activityContext, MainSucsessSBActivity.class);
                        intent.putExtra("bean", bean);
                        intent.putExtra("intent",intentData);
                        // Request code 1 is what onActivityResult checks before re-querying.
                        startActivityForResult(intent,1);
                    }
                });
        SignTaskListener listener = (SignTaskListener) activityContext;
        listener.startTaskWithProgress(request);
    }

    /**
     * The submit button is disabled only when both sections are unchecked; the total is recomputed
     * in either case.
     */
    public void refreshSubmitState() {
        if (!zzsChecked && !xfsChecked) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
        updateTotal();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK and 0x01 matches the request code from submitDeclaration, so
        // only a successful return from the result screen reloads the data from the server.
        if (resultCode == -1 && requestCode == 0x01) {
            queryFjsInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fjs_sb_activity_new);
        // result must exist before queryFjsInfo runs and before any watcher can fire, since all of
        // them write into it.
        result = new ResultFJSCX();
        // The taxpayer identity comes from the launching intent's extras; rylxDm defaults to 0
        // when absent.
        registrationId = intent.getStringExtra("djxh");
        taxpayerId = intent.getStringExtra("nsrsbh");
        personTypeCode = intent.getIntExtra("rylxDm", 0);
        taxpayerName = intent.getStringExtra("nsrmc");
        totalView = (TextView) findViewById(R.id.main_fjs_sb_bqybse_tv);
        submitButton = (TextView) findViewById(R.id.fjs_buttom_sb_btn);
        noDataView = findViewById(R.id.platform_component_listview_nodata);
        bottomLayout = findViewById(R.id.fjs_buttom_layout);
        zzsExpandView = (ExpandableLayoutItem) findViewById(R.id.fjs_zzs_expand_view);
        xfsExpandView = (ExpandableLayoutItem) findViewById(R.id.fjs_xfs_expand_view);
        // Both sections start hidden; queryFjsInfo reveals each one only when it receives rows.
        zzsExpandView.setVisibility(View.GONE);
        xfsExpandView.setVisibility(View.GONE);
        zzsListView = (IListView) findViewById(R.id.fjs_zzs_content_list_view);
        xfsListView = (IListView) findViewById(R.id.fjs_xfs_content_list_view);
        zzsInputEdit = (EditText) findViewById(R.id.fjs_zzs_content_edt);
        xfsInputEdit = (EditText) findViewById(R.id.fjs_xfs_content_edt);
        zzsPeriodView = (TextView) findViewById(R.id.fjs_zzs_header_skssqq_tv);
        xfsPeriodView = (TextView) findViewById(R.id.fjs_xfs_header_skssqq_tv);
        zzsCheckBox = (CheckBox) findViewById(R.id.fjs_zzs_check_btn);
        xfsCheckBox = (CheckBox) findViewById(R.id.fjs_xfs_check_btn);
        // These are set before the change listeners are attached, so no listener fires here.
        zzsCheckBox.setChecked(zzsChecked);
        xfsCheckBox.setChecked(xfsChecked);
        gsxfsLayout = findViewById(R.id.fujiashui_listview_gsxfs_layout);
        gsxfsAmountView = (TextView) findViewById(R.id.fujiashui_listview_item_gsxfs_je);
        gsxfsLayout.setVisibility(View.GONE);

        // Restricts typed input with the filters from ViewUtils before the watcher is attached.
        zzsInputEdit.setFilters(ViewUtils.createTwoDecimalFilters());
        zzsInputEdit.addTextChangedListener(new UserTextWatcher() {

            @Override
            public void onUserTextChanged(CharSequence s) {
                // Empty text counts as a base of zero. Each row's je is then recomputed from the
                // new base, and the section total is rebuilt from zero.
                BigDecimal jsyj = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(s.toString())) {
                    jsyj = new BigDecimal(s.toString());
                }
                zzsTotal = BigDecimal.ZERO;
                result.setZzsjsyj(jsyj.toString());
                // This guard also ensures zzsAdapter exists, because the adapter is created only
                // for a non-empty list. For an empty list the base is stored, but updateTotal is
                // not called.
                if (result.getZzs_zspmList() != null && result.getZzs_zspmList().size() > 0) {
                    for (ResultFJSCX.ZzsZspmListBean zzsZspmListBean : result.getZzs_zspmList()) {
                        BigDecimal je = jsyj.multiply(new BigDecimal(zzsZspmListBean.getSl() + ""))
                                .setScale(2, BigDecimal.ROUND_HALF_UP);
                        zzsZspmListBean.setJe(je.toString());
                        BigDecimal jmse = new BigDecimal(zzsZspmListBean.getJmse());
                        // jmse above je is reset to zero and saved back to the row, e.g. je 70.00
                        // with jmse 80 gives jmse 0 and bqybtse 70.00; clearing the field
                        // therefore zeroes every positive jmse.
                        if (jmse.compareTo(je) > 0) {
                            jmse = BigDecimal.ZERO;
                            zzsZspmListBean.setJmse(jmse.toString());
                        }
                        BigDecimal bqybtse = je.subtract(jmse);
                        zzsZspmListBean.setBqybtse(bqybtse.toString());

                        zzsTotal = zzsTotal.add(bqybtse);
                    }
                    zzsAdapter.notifyDataSetChanged();
                    updateTotal();
                }
            }
        });
        xfsInputEdit.setFilters(ViewUtils.createTwoDecimalFilters());
        xfsInputEdit.addTextChangedListener(new UserTextWatcher() {

            @Override
            public void onUserTextChanged(CharSequence s) {
                // Mirrors the zzs watcher for the xfs rows, including the zero base for empty text
                // and resetting jmse when it exceeds je.
                BigDecimal jsyj = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(s.toString())) {
                    jsyj = new BigDecimal(s.toString());
                }
                xfsTotal = BigDecimal.ZERO;
                result.setXfsjsyj(jsyj.toString());
                // As above, the non-empty guard ensures xfsAdapter was created before it is
                // notified.
                if (result.getXfs_zspmList() != null && result.getXfs_zspmList().size() > 0) {
                    for (ResultFJSCX.XfsZspmListBean xfsZspmListBean : result.getXfs_zspmList()) {
                        BigDecimal je = jsyj.multiply(new BigDecimal(xfsZspmListBean.getSl() + ""))
                                .setScale(2, BigDecimal.ROUND_HALF_UP);
                        xfsZspmListBean.setJe(je.toString());
                        BigDecimal jmse = new BigDecimal(xfsZspmListBean.getJmse());
                        if (jmse.compareTo(je) > 0) {
                            jmse = BigDecimal.ZERO;
                            xfsZspmListBean.setJmse(jmse.toString());
                        }
                        BigDecimal bqybtse = je.subtract(jmse);
                        xfsZspmListBean.setBqybtse(bqybtse.toString());
                        xfsTotal = xfsTotal.add(bqybtse);
                    }
                    xfsAdapter.notifyDataSetChanged();
                    updateTotal();
                }
            }
        });
        // Submits whatever result currently holds; the button's enabled state is kept by
        // refreshSubmitState.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitDeclaration();
            }
        });
        // Each checkbox only stores its flag and delegates to refreshSubmitState, which updates
        // the button and the total.
        zzsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                zzsChecked = isChecked;
                refreshSubmitState();
            }
        });
        xfsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                xfsChecked = isChecked;
                refreshSubmitState();
            }
        });

        // The initial load runs last, after all views and listeners are in place, because its
        // callback writes to those views.
        setTitleText("附加税申报");
        queryFjsInfo();
    }


    /**
     * These lifecycle overrides only delegate to BaseActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    // Reports a change only when the trimmed text differs from the text before the edit.
    abstract class UserTextWatcher implements TextWatcher {

        /**
         * Holds the trimmed text captured just before each edit, for comparison afterwards.
         */
        private CharSequence lastText;

        @Override
        public void afterTextChanged(Editable s) {
            // Fires only when the trimmed text changed, e.g. "12" to "12 " is ignored but "12" to
            // "120" fires; the untrimmed text is what gets passed on.
            if (s != null && !s.toString().trim().equals(lastText)) {
                onUserTextChanged(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captured on every edit, so each comparison is against the text just before that
            // edit, not the last reported value.
            lastText = s.toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Subclasses receive the raw editable text and must handle the empty case themselves, as
         * both watchers above do.
         */
        public abstract void onUserTextChanged(CharSequence s);
    }
}
