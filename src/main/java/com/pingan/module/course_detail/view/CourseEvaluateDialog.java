/*
 * Shows a course rating dialog with stars, six selectable tag labels and a free-text comment, then
 * submits the rating, tags and text through a RatingAndComment request. In edit mode the user
 * picks a star level, and onRatingChange relabels the six tags from that level's string array
 * through selectLv. The confirm click then validates the rating and tags, builds the tag and
 * comment strings, sends the request and reports the rating through SuccessCallBack on success. In
 * read-only mode the dialog shows the given rating and the rate tag of the static
 * PaCourseInfoFragment.courseItem. The field ratNum is shared by the rating listener, the submit
 * checks and the request.
 */
package com.pingan.module.course_detail.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.pingan.base.util.StringUtils;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.padata.PAData;
import com.pingan.common.core.toast.ToastN;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.controller.AuthController;
import com.pingan.module.course_detail.entity.AuthCode;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.http.RatingAndComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 课程评分对话框 */
public class CourseEvaluateDialog extends Dialog
        implements RatingBar.OnRatingChangeListener, TextWatcher, View.OnClickListener,
        CureseEvaluateItem.OnItemClickListener {
    private RatingBar mRatingBar;
    private LinearLayout mLlEditLayout;
    private RelativeLayout mLlBut;

    /**
     * True lets the user rate and comment; false only shows the existing rating and rate tag text.
     */
    private boolean isEdit;
    /**
     * The current star value. It starts from the caller's rating and is replaced on each rating
     * change; a value of 0 blocks submission.
     */
    private float ratNum;

    private LinearLayout mEvaluateLayout;

    private EditText mEtMain;
    private TextView mNum;

    private String courseId;

    /**
     * Five tag-label arrays, one per star level, so index 0 holds the one-star labels; each array
     * is read at indexes 0 to 5 and needs at least six entries.
     */
    private List<String[]> mEvaluateItem = new ArrayList<>();
    /**
     * Level titles, indexed by the star level minus one, the same index selectLv uses for
     * mEvaluateItem.
     */
    private String[] mEvaluateTitle;
    private TextView mTvCancel;
    private TextView mTvSure;
    /**
     * The six tag views: items 0 to 2 sit in rlLine1 and items 3 to 5 in rlLine2.
     */
    private List<CureseEvaluateItem> mCureseEvaluateItems = new ArrayList<>();
    private RelativeLayout rlLine1;
    private RelativeLayout rlLine2;
    private TextView mTitle;
    private TextView mTvFinish;
    private android.widget.ImageView mImClose;

    private SuccessCallBack mCallBack;

    /**
     * @param context
     * @param courseId 课程ID
     * @param isEdit 编辑模式
     * @param ratNum 评分等级
     * @param callBack
     */
    public CourseEvaluateDialog(@NonNull Context context, String courseId, boolean isEdit, float ratNum, SuccessCallBack callBack) {
        super(context, R.style.FullHeightDialog);
        this.courseId = courseId;
        this.isEdit = isEdit;
        this.ratNum = ratNum;
        this.mCallBack = callBack;

        // The layout must be set before init, because init finds every view by id in it.
        setContentView(R.layout.dialog_course_evaluate);

        // While editing, a touch outside the dialog does not cancel it; only the buttons or the
        // close icon end it.
        if (isEdit) {
            setCanceledOnTouchOutside(false);
        }
        init();
    }

    private void init() {
        mEvaluateTitle = getContext().getResources().getStringArray(R.array.course_evatluate_title);
        String[] evaluate1 = getContext().getResources().getStringArray(R.array.course_evaluate1);
        String[] evaluate2 = getContext().getResources().getStringArray(R.array.course_evaluate2);
        String[] evaluate3 = getContext().getResources().getStringArray(R.array.course_evaluate3);
        String[] evaluate4 = getContext().getResources().getStringArray(R.array.course_evaluate4);
        String[] evaluate5 = getContext().getResources().getStringArray(R.array.course_evaluate5);
        mEvaluateItem.add(evaluate1);
        mEvaluateItem.add(evaluate2);
        mEvaluateItem.add(evaluate3);
        mEvaluateItem.add(evaluate4);
        mEvaluateItem.add(evaluate5);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
        mLlBut = (RelativeLayout) findViewById(R.id.ll_but);

        mEvaluateLayout = (LinearLayout) findViewById(R.id.ll_evaluate_layout);

        mTitle = (TextView) findViewById(R.id.tv_title);

        mLlEditLayout = (LinearLayout) findViewById(R.id.ll_edit_layout);
        mEtMain = (EditText) findViewById(R.id.et_main);
        mNum = (TextView) findViewById(R.id.tv_num);


        mTvFinish = (TextView) findViewById(R.id.tv_finish);

        rlLine1 = (RelativeLayout) findViewById(R.id.rl_line1);
        rlLine2 = (RelativeLayout) findViewById(R.id.rl_line2);
        mImClose = (ImageView) findViewById(R.id.im_close);

        mEtMain.addTextChangedListener(this);
        mRatingBar.setOnRatingChangeListener(this);
        mTvSure.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mImClose.setOnClickListener(this);

        // Each of the six tags is 80 by 40 dp. Its column is i % 3: 0 is left-aligned, 1 is
        // centred and 2 is right-aligned, so i = 4 lands in the centre of the second row.
        for (int i = 0; i < 6; i++) {
            CureseEvaluateItem cureseEvaluateItem = new CureseEvaluateItem(getContext());
            cureseEvaluateItem.setOnItemClickListener(this);
            mCureseEvaluateItems.add(cureseEvaluateItem);
            if (i < 3) {
                rlLine1.addView(cureseEvaluateItem);
            } else {
                rlLine2.addView(cureseEvaluateItem);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SizeUtils.dp2px(80f), SizeUtils.dp2px(40f));
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            if (i == 0 || i == 3) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (i == 1 || i == 4) {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            cureseEvaluateItem.setLayoutParams(layoutParams);
        }

        // Read-only mode hides the buttons, the tag rows and the edit area and shows the finish
        // text instead.
        if (!isEdit) {
            mTvFinish.setVisibility(View.VISIBLE);
            mLlBut.setVisibility(View.GONE);
            rlLine1.setVisibility(View.GONE);
            rlLine2.setVisibility(View.GONE);

            mRatingBar.setStar(ratNum);
            // Passes the number of stars beyond the rounded-up rating; for example, 3.5 rounds up
            // to 4, which gives 1.
            mRatingBar.setViewGoneTail(5 - (int) Math.ceil(ratNum));
            mRatingBar.setClickable(false);
            mLlEditLayout.setVisibility(View.GONE);

            // A null tag leaves the finish text as the layout sets it, and a blank tag shows the
            // no-comment string.
            String rateTag = PaCourseInfoFragment.courseItem.getRateTag();
            if (rateTag != null) {
                if (rateTag.trim().equals("")) {
                    mTvFinish.setText(StringUtils.getString(R.string.course_no_comment));
                } else {
                    mTvFinish.setText(PaCourseInfoFragment.courseItem.getRateTag());
                }
            }
        }

        mRatingBar.setDoubleCancel(true);


        //设置提示文字大小
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        // The size span covers the whole hint, so only the hint text is shrunk, not what the user
        // types.
        SpannableString spannableString = new SpannableString(getContext().getResources().getString(R.string.course_evaluate_hint));
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtMain.setHint(spannableString);

        // 选择评价课程必选二次评价
        if (isEdit && AuthController.isAuthOpen(AuthCode.OP_COURSE_CONSTRAINT_GRADE_APP)) {
            // With this authority switch on, the close icon is hidden in edit mode, so the dialog
            // can only be left through cancel or submit.
            mImClose.setVisibility(View.GONE);
        } else {
            mImClose.setVisibility(View.VISIBLE);
        }
    }

    private String comeFrom;
    private String courseTitle;

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    @Override
    public void onRatingChange(float ratingCount) {

        if (mEvaluateLayout.getVisibility() == View.GONE) {
            mEvaluateLayout.setVisibility(View.VISIBLE);
        }
        if (ratingCount > 0) {
            boolean isFirstGetRat = Math.ceil(ratNum) != Math.ceil(ratingCount);
            ratNum = ratingCount;
            selectLv((int) Math.ceil(ratingCount) - 1, isFirstGetRat);
        } else {
            ratNum = ratingCount;
            mTitle.setText(getContext().getString(R.string.title_zore));
            mEvaluateLayout.setVisibility(View.GONE);
        }
    }


    /**
     * @param pos         星级
     * @param isResetItem 重置所有标签选中状态
     */
    private void selectLv(int pos, boolean isResetItem) {
        if (pos < 0) {
            return;
        }
        if (pos < mEvaluateItem.size()) {
            mTitle.setText(mEvaluateTitle[pos]);
        }
        if (pos < mCureseEvaluateItems.size() && pos < mEvaluateItem.size()) {
            int p = 0;
            for (CureseEvaluateItem item : mCureseEvaluateItems) {
                item.setText(mEvaluateItem.get(pos)[p]);
                if (isResetItem) {
                    item.setSelect(false);
                }
                p++;
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current character count of the comment.
        mNum.setText("" + s.toString().length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_close) {
            dismiss();
        } else if (id == R.id.tv_cancel) {
            if (PaCourseInfoFragment.courseItem != null) {
                Map<String, String> map = new HashMap<>();
                map.put("course_id", courseId);
                map.put("course_title", PaCourseInfoFragment.courseItem.getCourseName());
                PAData.onEvent(getContext(), getContext().getString(R.string.courseDetail), getContext().getString(R.string.courseDetail_score_cancel), map, getContext().getString(R.string.courseDetail));
            }
            dismiss();
        } else if (id == R.id.tv_sure) {
            if (ratNum == 0f) {
                ToastN.showCenterCommon(getContext(), getContext().getResources().getString(R.string.csd_commit_with_star), R.drawable.round_corner_common_toast_bg);
                return;
            }
            boolean flag = false;
            for (CureseEvaluateItem cureseEvaluateItem : mCureseEvaluateItems) {
                if (cureseEvaluateItem.isSelect()) {
                    flag = true;
                }
            }
            if (!flag) {
                ToastN.showCenterCommon(getContext(), getContext().getResources().getString(R.string.csd_commit_with_evaluate), R.drawable.round_corner_common_toast_bg);
                return;
            }
            requestComment();
            if (PaCourseInfoFragment.courseItem != null) {
                Map<String, String> map = new HashMap<>();
                map.put("course_id", courseId);
                map.put("course_title", PaCourseInfoFragment.courseItem.getCourseName());
                map.put("grade_num", String.valueOf(ratNum));
                PAData.onEvent(getContext(), getContext().getString(R.string.courseDetail), getContext().getString(R.string.courseDetail_submit_score), map, getContext().getString(R.string.courseDetail));
            }
            dismiss();
        }
    }

    /**
     * 选中的标签加上输入的评语
     *
     * @return
     */
    private String getContent() {
        StringBuffer stringBuffer = new StringBuffer();
        for (CureseEvaluateItem cureseEvaluateItem : mCureseEvaluateItems) {
            if (cureseEvaluateItem.isSelect()) {
                stringBuffer.append("#" + cureseEvaluateItem.getText() + "# ");
            }
        }
        stringBuffer.append(mEtMain.getText().toString());
        return stringBuffer.toString();
    }

    /**
     * Same tag format as getContent without the typed text; for tags A and B, it returns "#A# #B#
     * " with the trailing space.
     */
    private String getContentTag() {
        StringBuffer stringBuffer = new StringBuffer();
        for (CureseEvaluateItem cureseEvaluateItem : mCureseEvaluateItems) {
            if (cureseEvaluateItem.isSelect()) {
                stringBuffer.append("#" + cureseEvaluateItem.getText() + "# ");
            }
        }
        return stringBuffer.toString();
    }

    /** 请求评价 */
    private void requestComment() {
        // Sends the course id, the full content, the rating as a float string such as "4.0" and
        // the tag string. On success the callback gets ratNum; a server failure shows its message
        // and a request error shows the network toast.
        ZNApiExecutor.execute(new RatingAndComment(courseId, getContent(), ratNum + "", getContentTag()).build(), new ZNApiSubscriber<GenericResp<RatingAndComment.Entity>>() {
            @Override
            public void onNext(GenericResp<RatingAndComment.Entity> entityGenericResp) {
                if (entityGenericResp.isSuccess()) {
                    if (mCallBack != null) {
                        mCallBack.callback(ratNum);
                    }
                } else {
                    Toast.makeText(getContext(), entityGenericResp.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getContext(), getContext().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }, getContext());
    }

    /**
     * Receives the submitted rating once the server reports success.
     */
    public interface SuccessCallBack {
        void callback(float ratNum);
    }

    /**
     * Tag clicks need no handling here; selection state is read from the items at submit time.
     */
    @Override
    public void onClick(boolean isSelect) {
    }
}
