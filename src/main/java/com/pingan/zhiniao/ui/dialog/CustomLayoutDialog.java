/*
 * Shows a dialog whose content is inflated from a layout resource, with an optional fixed width,
 * height and window gravity. The constructor only stores settings. onCreate, which runs when the
 * dialog is first shown, inflates the layout, hands the root view to OnCustomDialogListener, then
 * sizes and places the window. show registers a self-clearing dismiss listener that reports the
 * dismissal through the same listener's click callback, and onClick forwards clicks from any view
 * that uses this dialog as its click listener.
 */
package com.pingan.zhiniao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pingan.base.R;
import com.pingan.base.util.SizeUtils;

public class CustomLayoutDialog extends Dialog implements View.OnClickListener {


    private View mPrentView;
    private OnCustomDialogListener mOnCustomDialogListener;
    private int mWidth;
    private int mHeight;
    @LayoutRes
    private int mLayoutId;
    /**
     * Read only in onCreate, so setGravity must be called before the dialog is first created to
     * have any effect.
     */
    private int mGravity = Gravity.CENTER;
    private Context mContext;
    private boolean mCanceledOnTouchOutside;
    private DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Unregisters itself, so the callback below fires at most once per show; show
            // registers it again.
            setOnDismissListener(null);
            // On dismissal the root view is passed as both the root and the clicked view.
            if (mOnCustomDialogListener != null)
                mOnCustomDialogListener.onCustomDialogViewClick(CustomLayoutDialog.this, mPrentView, mPrentView);
        }
    };

    public CustomLayoutDialog(Context context, int width, int height, OnCustomDialogListener listener,
                              @LayoutRes int layoutId) {
        super(context, R.style.loading_dialog_msg);
        // Zero means no fixed size. It becomes WRAP_CONTENT, which is negative, so the positive
        // checks in onCreate skip it and the window keeps the size it already had.
        if (width != 0)
            mWidth = width;
        else
            mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        if (height != 0)
            mHeight = height;
        else mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        mOnCustomDialogListener = listener;
        mLayoutId = layoutId;
        mContext = context;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Stored because onCreate calls this method again. Without the field, that call would
        // reset the caller's choice to false.
        mCanceledOnTouchOutside = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        // Inflated with a null parent and kept in mPrentView, which every listener callback
        // receives as root.
        mPrentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        setContentView(mPrentView);
        if (mOnCustomDialogListener != null)
            mOnCustomDialogListener.onCustomDialogCreate(this, mPrentView);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only positive sizes are applied, after conversion by SizeUtils.dp2pix. For example, a
        // width of 280 is converted and then set, while a zero width (stored as WRAP_CONTENT)
        // leaves lp.width unchanged.
        if (mHeight > 0)
            lp.height = SizeUtils.dp2pix(mContext, mHeight);
        if (mWidth > 0) {
            lp.width = SizeUtils.dp2pix(mContext, mWidth);
            dialogWindow.setAttributes(lp);
        }
        dialogWindow.setAttributes(lp);

        if (mGravity != Gravity.CENTER) {
            dialogWindow.setGravity(mGravity);
            // Only bottom gravity gets the push animation. Other non-center gravities only move
            // the window.
            if (mGravity == Gravity.BOTTOM) {
                dialogWindow.setWindowAnimations(R.style.bottom_push_anim);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() so that every show re-arms the listener that cleared itself on
        // the last dismissal.
        setOnDismissListener(mOnDismissListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    public interface OnCustomDialogListener {
        void onCustomDialogCreate(CustomLayoutDialog dialog, View root);

        void onCustomDialogViewClick(CustomLayoutDialog dialog, View root, View view);
    }

    public Context getContextBase() {
        return mContext;
    }

    @Override
    public void onClick(View v) {
        if (mOnCustomDialogListener != null) {
            mOnCustomDialogListener.onCustomDialogViewClick(this, mPrentView, v);
        }
    }
}
