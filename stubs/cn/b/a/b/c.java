// Stand-in for the picker library's option picker (obfuscated name cn.b.a.b.c): a single-choice list in a dialog.
package cn.b.a.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

public class c {

    /** Told the picked option: its index in the list and its text. */
    public interface a {
        void a(int index, String item);
    }

    private final Activity activity;
    private final List<String> items;
    private int selected = -1;
    private a pickListener;

    public c(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    /** The option shown as chosen when the dialog opens. */
    public void a(String item) {
        selected = items.indexOf(item);
    }

    public void a(a listener) {
        pickListener = listener;
    }

    // b(int) and a(float) size the library's wheel text and lines, which this list does not have.
    public void b(int textSize) {
    }

    public void a(float lineSpacing) {
    }

    public void m() {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items.toArray(new String[0]), selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                        dialog.dismiss();
                        if (pickListener != null) {
                            pickListener.a(which, items.get(which));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
