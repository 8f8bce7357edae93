/*
 * Runs a checkout screen for one order or one batch, and is also the activity that receives WeChat
 * payment results. onCreate reads the order identifiers and then requests the cash data.
 * initModels fills the screen from that data and may start a countdown. The payment items set cmd
 * and payOnline. The pay button calls mHttpLoadPay, which either settles the order from the wallet
 * or fetches payment parameters and hands them to the Alipay PayTask on a worker thread or to
 * WeChat through sendReq. Both SDK results end in mLastParametersLoad, whose listener opens the
 * next screen. The fields date, cmd, type, payWayType, logisticsNo and orderId are shared by every
 * request, so date must be loaded before any payment request runs.
 */
package com.daldalor.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.daldalor.R;
import com.daldalor.activity.OrderSuccessActivity;
import com.daldalor.activity.PayWaitActivity;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.HttpRequest;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.L;
import com.daldalor.api.utils.ToastUtils;
import com.daldalor.bean.OrderPayWayListEntity;
import com.daldalor.bean.OrderSuccess;
import com.daldalor.global.BaseActivity;
import com.daldalor.wxapi.pay.alipay.PayResult;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Message code that aliPay posts to mHandler; it and SDK_CHECK_FLAG differ from the 0, -1 and
     * -2 cases that mHandler also handles.
     */
    private static final int SDK_PAY_FLAG = 1;//支付宝标志
    private static final int SDK_CHECK_FLAG = 2;//查看结果
    /**
     * Selection marks: each payment item resets all four to the unread image and then marks only
     * its own.
     */
    private ImageView select_weChat, select_alipay, select_money, select_pos;
    /**
     * Sent as batchNo when payWayType is 1; orderId is sent in every other case.
     */
    String logisticsNo = "";
    String orderId = "";
    /**
     * Sent as "type" in the cash, wallet and confirmation requests; the value "1" also turns on
     * the countdown in initModels.
     */
    private String type = "1";
    /**
     * Stays -1 when the intent has no extra; only the value 1 changes behaviour here, by switching
     * requests to batchNo.
     */
    private int payWayType = -1;
    /**
     * The value 2 shows the rest-money row as soon as the screen opens.
     */
    private int payWay = 1;
    /**
     * Cash data, set by initModels or restored in onCreate; the wallet request,
     * mLastParametersLoad and lastParametersListener all dereference it.
     */
    OrderPayWayListEntity date;//收银台数据
    private TextView order_money;
    private TextView pay_money;
    private TextView money_time;
    private RelativeLayout item_alipay, item_weChat, item_unionPay, item_ccb, item_money, item_pos;
    private TextView order_name;
    private TextView tvRestMoney;
    private View vRestMoney;
    final static String TAG = WXPayEntryActivity.class.getSimpleName();
    /**
     * Listener for the cash request: Gson turns the body into OrderPayWayListEntity and onResponse
     * passes it straight to initModels.
     */
    OnRequestListener<OrderPayWayListEntity> onRequestListener = new OnRequestListener<OrderPayWayListEntity>() {
        @Override
        public OrderPayWayListEntity jsonToObj(String response) {
            Gson gson = new Gson();
            OrderPayWayListEntity orderPayWayListEntity = gson.fromJson(response, OrderPayWayListEntity.class);
            return orderPayWayListEntity;
        }

        @Override
        public void onStart(Object o) {

        }

        @Override
        public void onResponse(ResponseEntity<OrderPayWayListEntity> responseEntity, Object o) {
            OrderPayWayListEntity orderListEntity = responseEntity.getResponseElement();
            initModels(orderListEntity);
        }

        @Override
        public void onResponseError(int i, Object o, Object o1) {
            // Concatenating with an empty string shows a null message as the text "null" instead
            // of throwing.
            toast("" + o);
        }

        @Override
        public void onFail(int errorType, Object o, Object o1) {
            // 2221 不提示，其余均提示网络不佳
            if (errorType != HttpRequest.FAIL_NOT_FOUND) {
                toast(ApplicationHelper.getInstance().getDoc().getNetWeak());
            }
        }
    };

    /**
     * Copied from date.getType() in initModels; any nonzero value sends the pay button down the
     * wallet branch of mHttpLoadPay.
     */
    int walletType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound first because the steps below and the response callback write into them.
        initView();
        // On recreation the saved values are written back into the intent, so the reads below use
        // one source whether the screen is new or restored; date is also restored directly, so
        // payment can run before the reload answers.
        if (savedInstanceState != null) {
            getIntent().putExtra("logisticsNo", savedInstanceState.getString("logisticsNo", ""));
            getIntent().putExtra("payWayType", savedInstanceState.getInt("payWayType"));
            getIntent().putExtra("payWay", savedInstanceState.getInt("payWay"));
            getIntent().putExtra("orderId", savedInstanceState.getString("orderId"));
            getIntent().putExtra("type", savedInstanceState.getString("type"));
            getIntent().putExtra("date", savedInstanceState.getSerializable("date"));
            if (savedInstanceState.getSerializable("date") != null) {
                date = (OrderPayWayListEntity) savedInstanceState.getSerializable("date");
            }
        }
        logisticsNo = getIntent().getStringExtra("logisticsNo");
        orderId = getIntent().getStringExtra("orderId");
        // A missing extra keeps the default "1".
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }

        payWayType = getIntent().getIntExtra("payWayType", -1);
        // For batch payments any type extra is overridden with "1", so they always get the
        // countdown.
        if (payWayType == 1) {
            type = "1";
        }
        // The request reads payWayType, logisticsNo, orderId and type, so it has to come after
        // they are set.
        mHttpLoad();
        // initView runs again here, setting the layout anew and rebinding every view field and
        // click listener before vRestMoney is used below.
        initView();
        payWay = getIntent().getIntExtra("payWay", 1);
        // This only sets the starting label; initModels later sets both the label and the row
        // again from the server's unpaid value.
        if (payWay == 2) {
            vRestMoney.setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.tv_info_type)).setText("需支付");
        }
        // handleIntent passes a WeChat result carried by the launching intent to onResp; other
        // intents pass through it without reaching this class's callbacks.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }


    /**
     * True while Alipay or WeChat is chosen, and also by default; choosing cash or POS sets it to
     * false, and the pay button then sends nothing.
     */
    boolean payOnline = true;//是否是线上支付

    /**
     * Relies on the api built in onCreate, so it can only be called after onCreate.
     */
    public boolean isWxInstall() {
        return api.isWXAppInstalled();
    }

    /**
     * Builds the cash request from the current city, the order or batch identifier and type; the
     * reply goes through onRequestListener to initModels.
     */
    private void mHttpLoad() {

        RequestEntityPurchase<String> requestEntity = new RequestEntityPurchase<>();
        Map<String, String> params = new HashMap<String, String>();


        params.put("cityId", ApplicationHelper.getInstance().getCity().getCityId());

        requestEntity.setCmd("wr-order/purchaser/order/cash");

        if (payWayType == 1) {
            params.put("batchNo", logisticsNo);
        } else {
            params.put("orderId", orderId);
        }
        params.put("type", type);

        requestEntity.setParameters(params);
        request(requestEntity, "wr-order/purchaser/order/cash", onRequestListener);
    }

    /**
     * Holds the total from initModels, with "0" used when it is null or empty; aliPay overwrites
     * it with orderInfo.totalFee.
     */
    String totalFee = "0";


    /**
     * Fills the screen from the cash data and stores it in date; it runs on each cash response.
     */
    void initModels(OrderPayWayListEntity date) {

        this.date = date;
        String title = date.getTitle();
        String total = date.getPayOnlineTotalValue();//总支付金额
        String noPay = date.getUnPayValue();//未支付金额
        // A null or empty total becomes "0"; for example, "" gives totalFee "0".
        total = (total == null || "".equals(total)) ? "0" : total;
        totalFee = total;
        tvRestMoney.setText(noPay + "元");
        order_money.setText(date.getPayOnlineTotalValue() + "元");
        TextView tv_need_pay_type = (TextView) findViewById(R.id.tv_info_type);
        // This is a text comparison: null, "null" and "0.00" mean nothing is left, while "0" or
        // "50.00" shows the rest row and the deposit label.
        if (noPay == null || noPay.equals("null") || noPay.equals("0.00")) {
            tv_need_pay_type.setText("需支付");
        } else {
            vRestMoney.setVisibility(View.VISIBLE);
            tv_need_pay_type.setText("需支付：订金");
        }
        order_name.setText(title);

        // The countdown is used only for type "1"; every other type hides the time row.
        if (type.equals("1")) {
            money_time.setVisibility(View.VISIBLE);
            int time = date.getPayRemainSeconds();

            // A positive time, such as 125, starts the ticking thread; 0 or less disables the pay
            // button straight away.
            if (time > 0) {
                getcodecontrol(time);
            } else {
                pay_money.setBackgroundColor(getResources().getColor(R.color.TextColorlight));//背景色
                pay_money.setClickable(false);
                money_time.setText("支付已超时");
            }

        } else {
            findViewById(R.id.ll_pay_time).setVisibility(View.GONE);
            money_time.setVisibility(View.GONE);
        }


        walletType = date.getType();
        String walletsStr = date.getWalletsTitle();
        String wallets_number = date.getWallets() + "元";
        TextView wallets = (TextView) findViewById(R.id.tv_wallet);
        TextView wallets_num = (TextView) findViewById(R.id.tv_wallet_number);
        // The wallet row is hidden when isWalletsInVisible returns true.
        findViewById(R.id.rl_wallet).setVisibility(date.isWalletsInVisible() ? View.GONE : View.VISIBLE);
        wallets_num.setText(wallets_number);
        wallets.setText(walletsStr);

        // A nonzero wallet type greys out the Alipay and WeChat items and makes them unclickable.
        // payOnline keeps its default true, so the pay button still sends a request, which
        // mHttpLoadPay routes to the wallet branch.
        if (walletType != 0) {
            item_weChat.setBackgroundColor(Color.parseColor("#fcfcfc"));//微信item颜色
            item_alipay.setBackgroundColor(Color.parseColor("#fcfcfc"));//支付宝item颜色
            select_alipay.setVisibility(View.GONE);//支付宝选框为否
            select_weChat.setVisibility(View.GONE);//微信支付选框－为否
            item_alipay.setClickable(false);//禁用支付宝点击事件
            item_weChat.setClickable(false);//禁用微信支付点击事件
        }

    }

    /**
     * Sets the checkout layout and binds every view field; nothing here reads order data, so it
     * can run before the cash data arrives.
     */
    private void initView() {
        setContentView(R.layout.activity_pay_list_0);



        order_name = (TextView) findViewById(R.id.order_name);
        order_money = (TextView) findViewById(R.id.order_money);
        pay_money = (TextView) findViewById(R.id.pay_money);
        money_time = (TextView) findViewById(R.id.money_time);//支付倒计时
        select_money = (ImageView) findViewById(R.id.select_money);
        select_pos = (ImageView) findViewById(R.id.select_pos);
        select_alipay = (ImageView) findViewById(R.id.select_alipay);
        select_weChat = (ImageView) findViewById(R.id.select_weChat);
        item_alipay = (RelativeLayout) findViewById(R.id.item_alipay);
        item_weChat = (RelativeLayout) findViewById(R.id.item_weChat);
        item_unionPay = (RelativeLayout) findViewById(R.id.item_unionPay);
        item_ccb = (RelativeLayout) findViewById(R.id.item_ccb);
        item_money = (RelativeLayout) findViewById(R.id.item_money);
        item_pos = (RelativeLayout) findViewById(R.id.item_pos);


        // baseback and basetitle are inherited from BaseActivity and are only set after the layout
        // above is in place.
        baseback.setVisibility(View.VISIBLE);
        basetitle.setText("收银台");

        // Clicks on all of these views are handled in onClick below.
        pay_money.setOnClickListener(this);
        item_alipay.setOnClickListener(this);
        item_weChat.setOnClickListener(this);

        item_unionPay.setOnClickListener(this);
        item_ccb.setOnClickListener(this);
        item_pos.setOnClickListener(this);
        item_money.setOnClickListener(this);

        vRestMoney = findViewById(R.id.ll_rest_money);
        tvRestMoney = (TextView) findViewById(R.id.tv_rest_money);
    }

    /**
     * Command for online payment, Alipay by default. The Alipay and WeChat items change it; the
     * payment response reads it to choose aliPay or wePay, and lastParametersListener reads it to
     * choose the next screen.
     */
    String cmd = "wr-finance/payment/alipay";

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pay_money:
                // When cash or POS is chosen, payOnline is false and the button does nothing.
                if (payOnline) {
                    mHttpLoadPay();
                }
                break;

            // The back button in the title bar asks before leaving; only "离开" finishes the screen,
            // while "继续支付" only closes the dialog.
            case R.id.baseback:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("确定离开？").setMessage("您尚未完成订单支付，请确认是否继续支付或稍后再支付？").setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();

                    }
                }).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;

            case R.id.item_alipay:
                cmd = "wr-finance/payment/alipay";
                //支付宝支付
                select_weChat.setImageResource(R.drawable.register_unread);
                select_alipay.setImageResource(R.drawable.register_unread);
                select_money.setImageResource(R.drawable.register_unread);
                select_pos.setImageResource(R.drawable.register_unread);
                select_alipay.setImageResource(R.drawable.select_round);
                payOnline = true;
                break;

            // These two items only show a toast, and the current selection stays as it was.
            case R.id.item_ccb:
            case R.id.item_unionPay:

                ToastUtils.ImageToast(mContext, R.mipmap.login_04, "此种支付方式暂未开通");
                break;

            // Cash and POS only move the mark and clear payOnline; cmd keeps its last online
            // value.
            case R.id.item_money://金币支付.货到付款。等
                //货到付款
                select_weChat.setImageResource(R.drawable.register_unread);
                select_alipay.setImageResource(R.drawable.register_unread);
                select_money.setImageResource(R.drawable.register_unread);
                select_pos.setImageResource(R.drawable.register_unread);
                select_money.setImageResource(R.drawable.select_round);
                payOnline = false;
                break;
            case R.id.item_pos://pos支付
                select_weChat.setImageResource(R.drawable.register_unread);
                select_alipay.setImageResource(R.drawable.register_unread);
                select_money.setImageResource(R.drawable.register_unread);
                select_pos.setImageResource(R.drawable.register_unread);
                select_pos.setImageResource(R.drawable.select_round);
                payOnline = false;
                break;
            case R.id.item_weChat:
                cmd = "wr-finance/payment/weChat";
                //微信支付
                select_weChat.setImageResource(R.drawable.register_unread);
                select_alipay.setImageResource(R.drawable.register_unread);
                select_money.setImageResource(R.drawable.register_unread);
                select_pos.setImageResource(R.drawable.register_unread);
                select_weChat.setImageResource(R.drawable.select_round);
                payOnline = true;
                // The selection stays even when WeChat is missing; mHttpLoadPay checks again and
                // stops before any request.
                if ("wr-finance/payment/weChat".equals(cmd) && (!isWxInstall())) {
                    toast("没有安装微信");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("确定离开？").setMessage("您尚未完成订单支付，请确认是否继续支付或稍后再支付？").setPositiveButton("离开",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            finish();

                        }
                    }).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();

        }
        return false;
    }

    /**
     * Sends the pay request chosen by walletType and cmd; each branch disables pay_money in
     * onStart and enables it again on failure or error, so a request in flight can't be sent
     * twice.
     */
    private void mHttpLoadPay() {

        final RequestEntityPurchase<String> invoicerequestEntity = new RequestEntityPurchase<String>();
        Map<String, String> params = new HashMap<String, String>();
        // Wallet payment settles the order with one server call, with no third-party SDK.
        if (walletType != 0) {//金币支付

            invoicerequestEntity.setCmd("wr-order/purchaser/order/walletsPaidSuccess");

            if (payWayType == 1) {
                params.put("batchNo", logisticsNo);
            }

            if (getIntent().getStringExtra("orderId") != null) {
                params.put("orderId", getIntent().getStringExtra("orderId"));

            }
            // date is dereferenced here, so this branch needs cash data from initModels or from
            // saved state.
            params.put("payWallets", date.getPayWallets());
            params.put("accountId", getUser_2().getAccountId());
            params.put("type", type);
            invoicerequestEntity.setParameters(params);
            request(invoicerequestEntity, "wr-order/purchaser/order/walletsPaidSuccess", new OnRequestListener<String>() {
                @Override
                public String jsonToObj(String jsonObj) {

                    String responseStr = jsonObj;
                    Log.i("responseStr+++++++++++", responseStr);
                    return responseStr;
                }

                @Override
                public void onFail(int what, Object obj, Object object) {
                    pay_money.setEnabled(true);
                }

                @Override
                public void onResponseError(int what, Object obj, Object object) {
                    //提示框消息（获取失败）
                    pay_money.setEnabled(true);

                }

                @Override
                public void onResponse(ResponseEntity<String> responseEntity, Object object) {
                    // On success it opens OrderSuccessActivity with the amounts taken from date,
                    // then closes this screen.
                    Toast.makeText(mContext, "下单成功", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(mContext, OrderSuccessActivity.class);
                    intent.putExtra("factSum", date.getPayOnlineTotalValue());
                    intent.putExtra("wallets", date.getPayWallets());
                    intent.putExtra("noPay", date.getUnPayValue());
                    intent.putExtra("onLinePay", date.getPayOnlineValue());//线上支付金额

                    startActivity(intent); //用户支付完成后跳转的页面
                    finish();

                }

                @Override
                public void onStart(Object object) {

                    pay_money.setEnabled(false);

                }
            });//请求

        } else { //除余额支付外其他支付方式

            // Repeats the install check, because WeChat can be chosen while it is missing.
            if ("wr-finance/payment/weChat".equals(cmd) && (!isWxInstall())) {
                toast("没有安装微信");
                return;

            } else {
                // The payment request carries only the batch or order identifier, under the
                // command cmd.
                invoicerequestEntity.setCmd(cmd);
                if (payWayType == 1) {
                    params.put("batchNo", logisticsNo);
                } else {
                    params.put("orderId", orderId);
                }
                invoicerequestEntity.setParameters(params);
                //用请求支付方式的cmd请求账单
                request(invoicerequestEntity, cmd, new OnRequestListener<String>() {
                    @Override
                    public String jsonToObj(String jsonObj) {

                        String responseStr = jsonObj;
                        Log.i("responseStr+++++++++++", responseStr);
                        return responseStr;
                    }

                    @Override
                    public void onFail(int what, Object obj, Object object) {
                        //提示框消息（获取失败）
                        pay_money.setEnabled(true);
                    }

                    @Override
                    public void onResponseError(int what, Object obj, Object object) {
                        //提示框消息（获取失败）
                        pay_money.setEnabled(true);

                    }

                    @Override
                    public void onResponse(ResponseEntity<String> responseEntity, Object object) {

                        String resStr = responseEntity.getResponseElement();
                        // The button is enabled again before the SDK takes over, so a cancelled
                        // payment can be retried.
                        pay_money.setEnabled(true);

                        Log.i("resString______________", resStr);

                        // The body is handed to aliPay or wePay according to cmd at the moment the
                        // response arrives; any other cmd value does nothing.
                        if (cmd.equals("wr-finance/payment/alipay")) {
                            //添加支付宝功能
                            aliPay(resStr);
                            return;
                        }

                        if (cmd.equals("wr-finance/payment/weChat")) {
                            wePay(resStr);
                            return;
                        }

                    }

                    @Override
                    public void onStart(Object object) {

                        pay_money.setEnabled(false);

                    }
                });//请求
            }
        }
    }

    /**
     * 支付宝
     *
     * @param resStr
     */
    private void aliPay(String resStr) {


        // Reads orderInfo.totalFee and aliPayParam from the response; if parsing fails, payInfo
        // stays empty and is still passed to PayTask.
        String payInfo = "";

        try {
            JSONObject jsonObject = new JSONObject(resStr);
            JSONObject json = jsonObject.getJSONObject("orderInfo");
            totalFee = json.getString("totalFee");//支付的钱数
            payInfo = jsonObject.getString("aliPayParam");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String payInfo_final = payInfo;
        // PayTask.pay blocks, so it runs on a new thread; the result is posted to mHandler with
        // SDK_PAY_FLAG, so the toasts and the confirmation request run on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                Log.i("payInfo:", payInfo_final);

                String result = alipay.pay(payInfo_final, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                Log.i("result", result.toString());
                mHandler.sendMessage(msg);

            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     *
     * @param resStr
     */
    private void wePay(String resStr) {

        // Copies the fields of the "weChat" object into a PayReq, reading the lowercase keys such
        // as "appid" and "package".
        PayReq request = new PayReq();
        try {
            JSONObject jsonObject = new JSONObject(resStr);
            JSONObject json = jsonObject.getJSONObject("weChat");
            request.appId = json.getString("appid");
            request.partnerId = json.getString("partnerid");
            request.prepayId = json.getString("prepayid");
            request.packageValue = json.getString("package");
            request.nonceStr = json.getString("noncestr");
            request.timeStamp = json.getString("timestamp");
            request.sign = json.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The app id is registered before sendReq. WeChat reports the outcome by starting this
        // activity again, which leads through onCreate or onNewIntent to onResp, not to mHandler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_PAY_APP_ID_PLACEHOLDER", false);
        api.registerApp("WX_PAY_APP_ID_PLACEHOLDER");//将应用的appId注册到微信中

        api.sendReq(request);

        Log.d("wezhifu", "WX_PAY_APP_ID_PLACEHOLDER");
    }


    /**
     * Main-thread handler for payment results: SDK_PAY_FLAG carries the Alipay result string, and
     * cases 0, -1 and -2 use msg.obj as optional toast text.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.i("payResult", payResult.toString());
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        mLastParametersLoad();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if ("8000".equals(resultStatus)) {

                            Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();

                        } else if ("4000".equals(resultStatus)) {
                            Toast.makeText(mContext, "订单支付失败", Toast.LENGTH_SHORT).show();

                        } else if ("6001".equals(resultStatus)) {

                        } else if ("6002".equals(resultStatus)) {
                            Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }

                case 0:
                    // A null obj falls back to the default success text, and the confirmation
                    // request still runs.
                    String msg0 = msg.obj != null ? (String) msg.obj : "支付成功";
                    Toast.makeText(mContext, msg0, Toast.LENGTH_SHORT).show();
                    mLastParametersLoad();
                    break;
                case -1:
                    String msg_1 = msg.obj != null ? (String) msg.obj : "支付失败";
                    Toast.makeText(mContext, msg_1, Toast.LENGTH_SHORT).show();
                    break;

                case -2:

                    if (msg.obj != null) {
                        String msg_2 = (String) msg.obj;
                    }
                    Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Last formatted remaining time, written by handler on each tick.
     */
    String timeFlag = "";
    private Thread countdownThread;
    /**
     * Handles countdown ticks on the main thread, with arg1 as the seconds left: 125 shows
     * "(2分5秒)", 60 shows "(60秒)", and 0 disables the pay button and shows the timeout text.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int arg = msg.arg1;
            // The test is strictly greater than 60, so exactly 60 seconds is shown in seconds
            // only.
            if (arg > 60) {
                timeFlag = "(" + arg / 60 + "分" + arg % 60 + "秒)";
            } else if (arg >= 1 && arg <= 60) {
                timeFlag = "(" + arg + "秒)";
            } else {//已超时
                timeFlag = "";
                pay_money.setBackgroundColor(getResources().getColor(R.color.TextColorlight));//背景色
                pay_money.setClickable(false);
                money_time.setText("支付已超时");
                return;
            }

            money_time.setText("剩余支付时间  " + timeFlag);
        }


        ;

    };

    /**
     * 启动线程，控制支付剩余时间的倒计时
     */
    private void getcodecontrol(final int time) {

        countdownThread = new Thread() {
            public void run() {

                for (int i = time; i >= 0; i--) {
                    Message msg = Message.obtain();
                    msg.arg1 = i;

                    handler.sendMessage(msg);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        countdownThread.start();

    }

    /**
     * Uses the same keys that onCreate reads back; date is saved only once it has loaded.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("logisticsNo", logisticsNo);
        outState.putInt("payWayType", payWayType);
        outState.putInt("payWay", payWay);
        outState.putString("orderId", orderId);
        outState.putString("type", type);
        if (date != null) {
            outState.putSerializable("date", date);
        }
    }


    /**
     * The interrupt wakes the countdown thread from sleep and ends it, and clearing handler drops
     * ticks already queued, so no tick changes views after this point.
     */
    @Override
    protected void onDestroy() {
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shared by isWxInstall and by the handleIntent calls in onCreate and onNewIntent.
     */
    private IWXAPI api;

    /**
     * When a running instance is reused for a WeChat result, setIntent makes getIntent return the
     * new intent before handleIntent sends it on to onResp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        L.d("wx", "onreq:" + SystemClock.currentThreadTimeMillis());
    }

    /**
     * Only type 5, the WeChat payment callback according to the comment below, is handled: errCode
     * 0 sends the confirmation request, -2 stays silent, and any other code shows a failure toast.
     */
    @Override
    public void onResp(BaseResp resp) {
        L.d("wx", "onresp:" + SystemClock.currentThreadTimeMillis());
        // 5：微信支付的回调类型
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                mLastParametersLoad();

            } else if (resp.errCode != -2) {
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses the confirmation reply; when isSuccess is false nothing happens and the user stays on
     * the checkout screen.
     */
    OnRequestListener<OrderSuccess> lastParametersListener = new OnRequestListener<OrderSuccess>() {

        @Override
        public OrderSuccess jsonToObj(String jsonObj) {
            OrderSuccess orderSelectListEntity = new Gson().fromJson(jsonObj, OrderSuccess.class);
            return orderSelectListEntity;
        }

        @Override
        public void onStart(Object what) {

        }

        @Override
        public void onResponse(ResponseEntity<OrderSuccess> responseEntity, Object object) {
            OrderSuccess orderSelectListEntity = responseEntity.getResponseElement();
            // A WeChat payment goes to PayWaitActivity and any other payment to
            // OrderSuccessActivity. factSum comes from the server's getPayAllMoney here, while the
            // wallet path uses payOnlineTotalValue.
            if (orderSelectListEntity.isSuccess()) {

                if ("wr-finance/payment/weChat".equals(cmd)) {
                    Intent intent = new Intent(mContext, PayWaitActivity.class);

                    intent.putExtra("factSum", orderSelectListEntity.getPayAllMoney());
                    intent.putExtra("wallets", date.getPayWallets());
                    intent.putExtra("noPay", date.getUnPayValue());
                    intent.putExtra("onLinePay", date.getPayOnlineValue());
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, OrderSuccessActivity.class);
                    intent.putExtra("factSum", orderSelectListEntity.getPayAllMoney());
                    intent.putExtra("wallets", date.getPayWallets());
                    intent.putExtra("noPay", date.getUnPayValue());
                    intent.putExtra("onLinePay", date.getPayOnlineValue());
                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        public void onResponseError(int what, Object obj, Object object) {
            toast("" + obj);
        }

        @Override
        public void onFail(int errorType, Object obj, Object o) {
            // 2221 不提示，其余均提示网络不佳
            if (errorType != HttpRequest.FAIL_NOT_FOUND) {
                toast(ApplicationHelper.getInstance().getDoc().getNetWeak());
            }
        }
    };


    /**
     * Asks the server for the paid-order details, using the same batch or order choice as the
     * other requests. It is called after Alipay "9000", after mHandler case 0 and after WeChat
     * errCode 0, and it reads date, so the cash data must be loaded.
     */
    @SuppressWarnings("unchecked")
    private void mLastParametersLoad() {
        //创建RequestEntity对象
        RequestEntityPurchase<String> getRequestEntity = new RequestEntityPurchase<String>();
        //创建Map对象
        Map<String, String> params = new HashMap<String, String>();
        getRequestEntity.setCmd("wr-order/purchaser/order/paidSuccessInfo");

        if (payWayType == 1) {
            params.put("batchNo", logisticsNo);
        } else {
            params.put("orderId", orderId);
        }
        // Concatenating with an empty string turns a null type into the text "null" instead of
        // failing.
        params.put("type", "" + type);
        params.put("payWallets", date.getPayWallets());
        //将Map对象添加到RequestObject中并设置其携带的Cmd属性
        getRequestEntity.setParameters(params);
        //调用请求
        request(getRequestEntity, "wr-order/purchaser/order/paidSuccessInfo", lastParametersListener);
    }
}
