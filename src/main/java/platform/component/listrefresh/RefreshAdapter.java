/*
 * Base adapter for refreshable lists: subclasses draw rows in getItemView, while this class holds
 * the rows. The rows come from a List or a Map, and the Map takes priority when it is present.
 * clear empties the collections in place, which IRefreshView relies on before a refresh.
 * notifyDataSetChanged first lets the attached IListView show its no-data image.
 */
package platform.component.listrefresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.component.listview.IListView;

/**
 * 数据适配器
 */
public abstract class RefreshAdapter extends BaseAdapter {

    protected Context context;

    protected List data = null;

    /** listView */
    public IListView listView = null;

    private Map mapData = null;

    private Map<View, String> viewMap = new HashMap<View, String>();

    /**
     * 
     * @param data
     *            : list type data
     * @param context
     *            : context core activity
     */
    public RefreshAdapter(List data, Context context) {
        this.data = data;
        this.context = context;
    }

    public RefreshAdapter(List data, Context context, IListView listView) {
        this.data = data;
        this.context = context;
        this.listView = listView;
    }

    public abstract View getItemView(int position, View convertView,
            ViewGroup parent);

    public void setData(List data) {
        this.data = data;
    }

    public List getData() {
        return data;
    }

    public void clear() {
        // Empties the existing collections rather than replacing them, so a List passed in by the
        // caller is emptied too.
        if (null == data && null == mapData) {
            // 说明没建立对象
        } else {
            if (null != data) {
                data.clear();
            }
            if (null != mapData) {
                mapData.clear();
            }
        }
    }

    @Override
    public int getCount() {
        int listCount = data != null ? data.size() : 0;
        // Map size if a map is held, otherwise list size, and 0 when neither is set.
        return mapData != null ? mapData.size() : listCount;
    }

    @Override
    public Object getItem(int position) {
        Object listItem = data != null ? data.get(position) : null;
        // Map rows are returned as Map.Entry objects, in the map's iteration order.
        return mapData != null ? mapData.entrySet().toArray()[position] : listItem;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = getItemView(position, convertView, parent);
        // 如果创建或获取新的View,保存到viewMap便于下一次查找
        viewMap.put(itemView, null);
        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        if (null != listView)
            listView.updateEmptyView(listView);

        super.notifyDataSetChanged();
    }

}
