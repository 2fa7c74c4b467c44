package com.jalvitra.db;

/**
 * Response envelopes that share code, message and total; each typed variant adds a data field
 * holding one YunShiPinStruct type, and Res carries no payload.
 */
public class YunsShiPinResponse {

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
