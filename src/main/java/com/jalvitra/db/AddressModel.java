/*
 * Looks up region records in the cs_district table of the "address.db" database from
 * DatabaseEngine. Lookups go by parent id, by id or by name, reading columns 0 to 3 as id, name,
 * level and upid. getAddressesByCode follows upid links from a code up to the top and returns the
 * chain top-first, and getAddressStrByCode joins its names. getProCode, getLevelCode and
 * getCodeLevel never touch the database and work only from the decimal digit count of a code.
 */
package com.jalvitra.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evbevia.base.db.DatabaseEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地址数据模型
 * 
 */
public class AddressModel {

	/**
	 * Table queried by every lookup method here.
	 */
	private static final String ADDRESS_ATTR = "cs_district";
	
	/**
	 * Created eagerly; the class has no instance fields, so the shared instance carries no state.
	 */
	private static AddressModel instance = new AddressModel();

	public static AddressModel getInstance() {
		return instance;
	}

	/**
	 * 获取地址
	 * 
	 * @param parent
	 *            上级地址parent 0是父级
	 */
	public List<Address> getAddressByParent(int parent) {

		// When the database is unavailable, the caller gets an empty list, not null.
		SQLiteDatabase db = DatabaseEngine.getManager()
				.getDatabase("address.db");
		List<Address> list = new ArrayList<Address>();
		if (db != null) {
			// A null column list selects all columns, and the reads below depend on their order
			// being id, name, level, upid.
			Cursor cursor = db.query(ADDRESS_ATTR, null, "upid=?",
					new String[] { String.valueOf(parent) }, null, null, null);
			while (cursor.moveToNext()) {
				Address address = new Address();
				address.id = cursor.getInt(0);
				address.name = cursor.getString(1);
				address.level = cursor.getInt(2);
				address.upid = cursor.getInt(3);
				list.add(address);
			}
			cursor.close();
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Returns null both when the database is unavailable and when no row matches; only the first
	 * row is read.
	 */
	public Address getAddressByCode(int code) {
		Address address = null;
		SQLiteDatabase db = DatabaseEngine.getManager()
				.getDatabase("address.db");
		if (db == null) {
			return null;
		}
		Cursor cursor = db.query(ADDRESS_ATTR, null, "id=?",
				new String[] { Integer.toString(code) }, null, null, null);
		if (cursor.moveToNext()) {
			address = new Address();
			address.id = cursor.getInt(0);
			address.name = cursor.getString(1);
			address.level = cursor.getInt(2);
			address.upid = cursor.getInt(3);
		}
		cursor.close();
		return address;
	}
	
	public Address getAddressByName(String name){
		Address address = null;
		SQLiteDatabase db = DatabaseEngine.getManager().getDatabase("address.db");
		if (db == null) {
			return null;
		}
		// If several rows share a name, whichever row the cursor yields first is returned.
		Cursor cursor = db.query(ADDRESS_ATTR, null, "name=?", new String[]{name}, null, null, null);
		if(cursor.moveToNext()){
			address = new Address();
			address.id = cursor.getInt(0);
			address.name = cursor.getString(1);
			address.level = cursor.getInt(2);
			address.upid = cursor.getInt(3);
		}
		cursor.close();
		return address;
	}

	public Address getAddressByCity(String city) {
		// A null or empty city returns null without querying.
		return TextUtils.isEmpty(city) ? null : getAddressByName(city);
	}

	public String getAddressStrByCode(int code) {
		List<Address> addresses = getAddressesByCode(code);
		String addr_str = "";
		for (Address addr : addresses) {
			// Each name is followed by two spaces, so the chain A, B gives "A  B  " and an empty
			// chain gives "".
			addr_str += addr.name + "  ";
		}
		return addr_str;
	}

	public List<Address> getAddressesByCode(int code) {
		List<Address> addresses = new ArrayList<Address>();
		// upid 0 marks a top-level entry and ends the walk; an id with no row also stops it,
		// keeping what was found so far.
		while (code != 0) {
			Address address = getAddressByCode(code);
			if (address == null) {
				break;
			}
			addresses.add(address);
			code = address.upid;
		}
		// The walk collects entries child-first, so reversing puts the top level first.
		Collections.reverse(addresses);
		return addresses;
	}
	
	/**
	 * 获取编码所属的省级编码
	 * @param code 地址编码
	 */
	public int getProCode(int code){
		String strCode = String.valueOf(code);
		// The digit count picks the level; for example 110101001 / 10000000 = 11, 110101 / 10000 =
		// 11 and 1101 / 100 = 11, while any other length returns 0.
		int len = strCode.length();
		int backCode = 0;
		switch (len) {
		case 9:
			backCode = code / 10000000;
			break;
		case 6:
			backCode = code / 10000;
			break;
		case 4:
			backCode = code/100;
			break;
		case 2:
			backCode = code;
			break;
		default:
			break;
		}
		return backCode;
	}
	/**
	 * 获取省市区地址code
	 * @param level 需要的级别 1,2,3,4 省市区街道
	 * @param finalCode 地址编码
	 */
	public int getLevelCode(int level,int finalCode){
		int ret=0;
		String strCode = String.valueOf(finalCode);
		int len = strCode.length();
		// Unfilled slots stay 0, so asking a 6-digit code for level 4 gives 0; for 110101001,
		// levels 2 and 3 give 1101 and 110101.
		int[] codes = new int[4];
		switch (len) {
		case 9: //街道编码 
			codes[0] = finalCode / 10000000;
			codes[1] = finalCode / 100000;
			codes[2] = finalCode / 1000;
			codes[3] = finalCode;
			break; 	
		case 6://区
			codes[0] = finalCode / 10000;
			codes[1] = finalCode / 100;
			codes[2] = finalCode;
			break;
		case 4://市
			codes[0] = finalCode/100;
			codes[1] = finalCode;
			break;
		case 2://省
			codes[0] = finalCode;
			break;
		default:
			break;
		}
		// An out-of-range level returns 0 before indexing the array.
		if(level<1 || level>4){
			return ret;
		}
		ret = codes[level-1];
		return ret;
	}
	/**
	 * 根据地址编码的长度判断地址等级
	 * @param code 地址编码
	 */
	public int getCodeLevel(int code){
		String str = String.valueOf(code);
		// Lengths other than 2, 4, 6 or 9 fall through to level 1.
		int rec=1;
		switch(str.length()){
		case 2://省
			rec=1;
			break;
		case 4://市
			rec=2;
			break;
		case 6:
			rec=3;
			break;
		case 9://街道
			rec=4;
			break;
		}
		return rec;
	}

	/**
	 * One row, filled by positional column reads.
	 */
	public static class Address {
		/**
		 * 本级编号
		 */
		public int id;

		/**
		 * 等级，省为1，市为2，区为3, 街道为4
		 */
		public int level;

		/**
		 * 上一级id号
		 */
		public int upid;

		/**
		 * 地区名字
		 */
		public String name;
	}
}
