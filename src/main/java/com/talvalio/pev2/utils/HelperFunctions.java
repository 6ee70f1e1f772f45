package com.talvalio.pev2.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HelperFunctions {

    /**
     * Decodes "a=1&b=x%20y" into {a=1, b=x y}, in the order the fields come. A field without "="
     * gets an empty value.
     */
    public static Map<String, String> decodeQueryString(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String field : query.split("&")) {
            if (field.isEmpty()) {
                continue;
            }
            int equals = field.indexOf('=');
            String key = equals < 0 ? field : field.substring(0, equals);
            String value = equals < 0 ? "" : field.substring(equals + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns a form field name into a heading: "sales_rep" gives "Sales Rep".
     */
    public static String titleCase(String name) {
        StringBuilder builder = new StringBuilder();
        for (String word : name.split("[_\\s]+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
        }
        return builder.toString();
    }

    /**
     * The member's string, or "" when the member is missing or JSON null.
     */
    public static String getJsonStringValue(JsonObject object, String member) {
        JsonElement element = object.get(member);
        return (element == null || element.isJsonNull()) ? "" : element.getAsString();
    }
}
