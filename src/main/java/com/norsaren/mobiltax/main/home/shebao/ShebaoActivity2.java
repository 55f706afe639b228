/*
 * Shows a person's or a company's social insurance fee items and reloads them with a signed HTTP
 * query. onCreate prepares the shared result from intent extras, or from app state for a person,
 * and initViews binds the header, the click targets and the list. Then either the passed result is
 * shown or queryInsurance fetches a new one. Each successful query replaces the result field, and
 * showResult updates the two notice rows, the header and the SbfAdapter list. Click handlers read
 * result at click time, so they use the latest data.
 */
package com.norsaren.mobiltax.main.home.shebao;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.ShebCXResult;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.json.JsonMapper;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.window.BaseActivity;
import platform.window.SignTaskListener;

public class ShebaoActivity2 extends BaseActivity {

    String logTag = "ShebaoActivity2";

    ViewGroup supplementLayout;
    TextView insuranceChangeTv;
    TextView nameTv;
    TextView idNumberTv;
    RecyclerView insuranceList;
    /**
     * Set from the isCompany extra. When true, the header shows the djxh and nsrmc extras as id
     * and name, and the insurance change link is hidden.
     */
    boolean isCompany = false;
    boolean isSbdj = false;

    SbfAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private View qfLayout;
    private NestedScrollView scrollView;
    private View unfinishedVoucherLayout;

    /**
     * Current query result, shared by the header, the list, every click handler and
     * queryInsurance, which reads its name and id for the request. onCreate makes it non-null
     * before initViews dereferences it.
     */
    private ShebCXResult result;
    /**
     * True when no result came with the intent, so onCreate queries the server instead of showing
     * passed data.
     */
    private boolean isNewResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shixbl_shebao_choose_insurance_activity_new);
        setTitleText("社保费");
        String djxh = intent.getStringExtra("djxh");
        String nsrmc = intent.getStringExtra("nsrmc");
        isSbdj = intent.getBooleanExtra("SBDJ", false);
        isCompany = intent.getBooleanExtra("isCompany", false);
        result = (ShebCXResult) intent.getSerializableExtra("sheb_cx_result");
        if (result == null) {
            result = new ShebCXResult();
            isNewResult = true;
        } else {
            isNewResult = false;
        }
        // For a person, a blank name or id is filled from the app state and a passed result keeps
        // its own values. For a company, both are overwritten from the extras, even when an extra
        // is missing and therefore null.
        if (!isCompany) {
            if (result != null) {
                if (result.getSfzjhm() == null) {
                    result.setSfzjhm(application.getAppState().getIdNumber());
                }
                if (result.getMc() == null) {
                    result.setMc(application.getAppState().getRealName());
                }
            }
        } else {
            if (result != null) {
                result.setSfzjhm(djxh);
                result.setMc(nsrmc);
            }
        }
        // Must run after result is non-null, since it reads result's name, id and list.
        initViews();
        if (isCompany) {
            insuranceChangeTv.setVisibility(View.GONE);
        }
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.shebao_choose_insurance_refresh_layout);
        // The callback given here re-runs the same query as the initial load.
        refreshLayout.a(new com.scwang.smartrefresh.layout.e.c() {
            @Override
            public void a(h refreshlayout) {
                queryInsurance("01");
            }
        });

        // A result handed over by the caller is shown without a request; otherwise the first query
        // fills the screen.
        if (result != null && !isNewResult)
            showResult(result);
        else
            queryInsurance("01");

    }

    /**
     * Only delegates to the superclass. The new intent's extras are not read, so an existing
     * instance keeps its current result.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initViews() {
        supplementLayout = (ViewGroup) findViewById(R.id.shixbl_shebao_bujiao_layout);
        insuranceChangeTv = (TextView) findViewById(R.id.shixbl_shebao_choose_insurance_daoj_tv);
        nameTv = (TextView) findViewById(R.id.shixbl_shebao_choose_insurance_name_tv);
        idNumberTv = (TextView) findViewById(R.id.shixbl_shebao_choose_insurance_zjh_tv);
        scrollView = (NestedScrollView) findViewById(R.id.shebao_scroll_view);

        // Fills the header from the values prepared in onCreate, before any query; showResult
        // overwrites them later.
        nameTv.setText(result.getMc());
        idNumberTv.setText(result.getSfzjhm());
        insuranceChangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, ShebaoActivity1.class);
                startActivity(intent);
            }
        });

        insuranceList = (RecyclerView) findViewById(R.id.shixbl_shebao_choose_insurance_now_lv);
        // The adapter starts with the passed list, which can be null for a new result; in that
        // case it shows zero rows.
        adapter = new SbfAdapter(result.getDqsbfList());
        insuranceList.setLayoutManager(new LinearLayoutManager(this));
        insuranceList.setAdapter(adapter);


        // Both notice rows start hidden and are shown only by showResult when the result flags
        // them with "Y". Their handlers open the same arrears screen with identical extras, except
        // isYhdjkpz, which is "0" here and "Y" for the unfinished voucher row.
        qfLayout = findViewById(R.id.shebao_is_qf_ll);
        qfLayout.setVisibility(View.GONE);
        qfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentQjsh = new Intent(activityContext, MainQianjsfhjActivity.class);
                intentQjsh.putExtra("djxh", result.getDjxh());
                intentQjsh.putExtra("nsrmc", result.getMc());
                intentQjsh.putExtra("nsrsbh", result.getSfzjhm());
                intentQjsh.putExtra("cxlx", "F");
                intentQjsh.putExtra("ztlx", "2");
                intentQjsh.putExtra("isYhdjkpz", "0");
                startActivity(intentQjsh);
            }
        });

        unfinishedVoucherLayout = findViewById(R.id.shebao_is_wjkyhdpz_ll);
        unfinishedVoucherLayout.setVisibility(View.GONE);
        unfinishedVoucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentQjsh = new Intent(activityContext, MainQianjsfhjActivity.class);
                intentQjsh.putExtra("djxh", result.getDjxh());
                intentQjsh.putExtra("nsrmc", result.getMc());
                intentQjsh.putExtra("nsrsbh", result.getSfzjhm());
                intentQjsh.putExtra("cxlx", "F");
                intentQjsh.putExtra("ztlx", "2");
                intentQjsh.putExtra("isYhdjkpz", "Y");
                startActivity(intentQjsh);
            }
        });

        // Opens ShebaoActivity5 with the current name and id number, read when clicked.
        findViewById(R.id.shixbl_shebao_choose_insurance_list_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShebaoActivity2.this, ShebaoActivity5.class);
                intent.putExtra("xm", result.getMc());
                intent.putExtra("sfzhm", result.getSfzjhm());
                startActivity(intent);
            }
        });
    }


    /**
     * Applies a result to the screen: the two "Y" flags toggle the notice rows, and an empty name
     * or id falls back to the field's value. The adapter's list is replaced by reference, so
     * notifyDataSetChanged is needed to redraw the rows. A null argument leaves the screen
     * unchanged.
     */
    void showResult(ShebCXResult result) {
        if (result != null) {
            String isQf = result.getIsQf();
            qfLayout.setVisibility("Y".equals(isQf)?View.VISIBLE:View.GONE);
            String isWjkYhdpz = result.getIsWjkYhdpz();
            unfinishedVoucherLayout.setVisibility("Y".equals(isWjkYhdpz)?View.VISIBLE:View.GONE);
            nameTv.setText(android.text.TextUtils.isEmpty(result.getMc()) ? this.result.getMc() : result.getMc());
            idNumberTv.setText(android.text.TextUtils.isEmpty(result.getSfzjhm()) ? this.result.getSfzjhm() : result.getSfzjhm());
            adapter.setItems(result.getDqsbfList());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists the current fee items; each row's text, colors and clickability come from its bean.
     */
    class SbfAdapter extends RecyclerView.Adapter {

        private List<ShebCXResult.DqsbfListBean> items;

        public SbfAdapter(List<ShebCXResult.DqsbfListBean> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list, as from a new result before the first query, counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        public void bindItem(ItemHolder holder, int position) {
            holder.setBean(items.get(position));
            holder.bindData();
        }

        /**
         * Replaces the list without notifying; callers must call notifyDataSetChanged afterwards,
         * as showResult does.
         */
        public void setItems(List<ShebCXResult.DqsbfListBean> items) {
            this.items = items;
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(activityContext).inflate(R.layout.shixbl_shebao_choose_insurance_item, null));
        }

        class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

            TextView titleTv;
            TextView reasonTv;
            /**
             * Bean of the row bound last. Holders are reused for other positions, so onClick acts
             * on whatever was set by the latest bind.
             */
            ShebCXResult.DqsbfListBean bean;
            ImageView statusIcon;

            public ItemHolder(View itemView) {
                super(itemView);
                titleTv = (TextView) itemView.findViewById(R.id.shixbl_shebao_choose_insurance_item_tv1);
                reasonTv = (TextView) itemView.findViewById(R.id.shixbl_shebao_choose_insurance_item_tv2);
                statusIcon = (ImageView) itemView.findViewById(R.id.shixbl_shebao_choose_insurance_item_img);
            }

            public void setBean(ShebCXResult.DqsbfListBean bean) {
                this.bean = bean;
            }


            @Override
            public void onClick(View v) {
                // Both branches open ShebaoActivity4 with the same extras; only isLingHuoJY
                // differs, and it is true when jfrlx is "1". The request code AppConfig.code10
                // lets onActivityResult recognize the return from this screen.
                if ("1".equals(bean.getJfrlx())) {
                    Intent intent = new Intent(activityContext, ShebaoActivity4.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("xm", result.getMc());
                    intent.putExtra("djxh", result.getDjxh());
                    intent.putExtra("sfzhm", result.getSfzjhm());
                    intent.putExtra("isLingHuoJY", true);
                    intent.putExtra("isLszhCX", false);
                    ShebaoActivity2.this.startActivityForResult(intent, AppConfig.code10);
                } else {
                    Intent intent = new Intent(activityContext, ShebaoActivity4.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("xm", result.getMc());
                    intent.putExtra("djxh", result.getDjxh());
                    intent.putExtra("sfzhm", result.getSfzjhm());
                    intent.putExtra("isLingHuoJY", false);
                    intent.putExtra("isLszhCX", false);
                    ShebaoActivity2.this.startActivityForResult(intent, AppConfig.code10);
                }
            }

            @Override
            public void onGlobalLayout() {
                // Runs after the row has been laid out, when reasonTv has a real width. On API 16
                // and above the listener removes itself so the wrapping is not repeated on every
                // layout pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    reasonTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                String convertToFitString = wrapTextToWidth(reasonTv);
                // Applied only when non-empty, so an empty result never blanks the reason text.
                if (!TextUtils.isEmpty(convertToFitString)) {
                    reasonTv.setText(convertToFitString);
                }
            }

            public void bindData() {
                titleTv.setText(bean.getSbflbMc());
                reasonTv.setText(bean.getWsbyy());
                // The width is zero until layout, so wrapping is deferred to onGlobalLayout
                // instead of being done here.
                reasonTv.getViewTreeObserver().addOnGlobalLayoutListener(this);
                // Recycled holders may carry a previous row's listener, so the listener is set or
                // cleared on every bind. Only rows whose sfksb is "Y" are clickable; they are
                // shown in black with the status icon, the others in gray.
                if ("Y".equals(bean.getSfksb())) {
                    itemView.setOnClickListener(this);
                    statusIcon.setVisibility(View.VISIBLE);
                    titleTv.setTextColor(activityContext.getResources().getColor(R.color.black));
                    reasonTv.setTextColor(activityContext.getResources().getColor(R.color.black));
                } else {
                    statusIcon.setVisibility(View.INVISIBLE);
                    titleTv.setTextColor(activityContext.getResources().getColor(R.color.gray1));
                    reasonTv.setTextColor(activityContext.getResources().getColor(R.color.gray1));
                    itemView.setOnClickListener(null);
                }
                // Checked after the color choice above, so a "NO" value turns the reason text red
                // whichever branch ran.
                if ("NO".equals(bean.getSbjbjg())){
                    reasonTv.setTextColor(activityContext.getResources().getColor(R.color.red));
                }
            }
        }

        // Inserts line breaks so that every line fits into the text view's content width.
        private String wrapTextToWidth(TextView textView) {
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            // Content width without horizontal padding; measured character widths are compared
            // against it in pixels.
            final float viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

            // Carriage returns are dropped, and each existing line is wrapped on its own.
            String[] lines = text.replaceAll("\r", "").split("\n");
            StringBuilder sb = new StringBuilder();
            for (String line : lines) {
                if (paint.measureText(line) <= viewWidth) {
                    sb.append(line);
                } else {
                    // Characters are added one at a time. When the running width passes viewWidth,
                    // a break is inserted and i is stepped back so the same character starts the
                    // next line. Example: with viewWidth 100 and characters 30 wide, widths 30, 60
                    // and 90 are appended. At 120 a break goes in, and the fourth character is
                    // retried at width 30.
                    float lineWidth = 0;
                    for (int i = 0; i != line.length(); ++i) {
                        char ch = line.charAt(i);
                        float charWidth = paint.measureText(String.valueOf(ch));
                        lineWidth += charWidth;
                        // lineWidth == charWidth holds for the first character on a line. A
                        // character wider than the view is therefore placed alone instead of being
                        // retried forever.
                        if (lineWidth <= viewWidth || lineWidth == charWidth) {
                            sb.append(ch);
                        } else {
                            sb.append("\n");
                            lineWidth = 0;
                            --i;
                        }
                    }
                }
                // Every source line gets a break here. The final one is removed below unless the
                // original text ended with a line break.
                sb.append("\n");

            }
            if (!text.endsWith("\n"))
                sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only when the detail screen returns code 0. That is Activity.RESULT_CANCELED,
        // which is also returned when the screen closes without calling setResult, for example on
        // back.
        if (resultCode == 0) {
            if (requestCode == AppConfig.code10) {
                queryInsurance("01");
            }
        }

    }

    /**
     * Posts the current name, id number and the given lx value as a signed request, then shows the
     * parsed response.
     */
    public void queryInsurance(final String type) {
        Map<String, String> map = new HashMap<>();

        // Name and id are captured before the request, so a response lacking them keeps the values
        // shown now.
        final String nowName = result.getMc();
        final String nowSfzjhm = result.getSfzjhm();

        String url = "https://gateway.example/wbfw/dzswj/externalService/JSONNOLOGIN/sbf_sbxxcsh";

        map.put("sfzjhm", result.getSfzjhm());
        map.put("xm", result.getMc());
        map.put("lx", type);
        Log.i(logTag, url);
        // Only the parameter keys are logged, not the name and id values.
        Log.i(logTag, map.keySet().toString());

        CaSignedRequest httpRequest = new CaSignedRequest(
                HttpRequest.DisplayMode.WINDOW, url, map, application, activityContext, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, activityContext) {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // The same refresh-layout call also runs in dispatchResponse, so it is reached on
                // failure and on response alike.
                refreshLayout.l();
            }

            @Override
            public void dispatchResponse(SafeJsonObject json) {
                super.dispatchResponse(json);
                refreshLayout.l();
            }


            @Override
            public void onData(String data) {
                Log.d(logTag, data);
                // A response that cannot be mapped gives null and leaves the current result and
                // screen untouched.
                ShebCXResult result = (ShebCXResult) JsonMapper.readObject(data, ShebCXResult.class);
                if (result != null) {
                    ShebaoActivity2.this.result = result;
                    if (android.text.TextUtils.isEmpty(ShebaoActivity2.this.result.getMc()))
                        ShebaoActivity2.this.result.setMc(nowName);
                    if (android.text.TextUtils.isEmpty(ShebaoActivity2.this.result.getSfzjhm()))
                        ShebaoActivity2.this.result.setSfzjhm(nowSfzjhm);
                    showResult(ShebaoActivity2.this.result);
                }
            }

            @Override
            public void onResponse(Object response) {
                // The raw response is cast to SafeJsonObject and routed through dispatchResponse.
                dispatchResponse((SafeJsonObject) response);
            }
        });
        ((SignTaskListener) activityContext).startTaskWithProgress(httpRequest);
    }
}
