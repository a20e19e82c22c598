/*
 * Builds a JSONObject from any object by reflection. It walks the class and each superclass down
 * to Object and turns every instance field into a JSON value. Nested objects of the app's own
 * package are turned into JSON recursively, and other objects become their toString. An identity
 * map of the objects currently being written stops cycles.
 */
package com.ixrovik.video.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Reflects an object's fields, its superclasses' included, into JSON for the models' toString.
 */
public class JsonUtils {
    /**
     * Only classes whose names start with this prefix are expanded field by field.
     */
    private static final String APP_PACKAGE = "com.ixrovik.video.";

    public static JSONObject toJson(Object object) throws JSONException {
        return toJson(object, new IdentityHashMap<Object, Boolean>());
    }

    /**
     * path holds the objects being written, so a back reference (a tag's video) is left out
     * instead of being followed again.
     */
    private static JSONObject toJson(Object object, IdentityHashMap<Object, Boolean> path) throws JSONException {
        JSONObject json = new JSONObject();
        // Objects are matched by identity, so two equal but distinct objects are both written.
        path.put(object, Boolean.TRUE);
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Subclasses are visited first, so a subclass field hides a superclass field of
                // the same name. For example, an id on both classes is written from the subclass
                // only.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || json.has(field.getName())) {
                    continue;
                }
                // This is needed to read private fields.
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(object);
                } catch (IllegalAccessException e) {
                    continue;
                }
                // A field whose value is already on the current path is left out entirely, not
                // written as null.
                if (value == null || !path.containsKey(value)) {
                    json.put(field.getName(), toValue(value, path));
                }
            }
        }
        // Removing the object on the way out allows the same object to appear again in a sibling
        // branch; only real cycles are cut.
        path.remove(object);
        return json;
    }

    private static Object toValue(Object value, IdentityHashMap<Object, Boolean> path) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        // These types are already valid JSON values and go in as they are.
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                addItem(array, Array.get(value, i), path);
            }
            return array;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                addItem(array, item, path);
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject map = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Map keys become strings through String.valueOf, so a null key becomes "null".
                // Values go through toValue without the path check that array items get.
                map.put(String.valueOf(entry.getKey()), toValue(entry.getValue(), path));
            }
            return map;
        }
        if (value.getClass().getName().startsWith(APP_PACKAGE)) {
            return toJson(value, path);
        }
        return value.toString();
    }

    /**
     * Null items are kept as JSONObject.NULL, so an array keeps its length apart from any items
     * that are on the path.
     */
    private static void addItem(JSONArray array, Object item, IdentityHashMap<Object, Boolean> path) throws JSONException {
        if (item == null || !path.containsKey(item)) {
            array.put(toValue(item, path));
        }
    }
}
