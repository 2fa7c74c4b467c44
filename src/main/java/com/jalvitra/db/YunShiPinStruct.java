/*
 * Public-field holders for a video service's data: a video record, the result of starting an
 * upload, and a set of eight image strings. These types have no logic and travel as the data field
 * of YunsShiPinResponse and wechatResponse envelopes.
 */
package com.jalvitra.db;

public class YunShiPinStruct {
	
	
public static class Video{
	public int video_id;
	public String video_name;
	public String video_desc;
	public String video_unique;
	public int video_duration;
	public String error_desc;
	public String tag;
	public String init_pic;
	public String add_time;
	public String complete_time;
	public int is_pay;
	public String img;
	public String file_md5;
	public int initial_size;
	public int status;

} 


	
public static class UploadInit{
	public int uploadtype;
	public int video_id;
	public String token;
	public String upload_url;
	public String progress_url;
	public String video_unique;
}
	
public static class Videoimg{
	public String img1;
	public String img2;
	public String img3;
	public String img4;
	public String img5;
	public String img6;
	public String img7;
	public String img8;
}

}
