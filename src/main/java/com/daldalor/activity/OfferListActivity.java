/*
 * Shows products grouped by market that the user can tick, give quantities to and send as one
 * price enquiry. onCreate wires the views and the adapter callbacks, then refresh calls
 * requestCartList, whose listener refills groupList (the same list object handed to the adapter)
 * and lets emptyView choose between the content and empty states. Tapping a quantity opens a
 * custom keypad through openOfferDialog; on OK the value is raised to the minimum order quantity,
 * adjusted to the increment and stored on the product. The bottom bar's select-all control and
 * submit button read the adapter's checked count, and requestOffer turns the ticked products into
 * Param entries and closes the activity once the server answers successfully.
 */
package com.daldalor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.OfferExpandListAdapter;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.PointerInputFilter;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.keyboard.KeyboardUtil;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.OfferDtoBean;
import com.daldalor.bean.OfferMarkBean;
import com.daldalor.bean.OfferMarkBean.ProductListBean;
import com.daldalor.bean.OfferMyList;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.MultiStateView;
import com.daldalor.views.dialog.OfferTipsDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class OfferListActivity extends BaseActivity {
    private PtrMdFrameLayout frameLayout;
    private ExpandableListView lv;
    private OfferExpandListAdapter adapter;
    private MultiStateView msView;
    private View vBottom;
    private ImageView ivCheck;
    private TextView tvAll, tvBtn;
    /**
     * Taken from the "marketId" intent extra and may be null; requestCartList sends it only when
     * it is non-null and non-empty.
     */
    private String marketId = "";
    /**
     * Given to the adapter's constructor and never reassigned here; the list response clears and
     * refills it in place, and every position lookup in this class indexes into it.
     */
    private List<OfferMarkBean> groupList = new ArrayList<>();

    OfferTipsDialog upGoodsTipsDialog;

    /**
     * Stays null until openOfferDialog first runs, and updateKeyboard dereferences it, so
     * updateKeyboard is only called from openOfferDialog and the callbacks it registers.
     */
    KeyboardUtil keyboardUtil;
    EditText etInput;
    View ivOfferClear;

    private View llKeyboard;
    private View llKeyboardBg;

    public void refresh() {
        requestCartList();
    }

    /**
     * Makes the overlay follow the keypad: when the keypad is hidden, the panel, the dimmed
     * background and the input field are all GONE, and when it is showing all three are visible
     * with the background tinted. It is called after each show, hide, OK and cancel so the overlay
     * never stays up over a closed keypad.
     */
    protected void updateKeyboard() {
        if (!keyboardUtil.isKeyboardShowing()) {
            llKeyboard.setVisibility(View.GONE);
            llKeyboardBg.setVisibility(View.GONE);
            etInput.setVisibility(View.GONE);
        } else {
            llKeyboard.setVisibility(View.VISIBLE);
            llKeyboardBg.setVisibility(View.VISIBLE);
            llKeyboardBg.setBackgroundColor(Color.parseColor("#60000000"));
            etInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call looks up the overlay views again, builds a new KeyboardUtil and registers new
     * click handlers that capture this product and its group and child positions, so OK always
     * applies to the row that opened the keypad most recently.
     */
    public void openOfferDialog(final ProductListBean cartGood, final int fatherPosition, final int childPosition) {
        //编辑数量
        ivOfferClear = findViewById(R.id.iv_offer_clear);
        llKeyboard = findViewById(R.id.ll_keyboard);
        llKeyboardBg = findViewById(R.id.v_keyboard_bg);
        etInput = (EditText) findViewById(R.id.et_input);
        PointerInputFilter pif = new PointerInputFilter();
        pif.MAX_VALUE = 99999.99;
        etInput.setFilters(new InputFilter[]{pif});

        // The clear icon only empties the field; the product keeps its old count until OK is
        // pressed.
        ivOfferClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput.setText("");
            }
        });

        // Tapping the dimmed area closes the keypad without saving, because the product count is
        // written only inside onOkClick.
        llKeyboardBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardUtil.hideKeyboard();
                updateKeyboard();
            }
        });

        keyboardUtil = new KeyboardUtil(this);
        keyboardUtil.attachTo(etInput);
        keyboardUtil.setOnCancelClick(new KeyboardUtil.onCancelClick() {
            @Override
            public void onCancellClick() {
                updateKeyboard();
            }
        });
        // The field starts with the product's current count passed through
        // FormatUtil.subZeroAndDot, and the cursor is then placed at the end of that text.
        etInput.setText(FormatUtil.subZeroAndDot("" + cartGood.getProductCount()));
        etInput.setSelection(etInput.getText().toString().length());

        keyboardUtil.setOnOkClick(new KeyboardUtil.OnOkClick() {

            @Override
            public void onOkClick() {
                updateKeyboard();
                try {
                    // An empty or non-numeric entry makes Double.valueOf throw
                    // NumberFormatException, which the catch below turns into a toast and a
                    // reopened keypad.
                    double quantity = Double.valueOf(etInput.getText().toString());

                    // Below the minimum order quantity the field and the product are both reset to
                    // that minimum and the method returns early, so the row is not checked through
                    // adapter.check. Example: moq 5 and input 3 leave the count at 5.
                    if (quantity < cartGood.getMoq()) {
                        etInput.setText(cartGood.getMoq() + "");
                        T.toast("问价数量不能小于起订量" + cartGood.getMoq());
                        cartGood.setProductCount(cartGood.getMoq());
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    //判断输入的数量是否符合起订量及增量

                    double min = cartGood.getMoq();
                    double step = cartGood.getIncr();
                    double quant = Double.valueOf(quantity);
                    // An increment under 0.01 is treated as missing and the minimum is used as the
                    // step instead; with moq 2 and incr 0 the step becomes 2.
                    if (step < 0.01) {
                        step = min;
                    }

                    // When FormatUtil.isRemainder reports true for this quantity, step and
                    // minimum, the quantity is replaced by FormatUtil.countFormat's result and the
                    // field is rewritten so it shows the value that will be stored.
                    if (FormatUtil.isRemainder(quant, step, min)) {
                        quant = FormatUtil.countFormat(quant, step, min);
                        etInput.setText(FormatUtil.subZeroAndDot("" + quant));
                        etInput.setSelection(etInput.getText().length());
                    }
                    // A confirmed quantity also ticks the row before the new count is saved and
                    // the list redrawn.
                    adapter.check(fatherPosition, childPosition);
                    cartGood.setProductCount(quant);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    T.toast("请检查输入");
                    keyboardUtil.showKeyboard();
                    updateKeyboard();
                }
            }
        });
        updateKeyboard();
    }

    /**
     * The tags on ivCheck and tvAll hold the select-all state as a Boolean; a click flips it and
     * pushes it to the icon and to every row. If the tag has not been set yet nothing is toggled,
     * but the button label is still refreshed from the checked count.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_box:
            case R.id.tv_all:
                Object tag = ivCheck.getTag();
                if (tag instanceof Boolean) {
                    boolean sel = (boolean) tag;
                    tvAll.setTag(!sel);
                    ivCheck.setTag(!sel);
                    adapter.checkBoxState(!sel, ivCheck);
                    adapter.checkAllStatus(!sel);
                    adapter.notifyDataSetChanged();
                }
                tvBtn.setText(getString(R.string.offer_d, adapter.calAllCheckedStatus().first));
                break;
            case R.id.tv_btn:
                // The first value of calAllCheckedStatus is cast to int and used as the number of
                // ticked products; with zero a toast is shown and no request is sent.
                if ((int) adapter.calAllCheckedStatus().first == 0) {
                    toast("至少选择1个商品");
                } else {
                    requestOffer();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Returning null here goes with initToolbar below, which finds the toolbar views inside this
     * activity's own layout.
     */
    @Override
    protected View getToolBar() {
        return null;
    }

    /**
     * Must run after setContentView because every lookup goes through findViewById. The text back
     * button forwards to ivBack, so both back controls end in this activity's onClick and from
     * there the base class.
     */
    protected void initToolbar() {
        rightbtn = (TextView) findViewById(R.id.rightbtn);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        righticon = (ImageView) findViewById(R.id.righticon);
        ivBack = (ImageView) findViewById(R.id.baseback);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBack.performClick();
            }
        });
        ivBack.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The market id is read before the layout is set up, so it is already there when refresh
        // at the end of onCreate builds the first request.
        marketId = getIntent().getStringExtra("marketId");
        setContentView(R.layout.activity_offer_list);
        initToolbar();
        toolbarTitle.setText("问价列表");
        ivBack.setVisibility(View.VISIBLE);
        vBottom = findViewById(R.id.ly_bottom);
        // The bottom bar stays hidden until emptyView finds at least one group to show.
        vBottom.setVisibility(View.GONE);
        ivCheck = (ImageView) findViewById(R.id.iv_box);
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvBtn = (TextView) findViewById(R.id.tv_btn);
        tvBtn.setOnClickListener(this);
        ivCheck.setOnClickListener(this);
        tvAll.setOnClickListener(this);

        // 状态: 3 加载中, 2 空, 1 错误, 0 内容
        msView = (MultiStateView) findViewById(R.id.ms_view);
        msView.setViewForState(R.layout.loading_view, 3);
        msView.setViewForState(R.layout.empty_cart_goods, 2);
        msView.setViewForState(R.layout.error_view, 1);
        View mEmptyView = msView.getmEmptyView();
        if (mEmptyView != null) {
            // The empty layout's cart button is hidden and its image and text are replaced for
            // this screen.
            mEmptyView.findViewById(R.id.tv_btn_cart).setVisibility(View.GONE);
            ((ImageView) mEmptyView.findViewById(R.id.iv_exception)).setImageResource(R.mipmap.home_often_no);
            ((TextView) mEmptyView.findViewById(R.id.tv_exception)).setText("没有可问价的商品");
        }
        // Tapping the error view retries the same list request.
        msView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        frameLayout = (PtrMdFrameLayout) findViewById(R.id.ptr);
        lv = (ExpandableListView) findViewById(R.id.lv);

        frameLayout.setPtrHandler(ptrHandler);

        adapter = new OfferExpandListAdapter(this, lv, groupList);
        lv.setAdapter(adapter);

        // The bounds checks skip a click whose group or child position no longer exists in
        // groupList; the detail screen gets the store id both as a String and parsed to an int.
        // Returning true marks the click as handled.
        adapter.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (groupPosition < groupList.size()) {
                    List<ProductListBean> productList = groupList.get(groupPosition).getProductList();
                    if (productList != null && productList.size() > childPosition) {
                        ProductListBean productListBean = productList.get(childPosition);
                        final String offerId = "" + productListBean.getSpecId();
                        Intent intent = new Intent(OfferListActivity.this, DetailGoodsActivity.class);
                        intent.putExtra("storeId", productListBean.getStoreId());
                        intent.putExtra("serviceStoreId", Integer.parseInt(productListBean.getStoreId()));
                        intent.putExtra("id", offerId + "");
                        startActivity(intent);
                    }
                }
                return true;
            }
        });

        // Editing a row's quantity opens the custom keypad for that product rather than a system
        // editor.
        adapter.setOnTextChangeListener(new OfferExpandListAdapter.OnTextChangeListener() {
            @Override
            public void onTextChange(int groupPosition, int childPosition, double count, ProductListBean productListBean) {
                openOfferDialog(productListBean, groupPosition, childPosition);
            }
        });
        adapter.setOnChangeListener(new OfferExpandListAdapter.OnTextChangeListener() {
            @Override
            public void onTextChange(int groupPosition, int childPosition, double count, ProductListBean productListBean) {
                adapter.notifyDataSetChanged();
            }
        });

        // Whenever a row is ticked or unticked, the select-all tags and icon take that row's value
        // and the submit label is recomputed from the checked count.
        adapter.setOnCheckChangeListener(new OfferExpandListAdapter.OnCheckChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckChange(boolean checked, int gPosition, int cPosition) {
                tvAll.setTag(checked);
                ivCheck.setTag(checked);
                adapter.checkBoxState(checked, ivCheck);
                tvBtn.setText(getString(R.string.offer_d, adapter.calAllCheckedStatus().first));
            }
        });

        // After the adapter reloads, the select-all state is recomputed with
        // adapter.checkAllStatus() so the bottom icon matches the rows.
        adapter.setOnNotifyDataSetChangedListener(new OfferExpandListAdapter.OnNotifyDataSetChangedListener() {
            @Override
            public void OnNotifyDataSetChangedListener(int gPosition) {
                boolean status = adapter.checkAllStatus();
                tvAll.setTag(status);
                ivCheck.setTag(status);
                adapter.checkBoxState(status, ivCheck);
            }
        });

        refresh();
    }


    /**
     * A pull starts only when PtrDefaultHandler reports that the list can be pulled down, meaning
     * it is scrolled to its top; a started pull reloads through refresh.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    /**
     * Only the first group is inspected. Because the list response keeps only groups with at least
     * one product, any non-empty groupList reaches the content branch: groups A with 0 products
     * and B with 3 become [B], which shows content and the bottom bar. The first-time guide is
     * also triggered from here.
     */
    public void emptyView() {

        if (groupList.size() > 0) {
            OfferMarkBean group = groupList.get(0);
            if (group != null && (group.getProductList() == null || group.getProductList().size() == 0)) {
                msView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                vBottom.setVisibility(View.GONE);
            } else {
                msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                vBottom.setVisibility(View.VISIBLE);
                showTips();
            }

        } else {
            msView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            vBottom.setVisibility(View.GONE);
        }
    }


    public void requestCartList() {
        // Without an access token no request is made. Any pull-to-refresh is ended, and the views
        // otherwise keep their current state.
        if (ApplicationHelper.getInstance().getUser().getAccess_token() == null
                || "".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
            frameLayout.refreshComplete();
            return;
        }
        RequestEntityMap entityMap = new RequestEntityMap();
        String cmd = "wr-order/purchaser/offer/product/list";
        entityMap.setCmd(cmd);
        // The city id is always sent, while the market filter is added only when one was passed
        // in.
        entityMap.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        if (marketId != null && !"".equals(marketId)) {
            entityMap.putParameter("marketId", marketId);
        }

        request(entityMap, cmd, onCartRequestListener);
    }

    OnRequestListener<ContentEntity<OfferMarkBean>> onCartRequestListener = new OnRequestListener<ContentEntity<OfferMarkBean>>() {

        @Override
        public ContentEntity<OfferMarkBean> jsonToObj(String s) {
            // Parses the raw reply into a ContentEntity of OfferMarkBean groups using a Gson
            // TypeToken, so the generic type survives.
            Log.e("ESD", "获取的问价列表s=" + s);
            return new Gson().fromJson(s, new TypeToken<ContentEntity<OfferMarkBean>>() {
            }.getType());
        }

        // A failure shows the error view only when nothing has been loaded yet; otherwise the
        // previous list stays on screen and only the pull header is closed.
        @Override
        public void onFail(int reqId, Object object, Object object1) {
            frameLayout.refreshComplete();
            if (groupList.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                vBottom.setVisibility(View.GONE);
            }
        }

        @Override
        public void onResponseError(int reqId, Object object, Object object1) {
            frameLayout.refreshComplete();
            if (groupList.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                vBottom.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStart(Object object) {
            if (!frameLayout.isRefreshing()) {
                msView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            }
            if (groupList.size() == 0)
                vBottom.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(ResponseEntity<ContentEntity<OfferMarkBean>> responseEntity, Object object) {
            // If the reply has no entity or no group list, groupList is left as it was and
            // emptyView still runs on the old data. Groups whose product list is null or empty are
            // dropped while the list is rebuilt.
            frameLayout.refreshComplete();
            ContentEntity<OfferMarkBean> entity = responseEntity.getResponseElement();
            Log.d("listShoppingCar", (entity != null) + "");
            if (entity != null) {
                List<OfferMarkBean> groups = entity.getMarkList();
                if (groups != null) {
                    groupList.clear();
                    for (int i = 0; i < groups.size(); i++) {
                        OfferMarkBean group = groups.get(i);
                        List<ProductListBean> childs = group.getProductList();
                        if (childs != null && childs.size() > 0) {
                            int size = childs.size();
                            groupList.add(group);
                        }
                    }
                    // After the rebuild the adapter is redrawn, its checkStatus is run and
                    // DataManager updates its cart count.
                    adapter.notifyDataSetChanged();
                    adapter.checkStatus();
                    DataManager.getInstance().updateCartCnt();
                }
            }

            emptyView();
        }
    };

    /**
     * 加入问价
     */
    public void requestOffer() {
        RequestEntityMap entityMap = new RequestEntityMap();
        entityMap.setCmd("wr-store/product/offer/addProductOffer");
        List<Param> products = new ArrayList<Param>();
        for (int i = 0; i < groupList.size(); i++) {
            for (int j = 0; j < groupList.get(i).getProductList().size(); j++) {
                if (groupList.get(i).getProductList().get(j).isSelect()) {
                    ProductListBean productListBean = groupList.get(i).getProductList().get(j);
                    Param param = new Param();
                    param.setProductSpecId(productListBean.getSpecId());
                    param.setQuantity(productListBean.getProductCount() + "");
                    products.add(param);
                }
            }
        }
        if (products.size() <= 0) {
            toast("至少选择1个商品");
            return;
        }
        entityMap.putParameter("productOffers", products);
        request(entityMap, "wr-store/product/offer/addProductOffer", new OnRequestListener<List<OfferDtoBean>>() {
            @Override
            public List<OfferDtoBean> jsonToObj(String s) {
                Log.e("ESD", "提交问价结果s=" + s);
                return new Gson().fromJson(s, new TypeToken<List<OfferDtoBean>>() {
                }.getType());
            }

            @Override
            public void onFail(int reqId, Object object, Object object1) {
                // A failed or rejected submission only closes the progress dialog, leaving the
                // list and its selections as they were.
                hideProgressDialog();
            }

            @Override
            public void onResponseError(int reqId, Object object, Object object1) {
                hideProgressDialog();
            }

            @Override
            public void onStart(Object object) {
                showProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<List<OfferDtoBean>> responseEntity, Object object) {
                // On success the activity is closed without reloading the list.
                hideProgressDialog();
                finish();
            }
        });
    }


    /**
     * One selected product's spec id and quantity, collected by requestOffer into the
     * productOffers request parameter.
     */
    public class Param {
        private int productSpecId;//: 商品规格id
        private String quantity;//: 数量

        public int getProductSpecId() {
            return productSpecId;
        }

        public void setProductSpecId(int productSpecId) {
            this.productSpecId = productSpecId;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A back key press goes through the same click handling as the toolbar back icon.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ivBack.performClick();
        }
        return false;
    }

    /**
     * Moves the item's count up or down by its increment with FormatUtil.countAdd, then passes the
     * new value to FormatUtil.countFormat together with the minimum order quantity and the item's
     * inventory.
     */
    public void addCartCnt(View tv, OfferMyList item, boolean add) {
        double min = item.getMoq();
        double step = item.getIncr();
        double num = item.getCount();
        double newNum = add ? FormatUtil.countAdd(num, step) : FormatUtil.countAdd(num, -step);
        FormatUtil.countFormat(newNum, step, min, item.getInventory().doubleValue());
    }


    /**
     * Shows the guide dialog once per account: the preference file name includes the account id,
     * and tips_number is set to 1 with a synchronous commit before the dialog opens, so later
     * calls find it non-zero and do nothing.
     */
    public void showTips() {
        final SharedPreferences preferences = getSharedPreferences("tips_show_offer" + ApplicationHelper.getInstance().getUser().getAccountId(),
                Context.MODE_PRIVATE);
        int tips = preferences.getInt("tips_number", 0);
        if (tips == 0) {
            SharedPreferences.Editor editor = preferences.edit();//获取编辑器
            editor.putInt("tips_number", 1);
            editor.commit();
            // The work is posted to the bottom bar so it runs after layout, when
            // getLocationOnScreen gives the bar's real on-screen position, which the dialog
            // receives as its anchor.
            vBottom.post(new Runnable() {
                @Override
                public void run() {
                    int location[] = {0, 0};
                    vBottom.getLocationOnScreen(location);
                    // The dialog is built once and reused, and it is not shown a second time while
                    // it is still open.
                    if (upGoodsTipsDialog == null) {
                        upGoodsTipsDialog = new OfferTipsDialog(OfferListActivity.this, location);
                    }
                    if (!upGoodsTipsDialog.isShowing()) {
                        upGoodsTipsDialog.show();
                    }
                }
            });
        }
    }
}
