/*
 * Shows the result of a submitted report. It reads a forwarded Intent and a ReportBean from the
 * launching intent, then rewrites the bean's amount as a plain decimal string and adds a default
 * line item when the bean has none. It then shows the amount and lists the items through
 * ResultListAdapter. The back view finishes with RESULT_OK. When the amount is above
 * AppConfig.ONE, returnToCaller starts the forwarded intent and also finishes.
 */
package com.norsaren.mobiltax.main.pageforall.sb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportBean;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportItem;
import platform.window.BaseActivity;

import java.math.BigDecimal;

public class MainSucsessSBActivity extends BaseActivity implements View.OnClickListener
{
    ViewGroup backButton;
    TextView amountText;
    ListView itemList;

    Intent forwardIntent;
    ReportBean report;

    /**
     * Starts the forwarded intent read in onCreate, then finishes with RESULT_OK, so forwardIntent
     * must be set before this runs.
     */
    private void returnToCaller()
    {
        startActivity(this.forwardIntent);
        setResult(RESULT_OK);
        MainSucsessSBActivity.this.finish();
    }

    @Override
    public void onClick(View v)
    {
        // Only the back view is registered with this listener, so any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.main_success_sb_back:
                setResult(RESULT_OK);
                MainSucsessSBActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // `intent` is not declared here, so it is inherited from BaseActivity; the "intent" and
        // "bean" extras must be present, and the bean is dereferenced right below.
        this.forwardIntent = intent.getParcelableExtra("intent");
        this.report = (ReportBean)intent.getSerializableExtra("bean");

        String reportAmount = this.report.getAmount();
        BigDecimal reportAmountValue = BigDecimal.ZERO;
        // A null or empty amount counts as zero; any other text goes to the BigDecimal
        // constructor, which throws NumberFormatException if the text is not numeric.
        if (!TextUtils.isEmpty(reportAmount)) {
            reportAmountValue = new BigDecimal(reportAmount);
        }
        BigDecimal amountType = AppConfig.ONE;
        // Amounts up to and including AppConfig.ONE are written back in BigDecimal's own form, so
        // "007" becomes "7" and "1.50" stays "1.50".
        if (amountType.compareTo(reportAmountValue) >= 0) {
            this.report.setAmount(reportAmountValue.toString());
        } else {
            returnToCaller();
        }

        // A bean with a null or empty item list gets one item with a fixed label and the parsed
        // amount, so the list is never empty; addItem creates the list when it is null.
        if (this.report.getItems()==null || this.report.getItems().size()==0) {
            this.report.addItem(new ReportItem("工资薪金所得",reportAmountValue.toString()));
        }

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.main_sucsess_sb);

        backButton = (ViewGroup) MainSucsessSBActivity.this.findViewById(R.id.main_success_sb_back);
        backButton.setOnClickListener(this);

        amountText = (TextView) MainSucsessSBActivity.this.findViewById(R.id.main_success_sb_je);
        // A non-empty displayAmount takes precedence over amount, and the "元" suffix is appended
        // to whichever one is shown.
        if (!TextUtils.isEmpty(this.report.getDisplayAmount()))
            amountText.setText(this.report.getDisplayAmount()+"元");
        else
            amountText.setText(this.report.getAmount()+"元");

        itemList = (ListView)findViewById(R.id.main_success_sb_list);
        if(report != null) {
            // The adapter receives the bean's own item list, including the default item added
            // above.
            ResultListAdapter adapter = new ResultListAdapter(report.getItems(), activityContext);
            itemList.setAdapter(adapter);
            itemList.setVisibility(View.VISIBLE);
        }

        this.setTitleText("申报");
    }

}
