/*
 * Static helpers over the system AudioManager for the voice-call stream, the speakerphone and the
 * audio mode. Speaker choice follows the wired headset: with none plugged in, the speaker is
 * turned on. Each call fetches the manager from the given context again.
 */
package com.renvotro.scc.tool;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

public class SccAudioUtils {
  private static AudioManager getAudioManager(Context context) {
    return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  public static void adjustMusicVolume(Context context, boolean add, boolean isShow) {
    int directionType = (add) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
    // The flag is 8, plus 1 when isShow is true, giving 9. Here 1 is FLAG_SHOW_UI and 8 is
    // FLAG_REMOVE_SOUND_AND_VIBRATE, and the stream changed is STREAM_VOICE_CALL.
    int flagShowTrue = (isShow) ? 1 << 0 : 0 << 0;
    int flag = (1 << 3) | flagShowTrue;
    getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, directionType,flag);
  }

  public static boolean isWiredHeadsetOn(Activity context) {
    return getAudioManager(context).isWiredHeadsetOn();
  }

  public static void adjustStreamVolume(Context context, int streamType, int direction, int flags) {
    getAudioManager(context).adjustStreamVolume(streamType, direction, flags);
  }

  public static int getCurrentVolume(Context context){
    return getAudioManager(context).getStreamVolume(AudioManager.STREAM_VOICE_CALL);
  }

  public static int getMaxVolume(Context context){
    return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
  }

  public static int getMode(Context context){
    return getAudioManager(context).getMode();
  }

  public static void setMode(Context context,int mode) {
    getAudioManager(context).setMode(mode);
  }

  public static void initSpeakerModelCalling(Activity context) {
    initSpeakerphoneCalling(!SccAudioUtils.isWiredHeadsetOn(context), context);
  }

  /**
   * Only sets the speaker and MODE_NORMAL. Unlike setSpeakerphoneOn with false, it does not route
   * to the earpiece or enter communication mode.
   */
  public static void initSpeakerphoneCalling(boolean on, Activity context){
    getAudioManager(context).setSpeakerphoneOn(on);
    setMode(context, AudioManager.MODE_NORMAL);
  }

  /**
   * @param on         是否打开
   * @param context      上下文
   */
  public static void setSpeakerphoneOn(boolean on, Activity context) {
    AudioManager audioManager = getAudioManager(context);
    // Turning the speaker on leaves routing and mode as they are. Only the off path routes to the
    // earpiece, makes the volume keys control the call stream for this activity, and switches to
    // MODE_IN_COMMUNICATION.
    if (on) {
      audioManager.setSpeakerphoneOn(true);
    } else {
      audioManager.setSpeakerphoneOn(false);
      // 将声音输出设置为听筒
      audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE,
          AudioManager.ROUTE_ALL);
      context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
      // 切换到通话模式
      audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }
  }

  /**
   * @param on           是否打开
   * @param context      上下文
   */
  public static void setSpeakerphoneOn(boolean on, Context context) {
    // Same as the Activity overload, except that the volume keys are left unchanged because no
    // activity is at hand.
    final AudioManager audioManager = getAudioManager(context);
    if (on) {
      audioManager.setSpeakerphoneOn(true);
    } else {
      audioManager.setSpeakerphoneOn(false);
      // 将声音输出设置为听筒
      audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE,
          AudioManager.ROUTE_ALL);
      // 切换到通话模式
      audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }
  }

  /**
   * 扬声器是否打开
   *
   * @return true or false
   */
  public static boolean isSpeakerphoneOn(Activity context) {
    return getAudioManager(context).isSpeakerphoneOn();
  }

  public static void setSpeakerModel(Activity context) {
    // Passing an Activity selects the overload that also sets the volume control stream.
    SccAudioUtils.setSpeakerphoneOn(!SccAudioUtils.isWiredHeadsetOn(context), context);
  }
}
