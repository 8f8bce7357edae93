/*
 * Holds the relative request paths of a purchaser app's backend calls, one string constant per
 * call, grouped by banner comments into account, order, offer, product, address and versioned
 * sections. Most values start with a service segment such as wr-account, wr-order, wr-store,
 * wr-coupon, wr-finance or wr-homepage, followed by the resource path. They have no host or
 * leading slash, so callers must join them to a base address. The path value, not the constant
 * name, is what reaches the server, so check the string itself before reusing a name.
 */
package com.daldalor.api.constant;

/**
 * Holds only static final String fields, so every value is a compile-time constant inlined into
 * its callers, and changing a path here needs those callers recompiled. Several names also exist
 * in AppRouterConstant with a different value. There, cmd_account_acc_update is the app version
 * path, which here is cmd_account_app_version, while here cmd_account_acc_update is
 * wr-account/account/update. The class a caller imports therefore decides which endpoint it hits.
 */
public class AppPurchaseRouterConstant {

    //************************************** account start ***************************************
    /**
     * 登录
     */
    public static final String cmd_account_acc_login = "wr-account/account/login";
    /**
     * 获取验证码
     */
    public static final String cmd_account_acc_getVerification = "wr-account/account/getVerification";
    /**
     * 个人认证
     */
    public static final String cmd_account_acc_personalCert = "wr-account/account/personalCert";
    /**
     * 更新账户信息
     */
    public static final String cmd_account_acc_update = "wr-account/account/update";
    /**
     * 更新个人信息
     */
    public static final String cmd_account_acc_allInformation = "wr-account/account/allInformation";
    /**
     * 获取用户信息
     */
    public static final String cmd_account_acc_profile = "wr-account/account/profile";
    /**
     * 注册
     */
    public static final String cmd_account_acc_register = "wr-account/account/register";
    /**
     * 上传文件
     */
    public static final String cmd_account_file_upload = "wr-account/file/upload";
    /**
     * 更新头像
     */
    public static final String cmd_account_acc_updateAvatar = "wr-account/account/updateAvatar";
    /**
     * 设置过期时间
     */
    public static final String cmd_account_acc_setExpiredTime = "wr-account/account/setExpiredTime";
    /**
     * 检查是否完善信息
     */
    public static final String cmd_account_acc_isCompleted = "wr-account/account/isCompleted";
    /**
     * 完善信息
     */
    public static final String cmd_account_acc_completeInformation = "wr-account/account/completeInformation";
    /**
     * 企业认证
     */
    public static final String cmd_account_acc_enterpriseCert = "wr-account/account/enterpriseCert";
    /**
     * 获取认证信息
     */
    public static final String cmd_account_acc_certInfo = "wr-account/account/certInfo";
    /**
     * 获取版本信息
     */
    public static final String cmd_account_app_version = "wr-account/app/version";


    /**
     * 更新个性化设置
     */
    public static final String cmd_account_acc_editPreference = "wr-account/account/editPreference";
    /**
     * 反馈保存
     */
    public static final String cmd_account_suggest_save = "wr-account/suggest/save";
    /**
     * 收货地址列表
     */
    public static final String cmd_account_address_list = "wr-account/deliveryAddress/list";
    /**
     * 保存收货地址
     */
    public static final String cmd_account_address_save = "wr-account/deliveryAddress/addressSave";
    /**
     * 设置默认地址
     */
    public static final String cmd_account_address_setDefault = "wr-account/deliveryAddress/setDefault";
    //************************************** account end *****************************************

    //************************************** appOrder start *************************************

    /**
     * 删除地址
     */
    public static final String cmd_account_address_setDeleted = "wr-account/deliveryAddress/setDeleted";

    /**
     * 保存评论信息
     */
    public static final String cmd_deprecated_3 = "~cmd-->appOrder/createComment";

    //************************************** appOrder end ****************************************

    //************************************** offer start ***************************************

    /**
     * 保存询价信息
     */
    public static final String cmd_deprecated_4 = "~cmd-->order/offer/saveAskPrice";
    /**
     * 保存比价信息
     */
    public static final String cmd_deprecated_5 = "~cmd-->order/offer/saveComparePrice";
    /**
     * 报价商品列表
     */
    public static final String cmd_order_offer_list = "wr-order/purchaser/offer/product/list";

    //************************************** offer end ****************************************

    //************************************** product start **************************************

    /**
     * 获取常买信息
     */
    public static final String cmd_deprecated_1 = "~cmd-->product/often/listOffer";
    /**
     * 根据关键字查找商品
     */
    public static final String cmd_deprecated_2 = "~cmd-->product/often/productName/eq";
    /**
     * 常买清单
     */
    public static final String cmd_store_offen_oftenList = "wr-store/product/often/oftenList";
    /**
     * 常买清单列表
     */
    public static final String cmd_store_often_list = "wr-store/product/often/list";
    //************************************** product end *****************************************

    //************************************** address start **************************************

    /**
     * 获取省市区地址
     */
    public static final String cmd_deprecated_7 = "~cmd-->address/findCityDisArea";
    /**
     * 获取省市地址
     */
    public static final String cmd_edit_address_data = "wr-account/deliveryAddress/getFourthAdress";
    /**
     * 获取地址分区
     */
    public static final String cmd_address_data = "wr-account/deliveryAddress/getChildrenCity";

    //************************************** address end ***************************************

//    **************************************  v2 start ***************************************

    /**
     * 城市自提
     */
    public static final String cmd_store_store_dcStores = "wr-store/store/dcStores";
    /**
     * 获取商家（商户）信息
     */
    public static final String cmd_store_store_load = "wr-store/store/load";
    /**
     * 获取自提门店
     */
    public static final String cmd_store_store_list = "wr-store/store/list";
    /**
     * 城市自提
     */
    public static final String cmd_store_store_dcStore = "wr-store/store/dcStore";
    /**
     * 绑定门店
     */
    public static final String cmd_store_store_bind = "wr-store/store/bind";
    /**
     * 商品分类信息
     */
    public static final String cmd_store_category_tree4purchaser = "wr-store/category/tree4purchaser";
    /**
     * 获取商品信息
     */
    public static final String cmd_store_product_list = "wr-store/product/list";


    //************************************** v2 end *****************************************

//    ************************************** v3 start ***************************************

    /**
     * 购物车列表接口
     */
    public static final String cmd_order_cart_list = "wr-order/purchaser/cart/list";
    /**
     * 修改购物车选中状态
     */
    public static final String cmd_order_cart_updateSelected = "wr-order/purchaser/cart/updateSelected";
    /**
     * 再次购买
     */
    public static final String cmd_order_cart_again = "wr-order/purchaser/cart/again";
    /**
     * 加入购物车接口
     */
    public static final String cmd_order_cart_add = "wr-order/purchaser/cart/add";
    /**
     * 删除购物车商品
     */
    public static final String cmd_order_cart_delete = "wr-order/purchaser/cart/delete";
    /**
     * 清空失效商品
     */
    public static final String cmd_order_cart_delInvalid = "wr-order/purchaser/cart/delInvalid";
    /**
     * 购物车角标
     */
    public static final String cmd_order_cart_cnt = "wr-order/purchaser/cart/cnt";
    /**
     * 保存购物车留言
     */
    public static final String cmd_order_cart_saveMsg = "wr-order/purchaser/cart/saveMsg";
    /**
     * 购物车结算
     */
    public static final String cmd_order_cart_settle = "wr-order/purchaser/cart/settle";

    /**
     * 获取市场信息
     */
    public static final String cmd_store_market_load = "wr-store/store/market/load";
    /**
     * 可采购的市场列表接口
     */
    public static final String cmd_store_market_list4purchaser = "wr-store/store/market/list4purchaser";
    /**
     * 获取配送时间
     */
    public static final String cmd_store_product_getDeliveryTimes = "wr-store/product/getDeliveryTimes";

    /**
     * 常买常卖用户新增
     */
    public static final String cmd_store_product_conditions = "wr-store/product/conditions";
    /**
     * 常买清单用户报损
     */
    public static final String cmd_store_offer_addProductOffer = "wr-store/product/offer/addProductOffer";
    /**
     * 常买清单用户报损历史
     */
    public static final String cmd_store_offer_findMyProductOffer = "wr-store/product/offer/findMyProductOffer";
    /**
     * 自动补齐接口
     * 输入关键字自动补齐商品名称
     */
    public static final String cmd_store_product_autoComplete = "wr-store/product/autoComplete";

    /**
     * 商户主页-->首页
     */
    public static final String cmd_store_homepage_purchaser = "wr-store/store/homepage/purchaserByOften";
    /**
     * 背景图
     */
    public static final String cmd_store_homepage_activity = "wr-homepage/wr/homepage/activity/advert";

    /**
     * 注销接口
     */
    public static final String cmd_account_acc_logout = "wr-account/account/logout";

    /**
     * 常买常卖清单删除接口
     */
    public static final String cmd_store_often_delete = "wr-store/product/often/delete";
    /**
     * 获取品类名称
     */
    public static final String cmd_store_category_getNames = "wr-store/category/getNames";

    /**
     * 加载商品信息
     */
    public static final String cmd_store_product_newLoad = "wr-store/product/newLoad";

    /**
     * 获取收货地址
     */
    public static final String cmd_account_app_address = "wr-account/app/address";
    /**
     * 开通城市的收货地址
     */
    public static final String cmd_account_app_deliveryAddress = "wr-account/app/openCity/deliveryAddress";


    /**
     * 商户详情接口
     */
    public static final String cmd_merchant = "wr-store/store/market/getMerchant";

    /**
     * 获取秒杀商品时间
     */
    public static final String cmd_store_promotion_seckillTime = "wr-store/promotion/seckillTime";

    /**
     * 获取秒杀商品列表
     */
    public static final String cmd_store_promotion_seckillPage = "wr-store/promotion/seckillPage";

    /**
     * 添加购物车前计算订单金额
     */
    public static final String cmd_order_cart_calcFreight = "wr-order/purchaser/cart/calcFreight";

    /**
     * 查询满足条件的订单列表接口(全部)
     */
    public static final String cmd_order_order_list = "wr-order/purchaser/order/list";

    /**
     * 取消订单接
     */
    public static final String cmd_order_order_cancel = "wr-order/purchaser/order/cancel";
    /**
     * 查询已下单的配送信息接口(待收货)
     */
    public static final String cmd_order_jmt_listForOrder = "wr-order/purchaser/jmt/listForOrder";
    /**
     * 订单配送航迹接口(待收货)
     */
    public static final String cmd_order_jmt_detail = "wr-order/purchaser/jmt/detail";
    /**
     * 查询已下单的配送信息接口(待退款)
     */
    public static final String cmd_order_jmt_list = "wr-order/purchaser/jmt/list";
    /**
     * 退款产生后订单配送航迹接口(待退款)
     */
    public static final String cmd_order_jmt_refundTrack = "wr-order/purchaser/jmt/refundTrack";

    /**
     * 上传图片
     */
    public static final String cmd_store_file_upload = "wr-store/store/file/upload";
    /**
     * 提交评论
     */
    public static final String cmd_order_order_commentSave = "wr-order/purchaser/order/commentSave";
    /**
     * 订单详情
     */
    public static final String cmd_order_order_detail = "wr-order/purchaser/order/detail";

    /**
     * 创建订单接口
     */
    public static final String cmd_order_order_create = "wr-order/purchaser/order/create";
    /**
     * 活动列表
     */
    public static final String cmd_activity_turntable = "wr-store/store/bigWheel/luck/menu";

    /**
     * 优惠券列表
     */
    public static final String cmd_coupon_coupon_list = "wr-coupon/coupon/list";
    /**
     * 钱包金额
     */
    public static final String cmd_coupon_wallet_amount = "wr-coupon/wallet/amount";
    /**
     * 钱包金额记录
     */
    public static final String cmd_coupon_wallet_records = "wr-coupon/wallet/records";
    /**
     * 优惠券收藏列表
     */
    public static final String cmd_coupon_favorite_list = "wr-coupon/favorite/list";
    /**
     * 收藏列表优惠券数量
     */
    public static final String cmd_coupon_favorite_count = "wr-coupon/favorite/count";
    /**
     * 优惠券收藏
     */
    public static final String cmd_coupon_favorite_save = "wr-coupon/favorite/save";
    /**
     * 优惠券取消收藏
     */
    public static final String cmd_coupon_favorite_cancel = "wr-coupon/favorite/cancel";
    /**
     * 搜索商品
     */
    public static final String cmd_store_product_frequent = "wr-store/product/frequent";

    /**
     * 搜索记录热词
     */
    public static final String cmd_store_search_hot = "wr-store/search/history/hot";
    /**
     * 评论列表
     */
    public static final String cmd_store_comment_list = "wr-store/store/comment/list";
    /**
     * 商户评论列表
     */
    public static final String cmd_store_comment_list4store = "wr-store/store/comment/list4store";
    /**
     * 根据名称查询快捷留言
     */
    public static final String cmd_store_message_findByNameId = "wr-store/store/fastMessage/findByNameId";
    /**
     * 根据商品查询快捷留言
     */
    public static final String cmd_store_message_findByProductId = "wr-store/store/fastMessage/findByProductId";
    /**
     * 现金交易
     */
    public static final String cmd_order_order_cash = "wr-order/purchaser/order/cash";
    /**
     * Sits with checkPaidStatus and paidSuccessInfo below, all under wr-order/purchaser/order;
     * like them it is only a path, so the request body and method are decided by the calling code.
     */
    public static final String cmd_order_order_walletsPaidSuccess = "wr-order/purchaser/order/walletsPaidSuccess";
    /**
     * 钱包支付查询接口
     */
    public static final String cmd_order_order_checkPaidStatus = "wr-order/purchaser/order/checkPaidStatus";
    /**
     * 钱包支付钱包详情接口
     */
    public static final String cmd_order_order_paidSuccessInfo = "wr-order/purchaser/order/paidSuccessInfo";
    /**
     * 订单搜索记录
     */
    public static final String cmd_order_order_search = "wr-order/purchaser/order/search";
    /**
     * 查看航迹接口
     */
    public static final String cmd_order_order_track = "wr-order/purchaser/order/track";
    /**
     * 确认收货
     */
    public static final String cmd_order_order_confirmReceiveGood = "wr-order/purchaser/order/confirmReceiveGood";
    /**
     * 查看是否可以确认收货
     */
    public static final String cmd_order_order_checkReceiveGood = "wr-order/purchaser/order/checkReceiveGood";
    /**
     * 加载评论信息
     */
    public static final String cmd_order_order_commentLoad = "wr-order/purchaser/order/commentLoad";
    /**
     * 我的订单
     */
    public static final String cmd_order_order_my = "wr-order/purchaser/order/my";
    /**
     * 微信支付
     */
    public static final String cmd_finance_payment_weChat = "wr-finance/payment/weChat";
    /**
     * 支付宝支付
     */
    public static final String cmd_finance_payment_alipay = "wr-finance/payment/alipay";


    /**
     * 品类专区
     */
    public static final String cmd_column_detail = "wr-store/store/homepage/columnDetail";


    //************************************** v3 end *****************************************


    //************************************** 买手首页 start *****************************************

    /**
     * 区域数据
     */
    public static final String cmd_delivery_center_list = "wr-store/store/newDisStores";

    /**
     * 买手首页数据
     */
    public static final String cmd_home_top = "wr-store/store/homepage/newDisPages";


    /**
     * 买手首页数据（切换市场使用）
     */
    public static final String cmd_home_new = "wr-store/store/homepage/pages";

    /**
     * 收入界面
     */
    public static final String cmd_order_income_incomeMain = "wr-order/purchaser/order/incomeMain";
    /**
     * 收入本月详情
     */
    public static final String cmd_order_income_incomeDetailForMonth = "wr-order/purchaser/order/incomeDetailForMonth";
    /**
     * 收入,月品类和消费详情
     */
    public static final String cmd_order_income_incomeForCategoryMonth = "wr-order/purchaser/order/incomeForCategoryMonth";
    /**
     *收入本周消费详情
     */
    public static final String cmd_order_income_incomeDetailForDay = "wr-order/purchaser/order/incomeDetailForDay";
    /**
     * 本周消费
     */
    public static final String cmd_order_income_incomeWeekConsumeForYear = "wr-order/purchaser/order/incomeWeekConsumeForYear";
    /**
     * 上月结算和上月消费详情
     */
    public static final String cmd_order_income_incomeForPayMonth = "wr-order/purchaser/order/incomeForPayMonth";
    /**
     * 收入,年品类和消费详情
     */
    public static final String cmd_order_income_incomeForCategoryYear = "wr-order/purchaser/order/incomeForCategoryYear";
    /**
     * 收入,上月结算和上月消费详情
     */
    public static final String cmd_order_income_incomeForPayYear = "wr-order/purchaser/order/incomeForPayYear";

}
