/*
 * Wraps a Baidu LocationClient that asks for GPS-enabled fixes in bd09ll coordinates with address
 * data. Every fix with non-zero latitude and longitude is saved as strings under "Latitude" and
 * "Longitude" through Config. Every fix, usable or not, is passed to the listener. start restarts
 * the client with a new scan span. The static distance methods compute a haversine distance in
 * metres from "lat,lng" strings; distance2 takes its start point from the saved position.
 */
package com.zentanex.dd.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evbevia.base.util.Config;

public class baiduMap {

	public OnCompleteListener mCompleteListener = null;

	LocationClient mLocClient;
	LocationClientOption option;
	Context context;
	int Frequency = 999;

	public baiduMap(final Context context,
			OnCompleteListener mOnCompleteListener) {
		this.context = context;
		this.mCompleteListener = mOnCompleteListener;
		mLocClient = new LocationClient(context);
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setProdName("微来往");

		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {

			public void onReceivePoi(BDLocation arg0) {
			}

			@Override
			public void onReceiveLocation(BDLocation mBDLocation) {
				// Degrees are scaled by 1e6 and cut to int, so any coordinate closer than
				// 0.000001° to zero counts as no fix; 0.0000005 becomes 0. Such fixes leave Config
				// unchanged but still reach the listener.
				if (mBDLocation != null
						&& (int) (mBDLocation.getLongitude() * 1e6) != 0
						&& (int) (mBDLocation.getLatitude() * 1e6) != 0) {
					Config cf = new Config();
					// Stored as decimal strings built by concatenation, which distance2 later
					// reads back and parses.
					cf.set("Latitude",
							mBDLocation.getLatitude() + "");
					cf.set("Longitude",
							mBDLocation.getLongitude() + "");

					if (baiduMap.this.mCompleteListener != null)
						baiduMap.this.mCompleteListener.onComplete(mBDLocation);

				} else {
					if (baiduMap.this.mCompleteListener != null)
						baiduMap.this.mCompleteListener.onComplete(mBDLocation);
				}
			}// end of onReceiveLocation
		});// end of mLocClient.registerLocationListener

	}
	public void start(int frequency){
		// Stopping first makes isStarted false below, so the client restarts with the new scan
		// span. requestLocation then asks for a fix immediately.
		stop();
		Frequency=frequency;
		this.option.setScanSpan(frequency);
		mLocClient.setLocOption(option);
		if (!mLocClient.isStarted()) {
			mLocClient.start(); 
			mLocClient.requestLocation();
		}
	}
	public void stop(){
		if (mLocClient.isStarted()){
			mLocClient.stop(); 
		}
	}

	/**
	 * 两点之间距离
	 * 
	 * @param target
	 *            纬度,经度
	 * @return
	 */
	public static int distance2(String target) {
		
		// A null or empty target gives -1, the same value used when no saved position exists.
		if (target == null)
			return -1;
		if (target.length() <= 0)
			return -1;

		String beijing = "";

		Config currentCfg = new Config();
		beijing = (currentCfg.get("Latitude") + "");
		beijing += ",";
		beijing += (currentCfg.get("Longitude") + "");

		// These two strings cover a saved position of zero and the case where both parts are
		// empty; either gives -1.
		if(beijing.equals("0,0")||beijing.equals(","))return -1;
				
		double R = 6378137; // 地球赤道半径
		double LatBegin, LatEnd, LngBegin, LngEnd;
		
		// Coordinates go through Float, so only about seven significant digits survive before
		// being widened to double.
		LatBegin = Float.parseFloat(beijing.split(",")[0]); // 传入的开始纬度
		LngBegin = Float.parseFloat(beijing.split(",")[1]); // 传入的开始经度
		LatEnd = Float.parseFloat(target.split(",")[0]); // 传入的结束纬度
		LngEnd = Float.parseFloat(target.split(",")[1]); // 传入的结束经度
		
		
		
		double RadLatBegin = (LatBegin * Math.PI) / 180.0;
		double RadLatEnd = (LatEnd * Math.PI) / 180.0;
		double RadLatDiff = RadLatBegin - RadLatEnd;
		double RadLngDiff = (LngBegin * Math.PI) / 180.0 - (LngEnd * Math.PI)
				/ 180.0;
		// Haversine formula d = 2R·asin(√(sin²(Δφ/2) + cosφ1·cosφ2·sin²(Δλ/2))). For (0,0) to
		// (0,1), Δλ = 0.0174533 rad and the angle is 0.0174533, which times 6378137 gives about
		// 111319 m; the result is cut to int.
		double DiffResult = 2.0 * Math.asin(Math.sqrt(Math.pow(
				Math.sin(RadLatDiff / 2.0), 2.0)
				+ Math.cos(RadLatBegin)
				* Math.cos(RadLatEnd)
				* Math.pow(Math.sin(RadLngDiff / 2.0), 2.0)));
		DiffResult *= R;
		return (int) DiffResult;
	}

	/**
	 * 两点之间距离
	 * 
	 * @param Begin
	 *            纬度,经度
	 * @param End
	 * @return
	 */
	public static int distance3(String Begin, String End) {
		// Same result as distance2 but between two given points. Null inputs are not checked, and
		// a string without a comma throws when index 1 of the split is read.
		if (Begin.length() <= 0)
			return -1;
		if (End.length() <= 0)
			return -1;

		double R = 6378137; // 地球赤道半径
		double LatBegin, LatEnd, LngBegin, LngEnd;
		LatBegin = Float.parseFloat(Begin.split(",")[0]); // 传入的开始纬度
		LngBegin = Float.parseFloat(Begin.split(",")[1]); // 传入的开始经度
		LatEnd = Float.parseFloat(End.split(",")[0]); // 传入的结束纬度
		LngEnd = Float.parseFloat(End.split(",")[1]); // 传入的结束经度

		double RadLatBegin = (LatBegin * Math.PI) / 180.0;
		double RadLatEnd = (LatEnd * Math.PI) / 180.0;
		double RadLatDiff = RadLatBegin - RadLatEnd;
		double RadLngDiff = (LngBegin * Math.PI) / 180.0 - (LngEnd * Math.PI)
				/ 180.0;
		double DiffResult = 2.0 * Math.asin(Math.sqrt(Math.pow(
				Math.sin(RadLatDiff / 2.0), 2.0)
				+ Math.cos(RadLatBegin)
				* Math.cos(RadLatEnd)
				* Math.pow(Math.sin(RadLngDiff / 2.0), 2.0)));
		DiffResult *= R;
		return (int) DiffResult;
	}

	public interface OnCompleteListener {
		// 收到定位结果后回调（结果可能为null）
		public void onComplete(BDLocation bdlocation);

	}

}// end of class baiduMap
