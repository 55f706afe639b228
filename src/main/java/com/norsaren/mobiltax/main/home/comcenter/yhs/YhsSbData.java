/*
 * Holds the djxh from the last query and the item list; addItem and getItems both create the list
 * lazily, so callers always get the same non-null list, which the screen clears and refills and
 * the adapter displays.
 */
package com.norsaren.mobiltax.main.home.comcenter.yhs;

import java.util.ArrayList;
import java.util.List;

public class YhsSbData {

    List<YhsSbBean> items;
    private String djxh;

    public String getDjxh() {
        return djxh;
    }

    public void addItem(YhsSbBean bean) {
        if (items == null) {
            items = new ArrayList<YhsSbBean>();
        }
        items.add(bean);
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public List<YhsSbBean> getItems() {
        if (items == null) {
            items = new ArrayList<YhsSbBean>();
        }
        return items;
    }
}
