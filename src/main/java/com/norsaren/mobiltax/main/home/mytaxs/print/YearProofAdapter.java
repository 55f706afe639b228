/*
 * Renders PrintDetail rows as a year and a total-fee line. Tapping a row joins seven of the
 * detail's fields with "||" and asks MainPrintActivity to show them as a QR code with a caption
 * naming the year and fee. The constructor with a list view serves top-level lists; the one
 * without serves nested use, as in ComProofAdapter. The context must be a MainPrintActivity, since
 * the tap handler casts it.
 */
package com.norsaren.mobiltax.main.home.mytaxs.print;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;

public class YearProofAdapter extends RefreshAdapter {
    /**
     * Constructor without a list view, for adapters used only to fill a layout.
     */
    public YearProofAdapter(Context context, List<PrintDetail> items) {
        super(items, context);
    }

    public YearProofAdapter(Context context, List<PrintDetail> items, IListView listView) {
        super(items, context, listView);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
       // The cast requires every element of the backing list to be a PrintDetail.
       final PrintDetail detail = (PrintDetail) getItem(position);
        YearHolder yearHolder = null;
        // View-holder pattern: a recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            yearHolder = new YearHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.home_mytaxs_zm_item, null);
            yearHolder.yearText = (TextView) convertView
                    .findViewById(R.id.home_mytaxs_zm_item_year);
            yearHolder.contentText = (TextView) convertView
                    .findViewById(R.id.home_mytaxs_zm_item_content);

            convertView.setTag(yearHolder);
        } else {
            yearHolder = (YearHolder) convertView.getTag();
        }

        yearHolder.yearText.setText(detail.getYear());
        // A total fee of 120 shows as "共缴费120元".
        yearHolder.contentText.setText("共缴费" + detail.getTotalFee()+"元");

        // The listener is set again on each bind so a recycled row acts on the detail it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Single-record payload with no trailing ";", for example "p||n||o||t||s||e||c";
                // null fields are added as the text "null".
                StringBuffer dataBuffer = new StringBuffer("")
                        .append(detail.getPrintCode()+"||")
                        .append(detail.getPrintNo()+"||")
                        .append(detail.getOrgCode()+"||")
                        .append(detail.getTaxpayerCode()+"||")
                        .append(detail.getPeriodStart()+"||")
                        .append(detail.getPeriodEnd()+"||")
                        .append(detail.getCheckNo());

                // Handled in the same way as the fragment's multi-voucher payload, but with a
                // caption that repeats the row's year and fee.
                Map<String, String> params = new HashMap<>();
                params.put("ewmnr", dataBuffer.toString());
                params.put("content", "点击打开二维码("+detail.getYear()+"  共缴费"+detail.getTotalFee()+"元)");
                ((MainPrintActivity) context).showQrCode("https://service.example/wbfw/dzswj/externalService/JSONNOLOGIN/pzdy_scewm", params);
            }
        });
        return convertView;
    }

    class YearHolder {
        TextView yearText;
        TextView contentText;
    }
}
