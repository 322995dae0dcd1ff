/*
 * Builds a square group avatar by tiling up to four member images into one bitmap. getAvatarList
 * turns each URL into a bitmap on a worker thread: empty entries get the bundled default head, and
 * the rest get a blocking Glide download. It then hands the list to getAvatar, which picks a
 * layout from the list size, and posts the result to the ImageView on the UI thread.
 */
package com.renreto.consciencehouse.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.renreto.consciencehouse.R;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AvatarUtils {

    private final static int marginWhiteWidth = 2;//边界白色的宽度

    /**
     * Draws on a fresh ARGB_8888 canvas, so any area left uncovered stays transparent. The layout
     * depends only on how many bitmaps arrive, and zero or more than four yields the blank canvas.
     * Scaling is unfiltered.
     */
    public static Bitmap getAvatar(List<Bitmap> bitmaps, int width, int height) {
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bp);
        Rect srcRect = null;
        switch (bitmaps.size()) {
            case 1:
                //直接全图
                Bitmap bitmap1 = bitmaps.get(0);
                Bitmap bitmap1s = Bitmap.createScaledBitmap(bitmap1, width, height, false);
                canvas.drawBitmap(bitmap1s, 0, 0, null);

                break;
            case 2:
                //左右两侧
                Bitmap bitmap2_left = bitmaps.get(0);
                bitmap2_left = Bitmap.createScaledBitmap(bitmap2_left, width, height, false);


                Bitmap bitmap2_right = bitmaps.get(1);
                bitmap2_right = Bitmap.createScaledBitmap(bitmap2_right, width, height, false);

                //取中间一半宽度的区域
                int pt = (width / 4) + 1;
                int pb = 0;
                srcRect = new Rect(pt, pb,pt+(width/2)-1, (height));
                Bitmap bitmap2_lefts = Bitmap.createBitmap(bitmap2_left,srcRect.left,srcRect.top,srcRect.width(),srcRect.height());
                Bitmap bitmap2_rights = Bitmap.createBitmap(bitmap2_right,srcRect.left,srcRect.top,srcRect.width(),srcRect.height());

                canvas.drawBitmap(bitmap2_lefts, 0, 0, null);
                canvas.drawBitmap(bitmap2_rights, (width / 2)+1, 0, null);

                break;
            case 3:
                //左一右二
                Bitmap bitmap3_left = bitmaps.get(0);
                bitmap3_left = Bitmap.createScaledBitmap(bitmap3_left, width, height, false);

                // The left image reuses the centre-strip crop of case 2, and pt and pb are that
                // case's variables reassigned here.
                pt = (width / 4) + 1;
                pb = 0;
                srcRect = new Rect(pt, pb,pt+(width/2)-1, (height));
                //left
                Bitmap bitmap3_lefts = Bitmap.createBitmap(bitmap3_left,srcRect.left,srcRect.top,srcRect.width(),srcRect.height());

                Bitmap bitmap3_right_top = bitmaps.get(1);
                // The right column holds two cells of width/2-1 by height/2-1 (99×99 at 200×200),
                // placed at y 0 and y height/2+1, which keeps the same 2-pixel gaps.
                bitmap3_right_top = Bitmap.createScaledBitmap(bitmap3_right_top, width / 2 - 1, height / 2 - 1, false);

                Bitmap bitmap3_right_bottom = bitmaps.get(2);
                bitmap3_right_bottom = Bitmap.createScaledBitmap(bitmap3_right_bottom, width / 2 - 1, height / 2 - 1, false);


                canvas.drawBitmap(bitmap3_lefts, 0, 0, null);
                canvas.drawBitmap(bitmap3_right_top, width / 2 + 1, 0, null);
                canvas.drawBitmap(bitmap3_right_bottom, width / 2 + 1, height / 2 + 1, null);

                break;
            case 4:
                //四宫格
                Bitmap bitmap4_left_top = bitmaps.get(0);
                // Every quadrant is 99×99 at 200×200 and sits at 0 or width/2+1 on each axis,
                // leaving a 2-pixel cross between the cells.
                bitmap4_left_top = Bitmap.createScaledBitmap(bitmap4_left_top, width / 2 - 1, height / 2 - 1, false);


                Bitmap bitmap4_right_top = bitmaps.get(1);
                bitmap4_right_top = Bitmap.createScaledBitmap(bitmap4_right_top, width / 2 - 1, height / 2 - 1, false);

                Bitmap bitmap4_left_bottom = bitmaps.get(2);
                bitmap4_left_bottom = Bitmap.createScaledBitmap(bitmap4_left_bottom, width / 2 - 1, height / 2 - 1, false);

                Bitmap bitmap4_right_bottom = bitmaps.get(3);
                bitmap4_right_bottom = Bitmap.createScaledBitmap(bitmap4_right_bottom, width / 2 - 1, height / 2 - 1, false);


                canvas.drawBitmap(bitmap4_left_top, 0, 0, null);
                // Items fill row by row. Item 1 goes top-right and item 2 bottom-left.
                canvas.drawBitmap(bitmap4_right_top, width / 2 + 1, 0, null);
                canvas.drawBitmap(bitmap4_left_bottom, 0, height / 2 + 1, null);
                canvas.drawBitmap(bitmap4_right_bottom, width / 2 + 1, height / 2 + 1, null);


                break;
            default:

                break;
        }


        return bp;
    }

    /**
     * Returns at once, because a new thread does the work while FutureTarget.get blocks until the
     * download ends. The order of the list decides the tile positions.
     */
    public static void getAvatarList(final Context context, final List<String> avatarList, final ImageView imageView) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

                for (String url : avatarList) {
                    try {
                        if (TextUtil.isEmpty(url)) {
                            Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_default_head);
                            bitmaps.add(b);
                        } else {
                            FutureTarget<Bitmap> ft = Glide.with(context)
                                    .load(url)
                                    .asBitmap()
                                    .centerCrop()
                                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            final Bitmap bitmap_load = ft.get();
                            bitmaps.add(bitmap_load);


                        }


                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }


                final Bitmap bitmap = AvatarUtils.getAvatar(bitmaps, 200, 200);

                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A single image is shown as downloaded, at its own resolution, instead of
                        // the 200×200 composite. The cast needs the context to be an Activity, or
                        // it throws ClassCastException.
                        imageView.setImageBitmap(bitmaps.size()==1?bitmaps.get(0):bitmap);
                    }
                });

            }
        }).start();

    }
}
