/*
 * Adapts a list of SBXXResult groups to a two-level ExpandableListView. Each result is a group
 * row, and the entries of its getMxList are that group's child rows. Data arrives only through
 * setGroups, which stores the caller's list as is, followed by notifyDataSetChanged, which redraws
 * the list and then expands every group. Group and child views are recycled through holders stored
 * as view tags, and every id is simply a position.
 */
package com.norsaren.mobiltax.main.home.cyc.shenbao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.SBXXResult;

import java.util.List;

public class SbxxAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<SBXXResult> groups;
    /**
     * Kept so that notifyDataSetChanged can expand each group after a redraw.
     */
    private ExpandableListView listView;

    public SbxxAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * The list is held by reference, so the caller must call notifyDataSetChanged after changing
     * it. Until the first call groups is null, and getGroupCount reports 0.
     */
    public void setGroups(List<SBXXResult> groups) {
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads from the group's child list without a null check. Only positions below
        // getChildrenCount, which is 0 for a null list, are valid here.
        return groups.get(groupPosition).getMxList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, so they shift whenever the data changes; this
        // matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final SBXXResult.MxListBean mxListBean = (SBXXResult.MxListBean) getChild(groupPosition, childPosition);
        ChildHolder holder;
        // A recycled view carries its ChildHolder in its tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sbxx_child_item_layout, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.skssqq.setText(mxListBean.getSkssqq());
        holder.skssqz.setText(mxListBean.getSkssqz());
        holder.skssswjg.setText(mxListBean.getSkssswjg());
        // Joining with "" turns the amount into text, whatever numeric type the getter returns.
        holder.ybtse.setText(mxListBean.getYbtse() + "");
        holder.zspmMc.setText(mxListBean.getZspmMc());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a group whose getMxList is null shows 0 children, and a group with 3 entries
        // shows 3.
        return groups.get(groupPosition).getMxList() == null ? 0 : groups.get(groupPosition).getMxList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Returns 0 until setGroups has supplied a list, so the view can be drawn before any
        // results arrive.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SBXXResult bean = (SBXXResult) getGroup(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sbxx_group_item_layout, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The tag is only ever set to a GroupHolder on group rows, so this cast holds for a
            // recycled group view.
            holder = (GroupHolder) convertView.getTag();
        }
        holder.sbfs.setText(bean.getSbfs());
        holder.sbje.setText(bean.getSbje() + "");
        holder.skcllxDm.setText(bean.getSkcllxDm());
        holder.sbsj.setText(bean.getSbsj());

        // The arrow follows the isExpanded flag for this draw: arr_upx when the group is open,
        // arr_down2x when it is closed.
        if (isExpanded) {
            holder.arrow.setBackgroundResource(R.drawable.arr_upx);
        } else {
            holder.arrow.setBackgroundResource(R.drawable.arr_down2x);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // super runs first, so the list already knows the new group count when expandGroup is
        // called. Every index from 0 to getGroupCount()-1 is then expanded; for example, 4 groups
        // expand indexes 0 through 3, and all children show at once.
        super.notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    static class ChildHolder {
        TextView zspmMc;
        TextView ybtse;
        TextView skssqq;
        TextView skssqz;
        TextView skssswjg;
        View bottomLayout;

        /**
         * Looks up the child row's views once, when the row is first inflated. After that the
         * holder comes back through the view tag.
         */
        ChildHolder(View convertView) {
            zspmMc = convertView.findViewById(R.id.textView_child_zspmMc);
            ybtse = convertView.findViewById(R.id.textView_child_ybtse);
            skssqq = convertView.findViewById(R.id.textView_child_skssqq);
            skssqz = convertView.findViewById(R.id.textView_child_skssqz);
            skssswjg = convertView.findViewById(R.id.textView_child_skssswjg);
            bottomLayout = convertView.findViewById(R.id.sbxx_child_item_bottom_layout);

        }
    }

    private class GroupHolder {
        ImageView arrow;
        TextView sbfs;
        TextView skcllxDm;
        TextView sbje;
        TextView sbsj;

        /**
         * Looks up the arrow and the four text views of a group row once, when the row is first
         * inflated.
         */
        GroupHolder(View convertView) {
            arrow = convertView.findViewById(R.id.sbxx_cx_arr_iv);
            sbfs =  convertView.findViewById(R.id.textView_group_sbfs);
            skcllxDm =  convertView.findViewById(R.id.textView_group_skcllxDm);
            sbje =  convertView.findViewById(R.id.textView_group_sbje);
            sbsj =  convertView.findViewById(R.id.textView_group_sbsj);
        }
    }
}
