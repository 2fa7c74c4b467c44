package com.jalvitra.db;

/**
 * Envelopes with the same fields as YunsShiPinResponse, reusing the YunShiPinStruct payload types
 * as their data fields.
 */
public class wechatResponse {

	public static class Res{
		public int code;
		public String message;
		public int total;
	}
	
	
	public static class ResUploadInit{
		public int code;
		public String message;
		public int total;
		public  YunShiPinStruct.UploadInit data;
	}
	
	public static class ResVideoimg{
		public int code;
		public String message;
		public int total;
		public  YunShiPinStruct.Videoimg data;
	}
	public static class ResVideo{
		public int code;
		public String message;
		public int total;
		public  YunShiPinStruct.Video data;
	}
	

	
	
	
}
