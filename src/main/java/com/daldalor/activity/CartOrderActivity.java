/*
 * Runs the order-confirmation screen for either the checked cart items held by DataManager or a
 * single product passed in as JSON under "preProduct". On creation it builds an expandable list
 * with an address header and a footer (delivery time, payment modes, coupons, totals) and asks for
 * the address list. The first address then drives "appOrder/orderGenerateBefore", whose CartList
 * fills groups, the payment buttons and the prices. Address, delivery-mode, payment and coupon
 * changes either re-request fees or recompute the totals locally. Submitting turns every product
 * in groups into a CartRequest and posts "appOrder/createOrder"; the reply opens a success or
 * payment screen. Shared state is cartList, groups, address, deliveryDate, isPaymentFirst, cartMap
 * and mapMsg, and most handlers expect cartList to have loaded first.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.daldalor.bean.DeliveryDate;
import com.daldalor.bean.Feed;
import com.daldalor.bean.FeedRequest;
import com.daldalor.bean.MarketCart;
import com.daldalor.bean.PaymentModes;
import com.daldalor.bean.StoreGoodsPrice;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.MultiStateView;
import com.daldalor.views.dialog.DeliveryDateDialog;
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
 * 购物车确认
 */

public class CartOrderActivity extends BaseActivity
{

    /**
     * Renders groups with per-market delivery and payment radio groups. It also supplies the fee
     * and goods totals that reCountPrice and getPreStorePrice read back.
     */
    private CartOrderExpandListAdapter adapter;

    private TextView tvAddressName;

    /**
     * The last CartList from orderGenerateBefore, null until that first response arrives. The
     * delivery-date dialog, coupon page, pay-code choice and requestOrder all read it, so they
     * expect it to be loaded.
     */
    CartList cartList;

    /**
     * Handed to the adapter at construction. Afterwards it is only cleared and refilled in place,
     * never reassigned, so the adapter and this class keep working on the same list.
     */
    private List<MarketCart> groups = new ArrayList<>();

    private TextView tvTotal;

    private TextView tvBtn;

    private View vAddress;

    private View vEmptyAddress;

    private TextView tvTitle;

    private TextView tvDetail;

    private TextView tvFootTotal;

    private TextView tvFootOtherPrice;

    private TextView tvTimeDetail;

    private View vTime;

    /**
     * The chosen delivery slot. It is null until intoTime auto-picks the only offered slot or the
     * user confirms one in DeliveryDateDialog. While it is null, submit opens the dialog instead
     * of ordering, unless every market is self pickup.
     */
    DeliveryDate deliveryDate;

    /**
     * Current receiver address. It is null when the account has none or the address page reported
     * "is_empty". While null, submit and both payment buttons are disabled and fee requests are
     * skipped.
     */
    private Address address;

    DeliveryDateDialog deliveryDateDialog;

    MerMsgDialog merMsgDialog;

    OrderFailDialog orderFailDialog, orderDiscountDialog;

    RequestTag tag;

    /**
     * true selects tvPay_1, which shows payment mode 0 of cartList.getPayTypeList(); false selects
     * tvPay_2, which shows mode 1. isPaymentOnline, changePaymentStatus and getCartRequest all
     * branch on it.
     */
    boolean isPaymentFirst = true;

    private TextView tvPay_1;

    private TextView tvPay_2;

    boolean isOnlinePayment = true;

    private TextView tvDiscountPrice;

    private TextView tvPursePrice;

    private TextView tvDiscount;

    private TextView tvPurse;

    private View vRight;

    private TextView tvFootFirst, tvFootLast, tvReduceFee, tvReduceFeeTitle;

    /**
     * Filled by getAllGoods, keyed by String.valueOf(shoppingCarId), so getCartRequest can copy
     * carNo from the original cart item onto the order line. Items only ever come from the
     * server's CartList, which does not carry that value itself.
     */
    private Map<String, CartGood> cartMap = new HashMap<>();

    /**
     * JSON of one product map. When it is non-null the screen runs in single-product mode: it
     * sends this map instead of the cart items, shows the deposit row, uses the other
     * delivery-time title and passes payWay 2 to the payment screen.
     */
    private String preProduct;

    private Map<String, Object> preProductMap;

    private String marketId;

    /**
     * Gson JSON of storeId to StoreGoodsPrice, recomputed after each orderGenerateBefore. It is
     * passed to the coupon page through DataManager.storePriceStr.
     */
    private String storePriceStr = "";

    /**
     * Messages typed in MerMsgDialog, keyed by shoppingCarId. Every CartList reload writes them
     * back onto the matching products, so an address change does not lose what was typed.
     */
    private Map<String, String> mapMsg = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_order);

        // Recreation puts the saved values back into the intent, so the getIntent() reads below
        // behave the same as on the first launch.
        if (savedInstanceState != null)
        {
            getIntent().putExtra("preProduct", savedInstanceState.getString("preProduct"));
            getIntent().putExtra("marketId", savedInstanceState.getString("marketId"));
            getIntent().putExtra("storePrice", savedInstanceState.getString("storePrice"));
        }

        preProduct = getIntent().getStringExtra("preProduct");

        // Single-product mode parses the map that getAllGoods later sends as the only list entry.
        // The cart-mode path instead sums the selected cart items per store.
        if (preProduct != null)
        {
            preProductMap = new Gson().fromJson(preProduct, new TypeToken<Map<String, Object>>()
            {
            }.getType());
            marketId = getIntent().getStringExtra("marketId");
        } else
        {
            storePriceStr = getAllStores();
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("preProduct", preProduct);
        outState.putString("marketId", marketId);
        outState.putString("storePrice", storePriceStr);
        super.onSaveInstanceState(outState);
    }

    /**
     * Wires views and adapter callbacks, then calls init(). Views such as tvPay_1 and tvTotal must
     * be bound here before any response handler touches them, which is why init() comes last.
     */
    private void initView()
    {
        toolbarTitle.setText(R.string.ensure_order);
        ivBack.setVisibility(View.VISIBLE);
        righticon.setVisibility(View.VISIBLE);
        righticon.setImageResource(R.mipmap.refresh_fee);
        righticon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        righticon.setVisibility(View.GONE);

        // The refresh icon's click path ends in requestAllFee, which re-queries every market's fee
        // for the current address.
        righticon.setOnClickListener(this);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        TextView tvOtherPrice = (TextView) findViewById(R.id.tv_other_price);
        tvBtn = (TextView) findViewById(R.id.tv_btn);
        tvBtn.setOnClickListener(this);
        MultiStateView msView = (MultiStateView) findViewById(R.id.ms_view);

        ExpandableListView lv = (ExpandableListView) findViewById(R.id.lv);
        adapter = new CartOrderExpandListAdapter(this, lv, groups);
        // Tapping a product's message entry first fetches quick-message tags for that product.
        // openMerMsg opens from the response, or from the failure callbacks with an empty list.
        adapter.setOnMerMsgListener(new CartOrderExpandListAdapter.OnMerMsgListener()
        {
            @Override
            public void onMerMsgListener(int groupPosition, int position, CartGood data)
            {
                if (data != null)
                {
                    requestFastMerTagList(data);
                }
            }
        });

        // Index 2 sends a fee request for just that market, and its reply recomputes prices
        // through updateFeed. Other indexes only re-check the submit button and recompute locally.
        // In both cases the delivery-time row is re-evaluated, because the all-self-pickup state
        // may have changed.
        adapter.setOnRadioGroupListener(new CartOrderExpandListAdapter.OnRadioGroupListener()
        {
            @Override
            public void onRadioGroup(int groupPosition, int childPosition, int index)
            {
                if (index == 2)
                {
                    requestSigleFee(groups.get(groupPosition));
                    showPayWayViewChange();
                } else
                {
                    updateCommitStatus();
                    showPayWayViewChange();
                    reCountPrice();
                }
                updateDateView();
            }
        });
        // Changing a market's payment option only affects the local totals, so no request is made.
        adapter.setOnPaymentRadioGroupListener(new CartOrderExpandListAdapter.OnRadioGroupListener()
        {
            @Override
            public void onRadioGroup(int groupPosition, int childPosition, int index)
            {
                reCountPrice();
            }
        });

        adapter.setOnDiscountListener(new CartOrderExpandListAdapter.OnDiscountListener()
        {
            @Override
            public void onDiscountListener(int position, String data)
            {
                openDiscountDialog(data);
            }
        });


        // A market change inside a group needs a fresh fee for that group alone.
        adapter.setOnMarketListener(new CartOrderExpandListAdapter.OnMarketListener()
        {
            @Override
            public void onMarket(MarketCart cartGoods, String marketId)
            {
                requestSigleFee(cartGoods);
            }
        });
        // The header holds the address views and the footer holds the time, payment, coupon and
        // price-breakdown views. Both are added to the list before setAdapter.
        View header = inflaterView(R.layout.item_header_cart_order, null);
        View foot = inflaterView(R.layout.item_foot_cart_order, null);


        vTime = foot.findViewById(R.id.rl_time);
        vTime.setOnClickListener(this);
        TextView tvTime = (TextView) foot.findViewById(R.id.tv_time);
        tvTimeDetail = (TextView) foot.findViewById(R.id.tv_time_detail);
        tvDiscountPrice = (TextView) foot.findViewById(R.id.tv_discount_price);
        tvPursePrice = (TextView) foot.findViewById(R.id.tv_purse_price);
        tvDiscount = (TextView) foot.findViewById(R.id.tv_discount);
        tvPurse = (TextView) foot.findViewById(R.id.tv_purse);
        vRight = foot.findViewById(R.id.iv_right);
        // The bindings cross: tvPay_1 is the tv_payment_2 view and tvPay_2 is the tv_payment_1
        // view. This is why onClick sets isPaymentFirst true for R.id.tv_payment_2.
        tvPay_1 = (TextView) foot.findViewById(R.id.tv_payment_2);
        tvPay_2 = (TextView) foot.findViewById(R.id.tv_payment_1);
        tvPay_1.setOnClickListener(this);
        tvPay_2.setOnClickListener(this);

        tvTitle = (TextView) header.findViewById(R.id.tv_title);
        tvDetail = (TextView) header.findViewById(R.id.tv_detail);
        tvAddressName = (TextView) header.findViewById(R.id.tv_detail_name);
        tvFootTotal = (TextView) foot.findViewById(R.id.tv_total);
        tvFootOtherPrice = (TextView) foot.findViewById(R.id.tv_other_price);
        View rlPre = foot.findViewById(R.id.rl_detail_price);
        View vDiscount = foot.findViewById(R.id.tv_discount);
        View vDiscountPriceRight = foot.findViewById(R.id.iv_right);
        tvFootFirst = (TextView) foot.findViewById(R.id.tv_first_price);
        tvFootLast = (TextView) foot.findViewById(R.id.tv_last_price);

        tvReduceFee = (TextView) foot.findViewById(R.id.tv_reduce_fee);
        tvReduceFeeTitle = (TextView) foot.findViewById(R.id.tv_reduce_fee_title);

        // The coupon label, arrow and amount all open the coupon page through the same onClick
        // case.
        vDiscount.setOnClickListener(this);
        vDiscountPriceRight.setOnClickListener(this);
        tvDiscountPrice.setOnClickListener(this);


        // The first/last price breakdown row exists only in single-product mode, where
        // getPreStorePrice fills it.
        if (preProduct != null)
        {
            rlPre.setVisibility(View.VISIBLE);
        } else
        {
            rlPre.setVisibility(View.GONE);
        }


        vAddress = header.findViewById(R.id.rl_address);
        vAddress.setOnClickListener(this);
        vEmptyAddress = header.findViewById(R.id.ll_add_address);
        vEmptyAddress.setOnClickListener(this);
        lv.addHeaderView(header);
        lv.addFooterView(foot);
        lv.setAdapter(adapter);

        // The same two titles are applied to DeliveryDateDialog in openDeliveryDateDialog, so both
        // places must change together.
        if (preProduct != null)
        {
            tvTime.setText("预计送达时间");
        } else
        {
            tvTime.setText("要求送达时间");
        }
        // init() starts the request chain: address list, then orderGenerateBefore, then the UI
        // fill.
        init();
    }

    /**
     * The coupon row is shown only when the chosen payment is online and no market is self pickup;
     * the wallet row is always hidden. reCountPrice uses the same condition to decide whether the
     * coupon amount counts in the total.
     */
    public void showPayWayViewChange()
    {
        tvPursePrice.setVisibility(View.GONE);
        tvPurse.setVisibility(View.GONE);
        if (isPaymentOnline() && !adapter.isHasSelf())
        {
            showDiscountView(true);
        } else
        {
            showDiscountView(false);
        }
    }

    /**
     * Reads the payment code that the orderGenerateBefore response stored as a tag on the selected
     * button. For example, if payTypeList is [onlinePayment, cashOnDelivery] and tvPay_2 is
     * selected, the tag is "cashOnDelivery" and this returns false. A button with no tag yet also
     * returns false.
     */
    private boolean isPaymentOnline()
    {
        boolean isOnline = true;
        Object tag;
        if (isPaymentFirst)
        {
            tag = tvPay_1.getTag(R.id.item_key_id);
        } else
        {
            tag = tvPay_2.getTag(R.id.item_key_id);
        }
        if (!"onlinePayment".equals(tag))
        {
            isOnline = false;
        }
        return isOnline;
    }

    public void showDiscountView(boolean isShow)
    {
        if (isShow)
        {
            tvDiscountPrice.setVisibility(View.VISIBLE);
            tvDiscount.setVisibility(View.VISIBLE);
            vRight.setVisibility(View.VISIBLE);
        } else
        {
            tvDiscountPrice.setVisibility(View.GONE);
            vRight.setVisibility(View.GONE);
            tvDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * Enables submit when there is an address and either every market is self pickup or no market
     * is outside the delivery scope. For example, with two markets, one delivering and in scope,
     * and an address set, the second branch enables it. Nothing changes while cartList is null.
     */
    private void updateCommitStatus()
    {
        boolean isAllSelf = false;
        boolean isOverScope = false;
        if (cartList != null)
        {
            List<MarketCart> wholeSaleMarketOrderList = cartList.getWholeSaleMarketOrderList();
            if (wholeSaleMarketOrderList != null && wholeSaleMarketOrderList.size() > 0)
            {
                // An empty market list leaves isAllSelf false, so an empty order depends only on
                // isOverScope and address.
                isAllSelf = true;
                for (int i = 0; i < wholeSaleMarketOrderList.size(); i++)
                {
                    MarketCart marketCart = wholeSaleMarketOrderList.get(i);
                    if (marketCart.isDeliverySelect())
                    {
                        isAllSelf = false;
                        break;
                    }
                }

                for (int i = 0; i < wholeSaleMarketOrderList.size(); i++)
                {
                    MarketCart marketCart = wholeSaleMarketOrderList.get(i);
                    if (marketCart.isDeliveryOverScope())
                    {
                        isOverScope = true;
                        break;
                    }
                }
            }

            // Self pickup for every market bypasses the scope check, because nothing is delivered.
            if (isAllSelf && address != null)
            {
                tvBtn.setEnabled(true);
            } else if (address != null && !isOverScope)
            {
                tvBtn.setEnabled(true);
            } else
            {
                tvBtn.setEnabled(false);
            }

            // Without an address the payment buttons are disabled here. changePaymentStatus gives
            // them the disabled look separately.
            if (address == null)
            {
                tvPay_1.setEnabled(false);
                tvPay_2.setEnabled(false);
            } else
            {
                tvPay_1.setEnabled(true);
                tvPay_2.setEnabled(true);
            }
        }
    }

    /**
     * True only when the list is non-empty and no market has delivery selected. A null cartList or
     * an empty list gives false, so submit then requires a delivery date.
     */
    public boolean isAllSelf()
    {
        boolean isAllSelf = false;
        if (cartList != null)
        {
            List<MarketCart> wholeSaleMarketOrderList = cartList.getWholeSaleMarketOrderList();
            if (wholeSaleMarketOrderList != null && wholeSaleMarketOrderList.size() > 0)
            {
                isAllSelf = true;
                for (int i = 0; i < wholeSaleMarketOrderList.size(); i++)
                {
                    MarketCart marketCart = wholeSaleMarketOrderList.get(i);
                    if (marketCart.isDeliverySelect())
                    {
                        return false;
                    }
                }
            }
        }
        return isAllSelf;
    }

    /**
     * True only when every market is limited to self pickup. updateDateView uses it to hide the
     * time row when no delivery dates are offered.
     */
    public boolean isAllOnlySelf()
    {
        boolean isAllSelf = false;
        if (cartList != null)
        {
            List<MarketCart> wholeSaleMarketOrderList = cartList.getWholeSaleMarketOrderList();
            if (wholeSaleMarketOrderList != null && wholeSaleMarketOrderList.size() > 0)
            {
                isAllSelf = true;
                for (int i = 0; i < wholeSaleMarketOrderList.size(); i++)
                {
                    MarketCart marketCart = wholeSaleMarketOrderList.get(i);
                    if (!marketCart.isOnlySelf())
                    {
                        return false;
                    }
                }
            }
        }
        return isAllSelf;
    }

    /**
     * Recomputes all footer amounts from the adapter's per-market fees and the coupon data in
     * cartList. It must run after groups, payment choice or coupons change, because nothing else
     * updates tvTotal.
     */
    private void reCountPrice()
    {
        double goodsPrice = adapter.getTotalGoodsPrice();
        double totalFee = adapter.getTotalFee();
        double totalRealFee = adapter.getRealFee();
        double totalReduceFee = adapter.getTotalReduceFee();
        double wallet = 0;
        double coupons = 0;
        List<CouponEntity> couponList = null;
        if (cartList != null)
        {
            coupons = cartList.getCouponsPrice();
            couponList = cartList.getCouponList();
        }


        double totalPrice;
        // The coupon amount enters the total only under the same condition that shows the coupon
        // row. Otherwise the total is just goods plus the adapter's real fee.
        if (isPaymentOnline() && !adapter.isHasSelf())
        {
            totalPrice = FormatUtil.countAdd(FormatUtil.countAdd(goodsPrice, totalRealFee), coupons);
        } else
        {
            totalPrice = FormatUtil.countAdd(goodsPrice, totalRealFee);
        }
        tvFootTotal.setText(getString(R.string.total_price, goodsPrice));
        tvFootOtherPrice.setText(getString(R.string.total_price, totalFee));
        tvPursePrice.setText(getString(R.string.total_price, wallet));

        // Three coupon states: there are coupons but the selected amount is zero, there is an
        // amount, or there are no coupons at all.
        if (couponList != null && couponList.size() > 0)
        {
            if (FormatUtil.remainderZero(coupons, 0) == 0)
            {
                tvDiscountPrice.setText("不使用优惠券");

            } else
            {
                tvDiscountPrice.setText(getString(R.string.total_price, coupons));
            }
        } else
        {
            tvDiscountPrice.setText("无可用优惠券");
        }
        tvTotal.setText(getString(R.string.total_price, totalPrice));

        // A zero reduction hides the reduction row. The text is still written, so the view stays
        // current if a later call shows it. Math.abs with the "-" prefix always displays the
        // amount as a minus value, whatever its sign.
        if (FormatUtil.remainderZero(totalReduceFee, 0) == 0)
        {
            tvReduceFeeTitle.setVisibility(View.GONE);
            tvReduceFee.setVisibility(View.GONE);
            tvReduceFee.setText("-" + getString(R.string.total_price, Math.abs(totalReduceFee)));
        } else
        {
            tvReduceFeeTitle.setVisibility(View.VISIBLE);
            tvReduceFee.setVisibility(View.VISIBLE);
            tvReduceFee.setText("-" + getString(R.string.total_price, Math.abs(totalReduceFee)));
        }
    }

    /**
     * Clears any old groups before the address request, so a stale list is not shown while
     * loading.
     */
    private void init()
    {
        groups.clear();
        adapter.notifyDataSetChanged();
        requestDelivery();
    }

    @Override
    public void onClick(View view)
    {
        // The analytics event is logged before super.onClick, which also receives the back click.
        if (view.getId() == R.id.baseback)
        {
            MobclickAgent.onEvent(this, "Click_Leave_ConfirmOrder");
        }
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.baseback:
                // RESULT_OK is returned only after a merchant message was saved successfully, so
                // the caller refreshes the cart only when something changed there.
                if (refreshFlag)
                {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.ll_add_address:
                Intent addAddressIntent = new Intent(CartOrderActivity.this, AddAddressActivity.class);
                addAddressIntent.putExtra("isLimitArea", false);
                // The result is matched on this same request code in onActivityResult, in the
                // branch that handles a newly added address.
                startActivityForResult(addAddressIntent, 6546);
                break;
            case R.id.rl_address:
                Intent intent = new Intent(CartOrderActivity.this, ReceiverAddressActivity.class);
                if (address != null && address.getId() != null)
                {
                    intent.putExtra("address_id", address.getId());
                    intent.putExtra("isLimitArea", false);
                    intent.putExtra("isForResult", true);
                }
                // The current address id is passed so the picker can mark it. The request code
                // routes the result to the branch that compares ids and coordinates before
                // re-requesting.
                startActivityForResult(intent, 6547);
                break;
            case R.id.rl_time:
                openDeliveryDateDialog(false);
                break;
            case R.id.tv_btn:
                MobclickAgent.onEvent(this, "Click_Submit_ConfirmOrder");
                // isFeeError is true while a fee request is pending or after one failed. Here it
                // only warns; the checks below still decide whether the order goes out.
                if (isFeeError)
                {
                    toast("获取运费失败,请重新选择");
                }
                if (isWindowLocked())
                { return; }

                // A missing date blocks the order only when some market delivers. A
                // self-pickup-only order is sent without a date.
                if (deliveryDate == null && !isAllSelf())
                {
                    openDeliveryDateDialog(false);
                } else
                {
                    requestOrder(getCartRequest());
                }
                break;
            case R.id.righticon:
                requestAllFee();
                break;
            // R.id.tv_payment_1 is the tvPay_2 view, so it selects payment mode 1.
            case R.id.tv_payment_1:
                isPaymentFirst = false;
                changePaymentStatus();
                showPayWayViewChange();
                reCountPrice();
                break;
            case R.id.tv_payment_2:
                isPaymentFirst = true;
                changePaymentStatus();
                showPayWayViewChange();
                reCountPrice();
                break;


            case R.id.iv_right:
            case R.id.tv_discount:
            case R.id.tv_discount_price:
                intoCouponPage();
                break;
            default:
                break;
        }
    }

    /**
     * Auto-selects the slot only when exactly one is offered and none is chosen yet. With two or
     * more slots, or a prior choice, the user's choice stays and the label is not touched.
     */
    private void intoTime(List<DeliveryDate> deliveryDateList)
    {
        if (deliveryDateList == null || deliveryDateList.size() == 0 || deliveryDate != null)
        { return; }
        if (deliveryDateList.size() == 1)
        {
            DeliveryDate deliveryDate = deliveryDateList.get(0);
            if (deliveryDate != null)
            {
                String deliveryTime = deliveryDate.getTitle();
                this.deliveryDate = deliveryDate;
                tvTimeDetail.setText(deliveryTime);
            }
        }
    }

    /**
     * Needs cartList loaded. With no offered dates nothing opens, so submit then does nothing
     * while deliveryDate is null.
     */
    private void openDeliveryDateDialog(boolean isEnsure)
    {
        List<DeliveryDate> deliveryDateList = cartList.getDeliveryDateList();
        if (deliveryDateList != null && deliveryDateList.size() > 0)
        {
            String deliveryId = null;
            if (deliveryDate != null)
            {
                deliveryId = deliveryDate.getId();
            }
            openDeliveryDateDialog(deliveryDateList, null, deliveryId, isEnsure);
        }
    }

    /**
     * Hides the time row for all-self-pickup orders. When no dates are offered, the row still
     * shows unless every market is pickup-only.
     */
    private void updateDateView()
    {
        if (isAllSelf())
        {
            vTime.setVisibility(View.GONE);
        } else
        {
            List<DeliveryDate> deliveryDateList = cartList.getDeliveryDateList();

            if (deliveryDateList != null && deliveryDateList.size() > 0)
            {
                vTime.setVisibility(View.VISIBLE);
            } else
            {
                if (isAllOnlySelf())
                {
                    vTime.setVisibility(View.GONE);
                } else
                {
                    vTime.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The dialog and its positive listener are built only on the first call. The listener
     * therefore keeps that first call's isEnsure, while data, the list and the current id are
     * refreshed on every call.
     */
    public void openDeliveryDateDialog(List<com.daldalor.bean.DeliveryDate> markets, Object data,
                                       String distributionId, final boolean isEnsure)
    {
        if (deliveryDateDialog == null)
        {
            deliveryDateDialog = new DeliveryDateDialog(this);
            deliveryDateDialog.setOnPositiveClickListener(new DeliveryDateDialog.OnPositiveClickListener()
            {
                @Override
                public void onPositiveClickListener(Object data, DeliveryDate market)
                {
                    String deliveryTime = market.getTitle();
                    deliveryDate = market;
                    tvTimeDetail.setText(deliveryTime);

                    // With isEnsure, confirming a slot submits the order straight away.
                    if (isEnsure && deliveryDate != null)
                    {
                        requestOrder(getCartRequest());
                    }
                }
            });
        }
        deliveryDateDialog.setO(data);
        deliveryDateDialog.setPositiveDismiss(true);
        deliveryDateDialog.setCurrent(markets, distributionId);
        if (preProduct != null)
        {
            deliveryDateDialog.setTitle("预计送达时间");
        } else
        {
            deliveryDateDialog.setTitle("要求送达时间");
        }
        deliveryDateDialog.show();
    }

    /**
     * Coupon lists travel through the DataManager singleton, not intent extras. The
     * request-code-17 branch of onActivityResult reads them back and then nulls them. With no
     * usable coupons, the read-only coupon list opens instead and no result is expected.
     */
    private void intoCouponPage()
    {
        List<CouponEntity> couponList = cartList.getCouponList();
        if (couponList != null && couponList.size() > 0)
        {
            Intent intent = new Intent(this, CartCouponActivity.class);
            intent.putExtra("maxCount", cartList.getCouponRemainQty());
            DataManager.getInstance().setCoupons(couponList);
            DataManager.getInstance().setCouponsBest(cartList.getBestCoupons());
            DataManager.getInstance().setCouponsSelect(cartList.getSelectCoupons());
            DataManager.getInstance().storePriceStr = storePriceStr;
            startActivityForResult(intent, 17);
        } else
        {
            Intent coupons = new Intent(this, MyCouponActivity.class);
            coupons.putExtra("isCanUse", false);
            startActivity(coupons);
        }
    }

    /**
     * Single-product mode uses only the first product of the first market. Its total is count
     * times unit price rounded HALF_UP to 2 places, for example 3 × 12.345 = 37.035, which becomes
     * 37.04. The footer shows the deposit part plus fees minus the reduction, and the remainder
     * after the deposit.
     */
    private String getPreStorePrice()
    {
        Map<String, StoreGoodsPrice> mapStorePrice = new HashMap<>();
        if (cartList != null && cartList.getWholeSaleMarketOrderList() != null && cartList.getWholeSaleMarketOrderList()
                .size() > 0 && ((MarketCart) cartList.getWholeSaleMarketOrderList()
                .get(0)).getProductList() != null && ((MarketCart) cartList.getWholeSaleMarketOrderList()
                .get(0)).getProductList()
                .size() > 0 && ((MarketCart) cartList.getWholeSaleMarketOrderList().get(0)).getProductList()
                .get(0) != null)
        {
            CartGood cartGood = ((MarketCart) cartList.getWholeSaleMarketOrderList().get(0)).getProductList().get(0);
            String storeId = cartGood.getStoreId();
            if (storeId != null && !"".equals(storeId))
            {
                double deposit = cartGood.getProductDeposit();
                double cnt = cartGood.getProductCount();
                // BigDecimal.valueOf uses the double's shortest decimal form. The HALF_UP
                // rounding to 2 places below is what turns the product into a cent amount.
                BigDecimal bd = BigDecimal.valueOf(cnt);
                bd = bd.multiply(BigDecimal.valueOf(cartGood.getProductUnitPrice()));
                double total = bd.setScale(2, RoundingMode.HALF_UP).doubleValue();
                double secondPrice = FormatUtil.countSubtract(total, FormatUtil.countMultiply(deposit, cnt));

                StoreGoodsPrice storeGoodsPrice = mapStorePrice.get(storeId);
                if (storeGoodsPrice == null)
                {
                    storeGoodsPrice = new StoreGoodsPrice();
                }
                storeGoodsPrice.addAllPrice(total);
                mapStorePrice.put(storeId, storeGoodsPrice);

                // The reduction is subtracted as its absolute value, so the displayed first price
                // is lower whatever sign the adapter returns.
                double totalFee = adapter.getTotalFee();
                double totalReduceFee = adapter.getTotalReduceFee();
                double firstPrice = FormatUtil.countMultiply(deposit, cnt);
                firstPrice = FormatUtil.countAdd(firstPrice, totalFee);
                firstPrice = FormatUtil.countAdd(firstPrice, -Math.abs(totalReduceFee));

                tvFootFirst.setText(getString(R.string.total_price, firstPrice));
                tvFootLast.setText(getString(R.string.total_price, secondPrice));
            }
        }
        return new Gson().toJson(mapStorePrice);
    }

    /**
     * Sums getProductTotalPrice per storeId over the markets in cartList. A market is skipped when
     * its wholeSalesType is not 1 and bulkIsUsedCoupon is false. For example, a type-2 market
     * counts only when bulkIsUsedCoupon is true. Products with a null or empty storeId are left
     * out.
     */
    public String getAllStoresPrice()
    {
        Map<String, StoreGoodsPrice> mapStorePrice = new HashMap<>();
        if (cartList != null && cartList.getWholeSaleMarketOrderList() != null && cartList.getWholeSaleMarketOrderList()
                .size() > 0)
        {
            List<MarketCart> wholeSaleMarketOrderList = cartList.getWholeSaleMarketOrderList();
            for (int i = 0; i < wholeSaleMarketOrderList.size(); i++)
            {
                MarketCart marketCart = wholeSaleMarketOrderList.get(i);
                Integer wholeSalesType = marketCart.getWholeSalesType();
                if (wholeSalesType != 1 && !cartList.isBulkIsUsedCoupon())
                { continue; }
                if (marketCart != null && marketCart.getProductList() != null)
                {
                    List<CartGood> productList = marketCart.getProductList();
                    for (int j = 0; j < productList.size(); j++)
                    {
                        CartGood cartGood = productList.get(j);
                        String storeId = cartGood.getStoreId();
                        if (storeId != null && !"".equals(storeId))
                        {
                            StoreGoodsPrice storeGoodsPrice = mapStorePrice.get(storeId);
                            if (storeGoodsPrice == null)
                            {
                                storeGoodsPrice = new StoreGoodsPrice();
                            }
                            storeGoodsPrice.addAllPrice(cartGood.getProductTotalPrice());
                            mapStorePrice.put(storeId, storeGoodsPrice);
                        }
                    }
                }
            }
        }
        return new Gson().toJson(mapStorePrice);
    }


    /**
     * Gives the selected button the checked style. If there is no address, both buttons are then
     * overwritten with the disabled style, so this must run after address changes to keep the look
     * in step with updateCommitStatus.
     */
    public void changePaymentStatus()
    {
        if (isPaymentFirst)
        {
            tvPay_1.setBackgroundResource(R.drawable.checked_green_bg);
            tvPay_1.setTextColor(getResources().getColor(R.color.green));

            tvPay_2.setTextColor(Color.parseColor("#313131"));
            tvPay_2.setBackgroundResource(R.drawable.normal_bg);
        } else
        {
            tvPay_2.setTextColor(getResources().getColor(R.color.green));

            tvPay_1.setTextColor(Color.parseColor("#313131"));
            tvPay_1.setBackgroundResource(R.drawable.normal_bg);

            tvPay_2.setBackgroundResource(R.drawable.checked_green_bg);
        }
        if (address == null)
        {
            tvPay_1.setBackgroundResource(R.drawable.enable_tag_bg);
            tvPay_2.setBackgroundResource(R.drawable.enable_tag_bg);

            tvPay_2.setTextColor(Color.parseColor("#ffffff"));
            tvPay_1.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Set only by a successful createMerMsg response and read when the toolbar back button is
     * pressed.
     */
    boolean refreshFlag;

    /**
     * Handles three results: 6546 from adding an address, 6547 from the address picker, and 17
     * from the coupon page. The address branches reload the whole CartList through
     * orderGenerateBefore, because fees, coupons and delivery dates depend on the address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 6546 && data != null)
        {
            String addressStr = data.getStringExtra("address");
            Address address = new Gson().fromJson(addressStr, Address.class);
            // setHasAddress(false) is the default. It is switched back to true only once a named
            // address is confirmed.
            adapter.setHasAddress(false);
            if (address != null && address.getName() != null && !"".equals(address.getName()))
            {
                adapter.setHasAddress(true);
                this.address = address;
                requestOrderGenerateBefore(getAllGoods(), address);

                String name = address.getName();
                String phone = address.getPhone();
                addressStr = address.getAddressStr();

                tvTitle.setText(name + "    " + phone);
                tvDetail.setText(addressStr);
                tvAddressName.setText(getUser_2().getNickname());
                vAddress.setVisibility(View.VISIBLE);
                vEmptyAddress.setVisibility(View.GONE);
            } else
            {
                // An unnamed or unparsable result keeps the previous this.address but still
                // reloads the cart using the parsed value.
                requestOrderGenerateBefore(getAllGoods(), address);
            }
            updateCommitStatus();
        } else if (resultCode == RESULT_OK && requestCode == 6547 && data != null)
        {
            String addressStr = data.getStringExtra("address");
            // "is_empty" means the user removed every address. The screen drops back to the
            // add-address header and reloads with no destination.
            boolean isEmpty = data.getBooleanExtra("is_empty", false);
            adapter.setHasAddress(false);
            if (isEmpty)
            {
                this.address = null;
                vAddress.setVisibility(View.GONE);
                vEmptyAddress.setVisibility(View.VISIBLE);
                requestOrderGenerateBefore(getAllGoods(), null);
            }
            if (addressStr != null && !"".equals(addressStr))
            {
                Address address = new Gson().fromJson(addressStr, Address.class);
                if (address != null && address.getName() != null && !"".equals(address.getName()))
                {
                    adapter.setHasAddress(true);
                    // Picking the same address id reloads only when its coordinates changed. For
                    // example, if lat stays "30.1" but lng changes, the cart is reloaded; if both
                    // match, only the stored object is replaced.
                    if (this.address != null && this.address.getId() != null && this.address.getId()
                            .equals(address.getId()))
                    {
                        String lat = address.getLat();
                        String lng = address.getLng();
                        if (lat == null || lng == null || !lat.equals(this.address.getLat()) || !lng.equals(this.address.getLng()))
                        {
                            requestOrderGenerateBefore(getAllGoods(), address);
                        }
                        this.address = address;
                    } else
                    {
                        this.address = address;
                        requestOrderGenerateBefore(getAllGoods(), address);
                    }

                    String name = address.getName();
                    String phone = address.getPhone();
                    addressStr = address.getAddressStr();

                    tvTitle.setText(name + "    " + phone);
                    tvDetail.setText(addressStr);
                    tvAddressName.setText(getUser_2().getNickname());
                    vAddress.setVisibility(View.VISIBLE);
                    vEmptyAddress.setVisibility(View.GONE);
                }
            }
            updateCommitStatus();
        } else if (resultCode == RESULT_OK && requestCode == 17 && data != null)
        {

            // Takes the coupon page's edited lists, then clears every DataManager coupon field so
            // a later visit starts clean. Prices are recomputed only when a non-empty coupon list
            // came back.
            List<CouponEntity> couponEntities = DataManager.getInstance().coupons;
            List<CouponEntity> couponSelect = DataManager.getInstance().couponsSelect;
            DataManager.getInstance().coupons = null;
            DataManager.getInstance().couponsSelect = null;
            DataManager.getInstance().couponsBest = null;
            DataManager.getInstance().storePriceStr = null;
            if (couponEntities != null && couponEntities.size() > 0)
            {
                cartList.setCouponList(couponEntities);
                cartList.setSelectCouponList(couponSelect);
                reCountPrice();
            }
        }
    }

    /**
     * The tag is kept in a field so onDestroy can cancel this request. arg2 carries the product
     * through to openMerMsg in every callback.
     */
    public void requestFastMerTagList(CartGood cartGood)
    {
        if (cartGood != null)
        {

            String nameId = cartGood.getProductNameId();

            RequestEntityMap re = new RequestEntityMap();
            re.setCmd("fastMessage/findByNameId");
            re.putParameter("nameId", nameId);
            tag = new RequestTag();
            tag.tag = "fastMessage/findByNameId";
            tag.arg2 = cartGood;
            tag.type = RequestTag.TYPE_CURRENT;
            request(re, tag, onRequestFastMerTagListener);
        }
    }


    /**
     * Applies the same filter as getAllGoods (enabled groups, selected items whose isCheckCityId
     * is true) but returns the CartGoods objects. It mutates their result lists, working on what
     * getCloneCartGoods returns.
     */
    public List<CartGoods> getAllCheckedStatus()
    {
        List<CartGoods> listChecked = new ArrayList<>();
        List<CartGoods> groupList = DataManager.getInstance().getCloneCartGoods();
        for (int j = 0; j < groupList.size(); j++)
        {
            CartGoods cartGoods = groupList.get(j);
            if (cartGoods.isDisabled())
            { continue; }
            List<CartGood> list = cartGoods.getResult();
            if (list == null || list.size() == 0)
            { continue; }
            List<CartGood> list1 = new ArrayList<>();
            for (int i = 0; i < list.size(); i++)
            {
                CartGood cartGood = list.get(i);
                if (cartGood.isSelect() && cartGood.isCheckCityId())
                {
                    list1.add(cartGood);
                }
            }
            if (list1.size() > 0)
            {
                cartGoods.setDeliveryDateDef(cartGoods.getDefDeliveryDate());
                cartGoods.setResult(list1);
                listChecked.add(cartGoods);
            }
        }

        return listChecked;
    }

    /**
     * Builds the "list" parameter of orderGenerateBefore. In cart mode there is one map per
     * enabled group that has selected, city-checked items, each with its item maps. In
     * single-product mode there is one map with marketId, wholeSalesType 1 and the parsed
     * preProduct map. In cart mode it also fills cartMap as a side effect.
     */
    public List<Map<String, Object>> getAllGoods()
    {
        List<Map<String, Object>> listReq = new ArrayList<>();
        if (preProduct == null)
        {
            List<CartGoods> groupList = DataManager.getInstance().getCloneCartGoods();
            for (int j = 0; j < groupList.size(); j++)
            {
                CartGoods cartGoods = groupList.get(j);
                if (cartGoods.isDisabled())
                { continue; }
                List<CartGood> list = cartGoods.getResult();
                if (list == null || list.size() == 0)
                { continue; }
                List<Map<String, Object>> list0 = new ArrayList<>();
                for (int i = 0; i < list.size(); i++)
                {
                    CartGood cartGood = list.get(i);
                    if (cartGood.isSelect() && cartGood.isCheckCityId())
                    {
                        Map<String, Object> map = new HashMap<>();
                        map.put("productId", cartGood.getProductId());
                        map.put("productCount", cartGood.getProductCount());
                        map.put("salesType", cartGood.getSalesType());
                        map.put("versionId", cartGood.getVersionId());
                        map.put("shoppingCarId", cartGood.getId());
                        map.put("promotionItemId", cartGood.getPromotionItemId());
                        map.put("promotionId", cartGood.getPromotionId());
                        map.put("promotionType", cartGood.getPromotionType());
                        // The key is shoppingCarId as a String, which is the same form
                        // getCartRequest builds for the lookup.
                        cartMap.put(cartGood.getShoppingCarId() + "", cartGood);
                        list0.add(map);
                    }
                }
                if (list0.size() > 0)
                {
                    Map<String, Object> map = new HashMap<>();
                    map.put("wholeSaleMarketId", cartGoods.getWholeSaleMarketId());
                    map.put("wholeSalesType", cartGoods.getWholeSalesType());
                    map.put("list", list0);
                    listReq.add(map);
                }
            }
        } else
        {
            // Single-product mode does not read DataManager, so cartMap stays empty and order
            // lines carry no carNo.
            Map<String, Object> map = new HashMap<>();
            map.put("wholeSaleMarketId", marketId);
            map.put("wholeSalesType", 1);
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(preProductMap);
            map.put("list", list);
            listReq.add(map);
        }

        return listReq;
    }

    /**
     * Runs in onCreate for cart mode, before any response, so it reads DataManager's cloned cart
     * directly and sums each selected item's total per storeId. list0 is filled nowhere and is not
     * used.
     */
    public String getAllStores()
    {
        Map<String, StoreGoodsPrice> mapStorePrice = new HashMap<>();

        List<CartGoods> groupList = DataManager.getInstance().getCloneCartGoods();
        for (int j = 0; j < groupList.size(); j++)
        {
            CartGoods cartGoods = groupList.get(j);
            if (cartGoods.isDisabled())
            { continue; }
            List<CartGood> list = cartGoods.getResult();
            if (list == null || list.size() == 0)
            { continue; }

            List<Map<String, Object>> list0 = new ArrayList<>();
            for (int i = 0; i < list.size(); i++)
            {
                CartGood cartGood = list.get(i);
                if (cartGood.isSelect() && cartGood.isCheckCityId())
                {
                    String storeId = cartGood.getStoreId();
                    if (storeId != null && !"".equals(storeId))
                    {
                        StoreGoodsPrice storeGoodsPrice = mapStorePrice.get(storeId);
                        if (storeGoodsPrice == null)
                        {
                            storeGoodsPrice = new StoreGoodsPrice();
                        }
                        storeGoodsPrice.addAllPrice(cartGood.getProductTotalPrice());
                        mapStorePrice.put(storeId, storeGoodsPrice);
                    }
                }
            }
        }
        return new Gson().toJson(mapStorePrice);
    }

    /**
     * Produces one CartRequest per product across all groups, flattening markets. Each line
     * repeats the address, the delivery slot, the market's delivery mode and distribution, and the
     * payment code. cartList must be loaded, because the payment code reads its payTypeList.
     */
    public List<CartRequest> getCartRequest()
    {
        List<CartRequest> list0 = new ArrayList<>();
        Log.e("groups", "groups111:" + groups);
        for (int j = 0; j < groups.size(); j++)
        {
            MarketCart cartGoods = groups.get(j);
            List<CartGood> list = cartGoods.getProductList();
            if (list == null || list.size() == 0)
            { continue; }
            for (int i = 0; i < list.size(); i++)
            {
                CartGood cartGood = list.get(i);
                CartRequest cr = new CartRequest();
                // cartMap is filled by getAllGoods, so in cart mode the carNo comes from the
                // original cart item. A product missing from the map is sent without one.
                CartGood cg = cartMap.get(cartGood.getShoppingCarId() + "");
                if (cg != null)
                {
                    cr.setCarNo(cg.getCarNo());
                }

                cr.setWholeSalesType(cartGood.getWholeSalesType());
                cr.setPromotionId(cartGood.getPromotionId());
                cr.setPromotionItemId(cartGood.getPromotionItemId());
                cr.setPromotionType(cartGood.getPromotionType());


                if (address != null)
                {
                    cr.setReceiverDetailsAddress(address.getAddressOnMap());
                    cr.setReceiverDetailsAddressx(address.getAddress());
                    cr.setLatitude(address.getLat());
                    cr.setLongitude(address.getLng());
                    cr.setReceiverProvinceId(address.getProvinceId());
                    cr.setReceiverCityId(address.getCityId());
                    cr.setReceiverDistrictId(address.getDistrictId());
                    cr.setReceiver(address.getName());
                    cr.setReceiverPhone(address.getPhone());
                }
                if (deliveryDate != null)
                {
                    cr.setDeliveryDate(deliveryDate.getDeliveryDate());
                    cr.setDeliveryDateStr(deliveryDate.getTitle());
                }
                cr.setDeliveryTypeStr(cartGoods.getDeliveryMode());
                cr.setDistributionId(cartGoods.getDistributionId());
                cr.setWholeSaleMarketId(cartGoods.getWholeSaleMarketId());

                cr.setProductId(cartGood.getProductId() + "");
                cr.setShoppingCarId(cartGood.getShoppingCarId() + "");
                Log.e("groups", "groups222:" + cartGood.getShoppingCarId());
                cr.setProductCount(cartGood.getProductCount());
                cr.setVersionId(cartGood.getVersionId() + "");
                cr.setProductUnitPrice(cartGood.getProductUnitPrice() + "");

                cr.setPickupId(cartGood.getPickupId() + "");
                cr.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
                cr.setAccountId(ApplicationHelper.getInstance().getUser().getAccountId());
                cr.setSalesType(cartGood.getSalesType());
                // The payment code falls back when the server list is short or a code is empty.
                // For example, with isPaymentFirst false and a one-entry payTypeList, the size > 1
                // check fails and "cashOnDelivery" is sent.
                String code = "cashOnDelivery";
                if (isPaymentFirst)
                {
                    List<PaymentModes> payTypeList = cartList.getPayTypeList();
                    code = "onlinePayment";
                    if (payTypeList != null && payTypeList.size() > 0)
                    {
                        PaymentModes paymentModes = payTypeList.get(0);
                        if (paymentModes != null)
                        {
                            code = paymentModes.getCode();
                            if (code == null || "".equals(code))
                            {
                                code = "onlinePayment";
                            }
                        }
                    }
                    cr.setPayTypeStr(code);
                } else
                {
                    List<PaymentModes> payTypeList = cartList.getPayTypeList();
                    code = "cashOnDelivery";
                    if (payTypeList != null && payTypeList.size() > 1)
                    {
                        PaymentModes paymentModes = payTypeList.get(1);
                        if (paymentModes != null)
                        {
                            code = paymentModes.getCode();
                            if (code == null || "".equals(code))
                            {
                                code = "cashOnDelivery";
                            }
                        }
                    }
                    cr.setPayTypeStr(code);
                }
                // Version and unit price are set a second time here with the same values as above.
                cr.setSupplyChannelStr("supplierExpress");
                cr.setVersionId(cartGood.getVersionId() + "");
                cr.setProductUnitPrice(cartGood.getProductUnitPrice() + "");

                cr.setMerMsg(cartGood.getMerMsg());


                // Wallet use is sent as "0" in both payment branches.
                if (cartList != null)
                {
                    if (isPaymentFirst)
                    {
                        cr.setWallets("0");
                    } else
                    {
                        cr.setWallets("0");
                    }
                }
                list0.add(cr);
            }
        }

        return list0;
    }

    /**
     * One FeedRequest per market, built only from products whose wholeSalesType is not 2. For
     * example, a market holding only type-2 products yields no request. A market without a
     * distributionId is also dropped, so the fee list can be shorter than groups. The address must
     * be non-null.
     */
    public List<FeedRequest> getAllFeedRequest(Address address)
    {
        List<FeedRequest> list0 = new ArrayList<>();
        for (int j = 0; j < groups.size(); j++)
        {
            MarketCart cartGoods = groups.get(j);
            List<CartGood> list = cartGoods.getProductList();
            if (list == null || list.size() == 0)
            { continue; }
            FeedRequest cr = null;
            List<Map<String, Object>> ids = null;
            for (int i = 0; i < list.size(); i++)
            {
                CartGood cartGood = list.get(i);
                if (cartGood.getWholeSalesType() == 2)//类型 2 的商品不计算配送费用
                { continue; }
                if (cr == null)
                {
                    cr = new FeedRequest();
                    ids = new ArrayList<>();
                    cr.setDestination(address.getCityName());
                    cr.setReceiverDetailsAddress(address.getAddressOnMap());
                    cr.setReceiverDetailsAddressx(address.getAddress());
                    cr.setWholeSaleMarketId(cartGoods.getWholeSaleMarketId());
                    cr.setWholeSalesType(cartGoods.getWholeSalesType());
                    cr.setLongitude(address.getLng());
                    cr.setLatitude(address.getLat());
                    cr.setDistributionId(cartGoods.getDistributionId());
                }
                Map<String, Object> map = new HashMap<>();
                map.put("productId", cartGood.getProductId());
                map.put("shoppingCarId", cartGood.getId());
                map.put("productCount", cartGood.getProductCount());
                map.put("versionId", cartGood.getVersionId());
                ids.add(map);
            }
            if (cr != null && cartGoods.getDistributionId() != null && !"".equals(cartGoods.getDistributionId()))
            {
                cr.setList(ids);
                list0.add(cr);
            }
        }
        return list0;
    }

    /**
     * Same rules as getAllFeedRequest for a single market. The result is empty, not null, when
     * nothing qualifies, so requestFeed still sends an empty list.
     */
    public List<FeedRequest> getSigleFeedRequest(Address address, MarketCart cartGoods)
    {
        List<FeedRequest> list0 = new ArrayList<>();
        List<CartGood> list = cartGoods.getProductList();
        if (list == null || list.size() == 0)
        { return list0; }
        FeedRequest cr = null;
        List<Map<String, Object>> ids = null;
        for (int i = 0; i < list.size(); i++)
        {
            CartGood cartGood = list.get(i);
            if (cartGood.getWholeSalesType() == 2)//类型 2 的商品不计算配送费用
            { continue; }
            if (cr == null)
            {
                cr = new FeedRequest();
                ids = new ArrayList<>();
                cr.setDestination(address.getCityName());
                cr.setReceiverDetailsAddress(address.getAddressOnMap());
                cr.setReceiverDetailsAddressx(address.getAddress());
                cr.setWholeSaleMarketId(cartGoods.getWholeSaleMarketId());
                cr.setWholeSalesType(cartGoods.getWholeSalesType());
                cr.setLongitude(address.getLng());
                cr.setLatitude(address.getLat());
                cr.setDistributionId(cartGoods.getDistributionId());
            }
            Map<String, Object> map = new HashMap<>();
            map.put("productId", cartGood.getProductId());
            map.put("shoppingCarId", cartGood.getId());
            map.put("productCount", cartGood.getProductCount());
            map.put("versionId", cartGood.getVersionId());
            ids.add(map);
        }
        if (cr != null && cartGoods.getDistributionId() != null && !"".equals(cartGoods.getDistributionId()))
        {
            cr.setList(ids);
            list0.add(cr);
        }
        return list0;
    }

    /**
     * Only type-1 feeds are applied, matched to groups by wholeSaleMarketId. A later feed with the
     * same market id replaces the earlier one. fee is summed but not used afterwards. Prices are
     * recomputed before notify so the footer and rows agree.
     */
    private void updateFeed(List<Feed> feeds)
    {
        Map<String, Feed> map = new HashMap<>();
        double fee = 0;
        Log.e("feed", "feeds:" + feeds);
        for (int i = 0; i < feeds.size(); i++)
        {
            Feed feed = feeds.get(i);
            if (feed.getWholeSalesType() == 1)
            {
                map.put(feed.getWholeSaleMarketId(), feed);
                fee = FormatUtil.countAdd(fee, feed.getProductExpressFee());
            }
        }

        for (int i = 0; i < groups.size(); i++)
        {
            MarketCart cartGoods = groups.get(i);
            Feed feed = map.get(cartGoods.getWholeSaleMarketId());
            // Groups without a matching feed keep their previous fee values.
            if (feed != null && cartGoods.getWholeSalesType() == 1)
            {
                cartGoods.setFeed(feed.getProductExpressFee());
                cartGoods.setProductExpressFee(feed.getProductExpressFee());
                cartGoods.setProductExpressFeeOriginal(feed.getProductExpressFeeOriginal());
                cartGoods.setProductExpressFeeReduce(feed.getProductExpressFeeReduce());
                cartGoods.setProductExpressFeeStartingPrice(feed.getProductExpressFeeStartingPrice());
            }
        }
        reCountPrice();
        adapter.notifyDataSetChanged();
    }

    /**
     * Without an address no request is sent; the submit state is re-evaluated instead.
     */
    public void requestAllFee()
    {
        if (address != null)
        {
            List<FeedRequest> feedRequest = getAllFeedRequest(address);
            requestFeed(feedRequest);
        } else
        {
            updateCommitStatus();
        }
    }

    public void requestSigleFee(MarketCart cartGoods)
    {
        if (address != null)
        {
            List<FeedRequest> feedRequest = getSigleFeedRequest(address, cartGoods);
            requestFeed(feedRequest);
        } else
        {
            updateCommitStatus();
        }
    }

    /**
     * First step of the load chain. Its listener picks the first address and triggers
     * orderGenerateBefore.
     */
    public void requestDelivery()
    {
        RequestEntityMap re = new RequestEntityMap();
        re.setCmd("account/deliveryAddress/list");
        re.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        request(re, "account/deliveryAddress/list", onRequestAddressListener);
    }

    /**
     * Coupons are attached only for online payment, matching the condition under which
     * reCountPrice counts them. addressId is sent when an address exists, in addition to the
     * per-line receiver fields.
     */
    public void requestOrder(List<CartRequest> carts)
    {
        RequestEntityMap re = new RequestEntityMap();
        re.setCmd("appOrder/createOrder");
        re.putParameter("list", carts);
        if (address != null)
        { re.putParameter("addressId", address.getId()); }
        if (isPaymentOnline())
        {
            re.putParameter("couponsList", cartList.getCoupons());
        }

        RequestTag rt = new RequestTag();
        rt.type = RequestTag.TYPE_CURRENT;
        rt.tag = "appOrder/createOrder";
        request(re, rt, onRequestOrderListener);
    }

    /**
     * Without an address, destination, coordinates and detail address go out as empty strings and
     * receiverDistrictId is left out entirely.
     */
    public void requestOrderGenerateBefore(Object carts, Address address)
    {
        RequestEntityMap re = new RequestEntityMap();
        re.setCmd("appOrder/orderGenerateBefore");
        re.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        re.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        if (address == null)
        {
            re.putParameter("destination", "");
            re.putParameter("longitude", "");
            re.putParameter("latitude", "");
            re.putParameter("receiverDetailsAddress", "");
        } else
        {
            re.putParameter("destination", address.getCityName());
            re.putParameter("longitude", address.getLng());
            re.putParameter("latitude", address.getLat());
            re.putParameter("receiverDistrictId", address.getDistrictId());
            re.putParameter("receiverDetailsAddress", address.getAddressOnMap());
        }
        re.putParameter("list", carts);

        RequestTag rt = new RequestTag();
        rt.type = RequestTag.TYPE_CURRENT;
        rt.tag = "appOrder/orderGenerateBefore";
        request(re, rt, onRequestOrderGenerateBeforeListener);
    }

    /**
     * Returns silently when the address has no map address, so no progress dialog appears and
     * isFeeError keeps its previous value.
     */
    public void requestFeed(List<FeedRequest> feeds)
    {
        if (address == null || address.getAddressOnMap() == null || "".equals(address.getAddressOnMap()))
        { return; }
        RequestEntityMap re = new RequestEntityMap();
        re.setCmd("appOrder/getWeightGroupByWholeSaleMarket");
        re.putParameter("list", feeds);
        re.putParameter("accountId", getUser_2().getAccountId());
        request(re, "appOrder/getWeightGroupByWholeSaleMarket", onRequestFeedListener);
    }


    /**
     * Shows progress while loading and an exception view on failure. On success it takes the first
     * address as the default and always continues with orderGenerateBefore, with or without an
     * address.
     */
    OnRequestListener<List<Address>> onRequestAddressListener = new OnRequestListener<List<Address>>()
    {
        @Override
        public List<Address> jsonToObj(String json)
        {
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<List<Address>>()
            {
            }.getType());
        }

        @Override
        public void onFail(int failCode, Object data, Object requestTag)
        {
            showExceptionView(R.mipmap.order_no, "获取数据失败,请重试", 1);
        }

        @Override
        public void onResponseError(int failCode, Object data, Object requestTag)
        {
            showExceptionView(R.mipmap.order_no, data + "", 1);
        }

        @Override
        public void onStart(Object requestTag)
        {
            showProgressView();
        }

        @Override
        public void onResponse(ResponseEntity<List<Address>> response, Object requestTag)
        {
            showMainView();
            // Reset first, so a response without a usable address leaves the adapter in the
            // no-address state.
            adapter.setHasAddress(false);
            List<Address> responseElement = response.getResponseElement();
            Address address = null;
            if (responseElement != null)
            {
                if (responseElement.size() <= 0)
                {
                    vAddress.setVisibility(View.GONE);
                    vEmptyAddress.setVisibility(View.VISIBLE);
                    adapter.setHasAddress(false);
                    // On the first load this.address is still null, so the cart is generated
                    // without a destination.
                    requestOrderGenerateBefore(getAllGoods(), CartOrderActivity.this.address);
                } else
                {
                    address = responseElement.get(0);
                    if (address != null)
                    {
                        CartOrderActivity.this.address = address;
                        String name = address.getName();
                        String phone = address.getPhone();
                        adapter.setHasAddress(true);
                        String addressStr = address.getAddressStr();
                        tvTitle.setText(name + "    " + phone);
                        tvDetail.setText(addressStr);
                        tvAddressName.setText(getUser_2().getNickname());
                        vAddress.setVisibility(View.VISIBLE);
                        vEmptyAddress.setVisibility(View.GONE);

                        requestOrderGenerateBefore(getAllGoods(), address);
                    } else
                    {
                        showExceptionView(R.mipmap.order_no, "数据获取失败,请重试", 1);
                    }
                }
            } else
            {
                showExceptionView(R.mipmap.order_no, "数据获取失败,请重试", 1);
            }

        }
    };

    boolean isFeeError;

    /**
     * While the order is in flight, submit is disabled to block double submits. Every outcome
     * re-enables it.
     */
    OnRequestListener<CreateOrderBean> onRequestOrderListener = new OnRequestListener<CreateOrderBean>()
    {
        @Override
        public CreateOrderBean jsonToObj(String json)
        {
            CreateOrderBean createOrderBean = new Gson().fromJson(json, CreateOrderBean.class);
            return createOrderBean;
        }

        @Override
        public void onStart(Object requestTag)
        {
            showProgressDialog();
            tvBtn.setEnabled(false);
        }

        @Override
        public void onResponse(ResponseEntity<CreateOrderBean> response, Object requestTag)
        {
            tvBtn.setEnabled(true);
            hideProgressDialog();
            CreateOrderBean responseElement = response.getResponseElement();
            if (responseElement != null)
            {
                String batchNo = responseElement.getBatchNo();
                responseElement.getType();
                boolean cashFlag = responseElement.isShowCashFlag();
                // A null batchNo leaves the screen open with no message.
                if (batchNo != null)
                {
                    if (!cashFlag)//无需支付，直接进入下单成功页
                    {
                        DataManager.getInstance().isNeedRefreshCart = true;
                        Intent intent = new Intent(CartOrderActivity.this, OrderSuccessActivity.class);
                        intent.putExtra("logisticsNo", batchNo);
                        intent.putExtra("noNeedPay", true);
                        startActivity(intent);
                        finish();
                    } else
                    {
                        DataManager.getInstance().isNeedRefreshCart = true;
                        // payWay tells the payment screen which flow started it: 2 for
                        // single-product mode, 1 for cart mode.
                        Intent intent = new Intent(CartOrderActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("logisticsNo", batchNo);
                        intent.putExtra("payWayType", 1);
                        if (preProduct != null)
                        {
                            intent.putExtra("payWay", 2);
                        } else
                        {
                            intent.putExtra("payWay", 1);
                        }
                        startActivity(intent);
                        finish();
                    }
                    // finish() does not stop this method, so the address use count is still
                    // updated after the next screen starts.
                    if (address != null)
                    {
                        String id = address.getId();
                        DataManager.getInstance().updateAddressCnt(id);
                    }
                }
            }
        }

        @Override
        public void onFail(int failCode, Object data, Object requestTag)
        {
            // No toast on FAIL_NO_NET; the other failures show the configured weak-network text.
            if (failCode != HttpRequest.FAIL_NO_NET)
            {
                T.toast(ApplicationHelper.getInstance().getDoc().getNetWeak());
            }
            hideProgressDialog();
            tvBtn.setEnabled(true);
        }

        @Override
        public void onResponseError(int failCode, Object data, Object requestTag)
        {
            // For 407 and 408 the blocking fail dialog is shown, whose only action returns to the
            // cart tab, with a default text when the server sent none. Other codes just toast the
            // server text.
            if (failCode == 407 || failCode == 408)
            {
                if (data == null || "".equals(data))
                { data = "商品信息变化,请重新选择"; }
                openOrderFailDialog(data + "");
            } else
            {
                T.toast(data + "");
            }
            hideProgressDialog();
            tvBtn.setEnabled(true);
        }
    };

    /**
     * Turns the orderGenerateBefore reply into the current screen state: it replaces cartList and
     * groups, sets up the payment buttons and recomputes every total.
     */
    OnRequestListener<CartList> onRequestOrderGenerateBeforeListener = new OnRequestListener<CartList>()
    {
        @Override
        public CartList jsonToObj(String json)
        {
            CartList cartList = new Gson().fromJson(json, CartList.class);
            // Every address change rebuilds the cart from the server. The messages typed on this
            // screen (mapMsg, keyed by shoppingCarId) are put back onto the fresh items here. A
            // product with no entry keeps the message the server sent for it.
            if (cartList != null && !mapMsg.isEmpty())
            {
                List<MarketCart> marketCarts = cartList.getWholeSaleMarketOrderList();
                if (marketCarts == null || marketCarts.size() <= 0)
                { return cartList; }

                for (int i = 0; i < marketCarts.size(); i++)
                {
                    MarketCart marketCart = marketCarts.get(i);
                    if (marketCart == null)
                    { continue; }
                    List<CartGood> productList = marketCart.getProductList();
                    if (productList == null)
                    { continue; }
                    for (int j = 0; j < productList.size(); j++)
                    {
                        CartGood cartGood = productList.get(j);
                        if (cartGood != null)
                        {
                            String productId = cartGood.getShoppingCarId();
                            if (mapMsg.containsKey(productId))
                            {
                                String s = mapMsg.get(productId);
                                cartGood.setMerMsg(s);
                            }
                        }
                    }
                }
            }
            return cartList;

        }

        @Override
        public void onStart(Object requestTag)
        {
            showProgressView();
        }

        @Override
        public void onResponse(ResponseEntity<CartList> response, Object requestTag)
        {
            showMainView();
            // A null element leaves the previous state in place and still hides the progress view.
            CartList responseElement = response.getResponseElement();
            if (responseElement != null)
            {
                cartList = responseElement;

                List<DeliveryDate> deliveryDateList = cartList.getDeliveryDateList();
                // intoTime runs with the new date list before groups are replaced. It only fills
                // deliveryDate when none is chosen yet.
                intoTime(deliveryDateList);
                List<MarketCart> wholeSaleMarketOrderList = responseElement.getWholeSaleMarketOrderList();
                groups.clear();
                if (cartList != null)
                {
                    cartList.initBestCoupons();
                    cartList.initSelectCoupons();
                    // An empty market list means the items can no longer be ordered, so the
                    // blocking dialog that leads back to the cart opens.
                    if (wholeSaleMarketOrderList == null || wholeSaleMarketOrderList.size() == 0)
                    { openOrderFailDialog("商品信息变化,请重新选择"); }
                } else
                {
                    openOrderFailDialog("商品信息变化,请重新选择");
                }

                if (wholeSaleMarketOrderList != null)
                {
                    for (int i = 0; i < wholeSaleMarketOrderList.size(); i++)
                    {
                        // initDistribution runs on each market before the adapter sees it, so each
                        // group starts with a distribution already set up.
                        wholeSaleMarketOrderList.get(i).initDistribution();
                    }
                    groups.addAll(wholeSaleMarketOrderList);
                    Log.e("groups", "groups:"+new Gson().toJson(groups));
                }
                // Both buttons are hidden first and only indexes 0 and 1 are shown. The code tag
                // stored here is what isPaymentOnline reads. Any mode past index 1 is ignored.
                List<PaymentModes> payTypeList = cartList.getPayTypeList();
                tvPay_1.setVisibility(View.GONE);
                tvPay_2.setVisibility(View.GONE);
                for (int i = 0; i < payTypeList.size(); i++)
                {
                    PaymentModes paymentModes = payTypeList.get(i);
                    if (i == 0 && paymentModes != null)
                    {
                        tvPay_1.setText(paymentModes.getName());
                        tvPay_1.setVisibility(View.VISIBLE);
                        tvPay_1.setTag(R.id.item_key_id, paymentModes.getCode());
                    } else if (i == 1 && paymentModes != null)
                    {
                        tvPay_2.setText(paymentModes.getName());
                        tvPay_2.setVisibility(View.VISIBLE);
                        tvPay_2.setTag(R.id.item_key_id, paymentModes.getCode());
                    }
                }

                // Store totals are rebuilt after every reload, because the product set may have
                // changed.
                if (preProduct != null)
                {
                    storePriceStr = getPreStorePrice();
                } else
                {
                    storePriceStr = getAllStoresPrice();
                }

                tvPursePrice.setText(getString(R.string.total_price, responseElement.getWallets()));
                changePaymentStatus();
                showPayWayViewChange();
                // These steps depend on the new tags and groups set above, so they must run after
                // the payment loop and the groups refill.
                reCountPrice();

                adapter.notifyDataSetChanged();
                updateCommitStatus();
                updateDateView();
            }
        }

        @Override
        public void onFail(int failCode, Object data, Object requestTag)
        {
            showExceptionView(R.mipmap.order_no, "获取数据失败,请重试", 1);
        }

        @Override
        public void onResponseError(int failCode, Object data, Object requestTag)
        {
            // Uses the same 407/408 handling as order creation; other errors replace the screen
            // with an exception view.
            if (failCode == 407 || failCode == 408)
            {
                if (data == null || "".equals(data))
                { data = "商品信息变化,请重新选择"; }
                openOrderFailDialog(data + "");
            } else
            {
                showExceptionView(R.mipmap.order_no, data + "", 1);
            }
        }
    };

    /**
     * Used by saveMsg. A response whose "success" is Boolean true sets refreshFlag, so back
     * navigation returns RESULT_OK. Failures are ignored, and the message stays saved locally in
     * mapMsg.
     */
    OnRequestListener<Map<String, Object>> onSaveMsgRequestListener = new OnRequestListener<Map<String, Object>>()
    {
        @Override
        public Map<String, Object> jsonToObj(String json)
        {
            Map<String, Object> response = new Gson().fromJson(json, new TypeToken<Map<String, Object>>()
            {
            }.getType());
            return response;
        }

        @Override
        public void onStart(Object requestTag)
        {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<Map<String, Object>> response, Object requestTag)
        {
            hideProgressDialog();
            Map<String, Object> responseElement = response.getResponseElement();
            if (responseElement != null)
            {
                Object success = responseElement.get("success");
                if (success != null && success instanceof Boolean)
                {
                    if ((boolean) success)
                    {
                        refreshFlag = true;
                    }
                }
            }
        }

        @Override
        public void onFail(int failCode, Object data, Object requestTag)
        {

        }

        @Override
        public void onResponseError(int failCode, Object data, Object requestTag)
        {

        }
    };

    /**
     * Brackets every fee request: onStart flags an error and disables submit. Only onResponse
     * clears the flag and calls updateCommitStatus, so after a failure submit stays disabled until
     * a later fee request succeeds or another handler calls updateCommitStatus.
     */
    OnRequestListener<List<Feed>> onRequestFeedListener = new OnRequestListener<List<Feed>>()
    {
        @Override
        public List<Feed> jsonToObj(String json)
        {
            Gson gson = new Gson();
            List<Feed> list = gson.fromJson(json, new TypeToken<List<Feed>>()
            {
            }.getType());
            return list;
        }

        @Override
        public void onStart(Object requestTag)
        {
            showProgressDialog();
            isFeeError = true;
            tvBtn.setEnabled(false);
        }

        @Override
        public void onResponse(ResponseEntity<List<Feed>> response, Object requestTag)
        {
            isFeeError = false;
            hideProgressDialog();
            // Submit is re-evaluated even when the feed list is empty, in which case the groups
            // keep their old fees.
            updateCommitStatus();
            List<Feed> responseElement = response.getResponseElement();
            if (responseElement != null && responseElement.size() > 0)
            {
                updateFeed(responseElement);
            }
        }

        @Override
        public void onFail(int failCode, Object data, Object requestTag)
        {
            hideProgressDialog();
            toast("获取运费失败,请刷新");
        }

        @Override
        public void onResponseError(int failCode, Object data, Object requestTag)
        {
            hideProgressDialog();
            toast("获取运费失败,请刷新");
        }
    };

    /**
     * The tag list is optional: every outcome opens the message dialog for the product carried in
     * arg2, with an empty list when the request failed.
     */
    OnRequestListener<List<String>> onRequestFastMerTagListener = new OnRequestListener<List<String>>()
    {
        @Override
        public List<String> jsonToObj(String json)
        {
            Gson gson = new Gson();
            List<String> list = gson.fromJson(json, new TypeToken<List<String>>()
            {
            }.getType());
            return list;
        }

        @Override
        public void onStart(Object requestTag)
        {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<List<String>> response, Object requestTag)
        {
            hideProgressDialog();
            List<String> responseElement = response.getResponseElement();
            if (responseElement != null && responseElement.size() > 0)
            {

            } else
            {

            }

            if (requestTag != null && requestTag instanceof RequestTag)
            {
                RequestTag rt = (RequestTag) requestTag;
                if (rt.arg2 != null && rt.arg2 instanceof CartGood)
                {
                    openMerMsg((CartGood) rt.arg2, responseElement);
                }
            }
        }

        @Override
        public void onFail(int failCode, Object data, Object requestTag)
        {
            hideProgressDialog();

            if (requestTag != null && requestTag instanceof RequestTag)
            {
                RequestTag rt = (RequestTag) requestTag;
                if (rt.arg2 != null && rt.arg2 instanceof CartGood)
                {
                    openMerMsg((CartGood) rt.arg2, null);
                }
            }
        }

        @Override
        public void onResponseError(int failCode, Object data, Object requestTag)
        {
            hideProgressDialog();
            if (requestTag != null && requestTag instanceof RequestTag)
            {
                RequestTag rt = (RequestTag) requestTag;
                if (rt.arg2 != null && rt.arg2 instanceof CartGood)
                {
                    openMerMsg((CartGood) rt.arg2, null);
                }
            }
        }
    };

    /**
     * Built once and not cancelable. Its only action leaves this screen for the cart tab, so the
     * user cannot continue with an order the server rejected.
     */
    public void openOrderFailDialog(String s)
    {
        if (orderFailDialog == null)
        {
            orderFailDialog = new OrderFailDialog(this);
            orderFailDialog.setCancelable(false);
            orderFailDialog.setOnBackCartClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cart();
                }
            });
        }
        orderFailDialog.show(s);
    }

    /**
     * Reuses OrderFailDialog as a plain message box whose button only dismisses it. onBackPressed
     * also closes it.
     */
    public void openDiscountDialog(String content)
    {
        if (orderDiscountDialog == null)
        {
            orderDiscountDialog = new OrderFailDialog(this);
            orderDiscountDialog.setCancelable(false);
            orderDiscountDialog.setOnBackCartClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    orderDiscountDialog.dismiss();
                }
            });
        }
        orderDiscountDialog.show(content, "关闭");
    }

    /**
     * Tab index 2 is passed to HomeActivity and this screen closes.
     */
    public void cart()
    {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("home_tab_index", 2);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog and its input listener are built once. The listener uses the CartGood handed back
     * by the dialog, not the one captured here.
     */
    public void openMerMsg(CartGood cartGood, List<String> list)
    {
        if (merMsgDialog == null)
        {
            merMsgDialog = new MerMsgDialog(this);
            merMsgDialog.setOnMerMsgInputListener(new MerMsgDialog.OnMerMsgInputListener()
            {
                @Override
                public void onMerMsgInputListener(String msg, CartGood cartGood)
                {
                    // Invalid input keeps the dialog open; only an accepted message closes it.
                    if (!VerificationUtils.isValid(msg))
                    {
                        toast("不能输入特殊字符及表情符号");
                    } else
                    {
                        if (cartGood != null)
                        {
                            cartGood.setMerMsg(msg);
                            // The message is stored locally before the silent save, so later
                            // reloads keep it whatever the save result.
                            mapMsg.put(cartGood.getShoppingCarId(), msg);
                            saveMsg(msg, cartGood.getShoppingCarId());
                            adapter.notifyDataSetChanged();
                        }
                        merMsgDialog.dismiss();
                    }
                }
            });
        }
        // A null tag list becomes an empty one, so the dialog always receives a list.
        List list1 = list == null ? new ArrayList<>() : list;
        merMsgDialog.show(cartGood, list1);
    }


    /**
     * Cancels a pending order creation and the last quick-message request. Fee, address and
     * cart-generation requests are not cancelled here.
     */
    @Override
    protected void onDestroy()
    {
        RequestManager.getInstance().cancel("appOrder/createOrder");
        if (tag != null)
        {
            RequestManager.getInstance().cancel(tag);
        }
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("CartOrder");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("CartOrder");
        MobclickAgent.onPause(this);
    }

    /**
     * An open discount dialog is closed first; the next back press leaves the screen.
     */
    @Override
    public void onBackPressed()
    {
        if (orderDiscountDialog != null && orderDiscountDialog.isShowing())
        {
            orderDiscountDialog.dismiss();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Sent through requestSilent, so it shows no screen-level loading state.
     * onSaveMsgRequestListener still opens and hides the progress dialog itself.
     */
    public void saveMsg(String msg, String shoppingCarId)
    {
        RequestEntityMap re = new RequestEntityMap();
        re.setCmd("appOrder/createMerMsg");
        re.putParameter("merMsg", msg);
        re.putParameter("shoppingCarId", shoppingCarId);
        ApplicationHelper.getInstance().requestSilent(re, "appOrder/createMerMsg", onSaveMsgRequestListener);
    }
}
