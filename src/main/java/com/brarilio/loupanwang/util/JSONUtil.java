/*
 * Turns org.json objects and arrays into beans by reflection. parseObject builds the bean with its
 * no-arg constructor, walks the class and each superclass up to Object, and passes each non-static
 * field's JSON value to toValue. toValue picks a conversion by the field's declared type. For
 * lists and nested beans it calls parseList or parseObject again, so nesting recurses down to
 * plain values.
 */
package com.brarilio.loupanwang.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills beans from JSON by reflection: each JSON key goes to the field of the same name, in the
 * class or its superclasses. Missing or null keys, and values that do not fit the field, leave
 * the field as it was.
 */
public class JSONUtil {

	/**
	 * Parses each element of array as itemClass. listClass names the list type (List.class); an
	 * ArrayList is returned. A null array gives null.
	 */
	public static <T> List<T> parseList(JSONArray array, Class<?> listClass, Class<T> itemClass) {
		if (array == null)
			return null;
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject gives null for an element that is not a JSON object, so such an
			// element becomes a null entry rather than an error.
			list.add(parseObject(array.optJSONObject(i), itemClass));
		}
		return list;
	}

	/**
	 * A null object, or a class without a public no-arg constructor, gives null.
	 */
	public static <T> T parseObject(JSONObject object, Class<T> cls) {
		if (object == null)
			return null;
		T bean;
		try {
			bean = cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String name = field.getName();
				// isNull is true both for an absent key and for a JSON null, so either one leaves
				// the field untouched.
				if (Modifier.isStatic(field.getModifiers()) || object.isNull(name))
					continue;
				try {
					Object value = toValue(object.get(name), field.getType(), field.getGenericType());
					field.setAccessible(true);
					field.set(bean, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bean;
	}

	private static Object toValue(Object value, Class<?> type, Type genericType) {
		if (type == String.class)
			return value.toString();
		if (type == boolean.class || type == Boolean.class)
			return "true".equals(value.toString()) || "1".equals(value.toString());
		if (List.class.isAssignableFrom(type)) {
			Type item = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			return parseList((JSONArray) value, List.class, (Class<?>) item);
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
			// Going through the value's text takes both JSON numbers and numeric strings. For
			// example, 12.7 into an int field gives 12, as intValue drops the fraction. A
			// non-numeric string throws, and the field is skipped.
			BigDecimal number = new BigDecimal(value.toString().trim());
			if (type == int.class || type == Integer.class)
				return number.intValue();
			if (type == long.class || type == Long.class)
				return number.longValue();
			if (type == float.class || type == Float.class)
				return number.floatValue();
			if (type == double.class || type == Double.class)
				return number.doubleValue();
			if (type == short.class || type == Short.class)
				return number.shortValue();
			return number.byteValue();
		}
		return parseObject((JSONObject) value, type);
	}
}
