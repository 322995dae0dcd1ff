package com.renreto.consciencehouse.adapter.chatroom;

/**
 * Type constants sit in the 0x1000 range, clear of the small item types such as 0x01 and 0x02 that
 * subclasses register.
 */
public interface IRecyclerView {
    /** 获取数据视图  */
    int FETCHING_VIEW = 0x00001000;
    /** HEADER 视图  */
    int HEADER_VIEW = 0x00001001;
    /** 加载更多视图  */
    int LOADING_VIEW = 0x00001002;      // loading view
    /** 结尾视图  */
    int FOOTER_VIEW = 0x00001003;       // no more item
    /** 空视图   */
    int EMPTY_VIEW = 0x00001004;

    int getHeaderLayoutCount();

    int getItemViewType(int position);
}
