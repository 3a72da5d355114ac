/*
 * Shows a pull-to-refresh, paged list whose rows, adapter and network call are supplied by
 * subclasses. Pulling down runs onRefresh (page 1, replace the data) and reaching the end runs
 * onLoadMore (next page, append), and each hands currentPage and beLoadMore to the onLoad hook.
 * The HTTP callbacks then pass the reply list to stopXlist, which merges it into the data list
 * according to beLoadMore, toggles the empty-state text and refreshes the adapter. Because
 * currentPage and beLoadMore are shared fields, a reply is always merged using the mode of the
 * most recent request.
 */
package com.pingan.module.course_detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.base.activity.BaseTitleFragment;
import com.pingan.base.activity.widget.TitleBar;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.common.CommonUtil;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.jar.utils.log.ErrLog;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.listener.SupportList;
import com.pingan.zhiniao.ui.CustomButton;
import com.pingan.zhiniao.ui.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：使用列表view的Fragment，主要使用在子类重写其中datatoAdapter的Adapter
 */
public abstract class BaseListFragment<DataType> extends BaseTitleFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		BaseHttpController.HttpListener {
	/**
	 * Data list that the callbacks merge into and that onItemClick indexes. Subclasses are
	 * expected to show it through their adapter.
	 */
	public List<DataType> trainingCourses = new ArrayList<DataType>();
	public XListView listView;
	public BaseAdapter mAdapter;
	private boolean leftEnable;
	public TextView browser_nullp;
	/**
	 * Page requested last: 1 after a refresh and incremented on each load-more; onHttpError rolls
	 * it back.
	 */
	public int currentPage;
	public boolean beLoadMore;
	public CustomButton totopButton;
	public RelativeLayout featureListTitle;
	public TitleBar titlebar;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// Inflated with a null parent, so the layout's root parameters are not applied until the
		// view is attached.
		return View.inflate(getActivity(), R.layout.baselistfragment_layout,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initBack();
		init();
		// Posted to the list's message queue so the refresh header is shown only after the current
		// setup pass has finished.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.showHeadViewForRefresh();
			}
		});
	}

	public void stopXlist() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	/**
	 * A null listnow, as sent by onHttpError, keeps the current rows in both modes. If listall is
	 * null a new local list is used, so the caller's list is not changed. Example: 15 rows plus 15
	 * more in load-more mode gives 30; a refresh with 15 gives 15.
	 */
	public void stopXlist(List<DataType> listall, List<DataType> listnow) {
		stopXlist();
		if (listall == null) {
			listall = new ArrayList<DataType>();
		}
		if (beLoadMore) {// 如果是加载更多的则在之前加载的数据下面按序号加上显示
			if (listnow != null) {
				for (DataType data : listnow) {
					listall.add(data);
				}
			}
		} else {
			if (listnow != null) {
				listall.clear();
				listall.addAll(listnow);
			}
		}
		// An empty result shows the empty-state text and hides the back-to-top button;
		// dataToAdapter is not called for it.
		if (listall.size() == 0) {
			browser_nullp.setVisibility(View.VISIBLE);
			totopButton.setVisibility(View.GONE);
		}
		if (listall.size() != 0 && listView != null) {
			browser_nullp.setVisibility(View.GONE);
			dataToAdapter(listall);
		}
		// Needs mAdapter, which is set only in init, so this must not run before
		// onActivityCreated.
		mAdapter.notifyDataSetChanged();
		ErrLog.saveInfo("", false, "businessEnd", "HomePage_014",System.currentTimeMillis());
	}

	/**
	 * 方法描述：初始化基本布局，如果adapter需要跟其他的初始化布局一起初始化adapter请重新父类onAdapterBefore和onAdapterAfter方法
	 */
	private void init() {
		featureListTitle = (RelativeLayout) getView().findViewById(
				R.id.feature_list_title);
		listView = (XListView) getView().findViewById(R.id.list);
		totopButton = (CustomButton) getView().findViewById(R.id.gototop);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setVerticalScrollBarEnabled(true);
		totopButton.setmListView(listView);
		titlebar = getTitleBar();
		browser_nullp = (TextView) getView().findViewById(R.id.browser_nullp);
		List<View> headerView = getHeaderView();
		List<View> footerView = getFooterView();
		// Header and footer views are added before setAdapter, the order that ListView requires on
		// older platform versions.
		addHeaderView(headerView);
		addFooterView(footerView);
		// Subclass hooks run in a fixed order around adapter creation: onAdapterBefore, then
		// getAdapter, then onAdapterAfter once the adapter is attached.
		onAdapterBefore();
		mAdapter = getAdapter();
		// 设置适配器
		listView.setAdapter(mAdapter);
		onAdapterAfter();
	}

	public void onAdapterBefore() {
		leftEnable = true;
	}

	public void onAdapterAfter() {
	}

	/**
	 * 方法描述：设置的显示的foot头部,默认不显示
	 */
	public List<View> getFooterView() {
		return null;
	}

	private void addFooterView(List<View> list) {
		if(list==null)
			return;
		for (View view : list) {
			listView.addFooterView(view);
		}
	}

	/**
	 * 方法描述：设置要显示的头部,默认不显示
	 */
	public List<View> getHeaderView() {
		return null;
	}

	private void addHeaderView(List<View> list) {
		if(list==null)
			return;
		for (View view : list) {
			listView.addHeaderView(view);
		}
	}

	/**
	 * 方法描述：获得这个listview需要的适配器
	 */
	public abstract BaseAdapter getAdapter();

	/**
	 * 方法描述：联网获取信息后更新列表
	 */
	public abstract void dataToAdapter(List<DataType> list);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listView.getFirstVisiblePosition() != 0) {
			totopButton.setVisibility(View.VISIBLE);
		} else {
			totopButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 方法描述：设置header_back的图标
	 */
	private void initBack() {
		setBaseImg(R.id.header_back, R.drawable.common_left_button_black, 24);
		leftEnable = true;
	}

	/**
	 * 方法描述：TitleBar title点击事件
	 */
	public void onTitleClick(View v) {
		if (v.getId() == R.id.header_back) {
			// The back title button closes the page only while leftEnable is set, and it hides
			// the keyboard first.
			if (leftEnable) {
				CommonUtil.shrinkKeyboard(getActivity());
				finish();
			}
		} else {
			super.onTitleClick(v);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored and the other rows are offset by one. Example: position 3 opens
		// trainingCourses.get(2), and any position past the list size is dropped.
		if (position == 0 || position > trainingCourses.size()) {
			return;
		} else {
			onItemClick(trainingCourses.get(position - 1));
		}
	}

	public void onItemClick(DataType data) {
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		beLoadMore = false;
		onLoad(currentPage, beLoadMore);
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		beLoadMore = true;
		onLoad(currentPage, beLoadMore);
	}

	@Override
	public boolean hasMore() {
		// Reports more pages whenever the row count is a multiple of 15. Example: 30 rows gives
		// true and 31 gives false; an empty adapter (0) also gives true.
		return mAdapter.getCount() % 15 == 0;
	}

	/**
	 * Hook where subclasses send the request for the given page and mode. The replies arrive in
	 * onHttpFinish or onHttpError.
	 */
	public void onLoad(int page, boolean beloadmore) {
	};

	@Override
	public void onHttpError(int resultCode, Response response) {
		// After a failed load-more the page counter goes back one, so the next load-more asks for
		// the same page again. Example: page 3 fails, currentPage becomes 2, and the next
		// load-more requests 3.
		if (beLoadMore) {
			currentPage--;
		}
		stopXlist(trainingCourses, null);

	}

	@Override
	public void onHttpFinish(BaseReceivePacket p) {
		stopXlist();
		if (p == null) {
			return;
		}
		// Every packet passed here must implement SupportList, or the cast throws. An empty page
		// turns off pull-to-load and hides the footer before the merge.
		SupportList support = (SupportList) p;
		if (support.getList().size() == 0) {
			listView.serFootHide();
			listView.setPullLoadEnable(false);
		}
		stopXlist(trainingCourses, support.getList());

	}

}
