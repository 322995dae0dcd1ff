/*
 * Shared key names and integer codes used to pass call and room settings between components.
 */
package com.renvotro.scc.tool;

/**
 * Static final primitives and strings are compile-time constants copied into their callers, so
 * changing one here means recompiling every user.
 */
public class SccConstants {
  public static final String ROOM_TYPE = "roomType";
  public static final String IS_MULTI = "multi";
  public static final int ROOM_TYPE_P2P = 1;
  public static final int ROOM_TYPE_GROUP = 2;

  public static final String MEDIA_TYPE = "mediaType";
  /**
   * Integer codes overlap across groups: MEDIA_TYPE_AUDIO and ROLE_SLAVE are both 0, and
   * ACTION_CANCEL equals ROOM_TYPE_P2P at 1. A value only has meaning together with the key it was
   * stored under.
   */
  public static final int MEDIA_TYPE_AUDIO = 0;
  public static final int MEDIA_TYPE_VIDEO = 1;

  public static final String ROLE_TYPE = "roleType";
  public static final int ROLE_SLAVE = 0;
  public static final int ROLE_MASTER = 1;

  public static final String SITE_NAME = "siteName";
  public static final String ROOM_NAME = "roomname";
  public static final String NICK_NAME = "nickname";
  public static final String KEY_USER_INFO = "key_user_info";

  public static final String TRANSCODING = "transcoding";
  public static final String ACTION_VIDEO = "ON_VIDEO";

  public static final long BASE_CHRONOMETER_TIME = 1574438400L;

  public static final int BASE_VOLUME = 45;

  public final static String ACTION_USER_JOIN = "USER_JOIN";
  public final static String ACTION_USER_LEAVE = "USER_LEAVE";
  /**
   * The action codes run from 1 through 10 with no gaps or repeats, so each one names a single
   * case.
   */
  public final static int ACTION_CANCEL = 1;
  public final static int ACTION_TIMEOUT = 2;
  public final static int ACTION_TEL_REJECT = 3;
  public final static int ACTION_REJECT = 4;
  public final static int ACTION_ACCEPT = 5;
  public final static int ACTION_ONVIDEO = 6;
  public final static int ACTION_SMALL_WINDOW = 7;
  public final static int ACTION_HANDUP = 8;
  public final static int ACTION_ERROR = 9;
  public final static int ACTION_HANDUP_FOR_PHONE = 10;

  public final static String KEY_SESSION_ID = "key_session_id";
  public final static String KEY_ROLE_TYPE = "key_role_type";
  /**
   * MEDIA_TYPE and KEY_MEDIA_TYPE, like ROLE_TYPE and KEY_ROLE_TYPE, are different strings, so a
   * value written under one is not found under the other.
   */
  public final static String KEY_MEDIA_TYPE = "key_media_type";
  public final static String KEY_ROOM_ID = "key_room_id";
  public final static String KEY_INIVITE_USER_INFO = "key_invite_user_info";
  public final static String KEY_JOIN_GROUP = "key_join_group";
  public final static String KEY_SWITCH_AUDIO = "key_switch_audio";

  public final static String KEY_IS_FROM_FLOAT = "key_is_from_float";
  public final static String KEY_SCC_STATUS = "key_scc_status";

  public final static String IS_EVALUATE_DEVICE_PERFORMANCE = "isEvaluateDevicePerformance";
}
