/*
 * Creates and looks up the per-member video views stored on SccGroupInfo entries: a local view for
 * the signed-in user and a remote view for everyone else. Lookups tell the two apart by their view
 * type, so callers get null rather than the wrong kind of view.
 */
package com.renvotro.scc.group;

import android.content.Context;

import com.renvotro.scc.bean.SccGroupInfo;
import com.renvotro.scc.p2p.SccUserUtil;
import com.renvotro.scc.videoview.SccBaseVideoView;
import com.renvotro.scc.videoview.SccLocalVideoView;
import com.renvotro.scc.videoview.SccRemoteVideoView;

import java.util.List;

public class GroupInfoVideoViewUtil {

    public static void setUserVideoView(SccGroupInfo info, Context context){
        SccBaseVideoView mSccVideoView = null;
        if (SccUserUtil.isLocalUser(info.getUserId())){
            mSccVideoView = new SccLocalVideoView(context);
        } else{
            mSccVideoView = new SccRemoteVideoView(context);
        }
        // The user id is stored as the view tag, so a view can be matched back to its member.
        mSccVideoView.setTag(info.getUserId());
        info.setSccVideoView(mSccVideoView);
    }

    public static SccLocalVideoView getLocalVideoView(List<SccGroupInfo> mGroupInfoList){
        SccLocalVideoView mLocalVideoView = null;
        if(mGroupInfoList != null && mGroupInfoList.size() > 0) {
            for (SccGroupInfo info : mGroupInfoList) {
                // Needs both the local SCC uid and a local view type; with no match, or with a
                // null or empty list, null is returned.
                if (info.getSccUid() == SccUserUtil.getLocalSccUid() && (info.getSccVideoView() instanceof SccLocalVideoView)) {
                    mLocalVideoView = (SccLocalVideoView) info.getSccVideoView();
                    break;
                }
            }
            return mLocalVideoView;
        }else {
            return mLocalVideoView;
        }
    }

    public static SccRemoteVideoView getRemoteVideoViewByInfo(SccGroupInfo info){
        if (null == info){
            return null;
        }

        if (info.getSccVideoView() instanceof SccRemoteVideoView){
            return (SccRemoteVideoView) info.getSccVideoView();
        }

        return null;
    }

    /**
     * Null when no entry has this uid or when that entry holds the local view.
     */
    public static SccRemoteVideoView getRemoteVideoViewByUid(int uid, List<SccGroupInfo> mGroupInfoList){
        SccGroupInfo info = GroupInfoListUtil.getGroupInfoBySccUid(uid,mGroupInfoList);

        if (null == info){
            return null;
        }

        if (info.getSccVideoView() instanceof SccRemoteVideoView){
            return (SccRemoteVideoView) info.getSccVideoView();
        }
        return null;
    }
}
