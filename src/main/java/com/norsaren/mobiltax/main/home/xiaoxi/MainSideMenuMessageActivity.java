/*
 * Hosts a two-page ViewPager, with push messages on page 0 in MessageFragment and favourites on
 * page 1 in FavoriteFragment, plus two tab labels and a sliding indicator line half the screen
 * wide. Both loads go through requestMessages. loadPushMessages and loadFavoriteMessages build the
 * parameters, the response array is turned into RefreshItem objects, and the "xxdl" parameter
 * decides which fragment's handler receives them as a what-1 message. Page selection, tab clicks
 * and OK results from the message detail screen (code8 for push, code9 for favourites) all trigger
 * reloads. Paging state lives in the static IRefreshView.pageIndex, which this activity and
 * MessageFragment both read and reset.
 */
package com.norsaren.mobiltax.main.home.xiaoxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.IApplication;
import platform.component.listrefresh.IRefreshView;
import platform.component.listrefresh.RefreshItem;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import com.norsaren.mobiltax.start.StartPagerAdapter;
import platform.window.BaseFragmentActivity;
import platform.window.SignTaskListener;

public class MainSideMenuMessageActivity extends BaseFragmentActivity {
    Context context;
    private FavoriteFragment favoriteFragment;
    private MessageFragment msgFragment;
    TextView favoriteTab;
    TextView msgTab;
    IApplication application;
    private TextView titleView;
    private Button backButton;
    String title = "消息中心";
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private StartPagerAdapter pagerAdapter;
    private ImageView indicatorLine;//指示器的横线(即动画部分)
    private float targetX, lastX;//指示器X轴移动的目标值和最后值  lastX:当前页面卡片的左边缘坐标，targetX:要去的页面卡片的左边缘坐标

    private int screenWidth;//屏幕宽度

    /**
     * Cleared before every request; each response collects its items in a list of its own. The fragments copy its items
     * into their own lists, so clearing it does not empty what they display.
     */
    List<RefreshItem> messages;


    /**
     * 请求推送或收藏消息列表，参数：URL和请求参数Map
     */
    private void requestMessages(String url, final Map<String, String> params) {
        showProgress();
        messages.clear();
        Log.i("我的收藏", url);
        Log.i("我的收藏", params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url, params, application, context, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, application, context) {
            @Override
            public void onData(String data) throws JSONException {
                SafeJsonArray jobj = SafeJsonArray.parse(data);
                // This local list shadows the field. Each response gets a fresh list that is
                // handed whole to one fragment's handler, and the fragment copies its items out.
                List<RefreshItem> messages = new ArrayList<>();
                Log.i("我的收藏", url);
                Log.i("我的收藏", params.toString());
                for (int i = 0; i < jobj.length(); i++) {
                    SafeJsonObject json = jobj.getSafeJsonObject(i);
                    String msgId = json.getString("id");
                    // The local names do not follow the JSON keys. The server's "id" becomes
                    // msgId, "msgId" becomes msgType, "lx" becomes id and "createDate" becomes
                    // content. The fragments read them back through RefreshItem's getters in that
                    // constructor order.
                    String content = json.getString("createDate");
                    String title = json.getString("title");
                    String hasRead = json.getString("sfyd");
                    String msgType = json.getString("msgId");
                    String id = json.getString("lx");
                    RefreshItem mi = new RefreshItem(id, msgType, msgId, content, title, hasRead);
                    // The remark is set only when "imagePath" is present, so items without it keep
                    // RefreshItem's own default.
                    if(json.has("imagePath")) {
                        mi.setRemark(json.getString("imagePath"));
                    }
                    messages.add(mi);
                }
                // Routing uses the request's own params: only "ts" goes to the push tab and any
                // other value goes to favourites. The map must contain "xxdl" for this equals
                // call, and both load methods put it.
                if (params.get("xxdl").equals("ts")) {
                    updateMsgFragment(messages);
                } else {
                    updateFavoriteFragment(messages);
                }
            }
        });
        ((SignTaskListener) context).startTaskWithProgress(request);
    }

    /**
     * A what value of 1 is the only code either fragment's handler acts on, and obj must be a List
     * of RefreshItem, which both handlers cast it to.
     */
    private void updateMsgFragment(List list) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = list;
         msgFragment.handler.sendMessage(msg);
    }

    private void updateFavoriteFragment(List list) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = list;
        favoriteFragment.handler.sendMessage(msg);

    }

    /**
     * Push messages are paged. The index is the static pageIndex, which the caller sets
     * beforehand: 1 for a fresh list, or advanced by pageSize for load-more. MessageFragment
     * appends each response to what it already shows.
     */
    public void loadPushMessages() {
        Map<String, String> param = new HashMap<>();
        param.put("xxdl", "ts");
        // pageIndex is a starting row, not a page number. With a pageSize of 10, successive
        // load-more requests send 1, 11 and then 21.
        param.put("index", "" + IRefreshView.pageIndex);
        param.put("count", "" + IRefreshView.pageSize);
        param.put("serialnumber", application.getAppChannel());
        requestMessages("https://service.example/wbfw/dzswj/externalService/JSONNOLOGIN/tssc_search", param);
    }

    /**
     * pageIndex is not used here, and FavoriteFragment replaces its list with each response, so
     * only the first pageSize favourites are shown.
     */
    public void loadFavoriteMessages() {
        Map<String, String> param = new HashMap<>();
        param.put("serialnumber", application.getAppChannel());
        param.put("xxdl", "sc");
        // the favourites have no load-more: always from row 1
        param.put("index", "1");
        param.put("count", "" + IRefreshView.pageSize);
        requestMessages("https://service.example/wbfw/dzswj/externalService/JSONNOLOGIN/tssc_search", param);
    }

    /**
     * 从消息详情返回后刷新对应列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK leaves both lists as they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AppConfig.code9) {
                loadFavoriteMessages();
            }
            // The push list is emptied and paging reset to row 1 before reloading, because
            // MessageFragment appends responses; without the clear, rows would repeat. The null
            // check covers a fragment whose onCreateView has not run yet.
            if (requestCode == AppConfig.code8) {
                if (msgFragment.messages != null) {
                    msgFragment.messages.clear();
                }
                IRefreshView.pageIndex = 1;
                loadPushMessages();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.sidemenumessage);
        messages = new ArrayList<>();
        context = this;
        // pageIndex is static and outlives this activity, so it is reset here in case an earlier
        // visit left it advanced by load-more.
        IRefreshView.pageIndex = 1;
        application = (IApplication) getApplication();

        titleView = (TextView) findViewById(R.id.layout_title_txt_title);
        backButton = (Button) findViewById(R.id.layout_title_btn_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(title);

        //获取屏幕的宽度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        indicatorLine = (ImageView) findViewById(R.id.tab_menu_red_line);
        ViewGroup.LayoutParams cursor_Params = indicatorLine.getLayoutParams();
        // With two tabs the line takes half the width. On a 1080-pixel screen it is 540 wide and
        // slides between an offset of 0 and 540.
        cursor_Params.width = screenWidth * 1 / 2;// 初始化滑动条宽度
        indicatorLine.setLayoutParams(cursor_Params);

        favoriteTab = (TextView) findViewById(R.id.sidemenu_tab_favorite);
        msgTab = (TextView) findViewById(R.id.sidemenu_tab_msg);

        // The fragments' lists and views exist only after their onCreateView runs. MessageFragment
        // starts the first push load itself from there, not this activity.
        msgFragment = new MessageFragment();
        favoriteFragment = new FavoriteFragment();

        //将多个Fragment添加到Fragments中，然后通过适配器把Fragments和ViewPager关联在一起
        fragments = new ArrayList<Fragment>();
        fragments.add(msgFragment);
        fragments.add(favoriteFragment);
        pagerAdapter = new StartPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = (ViewPager) findViewById(R.id.tz_viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0: {//用户选中了消息页面
                        // lastX takes the previous target, so the line animates from where it last
                        // stopped to the newly selected tab's left edge.
                        lastX = targetX;
                        targetX = 0;
                        msgTab.setTextColor(context.getResources().getColor(R.color.blue_background));
                        favoriteTab.setTextColor(context.getResources().getColor(R.color.gray_weight));
                        // This clears and resets paging for the same reason as the code8 result:
                        // the push handler appends, so without it rows from the earlier load would
                        // remain.
                        if (msgFragment.messages != null) {
                            msgFragment.messages.clear();
                        }
                        IRefreshView.pageIndex = 1;
                        loadPushMessages();
                        break;
                    }
                    case 1: {//用户选中了收藏页面
                        lastX = targetX;
                        // The line's laid-out position stays at the left edge, so targetX is an
                        // offset from there: 0 for the first tab and half the screen for the
                        // second.
                        targetX = screenWidth * 1 / 2;
                        msgTab.setTextColor(context.getResources().getColor(R.color.gray_weight));
                        favoriteTab.setTextColor(context.getResources().getColor(R.color.blue_background));
                        loadFavoriteMessages();
                        break;
                    }
                    default:
                        break;
                }
                //滑动线
                Animation animation = new TranslateAnimation(lastX, targetX, 0, 0);
                // fillAfter keeps the line drawn at targetX after the animation. The next
                // animation starts from lastX, which equals that end point.
                animation.setFillAfter(true);/*  True:图片停在动画结束位置*/
                animation.setDuration(1000);
                indicatorLine.setAnimation(animation);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        msgTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is not done here. Changing the page fires onPageSelected, which performs
                // the reload and moves the indicator.
                viewPager.setCurrentItem(0);
            }
        });


        favoriteTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }


}
