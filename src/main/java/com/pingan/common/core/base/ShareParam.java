package com.pingan.common.core.base;

import java.io.Serializable;

/**
 * 分享的内容
 */
public class ShareParam implements Serializable {
}
