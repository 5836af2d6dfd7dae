package com.vellatra.commonlibrary.commonwidget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies one tag view per item of a list. The list is held, not copied, so after changing it call
 * notifyDataChanged() and the TagFlowLayout rebuilds its tags.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private Runnable onDataChanged;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }
}
