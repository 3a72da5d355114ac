/*
 * Hosts an H5 course page in a ZNH5WebView and, on request, overlays a native ZNSimpleMediaView at
 * page coordinates, reporting playback back to the page. playVideo(VideoInfo) stores the page's
 * callback names and either places the inline player or launches ZNVideoActivity. The stored
 * VideoInfo is shared by the player listeners, parseZNMessage and resizing; each call sends a
 * callback name with "()" appended to the page. The activity registers with ZNMessageManager in
 * onCreate and unregisters in onDestroy, and the inline player is torn down before each new play,
 * on stopVideo and on destroy.
 */
package com.pingan.zhiniao.media.znplayer.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.listener.OnCompletionListener;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaPlayerOperationListener;
import com.pingan.zhiniao.media.znplayer.listener.OnWebviewProgressListener;
import com.pingan.zhiniao.media.znplayer.message.ZNMainThread;
import com.pingan.zhiniao.media.znplayer.message.ZNMessageManager;
import com.pingan.zhiniao.media.znplayer.utils.SizeUtils;
import com.pingan.zhiniao.media.znplayer.webview.ZNH5WebView;
import com.pingan.zhiniao.media.znplayer.webview.ZNWebView;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNSimpleMediaView;

import java.util.HashMap;
import java.util.Map;

public class ZNH5CourseActivity extends Activity implements View.OnClickListener,OnWebviewProgressListener {
	private FrameLayout mFrameLayout;
	private ZNSimpleMediaView mZnMediaView;
	private ZNWebView mZNWebView;
	private VideoInfo mVideoInfo;
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.znmedia_activity_h5_course);

		mFrameLayout = (FrameLayout) findViewById(R.id.fl_main);
		mImageView = (ImageView) findViewById(R.id.im_back);

		mZNWebView = new ZNH5WebView(this);
		// Only progress events are listened for; the learn flag is cleared and the course-learn
		// listener is set to null.
		mZNWebView.setNeedLearn(false);
		mZNWebView.setOnCourseLearnListener(null);
		mZNWebView.setOnWebviewProgressListener(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mFrameLayout.addView(mZNWebView, params);

		mImageView.setOnClickListener(this);
		if (getIntent() != null) {
			// Reads the same key string as ZNBaseVideoActivity.INTENT_URL.
			String url = getIntent().getStringExtra("intent_url");
			if (mZNWebView != null) {
				mZNWebView.loadUrl(url);
			}
		}
		// Pairs with the unregister at the start of onDestroy.
		ZNMessageManager.getInsatance().register(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null != mZnMediaView) {
			mZnMediaView.onScreenOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
		}
		// The current resources configuration is read again; an orientation that is neither
		// landscape nor portrait leaves the size and the back button unchanged.
		int screenOrientation = getResources().getConfiguration().orientation;
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			resetMeidaViewHeight(true);
			// The back image is visible only in landscape, where tapping it returns to portrait.
			mImageView.setVisibility(View.VISIBLE);
		} else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			resetMeidaViewHeight(false);
			mImageView.setVisibility(View.GONE);
		}
	}

	@ZNMainThread
	private void parseZNMessage(int what, Bundle obj){
		// Nothing is sent until playVideo(VideoInfo) has stored mVideoInfo, and codes other than
		// these three are ignored.
		switch (what){
		case 1100: // 播放
			if (mVideoInfo != null && mZNWebView != null) {
				mZNWebView.callJsMethod(mVideoInfo.onVideoPlay + "()");
			}
			break;
		case 1101: // 暂停
			if (mVideoInfo != null && mZNWebView != null) {
				mZNWebView.callJsMethod(mVideoInfo.onVideoPause + "()");
			}
			break;
		case 1102: // 结束
			if (mVideoInfo != null && mZNWebView != null) {
				mZNWebView.callJsMethod(mVideoInfo.onVideoEnd + "()");
			}
			break;
		}
	}

	private void addZNMediaView(int top, int left, int width, int height) {
		// Does nothing if a player already exists, so callers remove the old one first; the
		// position and size arrive in dp and are converted to pixels.
		if (mZnMediaView == null) {
			mZnMediaView = new ZNSimpleMediaView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					SizeUtils.dp2pix(this, width),
					SizeUtils.dp2pix(this, height));
			params.topMargin = SizeUtils.dp2pix(this, top);
			params.leftMargin = SizeUtils.dp2pix(this, left);
			mFrameLayout.addView(mZnMediaView, params);
			mZnMediaView
					.setOnMediaPlayerOperationListener(mediaPlayerOperationListener);
			mZnMediaView
					.setOnMediaOperationListener(mediaControllOperationListener);
			mZnMediaView.setOnCompletionListener(onCompletionListener);
		}
	}

	private void removeZNMediaView() {
		if (mZnMediaView != null) {
			// Listeners are detached before destroy(true), so callbacks raised during teardown no
			// longer reach the page.
			mZnMediaView.setOnMediaPlayerOperationListener(null);
			mZnMediaView.setOnMediaOperationListener(null);
			mZnMediaView.setOnCompletionListener(null);
			mZnMediaView.destroy(true);
			mFrameLayout.removeView(mZnMediaView);
			mZnMediaView = null;
		}
	}

	public void playVideo(String filePath, String referer, int top, int left,
			int width, int height) {
		// Without the remove, addZNMediaView would keep the old player and its old position and
		// size.
		removeZNMediaView();
		addZNMediaView(top, left, width, height);
		if (mZnMediaView != null) {
			Map<String, String> maps = new HashMap<>();
			// The referer goes to the player as a Referer header.
			maps.put("Referer", referer);
			mZnMediaView.setMediaPath(0, filePath, maps);
			mZnMediaView.start();
		}
	}

	public void playVideo(VideoInfo videoInfo) {
		if (null != videoInfo) {
			mVideoInfo = videoInfo;
			// Only the exact string "0" forbids fast-forward: "0" gives false, while "1" or null
			// gives true.
			boolean isCanFF = !"0".equals(mVideoInfo.isCanFF);
			// Only "L" plays inline; any other value launches ZNVideoActivity with fileName as its
			// title, no landscape request and the JS flag set, so that activity finishes itself on
			// completion.
			if ("L".equals(videoInfo.orientation)) { // 横向
				playVideo(mVideoInfo.playUrl, mVideoInfo.referer,
						mVideoInfo.top, mVideoInfo.left, mVideoInfo.width,
						mVideoInfo.height);
			} else { // 竖向
				ZNVideoActivity.playVideo(this, ZNVideoActivity.class,
						mVideoInfo.playUrl, mVideoInfo.fileName,
						mVideoInfo.referer, false, true, isCanFF);
			}
		}
	}

	public void stopVideo() {
		removeZNMediaView();
	}

	/**
	 * 重新设置Meidaview 大小
	 * 
	 * @param isFullScreen
	 */
	public void resetMeidaViewHeight(boolean isFullScreen) {
		// Without an inline player there is nothing to resize.
		if (mZnMediaView == null) {
			return;
		}
		if (isFullScreen) {
			// 设置全屏
			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (mZnMediaView != null) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mZnMediaView
						.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.topMargin = SizeUtils.dp2pix(this, 0);
				layoutParams.leftMargin = SizeUtils.dp2pix(this, 0);
				mZnMediaView.requestLayout();
			}
		} else {
			// 取消全屏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (mZnMediaView != null) {
				// Portrait restores the page coordinates from mVideoInfo, converted from dp as in
				// addZNMediaView.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mZnMediaView
						.getLayoutParams();
				layoutParams.height = SizeUtils.dp2pix(this, mVideoInfo.height);
				layoutParams.width = SizeUtils.dp2pix(this, mVideoInfo.width);
				layoutParams.topMargin = SizeUtils.dp2pix(this, mVideoInfo.top);
				layoutParams.leftMargin = SizeUtils.dp2pix(this, mVideoInfo.left);
				mZnMediaView.requestLayout();
			}
		}
	}

	private boolean back() {
		// In landscape the press only turns the screen to portrait and counts as handled; in
		// portrait it returns false so the caller handles it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// If back() turned the screen, nothing else happens; otherwise web history goes back a
		// step before the activity finishes.
		if (!back() && null != mZNWebView) {
			if (mZNWebView.canGoBack()) {
				mZNWebView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != mZNWebView) {
			mZNWebView.onResume();
		}
		if (null != mZnMediaView) {
			mZnMediaView.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != mZNWebView) {
			mZNWebView.onPause();
		}
		if (null != mZnMediaView) {
			mZnMediaView.pause();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistered first, so no message arrives during teardown.
		ZNMessageManager.getInsatance().unregister(this);
		if (null != mZNWebView) {
			mZNWebView.destroy();
			mZNWebView = null;
		}
		removeZNMediaView();
		super.onDestroy();
	}

    OnMediaControllOperationListener mediaControllOperationListener = new OnMediaControllOperationListener() {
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
    };

	/**
	 * Completion sends the same end callback as message 1102 and onStop.
	 */
	OnCompletionListener onCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion() {
			if (mVideoInfo != null && mZNWebView != null) {
				mZNWebView.callJsMethod(mVideoInfo.onVideoEnd + "()");
			}
		}
	};

    OnMediaPlayerOperationListener mediaPlayerOperationListener = new OnMediaPlayerOperationListener() {

		@Override
		public void onStart() {
			if (mVideoInfo != null && mZNWebView != null) {
				mZNWebView.callJsMethod(mVideoInfo.onVideoPlay + "()");
			}
		}

		@Override
		public void onResume() {
			// Resuming sends the same play callback as starting.
			if (mVideoInfo != null && mZNWebView != null) {
				mZNWebView.callJsMethod(mVideoInfo.onVideoPlay + "()");
			}
		}

		@Override
		public void onPause() {
			if (mVideoInfo != null && mZNWebView != null) {
				mZNWebView.callJsMethod(mVideoInfo.onVideoPause + "()");
			}
		}

		@Override
		public void onStop() {
			if (mVideoInfo != null && mZNWebView != null) {
				mZNWebView.callJsMethod(mVideoInfo.onVideoEnd + "()");
			}
		}
	};

	/**
	 * Filled by the caller. top, left, width and height are dp values; orientation "L" selects
	 * inline play; isCanFF "0" blocks fast-forward; the three callback fields hold JS function
	 * names called with no arguments.
	 */
	public static class VideoInfo {
		public String playUrl;
		public String referer;
		public int top;
		public int left;
		public int width;
		public int height;
		public String orientation;
		public String isCanFF;
		public String onVideoPlay;
		public String onVideoPause;
		public String onVideoEnd;
		public String fileName; // 名字
	}

	@Override
	public void onClick(View v) {
		// The back image only turns the screen back to portrait and never finishes the activity.
		if (v.getId() == R.id.im_back) {
			back();
		}
	}

	@Override
	public void onProgressChanged(int progress) {

	}

	@Override
	public void onPageFinished(String url) {

	}
}
