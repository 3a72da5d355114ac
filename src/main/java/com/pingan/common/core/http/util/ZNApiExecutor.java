/*
 * Runs a request Flowable: it subscribes on the io scheduler and delivers to the subscriber on the
 * Android main thread. It returns the subscriber so the caller can dispose it.
 */
package com.pingan.common.core.http.util;

import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 执行接口请求：在 io 线程请求，在主线程回调。
 * owner 为 RxLifecycle 的页面（Activity / Fragment / DialogFragment）时随其生命周期结束而取消。
 */
public class ZNApiExecutor {

    public static <T> ZNApiSubscriber<T> execute(Flowable<T> flowable, ZNApiSubscriber<T> subscriber, Object owner) {
        Flowable<T> f = flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Any other owner, including null, leaves the request running until it ends or the
        // returned subscriber is disposed.
        if (owner instanceof LifecycleProvider) {
            f = f.compose(((LifecycleProvider<?>) owner).<T>bindToLifecycle());
        }
        return f.subscribeWith(subscriber);
    }

    /** 不绑定生命周期 */
    public static <T> ZNApiSubscriber<T> globalExecute(Flowable<T> flowable, ZNApiSubscriber<T> subscriber) {
        return execute(flowable, subscriber, null);
    }
}
