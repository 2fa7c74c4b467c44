package com.zentanex.dd.adapter;

/**
 * 城市列表适配器。RegisterPersonMSG 只声明了这个类型的字段，城市改由 SelectAddressActivity 选择，
 * 所以这里没有成员。
 */
public class CityAdapter {
}
