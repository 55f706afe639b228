/*
 * Shows a taxpayer's insurance types in two lists filled from a signed network request, and lets
 * the user open a payment screen for any row whose submit flag is "Y". onCreate takes the identity
 * from intent extras or application state, builds the views and adapters, then calls
 * loadInsurance(0); pulling to refresh calls loadInsurance(1). Each response replaces idNumber and
 * registrationId, shows or hides two notice rows that open MainQianjsfhjActivity, and refills both
 * adapters. When a payment screen finishes with result code 0, the lists load again. The adapter
 * rewraps each detail text to its view's width once layout has run.
 */
package com.norsaren.mobiltax.main.home.shebao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.http.HttpRequest.DisplayMode;
import platform.util.DialogUtils;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class SheBaoChooseInsuranceActivity extends BaseActivity {
    ListViewForSheBao nowListView;
    ListViewForSheBao yetListView;

    InsuranceAdapter nowAdapter;
    InsuranceAdapter yetAdapter;

    /**
     * Backing lists handed to the two adapters in initViews; onData appends InsuranceBean objects
     * to them.
     */
    List nowItems;
    List yetItems;

    IApplication app;
    android.content.Context context;
    Intent startIntent;

    TextView nameView;
    TextView idView;

    TextView editButton;

    TextView titleView;

    ViewGroup supplementLayout;

    String taxpayerName;
    String idNumber;
    /**
     * Null until the first response arrives; the notice rows pass it as "djxh", and they stay
     * hidden until that response too.
     */
    String registrationId;

    String logTag = "SheBaoChooseInsuranceActivity";

    /**
     * True only when the response's "isQf" is exactly "Y"; it controls whether qfLayout is
     * visible.
     */
    boolean hasQfBusiness = false;
    private View qfLayout;
    private View noVoucherLayout;

    /** 是否有未开具的缴款凭证 **/
    boolean hasUnpaidVoucher = false;

    boolean isCompany = false;

    private SmartRefreshLayout refreshLayout;
    private boolean fromRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shixbl_shebao_choose_insurance_activity);

        startIntent = getIntent();
        context = SheBaoChooseInsuranceActivity.this;
        app = (IApplication) SheBaoChooseInsuranceActivity.this.getApplication();
        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText("险种选择");
        String djxh = startIntent.getStringExtra("djxh");
        String nsrmc = startIntent.getStringExtra("nsrmc");

        fromRegistration = startIntent.getBooleanExtra("SBDJ", false);
        isCompany = startIntent.getBooleanExtra("isCompany", false);
        // For an individual, each intent extra is used when present, and the application state is
        // used only when the extra is null.
        if (!isCompany) {
            idNumber = startIntent.getStringExtra("zjhm");
            if (idNumber == null)
                idNumber = app.getAppState().getIdNumber();
            taxpayerName = startIntent.getStringExtra("xm");
            if (taxpayerName == null)
                taxpayerName = app.getAppState().getRealName();
        } else {
            // For a company, idNumber carries the "djxh" extra and taxpayerName the "nsrmc" extra,
            // with no fallback.
            idNumber = djxh;
            taxpayerName = nsrmc;
        }
        nowItems = new ArrayList<>();
        yetItems = new ArrayList<>();
        // initViews has to run first, because loadInsurance clears the adapters it creates and the
        // response handler touches the views it finds.
        initViews();
        loadInsurance(0);

        // 如果是单位申报社保，则隐藏该控件
        if (isCompany)
            editButton.setVisibility(View.GONE);

        // Assigned after the first load, which is safe because only mode 1 uses refreshLayout and
        // mode 1 is only started from the callback registered below.
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.shebao_choose_insurance_refresh_layout);
        refreshLayout.a(new com.scwang.smartrefresh.layout.e.c() {
            @Override
            public void a(h refreshLayout) {
                loadInsurance(1);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initViews() {

        supplementLayout = ((ViewGroup) findViewById(R.id.shixbl_shebao_bujiao_layout));

        editButton = ((TextView) findViewById(R.id.shixbl_shebao_choose_insurance_daoj_tv));

        nameView = ((TextView) findViewById(R.id.shixbl_shebao_choose_insurance_name_tv));
        idView = ((TextView) findViewById(R.id.shixbl_shebao_choose_insurance_zjh_tv));
        // These values come from onCreate; idView is overwritten later by the ID number in the
        // response.
        nameView.setText(taxpayerName);
        idView.setText(idNumber);

        // Opens MainSheBaoActivity without extras, so that screen fills in the user's own ID
        // number; the button is hidden for companies.
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainSheBaoActivity.class);
                startActivity(intent);
            }
        });

        nowListView = (ListViewForSheBao) findViewById(R.id.shixbl_shebao_choose_insurance_now_lv);
        nowAdapter = new InsuranceAdapter(nowItems, context, nowListView);
        nowListView.setAdapter(nowAdapter);
        yetListView = (ListViewForSheBao) findViewById(R.id.shixbl_shebao_choose_insurance_yet_lv);
        yetAdapter = new InsuranceAdapter(yetItems, context, yetListView);
        yetListView.setAdapter(yetAdapter);

        // Starts hidden, and onData shows it when hasQfBusiness is true.
        qfLayout = findViewById(R.id.shebao_is_qf_ll);
        qfLayout.setVisibility(View.GONE);
        qfLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainQianjsfhjActivity.class);
                intent.putExtra("djxh", registrationId);
                intent.putExtra("nsrmc", taxpayerName);
                intent.putExtra("nsrsbh", idNumber);
                intent.putExtra("cxlx", "F");
                intent.putExtra("ztlx", "2");
                intent.putExtra("isYhdjkpz", "0");
                startActivity(intent);
            }
        });

        // Same extras as the row above except "isYhdjkpz", which is "Y" here instead of "0"; shown
        // when hasUnpaidVoucher is true.
        noVoucherLayout = findViewById(R.id.shebao_is_wjkyhdpz_ll);
        noVoucherLayout.setVisibility(View.GONE);
        noVoucherLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainQianjsfhjActivity.class);
                intent.putExtra("djxh", registrationId);
                intent.putExtra("nsrmc", taxpayerName);
                intent.putExtra("nsrsbh", idNumber);
                intent.putExtra("cxlx", "F");
                intent.putExtra("ztlx", "2");
                intent.putExtra("isYhdjkpz", "Y");
                startActivity(intent);
            }
        });

    }

    /**
     * Sends "sfzjhm" every time and "xm" only for individuals; mode 0 starts the task with a
     * progress indicator, and mode 1 starts it without one and calls l() on refreshLayout after
     * dispatch.
     */
    private void loadInsurance(final int mode) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("sfzjhm", idNumber);
        if (!isCompany)
            params.put("xm", taxpayerName);

        // Both adapters are cleared before the request goes out, and items are only added back in
        // onData.
        nowAdapter.clear();
        yetAdapter.clear();

        Log.i(logTag, "https://service-portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_sbxxcsh");
        // Only the parameter keys are logged, never their values.
        Log.i(logTag, params.keySet().toString());

        final CaSignedRequest request = new CaSignedRequest(DisplayMode.TOAST,
                "https://service-portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_sbxxcsh", params, app, context,
                new JsonResponseListener(DisplayMode.TOAST, app, context) {
                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonObject jsonObject = SafeJsonObject.parse(data);
                        Log.i(logTag, "https://service-portal.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_sbxxcsh");
                        Log.i(logTag, params.keySet().toString());

                        // The server's ID number replaces the local one, and every bean built
                        // below and each later notice-row click uses the new value.
                        idNumber = jsonObject.getString("sfzjhm");
                        registrationId = jsonObject.getString("djxh");
                        hasQfBusiness = "Y".equals(jsonObject.getString("isQf"));
                        hasUnpaidVoucher = "Y".equals(jsonObject.getString("isWjkYhdpz"));
                        qfLayout.setVisibility(hasQfBusiness ? View.VISIBLE : View.GONE);
                        noVoucherLayout.setVisibility(hasUnpaidVoucher ? View.VISIBLE : View.GONE);

                        idView.setText(idNumber);

                        final SafeJsonArray nowArray = jsonObject.getSafeJsonArray("dqsbfList");
                        final SafeJsonArray yetArray = jsonObject.getSafeJsonArray("wqsbfList");
                        String type;
                        String name;
                        String detail;
                        String ifsubmit;
                        String jbjg;
                        String sbf;
                        // Each "dqsbfList" entry becomes a bean marked "Y" in the ninth
                        // constructor argument, carrying the name, registration ID and ID number
                        // from this response.
                        for (int i = 0; i < nowArray.length(); i++) {
                            SafeJsonObject nowJobj = nowArray.getSafeJsonObject(i);

                            type = nowJobj.getString("sbflbDm");
                            name = nowJobj.getString("sbflbMc");
                            detail = nowJobj.getString("wsbyy");
                            ifsubmit = nowJobj.getString("sfksb");
                            jbjg = nowJobj.getString("sbjbjg");
                            sbf = nowJobj.getString("jfrlx");
                            InsuranceBean bean = new InsuranceBean(type, name, detail, ifsubmit, sbf, taxpayerName,
                                    registrationId, idNumber, "Y", jbjg);
                            nowItems.add(bean);
                        }
                        // Set when at least one "wqsbfList" entry has "sfksb" equal to "Y"; for
                        // example, entries flagged "N" and "Y" set it, while two "N" entries leave
                        // it false.
                        boolean isSubmitCanClick = false;
                        for (int i = 0; i < yetArray.length(); i++) {
                            SafeJsonObject yetJobj = yetArray.getSafeJsonObject(i);
                            type = yetJobj.getString("sbflbDm");
                            name = yetJobj.getString("sbflbMc");
                            jbjg = yetJobj.getString("sbjbjg");
                            detail = yetJobj.getString("wsbyy");
                            sbf = yetJobj.getString("jfrlx");
                            ifsubmit = yetJobj.getString("sfksb");
                            if (ifsubmit.equals("Y")) {
                                isSubmitCanClick = true;
                            }
                            InsuranceBean bean = new InsuranceBean(type, name, detail, ifsubmit, sbf, taxpayerName,
                                    registrationId, idNumber, "N", jbjg);
                            yetItems.add(bean);
                        }
                        // The supplement section is shown only when it has items and at least one
                        // of them can be submitted, and yetAdapter is only notified in that case.
                        if (yetItems.size() > 0 && isSubmitCanClick) {
                            supplementLayout.setVisibility(View.VISIBLE);
                            yetAdapter.notifyDataSetChanged();
                        } else {
                            supplementLayout.setVisibility(View.GONE);
                        }
                        nowAdapter.notifyDataSetChanged();

                        // Runs after both adapters have new data, so the heights are set from the
                        // refilled lists.
                        DialogUtils.setListViewHeight(nowListView);
                        DialogUtils.setListViewHeight(yetListView);
                    }

                    // Returns true for every response object without inspecting it.
                    @Override
                    public boolean handleResponseStatus(SafeJsonObject resultJsonObject) {
                        return true;
                    }

                    @Override
                    public void dispatchResponse(SafeJsonObject jsonObject) {
                        super.dispatchResponse(jsonObject);
                        // Only a pull-to-refresh load (mode 1) calls l() on refreshLayout, and it
                        // does so after the parent class has dispatched the response.
                        if (mode == 1) {
                            refreshLayout.l();
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                        // Casts the raw response to SafeJsonObject before dispatching; any other
                        // type throws ClassCastException.
                        dispatchResponse((SafeJsonObject) response);
                    }
                });
        // context is this activity, so both casts need this activity's class to implement
        // SignTaskListener.
        if (mode == 1) {
            ((SignTaskListener) context).startTask(request);
        } else {
            ((SignTaskListener) context).startTaskWithProgress(request);
        }
    }

    /**
     * Binds InsuranceBean rows, styles them by their submit flag and status, and wires clicks to
     * the matching payment screen.
     */
    class InsuranceAdapter extends RefreshAdapter {

        public InsuranceAdapter(List items, Context context, IListView listView) {
            super(items, context, listView);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // The lists only ever receive InsuranceBean objects, so the cast holds for every
            // position.
            final InsuranceBean bean = (InsuranceBean) getItem(position);

            final ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag rather than inflating
            // and looking up views again.
            if (convertView == null) {
                // 获得ViewHolder对象
                holder = new ViewHolder();
                // 导入布局并赋值给convertview
                convertView = LayoutInflater.from(context).inflate(R.layout.shixbl_shebao_choose_insurance_item, null);
                holder.nameView = ((TextView) convertView.findViewById(R.id.shixbl_shebao_choose_insurance_item_tv1));
                holder.detailView = ((TextView) convertView.findViewById(R.id.shixbl_shebao_choose_insurance_item_tv2));
                holder.checkIcon = ((ImageView) convertView.findViewById(R.id.shixbl_shebao_choose_insurance_item_img));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(bean.getInsuranceName());
            holder.detailView.setText(bean.getDetail());
            // The holder is registered on every bind so wrapping runs once the detail view has a
            // real width; on API 16 and later it removes itself after its first call.
            holder.detailView.getViewTreeObserver().addOnGlobalLayoutListener(holder);

            String ifsubmit = bean.getSubmitFlag();
            final String type = bean.getType();
            // Only rows flagged "Y" get a click handler, a visible check icon and black text; the
            // other rows turn gray and have their listener cleared, because a recycled view may
            // still hold the previous row's handler.
            if ("Y".equals(ifsubmit)) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Type "1" opens the LingHJY screen and every other type opens the
                        // ChengXJM screen, both for request code AppConfig.code10, which
                        // onActivityResult uses to reload.
                        if (type.equals("1")) {
                            Intent intent = new Intent(context, SheBaoChoosePayLingHJYActivityNew.class);
                            intent.putExtra("bean", bean);
                            intent.putExtra("xm", taxpayerName);
                            startActivityForResult(intent, AppConfig.code10);
                        } else {
                            Intent intent = new Intent(context, SheBaoChoosePayChengXJMActivity.class);
                            intent.putExtra("bean", bean);
                            intent.putExtra("xm", taxpayerName);
                            startActivityForResult(intent, AppConfig.code10);
                        }
                    }
                });
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                holder.detailView.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.gray1));
                holder.detailView.setTextColor(context.getResources().getColor(R.color.gray1));
                convertView.setOnClickListener(null);
            }
            // A status of "NO" turns the detail text red, overriding the black or gray set above.
            if ("NO".equals(bean.getStatus()))
                holder.detailView.setTextColor(context.getResources().getColor(R.color.red));
            return convertView;
        }

        /**
         * Holds the row's views and also serves as the layout listener that rewraps the detail
         * text.
         */
        class ViewHolder implements ViewTreeObserver.OnGlobalLayoutListener {
            TextView nameView;
            TextView detailView;
            ImageView checkIcon;

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16, so on older versions the
                // listener stays registered and rewraps on every layout pass.
                if (Build.VERSION.SDK_INT >= 16) {
                    detailView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // 换行处理
                String newText = wrapTextToWidth(detailView);
                // An empty result, which an empty detail text produces, leaves the text unchanged.
                if (!TextUtils.isEmpty(newText))
                    detailView.setText(newText);
            }

        }

        /**
         * 根据View的宽度，换行
         *
         * @param textView
         *            要进行换行的TextView
         * @return 换行后的字符串
         */
        private String wrapTextToWidth(TextView textView) {
            // Breaks each paragraph at the character where its measured width would exceed the
            // view's content width, and inserts newlines so the text shows the same wrapping on
            // every device.
            String text = textView.getText().toString();

            Paint textPaint = textView.getPaint();
            // Content width is the view width minus its left and right padding.
            float width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

            // Carriage returns are dropped before splitting on newlines; String.split also drops
            // trailing empty strings.
            String[] paragraphs = text.replaceAll("\r", "").split("\n");
            StringBuilder newTextBuilder = new StringBuilder();
            for (String paragraph : paragraphs) {
                // A paragraph that fits is copied unchanged.
                if (textPaint.measureText(paragraph) <= width) {
                    newTextBuilder.append(paragraph);
                } else {
                    float length = 0;
                    // Character widths are added up one at a time; with a width of 100 and
                    // characters 30 wide, "abcd" gives 30, 60 and 90, then 120 overflows, so a
                    // newline is added and index steps back to place "d" on the next line, giving
                    // "abc\nd".
                    for (int index = 0; index != paragraph.length(); ++index) {
                        char c = paragraph.charAt(index);
                        float temp = textPaint.measureText(String.valueOf(c));
                        length += temp;
                        // The length != temp test always places the first character of a line,
                        // even one wider than the whole width, so stepping index back cannot loop
                        // forever.
                        if (length > width && length != temp) {
                            length = 0;
                            newTextBuilder.append("\n");
                            --index;
                        } else {
                            newTextBuilder.append(c);
                        }
                    }
                }
                // 追加换行
                newTextBuilder.append("\n");
            }
            // 去掉结尾的换行
            if (!text.endsWith("\n")) {
                newTextBuilder.deleteCharAt(newTextBuilder.length() - 1);
            }
            return newTextBuilder.toString();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0 together with request code AppConfig.code10 reloads the lists, using
        // mode 0 with a progress indicator; super is not called.
        if (resultCode == 0) {
            if (requestCode == AppConfig.code10) {
                loadInsurance(0);
            }
        }
    }
}
