/*
 * Renders a comment's sub-replies, plus a "more" row that loads further pages. updateView adds one
 * RespondentController view per reply and shows the more row only while the comment has more
 * pages. A click requests the page in the item's curPage. onHttpFinish appends the replies,
 * advances the page, updates hasMore and notifies the adapter so the row is redrawn. loadingMore
 * keeps a second request from starting while one is pending.
 */
package com.pingan.module.course_detail.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.base.activity.LoadingUI;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.base.Controller;
import com.pingan.module.course_detail.entity.CommentItem;
import com.pingan.module.course_detail.entity.MoreSubReceivePacket;
import com.pingan.module.course_detail.entity.Respondents;
import com.pingan.module.course_detail.http.CommentModel;

import java.util.List;

public class RespondentListController extends Controller< List<Respondents> > implements View.OnClickListener, BaseHttpController.HttpListener {

	private ViewGroup linearLayout_more;
	private ViewGroup stub;
	private ImageView imageView_arrow_down;
	private TextView textView_more_respondents;
	private CommentItem commentItem;
	private BaseAdapter adapter;
	/**
	 * Static, so it holds the comment whose more row was clicked last across all instances.
	 */
	private static CommentItem clickMoreCommentItem;
	private boolean loadingMore;
	
	public RespondentListController(Context context, CommentItem commentItem, BaseAdapter adapter) {
		super(context,R.layout.respondent_group);
		this.commentItem = commentItem;
		this.adapter = adapter;
	}


	@Override
	public void findViewById() {
		imageView_arrow_down = $(R.id.imageView_arrow_down);
		textView_more_respondents = $(R.id.textView_more_respondents);		
		stub = $(R.id.stub);
		linearLayout_more = $(R.id.linearLayout_more);
		switch (LoadingUI.appStyleId) {
			default:
				break;
		}
	}

	@Override
	public void updateView(List<Respondents> data) {
		stub.removeAllViews();
		for (Respondents respondent : data) {
			RespondentController respondentController = new RespondentController(context);
			respondentController.setDataAndNotifyDataChange(respondent);
			stub.addView(respondentController.getView());
		}
		if (commentItem.isHasMore()) {
			linearLayout_more.setVisibility(View.VISIBLE);
		}else {
			linearLayout_more.setVisibility(View.GONE);
		}
	}

	@Override
	public void addEvent() {
		linearLayout_more.setOnClickListener(this);
	}

	@Override
	public void release() {
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while a request is pending.
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		clickMoreCommentItem = commentItem;
		// The current page is sent as a string, and it advances only after a successful response.
		CommentModel.sendMoreComment(this, String.valueOf(commentItem.getCurPage()+ ""), commentItem.getCommentId());
	}

	@Override
	public void onHttpFinish(BaseReceivePacket data) {
		loadingMore = false;
		try {
			// A packet of any other type throws ClassCastException, which the catch logs.
			// loadingMore is already reset, so the user can try again.
			MoreSubReceivePacket receivePacket = (MoreSubReceivePacket)data;
			commentItem.getSubCommArr().addAll(receivePacket.getSubCommArr());
			commentItem.setCurPage(commentItem.getCurPage()+1);
			// hasMore is true only when the server sends 1.
			commentItem.setHasMore(receivePacket.getHasMore()==1?true:false);
			// Notifying the adapter rebuilds the row, which creates a new list controller over the
			// longer reply list.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			ZNLog.printStacktrace(e);
		}
	}

	@Override
	public void onHttpError(int what, Response response) {
		// Clearing the flag allows a retry, and the page number stays the same.
		loadingMore = false;
	}

}
