/*
 * Callback that passes a single int count to unReadcallBack.
 */
package com.renreto.consciencehouse.callback;

public interface UnReadCallBack {
    void unReadcallBack(int count);
}
