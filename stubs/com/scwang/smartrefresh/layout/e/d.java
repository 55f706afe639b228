// Stand-in for the pull-to-refresh library's refresh-and-load-more listener (obfuscated name e.d).
package com.scwang.smartrefresh.layout.e;

import com.scwang.smartrefresh.layout.a.h;

public interface d extends c {

    /** The list was pulled up at its end: load the next page, then call m() on the layout. */
    void b(h refreshLayout);
}
