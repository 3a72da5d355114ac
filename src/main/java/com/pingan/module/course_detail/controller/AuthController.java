/*
 * Holds, for the whole process, the current user's feature switches, all derived from an
 * `AuthBean`. The bean is either fetched from the server by `requestAuth` or restored from
 * `SharedPreferences`, where it is stored as JSON. `setData` is where bean fields are copied into
 * the int flags and, optionally, persisted; a null bean resets the flags. Only some getters load
 * data lazily: `isImEnable` and `isAskBobEnable` read the disk cache when no bean is held, and
 * `isPaymentEnable` starts a network request. The other getters return whatever flags are
 * currently set.
 */
package com.pingan.module.course_detail.controller;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.PreferenceUtils;
import com.pingan.module.course_detail.entity.AuthBean;
import com.pingan.module.course_detail.entity.AuthCode;
import com.pingan.module.course_detail.http.VasOperation2NativeList;
import com.pingan.module.course_detail.utils.IdentityUtil;

public class AuthController {

    /**
     * `requestAuth` stops issuing requests once `retryTimes` exceeds this value. With 5, six
     * responses can fail before no more requests are made.
     */
    private static final int MAX_RETRY_TIME = 5;

    /**
     * These name the preference file and the key under which the last bean is kept as JSON.
     */
    public static final String SP_FILE_NAME = "authBean";
    public static final String SP_KEY_AUTH = "key_auth";

    private static AuthController authController = new AuthController();
    private AuthBean authBean;

    /**
     * Flags are plain ints; each getter treats only 1 as enabled and every other value as
     * disabled.
     */
    private int enableIm = 0;
    private int enableStudyMap = 0;
    private int enablePayment = 0;//0:禁用2c混排功能 1:开启混排功能
    private int enableItrain = 0;
    private int enableStudyPanorama=0;//云学习全景图
    private int enableSmallVideoTab=0;//短视频tab
    private int enableRealNameVerify=0;//实名认证，0关闭
    private int enableCourseSupervise=0;//课程督导
    private int enableStudySign=0;//学习签章
    private int enableLeaderPushCourse=0;//领导推重点课程
    private int enableAskBob=0;

    public static AuthController getInstance() {
        return authController;
    }
    private AuthController() {

    }
    public void setEnableIm(int enableIm) {
        this.enableIm = enableIm;
    }

    public void setEnableStdMap(int enableStudyMap) {
        this.enableStudyMap = enableStudyMap;
    }

    public void setEnablePayment(int enablePayment) {
        this.enablePayment = enablePayment;
    }

    public void setEnableItrain(int enableItrain) {
        this.enableItrain = enableItrain;
    }

    public void setEnableStudyPanorama(int enableStudyPanorama) {
        this.enableStudyPanorama = enableStudyPanorama;
    }

    public void setEnableSmallVideoTab(int enableSmallVideoTab) {
        this.enableSmallVideoTab = enableSmallVideoTab;
    }


    public void setEnableRealNameVerify(int enableRealNameVerify) {
        this.enableRealNameVerify = enableRealNameVerify;
    }

    public void setEnableCourseSupervise(int enableCourseSupervise) {
        this.enableCourseSupervise = enableCourseSupervise;
    }

    public void setEnableStudySign(int enableStudySign) {
        this.enableStudySign = enableStudySign;
    }

    public void setEnableLeaderPushCourse(int enableLeaderPushCourse) {
        this.enableLeaderPushCourse = enableLeaderPushCourse;
    }

    public void setEnableAskBob(int enableAskBob) {
        this.enableAskBob = enableAskBob;
    }

    /**
     * Delegates to the held bean and returns false while no bean is in memory. This check does not
     * load from disk or request anything.
     */
    public static boolean isAuthOpen(AuthCode authCode) {
        if (getInstance().authBean == null) {
            return false;
        }
        return getInstance().authBean.isAuthOpen(authCode);
    }

    public boolean isImEnable() {
        // Restores the cached bean first if nothing is in memory yet.
        getAuthFromDisk();
        return enableIm == 1;
    }

    /**
     * No lazy loading here: the result stays 0 until `setData` has run.
     */
    public boolean isStdMapEnable() {
        return enableStudyMap == 1;
    }

    public boolean isPaymentEnable() {
        // With no bean, this starts an asynchronous request but returns the current flag
        // immediately. The response only affects later calls.
        checkInit();
        return enablePayment == 1;
    }

    public boolean isItrainEnable() {
        return enableItrain == 1;
    }

    /**
     * 是否开启云学习全景图
     */
    public boolean isStudyPanoramaEnable() {
        return enableStudyPanorama == 1;
    }

    /**
     * 短视频tab
     */
    public boolean isSmallVideoTabEnable() {
        return enableSmallVideoTab == 1;
    }

    /**
     * 实名认证开关
     */
    public boolean isRealNameVerifyEnable() {
        return enableRealNameVerify == 1;
    }

    public boolean isCourseSuperviseEnable() {
        return enableCourseSupervise == 1;
    }

    public boolean istudySignEnable() {
        return enableStudySign == 1;
    }


    public boolean isAskBobEnable() {
        getAuthFromDisk();
        return enableAskBob == 1;
    }


    private void checkInit() {
        if (authBean == null) {
            requestAuth();
        }
    }

    /**
     * Returns early when a bean is already held. An empty stored string, which is also what
     * `saveAuthBean(null)` writes, means there is no cache.
     */
    private void getAuthFromDisk() {
        if (authBean != null) {
            return;
        }
        try {
            SharedPreferences preferences = PreferenceUtils.getSharedPreferences(SP_FILE_NAME);
            String authJson = PreferenceUtils.getStringVal(preferences, SP_KEY_AUTH, "");
            if (TextUtils.isEmpty(authJson)) {
                return;
            }
            AuthBean authCache = new Gson().fromJson(authJson, AuthBean.class);
            // The restored bean is applied with `isSaved` false, so the JSON just read is not
            // written back.
            setData(authCache, false);
        } catch (Exception e) {
            // A parse or read error is logged, and the flags are left as they were.
            ZNLog.printStacktrace(e);
        }
    }

    public void saveAuthBean(AuthBean authBean) {
        try {
            // Saving a null bean writes an empty string, which `getAuthFromDisk` then treats as
            // absent.
            if (authBean == null) {
                SharedPreferences preferences = PreferenceUtils.getSharedPreferences(SP_FILE_NAME);
                PreferenceUtils.saveStringVal(preferences, SP_KEY_AUTH, "");
                return;
            }
            String string = new Gson().toJson(authBean);
            if (string == null) {
                string = "";
            }
            SharedPreferences preferences = PreferenceUtils.getSharedPreferences(SP_FILE_NAME);
            PreferenceUtils.saveStringVal(preferences, SP_KEY_AUTH, string);
        } catch (Exception e) {
            ZNLog.printStacktrace(e);
        }
    }

    /**
     * This is only ever incremented; a successful response does not reset it.
     */
    int retryTimes = 0;

    public void requestAuth() {
        // Each call makes at most one request. Any further attempts come from later callers such
        // as `checkInit`.
        if(retryTimes > MAX_RETRY_TIME) return;

        ZNApiExecutor.globalExecute(new VasOperation2NativeList().build(), new ZNApiSubscriber<GenericResp<AuthBean>>() {
            @Override
            public void onNext(GenericResp<AuthBean> data) {
                // A null response, a null body or a non-success flag each count as one failure.
                if (data == null || data.getBody() ==null || !data.isSuccess()) {
                    retryTimes++;
                } else {
                    // On success the bean is applied and persisted via the one-argument `setData`.
                    AuthController.this.setData(data.getBody());
                }
            }

            @Override
            public void onError(Throwable e) {
                retryTimes++;
            }
        });
    }

    public void setData(AuthBean authBean) {
        setData(authBean, true);
    }

    public void setData(AuthBean authBean, boolean isSaved) {
        // The bean is replaced even when it is null, so later lazy loads see the new state.
        this.authBean = authBean;
        if (authBean != null) {
            setEnableIm(authBean.getHasImAuth());
            setEnableStdMap(authBean.getHasStdMapAuth());
            setEnablePayment(authBean.getTob_payment_function());
            /**
             * 如果是自然人，则直接切换
             */
            if (IdentityUtil.isNatureMan()) {
                setEnablePayment(1);
            }
            setEnableItrain(authBean.getHasItrainAuth());
            setEnableStudyPanorama(authBean.getHasStudyPanoramaAuth());
            setEnableSmallVideoTab(authBean.getShortVideoFunction());//短视频tab
            setEnableRealNameVerify(authBean.getRealNameVerifyFunction());//实名认证开关
            setEnableCourseSupervise(authBean.getCourseSuperviseFunction());//课程督导
            setEnableStudySign(authBean.getStudySignFunction());//学习签章
            setEnableLeaderPushCourse(authBean.getLeaderPushCourse());//领导推课
            setEnableAskBob(authBean.getStudy_assistant_function());

        } else {
            // A null bean turns every flag off, except for the payment override.
            setEnableIm(0);
            setEnableStdMap(0);
            setEnablePayment(0);
            if (IdentityUtil.isNatureMan()) {
                setEnablePayment(1);
            }
            setEnableItrain(0);
            setEnableStudyPanorama(0);
            setEnableSmallVideoTab(0);//短视频tab
            setEnableRealNameVerify(0);//实名认证开关
            setEnableCourseSupervise(0);//课程督导
            setEnableStudySign(0);//学习签章
            setEnableLeaderPushCourse(0);
            setEnableAskBob(0);
        }
        // Persisting is skipped when the data itself came from the disk cache.
        if (isSaved) {
            saveAuthBean(authBean);
        }
    }

}
