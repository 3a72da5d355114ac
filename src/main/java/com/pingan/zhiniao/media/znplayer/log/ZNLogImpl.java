/*
 * Replaces ZNMediaLog's output, with one method per level plus stack traces, each given a tag.
 */
package com.pingan.zhiniao.media.znplayer.log;

/**
 * 自定义日志输出，设置后 ZNMediaLog 的所有输出都交给它
 */
public interface ZNLogImpl {
    void e(String tag, String msg);

    void w(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void printStacktrace(String tag, Throwable throwable);
}
