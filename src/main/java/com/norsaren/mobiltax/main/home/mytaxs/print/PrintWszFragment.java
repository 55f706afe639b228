/*
 * Builds the voucher tab: one list of vouchers for a chosen year (wszListView) and one list of
 * companies (qyListView) whose adapter shares ccsItemsMap, a map of per-company PrintWszAdapters.
 * Results arrive on handler: what 1 carries a voucher list, what 2 a PrintGroup of company items;
 * each replaces the matching list in place, updates the visibility flags and resizes the list
 * view. The year picker asks MainPrintActivity to reload vouchers with code 1. The print button
 * merges the checks from wszAdapter and from every adapter in ccsItemsMap, joins the chosen
 * vouchers' fields into one string and asks MainPrintActivity to show it as a QR code. onCreate
 * must run before onCreateView, because the adapters are built on the lists it creates.
 */
package com.norsaren.mobiltax.main.home.mytaxs.print;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintGroup;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintItem;
import com.norsaren.mobiltax.main.home.mytaxs.print.model.PrintVoucher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import platform.component.listview.IListView;
import platform.util.DialogUtils;
import platform.util.ToastUtils;

public class PrintWszFragment extends Fragment implements View.OnClickListener {
    IListView wszListView, qyListView;
    PrintItemAdapter wszAdapter;
    CompanyListAdapter summaryAdapter;
    List<PrintVoucher> wszItems;
    List<PrintItem> summaryItems;
    /**
     * Shared with CompanyListAdapter; on print, every PrintWszAdapter in its values adds its
     * selected vouchers.
     */
    Map<String, PrintWszAdapter> ccsItemsMap;
    TextView editDateText;
    CheckedTextView allCcsCheck, allCheck;
    DatePickerDialog datePickerDialog;
    /**
     * Read from the host activity's intent in onCreateView; when it is non-null, infoLayout starts
     * hidden.
     */
    public String djxh;
    ViewGroup infoLayout;

    /**
     * Rebuilt on each print press as the union of all selections; being a HashMap, a voucher
     * checked in two lists is counted once.
     */
    Map<PrintVoucher, String> selectedItems;

    // True once both requests have returned and neither returned any items
    public boolean isReadyToShow() {
        return wszLoaded && summaryLoaded && !hasWszItems && !hasSummaryItems;
    }

    /**
     * Loaded flags only ever go from false to true; the has-items flags follow the most recent
     * result of each request.
     */
    private boolean wszLoaded = false;
    private boolean summaryLoaded = false;
    private boolean hasWszItems = false;
    private boolean hasSummaryItems = false;

    /**
     * A Handler made with no Looper uses the Looper of the thread that constructs the fragment,
     * and handleMessage touches views, so messages must arrive after onCreateView.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // This local shadows the wszItems field, which is why the field is reached
                    // through PrintWszFragment.this below.
                    List<PrintVoucher> wszItems = (List<PrintVoucher>) msg.obj;
                    wszLoaded = true;
                    // Every result, an empty one too, replaces the previous wszItems and clears
                    // their checked state. The list is cleared and refilled rather than replaced,
                    // because wszAdapter was built on this list instance.
                    PrintWszFragment.this.wszItems.clear();
                    wszAdapter.getCheckedItems().clear();
                    // An empty result leaves the list cleared and hides infoLayout.
                    if (wszItems.size() == 0) {
                        hasWszItems = false;
                        infoLayout.setVisibility(View.GONE);

                        wszAdapter.notifyDataSetChanged();
                    } else {
                        infoLayout.setVisibility(View.VISIBLE);
                        PrintWszFragment.this.wszItems.addAll(wszItems);
                        hasWszItems = true;
                        if (PrintWszFragment.this.wszItems.size() > 0)
                            editDateText.setText(PrintWszFragment.this.wszItems.get(0).getYear());
                        wszAdapter.notifyDataSetChanged();
                        // Height is recomputed after the notify so it is measured from the new
                        // rows.
                        DialogUtils.setListViewHeight(wszListView);
                    }
                    break;
                case 2:
                    summaryLoaded = true;
                    // Reset on every result so that a later empty group clears the flag set by an
                    // earlier one.
                    hasSummaryItems = false;
                    PrintGroup group = (PrintGroup) msg.obj;
                    PrintWszFragment.this.summaryItems.clear();
                    PrintWszFragment.this.summaryItems.addAll(group.getItems());
                    if (PrintWszFragment.this.summaryItems.size() > 0) {
                        hasSummaryItems = true;
                        summaryAdapter.notifyDataSetChanged();
                    } else {
                        // When the group is empty, the adapter is notified only if isReadyToShow
                        // holds, meaning the voucher request also came back empty.
                        if (isReadyToShow())
                            summaryAdapter.notifyDataSetChanged();
                    }
                    DialogUtils.setListViewHeight(qyListView);
                    break;
            }
            ((MainPrintActivity) getContext()).hideProgress();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_mytaxs_wsz_all:
                // The check is toggled first, and its new state is passed to every child row.
                allCheck.toggle();
                summaryAdapter.setChildrenChecked(qyListView, allCheck.isChecked());
                break;
            case R.id.home_mytaxs_wsz_ccs_edit:

                // The dialog is shown first, then its DatePicker is searched for in the dialog
                // window's view tree.
                datePickerDialog.show();
                DatePicker datePicker = DialogUtils.findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
                // If no picker is found, the dialog keeps all its columns.
                if (datePicker != null) {
                    // Hide the second and third picker columns; only the year is used
                    ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                    ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                }

                break;
            case R.id.home_mytaxs_wsz_ccs_all:
                allCcsCheck.toggle();
                summaryAdapter.setChildrenChecked(wszListView, allCcsCheck.isChecked());
                break;
            case R.id.home_mytaxs_wsz_bt:
                // Cleared on each press so vouchers left over from an earlier press are not
                // printed.
                selectedItems.clear();
                Set<PrintVoucher> temp = wszAdapter.getCheckedItems().keySet();
                for (PrintVoucher v1 : temp) {
                    selectedItems.put(v1, null);
                }
                for (PrintWszAdapter adapter : ccsItemsMap.values()) {
                    Log.i("--------------", adapter.toString());
                    Set<PrintVoucher> temp2 = adapter.getSelectedItems().keySet();
                    for (PrintVoucher v1 : temp2) {
                        selectedItems.put(v1, null);
                    }
                }
                // With nothing selected, a long toast is shown and no QR code is requested.
                if (selectedItems.size() == 0) {
                    ToastUtils.showToast(getContext(), "请勾选需要打印的完税证！", Toast.LENGTH_LONG).release();
                    return;
                }
                // Each voucher adds seven fields joined by "||" and ends with ";". For two
                // vouchers: "a||b||c||d||e||f||g;h||i||j||k||l||m||n;". Order follows HashMap
                // iteration, not list order.
                StringBuffer temp3 = new StringBuffer();
                Set<PrintVoucher> selectedSet = selectedItems.keySet();
                for (PrintVoucher voucher : selectedSet) {
                    temp3.append(voucher.getPrintCode() + "||");
                    temp3.append(voucher.getPrintNo() + "||");
                    temp3.append(voucher.getOrgCode() + "||");
                    temp3.append(voucher.getTaxpayerCode() + "||");
                    temp3.append(voucher.getPeriodStart() + "||");
                    temp3.append(voucher.getPeriodEnd() + "||");
                    temp3.append(voucher.getCheckNo() + ";");
                }
                // selectedItems is non-empty here, so the string ends with ";" and dropping its
                // last character cannot go out of range.
                String qrContent = temp3.toString().substring(0, temp3.toString().length() - 1);
                // ewmnr carries the joined voucher data; content is the fixed text shown with the
                // QR code.
                Map<String, String> params = new HashMap<>();
                params.put("ewmnr", qrContent);
                params.put("content", "点击打开二维码,扫描打印完税证！");
                ((MainPrintActivity) getContext()).showQrCode("https://service.example/wbfw/dzswj/externalService/JSONNOLOGIN/pzdy_scewm", params);
                break;
            default:
                ;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists and maps are created once per fragment instance; the adapters keep references
        // to them, so later updates refill them rather than replace them.
        wszItems = new ArrayList<>();
        summaryItems = new ArrayList<>();
        ccsItemsMap = new HashMap<>();
        selectedItems = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.home_mytaxs_wsz, container, false);

        frag.findViewById(R.id.home_mytaxs_wsz_ccs_edit).setOnClickListener(this);
        frag.findViewById(R.id.home_mytaxs_wsz_ccs_all).setOnClickListener(this);
        frag.findViewById(R.id.home_mytaxs_wsz_bt).setOnClickListener(this);

        editDateText = (TextView) frag.findViewById(R.id.home_mytaxs_wsz_ccs_edit);
        editDateText.setOnClickListener(this);
        allCcsCheck = (CheckedTextView) frag.findViewById(R.id.home_mytaxs_wsz_ccs_all);
        allCcsCheck.setOnClickListener(this);
        allCheck = (CheckedTextView) frag.findViewById(R.id.home_mytaxs_wsz_all);
        allCheck.setOnClickListener(this);


        qyListView = (IListView) frag.findViewById(R.id.home_mytaxs_wsz_qy_layout);

        infoLayout = (ViewGroup) frag.findViewById(R.id.gr_wsz_info1);

        // The context is cast to Activity to read the extra from the intent that started the host
        // screen.
        djxh = ((Activity) getContext()).getIntent().getStringExtra("djxh");
        if (djxh != null) {
            infoLayout.setVisibility(View.GONE);
        }
        wszListView = (IListView) frag.findViewById(R.id.home_mytaxs_wsz_ccs_lv);

        // Both adapters are bound to the lists created in onCreate.
        wszAdapter = new PrintItemAdapter(getContext(), wszItems, wszListView);
        wszListView.setAdapter(wszAdapter);
        summaryAdapter = new CompanyListAdapter(getContext(), summaryItems, ccsItemsMap, qyListView);
        qyListView.setAdapter(summaryAdapter);

        // Only the year argument i is used; it is passed as the first buildParams argument and the
        // reload is requested with code 1.
        datePickerDialog = DialogUtils.createDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                Map<String, String> params = ((MainPrintActivity) getContext()).buildParams(i + "", null);
                ((MainPrintActivity) getContext()).loadWszRecords("https://service.example/wbfw/dzswj/externalService/JSON/pzdy_grccswsz", params, 1);
            }
        });

        return frag;
    }

}
