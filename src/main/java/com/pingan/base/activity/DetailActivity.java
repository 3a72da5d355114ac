/*
 * Displays a fragment that a caller left in Global's shared mDetailFragment slot. onCreate applies
 * the intent's translucent-status flag and requested orientation, then sets a bare FrameLayout as
 * the content view. Only on a fresh start does it check the slot's fragment against the intent's
 * hash, clear the slot and add the fragment. A missing or mismatched fragment is logged and the
 * page finishes.
 */
package com.pingan.base.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pingan.base.R;
import com.pingan.base.util.Global;
import com.pingan.common.core.log.ZNLog;

/**
 * Hosts the fragment handed over in Global.mDetailFragment; the intent's "hash" must be that
 * fragment's hashCode, otherwise the page closes. "immersive_bar" draws the page under a translucent
 * status bar.
 */
public class DetailActivity extends BaseActivity {
    private static final String TAG = "DetailActivity";
    public static final String EXTRA_ORIENTATION = "orientation";
    public static final String EXTRA_CUSTOM_TITLE = "customWindowTitle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_IMMERSIVE, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        String orientation = getIntent().getStringExtra(EXTRA_ORIENTATION);
        // Matched case-insensitively; null or any other value leaves the requested orientation as
        // it was.
        if ("landscape".equalsIgnoreCase(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("portrait".equalsIgnoreCase(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        FrameLayout container = new FrameLayout(this);
        // A fixed id lets the fragment manager put restored fragments back into this container
        // after recreation.
        container.setId(R.id.detail_container);
        setContentView(container);
        if (savedInstanceState != null) {
            // The fragment manager restores the fragment itself.
            return;
        }
        Fragment fragment = Global.getInstance().mDetailFragment;
        // An intent without the hash extra reads 0, which matches only a fragment whose hashCode
        // is 0.
        if (fragment == null || fragment.hashCode() != getIntent().getIntExtra(EXTRA_HASH, 0)) {
            ZNLog.e(TAG, "no fragment handed over for hash " + getIntent().getIntExtra(EXTRA_HASH, 0));
            finish();
            return;
        }
        // Cleared before adding, so a second launch cannot take the same fragment.
        Global.getInstance().mDetailFragment = null;
        getSupportFragmentManager().beginTransaction().add(R.id.detail_container, fragment).commit();
    }
}
