package cn.aldetra.parse.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GsonUtil {

	public static ArrayList<Object> fromJsonArray(String respone, Type type) {
		if (respone == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(respone, type);
	}

	public static <T> T fromJson(String respone, Class<T> classParam) {
		if (respone == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(respone, classParam);
	}
	
	public static String toJsonArray(ArrayList<Object> objects, Type type) {
		Gson gson = new Gson();
		return gson.toJson(objects, type);
	}
	
	public static String toJson(Object object, Class<?> classParam) {
		Gson gson = new Gson();
		return gson.toJson(object, classParam);
	}

}
