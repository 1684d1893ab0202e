/*
 * Makes the delegate mechanism serve a single layout: the constructor registers one delegate that
 * inflates the given layout and sends binding and type matching back to this adapter's convert and
 * isForViewType. A subclass then only has to implement convert.
 */
package com.selmetix.commonlib.adapter;

import android.content.Context;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseRecyclerAdapter<T>
{
    /**
     * @param context 上下文
     * @param layoutId 布局文件id
     * @param datas 绑定的数据
     */
    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return CommonAdapter.this.isForViewType(item, position);
            }
        });
    }


    /**
     * 子类请实现该方法，用以给itemView绑定数据
     */
    protected abstract void convert(ViewHolder holder, T item, int position);

    /**
     * 子类请重写该方法，仅当需要显示多种类型的item实用
     */
    protected boolean isForViewType(T item, int position) {
        // Because every item matches, the single delegate, with type key 0, handles the whole
        // list.
        return true;
    }
}
