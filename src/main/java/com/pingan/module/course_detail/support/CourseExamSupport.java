/*
 * Builds the exam list section of the course detail page and fills it from the server. initView
 * inflates the container and finds the list view. attachListener and initData both use that list
 * view, so initView has to run first. initData requests the exam list for courseId, shows the host
 * activity's waiting indicator during the call and hands the result to the list view. The context
 * must be a BaseActivity, because the loading indicator is driven through it.
 */
package com.pingan.module.course_detail.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.pingan.base.activity.BaseActivity;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.CourseExamItem;
import com.pingan.module.course_detail.http.CourseExamListApi;
import com.pingan.module.course_detail.other.search.ViewHelper;
import com.pingan.module.course_detail.view.CourseDetailExamListView;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class CourseExamSupport extends ViewHelper {

    private LinearLayout examListContainer;

    private CourseDetailExamListView examListView;

    /**
     * Course whose exams are requested; set once at construction.
     */
    private String courseId;

    public CourseExamSupport(Context context, String courseId) {
        super(context);
        this.courseId = courseId;
    }

    @Override
    public LinearLayout initView() {
        // Inflated without a parent, so layout params are set by hand below; AbsListView params
        // let the container sit in a list view as a row or header.
        examListContainer = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.view_course_detail_exam_container, null, false);
        examListView = (CourseDetailExamListView) examListContainer.findViewById(R.id.course_exam_list);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT
        );
        examListContainer.setLayoutParams(lp);
        return examListContainer;
    }

    @Override
    public void attachListener(Object listener) {
        // Listeners of any other type are ignored without notice.
        if (!(listener instanceof CourseDetailExamListView.OnListener)) {
            return;
        }
        examListView.setOnListener((CourseDetailExamListView.OnListener) listener);
    }

    public void initData() {

        Flowable<GenericResp<CourseExamListApi.Entity>> flowable = new CourseExamListApi()
                .setCourseId(courseId).build();

        showLoading();

        ZNApiExecutor.execute(flowable,
                new ZNApiSubscriber<GenericResp<CourseExamListApi.Entity>>() {
                    @Override
                    public void onNext(GenericResp<CourseExamListApi.Entity> resp) {
                        // The indicator is hidden in both onNext and onError, whether or not the
                        // response succeeded.
                        hideLoading();
                        if (resp.isSuccess() && resp.getBody() != null) {

                            List<CourseExamItem> exams = resp.getBody().resources;
                            // A successful response with no resources becomes an empty list, so
                            // the view is still initialized.
                            if (exams == null) {
                                exams = new ArrayList<>();
                            }
                            examListView.initData(exams);
                        } else {
                            // On a failed response the list view is left as it was, and the
                            // failure is only logged.
                            ZNLog.i(TAG, "CourseExamListApi request server error!");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        ZNLog.i(TAG, "CourseExamListApi request error : " + t.getMessage());
                    }
                }, mContext);
    }

    /**
     * Requires the context given to the constructor to be a BaseActivity.
     */
    private void showLoading() {
        ((BaseActivity) mContext).addWaiting();
    }

    private void hideLoading() {
        ((BaseActivity) mContext).cancelWaiting();
    }
}
