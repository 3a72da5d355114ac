/*
 * Shows search suggestions as a list inflated from search_layout, in one of two modes chosen by
 * bTag: course suggestions (SearchHistoryItem) or comment-tag suggestions
 * (TagAssociatePacket.SearchListBean). A fetch call asks a lazily created SearchController for
 * data. The controller's listener callback copies the result into the backing list that the
 * adapter already holds, then refreshes the adapter. A row click removes <em> markers from the
 * text and forwards it to the registered IAssociateListener, or to a no-op listener if none is
 * set.
 */
package com.pingan.module.course_detail.other.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.module.course_detail.R;
import com.pingan.zhiniao.ui.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociateHelper extends ViewHelper {
    private View mRootView = null;
    private XListView mAssociateListView = null;
    private IAssociateListener mAssociateListener = null;

    private SearchTagAdapter searchTagAdapter = null;
    private List<SearchHistoryItem> mAssociateList = null;
    private SearchHistoryAdapter mAssociateAdapter = null;
    private SearchController mSearchController = null;
    private List<TagAssociatePacket.SearchListBean> mTagAssociateList = null;
    /**
     * Keyword of the most recent fetchAssociateTagData call. The tag reply handler compares the
     * first returned tag against whatever value this holds when the reply is handled.
     */
    private String searchKey = "";
    /**
     * Read once by initHelperView to choose the adapter, but read again by the click handler on
     * every click, so setTagFlag must be called before initView for the two to agree.
     */
    private boolean bTag = false;

    public SearchAssociateHelper(Context context) {
        super(context);
    }

    /**
     * 标记搜索课程字条
     */
    public void setTagFlag() {
        bTag = true;
    }
    @Override
    public View initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.search_layout, null);

        initHelperView();
        attachListener();

        return mRootView;
    }

    private void initHelperView() {
        mAssociateListView = (XListView) mRootView.findViewById(R.id.search_list);
        if (bTag) {
            mAssociateListView.setAdapter(getTagAssociateAdapter());
        } else {
            mAssociateListView.setAdapter(getAssociateAdapter());
        }
        mAssociateListView.setPullLoadEnable(false);
        mAssociateListView.setPullRefreshEnable(false);

        // The shared layout's history section is hidden; only the list is used in this view.
        mRootView.findViewById(R.id.search_history).setVisibility(View.GONE);
    }

    private void attachListener() {

        mAssociateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!bTag) {
                // The position is shifted by one before indexing, so position 1 reads item 0 of
                // the backing list.
                SearchHistoryItem item = getAssociateList().get(position - 1);
                getAssoicateListener().onAssociateItemClick(ShopUtils.replaceStr(item.getCourseName()));
                } else {
                    // Tag mode takes the text shown in the row instead of indexing the list; if
                    // the row has no histortyText view, the click is ignored.
                    TextView name_tv = (TextView) view.findViewById(R.id.histortyText);
                    if (name_tv != null) {
                        getAssoicateListener().onAssociateItemClick(ShopUtils.replaceStr(name_tv.getText().toString()));
                    }
                }
            }
        });
    }

    public void onDetach() {
        // When no controller exists yet, this creates one with a listener and then immediately
        // clears that listener.
        getSearchController().setSearchListener(null);
    }

    /**
     * 拉取联想关键字数据
     * @param keyWord
     */
    public void fetchAssociateData(String keyWord) {
        getSearchController().searchCourseAssociate(keyWord, 0);
    }

    /**
     * 处理搜索课程字条联想
     * @param keyWord
     */
    public void fetchAssociateTagData(String keyWord) {
        searchKey = keyWord;
        getTagSearchController().searchCommentTagAssociate(keyWord, 0);
    }

    /**
     * 更新联想关键字列表
     * @param associateList
     */
    public void updateAssociateView(List<SearchHistoryItem> associateList) {
        // The list is cleared and refilled in place because the adapter keeps this same instance;
        // associateList must be non-null, since addAll throws on null.
        getAssociateList().clear();
        getAssociateList().addAll(associateList);
        getAssociateAdapter().notifyDataSetChanged();
    }

    /**
     * 更新搜索课程标签词
     * @param associateList
     */
    public void updateTagAssociateView(List<TagAssociatePacket.SearchListBean> associateList) {
        // Same in-place refresh as updateAssociateView, applied to the tag list and the tag
        // adapter.
        getTagAssociateList().clear();
        getTagAssociateList().addAll(associateList);
        getTagAssociateAdapter().notifyDataSetChanged();
    }

    private SearchController getSearchController() {
        if (mSearchController == null) {
            mSearchController = new SearchController();
            mSearchController.setSearchListener(new AssociateSearchListener());
        }

        return mSearchController;
    }

    /**
     * Shares mSearchController with getSearchController, so the listener attached is the one from
     * whichever getter runs first; later calls to either getter reuse that controller unchanged.
     */
    private SearchController getTagSearchController() {
        if (mSearchController == null) {
            mSearchController = new SearchController();
            mSearchController.setSearchListener(new CommentTagSearchListener());
        }

        return mSearchController;
    }

    private SearchHistoryAdapter getAssociateAdapter() {
        if (mAssociateAdapter == null) {
            mAssociateAdapter = new SearchHistoryAdapter(mContext);
            mAssociateAdapter.setDeleteFlag(false);
            // Given the list instance returned by getAssociateList, which updateAssociateView
            // later mutates.
            mAssociateAdapter.setHistoryList(getAssociateList());
        }

        return mAssociateAdapter;
    }

    private SearchTagAdapter getTagAssociateAdapter() {
        if (searchTagAdapter == null) {
            searchTagAdapter = new SearchTagAdapter(mContext);
            searchTagAdapter.setHistoryList(getTagAssociateList());
        }
        return searchTagAdapter;
    }

    private List<SearchHistoryItem> getAssociateList() {
        if (mAssociateList == null) {
            mAssociateList = new ArrayList<SearchHistoryItem>();
        }

        return mAssociateList;
    }

    private List<TagAssociatePacket.SearchListBean> getTagAssociateList() {
        if (mTagAssociateList == null) {
            mTagAssociateList = new ArrayList<>();
        }
        return mTagAssociateList;
    }

    private IAssociateListener getAssoicateListener() {
        if (mAssociateListener == null) {
            // A no-op default lets clicks be handled safely before setAssociateListener is called,
            // or after it is passed null.
            mAssociateListener = new EmptyAssociateListener();
        }
        return mAssociateListener;
    }

    public void setAssociateListener(IAssociateListener associateListener) {
        mAssociateListener = associateListener;
    }

    public interface IAssociateListener {
        public void onAssociateItemClick(String keyword);
    }

    class AssociateSearchListener extends EmptySearchListener {

        @Override
        public void onSearchCourseAssovite(BaseReceivePacket receivePacket) {
            if (receivePacket == null) {
                return;
            }

            // A null reply, or one of another packet type, leaves the current list unchanged.
            if (!(receivePacket instanceof AssociatePacket)) {
                return;
            }

            AssociatePacket associatePacket = (AssociatePacket) receivePacket;
            List<SearchHistoryItem> associateList = associatePacket.getSearchArr();
            updateAssociateView(associateList);
        }
    }

    /**
     * 课程标签联想搜索处理
     */
    class CommentTagSearchListener extends EmptySearchListener {

        @Override
        public void onSearchCommentTagAssovite(BaseReceivePacket receivePacket) {
            if (receivePacket == null) {
                return;
            }
            if (!(receivePacket instanceof TagAssociatePacket)) {
                return;
            }
            TagAssociatePacket associatePacket = (TagAssociatePacket) receivePacket;
            List<TagAssociatePacket.SearchListBean> associateList = associatePacket.getSearchList();
            //边界判空处理
            if (associateList == null || associateList.size() == 0 || !searchKey.equals(associateList.get(0).getTagName())) {
                if (associateList == null) {
                    associateList = new ArrayList<>();
                }
                TagAssociatePacket.SearchListBean bean = new TagAssociatePacket.SearchListBean();
                bean.setTagName(searchKey);
                associateList.add(0, bean);
            }
            updateTagAssociateView(associateList);
        }
    }

    public class EmptyAssociateListener implements IAssociateListener {
        @Override
        public void onAssociateItemClick(String keyword) {}
    }

}
