package com.renreto.consciencehouse.bean.message.model;

/**
 * The server extension of an IM team (Team.getExtServer()), parsed with Gson.
 */
public class TeamExtServer {
    private int type;

    public int getType() {
        return type;
    }
}
