/*
 * Drives face capture and upload: reads password, phone number, verify code and verify origin from
 * the intent, then keeps a guide visible until the start button opens the camera and starts
 * detection. When the base reports a detected face, the frame is converted to Base64 on an IO
 * thread and sent with UploadFaceImg. A successful response marks the face image as uploaded for
 * the logged-in user and enables face. It then shows either the capture-success dialog, when there
 * is no origin, or a verify-success dialog worded by origin. A conversion error, upload error or
 * unsuccessful response shows a failure dialog whose retry restarts detection after the base's
 * one-second delay.
 */
package com.pingan.course.module.ai.face.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.base.bridge.BridgeFactory;
import com.pingan.base.module.http.api.learlogin.UploadFaceImg;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.ui.dialog.ZDialog;
import com.pingan.course.module.ai.R;
import com.pingan.course.module.ai.face.utils.FaceBitmapUtil;
import com.pingan.course.module.ai.face.utils.FaceConstant;
import com.pingan.course.module.ai.face.views.OpenFaceDectSuccessDialog;
import com.pingan.course.module.ai.mobile.AIMobileVerifyActivity;
import com.pingan.jar.utils.common.LoginBusiness;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FaceCaptureCheckActivity extends FaceCaptureActivity {

    public static final int VERIFY_FROM_COURSE = 1;     //从课程页面
    public static final int VERIFY_FROM_TEST = 2;       //从考试页面
    public static final int VERIFY_FROM_PRACTICE = 3;   //开通活体权限


    private String mPassword;
    private String mVerifyCode;
    private String mPhoneNumber;
    /**
     * Stays 0 when the intent lacks the key, which selects the plain capture-success path; 1 to 3
     * choose the wording of the verify-success dialog.
     */
    private int mVerifyFrom;

    private TextView mTitleText;
    private Button mStartCaptureButton;

    private ZDialog mCaptureSuccessDialog;
    private ZDialog mCaptureFailedDialog;
    private ZDialog mVerifySuccessDialog;

    /**
     * Holds the Base64 conversion pipeline so onDestroy can dispose it.
     */
    private Disposable mCaptureDisposable;

    @Override
    protected void initViews() {
        super.initViews();
        mTitleText = findViewById(R.id.title_content);
        mTitleText.setText(getString(R.string.face_capture_title));

        mStartCaptureButton = findViewById(R.id.start_capture_button);
        // Opens the camera, hides the guide, then starts detection, all on the same click.
        mStartCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPreview();
                dismissGuide();
                startDetector();
            }
        });
        // Runs inside initViews, which the base calls from onCreate, so the intent fields are set
        // before any capture can begin.
        initData();
    }

    private void initData() {
        mPassword = getIntent().getStringExtra("password");
        mPhoneNumber = getIntent().getStringExtra("phoneNumber");
        mVerifyCode = getIntent().getStringExtra("verifyCode");
        mVerifyFrom = getIntent().getIntExtra(AIMobileVerifyActivity.KEY_VERIFY_FROM, 0);
    }

    /**
     * While the guide is visible nothing starts and the start button does the work; once the guide
     * has been dismissed, each successful detector init (each onStart) reopens the camera and
     * restarts detection.
     */
    @Override
    protected void onActivityResume() {
        if (mGuideLayout.getVisibility() != View.VISIBLE) {
            startPreview();
            startDetector();
        }
    }

    /**
     * super runs first and releases the camera and detector; then the pending conversion is
     * disposed and the dialogs are dismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCaptureDisposable != null) {
            mCaptureDisposable.dispose();
        }
        dismissCaptureSuccessDialog();
        dismissCaptureFailedDialog();
    }

    @Override
    protected List<Integer> getDetectorMode() {
        List<Integer> list = new ArrayList<>();
        list.add(2010);
        list.add(2000);
        return list;
    }

    @Override
    public void detectSuccess(PaFaceDetectFrame frame) {
        super.detectSuccess(frame);
        handleCapture(frame);
    }

    /**
     * The wave animation shows while the frame is converted; frameToBase64 gets 30 * 1024 = 30720
     * as its second argument, the string is handed to uploadImage on the main thread, and any
     * thrown error goes to showError.
     */
    private void handleCapture(final PaFaceDetectFrame frame) {
        showWaveAnim();
        mCaptureDisposable = Observable.just(frame)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<PaFaceDetectFrame, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(PaFaceDetectFrame frame) throws Exception {
                        return Observable.just(FaceBitmapUtil.frameToBase64(frame, 30 * 1024));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String base64) throws Exception {
                        uploadImage(base64);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showError(throwable);
                    }
                });
    }

    /**
     * Stops the wave animation, shows the failure dialog and logs the error text.
     */
    private void showError(Throwable e) {
        stopWaveAnim();
        showCaptureFailedDialog();
        ZNLog.e(TAG, String.format("upload face image failed : %s", e.toString()));
    }

    /**
     * A response counts as success only when both isSuccess and isSuccessful are true. In either
     * case the wave animation stops after the dialog is chosen, and a network error also triggers
     * collectLog.
     */
    private void uploadImage(String base64) {
        ZNApiExecutor.execute(new UploadFaceImg(mPassword, mPhoneNumber, mVerifyCode, base64).build(), new ZNApiSubscriber<UploadFaceImg.Entity>() {
            @Override
            public void onNext(UploadFaceImg.Entity entity) {
                if (entity.isSuccess() && entity.isSuccessful()) {
                    BridgeFactory.getInstance().getHostBridge().updateFaceImageUploadColumn(LoginBusiness.getInstance().getLoginItem().getUmId(), true);
                    FaceConstant.setFaceEnabled(FaceCaptureCheckActivity.this, true);
                    if (mVerifyFrom == 0) {
                        showCaptureSuccessDialog();
                    } else {
                        handleVerifySuccess();
                    }
                } else {
                    showCaptureFailedDialog();
                }
                stopWaveAnim();
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
                collectLog();
            }
        }, this);
    }


    /**
     * Shows the capture layout and hides the guide; onActivityResume later checks this guide
     * visibility.
     */
    private void dismissGuide() {
        mCaptureLayout.setVisibility(View.VISIBLE);
        mGuideLayout.setVisibility(View.GONE);
        mTitleText.setText("");
    }

    /**
     * Built once; confirming opens FaceSettingsActivity and closes this screen.
     */
    private void showCaptureSuccessDialog() {
        if (mCaptureSuccessDialog == null) {
            mCaptureSuccessDialog = ZDialog.newOrangeStandardBuilder(this)
                    .title(R.string.face_capture_success_dialog_title)
                    .content(R.string.face_capture_success_dialog_content)
                    .positiveText(R.string.face_capture_success_dialog_i_know)
                    .onPositive(new ZDialog.Callback() {
                        @Override
                        public void onClick() {
                            dismissCaptureSuccessDialog();
                            startActivity(new Intent(FaceCaptureCheckActivity.this, FaceSettingsActivity.class));
                            finish();
                        }
                    }).build();
        }

        if (!mCaptureSuccessDialog.isShowing()) {
            mCaptureSuccessDialog.show();
        }
    }

    /**
     * The button text follows the origin, so an unknown nonzero origin leaves it empty; for
     * example 2 picks the continue-test text and takes the ZDialog branch. Practice shows a new
     * OpenFaceDectSuccessDialog each time, while the other origins reuse one non-cancelable
     * ZDialog. Both paths set RESULT_OK and finish on confirm.
     */
    private void handleVerifySuccess() {
        String btnText = "";
        if (mVerifyFrom == VERIFY_FROM_COURSE) {
            btnText = getString(R.string.ai_real_name_continue_course);
        }
        if (mVerifyFrom == VERIFY_FROM_TEST) {
            btnText = getString(R.string.ai_real_name_continue_test);
        }
        if (mVerifyFrom == VERIFY_FROM_PRACTICE) {
            btnText = getString(R.string.ai_real_name_continue_practice);
        }

        // Closes a verify dialog that is still showing before a new one is shown.
        checkDismiss(mVerifySuccessDialog);
        if (mVerifyFrom == VERIFY_FROM_PRACTICE) {
            new OpenFaceDectSuccessDialog(this, new OpenFaceDectSuccessDialog.CallBack() {
                @Override
                public void comfirm() {
                    setResult(RESULT_OK);
                    finish();
                }
            }, getString(R.string.ai_face_verify_success_mark), btnText).show();
        } else {
            if (mVerifySuccessDialog == null) {
                mVerifySuccessDialog = ZDialog.newOrangeStandardBuilder(this)
                        .title(R.string.ai_face_verify_success)
                        .content(R.string.ai_real_name_verify_success_tips)
                        .positiveText(btnText)
                        .onPositive(new ZDialog.Callback() {
                            @Override
                            public void onClick() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }).build();
            }


            mVerifySuccessDialog.setCancelable(false);
            mVerifySuccessDialog.show();
        }
    }

    private void checkDismiss(ZDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Built once; exit closes the screen, and retry dismisses the dialog and goes through
     * restartDetector, so detection resumes after one second.
     */
    private void showCaptureFailedDialog() {
        if (mCaptureFailedDialog == null) {
            mCaptureFailedDialog = ZDialog.newOrangeStandardBuilder(this)
                    .title(R.string.face_capture_failed_dialog_title)
                    .content(R.string.face_capture_failed_dialog_content)
                    .negativeText(R.string.face_capture_failed_dialog_exit)
                    .positiveText(R.string.face_capture_failed_dialog_retry)
                    .onNegative(new ZDialog.Callback() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    }).onPositive(new ZDialog.Callback() {
                        @Override
                        public void onClick() {
                            dismissCaptureFailedDialog();
                            restartDetector();
                        }
                    }).build();
        }

        if (!mCaptureFailedDialog.isShowing()) {
            mCaptureFailedDialog.show();
        }

        mCaptureFailedDialog.show();
    }

    private void dismissCaptureFailedDialog() {
        if (mCaptureFailedDialog != null) {
            mCaptureFailedDialog.dismiss();
        }
    }


    private void dismissCaptureSuccessDialog() {
        if (mCaptureSuccessDialog != null) {
            mCaptureSuccessDialog.dismiss();
        }
    }
}
