/*
 * Opens native pages for the bridge page. Only course detail and exam detail exist here; every
 * other target shows a toast and throws. For the two that exist, the page's callback is kept until
 * the next resume, which is taken as the return to the bridge page. There is one slot for it.
 */
package com.pingan.module.course_detail.openplatform.iweb.apdater;

import android.content.Intent;
import android.widget.Toast;

import com.pingan.base.activity.BaseActivity;
import com.pingan.common.core.toast.ToastN;
import com.pingan.module.course_detail.WebEnter;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.openplatform.business.CallBack;
import com.pingan.module.course_detail.openplatform.business.IPageRouter;
import com.pingan.module.course_detail.openplatform.iweb.AbsZNWebViewProxy;
import com.pingan.module.course_detail.openplatform.iweb.listener.IWebAdapter;

/**
 * Opens the app's native pages for the bridge page. The callback of the page opened last is told
 * when the bridge page shows again (resume).
 */
public class WebPageRouteAdapter implements IPageRouter, IWebAdapter {
    /**
     * Shown to the user and also used as the exception message for every target this app lacks.
     */
    private static final String UNSUPPORTED = "暂不支持该资源，请升级到最新版本";
    /** Where the course detail page was opened from, for its analytics. */
    private static final String FROM = "h5";

    private BaseActivity mActivity;
    /**
     * A single slot: a second navigation before resume replaces the first callback, and that first
     * onBack is never called.
     */
    private CallBack mPendingCallBack;

    public WebPageRouteAdapter(BaseActivity activity, AbsZNWebViewProxy proxy) {
        mActivity = activity;
    }

    /**
     * This app has no native page of that kind: the throw fails the page's call (ZNTask.onException).
     */
    private void unsupported() {
        // The toast needs the activity, but the exception is thrown in any case, so the page's
        // call always fails.
        if (mActivity != null) {
            ToastN.show(mActivity, UNSUPPORTED, Toast.LENGTH_SHORT);
        }
        throw new UnsupportedOperationException(UNSUPPORTED);
    }

    @Override
    public void gotoCourseDetail(String id, String title, CallBack callBack) {
        // After destroy this returns silently, and the callback is never called.
        if (mActivity == null) {
            return;
        }
        // Stored before navigating so that the resume on coming back finds it.
        mPendingCallBack = callBack;
        // FROM ("h5") is passed as the entry source for the course detail page.
        mActivity.PushFragmentToDetails(PaCourseInfoFragment.newInstance("", id, "", 0, title, FROM, false));
    }

    @Override
    public void gotoExam(String id, CallBack callBack) {
        if (mActivity == null) {
            return;
        }
        // Kept in the same slot as course detail. onBack fires on the first resume after the exam
        // screen opens.
        mPendingCallBack = callBack;
        WebEnter.startExamDetail(mActivity, id);
    }

    @Override
    public void gotoLive(String id, CallBack callBack) {
        // The callback is not stored for any unsupported target, so none of them gets onBack.
        unsupported();
    }

    @Override
    public void gotoTraining(String id, CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoQuestionNair(String id, String title, String image, String url, int resourceType, CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoPractice(String id, String title, CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoMinePrize(CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoRecommand(String schoolId, CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoLearningFile(CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoCourseList(CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoEBookList(CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoSchoolHome(CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoStore(CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoStudyTask(int courseType, CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoFaceCourse(String id, CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoWonderful(CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoWonderfullClassify(CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoPersonalCenter(String searchUMid, String trackFrom, CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoAudienceScore(String score, CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoApplyLive(String isInternalLifeInsurance, CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoMyCourse(CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoAIHome(CallBack callBack) {
        unsupported();
    }

    @Override
    public void gotoPracticeRobot(String id, String title, CallBack callBack) {
        unsupported();
    }

    @Override
    public void resume() {
        // The first resume after a navigation delivers onBack. While no navigation is pending,
        // resume does nothing.
        if (mPendingCallBack != null) {
            CallBack callBack = mPendingCallBack;
            // The slot is cleared before onBack runs. If onBack starts another navigation, the
            // callback it stores is therefore not wiped.
            mPendingCallBack = null;
            callBack.onBack();
        }
    }

    @Override
    public void destroy() {
        // Clears both, so a resume after destroy calls nothing.
        mActivity = null;
        mPendingCallBack = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
