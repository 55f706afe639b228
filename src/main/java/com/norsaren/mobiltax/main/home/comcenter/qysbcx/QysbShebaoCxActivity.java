/*
 * Queries and shows one taxpayer's payment records for a chosen year. onCreate reads the name and
 * identifiers from the launching Intent, fills the header, binds PaymentListAdapter to the shared
 * items list and runs queryTax for the current year. queryTax clears that list and sends a signed
 * request with the year taken from yearText. Its callback rebuilds one PaymentInfo per returned
 * period, then refreshes the list and the total. Picking a year in the date dialog writes yearText
 * and calls queryTax again, so yearText decides which year is queried.
 */
package com.norsaren.mobiltax.main.home.comcenter.qysbcx;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.component.listview.IListView;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.http.HttpRequest.DisplayMode;
import platform.util.DateUtils;
import platform.util.DialogUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class QysbShebaoCxActivity extends BaseActivity {
    ScrollView scrollView;
    LinearLayout stateLayout;
    IListView listView;
    Context context;
    TextView yearText;
    TextView nameText;
    TextView idText;
    TextView totalText;
    TextView paidText;
    ImageView imageView;
    Intent intent;
    PaymentListAdapter adapter;
    /**
     * Shared with the adapter by reference; queryTax clears and refills this same list, so it must
     * not be replaced with a new list object.
     */
    List<PaymentInfo> items;
    /**
     * Set only by the date dialog and then copied to yearText; queries read yearText, not this
     * field.
     */
    String year;
    String name;
    String taxpayerNo;
    String registrationNo;
    String companyName;
    int parenIndex;
    TextView titleText;
    /**
     * Created in onCreateDialog when the dialog is first built, so the picker opens on the date of
     * that first opening.
     */
    private Calendar calendar = null;
    /**
     * Assigned by onCreateDialog; the year click handler reads it right after showDialog(0), which
     * is what makes it non-null there.
     */
    Dialog datePickerDialog = null;
    String selectedDate;

    /**
     * Depth-first search of the view tree. It returns the first DatePicker found in child order,
     * or null when the group is null or contains none.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sb_qy_layout);
        context = this;
        items = new ArrayList<>();
        titleText = (TextView) findViewById(R.id.layout_title_txt_title);
        titleText.setText("企业社保");
        intent = getIntent();
        companyName = intent.getStringExtra("nsrmc");
        taxpayerNo = intent.getStringExtra("nsrsbh");
        registrationNo = intent.getStringExtra("djxh");
        // The shown and queried name is the part of nsrmc before the first full-width opening
        // parenthesis. indexOf returns -1 when that character is missing and substring then
        // throws, so the extra is expected to contain it.
        parenIndex = companyName.indexOf("（");
        name = companyName.substring(0, parenIndex);
        scrollView = (ScrollView) findViewById(R.id.scrollview_sbcx_qy);
        yearText = (TextView) findViewById(R.id.tysq_info_start_xznd_qy);
        nameText = (TextView) findViewById(R.id.qysy_csb_xm_qy);
        idText = (TextView) findViewById(R.id.qysy_csb_zjhm_qy);
        totalText = (TextView) findViewById(R.id.qysy_csb_sjze_qy);
        paidText = (TextView) findViewById(R.id.qysy_csb_qjf_qy);
        stateLayout = (LinearLayout) findViewById(R.id.qysy_csb_layout_sfqs_qy);
        imageView = (ImageView) findViewById(R.id.qysy_csb_img_qy);
        listView = (IListView) findViewById(R.id.list_sbcx_qy);
        // The adapter holds a reference to items, so later clear and add calls on that list appear
        // after notifyDataSetChanged.
        adapter = new PaymentListAdapter(items, context, listView);
        listView.setAdapter(adapter);
        nameText.setText(name);
        idText.setText(taxpayerNo);
        //设定默认年度
        yearText.setText(DateUtils.getYear());

        yearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first showDialog(0) builds the dialog through onCreateDialog and later calls
                // reuse it, so datePickerDialog is set before the picker search below.
                showDialog(0);
                DatePicker datePicker =
                        findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
                if (datePicker != null) {
                    // hide the month and day columns so only the year can be picked
                    ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                    ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                }
            }
        });

        String url = "https://gateway.example/wbfw/dzswj/externalService/JSONNOLOGIN/cx_sbfzm";
        // The initial query uses the year already written to yearText above, because queryTax
        // reads the year from that view.
        queryTax(url);
    }

    private void queryTax(final String url) {
        // Old rows are dropped before the request is sent, and the adapter is notified right away
        // so the list never holds a stale count.
        items.clear();
        adapter.notifyDataSetChanged();
        // Request fields: xm is the trimmed name, zjhm the nsrsbh extra, djxh the registration
        // extra and jfnf the text of yearText.
        final Map<String, String> params = new HashMap<>();
        params.put("xm", name);
        params.put("zjhm", taxpayerNo);
        params.put("djxh", registrationNo);
        params.put("jfnf", yearText.getText().toString());
        showProgress();
        Log.i("企业社保查询", url);
        Log.i("企业社保查询", params + "");
        // The request is only built here; it is handed off by the startTaskWithProgress call at
        // the end of this method, which casts context (this activity) to SignTaskListener.
        CaSignedRequest request = new CaSignedRequest(DisplayMode.WINDOW, url, params, application,
                context, new JsonResponseListener(DisplayMode.WINDOW, application, context) {

            @Override
            public void onData(String s) throws JSONException {
                // Reads zje for the overall total and sbfjfzmxxBean for the periods; each period
                // becomes one PaymentInfo appended to items in response order.
                SafeJsonObject json = SafeJsonObject.parse(s);
                Log.i("企业社保查询", url);
                Log.i("企业社保查询", params + "");
                json.getString("zjhm");
                String zje = json.getString("zje");
                json.getString("xm");
                json.getString("qfFlag");
                SafeJsonArray sbfjfzmxxBean = json.getSafeJsonArray("sbfjfzmxxBean");
                for (int i = 0; i < sbfjfzmxxBean.length(); i++) {
                    SafeJsonObject sbfjfzmxx = sbfjfzmxxBean.getSafeJsonObject(i);
                    String skssqz = sbfjfzmxx.getString("skssqz");
                    String yfny = sbfjfzmxx.getString("yfny");
                    String hjje = sbfjfzmxx.getString("hjje");
                    String skssqq = sbfjfzmxx.getString("skssqq");
                    // Each sbfjfzmMxBean entry becomes a TaxItem whose paid amount is rkse and
                    // whose display name is zspmMc.
                    ArrayList<TaxItem> taxItemArray = new ArrayList<>();
                    SafeJsonArray sbfjfzmMxBeans = sbfjfzmxx.getSafeJsonArray("sbfjfzmMxBean");
                    for (int j = 0; j < sbfjfzmMxBeans.length(); j++) {
                        SafeJsonObject sbfjfzmMxx = sbfjfzmMxBeans.getSafeJsonObject(j);
                        String zsxmDm1 = sbfjfzmMxx.getString("zsxmDm");
                        String skssqq1 = sbfjfzmMxx.getString("skssqq");
                        String sbjbjgDm = sbfjfzmMxx.getString("sbjbjgDm");
                        String rkse = sbfjfzmMxx.getString("rkse");
                        String zspmMc = sbfjfzmMxx.getString("zspmMc");
                        String sbbm = sbfjfzmMxx.getString("sbbm");
                        String zspmDm = sbfjfzmMxx.getString("zspmDm");
                        String zsxmDm = sbfjfzmMxx.getString("zsxmDm");
                        TaxItem item = new TaxItem(zsxmDm1, skssqq1, sbjbjgDm, rkse, zspmMc, sbbm, zspmDm, zsxmDm);
                        taxItemArray.add(item);
                    }
                    // Each sbjbjgBean entry becomes an Institution built from its sbjbjgMc,
                    // sbjbjgDm and sbbm.
                    ArrayList<Institution> institutionArray = new ArrayList<>();
                    SafeJsonArray sbjbjgBeans = sbfjfzmxx.getSafeJsonArray("sbjbjgBean");
                    for (int j = 0; j < sbjbjgBeans.length(); j++) {
                        SafeJsonObject sbjbjg = sbjbjgBeans.getSafeJsonObject(j);
                        String sbjbjgMc = sbjbjg.getString("sbjbjgMc");
                        String sbjbjgDm = sbjbjg.getString("sbjbjgDm");
                        String sbbm = sbjbjg.getString("sbbm");
                        Institution institution = new Institution(sbjbjgMc, sbjbjgDm, sbbm);
                        institutionArray.add(institution);
                    }
                    // skssqz, yfny, hjje and skssqq fill PaymentInfo's periodEnd, paymentMonth,
                    // totalAmount and periodStart, in that positional order.
                    items.add(new PaymentInfo(skssqz, yfny, hjje, skssqq, institutionArray, taxItemArray));
                }
                totalText.setText(zje);
                // Notifying before setListViewHeight means the adapter already reports the new
                // rows when the list height is set. The scroll to the top is posted so it runs
                // after the pending layout.
                adapter.notifyDataSetChanged();
                DialogUtils.setListViewHeight(listView);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        //将滚动条调回顶部
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }

            @Override
            public boolean handleResponseStatus(SafeJsonObject respJson) {
                // Returns true for every response, whatever its content.
                return true;
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 is handled; any other id returns the current datePickerDialog, which may still
        // be null.
        switch (id) {
            case 0:
                calendar = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppTheme),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // month is zero-based, hence the +1; splitting on '-' then takes
                                // back just the year part, and month and day are otherwise unused.
                                selectedDate = year + "-" + (month + 1) + "-" + day;
                                QysbShebaoCxActivity.this.year = selectedDate.split("-")[0];

                                //设置年份
                                yearText.setText(QysbShebaoCxActivity.this.year);

                                String url = "https://gateway.example/wbfw/dzswj/externalService/JSONNOLOGIN/cx_sbfzm";
                                // yearText is set before this call because queryTax reads the year
                                // from it; reversing the two lines would query the previous year.
                                queryTax(url);

                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
        return datePickerDialog;
    }

}
