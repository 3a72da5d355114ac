/*
 * Reports page load progress and the address of each finished page.
 */
package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 网页加载进度与加载完成
 */
public interface OnWebviewProgressListener {
    void onProgressChanged(int progress);

    void onPageFinished(String url);
}
