/*
 * Builds a two-tab filter for a drop-down menu. The first tab offers recent month ranges plus a
 * custom start and end date with a confirm button, and the second offers payment-status options.
 * show runs initViews to inflate and wire both tab views, then passes tabTitles and tabViews,
 * filled in matching order, to DropDownMenu.setupMenu. Each selection updates the tab text,
 * reports to the FilterListener if one is set, and closes the menu. The startDate and endDate
 * fields are shared by createDatePicker, the date callbacks and the confirm button, which reports
 * whatever they hold last.
 */
package com.norsaren.mobiltax.main.home.cyc.shenbao.filter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.cyc.shenbao.SbxxQuery;
import com.norsaren.mobiltax.main.home.cyc.shenbao.view.DropDownMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import platform.util.DateUtils;

public class FilterPanel {

    private Activity activity;
    DropDownMenu dropDownMenu;

    /**
     * Parallel lists: the title at index i labels the view at index i, and initViews adds both in
     * the same order.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    private ArrayList<View> tabViews = new ArrayList<>();

    /**
     * Optional; every callback checks it for null, and release clears it.
     */
    private FilterListener listener = null;


    public FilterPanel(Activity activity, DropDownMenu dropDownMenu) {
        this.dropDownMenu = dropDownMenu;
        this.activity = activity;

    }

    private ListView monthList;
    private OptionAdapter monthAdapter;

    private TextView startDateView;
    private TextView endDateView;

    /**
     * Dash-separated dates passed to onRangeSelected; createDatePicker first sets them as
     * yyyy-MM-dd, then the date callbacks overwrite them.
     */
    private String startDate;
    private String endDate;

    private TextView confirmView;
    /**
     * Tab title used when hasRange; it is only assigned when both the start and end strings are
     * non-empty.
     */
    private String rangeText;

    private ListView rangeList;
    private OptionAdapter rangeAdapter;

    /**
     * Must run before setupMenu in show; it adds the month view first and the status list second,
     * then one title per tab.
     */
    private void initViews(boolean hasRange, String shenbaoSta, String shenbaoEnd) {

        View mouthView = LayoutInflater.from(activity).inflate(R.layout.mouth_drop_down_layout, null);
        monthList = (ListView) mouthView.findViewById(R.id.sbxx_cx_dropdown_mouth_listview);
        monthAdapter = new OptionAdapter(activity, Arrays.asList(SbxxQuery.recentRanges));
        monthList.setDivider(null);
        monthList.setAdapter(monthAdapter);

        tabViews.add(mouthView);

        monthList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                monthAdapter.setSelectedIndex(position);
                dropDownMenu.setTabText(SbxxQuery.recentRanges[position]);
                // Reports the month count from toMonthOffset, not the list position.
                if (listener != null)
                    listener.onIndexSelected(toMonthOffset(position));
                dropDownMenu.closeMenu();
            }
        });


        startDateView = (TextView) mouthView.findViewById(R.id.edt_date_start);
        endDateView = (TextView) mouthView.findViewById(R.id.edt_date_end);
        confirmView = (TextView) mouthView.findViewById(R.id.tv_date_custom_comfirm);


        rangeList = new ListView(activity);
        rangeAdapter = new OptionAdapter(activity, Arrays.asList(SbxxQuery.payStatusOptions));
        rangeList.setDividerHeight(0);
        rangeList.setBackgroundResource(R.color.white);
        rangeList.setDivider(null);
        rangeList.setAdapter(rangeAdapter);

        tabViews.add(rangeList);

        rangeList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                rangeAdapter.setSelectedIndex(position);
                dropDownMenu.setTabText(SbxxQuery.payStatusOptions[position]);
                if (listener != null)
                    listener.onTextSelected(getSecondLabel(position));
                dropDownMenu.closeMenu();
            }
        });

        // One Calendar is reused for both dates: the end branch below reads it after the start
        // branch has set it.
        Calendar calendar = Calendar.getInstance();

        if (hasRange && !TextUtils.isEmpty(shenbaoSta)) {
            Date startDate = DateUtils.parseDate(shenbaoSta);
            calendar.setTime(startDate);
        } else {
            // The default start is the first day of the previous month: on any day in March, the
            // calendar moves to the 1st of February.
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }

        final cn.b.a.b.a startPiker = createDatePicker(calendar, startDateView, true);
        startPiker.a(new cn.b.a.b.a.d() {

            @Override
            public void a(String year, String month, String day) {

                // Stored with dashes for the listener, while the view shows the three parts run
                // together.
                startDate = year + "-" + month + "-" + day;
                startDateView.setText(year + month + day);
            }
        });

        startDateView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {
                // Switches between o() and m() depending on l(); the end date uses the same
                // toggle.
                if (startPiker.l()) {
                    startPiker.o();
                } else {
                    startPiker.m();
                }

            }
        });

        if (hasRange && !TextUtils.isEmpty(shenbaoEnd)) {
            Date endDate = DateUtils.parseDate(shenbaoEnd);
            calendar.setTime(endDate);
        } else {
            // The calendar is still on the start date, so this picks the last day of that month:
            // the 1st of February gives the 28th or 29th. If only shenbaoSta was given, the end
            // becomes the last day of that date's month.
            int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, actualMaximum);
        }

        final cn.b.a.b.a endPiker = createDatePicker(calendar, endDateView, false);
        endPiker.a(new cn.b.a.b.a.d() {

            @Override
            public void a(String year, String month, String day) {
                endDate = year + "-" + month + "-" + day;
                endDateView.setText(year + month + day);
            }

        });

        endDateView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {
                if (endPiker.l()) {
                    endPiker.o();
                } else {
                    endPiker.m();
                }

            }
        });
        if (hasRange && !TextUtils.isEmpty(shenbaoSta) && !TextUtils.isEmpty(shenbaoEnd)) {
            // Built from the texts that createDatePicker put into the two views.
            rangeText = startDateView.getText().toString() + "-" + endDateView.getText().toString();
        }
        confirmView.setOnClickListener(new android.view.View.OnClickListener() {


            @Override
            public void onClick(android.view.View arg0) {

                // The tab text comes from the views, but the listener gets the separately held
                // startDate and endDate.
                String start = startDateView.getText().toString();
                String end = endDateView.getText().toString();
                dropDownMenu.setTabText(start + "-" + end);
                if (listener != null)
                    listener.onRangeSelected(startDate, endDate);
                dropDownMenu.closeMenu();

            }
        });


        // Without a preset range, the first tab is titled with the first recent range, which
        // matches the adapter's default selected index 0. The second tab always starts with the
        // first status option.
        if (hasRange)
            tabTitles.add(rangeText);
        else
            tabTitles.add(SbxxQuery.recentRanges[0]);
        tabTitles.add(SbxxQuery.payStatusOptions[0]);
    }

    // Maps the selected recent-range position to a number of months.
    public int toMonthOffset(int position) {
        // Positions 1 and 2 give 3 and 6; position 0 and any other position give 1.
        int offset = 1;
        switch (position) {
            case 1:
                offset = 3;
                break;
            case 2:
                offset = 6;
                break;
        }
        return offset;
    }

    /**
     * Configures a new instance for the given date, writes that date as yyyy-MM-dd into startDate
     * or endDate according to isStartDate, and sets the view's initial text.
     */
    public cn.b.a.b.a createDatePicker(Calendar calendar, final TextView textView, boolean isStartDate) {
        final cn.b.a.b.a picker = new cn.b.a.b.a(activity);
        picker.c(true);
        picker.a(true);
        picker.d(cn.b.a.d.a.a(activity, 10.0F));
        picker.d(Calendar.getInstance().get(Calendar.YEAR), 12, 31);
        picker.c(2000, 1, 1);
        picker.c(R.style.Animation_CustomPopup);
        picker.b(false);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added: February is 1 and becomes 2.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        Log.e("", "year=" + year + "month=" + month + "day=" + day);

        picker.e(year, month, day);

        Date dateStart = calendar.getTime();
        String dateTxt = new SimpleDateFormat("").format(dateStart);
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(dateStart);

        // This runs during initViews, so the fields hold the initial dates even if the user never
        // changes them.
        if (isStartDate)
            startDate = dateStr;
        else
            endDate = dateStr;

        Log.e("", dateTxt);

        textView.setText(dateTxt);

        // Each callback passes a(...) a concatenation in which its own text replaces one of the
        // three parts returned by a(), b() and c().
        picker.a(new cn.b.a.b.a.c() {

            @Override
            public void a(int index, String text) {
                picker.a(text + "" + picker.b() + "" + picker.c());
            }

            @Override
            public void b(int index, String text) {
                picker.a(picker.a() + "" + text + "" + picker.c());
            }

            @Override
            public void c(int index, String text) {
                picker.a(picker.a() + "" + picker.b() + "" + text);
            }
        });


        return picker;
    }


    /**
     * Closes the menu and drops the menu and listener references, so no more callbacks reach the
     * listener.
     */
    public void release() {
        if (dropDownMenu != null)
            dropDownMenu.closeMenu();
        dropDownMenu = null;
        listener = null;
    }

    public void show(int popLayout, boolean hasRange, String shenbaoSta, String shenbaoEnd) {

        // initViews must run first so that tabTitles and tabViews are filled before setupMenu
        // reads them.
        initViews(hasRange, shenbaoSta, shenbaoEnd);
        View contentView = LayoutInflater.from(activity).inflate(popLayout, null);
        dropDownMenu.setupMenu(tabTitles, tabViews, contentView);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the month count, the status label, or the custom start and end dates.
     */
    public interface FilterListener {
        void onIndexSelected(int index);

        void onTextSelected(String text);

        void onRangeSelected(String start, String end);
    }

    // Maps the selected status position to the value passed to the listener.
    public String getSecondLabel(int position) {
        // Positions outside 0 to 3 fall to default and return this initial value.
        String label = "";
        switch (position) {
            case 0:
                label = "";
                break;
            case 1:
                label = "";
                break;
            case 2:
                label = "";
                break;
            case 3:
                label = "";
                break;
            default:
                break;
        }
        return label;
    }


}
