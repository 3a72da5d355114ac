package com.pingan.zhiniao.media.znplayer;

/**
 * 播放器 SDK 的配置：当前用户和版本号
 */
public class ZNMediaConfig {
    //SDK版本，写入网页UA
    private static final String VERSION = "1.0.0";

    private String userId;
    private String sid;

    public void setEvn(int evn) {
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
    }

    public void setPhoto(String photo) {
    }

    public String getVer() {
        return VERSION;
    }
}
