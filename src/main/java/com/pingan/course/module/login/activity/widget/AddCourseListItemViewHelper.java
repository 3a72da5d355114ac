/*
 * Shows one "add to study list" overlay at a time over a list item. The overlay is the item's
 * R.id.rootview, stretched to the item's height and the screen's width. One shared instance holds
 * the context and overlay view, and each show first hides any earlier overlay. An inner view
 * object makes the overlay visible and wires its clicks: tapping the overlay dismisses it, and
 * tapping the add icon sends the course to the study list, shows a toast and dismisses.
 */
package com.pingan.course.module.login.activity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.pingan.base.ZNApplication;
import com.pingan.base.module.http.api.course.AddCourseToStudyList;
import com.pingan.base.util.SizeUtils;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.toast.ToastN;
import com.pingan.xueyuan.res.R;

public class AddCourseListItemViewHelper {
    /**
     * Lazily created by getInstance and then shared by every caller.
     */
    private static AddCourseListItemViewHelper instance;
    private AddCourseListItemView addCourseListItemView;
    private View mRootView;//整个遮罩layout
    private Context context;

    private AddCourseListItemViewHelper() {
        addCourseListItemView = null;
    }

    public static AddCourseListItemViewHelper getInstance() {
        // The check is repeated inside the lock so two threads that both saw null create only one
        // instance.
        if (instance == null) {
            synchronized (AddCourseListItemViewHelper.class) {
                if (instance == null) {
                    instance = new AddCourseListItemViewHelper();
                }
            }
        }
        return instance;
    }

    public void show(Context context, View rootView, String courseId, boolean isMyStudyList) {

        // Courses already in the user's own study list get no overlay, and any overlay already
        // showing is left as it is.
        if (isMyStudyList) {
            return;
        }

        // Dismisses the previous item's overlay first, so moving to another item never leaves two
        // overlays visible.
        hide();

        this.context = context;

        mRootView = rootView.findViewById(R.id.rootview);
        // An item without the overlay layout ends here, with context stored but no overlay view.
        if (mRootView == null) {
            return;
        }

        ViewGroup.LayoutParams rlp = mRootView.getLayoutParams();
        // Height is copied from the item and width from the screen; a 300 px tall item on a 1080
        // px wide screen gives a 1080 x 300 overlay, while an item not yet laid out has height 0.
        rlp.height = rootView.getHeight();
        int width = SizeUtils.getScreenWidth(context);
        rlp.width = width;
        mRootView.setLayoutParams(rlp);

        addCourseListItemView = new AddCourseListItemView(rootView, courseId);
    }

    public void hide() {
        // Hides the overlay and drops every reference, so calling it again with nothing shown does
        // nothing.
        if (addCourseListItemView != null) {
            addCourseListItemView.hide();
            addCourseListItemView = null;
        }

        if (context != null) {
            context = null;
        }

        if (mRootView != null) {
            mRootView = null;
        }
    }

    /**
     * Holds the course id and its own reference to the overlay, so it can still hide the overlay
     * after the outer fields are cleared.
     */
    private class AddCourseListItemView {
        private ImageView img_add;
        private String courseId;
        private View overlayView;

        protected AddCourseListItemView(View rootView, String courseId) {
            this.courseId = courseId;
            this.overlayView = mRootView;
            initView();
        }

        private void initView() {
            mRootView.setVisibility(View.VISIBLE);
            img_add = (ImageView) mRootView.findViewById(R.id.img_add);
            // Without the add icon no click handlers are set, so the overlay stays visible until
            // another show or hide.
            if (img_add == null) {
                return;
            }

            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolves to the inner view's hide, which only sets this overlay GONE; the
                    // outer helper's fields are kept until the next show or outer hide.
                    hide();
                }
            });

            img_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ZNApiExecutor.execute(new AddCourseToStudyList(courseId).build(),
                            new ZNApiSubscriber<GenericResp<AddCourseToStudyList.Entity>>() {
                                @Override
                                public void onNext(GenericResp<AddCourseToStudyList.Entity> resp) {
                                    // Counts as success only when the body exists and both the
                                    // response and the body report success. Otherwise the server
                                    // message is shown if there is one, and nothing is shown if
                                    // there is not.
                                    if (resp.getBody() != null && resp.isSuccess() && resp.getBody().isIsSuccess()) {
                                        ToastN.show(context, ZNApplication.getZNContext().getString(R.string.course_push_success), Toast.LENGTH_SHORT);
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

        public void hide() {
            if (overlayView != null) {
                overlayView.setVisibility(View.GONE);
            }
        }
    }
}
