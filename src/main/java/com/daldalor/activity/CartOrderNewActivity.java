/*
 * Runs the order confirmation screen, either for the selected cart goods or for a single product
 * whose JSON arrives in the "preProduct" extra. The flow is: init loads the saved addresses; the
 * address response calls requestOrderGenerateBefore with the first address; the settle response
 * fills groups, cartList, the delivery time, the payment tabs and the coupon rows, then
 * reCountPrice totals the price. Later actions re-run parts of this chain: picking an address
 * re-settles, picking delivery recalculates freight through requestFeed and updateFeed, and
 * editing a merchant message goes through openMerMsg. cartList, groups, address, deliveryDate,
 * selfFlag, deliveryType and payType are state shared by all of these steps. Submitting sends
 * getCartRequest to the create endpoint. The create response then opens either the success page or
 * the payment page.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.CartOrderExpandListAdapter;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.HttpRequest;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.http.RequestManager;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.VerificationUtils;
import com.daldalor.bean.Address;
import com.daldalor.bean.CartGood;
import com.daldalor.bean.CartGoods;
import com.daldalor.bean.CartList;
import com.daldalor.bean.CartRequest;
import com.daldalor.bean.CouponEntity;
import com.daldalor.bean.CreateOrderBean;
import com.daldalor.bean.DeliveryDateNew;
import com.daldalor.bean.Feed;
import com.daldalor.bean.FeedRequest;
import com.daldalor.bean.MarketCart;
import com.daldalor.bean.PaymentModes;
import com.daldalor.bean.StoreGoodsPrice;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.MultiStateView;
import com.daldalor.views.dialog.DeliveryDateNewDialog;
import com.daldalor.views.dialog.MerMsgDialog;
import com.daldalor.views.dialog.OrderFailDialog;
import com.daldalor.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class CartOrderNewActivity extends BaseActivity {

    /**
     * Price-detail row. It is shown only when the first product of a group reports isPrePrice.
     */
    private RelativeLayout rl_price;
    /**
     * Delivery time row in the footer. updateDateView hides it when every market is self pickup,
     * or when there are no dates and every market is only self pickup.
     */
    View vTime;
    private TextView tv_total_name;
    private TextView tvTimeDetail;
    private TextView tvTotal;
    /**
     * Submit button. updateCommitStatus sets whether it is enabled, and so do the order and
     * freight request listeners, which also disable it while a request is in flight.
     */
    private TextView tvBtn;
    /**
     * Coupon amount label. Whether it is visible decides if reCountPrice adds couponsPrice to the
     * total.
     */
    private TextView tvDiscountPrice;

    /**
     * Wallet amount label. showPayWayViewChange hides it after every delivery or payment change.
     */
    private TextView tvPursePrice;
    private TextView tvDiscount;

    private TextView tvPurse;
    /**
     * Shows the first entry of the payment mode list, even though it is bound to the tv_payment_2
     * view id. Its tag holds that mode's code.
     */
    private TextView tvPay_1;
    /**
     * Shows the second entry of the payment mode list and is bound to the tv_payment_1 view id.
     * onClick therefore treats tv_payment_1 as the second mode.
     */
    private TextView tvPay_2;

    private TextView tvTitle;

    private TextView tvDetail;
    private TextView tvAddressName;
    /**
     * Out-of-range tip in the header. It is visible only when an address is set and some market
     * reports isOverScopeNew.
     */
    View tipOverScope;
    View vRight;
    /**
     * These two views are toggled in opposite ways: vAddress shows the chosen address, and
     * vEmptyAddress shows the add-address entry when there is none.
     */
    View vAddress, vEmptyAddress;
    private CartOrderExpandListAdapter adapter;

    /**
     * The same list instance is handed to the adapter. Every change is therefore made in place
     * with clear or addAll and then followed by notifyDataSetChanged.
     */
    private List<MarketCart> groups = new ArrayList<>();
    private TextView tvFootTotal;
    private TextView tvFootOtherPrice;
    private TextView tvFootFirst;
    private TextView tvFootLast;
    /**
     * Reduce-fee title and amount. reCountPrice subtracts the reduction only while the title is
     * visible.
     */
    private TextView tvReduceFeeTitle;
    private TextView tvReduceFee;
    /**
     * True selects the first payment mode (tvPay_1) and false selects the second. It decides
     * payType, the payTypeStr sent with the order and the tag that isPaymentOnline reads.
     */
    boolean isPaymentFirst = true;
    boolean isOnlinePayment = true;
    /**
     * The receiver address currently in use, or null when there is none. Without it the submit
     * button and payment tabs are disabled and the settle request sends empty location fields.
     */
    private Address address;
    /**
     * Filled by getAllGoods with selected cart goods, keyed by shoppingCarId as a string.
     * getCartRequest reads it only to copy carNo, so in single-product mode it stays empty.
     */
    private Map<String, CartGood> cartMap = new HashMap<>();

    /**
     * JSON map from store id to StoreGoodsPrice. It is rebuilt after each settle and handed to the
     * coupon page through DataManager.
     */
    private String storePriceStr = "";
    /**
     * Merchant messages keyed by shoppingCarId. The settle parser writes them back into the
     * products so that local edits survive each re-settle.
     */
    private Map<String, String> mapMsg = new HashMap<>();

    /**
     * Set by intoTimeNew. True when normal delivery dates exist, false when it fell back to the
     * express dates.
     */
    boolean isNormalDelivery = true;
    int datePosition = 0;
    int timePosition = 0;

    /**
     * The parsed preProduct JSON. In single-product mode it becomes the only element of specList.
     * Gson turns numbers inside a Map<String, Object> into Double by default.
     */
    private Map<String, Object> preProductMap;
    private String marketId;
    /**
     * Freight of the chosen time slot. The settle parser sets it from the first slot of the first
     * normal date, and the date dialog overwrites it; updateFeed copies it into each group's
     * original express fee.
     */
    private double freight;
    /**
     * Set to true when a freight request starts and cleared only by a successful response. After a
     * failure, submitting shows a toast but still goes ahead.
     */
    boolean isFeeError;
    /**
     * Created on first use and then reused. Its click listener is attached only once, at creation.
     */
    DeliveryDateNewDialog deliveryDateNewDialog;
    /**
     * The most recent settle response. Most price, coupon, payment and date logic reads it, so
     * those paths expect a settle response to have arrived first.
     */
    CartList cartList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_order);


        // After a process restart the saved strings are put back into the Intent. Fresh and
        // recreated launches then read their inputs along the same path.
        if (savedInstanceState != null) {
            getIntent().putExtra("preProduct", savedInstanceState.getString("preProduct"));
            getIntent().putExtra("marketId", savedInstanceState.getString("marketId"));
            getIntent().putExtra("storePrice", savedInstanceState.getString("storePrice"));
        }
        // A non-null preProduct switches the whole screen into single-product mode: a different
        // specList, pre-sale price rows, the payWay extra and title texts.
        preProduct = getIntent().getStringExtra("preProduct");
        if (preProduct != null) {
            preProductMap = new Gson().fromJson(preProduct, new TypeToken<Map<String, Object>>() {
            }.getType());

            marketId = getIntent().getStringExtra("marketId");

        } else {
            // In cart mode the per-store totals are computed from the local selection up front.
            // The settle response later replaces them with server-priced totals.
            storePriceStr = getAllStores();

        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("preProduct", preProduct);
        outState.putString("marketId", marketId);
        outState.putString("storePrice", storePriceStr);
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        toolbarTitle.setText(R.string.ensure_order);
        ivBack.setVisibility(View.VISIBLE);

        // The refresh icon is configured and then hidden. Its click still routes to requestAllFee
        // through onClick if anything makes it visible.
        righticon.setVisibility(View.VISIBLE);
        righticon.setImageResource(R.mipmap.refresh_fee);
        righticon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        righticon.setVisibility(View.GONE);
        righticon.setOnClickListener(this);

        tv_total_name = (TextView) findViewById(R.id.tv_total_name);

        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvBtn = (TextView) findViewById(R.id.tv_btn);
        tvBtn.setOnClickListener(this);

        MultiStateView msView = (MultiStateView) findViewById(R.id.ms_view);

        ExpandableListView lv = (ExpandableListView) findViewById(R.id.lv);
        // The adapter receives the groups list itself, not a copy, so later clear and addAll calls
        // on groups are what it displays.
        adapter = new CartOrderExpandListAdapter(this, lv, groups);
        adapter.setOnMerMsgListener(new CartOrderExpandListAdapter.OnMerMsgListener() {
            @Override
            public void onMerMsgListener(int groupPosition, int childPosition, CartGood cartGood) {
                if (cartGood != null) {
                    requestFastMerTagList(cartGood);
                }
            }
        });
        adapter.setOnRadioGroupListener(new CartOrderExpandListAdapter.OnRadioGroupListener() {
            @Override
            public void onRadioGroup(int groupPosition, int childPosition, int type) {
                // Type 2 means gathered delivery. deliveryType is assigned before updateColumnView
                // because that method compares it. The freight of that group is then re-requested,
                // and selfFlag is cleared so reCountPrice uses the slot freight.
                if (type == 2) {
                    deliveryType = "集单配送";
                    updateColumnView();
                    selfFlag = false;
                    requestSigleFee(groups.get(groupPosition));
                    showPayWayViewChange();
                    reCountPrice();
                } else {
                    deliveryType = "到店自提";
                    updateColumnView();
                    selfFlag = true;
                    updateCommitStatus();
                    showPayWayViewChange();
                    reCountPrice();
                }
                updateDateView();
            }
        });
        adapter.setOnPaymentRadioGroupListener(new CartOrderExpandListAdapter.OnRadioGroupListener() {
            @Override
            public void onRadioGroup(int groupPosition, int childPosition, int type) {
                // Changing the payment option inside a group only recalculates the displayed
                // totals; nothing is sent to the server.
                reCountPrice();

            }
        });
        adapter.setOnDiscountListener(new CartOrderExpandListAdapter.OnDiscountListener() {
            @Override
            public void onDiscountListener(int position, String discount) {
                // The discount text from the adapter is shown in a closeable dialog that reuses
                // the OrderFailDialog class.
                openDiscountDialog(discount);
            }
        });
        adapter.setOnMarketListener(new CartOrderExpandListAdapter.OnMarketListener() {
            @Override
            public void onMarket(MarketCart marketCart, String marketId) {
                // Selecting another market or distribution re-requests freight for that group
                // only.
                requestSigleFee(marketCart);
            }
        });

        // The header holds the address area. The footer holds the delivery time, price breakdown,
        // payment tabs and coupon entry.
        View headerView = inflaterView(R.layout.item_header_cart_order, null);
        View footView = inflaterView(R.layout.item_foot_cart_order, null);
        vTime = footView.findViewById(R.id.rl_time);
        vTime.setOnClickListener(this);
        rl_price = (RelativeLayout) footView.findViewById(R.id.rl_price);
        TextView tv_time = (TextView) footView.findViewById(R.id.tv_time);
        tvTimeDetail = (TextView) footView.findViewById(R.id.tv_time_detail);

        tvDiscountPrice = (TextView) footView.findViewById(R.id.tv_discount_price);

        tvPursePrice = (TextView) footView.findViewById(R.id.tv_purse_price);

        tvDiscount = (TextView) footView.findViewById(R.id.tv_discount);
        tvPurse = (TextView) footView.findViewById(R.id.tv_purse);

        vRight = footView.findViewById(R.id.iv_right);

        tvPay_1 = (TextView) footView.findViewById(R.id.tv_payment_2);
        tvPay_2 = (TextView) footView.findViewById(R.id.tv_payment_1);
        tvPay_1.setOnClickListener(this);
        tvPay_2.setOnClickListener(this);


        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);

        tvDetail = (TextView) headerView.findViewById(R.id.tv_detail);
        tvAddressName = (TextView) headerView.findViewById(R.id.tv_detail_name);

        tipOverScope = headerView.findViewById(R.id.rl_tips);

        tvFootTotal = (TextView) footView.findViewById(R.id.tv_total);
        tvFootOtherPrice = (TextView) footView.findViewById(R.id.tv_other_price);

        View vDetailPrice = footView.findViewById(R.id.rl_detail_price);
        View v = footView.findViewById(R.id.tv_discount);
        View vRightIcon = footView.findViewById(R.id.iv_right);

        tvFootFirst = (TextView) footView.findViewById(R.id.tv_first_price);
        tvFootLast = (TextView) footView.findViewById(R.id.tv_last_price);

        tvReduceFee = (TextView) footView.findViewById(R.id.tv_reduce_fee);
        tvReduceFeeTitle = (TextView) footView.findViewById(R.id.tv_reduce_fee_title);
        View ivright = footView.findViewById(R.id.iv_right);
        // The coupon label, its amount and the arrow all open the coupon page through the same
        // case in onClick.
        v.setOnClickListener(this);
        ivright.setOnClickListener(this);
        tvDiscountPrice.setOnClickListener(this);


        // The first and last price rows exist only for single pre-sale products; getPreStorePrice
        // fills them.
        if (preProduct != null) {
            vDetailPrice.setVisibility(View.VISIBLE);
        } else {
            vDetailPrice.setVisibility(View.GONE);
        }
        vAddress = headerView.findViewById(R.id.rl_address);
        vAddress.setOnClickListener(this);


        vEmptyAddress = headerView.findViewById(R.id.ll_add_address);
        vEmptyAddress.setOnClickListener(this);

        // Header and footer are added before setAdapter, which older ListView versions require.
        lv.addHeaderView(headerView);
        lv.addFooterView(footView);
        lv.setAdapter(adapter);

        // A single product shows an estimated arrival time, while a cart order asks for a required
        // arrival time. The date dialog uses the same two titles.
        if (preProduct != null) {
            tv_time.setText("预计送达时间");
        } else {
            tv_time.setText("要求送达时间");
        }
        init();
    }

    /**
     * Both wallet views are hidden unconditionally. It is called after every delivery or payment
     * change so they cannot reappear.
     */
    public void showPayWayViewChange() {
        tvPursePrice.setVisibility(View.GONE);
        tvPurse.setVisibility(View.GONE);
    }

    private void init() {
        // The list is emptied first so no stale groups show while the address request and then the
        // settle request run.
        groups.clear();
        adapter.notifyDataSetChanged();
        requestDelivery();
    }

    OnRequestListener<List<Address>> onRequestAddressListener = new OnRequestListener<List<Address>>() {

        @Override
        public List<Address> jsonToObj(String s) {
            // A TypeToken is needed because Gson cannot recover the element type of a generic List
            // from a plain Class.
            return new Gson().fromJson(s, new TypeToken<List<Address>>() {
            }.getType());
        }

        @Override
        public void onFail(int code, Object message, Object extra) {
            showExceptionView(R.mipmap.order_no, "获取数据失败,请重试", 1);
        }

        @Override
        public void onResponseError(int i, Object message, Object extra) {
            showExceptionView(R.mipmap.order_no, "" + message, 1);
        }

        @Override
        public void onStart(Object o) {
            showProgressView();
        }

        @Override
        public void onResponse(ResponseEntity<List<Address>> responseEntity, Object o) {
            showMainView();
            // Reset first; only a usable first address sets it back to true.
            adapter.setHasAddress(false);

            List<Address> list = responseEntity.getResponseElement();
            if (list != null) {
                if (list.size() > 0) {
                    // The first address in the list is used as the default receiver.
                    Address firstAddress = list.get(0);
                    if (firstAddress != null) {
                        address = firstAddress;
                        String name = firstAddress.getName();
                        String phone = firstAddress.getPhone();
                        adapter.setHasAddress(true);
                        String addressStr = firstAddress.getAddressStr();
                        tvTitle.setText(name + "    " + phone);
                        tvDetail.setText(addressStr);
                        vAddress.setVisibility(View.VISIBLE);
                        vEmptyAddress.setVisibility(View.GONE);

                        // Settling with this address gives server prices, freight and dates for
                        // it. The return skips the error view below.
                        requestOrderGenerateBefore(getAllGoods(), firstAddress);
                        return;
                    }
                } else {
                    vAddress.setVisibility(View.GONE);
                    vEmptyAddress.setVisibility(View.VISIBLE);
                    adapter.setHasAddress(false);
                    // With no saved addresses the cart is still settled, with the current address
                    // field, which is null on first load. The settle request then sends empty
                    // location strings.
                    requestOrderGenerateBefore(getAllGoods(), address);
                    return;
                }
            }
            // Reached when the list is null or its first entry is null.
            showExceptionView(R.mipmap.order_no, "数据获取失败,请重试", 1);
        }
    };
    OnRequestListener<CreateOrderBean> onRequestOrderListener = new OnRequestListener<CreateOrderBean>() {
        @Override
        public CreateOrderBean jsonToObj(String s) {
            return new Gson().fromJson(s, CreateOrderBean.class);
        }

        @Override
        public void onFail(int code, Object message, Object extra) {
            // Shows the weak-network text for every failure except the no-network code.
            if (code != HttpRequest.FAIL_NO_NET) {
                T.toast(ApplicationHelper.getInstance().getDoc().getNetWeak());
            }
            hideProgressDialog();
            // Re-enabled so the user can retry after a failure.
            tvBtn.setEnabled(true);
        }

        @Override
        public void onResponseError(int code, Object message, Object extra) {
            hideProgressDialog();
            // Codes 407 and 408 open the non-cancelable dialog whose only action returns to the
            // cart. An empty message is replaced with the default text telling the user the goods
            // changed.
            if (code == 407 || code == 408) {
                if (message == null || "".equals(message)) {
                    message = "商品信息变化,请重新选择";
                }

                openOrderFailDialog(message + "");
            } else if (code == 443) {
                T.toast("" + message);
                requestOrderGenerateBefore(getAllGoods(), address);
            } else {
                T.toast(message + "");
            }
            tvBtn.setEnabled(true);
        }

        @Override
        public void onStart(Object o) {
            showProgressDialog();
            // Disabling the button while the create request runs keeps a second tap from sending a
            // duplicate order.
            tvBtn.setEnabled(false);
        }

        @Override
        public void onResponse(ResponseEntity<CreateOrderBean> responseEntity, Object o) {
            tvBtn.setEnabled(true);
            // Tells other screens to reload their data after an order is created.
            DataManager.getInstance().oftenListReFresh = true;
            hideProgressDialog();
            CreateOrderBean bean = responseEntity.getResponseElement();
            if (bean != null) {
                String batchNo = bean.getBatchNo();
                bean.getType();
                boolean isShowCashFlag = bean.isShowCashFlag();
                // Nothing more happens without a batch number; the button is already re-enabled.
                if (batchNo != null) {
                    // When showCashFlag is false the order needs no payment and the success page
                    // opens. Otherwise the payment screen opens with payWay 2 for a single product
                    // and 1 for a cart order.
                    if (!isShowCashFlag) {
                        DataManager.getInstance().isNeedRefreshCart = true;

                        Intent intent = new Intent(CartOrderNewActivity.this, OrderSuccessActivity.class);
                        intent.putExtra("logisticsNo", batchNo);
                        intent.putExtra("noNeedPay", true);
                        startActivity(intent);
                        finish();
                    } else {
                        DataManager.getInstance().isNeedRefreshCart = true;
                        Intent intent = new Intent(CartOrderNewActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("logisticsNo", batchNo);
                        intent.putExtra("payWayType", 1);

                        if (preProduct != null) {
                            intent.putExtra("payWay", 2);
                        } else {
                            intent.putExtra("payWay", 1);

                        }
                        startActivity(intent);
                        finish();
                    }
                    // The address's usage counter is updated after navigation has already started.
                    if (address != null) {
                        String addressId = address.getId();
                        DataManager.getInstance().updateAddressCnt(addressId);
                    }
                }
            }
        }
    };

    OnRequestListener<CartList> onRequestOrderGenerateBeforeListener = new OnRequestListener<CartList>() {
        @Override
        public CartList jsonToObj(String s) {
            // Runs while the response is parsed. It reshapes the flat settle response into a
            // single MarketCart group so the adapter's group and child layout can show it.
            Log.e("ESD", "获取的s=" + s);

            CartList bean = new Gson().fromJson(s, CartList.class);


            List<CartGood> list = null;
            if (bean != null) {
                list = bean.getProductList();
            }

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    CartGood c = list.get(i);

                    if (c != null) {
                        String shoppingCarId = c.getShoppingCarId();
                        // A message edited on this screen wins over the server's merMsg. For
                        // example, if mapMsg holds "less salt" for that cart id, the product keeps
                        // "less salt" after every re-settle.
                        String msg = mapMsg.get(shoppingCarId);
                        if (TextUtils.isEmpty(msg)) {
                            msg = c.getMerMsg();
                            c.setMerMsg(msg);
                        } else {
                            c.setMerMsg(msg);
                        }
                    }
                }

                List<MarketCart> newGroups = new ArrayList<>();

                MarketCart group = new MarketCart();

                // Each product takes the response-level salesType as a string. getCartRequest and
                // openMerMsg later compare it with "2".
                for (CartGood c : list) {
                    c.setSalesType(String.valueOf(bean.getSalesType()));
                }
                group.setOverScopeNew(bean.isOverScope());

                group.setProductList(list);
                group.setWholeSalesType(bean.getWholeSalesType());
                group.setDeliveryDateDef(bean.getDeliveryDateDef());
                group.setDeliveryDateList(bean.getDeliveryDateList());
                group.setDeliveryList(bean.getDeliveryList());
                group.setDeliverySelect(bean.isDeliverySelect());
                group.setDiscountStr(bean.getDiscountStr());
                group.setDistributionId(bean.getDistributionId());
                group.setDistributionList(bean.getDistributionList());
                group.setDistributionName(bean.getDistributionName());
                group.setDistributionTitle(bean.getDistributionTitle());
                group.setEconomizePrice(bean.getEconomizePrice());
                group.setExpend(bean.isExpend());
                group.setFeed(bean.getFeed());
                group.setProductExpressFee(bean.getProductExpressFee());
                List<DeliveryDateNew> normalDeliveryDate = bean.getNormalDeliveryDate();
                // freight is taken from the first time slot of the first normal date. updateFeed
                // later uses it as the original express fee.
                if (normalDeliveryDate != null && (normalDeliveryDate.size() != 0)) {
                    DeliveryDateNew deliveryDateNew = normalDeliveryDate.get(0);
                    List<DeliveryDateNew.TimeListBean> timeList = deliveryDateNew.getTimeList();
                    freight = timeList.get(0).getFreight();
                }
                group.setProductExpressFeeOriginal(bean.getProductExpressFeeOriginal());
                group.setProductExpressFeeReduce(bean.getProductExpressFeeReduce());
                group.setWholeSaleMarketFullName(bean.getWholeSaleMarketFullName());
                group.setWholeSaleMarketId(bean.getWholeSaleMarketId());
                group.setStoreOrMarketName(bean.getStoreOrMarketName());
                group.setProductExpressFeeStartingPrice(bean.getProductExpressFeeStartingPrice());
                group.setSalesType(String.valueOf(bean.getSalesType()));

                newGroups.clear();
                newGroups.add(group);

                // The server's own market list is replaced by this single built group, so
                // onResponse and isAllSelf see exactly one market. When the product list is null
                // the bean is returned unchanged.
                bean.setWholeSaleMarketOrderList(newGroups);


                return bean;
            }
            return bean;
        }

        @Override
        public void onFail(int i, Object message, Object extra) {
            // A message gets the error view. When only extra is present it is only logged and the
            // progress view is left as it is.
            if (message != null && !"".equals(message)) {
                Log.e("ESD", "onFail()-->o.toString()=" + message.toString());
                showExceptionView(R.mipmap.order_no, message.toString(), 1);
            } else if (extra != null && !"".equals(extra)) {
                Log.e("ESD", "onFail()-->o1.toString()=" + extra.toString());
            } else {
                showExceptionView(R.mipmap.order_no, "onFail", 1);
            }
        }

        @Override
        public void onResponseError(int i, Object message, Object extra) {
            if (message != null && !"".equals(message)) {
                Log.e("ESD", "onResponseError()-->o=" + message);

                showExceptionView(R.mipmap.order_no, "" + message, 1);
            } else if (extra != null && !"".equals(extra)) {
                Log.e("ESD", "onResponseError()-->o1=" + extra);
            } else {
                showExceptionView(R.mipmap.order_no, "onResponseError", 1);
            }
        }

        @Override
        public void onStart(Object o) {
            showProgressView();
        }

        @Override
        public void onResponse(ResponseEntity<CartList> responseEntity, Object o) {
            showMainView();
            CartList cl = responseEntity.getResponseElement();
            if (cl != null) {
                // Stored before the rest of the response is processed because updateCommitStatus,
                // updateDateView and reCountPrice all read the field.
                cartList = cl;
                // Picks the default delivery slot and sets selfFlag before any price is computed.
                intoTimeNew(cl);


                List<MarketCart> wholeSaleMarketOrderList = cl.getWholeSaleMarketOrderList();

                List<MarketCart> result = wholeSaleMarketOrderList;

                groups.clear();

                if (cartList != null) {
                    // Prepares the best and selected coupon lists that intoCouponPage hands to the
                    // coupon page.
                    cartList.initBestCoupons();
                    cartList.initSelectCoupons();
                    // An empty group list opens the fail dialog, but the rest of the method still
                    // runs.
                    if (result == null || result.size() == 0) {
                        openOrderFailDialog("商品信息变化,请重新选择");
                    }
                } else {
                    openOrderFailDialog("商品信息变化,请重新选择");
                }


                if (result != null) {

                    for (int i = 0; i < result.size(); i++) {
                        MarketCart group = result.get(i);
                        // Each group prepares its distribution selection before the adapter draws
                        // it.
                        group.initDistribution();
                    }


                    groups.addAll(result);

                    // The price rows are set once per group that has products, so the last such
                    // group decides their visibility.
                    for (int j = 0; j < groups.size(); j++) {
                        MarketCart c = groups.get(j);
                        List<CartGood> productList = c.getProductList();
                        if (productList != null && productList.size() > 0) {
                            CartGood cartGood = productList.get(0);
                            boolean isPrePrice = cartGood.isPrePrice();
                            if (isPrePrice) {
                                rl_price.setVisibility(View.VISIBLE);
                                tvTotal.setVisibility(View.VISIBLE);
                                tv_total_name.setVisibility(View.VISIBLE);
                            } else {
                                rl_price.setVisibility(View.GONE);
                                tvTotal.setVisibility(View.GONE);
                                tv_total_name.setVisibility(View.GONE);
                            }
                        }
                    }
                    Log.e("groups", "groups:" + new Gson().toJson(groups));
                }

                // Only the first two payment modes are shown. Each code is stored as a view tag,
                // which isPaymentOnline and requestOrder read back.
                List<PaymentModes> list = cartList.getPayTypeList();
                tvPay_1.setVisibility(View.GONE);
                tvPay_2.setVisibility(View.GONE);
                for (int i = 0; i < list.size(); i++) {
                    PaymentModes p = list.get(i);
                    if (i == 0 && p != null) {
                        String name = p.getName();
                        tvPay_1.setText(name);
                        tvPay_1.setVisibility(View.VISIBLE);
                        tvPay_1.setTag(R.id.item_key_id, p.getCode());
                    } else if (i == 1 && p != null) {
                        String name = p.getName();
                        tvPay_2.setText(name);
                        tvPay_2.setVisibility(View.VISIBLE);
                        tvPay_2.setTag(R.id.item_key_id, p.getCode());
                    }
                }

                // In single-product mode the per-store price also refreshes the first and last
                // price labels.
                if (preProduct != null) {
                    storePriceStr = getPreStorePrice();
                } else {
                    storePriceStr = getAllStoresPrice();
                }

                tvPursePrice.setText(getString(R.string.total_price, cl.getWallets()));
                // Sets payType, which updateColumnView compares a few lines below, so this call
                // has to come first.
                changePaymentStatus();

                showPayWayViewChange();


                boolean showCouponFlag = cl.isShowCouponFlag();

                showDiscountView(showCouponFlag);

                adapter.notifyDataSetChanged();
                updateCommitStatus();
                updateDateView();
                // The delivery label comes from the first group's mode code. updateColumnView
                // compares it, and reCountPrice then reads the visibilities that updateColumnView
                // sets, so these last three calls must keep this order.
                deliveryType = getDeliveryType(groups.get(0).getDeliveryMode());
                updateColumnView();
                reCountPrice();
            }
        }
    };


    OnRequestListener<Feed> onRequestFeedListener = new OnRequestListener<Feed>() {
        @Override
        public Feed jsonToObj(String s) {
            return new Gson().fromJson(s, Feed.class);
        }

        @Override
        public void onFail(int i, Object message, Object extra) {
            // A failure hides the progress dialog but leaves isFeeError true and the button
            // disabled until the next successful fee response or a state change that re-evaluates
            // it.
            hideProgressDialog();
            toast("获取运费失败,请刷新");
        }

        @Override
        public void onResponseError(int i, Object message, Object extra) {
            hideProgressDialog();
            toast("获取运费失败,请刷新");
        }

        @Override
        public void onStart(Object o) {
            showProgressDialog();
            // Flags the fee as unreliable until a response arrives, and blocks submission
            // meanwhile.
            isFeeError = true;
            tvBtn.setEnabled(false);
        }

        @Override
        public void onResponse(ResponseEntity<Feed> responseEntity, Object o) {
            isFeeError = false;
            hideProgressDialog();
            // The button state is evaluated again from cartList and the address now that freight
            // is known.
            updateCommitStatus();
            Feed last = responseEntity.getResponseElement();
            if (last != null) {
                // The endpoint returns a single Feed, which is wrapped in a list because
                // updateFeed matches a list against all groups.
                List<Feed> feeds = new ArrayList<>();
                feeds.add(last);
                updateFeed(feeds);
            }
        }
    };

    /**
     * Normal dates are preferred and express dates are the fallback. With neither, selfFlag
     * becomes true and no slot is chosen. Otherwise the first time slot of the first date is
     * preselected at position 0/0 and linked to its date through setFather. The footer then reads,
     * for example, dateStr + "(" + title + ")".
     */
    private void intoTimeNew(CartList cl) {
        List<DeliveryDateNew> deliveryDateList = cl.getNormalDeliveryDate();

        if (deliveryDateList != null && deliveryDateList.size() != 0) {
            isNormalDelivery = true;
        } else {
            deliveryDateList = cl.getExpressDeliveryDate();
            isNormalDelivery = false;
        }

        if (deliveryDateList == null || deliveryDateList.size() == 0) {
            selfFlag = true;
        } else {
            selfFlag = false;
            DeliveryDateNew deliveryDateNew = deliveryDateList.get(0);
            if (deliveryDateNew != null) {
                deliveryDate = deliveryDateNew.getTimeList().get(0);

                tvFootOtherPrice.setText(deliveryDate.getFreight() + "元");
                deliveryDate.setSelectFlag(true);
                deliveryDate.setNormalDelivery(isNormalDelivery);
                deliveryDate.setDatePosition(0);
                deliveryDate.setTimePosition(0);

                deliveryDate.setFather(deliveryDateNew);

                tvTimeDetail.setText(deliveryDateNew.getDateStr() + "(" + deliveryDate.getTitle() + ")");
            }
        }
    }

    /**
     * True means store pickup: reCountPrice shows "0.00元" as freight, and intoTimeNew sets it when
     * no delivery dates exist.
     */
    boolean selfFlag;

    private void openDeliveryDateDialog(boolean isOrder) {
        // isOrder false means picking a slot only updates the price and does not submit.
        openDeliveryDateNewDialog(cartList, null, null, isOrder);
    }

    /**
     * The row is hidden when every market is self pickup. Otherwise it is shown if any normal or
     * express date exists. With no dates it is hidden only when every market is only self pickup.
     */
    private void updateDateView() {
        boolean allSelf = isAllSelf();
        if (allSelf) {
            vTime.setVisibility(View.GONE);
        } else {

            List<DeliveryDateNew> deliveryDateList = cartList.getNormalDeliveryDate();
            if (deliveryDateList == null || deliveryDateList.size() == 0) {
                deliveryDateList = cartList.getExpressDeliveryDate();
            }
            if (deliveryDateList != null && deliveryDateList.size() > 0) {
                vTime.setVisibility(View.VISIBLE);
            } else {
                boolean allOnlySelf = isAllOnlySelf();
                if (allOnlySelf) {
                    vTime.setVisibility(View.GONE);
                } else {
                    vTime.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    /**
     * True only when the market list is non-empty and no market has delivery selected. For
     * example, selections [false, false] give true and [false, true] give false. A null cartList
     * or an empty list gives false.
     */
    public boolean isAllSelf() {
        boolean allSelf = false;
        if (cartList != null) {
            List<MarketCart> wholeSaleMarketOrderList = cartList.getWholeSaleMarketOrderList();

            boolean oneSelfFail = true;
            if (wholeSaleMarketOrderList != null && wholeSaleMarketOrderList.size() > 0) {
                for (int i = 0; i < wholeSaleMarketOrderList.size(); i++) {
                    MarketCart marketCart = wholeSaleMarketOrderList.get(i);
                    boolean deliverySelect = marketCart.isDeliverySelect();
                    if (deliverySelect) {
                        oneSelfFail = false;
                        break;
                    }
                }
                allSelf = oneSelfFail;
            }
        }
        return allSelf;
    }

    /**
     * True only when the list is non-empty and every market reports isOnlySelf. A single market
     * that is not only self pickup makes it false.
     */
    public boolean isAllOnlySelf() {
        boolean allOnlySelf = false;
        if (cartList != null) {
            List<MarketCart> wholeSaleMarketOrderList = cartList.getWholeSaleMarketOrderList();

            boolean oneSelfFail = true;
            if (wholeSaleMarketOrderList != null && wholeSaleMarketOrderList.size() > 0) {
                for (int i = 0; i < wholeSaleMarketOrderList.size(); i++) {
                    MarketCart marketCart = wholeSaleMarketOrderList.get(i);
                    boolean onlySelf = marketCart.isOnlySelf();
                    if (!onlySelf) {
                        oneSelfFail = false;
                        break;
                    }
                }
                allOnlySelf = oneSelfFail;
            }
        }
        return allOnlySelf;
    }


    /**
     * Submission needs an address plus either no market with delivery selected or no market out of
     * scope. For example, with an address, one market selecting delivery and being out of scope,
     * the button is disabled and the tip is shown. Without an address both payment tabs are
     * disabled too.
     */
    private void updateCommitStatus() {
        if (cartList != null) {
            List<MarketCart> wholeSaleMarketOrderList = cartList.getWholeSaleMarketOrderList();
            boolean isNoSelectDelivery = false;

            boolean isOverScope = false;

            if (wholeSaleMarketOrderList != null && wholeSaleMarketOrderList.size() > 0) {

                // true only when no market has delivery selected
                isNoSelectDelivery = true;
                for (int i = 0; i < wholeSaleMarketOrderList.size(); i++) {
                    MarketCart marketCart = wholeSaleMarketOrderList.get(i);
                    boolean deliverySelect = marketCart.isDeliverySelect();
                    if (deliverySelect) {
                        isNoSelectDelivery = false;
                        break;
                    }
                }


                for (int j = 0; j < wholeSaleMarketOrderList.size(); j++) {
                    MarketCart marketCart = wholeSaleMarketOrderList.get(j);
                    boolean overScopeNew = marketCart.isOverScopeNew();
                    if (overScopeNew) {
                        isOverScope = true;
                        break;
                    }
                }
            }

            if (address != null && isOverScope) {
                tipOverScope.setVisibility(View.VISIBLE);
            } else {
                tipOverScope.setVisibility(View.GONE);
            }
            if (isNoSelectDelivery && address != null) {
                tvBtn.setEnabled(true);
            } else if (address != null && !isOverScope) {
                tvBtn.setEnabled(true);
            } else {
                tvBtn.setEnabled(false);
            }

            if (address == null) {
                tvPay_1.setEnabled(false);
                tvPay_2.setEnabled(false);
            } else {
                tvPay_1.setEnabled(true);
                tvPay_2.setEnabled(true);
            }
        }
    }


    /**
     * Recomputes the footer totals from the adapter's goods price, the freight label and the
     * coupon and reduce-fee values, then reprices the pre-sale labels.
     */
    private void reCountPrice() {
        double goodPrice = adapter.getTotalGoodsPrice();
        double totalFee = adapter.getTotalFee();

        if (deliveryDate != null) {
            // Pickup forces the freight label to zero, so the parse below adds nothing.
            if (selfFlag) {
                tvFootOtherPrice.setText("0.00元");
            } else {
                double f = 0;
                if (!deliveryDate.isNormalDelivery()) {
                    f = deliveryDate.getFreight();
                } else {
                    f = adapter.getRealFee();
                }

                // The label always shows the chosen slot's freight, for normal and express
                // delivery alike.
                tvFootOtherPrice.setText(deliveryDate.getFreight() + "元");
            }

        }

        double totalReduceFee = cartList.getProductExpressFeeReduce();

        List<CouponEntity> coupons = null;
        double couponsPrice = 0;

        if (cartList != null) {
            couponsPrice = cartList.getCouponsPrice();
            coupons = cartList.getCouponList();
        }

        double totalPrice = 0;
        // The freight is read back from the label text up to "元", so every writer of
        // tvFootOtherPrice must keep that suffix. For example, with "8.0元", goods 100, the coupon
        // row hidden and a visible reduce fee of 3, the total is 100 + 8.0 - 3 = 105.
        String temp = tvFootOtherPrice.getText().toString();
        if (!TextUtils.isEmpty(temp)) {
            // The coupon row's visibility decides whether couponsPrice is added, and the
            // reduce-fee title's visibility decides whether the reduction is subtracted.
            if (tvDiscountPrice.getVisibility() == View.VISIBLE && tvReduceFeeTitle.getVisibility() == View.VISIBLE) {
                totalPrice = FormatUtil.countAdd(goodPrice, Double.valueOf(temp.substring(0, temp.indexOf("元"))).doubleValue());
                totalPrice = FormatUtil.countAdd(totalPrice, couponsPrice);
                totalPrice = FormatUtil.countSubtract(totalPrice, totalReduceFee);
            } else if (tvDiscountPrice.getVisibility() == View.VISIBLE && tvReduceFeeTitle.getVisibility() == View.GONE) {
                totalPrice = FormatUtil.countAdd(goodPrice, Double.valueOf(temp.substring(0, temp.indexOf("元"))).doubleValue());
                totalPrice = FormatUtil.countAdd(totalPrice, couponsPrice);

            } else if (tvDiscountPrice.getVisibility() == View.GONE && tvReduceFeeTitle.getVisibility() == View.VISIBLE) {
                totalPrice = FormatUtil.countAdd(goodPrice, Double.valueOf(temp.substring(0, temp.indexOf("元"))).doubleValue());
                totalPrice = FormatUtil.countSubtract(totalPrice, totalReduceFee);
            } else {
                totalPrice = FormatUtil.countAdd(goodPrice, Double.valueOf(temp.substring(0, temp.indexOf("元"))).doubleValue());

            }
        }


        // The footer's goods line shows goods only. The full total goes to tvTotal below.
        tvFootTotal.setText(getString(R.string.total_price, goodPrice));

        tvPursePrice.setText(getString(R.string.total_price, 0.00));

        // With coupons available, a zero result from FormatUtil.remainderZero for couponsPrice
        // shows the no-coupon text; otherwise the amount is shown. With no coupons the label says
        // none are available.
        if (coupons != null && coupons.size() > 0) {
            long ret = FormatUtil.remainderZero(couponsPrice, 0.0);
            if (ret == 0) {
                tvDiscountPrice.setText("不使用优惠券");
            } else {
                tvDiscountPrice.setText(getString(R.string.total_price, couponsPrice));
            }
        } else {
            tvDiscountPrice.setText("无可用优惠券");
        }
        tvTotal.setText(getString(R.string.total_price, totalPrice));

        // Called to refresh the first and last price labels; the returned JSON is not used here.
        getPreStorePrice();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.baseback) {
            // The analytics event is logged before super.onClick handles the shared toolbar click.
            MobclickAgent.onEvent(this, "Click_Leave_ConfirmOrder");
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.baseback:
                // refreshFlag is set after a merchant message was saved to the server, so the
                // caller gets RESULT_OK and can reload.
                if (refreshFlag) {
                    setResult(RESULT_OK, new Intent());
                }
                finish();
                break;
            case R.id.righticon:
                requestAllFee();
                break;
            case R.id.ll_add_address:
                Intent intent = new Intent(CartOrderNewActivity.this, AddAddressActivity.class);
                intent.putExtra("isLimitArea", false);
                // Request codes 6546 (new address), 6547 (choose address) and 17 (coupons) are
                // matched in onActivityResult.
                startActivityForResult(intent, 6546);
                break;
            case R.id.rl_address:
                Intent intent2 = new Intent(CartOrderNewActivity.this, ReceiverAddressActivity.class);
                if (address != null) {
                    if (address.getId() != null) {
                        intent2.putExtra("address_id", address.getId());
                        intent2.putExtra("isLimitArea", false);
                        intent2.putExtra("isForResult", true);
                    }
                }
                startActivityForResult(intent2, 6547);
                break;
            case R.id.rl_time:
                openDeliveryDateDialog(false);
                break;
            case R.id.tv_btn:
                MobclickAgent.onEvent(this, "Click_Submit_ConfirmOrder");
                // A failed freight request only warns the user; submission continues.
                if (isFeeError) {
                    toast("获取运费失败,请重新选择");
                }
                if (isWindowLocked()) return;

                // Merchant delivery submits without a time slot. For other modes a missing slot
                // opens the date dialog, unless every market is self pickup, and the user has to
                // tap submit again after choosing.
                if (deliveryType.equals("商家配送")) {
                    requestOrder(getCartRequest());
                } else {
                    if (deliveryDate == null && !isAllSelf()) {
                        openDeliveryDateDialog(false);
                    } else {
                        requestOrder(getCartRequest());
                    }
                }
                break;
            // tv_payment_1 is the view behind tvPay_2, so this selects the second payment mode.
            // The same four-step refresh as the next case keeps payType, colors, columns and
            // totals in step.
            case R.id.tv_payment_1:
                isPaymentFirst = false;
                changePaymentStatus();
                showPayWayViewChange();
                updateColumnView();
                reCountPrice();
                break;
            case R.id.tv_payment_2:
                isPaymentFirst = true;
                changePaymentStatus();
                showPayWayViewChange();
                updateColumnView();
                reCountPrice();
                break;
            case R.id.tv_discount_price:
            case R.id.tv_discount:
            case R.id.iv_right:
                intoCouponPage();
                break;
        }
    }

    /**
     * The amount, its title and the arrow are shown or hidden together. reCountPrice reads the
     * amount's visibility.
     */
    public void showDiscountView(boolean isShowCouponFlag) {
        if (isShowCouponFlag) {
            tvDiscountPrice.setVisibility(View.VISIBLE);
            tvDiscount.setVisibility(View.VISIBLE);
            vRight.setVisibility(View.VISIBLE);
        } else {
            tvDiscountPrice.setVisibility(View.GONE);
            vRight.setVisibility(View.GONE);
            tvDiscount.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A newly added address is adopted only when it has a name; otherwise the cart is still
        // re-settled with it while the address field keeps its old value. updateCommitStatus then
        // runs at once on the existing cartList, before the new settle returns.
        if (resultCode == RESULT_OK && requestCode == 6546 && data != null) {
            String jsonAddress = data.getStringExtra("address");
            Address newAddress = new Gson().fromJson(jsonAddress, Address.class);
            adapter.setHasAddress(false);
            if (newAddress != null) {
                String name = newAddress.getName();
                if (name != null && !"".equals(name)) {
                    adapter.setHasAddress(true);
                    address = newAddress;
                    requestOrderGenerateBefore(getAllGoods(), newAddress);
                    String name2 = newAddress.getName();
                    String phone = newAddress.getPhone();
                    String addressStr = newAddress.getAddressStr();
                    tvTitle.setText(name2 + "    " + phone);
                    tvDetail.setText(addressStr);
                    vAddress.setVisibility(View.VISIBLE);
                    vEmptyAddress.setVisibility(View.GONE);
                } else {
                    requestOrderGenerateBefore(getAllGoods(), newAddress);

                }
            } else {
                requestOrderGenerateBefore(getAllGoods(), newAddress);
            }
            updateCommitStatus();
        } else if (resultCode == RESULT_OK && requestCode == 6547 && data != null) {
            String jsonAddress = data.getStringExtra("address");
            // The chooser can report that every address was deleted. The address is then cleared
            // and the cart re-settled with no location.
            boolean is_empty = data.getBooleanExtra("is_empty", false);
            adapter.setHasAddress(false);
            if (is_empty) {
                address = null;
                vAddress.setVisibility(View.GONE);
                vEmptyAddress.setVisibility(View.VISIBLE);
                requestOrderGenerateBefore(getAllGoods(), address);

            }
            if (jsonAddress != null && !"".equals(jsonAddress)) {
                Address newAddress = new Gson().fromJson(jsonAddress, Address.class);
                if (newAddress != null) {
                    String name = newAddress.getName();
                    if (name != null && !"".equals(name)) {
                        adapter.setHasAddress(true);
                        if (address != null) {
                            String id1 = address.getId();
                            if (id1 != null) {
                                String id2 = newAddress.getId();
                                boolean isEqual = id1.equals(id2);
                                // For the same address id a new settle is needed only when
                                // coordinates changed or are missing. For example, equal ids with
                                // equal lat and lng just replace the object, while a changed lng
                                // re-settles.
                                if (isEqual) {
                                    String lat1 = newAddress.getLat();
                                    String lng1 = newAddress.getLng();
                                    String lat2 = address.getLat();
                                    String lng2 = address.getLng();
                                    if (lat1 == null || lng1 == null || !lat1.equals(lat2) || !lng1.equals(lng2)) {
                                        requestOrderGenerateBefore(getAllGoods(), newAddress);
                                    }
                                    address = newAddress;
                                } else {
                                    address = newAddress;
                                    requestOrderGenerateBefore(getAllGoods(), newAddress);
                                }
                            } else {
                                address = newAddress;
                                requestOrderGenerateBefore(getAllGoods(), newAddress);
                            }
                        } else {
                            address = newAddress;
                            requestOrderGenerateBefore(getAllGoods(), newAddress);
                        }
                        String name2 = newAddress.getName();
                        String phone = newAddress.getPhone();
                        String addressStr = newAddress.getAddressStr();
                        tvTitle.setText(name2 + "    " + phone);
                        tvDetail.setText(addressStr);
                        vAddress.setVisibility(View.VISIBLE);
                        vEmptyAddress.setVisibility(View.GONE);
                    }
                }
            }

            updateCommitStatus();
        } else if (resultCode == RESULT_OK && requestCode == 17) {
            if (data != null) {
                // The coupon page returns its choice through DataManager. The shared fields are
                // cleared right after reading so a later visit does not pick up stale lists.
                List<CouponEntity> list = DataManager.getInstance().coupons;
                List<CouponEntity> couponsSelect = DataManager.getInstance().couponsSelect;
                DataManager.getInstance().coupons = null;
                DataManager.getInstance().couponsSelect = null;
                DataManager.getInstance().couponsBest = null;
                DataManager.getInstance().storePriceStr = null;

                // An empty or missing list leaves cartList's coupons as they were.
                if (list != null && list.size() > 0) {
                    cartList.setCouponList(list);
                    cartList.setSelectCouponList(couponsSelect);

                    reCountPrice();
                }
            }
        }
    }

    /**
     * Works on the cloned cart goods. Only enabled groups are kept, and within them only items
     * that are selected and pass the city check. Each kept group's result is replaced by that
     * filtered list, and groups left empty are dropped.
     */
    public List<CartGoods> getAllCheckedStatus() {
        List<CartGoods> arr = new ArrayList<>();
        List<CartGoods> goods = DataManager.getInstance().getCloneCartGoods();
        for (int i = 0; i < goods.size(); i++) {
            CartGoods cartGoods = goods.get(i);
            if (!cartGoods.isDisabled()) {
                List<CartGood> result = cartGoods.getResult();
                if (result != null && result.size() > 0) {
                    List<CartGood> array = new ArrayList<>();
                    for (int j = 0; j < result.size(); j++) {
                        CartGood cartGood = result.get(j);
                        if (cartGood.isSelect() && cartGood.isCheckCityId()) {
                            array.add(cartGood);
                        }
                    }
                    if (array.size() > 0) {
                        cartGoods.setDeliveryDateDef(cartGoods.getDefDeliveryDate());
                        cartGoods.setResult(array);
                        arr.add(cartGoods);
                    }
                }
            }
        }
        return arr;
    }

    /**
     * Builds the specList for the settle request. In cart mode it adds one map per selected
     * in-city item of enabled groups and, as a side effect, fills cartMap for getCartRequest. In
     * single-product mode the list holds only preProductMap.
     */
    public List<Map<String, Object>> getAllGoods() {
        List<Map<String, Object>> list = new ArrayList<>();
        if (preProduct == null) {
            List<CartGoods> goods = DataManager.getInstance().getCloneCartGoods();

            for (int i = 0; i < goods.size(); i++) {
                CartGoods cartGoods = goods.get(i);
                if (!cartGoods.isDisabled()) {
                    List<CartGood> result = cartGoods.getResult();
                    if (result != null && result.size() > 0) {
                        for (int j = 0; j < result.size(); j++) {
                            CartGood cartGood = result.get(j);
                            if (cartGood.isSelect() && cartGood.isCheckCityId()) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("specId", cartGood.getSpecId());
                                map.put("productCount", cartGood.getProductCount());
                                map.put("salesType", cartGood.getSalesType());
                                map.put("versionId", cartGood.getVersionId());
                                map.put("shoppingCarId", cartGood.getId());
                                map.put("promotionItemId", cartGood.getPromotionItemId());
                                map.put("promotionId", cartGood.getPromotionId());
                                map.put("promotionType", cartGood.getPromotionType());
                                cartMap.put(cartGood.getShoppingCarId() + "", cartGood);
                                list.add(map);
                            }
                        }
                    }
                }
            }
        } else {
            list.add(preProductMap);
        }
        return list;
    }


    /**
     * Groups the selected, in-city goods of enabled cart groups by storeId and adds each item's
     * total price to its store's StoreGoodsPrice. Items with a null or empty storeId are skipped,
     * and the map is returned as JSON.
     */
    public String getAllStores() {
        Map<String, StoreGoodsPrice> storeMap = new HashMap<>();
        List<CartGoods> goods = DataManager.getInstance().getCloneCartGoods();
        for (int i = 0; i < goods.size(); i++) {
            CartGoods cartGoods = goods.get(i);
            if (!cartGoods.isDisabled()) {
                List<CartGood> result = cartGoods.getResult();
                if (result != null && result.size() > 0) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (int j = 0; j < result.size(); j++) {
                        CartGood cartGood = result.get(j);
                        if (cartGood.isSelect()&&cartGood.isCheckCityId()) {
                            String storeId = cartGood.getStoreId();
                            if (storeId != null && !"".equals(storeId)) {
                                StoreGoodsPrice price = storeMap.get(storeId);
                                if (price == null) {
                                    price = new StoreGoodsPrice();
                                }
                                price.addAllPrice(cartGood.getProductTotalPrice());
                                storeMap.put(storeId, price);
                            }

                        }
                    }
                }
            }
        }

        Gson gson = new Gson();
        String storeJson = gson.toJson(storeMap);
        return storeJson;
    }


    /**
     * Like getAllStores but uses the server-priced groups from the settle response. A group counts
     * only when its wholeSalesType is 1 or the response allows bulk goods to use coupons.
     */
    public String getAllStoresPrice() {
        Map<String, StoreGoodsPrice> storeMap = new HashMap<>();
        if (cartList != null) {
            List<MarketCart> marketCartList = cartList.getWholeSaleMarketOrderList();
            if (marketCartList != null && marketCartList.size() > 0) {
                for (int i = 0; i < marketCartList.size(); i++) {
                    MarketCart marketCart = marketCartList.get(i);

                    boolean needCount = ((marketCart.getWholeSalesType() == 1 ||
                            cartList.isBulkIsUsedCoupon()) &&
                            marketCart != null && marketCart.getProductList() != null);
                    if (needCount) {
                        List<CartGood> list = marketCart.getProductList();

                        for (int j = 0; j < list.size(); j++) {
                            CartGood cartGood = list.get(j);
                            String storeId = cartGood.getStoreId();
                            if (storeId != null && !"".equals(storeId)) {
                                StoreGoodsPrice price = storeMap.get(storeId);
                                if (price == null) {
                                    price = new StoreGoodsPrice();
                                }
                                price.addAllPrice(cartGood.getProductTotalPrice());
                                storeMap.put(storeId, price);
                            }
                        }
                    }
                }
            }
        }
        return new Gson().toJson(storeMap);
    }

    /**
     * Sets payType to the label that updateColumnView compares and colors the chosen tab. Without
     * an address both tabs get the disabled background and white text, overriding the selection
     * colors.
     */
    public void changePaymentStatus() {
        if (isPaymentFirst) {
            tvPay_1.setBackgroundResource(R.drawable.checked_green_bg);
            tvPay_1.setTextColor(getResources().getColor(R.color.green));

            tvPay_2.setTextColor(Color.parseColor("#313131"));
            tvPay_2.setBackgroundResource(R.drawable.checked_gray_bg);
            payType = "预先支付";
        } else {
            tvPay_2.setTextColor(getResources().getColor(R.color.green));


            tvPay_1.setTextColor(Color.parseColor("#313131"));
            tvPay_1.setBackgroundResource(R.drawable.checked_gray_bg);
            tvPay_2.setBackgroundResource(R.drawable.checked_green_bg);
            payType = "货到付款";
        }


        if (address == null) {
            tvPay_1.setBackgroundResource(R.drawable.enable_tag_bg);
            tvPay_2.setBackgroundResource(R.drawable.enable_tag_bg);
            tvPay_2.setTextColor(Color.parseColor("#ffffff"));
            tvPay_1.setTextColor(Color.parseColor("#ffffff"));
        }


    }

    /**
     * The chosen time slot. It is null until intoTimeNew or the dialog sets it, and requestOrder
     * sends its typeAndId and title only when present.
     */
    DeliveryDateNew.TimeListBean deliveryDate;

    public void openDeliveryDateNewDialog(CartList cl, DeliveryDateNew.TimeListBean _deliveryDate, String title, boolean isOrder) {
        Log.e("cartorderactivity", "dialog_________________");
        if (deliveryDateNewDialog == null) {
            deliveryDateNewDialog = new DeliveryDateNewDialog(this);
            // The listener is attached only when the dialog is first created, so the isOrder it
            // captures comes from that first call.
            deliveryDateNewDialog.setOnPositiveClickListener(new DeliveryDateNewDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClickListener(Object deliveryDateObj, DeliveryDateNew.TimeListBean timeObj) {
                    DeliveryDateNew.TimeListBean deliveryDate = timeObj;
                    CartOrderNewActivity.this.deliveryDate = deliveryDate;

                    // The footer text and freight label are rebuilt from the slot and its parent
                    // date. The label keeps the "元" suffix that reCountPrice parses.
                    tvTimeDetail.setText(CartOrderNewActivity.this.deliveryDate.getFather().getDateStr() + "(" + CartOrderNewActivity.this.deliveryDate.getTitle() + ")");
                    tvFootOtherPrice.setText(CartOrderNewActivity.this.deliveryDate.getFreight() + "元");

                    double freight = deliveryDate.getFreight();
                    CartOrderNewActivity.this.freight = freight;
                    reCountPrice();
                    if (isOrder && CartOrderNewActivity.this.deliveryDate != null) {
                        requestOrder(getCartRequest());

                    }
                }
            });
        }

        // Always passes the current field deliveryDate as the preselected slot. The _deliveryDate
        // and title parameters are not used.
        deliveryDateNewDialog.setDates(cl.getNormalDeliveryDate(), cl.getExpressDeliveryDate(), deliveryDate);
        deliveryDateNewDialog.setPositiveDismiss(true);
        if (preProduct != null) {
            deliveryDateNewDialog.setTitle("预计送达时间");
        } else {
            deliveryDateNewDialog.setTitle("要求送达时间");
        }
        deliveryDateNewDialog.show();
    }

    /**
     * With coupons available, the lists, the best and selected coupons and the store totals are
     * handed over through DataManager, and the result returns under code 17. Otherwise the user's
     * coupon list opens with isCanUse false and returns nothing.
     */
    private void intoCouponPage() {
        List<CouponEntity> list = cartList.getCouponList();

        if (list != null && list.size() > 0) {
            Intent intent = new Intent(this, CartCouponActivity.class);
            intent.putExtra("maxCount", cartList.getCouponRemainQty());
            DataManager.getInstance().setCoupons(list);
            DataManager.getInstance().setCouponsBest(cartList.getBestCoupons());
            DataManager.getInstance().setCouponsSelect(cartList.getSelectCoupons());
            DataManager.getInstance().storePriceStr = storePriceStr;
            startActivityForResult(intent, 17);
        } else {
            Intent intent = new Intent(this, MyCouponActivity.class);
            intent.putExtra("isCanUse", false);
            startActivity(intent);
        }
    }

    /**
     * Works only on the first product of the first group, which is the single pre-sale product.
     * The store entry gets the rounded total, tvFootFirst shows the first payment and tvFootLast
     * the balance.
     */
    private String getPreStorePrice() {
        Map<String, StoreGoodsPrice> storeMap = new HashMap<>();
        if (cartList != null && cartList.getWholeSaleMarketOrderList() != null
                && cartList.getWholeSaleMarketOrderList().size() > 0
                && cartList.getWholeSaleMarketOrderList().get(0).getProductList() != null
                && cartList.getWholeSaleMarketOrderList().get(0).getProductList().size() > 0
                && cartList.getWholeSaleMarketOrderList().get(0).getProductList().get(0) != null) {
            CartGood cartGood = cartList.getWholeSaleMarketOrderList().get(0).getProductList().get(0);
            String storeId = cartGood.getStoreId();
            if (storeId != null && !"".equals(storeId)) {
                double productDeposit = cartGood.getProductDeposit();
                double productCount = cartGood.getProductCount();
                // The BigDecimal is built from the double's shortest decimal form, then rounded
                // HALF_UP to 2 places. Example: 10 x 5.5 gives 55.00.
                double allPrice = BigDecimal.valueOf(productCount).multiply(BigDecimal.valueOf(cartGood.getProductUnitPrice()))
                        .setScale(2, RoundingMode.HALF_UP).doubleValue();
                // balance = total price minus deposit
                double lastPrice = FormatUtil.countSubtract(allPrice,
                        FormatUtil.countMultiply(productDeposit, productCount));
                StoreGoodsPrice price = storeMap.get(storeId);
                if (price == null) {
                    price = new StoreGoodsPrice();
                }
                price.addAllPrice(allPrice);
                storeMap.put(storeId, price);
                double totalFee = adapter.getTotalFee();
                // -Math.abs makes the reduction negative whether the adapter reports it as 3 or
                // -3, so it is always subtracted from the first payment.
                double totalReduceFee = adapter.getTotalReduceFee();
                // deposit plus fee minus fee reduction
                double firstPrice = FormatUtil.countAdd(FormatUtil.countAdd(FormatUtil.countMultiply(productDeposit,
                        productCount), totalFee), -Math.abs(totalReduceFee));
                tvFootFirst.setText(getString(R.string.total_price, firstPrice));
                tvFootLast.setText(getString(R.string.total_price, lastPrice));
            }
        }
        return new Gson().toJson(storeMap);
    }


    /**
     * Builds one CartRequest per product across all groups in the order shown. carNo is copied
     * only when cartMap has that cart id, and merMsg is sent only for salesType "2", whose
     * messages are not saved to the server beforehand.
     */
    public List<CartRequest> getCartRequest() {
        List<CartRequest> list = new ArrayList<>();

        for (int i = 0; i < groups.size(); i++) {
            MarketCart marketCart = groups.get(i);
            List<CartGood> cartGoodsList = marketCart.getProductList();
            if (cartGoodsList != null && cartGoodsList.size() > 0) {
                for (int j = 0; j < cartGoodsList.size(); j++) {
                    CartGood goods = cartGoodsList.get(j);
                    CartRequest r = new CartRequest();
                    CartGood cartGood = cartMap.get(goods.getShoppingCarId() + "");
                    if (cartGood != null) {
                        r.setCarNo(cartGood.getCarNo());
                    }
                    r.setShoppingCarId(goods.getShoppingCarId());
                    r.setSpecId(goods.getSpecId());
                    r.setPromotionItemId(goods.getPromotionItemId());
                    r.setProductCount(goods.getProductCount());
                    r.setProductUnitPrice(goods.getProductUnitPrice() + "");
                    if (goods.getSalesType().equals("2")) {
                        r.setMerMsg(goods.getMerMsg());
                    }

                    r.setSpecModefiedTime(goods.getSpecModefiedTime());

                    list.add(r);
                }
            }
        }

        return list;
    }


    /**
     * Collects products whose wholeSalesType is not 2. The request header comes from the address
     * and the group of the first such product, and the product list is attached only when that
     * group has a non-empty distributionId. Returns null when no product qualifies.
     */
    public FeedRequest getAllFeedRequest(Address address) {
        FeedRequest request = null;
        for (int i = 0; i < groups.size(); i++) {
            MarketCart newOrderGroups = groups.get(i);
            List<CartGood> list = newOrderGroups.getProductList();
            if (list != null && list.size() > 0) {
                List<Map<String, Object>> mapList = null;

                for (int j = 0; j < list.size(); j++) {
                    CartGood cartGood = list.get(j);
                    if (cartGood.getWholeSalesType() == 2) {
                        continue;
                    }
                    if (request == null) {
                        request = new FeedRequest();
                        mapList = new ArrayList<>();
                        String destination = address.getCityName();
                        String lat = address.getLat();
                        String lng = address.getLng();
                        String receiverDetailsAddress = address.getAddressOnMap();
                        String receiverDetailsAddressx = address.getAddress();
                        String wholeSaleMarketId = newOrderGroups.getWholeSaleMarketId();
                        Integer wholeSalesType = newOrderGroups.getWholeSalesType();
                        request.setDestination(destination);
                        request.setReceiverDetailsAddress(receiverDetailsAddress);
                        request.setReceiverDetailsAddressx(receiverDetailsAddressx);
                        request.setWholeSaleMarketId(wholeSaleMarketId);
                        request.setWholeSalesType(wholeSalesType);
                        request.setLongitude(lng);
                        request.setLatitude(lat);
                        request.setDistributionId(newOrderGroups.getDistributionId());
                    }
                    String specId = cartGood.getProductId();
                    String promotionItemId = cartGood.getPromotionItemId();

                    Map<String, Object> map = new HashMap<>();
                    map.put("specId", specId);
                    map.put("shoppingCarId", cartGood.getId());
                    map.put("productCount", cartGood.getProductCount());
                    map.put("promotionItemId", promotionItemId);
                    mapList.add(map);
                }
                if (request != null) {
                    if (newOrderGroups.getDistributionId() != null && !"".equals(newOrderGroups.getDistributionId())) {


                        request.setList(mapList);
                    }
                }

            }
        }

        return request;
    }

    /**
     * Single-group form of getAllFeedRequest: the same skip rule for wholeSalesType 2 and the same
     * distributionId condition for attaching the list. Returns null when every product is skipped.
     */
    public FeedRequest getSigleFeedRequest(Address address, MarketCart newOrderGroups) {
        FeedRequest request = null;

        List<CartGood> list = newOrderGroups.getProductList();
        if (list != null && list.size() > 0) {
            List<Map<String, Object>> mapList = null;

            for (int j = 0; j < list.size(); j++) {
                CartGood cartGood = list.get(j);
                if (cartGood.getWholeSalesType() == 2) {
                    continue;
                }
                if (request == null) {
                    request = new FeedRequest();
                    mapList = new ArrayList<>();
                    String destination = address.getCityName();
                    String lat = address.getLat();
                    String lng = address.getLng();
                    String receiverDetailsAddress = address.getAddressOnMap();
                    String receiverDetailsAddressx = address.getAddress();
                    String wholeSaleMarketId = newOrderGroups.getWholeSaleMarketId();
                    Integer wholeSalesType = newOrderGroups.getWholeSalesType();
                    request.setDestination(destination);
                    request.setReceiverDetailsAddress(receiverDetailsAddress);
                    request.setReceiverDetailsAddressx(receiverDetailsAddressx);
                    request.setWholeSaleMarketId(wholeSaleMarketId);
                    request.setWholeSalesType(wholeSalesType);
                    request.setLongitude(lng);
                    request.setLatitude(lat);
                    request.setDistributionId(newOrderGroups.getDistributionId());
                }
                String specId = cartGood.getSpecId();
                String promotionItemId = cartGood.getPromotionItemId();

                Map<String, Object> map = new HashMap<>();
                map.put("specId", specId);
                map.put("shoppingCarId", cartGood.getId());
                map.put("productCount", cartGood.getProductCount());
                map.put("promotionItemId", promotionItemId);
                mapList.add(map);
            }

            if (request != null) {
                if (newOrderGroups.getDistributionId() != null && !"".equals(newOrderGroups.getDistributionId())) {
                    request.setList(mapList);
                }
            }

        }

        return request;
    }

    private void updateFeed(List<Feed> feeds) {


        // Only feeds with wholeSalesType 1 are indexed, by market id; a repeated market id keeps
        // the last feed.
        Map<String, Feed> feedMap = new HashMap<>();

        Log.e("feed", "feeds:" + feeds);

        double allFee = 0;

        for (int i = 0; i < feeds.size(); i++) {
            Feed feed = feeds.get(i);
            int wholeSalesType = feed.getWholeSalesType();
            if (wholeSalesType == 1) {
                feedMap.put(feed.getWholeSaleMarketId(), feed);

                allFee = FormatUtil.countAdd(allFee, feed.getProductExpressFee());
            }
        }

        for (int i = 0; i < groups.size(); i++) {
            MarketCart group = groups.get(i);
            Feed feed = feedMap.get(group.getWholeSaleMarketId());

            // Matching groups take the new fee, the reduction and the starting price. The original
            // fee comes from the shared freight field, not from the feed.
            if (feed != null && group.getWholeSalesType() == 1) {
                group.setFeed(feed.getProductExpressFee());
                group.setProductExpressFee(feed.getProductExpressFee());
                group.setProductExpressFeeOriginal(freight);
                group.setProductExpressFeeReduce(feed.getProductExpressFeeReduce());
                group.setProductExpressFeeStartingPrice(feed.getProductExpressFeeStartingPrice());
            }
        }

        // Totals are recalculated before the adapter redraws, so both show the same fee.
        reCountPrice();
        adapter.notifyDataSetChanged();
    }


    public void requestAllFee() {
        // Without an address no freight can be calculated, so only the button and tab states are
        // refreshed.
        if (address != null) {
            requestFeed(getAllFeedRequest(address));
        } else {
            updateCommitStatus();
        }
    }

    public void requestSigleFee(MarketCart newOrderGroups) {
        if (address != null) {
            requestFeed(getSigleFeedRequest(address, newOrderGroups));
        } else {
            updateCommitStatus();
        }
    }

    /**
     * Raw JSON of the single product, or null in cart mode. It is saved and restored across
     * process death in onCreate and onSaveInstanceState.
     */
    private String preProduct;

    /**
     * Asks the server to price the goods for the given address. A null address sends empty
     * destination, coordinates and address, and leaves out the district and street ids. The
     * response goes to onRequestOrderGenerateBeforeListener.
     */
    public void requestOrderGenerateBefore(Object specList, Address address) {

        RequestEntityMap map = new RequestEntityMap();

        map.setCmd("wr-order/purchaser/cart/settle");

        map.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        map.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        if (address == null) {
            map.putParameter("destination", "");
            map.putParameter("longitude", "");
            map.putParameter("latitude", "");
            map.putParameter("receiverDetailsAddress", "");
        } else {
            map.putParameter("destination", address.getCityName());
            map.putParameter("longitude", address.getLng());
            map.putParameter("latitude", address.getLat());
            map.putParameter("receiverDistrictId", address.getDistrictId());
            map.putParameter("receiverDetailsAddress", address.getAddress());
            map.putParameter("receiverStreetId", address.getStreetId());
        }
        map.putParameter("specList", specList);

        RequestTag tag = new RequestTag();

        tag.type = RequestTag.TYPE_CURRENT;
        tag.tag = "wr-order/purchaser/cart/settle";

        request(map, tag, onRequestOrderGenerateBeforeListener);
    }

    /**
     * Loads the account's addresses. Its response starts the settle chain.
     */
    public void requestDelivery() {
        RequestEntityMap map = new RequestEntityMap();

        map.setCmd("wr-account/deliveryAddress/list");

        map.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());

        request(map, "wr-account/deliveryAddress/list", onRequestAddressListener);
    }

    /**
     * Hold text labels, not codes. updateColumnView and onClick compare them with literal strings,
     * so they must be set before those run.
     */
    private String payType;
    private String deliveryType;

    /**
     * Delivery mode, distribution and market ids come from the first group only. Coupons are
     * attached only when the chosen payment code is "onlinePayment". The payment code falls back
     * to "onlinePayment" or "cashOnDelivery" when it is missing or empty, and wallets is always
     * "0".
     */
    public void requestOrder(List<CartRequest> list) {
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-order/purchaser/order/create");
        map.putParameter("list", list);


        if (address != null) {
            map.putParameter("addressId", address.getId());
        }


        if (isPaymentOnline()) {
            map.putParameter("couponsList", cartList.getCoupons());
        }

        if (address != null) {
            map.putParameter("receiverDetailsAddress", address.getAddressOnMap());
            map.putParameter("receiverDetailsAddressx", address.getAddress());
            map.putParameter("latitude", address.getLat());
            map.putParameter("longitude", address.getLng());

            map.putParameter("receiverProvinceId", address.getProvinceId());
            map.putParameter("receiverCityId", address.getCityId());
            map.putParameter("receiverDistrictId", address.getDistrictId());
            map.putParameter("receiverStreetId", address.getStreetId());
            map.putParameter("receiver", address.getName());
            map.putParameter("receiverPhone", address.getPhone());
        }

        if (deliveryDate != null) {
            map.putParameter("deliveryDateTypeAndId", deliveryDate.getTypeAndId());
            map.putParameter("deliveryDateStr", deliveryDate.getTitle());
        }


        // groups must hold at least one group here. The settle response guarantees that for a
        // non-empty product list.
        map.putParameter("deliveryTypeStr", groups.get(0).getDeliveryMode());
        map.putParameter("distributionId", groups.get(0).getDistributionId());
        map.putParameter("wholeSaleMarketId", groups.get(0).getWholeSaleMarketId());
        map.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());

        if (isPaymentFirst) {
            List<PaymentModes> list1 = cartList.getPayTypeList();
            String payStr = "onlinePayment";
            if (list1 != null && list1.size() > 0) {
                PaymentModes p = list1.get(0);
                if (p != null) {
                    payStr = p.getCode();
                    if (payStr == null || "".equals(payStr)) {
                        payStr = "onlinePayment";
                    }
                }
            }
            map.putParameter("payTypeStr", payStr);
        } else {
            List<PaymentModes> list1 = cartList.getPayTypeList();
            String payStr = "cashOnDelivery";

            if (list1 != null && list1.size() > 1) {
                PaymentModes p = list1.get(1);
                if (p != null) {
                    payStr = p.getCode();
                    if (payStr == null || "".equals(payStr)) {
                        payStr = "cashOnDelivery";
                    }
                }
            }
            map.putParameter("payTypeStr", payStr);
        }


        if (cartList != null) {
            if (isPaymentFirst) {
                map.putParameter("wallets", "0");
            } else {
                map.putParameter("wallets", "0");
            }
        }

        RequestTag tag = new RequestTag();
        tag.type = RequestTag.TYPE_CURRENT;
        tag.tag = "wr-order/purchaser/order/create";
        request(map, tag, onRequestOrderListener);
    }

    private boolean isPaymentOnline() {

        // Reads the payment code stored as a tag in the settle response. A tab with no tag counts
        // as not online.
        Object object = isPaymentFirst ? tvPay_1.getTag(R.id.item_key_id) : tvPay_2.getTag(R.id.item_key_id);

        return "onlinePayment".equals(object);
    }

    /**
     * Tag of the last merchant message request, kept so onDestroy can cancel it.
     */
    RequestTag tag;
    OnRequestListener<List<String>> onRequestFastMerTagListener = new OnRequestListener<List<String>>() {
        @Override
        public List<String> jsonToObj(String s) {
            return new Gson().fromJson(s, new TypeToken<List<String>>() {
            }.getType());
        }

        @Override
        public void onFail(int i, Object message, Object extra) {
            hideProgressDialog();
            // Even on failure the message dialog opens, with no suggestions. The product travels
            // through the tag's arg2.
            if (extra != null && extra instanceof RequestTag) {
                Object arg = ((RequestTag) extra).arg2;
                if (arg != null && arg instanceof CartGood) {
                    openMerMsg((CartGood) arg, null);
                }
            }
        }

        @Override
        public void onResponseError(int i, Object message, Object extra) {
            hideProgressDialog();
            if (extra != null && extra instanceof RequestTag) {
                Object arg = ((RequestTag) extra).arg2;
                if (arg != null && arg instanceof CartGood) {
                    openMerMsg((CartGood) arg, null);
                }
            }
        }

        @Override
        public void onStart(Object o) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<List<String>> responseEntity, Object o) {
            hideProgressDialog();
            List<String> result = responseEntity.getResponseElement();
            if (result != null) {
                int size = result.size();
            }
            if (o != null && o instanceof RequestTag) {
                Object arg = ((RequestTag) o).arg2;
                if (arg != null && arg instanceof CartGood) {
                    openMerMsg((CartGood) arg, result);
                }
            }
        }
    };


    public void requestFeed(FeedRequest request) {
        // Nothing is sent unless the address has a map address. Callers have already built the
        // request, which is not used in that case.
        if (address == null || address.getAddressOnMap() == null || "".equals(address.getAddressOnMap())) {
            return;
        }

        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-order/purchaser/cart/calcFreight");
        map.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        map.putParameter("destination", request.getDestination());
        map.putParameter("longitude", request.getLongitude());
        map.putParameter("latitude", request.getLatitude());
        map.putParameter("receiverDetailsAddress", request.getReceiverDetailsAddress());
        map.putParameter("list", request.getList());
        request(map, "wr-order/purchaser/cart/calcFreight", onRequestFeedListener);
    }


    /**
     * Fetches quick message suggestions for the product's name id. The product is stored in the
     * tag so the listener can open the dialog for it.
     */
    public void requestFastMerTagList(CartGood cartGood) {
        if (cartGood == null) {
            return;
        }
        String id = cartGood.getProductNameId();

        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/store/fastMessage/findByNameId");
        map.putParameter("nameId", id);

        tag = new RequestTag();
        tag.tag = "wr-store/store/fastMessage/findByNameId";
        tag.arg2 = cartGood;
        tag.type = RequestTag.TYPE_CURRENT;
        request(map, tag, onRequestFastMerTagListener);
    }

    /**
     * Created once and not cancelable. Its only button returns to the home screen's cart tab
     * (index 1) and closes this screen.
     */
    public void openOrderFailDialog(String o) {
        if (orderFailDialog == null) {
            orderFailDialog = new OrderFailDialog(this);
            orderFailDialog.setCancelable(false);
            orderFailDialog.setOnBackCartClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cart();
                }
            });
        }
        // One instance is reused; each call only changes the message text.
        orderFailDialog.show(o);
    }

    OrderFailDialog orderFailDialog;
    OrderFailDialog orderDiscountDialog;

    public void openDiscountDialog(String o) {
        if (orderDiscountDialog == null) {
            // The same dialog class as the failure dialog, but its button only closes the dialog.
            // Because it is not cancelable, onBackPressed dismisses it.
            orderDiscountDialog = new OrderFailDialog(this);
            orderDiscountDialog.setCancelable(false);
            orderDiscountDialog.setOnBackCartClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderDiscountDialog.dismiss();
                }
            });
        }
        orderDiscountDialog.show(o, "关闭");
    }

    public void cart() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Tab index 1 is the home screen's cart tab.
        intent.putExtra("home_tab_index", 1);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the create request by its tag string and the last quick message request.
        RequestManager.getInstance().cancel("appOrder/createOrder");
        if (tag != null) {
            RequestManager.getInstance().cancel(tag);
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause.
        MobclickAgent.onPageStart("CartOrder"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CartOrder");
        MobclickAgent.onPause(this);
    }

    MerMsgDialog merMsgDialog;
    /**
     * The message waiting to be applied to cartGood by msgSuccess.
     */
    String msg;

    public void saveMsg(String msg, String shoppingCarId) {
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-order/purchaser/cart/saveMsg");
        map.putParameter("merMsg", msg);
        map.putParameter("shoppingCarId", shoppingCarId);
        // Saved through the silent request path. A true "success" in the response applies the
        // message locally and sets refreshFlag.
        ApplicationHelper.getInstance().requestSilent(map, "wr-order/purchaser/cart/saveMsg", onSaveMsgRequestListener);
    }

    OnRequestListener<Map<String, Object>> onSaveMsgRequestListener = new OnRequestListener<Map<String, Object>>() {
        @Override
        public Map<String, Object> jsonToObj(String s) {
            return new Gson().fromJson(s, new TypeToken<Map<String, Object>>() {
            }.getType());
        }

        @Override
        public void onFail(int i, Object message, Object extra) {
        }

        @Override
        public void onResponseError(int i, Object message, Object extra) {
            toast(message + "");
        }

        @Override
        public void onStart(Object o) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<Map<String, Object>> responseEntity, Object o) {
            hideProgressDialog();
            Map<String, Object> map = responseEntity.getResponseElement();
            if (map != null) {
                Object object = map.get("success");
                if (object != null) {
                    if (object instanceof Boolean) {
                        if ((boolean) object) {
                            msgSuccess();
                            refreshFlag = true;
                        }
                    }
                }
            }
        }
    };
    boolean refreshFlag;

    public void openMerMsg(CartGood cartGood, List<String> list) {

        if (merMsgDialog == null) {
            merMsgDialog = new MerMsgDialog(this);
            merMsgDialog.setOnMerMsgInputListener(new MerMsgDialog.OnMerMsgInputListener() {
                @Override
                public void onMerMsgInputListener(String msg, CartGood cartGood) {
                    // Text with special characters or emoji is rejected and the dialog stays open.
                    boolean valid = VerificationUtils.isValid(msg);
                    if (!valid) {
                        toast("不能输入特殊字符及表情符号");
                        return;
                    }

                    if (cartGood != null) {
                        CartOrderNewActivity.this.cartGood = cartGood;
                        CartOrderNewActivity.this.msg = msg;
						String salesType=cartGood.getSalesType();
                        // Messages on salesType "2" products are kept locally and sent with the
                        // order. Other messages are saved to the server first and applied only
                        // after a successful save.
                        if (salesType.equals("2")) {
                            msgSuccess();
                        } else {
                            saveMsg(msg, cartGood.getShoppingCarId());
                        }

                    }

                    merMsgDialog.dismiss();
                }
            });
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        merMsgDialog.show(cartGood, list);
    }

    CartGood cartGood;

    /**
     * Writes the message into the product and into mapMsg, so the next settle response applies it
     * again instead of the server's text.
     */
    void msgSuccess() {
        if (cartGood == null || msg == null) {
            return;
        }
        if (adapter != null) {
            cartGood.setMerMsg(msg);
            mapMsg.put(cartGood.getShoppingCarId(), msg);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the server's delivery mode code to the label used across this screen. An unknown code
     * gives null.
     */
    private String getDeliveryType(String deliveryMode) {
        if (deliveryMode.equals("gatherDistribution")) {
            return "集单配送";
        } else if (deliveryMode.equals("selfDelivery")) {
            return "到店自提";
        } else if (deliveryMode.equals("merchantDelivery")) {
            return "商家配送";
        }
        return null;
    }

    /**
     * Coupons are shown only for gathered delivery with prepayment and a coupon flag from the
     * server. The reduce-fee row appears only for gathered delivery with a non-zero reduction,
     * written like "-3.0元". Other modes hide both rows, so reCountPrice adds neither.
     */
    private void updateColumnView() {
        boolean couponFlag = cartList.isShowCouponFlag();
        double totalReduceFee = cartList.getProductExpressFeeReduce();
        if (deliveryType.equals("集单配送")) {
            if (payType.equals("预先支付") && couponFlag) {
                showDiscountView(true);
            } else {
                showDiscountView(false);
            }

            if (totalReduceFee == 0) {
                tvReduceFeeTitle.setVisibility(View.GONE);
                tvReduceFee.setVisibility(View.GONE);
            } else {
                tvReduceFeeTitle.setVisibility(View.VISIBLE);
                tvReduceFee.setVisibility(View.VISIBLE);
                tvReduceFee.setText("-" + totalReduceFee + "元");
            }
        } else {
            showDiscountView(false);
            tvReduceFeeTitle.setVisibility(View.GONE);
            tvReduceFee.setVisibility(View.GONE);


        }
    }

    @Override
    public void onBackPressed() {
        // The discount dialog is not cancelable, so the back key closes it here before it can
        // leave the screen.
        if (orderDiscountDialog != null && orderDiscountDialog.isShowing()) {
            orderDiscountDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

}
