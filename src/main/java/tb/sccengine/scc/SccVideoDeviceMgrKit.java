/*
 * Lists and selects video devices by index, ID or name, taking StringBuffer arguments and
 * returning int results.
 */
package tb.sccengine.scc;

/** 视频设备管理接口 */
public interface SccVideoDeviceMgrKit {
 
  public int getDevice(StringBuffer deviceId , String deviceName);
  
 
  public int getDevicesCount();
  
   
  public int getDeviceInfo(int deviceIndex, StringBuffer deviceId , StringBuffer deviceName);
 
  public int setDevice(String deviceId, String deviceName);
}
