/*
 * Stores chat-room text messages by serializing each message to its own file and recording the
 * file path, room id and message time in one SQLite table. A lazily created singleton owns a
 * background HandlerThread. insert does its file and database work on that thread, so it returns
 * before the row exists. The syncQuery overloads run on the caller's thread, filter rows by room
 * and optionally by a time window, and read each referenced file back through
 * ChatRoomMessageSerializableHelper.
 */
package com.renreto.consciencehouse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.renreto.consciencehouse.utils.LogCat;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMessageDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "chat_room_message.db";

    private static final int DB_VERSION = 1;

    public static final String TABLE_MY_MESSAGE = "t_my_message";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ROOM_ID = "room_id";
    public static final String COLUMN_SERIALIZABLE_PATH = "serializable_path";
    public static final String COLUMN_TIME = "time";

    private static final String TAG = "ChatRoomMessageDatabase";

    private Context mContext;

    private Handler mHandler;
    private HandlerThread mTask;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to threads that skip the lock.
     */
    private static volatile ChatRoomMessageDatabase sDatabase;

    /**
     * Only the context from the call that creates the instance is kept; context arguments on later
     * calls are ignored.
     */
    public static ChatRoomMessageDatabase getInstance(Context context){
        if(sDatabase==null){
            synchronized (ChatRoomMessageDatabase.class){
                if(sDatabase==null){
                    sDatabase=new ChatRoomMessageDatabase(context);
                }
            }
        }
        return sDatabase;
    }

    private ChatRoomMessageDatabase(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext=context;
        // The thread is started here, and the handler is bound to its looper, so posted inserts
        // run one at a time in posting order.
        mTask=new HandlerThread(TAG);
        mTask.start();
        mHandler=new Handler(mTask.getLooper());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql="CREATE TABLE "+TABLE_MY_MESSAGE+"("+
                COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                COLUMN_ROOM_ID+" VARCHAR(200),"+
                COLUMN_SERIALIZABLE_PATH+" TEXT,"+
                COLUMN_TIME+" INTEGER"+
                ")";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * 插入一条聊天室文本消息
     * @param message
     */
    public void insert(final ChatRoomMessage message){
        // Null messages and any type other than text are dropped without notice.
        if(message==null||message.getMsgType()!= MsgTypeEnum.text){
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The file is written before the row. When writing fails and the path is null, no
                // row is added, so insert only records paths it has written.
                String serializablePath=ChatRoomMessageSerializableHelper.writeObject(mContext,message);

                LogCat.d(TAG, "序列化文件写入结果：" + serializablePath);
                if(serializablePath==null){
                    return;
                }
                ContentValues values=new ContentValues();
                values.put(COLUMN_ROOM_ID,message.getSessionId());
                values.put(COLUMN_SERIALIZABLE_PATH,serializablePath);
                // Message time fills the column that the time-window overloads filter on.
                values.put(COLUMN_TIME,message.getTime());

                try {
                    long num = getWritableDatabase().insert(TABLE_MY_MESSAGE, null, values);
                    LogCat.d(TAG, "数据库写入结果：" + num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Drops any still-queued posts of this same Runnable instance. Every insert posts
                // a new instance, so other pending inserts stay queued.
                mHandler.removeCallbacks(this);
            }
        });
    }

    /**
     * 同步查询聊天室所有消息
     * @param roomId 聊天室ID
     * @return 消息
     */
    public List<ChatRoomMessage> syncQuery(String roomId){
        String selection=String.format("%s=?",COLUMN_ROOM_ID);
        String[] args={roomId};
        return syncQueryInternal(selection,args);
    }



    /**
     * The window is half-open. Example: with startTime 1000 and endTime 2000, a message at 1000 is
     * included and one at 2000 is not. The string arguments compare numerically because time has
     * INTEGER affinity.
     */
    public List<ChatRoomMessage> syncQuery(String roomId,long startTime,long endTime){

        String selection=String.format("%s=? and %s>=? and %s<?",COLUMN_ROOM_ID,COLUMN_TIME,COLUMN_TIME);
        String[] args={roomId,String.valueOf(startTime),String.valueOf(endTime)};
        return syncQueryInternal(selection,args);
    }

    /**
     * Matches messages at or after startTime with no upper bound.
     */
    public List<ChatRoomMessage> syncQuery(String roomId,long startTime){
        String selection=String.format("%s=? and %s>=?",COLUMN_ROOM_ID,COLUMN_TIME);
        String[] args={roomId,String.valueOf(startTime)};
        return syncQueryInternal(selection,args);
    }

    /**
     * Returns an empty list when nothing matches, and null when the cursor is null or the query
     * throws. No ORDER BY is given, so the order is whatever SQLite returns.
     */
    private List<ChatRoomMessage> syncQueryInternal(String selection,String[] args){
        Cursor cursor=null;
        try {
            cursor=getReadableDatabase().query(TABLE_MY_MESSAGE,null,selection,args,null,null,null);
            if(cursor==null){
                return null;
            }

            List<ChatRoomMessage> list=new ArrayList<>();
            while (cursor.moveToNext()){
                ChatRoomMessage message=toChatRoomMessage(cursor);
                if(message!=null){
                    // Rows whose file cannot be read back are skipped, so the list can be shorter
                    // than the number of matching rows.
                    list.add(message);
                }
            }
            return list;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads the path column of the cursor's current row. The getCount check returns null for an
     * empty cursor.
     */
    private ChatRoomMessage toChatRoomMessage(Cursor cursor){
        if(cursor==null||cursor.getCount()==0){
            return null;
        }
        String serialiablePath=cursor.getString(cursor.getColumnIndex(COLUMN_SERIALIZABLE_PATH));
        return ChatRoomMessageSerializableHelper.readObject(mContext,serialiablePath);
    }

}
