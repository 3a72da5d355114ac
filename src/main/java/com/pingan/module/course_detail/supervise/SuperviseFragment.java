/*
 * Shows a small camera preview during a course, watches the learner's face, and uploads one
 * compressed Base64 face image for the current courseware the first time detection completes.
 * Lifecycle callbacks start the preview and the detector. Camera frames are passed to the detector
 * after a warm-up. Detector callbacks update the tip text and colours, and a completed detection
 * is encoded off the main thread and sent through the upload API. Shared flags
 * (isUploadingFaceDetected, isHandleUploadError, checkOverTime) keep one upload in flight, send
 * failures to a retry dialog that pauses the course, and pause playback after a long run of bad
 * detections. When the injected countdown reports time over, a separate upload task posts a
 * fallback frame.
 */
package com.pingan.module.course_detail.supervise;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.common.core.base.BaseView;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.toast.ToastN;
import com.pingan.common.ui.dialog.ZDialog;
import com.pingan.course.module.ai.face.utils.FaceBitmapUtil;
import com.pingan.course.module.ai.face.utils.FaceConstant;
import com.pingan.course.module.ai.face.views.cameraview.impl.PreviewCallback;
import com.pingan.course.module.ai.face.views.cameraview.surfaceview.CameraTextureView;
import com.pingan.course.module.ai.face.wrap.FaceDetectFunction;
import com.pingan.course.module.ai.face.wrap.FaceDetectInitCallBack;
import com.pingan.course.module.ai.face.wrap.FaceDetectListenerAdapter;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.ShadowDrawable;
import com.pingan.module.course_detail.ZNSDKManager;
import com.pingan.module.course_detail.controller.AuthController;
import com.pingan.module.course_detail.entity.AuthCode;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseCompleteEvent;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.http.AddCourseSuperviseApi;
import com.pingan.module.course_detail.openplatform.iweb.helper.UploadImageTask;
import com.pingan.module.course_detail.utils.CourseStatisticsUtil;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

import de.greenrobot.event.EventBus;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The one instance serves as preview receiver, frame provider and fallback-error listener for
 * UploadImageTask, and time-over listener for the countdown, so all of these callbacks share the
 * fields below.
 */
public class SuperviseFragment extends RxDialogFragment implements PreviewCallback,
        UploadImageTask.FrameProvider, CountDownTask.TimeOverListener, UploadImageTask.UploadDefaultErrorListener {

    /**
     * Bundle key that newInstance writes the SuperviseInfo under and initData reads it back from.
     */
    private static String KEY_INFO = "info";

    private static String TAG = "SuperviseFragment";

    private FaceDetectFunction mFaceDetectFunction;
    private FrameLayout mBgShadow;
    private TextView mTipsView;
    private FrameLayout mBgFl;
    private CameraTextureView mSurfaceView;
    /**
     * Counts every preview frame received. onPreviewFrame uses it to skip the first frames and
     * passes it to the detector as the frame index.
     */
    private int previewCount;

    private SuperviseInfo mSuperviseInfo;

    /**
     * Time of the last tip update. onDetectTips drops any tip that arrives within TIME_LIMIT (1000
     * ms) of it.
     */
    private long previousDetectFaceTime;
    private final long TIME_LIMIT = 1000;
    private ZNApiSubscriber<GenericResp<AddCourseSuperviseApi.CourseFaceUploadResp>> mUploadFaceTask;
    /**
     * Set while a completed detection is being encoded or uploaded. While it is set,
     * handleDetectComplete ignores new completions.
     */
    private boolean isUploadingFaceDetected = false;
    private CountDownTask mCountDownTask;
    private ZDialog mOverTimeDialog;
    /**
     * When false, checkOverTime does nothing. It is cleared when the over-time dialog is raised
     * and set again when that dialog is confirmed.
     */
    private boolean checkOverTime = true;
    /**
     * 上次检测不到人脸的时间
     */
    private long lastFailFaceDeteceTime = 0;
    /**
     * Fallback no-face limit of 30,000 ms. It is used only when the SDK time is not positive and
     * the playback auth switch is on.
     */
    private static final long MAX_FACE_CHECK_TIME = 30 * 1000;
    private boolean isOpenAuth;
    /**
     * Size limit passed to FaceBitmapUtil for every image this class encodes: 30 * 1024 = 30720.
     */
    private static final long UPLOAD_FACE_DATA_SIZE = 30 * 1024;
    /**
     * Last frame from onDetectComplete. getDefaultFrameBase64 tries it before the raw camera
     * buffer.
     */
    private PaFaceDetectFrame currentFaceDetectFrame;
    /**
     * Latest raw preview buffer, stored on every frame even before the detector is ready. It is
     * the second fallback source.
     */
    private byte[] mDefaultFrameData;
    private UploadImageTask mUploadDefaultImageTask;
    private ZDialog mReuploadDialog;
    /**
     * Set when a failure opens a retry dialog. The next successful response then calls
     * retrySuccess, which resumes the course and clears this flag.
     */
    private boolean isHandleUploadError;
    /**
     * Pending delayed detector restart. It is disposed in onPause, release and stopSupervise, and
     * before each new restart, so at most one is queued.
     */
    private Disposable mRestartDetectTask;
    private View mRootView;

    public SuperviseFragment() {
    }

    /**
     * Passes the info through the arguments bundle, which the framework keeps when it re-creates
     * the fragment.
     */
    public static SuperviseFragment newInstance(SuperviseInfo info) {
        Bundle b = new Bundle();
        b.putSerializable(KEY_INFO, info);

        SuperviseFragment dialog = new SuperviseFragment();
        dialog.setArguments(b);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root is kept because initView, checkPreview and bringToFront look up views and post
        // runnables through it.
        mRootView = inflater.inflate(R.layout.fragment_supervise_layout_new, null);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters. initDetect calls setStatus, which needs the views from initView, and
        // checkOverTime, which reads isOpenAuth set in initData.
        initView();

        initData();

        checkPreview();

        initDetect();
    }

    protected void initView() {
        mTipsView = (TextView) mRootView.findViewById(R.id.tv_face_tips);
        mBgFl = (FrameLayout) mRootView.findViewById(R.id.fl_face_frame);
        mBgShadow = (FrameLayout) mRootView.findViewById(R.id.fl_face_frame_shadow);

        // The preview view is built in code and placed in a 66dp square inside the sfpreview
        // container. removeAllViews drops any earlier preview if the view is created again.
        mSurfaceView = new CameraTextureView(getActivity());
        int width = SizeUtils.dp2px(66);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
        FrameLayout sfLayout = (FrameLayout) mRootView.findViewById(R.id.sfpreview);
        sfLayout.removeAllViews();
        mSurfaceView.initPreview(sfLayout, lp, 1f);//小窗口
        // Starts in the red, not-normal state with tip code 0 until the detector reports.
        setStatus(false, FaceConstant.getSuperviseDetectTip(0));
    }

    protected void initData() {
        // Requires creation through newInstance. Otherwise getArguments returns null here.
        mSuperviseInfo = (SuperviseInfo) getArguments().getSerializable(KEY_INFO);
        // This switch decides whether checkOverTime falls back to MAX_FACE_CHECK_TIME.
        isOpenAuth = AuthController.isAuthOpen(AuthCode.OP_SUPERVISION_AI_PLAYBACK_APP);
    }

    /**
     * The caller supplies the countdown. This fragment resumes and pauses it with its own
     * lifecycle and releases it after a successful upload.
     */
    public void setCountDownTask(CountDownTask countDownTask) {
        mCountDownTask = countDownTask;
    }

    private void checkPreview() {
        if (mRootView == null || !isAdded()) {
            return;
        }

        // Runs 500 ms later, so the runnable checks the activity again before touching the camera.
        // It registers this fragment as the preview callback, which starts onPreviewFrame. An
        // unusable camera gives a toast and the red state.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ZNLog.i(TAG, "startPreview");
                mSurfaceView.setPreviewCallback(SuperviseFragment.this);
                if (!mSurfaceView.isCmaeraCanUse()) {
                    ToastN.show(getActivity(), R.string.ai_open_camera_fail, Toast.LENGTH_SHORT);
                    setStatus(false, FaceConstant.getSuperviseDetectTip(0));
                }
            }
        }, 500);
    }

    private void initDetect() {
        // Releases any earlier detector first, so re-initialising never leaves two instances
        // alive.
        if (mFaceDetectFunction != null) {
            mFaceDetectFunction.release();
            mFaceDetectFunction = null;
        }
        mFaceDetectFunction = new FaceDetectFunction();
        setStatus(false, FaceConstant.getSuperviseDetectTip(0));
        mFaceDetectFunction.init(getActivity(), new FaceDetectInitCallBack() {

            @Override
            public void success() {
                // Detection starts and the listener is attached only after initialisation
                // succeeds.
                startDetect();
                mFaceDetectFunction.setCallBack(mFaceDetectorListener);
            }

            @Override
            public void fail(boolean canRetry, Throwable throwable) {
                if (canRetry) {
                    // A retryable failure only raises the overlay again; no new init attempt is
                    // made here. A non-retryable failure closes the host activity.
                    bringToFront();
                } else {
                    ToastN.show(getActivity(), R.string.course_supervise_permission_tip, Toast.LENGTH_SHORT);
                    getActivity().finish();
                }
            }
        });
    }

    public void setSuperviseInfo(SuperviseInfo superviseInfo) {
        mSuperviseInfo = superviseInfo;
        // Restarts detection only when attached and initialised. Before that point, the init
        // success callback starts it instead.
        if (isAdded() && mFaceDetectFunction.isHasInit()) {
            startDetect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Undoes onPause: resumes the countdown and restarts detection when the detector is ready.
        if (mCountDownTask != null) {
            mCountDownTask.resume();
        }

        if (isAdded() && mFaceDetectFunction.isHasInit()) {
            startDetect();
        }
    }

    private void startDetect() {
        mFaceDetectFunction.startDetect();

        bringToFront();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Logs an orientation label followed by the numeric orientation value.
        ZNLog.i("onConfigurationChanged", (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "ORIENTATION_LANDSCAPE" : "ORIENTATION_PORTRAIT_") + newConfig.orientation);

        // Refreshes the camera display orientation only if the camera is usable, then reapplies
        // the overlay position.
        if (mSurfaceView != null && mSurfaceView.isCmaeraCanUse()) {
            mSurfaceView.onCameraDisplayOrientationChange();
        }

        bringToFront();
    }

    private void bringToFront() {
        // Posted to the main thread. It finds the SuperviseView in the activity content, moves it
        // above its siblings, and pins it with a 54dp bottom and 8dp right margin. The cast
        // assumes the content view uses FrameLayout params.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ViewGroup contentView = (ViewGroup) getActivity().findViewById(android.R.id.content);
                    SuperviseView superviseView = (SuperviseView) contentView.findViewById(com.pingan.course.module.ai.R.id.ai_supervise_view);
                    if (superviseView != null) {
                        contentView.bringChildToFront(superviseView);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) superviseView.getLayoutParams();
                        lp.bottomMargin = SizeUtils.dp2px(54);
                        lp.rightMargin = SizeUtils.dp2px(8);
                        superviseView.setLayoutParams(lp);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // The pending restart is disposed before stopping. Otherwise it could start the detector
        // again after stopDetect.
        if (mRestartDetectTask != null && !mRestartDetectTask.isDisposed()) {
            mRestartDetectTask.dispose();
        }
        mFaceDetectFunction.stopDetect();

        if (mCountDownTask != null) {
            mCountDownTask.pause();
        }
    }

    FaceDetectListenerAdapter mFaceDetectorListener = new FaceDetectListenerAdapter() {

        @Override
        public void onDetectTips(int code) {
            long now = System.currentTimeMillis();
            // Throttle example: after an update at 5000 ms, a tip at 5800 is dropped (800 <= 1000)
            // and one at 6100 is shown.
            if (now - previousDetectFaceTime <= TIME_LIMIT) {
                return;
            }
            previousDetectFaceTime = now;
            // Both the colour state and the tip text come from the code through FaceConstant.
            // setStatus also feeds the no-face timer.
            setStatus(FaceConstant.getSuperviseStatus(code), FaceConstant.getSuperviseDetectTip(code));

            ZNLog.i(TAG, "onDetectTips: " + code);
        }

        @Override
        public void onDetectComplete(int errorCode, PaFaceDetectFrame faceDetectFrame) {
            ZNLog.i(TAG, "onDetectComplete:" + errorCode);
            // The upload starts first. Then the tip turns normal, the frame is saved as the
            // fallback source, and detection is paused and restarted.
            handleDetectComplete(faceDetectFrame);
            setStatus(true, FaceConstant.getSuperviseDetectTip(-10001));

            currentFaceDetectFrame = faceDetectFrame;

            restartDetect();
        }
    };

    /**
     * Stops detection and schedules startDetect 1000 ms later on the main thread. Disposing the
     * old task keeps only the newest restart queued.
     */
    private void restartDetect() {
        mFaceDetectFunction.stopDetect();

        if (mRestartDetectTask != null && !mRestartDetectTask.isDisposed()) {
            mRestartDetectTask.dispose();
        }

        mRestartDetectTask = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mFaceDetectFunction.startDetect();
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Once the info is marked detected, later completions upload nothing. The flag is set before
     * the asynchronous work, so completions during encoding or upload are dropped. Encoding runs
     * on the io scheduler and the result returns to the main thread.
     */
    private synchronized void handleDetectComplete(PaFaceDetectFrame paFaceDetectFrame) {
        if (mSuperviseInfo != null && mSuperviseInfo.isHasDetected()) {
            return;
        }

        if (isUploadingFaceDetected) {
            return;
        }
        isUploadingFaceDetected = true;

        Observable.just(paFaceDetectFrame)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<PaFaceDetectFrame, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(@io.reactivex.annotations.NonNull PaFaceDetectFrame paFaceDetectFrame) throws Exception {
                        // Compresses the frame to Base64 within UPLOAD_FACE_DATA_SIZE.
                        String faceBase64 = FaceBitmapUtil.frameToBase64UTF(paFaceDetectFrame, UPLOAD_FACE_DATA_SIZE);
                        return Observable.just(faceBase64);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String faceBase64) throws Exception {
                        uploadFace(faceBase64);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // If encoding fails, the status turns red and the flag is cleared so the
                        // next completion can try again.
                        setStatus(false, FaceConstant.getSuperviseDetectTip(0));
                        resetUploadingFaceDetected();//同时重置标识
                    }
                });
    }

    private void uploadFace(final String faceBase64) {
        // The request carries the course id, the courseware id and the Base64 image. The handle is
        // kept so a retry can dispose it first.
        mUploadFaceTask = ZNApiExecutor.execute(new AddCourseSuperviseApi(mSuperviseInfo.getCourseId(),
                        mSuperviseInfo.getCourseWareId(), faceBase64).build(),
                new ZNApiSubscriber<GenericResp<AddCourseSuperviseApi.CourseFaceUploadResp>>() {
                    @Override
                    public void onNext(GenericResp<AddCourseSuperviseApi.CourseFaceUploadResp> resp) {
                        // Counts as success only when both the response envelope and its body
                        // report success.
                        if (resp.isSuccess() && resp.getBody() != null && resp.getBody().isSuccess()) {

                            if (getActivity() instanceof BaseView) {
                                ((BaseView) getActivity()).cancelWaiting();
                            }

                            // Marking the info detected blocks further uploads. The countdown and
                            // any fallback upload are no longer needed, so they are released.
                            mSuperviseInfo.setHasDetected(true);
                            resetUploadingFaceDetected();

                            if (mCountDownTask != null) {
                                mCountDownTask.release();
                            }
                            if (mUploadDefaultImageTask != null) {
                                mUploadDefaultImageTask.dispose();
                            }

                            // The completion event, carrying the courseware id, is posted only
                            // when the body also reports supervise success.
                            if (resp.getBody().isSuperviseSuccess()) {
                                EventBus.getDefault().post(new CourseCompleteEvent("supervise_complete",
                                        mSuperviseInfo.getCourseWareId()));
                            }
                            ZNLog.i(TAG, "======= uploadFace success");
                        } else {
                            // Failure may open the retry dialog through handleUploadError's
                            // checks. The failure is reported to the detector.
                            handleUploadError(faceBase64);
                            mFaceDetectFunction.reportOperationError(new Exception("======= uploadFace error:" + (String.valueOf(resp.getBody()) != null ? resp.getMessage() : "")));
                            ZNLog.i(TAG, "======= uploadFace error:" + (String.valueOf(resp.getBody()) != null ? resp.getMessage() : ""));
                            resetUploadingFaceDetected();
                        }

                        // If an earlier failure opened the retry dialog, this success resumes the
                        // course.
                        if (isHandleUploadError && resp.isSuccess() && resp.getBody() != null && resp.getBody().isSuccess()) {
                            retrySuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (getActivity() instanceof BaseView) {
                            ((BaseView) getActivity()).cancelWaiting();
                        }

                        // In retry mode the dialog is raised again directly, skipping
                        // handleUploadError's checks. Detector logs are collected and the error is
                        // reported.
                        if (isHandleUploadError) {
                            handleReUpload(faceBase64);
                        } else {
                            handleUploadError(faceBase64);
                        }

                        mFaceDetectFunction.collectLog();
                        mFaceDetectFunction.reportOperationError(t);

                        resetUploadingFaceDetected();
                        ZNLog.i(TAG, "======= uploadFace error");
                    }
                }, this);
    }

    /**
     * Leaves retry mode and resumes playback.
     */
    private void retrySuccess() {
        isHandleUploadError = false;
        resumeCourse();
    }

    /**
     * Opens the retry dialog only when nothing is detected yet, the course item exists, the
     * OP_UPLOAD_SUPERVISE_IMG switch is on, and the matching courseware is not already
     * supervise-successful. Example: entries A and B with current B. If B is not successful, the
     * dialog opens; if it is, the method returns; if no entry matches, nothing happens.
     */
    private void handleUploadError(String faceBase64) {
        if (mSuperviseInfo.isHasDetected() || PaCourseInfoFragment.courseItem == null) {
            return;
        }

        //关闭补偿上报
        if (!AuthController.isAuthOpen(AuthCode.OP_UPLOAD_SUPERVISE_IMG)) {
            return;
        }
        List<ClassItem> classItemList = PaCourseInfoFragment.courseItem.getCourseWareList();
        if (classItemList == null || classItemList.size() == 0) {
            return;
        }

        for (ClassItem classItem : classItemList) {
            String id = classItem.getCoursewareId();
            if (!TextUtils.isEmpty(id) && id.equals(mSuperviseInfo.getCourseWareId())) {
                if (classItem.isSuperviseSuccess()) {
                    return;
                }

                handleReUpload(faceBase64);
                break;
            }
        }
    }

    /**
     * Pauses the course and enters retry mode on every call, but shows at most one dialog.
     * Confirming re-uploads the same Base64 after disposing the previous request, only while retry
     * mode is still set.
     */
    private void handleReUpload(final String faceBase64) {
        pauseCourse();

        isHandleUploadError = true;
        if (mReuploadDialog != null && mReuploadDialog.isShowing()) {
            return;
        }
        isUploadingFaceDetected = true;
        mReuploadDialog = ZDialog.newOrangeStandardBuilder(getActivity())
                .title(R.string.course_supervise_exception)
                .content(R.string.course_supervise_exception_tip)
                .positiveText(R.string.course_supervise_exception_confirm)
                .onPositive(new ZDialog.Callback() {
                    @Override
                    public void onClick() {
                        if (isHandleUploadError) {
                            if (getActivity() instanceof BaseView) {
                                ((BaseView) getActivity()).addWaiting();
                            }
                            if (mUploadFaceTask != null) {
                                mUploadFaceTask.dispose();
                            }
                            uploadFace(faceBase64);
                        }
                    }
                })
                .build();
        mReuploadDialog.show();
    }

    private void resumeCourse() {
        // Posts SuperviseEven(0) with the force flag and resumes statistics for the courseware.
        SuperviseEven superviseEven = new SuperviseEven(0);
        superviseEven.setForce(true);
        EventBus.getDefault().post(superviseEven);
        CourseStatisticsUtil.getInstance().resume(mSuperviseInfo.getCourseWareId());
    }

    private void pauseCourse() {
        // Posts SuperviseEven(1) and pauses statistics. checkOverTime posts the same event without
        // the statistics pause.
        EventBus.getDefault().post(new SuperviseEven(1));
        CourseStatisticsUtil.getInstance().pause(mSuperviseInfo.getCourseWareId());
    }

    private void resetUploadingFaceDetected() {
        isUploadingFaceDetected = false;
    }

    private void stopPreview() {
        if (mSurfaceView != null && mSurfaceView.isCmaeraCanUse()) {
            mSurfaceView.stopPreview();
        }
    }

    /**
     * Called from onDestroy. It frees the detector, the pending restart and the camera, but does
     * not null mFaceDetectFunction.
     */
    public void release() {
        if (mFaceDetectFunction != null) {
            mFaceDetectFunction.release();
        }
        if (mRestartDetectTask != null && !mRestartDetectTask.isDisposed()) {
            mRestartDetectTask.dispose();
        }
        if (mSurfaceView != null && mSurfaceView.isCmaeraCanUse()) {
            mSurfaceView.stopPreview();
            mSurfaceView.relase();
        }
    }

    /**
     * 设置状态  colorBlue 正常   colorRed 异常
     */
    private void setStatus(boolean isNormal, String tips) {
        // Returns early once detached, so late detector or camera callbacks never touch views or
        // resources.
        if (getContext() == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // Normal uses the blue text, frame and shadow colours; anything else uses red.
        mTipsView.setText(tips);
        mTipsView.setTextColor(isNormal ? getContext().getResources().getColor(R.color.face_detecor_blue) :
                getContext().getResources().getColor(R.color.face_detecor_red));
        mBgFl.setBackgroundResource(isNormal ? R.drawable.shape_exam_face_blue : R.drawable.shape_exam_face_red);
        ShadowDrawable.setShadowDrawable(mBgShadow, SizeUtils.dp2px(8), isNormal ? mBgShadow.getContext().getResources()
                        .getColor(R.color.face_detecor_blue_alpha) : mBgShadow.getContext().getResources()
                        .getColor(R.color.face_detecor_red_alpha),
                SizeUtils.dp2px(5), 0, 0
        );

        // Every status change feeds the no-face timer, so elapsed time is checked only when
        // setStatus runs.
        checkOverTime(isNormal);
    }

    private void checkOverTime(boolean isNormal) {
        // The limit comes from the SDK manager. If it is not positive, 30,000 ms is used when auth
        // is on; when auth is off the check is disabled.
        long checkTime = ZNSDKManager.getInstance().getFaceDetectTime();
        if (checkTime <= 0 && isOpenAuth) {
            checkTime = MAX_FACE_CHECK_TIME;
        }
        if (checkTime <= 0 || !checkOverTime) {
            return;
        }
        // A normal status resets the timer. The first abnormal status starts it, and a later
        // abnormal one past the limit triggers the pause. Example with a 30,000 ms limit: abnormal
        // at 0 records the start, abnormal at 20000 does nothing, abnormal at 31000 shows the
        // dialog and posts the pause event.
        if (isNormal) {
            lastFailFaceDeteceTime = 0;
            return;
        }

        if (lastFailFaceDeteceTime == 0) {
            lastFailFaceDeteceTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastFailFaceDeteceTime > checkTime) {//超过这个时间停止上课，直到正常检测
            checkOverTime = false;
            lastFailFaceDeteceTime = 0;
            showOverTimeDialog();
            EventBus.getDefault().post(new SuperviseEven(1));
        }
    }

    /**
     * The dialog is built once and reused. Confirming re-enables the over-time check but does not
     * itself resume the course.
     */
    private void showOverTimeDialog() {
        if (mOverTimeDialog == null) {
            mOverTimeDialog = ZDialog.newOrangeStandardBuilder(getActivity())
                    .title(getContext().getResources().getString(R.string.course_supervise_error))
                    .content(getContext().getResources().getString(R.string.course_supervise_error_pause))
                    .positiveText(getContext().getResources().getString(R.string.face_decetor_exam_iknow))
                    .onPositive(new ZDialog.Callback() {
                        @Override
                        public void onClick() {
                            checkOverTime = true;
                            mOverTimeDialog.dismiss();
                        }
                    }).build();
        }
        mOverTimeDialog.show();
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        // Each frame is counted and stored before the readiness checks. Frames only reach the
        // detector after initialisation and after the first 15 counted. Example: if 20 frames
        // arrive before init, the next frame (21) goes straight to the detector.
        previewCount++;
        mDefaultFrameData = data;
        if (mSurfaceView == null || !mSurfaceView.isCmaeraCanUse() || !mFaceDetectFunction.isHasInit()) {
            return;
        }

        if (previewCount > 15 && mFaceDetectFunction != null) {
            mFaceDetectFunction.detectPreviewFrame(previewCount,
                    data, mSurfaceView.getCameraMode(), mSurfaceView.getCameraOri(),
                    mSurfaceView.getCameraWidth(), mSurfaceView.getCameraHeight());
        }
    }

    /**
     * Stops the preview, any pending restart and detection, but keeps the detector and camera
     * objects, unlike release.
     */
    public void stopSupervise() {
        stopPreview();
        if (mRestartDetectTask != null && !mRestartDetectTask.isDisposed()) {
            mRestartDetectTask.dispose();
        }
        if (mFaceDetectFunction != null) {
            mFaceDetectFunction.stopDetect();
        }
    }

    public SuperviseInfo getSuperViseInfo() {
        return mSuperviseInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public synchronized String getDefaultFrameBase64() {
        if (mSurfaceView == null) {
            throw new IllegalStateException("mFaceDetectSurfaceView == null frame_error");
        }

        if (currentFaceDetectFrame != null) {
            String faceBase64 = FaceBitmapUtil.frameToBase64UTF(currentFaceDetectFrame, UPLOAD_FACE_DATA_SIZE);
            if (!TextUtils.isEmpty(faceBase64)) {
                ZNLog.e(TAG, "upload default from sdk ");
                return faceBase64;
            }
        }
        ZNLog.i(TAG, "FaceDetectFrame == null");

        if (mDefaultFrameData == null) {
            ZNLog.i(TAG, "mDefaultFrameData == null");
            throw new IllegalStateException("mDefaultFrameData = null");
        }

        String base64 = FaceBitmapUtil.cameraFrameToBase64(mDefaultFrameData,
                mSurfaceView.getCameraWidth(), mSurfaceView.getCameraHeight(),
                mSurfaceView.getCameraOri(),
                UPLOAD_FACE_DATA_SIZE);
        if (TextUtils.isEmpty(base64)) {
            throw new IllegalStateException("compress error");
        }
        ZNLog.e(TAG, "upload default from camera ");
        try {
            // Only the raw-camera result is URL-encoded as UTF-8. The detected-frame result is
            // returned as frameToBase64UTF produced it.
            base64 = URLEncoder.encode(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("compress UTF-8 error");
        }
        return base64;
    }

    @Override
    public Flowable<GenericResp<AddCourseSuperviseApi.CourseFaceUploadResp>> getDefaultUploadApi(String imgData) {
        // Builds the same upload request as uploadFace, using the current info, for the fallback
        // task.
        return new AddCourseSuperviseApi(mSuperviseInfo.getCourseId(),
                mSuperviseInfo.getCourseWareId(), imgData).build();
    }

    @Override
    public void timeOver() {
        // Replaces any earlier fallback task. This fragment registers as its error listener only
        // when the OP_UPLOAD_SUPERVISE_IMG switch is on.
        if (mUploadDefaultImageTask != null) {
            mUploadDefaultImageTask.dispose();
        }
        mUploadDefaultImageTask = new UploadImageTask(this, this);
        if (AuthController.isAuthOpen(AuthCode.OP_UPLOAD_SUPERVISE_IMG)) {
            mUploadDefaultImageTask.setUploadDefaultErrorListener(this);
        }
        mUploadDefaultImageTask.upload();
    }

    @Override
    public void onRetry(Throwable throwable) {
        // Same pause and retry mode as handleReUpload, but confirming asks the fallback task to
        // retry, and this dialog cannot be cancelled.
        pauseCourse();

        isHandleUploadError = true;
        if (mReuploadDialog != null && mReuploadDialog.isShowing()) {
            return;
        }
        isUploadingFaceDetected = true;
        mReuploadDialog = ZDialog.newOrangeStandardBuilder(getActivity())
                .title(R.string.course_supervise_exception)
                .content(R.string.course_supervise_exception_tip)
                .positiveText(R.string.course_supervise_exception_confirm)
                .onPositive(new ZDialog.Callback() {
                    @Override
                    public void onClick() {
                        if (mUploadDefaultImageTask != null) {
                            mUploadDefaultImageTask.retry();
                        }

                        if (getActivity() instanceof BaseView) {
                            ((BaseView) getActivity()).addWaiting();
                        }
                    }
                })
                .build();
        mReuploadDialog.setCancelable(false);
        mReuploadDialog.show();
    }

    @Override
    public void onRetrySuccess() {
        // Resumes the course, hides the waiting indicator, and clears the upload flag so later
        // detections can upload again.
        retrySuccess();

        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).cancelWaiting();
        }
        resetUploadingFaceDetected();
    }
}
