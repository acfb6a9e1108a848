package com.brameria.snooker.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.snooker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 在列表顶部下拉超过头部高度后松开即刷新(onRefresh)，刷新完调用stopRefresh；
 * 在列表底部上拉超过一定距离后松开或点击底部即加载更多(onLoadMore)，加载完调用stopLoadMore。
 * 头部占列表的第0行，条目的位置要减去头部个数。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float DRAG_RATE = 1.8f;
	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;

	private IXListViewListener listener;
	/** 下拉时改变高度的头部容器 */
	private final View headerContainer;
	/** 头部内容的高度，下拉超过它松开即刷新 */
	private final int headerHeight;
	private final View headerContent;
	private final TextView headerHint, headerTime;
	private final ImageView headerArrow;
	private final View headerProgress;
	private final View footerContent;
	private final TextView footerHint;
	private final View footerProgress;
	/** 上拉超过这个距离松开即加载更多 */
	private final int loadMoreDistance;

	private boolean refreshEnabled = true, loadEnabled = true, refreshing, loading;
	/** 正在拉动头部或底部，这期间的触摸事件不交给ListView */
	private boolean pulling;
	private float lastY = -1;
	private ValueAnimator headerAnimator;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.xlistview_header);
	}

	protected XListView(Context context, AttributeSet attrs, int headerLayout) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(headerLayout, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerContainer = (View) headerContent.getParent();
		headerHeight = headerContent.getLayoutParams().height;
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		setHeaderVisibleHeight(0);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_loading);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		loadMoreDistance = DisplayUtil.dip2px(context, 50);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable) {
			refreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	/** 是否可以加载更多，不可以时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		loading = false;
		setFooterState(STATE_NORMAL);
		setFooterMargin(0);
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束，收起头部，记下刷新时间 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
		}
		resetHeaderHeight();
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulling = false;
			if (headerAnimator != null) {
				headerAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			boolean atTop = getFirstVisiblePosition() == 0;
			boolean atBottom = getLastVisiblePosition() == getCount() - 1;
			if (refreshEnabled && atTop && (headerVisibleHeight() > 0 || dy > 0)) {
				startPulling(ev);
				setHeaderVisibleHeight((int) (headerVisibleHeight() + dy / DRAG_RATE));
				setSelection(0);
				return true;
			}
			if (loadEnabled && !loading && atBottom && (footerMargin() > 0 || dy < 0)) {
				startPulling(ev);
				setFooterMargin((int) (footerMargin() - dy / DRAG_RATE));
				setFooterState(footerMargin() > loadMoreDistance ? STATE_READY : STATE_NORMAL);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (headerVisibleHeight() > 0) {
				if (refreshEnabled && !refreshing && headerVisibleHeight() > headerHeight) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (footerMargin() > 0) {
				if (footerMargin() > loadMoreDistance) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			if (pulling) {
				pulling = false;
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 开始拉动时取消ListView自己对这次触摸的处理(滚动、点击条目) */
	private void startPulling(MotionEvent ev) {
		if (!pulling) {
			pulling = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
	}

	private void startLoadMore() {
		if (loadEnabled && !loading) {
			loading = true;
			setFooterState(STATE_LOADING);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private int headerVisibleHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
		if (!refreshing) {
			setHeaderState(lp.height > headerHeight ? STATE_READY : STATE_NORMAL);
		}
	}

	/** 收起头部：刷新中停在头部高度，否则收起 */
	private void resetHeaderHeight() {
		int from = headerVisibleHeight();
		int to = refreshing ? Math.min(from, headerHeight) : 0;
		if (headerAnimator != null) {
			headerAnimator.cancel();
		}
		headerAnimator = ValueAnimator.ofInt(from, to).setDuration(250);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.start();
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		headerHint.setText(state == STATE_LOADING ? R.string.xlistview_header_hint_loading
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private int footerMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		footerHint.setText(state == STATE_LOADING ? R.string.xlistview_footer_loading
				: state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}
}
