/*
 * Shows a course's comment page. onCreateView binds the list, the empty-state text, the toolbar,
 * the input box and the back-to-top button. onActivityCreated pins the empty text to the top
 * centre, reads the course id and title from the arguments, sets the title and back button, and
 * logs a comment-display event with those values. A touch listener on the list closes the input
 * box when one is present and moves focus to the title view.
 */
package com.pingan.module.course_detail.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.base.activity.BaseFragment;
import com.pingan.common.core.padata.PAData;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.adapter.CommentAdapter;
import com.pingan.module.course_detail.controller.InputBoxController;
import com.pingan.zhiniao.ui.CustomButton;
import com.pingan.zhiniao.ui.XListView;

import java.util.HashMap;
import java.util.Map;

public class CMCommentFragment extends BaseFragment {
 	public String courseId = null;
	public XListView mListView = null;
	public CommentAdapter commentAdapter = null;
	private InputBoxController boxController;
	LinearLayout llInput;
	private LinearLayout ll = null;
	private TextView textNull = null;
	/**
	 * Sent as the event's source; it stays empty in this class.
	 */
	private String comeFrom = "";
	private CustomButton topButton;

	private String courseTitle = "";

	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comments, container, false);
		mListView = (XListView) view.findViewById(R.id.list);
		textNull = (TextView) view.findViewById(R.id.browser_nullp);
		ll = (LinearLayout) view.findViewById(R.id.comments_toolbar);
		topButton = (CustomButton)view.findViewById(R.id.gototop);
		topButton.setmListView(mListView);
		mListView.setSelector(R.color.tou);
		llInput = (LinearLayout) view.findViewById(R.id.input_box);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Same view as the textNull field, looked up again from the fragment's root view.
		View textNull = getView().findViewById(R.id.browser_nullp);
		View content = getView().findViewById(R.id.content);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		content.measure(w, h);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textNull.getLayoutParams();
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		textNull.setLayoutParams(lp);

		// The fragment must be created with an arguments bundle, or getArguments returns null and
		// this line throws.
		courseId = getArguments().getString("courseId");
		courseTitle = getArguments().getString("courseTitle");
		setTitle("评论");
		setLeftBack();

		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put($(R.string.key_course_id), courseId);
		attributes.put($(R.string.key_course_title), courseTitle);

		PAData.onEvent(getActivity(),
				$(R.string.comment),
				$(R.string.comment_display), attributes,comeFrom);

		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are ignored once the activity is destroyed or when there is no title
				// view.
				if (checkActivityIsDestroy() || mTitleView == null) {
					return false;
				}
				// the input box controller is never assigned here, so guard against it being absent
				if (boxController != null) {
					boxController.btFace.setTag(0);
					boxController.hideFaceOrIme(true, true);
					boxController.close();
					boxController.isAllowOff = true;
				}
				// Requesting focus in both normal and touch mode moves focus onto the title view.
				// Returning false lets the list still handle the touch and scroll.
				if (null != mTitleView) {
					mTitleView.setFocusable(true);
					mTitleView.setFocusableInTouchMode(true);
					mTitleView.requestFocus();
					mTitleView.requestFocusFromTouch();
				}
				return false;
			}
		});
	}
}
