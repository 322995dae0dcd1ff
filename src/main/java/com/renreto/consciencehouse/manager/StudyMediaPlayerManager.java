/*
 * Plays the audio of study tasks through one shared MediaPlayer owned by a lazily created
 * singleton. startPlayingTask, findContinuePlayingTask and checkPlayingFromWeb all funnel into
 * playMedia and playOrPause. There a repeat call on the same task toggles pause and resume, while
 * a different task first releases the old player. When a track ends, the player is released and
 * findNextPlaying marks the item finished and starts the next unfinished class or task. Two
 * StateChangeListeners, one for the finished list and one for the unfinished list, receive the
 * playing position on each change, and pausing saves the position to shared preferences so it can
 * be resumed later.
 */
package com.renreto.consciencehouse.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.tencent.cos.xml.utils.SharePreferenceUtils;
import com.renreto.consciencehouse.bean.studytask.model.CourseClassBean;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.listutil.viewholder.BaseViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放声音的控制器
 */

public class StudyMediaPlayerManager {
    private static final String TAG = StudyMediaPlayerManager.class.getSimpleName();

    /**
     * Static, so it outlives any one call. Null means nothing is loaded; every stop path releases
     * it and sets it back to null, so that playOrPause creates a fresh one.
     */
    private static MediaPlayer mediaPlayer;
    private static StudyMediaPlayerManager instance;
    /**
     * Duration in milliseconds, taken from getDuration once the player is prepared, and zeroed
     * whenever the player is stopped or the list is reset.
     */
    private static int mCurrentMaxProgress = 0;
    /**
     * Position in milliseconds to seek to once the next player is prepared.
     * findContinuePlayingTask sets it from the saved value, and onPrepared sets it back to 0 after
     * seeking.
     */
    private static int mCurrentProgress = 0;
    /**
     * True from the moment a player is created, before preparation finishes, and after a resume.
     * False after a pause, after completionCurrentMediaPlay, or after resetPlayList releases a
     * player.
     */
    private boolean mIsMediaPlaying;
    /**
     * Chooses the list that playback belongs to. True routes notifications to
     * FinishedStateChangeListener and records the index in mFinishedIndexPlaying; false uses the
     * unfinished side. Only startPlayingTask sets it, so the other entry points reuse its last
     * value, which is false at first.
     */
    private boolean mIsPlayingCurrentFinishedItemList;

    public boolean ismIsMediaPlaying() {
        return mIsMediaPlaying;
    }

    private StudyMediaPlayerManager() {
    }


    public int getUnFinishedIndexPlaying() {
        return mUnFinishedIndexPlaying;
    }

    public void setUnFinishedIndexPlaying(int mUnFinishedIndexPlaying) {
        this.mUnFinishedIndexPlaying = mUnFinishedIndexPlaying;
    }

    public int getFinishedIndexPlaying() {
        return mFinishedIndexPlaying;
    }

    public void setFinishedIndexPlaying(int mFinishedIndexPlaying) {
        this.mFinishedIndexPlaying = mFinishedIndexPlaying;
    }

    /**
     * Index in the unfinished list that is playing, or -1. playOrPause sets one of this and
     * mFinishedIndexPlaying to the position and the other to -1. Both return to -1 when playback
     * stops or the list is reset.
     */
    private int mUnFinishedIndexPlaying = -1;

    private int mFinishedIndexPlaying = -1;


    /**
     * Shared-preference keys for the saved pause point: the position in milliseconds, the task id,
     * and the course class id, which is null for audio or video tasks.
     */
    private String STUDY_PLAYING_POSITION = "STUDY_PLAYING_POSITION";
    private String STUDY_PLAYING_TASK_ID = "STUDY_PLAYING_TASK_ID";
    private String STUDY_PLAYING_TASK_COURSE_ID = "STUDY_PLAYING_TASK_COURSE_ID";

    /**
     * Compared by reference in playMedia to tell a pause or resume toggle apart from a switch to
     * another task.
     */
    private StudyTaskBean mCurrentPlayingTask;
    /**
     * Set to a class only for course tasks and to null for audio or video tasks;
     * savePlayingProgress then stores a null class id.
     */
    private CourseClassBean mCurrentPlayingClass;

    public void setCurrentPlayingTask(StudyTaskBean mCurrentPlayingTask) {
        this.mCurrentPlayingTask = mCurrentPlayingTask;
    }

    public void setCurrentPlayingClass(CourseClassBean mCurrentPlayingClass) {
        this.mCurrentPlayingClass = mCurrentPlayingClass;
    }

    //回调授课的播放的 选中的样式
    private StateChangeListener FinishedStateChangeListener;

    //回调需要学习的播放的 选中的样式
    private StateChangeListener unFinishedStateChangeListener;
    /**
     * Set by updatePlayingFromWeb. Cleared by checkPlayingFromWeb once the web request is handled
     * or found to match nothing.
     */
    private boolean needRefreshPlayList = false;

    public boolean isNeedRefreshPlayList() {
        return needRefreshPlayList;
    }

    public void setNeedRefreshPlayList(boolean needRefreshPlayList) {
        this.needRefreshPlayList = needRefreshPlayList;
    }

    //当前播放的位置
    private int mCurrentPositionPlaying = -1;

    public List<StudyTaskBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<StudyTaskBean> taskList) {
        this.taskList = taskList;
    }

    //当前的任务List
    private List<StudyTaskBean> taskList = new ArrayList<>();

    /**
     * Lazily creates the one instance on the first call; all playback state lives on it and on the
     * static fields above.
     */
    public static StudyMediaPlayerManager getInstance() {
        if (instance == null)
            instance = new StudyMediaPlayerManager();
        return instance;
    }


    /**
     * Ids of a web request, held until checkPlayingFromWeb matches them against taskList: the task
     * id, the course reference id and the class course_id.
     */
    private String taskId;
    private String courseId;
    private String nodeId;

    /**
     * Records the request only when all three ids are non-null, then immediately invokes the
     * OnMediaCompletionListener if one is set. Playback itself waits for checkPlayingFromWeb.
     */
    public void updatePlayingFromWeb(String taskId, String courseId, String nodeId) {
        if (taskId == null || courseId == null || nodeId == null) {
            return;
        }
        LogCat.d(TAG, "本地播放web课程信息:" + "taskId = " + taskId + "courseId = " + courseId +
                "nodeId = " + nodeId);
        this.taskId = taskId;
        this.courseId = courseId;
        this.nodeId = nodeId;
        needRefreshPlayList = true;
        if (listener == null) {
            return;
        }

        listener.onCompletion();
    }

    private OnMediaCompletionListener listener;

    public void setOnMediaCompletionListener(OnMediaCompletionListener listener) {
        this.listener = listener;
    }

    /**
     * Example: with taskId "t1", courseId "c9" and nodeId "n3", a course task at index 2 whose id
     * is t1 and whose reference id is c9 is scanned for a class with course_id n3. That class's
     * audio URL is then played at position 2. The ids are kept after a match and cleared to null
     * when nothing matches.
     */
    public void checkPlayingFromWeb(Context context) {
        LogCat.d(TAG, needRefreshPlayList + " 本地播放web课程信息:" + "taskId = " + taskId + "courseId = " + courseId +
                "nodeId = " + nodeId);

        if (needRefreshPlayList == false) {
            return;
        }


        if (context == null) {
            return;
        }

        if (taskId == null || courseId == null || nodeId == null) {
            return;
        }

        if (taskList == null) {
            return;
        }


        for (int i =0;i<taskList.size();i++) {
            StudyTaskBean bean = taskList.get(i);
            if (!bean.getId().equals(taskId)) {
                continue;
            }

            if (!(bean.isCourseTask() || bean.isCourseChapterTask())) {
                continue;
            }

            if (!bean.getReference().getId().equals(courseId)) {
                continue;
            }


            // Only course or chapter tasks reach here, so getCourse_list holds their classes; the
            // first class whose course_id matches wins.
            for (CourseClassBean classBean : bean.getCourse_list()) {
                if (!classBean.getCourse_id().equals(nodeId)) {
                    continue;
                }
                setCurrentPlayingClass(classBean);
                // 网页的播放请求已处理，下次刷新列表时不再重复播放
                needRefreshPlayList = false;
                playMedia(context, i,classBean.getAudio_url(),bean);
                return;
            }
        }


        // Reached only when no task and class matched; the request is dropped so that a later
        // refresh does not retry it.
        needRefreshPlayList = false;
        taskId = null;
        courseId = null;
        nodeId = null;
    }

    //重置播放列表
    public void resetPlayList(List<StudyTaskBean> taskList) {
        // Stops and releases any player before swapping the list. mCurrentPlayingTask and
        // mCurrentPositionPlaying are left as they were.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mIsMediaPlaying = false;
        }

        this.taskList = taskList;
        mCurrentProgress = 0;
        mCurrentMaxProgress = 0;
        mUnFinishedIndexPlaying = -1;
        mFinishedIndexPlaying = -1;
    }

    /**
     * 完结当前音乐
     */
    public boolean completionCurrentMediaPlay() {
        // Returns true only when a player existed; without a player it changes nothing and
        // notifies no one.
        if (mediaPlayer != null) {
            mCurrentProgress = 0;
            mCurrentMaxProgress = 0;
            mUnFinishedIndexPlaying = -1;
            mFinishedIndexPlaying = -1;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mIsMediaPlaying = false;

            // Both listeners are notified with the last playing position, whichever list it came
            // from, so both must be registered by this point.
            FinishedStateChangeListener.onTaskPlaying(mCurrentPositionPlaying);
            unFinishedStateChangeListener.onTaskPlaying(mCurrentPositionPlaying);
            return true;
        }

        return false;
    }


    //播放声音，暂停声音
    public void playMedia(final Context context, final int position, final String url, StudyTaskBean
            taskBean) {

        // Notifies with the previous position before it changes, so the row that was playing gets
        // a state update before the new one does.
        if (mIsPlayingCurrentFinishedItemList) {
            FinishedStateChangeListener.onTaskPlaying(mCurrentPositionPlaying);
        } else {
            unFinishedStateChangeListener.onTaskPlaying(mCurrentPositionPlaying);
        }

        // For the same task object, playOrPause toggles the existing player. For a different task,
        // the old player is stopped and released first, so playOrPause finds it null and builds a
        // new one.
        if (mCurrentPlayingTask == taskBean) {
            mCurrentPositionPlaying = position;
            playOrPause(context, position, url);

        } else {
            if (mCurrentPlayingTask != null) {
                completionCurrentMediaPlay();
            }

            mCurrentPositionPlaying = position;
            playOrPause(context, position, url);
        }

        // Assigned after playOrPause, so later completion and progress handling sees the new task.
        mCurrentPlayingTask = taskBean;//赋值
    }

    /*
    播放或者暂停
     */
    private void playOrPause(final Context context, final int position, final String url) {

        // A new player is built only when external storage is mounted; otherwise this call does
        // nothing and mediaPlayer stays null.
        if (mediaPlayer == null) {
            if (Environment.getExternalStorageState().equals(Environment
                    .MEDIA_MOUNTED)) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    mIsMediaPlaying = true;
                    // Records the position on the active list's side, clears the other side, and
                    // notifies that list's listener before the asynchronous preparation begins.
                    if (mIsPlayingCurrentFinishedItemList) {
                        mFinishedIndexPlaying = position;
                        mUnFinishedIndexPlaying = -1;
                    } else {
                        mFinishedIndexPlaying = -1;
                        mUnFinishedIndexPlaying = position;
                    }
                    //更新item stateView
                    if (mIsPlayingCurrentFinishedItemList) {
                        FinishedStateChangeListener.onTaskPlaying(mCurrentPositionPlaying);
                    } else {
                        unFinishedStateChangeListener.onTaskPlaying(mCurrentPositionPlaying);
                    }


                    mediaPlayer.setDataSource(context, Uri.parse(url));
                    // If setDataSource throws IOException, the trace is printed and prepareAsync
                    // is skipped, so onPrepared is never called for this player.
                    mediaPlayer.prepareAsync();

                } catch (IOException e) {
                    e.printStackTrace();

                }

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        // Example: a resumed track saved at 83000 ms starts, seeks to 83000, and
                        // mCurrentProgress returns to 0, so the next track starts from the
                        // beginning.
                        mCurrentMaxProgress = mediaPlayer.getDuration();

                        // 恢复上次保存的播放进度
                        if (mCurrentProgress > 0) {
                            mediaPlayer.seekTo(mCurrentProgress);
                            mCurrentProgress = 0;
                        }
                    }
                });


                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releases this player, then findNextPlaying marks the finished item and
                        // starts the next one with the same context; its return value is ignored.
                        mIsMediaPlaying = false;
                        completionCurrentMediaPlay();
                        findNextPlaying(context);


                    }
                });
            }
        } else {
            // With an existing player, a playing one is paused, notified and has its position
            // saved. A paused one is resumed and notified, without touching the saved progress.
            if (mediaPlayer.isPlaying()) {
                mIsMediaPlaying = false;
                mediaPlayer.pause();
                //更新item stateView
                if (mIsPlayingCurrentFinishedItemList) {
                    FinishedStateChangeListener.onTaskPlaying(mCurrentPositionPlaying);
                } else {
                    unFinishedStateChangeListener.onTaskPlaying(mCurrentPositionPlaying);
                }

                savePlayingProgress(context);
            } else {
                mIsMediaPlaying = true;
                mediaPlayer.start();
                //更新item stateView
                if (mIsPlayingCurrentFinishedItemList) {
                    FinishedStateChangeListener.onTaskPlaying(mCurrentPositionPlaying);
                } else {
                    unFinishedStateChangeListener.onTaskPlaying(mCurrentPositionPlaying);
                }
            }
        }

    }

    /**
     * Stores the current millisecond position as a string, together with the task id and the class
     * id. Nothing is saved without a current task and a player.
     */
    private void savePlayingProgress(Context context) {
        if (mCurrentPlayingTask == null) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        String position = String.valueOf(mediaPlayer.getCurrentPosition());
        String positionTaskId = mCurrentPlayingTask.getId();
        String courseClassId = null;
        if (mCurrentPlayingClass != null) {
            courseClassId = mCurrentPlayingClass.getCourse_id();
        }

        SharePreferenceUtils.instance(context).updateValue(STUDY_PLAYING_POSITION, String.valueOf
                (position));
        SharePreferenceUtils.instance(context).updateValue(STUDY_PLAYING_TASK_ID, positionTaskId);
        SharePreferenceUtils.instance(context).updateValue(STUDY_PLAYING_TASK_COURSE_ID,
                courseClassId);

    }

    /**
     * Writes null to all three keys, after which findContinuePlayingTask returns false until
     * another pause is saved.
     */
    public void clearPlayingProgress(Context context) {
        SharePreferenceUtils.instance(context).updateValue(STUDY_PLAYING_POSITION, null);
        SharePreferenceUtils.instance(context).updateValue(STUDY_PLAYING_TASK_ID, null);
        SharePreferenceUtils.instance(context).updateValue(STUDY_PLAYING_TASK_COURSE_ID, null);

    }

    /**
     * 恢复上次播放的内容
     */
    public boolean findContinuePlayingTask(Context context) {
        // Returns false when the context is null, audio is already playing, no position or task id
        // is saved, or the list is null. Otherwise it resumes the first task whose id matches the
        // saved one.
        Log.e(TAG, "findContinuePlayingTask: 是这里？");

        if (context == null) {
            return false;
        }
        String position = SharePreferenceUtils.instance(context).getValue(STUDY_PLAYING_POSITION);
        String positionTaskId = SharePreferenceUtils.instance(context).getValue
                (STUDY_PLAYING_TASK_ID);
        String positionTaskCourseId = SharePreferenceUtils.instance(context).getValue
                (STUDY_PLAYING_TASK_COURSE_ID);

        if (mIsMediaPlaying) {
            return false;
        }

        if (position == null) {
            return false;
        }
        if (positionTaskId == null) {
            return false;
        }


        if (taskList == null) {
            return false;
        }


        for (int i = 0; i < taskList.size(); i++) {
            StudyTaskBean mStudyTaskBean = taskList.get(i);
            //找到上次播放的进度
            if (mStudyTaskBean.getId().equals(positionTaskId)) {
                //播放
                if (mStudyTaskBean.isAudioTask() || mStudyTaskBean.isVideoTask()) {
                    // Integer.valueOf parses the string written by savePlayingProgress; onPrepared
                    // seeks to it once the player is ready.
                    mCurrentProgress = Integer.valueOf(position);
                    setCurrentPlayingClass(null);
                    playMedia(context, i, mStudyTaskBean.getReference().getUrl(), mStudyTaskBean);
                    return true;
                } else if (mStudyTaskBean.isCourseTask() || mStudyTaskBean.isCourseChapterTask()) {
                    // For course tasks, the saved class id must match a class in the list. A null
                    // saved id matches none, and the loop goes on to later tasks, ending in false.
                    List<CourseClassBean> classBeans = mStudyTaskBean.getCourse_list();
                    for (CourseClassBean classBean : classBeans) {
                        //找到当时需要播放的Url地址
                        if (classBean.getCourse_id().equals(positionTaskCourseId)) {
                            mCurrentProgress = Integer.valueOf(position);
                            setCurrentPlayingClass(classBean);
                            playMedia(context, i, classBean.getAudio_url(), mStudyTaskBean);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    //点击任务开始播放任务的声音
    public void startPlayingTask(final Context context, final int position, final BaseViewHolder
            holder, final StudyTaskBean studyTaskBean, boolean isPlayClassListFinished) {

        // Set before playMedia, so notifications and the index fields go to the list the tap came
        // from.
        mIsPlayingCurrentFinishedItemList = isPlayClassListFinished;

        if (studyTaskBean.isCourseTask() || studyTaskBean.isCourseChapterTask()) {
            //如果是课程的任务，但是竟然是空的，那就啥也不播放
            if (studyTaskBean.getCourse_list() == null || studyTaskBean.getCourse_list().size()
                    < 1) {
                // A course task with no classes returns without playing, after the list flag has
                // already been updated.
                return;
            }

            //找到一个需要播放的拥有声音的课程，没有就播放第一个
            CourseClassBean needPlayBean = null;


            // Picks the first class not marked finished_play; if every class is finished, the
            // first class replays. Example: classes [done, done, open] play the third, while
            // [done, done] play the first.
            for (CourseClassBean bean : studyTaskBean.getCourse_list()) {
                if (bean.isFinished_play() == false) {
                    needPlayBean = bean;
                    break;
                }
            }

            if (needPlayBean == null) {
                needPlayBean = studyTaskBean.getCourse_list().get(0);
            }

            setCurrentPlayingClass(needPlayBean);
            playMedia(context, position, needPlayBean.getAudio_url(), studyTaskBean);
        } else if (studyTaskBean.isAudioTask() || studyTaskBean.isVideoTask()) {
            // Audio and video tasks play the task's own reference URL; other task kinds start
            // nothing.
            playMedia(context, position, studyTaskBean.getReference().getUrl(), studyTaskBean);
        }
    }


    //查找下一个需要播放的Media
    private boolean recycleCurrentTaskCourseList(final Context context, final int position,
                                                 StudyTaskBean mStudyTaskBean) {
        // Plays the first unfinished class of the given task at the given list position and
        // returns true. It returns false when the class list is null, every class is finished, or
        // an exception is thrown and printed.
        if (mStudyTaskBean.getCourse_list() == null) {
            return false;
        }
        try {
            for (CourseClassBean bean : mStudyTaskBean.getCourse_list()) {
                if (bean.isFinished_play() == true) {
                    continue;
                }
                setCurrentPlayingClass(bean);
                playMedia(context, position, bean.getAudio_url(), mStudyTaskBean);
                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    //查找下一个需要播放的
    private boolean findNextPlaying(final Context context) {
        //更新任务状态
        if (mCurrentPlayingTask != null) {
            // Marks what just ended as finished, the class for course tasks and the task itself
            // for audio or video, so the scans below skip it.
            if (mCurrentPlayingTask.isCourseTask() || mCurrentPlayingTask.isCourseChapterTask()) {
                if (mCurrentPlayingClass != null) {
                    mCurrentPlayingClass.setFinished_play(true);
                }
            } else if (mCurrentPlayingTask.isAudioTask() || mCurrentPlayingTask.isVideoTask()) {
                mCurrentPlayingTask.setFinished_play(true);
            }
        }


        boolean isInRecyleCurrentTask = true;//是否是在当前任务的列表循环
        if (mCurrentPlayingTask == null) {
            isInRecyleCurrentTask = false;
        } else {
            // First tries the remaining classes of the same task at the same position. When that
            // starts playback, the method returns false even though something is playing.
            isInRecyleCurrentTask = recycleCurrentTaskCourseList(context, mCurrentPositionPlaying, mCurrentPlayingTask);
        }

        if (isInRecyleCurrentTask) {
            return false;
        }


        //当前授课的通知
        if (mCurrentPlayingTask != null && mIsPlayingCurrentFinishedItemList == false) {
            // Notified only when the task came from the unfinished list, with isFinishedListItem
            // always false here.
            unFinishedStateChangeListener.onFinishedTask(mCurrentPositionPlaying, false,
                    mCurrentPlayingTask);
        }


        Log.e(TAG, "findNextPlaying:总数 "+taskList.size());
        // Scans from index 0, not from the current position, so an earlier unfinished task plays
        // before later ones. Example: for tasks [audio done, course with classes done/open, audio
        // open], the course's second class plays next at index 1.
        for (int i = 0; i < taskList.size(); i++) {
            StudyTaskBean mStudyTaskBean = taskList.get(i);
            Log.e(TAG, "findNextPlaying: 当前位置 "+i);
            if (mStudyTaskBean.isCourseTask() || mStudyTaskBean.isCourseChapterTask()) {

                boolean isInRecyleTask = recycleCurrentTaskCourseList(context, i,
                        mStudyTaskBean);

                if (isInRecyleTask) {
                    return true;
                }
            } else if (mStudyTaskBean.isAudioTask() || mStudyTaskBean.isVideoTask()) {
                if (mStudyTaskBean.isFinished_play() == true) {
                    continue;
                }
                // Clears the class so that savePlayingProgress stores a null class id for this
                // audio or video task.
                setCurrentPlayingClass(null);
                playMedia(context, i, mStudyTaskBean.getReference().getUrl(), mStudyTaskBean);
                return true;

            }
        }

        // Nothing unfinished remains, so playback stays stopped.
        return false;
    }


    public StateChangeListener getUnFinishedStateChangeListener() {
        return unFinishedStateChangeListener;
    }

    /**
     * Must be set, along with the finished listener, before any playback call, since playMedia,
     * playOrPause and completionCurrentMediaPlay call the listeners directly.
     */
    public void setUnFinishedStateChangeListener(StateChangeListener unFinishedStateChangeListener) {
        this.unFinishedStateChangeListener = unFinishedStateChangeListener;
    }

    public StateChangeListener getFinishedStateChangeListener() {
        return FinishedStateChangeListener;
    }

    public void setFinishedStateChangeListener(StateChangeListener finishedStateChangeListener) {
        FinishedStateChangeListener = finishedStateChangeListener;
    }

    /**
     * In this class it is invoked only from updatePlayingFromWeb, right after a web request is
     * recorded.
     */
    public interface OnMediaCompletionListener {
        void onCompletion();
    }

    /**
     * onTaskPlaying receives mCurrentPositionPlaying at each start, pause, resume or stop.
     * onFinishedTask comes only from findNextPlaying, once the current task has no unfinished
     * class left to play.
     */
    public interface StateChangeListener {
        void onFinishedTask(int position, boolean isFinishedListItem, StudyTaskBean

                taskBean);

        void onTaskPlaying(int position);       //当前播放item
    }


}
