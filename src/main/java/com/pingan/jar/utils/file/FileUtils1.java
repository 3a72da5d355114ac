/*
 * Deletes single files or whole directory trees, and resolves the app's storage folders. Each
 * folder lookup creates its folder before returning the path; the lookups take the context from
 * CommonUtil or as an argument.
 */
package com.pingan.jar.utils.file;

import android.content.Context;

import com.pingan.jar.utils.common.CommonUtil;

import java.io.File;

/**
 * 应用的存储目录与文件删除
 */
public class FileUtils1 {

    /** 删除 file；为目录时删除其内容，deleteSelf 为 true 时连目录本身一起删除 */
    public static void deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error; then no children are removed.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are always removed with deleteSelf true. Only the top directory can
                    // survive, emptied, and only when the caller passes false.
                    deleteFile(child, true);
                }
            }
            if (deleteSelf) {
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    /** 应用的外部存储目录（没有时用内部 files 目录） */
    public static String getStorageDir() {
        Context context = CommonUtil.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // mkdirs reports false when the folder already exists; the result is ignored, so the path
        // is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 图片目录，以 "/" 结尾 */
    public static String getImgDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null)
                : context.getFilesDir(), "img");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static String getImageCacheDir() {
        File dir = new File(CommonUtil.getContext().getCacheDir(), "image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
