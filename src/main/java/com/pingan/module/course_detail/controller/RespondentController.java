/*
 * Binds one Respondents reply to the single TextView from R.layout.respondent_item. The view is
 * looked up once in findViewById, and updateView rebuilds the whole styled text on every call.
 */
package com.pingan.module.course_detail.controller;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.base.Controller;
import com.pingan.module.course_detail.entity.Respondents;
import com.pingan.module.course_detail.ui.FaceUtils;

/**
 * One reply line under a comment: the replier's name, coloured, then the reply with its faces.
 */
public class RespondentController extends Controller<Respondents> {
    private TextView mText;

    public RespondentController(Context context) {
        super(context, R.layout.respondent_item);
    }

    @Override
    public void findViewById() {
        mText = $(R.id.tv_respondent);
    }

    @Override
    public void addEvent() {
    }

    @Override
    public void updateView(Respondents data) {
        // A missing name still leaves the full-width colon, so the line starts with "：".
        String name = data.getSubcommentByName() == null ? "" : data.getSubcommentByName();
        SpannableStringBuilder builder = new SpannableStringBuilder(name + "：");
        // The colour span covers only the name and colon. Because it is exclusive at both ends,
        // the reply text appended next does not take the colour.
        builder.setSpan(new ForegroundColorSpan(0xFF2F80ED), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(FaceUtils.getInstance(context).addSpan(context, data.getSubcommentContent()));
        mText.setText(builder);
    }

    @Override
    public void release() {
    }
}
