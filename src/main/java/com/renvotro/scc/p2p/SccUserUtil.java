/*
 * Static helpers that compare call participant lists and numeric call uids with the logged-in user
 * id from UserInfoManager. A numeric uid is made from the first nine characters of the string id,
 * so "1234567890" becomes 123456789. Nine digits stay below the int limit.
 */
package com.renvotro.scc.p2p;

import android.text.TextUtils;

import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.tool.ListUtils;
import com.renreto.consciencehouse.db.UserInfoManager;

import java.util.List;

public class SccUserUtil {
  public static String getRemoteUid(List<SccUserInfo> sccUserInfoList) {
    // Requires exactly two entries, otherwise returns an empty string; among entries with a
    // non-empty id that differs from the local one, the last such id wins.
    if (null == sccUserInfoList || sccUserInfoList.size() != 2) {
      return "";
    }
    String remoteUid = "";
    String currUserId = UserInfoManager.getUserID();
    for (SccUserInfo sccUserInfo : sccUserInfoList) {
      if (sccUserInfo == null) {
        continue;
      }
      if (TextUtils.isEmpty(sccUserInfo.getUserId())) {
        continue;
      }
      //不是自己就是对方
      if (!currUserId.equals(sccUserInfo.getUserId())) {
        remoteUid = sccUserInfo.getUserId();
      }
    }
    return remoteUid;
  }

  public static String getRemoteDisplayName(List<SccUserInfo> sccUserInfoList) {
    // Unlike getRemoteUid, this accepts two or more entries and returns the display name of the
    // last non-local entry.
    if (null == sccUserInfoList || sccUserInfoList.size() < 2) {
      return "";
    }
    String remoteDisplayName = "";
    String currUserId = UserInfoManager.getUserID();
    for (SccUserInfo sccUserInfo : sccUserInfoList) {
      if (sccUserInfo == null) {
        continue;
      }
      if (TextUtils.isEmpty(sccUserInfo.getUserId())) {
        continue;
      }
      //不是自己就是对方
      if (!currUserId.equals(sccUserInfo.getUserId())) {
        remoteDisplayName = sccUserInfo.getDisplayName();
      }
    }
    return remoteDisplayName;
  }

  public static int getLocalSccUid() {
    String uid = UserInfoManager.getUserID();
    // A non-numeric id throws NumberFormatException here, whereas getSccUid returns 0.
    if (uid.length() > 9) {
      return Integer.parseInt(uid.substring(0, 9));
    }
    return Integer.parseInt(uid);
  }

  public static SccUserInfo getMaterUserInfo(List<SccUserInfo> sccUserInfos) {
    if (ListUtils.isNotEmpty(sccUserInfos)) {
      for (SccUserInfo sccUserInfo : sccUserInfos) {
        // Returns the first master entry; a null element would throw here, and an empty list or no
        // master gives null.
        if (sccUserInfo.isMaster()) {
          return sccUserInfo;
        }
      }
    }
    return null;
  }

  public static boolean isLocalUser(int userId) {
    String currUserId = UserInfoManager.getUserID();
    // A userId of 0 never matches, so the 0 that getSccUid returns on failure is never taken for
    // the local user.
    if (!TextUtils.isEmpty(currUserId)
        && Integer.parseInt(currUserId.length() > 9 ? currUserId.substring(0, 9) : currUserId) == userId
        && userId != 0) {
      return true;
    }
    return false;
  }

  public static boolean isSccUserListContainSelf( List<SccUserInfo> sccUserInfos) {
    if (ListUtils.isNotEmpty(sccUserInfos)) {
      for (SccUserInfo sccUserInfo : sccUserInfos) {
        // Entries and their ids are dereferenced without null checks, unlike the loops above.
        if ( sccUserInfo.getUserId().equals(UserInfoManager.getUserID())) {
          return true;
        }
      }
    }
    return false;
  }
  public static boolean isLocalUser(String uid) {
    String currUserId = UserInfoManager.getUserID();
    if (currUserId.equals(uid)) {
      return true;
    }
    return false;
  }

  public static int getSccUid(String  userId) {
    try {
      if (userId.length() > 9) {
        return Integer.parseInt(userId.substring(0, 9));
      }
      return Integer.parseInt(userId);
    } catch (Exception e){
      return 0;
    }
  }
}
