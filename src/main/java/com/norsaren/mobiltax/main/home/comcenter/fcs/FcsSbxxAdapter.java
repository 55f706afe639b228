/*
 * Backs an expandable list of tax filing records. Each list element becomes one group row, showing
 * its identifier and period, with one child row that shows whichever of the record's two detail
 * sections are present. Tapping a group row's check icon flips that record's check flag in place
 * and tells the registered SelectionListener, so the host can recompute totals from the same list
 * objects. Every data refresh re-expands all groups.
 */
package com.norsaren.mobiltax.main.home.comcenter.fcs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.FCSResult;

import java.math.BigDecimal;
import java.util.List;

public class FcsSbxxAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private LayoutInflater inflater=null;
    private ExpandableListView listView;
    /**
     * Held by reference as given to setItems. The check icons change its beans, which the activity
     * reads back later. A null list means zero groups.
     */
    List<FCSResult.FcsSbxxListBean> items=null;
    /**
     * May be null, in which case a tap only updates the icon and the bean.
     */
    private SelectionListener selectionListener=null;

    public FcsSbxxAdapter(Activity activity, ExpandableListView listView) {
        this.activity = activity;
        this.inflater=LayoutInflater.from(this.activity);
        this.listView=listView;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Does not refresh the view by itself, so the caller must follow it with notifyDataSetChanged,
     * as the activity does.
     */
    public void setItems(List<FCSResult.FcsSbxxListBean> items) {
        this.items = items;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group has exactly one child, built from the group's own bean, so childPosition is
        // ignored and the bean is returned.
        return this.items.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder=null;
        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // stored in its tag.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.fcs_child_view_layout, parent,false);
            holder=new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ChildViewHolder)convertView.getTag();
        }
        FCSResult.FcsSbxxListBean item=items.get(groupPosition);
        // Visibility is set on every bind, not only for new rows, because a recycled row may still
        // show the sections of a different record. A missing detail object hides its section, and
        // the stale text inside stays unseen.
        holder.fcLayout.setVisibility(item.getCjjzSbmx()==null?View.GONE:View.VISIBLE);
        holder.czLayout.setVisibility(item.getCzjzSbmx()==null?View.GONE:View.VISIBLE);
        if(item.getCjjzSbmx()!= null){
            // Each numeric value goes through its string form into a BigDecimal. A value whose
            // string is not a valid number, such as a null rendered as "null", throws
            // NumberFormatException here.
            holder.fcYzView.setText(new BigDecimal(item.getCjjzSbmx().getFcyz()+"").toString());
            holder.czFcYzView.setText(new BigDecimal(item.getCjjzSbmx().getCzwyz()+"").toString());
            holder.jsblView.setText(item.getCjjzSbmx().getJsbl()+"");
            holder.fcSlView.setText(item.getCjjzSbmx().getSl1()+"");
            holder.fcYnseView.setText(new BigDecimal(item.getCjjzSbmx().getYnse()+"").toString());
            holder.fcJmseView.setText(new BigDecimal(item.getCjjzSbmx().getJmse()+"").toString());
            holder.fcYbtseView.setText(new BigDecimal(item.getCjjzSbmx().getYbtse()+"").toString());
        }
        if(item.getCzjzSbmx()!=null){
            holder.czSbzjsrView.setText(new BigDecimal(item.getCzjzSbmx().getSbzjsr()+"").toString());
            holder.czSlView.setText(item.getCzjzSbmx().getSl1()+"");
            holder.czYnseView.setText(new BigDecimal(item.getCzjzSbmx().getYnse()+"").toString());
            holder.czJmseView.setText(new BigDecimal(item.getCzjzSbmx().getJmse()+"").toString());
            holder.czYbtseView.setText(new BigDecimal(item.getCzjzSbmx().getYbtse()+"").toString());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null element gives no child; any other element gives the one detail row.
        return items.get(groupPosition)==null?0:1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list, as set after a response without records, gives zero groups.
        return items==null?0:items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.fcs_group_view_layout, parent,false);
            holder=new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(GroupViewHolder) convertView.getTag();
        }
        FCSResult.FcsSbxxListBean item=items.get(groupPosition);
        // The holder's bean is rebound on every bind, so a tap on a recycled row toggles the
        // record it currently shows.
        holder.item=item;
        holder.fcbhView.setText(item.getFybh());
        holder.skssqqView.setText(item.getSkssqq());
        holder.skssqzView.setText(item.getSkssqz());
        // Both icons are derived from current state on each bind: the arrow from the list view's
        // expansion, the check from the bean's flag.
        holder.arrowIcon.setBackgroundResource(isExpanded ? R.drawable.arr_upx : R.drawable.arr_down2x);
        holder.checkIcon.setBackgroundResource(item.isCheck() ? R.drawable.yijjs_selected : R.drawable.yijjs_no_select);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        //保持展开
        for(int i=0;i<getGroupCount();i++){
            listView.expandGroup(i);
        }
    }

    /**
     * Caches the child row's views: the first seven text views and fcLayout make up one section,
     * and the cz-prefixed views and czLayout make up the other.
     */
    private class ChildViewHolder{
        TextView fcYzView,czFcYzView,jsblView,fcSlView,fcYnseView,fcJmseView,fcYbtseView;
        TextView czSbzjsrView,czSlView,czYnseView,czJmseView,czYbtseView;
        LinearLayout fcLayout,czLayout;

        ChildViewHolder(View convertView){
            fcYzView=(TextView)convertView.findViewById(R.id.fcs_child_fc_fcyz_tv);
            czFcYzView=(TextView)convertView.findViewById(R.id.fcs_child_fc_czfcyz_tv);
            jsblView=(TextView)convertView.findViewById(R.id.fcs_child_fc_jsbl_tv);
            fcSlView=(TextView)convertView.findViewById(R.id.fcs_child_fc_sl_tv);
            fcYnseView=(TextView)convertView.findViewById(R.id.fcs_child_fc_ynse_tv);
            fcJmseView=(TextView)convertView.findViewById(R.id.fcs_child_fc_jmse_tv);
            fcYbtseView=(TextView)convertView.findViewById(R.id.fcs_child_fc_ybtse_tv);
            fcLayout=(LinearLayout) convertView.findViewById(R.id.fcs_child_fc_Layout);

            czSbzjsrView=(TextView)convertView.findViewById(R.id.fcs_child_cz_bqsbzjsr_tv);
            czSlView=(TextView)convertView.findViewById(R.id.fcs_child_cz_sl_tv);
            czYnseView=(TextView)convertView.findViewById(R.id.fcs_child_cz_ynse_tv);
            czJmseView=(TextView)convertView.findViewById(R.id.fcs_child_cz_jmse_tv);
            czYbtseView=(TextView)convertView.findViewById(R.id.fcs_child_cz_ybtse_tv);
            czLayout=(LinearLayout)convertView.findViewById(R.id.fcs_child_cz_Layout);
        }
    }

    /**
     * Attaches itself as the check icon's click listener once, at creation. item is set by
     * getGroupView before the row is shown, so a tap always has a bean.
     */
    private class GroupViewHolder implements View.OnClickListener {
        ImageView checkIcon;
        TextView fcbhView,skssqqView,skssqzView;
        ImageView arrowIcon;
        FCSResult.FcsSbxxListBean item;

        GroupViewHolder(View convertView){
            checkIcon=(ImageView)convertView.findViewById(R.id.fcs_group_selected_cb);
            fcbhView=(TextView)convertView.findViewById(R.id.fcs_group_fcbh_tv);
            skssqqView=(TextView)convertView.findViewById(R.id.fcs_group_skssqq_tv);
            skssqzView=(TextView)convertView.findViewById(R.id.fcs_group_skssqz_tv);
            arrowIcon=(ImageView)convertView.findViewById(R.id.fcs_group_arr_iv);
            checkIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Toggles the bean in place and repaints only this icon without notifying the adapter,
            // then lets the listener recompute whatever depends on the selection.
            item.setCheck(!item.isCheck());
            checkIcon.setBackgroundResource(item.isCheck() ? R.drawable.yijjs_selected : R.drawable.yijjs_no_select);
            if(selectionListener!=null){
                selectionListener.onSelectionChanged();
            }
        }
    }

    /**
     * Fired after each check toggle. It carries no arguments, so listeners re-read the shared
     * list.
     */
    public interface SelectionListener{
        void onSelectionChanged();
    }
}
