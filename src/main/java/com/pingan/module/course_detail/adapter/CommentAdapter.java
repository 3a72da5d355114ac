/*
 * Drives the paged comment list of an XListView. It is the list's refresh and load-more listener,
 * asks CommentModel for pages and merges each answer into wrapArr behind a fixed header row.
 * mLoading lets one request run at a time, mCurPage and mHasMore track paging, and mReleased turns
 * late answers into no-ops after release(). Callers change items themselves, then call
 * updateCommentCnt, or synchronousList to keep duplicate rows of one comment in step.
 */
package com.pingan.module.course_detail.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.controller.CommentItemController;
import com.pingan.module.course_detail.controller.InputBoxController;
import com.pingan.module.course_detail.controller.ReplyCommentItemController;
import com.pingan.module.course_detail.entity.CommentItem;
import com.pingan.module.course_detail.entity.CommentListReceivePacket;
import com.pingan.module.course_detail.http.CommentModel;
import com.pingan.module.course_detail.view.TopicDialog;
import com.pingan.zhiniao.ui.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list of one course, paged by CommentModel.NUM_PER_PAGE. Row 0 of wrapArr is the
 * header (avatar and comment count; "no comments" while it is the only row), the comments follow.
 * Every load, whatever its outcome, posts "cancelcommentload" so the screen's spinner closes.
 */
public class CommentAdapter extends BaseAdapter implements XListView.IXListViewListener {
    /**
     * Two row types let the list keep header and comment views apart; getItemViewType maps
     * position 0 to TYPE_HEAD and every other position to TYPE_COMMENT.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_COMMENT = 1;

    public InputBoxController boxController;
    /** The comment a reply is aimed at (set by the row tapped last). */
    public CommentItem clickItem;
    public TopicDialog commentDialog;
    /**
     * Index 0 is the header placeholder added in the constructor; page loads keep that entry and
     * replace or extend the rows after it.
     */
    public List<CommentItem> wrapArr = new ArrayList<CommentItem>();

    private final Activity mActivity;
    private final String mCourseId;
    private final XListView mListView;
    private final TextView mEmptyView;
    private final String mFrom;
    private final String mTitle;
    /**
     * Passed to every row controller on each bind; starts true.
     */
    private boolean mCanComment = true;
    /**
     * Last page that loaded successfully; 0 until the first answer arrives.
     */
    private int mCurPage;
    /**
     * True when the last page came back full. It starts false, so load-more does nothing until a
     * page has arrived.
     */
    private boolean mHasMore;
    /**
     * Drops overlapping requests: a refresh or load-more made while one is in flight is ignored
     * and is not queued.
     */
    private boolean mLoading;
    private boolean mReleased;

    public CommentAdapter(Activity activity, View rootView, String courseId, XListView listView,
                          InputBoxController boxController, TextView emptyView, String from, String title) {
        mActivity = activity;
        mCourseId = courseId;
        mListView = listView;
        this.boxController = boxController;
        mEmptyView = emptyView;
        mFrom = from;
        mTitle = title;
        commentDialog = new TopicDialog(activity);
        // Empty placeholder so the header row shows before any comments load.
        wrapArr.add(new CommentItem());
    }

    public void setCanComment(boolean canComment) {
        mCanComment = canComment;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wrapArr.size();
    }

    @Override
    public CommentItem getItem(int position) {
        return wrapArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentItemController controller;
        if (position == 0) {
            controller = new CommentItemController(mActivity, 5, parent, this, mFrom, mCourseId, mTitle);
        } else {
            controller = new ReplyCommentItemController(mActivity, 1, parent, this, mCourseId, mTitle, mFrom);
        }
        controller.setCanComment(mCanComment);
        controller.setDataAndNotifyDataChange(wrapArr.get(position));
        return controller.getView();
    }

    /** Loads the first page again. */
    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        // With no further page, no answer will arrive to stop the footer spinner, so it is stopped
        // here at once.
        if (!mHasMore) {
            mListView.stopLoadMore();
            return;
        }
        // For example, after page 2 has loaded this asks for page 3.
        load(mCurPage + 1);
    }

    @Override
    public boolean hasMore() {
        return mHasMore;
    }

    private void load(final int page) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        CommentModel.sendCommentListRequest(new BaseHttpController.HttpListener() {
            @Override
            public void onHttpFinish(BaseReceivePacket packet) {
                // Cleared before the release check, so the flag is reset even when the answer is
                // ignored.
                mLoading = false;
                if (mReleased) {
                    return;
                }
                // Any other packet type counts as an empty page.
                List<CommentItem> comments = packet instanceof CommentListReceivePacket
                        ? ((CommentListReceivePacket) packet).getCommentArr() : new ArrayList<CommentItem>();
                // A first page replaces the list: only the header row is kept, and the new
                // comments follow it.
                if (page == 1) {
                    CommentItem head = wrapArr.get(0);
                    wrapArr.clear();
                    wrapArr.add(head);
                }
                wrapArr.addAll(comments);
                mCurPage = page;
                // A full page means more may follow. If NUM_PER_PAGE were 10, 10 results would
                // keep load-more on and 9 would end it; when the total is an exact multiple, one
                // last request comes back empty.
                mHasMore = comments.size() >= CommentModel.NUM_PER_PAGE;
                // Any successful answer hides the empty view, even one that holds no comments.
                mEmptyView.setVisibility(View.GONE);
                finishLoad();
            }

            @Override
            public void onHttpError(int type, Response response) {
                mLoading = false;
                if (mReleased) {
                    return;
                }
                // Size 1 means only the header is left, so the empty view is shown; when comments
                // are already listed, the error shows nothing.
                if (wrapArr.size() == 1) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                finishLoad();
            }
        }, mCourseId, page);
    }

    /**
     * Common ending for success and error. It redraws, stops both pull indicators, enables pull-up
     * only while more pages are expected, then posts the event string that tells subscribers
     * loading has ended.
     */
    private void finishLoad() {
        notifyDataSetChanged();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setPullLoadEnable(mHasMore);
        EventBus.getDefault().post("cancelcommentload");
    }

    /** The header shows the course's comment count, which the caller has just raised. */
    public void updateCommentCnt() {
        notifyDataSetChanged();
    }

    /** Copies item's like state to the other rows of the same comment (a hot comment shows twice). */
    public void synchronousList(CommentItem item) {
        // Starts at 1 to skip the header, and rows with a null id never match. It does not call
        // notifyDataSetChanged itself.
        for (int i = 1; i < wrapArr.size(); i++) {
            CommentItem other = wrapArr.get(i);
            if (other != item && other.getCommentId() != null && other.getCommentId().equals(item.getCommentId())) {
                other.setMyLike(item.isMyLike());
                other.setCommentVoteNumber(item.getCommentVoteNumber());
            }
        }
    }

    /** Drops the menu; answers that arrive later are ignored. */
    public void release() {
        // Set first, so callbacks that arrive later return before touching any view.
        mReleased = true;
        commentDialog.dismiss();
    }
}
