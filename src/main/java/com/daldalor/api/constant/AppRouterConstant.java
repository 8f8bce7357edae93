/*
 * Holds a handful of relative request paths for login, version, upload and expiry, all of which
 * also appear in AppPurchaseRouterConstant.
 */
package com.daldalor.api.constant;

/**
 * CMD_LOGIN and the upload and expiry paths equal values in AppPurchaseRouterConstant, but
 * cmd_account_acc_update here is the version path.
 */
public class AppRouterConstant {


    //************************************** account start ***************************************
    /**
     * 登录
     */
    public static final String CMD_LOGIN = "wr-account/account/login";
    /**
     * 获取版本信息
     */
    public static final String cmd_account_acc_update = "wr-account/app/version";
    /**
     * 上传文件
     */
    public static final String cmd_account_file_upload = "wr-account/file/upload";
    /**
     * 设置过期时间
     */
    public static final String cmd_account_acc_setExpiredTime = "wr-account/account/setExpiredTime";
    //************************************** account end *****************************************

    //************************************** merchant start **************************************
    /**
     * 上传文件
     */
    public static final String cmd_store_merchant_file_upload = "wr-store/store/file/upload";


}
