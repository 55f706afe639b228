/*
 * Renders one row per PrintItem company, made of a title, a select-all check box and a nested list
 * filled from a PrintWszAdapter built over that item's children. The child adapters live in a map
 * shared with the caller and keyed by item name, so a rebound row reuses the adapter, and with it
 * the state, it already had for that company. Tapping a title in a MainPrintActivity with no djxh
 * opens that activity again for the tapped company. The check box is shown only while the list
 * holds three rows or fewer, and it checks or unchecks every nested check box by clicking them.
 */
package com.norsaren.mobiltax.main.home.mytaxs.print;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintItem;

import java.util.List;
import java.util.Map;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.util.ViewUtils;

public class CompanyListAdapter extends RefreshAdapter {
    /**
     * Owned by the caller and updated here. It maps PrintItem.getName() to that company's child
     * adapter, so the adapter outlives any one getItemView call.
     */
    Map<String, PrintWszAdapter> childAdapters;

    public CompanyListAdapter(Context context, List<PrintItem> list, Map<String, PrintWszAdapter> childAdapters, IListView lv) {
        super(list, context, lv);
        this.childAdapters = childAdapters;
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        // The list given to the constructor must hold PrintItem objects, or this cast throws
        // ClassCastException.
        final PrintItem item = (PrintItem) getItem(position);
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.home_mytaxs_wsz_com_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.home_mytaxs_wsz_com_mc);
            holder.checkBox = (CheckedTextView) view.findViewById(R.id.home_mytaxs_wsz_com_all);
            holder.childList = (LinearLayout) view.findViewById(R.id.home_mytaxs_wsz_com_lv);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PrintWszAdapter childAdapter = null;

        // A cached adapter is reused so the nested rows keep their state when the row is rebound.
        // A new one is built from the item's children only on first sight, and the put stores it
        // either way.
        if (childAdapters.get(item.getName()) != null) {
            childAdapter = childAdapters.get(item.getName());
        } else {
            childAdapter = new PrintWszAdapter(context, item.getChildren());
        }
        childAdapters.put(item.getName(), childAdapter);

        ViewUtils.fillLayout(childAdapter, holder.childList);

        holder.titleView.setText(item.getCode());
        // The cast requires the adapter's context to be a MainPrintActivity. When its djxh is
        // null, a title tap starts a new instance scoped to this item's name as djxh, with tab 1,
        // which onCreate turns into a click on the second pager page.
        if (((MainPrintActivity) context).djxh == null) {
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MainPrintActivity.class);
                    intent.putExtra("djxh", item.getName());
                    intent.putExtra("tab", 1);
                    context.startActivity(intent);
                }
            });
        }
        // With more than three rows the check box is hidden. For example, four companies give no
        // select-all boxes, and two companies give one each.
        if (getCount() > 3) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            final ViewHolder finalHolder = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckedTextView does not toggle itself on click, so the state is flipped
                    // here before it is read.
                    finalHolder.checkBox.toggle();
                    // Two getParent steps climb from the check box to the row container that also
                    // holds the nested list. The row's own box is inside that tree too, but it
                    // already matches isChecked, so the recursion leaves it alone.
                    View parentView = (View) finalHolder.checkBox.getParent().getParent();
                    boolean isChecked = finalHolder.checkBox.isChecked();
                    setChildrenChecked(parentView, isChecked);
                }
            });
        }
        return view;
    }

    // Recursively clicks every CheckedTextView below parentView whose state differs from isChecked
    void setChildrenChecked(View parentView, boolean isChecked) {
        if (parentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parentView;
            for (int k = 0; k < viewGroup.getChildCount(); k++) {
                View childView = viewGroup.getChildAt(k);
                if (childView instanceof CheckedTextView) {
                    CheckedTextView checkBox = (CheckedTextView) childView;
                    if (isChecked) {
                        if (!checkBox.isChecked()) {
                            checkBox.callOnClick();
                        }
                    } else {
                        if (checkBox.isChecked()) {
                            checkBox.callOnClick();
                        }
                    }
                } else {
                    setChildrenChecked(childView, isChecked);
                }
            }
        }
    }

    /**
     * Holds the three views looked up once per inflated row and kept in the row's tag for reuse.
     */
    class ViewHolder {
        TextView titleView;
        CheckedTextView checkBox;
        LinearLayout childList;
    }
}
