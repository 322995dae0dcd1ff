/*
 * Converts custom message attachments between JSON text and CustomMessage objects. parse reads the
 * 'data' object and builds a CustomMessage that then takes its type and ext from that object.
 * packData does the reverse, writing a type and an optional data object under the 'type' and
 * 'data' keys.
 */
package com.renreto.consciencehouse.nim;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser  {

    public static final String KEY_TYPE = "type";

    public static final String KEY_DATA = "data";

    private String TAG = "CustomAttachParser";

    @Override
    public MsgAttachment parse(String s) {
        CustomAttachment attachment = null;
        try {
            // Any failure, such as invalid text or a missing 'data' key, is caught and parse
            // returns null.
            JSONObject object = new JSONObject(s);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // Starts with type 20 and the data text as ext, and fromJson then overwrites these
            // from the data. For example, data {"type":103,"ext":"x"} gives type 103 and ext "x",
            // while data without 'type' keeps type 20 and the full data text as ext.
            attachment = new CustomMessage(20,data.toString());
            if (attachment != null) {
                attachment.fromJson(data);
            }
        }catch (Exception e) {

        }
        return attachment;
    }

    /**
     * With null data only the 'type' key is written. If building throws, it returns an empty
     * string.
     */
    public static String packData(int type, JSONObject data) {
        try {
            JSONObject object = new JSONObject();
            object.put(KEY_TYPE,type);
            if(data!=null)
                object.put(KEY_DATA, data);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
