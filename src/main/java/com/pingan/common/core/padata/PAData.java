/*
 * Records tracking events by logging them. Every onEvent overload ends in the five-argument one.
 * That one copies attrs into a new map (an empty map for null) and writes the Event's text at info
 * level through ZNLog under the PAData tag.
 */
package com.pingan.common.core.padata;

import android.content.Context;

import com.pingan.common.core.log.ZNLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点：事件写入日志
 */
public class PAData {

    private static final String TAG = "PAData";

    public static class Event {
        public final String eventId;
        public final String label;
        public final Map<String, String> attrs;
        public final String from;

        Event(String eventId, String label, Map<String, String> attrs, String from) {
            this.eventId = eventId;
            this.label = label;
            this.attrs = attrs;
            this.from = from;
        }

        @Override
        public String toString() {
            // Fields are joined with '|', and attrs uses the map's own toString, e.g.
            // click|home|{id=7}|list. A null label or from prints as null.
            return eventId + "|" + label + "|" + attrs + "|" + from;
        }
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> attrs) {
        onEvent(context, eventId, label, attrs, null);
    }

    public static void onEvent(Context context, String eventId, String label, String from) {
        onEvent(context, eventId, label, null, from);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> attrs, String from) {
        Event event = new Event(eventId, label,
                attrs == null ? new HashMap<String, String>() : new HashMap<String, String>(attrs), from);
        ZNLog.i(TAG, event.toString());
    }
}
