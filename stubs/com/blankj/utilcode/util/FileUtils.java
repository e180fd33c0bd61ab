// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.FileUtils (only the members the app calls).
package com.blankj.utilcode.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileUtils {

    private FileUtils() {
    }

    private static File getFileByPath(String filePath) {
        return filePath == null || filePath.trim().length() == 0 ? null : new File(filePath);
    }

    /** True when something (file or directory) exists at the path. */
    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    /** True when the path is an existing directory. */
    public static boolean isDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        return dir != null && dir.exists() && dir.isDirectory();
    }

    /**
     * Deletes the file at the path. True when no file is left there: it was deleted or did not
     * exist. False for a null path, a directory, or a file that could not be deleted.
     */
    public static boolean deleteFile(String srcFilePath) {
        File file = getFileByPath(srcFilePath);
        if (file == null) {
            return false;
        }
        return !file.exists() || (file.isFile() && file.delete());
    }

    /**
     * The files and directories directly inside the directory (not recursive), sorted by name;
     * null when the path is not a directory.
     */
    public static List<File> listFilesInDir(String dirPath) {
        if (!isDir(dirPath)) {
            return null;
        }
        File[] files = new File(dirPath).listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            list.addAll(Arrays.asList(files));
        }
        return list;
    }
}
