package com.pingan.zhiniao.media.znplayer.listener;

/**
 * 用户变化监听，由客户端设置给 ZhiNiaoCourseManager
 */
public interface OnUserListener {
}
