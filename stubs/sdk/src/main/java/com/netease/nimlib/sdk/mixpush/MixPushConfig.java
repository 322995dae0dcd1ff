// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the vendor push channels; kept as given, no vendor channel is reachable here.
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String hwCertificateName;
    public String oppoAppId;
    public String oppoAppKey;
    public String oppoAppSercet;
    public String oppoCertificateName;
}
