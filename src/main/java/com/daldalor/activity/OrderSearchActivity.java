/*
 * Searches the current purchaser's orders by keyword. Before a search runs it shows a list of
 * recent queries; after a search it shows a paged, pull-to-refresh list of matching orders. A
 * search or refresh goes through loadData, whose listener clears or extends the shared list,
 * copies the server's paging into tagPager, and ends the refresh and load-more indicators through
 * updateViewStatus. Row buttons start order actions (confirm receipt, cancel with a reason, buy
 * again, pay, detail and tracking pages), and actions that change an order reload page 0 through
 * intoFresh. Past queries are kept in SharedPreferences as one comma-joined string, which
 * initHistory turns into a newest-first list of distinct queries.
 */
package com.daldalor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalor.R;
import com.daldalor.adapter.OrderAdapter;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.list.LoadMoreListView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.basedialog.CustomDialog;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.OrderListBean;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;
import com.daldalor.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单搜索
 */
public class OrderSearchActivity extends BaseActivity implements LoadMoreListView.IXListViewListener {

    /**
     * Result list whose footer asks for further pages; its listener is this activity's onLoadMore,
     * registered in initView.
     */
    LoadMoreListView lvContent;
    /**
     * Results container; it is hidden behind the history container until the first search is run.
     */
    View rlContent;
    /**
     * History container; a search hides it and shows rlContent, and nothing in this class shows it
     * again.
     */
    View rlHistory;
    ImageView ivBack;
    EditText etContent;
    TextView tvSearch;
    ImageView ivDelete;
    ListView lvHistory;
    /**
     * Adapter over historyList; initHistory refills that same list in place, so the adapter keeps
     * the right reference.
     */
    StringAdapter historyAdapter;
    List<String> historyList = new ArrayList<>();
    /**
     * Preferences file holding the "order_history" value; the editor below is reused for every
     * write to it.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Raw stored history string as last read by initHistory; besides parsing it is only written to
     * the log.
     */
    String historyTogether;
    static final String TAG = "OrderSearchActivity";
    /**
     * Same object as mContext, set in onCreate; the request callbacks cast it to BaseActivity to
     * show dialogs and toasts.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext;
        // initShare must come before initView, because initView calls initHistory, which reads
        // sharedPreferences.
        initShare();
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_order_search);
        rlContent = findViewById(R.id.rl_content);
        rlHistory = findViewById(R.id.rl_history);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        lvContent = (LoadMoreListView) findViewById(R.id.lv_content);
        Log.i("initView", historyTogether + "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
        // The history adapter must exist before initHistory runs, since initHistory ends by
        // notifying it.
        historyAdapter = new StringAdapter(this, historyList, R.layout.item_string);
        initHistory();
        lvHistory.setAdapter(historyAdapter);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etContent = (EditText) findViewById(R.id.et_content);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        mainView = findViewById(R.id.fragment_ptr_home_ptr_frame);
        initHeadView();
        // Starts paging from page 0; after each response tagPager takes the page number the server
        // reports.
        tagPager.setNumber(0);
        list = new ArrayList<>();
        // The adapter shares the list object; onResponse changes that list and then calls
        // notifyDataSetChanged.
        adapter = new OrderAdapter(mContext, lvContent, list);
        // One listener serves every clickable child of a row; the child view's id picks the action
        // and position indexes list.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (view.getId()) {
                    case R.id.tv_sure: {
                        // The 1500 ms debounce in isWindowLocked drops repeat taps here, as it
                        // does for tv_more and tv_pay.
                        if (isWindowLocked()) {
                            return;
                        }
                        // Confirming receipt first asks the server to check the order; mHttpCheck
                        // then shows a dialog that either goes to payment or confirms.
                        mHttpCheck(position);
                        break;
                    }
                    case R.id.tv_code: {
                        String code = list.get(position).getInspectCode();
                        // Shows the order's inspect code one character per cell in a bottom
                        // dialog.
                        showCodeDialog(code);
                        break;
                    }
                    case R.id.tv_more: {
                        if (isWindowLocked()) {
                            return;
                        }
                        mHttpMore(position);
                        break;
                    }
                    case R.id.rl_more:
                    case R.id.ll_images:
                    case R.id.ll_order: {
                        // These three areas of a row open the order detail page with request code
                        // 1, so onActivityResult reloads the list when that page returns
                        // RESULT_OK.
                        Intent intent = new Intent(context, H5OrderDetailActivity.class);
                        intent.putExtra("orderId", list.get(position).getOrderId());
                        intent.putExtra(Constant.KEY_WEB_URL, "http://m.shop.example/help/order_detail.html?orderId=" + list.get(position).getOrderId());
                        intent.putExtra(Constant.KEY_WEB_TITLE, "订单详情");
                        intent.putExtra("page", 0);
                        startActivityForResultCommon(intent, 1);
                        break;
                    }
                    case R.id.tv_logistics: {
                        Intent intent = new Intent(context, WebActivity.class);
                        // The tracking page address is a base constant with the order id appended
                        // as a query parameter.
                        intent.putExtra(Constant.KEY_WEB_URL, com.daldalor.api.constant.Constant.URL_ORDER_TRACE + "orderId=" + list.get(position).getOrderId());
                        intent.putExtra(Constant.KEY_WEB_TITLE, "");
                        startActivity(intent);
                        break;
                    }
                    case R.id.tv_evaluate: {
                        Intent intent = new Intent(context, WebActivity.class);
                        // The review page address carries both the order id and the logged-in
                        // user's account id.
                        intent.putExtra(Constant.KEY_WEB_URL, com.daldalor.api.constant.Constant.URL_ORDER_COMMENT + "orderId=" + list.get(position).getOrderId() + "&accountId=" + ApplicationHelper.getInstance().getUser().getAccountId());
                        intent.putExtra(Constant.KEY_WEB_TITLE, "评价");
                        startActivity(intent);
                        break;
                    }
                    case R.id.tv_cancel: {
                        // The position is kept in a field because the cancel dialog's buttons are
                        // handled in onClick, which has no other way to know which order they
                        // belong to.
                        flagPosition = position;
                        showCancelDialog();
                        break;
                    }
                    case R.id.tv_pay: {
                        if (isWindowLocked()) {
                            return;
                        }
                        // buttonType 1 goes straight to the payment screen with payWay 1; any
                        // other value runs the same check flow as tv_sure.
                        if (list.get(position).getButtonType() == 1) {
                            Intent intent = new Intent(context, WXPayEntryActivity.class);
                            intent.putExtra("payWay", 1);
                            intent.putExtra("orderId", list.get(position).getOrderId());
                            context.startActivity(intent);
                        } else {
                            mHttpCheck(position);
                        }
                        break;
                    }
                }
            }
        });
        lvContent.setXListViewListener(this);
        lvContent.setAdapter(adapter);
        View rlNoDate = findViewById(R.id.rl_nodate);
        // The no-data view shows whenever the result adapter is empty, including after a search
        // that finds nothing.
        lvContent.setEmptyView(rlNoDate);
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; it is consumed even when the field
                // is empty, in which case nothing happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(etContent.getText().toString())) {
                    } else {
                        // Same steps as the tv_search branch of onClick, so a change to one should
                        // be made to both. Resetting requestSucceedCount to 0 makes the first
                        // response of the new query show the full-screen progress or error view.
                        tagPager.setNumber(0);
                        lvContent.resetNoMore();
                        requestSucceedCount = 0;
                        rlHistory.setVisibility(View.GONE);
                        rlContent.setVisibility(View.VISIBLE);
                        loadData(0);
                        // Each query is appended as "," plus the text, so the stored value starts
                        // with a comma: "" becomes ",shoe" and then ",shoe,bag". historyList is
                        // not rebuilt here, so the visible history only changes on the next
                        // initHistory call.
                        editor.putString("order_history", sharedPreferences.getString("order_history", "") + "," + etContent.getText().toString());
                        editor.commit();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initHeadView() {
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        // Pull-to-refresh events go to ptrHandler, which reloads page 0 through refresh.
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    /**
     * Clears the no-more state and sets refreshFlag, so the page-0 response scrolls the list back
     * to the top.
     */
    public void refresh() {
        lvContent.resetNoMore();
        refreshFlag = true;
        loadData(0);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one the server returned; for example, after page 2 has
        // loaded this asks for page 3.
        loadData(tagPager.getNumber() + 1);
    }

    private PtrFrameLayout ptrFrameLayout;
    /**
     * Successful responses since the last new search. While it is 0, onStart shows the progress
     * view and failures replace the screen with an error view; after a success, failures leave the
     * list on screen.
     */
    private int requestSucceedCount = 0;
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull starts a refresh only when the result list is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvContent, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    /**
     * The tag is not read. This stops the pull-to-refresh header, then shows the no-more footer on
     * the last page or simply ends the load-more footer.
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
     * action is the page number to fetch, and 0 means start over; it goes back to the callbacks in
     * requestTag.action, and onResponse clears the list when it is 0.
     */
    void loadData(int action) {
        RequestEntityPurchase requestEntity = new RequestEntityPurchase();
        Map map = new HashMap<>();
        map.put("accountId", getUser_2().getAccountId());
        // With an empty query no request is sent; the main view is shown and the refresh
        // indicators end, which is why updateViewStatus accepts null.
        if (TextUtils.isEmpty(etContent.getText())) {
            showMainView();
            updateViewStatus(null);
            return;
        }
        map.put("key", etContent.getText().toString());
        // Page number and page size are sent as strings; results are sorted by order time, newest
        // first.
        map.put("pageNumber", "" + action);
        map.put("pageSize", "" + PAGE_SIZE);
        map.put("sortProperty", "placeOrderTime");
        map.put("sortDirection", "DESC");
        requestEntity.setCmd("wr-order/purchaser/order/search");
        requestEntity.setParameters(map);
        RequestTag requestTag = new RequestTag();
        requestTag.tag = "wr-order/purchaser/order/search";
        // Carries the page number to onResponse and onFail so they know whether this was a
        // first-page load.
        requestTag.action = action;
        requestTag.type = RequestTag.TYPE_CURRENT;
        request(requestEntity, requestTag, onRequestListener);
    }

    /**
     * Orders requested per page.
     */
    private int PAGE_SIZE = 10;
    ArrayList<OrderListBean> list;
    /**
     * Mirrors the paging fields of the latest response; getNumber drives onLoadMore and isLast
     * drives the no-more footer.
     */
    private TagPager tagPager = new TagPager();
    OrderAdapter adapter;
    public int type = 1;

    OnRequestListener<ContentEntity<OrderListBean>> onRequestListener = new OnRequestListener<ContentEntity<OrderListBean>>() {
        @Override
        public ContentEntity<OrderListBean> jsonToObj(String json) {
            Gson gson = new Gson();
            // A TypeToken is needed because the generic type ContentEntity<OrderListBean> is
            // erased at run time and Gson would not know the element type otherwise.
            Type type = new TypeToken<ContentEntity<OrderListBean>>() {
            }.getType();
            ContentEntity<OrderListBean> responseEntity = gson.fromJson(json, type);
            return responseEntity;
        }

        @Override
        public void onFail(int failCode, Object content, Object tag) {
            hideProgressDialog();
            RequestTag requestTag = (RequestTag) tag;
            updateViewStatus(requestTag);
            // The error screen appears only if nothing has loaded since the last search; otherwise
            // the current list stays visible.
            if (requestSucceedCount == 0) {
                showExceptionView(R.mipmap.order_no, "网络问题,请点击重试", 1112);
            }
        }

        @Override
        public void onStart(Object content) {
            // Progress view only before the first success, so loading later pages or pulling to
            // refresh does not cover the list.
            if (requestSucceedCount == 0) {
                showProgressView();
            }
        }

        @Override
        public void onResponseError(final int status, Object content, Object tag) {
            hideProgressDialog();
            if (requestSucceedCount == 0) {
                // The server's error content is shown as the message text of the exception view.
                showExceptionView(R.mipmap.order_no, content + "", 2222);
            }
            RequestTag requestTag = (RequestTag) tag;
            updateViewStatus(requestTag);
        }

        @Override
        public void onResponse(ResponseEntity<ContentEntity<OrderListBean>> responseEntity, Object tag) {
            hideProgressDialog();
            showMainView();
            // Counting this success keeps later failures and starts from replacing the list with
            // full-screen views.
            requestSucceedCount += 1;
            RequestTag requestTag = (RequestTag) tag;
            // action 0 is a fresh load from the first page
            if (requestTag.action == 0) {
                list.clear();
            }
            ContentEntity<OrderListBean> contentEntity = responseEntity.getResponseElement();
            List<OrderListBean> listentity = contentEntity.getContent();
            // Paging state comes from the server's response rather than from the page that was
            // requested.
            tagPager.setLast(contentEntity.getLast());
            tagPager.setNumber(contentEntity.getNumber());
            tagPager.setSize(contentEntity.getSize());
            tagPager.setTotalElements(contentEntity.getTotalElements());
            // Later pages are appended after the rows already in the list.
            list.addAll(listentity);
            adapter.notifyDataSetChanged();
            // Scrolls to the top only for a page-0 response that followed refresh; a search from
            // the field or keyboard does not set refreshFlag.
            if (contentEntity.getNumber() == 0 && refreshFlag) {
                lvContent.setSelection(0);
                refreshFlag = false;
            }
            updateViewStatus(requestTag);
        }
    };
    boolean refreshFlag = false;
    /**
     * Bottom dialog built once by showCodeDialog and reused for later codes.
     */
    private Dialog dialogCancel;
    /**
     * The six character cells of that dialog, found once and filled on each showing.
     */
    TextView[] numbers = new TextView[6];

    void initShare() {
        // Private-mode preferences file shared by every history read and write in this class.
        sharedPreferences = getSharedPreferences("search_history", MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    void initHistory() {
        historyTogether = sharedPreferences.getString("order_history", "");
        Log.i("historyTogether", historyTogether + "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
        // Cleared in place so historyAdapter keeps pointing at the same list.
        historyList.clear();
        if (historyTogether.equals("")) {
        } else {
            List<String> list = new ArrayList<>();
            // For example, ",a,b,a" splits into "", "a", "b", "a"; walking from the end down to
            // index 1 yields "a" then "b", so a repeated query stays at its newest place.
            String[] temp = historyTogether.split(",");
            list.addAll(Arrays.asList(temp));
            // newest first; index 0 is the empty part before the leading comma
            for (int i = list.size() - 1; i > 0; i--) {
                if (!historyList.contains(list.get(i))) {
                    historyList.add(list.get(i));
                }
                // At most 10 distinct queries are shown; older entries stay in storage but are not
                // listed.
                if (historyList.size() == 10) {
                    break;
                }
            }
        }
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    protected View getToolBar() {
        // Toolbar that the base class places at the top; only the hint of its search field is set
        // here.
        View view = inflaterView(R.layout.toolbar_search, null);
        EditText et = (EditText) view.findViewById(R.id.et_content);
        et.setHint("请输入订单号、商品标题");
        // The toolbar is full width and as tall as the action_bar_height dimension.
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.action_bar_height)
        ));
        return view;
    }

    /**
     * Receives clicks from the toolbar buttons and from the cancel dialog's buttons, since all of
     * them register this activity as listener.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_order_not_want: {
                // The dialog closes first, so it goes away even when the checks below stop the
                // request.
                dialog.dismiss();
                // flagPosition indexes list, so no cancel is sent when the list has been emptied
                // since the dialog opened.
                if (list == null || list.size() == 0) {
                    T.toast("请刷新当前页面");
                    return;
                }
                if (isWindowLocked()) {
                    return;
                }
                // The chosen reason text is sent to the server with the order id; tv_order_wrong
                // sends a different reason.
                mHttpCancel(list.get(flagPosition).getOrderId(), "不想要了");
                break;
            }
            case R.id.tv_order_wrong: {
                dialog.dismiss();
                if (list == null || list.size() == 0) {
                    T.toast("请刷新当前页面");
                    return;
                }
                if (isWindowLocked()) {
                    return;
                }
                mHttpCancel(list.get(flagPosition).getOrderId(), "点错了");
                break;
            }
            case R.id.v_order_cancel: {
                dialog.dismiss();
                break;
            }
            case R.id.iv_delete: {
                // Asks for confirmation before wiping the stored history.
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("确定要删除历史搜索吗？");
                builder.setTitleVisible(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty stored string makes initHistory leave historyList empty, which
                        // clears the visible history.
                        editor.putString("order_history", "");
                        editor.commit();
                        Log.i("iv_delete", historyTogether + "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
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
                builder.create().show();
                break;
            }
            case R.id.tv_search: {
                // Same reset-and-search steps as the keyboard search action; history taps also end
                // up here through performClick.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                } else {
                    tagPager.setNumber(0);
                    lvContent.resetNoMore();
                    requestSucceedCount = 0;
                    rlHistory.setVisibility(View.GONE);
                    rlContent.setVisibility(View.VISIBLE);
                    loadData(0);
                    editor.putString("order_history", sharedPreferences.getString("order_history", "") + "," + etContent.getText().toString());
                    editor.commit();
                }
                break;
            }
        }
    }

    void showCodeDialog(String code) {
        // The dialog and its six cell views are created on the first call only; later calls just
        // refill the cells and show it.
        if (dialogCancel == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_code, null);
            dialogCancel = new Dialog(context, R.style.ActionSheetDialogStyle);
            dialogCancel.setContentView(view);
            Window dialogWindow = dialogCancel.getWindow();
            if (dialogWindow == null) {
                return;
            }
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog sits at the bottom of the screen and spans the full screen width.
            lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
            dialogWindow.setAttributes(lp);
            numbers[0] = (TextView) view.findViewById(R.id.number1);
            numbers[1] = (TextView) view.findViewById(R.id.number2);
            numbers[2] = (TextView) view.findViewById(R.id.number3);
            numbers[3] = (TextView) view.findViewById(R.id.number4);
            numbers[4] = (TextView) view.findViewById(R.id.number5);
            numbers[5] = (TextView) view.findViewById(R.id.number6);
        }
        // The code must have at least six characters; only the first six are shown, one per cell.
        for (int i = 0; i < 6; i++) {
            numbers[i].setText(code.charAt(i) + "");
        }
        dialogCancel.show();
    }

    private int flagPosition;
    private Dialog dialog;
    View v_order_cancel, tv_order_not_want, tv_order_wrong;
    View view;

    /**
     * 显示取消订单对话框
     */
    public void showCancelDialog() {
        // Built once; its three buttons send clicks to onClick, which reads flagPosition to find
        // the order.
        if (dialog == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_order, null);
            v_order_cancel = view.findViewById(R.id.v_order_cancel);
            tv_order_not_want = view.findViewById(R.id.tv_order_not_want);
            tv_order_wrong = view.findViewById(R.id.tv_order_wrong);
            v_order_cancel.setOnClickListener(this);
            tv_order_wrong.setOnClickListener(this);
            tv_order_not_want.setOnClickListener(this);
            dialog = new Dialog(context, R.style.no_title_dialog);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow == null) {
                return;
            }
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Centred dialog 30 dp narrower than the screen.
            lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30);
            dialogWindow.setAttributes(lp);
        }
        // The row position is also stored on each button as a view tag under item_key_position.
        tv_order_wrong.setTag(R.id.item_key_position, flagPosition);
        v_order_cancel.setTag(R.id.item_key_position, flagPosition);
        tv_order_not_want.setTag(R.id.item_key_position, flagPosition);
        dialog.show();
    }

    /**
     * tag is the order id and reason is the text sent to the server.
     */
    private void mHttpCancel(String tag, String reason) {
        Log.i("列表测试", tag + reason);
        RequestEntityPurchase requestEntity = new RequestEntityPurchase();
        requestEntity.setCmd("wr-order/purchaser/order/cancel");
        Map map = new HashMap();
        map.put("orderId", tag);
        map.put("reason", reason);
        requestEntity.setParameters(map);
        ((BaseActivity) context).request(requestEntity, "wr-order/purchaser/order/cancel", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String json) {
                Gson gson = new Gson();
                StatusEntity entity = gson.fromJson(json, StatusEntity.class);
                return entity;
            }

            @Override
            public void onStart(Object content) {
            }

            @Override
            public void onFail(int failCode, Object content, Object tag) {
                Toast.makeText(context, "服务器开小差了……", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseError(final int status, Object content, Object tag) {
                ((BaseActivity) context).toast(content == null ? "" : content + "");
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> responseEntity, Object tag) {
                StatusEntity entity = responseEntity.getResponseElement();
                // On success the list reloads from page 0, so the cancelled order shows its new
                // state.
                if (entity.isSuccess()) {
                    intoFresh();
                    T.toast("已取消");
                } else {
                    T.toast("服务器出现小问题，请稍后再试");
                }
            }
        });
    }

    /**
     * Shows the progress view and reloads page 0 with refreshFlag set, so the list returns to the
     * top once the reload arrives.
     */
    public void intoFresh() {
        showProgressView();
        refresh();
    }

    /**
     * Lists past queries; tapping one puts it in the search field and runs a search through
     * tvSearch, which also appends it to the stored history again.
     */
    class StringAdapter extends CommonAdapter<String> {
        public StringAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final String bean) {
            holder.setText(R.id.tv_string, bean);
            holder.setOnClickListener(R.id.tv_string, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etContent.setText(bean);
                    // Moves the cursor to the end of the inserted text.
                    etContent.setSelection(bean.length());
                    tvSearch.performClick();
                }
            });
        }
    }

    public void startActivityForResultCommon(Intent intent, int code) {
        startActivityForResult(intent, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the detail page, request code 1, with RESULT_OK triggers a reload.
        if (resultCode == RESULT_OK && requestCode == 1) {
            intoFresh();
        }
    }

    /**
     * id is a position in list. The server's check result decides whether the dialog offers
     * payment or confirmation of receipt.
     */
    private void mHttpCheck(int id) {
        RequestEntityPurchase requestEntity = new RequestEntityPurchase();
        requestEntity.setCmd("wr-order/purchaser/order/checkReceiveGood");
        Map map = new HashMap();
        map.put("orderId", list.get(id).getOrderId());
        requestEntity.setParameters(map);
        ((BaseActivity) context).request(requestEntity, "wr-order/purchaser/order/checkReceiveGood", new OnRequestListener<SureCheckBean>() {
            @Override
            public SureCheckBean jsonToObj(String json) {
                Gson gson = new Gson();
                SureCheckBean entity = gson.fromJson(json, SureCheckBean.class);
                return entity;
            }

            @Override
            public void onStart(Object content) {
                ((BaseActivity) context).showProgressDialog();
            }

            @Override
            public void onFail(int failCode, Object content, Object tag) {
                ((BaseActivity) context).hideProgressDialog();
                Toast.makeText(context, "服务器开小差了……", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseError(final int status, Object content, Object tag) {
                ((BaseActivity) context).hideProgressDialog();
                T.toast(content == null ? "" : content + "");
            }

            @Override
            public void onResponse(ResponseEntity<SureCheckBean> responseEntity, Object tag) {
                ((BaseActivity) context).hideProgressDialog();
                final SureCheckBean responseElement = responseEntity.getResponseElement();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("本订单已支付，请收到货后再点击“确认收货”！");
                // Types 1 and 2 mean money is still owed: the message changes and the positive
                // button opens payment with type "2" instead of confirming.
                if (responseElement.type == 1 || responseElement.type == 2) {
                    builder.setMessage("您还有未支付钱款，去支付？");
                }
                builder
                        .setTitle("")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (responseElement.type == 1 || responseElement.type == 2) {
                                            Intent intent = new Intent(context, WXPayEntryActivity.class);
                                            intent.putExtra("orderId", list.get(id).getOrderId());
                                            intent.putExtra("type", "2");
                                            context.startActivity(intent);
                                        } else {
                                            // Otherwise receipt is confirmed, passing on the type
                                            // the check returned.
                                            mHttpSure(id, responseElement.type);
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();
            }
        });
    }

    /**
     * Confirms receipt of the order at position id, sending the check's type as a string.
     */
    private void mHttpSure(int id, int type) {
        RequestEntityPurchase requestEntity = new RequestEntityPurchase();
        requestEntity.setCmd("wr-order/purchaser/order/confirmReceiveGood");
        Map map = new HashMap();
        map.put("orderId", list.get(id).getOrderId());
        map.put("type", type + "");
        requestEntity.setParameters(map);
        ((BaseActivity) context).request(requestEntity, "wr-order/purchaser/order/confirmReceiveGood", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String json) {
                Gson gson = new Gson();
                StatusEntity entity = gson.fromJson(json, StatusEntity.class);
                return entity;
            }

            @Override
            public void onStart(Object content) {
            }

            @Override
            public void onFail(int failCode, Object content, Object tag) {
                Toast.makeText(context, "服务器开小差了……", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseError(final int status, Object content, Object tag) {
                T.toast(content == null ? "" : content + "");
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> responseEntity, Object tag) {
                StatusEntity entity = responseEntity.getResponseElement();
                if (entity.isSuccess()) {
                    // A successful confirmation reloads page 0 so the order's new status appears.
                    intoFresh();
                } else {
                    T.toast("服务器出现小问题，请稍后再试");
                }
            }
        });
    }

    /**
     * Puts the order's goods back in the cart for the current account and city.
     */
    private void mHttpMore(int position) {
        RequestEntityPurchase requestEntity = new RequestEntityPurchase();
        requestEntity.setCmd("wr-order/purchaser/cart/again");
        Map map = new HashMap();
        map.put("orderId", list.get(position).getOrderId());
        map.put("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        map.put("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        requestEntity.setParameters(map);
        BaseActivity baseActivity = (BaseActivity) context;
        baseActivity.request(requestEntity, "wr-order/purchaser/cart/again", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String json) {
                Gson gson = new Gson();
                return gson.fromJson(json, StatusEntity.class);
            }

            @Override
            public void onStart(Object content) {
                ((BaseActivity) context).showProgressDialog();
            }

            @Override
            public void onFail(int failCode, Object content, Object tag) {
                ((BaseActivity) context).hideProgressDialog();
            }

            @Override
            public void onResponseError(final int status, Object content, Object tag) {
                ((BaseActivity) context).hideProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> responseEntity, Object tag) {
                BaseActivity baseActivity = (BaseActivity) context;
                baseActivity.hideProgressDialog();
                StatusEntity entity = responseEntity.getResponseElement();
                if (!entity.isSuccess()) {
                    T.toast("服务器出现小问题，请稍后再试");
                    return;
                }
                // On success, opens HomeActivity on tab index 1 and sets isNeedRefreshCart so the
                // cart is reloaded there.
                Intent intent = new Intent(context, HomeActivity.class);
                intent.putExtra("home_tab_index", 1);
                DataManager.getInstance().isNeedRefreshCart = true;
                context.startActivity(intent);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Filled by Gson from the check response by field name; only type is read in this class.
     */
    class SureCheckBean {
        int type;
        double money;
    }

    /**
     * Time of the last accepted click; rejected clicks do not change it.
     */
    long mLastOnClickTime;

    @Override
    public boolean isWindowLocked() {
        // elapsedRealtime counts from boot and ignores changes to the wall clock, so the interval
        // is not affected by clock adjustments.
        long currentTimeMillis = SystemClock.elapsedRealtime();
        // 点击间隔小于1500毫秒，作为重复点击处理
        if ((currentTimeMillis - mLastOnClickTime) > 1500) {
            // The clock is reset only by an accepted click; for example, taps at 10000, 11000 and
            // 11600 ms are accepted, rejected and accepted, since 11600 − 10000 = 1600 > 1500.
            mLastOnClickTime = currentTimeMillis;
            return false;
        } else {
            return true;
        }
    }

    protected View mainView;
    protected View vException;
    protected ImageView ivExceptionIcon;
    protected TextView tvExceptionDescription;
}
