/*
 * Shows a course's courseware catalog inside a nested scroll view. The list carries a header
 * (learned-count progress, learning state, supervise tip, and either a learn-rule row or a
 * signature row), plus footers for course recommendations (old style only) and related exams.
 * realUpdate counts learned items, fills the header and passes the courseware list to
 * update(List), which hands it to setMoreData. upMoreClick and dowmMoreClick switch the adapter
 * between the first ten items and the full list. setComplete is driven from outside to refresh
 * progress and state, and the signature flow re-renders the header when it returns successfully.
 */
package com.pingan.module.course_detail.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.util.SizeUtils;
import com.pingan.base.util.StringUtils;
import com.pingan.common.ui.RoundBgBuilder;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.WebEnter;
import com.pingan.module.course_detail.adapter.CatalogAndCommentAdapter;
import com.pingan.module.course_detail.controller.AuthController;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseExamItem;
import com.pingan.module.course_detail.other.ZnSizeUtil;
import com.pingan.module.course_detail.support.CourseExamSupport;
import com.pingan.module.course_detail.support.CourseRecommendSupport;
import com.pingan.module.course_detail.view.CourseDetailExamListView;
import com.pingan.module.course_detail.view.LearnRulePopWnd;
import com.pingan.module.course_detail.view.ListViewNoScroll;
import com.pingan.module.course_detail.view.WithImageToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CoursewareListFragment extends ChapterFragment{

   private ListViewNoScroll mListView;
   /**
    * Holds the list last given to update(List), assigned by reference rather than copied; the more
    * and less clicks both feed slices of it to the adapter.
    */
   private List<ClassItem> arrClassItems = new ArrayList<>();
   private CatalogAndCommentAdapter commonAdapter;
   private LinearLayout footView;
   private CourseRecommendSupport mCourseRecommendSupport;
   private CourseExamSupport mCourseExamSupport;
   private LearnRulePopWnd learnRulePopWnd;
   private NestedScrollView mScrollView;
   private TextView tvTotal;
   private TextView tvState;
   private View mHeadView;
   private View mSignLL;
   private RelativeLayout mRlRuleInfo;
   private LinearLayout mRuleLL;
   private ImageView mImgSignPen;
   private TextView tvSign;
   private TextView mSuperviseTipTv;

   public CoursewareListFragment(){

   }

   @Override
   protected int getLayoutId() {
      return R.layout.course_detail_coursetwarelist;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   @Override
   protected void initView() {
      super.initView();
      mHeadView = View.inflate(getActivity(),R.layout.view_course_detail_list_head,null);
      tvTotal = (TextView) mHeadView.findViewById(R.id.tv_total);
      tvState = (TextView) mHeadView.findViewById(R.id.tv_state);
      mRlRuleInfo = (RelativeLayout) mHeadView.findViewById(R.id.rlruleinfo);
      mImgSignPen = (ImageView) mHeadView.findViewById(R.id.img_signature_pen);
      tvSign = (TextView) mHeadView.findViewById(R.id.tv_sign);
      mRuleLL = (LinearLayout) mHeadView.findViewById(R.id.complete_rule_ll);
      mSignLL = mHeadView.findViewById(R.id.sign_ll);
      mSuperviseTipTv = (TextView) mHeadView.findViewById(R.id.supervise_tip_tv);
      mScrollView = (NestedScrollView) rootView.findViewById(R.id.sc_main);
      mListView = (ListViewNoScroll) rootView.findViewById(R.id.list);
      mListView.setDividerHeight(0);

      ArrayList<Object> classItems = new ArrayList<>();
      // The adapter starts empty, and catalog rows only arrive later through refreshClassData.
      commonAdapter = new CatalogAndCommentAdapter(getActivity(), mParentFragment, classItems);

      LinearLayout layout1 = new LinearLayout(getContext());
      layout1.addView(mHeadView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
      mListView.addHeaderView(layout1);
      mListView.setAdapter(commonAdapter);
      mListView.setOnScrollListener(onScrollListener);
      footView = (LinearLayout) View.inflate(getActivity(), R.layout.course_info_foot, null);
      initMoreView(footView);
      // The recommendation support exists only in the old style. initListener and realUpdate test
      // the same flag before touching it, so all three checks must stay in step.
      if(!mParentFragment.showNewStyle()) {
         mCourseRecommendSupport = new CourseRecommendSupport(getContext());
         mCourseRecommendSupport.setFrom(getFrom());
         footView.addView(mCourseRecommendSupport.initView());
      }
      // Footers are added as non-selectable, recommendations first and exams second, so the exam
      // list sits below the recommendations.
      mListView.addFooterView(footView, null, false);
      //数据交由support处理
      mCourseExamSupport = new CourseExamSupport(getBaseActivity(), PaCourseInfoFragment.courseItem.getCourseId());
      mCourseExamSupport.setFrom(getFrom());
      View examView = mCourseExamSupport.initView();
      mListView.addFooterView(examView,null,false);
      mCourseExamSupport.attachListener(new CourseDetailExamListView.OnListener() {
         @Override
         public void onExamItemClicked(View v, CourseExamItem courseExamItem) {
            // A clicked exam with no id is ignored. A completed exam opens its result page using
            // its paper and attempt, and any other exam opens its detail page.
            if (StringUtils.isEmpty(courseExamItem.getId())) {
               return;
            }
            if (courseExamItem.isCompleted()) {
               WebEnter.startExamResult(getBaseActivity(),courseExamItem.getId(), courseExamItem.getPaperNo(), courseExamItem.getAttemptId());
            } else {
               WebEnter.startExamDetail(getBaseActivity(), courseExamItem.getId());
            }
         }
      });
      mCourseExamSupport.initData();
   }

   @Override
   protected void initListener() {
      super.initListener();
      mRuleLL.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            View viewRule = View.inflate(getActivity(), R.layout.layout_learn_rule, null);
            // The popup opens only when the course has learn rules. The dim-overlay event is
            // posted before it shows and the matching hide event on dismiss, so the two always
            // pair up.
            if(mCourseItem.getLearnRules() != null){
               EventBus.getDefault().post("showdetailalpha");
                  learnRulePopWnd = new LearnRulePopWnd(viewRule, mCourseItem.getCourseLearnRuleType(), mCourseItem.getLearnRules());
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
      mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener(){
         @Override
         public void onScrollChange(NestedScrollView scrollView, int dx, int y, int oldx, int oldy) {
            // y is the vertical scroll offset, and any offset above zero shows the parent's
            // back-to-top button.
            if(y > 0){
               mParentFragment.showTopButton(true, false);
            }else{
               mParentFragment.showTopButton(false, false);
            }
         }
      });
      if(!mParentFragment.showNewStyle()) {
         mCourseRecommendSupport.setFetchCompleteListener(new CourseRecommendSupport.FetchCompleteListener() {
            @Override
            public void complete() {
            }
         });
      }
   }

   AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

      }
   };

   @Override
   public void onDestroyView() {
      // The rule popup is dismissed and dropped before the view goes away, so it does not outlive
      // the window it was shown on.
      if(learnRulePopWnd != null) {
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



   public void toTop() {
      if(mScrollView != null) {
         mScrollView.scrollTo(0,0);
      }
   }

   @Override
   public void show() {
      // Brings the parent's top button back in line with the current scroll offset, using the same
      // rule as the scroll listener.
      if(mParentFragment != null && mScrollView != null) {
         mParentFragment.showTopButton(mScrollView.getScrollY() > 0, false);
      }
   }

   @Override
   protected void realUpdate() {
      // For example, with 5 courseware items of which 3 are learned, the progress text is
      // formatted with 3 and 5. The courseware list must not be null here.
      int allCount = mCourseItem.getCourseWareList().size();
      int lernCount = 0;
      for(ClassItem item : mCourseItem.getCourseWareList()){
         if(item.hasLearned()){
            lernCount++;
         }
      }
      // The supervise tip appears only when the course opens supervision and the feature is
      // enabled, and then it gets a rounded tinted background.
      if (mCourseItem.isOpenSupervise() && AuthController.getInstance().isCourseSuperviseEnable()) {
         mSuperviseTipTv.setVisibility(View.VISIBLE);
         RoundBgBuilder.createCorner(ZnSizeUtil.getDP(R.dimen.zn_7dp), 0x33FF827D).into(mSuperviseTipTv);
      } else {
         mSuperviseTipTv.setVisibility(View.GONE);
      }

      tvTotal.setText(String.format(StringUtils.getString(R.string.course_progress_learned), lernCount, allCount));
      if(!mParentFragment.showNewStyle()) {
         mCourseRecommendSupport.initCourseInfo(mCourseItem.getCourseId(), mCourseItem.getCourseName());
      }

      // This calls the List overload of update, not update(CourseItem), so realUpdate does not
      // recurse.
      update(mCourseItem.getCourseWareList());
   }

   @Override
   public void upMoreClick(){
      // Collapses to the first ten items: 25 items show 10, while 8 items show all 8. subList is a
      // view backed by arrClassItems.
      if (arrClassItems != null && arrClassItems.size() > 10) {
         commonAdapter.refreshClassData(arrClassItems.subList(0, 10));
      } else {
         commonAdapter.refreshClassData(arrClassItems);
      }
   }

   @Override
   public void dowmMoreClick(){
      commonAdapter.refreshClassData(arrClassItems);
   }

   /**
    * Before the view exists, the list is only stored; setMoreData runs once realUpdate calls this
    * again after view creation.
    */
   public void update(List<ClassItem> arrClassItems) {
      this.arrClassItems = arrClassItems;
      if (rootView == null)
         return;
      setMoreData(arrClassItems);
   }

   public void refresh() {
      commonAdapter.notifyDataSetChanged();
   }

   public void refreshExem(){
      if(mCourseExamSupport != null) {
         mCourseExamSupport.initData();
      }
   }

   public void scrollItemTo0(){
      commonAdapter.resetScrollView();
   }


   /**
    * Returns false while the header is not built. Otherwise it returns true only when status is 0
    * and the label did not already read learned, meaning the first switch to learned. The test has
    * to run before case 0 rewrites the label.
    */
   public boolean setComplete(int status, int count) {
      if (tvState == null) {
         return false;
      }
      //需要刷新当前CoursewareListFragment
      boolean isNeedRefresh = !tvState.getText().equals(getContext().getString(R.string.course_detail_learned)) && status == 0;
      // The progress uses the count passed in rather than recounting the items; for example, count
      // 4 with 6 items formats 4 and 6.
      int allCount = mCourseItem.getCourseWareList().size();
      tvTotal.setText(String.format(StringUtils.getString(R.string.course_progress_learned), count, allCount));
      //学习进度
      switch (status) {
         // Reaching the learned state also re-evaluates the signature row, which can replace the
         // rule row.
         case 0:
            refleshSignState();
            tvState.setText(R.string.course_detail_learned);
            tvState.setTextColor(0xff00c294);
            break;
         case 1:
            tvState.setText(R.string.course_detail_learning);
            tvState.setTextColor(0xffff8839);
            break;
         // Status 2 shows not learned. Other values leave the label unchanged.
         case 2:
            tvState.setText(R.string.course_detail_notlearn);
            tvState.setTextColor(0xfff5a623);
            break;
      }

      return isNeedRefresh;
   }

   /**
    * 刷新签名状态
    */
   public void refleshSignState(){

      // The signature row and the rule row are mutually exclusive, and signature shows only when
      // the course opens signing and the feature is enabled.
      if(mCourseItem.isOpenSign() && AuthController.getInstance().istudySignEnable()) {
         mSignLL.setVisibility(View.VISIBLE);
         mRuleLL.setVisibility(View.GONE);
         // A signed course hides the pen and removes the click handler. An unsigned one makes the
         // row open the signature screen.
         if(mCourseItem.isSign()){
            mImgSignPen.setVisibility(View.GONE);
            tvSign.setTextColor(Color.parseColor("#7F7F7F"));
            tvSign.setText($(R.string.book_signed));
            mSignLL.setOnClickListener(null);
         }else{
            tvSign.setTextColor(Color.parseColor("#FF8839"));
            tvSign.setText($(R.string.book_go_sign));
            mSignLL.setClickable(true);
            mSignLL.setOnClickListener(onClickListener);
         }
      }else{
         mRuleLL.setVisibility(View.VISIBLE);
         mSignLL.setVisibility(View.GONE);
      }

   }

   private View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         ((BaseActivity) getActivity()).startForResultWithAni(SignatureFragment.newInstance(mCourseItem.getCourseId()), 1, new BaseActivity.OnFragmentResultListener() {
            @Override
            public void onFragmentResult(int requestCode, int resultCode, Intent intent) {
               // Result code 1 counts as a finished signature: a toast is shown, the item is
               // marked signed locally, and re-rendering switches the row to its signed,
               // non-clickable state.
               if (resultCode == 1) {
                  WithImageToast.getSignatureFinish(getActivity()).show();
                  mCourseItem.setSign(true);
                  refleshSignState();
               }
            }
         }, true, 1);

      }
   };

   public void scrollTo(final int pos){
      // Positions outside the adapter's count are ignored.
      if(pos < 0 || pos >= commonAdapter.getCount()){
         return;
      }
      // Posting defers the scroll until layout, so the header height is measured. Rows are assumed
      // to be 50dp high: for pos 3 the target is the header height plus dp2pix of 100, and pos 1
      // lands exactly at the header's bottom.
      mScrollView.post(new Runnable() {
         @Override
         public void run() {
            mScrollView.scrollTo(0, mHeadView.getHeight() + SizeUtils.dp2pix(getContext(),(pos - 1) * 50));
         }
      });

   }

}
