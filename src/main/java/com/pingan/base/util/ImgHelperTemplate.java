package com.pingan.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.pingan.course.module.ai.utils.headInterface;

/**
 * 选图模板：图片交给 cropPhoto(Uri) 裁剪，裁剪结果交给 imageUpload1(Intent)。
 */
public abstract class ImgHelperTemplate {

    protected Activity mActivity;
    protected headInterface mCallback;

    public ImgHelperTemplate(Activity activity, headInterface callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /** 是否有默认头像项 */
    protected abstract boolean hasDefaultHeadItem();

    public abstract void setDefaultHeadImg(Button headImgButton);

    public abstract void initHandler();

    public abstract void imageUpload1(Intent data);

    public abstract void cropPhoto(Uri uri);
}
