/*
 * Lists courses that match a keyword and falls back to a course ranking when the search gives
 * nothing. Each pull-to-refresh calls onRefresh, which calls sendRequest with the current reqType,
 * starting with search. The shared reqType field tells onHttpFinish and onHttpError which packet
 * type arrived. An empty or failed search sends a ranking request, and ranking items are converted
 * into CourseItem. An empty or failed ranking shows the no-data layout, turns refresh back on and
 * resets reqType to search, so the next pull starts over. Any data that arrive replace the list
 * and turn pull-to-refresh off.
 */
package com.pingan.module.course_detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.activity.BaseTitleFragment;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.adapter.ViewMoreCourseAdapter;
import com.pingan.module.course_detail.entity.ChartsDiscussItem;
import com.pingan.module.course_detail.entity.ChartsReceivePacket;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.entity.CourseListReceivePacket;
import com.pingan.module.course_detail.entity.DiscussHttpModel;
import com.pingan.module.course_detail.entity.IndexHttpModel;
import com.pingan.zhiniao.ui.CustomButton;
import com.pingan.zhiniao.ui.XListView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看排行榜更多课程
 */
public class ViewMoreCourseFragment extends BaseTitleFragment implements
        BaseHttpController.HttpListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,
        XListView.IXListViewListener {

    /**
     * These are the values of reqType; sendRequest stores one before sending, so the callbacks
     * know how to cast the packet.
     */
    public static final int REQ_TYPE_SEARCH = 0;//请求搜索接口
    public static final int REQ_TYPE_RANK = 1;//请求课程排行接口

    private LinearLayout ll_nodata;
    private XListView xListView;
    private List<CourseItem> courseItems;
    private ViewMoreCourseAdapter viewMoreCourseAdapter;
    private CustomButton topButton;

    /**
     * The starting value 0 means the first refresh runs the keyword search.
     */
    private int reqType = 0;//网络请求的类型
    private String keyword;

    public static ViewMoreCourseFragment newInstance(String keyword) {
        ViewMoreCourseFragment fragment = new ViewMoreCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance; a null keyword becomes an empty string before it
        // reaches the adapter and the search request.
        keyword = getArguments().getString("keyword");
        if (keyword == null) {
            keyword = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_view_more_course, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
    }


    private void initData() {
        // The adapter holds this same list instance; later updates clear it, refill it and call
        // notifyDataSetChanged rather than building a new adapter. initData must run before
        // initView because setAdapter needs the adapter.
        courseItems = new ArrayList<CourseItem>();
        viewMoreCourseAdapter = new ViewMoreCourseAdapter(getActivity(), courseItems, keyword);
    }

    private void initView() {
        initTitle();
        xListView = (XListView) getView().findViewById(R.id.lv_mylearnedcourse);
        xListView.setAdapter(viewMoreCourseAdapter);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        xListView.setOnScrollListener(this);
        // Only one page is ever fetched: the search asks for page 1, hasMore returns false and
        // onLoadMore is empty.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        // Posting delays this until the view has been attached, then shows the refresh header and
        // removes the dividers.
        getView().post(new Runnable() {

            @Override
            public void run() {
                xListView.showHeadViewForRefresh();
                xListView.setDividerHeight(0);

            }
        });


        topButton = (CustomButton) getView().findViewById(R.id.gototop_mylearnedcourse);
        // The button is given the list it scrolls back to the top.
        topButton.setmListView(xListView);
        ll_nodata = (LinearLayout) getView().findViewById(R.id.linearlayout_mylearnedcourse_nodata);
    }

    private void initTitle() {
        setBaseTile(getString(R.string.more_course));
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Position 0 is the refresh header, so the top button shows once the first visible row is
        // anything below it.
        if (xListView.getFirstVisiblePosition() != 0) {
            topButton.setVisibility(View.VISIBLE);
        } else {
            topButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 列表首项为下拉刷新头部
        int index = i - 1;
        if (index >= 0 && index < courseItems.size()) {
            PaCourseInfoFragment gDkAndCourseDetailActivity = PaCourseInfoFragment.newInstance(3, courseItems.get(index).getCourseId(), "", 0, "", "viewMore");
            ((BaseActivity) getActivity()).PushFragmentToDetails(gDkAndCourseDetailActivity);
        }
    }

    @Override
    public void onHttpFinish(BaseReceivePacket baseReceivePacket) {
        // A response can arrive after the activity has gone or is closing; it is then dropped
        // without touching the views.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The cast inside each handler assumes the packet matches the request type recorded by
        // sendRequest.
        if (reqType == REQ_TYPE_RANK) {
            showRankData(baseReceivePacket);
        } else {
            showSearchData(baseReceivePacket);
        }
    }

    public void showRankData(BaseReceivePacket baseReceivePacket) {
        // Each numeric string is parsed separately; a failure is logged and leaves 0. For example,
        // "4.5" gives a rating of 4.5, while "12.0" as a comment count makes parseInt throw, so
        // the count becomes 0.
        ChartsReceivePacket receivePacket = (ChartsReceivePacket) baseReceivePacket;
        List<ChartsDiscussItem> courseList = receivePacket.getChartArr();
        if (courseList != null && !courseList.isEmpty()) {

            ArrayList<CourseItem> courseItemTemps = new ArrayList<>();
            for (ChartsDiscussItem chartsDiscussItem : courseList) {
                CourseItem item = new CourseItem();
                item.setCourseName(chartsDiscussItem.getCourseTitle());
                item.setCourseImg(chartsDiscussItem.getCourseImg());
                double totalRating = 0;
                try {
                    totalRating = Double.parseDouble(chartsDiscussItem.getTotalRating());
                } catch (Exception ex) {
                    ZNLog.printStacktrace(ex);
                }
                item.setTotalrating(totalRating);
                int commentNum = 0;
                try {
                    commentNum = Integer.parseInt(chartsDiscussItem.getCommentNum());
                } catch (Exception ex) {
                    ZNLog.printStacktrace(ex);
                }
                item.setTotalComments(commentNum);

                int likeNum = 0;
                try {
                    likeNum = Integer.parseInt(chartsDiscussItem.getLikeNum());
                } catch (Exception ex) {
                    ZNLog.printStacktrace(ex);
                }
                item.setTotalLike(likeNum);

                item.setCourseId(chartsDiscussItem.getCourseId());
                courseItemTemps.add(item);
            }
            // The converted list replaces the old contents, and pull-to-refresh is then disabled.
            courseItems.clear();
            courseItems.addAll(courseItemTemps);
            viewMoreCourseAdapter.notifyDataSetChanged();
            xListView.stopRefresh();
            xListView.setPullRefreshEnable(false);
        } else {
            // 排行榜也为空,显示无数据并切回搜索
            ll_nodata.setVisibility(View.VISIBLE);
            xListView.stopRefresh();
            xListView.setPullRefreshEnable(true);
            // Switching back to search with refresh enabled makes the next pull retry the keyword
            // search, not the ranking.
            reqType = REQ_TYPE_SEARCH;
        }
    }

    public void showSearchData(BaseReceivePacket baseReceivePacket) {
        CourseListReceivePacket receivePacket = (CourseListReceivePacket) baseReceivePacket;
        List<CourseItem> courseList = receivePacket.getCourseArr();
        // An empty search never shows the no-data layout by itself; only the ranking request that
        // follows can do that.
        if (courseList != null && !courseList.isEmpty()) {
            courseItems.clear();
            courseItems.addAll(courseList);
            viewMoreCourseAdapter.notifyDataSetChanged();
            xListView.stopRefresh();
            xListView.setPullRefreshEnable(false);
        } else {
            sendRequest(REQ_TYPE_RANK);
        }
    }

    @Override
    public void onHttpError(int i, Response response) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A failed ranking empties the list and shows no-data; a failed search falls back to the
        // ranking, as an empty search does.
        if (reqType == REQ_TYPE_RANK) {
            xListView.stopRefresh();
            ll_nodata.setVisibility(View.VISIBLE);
            courseItems.clear();
            viewMoreCourseAdapter.notifyDataSetChanged();
            xListView.setPullRefreshEnable(true);
            reqType = REQ_TYPE_SEARCH;
        } else {
            sendRequest(REQ_TYPE_RANK);
        }
    }

    private void sendRequest(int reqType) {

        // The type is stored before the request goes out, because the shared callbacks use it to
        // pick the handler.
        this.reqType = reqType;
        if (this.reqType == REQ_TYPE_RANK) {
            IndexHttpModel.sendCharts(this, "public","FXSY001");
        } else {
            // This always requests page 1 for the keyword.
            DiscussHttpModel.sendSearchCourseByKeywordRequest(this, keyword, 1, false, "0",0);
        }
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public void onRefresh() {
        // No-data is hidden before each refresh and shown again only if the fallback chain ends
        // empty or with an error.
        ll_nodata.setVisibility(View.GONE);
        sendRequest(reqType);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(String string) {
    }

    @Override
    public void onLoadMore() {

    }
}
