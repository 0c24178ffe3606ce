package com.zenvafen.app.utils;

import java.io.File;

public class DeleteFileUtil {

    /** Deletes the file, or the directory with all it holds; false if nothing was there or left. */
    public static boolean delete(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        FileCacheUtils.deleteFolderFile(path, true);
        return !file.exists();
    }
}
