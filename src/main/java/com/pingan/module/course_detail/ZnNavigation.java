/*
 * Shows a fragment in a host screen. Each push method first checks whether the context is a
 * BaseActivity and the fragment a PublicBaseFragment. If so, it delegates to the matching
 * BaseActivity method. Otherwise it starts a fixed activity, storing the fragment in
 * Global.mDetailFragment and putting its hashCode in the intent under "hash". A null context or
 * null fragment does nothing. Global holds one fragment, so each fallback push replaces the
 * previous one.
 */
package com.pingan.module.course_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.activity.DetailActivity;
import com.pingan.base.activity.DetailAutoOrientActivity;
import com.pingan.base.activity.DetailHWActivity;
import com.pingan.base.activity.DetailHWLandActivity;
import com.pingan.base.activity.PublicBaseFragment;
import com.pingan.base.activity.TransparentActivity;
import com.pingan.base.util.Global;

public class ZnNavigation {
	/**
	 * The holder class is initialised on first use, so the single instance is created lazily and
	 * once, by class-loading rules.
	 */
	public static ZnNavigation getInstance(){
		return ZnNavigationHolder.instance;
	}

	public void pushFragmentToDetail(Context context, Fragment mainFragment){
		if(context != null && mainFragment != null){
			if(context instanceof BaseActivity && mainFragment instanceof PublicBaseFragment){
				((BaseActivity) context).PushFragmentToDetails((PublicBaseFragment) mainFragment);
			} else{
				Intent intent = new Intent();
				intent.setClass(context, DetailActivity.class);
				intent.putExtra("hash", mainFragment.hashCode());
				// Stored before startActivity so it is already in place when the started activity
				// runs.
				Global.getInstance().mDetailFragment = mainFragment;
				context.startActivity(intent);
			}
		}
	}

	public void pushFragmentToTransparent(Context context, Fragment mainFragment){
		if(context != null && mainFragment != null){
			if(context instanceof BaseActivity && mainFragment instanceof PublicBaseFragment){
				((BaseActivity) context).PushFragmentToTransparent((PublicBaseFragment) mainFragment);
			} else{
				Intent intent = new Intent();
				intent.setClass(context, TransparentActivity.class);
				intent.putExtra("hash", mainFragment.hashCode());
				Global.getInstance().mDetailFragment = mainFragment;
				context.startActivity(intent);
			}
		}
	}

	public void pushFragmentToAutoOrient(Context context, Fragment mainFragment){
		if(context != null && mainFragment != null){
			if(context instanceof BaseActivity && mainFragment instanceof PublicBaseFragment){
				((BaseActivity) context).PushFragmentToAutoOrient((PublicBaseFragment) mainFragment);
			} else{
				Intent intent = new Intent();
				intent.setClass(context, DetailAutoOrientActivity.class);
				intent.putExtra("hash", mainFragment.hashCode());

				Global.getInstance().mDetailFragment = mainFragment;
				context.startActivity(intent);
			}
		}
	}

	/**
	 *
	 * @param context
	 * @param mainFragment
	 * @param orientationDataValue
	 * @param backwardCompatible 为 true 时使用横屏页面
	 */
	@SuppressLint("NewApi")
	public void pushFragmentToHW(Context context, Fragment mainFragment,String orientationDataValue,int customWindowTitle,boolean backwardCompatible){
		// On the fallback path, orientationDataValue and customWindowTitle are ignored, and
		// backwardCompatible alone chooses between the landscape and the normal activity.
		if(context != null && mainFragment != null){
			if(context instanceof BaseActivity && mainFragment instanceof PublicBaseFragment){
				((BaseActivity) context).PushFragmentToHW((PublicBaseFragment) mainFragment,orientationDataValue,customWindowTitle,backwardCompatible);
			} else{
				Intent intent = new Intent();

				if(backwardCompatible){
					intent.setClass(context, DetailHWLandActivity.class);
				} else{
					intent.setClass(context, DetailHWActivity.class);
				}
				intent.putExtra("hash", mainFragment.hashCode());
				Global.getInstance().mDetailFragment = mainFragment;
				context.startActivity(intent);
			}
		}
	}


	public void pushImmersiveFragmentTo(Context context, Fragment mainFragment) {
		if(context != null && mainFragment != null){
			if(context instanceof BaseActivity && mainFragment instanceof PublicBaseFragment){
				((BaseActivity) context).PushImmersiveFragmentTo((PublicBaseFragment) mainFragment);
			} else{
				Intent intent = new Intent();
				intent.setClass(context, DetailActivity.class);
				intent.putExtra("hash", mainFragment.hashCode());
				// This extra is the only thing that separates this fallback from
				// pushFragmentToDetail, which starts the same DetailActivity.
				intent.putExtra("immersive_bar", true);
				Global.getInstance().mDetailFragment = mainFragment;
				context.startActivity(intent);
			}
		}
	}

	private static class ZnNavigationHolder{
		private static final ZnNavigation instance = new ZnNavigation();
	}
}
