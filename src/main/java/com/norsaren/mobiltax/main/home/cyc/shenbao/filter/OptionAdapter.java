/*
 * Supplies text rows for the filter lists and marks the selected row with blue text and a
 * right-side drawable, leaving the other rows gray. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag, and bindView applies the label and styling.
 * setSelectedIndex moves the mark and redraws the list through notifyDataSetChanged.
 */
package com.norsaren.mobiltax.main.home.cyc.shenbao.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

public class OptionAdapter extends BaseAdapter {

    /**
     * Starts at 0, so the first row is marked before any click; -1 skips styling, so a recycled
     * row keeps its previous colors.
     */
    private int selectedIndex = 0;
    private Context context;

    private List<String> items;

    public OptionAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }


    private void bindView(int i, ViewHolder holder) {
        String item = items.get(i);

        holder.label.setText(item);
        // Both branches reset the color and drawable, so a recycled row never keeps the mark from
        // its earlier position.
        if (selectedIndex != -1) {
            if (selectedIndex == i) {
                holder.label.setTextColor(context.getResources().getColor(R.color.blue));
                holder.label.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.sbxx_item_selector), null);
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.gray));
                holder.label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

    }


    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled row already carries its holder as its tag, so findViewById runs only once per
        // inflated row.
        if (convertView != null)
            holder = (ViewHolder) convertView.getTag();
        else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        bindView(i, holder);

        return convertView;
    }

    static class ViewHolder {
        TextView label;

        ViewHolder(View convertView) {
            label = (TextView) convertView.findViewById(R.id.text);
        }
    }
}
