/*
 * Wraps one inflated row view and caches its child views by id, so later binds of a recycled row
 * skip findViewById. setText and setVisible use that cache and return the holder, so calls can be
 * chained.
 */
package com.selmetix.commonlib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder
{
    private Context context;
    private View itemView;
    private SparseArray<View> views;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        views = new SparseArray<View>();
    }

    /**
     * 根据布局文件解析ViewHolder
     * @param context 上下文
     * @param parent 父容器
     * @param layoutId 布局文件id
     */
    public static ViewHolder create(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context)
                .inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    public View getItemView(){
        return itemView;
    }

    public <T extends View> T getView(int viewId)
    {
        View view = views.get(viewId);
        if (view == null)
        {
            // A cache miss searches the row once and stores the result; an id that is not found
            // stores null, so it is searched for again on the next call.
            view = itemView.findViewById(viewId);
            views.put(viewId,view);

        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) view;
    }

    public ViewHolder setText(int viewId,String text)
    {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden views are set to GONE, so they take up no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }


}
