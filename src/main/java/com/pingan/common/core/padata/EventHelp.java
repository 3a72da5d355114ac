/*
 * Builder for tracking events. create stores the event and label string resources and put collects
 * attributes. send resolves the resources through the application context and hands everything to
 * PAData.onEvent.
 */
package com.pingan.common.core.padata;

import android.content.Context;
import android.support.annotation.StringRes;

import com.pingan.base.ZNApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点构造器：create(事件, 标签).put(k, v)...send(来源)
 */
public class EventHelp {

    private final int eventRes;
    private final int labelRes;
    /**
     * Duplicate keys keep the last value. PAData copies this map when sending, so the builder can
     * be changed afterwards without touching a sent event.
     */
    private final Map<String, String> attrs = new HashMap<String, String>();

    private EventHelp(int eventRes, int labelRes) {
        this.eventRes = eventRes;
        this.labelRes = labelRes;
    }

    public static EventHelp create(@StringRes int event, @StringRes int label) {
        return new EventHelp(event, label);
    }

    public EventHelp put(String key, String value) {
        attrs.put(key, value);
        return this;
    }

    /** onlyIf 为 false 时不加入 */
    public EventHelp put(String key, String value, boolean onlyIf) {
        if (onlyIf) {
            attrs.put(key, value);
        }
        return this;
    }

    public void send(@StringRes int from) {
        // Resolves the from resource with the same application context, then sends.
        send(ZNApplication.getZNContext().getString(from));
    }

    public void send(String from) {
        Context context = ZNApplication.getZNContext();
        PAData.onEvent(context, context.getString(eventRes), context.getString(labelRes), attrs, from);
    }
}
