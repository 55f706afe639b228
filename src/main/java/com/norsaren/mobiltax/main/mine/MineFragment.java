/*
 * A profile screen fragment that shows the user's name and masked ID number and sends taps on its
 * rows to other activities, often through a login screen when no serial number is stored. It also
 * shows an unread-message badge that a broadcast receiver updates. The receiver is registered each
 * time the view is created and unregistered when it is destroyed. Posting a message with what
 * equal to 1 to updateHandler refreshes the name and ID views from the app state, so it must only
 * arrive after onCreateView has bound them.
 */
package com.norsaren.mobiltax.main.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.LoginOrRegisterActivity;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.xiaoxi.MainSideMenuMessageActivity;
import com.norsaren.mobiltax.main.mine.certification.MainCertificationStep1;
import com.norsaren.mobiltax.main.mine.certification.MainCertificationStep2;
import com.norsaren.mobiltax.main.mine.fkjy.MainFanKJYActivity;
import com.norsaren.mobiltax.main.mine.gerzlws.MainGerzlwsActivity;
import com.norsaren.mobiltax.main.mine.jiaoyi.MainMyOrderActivity;
import com.norsaren.mobiltax.main.mine.push.MainPushActivity;
import com.norsaren.mobiltax.util.ActivityStack;

import platform.app.IApplication;
import platform.util.DialogUtils;
import platform.window.activity.WebViewInfoActivity;
import platform.window.share.ShareDialog;

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity cached in onCreate; several click paths cast it to MainActivity, so the
     * fragment expects to live inside that activity.
     */
    Activity activity;
    /**
     * Application cast to IApplication in onCreate; every login check and profile value is read
     * from its app state.
     */
    IApplication app;
    TextView nameText;
    TextView idNumberText;
    TextView statusBarText;
    TextView titleText;

    /**
     * Badge text and its container, changed only by MessageCountReceiver.
     */
    TextView messageCountText;
    ViewGroup messageCountLayout;

    ViewGroup nameLayout;
    ViewGroup certificationLayout;
    ViewGroup pushLayout;
    ViewGroup aboutLayout;
    ViewGroup suggestLayout;
    ViewGroup certificationLayoutCopy;
    View myOrderLayout;

    ImageView messageIcon;
    ImageView certifiedImage;


    /**
     * The no-arg Handler constructor ties it to the Looper of the thread that creates the
     * fragment, so profile updates run on that thread.
     */
    public Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; any other message is ignored.
            switch (msg.what) {
                case 1:
                    // Without a serial number nothing is refreshed, so a logged-out user keeps
                    // whatever the layout already shows.
                    if (app != null && app.getAppState() != null && app.getAppState().getSerialNumber() != null) {
                        // The user name is shown first and is overwritten by the real name when
                        // the state is logged in.
                        nameText.setText(app.getAppState().getUserName());
                        if (app.getAppState().isLoggedIn()) {
                            if (app.getAppState().getRealName() != null && !("").equals(app.getAppState().getRealName())) {
                                nameText.setText(app.getAppState().getRealName());
                            } else {
                                nameText.setText(app.getAppState().getRealName());

                            }
                            certifiedImage.setVisibility(View.VISIBLE);

                            idNumberText.setVisibility(View.VISIBLE);
                            // Mask the ID card number, keeping only its first 3 and last 4 characters
                            String newsfzh = app.getAppState().getIdNumber();
                            // IDs of 7 characters or fewer are shown unmasked; a 10-character
                            // value "ABCDEFGHIJ" becomes "ABC********GHIJ", always with eight
                            // asterisks however many characters are hidden.
                            if (newsfzh.length() > 7) {
                                newsfzh = new StringBuffer().append(newsfzh.substring(0, 3)).append("********").append(newsfzh.substring(newsfzh.length() - 4, newsfzh.length())).toString();
                            }
                            idNumberText.setText("" + newsfzh);

                        }
                    }

                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so app and activity are set by the time views are
        // bound and the receiver is registered.
        app = (IApplication) getActivity().getApplication();
        activity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment manager attaches the returned view to the
        // container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, null);
        titleText = (TextView) view.findViewById(R.id.layout_title_txt_title_main);
        titleText.setText("");
        statusBarText = (TextView) view.findViewById(R.id.layout_title_statusbar_main);
        DialogUtils.setStatusBarOffsetLayout(activity, statusBarText);

        view.findViewById(R.id.setting_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog dialog = new ShareDialog(activity, "", "", app,
                        null, null);
                dialog.show();
            }
        });

        messageCountText = (TextView) view.findViewById(R.id.title_xiaoxi_count_main);
        messageIcon = (ImageView) view.findViewById(R.id.title_img_xiaoxi_main);
        messageIcon.setOnClickListener(this);
        // bindViews must run before registerMessageReceiver so that messageCountLayout exists when
        // the first broadcast arrives.
        bindViews(view);
        registerMessageReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration done in onCreateView. Each view creation registers a new
        // receiver, so each destruction must remove it, or the old receiver keeps writing to views
        // of a discarded layout.
        activity.unregisterReceiver(receiver);
    }

    private void registerMessageReceiver() {
        // Replaces the field each time, which is the instance onDestroyView later unregisters.
        receiver = new MessageCountReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach the badge.
        filter.addAction("com.norsaren.mobiltax.service");
        activity.registerReceiver(receiver, filter);

    }

    private void bindViews(View view) {
        nameText = (TextView) view.findViewById(R.id.mine_name_text);
        idNumberText = (TextView) view.findViewById(R.id.mine_certificaton_sfz_img);
        certifiedImage = (ImageView) view.findViewById(R.id.mine_certificaton_yes_img);
        messageCountLayout = (ViewGroup) view.findViewById(R.id.title_xiaoxi_count_main_rlayout);
        nameLayout = (ViewGroup) view.findViewById(R.id.mine_name);
        nameLayout.setOnClickListener(this);
        certificationLayout = (ViewGroup) view.findViewById(R.id.mine_certification_layout);
        certificationLayout.setOnClickListener(this);
        pushLayout = (ViewGroup) view.findViewById(R.id.mine_push_layout);
        pushLayout.setOnClickListener(this);
        aboutLayout = (ViewGroup) view.findViewById(R.id.mine_about_layout);
        aboutLayout.setOnClickListener(this);
        suggestLayout = (ViewGroup) view.findViewById(R.id.mine_suggest_layout);
        suggestLayout.setOnClickListener(this);
        certificationLayoutCopy = (ViewGroup) view.findViewById(R.id.mine_certification_layout);
        certificationLayoutCopy.setOnClickListener(this);
        myOrderLayout = view.findViewById(R.id.mine_my_jiaoyi_layout);
        myOrderLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Click dispatch is by view id; certificationLayout and certificationLayoutCopy are bound
        // to the same id, so both land in the same case.
        switch (v.getId()) {

            case R.id.title_img_xiaoxi_main:
                //通知
                Intent noticeIntent = new Intent(activity, MainSideMenuMessageActivity.class);
                startActivity(noticeIntent);
                break;
            case R.id.mine_name:
                // A null serial number counts as logged out. The login screen is started with a
                // flag telling it which row sent the user, request code3, and a vertical slide
                // animation on the host.
                if (app.getAppState().getSerialNumber() == null) {
                    Intent intentName = new Intent(activity, LoginOrRegisterActivity.class);
                    intentName.putExtra("fromLogin", true);
                    ActivityStack.getInstance().startActivityForResultSingle(getActivity(), intentName, AppConfig.code3);
                    ((MainActivity) activity).overridePendingTransition(R.anim.activity_up_to_down, R.anim.activity_down_to_up);
                } else {
                    if (app.getAppState().getSerialNumber() != null) {
                        Intent intentName = new Intent(activity, MainGerzlwsActivity.class);
                        startActivity(intentName);
                    }
                }
                break;
            case R.id.mine_certification_layout:
                if (app.getAppState().getSerialNumber() == null) {
                    Intent intentCertification = new Intent(activity, LoginOrRegisterActivity.class);
                    intentCertification.putExtra("fromCertification", true);
                    ActivityStack.getInstance().startActivityForResultSingle(getActivity(), intentCertification, AppConfig.code3);
                    ((MainActivity) activity).overridePendingTransition(R.anim.activity_up_to_down, R.anim.activity_down_to_up);
                } else {
                    // isLoggedIn chooses the certification step: false opens step 1 with code3,
                    // true opens step 2 with code15. Both are started on MainActivity, so the
                    // results go to it and not to this fragment.
                    if (!app.getAppState().isLoggedIn()) {
                        Intent intentCertification = new Intent(activity, MainCertificationStep1.class);
                        ((MainActivity) activity).startActivityForResult(intentCertification, AppConfig.code3);
                    } else {
                        Intent intentCertification = new Intent(activity, MainCertificationStep2.class);
                        ((MainActivity) activity).startActivityForResult(intentCertification, AppConfig.code15);
                    }
                }
                break;
            case R.id.mine_push_layout:
                Intent intentPush = new Intent(activity, MainPushActivity.class);
                ((MainActivity) activity).startActivityForResult(intentPush, AppConfig.code7);
                break;
            case R.id.mine_about_layout:
                Intent aboutIntent = new Intent(activity, WebViewInfoActivity.class);
                // The about page is opened in the shared web view activity with empty url and
                // title extras.
                aboutIntent.putExtra("url", "");
                aboutIntent.putExtra("title", "");
                startActivity(aboutIntent);
                break;
            case R.id.mine_suggest_layout:
                Intent aboutIntent2 = new Intent(activity, MainFanKJYActivity.class);
                startActivity(aboutIntent2);
                break;
            case R.id.mine_my_jiaoyi_layout:
                // 我的交易
                Intent orderIntent = new Intent(activity, MainMyOrderActivity.class);
                // Unlike the other rows, the order list is launched through
                // app.startActivityForLogin with code3 rather than by starting the activity
                // directly.
                app.startActivityForLogin(getActivity(), orderIntent, AppConfig.code3);
                break;

            default:
                break;
        }

    }

    /**
     * Set in registerMessageReceiver and read in onDestroyView to unregister it.
     */
    public MessageCountReceiver receiver;

    /**
     * A non-static inner class, so it can write straight to the fragment's badge views.
     */
    public class MessageCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The count arrives as a string extra. Exactly "0" hides the badge with INVISIBLE,
            // which keeps its layout space, and any other string is shown as sent; for example "5"
            // makes the badge visible with the text 5.
            String count = intent.getStringExtra("count");
            if (count.equals("0")) {
                messageCountLayout.setVisibility(View.INVISIBLE);
                messageCountText.setText("");
            } else {
                messageCountLayout.setVisibility(View.VISIBLE);
                messageCountText.setText(count);
            }
        }

    }

}
