package com.daldalor.views.abslistview.base;

import com.daldalor.views.abslistview.ViewHolder;

/**
 * 需要适配不同的viewType就实现这个接口
 * @param <T>
 */
public interface ItemViewDelegate<T>
{

    /**
     * Layout resource used for the items this delegate accepts in isForViewType.
     */
    int getItemViewLayoutId();
    //判断是否是这种类型的ViewType
    boolean isForViewType(T item, int position);
    /*第一个参数是view持有者类。
    第二个参数是用于绑定的实体类。
    第三个参数是当前的位置。
    这个convert()方法其实就是用来完成视图绑定操作的。*/
    void convert(ViewHolder holder, T t, int position);

}
