// Stand-in for the maker's typed JSON object getters, on json-smart.
package com.nimbusds.oauth2.sdk.util;

import com.nimbusds.oauth2.sdk.ParseException;

import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;

public final class JSONObjectUtils {

    public static JSONObject parse(final String json) throws ParseException {
        try {
            Object o = json == null ? null : new JSONParser(JSONParser.MODE_RFC4627).parse(json);
            if (o instanceof JSONObject) {
                return (JSONObject) o;
            }
        } catch (net.minidev.json.parser.ParseException e) {
            throw new ParseException("Invalid JSON: " + e.getMessage());
        }
        throw new ParseException("The JSON entity is not an object");
    }

    private static <T> T get(final JSONObject o, final String key, final Class<T> type) throws ParseException {
        Object value = o.get(key);
        if (! type.isInstance(value)) {
            throw new ParseException("Missing or unexpected type of JSON object member " + key);
        }
        return type.cast(value);
    }

    public static String getString(final JSONObject o, final String key) throws ParseException {
        return get(o, key, String.class);
    }

    public static String getNonBlankString(final JSONObject o, final String key) throws ParseException {
        String value = getString(o, key);
        if (StringUtils.isBlank(value)) {
            throw new ParseException("Blank JSON object member " + key);
        }
        return value;
    }

    public static boolean getBoolean(final JSONObject o, final String key) throws ParseException {
        return get(o, key, Boolean.class);
    }

    public static JSONObject getJSONObject(final JSONObject o, final String key) throws ParseException {
        return get(o, key, JSONObject.class);
    }

    public static List<String> getStringList(final JSONObject o, final String key) throws ParseException {
        List<?> list = get(o, key, List.class);
        for (Object item : list) {
            if (! (item instanceof String)) {
                throw new ParseException("JSON object member " + key + " is not an array of strings");
            }
        }
        @SuppressWarnings("unchecked")
        List<String> strings = (List<String>) list;
        return strings;
    }

    public static List<String> getStringList(final JSONObject o, final String key, final List<String> def) throws ParseException {
        return o.get(key) == null ? def : getStringList(o, key);
    }

    public static String[] getStringArray(final JSONObject o, final String key) throws ParseException {
        return getStringList(o, key).toArray(new String[0]);
    }
}
