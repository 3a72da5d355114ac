/*
 * Shows a centered, modal dialog with a ring progress bar while a file downloads from `url` to a
 * local path, and reports the outcome through `DowanloadCallback`. The constructor builds and
 * shows the dialog, then starts the download at once. From then on the `DownloadNotifier`
 * callbacks drive the dialog: they update the bar, report success or failure, and dismiss it. The
 * cancel button and the back key both go through `stop`, which reports cancellation, pauses the
 * task in `ZnDownloader` by url and path, and dismisses the dialog.
 */
package com.pingan.module.course_detail.book;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pingan.common.core.download.DownloadNotifier;
import com.pingan.common.core.download.ZnDownloader;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.download.Downloader;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.view.CircularRingProgressBar;

import java.io.File;

public class BookDownloadDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String mFilePath;
    private CircularRingProgressBar progressBar;
    private TextView cancel;
    private boolean firstTime ;
    private String url;
    private DowanloadCallback callback;

    /**
     * @param url 下载地址
     * @param filePath 保存地址
     */
    public BookDownloadDialog(Context context,String url,String filePath,  DowanloadCallback callback) {
        // The dialog's look comes from the `loading_dialog_msg` style resource.
        super(context, R.style.loading_dialog_msg);
        this.context = context;
        this.url = url;
        this.mFilePath = filePath;
        this.callback = callback;
        // `init` must run before `downloadBook`, because the loading callbacks write into
        // `progressBar`. `init` also calls `show()`, so the dialog is visible as soon as it is
        // constructed.
        init();
        downloadBook(filePath);
    }

    private void init() {
        setContentView(R.layout.dialog_book_download);
        progressBar = (CircularRingProgressBar) findViewById(R.id.progress_bar);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Touches outside the dialog are ignored, but the back key still cancels it, and that
        // reaches the cancel listener below.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                //取消下载任务
                stop();
            }
        });
        show();
    }

    private void downloadBook(String path) {
        Downloader.getInstance().addDownload(url, path, new DownloadNotifier() {
            @Override
            public void onStart() {
                firstTime = true;
            }
            @Override
            public void onSuccess(File file) {
                // Exceptions from the callback or from dismissing are swallowed, so they do not
                // propagate back into the downloader's notifier.
                try{
                    if (callback!=null){
                        callback.dowanloadFinish();
                    }
                    //关闭dialog
                    if (BookDownloadDialog.this.isShowing()) {
                        BookDownloadDialog.this.dismiss();
                    }
                } catch (Exception e){
                }
            }

            @Override
            public void onFail() {
                if (callback!=null){
                    callback.downloadFail();
                    // The callback is cleared after a failure is reported, so a later `onLoading`
                    // error or a `stop` call reports nothing further.
                    callback = null;
                }
                //关闭dialog
                if (BookDownloadDialog.this.isShowing()) {
                    BookDownloadDialog.this.dismiss();
                }
            }

            @Override
            public void onLoading(long all, long written, int percent) {
                try{
                    // A negative total is clamped before it is used as the maximum; for example,
                    // `all` = -1 gives a max of 0.
                    if(all < 0){
                        all = 0;
                    }
                    progressBar.setMax(all);
                    progressBar.setProgress(written);
                } catch (Exception e){
                    // Any exception while updating the bar is treated as a failed download. It is
                    // logged, the failure is reported at most once, the task is paused and the
                    // dialog is closed.
                    ZNLog.e(BookDownloadDialog.class.getSimpleName(), e.getMessage());
                    if (callback!=null){
                        callback.downloadFail();
                        callback = null;
                    }
                    ZnDownloader.getInstance().pause(url,mFilePath);
                    //关闭dialog
                    BookDownloadDialog.this.dismiss();
                }
            }

            @Override
            public void onPause() {

            }
        },"Authorization", "YOUR_AUTH_TOKEN");
    }

    /**
     * This is shared by the cancel button and the dialog's cancel listener. `cancel()` is reported
     * only while the callback is still set, so it is not reported after a failure path has cleared
     * it.
     */
    private void stop(){
        if (callback!=null){
            callback.cancel();
        }
        ZnDownloader.getInstance().pause(url,mFilePath);
        dismiss();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            //取消下载任务
            stop();
        }
    }

    /**
     * The receiver of a download's outcome: failure, completion, or cancellation by the user.
     */
    public interface DowanloadCallback{
        void downloadFail();
        void dowanloadFinish();
        void cancel();
    }
}
