// Stand-in for the pull-to-refresh library's state of the layout (obfuscated name b.b).
package com.scwang.smartrefresh.layout.b;

public enum b {
    None, Refreshing, Loading
}
