/*
 * Describes one kind of row: its layout, item binding and accepted items.
 */
package com.selmetix.commonlib.adapter;

public interface ItemViewDelegate<T>
{
    int getItemViewLayoutId();
    void convert(ViewHolder holder, T t, int position);
    boolean isForViewType(T item, int position);
}
