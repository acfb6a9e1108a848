/*
 * Base adapter that holds a context and an item list, leaving subclasses to supply only the row
 * views. The list starts out null, and getCount, getItem and addItemList treat null as empty;
 * setItemList and addItemList notify the attached view after each change.
 */
package com.brameria.snooker.framework.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表和上下文，子类只写getView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	private Context context;
	/**
	 * Null until setItemList or addItemList runs. setItemList stores the caller's list itself, so
	 * later addItemList calls add into that same list.
	 */
	private List<T> itemList;

	public MyBaseAdapter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getItemList() {
		return itemList;
	}

	/** 替换数据 */
	public void setItemList(List<T> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}

	/** 追加到末尾 */
	public void addItemList(List<T> list) {
		addItemList(list, false);
	}

	/**
	 * @param isUp 为true时加在前面（向上翻页），否则追加到末尾
	 */
	public void addItemList(List<T> list, boolean isUp) {
		if (list == null) {
			return;
		}
		if (itemList == null) {
			itemList = new ArrayList<T>();
		}
		if (isUp) {
			// Inserting at index 0 puts the new page above the existing rows and keeps the page's
			// own order.
			itemList.addAll(0, list);
		} else {
			itemList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		// A missing list or an out-of-range position gives null instead of throwing.
		if (itemList == null || position < 0 || position >= itemList.size()) {
			return null;
		}
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids shift when items are prepended.
		return position;
	}
}
