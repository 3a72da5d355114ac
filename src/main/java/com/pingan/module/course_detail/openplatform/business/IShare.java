package com.pingan.module.course_detail.openplatform.business;

/**
 * Sharing for a bridge page.
 */
public interface IShare {

    /**
     * @param shareBusiness the page's business ("1" lucky turntable, "2" panorama) or null
     * @param shareType     one channel, or null when shareTypes lists the channels to offer
     */
    void share(String shareBusiness, ShareType shareType, String[] shareTypes, String url, String title,
               String content, String image, OnShareCallBack callBack);

    /**
     * Saves a picture of the page being shared.
     */
    void generateSharePic(int type, String path);

    void shareAwardPic(int type, String prizeId, OnShareCallBack callBack);

    /**
     * Sets what the title bar's share button shares; isHide "1" hides the button.
     */
    void shareShow(String type, String url, String imageUrl, String title, String introduction, String isHide,
                   OnShareOptionCallBack callBack);

    /**
     * The page sends the ordinal, so the order is part of the bridge protocol.
     */
    enum ShareType {
        WECHAT, WECHAT_MOMENTS, QQ, DINGTALK, SYSTEM
    }

    interface OnShareCallBack {
        void OnSuccess();

        void OnStartShare(String channel);

        void OnFailure(int errCode, String errMsg);
    }

    interface OnShareOptionCallBack {
        void OnSuccess();

        void OnFailure(int errCode, String errMsg);
    }
}
