/*
 * Runs a form for filing a tax return: it loads the filer's figures with a signed HTTP request,
 * shows them, recomputes the dependent amounts as the user edits, and submits the whole model. A
 * single SCJYSDCXResult held in resultData is the shared state: fillForm copies it into the views,
 * and every text watcher and radio listener writes back into it before redrawing the derived
 * views. Edits move down a fixed chain: income and cost give profit, profit less mbksje and the
 * summed deductions gives ynssde, a bracket lookup gives rate and quick deduction, then payable
 * tax and finally the balance. Changing the income item or the collection sub-mode sends a
 * follow-up request that refreshes part of the model. submitEnabled keeps the submit button off
 * while queryData, querySdxm or fetchYnssde waits, and a successful submit opens a success screen
 * that carries an intent for a payment screen.
 */
package com.norsaren.mobiltax.main.home.comcenter.gtgshscjysd_a;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.SCJYSDCXResult;
import com.norsaren.mobiltax.dialog.CustomDialog;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.b.TaxBracket;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.b.TaxBracketTable;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.pageforall.sb.MainSucsessSBActivity;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportBean;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportItem;
import com.norsaren.mobiltax.util.CommonUtils;
import com.norsaren.mobiltax.util.KeyboardAdjuster;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import platform.json.JsonMapper;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.ViewUtils;
import platform.widget.XRadioGroup;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * Uses application, activityContext and intent from BaseActivity; every request is started by
 * casting activityContext to SignTaskListener, so the activity context must implement it.
 */
public class MainSCJYSDActivity extends BaseActivity {

    /**
     * View references assigned once in initViews and used by fillForm, the listeners and the
     * recalculation helpers; none is set before initViews runs in onCreate.
     */
    TextView skssStartView;
    TextView skssEndView;
    TextView nameView;
    TextView cardNoView;
    RadioButton jysdCheck;
    RadioButton cbczCheck;
    TextView nsrsbhView;
    TextView nsrmcView;
    RadioButton czzsCheck;
    RadioButton jsyjCheck;
    RadioButton asnyjCheck;
    RadioButton hszsCheck;
    RadioButton hs1Check;
    RadioButton hs2Check;
    RadioButton hs3Check;
    RadioButton hs4Check;
    RadioButton gtgshCheck;
    RadioButton lxCbczCheck;
    RadioButton grdzqyCheck;
    RadioButton hhqyCheck;
    EditText incomeInput;
    EditText costInput;
    TextView profitView;
    EditText annualInput;
    EditText investRatioInput;
    TextView totalInvestView;
    EditText investDeductInput;
    EditText carryForwardInput;
    EditText investDeductionInput;
    EditText otherDeductionInput;
    TextView taxableIncomeView;
    TextView taxableYnssdeView;
    TextView rateView;
    TextView quickDeductView;
    EditText payableTaxInput;
    TextView reducedTaxView;
    TextView alreadyPaidView;
    TextView balanceTaxView;
    TextView bottomTaxView;
    TextView submitButton;

    /**
     * Containers: the two expand layouts toggle zsfsInnerLayout and lxRadioGroup, the two inner
     * RadioGroups hold the sub-mode choices, and inputLayout and ynseLayout are enabled or
     * disabled as whole subtrees.
     */
    FrameLayout zsfsExpandLayout;
    RadioGroup zsfsInnerLayout;
    RadioGroup zsfsCzzsGroup;
    RadioGroup zsfsHszsGroup;
    FrameLayout lxExpandLayout;
    XRadioGroup lxRadioGroup;
    RadioGroup sdxmGroup;
    FrameLayout bottomLayout;
    LinearLayout inputLayout;
    ViewGroup ynseLayout;

    /**
     * Used as the tag for every Log call in this class.
     */
    String logTag = "个体工商户生产经营所得税";
    /**
     * Created empty in onCreate, replaced by the parsed response in queryData, then changed in
     * place by every listener, querySdxm and fetchYnssde, and serialized whole by submitReturn.
     */
    SCJYSDCXResult resultData;
    /**
     * Read from the rylxDm extra, 0 when absent, and only passed on to the payment-screen intent
     * after submit.
     */
    int personTypeCode;
    /**
     * The djxh extra; sent as btzdwdjxh in queryData and forwarded as djxh after submit.
     */
    String registrationId;
    String nsrmc;
    String nsrsbh;
    // Set while the form is filled programmatically so the radio listeners ignore the changes
    boolean ignoreChanges = false;
    /**
     * Mirrors the submit button through updateSubmitEnabled: set false when a load request starts
     * and true only in its success callback or the dialog confirm path. ignoreChanges, by
     * contrast, gates only the radio listeners and not the text watchers.
     */
    boolean submitEnabled = true;

    /**
     * Must run after setContentView so findViewById resolves against the inflated layout. The last
     * step greys out every RadioButton under lxRadioGroup, so the user cannot change the type;
     * fillForm sets it from code.
     */
    void initViews() {
        skssStartView = findViewById(R.id.scjysd_skssqq_tv);
        skssEndView = findViewById(R.id.scjysd_skssqz_tv);
        nameView = findViewById(R.id.scjysd_name_tv);
        cardNoView = findViewById(R.id.scjysd_card_no_tv);
        jysdCheck = findViewById(R.id.scjysd_jysd_check);
        cbczCheck = findViewById(R.id.scjysd_cbcz_check);
        nsrsbhView = findViewById(R.id.scjysd_nsrsbh_tv);
        nsrmcView = findViewById(R.id.scjysd_nsrmc_tv);
        zsfsExpandLayout = findViewById(R.id.scjysd_zsfs_expand_layout);
        czzsCheck = findViewById(R.id.scjysd_zsfs_expand_inner_czzs_check);
        jsyjCheck = findViewById(R.id.scjysd_zsfs_expand_inner_jsyj_check);
        asnyjCheck = findViewById(R.id.scjysd_zsfs_expand_inner_asnyj_check);
        hszsCheck = findViewById(R.id.scjysd_zsfs_expand_inner_hszs_check);
        hs1Check = findViewById(R.id.scjysd_zsfs_expand_inner_hs1_check);
        hs2Check = findViewById(R.id.scjysd_zsfs_expand_inner_hs2_check);
        hs3Check = findViewById(R.id.scjysd_zsfs_expand_inner_hs3_check);
        hs4Check = findViewById(R.id.scjysd_zsfs_expand_inner_hs4_check);
        zsfsInnerLayout = findViewById(R.id.scjysd_zsfs_expand_inner_layout);
        lxExpandLayout = findViewById(R.id.scjysd_lx_expand_layout);
        gtgshCheck = findViewById(R.id.scjysd_lx_expand_inner_gtgsh_check);
        lxCbczCheck = findViewById(R.id.scjysd_lx_expand_inner_cbcz_check);
        grdzqyCheck = findViewById(R.id.scjysd_lx_expand_inner_grdzqy_check);
        hhqyCheck = findViewById(R.id.scjysd_lx_expand_inner_hhqy_check);
        lxRadioGroup = findViewById(R.id.scjysd_lx_expand_inner_layout);
        incomeInput = findViewById(R.id.scjysd_srze_edt);
        costInput = findViewById(R.id.scjysd_cbfy_edt);
        profitView = findViewById(R.id.scjysd_lrze_tv);
        annualInput = findViewById(R.id.scjysd_mbyqndks_edt);
        investRatioInput = findViewById(R.id.scjysd_hhqyhhr_fpbl_edt);
        totalInvestView = findViewById(R.id.scjysd_tzzjcfy_yxkc_qtfy_tv);
        investDeductInput = findViewById(R.id.scjysd_tzz_jcfy_edt);
        carryForwardInput = findViewById(R.id.scjysd_syjkx_edt);
        investDeductionInput = findViewById(R.id.scjysd_tzkc_edt);
        otherDeductionInput = findViewById(R.id.scjysd_qtkc_edt);
        taxableIncomeView = findViewById(R.id.scjysd_yssdl_tv);
        taxableYnssdeView = findViewById(R.id.scjysd_ynssde_tv);
        rateView = findViewById(R.id.scjysd_sl_tv);
        quickDeductView = findViewById(R.id.scjysd_sskcs_tv);
        payableTaxInput = findViewById(R.id.scjysd_ynse_tv);
        reducedTaxView = findViewById(R.id.scjysd_jmse_tv);
        alreadyPaidView = findViewById(R.id.scjysd_yyjse_tv);
        balanceTaxView = findViewById(R.id.scjysd_ybtse_tv);
        bottomTaxView = findViewById(R.id.scjysd_bottom_bqybse_tv);
        zsfsCzzsGroup = findViewById(R.id.scjysd_zsfs_expand_inner_czzs_rg);
        zsfsHszsGroup = findViewById(R.id.scjysd_zsfs_expand_inner_hszs_rg);
        sdxmGroup = findViewById(R.id.scjysd_sdxm_check_layout);
        submitButton = findViewById(R.id.scjysd_bottom_sb_tv);
        bottomLayout = findViewById(R.id.scjysd_bottom_layout);
        inputLayout = findViewById(R.id.scijysd_input_layout);
        ynseLayout = findViewById(R.id.scjysd_ynse_layout);
        disableRadioButtons(lxRadioGroup);
    }

    /**
     * Walks the tree depth-first and disables only RadioButtons; other leaf views keep their
     * state, and nested ViewGroups are recursed into but not disabled themselves. A view that is
     * not a ViewGroup is left alone.
     */
    void disableRadioButtons(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); ++index) {
                View child = group.getChildAt(index);
                if (child instanceof RadioButton) {
                    child.setEnabled(false);
                } else if (child instanceof ViewGroup) {
                    disableRadioButtons(child);
                }
            }
        }
    }

    /**
     * Sets enabled on every leaf view under the given view, recursing through nested groups; the
     * ViewGroups themselves, RadioGroups included, keep their own flag. A plain View argument does
     * nothing.
     */
    void setViewGroupEnabled(View view, boolean enabled) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); ++index) {
                View child = group.getChildAt(index);
                if (child instanceof ViewGroup) {
                    setViewGroupEnabled(child, enabled);
                } else {
                    child.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Unlike disableRadioButtons, touches only direct children and does not recurse.
     */
    void disableGroup(RadioGroup group) {
        for (int index = 0; index < group.getChildCount(); ++index) {
            group.getChildAt(index).setEnabled(false);
        }
    }

    /**
     * Direct children only, the counterpart of disableGroup.
     */
    void enableGroup(RadioGroup group) {
        for (int index = 0; index < group.getChildCount(); ++index) {
            group.getChildAt(index).setEnabled(true);
        }
    }

    /**
     * Both callers pass resultData itself and raise ignoreChanges around the call, so the radio
     * listeners stay quiet. Each setText that changes an EditText's text still fires its
     * AmountTextWatcher, and that watcher recomputes derived fields in resultData before the next
     * line runs.
     */
    void fillForm(SCJYSDCXResult data) {
        skssStartView.setText(data.getSkssqq());
        skssEndView.setText(data.getSkssqz());
        nameView.setText(data.getTzrxm());
        cardNoView.setText(data.getTzrzjhm());
        nsrsbhView.setText(data.getBtzdwnsrsbh());
        nsrmcView.setText(data.getBtzdwnsrmc());
        // The two income-item codes also decide whether the share-ratio field is editable; the
        // code that enables it is the one calcProfit splits by ratio. Any other code leaves
        // sdxmGroup and the ratio field as they were.
        if ("101060200".equals(data.getZspmdm())) {
            sdxmGroup.check(R.id.scjysd_jysd_check);
            investRatioInput.setEnabled(false);
        } else if ("101060300".equals(data.getZspmdm())) {
            sdxmGroup.check(R.id.scjysd_cbcz_check);
            investRatioInput.setEnabled(true);
        }
        // Collection mode 0: the first sub-mode group is enabled, the second is cleared and
        // disabled, and sub-mode 01 or 02 picks which first-group button is checked.
        if ("0".equals(data.getZsfsDlDm())) {
            zsfsHszsGroup.clearCheck();
            enableGroup(zsfsCzzsGroup);
            disableGroup(zsfsHszsGroup);
            czzsCheck.setChecked(true);
            hszsCheck.setChecked(false);
            hszsCheck.setEnabled(false);
            if ("01".equals(data.getZsfsXlDm())) {
                zsfsCzzsGroup.check(R.id.scjysd_zsfs_expand_inner_jsyj_check);
            } else if ("02".equals(data.getZsfsXlDm())) {
                zsfsCzzsGroup.check(R.id.scjysd_zsfs_expand_inner_asnyj_check);
            }
        } else if ("1".equals(data.getZsfsDlDm())) {
            zsfsCzzsGroup.clearCheck();
            disableGroup(zsfsHszsGroup);
            disableGroup(zsfsCzzsGroup);
            hszsCheck.setChecked(true);
            czzsCheck.setChecked(false);
            czzsCheck.setEnabled(false);
            // Codes 03 to 06 map in order to the four buttons of the second group; any other code
            // checks none of them.
            if ("03".equals(data.getZsfsXlDm())) {
                zsfsHszsGroup.check(R.id.scjysd_zsfs_expand_inner_hs1_check);
            } else if ("04".equals(data.getZsfsXlDm())) {
                zsfsHszsGroup.check(R.id.scjysd_zsfs_expand_inner_hs2_check);
            } else if ("05".equals(data.getZsfsXlDm())) {
                zsfsHszsGroup.check(R.id.scjysd_zsfs_expand_inner_hs3_check);
            } else if ("06".equals(data.getZsfsXlDm())) {
                zsfsHszsGroup.check(R.id.scjysd_zsfs_expand_inner_hs4_check);
            }
            // ynseLayout is re-enabled after inputLayout is switched off, so if it lies inside
            // inputLayout it stays editable; swapping these two calls would leave it disabled.
            setViewGroupEnabled(inputLayout, false);
            setViewGroupEnabled(ynseLayout, true);
        }
        Log.e(logTag, data.getTzdwlx());
        // Type codes 0 to 3 each check one button of the disabled lxRadioGroup; any other value
        // leaves the previous check in place.
        if ("0".equals(data.getTzdwlx())) {
            lxRadioGroup.check(R.id.scjysd_lx_expand_inner_gtgsh_check);
        } else if ("1".equals(data.getTzdwlx())) {
            lxRadioGroup.check(R.id.scjysd_lx_expand_inner_cbcz_check);
        } else if ("2".equals(data.getTzdwlx())) {
            lxRadioGroup.check(R.id.scjysd_lx_expand_inner_grdzqy_check);
        } else if ("3".equals(data.getTzdwlx())) {
            lxRadioGroup.check(R.id.scjysd_lx_expand_inner_hhqy_check);
        }
        // Every amount is shown rounded to two places except the share ratio, which keeps four to
        // match its filter and the scale used by its watcher.
        incomeInput.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getSre(), 2)));
        costInput.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getCbfyze(), 2)));
        profitView.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getLrze(), 2)));
        annualInput.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getMbksje(), 2)));
        investRatioInput.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getFpbl(), 4)));
        // The total deduction is recomputed from the four deduction fields rather than taken from
        // the response; since data is resultData at both call sites, the next line reads back this
        // new value.
        resultData.setAll_tzzjcfye(calcTotalDeduction(data).doubleValue());
        totalInvestView.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getAll_tzzjcfye(), 2)));
        investDeductInput.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getTzzbzfykce(), 2)));
        carryForwardInput.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getSyjkx(), 2)));
        investDeductionInput.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getTzdk(), 2)));
        otherDeductionInput.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getQtkc(), 2)));
        taxableIncomeView.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getYssdl(), 2)));
        taxableYnssdeView.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getYnssde(), 2)));
        rateView.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getSl(), 2)));
        quickDeductView.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getSskcs(), 2)));
        // Earlier setText calls may already have run recalculate through their watchers and
        // replaced ynse, sl and sskcs in the model, so the value written here is the recomputed
        // one. This setText in turn fires the payable-tax watcher, which solves ynssde back from
        // ynse and refreshes ybtse.
        payableTaxInput.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getYnse(), 2)));
        reducedTaxView.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getJmse(), 2)));
        alreadyPaidView.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getYijse(), 2)));
        balanceTaxView.setText(String.valueOf(CommonUtils.roundDoubleAlt(data.getYbtse(), 2)));
        // Runs last so focus moves to the payable-tax field only after every other field is
        // written.
        updatePaymentFocus(data);
    }

    /**
     * Looks up the bracket for the current ynssde, stores its quick deduction and, when asked, its
     * rate, then derives ynse and the balance. Text watchers pass true; fetchYnssde passes false
     * so the rate it just got from the server is kept while the quick deduction still comes from
     * the bracket table.
     */
    void recalculate(boolean updateRate) {
        TaxBracket bracket = TaxBracketTable.getAnnualBracket(resultData.getYnssde());
        // Stored through intValue, so any fractional part of the quick deduction is dropped.
        resultData.setSskcs(bracket.getQuickDeduction().intValue());
        if (updateRate) {
            resultData.setSl(bracket.getRate());
        }
        quickDeductView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getSskcs(), 2)));
        rateView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getSl(), 2)));
        // calcYnssde computes ynssde × sl − sskcs and the result becomes ynse; it reads sskcs and
        // sl from the model, so it must follow the two setters above.
        resultData.setYnse(calcYnssde(resultData).doubleValue());
        payableTaxInput.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYnse(), 2)));
        // Refreshes ybtse from the new ynse so the balance and the bottom total never lag behind
        // the payable tax.
        updateBottomTax();
    }

    /**
     * onCreate calls this after initViews and before queryData, so the listeners already exist
     * when fillForm first writes the views.
     */
    void setListeners() {
        // Both expand layouts only toggle their inner group between VISIBLE and GONE.
        zsfsExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zsfsInnerLayout.setVisibility(zsfsInnerLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        lxExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lxRadioGroup.setVisibility(lxRadioGroup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReturn();
            }
        });
        // Switching collection mode resets the sub-mode in the model to a default: 01 for the
        // first mode, 05 for the second. The nested check call also fires the first sub-mode
        // group's listener, which writes 01 again for the first mode.
        zsfsInnerLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!ignoreChanges) {
                    if (checkedId == R.id.scjysd_zsfs_expand_inner_czzs_check) {
                        zsfsHszsGroup.clearCheck();
                        enableGroup(zsfsCzzsGroup);
                        disableGroup(zsfsHszsGroup);
                        zsfsCzzsGroup.check(R.id.scjysd_zsfs_expand_inner_jsyj_check);
                        resultData.setZsfsXlDm("01");
                    } else if (checkedId == R.id.scjysd_zsfs_expand_inner_hszs_check) {
                        // clearCheck fires the first sub-mode listener with -1, which matches
                        // neither of its branches, so it does not overwrite the code set below.
                        zsfsCzzsGroup.clearCheck();
                        enableGroup(zsfsHszsGroup);
                        disableGroup(zsfsCzzsGroup);
                        zsfsHszsGroup.check(R.id.scjysd_zsfs_expand_inner_hs3_check);
                        resultData.setZsfsXlDm("05");
                    }
                }
            }
        });
        // Only sub-mode 02 needs more data: it calls fetchYnssde, which replaces ynssde and sl
        // with values from the server.
        zsfsCzzsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!ignoreChanges) {
                    if (checkedId == R.id.scjysd_zsfs_expand_inner_jsyj_check) {
                        resultData.setZsfsXlDm("01");
                    } else if (checkedId == R.id.scjysd_zsfs_expand_inner_asnyj_check) {
                        resultData.setZsfsXlDm("02");
                        fetchYnssde();
                    }
                }
            }
        });
        // A change of income item stores the matching code and reloads the item settings through
        // querySdxm; submit stays off until that request answers.
        sdxmGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!ignoreChanges) {
                    if (checkedId == R.id.scjysd_jysd_check) {
                        resultData.setZspmdm("101060200");
                    } else if (checkedId == R.id.scjysd_cbcz_check) {
                        resultData.setZspmdm("101060300");
                    }
                    querySdxm();
                }
            }
        });
        // One filter array is shared by all the two-decimal amount fields; the ratio field gets
        // its own four-decimal filters.
        InputFilter[] filters = ViewUtils.createTwoDecimalFilters();
        incomeInput.setFilters(filters);
        // Income edits run the full chain: sre, then lrze from calcProfit, then ynssde from
        // calcTaxableIncome, then recalculate(true) for rate, quick deduction, payable tax and
        // balance. Empty text counts as zero.
        incomeInput.addTextChangedListener(new AmountTextWatcher() {
            @Override
            public void onValueChanged(Editable value) {
                BigDecimal bigDecimal = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(value.toString())) {
                    bigDecimal = new BigDecimal(value.toString());
                }
                // Rounded half-up to two places before storing, e.g. 1234.565 becomes 1234.57.
                BigDecimal decimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                resultData.setSre(decimal.doubleValue());
                resultData.setLrze(calcProfit(resultData).doubleValue());
                profitView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getLrze(), 2)));
                resultData.setYnssde(calcTaxableIncome(resultData).doubleValue());
                taxableYnssdeView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYnssde(), 2)));
                recalculate(true);
            }
        });
        costInput.setFilters(filters);
        // Same chain as the income watcher, entered from the cost side.
        costInput.addTextChangedListener(new AmountTextWatcher() {
            @Override
            public void onValueChanged(Editable value) {
                BigDecimal bigDecimal = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(value.toString())) {
                    bigDecimal = new BigDecimal(value.toString());
                }
                BigDecimal decimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                resultData.setCbfyze(decimal.doubleValue());
                resultData.setLrze(calcProfit(resultData).doubleValue());
                profitView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getLrze(), 2)));
                resultData.setYnssde(calcTaxableIncome(resultData).doubleValue());
                taxableYnssdeView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYnssde(), 2)));
                recalculate(true);
            }
        });
        annualInput.setFilters(filters);
        // calcProfit does not read mbksje, so this watcher skips the profit step and goes straight
        // to taxable income.
        annualInput.addTextChangedListener(new AmountTextWatcher() {
            @Override
            public void onValueChanged(Editable value) {
                BigDecimal bigDecimal = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(value.toString())) {
                    bigDecimal = new BigDecimal(value.toString());
                }
                BigDecimal decimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                resultData.setMbksje(decimal.doubleValue());
                resultData.setYnssde(calcTaxableIncome(resultData).doubleValue());
                taxableYnssdeView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYnssde(), 2)));
                recalculate(true);
            }
        });
        investRatioInput.setFilters(ViewUtils.createFourDecimalFilters());
        // The ratio is kept at four places; it only changes lrze while the split income item is
        // selected, because calcProfit ignores fpbl otherwise.
        investRatioInput.addTextChangedListener(new AmountTextWatcher() {
            @Override
            public void onValueChanged(Editable value) {
                BigDecimal bigDecimal = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(value.toString())) {
                    bigDecimal = new BigDecimal(value.toString());
                }
                BigDecimal decimal = bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP);
                resultData.setFpbl(decimal.doubleValue());
                resultData.setLrze(calcProfit(resultData).doubleValue());
                // Profit is shown with four places here but with two everywhere else.
                profitView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getLrze(), 4)));
                resultData.setYnssde(calcTaxableIncome(resultData).doubleValue());
                taxableYnssdeView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYnssde(), 2)));
                recalculate(true);
            }
        });
        investDeductInput.setFilters(filters);
        // The four deduction watchers share one pattern: store the field, re-sum all_tzzjcfye,
        // then rebuild taxable income and everything that follows from it.
        investDeductInput.addTextChangedListener(new AmountTextWatcher() {
            @Override
            public void onValueChanged(Editable value) {
                BigDecimal bigDecimal = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(value.toString())) {
                    bigDecimal = new BigDecimal(value.toString());
                }
                BigDecimal decimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                resultData.setTzzbzfykce(decimal.doubleValue());
                resultData.setAll_tzzjcfye(calcTotalDeduction(resultData).doubleValue());
                totalInvestView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getAll_tzzjcfye(), 2)));
                resultData.setYnssde(calcTaxableIncome(resultData).doubleValue());
                taxableYnssdeView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYnssde(), 2)));
                recalculate(true);
            }
        });
        carryForwardInput.setFilters(filters);
        carryForwardInput.addTextChangedListener(new AmountTextWatcher() {
            @Override
            public void onValueChanged(Editable value) {
                BigDecimal bigDecimal = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(value.toString())) {
                    bigDecimal = new BigDecimal(value.toString());
                }
                BigDecimal decimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                resultData.setSyjkx(decimal.doubleValue());
                resultData.setAll_tzzjcfye(calcTotalDeduction(resultData).doubleValue());
                totalInvestView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getAll_tzzjcfye(), 2)));
                resultData.setYnssde(calcTaxableIncome(resultData).doubleValue());
                taxableYnssdeView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYnssde(), 2)));
                recalculate(true);
            }
        });
        investDeductionInput.setFilters(filters);
        investDeductionInput.addTextChangedListener(new AmountTextWatcher() {
            @Override
            public void onValueChanged(Editable value) {
                BigDecimal bigDecimal = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(value.toString())) {
                    bigDecimal = new BigDecimal(value.toString());
                }
                BigDecimal decimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                resultData.setTzdk(decimal.doubleValue());
                resultData.setAll_tzzjcfye(calcTotalDeduction(resultData).doubleValue());
                totalInvestView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getAll_tzzjcfye(), 2)));
                resultData.setYnssde(calcTaxableIncome(resultData).doubleValue());
                taxableYnssdeView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYnssde(), 2)));
                recalculate(true);
            }
        });
        otherDeductionInput.setFilters(filters);
        otherDeductionInput.addTextChangedListener(new AmountTextWatcher() {
            @Override
            public void onValueChanged(Editable value) {
                BigDecimal bigDecimal = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(value.toString())) {
                    bigDecimal = new BigDecimal(value.toString());
                }
                BigDecimal decimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                resultData.setQtkc(decimal.doubleValue());
                resultData.setAll_tzzjcfye(calcTotalDeduction(resultData).doubleValue());
                totalInvestView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getAll_tzzjcfye(), 2)));
                resultData.setYnssde(calcTaxableIncome(resultData).doubleValue());
                taxableYnssdeView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYnssde(), 2)));
                recalculate(true);
            }
        });
        payableTaxInput.setFilters(filters);
        // Editing payable tax runs the chain backwards: ynssde is solved from ynse, sl and sskcs
        // by calcEffectiveRate, while rate and quick deduction stay as they are. recalculate is
        // not called, so the typed value is not overwritten.
        payableTaxInput.addTextChangedListener(new AmountTextWatcher() {
            @Override
            public void onValueChanged(Editable value) {
                BigDecimal bigDecimal = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(value.toString())) {
                    bigDecimal = new BigDecimal(value.toString());
                }
                BigDecimal decimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                resultData.setYnse(decimal.doubleValue());
                resultData.setYnssde(calcEffectiveRate(resultData).doubleValue());
                taxableYnssdeView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYnssde(), 2)));
                // Of the derived values only the balance depends on ynse, so it alone is
                // refreshed.
                updateBottomTax();
            }
        });
    }

    // The payable tax is only editable for collection mode "1" with sub-mode "05"
    void updatePaymentFocus(SCJYSDCXResult data) {
        // Focus is switched off first so a field made focusable by an earlier call is locked again
        // when the mode changes.
        payableTaxInput.setFocusable(false);
        payableTaxInput.setFocusableInTouchMode(false);
        if ("1".equals(data.getZsfsDlDm()) && "05".equals(data.getZsfsXlDm())) {
            payableTaxInput.setFocusable(true);
            payableTaxInput.setFocusableInTouchMode(true);
            payableTaxInput.requestFocus();
        }
    }

    /**
     * Taxable income is lrze − mbksje − all_tzzjcfye, floored at zero: 3000 − 500 − 1000 gives
     * 1500, while 3000 − 500 − 4000 gives 0.
     */
    BigDecimal calcTaxableIncome(SCJYSDCXResult data) {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        // Going through String.valueOf uses the shortest decimal form of the double, so 0.1
        // becomes exactly 0.1 rather than its binary expansion; every calc method converts this
        // way.
        BigDecimal profit = new BigDecimal(String.valueOf(data.getLrze()));
        BigDecimal annual = new BigDecimal(String.valueOf(data.getMbksje()));
        BigDecimal totalDeduction = new BigDecimal(String.valueOf(data.getAll_tzzjcfye()));
        BigDecimal taxable = profit.subtract(annual).subtract(totalDeduction);
        if (BigDecimal.ZERO.compareTo(taxable) > 0) {
            taxable = BigDecimal.ZERO;
        }
        return taxable;
    }

    /**
     * Profit is sre − cbfyze floored at zero, e.g. 10000 − 4000 = 6000; a cost above the income
     * gives 0, never a negative.
     */
    BigDecimal calcProfit(SCJYSDCXResult data) {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        BigDecimal income = new BigDecimal(String.valueOf(data.getSre()));
        BigDecimal cost = new BigDecimal(String.valueOf(data.getCbfyze()));
        BigDecimal profit = income.subtract(cost);
        if (BigDecimal.ZERO.compareTo(profit) > 0) {
            profit = BigDecimal.ZERO;
        }
        // For this income item the profit is split by the partner's percentage share
        if ("101060300".equals(resultData.getZspmdm())) {
            BigDecimal ratio = new BigDecimal(String.valueOf(data.getFpbl()));
            // e.g. 6000 × 50 / 100 = 3000.00, rounded half-up to two places. The item code is read
            // from resultData, not from the data argument.
            profit = profit.multiply(ratio).divide(new BigDecimal(100.0d), 2, BigDecimal.ROUND_HALF_UP);
        }
        return profit;
    }

    /**
     * Balance is ynse − jmse − yijse floored at zero, e.g. 3500 − 0 − 1000 = 2500; an overpayment
     * shows 0, not a negative amount.
     */
    BigDecimal calcNetTax(SCJYSDCXResult data) {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        BigDecimal payable = new BigDecimal(String.valueOf(data.getYnse()));
        BigDecimal reduced = new BigDecimal(String.valueOf(data.getJmse()));
        BigDecimal paid = new BigDecimal(String.valueOf(data.getYijse()));
        BigDecimal result = payable.subtract(reduced).subtract(paid);
        if (BigDecimal.ZERO.compareTo(result) > 0) {
            result = BigDecimal.ZERO;
        }
        return result;
    }

    /**
     * Returns ynssde × sl − sskcs floored at zero, which callers store as ynse, e.g. 50000 × 0.1 −
     * 1500 = 3500. The product keeps its full scale; rounding to two places happens only for
     * display.
     */
    BigDecimal calcYnssde(SCJYSDCXResult data) {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        BigDecimal tax = new BigDecimal(String.valueOf(data.getYnssde()));
        BigDecimal rate = new BigDecimal(String.valueOf(data.getSl()));
        BigDecimal quickDeduction = new BigDecimal(String.valueOf(data.getSskcs()));
        BigDecimal result = tax.multiply(rate).subtract(quickDeduction);
        if (BigDecimal.ZERO.compareTo(result) > 0) {
            result = BigDecimal.ZERO;
        }
        return result;
    }

    /**
     * Inverse of calcYnssde: (ynse + sskcs) / sl, rounded half-up to two places, e.g. (3500 +
     * 1500) / 0.1 = 50000.00. A zero sl makes BigDecimal.divide throw ArithmeticException, so sl
     * must be non-zero whenever the payable-tax watcher fires.
     */
    BigDecimal calcEffectiveRate(SCJYSDCXResult data) {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        BigDecimal payable = new BigDecimal(String.valueOf(data.getYnse()));
        BigDecimal quickDeduction = new BigDecimal(String.valueOf(data.getSskcs()));
        BigDecimal rate = new BigDecimal(String.valueOf(data.getSl()));
        BigDecimal result = payable.add(quickDeduction).divide(rate, 2, BigDecimal.ROUND_HALF_UP);
        if (BigDecimal.ZERO.compareTo(result) > 0) {
            result = BigDecimal.ZERO;
        }
        return result;
    }

    /**
     * Plain sum of the four deduction fields with no floor at zero, e.g. 1000 + 200 + 0 + 300 =
     * 1500.
     */
    BigDecimal calcTotalDeduction(SCJYSDCXResult data) {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        BigDecimal investDeduct = new BigDecimal(String.valueOf(data.getTzzbzfykce()));
        BigDecimal carryForward = new BigDecimal(String.valueOf(data.getSyjkx()));
        BigDecimal investDeduction = new BigDecimal(String.valueOf(data.getTzdk()));
        BigDecimal otherDeduction = new BigDecimal(String.valueOf(data.getQtkc()));
        return investDeduct.add(carryForward).add(investDeduction).add(otherDeduction);
    }

    /**
     * Writes the recomputed balance to both the detail view and the bottom bar so the two always
     * match.
     */
    void updateBottomTax() {
        resultData.setYbtse(calcNetTax(resultData).doubleValue());
        balanceTaxView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYbtse(), 2)));
        bottomTaxView.setText(String.valueOf(CommonUtils.roundDoubleAlt(resultData.getYbtse(), 2)));
    }

    /**
     * The only place that pushes submitEnabled to the button; call it after every change to the
     * flag.
     */
    void updateSubmitEnabled() {
        submitButton.setEnabled(submitEnabled);
    }

    /**
     * Loads the starting data for registrationId. Submit is turned back on only inside onData, so
     * it stays off unless that callback runs.
     */
    void queryData() {
        submitEnabled = false;
        updateSubmitEnabled();
        HashMap<String, String> params = new HashMap<>();
        params.put("btzdwdjxh", registrationId);
        Log.d(logTag, params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "https://mobile-service.example/wbfw/dzswj/externalService/JSON/scjysd_cx", params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {
            @Override
            public void onData(String stringData) {
                Log.d(logTag, stringData);
                SCJYSDCXResult data = (SCJYSDCXResult) JsonMapper.readObject(stringData, SCJYSDCXResult.class);
                // The parsed object replaces resultData outright, so anything typed before the
                // response arrives is discarded.
                resultData = data;
                // Keeps the radio listeners from sending querySdxm or fetchYnssde while fillForm
                // checks buttons by code.
                ignoreChanges = true;
                fillForm(data);
                ignoreChanges = false;
                submitEnabled = true;
                updateSubmitEnabled();
            }
        });
        ((SignTaskListener) activityContext).startTaskWithProgress(request);
    }

    /**
     * Reloads collection mode, type and several amounts for the selected income item, using
     * identifiers already in resultData, so queryData must have filled the model first.
     */
    void querySdxm() {
        submitEnabled = false;
        updateSubmitEnabled();
        HashMap<String, String> params = new HashMap<>();
        params.put("tzdwdjxh", resultData.getBtzdwdjxh());
        params.put("tzrdjxh", resultData.getTzrdjxh());
        params.put("zspmdm", resultData.getZspmdm());
        params.put("djzclxDm", resultData.getDjzclxDm());
        params.put("zgswskfj_dm", resultData.getZgswj_dm());
        Log.d(logTag, params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "https://mobile-service.example/wbfw/dzswj/externalService/JSON/selectSdxm", params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {
            @Override
            public void onData(String stringData) throws JSONException {
                Log.d(logTag, stringData);
                // All fields are read before any dialog appears; the model is updated right after
                // show returns, not after the user answers.
                SafeJsonObject json = SafeJsonObject.parse(stringData);
                String zsfsDlDm = json.getString("zsfsDlDm");
                String zsfsXlDm = json.getString("zsfsXlDm");
                String tzdwlx = json.getString("tzdwlx");
                double hdynse = json.getDouble("hdynse");
                String zspmdm = json.getString("zspmdm");
                double tzzbzfykce = json.getDouble("tzzbzfykce");
                double ynssde = json.getDouble("ynssde");
                double yijse = json.getDouble("yijse");
                double fpbl = json.getDouble("fpbl");
                double sl = json.getDouble("sl");
                String rdxxDesc = json.getString("rdxxDesc");
                // A notice from the server must be confirmed before the inputs are enabled
                if (!TextUtils.isEmpty(rdxxDesc)) {
                    // The negative button, labelled 确定, enables the inputs and submit, then in
                    // collection mode 1 narrows editing to ynseLayout. resultData already holds
                    // the new mode by then, because the assignments below run while the dialog is
                    // still open.
                    new CustomDialog.Builder(MainSCJYSDActivity.this).setMessage(rdxxDesc).setTitle("提示").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setViewGroupEnabled(inputLayout, true);
                            if ("1".equals(resultData.getZsfsDlDm())) {
                                setViewGroupEnabled(inputLayout, false);
                                setViewGroupEnabled(ynseLayout, true);
                            }
                            dialog.dismiss();
                            submitEnabled = true;
                            updateSubmitEnabled();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button, labelled 取消, disables the inputs and keeps
                            // submit off.
                            setViewGroupEnabled(inputLayout, false);
                            dialog.dismiss();
                            submitEnabled = false;
                            updateSubmitEnabled();
                        }
                    }).create().show();
                } else {
                    // With no notice the inputs are enabled at once; fillForm below then disables
                    // them again when the collection mode is 1.
                    setViewGroupEnabled(inputLayout, true);
                    submitEnabled = true;
                    updateSubmitEnabled();
                }
                // Only these ten fields are overwritten; the rest of the model, including amounts
                // the user typed, is kept.
                resultData.setZsfsDlDm(zsfsDlDm);
                resultData.setZsfsXlDm(zsfsXlDm);
                resultData.setHdynse(hdynse);
                resultData.setZspmdm(zspmdm);
                resultData.setTzzbzfykce(tzzbzfykce);
                resultData.setYnssde(ynssde);
                resultData.setYijse(yijse);
                resultData.setFpbl(fpbl);
                resultData.setSl(sl);
                resultData.setTzdwlx(tzdwlx);
                // fillForm redraws everything, and its setText calls still run the text watchers,
                // so derived values such as ynssde may be recomputed from the stored inputs right
                // after being set from the response.
                ignoreChanges = true;
                fillForm(resultData);
                ignoreChanges = false;
            }
        });
        ((SignTaskListener) activityContext).startTaskWithProgress(request);
    }

    /**
     * Fetches ynssde and sl for sub-mode 02, keyed by tzrdjxh and skssqz, then recomputes payable
     * tax and balance without letting the bracket table replace the rate.
     */
    void fetchYnssde() {
        submitEnabled = false;
        updateSubmitEnabled();
        HashMap<String, String> params = new HashMap<>();
        params.put("tzrdjxh", resultData.getTzrdjxh());
        params.put("skssqz", resultData.getSkssqz());
        Log.d(logTag, params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "https://mobile-service.example/wbfw/dzswj/externalService/JSON/getsnynssde", params, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {
            @Override
            public void onData(String stringData) throws JSONException {
                Log.d(logTag, stringData);
                SafeJsonObject json = SafeJsonObject.parse(stringData);
                // The response field snynssde is stored as ynssde.
                resultData.setYnssde(json.getDouble("snynssde"));
                resultData.setSl(json.getDouble("sl"));
                recalculate(false);
                submitEnabled = true;
                updateSubmitEnabled();
            }
        });
        ((SignTaskListener) activityContext).startTaskWithProgress(request);
    }

    /**
     * Sends the whole model as JSON and, on success, opens the success screen; it does not change
     * submitEnabled.
     */
    void submitReturn() {
        HashMap<String, String> map = new HashMap<>();
        map.put("priviousJson", JsonMapper.toJson(resultData));
        // Only the key set is logged, not the serialized model.
        Log.d(logTag, map.keySet().toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, "https://mobile-service.example/wbfw/dzswj/externalService/JSON/scjysd_sb", map, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {
            @Override
            public void onData(String stringData) throws JSONException {
                Log.d(MainSCJYSDActivity.this.logTag, stringData);
                ReportBean bean = null;
                SafeJsonObject json = SafeJsonObject.parse(stringData);
                // If parsing gives null, bean stays null and the success screen is still opened
                // with a null extra.
                if (json != null) {
                    String pzxh = json.getString("pzxh");
                    String bqybtse = json.getString("bqybtse");
                    String sfbz = json.getString("sfbz");
                    // items goes to the ReportBean constructor empty and is filled by the loop
                    // below.
                    List<ReportItem> items = new ArrayList<>();
                    bean = new ReportBean(pzxh, bqybtse, sfbz, items);
                    bean.setDisplayAmount(bqybtse);
                    SafeJsonArray jsonArray = json.getSafeJsonArray("mxList");
                    // Each mxList entry becomes one ReportItem: ybtse is its value and zspmMc its
                    // label, and the other fields go to the numbered extras in a fixed order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ReportItem reportItem = new ReportItem();
                        items.add(reportItem);
                        SafeJsonObject itemJson = jsonArray.getSafeJsonObject(i);
                        reportItem.setExtra1(itemJson.getString("yzpzmxxh"));
                        reportItem.setExtra2(itemJson.getString("yzpzxh"));
                        reportItem.setExtra3(itemJson.getString("nssbrq"));
                        reportItem.setExtra4(itemJson.getString("zsuuid"));
                        reportItem.setValue(itemJson.getString("ybtse"));
                        reportItem.setExtra5(itemJson.getString("zspmDm"));
                        reportItem.setLabel(itemJson.getString("zspmMc"));
                        reportItem.setExtra6(itemJson.getString("skssqq"));
                        reportItem.setExtra7(itemJson.getString("skssqz"));
                        reportItem.setExtra8(itemJson.getString("sbfs"));
                        reportItem.setExtra9(itemJson.getString("sksx"));
                        reportItem.setExtra10(itemJson.getString("skzl"));
                        reportItem.setExtra11(itemJson.getString("skssswjg"));
                        reportItem.setExtra12(itemJson.getString("skssswjgDm"));
                        reportItem.setExtra13(itemJson.getString("skcllxDm"));
                        reportItem.setExtra14(itemJson.getString("sfxySwjgdm"));
                    }
                }
                // This intent is not started here; it travels inside the success-screen intent
                // under the key intent.
                Intent intent = new Intent(MainSCJYSDActivity.this.activityContext, MainQianjsfhjActivity.class);
                intent.putExtra("nsrsbh", resultData.getBtzdwnsrsbh());
                intent.putExtra("djxh", registrationId);
                intent.putExtra("ztlx", "1");
                intent.putExtra("nsrmc", resultData.getBtzdwnsrmc());
                intent.putExtra("rylxDm", personTypeCode);
                intent.putExtra("cxlx", "S");
                Intent intent2 = new Intent(MainSCJYSDActivity.this.activityContext, MainSucsessSBActivity.class);
                intent2.putExtra("bean", bean);
                intent2.putExtra("intent", intent);
                // Started for a result with request code 1.
                MainSCJYSDActivity.this.startActivityForResult(intent2, 1);
            }
        });
        ((SignTaskListener) activityContext).startTaskWithProgress(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_scjysd_activity_layout);
        setTitleText("个体工商户生产经营所得税");
        // Reads the caller's extras from the inherited intent field; rylxDm falls back to 0.
        registrationId = intent.getStringExtra("djxh");
        personTypeCode = intent.getIntExtra("rylxDm", 0);
        nsrmc = intent.getStringExtra("nsrmc");
        nsrsbh = intent.getStringExtra("nsrsbh");
        // Order matters: resultData must exist before setListeners attaches callbacks that write
        // into it, and queryData runs after the listeners so its response fills views that already
        // have them.
        resultData = new SCJYSDCXResult();
        initViews();
        setListeners();
        queryData();
        KeyboardAdjuster.assist(this);
    }

    /**
     * Calls {@link #onValueChanged} only when the trimmed text differs from the text before the edit.
     */
    public abstract class AmountTextWatcher implements TextWatcher {

        /**
         * Trimmed text captured in beforeTextChanged; every field gets its own watcher instance
         * and so its own copy, starting empty.
         */
        private String lastText = "";

        public abstract void onValueChanged(Editable editable);

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Trimming here and in afterTextChanged means that adding or removing only surrounding
            // spaces, such as going from 12.5 to 12.5 followed by a space, does not call
            // onValueChanged.
            lastText = charSequence.toString().trim();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Clearing a field also calls onValueChanged, which treats the empty text as zero.
            if (!editable.toString().trim().equals(lastText)) {
                onValueChanged(editable);
            }
        }
    }
}
