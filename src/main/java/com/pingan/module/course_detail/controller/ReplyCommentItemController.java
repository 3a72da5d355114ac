/*
 * Binds one comment row. For rows of type 1 it shows the like icon and the nested replies, and
 * sends clicks on the comment body and the reply button to the InputBoxController shared through
 * the adapter. A long press opens the adapter's shared TopicDialog with this row as its callback.
 * Of the dialog actions, only copy does anything here.
 */
package com.pingan.module.course_detail.controller;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.BaseAdapter;

import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.CommentItem;
import com.pingan.module.course_detail.ui.FaceUtils;
import com.pingan.module.course_detail.view.TopicDialog;

import de.greenrobot.event.EventBus;

public class ReplyCommentItemController extends CommentItemController implements View.OnLongClickListener, TopicDialog.IDialogOnclickInterface{

	private View master_commentcontent_view;
    private InputBoxController inputBoxController;

    public CommentItem clickItem = null;

    public ReplyCommentItemController(Context context, int layout, View parent, BaseAdapter baseAdapter, String parentCourseId,String mCommentListCnt,	String comeFrom) {
		super(context, layout, parent, baseAdapter, comeFrom, parentCourseId,mCommentListCnt);
        // The input controller is taken from the adapter once, at construction, so the adapter's
        // boxController must already be set.
        inputBoxController = commentAdapter.boxController;
	}

	
	@Override
	protected void listLayout() {
		super.listLayout();
		master_commentcontent_view = $(R.id.master_commentcontent_view);
	}
	
	@Override
	public void addEvent() {
		super.addEvent();
		// Only rows of type 1 get the long-press and click handlers on the comment body.
		if (type==1) {
			master_commentcontent_view.setOnLongClickListener(this);
			master_commentcontent_view.setOnClickListener(this);
		}
	}

	@Override
	public void updateView(CommentItem data) {
		super.updateView(data);
		if (type==1) {
            if (data.isMyLike()) {
                ivgood.setImageResource(R.drawable.ic_comment_good_on);
            }else {
                ivgood.setImageResource(R.drawable.ic_comment_good_off);
            }
			// Old reply views are removed first, because updateView can run again on the same row
			// and would otherwise stack duplicates.
			reply_view.removeAllViews();
			if (data.getSubCommArr().isEmpty()) {
				reply_view.setVisibility(View.GONE);
			}else {
				reply_view.setVisibility(View.VISIBLE);
				// A new RespondentListController is built on each update. It receives
				// commentAdapter so that loading more replies can notify the list.
				RespondentListController adapter = new RespondentListController(context, data,commentAdapter);
				adapter.setDataAndNotifyDataChange(data.getSubCommArr());
				reply_view.addView(adapter.getView());
			}
		}
	}


	@Override
	public boolean onLongClick(View v) {
		// The dialog is shared by all rows, so its callback is set on every press and its actions
		// apply to the row pressed last.
		commentAdapter.commentDialog.setDialogOnclickInterface(this);
        commentAdapter.commentDialog.showTopicDialog(v, data.isMyLike());
		// Returning true consumes the press, so the framework does not also deliver onClick when
		// the finger lifts.
		return true;
	}

    @Override
    public void zanOnclick() {}

    @SuppressLint("NewApi")
    @Override
    public void copyOnclick() {
        commentAdapter.commentDialog.dismiss();
        // Below API 11 the older android.text.ClipboardManager is used; otherwise the text goes in
        // as plain ClipData. Both copy the content with face spans rebuilt.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            ClipboardManager cmb = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(FaceUtils.getInstance(context).addSpan(context, content.getText().toString()));
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipdata =ClipData.newPlainText(null,FaceUtils.getInstance(context).addSpan(context, content.getText().toString()));
            cmb.setPrimaryClip(clipdata);
        }
    }

    @Override
    public void replyOnclick() { }

    @Override
    public void messageOnclick() { }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
        int id = v.getId();
        if (id == R.id.master_commentcontent_view) {
            // A body click selects this item and sets isFrist so the next close keeps the current
            // reply state. It then closes the input and hides both keyboard and panel, without
            // setting isReply.
            commentAdapter.clickItem = data;
            InputBoxController.isFrist = true;
            inputBoxController.isItemClick = true;
            inputBoxController.clearFocus();
            inputBoxController.hideFaceOrIme(true,true);
            inputBoxController.setHinData(context.getString(R.string.course_reply));
            System.out.println("isReply content_view onClick " + InputBoxController.isReply);
        } else if (id == R.id.llreply) {
            // Replying does nothing when canComment is false.
            if (!canComment) {
                return ;
            }
            commentAdapter.clickItem = data;
            InputBoxController.isFrist = true;
            inputBoxController.isItemClick = true;
            inputBoxController.requestFocus();
            inputBoxController.hideFaceOrIme(true,false);
            // isReply makes the next publish a reply to this item. The call just above hides the
            // face panel and toggles the keyboard, and the hint names the comment's author.
            InputBoxController.isReply = true;
            inputBoxController.setHinData(context.getResources().getString(R.string.rf_reply)+data.getCommentByName());
            EventBus.getDefault().post("showcommentinput");
        }
	}


}
