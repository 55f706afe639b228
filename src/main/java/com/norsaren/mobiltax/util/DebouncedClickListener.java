/*
 * Drops clicks that arrive within 500 ms of the last accepted one and forwards the rest to
 * onDebouncedClick; the first click always passes because the last time starts at 0.
 */
package com.norsaren.mobiltax.util;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastClickTime > 500) {
            lastClickTime = now;
            onDebouncedClick(v);
        }
    }

    abstract public void onDebouncedClick(View v);

}
