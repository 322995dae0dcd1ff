/*
 * Reuses the shared grid spacing decoration, fixing its first and third constructor arguments and
 * adding a spacing color.
 */
package com.renvotro.scc.group;

import com.renreto.consciencehouse.widget.GridSpacingItemDecoration;

/**
 * 视频宫格之间的分隔线：宽 margin 像素、颜色 color，列数跟随 GridLayoutManager
 */
public class GridMarginDecoration extends GridSpacingItemDecoration {

    public GridMarginDecoration(int margin, int color) {
        super(0, margin, false);
        setSpacingColor(color);
    }
}
