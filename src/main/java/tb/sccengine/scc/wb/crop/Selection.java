/*
 * Holds the selected item, either a PictureItem (types REGION or SHAPE) or a StrokePath (type
 * LAYER), and applies bounds, scaling, moving and handle-drag edits to it. Every operation looks
 * up TypeMap.typeMap[type - 1] to pick the stroke branch (case 1) or the picture branch (cases 2
 * and 3), so type must be 1 to 3. A branch does nothing when its own field is null. Picture edits
 * finish with updateVisibleRect on the caller's visible image rect, and stroke edits rebuild the
 * stroke's bounds path.
 */
package tb.sccengine.scc.wb.crop;

import android.graphics.RectF;
import tb.sccengine.scc.wb.bitmap.util.BitmapCache;
import tb.sccengine.scc.wb.bitmap.util.PointMath;

/**
 * user select type
 */
public final class Selection {

    /**
     * Defaults to LAYER, the case-1 stroke branch; both public constructors overwrite it.
     */
    public int type = ItemType.LAYER;

    public boolean modified = false;
    private boolean locked;
    public int index = 0;

    /**
     * Read only by the picture branches; the StrokePath constructor leaves it null, as the
     * PictureItem constructor leaves layer null.
     */
    public PictureItem region;
    public StrokePath layer;


    private int getIndex() {
        return index;
    }

    private void setIndex(int index) {
        this.index = index;
    }


    private Selection() {
    }


    public Selection(PictureItem region, int type) {
        this.region = region;
        this.type = type;
    }

    public Selection(StrokePath layer, int type) {
        this.layer = layer;
        this.type = type;
    }

    private boolean getModified() {
        return modified;
    }

    private void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * clear all
     */
    public final void clear() {

        if (layer != null) {
            layer = null;
        }
        // Frees the picture's cached bitmap by imageKey and sets needLoad on the item itself
        // before the reference is dropped.
        if (this.region != null) {
            PictureItem region = this.region;
            BitmapCache.getInstance().removeBitmapFromMemory(region.imageKey);
            region.needLoad = true;
            this.region = null;
        }

    }

    private void refresh() {
        // Strokes need no reload; REGION and SHAPE pictures call loadBitmap(false).
        switch (TypeMap.typeMap[type - 1]) {
            case 1:
                if (layer != null) {
                    return;
                }
                break;
            case 2:
            case 3:
                if (region != null) {
                    region.loadBitmap(false);
                }
                break;
            default:
                break;
        }
    }


    public final boolean hasRegion() {
        // A SHAPE selection returns false even with region set, because only type REGION counts.
        return type == ItemType.REGION && region != null;
    }


    public final boolean hasLayer() {
        return type == ItemType.LAYER && layer != null;
    }


    public final RectF getBounds() {
        RectF bounds = new RectF();

        // The RectF is new on each call and stays all zero when the field for the chosen branch is
        // null.
        switch (TypeMap.typeMap[type - 1]) {
            case 1:
                if (layer != null) {
                    bounds.set(layer.getTopLeft().x, layer.getTopLeft().y, layer.getBottomRight().x, layer.getBottomRight().y);
                }
                break;
            case 2:
            case 3:
                if (region != null) {
                    bounds.set(region.getTopLeftCorner().x, region.getTopLeftCorner().y, region.getBottomRightCorner().x, region.getBottomRightCorner().y);
                }
                break;
            default:
                break;
        }
        return bounds;
    }

    /**
     * Strokes delegate to layer.scale; pictures scale both imageRect and lastRect around (centerX,
     * centerY).
     */
    private void resize(RectF visibleImageRect, float centerX, float centerY, float oldDia, float newDia) {
        switch (TypeMap.typeMap[type - 1]) {
            case 1:
                if (layer != null) {
                    layer.scale(centerX, centerY, oldDia, newDia);
                    return;
                }
                break;
            case 2:
            case 3:
                if (region != null) {
                    PictureItem item = region;

                    float left = item.imageRect.left;
                    float top = item.imageRect.top;
                    // Ratio of new to old diameter; for example, oldDia 100 and newDia 150 give
                    // 1.5. oldDia must be non-zero for a finite scale.
                    float scale = newDia / oldDia;

                    // imageRect and lastRect corners go through the same transform with the same
                    // center and scale, so the two rects stay in step.
                    Vec2 p1 = PointMath.transformByScale(left, top, centerX, centerY, scale);
                    Vec2 p2 = PointMath.transformByScale(item.imageRect.right, item.imageRect.bottom, centerX, centerY, scale);
                    item.imageRect.left = (p1.x);
                    item.imageRect.top = (p1.y);
                    item.imageRect.right = (p2.x);
                    item.imageRect.bottom = (p2.y);


                    p1 = PointMath.transformByScale(item.lastRect.left, item.lastRect.top, centerX, centerY, scale);
                    p2 = PointMath.transformByScale(item.lastRect.right, item.lastRect.bottom, centerX, centerY, scale);
                    item.lastRect.left = (p1.x);
                    item.lastRect.top = (p1.y);
                    item.lastRect.right = (p2.x);
                    item.lastRect.bottom = (p2.y);
                    // The border path is only cleared here; this method does not rebuild it.
                    item.borderPath.reset();
                    region.updateVisibleRect(visibleImageRect);
                }
                break;
            default:
                break;
        }

    }

    private void move(RectF visibleImageRect, float moveX, float moveY) {
        switch (TypeMap.typeMap[type - 1]) {
            case 1:
                if (layer != null) {
                    StrokePath stroke = layer;
                    // Only drawPath is shifted, so boundsPath is reset and rebuilt to follow it.
                    stroke.drawPath.offset(moveX, moveY);
                    stroke.boundsPath.reset();
                    stroke.buildBoundsPath();
                    return;
                }
                break;
            case 2:
            case 3:
                if (region != null) {
                    region.moveBy(moveX, moveY);
                    region.updateVisibleRect(visibleImageRect);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike move, a stroke selection is left unchanged here.
     */
    private void nudge(RectF visibleImageRect, float offsetX, float offsetY) {

        switch (TypeMap.typeMap[type - 1]) {
            case 1:
                if (layer != null) {
                    return;
                }
                break;
            case 2:
            case 3:
                if (region != null) {
                    PictureItem item = region;
                    // From the edges each case changes: 0 moves the whole picture, 1 top-left, 2
                    // top-right, 3 bottom-right, 4 bottom-left, 5 top, 6 right, 7 bottom, 8 left.
                    // Any other value changes nothing but still reaches updateVisibleRect.
                    switch (item.touchHandle) {
                        case 0:
                            item.moveBy(offsetX, offsetY);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8: {
                            float sizeX = (item.imageRect.right - item.imageRect.left);
                            float sizeY = (item.imageRect.bottom - item.imageRect.top);

                            // Width over height, used to derive the vertical change for the corner
                            // handles.
                            float aspect = (item.imageRect.right - item.imageRect.left) / (item.imageRect.bottom - item.imageRect.top);

                            // corner handles keep the aspect ratio; edge handles move one side only
                            if (item.touchHandle == 1) {
                                // Example: a 200x100 rect (aspect 2) with offsetX 20 gets a new
                                // width of 180 and a new height of 90. deltaY is then 100 - 90 =
                                // 10, so top moves down 10 and the ratio stays 2:1.
                                float deltaY = sizeY - (sizeX - offsetX) / aspect;

                                // Corner handles check only the new width against MIN_SIZE. This
                                // break leaves the rect unchanged and skips the border rebuild,
                                // but updateVisibleRect still runs.
                                if (item.imageRect.right - (item.imageRect.left + offsetX) < PictureItem.MIN_SIZE)
                                    break;

                                item.imageRect.left += offsetX;
                                item.imageRect.top += deltaY;
                            } else if (item.touchHandle == 2) {
                                float deltaY = sizeY - (sizeX + offsetX) / aspect;

                                if (item.imageRect.right + offsetX - item.imageRect.left < PictureItem.MIN_SIZE)
                                    break;

                                item.imageRect.right += offsetX;
                                item.imageRect.top += deltaY;
                            } else if (item.touchHandle == 3) {
                                float deltaY = sizeY - (sizeX + offsetX) / aspect;

                                if (item.imageRect.right + offsetX - item.imageRect.left < PictureItem.MIN_SIZE)
                                    break;

                                item.imageRect.right += offsetX;
                                // Bottom edges subtract deltaY. Widening makes deltaY negative, so
                                // bottom moves down by the extra height.
                                item.imageRect.bottom -= deltaY;
                            } else if (item.touchHandle == 4) {
                                float deltaY = sizeY - (sizeX - offsetX) / aspect;

                                if (item.imageRect.right - (item.imageRect.left + offsetX) < PictureItem.MIN_SIZE)
                                    break;

                                item.imageRect.left += offsetX;
                                item.imageRect.bottom -= deltaY;
                            } else if (item.touchHandle == 5) {
                                // Handles 5 and 7 check the new height against MIN_SIZE, and
                                // handles 6 and 8 check the new width.
                                if (item.imageRect.bottom - (item.imageRect.top + offsetY) < PictureItem.MIN_SIZE)
                                    break;

                                item.imageRect.top += offsetY;
                            } else if (item.touchHandle == 6) {
                                if (item.imageRect.right + offsetX - item.imageRect.left < PictureItem.MIN_SIZE)
                                    break;

                                item.imageRect.right += offsetX;
                            } else if (item.touchHandle == 7) {
                                if (item.imageRect.bottom + offsetY - item.imageRect.top < PictureItem.MIN_SIZE)
                                    break;

                                item.imageRect.bottom += offsetY;
                            } else if (item.touchHandle == 8) {
                                if (item.imageRect.right - (item.imageRect.left + offsetX) < PictureItem.MIN_SIZE)
                                    break;

                                item.imageRect.left += offsetX;
                            }
                            // Reached only when no MIN_SIZE check broke out, so the border is
                            // rebuilt from the new rect.
                            item.borderPath.reset();
                            item.buildBorderPath();
                            break;
                        }
                        default:
                            break;
                    }
                    region.updateVisibleRect(visibleImageRect);
                }
                break;
            default:
                break;
        }
    }


    /**
     * @return type
     */
    private int getType() {
        return type;
    }

    /**
     * @param type to set
     */
    private void setType(int type) {
        this.type = type;
    }

    /**
     * @return layer
     */
    private StrokePath getLayer() {
        return layer;
    }

    /**
     * @param layer to set
     */
    private void setLayer(StrokePath layer) {
        this.layer = layer;
    }

    /**
     * @return region
     */
    private PictureItem getRegion() {
        return region;
    }

    /**
     * @param region to set
     */
    private void setRegion(PictureItem region) {
        this.region = region;
    }

    /**
     * @return locked
     */
    private boolean isLocked() {
        return locked;
    }

    /**
     * @param locked to set
     */
    private void setLocked(boolean locked) {
        this.locked = locked;
    }
}
