/*
 * Shows a user's social insurance payments for one year, with a year picker and a button that
 * leads to a payment page. onCreate binds the views, sets the year label to the current year and
 * calls loadRecords, which reads the name and id number from the app state and the year from that
 * label. It sends them as a signed request, and onData maps the reply onto the header fields and
 * the records list behind PaymentRecordAdapter. Tapping the year opens dialog 0 from
 * onCreateDialog. A picked date is written back to the label and the records are reloaded, so the
 * label must always be set before loadRecords runs.
 */
package com.norsaren.mobiltax.main.home.cyc.csb;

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
import com.norsaren.mobiltax.bean.SbfjfzmBean;
import com.norsaren.mobiltax.bean.SbfjfzmxxBean;
import com.norsaren.mobiltax.main.home.shebao.ShebaoActivity1;
import com.norsaren.mobiltax.main.home.shebao.ShebaoActivity2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.app.IApplication;
import platform.component.listview.IListView;
import platform.json.JsonMapper;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.DateUtils;
import platform.util.DialogUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

/**
 * 查社保信息页面
 */
public class MainChasbActivity extends BaseActivity {
    TextView titleText;
    ImageView headerImage;

    IListView recordList;
    PaymentRecordAdapter recordAdapter;
    List<SbfjfzmxxBean> records;

    String selectedDate;
    String selectedYear;

    private TextView nameText;
    private TextView idText;
    private TextView sexText;
    private TextView birthdayText;
    private TextView totalText;
    private TextView unpaidText;
    private TextView arrearsText;
    private TextView yearText;

    LinearLayout payStatusLayout;

    Context context;
    ScrollView scrollView;
    private Calendar calendar = null;
    Dialog dialog = null;

    /**
     * Depth-first search that returns the first DatePicker in child order, descending into nested
     * groups; it returns null when group is null or no picker is found.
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
        setContentView(R.layout.home_cyc_csb_act);

        context = this;
        records = new ArrayList<>();

        titleText = (TextView) findViewById(R.id.layout_title_txt_title);
        titleText.setText("我的社保");
        scrollView = (ScrollView) findViewById(R.id.scrollview_sbcx);
        recordList = (IListView) findViewById(R.id.list_sbcx);
        // The adapter is built over records, the list that loadRecords clears and refills.
        recordAdapter = new PaymentRecordAdapter(records, context);
        recordList.setAdapter(recordAdapter);
        application = (IApplication) getApplication();
        nameText = (TextView) findViewById(R.id.home_cyc_csb_xm);
        idText = (TextView) findViewById(R.id.home_cyc_csb_zjhm);
        sexText = (TextView) findViewById(R.id.home_cyc_csb_xb);
        birthdayText = (TextView) findViewById(R.id.home_cyc_csb_csrq);
        totalText = (TextView) findViewById(R.id.home_cyc_csb_sjze);
        unpaidText = (TextView) findViewById(R.id.home_cyc_csb_sfqf);
        arrearsText = (TextView) findViewById(R.id.home_cyc_csb_qjf);
        payStatusLayout = (LinearLayout) findViewById(R.id.home_cyc_csb_layout_sfqs);
        headerImage = (ImageView) findViewById(R.id.home_cyc_csb_img);

        yearText = (TextView) findViewById(R.id.tysq_info_start_xznd);
        // The year label starts at the current year and is also the source of the jfnf request
        // parameter, so it is set before the first loadRecords call below.
        yearText.setText(DateUtils.getYear());
        yearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog creates the dialog through onCreateDialog the first time and reuses
                // it afterwards, so the dialog field is already set when it is read on the next
                // line.
                showDialog(0);

                // 只保留年份选择，隐藏月、日
                DatePicker dp = findDatePicker((ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView()));
                // The hidden children are reached by fixed indexes inside the picker's own view
                // tree (first child, its first child, then indexes 2 and 1), so this relies on the
                // platform's DatePicker layout having that shape.
                if (dp != null) {
                    (((ViewGroup) (((ViewGroup) dp.getChildAt(0)).getChildAt(0)))
                            .getChildAt(2)).setVisibility(View.GONE);
                    (((ViewGroup) (((ViewGroup) dp.getChildAt(0)).getChildAt(0)))
                            .getChildAt(1)).setVisibility(View.GONE);
                }
            }
        });

        if (yearText.getText().toString() != null) {
            String url = "https://service.example/wbfw/dzswj/externalService/JSONNOLOGIN/cx_sbfzm";
            loadRecords(url);
        }

        // Name and id number are shown from the app state straight away; onData later overwrites
        // them with the values the server returns.
        nameText.setText(application.getAppState().getRealName());
        idText.setText(application.getAppState().getIdNumber());

        // The title-bar button is made visible and relabelled for this page.
        findViewById(R.id.qiansfhj_del).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.qiansfhj_del)).setText("代缴");
        findViewById(R.id.qiansfhj_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断用户登录状态
                if (application.getAppState().isLoggedIn()) {
                    // A logged-in user goes to ShebaoActivity2 with the id number and name as the
                    // zjhm and xm extras; any other user is sent to ShebaoActivity1 with no
                    // extras.
                    Intent intent = new Intent(MainChasbActivity.this, ShebaoActivity2.class);
                    //基本信息
                    intent.putExtra("zjhm", application.getAppState().getIdNumber());
                    intent.putExtra("xm", application.getAppState().getRealName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ShebaoActivity1.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // Seeds the picker with today's date; because the activity caches the dialog after
                // the first showDialog, this runs only once.
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(new ContextThemeWrapper(this,
                        R.style.AppTheme), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Calendar months are zero-based, hence the +1: monthOfYear 0 and day 5 in
                        // year Y give "Y-1-5", and split("-")[0] yields Y again.
                        selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        selectedYear = selectedDate.split("-")[0];
                        // The year goes into yearText before loadRecords, because the request
                        // reads jfnf from that label and not from selectedYear.
                        yearText.setText(selectedYear);
                        String url = "https://service.example/wbfw/dzswj/externalService/JSONNOLOGIN/cx_sbfzm";
                        loadRecords(url);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                break;

            default:
                break;
        }
        // For any id other than 0, this returns the dialog built earlier, or null if none has been
        // built.
        return dialog;
    }

    /**
     * 加载数据
     */
    private void loadRecords(String url) {
        // The previous year's rows are cleared and the adapter is notified before the request
        // starts, so stale rows are not shown while it runs.
        records.clear();
        recordAdapter.notifyDataSetChanged();
        Map<String, String> params = new HashMap<String, String>();
        params.put("xm", application.getAppState().getRealName());
        params.put("zjhm", application.getAppState().getIdNumber());
        params.put("jfnf", yearText.getText().toString());
        showProgress();

        // Only the URL and the parameter names are logged, not the name or id number values.
        Log.i("社保查询", url);
        Log.i("社保查询", params.keySet().toString());

        JsonResponseListener response = new JsonResponseListener(HttpRequest.DisplayMode.WINDOW,
                application, context) {
            @Override
            public boolean handleResponseStatus(SafeJsonObject result) {
                // Returns true for every result without inspecting it, and the payload is left to
                // onData.
                return true;
            }

            @Override
            public void onData(String json) {
                Log.i("社保查询", url);
                Log.i("社保查询", params.keySet().toString());

                // Both branches below fill the same header fields; only a bean that carries a
                // record list adds rows, adjusts the list and resets the scroll.
                SbfjfzmBean sbfjfzmBean = (SbfjfzmBean) JsonMapper.readObject(json, SbfjfzmBean.class);
                if (sbfjfzmBean.getSbfjfzmxxBean() == null) {
                    nameText.setText(sbfjfzmBean.getXm());
                    idText.setText(sbfjfzmBean.getZjhm());
                    // "M" maps to 男 and "F" to 女; any other value, null included, clears the
                    // field, since the constant sits on the left of equals.
                    if ("M".equals(sbfjfzmBean.getSex())) {
                        sexText.setText("男");
                    } else if ("F".equals(sbfjfzmBean.getSex())) {
                        sexText.setText("女");
                    } else {
                        sexText.setText("");
                    }
                    birthdayText.setText(sbfjfzmBean.getBirthday());
                    totalText.setText(sbfjfzmBean.getZje() + " 元");
                    recordAdapter.notifyDataSetChanged();
                } else {
                    // Rows are appended to the list cleared at the start of loadRecords, so only
                    // this response's records remain.
                    records.addAll(sbfjfzmBean.getSbfjfzmxxBean());
                    nameText.setText(sbfjfzmBean.getXm());
                    idText.setText(sbfjfzmBean.getZjhm());
                    if ("M".equals(sbfjfzmBean.getSex())) {
                        sexText.setText("男");
                    } else if ("F".equals(sbfjfzmBean.getSex())) {
                        sexText.setText("女");
                    } else {
                        sexText.setText("");
                    }
                    birthdayText.setText(sbfjfzmBean.getBirthday());
                    totalText.setText(sbfjfzmBean.getZje() + " 元");
                    recordAdapter.notifyDataSetChanged();
                    // The list sits inside scrollView; after its data changes, it is passed to
                    // DialogUtils.setListViewHeight before the scroll is reset.
                    DialogUtils.setListViewHeight(recordList);
                    // Posting queues the scroll behind the work already on the UI thread, so it
                    // runs after the list update above.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                }
            }
        };
        // The request starts through context cast to SignTaskListener; context is this activity,
        // so the activity must implement that interface or the cast fails.
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW,
                url, params, application, context, response);
        ((SignTaskListener) context).startTaskWithProgress(request);
    }
}
