/*
 * Key names for values passed in intent extras to the update screens.
 */
package com.daldalor.api.update;

public class Constants {
    /** 安装包的下载地址 */
    public static final String APK_DOWNLOAD_URL = "apk_download_url";
    public static final String APK_UPDATE_CONTENT = "updateMessage";
}
