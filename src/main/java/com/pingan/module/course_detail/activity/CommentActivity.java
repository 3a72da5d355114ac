/*
 * Lists a course's comments and hosts the box for writing new ones. gotoComment packs the course
 * id, title, source and a computed can-comment flag into an intent. onCreate unpacks them, builds
 * an InputBoxController, then a CommentAdapter that also receives the list's paging callbacks, and
 * starts the first load behind a loading spinner. EventBus string messages close that spinner and
 * show or hide the input box, so the activity registers at the end of onCreate and unregisters in
 * onDestroy. When commenting is allowed, the box opens on every resume. Back closes an open box
 * before leaving.
 */
package com.pingan.module.course_detail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.base.activity.BaseActivity;
import com.pingan.common.core.padata.PAData;
import com.pingan.jar.ui.ShowChrysanthemum;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.adapter.CommentAdapter;
import com.pingan.module.course_detail.controller.InputBoxController;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.view.MyXListView;
import com.pingan.zhiniao.ui.CustomButton;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

public class CommentActivity extends BaseActivity {

    public static final String COMMENT_COURSE_ID = "COMMENT_COURSE_ID";
    public static final String COMMENT_COURSE_TITLE = "COMMENT_COURSE_TITLE";
    public static final String COMMENT_FROM = "from";
    public static final String COMMENT_COURSE_ENABLE = "COMMENT_COURSE_ENABLE";
    public static final String COMMENT_COURSE_SUPERVISE = "COMMENT_COURSE_SUPERVISE";

    /**
     * Decides whether the write-comment bar is shown and whether the box opens by itself in
     * onResume; it is false when the extra is absent.
     */
    private boolean mCommentEnable;
    private MyXListView mListView;

    private LinearLayout llInput;

    private String msCourseId;
    private String msCourseTitle;
    private String comeFrom = "";
    private View mRootView;
    private TextView textNull;

    private CommentAdapter commentAdapter;
    private CustomButton topButton;
    private InputBoxController boxController;
    private RelativeLayout rlcomment;
    private RelativeLayout alphabg;
    /**
     * 加载等待菊花
     */
    private ShowChrysanthemum mLoading = null;

    /**
     * Does nothing for a null course. The result comes back to the fragment's onActivityResult
     * under request code 2001.
     */
    public static void gotoComment(Fragment fragment, CourseItem courseItem, String from, boolean isSupervise) {
        if (courseItem == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), CommentActivity.class);
        intent.putExtra(COMMENT_COURSE_ID, courseItem.getCourseId());
        intent.putExtra(COMMENT_COURSE_TITLE, courseItem.getCourseName());
        intent.putExtra(COMMENT_FROM, from);
        // Commenting is on unless getCanComment is exactly "0", and a store course must also be
        // bought. TextUtils.equals treats null as unequal to "0", so a null value counts as
        // allowed. Example: a store course with canComment "1" that is not bought gives false.
        intent.putExtra(COMMENT_COURSE_ENABLE, !TextUtils.equals("0", courseItem.getCanComment()) && (!courseItem.isStoreCourse() || courseItem.isBought()));
        intent.putExtra(COMMENT_COURSE_SUPERVISE, isSupervise);
        fragment.startActivityForResult(intent, 2001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.course_comment_layout, null);
        setContentView(mRootView);
        mLoading = new ShowChrysanthemum(this);


        msCourseId = this.getIntent().getStringExtra(COMMENT_COURSE_ID);
        msCourseTitle = this.getIntent().getStringExtra(COMMENT_COURSE_TITLE);
        mCommentEnable = this.getIntent().getBooleanExtra(COMMENT_COURSE_ENABLE, false);
        comeFrom = this.getIntent().getStringExtra(COMMENT_FROM);
        /**
         * 页面加载没数据时显示
         */
        textNull = (TextView) findViewById(R.id.browser_nullp);
        llInput = (LinearLayout) findViewById(R.id.input_box);
        alphabg = (RelativeLayout) findViewById(R.id.alphabg);
        rlcomment = (RelativeLayout) findViewById(R.id.rlcomment);
        topButton = (CustomButton) findViewById(R.id.gototop);
        mListView = (MyXListView) findViewById(R.id.list);
        topButton.setmListView(mListView);
        // Built before the list because the adapter takes the controller; the adapter is handed
        // back to the controller later, in initBoxCtr.
        boxController = new InputBoxController(this, msCourseId, mRootView, mListView, msCourseTitle, comeFrom);
        if (mCommentEnable) {
            rlcomment.setVisibility(View.VISIBLE);
        } else {
            rlcomment.setVisibility(View.GONE);
        }
        setLeftBack();
        initEvent();

        setTitle(R.string.coursecomment);
        initListView();
        // Must run after initListView, because commentAdapter is still null before that.
        initBoxCtr();
        Map<String, String> mapWhere = new HashMap<String, String>();
        mapWhere.put(this.getString(R.string.key_course_id), msCourseId);
        mapWhere.put(this.getString(R.string.key_course_title), msCourseTitle);
        // Reports a comment-page display event with the course id and title, tagged with the
        // caller's source.
        PAData.onEvent(this, this.getString(R.string.comment),
                this.getString(R.string.comment_display), mapWhere, comeFrom);
        // Registered last, after every view the event handler touches has been looked up.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setLeftBack() {
        setLeftNaviImg(R.drawable.common_left_button_black);
        setLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing so it is not left open when the activity
                // closes.
                boxController.hideKeyBoard();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the input box on every resume, including the first one right after onCreate,
        // when commenting is allowed.
        if (mCommentEnable) {
            showCommentBox();
        }
    }

    private void initEvent() {
        rlcomment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showCommentBox();
            }
        });
        textNull.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                boxController.hideKeyBoard();
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boxController.hideKeyBoard();
                // Returning false lets the list still scroll and handle the touch after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    private void initBoxCtr() {
        boxController.setCommentAdapter(commentAdapter);
        boxController.attachToView(llInput);
    }

    public void initListView() {

        mListView.setDividerHeight(0);

        // Loading more at the bottom is on and pull-to-refresh is off; the adapter receives the
        // list's callbacks.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        commentAdapter = new CommentAdapter(this, mRootView,
                msCourseId, mListView, boxController, textNull, comeFrom, msCourseTitle);
        commentAdapter.setCanComment(mCommentEnable);
        mListView.setAdapter(commentAdapter);
        mListView.setXListViewListener(commentAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when the scroll state changes, not on every scroll step: the
                // back-to-top button shows whenever the first row is not the first visible one.
                if (mListView.getFirstVisiblePosition() != 0) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        // The spinner stays up until the "cancelcommentload" event arrives. onRefresh is the same
        // callback the list would call, used here for the first load.
        mLoading.show();
        commentAdapter.onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 returns a chosen tag under TAGRESULT. A null or empty result is
        // ignored; otherwise it is added to the input box as text.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("TAGRESULT");
            if (result != null && !"".equals(result)) {
                SpannableString spannableString = new SpannableString(result);
                boxController.addTag(spannableString);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // commentAdapter is created in onCreate, so it is released here without a null check.
        commentAdapter.release();
        if (boxController != null) {
            boxController.hideKeyBoard();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(String tag) {
        // Events are plain strings, and any string other than these three is ignored. The show
        // case also focuses the controller so typing can start at once.
        if ("cancelcommentload".equals(tag)) {
            mLoading.close();
        } else if ("hidecommentinput".equals(tag)) {
            llInput.setVisibility(View.GONE);
            alphabg.setVisibility(View.GONE);
        } else if ("showcommentinput".equals(tag)) {
            llInput.setVisibility(View.VISIBLE);
            boxController.requestFocus();
            alphabg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing until boxController exists; otherwise it shows the input box and the alphabg
     * overlay and gives the box focus.
     */
    private void showCommentBox() {
        if (boxController != null) {
            llInput.setVisibility(View.VISIBLE);
            boxController.hideFaceOrIme(true, false);
            boxController.requestFocus();
            alphabg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The overlay is hidden on every back press. A press while the box is visible only hides
        // the box; a later press leaves the activity.
        alphabg.setVisibility(View.GONE);
        if (llInput.isShown()) {
            llInput.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
