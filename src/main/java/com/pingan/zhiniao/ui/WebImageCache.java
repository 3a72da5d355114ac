/*
 * A single shared object that empties the Universal Image Loader memory cache on request.
 */
package com.pingan.zhiniao.ui;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片缓存（ImageConfig 配置的图片加载器）
 */
public class WebImageCache {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final WebImageCache mInstance = new WebImageCache();

    public static WebImageCache getInstance() {
        return mInstance;
    }

    /**
     * 清空内存中的图片，磁盘缓存保留
     */
    public void clearMemoryCache() {
        // Skipped until ImageLoader has been initialized, because clearing needs a configured
        // loader.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
