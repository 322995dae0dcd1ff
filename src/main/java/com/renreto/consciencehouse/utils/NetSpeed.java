/*
 * Estimates download speed by sampling received kilobytes and the clock on each call, and keeps
 * the previous sample in two fields for the next call.
 */
package com.renreto.consciencehouse.utils;

import android.net.TrafficStats;

/**
 * @describe 网络-- 速度的工具类
 */

public class NetSpeed {

	//上一次的流量
	private long lastTotalRxBytes = 0;
	//上一次的时间
	private long lastTimeStamp = 0;

	public String getNetSpeed(int uid) {
		//当前的流量
		long nowTotalRxBytes = getTotalRxBytes(uid);
		//当前的时间戳
		long nowTimeStamp = System.currentTimeMillis();

		// The KB difference times 1000, divided by the elapsed milliseconds, gives KB per second;
		// for example, 500 KB over 2000 ms gives 250.
		long speed=(nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp);//毫秒转换
		lastTimeStamp=nowTimeStamp;
		lastTotalRxBytes=nowTotalRxBytes;
		return FileUtils.kb2Size(speed);
	}


	/** 获取设备总接收流量，应用不支持统计时返回1*/
	public long getTotalRxBytes(int uid) {
		// The uid is used only to test support; when supported, the value is the device-wide
		// received byte count divided by 1024.
		return TrafficStats.getUidRxBytes(uid)==TrafficStats.UNSUPPORTED ? 1 : (TrafficStats.getTotalRxBytes()/1024);//转为KB
	}

}
