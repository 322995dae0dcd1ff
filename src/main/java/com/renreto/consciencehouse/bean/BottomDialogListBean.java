/*
 * Builds the fixed option lists for two bottom dialogs, playback speed and countdown to close, and
 * finds the entry matching a current value. The constructor used decides whether an entry carries
 * a speed or a time; the other field stays 0.
 */
package com.renreto.consciencehouse.bean;

import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.ArrayList;

public class BottomDialogListBean {

    private String title;
    private float speed;
    private long time;

    public BottomDialogListBean() {
    }

    public BottomDialogListBean(String title, float speed) {
        this.title = title;
        this.speed = speed;
    }

    public BottomDialogListBean(String title, long time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }


    /**
     * Scans every entry and keeps the last index whose time equals the value, so with duplicate
     * times the later entry wins. With the list from getTimeClosureList, time 0 matches index 4,
     * and a negative unmatched time returns -1.
     */
    public static int getCurrentTimeClosure(ArrayList<BottomDialogListBean> list, long time){
        int cur=-1;
        for (int s=0,size=list.size();s<size;s++){
            if (list.get(s).getTime()==time)
                cur=s;
        }
        // a positive time that matches no entry selects index 4
        if (time>0&&cur==-1){
            cur=4;
        }
        return cur;
    }

    /**
     * Index 3 takes its label from TimeUtil.secondToMinute(endTime) but stores endTime unchanged
     * as its time. The first three times are 15, 30 and 60 minutes in milliseconds, e.g.
     * 15*60*1000 = 900000.
     */
    public static ArrayList<BottomDialogListBean> getTimeClosureList(long endTime){
        ArrayList<BottomDialogListBean> mList=new ArrayList<>();
        mList.add(new BottomDialogListBean("15分钟后",15*60*1000L));
        mList.add(new BottomDialogListBean("30分钟后",30*60*1000L));
        mList.add(new BottomDialogListBean("60分钟后",60*60*1000L));
        mList.add(new BottomDialogListBean("播放当前("+TimeUtil.secondToMinute(endTime)+"分钟后)",endTime));
        mList.add(new BottomDialogListBean("关闭倒计时",0L));
        return mList;
    }

    /**
     * Uses exact float comparison, and an unmatched speed falls back to index 1, the 1.0f entry of
     * getSpeedList.
     */
    public static int getCurrentSpeed(ArrayList<BottomDialogListBean> list, float speed){
        int cur=1;
        for (int s=0,size=list.size();s<size;s++){
            if (list.get(s).getSpeed()==speed)
                cur=s;
        }
        return cur;
    }

    public static ArrayList<BottomDialogListBean> getSpeedList(){
        ArrayList<BottomDialogListBean> mList=new ArrayList<>();
        mList.add(new BottomDialogListBean("0.7x",0.7f));
        mList.add(new BottomDialogListBean("正常倍数",1.0f));
        mList.add(new BottomDialogListBean("1.25x",1.25f));
        mList.add(new BottomDialogListBean("1.5x",1.5f));
        mList.add(new BottomDialogListBean("2.0x",2.0f));
        return mList;
    }

}
