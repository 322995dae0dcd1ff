// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): shortcuts to the SDK's services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.team.TeamService;

public class NIMSDK {

    public static TeamService getTeamService() {
        return Cloud.service(TeamService.class);
    }
}
