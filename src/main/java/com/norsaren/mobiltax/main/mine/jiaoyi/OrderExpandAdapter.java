/*
 * Backs the expandable order list: each MyOrderResult is a group row with title and time, and each
 * entry of its mxList is a child row with amount, tax office, status text and an optional failure
 * line. The last child row of a group also carries up to six pay buttons built from the group's
 * czList. A tap maps the button back to a czList entry through positions stored on the recycled
 * holder and calls the ItemActionListener set by the activity. notifyDataSetChanged is overridden
 * to expand every group after each data change. setOrders keeps the caller's list itself rather
 * than a copy.
 */
package com.norsaren.mobiltax.main.mine.jiaoyi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.MyOrderResult;

import java.util.List;

public class OrderExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Null until setOrders is called; getGroupCount returns 0 for null, while getGroup, getChild
     * and getChildrenCount assume a list is present.
     */
    private List<MyOrderResult> orders;
    private Context context;
    private ExpandableListView listView;
    /**
     * Taps do nothing while this is null, because onClick checks it.
     */
    private ItemActionListener itemListener = null;

    public interface ItemActionListener {
        void onPayOrder(String callBackid);

        void onUnionPayOrder(String dzsphm, String swjgDm, String nsrsbh);
    }

    public OrderExpandAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public ItemActionListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setOrders(List<MyOrderResult> orders) {
        this.orders = orders;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orders.get(groupPosition).getMxList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        MyOrderResult.MxListBean mxBean = (MyOrderResult.MxListBean) getChild(groupPosition, childPosition);
        MyOrderResult order = (MyOrderResult) getGroup(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myorder_child_item_layout, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Positions are written on every bind because recycled views move between rows; onClick
        // reads them to find the tapped row's order.
        holder.groupPosition = groupPosition;

        holder.childPosition = childPosition;

        // 状态为 4、6、9 时显示失败信息
        if ("4".equals(mxBean.getZt())
                || "6".equals(mxBean.getZt())
                || "9".equals(mxBean.getZt())
                ) {
            holder.failLayout.setVisibility(View.VISIBLE);
        } else {
            holder.failLayout.setVisibility(View.GONE);
        }

        holder.amount.setText(mxBean.getJe());
        holder.taxOffice.setText(mxBean.getSwjgMc());
        holder.failText.setText(mxBean.getKkjgMc());
        holder.taxItemName.setText(mxBean.getZspmMc());
        holder.statusText.setText(mxBean.getZtMs());
        // Status colour comes from ZtMsYs: "orange" uses the holo light orange, "blue" uses
        // R.color.blue, and anything else, including null, uses gray.
        if ("orange".equals(mxBean.getZtMsYs())) {
            holder.statusText.setTextColor(context.getResources().getColor(android.R.color.holo_orange_light));
        } else if ("blue".equals(mxBean.getZtMsYs())) {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // The pay bar appears only on a group's last child, so it sits once at the bottom of the
        // group; other rows hide it explicitly because recycled views may still show it.
        if (isLastChild) {
            if (order.getCzList() != null) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.payRow1.setVisibility(View.VISIBLE);
                // The second button row is shown only for more than three actions; with 4 actions
                // row 2 is visible, slots 0 to 3 show buttons, and slots 4 and 5 are INVISIBLE.
                if (order.getCzList().size() > 3) {
                    holder.payRow2.setVisibility(View.VISIBLE);
                } else {
                    holder.payRow2.setVisibility(View.GONE);
                }
                int count = order.getCzList().size();
                // All six slots are visited; unused slots are set INVISIBLE rather than GONE, so
                // they still take up space, and actions beyond the sixth get no button.
                for (int i = 0; i < 6; i++) {
                    if (i < count) {
                        MyOrderResult.CzListBean czBean = (MyOrderResult.CzListBean) order.getCzList().get(i);
                        String bl = "" + czBean.getJe() + "";
                        String text = bl;
                        if("".equals(czBean.getCzlx())) {
                            text = "" + czBean.getJe() + "";
                        }
                        holder.payButtons[i].setText(text);
                        holder.payButtons[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.payButtons[i].setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                holder.bottomLayout.setVisibility(View.GONE);
            }
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null mxList counts as zero children.
        return orders.get(groupPosition).getMxList() == null ? 0 : orders.get(groupPosition).getMxList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orders.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        MyOrderResult order = (MyOrderResult) getGroup(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myorder_group_item_layout, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.filingMethod.setText(order.getTitle());

        holder.filingTime.setText(order.getSj());

        if (isExpanded) {
            holder.arrowImage.setBackgroundResource(R.drawable.arr_upx);
        } else {
            holder.arrowImage.setBackgroundResource(R.drawable.arr_down2x);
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
        super.notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    private class GroupViewHolder {
        TextView filingMethod;
        TextView filingTime;
        ImageView arrowImage;

        GroupViewHolder(View convertView) {
            arrowImage = (ImageView) convertView.findViewById(R.id.expand_img_arr_iv);
            filingMethod = (TextView) convertView.findViewById(R.id.textView_group_sbfs);
            filingTime = (TextView) convertView.findViewById(R.id.textView_group_sbsj);
        }
    }

    /**
     * An inner class, so its click handler can call the adapter's getChild, getGroup and
     * getItemListener.
     */
    class ChildViewHolder implements View.OnClickListener {
        TextView taxItemName;
        TextView amount;
        TextView statusText;
        TextView taxOffice;
        LinearLayout failLayout;
        TextView failText;
        View bottomLayout;
        TextView[] payButtons;
        View payRow1, payRow2;
        public int groupPosition;
        public int childPosition;

        ChildViewHolder(View convertView) {
            this.taxItemName = (TextView) convertView.findViewById(R.id.textView_child_zspmMc);
            this.amount = (TextView) convertView.findViewById(R.id.textView_child_je);
            this.statusText = (TextView) convertView.findViewById(R.id.textView_child_zt);
            this.failText = (TextView) convertView.findViewById(R.id.textView_child_fail_tv);
            this.failLayout = (LinearLayout) convertView.findViewById(R.id.ll_child_fail_layout);
            this.taxOffice = (TextView) convertView.findViewById(R.id.textView_child_skssswjg);
            this.bottomLayout = convertView.findViewById(R.id.ll_child_bottom_layout);
            payRow1 = convertView.findViewById(R.id.ll_child_bottom_ll1);
            payRow2 = convertView.findViewById(R.id.ll_child_bottom_ll2);
            // Array slot i maps to czList index i, and the slot order (tv_zf3, tv_zf2, tv_zf1,
            // tv_zf4, tv_zf5, tv_zf6) must match the id-to-index mapping in onClick.
            payButtons = new TextView[6];
            payButtons[0] = (TextView) convertView.findViewById(R.id.tv_zf3);
            payButtons[1] = (TextView) convertView.findViewById(R.id.tv_zf2);
            payButtons[2] = (TextView) convertView.findViewById(R.id.tv_zf1);
            payButtons[3] = (TextView) convertView.findViewById(R.id.tv_zf4);
            payButtons[4] = (TextView) convertView.findViewById(R.id.tv_zf5);
            payButtons[5] = (TextView) convertView.findViewById(R.id.tv_zf6);
            for (int i = 0; i < payButtons.length; i++) {
                payButtons[i].setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            MyOrderResult.MxListBean mxBean = (MyOrderResult.MxListBean) getChild(groupPosition, childPosition);
            MyOrderResult order = (MyOrderResult) getGroup(groupPosition);
            // Without a listener or a czList the tap is ignored; the index starts at 0, so an id
            // not listed below resolves to the first action.
            if (getItemListener() != null && order.getCzList() != null) {
                int index = 0;
                if (v.getId() == R.id.tv_zf3) {
                    index = 0;
                } else if (v.getId() == R.id.tv_zf2) {
                    index = 1;
                } else if (v.getId() == R.id.tv_zf1) {
                    index = 2;
                } else if (v.getId() == R.id.tv_zf4) {
                    index = 3;
                } else if (v.getId() == R.id.tv_zf5) {
                    index = 4;
                } else if (v.getId() == R.id.tv_zf6) {
                    index = 5;
                }
                MyOrderResult.CzListBean czBean = (MyOrderResult.CzListBean) order.getCzList().get(index);
                // The action's czlx picks the path: onPayOrder with its ZfbDdh, or onUnionPayOrder
                // with its Dzsphm, SwjgDm and Nsrsbh.
                if ("".equals(czBean.getCzlx())) {
                    getItemListener().onPayOrder(czBean.getZfbDdh());
                } else {
                    getItemListener().onUnionPayOrder(czBean.getDzsphm(), czBean.getSwjgDm(), czBean.getNsrsbh());
                }
            }
        }
    }
}
