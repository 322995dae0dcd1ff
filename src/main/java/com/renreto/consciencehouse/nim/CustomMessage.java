/*
 * Custom attachment carrying an integer type and an ext string, stored as a JSON object with
 * 'type' and 'ext' keys. The parser creates instances with type 20 and then lets parseData replace
 * type and ext from the payload. The base class's toJson wraps packData's output under outer type
 * 20.
 */
package com.renreto.consciencehouse.nim;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends CustomAttachment {
    private String TAG = "CustomMessage";
    /**
     * Values that the type field may hold; none equals the 20 set by the parser, so a payload
     * lacking 'type' leaves a value outside this list.
     */
    public static final int MSG_JUMP_TYPE_ONE = 1; // 1 类
    public static final int MSG_TYPE_REFERENCE = 100;//导学文档
    public static final int MSG_TYPE_HOMEWORK = 101;//作业
    public static final int MSG_TYPE_APPOINTMENT_LEADER = 102;//预约导师
    public static final int MSG_TYPE_START_REMINDER = 103;//开课提醒
    public static final int MSG_TYPE_JOIN_GROUP = 104;//学员加入班级提醒
    public static final int MSG_TYPE_TEACHER_EXPERIENCE = 105;//导师批注
    public static final int MSG_TYPE_CREATE_GROUP_SUCCESS = 106;//创建班级成功
    public static final int MSG_TYPE_EXPERIENCE = 107;//批注提醒
    public static final int MSG_TYPE_REVIEW = 108;//点评作业
    public static final int MSG_TYPE_CUSTOM_SHARE = 997;   //  分享消息
    public static final int MSG_TYPE_CUSTOM_SHARE_GROUP = 995;//分享组群提醒
    public static final int MSG_TYPE_CUSTOM_PAY_NOTIFY = 994;//支付提醒
    public static final int MSG_TYPE_ATTENTION = 996;   //  提醒助教聊天关注
    public static final int MSG_TYPE_LIVEDETAILS = 998; //  开课提醒
    /**
     * Free-form payload string; it is null after the one-argument constructor until parseData sets
     * it.
     */
    private String ext;

    public CustomMessage(int type) {
        super(type);
    }

    public CustomMessage(int type, String ext) {
        super(type);
        this.ext = ext;
    }

    @Override
    protected void parseData(JSONObject data) {
        Log.d(TAG, "parseData: => " + data.toString());
        try {
            // Type is read before ext. If 'type' is missing, the exception skips both; if only
            // 'ext' is missing, the new type is kept with the old ext.
            this.type = data.getInt("type");
            this.ext = data.getString("ext");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        try {
            JSONObject json = new JSONObject();
            json.put("type",this.type);
            // A null ext makes JSONObject.put remove the key, so the packed object then holds only
            // 'type'.
            json.put("ext",this.ext);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when building throws; the parser's packData then writes only the outer type
        // key.
        return null;
    }


    public int getType() {
        return type;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "CustomMessage{" +
                "TAG='" + TAG + '\'' +
                ", type='" + type + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }


}
