/*
 * Shows one of several fixed option lists used to set up a match, and returns the tapped option.
 * The caller picks the list with the "select_type" int extra, which is matched against the
 * constants here. The adapter draws each string as a plain TextView, and a tap sends back both the
 * text and its index, then closes the screen.
 */
package com.brameria.snooker.match.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.widget.CommonTopBar;
import com.brameria.snooker.widget.DisplayUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;
import java.util.List;

public class SelectMatchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	private ListView listview;

	private SelectAdapter mAdapter;

	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;

	private int select_type;

	/**
	 * These are codes for the different pickers; SELECT_CITY has no list here and, like any value
	 * not listed, matches no case in initView.
	 */
	public static final int SELECT_CITY = 2345;
	public static final int EXPENSE = 2346;
	public static final int ISJOIN = 2347;
	public static final int MATCH_TYPE = 2348;
	public static final int LADY_FIRST = 2349;
	public static final int START_BALL_TYPE = 23410;
	public static final int OTHER_RULE = 23411;

	private AbsListView.LayoutParams params;

	private List<String> select_list;

	public String[] expense = { "负方买单", "发起人买单", "AA制" };

	public String[] isJoin = { "参加", "不参加" };

	public String[] match_type = { "抢一（单局）", "抢二（三局两胜）", "抢三（五局三胜）", "抢四（七局四胜）", "抢五（九局五胜）", "抢六（十一局六胜）", "抢七（十三局七胜）" };

	public String[] lady_first = { "如让球", "让一局", "付报名费" };

	public String[] start_ball_type = { "轮流开球", "负方开球", "胜方开球" };

	public String[] other_rule = { "规则一", "规则二", "规则三" };

	@Override
	public void setContentLayout() {
		setContentView(R.layout.select_match);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		listview.setOnItemClickListener(this);
		// These params are shared by every row view built in getView, so they must be created
		// before the adapter is attached in dealLogicAfterInitView.
		params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle(getString(R.string.select));
		// This defaults to 0 when the extra is absent, which matches no case below.
		select_type = getIntent().getIntExtra("select_type", 0);
		switch (select_type) {
		case EXPENSE:
			select_list = Arrays.asList(expense);
			break;
		case ISJOIN:
			select_list = Arrays.asList(isJoin);
			break;
		case MATCH_TYPE:
			select_list = Arrays.asList(match_type);
			break;
		case LADY_FIRST:
			select_list = Arrays.asList(lady_first);
			break;
		case START_BALL_TYPE:
			select_list = Arrays.asList(start_ball_type);
			break;
		case OTHER_RULE:
			select_list = Arrays.asList(other_rule);
			break;

		default:
			break;
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		mAdapter = new SelectAdapter();
		listview.setAdapter(mAdapter);
	}

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("select_string", select_list.get(position));
		// The index is sent as a decimal string; for example, tapping the third match_type row
		// returns "抢三（五局三胜）" and "2". The result code is 5756 whichever list was shown.
		intent.putExtra("select_value", position + "");
		setResult(5756, intent);
		finish();
	}

	private class SelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return select_list.size();
		}

		@Override
		public Object getItem(int position) {
			return select_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and convertView is not reused. The padding is
			// 10dp converted to pixels for the screen density, and text size 16 is in sp, the
			// TextView default unit.
			TextView txt = new TextView(SelectMatchActivity.this);
			txt.setLayoutParams(params);
			int padding = DisplayUtil.dip2px(SelectMatchActivity.this, 10);
			txt.setPadding(padding, padding, padding, padding);
			txt.setGravity(Gravity.CENTER_VERTICAL);
			txt.setTextSize(16);
			txt.setTextColor(getResources().getColor(R.color.text_gray));
			txt.setText(select_list.get(position));
			return txt;
		}

	}
}
