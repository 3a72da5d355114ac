/*
 * Base activity for video playback; each subclass supplies the layout. The static playVideo
 * helpers pack either a parcelable course or a URL, together with the title, orientation,
 * JS-origin, referer and fast-forward flags, into Intent extras for the target class. onCreate
 * binds ZNMediaView and ZNLoadingView, wires this activity as every player listener, reads the
 * extras back and then calls the init hook. Lifecycle callbacks forward resume, pause and stop to
 * the media view, and player callbacks drive the loading overlay and report the stop state to
 * ZNJSBinder. Control-operation callbacks are empty so subclasses override only what they need.
 */
package com.pingan.zhiniao.media.znplayer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.course.ZNCourse;
import com.pingan.zhiniao.media.znplayer.listener.OnCompletionListener;
import com.pingan.zhiniao.media.znplayer.listener.OnErrorListener;
import com.pingan.zhiniao.media.znplayer.listener.OnEvenListener;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.listener.OnPreparedListener;
import com.pingan.zhiniao.media.znplayer.utils.DeviceUtils;
import com.pingan.zhiniao.media.znplayer.webview.jsbinder.ZNJSBinder;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaView;
import com.pingan.zhiniao.media.znplayer.widget.ZNLoadingView;

public abstract class ZNBaseVideoActivity extends Activity implements OnPreparedListener, OnErrorListener, OnCompletionListener, OnEvenListener, OnMediaControllOperationListener, View.OnClickListener {
	public static final String INTENT_URL = "intent_url";
	public static final String INTENT_TITLE = "intent_title";
	public static final String INTENT_ISLAND = "intent_island";
	public static final String INTENT_ISFROMJS = "intent_isfromjs";
	public static final String INTENT_COURSE = "intent_course";
	public static final String INTENT_REFERER = "intent_referer";
	public static final String INTENT_CANFF = "intent_canff";
	protected ZNMediaView mZnMediaView;
	protected ZNLoadingView mZnLoadingView;
	protected String mTitle;
	protected boolean mIsFromJs;
	protected ZNCourse mCourse;
	protected String mUrl;
	protected String mReferer;
	protected boolean mIsCanFF; // 能否快进
	
	public ZNBaseVideoActivity(){
	}
	
	/**
	 * 播放地址视频
	 * @param context
	 * @param cls
	 * @param url
	 * @param title
	 * @param islan
	 * @param isFromJS
	 */
	public static void playVideo(Context context, Class cls, String url, String title, boolean islan, boolean isFromJS) {
		// URL overload with an empty referer and fast-forward allowed.
		playVideo(context, cls, url, title, "", islan, isFromJS, true);
	}
	
	/**
	 * 视频课程
	 * @param context
	 * @param cls
	 * @param course
	 * @param title
	 * @param islan
	 * @param isFromJS
	 */
	public static void playVideo(Context context, Class cls, ZNCourse course, String title, boolean islan, boolean isFromJS) {
		// A null course starts nothing.
		if (course == null) {
			return;
		}
		Intent intent = new Intent(context, cls);
		Bundle bundle = new Bundle();
		bundle.putParcelable(INTENT_COURSE, course);
		bundle.putString(INTENT_TITLE, title);
		bundle.putBoolean(INTENT_ISLAND, islan);
		bundle.putBoolean(INTENT_ISFROMJS, isFromJS);
		// Course launches put no INTENT_CANFF, so onCreate reads false and fast-forward is off for
		// them.
		bundle.putString(INTENT_REFERER, "");
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 播放地址视频
	 * @param context
	 * @param cls
	 * @param url
	 * @param title
	 * @param referer
	 * @param islan
	 * @param isFromJS
	 * @param isCanff
	 */
	public static void playVideo(Context context, Class cls, String url, String title, String referer, boolean islan, boolean isFromJS, boolean isCanff) {
		// A null or empty URL returns without starting an activity.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, cls);
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_URL, url);
		bundle.putString(INTENT_TITLE, title);
		bundle.putBoolean(INTENT_ISLAND, islan);
		bundle.putBoolean(INTENT_ISFROMJS, isFromJS);
		bundle.putString(INTENT_REFERER, referer);
		bundle.putBoolean(INTENT_CANFF, isCanff);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Shorthand for a string resource, used below for the error text.
	 */
	protected String $(int id) {
		return getString(id);
	}
	
	/** 获取资源布局ID */
	protected abstract int getResLayoutId();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass layout must contain R.id.player and R.id.loading; otherwise findViewById
		// returns null and the listener calls below throw.
		setContentView(getResLayoutId());
		// Starting undefined makes the first configuration change with a defined orientation
		// differ and reach the media view.
		screenOrientation = Configuration.ORIENTATION_UNDEFINED;
		mZnMediaView = (ZNMediaView) findViewById(R.id.player);
		mZnLoadingView = (ZNLoadingView) findViewById(R.id.loading);

		mZnMediaView.setOnCompletionListener(this);
		mZnMediaView.setOnPreparedListener(this);
		mZnMediaView.setOnErrorListener(this);
		mZnMediaView.setOnEvenListener(this);
		mZnMediaView.setOnMediaOperationListener(this);
		
		// init runs only when extras exist; a launch without extras leaves every field at its
		// default and skips init.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// The screen is turned through DeviceUtils only when landscape was asked for and the
			// device is currently in portrait.
			if (bundle.getBoolean(INTENT_ISLAND) && DeviceUtils.isScreenPort(this)) {
				DeviceUtils.changeScreenDir(this);
			}
			mIsFromJs = bundle.getBoolean(INTENT_ISFROMJS, false);
			mTitle = bundle.getString(INTENT_TITLE, "");
			mCourse = bundle.getParcelable(INTENT_COURSE);
			mUrl = bundle.getString(INTENT_URL, "");
			mReferer = bundle.getString(INTENT_REFERER, "");
			// A missing key reads as false, which disables fast-forward.
			mIsCanFF = bundle.getBoolean(INTENT_CANFF);
			mZnMediaView.setCanFF(mIsCanFF);
			
			init();
		}
	}
	
	/** 可以重写，具体初始化工作在这里执行 */
	protected void init() {};
	
	/** 屏幕方向 */
	protected int screenOrientation;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only real orientation changes are passed on; for example, portrait to landscape calls
		// onScreenOrientationChanged(false), and another change that keeps landscape is ignored.
		if (newConfig.orientation != screenOrientation && mZnMediaView != null) {
			screenOrientation = newConfig.orientation;
			mZnMediaView.onScreenOrientationChanged(screenOrientation == Configuration.ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mZnMediaView.resume();
	}

    @Override
    public void onPause() {
        super.onPause();
        mZnMediaView.pause();
    }

    @Override
    public void onStop() {
        // The media view is stopped before super.onStop.
        mZnMediaView.stop();
        super.onStop();
    }
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onCompletion() {
		// Every completion reports finish to ZNJSBinder, but only launches from JS also close the
		// activity.
		ZNJSBinder.setVideoStopState("finish");
		if (mIsFromJs) {
			finish();
		}
	}

	@Override
	public void onError(String error, int reason) {
		// The spinner is hidden while the overlay stays on screen to show the error text.
		mZnLoadingView.setProgressVisible(false);
		mZnLoadingView.setText($(R.string.znmeida_video_error));
		ZNJSBinder.setVideoStopState("error");
	}

	@Override
	public void onPrepared() {
		// The overlay shows from the start and is hidden when the player is prepared, so initial
		// loading needs no buffering event.
		mZnLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void start() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void next() {
	}

	@Override
	public void back() {
	}

	@Override
	public void showControll(boolean isShow) {
	}

	@Override
	public void changeScreen() {
	}

	@Override
	public void specialBtn(int btnID) {
	}

	@Override
	public void stop() {
	}
	
	@Override
	public void startSeek() {
	}
	
	@Override
	public void endSeek() {
	}
	
	@Override
	public void speed(float value) {
	}
	
	@Override
	public void onEven(int type) {
		switch (type) {
		case 701: // 开始缓冲
			// A position above 0 separates rebuffering during playback from the initial load; at
			// position 0 a 701 event leaves the overlay untouched, and the controls are hidden
			// while the overlay is shown.
			if (mZnMediaView.getCurrentPosition() > 0) {
				// 第一次加载完后才会进入此态
				mZnMediaView.hideControllView();
			    mZnLoadingView.setVisibility(View.VISIBLE);
			}
			break;
		case 702: // 缓冲结束
			// The same position test keeps a 702 event during the initial load from hiding the
			// overlay before onPrepared.
			if (mZnMediaView.getCurrentPosition() > 0) {
				mZnLoadingView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
}
