/*
 * Drives a drag-and-drop label editor on a four-column RecyclerView grid. Labels and two title
 * rows are held in mLabelSelectionItems as LabelSelectionItem entries tagged by int type: 5
 * selected title, 4 always shown, 3 selected, 2 unselected title, 1 unselected. Callers add labels
 * with addLabel, then call notifyDataSetChanged, which inserts the unselected title when needed
 * and sorts the list by descending type into its groups. Drag events from the adapter and
 * ItemDragHelperCallBack come back through the OnItemDragListener methods. These reorder the
 * adapter data and forward clicks, type changes and drag states to ChannelMoveListener.
 */
package com.pingan.zhiniao.ui.labelseletion;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.pingan.common.core.log.ZNLog;
import com.pingan.zhiniao.ui.labelseletion.listener.OnEditFinishListener;
import com.pingan.zhiniao.ui.labelseletion.listener.OnItemDragListener;
import com.pingan.zhiniao.ui.labelseletion.model.Label;
import com.pingan.zhiniao.ui.labelseletion.model.LabelSelectionItem;
import com.pingan.zhiniao.ui.labelseletion.model.LabelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DragTagViewHelper<T extends Label> implements OnItemDragListener<T> {

    private static final String TAG = DragTagViewHelper.class.getSimpleName();
    private Context mContext;
    private ItemTouchHelper mHelper;
    private RecyclerView mRecyclerView;
    private LabelSelectionAdapter<T> mLabelSelectionAdapter;
    private ChannelMoveListener<T> channelMoveListener;
    /**
     * Fixed at 4 before initView runs, because the grid manager and the span lookup both read it.
     */
    private int columnCount = 4;
    private List<LabelSelectionItem<T>> mLabelSelectionItems = new ArrayList<>();
    private OnEditFinishListener<T> mOnEditFinishListener;
    private LabelSelectionItem<T> mSelectTitleLabel;
    private LabelSelectionItem<T> mUnSelectTitleLabel;
    /**
     * Counts labels of type 1. It goes up in addLabel and moveItem and down in moveItem, and it
     * decides whether the unselected title row is present.
     */
    private int mUnSelectCount = 0;

    public DragTagViewHelper(Context context, RecyclerView recyclerView, OnEditFinishListener<T> onEditFinishListener,
                             LabelSetup<T> labelSetup) {
        this.mRecyclerView = recyclerView;
        this.mContext = context;
        this.mOnEditFinishListener = onEditFinishListener;
        initView(labelSetup);
        // The selected title is always in the list. The unselected title is added only once some
        // type 1 label exists.
        mSelectTitleLabel = new LabelSelectionItem<>(5, "");
        mUnSelectTitleLabel = new LabelSelectionItem<>(2, "");
        mLabelSelectionItems.add(mSelectTitleLabel);
    }

    private void initView(LabelSetup<T> labelSetup) {
        //初始化数据的适配器
        mLabelSelectionAdapter = new LabelSelectionAdapter<>(mLabelSelectionItems, labelSetup, this);
        GridLayoutManager manager = new GridLayoutManager(mContext, columnCount);
        //标签(1 未选, 3 已选, 4 始终显示)占一列，标题占满整行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = mLabelSelectionAdapter.getItemViewType(position);
                // A label cell takes 1 of the 4 columns. Any other type, namely the two title
                // rows, takes all 4, so each title fills its own row.
                return (itemViewType == 3 || itemViewType == 1
                        || itemViewType == 4) ? 1
                        : columnCount;
            }
        });

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mLabelSelectionAdapter);
        //设置拖拽监听
        ItemDragHelperCallBack callback = new ItemDragHelperCallBack(this);
        mLabelSelectionAdapter.setOnChannelDragListener(this);
        mLabelSelectionAdapter.setOnEditFinishListener(mOnEditFinishListener);
        mHelper = new ItemTouchHelper(callback);
        mHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void onStarDrag(RecyclerView.ViewHolder holder) {
        this.mHelper.startDrag(holder);
    }

    @Override
    public void onSelectItemClick(View view, T label) {
        if (channelMoveListener != null) {
            channelMoveListener.onChannelClick(view, label);
        }
    }

    @Override
    public void onLabelTypeChanged(LabelSelectionItem<T> label) {
        if (channelMoveListener != null) {
            // Item types with no case below fall back to SELECTED.
            LabelType labelType = LabelType.SELECTED;
            switch (label.getItemType()) {
                case 4:
                    labelType = LabelType.ALWAYS;
                    break;
                case 5:
                    labelType = LabelType.SELECTED_TITLE;
                    break;
                case 2:
                    labelType = LabelType.UNSELECTED_TITLE;
                    break;
                case 1:
                    labelType = LabelType.UNSELECTED;
                    break;
                case 3:
                    labelType = LabelType.SELECTED;
                    break;
            }
            channelMoveListener.onChannelTypeChange(label.getLabel(), labelType);
        }
    }

    @Override
    public void onItemMove(int starPos, int endPos) {
        List<LabelSelectionItem<T>> labels = mLabelSelectionAdapter.getData();
        LabelSelectionItem<T> from = labels.get(starPos);

        // Removes and then reinserts the item. For example, moving from 2 to 5 puts the item at 5
        // and shifts the items at 3 through 5 down by one.
        labels.remove(starPos);
        labels.add(endPos, from);
        mLabelSelectionAdapter.notifyItemMoved(starPos, endPos);
        ZNLog.d(TAG, "onItemMove");
    }

    @Override
    public void onSelectedChanged(int actionState) {
        if (channelMoveListener != null) {
            channelMoveListener.onDragStateChanged(actionState);
        }
    }

    public void addLabel(T label, LabelType type) {
        // SELECTED and any LabelType other than ALWAYS and UNSELECTED become type 3. The adapter
        // is not notified here, so call notifyDataSetChanged after a batch of additions.
        int itemType = 3;
        switch (type) {
            case ALWAYS:
                itemType = 4;
                break;
            case UNSELECTED:
                itemType = 1;
                mUnSelectCount++;
                break;
        }
        LabelSelectionItem<T> item = new LabelSelectionItem<T>(itemType, label);
        mLabelSelectionItems.add(item);
    }

    public void notifyDataSetChanged() {
        // The contains check keeps the unselected title from being added twice when this is called
        // repeatedly.
        if (mUnSelectCount > 0 && !mLabelSelectionItems.contains(mUnSelectTitleLabel)) mLabelSelectionItems.add
                (mUnSelectTitleLabel);
        Collections.sort(mLabelSelectionItems, new Comparator<LabelSelectionItem<T>>() {
            @Override
            public int compare(LabelSelectionItem<T> o1, LabelSelectionItem<T> o2) {
                // Descending type order gives: selected title, always-shown labels, selected
                // labels, unselected title, unselected labels. Collections.sort is stable, so
                // labels of equal type keep their insertion order.
                return o2.getItemType() - o1.getItemType();
            }
        });
        if (mLabelSelectionAdapter != null) mLabelSelectionAdapter.notifyDataSetChanged();
    }

    /**
     * Takes an item whose type already reflects its new group and updates the unselected count.
     * The return value is how many title rows were added or removed: 1 when the unselected title
     * is appended to the end of the list, -1 when it is removed because the last unselected label
     * left, otherwise 0.
     */
    public int moveItem(LabelSelectionItem<T> label) {
        if (label.getItemType() == 1) {
            mUnSelectCount++;
            if (!mLabelSelectionItems.contains(mUnSelectTitleLabel)) {
                mLabelSelectionItems.add(mUnSelectTitleLabel);
                return 1;
            }
        } else if (label.getItemType() == 3) {
            mUnSelectCount--;
            if (mUnSelectCount == 0 && mLabelSelectionItems.contains(mUnSelectTitleLabel)) {
                mLabelSelectionItems.remove(mUnSelectTitleLabel);
                return -1;
            }
        }
        return 0;
    }

    public void setSelectTitle(String selectTitle) {
        this.mSelectTitleLabel.setTitle(selectTitle);
    }

    public void setUnSelectTitle(String unSelectTitle) {
        this.mUnSelectTitleLabel.setTitle(unSelectTitle);
    }

    public List<T> getSelectedItems() {
        List<T> list = new ArrayList<>();
        for (int i = 0, len = mLabelSelectionItems.size(); i < len; i++) {
            if (mLabelSelectionItems.get(i).getItemType() == 3) list.add(mLabelSelectionItems
                    .get(i).getLabel());
        }
        return list;
    }

    public List<T> getWithoutAlwaysItem() {
        List<T> list = new ArrayList<>();
        for (int i = 0, len = mLabelSelectionItems.size(); i < len; i++) {
            int itemType = mLabelSelectionItems.get(i).getItemType();
            // Excluding types 4, 5 and 2 leaves only selected (3) and unselected (1) labels, in
            // list order.
            if (itemType != 4 && itemType != 5 && itemType != 2) list.add(mLabelSelectionItems
                    .get(i).getLabel());
        }
        return list;
    }

    public List<T> getSelectedAndAlwaysItems() {
        List<T> list = new ArrayList<>();
        for (int i = 0, len = mLabelSelectionItems.size(); i < len; i++) {
            if (mLabelSelectionItems.get(i).getItemType() == 3 || mLabelSelectionItems.get
                    (i).getItemType() == 4) list.add(mLabelSelectionItems.get(i).getLabel());
        }
        return list;
    }

    public List<T> getAllItems() {
        List<T> list = new ArrayList<>();
        for (int i = 0, len = mLabelSelectionItems.size(); i < len; i++) {
            // Drops only the two title rows and keeps labels of every other type.
            if (mLabelSelectionItems.get(i).getItemType() != 5 && mLabelSelectionItems.get(i)
                    .getItemType() != 2) list.add(mLabelSelectionItems.get(i).getLabel());
        }
        return list;
    }

    public List<T> getUnSelectedItems() {
        List<T> list = new ArrayList<>();
        for (int i = 0, len = mLabelSelectionItems.size(); i < len; i++) {
            if (mLabelSelectionItems.get(i).getItemType() == 1)
                list.add(mLabelSelectionItems.get(i).getLabel());
        }
        return list;
    }

    public List<T> getAlwaysSelectedItems() {
        List<T> list = new ArrayList<>();
        for (int i = 0, len = mLabelSelectionItems.size(); i < len; i++) {
            if (mLabelSelectionItems.get(i).getItemType() == 4)
                list.add(mLabelSelectionItems.get(i).getLabel());
        }
        return list;
    }


    public void setChannelMoveListener(ChannelMoveListener<T> channelMoveListener) {
        this.channelMoveListener = channelMoveListener;
    }

    public interface ChannelMoveListener<T> {
        void onDragStateChanged(int state);

        void onChannelClick(View view, T data);

        void onChannelTypeChange(T data, LabelType type);
    }

}
