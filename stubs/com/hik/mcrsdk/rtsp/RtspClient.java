/* Stand-in for the Hikvision RTSP client library (com.hik.mcrsdk.rtsp.RtspClient): nothing to load here. */
package com.hik.mcrsdk.rtsp;

public final class RtspClient {
    private RtspClient() {
    }

    public static void initLib() {
    }
}
