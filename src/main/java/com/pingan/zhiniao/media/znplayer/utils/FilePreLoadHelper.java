/*
 * Downloads a file for a web page on a background thread into a cache subfolder. The file is named
 * by the hex hash code of its URL, so getH5LoaderFile maps the same URL back to the local copy.
 * preLoad works out the path first and hands it to download. It then sends the completion message
 * whether the path was unavailable, the download failed or it succeeded. download writes to a .tmp
 * sibling and renames it only after the whole body has arrived.
 */
package com.pingan.zhiniao.media.znplayer.utils;

import android.content.Context;

import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.log.ZNMediaLog;
import com.pingan.zhiniao.media.znplayer.message.ZNMessage;
import com.pingan.zhiniao.media.znplayer.message.ZNMessageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网页预加载的文件：下载到缓存目录，之后按地址取本地副本。
 * 下载结束发送消息 10（intent_message_id、intent_message_state 1成功/0失败、intent_message_callback）。
 */
public class FilePreLoadHelper {
    private static final String DIR = "h5loader";

    /**
     * 地址对应的本地文件路径，未初始化 SDK 时为 null
     */
    public static String getH5LoaderFile(String url) {
        Context context = ZhiNiaoCourseManager.getInsatance().getApplication();
        if (context == null || url == null) {
            return null;
        }
        // A URL whose hashCode is -1 maps to cache/h5loader/ffffffff; the path is returned whether
        // or not the file exists yet.
        return new File(new File(context.getCacheDir(), DIR), Integer.toHexString(url.hashCode())).getAbsolutePath();
    }

    public static void preLoad(final String id, final String url, final String callback) {
        final String path = getH5LoaderFile(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null path, from an uninitialized SDK or a null url, skips the download and
                // reports failure.
                boolean ok = path != null && download(url, new File(path));
                ZNMessage message = new ZNMessage(10);
                message.extra.putString("intent_message_id", id);
                message.extra.putString("intent_message_state", ok ? "1" : "0");
                message.extra.putString("intent_message_callback", callback);
                ZNMessageManager.getInsatance().send(message);
            }
        }).start();
    }

    private static boolean download(String url, File file) {
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Creates the h5loader folder on first use; the result of mkdirs is not checked here.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Only status 200 counts; any other status returns false before the temp file is
            // created.
            if (conn.getResponseCode() != 200) {
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            // The final name appears only through this rename, so a partial download never sits
            // under it; a failed rename returns false.
            return temp.renameTo(file);
        } catch (Exception e) {
            ZNMediaLog.printStacktrace(e);
            closeQuietly(out);
            // Removes any partial temp file so the next attempt starts over.
            temp.delete();
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
