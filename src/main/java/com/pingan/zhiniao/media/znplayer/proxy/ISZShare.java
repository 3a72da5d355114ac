/*
 * Share request from a web page, whose outcome the client reports back through onShareResult.
 */
package com.pingan.zhiniao.media.znplayer.proxy;

/**
 * 网页请求的一次分享：内容由网页给出，客户端分享后调用 onShareResult 把结果回调给网页
 */
public interface ISZShare {
    String getTitle();

    String getContent();

    String getUrl();

    String getImageUrl();

    void onShareResult(boolean success);
}
