/*
 * Holds one Gson JsonElement tree and reads or edits it by a path of keys, given either as an
 * array or as a dot-separated string split by toKeys. Each public add, update, delete and search
 * overload checks whether the root (the field, or an argument) is an object or an array and hands
 * off to private recursive helpers. At each object level the entry whose key equals the head of
 * the path is followed with the rest of the path. At each array level only the first element that
 * is an object is visited. Separately, static helpers turn JSON text into nested maps, lists and
 * strings, through json-lib or Gson, and turn maps back into text with Gson.
 */
package com.zentanex.dd.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * json 工具类 使用google gson包解释
 * <br/>
 * <br/>1.需要获取jsonElement实例 
 * <br/>如：JsonUtils jsonUtils = JsonUtils.getInstance(json);
 * <br/>2.调用 add / update / delete / search
 * <ul>
 * <li>支持紧凑 格式的 key查询方式（以"."分隔）</li>
 * </ul>
 */
public class JsonUtils {
	/**
	 * The tree used by every instance method that takes no JsonElement argument; it stays null
	 * after getInstance() until setJsonElement is called, and those methods then return false or
	 * null. Edits go into this same tree, so getJsonElement shows them.
	 */
	private JsonElement jsonElement;

	/**
	 * json 字符串转 jsonElement
	 * 
	 * @param strJson
	 * @return jsonElement
	 */
	public static JsonElement jsonToElement(String strJson) {
		JsonParser jsonParser = new JsonParser();
		// Malformed text makes Gson throw a parse exception here rather than return null.
		return jsonParser.parse(strJson);
	}

	public static JsonUtils getInstance(String jsonElement) {
		JsonUtils jsonUtils = new JsonUtils();
		// Parsing happens immediately, so a bad string fails at construction and not at the first
		// query.
		jsonUtils.jsonElement = jsonToElement(jsonElement);
		return jsonUtils;
	}

	public static JsonUtils getInstance() {
		return new JsonUtils();
	}

	public static JsonUtils getInstance(JsonElement jsonElement) {
		JsonUtils jsonUtils = new JsonUtils();
		// Stored by reference, so edits made through this instance change the caller's tree.
		jsonUtils.jsonElement = jsonElement;
		return jsonUtils;
	}

	/**
	 * Json字符串解析到 Map
	 * 
	 * @param json_String
	 *            目标Json字符串
	 * @return 解析后的数据Map
	 */
	public static Map<String, Object> parserJsonToMap(String json_String) {
		Map<String, Object> map = new HashMap<String, Object>();
		// 解析Json字符串成为JsonOBject
		JSONObject jsonObject = JSONObject.fromObject(json_String);
		// 取JsonObject中所有Key的类型String 判断是否有下层的json存在
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			// 循环当前Key
			String key = keys.next();
			// The value's printed form chooses the branch: text starting with "{" and ending with
			// "}" is parsed again into a nested Map, and anything else is stored as the json-lib
			// value. For {"a":{"b":1},"c":[1]}, "a" becomes Map{b=1} and "c" stays a json-lib
			// array. A string value whose text is wrapped in braces takes the first branch too.
			String value = jsonObject.get(key).toString();
			if ((value.startsWith("{") && value.endsWith("}"))) {
				map.put(key, parserJsonToMap(value));
			} else {
				map.put(key, jsonObject.get(key));
			}
		}
		return map;
	}

	/**
	 * Returns a List for an array, a Map for an object, a String for a primitive and null for JSON
	 * null. Every primitive becomes its string form, so 12 gives "12" and true gives "true".
	 */
	public static Object parserJsonToMapV2(String json) {
		Object map = null;
		JsonParser jsonParser = new JsonParser();
		JsonElement je = jsonParser.parse(json);
		if (je.isJsonArray()) {
			map = parserArrays(je.getAsJsonArray());
		} else if (je.isJsonNull()) {
			// json null 返回 null
		} else if (je.isJsonObject()) {
			map = parserJsonObjecet(je.getAsJsonObject());
		} else if (je.isJsonPrimitive()) {
			map = je.getAsString();
		}

		return map;
	}

	/**
	 * Json删除指定关键词json元素对象 支持遍历删除json中的所有对象 但不能删除根节点
	 * 
	 * @param jsonElement
	 *            父json
	 * @param strs
	 *            要查询的字段
	 * @return 正确删除返回 true
	 */
	public boolean delete(JsonElement jsonElement, String strs[]) {
		// A primitive or null root has no children to walk, so the result is false.
		if (jsonElement.isJsonObject()) {
			return delete(jsonElement.getAsJsonObject(), strs);
		} else if (jsonElement.isJsonArray()) {
			return delete(jsonElement.getAsJsonArray(), strs);
		}
		return false;
	}

	/**
	 * Json删除指定关键词json元素对象 支持遍历删除json中的所有对象 但不能删除根节点 根节点删除无效
	 * 
	 * @param strs
	 *            要查询的字段
	 * @return 正确删除返回 true
	 */
	public boolean delete(String strs[]) {
		boolean b = false;
		if (jsonElement != null)
			if (jsonElement.isJsonObject()) {
				b = delete(jsonElement.getAsJsonObject(), strs);
			} else if (jsonElement.isJsonArray()) {
				b = delete(jsonElement.getAsJsonArray(), strs);
			}
		return b;
	}

	public boolean delete(String key_str) {
		if (key_str != null) {
			// The dot is escaped because split takes a regex, so "a.b.c" gives [a, b, c].
			return delete(key_str.split("\\."));
		}
		return false;
	}

	/**
	 * 向指定key匹配的json对象 添加 新属性 （自定义）字符串键值对
	 * 
	 * @param jsonElement
	 *            json对象
	 * @param strs
	 *            key匹配的字符串数组
	 * @param addKey
	 *            新属性字段名
	 * @param addValue
	 *            新属性字段值
	 * @return
	 */
	public boolean add(JsonElement jsonElement, String strs[], String addKey,
			String addValue) {
		if (jsonElement.isJsonObject()) {
			return add(jsonElement.getAsJsonObject(), strs, addKey, addValue);
		} else if (jsonElement.isJsonArray()) {
			return add(jsonElement.getAsJsonArray(), strs, addKey, addValue);
		}
		return false;
	}

	/**
	 * 向指定key匹配的json对象 添加 新属性 （自定义）字符串键值对
	 * 
	 * @param jsonElement
	 *            json对象
	 * @param key_str
	 *            key匹配的 紧凑型字符串
	 * @param finalKey
	 *            新属性字段名
	 * @param finalValue
	 *            新属性字段值
	 * @return
	 */
	public boolean add(JsonElement jsonElement, String key_str,
			String finalKey, String finalValue) {
		// Unlike delete(String), a null key_str is not checked and throws when toKeys calls split.
		if (jsonElement.isJsonObject()) {
			return add(jsonElement.getAsJsonObject(), toKeys(key_str),
					finalKey, finalValue);
		} else if (jsonElement.isJsonArray()) {
			return add(jsonElement.getAsJsonArray(), toKeys(key_str), finalKey,
					finalValue);
		}
		return false;
	}

	/**
	 * 向本对象中的指定key匹配的json对象 添加 新属性 （自定义）字符串键值对
	 * 
	 * @param strs
	 *            key匹配的字符串数组
	 * @param addKey
	 *            新属性字段名
	 * @param addValue
	 *            新属性字段值
	 * @return
	 */
	public boolean add(String strs[], String addKey, String addValue) {
		boolean b = false;
		if (jsonElement != null)
			if (jsonElement.isJsonObject()) {
				b = add(jsonElement.getAsJsonObject(), strs, addKey, addValue);
			} else if (jsonElement.isJsonArray()) {
				b = add(jsonElement.getAsJsonArray(), strs, addKey, addValue);
			}
		return b;
	}

	/**
	 * 向本对象中的指定key匹配的json对象 添加 新属性 （自定义）字符串键值对
	 * 
	 * @param key_str
	 *            key匹配的紧凑字符串
	 * @param finalKey
	 *            新属性字段名
	 * @param finalValue
	 *            新属性字段值
	 * @return
	 */
	public boolean add(String key_str, String finalKey, String finalValue) {
		// Goes through the field-based overload, so a null field yields false.
		return this.add(toKeys(key_str), finalKey, finalValue);
	}

	/**
	 * 向Json对象中添加 新属性 （自定义）字符串键值对
	 * 
	 * @param jsonObject
	 *            要添加属性的json对象
	 */
	public static void add(JSONObject jsonObject, String key, String value) {
		// With json-lib's accumulate, a key that is already present collects both values into an
		// array instead of replacing the old one.
		jsonObject.accumulate(key, value).toString();
	}

	/**
	 * json字符串转 json对象
	 * 
	 * @param strJson
	 *            json字符串
	 * @return 转化后的 json对象
	 */
	public static JSONObject jsonToJSONObject(String strJson) {
		return JSONObject.fromObject(strJson);
	}

	/**
	 * 将jsonElement变量中的查询到的json对象，进行属性字段更新。
	 * 
	 * @param jsonElement
	 *            json对象
	 * @param strs
	 *            key匹配的字符串数组
	 * @param updateKey
	 *            属性字段名
	 * @param updateValue
	 *            属性字段值
	 * @return 是否更新成功。
	 */
	public boolean update(JsonElement jsonElement, String strs[],
			String updateKey, String updateValue) {
		// Uses the same helpers as add; Gson's addProperty replaces a member of the same name, so
		// add and update both create or overwrite.
		if (jsonElement.isJsonObject()) {
			return add(jsonElement.getAsJsonObject(), strs, updateKey,
					updateValue);
		} else if (jsonElement.isJsonArray()) {
			return add(jsonElement.getAsJsonArray(), strs, updateKey,
					updateValue);
		}
		return false;
	}

	/**
	 * 将jsonElement变量中的查询到的json对象，进行属性字段更新。
	 * 
	 * @param jsonElement
	 *            json对象
	 * @param key_str
	 *            key匹配的紧凑字符串
	 * @param updateKey
	 *            属性字段名
	 * @param updateValue
	 *            属性字段值
	 * @return 是否更新成功。
	 */
	public boolean update(JsonElement jsonElement, String key_str,
			String updateKey, String updateValue) {
		if (jsonElement.isJsonObject()) {
			return add(jsonElement.getAsJsonObject(), toKeys(key_str),
					updateKey, updateValue);
		} else if (jsonElement.isJsonArray()) {
			return add(jsonElement.getAsJsonArray(), toKeys(key_str),
					updateKey, updateValue);
		}
		return false;
	}

	public static String[] toKeys(String key_str) {
		// String.split drops trailing empty pieces, so "a.b." gives [a, b], and "" gives [""].
		return key_str.split("\\.");
	}

	/**
	 * 将jsonElement变量中的查询到的json对象，进行属性字段更新。
	 * 
	 * @param strs
	 *            key匹配的字符串数组
	 * @param updateKey
	 *            属性字段名
	 * @param updateValue
	 *            属性字段值
	 * @return 是否更新成功。
	 */
	public boolean update(String strs[], String updateKey, String updateValue) {
		boolean b = false;
		if (jsonElement != null) {
			if (jsonElement.isJsonObject()) {
				b = add(jsonElement.getAsJsonObject(), strs, updateKey,
						updateValue);
			} else if (jsonElement.isJsonArray()) {
				b = add(jsonElement.getAsJsonArray(), strs, updateKey,
						updateValue);
			}
		}
		return b;
	}

	// ---------------- add
	private boolean add(JsonArray jsonArray, String strs[], String addKey,
			String addValue) {
		// Only the first object element is tried. If its subtree does not match, the result is
		// false even when a later element would match, so [1, {"x":{}}, {"y":{}}] with path [y]
		// returns false. Primitive elements are skipped.
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonElement jsonElement = jsonArray.get(i);
			if (jsonElement.isJsonObject()) {
				return add(jsonElement.getAsJsonObject(), strs, addKey,
						addValue);
			}
		}
		return false;
	}

	// ----------------- query

	/**
	 * query json数据中的 指定key 字段
	 * 
	 * @param jsonElement
	 *            json对象
	 * @param strs
	 *            key字符串数组
	 * @return 查询到的json节点 若无则返回null
	 */
	public JsonElement search(JsonElement jsonElement, String strs[]) {
		// A primitive or null root returns null, the same value as "not found".
		if (jsonElement.isJsonObject()) {
			return search(jsonElement.getAsJsonObject(), strs);
		} else if (jsonElement.isJsonArray()) {
			return search(jsonElement.getAsJsonArray(), strs);
		}
		return null;
	}

	/**
	 * query json数据中的 指定key 字段
	 * 
	 * @param strs
	 *            key字符串数组
	 * @return 查询到的json节点 若无则返回null
	 */
	public JsonElement search(String strs[]) {
		JsonElement je = null;
		if (jsonElement != null)
			if (jsonElement.isJsonObject()) {
				je = search(jsonElement.getAsJsonObject(), strs);
			} else if (jsonElement.isJsonArray()) {
				je = search(jsonElement.getAsJsonArray(), strs);
			}
		return je;
	}

	/**
	 * query json数据中的 指定key 字段
	 * 
	 * @param key_str
	 *            key紧凑字符串
	 * @return 查询到的json节点 若无则返回null
	 */
	public JsonElement search(String key_str) {
		// No null check; a null key_str throws on split.
		String strs[] = key_str.split("\\.");
		return search(strs);
	}

	private boolean add(JsonObject jsonObject, String strs[], String addKey,
			String addValue) {
		// The path names the object that receives the property, and the value at the last key must
		// itself be an object. For {"user":{"name":"a"}}, path [user] and pair ("age","3"), the
		// result is {"user":{"name":"a","age":"3"}}; the value is always stored as a JSON string.
		// strs needs at least one key, because strs[0] is read as soon as any entry is compared.
		Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
		for (Map.Entry<String, JsonElement> entry : set) {
			if (entry.getKey().equals(strs[0])) {
				if (strs.length == 1) {
					JsonElement jsonElement = entry.getValue();
					if (jsonElement.isJsonObject()) {
						jsonElement.getAsJsonObject()
								.addProperty(addKey, addValue);
						return true;
					}
					return false;
				}
				// copy新数组
				String strs2[] = new String[strs.length - 1];
				System.arraycopy(strs, 1, strs2, 0, strs.length - 1);
				// A primitive or null value in the middle of the path matches neither branch, and
				// since keys are unique the loop ends with false.
				if (entry.getValue().isJsonArray()) {
					return add(entry.getValue().getAsJsonArray(), strs2,
							addKey, addValue);
				} else if (entry.getValue().isJsonObject()) {
					return add(entry.getValue().getAsJsonObject(), strs2,
							addKey, addValue);
				}

			}
		}
		return false;
	}

	// --------------------- query
	private JsonElement search(JsonObject jsonObject, String strs[]) {
		// The node found is returned as it is, of any kind. A key whose value is JSON null returns
		// Gson's JsonNull, while a missing key returns Java null.
		Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
		for (Map.Entry<String, JsonElement> entry : set) {
			if (entry.getKey().equals(strs[0])) {
				if (strs.length == 1) {
					// 到此节点
					return entry.getValue();
				}
				// copy新数组
				String strs2[] = new String[strs.length - 1];
				System.arraycopy(strs, 1, strs2, 0, strs.length - 1);
				if (entry.getValue().isJsonArray()) {

					return search(entry.getValue().getAsJsonArray(), strs2);
				} else if (entry.getValue().isJsonObject()) {
					return search(entry.getValue().getAsJsonObject(), strs2);
				}

			}
		}
		return null;
	}

	/**
	 * As in the add helper, only the first object element of an array is searched.
	 */
	private JsonElement search(JsonArray jsonArray, String strs[]) {
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonElement jsonElement = jsonArray.get(i);
			if (jsonElement.isJsonObject()) {
				return search(jsonElement.getAsJsonObject(), strs);
			}
		}
		return null;
	}

	/**
	 * map转String
	 * 
	 * @param jsonMap
	 * @return
	 */
	public static String parserMap(Map<String, Object> jsonMap) {

		// 解析生成json字符串
		Gson gson = new Gson();
		// Nested Map and List values are written recursively. Strings produced by
		// parserJsonToMapV2 come back quoted, so {"n":1} round-trips to {"n":"1"}.
		String jsonStr = gson.toJson(jsonMap);
		return jsonStr;
	}

	/**
	 * JSON null becomes the four-letter string "null", not Java null. Primitives become strings,
	 * and HashMap does not keep the key order of the source.
	 */
	private static Map<String, Object> parserJsonObjecet(JsonObject jsonObject) {
		Map<String, Object> map = new HashMap<String, Object>();
		Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
		for (Map.Entry<String, JsonElement> entry : set) {
			if (entry.getValue().isJsonPrimitive()) {
				map.put(entry.getKey(), entry.getValue().getAsString());
			} else if (entry.getValue().isJsonNull()) {
				map.put(entry.getKey(), "null");
			} else if (entry.getValue().isJsonArray()) {
				map.put(entry.getKey(),
						parserArrays(entry.getValue().getAsJsonArray()));
			} else if (entry.getValue().isJsonObject()) {
				map.put(entry.getKey(),
						parserJsonObjecet(entry.getValue().getAsJsonObject()));
			}
		}
		return map;
	}

	// -------delete

	private boolean delete(JsonObject jsonObject, String strs[]) {
		// The root itself can never be removed, because the path always names a child of the
		// object being walked.
		Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
		for (Map.Entry<String, JsonElement> entry : set) {
			if (entry.getKey().equals(strs[0])) {
				// 是末节点
				if (strs.length == 1) {
					// Removing inside the for-each and then returning at once stops the iteration,
					// so the entry set is never stepped after the change. The removed value is
					// non-null whenever the key was present, so this reports true.
					return jsonObject.remove(entry.getKey()) != null;
				}
				// copy新数组
				String strs2[] = new String[strs.length - 1];
				System.arraycopy(strs, 1, strs2, 0, strs.length - 1);
				if (entry.getValue().isJsonArray()) {

					return delete(entry.getValue().getAsJsonArray(), strs2);
				} else if (entry.getValue().isJsonObject()) {
					return delete(entry.getValue().getAsJsonObject(), strs2);
				}

			}
		}
		return false;
	}

	private boolean delete(JsonArray jsonArray, String strs[]) {
		// Same rule as search: only the first object element is followed.
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonElement jsonElement = jsonArray.get(i);
			if (jsonElement.isJsonObject()) {
				return delete(jsonElement.getAsJsonObject(), strs);
			}
		}
		return false;
	}

	private static List<Object> parserArrays(JsonArray jsonArray) {
		// Element order is kept, JSON null becomes the string "null", and nested arrays and
		// objects convert recursively.
		List<Object> list = new ArrayList<Object>();

		for (int i = 0; i < jsonArray.size(); i++) {
			JsonElement je = jsonArray.get(i);
			if (je.isJsonNull()) {
				list.add("null");
			} else if (je.isJsonArray()) {
				list.add(parserArrays(je.getAsJsonArray()));
			} else if (je.isJsonObject()) {
				list.add(parserJsonObjecet(je.getAsJsonObject()));
			} else if (je.isJsonPrimitive()) {
				list.add(je.getAsString());
			}
		}
		return list;
	}

	public JsonElement getJsonElement() {
		return jsonElement;
	}

	public void setJsonElement(JsonElement jsonElement) {
		// Replaces the tree that every later field-based call works on.
		this.jsonElement = jsonElement;
	}

	/**
	 * 从key列表中移除在此json中存在的key
	 * 
	 * @param keyList
	 *            key列表
	 * @return key列表(在此json中不存在的)
	 */
	public List<String> validKeyData(List<String> keyList) {
		// Changes the passed list in place and returns it. Only top-level keys count; a null field
		// or a non-object root returns the list untouched. For keys [a, b, c] and {"a":1,"c":2}
		// the result is [b].
		if (jsonElement != null)
			if (jsonElement.isJsonObject()) {
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
				Iterator<Map.Entry<String, JsonElement>> it = set.iterator();
				// 遍历json中的key
				while (it.hasNext()) {
					Map.Entry<String, JsonElement> entity = it.next();
					for (int i = 0; i < keyList.size(); i++) {
						if (keyList.get(i).equals(entity.getKey())) {
							// The break ends the inner scan right after remove shifts the indexes,
							// so each JSON key removes at most one entry. A duplicate key in the
							// list therefore survives once.
							keyList.remove(i);
							break;
						}
					}
				}
			}
		return keyList;
	}

	/**
	 * string数组转列表。
	 * 
	 * @param strs
	 * @return
	 */
	public static List<String> toKeyList(String... strs) {
		// Builds a new mutable list, which validKeyData can then shrink. toKeyList() with no
		// arguments gives an empty list; only a null array gives null.
		if (strs != null) {
			List<String> keyList = new ArrayList<String>(strs.length);
			for (int i = 0; i < strs.length; i++) {
				keyList.add(strs[i]);
			}
			return keyList;
		}
		return null;
	}

}
