// Stand-in for the picker library's screen-size helper (obfuscated name cn.b.a.d.a).
package cn.b.a.d;

import android.content.Context;

public class a {

    /** dp to pixels. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
