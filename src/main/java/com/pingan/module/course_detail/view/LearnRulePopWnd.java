/*
 * Fills a full-screen popup with the completion rule type and the rule names, one per line. It
 * closes when tv_rule_know is tapped.
 */
package com.pingan.module.course_detail.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.LearnRules;

import java.util.List;

/**
 * 学习规则弹窗：完成规则（全部课件 / 指定课件）和每条规则的说明，点“知道了”关闭。
 */
public class LearnRulePopWnd extends PopupWindow {

    public LearnRulePopWnd(View contentView, int learnRuleType, List<LearnRules> rules) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The popup's look comes only from contentView. learnRuleType 2 shows the "part" text, and
        // any other value shows the "all" text.
        setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) contentView.findViewById(R.id.tv_rule_type)).setText(
                learnRuleType == 2 ? R.string.learn_rule_type_part : R.string.learn_rule_type_all);
        // Names are joined with a newline only between entries, so three rules give three lines
        // and no trailing blank. An empty list leaves the text empty, but rules must not be null.
        StringBuilder text = new StringBuilder();
        for (LearnRules rule : rules) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(rule.getRuleName());
        }
        ((TextView) contentView.findViewById(R.id.tv_rule_content)).setText(text);
        contentView.findViewById(R.id.tv_rule_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
