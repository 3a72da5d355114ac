/*
 * Holds an int item type plus either a title or a label, depending on which constructor built it;
 * the field it doesn't set starts null. Type and title have setters; the label is fixed once
 * built.
 */
package com.pingan.zhiniao.ui.labelseletion.model;

/**
 * 选择器中的一项：标题（2 未选标题，5 已选标题）或标签（1 未选，3 已选，4 常驻）。
 * 相等按实例判断，两个标题项因此互不相同。
 */
public class LabelSelectionItem<T> {
    private int itemType;
    private String title;
    private T label;

    public LabelSelectionItem(int itemType, String title) {
        this.itemType = itemType;
        this.title = title;
    }

    public LabelSelectionItem(int itemType, T label) {
        this.itemType = itemType;
        this.label = label;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public T getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
