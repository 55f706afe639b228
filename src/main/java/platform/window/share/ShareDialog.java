/*
 * Shows a bottom-anchored grid dialog of share targets for a given text and link, and sends the
 * share through the WeChat, QQ/QZone or Weibo SDKs depending on which cell is tapped. onCreate
 * builds the item list, inflates the layout and attaches GridAdapter, while a Handler-driven
 * watcher polls the window size every 500 ms to switch between 4 and 6 columns until the dialog is
 * dismissed. onItemClick maps a grid position back to shareItems, and dispatchShare routes by
 * package name to one share method. Inside a WebViewInfoActivity, position 5 instead sends a
 * signed favorite request. setHideExtras and setShowFavorite only take effect before the first
 * show, because the list is built in onCreate.
 */
package platform.window.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.util.LogUtil;
import com.sina.weibo.sdk.a.f;
import com.sina.weibo.sdk.a.h;
import com.sina.weibo.sdk.a.i;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.app.IApplication;
import platform.http.CaSignedRequest;
import platform.net.callback.JsonResponseListener;
import platform.http.HttpRequest.DisplayMode;
import platform.util.BitmapUtil;
import platform.util.DialogUtils;
import platform.util.ToastUtils;
import platform.window.SignTaskListener;
import platform.window.activity.WebViewInfoActivity;

/**
 * The dialog is its own grid click listener, so every tap arrives in onItemClick with only the
 * position; the adapter's getItem and getItemId are never used.
 */
public class ShareDialog extends Dialog implements android.widget.AdapterView.OnItemClickListener {
	
	private LinearLayout contentView;
    private GridView gridView;
    private GridAdapter adapter;
    /**
     * Screen density from the resources, filled in initViews and used by GridAdapter to turn 5 dp
     * into pixels for padding and margins.
     */
    private float density;

    /**
     * Ordered list of targets; grid positions index straight into it, so the order built in
     * initViews decides which target each cell triggers.
     */
    private List<ShareItem> shareItems;
    private String shareText = "";
    private IApplication app;
    private com.sina.weibo.sdk.share.a weiboApi;
    /**
     * Created when the dialog is constructed, so the orientation watcher runs on that thread's
     * looper, normally the UI thread, where touching the GridView is allowed.
     */
    private Handler handler = new Handler();

    /**
     * Last seen orientation (0 portrait, 1 landscape), seeded in onCreate so the watcher only
     * rebuilds the grid when the value actually changes.
     */
    private int orientation;
    private Runnable orientationWatcher = new Runnable() {
        @Override
        public void run() {
            int orientation_now = getOrientation();
            if (orientation_now != orientation) {
                if (orientation_now == 0) {
                    gridView.setNumColumns(4);
                } else {
                    gridView.setNumColumns(6);
                }
                orientation = orientation_now;
                ((GridAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
            // Reschedules itself, so polling continues every 500 ms until the dismiss listener
            // removes the callback.
            handler.postDelayed(this, 500);
        }
    };
    /**
     * 是否隐藏多余的图标
     */
    private boolean hideExtras = false;
	/**
	 * Optional id added to the favorite request only when non-null.
	 */
	private String extraId;
	private String msgId;
	/**
	 * Lets callers drop the favorite cell even inside a WebViewInfoActivity; read only while
	 * initViews builds the list.
	 */
	private boolean showFavorite = true;

	/**
	 * Only stores the inputs; no views or SDK objects exist until onCreate runs.
	 */
	public ShareDialog(Activity activity, String shareText, final String targetUrl, IApplication app, String msgId, String extraId) {
        super(activity, R.style.shareDialogTheme);
        this.shareText = shareText;
        this.activity = activity;
        this.app = app;
        this.msgId = msgId;
        this.extraId = extraId;
        this.targetUrl = targetUrl;
    }

    /**
     * One grid cell: the icon and label it shows, plus the activity and package names that
     * dispatchShare and shareWeChat switch on to choose the share path.
     */
    private class ShareItem {
        int iconRes;
        String packageName, activityName;
        String label;

        public ShareItem(String label, int iconRes, String activityName, String packageName) {
            this.label = label;
            this.iconRes = iconRes;
            this.activityName = activityName;
            this.packageName = packageName;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getPackageName2() {
            return packageName;
        }
    }

    /**
     * @param webpageUrl      网页地址
     * @param text            分享内容文字
     * @param shareTargetItem 分享目标
     */
    private void shareWeChat(final String webpageUrl, final String text, final ShareItem shareTargetItem) {
        // The session cell and the timeline cell share this method and are told apart only by
        // their activity name; any other activity name falls through the switch and sends nothing.
        IWXAPI wxApi = app.wxApi;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXWebpageObject webpage = new WXWebpageObject();//网页类型
        webpage.webpageUrl = webpageUrl;

        // The launcher logo is decoded at full size and scaled to a 150×150 copy for the
        // thumbnail, and the full-size bitmap is recycled right away because only the copy is
        // used.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        switch (shareTargetItem.getActivityName()) {
            case "com.tencent.mm.ui.tools.ShareImgUI":
                // 初始化一个 WXTextObject 对象
                WXTextObject textObj = new WXTextObject();
                textObj.text = text;
                WXMediaMessage msg = new WXMediaMessage();
                msg.title = text;
                msg.mediaObject = textObj;
                msg.mediaObject = webpage;
                msg.description = text;
                msg.thumbData = BitmapUtil.toByteArray(bmp);
                // Each request gets a transaction id such as "text1234" (type plus current
                // milliseconds) so replies can be told apart.
                req.transaction = uniqueTransaction("text");
                req.message = msg;
                // WXSceneSession sends to a chat, whereas the timeline branch below uses
                // WXSceneTimeline for the user's feed.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
                break;

            case "com.tencent.mm.ui.tools.ShareToTimeLineUI":// 分享 webpage
                final String title;
                final String description;
                if (shareText.contains("") || shareText.contains("")) {
                    title = shareText.substring(shareText.indexOf("'>") + 2, shareText.indexOf(""));
                    description = title;
                } else {
                    title = text;
                    description = shareText;//文字描述
                }
                WXMediaMessage msgd = new WXMediaMessage();
                msgd.title = title;
                msgd.description = description;
                msgd.mediaObject = webpage;

                msgd.thumbData = BitmapUtil.toByteArray(bmp);
                req.transaction = uniqueTransaction("webpage");
                req.message = msgd;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
                break;
        }
    }

    /**
     * 分享到微博
     */
    private void shareWeibo(final String shareText) {
        // The caller's text is the default title; the branch below may replace it with a slice of
        // the dialog's own shareText field, not of the parameter.
        String title = shareText;
        if (this.shareText.contains("") || this.shareText.contains("")) {
            title = this.shareText.substring(this.shareText.indexOf("'>") + 2, this.shareText.indexOf(""));
        }
        
        // 初始化微博的分享消息
        i weiboMessage = new i();
        // The three message parts come from the builder methods below, each of which decodes the
        // logo resource on its own call.
        weiboMessage.a = buildWeiboWebpage(title, targetUrl);
        weiboMessage.b = buildWeiboThumbnail();
        weiboMessage.c = buildWeiboImage(title, targetUrl);
        // 发送请求消息到微博，唤起微博分享界面
        weiboApi.a(weiboMessage, false);
    }

    /**
     * 构造微博图片
     */
    private h buildWeiboImage(final String shareText, String targetUrl) {
        // Fills the SDK object with the same text in several fields and the logo bitmap, and
        // points it at targetUrl.
        h o = new h();
        o.c = com.sina.weibo.sdk.d.h.a();
        o.d_3 = shareText;
        o.e = shareText;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        o.a(bitmap);
        o.a = targetUrl;
        o.g = shareText;
        return o;
    }

    //设置分享内容，生成一个webpage对象
    private f buildWeiboWebpage(final String shareText, String targetUrl) {
        // Carries the title text and targetUrl for the Weibo message.
        final f object = new f();
        object.g = shareText;
        object.d_3 = shareText;
        object.a = targetUrl;
        return object;
    }

    //设置缩略图
    private com.sina.weibo.sdk.a.b buildWeiboThumbnail() {
        // The thumbnail is the app logo, decoded fresh on each share.
        com.sina.weibo.sdk.a.b thumbnail = new com.sina.weibo.sdk.a.b();
        thumbnail.b(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
        return thumbnail;
    }

    /**
     * 分享到QQ空间
     */
    private void shareQZone(final String shareText) {
        String title = shareText;
        if (this.shareText.contains("") || this.shareText.contains("")) {
            title = this.shareText.substring(this.shareText.indexOf("'>") + 2, this.shareText.indexOf(""));
        }
        activity.getApplicationContext().getPackageName();
        Bundle params = new Bundle();
        // Both QQ paths send req_type 1 with the title reused as the summary; this QZone variant
        // also adds an imageUrl list, which is left empty, so no images are attached.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", title);
        params.putString("targetUrl", targetUrl);
        LogUtil.log(targetUrl);

        ArrayList<String> imageUrls = new ArrayList<String>();
        params.putStringArrayList("imageUrl", imageUrls);
        // Results arrive on qzoneListener, which only logs them.
        app.tencentAuth.b(activity, params, qzoneListener);

    }

    /**
     * Only logs the result of a QZone share; the dialog stays open whatever the outcome.
     */
    private com.tencent.tauth.b qzoneListener = new com.tencent.tauth.b() {
        @Override
        public void onComplete(Object response) {
            LogUtil.log("qzone share   onComplete....." + response.toString());
        }

        @Override
        public void onError(com.tencent.tauth.d e) {
            LogUtil.log("qzone share   onError....." + e.b);
        }

        @Override
        public void onCancel() {
            LogUtil.log("qzone share   onCancel.....");
        }
    };

    /**
     * 分享到QQ
     */
    private void shareQQ(final String shareText) {
        String title = shareText;
        if (this.shareText.contains("") || this.shareText.contains("")) {
            title = this.shareText.substring(this.shareText.indexOf("'>") + 2, this.shareText.indexOf(""));
        }
        // The app's own package name is sent as appName alongside the title, summary and link.
        String appName = activity.getApplicationContext().getPackageName();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", title);
        params.putString("targetUrl", targetUrl);
        LogUtil.log(targetUrl);
        params.putString("appName", appName);
        app.tencentAuth.a(activity, params, qqListener);
    }

    /**
     * Only logs the result of a QQ share.
     */
    private com.tencent.tauth.b qqListener = new com.tencent.tauth.b() {
        @Override
        public void onComplete(Object response) {
            LogUtil.log("qzone share   onComplete....." + response.toString());
        }

        @Override
        public void onError(com.tencent.tauth.d e) {
            LogUtil.log("qzone share   onError....." + e.b);
        }

        @Override
        public void onCancel() {
            LogUtil.log("qq share   onCancel.....");
        }
    };

    /**
     * Builds request ids from the clock, so two calls in the same millisecond with the same type
     * give the same string; a null type yields the bare millisecond count.
     */
    private String uniqueTransaction(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    /**
     * Host activity used for resources, SDK calls and the favorite flow; its type also decides
     * whether the favorite cell exists.
     */
    Activity activity;
	private String targetUrl;

    /**
     * Must run before setContentView in onCreate because it creates contentView and gridView. The
     * WeChat session cell is always first. With extras shown, the order is WeChat, timeline, QQ,
     * QZone and Weibo, then the optional favorite cell at index 5, which is the position
     * onItemClick checks.
     */
    void initViews() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        density = activity.getResources().getDisplayMetrics().density;
        shareItems = new ArrayList<ShareItem>();
        shareItems.add(new ShareItem("", R.drawable.share_wx, "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm"));
        if (!hideExtras) {
            shareItems.add(new ShareItem("", R.drawable.share_pyq, "com.tencent.mm.ui.tools.ShareToTimeLineUI", "com.tencent.mm"));
            shareItems.add(new ShareItem("", R.drawable.share_q, "com.qzone.ui.operation.QZonePublishMoodActivity", "com.tencent.mobileqq"));
            shareItems.add(new ShareItem("", R.drawable.share_qqzone, "com.qzone.ui.operation.QZonePublishMoodActivity", "com.qzone"));
            shareItems.add(new ShareItem("", R.drawable.share_xl, "com.sina.weibo.EditActivity", "com.sina.weibo"));
            // The favorite cell is added only inside a WebViewInfoActivity with showFavorite on,
            // and its icon depends on that activity's current favorite value.
            if (activity instanceof WebViewInfoActivity && showFavorite) {
                String text = "";
                int img = R.drawable.share_sc_h;
                if ((((WebViewInfoActivity) activity).favorite).equals("")) {
                    text = "";
                    img = R.drawable.share_sc;
                }
                // Empty activity and package names mean that, if this cell ever reached
                // dispatchShare, it would take the default branch and show a toast.
                shareItems.add(new ShareItem(text, img, "", ""));
            }
        }

        contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.android_share_layout, null);

        gridView = ((GridView) contentView.findViewById(R.id.android_share_grid));

    }

    public void setShowFavorite(boolean b) {
        this.showFavorite = b;
    }

    /**
     * @return 0 竖屏, 1 横屏
     */
    public int getOrientation() {
        // Compares the current display size, so 1080×1920 gives 0 (portrait) and 1920×1080 gives
        // 1. A square screen counts as portrait.
        Point size = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        return size.x <= size.y ? 0 : 1;
    }

    public void setHideExtras(boolean hideExtras) {
        this.hideExtras = hideExtras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
        this.setContentView(contentView);

        // Anchors the dialog window to the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);

        // Four columns in portrait and six in landscape, matching the watcher, which takes over
        // from here.
        if (getOrientation() == 0) {
            this.orientation = 0;
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(6);
            this.orientation = 1;
        }

        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // The first check waits 1 s; after that the watcher repeats every 500 ms.
        handler.postDelayed(orientationWatcher, 1000);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the polling loop on dismiss, so it no longer runs or touches the grid once
                // the dialog has closed.
                handler.removeCallbacks(orientationWatcher);
            }
        });

        // The Weibo share object is built here, so shareWeibo depends on onCreate having run
        // first.
        weiboApi = new com.sina.weibo.sdk.share.a(activity);
        weiboApi.a();
        weiboApi.a(0xff33b5e5);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Index 5 is the favorite cell only when extras are shown and the favorite cell was added.
        // If hideExtras is set, the list has a single item, so this branch is never reached.
        if (activity instanceof WebViewInfoActivity && position == 5) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("msgId", msgId);
            if (extraId != null) {
                params.put("", extraId);
            }
            // The favorite request carries msgId, the optional extraId and the app channel as
            // serialnumber.
            params.put("serialnumber", app.getAppChannel());
            toggleFavorite("", params);
        } else {
            // Every other position indexes shareItems directly, and shareText is passed as both
            // text and message.
            ShareItem shareTargetItem = shareItems.get(position);
            dispatchShare(activity, shareText, shareText, targetUrl, shareTargetItem);
        }
    }

    private void dispatchShare(final Context context, final String
            shareText, final String message, final String targetUrl, final ShareItem shareTargetItem) {
        // Routes by package name rather than activity name because the QQ and QZone cells share
        // one activity name but have different packages.
        switch (shareTargetItem.getPackageName2()) {
            case "com.tencent.mm":// 微信
                // 分享到微信
                shareWeChat(targetUrl, shareText, shareTargetItem);
                break;
            case "com.tencent.mobileqq":// QQ
                // 分享到 QQ
                shareQQ(shareText);
                break;
            case "com.qzone":// 空间
                // 分享到 QQ空间
                shareQZone(shareText);
                break;
            case "com.sina.weibo":// 微博
                // 分享到微博
                shareWeibo(shareText);
                break;
            default:
                // Reached for any cell whose package matches no case, and shows a long toast.
                ToastUtils.makeText(context, "功能正在建设中，敬请期待！", 1).show();
                break;
        }
    }

    private void toggleFavorite(String action, Map<String, String> params) {
        // Guards the casts below; outside a WebViewInfoActivity a favorite tap does nothing.
        if (!(activity instanceof WebViewInfoActivity))
            return;
        WebViewInfoActivity wInfoActivity = (WebViewInfoActivity) activity;
        // The progress indicator is shown before the request is created and then handed to
        // startTaskWithProgress, so the activity must also implement SignTaskListener or the final
        // cast fails.
        wInfoActivity.showProgress();
        Log.i("", action);
        Log.i("", params.toString());
        CaSignedRequest request = new CaSignedRequest(
                DisplayMode.TOAST, action, params, app, activity,
                new JsonResponseListener(DisplayMode.TOAST, app, activity) {
                    @Override
                    public void onData(final String data) {
                        Log.i("", action);
                        Log.i("", params.toString());
                        // On success, the activity's current favorite value chooses the toast and
                        // the new value, so the same tap toggles between the two states.
                        if ("".equals(((WebViewInfoActivity) ShareDialog.this.activity).favorite)) {
                            ToastUtils.showShort(ShareDialog.this.activity, "取消收藏成功");
                            ((WebViewInfoActivity) ShareDialog.this.activity).favorite = "";
                        } else {
                            ToastUtils.showShort(ShareDialog.this.activity, "");
                            ((WebViewInfoActivity) ShareDialog.this.activity).favorite = "";
                        }
                        ((WebViewInfoActivity) ShareDialog.this.activity).setResult(Activity.RESULT_OK);
                        // Cancelling also fires the dismiss listener, which stops the orientation
                        // watcher.
                        ShareDialog.this.cancel();
                    }
                }
        );
        ((SignTaskListener) activity).startTaskWithProgress(request);
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show because onCreate must have run and the window must hold its
        // content before its width is adjusted.
        DialogUtils.fitDialogWidth(this);
    }

    /**
     * Builds each cell in code instead of from a layout. The icon and label fields are scratch
     * references that getView re-reads from the recycled view on every call.
     */
    private final class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shareItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private TextView label;
        private ImageView icon;


        private View createItemView() {
            LinearLayout linearLayout = new LinearLayout(getContext());

            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // 5 dp of padding, for example 10 px at density 2.0; the cast truncates fractions.
            int padding = (int) (5 * density);
            linearLayout.setPadding(padding, padding, padding, padding);
            // CENTER_HORIZONTAL and CENTER_VERTICAL are separate bits, so adding them equals
            // OR-ing them, which centres the content both ways.
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);

            icon = new ImageView(getContext());
            // The icon is added first and the label second; getView relies on this child order
            // with getChildAt(0) and getChildAt(1).
            linearLayout.addView(icon);

            icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            label = new TextView(getContext());
            linearLayout.addView(label);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = (int) (5 * density);
            label.setLayoutParams(textParams);
            label.setTextColor(Color.parseColor(""));
            // The single-argument setTextSize takes scaled pixels, so 12 follows the user's font
            // scale.
            label.setTextSize(12);

            return linearLayout;

        }


        public GridAdapter() {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are; each call only resets the background, icon
            // and label from the item at this position.
            if (convertView == null) {
                convertView = createItemView();
            }
            icon = (ImageView) ((ViewGroup) convertView).getChildAt(0);
            label = (TextView) ((ViewGroup) convertView).getChildAt(1);
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));

            ShareItem shareItem = shareItems.get(position);
            icon.setImageResource(shareItem.getIconRes());
            label.setText(shareItem.label);
            return convertView;
        }
    }
}
