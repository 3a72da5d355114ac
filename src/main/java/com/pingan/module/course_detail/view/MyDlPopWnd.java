/*
 * A full-width popup that lists downloadable coursewares by file name. Tapping one passes that
 * ClassItem to the catalogue fragment's courseDownLoad. refresh fills mItems and the adapter's
 * names together, so one row position indexes both. release dismisses the popup and drops the
 * fragment, after which row taps do nothing.
 */
package com.pingan.module.course_detail.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.fragment.CourseCatalogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件下载弹窗：列出可下载的课件，点一项交给课程目录页下载。
 */
public class MyDlPopWnd extends PopupWindow {
    /**
     * Holds the ClassItems in the same order as the adapter's names, so a click position is looked
     * up here.
     */
    private final List<ClassItem> mItems = new ArrayList<ClassItem>();
    private final ArrayAdapter<String> mAdapter;
    private final View mContentView;
    private final CourseItem mCourseItem;
    /**
     * Not final, so release can clear it. Once it is cleared, row clicks are ignored.
     */
    private CourseCatalogFragment mFragment;

    public MyDlPopWnd(View contentView, Activity activity, int height, List<ClassItem> list,
                      CourseCatalogFragment fragment, CourseItem courseItem) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mContentView = contentView;
        mFragment = fragment;
        mCourseItem = courseItem;
        // The adapter gets its own empty list, so refresh clears and refills it without touching
        // the caller's list.
        mAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) contentView.findViewById(R.id.lv_dl_course);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFragment != null) {
                    mFragment.courseDownLoad(mItems.get(position));
                }
            }
        });
        contentView.findViewById(R.id.tv_dl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showCourseInfo();
        refresh(list);
    }

    /**
     * mCourseItem must not be null. It is read on each call.
     */
    public void showCourseInfo() {
        ((TextView) mContentView.findViewById(R.id.tv_dl_course_name)).setText(mCourseItem.getCourseName());
    }

    /**
     * Replaces both lists in full, so a shorter new list leaves no stale rows. list must not be
     * null.
     */
    public void refresh(List<ClassItem> list) {
        mItems.clear();
        mItems.addAll(list);
        mAdapter.clear();
        for (ClassItem item : list) {
            mAdapter.add(item.getFileName());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Dismisses the popup first and then drops the fragment, so the popup no longer holds on to
     * it.
     */
    public void release() {
        dismiss();
        mFragment = null;
    }
}
