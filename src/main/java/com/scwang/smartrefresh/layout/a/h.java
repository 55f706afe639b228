/*
 * Interface whose methods return a boolean, h itself (so calls can be chained), the value from
 * getState, or the ViewGroup from getLayout.
 */
package com.scwang.smartrefresh.layout.a;

import android.view.ViewGroup;

public interface h {

    boolean a(int value, float ratio);

    h b(com.scwang.smartrefresh.layout.e.c component);

    h c(boolean enabled);

    h f(int value);

    h g(int value);

    ViewGroup getLayout();

    com.scwang.smartrefresh.layout.b.b getState();

    boolean n();

    boolean o();

    boolean p();

    boolean q();

    boolean r();

    boolean s();

    boolean t();

    boolean u();

    boolean v();

    h w();

}
