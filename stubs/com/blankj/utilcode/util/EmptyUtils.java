// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.EmptyUtils (only the member the app calls).
package com.blankj.utilcode.util;

import android.util.SparseArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class EmptyUtils {

    private EmptyUtils() {
    }

    /**
     * False for null, an empty CharSequence, an array of length 0, an empty Collection, Map or
     * SparseArray; true for anything else.
     */
    public static boolean isNotEmpty(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() != 0;
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) != 0;
        }
        if (obj instanceof Collection) {
            return !((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return !((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof SparseArray) {
            return ((SparseArray<?>) obj).size() != 0;
        }
        // An empty SparseIntArray, SparseBooleanArray or SparseLongArray falls through to true
        // here, unlike AndroidUtilCode, which counts those as empty.
        return true;
    }
}
