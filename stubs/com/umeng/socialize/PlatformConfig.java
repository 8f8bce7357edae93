// Stand-in for the Umeng social SDK (social sign-in services that can't be reached here): the
// platform settings BaseApplication makes; they do nothing.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
