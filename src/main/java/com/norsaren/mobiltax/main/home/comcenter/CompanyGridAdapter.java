/*
 * Shows one grid cell per TextCount item for the company-centre screen and sends a tap to the
 * matching tax screen or web page. Each item's text is its label and its count field holds a
 * drawable id. getItemView first uses the featureExpired and isDoubleCustomer flags to swap some
 * icons for a disabled drawable, writing the new id back into the item. It then installs a click
 * listener that switches on the label text. A tap on a swapped item shows a toast instead of
 * opening a screen. Both grids in MyCompanyActivity use this class, and their activity supplies
 * the taxpayer identifiers.
 */
package com.norsaren.mobiltax.main.home.comcenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.model.TextCount;
import com.norsaren.mobiltax.main.home.comcenter.cztdsys.MainTDSYSActivity;
import com.norsaren.mobiltax.main.home.comcenter.fcs.MainFCSActivity;
import com.norsaren.mobiltax.main.home.comcenter.fujs.MainFJSActivity;
import com.norsaren.mobiltax.main.home.comcenter.ghjf.MainGhjfsbActivity;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.MainGsdkdjActivity;
import com.norsaren.mobiltax.main.home.comcenter.gtgshscjysd_a.MainSCJYSDActivity;
import com.norsaren.mobiltax.main.home.comcenter.qysbcx.QysbShebaoCxActivity;
import com.norsaren.mobiltax.main.home.comcenter.yhs.MainYhsActivity;
import com.norsaren.mobiltax.main.home.cyc.shenbao.MainSBXXCXActivityNew;
import com.norsaren.mobiltax.main.home.cyc.sxbljd.MainShixbljdCxActivity;
import com.norsaren.mobiltax.main.home.cyc.yingsbxx.MainYingsbxxcxActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs.MainYijjsActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.home.mytaxs.print.MainPrintActivity;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.util.ToastUtils;
import platform.window.activity.WebViewInfoActivity;

public class CompanyGridAdapter extends RefreshAdapter {

    /**
     * Copied from zqFlag by MyCompanyActivity.populateGrids. While it is false, getItemView takes
     * the first branch and disables the largest set of business icons.
     */
    public boolean featureExpired = false;
    /**
     * Read only when featureExpired is true. It then chooses between disabling the surcharge item
     * (true) and the fixed-amount declaration item (false).
     */
    public boolean isDoubleCustomer = false;
    /**
     * These four identifiers are read once in the constructor and are not refreshed later, so the
     * activity must set its matching fields before it builds the adapter.
     */
    public String registrationId;
    public String taxpayerId;
    public int personTypeCode;
    public String taxpayerName;

    /**
     * The context must be a MyCompanyActivity, because the cast below throws ClassCastException
     * for any other context.
     */
    public CompanyGridAdapter(List list, Context context) {
        super(list, context);
        registrationId = ((MyCompanyActivity) context).registrationId;
        taxpayerId = ((MyCompanyActivity) context).taxpayerId;
        personTypeCode = ((MyCompanyActivity) context).personTypeCode;
        taxpayerName = ((MyCompanyActivity) context).taxpayerName;
    }

    @Override
    public View getItemView(int postion, View convertView, ViewGroup parent) {
        // The item's count is a drawable id, not a number. That id both picks the icon and records
        // whether the item has been disabled.
        final TextCount textCount = (TextCount) getItem(postion);
        GridViewHolder gridViewHolder;
        // A recycled cell already carries its holder in its tag, so findViewById runs only when a
        // cell is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_qysy_gridview_item, null);
            gridViewHolder = new GridViewHolder();
            gridViewHolder.label = (TextView) convertView.findViewById(R.id.main_home_fragment_gridview_item__tv);
            gridViewHolder.icon = (ImageView) convertView.findViewById(R.id.main_home_fragment_gridview_item_img);
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }
        // The id is read before any swap, so the cases below match the enabled drawables. Once an
        // item has been swapped its id matches no case, and later binds leave it alone.
        int icon = textCount.getCount();
        final String  label = textCount.getText();
        gridViewHolder.label.setText(label);
        // Built anew on each bind and captured by the listener, so the toast text reflects the
        // flags as they were when the cell was last bound.
        final StringBuffer message = new StringBuffer();
        // Example: with featureExpired false and an item whose icon is home_qysy_ywlb_yhs, the
        // item is changed to yhs2. Tapping "印花税" then finds yhs2 and shows "已过征期，功能关闭！" instead of
        // opening MainYhsActivity.
        if (!featureExpired) {
            message.append("已过征期，功能关闭！");
            switch (icon) {
                case R.drawable.home_qysy_ywlb_dqdesb: {
                    // setCount writes into the list element itself, so the disabled id persists
                    // across rebinds and is what the click handler compares against.
                    textCount.setCount(R.drawable.home_qysy_ywlb_dqdesb2);
                }
                break;
                case R.drawable.home_qysy_ywlb_fjssb: {
                    textCount.setCount(R.drawable.home_qysy_ywlb_fjssb2);
                }
                break;
                case R.drawable.home_qysy_ywlb_gsdkdj: {
                    textCount.setCount(R.drawable.home_qysy_ywlb_gsdkdj2);
                }
                break;
                // The gth icon is mapped to the same yhs2 drawable as the stamp-duty icon, so any
                // click check that tests for yhs2 treats it as disabled.
                case R.drawable.home_qysy_ywlb_gth: {
                    textCount.setCount(R.drawable.home_qysy_ywlb_yhs2);
                }
                break;
                case R.drawable.home_qysy_ywlb_yhs: {
                    textCount.setCount(R.drawable.home_qysy_ywlb_yhs2);
                }
                break;
                case R.drawable.home_qysy_ywlb_ghjf: {
                    textCount.setCount(R.drawable.home_qysy_ywlb_ghjf2);
                }
                break;
                case R.drawable.home_qysy_ywlb_cztdsys: {
                    // These two targets use a "_dis" suffix, and the 房产税 and 城镇土地使用税 click checks
                    // compare against exactly these ids.
                    textCount.setCount(R.drawable.home_qysy_ywlb_cztdsys_dis);
                }
                break;
                case R.drawable.home_qysy_ywlb_sbfjn: {
                    textCount.setCount(R.drawable.home_qysy_ywlb_sbfjn_dis);
                }
                break;
            }
        } else if (isDoubleCustomer) {
            message.append("双定户不能使用该功能！");
            switch (icon) {
                case R.drawable.home_qysy_ywlb_fjssb: {
                    textCount.setCount(R.drawable.home_qysy_ywlb_fjssb2);
                }
                break;
            }
        } else {
            message.append("您不是双定户，不能使用该功能！");
            switch (icon) {
                case R.drawable.home_qysy_ywlb_dqdesb: {
                    textCount.setCount(R.drawable.home_qysy_ywlb_dqdesb2);
                }
                break;
            }
        }
        // Uses the id after any swap above, so a disabled item is drawn with its grey variant on
        // the same bind.
        gridViewHolder.icon.setImageResource(textCount.getCount());
        // A new listener is set on every bind, replacing the one left from whatever item the
        // recycled cell showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View item) {
                // Dispatch is by exact label text, surrounding spaces included. A label that
                // matches no case does nothing when tapped.
                switch (label) {
                    case "定额申报": {
                        // An item counts as disabled when its current id equals its disabled
                        // drawable. Otherwise the screen opens with the registration number,
                        // taxpayer id, person-type code and name as extras.
                        if (textCount.getCount() == R.drawable.home_qysy_ywlb_dqdesb2) {
                            ToastUtils.makeText(context, message.toString(), 1).show();
                        } else {
                            Intent intent = new Intent(context, MainYijjsActivity.class);
                            intent.putExtra("djxh", registrationId);
                            intent.putExtra("nsrsbh", taxpayerId);
                            intent.putExtra("rylxDm", personTypeCode);
                            intent.putExtra("nsrmc", taxpayerName);
                            context.startActivity(intent);
                        }
                    }
                    break;
                    case "附加税": {
                        if (textCount.getCount() == R.drawable.home_qysy_ywlb_fjssb2) {
                            ToastUtils.makeText(context, message.toString(), 1).show();
                        } else {
                            Intent intent = new Intent(context, MainFJSActivity.class);
                            intent.putExtra("djxh", registrationId);
                            intent.putExtra("nsrsbh", taxpayerId);
                            intent.putExtra("rylxDm", personTypeCode);
                            intent.putExtra("nsrmc", taxpayerName);
                            context.startActivity(intent);
                        }
                    }
                    break;
                    // Has no disabled check, so it opens whatever the flags are.
                    case "缴税(待缴)": {
                        Intent intent = new Intent(context, MainQianjsfhjActivity.class);
                        intent.putExtra("nsrsbh", taxpayerId);
                        intent.putExtra("djxh", registrationId);
                        intent.putExtra("ztlx", "1");// 代表待缴报表
                        intent.putExtra("nsrmc", taxpayerName);
                        intent.putExtra("rylxDm", personTypeCode);
                        intent.putExtra("cxlx", "S");
                        context.startActivity(intent);
                    }
                    break;
                    // Passes only the registration number and tab index 0.
                    case "票证打印": {
                        Intent intent = new Intent(context, MainPrintActivity.class);
                        intent.putExtra("djxh", registrationId);
                        intent.putExtra("tab", 0);
                        context.startActivity(intent);
                    }
                    break;
                    // Only the registration number is passed to this screen.
                    case "个税代缴": {
                        if (textCount.getCount() == R.drawable.home_qysy_ywlb_gsdkdj2) {
                            ToastUtils.makeText(context, message.toString(), 1).show();
                        } else {
                            Intent intent = new Intent(context, MainGsdkdjActivity.class);
                            intent.putExtra("djxh", registrationId);
                            context.startActivity(intent);
                        }
                    }
                    break;
                    case "印花税": {
                        // Compares against yhs2, which both the yhs and gth icons are swapped to
                        // in the first branch.
                        if (textCount.getCount() == R.drawable.home_qysy_ywlb_yhs2) {
                            ToastUtils.makeText(context, message.toString(), 1).show();
                        } else {
                            Intent intent = new Intent(context, MainYhsActivity.class);
                            intent.putExtra("nsrmc", taxpayerName);
                            intent.putExtra("djxh", registrationId);
                            intent.putExtra("nsrsbh", taxpayerId);
                            intent.putExtra("rylxDm", personTypeCode);
                            context.startActivity(intent);
                        }
                    }
                    break;
                    case "工会经费": {
                        if (textCount.getCount() == R.drawable.home_qysy_ywlb_ghjf2) {
                            ToastUtils.makeText(context, message.toString(), 1).show();
                        } else {
                            Intent intent = new Intent(context, MainGhjfsbActivity.class);
                            intent.putExtra("djxh", registrationId);
                            intent.putExtra("nsrmc", taxpayerName);
                            intent.putExtra("nsrsbh", taxpayerId);
                            intent.putExtra("rylxDm", personTypeCode);
                            context.startActivity(intent);
                        }
                    }
                    break;
                    // The property-tax item uses the sbfjn icon, so its disabled id is sbfjn_dis,
                    // the swap target of that icon.
                    case "房产税": {
                        if (textCount.getCount() == R.drawable.home_qysy_ywlb_sbfjn_dis) {
                            ToastUtils.makeText(context, message.toString(), 1).show();
                        } else {
                            Intent intent = new Intent(context, MainFCSActivity.class);
                            intent.putExtra("nsrmc", taxpayerName);
                            intent.putExtra("djxh", registrationId);
                            intent.putExtra("nsrsbh", taxpayerId);
                            intent.putExtra("rylxDm", personTypeCode);
                            context.startActivity(intent);
                        }
                    }
                    break;
                    // This case has no braces. The break after the if/else ends it, and the intent
                    // variable is scoped to the else block.
                    case "城镇土地使用税":
                        if (textCount.getCount() == R.drawable.home_qysy_ywlb_cztdsys_dis) {
                            ToastUtils.makeText(context, message.toString(), 1).show();
                        } else {
                            Intent intent = new Intent(context, MainTDSYSActivity.class);
                            intent.putExtra("nsrmc", taxpayerName);
                            intent.putExtra("djxh", registrationId);
                            intent.putExtra("nsrsbh", taxpayerId);
                            intent.putExtra("rylxDm", personTypeCode);
                            context.startActivity(intent);
                        }

                        break;
                    //信息查询模块
                    case "登记": {
                        // Opens an in-app web page. The registration number and taxpayer id are
                        // appended to the URL as query parameters without encoding.
                        Intent intent = new Intent(context, WebViewInfoActivity.class);
                        intent.putExtra("title", "登记信息");
                        intent.putExtra("url", "https://mobiletax.example/wbfw/wechat/sscx/wdqyxq/dj?djxh=" + registrationId + "&nsrsbh=" + taxpayerId);
                        context.startActivity(intent);
                    }
                    break;
                    case "认定": {
                        Intent intent = new Intent(context, WebViewInfoActivity.class);
                        intent.putExtra("title", "认定信息");
                        intent.putExtra("url", "https://mobiletax.example/wbfw/wechat/sscx/wdqyxq/hd?djxh=" + registrationId + "&nsrsbh=" + taxpayerId);
                        context.startActivity(intent);
                    }
                    break;
                    case "稽查": {
                        Intent intent = new Intent(context, WebViewInfoActivity.class);
                        intent.putExtra("title", "稽查信息");
                        intent.putExtra("url", "https://mobiletax.example/wbfw/wechat/sscx/wdqyxq/jc?djxh=" + registrationId + "&nsrsbh=" + taxpayerId);
                        context.startActivity(intent);
                    }
                    break;
                    case "违法违章": {
                        Intent intent = new Intent(context, WebViewInfoActivity.class);
                        intent.putExtra("title", "违法违章");
                        intent.putExtra("url", "https://mobiletax.example/wbfw/wechat/sscx/wdqyxq/wfwz?djxh=" + registrationId + "&nsrsbh=" + taxpayerId);
                        context.startActivity(intent);
                    }
                    break;
                    // The spaces are part of the label and must match the " 申报 " entry in
                    // MyCompanyActivity.taxLabels.
                    case " 申报 ": {
                        Intent intent = new Intent(context, MainSBXXCXActivityNew.class);
                        intent.putExtra("nsrsbh", taxpayerId);
                        intent.putExtra("djxh", registrationId);
                        context.startActivity(intent);
                    }
                    break;
                    case "应申报": {
                        Intent intent = new Intent(context, MainYingsbxxcxActivity.class);
                        intent.putExtra("nsrsbh", taxpayerId);
                        intent.putExtra("djxh", registrationId);
                        context.startActivity(intent);
                    }
                    break;
                    case "办理进度": {
                        Intent intent = new Intent(context, MainShixbljdCxActivity.class);
                        intent.putExtra("nsrsbh", taxpayerId);
                        intent.putExtra("djxh", registrationId);
                        context.startActivity(intent);
                    }
                    break;
                    case "信用等级": {
                        Intent intent = new Intent(context, WebViewInfoActivity.class);
                        intent.putExtra("title", "信用等级");
                        intent.putExtra("url", "https://mobiletax.example/wbfw/wechat/sscx/wdqyxq/xydj?djxh=" + registrationId + "&nsrsbh=" + taxpayerId);
                        context.startActivity(intent);
                    }
                    break;
                    case "生产经营所得税":
                        // Uses the same yhs2 test as the stamp-duty item, so it is blocked
                        // whenever that drawable id is on the item.
                        if (textCount.getCount() == R.drawable.home_qysy_ywlb_yhs2) {
                            ToastUtils.makeText(context, message.toString(), 1).show();
                        } else {
                            Intent intent = new Intent(context, MainSCJYSDActivity.class);
                            intent.putExtra("nsrmc", taxpayerName);
                            intent.putExtra("djxh", registrationId);
                            intent.putExtra("nsrsbh", taxpayerId);
                            intent.putExtra("rylxDm", personTypeCode);
                            context.startActivity(intent);
                        }
                        break;
                    // Opens the social-insurance query with the same four identifiers as the
                    // declaration screens.
                    case "查社保": {
                        Intent intent = new Intent(context, QysbShebaoCxActivity.class);
                        intent.putExtra("djxh", registrationId);
                        intent.putExtra("nsrsbh", taxpayerId);
                        intent.putExtra("rylxDm", personTypeCode);
                        intent.putExtra("nsrmc", taxpayerName);
                        context.startActivity(intent);
                    }

                    break;
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the label and icon views of one inflated cell. It is stored in the cell's tag so a
     * recycled cell skips findViewById.
     */
    class GridViewHolder {
        TextView label;
        ImageView icon;
    }
}
