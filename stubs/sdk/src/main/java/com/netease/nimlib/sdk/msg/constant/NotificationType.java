// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): what a notification message tells of: a team's change, or a chat room's.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    UpdateTeam,
    KickMember,
    ChatRoomMemberBlackAdd,
    ChatRoomMemberBlackRemove,
    ChatRoomMemberMuteAdd,
    ChatRoomMemberMuteRemove,
    ChatRoomMemberTempMuteAdd,
    ChatRoomMemberTempMuteRemove,
    ChatRoomManagerAdd,
    ChatRoomManagerRemove,
    ChatRoomCommonAdd,
    ChatRoomMemberKicked,
    ChatRoomInfoUpdated,
    ChatRoomMyRoomRoleUpdated,
    ChatRoomQueueChange,
    ChatRoomRoomMuted,
    ChatRoomRoomDeMuted
}
