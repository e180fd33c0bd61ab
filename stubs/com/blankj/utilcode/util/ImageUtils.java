// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.ImageUtils (only the members the app calls).
package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** The decoded image file; null when the path is empty or the file cannot be decoded. */
    public static Bitmap getBitmap(String filePath) {
        if (StringUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * Writes the bitmap to the file in the format (quality 100), creating missing parent folders
     * and replacing an existing file. False when the bitmap is null or recycled or writing fails.
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        if (src == null || src.isRecycled() || StringUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            return src.compress(format, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
