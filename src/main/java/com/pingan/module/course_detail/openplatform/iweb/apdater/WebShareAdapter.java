/*
 * Shares through Android's share chooser: the page's title, text and link as plain text, or a PNG
 * drawing of the web view. It can also show the host's share button, which shares through the same
 * path. Every share ends in startShare. startShare reports "page closed" after destroy, or a
 * failure when no app can take the share. Otherwise it reports the channel name and success as
 * soon as the chooser opens.
 */
package com.pingan.module.course_detail.openplatform.iweb.apdater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.openplatform.business.IShare;
import com.pingan.module.course_detail.openplatform.iweb.WebViewRepository;
import com.pingan.module.course_detail.openplatform.iweb.listener.IWebAdapter;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares through Android's share sheet: text with the link, or a picture of the page. The channel
 * the page gets back is the ShareType's name ("SYSTEM" when the page offered several).
 */
public class WebShareAdapter implements IShare, IWebAdapter {
    private static final String TAG = "WebShareAdapter";
    /**
     * The host's share button for the page, registered with AbsZNWebViewProxy.registerView.
     */
    public static final String KEY_SHARE_BUTTON = "share_button";
    /**
     * An isHide of "1" hides the share button; any other value, including null, shows it.
     */
    private static final String HIDE = "1";

    /**
     * Cleared by destroy; startShare and savePagePicture check it.
     */
    private Activity mActivity;
    private final IZNWebView mWebView;

    public WebShareAdapter(Activity activity, IZNWebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @Override
    public void share(String shareBusiness, ShareType shareType, String[] shareTypes, String url, String title,
                      String content, String image, OnShareCallBack callBack) {
        StringBuilder text = new StringBuilder();
        // Joins the non-empty parts with newlines. For example, title "A", content "" and url "u"
        // give "A\nu"; the empty part adds no blank line.
        for (String part : new String[]{title, content, url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        // A null shareType is reported as SYSTEM.
        startShare(send, title, shareType == null ? ShareType.SYSTEM.name() : shareType.name(), callBack);
    }

    @Override
    public void generateSharePic(int type, String path) {
        // An empty path saves the picture in the default folder. The saved file is not returned to
        // the page.
        savePagePicture(TextUtils.isEmpty(path) ? null : new File(path));
    }

    @Override
    public void shareAwardPic(int type, String prizeId, OnShareCallBack callBack) {
        // A non-null picture also means mActivity was non-null when it was taken, which the
        // FileProvider call below relies on.
        File picture = savePagePicture(null);
        if (picture == null) {
            if (callBack != null) {
                callBack.OnFailure(-1, "generate picture failed");
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException when no provider with that authority covers the picture's
        // folder.
        send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", picture));
        // Lets the receiving app read the content uri without any storage permission.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startShare(send, null, ShareType.SYSTEM.name(), callBack);
    }

    @Override
    public void shareShow(final String type, final String url, final String imageUrl, final String title,
                          final String introduction, String isHide, OnShareOptionCallBack callBack) {
        View button = WebViewRepository.getView(mWebView, KEY_SHARE_BUTTON);
        if (button != null) {
            // The button stays registered even when hidden. Each call replaces the click listener,
            // so the latest url and title are the ones shared.
            button.setVisibility(HIDE.equals(isHide) ? View.GONE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A share started from the button has no callback, so its result reaches no
                    // one.
                    share(null, ShareType.SYSTEM, null, url, title, introduction, imageUrl, null);
                }
            });
        }
        // Reported as success even when no share button is registered.
        if (callBack != null) {
            callBack.OnSuccess();
        }
    }

    private void startShare(Intent send, String title, String channel, OnShareCallBack callBack) {
        if (mActivity == null) {
            if (callBack != null) {
                callBack.OnFailure(-1, "page closed");
            }
            return;
        }
        try {
            // The chooser title falls back to "分享" when the share has none.
            mActivity.startActivity(Intent.createChooser(send, TextUtils.isEmpty(title) ? "分享" : title));
        } catch (ActivityNotFoundException e) {
            if (callBack != null) {
                callBack.OnFailure(-1, "no app to share with");
            }
            return;
        }
        // Both calls come right after the chooser opens. Success means the chooser was shown, not
        // that the user finished a share.
        if (callBack != null) {
            callBack.OnStartShare(channel);
            callBack.OnSuccess();
        }
    }

    /**
     * Draws the page into a PNG (in the app's pictures folder unless a file is given).
     */
    private File savePagePicture(File target) {
        if (mWebView == null || mWebView.getWebView() == null || mActivity == null) {
            return null;
        }
        View page = mWebView.getWebView();
        // Bitmap.createBitmap throws for a zero width or height, as happens before the page is
        // laid out. A 1x1 minimum avoids that and draws an empty picture.
        int width = Math.max(page.getWidth(), 1);
        int height = Math.max(page.getHeight(), 1);
        // ARGB_8888 uses 4 bytes per pixel. A 1080x1920 page needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        File file = target;
        if (file == null) {
            // getExternalFilesDir returns null when external storage is not available, so internal
            // files are used instead.
            File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = mActivity.getFilesDir();
            }
            file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The finally block still runs after this return: the bitmap is recycled and the
            // stream closed once it has been written.
            return file;
        } catch (IOException e) {
            ZNLog.e(TAG, "save picture failed: " + e);
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // After this, shares report "page closed" and no picture is drawn.
        mActivity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
