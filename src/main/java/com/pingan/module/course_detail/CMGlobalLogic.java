/*
 * Keeps one process-wide object, created on the first getInstance under the class lock. Its two
 * holders carry the playing courseware item and a flag between screens. NavgateItem stores the
 * item in mPlayUIData before starting CMFlashUI, so the item is current by the time that screen
 * opens.
 */
package com.pingan.module.course_detail;

import android.app.Activity;
import android.content.Intent;

import com.pingan.base.bean.CoursewareItem;
import com.pingan.module.course_detail.activity.CMFlashUI;
import com.pingan.module.course_detail.fragment.CourseCatalogFragment;

/**
 * 课件播放的全局数据（正在播放的课件、是否已评分）与网页课件的打开。
 */
public class CMGlobalLogic {
    private static CMGlobalLogic instance;

    public final PlayUIData mPlayUIData = new PlayUIData();
    public final WmlUIData mWmlUIData = new WmlUIData();

    public static class PlayUIData {
        public CoursewareItem item;
    }

    public static class WmlUIData {
        public boolean bool;
    }

    public static synchronized CMGlobalLogic getInstance() {
        if (instance == null) {
            instance = new CMGlobalLogic();
        }
        return instance;
    }

    /**
     * 打开网页课件：记下当前课件，在 CMFlashUI 中载入课件地址（已下载的用本地文件）。
     */
    public void NavgateItem(Activity activity, CoursewareItem item, int model, CourseCatalogFragment fragment, boolean openDouble) {
        if (activity == null || item == null) {
            // A null activity or item returns without touching the stored item.
            return;
        }
        item.setModel(model);
        mPlayUIData.item = item;
        String url = item.getDownloadState() == 3 ? "file://" + item.getLocalFilePath() : item.getClassUrl();
        Intent intent = new Intent(activity, CMFlashUI.class);
        intent.putExtra(CMFlashUI.cTitle, item.getTitle());
        intent.putExtra(CMFlashUI.cUrl, url);
        intent.putExtra(CMFlashUI.cType, item.getType());
        activity.startActivity(intent);
    }
}
