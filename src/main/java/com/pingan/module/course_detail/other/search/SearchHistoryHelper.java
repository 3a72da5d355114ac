/*
 * Shows the stored search history in a list inflated from search_layout. Building the view
 * immediately asks a lazily created SearchController for all history. The controller's
 * HistorySearchListener callback copies that history into the list the adapter holds, then
 * refreshes the adapter. A row click sends the course name to IHistoryListener, and tapping the
 * delete-all area calls onHistoryAllDelete; a no-op listener stands in until a real one is set.
 */
package com.pingan.module.course_detail.other.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.pingan.module.course_detail.R;
import com.pingan.zhiniao.ui.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryHelper extends ViewHelper {

    private static final String TAG = SearchHistoryHelper.class.getSimpleName();

    private View mRootView = null;
    private XListView mHistoryListView = null;
    private ShopHistoryAdapter mHistoryAdapter = null;
    private List<SearchHistoryItem> mHistoryList = null;
    private RelativeLayout mDeleteAllLayout = null;
    private SearchController mSearchController = null;
    private IHistoryListener mHistoryListener = null;

    public SearchHistoryHelper(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.search_layout, null);

        initHelperView();
        // initHelperView must run before attachListener, because attachListener uses the list view
        // and delete-all view that initHelperView looks up.
        initData();
        attachListener();

        return mRootView;
    }

    private void initHelperView() {
        mHistoryListView = (XListView) mRootView.findViewById(R.id.search_list);
        mHistoryListView.setAdapter(getHistoryAdapter());
        mHistoryListView.setPullLoadEnable(false);
        mHistoryListView.setPullRefreshEnable(false);

        // Stored for attachListener, which attaches the delete-all click to it.
        mDeleteAllLayout = (RelativeLayout) mRootView.findViewById(R.id.delete_all);
    }

    public void initData() {
        // The history is not returned here; it arrives through
        // HistorySearchListener.onFetchSearchHistory, which calls updateHistoryView.
        getSearchController().fetchAllSearchHistory();
    }

    public void addHistory(String keyword) {
        getSearchController().addHistory(keyword);
    }

    private void attachListener() {
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position is shifted by one, so position 1 is item 0. The name is passed on
                // as stored, without the <em> removal that the associate helper applies.
                SearchHistoryItem item = getHistoryList().get(position - 1);
                getHistoryListener().onHistoryItemClick(item.getCourseName());
            }
        });

        mDeleteAllLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getHistoryListener().onHistoryAllDelete();
            }
        });
    }

    public void updateHistoryView(List<SearchHistoryItem> history) {
        // Refilled in place because the adapter keeps this same list instance; history must be
        // non-null, since addAll throws on null.
        getHistoryList().clear();
        getHistoryList().addAll(history);
        getHistoryAdapter().notifyDataSetChanged();
    }

    private ShopHistoryAdapter getHistoryAdapter() {
        if (mHistoryAdapter == null) {
            mHistoryAdapter = new ShopHistoryAdapter(mContext);
            mHistoryAdapter.setHistoryList(getHistoryList());
        }

        return mHistoryAdapter;
    }

    private List<SearchHistoryItem> getHistoryList() {
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<SearchHistoryItem>();
        }

        return mHistoryList;
    }

    public SearchController getSearchController() {
        if (mSearchController == null) {
            mSearchController = new SearchController();
            // Each controller created here reports history through HistorySearchListener, which
            // feeds updateHistoryView.
            mSearchController.setSearchListener(new HistorySearchListener());
        }

        return mSearchController;
    }

    private IHistoryListener getHistoryListener() {
        if (mHistoryListener == null) {
            mHistoryListener = new EmptyHistoryListener();
        }
        return mHistoryListener;
    }

    public void onDetach() {
        // If no controller exists yet, one is created just so its listener can be cleared.
        getSearchController().setSearchListener(null);
    }

    class HistorySearchListener extends EmptySearchListener {

        @Override
        public void onFetchSearchHistory(List<SearchHistoryItem> historyList) {
            updateHistoryView(historyList);
        }
    }

    public void setHistoryListener(IHistoryListener historyListener) {
        mHistoryListener = historyListener;
        // The adapter receives only the listener set here, never the EmptyHistoryListener default,
        // so it has no listener until this method is called.
        getHistoryAdapter().setHistoryListener(historyListener);
    }


    public interface IHistoryListener {

        /**
         * 点击搜索关键字条目
         * @param keyword
         */
        public void onHistoryItemClick(String keyword);

        /**
         * 删除搜索关键字条目
         * @param item
         */
        public void onHistoryItemDelete(SearchHistoryItem item);

        /**
         * 删除所有条目
         */
        public void onHistoryAllDelete();
    }

    public class EmptyHistoryListener implements IHistoryListener {

        @Override
        public void onHistoryItemClick(String keyword) {
        }

        @Override
        public void onHistoryItemDelete(SearchHistoryItem item) {
        }

        @Override
        public void onHistoryAllDelete() {
        }
    }

}
