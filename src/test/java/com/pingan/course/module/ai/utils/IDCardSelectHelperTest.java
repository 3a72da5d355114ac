/*
 * Checks IDCardSelectHelper.cropPhoto on two files of the same name. A real JPEG in the cache
 * directory is handed to a crop activity, and the crop's output path later reaches the helper's
 * callback. A file whose bytes are not an image starts no activity and shows the image-type error
 * toast instead.
 */
package com.pingan.course.module.ai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.pingan.course.module.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class IDCardSelectHelperTest {

    @Test
    public void f2_pickedJpegGoesToTheCropAndItsPathComesBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File jpeg = new File(activity.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // Compressing a 40 by 30 bitmap at quality 90 writes genuine JPEG bytes, so the
            // helper's image check passes on the file's content and not just on the .jpg name.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // store the path the helper reports.
        final String[] cropped = new String[1];
        IDCardSelectHelper helper = new IDCardSelectHelper(activity, path -> cropped[0] = path, null);

        helper.cropPhoto(Uri.fromFile(jpeg));

        // The shadow records the crop start instead of launching it; the test expects the crop
        // action, request code 8 and the picked file as the intent's data.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(8, crop.requestCode);
        assertEquals(Uri.fromFile(jpeg), crop.intent.getData());
        // The crop's output location is read from the intent so it can be compared with what the
        // callback later receives.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An empty result intent is passed, so the path that reaches the callback has to come from
        // the helper's own record of the crop output and not from the result data.
        helper.imageUpload1(new Intent());
        assertEquals(output.getPath(), cropped[0]);
    }

    @Test
    public void nonImageFileIsRefusedWithAToast() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The name matches the passing test's file, so the refusal rests on the file's contents
        // alone.
        File text = new File(activity.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image at all".getBytes("UTF-8"));
        }
        new IDCardSelectHelper(activity, path -> { }, null).cropPhoto(Uri.fromFile(text));
        // No crop activity was started for the text file.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.ai_image_type_error), ShadowToast.getTextOfLatestToast());
    }
}
