package com.brameria.snooker.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉加载更早内容的列表(如聊天记录)：在顶部下拉松开即onRefresh，加载完调用stopRefresh。
 */
public class LoadMoreListView extends XListView {

	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	public LoadMoreListView(Context context) {
		super(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(IXListViewListener listener) {
		super.setXListViewListener(listener);
	}
}
