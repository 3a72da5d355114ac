/*
 * Base subscriber for api calls. Its onComplete does nothing, so subclasses only handle onNext and
 * onError.
 */
package com.pingan.common.core.http.core;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 接口回调：子类实现 onNext / onError，结果在主线程送达（见 ZNApiExecutor）
 */
public abstract class ZNApiSubscriber<T> extends DisposableSubscriber<T> {

    @Override
    public void onComplete() {
    }
}
