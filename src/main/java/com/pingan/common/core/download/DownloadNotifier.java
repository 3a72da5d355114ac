/*
 * Callbacks for one download. ZnDownloader posts them to the main thread, and onLoading receives
 * total bytes (-1 if unknown), bytes written and a percent.
 */
package com.pingan.common.core.download;

import java.io.File;

/**
 * 下载进度回调（主线程）
 */
public interface DownloadNotifier {
    void onStart();

    void onSuccess(File file);

    void onFail();

    void onLoading(long all, long written, int percent);

    void onPause();
}
