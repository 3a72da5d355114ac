package com.pingan.module.course_detail.entity;

import com.pingan.common.core.bean.BaseReceivePacket;

/**
 * 发表话题（addDiscuss.do）的结果
 */
public class AddDiscussReceivePacket extends BaseReceivePacket {
}
