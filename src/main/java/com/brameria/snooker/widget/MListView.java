package com.brameria.snooker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brameria.snooker.R;

/**
 * 双向翻页的列表：下拉加载上一页(onRefresh)，上拉加载下一页(onLoadMore)，头部用mlistview_header。
 */
public class MListView extends XListView {

	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	public MListView(Context context) {
		this(context, null);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.mlistview_header);
	}

	public void setXListViewListener(IXListViewListener listener) {
		super.setXListViewListener(listener);
	}
}
