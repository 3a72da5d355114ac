/*
 * A message code with a Bundle of parameters that starts empty rather than null.
 */
package com.pingan.zhiniao.media.znplayer.message;

import android.os.Bundle;

/**
 * 模块内的消息：what 为消息码，extra 携带参数
 */
public class ZNMessage {
    public int what;
    public Bundle extra = new Bundle();

    public ZNMessage(int what) {
        this.what = what;
    }
}
