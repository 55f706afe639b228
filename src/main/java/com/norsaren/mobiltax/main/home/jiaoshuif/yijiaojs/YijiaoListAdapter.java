/*
 * Renders each `YijjsRecord` as a row with a month, a total, a tax period, a nested list of
 * `ZspmItem` and a declare button. Tapping the button sends a signed request to `yjjs_sb` and
 * parses the reply into a `ReportBean`. It then opens `MainSucsessSBActivity` with that bean and a
 * prepared `MainQianjsfhjActivity` intent. The context is cast to `MainYijjsActivity` and
 * `SignTaskListener` throughout, so the adapter works only inside an activity that is both.
 */
package com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.pageforall.sb.MainSucsessSBActivity;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportBean;
import com.norsaren.mobiltax.main.pageforall.sb.bean.ReportItem;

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
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.util.DialogUtils;
import platform.window.SignTaskListener;

public class YijiaoListAdapter extends RefreshAdapter{
    String taxpayerName;
    IApplication application;
    /**
     * `context` and `data` are assigned again after the superclass constructor receives them.
     */
    public YijiaoListAdapter(IApplication application, Context context, ArrayList<YijjsRecord> data, IListView lv, String taxpayerName) {
        super(data,context, lv);
        this.context = context;
        this.data = data;
        this.taxpayerName=taxpayerName;
        this.application=application;
    }
    /**
     * Shows the activity's progress, then hands the signed request to the activity through
     * `startTaskWithProgress`; the listener runs once data arrives.
     */
    private void submitRequest(String url, final Map<String,String> params) {
        ((MainYijjsActivity)context).showProgress();
        Log.i("app.nsr.sxbl.yjjs",url);
        Log.i("app.nsr.sxbl.yjjs",params.toString());
        CaSignedRequest request = new CaSignedRequest(HttpRequest.DisplayMode.WINDOW, url, params,
                application, context, new JsonResponseListener(HttpRequest.DisplayMode.WINDOW, application, context) {
            @Override
            public void onData(String data) throws JSONException {
                Log.i("移动办税",url);
                Log.i("移动办税",params.toString());
                SafeJsonObject jsonObject = SafeJsonObject.parse(data);
                // If the reply does not parse to an object, `bean` stays null and the success
                // screen is still opened with it.
                ReportBean bean = null;
                if(jsonObject!=null){
                    String pzxh = jsonObject.getString("pzxh");
                    String bqybtse = jsonObject.getString("bqybtse");
                    String sfbz = jsonObject.getString("sfbz");
                    // `reportItemList` is given to the bean before the loop fills it; each item is
                    // added first and filled afterwards.
                    List<ReportItem> reportItemList = new ArrayList<ReportItem>();
                    bean = new ReportBean(pzxh,bqybtse,sfbz,reportItemList);
                    SafeJsonArray array = jsonObject.getSafeJsonArray("mxList");
                    // Each `mxList` entry becomes one `ReportItem`: `zspmMc` is the label, `ybtse`
                    // the value, and the other fields map to `extra1` through `extra14`.
                    for(int i = 0;i<array.length();i++){
                        ReportItem item = new ReportItem();
                        reportItemList.add(item);
                        SafeJsonObject object = array.getSafeJsonObject(i);
                        item.setExtra1(object.getString("yzpzmxxh"));
                        item.setExtra2(object.getString("yzpzxh"));
                        item.setExtra3(object.getString("nssbrq"));
                        item.setExtra4(object.getString("zsuuid"));
                        item.setValue(object.getString("ybtse"));
                        item.setExtra5(object.getString("zspmDm"));
                        item.setLabel(object.getString("zspmMc"));
                        item.setExtra6(object.getString("skssqq"));
                        item.setExtra7(object.getString("skssqz"));
                        item.setExtra8(object.getString("sbfs"));
                        item.setExtra9(object.getString("sksx"));
                        item.setExtra10(object.getString("skzl"));
                        item.setExtra11(object.getString("skssswjg"));
                        item.setExtra12(object.getString("skssswjgDm"));
                        item.setExtra13(object.getString("skcllxDm"));
                        item.setExtra14(object.getString("sfxySwjgdm"));
                    }
                }
                // `it2` is not started here; it rides along as the "intent" extra. Its `isYhdjkpz`
                // of "0" makes `MainQianjsfhjActivity` open on page 0, and its `ztlx` of "1"
                // replaces that screen's default of "2".
                Intent it2 = new Intent(context, MainQianjsfhjActivity.class);
                it2.putExtra("djxh", ((MainYijjsActivity)context).registrationNo);
                it2.putExtra("nsrmc", taxpayerName);
                it2.putExtra("nsrsbh", ((MainYijjsActivity)context).taxpayerNo);
                it2.putExtra("cxlx", "S");
                it2.putExtra("ztlx", "1");
                it2.putExtra("isYhdjkpz", "0");
                it2.putExtra("rylxDm",((MainYijjsActivity)context).regimeType);

                Intent it = new Intent(context, MainSucsessSBActivity.class);

                it.putExtra("bean", bean);
                it.putExtra("intent",it2);
                ((MainYijjsActivity)context).startActivityForResult(it,1);
            }
        });
        ((SignTaskListener)context).startTaskWithProgress(request);
    }
    @Override
    public View getItemView(final int position, View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call and `convertView` is ignored, so each call also
        // builds a new nested `ZspmAdapter`.
        final YijjsRecord record = (YijjsRecord) getItem(position);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.shixbl_yijjs_listview_item, null);
        TextView yzny_yzny = (TextView) contentView.findViewById(R.id.yjjs_listview_item_yzny_yzny);
        TextView yzny_je = (TextView) contentView.findViewById(R.id.yjjs_listview_item_yzny_je);
        TextView skssq = (TextView) contentView.findViewById(R.id.yjjs_listview_item_yzny_skssq);
        ListView zspm_lv = (ListView)contentView.findViewById(R.id.yij_lv);
        TextView weisb_flag = (TextView)contentView.findViewById(R.id.yjjs_listview_item_shifysb_weisb);

        final Button shenbao_bt =  (Button) contentView.findViewById(R.id.yjjs_listview_item_yzny_bt);
        final LinearLayout out_layout = (LinearLayout)contentView.findViewById(R.id.yjjs_listview_item_yzny_layout_out);
        final LinearLayout detail_layout = (LinearLayout)contentView.findViewById(R.id.yjjs_listview_item_yzny_layout_visable);
        final ImageView direct_iv = (ImageView)contentView.findViewById(R.id.yjjs_listview_item_yzny_img);

        yzny_yzny.setText(record.getTaxMonth());
        yzny_je.setText(record.getTotal());
        skssq.setText(record.getPeriod());
        ArrayList<ZspmItem> zspmlist = record.getItems();
        ZspmAdapter adapter = new  ZspmAdapter(context,zspmlist);
        zspm_lv.setAdapter(adapter);
        // Sizes the nested `ListView` to its items, since it sits inside another list row.
        DialogUtils.setListViewHeight(zspm_lv);
        // Only "N" disables the button; any other value, including empty, enables it.
        if(record.getCanDeclare().equals("N")){
            shenbao_bt.setEnabled(false);
            shenbao_bt.setBackgroundResource(R.drawable.corner_thin);
        }else{
            shenbao_bt.setEnabled(true);
            shenbao_bt.setBackgroundResource(R.drawable.btn_submit_selector);
        }

        // The flag is hidden only when `getDeclareCode()` is "N".
        if(record.getDeclareCode().equals("N")){

            weisb_flag.setVisibility(View.GONE);
        }else{
            weisb_flag.setVisibility(View.VISIBLE);
        }
        // Regime type 3 hides the declare button, just as role type 3 keeps the edit button hidden
        // in `MainQianjsfhjActivity`.
        if( ((MainYijjsActivity)context).regimeType==3){
            shenbao_bt.setVisibility(View.GONE);
        }

        shenbao_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request, so further taps send nothing. Nothing
                // here enables it again; only a rebuilt row restores the state from
                // `getCanDeclare()`.
                shenbao_bt.setEnabled(false);
                shenbao_bt.setBackgroundResource(R.drawable.corner_thin);
                Map<String,String> param = new HashMap<String, String>();
                param.put("djxh",((MainYijjsActivity)context).registrationNo);
                param.put("nsrsbh",((MainYijjsActivity)context).taxpayerNo);
                // The record's stored JSON is sent back under the key "priviousJson".
                param.put("priviousJson",record.getPreviousJson());
                submitRequest("https://mobile-service.example/wbfw/dzswj/externalService/JSON/yjjs_sb",param);
            }
        });
        // The expanded state lives only in the views, so a row rebuilt by `getItemView` returns to
        // the layout's initial visibility.
        out_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detail_layout.getVisibility()==View.VISIBLE){
                    detail_layout.setVisibility(View.GONE);
                    direct_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_down2x));
                }else{
                    detail_layout.setVisibility(View.VISIBLE);
                    direct_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_up2x));
                }
            }
        });
        return contentView;
    }
}
