/*
 * Wraps every content view in a vertical frame built by createTitleFrame: a TitleBar above a
 * container that fills the rest, with the bar's clicks forwarded to onTitleClick. The bar stays
 * hidden until setTitle or setLeftNaviImg shows it. Fragment pages open by storing the fragment in
 * Global and starting a detail activity whose intent carries the fragment's hashCode. Result
 * requests keep one listener per request code, and onActivityResult calls it once. Back presses go
 * to visible BaseFragments before the activity handles them.
 */
package com.pingan.base.activity;

import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pingan.base.R;
import com.pingan.base.activity.widget.TitleBar;
import com.pingan.base.util.Global;
import com.pingan.base.util.SizeUtils;
import com.pingan.common.core.base.BaseView;
import com.pingan.jar.ui.ShowChrysanthemum;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.util.List;

/**
 * The app's activity: the content sits under the app's TitleBar, which stays hidden until a title or
 * a left item is set. Fragments are pushed to a new Detail* activity through
 * Global.mDetailFragment, the intent carrying the fragment's hashCode as "hash".
 */
public class BaseActivity extends RxFragmentActivity implements BaseView {

    public interface OnFragmentResultListener {
        void onFragmentResult(int requestCode, int resultCode, Intent data);
    }

    public static final String EXTRA_HASH = "hash";
    public static final String EXTRA_IMMERSIVE = "immersive_bar";

    private TitleBar mTitleBar;
    private View.OnClickListener mLeftClickListener;
    private ShowChrysanthemum mWaiting;
    /**
     * Keyed by request code; a second request with the same code replaces the earlier listener.
     */
    private final SparseArray<OnFragmentResultListener> mResultListeners = new SparseArray<>();

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Each setContentView call builds a fresh frame and TitleBar that replace the earlier
        // ones. Titles therefore have to be set after the content.
        FrameLayout container = createTitleFrame();
        getLayoutInflater().inflate(layoutResID, container, true);
    }

    @Override
    public void setContentView(View view) {
        // Without params the view fills the container.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        createTitleFrame().addView(view, params);
    }

    /** Sets a vertical frame of the hidden title bar above a content container and returns the container. */
    private FrameLayout createTitleFrame() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(this);
        mTitleBar.setBackgroundColor(0xffffffff);
        mTitleBar.setWhiteDefault(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick(v);
            }
        });
        // The default back item is shown only by setLeftBack / setLeftNaviImg.
        mTitleBar.setVisibility(R.id.header_back, View.GONE);
        // getTitleBar returns this bar even while it is hidden.
        mTitleBar.setVisibility(View.GONE);
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2pixFromDimens(this, R.dimen.base_title_height)));
        FrameLayout container = new FrameLayout(this);
        // A height of 0 with weight 1 gives the container all the height left under the bar.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The super call is required here. This class's own setContentView(View) would call
        // createTitleFrame again and recurse without end.
        super.setContentView(root);
        return container;
    }

    /** Clicks on the title bar's items; the left item runs the listener of setLeftOnClick. */
    protected void onTitleClick(View v) {
        // Other item ids are ignored here; subclasses override this method to handle them.
        if (v.getId() == R.id.header_back && mLeftClickListener != null) {
            mLeftClickListener.onClick(v);
        }
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public void hideTitleBar() {
        // The bar is null until a content view has been set.
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before setContentView only the window title changes. A null title shows empty text.
        if (mTitleBar != null) {
            mTitleBar.setText(R.id.header_title, title == null ? "" : title.toString());
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getText(titleId));
    }

    /** A back arrow at the left that closes the page. */
    public void setLeftBack() {
        // The 24 dp back image also makes the bar visible.
        setLeftNaviImg(R.drawable.common_left_button_black);
        setLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setLeftNaviImg(@DrawableRes int resId) {
        if (mTitleBar != null) {
            mTitleBar.setImg(R.id.header_back, resId, SizeUtils.dp2pix(this, 24f));
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftOnClick(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    @Override
    public void addWaiting() {
        // Created on first use and reused afterwards.
        if (mWaiting == null) {
            mWaiting = new ShowChrysanthemum(this);
        }
        mWaiting.show();
    }

    @Override
    public void cancelWaiting() {
        if (mWaiting != null) {
            mWaiting.close();
        }
    }

    public boolean isWaiting() {
        return mWaiting != null && mWaiting.isShowing();
    }

    private Intent detailIntent(Fragment fragment, Class<?> activityClass) {
        // Global holds a single fragment, so each push replaces the one stored before.
        Global.getInstance().mDetailFragment = fragment;
        Intent intent = new Intent(this, activityClass);
        intent.putExtra(EXTRA_HASH, fragment.hashCode());
        return intent;
    }

    public void PushFragmentToDetails(Fragment fragment) {
        startActivity(detailIntent(fragment, DetailActivity.class));
    }

    public void PushFragmentToTransparent(PublicBaseFragment fragment) {
        startActivity(detailIntent(fragment, TransparentActivity.class));
    }

    public void PushFragmentToAutoOrient(PublicBaseFragment fragment) {
        startActivity(detailIntent(fragment, DetailAutoOrientActivity.class));
    }

    /**
     * backwardCompatible picks the landscape page. The orientation ("landscape"/"portrait") and the
     * custom window title flag go to the page as extras.
     */
    public void PushFragmentToHW(PublicBaseFragment fragment, String orientation, int customWindowTitle, boolean backwardCompatible) {
        // true opens DetailHWLandActivity, false opens DetailHWActivity.
        Intent intent = detailIntent(fragment, backwardCompatible ? DetailHWLandActivity.class : DetailHWActivity.class);
        intent.putExtra(DetailActivity.EXTRA_ORIENTATION, orientation);
        intent.putExtra(DetailActivity.EXTRA_CUSTOM_TITLE, customWindowTitle);
        startActivity(intent);
    }

    public void PushImmersiveFragmentTo(PublicBaseFragment fragment) {
        Intent intent = detailIntent(fragment, DetailActivity.class);
        intent.putExtra(EXTRA_IMMERSIVE, true);
        startActivity(intent);
    }

    /**
     * Shows the fragment in a DetailActivity started for a result; the page's result reaches the
     * listener as onFragmentResult.
     */
    public void startForResultWithAni(Fragment fragment, int requestCode, OnFragmentResultListener listener, boolean anim, int animType) {
        mResultListeners.put(requestCode, listener);
        startActivityForResult(detailIntent(fragment, DetailActivity.class), requestCode);
        if (anim) {
            // animType 1 slides the new page in from the left and any other value fades it in; the
            // old page fades out.
            overridePendingTransition(animType == 1 ? android.R.anim.slide_in_left : android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnFragmentResultListener listener = mResultListeners.get(requestCode);
        if (listener != null) {
            // The listener is removed before the call so it fires only once. Results without a
            // listener reach only super.
            mResultListeners.remove(requestCode);
            listener.onFragmentResult(requestCode, resultCode, data);
        }
    }

    /** The shown fragments are asked first; one that handles back keeps the page open. */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Asks the most recently added fragments first. Null entries fail the instanceof check and
        // are skipped.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isVisible() && ((BaseFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes the waiting indicator before the page goes away.
        cancelWaiting();
        super.onDestroy();
    }
}
