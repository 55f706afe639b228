/*
 * Renders each element of a list as a single white text row built in code, not inflated from XML,
 * for use in a dropdown or ListView. Rows show each element's toString value. refreshData swaps in
 * a new list and clamps a selection index to the list bounds. Subclasses supply only the element
 * type.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    /**
     * A one-method callback that receives a clicked position.
     */
    public static interface IOnItemSelectListener {
        public void onItemClick(int pos);
    }

    /**
     * This starts as an empty list, so getCount is 0 until refreshData runs. The caller's list is
     * then stored by reference, not copied.
     */
    private List<T> mObjects = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;// 上下文
    /**
     * For a non-empty list, refreshData keeps this index within 0 to size-1. For an empty list it
     * ends at -1: selIndex 0 is not negative, but 0 >= 0 sets it to 0 - 1.
     */
    private int mSelectItem = 0;// 选中的位置

    public AbstractSpinerAdapter(Context context) {
        this.init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mObjects.size();
    }

    /**
     * Returns the element's toString result, which getView casts to String. A null element throws
     * a NullPointerException here.
     */
    public Object getItem(int i) {
        return mObjects.get(i).toString();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * This reuses convertView when it is given. A new row is built only when convertView is null,
     * and its ViewHolder is stored in the tag. Recycled rows are assumed to carry that tag, since
     * they came from this method.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout linear = new LinearLayout(mContext);
            convertView = linear;
            linear.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            linear.setOrientation(LinearLayout.VERTICAL);
            linear.setBackgroundColor(Color.parseColor("#ffffff"));
            TextView tv = new TextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are given in left, top, right, bottom order, so a row gets 10dp on the left,
            // top and bottom and none on the right, converted to pixels by LayoutUtil.dip2px.
            params.setMargins(LayoutUtil.dip2px(mContext, 10),
                    LayoutUtil.dip2px(mContext, 10), 0,
                    LayoutUtil.dip2px(mContext, 10));
            tv.setLayoutParams(params);
            tv.setTextColor(Color.parseColor("#ff000000"));
            tv.setBackgroundColor(Color.parseColor("#ffffff"));
            linear.addView(tv);
            holder = new ViewHolder();
            holder.mTextView = tv;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = (String) getItem(position);
        holder.mTextView.setText(name);
        return convertView;
    }

    /**
     * A null list throws at size(). This method does not call notifyDataSetChanged, so a bound
     * view shows the new list only after that is called.
     */
    public void refreshData(List<T> objects, int selIndex) {
        this.mObjects = objects;
        if (selIndex < 0) {
            selIndex = 0;
        }
        if (selIndex >= this.mObjects.size()) {
            selIndex = this.mObjects.size() - 1;
        }
        mSelectItem = selIndex;
    }

    public static class ViewHolder {
        public TextView mTextView;// 选项文本
    }

}
