// Stand-in for the Quick SDK's channel settings, read from Java system properties:
// quicksdk.extras.KEY for getExtrasConfig(KEY) and quicksdk.channelType for getChannelType().
package com.quicksdk;

public class Extend {
    private static Extend instance;

    public static Extend getInstance() {
        if (instance == null) {
            instance = new Extend();
        }
        return instance;
    }

    public String getExtrasConfig(String key) {
        return System.getProperty("quicksdk.extras." + key);
    }

    public int getChannelType() {
        return Integer.getInteger("quicksdk.channelType", 0);
    }
}
