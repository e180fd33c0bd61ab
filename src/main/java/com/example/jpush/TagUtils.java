/*
 * Checks one push tag against the allowed characters and a byte limit.
 */
package com.example.jpush;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Push tag rules: a tag is letters, digits, '_', Chinese characters or one of @!#$&*+=.| and at
 * most 40 bytes long (UTF-8).
 */
public class TagUtils {

    private static final int MAX_TAG_BYTES = 40;
    private static final Pattern VALID_TAG = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

    public static boolean isValidTag(String tag) {
        if (tag == null || tag.isEmpty()) {
            return false;
        }
        // The limit counts UTF-8 bytes, not characters. A Chinese character takes 3 bytes, so 13
        // of them (39 bytes) pass and 14 (42 bytes) fail, while an ASCII tag may have 40
        // characters.
        if (tag.getBytes(Charset.forName("UTF-8")).length > MAX_TAG_BYTES) {
            return false;
        }
        return VALID_TAG.matcher(tag).matches();
    }
}
