/*
 * Wraps one RecyclerView row and offers setters that find a child view by id and change its text,
 * color, image, visibility, background or click handling. Each setter returns this, so calls
 * chain. getView caches every lookup, so findViewById runs once per found id for the life of the
 * holder. Visibility changes are also reported to VdsAgent. Click setters store this holder in the
 * listener before attaching it.
 */
package com.renreto.consciencehouse.utils.listutil.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.utils.GlideUtils;
import com.renreto.consciencehouse.utils.listutil.adapter.BaseAdapter;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Created on first getView and keyed by view id; it lives as long as the holder, so recycled
     * rows reuse the cached lookups.
     */
    private SparseArray<View> mViews;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 根据id获取控件
     *
     * @param id
     * @param <T>
     * @return 返回一个泛型控件
     */
    public <T extends View> T getView(int id) {
        if (mViews == null) {
            mViews = new SparseArray<>();
        }
        View view = mViews.get(id);
        // A missing id caches null, which reads back as null, so the search is repeated on each
        // later call for that id.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // Unchecked cast: with erasure the real cast happens at the caller's assignment, so asking
        // for the wrong view type throws ClassCastException there.
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }
    public boolean isEmpty(int viewId) {
        TextView view = getView(viewId);
        // The text is trimmed first, so a view holding only spaces, for example "  ", counts as
        // empty.
        return TextUtil.isEmpty(view.getText().toString().trim());
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }
    /**
     * Uses the drawables' existing bounds, so each non-null drawable needs setBounds called first
     * or it will not show at its size.
     */
    public BaseViewHolder setCompoundDrawables(int viewId, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        TextView view = getView(viewId);
        view.setCompoundDrawables(left,top,right,bottom);
        return this;
    }
    public BaseViewHolder loadImage(int viewId, String url) {
        final ImageView view = getView(viewId);
        GlideUtils.load(url,view);
        return this;
    }
    public BaseViewHolder loadImage(ImageView view, String url) {
        GlideUtils.load(url,view);
        return this;
    }
    public BaseViewHolder loadImage(int viewId, int resId) {
        final ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // false maps to GONE rather than INVISIBLE, so the view also gives up its layout space;
        // isGone checks for exactly this state.
        int visibility = visible ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(view,visibility);
        return this;
    }

    public boolean isGone(int viewId) {
        View view = getView(viewId);
        return view.getVisibility()==View.GONE;
    }

    public BaseViewHolder setVisible(View view, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(view,visibility);
        return this;
    }

    /**
     * Takes the raw visibility constant, so INVISIBLE can be set here, which the boolean overloads
     * cannot do.
     */
    public BaseViewHolder setVisible(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(view,visibility);
        return this;
    }
    public BaseViewHolder setBackgroundRes(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public BaseViewHolder setImageRes(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, BaseAdapter.OnItemChildClickListener listener) {
        View view = getView(viewId);
        // The listener keeps only the latest holder, so one listener instance passed to several
        // holders reports the last one that registered it.
        listener.mViewHolder = this;
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Every id gets the same listener object; an empty array attaches nothing and leaves
     * mViewHolder unchanged.
     */
    public BaseViewHolder setOnClickListener(int[] viewId, BaseAdapter.OnItemChildClickListener listener) {
        for (int id : viewId){
            View view = getView(id);
            listener.mViewHolder = this;
            view.setOnClickListener(listener);
        }
        return this;
    }

    public BaseViewHolder setOnClickListener(View view, BaseAdapter.OnItemChildClickListener listener) {
        listener.mViewHolder = this;
        view.setOnClickListener(listener);
        return this;
    }
}
