/*
 * Classifies media as audio or video and formats durations for display.
 */
package com.pingan.zhiniao.media.znplayer.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 媒体类型：1 音频，0 视频。可传课程类型（"audio"/"video"）或媒体地址。
 */
public class Utils {
    private static final String[] AUDIO_EXT = new String[]{".mp3", ".m4a", ".aac", ".wav", ".amr", ".ogg"};

    public static int parseMediaType(String typeOrUrl) {
        if (TextUtils.isEmpty(typeOrUrl)) {
            return 0;
        }
        String value = typeOrUrl.toLowerCase(Locale.US);
        // "1" is also accepted as the audio code.
        if (value.equals("audio") || value.equals("1")) {
            return 1;
        }
        int query = value.indexOf('?');
        if (query >= 0) {
            value = value.substring(0, query);
        }
        for (String ext : AUDIO_EXT) {
            if (value.endsWith(ext)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 毫秒转为 mm:ss，超过一小时为 h:mm:ss
     */
    public static String stringForTime(int timeMs) {
        // Negative input becomes 0; 3,725,000 ms gives 1:02:05, and 65,000 ms gives 01:05.
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
