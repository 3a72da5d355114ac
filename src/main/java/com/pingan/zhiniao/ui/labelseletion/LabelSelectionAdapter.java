/*
 * Drives a RecyclerView of labels split into selected, always-selected and unselected sections
 * with their titles. Each item's type code doubles as its view type. Layouts, holders and row
 * content come from a LabelSetup, while this adapter attaches shared click, long-click and touch
 * listeners that find their row through view tags. A tap changes an item's type and moves it in
 * the list through onMove, where a DragTagViewHelper decides between an in-place move and a full
 * refresh. A long press starts edit mode, and leaving edit mode reports the grouped labels to an
 * OnEditFinishListener.
 */
package com.pingan.zhiniao.ui.labelseletion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.pingan.base.R;
import com.pingan.common.core.toast.ToastN;
import com.pingan.zhiniao.ui.labelseletion.listener.OnEditFinishListener;
import com.pingan.zhiniao.ui.labelseletion.listener.OnItemDragListener;
import com.pingan.zhiniao.ui.labelseletion.model.Label;
import com.pingan.zhiniao.ui.labelseletion.model.LabelSelectionItem;
import com.pingan.zhiniao.ui.labelseletion.model.LabelType;

import java.util.ArrayList;
import java.util.List;

public class LabelSelectionAdapter<T extends Label> extends RecyclerView.Adapter<LabelViewHolder> implements LabelEditHelper{
    /**
     * Backing list in display order; its item types pick the view type and define the sections.
     * Moves change this same list, so a list passed to the constructor or to setNewData is changed
     * in place.
     */
    private List<LabelSelectionItem<T>> mData;
    private OnItemDragListener<T> onChannelDragListener;
    private OnEditFinishListener<T> onEditFinishListener;
    private LabelSetup<T> mLabelSetup;
    /**
     * 是否处于编辑状态
     */
    private boolean isEditing;
    /**
     * Kept from the first parent passed to onCreateViewHolder; the moves use it to reach the
     * layout manager and the attached child views.
     */
    private RecyclerView mRecyclerView;

    /**
     * Consulted by onMove for each type change; its return code picks how the list is updated.
     */
    private DragTagViewHelper<T> mHelper;

    LabelSelectionAdapter(List<LabelSelectionItem<T>> mData, LabelSetup<T> labelSetup,
                          DragTagViewHelper<T> helper) {
        // A null list becomes an empty list, so later size and get calls work on an empty adapter.
        if (mData == null) {
            this.mData = new ArrayList<>();
        } else {
            this.mData = mData;
        }
        this.mLabelSetup = labelSetup;
        // Passes the initial edit flag, which is still false here because nothing has set it yet.
        this.mLabelSetup.setIsEditing(isEditing);
        this.mHelper = helper;
    }

    public void setOnChannelDragListener(OnItemDragListener<T> onChannelDragListener) {
        this.onChannelDragListener = onChannelDragListener;
    }

    public void setOnEditFinishListener(OnEditFinishListener<T> onEditFinishListener) {
        this.onEditFinishListener = onEditFinishListener;
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mRecyclerView == null) {
            // The cast requires the parent to be a RecyclerView.
            mRecyclerView = (RecyclerView) parent;
        }
        Context context = parent.getContext();
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(context);
        }
        // View types are the item type codes from getItemViewType, turned into a LabelType so the
        // setup can choose the layout and holder; an unknown code falls back to SELECTED.
        LabelType labelType = getLabelType(viewType);
        int layoutRes = mLabelSetup.getLayoutRes(labelType);
        View view = mLayoutInflater.inflate(layoutRes, parent, false);
        return mLabelSetup.getViewHolder(labelType, view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        LabelSelectionItem<T> item = mData.get(position);
        // 1:未选 2:未选标题 3:已选 4:常驻已选 5:已选标题
        switch (holder.getItemViewType()) {
            case 3:
                bindLabelSelectedViewHolder(holder, item);
                break;
            case 1:
                bindLabelUnselectedViewHolder(holder, item);
                break;
            case 4:
                bindLabelAlwaysSelectedViewHolder(holder, item);
                break;
            case 5:
                bindLabelSelectedTitle(holder, item);
                break;
            case 2:
                bindLabelUnSelectedTitle(holder, item);
                break;
            default:
                break;
        }
    }

    /**
     * Time of the last ACTION_DOWN on a selected row in edit mode, reset to 0 on up or cancel; a
     * move must come more than TOUCH_SPACE_TIME milliseconds after it to start a drag.
     */
    private long touchStartTime;
    private static final long TOUCH_SPACE_TIME = 100;

    /**
     * 绑定常用筛选，禁止拖动排序
     */
    private void bindLabelAlwaysSelectedViewHolder(LabelViewHolder holder, LabelSelectionItem<T> item) {
        mLabelSetup.bindAlwaysSelected(holder, item);
        // The item is stored on the view so the one shared listener can tell which row was tapped;
        // rebinding a recycled view overwrites the tag.
        holder.itemView.setTag(R.id.tag_label_always, item);
        holder.itemView.setOnLongClickListener(mAlwaysSelectedLongClicker);
        holder.itemView.setOnClickListener(mAlwaysSelectedClicker);
    }

    private View.OnLongClickListener mAlwaysSelectedLongClicker = new View.OnLongClickListener() {
        // Unlike the selected-row long press, this only enters edit mode and starts no drag.
        @Override
        public boolean onLongClick(View v) {
            if (!isEditing) {//非编辑状态，切换为编辑状态
                changeEditState(true, "长按");
            }
            return true;
        }
    };

    private View.OnClickListener mAlwaysSelectedClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LabelSelectionItem<T> item = (LabelSelectionItem<T>) v.getTag(R.id.tag_label_always);
            // In edit mode a tap on an always-selected item does nothing, because such items can
            // be neither removed nor reported.
            if (!isEditing && onChannelDragListener != null) {
                onChannelDragListener.onSelectItemClick(v, item.getLabel());
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private void bindLabelSelectedViewHolder(LabelViewHolder holder, LabelSelectionItem<T> item) {
        mLabelSetup.bindSelected(holder, item);
        holder.itemView.setTag(R.id.tag_label_selected, item);
        // The holder is tagged too, because removal and dragging need its current adapter
        // position.
        holder.itemView.setTag(R.id.tag_label_view_holder, holder);
        holder.itemView.setOnClickListener(mSelectedClicker);
        holder.itemView.setOnTouchListener(mSelectedToucher);
        holder.itemView.setOnLongClickListener(mSelectedLongClicker);
    }

    private View.OnClickListener mSelectedClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LabelSelectionItem<T> item = (LabelSelectionItem<T>) v.getTag(R.id.tag_label_selected);
            LabelViewHolder viewHolder = (LabelViewHolder) v.getTag(R.id.tag_label_view_holder);
            if (isEditing) {//编辑状态,点击移除
                unselectedLabel(viewHolder, item);
            } else {//非编辑状态，回调点击事件
                if (onChannelDragListener != null) {
                    onChannelDragListener.onSelectItemClick(v, item.getLabel());
                }
            }
        }
    };

    private View.OnTouchListener mSelectedToucher = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LabelViewHolder viewHolder = (LabelViewHolder) v.getTag(R.id.tag_label_view_holder);
            // Outside edit mode the touch is ignored, so normal click and long-click handling
            // applies.
            if (!isEditing) { //非编辑状态
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchStartTime = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a down at t=1000 followed by a move at t=1050 is ignored, but a
                    // move at t=1150 starts the drag.
                    if ((System.currentTimeMillis() - touchStartTime) > TOUCH_SPACE_TIME
                            && onChannelDragListener != null) {
                        onChannelDragListener.onStarDrag(viewHolder);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the view still handle the event itself, so clicks and long
            // clicks keep firing.
            return false;
        }
    };

    private View.OnLongClickListener mSelectedLongClicker = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            LabelViewHolder viewHolder = (LabelViewHolder) v.getTag(R.id.tag_label_view_holder);
            // Edit mode is entered first, so the drag that follows runs under edit rules.
            if (!isEditing) {//非编辑状态，切换为编辑状态
                changeEditState(true, "长按");
            }
            if (onChannelDragListener != null) {
                onChannelDragListener.onStarDrag(viewHolder);
            }
            return true;
        }
    };

    private void bindLabelUnselectedViewHolder(LabelViewHolder holder, LabelSelectionItem<T> item) {
        mLabelSetup.bindUnSelected(holder, item);
        holder.itemView.setTag(R.id.tag_label_unselected, item);
        holder.itemView.setTag(R.id.tag_label_view_holder, holder);
        holder.itemView.setOnClickListener(mUnSelectedClicker);
    }

    private View.OnClickListener mUnSelectedClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LabelSelectionItem<T> item = (LabelSelectionItem<T>) v.getTag(R.id.tag_label_unselected);
            LabelViewHolder viewHolder = (LabelViewHolder) v.getTag(R.id.tag_label_view_holder);
            // Selecting works whether or not edit mode is on.
            selectedLabel(viewHolder, item);
        }
    };


    private void bindLabelUnSelectedTitle(LabelViewHolder holder, LabelSelectionItem<T> item) {
        // Title rows receive this adapter as LabelEditHelper, so controls in a title can toggle
        // edit mode or read the unselected count.
        mLabelSetup.bindUnSelectedTitle(holder, item, this);
    }

    private void bindLabelSelectedTitle(LabelViewHolder holder, LabelSelectionItem<T> item) {
        mLabelSetup.bindSelectedTitle(holder, item, this);
    }

    /**
     * 取消已选的Label
     */
    private void unselectedLabel(LabelViewHolder holder, LabelSelectionItem<T> item) {
        // Removal is refused with a toast when the last selected or always-selected item sits at
        // position 1.
        int selectedLastPosition = getSelectedLastPosition();
        if(selectedLastPosition==1){
            ToastN.show(Utils.getApp(),"请至少保留一个频道",0);
            return;
        }
        int unselectedFirstPosition = getUnselectedFirstPosition();
        int position = holder.getAdapterPosition();
        RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
        // Without a layout manager nothing happens and the item keeps its type.
        if (mLayoutManager != null) {
            View view = mLayoutManager.findViewByPosition(unselectedFirstPosition);
            int index = mRecyclerView.indexOfChild(view);
            // Both branches give the same target unless there is no unselected item, in which case
            // the item goes to the end. The -1 offsets the removal from the earlier position: in
            // [selectedTitle, A, B, unselectedTitle, C], removing A at 1 with C first at 4 moves A
            // to 3 and gives [selectedTitle, B, unselectedTitle, A, C].
            if (index < 0 || unselectedFirstPosition == -1) {
                // The type is set before onMove, so the listener and the helper see the new type.
                item.setItemType(1);
                onMove(position, unselectedFirstPosition == -1 ? mData.size() - 1 : unselectedFirstPosition - 1);
            } else {
                item.setItemType(1);
                onMove(position, unselectedFirstPosition - 1);
            }
        }
    }

    /**
     * 选择UnSelected的labelSelectionItem
     */
    private void selectedLabel(LabelViewHolder holder, LabelSelectionItem item) {
        int selectedLastPosition = getSelectedLastPosition();
        int position = holder.getAdapterPosition();
        RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
        if (mLayoutManager != null) {
            View view = mLayoutManager.findViewByPosition(selectedLastPosition);
            int index = mRecyclerView.indexOfChild(view);
            // The item goes right after the last selected or always-selected item, or to position
            // 1 if there is none. No offset is needed because the item comes from further down: in
            // [selectedTitle, A, unselectedTitle, C, D], tapping C at 3 with A last at 1 moves C
            // to 2 and gives [selectedTitle, A, C, unselectedTitle, D].
            if (index < 0 || selectedLastPosition == -1) {//explain the former selection no visible
                item.setItemType(3);
                onMove(position, selectedLastPosition == -1 ? 1 : selectedLastPosition + 1);
            } else {//explain the view is visible
                item.setItemType(3);
                onMove(position, selectedLastPosition + 1);
            }
        }
    }

    /**
     * 移动Label的位置，并更新对应的数据由parent
     */
    private void onMove(int fromPosition, int toPosition) {
        LabelSelectionItem<T> item = mData.get(fromPosition);
        // The listener hears of the type change before the list is rearranged.
        if (onChannelDragListener != null) {
            onChannelDragListener.onLabelTypeChanged(item);
        }
        // The helper's code picks the update: 0 moves the item to toPosition with an animated
        // move, 1 moves it to the end of the list with a full refresh, and any other value leaves
        // the order alone and only refreshes.
        int move = mHelper.moveItem(item);
        if(move == 0){
            mData.remove(fromPosition);
            mData.add(toPosition, item);
            notifyItemMoved(fromPosition, toPosition);
        }else if(move == 1){
            mData.remove(fromPosition);
            mData.add(item);
            notifyDataSetChanged();
        }else{
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // View types are therefore the same codes that onBindViewHolder switches on.
        return mData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * 获取第一个UnSelected的位置
     */
    private int getUnselectedFirstPosition() {
        // Scans from the front and returns -1 when no item has type 1.
        for (int i = 0; i < mData.size(); i++) {
            LabelSelectionItem item = mData.get(i);
            if (item.getItemType() == 1) {
                return i;
            }
        }
        return -1;
    }
    /**
     * 获取最后一个已选（含常驻）的位置
     * */
    private int getSelectedLastPosition() {
        // Scans from the back and counts always-selected items as selected; returns -1 when
        // neither type is present.
        for (int i = mData.size() - 1; i >= 0; i--) {
            LabelSelectionItem item = mData.get(i);
            if (item.getItemType() == 3 || item.getItemType() == 4) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void changeEditState(final boolean edit, String message) {
        // A call with the current state is ignored, so finishEdit runs only when the state
        // actually switches out of edit mode.
        if (isEditing == edit) {
            return;
        }
        // The setup is told before the flag changes, so during that call isEditing still holds the
        // old state.
        mLabelSetup.chanEditState(mRecyclerView, edit, message);
        isEditing = edit;
        if (!isEditing) {//结束编辑
            finishEdit();
        }
    }

    @Override
    public int getUnSelectCount() {
        // Counts only type 1 items; titles and selected items are left out.
        int unSelectCount = 0;
        for (LabelSelectionItem<T> item : mData) {
            if(item.getItemType()==1){
                unSelectCount++;
            }
        }
        return unSelectCount;
    }

    /**
     * 结束编辑
     */
    private void finishEdit() {
        // Nothing is built when no listener is set. The lists follow the current order of mData,
        // so a dragged order is reported, and title items go into none of them.
        if (onEditFinishListener != null) {
            List<T> selectedDatas = new ArrayList<>();
            List<T> unSelectedDatas = new ArrayList<>();
            List<T> alwaysSelectedDatas = new ArrayList<>();
            for (LabelSelectionItem<T> labelSelectionItem : mData) {
                if (labelSelectionItem.getItemType() == 3) {
                    selectedDatas.add(labelSelectionItem.getLabel());
                } else if (labelSelectionItem.getItemType() == 1) {
                    unSelectedDatas.add(labelSelectionItem.getLabel());
                } else if (labelSelectionItem.getItemType() == 4) {
                    alwaysSelectedDatas.add(labelSelectionItem.getLabel());
                }
            }
            onEditFinishListener.onEditFinish(selectedDatas, unSelectedDatas, alwaysSelectedDatas);
        }
    }

    public void setNewData(List<LabelSelectionItem<T>> newData) {
        // The given list is used as is and becomes the list that later moves change.
        this.mData = newData;
        notifyDataSetChanged();
    }

    public List<LabelSelectionItem<T>> getData() {
        // Returns the adapter's own list, not a copy.
        return mData;
    }

    /**
     * Created from the first parent's context and reused for every later inflation.
     */
    private LayoutInflater mLayoutInflater;

    private LabelType getLabelType(int viewType) {
        switch (viewType) {
            case 3:
                return LabelType.SELECTED;
            case 1:
                return LabelType.UNSELECTED;
            case 4:
                return LabelType.ALWAYS;
            case 5:
                return LabelType.SELECTED_TITLE;
            case 2:
                return LabelType.UNSELECTED_TITLE;
            default:
                return LabelType.SELECTED;
        }
    }

}
