package com.pingan.module.course_detail.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.pingan.base.activity.BaseFragment;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.base.DBController;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.controller.AuthController;
import com.pingan.module.course_detail.entity.ModifyPersonalInformationDao;
import com.pingan.module.course_detail.other.http.HttpController;
import com.pingan.module.course_detail.supervise.SuperviseHelper;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseInfoModel;
import com.pingan.module.course_detail.entity.CourseInfoReceivePacket;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.entity.CourseRecord;
import com.pingan.module.course_detail.http.GetCourseUrl;
import com.pingan.module.course_detail.other.http.HttpModel;
import com.pingan.module.course_detail.support.NetworkErrorViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Root of the course detail page (shown in DetailActivity). It loads the course's coursewares and
 * keeps the course on show in courseItem, where the page's parts, the comment screen and the
 * audio service read it.
 */
public class PaCourseInfoFragment extends BaseFragment {
    private static final String ARG_COURSE_KIND = "courseKind";
    private static final String ARG_COURSE_WARE_ID = "courseWareId";
    private static final String ARG_COURSE_ID = "courseId";
    private static final String ARG_SUBJECT_ID = "subjectId";
    private static final String ARG_PUSH_TYPE = "pushType";
    private static final String ARG_TITLE = "title";
    private static final String ARG_FROM = "from";
    private static final String ARG_STORE = "isStoreCourse";

    /** The course on show; null before the first page loads. */
    public static CourseItem courseItem;
    private static String sSubjectId;
    private static String sSubjectName;

    private CourseInfoModel mCourseInfoModel;
    /** The page's top, where the download popup measures from. */
    public View headpos;
    private CourseCatalogFragment mCatalogFragment;
    private boolean mFav;

    /**
     * Opens a course from a list: courseKind (1 store, 2 public, 3 knowledge), the subject it was
     * reached through (id and name, may be empty), its push type and where it was opened from.
     */
    public static PaCourseInfoFragment newInstance(int courseKind, String courseId, String subjectId, int pushType,
                                                   String subjectName, String from) {
        Bundle args = new Bundle();
        args.putInt(ARG_COURSE_KIND, courseKind);
        args.putString(ARG_COURSE_ID, courseId);
        args.putString(ARG_SUBJECT_ID, subjectId);
        args.putInt(ARG_PUSH_TYPE, pushType);
        args.putString(ARG_TITLE, subjectName);
        args.putString(ARG_FROM, from);
        args.putBoolean(ARG_STORE, courseKind == 1);
        PaCourseInfoFragment fragment = new PaCourseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a course at one courseware (may be empty): the subject id, push type, course title,
     * where it was opened from and whether it is a store course.
     */
    public static PaCourseInfoFragment newInstance(String courseWareId, String courseId, String subjectId, int pushType,
                                                   String courseTitle, String from, boolean isStoreCourse) {
        Bundle args = new Bundle();
        args.putString(ARG_COURSE_WARE_ID, courseWareId);
        args.putString(ARG_COURSE_ID, courseId);
        args.putString(ARG_SUBJECT_ID, subjectId);
        args.putInt(ARG_PUSH_TYPE, pushType);
        args.putString(ARG_TITLE, courseTitle);
        args.putString(ARG_FROM, from);
        args.putBoolean(ARG_STORE, isStoreCourse);
        PaCourseInfoFragment fragment = new PaCourseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static String getSubject_id() {
        return sSubjectId;
    }

    public static String getSubject_name() {
        return sSubjectName;
    }

    private String arg(String key) {
        String value = getArguments() == null ? null : getArguments().getString(key);
        return value == null ? "" : value;
    }

    public boolean isStoreCourse() {
        return getArguments() != null && getArguments().getBoolean(ARG_STORE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(getActivity());
        content.setId(R.id.pa_course_info_content);
        if (TextUtils.isEmpty(getFrom())) {
            setFrom(arg(ARG_FROM));
        }
        sSubjectId = arg(ARG_SUBJECT_ID);
        sSubjectName = getArguments() != null && getArguments().containsKey(ARG_COURSE_KIND) ? arg(ARG_TITLE) : "";
        headpos = content;
        // A new course page drops the supervision an earlier page left (its stashed info, countdown
        // and lifecycle callbacks), so none of it starts on this course.
        SuperviseHelper.release(getActivity());
        SuperviseHelper.init(getActivity());
        AuthController.getInstance().requestAuth();
        EventBus.getDefault().register(this);
        loadCourse();
        return content;
    }

    /** The page itself is the course catalog, set up before its view exists. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCatalogFragment = new CourseCatalogFragment();
        mCatalogFragment.courseInfoFragment = this;
        mCatalogFragment.setFrom(getFrom());
        getFragmentManager().beginTransaction().add(R.id.pa_course_info_content, mCatalogFragment).commitAllowingStateLoss();
    }

    public boolean showNewStyle() {
        return isStoreCourse();
    }

    public boolean isPushCourse() {
        return getPushType() != 0;
    }

    public String getPushId() {
        return arg(ARG_SUBJECT_ID);
    }

    public int getPushType() {
        return getArguments() == null ? 0 : getArguments().getInt(ARG_PUSH_TYPE);
    }

    /** Adds the course to favourites, or takes it out again. */
    public void sendFavNew() {
        mFav = !mFav;
        if (courseItem != null) {
            courseItem.setB_isFavorate(mFav);
        }
        HttpController.getInstance().HttpRequest(0x0A /* favourite */, mFav ? 1 : 0, arg(ARG_COURSE_ID), null, null, null, null, null, null, null);
        if (mCatalogFragment != null) {
            mCatalogFragment.setFavWithAnim(mFav);
        }
    }

    /** The rating just given is the course's rating now. */
    public void doScoreResult(float score) {
        if (courseItem != null) {
            courseItem.setIsRated("Y");
            courseItem.setRating((double) score);
        }
    }

    /** Popups over the page dim it while they show. */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(String msg) {
        if (mCatalogFragment != null && ("showdetailalpha".equals(msg) || "hidedetailalpha".equals(msg))) {
            mCatalogFragment.setAlpha("showdetailalpha".equals(msg) ? 0.7f : 1.0f);
        }
    }

    /** Asks the server (after the saved copy) for the course's coursewares. */
    private void loadCourse() {
        final String courseId = arg(ARG_COURSE_ID);
        HttpRequestParam param = new HttpRequestParam();
        param.setUrl(HttpModel.getServerHost() + GetCourseUrl.getCourseDetailUrl(isStoreCourse()));
        param.addBodyParameter("courseId", courseId);
        param.addBodyParameter("courseWareId", arg(ARG_COURSE_WARE_ID));
        param.addBodyParameter("lv", "0");
        param.setMethod(0);
        Map<String, Object> dbParam = new HashMap<String, Object>();
        dbParam.put("courseId", courseId);
        mCourseInfoModel = new CourseInfoModel(param, dbParam, new DBController.CallBack<ClassItem, CourseInfoReceivePacket>() {
            @Override
            public void onSuccess(List<ClassItem> entries, CourseInfoReceivePacket result, Object response) {
                if (result == null || checkActivityIsDestroy()) {
                    return;
                }
                CourseItem course = result.getResult() == null ? null : new Gson().fromJson(result.getResult(), CourseItem.class);
                if (course == null) {
                    course = new CourseItem();
                }
                course.setCourseId(courseId);
                if (TextUtils.isEmpty(course.getCourseName())) {
                    course.setCourseName(getArguments().containsKey(ARG_COURSE_KIND) ? "" : arg(ARG_TITLE));
                }
                course.setStoreCourse(isStoreCourse());
                course.setState(result.getState());
                course.setLearnRules(result.getLearnRules());
                List<ClassItem> list = entries != null ? entries : result.getCourseFileArr();
                course.setCourseWareList(list);
                course.setCurClassPos(indexOf(list, arg(ARG_COURSE_WARE_ID)));
                ClassItem asked = TextUtils.isEmpty(arg(ARG_COURSE_WARE_ID)) || course.getCurClassPos() < 0 ? null
                        : list.get(course.getCurClassPos());
                CourseRecord record = new CourseRecord();
                if (asked != null && record.getClassPos(courseId, asked.getCoursewareId()) < 0) {
                    // Opened at one courseware: the header continues from it, at its start when never played.
                    record.setPlayPos(asked, isStoreCourse(), 0);
                }
                courseItem = course;
                mFav = Boolean.TRUE.equals(course.getB_isFavorate());
                if (!TextUtils.isEmpty(course.getCourseName())) {
                    setTitle(course.getCourseName());
                }
                if (mCatalogFragment != null) {
                    getFragmentManager().executePendingTransactions();
                    mCatalogFragment.setCourseTitle(course.getCourseName());
                    mCatalogFragment.update(list, course, new ModifyPersonalInformationDao()
                            .getModifyPersonalInformationFromDB(LoginBusiness.getInstance().getUmid()));
                }
            }

            /** The course can't be had (unknown, taken down): the page shows the server's message. */
            @Override
            public void onError(int code, Response response) {
                if (checkActivityIsDestroy()) {
                    return;
                }
                ViewGroup page = (ViewGroup) headpos;
                View error = LayoutInflater.from(getActivity()).inflate(R.layout.layout_network_error, page, false);
                page.addView(error);
                NetworkErrorViewHelper errorView = new NetworkErrorViewHelper(getActivity(), error);
                JSONObject body = response == null ? null : response.getJsonObject();
                errorView.show(body == null ? NetworkErrorViewHelper.NETWORK_ERROR : NetworkErrorViewHelper.NETWORK_EMPTY_DATA);
                if (body != null) {
                    errorView.setText("E22022".equals(body.optString("code")) ? getString(R.string.course_taken_down)
                            : body.optString("message"));
                }
            }
        }, CourseInfoReceivePacket.class);
        DBController.getInstance().load(mCourseInfoModel);
    }

    /** Position of the courseware to open: the one asked for, else the first (-1 for none). */
    private static int indexOf(List<ClassItem> list, String courseWareId) {
        if (list == null || list.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (courseWareId.equals(list.get(i).getCoursewareId())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mCourseInfoModel != null) {
            mCourseInfoModel.cancel();
        }
        super.onDestroy();
    }
}
