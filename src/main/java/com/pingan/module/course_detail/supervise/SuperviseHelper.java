/*
 * Keeps a floating supervise widget, a SuperviseView holding a SuperviseFragment, and one shared
 * 30-second CountDownTask alive across the course detail screens, all through static state. init
 * registers lifecycle callbacks on the application. When a screen pauses, its fragment is stopped,
 * its info is kept in sCurInfo or tempSuperviseInfo, and the fragment is removed. When a
 * whitelisted screen resumes, the kept info is passed back to startSupervise. startSupervise adds
 * or reuses the view, attaches or updates the fragment, and keeps the countdown when course and
 * courseware ids match. Creating or destroying a DetailActivity that holds PaCourseInfoFragment
 * calls release, which unregisters the callbacks and clears this state.
 */
package com.pingan.module.course_detail.supervise;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.pingan.base.activity.DetailActivity;
import com.pingan.base.activity.DetailLandActivity;
import com.pingan.base.util.CollectionUtil;
import com.pingan.base.util.ContextManager;
import com.pingan.common.core.log.ZNLog;
import com.pingan.course.module.ai.R;
import com.pingan.module.course_detail.CMWmlFragment;
import com.pingan.module.course_detail.activity.CommentActivity;
import com.pingan.module.course_detail.activity.VideoBiliActivity;
import com.pingan.module.course_detail.fragment.CourseCatalogFragment;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.other.web.WebViewFragmentNew;

import java.util.ArrayList;
import java.util.List;

public class SuperviseHelper {

    private static final String TAG = "SuperviseHelper";
    /**
     * Info taken from the screen that last paused, for the next resumed whitelisted screen to pick
     * up.
     */
    private static SuperviseInfo tempSuperviseInfo;
    /**
     * Matched by simple class name only, so any class with the same simple name also matches.
     */
    private static List<String> sWhiteActivityList = new ArrayList<>();
    private static List<String> sWhiteFragmentList = new ArrayList<>();
    private static Application.ActivityLifecycleCallbacks sLifecycleCallbacks;
    /**
     * A DetailActivity holding PaCourseInfoFragment is the screen whose creation or destruction
     * ends supervision.
     */
    private static Pair<String,String> sRoot = new Pair<>(DetailActivity.class.getSimpleName(),
            PaCourseInfoFragment.class.getSimpleName());

    /**
     * Info of the last startSupervise call, or of the last single-supervise screen that paused.
     */
    private static SuperviseInfo sCurInfo;
    /**
     * One countdown shared across screens; setCountDownTask keeps it while its tag matches the
     * current course.
     */
    private static CountDownTask sCountDownTask;

    static {
        sWhiteActivityList.add(VideoBiliActivity.class.getSimpleName());
        sWhiteActivityList.add(DetailLandActivity.class.getSimpleName());
        sWhiteActivityList.add(CommentActivity.class.getSimpleName());

        sWhiteFragmentList.add(WebViewFragmentNew.class.getSimpleName());
        sWhiteFragmentList.add(CourseCatalogFragment.class.getSimpleName());
        sWhiteFragmentList.add(CMWmlFragment.class.getSimpleName());
    }

    /**
     * True when the activity's simple name is whitelisted, or when it is a DetailActivity holding
     * any whitelisted fragment; false for null.
     */
    private static boolean isInWhiteList(FragmentActivity activity){
        if(activity == null){
            return false;
        }
        String activityName = activity.getClass().getSimpleName();
        for(String item:sWhiteActivityList){
            if(item.equals(activityName)){
                ZNLog.i(TAG,"isInWhiteList sWhiteActivityList");
                return true;
            }
        }

        // DetailActivity is not in the activity list, so it qualifies only through its fragments.
        if(activityName.equals(DetailActivity.class.getSimpleName())){
            List<Fragment>  fragmentList =  activity.getSupportFragmentManager().getFragments();
            if(CollectionUtil.isEmpty(fragmentList)){
                return false;
            }
            for(Fragment fragment:fragmentList){
                String fragmentName = fragment.getClass().getSimpleName();
                for(String item:sWhiteFragmentList){
                    if(fragmentName.equals(item)){
                        ZNLog.i(TAG,"isInWhiteList sWhiteFragmentList");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The callbacks are registered on the Application, so they fire for every activity in the app,
     * not only the one passed in.
     */
    public static void init(final FragmentActivity activity){
        sLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ZNLog.i(TAG,"onActivityCreated:"+activity.getClass().getSimpleName());
                // Creating a root detail screen clears any supervision left from earlier.
                ifRootRelease(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                ZNLog.i(TAG,"onActivityResumed:"+activity.getClass().getSimpleName());
                if ( ! (activity instanceof FragmentActivity)) {
                    return;
                }
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                if ( ! isInWhiteList(fragmentActivity)) {
                    return;
                }
                // Single info is restored only on single-supervise screens. Any other whitelisted
                // screen uses the temp stash, and nothing happens when the stash is empty.
                if (sCurInfo != null && sCurInfo.isSingle()) {
                    if (isSingleSupervise(activity)) {
                        startSupervise(fragmentActivity, sCurInfo);
                    }
                } else {
                    startSuperviseTemp(fragmentActivity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ZNLog.i(TAG,"onActivityPaused:"+activity.getClass().getSimpleName());
                if(!(activity instanceof FragmentActivity)){
                    return;
                }

                // Single-supervise screens keep their info in sCurInfo; a non-single info is also
                // kept in the temp stash.
                // Other screens stash it in tempSuperviseInfo for the next resumed screen.
                if(isSingleSupervise(activity)){
                    // Cleared first so the stash holds only a non-single info taken from this
                    // screen, or stays empty.
                    tempSuperviseInfo = null;
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    Fragment fragment = fragmentManager
                            .findFragmentByTag(SuperviseHelper.class.getName());
                    if(fragment != null){
                        SuperviseFragment superviseFragment = (SuperviseFragment) fragment;
                        superviseFragment.stopSupervise();
                        sCurInfo = superviseFragment.getSuperViseInfo();
                        if(sCurInfo != null && !sCurInfo.isSingle()){
                            tempSuperviseInfo = sCurInfo;
                        }
                        // commitAllowingStateLoss avoids the IllegalStateException that commit
                        // throws once the activity's state has been saved.
                        fragmentManager.beginTransaction().remove(superviseFragment)
                                .commitAllowingStateLoss();
                    }
                }else {
                    tempStorageSupervise((FragmentActivity) activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ifRootRelease(activity);
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(sLifecycleCallbacks);
    }

    /**
     * VideoBiliActivity and DetailLandActivity always qualify. DetailActivity qualifies only while
     * it holds a CMWmlFragment.
     */
    private static boolean isSingleSupervise(Activity activity){
        if(activity.getClass().getSimpleName().equals(VideoBiliActivity.class.getSimpleName())
                ||activity.getClass().getSimpleName().equals(DetailLandActivity.class.getSimpleName())){
            return true;
        }else if (activity.getClass().getSimpleName().equals(DetailActivity.class.getSimpleName())){
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            List<Fragment>  fragmentList =  fragmentActivity.getSupportFragmentManager().getFragments();
            for(Fragment fragment:fragmentList){
                if(fragment.getClass().getSimpleName().equals(CMWmlFragment.class.getSimpleName())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls release only for the root activity and fragment pair in sRoot.
     */
    private static void ifRootRelease(Activity activity){
        if ( ! (activity instanceof FragmentActivity)) {
            return;
        }
        if(activity.getClass().getSimpleName().equals(sRoot.first)){
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            List<Fragment>  fragmentList =  fragmentActivity.getSupportFragmentManager().getFragments();
            for(Fragment fragment:fragmentList){
                if(fragment.getClass().getSimpleName().equals(sRoot.second)){
                    release((FragmentActivity) activity);
                    return;
                }
            }
        }
    }

    public static void release(FragmentActivity activity){
        ZNLog.i(TAG,"release:"+activity.getClass().getSimpleName());
        // Unregistering first stops lifecycle callbacks from starting supervision again during
        // teardown.
        activity.getApplication().unregisterActivityLifecycleCallbacks(sLifecycleCallbacks);
        removeSupervise(activity);
        tempSuperviseInfo = null;
        sCurInfo = null;
        if(sCountDownTask != null){
            sCountDownTask.release();
            sCountDownTask = null;
        }
    }

    public static void startSupervise(FragmentActivity activity, SuperviseInfo superviseInfo){
        // Stored before the top check, so the info survives even when this activity is not shown
        // yet.
        sCurInfo = superviseInfo;
        ZNLog.i(TAG,"startSupervise:"+activity.getClass().getSimpleName());
        // Only the topmost activity gets the widget.
        if(!ContextManager.isTopActivity(activity)){
            return;
        }
        Window window = activity.getWindow();
        if(window != null){
            window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // The window content view is a FrameLayout, which gives the FrameLayout.LayoutParams that
        // SuperviseView casts when dragging.
        ViewGroup contentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
        SuperviseView superviseView = contentView.findViewById(R.id.ai_supervise_view);
        if(superviseView == null){
            superviseView = new SuperviseView(activity);
            // The view is 80 by 98 dp, pinned bottom-right with 54 dp bottom and 8 dp right
            // margins; dragging changes those two margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    SizeUtils.dp2px(80), SizeUtils.dp2px(98));
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT ;
            params.bottomMargin = SizeUtils.dp2px(54);
            params.rightMargin = SizeUtils.dp2px(8);
            superviseView.setId(R.id.ai_supervise_view);
            contentView.addView(superviseView, params);
        }else {
            // An existing view is only moved above its siblings, so its dragged position is kept.
            superviseView.bringToFront();
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        SuperviseFragment superviseFragment = (SuperviseFragment) fragmentManager
                .findFragmentByTag(SuperviseHelper.class.getName());
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // A fragment that is already attached is reused; only its info and countdown are updated.
        if(superviseFragment != null){
            superviseFragment.setSuperviseInfo(superviseInfo);
            setCountDownTask(superviseFragment, superviseInfo);

        }else {
            superviseFragment = SuperviseFragment.newInstance(superviseInfo);
            // Puts the fragment inside the supervise view by its id, under this class's name as
            // tag; lookups elsewhere use that tag.
            fragmentTransaction.replace(R.id.ai_supervise_view, superviseFragment,
                    SuperviseHelper.class.getName())
                    .commitAllowingStateLoss();
            setCountDownTask(superviseFragment, superviseInfo);
        }
    }

    private static void setCountDownTask(SuperviseFragment superviseFragment, SuperviseInfo superviseInfo) {
        // The tag joins the two ids with a dash, for example "C1-W2". The same tag keeps the
        // running countdown and only repoints its listener; a different tag releases the old one.
        String tag = superviseInfo.getCourseId() +"-"+ superviseInfo.getCourseWareId();
        if(sCountDownTask != null){
            if(tag.equals(sCountDownTask.getTag())){
                sCountDownTask.setListener(superviseFragment);
                superviseFragment.setCountDownTask(sCountDownTask);
                return;
            }else {
                sCountDownTask.release();
                sCountDownTask = null;
            }
        }
        sCountDownTask = new CountDownTask(30);
        sCountDownTask.setTag(tag);
        sCountDownTask.setListener(superviseFragment);
        // A new task is not released, so resume starts ticking from 30 at once.
        sCountDownTask.resume();
        superviseFragment.setCountDownTask(sCountDownTask);
    }

    public static void startSupervise(FragmentActivity activity,
                                      String courseId, String subId){
        SuperviseInfo superviseInfo = new SuperviseInfo(courseId, subId, false);
        startSupervise(activity, superviseInfo);
    }

    /**
     * Unlike reStorageSupervise, this leaves the stash in place after use.
     */
    public static void startSuperviseTemp(FragmentActivity activity){
        if(tempSuperviseInfo == null){
            return;
        }
        startSupervise(activity, tempSuperviseInfo);
    }

    /**
     * Returns without action when the content view is not found.
     */
    public static void removeSupervise(FragmentActivity activity){
        ZNLog.i(TAG,"startSupervise:"+activity.getClass().getSimpleName());
        ViewGroup contentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
        if(contentView == null){
            return;
        }
        SuperviseView superviseView = contentView.findViewById(R.id.ai_supervise_view);
        if(superviseView != null){
            superviseView.removeAllViews();
            contentView.removeView(superviseView);
        }
    }

    public static void setTempSuperviseInfo(SuperviseInfo superviseInfo) {
        tempSuperviseInfo = superviseInfo;
    }

    /**
     * Returns the fragment under this class's tag, or null when there is none or it has another
     * type.
     */
    public static SuperviseFragment hasThisActivitySupervise(FragmentActivity activity){
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag(SuperviseHelper.class.getName());
        if(fragment != null && fragment instanceof SuperviseFragment){
            SuperviseFragment superviseFragment = (SuperviseFragment) fragment;
            return superviseFragment;
        }
        return null;
    }

    /**
     * Stops the fragment, stashes its info and removes it; the SuperviseView itself stays in the
     * layout.
     */
    public static void tempStorageSupervise(FragmentActivity activity){
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(SuperviseHelper.class.getName());
        if(fragment != null){
            SuperviseFragment superviseFragment = (SuperviseFragment) fragment;
            superviseFragment.stopSupervise();
            tempSuperviseInfo = superviseFragment.getSuperViseInfo();
            fragmentManager.beginTransaction().remove(superviseFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The stash is cleared after the restart, so the same info is restored only once.
     */
    public static void reStorageSupervise(FragmentActivity activity) {
        if(tempSuperviseInfo == null){
            return;
        }
        startSupervise(activity, tempSuperviseInfo);
        tempSuperviseInfo = null;
    }
}
