/*
 * Builds and extends a group member list from SccUserInfo lists, and returns it as SccGroupInfo
 * entries.
 */
package com.renvotro.scc.listener;

import com.renvotro.scc.bean.SccGroupInfo;
import com.renvotro.scc.bean.SccUserInfo;

import java.util.List;

public interface ISccGroupInfoListListener {
    void initGroupInfoList(List<SccUserInfo> userList);

    void addMemberGroupInfoList(List<SccUserInfo> userList);

    List<SccGroupInfo> getSccGroupInfoList();
}
