/*
 * Holds the player SDK's settings for the environment and current user as plain fields set by the
 * host app. ZNNet reads userId and sid from it for each request, and getVer returns the fixed SDK
 * version string.
 */
package com.pingan.zhiniao.media.znplayer;

/**
 * 播放器 SDK 的配置：环境、当前用户和版本号
 */
public class ZNMediaConfig {
    //SDK版本，写入网页UA
    private static final String VERSION = "1.0.0";

    private int evn;
    private String userId;
    /**
     * Left null until set, and TinyHttp.encode then sends it as an empty string.
     */
    private String sid;
    private String nickName;
    private String photo;

    public void setEvn(int evn) {
        this.evn = evn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getVer() {
        return VERSION;
    }
}
