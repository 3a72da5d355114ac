/*
 * Builds app dialogs in two steps. A static factory makes the ZDialog and its DialogHolder, and
 * the returned Builder writes texts and callbacks straight into that same dialog's public fields,
 * so build() hands back the instance it has been filling. The view is made only in onCreate, which
 * Android runs on the first show: the holder inflates its layout, the dialog takes that root as
 * content, then the holder fills the views from the fields and wires the buttons. Fields set after
 * that first show are not drawn by this code, since updateView runs only from onCreate.
 */
package com.pingan.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.pingan.common.ui.R;
import com.pingan.common.ui.dialog.holder.DialogHolder;
import com.pingan.common.ui.dialog.holder.OrangeStandardDialogHolder;
import com.pingan.common.ui.dialog.holder.StandardDialogHolder;

/**
 * The app's dialog: texts and callbacks come from a Builder, the look from a DialogHolder (standard or
 * orange). A button press runs its callback, then the holder dismisses the dialog.
 */
public class ZDialog extends Dialog {

    public interface Callback {
        void onClick();
    }

    /**
     * Public so the holders in their own package can read them; each stays null unless the Builder
     * set it.
     */
    public CharSequence mTitle;
    public CharSequence mContent;
    public CharSequence mCsContent;
    public CharSequence mPositiveText;
    public CharSequence mNegativeText;
    public Callback mPositiveCallback;
    public Callback mNegativeCallback;
    /**
     * Set only by the two factories, and onCreate uses it without a null check, so the dialog must
     * come from one of them.
     */
    private DialogHolder mHolder;

    protected ZDialog(@NonNull Context context) {
        super(context, R.style.ZDialog);
    }

    public static Builder newStandardBuilder(Context context) {
        ZDialog dialog = new ZDialog(context);
        dialog.mHolder = new StandardDialogHolder(dialog);
        return new Builder(dialog);
    }

    public static Builder newOrangeStandardBuilder(Context context) {
        ZDialog dialog = new ZDialog(context);
        dialog.mHolder = new OrangeStandardDialogHolder(dialog);
        return new Builder(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView creates mRootView, which getRootView returns, and updateView
        // and attachListener use the views that initView looked up.
        mHolder.initView();
        setContentView(mHolder.getRootView());
        mHolder.updateView();
        mHolder.attachListener();
    }

    public static class Builder {
        private final ZDialog mDialog;

        Builder(ZDialog dialog) {
            mDialog = dialog;
        }

        /**
         * Resolves the resource at once with the dialog's context; every resId overload goes
         * through here and then on to its CharSequence overload.
         */
        private CharSequence text(@StringRes int resId) {
            return mDialog.getContext().getString(resId);
        }

        public Builder title(@StringRes int resId) {
            return title(text(resId));
        }

        public Builder title(CharSequence title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder content(@StringRes int resId) {
            return content(text(resId));
        }

        /** Both holders read the content: the standard one mContent then mCsContent, the orange one mCsContent. */
        public Builder content(CharSequence content) {
            mDialog.mContent = content;
            mDialog.mCsContent = content;
            return this;
        }

        public Builder positiveText(@StringRes int resId) {
            return positiveText(text(resId));
        }

        public Builder positiveText(CharSequence text) {
            mDialog.mPositiveText = text;
            return this;
        }

        public Builder negativeText(@StringRes int resId) {
            return negativeText(text(resId));
        }

        public Builder negativeText(CharSequence text) {
            mDialog.mNegativeText = text;
            return this;
        }

        public Builder onPositive(Callback callback) {
            mDialog.mPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(Callback callback) {
            mDialog.mNegativeCallback = callback;
            return this;
        }

        public ZDialog build() {
            return mDialog;
        }
    }
}
