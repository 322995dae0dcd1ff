/*
 * Callback reporting a headset plug change as an integer type.
 */
package com.renvotro.scc.control;

public interface SccHeadsetDelegate {
    public void headsetPlugState(int type);
}
