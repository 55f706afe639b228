/*
 * Defers a subclass's loadData until the fragment is both visible and past onActivityCreated. Each
 * of those callbacks sets its flag and calls tryLoad, so whichever comes second triggers the load.
 * The load runs once unless forced.
 */
package com.norsaren.mobiltax.main.nsfw.ggtz;

import android.os.Bundle;

/**
 * 可延迟加载数据的 Fragment
 */
public abstract class LazyLoadFragment extends BaseFragment {
    /**
     * 当前 Fragment 是否对用户可见
     */
    protected boolean userVisible ;
    /**
     * Fragment 的 View 加载完毕的标记
     */
    protected boolean viewCreated ;
    /**
     * 数据是否已加载的标记
     */
    protected boolean dataLoaded ;

    /**
     * 尝试加载数据：仅当 Fragment 可见、View 创建完成且数据未被加载时，才会开始数据加载。
     */
    protected boolean tryLoad() {
        return tryLoad(false);
    }

    /**
     * 尝试加载数据。仅当 Fragment 可见、View 创建完成时，才会开始数据加载。
     *
     * @param force 是否忽略数据加载的标记而强制加载
     */
    protected boolean tryLoad(boolean force) {
        // For example, becoming visible before the view exists returns false. After
        // onActivityCreated the load runs and sets dataLoaded, so later visibility changes return
        // false.
        if (userVisible && viewCreated && (!dataLoaded || force)) {
            loadData();
            dataLoaded = true;
            return true;
        }
        return false;
    }

    /**
     * 延迟加载时被回调
     */
    protected abstract void loadData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        //尝试加载数据
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        //尝试加载数据
        tryLoad();
    }
}
