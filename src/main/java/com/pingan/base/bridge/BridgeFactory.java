/*
 * Process-wide singleton that hands out two bridge objects. The HostBridge records in preferences
 * whether a user's face photo has been uploaded. The AIBridge opens an activity by class name for
 * a result, passing verification extras. Both are default implementations created with the
 * factory, and no setter here replaces them.
 */
package com.pingan.base.bridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.PreferenceUtils;

/**
 * 模块与宿主之间的桥
 */
public class BridgeFactory {

    private static final String TAG = "BridgeFactory";
    /**
     * Eagerly created when the class loads, so getInstance never returns null.
     */
    private static final BridgeFactory instance = new BridgeFactory();

    /** 宿主提供的能力 */
    public interface HostBridge {
        /** 记录用户是否已上传人脸照片 */
        void updateFaceImageUploadColumn(String umId, boolean uploaded);
    }

    /** AI（实名、人脸）模块提供的页面 */
    public interface AIBridge {
        void naviToAIMobileVerifyActivity(Fragment fragment, Activity activity, String className, boolean verify,
                                          String phone, String title, boolean showBack, String type, int requestCode);
    }

    private HostBridge hostBridge = new HostBridge() {
        @Override
        public void updateFaceImageUploadColumn(String umId, boolean uploaded) {
            // One boolean per user, keyed by the prefix plus umId; a null umId yields a key ending
            // in "null".
            PreferenceUtils.saveBooleanVal("face_image_uploaded_" + umId, uploaded);
        }
    };

    private AIBridge aiBridge = new AIBridge() {
        @Override
        public void naviToAIMobileVerifyActivity(Fragment fragment, Activity activity, String className, boolean verify,
                                                 String phone, String title, boolean showBack, String type,
                                                 int requestCode) {
            Intent intent = new Intent();
            // The component is resolved by name in the calling activity's package only at launch,
            // so a wrong className shows up only as ActivityNotFoundException.
            intent.setClassName(activity, className);
            intent.putExtra("verify", verify);
            intent.putExtra("phone", phone);
            intent.putExtra("title", title);
            intent.putExtra("showBack", showBack);
            intent.putExtra("type", type);
            try {
                // A given fragment receives the result in its own onActivityResult; otherwise the
                // activity does. The activity is still required for the package name.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } catch (ActivityNotFoundException e) {
                ZNLog.e(TAG, "no activity " + className);
            }
        }
    };

    public static BridgeFactory getInstance() {
        return instance;
    }

    public HostBridge getHostBridge() {
        return hostBridge;
    }

    public AIBridge getAIBridge() {
        return aiBridge;
    }
}
