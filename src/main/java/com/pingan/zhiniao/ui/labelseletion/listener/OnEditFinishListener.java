/*
 * Receives the selected, unselected and always-present label lists once editing ends.
 */
package com.pingan.zhiniao.ui.labelseletion.listener;

import java.util.List;

/**
 * 退出编辑状态时回调三类标签
 */
public interface OnEditFinishListener<T> {
    void onEditFinish(List<T> selected, List<T> unselected, List<T> always);
}
