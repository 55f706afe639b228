/*
 * Adapts the declaration groups to an ExpandableListView. Each YingsbxxInfo is a group header with
 * a declare button. Each YingsbxxChild is a row showing the item name with a declared or
 * undeclared suffix, the tax period and the deadline. Group and child ids are simply their
 * positions. The header button is enabled only while some child lacks a submit date. A tap either
 * warns that the period has passed or opens a declaration screen chosen by the group's
 * getTaxpayerId value. notifyDataSetChanged is overridden to expand every group after each
 * refresh.
 */
package com.norsaren.mobiltax.main.home.cyc.yingsbxx;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.cyc.yingsbxx.info.YingsbxxChild;
import com.norsaren.mobiltax.main.home.cyc.yingsbxx.info.YingsbxxInfo;
import com.norsaren.mobiltax.main.home.comcenter.cztdsys.MainTDSYSActivity;
import com.norsaren.mobiltax.main.home.comcenter.fcs.MainFCSActivity;
import com.norsaren.mobiltax.main.home.comcenter.fujs.MainFJSActivity;
import com.norsaren.mobiltax.main.home.comcenter.ghjf.MainGhjfsbActivity;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.MainGsdkdjActivity;
import com.norsaren.mobiltax.main.home.comcenter.yhs.MainYhsActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs.MainYijjsActivity;

import java.util.List;

import platform.util.ToastUtils;

public class YingsbxxAdapter extends BaseExpandableListAdapter {
    Context context;
    /**
     * The activity's list, which the adapter reads but never changes.
     */
    List<YingsbxxInfo> groups;
    /**
     * Kept only so that notifyDataSetChanged can expand the groups.
     */
    ExpandableListView listView;

    public YingsbxxAdapter(List<YingsbxxInfo> groups, Context context, ExpandableListView listView) {
        this.groups = groups;
        this.context = context;
        this.listView = listView;
    }

    public YingsbxxInfo getGroupItem(int position) {
        return groups.get(position);
    }

    /**
     * Both positions must be in range, or List.get throws.
     */
    public YingsbxxChild getChildItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final  int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final YingsbxxChild childItem = getChildItem(groupPosition, childPosition);
        final ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shescx_yingsbxxcx_mx, null);
            holder.itemNameView = (TextView) convertView.findViewById(R.id.activity_text_yingsbxxcx_zspmmc);
            holder.periodView = (TextView) convertView.findViewById(R.id.activity_text_yingsbxxcx_skssq);
            holder.deadlineView = (TextView) convertView.findViewById(R.id.activity_text_yingsbxxcx_sbqx);
            holder.detailLayout =(LinearLayout) convertView.findViewById(R.id.activity_layouy_rdxx_zspm);
            holder.expandLayout =(LinearLayout) convertView.findViewById(R.id.activity_layouy_yingsbxxcx_gon);
            holder.statusView = (TextView) convertView.findViewById(R.id.activity_text_yingsbxxcx_bbbbbbbbb);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Both branches are needed because a recycled row may keep the visibility left by a row of
        // another group. The status label appears only under a group whose getTaxpayerId is "其他".
        if (getGroupItem(groupPosition).getTaxpayerId().equals("其他")){
            holder.statusView.setVisibility(View.VISIBLE) ;
        }else {
            holder.statusView.setVisibility(View.GONE);
        }
        holder.itemNameView.getPaint().setFakeBoldText(true);
        // The name is set fresh before the suffix is appended, so suffixes from a recycled row
        // never pile up.
        holder.itemNameView.setText(childItem.getItemName());
        holder.periodView.setText(childItem.getPeriodStart() + "~" + childItem.getPeriodEnd());
        holder.deadlineView.setText(childItem.getDeadline());
        // For example, a submit date of "" gives "(未申报)", and any other value gives "(已申报)".
        if (!childItem.getSubmitDate().equals("")) {
            holder.itemNameView.setText(holder.itemNameView.getText() + "(已申报)");
        } else {
            holder.itemNameView.setText(holder.itemNameView.getText() + "(未申报)");
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Matches getChildItem: a group's children are its getItems list.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final YingsbxxInfo yingsbxxInfo = getGroupItem(groupPosition);
        final GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shescx_yingsbxxcx_mx_out, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.activity_layouy_yingsbxxcx_szdm);
            holder.button = (Button) convertView.findViewById(R.id.activity_layouy_yingsbxxcx_sb);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // Starts true and turns false at the first child whose submit date is null or empty. A
        // group with no children therefore counts as fully declared, so its button is grayed and
        // disabled.
        boolean hasDeclared = true;
        for (YingsbxxChild yingsbxxChild : yingsbxxInfo.getItems()) {
            if (yingsbxxChild.getSubmitDate() == null || yingsbxxChild.getSubmitDate().equals("")) {
                hasDeclared = false;
                break;
            }
        }
        if (!hasDeclared) {
            holder.button.setBackground(context.getResources().getDrawable(R.drawable.btn_submit_corner_deep));
            holder.button.setEnabled(true);
        } else {
            holder.button.setBackground(context.getResources().getDrawable(R.drawable.border_gray_corner));
            holder.button.setEnabled(false);
        }
        final String permissionId = yingsbxxInfo.getPermissionId();
        final String periodFlag = yingsbxxInfo.getVoucherNo();
        final String date = yingsbxxInfo.getDate();
        final String taxpayerId = yingsbxxInfo.getTaxpayerId();
        final String taxpayerName = yingsbxxInfo.getTaxpayerName();
        final String flag =yingsbxxInfo.getRegistrationId() ;
        // For example, a getTaxpayerId of "其他" with a getRegistrationId of "false" hides the
        // button but keeps its space, as INVISIBLE does. Every other combination shows the button.
        if (taxpayerId.equals("其他") && flag.equals("false")){
            holder.button.setVisibility(View.INVISIBLE);
        } else {
            holder.button.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(yingsbxxInfo.getTaxpayerId());
        // The listener captures this group's values in final locals. When the same view is later
        // rebound to another group, it gets a new listener with that group's values.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A getVoucherNo of "false" only shows a long toast and opens nothing, even while
                // the button is enabled.
                if (periodFlag.equals("false")){
                    ToastUtils.showToast(context,"征期已过，不能申报！",Toast.LENGTH_LONG).release();
                }else {
                    // Dispatches on the group's getTaxpayerId text. A value that matches no case,
                    // "其他" included, does nothing.
                    switch (taxpayerId) {
                        case "附加税":
                            // For "附加税" the screen is chosen by getRegistrationId: "false" opens
                            // MainFJSActivity, and any other value opens MainYijjsActivity, both
                            // with the same four extras.
                            if (flag.equals("false")) {
                                Intent fujs = new Intent(context, MainFJSActivity.class);
                                fujs.putExtra("djxh", permissionId);
                                fujs.putExtra("nsrsbh", taxpayerName);
                                fujs.putExtra("nsrmc", date);
                                fujs.putExtra("rylxDm",1) ;
                                context.startActivity(fujs);
                            }else {
                                Intent fujs = new Intent(context, MainYijjsActivity.class);
                                fujs.putExtra("djxh",permissionId);
                                fujs.putExtra("nsrmc",date);
                                fujs.putExtra("nsrsbh",taxpayerName);
                                fujs.putExtra("rylxDm",1);
                                context.startActivity(fujs);
                             }
                            break;
                        case "个税":
                            // This screen receives only the djxh extra.
                            Intent gsdkdj = new Intent(context, MainGsdkdjActivity.class);
                            gsdkdj.putExtra("djxh", permissionId);
                            context.startActivity(gsdkdj);
                            break;
                        case "城镇土地使用税":
                            Intent tdsys = new Intent(context, MainTDSYSActivity.class);
                            tdsys.putExtra("nsrmc", date);
                            tdsys.putExtra("djxh", permissionId);
                            tdsys.putExtra("nsrsbh", taxpayerName);
                            tdsys.putExtra("rylxDm",1);
                            context.startActivity(tdsys);
                            break;

                        case "印花税":
                            Intent yhs = new Intent(context, MainYhsActivity.class);
                            yhs.putExtra("nsrmc", date);
                            yhs.putExtra("djxh", permissionId);
                            yhs.putExtra("nsrsbh", taxpayerName);
                            yhs.putExtra("rylxDm",1);
                            context.startActivity(yhs);
                            break;
                        case "房产税":
                            Intent fcs = new Intent(context, MainFCSActivity.class);
                            fcs.putExtra("nsrmc",date);
                            fcs.putExtra("djxh",permissionId);
                            fcs.putExtra("nsrsbh",taxpayerName);
                            fcs.putExtra("rylxDm",1);
                            context.startActivity(fcs);
                            break;
                        case "工会经费":
                            Intent ghjf = new Intent(context, MainGhjfsbActivity.class);
                            ghjf.putExtra("djxh", permissionId);
                            ghjf.putExtra("nsrmc", date);
                            ghjf.putExtra("nsrsbh", taxpayerName);
                            ghjf.putExtra("rylxDm",1);
                            context.startActivity(ghjf);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
        return convertView;
        }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not stay stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows never act as selectable items, so the group button is the only tap target.
        return false;
    }

    // 刷新后展开所有分组
    @Override
    public void notifyDataSetChanged() {
        // Expansion runs after the base notify, so the list already knows the new group count.
        // With no groups the loop does nothing.
        super.notifyDataSetChanged();
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }


    /**
     * Views of one child row, cached in that row's tag.
     */
    class ChildHolder {
        TextView itemNameView;
        TextView periodView;
        TextView deadlineView;
        LinearLayout detailLayout;
        LinearLayout expandLayout;
        TextView statusView;
    }

    /**
     * Header views, cached in the group row's tag.
     */
    class GroupHolder {
        TextView titleView;
        Button button;
    }
}
