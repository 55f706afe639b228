package com.norsaren.mobiltax.main.todo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.DbxxBean;
import com.norsaren.mobiltax.main.home.xiaoxi.MainSideMenuMessageActivity;
import com.norsaren.mobiltax.util.CommonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.e.c;

import java.util.ArrayList;
import java.util.List;

import platform.app.IApplication;
import platform.util.DialogUtils;

public class TodoFragment extends Fragment {

    Context context;
    IApplication application;
    ListView listView;
    SmartRefreshLayout refreshLayout;
    TodoAdapter adapter;
    List<DbxxBean> dataList;
    TextView titleView;
    TextView statusBarView;
    TextView countView;
    ImageView xiaoxiIcon;
    public CountReceiver countReceiver;
    ViewGroup countLayout;

    private View progressLayout;
    private View noDataView;

    /**
     * Set true only at the end of onCreateView, once every view field is found, and cleared in
     * onDetach. While it is false, list messages are dropped and progress calls change nothing on
     * screen.
     */
    boolean viewReady = false;

    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what 1, carrying a List<DbxxBean> in obj, is handled; other values are ignored.
            switch (msg.what) {

                case 1:
                    if (viewReady) {
                        // The list is refilled in place because the adapter holds a reference to
                        // this same dataList object; assigning a new list would leave the adapter
                        // showing stale data.
                        dataList.clear();
                        dataList.addAll((List<DbxxBean>) msg.obj);
                        if (dataList.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            refreshLayout.setVisibility(View.VISIBLE);
                        } else {
                            // An empty result shows the no-data view but leaves the refresh
                            // layout's visibility as it was.
                            noDataView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
            }

        }
    };

    /**
     * Adapter over the fragment's dataList. Every item must be a DbxxBean, since getView casts
     * each one.
     */
    class TodoAdapter extends BaseAdapter {

        private Context context;
        private List items;

        class ViewHolder {
            ImageView iconView;
            TextView titleView;
            Drawable defaultIcon;
        }

        public TodoAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids do not stay stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final DbxxBean item = (DbxxBean) getItem(position);

            ViewHolder viewHolder = null;
            // Rows are recycled. A new row is inflated with its views cached in a ViewHolder tag;
            // otherwise the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.daiban_item, null);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.daiban_title_item_img);
                // The inflated image is captured once per row so that recycled rows can fall back
                // to it.
                viewHolder.defaultIcon = viewHolder.iconView.getDrawable();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.daiban_title_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The icon is picked by permission id. Ids not listed here show the icon the row
            // had at inflation.
            int drawableRes = 0;
            if (item.getPermissionid().equals("app.nsr.sxbl.yjjs")) {
                drawableRes = R.drawable.home_footmark_sb;
            } else if (item.getPermissionid().equals("app.nsr.sxbl.qjsfhj")) {
                drawableRes = R.drawable.home_footmark_gs;
            } else if (item.getPermissionid().equals("app.nsr.sxbl.sbfjn")) {
                drawableRes = R.drawable.home_footmark_shebao;
            } else if (item.getPermissionid().equals("app.nsr.sscx.ysbcx")) {
                drawableRes = R.drawable.cyc_shebao;
            }

            // The default is set explicitly because a recycled row may still show a mapped icon
            // from an earlier item.
            if (drawableRes != 0) {
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(drawableRes));
            } else {
                viewHolder.iconView.setImageDrawable(viewHolder.defaultIcon);
            }

            viewHolder.titleView.setText(item.getBt());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DbxxBean bean = item;
                    String pid = bean.getPermissionid();
                    String djxh = bean.getDjxh();


                    // The target screen is looked up by permission id in
                    // AppConfig.sxblActivityMap. It is started through MainActivity with request
                    // code AppConfig.code2, so the result returns to the activity rather than to
                    // this fragment.
                    Class activityClass = AppConfig.sxblActivityMap.get(pid);

                    Intent intent = new Intent(context, activityClass);
                    intent.putExtra("djxh", djxh);
                    intent.putExtra("nsrmc", bean.getNsrmc());
                    intent.putExtra("nsrsbh", bean.getNsrsbh());
                    intent.putExtra("cxlx", bean.getCxlx());
                    intent.putExtra("isYhdjkpz", bean.getIsYhdjkpz());
                    intent.putExtra("rylxDm", bean.getRyzw());
                    intent.putExtra("ztlx", bean.getYhZtlx());

                    ((MainActivity) context).startActivityForResult(intent,com.norsaren.mobiltax.AppConfig.code2);
                }
            });
            return convertView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and application are cached here for later use by the listeners and the receiver.
        View daibanParentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_daiban_new, null);
        application = (IApplication) getActivity().getApplication();
        context = getActivity();

        titleView = (TextView) daibanParentView.findViewById(R.id.layout_title_txt_title_main);
        titleView.setText("待办");

        // Created before the adapter, which shares this exact list instance.
        dataList = new ArrayList<DbxxBean>();

        statusBarView = (TextView) daibanParentView.findViewById(R.id.layout_title_statusbar_main);
        DialogUtils.setStatusBarOffsetLayout(context, statusBarView);

        refreshLayout = (SmartRefreshLayout) daibanParentView.findViewById(R.id.daiban_swipe_refresh_layout);

        countLayout = (ViewGroup) daibanParentView.findViewById(R.id.title_xiaoxi_count_main_rlayout);
        countView = (TextView) daibanParentView.findViewById(R.id.title_xiaoxi_count_main);

        progressLayout = daibanParentView.findViewById(R.id.daiban_progress_layout);
        // The progress panel starts hidden until tryShowProgress shows it.
        progressLayout.setVisibility(View.GONE);

        xiaoxiIcon = (ImageView) daibanParentView.findViewById(R.id.title_img_xiaoxi_main);
        xiaoxiIcon.setOnClickListener(new View.OnClickListener() {//通知图标
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainSideMenuMessageActivity.class);
                startActivity(intent);
            }
        });

        adapter = new TodoAdapter(getActivity(), dataList);
        listView = (ListView) daibanParentView.findViewById(R.id.daiban_list);
        listView.setAdapter(adapter);

        // Registered on the activity context each time a view is created and unregistered in
        // onDestroyView, so registration and unregistration stay paired.
        registerCountReceiver();

        // On pull, with a network connection, MainActivity.loadTodoList(true) is asked for data.
        // Without one, the same layout call that finishRefresh(true) makes is made at once, and no
        // load starts.
        refreshLayout.a(new c() {
            @Override
            public void a(h layout) {
                if (CommonUtils.isNetworkConnected(getActivity())) {
                    ((MainActivity) context).loadTodoList(true);
                } else {
                    refreshLayout.l();
                }
            }
        });

        noDataView = daibanParentView.findViewById(R.id.platform_component_listview_nodata);

        // Set last so that the handler never touches a view field that is still null.
        viewReady = true;
        return daibanParentView;
    }

    private void registerCountReceiver() {
        //注册广播接收器
        countReceiver = new CountReceiver();
        IntentFilter filter = new IntentFilter("com.norsaren.mobiltax.service");
        context.registerReceiver(countReceiver,filter);
    }

    public class CountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // count is an optional string extra. A missing value is ignored, "0" hides the badge
            // but keeps its space, and any other text is shown as is, e.g. "12" shows 12.
            String count = intent.getStringExtra("count");
            if (count == null) {
                return;
            }
            if(count.equals("0")){
                countLayout.setVisibility(View.INVISIBLE);
                countView.setText("");
            }else{
                countLayout.setVisibility(View.VISIBLE);
                countView.setText(count);
            }
        }
    }

    private boolean progressShown = false;

    /**
     * Swaps the refresh layout out for the progress panel; hideProgress reverses the swap.
     */
    private void showProgress() {
        Log.d("dev", "show progress..................");
        if (viewReady) {
            refreshLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        Log.d("dev", "cancel progress..................");
        if (viewReady) {
            progressLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    // Returns whether the progress was already shown before this call
    public boolean tryShowProgress(boolean ignore) {
        // With ignore true nothing is shown, but the earlier state is still reported. Example:
        // from a fresh state, tryShowProgress(false) shows the panel and returns false, a second
        // call returns true, and after finishRefresh the next call returns false again. Before the
        // view is ready it returns false and changes nothing.
        if (viewReady) {
            boolean wasShown = progressShown;
            if (!wasShown) {
                if (!ignore) {
                    showProgress();
                    progressShown = true;
                }
            }
            return wasShown;
        } else {
            return false;
        }
    }

    public void finishRefresh(boolean reload) {
        if (reload) {
            refreshLayout.l();
        }
        // Either way the flag resets so the next tryShowProgress can show the panel again, and the
        // panel is hidden if the view is ready.
        progressShown = false;
        hideProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration made in onCreateView for this view.
        context.unregisterReceiver(countReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A newly attached fragment starts with no progress recorded as shown.
        progressShown = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        progressShown = false;
        // Cleared so that later messages and progress calls skip the views of a detached fragment.
        viewReady = false;
    }

}
