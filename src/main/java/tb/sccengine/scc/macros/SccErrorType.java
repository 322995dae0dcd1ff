/*
 * Integer result and error codes grouped by hundreds. 0 to 8 are general call outcomes. The 100s
 * cover app key, server address, licence, version, payload size and call rate. The 200s concern
 * joining and leaving a room, the 300s concern being disconnected, the 500s concern devices, and
 * 600 is an invalid canvas.
 */
package tb.sccengine.scc.macros;

/**
 * Final class holding only constants, so callers compare returned ints against these values
 * directly.
 */
public final class SccErrorType {
    /**
     * Zero means the call produced no error; every other constant here is non-zero.
     */
    public static final int kErrorNone = 0;
    // 发生了未知的致命错误
    public static final int kErrorFatal = 1;
    /**
     * Declared early, but its value 501 sits with the 500-range device codes further down. Its
     * name begins with a capital K and must be referenced with that exact spelling.
     */
    public static final int KErrorInvalidDeviceType = 501; // 输入的设备type不合法
    // 内存不足
    public static final int kErrorOutOfMemory = 2;
    // 接口参数错误
    public static final int kErrorInvalidParam = 3;
    // SDK内部错误
    public static final int kErrorSDKFail = 4;
    // 接口不支持
    public static final int kErrorNotSupport = 5;
    // 调用时机错误
    public static final int kErrorInvalidState = 6;
    public static final int kErrorLackOfResource = 7; // 资源不足
    public static final int kErrorAlreadyInitialized = 8;  // 已经初始化过了
    /**
     * Start of the 100-range codes, which cover account and server configuration and call limits
     * rather than room or device state.
     */
    public static final int kErrorInvalidAppKey = 100;
    public static final int kErrorInvalidServerURI = 101;
    // 签名失败或账户已过期
    public static final int kErrorAppKeyLicenceExpire = 102;
    public static final int kErrorVersionNotMatch = 103;
    // 	子业务上传数据太长了
    public static final int kErrorDataSizeTooBig = 104;
    // 调用频率超过限制
    public static final int kErrorCallFrequencyTooFast = 105;

    // 加房使用的roomToken非法
    public static final int kErrorInvalidRoomToken = 200;
    // 无效的用户id，无权利进入房间
    public static final int kErrorInvalidUserID = 201;
    // 用户重复加入房间
    public static final int kErrorRepeatedlyJoinRoom = 202;
    // 尚未加房
    public static final int kErrorNotJoinedRoom = 203;
    // 重复离开房间
    public static final int kErrorRepeatedlyLeaveRoom = 204;
    // 连接后台失败
    public static final int kErrorServerConnectFailed = 205;
    // 服务器忙
    public static final int kErrorServerBusy = 206;
    // 房间人数满
    public static final int kErrorMaxAttendeesInRoom = 207;
    // 房间已解散了
    public static final int kErrorRoomIsClosed = 208;

    // 与服务器断开了
    public static final int kErrorDisconnectServer = 300;
    // 该userid重复加入了
    public static final int kErrorDisconnectDuplicatUid = 301;
    // 房间解散了
    public static final int kErrorDisconnectRoomIsClosed = 302;

    // 无效的画布
    public static final int kErrorInvalidCanvas = 600;

    //设备不存在
    public static final int kErrorDeviceNotFound = 500;
    //设备index无效
    public static final int kErrorInvalidDeviceIndex = 502;
    //设备启动失败
    public static final int kErrorDeviceStartupFail = 503;
    //设备Sourceid错误
    public static final int kErrorInvalidDeviceSourceID = 504;
}
