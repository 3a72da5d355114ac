package com.pingan.zhiniao.media.znplayer.message;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接收 ZNMessage 的方法，参数为 (int what, Bundle extra)，在主线程调用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ZNMainThread {
}
