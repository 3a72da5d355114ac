/*
 * Listens to every global layout of a root view and reports when the keyboard opens or closes.
 * Each time, it compares the window's visible bottom with the root's height, and it calls the
 * listener only when that judgement changes.
 */
package com.pingan.module.course_detail.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听：根布局可见高度缩小超过其高度的 1/4 视为键盘弹出
 */
public class keyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface onkeyboardListener {
		void open();

		void close();
	}

	private final View rootView;
	private onkeyboardListener listener;
	private boolean isOpen;

	public keyboardListener(View rootView) {
		this.rootView = rootView;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setOnkeyboardListener(onkeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	public void onGlobalLayout() {
		Rect rect = new Rect();
		rootView.getWindowVisibleDisplayFrame(rect);
		int height = rootView.getRootView().getHeight();
		// For example, a height of 1920 and a visible bottom of 1100 leave 820, which is more than
		// 480, so the keyboard counts as open. A height of 0, as before layout, never counts as
		// open.
		boolean open = height > 0 && height - rect.bottom > height / 4;
		if (open == isOpen) {
			return;
		}
		isOpen = open;
		if (listener != null) {
			if (open) {
				listener.open();
			} else {
				listener.close();
			}
		}
	}
}
