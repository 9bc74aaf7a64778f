package com.draronia.ablib.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over the caller's own list: the list is kept, not copied, so changes the caller
 * makes to it show after notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    public BaseListAdapter() {
    }

    public BaseListAdapter(List<T> list) {
        mList = list;
    }

    public BaseListAdapter(Activity activity, List<T> list) {
        this(list);
    }

    public void setList(List<T> list) {
        mList = list;
    }

    public void addList(List<T> list) {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        mList.addAll(list);
    }

    public void remove(T item) {
        if (mList != null) {
            mList.remove(item);
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
