// Stand-in for the picker library's year-month-day picker (obfuscated name cn.b.a.b.a): a DatePicker in a dialog.
package cn.b.a.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

public class a {

    /** Told when the year, month or day changes: its index in its range and its text. */
    public interface c {
        void a(int index, String year);

        void b(int index, String month);

        void c(int index, String day);
    }

    /** Told the chosen date when 确定 is pressed. */
    public interface d {
        void a(String year, String month, String day);
    }

    private final DatePicker datePicker;
    private final AlertDialog dialog;
    private c changeListener;
    private d pickListener;
    private int shownYear;
    private int shownMonth;
    private int shownDay;

    public a(Activity activity) {
        datePicker = new DatePicker(activity);
        Calendar today = Calendar.getInstance();
        datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        if (changeListener != null) {
                            Calendar min = Calendar.getInstance();
                            min.setTimeInMillis(datePicker.getMinDate());
                            if (year != shownYear) {
                                changeListener.a(year - min.get(Calendar.YEAR), a());
                            }
                            if (month != shownMonth) {
                                changeListener.b(month, b());
                            }
                            if (day != shownDay) {
                                changeListener.c(day - 1, c());
                            }
                        }
                        shown();
                    }
                });
        shown();
        dialog = new AlertDialog.Builder(activity).setView(datePicker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (pickListener != null) {
                            pickListener.a(a(), b(), c());
                        }
                    }
                }).create();
    }

    private void shown() {
        shownYear = datePicker.getYear();
        shownMonth = datePicker.getMonth();
        shownDay = datePicker.getDayOfMonth();
    }

    public void a(c listener) {
        changeListener = listener;
    }

    public void a(d listener) {
        pickListener = listener;
    }

    /** Title of the dialog. */
    public void a(String title) {
        dialog.setTitle(title);
    }

    /** Earliest date that can be picked. */
    public void c(int year, int month, int day) {
        datePicker.setMinDate(millis(year, month, day));
    }

    /** Latest date that can be picked. */
    public void d(int year, int month, int day) {
        datePicker.setMaxDate(millis(year, month, day));
    }

    /** The date shown first; the picker keeps it inside the range. */
    public void e(int year, int month, int day) {
        datePicker.updateDate(year, month - 1, day);
        shown();
    }

    private static long millis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    public String a() {
        return String.valueOf(datePicker.getYear());
    }

    public String b() {
        return String.format(Locale.US, "%02d", datePicker.getMonth() + 1);
    }

    public String c() {
        return String.format(Locale.US, "%02d", datePicker.getDayOfMonth());
    }

    /** Window animation of the dialog. */
    public void c(int animationStyle) {
        dialog.getWindow().setWindowAnimations(animationStyle);
    }

    // a(boolean), b(boolean), c(boolean) and d(int) style the library's wheels, which this dialog does not have.
    public void a(boolean option) {
    }

    public void b(boolean option) {
    }

    public void c(boolean option) {
    }

    public void d(int size) {
    }

    public boolean l() {
        return dialog.isShowing();
    }

    public void m() {
        dialog.show();
    }

    public void o() {
        dialog.dismiss();
    }
}
