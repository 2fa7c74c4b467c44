/*
 * Plain data holders grouped as static nested classes: each has only public fields, with no
 * constructors, methods or checks, so any field may be left at its default (0, false or null) and
 * readers must allow for that. Several classes implement Serializable, which lets them travel as
 * Intent extras; UpdateDialog reads a Version back with getSerializableExtra. Some classes repeat
 * fields from others, such as TongGaoList carrying the TongGao fields plus the poster's nickname,
 * head, sex and birthday, so a change to one shape does not reach the others.
 */
package com.evbevia.base.packet;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpStruct {
	/**
	 * Carries a numeric code with its message text; no particular code values are defined here.
	 */
	public static class errres {
		public int	code;
		public String message;
	}

	/**
	 * Implements Serializable so it can sit inside ddUser and UserInfo when those are serialized:
	 * Java serialization walks every non-transient field, and a nested object that is not
	 * Serializable would make it throw NotSerializableException.
	 */
	public static class info implements Serializable{
		public int uid;// 用户唯一标识
		public int weight;// 体重
		public int height;// 身高
		public int login_time;// 登录时间
		public int auth_state;// 认证状态
		public int sex;// 性别
		public String school;// 上个学校
		public String nickname;// 昵称
		public int image_num;// 图片数量
		public String image_wall;// 图片墙
		public int movie_num;// 视频数
		public int focus_num;// 关注信息
		public int user_meilizhi;
		public int platform_style;
		public int birthday;// 生日
		public int update_time;// 更新时间
		public String head;// 头像
		public String address;// 地址
		public String skill;
		public String fun;
		public String att_attr;
		public String demand;// 要求
		public double last_longitude;// 最后登录经度
		public double last_latitude;// 最后登录纬度
		public String ddid;
		public String last_ip;
		public int last_login;
		public int area_code;
	}

	public static class Ads {
		public int   adid;
		public int   type;
		public String img;
		public String title;
		public String url;
		public int sign;
	}

	public static class CityMessage {
		public int id;
		public int city_code;
		public String city_name;
		public int opentime;
		public int state;
	}

	/**
	 * Nests the profile in info while also holding uid itself, so the two uid values are separate
	 * fields and nothing here keeps them equal.
	 */
	public static class ddUser 
	implements Serializable {
		public info info;
		public int uid;
		public int state;
		public int role;
		public int create_time;
		public String mobile;
		public String password;
		public String weibo;
		public String QQ;
		public String wechat;
	}

	public static class TongGao implements Serializable {
		public int tid;
		public int view_num;
		public String content;
		public String pic;
		public int create_time;
		public int apply_num;
		public int reply_num;
		public int uid;
		public int area_code;
		public int style;
	}

	public static class TongGaoApply {
		public int uid;
		public String nickname;
		public String head;
		public int user_meilizhi;
		public int apply_time;
	}
	public static class TongGaoList implements Serializable {
		public int tid;
		public int uid;
		public int create_time;
		public String content;
		public String pic;
		public int view_num;
		public int apply_num;
		public int reply_num;
		public String nickname;
		public String head;
		public int user_meilizhi;
		public int area_code;
		public int sex;
		public int birthday;
		public int style;
		public String demand;
	}

	public static class TongGaoReply {
		public int trid;
		public int uid;
		public int r_uid;
		public int to_meilizhi;
		public int create_time;
		public String content;
		public String nickname;
		public String head;
		public int user_meilizhi;
		public String to_head;
		public String to_nickname;
		public int tid;
		public int type;
	}

	public static class TongGaoType {
		public int id;
		public String name;
		public String img;
	}

	public static class TongGaoView {
		public int uid;
		public String nickname;
		public String head;
		public int user_meilizhi;
		public int view_time;
	}

	/**
	 * Same nesting as ddUser without the account fields; the outer uid and info.uid are likewise
	 * independent.
	 */
	public static class UserInfo 
	implements Serializable {
		public info info;
		public int uid;
	}

	public static class UserNear {
		public int uid;
		public String nickname;
		public String head;
		public int user_meilizhi;
	}

	public static class UserResume 
	implements Serializable {
		public int uid;
		public String uname;
		public String school;
		public String contact;
		public String pro;
		public String pro_image;
		public int update_time;
		public String jingli;
		public String zongjian;
		public String bg_image;
		public int height;
		public int weight;
		public int birthday;
	}

	/**
	 * Has the same fields as TongGaoView, but the two are distinct types, so one cannot be
	 * assigned to the other.
	 */
	public static class UserView {
		public int uid;
		public String nickname;
		public String head;
		public int user_meilizhi;
		public int view_time;
	}

	/**
	 * Has no fields, so a serialized instance carries only its class identity.
	 */
	public static class VersionNeed
	implements Serializable {
	}

	public static class Version 
	implements Serializable {
		/**
		 * A fixed id lets field additions keep older serialized data readable; the other
		 * Serializable classes here declare none, so Java computes one from their structure and
		 * any field change makes earlier serialized copies fail with InvalidClassException.
		 */
		private static final long serialVersionUID = 1L;
		public String log;
		public int version;
		public String update_url;
	}

	public static class GuanZhu {
		public int    uid;
		public String nickname;
		public String head;
		public int    user_meilizhi;
		public int    att_time;
	}

	public static class PlatformArticles
	implements Serializable {
		public int artid;
		public int pid;
		public String head;
		public String name;
		public int style;
		public String title;
		public String content;
		public String pic;
		public int create_time;
		public int fan_num;
	}

	public static class PlatformGuanZhu {
		public int pid;
		public String name;
		public String pic;
		public int fan_time;
		public int fan_num;
		public int pass_time;
		public int create_time;
		public int uid;
		public int style;
		public String introduce;
	}

	/**
	 * Both lists start as null rather than empty, so a reader must null-check each before
	 * iterating.
	 */
	public static class Merge {
		public ArrayList<PlatformGuanZhu> platformGuanzhu = null;
		public ArrayList<GuanZhu> guanzhu = null;
	}

	public static class Moving 
	implements Serializable {
		public int mid;
		public int uid;
		public int style;// 1 图文，2：音频，3：视频
		public String content; // 标题内容
		public int time;
		public String pic;
		public String video_unique;
		public String nickname;
		public String head;
		public int user_meilizhi;
		public int create_time;
		public int video_id;
		public int reply_num;
		public int praise_num;  //点赞
		public boolean is_praise; 
		public int turn_num;

		public int music_time;

		public String music_title;

		public double latitude;

		public double longitude;

		public String music_name;
	}

	/**
	 * Shares most fields with Moving, but has fan_num where Moving has user_meilizhi.
	 */
	public static class MusicMoving 
	implements Serializable {
		public int mid;
		public int uid;
		public int style;// 1 图文，2：音频，3：视频
		public String content; // 标题内容
		public int time;
		public String pic;
		public String video_unique;
		public String nickname;
		public String head;
		public int create_time;
		public int video_id;
		public int reply_num;
		public int praise_num;  //点赞
		public boolean is_praise; 
		public int turn_num;
		public int fan_num;

		public int music_time;

		public String music_title;

		public double latitude;

		public double longitude;

		public String music_name;
	}

	public static class Platform 
	implements Serializable {
		public int pid;
		public String name;
		public String pic;
		public String file;
		public int fan_num;
		public int music_num;
		public int pass_time;
		public int create_time;
		public int uid;
		public int style;
		public String introduce;
		public String web;
		public String uname;
		public String zhiwu;
		public String phone;
		public int state;
	}


	public static class Praises {
		public int mid; //点赞的id
		public int mrid;
		public int type; //0：点赞 1：评论
		public int uid; //点赞的人
		public int r_uid;//作品发布者id
		public String head;
		public String nickname;
		public int user_meilizhi;
		public int create_time;
		public String content;
	}

	/**
	 * Shares mid, mrid, type, uid and r_uid with Praises and adds to_head, to_nickname and
	 * to_user_meilizhi for a second user.
	 */
	public static class Replys {
		public int mid;
		public int mrid;
		public int type; //0：点赞 1：评论
		public int uid; //评论的人
		public int r_uid;//作品发布者id
		public String head;
		public String nickname;
		public int user_meilizhi;
		public String to_head;
		public String to_nickname;
		public int to_user_meilizhi;
		public int create_time;
		public String content;
	}


	/*       request       */
	public static class midClass {
		public int mid;
	}

	public static class uidClass {
		public int uid;
	}
}
