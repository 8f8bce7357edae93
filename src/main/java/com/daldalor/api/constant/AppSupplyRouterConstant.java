/*
 * Holds backend command routes as plain strings. Each route is a relative path of the form
 * prefix/module/action with no leading slash, grouped by prefixes such as wr-account, wr-order,
 * wr-store, wr-coupon and wr-finance. Every member is a public static final String compile-time
 * constant, so callers inline the value, and any class that uses a changed route must be
 * recompiled. Some paths appear under two names, and several names do not mirror their path, so
 * choose a constant by its value rather than its name.
 */
package com.daldalor.api.constant;

/**
 * Has no methods and no instance state, only constants, and keeps the implicit public constructor.
 */
public class AppSupplyRouterConstant {
    /**
     * The upper-case CMD_ constants repeat values held by lower-case cmd_ constants further down;
     * for example CMD_LOGIN and cmd_account_account_login are the same string, so a route change
     * has to be made under both names.
     */
    public static final String CMD_LOGIN = "wr-account/account/login";
    public static final String CMD_GETCODE = "wr-account/account/getVerification";
    public static final String CMD_REGISTER = "wr-account/account/register";
    public static final String CMD_LOGOUT = "wr-account/account/logout";
    public static final String CMD_UPDATE = "wr-account/account/update";

    /**
     * Same value as cmd_account_file_token_upload; it differs from the plain
     * cmd_account_file_upload route only by the extra token segment.
     */
    public static final String CMD_FILE_TOKEN = "wr-account/file/token/upload";


    /**
     * 登录
     */

    public static final String cmd_account_account_login = "wr-account/account/login";

    public static final String cmd_account_account_getVerification = "wr-account/account/getVerification";

    public static final String cmd_account_account_register = "wr-account/account/register";

    public static final String cmd_account_account_update = "wr-account/account/update";

    /**
     * The name says auth, but the path is wr-account/account/logout, the same string as
     * CMD_LOGOUT.
     */
    public static final String cmd_account_auth_logout = "wr-account/account/logout";

    public static final String cmd_account_file_token_upload = "wr-account/file/token/upload";

    public static final String cmd_account_account_updateAvatar = "wr-account/account/updateAvatar";

    public static final String cmd_account_account_profile = "wr-account/account/profile";

    public static final String cmd_account_account_certInfo = "wr-account/account/certInfo";

    public static final String cmd_account_account_personalCert = "wr-account/account/personalCert";

    public static final String cmd_account_account_enterpriseCert = "wr-account/account/enterpriseCert";

    //地址、开通城市、版本
    public static final String cmd_account_app_address = "wr-account/app/address";
    /**
     * The name says allCity, but the path ends in openCity/deliveryAddress under the wr-account
     * prefix.
     */
    public static final String cmd_account_app_allCity = "wr-account/app/openCity/deliveryAddress";
    /**
     * Although it is named under account, this route goes to the wr-store prefix, so requests sent
     * with it reach a different module than the name implies.
     */
    public static final String cmd_account_app_openCity = "wr-store/store/pickUpAddress/openCityTree";
    public static final String cmd_account_app_version = "wr-account/app/version";
    public static final String cmd_account_deliveryAddress_save = "wr-account/deliveryAddress/save";

    //意见反馈
    public static final String cmd_account_suggest_save = "wr-account/suggest/save";

    /**
     * 供应商 用户异动
     */
    public static final String cmd_order_supplier_order_dyn = "wr-order/supplier/order/dyn";
    //订单详情
    public static final String cmd_order_supplier_order_detail = "wr-order/supplier/order/detail";
    //验货
    public static final String cmd_order_supplier_order_checkInspectCode = "wr-order/supplier/order/checkInspectCode";
    //结束提货
    public static final String cmd_order_supplier_order_endPickup = "wr-order/supplier/order/endPickup";
    //订单列表
    public static final String cmd_order_supplier_order_list = "wr-order/supplier/order/list";
    //收益：
    public static final String cmd_order_supplier_order_incomeDayOfMonth = "wr-order/supplier/order/incomeDayOfMonth";
    /**
     * These income routes all share the wr-order/supplier/order/ prefix and differ only in the
     * final segment, so each view is a separate endpoint.
     */
    public static final String cmd_order_supplier_order_incomeMain = "wr-order/supplier/order/incomeMain";
    public static final String cmd_order_supplier_order_incomeProductIncomeForDayOfMonth = "wr-order/supplier/order/incomeProductIncomeForDayOfMonth";
    public static final String cmd_order_supplier_order_incomeProductIncomeForMonthOfYear = "wr-order/supplier/order/incomeProductIncomeForMonthOfYear";
    public static final String cmd_order_supplier_order_incomeProductMore = "wr-order/supplier/order/incomeProductMore";
    public static final String cmd_order_supplier_order_incomeOrderIncomeDetail = "wr-order/supplier/order/incomeOrderIncomeDetail";
    public static final String cmd_order_supplier_order_incomeSettleDetail = "wr-order/supplier/order/incomeSettleDetail";


    //联营订单列表
    public static final String cmd_order_supplier_order_joinList = "wr-order/supplier/order/joinList";

    //订单-新增商品 已经存在的商品（查询存在几个）
    public static final String cmd_order_supplier_order_stock_joinProductItems = "wr-order/supplier/order/joinProductItems";
    /**
     * 物流
     */
    public static final String cmd_order_appOrder_orderPathInfo = "wr-order/purchaser/order/track";

    /**
     * 商品分类
     */
    public static final String cmd_store_category_getMore = "wr-store/category/getMore";
    //商品分类树（给供应商用）
    public static final String cmd_store_category_tree4supplier = "wr-store/category/tree4supplier";
    //分类树
    public static final String cmd_store_category_tree = "wr-store/category/tree";
    //顶级分类
    public static final String cmd_store_category_getTopCategories = "wr-store/category/getTopCategories";
    /**
     * The query and product variants extend the list path by one more segment, which makes them
     * separate routes rather than parameters on the list route.
     */
    public static final String cmd_order_supplier_order_stock_list = "wr-order/supplier/order/stock/list";       //云库存列表
    public static final String cmd_order_supplier_order_stock_list_query = "wr-order/supplier/order/stock/list/query"; //查询 云库存
    public static final String cmd_order_supplier_order_stock_list_product = "wr-order/supplier/order/stock/list/product";
    /**
     * 优惠券
     */
    public static final String cmd_coupon_coupon_list = "wr-coupon/coupon/list";
    /**
     * Lacks the middle coupon segment that cmd_coupon_coupon_list has, so the two similar names
     * point at different routes.
     */
    public static final String cmd_coupon_list = "wr-coupon/list";
    /**
     * 店铺基本信息维护
     */
    public static final String cmd_store_store_load4supplier = "wr-store/store/load4supplier";

    /**
     * The store edits below each have their own route rather than sharing modify with a parameter;
     * modifySaleChannelApp and managerInfo/modify are distinct endpoints.
     */
    public static final String cmd_store_store_modify = "wr-store/store/modify";
    public static final String cmd_store_store_managerInfo_modify = "wr-store/store/managerInfo/modify";
    public static final String cmd_store_store_modifySaleChannelApp = "wr-store/store/modifySaleChannelApp";

    //门店信息维护
    public static final String cmd_store_store_pickUpAddress_list = "wr-store/store/pickUpAddress/list";
    /**
     * Add, delete and modify share the pickUpAddress prefix with the list route just above and
     * differ only in the last segment.
     */
    public static final String cmd_store_store_pickUpAddress_add = "wr-store/store/pickUpAddress/add";
    public static final String cmd_store_store_pickUpAddress_delete = "wr-store/store/pickUpAddress/delete";
    public static final String cmd_store_store_pickUpAddress_modify = "wr-store/store/pickUpAddress/modify";

    //店铺信息列表
    public static final String cmd_store_store_market_list = "wr-store/store/market/list";
    //客户
    public static final String cmd_account_customer_list = "wr-account/customer/list";
    /**
     * The customer routes all sit under wr-account/customer/; phoneAdd is a separate route from
     * add.
     */
    public static final String cmd_account_customer_modify = "wr-account/customer/modify";
    public static final String cmd_account_customer_add = "wr-account/customer/add";
    public static final String cmd_account_customer_phoneAdd = "wr-account/customer/phoneAdd";
    public static final String cmd_account_customer_groups = "wr-account/customer/groups";
    public static final String cmd_account_customer_delete = "wr-account/customer/delete";
    public static final String cmd_account_customer_adresses = "wr-account/customer/adresses";


    //    开通市场
    public static final String cmd_store_store_market_areas = "wr-store/store/market/areas";

    //商品管理
    public static final String cmd_store_product_list4supplier = "wr-store/product/list4supplier";
    /**
     * Adding and listing products use different suffixes from the load4supplier read route that
     * comes before modify.
     */
    public static final String cmd_store_product_add = "wr-store/product/add";
    //修改商品
    public static final String cmd_store_product_load4supplier = "wr-store/product/load4supplier";
    public static final String cmd_store_product_modify = "wr-store/product/modify";
    /**
     * toggleStatus, delete and top each take their own last segment under wr-store/product/.
     */
    public static final String cmd_store_product_toggleStatus = "wr-store/product/toggleStatus";
    public static final String cmd_store_product_delete = "wr-store/product/delete";
    public static final String cmd_store_product_top = "wr-store/product/top";
    public static final String cmd_store_product_noticeWord = "wr-store/product/noticeWord";

    //登录后商家信息
    public static final String cmd_account_merchant_afterLogin = "wr-account/merchant/afterLogin";
    /**
     * Sits in the account group but routes to wr-store and carries an auth segment in its path.
     */
    public static final String cmd_store_store_deliveryMinAmount_update = "wr-store/store/auth/deliveryMinAmount/update";
    //求购
    public static final String cmd_store_product_purchase_last = "wr-store/product/purchase/last";
    /**
     * Shares the purchase/ prefix with cmd_store_product_purchase further down, which is itself a
     * separate route with no suffix.
     */
    public static final String cmd_store_product_purchase_add = "wr-store/product/purchase/add";

    //员工管理相关
    public static final String cmd_account_employee_list = "wr-account/employee/list";
    //员工管理相关delete
    public static final String cmd_account_employee_delete = "wr-account/employee/delete";

    //员工管理相关modify
    public static final String cmd_account_employee_modify = "wr-account/employee/modify";

    //员工管理相关后台资源
    public static final String cmd_account_employee_resources = "wr-account/employee/resources";
    /**
     * Add sits apart from the other employee routes but uses the same wr-account/employee/ prefix.
     */
    public static final String cmd_account_employee_add = "wr-account/employee/add";

    //供应商 商家端app 合作超市
    public static final String cmd_store_product_joint_list = "wr-store/product/joint/newList";
    //调整售价
    public static final String cmd_store_product_list4changePrice = "wr-store/product/list4changePrice";

    /**
     * Joint price changes go to joint/update/price, separate from the submitPrice and price4group
     * routes further down.
     */
    public static final String cmd_store_product_joint_updatePrice = "wr-store/product/joint/update/price";

    //商家资质等资料
    public static final String cmd_account_merchant_cert = "wr-account/merchant/cert";
    /**
     * The cert and resources routes for merchants both sit under wr-account/merchant/.
     */
    public static final String cmd_account_merchant_resources = "wr-account/merchant/resources";

    //文件上传
    public static final String cmd_account_file_upload = "wr-account/file/upload";

    //图片保存至商品库
    public static final String cmd_store_product_saveImages = "wr-store/product/saveImages";

    //提交定价
    public static final String cmd_store_product_submitPrice = "wr-store/product/submitPrice";
    /**
     * This bare purchase path is a prefix of purchase/last and purchase/add above, yet it is its
     * own route.
     */
    public static final String cmd_store_product_purchase = "wr-store/product/purchase";
    public static final String cmd_store_product_price4group = "wr-store/product/price4group";
    /**
     * The offer routes share wr-store/product/offer/ and differ only in the action segment.
     */
    public static final String cmd_store_product_offer_supplyOfferHisList = "wr-store/product/offer/supplyOfferHisList";
    public static final String cmd_store_product_offer_supplyOfferList = "wr-store/product/offer/supplyOfferList";
    public static final String cmd_store_product_offer_waiveOffer = "wr-store/product/offer/waiveOffer";
    public static final String cmd_store_product_offer_supplySaveOffer = "wr-store/product/offer/supplySaveOffer";
    //    经营分类
    public static final String cmd_store_storeTopCategory_list = "wr-store/storeTopCategory/list";
    /**
     * The storeTopCategory routes follow the list/delete/add/modify pattern, plus one combined
     * lookup route.
     */
    public static final String cmd_store_storeTopCategory_delete = "wr-store/storeTopCategory/delete";
    public static final String cmd_store_storeTopCategory_add = "wr-store/storeTopCategory/add";
    public static final String cmd_store_storeTopCategory_modify = "wr-store/storeTopCategory/modify";
    public static final String cmd_store_storeTopCategory_topCategoryOrCategoryList = "wr-store/storeTopCategory/topCategoryOrCategoryList";
    //申请审核
    public static final String cmd_store_store_applyAudit = "wr-store/store/applyAudit";
    //    店铺分类
    public static final String cmd_store_store_category_list = "wr-store/store/category/list";
    /**
     * Store categories use store/category/, a different module path from the storeTopCategory
     * routes above.
     */
    public static final String cmd_store_store_category_add = "wr-store/store/category/add";
    public static final String cmd_store_store_category_modify = "wr-store/store/category/modify";

    //商家标签
    public static final String cmd_store_tag_list = "wr-store/tag/list";

    //评价列表
    public static final String cmd_store_store_comment_list4store = "wr-store/store/comment/list4store";

    //商家端首页
    public static final String cmd_store_store_home4supplier = "wr-store/store/home4supplier";
    public static final String cmd_store_store_isAcceptOrders = "wr-store/store/isAcceptOrders";  //验证店铺是否可接单

    //银行卡查看修改
    public static final String cmd_store_store_bankCardInfo_view = "wr-store/store/bankCardInfo/view";
    public static final String cmd_store_store_bankCardInfo_modify = "wr-store/store/bankCardInfo/modify";

    /**
     * The finance routes sit under two module paths, payment/pos and settle, both behind the
     * wr-finance prefix.
     */
    public static final String cmd_finance_payment_pos_findStoreTotalFee = "wr-finance/payment/pos/findStoreTotalFee";  //收单返点
    public static final String cmd_finance_payment_pos_findPayInfoPage = "wr-finance/payment/pos/findPayInfoPage";  // 挂单列表
    public static final String cmd_finance_payment_pos_findOrderInfo = "wr-finance/payment/pos/findOrderInfo";  // 获取挂单详情
    public static final String cmd_finance_payment_pos_cashPayment = "wr-finance/payment/pos/cashPayment";  // 挂单标记为已结算
    public static final String cmd_finance_payment_pos_findSupplyOrderDebtPage = "wr-finance/payment/pos/findSupplyOrderDebtPage";  //显示全部收单和欠条
    public static final String cmd_finance_payment_pos_queryStoreOrderTime = "wr-finance/payment/pos/queryStoreOrderTime";  //选择查询的月份
    public static final String cmd_finance_settle_income_orderTable = "wr-finance/settle/income/orderTable";    //查询收单月份总金额和订单数量
    public static final String cmd_finance_settle_queryAllBank = "wr-finance/settle/queryAllBank";  //查询全部银行
    public static final String cmd_finance_payment_pos_squareBill = "wr-finance/payment/pos/squareBill";    //收单结算

    /**
     * jmt订单
     */
    public static final String cmd_order_supplier_jmt_list = "wr-order/supplier/jmt/list";
    /**
     * The jmt detail, page and save routes follow list under the same supplier/jmt/ prefix.
     */
    public static final String cmd_order_supplier_jmt_detail = "wr-order/supplier/jmt/detail";
    public static final String cmd_order_supplier_jmt_page = "wr-order/supplier/jmt/page";
    public static final String cmd_order_supplier_jmt_save = "wr-order/supplier/jmt/save";
    /**
     * Unlike its neighbours, this refund-track route uses the purchaser segment; the supplier
     * counterpart follows it.
     */
    public static final String cmd_order_jmt_refundTrack = "wr-order/purchaser/jmt/refundTrack";
    public static final String cmd_order_supplier_jmt_refundTrack = "wr-order/supplier/jmt/refundTrack";
    public static final String cmd_order_supplier_jmt_reasonList = "wr-order/supplier/jmt/reasonList";
    /**
     * 店铺图片修改
     */
    public static final String cmd_store_image_modify = "wr-store/store/image/modify";
    //优惠券推送
    public static final String cmd_coupon_coupon_forwardByMsg = "wr-coupon/coupon/forwardByMsg";

//优惠活动

    public static final String cmd_store_promotion_page = "wr-store/promotion/page";
    /**
     * Modify, over and conditions share wr-store/promotion/ with the page route above.
     */
    public static final String cmd_store_promotion_modify = "wr-store/promotion/modify";
    public static final String cmd_store_promotion_over = "wr-store/promotion/over";
    public static final String cmd_store_promotion_conditions = "wr-store/promotion/conditions";
//商家端 purchase app 查询后台的WEB

    public static final String cmd_auth_need_bind = "wr-account/merchant/isAuthNeedBind";
    /**
     * Has no wr- prefix and starts with auth, unlike the rest of the routes.
     */
    public static final String cmd_auth_web_login = "auth/login/by/subject/code";
    /**
     * Uses the ep-wmms-finance prefix rather than wr-finance.
     */
    public static final String cmd_auth_web_receipt_list = "ep-wmms-finance/app/receipt/list";
}
