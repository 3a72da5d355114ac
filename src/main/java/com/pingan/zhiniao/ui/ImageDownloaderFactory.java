/*
 * Builds a Universal Image Loader downloader with the given connect and read timeouts.
 */
package com.pingan.zhiniao.ui;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 图片下载器（http/https、文件、assets、drawable），带连接和读取超时（毫秒）
 */
public class ImageDownloaderFactory {
    public static ImageDownloader getImageDownloader(Context context, int connectTimeout, int readTimeout) {
        // The timeouts are in milliseconds and go straight to BaseImageDownloader.
        return new BaseImageDownloader(context, connectTimeout, readTimeout);
    }
}
