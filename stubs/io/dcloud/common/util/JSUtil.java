/*
 * Stand-in for the DCloud H5+ runtime's JSUtil (io.dcloud.common.util.JSUtil), which hands a plug-in's
 * result to the page's callback. Here each callback is kept, in order, so the host (and a test) can read
 * what a page was told.
 */
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 9;

    /** One callback a plug-in sent to a page. */
    public static final class Callback {
        public final IWebview webview;
        public final String callbackId;
        /** The message: a text, or a JSON object's text. */
        public final String message;
        public final boolean isJson;
        public final int status;
        public final boolean keepCallback;

        Callback(IWebview webview, String callbackId, String message, boolean isJson, int status, boolean keepCallback) {
            this.webview = webview;
            this.callbackId = callbackId;
            this.message = message;
            this.isJson = isJson;
            this.status = status;
            this.keepCallback = keepCallback;
        }

        @Override
        public String toString() {
            return callbackId + ":" + (status == OK ? "OK" : "ERROR") + ":" + message + (keepCallback ? " (keep)" : "");
        }
    }

    private static final List<Callback> CALLBACKS = new ArrayList<>();

    private JSUtil() {
    }

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        add(new Callback(webview, callbackId, message, false, status, keepCallback));
    }

    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
        add(new Callback(webview, callbackId, String.valueOf(message), true, status, keepCallback));
    }

    private static void add(Callback callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.add(callback);
            CALLBACKS.notifyAll();
        }
    }

    /** Every callback sent so far, oldest first. */
    public static List<Callback> callbacks() {
        synchronized (CALLBACKS) {
            return new ArrayList<>(CALLBACKS);
        }
    }

    /** The callbacks sent to callbackId, oldest first. */
    public static List<Callback> callbacks(String callbackId) {
        List<Callback> found = new ArrayList<>();
        for (Callback c : callbacks()) {
            if (c.callbackId.equals(callbackId)) found.add(c);
        }
        return found;
    }

    /** Waits up to timeoutMillis for a callback to callbackId that releases it (keepCallback false). */
    public static Callback awaitFinal(String callbackId, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (CALLBACKS) {
            while (true) {
                for (Callback c : CALLBACKS) {
                    if (c.callbackId.equals(callbackId) && !c.keepCallback) return c;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                CALLBACKS.wait(left);
            }
        }
    }

    public static void clear() {
        synchronized (CALLBACKS) {
            CALLBACKS.clear();
        }
    }
}
