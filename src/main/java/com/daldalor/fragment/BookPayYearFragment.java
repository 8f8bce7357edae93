/*
 * Shows one query date's records as a single list loaded from the incomeForPayYear command, with
 * no pull-to-refresh or paging. onCreateView builds the views and sends one request.
 * onRequestListener clears the shared list when the request's action is 0, fills it from the
 * unpaid or paid list of the reply depending on type, and notifies the adapter.
 * requestSucceedCount decides whether the spinner and error views take over the screen. A later
 * reload comes only through intoFresh, which onActivityResult calls.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.BookPayYearAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.bean.BookPayYear;
import com.daldalor.global.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two-argument constructor sets type and timeValue. A framework-recreated instance reads them
 * back from its saved state in onCreate.
 */
@SuppressLint("ValidFragment")
public class BookPayYearFragment extends BaseFragment {


    Context mContext;
    BookPayYearAdapter adapter;
    private ListView lvContent;
    /**
     * While this is 0, onStart shows the spinner and onFail and onResponseError show the error
     * view. Only intoFresh sets it back to 0.
     */
    private int requestSucceedCount = 0;              //成功的请求个数
    private int PAGE_SIZE = 5;
    /**
     * Only its number is read, and it travels as each request's action. onResponse clears the list
     * only when that action is 0.
     */
    private TagPager tagPager = new TagPager();
    private List<BookPayYear.PaidListBean> list = new ArrayList<>();

    //列表的总父组件
    protected View mainView;
    //初始为显示进度条
    private ProgressBar pb;

    public BookPayYearFragment() {
    }

    boolean refreshFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_pay_year, container, false);
        mContext = getActivity();

        initView(rootView);
        adapter = new BookPayYearAdapter(mContext, list);
        lvContent.setAdapter(adapter);
        // The page number is not sent to the server. It only becomes the action that onResponse
        // checks before clearing the list.
        loadData(type, tagPager.getNumber());
        return rootView;
    }

    void initView(View view) {

        vException = view.findViewById(R.id.v_exception);
        // mainView and lvContent are the same ListView, so showing the error or spinner view hides
        // the list directly.
        mainView = view.findViewById(R.id.lv_content);
        initException();
        lvContent = (ListView) view.findViewById(R.id.lv_content);


    }

    /**
     * The request sends only queryDate and accountId. type is applied to the reply in onResponse,
     * and pageNumber goes only into the tag's action.
     */
    void loadData(int type, int pageNumber) {
        RequestEntityPurchase requestEntityPurchase = new RequestEntityPurchase();
        Map<String, String> map = new HashMap<>();

        map.put("queryDate", timeValue);
        map.put("accountId", getUser().getAccountId());
        requestEntityPurchase.setCmd("wr-order/purchaser/order/incomeForPayYear");
        requestEntityPurchase.setParameters(map);
        RequestTag requestTag = new RequestTag();
        requestTag.tag = "wr-order/purchaser/order/incomeForPayYear";
        requestTag.action = pageNumber;
        requestTag.type = RequestTag.TYPE_CURRENT;
        request(requestEntityPurchase, requestTag, onRequestListener);
    }


    //刚进来显示进度条
    OnRequestListener<BookPayYear> onRequestListener = new OnRequestListener<BookPayYear>() {
        @Override
        public BookPayYear jsonToObj(String s) {
            return new Gson().fromJson(s, BookPayYear.class);
        }

        @Override
        public void onFail(int requestId, Object result, Object object) {
            // There is no refresh header or footer here to stop. Once data has shown, a failure
            // leaves the list as it is.
            hideProgressDialog();
            RequestTag requestTag = (RequestTag) object;

            //第一次就无网络联接
            if (requestSucceedCount == 0)
                showExceptionView(R.mipmap.order_no, "\u7f51\u7edc\u95ee\u9898,\u8bf7\u70b9\u51fb\u91cd\u8bd5", 1112);
        }

        @Override
        public void onResponseError(int requestId, Object result, Object object) {
            hideProgressDialog();
            //尚无成功请求时显示错误信息
            if (requestSucceedCount == 0)
                showExceptionView(R.mipmap.order_no, "" + result, 2222);
            RequestTag requestTag = (RequestTag) object;

        }

        //初始显示进度条
        @Override
        public void onStart(Object object) {
            if (requestSucceedCount == 0)
                showProgressView();
        }


        @Override
        public void onResponse(ResponseEntity<BookPayYear> responseEntity, Object object) {

            // showMainView runs first. The empty check at the end may cover the list again with
            // the error view.
            hideProgressDialog();
            //请求成功 显示主界面
            showMainView();

            requestSucceedCount++;
            RequestTag requestTag = (RequestTag) object;
            if (requestTag.action == 0)
                list.clear();
            BookPayYear payMonth = responseEntity.getResponseElement();
            // A type of 0 takes the unpaid list and any other value takes the paid list. Both
            // lists hold PaidListBean rows, so they share one adapter.
            if (type == 0) {
                List<BookPayYear.PaidListBean> paidList = payMonth.getUnPayList();
                list.addAll(paidList);
            } else {
                List<BookPayYear.PaidListBean> paidList = payMonth.getPaidList();

                list.addAll(paidList);
            }
            adapter.notifyDataSetChanged();
            //无数据时显示暂无订单
            if (list.size() == 0) {
                showExceptionView(R.mipmap.order_no, "\u6682\u65e0\u8ba2\u5355", 3333);
            }
        }
    };

    //上一个页面传递而来的参数
    int type;
    String timeValue;

    public BookPayYearFragment(int type, String timeValue) {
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


    // 异常布局显示界面
    protected View vException;
    protected ImageView ivExceptionIcon;//显示图片用
    protected TextView tvExceptionDescription; //显示描述用

    /**
     * Must run after vException is assigned, because the icon, text and progress bar are all
     * looked up inside it.
     */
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
     * Shows the error container with only the progress bar visible, and hides mainView, which is
     * the list itself.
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
        return "BookPayYearFragment";
    }

    public void intoFresh() {
        // This class never updates tagPager, so the reload always uses the same number as the
        // first load. Like a first load, it hides the list, so a failure shows the error view.
        requestSucceedCount = 0;
        showProgressView();
        loadData(type, tagPager.getNumber());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 1 with RESULT_OK reloads. Any other result leaves the current list
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            intoFresh();
        }
    }
}
