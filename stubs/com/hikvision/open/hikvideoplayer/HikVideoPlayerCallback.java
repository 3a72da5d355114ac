/* Stand-in for the Hikvision open player SDK's status callback (com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback). */
package com.hikvision.open.hikvideoplayer;

public interface HikVideoPlayerCallback {
    enum Status { SUCCESS, FAILED, EXCEPTION, FINISH }

    void onPlayerStatus(Status status, int errorCode);
}
