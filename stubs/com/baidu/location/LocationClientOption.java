/*
 * Stand-in for the Baidu location SDK: the options handed to LocationClient. The stand-in has no location device,
 * so they are kept but change nothing in what is reported.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	String addrType;
	String prodName;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
