/*
 * Maps a page type number sent by the web page onto a native screen opened through the page-router
 * adapter. call checks that the param object is present, validates the keys each page needs, and
 * then returns a synchronous success or failure. It passes itself to the router as the CallBack,
 * so when the native page reports back through onBack, the JavaScript function named by
 * functionName runs in the web view. Unknown types show a toast and fail.
 */
package com.pingan.module.course_detail.openplatform.task.router;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pingan.common.core.toast.ToastN;
import com.pingan.module.course_detail.EnterParams;
import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.business.CallBack;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

public class TurnToNativeTask extends ZNTask implements CallBack {

	/**
	 * Page type values are compared against the type request field in call; any value not listed
	 * here reaches the default branch.
	 */
	private static final int PAGE_COURSE_DETAIL = 1;

	private static final int PAGE_EXAM = 2;
	private static final int PAGE_LIVE = 3;

	private static final int PAGE_TRAINING = 4;

	private static final int PAGE_QUESTION_NAIR = 5;

	private static final int PAGE_PRACTICE = 6;

	private static final int PAGE_MINE_PRIZE = 7;

	private static final int PAGE_RECOMMAND = 8;

	private static final int PAGE_LEARN_FILE = 9;

	private static final int PAGE_COURSE_LIST = 10;

    private static final int PAGE_EBOOK_LIST = 11;

    private static final int PAGE_SCHOOL_PAGE = 16;

    private static final int PAGE_STORE_PAGE = 17;

    private static final int PAGE_STUDY_TASK = 18;

    private static final int PAGE_LIVE_PLAYBACK = 33;

	private static final int PAGE_FACE_TO_FACE = 45;

	private static final int PAGE_PRACTICE_ROBOT = 58;

    // 年度风采(原观众积分录)
    private static final int PAGE_AUDIENCE_SCORE = 61;

	// 申请直播
    private static final int PAGE_APPLY_LIVE = 63;

    //我的课程
    private static final int PAGE_MY_COURSE = 62;

    private static final int PAGE_WONDERFUL = 50;

    private static final int PAGE_WONDERFUL_CLASSIFY = 51;

    private static final int PAGE_MY_PERSONAL_CENTER = 60;

    //AI首页
	private static final int PAGE_CUSTOMIZATION = 1116;
	private static final String KEY_ID = "id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SCHOOL_ID = "schoolId";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_COURSE_TYPE = "courseType";
	@RequestField
	private int type;

	@RequestField
	private JsonObject param;

	/**
	 * Name of the JavaScript function that onBack invokes in the web view when the native page
	 * reports back; it is not checked for null or empty.
	 */
	@RequestField
	private String functionName;

	public TurnToNativeTask(String callback, IZNWebView webView,
			ArrayList<String> args) {
		super(callback, webView, args);
	}

	@Override
	@TaskMethod
	public TaskResult call() throws Exception {
		// Only the AI home, learning file, course list and e-book list pages may run without
		// param. Every other type fails here when param is null, including types whose branch
		// reads nothing from it, such as PAGE_MINE_PRIZE. This check also keeps the param.get
		// calls below from dereferencing null.
		if (param == null && type != PAGE_CUSTOMIZATION && type != PAGE_LEARN_FILE && type != PAGE_COURSE_LIST && type != PAGE_EBOOK_LIST) {
			return createFailureResult(new FailureResponse(-1, "param = null"));
		}

        // EnterParams wraps param so the questionnaire branch can read values with getExtStr and
        // getExtInt; the other branches read param directly.
        EnterParams enterParams = EnterParams.create(param);
		switch (type) {
		case PAGE_COURSE_DETAIL:
			// Required keys are checked before getAsString so that a missing key yields a readable
			// failure instead of a NullPointerException. Every adapter call in this switch
			// receives this task as its callback.
			if (param.get(KEY_ID) == null || param.get(KEY_TITLE) == null) {
				return createFailureResult(new FailureResponse(-1,
						"id或title不存在"));
			}
			getPageRouterAdapter().gotoCourseDetail(
					param.get(KEY_ID).getAsString(),
					param.get(KEY_TITLE).getAsString(),this);
			break;
		case PAGE_EXAM:
			if (param.get(KEY_ID) == null) {
				return createFailureResult(new FailureResponse(-1, "id不存在"));
			}
			getPageRouterAdapter()
					.gotoExam(param.get(KEY_ID).getAsString(),this);
			break;
		// The live and live-playback types share one branch, and both open the live page with the
		// same id.
		case PAGE_LIVE:
		case PAGE_LIVE_PLAYBACK:
            if (param.get(KEY_ID) == null) {
                return createFailureResult(new FailureResponse(-1, "id不存在"));
            }
            getPageRouterAdapter()
                    .gotoLive(param.get(KEY_ID).getAsString(),this);
            break;
		case PAGE_TRAINING:
            if (param.get(KEY_ID) == null) {
                return createFailureResult(new FailureResponse(-1, "id不存在"));
            }
            getPageRouterAdapter()
                    .gotoTraining(param.get(KEY_ID).getAsString(),this);
            break;
		case PAGE_QUESTION_NAIR:
			// Unlike the other branches, this one uses TextUtils.isEmpty, so an id that is present
			// but empty is rejected too. Title, image, url and resourceType are optional and are
			// passed on as EnterParams returns them.
			if (TextUtils.isEmpty(enterParams.getExtStr(KEY_ID))) {
				return createFailureResult(new FailureResponse(-1, "id不存在"));
			}
			getPageRouterAdapter().gotoQuestionNair(enterParams.getExtStr(KEY_ID),
					enterParams.getExtStr(KEY_TITLE),enterParams.getExtStr(KEY_IMAGE),
                    enterParams.getExtStr("url"), enterParams.getExtInt("resourceType") ,this );
			break;
		case PAGE_PRACTICE:
            if (param.get(KEY_ID) == null || param.get(KEY_TITLE) == null) {
                return createFailureResult(new FailureResponse(-1, "id或title不存在"));
            }
            getPageRouterAdapter()
                    .gotoPractice(param.get(KEY_ID).getAsString(), param
                .			get(KEY_TITLE).getAsString(),this);
            break;
		case PAGE_MINE_PRIZE:
            getPageRouterAdapter().gotoMinePrize(this);
			break;
		case PAGE_RECOMMAND:
            if (param.get(KEY_SCHOOL_ID) == null) {
                return createFailureResult(new FailureResponse(-1, "schoolId不存在"));
            }
            getPageRouterAdapter()
                    .gotoRecommand(param.get(KEY_SCHOOL_ID).getAsString(),this);
			break;
		case PAGE_LEARN_FILE:
            getPageRouterAdapter().gotoLearningFile(this);
			break;
		case PAGE_COURSE_LIST:
            getPageRouterAdapter().gotoCourseList(this);
			break;
        case PAGE_EBOOK_LIST:
            getPageRouterAdapter().gotoEBookList(this);
            break;
        case PAGE_SCHOOL_PAGE:
            getPageRouterAdapter().gotoSchoolHome(this);
            break;
        case PAGE_STORE_PAGE:
            getPageRouterAdapter().gotoStore(this);
            break;
        case PAGE_STUDY_TASK:
            int cType = 0;
            // courseType is optional. For example, {"courseType":"abc"} makes getAsInt throw, and
            // the catch keeps cType at 0. A non-primitive value such as an object makes
            // getAsJsonPrimitive throw, which is caught the same way.
            if (param.get(KEY_COURSE_TYPE) != null) {
                try {
                    cType = param.getAsJsonPrimitive(KEY_COURSE_TYPE).getAsInt();
                } catch (Exception e) {
                    // 非数字类型时按 0 处理
                }
            }
            getPageRouterAdapter().gotoStudyTask(cType,this);
            break;
		case PAGE_FACE_TO_FACE:
			if (param.get(KEY_ID) == null) {
				return createFailureResult(new FailureResponse(-1, "id不存在"));
			}
			getPageRouterAdapter().gotoFaceCourse(param.get(KEY_ID).getAsString(), this);
			break;

        case PAGE_WONDERFUL:
            getPageRouterAdapter().gotoWonderful(this);
			break;
		case PAGE_WONDERFUL_CLASSIFY:
            getPageRouterAdapter().gotoWonderfullClassify(this);
            break;
        case PAGE_MY_PERSONAL_CENTER:
            // Both the target user id and the tracking source are required; if either is missing,
            // the task fails before any navigation.
            if (param.get("searchUMid") == null || param.get("trackFrom") == null) {
                return createFailureResult(new FailureResponse(-1, "searchUMid或者trackFrom不存在"));
            }
            String toUserId = param.get("searchUMid").getAsString();
            String from = param.get("trackFrom").getAsString();
            getPageRouterAdapter().gotoPersonalCenter(toUserId,from,this);
            break;
        case PAGE_AUDIENCE_SCORE:
			// 跳转年度风采
			String audienceScore = "";
			if (param.get("score") == null) {
				return createFailureResult(new FailureResponse(-1, "score不存在"));
			}
			audienceScore = param.get("score").getAsString();
			getPageRouterAdapter().gotoAudienceScore(audienceScore,this);
			break;
        case PAGE_APPLY_LIVE:
			// 申请直播
			String isInternalLifeInsurance = "";
			// The flag is optional and is passed as an empty string when it is absent.
			if (param.get("isInternalLifeInsurance") != null) {
				isInternalLifeInsurance = param.get("isInternalLifeInsurance").getAsString();
			}
			getPageRouterAdapter().gotoApplyLive(isInternalLifeInsurance,this);
			break;
		case PAGE_MY_COURSE:
			 getPageRouterAdapter().gotoMyCourse(this);
			 break;
		case PAGE_CUSTOMIZATION:
			getPageRouterAdapter().gotoAIHome(this);
			break;
        case PAGE_PRACTICE_ROBOT:
            if (param.get("id") == null || param.get("title") == null) {
                return createFailureResult(new FailureResponse(-1, "id或title不存在"));
            }
			getPageRouterAdapter().gotoPracticeRobot(param.get("id").getAsString(), param.get("title").getAsString(),this);
			break;
		// An unsupported type shows a short toast on the application context and also returns a
		// failure with the same text.
		default:
			ToastN.show(getApplicationContext(), "暂不支持该资源，请升级到最新版本", Toast.LENGTH_SHORT);
			return createFailureResult(new FailureResponse(-1, "暂不支持该资源，请升级到最新版本"));
		}

		// Success is reported as soon as navigation is requested; any later signal from the native
		// page arrives only through onBack.
		return createSuccessResult();
	}

	/**
	 * The router adapter invokes this through the CallBack that this task passed in. It loads the
	 * JavaScript that createJsCbResult builds from functionName, and does nothing when getWebView
	 * returns null.
	 */
	@Override
	public void onBack() {
		if(getWebView() != null) {
			getWebView().loadUrl(createJsCbResult(functionName));
		}

	}
}
