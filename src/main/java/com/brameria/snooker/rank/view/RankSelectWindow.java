/*
 * Pops up a white list of strings and reports which one the user taps. The constructor builds and
 * sizes the window and makes it focusable and closable by touching outside it. The list only
 * appears once setListValue stores the strings and attaches the adapter, which reads that field
 * directly. A tap dismisses the window, then passes the text, position and optional tag to the
 * listener.
 */
package com.brameria.snooker.rank.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.snooker.R;

import java.util.List;

public class RankSelectWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private Activity mContext;
	private View view;
	private ListView listview;
	private MyAdapter mAdapter;
	private List<String> list;

	public RankSelectWindow(Activity context, int width, int height) {
		super(context);
		this.mContext = context;
		view = LayoutInflater.from(mContext)
				.inflate(R.layout.pop_view, null);
		setContentView(view);
		listview = (ListView) view.findViewById(R.id.listview);
		// Not attached here, because getCount would read list, which stays null until
		// setListValue.
		mAdapter = new MyAdapter();
		listview.setOnItemClickListener(this);
		// 设置popwindow的宽高
		this.setWidth(width);
		this.setHeight(height);
		// 设置popwindow的背景颜色
		this.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.color.white));
		// 可以获取焦点
		this.setFocusable(true);
		// 点击外部区域可关闭
		this.setOutsideTouchable(true);
	}

	/**
	 * The tag rides on the ListView and comes back in onSelect, so one listener can tell several
	 * windows apart.
	 */
	public void setTag(String tag) {
		listview.setTag(tag);
	}

	public void setListValue(List<String> list) {
		this.list = list;
		listview.setAdapter(mAdapter);
	}
	

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position; convertView is not reused.
			View view = View.inflate(mContext,
					R.layout.rank_spinner_textview, null);
			TextView txt = (TextView) view.findViewById(R.id.txt);
			txt.setText(list.get(position));

			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismiss();
		if (onSelectListener != null) {
			// An unset tag is reported as null; otherwise the cast holds because setTag only
			// stores Strings.
			if (listview.getTag() == null) {
				onSelectListener.onSelect(list.get(position), position, null);
			} else {
				onSelectListener.onSelect(list.get(position), position,
						(String) listview.getTag());
			}
		}

	}

	public interface OnSelectListener {
		void onSelect(String str, int position, String tag);
	}

	private OnSelectListener onSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

}
