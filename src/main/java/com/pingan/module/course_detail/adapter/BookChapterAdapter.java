/*
 * Backs a chapter list with its own copy of the data. setData replaces the copy and refreshes the
 * list, and getView binds each row's name and read button. A click hands the chapter's number to
 * the listener set through setReadBookChapterListener.
 */
package com.pingan.module.course_detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.fragment.BookChapterFragment;
import com.pingan.module.course_detail.http.BookChapterListApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 读书课的章节列表：一行一章，右侧“阅读”按钮打开该章。
 */
public class BookChapterAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<BookChapterListApi.Entity> mData = new ArrayList<BookChapterListApi.Entity>();
    private BookChapterFragment.ReadBookChapterListener mListener;

    public BookChapterAdapter(Context context) {
        mContext = context;
    }

    public void setReadBookChapterListener(BookChapterFragment.ReadBookChapterListener listener) {
        mListener = listener;
    }

    public void setData(List<BookChapterListApi.Entity> data) {
        // The list is cleared and refilled rather than replaced, so later changes to the caller's
        // list do not reach the adapter; null data leaves it empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BookChapterListApi.Entity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has none to reuse; a reused row gets its text
            // and click listener overwritten.
            convertView = View.inflate(mContext, R.layout.item_book_chapter, null);
        }
        final BookChapterListApi.Entity entity = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_chapter_name)).setText(entity.chapterName);
        // A fresh listener captures this row's entity, so a recycled row opens its current
        // chapter, not the one it showed before.
        convertView.findViewById(R.id.tv_chapter_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows exist still
                // receives clicks.
                if (mListener != null) {
                    try {
                        mListener.onReadChapter(Integer.parseInt(entity.chapterNo));
                    } catch (NumberFormatException e) {
                        // a chapter without a number cannot be opened
                    }
                }
            }
        });
        return convertView;
    }
}
