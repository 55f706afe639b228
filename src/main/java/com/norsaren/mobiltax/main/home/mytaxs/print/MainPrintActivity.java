/*
 * Hosts a two-page ViewPager, with PrintZmFragment at index 0 and PrintWszFragment at index 1, and
 * runs every network load for both. Each load builds a parameter map, sends a CaSignedRequest
 * through the SignTaskListener, and parses the JSON reply in onData. The result goes to the
 * matching fragment's handler as a Message whose what code tells the shape of obj. The djxh extra
 * sets the scope: when it is null, personal records are requested and loadTaxData looks up the
 * user's companies, and when it is set, only that company's records are fetched. Selecting a page
 * reloads its data, and onCreate picks the first page from the tab extra.
 */
package com.norsaren.mobiltax.main.home.mytaxs.print;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.cyc.CompanyInfo;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintDetail;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintGroup;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintItem;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintVoucher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import com.norsaren.mobiltax.start.StartPagerAdapter;
import platform.window.BaseFragmentActivity;
import platform.window.SignTaskListener;
import platform.window.activity.WebViewInfoActivity;

public class MainPrintActivity extends BaseFragmentActivity {
    /**
     * Set from the launching intent in onCreate, and null when the extra is missing. The load
     * methods branch on it, and CompanyListAdapter reads it directly.
     */
    String djxh;
    public TextView titleView;
    TextView zmTab;
    TextView wszTab;
    TextView filterView;
    ImageView zmLine;
    ImageView wszLine;
    PrintZmFragment zmFragment;
    PrintWszFragment wszFragment;
    List<Fragment> fragments = new ArrayList<Fragment>();
    private StartPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * The starting value is overwritten in onCreate by the tab extra, which defaults to 0.
     */
    int tabIndex = 1;

    /**
     * Maps one voucher object into a PrintVoucher and passes null as the last constructor
     * argument. skssqq and skssqz keep only the text before the first space, so "X Y" becomes "X",
     * and a value with no space is kept whole.
     */
    private PrintVoucher parseVoucher(SafeJsonObject object) throws JSONException {
        String title = object.getString("mc");
        String code = object.getString("pzzl");
        String time = object.getString("sj");
        String money = object.getString("je");
        String djlx = object.getString("pzlx");
        String dwOrGrlx = object.getString("dwOrGrlx");
        String nsrsbh = object.getString("nsrsbh");
        String djxh = object.getString("djxh");
        String skssqq = object.getString("skssqq").split(" ")[0];
        String skssqz = object.getString("skssqz").split(" ")[0];
        String dzsphm = object.getString("dzsphm");
        return new PrintVoucher(time, money, title, djlx, code, dwOrGrlx, nsrsbh, djxh, skssqq, skssqz, dzsphm, null);
    }

    /**
     * Produces one PrintDetail per element, in array order, using the same first-space trimming of
     * skssqq and skssqz as parseVoucher. An empty array gives an empty list.
     */
    private List<PrintDetail> parseDetailList(SafeJsonArray detailArray) throws JSONException {
        List<PrintDetail> detailList = new ArrayList<>();
        for (int j = 0; j < detailArray.length(); j++) {
            SafeJsonObject detail = detailArray.getSafeJsonObject(j);
            String time = detail.getString("sj");
            String money = detail.getString("je");
            String djlx = detail.getString("pzlx");
            String dwOrGrlx = detail.getString("dwOrGrlx");
            String nsrsbh = detail.getString("nsrsbh");
            String djxh = detail.getString("djxh");
            String skssqq = detail.getString("skssqq").split(" ")[0];
            String skssqz = detail.getString("skssqz").split(" ")[0];
            String dzsphm = detail.getString("dzsphm");
            detailList.add(new PrintDetail(time, money, djlx, dwOrGrlx, nsrsbh, djxh, skssqq, skssqz, dzsphm));
        }

        return detailList;
    }

    /**
     * Reloads the first page with no sj filter, scoped by the current djxh.
     */
    private void loadZmData() {
        loadPrintData(null, djxh);
    }

    /**
     * Maps every element of the array the same way parseVoucher maps a single object, keeping
     * array order.
     */
    private List<PrintVoucher> parseVoucherList(SafeJsonArray array)
            throws JSONException {
        List<PrintVoucher> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            SafeJsonObject object = array.getSafeJsonObject(i);
            String title = object.getString("mc");
            String code = object.getString("pzzl");
            String time = object.getString("sj");
            String money = object.getString("je");
            String djlx = object.getString("pzlx");
            String dwOrGrlx = object.getString("dwOrGrlx");
            String nsrsbh = object.getString("nsrsbh");
            String djxh = object.getString("djxh");
            String skssqq = object.getString("skssqq").split(" ")[0];
            String skssqz = object.getString("skssqz").split(" ")[0];
            String dzsphm = object.getString("dzsphm");
            list.add(new PrintVoucher(time, money, title, djlx, code, dwOrGrlx, nsrsbh, djxh, skssqq, skssqz, dzsphm, null));
        }
        return list;
    }

    /**
     * Reloads the second page with no sj filter, scoped by the current djxh.
     */
    private void loadWszData() {
        loadWszPrintData(null, djxh);
    }

    /**
     * Looks up the companies registered to the user's identity, then picks how company records
     * reach the fragment. type 1 targets the first page and type 2 the second. showProgress is
     * called before the request is built.
     */
    public void loadTaxData(final int type) {
        showProgress();
        // Filled only inside onData, so it holds the companies of this one reply.
        final List<CompanyInfo> companies = new ArrayList<CompanyInfo>();
        final Map<String, String> params = new HashMap<String, String>();
        // The same map is reused as the request parameters for the direct company load below, so
        // that load carries no djxh or sj.
        params.put("zjhm", application.getAppState().getIdNumber());
        params.put("xm", application.getAppState().getRealName());
        params.put("fw", "03");

        final String url = "https://service.example/wbfw/dzswj/externalService/JSON/sy_wdqy";
        Log.i("证明---查登记企业", url);
        Log.i("证明---查登记企业", params.keySet().toString());
        CaSignedRequest task = new CaSignedRequest(HttpRequest.DisplayMode.TOAST,
                url, params, application, activityContext,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST,
                        application, activityContext) {
                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonArray array = SafeJsonArray.parse(data);
                        Log.i("查登记企业", url);
                        Log.i("查登记企业", params.keySet().toString());
                        for (int i = 0; i < array.length(); i++) {
                            SafeJsonObject object = array.getSafeJsonObject(i);
                            String rylxDm = object.getString("rylxDm");
                            String djxh = object.getString("djxh");
                            int zjlxdm = object.getInt("zjlxDm");
                            String yjkflag = object.getString("yjkFlag");
                            String nsrmc = object.getString("nsrmc");
                            String nsrsbh = object.getString("nsrsbh");
                            boolean sdh = object.getBoolean("sdh");
                            String zjhm = object.getString("zjhm");
                            String ysbFlag = object.getString("ysbFlag");
                            String ryxm = object.getString("ryxm");
                            CompanyInfo info = new CompanyInfo(rylxDm, djxh, zjlxdm, yjkflag, nsrmc, nsrsbh, sdh, zjhm, ysbFlag, ryxm);
                            companies.add(info);
                        }

                        // Up to three companies: load their records directly; more: show a company list
                        if (companies.size() <= 3) {
                            // A type other than 1 or 2 parses the companies but sends nothing.
                            switch (type) {
                                case 1:
                                    loadZmRecords("https://service.example/wbfw/dzswj/externalService/JSON/pzdy_qysbfjfzm", params, 3);
                                    break;
                                case 2:
                                    loadWszRecords("https://service.example/wbfw/dzswj/externalService/JSON/pzdy_qywsz", params, 2);
                                    break;
                            }
                        } else {
                            // Each PrintItem carries only djxh and name, with no children, and the
                            // list follows the order of the reply.
                            List<PrintItem> items = new ArrayList<PrintItem>();
                            for (int i = 0; i < companies.size(); i++) {
                                CompanyInfo info = companies.get(i);

                                String djxh = info.getDjxh();
                                String name = info.getNsrmc();
                                PrintItem item = new PrintItem(djxh, name, null, null);
                                items.add(item);
                            }
                            // params never has djxh or sj here, so the group gets null for both.
                            // The what codes 3 and 2 match the ones the company-record loads use,
                            // so the fragment receives a PrintGroup either way, although here its
                            // items have no details.
                            PrintGroup group = new PrintGroup(params.get("djxh"), params.get("sj"), items);
                            Message msg = new Message();
                            msg.obj = group;
                            switch (type) {
                                case 1:
                                    msg.what = 3;
                                    zmFragment.handler.sendMessage(msg);
                                    break;
                                case 2:
                                    msg.what = 2;
                                    wszFragment.handler.sendMessage(msg);
                                    break;
                            }
                        }
                    }
                });
        ((SignTaskListener) activityContext).startTaskWithProgress(task);
    }

    /**
     * The branch tests the field this.djxh, while the params use the djxh argument. With no field
     * value, three requests run: personal records as type 1 and type 2, then the company lookup.
     * Each reply posts its own message with its own what code, so the fragment can tell them apart
     * whatever order they arrive in.
     */
    public void loadPrintData(String sj, String djxh) {

        Map<String, String> params = buildParams(sj, djxh);

        if (this.djxh == null) {
            loadZmRecords("https://service.example/wbfw/dzswj/externalService/JSON/pzdy_gswsz", params, 1);
            loadZmRecords("https://service.example/wbfw/dzswj/externalService/JSON/pzdy_grsbfjfzm", params, 2);
            loadTaxData(1);
        } else {
            loadZmRecords("https://service.example/wbfw/dzswj/externalService/JSON/pzdy_qysbfjfzm", params, 3);
        }
    }

    /**
     * Sends qrParams and expects back an object with an id. It opens WebViewInfoActivity on a page
     * addressed by that id, with a fixed title and the content taken from qrParams.get("content").
     */
    public void showQrCode(final String url, final Map<String, String> qrParams) {
        Log.i("二维码", url);
        Log.i("二维码", qrParams.keySet().toString());
        CaSignedRequest task = new CaSignedRequest(null, url,
                qrParams, application, activityContext,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST,
                        application, activityContext) {

                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonObject object = SafeJsonObject.parse(data);
                        Log.i("二维码", url);
                        Log.i("二维码", qrParams.keySet().toString());
                        String id = object.getString("id");

                        Intent intent = new Intent(activityContext, WebViewInfoActivity.class);
                        intent.putExtra("url", "https://service.example/wbfw/wechat/pzdy/ewmzs?id=" + id);
                        intent.putExtra("title", "扫描二维码打印");
                        intent.putExtra("content", qrParams.get("content"));
                        activityContext.startActivity(intent);
                    }
                });
        ((SignTaskListener) activityContext).startTaskWithProgress(task);
    }

    /**
     * The type chooses the parse and becomes msg.what. Types 1 and 2 send a flat List of
     * PrintDetail, and type 3 sends a PrintGroup of companies. Any other type leaves obj null but
     * still sends the message to zmFragment.
     */
    public void loadZmRecords(final String url, final Map<String, String> params, final int type) {

        Log.i("证明", url);
        Log.i("证明", params.keySet().toString());
        CaSignedRequest task = new CaSignedRequest(null, url,
                params, application, activityContext,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST,
                        application, activityContext) {

                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonArray array = SafeJsonArray.parse(data);
                        Log.i("证明", url);
                        Log.i("证明", params.keySet().toString());
                        Message msg = new Message();
                        switch (type) {
                            case 1:
                            case 2: {
                                List<PrintDetail> detailList = new ArrayList<>();
                                detailList.addAll(parseDetailList(array));
                                msg.obj = detailList;
                                break;
                            }
                            case 3: {
                                List<PrintItem> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    SafeJsonObject company = array.getSafeJsonObject(i);
                                    String djxh = company.getString("djxh");
                                    String name = company.getString("mc");
                                    // mxList is read as a string and parsed a second time, so its
                                    // value must be JSON array text.
                                    SafeJsonArray detailArray = SafeJsonArray.parse(company.getString("mxList"));
                                    List<PrintDetail> detailList = new ArrayList<>();
                                    detailList.addAll(parseDetailList(detailArray));
                                    list.add(new PrintItem(djxh, name, null, detailList));
                                }
                                // The group carries the request's djxh and sj, which are null when
                                // buildParams left them out.
                                PrintGroup group = new PrintGroup(params.get("djxh"), params.get("sj"), list);
                                msg.obj = group;
                                break;
                            }
                        }
                        msg.what = type;
                        zmFragment.handler.sendMessage(msg);
                    }
                });
        ((SignTaskListener) activityContext).startTaskWithProgress(task);
    }

    /**
     * With no djxh field, this loads the personal voucher list as type 1 and starts the company
     * lookup for the second page. With a djxh, it loads only that company's records as type 2.
     */
    public void loadWszPrintData(String sj, String djxh) {
        Map<String, String> params = buildParams(sj, djxh);

        if (this.djxh == null) {
            loadWszRecords("https://service.example/wbfw/dzswj/externalService/JSON/pzdy_grccswsz", params, 1);
            loadTaxData(2);
        } else {
            loadWszRecords("https://service.example/wbfw/dzswj/externalService/JSON/pzdy_qywsz", params, 2);
        }
    }

    /**
     * Type 1 sends a flat List of PrintVoucher. Type 2 sends a PrintGroup whose items hold djxh,
     * mc and sj, with their vouchers as children. Those children are what CompanyListAdapter later
     * hands to PrintWszAdapter.
     */
    public void loadWszRecords(final String url, final Map<String, String> params, final int type) {

        Log.i("完税证", url);
        Log.i("完税证", params.keySet().toString());
        CaSignedRequest task = new CaSignedRequest(null, url,
                params, application, activityContext,
                new JsonResponseListener(HttpRequest.DisplayMode.TOAST,
                        application, activityContext) {
                    @Override
                    public void onData(String data) throws JSONException {
                        SafeJsonArray array = SafeJsonArray.parse(data);
                        Log.i("完税证", url);
                        Log.i("完税证", params.keySet().toString());
                        Message msg = new Message();
                        switch (type) {
                            case 1:
                                List<PrintVoucher> vouchers = new ArrayList<>();
                                vouchers.addAll(parseVoucherList(array));

                                msg.obj = vouchers;
                                break;

                            case 2:
                                List<PrintItem> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    SafeJsonObject company = array.getSafeJsonObject(i);
                                    String djxh = company.getString("djxh");
                                    String name = company.getString("mc");
                                    String time = company.getString("sj");
                                    SafeJsonArray detailArray = SafeJsonArray.parse(company.getString("mxList"));

                                    List<PrintVoucher> detailList = new ArrayList<>();
                                    // Children are attached through setChildren after the loop,
                                    // because the constructor receives null for them.
                                    PrintItem item = new PrintItem(djxh, name, time, null);
                                    for (int j = 0; j < detailArray.length(); j++) {
                                        SafeJsonObject detail = detailArray.getSafeJsonObject(j);
                                        detailList.add(parseVoucher(detail));
                                    }
                                    item.setChildren(detailList);
                                    list.add(item);
                                }
                                PrintGroup group = new PrintGroup(params.get("djxh"), params.get("sj"), list);
                                msg.obj = group;
                                break;
                        }
                        msg.what = type;
                        wszFragment.handler.sendMessage(msg);
                    }
                });
        ((SignTaskListener) activityContext).startTaskWithProgress(task);
    }

    /**
     * xm and zjhm always come from app state, while sj and djxh are added only when they are
     * non-null. For example, buildParams(null, "A") gives the keys xm, zjhm and djxh, and a later
     * get("sj") returns null.
     */
    public Map<String, String> buildParams(String sj, String djxh) {
        Map<String, String> params = new HashMap<>();

        params.put("xm", application.getAppState().getRealName());
        params.put("zjhm", application.getAppState().getIdNumber());
        if (sj != null) {
            params.put("sj", sj);
        }
        if (djxh != null) {
            params.put("djxh", djxh);
        }
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_mytaxs_print_main);

        // A null djxh selects the unscoped view, and a missing tab extra gives 0, the first page.
        djxh = intent.getStringExtra("djxh");
        tabIndex = intent.getIntExtra("tab", 0);

        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        titleView.setText("票证打印");

        wszTab = (TextView) findViewById(R.id.print_wsz);
        zmTab = (TextView) findViewById(R.id.print_zm);
        zmTab.getWidth();
        filterView = (TextView) findViewById(R.id.print_filter);
        zmLine = (ImageView) findViewById(R.id.print_tab_line_zm);
        wszLine = (ImageView) findViewById(R.id.print_tab_line_wsz);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Both fragments must exist before any load runs, because every reply posts to their
        // handler fields. Their order in the list fixes the page indexes used by onPageSelected
        // and the tab clicks.
        zmFragment = new PrintZmFragment();
        wszFragment = new PrintWszFragment();

        fragments.add(zmFragment);
        fragments.add(wszFragment);

        pagerAdapter = new StartPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager = (ViewPager) findViewById(R.id.print_viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Each page selection reloads that page's data and restyles the tabs. A swipe and a tab
        // click both pass through here.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        loadZmData();
                        zmTab.setTextColor(activityContext.getResources().getColor(R.color.blue_background));
                        wszTab.setTextColor(activityContext.getResources().getColor(R.color.gray_weight));
                        zmLine.setVisibility(View.VISIBLE);
                        wszLine.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        loadWszData();
                        zmTab.setTextColor(activityContext.getResources().getColor(R.color.gray_weight));
                        wszTab.setTextColor(activityContext.getResources().getColor(R.color.blue_background));
                        zmLine.setVisibility(View.INVISIBLE);
                        wszLine.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        zmTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        wszTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // Page 0 is already current, so selecting it would not fire onPageSelected, and its data
        // is loaded directly. Any other tab value clicks the second tab, and that path loads its
        // data and styles the tabs through onPageSelected.
        if (tabIndex == 0) {
            loadZmData();
        } else {
            wszTab.callOnClick();
        }
    }
}
