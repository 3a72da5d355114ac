/*
 * Abstract dialog whose whole content is a paged SmartRefreshListView. onCreate builds the list,
 * routes its bind, refresh and click events back into this class, registers the subclass item
 * layout as view type 0 and turns on load-more. Subclasses supply the item layout, bind each item
 * and fetch data in onListViewLoading, then push results through setDataList or addItemData and
 * end each load with completeLoading. The public setters only forward to mRefreshLayout, so they
 * need onCreate to have run first unless a subclass assigns mRefreshLayout earlier.
 */
package com.pingan.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.ui.customviews.SmartRefreshListView;

import java.util.List;

/**
 * 列表dialog
 */

public abstract class CommonListDialog<T>  extends Dialog {
    private  static final  String  TAG=CommonListDialog.class.getSimpleName();
    protected SmartRefreshListView mRefreshLayout;
    /**
     * Page counter left for subclass paging; it starts at 0, and onCreate sets it to 1 only when
     * the list has no child views.
     */
    protected int mCurrentPage = 0;

    public CommonListDialog(@NonNull Context context) {
        super(context);
    }

    public CommonListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommonListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass may assign mRefreshLayout before onCreate. Only when it has not is a default
        // list created and made the whole content view; otherwise this method never calls
        // setContentView.
        if ( mRefreshLayout==null){
            mRefreshLayout = new SmartRefreshListView(getContext());
            setContentView(mRefreshLayout);
        }
        if ( mRefreshLayout==null){
            ZNLog.e(TAG,"getDefaultMainLayout(inflater)方法 布局文件中必须有 list_view 或者自己初始化 SmartRefreshListView");
            dismiss();
        }
        // Listener wiring comes first, then styling and item registration; every step below
        // dereferences mRefreshLayout.
        initView( mRefreshLayout);
        configRefreshList(true);
        // The item layout is registered as view type 0. If getItemViewLayout returns 0,
        // addLayoutItemType logs and registers nothing.
        addLayoutItemType(0, getItemViewLayout());
        if ( mRefreshLayout.getChildCount() == 0) mCurrentPage = 1;
        setEnableLoadMore(true);
    }

    /**
     * 手动调用请求数据刷新
     */
    public void startRefresh() {
         mRefreshLayout.startRefresh();
    }

    /**
     * 是否开启下拉刷新功能
     *
     * @param enable true = 开启
     */
    public void setEnableRefresh(boolean enable) {
         mRefreshLayout.setEnableRefresh(enable);
    }

    /**
     * 开启自动加载更多
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
         mRefreshLayout.setEnableLoadMore(enableLoadMore);
    }

    /**
     * 完成加载数据
     *
     * @param loadNextSuccess 是否成功
     */
    public void completeLoading(boolean loadNextSuccess) {
         mRefreshLayout.completeLoading(loadNextSuccess);
    }

    /**
     * 完成加载数据
     */
    public void completeLoading() {
         mRefreshLayout.completeLoading();
    }


    /**
     * 再也不能加载了显示结束文字如  “——快来参与互动吧 ——”
     * @param visible 显示隐藏
     */
    public void setNoMoreStr(String content, boolean visible) {
        // Null or empty content makes this a no-op even when visible is false, so the footer text
        // cannot be hidden through this method without passing a string.
        if (TextUtils.isEmpty(content)) return;

         mRefreshLayout.setNoMoreStr(content, visible);
    }


    protected void initView(View mainView){
         // Maps the list's three events onto this class: item binding goes to onItemViewBind,
         // pull-to-refresh and load-more go to onListViewLoading with true for a refresh, and item
         // clicks go to onViewClickCallBack.
         mRefreshLayout.setOnSmartRefreshListener(new SmartRefreshListView.OnSmartRefreshListener() {
            @Override
            public void onSmartItemViewBind(BaseViewHolder holder, Object item, int position) {
                onItemViewBind(holder, item, position);
            }
            @Override
            public void onSmartRefresh(boolean refresh) {
                onListViewLoading(refresh);
            }
            @Override
            public void onSmartItemClick(View view, Object itemData, int position) {
                onViewClickCallBack(view, itemData, position);
            }
        });
    }

    /**
     * 配置下拉刷新的布局，包含分割线等
     * @param showDivider 是否添加分割线
     */
    public void configRefreshList(boolean showDivider) {
         // -1 is the ARGB int 0xFFFFFFFF, opaque white. The divider uses the light grey 0xFFF1F1F1
         // with size 1 and is added only when showDivider is true.
         mRefreshLayout.setPaddingList(0, 0, 0, 6);
         mRefreshLayout.setListBackgroundColor(-1);
        if (showDivider)  mRefreshLayout.addDivider(0xFFF1F1F1, 1);
    }

    public void  addLayoutItemType(int itemViewType,@LayoutRes int id) {
        // 0 is never a valid resource id, so it is rejected and no item type is registered.
        if (id==0){
            ZNLog.e(TAG,"addLayoutItemType() called : mMultiAdapter==null||layoutResId==0");
            return;
        }
         mRefreshLayout.addLayoutItemType(itemViewType, id);
    }

    /**
     * 添加头布局
     */
    public void addHeadView(View header){
        ZNLog.d(TAG,"addHeadView() called : headView = [" + header + "]");
         mRefreshLayout.addHeadView(header);
    }
    public void addFooterView(View header){
        ZNLog.d(TAG,"addFooterView() called : footerView = [" + header + "]");
         mRefreshLayout.addFooterView(header);
    }


    public void onItemViewBind(BaseViewHolder holder, Object itemData, int position) {
        // Each bound row gets a click handler keyed by the holder's position, which is how clicks
        // later reach onViewClickCallBack.
        addViewClickDefault(holder.getConvertView(), holder.getPosition(), itemData);
        if (position==0){
            onItemViewBindDefault(holder, (T) itemData);
        }
    }

    public abstract void onItemViewBindDefault(BaseViewHolder holder, T itemData);

    public View getDefaultMainLayout(LayoutInflater inflater) {return null;}

    public void addViewClickDefault(View view, int position, Object itemData) {
        if (view  == null) {
            ZNLog.e(TAG,"addViewClickById() called : view = [" + view + "], position = [" + position + "]");
            return;
        }
         mRefreshLayout.addViewClickDefault(view, position,itemData);
    }

    public void setEmptyView(boolean isEmpty) {
         mRefreshLayout.setEmptyView(isEmpty);
    }

    public  void  onViewClickCallBack(View view, Object itemData, int position){
       // Null items are dropped. The cast to T is unchecked, so a mismatched item fails inside the
       // subclass override and is caught here. Like any exception the callback throws, it is only
       // printed instead of breaking the click.
       if (itemData!=null){
           try{
               onItemViewClickCallBack(view,(T)itemData, position);
           }catch (Exception e){
               e.printStackTrace();
           }
       }
    }

    public  void  onItemViewClickCallBack(View view,T itemData, int position){ }

    public  abstract  void  onListViewLoading(boolean isRefresh);

    /**
     * 设置item布局
     * <p>
     * return R.layout.xxx;
     *
     * @return 资源id
     */
    @LayoutRes
    public abstract int getItemViewLayout();


    /**
     * 设置列表数据
     *
     * @param data      数据
     * @param loadMore 是否加载更多 否则下拉刷新
     * @return 始终返回 true
     */
    public boolean setDataList(List<T> data, boolean loadMore) {
        // The third argument is always 0. The adapter is notified right after the data is set, and
        // the result is always true, so callers gain nothing by checking it.
        mRefreshLayout.setDataList( data,  loadMore, 0);
        mRefreshLayout.notifyDataSetChanged();
        return true;
    }

    /**
     * 数据加入到列表中
     * 如果是加到头/尾/其他位置
     * @param data 数据
     */
    public void addItemData(Object  data, boolean toHead,int layoutId ) {
        // Null data is ignored; toHead and layoutId are passed through unchanged.
        if (data==null) return;

        mRefreshLayout.addItemData(data, toHead, layoutId);
    }

}
