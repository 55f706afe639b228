/*
 * Builds the proof tab from three lists: gs details and sb1 details, each shown through
 * YearProofAdapter, and company items shown through ComProofAdapter. handler takes what 1, 2 and 3
 * for these lists, and tracks per list whether a result has arrived and whether it held rows. It
 * uses these flags to hide empty sections, and hides sbText once both the sb1 and the company
 * results are known to be empty. Two year pickers ask MainPrintActivity to reload gs or sb1
 * records with codes 1 and 2. When the host intent carries djxh, both info sections start hidden
 * and comNumText gets a fixed label.
 */
package com.norsaren.mobiltax.main.home.mytaxs.print;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintDetail;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintGroup;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.util.DialogUtils;

public class PrintZmFragment extends Fragment implements View.OnClickListener {
    IListView gsListView, sb1ListView, sbComListView;
    RefreshAdapter gsAdapter;
    RefreshAdapter sb1Adapter;
    RefreshAdapter sbComAdapter;
    List<PrintDetail> gsItems;
    List<PrintDetail> sb1Items;
    List<PrintItem> sbComItems;
    DatePickerDialog gsDatePicker, grDatePicker;
    String djxh;
    ViewGroup gsInfoLayout, grInfoLayout, comLayout;
    TextView comNumText, sbText;

    /**
     * Loaded flags only go from false to true; HasItems flags follow the latest result of each
     * request.
     */
    private boolean gsLoaded = false, sb1Loaded = false, sbComLoaded = false, gsHasItems = false, sb1HasItems = false, sbComHasItems = false;

    // True once all three requests have returned and none returned any items
    public boolean isReadyToShow() {
        return gsLoaded && sb1Loaded && sbComLoaded && !gsHasItems && !sb1HasItems && !sbComHasItems;
    }

    /**
     * Built with no Looper, so it runs on the thread that constructs the fragment; its cases touch
     * views created in onCreateView.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    gsLoaded = true;

                    List<PrintDetail> tempGsItems = (List<PrintDetail>) msg.obj;
                    // An empty result hides gsInfoLayout but leaves gsItems as they were; the
                    // adapter is notified only once all three requests are back empty.
                    if (tempGsItems.size() == 0) {
                        gsHasItems = false;
                        gsInfoLayout.setVisibility(View.GONE);
                        if (isReadyToShow())
                            gsAdapter.notifyDataSetChanged();
                    } else {
                        gsHasItems = true;
                        gsItems.clear();
                        // The list is told its old data is gone before it is refilled and notified
                        // again.
                        gsAdapter.notifyDataSetInvalidated();
                        gsItems.addAll(tempGsItems);
                        gsAdapter.notifyDataSetChanged();
                        // Height is recomputed after the refill so it is measured from the new
                        // rows.
                        DialogUtils.setListViewHeight(gsListView);
                    }
                    break;
                case 2:
                    sb1Loaded = true;
                    List<PrintDetail> tempSb1Items = (List<PrintDetail>) msg.obj;
                    // The same rules as case 1 apply to sb1Items and grInfoLayout.
                    if (tempSb1Items.size() == 0) {

                        grInfoLayout.setVisibility(View.GONE);
                        sb1HasItems = false;
                        if (isReadyToShow())
                            sb1Adapter.notifyDataSetChanged();
                    } else {
                        sb1HasItems = true;
                        sb1Items.clear();
                        sb1Adapter.notifyDataSetInvalidated();
                        sb1Items.addAll(tempSb1Items);
                        sb1Adapter.notifyDataSetChanged();
                        DialogUtils.setListViewHeight(sb1ListView);

                    }
                    // Both case 2 and case 3 run this check, because either response may arrive
                    // last; sbText hides only when both are loaded and both empty.
                    if (sb1Loaded && sbComLoaded) {
                        if (!sb1HasItems && !sbComHasItems) {
                            sbText.setVisibility(View.GONE);

                        }
                    }
                    break;
                case 3:
                    sbComLoaded = true;
                    // Reset on every result so an empty group clears a flag left by an earlier
                    // non-empty one.
                    sbComHasItems = false;
                    PrintGroup group = (PrintGroup) msg.obj;
                    sbComItems.clear();
                    sbComItems.addAll(group.getItems());
                    if (sbComItems.size() > 0) {
                        sbComHasItems = true;
                        sbComAdapter.notifyDataSetChanged();
                    } else {
                        if (isReadyToShow())
                            sbComAdapter.notifyDataSetChanged();
                        // An empty company group hides the whole company section.
                        comLayout.setVisibility(View.GONE);

                    }
                    if (sb1Loaded && sbComLoaded) {
                        if (!sb1HasItems && !sbComHasItems) {
                            sbText.setVisibility(View.GONE);
                        }
                    }
                    // Runs for empty and non-empty groups alike.
                    DialogUtils.setListViewHeight(sbComListView);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The same trimming is used for both pickers: the dialog is shown, its DatePicker is
            // found, and the second and third columns are hidden.
            case R.id.date_select_gay:
                gsDatePicker.show();
                DatePicker datePicker = DialogUtils.findDatePicker((ViewGroup) gsDatePicker.getWindow().getDecorView());
                if (datePicker != null) {
                    // Hide the second and third picker columns; only the year is used
                    ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                    ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                }
                break;

            case R.id.date_select_green_gr:
                grDatePicker.show();
                DatePicker datePicker1 = DialogUtils.findDatePicker((ViewGroup) grDatePicker.getWindow().getDecorView());

                if (datePicker1 != null) {
                    ((ViewGroup) ((ViewGroup) datePicker1.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                    ((ViewGroup) ((ViewGroup) datePicker1.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                }

                break;
            default:
                ;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created here so the adapters built in onCreateView can keep references to
        // them across updates.
        gsItems = new ArrayList<>();
        sb1Items = new ArrayList<>();
        sbComItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.home_mytaxs_zm, container, false);
        djxh = ((Activity) getContext()).getIntent().getStringExtra("djxh");
        gsListView = (IListView) frag.findViewById(R.id.home_mytaxs_zm_gs);
        sb1ListView = (IListView) frag.findViewById(R.id.home_mytaxs_zm_sb1);
        sbComListView = (IListView) frag.findViewById(R.id.home_mytaxs_zm_sb_com);

        comLayout = (ViewGroup) frag.findViewById(R.id.home_mytaxs_zm_com_layout);
        gsInfoLayout = (ViewGroup) frag.findViewById(R.id.gr_zm_info1);
        grInfoLayout = (ViewGroup) frag.findViewById(R.id.gr_zm_info2);

        comNumText = (TextView) frag.findViewById(R.id.home_mytaxs_zm_com_nu);
        frag.findViewById(R.id.date_select_gay).setOnClickListener(this);
        frag.findViewById(R.id.date_select_green_gr).setOnClickListener(this);
        sbText = (TextView) frag.findViewById(R.id.mytazs_zm_sb);

        // With a djxh present, both personal info sections are hidden and the company count label
        // is set to fixed text.
        if (djxh != null) {
            gsInfoLayout.setVisibility(View.GONE);
            grInfoLayout.setVisibility(View.GONE);
            comNumText.setText("企业");

        }
        // gs and sb1 use the same row layout through YearProofAdapter; company rows use
        // ComProofAdapter, which embeds YearProofAdapter rows.
        gsAdapter = new YearProofAdapter(getContext(), gsItems, gsListView);
        sb1Adapter = new YearProofAdapter(getContext(), sb1Items, sb1ListView);
        sbComAdapter = new ComProofAdapter(getContext(), sbComItems, sbComListView);

        gsListView.setAdapter(gsAdapter);
        sb1ListView.setAdapter(sb1Adapter);
        sbComListView.setAdapter(sbComAdapter);


        // Only the chosen year is used; the gs request passes 1, the same number as the handler
        // case that fills gsItems.
        gsDatePicker = DialogUtils.createDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Map<String, String> params = ((MainPrintActivity) getContext()).buildParams(year + "", null);
                ((MainPrintActivity) getContext()).loadZmRecords("https://service.example/wbfw/dzswj/externalService/JSON/pzdy_gswsz", params, 1);
            }
        });
        // Same as the gs picker, but passes 2, matching the handler case that fills sb1Items.
        grDatePicker = DialogUtils.createDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Map<String, String> params = ((MainPrintActivity) getContext()).buildParams(year + "", null);
                ((MainPrintActivity) getContext()).loadZmRecords("https://service.example/wbfw/dzswj/externalService/JSON/pzdy_grsbfjfzm", params, 2);
            }
        });


        return frag;
    }

}
