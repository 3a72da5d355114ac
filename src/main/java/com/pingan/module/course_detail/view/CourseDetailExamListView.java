/*
 * Shows a course's exams as rows in an inflated vertical layout. When there are more than five, it
 * collapses to five rows and adds a toggle. initData rebuilds the rows on each call. Each row's
 * plain tag records whether it is hidden while collapsed, and switchToExpand shows or hides rows
 * by that tag alone. Row clicks go to the OnListener the owner set, with the row's exam item read
 * back from a keyed tag.
 */
package com.pingan.module.course_detail.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.pingan.base.util.CollectionUtil;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.CourseExamItem;

import java.util.List;

public class CourseDetailExamListView extends FrameLayout {
    /**
     * initData never removes the first child of this container; the children after it are exam
     * rows and, when present, the switch.
     */
    private LinearLayout mList;
    private LinearLayout mSwitch;

    private LayoutInflater inflater;
    private List<CourseExamItem> mCourseExamList;
    private boolean isMore;
    private boolean isExpand;
    private OnListener mOnListener;

    /**
     * Number of rows visible while collapsed; rows at index SIZE and above start hidden.
     */
    private final int SIZE = 5;
    private final boolean COLLAPSE_DATA_TRUE = true;
    private final boolean COLLAPSE_DATA_FALSE = false;

    public CourseDetailExamListView(@NonNull Context context) {
        this(context, null);
    }

    public CourseDetailExamListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseDetailExamListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initView(context);
    }

    private void initView(Context context) {
        mList = (LinearLayout) inflater.inflate(R.layout.view_course_detail_exam_list, null);
        addView(mList);
    }

    public void initData(List<CourseExamItem> courseExamList) {
        // Null or empty data hides the list but keeps the old rows and the old mCourseExamList.
        if (CollectionUtil.isEmpty(courseExamList)) {
            mList.setVisibility(GONE);
            return;
        } else {
            mList.setVisibility(VISIBLE);
        }

        mCourseExamList = courseExamList;
        int childCount = mList.getChildCount();
        // Removes the previous rows and switch, keeping the first child, so repeated calls do not
        // stack rows.
        if (childCount > 1) {
            mList.removeViews(1, childCount - 1);
        }

        // if data size bigger than SIZE  it will show SIZE exam
        // if data size smaller than SIZE  it will show them all
        // isExpand is kept from earlier calls, so a refresh does not reset it. Example, collapsed:
        // 8 items show 5, hide 3, and add a switch. 3 items show all of them and add no switch.
        isMore = courseExamList.size() > SIZE;
        for (int i = 0; i < courseExamList.size(); i++) {
            addExamItem(courseExamList.get(i), i < SIZE);
        }
        // Only this path adds the switch, and switchToExpand is reached only once it exists, so
        // mSwitch is set before it is used.
        if (isMore) {
            // Passing the field back in restores the earlier state. addExpandItem draws the arrows
            // and label, and switchToExpand shows the hidden rows if the list was expanded.
            addExpandItem(isExpand);
            switchToExpand(isExpand);
        }
    }

    private void addExamItem(CourseExamItem courseExamItem, boolean visible) {
        final RelativeLayout tempView = (RelativeLayout) inflater.inflate(R.layout.view_course_detail_exam_list_item, null);
        // Each row is fixed at 50 dp, converted to pixels.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50));
        tempView.setLayoutParams(lp);
        tempView.setVisibility(visible ? VISIBLE : GONE);
        // The plain tag is true for rows hidden while collapsed (index SIZE and above) and false
        // for the rest; switchToExpand casts it to a Boolean.
        tempView.setTag(!visible);
        // The exam item goes in a keyed tag so it does not clash with the plain Boolean tag.
        tempView.setTag(R.id.course_exam_list_item, courseExamItem);
        TextView tvTitle = (TextView) tempView.findViewById(R.id.course_exam_item_title);
        tvTitle.setText(courseExamItem.getName());
        mList.addView(tempView);
        tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnListener != null) {
                    mOnListener.onExamItemClicked(tempView, (CourseExamItem) tempView.getTag(R.id.course_exam_list_item));
                }
            }
        });
    }

    private void addExpandItem(boolean isExpand) {
        this.isExpand = isExpand;
        mSwitch = (LinearLayout) inflater.inflate(R.layout.view_course_detail_exam_list_switch, null);
        LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSwitch.setLayoutParams(lp);
        mList.addView(mSwitch);
        mSwitch.findViewById(R.id.arrow_up).setVisibility(isExpand ? VISIBLE:GONE);
        mSwitch.findViewById(R.id.arrow_down).setVisibility(isExpand ? GONE: VISIBLE);
        TextView tvSwitch = (TextView) mSwitch.findViewById(R.id.course_exam_switch_label);
        tvSwitch.setText(isExpand ? getContext().getResources().getString(R.string.item_close_all) : getContext().getResources().getString(R.string.item_open_all));
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field rather than the parameter, so each tap flips whatever state is
                // current.
                switchToExpand(!CourseDetailExamListView.this.isExpand);
            }
        });
    }

    // isExpand is the state to switch to
    private void switchToExpand(boolean isExpand) {
        this.isExpand = isExpand;
        int childCount = mList.getChildCount();
        // Children without a plain tag, and rows tagged false, are skipped. Rows tagged true
        // become visible when expanding and gone when collapsing. Any child that has a plain tag
        // must hold a Boolean, or the cast fails.
        for (int i = 0; i < childCount; i++) {
            View oldView = mList.getChildAt(i);
            Object tag = oldView.getTag();
            if (tag == null) {
                continue;
            }
            boolean isNeedChangeState = (boolean) tag;
            if (!isNeedChangeState) {
                continue;
            }
            if (isExpand) {
                oldView.setVisibility(isNeedChangeState ? VISIBLE : GONE);
            } else {
                oldView.setVisibility(isNeedChangeState ? GONE : VISIBLE);
            }
        }
        // Uses mSwitch, so this method must run only after addExpandItem.
        mSwitch.findViewById(R.id.arrow_up).setVisibility(isExpand ? VISIBLE:GONE);
        mSwitch.findViewById(R.id.arrow_down).setVisibility(isExpand ? GONE: VISIBLE);
        TextView tvSwitch = (TextView) mSwitch.findViewById(R.id.course_exam_switch_label);
        tvSwitch.setText(isExpand ? getContext().getResources().getString(R.string.item_close_all) : getContext().getResources().getString(R.string.item_open_all));
    }

    public void setOnListener(OnListener onListener) {
        this.mOnListener = onListener;
    }

    public interface OnListener {
        public void onExamItemClicked(View view, CourseExamItem courseExamItem);
    }
}
