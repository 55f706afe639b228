// Stand-in for the pull-to-refresh library's refresh listener (obfuscated name e.c).
package com.scwang.smartrefresh.layout.e;

import com.scwang.smartrefresh.layout.a.h;

public interface c {

    /** The list was pulled down: reload it, then call l() (or w()) on the layout. */
    void a(h refreshLayout);
}
