package tb.sccengine.scc.core.render;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface a render draws on. It keeps what to show in MtgRenderInfo and tells its listeners when
 * the surface comes and goes: the surface listener on create and destroy, the play listener
 * (only while playing) when a render should start, move to a changed surface, or stop.
 */
public class SccVideoRenderView extends SurfaceView implements SurfaceHolder.Callback {

    private final MtgRenderInfo mInfo = new MtgRenderInfo();
    private Zoomer mZoomer;
    private IVideoRenderPlayListener mPlayListener;
    private IVideoRenderSurfaceViewListener mSurfaceListener;
    private Surface mSurface;
    private boolean mPlaying = false;
    private boolean mStarted = false;

    public SccVideoRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setZoomer(Zoomer zoomer) {
        mZoomer = zoomer;
    }

    public Zoomer getZoomer() {
        return mZoomer;
    }

    public void setUid(int uid) {
        mInfo.uid = uid;
    }

    public void setRenderMode(int renderMode) {
        mInfo.renderMode = renderMode;
    }

    public void setProfile(int profile) {
        mInfo.profile = profile;
    }

    public void setInputRenderData(boolean inputRenderData) {
        mInfo.inputRenderData = inputRenderData;
    }

    /**
     * Native render handle, 0 while no render is made for the surface.
     */
    public long getRender() {
        return mInfo.render;
    }

    public void setVideoPlayListener(IVideoRenderPlayListener listener) {
        mPlayListener = listener;
    }

    public void setVideoPlayerSurfaceViewListener(IVideoRenderSurfaceViewListener listener) {
        mSurfaceListener = listener;
    }

    /**
     * Marks the view as playing; with a surface already there the render starts at once.
     */
    public void startPlay(boolean play) {
        mPlaying = play;
        if (mPlaying && mSurface != null && !mStarted) {
            startRender();
        }
    }

    public void stopPlay() {
        if (mStarted) {
            mStarted = false;
            if (mPlayListener != null) {
                mPlayListener.IVideoPlayListener_OnMediaStopPlayVideo(mSurface, mInfo);
            }
        }
        mPlaying = false;
    }

    private void startRender() {
        mStarted = true;
        if (mPlayListener != null) {
            mPlayListener.IVideoPlayListener_OnMediaStartPlayVideo(mSurface, mInfo);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurface = holder.getSurface();
        if (mSurfaceListener != null) {
            mSurfaceListener.IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(mInfo);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurface = holder.getSurface();
        if (!mPlaying) {
            return;
        }
        if (!mStarted) {
            startRender();
        } else if (mPlayListener != null) {
            mPlayListener.IVideoPlayListener_OnMediaUpdateRenderWindow(mSurface, mInfo);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mStarted) {
            mStarted = false;
            if (mPlayListener != null) {
                mPlayListener.IVideoPlayListener_OnMediaStopPlayVideo(mSurface, mInfo);
            }
        }
        if (mSurfaceListener != null) {
            mSurfaceListener.IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(mInfo);
        }
        mSurface = null;
    }

    /**
     * What the view shows. render is the native render handle, 0 when there is none.
     */
    public static class MtgRenderInfo {
        public int uid;
        public int profile;
        public long render;
        public int renderMode;
        public boolean inputRenderData;
    }

    public interface IVideoRenderPlayListener {
        void IVideoPlayListener_OnMediaStartPlayVideo(Surface surface, MtgRenderInfo info);

        void IVideoPlayListener_OnMediaUpdateRenderWindow(Surface surface, MtgRenderInfo info);

        void IVideoPlayListener_OnMediaStopPlayVideo(Surface surface, MtgRenderInfo info);
    }

    public interface IVideoRenderSurfaceViewListener {
        void IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(MtgRenderInfo info);

        void IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(MtgRenderInfo info);
    }
}
