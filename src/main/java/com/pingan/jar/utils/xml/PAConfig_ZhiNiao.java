/*
 * Looks up values in a bundled XML config. The whole file is parsed on the first getConfig call,
 * and the map is kept for the life of the process. getConfig is synchronized, so concurrent first
 * calls load the file once, and later calls only read the cached map.
 */
package com.pingan.jar.utils.xml;

import android.content.Context;
import android.util.Xml;

import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.common.CommonUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取随应用发布的配置 assets/pa_config.xml（&lt;item name="KEY"&gt;值&lt;/item&gt;），
 * 如 SERVER_HOST、SERVER_HOST_LOGIN、MESSAGE_HOST。
 */
public class PAConfig_ZhiNiao {

    private static final String TAG = "PAConfig_ZhiNiao";
    private static final String FILE = "pa_config.xml";
    private static Map<String, String> config;

    public static synchronized String getConfig(String key) {
        if (config == null) {
            config = load(CommonUtil.getContext());
        }
        // A key not in the file returns null.
        return config.get(key);
    }

    private static Map<String, String> load(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only item start tags are read. nextText takes the element's text, which is
                // trimmed, and a later item with the same name replaces an earlier one.
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    map.put(name, parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            // Any error, including one opening the asset, is only logged. Items read before it
            // stay in the map, and that partial or empty map is cached, so the file is not read
            // again.
            ZNLog.e(TAG, "read " + FILE + " failed: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return map;
    }
}
