/*
 * Checks that a picked image is a JPEG, PNG, JPG or BMP and launches the system crop activity. The
 * crop activity writes its result to a new timestamped JPEG path, and that path is later handed to
 * an ImageCropListener. cropPhoto must run before imageUpload1, because imageUpload1 only reports
 * the path cropPhoto stored in mOutPutPath. The context is cast to Activity to start the crop, so
 * it must be the Activity given to the constructor.
 */
package com.pingan.course.module.ai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import com.blankj.utilcode.util.ImageUtils;
import com.pingan.base.util.ImgHelperTemplate;
import com.pingan.common.core.toast.ToastN;
import com.pingan.course.module.ai.R;
import com.pingan.jar.utils.file.FileUtils1;

import java.io.File;

public class IDCardSelectHelper extends ImgHelperTemplate {
    /**
     * Set by each cropPhoto call, before the type checks, so a rejected image still replaces it;
     * stays null until cropPhoto first runs.
     */
    private String mOutPutPath;
    private ImageCropListener mImageCropListener;
    private Context mContext;

    public IDCardSelectHelper(Activity activity, ImageCropListener listener, headInterface callback) {
        super(activity, callback);
        mImageCropListener = listener;
        mContext = activity;
    }

    public void setDefaultHeadImg(Button headImgButton) {
    }

    public void initHandler() {
    }

    /**
     * Ignores the Intent and reports whatever path the last cropPhoto stored, or null if none was
     * stored.
     */
    public void imageUpload1(Intent data) {
        if (mImageCropListener != null) {
            mImageCropListener.onCropFinish(mOutPutPath);
        }
    }

    public void cropPhoto(Uri cropPhoutoUri) {
        // A fresh path is taken on every call, so each crop writes its own file rather than
        // overwriting the previous one.
        mOutPutPath = getOutPutPath();
        Uri imgUri = Uri.fromFile(new File(mOutPutPath));

        // The type comes from the picked image. An empty type stops here with a toast and
        // no crop.
        ImageUtils.ImageType imageType = ImageUtils.getImageType(cropPhoutoUri.getPath());
        String imgType = imageType == null ? null : imageType.getValue();
        if (TextUtils.isEmpty(imgType)) {

            ToastN.show(mContext, R.string.ai_image_type_error,Toast.LENGTH_SHORT);
            return;
        }

        // The comparison ignores case, so a type value of "jpeg" or "Png" passes as well.
        if (!("JPEG".equalsIgnoreCase(imgType) ||
                "PNG".equalsIgnoreCase(imgType) ||
                "JPG".equalsIgnoreCase(imgType) ||
                "BMP".equalsIgnoreCase(imgType))) {

            ToastN.show(mContext, R.string.ai_image_type_error,Toast.LENGTH_SHORT);
            return;
        }

        // With return-data false the crop result is not put in the reply Intent; it goes to the
        // file at imgUri given as EXTRA_OUTPUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(cropPhoutoUri, "image/*");
        intent.putExtra("crop", "circle");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        intent.putExtra("noFaceDetection", true);
        // request code for the crop result
        ((Activity) mContext).startActivityForResult(intent, 8);
    }

    public String getOutPutPath() {
        // Builds the name from the current millisecond, so two calls in the same millisecond give
        // the same path, for example 1700000000000.jpg.
        return FileUtils1.getImgDir(mContext) + System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected boolean hasDefaultHeadItem() {
        return false;
    }

    public static interface ImageCropListener {
        void onCropFinish(String imgPath);
    }
}
