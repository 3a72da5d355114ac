/*
 * Builds a vertical layout with the fragment's own TitleBar over the content from the abstract
 * onCreateView(inflater), so subclasses supply only the content. setTitle is redirected to this
 * bar instead of the host page's bar. A click on the back item finishes the host activity.
 */
package com.pingan.base.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pingan.base.R;
import com.pingan.base.activity.widget.TitleBar;
import com.pingan.base.util.SizeUtils;

/**
 * A fragment with its own TitleBar above the content that onCreateView(inflater) makes. Item clicks
 * reach onTitleClick; the back item closes the page.
 */
public abstract class BaseTitleFragment extends BaseFragment {
    private TitleBar mTitleBar;

    public abstract View onCreateView(LayoutInflater inflater);

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setBackgroundColor(0xffffffff);
        mTitleBar.setWhiteDefault(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick(v);
            }
        });
        // Lets BaseFragment.hideTitleBar hide this bar.
        mTitleView = mTitleBar;
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2pixFromDimens(getActivity(), R.dimen.base_title_height)));
        // A null content leaves only the title bar.
        View content = onCreateView(inflater);
        if (content != null) {
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /** sizeDp is in dp; 0 wraps the image. */
    public void setBaseImg(@IdRes int itemId, @DrawableRes int img, int sizeDp) {
        // sizeDp goes through SizeUtils.dp2pix before it reaches the bar.
        mTitleBar.setImg(itemId, img, SizeUtils.dp2pix(getActivity(), sizeDp));
    }

    public void setBaseTile(String title) {
        mTitleBar.setText(R.id.header_title, title);
    }

    @Override
    public void setTitle(String title) {
        // Overrides BaseFragment.setTitle so the text goes to this fragment's bar and the host
        // page's bar is left alone.
        setBaseTile(title);
    }

    public void onTitleClick(View v) {
        // Other item ids do nothing unless a subclass overrides this method.
        if (v.getId() == R.id.header_back) {
            finish();
        }
    }
}
