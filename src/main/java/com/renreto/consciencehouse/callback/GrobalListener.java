/*
 * Listener with requestFial(int, int) plus networkAvailable and networkLost callbacks.
 */
package com.renreto.consciencehouse.callback;

public interface GrobalListener {

    void requestFial(int type, int msg);

    void networkAvailable();

    void networkLost();
}
