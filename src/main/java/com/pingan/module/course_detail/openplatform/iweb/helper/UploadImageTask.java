/*
 * Uploads a fallback supervise image. It takes a base64 frame from the FrameProvider on an io
 * thread, stores it in mImgData, and sends it from the main thread through the provider's upload
 * Flowable, bound to mLifecycle. Failures go to the listener's onRetry: a frame that cannot be
 * taken, a transport error, or a response that is not successful at both levels. A later retry()
 * re-sends the stored image. upload() first calls dispose(), so only one frame fetch and one
 * upload are live at a time.
 */
package com.pingan.module.course_detail.openplatform.iweb.helper;

import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.http.AddCourseSuperviseApi;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Uploads a fallback supervise image when no face was detected in time: the provider's current
 * frame, taken on an io thread (a missing frame is asked for again up to 3 times, 1 s apart). A
 * failed upload goes to the error listener, whose retry() sends the same image again.
 */
public class UploadImageTask {
    private static final String TAG = "UploadImageTask";
    /**
     * Counts retries after the first attempt: "count++ < 3" passes for counts 0, 1 and 2, so
     * getDefaultFrameBase64 is called at most 4 times per upload().
     */
    private static final int FRAME_RETRY_COUNT = 3;

    private final FrameProvider mProvider;
    private final Object mLifecycle;
    private UploadDefaultErrorListener mErrorListener;
    private Disposable mFrameTask;
    private ZNApiSubscriber<GenericResp<AddCourseSuperviseApi.CourseFaceUploadResp>> mUploadTask;
    /**
     * The last frame taken. It stays set after a failed upload so that retry() sends the same
     * image, and it stays null until the first frame arrives.
     */
    private String mImgData;
    /**
     * Set by retry() and cleared only by a successful upload. It decides whether that success is
     * reported through onRetrySuccess.
     */
    private boolean mRetrying;

    public UploadImageTask(FrameProvider provider, Object lifecycle) {
        mProvider = provider;
        mLifecycle = lifecycle;
    }

    public void setUploadDefaultErrorListener(UploadDefaultErrorListener listener) {
        mErrorListener = listener;
    }

    public void upload() {
        // Cancels any earlier frame fetch or upload, so an old run cannot call send() or the
        // listener alongside the new one.
        dispose();
        mFrameTask = Observable.fromCallable(new java.util.concurrent.Callable<String>() {
            @Override
            public String call() throws Exception {
                return mProvider.getDefaultFrameBase64();
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            // Belongs to the retryWhen function built in this upload() call, so each upload()
            // starts with a fresh budget of three retries.
            private int count;

            @Override
            public ObservableSource<?> apply(Observable<Throwable> errors) throws Exception {
                return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        // Only an IllegalStateException counts as a frame not ready yet. If the
                        // provider throws it four times, the first three errors each wait one
                        // second and resubscribe, and the fourth reaches the error consumer. In
                        // RxJava 2, a null from the callable fails with a NullPointerException,
                        // which is not retried.
                        if (throwable instanceof IllegalStateException && count++ < FRAME_RETRY_COUNT) {
                            return Observable.timer(1, TimeUnit.SECONDS);
                        }
                        return Observable.error(throwable);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String imgData) throws Exception {
                        mImgData = imgData;
                        send();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A missing frame is reported through onRetry, the same as a failed
                        // upload, and leaves any earlier mImgData as it was.
                        ZNLog.e(TAG, "no default frame: " + throwable);
                        if (mErrorListener != null) {
                            mErrorListener.onRetry(throwable);
                        }
                    }
                });
    }

    /**
     * Sends the image of the failed upload again (or takes one, when there was none).
     */
    public void retry() {
        // Set before either branch, so whichever path succeeds next reports onRetrySuccess.
        mRetrying = true;
        // With no image yet, the frame step failed, so a new frame is taken instead.
        if (mImgData == null) {
            upload();
            return;
        }
        send();
    }

    private void send() {
        // Cancels an upload still in flight, so two responses for this task cannot both reach the
        // listener.
        if (mUploadTask != null) {
            mUploadTask.dispose();
        }
        // The subscriber is kept so that dispose() and the next send() can cancel it. mLifecycle
        // is passed to the executor along with the request.
        mUploadTask = ZNApiExecutor.execute(mProvider.getDefaultUploadApi(mImgData),
                new ZNApiSubscriber<GenericResp<AddCourseSuperviseApi.CourseFaceUploadResp>>() {
                    @Override
                    public void onNext(GenericResp<AddCourseSuperviseApi.CourseFaceUploadResp> resp) {
                        // The envelope and the body must both report success. A null body counts
                        // as a failure.
                        if (resp.isSuccess() && resp.getBody() != null && resp.getBody().isSuccess()) {
                            ZNLog.i(TAG, "default image uploaded");
                            if (mRetrying && mErrorListener != null) {
                                mErrorListener.onRetrySuccess();
                            }
                            // Cleared after every success, so a later plain upload() that succeeds
                            // does not report onRetrySuccess.
                            mRetrying = false;
                        } else {
                            failed(new IllegalStateException("upload default image: " + resp.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        failed(t);
                    }
                }, mLifecycle);
    }

    /**
     * Logs the failure and hands it to onRetry. mRetrying and mImgData are left unchanged for the
     * next retry().
     */
    private void failed(Throwable throwable) {
        ZNLog.e(TAG, "default image upload failed: " + throwable);
        if (mErrorListener != null) {
            mErrorListener.onRetry(throwable);
        }
    }

    /**
     * Cancels both stages and nulls them. The listener and mImgData survive, so retry() still
     * works after a dispose().
     */
    public void dispose() {
        if (mFrameTask != null) {
            mFrameTask.dispose();
            mFrameTask = null;
        }
        if (mUploadTask != null) {
            mUploadTask.dispose();
            mUploadTask = null;
        }
    }

    /**
     * getDefaultFrameBase64 runs on an io thread, and throwing IllegalStateException there makes
     * upload() ask again. getDefaultUploadApi builds the request for a given image.
     */
    public interface FrameProvider {
        String getDefaultFrameBase64();

        io.reactivex.Flowable<GenericResp<AddCourseSuperviseApi.CourseFaceUploadResp>> getDefaultUploadApi(String imgData);
    }

    /**
     * onRetry is called for each frame or upload failure. onRetrySuccess is called only when an
     * upload that followed retry() succeeds.
     */
    public interface UploadDefaultErrorListener {
        void onRetry(Throwable throwable);

        void onRetrySuccess();
    }
}
