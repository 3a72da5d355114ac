/*
 * Dialog holder for an orange-styled two-button dialog. initView narrows the window and looks up
 * the title, content and two button views. updateView copies the ZDialog's texts in and hides any
 * view whose text is empty. attachListener makes each button run its ZDialog callback and then
 * dismiss. updateView and attachListener rely on initView having filled the view fields.
 */
package com.pingan.common.ui.dialog.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.pingan.common.ui.R;
import com.pingan.common.ui.dialog.ZDialog;

/**
 * 橙色样式的标准对话框
 */

public class OrangeStandardDialogHolder extends DialogHolder {


    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mLeftTv;
    private TextView mRightTv;

    public OrangeStandardDialogHolder(ZDialog dialog) {
        super(dialog);
    }

    @Override
    public int getDialogLayout() {
        return R.layout.common_dialog_orange_standard;
    }


    @Override
    public void initView() {
        super.initView();
        Window window  = dialog.getWindow();
        if(window!=null){
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Width is the screen width minus 76dp; for example, a 1080px screen at density 3
            // gives 1080 - 228 = 852px.
            wlp.width = ScreenUtils.getScreenWidth()- SizeUtils.dp2px(76);
            window.setAttributes(wlp);
        }
        mTitleTv = (TextView) mRootView.findViewById(R.id.title_tv);
        mContentTv = (TextView) mRootView.findViewById(R.id.content_tv);
        mLeftTv  = (TextView) mRootView.findViewById(R.id.left_btn);
        mRightTv  = (TextView) mRootView.findViewById(R.id.right_btn);
    }

    @Override
    public void updateView() {
       setTextOrGone(mTitleTv,dialog.mTitle);
       // Only mCsContent feeds the content view here; mContent is not read.
       setTextOrGone(mContentTv,dialog.mCsContent);
       setTextOrGone(mLeftTv,dialog.mNegativeText);
       setTextOrGone(mRightTv,dialog.mPositiveText);
    }

    @Override
    public void attachListener() {
          if( mLeftTv !=null){
              mLeftTv.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if (dialog== null) return;
                      // The callback runs before dismiss, and dismiss happens whether or not a
                      // callback is set.
                      if (dialog.mNegativeCallback != null) {
                          dialog.mNegativeCallback.onClick();
                      }
                      dialog.dismiss();
                  }
              });
          }
          if( mRightTv !=null){
              mRightTv.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if (dialog== null) return;
                      if (dialog.mPositiveCallback != null) {
                          dialog.mPositiveCallback.onClick();
                      }
                      dialog.dismiss();
                  }
              });
          }
    }

    /**
     * Null or empty text hides the view with GONE so it takes no layout space. textView must be
     * non-null because it is used without a check.
     */
    private  void  setTextOrGone( TextView textView,CharSequence str){

        if (TextUtils.isEmpty(str)){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(str);
        }
    }
}
