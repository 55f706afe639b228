/*
 * Forces the list's height measurement to be unbounded, so the list grows to show every row
 * instead of scrolling within a fixed height.
 */
package com.norsaren.mobiltax.main.home.shebao;

import android.content.Context;
import android.util.AttributeSet;

import platform.component.listview.IListView;

//该类就是ListView

public class ListViewForSheBao extends IListView{

    public ListViewForSheBao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        /***
         *要改变onMeasure()方法的测量尺寸。
         *这里MeasureSpec.AT_MOST参数配合一个很大的尺寸，使列表按内容完全展开
         ***/
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits;
        // the height spec the parent passed in is discarded.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
