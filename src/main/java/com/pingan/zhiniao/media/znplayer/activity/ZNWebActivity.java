/*
 * Shows a web page in a ZNWebView that fills the fl_main container, with a back button and a title
 * bar. The URL and an optional fixed title come from intent extras. When no title is given, the
 * page's own title from the chrome client is shown. Resume, pause and destroy are forwarded to the
 * web view.
 */
package com.pingan.zhiniao.media.znplayer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.webview.ZNWebView;

/**
 * web浏览器
 */
public class ZNWebActivity extends Activity {

    /**
     * Intent extra keys: URL holds the address to load and Title holds a fixed title.
     */
    public static final String URL = "url";
    public static final String Title = "title";

    /**
     * Set only from the Title extra; when it is non-empty, titles reported by the page do not
     * replace it.
     */
    private String mTitle;
    private FrameLayout frameLayout;
    private ZNWebView mZNWebView;
    private TextView mTvTitle;
    private ImageView mImBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.znmedia_activity_web);
        frameLayout = (FrameLayout) findViewById(R.id.fl_main);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // Created in code and added with MATCH_PARENT on both axes, so it fills fl_main.
        mZNWebView = new ZNWebView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(mZNWebView, layoutParams);
        mImBack = (ImageView) findViewById(R.id.im_back);
        mImBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mZNWebView.setWebChromeClient(new WebChromeClient() {
            // WebChromeClient callbacks run on the main thread after onCreate returns, so by then
            // mTitle already reflects the Title extra read below.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(mTitle)) {
                    mTvTitle.setText(title);
                }
            }
        });
        // A missing URL extra leaves the web view blank; nothing is loaded.
        if (getIntent().getStringExtra(URL) != null) {
            mZNWebView.loadUrl(getIntent().getStringExtra(URL));
        }
        if (getIntent().getStringExtra(Title) != null) {
            mTitle = getIntent().getStringExtra(Title);
            mTvTitle.setText(mTitle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mZNWebView != null) {
            mZNWebView.onResume();
            // resumeTimers resumes JavaScript timers for every WebView in the process, not only
            // this one.
            mZNWebView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mZNWebView != null) {
            mZNWebView.onPause();
        }
    }


    @Override
    public void onDestroy() {
        // Nulling the field after destroy makes the null checks in onResume and onPause skip the
        // destroyed view.
        if (mZNWebView != null) {
            mZNWebView.destroy();
            mZNWebView = null;
        }
        super.onDestroy();
    }

}
