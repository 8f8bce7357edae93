/*
 * Holds the app's shared keys, fragment tags, status codes and web addresses as static fields that
 * other code reads directly. Most fields are non-final statics, so any caller can reassign them at
 * run time. The static initializer runs once, when the class is first used. When isDEV is true, it
 * switches URL_BASE to the test base before any reader sees it. Store and certification statuses
 * are string codes, while screen-mode and bank types are ints.
 */
package com.daldalor.constant;

import android.os.Build;

public class Constant {
    /**
     * DEV and isDEV are separate flags, and only isDEV is read by the static initializer below.
     */
    public static boolean DEV = true;

    /**
     * Key names for the stored login fields, kept final so they cannot drift between the code that
     * writes them and the code that reads them.
     */
    public final static String USERINFO = "userinfo";
    public final static String MOBILE = "mobile";
    public final static String PASSWORD = "password";

    public static String KEY_PICK_UP_ADDRESS = "key_pick_up_address";
    public static String KEY_STORE_DETAIL_IMAGE_ADDRESS ="key_store_detail_image_address";
 public static String KEY_PRICE_LIST ="key_price_list";
 public static String TAG_HOME_FRAGMENT ="tag_home_fragment";
  public static String TAG_SOLD_OUT_FRAGMENT ="tag_sold_out_fragment";
public static String TAG_SOLD_IN_FRAGMENT ="tag_sold_in_fragment";
public static String TAG_ORDER_FRAGMENT ="tag_order_fragment";
public static String TAG_MINE_FRAGMENT ="tag_mine_fragment";
public static String KEY_HOME_STATE_INDEX ="key_home_state_index";
public static String KEY_WEB_URL ="key_web_url";
public static String KEY_WEB_TITLE ="key_web_title";

/**
 * Delivery and payment tokens are plain strings, so comparisons against them are case-sensitive;
 * note the differing capitalisation of the two delivery values.
 */
public static String SELF_DELIVERY ="selfDelivery";
public static String EXPRESS_DELIVERY ="ExpressDelivery";
    public static String CASH_ON_DELIVERY ="cashOnDelivery";
    public static String ON_LINE_PAYMENT ="onlinePayment";
    public static String STORE_INFO_STR ="store_info_str";
    public static String STORE_INFO_FILE_KEY ="store_info_file_key";
    public static String KEY_TYPE_STORE_STATUS ="key_type_store_status";
    public static String KEY_TYPE_CER_STATUS ="key_type_cer_status";
    public static String KEY_STORE_TYPE_STATUS ="key_store_type_status";
    public static String TYPE ="type";
    /**
     * 首次开店选择类型
     */
    public static int TYPE_STORE_STATUS_FIRST_OPEN =1;
    //审核通过
    public static String  STORE_STATUS_PASSED ="1";
    //待审核
    public static String STORE_STATUS_AUDITING ="0";
    //启用
    public static String STORE_STATUS_UNAUDITING ="3";
    //拒绝
    public static String STORE_STATUS_REGECTED ="2";

    /*证书状态*/
    /**
     *未认证
     */
    public static String CER_STATUS_UNCERTIFIED ="0";
    /**
     *认证中
     */
    public static String CER_STATUS_CERTIFING ="1";
    /**
     * 已认证
     */
    public static String CER_STATUS_HAS_CERTIFIED ="2";
    /**
     * 已拒绝
     */
    public static String CER_STATUS_REJECTED ="3";



    /*状态设置模块Type
     */
    /**
     * 预览
     */
    public static int TYPE_STORE_STATUS_PRVIEW =2;
    /**
     * 修改
     */
    public static int TYPE_STORE_STATUS_EDIT =3;
    /**
     * 修改预览
     */
    public static int TYPE_STORE_STATUS_PRVIEW_EDIT =4;

    /**
     *银行bankActivity
     */
    public static int TYPE_BANK_ADD =0x1111;
    /**
     * bank搜索
     */
    public static int TYPE_BANK_VIEW =0x22222;
    public static String URL_BASE = "http://api.freshshop.example/cgi";
    public static String URL_BASE_TEST = "http://10.10.47.1/cgi";
    public static String URL_HELP = "http://m.freshshop.example/help/";
    public static String URL_HELP_REDUCTION="http://m.freshshop.example/help/reduction.html";//优惠券
    /**
     * These help addresses are built by concatenation once, at class initialization, so
     * reassigning URL_HELP later does not change them.
     */
    public static String URL_HELP_AGREEMENT = URL_HELP+"pur-agreement.html";
    public static String URL_HELP_QUESTION = URL_HELP+"pur-faq.html";
    public static String URL_HELP_BEBUY = URL_HELP+"pur-behalfbuy.html";
    /** Hosts of the app's own web pages: only a page on one of them gets the login data from the bridge. */
    public static String[] WEB_HOSTS = {"app.grocer.example", "m.shop.example", "mtest.shop.example", "m.freshshop.example", "www.daldalor.com"};
    public static String URL_HELP_WALLET = URL_HELP+"wallet-desc.html";//钱包说明
    public static String URL_HELP_COUPON = URL_HELP+"coupon-desc.html";
    /**
     * Starts as false, and nothing in this class ever sets it to true.
     */
    public static boolean isStatusBar;
    public static String USER_INFO_FILE_KEY="user_info_file_key";
    public static String USER_STR ="user_str";
    public static boolean isDEV = false;
    static {
        // On API level 19 and above, the flag is explicitly assigned false.
        if (Build.VERSION.SDK_INT >= 19) {
            isStatusBar = false;
        }
        // This branch runs only when isDEV is true, which is not the case here, so URL_BASE keeps
        // its initial value. When it does run, it has to happen in this static block so every
        // later read of URL_BASE gets the test address.
        if (isDEV) {
            URL_BASE = URL_BASE_TEST;
            URL_BASE= "http://10.10.47.1/cgi";
            URL_BASE_TEST= "http://10.10.47.1/cgi";
        }

    }
}
