/*
 * Shows a paged list of a purchaser's orders that can be pulled down to refresh or scrolled to
 * load more, and turns taps on each row's controls into payment, cancel, receipt checks, reorders
 * or newly opened screens. loadData builds a list request whose RequestTag carries the page
 * number. The shared onRequestListener clears list on page 0, appends each page, copies the paging
 * fields into tagPager and then switches between the progress, error and content views.
 * requestSucceedCount decides whether a failure covers the screen or leaves the loaded rows in
 * place. Cancel, check, confirm and reorder calls go through the host activity, and a successful
 * cancel or confirm, or an OK result from a screen started with request code 1, calls intoFresh to
 * reload page 0.
 */
package com.daldalor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalor.R;
import com.daldalor.activity.H5OrderDetailActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.WebActivity;
import com.daldalor.adapter.OrderAdapter;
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
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.OrderListBean;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseFragment;
import com.daldalor.global.DataManager;
import com.daldalor.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表
 */
@SuppressLint("ValidFragment")
public class OrdersListFragment extends BaseFragment implements LoadMoreListView.IXListViewListener {

    /**
     * The pull-to-refresh frame; its handler starts refresh, and updateViewStatus ends the refresh
     * animation after each list response or failure.
     */
    private PtrFrameLayout ptrFrameLayout;
    private LoadMoreListView lvContent;
    /**
     * Counts list responses received since the fragment was created. While it is 0, onStart shows
     * the progress view and a failure replaces the screen with the error view; once any page has
     * loaded, a failure keeps the rows showing.
     */
    private int requestSucceedCount = 0;
    /**
     * Rows requested per page, sent as pageSize.
     */
    private int PAGE_SIZE = 5;
    /**
     * Holds the paging fields copied from the latest list response; onLoadMore reads its number to
     * request the next page, and updateViewStatus reads its last flag to stop loading more.
     */
    private TagPager tagPager = new TagPager();
    /**
     * Backing rows shared with OrderAdapter; item clicks index into it by position, so a position
     * only points at the row the user saw while this list has not changed since that row was
     * drawn.
     */
    private List<OrderListBean> list = new ArrayList<OrderListBean>();
    OrderAdapter adapter;
    /**
     * Lets a pull start only when the library's check says lvContent can be pulled down, and runs
     * refresh when the pull begins.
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
     * Set by refresh so that the next page-0 response scrolls the list back to the top once and
     * then clears the flag; load-more responses leave the scroll position alone.
     */
    boolean refreshFlag = false;

    /**
     * Handles every order list request; the RequestTag passed as tag tells it which page was
     * requested.
     */
    OnRequestListener<ContentEntity<OrderListBean>> onRequestListener =
            new OnRequestListener<ContentEntity<OrderListBean>>() {

                @Override
                public ContentEntity<OrderListBean> jsonToObj(String json) {
                    // Gson needs the TypeToken to keep the generic argument, so the content list
                    // is parsed into OrderListBean items rather than into maps.
                    Gson gson = new Gson();
                    return gson.fromJson(json,
                            new TypeToken<ContentEntity<OrderListBean>>() {
                            }.getType());
                }

                @Override
                public void onFail(int what, Object errorInfo, Object tag) {
                    hideProgressDialog();
                    // updateViewStatus has to run on failure as well, or the pull header and the
                    // load-more footer would stay in their loading state.
                    RequestTag requestTag = (RequestTag) tag;
                    updateViewStatus(requestTag);
                    // If no page has been shown yet, the whole area is replaced by the error view;
                    // its icon and text carry the number as a tag and send clicks to this
                    // fragment's onClick.
                    if (requestSucceedCount == 0) {
                        showExceptionView(R.mipmap.order_no,"网络问题,请点击重试",1112);
                    } else {
                        showMainView();
                    }
                }

                @Override
                public void onResponseError(int what, Object msg, Object tag) {
                    hideProgressDialog();
                    if (requestSucceedCount == 0) {
                        // The error text shown here comes from the msg argument passed by the
                        // request layer.
                        showExceptionView(R.mipmap.order_no,""+msg,2222);
                    } else {
                        showMainView();
                    }

                    RequestTag requestTag = (RequestTag) tag;
                    updateViewStatus(requestTag);

                }

                @Override
                public void onStart(Object tag) {
                    // Later requests, such as a refresh or load more, keep the rows visible and
                    // leave progress to the pull header or the footer.
                    if (requestSucceedCount == 0) {
                        showProgressView();
                    }

                }

                @Override
                public void onResponse(ResponseEntity<ContentEntity<OrderListBean>> response,
                                       Object tag) {
                    hideProgressDialog();
                    showMainView();
                    // The count goes up before the empty check, so an empty first page still
                    // counts as a success and later failures keep the main view.
                    requestSucceedCount++;
                    RequestTag requestTag = (RequestTag) tag;
                    // action is the page number, and page 0 means a fresh load, so old rows are
                    // dropped before the new ones are added. Example: after pages 0 and 1 of size
                    // 5 the list holds 10 rows; a refresh response for page 0 clears them and
                    // leaves 5.
                    if (requestTag.action == 0) {
                        list.clear();
                    }
                    ContentEntity<OrderListBean> responseElement = response.getResponseElement();
                    List<OrderListBean> node = responseElement.getContent();
                    // These fields set the page the next onLoadMore asks for (number + 1) and
                    // whether the footer switches to no-more.
                    tagPager.setLast(responseElement.getLast());
                    tagPager.setNumber(responseElement.getNumber());
                    tagPager.setSize(responseElement.getSize());
                    tagPager.setTotalElements(responseElement.getTotalElements());

                    list.addAll(node);
                    adapter.notifyDataSetChanged();

                    // Only page-0 responses scroll to the top, and only when refresh set the flag;
                    // the first load from onCreateView does not set it.
                    if (responseElement.getNumber() == 0) {
                        if(refreshFlag) {
                            lvContent.setSelection(0);
                            refreshFlag = false;
                        }
                    }
                    updateViewStatus(requestTag);
                    // Checked after the append, so the empty view appears only when the whole list
                    // is empty, not when a later page comes back with no rows.
                    if (list.size() == 0) {
                        showExceptionView(R.mipmap.order_no,"暂无订单",3333);
                    }
                }
            };


    /**
     * The inflated cancel-dialog layout, kept so showCancelDialog inflates it only once;
     * onCreateView uses a local of the same name instead.
     */
    View view;
    /**
     * The hosting activity, set in onCreateView; the request helpers cast it to BaseActivity, so
     * hosting the fragment anywhere else makes those casts throw.
     */
    Context context;
    /**
     * Order type filter sent as the type parameter; 0 sends no filter.
     */
    int type;
    //点击列表的Dialog
    private Dialog dialog;

    /**
     * Row position whose cancel button opened the cancel dialog; onClick reads it once a reason is
     * picked.
     */
    private int flagPosition;
    /**
     * Dialog that shows an order's inspect code, built by showCodeDialog on first use and reused
     * after that.
     */
    private Dialog dialogCancel;
    /**
     * One text view per code character, looked up from the code dialog's layout when the dialog is
     * first built.
     */
    TextView[] numbers = new TextView[6];

    /**
     * Used when the fragment is built without an argument. type stays 0, so the list loads with no
     * type filter, unless onCreate reads it back from the saved state of a recreated fragment.
     */
    public OrdersListFragment(){}
    /**
     * An argument of 4 is stored as type 9; every other value is kept as given.
     */
    public OrdersListFragment(int type){
        if (type == 4){
            this.type = 9;
        }else{
            this.type = type;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates comes through the no-argument constructor, so type is
        // read back from the state saved below.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
        }
    }

    /**
     * Pairs with onCreate; the key written here has to match the one read there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_order_list,container,false);
        context = getActivity();
        initView(view);
        // The adapter receives this same list instance, so calling notifyDataSetChanged after list
        // changes is enough to redraw it.
        adapter = new OrderAdapter(context,lvContent,list);
        // A single listener covers every row control; the switch goes by the id of the clicked
        // view rather than by the row.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                switch (view.getId()){
                    case R.id.tv_pay:
                    {
                        // isWindowLocked drops taps that come within 1500 ms of the last accepted
                        // one, so a double tap does not send two requests or open two screens.
                        if (isWindowLocked()){
                            return;
                        }

                        int buttonType = list.get(position).getButtonType();
                        // buttonType 1 goes straight to the payment screen with payWay 1; any
                        // other value first asks the server through mHttpCheck what the order
                        // still needs.
                        if (buttonType == 1) {

                            // 调用支付接口，进行支付

                            Intent intent = new Intent(context, WXPayEntryActivity.class);
                            intent.putExtra("payWay", 1);
                            intent.putExtra("orderId", list.get(position).getOrderId());
                            context.startActivity(intent);

                        } else {
                            mHttpCheck(position);


                        }
                        break;
                    }
                    case R.id.tv_more:
                    {
                        if (isWindowLocked()){
                            return;
                        }
                        mHttpMore(position);

                        break;
                    }
                    case R.id.tv_cancel:
                    {
                        // Stored because the dialog's reason buttons are handled later in onClick,
                        // which needs to know the row.
                        flagPosition = position;
                        showCancelDialog();

                        break;
                    }
                    case R.id.tv_sure:
                    {
                        if (isWindowLocked()){
                            return;
                        }
                        mHttpCheck(position);
                        break;
                    }
                    case R.id.tv_logistics:
                    {
                        Intent intent = new Intent(context, WebActivity.class);
                        // The order id is appended as a query parameter to the trace URL constant,
                        // and the page opens with an empty title.
                        String myUrl = com.daldalor.api.constant.Constant.URL_ORDER_TRACE + "orderId=" + list.get(position).getOrderId();
                        intent.putExtra(Constant.KEY_WEB_URL, myUrl);
                        intent.putExtra(Constant.KEY_WEB_TITLE, "");
                        startActivity(intent);
                        break;
                    }
                    case R.id.tv_evaluate:
                    {
                        Intent intent = new Intent(context, WebActivity.class);
                        String myUrl = com.daldalor.api.constant.Constant.URL_ORDER_COMMENT + "orderId=" + list.get(position).getOrderId() +
                                "&accountId=" + ApplicationHelper.getInstance().getUser().getAccountId();
                        intent.putExtra(Constant.KEY_WEB_URL, myUrl);
                        intent.putExtra(Constant.KEY_WEB_TITLE, "评价");
                        // Started with request code 1, so an OK result from the comment page
                        // reloads the list through onActivityResult.
                        startActivityForResultCommon(intent, 1);
                        break;
                    }
                    // Taps on the images, the order body or the more area all open the detail
                    // screen with the order id and this list's type as page; request code 1 makes
                    // an OK result reload the list.
                    case R.id.ll_images:
                    case R.id.ll_order:
                    case R.id.rl_more:
                    {

                        //跳转URL

                        Intent intent = new Intent(context, H5OrderDetailActivity.class);
                        String url = "http://m.shop.example/help/order_detail.html?orderId=" + list.get(position).getOrderId();
                        intent.putExtra("orderId",list.get(position).getOrderId());
                        intent.putExtra(Constant.KEY_WEB_URL,url);
                        intent.putExtra(Constant.KEY_WEB_TITLE,"订单详情");
                        intent.putExtra("page",type);
                        startActivityForResultCommon(intent, 1);

                        break;
                    }
                    case R.id.tv_code:
                    {

                        // The code goes to showCodeDialog, which reads its first six characters.
                        String inspectCode = list.get(position).getInspectCode();
                        showCodeDialog(inspectCode);

                        break;
                    }

                    }

            }
        });
        lvContent.setAdapter(adapter);
        // Requests page 0, which replaces any rows kept in list from an earlier view.
        loadData(type,0);
        return view;
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Each reason button closes the dialog first. The list may have shrunk since the
            // dialog opened, so flagPosition is checked against the current size. Example: with 3
            // rows and flagPosition 3, the check 3 <= 3 is true and shows the refresh toast.
            case R.id.tv_order_wrong:
                dialog.dismiss();
                if (list==null||list.size()==0||list.size()<=flagPosition){
                    T.toast("请刷新当前页面");
                    return;
                }

                if (isWindowLocked()){
                    return;
                }
                // The reason string sent to the server is the option the user picked.
                mHttpCancel(list.get(flagPosition).getOrderId(),"点错了");
                break;
            case R.id.tv_order_not_want:
                dialog.dismiss();
                if (list==null||list.size()==0||list.size()<=flagPosition){
                    T.toast("请刷新当前页面");
                    return;
                }
                if (isWindowLocked()){
                    return;
                }
                mHttpCancel(list.get(flagPosition).getOrderId(),"不想要了");
                break;

            // The cancel area closes the dialog without sending a request.
            case R.id.v_order_cancel:
                dialog.dismiss();
                break;
        }
    }


    /**
     * Has to run before the adapter is built, because it finds lvContent and the state views that
     * the adapter and the callbacks use.
     */
    void initView(View view){
        initHeadView(view);
        vException = view.findViewById(R.id.v_exception);
        // mainView is the pull frame itself, so showing or hiding mainView also shows or hides the
        // whole pull-to-refresh area.
        mainView = view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        initException();

        lvContent = (LoadMoreListView) view.findViewById(R.id.lv_content);
        lvContent.setPullLoadEnable(true);
        // Registers this fragment as the list's listener, so load-more calls arrive in onLoadMore.
        lvContent.setXListViewListener(this);


    }

    private void initHeadView(View view) {
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);

    }

    /**
     * Resets the no-more state first, so a list that had reached its last page can load more again
     * after the refresh.
     */
    public void refresh(){
        lvContent.resetNoMore();
        refreshFlag = true;
        loadData(type,0);
    }


    @Override
    public void onLoadMore() {

        // Requests the page after the last one received. Example: after a response for page 2,
        // number is 2 and this asks for page 3.
        int number = tagPager.getNumber();
        loadData(type,number+1);
    }


    /**
     * The tag is not read; the end state comes from tagPager, which a failure leaves as the last
     * good response set it.
     */
    public void updateViewStatus(RequestTag requestTag) {
        ptrFrameLayout.refreshComplete();
        // Once last is set, the footer stays in the no-more state until refresh calls resetNoMore.
        if (tagPager.isLast()) {
            lvContent.noMore();
        } else {
            lvContent.stopLoadMore();
        }
    }


    /**
     * action is the page number, starting at 0. It is sent as pageNumber and stored as the tag's
     * action, so the response knows whether to clear the list.
     */
    void loadData(int type, int action){
        RequestEntityPurchase request = new RequestEntityPurchase();
        Map<String,String> map = new HashMap<>();
        // With no signed-in account nothing is sent, so no callback runs and the view stays as it
        // was.
        if (getUser()==null||getUser().getAccountId()==null){
            return;
        }
        map.put("accountId",getUser().getAccountId());
        // A type of 0 sends no type parameter at all.
        if (type != 0){
            map.put("type",""+type);
        }

        map.put("pageNumber",""+action);
        map.put("pageSize",""+PAGE_SIZE);
        // Sorted by place-order time, newest first, so each later page adds older orders below the
        // existing rows.
        map.put("sortProperty","placeOrderTime");
        map.put("sortDirection","DESC");
        request.setCmd("wr-order/purchaser/order/list");
        request.setParameters(map);
        RequestTag requestTag = new RequestTag();
        requestTag.tag = "wr-order/purchaser/order/list";
        requestTag.action = action;
        requestTag.type = RequestTag.TYPE_CURRENT;

        // The listener above receives the result along with this tag.
        request(request,requestTag,onRequestListener);

    }

    /**
     * 异常界面
     */
    protected View vException;
    /**
     * The content view; the helpers below show either it or vException.
     */
    protected View mainView;
    protected TextView tvExceptionDescription;
    protected ImageView ivExceptionIcon;
    private ProgressBar pb;

    /**
     * Looks up children of vException, so vException has to be set first, as initView does.
     */
    public void initException() {
        tvExceptionDescription = (TextView) vException.findViewById(R.id.tv_exception);
        ivExceptionIcon = (ImageView) vException.findViewById(R.id.iv_exception);
        pb = (ProgressBar) vException.findViewById(R.id.pb);
    }


    /**
     * 显示内容视图*
     */
    public void showMainView() {
        vException.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示异常视图*
     */
    public  void showExceptionView(int ivResId, String exception,
                                        int tag) {
        // Hides the spinner that showProgressView turns on, because both views live in the same
        // vException container.
        pb.setVisibility(View.GONE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.VISIBLE);
        ivExceptionIcon.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        ivExceptionIcon.setImageResource(ivResId);
        tvExceptionDescription.setText(exception);
        // The number is set as the tag on both the text and the icon, and clicks on either go to
        // this fragment's onClick, which passes them to super.onClick first.
        tvExceptionDescription.setTag(tag);
        ivExceptionIcon.setTag(tag);
        // off:不能整体点击
        tvExceptionDescription.setOnClickListener(this);
        ivExceptionIcon.setOnClickListener(this);

    }

    /**
     * 显示加载进度条，隐藏内容视图*
     */
    public void showProgressView() {
        // Reuses the error container and shows only its spinner, with the text and icon hidden.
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
     * Shows the full-screen progress before reloading, even when rows are already visible; the
     * response switches back to the main view.
     */
    public void intoFresh(){
        showProgressView();
        refresh();
    }

    public void startActivityForResultCommon(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one the comment and detail screens are started with; only an OK
        // result from them reloads the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            intoFresh();
        }
    }

    /**
     * 得到类标记
     */
    @Override
    public String getBaseTag() {
        return "OrdersListFragment";
    }

    /**
     * Builds the bottom-anchored, screen-wide dialog on first use and reuses it, refilling the
     * digit views on each call.
     */
    void showCodeDialog(String inspectCode){
        if (dialogCancel == null){
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_code,null);
            dialogCancel = new Dialog(context, R.style.ActionSheetDialogStyle);
            dialogCancel.setContentView(view);
            Window window = dialogCancel.getWindow();
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
            window.setAttributes(lp);
            numbers[0] = (TextView) view.findViewById(R.id.number1);
            numbers[1] = (TextView) view.findViewById(R.id.number2);
            numbers[2] = (TextView) view.findViewById(R.id.number3);
            numbers[3] = (TextView) view.findViewById(R.id.number4);
            numbers[4] = (TextView) view.findViewById(R.id.number5);
            numbers[5] = (TextView) view.findViewById(R.id.number6);
        }
        // Exactly six characters are shown, one per view; a code shorter than six makes charAt
        // throw.
        for (int i = 0; i < 6; i++) {
            numbers[i].setText("" + inspectCode.charAt(i));
        }
        dialogCancel.show();

    }


    /**
     * Built once and reused, like the code dialog; each call re-tags the three buttons with the
     * current flagPosition before showing.
     */
    public void showCancelDialog() {
        if (dialog == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_order, null);
            v_order_cancel = view.findViewById(R.id.v_order_cancel);
            tv_order_not_want = view.findViewById(R.id.tv_order_not_want);
            tv_order_wrong = view.findViewById(R.id.tv_order_wrong);
            v_order_cancel.setOnClickListener(this);
            tv_order_wrong.setOnClickListener(this);
            tv_order_not_want.setOnClickListener(this);

            // 创建自定义样式dialog
            dialog = new Dialog(context, R.style.no_title_dialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is the screen width less 30 dp, leaving a margin around the centered
            // dialog.
            lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30);
            window.setAttributes(lp);

        }
        tv_order_wrong.setTag(R.id.item_key_position,flagPosition);
        v_order_cancel.setTag(R.id.item_key_position,flagPosition);
        tv_order_not_want.setTag(R.id.item_key_position,flagPosition);
        dialog.show();

    }

    View tv_order_wrong;
    View tv_order_not_want;
    View v_order_cancel;


    /**
     * Sends one order's cancel reason through the host activity. A success status reloads from
     * page 0 and shows a toast; a false status only shows a toast.
     */
    private void mHttpCancel(String orderId, String str) {
        Log.i("列表测试", orderId + str);
        RequestEntityPurchase request = new RequestEntityPurchase();
        request.setCmd("wr-order/purchaser/order/cancel");
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("reason", str);

        request.setParameters(map);
        ((BaseActivity) context).request(request, "wr-order/purchaser/order/cancel", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String json) {
                return new Gson().fromJson(json, StatusEntity.class);
            }

            @Override
            public void onStart(Object tag) {

            }

            @Override
            public void onFail(int what, Object errorInfo, Object tag) {
                Toast.makeText(context, "服务器开小差了……", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseError(int what, Object msg, Object tag) {
                ((BaseActivity) context).toast(msg == null ? "" : "" + msg);
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> response, Object tag) {
                StatusEntity responseElement = response.getResponseElement();
                if (responseElement.isSuccess()) {
                    intoFresh();
                    T.toast("已取消");
                } else {
                    T.toast("服务器出现小问题，请稍后再试");
                }
            }
        });
    }

    /**
     * Asks the server what an order still needs before receipt; the answer decides whether the
     * dialog sends the user to pay or confirms receipt.
     */
    private void mHttpCheck(final int position) {
        RequestEntityPurchase request = new RequestEntityPurchase();
        request.setCmd("wr-order/purchaser/order/checkReceiveGood");
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", list.get(position).getOrderId());

        request.setParameters(map);
        ((BaseActivity) context).request(request, "wr-order/purchaser/order/checkReceiveGood",
                new OnRequestListener<SureCheckBean>() {
                    @Override
                    public SureCheckBean jsonToObj(String json) {
                        return new Gson().fromJson(json, SureCheckBean.class);
                    }

                    @Override
                    public void onStart(Object tag) {
                        ((BaseActivity) context).showProgressDialog();
                    }

                    @Override
                    public void onFail(int what, Object errorInfo, Object tag) {
                        ((BaseActivity) context).hideProgressDialog();
                        Toast.makeText(context, "服务器开小差了……", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponseError(int what, Object msg, Object tag) {
                        ((BaseActivity) context).hideProgressDialog();
                        T.toast(msg == null ? "" : "" + msg);
                    }

                    @Override
                    public void onResponse(ResponseEntity<SureCheckBean> response, Object tag) {

                        ((BaseActivity) context).hideProgressDialog();
                        final SureCheckBean responseElement = response.getResponseElement();

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // This message is the default; it is replaced when the check reports money
                        // still owed.
                        builder.setMessage("本订单已支付，请收到货后再点击“确认收货”！");
                        // Per SureCheckBean, type 1 or 2 means money is still owed, so the dialog
                        // offers payment instead of confirming receipt.
                        if (responseElement.type == 1 || responseElement.type == 2) {
                            builder.setMessage("您还有未支付钱款，去支付？");
                        }
                        builder.setTitle("").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is read again when the button is pressed, so it picks
                                // whatever row list holds at that index at that moment.
                                if (responseElement.type == 1 || responseElement.type == 2) {
                                    Intent intent = new Intent(context, WXPayEntryActivity.class);
                                    intent.putExtra("orderId", list.get(position).getOrderId());
                                    // Here the extra is type with the string "2", unlike the
                                    // direct pay button, which sends payWay 1.
                                    intent.putExtra("type", "2");
                                    context.startActivity(intent);
                                } else {
                                    // Any other type is sent back unchanged as the confirm type.
                                    mHttpSure(position, responseElement.type);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

                    }
                }
        );
    }






    /**
     * Confirms receipt using the type that the check returned; a success status reloads the list
     * and a false status shows a toast.
     */
    private void mHttpSure(final int position, final int st) {
        RequestEntityPurchase request = new RequestEntityPurchase();
        request.setCmd("wr-order/purchaser/order/confirmReceiveGood");
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", list.get(position).getOrderId());
        map.put("type", "" + st);
        request.setParameters(map);
        ((BaseActivity) context).request(request, "wr-order/purchaser/order/confirmReceiveGood", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String json) {
                return new Gson().fromJson(json, StatusEntity.class);
            }

            @Override
            public void onStart(Object tag) {

            }


            @Override
            public void onFail(int what, Object errorInfo, Object tag) {
                Toast.makeText(context, "服务器开小差了……", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseError(int what, Object msg, Object tag) {
                T.toast(msg == null ? "" : "" + msg);
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> response, Object tag) {
                StatusEntity responseElement = response.getResponseElement();
                if (responseElement.isSuccess()) {
                    intoFresh();
                } else {
                    T.toast("服务器出现小问题，请稍后再试");
                }
            }
        });

    }



    /**
     * Puts an order's goods back in the cart; on success it sets the shared cart refresh flag and
     * opens the home screen with tab index 1.
     */
    private void mHttpMore(int position) {
        RequestEntityPurchase request = new RequestEntityPurchase();
        request.setCmd("wr-order/purchaser/cart/again");
        Map<String,Object> map = new HashMap<>();
        map.put("orderId",list.get(position).getOrderId());
        map.put("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        map.put("cityId", ApplicationHelper.getInstance().getCity().getCityId());

        request.setParameters(map);
        ((BaseActivity) context).request(request, "wr-order/purchaser/cart/again", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String json) {
                return new Gson().fromJson(json,StatusEntity.class);
            }

            @Override
            public void onStart(Object tag) {
                ((BaseActivity)context).showProgressDialog();
            }


            @Override
            public void onFail(int what, Object errorInfo, Object tag) {
                ((BaseActivity)context).hideProgressDialog();
            }

            @Override
            public void onResponseError(int what, Object msg, Object tag) {
                ((BaseActivity)context).hideProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> response, Object tag) {
                ((BaseActivity)context).hideProgressDialog();
                // A false status stops here with a toast, so the home screen only opens after the
                // server reports success.
                if (!response.getResponseElement().isSuccess()) {
                    T.toast("服务器出现小问题，请稍后再试");
                    return;
                }
                Intent intent = new Intent(context, HomeActivity.class);
                intent.putExtra("home_tab_index",1);
                DataManager.getInstance().isNeedRefreshCart = true;
                context.startActivity(intent);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Time of the last accepted tap, taken from elapsedRealtime, which a change to the wall clock
     * does not affect.
     */
    long mLastOnClickTime;
    /**
     * Returns false and records the time when more than 1500 ms have passed, and true otherwise.
     * Example: taps at 10,000 and 11,000 ms, so the second is locked; a third at 11,600 passes,
     * because 1,600 ms have passed since the last accepted tap.
     */
    public boolean isWindowLocked() {
        long current = SystemClock.elapsedRealtime();
        if(current - mLastOnClickTime > 1500 ) {
            mLastOnClickTime = current;
            return false;
        }
        return true;
    }



    /**
     * Filled by Gson from the check response, which matches JSON keys to the field names.
     */
    class SureCheckBean {

        /**
         * 补支付标识，1或2时需要去支付
         */
        int type;
        /**
         * 需要支付的金额
         */
        double money;
    }

}
