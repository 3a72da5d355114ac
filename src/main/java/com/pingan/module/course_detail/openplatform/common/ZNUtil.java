package com.pingan.module.course_detail.openplatform.common;

import android.content.Context;
import android.os.Environment;

import com.pingan.common.core.log.ZNLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the bridge: assets, reflection and the camera's temp file.
 */
public final class ZNUtil {
    private static final String TAG = "ZNUtil";

    private ZNUtil() {
    }

    /**
     * @return the asset's text (UTF-8), or "" when it cannot be read
     */
    public static String assetFile2Str(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            ZNLog.e(TAG, "read asset failed: " + fileName);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * @return the class, or null when it is not in the app
     */
    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * @return the public method, or null when the class has none of that form
     */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Invokes method on receiver (ignored for a static method); a failure is logged and gives null.
     */
    public static Object invoke(Object receiver, Method method, Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (Throwable e) {
            ZNLog.e(TAG, "invoke failed: " + method.getName());
            return null;
        }
    }

    /**
     * A new, empty JPEG file in the public pictures folder for the camera to write into.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("cannot create " + storageDir);
        }
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }
}
