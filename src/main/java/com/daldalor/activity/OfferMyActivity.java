/*
 * Shows the user's paged list of price offers and lets each row send a new offer price through a
 * custom keyboard panel, change its cart quantity with steppers or a dialog, open its detail page,
 * or refetch its own offer state. Pages flow from reqGoodsList through onGoodsRequestListener into
 * updateGoodsList, and the ptrHandler and loadMoreSubject checks keep pull-to-refresh and
 * load-more from running at once. Cart changes are written to the row first in reqCartCnt, sent by
 * updateCartCnt with a RequestTag, and settled in onCntRequestListener through cartHelper. While
 * the list has rows, a one-second Timer posts messages that redraw the adapter on the main thread;
 * the empty-list path and onDestroy stop it.
 */
package com.daldalor.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.ViewBinderOfferMy;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.JsonUtils;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.PointerInputFilter;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.MultipleStatusView;
import com.daldalor.api.widget.keyboard.KeyboardUtil;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.bean.AddCarResponse;
import com.daldalor.bean.CarCntResponse;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.OfferDtoBean;
import com.daldalor.bean.OfferMyList;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.CartHelper;
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.FakeAddImageView;
import com.daldalor.views.PointFTypeEvaluator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;
import multitype.WrapContentLinearLayoutManager;
import multitype.loadmore.LoadMoreDelegate;
import multitype.loadmore.LoadMoreItem;
import multitype.loadmore.LoadMoreViewBinder;

/**
 * mGoods is the one list the adapter shows, and the request callbacks, the dialogs and the timer
 * all mutate it or the row objects inside it and then notify mGoodsAdapter.
 */
public class OfferMyActivity extends BaseActivity {

    private PtrFrameLayout ptrFrameLayout;
    private MultipleStatusView msvGoods;

    /**
     * Tracks the footer state (loading, normal, no more) and supplies the binder for LoadMoreItem;
     * its isLoading flag is what stops a pull-to-refresh from starting during a page load.
     */
    LoadMoreDelegate loadMoreDelegate = new LoadMoreDelegate();
    RecyclerView rvGoods;
    /**
     * Holds OfferMyList rows plus the delegate's LoadMoreItem, which is why loops over it check
     * instanceof before casting.
     */
    List<Object> mGoods = new ArrayList<>();
    MultiTypeAdapter mGoodsAdapter;
    LinearLayoutManager layoutManagerGoods;
    /**
     * Zero-based page number last reported by the server, not a local counter; load-more asks for
     * pageNum + 1, so after page 2 arrives the next request is for page 3.
     */
    int pageNum = 0;
    /**
     * Set only by pull-to-refresh so onStart skips the progress dialog while the pull header is
     * already showing; onStart clears it after one use.
     */
    boolean freshFlag = false;
    ViewGroup rl_main_layout;
    ViewBinderOfferMy mGoodsBinder;
    public Timer timer;
    TimerTask task;
    /**
     * Read by the timer thread on every tick; timerStop clears it first, so ticks that run after a
     * stop post nothing.
     */
    boolean isTimerAlive;
    /**
     * When non-null, cart responses write category, promotion and goods counts into it and
     * updateCnt then rebuilds every row from it; when null, a cart response only redraws the
     * adapter.
     */
    CarCntResponse carCntResponse;

    private View llKeyboard;
    private View llKeyboardBg;

    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

            // Pull-down is allowed only when the RecyclerView itself can no longer scroll up;
            // rvGoods is checked rather than the content view passed in.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rvGoods, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A refresh and a load-more must not overlap, since both end in updateGoodsList and
            // page 0 clears mGoods; if a page load is in flight, the pull is ended at once instead
            // of queued.
            if (!loadMoreDelegate.isLoading()) {
                freshFlag = true;
                reqGoodsList(0);
            } else {
                ptrFrameLayout.refreshComplete();
            }

        }
    };

    private LoadMoreDelegate.LoadMoreSubject loadMoreSubject = new LoadMoreDelegate.LoadMoreSubject() {
        @Override
        public boolean canLoad() {
            // The other half of the mutual exclusion: load-more is refused while the pull header
            // is refreshing.
            return !ptrFrameLayout.isRefreshing();
        }

        @Override
        public void onLoadMore() {
            // The footer shows loading before the request; both failure callbacks reset it to
            // normal so scrolling again retries.
            loadMoreDelegate.setStatusLoading();
            reqGoodsList(pageNum + 1);
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper
     * and may touch the adapter; only what == 1, posted by the timer, does anything.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // Redraws every row on each tick; this is the only work the timer causes.
                mGoodsAdapter.notifyDataSetChanged();
            }

            super.handleMessage(msg);
        }

    };


    private void initHeadView() {
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_ff);
        ptrFrameLayout.setPtrHandler(ptrHandler);
        rl_main_layout = (ViewGroup) findViewById(R.id.rl_main_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and initView, which look up views by id.
        setContentView(R.layout.activity_offer_my);
        initToolbar();
        initView();

        toolbarTitle.setText("我的问价");
        ivBack.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.VISIBLE);

        // righticon is also the landing point and the scaled target of the add-to-cart animation
        // in addAnim, so it must stay in this layout.
        righticon.setImageResource(R.mipmap.offer_cart);
        righticon.setVisibility(View.VISIBLE);
        righticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent btnIntent = new Intent(OfferMyActivity.this, CartActivity.class);
                startActivity(btnIntent);
            }
        });

        // The first load is page 0 with freshFlag false, so onStart shows both the progress dialog
        // and the loading status view.
        reqGoodsList(0);
    }

    @Override
    protected View getToolBar() {
        // Toolbar views are bound by initToolbar from this activity's own layout instead.
        return null;
    }

    protected void initToolbar() {
        rightbtn = (TextView) findViewById(R.id.rightbtn);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        righticon = (ImageView) findViewById(R.id.righticon);
        ivBack = (ImageView) findViewById(R.id.baseback);
        tvBack = (TextView) findViewById(R.id.tv_back);
        // The back text forwards to ivBack so both share the one listener set below, the activity
        // itself; onKeyDown routes the hardware back key the same way.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBack.performClick();
            }
        });
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        rvGoods = (RecyclerView) findViewById(R.id.rv_goods);

        msvGoods = (MultipleStatusView) findViewById(R.id.msv_goods);
        msvGoods.setHint("还没有问价商品");
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Retry from the error view restarts at page 0; since freshFlag is false, the progress
        // dialog shows as on first load.
        msvGoods.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqGoodsList(0);
            }
        });

        initGoodsView();
    }

    private void initGoodsView() {
        // Must come before loadMoreDelegate.attach below, because loadMoreSubject.canLoad
        // dereferences ptrFrameLayout, which initHeadView assigns.
        initHeadView();
        rvGoods = (RecyclerView) findViewById(R.id.rv_goods);
        layoutManagerGoods = new WrapContentLinearLayoutManager(this);
        layoutManagerGoods.setOrientation(LinearLayoutManager.VERTICAL);
        rvGoods.setLayoutManager(layoutManagerGoods);
        mGoodsAdapter = new MultiTypeAdapter();
        mGoodsBinder = new ViewBinderOfferMy();
        // Row actions arrive with a type code: 1 opens the quantity dialog, 2 and 3 step the cart
        // count up or down, 10 opens the price keyboard and 5 opens the product detail; any other
        // code is ignored.
        mGoodsBinder.setOnCartAddListener(new ViewBinderOfferMy.OnCartAddListener() {
            @Override
            public void onCartAdd(int type, int position, OfferMyList homeGood, View ivAdd) {
                if (type == 1) {
                    openDialog(homeGood);
                } else if (type == 2) {
                    addCartCnt(ivAdd, homeGood, true);
                } else if (type == 3) {
                    addCartCnt(ivAdd, homeGood, false);
                } else if (type == 10) {
                    openOfferDialog(homeGood);
                } else if (type == 5) {

                    String productId = homeGood.getProductId();

                    Intent intent = new Intent(mContext, DetailGoodsActivity.class);
                    intent.putExtra("storeId", homeGood.getStoreId());
                    intent.putExtra("id", "" + productId);
                    intent.putExtra("promotionItemId", homeGood.getPromotionItemId());

                    startActivity(intent);
                }
            }
        });

        mGoodsBinder.setFreshItemListener(new ViewBinderOfferMy.FreshItemListener() {
            @Override
            public void freshItem(int type, int position, OfferMyList homeGood, View ivAdd) {
                // Ignores the type, position and view; only the row object is used, to refetch
                // that one offer.
                requestFreshItem(homeGood);
            }
        });

        // Both item types must be registered, since mGoods holds OfferMyList rows and the
        // LoadMoreItem footer.
        mGoodsAdapter.register(OfferMyList.class, mGoodsBinder);
        LoadMoreViewBinder viewBinder = loadMoreDelegate.getLoadMoreViewBinder();
        viewBinder.setResourceId(R.layout.common_view_load_more);
        mGoodsAdapter.register(LoadMoreItem.class, viewBinder);
        rvGoods.setAdapter(mGoodsAdapter);
        // Later code edits mGoods and then only notifies the adapter, so indexes from
        // mGoods.indexOf are used directly as adapter positions.
        mGoodsAdapter.setItems(mGoods);
        loadMoreDelegate.attach(rvGoods, loadMoreSubject);

    }

    public void timerStart() {
        timerStop();
        // timerStop has just set timer to null, so a fresh Timer is made on each start; a
        // cancelled java.util.Timer rejects further schedule calls with IllegalStateException.
        if (timer == null)
            timer = new Timer();

        task = new TimerTask() {
            public void run() {
                try {
                    // Runs on the Timer's background thread, so it only posts a message; the
                    // adapter is touched later by handler on the main thread.
                    if (isTimerAlive == true) {
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        isTimerAlive = true;
        // First tick fires immediately, then every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    public void timerStop() {
        // Cleared before cancelling so any tick already queued on the timer thread posts nothing.
        isTimerAlive = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    EditText etInput;
    KeyboardUtil keyboardUtil;
    View ivOfferClear;

    /**
     * Mirrors keyboardUtil's showing state onto the key panel, its background and the input field;
     * the field is emptied on the showing path, so each opening starts from a blank price.
     */
    protected void updateKeyboard() {

        if (!keyboardUtil.isKeyboardShowing()) {
            llKeyboard.setVisibility(View.GONE);
            llKeyboardBg.setVisibility(View.GONE);
            etInput.setVisibility(View.GONE);
        } else {
            llKeyboard.setVisibility(View.VISIBLE);
            llKeyboardBg.setVisibility(View.VISIBLE);
            llKeyboardBg.setBackgroundColor(0x60000000);
            etInput.setText("");
            etInput.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Views and the KeyboardUtil are looked up and created again on every call, and the OK
     * listener closes over this call's cartGood, so the offer goes to the row that opened the
     * panel last.
     */
    public void openOfferDialog(final OfferMyList cartGood) {

        ivOfferClear = findViewById(R.id.iv_offer_clear);
        llKeyboard = findViewById(R.id.ll_keyboard);
        llKeyboardBg = findViewById(R.id.v_keyboard_bg);
        etInput = (EditText) findViewById(R.id.et_input);
        PointerInputFilter inputFilter = new PointerInputFilter();
        // Caps typed prices at 99999.99 through the filter's MAX_VALUE field.
        inputFilter.MAX_VALUE = 99999.99;
        etInput.setFilters(new InputFilter[]{inputFilter});
        ivOfferClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput.setText("");
            }
        });

        // Tapping the background hides the keyboard and then syncs visibility; updateKeyboard must
        // come after hideKeyboard because it reads the new state.
        llKeyboardBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardUtil.hideKeyboard();
                updateKeyboard();
            }
        });

        // keyboardUtil is assigned only here, so updateKeyboard and the background tap listener
        // depend on openOfferDialog having run at least once.
        keyboardUtil = new KeyboardUtil(this);
        keyboardUtil.attachTo(etInput);
        keyboardUtil.setOnCancelClick(new KeyboardUtil.onCancelClick() {
            @Override
            public void onCancellClick() {
                updateKeyboard();
            }
        });
        keyboardUtil.setOnOkClick(new KeyboardUtil.OnOkClick() {
            @Override
            public void onOkClick() {
                updateKeyboard();
                try {
                    // Double.valueOf throws NumberFormatException on an empty or malformed field,
                    // which lands in the catch below. A parsed value is resent as a Java double
                    // string: typing 12 sends "12.0", typing 12.5 sends "12.5".
                    double offerPrice = Double.valueOf(etInput.getText().toString());
                    // A zero price is dropped silently, with the panel already updated.
                    if (offerPrice == 0) {
                        return;
                    }
                    requestOffer("" + offerPrice, cartGood);
                } catch (Exception e) {
                    e.printStackTrace();
                    T.toast("请检查输入");
                    // Reopening and then calling updateKeyboard shows the panel again, which also
                    // empties the field for a fresh entry.
                    keyboardUtil.showKeyboard();
                    updateKeyboard();
                }
            }
        });

        // Syncs the panel with whatever showing state keyboardUtil reports right after attachTo.
        updateKeyboard();
    }


    /**
     * Sends the price string in the quantity parameter with the row's product id as productSpecId;
     * the progress dialog covers the request and every outcome hides it.
     */
    public void requestOffer(String quantity, final OfferMyList cartGood) {

        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-store/product/offer/addProductOffer");
        requestEntity.putParameter("productSpecId", cartGood.getProductId());
        requestEntity.putParameter("quantity", quantity);


        request(requestEntity, "wr-store/product/offer/addProductOffer", new OnRequestListener<OfferDtoBean>() {
            @Override
            public OfferDtoBean jsonToObj(String json) {
                return new Gson().fromJson(json, OfferDtoBean.class);
            }

            @Override
            public void onStart(Object tag) {
                showProgressDialog();
            }

            @Override
            public void onFail(int failCode, Object response, Object tag) {
                hideProgressDialog();
            }

            @Override
            public void onResponseError(int code, Object response, Object tag) {
                hideProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<OfferDtoBean> response, Object tag) {
                hideProgressDialog();
                OfferDtoBean responseElement = response.getResponseElement();
                // Only a success flag in the body updates the row; otherwise the dialog just
                // closes with no message.
                if (responseElement.isSuccess()) {
                    // Raises DataManager's oftenListReFresh flag, the same flag cart responses
                    // set, so code reading it knows the data changed.
                    DataManager.getInstance().oftenListReFresh = true;
                    T.toast("问价已发送");


                    // Copies the server's detail id, count, creation time and status into the
                    // existing row object and sets its status text, so only this row needs
                    // redrawing.
                    cartGood.setProductOfferDetailsId(responseElement.getProductOfferDetailsId());
                    cartGood.setQuantity(responseElement.getCount() + "");
                    cartGood.setCreateTime(responseElement.getCreateTime());
                    cartGood.setOfferStatusCopy("努力报价中");
                    cartGood.setStatus(responseElement.getStatus());
                    mGoodsAdapter.notifyItemChanged(mGoods.indexOf(cartGood));
                }
            }

        });

    }


    /**
     * The server's page number is taken as authoritative: page 0 replaces the list, any other page
     * appends to it.
     */
    protected void updateGoodsList(ContentEntity<OfferMyList> responseElement, Object tag) {
        int number = responseElement.getNumber();
        boolean last = responseElement.getLast();
        List<OfferMyList> content = responseElement.getContent();

        pageNum = number;
        if (pageNum == 0) {

            mGoods.clear();
        }
        // Non-empty page: append, set the footer from the last flag, show content and restart the
        // redraw timer. Empty page with no rows: show the empty view and stop the timer. Empty
        // later page: only mark no more.
        if (content != null && content.size() > 0) {
            mGoods.addAll(content);
            loadMoreDelegate.addLoadItemOnly(mGoods);
            if (last) {
                loadMoreDelegate.setStatusNoMore();
            } else {
                loadMoreDelegate.setStatusNormal();
            }
            loadGoodsContent();
            mGoodsAdapter.notifyDataSetChanged();

            // timerStart replaces any running timer, so loading several pages does not stack
            // timers.
            timerStart();

        } else if (mGoods.size() == 0) {
            loadGoodsEmpty();
            timerStop();
        } else {
            loadMoreDelegate.setStatusNoMore();
        }


    }


    /**
     * With rows already on screen a failed request leaves them visible; the error view appears
     * only for an empty list.
     */
    protected void loadGoodsError() {
        if (mGoods.size() == 0) {
            msvGoods.showError();
        }
    }

    /**
     * Hides rightbtn, which onResponse shows again on the next successful page. The empty view's
     * button finishes with result code 1028 so the calling screen can react to it.
     */
    protected void loadGoodsEmpty() {
        rightbtn.setVisibility(View.GONE);
        msvGoods.showEmpty();
        msvGoods.getmEmptyView().findViewById(R.id.tv_home_often_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(1028);
                finish();
            }
        });
    }

    /**
     * Shows the loading view only for an empty list; otherwise content stays visible so a refresh
     * or load-more does not blank the rows.
     */
    protected void showGoodsLoading() {
        if (mGoods.size() == 0) {
            msvGoods.showLoading();
        } else {
            msvGoods.showContent();
        }
    }

    protected void loadGoodsContent() {
        msvGoods.showContent();
    }

    OfferMyList currentGoods;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; onCreate reloads page 0 on every creation.
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onDestroy() {
        // Stops the timer first, then removes any redraw messages already queued, so the adapter
        // is not touched after destruction.
        timerStop();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Pages hold 10 items; the first load, pull-to-refresh, retry and load-more all go through
     * this request and onGoodsRequestListener.
     */
    private void reqGoodsList(int pageNumber) {

        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-store/product/offer/findMyProductOffer");
        requestEntity.putParameter("pageNumber", pageNumber);
        requestEntity.putParameter("pageSize", 10);


        request(requestEntity, "wr-store/product/offer/findMyProductOffer", onGoodsRequestListener);

    }

    private OnRequestListener<ContentEntity<OfferMyList>> onGoodsRequestListener = new OnRequestListener<ContentEntity<OfferMyList>>() {

        @Override
        public ContentEntity<OfferMyList> jsonToObj(String json) {

            // Decodes into ContentEntity with OfferMyList as its element type, which a plain Gson
            // class literal cannot express because of generic erasure.
            return JsonUtils.fromJsonObject(json, ContentEntity.class, OfferMyList.class);
        }

        @Override
        public void onStart(Object tag) {
            if (freshFlag) {
                showGoodsLoading();
            } else {
                showProgressDialog();
                showGoodsLoading();
            }
            // Reset here so only the request started by the pull skips the progress dialog.
            freshFlag = false;
        }

        @Override
        public void onFail(int failCode, Object response, Object tag) {
            hideProgressDialog();
            // Both failure paths end the pull header and return a loading footer to normal, so
            // either gesture can be retried.
            ptrFrameLayout.refreshComplete();
            if (loadMoreDelegate.isLoading()) {
                loadMoreDelegate.setStatusNormal();
            }

            loadGoodsError();

        }

        @Override
        public void onResponseError(int code, Object response, Object tag) {
            hideProgressDialog();
            ptrFrameLayout.refreshComplete();
            if (loadMoreDelegate.isLoading()) {
                loadMoreDelegate.setStatusNormal();
            }
            loadGoodsError();
        }

        @Override
        public void onResponse(ResponseEntity<ContentEntity<OfferMyList>> response, Object tag) {
            hideProgressDialog();
            ptrFrameLayout.refreshComplete();
            // A null response still ends the progress dialog and pull header but leaves the list
            // and footer untouched.
            if (response != null) {
                ContentEntity<OfferMyList> responseElement = response.getResponseElement();
                rightbtn.setVisibility(View.VISIBLE);
                updateGoodsList(responseElement, tag);

            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key's down event is handled, by clicking ivBack. It returns false for
        // every key and never calls super.onKeyDown, so leaving the screen is up to ivBack's
        // listener.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ivBack.performClick();

        }
        return false;
    }

    /**
     * Tracks in-flight cart requests per row by unique key; reqCartCnt and updateCnt consult it
     * and responseCartCnt reports each outcome back to it.
     */
    CartHelper cartHelper = new CartHelper();


    /**
     * Quantity dialog for one row. The plus and minus buttons change only the field and the row's
     * local count; nothing is sent until the positive button's checks pass.
     */
    public void openDialog(final OfferMyList cartGood) {
        final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
        dialog.setContentView(R.layout.dialog_cart_add);
        ImageView iv_add = (ImageView) dialog.findViewById(R.id.iv_add);
        ImageView iv_remove = (ImageView) dialog.findViewById(R.id.iv_remove);
        final EditText ed = (EditText) dialog.findViewById(R.id.ed_price);
        // Starts from the row's current count, with subZeroAndDot applied to the double's string
        // form.
        ed.setText(FormatUtil.subZeroAndDot("" + cartGood.getCount()));
        ed.setSelection(ed.length());
        CashierInputFilter inputFilter = new CashierInputFilter();
        inputFilter.MAX_VALUE = 999999;
        ed.setFilters(new InputFilter[]{inputFilter});

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ed.getText().toString();
                double target = cartGood.getMoq();
                double thisIncr = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                // An empty field makes the step start from the minimum order quantity.
                if (s.length() > 0) {
                    target = Double.valueOf(s);
                }

                // Clamped to inventory whenever FormatUtil.remainderZero(value, inventory) is
                // positive, once before and once after countAdd, so both the typed and the stepped
                // value are checked.
                if (FormatUtil.remainderZero(target, cartGood.getInventory()) > 0) {
                    target = cartGood.getInventory();
                }

                double cnt = FormatUtil.countAdd(target, thisIncr);

                if (FormatUtil.remainderZero(cnt, cartGood.getInventory()) > 0) {
                    cnt = cartGood.getInventory();
                }
                cartGood.setShoppingCarProductCount(cnt);
                ed.setText(FormatUtil.subZeroAndDot("" + cnt));
                ed.setSelection(ed.length());

            }
        });
        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ed.getText().toString();
                double target = cartGood.getMoq();
                double thisIncr = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    target = Double.valueOf(s);
                }

                // Floored at the minimum order quantity before and after countSubtract; with moq
                // 5, a typed 3 is first raised to 5 before the step.
                if (target < cartGood.getMoq()) {
                    target = cartGood.getMoq();
                }
                double cnt = FormatUtil.countSubtract(target, thisIncr);

                if (cnt < cartGood.getMoq()) {
                    cnt = cartGood.getMoq();
                }

                cartGood.setShoppingCarProductCount(cnt);
                ed.setText(FormatUtil.subZeroAndDot("" + cnt));
                ed.setSelection(ed.length());
            }
        });


        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before dismissing so it does not stay up over the
                // activity.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
                return;
            }
        });


        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double currCnt = cartGood.getCount();
                String s = ed.getText().toString();
                double min = cartGood.getMoq();
                double thisIncr = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                double target = min;
                if (s.length() > 0) {
                    target = Double.valueOf(s);
                }

                // The positive button checks in order: under the minimum (or under 0.01), over
                // inventory, then off the step grid. Each failure rewrites the field from
                // countFormat and returns with the dialog open; with moq 2, a typed 1 shows the
                // minimum toast.
                if (target < 0.01 || target < min) {
                    T.toast("不能少于" + FormatUtil.subZeroAndDot("" + min));
                    target = FormatUtil.countFormat(target, thisIncr, min);

                    ed.setText(FormatUtil.subZeroAndDot("" + target));
                    ed.setSelection(ed.getText().length());
                    return;

                }


                // With inventory 10, a typed 12 fails here and the field is rebuilt from the
                // inventory value.
                if (target > cartGood.getInventory()) {
                    T.toast("超过库存");

                    target = FormatUtil.countFormat(cartGood.getInventory(), thisIncr, min);

                    ed.setText(FormatUtil.subZeroAndDot("" + target));
                    ed.setSelection(ed.getText().length());
                    return;
                }
                // A step under 0.01 is replaced by the minimum order quantity for the grid check.
                if (thisIncr < 0.01) {
                    thisIncr = min;
                }
                if (FormatUtil.isRemainder(target, thisIncr, min)) {
                    target = FormatUtil.countFormat(target, thisIncr, min);
                    Log.e("cnt:", "cnt:" + FormatUtil.subZeroAndDot("" + target));
                    ed.setText(FormatUtil.subZeroAndDot("" + target));
                    ed.setSelection(ed.getText().length());
                    return;
                }


                // Only a value that passes every check is applied and sent, and the dialog closes
                // only on this path.
                reqCartCnt(target, cartGood);
                mGoodsAdapter.notifyDataSetChanged();

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {


            }
        });

        dialog.show();
    }


    /**
     * One-step change from the row stepper: the target is the current count plus or minus the
     * increment, clamped to inventory with a toast; an add that is not clamped also plays the
     * fly-to-cart animation.
     */
    public void addCartCnt(View view, final OfferMyList cartGood, boolean isAdd) {
        boolean success = true;
        double iniCnt = cartGood.getMoq();
        double thisIncr = cartGood.getIncr();
        double currCnt = cartGood.getCount();

        double target;

        if (isAdd) {
            target = FormatUtil.countAdd(currCnt, thisIncr);
        } else {
            target = FormatUtil.countAdd(currCnt, -thisIncr);
        }

        if (FormatUtil.remainderZero(target, cartGood.getInventory()) > 0) {
            target = cartGood.getInventory();
            T.toast("库存不够");

        } else if (isAdd) {
            addAnim(view);
        }
        // When remainderZero(target, moq) is negative on an add, the target is set to the minimum
        // order quantity.
        if (isAdd && FormatUtil.remainderZero(target, cartGood.getMoq()) < 0) {
            target = iniCnt;
        }
        // A subtract whose result fails either remainderZero check against 0 or the minimum sends
        // a count of 0 instead of a smaller value.
        if (!isAdd && (FormatUtil.remainderZero(target, 0) <= 0 || FormatUtil.remainderZero(target, iniCnt) < 0)) {
            success = false;


        }
        if (success) {
            // countFormat gets the increment, minimum and inventory to round the target before it
            // is sent.
            reqCartCnt(FormatUtil.countFormat(target, thisIncr, iniCnt, cartGood.getInventory()), cartGood);
        } else {
            reqCartCnt(0, cartGood);
        }

    }


    /**
     * Writes the count to the row and redraws before any network call, so the UI moves at once;
     * the request goes out only when cartHelper reports no request in flight for this row.
     */
    public void reqCartCnt(double target, OfferMyList cartGood) {
        if (cartGood == null) {
            return;
        }
        cartGood.setShoppingCarProductCount(target);
        mGoodsAdapter.notifyDataSetChanged();

        if (!cartHelper.checkIsCartRequesting(cartGood)) {
            updateCartCnt(target, cartGood);
        }

    }


    public void responseCartCnt(boolean isFail, OfferMyList cartGood, double acCnt) {

        if (isFail) {
            cartHelper.responseCartFail(cartGood);
        } else {
            cartHelper.responseCartSuccess(cartGood, acCnt);
        }


    }

    /**
     * Builds the cart-add request from the row's ids, price and snapshot plus the current city and
     * account from ApplicationHelper, with target as productCount.
     */
    public void updateCartCnt(final double target, final OfferMyList tag) {
        double before = tag.getShoppingCarProductCount();

        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-order/purchaser/cart/add");
        requestEntity.putParameter("promotionItemId", tag.getPromotionItemId());
        requestEntity.putParameter("shoppingCarId", tag.getShoppingCarId());
        requestEntity.putParameter("productUnitPrice", tag.getOldPrice());
        requestEntity.putParameter("productId", tag.getProductId());
        requestEntity.putParameter("versionId", tag.getLastSnapshotId());
        requestEntity.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        requestEntity.putParameter("productCount", target);
        requestEntity.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());

        // The tag carries the row, the target as a string and before boxed as a Double; the
        // listener checks all three before handling a result, so a tag missing any of them is
        // ignored.
        RequestTag requestTag = new RequestTag();
        requestTag.tag = tag;
        requestTag.arg1 = "" + target;
        requestTag.arg2 = before;
        // Marks the row's unique key as in flight before sending; updateCnt skips rows whose key
        // is still marked.
        if (cartHelper != null && tag != null) {
            cartHelper.updateRequest(tag.getUniqueKey());
        }

        request(requestEntity, requestTag, onCntRequestListener);


    }

    OnRequestListener<AddCarResponse> onCntRequestListener = new OnRequestListener<AddCarResponse>() {

        @Override
        public AddCarResponse jsonToObj(String json) {
            Gson gson = new Gson();
            return gson.fromJson(json, AddCarResponse.class);
        }

        @Override
        public void onStart(Object tag) {


        }

        @Override
        public void onFail(int failCode, Object response, Object tag) {
            // Reports failure to cartHelper with -1 as the count, redraws, and toasts the product
            // title.
            hideProgressDialog();
            if (tag instanceof RequestTag) {
                RequestTag requestTag = (RequestTag) tag;
                String s = requestTag.arg1;
                Object b = requestTag.arg2;
                Object t = requestTag.tag;
                if (s != null && t != null && t instanceof OfferMyList) {
                    OfferMyList tagBean = (OfferMyList) t;
                    if (b != null && b instanceof Double) {
                        responseCartCnt(true, tagBean, -1);
                        mGoodsAdapter.notifyDataSetChanged();
                        T.toast(tagBean.getTitle() + " 添加购物车失败");
                    }
                }

            }

        }

        @Override
        public void onResponseError(int code, Object response, Object tag) {
            hideProgressDialog();
            // Server messages are shown only for codes 400–409 (code / 10 == 40), and the generic
            // failure toast only for codes outside 400–499. For example, 404 shows the server
            // message only, 500 shows only the generic toast, and 412 shows neither.
            if (code / 10 == 40) {
                T.toast(response + "");
            }
            if (tag instanceof RequestTag) {
                RequestTag requestTag = (RequestTag) tag;
                String s = requestTag.arg1;
                Object b = requestTag.arg2;
                Object t = requestTag.tag;
                if (s != null && t != null && t instanceof OfferMyList) {
                    OfferMyList tagBean = (OfferMyList) t;
                    if (b != null && b instanceof Double) {
                        responseCartCnt(true, tagBean, -1);
                        mGoodsAdapter.notifyDataSetChanged();
                        if (code / 100 != 4) {
                            T.toast(tagBean.getTitle() + " 添加购物车失败");
                        }
                    }
                }

            }

        }

        @Override
        public void onResponse(ResponseEntity<AddCarResponse> response, Object tag) {
            hideProgressDialog();
            // Set before the body is read, so the flag is raised for any delivered response, even
            // one with no body.
            DataManager.getInstance().oftenListReFresh = true;
            AddCarResponse responseElement = response.getResponseElement();

            if (null != responseElement && tag instanceof RequestTag) {

                RequestTag requestTag = (RequestTag) tag;
                String s = requestTag.arg1;
                Object t = requestTag.tag;
                if (s != null && t != null && t instanceof OfferMyList) {

                    OfferMyList cartGood = (OfferMyList) t;
                    // Stores the returned cart id on the row and the global cart count in
                    // DataManager before cartHelper receives the server's product count.
                    cartGood.setShoppingCarId(responseElement.getShoppingCarId());
                    DataManager.getInstance().setCartCntStatus(responseElement.getshoppingCarCnt());

                    responseCartCnt(false, cartGood, responseElement.getProductCnt());

                    if (carCntResponse == null) {
                        mGoodsAdapter.notifyDataSetChanged();
                    } else {
                        carCntResponse.putCategoryCount(responseElement.getCategoryId(), responseElement.getCategoryCnt());
                        carCntResponse.putTopCategoryCount(responseElement.getTopCategoryId(), responseElement.getTopCategoryCnt());
                        carCntResponse.putPromotionCount(responseElement.getTopCategoryId(), responseElement.getPromotionCnt());

                        // Goods count and cart id are keyed by getIdPlus, the same key updateCnt
                        // reads back.
                        carCntResponse.putGoodsCount(cartGood.getIdPlus(), cartGood.getCount());
                        carCntResponse.putShopingCarId(cartGood.getIdPlus(), responseElement.getShoppingCarId());


                        // A product count of 0 removes the merMsgMap entry keyed by the cart id.
                        if (responseElement.getProductCnt() == 0) {
                            carCntResponse.getMerMsgMap().remove(responseElement.getShoppingCarId());
                        }

                        // Rebuilds every row from the maps just updated.
                        updateCnt();
                    }
                }
            }

        }
    };

    /**
     * Copies each row's count and cart id from carCntResponse, keyed by getIdPlus, then redraws;
     * it does nothing while carCntResponse is null.
     */
    public void updateCnt() {

        if (carCntResponse != null) {

            if (mGoods != null) {
                for (int i = 0; i < mGoods.size(); i++) {
                    if (mGoods.get(i) instanceof OfferMyList) {
                        OfferMyList homeGood = (OfferMyList) mGoods.get(i);
                        // Rows with a request still in flight keep their local count instead of
                        // being overwritten by the stored value.
                        if (cartHelper != null && cartHelper.isRequesting(homeGood.getUniqueKey())) {
                            Log.e("continue", "cnt:down");

                        } else {
                            homeGood.setShoppingCarProductCount(carCntResponse.getGoodsCount(homeGood.getIdPlus()));
                            homeGood.setShoppingCarId(carCntResponse.getShopingCarId(homeGood.getIdPlus()));
                        }

                    }
                }
            }
            if (mGoodsAdapter != null) {
                mGoodsAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Flies a small image from the tapped view to the cart icon, then pulses the icon.
     */
    public void addAnim(View v) {

        final int[] startPos = new int[2];
        final int[] endPos = new int[2];
        v.getLocationInWindow(startPos);
        righticon.getLocationInWindow(endPos);
        PointF startPoint = new PointF();
        PointF endPoint = new PointF();
        PointF controlPoint = new PointF();
        startPoint.x = startPos[0];
        startPoint.y = startPos[1];
        // The end point sits 10 dp right of the cart icon and is raised by bottom_nav_ic_height;
        // the control point takes the end's x and the start's y and is handed to
        // PointFTypeEvaluator to shape the path.
        endPoint.x = endPos[0] + LocalDisplay.dp2px(10);
        endPoint.y = endPos[1] - getResources().getDimensionPixelSize(R.dimen.bottom_nav_ic_height);
        controlPoint.x = endPoint.x;
        controlPoint.y = startPoint.y;


        final FakeAddImageView fakeAddImageView = new FakeAddImageView(this);
        // A throwaway 10 dp view is added to rl_main_layout for each tap and removed in
        // onAnimationEnd, so rapid taps show several at once.
        rl_main_layout.addView(fakeAddImageView);
        fakeAddImageView.setImageResource(R.drawable.cart_bezier
        );
        fakeAddImageView.getLayoutParams().width = LocalDisplay.dp2px(10);
        fakeAddImageView.getLayoutParams().height = LocalDisplay.dp2px(10);
        fakeAddImageView.setVisibility(View.VISIBLE);

        // ObjectAnimator drives the "mPointF" property by finding a setMPointF method on
        // FakeAddImageView and calling it with each evaluated point.
        ObjectAnimator addAnimator = ObjectAnimator.ofObject(fakeAddImageView, "mPointF", new PointFTypeEvaluator(controlPoint), startPoint, endPoint);
        addAnimator.setInterpolator(new AccelerateInterpolator());
        addAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                fakeAddImageView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fakeAddImageView.setVisibility(View.GONE);
                rl_main_layout.removeView(fakeAddImageView);
            }


            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator scaleXAnimator = new ObjectAnimator();
        scaleXAnimator = ObjectAnimator.ofFloat(righticon, "scaleX", new float[]{0.6F, 1.0F});
        ObjectAnimator scaleYAnimator = new ObjectAnimator();
        scaleYAnimator = ObjectAnimator.ofFloat(righticon, "scaleY", new float[]{0.6F, 1.0F});
        scaleXAnimator.setInterpolator(new AccelerateInterpolator());
        scaleYAnimator.setInterpolator(new AccelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        // The icon's scale pulse starts only after the flight ends. setDuration on the set applies
        // to every child, so the flight and the pulse take 340 ms each, about 680 ms in total.
        set.play(scaleXAnimator).with(scaleYAnimator).after(addAnimator);
        set.setDuration(340);
        set.start();
    }



    /**
     * Refetches one offer by its detail id from the same endpoint used for pages and copies fields
     * into the existing row in place.
     */
    public void requestFreshItem(final OfferMyList goods) {
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-store/product/offer/findMyProductOffer");
        requestEntity.putParameter("productOfferDetailsId", goods.getProductOfferDetailsId());
        request(requestEntity, "wr-store/product/offer/findMyProductOffer", new OnRequestListener<ContentEntity<OfferMyList>>() {


            @Override
            public ContentEntity<OfferMyList> jsonToObj(String json) {

                return JsonUtils.fromJsonObject(json, ContentEntity.class, OfferMyList.class);
            }

            @Override
            public void onStart(Object tag) {

            }

            @Override
            public void onFail(int failCode, Object response, Object tag) {
                hideProgressDialog();

            }

            @Override
            public void onResponseError(int code, Object response, Object tag) {
                hideProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<ContentEntity<OfferMyList>> response, Object tag) {
                hideProgressDialog();
                ContentEntity<OfferMyList> responseElement = response.getResponseElement();
                if (responseElement != null) {
                    // Only the first entry of getResponse is used; an absent, empty or null-first
                    // list ends here with the row unchanged.
                    if (responseElement.getResponse() == null || responseElement.getResponse().isEmpty() || responseElement.getResponse().get(0) == null) {
                        return;
                    } else if (responseElement.getResponse().get(0).getStatus() != 1) {
                        goods.setStatus(responseElement.getResponse().get(0).getStatus());
                        goods.setOfferDuration(responseElement.getResponse().get(0).getOfferDuration());
                        goods.setOverTime(responseElement.getResponse().get(0).getOverTime());
                        goods.setOfferTime(responseElement.getResponse().get(0).getOfferTime());
                        goods.setPrice(responseElement.getResponse().get(0).getPrice());
                        goods.setOfferStatusCopy(responseElement.getResponse().get(0).getOfferStatusCopy());
                        mGoodsAdapter.notifyItemChanged(mGoods.indexOf(goods));
                    }
                }
            }

        });


    }


}
