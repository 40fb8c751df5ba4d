/*
 * Static helpers that convert between JSON strings and Java objects with Gson. Each call builds a
 * new Gson instance, so no state is shared between calls.
 */
package cn.aldetra.parse.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class GsonUtil {

	/**
	 * Returns null for null input or when Gson yields null. Otherwise the parsed collection's
	 * elements are copied, in iteration order, into a new ArrayList.
	 */
	public static ArrayList<Object> fromJsonArray(String respone, Type type) {
		if (respone == null) {
			return null;
		}
		Gson gson = new Gson();
		// type 可以是任何集合（调用者用的是 LinkedList），结果放进 ArrayList
		Collection<?> list = gson.fromJson(respone, type);
		// The copy lets a caller's type target any collection while the return type stays
		// ArrayList.
		return list == null ? null : new ArrayList<Object>(list);
	}

	public static <T> T fromJson(String respone, Class<T> classParam) {
		if (respone == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(respone, classParam);
	}
	
	/**
	 * Serializes with the given type rather than the runtime class, so the element type in a
	 * generic type is kept.
	 */
	public static String toJsonArray(ArrayList<Object> objects, Type type) {
		Gson gson = new Gson();
		return gson.toJson(objects, type);
	}
	
	public static String toJson(Object object, Class<?> classParam) {
		Gson gson = new Gson();
		return gson.toJson(object, classParam);
	}

}
