/*
 * Callbacks for bad remote or local network quality and camera closing.
 */
package com.renvotro.scc.control;

public interface SccNetQualityDelegate {
    public void onRemoteNetQualityBad();
    public void onLocalNetQualityBad();
    public void didNeedCloseCamera();
}
