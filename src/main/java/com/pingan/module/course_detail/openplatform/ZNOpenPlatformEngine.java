/*
 * Central singleton for the open platform: it prepares a bridge script, creates and tracks web
 * views, and keeps business adapters for each web view. initialize must run before
 * createZNWebView, because creation returns null while the cached script is empty. Each created
 * web view is added to a shared group, and the adapters registered for it are stored in a static
 * map keyed first by web view and then by BusinessType. destroyZNWebView and removeAllZNWebView
 * drop both the adapters and the group entries, after which the typed getters for those web views
 * return null. All tracking state is static, so the single instance shares it across the whole
 * process.
 */
package com.pingan.module.course_detail.openplatform;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.openplatform.business.BusinessType;
import com.pingan.module.course_detail.openplatform.business.IAudio;
import com.pingan.module.course_detail.openplatform.business.IComponent;
import com.pingan.module.course_detail.openplatform.business.IHostHandler;
import com.pingan.module.course_detail.openplatform.business.INavigation;
import com.pingan.module.course_detail.openplatform.business.IPageRouter;
import com.pingan.module.course_detail.openplatform.business.IQRCode;
import com.pingan.module.course_detail.openplatform.business.IShare;
import com.pingan.module.course_detail.openplatform.common.ZNUtil;
import com.pingan.module.course_detail.openplatform.iweb.apdater.SDKCourseAdapter;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;
import com.pingan.module.course_detail.openplatform.view.webview.ZNWebViewGroup;
import com.pingan.module.course_detail.openplatform.view.webview.ZNWebViewImpl;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Project : openplatform
 *
 * <p> 开发平台的功能入口
 */
public final class ZNOpenPlatformEngine {
    /**
     * Fully qualified name of a business proxy class that initialize looks up by name; if the
     * lookup yields null, initialization still completes with only the script loaded.
     */
    private static final String CLASS_ZNQRCODE_HANDLER = "com.pingan.course.module.openplatform.common.ZNBusinessProxy";
    private static final String METHOD_NAME = "initialize";

    private static final String TAG = ZNOpenPlatformEngine.class.getSimpleName();

    /**
     * Eagerly created single instance; the constructor is private, so getInstance is the only way
     * to reach it.
     */
    private static final ZNOpenPlatformEngine sInstance = new ZNOpenPlatformEngine();
    /**
     * Adapter table for each web view. The outer ConcurrentHashMap rejects null keys, so a null
     * web view must never be registered or destroyed. The inner HashMap holds at most one adapter
     * per BusinessType.
     */
    private static final ConcurrentHashMap<IZNWebView, HashMap<BusinessType, Object>> sBusinessReference = new ConcurrentHashMap<>();
    /**
     * createZNWebView adds each web view it makes here; destroyZNWebView and removeAllZNWebView
     * remove entries from it.
     */
    private static final ZNWebViewGroup sZNWebViewGroup = new ZNWebViewGroup();

    private static final String LOCAL_JS_FILE = "WebViewJavascriptBridge.js";
    /**
     * Bridge script cached as a javascript: URL string; it stays empty until initialize loads it,
     * and createZNWebView treats empty as not ready.
     */
    private static String sLocalJS;

    public static ZNOpenPlatformEngine getInstance() {
        return sInstance;
    }

    private ZNOpenPlatformEngine() {}

    /*
      标记当前的引擎是否已经初始化
     */
    private boolean isInitialized;

    /**
     * 初始化开发平台相关
     *
     * @param context 应用上下文
     */
    public synchronized void initialize(Context context) {
        // The flag is set before the script load and the reflective call, so repeated or
        // concurrent calls on the synchronized singleton do this work at most once.
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        // The asset text is prefixed with javascript: so it can be handed to a web view as a URL;
        // for example, asset content abc yields javascript:abc.
        if (TextUtils.isEmpty(sLocalJS)) {
            sLocalJS = String.format("javascript:%s", ZNUtil.assetFile2Str(context, LOCAL_JS_FILE));
        }

        // 反射调用业务代理的初始化方法
        Class<?> cls = ZNUtil.getClass(CLASS_ZNQRCODE_HANDLER);
        // Each reflective step is optional: a null class or a null initialize(Context) method just
        // skips the call, so hosts without the proxy still finish initializing.
        if (cls != null) {
            Method method = ZNUtil.getMethod(cls, METHOD_NAME, Context.class);
            if (method != null) {
                ZNUtil.invoke(cls, method, context);
            }
        }
    }

    /**
     * 获取开发平台依赖的JS脚本
     *
     * @return 返回脚本
     */
    public String getLocalJS() {
        return sLocalJS;
    }

    /**
     * 创建开发平台webview
     *
     * @param context 创建context
     * @return 返回webview
     */
    public IZNWebView createZNWebView(Context context) {
        synchronized (this) {
            // Creation refuses to proceed until initialize has cached the script; it logs and
            // returns null instead, so callers must handle a null web view.
            if (TextUtils.isEmpty(sLocalJS)) {
                ZNLog.e(TAG, "create ZNWebView failed : local js is null");
                return null;
            }
            synchronized (this) {
                ZNWebViewImpl webView = new ZNWebViewImpl(context);
                // collect
                sZNWebViewGroup.add(webView);
                return webView;
            }
        }
    }

    /**
     * 注销已经创建的webview
     *
     * @param webview 注销的webview
     */
    public void destroyZNWebView(IZNWebView webview) {
        // Passing null throws, because ConcurrentHashMap does not accept null keys; after this
        // call the getters return null for this web view unless adapters are registered again.
        sBusinessReference.remove(webview);     // 将webview对应的adapter都注销了
        sZNWebViewGroup.remove(webview);     // 从webview集合中移除
    }

    /**
     * 销毁所有的webview
     */
    public void removeAllZNWebView() {
        // Clears every adapter of every web view as well as the whole group, so the getters return
        // null for any web view until new registrations arrive.
        sBusinessReference.clear();
        sZNWebViewGroup.removeAll();
    }

    /**
     * 注册adapter关系
     *
     * @param webview  当前的webview
     * @param business 注册的业务
     * @param type     注册的业务类型
     */
    private void registerAdapter(IZNWebView webview, Object business, BusinessType type) {
        // The first registration for a web view creates its inner map, and later ones add to it.
        // Registering the same type again replaces the earlier adapter: for example, registering
        // share A and then share B leaves getShareAdapter returning B.
        if (!sBusinessReference.containsKey(webview)) {
            HashMap<BusinessType, Object> adapterMap = new HashMap<>();
            adapterMap.put(type, business);
            sBusinessReference.put(webview, adapterMap);
        } else {
            sBusinessReference.get(webview).put(type, business);
        }
    }

    /**
     * 获取adapter
     *
     * @param webview 当前的webview
     * @param type    业务的类型
     * @return 返回当前adapter
     */
    private Object getAdapter(IZNWebView webview, BusinessType type) {
        // check null
        if (webview == null) {
            // A null web view gives null before the map is touched, so the typed getters accept
            // null.
            return null;
        }

        // check self
        HashMap<BusinessType, Object> adapterMap = sBusinessReference.get(webview);
        // A web view with no registrations, or a type never registered for it, gives null; a
        // business registered as null also comes back as null.
        if (adapterMap != null && adapterMap.containsKey(type)) {
            return adapterMap.get(type);
        }

        return null;
    }

    /**
     * 注册组件
     *
     * @param webview   当前的webview
     * @param component 当前的component
     */
    public void registerComponentAdapter(final IZNWebView webview, IComponent component) {
        registerAdapter(webview, component, BusinessType.COMPONENT);
    }

    /**
     * 获取注册的组件
     *
     * @param webview 当前的webview
     * @return 返回当前的组件
     */
    @Nullable
    public IComponent getComponentAdapter(final IZNWebView webview) {
        // Every typed getter follows this pattern. The cast holds because the private
        // registerAdapter is only called by the matching register method, whose parameter type
        // fixes the class stored under each BusinessType.
        Object component = getAdapter(webview, BusinessType.COMPONENT);
        if (component != null) {
            return (IComponent) component;
        }
        return null;
    }

    /**
     * 注册二维码业务
     *
     * @param webview 当前的webview
     * @param qrcode  当前的qrcode
     */
    public void registerQRCodeAdapter(final IZNWebView webview, IQRCode qrcode) {
        registerAdapter(webview, qrcode, BusinessType.QRCODE);
    }

    /**
     * 获取二维码业务
     *
     * @param webview 当前的webview
     * @return 返回当前的二维码业务
     */
    @Nullable
    public IQRCode getQRCodeAdapter(final IZNWebView webview) {
        Object qrcode = getAdapter(webview, BusinessType.QRCODE);
        if (qrcode != null) {
            return (IQRCode) qrcode;
        }
        return null;
    }

    /**
     * 注册宿主的HostHandler
     *
     * @param webview   当前的webview
     * @param handler 当前的handler
     */
    public void registerHostHandlerAdapter(final IZNWebView webview, IHostHandler handler) {
        registerAdapter(webview, handler, BusinessType.HOST_HANDLER);
    }

    /**
     * 获取宿主的HostHandler
     *
     * @param webview 当前的webview
     * @return 返回当前的HostHandler
     */
    @Nullable
    public IHostHandler getHostHandlerAdapter(final IZNWebView webview) {
        Object handler = getAdapter(webview, BusinessType.HOST_HANDLER);
        if (handler != null) {
            return (IHostHandler) handler;
        }
        return null;
    }

    /**
     * 注册navigation
     *
     * @param webview 当前的webview
     * @param navigation 当前的业务
     */
    public void registerNavigationAdapter(final IZNWebView webview, INavigation navigation) {
        registerAdapter(webview, navigation, BusinessType.NAVIGATION);
    }

    /**
     * 注册sdk course
     *
     * @param webview 当前的webview
     * @param adapter 当前的业务
     */
    public void registerSDKCourseAdapter(final IZNWebView webview, SDKCourseAdapter adapter) {
        // Stored under BusinessType.SDKCOURSE and read back by getSDKCourseAdapter at the end of
        // the class.
        registerAdapter(webview, adapter, BusinessType.SDKCOURSE);
    }

    /**
     * 获取navigation业务
     *
     * @param webview 当前的webview
     * @return 返回当前的navigation业务
     */
    @Nullable
    public INavigation getNavigationAdapter(final IZNWebView webview) {
        Object navigation = getAdapter(webview, BusinessType.NAVIGATION);
        if (navigation != null) {
            return (INavigation) navigation;
        }
        return null;
    }

    /**
     * 注册Share业务
     *
     * @param webview 当前的webview
     * @param share   当前的share业务
     */
    public void registerShareAdapter(final IZNWebView webview, IShare share) {
        registerAdapter(webview, share, BusinessType.SHARE);
    }

    /**
     * 获取Share业务
     *
     * @param webview 当前的webview
     * @return 返回当前的share业务
     */
    @Nullable
    public IShare getShareAdapter(final IZNWebView webview) {
        Object share = getAdapter(webview, BusinessType.SHARE);
        if (share != null) {
            return (IShare) share;
        }
        return null;
    }

    /**
     * 注册PageRouter业务
     *
     * @param webview    当前的webview
     * @param pageRouter 当前的pageRouter业务
     */
    public void registerPageRouterAdapter(final IZNWebView webview, IPageRouter pageRouter) {
        registerAdapter(webview, pageRouter, BusinessType.PAGE_ROUTER);
    }

    /**
     * 获取当前的pageRouter
     *
     * @param webview 当前的webview
     * @return 返回当前的pageRouter
     */
    @Nullable
    public IPageRouter getPageRouterAdapter(final IZNWebView webview) {
        Object pageRouter = getAdapter(webview, BusinessType.PAGE_ROUTER);
        if (pageRouter != null) {
            return (IPageRouter) pageRouter;
        }
        return null;
    }

    /**
     * 注册Audio业务
     *
     * @param webview 当前的webview
     * @param audio   当前的audio业务
     */
    public void registerAudioAdapter(final IZNWebView webview, IAudio audio) {
        registerAdapter(webview, audio, BusinessType.AUDIO);
    }

    /**
     * 获取Audio业务
     *
     * @param webview 当前的webview
     * @return 返回当前的audio业务
     */
    @Nullable
    public IAudio getAudioAdapter(final IZNWebView webview) {
        Object audio = getAdapter(webview, BusinessType.AUDIO);
        if (audio != null) {
            return (IAudio) audio;
        }
        return null;
    }

    /**
     * sdk course adapter
     *
     * @param webview 当前的webview
     * @return 返回SDK course Adapter
     */
    @Nullable
    public SDKCourseAdapter getSDKCourseAdapter(final IZNWebView webview) {
        // Returns null until registerSDKCourseAdapter has run for this web view, and again after
        // the web view is destroyed or all web views are removed.
        Object adapter = getAdapter(webview, BusinessType.SDKCOURSE);
        if (adapter != null) {
            return (SDKCourseAdapter) adapter;
        }
        return null;
    }
}
