/*
 * Rates a course with the platform RatingBar and an optional tag text, built on BaseDialog.
 * onCreate inflates the layout, wires the listeners, then sets the starting rating and its prompt.
 * In edit mode, onTouch records the current rating and clears the bar when a press starts, and
 * onRatingChanged then turns a tap on the same star into one star less. Submitting posts the
 * course id, the integer rating and the tag text with HttpRequest. The JSON reply is parsed into a
 * ScoreReceivePacket for the caller's HttpListener.
 */
package com.pingan.module.course_detail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.common.core.padata.PAData;
import com.pingan.common.core.toast.ToastN;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.other.http.HttpModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评分
 */
@Deprecated
public class CourseScoreDialog extends BaseDialog implements android.widget.RatingBar.OnRatingBarChangeListener, View.OnClickListener, View.OnTouchListener {


    private android.widget.RatingBar ratingBar;
    private TextView textview_numstar;
    private String courseTitle;
    private String courseId;
    private String comeFrom;

    /**
     * The caller's initial star count, used both for the bar and for the first prompt.
     */
    private Integer ratNum;
    private boolean isEdit;
    /**
     * The rating captured at the start of a touch, which onRatingChanged compares with the newly
     * chosen star.
     */
    private float app_rating;
    private EditText edttag;
    private TextView tvnums;

    private BaseHttpController.HttpListener httpListener;

    private int preSelectNum = -2;

    public CourseScoreDialog(Context context, String courseId, boolean isEdit, Integer ratingNumber, BaseHttpController.HttpListener httpListener) {
        super(context);
        this.courseId = courseId;
        this.isEdit = isEdit;
        this.ratNum = ratingNumber;
        this.httpListener = httpListener;
    }

    /**
     * Truncates the bar value to whole stars and returns 0 before onCreate has created the bar.
     */
    public int getRating() {
        return (int) (ratingBar != null ? ratingBar.getRating() : 0);
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_score_layout);
        init();
        initEvent();

        // The initial count goes through a string, so 3 becomes 3.0f.
        ratingBar.setRating(Float.parseFloat("" + ratNum));
        updateComment(ratNum);
    }

    private void initEvent() {
        ratingBar.setOnRatingBarChangeListener(this);
        ratingBar.setOnTouchListener(this);
        textview_left.setOnClickListener(this);
        textview_right.setOnClickListener(this);
    }

    private void init() {
        this.hideDiv();
        ratingBar = (android.widget.RatingBar) findViewById(R.id.ratingBar_score);
        textview_numstar = (TextView) findViewById(R.id.textview_numstar);
        tvnums = (TextView) findViewById(R.id.tvnums);
        edttag = (EditText) findViewById(R.id.edttag);
        edttag.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                int length = editable.length();

                // Shows the typed length against 60, for example "12/60".
                tvnums.setText(length + "/60");

            }
        });
        // Edit mode gets two buttons and an editable field. Read-only mode gets a single OK button
        // and a disabled field that shows the stored rate tag, or a placeholder when the tag is
        // blank.
        if (isEdit) {
            textview_left.setText(context.getResources().getString(R.string.csd_no_score));
            textview_right.setText(context.getResources().getString(R.string.csd_commit_score));
            textview_left.setTextColor(context.getResources().getColor(R.color.score_comment));
            edttag.setEnabled(true);
        } else {
            this.setShowSingleButton(context.getResources().getString(R.string.OK));
            edttag.setEnabled(false);
            tvnums.setVisibility(View.GONE);
            String mRateTag = PaCourseInfoFragment.courseItem.getRateTag();
            if (mRateTag != null) {
                if (mRateTag.trim().equals("")) {
                    edttag.setText("暂无评价");
                } else {
                    edttag.setText(PaCourseInfoFragment.courseItem.getRateTag());
                }
            }
        }
        // In read-only mode the bar becomes an indicator, so the user cannot change it.
        ratingBar.setIsIndicator(!isEdit);
    }

    public void updateComment(Integer idx) {
        textview_numstar.setText(getComment(idx));
    }

    /**
     * Maps 0 to 5 onto the six prompts; any other value gives an empty string.
     */
    private CharSequence getComment(int idx) {
        String prompt = "";
        switch (idx) {
            case 0:
                prompt = getContext().getString(R.string.course_score_prompt_1);
                break;
            case 1:
                prompt = getContext().getString(R.string.course_score_prompt_2);
                break;
            case 2:
                prompt = getContext().getString(R.string.course_score_prompt_3);
                break;
            case 3:
                prompt = getContext().getString(R.string.course_score_prompt_4);
                break;
            case 4:
                prompt = getContext().getString(R.string.course_score_prompt_5);
                break;
            case 5:
                prompt = getContext().getString(R.string.course_score_prompt_6);
                break;
            default:
                break;
        }
        return prompt;
    }

    @Override
    public void onRatingChanged(android.widget.RatingBar ratingBar, float rating,
                                boolean fromUser) {
        // Example: a press on a bar showing 3 records 3 and clears it, and tapping the third star
        // reports 3, which equals the recorded value. The bar is then set to 2, which calls back
        // here with 2 and shows prompt 2. Lowering from 1 resets the prompt and reaches 0, which
        // returns early.
        int iRating = (int) rating;

        if (iRating == 0) {
            return;
        }

        if (iRating == app_rating) {

            if (iRating == 1)
                updateComment(0);
            ratingBar.setRating(iRating - 1);
        } else {

            updateComment(iRating);

            System.out.println("Comment:" + getComment(iRating));
        }
    }

    @Override
    public void onClick(View v) {
        // Left logs a cancel event with comeFrom and dismisses. Right demands a nonzero rating and
        // then sends the request; it does not dismiss the dialog itself.
        int id = v.getId();
        if (id == R.id.textview_left) {
            Map<String, String> mapLeft = new HashMap<String, String>();
            mapLeft.put("course_id", courseId);
            mapLeft.put("course_title", courseTitle);
            PAData.onEvent(getContext(), getContext().getString(R.string.courseDetail), getContext().getString(R.string.courseDetail_score_cancel), mapLeft, comeFrom);
            dismiss();
        } else if (id == R.id.textview_right) {
            if (ratingBar.getRating() == 0) {
                ToastN.show(getContext(), context.getResources().getString(R.string.csd_commit_with_star), Toast.LENGTH_SHORT);
                return;
            }
            requestComment();
        }
    }

    /**
     * 评分
     */
    private void requestComment() {

        // Captured once so the parser below reports exactly the rating that was sent.
        final int rating = (int) ratingBar.getRating();

        HttpRequestParam params = new HttpRequestParam();
        String url = HttpModel.getServerHost() + "/learn/app/clientapi/course/courseRating.do";
        params.setUrl(url);
        params.setMethod(0);
        params.addURLEncoderBodyParameter("courseId", courseId);
        params.addURLEncoderBodyParameter("rating", rating + "");
        params.addURLEncoderBodyParameter("rateTag", edttag.getText().toString());
        new HttpRequest(httpListener, params, new BaseHttpController.JsonResult() {

            @Override
            public BaseReceivePacket onJsonAnalysis(JSONObject jsonObject) throws JSONException {

                // The org.json optString call returns an empty string when the reply has no
                // goldnum.
                String goldnum = jsonObject.optString("goldnum");

                ScoreReceivePacket packet = new ScoreReceivePacket();
                packet.setGoldnum(goldnum);
                packet.setRating(rating);

                return packet;
            }
        }).run();


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (isEdit) {
                    app_rating = ratingBar.getRating();
                    ratingBar.setRating(0);
                }

                break;
            case MotionEvent.ACTION_UP:

                if (ratingBar.getRating() == 0) {
                    updateComment(0);
                }

                break;
        }
        return false;
    }


    /**
     * Carries the goldnum string from the reply and the submitted rating to the HttpListener.
     */
    public static class ScoreReceivePacket extends BaseReceivePacket {

        public String goldnum;
        public int rating;

        public String getGoldnum() {
            return goldnum;
        }

        public void setGoldnum(String goldnum) {
            this.goldnum = goldnum;
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

    }

}
