/*
 * Transparent SurfaceView placed on top of the window. It paints a translucent fill plus a 50×50
 * outlined square shifted by offset. initView registers the holder callback and creates a
 * CanvasThread whose ViewCallback calls drawFrame, which renders through startDraw. surfaceCreated
 * posts three filled frames, and surfaceDestroyed stops the thread.
 */
package tb.sccengine.scc.wb.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import tb.sccengine.scc.wb.crop.Vec2;
import tb.sccengine.scc.wb.canvas.thread.CanvasThread;

public class DrawSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    static final String TAG;
    SurfaceHolder mSurfaceHolder;
    Canvas canvas;

    private float scale;
    private CanvasThread controller;
    /**
     * When false, initView skips all setup, so mSurfaceHolder and controller stay null.
     */
    private static final boolean drawEnabled;
    private float strokeWidth;
    ArrayList<Path> paths;
    Vec2 offset;
    private Vec2 position;
    Paint paint;
    private static final boolean touchEnabled;
    private Path currentPath;
    private static final boolean debugEnabled;

    /**
     * Square from the origin to clipSize, drawn after the offset translation, so it moves with
     * offset.
     */
    Rect clipRect;
    private static final int clipSize;
    private int mode;

    static {
        TAG = "a";
        drawEnabled = true;
        touchEnabled = true;
        debugEnabled = true;
        clipSize = 50;
    }

    /**
     * All three constructors set the same defaults before initView, which reads paint and
     * strokeWidth.
     */
    private DrawSurfaceView(Context context) {
        super(context);
        this.scale = 1.0f;
        this.strokeWidth = 5.0f;
        this.paths = new ArrayList<Path>();
        this.offset = new Vec2();
        this.position = new Vec2();
        this.paint = new Paint();
        this.clipRect = new Rect(0, 0, clipSize, clipSize);
        this.mode = DrawMode.MODE_DRAW;
        this.initView();
    }

    private DrawSurfaceView(Context context, AttributeSet set) {
        super(context, set);
        this.scale = 1.0f;
        this.strokeWidth = 5.0f;
        this.paths = new ArrayList<Path>();
        this.offset = new Vec2();
        this.position = new Vec2();
        this.paint = new Paint();
        this.clipRect = new Rect(0, 0, clipSize, clipSize);
        this.mode = DrawMode.MODE_DRAW;
        this.initView();
    }

    private DrawSurfaceView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.scale = 1.0f;
        this.strokeWidth = 5.0f;
        this.paths = new ArrayList<Path>();
        this.offset = new Vec2();
        this.position = new Vec2();
        this.paint = new Paint();
        this.clipRect = new Rect(0, 0, clipSize, clipSize);
        this.mode = DrawMode.MODE_DRAW;
        this.initView();
    }

    private void initView() {
        if (DrawSurfaceView.drawEnabled) {
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.setKeepScreenOn(true);
            // The surface draws above the window, and the TRANSPARENT format set below lets
            // content under unpainted areas show through.
            this.setZOrderOnTop(true);
            this.setZOrderMediaOverlay(true);
            (this.mSurfaceHolder = this.getHolder()).addCallback(this);
            this.mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            this.applyPaintStyle();
            this.controller = new CanvasThread(new ViewCallback(this));
        }
    }

    private void applyPaintStyle() {
        // Outline paint with corners rounded at radius 50 and the current strokeWidth.
        this.paint.setPathEffect(new CornerPathEffect(50));
        this.paint.setColor(-16711936);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        if (DrawSurfaceView.drawEnabled) {
            // Locks, fills and posts the whole surface three times with the same color.
            for (int i = 0; i < 3; ++i) {
                (this.canvas = this.mSurfaceHolder.lockCanvas()).drawColor(-2138996351);
                this.mSurfaceHolder.unlockCanvasAndPost(this.canvas);
            }
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        if (DrawSurfaceView.drawEnabled) {
            Log.d(DrawSurfaceView.TAG, "surfaceDestroyed --> ");
            // Stops the render thread so that no frame is drawn after the surface is gone.
            this.controller.exit();
        }
    }

    /**
     * Locks the whole surface. If it returns null, save throws, the catch logs the exception, and
     * the null check below skips the unlock.
     */
    private void startDraw() {
        this.canvas = this.mSurfaceHolder.lockCanvas(null);
        Log.d(DrawSurfaceView.TAG, "startDraw --> 绘制当前第" + this.paths.size() + "个Path");
        try {
            this.canvas.save();
            // The translation moves only the rectangle; drawColor fills the whole clip either way,
            // and restore removes the translation.
            this.canvas.translate(this.offset.x, this.offset.y);
            this.canvas.drawColor(-2138996351);
            this.canvas.drawRect(this.clipRect, this.paint);
            this.canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.canvas != null) {
            this.mSurfaceHolder.unlockCanvasAndPost(this.canvas);
        }
    }

    /**
     * Same drawing on a canvas the caller supplies; it neither locks nor posts, so the caller owns
     * the lock.
     */
    private void startDraw(final Canvas canvas) {
        Log.d(DrawSurfaceView.TAG, "startDraw --> 绘制当前第" + this.paths.size() + "个Path");
        try {
            canvas.save();
            canvas.translate(this.offset.x, this.offset.y);
            canvas.drawColor(-2138996351);
            canvas.drawRect(this.clipRect, this.paint);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Sets both flags on the thread and then requests continuous drawing.
     */
    private void setEditFlags(final boolean pauseRequested, final boolean refreshPending) {
        this.controller.pauseRequested = pauseRequested;
        this.controller.refreshPending = refreshPending;
        this.controller.requestDraw(tb.sccengine.scc.wb.canvas.thread.DrawMode.DRAW_CONTINUOUS);
    }

    // Lets the draw callback in this package trigger a frame.
    static void drawFrame(final DrawSurfaceView view) {
        view.startDraw();
    }

}
