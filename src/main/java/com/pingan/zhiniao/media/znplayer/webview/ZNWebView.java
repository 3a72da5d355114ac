/*
 * Hosts a web course page in a WebView, connects a JavaScript bridge to it, and reports learning
 * time to a course-learn listener. Every constructor runs init, which builds the bridge through
 * createJSBinder, applies settings, installs the page and chrome clients, registers with the
 * message manager and installs a default learn listener. setCourse loads the course URL and starts
 * the listener. onResume starts a one-second tick through MyHandler that adds 1000 ms to mTime and
 * reports it, and onPause stops that tick. parseZNMessage turns bundles into JavaScript callback
 * calls, onDownloadStart routes downloads by URL content, and destroy tears everything down and
 * detaches the view from its parent.
 */
package com.pingan.zhiniao.media.znplayer.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;
import com.pingan.zhiniao.media.znplayer.activity.ZNBaseVideoActivity;
import com.pingan.zhiniao.media.znplayer.activity.ZNVideoActivity;
import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.http.TinyHttp;
import com.pingan.zhiniao.media.znplayer.http.ZNNet;
import com.pingan.zhiniao.media.znplayer.listener.DefalutCourseLearnListener;
import com.pingan.zhiniao.media.znplayer.listener.OnCourseLearnListener;
import com.pingan.zhiniao.media.znplayer.listener.OnFinishCourseListener;
import com.pingan.zhiniao.media.znplayer.listener.OnLearningDurationListener;
import com.pingan.zhiniao.media.znplayer.listener.OnWebCourseListener;
import com.pingan.zhiniao.media.znplayer.listener.OnWebviewProgressListener;
import com.pingan.zhiniao.media.znplayer.log.ZNMediaLog;
import com.pingan.zhiniao.media.znplayer.message.ZNMainThread;
import com.pingan.zhiniao.media.znplayer.message.ZNMessageManager;
import com.pingan.zhiniao.media.znplayer.utils.ScormObject;
import com.pingan.zhiniao.media.znplayer.webview.jsbinder.ZNJSBinder;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class ZNWebView extends WebView implements DownloadListener {

    // Message code for the learning-time tick; MyHandler acts only on this value and ignores any
    // other.
    private static final int HANDLE_WHAT_UPDATE = 1;
    // Tick interval in milliseconds, used both as the handler delay and as the amount added to
    // mTime per tick, so the reported time grows in whole seconds of resumed time; for example,
    // three ticks report 3000.
    private static final int PLAYTIME = 1000;

    // Gates every learn-listener call: when false, setCourse, onResume, onPause, destroy and
    // onUpdate skip the listener, and mTime stops advancing.
    protected boolean mNeedLearn = true;
    protected ZNCourse mCourse;

    // Accumulated learning time in milliseconds; it only grows and is not reset here, so a second
    // setCourse continues counting from the previous total.
    protected int mTime = 0;
    // Created during field initialization with the no-argument Handler constructor, so it is bound
    // to the Looper of the thread that constructs the view.
    protected MyHandler mHandler = new MyHandler(this);

    protected OnCourseLearnListener mOnCourseLearnListener;
    protected OnWebviewProgressListener mOnWebviewProgressListener;
    protected OnWebCourseListener mOnWebCourseListener;

    protected HashMap<String, Object> mJsInterfaceMap = new HashMap<>();

    protected ZNJSHelper mZNJSHelper;

    protected ZNJSBinder mZNJSBinder;

    public ZNWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ZNWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZNWebView(Context context) {
        super(context);
        init();
    }

    // Overridable hook that chooses the activity onDownloadStart launches for video URLs.
    public Class getVideoActivityClass() {
        return ZNVideoActivity.class;
    }

    // Factory hook called from initWebView inside the constructor, so a subclass override runs
    // before that subclass's own fields are initialized.
    public ZNJSBinder createJSBinder(Activity activity, WebView webView) {
        return new ZNJSBinder(activity, webView);
    }

    // Forwards to whichever learn listener is current at call time, so a listener installed later
    // through setOnCourseLearnListener does not receive it from here.
    public void setOnLearningDurationListener(OnLearningDurationListener listener){
        if (mOnCourseLearnListener != null){
            ((OnCourseLearnListener)mOnCourseLearnListener).setOnLearningDurationListener(listener);
        }
    }

    // Keeps the bridge and this view in step; the stored copy is what getOnWebCourseListener
    // returns.
    public void setOnWebCourseListener(OnWebCourseListener onWebCourseListener) {
        if (mZNJSBinder != null){
            this.mZNJSBinder.setOnWebCourseListener(onWebCourseListener);
        }
        this.mOnWebCourseListener = onWebCourseListener;
    }


    public void setOnWebviewProgressListener(OnWebviewProgressListener mOnWebviewProgressListener) {
        this.mOnWebviewProgressListener = mOnWebviewProgressListener;
    }

    // Replaces the default listener installed by init; passing null silences all learn callbacks
    // made by this view, since each call site checks for null.
    public void setOnCourseLearnListener(OnCourseLearnListener onCourseLearnListener) {
        if (mZNJSBinder != null){
            //将监听传递给jsbinder
            mZNJSBinder.setOnCourseLearnListener(onCourseLearnListener);
        }
        this.mOnCourseLearnListener = onCourseLearnListener;
    }

    public OnWebCourseListener getOnWebCourseListener() {
        return mOnWebCourseListener;
    }

    // Created on first use and then reused, so bridge registration and prompt handling share one
    // helper instance.
    private ZNJSHelper getZNJSHelper() {
        if (mZNJSHelper == null){
            mZNJSHelper = new ZNJSHelper();
        }
        return mZNJSHelper;
    }

    // Called from every constructor; initWebView must run before the listener is handed to the
    // bridge, because mZNJSBinder is only created there.
    protected void init() {
        // 隐藏滚动条
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Remote debugging of page content is enabled only on API 19 and up, and only for
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        initWebView();
        attachListener();
        // Pairs with the unregister call in destroy.
        ZNMessageManager.getInsatance().register(this);
        // Installed after the bridge exists so it can be handed on just below;
        // setOnCourseLearnListener can replace it later.
        mOnCourseLearnListener = new DefalutCourseLearnListener();
        if (mZNJSBinder != null){
            //将监听传递给jsbinder
            mZNJSBinder.setOnCourseLearnListener(mOnCourseLearnListener);
        }

    }

    public void initWebView() {
        // 建立ZNJSBridge
        mZNJSBinder = createJSBinder(((Activity) getContext()), this);
        getZNJSHelper().addJSSupport(this, mZNJSBinder);
        final WebSettings settings = getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets course media start playing without a user tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置视频适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 可以打开dom存储功能
        settings.setDomStorageEnabled(true);
        // 打开数据库
        settings.setDatabaseEnabled(true);
        // The database path is set explicitly only below API 19.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setDatabasePath("/data/data/" + getContext().getPackageName() + "/databases/");
        }
        // 启用内置缩放，但隐藏缩放控件
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        // 设置UA，在系统UA后追加版本号
        String ua = "PinganZhiniao_" + ZhiNiaoCourseManager.getInsatance().getMediaConfig().getVer();
        ua = settings.getUserAgentString() + " " + ua;
        settings.setUserAgentString(ua);
    }

    // Installs this view as the download listener plus the page and chrome clients; destroy clears
    // all three.
    private void attachListener() {
        setDownloadListener(this);
        setWebViewClient(new CustomWebViewClient());
        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                ZNMediaLog.d("onProgressChanged:" + newProgress);
                // Forwards load progress, a value from 0 to 100, only when a progress listener is
                // set.
                if (mOnWebviewProgressListener != null){
                    mOnWebviewProgressListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                callback.invoke(origin, true, false);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ZNMediaLog.d("onReceivedTitle:" + title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public View getVideoLoadingProgressView() {
                // Falls back to an empty full-size FrameLayout when the default chrome supplies no
                // loading view.
                View rt = super.getVideoLoadingProgressView();
                if (rt == null) {
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    frameLayout.setLayoutParams(layoutParams);
                    return frameLayout;
                }
                return rt;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                ZNMediaLog.d("onJsPrompt:" + message + " " + defaultValue);
                // Prompts the helper recognizes are consumed here by returning true; all others go
                // to the default handling.
                if (handlePrompt(url, message, defaultValue, result)) {
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

        });
    }

    private boolean handlePrompt(String url, String message, String defaultValue, JsPromptResult result) {
        return getZNJSHelper().handlePrompt(url, message, defaultValue, result);
    }


    public void setNeedLearn(boolean needLearn) {
        this.mNeedLearn = needLearn;
    }

    // A null course is ignored and no state changes. Otherwise the course becomes the report
    // target, SCORM state is initialized with its courseware id, the play URL loads, and the learn
    // listener gets onSetCourse followed by onStart.
    public void setCourse(ZNCourse course) {
        if (course == null) {
            return;
        }
        this.mCourse = course;
        ZhiNiaoCourseManager.getInsatance().setReportCourse(mCourse);
        ScormObject.getScormObject().init(mCourse.getCoursewareId());
        // 加载数据到web端
        loadUrl(course.getPlayUrl());
        // The start callbacks fire as soon as loading is requested, not when the page finishes.
        if (mOnCourseLearnListener != null && mNeedLearn) {
            mOnCourseLearnListener.onSetCourse(course);
            mOnCourseLearnListener.onStart();
        }
    }

    public void finishCourse() {
        finishCourse(null);
    }

    // Does nothing, and calls neither callback, when no course has been set; the listener may be
    // null when the result is not needed.
    public void finishCourse(final OnFinishCourseListener onFinishCourseListener) {
        if (mCourse != null) {
            ZNNet.courseFinish(mCourse.getCoursewareId(), new TinyHttp.CallBack() {
                @Override
                public void success(JSONObject jsonObject) {
                    if (onFinishCourseListener != null) {
                        onFinishCourseListener.success();
                    }
                }

                @Override
                public void fail(int errno, String msg) {
                    if (onFinishCourseListener != null) {
                        onFinishCourseListener.fail(errno, msg);
                    }
                }
            });
        }
    }

    public void quitCourse(){
        if (mZNJSBinder != null){
            mZNJSBinder.quitCourse();
        }
    }

    // The helper's script is loaded at each page start only below API 17; an empty script is
    // skipped.
    private void injectSaftyJS() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String js = getZNJSHelper().genSaftyJSString();
            if (!TextUtils.isEmpty(js)) {
                loadUrl(js);
            }
        }
    }

    // Runs once per tick; for example, after five ticks with learning enabled the listener
    // receives 5000. When learning is off, mTime does not advance.
    private void onUpdate() {
        if (mOnCourseLearnListener != null && mNeedLearn) {
            mTime += PLAYTIME;
            mOnCourseLearnListener.onUpdata(mTime);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mZNJSBinder != null){
            mZNJSBinder.resume();
        }
        // Clearing first keeps a single tick chain even if onResume is called twice in a row; the
        // first tick arrives one interval later.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(HANDLE_WHAT_UPDATE, PLAYTIME);
        if (mOnCourseLearnListener != null && mNeedLearn) {
            mOnCourseLearnListener.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mZNJSBinder != null){
            mZNJSBinder.pause();
        }
        // Stops the tick chain, so time spent paused is not counted.
        mHandler.removeCallbacksAndMessages(null);
        if (mOnCourseLearnListener != null && mNeedLearn) {
            mOnCourseLearnListener.onPause();
        }
    }

    @Override
    public void destroy() {
        // The listener is stopped first, while the bridge and clients are still attached.
        if (mOnCourseLearnListener != null && mNeedLearn) {
            mOnCourseLearnListener.onStop();
        }
        stopLoading();
        if (mZNJSBinder != null){
            mZNJSBinder.destroy();
        }
        ZNMessageManager.getInsatance().unregister(this);
        destroyDrawingCache();
        removeAllViews();
        //这个api仅仅清除自动完成填充的表单数据，并不会清除WebView存储到本地的数据
        clearFormData();
        clearHistory();
        clearCache(true);
        setDownloadListener(null);
        setWebChromeClient(null);
        setWebViewClient(null);
        // Clears pending work on the view's own handler as well as on the tick handler.
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        mHandler.removeCallbacksAndMessages(null);

        // Detaches from the parent before the native destroy so the layout no longer holds this
        // view.
        ViewParent viewParent = getParent();
        if (viewParent != null && (viewParent instanceof ViewManager)) {
            ((ViewManager)viewParent).removeView(this);
        }
        super.destroy();
    }


    /**
     * 执行一段js代码
     */
    public void callJsMethod(String script) {
        ZNMediaLog.d("callJsMethod  " + script);
        // Below API 19 the script runs as a javascript: URL; from API 19 on, evaluateJavascript is
        // used and its result is discarded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            loadUrl("javascript:" + script);
        } else {
            //js处理后的回调
            evaluateJavascript("javascript:" + script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    // Not called within this class. Code 1 passes a JSON string argument, for example localId abc
    // and callback cb give cb('{"localId":"abc"}'). Code 10 passes id and state joined by a comma,
    // for example cb('abc,done'). Other codes, and bundles missing any field, are ignored.
    @ZNMainThread
    private void parseZNMessage(final int what, Bundle intent) {
        if (what == 1) {
            String localId = intent.getString("intent_message_url");
            final String callback = intent.getString("intent_message_callback");
            if (TextUtils.isEmpty(localId) || TextUtils.isEmpty(callback)) {
                return;
            }
            final String parms = "{\"localId\":\"" + localId + "\"}";
            // Posting runs the script call on the UI thread, which WebView script calls require.
            post(new Runnable() {//放到主线程运行
                @Override
                public void run() {
                    callJsMethod(callback + "(" + "'" + parms + "'" + ")");
                }
            });
        } else if (what == 10) {
            final String localId = intent.getString("intent_message_id");
            final String state = intent.getString("intent_message_state");
            final String callback = intent.getString("intent_message_callback");
            if (TextUtils.isEmpty(localId) || TextUtils.isEmpty(state) || TextUtils.isEmpty(callback)) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callJsMethod(callback + "(" + "'" + localId + "," + state + "'" + ")");
                }
            });

        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        ZNMediaLog.d("onDownloadStart:" + url);
        // Matching is by substring anywhere in the lower-cased URL, so any URL containing mp4
        // opens the video activity; all other URLs are handed to an ACTION_VIEW intent.
        if (url.toLowerCase().contains("3mv") || url.toLowerCase().contains("mp4")) {
            ZNBaseVideoActivity.playVideo(getContext(), getVideoActivityClass(), url, "", false, true);
        } else if (url.toLowerCase().contains(".apk")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // A missing handler activity is logged instead of crashing the view.
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ZNMediaLog.e("onDownloadStart no activity:" + url);
            }
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ZNMediaLog.e("onDownloadStart no activity:" + url);
            }
        }

    }

    // Mostly logs page events; it also forwards page finish, runs the script injection at page
    // start, and keeps navigation inside this view.
    class CustomWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            ZNMediaLog.d("onLoadResource:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ZNMediaLog.d("onPageFinished：" + url);
            if (mOnWebviewProgressListener != null){
                mOnWebviewProgressListener.onPageFinished(url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            injectSaftyJS();
            ZNMediaLog.d("onPageStarted:" + url);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            ZNMediaLog.d("shouldInterceptRequest:" + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ZNMediaLog.d("shouldOverrideUrlLoading:" + url);
            // Every navigation is loaded in this same view and reported as handled, so links do
            // not leave the view.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors are only logged; the progress listener is not told about them.
            ZNMediaLog.e("code:" + errorCode + ",description:" + description + ",failingurl" + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            ZNMediaLog.d("onReceivedSslError:" + error);
            // 证书校验失败时拒绝加载
            handler.cancel();
        }

    }

    // Holds the view weakly so a queued tick does not keep it alive; once the view is collected,
    // the chain ends because no new message is sent.
    private static class MyHandler extends Handler {

        private WeakReference<ZNWebView> mPlayer;

        public MyHandler(ZNWebView player) {
            mPlayer = new WeakReference<ZNWebView>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            ZNWebView player = mPlayer.get();
            if (player == null) {
                return;
            }
            if (msg.what == HANDLE_WHAT_UPDATE) {
                player.onUpdate();
                // Each tick reschedules itself, so the chain runs until removeCallbacksAndMessages
                // in onPause or destroy.
                sendEmptyMessageDelayed(HANDLE_WHAT_UPDATE, PLAYTIME);
            }
        }
    }

}
