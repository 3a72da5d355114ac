/*
 * Callback handed to title binders to switch editing on or off and to report the unselected count.
 */
package com.pingan.zhiniao.ui.labelseletion;

/**
 * 交给标题项绑定方法，用来切换编辑状态和读取未选数量
 */
public interface LabelEditHelper {
    void changeEditState(boolean edit, String message);

    int getUnSelectCount();
}
