/*
 * Base for view controllers. Subclasses supply findViewById and updateView and may override
 * onCreateView, addEvent and release. The $ helper and both attach methods go through getView, so
 * any of them can trigger the one-time build.
 */
package com.pingan.module.course_detail.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 一块界面的控制器：视图在第一次 getView() 时创建（onCreateView → findViewById → addEvent），
 * setDataAndNotifyDataChange 设置数据并刷新
 */
public abstract class Controller<T> {

	protected Context context;
	protected T data;
	private int layoutRes;
	/**
	 * Cached after the first getView and never reset, so the build steps run once for each
	 * controller.
	 */
	private View view;
	private String from;

	public Controller(Context context) {
		this(context, 0);
	}

	/**
	 * The one-argument constructor passes 0 here; View.inflate cannot use 0, so such a controller
	 * needs its own onCreateView.
	 */
	public Controller(Context context, int layoutRes) {
		this.context = context;
		this.layoutRes = layoutRes;
	}

	/**
	 * 默认加载构造时给出的布局
	 */
	public View onCreateView() {
		return View.inflate(context, layoutRes, null);
	}

	public abstract void findViewById();

	public void addEvent() {
	}

	public abstract void updateView(T data);

	public void release() {
	}

	public View getView() {
		if (view == null) {
			view = onCreateView();
			findViewById();
			addEvent();
		}
		return view;
	}

	public void setDataAndNotifyDataChange(T data) {
		this.data = data;
		// Makes sure findViewById has run before updateView touches any view.
		getView();
		updateView(data);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V $(int id) {
		return (V) getView().findViewById(id);
	}

	public void attachToView(ViewGroup parent) {
		parent.addView(getView());
	}

	public void attachToViewMa(ViewGroup parent) {
		parent.addView(getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
