/*
 * Backs the nested detail list of one expandable row. It keeps a reference to the full record list
 * and a single index, and reports exactly one row, which shows eleven descriptive fields of the
 * record at that index.
 */
package com.norsaren.mobiltax.main.home.deedtax;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends BaseAdapter {
    /**
     * The only constructor replaces this default with the list it is given; that raw List is
     * assigned unchecked, so its elements must be TaxRecord.
     */
    List<TaxRecord> items = new ArrayList<TaxRecord>();
    Context context;
    /**
     * Index into items of the one record this adapter shows; it is fixed for the adapter's
     * lifetime.
     */
    int position;

    public ItemListAdapter(Context context, List items, int position) {
        this.context = context;
        this.items = items;
        this.position = position;
    }

    /**
     * Reads any index directly; a pos outside the list throws IndexOutOfBoundsException.
     */
    public TaxRecord getRecord(int pos) {
        return items.get(pos);
    }

    @Override
    public int getCount() {
        // Always one row whatever the list size: the detail view of the record at position.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        // The row index i is ignored; with getCount at 1 it can only be 0, and the stored position
        // picks the record.
        return getRecord(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated anew on each call without using the recycled view, which costs little because
        // the list has a single row.
        View menu = layoutInflater.inflate(R.layout.qs_li_item, null);
        TextView sbh = (TextView) menu.findViewById(R.id.sbh);
        sbh.setText(items.get(position).getTaxpayerId());
        TextView mc = (TextView) menu.findViewById(R.id.mc);
        mc.setText(items.get(position).getName());
        TextView lx = (TextView) menu.findViewById(R.id.lx);
        lx.setText(items.get(position).getRegistrationTypeName());
        TextView sw = (TextView) menu.findViewById(R.id.sw);
        sw.setText(items.get(position).getTaxOfficeName());
        TextView pm = (TextView) menu.findViewById(R.id.pm);
        pm.setText(items.get(position).getTaxItemName());
        TextView sz = (TextView) menu.findViewById(R.id.sz);
        sz.setText(items.get(position).getTaxCategoryName());
        TextView sl = (TextView) menu.findViewById(R.id.sl);
        sl.setText(items.get(position).getTaxRate());
        TextView yj = (TextView) menu.findViewById(R.id.yj);
        yj.setText(items.get(position).getTaxBasis());
        TextView hm = (TextView) menu.findViewById(R.id.hm);
        hm.setText(items.get(position).getVoucherNumber());
        TextView ph = (TextView) menu.findViewById(R.id.ph);
        ph.setText(items.get(position).getTicketNumber());
        TextView fs = (TextView) menu.findViewById(R.id.fs);
        fs.setText(items.get(position).getFilingMethodName());
        return menu;
    }
}
