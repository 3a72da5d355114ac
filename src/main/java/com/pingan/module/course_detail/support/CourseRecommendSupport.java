/*
 * Shows a paged panel of recommended courses and books for one course, loading one page at a time
 * and rebuilding its rows on each response. initCourseInfo fixes the course once and starts the
 * first load. Each click on the refresh view asks for the next page, wrapping back to page 1 once
 * the total page count is known. setRecommendInfo inflates one row per item via resetItemView and
 * the course or book binder, and tags each row with its item so onClick can open it. The state
 * flag set by hide() and show(), and the two listeners reporting data arrival and fetch end, tie
 * the panel to its host.
 */
package com.pingan.module.course_detail.support;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pingan.base.ZNApplication;
import com.pingan.base.activity.BaseActivity;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.livetemp.ViewHelper;
import com.pingan.common.core.padata.PAData;
import com.pingan.common.ui.dialog.ZDialog;
import com.pingan.common.ui.imgload.impl.glide.transformation.GlideRoundTransform;
import com.pingan.jar.utils.common.CommonUtil;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.CourseFeatureListItem;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.http.CourseRecommendApi;
import com.pingan.module.course_detail.supervise.SuperviseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseRecommendSupport extends ViewHelper implements View.OnClickListener {
	private static final String TAG = CourseRecommendSupport.class.getSimpleName();

	/**
	 * STATE_INTRODUCE is set by hide(); while it holds, setRecommendInfo keeps the panel GONE.
	 * NONE is set by show().
	 */
	private final static int STATE_INTRODUCE = 1;
	private final static int NONE = -1;

	private ZDialog mSuperviseBackDialog;

	private LinearLayout mListContent;
	private View mMainContent;
	private View mRefreshView;

	private String mCourseId;
	private String mCourseName;

	private int state = NONE;
	/**
	 * Zero-based count of pages already shown; the request sends mPage + 1. It only advances when
	 * a page with at least one item arrives.
	 */
	private int mPage;
	/**
	 * Sent with every request, so change it before initCourseInfo. mTotalPage is derived from the
	 * page size the server echoes back, not from this value.
	 */
	private int mPageSize = 3;
	/**
	 * Stays 0 until the first response carrying a positive page size, and is never recomputed
	 * after that.
	 */
	private int mTotalPage;

	/**
	 * Blocks overlapping requests; cleared in both onNext and onError, so a failed fetch can be
	 * retried.
	 */
	private boolean mIsLoading;
	/**
	 * Starts true and turns false only after a page with items; show() reads it to choose between
	 * VISIBLE and INVISIBLE.
	 */
	private boolean isEmpty = true;
	private TextView tvMore;

	public interface FetchCompleteListener{
		public void complete();
	}

	public interface FetchFinalListener {
		public void complete();
	}

	public CourseRecommendSupport(Context pContext) {
		super(pContext);
	}

	private FetchCompleteListener fetchCompleteListener;

	public void setFetchCompleteListener(FetchCompleteListener fetchCompleteListener) {
		this.fetchCompleteListener = fetchCompleteListener;
	}

	private FetchFinalListener fetchFinalListener;

	public void setFetchFinalListener(FetchFinalListener fetchFinalListener) {
		this.fetchFinalListener = fetchFinalListener;
	}

	public void setPageSize(int pPageSize) {
		mPageSize = pPageSize;
	}

	@Override
	public View initView() {
		// Inflated without a parent; the caller attaches the returned view.
		mMainContent = LayoutInflater.from(mContext).inflate(R.layout.course_recommend_layout, null);
		initUi();
		return mMainContent;
	}

	private void initUi() {

		mRefreshView = mMainContent.findViewById(R.id.course_recommend_refresh);
		mRefreshView.setOnClickListener(this);
		mListContent = (LinearLayout) mMainContent.findViewById(R.id.course_recommend_content);
		tvMore = (TextView) mMainContent.findViewById(R.id.tv_more);
		tvMore.getPaint().setFakeBoldText(true);
		// Starts the panel GONE in the STATE_INTRODUCE state until a response calls show() or
		// hide().
		hide();
	}

	public void hide() {
		state = STATE_INTRODUCE;
		mMainContent.setVisibility(View.GONE);
	}

	/**
	 * An empty panel is made INVISIBLE rather than GONE, so it still takes up its space.
	 */
	public void show() {
		state = NONE;
		if(isEmpty){
			mMainContent.setVisibility(View.INVISIBLE);
		}else {
			mMainContent.setVisibility(View.VISIBLE);
		}
	}

	public boolean isEmpty(){
		return isEmpty;
	}

	/**
	 * Only the first call with a non-empty id takes effect. Later calls are ignored, so one
	 * instance serves a single course.
	 */
	public void initCourseInfo(String pCourseId, String pCourseName) {
		if (!TextUtils.isEmpty(mCourseId)) {
			return;
		}

		mCourseId = pCourseId;
		mCourseName = pCourseName;

		loadRecommendList();

	}

	@Override
	public void onClick(View pView) {
		// Logs an analytics event with the current course, then requests the next page.
		if (pView.getId() == R.id.course_recommend_refresh) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("course_id", mCourseId);
			maps.put("course_title", mCourseName);
			PAData.onEvent(mContext, $(R.string.course_recommend_event), $(R.string.course_recommend_refresh_event), maps, $(R.string.courseDetail));

			loadRecommendList();
		} else if (pView.getTag() instanceof CourseFeatureListItem) {
			final CourseFeatureListItem itemInfo = (CourseFeatureListItem) pView.getTag();

			// A non-null result means a supervise session is active for this activity, and leaving
			// needs confirmation. mContext must be a FragmentActivity for this cast.
			if (SuperviseHelper.hasThisActivitySupervise((FragmentActivity) mContext) != null) {

				// Any earlier dialog is dropped so the new one captures the item just clicked; the
				// null check below then always builds afresh.
				if (mSuperviseBackDialog != null) {
					mSuperviseBackDialog.dismiss();
					mSuperviseBackDialog = null;
				}

				if (mSuperviseBackDialog == null) {
					mSuperviseBackDialog = ZDialog.newOrangeStandardBuilder(mContext).title(R.string.course_doing_supervise_title).content(R.string.course_doing_supervise_content).negativeText
							(R.string.cancel).positiveText(R.string.confirm).onNegative(new ZDialog.Callback() {
						@Override
						public void onClick() {
							mSuperviseBackDialog.dismiss();
						}
					}).onPositive(new ZDialog.Callback() {
						@Override
						public void onClick() {
							// Confirm opens the captured item; cancel only dismisses the dialog.
							gotoCourseDetail(itemInfo);
						}
					}).build();
				}

				mSuperviseBackDialog.show();
			} else {
				gotoCourseDetail(itemInfo);
			}
		}
	}

	/**
	 * Logs source and target course, pushes a detail fragment for the target, then finishes the
	 * current activity. mContext must be a BaseActivity.
	 */
	private void gotoCourseDetail(final CourseFeatureListItem itemInfo) {

		if (itemInfo == null) {
			return;
		}

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("course_id", mCourseId);
		maps.put("course_title", mCourseName);
		maps.put("to_course_id", itemInfo.getCourseId());
		maps.put("to_course_title", itemInfo.getCourseName());
		PAData.onEvent(mContext, $(R.string.course_recommend_event), $(R.string.course_recommend_click_item), maps, $(R.string.courseDetail));

		// The last argument is true when the original price is at least 1, the resource type is
		// "40", or the course id is 32 characters long. For example, a free item with a
		// 32-character id still passes true.
		PaCourseInfoFragment lFragment = PaCourseInfoFragment.newInstance("", itemInfo.getCourseId(), "",
				0, itemInfo.getCourseName(), "category", itemInfo.getOriginalPrice() >= 1 || "40".equals(itemInfo.getResourceType()) || itemInfo.getCourseId().length() == 32);
		lFragment.setFrom($(R.string.courseDetail));

		((BaseActivity) mContext).PushFragmentToDetails(lFragment);

		((BaseActivity) mContext).finish();
	}
	
	/**
	 * Returns 0 until the first response has been read.
	 */
	public int getTotalPage() {
		return mTotalPage;
	}

	private void loadRecommendList() {

		if (mIsLoading) {
			return;
		}

		mIsLoading = true;

		// Wraps the page counter. With 3 pages, mPage reaches 3 after the third page, becomes 0,
		// and page 1 is requested again.
		if (mTotalPage > 0) {
			mPage = mPage % mTotalPage;
		}

		ZNApiExecutor.execute(new CourseRecommendApi(mCourseId, mPage + 1, mPageSize).build(), new ZNApiSubscriber<GenericResp<CourseRecommendApi.Entity>>() {

			@Override
			public void onNext(GenericResp<CourseRecommendApi.Entity> p) {
				mIsLoading = false;

				CourseRecommendApi.Entity lR = p.getBody();

				if (lR != null) {
					// Ceiling division done once. A total of 7 with page size 3 gives 7/3 = 2,
					// plus 1 for the remainder, so 3 pages; a total of 6 gives exactly 2.
					if (lR.getPageSize() > 0 && mTotalPage == 0) {
						mTotalPage = lR.getTotal() / lR.getPageSize() + ((lR.getTotal() % lR.getPageSize() == 0) ? 0 : 1);
					}

					// Must run before show() below, because show() reads the isEmpty value this
					// sets.
					setRecommendInfo(lR.getData());

					// More than one page shows the refresh button and the panel. Otherwise the
					// whole panel is hidden even if items arrived.
					if (mTotalPage > 1) {
						mRefreshView.setVisibility(View.VISIBLE);
						show();
					} else {
						mRefreshView.setVisibility(View.GONE);
						hide();
					}

					// The complete listener fires only for a non-empty page; an empty or null list
					// fires the final listener here instead, and the check below then skips it.
					if(lR.getData()!=null&&lR.getData().size()>0){
						if (fetchCompleteListener!=null){
							fetchCompleteListener.complete();
						}
					}else {
						if (fetchFinalListener != null) {
							fetchFinalListener.complete();
						}
					}
				} else {
					// A null body leaves the existing rows and mPage as they are and only marks
					// the panel empty.
					isEmpty = true;
				}

				// Runs after every response, unless the branch above already called it.
				if (fetchFinalListener != null && (lR == null || (lR.getData() != null && lR.getData().size() > 0))) {
					fetchFinalListener.complete();
				}
			}

			@Override
			public void onError(Throwable e) {
				// mPage is not advanced on error, so the next refresh asks for the same page
				// again.
				mIsLoading = false;
				isEmpty = true;
				if (fetchFinalListener != null) {
					fetchFinalListener.complete();
				}
			}
		},mContext);
	}

	/**
	 * A null or empty list keeps the old rows and page counter and just flags the panel as empty.
	 */
	private void setRecommendInfo(List<CourseFeatureListItem> recommendItems) {

		if (recommendItems == null || recommendItems.size() == 0) {
			isEmpty = true;
			return;
		}else {
			isEmpty = false;
		}

		// Advancing here means the next request asks for the page after the one just shown.
		mPage++;

		// The list-exposure event is logged only when the panel was not already visible.
		if(mMainContent.getVisibility()!=View.VISIBLE){
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("course_id", mCourseId);
			maps.put("course_title", mCourseName);
			PAData.onEvent(mContext, $(R.string.courseDetail), $(R.string.courseDetail_recommend_list), maps, getFrom());
		}

		mMainContent.setVisibility(this.state == STATE_INTRODUCE ? View.GONE : View.VISIBLE);
		// Each page replaces the previous rows instead of appending to them.
		mListContent.removeAllViews();

		for (CourseFeatureListItem itemInfo : recommendItems) {

			resetItemView(itemInfo);
		}

	}

	private void resetItemView(CourseFeatureListItem pItemInfo) {

		if (pItemInfo == null) {
			return;
		}

		View itemView;
		// Courseware type "6" uses the book layout; any other value uses the course layout.
		// getCoursewareType() must not return null.
		if (!pItemInfo.getCoursewareType().equals("6")) {
			itemView = bindCourse(pItemInfo);
		} else {
			itemView = bindBook(pItemInfo);
		}

		// Tag and listener let onClick recover the item when the row is tapped.
		if (itemView != null) {
			itemView.setOnClickListener(this);
			itemView.setTag(pItemInfo);
			mListContent.addView(itemView);
		}

	}

	private View bindCourse(CourseFeatureListItem pItemInfo){

		View recommendItemView = LayoutInflater.from(mContext).inflate(R.layout.home_sec_course_item, null);
		TextView titleTv = (TextView) recommendItemView.findViewById(R.id.title_tv);
		TextView scoreTv = (TextView) recommendItemView.findViewById(R.id.score_tv);
		TextView studyTv = (TextView) recommendItemView.findViewById(R.id.study_tv);
		FrameLayout labelFl = (FrameLayout) recommendItemView.findViewById(R.id.label_fl);
		TextView labelTv = (TextView) recommendItemView.findViewById(R.id.label_tv);
		ImageView im_learned = (ImageView) recommendItemView.findViewById(R.id.im_learned);

		titleTv.setText(pItemInfo.getCourseName());
		String rating = pItemInfo.getRating();
		// Empty, "0" and "0.0" ratings show the no-rating text; anything else, such as "4.5", is
		// formatted into home_sec_score.
		if (TextUtils.isEmpty(rating)||"0".equals(rating)||"0.0".equals(rating)) {
			scoreTv.setText(R.string.no_rating);
		} else {
			scoreTv.setText(ZNApplication.getZNContext().getString(R.string.home_sec_score, pItemInfo.getRating()));
		}

		int totalBrowse = 0;
		// Expects a plain integer string. An empty value counts as 0 and shows the no-browse text.
		if (!TextUtils.isEmpty(pItemInfo.getTotalBrowse())) {
			totalBrowse = Integer.parseInt(pItemInfo.getTotalBrowse());
		}
		if (totalBrowse == 0){
			studyTv.setText(R.string.no_browse);
		}else {
			studyTv.setText(CommonUtil.formatAllNumber(totalBrowse));
		}

		// Only "1" shows the learned badge; any other value, including null, hides it.
		if ("1".equals(pItemInfo.getIsCompleted())){
			im_learned.setVisibility(View.VISIBLE);
		}else{
			im_learned.setVisibility(View.GONE);
		}

		ImageView iconIv = (ImageView) recommendItemView.findViewById(R.id.pic_iv);
		Glide.with(iconIv.getContext())
				.load(pItemInfo.getCourseImg())
				.into(iconIv);

		// Course rows in this panel never show the divider or the label.
		recommendItemView.findViewById(R.id.divider_line).setVisibility(View.GONE);
		labelFl.setVisibility(View.GONE);
		labelTv.setText("");

		return recommendItemView;
	}

	/**
	 * Binds a book row: title, optional introduction, rating, browse count and author, with the
	 * cover loaded through GlideRoundTransform.
	 */
	private View bindBook(CourseFeatureListItem pItemInfo){

		View recommendItemView = LayoutInflater.from(mContext).inflate(R.layout.home_sec_book_item, null);
		TextView titleTv = (TextView) recommendItemView.findViewById(R.id.title_tv);
		TextView descTv = (TextView) recommendItemView.findViewById(R.id.desc_tv);
		TextView scoreTv = (TextView) recommendItemView.findViewById(R.id.score_tv);
		TextView studyTv = (TextView) recommendItemView.findViewById(R.id.study_tv);
		TextView recommendTv = (TextView) recommendItemView.findViewById(R.id.recommend_tv);
		TextView authortv = (TextView) recommendItemView.findViewById(R.id.author_tv);
		TextView c_type_tv = (TextView) recommendItemView.findViewById(R.id.tv_push_course_type);
		FrameLayout labelFl = (FrameLayout) recommendItemView.findViewById(R.id.label_fl);
		TextView labelTv = (TextView) recommendItemView.findViewById(R.id.label_tv);
		ImageView iconIv = (ImageView) recommendItemView.findViewById(R.id.pic_iv);

		titleTv.setText(pItemInfo.getCourseName());
		if (TextUtils.isEmpty(pItemInfo.getIntroduction())) {    //设置推荐语
			descTv.setVisibility(View.GONE);
			descTv.setText("");
		} else {
			descTv.setVisibility(View.VISIBLE);
			descTv.setText(pItemInfo.getIntroduction());
		}

		String rating = pItemInfo.getRating();
		// Same rating rule as bindCourse: empty, "0" or "0.0" shows the no-rating text.
		if (TextUtils.isEmpty(rating)||"0".equals(rating)||"0.0".equals(rating)) {
			scoreTv.setText(R.string.no_rating);
		} else {
			scoreTv.setText(ZNApplication.getZNContext().getString(R.string.home_sec_score, pItemInfo.getRating()));
		}

		int totalBrowse = 0;
		// Same browse-count rule as bindCourse: an empty value is 0 and shows the no-browse text.
		if (!TextUtils.isEmpty(pItemInfo.getTotalBrowse())) {
			totalBrowse = Integer.parseInt(pItemInfo.getTotalBrowse());
		}

		if (totalBrowse==0){
			studyTv.setText(R.string.no_browse);
		}else {
			studyTv.setText(CommonUtil.formatAllNumber(totalBrowse));
		}
		authortv.setText(pItemInfo.getAuthor());

		// The recommend label is always hidden in this panel.
		recommendTv.setVisibility(View.GONE);
		recommendTv.setText("");

		Glide.with(iconIv.getContext())
				.load(pItemInfo.getCourseImg())
				.transform(new GlideRoundTransform(iconIv.getContext(), 8, 15))
				.into(iconIv);

		recommendItemView.findViewById(R.id.divider_line).setVisibility(View.GONE);
		labelFl.setVisibility(View.GONE);
		labelTv.setText("");

		return recommendItemView;
	}


}
