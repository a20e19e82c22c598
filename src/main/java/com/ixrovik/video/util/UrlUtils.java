/*
 * Provides string helpers for URLs and cache keys: UTF-8 form encoding and an MD5 hex digest. Both
 * give "" for null input and never throw.
 */
package com.ixrovik.video.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlUtils {
    /**
     * UTF-8 form encoding; a null value gives "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding turns spaces into "+", not "%20".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The MD5 of the text as 32 lower-case hex digits, which fits a disk cache key. A null text
     * gives "".
     */
    public static String toCacheKey(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // The signum 1 keeps the value positive. %032x pads with leading zeros that BigInteger
            // would drop, so the key is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
