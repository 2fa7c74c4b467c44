/*
 * Displays one location from the launching intent on a map, centring the view on it and drawing a
 * single marker. The coordinates arrive as the doubles addrlat and addrlng. They are scaled by 1e6
 * unless a non-empty shop extra is present, in which case they are used as given. The map view's
 * pause, resume and destroy calls are forwarded from the activity's lifecycle hooks.
 */
package com.zentanex.dd.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

public class site_addressshow extends BaseActivity{
	private InfoWindow mInfoWindow;
	 MapView mMapView;
	 BaiduMap mBaiduMap;
	 ImageView iv_map_center;
	 View view;
	 String address="";
	 private Marker mMarkerA;
	 double lon;
	 double lat;
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.nearby);

	boolean isFirstLoc = true;
	double addrlat;
	double addrlng;
	private boolean mWillReturn = false;
	@Override
	protected void initView() {
		 view=getLayoutInflater().inflate(R.layout.site_edit_selectmap, null);
		setContentView(view);
		address=getIntent().getStringExtra("address");
		addrlat=getIntent().getDoubleExtra("addrlat", 0.000000);
		addrlng=getIntent().getDoubleExtra("addrlng", 0.000000);
		// Example: addrlat 31.5 gives lat 31500000.0 here; the shop branch below overwrites both
		// values with the unscaled ones.
		lat=addrlat*1e6;
		lon=addrlng*1e6;
		String shophere=getIntent().getExtras().getString("shop");
		if(!StringUtil.isNullOrEmpty(shophere)){
			lat=addrlat;
			lon=addrlng;
		}
		setbackTitle("地址信息");
		
		iv_map_center=(ImageView)view.findViewById(R.id.iv_map_center);
		iv_map_center.setVisibility(View.GONE);
		mMapView = (MapView)view. findViewById(R.id.map_View);
		mBaiduMap = mMapView.getMap();
		// 普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 隐藏缩放控件
		int childCount = mMapView.getChildCount();  
		View zoom = null;  
		// Finds the first ZoomControls child of the MapView and hides it; the loop stops at the
		// first match.
		for (int i = 0; i < childCount; i++) {  
			View child = mMapView.getChildAt(i);  
			if (child instanceof ZoomControls) {  
				zoom = child;
				break;  
			}  
		}  
		zoom.setVisibility(View.GONE); 
		
		// lat and lon are passed through their string form into Float, so the point carries float
		// precision rather than double.
		LatLng ptCenter = new LatLng(Float.valueOf(new StringBuilder().append(lat).toString()), Float
				.valueOf(new StringBuilder().append(lon).toString()));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ptCenter);
		mBaiduMap.animateMapStatus(u);
		
		// 网点A
		mBaiduMap.addOverlay(new MarkerOptions().position(ptCenter).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.nearby)));
		// After the animation request and the marker, setMapStatus applies the same centre at
		// once.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ptCenter));
		


	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void updateView() {
		// Resumes the map view from the base activity's updateView hook.
		mMapView.onResume();
	}
	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// Cleared after destroy so the released view is no longer referenced.
		mMapView = null;
		super.onDestroy();	
	}
}
