/*
 * A print option that is both observed and an observer. When notified with Boolean false, it
 * clears its own selection and passes the same value up to its parent observer, naming itself as
 * the source. Any other notification, including true, leaves its state unchanged.
 */
package com.norsaren.mobiltax.main.home.mytaxs.print.model;

import android.util.Log;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PrintItem extends Observable implements Observer {

    String name;

    String code;

    String label;

    int position = 0;

    /**
     * A raw List, so this class does not fix the element type.
     */
    List children;

    // 是否选中
    private boolean selected = false;

    private Observer parent = null;

    public PrintItem() {
        super();
    }

    public PrintItem(String name, String code, String label, List children) {
        super();
        this.position = 0;
        this.name = name;
        this.code = code;
        this.label = label;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    public String getCode() {
        return code;
    }

    public List getChildren() {
        return children;
    }

    @Override
    public void update(Observable observable, Object o) {
        Log.d("wsz_nie", "child item update,child selected =" + o);
        if (o instanceof Boolean) {
            // Only false is acted on, so a child can clear this item but never select it.
            if (!(Boolean) o) {
                selected = (Boolean) o;
                if (parent != null)
                    parent.update(this, o);
            }
        }
    }
}
