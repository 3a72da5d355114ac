/*
 * Plain holder of short-video settings; the cover URL and the fast-forward flag have no setters,
 * so they keep their defaults.
 */
package com.pingan.zhiniao.media.znplayer.shortvideo;

/**
 * 短视频参数：地址、封面、能否快进和开始位置（毫秒）
 */
public class VideoParam {
    private String url;
    private String coverUrl;
    /**
     * Defaults to allowing fast-forward.
     */
    private boolean canFF = true;
    private int seekTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean getCanFF() {
        return canFF;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }
}
