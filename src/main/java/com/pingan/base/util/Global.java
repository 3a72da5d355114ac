/*
 * Eager process-wide singleton. mWidth and mHeight are static fields, while mDetailFragment is an
 * instance field that DetailActivity reads and then clears.
 */
package com.pingan.base.util;

import android.support.v4.app.Fragment;

/**
 * 进程内共享的数据：mDetailFragment 是交给详情页（DetailActivity 等）显示的 Fragment。
 */
public class Global {

    private static final Global instance = new Global();

    public static int mWidth;
    public static int mHeight;

    public Fragment mDetailFragment;

    public static Global getInstance() {
        return instance;
    }
}
