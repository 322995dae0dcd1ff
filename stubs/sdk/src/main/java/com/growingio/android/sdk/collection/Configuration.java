// Stand-in for the GrowingIO 2.x SDK (com.growingio.android.sdk.collection): the start-up settings; keeps what it is given.
package com.growingio.android.sdk.collection;

public class Configuration {
    boolean trackAllFragments;
    boolean testMode;
    boolean debugMode;
    String channel;

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
