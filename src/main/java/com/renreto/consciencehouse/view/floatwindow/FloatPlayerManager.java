/*
 * Keeps one shared FloatPlayerView overlay for the app and routes most show, hide, play and query
 * calls to it. Callers reach it through getInstance; the public floatPlayerView field is created
 * lazily, replaced when it reports no window manager, and dropped together with the singleton by
 * the hiding methods, so the next getInstance builds a fresh manager. The list-based show
 * overloads funnel into the synchronized list-and-id overload, which needs overlay permission,
 * resolves the starting index and calls playView or showView. The course-and-chapter overload
 * first fetches the chapter list over the network and flattens it into player beans.
 */
package com.renreto.consciencehouse.view.floatwindow;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.course.CourseDataBean;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.bean.course.CourseNodeBean;
import com.renreto.consciencehouse.bean.course.CuorseChapterBean;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.callback.YRequestCallback;

public class FloatPlayerManager {
    private String TAG = "FloatPlayerManager";
    /**
     * Set back to null by hideFloatPlayerView(true), hideFloatChatPlayerView and clear, so the
     * next getInstance creates a new manager with no view, while a caller still holding the old
     * instance keeps its own view field.
     */
    private static FloatPlayerManager floatPlayerManager;
    /**
     * Null until a show call or getCurrentPlayerBean creates it; each method that uses it either
     * checks for null or creates it first.
     */
    public FloatPlayerView floatPlayerView;

    public static FloatPlayerManager getInstance()
    {
        // The lock covers the null check and construction so two threads cannot build separate
        // managers; the read after the block is outside the lock.
        synchronized (FloatPlayerManager.class)
        {
            if (floatPlayerManager == null)
            {
                floatPlayerManager = new FloatPlayerManager();
            }
        }
        return floatPlayerManager;
    }

    /**
     * 全局播放,有悬浮窗权限则开启
     */
    public void showFloatPlayerView(final String courseId, final String chapterId)
    {
        // Without overlay permission the call does nothing at all, not even the network request.
        if(checkAlertWindowsPermission())
        {
            // The view is created before the ids are checked, so an empty id still leaves a view
            // in place.
            if (floatPlayerView == null)
            {
                floatPlayerView = new FloatPlayerView(HouseApplication.getContext());
            }
            if(TextUtil.isEmpty(courseId) || TextUtil.isEmpty(chapterId))
            {
                return;
            }
            // Each of the three callbacks below dismisses this dialog, so no result path leaves it
            // showing.
            LoadingDialog.Build(HouseApplication.getContext()).show(3);
            CourseImpl.chapterList(courseId, new YRequestCallback<CourseDataBean>() {
                @Override
                public void onSuccess(CourseDataBean response)
                {
                    LoadingDialog.Build(HouseApplication.getContext()).dismiss();
                    if(response != null)
                    {
                        // Flattens all chapters into one list in chapter order, e.g. chapter A
                        // with node types [1,3,2] and an empty chapter B gives two nodes, the
                        // first carrying A's name; chapters with null or empty node lists add
                        // nothing.
                        ArrayList<CourseNodeBean> courseNodeBeanList = new ArrayList<>();
                        for(CuorseChapterBean cuorseChapterBean : response.getChapterDataList())
                        {
                            if(cuorseChapterBean.getNodeDataList() != null && cuorseChapterBean.getNodeDataList().size() > 0)
                            {
                                if(TextUtil.isNotEmpty(cuorseChapterBean.getName()))
                                {
                                    // Only the first node of each chapter carries the chapter
                                    // name, and it is set before filtering, so if that node is
                                    // type 3 the name is dropped with it.
                                    cuorseChapterBean.getNodeDataList().get(0).setChapterName(cuorseChapterBean.getName());
                                }
                                for (CourseNodeBean courseNodeBean : cuorseChapterBean.getNodeDataList())
                                {
                                    if(courseNodeBean.getType() != 3)
                                    {
                                        courseNodeBeanList.add(courseNodeBean);
                                    }
                                }
                            }
                        }
                        LogCat.e(TAG,"----courseNodeBeanList-----"+courseNodeBeanList.size());
                        // When filtering leaves nothing, the dialog is already gone and no player
                        // is shown.
                        if(courseNodeBeanList.size() > 0)
                        {
                            // chapterId is matched against each bean's getId() in the core
                            // overload, and no match starts at index 0; isPlay false leads to
                            // showView with no listener.
                            showFloatPlayerView(FloatPlayerBean.getFloatPlayerBean(courseId,courseNodeBeanList),chapterId, false,null);
                        }
                    }
                }

                @Override
                public void onFailed(int errorcode, String errorcause)
                {
                    LoadingDialog.Build(HouseApplication.getContext()).dismiss();
                }

                @Override
                public void onException(Throwable exception)
                {
                    LoadingDialog.Build(HouseApplication.getContext()).dismiss();
                }
            });
        }
    }


    public void showFloatPlayerView(List<FloatPlayerBean> floatPlayerBeans,int position, boolean isPlay, FloatPlayerView.FloatViewEventListener floatViewEventListener)
    {
        // Positions past the end are clamped to the last item, e.g. size 3 and position 5 give
        // index 2; the list must be non-empty and the position not negative, and the chosen bean's
        // id is then looked up again by the core overload.
        showFloatPlayerView(floatPlayerBeans,floatPlayerBeans.get(position >= floatPlayerBeans.size() ? floatPlayerBeans.size() -1 : position).getId(),isPlay,floatViewEventListener);
    }

    /**
     * 显示防随悬浮播放器
     */
    public synchronized void showFloatPlayerView()
    {
        if(floatPlayerView == null)
        {
            return;
        }
        // Only a GONE view, as left by hideFloatPlayerView(false), is made visible again, and
        // VdsAgent is told of the same change.
        if(floatPlayerView.getVisibility() == View.GONE)
        {
            floatPlayerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) floatPlayerView, View.VISIBLE);
        }
        // For beans whose type is above 1, playOrPause(false) is also sent to the view.
        if(floatPlayerView.getCurrentPlayerBean() != null && floatPlayerView.getCurrentPlayerBean().getType()  > 1)
        {
            floatPlayerView.playOrPause(false);
        }
    }


    public void showFloatPlayerView(final List<FloatPlayerBean> floatPlayerBeans, int position, final long seek) {
        // Copied into a final local so the anonymous listener below can read it when it fires
        // later.
        final int  index = position ;
        LogCat.e("---",seek+"---1--showHistoryFloatPlayerView-----"+ShareDataManager.getInstance().getLastHistoryPlaySeek());
        // isPlay is false, so showView runs; the listener does the seek and start once the view
        // reports play.
        showFloatPlayerView(floatPlayerBeans,floatPlayerBeans.get(index).getId(), false, new FloatPlayerView.FloatViewEventListener() {
            @Override
            public void onPlayerPlay(String played,long duration)
            {
                if(floatPlayerView != null)
                {
                    // Seeking only applies to beans with type below 3; others skip the seek and
                    // the behaviour record.
                    if(floatPlayerBeans.get(index).getType() < 3)
                    {
                        LogCat.e("---",seek+"---2--showHistoryFloatPlayerView-----"+ShareDataManager.getInstance().getLastHistoryPlaySeek());
                        floatPlayerView.seekTo((int)seek);
                        if(seek > 0)
                        {
                            // A positive seek is also reported through userBehaviorRecord with
                            // duration and seek each divided by 1000, e.g. seek 90500 becomes 90.
                            CourseImpl.userBehaviorRecord(floatPlayerBeans.get(index).getCatalogueId(),floatPlayerBeans.get(index).getId(),duration/1000,seek/1000,2,null);
                        }
                    }
                    floatPlayerView.playOrPause(true);
                    // Clearing the listener makes this one-shot, so later play events do not seek
                    // back or report again.
                    floatPlayerView.setFloatViewEventListener(null);
                }
            }

            @Override
            public void onPlayerPause() {

            }

            @Override
            public void onPlayerClose() {

            }

            @Override
            public void onPlayerComplete() {

            }

            @Override
            public void onPlayerComplete(String id) {

            }

            @Override
            public void onPlayerError(int id) {

            }
        });
    }

    public void showFloatPlayerView(List<FloatPlayerBean> floatPlayerBeans, final long seek)
    {
        // Starts from the first bean.
        showFloatPlayerView(floatPlayerBeans,0,seek);
    }


    /**
     * Synchronized so two show requests cannot interleave the tear-down and rebuild of the shared
     * view.
     */
    public synchronized void showFloatPlayerView(List<FloatPlayerBean> floatPlayerBeans,String playerId, boolean isPlay,FloatPlayerView.FloatViewEventListener floatViewEventListener){
        if (checkAlertWindowsPermission())
        {
            // The old view's playing state is read before hideView(true) so showView below can
            // carry it over to the new list.
            boolean isPlaying = false;
            if(floatPlayerView != null)
            {
                isPlaying = floatPlayerView.isPlaying();
                floatPlayerView.hideView(true);
            }

            // After hideView the same instance is kept and reused; a new one is built only when
            // none exists.
            if (floatPlayerView == null)
            {
                floatPlayerView = new FloatPlayerView(HouseApplication.getContext());
            }
            Log.e(TAG,"showFloatPlayerView: => 进来了 => "+floatPlayerView.isNotWindowManager());
            // A view that reports no window manager is hidden again and replaced with a fresh
            // view.
            if(floatPlayerView.isNotWindowManager())
            {
                floatPlayerView.hideView(true);
                floatPlayerView = new FloatPlayerView(HouseApplication.getContext());
            }
            // Stays 0 when playerId is empty or matches no bean; the first matching id wins.
            int playerIndex = 0;
            if(TextUtil.isNotEmpty(playerId))
            {
                for(int i=0;i<floatPlayerBeans.size();i++)
                {
                    if(floatPlayerBeans.get(i).getId().equals(playerId))
                    {
                        playerIndex = i;
                        break;
                    }
                }
            }

            // isPlay picks playView, which gets no previous playing state, over showView, which
            // does.
            if(isPlay)
            {
                floatPlayerView.playView(floatPlayerBeans,playerIndex,floatViewEventListener);
            }
            else
            {
                floatPlayerView.showView(floatPlayerBeans,playerIndex,isPlaying,floatViewEventListener);
            }
        }
    }

    /**
     * 播放暂停当前悬浮播放器
     */
    public void playOrPause(boolean isPause)
    {
        if(floatPlayerView == null)
        {
            return;
        }
        // The view receives the inverse of isPause, so playOrPause(true) here sends false to the
        // view.
        floatPlayerView.playOrPause(!isPause);
    }

    public void setFloatViewEventListener(FloatPlayerView.FloatViewEventListener floatViewEventListener)
    {
        if(floatPlayerView == null)
        {
            return ;
        }
        floatPlayerView.setFloatViewEventListener(floatViewEventListener);
    }

    /**
     * 获取当前播放的文件
     */
    public FloatPlayerBean getCurrentPlayerBean()
    {
        // Unlike the other getters this one creates a view when none exists, so a later
        // isNotFloatPlayerView returns false.
        if (floatPlayerView == null)
        {
            floatPlayerView = new FloatPlayerView(HouseApplication.getContext());
        }
        return floatPlayerView.getCurrentPlayerBean();
    }


    public boolean isPlaying()
    {
        if(floatPlayerView == null)
        {
            return false;
        }
        return floatPlayerView.isPlaying();
    }

    public int getCurrentPosition()
    {
        if(floatPlayerView == null)
        {
            return 0;
        }
        return floatPlayerView.getCurrentPosition();
    }

    public boolean isNotFloatPlayerView()
    {
        return floatPlayerView == null;
    }

    public boolean hideFloatPlayerView()
    {
        return hideFloatPlayerView(true);
    }

    /**
     * 关闭并隐藏悬浮播放器
     */
    public boolean hideFloatPlayerView(boolean hide)
    {
        // Returns true with no view; otherwise only the full hide can return hideView's playing
        // state, and the soft hide returns false.
        if(floatPlayerView == null)
        {
            return true;
        }
        LogCat.e(TAG,"---FloatPlayerView----hideFloatPlayerView--"+hide);
        boolean isPlaying = false;
        if(hide)
        {
            // hideView's result becomes the return value; both the view and the singleton are then
            // dropped, so the next show call builds everything anew.
            isPlaying = floatPlayerView.hideView(hide);

            floatPlayerView = null;
            floatPlayerManager = null;
        }
        else
        {
            Log.e(TAG,"hideFloatPlayerView: => "+(floatPlayerView.getCurrentPlayerBean() != null));
            // The soft path keeps the instance, sends playOrPause(true) for type 2 beans, and sets
            // it GONE so the no-argument showFloatPlayerView can bring it back.
            if(floatPlayerView.getCurrentPlayerBean() != null && floatPlayerView.getCurrentPlayerBean().getType()  == 2)
            {
                Log.e(TAG,"hideFloatPlayerView: => "+floatPlayerView.getCurrentPlayerBean().getType());
                floatPlayerView.playOrPause(true);
            }
            floatPlayerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) floatPlayerView, View.GONE);
        }

        return isPlaying;
    }

    public void clear()
    {

        // Drops both references without calling hideView, unlike hideFloatPlayerView(true).
        floatPlayerView = null;
        floatPlayerManager = null;
    }

    /**
     * 隐藏防随悬浮播放器
     */
    public void hideFloatChatPlayerView()
    {
        if(floatPlayerView != null)
        {
            // Calls hideView(false) rather than true before dropping both references.
            floatPlayerView.hideView(false);
            floatPlayerView = null;
            floatPlayerManager = null;
        }
    }

    /**
     * 检查是否有SYSTEM_ALERT_WINDOW权限
     */
    private boolean checkAlertWindowsPermission()
    {
        // Overlay permission became a runtime setting at API 23; earlier versions grant it at
        // install, so they always pass.
        return Build.VERSION.SDK_INT < 23 || (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(HouseApplication.getContext()));
    }


    public boolean isDetailPlaying()
    {
        // Asks the shared IjkVideoView instance, not the float view, whether it is playing.
        return IjkVideoView.getInstance(HouseApplication.getContext()).isPlaying();
    }

}
