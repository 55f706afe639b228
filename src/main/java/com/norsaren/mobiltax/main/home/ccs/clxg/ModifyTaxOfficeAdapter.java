/*
 * Lists tax offices for the pickers of XiugaiCcsActivity and writes the tapped office into that
 * activity. The mode, set through setMode, decides whether a tap picks the upper-level office
 * (CHEP) or the district office (QU). In CHEP mode the tap also calls requestRegions for the
 * chosen office and resets tvHijackArea to 请选择. The context must be an XiugaiCcsActivity, because
 * every click casts it.
 */
package com.norsaren.mobiltax.main.home.ccs.clxg;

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

/**
 * 税务机关列表的适配器
 */

public class ModifyTaxOfficeAdapter extends RefreshAdapter {
    /**
     * This field must be set through setMode before any row is clicked, because switching on a
     * null mode throws NullPointerException.
     */
    XiugaiCcsActivity.LocationType mode;    //当前选择模式

    public ModifyTaxOfficeAdapter(List<ModifyTaxOfficeItem> list, Context context) {
        super(list, context);
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        final ModifyTaxOfficeItem item = (ModifyTaxOfficeItem) getItem(i);

        //此处holder的用法与CljfxxAdapter不同，没有使用setTag
        ModifyTaxOfficeViewHolder modifyTaxOfficeViewHolder = new ModifyTaxOfficeViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.ccs_cldj_sjjg, null);
        modifyTaxOfficeViewHolder.nameView = (TextView) itemView.findViewById(R.id.ccs_cldj_sjjg);
        modifyTaxOfficeViewHolder.nameView.setText(item.getName());

        //点击任何区域
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (mode) {
                    case CHEP:
                        Map<String, String> params = new HashMap<>();
                        params.put("jgjc_dm", "42");
                        // The tapped office's code is sent as sj_swjg_dm beside a fixed jgjc_dm
                        // value, forming the parameters passed to requestRegions.
                        params.put("sj_swjg_dm", item.code);

                        ((XiugaiCcsActivity) context).tvUnit.setText(item.getName());
                        ((XiugaiCcsActivity) context).requestRegions("https://mobile-tax.example/wbfw/dzswj/externalService/JSONNOLOGIN/cldj_swjg",params);

                        ((XiugaiCcsActivity) context).tvUnit.setText(item.getName());
                        ((XiugaiCcsActivity) context).parentTaxOfficeCode = item.getCode();
                        ((XiugaiCcsActivity)context).plateRegion = item.getName();
                        ((XiugaiCcsActivity) context).tvHijackArea.setText("请选择");
                        ((XiugaiCcsActivity) context).tvUnit.setText(item.getName());

                        // tvUnit holds the item name at this point, so etPlateNum is hidden only
                        // for an office whose name is empty.
                        if(((XiugaiCcsActivity) context).tvUnit.getText().toString().length()==0||((XiugaiCcsActivity) context).tvUnit.getText().equals("")){
                            ((XiugaiCcsActivity) context).etPlateNum.setVisibility(View.GONE);
                        }else {
                            ((XiugaiCcsActivity) context).etPlateNum.setVisibility(View.VISIBLE);
                            ((XiugaiCcsActivity) context).tvHijackArea.setText("请选择");
                        }

                        ((XiugaiCcsActivity) context).taxOfficeDialog.dismiss();
                        break;
                    // A district pick stores the name in tvHijackArea and the code in
                    // taxOfficeCode, leaving the fields set in CHEP mode untouched.
                    case QU:
                        ((XiugaiCcsActivity) context).tvHijackArea.setText(item.getName());
                        ((XiugaiCcsActivity)context).taxOfficeCode = item.getCode();
                        ((XiugaiCcsActivity) context).regionDialog.dismiss();
                        break;
                    default:
                        break;
                }//switch
            }
        });
        return itemView;
    }

    //内部类
    class ModifyTaxOfficeViewHolder {
        TextView nameView;
    }

    //设置模式
    public void setMode(XiugaiCcsActivity.LocationType mode) {
        this.mode = mode;
    }
}
