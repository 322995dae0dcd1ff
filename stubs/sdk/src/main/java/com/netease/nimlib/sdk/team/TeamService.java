// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): teams (the app's groups and study groups): make, join, members, owner, settings, read receipts.
package com.netease.nimlib.sdk.team;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every change comes back from the IM cloud as the team's new state, which this device keeps
 * (queryTeamBlock, queryTeamListBlock); the other members get it through their sync.
 */
public class TeamService {
    private static final Type STRINGS = new TypeToken<List<String>>() {
    }.getType();
    private static final Type MEMBERS = new TypeToken<List<TeamMember>>() {
    }.getType();
    private static final Type USERS = new TypeToken<List<NimUserInfo>>() {
    }.getType();

    /** This account owns the new team; members are added at once (invitations need no consent). */
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                         String postscript, List<String> members) {
        final JsonObject body = Cloud.body("fields", fields, "type", type, "postscript", postscript, "members", members);
        return Cloud.async(() -> {
            JsonObject data = Cloud.call("team/create", body).getAsJsonObject();
            keep(data.get("team"));
            return Cloud.GSON.fromJson(data, CreateTeamResult.class);
        });
    }

    public InvocationFuture<Void> updateName(String teamId, String name) {
        return updateTeam(teamId, TeamFieldEnum.Name, name);
    }

    /** The teams this account is in, fresh from the IM cloud. */
    public InvocationFuture<List<Team>> queryTeamList() {
        return Cloud.async(() -> {
            List<Team> teams = new ArrayList<>();
            for (JsonElement e : Cloud.call("team/list", Cloud.body()).getAsJsonArray()) {
                teams.add(keep(e));
            }
            return teams;
        });
    }

    public List<Team> queryTeamListBlock() {
        return Cloud.teams();
    }

    /** This device's copy of a team of this account, else the IM cloud's answer (null for no such team). */
    public Team queryTeamBlock(String teamId) {
        Team team = Cloud.team(teamId);
        if (team == null) {
            JsonElement data = Cloud.requestNow("team/get", Cloud.body("tid", teamId), JsonElement.class);
            team = data == null ? null : keep(data);
        }
        return team;
    }

    public InvocationFuture<Team> queryTeam(String teamId) {
        return get(teamId);
    }

    /** Any team by its id; isMyTeam() tells whether this account is in it. */
    public InvocationFuture<Team> searchTeam(String teamId) {
        return get(teamId);
    }

    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        final JsonObject body = Cloud.body("tid", teamId);
        return Cloud.async(() -> {
            JsonObject data = Cloud.call("team/members", body).getAsJsonObject();
            for (NimUserInfo u : Cloud.GSON.<List<NimUserInfo>>fromJson(data.get("users"), USERS)) {
                Cloud.putUser(u);
            }
            return Cloud.GSON.fromJson(data.get("members"), MEMBERS);
        });
    }

    public InvocationFuture<TeamMember> queryTeamMember(String teamId, String account) {
        return Cloud.request("team/member", Cloud.body("tid", teamId, "account", account), TeamMember.class);
    }

    /** Adds the accounts (an account may add itself to a team anyone may join); answers the accounts that were not added. */
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        return addMembersEx(teamId, accounts, null, null);
    }

    public InvocationFuture<List<String>> addMembersEx(String teamId, List<String> accounts, String postscript,
                                                      String attach) {
        return change("team/addMembers", Cloud.body("tid", teamId, "accounts", accounts,
                "postscript", postscript, "attach", attach), STRINGS, "notAdded");
    }

    public InvocationFuture<Void> removeMember(String teamId, String account) {
        return removeMembers(teamId, Collections.singletonList(account));
    }

    /** Owner only; the members get a KickMember notification first. */
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        return change("team/removeMembers", Cloud.body("tid", teamId, "accounts", accounts), null, null);
    }

    /** Joins a team anyone may join (VerifyTypeEnum.Free) at once. */
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        final JsonObject body = Cloud.body("tid", teamId, "postscript", postscript);
        return Cloud.async(() -> keep(Cloud.call("team/apply", body).getAsJsonObject().get("team")));
    }

    public InvocationFuture<Void> passApply(String teamId, String account) {
        return change("team/passApply", Cloud.body("tid", teamId, "account", account), null, null);
    }

    public InvocationFuture<Void> rejectApply(String teamId, String account, String reason) {
        return change("team/rejectApply", Cloud.body("tid", teamId, "account", account, "reason", reason), null, null);
    }

    public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        return change("team/acceptInvite", Cloud.body("tid", teamId, "inviter", inviter), null, null);
    }

    public InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason) {
        return change("team/declineInvite", Cloud.body("tid", teamId, "inviter", inviter, "reason", reason), null, null);
    }

    public InvocationFuture<Void> quitTeam(String teamId) {
        return change("team/quit", Cloud.body("tid", teamId), null, null);
    }

    /** Owner only. */
    public InvocationFuture<Void> dismissTeam(String teamId) {
        return change("team/dismiss", Cloud.body("tid", teamId), null, null);
    }

    /** Owner only; quit: the old owner leaves the team too. Answers the members whose role changed. */
    public InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit) {
        return change("team/transfer", Cloud.body("tid", teamId, "account", account, "quit", quit), MEMBERS, "changed");
    }

    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        return updateTeamFields(teamId, Collections.singletonMap(field, value));
    }

    /** Members send the team's new fields to the IM cloud, which tells the team (UpdateTeam). */
    public InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields) {
        return change("team/update", Cloud.body("tid", teamId, "fields", fields), null, null);
    }

    public InvocationFuture<Void> updateMyTeamNick(String teamId, String nick) {
        return change("team/myNick", Cloud.body("tid", teamId, "nick", nick), null, null);
    }

    /** This account's notifications of the team's messages. */
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        return change("team/mute", Cloud.body("tid", teamId, "notifyType", notifyType), null, null);
    }

    /** This account has read the team message; its sender gets observeTeamMessageReceipt. */
    public void sendTeamMessageReceipt(IMMessage message) {
        Cloud.markAckSent(message.getUuid());
        Cloud.request("msg/teamReceipt", Cloud.body("uuid", message.getUuid()), null);
    }

    private InvocationFuture<Team> get(String teamId) {
        final JsonObject body = Cloud.body("tid", teamId);
        return Cloud.async(() -> keep(Cloud.call("team/get", body)));
    }

    /** A team change: the answer holds the team's new state (kept here) and, under key, the result. */
    private <T> InvocationFuture<T> change(String path, final JsonObject body, final Type type, final String key) {
        return Cloud.async(() -> {
            JsonObject data = Cloud.call(path, body).getAsJsonObject();
            String tid = body.get("tid").getAsString();
            if (data.has("team") && !data.get("team").isJsonNull()) {
                keep(data.get("team"));
            } else {
                Cloud.putTeam(tid, null);
            }
            return type == null ? null : Cloud.GSON.<T>fromJson(data.get(key), type);
        });
    }

    private static Team keep(JsonElement json) {
        Team team = Cloud.GSON.fromJson(json, Team.class);
        Cloud.putTeam(json.getAsJsonObject().get("id").getAsString(), team);
        return team;
    }
}
