/*
 * Shows a paged list of seckill goods for one time slot, given by storeId, beginTime, endTime and
 * a status that the count-down end moves from 1 to 2 and from 2 to 3 when no parent is set.
 * loadData sends a page request whose action is the page number; onResponse clears the list on
 * page 0, appends later pages, records paging in tagPager, restarts the count-down from the
 * server's response time and, for status 2, fetches cart counts to show beside each item.
 * Pull-to-refresh and the load-more footer both go through loadData, and updateViewStatus closes
 * whichever one is open. Cart changes from the adapter's buttons or from the quantity dialog go
 * through updateCartCnt, which shows the new count at once and puts back the old one if the
 * request fails. When the count-down ends, a parent SecondKillFragment reloads its time list;
 * without one, the list refreshes itself and advances status.
 */
package com.daldalor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeSecondAreaActivity;
import com.daldalor.adapter.SecondKillListAdapter;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.list.LoadMoreListView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.bean.AddCarResponse;
import com.daldalor.bean.CarCntResponse;
import com.daldalor.bean.CountDownTime;
import com.daldalor.bean.ListSecondKill;
import com.daldalor.global.BaseFragment;
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.CountDownView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 秒杀列表
 */
@SuppressLint("ValidFragment")
public class SecondListFragment extends BaseFragment implements LoadMoreListView.IXListViewListener, CountDownView.OnCountDownListener {
    /**
     * Load-more list of the goods; its footer state is set by updateViewStatus and cleared by
     * refresh.
     */
    LoadMoreListView lvContent;
    View rl_info;
    TextView tv_hint;

    /**
     * Items shown by adapterGoods, which is built from this list in initView; onResponse clears
     * and appends it in place, and the click and cart handlers read items from it by position.
     */
    private ArrayList<ListSecondKill.ContentBean> goodsLists;
    private SecondKillListAdapter adapterGoods;
    /**
     * Count of successful page loads. While it is 0, the whole area switches between the progress,
     * error and main views; after the first success, a failed load leaves the shown list in place.
     */
    private int requestSucceedCount = 0;
    /**
     * Sent as pageSize with every page request.
     */
    private int PAGE_SIZE = 10;
    /**
     * Paging state from the last successful response: number is the page that was loaded, so
     * onLoadMore asks for number + 1, and last decides whether the footer shows that there is no
     * more.
     */
    private TagPager tagPager = new TagPager();
    protected View vException;
    protected TextView tvExceptionDescription;
    protected ImageView ivExceptionIcon;
    protected View mainView;

    private PtrFrameLayout ptrFrameLayout;

    /**
     * 1 before the slot starts, 2 while it runs, anything else after it ends; topStatusUpdate, the
     * initCdv call and the cart-count fetch all branch on it.
     */
    int status;

    private ProgressBar pb;
    String beginTime;
    String endTime;

    /**
     * Response time of the latest page, handed to CountDownTime as its sysDate each time initCdv
     * runs.
     */
    String sysDate;

    CountDownTime cdt;

    Context mContext;

    /**
     * Used when a pager builds the page for one time slot; onSaveInstanceState stores these values
     * so that a page remade through the no-argument constructor gets them back.
     */
    public SecondListFragment(String storeId, String beginTime, String endTime, int status) {
        this.storeId = storeId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.status = status;
    }

    public SecondKillFragment getSecondKillFragment() {
        return secondKillFragment;
    }

    /**
     * When this is set, the end of the count-down reloads this parent's time list instead of
     * refreshing this page (see onCountDownListener).
     */
    public void setSecondKillFragment(SecondKillFragment secondKillFragment) {
        this.secondKillFragment = secondKillFragment;
    }

    /**
     * This constructor leaves storeId, beginTime and endTime null and status 0. A page the system
     * makes again through it gets them back from its saved state in onCreate.
     */
    public SecondListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a page the system made again has no times; a page the pager makes anew for a
        // reloaded time list keeps the values it was made with, not the old page's saved ones.
        if (savedInstanceState != null && beginTime == null) {
            storeId = savedInstanceState.getString("storeId");
            beginTime = savedInstanceState.getString("beginTime");
            endTime = savedInstanceState.getString("endTime");
            status = savedInstanceState.getInt("status");
            // The parent's pager made this page, so its count-down end reloads the parent's time
            // list.
            if (getParentFragment() instanceof SecondKillFragment) {
                secondKillFragment = (SecondKillFragment) getParentFragment();
            }
        }
    }

    /**
     * The keys written here must match the ones onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("storeId", storeId);
        outState.putString("beginTime", beginTime);
        outState.putString("endTime", endTime);
        outState.putInt("status", status);
    }

    /**
     * Pull-to-refresh starts only when lvContent can be pulled down, which is checked on the list
     * itself rather than on the frame's content view; it then runs refresh, which loads page 0.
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
     * initView resets tagPager to page 0 before this first loadData, so each new view starts from
     * page 0 with a fresh, empty goodsLists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_list, container, false);
        mContext = getActivity();
        initView(view);
        loadData(tagPager.getNumber());
        return view;
    }

    CountDownView cdv;
    /**
     * Finds the progress bar, icon and text inside vException; initView finds vException just
     * before it calls this.
     */
    public void initException() {
        tvExceptionDescription = (TextView) vException.findViewById(R.id.tv_exception);
        ivExceptionIcon = (ImageView) vException.findViewById(R.id.iv_exception);
        pb = (ProgressBar) vException.findViewById(R.id.pb);
    }

    /**
     * Rebuilds the count-down from beginTime, endTime and the server's sysDate. onResponse calls
     * this on every successful page load while status is 1 or 2, so each load restarts the timer
     * from the latest server time.
     */
    void initCdv() {
        cdt = new CountDownTime();
        cdt.setStartSubTime(beginTime);
        cdt.setEndSubTime(endTime);
        cdt.setSysDate(sysDate);
        Log.e("cdt", "s:" + cdt.getStartSubTime());
        Log.e("cdt", "l:" + cdt.getSysDate());
        Log.e("cdt", "e:" + cdt.getEndSubTime());

        // init runs only after all three values are set, and getCountDownTime is read only after
        // init.
        cdt.init();

        long downTime = cdt.getCountDownTime();
        // A count-down of exactly 0 leaves cdv as it is; a positive value and a negative value
        // take the same two steps below.
        if (downTime == 0) {
            return;
        }

        if (downTime > 0) {
            cdv.setVisibility(View.VISIBLE);
            cdv.showTimer(cdt, downTime, 1000);
        } else if (downTime < 0) {
            cdv.setVisibility(View.VISIBLE);
            cdv.showTimer(cdt, downTime, 1000);
        }

    }

    /**
     * Sets the header for the current status: status 2 also changes the header's background, and
     * any status other than 1 or 2 hides the count-down.
     */
    void topStatusUpdate () {
        if (status == 1) {
            tv_hint.setText("即将开始");
        } else if (status == 2){
            tv_hint.setText("先下单先得哦");
            rl_info.setBackgroundColor(Color.parseColor("#70CCAD"));
        } else {
            tv_hint.setText("已结束 下场请早");
            cdv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run before any request: it creates goodsLists and adapterGoods, which onResponse and
     * the cart handlers use, and it finds cdv before topStatusUpdate may hide it for an ended
     * slot.
     */
    void initView(View view) {
        cdv = (CountDownView) view.findViewById(R.id.cdv);
        cdv.setOnCountDownListener(this);

        rl_info = view.findViewById(R.id.rl_info);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);

        topStatusUpdate();
        lvContent = (LoadMoreListView) view.findViewById(R.id.lv_content);

        vException = view.findViewById(R.id.v_exception);
        mainView = view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        // vException has to be found before this call, which reads its children.
        initException();
        mainView = view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        initHeadView(view);

        // Resets paging so that the load in onCreateView asks for page 0, even if tagPager held a
        // later page from an earlier view.
        tagPager.setNumber(0);

        goodsLists = new ArrayList<>();

        // The adapter has to exist before initGoodsAdapter, which sets its listeners.
        adapterGoods = new SecondKillListAdapter(getContext(), goodsLists);
        initGoodsAdapter();


        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long pos) {
                // Positions at or past goodsLists.size() are ignored, so a tap on any row beyond
                // the data does nothing; otherwise the detail page opens with the product's store
                // id, its product id and the promotion item id.
                if (position < goodsLists.size()) {
                    ListSecondKill.ContentBean cartGood = goodsLists.get(position);
                    Intent intent = new Intent(getContext(), DetailGoodsActivity.class);
                    intent.putExtra("storeId", cartGood.getProduct().getStoreId());
                    intent.putExtra("id", cartGood.getProduct().getId());
                    intent.putExtra("promotionItemId", cartGood.getPromotionItemId());
                    startActivity(intent);
                }
            }
        });
        lvContent.setXListViewListener(this);
        lvContent.setAdapter(adapterGoods);

        // The list shows this view in its place whenever the adapter has no items.
        View view1 = view.findViewById(R.id.rl_nodate);
        lvContent.setEmptyView(view1);
    }

    private void initHeadView(View view) {
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    /**
     * Clears the footer's no-more state first, so a list that had reached its last page can load
     * more again after page 0 comes back.
     */
    public void refresh() {
        lvContent.resetNoMore();
        refreshFlag = true;
        loadData(0);
    }

    @Override
    public void onLoadMore() {
        loadData(tagPager.getNumber() + 1);
    }

    /**
     * Closes both the pull header and the footer; requestTag is not read. tagPager changes only on
     * success, so after a failure the footer follows the last flag from the last good page.
     */
    public void updateViewStatus(RequestTag requestTag) {
        ptrFrameLayout.refreshComplete();
        if (tagPager.isLast()) {
            lvContent.noMore();
        } else {
            lvContent.stopLoadMore();
        }
    }

    String storeId;

    boolean refreshFlag = false;

    /**
     * action is the zero-based page number. It goes out as pageNumber and comes back in
     * requestTag.action, so onResponse can tell a first page (clear the list) from a later one
     * (append to it).
     */
    void loadData(int action) {
        RequestEntityPurchase ree = new RequestEntityPurchase<>();
        Map<String, String> params = new HashMap<>();

        // The storeId sent comes from the hosting HomeSecondAreaActivity. Under any other host it
        // is the id this fragment was made with.
        String storeIdTemp = (getAppActivity() != null && getAppActivity() instanceof HomeSecondAreaActivity) ? ((HomeSecondAreaActivity)getAppActivity()).seckillStoreId : storeId;

        params.put("storeId", storeIdTemp);
        Log.e("storeId____", "" + storeId);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("pageNumber", "" + action);
        params.put("pageSize", "" + PAGE_SIZE);

        ree.setCmd("wr-store/promotion/seckillPage");
        ree.setParameters(params);
        RequestTag requestTag = new RequestTag();
        requestTag.tag = "wr-store/promotion/seckillPage";
        requestTag.action = action;
        requestTag.type = RequestTag.TYPE_CURRENT;
        this.request(ree, requestTag, onRequestListener);
    }

    SecondKillFragment secondKillFragment;

    /**
     * Handles the page request. Every outcome ends in updateViewStatus except an empty list, which
     * returns early after showing the no-goods message.
     */
    OnRequestListener<ListSecondKill> onRequestListener = new OnRequestListener<ListSecondKill>() {
        @Override
        public ListSecondKill jsonToObj(String json) {
            return new Gson().fromJson(json, ListSecondKill.class);
        }

        @Override
        public void onStart(Object tag) {
            // Only the first load covers the area with the progress view; later loads show through
            // the pull header or the footer.
            if (requestSucceedCount == 0) {
                showProgressView();
            }
        }

        @Override
        public void onFail(int statusCode, Object error, Object tag) {
            hideProgressDialog();
            RequestTag requestTag = (RequestTag) tag;

            updateViewStatus(requestTag);

            // Before any success, the error replaces the list, with tag 1112; after one, the shown
            // goods stay and only the header and footer are closed.
            if (requestSucceedCount == 0) {
                showExceptionView(R
                        .mipmap.product_no, "网络问题,请稍后重试", 1112);
            }
        }

        @Override
        public void onResponseError(int statusCode, Object error, Object tag) {
            hideProgressDialog();
            // Same rule as onFail, but it shows the error's text and uses tag 2222.
            if (requestSucceedCount == 0) {
                showExceptionView(R
                        .mipmap.product_no, error + "", 2222);
            }
            RequestTag requestTag = (RequestTag) tag;
            updateViewStatus(requestTag);
        }

        @Override
        public void onResponse(ResponseEntity<ListSecondKill> entity, Object tag) {
            hideProgressDialog();
            ptrFrameLayout.refreshComplete();
            if (requestSucceedCount == 0) {
                showMainView();
            }
            requestSucceedCount++;
            RequestTag requestTag = (RequestTag) tag;
            // Page 0 replaces the list: on a refresh or the first load, the old items are cleared
            // before this page's items are added.
            if (requestTag.action == 0) {
                goodsLists.clear();
            }

            ListSecondKill retListSecondKill = entity.getResponseElement();

            // sysDate must be set before initCdv, which hands it to the count-down.
            sysDate = retListSecondKill.getResponseTime();
            Log.e("sysDate:", "________" + sysDate);
            if (status == 1 || status == 2) {
                initCdv();
            }

            List<ListSecondKill.ContentBean> goodsTemp = retListSecondKill.getContent();
            // Paging is taken from the server's reply, not from the action that was asked for.
            tagPager.setLast(retListSecondKill.isLast());
            tagPager.setNumber(retListSecondKill.getNumber());
            tagPager.setSize(retListSecondKill.getSize());
            tagPager.setTotalElements(retListSecondKill.getTotalElements());
            goodsLists.addAll(goodsTemp);

            // An empty list, such as page 0 with no items, shows the no-goods message and returns,
            // so updateViewStatus and the cart-count fetch are skipped; the pull header was
            // already closed above.
            if (goodsLists.size() == 0) {
                showExceptionView(R.mipmap.product_no, "没有商品", 1);
                return;
            } else {
                showMainView();
                adapterGoods.notifyDataSetChanged();
            }

            // After a page 0 load, the list scrolls to the top unless resumeFlag is set; the flag
            // is cleared here, so it skips only one scroll.
            if (retListSecondKill.getNumber() == 0) {
                if (resumeFlag) {
                    resumeFlag = false;
                } else {
                    lvContent.setSelection(0);
                }
            }

            updateViewStatus(requestTag);
            if (status == 2) {// 进行中显示，其余不显示
                requestCount();
            }
        }
    };
    boolean resumeFlag = false;

    public void showMainView() {
        vException.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps mainView out for the exception area with the given icon and text. The tag (1112 for a
     * network failure, 2222 for a response error, 1 for no goods) is set on both views, and their
     * clicks go to the fragment's inherited onClick.
     */
    public void showExceptionView(int resId, String exception, int tag) {
        pb.setVisibility(View.GONE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.VISIBLE);
        ivExceptionIcon.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        ivExceptionIcon.setImageResource(resId);
        tvExceptionDescription.setText(exception);
        tvExceptionDescription.setTag(tag);
        ivExceptionIcon.setTag(tag);
        tvExceptionDescription.setOnClickListener(this);
        ivExceptionIcon.setOnClickListener(this);
    }

    /**
     * Shows only the progress bar inside the exception area and hides the list.
     */
    public void showProgressView() {
        pb.setVisibility(View.VISIBLE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.GONE);
        ivExceptionIcon.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Covers the list with the progress view, then reloads from page 0.
     */
    public void intoFresh() {
        showProgressView();
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 reloads the list; other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PUBLIC_PRAISE) {
                intoFresh();
            }
        }
    }

    private static final int REQUEST_CODE_PUBLIC_PRAISE = 1;

    /**
     * Routes adapter events to cart actions: onCartAdd type 1 opens the quantity dialog, types 2
     * and 3 step the count up or down through addCartCnt, type 5 opens the detail page, and other
     * types do nothing. The change listener sends the value it is given straight to updateCartCnt.
     */
    private void initGoodsAdapter() {
        adapterGoods.setOnAddClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the spec price's moq as the count; Double.parseDouble throws if that
                // string is null or not a number.
                ListSecondKill.ContentBean cartGood = goodsLists.get(position);
                updateCartCnt(Double.parseDouble(cartGood.getProduct().getProductSpecPrice().getMoq()), cartGood);
            }
        });
        adapterGoods.setOnCartAddListener(new SecondKillListAdapter.OnCartAddListener() {
            @Override
            public void onCartAdd(int type, int pos, ListSecondKill.ContentBean cartGood, View view) {
                if (type == 1) {
                    openDialog(type, pos, cartGood);
                } else if (type == 2) {
                    addCartCnt(cartGood, true);
                } else if (type == 3) {
                    addCartCnt(cartGood, false);
                } else if (type == 5) {
                    String productId = cartGood.getProduct().getId();
                    String promotionItemId = cartGood.getPromotionItemId();
                    Intent intent = new Intent(getContext(), DetailGoodsActivity.class);
                    intent.putExtra("storeId", cartGood.getProduct().getStoreId());
                    intent.putExtra("promotionItemId", promotionItemId);
                    intent.putExtra("id", "" + productId);
                    startActivity(intent);
                }
            }
        });
        adapterGoods.setOnTextChangeListener(new SecondKillListAdapter.OnTextChangeListener() {
            @Override
            public void onTextChange(int type, int postion, double value, ListSecondKill.ContentBean cartGood) {
                openDialog(type, postion, cartGood);
            }
        });
        adapterGoods.setOnChangeListener(new SecondKillListAdapter.OnTextChangeListener() {
            @Override
            public void onTextChange(int type, int postion, double value, ListSecondKill.ContentBean cartGood) {
                updateCartCnt(value, cartGood);
            }

        });
    }

    /**
     * Edits one item's count in a dialog; type and pos are not read. The field starts at the
     * item's count, and its filter caps typed values at 999999. The plus and minus taps write the
     * new count into cartGood at once, but only the positive button sends it to the server.
     */
    public void openDialog(int type, int pos, final ListSecondKill.ContentBean cartGood) {
        if (getActivity() == null) {
            return;
        }
        final Dialog dialog = new Dialog(getContext(), R.style.no_title_dialog);
        dialog.setContentView(R.layout.dialog_cart_add);
        ImageView ivAdd = (ImageView) dialog.findViewById(R.id.iv_add);
        ImageView ivRemove = (ImageView) dialog.findViewById(R.id.iv_remove);

        final EditText ed = (EditText) dialog.findViewById(R.id.ed_price);
        ed.setText(FormatUtil.subZeroAndDot("" + cartGood.getCount()));
        ed.setSelection(ed.length());
        CashierInputFilter cashierInputFilter = new CashierInputFilter();
        cashierInputFilter.MAX_VALUE = 999999; // 最大999999
        ed.setFilters(new InputFilter[]{cashierInputFilter});

        // Starts from the typed value, or from the product moq when the field is empty. If
        // FormatUtil.remainderZero of that value against quantityPerAccount is positive,
        // quantityPerAccount is used as the base instead. After incre is added, the same test caps
        // the result at quantityPerAccount, and landing exactly on it shows the over-limit
        // message.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCurrentCount = ed.getText().toString();
                double moq = cartGood.getProduct().getMoq();
                double incre = cartGood.getProduct().getIncr();
                Log.d("cnt", "s:" + strCurrentCount);
                if (strCurrentCount.length() > 0) {
                    moq = Double.valueOf(strCurrentCount);
                }
                moq = FormatUtil.countAdd(FormatUtil.remainderZero(moq, cartGood.getQuantityPerAccount()) > 0 ? cartGood.getQuantityPerAccount() : moq, incre);
                if (FormatUtil.remainderZero(moq, cartGood.getQuantityPerAccount()) > 0) {
                    moq = (double) cartGood.getQuantityPerAccount();
                }
                cartGood.setCount(moq);
                ed.setText(FormatUtil.subZeroAndDot("" + moq));
                if (moq == cartGood.getQuantityPerAccount()) {
                    T.toast("超出限额数量，请修改");
                }
            }
        });
        // A typed value below moq is raised to moq before incre is subtracted, and a result below
        // moq is set back to moq, so these taps never leave a count under moq. Example: with moq 5
        // and an empty field, tempCnt starts at 5; if countSubtract brings it to 4, it is set back
        // to 5.
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCurrentCount = ed.getText().toString();
                double moq = cartGood.getProduct().getMoq();
                double incre = cartGood.getProduct().getIncr();
                Log.d("cnt", "s:" + strCurrentCount);

                double tempCnt = 0;
                if (strCurrentCount.length() > 0) {
                    tempCnt = Double.valueOf(strCurrentCount);
                } else {
                    tempCnt = moq;
                }
                tempCnt = FormatUtil.countSubtract(tempCnt < moq ? moq : tempCnt, incre);
                if (tempCnt < moq) {
                    tempCnt = moq;
                }
                cartGood.setCount(tempCnt);
                ed.setText(FormatUtil.subZeroAndDot("" + tempCnt));
            }
        });
        // Hides the keyboard and closes the dialog; counts already written by the plus and minus
        // taps stay in cartGood.
        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        // Checks in order: an empty field counts as moq; a value under 0.01 or under moq shows the
        // minimum and puts a corrected value in the field; a value over quantityPerAccount is
        // replaced by the corrected limit. In both cases the dialog stays open. Example: with moq
        // 5, typing 3 takes the first branch.
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartGood.getCount();
                String strCurrentCount = ed.getText().toString();
                double moq = cartGood.getProduct().getMoq();
                double incre = cartGood.getProduct().getIncr();
                Log.d("cnt", "s:" + strCurrentCount);

                double tempCnt = 0;
                if (strCurrentCount.length() > 0) {
                    tempCnt = Double.valueOf(strCurrentCount);
                } else {
                    tempCnt = moq;
                }
                if (tempCnt < 0.01 || tempCnt < moq) {
                    T.toast("不能少于" + FormatUtil.subZeroAndDot(moq + ""));
                    tempCnt = FormatUtil.countFormat(tempCnt, incre, moq);
                    ed.setText(FormatUtil.subZeroAndDot("" + tempCnt));
                    ed.setSelection(ed.getText().length());
                } else {
                    if (tempCnt > cartGood.getQuantityPerAccount()) {
                        T.toast("超过限额数量，请修改");
                        tempCnt = FormatUtil.countFormat(cartGood.getQuantityPerAccount(), incre, moq);
                        ed.setText(FormatUtil.subZeroAndDot("" + tempCnt));
                        ed.setSelection(ed.getText().length());
                        return;
                    }
                    // A step under 0.01 counts as having no step, so moq serves as the step for
                    // the check and the correction.
                    if (incre < 0.01) {
                        incre = moq;
                    }
                    // When isRemainder reports the value off the step, only the corrected value is
                    // shown, and the user has to confirm again; a value that passes every check is
                    // sent and closes the dialog.
                    if (FormatUtil.isRemainder(tempCnt, incre, moq)) {
                        tempCnt = FormatUtil.countFormat(tempCnt, incre, moq);

                        Log.e("cnt:", "cnt:" + FormatUtil.subZeroAndDot("" + tempCnt));
                        ed.setText(FormatUtil.subZeroAndDot("" + tempCnt));
                        ed.setSelection(ed.getText().length());
                    } else {
                        cartGood.setCount(tempCnt);
                        updateCartCnt(tempCnt, cartGood);
                        adapterGoods.notifyDataSetChanged();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                        }
                        dialog.dismiss();
                    }
                }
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
     * Steps the count by incre for the list's plus and minus buttons; its minimum comes from the
     * spec price's moq string, not from the product getMoq that the dialog uses.
     */
    public void addCartCnt(ListSecondKill.ContentBean cartGood, boolean add) {
        double moq = Double.parseDouble(cartGood.getProduct().getProductSpecPrice().getMoq());
        double incre = cartGood.getProduct().getIncr();
        double tempCount = cartGood.getCount();
        if (add) {
            tempCount = FormatUtil.countAdd(tempCount, incre);
        } else {
            tempCount = FormatUtil.countAdd(tempCount, -incre);
        }
        // On an increase, a result for which remainderZero against moq is negative becomes moq.
        if (add && FormatUtil.remainderZero(tempCount, Double.parseDouble(cartGood.getProduct().getProductSpecPrice().getMoq())) < 0) {
            tempCount = moq;
        }
        // On a decrease, failing either remainderZero test sends 0; any other result is passed
        // through countFormat with incre, moq and the inventory before it is sent.
        if ((!add) && (FormatUtil.remainderZero(tempCount, 0) <= 0 || FormatUtil.remainderZero(tempCount, moq) < 0)) {// 不让减去负数
            updateCartCnt(0, cartGood);
        } else {
            tempCount = FormatUtil.countFormat(tempCount, incre, moq, cartGood.getProduct().getInventory());
            updateCartCnt(tempCount, cartGood);
        }
    }

    /**
     * Cart counts from the last successful cart-count fetch; null until one succeeds. Later add
     * responses patch it, so updateCnt can apply the counts to every item again.
     */
    CarCntResponse carCntResponse;

    /**
     * Fetched silently after each non-empty page load while status is 2. The request carries the
     * current city and account from ApplicationHelper, and its failures are dropped.
     */
    public void requestCount() {
        RequestEntityMap ree = new RequestEntityMap();
        ree.setCmd("wr-order/purchaser/cart/cnt");
        ree.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        ree.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        ree.putParameter("wholeSalesType", "1");

        Log.e("购物车商品数量接口开始", "______");


        ApplicationHelper.getInstance().requestSilent(ree, "wr-order/purchaser/cart/cnt", onCartCntRequestListener);
    }

    private final OnRequestListener<CarCntResponse> onCartCntRequestListener = new OnRequestListener<CarCntResponse>() {
        @Override
        public CarCntResponse jsonToObj(String jsonObjStr) {
            CarCntResponse cntResponse = new Gson().fromJson(jsonObjStr, CarCntResponse.class);
            return cntResponse;
        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onFail(int statusCode, Object error, Object tag) {
        }

        @Override
        public void onResponseError(int statusCode, Object error, Object tag) {

        }

        // init runs on the parsed counts before updateCnt reads them.
        @Override
        public void onResponse(ResponseEntity<CarCntResponse> entity, Object tag) {
            carCntResponse = entity.getResponseElement();
            if (carCntResponse != null) {
                carCntResponse.init();
            }
            Log.e("购物车商品数量接口执行成功", "______");
            updateCnt();
        }
    };

    /**
     * Overwrites every item's count with the cart's count for its getIdPlus key, so a count
     * changed in the list but not yet sent is replaced. Does nothing until carCntResponse exists.
     */
    public void updateCnt() {
        if (carCntResponse != null) {
            if (goodsLists != null) {
                for (int i = 0; i < goodsLists.size(); i++) {
                    ListSecondKill.ContentBean goods = goodsLists.get(i);
                    Log.e("购物车商品数量接口执行成功", "______");

                    goodsLists.get(i).setCount(carCntResponse.getGoodsCount(goods.getIdPlus()));
                    adapterGoods.notifyDataSetChanged();
                    Log.e("listGoods", "cnt:" + goods.getCount() + "---id:" + goods.getProduct().getId());
                }
            }

            if (adapterGoods != null) {
                adapterGoods.notifyDataSetChanged();
            }
        }
    }


    /**
     * Ends cdv's timer through finishTimer when the view is torn down; cdv is null if the view was
     * never built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (cdv != null) {
            cdv.finishTimer();
        }
    }

    /**
     * Shows the new count before the request returns. The item rides in requestTag.tag and the old
     * count in requestTag.arg2, boxed as a Double, which is what the failure handlers check for,
     * so a failed request can put the old count back.
     */
    public void updateCartCnt(double count, final ListSecondKill.ContentBean cartGood) {
        final double oldCount = cartGood.getCount();
        if (cartGood != null) {
            cartGood.setCount(count);
            adapterGoods.notifyDataSetChanged();
        }
        RequestEntityMap ree = new RequestEntityMap();
        ree.setCmd("wr-order/purchaser/cart/add");
        ree.putParameter("specId", cartGood.getProduct().getId());
        ree.putParameter("count", count);
        ree.putParameter("specPromotionItemId", cartGood.getPromotionItemId());
        RequestTag requestTag = new RequestTag();
        requestTag.tag = cartGood;
        requestTag.arg1 = "" + count;
        requestTag.arg2 = oldCount;

        request(ree, requestTag, onCntRequestListener);
    }

    /**
     * Handles the cart add request; onStart shows the progress dialog, and each outcome hides it
     * again.
     */
    private OnRequestListener<AddCarResponse> onCntRequestListener = new OnRequestListener<AddCarResponse>() {
        @Override
        public AddCarResponse jsonToObj(String jsonObjStr) {
            AddCarResponse addCarResponse = new Gson().fromJson(jsonObjStr, AddCarResponse.class);
            return addCarResponse;
        }

        @Override
        public void onStart(Object tag) {
            showProgressDialog();
        }

        @Override
        public void onFail(int statusCode, Object error, Object tag) {
            // Puts back the count saved before the request and shows the failure with the product
            // title; tags that did not come from updateCartCnt are skipped.
            hideProgressDialog();
            if (tag != null && tag instanceof RequestTag) {
                RequestTag requestTag = (RequestTag) tag;
                String arg1 = requestTag.arg1;
                Object arg2 = requestTag.arg2;
                Object tag1 = requestTag.tag;
                if (arg1 != null && tag1 != null) {
                    if (tag1 instanceof ListSecondKill.ContentBean) {
                        ListSecondKill.ContentBean addCarGoods = (ListSecondKill.ContentBean) tag1;
                        if (arg2 != null && arg2 instanceof Double) {
                            addCarGoods.setCount((Double) arg2);
                            adapterGoods.notifyDataSetChanged();
                            T.toast(addCarGoods.getProduct().getTitle() + " 添加购物车失败");
                        }
                    }
                }
            }
        }

        @Override
        public void onResponseError(int statusCode, Object error, Object tag) {
            hideProgressDialog();
            if (tag != null && tag instanceof RequestTag) {
                RequestTag requestTag = (RequestTag) tag;
                String arg1 = requestTag.arg1;
                Object arg2 = requestTag.arg2;
                Object tag1 = requestTag.tag;
                if (arg1 != null && tag1 != null) {
                    if (tag1 instanceof ListSecondKill.ContentBean) {
                        ListSecondKill.ContentBean addCarGoods = (ListSecondKill.ContentBean) tag1;
                        if (arg2 != null && arg2 instanceof Double) {
                            addCarGoods.setCount((Double) arg2);
                            adapterGoods.notifyDataSetChanged();
                            // 4xx errors get no toast here
                            if (statusCode / 100 != 4) {
                                // Integer division: 404 gives 4 and stays silent, while 503 gives
                                // 5 and reaches this line.
                                T.toast(addCarGoods.getProduct().getTitle() + " 添加购物车失败");
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onResponse(ResponseEntity<AddCarResponse> entity, Object tag) {
            hideProgressDialog();
            AddCarResponse addCarResponse = entity.getResponseElement();
            // On success, the server's productCnt replaces the count shown early, and DataManager
            // marks its list for refresh and updates the cart total. A stored carCntResponse is
            // patched for the category, the top category and the goods, so updateCnt can apply the
            // counts to all items again.
            if (addCarResponse != null) {
                DataManager.getInstance().oftenListReFresh = true;

                if (tag != null && tag instanceof RequestTag) {
                    RequestTag requestTag = (RequestTag) tag;
                    String arg1 = requestTag.arg1;
                    Object tag1 = requestTag.tag;
                    if (arg1 != null && tag1 != null) {
                        if (tag1 instanceof ListSecondKill.ContentBean) {
                            ListSecondKill.ContentBean addCarGoods = (ListSecondKill.ContentBean) tag1;
                            addCarGoods.setCount(addCarResponse.getProductCnt());
                            DataManager.getInstance().updateCartCnt();
                            if (carCntResponse == null) {
                                adapterGoods.notifyDataSetChanged();
                            } else {
                                carCntResponse.putCategoryCount(addCarResponse.getCategoryId(), addCarResponse.getCategoryCnt());
                                carCntResponse.putTopCategoryCount(addCarResponse.getTopCategoryId(), addCarResponse.getTopCategoryCnt());
                                carCntResponse.putGoodsCount(addCarGoods.getIdPlus(), addCarResponse.getProductCnt());
                                updateCnt();
                            }
                            adapterGoods.notifyDataSetChanged();
                            // A DC store's seckill tab hosts this list too; its badge follows
                            // DataManager.
                            if (getActivity() instanceof HomeSecondAreaActivity) {
                                ((HomeSecondAreaActivity) getActivity()).updateCount(DataManager.getInstance().getCartCnt());
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public String getBaseTag() {
        return "SecondListFragment";
    }

    /**
     * Only an end event acts. With a parent set, the parent's time list is reloaded. Otherwise the
     * page reloads and status advances: 1 becomes 2 and returns without calling topStatusUpdate,
     * while 2 becomes 3 and the header is updated.
     */
    @Override
    public void onCountDownListener(boolean end) {
        if (end) {
            if (secondKillFragment != null) {
                secondKillFragment.requestTimeList();
            } else {
                refresh();
                if (status == 1) {
                    status = 2;// 已开始
                    return;
                } else if (status == 2) {
                    status = 3;
                }
                topStatusUpdate();
            }
        }
    }

}
