/*
 * Lets an implementation name the layout resource used as its default video view.
 */
package com.renvotro.scc.videoview;

import android.support.annotation.LayoutRes;

public interface ISccDefaultVideoView {
    @LayoutRes
    int getDefaultVideoView();
}
