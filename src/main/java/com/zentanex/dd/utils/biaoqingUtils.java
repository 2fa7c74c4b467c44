/*
 * Maps emoticon positions to bracketed names and back. textList fixes the order, getText wraps the
 * name at a position in brackets, and getTextIndex reads the first bracketed name in a string and
 * returns its position. The static block also builds pattern, a regex alternation such as
 * "\[微笑\]|\[撇嘴\]|…" that matches any one bracketed name.
 */
package com.zentanex.dd.utils;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 表情
 * 
 */
public class biaoqingUtils {
	/**
	 * The list order is the position mapping, so inserting a name shifts every later index. Names
	 * added after class loading are not in pattern.
	 */
	public static ArrayList<String> textList = new ArrayList<String>();
	/**
	 * The brackets are escaped because they are regex metacharacters. The names go into pattern
	 * unescaped, and none of the listed ones contain regex syntax.
	 */
	private static String leftSep = "\\[";;
	private static String rightSep = "\\]";
	public static StringBuffer pattern;
	static {
		textList.add("微笑");
		textList.add("撇嘴");
		textList.add("色");
		textList.add("发呆");
		textList.add("大哭");
		textList.add("害羞");
		textList.add("闭嘴");
		textList.add("飞吻");
		textList.add("晕");
		textList.add("发怒");
		textList.add("伤心");
		textList.add("冷汗");
		textList.add("再见");
		textList.add("难过");
		textList.add("大笑");
		textList.add("感冒");
		textList.add("无语");
		textList.add("猥琐");
		textList.add("困");
		textList.add("钱");
		textList.add("吃惊");
		textList.add("疑问");
		textList.add("可爱");
		textList.add("哈欠");
		textList.add("流鼻涕");
		textList.add("眼镜");
		textList.add("馋");
		textList.add("鄙视");
		textList.add("生病");
		textList.add("偷笑");
		textList.add("扣鼻");
		textList.add("憨笑");
		textList.add("折磨");
		textList.add("恼火");
		textList.add("鼓掌");
		textList.add("惊讶");
		textList.add("亲亲");
		textList.add("暴走");
		textList.add("萌");
		textList.add("嘘");
		textList.add("委屈");
		textList.add("可怜");

		textList.add("右哼哼");
		textList.add("左哼哼");
		textList.add("调皮");
		textList.add("衰");
		textList.add("酷");
		textList.add("炸弹");
		textList.add("怒");
		textList.add("顽皮");
		textList.add("惊呆");
		textList.add("吐舌头");
		textList.add("奸笑");
		textList.add("零");
		textList.add("一");
		textList.add("二");
		textList.add("三");
		textList.add("四");
		textList.add("五");
		textList.add("六");
		textList.add("七");
		textList.add("八");
		textList.add("九");
		textList.add("蛋糕");
		textList.add("睡");
		textList.add("爱心");
		textList.add("心碎");
		textList.add("星星");
		textList.add("礼物");
		textList.add("警告");
		textList.add("花");
		textList.add("茶");
		textList.add("西瓜");
		textList.add("鬼灯");
		textList.add("气球");
		textList.add("搞怪");
		textList.add("欢呼");
		textList.add("便便");
		textList.add("玫瑰");
		textList.add("戒指");
		textList.add("太阳");
		textList.add("月亮");
		textList.add("胜利");
		textList.add("OK");
		textList.add("拳头");
		textList.add("强");
		textList.add("差劲");
		textList.add("吻");
		textList.add("WC");
		textList.add("药丸");
		textList.add("唱歌");

		pattern = new StringBuffer();
		pattern.append("");
		for (String str : textList) {
			// A "|" goes before every alternative except the first, so the pattern has no empty
			// branch.
			if (pattern.length() > 0) {
				pattern.append("|");
			}
			pattern.append(leftSep + str + rightSep); 
		}
	}

	/**
	 * 根据图片角标获取文字
	 * 
	 * @param position
	 * @return
	 */
	public static String getText(int position) {
		// An out-of-range position gives the empty string rather than throwing.
		if (position >= 0 && position < textList.size()) {
			return "[" + textList.get(position) + "]";
		}

		return "";
	}

	/**
	 * 根据表情字符串获取游标
	 * 
	 * @param str
	 * @return
	 */
	public static int getTextIndex(String str) {
		if (TextUtils.isEmpty(str)) {
			// Empty input, a missing bracket pair and an unknown name all return 0, which is also
			// the index of "微笑", so a caller cannot tell them apart.
			return 0;
		}
		// Only the first bracket pair is read, so "hi[大哭]" gives 4. A "]" before the first "["
		// is skipped.
		int start = str.indexOf("[");
		// When there is no "[", the search starts from index 0, but the start check below still
		// rejects the string.
		int end = str.indexOf("]", start + 1);
		if (start != -1 && end != -1) {

			String text = str.substring(start + 1, end);
			int index = textList.indexOf(text);
			if (index != -1) {
				return index;
			}
		}
		return 0;
	}
}
