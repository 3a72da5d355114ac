/*
 * Stand-in for the DCloud H5+ runtime's app activity (io.dcloud.WebAppActivity): an Activity whose content
 * view is a FrameLayout holding the app's web view. exec() is the page's plus.bridge.exec(feature, action,
 * args): it finds the feature's class in assets/data/dcloud_properties.xml, makes one instance per feature
 * and runs the action for this page.
 */
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebAppActivity extends Activity {
    private FrameLayout contentView;
    private WebView webView;
    private final Map<String, StandardFeature> features = new HashMap<>();
    private final IWebview page = new IWebview() {
        @Override
        public Activity getActivity() {
            return WebAppActivity.this;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        contentView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentView);
    }

    public FrameLayout obtainActivityContentView() {
        return contentView;
    }

    public WebView obtainWebView() {
        return webView;
    }

    public Activity obtainMainActivity() {
        return this;
    }

    /** plus.bridge.exec(feature, action, args) from the app's page. */
    public String exec(String feature, String action, JSONArray args) {
        StandardFeature instance = features.get(feature);
        if (instance == null) {
            String className = featureClass(feature);
            if (className == null) throw new IllegalArgumentException("no feature " + feature + " in dcloud_properties.xml");
            try {
                instance = (StandardFeature) Class.forName(className).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("feature " + feature + " can't be made", e);
            }
            instance.onStart(getApplicationContext(), null, new String[0]);
            features.put(feature, instance);
        }
        return instance.execute(page, action, args);
    }

    private String featureClass(String feature) {
        try (InputStream in = getAssets().open("data/dcloud_properties.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "feature".equals(parser.getName())
                        && feature.equals(parser.getAttributeValue(null, "name"))) {
                    return parser.getAttributeValue(null, "value");
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("dcloud_properties.xml can't be read", e);
        }
    }
}
