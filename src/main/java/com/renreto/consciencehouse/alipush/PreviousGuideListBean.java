package com.renreto.consciencehouse.alipush;

/**
 * Answer of the previous-guide list. Nothing reads a member of it yet.
 */
public class PreviousGuideListBean {
}
