/*
 * Lets the user view or pick a place on a Baidu map and returns it to the calling screen. The
 * isShow extra picks the mode: when true, the screen only displays a stored address with its
 * marker. Otherwise the user can search text within the saved city, see each result as a marker,
 * tap one to choose it, or long-press anywhere to drop a marker. The marker listeners and the OK
 * button share latLng, address and addressDetail, and OK returns them as extras. The MapView is
 * driven by the activity's pause, resume and destroy callbacks.
 */
package com.brameria.snooker.match.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.easemob.util.DensityUtil;
import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.match.bean.AddressInfoBean;
import com.brameria.snooker.match.bean.AddressInfoResponse;
import com.brameria.snooker.widget.CommonTopBar;

import java.util.List;

/**
 * 根据地址得到经纬度
 * 
 */
public class ActivityShowAddress extends BaseActivity implements BaiduMap.OnMapLongClickListener {

	private MapView mMapView = null;
	GeoCoder mSearch = null;
	BaiduMap mBaiduMap = null;
	private PoiSearch mPoiSearch;
	/**
	 * Results of the last text search; the search marker listener matches marker titles against
	 * each entry's name.
	 */
	private List<AddressInfoBean> addressInfos;
	private Button bt_search;
	private EditText et_address;
	private Button bt_ok;
	private String address;
	private boolean isShow;
	private RelativeLayout rl_input;
	private String city;
	/**
	 * The currently chosen point; it stays null until a marker is placed or tapped, and OK refuses
	 * to return while it is null.
	 */
	private LatLng latLng;
	private CommonTopBar common_top_bar;
	/**
	 * Second text line for a marker: set from extras in pick mode, or from a tapped search
	 * result's address.
	 */
	private String addressDetail;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_geocoder);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Read before the views are built so a later search can pass it as the region.
		city = PreferenceUtils.getInstance(this).getCity();
	}

	@Override
	public void initView() {
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		bt_search = (Button) findViewById(R.id.bt_search);
		et_address = (EditText) findViewById(R.id.et_address);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		rl_input = (RelativeLayout) findViewById(R.id.rl_input);
		common_top_bar = (CommonTopBar) findViewById(R.id.common_top_bar);
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle("查看地图");
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLongClickListener(this); // a long press picks a place
		bt_ok.setOnClickListener(this);
		bt_search.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isShow = bundle.getBoolean("isShow");
			// Display-only mode hides the input row and the OK button.
			if (isShow) {
				rl_input.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
				bt_ok.setVisibility(View.GONE);
				address = bundle.getString("totalAddress");
				// totalAddress may hold two parts separated by a comma, and only the first goes
				// into the text field; for example, "A,B" shows "A".
				if (!StringUtil.isNull(address) && address.contains(",")) {
					et_address.setText(address.split(",")[0]);
				} else {
					et_address.setText(address);
				}
			} else {
				mMapView.setVisibility(View.VISIBLE);
				bt_ok.setVisibility(View.VISIBLE);
				address = bundle.getString("address");
				addressDetail = bundle.getString("addressDetail");
				et_address.setText(address);
			}
			// Coordinates arrive as strings; a missing or unparsable value throws, which leaves
			// latLng null so no marker is drawn.
			try {
				latLng = new LatLng(Double.parseDouble(bundle.getString("latitude")),
						Double.parseDouble(bundle.getString("longitude")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (latLng != null) {
				showAddressInMap(latLng);
			}
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_search:// 搜索
			address = et_address.getText().toString();
			if (StringUtil.isNull(address)) {
				showToast("请输入地址");
				return;
			}
			mMapView.setVisibility(View.VISIBLE);
			bt_ok.setVisibility(View.VISIBLE);
			CommonUtil.hideSoftKeyboard(this);
			// The saved city is passed as the search region.
			requestAddressInfo(address, city);
			break;
		case R.id.bt_ok:
			Intent it = new Intent();
			address = et_address.getText().toString();
			if (StringUtil.isNull(address)) {
				showToast("请选择地点");
				return;
			}
			// OK needs both text and a point; a new search resets latLng, so a result marker must
			// be tapped or the map long-pressed first.
			if (latLng == null) {
				showToast("抱歉，未能找到结果,请长按选择地点");
			} else {
				it.putExtra("address", address);
				it.putExtra("addressDetail", addressDetail);
				it.putExtra("latitude", String.valueOf(latLng.latitude));
				it.putExtra("longitude", String.valueOf(latLng.longitude));
				// Result code 9476 is what the caller receives along with these extras.
				setResult(9476, it);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// The MapView is forwarded each lifecycle step here and in the next two methods.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		showAddressInMap(latLng);
	}

	/**
	 * Replaces all overlays with one marker, centres the map on it and records it as the chosen
	 * point. It also swaps in a marker listener that shows the stored address instead of search
	 * data.
	 */
	private void showAddressInMap(LatLng latLng) {
		this.latLng = latLng;
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(latLng).title(address)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker != null) {
					TextView textView = new TextView(ActivityShowAddress.this);
					if (isShow) {
						// Splitting with limit -1 keeps empty parts, so an address containing a
						// comma always yields at least two pieces: "A,B" shows as lines A and B,
						// and "A," shows as A plus an empty line.
						if (!StringUtil.isNull(address) && address.contains(",")) {
							textView.setText(address.split(",", -1)[0] + "\n" + address.split(",", -1)[1]);
						} else {
							textView.setText(marker.getTitle());
						}
					} else {
						textView.setText(marker.getTitle() + "\n" + addressDetail);
					}
					int padding = DensityUtil.dip2px(ActivityShowAddress.this, 5f);
					textView.setPadding(padding, padding, padding, padding);
					textView.setBackgroundResource(R.color.white);
					// The info window is placed with a -100 y offset from the marker's position.
					InfoWindow mInfoWindow = new InfoWindow(textView, marker.getPosition(), -100);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return false;
			}
		});
	}

	/**
	 * Sends the text query with the region and a key from resources; on status 0 with results it
	 * draws them, otherwise it toasts the service's message or a server error.
	 */
	private void requestAddressInfo(String address, String region) {
		Request request = RequestMaker.getInstance().getAddressInfoRequest(address, region,
				getString(R.string.ak));
		softApplication.requestNetWork(request, getString(R.string.baidu_search),
				new HttpRequestAsyncTask.OnCompleteListener<AddressInfoResponse>() {
					@Override
					public void onComplete(AddressInfoResponse result, String resultString) {
						if (result != null) {
							if (result.status == 0) {
								addressInfos = result.results;
								if (CommonUtil.isListEmpty(addressInfos)) {
									showToast("抱歉，没有搜索到你要查询的结果");
								} else {
									showAddressInMap();
								}
							} else {
								showToast(result.message);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
					}
				});
	}

	private void showAddressInMap() {
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		// Clears the previous choice so OK cannot return a stale point; a marker tap sets both
		// values again.
		latLng = null;
		addressDetail = null;
		// This fixed zoom is replaced by the bounds update below, which fits the view around every
		// result's location.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
		mBaiduMap.setMapStatus(msu);

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (AddressInfoBean bean : addressInfos) {
			OverlayOptions option = new MarkerOptions().title(bean.name).position(bean.location)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
			mBaiduMap.addOverlay(option);
			builder = builder.include(bean.location);
		}
		MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLngBounds(builder.build());
		mBaiduMap.setMapStatus(msu1);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker != null) {
					TextView textView = new TextView(ActivityShowAddress.this);
					textView.setText(marker.getTitle());
					String address;
					// Titles are compared with each result's name; if several results share a
					// name, the last match sets addressDetail and the window text.
					for (AddressInfoBean bean : addressInfos) {
						if (marker.getTitle().equals(bean.name)) {
							address = bean.address;
							addressDetail = address;
							textView.setText(marker.getTitle() + "\n" + address);
						}
					}
					int padding = DensityUtil.dip2px(ActivityShowAddress.this, 5f);
					textView.setPadding(padding, padding, padding, padding);
					textView.setBackgroundResource(R.color.white);
					InfoWindow mInfoWindow = new InfoWindow(textView, marker.getPosition(), -100);
					mBaiduMap.showInfoWindow(mInfoWindow);
					// The tapped title becomes the address text that OK returns, together with
					// this marker's position.
					et_address.setText(marker.getTitle() + "");
					latLng = marker.getPosition();
					LogUtil.log("latLng:" + latLng + "   title:" + marker.getTitle());
					return false;
				}
				return false;
			}
		});
	}
}
