/*
 * Shows a Baidu map in one of two modes, chosen by the launching intent. With no usable latitude
 * extra, it starts a LocationClient whose listener keeps lastLocation current and enables the send
 * button. In that mode sendLocation returns the fix's latitude, longitude and address string as
 * the activity result. With a latitude, showMap hides the send button and pins the given point
 * with a marker whose title is the address, and tapping the marker opens an info window. The
 * lifecycle overrides pass pause, resume and destroy on to the MapView, and onDestroy also stops
 * the location client and releases the marker icon.
 */
package com.brameria.snooker.chat.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;

public class BaiduMapActivity extends BaseActivity {
	private MapView mMapView;
	BaiduMap baiduMap;
	private LocationClient mLocClient;
	private Button sendButton;
	BitmapDescriptor mark;
	/**
	 * Latest known fix. It starts as the application-wide cached location, is replaced by each fix
	 * the listener receives, and is read by sendLocation.
	 */
	private BDLocation lastLocation;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_baidumap);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mMapView.getMap();
		// Sets zoom 12 up front; the centring updates below only move the centre point.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12.0f);
		baiduMap.setMapStatus(msu);

		sendButton = (Button) findViewById(R.id.btn_location_send);

		Intent intent = getIntent();
		double latitude = intent.getDoubleExtra("latitude", 0);
		lastLocation = SoftApplication.mBDLocation;
		// A latitude of 0, which is also what getDoubleExtra returns when the extra is absent,
		// selects the current-location mode; any other value shows the passed point.
		if (latitude == 0) {
			// Until the first fix arrives, the map jumps to the cached location if the application
			// holds one.
			if (lastLocation != null) {
				LatLng ll = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);
			}
			showMapWithLocationClient();
		} else {
			double longtitude = intent.getDoubleExtra("longitude", 0);
			String address = intent.getStringExtra("address");
			showMap(latitude, longtitude, address);
		}
	}

	// The first fix centres the map on the user's place.
	boolean isFirstLoc = true;// 是否第一次定位

	/**
	 * 显示地图并获取地理位置
	 */
	private void showMapWithLocationClient() {
		showProgressDialog("正在确定你的位置...");
		mLocClient = new LocationClient(this);
		baiduMap.setMyLocationEnabled(true);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// onDestroy sets mMapView to null, so fixes delivered after the screen is gone are
				// dropped here.
				if (location == null || mMapView == null) {
					return;
				}
				lastLocation = location;
				sendButton.setEnabled(true);
				dismissProgressDialog();
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(0.0F).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				// Feeds the fix to the my-location layer enabled above, which draws the user's
				// position with its accuracy radius; direction is fixed at 0.
				baiduMap.setMyLocationData(locData);

				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					baiduMap.animateMapStatus(u);
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix every 1000 ms, so the listener runs repeatedly; only its first run
		// recentres the map, which lets the user pan freely afterwards.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		mLocClient.setLocOption(option);
		// Options are set before start so the first request already uses them.
		mLocClient.start();
	}

	private void showMap(double latitude, double longtitude, String address) {
		sendButton.setVisibility(View.GONE);
		// 地图标注
		LatLng latLng = new LatLng(latitude, longtitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
		baiduMap.animateMapStatus(u);
		mark = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		// build MarkerOption，用于在地图上添加Marker
		OverlayOptions ooA = new MarkerOptions().position(latLng).icon(mark).zIndex(9);
		// add marker overlay
		Marker mMarker = (Marker) (baiduMap.addOverlay(ooA));
		mMarker.setTitle(address);
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker != null) {
					View view = LayoutInflater.from(BaiduMapActivity.this).inflate(R.layout.map_pop, null);
					TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
					TextView tv_dizhi = (TextView) view.findViewById(R.id.tv_dizhi);
					tv_dizhi.setVisibility(View.GONE);
					TextView tv_go = (TextView) view.findViewById(R.id.textView1);
					// The popup is anchored at the marker's position with a y offset of -90, and
					// its title is the address stored on the marker in showMap.
					InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -90);
					tv_title.setText(marker.getTitle());
					tv_go.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showToast("到这里去");
						}
					});
					baiduMap.showInfoWindow(infoWindow);
				}
				return false;
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View view) {

	}

	public void back(View v) {
		finish();
	}

	/**
	 * 发送地理位置
	 * 
	 * @param view
	 */
	public void sendLocation(View view) {
		Intent intent = getIntent();
		// The launching intent is reused as the result, so its original extras go back too, with
		// latitude, longitude and address overwritten by the last fix.
		intent.putExtra("latitude", lastLocation.getLatitude());
		intent.putExtra("longitude", lastLocation.getLongitude());
		intent.putExtra("address", lastLocation.getAddrStr());
		setResult(RESULT_OK, intent);
		finish();
		// Called after finish so the slide animation applies to this screen closing.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onPause() {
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
		if (mLocClient != null) {
			// Stopping the client first ends further location callbacks before the map is torn
			// down.
			mLocClient.stop();
		}
		if (mark != null) {
			mark.recycle();
		}
		baiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Clearing the reference makes any late location callback return early at its null check.
		mMapView = null;
		super.onDestroy();
	}

}
