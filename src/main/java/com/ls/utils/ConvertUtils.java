package com.ls.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class ConvertUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private ConvertUtils() {
    }

    /**
     * The list as a JSON array of strings, the form that fromJson reads back.
     */
    public static String toJson(List<String> theItems) {
        return new JSONArray(theItems).toString();
    }

    /**
     * An empty list for a null or malformed text.
     */
    public static List<String> fromJson(String theJson) {
        List<String> result = new ArrayList<String>();
        if (theJson != null) {
            try {
                JSONArray array = new JSONArray(theJson);
                for (int i = 0; i < array.length(); i++) {
                    result.add(array.getString(i));
                }
            } catch (JSONException e) {
                result.clear();
            }
        }
        return result;
    }

    /**
     * Keeps the digits and a leading plus of a phone number: "(555) 010-0" gives "5550100".
     */
    public static String toNumber(String thePhone) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < thePhone.length(); i++) {
            char c = thePhone.charAt(i);
            if (Character.isDigit(c) || (c == '+' && result.length() == 0)) {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Upper-case hex, two digits a byte; null for null.
     */
    public static String convertToHexString(byte[] theBytes) {
        if (theBytes == null) {
            return null;
        }
        char[] result = new char[theBytes.length * 2];
        for (int i = 0; i < theBytes.length; i++) {
            result[i * 2] = HEX_DIGITS[(theBytes[i] >> 4) & 0xF];
            result[i * 2 + 1] = HEX_DIGITS[theBytes[i] & 0xF];
        }
        return new String(result);
    }

    public static byte[] convertHexStringToByteArray(String theHex) {
        byte[] result = new byte[theHex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(theHex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
