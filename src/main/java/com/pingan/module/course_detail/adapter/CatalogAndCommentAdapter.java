/*
 * Feeds a list view with one row per ClassItem, showing its 1-based index, file name, type label
 * and a state label picked as playing, learned or not learned, in that order of checks. The
 * backing list belongs to the caller, and refreshClassData refills that same list in place.
 * getView casts each entry to ClassItem without a check, so every entry has to be one. A row tap
 * passes the row position plus two to the owning CourseCatalogFragment.
 */
package com.pingan.module.course_detail.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.fragment.CourseCatalogFragment;
import com.pingan.module.course_detail.support.CourseDetailHelper;

import java.util.List;

/**
 * 课程目录：一行一个课件（序号、名称、类型、学习状态，正在播放的高亮），点一行交给目录页播放。
 */
public class CatalogAndCommentAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final CourseCatalogFragment mFragment;
    /**
     * The caller's own list, not a copy: refreshClassData clears and refills it, so the caller
     * sees the new contents too.
     */
    private final List<Object> mData;

    public CatalogAndCommentAdapter(Activity activity, CourseCatalogFragment fragment, List<Object> data) {
        mActivity = activity;
        mFragment = fragment;
        mData = data;
    }

    /**
     * Replaces the contents rather than appending; an empty list leaves the catalog with no rows.
     */
    public void refreshClassData(List<ClassItem> classItems) {
        mData.clear();
        mData.addAll(classItems);
        notifyDataSetChanged();
    }

    /** 弹窗关闭后回到列表顶部的课件行 */
    public void resetScrollView() {
        // Only redraws the rows, so the playing and learned labels pick up the items' current
        // state; nothing here changes a scroll position.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the texts of its previous item, so every field below is set again
        // on each call.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_course_catalog, null);
        }
        ClassItem item = (ClassItem) mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_catalog_index)).setText(String.valueOf(position + 1));
        TextView name = (TextView) convertView.findViewById(R.id.tv_catalog_name);
        name.setText(item.getFileName());
        // The selected state drives any state-list styling on the name, which marks the item that
        // is playing.
        name.setSelected(item.isPlaying());
        ((TextView) convertView.findViewById(R.id.tv_catalog_type)).setText(typeText(item.getType()));
        ((TextView) convertView.findViewById(R.id.tv_catalog_state)).setText(item.isPlaying() ? R.string.catalog_playing
                : item.hasLearned() ? R.string.catalog_learned : R.string.catalog_not_learned);
        // The listener is replaced on every bind, so a recycled row reports its current position
        // and not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 课件的位置为序号 + 2（目录页的位置约定）
                mFragment.clickItem(position + 2);
            }
        });
        return convertView;
    }

    /**
     * Checks video first, then audio, then book; any type that matches none of them gets the web
     * label.
     */
    private static int typeText(String type) {
        if (CourseDetailHelper.isVideoCourse(type)) {
            return R.string.catalog_type_video;
        } else if (CourseDetailHelper.isAudioCourse(type)) {
            return R.string.catalog_type_audio;
        } else if (CourseDetailHelper.isZnEpubCourse(type)) {
            return R.string.catalog_type_book;
        }
        return R.string.catalog_type_web;
    }
}
