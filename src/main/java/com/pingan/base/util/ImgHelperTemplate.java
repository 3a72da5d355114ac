package com.pingan.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.blankj.utilcode.util.FileIOUtils;
import com.pingan.common.core.log.ZNLog;
import com.pingan.course.module.ai.utils.headInterface;
import com.pingan.jar.utils.file.FileUtils1;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 选图模板：pickImage() 打开相册，选中的图片复制到应用的 img 目录后交给 cropPhoto(Uri) 裁剪，裁剪结果交给 imageUpload1(Intent)。
 * 宿主页面在 onActivityResult 中调用 onActivityResult 转交结果。
 */
public abstract class ImgHelperTemplate {

    public static final int REQUEST_PICK = 7;
    public static final int REQUEST_CROP = 8;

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

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            // A gallery answers with a content:// URI, which has no file path: its picture is read
            // through the content resolver into the app's img folder, and that file is cropped.
            File picked = new File(FileUtils1.getImgDir(mActivity), "pick" + System.currentTimeMillis());
            try {
                FileIOUtils.writeFileFromIS(picked, mActivity.getContentResolver().openInputStream(data.getData()));
            } catch (FileNotFoundException e) {
                // nothing copied: cropPhoto refuses the missing picture with its toast
                ZNLog.printStacktrace(e);
            }
            cropPhoto(Uri.fromFile(picked));
        } else if (requestCode == REQUEST_CROP) {
            imageUpload1(data);
        }
    }
}
