/*
 * Both frame methods pull the bytes, size and rotation out of a PaFaceDetectFrame and hand them to
 * cameraFrameToBase64. That method checks the buffer, converts NV21 to ARGB pixels, rotates the
 * bitmap, lets compress search for a JPEG within the byte limit and Base64-encodes it. A failed
 * step yields null.
 */
package com.pingan.course.module.ai.face.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import com.pingan.ai.face.entity.PaFaceDetectFrame;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns a camera frame (NV21) into an upright JPEG of at most a given number of bytes, as Base64
 * (no line breaks). The quality drops first, then the picture shrinks, until the JPEG fits.
 * Returns null when there is no frame.
 */
public class FaceBitmapUtil {
    private static final int MAX_QUALITY = 90;
    private static final int MIN_QUALITY = 30;

    public static String frameToBase64(PaFaceDetectFrame frame, int maxBytes) {
        if (frame == null) {
            return null;
        }
        return cameraFrameToBase64(frame.getFrame(), frame.getWidth(), frame.getHeight(), frame.getOri(), maxBytes);
    }

    /**
     * As frameToBase64, URL-encoded (UTF-8) for a form field.
     */
    public static String frameToBase64UTF(PaFaceDetectFrame frame, long maxBytes) {
        String base64 = frame == null ? null : cameraFrameToBase64(frame.getFrame(), frame.getWidth(),
                frame.getHeight(), frame.getOri(), maxBytes);
        // Base64 text may hold '+', '/' and '='; URL encoding turns '+' into %2B, for example, so
        // the form field keeps these characters.
        if (base64 == null) {
            return null;
        }
        try {
            return URLEncoder.encode(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String cameraFrameToBase64(byte[] nv21, int width, int height, int ori, long maxBytes) {
        // NV21 needs width*height luma bytes plus half as many chroma bytes, so 640x480 needs
        // 460800 bytes.
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(nv21ToArgb(nv21, width, height), width, height, Bitmap.Config.ARGB_8888);
        if (ori % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(ori);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            bitmap.recycle();
            bitmap = rotated;
        }
        byte[] jpeg = compress(bitmap, maxBytes);
        bitmap.recycle();
        return jpeg == null ? null : Base64.encodeToString(jpeg, Base64.NO_WRAP);
    }

    private static byte[] compress(Bitmap bitmap, long maxBytes) {
        Bitmap current = bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            // Tries qualities 90, 70, 50 and 30 on the same bitmap before shrinking it.
            for (int quality = MAX_QUALITY; quality >= MIN_QUALITY; quality -= 20) {
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxBytes) {
                    if (current != bitmap) {
                        current.recycle();
                    }
                    return out.toByteArray();
                }
            }
            // Each round scales to three quarters, for example 640x480 to 480x360 to 360x270, and
            // gives up with null once a side would fall below 8 px.
            int w = current.getWidth() * 3 / 4;
            int h = current.getHeight() * 3 / 4;
            if (w < 8 || h < 8) {
                return null;
            }
            Bitmap smaller = Bitmap.createScaledBitmap(current, w, h, true);
            // The caller's bitmap is never recycled here, only the scaled copies this loop made.
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
        }
    }

    private static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            // Chroma rows follow the luma plane, one for every two pixel rows, so rows 0 and 1
            // share the chroma row at frameSize.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (nv21[j * width + i] & 0xff) - 16);
                // Each V,U byte pair (V first) serves two neighbouring pixels, so it is read on
                // even columns only and reused on odd ones.
                if ((i & 1) == 0) {
                    v = (nv21[uvp++] & 0xff) - 128;
                    u = (nv21[uvp++] & 0xff) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // clamp keeps each channel within 0..262143, which is 18 bits. The shifts move its
                // top eight bits into the red, green and blue bytes, with full alpha.
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }
}
