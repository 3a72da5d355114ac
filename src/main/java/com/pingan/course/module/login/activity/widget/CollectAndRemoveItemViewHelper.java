/*
 * Shows one overlay over a course item, offering to move the course into favorites or remove it
 * from the study list. The overlay is the item's R.id.rootview, sized to the item's height and the
 * screen's width. One shared instance stores the context, overlay view and callback from the
 * latest show, and each show first hides the previous overlay. An inner view object wires the
 * clicks and sends the request. The callback fires only after a confirmed success, and only when
 * that overlay is still the current one.
 */
package com.pingan.course.module.login.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.base.ZNApplication;
import com.pingan.base.module.http.api.course.AddCourseToMyFavorite;
import com.pingan.base.module.http.api.course.DelectCourseFromStudyList;
import com.pingan.base.util.SizeUtils;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.toast.ToastN;
import com.pingan.xueyuan.res.R;

public class CollectAndRemoveItemViewHelper {
    /**
     * Lazily created by getInstance and then shared by every caller.
     */
    private static CollectAndRemoveItemViewHelper instance;
    private CollectAndRemoveItemView collectAndRemoveItemView;
    private View mRootView;//整个遮罩layout
    private Context context;
    /**
     * Replaced on each show and cleared by hide, so only the latest caller can be notified.
     */
    private CourseOperateCallback callback;

    private CollectAndRemoveItemViewHelper() {
    }

    public static CollectAndRemoveItemViewHelper getInstance() {
        // The null check is repeated under the lock so concurrent first calls still create a
        // single instance.
        if (instance == null) {
            synchronized (CollectAndRemoveItemViewHelper.class) {
                if (instance == null) {
                    instance = new CollectAndRemoveItemViewHelper();
                }
            }
        }
        return instance;
    }

    public void show(Context context, View rootView, String courseId,CourseOperateCallback callback) {

        // Clears the earlier overlay and its callback before new state is stored, so a stale
        // overlay cannot notify the new caller.
        hide();

        this.context = context;
        this.callback = callback;
        mRootView = rootView.findViewById(R.id.rootview);
        // If the item has no overlay layout, the method stops with context and callback stored but
        // no overlay shown.
        if (mRootView == null) {
            return;
        }

        ViewGroup.LayoutParams rlp = mRootView.getLayoutParams();
        // Same sizing as the add overlay: item height by screen width, for example 1080 x 300 for
        // a 300 px item on a 1080 px screen.
        rlp.height = rootView.getHeight();
        int width = SizeUtils.getScreenWidth(context);
        rlp.width = width;
        mRootView.setLayoutParams(rlp);

        collectAndRemoveItemView = new CollectAndRemoveItemView(courseId);
    }

    public void hide() {
        // Hides the current overlay and drops every stored reference, including the callback;
        // calling it with nothing shown does nothing.
        if (collectAndRemoveItemView != null) {
            collectAndRemoveItemView.hide();
            collectAndRemoveItemView = null;
        }

        if (context != null) {
            context = null;
        }

        if (mRootView != null) {
            mRootView = null;
        }

        if (callback != null){
            callback = null;
        }
    }

    private class CollectAndRemoveItemView {
        private TextView mMoveCollect;
        private TextView mRemoveCourse;
        private String courseId;
        /**
         * Captured at construction so this overlay can still be hidden after the outer mRootView
         * has been reset.
         */
        private final View rootView;

        CollectAndRemoveItemView(String courseId) {
            this.courseId = courseId;
            this.rootView = mRootView;
            initView();
        }

        private void initView() {
            mRootView.setVisibility(View.VISIBLE);
            mMoveCollect = (TextView) mRootView.findViewById(R.id.tv_move_collect);
            mRemoveCourse = (TextView) mRootView.findViewById(R.id.tv_remove_course);
            // Both buttons must exist; if either is missing, no handlers are set and the overlay
            // stays visible.
            if (mMoveCollect == null || mRemoveCourse == null) {
                return;
            }

            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolves to the inner view's private hide, which only sets this overlay GONE
                    // and leaves the outer state in place.
                    hide();
                }
            });

            mMoveCollect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ZNApiExecutor.execute(new AddCourseToMyFavorite(courseId, "1").build(),
                            new ZNApiSubscriber<GenericResp<AddCourseToMyFavorite.Entity>>() {
                                @Override
                                public void onNext(GenericResp<AddCourseToMyFavorite.Entity> resp) {
                                    // Success requires a non-null body plus success flags on both
                                    // the response and the body; otherwise only the server
                                    // message, if any, is toasted.
                                    if (resp.getBody() != null && resp.isSuccess() && resp.getBody().isIsSuccess()) {
                                        ToastN.show(context, ZNApplication.getZNContext().getString(R.string.course_add_fav), Toast.LENGTH_SHORT);
                                        // The identity check skips the callback when a later show
                                        // has replaced this overlay, so a late reply cannot notify
                                        // a different caller.
                                        if (callback != null && collectAndRemoveItemView == CollectAndRemoveItemView.this) callback.success();
                                    } else if (resp.getMessage() != null) {
                                        ToastN.show(context, resp.getMessage(), Toast.LENGTH_SHORT);
                                    }

                                    hide();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    hide();
                                }
                            }, context);
                }
            });

            mRemoveCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZNApiExecutor.execute(new DelectCourseFromStudyList(courseId).build(),
                            new ZNApiSubscriber<GenericResp<DelectCourseFromStudyList.Entity>>() {
                                @Override
                                public void onNext(GenericResp<DelectCourseFromStudyList.Entity> resp) {
                                    // Same three-part success test as the favorite request; the
                                    // callback fires only on success and only while this overlay
                                    // is still current.
                                    if (resp.getBody() != null && resp.isSuccess() && resp.getBody().isIsSuccess()) {
                                        ToastN.show(context, ZNApplication.getZNContext().getString(R.string.course_remove_success), Toast.LENGTH_SHORT);
                                        if (callback != null && collectAndRemoveItemView == CollectAndRemoveItemView.this) callback.success();
                                    } else if (resp.getMessage() != null) {
                                        ToastN.show(context, resp.getMessage(), Toast.LENGTH_SHORT);
                                    }

                                    hide();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    hide();
                                }
                            }, context);
                }
            });
        }

        /**
         * Touches only the captured view, so it can be called from click handlers after the outer
         * helper has moved on.
         */
        private void hide() {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called only after a favorite or remove request the server confirms as successful, and never
     * on error.
     */
    public interface CourseOperateCallback {
        void success();
    }
}
