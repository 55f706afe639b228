/*
 * Lists tax offices for a picker in MainTjclCldjActivity and writes the tapped office back into
 * that activity. One adapter serves two steps chosen by setMode. In CHEP mode a tap records the
 * upper-level office, resets the district text and asks the activity to loadDistricts for that
 * office. In QU mode a tap records the district office. The hosting context must be that activity,
 * because every click casts it.
 */
package com.norsaren.mobiltax.main.home.ccs.cldj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.component.listrefresh.RefreshAdapter;

public class TaxOfficeAdapter extends RefreshAdapter
{
    /**
     * This field is read only when a row is clicked. If it is still null then, the switch throws
     * NullPointerException, so setMode must run before any row can be tapped.
     */
    MainTjclCldjActivity.SelectionType mode;    //当前选择模式

    public TaxOfficeAdapter(List<TaxOfficeItem> list, Context context) {
        super(list, context);
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {

        final TaxOfficeItem item = (TaxOfficeItem) getItem(i);

        TaxOfficeViewHolder taxOfficeViewHolder = new TaxOfficeViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.ccs_cldj_sjjg, null);
        taxOfficeViewHolder.nameView = (TextView) itemView.findViewById(R.id.ccs_cldj_sjjg);
        taxOfficeViewHolder.nameView.setText(item.getName());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (mode) {
                    case CHEP:
                        // The tapped office's code goes in as sj_swjg_dm next to a fixed jgjc_dm
                        // value, forming the parameters passed to loadDistricts.
                        Map<String, String> params = new HashMap<>();
                        params.put("jgjc_dm", "42");
                        params.put("sj_swjg_dm", item.code);

                        ((MainTjclCldjActivity) context).jurisdictionView.setText(item.getName());
                        ((MainTjclCldjActivity) context)
                                .loadDistricts("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/cldj_swjg", params);
                        ((MainTjclCldjActivity) context).plateTypeCode = item.getName();
                        ((MainTjclCldjActivity) context).parentTaxCode = item.getCode();
                        ((MainTjclCldjActivity) context).districtTaxText.setText("请选择");

                        // jurisdictionView was just set to the item name, so plateInput is hidden
                        // only when that name is empty. Any non-empty name shows it.
                        if (((MainTjclCldjActivity) context).jurisdictionView.getText()
                                .equals("")
                                || ((MainTjclCldjActivity) context).jurisdictionView
                                .getText().length() == 0) {
                            ((MainTjclCldjActivity) context).plateInput
                                    .setVisibility((View.GONE));
                        }
                        else {
                            ((MainTjclCldjActivity) context).plateInput
                                    .setVisibility(View.VISIBLE);
                            ((MainTjclCldjActivity) context).districtTaxText.setText("请选择");
                        }

                        ((MainTjclCldjActivity) context).taxOrgDialog.dismiss();
                        break;
                    // Only the district text, taxOrgCode and districtDialog change here. The
                    // upper-level fields set in CHEP mode stay as they were.
                    case QU:
                        ((MainTjclCldjActivity) context).districtTaxText.setText(item.getName());
                        ((MainTjclCldjActivity) context).taxOrgCode = item.code;
                        ((MainTjclCldjActivity) context).districtDialog.dismiss();
                        break;
                    default:
                        break;
                }//switch
            }
        });

        return itemView;
    }

    class TaxOfficeViewHolder {
        TextView nameView;
    }

    public void setMode(MainTjclCldjActivity.SelectionType mode) {
        this.mode = mode;
    }
}
