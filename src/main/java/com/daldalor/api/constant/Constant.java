/*
 * Keeps the app's environment settings: hosts, the API base URL, web page URLs and string keys.
 * All are public static non-final fields that any code can read and reassign. init and
 * initProductBase choose hosts from ENV_CUR and rebuild URLs from them, so ENV_CUR must be set
 * first; until then each URL keeps its initializer value. Both methods write host, so the order of
 * calls decides which host init's fallback branch builds from.
 */
package com.daldalor.api.constant;

public class Constant {
    public static boolean DEV = true;

    public static String URL_BASE = "http://api.grocer.example/cgi";
    public static String CITY_STR = "city_str";
    public static String STORE_INFO_STR = "store_info_str";
    public static String STORE_INFO_FILE_KEY = "store_info_file_key";   //商家端保存的是storeinfo
    public static String USER_STR = "user_str";
    public static String USER_INFO_FILE_KEY = "user_info_file_key";
    public static String APP_DOMAIN_PURCHASER = "purchaser";
    public static String APP_DOMAIN_SUPPLIER = "supplier";
    public static String URL_HELP = "http://app.grocer.example/help/";
    public static String URL_BASE_SPELL_LIST = "http://app.grocer.example/purchase/goods_from_origin.html?";
    public static String URL_GOODS_DETAIL_COMMENT = "http://app.grocer.example/comment.html#/Comment?";
    public static String URL_ORDER_JOINSUPPLIER = "http://app.grocer.example/supply/order_supply_joint.html?";
    public static String URL_ORDER_COMMENT = "http://app.grocer.example/comment.html#/CommentAdd?";
    public static String URL_ORDER_TRACE = "http://app.grocer.example/trace.html#/?";
    public static String URL_EP_CLASSROOM = "http://app.grocer.example/purchase/ep_classroom.html#_share_";
    public static String URL_CLASS_PURCHASER = "http://app.grocer.example/purchase/ep_classroom.html#_share_";
    public static String URL_CLASS_SUPPLIER = "http://app.grocer.example/supply/ep_splclass.html#_share_";
    /**
     * Concatenated once when the class loads, so reassigning URL_HELP later does not change it or
     * the other URL_HELP + ... fields. init never rewrites it either, so it keeps the
     * app.grocer.example host in every environment.
     */
    public static String URL_HELP_PUR_NORMAL = URL_HELP + "pur-faq.html";
    public static String URL_HELP_SUB_NORMAL = URL_HELP + "sup-faq.html";
    public static String URL_ACTIVITY_TURNTABLE = "http://app.grocer.example/luckeyRole.html";
    /**
     * init rebuilds this field, URL_HELP_CERTIFY, URL_HELP_WALLET and URL_HELP_REDUCTION from
     * hostMobile, but only when useCurrentEnv is true.
     */
    public static String URL_HELP_PUR_AGREEMENT = URL_HELP + "pur-agreement.html";
    public static String URL_HELP_SUPPLIER_AGREEMENT = URL_HELP + "sup-agreement.html";
    public static String URL_HELP_CERTIFY = URL_HELP + "rn-ident.html";
    public static String URL_HELP_PRODUCT = URL_HELP + "sup-release.html";
    public static String URL_HELP_PRODUCT_DC = URL_HELP + "behalfRelease.html";
    public static String URL_HELP_CREATED_STORE = URL_HELP + "openShop.html";
    public static String URL_HELP_ADD_BANK = URL_HELP + "bank-info.html";
    public static String URL_HELP_WALLET = URL_HELP + "wallet-desc.html";
    public static String URL_HELP_REDUCTION = "http://app.grocer.example/help/reduction.html";
    public static String URL_HELP_SUPPLIER_COUPON = URL_HELP + "sup-coupon.html";
    public static String URL_HELP_STORE_CERT = URL_HELP + "store-cert.html";

    public static String URL_DOC = "http://api.grocer.example/systemRestController/downloadDoc";

    /**
     * initProductBase reassigns this for ENV_CUR 0, 1 and 2; with ENV_CUR 3 it keeps its previous
     * value.
     */
    public static String URL_HELP_AGENT_NOTICE = "http://app.grocer.example/help/base_commission_notice.html";

    /**
     * Share URLs like this one end in ?, ?t= or # so callers can append parameters, and init keeps
     * those suffixes when it rebuilds them.
     */
    public static String URL_ORDER_PURCHASER = "http://app.grocer.example/purchase/order_detail-api.html?t=";       // 采购商订单详情分享

    public static String URL_ORDER_SUPPLIER = "http://app.grocer.example/supply/order_supply_new-api.html?";       // 供应商订单详情分享

    /**
     * The initializer fixes type=supplier; init replaces the value with its type argument, so type
     * "purchaser" gives .../common/download.html?type=purchaser.
     */
    public static String URL_SHARE_DOWNLOAD = "http://app.grocer.example/common/download.html?type=supplier";       // 分享下载地址

    public static String URL_SHARE_BASE = "http://app.grocer.example/common/product-api.html#";

    public static String URL_SHARE_BASE_PRODUCT_DETAIL = "http://app.grocer.example/common/product_supply-api.html#";

    public static String KEY_WEB_URL = "key_web_url";
    public static String KEY_WEB_TITLE = "key_web_title";
    public static String KEY_PICK_UP_ADDRESS = "key_pick_up_address";
    public static String KEY_STORE_DETAIL_IMAGE_ADDRESS = "key_store_detail_image_address";

    public static String URL_SHARE_COUPON = "http://app.grocer.example/common/coupon-api.html?";

    /**
     * Left at the int default 0, which matches the ENV_CUR == 0 branch. Both init methods compare
     * ENV_CUR against the literals 0 to 3, not against these fields, so reassigning ENV_RC or the
     * others does not change which branch runs.
     */
    public static int ENV_RELEASE;//正式环境
    public static int ENV_RC = 1;//测试环境rc
    public static int ENV_BETA = 2;//测试环境
    public static int ENV_DEV = 3;//开发环境
    /**
     * Also defaults to 0, so without an assignment both init methods take the first branch. A
     * value outside 0 to 3 matches no branch: host and hostMobile stay as they were, and init
     * still rebuilds the URLs from them.
     */
    public static int ENV_CUR;//当前正式环境


    /**
     * When useCurrentEnv is true, sets the three hosts from ENV_CUR and rebuilds the API base and
     * web URLs from them. Otherwise it rebuilds only the API base and doc URL from the current
     * host and resets the share URLs to fixed app.grocer.example values. type only feeds the
     * download link's query.
     */
    public static void init(boolean useCurrentEnv, String type) {
        if (useCurrentEnv) {
            // 0 正式，1 rc，2 测试，3 开发
            if (ENV_CUR == 0) {
                host = "http://api.grocer.example";//正式地址
                hostMobile = "http://app.grocer.example";
                hostMobileMarket = "http://app.grocer.example";//商家端地址
            } else if (ENV_CUR == 1) {
                host = "https://apifort.grocer.example/api";//评测地址
                hostMobile = "https://apifort.grocer.example/m";
                hostMobileMarket = "https://apifort.grocer.example/m";//商家端地址
            } else if (ENV_CUR == 2) {
                host = "https://apitest.grocer.example/api";//测试地址
                hostMobile = "https://apitest.grocer.example/m";
                hostMobileMarket = "https://apitest.grocer.example/zhsh";//商家端地址
            } else if (ENV_CUR == 3) {
                host = "http://apitest.grocer.example";//开发环境
                hostMobile = "http://apitest.grocer.example/m";
                hostMobileMarket = "https://apitest.grocer.example/zhsh";//商家端地址
            }
            // Each assignment below reads hostMobile or host as chosen just above, so any new
            // derived URL must come after the host selection.
            URL_ORDER_JOINSUPPLIER = hostMobile + "/supply/order_supply_joint.html?";
            URL_BASE_SPELL_LIST = hostMobile + "/purchase/goods_from_origin.html?";
            URL_GOODS_DETAIL_COMMENT = hostMobile + "/comment.html#/Comment?";
            URL_ORDER_COMMENT = hostMobile + "/comment.html#/CommentAdd?";
            URL_ORDER_TRACE = hostMobile + "/trace.html#/?";
            URL_EP_CLASSROOM = hostMobile + "/purchase/ep_classroom.html#_share_";
            URL_ACTIVITY_TURNTABLE = hostMobile + "/luckeyRole.html";

            URL_HELP_PUR_AGREEMENT = hostMobile + "/help/pur-agreement.html";
            URL_HELP_CERTIFY = hostMobile + "/help/rn-ident.html";
            URL_HELP_WALLET = hostMobile + "/help/wallet-desc.html";
            URL_HELP_REDUCTION = hostMobile + "/help/reduction.html";

            // NORMAL_URL_BASE is written first and URL_BASE copies it, so both hold the same
            // string afterwards.
            NORMAL_URL_BASE = host + "/cgi";
            URL_BASE = NORMAL_URL_BASE;
            URL_SHARE_DOWNLOAD = hostMobile + "/common/download.html?type=" + type;
            URL_DOC = host + "/systemRestController/downloadDoc";


            URL_ORDER_SUPPLIER = hostMobile + "/supply/order_supply_new-api.html?";
            URL_ORDER_PURCHASER = hostMobile + "/purchase/order_detail-api.html?t=";


            URL_SHARE_BASE = hostMobile + "/common/product-api.html#";
            // Rebuilt without the #_share_ suffix that its initializer carries.
            URL_CLASS_SUPPLIER = hostMobile + "/supply/ep_splclass.html";


            URL_SHARE_COUPON = hostMobile + "/common/coupon-api.html?";
            URL_SHARE_BASE_PRODUCT_DETAIL = hostMobile + "/common/product_supply-api.html#";
        } else {
            NORMAL_URL_BASE = host + "/cgi";
            URL_BASE = NORMAL_URL_BASE;

            // The host is fixed here whatever the environment; only the type argument varies.
            URL_SHARE_DOWNLOAD = "http://app.grocer.example/common/download.html?type=" + type;
            URL_DOC = host + "/systemRestController/downloadDoc";

            URL_ORDER_SUPPLIER = "http://app.grocer.example/supply/order_supply_new-api.html?";
            URL_ORDER_PURCHASER = "http://app.grocer.example/purchase/order_detail-api.html?t=";


            URL_SHARE_BASE = "http://app.grocer.example/common/product-api.html#";
            URL_CLASS_SUPPLIER = "http://app.grocer.example/supply/ep_splclass.html";


            URL_SHARE_COUPON = "http://app.grocer.example/common/coupon-api.html?";

            URL_SHARE_BASE_PRODUCT_DETAIL = "http://app.grocer.example/common/product_supply-api.html#";
        }
    }

    /**
     * Declared after init, but static initializers finish before any outside call to init can run,
     * so this empty value never overwrites what init sets.
     */
    public static String NORMAL_URL_BASE = "";

    /**
     * Sets URL_HELP_AGENT_NOTICE and host for the current environment, and also hostMobile for
     * ENV_CUR 2 and 3 only. It rebuilds no other URL, so calling it after init changes host
     * without updating URL_BASE. With useCurrentEnv false it only restores the production notice
     * URL.
     */
    public static void initProductBase(boolean useCurrentEnv) {
        if (useCurrentEnv) {
            // 0 正式，1 rc，2 测试，3 开发
            if (ENV_CUR == 0) {
                URL_HELP_AGENT_NOTICE = "http://app.grocer.example/help/base_commission_notice.html";
                host = "http://api.grocer.example";//正式地址
            } else if (ENV_CUR == 1) {
                URL_HELP_AGENT_NOTICE = "http://mfort.grocer.example/help/base_commission_notice.html";
                host = "https://apifort.grocer.example/api";//评测地址
            } else if (ENV_CUR == 2) {
                URL_HELP_AGENT_NOTICE = "http://mtest.grocer.example/help/base_commission_notice.html";
                host = "https://apitest.grocer.example/api";//测试地址
                hostMobile = "https://apitest.grocer.example/m";
            } else if (ENV_CUR == 3) {
                host = "http://apitest.grocer.example";//开发环境
                hostMobile = "http://apitest.grocer.example/m";
            }
        } else {
            URL_HELP_AGENT_NOTICE = "http://app.grocer.example/help/base_commission_notice.html";
        }
    }

    /**
     * These three hosts start at production values; init, and for host and hostMobile also
     * initProductBase, overwrite them per environment.
     */
    public static String host = "http://api.grocer.example";//正式地址
    public static String hostMobile = "http://app.grocer.example";
    /**
     * Only init writes this field; initProductBase leaves it as it was.
     */
    public static String hostMobileMarket = "http://app.grocer.example";

    public static boolean isDEV;

    public static int ENV;

    public static String URL_BASE_TEST = "http://apifort-legacy.grocer.example/cgi";
}
