/*
 * Records the microphone for the page into an AAC file in an .m4a container in the cache folder.
 * startRecord must come before stopRecord. mRecorder is non-null only while a recording is
 * running, and mRecordFile names that recording's file. stopRecord hands the file path, or null,
 * to the callback. destroy releases the recorder without reporting anything.
 */
package com.pingan.module.course_detail.openplatform.iweb.apdater;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.common.CommonUtil;
import com.pingan.module.course_detail.openplatform.business.IAudio;
import com.pingan.module.course_detail.openplatform.iweb.listener.IWebAdapter;

import java.io.File;

/**
 * Records the microphone to an AAC file in the app's cache for the page.
 */
public class WebAudioAdapter implements IAudio, IWebAdapter {
    private static final String TAG = "WebAudioAdapter";

    private final Fragment mFragment;
    private MediaRecorder mRecorder;
    private File mRecordFile;

    public WebAudioAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Uses the fragment's activity while it is attached, and otherwise falls back to the app-wide
     * context, so a detached fragment can still record.
     */
    private Context getContext() {
        if (mFragment != null && mFragment.getActivity() != null) {
            return mFragment.getActivity();
        }
        return CommonUtil.getContext();
    }

    @Override
    public boolean startRecord() {
        Context context = getContext();
        // No permission is requested here. Without RECORD_AUDIO the call simply returns false.
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Releases a recorder that is still running, so only one holds the microphone. Its
        // recording is not reported to anyone.
        release();
        mRecordFile = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. Any other order throws IllegalStateException and ends up in the catch.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mRecordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            ZNLog.e(TAG, "start record failed: " + e);
            recorder.release();
            mRecordFile = null;
            return false;
        }
        // Stored only after start succeeded, so stopRecord treats a failed start as "nothing
        // recording".
        mRecorder = recorder;
        return true;
    }

    @Override
    public void stopRecord(CallBack callBack) {
        String path = null;
        if (mRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when it is stopped right after starting. In that case path stays null.
                mRecorder.stop();
                path = mRecordFile.getAbsolutePath();
            } catch (RuntimeException e) {
                ZNLog.e(TAG, "stop record failed: " + e);
            }
            // Released whether or not stop worked, so the microphone is freed in both cases.
            release();
        }
        // The callback always runs. It gets null when nothing was recording or stop failed.
        if (callBack != null) {
            callBack.onFinish(path);
        }
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // Frees the recorder without calling stop and without calling any callback.
        release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
