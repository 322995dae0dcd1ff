package com.renreto.consciencehouse.bean;

import java.io.Serializable;

/**
 * Chat room of a live broadcast. roomStatus 1 means the room is open. Serializable because
 * ContentDetailsBean is.
 */
public class ChatRoom implements Serializable {
    private String roomId;
    private int roomStatus;

    public String getRoomId() {
        return roomId;
    }

    public int getRoomStatus() {
        return roomStatus;
    }
}
