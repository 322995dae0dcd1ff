/*
 * Callback with one argument-less method, onCallBack, returning nothing.
 */
package com.renreto.consciencehouse.callback;

public interface RunCallBack {

    void onCallBack();
}
