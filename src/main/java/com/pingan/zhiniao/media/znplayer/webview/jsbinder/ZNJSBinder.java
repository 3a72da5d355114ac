/*
 * Exposes native calls to a course web page and keeps the page's audio in step with the host
 * screen. playAudio, pauseAudio and stopAudio update three collections under the object lock and
 * forward the request to ZNAudioService. pause and resume, driven by the host lifecycle, stop and
 * restart whatever is playing. destroy stops every audio the page opened, unregisters from
 * ZNMessageManager and drops the activity and web view, so later page calls do nothing. Video
 * launch, SCORM values, file preload and course finish are passed on to other classes or
 * listeners.
 */
package com.pingan.zhiniao.media.znplayer.webview.jsbinder;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pingan.zhiniao.media.znplayer.activity.ZNBaseVideoActivity;
import com.pingan.zhiniao.media.znplayer.activity.ZNVideoActivity;
import com.pingan.zhiniao.media.znplayer.listener.OnCourseLearnListener;
import com.pingan.zhiniao.media.znplayer.listener.OnWebCourseListener;
import com.pingan.zhiniao.media.znplayer.message.ZNMainThread;
import com.pingan.zhiniao.media.znplayer.message.ZNMessageManager;
import com.pingan.zhiniao.media.znplayer.service.ZNAudioService;
import com.pingan.zhiniao.media.znplayer.utils.FilePreLoadHelper;
import com.pingan.zhiniao.media.znplayer.utils.ScormObject;
import com.pingan.zhiniao.media.znplayer.webview.ZNWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页中的 android 对象。参数只用 int、boolean、String，以便 prompt 方式也能调用。
 * 网页正在播放的音频随页面暂停、继续，页面销毁时停止。
 */
public class ZNJSBinder {
    //视频结束状态：finish 播放完成，error 播放出错
    private static String sVideoStopState = "";

    /**
     * Set to null by destroy; methods that touch the activity check it or go through runOnUi,
     * which skips when it is null.
     */
    protected Activity mActivity;
    protected WebView mWebView;
    protected OnWebCourseListener mOnWebCourseListener;
    protected OnCourseLearnListener mOnCourseLearnListener;
    //网页打开的音频：地址 -> 回调
    private final Map<String, String> mAudios = new LinkedHashMap<>();
    /**
     * Loop flag per URL, kept so resume restarts an audio with the same looping.
     */
    private final Map<String, Boolean> mAudioLoops = new LinkedHashMap<>();
    //网页正在播放的音频
    private final List<String> mPlayingAudios = new ArrayList<>();
    //页面暂停时停下的音频
    private final List<String> mPausedAudios = new ArrayList<>();

    /**
     * This registration is paired with the unregister in destroy.
     */
    public ZNJSBinder(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        ZNMessageManager.getInsatance().register(this);
    }

    /**
     * 播放结束的音频不再随页面继续
     */
    @ZNMainThread
    private synchronized void onAudioMessage(int what, Bundle extra) {
        // On this message the URL leaves every list, so resume won't restart it and destroy won't
        // stop it.
        if (what == 1) {
            String url = extra.getString("intent_message_url");
            mAudios.remove(url);
            mPlayingAudios.remove(url);
            mPausedAudios.remove(url);
        }
    }

    public static void setVideoStopState(String state) {
        // Static, so one value is shared by every binder, and the next getVideoStopState on any
        // page consumes it.
        sVideoStopState = state;
    }

    public void setOnWebCourseListener(OnWebCourseListener listener) {
        mOnWebCourseListener = listener;
    }

    public void setOnCourseLearnListener(OnCourseLearnListener listener) {
        mOnCourseLearnListener = listener;
    }

    /**
     * 在主线程执行网页的一段 js
     */
    protected void runJs(final String script) {
        if (mWebView == null) {
            return;
        }
        // Posting runs the script on the web view's thread whatever thread called; the null check
        // repeats inside because destroy may run before the post.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // ZNWebView runs script through its own callJsMethod; other web views get a
                // javascript: URL.
                if (mWebView instanceof ZNWebView) {
                    ((ZNWebView) mWebView).callJsMethod(script);
                } else if (mWebView != null) {
                    mWebView.loadUrl("javascript:" + script);
                }
            }
        });
    }

    protected void runOnUi(Runnable runnable) {
        if (mActivity != null) {
            // After destroy the runnable is silently dropped.
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * 客户端退出课程，通知网页
     */
    public void quitCourse() {
        runJs("window.quitCourse && window.quitCourse()");
    }

    public synchronized void resume() {
        if (mActivity != null) {
            // Each restart uses the stored loop flag and callback for that URL.
            for (String url : mPausedAudios) {
                ZNAudioService.startPlayUrl(mActivity, url, Boolean.TRUE.equals(mAudioLoops.get(url)), mAudios.get(url));
            }
        }
        // Cleared even when the activity is gone, so a later resume restarts nothing twice.
        mPausedAudios.clear();
    }

    public synchronized void pause() {
        if (mActivity == null) {
            return;
        }
        // Playing URLs stay listed, so a pause after a resume pauses them again. The contains
        // check stops a repeated pause from pausing twice: playing [a, b] gives paused [a, b] only
        // once.
        for (String url : mPlayingAudios) {
            if (!mPausedAudios.contains(url)) {
                mPausedAudios.add(url);
                ZNAudioService.pausePlayUrl(mActivity, url);
            }
        }
    }

    public synchronized void destroy() {
        ZNMessageManager.getInsatance().unregister(this);
        if (mActivity != null) {
            // Stops every URL the page opened, including ones paused by the page or by the
            // lifecycle.
            for (String url : mAudios.keySet()) {
                ZNAudioService.stopPlayUrl(mActivity, url);
            }
        }
        mAudios.clear();
        mPlayingAudios.clear();
        mPausedAudios.clear();
        // Dropping these references turns later bridge calls into no-ops.
        mActivity = null;
        mWebView = null;
    }

    @JavascriptInterface
    public void playVideo(final String url, final String title) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A ZNWebView may pick its own video activity; any other web view uses
                // ZNVideoActivity.
                Class cls = mWebView instanceof ZNWebView ? ((ZNWebView) mWebView).getVideoActivityClass() : ZNVideoActivity.class;
                ZNBaseVideoActivity.playVideo(mActivity, cls, url, title, false, true);
            }
        });
    }

    /**
     * 视频页结束的原因，读取后清空
     */
    @JavascriptInterface
    public String getVideoStopState() {
        String state = sVideoStopState;
        // Cleared on read, so a second call returns an empty string until a video page sets it
        // again.
        sVideoStopState = "";
        return state;
    }

    /**
     * 播放音频，结束时回调网页的 callback('{"localId":"url"}')
     */
    @JavascriptInterface
    public synchronized void playAudio(String url, boolean loop, String callback) {
        if (mActivity == null) {
            return;
        }
        // Playing the same URL again replaces its callback and loop flag and keeps a single entry
        // in the playing list.
        mAudios.put(url, callback);
        mAudioLoops.put(url, loop);
        if (!mPlayingAudios.contains(url)) {
            mPlayingAudios.add(url);
        }
        ZNAudioService.startPlayUrl(mActivity, url, loop, callback);
    }

    @JavascriptInterface
    public synchronized void pauseAudio(String url) {
        // Removed from both lists, so audio the page paused isn't restarted by resume.
        mPlayingAudios.remove(url);
        mPausedAudios.remove(url);
        if (mActivity != null) {
            ZNAudioService.pausePlayUrl(mActivity, url);
        }
    }

    @JavascriptInterface
    public synchronized void stopAudio(String url) {
        // Removed from mAudios so destroy won't stop it a second time.
        mAudios.remove(url);
        mPlayingAudios.remove(url);
        mPausedAudios.remove(url);
        if (mActivity != null) {
            ZNAudioService.stopPlayUrl(mActivity, url);
        }
    }

    /**
     * 预加载文件，完成后回调网页的 callback('id,state')，state 1 成功 0 失败
     */
    @JavascriptInterface
    public void preLoadFile(String id, String url, String callback) {
        // Returns at once; the download runs on its own thread, and completion arrives as a
        // message.
        FilePreLoadHelper.preLoad(id, url, callback);
    }

    @JavascriptInterface
    public String LMSGetValue(String key) {
        // Unknown keys read as an empty string; every page shares values through the one
        // ScormObject.
        return ScormObject.getScormObject().getValue(key);
    }

    @JavascriptInterface
    public void LMSSetValue(String key, String value) {
        ScormObject.getScormObject().setValue(key, value);
    }

    /**
     * 网页课程学完：结束本段学习并通知客户端
     */
    @JavascriptInterface
    public void finishCourse() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Learning is stopped before the finish is reported.
                if (mOnCourseLearnListener != null) {
                    mOnCourseLearnListener.onStop();
                }
                if (mOnWebCourseListener != null) {
                    mOnWebCourseListener.onFinishCourse();
                }
            }
        });
    }

    /**
     * 网页要求关闭课程
     */
    @JavascriptInterface
    public void closeCourse() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A listener takes over closing; the activity finishes itself only when no
                // listener is set.
                if (mOnWebCourseListener != null) {
                    mOnWebCourseListener.onQuitCourse();
                } else if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
    }
}
