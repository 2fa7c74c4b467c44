/*
 * Stand-in for the Baidu map search SDK: the result of a forward geocoding, which the app never asks for.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
