/*
 * Holds one contact's display data with plain getters and setters, and orders contacts by their
 * initial letter alone, so a sorted list groups contacts by that letter.
 */
package com.zentanex.dd.entity;

/**
 * 联系人Item目标类
 * 
 */

public class ContactItem  implements Comparable<ContactItem> {

	public char first;// 联系人名称得拼写首字母

	String name;// 联系人姓名

	String head;
	int uid;
	int att_time;
	
	public int getuid() {
		return uid;
	}

	public void setuid(int uid) {
		this.uid = uid;
	}

	public int getAttTime() {
		return att_time;
	}

	public void setAttTime(int att_time) {
		this.att_time = att_time;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
	int user_meilizhi;
	
	public int getmeilizhi() {
		return user_meilizhi;
	}

	public void setmeilizhi(int user_meilizhi) {
		this.user_meilizhi = user_meilizhi;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public char getFirst() {
		return first;
	}

	public void setFirst(char first) {
		this.first = first;
	}

	@Override
	public int compareTo(ContactItem another) {
		int ret = 1;
		if (first == '#' && another.first == '#') {
			ret = 0;
		} else if (first == '#') {
			ret = 1;
		} else if (another.first == '#') {
			ret = -1;
		} else if (first < another.first) {
			ret = -1;
		} else if (first == another.first) {
			ret = 0;
		} else{
			ret = 1;
		}
		return ret;
		}

}
