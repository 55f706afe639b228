/*
 * Binds a list of CZTDSYSResult.CztdsysSbxxListBean records to an ExpandableListView, with one
 * group per record and at most one child row that shows more fields of the same record. setItems
 * stores the caller's list by reference. So when GroupViewHolder.onClick toggles a group's check
 * image, it flips isCheck on the caller's own bean and then notifies the SelectionListener.
 * notifyDataSetChanged is overridden to expand every group after each refresh, so child rows show
 * without a tap. Both row types reuse inflated views through holder objects kept in the view tag.
 */
package com.norsaren.mobiltax.main.home.comcenter.cztdsys;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.CZTDSYSResult;

import java.math.BigDecimal;
import java.util.List;

public class CztdsysAdapter extends BaseExpandableListAdapter{
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. It is null until setItems is called, and getGroupCount treats
     * null as zero groups.
     */
    List<CZTDSYSResult.CztdsysSbxxListBean> items = null;
    /**
     * Kept only so notifyDataSetChanged can expand groups after a data change.
     */
    private ExpandableListView listView;
    private SelectionListener selectionListener = null;

    /**
     * Fired after a check toggle, once the bean's flag has already changed, so a listener reads
     * the new isCheck values.
     */
    public interface SelectionListener{
        public void onSelectionChanged();
    }

    public CztdsysAdapter(Activity activity, ExpandableListView listView){
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.listView = listView;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Does not refresh the view by itself; the activity follows it with notifyDataSetChanged.
     */
    public void setItems(List<CZTDSYSResult.CztdsysSbxxListBean> beans){
        this.items = beans;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's bean whatever childPosition is, because the single child row shows
        // the same record.
        return this.items.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only once per inflated view.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.tdsys_child_view_layout, parent,false);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ChildViewHolder)convertView.getTag();
        }
        CZTDSYSResult.CztdsysSbxxListBean bean = this.items.get(groupPosition);

        viewHolder.tdNameView.setText(bean.getDh1());
        viewHolder.levelView.setText(bean.getTddjmc());
        // Amounts are built into a BigDecimal from their string form, so a value of 12.5 shows as
        // 12.5. Text that is not numeric, including "null", makes the constructor throw
        // NumberFormatException.
        viewHolder.jmseView.setText(new BigDecimal(""+bean.getJmse()).toString());
        viewHolder.yjseView.setText(new BigDecimal(""+bean.getYjse()).toString());
        viewHolder.ynseView.setText(new BigDecimal(""+bean.getYnse()).toString());
        // The flag and the area are shown by plain string concatenation, without going through
        // BigDecimal.
        viewHolder.flagView.setText(""+bean.getSl1());
        viewHolder.ybtseView.setText(new BigDecimal(""+bean.getYbtse()).toString());
        viewHolder.tdAreaView.setText(""+bean.getZytdmj1());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null entry in the list gets no child row; any other entry gets exactly one.
        return this.items.get(groupPosition)==null?0:1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.items==null?0:this.items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.tdsys_group_view_layout, parent,false);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (GroupViewHolder)convertView.getTag();
        }
        CZTDSYSResult.CztdsysSbxxListBean bean = this.items.get(groupPosition);
        // The item is rebound on every bind, so the click listener toggles the record now on
        // screen and not the one the recycled view was first built for.
        viewHolder.item = bean;
        // The image is set from the bean each time, because a recycled view may still show an
        // earlier record's state.
        viewHolder.selectedCheckBox.setBackgroundResource(bean.isCheck()?R.drawable.yijjs_selected:R.drawable.yijjs_no_select);
        viewHolder.titleView.setText(bean.getTdsybh());
        // The arrow image follows the expansion state the list view passes in.
        viewHolder.arrowView.setBackgroundResource(isExpanded?R.drawable.arr_upx:R.drawable.arr_down2x);
        viewHolder.startDateView.setText(bean.getSkssqq());
        viewHolder.endDateView.setText(bean.getSkssqz());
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
        // getGroupCount is read again on each pass. When items is null it returns zero, so nothing
        // is expanded.
        for(int i=0;i<getGroupCount();i++){
            listView.expandGroup(i);
        }
    }

    /**
     * Caches a group row's views. It also serves as the click listener, attached to the check
     * image only.
     */
    private class GroupViewHolder implements View.OnClickListener{
        CZTDSYSResult.CztdsysSbxxListBean item;
        ImageView selectedCheckBox;
        TextView titleView;
        ImageView arrowView;
        TextView startDateView;
        TextView endDateView;

        GroupViewHolder(View root){
            selectedCheckBox = (ImageView)root.findViewById(R.id.tdsys_group_selected_cb);
            titleView = (TextView)root.findViewById(R.id.tdsys_group_fcbh_tv);
            arrowView = (ImageView)root.findViewById(R.id.tdsys_group_arr_iv);
            startDateView = (TextView)root.findViewById(R.id.tdsys_child_fc_skssqq_tv);
            endDateView = (TextView)root.findViewById(R.id.tdsys_child_fc_skssqz_tv);
            selectedCheckBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The flag is flipped before the image and the listener are updated, so both see the
            // new state.
            item.setCheck(!item.isCheck());
            selectedCheckBox.setBackgroundResource(item.isCheck()?R.drawable.yijjs_selected:R.drawable.yijjs_no_select);
            if(selectionListener!=null){
                selectionListener.onSelectionChanged();
            }
        }
    }
    /**
     * Caches the child row's eight text views so getChildView can refill them without lookups.
     */
    private class ChildViewHolder{
        TextView tdNameView;
        TextView levelView;
        TextView tdAreaView;
        TextView flagView;
        TextView ynseView;
        TextView jmseView;
        TextView yjseView;
        TextView ybtseView;

        ChildViewHolder(View root){
            tdNameView = (TextView)root.findViewById(R.id.tdsys_child_fc_td_tv);
            levelView = (TextView)root.findViewById(R.id.tdsys_child_fc_tddj_tv);
            tdAreaView = (TextView)root.findViewById(R.id.tdsys_child_fc_tdmj_tv);
            flagView = (TextView)root.findViewById(R.id.tdsys_child_fc_skbz_tv);
            ynseView = (TextView)root.findViewById(R.id.tdsys_child_fc_ynse_tv);
            jmseView = (TextView)root.findViewById(R.id.tdsys_child_fc_jmse_tv);
            yjseView = (TextView)root.findViewById(R.id.tdsys_child_fc_yjse_tv);
            ybtseView = (TextView)root.findViewById(R.id.tdsys_child_fc_ybtse_tv);
        }
    }
}
