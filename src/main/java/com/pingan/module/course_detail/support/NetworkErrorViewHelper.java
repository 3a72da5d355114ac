/*
 * Drives a shared placeholder inside a given root view, mapping a status flag to an icon and hint
 * text or hiding it. The views are looked up once in the constructor, so the root must already
 * contain the common_network_error ids.
 */
package com.pingan.module.course_detail.support;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.R;

public class NetworkErrorViewHelper {

	/**
	 * Flags accepted by show().
	 */
	public final static int NETWORK_NORMAL = -1;
	public final static int NETWORK_ERROR = 0;
	public final static int NETWORK_EMPTY_DATA = 1;
	public final static int NETWORK_NO_PERMISSION = 2;
	private View mErrorLayout;
	private ImageView mIvIcon;
	private TextView mTvHint;

	private View mRootView;
	private Context mContext;

	public NetworkErrorViewHelper(Context context, View rootView) {
		this.mContext = context;
		this.mRootView = rootView;
		init();
	}

	private void init() {
		mErrorLayout = mRootView.findViewById(R.id.common_network_error_layout);
		mIvIcon = (ImageView) mRootView.findViewById(R.id.common_network_error_iv_icon);
		mTvHint = (TextView) mRootView.findViewById(R.id.common_network_error_tv_hint);
	}

	/**
	 * NETWORK_NORMAL hides the layout and returns early. Unknown flags fall back to the empty-data
	 * look, so 5 shows the no-data icon and text.
	 */
	public void show(int networkFlag) {
		int iconResourceId;
		int textResourceId;

		if (networkFlag == NETWORK_NORMAL) {
			mErrorLayout.setVisibility(View.GONE);
			return;
		} else if (networkFlag == NETWORK_ERROR) {
			iconResourceId = R.drawable.network_error_icon;
			textResourceId = R.string.network_error_no_net;
		} else if (networkFlag == NETWORK_EMPTY_DATA) {
			iconResourceId = R.drawable.network_no_data_icon;
			textResourceId = R.string.network_error_no_data;
		}else if (networkFlag == NETWORK_NO_PERMISSION) {
			iconResourceId = R.drawable.network_no_permission;
			textResourceId = R.string.no_permission;
		} else {
			iconResourceId = R.drawable.network_no_data_icon;
			textResourceId = R.string.network_error_no_data;
		}

		mIvIcon.setImageResource(iconResourceId);
		mTvHint.setText(textResourceId);
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	public View getLayout() {
		return mErrorLayout;
	}

	/**
	 * Replaces the hint after show() has set it from a resource.
	 */
	public void setText(String pText) {
		mTvHint.setText(pText);
	}

	public void hide() {
		mErrorLayout.setVisibility(View.GONE);
	}

	/**
	 * Returns "" when the string lookup throws, so callers never get null.
	 */
	private String $(@StringRes int pResId) {
		String lStr = "";
		try {
			lStr = mContext.getString(pResId);
		} catch (Exception e) {
			ZNLog.printStacktrace(e);
		}

		return lStr;
	}

}
