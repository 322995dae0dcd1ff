/*
 * Keeps one lazily created wrapper around a private SharedPreferences file and routes typed reads
 * and writes of settings and of the last playback record through it. init must run first, because
 * it sets both sp and the shared editor that the save, delete and history methods use. Reads that
 * check sp for null return 0, null, an empty list or no bean before init. The boolean and
 * install-data accessors use sp directly.
 */
package com.elrolor.yunshllibrary.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renreto.consciencehouse.bean.HistoryPlayBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ShareDataManager {
    private String TAG = "ShareDataManager";
    /**
     * One editor, obtained in init and shared by the writes that use it; each of those writes ends
     * with commit, which writes synchronously and whose boolean result is ignored.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private Context mContext;
    private static ShareDataManager instance;

    public static ShareDataManager getInstance() {
        if (instance == null) {
            instance = new ShareDataManager();
        }
        return instance;
    }

    public void init(Context context, String spName) {
        // A null context leaves any earlier sp and editor in place; a later init with another name
        // moves all later reads and writes to that file.
        if(context==null){
            return;
        }
        this.mContext = context;
        sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void clean() {
        if(editor!=null){
            // Removes every key in the file, including the playback record and the VIP and install
            // flags.
            editor.clear();
            editor.commit();
        }

    }

    public void save(String key, String value) {
        try {
            // Before init the editor is null, so this throws a NullPointerException that is caught
            // and printed, and nothing is stored.
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save(String key, Set<String> values) {
        try {
            editor.putStringSet(key, values);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void save(String key, long value) {
        try {
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void save(String key, int value) {
        try {
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //保存最近一次的播放历史记录
    public void saveLastHistoryPlay(String historyId,String courseId ,int totalTime,int position) {
        try {
            editor.putString("playHisoryId", historyId);
            // totalTime goes into the seek key and position into the type key; getLastHistoryPlay
            // reads them back as seek and position, and setLastHistoryPlaySeek later overwrites
            // the seek slot.
            editor.putInt("playHisorySeek", totalTime);
            editor.putInt("playHisoryType", position);
            editor.putString("playCourseId", courseId);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //清除最近一次的播放历史记录
    public void clearLastHistoryPlay() {
        try {
            // getLastHistoryPlay tests the id with TextUtil.isEmpty before it builds a bean;
            // putting null for the course id removes that key, so it reads back as the empty
            // default.
            editor.putString("playHisoryId", "");
            editor.putInt("playHisorySeek", 0);
            editor.putInt("playHisoryType", 0);
            editor.putString("playCourseId",null);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getLastHistoryPlaySeek() {
        try {
            if(sp==null){
                return 0;
            }
            // This reads playHisorySeek, the key written by setLastHistoryPlaySeek.
            return sp.getInt("playHisorySeek", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    public void setLastHistoryPlaySeek(int currentPosition) {
        try {
            editor.putInt("playHisorySeek", currentPosition);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HistoryPlayBean getLastHistoryPlay() {
        try {
            if(sp==null){
                return null;
            }
            String historyId = sp.getString("playHisoryId", "");
            int seek = sp.getInt("playHisorySeek", 0);
            int position = sp.getInt("playHisoryType", 0);
            String courseId = sp.getString("playCourseId", "");
            if(TextUtil.isEmpty(historyId)){
                return null;
            }
            return new HistoryPlayBean(historyId,courseId,position,seek);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void delete(String key) {
        // There is no try or null check here, so a call before init throws to the caller.
        editor.remove(key);
        editor.commit();
    }

    public String getPara(String key) {
        try {
            if(sp==null){
                return null;
            }
            return sp.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getParaLong(String key) {
        try {
            if(sp==null){
                return 0l;
            }
            // If the key holds a value of another type, getLong throws ClassCastException, which
            // is caught and turned into 0, the same result as a missing key.
            return sp.getLong(key, 0l);
        } catch (Exception e) {
            e.printStackTrace();
            return 0l;
        }
    }

    public int getParaInt(String key) {
        try {
            if(sp==null){
                return 0;
            }
            return sp.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    public String getOpenInstallData(){
        // Uses sp without a null check, so this method and the five below need init; their writes
        // go through a new editor, not the shared one.
        return sp.getString("OpenInstallAppData","");
    }
    public void setOpenInstallData(String data){
        sp.edit().putString("OpenInstallAppData",data).commit();
    }
    public boolean isInstallApp(){
        return sp.getBoolean("isInstallApp",false);
    }
    public void setInstallApp(boolean isInstalled){
        sp.edit().putBoolean("isInstallApp",isInstalled).commit();
    }
    public boolean isVIP(){
        return sp.getBoolean("isVIP",false);
    }
    public void setVIP(boolean isVip){
        sp.edit().putBoolean("isVIP",isVip).commit();
    }

    public List<String> getParaList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            if(sp==null){
                return list;
            }
            Gson gson = new Gson();
            // A missing key defaults to "[]", the toString of the empty list, which Gson parses to
            // an empty list; malformed JSON lands in the catch and also gives the empty list. For
            // example, a stored ["a","b"] gives two elements.
            String json = sp.getString(key, list.toString());
            return gson.fromJson(json, List.class);
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }
}
