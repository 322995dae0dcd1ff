/*
 * Turns RecyclerView change animations on or off. Only a SimpleItemAnimator supports the switch,
 * so any other animator, or none, is left untouched.
 */
package com.renreto.consciencehouse.adapter.chatroom;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

public class RecyclerViewUtil {

    public static void changeItemAnimation(RecyclerView recyclerView, boolean enableFlag) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(enableFlag);
        }
    }
}
