/*
 * Values passed to LabelSetup.getLayoutRes and getViewHolder to pick each item's look.
 */
package com.pingan.zhiniao.ui.labelseletion.model;

/**
 * 标签在选择器中的位置：已选、未选、常驻，以及两个区域的标题
 */
public enum LabelType {
    SELECTED,
    UNSELECTED,
    ALWAYS,
    SELECTED_TITLE,
    UNSELECTED_TITLE
}
