package com.pingan.module.course_detail.openplatform.business;

/**
 * Voice recording for a bridge page.
 */
public interface IAudio {
    /**
     * @return true when the recorder started
     */
    boolean startRecord();

    void stopRecord(CallBack callBack);

    interface CallBack {
        /**
         * @param localFile the recorded file, or null when nothing was recorded
         */
        void onFinish(String localFile);
    }
}
