/*
 * Moves video views between containers and sets the drawing order of their SurfaceViews. Detach
 * and attach use SccP2PVideoLayout's own methods when the parent or container is that layout, and
 * fall back to removeView and addView otherwise. switchZOrder puts the local preview above the
 * remote video by changing z-order flags on the first SurfaceView inside each SccVideoContainer
 * child of the two video views.
 */
package com.renvotro.scc.tool;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.renvotro.scc.videoview.SccBaseVideoView;
import com.renvotro.scc.videoview.SccP2PVideoLayout;

import tb.sccengine.scc.core.render.SccVideoContainer;

public class SccVideoUtils {

    public static void removeFromParent(View view) {
        if (view != null) {
            // A null parent means the view is not attached, so nothing is done.
            ViewGroup parentView = (ViewGroup) view.getParent();
            if (parentView != null) {
                parentView.removeView(view);
            }
        }
    }

    public static void detachViewFromParent(View view) {
        if (view != null) {
            ViewGroup parentView = (ViewGroup) view.getParent();
            if (parentView != null) {
                if (parentView instanceof SccP2PVideoLayout) {
                    ((SccP2PVideoLayout) parentView).detachViewFromParent(view);
                } else {
                    parentView.removeView(view);
                }
            }
        }
    }

    public static void attachViewToParent(View view, ViewGroup container) {
        if (view != null && container != null) {
            if (container instanceof SccP2PVideoLayout) {
                ((SccP2PVideoLayout) container).attachViewToParent(view, container.getChildCount(), view.getLayoutParams());
            } else {
                container.addView(view);
            }
        }
    }

    public static int dip2px(Context con, float dp) {
        float density = con.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }


    public static void switchZOrder(SccBaseVideoView mLocalView, SccBaseVideoView mRemoteView) {
        // Only direct children of each video view that are SccVideoContainer are searched, and
        // within each one only the first SurfaceView is changed.
        if (mRemoteView != null && mRemoteView.getChildCount() > 0) {
            int childCount = mRemoteView.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View view = mRemoteView.getChildAt(j);
                if (view instanceof SccVideoContainer) {
                    int childCount1 = ((SccVideoContainer) view).getChildCount();
                    for (int i = 0; i < childCount1; i++) {
                        View someView = ((SccVideoContainer) view).getChildAt(i);
                        if (someView instanceof SurfaceView) {
                            ((SurfaceView) someView).setZOrderOnTop(false);
                            ((SurfaceView) someView).setZOrderMediaOverlay(false);
                            break;
                        }
                    }
                }
            }
        }
        // Local surfaces are set on top after the remote ones are cleared, which puts the local
        // preview above the remote video.
        if (mLocalView != null && mLocalView.getChildCount() > 0) {
            int childCount = mLocalView.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View view = mLocalView.getChildAt(j);
                if (view instanceof SccVideoContainer) {
                    int childCount1 = ((SccVideoContainer) view).getChildCount();
                    for (int i = 0; i < childCount1; i++) {
                        View someView = ((SccVideoContainer) view).getChildAt(i);
                        if (someView instanceof SurfaceView) {
                            ((SurfaceView) someView).setZOrderOnTop(true);
                            ((SurfaceView) someView).setZOrderMediaOverlay(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Full screen fixes the surface buffer to the display size. Otherwise the view is raised above
     * its siblings and the buffer is a quarter of each dimension, 270x480 on a 1080x1920 display.
     */
    private static void setSurfaceViewParams(SurfaceView surfaceView, boolean isFullScreen) {
        DisplayMetrics dm = surfaceView.getContext().getResources().getDisplayMetrics();
        if (isFullScreen) {
            surfaceView.getHolder().setFixedSize(dm.widthPixels, dm.heightPixels);
        } else {
            surfaceView.bringToFront();
            surfaceView.getHolder().setFixedSize(dm.widthPixels / 4, dm.heightPixels / 4);
        }
    }
}
