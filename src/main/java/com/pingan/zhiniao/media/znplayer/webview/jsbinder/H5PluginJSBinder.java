/*
 * Extends the base bridge with calls used by H5 course pages. JavascriptInterface methods run on
 * the web view's bridge thread. Work that touches the activity or the proxy is therefore posted
 * through runOnUi. Results go back to the page through loadCallback, which queues script through
 * runJs. Auth, share and finish look up the proxy set on ZhiNiaoCourseManager each time and skip
 * the proxy step when none is set.
 */
package com.pingan.zhiniao.media.znplayer.webview.jsbinder;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.activity.ZNH5CourseActivity;
import com.pingan.zhiniao.media.znplayer.proxy.ISZShare;
import com.pingan.zhiniao.media.znplayer.proxy.ZNH5Proxy;

import org.json.JSONObject;

/**
 * H5 课程页的 android 对象：在 ZNJSBinder 之外提供页内视频、用户授权、分享和关闭页面，
 * 授权和分享交给客户端设置的 ZNH5Proxy。
 */
public class H5PluginJSBinder extends ZNJSBinder {

    public H5PluginJSBinder(Activity activity, WebView webView) {
        super(activity, webView);
    }

    /**
     * 回调网页：cbName('value')
     */
    public void loadCallback(String cbName, String value) {
        // Backslashes are escaped before quotes so the added escapes aren't doubled: a'b\c becomes
        // cb('a\'b\\c'); null sends an empty string.
        runJs(cbName + "('" + (value == null ? "" : value.replace("\\", "\\\\").replace("'", "\\'")) + "')");
    }

    /**
     * 播放页内视频，json 字段同 ZNH5CourseActivity.VideoInfo
     */
    @JavascriptInterface
    public void playVideo(String json) {
        try {
            // Missing fields fall back to "" or 0 through optString and optInt.
            JSONObject object = new JSONObject(json);
            final ZNH5CourseActivity.VideoInfo info = new ZNH5CourseActivity.VideoInfo();
            info.playUrl = object.optString("playUrl");
            info.referer = object.optString("referer");
            info.top = object.optInt("top");
            info.left = object.optInt("left");
            info.width = object.optInt("width");
            info.height = object.optInt("height");
            info.orientation = object.optString("orientation");
            info.isCanFF = object.optString("isCanFF");
            info.onVideoPlay = object.optString("onVideoPlay");
            info.onVideoPause = object.optString("onVideoPause");
            info.onVideoEnd = object.optString("onVideoEnd");
            info.fileName = object.optString("fileName");
            // Parsing stays on the bridge thread; only the activity call is posted to the UI
            // thread.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Any other activity type ignores the request.
                    if (mActivity instanceof ZNH5CourseActivity) {
                        ((ZNH5CourseActivity) mActivity).playVideo(info);
                    }
                }
            });
        } catch (Exception e) {
            // 参数不是 json 时不播放
        }
    }

    @JavascriptInterface
    public void stopVideo() {
        // Like playVideo, it only acts when the host is a ZNH5CourseActivity.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof ZNH5CourseActivity) {
                    ((ZNH5CourseActivity) mActivity).stopVideo();
                }
            }
        });
    }

    /**
     * 用户授权，客户端通过 ZNH5Proxy.responseCode 把 code 回调给 callback
     */
    @JavascriptInterface
    public void userAuth(final String userId, final String token, final String callback) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ZNH5Proxy proxy = ZhiNiaoCourseManager.getInsatance().getH5Proxy();
                if (proxy != null) {
                    // Passes this binder and the callback name so the proxy can answer the page
                    // later.
                    proxy.userAuth(mActivity, H5PluginJSBinder.this, userId, token, callback);
                }
            }
        });
    }

    /**
     * 分享，json：title、content、url、imageUrl、callback；结果回调 callback('1'|'0')
     */
    @JavascriptInterface
    public void share(String json) {
        final JSONObject object;
        try {
            // Invalid JSON returns before anything is posted, so the proxy never sees the request.
            object = new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ZNH5Proxy proxy = ZhiNiaoCourseManager.getInsatance().getH5Proxy();
                if (proxy == null) {
                    return;
                }
                // The share object reads its fields from the parsed JSON on demand, so missing
                // keys come back as empty strings.
                proxy.share(new ISZShare() {
                    @Override
                    public String getTitle() {
                        return object.optString("title");
                    }

                    @Override
                    public String getContent() {
                        return object.optString("content");
                    }

                    @Override
                    public String getUrl() {
                        return object.optString("url");
                    }

                    @Override
                    public String getImageUrl() {
                        return object.optString("imageUrl");
                    }

                    @Override
                    public void onShareResult(boolean success) {
                        String callback = object.optString("callback");
                        // An empty or missing callback sends nothing; otherwise the page receives
                        // '1' or '0'.
                        if (callback.length() > 0) {
                            loadCallback(callback, success ? "1" : "0");
                        }
                    }
                });
            }
        });
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void finish() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The proxy is told first, and the activity is finished even when no proxy is set.
                ZNH5Proxy proxy = ZhiNiaoCourseManager.getInsatance().getH5Proxy();
                if (proxy != null) {
                    proxy.finish();
                }
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
    }
}
