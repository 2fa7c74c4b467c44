/*
 * Stand-in for the Baidu map SDK: a map pop-up window. The app only declares a field of this type.
 */
package com.baidu.mapapi.map;

public class InfoWindow {
}
