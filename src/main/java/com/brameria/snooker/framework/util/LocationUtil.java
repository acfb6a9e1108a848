/*
 * Obtains the device location through the Baidu LocationClient and shares each fix with the app.
 * The lazily created singleton configures and starts the client, which then reports through
 * onReceiveLocation periodically and whenever requestLocClick asks. Each non-null fix is stored in
 * SoftApplication, persisted through PreferenceUtils and passed to the most recently registered
 * listener.
 */
package com.brameria.snooker.framework.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brameria.snooker.framework.application.SoftApplication;

import java.util.concurrent.Executors;

public class LocationUtil implements BDLocationListener{

	private Context mContext;
	LocationClient mLocClient;
	/**
	 * 定位结果的回调接口
	 *
	 */
	public interface OnLocationListener {
		/**
		 * 返回城市和经纬度
		 * @param city
		 * @param latitude
		 * @param longitude
		 */
		public void onLocated(String city,double latitude,double longitude);
	}

	private OnLocationListener onLocationListener;
	public String city;

	/**
	 * The first context passed to getInstance is kept for good, because later calls return the
	 * existing instance. The options request "bd09ll" coordinates and addresses, so getCity can be
	 * filled. A 600000 ms scan span means a periodic fix every ten minutes.
	 */
	private LocationUtil(Context mContext) {
		this.mContext = mContext;
		 // 定位初始化
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(600000); // 多少时间定位一次
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        System.out.println("-----------------------------------");
	}
	/**
	 * Only one listener is kept, so a new call replaces the old one. That listener also receives
	 * every later periodic fix, not just the one requested here.
	 */
	public void requestLocClick(OnLocationListener onLocationListener) {
		this.onLocationListener=onLocationListener;
		Executors.newCachedThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				mLocClient.requestLocation();
			}
		});
		
	}
	public static   LocationUtil instance;
	public static LocationUtil getInstance(Context context){
		if (instance == null) {
			instance =new LocationUtil(context);
		}
		return instance;
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		System.out.println("-------------location.getLocType()---------->" + location);
			if (location != null) {				
				System.out.println("-------------location.getLocType()---------->" + location.getLocType());
				// The raw fix is also published through SoftApplication for code that needs more
				// than city and coordinates.
				SoftApplication.mBDLocation = location;  
				double latitude=location.getLatitude();
				double longitude=location.getLongitude();
				city = location.getCity();
				LogUtil.log("百度地图定位到的纬度:"+latitude);
				LogUtil.log("百度地图定位到的经度:"+longitude);
				LogUtil.log("百度地图定位到城市:"+city);
				
				PreferenceUtils.getInstance(mContext).putLatitude(String.valueOf(latitude));
				PreferenceUtils.getInstance(mContext).putLongitude(String.valueOf(longitude));
				PreferenceUtils.getInstance(mContext).putCity(city);
				if(onLocationListener!=null){
					onLocationListener.onLocated(city,latitude,longitude);
				}
				
			}
		
	}




}
