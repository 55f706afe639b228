/*
 * Adapts a list of TaxItem beans to ListView rows, one row per item, each showing a name, an
 * amount with a 元 suffix, start and end dates and a code. getView reuses a recycled row by reading
 * its DetailViewHolder from the view tag, so the findViewById lookups run only when a row is first
 * inflated. PaymentListAdapter builds one of these for each payment order's nested list.
 */
package platform.window.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;

import platform.window.activity.bean.TaxItem;

public class DetailListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list reference, so the rows
     * follow that list's contents.
     */
    ArrayList<TaxItem> items = new ArrayList<TaxItem>();
    Context context;

    /**
     * Caches the five TextViews of one inflated row so a reused row skips the view lookups.
     */
    class DetailViewHolder{
        TextView nameView;
        TextView amountView;
        TextView dateStartView;
        TextView dateEndView;
        TextView taxTypeView;
    }
    public DetailListAdapter(Context context,ArrayList<TaxItem> items) {
        this.context = context;
        this.items = items;
    }
    public TaxItem getItemAt(int index) {
        return items.get(index);
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but on the reuse path it is replaced by the one
        // tagged on the row.
        DetailViewHolder itemViewHolder = new DetailViewHolder();
        TaxItem taxItem = getItemAt(position);
        if(convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shixbl_qianjsfhj_djpz_listview_item_in,null);
            itemViewHolder.nameView = (TextView) convertView.findViewById(R.id.qsfhj_djpz_item_in_tv_zspmmc);
            itemViewHolder.amountView = (TextView) convertView.findViewById(R.id.qsfhj_djpz_item_in_tv_je);
            itemViewHolder.dateStartView = (TextView) convertView.findViewById(R.id.qsfhj_djpz_item_in_tv_rqq);
            itemViewHolder.dateEndView = (TextView) convertView.findViewById(R.id.qsfhj_djpz_item_in_tv_rqz);
            itemViewHolder.taxTypeView = (TextView) convertView.findViewById(R.id.qsfhj_djpz_item_in_tv_zl);
            // Storing the holder in the tag is what lets the else branch recover it when this view
            // is recycled.
            convertView.setTag(itemViewHolder);
        }else{
            itemViewHolder = (DetailViewHolder) convertView.getTag();
        }

        itemViewHolder.nameView.setText(taxItem.getName());
        // The amount's string form gets 元 appended, e.g. a value printing as 12.5 shows as 12.5元.
        itemViewHolder.amountView.setText(String.valueOf(taxItem.getAmount()) + "元");
        itemViewHolder.dateStartView.setText(taxItem.getStartDate());
        itemViewHolder.dateEndView.setText(taxItem.getEndDate());
        itemViewHolder.taxTypeView.setText(taxItem.getCode());




        return convertView;
    }


}
