/*
 * Maps a course and courseware to a folder under the app's private files directory, keyed also by
 * the logged-in user's umid. It builds file paths inside that folder and deletes the folder
 * recursively.
 */
package com.pingan.module.course_detail.book;

import android.content.Context;

import com.pingan.jar.utils.common.LoginBusiness;

import java.io.File;

/**
 * 电子书文件的存放位置：每个用户、课程、课件一个目录。
 */
public class BookFileHelper {

    /** 课件的电子书目录（不存在时建好） */
    public static String getBookFilePath(Context context, String courseId, String coursewareId) {
        // Path is book/<umid>/<courseId>/<coursewareId>. mkdirs runs on every call, and its result
        // is not checked.
        File dir = new File(context.getFilesDir(), "book/" + LoginBusiness.getInstance().getUmid() + "/" + courseId + "/" + coursewareId);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 电子书文件：目录下的 fileId + 扩展名 */
    public static String getNewFilePath(Context context, String courseId, String coursewareId, String fileId, String ext) {
        // ext is joined straight after fileId, so "abc" with ".epub" gives .../abc.epub.
        return getBookFilePath(context, courseId, coursewareId) + "/" + fileId + ext;
    }

    /** 删掉课件的整个电子书目录 */
    public static void deleteBookFile(Context context, String courseId, String coursewareId) {
        // Goes through getBookFilePath, so a missing folder is first created and then removed.
        delete(new File(getBookFilePath(context, courseId, coursewareId)));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a folder that cannot be read, and such a node
        // is simply deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first because File.delete removes only empty folders.
        file.delete();
    }
}
