/*
 * Row holder that caches child views by id and offers chainable setters that quietly skip ids not
 * found in the row.
 */
package com.pingan.zhiniao.ui.labelseletion;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class LabelViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache of child lookups keyed by view id, filled the first time each id is asked for.
     */
    public SparseArray<View> views;

    public LabelViewHolder(@NonNull View view) {
        super(view);
        this.views = new SparseArray<>();
    }

    /**
     * An id that is not found returns null and is not cached, so it is searched again on every
     * call; the unchecked cast fails with ClassCastException at the caller if the view has another
     * type.
     */
    public <T> T getView(@IdRes int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            if (view != null) {
                this.views.put(viewId, view);
            }
        }
        return (T) view;
    }

    public LabelViewHolder setText(@IdRes int viewId, String text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public LabelViewHolder setBackground(@IdRes int viewId, @DrawableRes int resId) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    public LabelViewHolder setBackgroundColor(@IdRes int viewId, @ColorRes int colorId) {
        View view = getView(viewId);
        if (view != null) {
            // The colour id is applied as a background resource, so it is resolved the same way as
            // a drawable id.
            view.setBackgroundResource(colorId);
        }
        return this;
    }

    /**
     * Takes a View visibility constant; unlike the other setters it returns nothing, so it can
     * only end a chain.
     */
    public void setVisibility(@IdRes int viewId, int state) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(state);
        }
    }
}
