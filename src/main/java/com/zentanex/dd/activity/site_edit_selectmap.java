/*
 * Lets the user pick a point by panning a map, shows the street address under the map centre, and
 * returns the result on confirm. initView starts at the latitude and longitude saved in Config,
 * asks the GeoCoder for that point's address, and registers MyMapViewListener, which asks again on
 * every map status change. onGetReverseGeoCodeResult writes each answer into address_label. The
 * confirm button saves a cropped map snapshot when saveImg is set; otherwise, when needAddress is
 * false, it returns the map centre and the label text. mMapView and mSearch are released in
 * onDestroy.
 */
package com.zentanex.dd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.utils.ImageUtil;

public class site_edit_selectmap extends BaseActivity implements OnGetGeoCoderResultListener{
	 MapView mMapView;
	 BaiduMap mBaiduMap;
	 String address="";
	int addrlat,addrlng;
	TextView address_label;

	boolean saveImg;
	/**
	 * Reset to true on each confirm tap; only the snapshot callback clears it, when cropping
	 * yields null.
	 */
	boolean saveSuccess=true;
	private boolean mNeedAddress=false;
	private boolean mWillReturn=false;
	
	GeoCoder mSearch = null;
	LatLng la;
	@Override
	protected void initView() {
	 setContentView(R.layout.site_edit_selectmap);
		address=getIntent().getStringExtra("address");
		addrlat=getIntent().getIntExtra("addrlat", 0);
		addrlng=getIntent().getIntExtra("addrlng", 0);
		mNeedAddress=getIntent().getBooleanExtra("needAddress",false);
		saveImg=getIntent().getBooleanExtra("saveImg", false);
		setbackTitle("地图选点");
		setupRightBtn("确定",new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				saveSuccess=true;
				mWillReturn=true;
				if(saveImg){
					// snapshot runs asynchronously; the callback crops the bitmap to 320 by 200
					// and writes it as address_choose.jpg under the local store path.
					mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
						@Override
						public void onSnapshotReady(Bitmap snapshot) {
							Bitmap address_choose=ImageUtil.cutBitmap(snapshot, 320, 200);
							if(address_choose!=null){
								FileUtil.saveImg(address_choose, FileUtil.getLocalStorePath("")+"address_choose.jpg");
							}
							else{
								saveSuccess=false;
							}
						}
					});
				}
				else if(!mNeedAddress){
					// Read from the current map centre rather than the field la, so the result
					// follows the map even if no geocode answer has arrived yet.
					LatLng la=mBaiduMap.getMapStatus().target;
					Intent intent=new Intent();
	 				intent.putExtra("lat", la.latitude);
					intent.putExtra("lng", la.longitude);
					intent.putExtra("address", address_label.getText()+"");
					intent.putExtra("saveSuccess", saveSuccess);
					// Result code 1 carries lat, lng, the address label text and saveSuccess.
					setResult(1, intent);
					finish();
				}
			}
		});

		address_label=(TextView)findViewById(R.id.address_label);
		mMapView = (MapView) findViewById(R.id.map_View);
		mBaiduMap = mMapView.getMap();
		// 隐藏缩放控件
		int childCount = mMapView.getChildCount();  
		View zoom = null;  
		// Finds the first ZoomControls child of the MapView and hides it.
		for (int i = 0; i < childCount; i++) {  
			View child = mMapView.getChildAt(i);  
			if (child instanceof ZoomControls) {  
				zoom = child;
				break;  
			}  
		}  
		zoom.setVisibility(View.GONE); 
		// 创建地理编码检索实例
		mSearch = GeoCoder.newInstance();
		// The listener is registered before the first reverseGeoCode, so that answer reaches
		// onGetReverseGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);

		Config config = new Config();
		// Config holds the coordinates as strings; a non-numeric value makes Float.valueOf throw
		// here.
		LatLng ptCenter = new LatLng(Float.valueOf(config.get("Latitude")), Float
				.valueOf(config.get("Longitude")));
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ptCenter));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ptCenter);
		mBaiduMap.animateMapStatus(u);
		mapViewListener=new MyMapViewListener();
		mBaiduMap.setOnMapStatusChangeListener(mapViewListener);
	}
	private MyMapViewListener mapViewListener;
	/**
	 * Every onMapStatusChange call, which fires repeatedly while the map moves, starts a new
	 * reverse geocode of the centre; start and finish events are ignored.
	 */
	public class MyMapViewListener implements BaiduMap.OnMapStatusChangeListener {
		@Override
		public void onMapStatusChange(MapStatus status) {
			reverseGeocodes();
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {

		}

		@Override
		public void onMapStatusChangeStart(MapStatus status) {

		}
		
	}
	private void reverseGeocodes() {
		// Stores the centre in la before querying its address.
		la = mBaiduMap.getMapStatus().target;
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(la));
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		

	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Each answer replaces the label, so whichever result arrives last is the one shown.
		address_label.setText(result.getAddress());
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void updateView() {
		mMapView.onResume();
	}
	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// Releases the geocoder along with the map view.
		mSearch.destroy();
		super.onDestroy();	
	}
	
	
}
