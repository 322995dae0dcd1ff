/*
 * Base for custom attachments: it keeps an integer type and leaves reading and writing the JSON
 * payload to subclasses through parseData and packData.
 */
package com.renreto.consciencehouse.nim;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    /**
     * Null data skips parsing and leaves the fields as constructed.
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean b) {
        // Always packs under outer type 20, whatever the type field holds, with the subclass's
        // JSON as the data object.
        return CustomAttachParser.packData(20, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
