/*
 * Stores item view delegates keyed by the order they were added, and finds which delegate handles
 * an item, both to choose a view type and to bind it.
 */
package com.selmetix.commonlib.adapter;

import androidx.collection.SparseArrayCompat;

public class ItemViewDelegateManager<T>
{
    SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public int getItemViewType(T item, int position) {
        // Checks from the highest key down, so when two delegates both accept an item, the one
        // added later sets the type; with keys 0 and 1 both matching, the type is 1.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    /**
     * 添加itemView的类型代理，类型值为添加时的序号
     */
    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // The key is the current count, so delegates get 0, 1, 2 in turn; a null delegate is
        // skipped and does not use up a key.
        int viewType = delegates.size();
        if (delegate != null) {
            delegates.put(viewType, delegate);
        }
        return this;
    }

    public void convert(ViewHolder holder, T item, int position)
    {
        int vtCount = delegates.size();
        // Scans from key 0 upward and binds with the first delegate that accepts the item; an item
        // that no delegate accepts throws.
        for (int i = 0; i < vtCount; i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }
}
