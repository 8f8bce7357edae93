/*
 * Shows one query date's records in an expandable list that loads one page at a time from the
 * incomeForPayMonth command. onCreateView builds the views and requests page 0. A pull-down
 * gesture calls refresh for page 0 again, and reaching the list's end calls onLoadMore for the
 * page after tagPager's number. Each request carries its page number as RequestTag.action, and
 * onRequestListener clears the shared list when that is 0, appends the page, copies the paging
 * fields into tagPager and updates the pull header and the load-more footer. The show methods
 * switch between mainView and vException, and requestSucceedCount decides whether a failure takes
 * over the screen.
 */
package com.daldalor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.BookPayMonthExpandListAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.widget.list.LoadMoreExpandableListView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.bean.BookPayMonth;
import com.daldalor.global.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers the two-argument constructor. When the framework recreates this
 * fragment through the no-argument constructor, onCreate restores type and timeValue from the
 * saved state.
 */
@SuppressLint("ValidFragment")
public class BookPayMonthFragment extends BaseFragment implements LoadMoreExpandableListView.IXListViewListener {


    Context mContext;
    BookPayMonthExpandListAdapter adapter;
    private LoadMoreExpandableListView lvContent;
    /**
     * Only while this is 0 do onStart, onFail and onResponseError take over the screen with the
     * spinner or error view. Once any page has loaded, later failures leave the shown list in
     * place, until intoFresh sets it back to 0.
     */
    private int requestSucceedCount = 0;              //成功的请求个数
    /**
     * Sent as the pageSize parameter of every request. The paging state afterwards comes from the
     * server's reply, not from this value.
     */
    private int PAGE_SIZE = 5;
    /**
     * Holds the paging fields of the last successful reply only. onLoadMore reads its number and
     * updateViewStatus reads its last flag, so a failed request leaves both at the earlier page.
     */
    private TagPager tagPager = new TagPager();
    /**
     * The adapter is built over this same instance, so onResponse changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<BookPayMonth.ListBean> list = new ArrayList<>();
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Pull-to-refresh may start only when PtrDefaultHandler finds that lvContent can be pulled
     * down, that is, when it is scrolled to its top.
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
    //列表的总父组件
    protected View mainView;
    //初始为显示进度条
    private ProgressBar pb;


    /**
     * refresh sets this and onResponse clears it once page 0 arrives, so only a refresh scrolls
     * back to the top. The first load from onCreateView leaves it false.
     */
    boolean refreshFlag = false;

    public BookPayMonthFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_pay_month, container, false);
        mContext = getActivity();
        initView(rootView);
        adapter = new BookPayMonthExpandListAdapter(mContext, lvContent, list);
        lvContent.setAdapter(adapter);
        // The first load asks for page 0, which replaces any list kept from an earlier view of
        // this fragment. tagPager changes only in onResponse.
        loadData(type, 0);

        return rootView;
    }

    /**
     * vException must be assigned before initException, which looks up its children. mainView is
     * the pull-to-refresh frame itself, so the error or spinner view hides the whole frame.
     */
    void initView(View view) {

        initHeadView(view);

        vException = view.findViewById(R.id.v_exception);
        mainView = view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        initException();
        lvContent = (LoadMoreExpandableListView) view.findViewById(R.id.lv_content);
        lvContent.setPullLoadEnable(true);
        lvContent.setXListViewListener(this);
        lvContent.setGroupIndicator(null);
    }


    private void initHeadView(View view) {
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    /**
     * resetNoMore re-enables the load-more footer that noMore turned off after an earlier last
     * page.
     */
    public void refresh() {
        lvContent.resetNoMore();
        refreshFlag = true;
        loadData(type, 0);
    }


    @Override
    public void onLoadMore() {
        // Example: if the last reply reported pageNumber 1, this asks for page 2. onResponse
        // appends that page because its action is not 0.
        int number = tagPager.getNumber();
        loadData(type, number + 1);
    }

    /**
     * Runs on success and on failure, so both the pull header and the footer stop spinning either
     * way. The footer state follows tagPager, which only a successful reply updates.
     */
    public void updateViewStatus(RequestTag requestTag) {

        ptrFrameLayout.refreshComplete(); //刷新结束
        if (tagPager.isLast()) {
            lvContent.noMore();//全部加载完毕
        } else {
            lvContent.stopLoadMore();  //这一页加载完毕
        }

    }

    //刚进来显示进度条
    OnRequestListener<BookPayMonth> onRequestListener = new OnRequestListener<BookPayMonth>() {
        @Override
        public BookPayMonth jsonToObj(String s) {
            return new Gson().fromJson(s, BookPayMonth.class);
        }

        @Override
        public void onFail(int requestId, Object result, Object object) {
            // The pull animation and footer are stopped even on a network failure. Once the list
            // has shown data, the error view is skipped and the list stays visible.
            hideProgressDialog();
            RequestTag requestTag = (RequestTag) object;
            updateViewStatus(requestTag);
            //第一次就无网络联接
            if (requestSucceedCount == 0)
                showExceptionView(R.mipmap.order_no, "\u7f51\u7edc\u95ee\u9898,\u8bf7\u70b9\u51fb\u91cd\u8bd5", 1112);
        }

        @Override
        public void onResponseError(int requestId, Object result, Object object) {
            hideProgressDialog();
            //尚无成功请求时显示错误信息
            if (requestSucceedCount == 0) {
                // The error view shows result converted to text.
                showExceptionView(R.mipmap.order_no, "" + result, 2222);
            }
            RequestTag requestTag = (RequestTag) object;
            updateViewStatus(requestTag);
        }

        //初始显示进度条
        @Override
        public void onStart(Object object) {
            if (requestSucceedCount == 0) {
                showProgressView();
            }
        }


        @Override
        public void onResponse(ResponseEntity<BookPayMonth> responseEntity, Object object) {

            // showMainView runs before the list is filled. The empty check at the end can then
            // swap in the error view again.
            hideProgressDialog();
            //请求成功 显示主界面
            showMainView();

            requestSucceedCount++;
            RequestTag requestTag = (RequestTag) object;
            // An action of 0 marks a first load or a refresh, so the old rows are replaced instead
            // of appended.
            if (requestTag.action == 0)
                list.clear();
            BookPayMonth payMonth = responseEntity.getResponseElement();
            List<BookPayMonth.ListBean> listBeen = payMonth.getList();
            // The paging state comes from the reply, not from the request. A later onLoadMore
            // therefore continues from the page number the server reports.
            tagPager.setLast(payMonth.isIsLastPage());
            tagPager.setNumber(payMonth.getPageNumber());
            tagPager.setSize(payMonth.getPageSize());
            tagPager.setTotalElements(payMonth.getTotalSize());
            list.addAll(listBeen);
            adapter.notifyDataSetChanged();
            // Scrolls only when a refresh caused this page-0 reply, then clears the flag so later
            // pages do not jump to the top.
            if (payMonth.getPageNumber() == 0 && refreshFlag) {
                lvContent.setSelection(0);
                refreshFlag = false;
            }
            updateViewStatus(requestTag);
            //无数据时显示暂无订单
            if (list.size() == 0) {
                showExceptionView(R.mipmap.order_no, "\u6682\u65e0\u8ba2\u5355", 3333);
            }
        }
    };

    //上一个页面传递而来的参数
    int type;
    String timeValue;

    /**
     * type and timeValue are set before onCreateView, whose first loadData call uses both.
     */
    public BookPayMonthFragment(int type, String timeValue) {
        this.type = type;
        this.timeValue = timeValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates comes through the no-argument constructor, so type and
        // timeValue are read back from the state saved below.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            timeValue = savedInstanceState.getString("timeValue");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putString("timeValue", timeValue);
    }

    void loadData(int type, int pageNumber) {
        RequestEntityPurchase requestEntityPurchase = new RequestEntityPurchase();
        Map<String, String> map = new HashMap<>();

        map.put("queryDate", timeValue);
        // type is sent one higher than stored. For example, type 0 goes out as "1".
        map.put("type", "" + (type + 1));
        map.put("pageSize", PAGE_SIZE + "");
        map.put("pageNumber", pageNumber + "");
        map.put("accountId", getUser().getAccountId());
        requestEntityPurchase.setCmd("wr-order/purchaser/order/incomeForPayMonth");
        requestEntityPurchase.setParameters(map);
        RequestTag requestTag = new RequestTag();
        requestTag.tag = "wr-order/purchaser/order/incomeForPayMonth";
        // action carries the page number to onResponse, which clears the list only when it is 0.
        requestTag.action = pageNumber;
        requestTag.type = RequestTag.TYPE_CURRENT;
        request(requestEntityPurchase, requestTag, onRequestListener);
    }

    protected View vException;
    protected ImageView ivExceptionIcon;//显示图片用
    protected TextView tvExceptionDescription; //显示描述用

    public void initException() {
        tvExceptionDescription = (TextView) vException.findViewById(R.id.tv_exception);
        ivExceptionIcon = (ImageView) vException.findViewById(R.id.iv_exception);
        pb = (ProgressBar) vException.findViewById(R.id.pb);
    }

    //显示主界面
    public void showMainView() {
        vException.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    //显示异常界面
    public void showExceptionView(int resourceId, String des, int requestId) {
        pb.setVisibility(View.GONE);

        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.VISIBLE);
        ivExceptionIcon.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);

        ivExceptionIcon.setImageResource(resourceId);
        tvExceptionDescription.setText(des);
        tvExceptionDescription.setTag(requestId);
        ivExceptionIcon.setTag(requestId);
        tvExceptionDescription.setOnClickListener(this);
        ivExceptionIcon.setOnClickListener(this);
    }

    /**
     * Uses the same container as the error view but shows only the progress bar, hiding the icon,
     * text and mainView.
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

    @Override
    public String getBaseTag() {
        return "BookPayMonthFragment";
    }


    /**
     * Reloads as on first entry: the spinner replaces the list, and with requestSucceedCount back
     * at 0 a failure shows the error view in its place.
     */
    public void intoFresh() {
        requestSucceedCount = 0;
        showProgressView();
        refresh();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 1 with RESULT_OK triggers the full reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            intoFresh();
        }
    }
}
