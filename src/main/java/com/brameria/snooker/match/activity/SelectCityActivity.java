/*
 * Shows a city picker: a background thread loads cities with XmlParserUtil, then a Handler on the
 * main thread sorts them by pinyin, builds a letter index for the sidebar and installs the
 * adapter. The list keeps its first three positions for rows that are not cities, so city indexes
 * are shifted by 3 both in the sidebar index and in click handling. Picking a city returns its
 * name to the caller and closes the screen.
 */
package com.brameria.snooker.match.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.bean.citybean.CityBean;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.XmlParserUtil;
import com.brameria.snooker.match.adapter.SelectCityAdapter;
import com.brameria.snooker.widget.CommonTopBar;
import com.brameria.snooker.widget.CustomSidebar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.list)
	private ListView listview;

	private SelectCityAdapter mAdapter;

	@ViewInject(R.id.sidebar)
	private CustomSidebar sidebar;

	private HashMap<String, Integer> alphaIndexer;

	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;

	private List<CityBean> city_list;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.phone_contact_list);
		// ViewUtils.inject fills the @ViewInject fields, so it must run before any method here
		// touches listview, sidebar or common_top_bar.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		listview.setOnItemClickListener(this);
		// 设置向导栏
		sidebar.setListView(listview);
		sidebar.setTxtColor(getResources().getColor(R.color.green_339776));
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle(getString(R.string.city_select));
	}

	@Override
	public void dealLogicAfterInitView() {
		showProgressDialog();
		new Thread() {
			@Override
			public void run() {
				// Parsing runs off the UI thread; city_list is written here and read only after
				// the handler message arrives.
				city_list = XmlParserUtil.getCitys(SelectCityActivity.this);
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position > 2) {
			// Positions 0 to 2 are not cities; for example, position 3 maps to the first city,
			// index 0.
			CityBean city = mAdapter.getItem(position - 3);
			if (city != null) {
				CommonUtil.hideSoftKeyboard(SelectCityActivity.this);
				goBack(city);
			}
		}
	}

	private void goBack(CityBean city) {
		Intent data = new Intent();
		data.putExtra("cityName", city.cityName);
		// The caller receives the chosen name under the "cityName" extra, with
		// StartMatchActivity.SELECT_CITY as the result code.
		setResult(StartMatchActivity.SELECT_CITY, data);
		finish();
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * can touch views after the loader thread finishes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			fillData();
		};
	};

	/**
	 * 类描述（根据汉字的拼音首字母 对 城市进行排序）
	 * 
	 */
	class FirstPinyinCityInfoComparator implements Comparator<CityBean> {
		@Override
		public int compare(CityBean object1, CityBean object2) {

			// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
			String str1 = CommonUtil.getPingYin(object1.cityName);
			String str2 = CommonUtil.getPingYin(object2.cityName);

			// Plain String.compareTo on the pinyin strings, so cities are ordered by character
			// code, not by locale.
			return str1.compareTo(str2);
		}
	}

	public void fillData() {

		// The loop below starts a new section only when headName differs from the previous row, so
		// it relies on this ordering keeping each headName together.
		Collections.sort(city_list, new FirstPinyinCityInfoComparator());

		if (alphaIndexer == null) {
			alphaIndexer = new HashMap<String, Integer>();
		}
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < city_list.size(); i++) {
			// 当前汉语拼音首字母
			CityBean currCity = city_list.get(i);
			String currentAlpha = currCity.headName;
			// 上一个汉语拼音首字母，如果不存在就设为 ""
			CityBean bean = null;
			if (i - 1 >= 0) {
				bean = city_list.get(i - 1);
			}
			String previewStr = "";
			if (bean != null) {
				previewStr = bean.headName;
			}
			// The first city compares against "" and so always starts a section. For example,
			// headNames A, A, B give alphaIndexer {A=3, B=5} and strings [A, B]; a letter that
			// appears again after a different one overwrites its earlier position and is added to
			// strings twice.
			if (!previewStr.equals(currentAlpha)) {
				alphaIndexer.put(currentAlpha, i + 3);
				strings.add(currentAlpha);
			}
		}
		LogUtil.log("alphaIndexer:" + alphaIndexer);
		LogUtil.log("strings:" + strings);

		// The sidebar sections are sorted on their own; the position map is looked up by letter,
		// so its order does not matter.
		Collections.sort(strings);

		String[] pinyin = new String[strings.size()];
		for (int i = 0; i < strings.size(); i++) {
			String string = strings.get(i);
			pinyin[i] = string;
		}

		sidebar.setSection(pinyin);
		sidebar.setPositionForSection(alphaIndexer);

		mAdapter = new SelectCityAdapter(this, 0, city_list);
		mAdapter.setSidebar(sidebar);
		listview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

}
