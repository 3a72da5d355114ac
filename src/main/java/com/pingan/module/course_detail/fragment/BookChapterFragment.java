/*
 * Shows a book course's chapter list, with a header (chapter count, learning state, learning rules
 * or signature entry, supervision tip) and footers for recommended courses and exams. initView
 * builds these views once, and initListener wires row clicks, scrolling and the rules popup.
 * realUpdate fetches the chapters and passes them to the parent's setMoreData. The parent's
 * more/less controls call upMoreClick and dowmMoreClick to switch between the first 10 chapters
 * and the full list kept in mBookChapter. A row click sends that chapter's number to the
 * registered ReadBookChapterListener.
 */
package com.pingan.module.course_detail.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.util.StringUtils;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.ui.RoundBgBuilder;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.WebEnter;
import com.pingan.module.course_detail.adapter.BookChapterAdapter;
import com.pingan.module.course_detail.controller.AuthController;
import com.pingan.module.course_detail.entity.CourseExamItem;
import com.pingan.module.course_detail.http.BookChapterListApi;
import com.pingan.module.course_detail.other.ZnSizeUtil;
import com.pingan.module.course_detail.support.CourseExamSupport;
import com.pingan.module.course_detail.support.CourseRecommendSupport;
import com.pingan.module.course_detail.support.NetworkErrorViewHelper;
import com.pingan.module.course_detail.view.CourseDetailExamListView;
import com.pingan.module.course_detail.view.LearnRulePopWnd;
import com.pingan.module.course_detail.view.WithImageToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BookChapterFragment extends ChapterFragment {
    private ListView mListView;
    private BookChapterAdapter mBookChapterAdapter;
    private TextView tvTotal;
    private TextView tvBookState;
    /**
     * Learning state applied by setComplete: 0 learned, 1 learning, anything else not learned. The
     * default 2 shows "not learned".
     */
    private int state = 2;
    private LearnRulePopWnd learnRulePopWnd;
    private RelativeLayout mRlRuleInfo;
    private View mHeadView;
    public interface ReadBookChapterListener {
        void onReadChapter(int chapterNo);
    }
    /**
     * Full chapter list from the last non-empty response. The adapter is given either all of it or
     * its first 10 entries.
     */
    private  List<BookChapterListApi.Entity>  mBookChapter=new ArrayList<>();

    /**
     * Call this before initView runs, because initView passes the listener to the adapter at that
     * point. A later call only changes the listener that row clicks use.
     */
    public void setOnReadBookChapterListener(ReadBookChapterListener onReadBookChapterListener) {
        this.mOnReadBookChapterListener = onReadBookChapterListener;
    }

    private BookChapterFragment.ReadBookChapterListener mOnReadBookChapterListener;
    private LinearLayout footView;
    private TextView mSuperviseTipTv;
    private ImageView mImgSignPen;
    private TextView tvSign;
    private LinearLayout mRuleLL;
    private View mSignLL;
    private FrameLayout footViewExam;

    private CourseRecommendSupport mCourseRecommendSupport;
    private CourseExamSupport mCourseExamSupport;

    private NetworkErrorViewHelper mErrorView;

    /**
     * Time of the last row tap, used to drop taps that come less than 500 ms after the previous
     * one.
     */
    private long itemLockTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_chapter;
    }

    @Override
    protected void initView() {
        super.initView();

        mHeadView = View.inflate(getActivity(), R.layout.view_course_detail_list_head, null);
        mListView = (ListView) rootView.findViewById(R.id.ls_book_chapter);
        mBookChapterAdapter =  new BookChapterAdapter(getContext());
        mBookChapterAdapter.setReadBookChapterListener(mOnReadBookChapterListener);
        tvTotal = (TextView) mHeadView.findViewById(R.id.tv_total);
        tvBookState = (TextView) mHeadView.findViewById(R.id.tv_state);
        mRlRuleInfo = (RelativeLayout)mHeadView.findViewById(R.id.rlruleinfo);

        mImgSignPen= (ImageView) mHeadView.findViewById(R.id.img_signature_pen);
        tvSign= (TextView) mHeadView.findViewById(R.id.tv_sign);
        mRuleLL = (LinearLayout) mHeadView.findViewById(R.id.complete_rule_ll);
        mSignLL= mHeadView.findViewById(R.id.sign_ll);

        mSuperviseTipTv = (TextView) mHeadView.findViewById(R.id.supervise_tip_tv);

        footView = (LinearLayout) View.inflate(getActivity(), R.layout
                .course_info_foot, null);
        initMoreView(footView);

        // The header is wrapped in a full-width LinearLayout, and that wrapper is added as the
        // list's single header view at position 0.
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        linearLayout.addView(mHeadView, params);
        mListView.addHeaderView(linearLayout);

        mListView.setAdapter(mBookChapterAdapter);
        // Recommendations exist only in the old style. initListener and realUpdate check
        // showNewStyle in the same way before using mCourseRecommendSupport, so they never reach
        // it while it is unset.
        if (!mParentFragment.showNewStyle()) {
            mCourseRecommendSupport = new CourseRecommendSupport(getContext());
            mCourseRecommendSupport.setFrom(getFrom());
            footView.addView(mCourseRecommendSupport.initView());
        }

        // Footers are added as not selectable, so taps on them never reach the row click listener.
        mListView.addFooterView(footView, null, false);

        // The exam footer takes its course id from the static PaCourseInfoFragment.courseItem, not
        // from mCourseItem.
        mCourseExamSupport= new CourseExamSupport(getBaseActivity(),PaCourseInfoFragment.courseItem.getCourseId());
        mCourseExamSupport.setFrom(getFrom());
        mListView.addFooterView(mCourseExamSupport.initView(), null, false);

        mCourseExamSupport.attachListener(new CourseDetailExamListView.OnListener(){

            @Override
            public void onExamItemClicked(View viewClick, CourseExamItem itemData) {
                // Exams with an empty id are ignored. A completed exam opens its result page using
                // the paper number and attempt; any other exam opens its detail page.
                if(!StringUtils.isEmpty(itemData.getId()))
                {
                    if(itemData.isCompleted())
                    {
                        WebEnter.startExamResult(getBaseActivity(),itemData.getId(),itemData.getPaperNo(),itemData.getAttemptId());
                    }else {
                        WebEnter.startExamDetail(getBaseActivity(),itemData.getId());
                    }
                }

            }
        });
        mCourseExamSupport.initData();

        mErrorView = new NetworkErrorViewHelper(getContext(), rootView);

        // The error view stays up until chapters arrive or recommendations finish loading; both
        // paths call hideErrorView.
        mErrorView.show(1);
        // Applies a state stored by an earlier setComplete call, since that call returns early
        // while tvBookState is still null.
        setComplete(state);

        mInitView = true;
    }


    @Override
    protected void initListener() {
        super.initListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTime=System.currentTimeMillis();

                // Every tap updates the lock time, even a rejected one. Example: taps at 0, 300
                // and 600 ms, the first is handled, and the other two are dropped because each is
                // within 500 ms of the tap before it.
                if(currentTime- itemLockTime < 500)
                {
                    itemLockTime=currentTime;
                    return;
                }
                itemLockTime=currentTime;

                // Moves past the header wrapper at position 0, so position 1 becomes adapter item
                // 0.
                position--;
                if (position >= 0) {
                    try {
                        if (position < mBookChapterAdapter.getCount()) {
                            // Rows with no chapter number are skipped. A chapter number that is
                            // not numeric makes parseInt throw, and the empty catch swallows the
                            // error, so the tap does nothing.
                            if(TextUtils.isEmpty(mBookChapterAdapter.getItem(position).chapterNo))
                            {
                                return;
                            }
                            if (mOnReadBookChapterListener != null) {
                                mOnReadBookChapterListener.onReadChapter(Integer.parseInt(mBookChapterAdapter.getItem(position).chapterNo));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The parent's back-to-top button is shown only while the first visible row is
                // past the header.
                if (mListView.getFirstVisiblePosition() != 0) {
                    if(mParentFragment!=null) {
                        mParentFragment.showTopButton(true, false);
                    }
                } else {
                    if(mParentFragment!=null) {
                        mParentFragment.showTopButton(false, false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mRuleLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View rule = View.inflate(getActivity(), R.layout.layout_learn_rule, null);

                    // The popup opens only when the static course item has learning rules. It
                    // shows the rule type and rules of mCourseItem.
                    if (PaCourseInfoFragment.courseItem.getLearnRules()!=null) {
                        // The "showdetailalpha" event is sent on open and "hidedetailalpha" on
                        // dismiss, so receivers of the two events always get them in matching
                        // pairs.
                        EventBus.getDefault().post("showdetailalpha");
                        learnRulePopWnd = new LearnRulePopWnd(rule,mCourseItem.getCourseLearnRuleType(),mCourseItem.getLearnRules());
                        learnRulePopWnd.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        learnRulePopWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                EventBus.getDefault().post("hidedetailalpha");
                            }
                        });
                    }

            }
        });

        if(!mParentFragment.showNewStyle() )
        {
            mCourseRecommendSupport.setFetchCompleteListener(new CourseRecommendSupport.FetchCompleteListener(){

                @Override
                public void complete() {
                    hideErrorView() ;
                }
            });
        }
    }


    @Override
    public void onDestroyView() {
        // The popup is dismissed before the view is destroyed, so its window does not outlive the
        // fragment's views.
        if (learnRulePopWnd != null) {
            learnRulePopWnd.dismiss();
            learnRulePopWnd = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WithImageToast.clear();
    }

    public void hideErrorView() {
        mErrorView.hide();
        mListView.setVisibility(View.VISIBLE);
    }


    public void showErrorView(int code) {

    }

    /**
     * Returns true only on a change to learned, that is state 0 while the label does not already
     * read "learned". Example: label "learning" with state 0 gives true, and a second call with 0
     * gives false. Before the views exist it only stores the state and returns false.
     */
    public boolean setComplete(int _state) {
        state = _state;
        if (tvBookState == null) {
            return false;
        }
        boolean completeChanged = false;
        if (!tvBookState.getText().equals(getContext().getString(R.string.course_detail_learned)) && _state == 0) {
            completeChanged = true;
        }

        if (_state == 0) {//已学习
            // Only the learned state refreshes the signature area; the other states leave the
            // header as it was.
            refleshSignState();
            tvBookState.setText(R.string.course_detail_learned);
            tvBookState.setTextColor(0xFF00C294);
        } else if (_state == 1) {//学习中
            tvBookState.setText(R.string.course_detail_learning);
            tvBookState.setTextColor(0xFFFF8839);
        } else {  //未学习
            tvBookState.setText(R.string.course_detail_notlearn);
            tvBookState.setTextColor(0xFFF5A623);
        }
        return completeChanged;
    }

    /**
     * set sign state
     */
    public void refleshSignState(){

        boolean isOpenSign=mCourseItem.isOpenSign();
        // The signature entry replaces the rules entry only when the course allows signing and
        // sign-in is enabled for the user; otherwise the rules entry is shown.
        if(isOpenSign && AuthController.getInstance().istudySignEnable())
        {
            mSignLL.setVisibility(View.VISIBLE);
            mRuleLL.setVisibility(View.GONE);
            // Once signed, the click listener is removed so the entry cannot open the signature
            // page again.
            if(mCourseItem.isSign())
            {
                mImgSignPen.setVisibility(View.GONE);
                tvSign.setTextColor(Color.parseColor("#7F7F7F"));
                tvSign.setText($(R.string.book_signed));
                mSignLL.setOnClickListener(null);
            }else
            {
                tvSign.setTextColor(Color.parseColor("#FF8839"));
                tvSign.setText($(R.string.book_go_sign));
                mSignLL.setClickable(true);
                mSignLL.setOnClickListener(onClickListener);
            }
        }else
        {
            mRuleLL.setVisibility(View.VISIBLE);
            mSignLL.setVisibility(View.GONE);
        }

    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ((BaseActivity) getActivity()).startForResultWithAni(SignatureFragment.newInstance(mCourseItem.getCourseId()),
                    1, new BaseActivity.OnFragmentResultListener() {
                        @Override
                        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == 1) {
                                WithImageToast.getSignatureFinish(getActivity()).show();
                                mCourseItem.setSign(true);
                                refleshSignState();
                            }
                        }
                    }, true, 1);
        }
    };
    public void toTop() {
        if (mListView != null) {
            // Waits 100 ms before jumping to the first row.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(0);
                }
            },100);
        }
    }

    @Override
    public void show() {
        // Syncs the parent's back-to-top button with the current scroll position when this tab is
        // shown.
        mParentFragment.showTopButton(mListView.getFirstVisiblePosition() > 0, false);
    }

    @Override
    protected void realUpdate() {
        // The chapter request is sent first and its reply fills the list later. The supervision
        // tip is shown only when the course flag and the user's permission are both set, and it
        // gets a rounded background.
        fetchChapter();
        //课程督导
        if (mCourseItem.isOpenSupervise() && AuthController.getInstance().isCourseSuperviseEnable()) {
            mSuperviseTipTv.setVisibility(View.VISIBLE);
            RoundBgBuilder.createCorner(ZnSizeUtil.getDP(R.dimen.zn_7dp), 0x33FF827D).into(mSuperviseTipTv);
        }else{
            mSuperviseTipTv.setVisibility(View.GONE);
        }
        if (!mParentFragment.showNewStyle()) {
            mCourseRecommendSupport.initCourseInfo(mCourseItem.getCourseId(), mCourseItem.getCourseName());
        }
    }

    @Override
    public void upMoreClick() {
        // Collapses to the first 10 chapters. Example: with 25 chapters the adapter gets items 0
        // to 9, and with 8 it gets all 8. subList is a view backed by mBookChapter.
        if(mBookChapter!=null&&mBookChapter.size()>10)
        {
            mBookChapterAdapter.setData(mBookChapter.subList(0,10));
        }else {
            mBookChapterAdapter.setData(mBookChapter);
        }
    }

    @Override
    public void dowmMoreClick() {
        mBookChapterAdapter.setData(mBookChapter);
    }

    private void fetchChapter() {
        if (mCourseItem == null) {
            return;
        }
        ZNApiExecutor.execute(new BookChapterListApi(mCourseItem.getCourseId()).build(), new ZNApiSubscriber<GenericResp<List<BookChapterListApi.Entity>>>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GenericResp<List<BookChapterListApi.Entity>> resp) {
                // The total is set for any non-null body, including 0 for an empty list. Only a
                // non-empty list replaces mBookChapter, shows the rules row and hides the error
                // view, so an empty reply or an error (onError does nothing) leaves the error view
                // showing.
                List<BookChapterListApi.Entity> entities = resp.getBody();
                if (entities != null) {
                    tvTotal.setText(String.format($(R.string.book_total_chapter), entities.size()));
                }
                if (entities != null && entities.size() > 0) {
                    mBookChapter=entities;
                    setMoreData(mBookChapter);
                    mRlRuleInfo.setVisibility(View.VISIBLE);
                    hideErrorView();
                }
            }
        }, getContext());
    }

}
