/*
 * Plays a video full screen through a VideoBiliFragment placed in the content container. playView
 * starts the activity with a VideoParam extra. onCreate reads that parameter, sets the orientation
 * from its isLand flag, and adds the fragment unless one was restored; continePlay swaps in a
 * fresh fragment for another parameter. The fragment's show and hide callbacks toggle the back
 * arrow along with its controls. A phone-state receiver, registered in onCreate and unregistered
 * in onDestroy, calls onPause when the phone rings. On OPPO notch screens, the arrow's top margin
 * and setSpeedMargin both get 80.
 */
package com.pingan.module.course_detail.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.util.DeviceUtils;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.util.NotchScreenUtils;
import com.pingan.jar.utils.Utils;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.VideoParam;
import com.pingan.module.course_detail.fragment.VideoBiliFragment;
import com.pingan.xueyuan.res.WatermarkView;

/**
 * 播放哔哩哔哩视频
 *
 */
public class VideoBiliActivity extends BaseActivity {

    private static final String TAG = "VideoBiliActivity";

    private FragmentManager fragmentManager;
    private VideoBiliFragment videoBiliFragment;
    public VideoParam mVideoParam;
    private ImageView imBack;
    public static final String PARAM = "param";

    /**
     * @param context
     * @param videoParam 不能为空,果子的，试听的,课程的,需要区别传值
     */
    public static void playView(Context context, VideoParam videoParam) {
        // Logs the context class before the null check, so context must not be null even when
        // videoParam is.
        ZNLog.d(TAG, "playView() called : context = [" + context.getClass().getSimpleName() + "], videoParam = [" + videoParam + "]");
        if (videoParam == null) {
            return;
        }
        Intent mIntent = new Intent();
        mIntent.setClass(context, VideoBiliActivity.class);
        mIntent.putExtra(PARAM, videoParam);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if(!(context instanceof Activity)){
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(mIntent);
    }

    /**
     * Replaces the fragment in the content container with a new one for videoParam, then reapplies
     * the notch margin and control listener. The orientation set in onCreate is left unchanged.
     */
    public void continePlay(VideoParam videoParam){
        mVideoParam = videoParam;
        videoBiliFragment = VideoBiliFragment.newInstance(mVideoParam);
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content, videoBiliFragment).commitAllowingStateLoss();

        //OPPO刘海屏表示适配
        if (NotchScreenUtils.hasNotchAtOPPO(this)) {
            videoBiliFragment.setSpeedMargin(0, 80);
        }
        videoBiliFragment.setShowControllListener(showControllListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, and the full-screen flag
        // is set in the same early step.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // The extras and the PARAM value must both be present; playView makes sure of this by
        // returning early on a null parameter.
        mVideoParam = (VideoParam) getIntent().getExtras().getSerializable(PARAM);
        imBack = (ImageView) findViewById(R.id.ivback);


        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait the arrow closes the player; in landscape it only rotates back to
                // portrait, so leaving from landscape takes two taps.
                if (DeviceUtils.isScreenPort(VideoBiliActivity.this)) {
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        });

        //OPPO刘海屏表示适配
        if (NotchScreenUtils.hasNotchAtOPPO(this)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imBack.getLayoutParams();
            lp.setMargins(0, 80, 0, 0);
            imBack.setLayoutParams(lp);
        }


        fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager has already restored the fragment, so it is
        // reused instead of a second copy being added on top.
        if (savedInstanceState != null && fragmentManager.findFragmentById(R.id.content) instanceof VideoBiliFragment) {
            videoBiliFragment = (VideoBiliFragment) fragmentManager.findFragmentById(R.id.content);
        } else {
            videoBiliFragment = VideoBiliFragment.newInstance(mVideoParam);
            fragmentManager.beginTransaction().add(R.id.content, videoBiliFragment).commitAllowingStateLoss();
        }

        //OPPO刘海屏表示适配
        if (NotchScreenUtils.hasNotchAtOPPO(this)) {
            videoBiliFragment.setSpeedMargin(0, 80);
        }
        // Set on both paths, so the arrow follows the controls whether the fragment is new or
        // restored.
        videoBiliFragment.setShowControllListener(showControllListener);
        setRequestedOrientation(mVideoParam.isLand() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        registerPhoneBrocastReceiver();
        // When Utils.isQianJinYuan() is true, a watermark of the user name followed by getEmplId
        // is shown over the video.
        if (Utils.isQianJinYuan()) {
            WatermarkView watermarkView = (WatermarkView) findViewById(R.id.watermark);
            watermarkView.setVisibility(View.VISIBLE);
            watermarkView.setWatermarkText(
                    LoginBusiness.getInstance().getUserName()
                            + LoginBusiness.getInstance().getEmplId());
        }
    }

    private BroadcastReceiver mPhoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ZNLog.d("Kapalai", "接收到电话接入广播-------");
            try {
                String action = intent.getAction();

                // Only the ringing state triggers a reaction; other call states do nothing. Any
                // exception, such as one from a null action, is logged and swallowed.
                if (action.equals("android.intent.action.PHONE_STATE")) {
                    TelephonyManager tManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    switch (tManager.getCallState()) {// 获取状态
                        case TelephonyManager.CALL_STATE_RINGING:
                            // 影响暂停 和返回
                            onPause();
                            break;
                    }

                }

            } catch (Throwable throwable) {
                ZNLog.e(TAG, throwable.getMessage());
            }
        }
    };


    @Override
    public void onBackPressed() {
        // Back finishes the activity at once, even in landscape, unlike the on-screen arrow.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPhoneBrocastReceiver();
    }


    private void registerPhoneBrocastReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                "android.intent.action.PHONE_STATE");
        registerReceiver(mPhoneStateReceiver, intentFilter);
    }

    private void unregisterPhoneBrocastReceiver() {
        if (mPhoneStateReceiver != null) {
            ZNLog.d(TAG, "unregisterReceiver");
            // unregisterReceiver throws if the receiver is not registered, so the exception is
            // caught and logged instead of breaking onDestroy.
            try {
                unregisterReceiver(mPhoneStateReceiver);
            } catch (Exception e) {
                ZNLog.printStacktrace(e);
            }
        }
    }

    VideoBiliFragment.ShowControllListener showControllListener = new VideoBiliFragment.ShowControllListener() {
        @Override
        public void show() {
            imBack.setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            imBack.setVisibility(View.GONE);
        }
    };

}
