package com.pingan.zhiniao.ui.labelseletion.model;

/**
 * 可被选择的标签，调用方的数据类继承它即可放入标签选择器
 */
public class Label {
}
