/*
 * Connects an exam web page's face-monitoring calls to the device camera and a face detector. The
 * page calls startPreview to show the face overlay, open the camera and start detection, then
 * calls startCapture for each check. Preview frames go from onPreviewFrame into the detector
 * manager. Its listener keeps the newest frame, recolours the overlay and uploads one frame per
 * capture to the recognition service, and the verdict returns to the page under that capture's
 * callback id. A separate timer also uploads a default frame that never answers the page. The host
 * fragment must forward onResume, onPause and onDestroy, because the detector flags and the frame
 * field are shared across all these paths.
 */
package com.pingan.module.course_detail.openplatform.iweb.helper;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;
import com.pingan.base.ZNApplication;
import com.pingan.base.activity.BaseFragment;
import com.pingan.base.module.http.api.exam.faceRecognition;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.toast.ToastN;
import com.pingan.common.ui.webview.js.FaceRecognize;
import com.pingan.course.module.ai.face.utils.FaceBitmapUtil;
import com.pingan.course.module.ai.face.utils.FaceDetectorInitHelper;
import com.pingan.course.module.ai.face.views.cameraview.impl.PreviewCallback;
import com.pingan.course.module.ai.face.views.cameraview.surfaceview.CameraSurfaceView;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.ShadowDrawable;
import com.pingan.module.course_detail.openplatform.view.view.WebFaceDetectorExceptionDialog;
import com.pingan.module.course_detail.other.web.JSInterfaceHelper;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the page's face bridge through FaceRecognize and as the camera's frame sink through
 * PreviewCallback, so both the page requests and the camera frames arrive here.
 */
public class WebFaceDetectorHelper implements FaceRecognize, PreviewCallback {

    private static final String TAG = "WebFaceDetectorHelper";

    private View rootView;
    /**
     * 核心人脸检测类
     */
    private PaFaceDetectorManager mPaFaceDetectorManager;

    /**
     * 监考摄像头
     */
    private CameraSurfaceView mFaceDetectSurfaceView;
    /**
     * 监考摄像头是否可用
     */
    private boolean mFaceCameraCanUse;
    /**
     * iweb fragment
     */
    private BaseFragment mFragment;
    /**
     * h5 js接口
     */
    private JSInterfaceHelper mJsInterfaceHelper;
    /**
     * 验证成功/失败回调
     */
    private String examId = "", attemptId = "", sCallback = "";
    /**
     * 视频帧检测判空
     */
    private boolean bVerify = false;
    /**
     * 人脸识别线程检测判断
     */
    private boolean bDetecting = false;
    /**
     * Counts preview frames since the last onResume. It is passed to the detector as the frame
     * index and holds back the first 15 frames.
     */
    private int previewCount;
    /**
     * 是否等待上传采集图像
     */
    private boolean bStartCapture = false;
    /**
     * 是否已经上传默认图片
     */
    private boolean isAlreadyUploadDefault = false;
    /**
     * 是否弹出过检测弹窗
     */
    private boolean isAlreadyShowErrorDialog = false;
    /**
     * 当前采集的人脸帧
     */
    private PaFaceDetectFrame currentFaceDetectFrame;
    /**
     * 人脸框拖动处理
     */
    private WebFaceDetectorDragHelper frameDragHelper;
    /**
     * 人脸采集界面
     */
    private RelativeLayout rlFace;

    /**
     * Shadow container behind the face frame. Its shadow colour follows the same blue/red state as
     * the frame and the tip text.
     */
    private FrameLayout rlShadow;

    private TextView tvFaceTips;

    private FrameLayout flExamFace;

    /**
     * Grace period in milliseconds. For this long after the last on-screen tip, off-screen tips
     * are ignored and the overlay stays blue.
     */
    private final long TIME_LIMIT = 1000;
    /**
     * Time of the last on-screen tip. It starts at 0, so an off-screen tip that comes before any
     * face was ever seen turns the overlay red at once.
     */
    private long previousDetectFaceTime;
    private WebFaceDetectorExceptionDialog detectorExceptionDialog;

    /**
     * Handle of the 500 ms default-upload timer. While it is live, further startCapture calls do
     * not start a second timer.
     */
    private Disposable mDisposableUploadDefault;

    /**
     * Pending 10 s detector restart scheduled after a completed detection. It is cancelled in
     * stopPreview, onPause and onDestroy so detection does not restart on a hidden or paused page.
     */
    private Disposable mDisposableRestartDetect;

    public WebFaceDetectorHelper(BaseFragment fragment,
                                 View rootView,
                                 JSInterfaceHelper jsInterfaceHelper) {
        this.mJsInterfaceHelper = jsInterfaceHelper;
        this.mFragment = fragment;
        this.rootView = rootView;
        FrameLayout sfpreview = (FrameLayout) rootView.findViewById(R.id.sfpreview);
        rlFace = (RelativeLayout) rootView.findViewById(R.id.rlface);

        rlShadow = (FrameLayout) rootView.findViewById(R.id.fl_face_frame_shadow);
        tvFaceTips = (TextView) rootView.findViewById(R.id.tv_face_tips);
        flExamFace = (FrameLayout) rootView.findViewById(R.id.fl_face_frame);

        // Creates the camera preview inside the sfpreview container and registers this object as
        // its frame callback. The camera is not opened until prepareCamera or onResume runs.
        mFaceDetectSurfaceView = FaceDetectorInitHelper.initFaceDetectPreview(sfpreview,
                this,
                -1, -1);

        frameDragHelper = new WebFaceDetectorDragHelper(rlFace, rootView);

        // Starts the overlay in the blue detecting state before any tip has arrived.
        showFaceDetecingStatus(true);
    }

    /**
     * js调用触发人脸识别
     *
     * @param sExamId
     * @param sAttemptId
     * @param sCallbackId
     */
    @Override
    public void startCapture(String sExamId, String sAttemptId, String sCallbackId) {
        // The ids are stored before the early return below, so a repeated call still updates the
        // exam, attempt and callback used by the next upload.
        this.examId = sExamId;
        this.attemptId = sAttemptId;
        this.sCallback = sCallbackId;
        bVerify = true;
        bDetecting = true;
        // Arms the one-shot gate in onFaceDetectSuccess, so the next detected or valid frame is
        // uploaded and answers this callback id.
        bStartCapture = true;

        ZNLog.i(TAG, "=====> startCapture:examId:" + sExamId + ", attemptId:" + sAttemptId + ", sCallback" + sCallback);

        //面对屏幕 500 毫秒之后上传默认帧
        if (!isAlreadyUploadDefault) {
            if (mDisposableUploadDefault != null && !mDisposableUploadDefault.isDisposed()) {
                ZNLog.i(TAG, "=====> startCapture: start upload already ");
                return;
            }

            ZNLog.i(TAG, "=====> startCapture: start upload");
            // The timer is bound to the fragment's DESTROY event, so a pending default upload is
            // dropped if the page is destroyed first.
            mDisposableUploadDefault = Observable.timer(500, TimeUnit.MILLISECONDS)
                    .compose(mFragment.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            captureDefaultFrameToUpload();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    @Override
    public void startPreview() {
        // Without a host activity there is no context for detector init or for finishing the page,
        // so nothing is shown.
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }

        rlFace.setVisibility(View.VISIBLE);
        // Resets the per-session flags so that each new preview can show the exception dialog once
        // more and upload a new default frame.
        if (isAlreadyShowErrorDialog) {
            isAlreadyShowErrorDialog = false;
        }
        if (isAlreadyUploadDefault) {
            isAlreadyUploadDefault = false;
        }

        // Init is asynchronous. The camera and detector start only from the callback, after
        // mPaFaceDetectorManager has been stored.
        FaceDetectorInitHelper.init(mFragment.getActivity(),
                new FaceDetectorInitHelper.InitCallback() {
                    @Override
                    public void initSuccess(PaFaceDetectorManager paFaceDetectorManager) {
                        mPaFaceDetectorManager = paFaceDetectorManager;
                        prepareCamera();
                        initFaceDetector();
                    }

                    @Override
                    public void initFail(boolean enableDeviation, Throwable e) {
                        // When init fails but enableDeviation is set, the camera still opens.
                        // initFaceDetector then returns at once unless a manager from an earlier
                        // init is still held.
                        if (enableDeviation) {
                            prepareCamera();
                            initFaceDetector();
                        } else {
                            //监考权限开启失败！
                            ToastN.show(ZNApplication.getZNContext(), R.string.test_supervise_permission_tip, 0);
                            // Without supervision permission the exam page is closed instead of
                            // running unmonitored.
                            mFragment.getActivity().finish();
                        }
                    }
                });

        ZNLog.i(TAG, "=====> startPreview:");

    }

    private void prepareCamera() {
        if (mFaceDetectSurfaceView != null) {
            // openCamera's result decides whether later frames are fed to the detector and whether
            // stopPreview and onDestroy stop the preview.
            mFaceCameraCanUse = mFaceDetectSurfaceView.openCamera();
            if (mFaceCameraCanUse) {
                mFaceDetectSurfaceView.startPreview();
            } else {
                ToastN.show(mFragment.getContext(), R.string.ai_open_camera_fail, 0);
            }
        }
        // Verification is cleared until initFaceDetector has started detection. The next preview
        // frame sets it again in onPreviewFrame.
        bVerify = false;
    }

    private void initFaceDetector() {
        if (mPaFaceDetectorManager == null) {
            return;
        }

        // Skips setup if stopPreview hid the overlay before the async init finished.
        if (!rlFace.isShown()) {
            return;
        }

        mPaFaceDetectorManager.setOnFaceDetectorListener(new OnPaFaceDetectorListener() {
            @Override
            public void onDetectComplete(int code, PaFaceDetectFrame faceDetectFrame) {
                ZNLog.i(TAG, "onDetectComplete:" + code);
                showFaceDetecingStatus(true);

                // The listener also uploads faceDetectFrame here. The stored frame is dropped so a
                // later tip cannot upload it again, and a default capture waits for a fresh
                // onDetectFaceInfo frame.
                currentFaceDetectFrame = null;
                onFaceDetectSuccess(faceDetectFrame);

                //停止人脸检测,10秒后重新检测
                stopDetector();
                // Restarts detection on the main thread after 10000 ms. The handle is kept so that
                // pause, stop or destroy can cancel it.
                mDisposableRestartDetect = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        startDetector();
                    }
                }, 10000, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onDetectTips(int i) {
                // Worked case for this tip handler: a face tip at t=5000 ms keeps the overlay
                // blue; an off-screen tip at 5800 ms is ignored because 800 ≤ 1000; one at 6200 ms
                // turns it red and may show the dialog.
                if (FaceDetectorUtils.checkFaceOnScreen(i)) {

                    previousDetectFaceTime = System.currentTimeMillis();
                    showFaceDetecingStatus(true);

                    // 人脸有效时上传当前帧
                    if (FaceDetectorUtils.checkFaceValid(i)) {
                        // Copies the field into a local first, because onDetectComplete may set it
                        // to null between the check and the use.
                        PaFaceDetectFrame frame = currentFaceDetectFrame;
                        if (frame != null)
                            onFaceDetectSuccess(frame);
                    }

                    return;
                }

                if (System.currentTimeMillis() - previousDetectFaceTime <= TIME_LIMIT) {
                    return;
                }
                showFaceDetecingStatus(false);

                showFaceDecetorExceptionDialog();
            }

            @Override
            public void onDetectMotionType(int i) {

            }

            @Override
            public void onDetectMotionDone(int i, PaFaceDetectFrame paFaceDetectFrame) {

            }

            @Override
            public void onDetectFaceInfo(int i, PaFaceDetectFrame paFaceDetectFrame) {
                super.onDetectFaceInfo(i, paFaceDetectFrame);

                // Stores the latest analysed frame. The valid-tip path and the default upload read
                // it, and the default upload reads it on a computation thread.
                currentFaceDetectFrame = paFaceDetectFrame;
            }
        });

        try {
            // A start failure is only logged. The flags below are still set, so onResume will try
            // to start detection again.
            mPaFaceDetectorManager.startFaceDetect();
        } catch (Exception e) {
            ZNLog.printStacktrace(e);
        }

        // An empty motion list means no liveness actions are requested, so only plain face
        // detection runs.
        mPaFaceDetectorManager.setMotions(new ArrayList<>());

        bVerify = true;
        bDetecting = true;
        ZNLog.i(TAG, "=====> prepareCamera:");

    }

    @Override
    public void stopPreview() {
        // Cancels the pending 10 s restart so detection does not resume after the overlay is
        // hidden.
        if (mDisposableRestartDetect != null) {
            mDisposableRestartDetect.dispose();
        }
        bVerify = false;
        bDetecting = false;
        rlFace.setVisibility(View.GONE);
        if (mPaFaceDetectorManager != null) {
            mPaFaceDetectorManager.stopFaceDetect();
        }
        // The preview is stopped only if the camera actually opened. Otherwise the surface view
        // was never started.
        if (mFaceCameraCanUse) {
            mFaceDetectSurfaceView.stopPreview();
        }
    }

    @Override
    public void showPreviewBg() {
        // Shown by the bridge interface but handled here only as a log line; the overlay state is
        // driven by detector tips instead.
        ZNLog.i(TAG, "showPreviewBg:请面对屏幕");
    }

    @Override
    public void showVerifyBg() {
        ZNLog.i(TAG, "showVerifyBg:人脸采集中");
    }

    @Override
    public void showPreviewBgDialog() {
        ZNLog.i(TAG, "showPreviewBgDialog:请面对屏幕");
    }

    @Override
    public void showVerifyBgDialog() {
        ZNLog.i(TAG, "showVerifyBgDialog:人脸采集中");
    }

    private void showFaceDetecingStatus(boolean isDetecting) {
        // isDetecting true gives the blue frame, the detecting message and the blue shadow. false
        // gives the red frame, the exception message and the red shadow.
        flExamFace.setBackgroundResource(isDetecting ? R.drawable.shape_exam_face_blue : R.drawable.shape_exam_face_red);
        tvFaceTips.setText(isDetecting ? rootView.getContext()
                .getResources().getString(R.string.face_decetor_detecting_message) : rootView.getContext()
                .getResources().getString(R.string.face_decetor_exception_message));

        tvFaceTips.setTextColor(isDetecting ? rootView.getContext()
                .getResources().getColor(R.color.face_detecor_blue) : rootView.getContext()
                .getResources().getColor(R.color.face_detecor_red));

        ShadowDrawable.setShadowDrawable(rlShadow, SizeUtils.dp2px(8),
                isDetecting ? rootView.getContext()
                        .getResources().getColor(R.color.face_detecor_blue_alpha) : rootView.getContext()
                        .getResources().getColor(R.color.face_detecor_red_alpha), SizeUtils.dp2px(5), 0, 0);
    }

    @Override
    public void onPreviewFrame(byte[] bytes) {
        // Every arriving frame marks verification as active, even when the camera is flagged
        // unusable and the frame is then dropped.
        bVerify = true;
        previewCount++;
        if (!mFaceCameraCanUse) {
            return;
        }

        // The first 15 preview frames are never sent to the detector. previewCount also counts
        // frames that arrive while the camera is unusable; it starts again when the camera reopens.
        if (previewCount > 15 && mPaFaceDetectorManager != null) {
            try {
                mPaFaceDetectorManager.detectPreviewFrame(previewCount,
                        bytes, mFaceDetectSurfaceView.getCameraMode(), mFaceDetectSurfaceView.getCameraOri(), mFaceDetectSurfaceView.getCameraWidth(), mFaceDetectSurfaceView.getCameraHeight());
            } catch (Exception e) {
                ZNLog.printStacktrace(e);
            }
        }
    }

    /**
     * Only acts once detector init has succeeded. The camera is reopened because the host may have
     * released it while paused.
     */
    public void onResume() {
        if (mPaFaceDetectorManager != null) {
            previewCount = 0;
            mFaceCameraCanUse = mFaceDetectSurfaceView.openCamera();
            if (mFaceCameraCanUse) {
                mFaceDetectSurfaceView.startPreview();
            }
            // Detection restarts only if verification was active. Frames arriving in
            // onPreviewFrame set bVerify, so a running preview usually qualifies.
            if (bVerify) {
                try {
                    mPaFaceDetectorManager.startFaceDetect();
                    bDetecting = true;
                } catch (Exception e) {
                    ZNLog.printStacktrace(e);
                }
            }
        }
    }

    /**
     * Only detection stops here. The camera preview is left to the host and is reopened in
     * onResume.
     */
    public void onPause() {
        if (mDisposableRestartDetect != null) {
            mDisposableRestartDetect.dispose();
        }
        if (mPaFaceDetectorManager != null) {
            mPaFaceDetectorManager.stopFaceDetect();
            bDetecting = false;
        }
    }

    public void onDestroy() {
        if (mDisposableRestartDetect != null) {
            mDisposableRestartDetect.dispose();
        }
        // release follows stopFaceDetect. After onDestroy the manager must not be used again, yet
        // the field still refers to it.
        if (mPaFaceDetectorManager != null) {
            mPaFaceDetectorManager.stopFaceDetect();
            mPaFaceDetectorManager.release();
            bDetecting = false;
            rootView.removeCallbacks(startDetectorWithCheckRunnable);
        }
        if (mFaceCameraCanUse) {
            mFaceDetectSurfaceView.stopPreview();
            mFaceDetectSurfaceView.relase();
        }
    }

    /**
     * Synchronized one-shot gate. Only the first frame delivered after each startCapture is
     * uploaded, and later frames return here until the next startCapture re-arms bStartCapture.
     */
    private synchronized void onFaceDetectSuccess(PaFaceDetectFrame faceDetectFrame) {
        if (!bStartCapture) {
            return;
        }
        bStartCapture = false;
        ZNLog.i(TAG, "onFaceDetectSuccess : 上传监学图像");
        uploadFaceRecognition(faceDetectFrame, false);
    }

    private void uploadFaceRecognition(PaFaceDetectFrame faceDetectFrame, boolean isUploadDefault) {
        // This capture's callback: a later startCapture must not take over its answer.
        final String callbackId = sCallback;
        // An isPass of 1 counts as a pass. A null body, any other isPass value or a request error
        // all count as a failure.
        ZNApiSubscriber callback = new ZNApiSubscriber<GenericResp<faceRecognition.Entity>>() {

            @Override
            public void onNext(GenericResp<faceRecognition.Entity> entityGenericResp) {
                if (entityGenericResp.getBody() == null) {
                    handleFaceRecognitionResult(false, isUploadDefault, callbackId);
                    ZNLog.i(TAG, String.format("人脸采集失败 : %s", sCallback));
                } else if (entityGenericResp.getBody().isPass == 1) {
                    handleFaceRecognitionResult(true, isUploadDefault, callbackId);
                    ZNLog.i(TAG, String.format("人脸采集成功 : %s", sCallback));
                } else {
                    handleFaceRecognitionResult(false, isUploadDefault, callbackId);
                    ZNLog.i(TAG, String.format("人脸采集失败 : %s", sCallback));
                }
            }

            @Override
            public void onError(Throwable e) {
                handleFaceRecognitionResult(false, isUploadDefault, callbackId);
                ZNLog.i(TAG, String.format("人脸采集错误 : %s", e.toString()));
            }
        };
        //请求监学服务上传验证图片
        String sBase64 = FaceBitmapUtil.frameToBase64(faceDetectFrame, 30 * 1024);
        // Builds the request with the stored exam and attempt ids and a Base64 frame limited by
        // the 30 * 1024 argument. Executing it with the fragment ties the request to that
        // fragment.
        ZNApiExecutor.execute(new faceRecognition(examId, attemptId, sBase64).build(), callback, mFragment);
    }

    private void handleFaceRecognitionResult(boolean isPass, boolean isUploadDefault, String callbackId) {
        // A default upload never answers the JS callback. It only marks the default as uploaded,
        // whether the result passed, failed or errored. bStartCapture was cleared at upload, and
        // may since belong to a newer capture.
        if (!isUploadDefault) {
            mJsInterfaceHelper.handleFaceCallback(isPass, callbackId);
        } else {
            // Once set, later startCapture calls skip the default timer until startPreview clears
            // the flag.
            isAlreadyUploadDefault = true;
        }
    }

    /**
     * 重启人脸识别
     */
    @Deprecated
    private Runnable startDetectorWithCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing unless verification is active and the detector is currently stopped, so
            // it never restarts a detector that is already running.
            if (!bVerify) {
                return;
            }
            if (bDetecting) {
                return;
            }

            startDetector();
        }
    };

    private void startDetector() {
        ZNLog.i(TAG, "重新开始人脸识别:startDetector");
        // Sets both flags before starting, so onResume will restart detection if the page pauses
        // during this session.
        bVerify = true;
        bDetecting = true;
        if (mPaFaceDetectorManager != null) {
            mPaFaceDetectorManager.startFaceDetect();
        }
    }

    private void stopDetector() {
        // bVerify stays true so the scheduled restart and onResume still treat verification as
        // active while the detector is briefly stopped.
        bVerify = true;
        bDetecting = false;
        if (mPaFaceDetectorManager != null) {
            mPaFaceDetectorManager.stopFaceDetect();
        }
        rootView.removeCallbacks(startDetectorWithCheckRunnable);
        ZNLog.i(TAG, "停止人脸识别:stopDetector");
    }

    private void showFaceDecetorExceptionDialog() {
        ZNLog.i(TAG, "====> showFaceDecetorExceptionDialog");
        // After the user confirms once, no further exception dialogs appear until startPreview
        // resets the flag.
        if (isAlreadyShowErrorDialog) {
            return;
        }
        // The dialog is created once and reused. Showing it again while visible is skipped, so
        // repeated red tips do not stack dialogs.
        if (detectorExceptionDialog == null) {
            detectorExceptionDialog = WebFaceDetectorExceptionDialog.newInstance(rootView.getContext(),
                    new WebFaceDetectorExceptionDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            isAlreadyShowErrorDialog = true;
                        }
                    });
        }
        if (detectorExceptionDialog.isShowing()) {
            return;
        }
        detectorExceptionDialog.show();
    }

    @SuppressLint("CheckResult")
    private void captureDefaultFrameToUpload() {
        ZNLog.i(TAG, "captureDefaultFrameToUpload : start");

        // Waits for a stored frame. If none exists yet, retries 3 times 300 ms apart, reading at
        // about 0, 300, 600 and 900 ms, then the error is dropped silently and no default upload
        // happens.
        Observable.just(0).map(new Function<Integer, PaFaceDetectFrame>() {
            @Override
            public PaFaceDetectFrame apply(Integer integer) throws Exception {
                PaFaceDetectFrame paFaceDetectFrame = currentFaceDetectFrame;
                if (paFaceDetectFrame == null) {
                    throw new IllegalStateException("frame_error");
                }
                return paFaceDetectFrame;
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            // The retry counter lives in this function instance, which each call of this method
            // creates anew, so each default capture gets its own 3 retries.
            private int count = 0;
            private final int RETRY_COUNT = 3;
            private final int RETRY_INTERVAL = 300;

            @Override
            public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        // Only the missing-frame error is retried. Any other error goes straight
                        // to the empty error consumer.
                        if ("frame_error".equals(throwable.getMessage()) && count++ < RETRY_COUNT) {
                            ZNLog.i(TAG, "captureDefaultFrameToUpload : frame_error");
                            return Observable.timer(RETRY_INTERVAL, TimeUnit.MILLISECONDS);

                        }
                        ZNLog.i(TAG, "captureDefaultFrameToUpload : error");
                        return Observable.error(throwable);
                    }
                });
            }
        })
                .compose(mFragment.<PaFaceDetectFrame>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PaFaceDetectFrame>() {
                    @Override
                    public void accept(PaFaceDetectFrame faceDetectFrame) throws Exception {
                        ZNLog.i(TAG, "captureDefaultFrameToUpload : 上传默认图像");
                        // Marked as a default upload, so its result only sets
                        // isAlreadyUploadDefault. bStartCapture stays armed, and the page is still
                        // answered by the next detected frame.
                        uploadFaceRecognition(faceDetectFrame, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

}
