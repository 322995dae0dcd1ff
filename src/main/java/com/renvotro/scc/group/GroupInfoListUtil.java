/*
 * Builds and keeps up to date the per-member list of a group call, one SccGroupInfo per user id,
 * created from SccUserInfo entries. New entries come from getGroupInfo, which also attaches a
 * fresh video view through GroupInfoVideoViewUtil. Entries can be found by user id or by SCC uid.
 * The join, leave, audio, video and busy flags are changed in place by SCC uid, and uid 0 never
 * matches. initGroupInfoList returns a synchronized list, and both remove methods lock on the list
 * they receive, which is the same lock that wrapper uses.
 */
package com.renvotro.scc.group;

import android.content.Context;
import android.text.TextUtils;

import com.renvotro.scc.bean.SccGroupInfo;
import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.p2p.SccUserUtil;
import com.renvotro.scc.tool.ListUtils;
import com.renvotro.scc.tool.SccLog;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GroupInfoListUtil {

    /**
     * The input list must not be null. Users already added by id are skipped, so the first
     * occurrence wins, and users with an empty id are dropped because getGroupInfo returns null
     * for them.
     */
    public static List<SccGroupInfo> initGroupInfoList(List<SccUserInfo> list, Context context){
        List<SccGroupInfo> mGroupInfoList = Collections.synchronizedList(new ArrayList<SccGroupInfo>());
        mGroupInfoList.clear();
        for (SccUserInfo info : list){
            if (!isGroupInfoListContainUser(info, mGroupInfoList)){
                SccGroupInfo groupInfoBean = getGroupInfo(info, context);
                if (null != groupInfoBean){
                    mGroupInfoList.add(groupInfoBean);
                }
            }
        }
        SccLog.d("SccLog", "initGroupInfoList groupInfoList "+GroupInfoListUtil.groupInfoString(mGroupInfoList));
        return mGroupInfoList;
    }

    //添加成员
    public static void addMemberGroupInfoList(List<SccUserInfo> list, List<SccGroupInfo> sourceGroupInfoList, Context context){
        if (ListUtils.isEmpty(list)){
            return;
        }
        // With no existing entries, the list is built fresh and copied in; if the target is null,
        // the built list is discarded.
        if (ListUtils.isEmpty(sourceGroupInfoList)){
            List<SccGroupInfo> groupInfoList = initGroupInfoList(list, context);
            if (null != sourceGroupInfoList){
                sourceGroupInfoList.addAll(groupInfoList);
            }
            return;
        }

        //添加重连成员
        for (SccUserInfo info : list){
            //不重复添加，或者重连添加
            if (!isGroupInfoListContainUser(info, sourceGroupInfoList)
                    ||isGroupUserLeave(info.getUserId(), sourceGroupInfoList)
                    ||isGroupUserBusy(info.getUserId(), sourceGroupInfoList)){
                SccGroupInfo groupInfoBean = getGroupInfo(info, context);
                if (null != groupInfoBean){
                    removeGroupInfoByUserId(info.getUserId(), sourceGroupInfoList);
                    sourceGroupInfoList.add(groupInfoBean);
                }
            }
        }
    }

    /**
     * Single-user form of the method above; a null user is ignored.
     */
    public static void addMemberGroupInfoList(SccUserInfo sccUserInfo, List<SccGroupInfo> sourceGroupInfoList, Context context){
        if (null == sccUserInfo){
            return;
        }
        List<SccUserInfo> list = new ArrayList<>();
        list.add(sccUserInfo);
        addMemberGroupInfoList(list, sourceGroupInfoList, context);
    }

    /**
     * 群呼列表是否包含自己
     */
    public static boolean isSccUserInfoContainSelf(List<SccUserInfo>  list){
        if (ListUtils.isEmpty(list)) {
            return false;
        }

        for (SccUserInfo info : list) {
            if (!TextUtils.isEmpty(info.getUserId())
                    && (info.getUserId().equals(UserInfoManager.getUserID()))
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the current user appears in the list and that entry is not the master.
     */
    public static boolean isSccUserInfoContainSelfNoMaster(List<SccUserInfo>  list){
        if (ListUtils.isEmpty(list)) {
            return false;
        }

        String mSourceUserId = UserInfoManager.getUserID();
        for (SccUserInfo info : list) {
            if (!TextUtil.isEmpty(info.getUserId())
                    && (info.getUserId().equals(mSourceUserId))
                    && !info.isMaster()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @Description 群呼列表中是否存在当前队员
     */
    public static boolean isGroupInfoListContainUser(SccUserInfo  userInfo, List<SccGroupInfo> groupInfoList){
        if (ListUtils.isEmpty(groupInfoList)) {
            return false;
        }

        for (SccGroupInfo info : groupInfoList) {
            if (!TextUtils.isEmpty(userInfo.getUserId())
                    && (userInfo.getUserId().equals(info.getUserId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @Description 群呼列表中是否存在当前队员
     */
    public static boolean isGroupInfoListContainUser(String userId, List<SccGroupInfo> groupInfoList){
        // An empty list returns false even for an empty id; the empty-id rule below applies only
        // when at least one entry exists.
        if (ListUtils.isEmpty(groupInfoList)) {
            return false;
        }

        for (SccGroupInfo sccGroupInfo : groupInfoList) {
            if (TextUtils.isEmpty(userId)){
                //userId为空时视为已存在
                return true;
            }

            if (userId.equals(sccGroupInfo.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A user with no entry counts as left, which lets addMemberGroupInfoList treat unknown users
     * as ready to add.
     */
    public static boolean isGroupUserLeave(String userId, List<SccGroupInfo> groupInfoList){
        SccGroupInfo info = getGroupInfoByUserId(userId, groupInfoList);
        if (null != info){
            return info.isLeaveRoom();
        }
        return true;
    }

    /**
     * As with the leave check, a missing user is reported as busy.
     */
    public static boolean isGroupUserBusy(String userId, List<SccGroupInfo> groupInfoList){
        SccGroupInfo info = getGroupInfoByUserId(userId, groupInfoList);
        if (null != info){
            return info.isBusy();
        }
        return true;
    }

    /**
     * Only busy members are subtracted; left members still count. Example: 3 entries with 2 busy
     * give 3 - 2 = 1, which returns true. An empty or null list returns false.
     */
    public static boolean isGroupSelfOnly(List<SccGroupInfo> groupInfoList){
        if (ListUtils.isNotEmpty(groupInfoList)) {
            int size = groupInfoList.size();

            int busy = 0;
            for (SccGroupInfo info : groupInfoList) {
                if (info.isBusy()){
                    busy ++;
                }
            }
            return ((size-busy) <= 1);
        }
        return false;
    }

    public static boolean isAllJoinUserLeave(List<SccGroupInfo> groupInfoList){
        // Join and leave are counted as separate flags, so 2 joined and 2 left gives 0 and returns
        // true. An empty list also returns true.
        return (getJoinUserCount(groupInfoList)-getLeaveUserCount(groupInfoList)) <= 0;
    }

    /**
     * The SCC uid is derived from the user id here. The avatar is copied only when it is
     * non-empty, so the entry's default remains otherwise.
     */
    public static SccGroupInfo getGroupInfo(SccUserInfo mUserInfo, Context context){
        if (null == mUserInfo || TextUtils.isEmpty(mUserInfo.getUserId())){
            return null;
        }

        SccGroupInfo info = new SccGroupInfo();
        info.setUserId(mUserInfo.getUserId());
        info.setSccUid(SccUserUtil.getSccUid(info.getUserId()));
        info.setDisplayName(mUserInfo.getDisplayName());
        info.setMaster(mUserInfo.isMaster());
        if (!TextUtil.isEmpty(mUserInfo.getAvatarUrl())){
            info.setAvatarUrl(mUserInfo.getAvatarUrl());
        }
        GroupInfoVideoViewUtil.setUserVideoView(info, context);

        return info;
    }

    /**
     * Display name of the first master entry, or an empty string when there is none.
     */
    public static String getMasterUser(List<SccGroupInfo> list){
        if (ListUtils.isEmpty(list)){
            return "";
        }

        for (SccGroupInfo info : list){
            if (info.isMaster()){
                return info.getDisplayName();
            }
        }

        return "";
    }

    public static SccGroupInfo getGroupInfoByUserId(String userId, List<SccGroupInfo> groupInfoList){
        if (ListUtils.isEmpty(groupInfoList)) {
            return null;
        }

        for (SccGroupInfo info : groupInfoList){
            // Entries built by getGroupInfo always have a non-empty user id, so this call does not
            // meet a null; a null argument matches nothing and returns null.
            if (info.getUserId().equals(userId)){
                return info;
            }
        }
        return null;
    }

    /**
     * 获取groupInfo信息
     */
    public static SccGroupInfo getGroupInfoBySccUid(int uid, List<SccGroupInfo> groupInfoList){
        if (ListUtils.isEmpty(groupInfoList)) {
            return null;
        }

        for (SccGroupInfo info : groupInfoList){
            if (info.getSccUid() == uid){
                return info;
            }
        }
        return null;
    }

    /**
     * Index of the first entry with this uid, or -1; removeGroupInfoByPos ignores negative
     * positions, so the two can be chained.
     */
    public static int getPostionBySccUid(int uid, List<SccGroupInfo> groupInfoList) {
        if (ListUtils.isEmpty(groupInfoList)) {
            return -1;
        }

        for (int i=0; i<groupInfoList.size(); i++){
            if (groupInfoList.get(i).getSccUid() == uid){
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取当前群组离开的用户总数
     */
    public static int getLeaveUserCount(List<SccGroupInfo> groupInfoList){
        int leaveCount = 0;
        if (ListUtils.isNotEmpty(groupInfoList)) {
            for (SccGroupInfo info : groupInfoList) {
                if (info.isLeaveRoom()){
                    ++leaveCount;
                }
            }
        }
        return leaveCount;
    }

    /**
     * 获取当前群组加入的用户总数
     */
    public static int getJoinUserCount(List<SccGroupInfo> groupInfoList){
        int joinCount = 0;
        if (ListUtils.isNotEmpty(groupInfoList)) {
            for (SccGroupInfo info : groupInfoList) {
                if (info.isJoinRoom()){
                    ++joinCount;
                }
            }
        }
        return joinCount;
    }

    /**
     * 更新用户离开状态
     */
    public static void updateGroupInfoLeave(int scc_uid, List<SccGroupInfo> groupInfoList){
        if (ListUtils.isEmpty(groupInfoList)){
            return;
        }

        for (SccGroupInfo info : groupInfoList){
            // The uid is computed again from each entry's user id rather than read from the stored
            // value. Every matching entry is marked, not only the first.
            int sccUid = SccUserUtil.getSccUid(info.getUserId());
            if (sccUid == scc_uid && sccUid != 0){
                info.setLeaveRoom(true);
            }
        }
    }

    /**
     * 更新用户加入状态
     */
    public static void updateGroupInfoJoin(int scc_uid, List<SccGroupInfo> groupInfoList){
        if (ListUtils.isEmpty(groupInfoList)){
            return;
        }

        for (SccGroupInfo info : groupInfoList){
            int sccUid = SccUserUtil.getSccUid(info.getUserId());
            if (sccUid == scc_uid && sccUid != 0){
                info.setJoinRoom(true);
            }
        }
    }

    /**
     * 更新用户视频通道 状态
     */
    public static void updateGroupInfoVideo(int scc_uid, boolean startVideo, List<SccGroupInfo> groupInfoList){
        if (ListUtils.isEmpty(groupInfoList)){
            return;
        }

        for (SccGroupInfo info : groupInfoList){
            int sccUid = SccUserUtil.getSccUid(info.getUserId());
            if (sccUid == scc_uid && sccUid != 0){
                info.setStartVideo(startVideo);
            }
        }
    }

    /**
     * 更新用户音频通道 状态
     */
    public static void updateGroupInfoAudio(int scc_uid, boolean startAudio, List<SccGroupInfo> groupInfoList){
        if (ListUtils.isEmpty(groupInfoList)){
            return;
        }

        for (SccGroupInfo info : groupInfoList){
            int sccUid = SccUserUtil.getSccUid(info.getUserId());
            if (sccUid == scc_uid && sccUid != 0){
                info.setStartAudio(startAudio);
            }
        }
    }

    /**
     * 将指定用户置为忙碌状态
     */
    public static void updateGroupInfoBusy(String userId, List<SccGroupInfo> groupInfoList){

        if (ListUtils.isEmpty(groupInfoList)){
            return;
        }

        // The target user id is compared by its derived uid, so any entry mapping to the same
        // non-zero uid is marked busy.
        int targetSccUid = SccUserUtil.getSccUid(userId);

        for (SccGroupInfo info : groupInfoList){
            int sccUid = SccUserUtil.getSccUid(info.getUserId());
            if (sccUid == targetSccUid && sccUid != 0){
                info.setBusy(true);
            }
        }
    }

    /**
     * 分组移除成员 通过userId
     */
    public static void removeGroupInfoByUserId(String userId, List<SccGroupInfo> groupInfoList){
        if (ListUtils.isEmpty(groupInfoList)){
            return;
        }
        // Iterating a synchronized list needs a manual lock on the list itself; without it, other
        // threads could change the list mid-loop and cause a ConcurrentModificationException. All
        // entries with the id are removed.
        synchronized (groupInfoList) {
            Iterator<SccGroupInfo> it = groupInfoList.iterator();
            while (it.hasNext()) {
                SccGroupInfo groupInfo = it.next();
                if (TextUtils.equals(userId, groupInfo.getUserId())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 分组移除成员 通过下标
     */
    public static void removeGroupInfoByPos(int pos, List<SccGroupInfo> groupInfoList){
        if (ListUtils.isEmpty(groupInfoList)){
            return;
        }
        synchronized (groupInfoList) {
            Iterator<SccGroupInfo> it = groupInfoList.iterator();
            // pos must be below the list size, or List.remove throws IndexOutOfBoundsException.
            if (pos >= 0) {
                groupInfoList.remove(pos);
            }
        }

    }

    /**
     * Builds a log string with one toString line per entry; a null or empty list gives a fixed
     * marker text.
     */
    public static String groupInfoString(List<SccGroupInfo> groupInfoList) {
        StringBuilder builder = new StringBuilder();
        if (ListUtils.isEmpty(groupInfoList)) {
            return "mGroupInfoList == null";
        }

        for (SccGroupInfo info : groupInfoList){
            builder.append(info.toString());
            builder.append("\n");
        }
        return builder.toString();
    }

}
