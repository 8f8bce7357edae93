/*
 * Runs a product search screen for one store. A typed or spoken keyword either opens a separate
 * results screen or loads paged results into a pull-to-refresh list here, and each search is kept
 * in a local history. Each result row can be added to the cart with plus and minus taps, with a
 * quantity dialog, or with a note, and can be marked as frequent. These actions change the item in
 * place first, then send a request whose listener reconciles the item with the server reply. A
 * cart-count request runs after a page load, a saved note or a cart change, and pushes per-item
 * counts, cart ids and notes into the loaded rows. Voice search drives a speech EventManager whose
 * events move the tip panel through recording, recognizing and result states, and then reaches the
 * same search path as the keyboard.
 */
package com.daldalor.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.daldalor.R;
import com.daldalor.adapter.DeliveryStoreListAdapter;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.JsonUtils;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.VerificationUtils;
import com.daldalor.api.widget.MsgView;
import com.daldalor.api.widget.list.LoadMoreListView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.tablayout.utils.UnreadMsgUtils;
import com.daldalor.basedialog.CustomDialog;
import com.daldalor.bean.AddCarResponse;
import com.daldalor.bean.CarCntResponse;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.ListGoods;
import com.daldalor.bean.VoiceResult;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.CartHelper;
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.FakeAddImageView;
import com.daldalor.views.PointFTypeEvaluator;
import com.daldalor.views.dialog.MsgDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CenterSearchActivity extends BaseActivity implements LoadMoreListView.IXListViewListener, DataManager.OnCartCountChangeListener, EventListener {
    /**
     * Key under which this screen registers with DataManager's message-view registry and later
     * removes itself. Its text differs from the class name; it only has to match in onCreate and
     * onDestroy.
     */
    static final String TAG = "OrderSearchActivity";
    EditText etContent;
    ListView lvHistory;
    /**
     * Displayed search history, newest first, capped at 10 by initHistory. It is shared with
     * historyAdapter, so it is cleared and refilled in place rather than replaced.
     */
    List<String> historyList = new ArrayList<>();
    StringAdapter historyAdapter;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    ImageView ivBack, ivDelete;
    View shoppingCartView;
    ViewGroup mainLayout;

    InputMethodManager inputMethodManager;
    boolean isAcceptOrder;
    MsgView msgCount;
    MsgDialog msgDialog;
    String msgNow;
    private ProgressBar pb;
    protected View mainView;
    private int serviceStoreId;

    /**
     * Counts successful page loads since the last in-place search. While it is 0, the page
     * listener shows the full-screen progress and exception views; after that, only the refresh
     * header and the list footer react.
     */
    private int requestSucceedCount = 0;    /// 请求成功次数
    private DeliveryStoreListAdapter adapterGoods;
    /**
     * Backing list of the results adapter: page 0 replaces it and later pages append to it. Cart
     * and collect handlers change its items directly and then call notifyDataSetChanged.
     */
    ArrayList<ListGoods> goodsLists;
    LoadMoreListView lvContent;
    private PtrFrameLayout ptrFrameLayout;
    String storeId;
    View rlContent;
    /**
     * Rows asked for per page. Paging is zero-based, so with 10 rows the third onLoadMore asks for
     * pageNumber 3 after pages 0 to 2.
     */
    private int PAGE_SIZE = 10;
    /**
     * Paging state copied from each response. Its number is the last page loaded, so onLoadMore
     * asks for number + 1; its last flag decides whether the list footer shows no-more.
     */
    private TagPager tagPager = new TagPager();


    //语音识别部分变量
    private EventManager asr;
    private GifImageView img_gif_voice;
    private View rl_tips;
    private TextView txt_tip1;
    private TextView txt_tip2;
    private TextView txt_tip3;
    private TextView txt_tip4;
    private TextView txt_tip5;
    private TextView txt_voice_search;
    private ImageView img_voice_identify;
    private TextView tv_search_title;
    private ImageView img_cancel;
    /**
     * True from voiceStart until the button returns to idle. The voice button starts recording or
     * stops it depending on this flag.
     */
    private boolean isVoiceRunning = false;
    /**
     * Set only when a final partial result arrives, so asr.finish can tell a recognized phrase
     * from silence.
     */
    private boolean haveRecording = false;
    /**
     * Marks that the user pressed stop. voiceAutoStop then leaves the button as voiceActiveStop
     * already set it, and clears the flag.
     */
    private boolean activeShutdown = false; //主动停止录音标识

    /**
     * Main-thread handler, used only to delay the automatic search after a voice result by one
     * second.
     */
    private Handler handler = new Handler();

    protected View vException;
    protected ImageView ivExceptionIcon;
    protected TextView tvExceptionDescription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // After recreation, the saved store id and accept-order flag are restored, with the flag
        // defaulting to true. On a fresh start only the store id is read from the intent, and
        // isAcceptOrder stays false until a results page sets it.
        if (null != savedInstanceState) {
            storeId = savedInstanceState.getString("storeId");
            isAcceptOrder = savedInstanceState.getBoolean("isAcceptOrder", true);
        } else {
            storeId = getIntent().getStringExtra("storeId");
        }
        // initShare must run before initView, because initView calls initHistory, which reads the
        // preferences opened here.
        initShare();
        initView();
        initVoiceConfigure();
        // Registers for cart count changes under TAG and shows the cached count at once, then asks
        // the server for the current per-item counts.
        DataManager.getInstance().registerMsgView(TAG, this);
        updateCount(com.daldalor.global.DataManager.getInstance().getCartCnt());
        requestCount();
        // Empties DataManager's collect map, which reqCollect fills from server replies on this
        // screen.
        DataManager.getInstance().clearCollectMap();
        // Forces the keyboard up so the user can type straight away.
        inputMethodManager.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the two values onCreate restores. Goods and paging are not saved, so a recreated
        // screen starts with an empty result list.
        outState.putString("storeId", storeId);
        outState.putBoolean("isAcceptOrder", isAcceptOrder);
        super.onSaveInstanceState(outState);
    }

    /**
     * Allows pull-to-refresh only when lvContent is scrolled to its top. The check uses the
     * results list rather than the content view passed in, and a pull reloads page 0.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvContent, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    /**
     * Binds every view and listener; history is loaded into historyAdapter before the adapter is
     * attached to its list. Row taps open the goods detail screen with the item's store, id and
     * promotion item, plus the serviceStoreId taken from the last page.
     */
    private void initView() {
        setContentView(R.layout.activity_center_search);
        rl_tips = findViewById(R.id.rl_tips);
        img_voice_identify = (ImageView) findViewById(R.id.img_voice_identify);
        txt_tip1 = (TextView) findViewById(R.id.txt_tip1);
        txt_tip2 = (TextView) findViewById(R.id.txt_tip2);
        txt_tip3 = (TextView) findViewById(R.id.txt_tip3);
        txt_tip4 = (TextView) findViewById(R.id.txt_tip4);
        txt_tip5 = (TextView) findViewById(R.id.txt_tip5);
        img_gif_voice = (GifImageView) findViewById(R.id.img_gif_voice);
        txt_voice_search = (TextView) findViewById(R.id.txt_voice_search);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        tv_search_title = (TextView) findViewById(R.id.tv_search_title);
        txt_voice_search.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        tv_search_title.setOnClickListener(this);
        ((EditText) findViewById(R.id.et_content)).setHint("请输入商品名称");
        msgCount = (MsgView) findViewById(R.id.msg);

        mainLayout = (ViewGroup) findViewById(R.id.rl_main_layout);
        shoppingCartView = findViewById(R.id.iv_cart);
        rlContent = findViewById(R.id.rl_content);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        lvContent = (LoadMoreListView) findViewById(R.id.lv_content);
        historyAdapter = new StringAdapter(this, historyList, R.layout.item_string);
        initHistory();
        lvHistory.setAdapter(historyAdapter);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etContent = (EditText) findViewById(R.id.et_content);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        shoppingCartView.setOnClickListener(this);
        findViewById(R.id.tv_total).setOnClickListener(this);

        mainView = findViewById(R.id.fragment_ptr_home_ptr_frame);

        // Attaches ptrHandler to the refresh frame, which is also the view stored in mainView.
        initHeadView();

        // 设置列表监听事件
        tagPager.setNumber(0);
        goodsLists = new ArrayList<ListGoods>();
        adapterGoods = new DeliveryStoreListAdapter(this, goodsLists);
        // The collect callback ignores a null item and otherwise toggles the frequent flag through
        // reqCollect.
        adapterGoods.setOnCollectListener(new DeliveryStoreListAdapter.OnCartAddListener() {
            @Override
            public void onCartAdd(int action, int pos, ListGoods good, View v) {
                if (good != null) {
                    reqCollect(good);
                }
            }
        });
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on rows beyond the data, such as the load-more footer.
                if (position < goodsLists.size()) {
                    ListGoods good = goodsLists.get(position);
                    String goodsId = good.getId();
                    Intent intent = new Intent(CenterSearchActivity.this, DetailGoodsActivity.class);
                    intent.putExtra("storeId", good.getStoreId());
                    intent.putExtra("id", "" + goodsId);
                    intent.putExtra("promotionItemId", good.getPromotionItemId());
                    intent.putExtra("serviceStoreId", serviceStoreId);
                    startActivity(intent);
                }
            }
        });
        lvContent.setXListViewListener(this);
        lvContent.setAdapter(adapterGoods);
        View emptyView = findViewById(R.id.rl_nodate);
        // Shows the no-data layout whenever the adapter is empty, including before any search.
        lvContent.setEmptyView(emptyView);
        // The keyboard's search action with non-empty text acts like a tap on the title search
        // button, which opens the separate results screen. Empty text is consumed without
        // searching.
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(etContent.getText().toString())) {
                        return true;
                    }
                    tv_search_title.performClick();
                    return true;
                }
                return false;
            }
        });

        initGoodsAdapter();
    }

    private void initGoodsAdapter() {
        // The add button is refused with a toast when the last loaded page reported that the store
        // is not accepting orders. Otherwise the item's count is set straight to its minimum order
        // quantity.
        adapterGoods.setOnAddClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isAcceptOrder) {
                    T.toast("暂不接单");
                } else {
                    ListGoods cartGood = goodsLists.get(position);
                    reqCartCnt(cartGood.getMoq(), cartGood);
                }
            }
        });
        // Action codes from the adapter: 1 opens the quantity dialog, 2 and 3 step the count up or
        // down, 5 opens the detail screen, and 10 opens the note dialog. Every action first marks
        // DataManager's frequent list as needing a refresh.
        adapterGoods.setOnCartAddListener(new DeliveryStoreListAdapter.OnCartAddListener() {
            @Override
            public void onCartAdd(int action, int pos, ListGoods good, View v) {
                com.daldalor.global.DataManager.getInstance().oftenListReFresh = true;
                if (action == 1) {
                    openDialog(good);
                } else if (action == 2) {
                    addCartCnt(good, true, v);
                } else if (action == 3) {
                    addCartCnt(good, false, v);
                } else if (action == 5) {
                    String goodsId = good.getId();
                    Intent intent = new Intent(CenterSearchActivity.this, DetailGoodsActivity.class);
                    intent.putExtra("id", "" + goodsId);
                    intent.putExtra("storeId", good.getStoreId());
                    intent.putExtra("promotionItemId", good.getPromotionItemId());
                    intent.putExtra("serviceStoreId", serviceStoreId);
                    startActivity(intent);
                } else if (action == 10) {
                    // A note belongs to a cart row, so an item with no shopping cart id is logged
                    // and skipped.
                    if (good.getShoppingCarId() == null) {
                        Log.e("getShoppingCarId", "_____null___" + good.getShoppingCarId());
                        return;
                    }
                    openMsgDialog(good, good.getFastMessages());
                }
            }
        });
    }

    /**
     * Shows the note dialog seeded with the item's quick messages and current note. On commit the
     * dialog closes and the note is sent with the cart id the dialog hands back.
     */
    private void openMsgDialog(final ListGoods cartInfo, List<String> fastMsg) {
        msgDialog = new MsgDialog(this);
        msgDialog.setOnCommitListener(new MsgDialog.OnCommitListener() {
            @Override
            public void onCommit(String msg, String shoppingCarId) {
                msgDialog.dismiss();
                msgNow = msg;
                saveMsg(msg, shoppingCarId);
            }
        });
        msgDialog.show(cartInfo.getShoppingCarId(), fastMsg, cartInfo.getMsg());
    }

    /**
     * Unique keys of items whose frequent toggle is still in flight. reqCollect ignores a second
     * tap on the same item until the reply removes the key.
     */
    HashSet<String> goodCollectSet = new HashSet<String>();

    /**
     * Flips the item's show flag locally before the request, so the row updates at once. For
     * example, an item with show false becomes true and the request sends show=true. A failure or
     * error flips it back; success takes the server's show value and records it in DataManager's
     * collect map. Every outcome removes the key from goodCollectSet.
     */
    private void reqCollect(ListGoods good) {
        if (goodCollectSet.contains(good.getUniqueKey())) {
            return;
        }
        Boolean isCollect = good.isShow();
        good.setShow(!isCollect);
        adapterGoods.notifyDataSetChanged();
        goodCollectSet.add(good.getUniqueKey());
        // isCollect不是最新的状态, 取反, 是最新的状态
        RequestEntityMap request = new RequestEntityMap();
        request.setCmd("wr-store/product/frequent");
        request.putParameter("productId", good.getId());
        request.putParameter("show", !isCollect);
        RequestTag req = new RequestTag();
        req.arg1 = "product/frequent";
        // The item travels in the tag so each callback can find what to revert or update.
        req.arg2 = good;
        request(request, req, new OnRequestListener<Map<String, Boolean>>() {
            @Override
            public Map<String, Boolean> jsonToObj(String json) {
                return com.daldalor.api.utils.JsonUtils.fromJsonMap(json, Boolean.class);
            }

            @Override
            public void onFail(int failCode, Object failMessage, Object requestTag) {
                if (requestTag != null && requestTag instanceof RequestTag) {
                    RequestTag tag = (RequestTag) requestTag;
                    if (tag.arg2 != null && tag.arg2 instanceof ListGoods) {
                        ListGoods ret = (ListGoods) tag.arg2;
                        ret.setShow(!ret.isShow());
                        goodCollectSet.remove(ret.getUniqueKey());
                        adapterGoods.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onResponseError(int errorCode, Object errorMessage, Object requestTag) {
                if (requestTag != null && requestTag instanceof RequestTag) {
                    RequestTag tag = (RequestTag) requestTag;
                    if (tag.arg2 != null && tag.arg2 instanceof ListGoods) {
                        ListGoods ret = (ListGoods) tag.arg2;
                        ret.setShow(!ret.isShow());
                        goodCollectSet.remove(ret.getUniqueKey());
                        adapterGoods.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onStart(Object requestTag) {
            }

            @Override
            public void onResponse(ResponseEntity<Map<String, Boolean>> response, Object requestTag) {
                // The key is released even when the body has no show value, so the item can be
                // toggled again.
                ListGoods ret = null;
                if (requestTag != null && requestTag instanceof RequestTag) {
                    RequestTag arg1 = (RequestTag) requestTag;
                    if (arg1.arg2 != null && arg1.arg2 instanceof ListGoods) {
                        ret = (ListGoods) arg1.arg2;
                        goodCollectSet.remove(ret.getUniqueKey());
                    }
                }
                if (response != null) {
                    Map<String, Boolean> res = response.getResponseElement();
                    if (res != null) {
                        Boolean show = res.get("show");
                        if (show != null && ret != null) {
                            DataManager.getInstance().putCollectMap(ret.getUniqueKey(), show);
                            ret.setShow(show);
                            adapterGoods.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the note silently through ApplicationHelper; onSaveMsgRequestListener handles the
     * progress dialog and the reply.
     */
    public void saveMsg(String merMsg, String shoppingCarId) {
        RequestEntityMap request = new RequestEntityMap();
        request.setCmd("wr-order/purchaser/cart/saveMsg");
        request.putParameter("merMsg", merMsg);
        request.putParameter("shoppingCarId", shoppingCarId);
        ApplicationHelper.getInstance().requestSilent(request, "appOrder/createMerMsg", onSaveMsgRequestListener);
    }

    OnRequestListener<Map<String, Object>> onSaveMsgRequestListener = new OnRequestListener<Map<String, Object>>() {

        @SuppressWarnings("unchecked")
        @Override
        public Map<String, Object> jsonToObj(String data) {
            return new Gson().fromJson(data, new TypeToken<Map<String, Object>>() {
            }.getType());
        }

        @Override
        public void onFail(int failCode, Object failMessage, Object requestTag) {
            hideProgressDialog();
            toast(ApplicationHelper.getInstance().getDoc().getNetWeak());
        }

        @Override
        public void onResponseError(int errorCode, Object errorMessage, Object requestTag) {
            hideProgressDialog();
            toast("" + errorMessage);
        }

        @Override
        public void onStart(Object requestTag) {
            showProgressDialog();
        }

        // Only an explicit Boolean true in success triggers requestCount, which refreshes the
        // notes shown on rows through updateCnt.
        @Override
        public void onResponse(ResponseEntity<Map<String, Object>> entity, Object requestTag) {
            hideProgressDialog();
            if (msgDialog != null) {
                msgDialog.dismiss();
            }
            Map<String, Object> bean = entity.getResponseElement();
            if (bean != null) {
                Object success = bean.get("success");
                if (success != null && success instanceof Boolean) {
                    boolean s = ((Boolean) success).booleanValue();
                    if (s) {
                        requestCount();
                    }
                }
            }
        }
    };

    /**
     * Listener for result pages. The tag's action is the page number requested, so 0 marks a fresh
     * search or a refresh. Failures before any success replace the list with the exception view;
     * after one success they only stop the refresh and load-more indicators.
     */
    private OnRequestListener onRequestListener = new OnRequestListener<ContentEntity<ListGoods>>() {
        @Override
        public ContentEntity<ListGoods> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<ContentEntity<ListGoods>>() {
            }.getType());
        }

        @Override
        public void onFail(int failCode, Object failMessage, Object requestTag) {
            RequestTag tag = (RequestTag) requestTag;
            updateViewStatus(tag);
            if (requestSucceedCount == 0) {
                showExceptionView(R.mipmap.goods_no, "网络问题,请点击重试", 1112);
            }
        }

        @Override
        public void onResponseError(int errorCode, Object errorMessage, Object requestTag) {
            if (requestSucceedCount == 0) {
                showExceptionView(R.mipmap.goods_no, errorMessage + "", 1112);
            }
            RequestTag tag = (RequestTag) requestTag;
            updateViewStatus(tag);
        }

        @Override
        public void onStart(Object requestTag) {
            if (requestSucceedCount == 0) {
                showProgressView();
            }
        }

        @Override
        public void onResponse(ResponseEntity<ContentEntity<ListGoods>> result, Object requestTag) {
            if (requestSucceedCount == 0) {
                showMainView();
            }
            ++requestSucceedCount;

            RequestTag tag = (RequestTag) requestTag;
            // Page 0 replaces the list; any other page appends to it.
            if (tag.action == 0) {
                goodsLists.clear();
            }
            // Paging fields are copied from the response before updateViewStatus runs, so it sees
            // this page's last flag.
            ContentEntity<ListGoods> res = result.getResponseElement();
            List<ListGoods> content = res.getContent();
            serviceStoreId = res.getServiceStoreId();

            tagPager.setLast(res.getLast());
            tagPager.setNumber(res.getNumber());
            tagPager.setSize(res.getSize());
            tagPager.setTotalElements(res.getTotalElements());
            if (content != null) {
                goodsLists.addAll(content);
            }

            // The store's accept-order state is taken from the first item of the newest non-empty
            // page, and it gates the add button.
            if (content != null && content.size() > 0) {
                ListGoods good = content.get(0);
                isAcceptOrder = good.isAcceptOrders();
            }
            adapterGoods.notifyDataSetChanged();
            // On page 0 the list scrolls back to the top unless resumeFlag asks to keep the
            // position once; the flag is cleared after that single use.
            if (res.getNumber() == 0) {
                if (resumeFlag) {
                    resumeFlag = false;
                } else {
                    lvContent.setSelection(0);
                }
            }
            updateViewStatus(tag);
            updateCount(DataManager.getInstance().getCartCnt());
            // Hides the keyboard once results arrive, then refreshes cart counts so the new rows
            // show their current quantities.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
            requestCount();
        }

    };

    boolean resumeFlag = false;

    /**
     * Steps the quantity by the item's increment, up or down, and sends it through reqCartCnt.
     * Going up plays the fly-to-cart animation, and if FormatUtil.remainderZero of the new count
     * against moq is negative, the count is raised to moq. Going down, a count that reaches zero
     * or falls under moq is sent as 0. Otherwise countFormat aligns the count to incr, moq and the
     * stock amount before it is sent.
     */
    public void addCartCnt(ListGoods good, boolean isAdd, View view) {
        double moq = good.getMoq();
        double incr = good.getIncr();
        double displayCnt = good.getCount();

        double cnt = (isAdd) ? FormatUtil.countAdd(displayCnt, incr) : FormatUtil.countAdd(displayCnt, -incr);

        if (isAdd) {
            addAnim(view);
        }

        if (isAdd) {
            long remainder = FormatUtil.remainderZero(cnt, good.getMoq());
            if (remainder < 0) {
                cnt = moq;
            }
        }

        if (!isAdd) {
            if (FormatUtil.remainderZero(cnt, 0) <= 0 ||
                    FormatUtil.remainderZero(cnt, moq) < 0) {// 0
                reqCartCnt(0, good);
                return;
            }
        }
        reqCartCnt(FormatUtil.countFormat(cnt, incr, moq, good.getInventoryAmount()), good);
    }

    /**
     * Animates a small dot from the tapped view to the cart icon, then pulses the icon. The end
     * point sits 10dp right of the icon's left edge and one bottom-nav icon height above its top.
     * The control point passed to PointFTypeEvaluator shares the end's x and the start's y.
     */
    public void addAnim(View view) {
        final int viewLocation[] = new int[2];
        final int rescartLocation[] = new int[2];
        view.getLocationInWindow(viewLocation);
        shoppingCartView.getLocationInWindow(rescartLocation);
        PointF startP = new PointF();
        PointF endP = new PointF();
        PointF controlP = new PointF();
        startP.x = viewLocation[0];
        startP.y = viewLocation[1];
        endP.x = rescartLocation[0] + LocalDisplay.dp2px(10);
        endP.y = rescartLocation[1] - getResources().getDimensionPixelSize(R.dimen.bottom_nav_ic_height);
        controlP.x = endP.x;
        controlP.y = startP.y;
        // The dot is added to mainLayout for the flight and removed in onAnimationEnd; the
        // animator drives its mPointF property.
        final FakeAddImageView fakeAddImageView = new FakeAddImageView(this);
        mainLayout.addView(fakeAddImageView);
        fakeAddImageView.setImageResource(R.drawable.cart_bezier);
        fakeAddImageView.getLayoutParams().width = LocalDisplay.dp2px(10);
        fakeAddImageView.getLayoutParams().height = LocalDisplay.dp2px(10);
        fakeAddImageView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(
                fakeAddImageView, "mPointF", new PointFTypeEvaluator(controlP),
                startP, endP);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fakeAddImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fakeAddImageView.setVisibility(View.GONE);
                mainLayout.removeView(fakeAddImageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator scaleXAnim = new ObjectAnimator();
        scaleXAnim = ObjectAnimator.ofFloat(shoppingCartView, "scaleX",
                new float[]{0.6f, 1.0f});

        ObjectAnimator scaleYAnim = new ObjectAnimator();
        scaleYAnim = ObjectAnimator.ofFloat(shoppingCartView, "scaleY",
                new float[]{0.6f, 1.0f});

        scaleXAnim.setInterpolator(new AccelerateInterpolator());
        scaleYAnim.setInterpolator(new AccelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        // The two scale animators play together, and only after the flight ends. setDuration gives
        // each of the three animators 340 ms, so the whole effect lasts about 680 ms.
        animatorSet.play(scaleXAnim).with(scaleYAnim).after(objectAnimator);
        animatorSet.setDuration(340);
        animatorSet.start();
    }

    private void initHeadView() {
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    /**
     * Clears the list's no-more state and reloads page 0, which the response handler treats as a
     * replacement.
     */
    public void refresh() {
        lvContent.resetNoMore();
        this.loadData(0);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one loaded; with number 0 it requests page 1.
        this.loadData(this.tagPager.getNumber() + 1);
    }

    /**
     * Ends the pull-to-refresh header and sets the footer from tagPager: no-more on the last page,
     * otherwise ready for another load.
     */
    public void updateViewStatus(RequestTag tag) {
        ptrFrameLayout.refreshComplete();
        if (tagPager.isLast()) {
            lvContent.noMore();
        } else {
            lvContent.stopLoadMore();
        }
    }

    /**
     * Shows carCnt on the small badge over the cart icon.
     */
    private void updateCount(int carCnt) {
        UnreadMsgUtils.showLitter(msgCount, carCnt, false);
    }

    /**
     * Called by DataManager after this screen registers in onCreate.
     */
    @Override
    public void onCartCountChange(int carCnt) {
        updateCount(carCnt);
    }

    /**
     * Builds a product list query for one page; action is the zero-based page number and is echoed
     * in the tag. Nothing is sent when the search box is empty. The store id is read from the
     * launching intent on every call, not from the storeId field, and results are sorted by
     * isRecommended descending.
     */
    void loadData(int action) {
        RequestEntityPurchase req = new RequestEntityPurchase();
        Map<String, String> map = new HashMap<String, String>();

        map.put("accountId", getUser_2().getAccountId());
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            return;
        }
        map.put("title", etContent.getText().toString());
        map.put("pageNumber", action + "");

        Intent intent = getIntent();
        map.put("storeId", intent.getStringExtra("storeId"));
        map.put("pageSize", PAGE_SIZE + "");
        map.put("sortProperty", "isRecommended");
        map.put("sortDirection", "DESC");
        req.setCmd("wr-store/product/list");
        req.setParameters(map);

        RequestTag tag = new RequestTag();
        tag.tag = "product/list";
        tag.action = action;
        tag.type = RequestTag.TYPE_CURRENT;
        request(req, tag, onRequestListener);
    }


    @Override
    protected View getToolBar() {
        return null;
    }


    /**
     * Opens the private preferences file that holds search history; the single editor is reused
     * for every write.
     */
    void initShare() {
        sharedPreferences = this.getSharedPreferences("center_search_history", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    String historyTogether;

    /**
     * Rebuilds historyList from one comma-joined string. Each search appends a comma plus the
     * text, so the stored value starts with a comma and index 0 of the split is empty. The loop
     * walks from the end down to index 1, keeps only first occurrences and stops at 10 entries.
     * For example, ',tea,rice,tea' splits into ['', 'tea', 'rice', 'tea'] and yields ['tea',
     * 'rice'].
     */
    void initHistory() {
        historyTogether = sharedPreferences.getString("share_center_history", "");
        Log.i("historyTogether", historyTogether + "——————————————————————————————————");
        historyList.clear();
        if (!historyTogether.equals("")) {
            ArrayList<String> strings = new ArrayList<String>();
            strings.addAll(Arrays.asList(historyTogether.split(",")));
            for (int i = strings.size() - 1; i > 0; i--) {
                if (!historyList.contains(strings.get(i))) {
                    historyList.add(strings.get(i));
                }
                if (historyList.size() == 10) {
                    break;
                }
            }
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Handles every clickable view registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cart:
                cart();
                break;
            case R.id.iv_delete:
                // Asks for confirmation, then clears the stored history string and rebuilds the
                // list.
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("确定要删除历史搜索吗？");
                builder.setTitleVisible(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putString("share_center_history", "");
                        editor.commit();
                        initHistory();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                CustomDialog dialog = builder.create();
                dialog.show();
                break;
            // Searches in place. It resets paging and the success counter so the full-screen
            // progress and exception views apply again, loads page 0, and appends the keyword to
            // history. Empty text does nothing, and text that fails VerificationUtils gets a toast
            // instead.
            case R.id.tv_search:
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    return;
                }
                if (!VerificationUtils.isValid(etContent.getText().toString())) {
                    toast("请删除特殊字符");
                    return;
                }
                tagPager.setNumber(0);
                lvContent.resetNoMore();
                requestSucceedCount = 0;
                rlContent.setVisibility(View.VISIBLE);
                loadData(0);
                // The keyword is appended even if it is already stored; initHistory drops
                // duplicates when it builds the list.
                editor.putString("share_center_history", sharedPreferences.getString("share_center_history", "") + "," + etContent.getText().toString());
                editor.commit();
                break;
            case R.id.tv_total:
                cart();
                break;
            // Applies the same checks as tv_search, but opens SearchGoodsActivity with the keyword
            // and store instead of loading here. No history is written on this path.
            case R.id.tv_search_title:
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    return;
                }
                if (!VerificationUtils.isValid(etContent.getText().toString())) {
                    toast("请删除特殊字符");
                    return;
                }
                Intent intent = new Intent(this, SearchGoodsActivity.class);
                intent.putExtra("title", etContent.getText().toString());
                intent.putExtra("storeId", storeId);
                intent.putExtra("sortProperty", "isRecommended");
                startActivity(intent);
                inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                break;
            // One button both starts recording, after the permission check, and stops it.
            // activeShutdown tells the later stop path that the user ended the recording.
            case R.id.txt_voice_search:
                if (!isVoiceRunning) {
                    audioPermissionCheck();
                } else {
                    activeShutdown = true;
                    voiceActiveStop();
                }
                break;
            case R.id.img_cancel:
                voiceCancel();
                break;
        }
    }

    /**
     * A null or empty access token sends the user to login with relogin set; otherwise the cart
     * screen opens with tab index 2.
     */
    public void cart() {
        if (null == ApplicationHelper.getInstance().getUser().getAccess_token() ||
                "".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("relogin", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CartActivity.class);
            intent.putExtra("home_tab_index", 2);
            startActivity(intent);
        }
    }

    // 记录最新购物车数量
    CarCntResponse carCntResponse;

    /**
     * Silently asks for the cart's per-item counts for the current city and account.
     * onCartCntRequestListener stores the reply and pushes it into the rows. Called on create,
     * after each page load and after a saved note.
     */
    public void requestCount() {
        RequestEntityMap request = new RequestEntityMap();
        request.setCmd("wr-order/purchaser/cart/cnt");
        request.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        request.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        request.putParameter("wholeSalesType", "2");
        ApplicationHelper.getInstance().requestSilent(request, "appOrder/shoppingCarCntNew", onCartCntRequestListener);
    }

    OnRequestListener<CarCntResponse> onCartCntRequestListener = new OnRequestListener<CarCntResponse>() {
        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onResponse(ResponseEntity<CarCntResponse> response, Object tag) {
            // init runs on a non-null reply before use. A null body still replaces the stored
            // snapshot, and updateCnt then does nothing, so the rows keep their last values.
            carCntResponse = response.getResponseElement();
            if (carCntResponse != null) {
                carCntResponse.init();
            }
            updateCnt();
        }

        @Override
        public CarCntResponse jsonToObj(String json) {
            return new Gson().fromJson(json, CarCntResponse.class);
        }

        @Override
        public void onResponseError(int errorCode, Object errorMessage, Object tag) {

        }

        @Override
        public void onFail(int failCode, Object failMessage, Object tag) {

        }
    };


    /**
     * Tracks which items have a cart request in flight; reqCartCnt, updateCartCnt, updateCnt and
     * responseCartCnt all consult it.
     */
    CartHelper cartHelper = new CartHelper();

    /**
     * Copies count, cart id and note from the latest cart snapshot into every loaded item, keyed
     * by getIdPlus. Items that CartHelper reports as requesting are skipped, so a pending local
     * count is not overwritten by the snapshot.
     */
    public void updateCnt() {
        if (carCntResponse != null) {
            if (goodsLists != null) {
                for (int i = 0; i < goodsLists.size(); i++) {
                    ListGoods good = goodsLists.get(i);
                    if (cartHelper == null || !cartHelper.isRequesting(good.getUniqueKey())) {
                        good.setCount(carCntResponse.getGoodsCount(good.getIdPlus()));
                        Log.e("listGoods", "cnt:" + good.getCount() + "---id:" + good.getId());
                        good.setShoppingCarId(carCntResponse.getShopingCarId(good.getIdPlus()));
                        if (carCntResponse != null && carCntResponse.getMerMsgMap() != null) {
                            good.setMsg((String) carCntResponse.getMerMsgMap().get(good.getShoppingCarId()));
                        }
                    }
                }
            }
            if (adapterGoods != null) {
                adapterGoods.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows cnt on the row at once, then sends it only when CartHelper reports no request in
     * flight for this item. Null items are ignored.
     */
    public void reqCartCnt(double cnt, ListGoods cartInfo) {
        if (cartInfo == null) {
            return;
        }

        if (cartInfo != null) {
            cartInfo.setCount(cnt);
            adapterGoods.notifyDataSetChanged();
        }

        if (!cartHelper.checkIsCartRequesting(cartInfo)) {
            updateCartCnt(cnt, cartInfo);
        }
    }

    /**
     * Passes each cart reply to CartHelper; a failure carries no count.
     */
    public void responseCartCnt(boolean failed, ListGoods cartInfo, double cnt) {
        if (failed) {
            cartHelper.responseCartFail(cartInfo);
        } else {
            cartHelper.responseCartSuccess(cartInfo, cnt);
        }
    }

    /**
     * Sends the absolute count for the item's spec. serviceStoreId is included unless it is -1,
     * and the promotion item id only when the item has a promotion. The tag carries the item plus
     * the count as text and as a Double, and the listener checks both before acting.
     */
    public void updateCartCnt(double cnt, ListGoods cartInfo) {
        RequestEntityMap request = new RequestEntityMap();
        request.setCmd("wr-order/purchaser/cart/add");

        request.putParameter("specId", cartInfo.getProductSpecPrice().getProductSpecId());
        if (serviceStoreId != -1) {
            request.putParameter("serviceStoreId", serviceStoreId);
        }
        if (cartInfo.getPromotion() != null) {
            request.putParameter("specPromotionItemId", cartInfo.getPromotion().getItemId());
        }
        request.putParameter("count", cnt);

        RequestTag tag = new RequestTag();
        tag.tag = cartInfo;
        tag.arg1 = cnt + "";
        tag.arg2 = cnt;
        // Marks the item as requesting before sending, so updateCnt leaves it alone until the
        // reply.
        if (cartHelper != null && cartInfo != null) {
            cartHelper.updateRequest(cartInfo.getUniqueKey());
        }
        request(request, tag, onCntRequestListener);
    }

    /**
     * Handles replies to cart updates. Failures tell CartHelper and show a toast. Success stores
     * the server count and cart id on the item, updates the global count, and patches the cached
     * snapshot so updateCnt can refresh all rows.
     */
    OnRequestListener<AddCarResponse> onCntRequestListener = new OnRequestListener<AddCarResponse>() {

        @Override
        public AddCarResponse jsonToObj(String json) {
            return new Gson().fromJson(json, AddCarResponse.class);
        }

        @Override
        public void onStart(Object requestTag) {

        }

        @Override
        public void onFail(int failCode, Object failMessage, Object requestTag) {
            hideProgressDialog();
            if (requestTag instanceof RequestTag) {
                RequestTag tag = (RequestTag) requestTag;
                String arg1 = tag.arg1;
                Object arg2 = tag.arg2;
                Object tagObj = tag.tag;
                if (arg1 != null && tagObj != null && tagObj instanceof ListGoods) {
                    ListGoods good = (ListGoods) tagObj;
                    if (arg2 != null && arg2 instanceof Double) {
                        responseCartCnt(true, good, -1);
                        adapterGoods.notifyDataSetChanged();
                        T.toast(good.getTitle() + " 添加购物车失败");
                    }
                }
            }
        }

        @Override
        public void onResponseError(int statusCode, Object errorMessage, Object errorResponse) {
            hideProgressDialog();
            // Status codes 400 to 409 show the server message, other 4xx codes show nothing, and
            // non-4xx codes show the add-failed toast below. For example, 404 / 10 is 40, so the
            // message is shown, and 404 / 100 is 4, so the generic toast is not.
            if (statusCode / 10 == 40) {
                T.toast(errorMessage + "");
            }
            if (errorResponse instanceof RequestTag) {
                RequestTag tag = (RequestTag) errorResponse;
                String arg1 = tag.arg1;
                Object arg2 = tag.arg2;
                Object tagObj = tag.tag;
                if (arg1 != null && tagObj != null && tagObj instanceof ListGoods) {
                    ListGoods good = (ListGoods) tagObj;
                    if (arg2 != null && arg2 instanceof Double) {
                        responseCartCnt(true, good, -1);
                        adapterGoods.notifyDataSetChanged();
                        if (statusCode / 100 != 4) {
                            T.toast(good.getTitle() + " 添加购物车失败");
                        }
                    }
                }
            }
        }

        @Override
        public void onResponse(ResponseEntity<AddCarResponse> response, Object requestTag) {
            hideProgressDialog();
            AddCarResponse carResponse = response.getResponseElement();
            if (carResponse != null) {
                com.daldalor.global.DataManager.getInstance().oftenListReFresh = true;
                if (requestTag instanceof RequestTag) {
                    RequestTag tag = (RequestTag) requestTag;
                    String arg1 = tag.arg1;
                    Object tagObj = tag.tag;
                    if (arg1 != null && tagObj != null && tagObj instanceof ListGoods) {
                        ListGoods good = (ListGoods) tagObj;
                        good.setCount(carResponse.getProductCnt());
                        good.setShoppingCarId(carResponse.getShoppingCarId());
                        com.daldalor.global.DataManager.getInstance().updateCartCnt();
                        responseCartCnt(false, good, carResponse.getProductCnt());
                        // Without a snapshot only this row is redrawn. With one, the category,
                        // promotion and goods counts and the cart id are written into it, and
                        // updateCnt reapplies it to every row.
                        if (null == carCntResponse) {
                            adapterGoods.notifyDataSetChanged();
                        } else {
                            carCntResponse.putCategoryCount(carResponse.getCategoryId(), carResponse.getCategoryCnt());
                            carCntResponse.putTopCategoryCount(carResponse.getTopCategoryId(), carResponse.getTopCategoryCnt());
                            carCntResponse.putPromotionCount(carResponse.getTopCategoryId(), carResponse.getPromotionCnt());
                            carCntResponse.putGoodsCount(good.getIdPlus(), good.getCount());
                            carCntResponse.putShopingCarId(good.getIdPlus(), carResponse.getShoppingCarId());
                            // A count of 0 drops the note stored for that cart row.
                            if (carResponse.getProductCnt() == 0) {
                                carCntResponse.getMerMsgMap().remove(carResponse.getShoppingCarId());
                            }
                            updateCnt();
                        }
                    }
                }
            }
        }

    };

    /**
     * Opens the quantity dialog. The plus and minus buttons change the text and the item count
     * locally; only the confirm button validates and sends. Input goes through CashierInputFilter
     * with a maximum of 999999.
     */
    public void openDialog(final ListGoods cartInfo) {
        final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
        dialog.setContentView(R.layout.dialog_cart_add);

        ImageView ivAdd = (ImageView) dialog.findViewById(R.id.iv_add);
        ImageView ivRemove = (ImageView) dialog.findViewById(R.id.iv_remove);
        final EditText price = (EditText) dialog.findViewById(R.id.ed_price);
        price.setText(FormatUtil.subZeroAndDot(cartInfo.getCount() + ""));
        price.setSelection(price.length());

        CashierInputFilter filter = new CashierInputFilter();
        filter.MAX_VALUE = 999999;
        price.setFilters(new InputFilter[]{filter});


        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(price.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });


        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text means moq. A value under 0.01 or under moq is rejected with a toast
                // and replaced by the countFormat result, and the dialog stays open. A zero
                // increment falls back to moq. A value flagged by FormatUtil.isRemainder is
                // replaced with its formatted value for the user to confirm again. Only an
                // accepted value is sent, after which the keyboard closes and the dialog
                // dismisses.
                double tempCnt = cartInfo.getCount();
                String s = price.getText().toString();
                double moq = cartInfo.getMoq();
                double incr = cartInfo.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    tempCnt = Double.valueOf(s);
                } else {
                    tempCnt = moq;
                }
                if (tempCnt < 0.01 || tempCnt < moq) {
                    T.toast("不能少于" + FormatUtil.subZeroAndDot(moq + ""));
                    tempCnt = FormatUtil.countFormat(tempCnt, incr, moq);
                    price.setText(FormatUtil.subZeroAndDot(tempCnt + ""));
                    price.setSelection(price.getText().length());
                    return;
                }
                incr = incr < 0.01 ? moq : incr;
                boolean remainder = FormatUtil.isRemainder(tempCnt, incr, moq);
                if (remainder) {
                    double format = FormatUtil.countFormat(tempCnt, incr, moq);
                    Log.e("cnt:", "cnt:" + FormatUtil.subZeroAndDot(format + ""));
                    price.setText(FormatUtil.subZeroAndDot(format + ""));
                    price.setSelection(price.getText().length());
                    return;
                } else {
                    reqCartCnt(tempCnt, cartInfo);
                }
                adapterGoods.notifyDataSetChanged();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(price.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double tempCnt = cartInfo.getCount();
                String s = price.getText().toString();
                double moq = cartInfo.getMoq();
                double incr = cartInfo.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    tempCnt = Double.valueOf(s);
                } else {
                    tempCnt = moq;
                }

                // Adds incr to the current text and also writes it to the item, so the row shows
                // the new count before confirm.
                tempCnt = FormatUtil.countAdd(tempCnt, incr);
                cartInfo.setCount(tempCnt);
                price.setText(FormatUtil.subZeroAndDot(tempCnt + ""));
                price.setSelection(price.length());

            }
        });
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double tempCnt = cartInfo.getCount();
                String s = price.getText().toString();
                double moq = cartInfo.getMoq();
                double incr = cartInfo.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    tempCnt = Double.valueOf(s);
                } else {
                    tempCnt = moq;
                }
                // The count is clamped to moq both before and after subtracting, so minus never
                // goes under moq in the dialog. For example, with moq 5, incr 1 and text 5: the
                // first clamp keeps 5, subtracting gives 4, and the second clamp restores 5.
                tempCnt = (tempCnt < cartInfo.getMoq()) ? cartInfo.getMoq() : tempCnt;
                tempCnt = FormatUtil.countSubtract(tempCnt, incr);
                tempCnt = (tempCnt < cartInfo.getMoq()) ? cartInfo.getMoq() : tempCnt;
                cartInfo.setCount(tempCnt);
                price.setText(FormatUtil.subZeroAndDot(tempCnt + ""));
                price.setSelection(price.length());
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /*******************************************************************************/
    //语音识别实现
    private void initVoiceConfigure() {
        // Creates the speech recognizer and routes all of its events to onEvent.
        asr = EventManagerFactory.create(this, "asr");
        asr.registerListener(this); //  EventListener 中 onEvent方法
    }

    /* 根据isIdle变量状态设置Button文本、背景，同时设置isVoiceRunning变量、img_cancel显示与否 */
    private void updateButtonStatus(boolean isIdle) {
        // Idle restores the green start button and hides cancel; busy shows the white stop button
        // with cancel. isVoiceRunning follows the same state, so any caller that resets the button
        // also resets that flag.
        if (isIdle) {
            txt_voice_search.setText("语音搜索");
            txt_voice_search.setTextColor(Color.parseColor("#24af75"));
            txt_voice_search.setBackgroundResource(R.drawable.btn_voice_search);
            Drawable img = getResources().getDrawable(R.mipmap.icon_microphone_green);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            txt_voice_search.setCompoundDrawables(img, null, null, null);
            img_cancel.setVisibility(View.GONE);
            isVoiceRunning = false;
        } else {
            txt_voice_search.setText("结束录音");
            txt_voice_search.setTextColor(Color.parseColor("#ffffff"));
            txt_voice_search.setBackgroundResource(R.drawable.btn_voice_no_search);
            Drawable img = getResources().getDrawable(R.mipmap.icon_microphone_white);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            txt_voice_search.setCompoundDrawables(img, null, null, null);
            img_cancel.setVisibility(View.VISIBLE);
            isVoiceRunning = true;
        }
    }

    /* 开始语音识别 */
    private void voiceStart() {
        updateButtonStatus(false);
        // Switches the button to its busy look first, then starts recognition with audio volume
        // events turned off.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("accept-audio-volume", false);
        String json = null;
        json = new JSONObject(params).toString();
        asr.send("asr.start", json, null, 0, 0);
    }

    /* 点击“结束录音”时恢复按钮状态，停止录音 */
    private void voiceActiveStop() {
        updateButtonStatus(true);
        asr.send("asr.stop", null, null, 0, 0);
    }

    /* 停止语音识别 */
    private void voiceAutoStop(boolean closeTips) {
        // After a user stop the button is already idle, so it is reset here only for automatic
        // stops; the flag is cleared either way. closeTips is true after a result and false after
        // silence, so the no-voice notice stays visible.
        if (!activeShutdown) {
            updateButtonStatus(true);
        }
        if (closeTips) rl_tips.setVisibility(View.GONE);
        activeShutdown = false;
        asr.send("asr.stop", null, null, 0, 0);
    }

    /* 取消录音 */
    private void voiceCancel() {
        // Unlike a stop, a cancel also hides the tip panel at once.
        updateButtonStatus(true);
        rl_tips.setVisibility(View.GONE);
        asr.send("asr.cancel", null, null, 0, 0);
    }

    /* 根据识别引擎发送的事件类型做出相应操作，也是根据事件类型拿到字符串类型识别结果的地方。 */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        Log.i("voice_flag:", name);
        // Events are handled by name. Ready starts a new attempt and clears haveRecording, end
        // switches to the recognizing state, and finish shows either the result or the no-voice
        // notice. A final partial result stores the first candidate in txt_tip1, which later
        // becomes the keyword.
        if (name.equals("asr.ready")) {
            haveRecording = false;
            beginRecording();
        }
        if (name.equals("asr.end")) {
            beginIdentify();
        }
        if (name.equals("asr.finish")) {
            if (!haveRecording) {
                showNoVoice();
            } else {
                showVoiceResult();
            }
        }
        if (name.equals("asr.partial")) {
            if (params != null) {
                VoiceResult result = VoiceResult.parseJson(params);
                String[] asr_results = result.getResultsRecognition();
                // Only final partial results count, and only their first candidate is kept.
                if (result.isFinalResult()) {
                    haveRecording = true;
                    txt_tip1.setText(asr_results[0]);
                }
            }
        }
    }

    /**
     * Shows the tip panel with the example phrases and the animated microphone while audio is
     * being captured.
     */
    private void beginRecording() {
        rl_tips.setVisibility(View.VISIBLE);
        img_voice_identify.setVisibility(View.GONE);
        txt_tip1.setText("你可以试试这样说");
        txt_tip1.setTextColor(Color.parseColor("#313131"));
        txt_tip1.setVisibility(View.VISIBLE);
        txt_tip2.setVisibility(View.GONE);
        txt_tip3.setVisibility(View.VISIBLE);
        txt_tip4.setVisibility(View.VISIBLE);
        txt_tip5.setVisibility(View.VISIBLE);
        img_gif_voice.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the tips and the animation and shows the recognizing indicator.
     */
    private void beginIdentify() {
        img_voice_identify.setVisibility(View.VISIBLE);
        txt_tip1.setVisibility(View.GONE);
        txt_tip2.setVisibility(View.GONE);
        txt_tip3.setVisibility(View.GONE);
        txt_tip4.setVisibility(View.GONE);
        txt_tip5.setVisibility(View.GONE);
        img_gif_voice.setVisibility(View.GONE);
    }

    /**
     * Takes the keyword from txt_tip1, where onEvent stored the final result, puts it in the
     * search box and schedules the automatic search.
     */
    private void showVoiceResult() {
        img_voice_identify.setVisibility(View.GONE);
        txt_tip1.setTextColor(Color.parseColor("#313131"));
        txt_tip1.setVisibility(View.VISIBLE);
        txt_tip2.setVisibility(View.GONE);
        txt_tip3.setVisibility(View.GONE);
        txt_tip4.setVisibility(View.GONE);
        txt_tip5.setVisibility(View.GONE);
        img_gif_voice.setVisibility(View.GONE);

        etContent.setText(txt_tip1.getText().toString());
        autoSearch(txt_tip1.getText().toString());
    }

    /**
     * Shows a red no-voice notice with the example phrases, and stops recognition without closing
     * the panel.
     */
    private void showNoVoice() {
        img_voice_identify.setVisibility(View.GONE);
        txt_tip1.setTextColor(Color.parseColor("#f13d1a"));
        txt_tip1.setText("未检测到语音");
        txt_tip1.setVisibility(View.VISIBLE);
        txt_tip2.setVisibility(View.VISIBLE);
        txt_tip3.setVisibility(View.VISIBLE);
        txt_tip4.setVisibility(View.VISIBLE);
        txt_tip5.setVisibility(View.VISIBLE);
        img_gif_voice.setVisibility(View.GONE);
        voiceAutoStop(false);
    }

    /* 获取语音结果后自动进行搜索 */
    private void autoSearch(final String keyword) {
        // Waits one second so the recognized text stays visible, then closes the panel, stops
        // recognition and searches.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceAutoStop(true);
                toSearch(keyword);
            }
        }, 1000);
    }

    /**
     * Goes through tv_search_title's click, so the keyword gets the same empty and
     * special-character checks and opens SearchGoodsActivity.
     */
    private void toSearch(String keyword) {
        etContent.setText(keyword);
        etContent.setSelection(keyword.length());
        tv_search_title.performClick();
    }

    /* 权限检查，若录音权限已开启，则直接启动录音，否则请求录音权限 */
    private void audioPermissionCheck() {
        // Request code 1 matches the check in onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            voiceStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                    @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts recording only when the first result is granted; an empty result array counts as
        // denied.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                voiceStart();
            } else {
                T.toast("请到设置中打开应用语音权限！");
            }
        }
    }

    @Override
    protected void onPause() {
        // Cancels any running recognition whenever the screen leaves the foreground.
        asr.send("asr.cancel", null, null, 0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from DataManager under the same TAG, stops the GIF, cancels recognition and
        // detaches the listener, all before the base teardown.
        DataManager.getInstance().removeMsgView(TAG);
        if (img_gif_voice != null) {
            ((GifDrawable) img_gif_voice.getDrawable()).stop();
        }
        asr.send("asr.cancel", null, null, 0, 0);
        asr.unregisterListener(this);
        super.onDestroy();
    }


    /**
     * Adapter for history rows. Tapping an entry only fills the search box and moves the cursor to
     * the end; the user still has to start the search.
     */
    class StringAdapter extends CommonAdapter<String> {

        public StringAdapter(Context context, List<String> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final String s) {
            holder.setText(R.id.tv_string, s);
            holder.setOnClickListener(R.id.tv_string, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etContent.setText(s);
                    etContent.setSelection(s.length());
                }
            });

        }
    }
}
