/*
 * Lists vehicle types in MainTjclCldjActivity's picker. Tapping a name writes the type into the
 * activity and shows or hides the extra input that type needs. The click handler reads the item's
 * code and chooses a seats input, a weight input, or no extra section, then dismisses
 * vehicleTypeDialog.
 */
package com.norsaren.mobiltax.main.home.ccs.cldj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.List;

import platform.component.listrefresh.RefreshAdapter;

public class VehicleTypeAdapter extends RefreshAdapter
{
    /**
     * Holds the code of the last tapped type. All rows of this adapter share it, and each tap
     * overwrites it.
     */
    String selectedCode;

    public VehicleTypeAdapter(List<VehicleTypeItem> list, Context context) {
        super(list, context);
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {

        final VehicleTypeItem item = (VehicleTypeItem) getItem(i);

        VehicleTypeViewHolder vehicleTypeViewHolder = new VehicleTypeViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.ccs_cldj_cllx, null);
        vehicleTypeViewHolder.nameView = (TextView) itemView.findViewById(R.id.ccs_sb_cllx);
        vehicleTypeViewHolder.nameView.setText(item.getName());
        // The listener is set on the name TextView rather than the whole row, so the tap target is
        // the text itself.
        vehicleTypeViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainTjclCldjActivity) context).vehicleTypeText.setText(item.getName());
                ((MainTjclCldjActivity) context).vehicleTypeAltView.setText(item.getName());
                ((MainTjclCldjActivity) context).vehicleTypeCode = item.code;

                //仅部分车辆类型需要输入核定载客或整备质量
                selectedCode = item.getCode();
                // Codes 101140212 and 101140211 label the section 核定载客 and show brandInput. Codes
                // 101140220 and 101140300 label it 整备质量 and show weightInput. Any other code hides
                // taxOrgLayout and leaves both inputs as they were. For example, tapping 101140300
                // after 101140211 hides brandInput and shows weightInput.
                if (selectedCode.equals("101140212")
                        || selectedCode.equals("101140211")
                        ) {
                    ((MainTjclCldjActivity) context).taxOrgLayout.setVisibility(View.VISIBLE);
                    ((MainTjclCldjActivity) context).taxOrgText
                            .setText("核定载客");
                    ((MainTjclCldjActivity) context).weightInput.setVisibility(View.GONE);
                    ((MainTjclCldjActivity) context).brandInput.setVisibility(View.VISIBLE);
                }
                else if (selectedCode.equals("101140220")
                        || selectedCode.equals("101140300")
                        ) {
                    ((MainTjclCldjActivity) context).taxOrgLayout.setVisibility(View.VISIBLE);
                    ((MainTjclCldjActivity) context).taxOrgText
                            .setText("整备质量");
                    ((MainTjclCldjActivity) context).brandInput.setVisibility(View.GONE);
                    ((MainTjclCldjActivity) context).weightInput.setVisibility(View.VISIBLE);
                }
                else {
                    ((MainTjclCldjActivity) context).taxOrgLayout.setVisibility(View.GONE);
                }

                ((MainTjclCldjActivity) context).vehicleTypeDialog.dismiss();
            }
        });

        return itemView;
    }

    class VehicleTypeViewHolder {
        TextView nameView;
    }
}
