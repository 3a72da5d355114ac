/*
 * Hosts a course page in a WebView supplied by the caller and ties it to the course bridge and the
 * course record. The host first hands over the WebView with setWebView, which tags the user agent,
 * builds a ZNJSBinder, exposes it to page script and adds the WebView as a full-size child.
 * setCourse then sets up SCORM state and loads the play URL. The host forwards its lifecycle
 * through onResume, onPause and destroy, and finishCourse reports completion to the server.
 */
package com.pingan.zhiniao.media.znplayer.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.http.TinyHttp;
import com.pingan.zhiniao.media.znplayer.http.ZNNet;
import com.pingan.zhiniao.media.znplayer.listener.OnWebCourseListener;
import com.pingan.zhiniao.media.znplayer.utils.ScormObject;
import com.pingan.zhiniao.media.znplayer.webview.jsbinder.ZNJSBinder;

import org.json.JSONObject;

public class ZNCourseView extends FrameLayout {
    private WebView mWebView;
    private OnWebCourseListener mOnWebCourseListener;

    public ZNCourseView(Context context) {
        super(context);
        init();
    }

    public ZNCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZNCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Left empty because all setup waits for setWebView, since the WebView comes from outside.
     */
    private void init() {


    }

    /**
     * The listener is also kept for getOnWebCourseListener. If no binder exists yet, the binder
     * gets its listener only from the argument passed to setWebView, not from this field.
     */
    public void setOnWebCourseListener(OnWebCourseListener l) {
        mOnWebCourseListener = l;
        if (mZNJSBinder != null) {
            mZNJSBinder.setOnWebCourseListener(l);
        }
    }

    public OnWebCourseListener getOnWebCourseListener() {
        return mOnWebCourseListener;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setWebView(WebView webView, OnWebCourseListener l) {
        mWebView = webView;
        if (mWebView != null) {
            WebSettings ws = mWebView.getSettings();

            // Keeps the default user agent and appends " PinganZhiniao_" followed by the version
            // from the media config.
            String ua = ws.getUserAgentString() + " PinganZhiniao_"
                    + ZhiNiaoCourseManager.getInsatance().getMediaConfig().getVer();
            ws.setUserAgentString(ua);

            // The context must be an Activity, otherwise this cast throws ClassCastException.
            mZNJSBinder = new ZNJSBinder((Activity) getContext(), mWebView);
            mZNJSBinder.setOnWebCourseListener(l);
            new ZNJSHelper().addJSSupport(mWebView, mZNJSBinder);

            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                            FrameLayout.LayoutParams.FILL_PARENT);
            // addView throws IllegalStateException if the WebView already has a parent.
            addView(mWebView, lp);
        }
    }

    private ZNCourse mCourse;

    public void setCourse(ZNCourse course) {
        if (course == null) {
            return;
        }
        mCourse = course;

        // SCORM state is initialised for this courseware before the page starts loading.
        ScormObject.getScormObject().init(mCourse.getCoursewareId());

        // With no WebView yet, the course is only stored, and setWebView does not load it later,
        // so setCourse has to come after setWebView.
        if (mWebView != null) {
            String url = mCourse.getPlayUrl();
            mWebView.loadUrl(url);
        }
    }

    public void finishCourse() {
        if (mCourse != null) {
            // Both callbacks are empty, so the outcome of the finish report is ignored.
            ZNNet.courseFinish(mCourse.getCoursewareId(), new TinyHttp.CallBack() {

                @Override
                public void success(JSONObject jdata) {
                }

                @Override
                public void fail(int eCode, String eMsg) {
                }
            });
        }
    }

    private ZNJSBinder mZNJSBinder;

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        if (mZNJSBinder != null) {
            mZNJSBinder.resume();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        if (mZNJSBinder != null) {
            mZNJSBinder.pause();
        }
    }

    public void destroy() {
        if (mWebView != null) {
            // Clearing the field makes later onResume and onPause calls skip the WebView.
            mWebView.destroy();
            mWebView = null;
        }
        if (mZNJSBinder != null) {
            mZNJSBinder.destroy();
        }
    }
}
