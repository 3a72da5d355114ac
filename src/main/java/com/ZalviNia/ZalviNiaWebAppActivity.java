/*
 * Hosts the hybrid web page and lays native video views over it: a black masker, a SurfaceView
 * used when cameraType is "HK", a TextureView used for "HK2", and a TimeBarView for seeking in
 * playback. All four start at 1x1 pixels until playback sizes them. StartPlayer launches playback
 * by handing this activity and cameraType to a PtzPermissionRunner. The surface callbacks or
 * onPause tear playback down, and surfaceCreated or onResume start it again while IsPlaying and a
 * URL are set. Pinch and drag gestures on either view become numeric command codes run by
 * PtzCommandRunner, with code 100 sent when a gesture ends. onCreate also initialises the video,
 * share and ZNSDKManager libraries, and three runtime permissions must be granted before
 * ZNSDKManager's scan and H5 flows start.
 */
package com.ZalviNia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ZalviNia.Gesture.MoveGestureDetector;
import com.ZalviNia.H5PlusPlugin.DingdingPlugin;
import com.ZalviNia.H5PlusPlugin.HikVisionPlayerPlugin;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.talk.TalkClientSDK;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.hikvision.sdk.RealPlayManagerEx;
import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.utils.CNetSDKLog;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.ui.dialog.ZDialog;
import com.pingan.module.course_detail.ZNSDKManager;
import com.skateboard.zxinglib.CaptureActivity;

import hik.common.isms.hpsclient.AbsTime;

import io.dcloud.WebAppActivity;
import io.dcloud.application.DCloudApplication;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static java.lang.Math.atan;

/**
 * Implements both surface callback interfaces itself, so one instance follows the SurfaceView
 * holder lifecycle and the TextureView texture lifecycle.
 */
public class ZalviNiaWebAppActivity extends WebAppActivity implements
    SurfaceHolder.Callback, TextureView.SurfaceTextureListener{

  /**
   * Default share app id. onCreate replaces it with the dingding_appid manifest meta-data value
   * before passing it to DDShareApiFactory.
   */
  public static String CURRENT_USING_APP_ID = "123445";
  /**
   * Set in onCreate and returned by getInstance. Gesture listeners and the seek callback reach the
   * activity through it, so it is null before the first onCreate and otherwise holds the most
   * recently created instance.
   */
  static ZalviNiaWebAppActivity mMainActivity;
  /**
   * Player for the TextureView path. It is used for seeks, polled for OSD time and stopped in
   * onSurfaceTextureDestroyed.
   */
  public HikVideoPlayer mPlayer;


  public HikPlayerSurfaceView surfaceView;
  public HikPlayerTextureView textureView;
  public View masker;
  /**
   * Window index passed to RealPlayManagerEx when the SurfaceView stream is stopped.
   */
  private int PLAY_WINDOW_ONE = 1;
  /**
   * Screen size in pixels, read once in onCreate and used to size the texture view after a seek.
   */
  private  int SCREENWIDTH;
  private  int SCREENHEIGHT;
  private  double M_PI = 3.1415926535897932384626433832795;
  private double M_PI_2 = M_PI / 2;
  private  double M_PI_4 = M_PI / 4;
  /**
   * Request code shared by requestPermissions and startActivityForResult.
   * onRequestPermissionsResult treats any code other than this one, GOTOH5 included, as the H5
   * flow.
   */
  private static final int GOTOSCAN = 1001;



  /**
   * Read by surfaceCreated and onResume. A restart happens only while this is true and VideoURL or
   * PlaybackVideoURL is non-empty.
   */
  public boolean IsPlaying = false;
  public String VideoURL = "";
  public String sysCode = "";
  public String token = "";
  /**
   * Selects the view and the command table. "HK" uses surfaceView and "HK2" uses textureView. Any
   * other value leaves opType at 0 in the gesture listeners, so only the end code 100 is ever
   * sent.
   */
  public String cameraType = "";
  public String ipAddress = "";
  public String portNumber = "";
  public String userName = "";
  public String password = "";
  public String cameraCode = "";

  public long startTimeMillis;
  public long stopTimeMillis;

  public AbsTime startTimeST;
  public AbsTime stopTimeST;
  public String migServiceURL = "";
  public boolean IsPlayBack = false;


  private Calendar mStartCalendar;
  private Calendar mEndCalendar;
  /**
   * Reused for every seek: the picked time in milliseconds is written into it and then converted
   * to AbsTime.
   */
  Calendar mSeekCalendar = Calendar.getInstance();

  public String PlaybackVideoURL = "";
  public List<RecordSegment> FileInfoList = new ArrayList<RecordSegment>();
  private static final int GOTOH5 = 0;


  /**
   * Restarts an "HK" stream whenever the holder's surface is created again. It passes no web view
   * and an empty callback id.
   */
  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    if(cameraType.equals("HK") && IsPlaying && (!VideoURL.equals("") || !PlaybackVideoURL.equals(""))) {
      StartPlayer(null, "");
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

  }

  /**
   * Stops the stream in PLAY_WINDOW_ONE and shrinks the view to 1x1 at the top left. onPause uses
   * that size to tell an idle view from an active one, so the shrink keeps the stop from running
   * again.
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    RealPlayManagerEx.getInstance().stopRealPlay(PLAY_WINDOW_ONE);
    FrameLayout.LayoutParams videoLayout = new FrameLayout.LayoutParams(1,1);
    videoLayout.gravity = Gravity.TOP | Gravity.LEFT;
    videoLayout.leftMargin = 0;
    videoLayout.topMargin = 0;
    surfaceView.setLayoutParams(videoLayout);
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {

  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

  }

  /**
   * Counterpart of surfaceDestroyed for the TextureView. OSD polling is cancelled first so the 400
   * ms task stops querying the player, then the player stops and the view shrinks to 1x1.
   * Returning true lets the TextureView release the SurfaceTexture.
   */
  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    cancelUpdateTime();
    mPlayer.stopPlay();
    FrameLayout.LayoutParams videoLayout = new FrameLayout.LayoutParams(1,1);
    videoLayout.gravity = Gravity.TOP | Gravity.LEFT;
    videoLayout.leftMargin = 0;
    videoLayout.topMargin = 0;
    textureView.setLayoutParams(videoLayout);
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Cleared on every creation, so a new instance does not restart a stream until these are set
    // again.
    IsPlaying = false;
    VideoURL = "";
    SCREENWIDTH = DisplayUtil.getScreenWidth(this);
    SCREENHEIGHT = DisplayUtil.getScreenHeight(this);
    // This single 1x1, bottom-left LayoutParams instance is passed to all four overlay views. They
    // start present but nearly invisible, and later sizing replaces or mutates the params per
    // view.
    FrameLayout.LayoutParams videoLayout = new FrameLayout.LayoutParams(1,1);
    videoLayout.gravity = Gravity.BOTTOM | Gravity.LEFT;
    surfaceView = new HikPlayerSurfaceView(this);
    textureView= new HikPlayerTextureView(this);
    textureView.setOpaque(false);
    masker = new View(this);
    // Each video view gets its own detector pair, but the listener classes are shared. They read
    // cameraType to decide which view's opType and which command table apply.
    surfaceView.mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
    surfaceView.mMoveDetector = new MoveGestureDetector(this, new MoveListener());
    surfaceView.getHolder().addCallback(this);
    textureView.mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
    textureView.mMoveDetector = new MoveGestureDetector(this, new MoveListener());
    textureView.setSurfaceTextureListener(this);

    timeBar = new TimeBarView(this, null);
    timeBar.setBackgroundColor(Color.BLACK);
    timeBar.setTimeBarCallback(new TimeBarView.TimePickedCallBack() {
      public void onTimePickedCallback(long time)
      {
        mSeekCalendar.setTimeInMillis(time);
        final AbsTime timeAbsTime = CalendarUtil.calendarToABS(mSeekCalendar);
        // The seek runs off the UI thread, and OSD updates stop before it starts. On success, the
        // texture view is shown, sized to the screen minus 240 pixels and centred, which covers the
        // time bar, so the time bar is brought back in front to keep taking drags. The page is then
        // told '0' and polling resumes.
        new Thread(()->{
          cancelUpdateTime();
          if(!mPlayer.seekAbsPlayback(timeAbsTime, new HikVideoPlayerCallback() {
            @Override
            public void onPlayerStatus(@NonNull Status status, int code) {
              // The result callback is not assumed to run on the UI thread, so view changes are
              // posted through runOnUiThread. Any status other than SUCCESS changes nothing.
              ZalviNiaWebAppActivity.mMainActivity.runOnUiThread(() -> {
                if(status == Status.SUCCESS) {
                  masker.setVisibility(View.INVISIBLE);
                  surfaceView.setVisibility(View.INVISIBLE);
                  textureView.setVisibility(View.VISIBLE);
                  FrameLayout.LayoutParams videoLayout = (FrameLayout.LayoutParams) textureView.getLayoutParams();
                  videoLayout.gravity = Gravity.CENTER;
                  videoLayout.width = SCREENWIDTH;
                  // Example: on a 1080x1920 screen the texture view becomes 1080x1680.
                  videoLayout.height = SCREENHEIGHT - 240;
                  videoLayout.topMargin = 0;
                  videoLayout.leftMargin = 0;
                  textureView.setLayoutParams(videoLayout);
                  timeBar.bringToFront();
                  obtainWebView().loadUrl("javascript:_cb_cod('0','" + "','" + "');");
                  startUpdateTime();
                }
              });
            }
          })) {
            // A false return means the seek was refused, and the page receives '-2'. The message
            // carries the main activity's class name and the callback's class name, since this
            // inside the lambda is the anonymous TimePickedCallBack.
            mMainActivity.runOnUiThread(()->
            {
              obtainWebView().loadUrl("javascript:_cb_cod('-2','" + obtainMainActivity().getClass().getName() + "','" + this.getClass().getName() + "');");
            });

          }
        }).start();

      }
      // The other TimeBarView callbacks are empty, so only onTimePickedCallback causes a seek.
      @Override
      public void onMaxScale() {

      }

      @Override
      public void onMinScale() {

      }

      @Override
      public void onBarMoving(long time) {

      }

      @Override
      public void onMoveTimeCallback(long time) {

      }

    });

    masker.setBackgroundColor(Color.BLACK);
    super.onCreate(savedInstanceState);
    // The views are built before super.onCreate but added after it. Later-added views draw on top,
    // so the time bar sits over the texture view, which sits over the surface view and the masker.
    obtainActivityContentView().addView(masker, videoLayout);
    obtainActivityContentView().addView(surfaceView, videoLayout);
    obtainActivityContentView().addView(textureView, videoLayout);
    obtainActivityContentView().addView(timeBar, videoLayout);

     // Lifts StrictMode checks on the calling UI thread, such as network access on the main
     // thread.
     if (Build.VERSION.SDK_INT > 9) {
          StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
           StrictMode.setThreadPolicy(policy);
       }

    // Publishes this instance statically before the video libraries start, so the plugin and
    // getInstance callers can reach it.
    HikVisionPlayerPlugin.MainActivity = this;
    mMainActivity=this;
    CNetSDKLog.MYLOG_SWITCH = false;
    MCRSDK.init();
    RtspClient.initLib();
    MCRSDK.setPrint(1, null);
    TalkClientSDK.initLib();
    VMSNetSDK.init(DCloudApplication.self());

    HikVideoPlayerFactory.initLib(null, false);
    // One player instance serves every TextureView playback and seek in this activity.
    mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
    try {
      // If the meta-data bundle is absent, the exception is swallowed and the earlier value stays.
      // A bundle without the key sets the id to null.
      ApplicationInfo appInfo = ZalviNiaWebAppActivity.this.getPackageManager().getApplicationInfo(ZalviNiaWebAppActivity.this.getPackageName(), PackageManager.GET_META_DATA);
      CURRENT_USING_APP_ID = appInfo.metaData.getString("dingding_appid");
    } catch (Exception e) {

    }
    DingdingPlugin.iddShareApi = DDShareApiFactory.createDDShareApi(ZalviNiaWebAppActivity.this, CURRENT_USING_APP_ID, false);

    // ZNSDKManager gets the "prd" environment string and a face-detect time of 30. Its scan
    // callback answers with signin(""), not with gotoScan.
    ZNSDKManager.getInstance().init(this, "prd");
    ZNSDKManager.getInstance().notPlayBackground();
    ZNSDKManager.getInstance().setFaceDetectTime(30);
    ZNSDKManager.getInstance().setCallBack(new ZNSDKManager.ZNCallBack() {
      @Override
      public void scan() {
        ZNSDKManager.getInstance().signin("");
      }
    });

    ZNLog.init(true);
  }
  private String tempURL = "";
  /**
   * Starts the scan or H5 flow. The URL is saved in tempURL first, because with a permission
   * missing the flow resumes in onRequestPermissionsResult, which only has the request code. All
   * three permissions are required; otherwise the tips dialog shows and nothing launches yet.
   */
  public  void  startZN(boolean ifGotoScan, String URL)
  {
    tempURL = URL;
    boolean ifWrtSD = ContextCompat.checkSelfPermission(this.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ;
    boolean ifCamera = ContextCompat.checkSelfPermission(this.getApplication(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    boolean ifReadState = ContextCompat.checkSelfPermission(this.getApplication(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    if(!ifCamera || !ifReadState || !ifWrtSD)
    {
      showPermissionTipsDialog(ifGotoScan);
      return;
    }
    if(ifGotoScan)
      gotoScan();
    else
      gotoH5(URL);
  }
  /**
   * Requested together. The request code records which flow to resume.
   */
  String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

  /**
   * The positive button requests all three permissions with GOTOSCAN or GOTOH5 as the code. The
   * negative button does nothing, so the flow simply stops.
   */
  private  void  showPermissionTipsDialog(final boolean ifGotoScan)
  {
    ZDialog.newStandardBuilder(this)
        .title("权限申请")
        .content("需要申请权限")
        .positiveText("确定")
        .negativeText("退出")
        .onPositive(new ZDialog.Callback() {
          @Override
          public void onClick() {
            ActivityCompat.requestPermissions(ZalviNiaWebAppActivity.this,
                permissions,
                ifGotoScan?GOTOSCAN:GOTOH5);
          }
        })
        .onNegative(new ZDialog.Callback() {
          @Override
          public void onClick() {

          }
        }).build().show();
  }

  /**
   * Opens the URL through ZNSDKManager. onActivityResult uses the same call for scanned text.
   */
  public  void gotoH5(String url)
  {
    ZNSDKManager.getInstance().loadZN(this, url);
  }
  public void gotoScan()
  {
    Intent intent = new Intent(this, CaptureActivity.class);
    // The result returns to onActivityResult under GOTOSCAN.
    startActivityForResult(intent, GOTOSCAN);
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // super receives every result first. Only a successful GOTOSCAN result is handled here, and
    // its text goes to loadZN.
    super.onActivityResult(requestCode,resultCode,data);
    //扫描二维码/条码回传
    if (requestCode == GOTOSCAN && resultCode == RESULT_OK) {

        //返回的文本内容
        String content = data.getStringExtra(CaptureActivity.KEY_DATA);
        ZNSDKManager.getInstance().loadZN(this, content);
    }
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] PermissionName, int[] PermissionResult) {

    // Any entry other than 0, the value of PERMISSION_GRANTED, fails the request. An empty result
    // array, as from a cancelled request, leaves this true and the flow proceeds. A refusal shows
    // the dialog again for the same flow.
    boolean ifAllGranted = true;
    for (int i = 0; i < PermissionResult.length; i++) {
      if (PermissionResult[i] != 0)
        ifAllGranted = ifAllGranted && false;
      else
        ifAllGranted = ifAllGranted && true;
    }
    if (ifAllGranted) {
      if (requestCode == GOTOSCAN)
        gotoScan();
      else
        gotoH5(tempURL);
    } else showPermissionTipsDialog(requestCode == GOTOSCAN);
  }





  /**
   * Turns pinches into zoom command codes, but only while the active view's opType is 2.
   */
  private  class  ScaleListener extends  android.view.ScaleGestureDetector.SimpleOnScaleGestureListener
  {

    @Override
    public boolean onScale(android.view.ScaleGestureDetector scaleGestureDetector) {
      int ptzcmd=100;
      int opType =0;
      switch (cameraType)
      {
        case "HK" :
          opType = surfaceView.opType;
          break;
        case "HK2" :
          opType = textureView.opType;
          break;
      }
      float scale = 1;
      // Example: a factor of 1.05 sends 11 on "HK" and 3 on "HK2", while 0.95 sends 12 and 11. A
      // factor of exactly 1 returns before any command is sent.
      if(opType == 2){
        scale = scaleGestureDetector.getScaleFactor();
        switch (cameraType) {
          case "HK":
            if (scale>1) ptzcmd = 11;
            if(scale==1) return true;
            if (scale<1) ptzcmd = 12;
            break;
          case "HK2":
            if (scale>1) ptzcmd = 3;
            if(scale==1) return true;
            if (scale<1) ptzcmd = 11;
            break;
        }
        PtzCommandRunner ptz = new PtzCommandRunner();
        // ptz.run() is called directly once per onScale event, so a long pinch repeats the command
        // on every event.
        ptz.initCmd(null, "", getInstance(), ptzcmd);
        ptz.run();
      }
      return true;
    }
    /**
     * Sends 100 at the end of every pinch, whatever opType or cameraType is.
     */
    @Override
    public void onScaleEnd(android.view.ScaleGestureDetector scaleGestureDetector) {
      switch (cameraType)
      {
        case "HK" :
          int opType = surfaceView.opType;
          break;
        case "HK2" :
          opType = textureView.opType;
          break;
      }

      PtzCommandRunner ptz = new PtzCommandRunner();
      ptz.initCmd(null, "", ZalviNiaWebAppActivity.getInstance(), 100);
      ptz.run();
    }
  }


  /**
   * Turns drags into direction codes while the active view's opType is 1, and sends 100 when the
   * drag ends.
   */
  private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener
  {
    @Override
    public boolean onMove(MoveGestureDetector moveDetector) {
      int opType =0;
      switch (cameraType)
      {
        case "HK" :
          opType = surfaceView.opType;
          break;
        case "HK2" :
          opType = textureView.opType;
          break;
      }
      if(opType == 1)
      {
        PointF d = moveDetector.getFocusDelta();
        // atan yields (-PI/2, PI/2), and leftward drags add PI, so fi lies in [-PI/2, 3PI/2].
        // Screen y grows downward. With d.x of 0, the float division gives ±Infinity and atan
        // gives ±PI/2. With 0/0 the result is NaN, which fails every test and falls through to
        // 100.
        double fi = atan(d.y/d.x);
        if(  d.x<0 )fi=fi+M_PI;
        int ptzcmd = 0 ;
        // the drag angle is split into eight sectors of M_PI/4 each
        double step = M_PI/8;
        switch (cameraType)
        {
          case "HK" :
            // The first test joins both ends of the range into one sector. Examples: d=(10,0)
            // gives fi=0, which sends 24 on "HK" and 6 on "HK2". d=(-10,0) gives PI≈3.14, in
            // (7step, 9step], which sends 23 and 4. d=(0,10) gives PI/2≈1.57, which sends 22 and
            // 9. d=(0,-10) gives -PI/2, which sends 21 and 1.
            if((11*step<fi && fi <=3*M_PI_2) || (-M_PI_2<=fi && fi<=-3*step))
              ptzcmd = 21;
            else if(-3*step<fi && fi<=-1*step)
              ptzcmd = 26;
            else if (-1*step<fi && fi<=1*step)
              ptzcmd = 24;
            else if(1*step<fi && fi<=3*step)
              ptzcmd = 28;
            else if (3*step<fi && fi<=5*step)
              ptzcmd = 22;
            else if (5*step<fi && fi<=7*step)
              ptzcmd = 27;
            else if (7*step<fi && fi<=9*step)
              ptzcmd = 23;
            else if (9*step<fi && fi<=11*step)
              ptzcmd = 25;
            else
              ptzcmd = 100;
            break;
          case "HK2" :
            if((11*step<fi && fi <=3*M_PI_2) || (-M_PI_2<=fi && fi<=-3*step))
              ptzcmd = 1;
            else if(-3*step<fi && fi<=-1*step)
              ptzcmd = 2;
            else if (-1*step<fi && fi<=1*step)
              ptzcmd = 6;
            else if(1*step<fi && fi<=3*step)
              ptzcmd = 10;
            else if (3*step<fi && fi<=5*step)
              ptzcmd = 9;
            else if (5*step<fi && fi<=7*step)
              ptzcmd = 8;
            else if (7*step<fi && fi<=9*step)
              ptzcmd = 4;
            else if (9*step<fi && fi<=11*step)
              ptzcmd = 0;
            else
              ptzcmd = 100;
            break;
        }
        PtzCommandRunner ptz = new PtzCommandRunner();
        // As with pinches, a command goes out on every onMove event while the drag lasts.
        ptz.initCmd(null, "", getInstance(), ptzcmd);
        ptz.run();
      }
      return true;
    }
    @Override
    public void onMoveEnd(MoveGestureDetector moveGestureDetector){

      int opType =0;
      switch (cameraType)
      {
        case "HK" :
          opType = surfaceView.opType;
          break;
        case "HK2" :
          opType = textureView.opType;
          break;
      }



      PtzCommandRunner ptz = new PtzCommandRunner();
      ptz.initCmd(null, "", ZalviNiaWebAppActivity.getInstance(), 100);
      ptz.run();
    }

  }



  /**
   * Passes the web view, callback id, this activity, the application context and cameraType to
   * PtzPermissionRunner. Restarts from surfaceCreated and onResume pass null and an empty id.
   */
  public void StartPlayer(IWebview pwebview, String cbid)
  {
    PtzPermissionRunner ptz = new PtzPermissionRunner();
    ptz.initPermission(pwebview, cbid, this, getApplicationContext(), cameraType);
    new Thread(ptz).run();
  }


  /**
   * Returns the activity recorded by the latest onCreate, or null before any has run.
   */
  public static ZalviNiaWebAppActivity getInstance(){
    return mMainActivity;
  }

  public ProgressBar progressBar ;

  public TimeBarView timeBar;

  /**
   * Queues one OSD poll 400 ms later on the time bar's handler. Each poll queues the next one, so
   * call cancelUpdateTime first, as the seek path does; two calls without it run two chains.
   */
  public void startUpdateTime(){
    timeBar.getHandler().postDelayed(mGetOSDTimeTask, 400);
  }

  /**
   * Removes every pending poll, ending the chain. Texture teardown and each seek call this before
   * they touch the player.
   */
  public void cancelUpdateTime(){
    timeBar.getHandler().removeCallbacks(mGetOSDTimeTask);
  }

  /**
   * Time values of -1 or lower leave the cursor in place, but polling still continues.
   */
  private final Runnable mGetOSDTimeTask = new Runnable() {
    public void run() {
      long time = mPlayer.getOSDTime();
      if(time > -1){
        timeBar.setCurrentTime(time);
      }
      startUpdateTime();
    }
  };

  @Override
  public void onResume(){
    super.onResume();
    if(cameraType.equals("HK2") && IsPlaying && (!VideoURL.equals("") || !PlaybackVideoURL.equals("")))
    {
      StartPlayer(null, ""); }
  }



  @Override
  public void onPause(){
    super.onPause();
    if(surfaceView.getWidth() > 1 || surfaceView.getHeight() > 1)
      surfaceDestroyed(surfaceView.getHolder());
    if(textureView.getWidth() >1 || textureView.getHeight()>1)
      onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
  }
}
