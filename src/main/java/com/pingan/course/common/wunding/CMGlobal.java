/*
 * Acts as a process-wide helper that shows loading and alert dialogs, reports the connection type,
 * clears cached and temporary files, and wraps a few reflective view and keyboard calls. The Wait
 * overloads, setText, CancelWait and both AlertShow methods share one weakly held activity, a
 * current progress dialog and a current alert dialog. Every new dialog first dismisses the one
 * still showing, so at most one of each kind is tracked. setText and CancelWait only act on the
 * dialog made by an earlier Wait call. Screen size is measured when the singleton is built, and
 * AlertShow uses it to size its window.
 */
package com.pingan.course.common.wunding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.base.ZNApplication;
import com.pingan.base.activity.BaseFragment;
import com.pingan.base.activity.DetailActivity;
import com.pingan.base.bean.CoursewareItem;
import com.pingan.base.util.ContextManager;
import com.pingan.base.util.Global;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.PreferenceUtils;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.file.FileUtils1;
import com.pingan.xueyuan.res.R;
import com.pingan.zhiniao.ui.WebImageCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class CMGlobal {
    private static final String TAG = "CMGlobal";
    /**
     * Built eagerly when the class loads, so the application context from ZNApplication must
     * already exist, since the constructor measures the screen through it.
     */
    private static final CMGlobal instance = new CMGlobal();
    /**
     * Activity that dialogs are attached to and checked against; held weakly so a closed screen
     * can still be collected, which is why each use re-checks get() for null.
     */
    private WeakReference<Activity> mActivityWeakReference;
    /**
     * Looked up lazily on the first CurrentType call and then reused.
     */
    private ConnectivityManager mConnMgr = null;
    /**
     * Progress dialog from the latest Wait call; the dismiss listener in the newer Wait overloads
     * resets it to null.
     */
    private ProgressDialog mDialog = null;
    /**
     * Alert dialog from the latest AlertShow call; a new alert dismisses it before replacing it.
     */
    private AlertDialog mAlertDialog = null;
    public int mCurMainPage = 1;
    /**
     * Screen size in pixels, written by getScreenSize; AlertShow uses mWidth for the dialog width.
     */
    public static int mWidth;
    public static int mHeight;
    private static String comeFrom="";

    
    public static String getComeFrom() {
        return comeFrom;
    }

    public static void setComeFrom(String comeFrom) {
        CMGlobal.comeFrom = comeFrom;
    }

    /**
     * Every construction re-measures the screen and overwrites the static sizes, here and in
     * Global.
     */
    public CMGlobal(){
        init();
    }
    
    public void init(){
        getScreenSize();
    }
    
    /**
     * Only returns the instance built at class load; the lock adds nothing to its creation.
     */
    public static synchronized CMGlobal getInstance() {
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        // Clears the temporary folder when this object is collected by the garbage collector.
        DeleteTempFiles();
        super.finalize();
    }

    /**
     * Deletes only the direct entries of files/tmp; File.delete fails on a subfolder that still
     * has content, so such folders stay.
     */
    private void DeleteTempFiles() {
        String path = this.getContext().getFilesDir() + "/tmp/";
        File file = new File(path);
        if (true == file.exists()) {
            File[] files = file.listFiles();
            if (null != files) {
                for (int loop = 0; loop < files.length; loop++) {
                    files[loop].delete();
                }
            }
        }
    }
    
    /**
     * Returns the files/tmp path with a trailing slash, making it first if needed; returns an
     * empty string when the folder is missing and mkdirs fails.
     */
    public String GetTempDir() {
        String path = this.getContext().getFilesDir() + "/tmp/";
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return "";
            }
        }
        return path;
    }
    
    /**
     * @废弃
     */
    @Deprecated
    @SuppressLint("InflateParams")
    public void Wait(Context context) {
    	// An Activity context becomes the remembered activity; if it is already finishing, no
    	// dialog is shown.
    	if ((context instanceof Activity)) {
			mActivityWeakReference = new WeakReference<Activity>(
					(Activity) context);
			if (isActivityFinish()) {
				return;
			}
		}
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.loading_dialog, null).findViewById(R.id.dialog_view);
        // This overload builds the dialog on the given context itself and does not dismiss an
        // earlier dialog still in mDialog.
        mDialog = new ProgressDialog(context, R.style.loading_dialog);

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);

        // Content is set after show() because ProgressDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        mDialog.show();
        mDialog.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @废弃 
     */
    @Deprecated
    @SuppressLint("InflateParams")
    public void Wait(Context context, int msgID) {
    	if ((context instanceof Activity)) {
			mActivityWeakReference = new WeakReference<Activity>(
					(Activity) context);
			if (isActivityFinish()) {
				return;
			}
		}
        mDialog = new ProgressDialog(context, R.style.loading_dialog_msg);

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setIndeterminate(true);
        // Unlike the other overloads, this dialog cannot be closed with the back key, so only
        // CancelWait or dismissal through mDialog removes it.
        mDialog.setCancelable(false);

        mDialog.show();
        mDialog.setContentView(R.layout.loading_dialog_msg);
        TextView textView = (TextView) mDialog.findViewById(R.id.textMsg);
        // msgID must be a string resource readable from the given context.
        String message = context.getString(msgID);
        textView.setText(message);
    }
    
    @SuppressLint("InflateParams")
	public void Wait(Context context, int msgID, OnCancelListener lis) {
		if ((context instanceof Activity)) {
			mActivityWeakReference = new WeakReference<Activity>(
					(Activity) context);
			if (isActivityFinish()) {
				return;
			}
        }
		// With a non-Activity context, the dialog is shown on the activity remembered from an
		// earlier call. If there is none, or it is collected, finishing or destroyed, nothing is shown.
		if(isActivityFinish() || (Build.VERSION.SDK_INT >= 17 && mActivityWeakReference.get().isDestroyed())){
			return;
		}
		// Only one progress dialog is kept: a still-showing one is dismissed before mDialog is
		// replaced, and a failed dismiss is only logged.
		if (mDialog != null && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				ZNLog.printStacktrace(e);
			}
		}
		// The dialog is attached to the remembered activity, not to the given context, so Wait can
		// be called with an application context once an activity is known.
		mDialog = new ProgressDialog(mActivityWeakReference.get(), R.style.loading_dialog_msg);

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);
        // Back-key cancels reach the caller's listener through the wrapper; lis must not be null
        // because the wrapper calls it directly.
        mDialog.setOnCancelListener(new WrapOnCancelListener(context, lis));
        mDialog.show();
        // Clears mDialog only if it still holds this dialog, so dismissing an older dialog never
        // drops a newer one stored by a later Wait call.
        mDialog.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDialog == dialog) {
                    mDialog = null;
                }
            }
        });
        mDialog.setContentView(R.layout.loading_dialog_msg);
        TextView textView = (TextView) mDialog.findViewById(R.id.textMsg);
        // The text is resolved through the given context, while the dialog itself belongs to the
        // remembered activity.
        String message = context.getString(msgID);
        textView.setText(message);
    }

    @SuppressLint("InflateParams")
    public void Wait(Context context, String msg, OnCancelListener lis) {
        if ((context instanceof Activity)) {
			mActivityWeakReference = new WeakReference<Activity>(
					(Activity) context);
			if (isActivityFinish()) {
				return;
			}
        }
        if(isActivityFinish() || (Build.VERSION.SDK_INT >= 17 && mActivityWeakReference.get().isDestroyed())){
			return;
		}
		if (mDialog != null && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				ZNLog.printStacktrace(e);
			}
		}
        mDialog = new ProgressDialog(mActivityWeakReference.get(), R.style.loading_dialog_msg);

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new WrapOnCancelListener(context, lis));
        mDialog.show();
        mDialog.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDialog == dialog) {
                    mDialog = null;
                }
            }
        });
        mDialog.setContentView(R.layout.loading_dialog_msg);
        TextView textView = (TextView) mDialog.findViewById(R.id.textMsg);
        textView.setText(msg);
    }
    
    /**
     * Passes dialog cancel events on to the listener given to Wait.
     */
    public class WrapOnCancelListener implements OnCancelListener{
        private OnCancelListener cancelListener;
        private Context context;
        public WrapOnCancelListener(Context ctx, OnCancelListener lis) {
            this.cancelListener = lis;
            this.context = ctx;
        }
        
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelListener.onCancel(dialog);
        };
    }

    /**
     * Replaces the message of the current progress dialog, for example to show progress during a
     * long task; it does nothing if no Wait dialog exists or the remembered activity is gone or
     * finishing.
     */
    public void setText(String msg) {
        if (isActivityFinish()) {
            return;
        }
        if (mDialog != null) {
            // Looks for the textMsg view of the loading_dialog_msg layout, which the overloads
            // taking a message set as content.
            TextView textView = (TextView) mDialog.findViewById(R.id.textMsg);
            textView.setText(msg);
        }
    }



    @Deprecated
    @SuppressLint({ "InflateParams", "NewApi" })
    public void AlertShow(Context context, String title, String message, final AlertClickListener rightListener,
            String rightText, final AlertClickListener leftListener, String leftText) {
		// Moves to an activity context when the given one is not the top activity, then falls back
		// to the last activity in ZNApplication.activities; with none of these, nothing is shown.
		if (!ContextManager.isTopActivity(context)) {
			context = ContextManager.getActivityContext(context);
		}
		if (null == context) {
			context = ContextManager.getActivityContext(context);
		}
		if (null == context) {
			if (ZNApplication.activities != null && ZNApplication.activities.size() > 0) {
				context = ZNApplication.activities.get(ZNApplication.activities.size() - 1);
			} else {
				return;
			}
		}
		// The resolved context is cast to Activity, so whatever the lookups return must be an
		// activity.
		mActivityWeakReference = new WeakReference<Activity>((Activity) context);
		try {
			 // On API 17 and later a destroyed activity is refused here, because showing a dialog
			 // on it would fail.
			 if (Build.VERSION.SDK_INT >= 17) {
				if (mActivityWeakReference.get() == null
						|| mActivityWeakReference.get().isDestroyed()) {
					ZNLog.d(TAG, " mActivity已经销毁了");
					return;
				}
			}
			if (null != context && null != mAlertDialog && mAlertDialog.isShowing()) {
				ZNLog.d(TAG, "AlertShow 1 准备dismiss");
				mAlertDialog.dismiss();
			}
		} catch (Exception e) {
			ZNLog.printStacktrace(e);
			ZNLog.d(TAG, "AlertShow 1 dismiss exception");
		}

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alertdialog, null);
        LinearLayout twoLayout = (LinearLayout) view.findViewById(R.id.twoLayout);
        LinearLayout oneLayout = (LinearLayout) view.findViewById(R.id.oneLayout);
        TextView textMsg = (TextView) view.findViewById(R.id.textMsg);
        Button leftButton = (Button) view.findViewById(R.id.leftButton);
        Button rightButton = (Button) view.findViewById(R.id.rightButton);
        Button botButton = (Button) view.findViewById(R.id.botButton);

        textMsg.setText(message);
        textMsg.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Two buttons appear only when both labels are non-null; otherwise the single bottom
        // button is used with rightText and the right listener. For example, passing null as
        // leftText gives one button even if leftListener is set.
        if (leftText != null && rightText != null) {
            twoLayout.setVisibility(View.VISIBLE);
            oneLayout.setVisibility(View.GONE);
        } else {
            twoLayout.setVisibility(View.GONE);
            oneLayout.setVisibility(View.VISIBLE);
        }

        if (twoLayout.getVisibility() == View.VISIBLE) {
            leftButton.setText(leftText);
        }

        rightButton.setText(rightText);
        botButton.setText(rightText);

        // Each button runs the caller's callback first and then dismisses the alert, skipping the
        // dismiss if the remembered activity is gone or finishing, because the callback may have
        // closed it.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (leftListener != null) {
                    leftListener.click();
                }
                if(isActivityFinish()){
                    ZNLog.d(TAG, "LIPmActivity为空或者mActivity已经销毁了！！！！");
                    return;
                }
                if (null != mAlertDialog && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (rightListener != null) {
                    rightListener.click();
                }
                if(isActivityFinish()){
                    ZNLog.d(TAG, "LIPmActivity为空或者mActivity已经销毁了！！！！");
                    return;
                }
                if (null != mAlertDialog && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        });

        botButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (rightListener != null) {
                    rightListener.click();
                }
                if(isActivityFinish()){
                    ZNLog.d(TAG, "LIPmActivity为空或者mActivity已经销毁了！！！！");
                    return;
                }
                if (null != mAlertDialog && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        });

        // The Builder constructor taking a theme exists only from API 11; older versions use the
        // default theme and only get a window background set.
        if (Build.VERSION.SDK_INT >= 11) {
            mAlertDialog = new AlertDialog.Builder(context, R.style.loading_dialog_msg).create();
        } else {
            mAlertDialog = new AlertDialog.Builder(context).create();
            mAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_nil);
        }
        // setContentView runs after show() because the AlertDialog installs its own layout when
        // first shown, which would otherwise replace this view.
        mAlertDialog.show();
        mAlertDialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
        // The window takes four fifths of the screen width, for example 1080 pixels wide gives
        // 864.
        params.width = mWidth * 4 / 5;
        mAlertDialog.getWindow().setAttributes(params);
        // Not cancelable, so only a button press or another AlertShow call closes it.
        mAlertDialog.setCancelable(false);

    }

    /**
     * Uses cancel rather than dismiss so the cancel listener given to Wait also runs; it does
     * nothing when the remembered activity is gone or finishing.
     */
    public void CancelWait() {
        if (isActivityFinish()) {
            return;
        }
        if (mDialog != null) {
            try {
                mDialog.cancel();
            } catch (Exception e) {
                ZNLog.printStacktrace(e);
            }
        }
    }

    /**
     * Returns 0 with no connected network, 3 for Wi-Fi, 1 for a mobile network whose extra info
     * matches one of the listed APN names, 2 for a GPRS, EDGE or CDMA subtype, and 4 for any other
     * mobile network.
     */
    public int CurrentType() {
        int nType = 0;
        if (mConnMgr == null) {
            mConnMgr = (ConnectivityManager) (this.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
        }

        NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
        if (networkInfo == null || networkInfo.isConnected() == false) {
            nType = 0;
        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                nType = 3;
            } else {
                String proxyHost = networkInfo.getExtraInfo();
                boolean bValid = false;
                if (null != proxyHost) {
                    // Names are compared without case, so an extra info of CMWAP gives 1 before
                    // the subtype is looked at.
                    bValid = (proxyHost.equalsIgnoreCase("cmwap")
                            || proxyHost.equalsIgnoreCase("ctwap")
                            || proxyHost.equalsIgnoreCase("uniwap") || proxyHost
                                .equalsIgnoreCase("3gwap"));
                }
                if (bValid) {
                    nType = 1;
                } else {
                    int subtype = networkInfo.getSubtype();
                    switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // gprs
                    case TelephonyManager.NETWORK_TYPE_EDGE: // edge
                    case TelephonyManager.NETWORK_TYPE_CDMA: // cdma
                        nType = 2;
                        break;
                    default:
                        nType = 4;
                        break;
                    }
                }
            }
        }

        return nType;
    }

    /**
     * Warns about the current connection on the top valid activity; types 0 and 3 show nothing.
     */
    public static void showNetDialog() {
        final Context cxt = ContextManager.getActivityContext(null);
        if (!ContextManager.isValidActivity(cxt)) {
            return;
        }
        switch (CMGlobal.getInstance().CurrentType()) {
        case 1: {
            // The right button opens the system APN settings and the left button only closes the
            // alert.
            CMGlobal.getInstance().AlertShow(cxt, cxt.getString(R.string.net_wap),new AlertClickListener() {
                @Override
                public void click() {
                    Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
                    cxt.startActivity(intent);
                }
            }, cxt.getString(R.string.net_set), null, cxt.getString(R.string.cancel));
            break;
        }
        case 2: {
            CMGlobal.getInstance().AlertShow(cxt, cxt.getString(R.string.net_2g), null,
                    cxt.getString(R.string.OK), null, null);
            break;
        }
        case 4: {
            // The type 4 notice appears once: the tips_times preference is set before the alert is
            // shown, so later calls skip it.
            boolean record = PreferenceUtils.getBooleanVal("tips_times", false);
            if (record) {
                break;
            }
            PreferenceUtils.saveBooleanVal("tips_times", true);
            CMGlobal.getInstance().AlertShow(cxt, cxt.getString(R.string.net_phone),null,
                    cxt.getString(R.string.OK), null, null);
            break;
        }
        }
    }

    /**
     * 删除文件夹所有内容
     * 
     * @param path
     * @return
     */
    public static boolean delAllFile(String path) {
        // Returns true only if at least one subfolder was found and removed; a missing path, a
        // plain file or a folder holding only files gives false, even when files were deleted. For
        // example, a folder with a.txt and sub/ deletes a.txt, empties and removes sub, and
        // returns true.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Recursion empties the subfolder first, since File.delete cannot remove a folder
                // that still has content.
                delAllFile(path + "/" + tempList[i]);// 删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);// 删除文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除文件夹
     * 
     * @param folderPath
     */
    public static void delFolder(String folderPath) {
        // Errors while deleting are only logged, so a folder that could not be removed leaves no
        // trace for the caller.
        try {
            delAllFile(folderPath); // 删除完里面所有内容
            String filePath = folderPath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete(); // 删除空文件夹

        } catch (Exception e) {
            ZNLog.printStacktrace(e);
        }
    }

    /**
     * Clears the memory image cache, the temp folder, private files whose names contain .jpg or
     * .apk anywhere (so a.jpg.bak matches too), and the contents of FileUtils1's storage folder;
     * it always returns true.
     */
    public boolean ClearCache(Context context) {
        // 清除内存图片缓存
        WebImageCache.getInstance().clearMemoryCache();
        // 清除临时目录
        String path = GetTempDir();
        FileUtils1.deleteFile(new File(path), true);
        // 清除文件缓存
        String[] filelist = context.fileList();
        for (int i = 0; i < filelist.length; i++) {
            if (filelist[i].contains(".jpg") || filelist[i].contains(".apk")) {
                context.deleteFile(filelist[i]);
            }
        }
        FileUtils1.deleteFile(new File(FileUtils1.getStorageDir()), false);
        return true;
    }

    /**
     * Logs the old values and then the new ones, and writes both this class's and Global's static
     * width and height.
     */
    public void getScreenSize() {

        ZNLog.d(TAG,"get Screen Size, mWidth:"+mWidth+" mHeight:"+mHeight);
        // Reads the default display of the window service through the application context.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        //屏幕宽度
        mWidth = display.getWidth();
        //屏幕高度
        mHeight = display.getHeight();
        Global.mWidth = display.getWidth();
        Global.mHeight = display.getHeight();
        ZNLog.d(TAG,"get Screen Size, mWidth:"+mWidth+" mHeight:"+mHeight);
    }

    /**
     * Calls InputMethodManager.hideSoftInputFromWindow by reflection with flags 0; any failure,
     * including a null edit, is caught and only logged.
     */
    public static void HideIME(Context ctx, EditText edit){
        try{
            Class<?> mInputMethodManager = Class.forName("android.view.inputmethod.InputMethodManager");
            Object mObj = ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            Method mMethod = mInputMethodManager.getDeclaredMethod("hideSoftInputFromWindow", IBinder.class, int.class);
            mMethod.invoke(mInputMethodManager.cast(mObj),edit.getWindowToken(),0);
        }catch(Exception e){
            ZNLog.printStacktrace(e);
        }
    }

    /**
     * getMethod finds the public overridePendingTransition that every Activity inherits; an
     * exception is logged instead of thrown.
     */
    public static void overridePendingTransition(Activity activity, int inAnim, int outAnim){
        try{
            Class<?> mClass = activity.getClass();
            Method mMethod = mClass.getMethod("overridePendingTransition", int.class, int.class);
            mMethod.invoke(activity, inAnim, outAnim);
        }catch(Exception e){
            ZNLog.printStacktrace(e);
        }
    }

    /**
     * On API levels above 10, calls setLayerType with 1, View.LAYER_TYPE_SOFTWARE, so the view
     * draws in software; on older levels it does nothing.
     */
    public static void DisableHardwareAccelerate(View widget){
        Integer version = Integer.valueOf(Build.VERSION.SDK_INT);
        if(version > 10){
            try {
                Class<?> mClass = Class.forName("android.view.View");
                Method mMethod = mClass.getDeclaredMethod("setLayerType", int.class, Paint.class);
                mMethod.invoke(widget, 1, null);
            } catch (Exception e) {
                ZNLog.printStacktrace(e);
            }
        }
    }
    
    
    /**
     * Same dialog as the older overload, but the title is not taken, context resolution stops when
     * no activity is found, and a dismiss listener resets mAlertDialog.
     */
    @SuppressLint({"InflateParams", "NewApi"})
    public void AlertShow(Context context, String message,
            final AlertClickListener rightListener, String rightText,
            final AlertClickListener leftListener, String leftText) {

        // Unlike the older overload, there is no fallback to the activity list; if no activity
        // context is found, nothing is shown.
        if (!ContextManager.isTopActivity(context)) {
            context = ContextManager.getActivityContext(context);
        }
        if (null == context) {
            return;
        }

        mActivityWeakReference = new WeakReference<Activity>((Activity) context);
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                if (mActivityWeakReference.get() == null || mActivityWeakReference.get().isDestroyed()) {
                    ZNLog.d(TAG," mActivity已经销毁了");
                    return;
                }
            }
            if (null != context && null != mAlertDialog && mAlertDialog.isShowing()) {
                ZNLog.d(TAG, "AlertShow 2 准备dismiss");
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            ZNLog.printStacktrace(e);
            ZNLog.d(TAG, "AlertShow 2 dismiss exception");
        }

        // The weak reference can be cleared between the checks above, so it is checked again
        // before inflating on it.
        if (mActivityWeakReference.get() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mActivityWeakReference.get());
        View view = inflater.inflate(R.layout.alertdialog, null);
        LinearLayout twoLayout = (LinearLayout) view.findViewById(R.id.twoLayout);
        LinearLayout oneLayout = (LinearLayout) view.findViewById(R.id.oneLayout);
        TextView textMsg = (TextView) view.findViewById(R.id.textMsg);
        Button leftButton = (Button) view.findViewById(R.id.leftButton);
        Button rightButton = (Button) view.findViewById(R.id.rightButton);
        Button botButton = (Button) view.findViewById(R.id.botButton);

        textMsg.setText(message);
        textMsg.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (leftText != null && rightText != null) {
            twoLayout.setVisibility(View.VISIBLE);
            oneLayout.setVisibility(View.GONE);
        } else {
            twoLayout.setVisibility(View.GONE);
            oneLayout.setVisibility(View.VISIBLE);
        }

        if (twoLayout.getVisibility() == View.VISIBLE) {
            leftButton.setText(leftText);
        }

        rightButton.setText(rightText);
        botButton.setText(rightText);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (leftListener != null) {
                    leftListener.click();
                }
                if(isActivityFinish()){
                    ZNLog.d(TAG,"LIPmActivity为空或者mActivity已经销毁了！！！！");
                    return;
                }
                if (null != mAlertDialog && mAlertDialog.isShowing()) {
                    ZNLog.d(TAG,"leftButton dismiss");
                    mAlertDialog.dismiss();
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (rightListener != null) {
                    rightListener.click();
                }
                if(isActivityFinish()){
                    ZNLog.d(TAG,"LIPmActivity为空或者mActivity已经销毁了！！！！");
                    return;
                }
                if (null != mAlertDialog && mAlertDialog.isShowing()) {
                    ZNLog.d(TAG,"LIPmAlertDialog准备dismiss了！！！！");
                    mAlertDialog.dismiss();
                }
            }
        });

        botButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (rightListener != null) {
                    rightListener.click();
                }
                if(isActivityFinish()){
                    ZNLog.d(TAG,"LIPmActivity为空或者mActivity已经销毁了！！！！");
                    return;
                }
                if (null != mAlertDialog && mAlertDialog.isShowing()) {
                    ZNLog.d(TAG,"LIPmAlertDialog准备dismiss了！！！！");
                    mAlertDialog.dismiss();
                }
            }
        });
        // Checked once more before building the dialog, because the activity may have been
        // collected while the buttons were set up.
        if (mActivityWeakReference.get() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            mAlertDialog = new AlertDialog.Builder(mActivityWeakReference.get(), R.style.loading_dialog_msg).create();
        } else {
            mAlertDialog = new AlertDialog.Builder(mActivityWeakReference.get()).create();
            mAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.btn_nil);
        }
        mAlertDialog.show();
        mAlertDialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
        params.width = mWidth * 4 / 5;
        mAlertDialog.getWindow().setAttributes(params);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the field only when it still holds this dialog, so a newer alert from a
                // later call is kept.
                if (mAlertDialog == dialog) {
                    mAlertDialog = null;
                }
            }
        });
    }
    
    /**
     * Callback for an alert button; it runs before the alert is dismissed.
     */
    public static interface AlertClickListener {
        public void click();
    }

    
    /**
     * Builds a courseware item that opens the given URL as an HTML page with the session id as
     * class id, model 0 and flag news.
     */
    public CoursewareItem infoChangeToTBrowser(String title, String url) {
        final CoursewareItem ib = new CoursewareItem();

        ib.setClassId(LoginBusiness.getInstance().getSid());
        // 处理页面模板
        ib.setModel(0);
        ib.setFlag("news");
        ib.setType("text/html");
        ib.setTitle(title);
        ib.setClassUrl(url);
        return ib;
    }
    
    /**
     * The fragment is passed through Global's shared mDetailFragment, with its hashCode in the
     * hash extra; FLAG_ACTIVITY_NEW_TASK lets the call start DetailActivity from a non-activity
     * context.
     */
    public void PushFragmentToDetails(BaseFragment detailFragment, Context context){

        Intent intent = new Intent();
        intent.setClass(context, DetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("hash", detailFragment.hashCode());
        Global.getInstance().mDetailFragment = detailFragment;
        context.startActivity(intent);
    }
    
    /**
     * Returns null when no activity was ever remembered or it has been collected.
     */
    public Activity getActivity() {

    	if(mActivityWeakReference == null){
			return null;
		}

        return mActivityWeakReference.get();
    }

    /**
     * Sets the activity that the Wait overloads and dialog checks use when they are not given an
     * Activity context.
     */
    public void setActivity(Activity activity) {
        this.mActivityWeakReference = new WeakReference<Activity>(activity);
    }
    
    private Context getContext() {
        return ZNApplication.getZNContext();
    }
    
    /**
     * True when no activity is remembered, it was collected, or it is finishing; destroyed
     * activities are checked separately where API 17 allows.
     */
    private boolean isActivityFinish(){
    	if(mActivityWeakReference == null || mActivityWeakReference.get() == null || (mActivityWeakReference.get() != null && mActivityWeakReference.get().isFinishing())){
			return true;
		}
    	return false; 
    }
    
}
