// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the team just made, and the accounts that could not be added to it.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateTeamResult implements Serializable {
    private Team team;
    private ArrayList<String> failedInviteAccounts;
}
