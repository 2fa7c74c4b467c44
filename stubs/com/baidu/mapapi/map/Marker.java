/*
 * Stand-in for the Baidu map SDK: a marker that BaiduMap.addOverlay placed on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	final LatLng position;
	final BitmapDescriptor icon;

	Marker(MarkerOptions options) {
		this.position = options.position;
		this.icon = options.icon;
	}
}
