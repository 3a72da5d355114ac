/*
 * Starts live or recorded video for a web page and sends the outcome back to its JavaScript
 * callback. initPermission must run first: it copies the webview, callback id, activity, its two
 * video views, a context and the camera type into fields that run() then reads. run() branches on
 * the activity's IsPlayBack flag, then on the camera type. It uses the activity's mPlayer with the
 * TextureView for "HK2", and RealPlayManagerEx with the SurfaceView for live "HK". On success the
 * video view fills the screen width at a 4:3 height; on failure the views shrink to 1x1 and an
 * error string goes back to the page.
 */
package com.ZalviNia;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.sdk.RealPlayManagerEx;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

/**
 * The activity's IsPlaying, masker, timeBar and mPlayer are shared state: both status callbacks
 * and the synchronous failure branches write to them.
 */
public class PtzPermissionRunner implements Runnable {
    private IWebview _pWebview;
    /**
     * An empty id means the page asked for no result, and every execCallback call here is then
     * skipped.
     */
    private String _callbackid = "";
    private Context mApplicationContext;
    private ZalviNiaWebAppActivity MainActivity;
    private SurfaceView surfaceView;
    private TextureView textureView;
    /**
     * Passed as the first argument of RealPlayManagerEx.startRealPlay for "HK" live play.
     */
    private int PLAY_WINDOW_ONE = 1;
    private String cameraType;

    /**
     * Must be called before run(), or the fields stay null and run() throws. The callback id must
     * not be null, because every result call tests it with equals. The two views are read from the
     * activity once here, so later changes to those activity fields are not seen.
     */
    public void initPermission(IWebview pWebview, String callbackid, ZalviNiaWebAppActivity mainActivity, Context mApplicationContext, String cameraType) {
        this._pWebview = pWebview;
        this._callbackid = callbackid;
        this.MainActivity = mainActivity;
        this.surfaceView = mainActivity.surfaceView;
        this.textureView = mainActivity.textureView;
        this.mApplicationContext = mApplicationContext;
        this.cameraType = cameraType;
    }

    @Override
    public void run() {
        // Only exceptions thrown on this thread reach the catch below; code posted through
        // runOnUiThread runs later, outside this try.
        try {
            //判断是播放还是回放
            if(MainActivity.IsPlayBack){
                // A camera type other than "HK2" or "HK" falls to default and does nothing, so the
                // page never gets a result.
                switch (this.cameraType) {
                    case "HK2":
                        // Stops any current stream before the player is pointed at the texture and
                        // started again, so one player never runs two streams.
                        MainActivity.mPlayer.stopPlay();
                        MainActivity.mPlayer.setSurfaceTexture(MainActivity.textureView.getSurfaceTexture());
                        // The boolean only says whether the start request was accepted; the real
                        // outcome arrives later in onPlayerStatus.
                        boolean manyflag = MainActivity.mPlayer.startPlayback(MainActivity.PlaybackVideoURL,MainActivity.startTimeST,MainActivity.stopTimeST,new HikVideoPlayerCallback() {
                            @Override
                            public void onPlayerStatus(@NonNull final Status curStatus, final int curErrorCode) {
                                // The status may arrive off the UI thread, and Android views can
                                // only be changed on the UI thread, so all layout work is posted
                                // there.
                                MainActivity.runOnUiThread(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   switch (curStatus) {
                                                                       case SUCCESS: {
                                                                           textureView.setKeepScreenOn(true);
                                                                           MainActivity.IsPlaying = true;
                                                                           // Width is the screen width and height is three
                                                                           // quarters of it, using integer division; for a 1080
                                                                           // px wide screen that gives 1080 x 810. The masker
                                                                           // gets the same box as the texture.
                                                                           FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(mApplicationContext), DisplayUtil.getScreenWidth(mApplicationContext) * 3 / 4);
                                                                           params.gravity = Gravity.TOP | Gravity.LEFT;
                                                                           params.leftMargin = 0;
                                                                           // Leaves a 45 dip band at the top, converted to
                                                                           // pixels, above the video.
                                                                           params.topMargin = DisplayUtil.dip2px(mApplicationContext, 45);
                                                                           MainActivity.masker.setLayoutParams(params);
                                                                           textureView.setLayoutParams(params);
                                                                           textureView.bringToFront();

                                                                           // The time bar is a full-width strip 50 dip tall.
                                                                           FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(mApplicationContext), DisplayUtil.dip2px(mApplicationContext, 50));
                                                                           params2.gravity = Gravity.TOP | Gravity.LEFT;
                                                                           params2.leftMargin = 0;
                                                                           // Places the time bar just under the video: the 45
                                                                           // dip top band plus the video height, so with a
                                                                           // width of 1080 it starts 810 px below that band.
                                                                           params2.topMargin = DisplayUtil.dip2px(mApplicationContext, 45) + DisplayUtil.getScreenWidth(mApplicationContext) * 3 / 4;
                                                                           MainActivity.timeBar.setLayoutParams(params2);
                                                                           // A zero middle line marks a first start; otherwise
                                                                           // the existing time is passed back to the bar's
                                                                           // listener, so the time already picked is reused
                                                                           // instead of being reset.
                                                                           if (MainActivity.timeBar.mMiddleLineMillis == 0)
                                                                               MainActivity.timeBar.mMiddleLineMillis = MainActivity.startTimeMillis;//0=回放开始时间
                                                                           else
                                                                               MainActivity.timeBar.onTimeBarMoveListener.onTimePickedCallback(MainActivity.timeBar.mMiddleLineMillis);
                                                                           // The recording list is added after the middle line
                                                                           // is set, and the texture is raised again so it
                                                                           // stays above the bar.
                                                                           MainActivity.timeBar.addFileInfoList(MainActivity.FileInfoList);
                                                                           textureView.bringToFront();
                                                                           // Begins the activity's time updates only once
                                                                           // playback has reported success.
                                                                           MainActivity.startUpdateTime();
                                                                           if (!_callbackid.equals(""))
                                                                               JSUtil.execCallback(_pWebview, _callbackid, "success", JSUtil.OK, false );
                                                                       }
                                                                       break;
                                                                       default: {
                                                                           // Any status other than SUCCESS collapses the
                                                                           // masker, the video and the time bar to a 1x1 box in
                                                                           // the top-left corner, which hides them without
                                                                           // removing them.
                                                                           FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
                                                                           params.gravity = Gravity.TOP | Gravity.LEFT;
                                                                           params.leftMargin = 0;
                                                                           params.topMargin = 0;
                                                                           MainActivity.masker.setLayoutParams(params);
                                                                           textureView.setLayoutParams(params);
                                                                           MainActivity.timeBar.setLayoutParams(params);
                                                                           MainActivity.mPlayer.stopPlay();
                                                                           textureView.setKeepScreenOn(false);
                                                                           MainActivity.IsPlaying = false;
                                                                           if (!_callbackid.equals(""))
                                                                               JSUtil.execCallback(_pWebview, _callbackid, "播放失败，错误码：" + Integer.toHexString(curErrorCode), JSUtil.ERROR, false );
                                                                       }
                                                                       break;
                                                                   }
                                                               }
                                                           }
                                );
                            }
                        }
                        );
                        // A rejected start gets the same 1x1 collapse and stop as a failed status,
                        // but it runs directly on this thread, and it sends a fixed message with
                        // no error code.
                        if (manyflag==false) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
                            params.gravity = Gravity.TOP | Gravity.LEFT;
                            params.leftMargin = 0;
                            params.topMargin = 0;
                            MainActivity.masker.setLayoutParams(params);
                            textureView.setLayoutParams(params);
                            MainActivity.timeBar.setLayoutParams(params);
                            MainActivity.mPlayer.stopPlay();
                            MainActivity.IsPlaying = false;
                            if (!_callbackid.equals(""))
                                JSUtil.execCallback(_pWebview, _callbackid, "回放失败", JSUtil.ERROR, false );
                        }
                        break;
                    // Playback for "HK" is refused. The refusal is posted to the UI thread and no
                    // player call is made.
                    case "HK":
                        //不支持HK
                        MainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!_callbackid.equals(""))
                                    JSUtil.execCallback(_pWebview, _callbackid, "8700设备不支持回放", JSUtil.ERROR, false );
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            else{//播放
                // Live play has no time bar, so it is shrunk to 1x1 before either camera type
                // starts.
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(1, 1);
                params1.gravity = Gravity.TOP | Gravity.LEFT;
                params1.leftMargin = 0;
                params1.topMargin = 0;
                MainActivity.timeBar.setLayoutParams(params1);
                // Live "HK2" follows the same pattern as playback, without the time bar steps.
                switch (this.cameraType) {
                    case "HK2":
                        MainActivity.mPlayer.stopPlay();
                        MainActivity.mPlayer.setSurfaceTexture(MainActivity.textureView.getSurfaceTexture());
                        // Uses the activity's VideoURL rather than the playback URL and time
                        // range.
                        boolean flag = MainActivity.mPlayer.startRealPlay(MainActivity.VideoURL, new HikVideoPlayerCallback() {
                            @Override
                            public void onPlayerStatus(@NonNull final Status curStatus, final int curErrorCode) {
                                MainActivity.runOnUiThread(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   switch (curStatus) {
                                                                       case SUCCESS: {
                                                                           textureView.setKeepScreenOn(true);
                                                                           MainActivity.IsPlaying = true;
                                                                           FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(mApplicationContext), DisplayUtil.getScreenWidth(mApplicationContext) * 3 / 4);
                                                                           params.gravity = Gravity.TOP | Gravity.LEFT;
                                                                           params.leftMargin = 0;
                                                                           params.topMargin = DisplayUtil.dip2px(mApplicationContext, 45);
                                                                           MainActivity.masker.setLayoutParams(params);
                                                                           textureView.setLayoutParams(params);
                                                                           textureView.bringToFront();
                                                                           // Unlike playback, live success does not start the
                                                                           // time updates.
                                                                           if (!_callbackid.equals(""))
                                                                               JSUtil.execCallback(_pWebview, _callbackid, "success", JSUtil.OK, false );
                                                                       }
                                                                       break;
                                                                       default: {
                                                                           // Failure hides only the masker and the texture; the
                                                                           // time bar was already shrunk above.
                                                                           FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
                                                                           params.gravity = Gravity.TOP | Gravity.LEFT;
                                                                           params.leftMargin = 0;
                                                                           params.topMargin = 0;
                                                                           MainActivity.masker.setLayoutParams(params);
                                                                           textureView.setLayoutParams(params);
                                                                           MainActivity.mPlayer.stopPlay();
                                                                           textureView.setKeepScreenOn(false);
                                                                           MainActivity.IsPlaying = false;
                                                                           if (!_callbackid.equals(""))
                                                                               JSUtil.execCallback(_pWebview, _callbackid, "播放失败，错误码：" + Integer.toHexString(curErrorCode), JSUtil.ERROR, false );
                                                                       }
                                                                       break;
                                                                   }
                                                               }
                                                           }
                                );
                            }
                        }
                        );
                        // This synchronous failure path sends "播放失败" without an error code, unlike
                        // the status-callback failure.
                        if (flag==false) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
                            params.gravity = Gravity.TOP | Gravity.LEFT;
                            params.leftMargin = 0;
                            params.topMargin = 0;
                            MainActivity.masker.setLayoutParams(params);
                            textureView.setLayoutParams(params);
                            MainActivity.mPlayer.stopPlay();
                            MainActivity.IsPlaying = false;
                            if (!_callbackid.equals(""))
                                JSUtil.execCallback(_pWebview, _callbackid, "播放失败", JSUtil.ERROR, false );
                        }
                        break;
                    case "HK":
                        // "HK" renders into the SurfaceView and reports back through overridden
                        // callbacks. It does not stop mPlayer or touch the masker.
                        RealPlayManagerEx.getInstance().startRealPlay(PLAY_WINDOW_ONE, MainActivity.VideoURL, surfaceView, new OnVMSNetSDKBusiness() {
                            @Override
                            public void onFailure() {
                                // The superclass method runs first, then the UI changes are posted
                                // to the UI thread.
                                super.onFailure();
                                MainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
                                        params.gravity = Gravity.TOP | Gravity.LEFT;
                                        params.leftMargin = 0;
                                        params.topMargin = 0;
                                        // Only the SurfaceView is shrunk; the string "fail" is
                                        // sent with no error code.
                                        surfaceView.setLayoutParams(params);
                                        if (!_callbackid.equals(""))
                                            JSUtil.execCallback(_pWebview, _callbackid, "fail", JSUtil.ERROR, false );
                                    }
                                });
                            }

                            @Override
                            public void onStatusCallback(int status) {
                                // No work beyond the superclass, so status updates give the page
                                // no result.
                                super.onStatusCallback(status);
                            }

                            @Override
                            public void onSuccess(Object result) {
                                super.onSuccess(result);
                                MainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Uses the same 4:3 box under a 45 dip band as the "HK2"
                                        // path, this time applied to the SurfaceView.
                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(mApplicationContext), DisplayUtil.getScreenWidth(mApplicationContext) * 3 / 4);
                                        params.gravity = Gravity.TOP | Gravity.LEFT;
                                        params.leftMargin = 0;
                                        params.topMargin = DisplayUtil.dip2px(mApplicationContext, 45);
                                        surfaceView.setLayoutParams(params);
                                        MainActivity.IsPlaying = true;
                                        surfaceView.bringToFront();
                                        if (!_callbackid.equals(""))
                                            JSUtil.execCallback(_pWebview, _callbackid, "success", JSUtil.OK, true );
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        break;

                }
            }

        } catch (Exception ex) {
            // A synchronous exception, such as a null camera type in either switch, is sent as
            // "系统错误：" followed by its message, which can be null.
            if (!_callbackid.equals(""))
                JSUtil.execCallback(_pWebview, _callbackid, "系统错误：" + ex.getMessage(), JSUtil.ERROR, false );
        }
    }
}
