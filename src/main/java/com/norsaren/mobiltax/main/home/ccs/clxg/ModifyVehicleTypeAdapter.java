/*
 * Lists vehicle types for XiugaiCcsActivity. Tapping a name sets tvCarType and carTypeCode, then
 * either shows the layoutHdzb section with a label and input matched to the type's code or hides
 * it. Finally it closes carTypeDialog.
 */
package com.norsaren.mobiltax.main.home.ccs.clxg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;

/**
 * 车辆类型列表的适配器
 */
public class ModifyVehicleTypeAdapter extends RefreshAdapter {
    /**
     * Holds the code of the most recently tapped type. Every row shares it, and each tap replaces
     * it.
     */
    String selectedCode;

    public ModifyVehicleTypeAdapter(List<ModifyVehicleTypeItem> list, Context context) {
        super(list, context);
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {

        final ModifyVehicleTypeItem item = (ModifyVehicleTypeItem) getItem(i);

        //此处holder的用法与CljfxxAdapter不同，没有使用setTag
        ModifyVehicleTypeViewHolder modifyVehicleTypeViewHolder = new ModifyVehicleTypeViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.ccs_cldj_cllx, null);
        modifyVehicleTypeViewHolder.nameView = (TextView) itemView.findViewById(R.id.ccs_sb_cllx);
        modifyVehicleTypeViewHolder.nameView.setText(item.getName());
        // Only the name TextView gets a listener, so the tap target is the text rather than the
        // whole row.
        modifyVehicleTypeViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((XiugaiCcsActivity) context).tvCarType.setText(item.getName());
                ((XiugaiCcsActivity)context).carTypeCode = item.code;

                /*
                 * 仅部分车辆类型需要输入核定载客或整备质量
                 */
                selectedCode = item.getCode();
                // Codes 101140212 and 101140211 label the section 核定载客 and show etApproveSeats.
                // Codes 101140220 and 101140300 label it 整备质量 and show etEngineId. Each of these
                // branches hides the other input, because both inputs share layoutHdzb. Any other
                // code hides the whole section, and the inner inputs keep whatever visibility they
                // had.
                if(selectedCode.equals("101140212")||selectedCode.equals("101140211")){
                    ((XiugaiCcsActivity)context).layoutHdzb.setVisibility(View.VISIBLE);
                    ((XiugaiCcsActivity)context).labelTx.setText("核定载客");
                    ((XiugaiCcsActivity)context).etEngineId.setVisibility(View.GONE);
                    ((XiugaiCcsActivity)context).etApproveSeats.setVisibility(View.VISIBLE);
                }else if(selectedCode.equals("101140220")||selectedCode.equals("101140300")){
                    ((XiugaiCcsActivity)context).layoutHdzb.setVisibility(View.VISIBLE);
                    ((XiugaiCcsActivity)context).labelTx.setText("整备质量");
                    ((XiugaiCcsActivity)context).etApproveSeats.setVisibility(View.GONE);
                    ((XiugaiCcsActivity)context).etEngineId.setVisibility(View.VISIBLE);
                }else{
                    ((XiugaiCcsActivity)context).layoutHdzb.setVisibility(View.GONE);
                }
                ((XiugaiCcsActivity)context).carTypeDialog.dismiss();
            }
        });
        return itemView;
    }

    //内部类
    class ModifyVehicleTypeViewHolder {
        TextView nameView;
    }
}
