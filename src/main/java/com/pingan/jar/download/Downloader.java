/*
 * Hands out ZnDownloader's own singleton instead of keeping a separate downloader.
 */
package com.pingan.jar.download;

import com.pingan.common.core.download.ZnDownloader;

/**
 * 下载器：与 ZnDownloader 是同一个实例，ZnDownloader.pause 可停止这里加入的下载
 */
public class Downloader {

    public static ZnDownloader getInstance() {
        return ZnDownloader.getInstance();
    }
}
