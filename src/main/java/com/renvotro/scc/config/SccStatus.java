package com.renvotro.scc.config;

/**
 * Call status codes, shared as plain ints. Values run 0 to 11 and 13 to 20, and 12 is not assigned
 * here. Callers compare the raw numbers, so a new code needs an unused value. Existing values must
 * not be renumbered unless every place that stores or compares them changes too.
 */
public class SccStatus {
    /**
     * The initial state of the promotion list.
     */
    public static final int AVSCC_STATUS_DEFAULT = 0;

    /**
     * Queued status (anchor actively sanctioned)
     */
    public static final int AVSCC_STATUS_CANCEL_PRE = 1;

    /**
     * BUSY-The other party is busy.
     */
    public static final int AVSCC_STATUS_BUSY = 2;

    /**
     * waiting state
     */
    public static final int AVSCC_STATUS_WAITING = 3;

    /**
     * Long waiting state
     */
    public static final int AVSCC_STATUS_WAITING_LONG = 4;

    /**
     * Transition state-the other party is about to pick up
     */
    public static final int AVSCC_STATUS_ON_JOIN = 5;

    /**
     * AVSCC_STATUS_CREATE_ROOM_FAIL -- Failed to create the SDK room.
     */
    public static final int AVSCC_STATUS_CREATE_ROOM_FAIL = 6;

    /**
     * AVSCC_STATUS_ JoinRoom_FAIL -- Failed to join the SDK room
     */
    public static final int AVSCC_STATUS_JOIN_ROOM_FAIL = 7;

    /**
     * AVSCC_STATUS_WAIT_TIMEOUT -- Waiting timeout (anchor is sanctioned or managed)
     */
    public static final int AVSCC_STATUS_WAIT_TIMEOUT = 8;
    /**
     *  本地取消
     */
    public static final int AVSCC_STATUS_CANCEL = 9;
    /**
     * Waiting status-on reply or waiting for SDK room callback.
     */
    public static final int AVSCC_STATUS_ON_REJECT = 10;

    /**
     * Anchor status before joining-waiting for the manager to pull up ~ Anchor is on the list.
     */
    public static final int AVSCC_STATUS_ONLINE = 11;

    /**
     * Connection status-hang up ~ Manage in a call
     */
    public static final int AVSCC_STATUS_HUNGUP = 13;

    /**
     * On-hold state-backstage hangs up the mic
     */
    public static final int AVSCC_STATUS_ON_HUNGUP = 14;

    /**
     * AVSCC_STATUS_ERROR_CLOSE -- Exception on the service side closes the call.
     */
    public static final int AVSCC_STATUS_ERROR_CLOSE = 15;

    /**
     * AVSCC_STATUS_NETERO_CLOSE -- The local network is disconnected, and the line is closed.
     */
    public static final int AVSCC_STATUS_NETERO_CLOSE = 16;

    /**
     * AVSCC_STATUS_ON_NETERO_CLOSE -- Waiting for line disconnection
     */
    public static final int AVSCC_STATUS_ON_NETERO_CLOSE = 17;

    /**
     * AVSCC_STATUS_KICKOUT_CLOSE -- Background expelled, off the stage
     */
    public static final int AVSCC_STATUS_KICKOUT_CLOSE = 18;

    /**
     * AVSCC_STATUS_ROOM_CLOSE-callback to background in RoomClose
     */
    public static final int AVSCC_STATUS_ROOM_CLOSE = 19;

    /**
     * AVSCC_STATUS_ROOM_ALL_LEVAE -- Everyone has left
     */
    public static final int AVSCC_STATUS_ROOM_ALL_LEVAE = 20;

}
