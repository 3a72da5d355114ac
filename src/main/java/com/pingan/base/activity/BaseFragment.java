package com.pingan.base.activity;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.view.View;

import com.pingan.jar.ui.ShowChrysanthemum;

/**
 * A fragment of the app: waiting indicator, the host page's title bar (setTitle/setLeftBack), the
 * analytics source page ("from") and back-key handling.
 */
public class BaseFragment extends PublicBaseFragment {
    /** The title bar this fragment shows, null until a title is set. */
    protected View mTitleView;
    private ShowChrysanthemum mWaiting;
    protected String from = "";

    public BaseActivity getBaseActivity() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public void addWaiting() {
        if (checkActivityIsDestroy()) {
            return;
        }
        if (mWaiting == null) {
            mWaiting = new ShowChrysanthemum(getActivity());
        }
        mWaiting.show();
    }

    public void cancelWaiting() {
        if (mWaiting != null) {
            mWaiting.close();
        }
    }

    public boolean isWaiting() {
        return mWaiting != null && mWaiting.isShowing();
    }

    /** Shows the title in the host page's title bar. */
    public void setTitle(String title) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.setTitle(title);
            mTitleView = activity.getTitleBar();
        }
    }

    /** A back arrow in the host page's title bar that closes this fragment. */
    public void setLeftBack() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.setLeftNaviImg(com.pingan.base.R.drawable.common_left_button_black);
            activity.setLeftOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void hideTitleBar() {
        if (mTitleView != null) {
            mTitleView.setVisibility(View.GONE);
        }
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.hideTitleBar();
        }
    }

    public boolean checkActivityIsDestroy() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || activity.isDestroyed() || isDetached();
    }

    public String $(@StringRes int resId) {
        return getString(resId);
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** Called by the host page on the back key; true keeps the page open. */
    public boolean onBackPressed() {
        return false;
    }

    /** Closes the page that shows this fragment. */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        cancelWaiting();
        super.onDestroy();
    }
}
