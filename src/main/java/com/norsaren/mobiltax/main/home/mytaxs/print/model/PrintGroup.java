/*
 * Groups PrintItem entries under a name and a code; only the item list can be read from outside,
 * and the name and code are stored as given.
 */
package com.norsaren.mobiltax.main.home.mytaxs.print.model;

import java.util.List;

public class PrintGroup {

    String name;

    String code;

    List<PrintItem> items;

    public PrintGroup(String name,String code,List<PrintItem> items) {
        this.name=name;
        this.code=code;
        this.items=items;
    }

    public List<PrintItem> getItems() {
        return items;
    }
}
