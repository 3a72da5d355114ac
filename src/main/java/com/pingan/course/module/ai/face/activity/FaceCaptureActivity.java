/*
 * Runs the camera preview and the face detector for capture screens that extend it, leaving each
 * subclass to decide when capture starts and what happens with a detected face. Each onStart asks
 * FaceDetectorInitHelper for a detector manager, and on success posts onActivityResume to the UI
 * thread; subclasses start preview and detection from that hook. Preview frames come back through
 * onPreviewFrame and are fed to the manager; the detector listener writes tips into the text view
 * and, on completion, stops detection and calls detectSuccess. The back key and the title button
 * open an exit dialog that pauses detection, and cancelling it restarts detection after one
 * second. onPause stops detection and preview, while onDestroy also releases the camera view and
 * manager, clears the wave animation and dismisses the dialog.
 */
package com.pingan.course.module.ai.face.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;
import com.pingan.base.activity.BaseActivity;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.toast.ToastN;
import com.pingan.common.ui.dialog.ZDialog;
import com.pingan.course.module.ai.R;
import com.pingan.course.module.ai.face.utils.FaceConstant;
import com.pingan.course.module.ai.face.utils.FaceDetectorInitHelper;
import com.pingan.course.module.ai.face.views.cameraview.impl.PreviewCallback;
import com.pingan.course.module.ai.face.views.cameraview.surfaceview.CameraSurfaceView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class FaceCaptureActivity extends BaseActivity implements PreviewCallback {
    private static final int RESULT_FACE_FAIL = 111;
    protected static final int RESULT_FACE_SUCESS = 110;
    protected static final int RESULT_FACE_SWITCH = 112;

    /**
     * Built from the runtime class, so log lines from a subclass carry the subclass name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected ConstraintLayout mCaptureLayout;
    protected ScrollView mGuideLayout;
    protected ZDialog mExitDialog;

    private CameraSurfaceView mSurfaceView;
    private TextView mTipsText;
    private ImageView mWaveImageTop;
    private RelativeLayout mWaveLayout;
    private ImageView mWaveImageBottom;
    private PaFaceDetectorManager mPaFaceDetectorManager;

    /**
     * Holds the result of openCamera from the last startPreview; while it is false, onPause does
     * nothing and onPreviewFrame drops every frame.
     */
    private boolean cmaeraCanUse;
    /**
     * Counts frames since the last startPreview and doubles as the frame index passed to the
     * detector.
     */
    private int previewCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_capture);
        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so a manager is requested again each time the activity becomes
        // visible; the success path posts onActivityResume through the capture layout so it runs
        // on the UI thread.
        FaceDetectorInitHelper.init(this, new FaceDetectorInitHelper.InitCallback() {
            @Override
            public void initSuccess(PaFaceDetectorManager paFaceDetectorManager) {
                mPaFaceDetectorManager = paFaceDetectorManager;
                mCaptureLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        onActivityResume();
                    }
                });
            }

            @Override
            public void initFail(boolean isDataError, Throwable e) {
                if (isDataError) {
                    ToastN.show(FaceCaptureActivity.this, R.string.data_error, 0);
                } else {
                    ToastN.show(FaceCaptureActivity.this, R.string.permission_camera_get_fail, 0);
                }
                finish();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the camera never opened there is nothing to stop, so the detector is left alone as
        // well.
        if (!cmaeraCanUse) {
            return;
        }
        if (mPaFaceDetectorManager != null) {
            mPaFaceDetectorManager.stopFaceDetect();
        }
        mSurfaceView.stopPreview();
    }

    @Override
    protected void onDestroy() {
        // Detection and preview are stopped before the camera view and manager are released.
        stopDetector();
        stopPreview();
        release();
        stopWaveAnim();
        dismissExitDialog();
        super.onDestroy();
    }

    private void release() {
        mSurfaceView.relase();
        if (mPaFaceDetectorManager != null) {
            mPaFaceDetectorManager.release();
            mFaceDetectorListener = null;
        }
    }

    private void dismissExitDialog() {
        if (mExitDialog != null) {
            mExitDialog.dismiss();
        }
    }

    private void initialize() {
        initViews();
        initTitle();
    }

    protected void initViews() {
        mCaptureLayout = findViewById(R.id.capture_layout);
        mGuideLayout = findViewById(R.id.guide_layout);
        mTipsText = findViewById(R.id.tips_text);

        // The helper places the camera view inside frame_layout with this activity as its
        // PreviewCallback, which is how frames reach onPreviewFrame.
        mSurfaceView = FaceDetectorInitHelper.initFaceDetectPreview((FrameLayout) findViewById(R.id.frame_layout), this);

        mWaveImageTop = (ImageView) findViewById(R.id.capture_wave_image_top);
        mWaveImageBottom = (ImageView) findViewById(R.id.capture_wave_image_bottom);
        mWaveLayout = findViewById(R.id.wave_layout);
    }

    private void initTitle() {
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    /**
     * Called once detector init succeeds; the base does nothing, so a subclass that needs the
     * camera must call startPreview and startDetector from here.
     */
    protected void onActivityResume() {

    }

    /**
     * Resets the frame counter so the warm-up skip in onPreviewFrame applies again after every
     * camera open; an open failure logs and toasts but leaves the screen open.
     */
    protected void startPreview() {
        if (mSurfaceView != null) {
            previewCount = 0;
            cmaeraCanUse = mSurfaceView.openCamera();
            if (cmaeraCanUse) {
                mSurfaceView.startPreview();
            } else {
                ZNLog.e(TAG, "open camera fail");
                ToastN.show(this, R.string.ai_open_camera_fail, 0);
            }
        }
    }

    /**
     * Does nothing until onStart's init has supplied a manager; motions from getDetectorMode are
     * set before starting, and a start exception is logged while the listener is still attached.
     */
    protected void startDetector() {
        if (mPaFaceDetectorManager != null) {
            List<Integer> modeList = getDetectorMode();
            mPaFaceDetectorManager.setMotions(modeList);
            try {
                mPaFaceDetectorManager.startFaceDetect();
            } catch (Exception e) {
                ZNLog.printStacktrace(e);
            }
            mPaFaceDetectorManager.setOnFaceDetectorListener(mFaceDetectorListener);
        }
    }

    protected void stopDetector() {
        if (mPaFaceDetectorManager != null) {
            mPaFaceDetectorManager.stopFaceDetect();
        }
    }

    private void stopPreview() {
        if (mSurfaceView != null) {
            mSurfaceView.stopPreview();
        }
    }

    /**
     * Tip codes and motion types are both turned into text by FaceConstant; completion stops
     * detection and passes the frame to detectSuccess, and motion-done only logs.
     */
    OnPaFaceDetectorListener mFaceDetectorListener = new OnPaFaceDetectorListener() {

        @Override
        public void onDetectTips(int code) {
            ZNLog.i(TAG, "onDetectTips:" + code);
            mTipsText.setText(FaceConstant.getDescription(FaceCaptureActivity.this, code));
        }

        @Override
        public void onDetectMotionType(int type) {
            ZNLog.i(TAG, "onDetectMotionType:" + type);
            mTipsText.setText(FaceConstant.getDescription(FaceCaptureActivity.this, type));
        }

        @Override
        public void onDetectComplete(int code, final PaFaceDetectFrame frame) {
            ZNLog.i(TAG, "onDetectComplete:" + code);
            stopDetector();

            detectSuccess(frame);
        }

        @Override
        public void onDetectMotionDone(int code, final PaFaceDetectFrame frame) {
            ZNLog.i(TAG, "onDetectMotionDone:" + code);
        }
    };

    /**
     * The base requests no motions; subclasses return the codes they need.
     */
    protected List<Integer> getDetectorMode() {
        List<Integer> list = new ArrayList<>();
        return list;
    }

    /**
     * Clears the wave animation and stops detection at once, then starts detection again one
     * second later on the main thread; bindUntilEvent drops the timer if the activity is destroyed
     * first, so startDetector is not called after destroy.
     */
    protected void restartDetector() {
        stopWaveAnim();
        stopDetector();
        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        startDetector();
                    }
                });
    }

    /**
     * The top and bottom wave images run separate animations; stopWaveAnim clears both and hides
     * the layout.
     */
    protected void showWaveAnim() {
        mWaveLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.face_capture_wave_anim_1);
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.face_capture_wave_anim_2);
        mWaveImageTop.startAnimation(animation);
        mWaveImageBottom.startAnimation(animation2);
    }

    protected void stopWaveAnim() {
        if (mWaveImageTop != null) {
            mWaveImageTop.clearAnimation();
        }
        if (mWaveImageBottom != null) {
            mWaveImageBottom.clearAnimation();
        }
        mWaveLayout.setVisibility(View.GONE);
    }

    /**
     * The base only stops detection; subclasses call super and then process the frame.
     */
    protected void detectSuccess(PaFaceDetectFrame frame) {
        stopDetector();
    }

    /**
     * The dialog is built once and reused; each time it is shown detection stops, cancel restarts
     * detection through restartDetector and confirm finishes the activity.
     */
    protected void showExitDialog() {
        if (mExitDialog == null) {
            mExitDialog = ZDialog.newOrangeStandardBuilder(this)
                    .content(R.string.ai_exit_tip)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.confirm)
                    .onNegative(new ZDialog.Callback() {
                        @Override
                        public void onClick() {
                            mExitDialog.dismiss();
                            restartDetector();
                        }
                    }).onPositive(new ZDialog.Callback() {
                        @Override
                        public void onClick() {
                            mExitDialog.dismiss();
                            finish();
                        }
                    }).build();
        }

        if (!mExitDialog.isShowing()) {
            stopDetector();
            mExitDialog.show();
        }
    }

    /**
     * Back does not close the screen directly; it goes through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * The counter is incremented before any check, so every frame is counted: frames 1 to 15 are
     * dropped and frame 16 is the first one sent, and frames arriving before the manager exists
     * are counted but not sent. Detector exceptions are logged so the preview keeps running.
     */
    @Override
    public void onPreviewFrame(byte[] data) {
        previewCount++;
        if (!cmaeraCanUse) {
            return;
        }
        // skip the first frames while the camera settles
        if (previewCount > 15 && mPaFaceDetectorManager != null) {
            try {
                mPaFaceDetectorManager.detectPreviewFrame(previewCount,
                        data,
                        mSurfaceView.getCameraMode(),
                        mSurfaceView.getCameraOri(),
                        mSurfaceView.getCameraWidth(),
                        mSurfaceView.getCameraHeight());
            } catch (Exception e) {
                ZNLog.printStacktrace(e);
            }
        }
    }

    /**
     * Forwards a log-collection request to the manager when one exists.
     */
    protected void collectLog() {
        if (mPaFaceDetectorManager != null) {
            mPaFaceDetectorManager.collectLog();
        }
    }
}
