package tb.sccengine.scc;

/**
 * Settings handed to SccEngine.createWithConfig. Plain public fields, set directly by the caller.
 */
public class SccEngineConfig {
    // 应用 appkey
    public String appKey;
    // 是否只有两方(单聊)
    public boolean onlyTwoParticipants;
    // 服务器转码
    public boolean serverTranscoding;
}
