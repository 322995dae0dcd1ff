/*
 * Keeps play-progress history in two places: per-item rows in the ChatNotSendMsgDatabase play
 * table, keyed by play id, and a single last-played record in ShareDataManager preferences. The
 * table methods are static synchronized, so they share one class-level lock.
 * showHistoryFloatPlayerView reads the last-played record and fetches fresh details over the
 * network according to its type. It then builds FloatPlayerBean entries from the response and
 * hands them, with the saved seek position, to FloatPlayerManager to show the floating player.
 */
package com.renreto.consciencehouse.manager;

import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.HistoryPlayBean;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.bean.course.CourseDataBean;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.bean.course.CourseNodeBean;
import com.renreto.consciencehouse.bean.course.CuorseChapterBean;
import com.renreto.consciencehouse.db.ChatNotSendMsgDatabase;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.callback.YRequestCallback;

public class HistoryPlayUtil {

    /**
     * 同步播放记录表插入
     * @param playId
     * @param courseId
     * @param type
     * @return
     * 内容类型 1 课程啊 2图集文章视频
     */
    public static synchronized boolean addPlayHistoryData(String playId,String courseId,String title,int musicPosition, int type) {
        // An empty play id or a type of 0 is rejected before any write, returning false and
        // leaving both the table and the last-played record untouched.
        if (TextUtil.isEmpty(playId)||0==type){
            return false;
        }
        // The table insert runs whatever the title and course id are. Its result is what the
        // method returns, independent of the preference write below.
        boolean result= ChatNotSendMsgDatabase.getInstance().syncPlayInsert(playId,type);
        LogCat.e("HistoryPlayUtil",type+"------addPlayHistoryData-----"+playId);
        // The last-played record is overwritten only when both title and course id are non-empty.
        // A call missing either still writes the table but keeps the previous last-played entry.
        if (TextUtil.isNotEmpty(title)&&TextUtil.isNotEmpty(courseId)) {
            ShareDataManager.getInstance().saveLastHistoryPlay(courseId, title, type, musicPosition);
        }
      return result;
    }
    public static HistoryPlayBean getLastHistoryPlay(){
        return ShareDataManager.getInstance().getLastHistoryPlay();
    }

    public static void clearLastHistoryPlay(){
        ShareDataManager.getInstance().clearLastHistoryPlay();
    }

    /**
     * 同步播放记录表查询记录
     * @param playId
     * @return
     */
    public static synchronized HistoryPlayBean syncPlayQuery(String playId) {
        // An empty id short-circuits to null, the same value a caller sees when the table has no
        // row.
        if (TextUtil.isEmpty(playId))
            return null;
        return ChatNotSendMsgDatabase.getInstance().syncPlayQuery(playId);
    }

    /**
     * 同步播放记录表查询上次进度
     * @param playId
     * @return
     */
    public static synchronized int syncPlayQuerySeek(String playId) {
        if (TextUtil.isEmpty(playId))
            return 0;
        // This calls the synchronized syncPlayQuery while already holding the same class lock.
        // Java monitors are reentrant, so the call does not block on itself.
        HistoryPlayBean record = HistoryPlayUtil.syncPlayQuery(playId);
        int seek=0;
        // A missing row yields 0, so playback starts from the beginning. For example, an id never
        // recorded returns 0 rather than failing.
        if (record!=null){
            seek=record.getSeek();
        }

        LogCat.e("HistoryPlayUtil",playId+"-----syncPlayQuerySeek-----"+seek);
        return seek;
    }
    /**
     * 同步播放记录表删除数据
     * @param playId
     * @return
     */
    public static synchronized int syncPlayDelete(String playId) {
        // Returns the database's result. 0 is also returned for an empty id, without touching the
        // table.
        if (TextUtil.isEmpty(playId))
            return 0;
       return ChatNotSendMsgDatabase.getInstance().syncPlayDelete(playId);
    }

    /**
     * 展示历史播放记录则播放器
     * type 1 课程 2音频、视频
     */
    public static synchronized void showHistoryFloatPlayerView() {
        // Reads the preference-stored last-played record, not the table, so only the most recent
        // entry saved by addPlayHistoryData with a title and course id is restored.
        HistoryPlayBean record = ShareDataManager.getInstance().getLastHistoryPlay();
        if (record == null) {
            return;
        }
        // The seek is copied into a final local so each callback below uses the position captured
        // here.
        final int seek=record.getSeek();
            // Types below 3 take the course paths. Any other type is looked up as a content item.
            if (record.getType() < 3) {
                LogCat.e("HistoryPlayUtil", seek + "------showHistoryFloatPlayerView-----" + record.getSeek());
                // With a node id, that single node is fetched. Without one, the whole chapter list
                // of the course is fetched instead.
                if (TextUtil.isNotEmpty(record.getPlayId())) {
                    //先获取详情，再决定課程的流程
                    CourseImpl.nodeDetail(record.getPlayId(), new YRequestCallback<CourseNodeBean>() {
                        @Override
                        public void onSuccess(CourseNodeBean courseNodeBean) {
                            // A response without a node id shows nothing, and request failures are
                            // only logged.
                            if (courseNodeBean != null && !TextUtil.isEmpty(courseNodeBean.getId())) {
                                List<FloatPlayerBean> data = new ArrayList<>();
                                // Type 1 builds an entry keyed by course id with kind 1, using the
                                // audio URL and falling back to the video URL when it is empty.
                                // Other types build an entry keyed by node id with kind 2,
                                // preferring the video URL. Both pass the audio duration for both
                                // duration arguments and set the node id as the entry id.
                                if (record.getType() == 1) {
                                    FloatPlayerBean playerBean = new FloatPlayerBean(courseNodeBean.getCourseId(),
                                            TextUtil.isEmpty(courseNodeBean.getAudioUrl())?courseNodeBean.getVedioUrl():courseNodeBean.getAudioUrl(),
                                            courseNodeBean.getName(),
                                            courseNodeBean.getAuthorHead(), 1, courseNodeBean.getAudioDuration(), courseNodeBean.getAudioDuration(), courseNodeBean.getCoverUrl());
                                    playerBean.setId(courseNodeBean.getId());
                                    data.add(playerBean);
                                } else {
                                    FloatPlayerBean playerBean = new FloatPlayerBean(courseNodeBean.getId(),
                                            TextUtil.isEmpty(courseNodeBean.getVedioUrl())?courseNodeBean.getAudioUrl():courseNodeBean.getVedioUrl(),
                                            courseNodeBean.getName(),
                                            courseNodeBean.getAuthorHead(), 2, courseNodeBean.getAudioDuration(), courseNodeBean.getAudioDuration(), courseNodeBean.getCoverUrl());
                                    playerBean.setId(courseNodeBean.getId());
                                    data.add(playerBean);
                                }
                                FloatPlayerManager.getInstance().showFloatPlayerView(data, seek);
                                return;
                            }
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            LogCat.e("====courseById====", "==========" + s);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
                } else {
                    CourseImpl.chapterList(record.getCourseId(), new YRequestCallback<CourseDataBean>() {

                        @Override
                        public void onSuccess(CourseDataBean courseDataBean) {
                            if (courseDataBean == null) {
                                return;
                            }
                            ArrayList<CourseNodeBean> dataList = new ArrayList<>();
                            CourseNodeBean courseNode = null;
                            // Flattens every chapter's nodes into one list in chapter order,
                            // skipping chapters with no nodes. For example, chapters of 2 and 1
                            // nodes give a list of 3.
                            for (CuorseChapterBean bean : courseDataBean.getChapterDataList()) {
                                if (bean.getNodeDataList() != null && bean.getNodeDataList().size() > 0) {
                                    // Only the first node of a named chapter is given the
                                    // chapter's node value and name.
                                    if (TextUtil.isNotEmpty(bean.getName())) {
                                        bean.getNodeDataList().get(0).setNode(bean.getNode());
                                        bean.getNodeDataList().get(0).setChapterName(bean.getName());
                                    }
                                    dataList.addAll(bean.getNodeDataList());
                                }
                            }
                            // A linear search finds the first node whose id equals the stored play
                            // id. If nothing matches, position stays -1 and courseNode stays null.
                            int position = -1;
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).getId().equals(record.getPlayId())) {
                                    position = i;
                                    courseNode = dataList.get(i);
                                    LogCat.e("HistoryPlayUtil", dataList.get(i).getAudioUrl() + "------showHistoryFloatPlayerView---11--" + dataList.get(i).getVedioUrl());
                                    break;
                                }
                            }

                            // The full list is shown when the type is 1 or no node matched.
                            // Testing position here also keeps the else branch from reading a null
                            // courseNode.
                            if (record.getType() == 1 || position == -1) {
                                ArrayList<FloatPlayerBean> floatPlayerBeans = FloatPlayerBean.getFloatPlayerBean(record.getCourseId(), dataList);
                                LogCat.e("HistoryPlayUtil", seek + "------showHistoryFloatPlayerView---1--" + record.getSeek());
                                FloatPlayerManager.getInstance().showFloatPlayerView(floatPlayerBeans, position, seek);
                            } else {
                                List<FloatPlayerBean> data = new ArrayList<>();
                                // A matched node of another type becomes a single kind-2 entry
                                // keyed by course id, preferring the video URL and flagged as
                                // history.
                                FloatPlayerBean floatPlayerBean = new FloatPlayerBean(record.getCourseId(),
                                        TextUtil.isEmpty(courseNode.getVedioUrl())?courseNode.getAudioUrl():courseNode.getVedioUrl(),
                                        courseNode.getName(),
                                        courseNode.getAuthorHead(), 2, courseNode.getAudioDuration(), courseNode.getAudioDuration(),courseNode.getCoverUrl());
                                floatPlayerBean.setId(courseNode.getId());
                                floatPlayerBean.setHistory(true);
                                data.add(floatPlayerBean);
                                LogCat.e("HistoryPlayUtil", seek + "------showHistoryFloatPlayerView--2---" + record.getSeek());
                                FloatPlayerManager.getInstance().showFloatPlayerView(data, seek);
                            }
                        }

                        // Failures and exceptions of the chapter request are dropped without any
                        // logging, and no player is shown.
                        @Override
                        public void onFailed(int i, String s) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                }

            } else {
                // Content items are fetched by play id. The response becomes a single entry with
                // no author image and zero durations.
                Contentlmpl.getContentDetails(record.getPlayId(), 1, new YRequestCallback<ContentDetailsBean>() {
                    @Override
                    public void onSuccess(ContentDetailsBean contentDetailsBean) {

                        // A response without an id shows nothing, and request failures below are
                        // ignored.
                        if (contentDetailsBean != null && TextUtil.isNotEmpty(contentDetailsBean.getId())) {
                            List<FloatPlayerBean> data = new ArrayList<>();
                            data.add(new FloatPlayerBean(contentDetailsBean.getId(), contentDetailsBean.getSdUrl(), contentDetailsBean.getTitle(), null,
                                    //3是音频 4是视频
                                    contentDetailsBean.getContentType()+2, 0, 0L, contentDetailsBean.getCoverUrl()));
                            FloatPlayerManager.getInstance().showFloatPlayerView(data, seek);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {

                    }

                    @Override
                    public void onException(Throwable e) {

                    }
                });
            }
    }

}
