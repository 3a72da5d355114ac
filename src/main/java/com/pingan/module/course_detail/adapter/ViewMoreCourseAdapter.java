/*
 * Binds CourseItem rows for a course list. Each row shows the title with the search keyword
 * highlighted through ShopUtils, the rating and comment count formatted into string resources, and
 * the cover loaded with Glide.
 */
package com.pingan.module.course_detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.other.search.ShopUtils;

import java.util.List;

/**
 * 更多课程列表：封面、课程名（搜索词高亮）、评分与评论数。
 */
public class ViewMoreCourseAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CourseItem> mList;
    /**
     * One keyword, given at construction, is highlighted in every row.
     */
    private final String mKeyword;

    public ViewMoreCourseAdapter(Context context, List<CourseItem> list, String keyword) {
        mContext = context;
        mList = list;
        mKeyword = keyword;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CourseItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and every field below is set again on each bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.view_more_course_item, null);
        }
        CourseItem item = getItem(position);
        ShopUtils.setKeyStyle((TextView) convertView.findViewById(R.id.tv_course_name), item.getCourseName(), mKeyword);
        // A null rating is shown as 0, so the format never receives null.
        Double rating = item.getTotalrating();
        ((TextView) convertView.findViewById(R.id.tv_course_rating)).setText(
                mContext.getString(R.string.more_course_rating, rating == null ? 0d : rating));
        ((TextView) convertView.findViewById(R.id.tv_course_comment)).setText(
                mContext.getString(R.string.more_course_comment, item.getTotalComments()));
        // Glide is handed the same ImageView on each bind, so a recycled row's earlier request is
        // replaced. The placeholder shows while the cover loads.
        Glide.with(mContext).load(item.getCourseImg()).placeholder(R.drawable.course_def_course)
                .into((ImageView) convertView.findViewById(R.id.iv_course_img));
        return convertView;
    }
}
