/*
 * Inflates a small layout into a focusable PopupWindow that appears over a long-pressed comment,
 * with like and copy items. Clicks go to whichever IDialogOnclickInterface was set last, and
 * before one is set they are ignored. showTopicDialog updates the like label and places the popup,
 * and dismiss hides it only if it is showing.
 */
package com.pingan.module.course_detail.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.module.course_detail.R;

/**
 * Small menu shown above a long-pressed comment: like and copy. Each item reports through the
 * IDialogOnclickInterface set last.
 */
public class TopicDialog {
    private final PopupWindow mPopup;
    private final TextView mTvZan;
    /**
     * Read at click time rather than at construction, so a listener set after the popup is built
     * still receives clicks.
     */
    private IDialogOnclickInterface mListener;

    public interface IDialogOnclickInterface {
        void zanOnclick();

        void copyOnclick();

        void replyOnclick();

        void messageOnclick();
    }

    public TopicDialog(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_topic, null);
        mTvZan = (TextView) root.findViewById(R.id.tv_topic_zan);
        mTvZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.zanOnclick();
                }
            }
        });
        root.findViewById(R.id.tv_topic_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.copyOnclick();
                }
            }
        });
        // The last argument makes the popup focusable, so it takes focus while shown.
        mPopup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setOutsideTouchable(true);
        // A transparent background together with outside touchability lets a tap outside the popup
        // dismiss it.
        mPopup.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setDialogOnclickInterface(IDialogOnclickInterface listener) {
        mListener = listener;
    }

    /** Shows the menu over anchor; the like item reads "已赞" for a comment already liked. */
    public void showTopicDialog(View anchor, boolean isMyLike) {
        mTvZan.setText(isMyLike ? R.string.comment_zan_done : R.string.comment_zan);
        // showAsDropDown puts the popup below the anchor. Shifting by -height lifts it to the
        // anchor's top edge, and width/3 moves it right; for example, a 300x90 anchor gives
        // offsets (100, -90).
        mPopup.showAsDropDown(anchor, anchor.getWidth() / 3, -anchor.getHeight());
    }

    public void dismiss() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }
}
