/*
 * Delivers ZNMessage instances to registered objects by reflection. register scans the receiver's
 * class chain once and caches its matching methods, send moves delivery to the main thread when
 * needed, and dispatch invokes each cached method with the message's what and extra. Receivers are
 * called in registration order and stay registered, and so reachable, until unregister.
 */
package com.pingan.zhiniao.media.znplayer.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pingan.zhiniao.media.znplayer.log.ZNMediaLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息分发：register 的对象中带 @ZNMainThread 且参数为 (int, Bundle) 的方法（包括私有方法）
 * 在主线程收到 send 的每条消息。
 */
public class ZNMessageManager {
    private static ZNMessageManager mInstance;
    private final Map<Object, List<Method>> mReceivers = new LinkedHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ZNMessageManager getInsatance() {
        if (mInstance == null) {
            synchronized (ZNMessageManager.class) {
                if (mInstance == null) {
                    mInstance = new ZNMessageManager();
                }
            }
        }
        return mInstance;
    }

    private ZNMessageManager() {
    }

    public synchronized void register(Object receiver) {
        // Registering the same object again is ignored, so its methods are never listed twice.
        if (receiver == null || mReceivers.containsKey(receiver)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // Walking up to, but not including, Object also picks up annotated methods declared in
        // superclasses, private ones included.
        for (Class<?> cls = receiver.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.isAnnotationPresent(ZNMainThread.class) && types.length == 2
                        && types[0] == int.class && types[1] == Bundle.class) {
                    // setAccessible lets invoke call private or otherwise hidden receiver methods.
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        mReceivers.put(receiver, methods);
    }

    public synchronized void unregister(Object receiver) {
        mReceivers.remove(receiver);
    }

    public void send(final ZNMessage message) {
        if (message == null) {
            return;
        }
        // On the main thread, delivery happens before send returns; from any other thread it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(message);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(message);
                }
            });
        }
    }

    private void dispatch(ZNMessage message) {
        Map<Object, List<Method>> receivers;
        synchronized (this) {
            // Iterating over a copy lets a receiver register or unregister from inside a handler
            // without disturbing this loop; such changes apply from the next message.
            receivers = new LinkedHashMap<>(mReceivers);
        }
        for (Map.Entry<Object, List<Method>> entry : receivers.entrySet()) {
            for (Method method : entry.getValue()) {
                try {
                    method.invoke(entry.getKey(), message.what, message.extra);
                } catch (Exception e) {
                    ZNMediaLog.printStacktrace(e);
                }
            }
        }
    }
}
