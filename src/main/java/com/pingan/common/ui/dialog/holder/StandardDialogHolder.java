/*
 * Dialog holder for the standard dialog. initView looks up the title, content, both buttons, the
 * space between them and the button row. updateView copies texts from the ZDialog, shows each
 * button only when its text is non-empty and widens buttons when fewer than two have text.
 * attachListener makes each button run its callback and then dismiss. Every view field is
 * null-checked before use in updateView and attachListener, so a layout missing one of these ids
 * does not fail there.
 */
package com.pingan.common.ui.dialog.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.pingan.common.ui.R;
import com.pingan.common.ui.dialog.ZDialog;

/**
 * 标准对话框
 */

public class StandardDialogHolder extends DialogHolder {

    private TextView mTitleTextView, mContentTextView;
    private TextView mPositiveButton, mNegativeButton;
    private View mSpaceView;
    private ViewGroup mBtnLayout;

    public StandardDialogHolder(ZDialog dialog) {
        super(dialog);
    }

    @Override
    public int getDialogLayout() {
        return R.layout.common_dialog_standard;
    }


    @Override
    public void initView() {
        super.initView();
        mTitleTextView = (TextView) mRootView.findViewById(R.id.tv_title);
        mContentTextView = (TextView) mRootView.findViewById(R.id.tv_content);
        mPositiveButton = (TextView) mRootView.findViewById(R.id.tv_positive);
        mNegativeButton = (TextView) mRootView.findViewById(R.id.tv_negative);
        mSpaceView = mRootView.findViewById(R.id.space);
        mBtnLayout  = (ViewGroup) mRootView.findViewById(R.id.layout_btn );
    }

    @Override
    public void updateView() {
        // Title and content are only ever set VISIBLE here, never hidden, so with empty text they
        // keep the visibility given by the layout.
        if (!TextUtils.isEmpty(dialog.mTitle) && mTitleTextView != null) {
            mTitleTextView.setText(dialog.mTitle);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(dialog.mContent) && mContentTextView != null) {
            mContentTextView.setText(dialog.mContent);
            mContentTextView.setVisibility(View.VISIBLE);
        }
        // This runs after the mContent branch, so when both are non-empty, mCsContent is the text
        // that shows.
        if (!TextUtils.isEmpty(dialog.mCsContent) && mContentTextView != null) {
            mContentTextView.setText(dialog.mCsContent);
            mContentTextView.setVisibility(View.VISIBLE);
        }
        if (mPositiveButton != null) {
            if (!TextUtils.isEmpty(dialog.mPositiveText)) {
                mPositiveButton.setVisibility(View.VISIBLE);
            } else {
                mPositiveButton.setVisibility(View.GONE);
            }
            // The text is set even when empty, so a hidden button does not keep an earlier label.
            mPositiveButton.setText(dialog.mPositiveText);
        }
        if (mSpaceView != null) {
            mSpaceView.setVisibility(!TextUtils.isEmpty(dialog.mPositiveText) ? View.VISIBLE : View.GONE);
        }
        if (mNegativeButton != null) {
            if (!TextUtils.isEmpty(dialog.mNegativeText)) {
                mNegativeButton.setVisibility(View.VISIBLE);
            } else {
                mNegativeButton.setVisibility(View.GONE);
            }
            mNegativeButton.setText(dialog.mNegativeText);
        }
        // This later write replaces the one above, so the space view is shown exactly when
        // both positive and negative text are present.
        if (mSpaceView != null) {
            mSpaceView.setVisibility(!TextUtils.isEmpty(dialog.mPositiveText) && !TextUtils.isEmpty(dialog.mNegativeText) ? View.VISIBLE : View.GONE);
        }
        adjustButton();
    }

    @Override
    public void attachListener() {
        if (mPositiveButton != null) {
            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs first, then the dialog is dismissed whether or not a
                    // callback is set.
                    if (dialog.mPositiveCallback != null) {
                        dialog.mPositiveCallback.onClick();
                    }
                    dialog.dismiss();
                }
            });
        }
        if (mNegativeButton != null) {
            mNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.mNegativeCallback != null) {
                        dialog.mNegativeCallback.onClick();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    // 只有一个按钮时，把按钮加宽
    private void adjustButton() {
        // Widening applies when at most one of the two texts is present. Both buttons get 200dp,
        // the hidden one included; for example, that is 400px at density 2. The casts require each
        // button's parent to be a LinearLayout.
        boolean hasBothButtons = !TextUtils.isEmpty(dialog.mPositiveText) && !TextUtils.isEmpty(dialog.mNegativeText);
        if (!hasBothButtons){
            if (mPositiveButton!=null){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPositiveButton.getLayoutParams();
                layoutParams.width = SizeUtils.dp2px(200);
                mPositiveButton.setLayoutParams(layoutParams);
            }
            if (mNegativeButton!=null){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNegativeButton.getLayoutParams();
                layoutParams.width = SizeUtils.dp2px(200);
                mNegativeButton.setLayoutParams(layoutParams);
            }
        }
    }
}
