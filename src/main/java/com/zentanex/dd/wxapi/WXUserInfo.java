package com.zentanex.dd.wxapi;

import java.io.Serializable;

/**
 * 微信 sns/userinfo 返回的用户信息
 */
public class WXUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String openid;
	private String nickname;
	private String sex;
	private String province;
	private String city;
	private String country;
	private String headimgurl;
	private String privilege;
	private String unionid;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
