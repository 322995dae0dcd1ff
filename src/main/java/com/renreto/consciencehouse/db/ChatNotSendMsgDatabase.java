/*
 * Keeps one stored text per chat id and one playback position per play id, in two SQLite tables
 * that onCreate builds together. getInstance lazily creates a single shared helper on the
 * application context. Both writes are upserts: syncInsert and syncPlayInsert first count matching
 * rows through the private count queries, then update when a row exists and insert otherwise.
 * Reads return the first matching row or null. The query, write and delete methods print
 * exceptions instead of throwing them.
 */
package com.renreto.consciencehouse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.bean.HistoryPlayBean;
import com.renreto.consciencehouse.utils.LogCat;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class ChatNotSendMsgDatabase extends SQLiteOpenHelper {


    private static final String DB_NAME = "chat_history_msg.db";
    private static final String TAG="ChatNotSendMsgDatabase";

    /**
     * onUpgrade does nothing, so raising this number changes no tables already on a device. Only a
     * database being created for the first time runs onCreate.
     */
    private static final int DB_VERSION = 2;

    private static final String TABLE_NAME = "chat_history_table";
    private static final String HISTOTY_PLAY_TABLE_NAME = "play_history_table";
    private static ChatNotSendMsgDatabase mChatHistoryMsgDatabase;

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_ROOM_ID = "chat_id";//会话id
    private static final String COLUMN_ROOM_MSG= "chat_msg";

    private static final String COLUMN_PLAY_ID = "play_id";
    private static final String COLUMN_PLAY_SEEK= "play_seek";
    private static final String COLUMN_PLAY_TYPE= "play_type";


    /**
     * The whole null check sits inside the lock, so every call synchronizes. The application
     * context is used, so callers need not pass one.
     */
    public static ChatNotSendMsgDatabase getInstance(){
        synchronized (ChatNotSendMsgDatabase.class){
            if(mChatHistoryMsgDatabase==null){
                mChatHistoryMsgDatabase=new ChatNotSendMsgDatabase(HouseApplication.getContext());
            }
        }
        return mChatHistoryMsgDatabase;
    }


    public ChatNotSendMsgDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // chat_id carries no unique constraint. One row per id is kept only by the
        // count-then-update logic in syncInsert.
        String sql="CREATE TABLE "+ TABLE_NAME + "("+
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
                COLUMN_ROOM_ID + " VARCHAR(200),"+
                COLUMN_ROOM_MSG + " TEXT)";

        sqLiteDatabase.execSQL(sql);

        String historyPalySql="CREATE TABLE "+ HISTOTY_PLAY_TABLE_NAME + "("+
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
                COLUMN_PLAY_ID + " VARCHAR(200),"+
                COLUMN_PLAY_TYPE + " INTEGER,"+
                COLUMN_PLAY_SEEK + " INTEGER)";

        sqLiteDatabase.execSQL(historyPalySql);


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }


    /**
     * 同步存储聊天室数据
     *
     */
    public void syncInsert(String id, String msgData) {

        // An empty id or message returns without touching the table, so an empty message never
        // clears an earlier entry; syncDelete does that.
        if (TextUtil.isEmpty(id)) {
            return;
        }
        if (TextUtil.isEmpty(msgData)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_ROOM_ID, id);
        values.put(COLUMN_ROOM_MSG, msgData);
        try {
            // Example: the first call for "r1" finds count 0 and inserts, and a later call for
            // "r1" finds 1 and overwrites chat_msg in place.
            long count = syncQueryCount(id);
            if (count > 0) {
                long num = getWritableDatabase().update(TABLE_NAME, values, COLUMN_ROOM_ID + " = ?", new String[]{id + ""});
                LogCat.d(TAG, "数据库更新结果：" + num);
            } else {
                long num = getWritableDatabase().insert(TABLE_NAME, null, values);
                LogCat.d(TAG, "数据库写入结果：" + num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized serializes the check-then-write on this instance, so two concurrent calls for
     * one id cannot both see count 0 and insert twice. A seek below 1, including 0, is rejected
     * with false.
     */
    public synchronized boolean syncPlayInsert(String id,int seek) {

        if (TextUtil.isEmpty(id)||seek<1) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_PLAY_ID, id);
        values.put(COLUMN_PLAY_SEEK,seek);
        long num=0;
        try {
            long count = syncPlayQueryCount(id);
            if (count > 0) {
                num = getWritableDatabase().update(HISTOTY_PLAY_TABLE_NAME, values, COLUMN_PLAY_ID + " = ?", new String[]{id + ""});
                LogCat.d(TAG, "数据库更新结果：" + num);
            } else {
                num = getWritableDatabase().insert(HISTOTY_PLAY_TABLE_NAME, null, values);
                LogCat.d(TAG, "数据库写入结果：" + num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After update, num is the number of rows changed. After insert, it is the new row id, or
        // -1 when insert fails. An exception leaves it 0, so every failure returns false.
        return num>0;
    }


    /**
     * Returns null when there is no row for id or when the query throws. Otherwise it builds a
     * HistoryPlayBean from the first matching row's type and seek.
     */
    public HistoryPlayBean syncPlayQuery(String id) {
        Cursor cursor = null;
        HistoryPlayBean bean=null;
        try {
            String selection = String.format("%s=?", COLUMN_PLAY_ID);
            String[] args = {id};
             cursor = getReadableDatabase().query(HISTOTY_PLAY_TABLE_NAME, null, selection, args, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return bean;
            }
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(COLUMN_PLAY_SEEK);
                int playSeek=cursor.getInt(index);
                int type=cursor.getInt(cursor.getColumnIndex(COLUMN_PLAY_TYPE));

                bean=new HistoryPlayBean(id,type,playSeek);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 根据聊天室id 查询聊天记录
     * @param roomId
     * @return
     */
    public String syncQuery(String roomId) {

        Cursor cursor = null;
        try {
            String selection = String.format("%s=?", COLUMN_ROOM_ID);
            String[] args = {roomId};
            cursor = getReadableDatabase().query(TABLE_NAME, null, selection, args, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(COLUMN_ROOM_MSG);
                String message=cursor.getString(index);
                LogCat.e(TAG,message+"--syncQuery---"+cursor.getCount());

                return message;
            }
        }catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns how many rows were removed, which is 0 both when nothing matched and when the delete
     * threw.
     */
    public int syncPlayDelete(String id) {

        int num = 0;
        try {
            String selection = String.format("%s=?", COLUMN_PLAY_ID);
            String[] args = {id};
            num = getWritableDatabase().delete(HISTOTY_PLAY_TABLE_NAME, selection, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }
    //删除数据
    public void syncDelete(String id) {

        try {
            String selection = String.format("%s=?", COLUMN_ROOM_ID);
            String[] args = {id};
            getWritableDatabase().delete(TABLE_NAME, selection, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Counts matches by loading them with a full query. An exception is reported as 0, which sends
     * syncPlayInsert down its insert path.
     */
    private long syncPlayQueryCount(String id) {

        Cursor cursor = null;
        try {
            String selection = String.format("%s=?", COLUMN_PLAY_ID);
            String[] args = {id};
            cursor = getReadableDatabase().query(HISTOTY_PLAY_TABLE_NAME, null, selection, args, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            }

            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 查询是否存在此房间
     * @param roomId
     * @return
     */
    private long syncQueryCount(String roomId) {

        Cursor cursor = null;
        try {
            String selection = String.format("%s=?", COLUMN_ROOM_ID);
            String[] args = {roomId};
            cursor = getReadableDatabase().query(TABLE_NAME, null, selection, args, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            }

            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
