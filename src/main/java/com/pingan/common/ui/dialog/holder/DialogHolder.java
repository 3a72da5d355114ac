package com.pingan.common.ui.dialog.holder;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.pingan.common.ui.dialog.ZDialog;

/**
 * Builds the content of a ZDialog: initView inflates getDialogLayout() into mRootView (subclasses
 * call super first and then look up their views), updateView fills them from the dialog's texts and
 * attachListener wires the buttons.
 */
public abstract class DialogHolder {
    protected ZDialog dialog;
    protected View mRootView;

    public DialogHolder(ZDialog dialog) {
        this.dialog = dialog;
    }

    @LayoutRes
    public abstract int getDialogLayout();

    public void initView() {
        mRootView = LayoutInflater.from(dialog.getContext()).inflate(getDialogLayout(), null);
    }

    public View getRootView() {
        return mRootView;
    }

    public abstract void updateView();

    public abstract void attachListener();
}
