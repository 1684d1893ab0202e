/*
 * Drives a RecyclerView list from a data list and hands view creation and binding to item view
 * delegates, which are chosen per item. RecyclerView asks getItemViewType for each position, and
 * the delegate manager picks a type key. onCreateViewHolder inflates that delegate's layout into a
 * ViewHolder and attaches click handlers, and onBindViewHolder passes the item to a delegate's
 * convert. Delegates must be added before the list is shown, because type lookup, inflation and
 * binding all read the one shared manager. Clicks go to one optional listener, along with the
 * holder's current adapter position.
 */
package com.selmetix.commonlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter
{
    protected Context context;
    protected List<T> data;
    protected ItemViewDelegateManager delegateManager;

    public BaseRecyclerAdapter(Context context, List<T> data)
    {
        this.context = context;
        this.data = data;
        delegateManager = new ItemViewDelegateManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return  createItemViewHolder(parent,viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        // The layout comes from the delegate registered under the type key that getItemViewType
        // returned for the position.
        int layoutId = delegateManager.getItemViewDelegate(viewType).getItemViewLayoutId();
        ViewHolder holder = ViewHolder.create(context, parent, layoutId);
        // This hook runs once for each created holder, not for each bind, and it runs before the
        // click listeners are set.
        onItemClick(holder, holder.getItemView());
        bindClickListeners(parent, holder, viewType);
        return holder;
    }


    public BaseRecyclerAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        delegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds for holders made by createItemViewHolder; a holder of any other type
        // throws ClassCastException here.
        bindItem((ViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn until setData supplies items.
        return data == null ? 0 : data.size();
    }

    public int getItemViewType(int position) {
        if (!hasItemViewDelegates()) {
            return super.getItemViewType(position);
        }
        return delegateManager.getItemViewType(data.get(position), position);
    }

    protected boolean hasItemViewDelegates() {
        return delegateManager.getItemViewDelegateCount() > 0;
    }

    /**
     * Returning false for a view type leaves its item views with no click or long-click listener.
     */
    protected boolean isEnabled(int viewType) {
        return true;
    }

    public List<T> getData() {
        return data;
    }

    protected void bindClickListeners(ViewGroup parent, final ViewHolder holder, int viewType) {
        if (!isEnabled(viewType)) return;
        // The listeners read the position when the click happens, because a recycled holder may by
        // then show a different item than when it was created.
        holder.getItemView().setOnClickListener(v -> dispatchItemClick(holder, v));
        holder.getItemView().setOnLongClickListener(v -> dispatchItemLongClick(holder, v));
    }

    private void dispatchItemClick(ViewHolder holder, View v) {
        if (listener != null) {
            // This can be RecyclerView.NO_POSITION (-1) while the holder is being removed or a
            // layout is pending, and it is passed to the listener unchanged.
            int position = holder.getAdapterPosition();
            listener.onItemClick(v, holder, position);
        }
    }

    private boolean dispatchItemLongClick(ViewHolder holder, View v) {
        if (listener != null) {
            int position = holder.getAdapterPosition();
            return listener.onItemLongClick(v, holder, position);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    public void bindItem(ViewHolder holder,int position) {
        convert(holder, data.get(position));
    }

    public void convert(ViewHolder holder, T t) {
        // Delegates receive the holder's adapter position here, not the position argument that
        // bindItem was given.
        delegateManager.convert(holder, t, holder.getAdapterPosition());
    }

    public void onItemClick(ViewHolder holder,View itemView)
    {

    }


    /**
     * While this is null, clicks and long clicks do nothing.
     */
    protected OnItemClickListener listener;

    /**
     * 设置itemView的点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public void setData(List<T> data) {
        // Copies the items into the existing list instead of replacing it, so getData keeps
        // returning the same list object. The items are taken first, so the adapter's own list can
        // be passed in; a null list gets a new one. Every item is then redrawn.
        List<T> items = new ArrayList<>(data);
        if (this.data == null) this.data = new ArrayList<>();
        this.data.clear();
        this.data.addAll(items);
        notifyDataSetChanged();
    }
}
