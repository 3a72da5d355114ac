/*
 * Shows comment tag suggestions as plain text rows in the history row layout. The delete mark is
 * hidden on every row. The list is set from outside and read by position.
 */
package com.pingan.module.course_detail.other.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.module.course_detail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment tag suggestion rows: the tag name alone.
 */
public class SearchTagAdapter extends BaseAdapter {
    private final Context mContext;
    private List<TagAssociatePacket.SearchListBean> mList = new ArrayList<TagAssociatePacket.SearchListBean>();

    public SearchTagAdapter(Context context) {
        mContext = context;
    }

    /**
     * Takes tag beans despite its name. The list must not be null, since getCount calls size on
     * it; TagAssociatePacket.getSearchList can return null, so callers must check first.
     */
    public void setHistoryList(List<TagAssociatePacket.SearchListBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TagAssociatePacket.SearchListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.histortyText)).setText(getItem(position).getTagName());
        // Hidden on every bind because rows are recycled from the shared layout.
        convertView.findViewById(R.id.iv_history_delete).setVisibility(View.GONE);
        return convertView;
    }
}
